/*
 * Lists person objects from an object-space query, keeping only results that have a "bezeichnung"
 * attribute, and creates NamedPerson working rows named from the name root. mustCreateWorkingRow
 * uses the same "bezeichnung" test, so a working row is appended only when it would also pass the
 * query filter. Most report hooks return fixed empty, zero or null values. When commentsVector is
 * set, getValue turns comment cells into running footnote numbers and collects their texts in that
 * list, so commentsCounter and commentsVector carry state across calls.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

import lombok.Getter;
import lombok.Setter;

public class PersonsListModel extends QueryModel {

	public PersonsListModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, String query, String nameRoot,
			List<String> attrNames, List<Object> attrValues, boolean autoAdd) {
		super(columnModel, manager, query, nameRoot, attrNames, attrValues, null, autoAdd);
	}

	public static PersonsListModel createVersorgtePersonenModel(
			ObjectSpaceManager manager, PanelListColumnModel columnModel) {
		String lRoot = null;
		List<String> lAttrNames = null;
		List<Object> lAttrValues = null;
		return new VersorgtePersonenModel(columnModel, manager, lRoot,
				lAttrNames, lAttrValues, false);
	}

	/**
	 * The title override reads tableTitle as a message key on every call rather than using it as
	 * literal text.
	 */
	public static PersonsListModel createVersorgtePersonenModel(
			ObjectSpaceManager manager, PanelListColumnModel columnModel,
			final String tableTitle) {
		String lRoot = null;
		List<String> lAttrNames = null;
		List<Object> lAttrValues = null;
		return new VersorgtePersonenModel(columnModel, manager, lRoot,
				lAttrNames, lAttrValues, false) {
			@Override
			public String getTableTitle() {
				return LeonardoMessages.getString(tableTitle);
			}
		};
	}

    @Override
    public NamedObject createWorkingRow() {
        // The unique name is built from fNameRoot as it stands, with no fallback when it is null.
        NamedPerson help = new NamedPerson(fManager.createUniqueName(this.fNameRoot), fManager);
        updateObjectAttributes(help);
        fWorkingRow = help;
        return help;
    }

    @Override
    public void doQuery() {
        if (fQuery == null) {
            return;
        }
        if (!fRows.isEmpty()) {
            // The removal event is fired with the indices of the old rows, before the list is
            // replaced.
            fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
        List<NamedObject> lResult = fManager.queryObjects(fQuery);
        // A new list is built instead of clearing the old one. Example: three results, one without
        // "bezeichnung", give two rows and an add event for rows 0 to 1.
        fRows = new ArrayList<>();
        for (Enumeration<NamedObject> i = Collections.enumeration(lResult); i.hasMoreElements();) {
            NamedObject lObject = i.nextElement();
            // ignore rows that have no bezeichnung
            if (lObject.getAttribute("bezeichnung") != null) {
                fRows.add(lObject);
            }
        }

        if (!fRows.isEmpty()) {
            fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
    }

	@Override
	public boolean mustCreateWorkingRow() {
		// fWorkingRow must already exist, since it is read without a null check.
		return this.fWorkingRow.getAttribute("bezeichnung") != null;
	}

	@Override
	public void setValue(int rowIndex, int colIndex, Object value) {
		super.setValue(rowIndex, colIndex, value);
		// The change event covers only the edited cell, row rowIndex and column colIndex, after
		// the superclass has stored the value.
		fireRowChanged(new IFTableModelEvent(this, rowIndex, rowIndex, colIndex));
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
		// The list holds exactly one entry, and that entry is null.
		ArrayList<RTFTableData> tablesList = new ArrayList<>();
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

	/**
	 * Events from row objects are ignored, so only edits made through setValue fire a row update.
	 */
	@Override
	public void stateChanged(ChangeEvent ev) {
	}

	@Override
	public List<Integer> getWideColumns() {
		return new ArrayList<>();
	}

	@Override
	public void setWideColumns(List<Integer> v) {
	}

	@Setter
	@Getter
	private List<List<Object>> commentsVector;

	/**
	 * A value counts as a comment only if it is a non-blank String other than "-": "  " and "-"
	 * are skipped, "x" returns true; with no rows the result is false.
	 */
	public boolean hasComments(String commentAttributeName) {
		for (NamedObject no : fRows) {
			Object comment = no.getAttribute(commentAttributeName);
			if (comment instanceof String && !((String) comment).isBlank() && !"-".equals(comment)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Numbering starts at 1 and is never reset here, so it keeps rising across every table read.
	 */
	private int commentsCounter = 1;

	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		Object res = super.getValue(rowIndex, columnIndex);
		// Any column whose attribute name starts with "comment" matches. Example: counter 3 and
		// text "late" add [3, "late"] to commentsVector and return an RTF group showing "3)" in a
		// small font; each read of the same cell takes a new number. Blank or non-String values
		// give "" and record nothing.
		if (commentsVector != null && getAttributeName(columnIndex).startsWith("comment")) {
			if (res instanceof String && !((String) res).isBlank()) {
				List<Object> al = new ArrayList<>();
				al.add(commentsCounter);
				al.add(res);
				// the cell shows only the comment number, the text is collected in commentsVector
				String retVal = "{\\fs12 " + commentsCounter + ")}";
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
