/*
 * Edits a value that may be a calendar date, a whole number read as an age or a duration, or a
 * symbolic date token, and also serves as the editor of a combo box backed by an
 * IFSymbolicDatesModel. parseFieldText reads the typed text as a date first, then as an integer,
 * then as a short-form symbol. Each accepted result goes into mLastValidValue and is redrawn
 * through setFieldText, which also moves the combo selection to DATE, AGE, YEAR or the symbol's
 * long form. mModel supplies the reference dates that checkBounds compares against.
 * mDisplayDayOffset shifts dates between their stored and shown forms.
 */
package com.calbetra.leonardo.swing;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.math.IFMath;
import com.calbetra.model.IFDialogModel;
import com.calbetra.swing.IFDateField;
import com.calbetra.util.IFAlert;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.text.ParseException;
import java.util.Calendar;

import javax.swing.ComboBoxEditor;

public class IFSymbolicDateField extends IFDateField implements ComboBoxEditor {
	/**
	 * Days added to a stored date when it is shown, and subtracted from a typed date before it is
	 * stored; with 1, a stored 1 March shows as 2 March.
	 */
	protected int mDisplayDayOffset;

	/**
	 * When false, parseFieldText refuses to empty a field that holds a value: it alerts and
	 * restores the old text.
	 */
	protected boolean mMayBeCleared;

	//Bitmask of the CHECK_*_MASK bound checks applied to entered dates
	protected int mCheckMode;
	
	public static final int CHECK_NONE_MASK = 0;

	public static final int CHECK_AFTER_INCIDENT_MASK = 1;

	public static final int CHECK_BEFORE_TODAY_MASK = 2;

	public static final int CHECK_BEFORE_BILLING_MASK = 4;
	
	public static final int CHECK_NONE = 0;

	/**
	 * CHECK_LOWER is bit 1 only, CHECK_UPPER is the billing bit 4 only, and CHECK_BOTH is all
	 * three bits, 1|2|4 = 7, so it also includes the today check.
	 */
	public static final int CHECK_LOWER = CHECK_AFTER_INCIDENT_MASK;

	public static final int CHECK_UPPER = CHECK_BEFORE_BILLING_MASK;

	public static final int CHECK_BOTH = CHECK_AFTER_INCIDENT_MASK | CHECK_BEFORE_TODAY_MASK | CHECK_BEFORE_BILLING_MASK;
	/**
	 * Read by key: "casekind", "accidentdate", "deathdate", "billingdate" and "today"; set through
	 * setModel.
	 */
	protected transient IFDialogModel mModel;
	/**
	 * May be null; without it parseFieldText accepts dates but rejects numbers and symbols as
	 * invalid.
	 */
	protected IFSymbolicDatesModel mSymbolsModel;

	public IFSymbolicDateField() {
		// Defaults: the field may be cleared and no bound checks run.
		this(true, CHECK_NONE);
	}

	public IFSymbolicDateField(boolean mayBeCleared) {
		this(mayBeCleared, CHECK_NONE);
	}

	/** 
	 * creates a new IFSymbolicDateField 
	 * @param mayBeCleared if false, the contents of the field can't be cleared 
	 * @param checkMode combination of the CHECK_*_MASK bound checks
	 */
	public IFSymbolicDateField(boolean mayBeCleared, int checkMode) {
		super();
		mMayBeCleared = mayBeCleared;
		mCheckMode = checkMode;
	}

	/**
	 * Calls the symbols model directly, so setSymbolsModel must come first.
	 */
	public void addSymbol(String shortForm) {
		mSymbolsModel.addSymbol(shortForm);
	}

	/**
	 * Used by the age branch of parseFieldText before it accepts an age; here it accepts every
	 * value.
	 */
	public boolean checkBounds() {
		return true;
	}

