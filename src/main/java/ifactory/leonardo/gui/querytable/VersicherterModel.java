/*
 * Table models that show insured-party rows loaded from an object-space query, plus one extra
 * working row used to enter a new insured party. doQuery replaces the whole row list and fires a
 * removal event for the old range before an addition event for the new one. getValue reads plain
 * attributes, but resolves the liability reference to the insurer name of the referenced object.
 * getCell shows an infinity label in the insured-sum column when no sum is stored. The report
 * hooks return fixed empty or null values, so the table has no sub-tables, total row or extra
 * styling.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

/**
 * @Description Model to populate insured table
 * 
 */
public class VersicherterModel extends QueryModel {

	public VersicherterModel(PanelListColumnModel columnModel, ObjectSpaceManager manager, String query, String nameRoot, boolean autoAdd) {
		super(columnModel, manager, query, nameRoot, null, autoAdd);
	}

	/**
	 * Builds a NamedPerson under a fresh unique name from fNameRoot and stores it as fWorkingRow,
	 * which getValue reads for any row index at or past the end of fRows.
	 */
	public NamedObject createWorkingRow() {
		NamedPerson help = new NamedPerson(fManager.createUniqueName(fNameRoot), fManager);
		fWorkingRow = help;
		return help;
	}

	public Object getCell(int col,int row)
	{
		// A null insured sum or the marker "-1" means an unlimited sum, so the localized long
		// infinity label is shown instead of a number.
		Object value = super.getCell(col,row);
		if(getAttributeName(col).equals("verstsumme") && (value == null ||  value.equals("-1")))
			return LeonardoMessages.getString("sum.infinity.long");
		else
			return value;
	}
	/*
	 * updates the table contents
	 */
	public void doQuery() {
		// With no query there is nothing to load, so the current rows and listeners stay as they
		// are.
		if (fQuery == null) {
			return;
		}
		if (!fRows.isEmpty()) {
			// The removal event covers the old range 0..size-1 and must fire before fRows is
			// replaced, while listeners can still see the old size.
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() -1));
		}
		fRows = fManager.queryObjects(fQuery);

		if (!fRows.isEmpty()) {
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() -1));
		}
	}

	/**
	 * Row indexes below fRows.size() read a queried object; any larger index reads the working
	 * row.
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		
		String lAttrName = getAttributeName(columnIndex);

		if (lAttrName == null) {
			return null;
		}

		if (rowIndex < fRows.size()) {
			NamedObject lObject = fRows.get(rowIndex);
			// This attribute holds only the name of another object: it is looked up through the
			// manager, and that object's "versgesellschaft" value is shown instead of the raw
			// name.
			if(lAttrName.equals("versthaftpfl")) {
				try {
					Object lobj = lObject.getAttribute(lAttrName);
					if (lobj == null){
						return null;
					}
					NamedObject nobj =  fManager.findObject(lobj.toString());
					return nobj.getAttribute("versgesellschaft");
				}
				catch(ObjectNotDeclaredError e) {
					// An unresolvable name gives an empty cell instead of an error in the table.
					return null;
				}
			}
			
			return lObject.getAttribute(lAttrName);
		}
		else
			return fWorkingRow.getAttribute(lAttrName);
	}

	/**
	 * Says if a new working row is needed. This method is interisting when this
	 * table is used to enter data.
	 */
	public boolean mustCreateWorkingRow() {
		// Another working row is needed only once the current one has an insured name set.
		return (fWorkingRow.getAttribute("verstname") != null);
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public boolean rowHasSubTable(int row) {
		return false;
	}

	@Override
	public int getRTFSubTableColumnCount(int row) {
		return 0;
	}

	@Override
	public int getRTFSubTableRowCount(int row) {
		return 0;
	}

	@Override
	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		return "";
	}

	@Override
	public String getRTFAlternativeString() {
		return null;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}

	@Override
	public List<RTFTableData> getTablesList() {
		List<RTFTableData> tablesList = new ArrayList<RTFTableData>();
		// Holds exactly one entry, null, so a caller that walks this list sees one table with no
		// RTF data attached.
		tablesList.add(null);
		return tablesList;
	}

	@Override
	public List<Integer> getSpecialRows() {
		return new ArrayList<Integer>();
	}

	@Override
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}

	@Override
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}

	@Override
	public String getTableFootnote() {
		return null;
	}
	@Override
	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}

	@Override
	public void setVectorsSize(int size) {
		
	}
	@Override
	public void restoreWorkingRowAttributes() {
		
	}
	@Override
	public Object getCellTotal(int row) {
		return null;
	}
	@Override
	public String getRTFFooterValue(int col) {
		return null;
	}
	@Override
	public String getRTFRowHeader(int row) {
		return null;
	}
	/**
	 * There is no renderer for displaying rows.
	 * 
	 */
	@Override
	public JComponent getRowRenderer() {
		return null;
	}
	@Override
	public Object getSetTotal(int col) {
		return null;
	}
	@Override
	public String getTableTitle() {
		return "";
	}
	@Override
	public void stateChanged(ChangeEvent ev) {
		
	}
	public ArrayList<Integer> getWideColumns(){
		return new ArrayList<Integer>();
	}
	@Override
	public void setWideColumns(List<Integer> v) {
		
	}
	@Override
	public List<List<Object>> getCommentsVector() {
		return new ArrayList<List<Object>>();
	}
	/**
	 * Clears the insured sum of every row and reloads the table.
	 * 
	 */
	public void clearVersicherterSumme(){
		// Every queried row loses its "verstsumme" value, so getCell then shows the infinity label
		// for it; doQuery then fires remove and add events so the view redraws. Nothing happens
		// when there are no rows.
		if (!fRows.isEmpty()) {
			for(int i=0;i<fRows.size();i++){
				NamedObject lObject = fRows.get(i);
				lObject.setAttribute("verstsumme",null);
			}
			doQuery();
		}
		
	}
}
