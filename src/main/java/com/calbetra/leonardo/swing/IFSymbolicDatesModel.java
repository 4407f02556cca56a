package com.calbetra.leonardo.swing;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;

/**
 * Combo box model listing the allowed internal symbols and showing them by their long forms. The
 * static tables map long, short and internal forms through a shared index.
 */
public class IFSymbolicDatesModel extends AbstractListModel<Object> implements ComboBoxModel<Object> {

	public static final int DATE_INDEX = 0;
	public static final int AGE_INDEX = 1;
	public static final int ACCIDENT_INDEX = 2;
	public static final int BILLING_INDEX = 3;
	/**
	 * The *_INDEX constants must match the slots filled in buildSymbolicDateLists; every index is
	 * a row shared by the three tables.
	 */
	public static final int DEATH_INDEX = 6;
	/**
	 * Slot of ENDAGE_SUPPLY, used as the prefix of a per-person supply label.
	 */
	public static final int EV_INDEX = 11;
	public static final int YEAR_INDEX = 18;
	public static final int INF_INDEX = 20;
	public static final int FIN_INDEX = 21;
	
	
	public static final String DATE = "DATE";
	public static final String AGE = "AGE";
	public static final String YEAR = "YEAR";
	public static final String ETERNAL = "ETERNAL";
	public static final String INFINITE = "INF";
	public static final String FINITE = "FIN";
	/** imposta la data incidente come Data */
	public static final String ACCIDENT = "AC";
	/** imposta la data fattura come Data */
	public static final String BILLING = "BI";									  
	/** imposta la data odierna come Data */
	public static final String NOW = "NOW";

	public static final String ENDAGE_INCOME = "EAI";
	public static final String DEATH = "DE";
	public static final String MORTAL = "MO";
	public static final String ENDAGE_HOUSEHOLD = "EAH";
	/* fine durata di vita AHV */
	public static final String FINAL_ENDAGE = "AHV";
	/** fine durata di vita */						
	public static final String ENDAGE_DAMAGE = "EAD";
	/** impostata alla data della scadenza mensile determinata da un PlaEintrag */
	public static final String ENDAGE_SUPPLY = "EAS";
	/** impostata alla data del pagamento dell'attuazione determinato da un Betreuungsvertrag */
	public static final String ENDAGE_BETREUUNG = "EAB";
	public static final String ENDAGE_RENTE_DEATH = "EARD";
	/** se il caso e' vivo, questo tempo e' impostato alla durata di vita. se morto, e' impostata la data della morte. */
	public static final String ENDAGE_INCOME_DEATH = "EAID";
	/** se il caso e' vivo, questo tempo e' impostato alla durata di vita. se morto, e' impostata la scadenza mensile determinata da un PlaEintrag */
	public static final String ENDAGE_HOUSEHOLD_DEATH = "EAHD";
	/** imposta la meridiana di sopravvivenza come fine durata da usare di default */
	public static final String MORTAL_INCOME = "MOI";
	/** imposta la meridiana di mortalita come fine durata da usare di default */
	public static final String MORTAL_INCOME_DEATH = "MOID";
	
	
	protected static String[] sShortForms;
	protected static String[] sLongForms;
	protected static String[] sInternalForms;

	protected ArrayList<String> mAllowedSymbols;
	protected String mSelectedItem;

	public IFSymbolicDatesModel() {
		// The static tables are built once, by the first instance. The static lookups need an
		// instance to exist, or buildSymbolicDateLists to have run, before they are called.
		if (sLongForms == null) {
			IFSymbolicDatesModel.buildSymbolicDateLists();
		}
		mAllowedSymbols = new ArrayList<>();
	}

