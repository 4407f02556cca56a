/*
 * Builds the list of RTF tables for the "Bestimmung der Versorgungsanteile" report section, and
 * the constructor does all of the work. It adds a title block first. Then, for each period of the
 * "damagerente" timeline, it adds a pair of tables, but only when the partner is relevant for that
 * period and the per-person percentages stored on the period equal those computed by a freshly
 * built BestimmungVARenten calculator. getTablesList hands the collected list out. The model
 * itself renders a single row holding one blank, and its working-row and query hooks do nothing.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.masks.input.death.BestimmungVARenten;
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
import java.util.List;

import javax.swing.SwingConstants;

/**
 *
 * The data model for the table of the "Bestimmung der Versorgungsanteile"
 *
 */
public class BestimmungVaRentenTablesListModel extends PersonsListModel
{
	// used to round the compared percent values
	private static FloatField roundFloatField = new FloatField();
	/**
	 * Tables in print order: index 0 is the title, followed by one two-table pair for each period
	 * that passes both checks.
	 */
	private ArrayList<RTFTableData> subModels = new ArrayList<RTFTableData>();

	public BestimmungVaRentenTablesListModel(PanelListColumnModel lColumnModel, ObjectSpaceManager manager)
	{
		super(lColumnModel, manager, null, null, null, null, false);
		
		RTFPersonalYearTableModel titleData = new RTFPersonalYearTableModel();
		// The title is raw RTF: \fs24 sets a 12-point font (RTF counts half-points) and \keepn
		// keeps the heading on the same page as the table after it.
		titleData.setRTFAlternativeString("\\s4\\fs24\\keepn " + LeonardoMessages.getString("rtf.bestimmung.der.versorgungsanteile")); //$NON-NLS-1$ //$NON-NLS-2$
		subModels.add(titleData);
		
		PeriodalTimeline timeline =  (PeriodalTimeline)fManager.findObject("damagerente");
		List<TimelinePeriod> periods = timeline.getPeriods();
		
		// The person list is queried once and reused for the comparison in every period.
		List<NamedPerson> persons = manager.queryVersorgtePersonen();		
		for (TimelinePeriod period : periods){
			// Create the calc-dialog for this period,
			// always with the actual model-values of the period.
			BestimmungVARenten lVARentenDialog = new BestimmungVARenten(null, period.getManager(), period, (Number)period.getAttribute("rawstartvalue"));
			// The dialog is disposed at once; afterwards it is only asked for computed values and
			// passed to the second table's model.
			lVARentenDialog.dispose();
			// We check, if the partner receives reproduction rent for this timelineperiod AND
			// we check, if the percent values from the model match the values from the calculator (to make sure,
			// the model is up to date)
			if (isPartnerRelevant(period)){
				
				// Both checks must pass, and table 1 is added before table 2, so the pairs stay in
				// period order.
				if (sameAsCalculator(period, lVARentenDialog, persons)){
					setFixkostenMethodTable1(period);
					setFixkostenMethodTable2(lVARentenDialog);
				}
			}
		}	
		if (subModels.size() == 1) subModels.clear(); // only contains the headline
	}

	/**
	 * Builds a three-column table for the given period: a 190-wide name column, then a float
	 * column and an integer column. Both number columns are read-only and right-aligned. The model
	 * gets no header row and gets a border, and the width, colour and style arrays each hold one
	 * entry per column.
	 */
	private void setFixkostenMethodTable1(TimelinePeriod period) {
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		lColumnModel.addColumn(new TextColumn("name", 190, false)); //$NON-NLS-1$

		lColumnModel.addColumn(new FloatColumn("value1", 90, FloatColumn.READ_ONLY) //$NON-NLS-1$
		{
			
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}

			// Values are printed with toString, and a null cell prints as empty text.
			public String formatValue(Object value)
			{
				if (value == null) return ""; //$NON-NLS-1$
				return value.toString();
			}
		});

