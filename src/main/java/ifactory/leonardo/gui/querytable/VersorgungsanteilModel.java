/*
 * Table model for each supported person's share of support, with a trailing total row for reports.
 * The timeline constructor registers the model as a change listener on the timeline, and doQuery
 * registers it on every row it loads after removing it from the previous rows. stateChanged turns
 * a timeline event into a refresh of the whole "persanrech" column and a row event into a refresh
 * of that single row. The "persanrech" cells are not stored on the person: getValue and setValue
 * read and write them on the timeline under an attribute name derived from the person. There is no
 * working row, so the table only edits existing persons and the timeline.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.Attributes;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class VersorgungsanteilModel extends QueryModel implements ChangeListener {
	/**
	 * Receives the per-person "persanrech" values; set and listened to only by the timeline
	 * constructor.
	 */
	protected NamedObject fTimeline;
	/**
	 * Value of the timeline's "versorgungsanteil" attribute, shown in the total row. It is
	 * assigned only in the timeline constructor, so later timeline changes do not update it.
	 */
	private Object total; 

	public VersorgungsanteilModel(PanelListColumnModel columnModel) {
		super(columnModel);
	}

	public VersorgungsanteilModel(PanelListColumnModel columnModel,ObjectSpaceManager manager, NamedObject timeline) { 
		// The query here only has to be non-null so that doQuery runs; the rows themselves come
		// from queryVersorgtePersonen.
		this(columnModel,manager, Queries.getErfasstePersonenQuery(), (String) null, (ArrayList<String>) null,(ArrayList<Object>) null, false);
		fTimeline = timeline;
		fTimeline.addChangeListener(this);
		total = fTimeline.getAttribute("versorgungsanteil");
	}

	public VersorgungsanteilModel(PanelListColumnModel columnModel,ObjectSpaceManager manager, 
			String query, String nameRoot, String kind, String defaultCongruence, boolean autoAdd) {
		super(columnModel,manager, query, nameRoot, kind, defaultCongruence, autoAdd);
	}

	public VersorgungsanteilModel(PanelListColumnModel columnModel,ObjectSpaceManager manager, String query, String nameRoot, 
			String kind, boolean autoAdd) {
		super(columnModel,manager, query, nameRoot, kind, autoAdd);
	}

	public VersorgungsanteilModel(PanelListColumnModel columnModel,ObjectSpaceManager manager, String query, 
			String nameRoot, List<String> attrNames, List<Object> attrValues, String defaultCongruence,	boolean autoAdd) {
		super(columnModel,manager, query, nameRoot, attrNames, attrValues, defaultCongruence,autoAdd);
	}

	public VersorgungsanteilModel(PanelListColumnModel columnModel,ObjectSpaceManager manager, String query, 
			String nameRoot, List<String> attrNames, List<Object> attrValues, boolean autoAdd) {
		super(columnModel,manager, query, nameRoot, attrNames, attrValues, autoAdd);
	}

	// Do nothing here, as the Versorgungsanteil Table can not have a working Row. Only changes are made towards the timeLine.
	public NamedObject createWorkingRow() {
		fWorkingRow = null;
		return null;
	}

	public void doQuery() {
		if (fQuery == null) {
			return;
		}

		// remember to remove listeners
		if (!fRows.isEmpty()) {
			NamedObject lRow;
	        // Every old row stops notifying this model before the list is replaced, so replaced
	        // persons no longer trigger row events against the new indexes.
	        Enumeration<NamedObject> i = Collections.enumeration(fRows);
	        while (i.hasMoreElements()) {
	        	lRow = i.nextElement();
	        	lRow.removeChangeListener(this); 
	        } 
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() -1));
		}
		List<NamedPerson> persons;
		persons = fManager.queryVersorgtePersonen();
		// The list is copied, so later removals from fRows do not touch the list the manager
		// returned.
		fRows = new ArrayList<NamedObject>(persons);
		if (!fRows.isEmpty()) {
			// remember the result to be informed about changes
			NamedObject lRow;
	        Enumeration<NamedObject> i = Collections.enumeration(fRows);
	        while (i.hasMoreElements()) {
	        	lRow = i.nextElement();
	        	lRow.addChangeListener(this); 
	        }
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
	}

	public Object getValue(int rowIndex, int columnIndex) {
		// The index just past getRowCount() is the total row: column 0 shows the localized "total"
		// label and every other column shows the stored total.
		if (rowIndex == getRowCount()){
			if (columnIndex == 0){
				return LeonardoMessages.getString("total");
			} 
			return total;
		}
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName == null) {
			return null;
		}
		if (rowIndex < fRows.size()) {
			NamedObject lObject = fRows.get(rowIndex);
			// persanrech is stored in the timeline, so an exception
			// must be made
			if (lAttrName.equals("persanrech")) {
				// The person's share lives on the timeline, under the key that Attributes derives
				// from the person, not on the person object.
				return fTimeline.getAttribute(Attributes.getPersonalCongruenceAttribute(lObject));
			}
			return lObject.getAttribute(lAttrName);
		}
		return null;
	}

	public boolean mustCreateWorkingRow() {
		return false;
	}

	public void setValue(int rowIndex, int columnIndex, Object value) {
		String lAttrName = getAttributeName(columnIndex);

		if (lAttrName == null) {
			return;
		}

		if (rowIndex < fRows.size()) {
			NamedObject lObject = fRows.get(rowIndex);

			// persanrech is stored in the timeline, so an exception
			// must be made
			if (lAttrName.equals("persanrech")) {
				// Writing to the timeline is what a timeline change event reports; stateChanged
				// then refreshes the whole column and not just this cell.
				fTimeline.setAttribute(Attributes.getPersonalCongruenceAttribute(lObject), value);
			} else {
				lObject.setAttribute(lAttrName, value);
			}
		} 
	}

	public void stateChanged(ChangeEvent ev) {
		// The timeline is matched by reference. Any other source is treated as one of the row
		// objects.
		if (ev.getSource() == fTimeline) {
			if (fRows.isEmpty()) {
				return;
			}

			int lColIndex = getAttributeIndex("persanrech");
			// If the column model has no "persanrech" column, there is nothing to refresh.
			if (lColIndex == -1) {
				return;
			}

			fireRowChanged(new IFTableModelEvent(this,0, fRows.size() - 1,lColIndex));
		} else {
			// ev.getSource() is the changed row object
			int lRowIndex = fRows.indexOf(ev.getSource());
			if (lRowIndex != -1) {
				fireRowChanged(new IFTableModelEvent(this, lRowIndex));
			}
		}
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
	public int getRTFRowCount(){
		// One row is added to the base count for the total row that getValue serves at the index
		// past the data rows.
		return super.getRTFRowCount()+1;
	}

	@Override
	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		return "";
	}

	@Override
	public String getRTFAlternativeString() {
		// Returns an empty string when there is no total or when the total is zero, and null
		// otherwise. The total is cast to Float, so it must hold a Float.
		if(total == null)
			return "";
		if (((Float)total) == 0)
			return "";
		return null;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return true;
	}

	@Override
	public List<RTFTableData> getTablesList() {
		List<RTFTableData> tablesList = new ArrayList<RTFTableData>();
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
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler()
	{
		return null;
	}

	@Override
	public String getTableTitle() {
		return LeonardoMessages.getString("rtf.versorgungsanteile");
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
	public List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}
	@Override
	public void setWideColumns(List<Integer> v) {
		
	}
	@Override
	public List<List<Object>> getCommentsVector() {
		return new ArrayList<List<Object>>();
	}
}