	/**
	 * conclude if the given date is within the required boundaries;
	 * display an alert if not.
	 * @return <CODE>true</CODE> if date lies within the boundaries
	 */
	public boolean checkBounds(Calendar date) {
		// The clone keeps the caller's calendar, which parseFieldText stores next, from being
		// shifted; adding the offset back makes the checks compare the date the user sees.
		Calendar lRealDate = (Calendar) date.clone();
		lRealDate.add(Calendar.DAY_OF_YEAR, mDisplayDayOffset);
		if ((mCheckMode & CHECK_AFTER_INCIDENT_MASK) != 0) {
			// A casekind of 0 compares against the accident date and any other value against the
			// death date; the test is strict, so a date equal to the reference date fails.
			if (IFMath.intValue((Number) mModel.getValue("casekind")) == 0) {
				Calendar lDate = (Calendar) mModel.getValue("accidentdate");
				if (!lRealDate.after(lDate)) {
					IFAlert.stopAlert(
						AlertMessages.getBundle(),
						getRootPane(),
						"datemustbeafter",
						new String[] { IFSymbolicDatesModel.getLongForm(IFSymbolicDatesModel.ACCIDENT_INDEX)});
					return false;
				}
			} else {
				Calendar lDate = (Calendar) mModel.getValue("deathdate");
				if (!lRealDate.after(lDate)) {
					IFAlert.stopAlert(
						AlertMessages.getBundle(),
						getRootPane(),
						"datemustbeafter",
						new String[] { IFSymbolicDatesModel.getLongForm(IFSymbolicDatesModel.DEATH_INDEX)});
					return false;
				}
			}
		}
		// This check only applies when a billing date is set; a date before it returns true at
		// once, so the today check below is not reached in that case.
		if ((mCheckMode & CHECK_BEFORE_BILLING_MASK) != 0 && mustRespectBilling()) {
			Calendar lDate = (Calendar) mModel.getValue("billingdate");
			if (lDate != null) {
				if (!lRealDate.before(lDate)) {
					IFAlert.stopAlert(
						AlertMessages.getBundle(),
						getRootPane(),
						"datemustbebefore",
						new String[] { IFSymbolicDatesModel.getLongForm(IFSymbolicDatesModel.BILLING_INDEX)});
					return false;
				}
				return true;
			}
		}
		// The date must lie strictly before "today"; like the billing check, it is also gated by
		// mustRespectBilling.
		if ((mCheckMode & CHECK_BEFORE_TODAY_MASK) != 0  && mustRespectBilling()) {
			Calendar lDate = (Calendar) mModel.getValue("today");
			if (!lRealDate.before(lDate)) {
				IFAlert.stopAlert(
					AlertMessages.getBundle(),
					getRootPane(),
					"datemustbebeforetoday",
					null);
				return false;
			}
		}
		return true;
	}

	/** 
	 * recupera la data di fattura dal model. 
	 */
	public Object getBillingDate() {
		Object lResult = null;
		try {
			// Without a model there is no billing date; a NullPointerException from the lookup is
			// reported as an internal error, and null is returned.
			if (mModel == null) return null;
			lResult = mModel.getValue("billingdate");
		} catch (NullPointerException npe) {
			IFAlert.internalProgramError(getRootFrame(), npe);
		}
		return lResult;
	}

	public Component getEditorComponent() {
		return this;
	}

	public Object getItem() {
		// Returns the long form of the current symbol, or null without a symbols model.
		if( mSymbolsModel != null){
			return mSymbolsModel.getSelectedItem();
		}
		return null;
	}

	/**
	 * item is the long form of a symbolic date selected in the combo box
	 */
	public void setItem(Object item) {
		// Null clears both the value and the text. For the DATE, AGE and YEAR entries, the text is
		// kept only if the current value already has the matching type (Calendar or Integer);
		// otherwise it is emptied. Any other long form goes to setShortForm with dontCheck true,
		// which skips the allowed-list test but still runs the billing-date test.
		if(item == null){
			mLastValidValue = null;
			setFieldText( null );
		}else
		if (item.equals(IFSymbolicDatesModel.getLongForm(IFSymbolicDatesModel.DATE_INDEX))) { // DATE
			 if (!(mLastValidValue instanceof java.util.Calendar)) {
				 	setText(null);
				 	mLastValidValue = null;
			 }
			 
		} else if (item.equals(IFSymbolicDatesModel.getLongForm(IFSymbolicDatesModel.AGE_INDEX))) { // AGE
			if (!(mLastValidValue instanceof java.lang.Integer)) {
				 setText(null);
				 mLastValidValue = null;
			}
		}else if (item.equals(IFSymbolicDatesModel.getLongForm(IFSymbolicDatesModel.YEAR_INDEX))) { // YEAR
			if (!(mLastValidValue instanceof java.lang.Integer)) {
				 setText(null);
				 mLastValidValue = null;
			}
		} else {
			String lText = IFSymbolicDatesModel.internalFromLong((String) item);
			setShortForm( lText , true);
		}
	}