		lColumnModel.addColumn(new IntegerColumn("value2", 90, IntegerColumn.READ_ONLY) //$NON-NLS-1$
		{
				public int getAlignment()
				{
					return SwingConstants.RIGHT;
				}
	
				public String formatValue(Object value)
				{
					if (value == null) return ""; //$NON-NLS-1$
					return value.toString();
				}
		});
		
		
		FixkostenMethodAusRentenModel lModel = new FixkostenMethodAusRentenModel(lColumnModel, fManager, period);
		lModel.setRTFColumnWidths(new int[] { 6000, 1500, 1500 });
		lModel.setHasRTFColumnHeader(false);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] {
				17,
				8,
				8
		});
		lModel.setRTFColumnStyles(new int[] {
				1,
				0,
				0
		});

		subModels.add(lModel);
	}

	/**
	 * Builds the per-person table from the calculator. It has a label column followed by four
	 * float/integer pairs: variable costs, fixed costs, deducted income and supply quota. That
	 * makes nine columns, and it is printed with a header row.
	 */
	private void setFixkostenMethodTable2(BestimmungVARenten calcDialog) {
		// prepare the rtf table
		PanelListColumnModel lColumnModel = new PanelListColumnModel();
		lColumnModel.setColumnMargin(0);
		lColumnModel.setLeftInset(0);
		
		lColumnModel.addColumn(getVersorgungsanteileTextColumn());
		
		// variable costs, vaerent
		
		lColumnModel.addColumn(getVariableKostenFloatColumn());
		
		lColumnModel.addColumn(getVariableKostenIntegerColumn());
		
		// Fixed costs
		
		lColumnModel.addColumn(getFixkostenFloatColumn());
		
		lColumnModel.addColumn(getFixkostenIntegerColumn());
		
		// earnings ./.
		
		lColumnModel.addColumn(getAnrechnungEinkommenFloatColumn());
		
		lColumnModel.addColumn(getAnrechnungEinkommenIntegerColumn());
				
		// Versorgungsquote

		lColumnModel.addColumn(getVersorgungsquoteFloatColumn());
		
		lColumnModel.addColumn(getVersorgungsquoteIntegerColumn());		
				
		FixkostenMethodAusRentenPersonsModel lModel = new FixkostenMethodAusRentenPersonsModel(lColumnModel, fManager, calcDialog);
		
		// Nine widths, and below nine colours and nine styles, one per column added above; adding
		// or removing a column means changing all three arrays.
		lModel.setRTFColumnWidths(new int[] { 1300, 925, 1000, 925, 1000, 925, 1000, 1000, 925 });

		lModel.setHasRTFColumnHeader(true);
		lModel.setHasRTFBorder(true);
		lModel.setRTFColumnColors(new int[] {
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17,
				17
				});
		lModel.setRTFColumnStyles(new int[] {
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0,
				0
				});
		
		subModels.add(lModel);
	}

	/**
	 * Each factory returns a new column on every call, so no column object is shared between
	 * tables. The float and integer columns of a pair carry the same message label and the same
	 * width of 90.
	 */
	private IntegerColumn getVersorgungsquoteIntegerColumn() {
		return new IntegerColumn(LeonardoMessages.getString("labelVersorgungsquote"), 90, IntegerColumn.READ_ONLY) //$NON-NLS-1$
		{
				public int getAlignment()
				{
					return SwingConstants.RIGHT;
				}
	
				public String formatValue(Object value)
				{
					if (value == null) return ""; //$NON-NLS-1$
					return value.toString();
				}
		};
	}

	private FloatColumn getVersorgungsquoteFloatColumn() {
		return new FloatColumn(LeonardoMessages.getString("labelVersorgungsquote"), 90, FloatColumn.READ_ONLY) //$NON-NLS-1$
		{
			
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}

			public String formatValue(Object value)
			{
				if (value == null) return ""; //$NON-NLS-1$
				return value.toString();
			}
		};
	}

	private IntegerColumn getAnrechnungEinkommenIntegerColumn() {
		return new IntegerColumn("./. " + LeonardoMessages.getString("labelAnrechnungEinkommen"), 90, IntegerColumn.READ_ONLY) //$NON-NLS-1$
		{
				public int getAlignment()
				{
					return SwingConstants.RIGHT;
				}
	
				public String formatValue(Object value)
				{
					if (value == null) return ""; //$NON-NLS-1$
					return value.toString();
				}
		};
	}

	private FloatColumn getAnrechnungEinkommenFloatColumn() {
		return new FloatColumn("./." + LeonardoMessages.getString("labelAnrechnungEinkommen"), 90, FloatColumn.READ_ONLY) //$NON-NLS-1$
		{
			
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}

			public String formatValue(Object value)
			{
				if (value == null) return ""; //$NON-NLS-1$
				return value.toString();
			}
		};
	}

	private IntegerColumn getFixkostenIntegerColumn() {
		return new IntegerColumn(LeonardoMessages.getString("labelFixkosten+"), 90, IntegerColumn.READ_ONLY) //$NON-NLS-1$
		{
				public int getAlignment()
				{
					return SwingConstants.RIGHT;
				}
	
				public String formatValue(Object value)
				{
					if (value == null) return ""; //$NON-NLS-1$
					return value.toString();
				}
		};
	}

	private FloatColumn getFixkostenFloatColumn() {
		return new FloatColumn(LeonardoMessages.getString("labelFixkosten+"), 90, FloatColumn.READ_ONLY) //$NON-NLS-1$
		{
			
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}

			public String formatValue(Object value)
			{
				if (value == null) return ""; //$NON-NLS-1$
				return value.toString();
			}
		};
	}

	private IntegerColumn getVariableKostenIntegerColumn() {
		return new IntegerColumn(LeonardoMessages.getString("labelVarEinkommen"), 90, IntegerColumn.READ_ONLY) //$NON-NLS-1$
		{
				public int getAlignment()
				{
					return SwingConstants.RIGHT;
				}
	
				public String formatValue(Object value)
				{
					if (value == null) return ""; //$NON-NLS-1$
					return value.toString();
				}
		};
	}

	private TextColumn getVersorgungsanteileTextColumn() {
		// The label column is 100 wide and left-aligned, and it keeps the default value formatting
		// of TextColumn.
		return new TextColumn(LeonardoMessages.getString("rtf.versorgungsanteileDash"), 100, false) //$NON-NLS-1$
		{
				public int getAlignment()
				{
					return SwingConstants.LEFT;
				}
		};
	}

	private FloatColumn getVariableKostenFloatColumn() {
		return new FloatColumn(LeonardoMessages.getString("labelVarEinkommen"), 90, FloatColumn.READ_ONLY) //$NON-NLS-1$
		{
			
			public int getAlignment()
			{
				return SwingConstants.RIGHT;
			}

			public String formatValue(Object value)
			{
				if (value == null) return ""; //$NON-NLS-1$
				return value.toString();
			}
		};
	}

	/**
	 * Decides whether the partner still receives supply during the period. It returns false when
	 * no birthdate is set, or when the birthday is not before the period end. It also returns
	 * false when the end date is not after the period start, where the end date is the birthday
	 * moved to the year of the supply end age, or of the mortal age when that age is 0.
	 */
	private boolean isPartnerRelevant(TimelinePeriod period) {
		ObjectSpaceManager manager = period.getManager();
    	NamedPerson partner = (NamedPerson)manager.findObject("partner");
    	// Checked on the raw field before getBirthdate is used.
    	if  (partner.getField("birthdate").getValue() == null) return false;
		Calendar fromDate = period.getFromDate();
		Calendar toDate = period.getToDate();
		Calendar birthday = partner.getBirthdate();
		// If the partners birthday is after the timelineperiod end, he won't get reproductionrent in
		// this period.
		if (!(birthday.before(toDate))) return false;
		
		// The year is changed on a clone, so the calendar returned by getBirthdate is left
		// untouched.
		Calendar cal = (Calendar) partner.getBirthdate().clone();
		int age = partner.getSupplyEndage(period.getSupplyKind());
				
		// A supply end age of 0 makes the method use the partner's mortal age instead.
		if (age == 0){
					// mortal "age" of partner
					Integer mortalAge = partner.getMortalAge();
					try {
						int year = partner.getYearForAge(mortalAge);
						cal.set(Calendar.YEAR, year);
						Date date = cal.getTime();
						// is the end date of "reproduction rent reception" for 
						// the partner after the start date of this timeline period?
						// thus receives the partner reproduction rent in this period?
						if (fromDate != null && !date.after(fromDate.getTime())) return false;
					} catch (DateNotSetError e) {
						// On DateNotSetError the error is logged and the date test is skipped, so
						// the method goes on to return true.
						IFAlert.logError(e);
					}
		} else {
			try {
				int year = partner.getYearForAge(age);
				cal.set(Calendar.YEAR, year);
				Date date = cal.getTime();
				// is the end date of "reproduction rent reception" for 
				// the partner after the start date of this timeline period?
				// thus receives the partner reproduction rent in this period?
				if (fromDate != null && !date.after(fromDate.getTime())) return false;
			} catch (DateNotSetError e) {
				IFAlert.logError(e);
			}
		}

		return true;
	}
	
	/**
	 * Returns false if the calculator's total quota is null or 0. Otherwise it compares each
	 * person's calculator percentage with the period's stored value after both are rounded, and
	 * returns false on the first mismatch. An empty person list with a non-zero quota returns
	 * true.
	 */
	private boolean sameAsCalculator(TimelinePeriod period, BestimmungVARenten calcDialog, List<NamedPerson> persons) {
		
		Object calcTotalPercValue = calcDialog.fetchResultQuota();
		if (calcTotalPercValue == null) return false; 
		if (((Number)calcTotalPercValue).floatValue() == 0) return false;
		
		// compare the values of each person
		for (NamedPerson person : persons){
			String name = person.getName();
			// which values does the model have?
			// which values does the calculator have?
			// must be the same!
			Number calcVal = calcDialog.getPersonVersorgausfallTotalProz(person);
			if (calcVal == null &&  name.equals("partner")){
				// Only the person named "partner" falls back to getpartnerTotalPerc when no
				// per-person value is found.
				calcVal = calcDialog.getpartnerTotalPerc();
			}
			if (calcVal == null) calcVal = 0.0F;
			float calcValFloat = (float) roundFloatField.roundValue(calcVal.doubleValue());
			// Both sides are boxed as Float before equals, because Number.equals is false across
			// types, for example a Double against a Float.
			calcVal = calcValFloat;
			
			// The key is the prefix plus the person's name, for example "rawpersanrechpartner". A
			// missing attribute counts as 0, so a missing value on both sides compares equal.
			Object modelVal = period.getAttribute("rawpersanrech" + name);
			if (modelVal == null) modelVal = 0.0F;
			float modelValFloat = (float) roundFloatField.roundValue(((Number)modelVal).doubleValue());
			modelVal = modelValFloat;
			
			if (!(calcVal.equals(modelVal)))
				return false;
		}
		return true;
	}
	
    public List<RTFTableData> getTablesList(){
        // The caller gets the same list the constructor filled, not a copy.
        return subModels;
    }
	
	public NamedObject createWorkingRow()
	{
		fWorkingRow = null;
		return null;
	}
	
	public boolean mustCreateWorkingRow()
	{
		return false;
	}
	
	public int getRTFRowCount()
	{
		return 1;
	}
	
	public void doQuery()
	{
	}

	/**
	 * Row 0 returns a single space in every column and any other row returns null; getRTFRowCount
	 * fixes the row count at 1.
	 */
	public Object getValue(int rowIndex, int columnIndex)
	{
		if (rowIndex < 0) return null;
		
		if (rowIndex == 0) {
			return " "; //$NON-NLS-1$
		}
		
		return null;
	}
	
	public boolean isColorAllRows()
	{
		return true;
	}
	
	public boolean hasRTFTotalRow(){
		return false;
	}
}
