/*
 * Builds, in the constructor, a fixed list of report rows for the table of past recourse values,
 * then serves them through getValue. The first row is a header; each of the seven insurer methods
 * reads one object's insurancepast, percentpast and pastvalue attributes for the given congruence
 * and appends a row only if hasValue accepts at least one of them. While doing so they accumulate
 * running totals in fields. addTotals must be called last because it reads the percent sum.
 * getValue formats amounts and the percentage by column, and hasData is true only when at least
 * one row follows the header.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Tabelle im Report (RTF). 
 */
public class IvPastRegressModel extends ifactory.leonardo.gui.querytable.PersonsListModel {
	/**
	 * Attribute names read per insurer, in the column order amount, percent, recourse value.
	 */
	private String[] lAttributes = new String[3];
	/**
	 * Rows of four cells each: label, amount, percent, recourse value; row 0 is the header.
	 */
	private List<List<Object>> data;
	/**
	 * Running sum of percentpast over all insurers, used in the total row's percent cell.
	 */
	private float lTotalPercent = Float.NaN;
	/**
	 * Running sums of pastvalue and insurancepast; they are updated even for insurers whose row is
	 * skipped.
	 */
	private double lTotalRegress = Double.NaN;
	private double lTotalAbs = Double.NaN;
	
	/**
	 * Row order here fixes the order of rows in the report: header, IV/AHV, UVG, UVGZ, MV, BV, KV,
	 * other, total.
	 */
	public IvPastRegressModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, String congruence) {
		super(columnModel, manager, null, null, null, null, false);
		lAttributes[0] = "insurancepast";
		lAttributes[1] = "percentpast";
		lAttributes[2] = "pastvalue";
		
		data = new ArrayList<List<Object>>();		
		addHeaderValues();		
		addIvValues(congruence);
		addUvgValues(congruence);
		addUvgzValues(congruence);
		addMvValues(congruence);
		addBvValues(congruence);
		addKvValues(congruence);
		addOtherInsurancesValues(congruence);
		// Runs last because it reads lTotalPercent after every insurer has added to it.
		addTotals(congruence);
	}
	
	private void addTotals(String congruence) {
		boolean hasValue = false;
		
		// The total row's recourse cell comes from the congruence's quota object, not from
		// lTotalRegress.
		Object lRegress = fManager.findObject(Queries.getQuotaName(congruence)).getAttribute("pastvalueregress", 
									   congruence);
		
		// The total row's amount cell comes from the regress object's past value, not from
		// lTotalAbs.
		Object lTotal = fManager.findObject("regress").getPastValue(congruence);
		
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(LeonardoMessages.getString("total"));
		
		if (hasValue(lTotal))
			hasValue = true;
		
		row.add(lTotal);
		// Percent cell of the total row is the accumulated sum; it alone does not make the total
		// row appear.
		row.add(new Float(lTotalPercent));
		
		if (hasValue(lRegress))
			hasValue = true;
		
		row.add(lRegress);
		// The total row is added only when the amount or recourse value passes hasValue.
		if (hasValue)
			data.add(row);
	}
	
	private void addOtherInsurancesValues(String congruence) {
		boolean hasValue = false;
		
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.weitere"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressother"));
		
		Object lValue = lObject.getAttribute(lAttributes[0], congruence);
		
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		
		// The cast requires each attribute value to be a Number or null; a string value would
		// throw here.
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], congruence); 
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		lTotalPercent = ag.leonardo.core.api.utils.MathUtils.addNumber(lTotalPercent, (Number)lValue);
		lValue = lObject.getAttribute(lAttributes[2], congruence); 
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		
		if (hasValue)
			data.add(row);
		
		// Accumulated after the row decision, so even a skipped insurer adds to lTotalRegress.
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
	}
	
	private void addKvValues(String congruence) {
		boolean hasValue = false;
		
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.kv"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regresskv"));
		
		Object lValue = lObject.getAttribute(lAttributes[0], congruence); 
		
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], congruence); 
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		lTotalPercent = ag.leonardo.core.api.utils.MathUtils.addNumber(lTotalPercent, (Number)lValue);
		lValue = lObject.getAttribute(lAttributes[2], congruence); 
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		
		if (hasValue)
			data.add(row);
		
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
	}
	
	private void addBvValues(String congruence) {
		boolean hasValue = false;
		
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.bv"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressbv"));
		
		Object lValue = lObject.getAttribute(lAttributes[0], 
											  congruence); 
		if (hasValue(lValue))
			hasValue = true;
		row.add(lValue);
		
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);

		lValue = lObject.getAttribute(lAttributes[1], congruence); 
		if (hasValue(lValue))
			hasValue = true;
		row.add(lValue);
		lTotalPercent = ag.leonardo.core.api.utils.MathUtils.addNumber(lTotalPercent, (Number)lValue);

		lValue = lObject.getAttribute(lAttributes[2], 
											   congruence); 
		if (hasValue(lValue))
			hasValue = true;
		row.add(lValue);
		
		if (hasValue)
			data.add(row);
		
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
	}
	
	private void addMvValues(String congruence) {
		boolean hasValue = false;
		
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.mv"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressmv"));
		
		Object lValue = lObject.getAttribute(lAttributes[0], 
											  congruence);
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], 
											   congruence);
		if (hasValue(lValue))
			hasValue = true;
		row.add(lValue);
		lTotalPercent = ag.leonardo.core.api.utils.MathUtils.addNumber(lTotalPercent, (Number)lValue);

		lValue = lObject.getAttribute(lAttributes[2],
											   congruence);
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		
		if (hasValue)
			data.add(row);
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
	}
	
	private void addUvgzValues(String congruence) {
		boolean hasValue = false;
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.uvgz"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressuvz"));
		
		Object lValue = lObject.getAttribute(lAttributes[0], 
				 							   congruence);
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], 
				 							   congruence);
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		
		lTotalPercent = ag.leonardo.core.api.utils.MathUtils.addNumber(lTotalPercent, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[2], 
											   congruence);
		if (hasValue(lValue))
			hasValue = true;
		
		row.add(lValue);
		
		if (hasValue)
			data.add(row);
		
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
	}
	
	private void addUvgValues(String congruence) {
		boolean hasValue = false;
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.uvg"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressuvg"));
		
		Object lValue = lObject.getAttribute(lAttributes[0], 
				 							   congruence);
		if (hasValue(lValue))
			hasValue = true;
		row.add(lValue);
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[1], 
				 							   congruence);
		if (hasValue(lValue))
			hasValue = true;
		row.add(lValue);
		lTotalPercent = ag.leonardo.core.api.utils.MathUtils.addNumber(lTotalPercent, (Number)lValue);
		
		lValue = lObject.getAttribute(lAttributes[2], 
											   congruence);
		if (hasValue(lValue))
			hasValue = true;
		row.add(lValue);
		// Unlike the other insurer methods, the total is updated before the row is added; the
		// result is the same.
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
		
		if (hasValue)
			data.add(row);
	}
	
	private void addIvValues(String congruence) {
		boolean hasValue = false;
		
		ArrayList<Object> row = new ArrayList<Object>();
		row.add(PrintMessages.getString("damage.ivahv"));
		
		NamedObject lObject = fManager.findObject(Names.getRegressPercentageID("regressiv"));
		
		Object lValue = lObject.getAttribute(lAttributes[0], 
											  congruence);
		if (hasValue(lValue))
			hasValue = true;
		row.add(lValue);
		lTotalAbs = IFMath.add(lTotalAbs, (Number)lValue);
					
		
		lValue = lObject.getAttribute(lAttributes[1], 
					   congruence);
		if (hasValue(lValue))
			hasValue = true;
		row.add(lValue);
		lTotalPercent = ag.leonardo.core.api.utils.MathUtils.addNumber(lTotalPercent, (Number)lValue);

		lValue = lObject.getAttribute(lAttributes[2], 
				   congruence);
		if (hasValue(lValue))
			hasValue = true;
		row.add(lValue);
		lTotalRegress = IFMath.add(lTotalRegress, (Number)lValue);
		
		if (hasValue)
			data.add(row);
	}
	
	private void addHeaderValues() {
		ArrayList<Object> row = new ArrayList<Object>();
		// The header label cell is blank so the header aligns with the labelled data rows below.
		row.add("");
		row.add(PrintMessages.getString("regress.anrechenbare.short"));
		row.add(PrintMessages.getString("regress.anteil"));
		row.add(PrintMessages.getString("regress.regressanteil"));
		data.add(row);
	}