	/**
	 * the minimum size equals the preferred size
	 **/
	public Dimension getMinimumSize() {
		return getPreferredSize();
	}

	/**
	 * Get the root frame in which this field is located
	 */
	public Frame getRootFrame() {
		// Walks up the parent chain and returns null when no ancestor is a Frame.
		Component c = getParent();
		while (c != null) {
			if (c instanceof Frame) {
				return (Frame) c;
			}
			c = c.getParent();
		}
		return null;
	}

	public Object getSymbol() {
		// Reparses the text first, so a pending edit is applied; if parsing fails, the previous
		// valid value is returned.
		parseFieldText();
		return mLastValidValue;
	}
	
	private void setSymbol( Integer date ){
		mLastValidValue = date;
		if(date == null){
			setFieldText( null );
		}else{
			setFieldText( date );
		}
	}
	
	/**
	 * Records the value as mLastModelValue, then dispatches on its runtime type to the private
	 * overloads; a Calendar goes to the superclass. A value of any other type changes nothing
	 * else.
	 */
	public void setSymbol( Object value ){
		mLastModelValue = value;
		if ( value == null ) {
			mLastValidValue = null;
			setFieldText(value);
		} else {
			if (value instanceof Calendar) {
				super.setValue((Calendar) value);
			} else
				if (value instanceof Integer) {
					setSymbol((Integer) value);
				} else
					if (value instanceof String) {
						setSymbol((String) value);
					}
		}
	}

	
	private void setSymbol( String date ){
		mLastValidValue = date;
		setFieldText( date );
	}

