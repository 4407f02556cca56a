package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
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

import lombok.Getter;
import lombok.Setter;

/**
 * A table model which displays the result of a query on the object space.
 * <ul>
 * <li>The columns are determined by the list of attribute names passed to the
 * constructor</li>
 * <li>The rows are <code>NamedObject</code>s</li>
 * </ul>
 * Subclasses can declare behavior by implementing the method
 * mustCreateWorkingRow, which determines when the working row should be added
 * to the query results.
 */
public class NamedObjectQueryModel extends QueryModel implements ChangeListener {

	/**
	 * Passes every argument to QueryModel unchanged; this constructor neither creates a working
	 * row nor runs the query.
	 */
	public NamedObjectQueryModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, String query, String nameRoot,
			String kind, String defaultCongruence, boolean autoAdd) {
		super(columnModel, manager, query, nameRoot, kind, defaultCongruence, autoAdd);
	}

	public NamedObjectQueryModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, String query, String nameRoot,
			String kind, boolean autoAdd) {
		super(columnModel, manager, query, nameRoot, kind, autoAdd);
	}

	public NamedObjectQueryModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, String query, String nameRoot,
			List<String> attrNames, List<Object> attrValues,
			String defaultCongruence, boolean autoAdd) {
		super(columnModel, manager, query, nameRoot, attrNames, attrValues, defaultCongruence, autoAdd);
	}

	/**
	 * Creates a NamedObjectQueryModel for the Versicherer query. Note that the
	 * query is not executed at this point - call doQuery to perform the query.
	 */
	public static NamedObjectQueryModel createVersichererModel(
			ObjectSpaceManager manager, PanelListColumnModel columnModel) {
		String lQuery = Queries.getVersichererQuery();
		String lRoot = Queries.getVersichererRoot();
		List<String> lAttrNames = Queries.getVersichererAttributeNames();
		List<Object> lAttrValues = Queries.getVersichererAttributeValues();
		NamedObjectQueryModel model = new NamedObjectQueryModel(columnModel, manager, lQuery, lRoot,
				lAttrNames, lAttrValues, null, true) {
			@Override
			public String getTableTitle() {
				// An empty table gets an empty title, so no heading is printed above it.
				if (!fRows.isEmpty()) {
					return TitlesMessages.getString("input.basic.insurances");
				}
				return "";
			}
		};
		// Creates the first working row before handing out the model, because mustCreateWorkingRow
		// reads fWorkingRow without a null check.
		model.createWorkingRow();
		return model;
	}

	/**
	 * Creates a NamedObjectQueryModel that displays a list of employers.
	 * Note that the query is not executed at
	 * this point - call doQuery to perform the query.
	 */
	public static NamedObjectQueryModel createArbeitgeberModel(
			ObjectSpaceManager manager, PanelListColumnModel columnModel) {
		String lQuery = Queries.getArbeitgeberQuery();
		String lRoot = Queries.getArbeitgeberRoot();
		List<String> lAttrNames = Queries.getArbeitgeberAttributeNames();
		List<Object> lAttrValues = Queries.getArbeitgeberAttributeValues();
		NamedObjectQueryModel model = new NamedObjectQueryModel(columnModel, manager, lQuery, lRoot,
				lAttrNames, lAttrValues, null, true) {
			@Override
			public String getTableTitle() {
				if (!fRows.isEmpty()) {
					return TitlesMessages.getString("input.basic.arbeitgeber");
				}
				return "";
			}
		};
		model.createWorkingRow();
		return model;
	}

	/**
	 * Creates a NamedObjectQueryModel for the Versicherter query. Note that
	 * the query is not executed at this point - call doQuery to perform the
	 * query.
	 */
	public static NamedObjectQueryModel createVersicherterModel(
			ObjectSpaceManager manager, PanelListColumnModel columnModel) {
		String lQuery = Queries.getVersicherterQuery();
		String lRoot = Queries.getVersicherterRoot();
		List<String> lAttrNames = Queries.getVersicherterAttributeNames();
		List<Object> lAttrValues = Queries.getVersicherterAttributeValues();
		NamedObjectQueryModel model = new NamedObjectQueryModel(columnModel, manager, lQuery, lRoot,
				lAttrNames, lAttrValues, null, true) {
			@Override
			public String getTableTitle() {
				if (!fRows.isEmpty()) {
					// Exactly one row uses the singular title; two or more use the plural.
					if (fRows.size() == 1) {
						return DialogMessages
								.getString("input.basic.liables.rtfTitle.single");
					} else {
						return DialogMessages
								.getString("input.basic.liables.rtfTitle.plural");
					}
				}
				return "";
			}
		};
		model.createWorkingRow();
		return model;
	}

	/**
	 * Registers <code>this</code> as listener on the previous working row, if
	 * there is one, and creates a new working row. The new working row is
	 * returned.
	 * @return the new working row
	 */
	@Override
	public NamedObject createWorkingRow() {
		// The outgoing working row gets this model as a listener, so its later edits raise
		// row-changed events if it shows up in fRows. stateChanged ignores it while it is not in
		// fRows.
		if (fWorkingRow != null) {
			fWorkingRow.addChangeListener(this);
		}
		// Falls back to the root "UNKNOWN" when no name root was given.
		String lNewName = fManager.createUniqueName(fNameRoot != null ? fNameRoot : "UNKNOWN");
		NamedObject lObject = new NamedObject(lNewName, fManager);
		updateObjectAttributes(lObject);
		if (fDefaultCongruence != null) {
			// The default congruence, when set, is always given the value 100.
			lObject.setCongruence(fDefaultCongruence, Integer.valueOf(100));
		}
		fWorkingRow = lObject;
		return lObject;
	}

	/**
	 * Perform the query on the object space and replace the content of this
	 * table model's row list with the result. Fires row removed and row added
	 * events.
	 */
	@Override
	public void doQuery() {
		// Without a query the rows stay as they are and no events are fired.
		if (fQuery == null) {
			return;
		}
		if (!fRows.isEmpty()) {
			// Detaches from the old rows first, so objects that are no longer listed stop
			// notifying this model.
			for (Enumeration<NamedObject> i = Collections.enumeration(fRows); i.hasMoreElements();) {
				NamedObject lRow = i.nextElement();
				lRow.removeChangeListener(this);
			}
			// Fired while fRows still holds the old rows, so the event range 0..size-1 matches
			// what listeners currently show.
			fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
		fRows = fManager.queryObjects(fQuery);
		if (!fRows.isEmpty()) {
			for (Enumeration<NamedObject> i = Collections.enumeration(fRows); i.hasMoreElements();) {
				NamedObject lRow = i.nextElement();
				lRow.addChangeListener(this);
			}
			fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
		}
	}

	/*
	 * Returns true if the "versgesellschaft", "verstname" or "bezeichnung"
	 * attribute of the working row has a non-null value.
	 * @return true if the current working row should be appended to any query results.
	 */
	@Override
	public boolean mustCreateWorkingRow() {
		// Requires a working row; a null fWorkingRow throws here.
		return (fWorkingRow.getAttribute("versgesellschaft") != null ||
				fWorkingRow.getAttribute("verstname") != null ||
				fWorkingRow.getAttribute("bezeichnung") != null);
	}

	/**
	 * Implements the ChangeListener interface, used to listen for
	 * updates to the values of row objects (i.e. the values of object
	 * attributes)
	 */
	@Override
	public void stateChanged(ChangeEvent ev) {
		// Uses equals-based lookup; changes from objects not in fRows, such as an unlisted working
		// row, are dropped.
		int lRowIndex = fRows.indexOf(ev.getSource());
		if (lRowIndex != -1) {
			fireRowChanged(new IFTableModelEvent(this, lRowIndex));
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
		ArrayList<RTFTableData> tablesList = new ArrayList<>();
		// The list always holds exactly one element, and it is null.
		tablesList.add(null);
		return tablesList;
	}

	@Override
	public List<Integer> getSpecialRows() {
		return new ArrayList<>();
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
	public List<Integer> getWideColumns() {
		return new ArrayList<>();
	}

	@Override
	public void setWideColumns(List<Integer> v) {
	}

	/**
	 * When non-null, getValue turns comment cells into numbered references and appends each text
	 * here as [number, text].
	 */
	@Setter
	@Getter
	private List<List<Object>> commentsVector;
	
	public boolean hasComments() {
		for (NamedObject no : fRows) {
			Object comment = no.getAttribute("comment");
			// Blank strings, non-strings and the placeholder "-" do not count as comments.
			if (comment instanceof String && !((String) comment).isBlank() && !"-".equals(comment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Starts at 1 and is only ever incremented, so numbering continues across every getValue call
	 * on this model.
	 */
	private int commentsCounter = 1;

	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		Object res = super.getValue(rowIndex, columnIndex);
		// Only the column named exactly "comment" is numbered.
		if (commentsVector != null && getAttributeName(columnIndex).equals("comment")) {
			if (res instanceof String && !((String) res).isBlank()) {
				ArrayList<Object> al = new ArrayList<Object>();
				al.add(commentsCounter);
				al.add(res);
				// the cell shows only the comment number, the text is collected in commentsVector
				String retVal = "{\\fs12 " + commentsCounter + ")}";
				// Every call numbers the cell again: reading one cell twice uses two numbers and
				// adds two entries. For example, the first comment "late" gives the cell "{\fs12
				// 1)}" and the entry [1, "late"], and the next comment gets 2.
				commentsCounter++;
				commentsVector.add(al);
				return retVal;
			} else {
				return "";
			}
		}
		return res;
	}
}
