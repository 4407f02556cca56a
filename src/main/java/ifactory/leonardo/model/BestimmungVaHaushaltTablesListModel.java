/*
 * Builds a list of RTF tables: a heading model, then one table for each period of the
 * "damagehouse" timeline that passes two checks. All of this happens in the constructor, and
 * getTablesList returns the result. For each period, a BestimmungVAHaushalt instance computes the
 * shares. isPartnerRelevant tests the partner's dates against the period, and sameAsCalculator
 * requires the stored per-person shares to equal the computed ones, deriving the partner's share
 * itself when the calculator gives none. If no period qualifies, the list ends up empty.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.masks.input.death.BestimmungVAHaushalt;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.leonardo.table.RTFPersonalYearTableModel;
import ifactory.rtf.RTFTableData;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingConstants;

public class BestimmungVaHaushaltTablesListModel extends PersonsListModel
{
	/**
	 * Static and used only for roundValue, so both sides of the share comparison are rounded
	 * alike.
	 */
	private static FloatField	roundFloatField	= new FloatField();
	private ArrayList<RTFTableData> subModels = new ArrayList<RTFTableData>();
	
	public BestimmungVaHaushaltTablesListModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, null, false);
		
		//Überschrift
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		titleData.setRTFAlternativeString("\\s4\\fs24\\keepn "
		        +  LeonardoMessages.getString("rtf.bestimmung.der.versorgungsanteile"));
		subModels.add(titleData);
		
		// The tables follow the order of this timeline's periods.
		PeriodalTimeline timeline = (PeriodalTimeline)fManager.findObject("damagehouse");    
		List<TimelinePeriod> periods = timeline.getPeriods();
		List<NamedPerson> persons = manager.queryVersorgtePersonen();
		for(TimelinePeriod period : periods){
			// The calculator is built from the period's manager, the period and its
			// "rawstartvalue"; nothing here shows it, and its results are read after dispose.
			BestimmungVAHaushalt lVAHhDialog = new BestimmungVAHaushalt(null, period.getManager(), period, (Number)period.getAttribute("rawstartvalue"));
			lVAHhDialog.dispose();
			// only add tables for periods where the stored shares match the calculator
			if (isPartnerRelevant(period)) {
				if (sameAsCalculator(period, lVAHhDialog, persons)) {
					// The calculator is also passed to the table model, so the table shows the
					// values that were just checked.
					setFixkostenMethod(period, lVAHhDialog);
				}
			} 

		}
		// wenn nur RTFPersonalYearTableModel in den subModels steht, wird selbiger entfernt
		// und damit auch die gesamte Bestimmung der Versorgungsanteile 
		if (subModels.size()==1) {
			// Only the heading was present; getTablesList will now return an empty list.
			subModels.clear();
		}

    }
	
	/**
	 * Adds the four-column period table: a text column and three right-aligned value columns that
	 * show null as empty text; its model is built from both the period and the calculator.
	 */
	private void setFixkostenMethod(TimelinePeriod period, BestimmungVAHaushalt calcDialog) {
		
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		
		lColumnModel.addColumn(new TextColumn("name", 190, false));
		
		lColumnModel.addColumn(new FloatColumn("value1", 90, FloatColumn.READ_ONLY){
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return value.toString();
			}

		});
		
		lColumnModel.addColumn(new IntegerColumn("value2", 90, IntegerColumn.READ_ONLY){
		
		@Override
		public int getAlignment() {
			return SwingConstants.RIGHT;
		}

		@Override
		public String formatValue(Object value) {
			if(value==null) return "";
			return value.toString();
		}

	});
		
	
		// The only column marked READ_WRITE; because headers are off below, its id "value3" is not
		// printed.
		lColumnModel.addColumn(new FloatColumn("value3", 90, FloatColumn.READ_WRITE){
			@Override
			public int getAlignment() {
				return SwingConstants.RIGHT;
			}

			@Override
			public String formatValue(Object value) {
				if(value==null) return "";
				return value.toString();
			}

		});	

		FixkostenMethodAusHaushaltModel lModel = new FixkostenMethodAusHaushaltModel(lColumnModel, fManager, period, calcDialog);

		// Four entries each, one per column in column order.
		int[] rtfWidths = { 4500, 1500, 1500, 1500};
		lModel.setRTFColumnWidths(rtfWidths);
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);

		int[] rtfColor = { 17, 8, 8, 8};
		lModel.setRTFColumnColors(rtfColor);
		
		int[] rtfStyle = { 1, 0, 0, 0};
		lModel.setRTFColumnStyles(rtfStyle);
	
		subModels.add(lModel);
	}

	/**
	 * Returns false without a partner birthdate or when the birthdate is not before the period
	 * end. Otherwise the birthday, moved into the year that getYearForAge returns for the supply
	 * end age (the mortal age when that is 0), must lie after the period start, or the start must
	 * be null. A DateNotSetError is logged, and the period then counts as relevant.
	 */
	private boolean isPartnerRelevant(TimelinePeriod period){

		ObjectSpaceManager manager = period.getManager();
		NamedPerson partner = (NamedPerson) manager.findObject("partner");
		if(partner.getField("birthdate").getValue() == null) return false;	// no partner birthdate
		Calendar fromDate = period.getFromDate();
		Calendar toDate = period.getToDate();
		Calendar birthday = partner.getBirthdate();
		if (!birthday.before(toDate)){
		    // partner not yet born at end of period
			return	false;
		}
		// Works on a copy, so set(YEAR) leaves the Calendar from getBirthdate unchanged.
		Calendar cal = (Calendar)partner.getBirthdate().clone();
		int age = partner.getSupplyEndage(period.getSupplyKind());
		if (age == 0) {
			// no supply end age, use mortal age
    		Integer mortalAge = partner.getMortalAge();
    		try{
    			int year = partner.getYearForAge(mortalAge);
    			cal.set(Calendar.YEAR, year);
    			Date date = cal.getTime();
			    if (fromDate==null || date.after(fromDate.getTime())){
				    return true;
			    }
			    else{
			    	return false;
			    }
    		} catch (DateNotSetError e) {
    			IFAlert.logError(e);
    		}
		} else {
			try{
    			int year = partner.getYearForAge(age);
    			cal.set(Calendar.YEAR, year);
    			Date date = cal.getTime();
			    if (fromDate==null || date.after(fromDate.getTime())){
				    return true;
			    }
			    else{
			    	return false;
			    }
    		} catch (DateNotSetError e) {
    			IFAlert.logError(e);
    		}
		}
		// error
		return true;
	}
	
	/**
	 * Returns true only when the result quota is non-null and non-zero and every supplied person's
	 * computed total percentage equals the stored "rawpersanrech"+name attribute after rounding; a
	 * missing value on either side counts as 0.
	 */
	private boolean sameAsCalculator(TimelinePeriod period, BestimmungVAHaushalt calcDialog, List<NamedPerson> persons){
		Object calcTotalPercValue = calcDialog.fetchResultQuota();
		if (calcTotalPercValue == null || ((Number) calcTotalPercValue).floatValue() == 0)
			return false;
		for (Iterator iterator = persons.iterator(); iterator.hasNext();) {
            NamedPerson person = (NamedPerson) iterator.next();
            String name = person.getName();
            Number calcVal = calcDialog.getPersonVersorgausfallTotalProz(person);
            // For "partner" without a per-person value, the share is derived as
            // (getVersorgteVarteil minus getErwversorgte2) as a percentage of getErwversorger; for
            // example, 1200 minus 300 gives 900, and with a divisor of 3000 this is 100·900/3000 =
            // 30.0.
            if ((calcVal == null) && name.equals("partner")){
               Number	lPartnerAusfallTotal=null;
               Number	lVersorgtevarteil = calcDialog.getVersorgteVarteil();
               Number	lErwversorgte2 = calcDialog.getErwversorgte2();
               lPartnerAusfallTotal= MathUtils.subtractNumbers(lVersorgtevarteil , lErwversorgte2);
               // A difference whose integer part is negative is set to 0.
               if (lPartnerAusfallTotal!=null && lPartnerAusfallTotal.intValue()< 0)
                   lPartnerAusfallTotal=0;
               Number	lErwversorger = calcDialog.getErwversorger();
               // If either input is missing, calcVal stays null and becomes 0 below.
               if (lErwversorger != null && lPartnerAusfallTotal != null){
                   Float val=(float)(100.0*lPartnerAusfallTotal.floatValue()/lErwversorger.floatValue());
                   // Negative percentages, for example from a negative divisor, are clamped to 0.
                   if(val < 0) val =0f;
                   calcVal = val;
               }
            }
            if (calcVal == null) calcVal = 0f;
            calcVal =(float) roundFloatField.roundValue(calcVal.doubleValue());
            Object modelVal = period.getAttribute("rawpersanrech" + name);
            if (modelVal == null) modelVal = 0f;
            modelVal = (float) roundFloatField.roundValue(((Number)modelVal).doubleValue());
            // Both sides are rounded Float values, compared exactly; the first mismatch rejects
            // the period.
            if (!calcVal.equals(modelVal)) return false;
        }
		return true;
	}
	
	@Override
	public List<RTFTableData> getTablesList() {
		// Returns the list built in the constructor itself.
		return subModels;
	}

	@Override
	public NamedObject createWorkingRow() {
		// No working row is kept or created for this listing.
		fWorkingRow = null;
		return null;
	}

	@Override
	public boolean mustCreateWorkingRow() {
		return false;
	}

	@Override
	public int getRTFRowCount() {
		return 1;
	}

	@Override
	public void doQuery() {
		
	}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		if(rowIndex<0) return null;
		if(rowIndex==0) return " ";
		return null;
	}

	@Override
	public boolean isColorAllRows() {
		return true;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}
}