	public static void buildSymbolicDateLists() {
		// 22 slots, indices 0..21. A new symbol needs an entry in all three tables at the same
		// index.
		sLongForms = new String[22];
		sShortForms = new String[22];
		sInternalForms = new String[22];

		sLongForms[DATE_INDEX] = LeonardoMessages.getString("date.date.long");
		sLongForms[AGE_INDEX] = LeonardoMessages.getString("date.age.long");
		sLongForms[ACCIDENT_INDEX] = LeonardoMessages.getString("date.accident.long");
		sLongForms[BILLING_INDEX] = LeonardoMessages.getString("date.billing.long");
		sLongForms[4] = LeonardoMessages.getString("date.today.long");
		sLongForms[5] = LeonardoMessages.getString("date.endage.long");
		sLongForms[DEATH_INDEX] = LeonardoMessages.getString("date.death.long");
		sLongForms[7] = LeonardoMessages.getString("date.mortal.long");
		sLongForms[8] = LeonardoMessages.getString("date.endage.household.long");
		sLongForms[9] = LeonardoMessages.getString("date.ahvage.long");
		sLongForms[10] = LeonardoMessages.getString("date.endage.damage.long");
		sLongForms[11] = LeonardoMessages.getString("date.endage.supply.long");
		sLongForms[12] = LeonardoMessages.getString("date.endage.betreuung.long");
		sLongForms[13] = LeonardoMessages.getString("date.endage.renten.long");
		sLongForms[14] = LeonardoMessages.getString("date.endage.incomedeath.long");
		sLongForms[15] = LeonardoMessages.getString("date.endage.householddeath.long");
		sLongForms[16] = LeonardoMessages.getString("date.mortalincome.long");
		sLongForms[17] = LeonardoMessages.getString("date.mortalincomedeath.long");
		sLongForms[YEAR_INDEX] = LeonardoMessages.getString("date.year.long");
		sLongForms[19] = LeonardoMessages.getString("date.eternal.long");
		sLongForms[INF_INDEX] = LeonardoMessages.getString("sum.infinity.long");
		sLongForms[FIN_INDEX] = LeonardoMessages.getString("sum.final.long");

		// DATE and AGE have no typed abbreviation; they are entered as a date or a whole number.
		sShortForms[DATE_INDEX] = "";
		sShortForms[AGE_INDEX] = "";
		sShortForms[ACCIDENT_INDEX] = LeonardoMessages.getString("date.accident.short");
		sShortForms[BILLING_INDEX] = LeonardoMessages.getString("date.billing.short");
		sShortForms[4] = LeonardoMessages.getString("date.today.short");
		sShortForms[5] = LeonardoMessages.getString("date.endage.short");
		sShortForms[DEATH_INDEX] = LeonardoMessages.getString("date.death.short");
		sShortForms[7] = LeonardoMessages.getString("date.mortal.short");
		sShortForms[8] = LeonardoMessages.getString("date.endage.household.short");
		sShortForms[9] = LeonardoMessages.getString("date.ahvage.short");
		sShortForms[10] = LeonardoMessages.getString("date.endage.damage.short");
		sShortForms[11] = LeonardoMessages.getString("date.endage.supply.short");
		sShortForms[12] = LeonardoMessages.getString("date.endage.betreuung.short");
		sShortForms[13] = LeonardoMessages.getString("date.endage.renten.short");
		sShortForms[14] = LeonardoMessages.getString("date.endage.incomedeath.short");
		sShortForms[15] = LeonardoMessages.getString("date.endage.householddeath.short");
		sShortForms[16] = LeonardoMessages.getString("date.mortalincome.short");
		sShortForms[17] = LeonardoMessages.getString("date.mortalincomedeath.short");
		sShortForms[YEAR_INDEX] = LeonardoMessages.getString("date.year.short");
		sShortForms[19] = LeonardoMessages.getString("date.eternal.short");
		sShortForms[INF_INDEX] = LeonardoMessages.getString("sum.infinity.short");
		sShortForms[FIN_INDEX] = LeonardoMessages.getString("sum.final.short");

		sInternalForms[DATE_INDEX] = DATE;
		sInternalForms[AGE_INDEX] = AGE;
		sInternalForms[ACCIDENT_INDEX] = ACCIDENT;
		sInternalForms[BILLING_INDEX] = BILLING;
		sInternalForms[4] = NOW;
		sInternalForms[5] = ENDAGE_INCOME;
		sInternalForms[DEATH_INDEX] = DEATH;
		sInternalForms[7] = MORTAL;
		sInternalForms[8] = ENDAGE_HOUSEHOLD;
		sInternalForms[9] = FINAL_ENDAGE;
		sInternalForms[10] = ENDAGE_DAMAGE;
		sInternalForms[11] = ENDAGE_SUPPLY;	
		sInternalForms[12] = ENDAGE_BETREUUNG;
		sInternalForms[13] = ENDAGE_RENTE_DEATH;
		sInternalForms[14] = ENDAGE_INCOME_DEATH;
		sInternalForms[15] = ENDAGE_HOUSEHOLD_DEATH;
		sInternalForms[16] = MORTAL_INCOME;
		sInternalForms[17] = MORTAL_INCOME_DEATH;
		sInternalForms[YEAR_INDEX] = YEAR;
		sInternalForms[19] = ETERNAL;
		sInternalForms[INF_INDEX] = INFINITE;
		sInternalForms[FIN_INDEX] = FINITE;

	}

	/** 
	 * returns the long form at the given index 
	 */
	public static String getLongForm(int date) {
		return sLongForms[date];
	}

	/** 
	 * returns the internal form of the given long form 
	 */
	public static String internalFromLong(String shortForm) {
		if (shortForm == null) {
			return null;
		}
		String lLongForm = shortForm.trim();
		// Exact, case-sensitive match against the trimmed input; returns null when nothing
		// matches.
		for (int i = 0; i < sLongForms.length; i++) {
			if (sLongForms[i].equals(lLongForm)) {
				return sInternalForms[i];
			}
		}
		return null;
	}