	/**
	 * Without a symbols model, no symbol is valid.
	 */
	public boolean isValidSymbol(String symbol) {
		if (mSymbolsModel == null) {
			return false;
		}
		return mSymbolsModel.isValidSymbol(symbol);
	}
	/** 
	 * se <CODE>true</CODE>, deve essere rispettata la data di fattura, se e' impostata
	 */	
	public boolean mustRespectBilling(){
		// Gates both the billing check and the today check in checkBounds.
		return true;
	}
	/**
	 * Returns true when the text is accepted. On every rejection it shows an alert, restores the
	 * text of the previous valid value and returns false.
	 */
	public boolean parseFieldText() {
		String lDateText = getText().trim();
		try {
			Calendar lNewValidValue;

			// Non-empty text is parsed as a date only when dates are allowed; otherwise a
			// ParseException is thrown on purpose, so the catch block tries a number and then a
			// symbol. Empty text clears the value unless clearing is forbidden.
			if (lDateText.length() != 0) {
				// sono ammesse date in questo campo?
				if ((mSymbolsModel == null) || mSymbolsModel.datesAllowed()) {
					// A year typed as "00" or "0" becomes "2000": "1.1.00" and "1.1.0" both become
					// "1.1.2000".
					if (lDateText.endsWith(".00")) {
						lDateText = lDateText.substring(0, lDateText.length() - 2) + "2000";
					}
					if (lDateText.endsWith(".0")) {
						lDateText = lDateText.substring(0, lDateText.length() - 1) + "2000";
					}
					Calendar lDate = Calendar.getInstance();
					lDate.setTime(getFormat().parse(lDateText));
					int lYear = lDate.get(Calendar.YEAR);
					// Years below YEAR_LIMIT gain 2000; a year the first step did not move and
					// that is still below 100 gains 1900.
					if (lYear < YEAR_LIMIT) {
						lYear += 2000;
					}
					if (lYear < 100) {
						lYear += 1900;
					}
					// The accepted range is 1880 to 2160 inclusive, checked after the century
					// expansion.
					if (lYear < 1880 || lYear > 2160) {
						// anno fuori dall'intervallo ammesso
						IFAlert.stopAlert(
							AlertMessages.getBundle(),
							getRootPane(),
							"yearoutofrange",
							new String[] { String.valueOf(lYear)});
						setFieldText(mLastValidValue);
						return false;
					}
					lDate.set(Calendar.YEAR, lYear);
					// ok, l'utente ha formattato bene la data
					lNewValidValue = Calendar.getInstance();
					// clear() drops the time of day, so the stored value holds only year, month
					// and day.
					lNewValidValue.clear();
					lNewValidValue.set(Calendar.YEAR, lDate.get(Calendar.YEAR));
					lNewValidValue.set(Calendar.MONTH, lDate.get(Calendar.MONTH));
					lNewValidValue.set(Calendar.DATE, lDate.get(Calendar.DATE));
					// sottoponiamo al model la data corretta!
					if( mDisplayDayOffset != 0 ){
						// The typed date is the shown one, so the offset is removed before
						// storing; with offset 1, typing 2 March stores 1 March.
						lNewValidValue.add(Calendar.DATE,- mDisplayDayOffset);
					}
					if (! checkBounds(lNewValidValue)) {
						setFieldText(mLastValidValue);
						return false;
					}
					mLastValidValue = lNewValidValue;
				} else {
					// questi oggetti non sono richiesti per questo campo!
					throw new ParseException(lDateText, 0);
				}
			} else if (mLastValidValue != null) {
				// ops: l'utente ha cancellato la specifica di data
				if (!mMayBeCleared) {
					IFAlert.stopAlert(AlertMessages.getBundle(), getRootPane(), "clearnotallowed", null);
					setFieldText(mLastValidValue);
					return false;
				} else {
					mLastValidValue = null;
				}
			}
			
			// Rewrites the text in canonical form from the stored value, which also updates the
			// combo selection.
			setFieldText(mLastValidValue);
			return true;

		} catch (ParseException pe) {
			// ops, l'utente non ha formattato bene la data

			// ma... forse sara' un numero?
			if (mSymbolsModel == null) {
				// ? No, non lo e' ...
				IFAlert.stopAlert(
					AlertMessages.getBundle(),
					getRootPane(),
					"invaliddate",
					new String[] { lDateText });
				setFieldText(mLastValidValue);
				return false;
			}
			try {
				Integer lNewValidValue = Integer.valueOf(lDateText);
				// When ages are allowed the number must be 1 to 100 inclusive; with only years
				// allowed it must be 1 to 99, so 100 passes as an age but fails as a duration.
				if (mSymbolsModel.agesAllowed() || mSymbolsModel.yearsAllowed()) {
					if (mSymbolsModel.agesAllowed()){
						if( ! checkBounds() ){
							setFieldText( mLastValidValue );
							return false;
						} else if (lNewValidValue.intValue() <= 0 || lNewValidValue.intValue() > 100) {
							setFieldText(mLastValidValue);
							IFAlert.stopAlert(AlertMessages.getBundle(), getRootPane(), "ageoutofrange", new String[] { String.valueOf(lNewValidValue)});
							return false;
						} else {
							mLastValidValue = lNewValidValue;
							setFieldText(mLastValidValue);
							return true;
						}
					}
					if (lNewValidValue.intValue() <= 0 || lNewValidValue.intValue() >= 100) {
						setFieldText(mLastValidValue);
						IFAlert.stopAlert(AlertMessages.getBundle(), getRootPane(), "durationoutofrange", new String[] { String.valueOf(lNewValidValue)});
						return false;
					}else {
						mLastValidValue = lNewValidValue;
						setFieldText(mLastValidValue);
						return true;
					}
				} else {
					// pero' l'utente non puo' specificare eta'
					IFAlert.stopAlert(getRootPane(), "agesnotallowed", null);
					setFieldText(mLastValidValue);
					return false;
				}
			} catch (NumberFormatException nfe) {
				// forse e' una forma breve simbolica
				String lInternal = IFSymbolicDatesModel.internalFromShort(lDateText);
				// The short-form lookup ignores case; a match must still be in the allowed list,
				// because setShortForm is called with dontCheck false.
				if (lInternal == null) {
					IFAlert.stopAlert(
						AlertMessages.getBundle(),
						getRootFrame(),
						"invaliddate",
						new String[] { lDateText });
					setFieldText(mLastValidValue);
					return false;
				} else {
					return setShortForm(lInternal, false);
				}
			}
		}
	}
	/**
	 * Requires a symbols model, as addSymbol does.
	 */
	public void removeSymbol(String shortForm) {
		mSymbolsModel.removeSymbol(shortForm);
	}
	/**
	 * Sets the number of days added to the model date when it is displayed.
	 * Dates typed by the user are shifted back by the same number of days
	 * before being stored.
	 */
	public void setDisplayDayOffset( int days ){
		mDisplayDayOffset = days;
	}

