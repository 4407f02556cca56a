/*
 * Builds and edits a ten-column Swing table that works out, period by period, the Versorger and
 * Versorgte hours, their total, the Eigenversorgung share and the resulting Versorgungsleistungen.
 * fillDataFromPeriodsModel rebuilds every row from the two PeriodsTableModel instances held by the
 * BfsSakeHilfsrechner. It uses getOccupationTable to split the Versorger hours by a household
 * total and a children total. Only the Eigenversorgung column is editable, and an edit through
 * setValueAt rounds it, removes the saved per-year named vector and recomputes columns 6, 7 and 9
 * of that row. saveEigeneversorgungColumn writes from, to and Eigenversorgung of each row into
 * that named vector, and a later fill restores the values when the row count matches.
 */
package ag.leonardo.leonardo.bfssake;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class VersorgungsleistungenTableModel extends AbstractTableModel {
	
	public final static int FROM_INDEX = 0;
	public final static int TO_INDEX = 1;
	public final static int ZEITAUFWAND_VERSORGER_INDEX = 2;
	public final static int ZEITAUFWAND_VERSORGTE_INDEX = 3;
	public final static int ZEITAUFWAND_TOTAL_INDEX = 4;
	public final static int EIGENVERSORGUNG_INDEX = 5;
	public final static int ZEITAUFWAND_REDUZIERT_INDEX = 6;
	public final static int VERSORGUNGSLEISTUNGEN_INDEX = 7;
	public final static int KM_INDEX = 8;
	public final static int TOTAL_VERSORGUNGSLEISTUNGEN_INDEX = 9;
	
	private final static int NUM_OF_COLUMNS = 10;
	/**
	 * Each inner list is one row holding NUM_OF_COLUMNS cells in the order of the *_INDEX
	 * constants; fillDataFromPeriodsModel clears and refills the whole list.
	 */
	private transient List<List<Object>> rows = new ArrayList<>();
	private BfsSakeHilfsrechner rechner;
	/**
	 * Read once in the constructor, so the column 2 header keeps the sex seen at construction,
	 * while the column 3 header asks rechner for the partner sex on every call.
	 */
	private int harmedSex;

	public VersorgungsleistungenTableModel(BfsSakeHilfsrechner rechner) {
		super();
		this.rechner = rechner;
		harmedSex = rechner.getHarmedSex();
	}

	@Override
	public int getColumnCount() {
		return NUM_OF_COLUMNS;
	}
	
	@Override
	public int getRowCount() {
		return rows.size();
	}

	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		Object newValue = aValue;
		List<Object> row = rows.get(rowIndex);
		Object currentValue = row.get(columnIndex);
		// An unchanged value (both null, or equal) returns here, so the modified flag is set only
		// for a real change.
		if (currentValue == null) {
			if (newValue == null) return;
		}
		else
			if (currentValue.equals(newValue)) return;
		rechner.setModified(true);
		// Clearing the Eigenversorgung cell restores the computed default for that row instead of
		// storing null.
		if (newValue == null && columnIndex == EIGENVERSORGUNG_INDEX) {
			newValue = getSystemEigeneversorgung(rowIndex);
		}
		// Only a Float in the Eigenversorgung column is stored and recalculated here;
		// isCellEditable allows edits in no other column.
		if (newValue instanceof Float && columnIndex == EIGENVERSORGUNG_INDEX) {
			// Rounds to one decimal, for example 12.34 becomes round(123.4) = 123, then 12.3.
			newValue = Math.round(((Float)newValue) * 10)/10f;// round at one decimal
			row.set(columnIndex, newValue);
			/*
			 * Remove the "bfsEigeneversorgungColumn" namedVector to deactivate
			 * the namedVector records and prevent old data to be loaded into the 
			 * eigeneversorgungColumn as a default value.
			 */
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(rechner.getManager());
			// The manager's timestamp and changed info was captured above and is restored after
			// the removal. Once the vector is gone, a later fillDataFromPeriodsModel falls back to
			// the values held in the rows. If no vector exists for this year,
			// ObjectNotDeclaredError is ignored.
			try {
				NamedVector nv = (NamedVector)rechner.getManager().findObject("bfsEigeneversorgungColumn"+rechner.getSakeYear());
				rechner.addDeletedEigeneversorgungNamedVector(nv);
				rechner.getManager().removeObject("bfsEigeneversorgungColumn"+rechner.getSakeYear());
			} catch (ObjectNotDeclaredError ignore) {
			}
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(rechner.getManager(), timestampAndChangedInfo);
			fireTableCellUpdated(rowIndex, EIGENVERSORGUNG_INDEX);
			// recalculate the remaining columns which depend on this value
			Float eigeneversorgung = (Float)newValue;
			// Recomputes the dependent cells in the same order as fillDataFromPeriodsModel: with
			// total 40 and Eigenversorgung 25, Zeitaufwand reduziert is 40 - 10 = 30.0.
			Float total = (Float)row.get(ZEITAUFWAND_TOTAL_INDEX);
			Sake2010ValueInfo valVersorgte = (Sake2010ValueInfo)row.get(ZEITAUFWAND_VERSORGTE_INDEX);
			// calculate "Zeitaufwand reduziert" and round at one decimal
			float zeitaufwandReduziert = total - total*eigeneversorgung/100;
			zeitaufwandReduziert = Math.round(zeitaufwandReduziert*10)/10f;
			row.set(ZEITAUFWAND_REDUZIERT_INDEX, zeitaufwandReduziert);
			fireTableCellUpdated(rowIndex, ZEITAUFWAND_REDUZIERT_INDEX);
			// calculate "Versorgungsleistungen" and round at one decimal
			float versorgungsleistungen = zeitaufwandReduziert - (valVersorgte.isX() ? 0 : valVersorgte.getValue());
			versorgungsleistungen = Math.round(versorgungsleistungen*10)/10f;
			row.set(VERSORGUNGSLEISTUNGEN_INDEX, versorgungsleistungen);
			fireTableCellUpdated(rowIndex, VERSORGUNGSLEISTUNGEN_INDEX);
			// calculate "Total Versorgungsleistungen"
			float km = (float)row.get(KM_INDEX);
			float totalVersorgungsleistungen = versorgungsleistungen + km;
			row.set(TOTAL_VERSORGUNGSLEISTUNGEN_INDEX, totalVersorgungsleistungen);
			fireTableCellUpdated(rowIndex, TOTAL_VERSORGUNGSLEISTUNGEN_INDEX);
		}
	}
	/**
	 * Non manual version of the method setValueAt. Sets the value without
	 * recalculating the dependent columns.
	 */
	public void setRealValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Does not set rechner's modified flag, and it fires a whole-row update rather than a
		// single-cell one.
		List<Object> row = rows.get(rowIndex);
		row.set(columnIndex, aValue);
		fireTableRowsUpdated(rowIndex, rowIndex);
	}

	@Override
	public String getColumnName(int col) {
		String s;
		switch (col) {
			case 0:
				s = InputMessages.getString("bfs.table.von");
				break;
			case 1:
				s = InputMessages.getString("bfs.table.bis");
				break;
			case 2:
				// Column 2 header depends on the cached harmedSex, where 0 selects the first key.
				s = (harmedSex == 0 
						? LeonardoMessages.getString("bfs.zeitaufwantVersorger")
						: LeonardoMessages.getString("bfs.zeitaufwantVersorgerin")); 
				break;
			case 3:
				// Column 3 header uses the first key only when the partner sex is 1.
				s = (rechner.getPartnerSex() == 1
						? LeonardoMessages.getString("bfs.zeitaufwantVersorgte")
						: LeonardoMessages.getString("bfs.zeitaufwantVersorgter")); 
				break;
			case 4:
				s = LeonardoMessages.getString("bfs.zeitaufwantTotal");
				break;
			case 5:
				s = LeonardoMessages.getString("bfs.eigenversorgung");
				break;
			case 6:
				s = LeonardoMessages.getString("bfs.zeitaufwantReduziert");
				break;
			case 7:
				s = LeonardoMessages.getString("bfs.versorgungsleistungen");
				break;
			// Columns 7, 8 and 9 all return the same header text.
			case 8:
				s = LeonardoMessages.getString("bfs.versorgungsleistungen");
				break;
			case 9:
				s = LeonardoMessages.getString("bfs.versorgungsleistungen");
				break;
			default:
				s = "???";
				break;
		}
		return s;
	}
	@Override
	public Class<?> getColumnClass(int c) {
		Class<?> columnClass;
		switch (c) {
			case 0:
				columnClass = Date.class;
				break;
			case 1:
				columnClass = Date.class;
				break;
			case 2:
			case 3:
				// These cells actually hold Sake2010ValueInfo objects, which setValueAt casts to
				// that type.
				columnClass = ValueInfo.class;
				break;
			case 4:
			case 5:
			case 6:
			case 7:
			case 8:
			case 9:
				columnClass = Float.class;
				break;
			default:
				columnClass = null;
				break;
		}
		return columnClass;
	}
	@Override
	public Object getValueAt(int row, int col) {
		// Only the upper bound is checked; a negative row index still throws from List.get.
		if (row >= rows.size())
			return null;
		List<Object> rowData = rows.get(row);
		return rowData.get(col);
	}
	
	
	/**
	 * Non manual version of the method getValueAt, without the row range check.
	 */
	public Object getRealValueAt(int row, int col) {
		List<Object> rowData = rows.get(row);
		return rowData.get(col);
	}

	@Override
	public boolean isCellEditable(int row, int col) {
		return (col == EIGENVERSORGUNG_INDEX);
	}
	
	/**
	 * Rebuilds all rows from the Versorger and Versorgte period models and fires a full data
	 * change at the end. Eigenversorgung is taken first from the saved named vector, then from the
	 * current rows by index, and otherwise from the default formula.
	 */
	public void fillDataFromPeriodsModel() {
		PeriodsTableModel versorgerPeriodsTableModel = rechner.getVersorgerTableModel();
		PeriodsTableModel versorgtePeriodsTableModel = rechner.getVersorgteTableModel();
		// Row count comes from the Versorger model only; the Versorgte model is read at the same
		// index i.
		int rowCount = versorgerPeriodsTableModel.getRowCount();
		NamedVector eigeneversorgungColumn = null;
		List<Object> eigeneversorgungColumnValues = null;
		try {
			eigeneversorgungColumn = (NamedVector)rechner.getManager().findObject("bfsEigeneversorgungColumn"+rechner.getSakeYear());
			eigeneversorgungColumnValues = (List)eigeneversorgungColumn.getValue();
		} catch (ObjectNotDeclaredError e) {
			// no saved values
		}
		// Must run before rows.clear(), because it reads the Eigenversorgung values of the rows
		// that are about to be replaced.
		ArrayList<Float> currentEigeneversorgung = getCurrentEigeneversorgung();
		// Saved values are ignored whenever their count differs from the number of periods.
		if (eigeneversorgungColumnValues != null && eigeneversorgungColumnValues.size() != rowCount)
			eigeneversorgungColumnValues = null;
		rows.clear();
		for (int i=0; i<rowCount; i++) {
			ArrayList<Object> row = new ArrayList<>();
			// add 'from' and 'to' values
			for (int j=0; j<2; j++) {
				Object value = versorgerPeriodsTableModel.getRealValueAt(i, j);
				row.add(value);
			}
			// Versorger
			ValueInfo sakeValVersorger = versorgerPeriodsTableModel.getHoursValueForRow(i);
			Sake2010ValueInfo valVersorger = new Sake2010ValueInfo(sakeValVersorger.getValue());
			valVersorger.setSure(sakeValVersorger.isSure());
			valVersorger.setX(sakeValVersorger instanceof Sake2010ValueInfo && ((Sake2010ValueInfo)sakeValVersorger).isX());
			//  -> multiply the value above by the household total
			//     divided by (household total + children total)
			InvalidTableModel invalidTableModel = new InvalidTableModel(rechner);
			invalidTableModel.fillPartiallyDataFromPeriodsModel(versorgerPeriodsTableModel);
			ArrayList<Float> sakeTotals =getOccupationTable(invalidTableModel, i, rechner.getHarmedSex());
			float valVersorgerVal = (valVersorger.getValue()==null ? 0 : valVersorger.getValue().floatValue());
			// Splits the Versorger hours by household total (index 0) and children total (index
			// 1). For example, 30 hours with totals 20 and 10 give val = 30*20/30 = 20.0 and km =
			// 10.0. If both totals are 0, the float division yields NaN.
			float val = valVersorgerVal * sakeTotals.get(0) / (sakeTotals.get(0) + sakeTotals.get(1));
			float km = valVersorgerVal * sakeTotals.get(1) / (sakeTotals.get(0) + sakeTotals.get(1));
			km = (float)roundValue(km, 10);
			val = (float)roundValue(val, 10);
			valVersorger.setValue(val);
			row.add(valVersorger);
			// Versorgte
			ValueInfo sakeValVersorgte = versorgtePeriodsTableModel.getHoursValueForRow(i);
			Sake2010ValueInfo valVersorgte =new Sake2010ValueInfo(sakeValVersorgte.getValue());
			valVersorgte.setSure(sakeValVersorgte.isSure());
			valVersorgte.setX(sakeValVersorgte instanceof Sake2010ValueInfo && ((Sake2010ValueInfo)sakeValVersorgte).isX());
			//  -> multiply the value above by the household total of the
			//     other sex divided by (household total + children total)
			invalidTableModel = new InvalidTableModel(rechner);
			invalidTableModel.fillPartiallyDataFromPeriodsModel(versorgtePeriodsTableModel);
			// The Versorgte totals are looked up for the other sex than the harmed person.
			int sex = (rechner.getHarmedSex()==0 ? 1 : 0);
			sakeTotals =getOccupationTable(invalidTableModel, i, sex);
			float valVersorgteVal = (valVersorgte.getValue()==null ? 0 : valVersorgte.getValue().floatValue());
			// Only the household share of the Versorgte hours is kept; their children share is not
			// stored anywhere.
			val = valVersorgteVal * sakeTotals.get(0) / (sakeTotals.get(0) + sakeTotals.get(1));
			val = (float)roundValue(val, 10);
			valVersorgte.setValue(val);
			row.add(valVersorgte);
			// Total
			Float total = 0f;
			// Cells marked X contribute nothing to the total; the Versorgte value is added through
			// MathUtils.addFloat.
			if (valVersorger != null && !valVersorger.isX())
				total = valVersorger.getValue();
			if (valVersorgte != null && !valVersorgte.isX()) {
				total = MathUtils.addFloat(total, valVersorgte.getValue());
			}
			row.add(total);
			Date von = (Date)versorgerPeriodsTableModel.getRealValueAt(i, 0);
			// Children are counted on the period's start date only.
			List<NamedPerson> children = rechner.getVersorgteChildrenOnDate(von);
			// Eigenversorgung
			// calculate the default eigeneversorgung and round at one decimal
			int numOfPersons = 2 + children.size();
			// Default Eigenversorgung is half of an equal share among 2 adults plus children. With
			// one child that is 100/3/2 = 16.666…, which rounds to 16.7; with none it is 25.0.
			float eigeneversorgung = (100f / numOfPersons) / 2;
			eigeneversorgung = Math.round(eigeneversorgung*10)/10f;
			if (eigeneversorgungColumnValues != null) {
				Date bis = (Date)versorgerPeriodsTableModel.getRealValueAt(i, 1);
				Float value = extractSavedValue(von, bis, eigeneversorgungColumnValues);
				if (value != null)
					eigeneversorgung = Math.round(value*10)/10f;
			}
			else {
				if (currentEigeneversorgung.size() > i) {
					Float value = currentEigeneversorgung.get(i);
					if (value != null)
						eigeneversorgung = Math.round(value*10)/10f;
				}
			}
			row.add(eigeneversorgung);
			// Zeitaufwand reduziert
			// calculate "Zeitaufwand reduziert" and round at one decimal
			float zeitaufwandReduziert = total - total*eigeneversorgung/100;
			zeitaufwandReduziert = Math.round(zeitaufwandReduziert*10)/10f;
			row.add(zeitaufwandReduziert);
			// Versorgungsleistungen
			float versorgungsleistungen = zeitaufwandReduziert - (valVersorgte==null || valVersorgte.isX() ? 0 : valVersorgte.getValue().floatValue());
			versorgungsleistungen = Math.round(versorgungsleistungen*10)/10f;
			row.add(versorgungsleistungen);
			// Km
			row.add(km);
			// Total Versorgungsleistungen
			float totalVersorgungsleistungen = versorgungsleistungen + km;
			row.add(totalVersorgungsleistungen);
			// Finish
			rows.add(row);
		}
		fireTableDataChanged();
	}

	/**
	 * Collects the Eigenversorgung cell of each existing row by index, including nulls, so
	 * fillDataFromPeriodsModel can carry edits over when no saved vector applies.
	 */
	private ArrayList<Float> getCurrentEigeneversorgung() {
		ArrayList<Float> al = new ArrayList<>();
		for (int i=0; i<rows.size(); i++) {
			al.add((Float)getValueAt(i, EIGENVERSORGUNG_INDEX));
		}
		return al;
	}

	/**
	 * Resets each row to the default formula through setRealValueAt, so columns 6, 7 and 9 are not
	 * recomputed and the modified flag is not set.
	 */
	public void setDefaultEigenversorgung() {
		for (int i=0; i<rows.size(); i++) {
			// calculate the default eigeneversorgung and round at one decimal
			Date von = (Date)getRealValueAt(i, 0);
			List<NamedPerson> children = rechner.getVersorgteChildrenOnDate(von);
			int numOfPersons = 2 + children.size();
			float eigeneversorgung = (100f / numOfPersons) / 2;
			eigeneversorgung = Math.round(eigeneversorgung*10)/10f;
			setRealValueAt(eigeneversorgung, i, EIGENVERSORGUNG_INDEX);
		}
	}

	@SuppressWarnings("unchecked")
	private Float extractSavedValue(Date von, Date bis,
			List<Object> eigeneversorgungColumnValues) {
		for (Object obj : eigeneversorgungColumnValues) {
			List<Object> row = (List<Object>)obj;
			// Each saved entry is a list of from, to and value; the first entry whose two dates
			// both equal the period wins, and null means no match.
			if (row.get(0).equals(von) && row.get(1).equals(bis))
				return (Float)row.get(2);
		}
		return null;
	}

	/**
	 * Saves the Eigenversorgung column values in the namedvector named
	 * "bfsEigeneversorgungColumn" in order to be remembered from now on.
	 */
	public void saveEigeneversorgungColumn() {
		// The vector name carries the SAKE year, so each year keeps its own saved column.
		NamedVector eigeneVersorgungColumn = rechner.getNamedVector("bfsEigeneversorgungColumn"+rechner.getSakeYear());
		fillNamedVector(eigeneVersorgungColumn, EIGENVERSORGUNG_INDEX);
	}

	private void fillNamedVector(NamedVector namedVector, int columnIndex) {
		List<Object> value = new ArrayList<>();
		for (int i=0; i<rows.size(); i++) {
			List<Object> values = new ArrayList<>();
			values.add(getRealValueAt(i, 0));
			values.add(getRealValueAt(i, 1));
			Float val = (Float)getRealValueAt(i, columnIndex);
			// A null cell is saved as 0, and extractSavedValue will then restore it as 0.0.
			if (val == null)
				val = 0f;
			values.add(val);
			value.add(values);
		}
		namedVector.setValue(value);
	}

	// TODO: duplicate code
	public Float getSystemEigeneversorgung(int row) {
		// calculate the default eigeneversorgung and round at one decimal
		Date von = (Date)getRealValueAt(row, 0);
		List<NamedPerson> children = rechner.getVersorgteChildrenOnDate(von);
		int numOfPersons = 2 + children.size();
		// Same formula as the default in fillDataFromPeriodsModel, for example 2 children give
		// 100/4/2 = 12.5.
		float eigeneversorgung = (100f / numOfPersons) / 2;
		eigeneversorgung = Math.round(eigeneversorgung*10)/10f;
		return eigeneversorgung;
	}
	
    /**
     * Builds an Hr2TableModel of occupation rows for one period and returns a two-element list:
     * the household total rounded to two decimals (which may be null) and the children total (0
     * when no children total row exists).
     */
    private ArrayList<Float> getOccupationTable(InvalidTableModel invalidTableModel, int row, int sex) {
    	Hr2TableModel model = new Hr2TableModel(rechner);
        String type = (String)invalidTableModel.getValueAt(row, 2);
        String typeStr = InputMessages.getString("sake.table.typ");
        // Strips the localized type label plus one following character from the cell text, leaving
        // the type key that getOccupations expects.
        type = type.substring(typeStr.length()+1);
        String harmedStr = (String)invalidTableModel.getRealValueAt(row, 3);
        String childrenStr = (String)invalidTableModel.getRealValueAt(row, 4);
        String incomePercStr =(String)invalidTableModel.getRealValueAt(row, 5);
        int col = StundenansatzCommons.getColumnFromIncomePercentage(incomePercStr);
        // The age string is the harmed person's entry when non-empty, otherwise the children
        // entry.
        String ages = getAgesStr(harmedStr, childrenStr);
        BfsTableHandler bfsTableHandler = rechner.getBfsTableHandler();
        String occupationPrefix = getOccupationPrefixStr(bfsTableHandler);
        List<List<Object>> al = bfsTableHandler.getOccupations(type, ages, sex, Boolean.TRUE, col);
    	int size = al == null ? 0 : al.size();
    	for (int i=0; i<size; i++) {
    		List<Object> rowData = al.get(i);
    		// In this first list, the prefixed string is used both as the row label and for the
    		// saved-hours and invalidity lookups.
    		String occupationStr = occupationPrefix + rowData.getFirst();
			Date from = (Date)invalidTableModel.getValueAt(row, 0);
			Date to = (Date)invalidTableModel.getValueAt(row, 1);
			Float hoursPerWeek = rechner.getSavedHoursPerWeek(from, to, InputMessages.getString(occupationStr));
			if (hoursPerWeek == null)
				hoursPerWeek = ((ValueInfo)rowData.get(1)).getValue();
			Float invalidityPercent = getInvalidityPercent(occupationStr, from, to);
    		model.addRow(occupationStr, (ValueInfo)rowData.get(1), hoursPerWeek, invalidityPercent);
    	}
    	al = bfsTableHandler.getOccupations(type, ages, sex, Boolean.FALSE, col);
    	// A household total row is added only when the second list has entries; if it does not,
    	// addTotalRow below supplies the total row instead.
    	if (al != null && !al.isEmpty())
    		model.addHouseHoldTotalRow();
        size = al == null ? 0 : al.size();
    	for (int i=0; i<size; i++) {
    		List<Object> rowData = al.get(i);
    		// In this second list, the saved-value lookups use the unprefixed key, while the row
    		// label gets the prefix.
    		String occupationStr = (String)rowData.getFirst();
    		Date from = (Date)invalidTableModel.getValueAt(row, 0);
			Date to = (Date)invalidTableModel.getValueAt(row, 1);
			Float hoursPerWeek = getHoursPerWeek(rowData, occupationStr, from, to);
			Float invalidityPercent = rechner.getSavedInvalidityPercent(from, to, InputMessages.getString(occupationStr));
			if (invalidityPercent == null) {
				invalidityPercent = rechner.getOccupationValue(InputMessages.getString(occupationStr));
			}
    		model.addRow(occupationPrefix + occupationStr, (ValueInfo)rowData.get(1), hoursPerWeek, invalidityPercent);
    	}
    	if (al != null && !al.isEmpty())
    		model.addChildrenTotalRow();
    	if (model.getHouseholdTotalRowIndex() == -1)
    		model.addTotalRow();
    	// read the household and children totals from the second column
    	Float hhTotal = ((ValueInfo)model.getValueAt(model.getHouseholdTotalRowIndex(), 1)).getValue();
    	if (hhTotal != null)
    		hhTotal = (float)roundValue(hhTotal, 100);
    	Float childrenTotal = 0.f;
    	if (model.getChildrenTotalRowIndex() != -1) {
    		childrenTotal = ((ValueInfo)model.getValueAt(model.getChildrenTotalRowIndex(), 1)).getValue();
    		childrenTotal = (float)roundValue(childrenTotal, 100);
    	}
    	ArrayList<Float> retVal = new ArrayList<>();
    	retVal.add(hhTotal);
    	retVal.add(childrenTotal);
    	return retVal;
	}

	/**
	 * Prefers hours saved for this period and occupation, otherwise the value in the second column
	 * of the BFS table row.
	 */
	private Float getHoursPerWeek(List<Object> rowData, String occupationStr,
			Date from, Date to) {
		Float hoursPerWeek = rechner.getSavedHoursPerWeek(from, to, InputMessages.getString(occupationStr));
		if (hoursPerWeek == null)
			hoursPerWeek = ((ValueInfo)rowData.get(1)).getValue();
		return hoursPerWeek;
	}

	/**
	 * Prefers a saved invalidity percent for the period, otherwise the occupation value from
	 * rechner.
	 */
	private Float getInvalidityPercent(String occupationStr, Date from, Date to) {
		Float invalidityPercent = rechner.getSavedInvalidityPercent(from, to, InputMessages.getString(occupationStr));
		if (invalidityPercent == null)
			invalidityPercent = rechner.getOccupationValue(InputMessages.getString(occupationStr));
		return invalidityPercent;
	}

	private String getOccupationPrefixStr(BfsTableHandler bfsTableHandler) {
		// Each later check overrides the earlier ones, so a handler that is an instance of
		// BfsTableHandler2024 gets "sake2024" even if it is also a 2020 handler. A handler of none
		// of these types gets an empty prefix.
		String sake2010OrEmpty = bfsTableHandler instanceof BfsTableHandler2010 ? "sake2010" : "";
		String sake2013OrLower = bfsTableHandler instanceof BfsTableHandler2013 ? "sake2013" : sake2010OrEmpty;
		String sake2016OrLower = bfsTableHandler instanceof BfsTableHandler2016 ? "sake2016" : sake2013OrLower;
		String sake2020OrLower = bfsTableHandler instanceof BfsTableHandler2020 ? "sake2020" : sake2016OrLower;
		String prefix = bfsTableHandler instanceof BfsTableHandler2024 ? "sake2024" : sake2020OrLower;
		return prefix;
	}

	private String getAgesStr(String harmedStr, String childrenStr) {
		String ages = "";
        if (harmedStr != null && !harmedStr.isEmpty())
        	ages = harmedStr;
        else
            if (childrenStr != null && !childrenStr.isEmpty())
            	ages = childrenStr;
		return ages;
	}

	/**
	 * Rounds to 1/precision, for example roundValue(1.234, 10) = round(12.34)/10 = 1.2.
	 */
	private double roundValue(double value, int precision) {
		return (double)Math.round(value*precision)/(double)precision;
	}

}
