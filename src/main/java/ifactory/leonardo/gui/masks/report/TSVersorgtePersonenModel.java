/*
 * Table model with one row per person returned by the manager's queryVersorgtePersonen, and nine
 * columns computed from per-person values of named objects that the ObjectSpaceManager holds.
 * doQuery must run to fill fRows. It replaces the whole list and fires a remove event, then an add
 * event, so listeners see the old rows leave before the new ones arrive. getValue does not cache
 * anything: each cell looks up its named objects and reads getPersonalValue using the row's name,
 * so it shows the manager's state at the time it is read. Editing and working rows are switched
 * off, and the printing hooks return neutral values.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.QueryModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

// Mascherina Report / Tabelle Anteil Versorgungsrente geschädigter Personen / Tabelle 
public class TSVersorgtePersonenModel extends QueryModel {
	// --- CONSTRUCTOR
	public TSVersorgtePersonenModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager) {
		super(columnModel, manager, null, null, null, false);
	}
	// --- PUBLIC METHODS creazione working row
	public NamedObject createWorkingRow() {
		// Clears any previous working row and returns null; together with mustCreateWorkingRow
		// returning false, this model never supplies a working row.
		fWorkingRow = null;
		return null;
	}

	public void doQuery() {
		// The remove event covers the old index range before fRows is replaced, for example 3 old
		// rows fire 0 to 2; an empty list fires nothing, which avoids an invalid 0 to -1 range.
		if (!fRows.isEmpty())
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
		List<NamedPerson> persons = fManager.queryVersorgtePersonen();
		// Copies the people into a new ArrayList, so later changes to fRows do not touch the
		// manager's returned list.
		fRows = new ArrayList<>(persons);
		if (!fRows.isEmpty())
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
	}

	// Ottengo il numero delle colonne
	public int getColumnCount() {
		// Must match the cases 0 to 8 handled in getValue and in the row panel's setValue.
		return 9;
	}

	public Object getValue(int rowIndex, int columnIndex) {
		// A row index out of range returns null instead of throwing.
		if (rowIndex >= 0 && rowIndex < fRows.size()) {
			NamedObject lObject = fRows.get(rowIndex);
			// The row object's name is the key passed to getPersonalValue for every numeric
			// column.
			String lPerson = lObject.getName();
			float lFloatVal;
			// Selezione colonna
			switch (columnIndex) {
			case 0:
				return lObject.getAttribute("bezeichnung");
			case 1:
				// Direct amount: wvwabzugdirect plus the direct genugtuung value for this person.
				lFloatVal = MathUtils.addFloat(fManager.findObject(
						"wvwabzugdirect").getPersonalValue(lPerson),
						fManager.findObject(
								Queries.getQuotedDirectName("genugtuung"))
								.getPersonalValue(lPerson));
				break;
			case 2:
				lFloatVal = fManager.findObject("akonto").getPersonalValue(
						lPerson);
				break;
			case 3:
				// Recomputes the column 1 sum and subtracts akonto, so this column equals column 1
				// minus column 2; for example 1000 + 200 - 300 gives 900.
				lFloatVal = MathUtils.subtractFloat(MathUtils.addFloat(
						fManager.findObject("wvwabzugdirect")
								.getPersonalValue(lPerson), fManager.findObject(
								Queries.getQuotedDirectName("genugtuung"))
								.getPersonalValue(lPerson)), fManager
						.findObject("akonto").getPersonalValue(lPerson));
				break;
			case 4:
				lFloatVal = MathUtils.addFloat(fManager.findObject(
						"wvwabzugregress").getPersonalValue(lPerson),
						fManager.findObject(
								Queries.getQuotedRegressName("genugtuung"))
								.getPersonalValue(lPerson));
				break;
			case 5:
				lFloatVal = MathUtils.addFloat(fManager.findObject(
						"wvwabzugtotal").getPersonalValue(lPerson),
						fManager.findObject(
								Queries.getQuotedTotalName("genugtuung"))
								.getPersonalValue(lPerson));
				break;
			case 6:
				// Returns a Boolean, not a Float. Only the row named partner can give true, and
				// only when the abzug attribute of wvwabzugtotal is non-null and nonzero; an abzug
				// of 0.0 gives false.
				if (!"partner".equals(lPerson))
					return Boolean.FALSE;
				Number lWVW = (Number) fManager.findObject("wvwabzugtotal")
						.getAttribute("abzug");
				if (lWVW == null)
					return Boolean.FALSE;
				return lWVW.floatValue() != 0.0f;
			case 7:
				lFloatVal = fManager.findObject("damage").getPersonalValue(
						lPerson);
				break;
			case 8:
				lFloatVal = fManager.findObject("regress").getPersonalValue(
						lPerson, "damagenone");
				break;
			default:
				// A column outside 0 to 8 gives null.
				return null;
			}
			// Ritorno il valore come Float
			return MathUtils.newFloat(lFloatVal);
		}
		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	/**
	 * Removals and cell edits are ignored, so the table is read-only.
	 */
	public void removeRow(int row) {

	}

	public void setValue(int rowIndex, int columnIndex, Object value) {

	}

	// --- PRINTING METHODS
	// Stampa
	public boolean isColorAllRows() {

		return false;
	}

	/**
	 * No row has a sub table, so the sub-table size hooks below report 0 and the value hook
	 * returns empty text.
	 */
	public boolean rowHasSubTable(int row) {

		return false;
	}

	public int getRTFSubTableColumnCount(int row) {

		return 0;
	}

	public int getRTFSubTableRowCount(int row) {

		return 0;
	}

	public String getRTFSubTableValue(int row, int subRow, int subCol) {

		return "";
	}

	public boolean isNormalTextRTFAlternativeString() {

		return false;
	}

	public String getRTFAlternativeString() {
		return null;
	}

	public boolean hasRTFTotalRow() {

		return false;
	}

	public void setVectorsSize(int i) {

	}

	public List<RTFTableData> getTablesList() {
		return null;
	}

	public void restoreWorkingRowAttributes() {

	}

	public Object getCellTotal(int colIndex) {
		return null;
	}

	public String getRTFFooterValue(int colIndex) {
		return null;
	}

	public String getRTFRowHeader(int row) {
		return null;
	}

	public javax.swing.JComponent getRowRenderer() {
		return null;
	}

	public Object getSetTotal(int col) {
		return null;

	}

	// titolo tabella
	public String getTableTitle() {
		return "";
	}

	/**
	 * Each call returns a new empty list, so a caller that adds to it does not change the model.
	 */
	public List<Integer> getSpecialRows() {

		return new ArrayList<Integer>();

	}

	// Grafici
	@Override
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}

	public void stateChanged(javax.swing.event.ChangeEvent ev) {

	}

	public String getTableFootnote() {
		return null;
	}

	public java.util.List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}

	/**
	 * The argument is ignored, so getWideColumns keeps returning an empty list.
	 */
	public void setWideColumns(List<Integer> wideColumns) {
	}
	
	public List<List<Object>> getCommentsVector(){
		return new ArrayList<List<Object>>();
	}
}
