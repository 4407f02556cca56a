/*
 * Builds a read-only report table of damage amounts, one row per item with a label in column 0 and
 * an amount in the other column, ending with a total row. The rows shown depend on two pension
 * damage flags and the row counts of two further-damages sub-models, all fixed in the constructor.
 * getValue maps a row index to a label or an amount. Most amounts come from rtfData fields,
 * pension damage from the timeline utilities, and further damages from the sub-models reduced by a
 * quota. Each amount read is added to a running total that the last row prints.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.LocaleAttributes;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.querytable.FurtherDamagesModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;
import ifactory.rtf.RTFData;

public class SchadenersatzModel extends PersonsListModel {
    private static final int ATTR_NAME_COL_INDEX = 0;

    // RTF Reference
    private RTFData rtfData;
    /**
     * Running sum built by updateTotal; it stays null until the first amount parses, and then the
     * total cell prints an empty string.
     */
    private Number totalSchadenersatz;

    private boolean hasRentenschaden;
    private boolean hasPastRentenschaden;
    /**
     * Row counts of the further-damages sub-models, taken once in the constructor, so the layout
     * does not follow later changes to those models.
     */
    private int pastFurtherDamagesRowCount;
    private int futureFurtherDamagesRowCount;

    private FurtherDamagesModel pastFurtherDamagesModel;
    private FurtherDamagesModel futureFurtherDamagesModel;

    /**
     * Index of the total row, the last row of the table; the four rows just before it hold, from
     * the end, the ZinsAbRt, SchadenZins, lawyer costs and Genugtuung values.
     */
    private int lastRowIndex;

    public SchadenersatzModel(PanelListColumnModel columnModel, ObjectSpaceManager mgr, RTFData rtfData)
    {
        // The flag lookups and sub-model queries below read the inherited fManager, so they rely
        // on this superclass call having run first.
        super(columnModel, mgr, null, null, null, null, false);
        this.rtfData = rtfData;
        // determine, which rows have to be shown
        hasRentenschaden = fManager.findInteger("rentenmethode") == 1;
        // Controls the past pension damage row, which is switch case 2 in getValue.
        hasPastRentenschaden = LeoRentenschadenTimelinesUtils.hasPastRentenschaden(mgr);

        // further damage sub models
        pastFurtherDamagesModel = getPastFurtherDamages();
        // Both sub-models run their query while being built, so the row counts read next are
        // already final.
        futureFurtherDamagesModel = getFutureFurtherDamages();

        pastFurtherDamagesRowCount = pastFurtherDamagesModel.getRowCount();
        futureFurtherDamagesRowCount = futureFurtherDamagesModel.getRowCount();

        // total row index
        lastRowIndex = 12 + (hasRentenschaden ? 1 : 0) + (hasPastRentenschaden ? 1 : 0) + pastFurtherDamagesRowCount + futureFurtherDamagesRowCount;
    }

    @Override
	public NamedObject createWorkingRow() {
        // We don't want a row to be added
        fWorkingRow = null;
        return null;
    }

    @Override
	public boolean mustCreateWorkingRow() {
        return false;
    }

    @Override
	public int getRTFRowCount() {
        // One more than lastRowIndex, since rows run from 0 to lastRowIndex; with no pension rows
        // and no further damages there are 13 rows.
        int count = 13 + pastFurtherDamagesRowCount + futureFurtherDamagesRowCount;
        if (hasRentenschaden != false)
            count++;
        if (hasPastRentenschaden != false)
            count++;
        return count;
    }

    @Override
	@SuppressWarnings("EmptyMethod")
    public void doQuery() {
    }

    /**
     * Row headers and values for the damage calculation main table
     */
    @Override
	public Object getValue(int rowIndex, int columnIndex)
    {
    	// A copy is needed because the index is shifted below to skip hidden pension rows.
    	int row = rowIndex;
        if (row < 0)
            return null;
        // The further damage block lies between the main rows and the closing rows, so it is
        // tested before the checks against the end of the table.
        if (isFurtherDamageRow(row)) {
        	return getFurtherDamageValue(row, columnIndex);
        }
        // Closing rows are matched as offsets from the end, so they keep their place whatever
        // number of main and further damage rows comes before them.
        if (row == lastRowIndex)
            return getTotalValue(columnIndex);
        if (row == lastRowIndex - 1)
            return getZinsAbRtValue(columnIndex);
        if (row == lastRowIndex - 2)
            return getSchadenZinsValue(columnIndex);
        if (row == lastRowIndex - 3)
            return getLawyerCostsValue(columnIndex);
        if (row == lastRowIndex - 4)
            return getGenugtuungValue(columnIndex);
        
        // Renten rows might be shown, others not.
        if (row > 1 && !hasPastRentenschaden)
            row++;
        if (row > 2 && !hasRentenschaden)
            row++;
        switch (row) {
            case 0:
                return getPastErwerbsausfallValue(columnIndex);
            case 1:
                return getFutureErwerbsausfallValue(columnIndex);
            case 2:
                return getPastRentenschadenValue(columnIndex);
            case 3:
                return getFutureRentenschadenValue(columnIndex);
            case 4:
                return getPastHouseholdValue(columnIndex);
            case 5:
                return getFutureHouseholdValue(columnIndex);
            case 6:
                return getPastBetreuungsschadenValue(columnIndex);
            case 7:
                return getFutureBetreuungsschadenValue(columnIndex);
            case 8:
                return getPastCostsValue(columnIndex);
            case 9:
                return getFutureCostsValue(columnIndex);
        }
        return null;
    }

    private Object getFutureCostsValue(int columnIndex) {
    	String fieldValue = null;;
        if (columnIndex == ATTR_NAME_COL_INDEX)
        	return LeonardoMessages.getString("rtf.kosten.zukuenftig");

    	fieldValue = rtfData.getField("quotedcostdamage.futurevalue");
        updateTotal(fieldValue);
        return fieldValue;
    }

    private Object getPastCostsValue(int columnIndex) {
    	String fieldValue = null;;
        if (columnIndex == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.kosten.past");

        fieldValue = rtfData.getField("quotedcostdamage.pastvalue");
        updateTotal(fieldValue);
        return fieldValue;
    }

    private Object getFutureBetreuungsschadenValue(int columnIndex) {
    	String fieldValue = null;;
        if (columnIndex == ATTR_NAME_COL_INDEX)
        	return LeonardoMessages.getString("rtf.betreuungsschaden.zukuenftig");
        
        fieldValue = rtfData.getField("quotedcaredamage.futurevalue");
        updateTotal(fieldValue);
        return fieldValue;
	}

    private Object getPastBetreuungsschadenValue(int columnIndex) {
    	String fieldValue = null;;
        if (columnIndex == ATTR_NAME_COL_INDEX)
        	return LeonardoMessages.getString("rtf.betreuungsschaden.bisherig");

        fieldValue = rtfData.getField("quotedcaredamage.pastvalue");
        updateTotal(fieldValue);
        return fieldValue;
	}

    private Object getFutureHouseholdValue(int columnIndex) {
    	String fieldValue = null;;
        if (columnIndex == ATTR_NAME_COL_INDEX)
        	return  LeonardoMessages.getString("rtf.haushaltschaden.zukuenftig");

        fieldValue = rtfData.getField("quotedhouseholddamage.futurevalue");
        updateTotal(fieldValue);
        return fieldValue;
    }

    private Object getPastHouseholdValue(int columnIndex) {
    	String fieldValue = null;;
        if (columnIndex == ATTR_NAME_COL_INDEX)
        	return  LeonardoMessages.getString("rtf.haushaltschaden.bisherig");

        fieldValue = rtfData.getField("quotedhouseholddamage.pastvalue");
        updateTotal(fieldValue);
        return fieldValue;
    }

    private Object getFutureRentenschadenValue(int columnIndex) {
    	if (columnIndex == ATTR_NAME_COL_INDEX)
    		return LeonardoMessages.getString("FutureRentenschadenDetailPanel.futureRentenschaden");
    	// Pension damage comes from the timeline utilities, not from rtfData; it is formatted
    	// first, and updateTotal then parses the formatted text back.
    	Number number = LeoRentenschadenTimelinesUtils.getReducedFutureRentenschaden(fManager);
        String fieldValue = IFStringUtils.formatLong(number);
        updateTotal(fieldValue);
        return fieldValue;
	}

    private Object getPastRentenschadenValue(int columnIndex) {
    	if (columnIndex == ATTR_NAME_COL_INDEX)
    		return LeonardoMessages.getString("PastRentenschadenDetailPanel.pastRentenschaden");
    	Number number = LeoRentenschadenTimelinesUtils.getReducedPastRentenschaden(fManager);
    	String fieldValue = IFStringUtils.formatLong(number);
        updateTotal(fieldValue);
        return fieldValue;
	}

    private Object getFutureErwerbsausfallValue(int columnIndex) {
    	String fieldValue = null;
    	if (columnIndex == ATTR_NAME_COL_INDEX)
    		return  LeonardoMessages.getString("rtf.erwerbsausfall.zukuenftig");

        fieldValue = rtfData.getField("quotedincomedamage.futurevalue");
        updateTotal(fieldValue);
        return fieldValue;
    }

    private Object getPastErwerbsausfallValue(int columnIndex) {
    	String fieldValue = null;
        if (columnIndex == ATTR_NAME_COL_INDEX)
            return  LeonardoMessages.getString("rtf.erwerbsausfall.bisherig");

        fieldValue = rtfData.getField("quotedincomedamage.pastvalue");
        updateTotal(fieldValue);
        return fieldValue;
    }
    
    private String getSchadenZinsValue(int columnIndex) {
    	String fieldValue = null;
        if (columnIndex == ATTR_NAME_COL_INDEX)
            return  LeonardoMessages.getString("rtf.schadenzinsen");

        fieldValue = rtfData.getField("interestsdue");
        updateTotal(fieldValue);
        
        return fieldValue;
    }

	private String getZinsAbRtValue(int columnIndex) {
    	String fieldValue = null;
        if (columnIndex == ATTR_NAME_COL_INDEX)
            return LeonardoMessages.getString("rtf.zins.ab.rt");

        fieldValue = rtfData.getField("schadenzinsabrtbetrag");
        updateTotal(fieldValue);
        return fieldValue;
    }

    /**
     * Parses the locale-formatted text and adds it to totalSchadenersatz. Any exception, such as
     * one from null or unparsable text, is swallowed and leaves the total as it was. Every call
     * adds again, so the total row matches the table only when each amount cell is read once
     * before the total row.
     */
    private void updateTotal(String valStr)
    {
        try {
        	Number val = LocaleAttributes.parseFloat(valStr);
            totalSchadenersatz = MathUtils.addNumber(totalSchadenersatz, val);
        } catch (Exception e) { }
    }
    
    @Override
	public String getTableTitle()
    {
        return LeonardoMessages.getString("rtf.schadenersatz.full");
    }

    @Override
	public boolean isColorAllRows() { return true; }

    @Override
	public boolean hasRTFTotalRow() { return true; }

    /**
     * The dynamic further damages.
     */
    private FurtherDamagesModel getPastFurtherDamages() {
        // Column 0 is the name and column 1 the integer amount, in the same order as the attribute
        // names added below, so getFurtherDamageValue can pass its column index straight through.
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"), 200, true));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"), 80, IntegerColumn.READ_WRITE));
        FurtherDamagesModel lModel = new FurtherDamagesModel(lColumnModel, fManager, null, null,
                null, false);
        lModel.addAttributeName("bezeichnung");
        lModel.addAttributeName("pastvalue");
        // The query runs at once so that the constructor can read the row count.
        lModel.doQuery();
        return lModel;
    }

    private FurtherDamagesModel getFutureFurtherDamages() {
        PanelListColumnModel lColumnModel = new PanelListColumnModel();
        lColumnModel.setColumnMargin(0);
        lColumnModel.addColumn(new TextColumn(PrintMessages.getString("Schadensposition"), 200, true));
        lColumnModel.addColumn(new IntegerColumn(ReportMessages.getString("direktschaden"), 80, IntegerColumn.READ_WRITE));
        FurtherDamagesModel lModel = new FurtherDamagesModel(lColumnModel, fManager, null, null,
                null, false);
        lModel.addAttributeName("bezeichnung");
        // Same as the past model, except that it reads futurevalue.
        lModel.addAttributeName("futurevalue");
        lModel.doQuery();
        return lModel;
    }

    private boolean isFurtherDamageRow(int rowIndex)
	{
		// The first further damage row follows the 8 main rows plus one per set flag, and the
		// block ends before the Genugtuung row. With hasRentenschaden only, it covers rows 9 to
		// lastRowIndex-5.
		return rowIndex > 7 + (hasRentenschaden ? 1 : 0) + (hasPastRentenschaden ? 1 : 0) && rowIndex < lastRowIndex - 4;
	}
    
    private Object getFurtherDamageValue(int rowIndex, int columnIndex)
	{
		// Rows alternate past and future. An even offset from the first further damage row is past
		// and an odd one is future, and both map to sub-model index offset/2.
		boolean isPast = isPastFurtherDamageRow(rowIndex);
		int furtherDamageIndex = getFurtherDamageIndex(rowIndex);
		// The name used for the quota lookup is taken from the past sub-model for both kinds of
		// row.
		String damageName = pastFurtherDamagesModel.getDamageName(furtherDamageIndex);
		Object obj = isPast ? pastFurtherDamagesModel.getValue(furtherDamageIndex, columnIndex) : futureFurtherDamagesModel.getValue(furtherDamageIndex, columnIndex);
		// In the label column, the damage name gets a past or future suffix.
		if (columnIndex == ATTR_NAME_COL_INDEX && obj != null)
			return obj.toString() + " " + LeonardoMessages.getString(isPast ? "rtf.bisherig" : "rtf.future");
		if (obj == null)
			obj = 0f;
		//  Derive the value percentage by the quota
		if (obj instanceof Number number)
		{
			//  Get the damage quota
			try
			{
				NamedObject lObject = fManager.findObject(Queries.getQuotaName(damageName));
				Number damageQuota = (Number) lObject.getAttribute("quota");
				// The quota is a percentage: an amount of 2000 with quota 75 gives 2000 * 75 / 100
				// = 1500.
				obj = number.doubleValue() * damageQuota.doubleValue() / 100D;
			}
			catch (ObjectNotDeclaredError e)
			{
				//  No quota declared: the unreduced value is kept
			}
			// The value is formatted for display, and updateTotal below parses this text back.
			obj = IFStringUtils.formatLong(obj);
		}
		//  Update total only when not empty
		if (obj != null)
			updateTotal(obj.toString());
		return obj;
	}

	private boolean isPastFurtherDamageRow(int rowIndex)
	{
		// With hasRentenschaden only, row 9 gives offset 0 and is a past row; row 10 gives offset
		// 1 and is a future row.
		return (rowIndex - 8 - (hasRentenschaden ? 1 : 0) - (hasPastRentenschaden ? 1 : 0)) % 2 == 0;
	}

	private int getFurtherDamageIndex(int rowIndex)
	{
		// Integer division pairs the rows: offsets 0 and 1 give index 0, offsets 2 and 3 give
		// index 1.
		return (rowIndex - 8 - (hasRentenschaden ? 1 : 0) - (hasPastRentenschaden ? 1 : 0)) / 2;
	}
	
	private String getTotalValue(int columnIndex)
	{
		if (columnIndex == ATTR_NAME_COL_INDEX)
			return LeonardoMessages.getString("total");
		else
			return totalSchadenersatz != null ? IFStringUtils.formatLong(totalSchadenersatz.floatValue()) : "";
	}

	private String getLawyerCostsValue(int columnIndex)
	{
		if (columnIndex == ATTR_NAME_COL_INDEX)
			return LeonardoMessages.getString("border");
		else
		{
			String fieldValue = rtfData.getField("quotedlawyertotal");
			updateTotal(fieldValue);
			return fieldValue;
		}
	}

	private String getGenugtuungValue(int columnIndex)
	{
		if (columnIndex == ATTR_NAME_COL_INDEX)
			return  LeonardoMessages.getString("schaetzung.genugtuung");
		else
		{
			String fieldValue = rtfData.getField("quotedcompensation");
			updateTotal(fieldValue);
			return fieldValue;
		}
	}
}