/**
 * @see ifactory.leonardo.gui.querytable.PersonsListModel#createWorkingRow()
 */
public NamedObject createWorkingRow() {
	fWorkingRow = null;
	return null;
}
/**
 * @see ifactory.leonardo.gui.querytable.PersonsListModel#mustCreateWorkingRow()
 */
public boolean mustCreateWorkingRow() {
	return false;
}


public int getRTFRowCount() {
	// Includes the header row and the total row when present.
	return data.size();
}


public void doQuery() {
	// kein Query nötig
}

/**
 * @see ifactory.leonardo.gui.querytable.PersonsListModel#getValue(int, int)
 */
public Object getValue(int rowIndex, int columnIndex) {
	// An index past the last row throws from List.get, so callers must stay within getRTFRowCount.
	List<Object> row = data.get(rowIndex);
	Object value = row.get(columnIndex);
	// Header row and label column are returned unformatted.
	if (rowIndex == 0 || columnIndex == 0)
		return value;
	
	// Amount and recourse columns are formatted as whole numbers; the percent column is formatted
	// as a decimal.
	if (columnIndex == 1 || columnIndex == 3)
		return IFStringUtils.formatLong(value);
	else if (columnIndex == 2) 
		return IFStringUtils.formatDouble(value);
	
	// Column indexes above 3 give null.
	return null;	
}

/**
 * Die RTF - Überschrift:
 * 
 * @see ifactory.leonardo.gui.querytable.PersonsListModel#getTableTitle()
 */
public String getTableTitle() {
	return LeonardoMessages.getString("rtf.tabelle.bisheriger.regress");
}

/**
 * @see ifactory.leonardo.gui.querytable.PersonsListModel#isColorAllRows()
 */
public boolean isColorAllRows() {
	return false;
}

public boolean hasRTFTotalRow() {		
	return true;
}

public boolean hasData() {
	// Greater than 1 because the header row is always present; for example, header plus total row
	// alone already counts as data.
	return (data.size() > 1);
}

private boolean hasValue(Object value) {
	// Zero and NaN count as empty, as do null, "", "0" and "-"; for example, 0.0f and "0" both
	// give false while 12.5 gives true.
	if (value instanceof Number && (((Number)value).floatValue() == 0 || Float.isNaN(((Number)value).floatValue())))
		return false;
	
	return (value != null && !value.equals("") && !value.equals("0") && !value.equals("-"));
}
}