	/**
	 * Renders the value by its type and keeps the combo in step: an Integer selects AGE when ages
	 * are allowed and YEAR otherwise, a Calendar selects DATE, another object selects its own long
	 * form, and null clears the selection.
	 */
	protected void setFieldText( Object text ){
		if(text instanceof Integer){
				setText(text.toString());
				handleIntegerText();
		}else if ( text instanceof Calendar) {
			// The stored calendar is cloned before the display offset is added, so it stays
			// unshifted.
			Calendar lDate = (Calendar) ((Calendar) text).clone();
			lDate.add(Calendar.DATE, mDisplayDayOffset);
			setText(getFormat().format(lDate.getTime()));
			if (mSymbolsModel != null) {
				mSymbolsModel.setSelectedItem(IFSymbolicDatesModel.longFromInternal(IFSymbolicDatesModel.DATE)); // DATE
			}
		} else if( text != null ) {
			// For a symbol not in the tables, shortFromInternal returns the text unchanged, so it
			// is shown as is.
			setText(IFSymbolicDatesModel.shortFromInternal(text.toString()));
			if (mSymbolsModel != null) {
				mSymbolsModel.setSelectedItem(IFSymbolicDatesModel.longFromInternal(text.toString()));
			}
		}else{
			setText( null );
			if (mSymbolsModel != null) {
				mSymbolsModel.setSelectedItem(null);
			}
		}
	}
	private void handleIntegerText(){
		if (mSymbolsModel != null) {
			if (mSymbolsModel.agesAllowed()) {
				mSymbolsModel.setSelectedItem(IFSymbolicDatesModel.longFromInternal(IFSymbolicDatesModel.AGE)); // AGE
			} else {
				mSymbolsModel.setSelectedItem(IFSymbolicDatesModel.longFromInternal(IFSymbolicDatesModel.YEAR)); // YEAR
			}
		}
	}
	public void setMayBeCleared( boolean maybe ){
		mMayBeCleared = maybe;
	}

	/** imposta il model che contiene i dati relativi ai componenti.
	 */
	public void setModel(IFDialogModel model) {
		// Keeps its own reference for checkBounds and getBillingDate, and also passes the model to
		// the superclass.
		mModel = model;
		super.setModel(model);
	}

	/** 
	 * Sets the given internal symbol as the value of the field.
	 * If dontCheck is false, the symbol must be allowed by the symbols model.
	 */
	public boolean setShortForm( String shortForm, boolean dontCheck ) {
		// Null clears the text and selection and counts as success.
		if( shortForm == null ){
			setFieldText(null);
			return true;
		} else if (dontCheck || isValidSymbol(shortForm)) {
			// The billing symbol is refused while no billing date is available, including when no
			// model is set.
			if ( shortForm.equals(IFSymbolicDatesModel.BILLING) && getBillingDate() == null) {
				IFAlert.stopAlert(
					AlertMessages.getBundle(),
					getRootFrame(),
					"billingdatenotset",
					new String[] {
						IFSymbolicDatesModel.shortFromInternal(shortForm),
						IFSymbolicDatesModel.longFromInternal(shortForm)});
				setFieldText(mLastValidValue);
				return false;
			}
			mLastValidValue = shortForm;
			setFieldText( shortForm );
			return true;
		} else {
			IFAlert.stopAlert(
				AlertMessages.getBundle(),
				getRootFrame(),
				"shortformnotallowed",
				new String[] {
					IFSymbolicDatesModel.shortFromInternal(shortForm),
					IFSymbolicDatesModel.longFromInternal(shortForm)});
			setFieldText(mLastValidValue);
			return false;
		}
	}
	
	
	/**
	 * addSymbol, removeSymbol and every symbol lookup use this model.
	 */
	public void setSymbolsModel( IFSymbolicDatesModel lSymbolsModel) {
		mSymbolsModel = lSymbolsModel;
	}
}