	public static String internalFromShort(String shortForm) {
		if (shortForm == null) {
			return null;
		}
		// force it to upper case
		String lShortForm = shortForm.trim().toUpperCase();
		// try to match standard symbols
		for (int i = 0; i < sShortForms.length; i++) {
			// Case-insensitive match, so typed abbreviations may use any case.
			if (sShortForms[i].toUpperCase().equals(lShortForm)) {
				return sInternalForms[i];
			}
		}
		return null;
	}

	/** return the long form for the internal symbolic date */
	public static String longFromInternal(String shortForm) {
		if (shortForm == null) {
			return null;
		}
		// The input is upper-cased and matched against the internal constants, which are all upper
		// case.
		String lInternal = shortForm.trim().toUpperCase();
		for (int i = 0; i < sInternalForms.length; i++) {
			if (sInternalForms[i].equals(lInternal)) {
				return sLongForms[i];
			}
		}
		return null;
	}
	
	

		
	public static String shortFromInternal(String shortForm) {
		return shortFromInternal(shortForm,null);
	}
	
	/** return the short form for the internal symbolic date */
	public static String shortFromInternal(String shortForm, ObjectSpaceManager placesManager) {
		if (shortForm == null) {
			return null;
		}
		String lShortForm = shortForm.trim().toUpperCase();
		for (int i = 0; i < sInternalForms.length; i++) {
			if (sInternalForms[i].toUpperCase().equals(lShortForm)) {
				return sShortForms[i];
			}
		}
		
		// An unknown internal form comes back unchanged. With a manager, an "EAS"+id value is
		// shown as the supply short form plus the "bezeichnung" attribute of that object, or null
		// when no such object is declared.
		try {
			if( placesManager != null && shortForm.startsWith( ENDAGE_SUPPLY.toUpperCase() )) {
				
				String lPersonID = shortForm.substring(  ENDAGE_SUPPLY.length(), shortForm.length() );
				return sShortForms[ EV_INDEX ] + " " + 		
						placesManager.findObject(lPersonID).getAttribute( "bezeichnung" );
			}else{
				return shortForm;
			}
		} catch (ObjectNotDeclaredError onde) {
			return null; 
		}
	}
	
	/** adds the specified internal symbol to the list of allowed symbols.
	 **/
	public void addSymbol(String symbol) {
		// Duplicates are kept and each one fires its own add event.
		mAllowedSymbols.add(symbol);
		this.fireIntervalAdded(this,mAllowedSymbols.size() - 1,  mAllowedSymbols.size() - 1);
	}

	/**
	 * returns <CODE>true</CODE> if symbolic ages are allowed
	 */
	public boolean agesAllowed() {
		// These checks rely on the literal strings that match the AGE, DATE and YEAR constants.
		return mAllowedSymbols.contains("AGE");
	}

	/**
	 * returns <CODE>true</CODE> if symbolic dates are allowed
	 */
	public boolean datesAllowed() {
		return mAllowedSymbols.contains("DATE");
	}

	public Object getElementAt(int indice) {
		try {
			String lInternal = mAllowedSymbols.get(indice);
			return IFSymbolicDatesModel.longFromInternal(lInternal);
		} catch (Exception e) {
			return null;
		}
	}

		
	public Object getSelectedItem() {
		if (mSelectedItem == null) {
			return null;
		} else {
			// The selection is stored in internal form and returned as a long form.
			return IFSymbolicDatesModel.longFromInternal(mSelectedItem);
		}
	}

	public void setSelectedItem(Object anItem) {
		if( anItem == null ){
			mSelectedItem = null;
		}else{
			// A long form that matches no entry leaves nothing selected.
			mSelectedItem = internalFromLong( anItem.toString() );
		}
	}

	
	public int getSize() {
		return mAllowedSymbols.size();
	}

	/**
	 * @return <CODE>true</CODE> if the specified symbol is allowed
	 */
	public boolean isValidSymbol(String symbol) {
		// Exact, case-sensitive match against the allowed internal symbols.
		Enumeration<String> elements = Collections.enumeration(mAllowedSymbols);
		while (elements.hasMoreElements()) {
			if (symbol.equals(elements.nextElement())) {
				return true;
			}
		}
		return false;
	}

	/** removes the specified symbol from the list of allowed symbols.
	 **/
	public void removeSymbol(String symbol) {
		int lIndex = mAllowedSymbols.indexOf(symbol);
		if (lIndex != -1) {
			// Removes the first occurrence only, and reports the index it had.
			mAllowedSymbols.remove(symbol);
			this.fireIntervalRemoved(this, lIndex, lIndex);
		}
	}
	
	
	
	/**
	 * returns <CODE>true</CODE> if symbolic years are allowed
	 */
	public boolean yearsAllowed() {
		return mAllowedSymbols.contains("YEAR");
	}
	
}
