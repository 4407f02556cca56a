/*
 * Presents the objects returned by a query on the object space manager as table rows of DatedFloat
 * values, plus one extra working row where a new object is entered. doQuery detaches this model
 * from the old rows, reruns the query, sorts the result and listens to the new rows. stateChanged
 * turns a change on a row, or on the working row, into a row-changed event at that row's index.
 * When commentsVector is set, getValue swaps each non-blank comment cell for a numbered footnote
 * marker and stores the text in that list. commentsCounter is shared by all such calls, so the
 * numbers keep rising.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.DatedFloat;
import ifactory.leonardo.model.NamedObject;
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
import javax.swing.event.ChangeListener;

import lombok.Setter;


public class DatedFloatQueryModel
    extends QueryModel
	implements ChangeListener {
	/**
	 * Holds pairs of footnote number and comment text, in the order getValue read them. While it
	 * is null, comment cells are returned unchanged and hasData treats them like any other cell.
	 */
	@Setter
    private List<List<Object>> commentsVector;
	
    /**
     * Next footnote number, starting at 1. It goes up by one for each non-blank comment cell that
     * getValue reads and is never reset here, so reading the same cell twice gives two markers and
     * two list entries.
     */
    private int commentsCounter = 1;

    public DatedFloatQueryModel(PanelListColumnModel inColumnModel, ObjectSpaceManager inManager,
                                String inQuery, String inNameRoot, String inKind,
                                String inDefaultCongruence, boolean inAutoAdd) {
        super(inColumnModel, inManager, inQuery, inNameRoot, inKind, inDefaultCongruence, inAutoAdd);
    }

    public DatedFloatQueryModel(PanelListColumnModel inColumnModel, ObjectSpaceManager inManager,
                                String inQuery, String inNameRoot, String inKind, boolean inAutoAdd) {
        super(inColumnModel, inManager, inQuery, inNameRoot, inKind, inAutoAdd);
    }

    public DatedFloatQueryModel(PanelListColumnModel inColumnModel, ObjectSpaceManager inManager,
                                String inQuery, String inNameRoot, List<String> inAttributeNames,
                                List<Object> inAttributeValues, String inDefaultCongruence, boolean inAutoAdd) {
        super(inColumnModel, inManager, inQuery, inNameRoot, inAttributeNames, inAttributeValues, inDefaultCongruence, inAutoAdd);
    }

    /**
     * Builds a new DatedFloat as the working row. Its name is made unique from the name root, or
     * from "UNKNOWN" when there is none. The model's attributes are copied onto it, and its
     * congruence is set to the default congruence, or to its own name, with the value 100. The
     * model registers as its listener so that edits reach stateChanged.
     */
    public NamedObject createWorkingRow() {

        String lNewName = fManager.createUniqueName(fNameRoot != null ? fNameRoot : "UNKNOWN");
        DatedFloat lFloat = new DatedFloat(lNewName, fManager);
        lFloat.objectSpaceChanged();

        updateObjectAttributes(lFloat);

        if (fDefaultCongruence != null) {
            lFloat.setCongruence(fDefaultCongruence, Integer.valueOf(100));
        } else {
            lFloat.setCongruence(lFloat.getName(), Integer.valueOf(100));
        }
        
        lFloat.addChangeListener(this);
        fWorkingRow = lFloat;

        return lFloat;
    }

    public void doQuery() {
        // Without a query there is nothing to load, and the current rows stay as they are.
        if (fQuery == null) return;

        // Listeners come off the old rows before fRows is replaced, so the old objects stop
        // calling stateChanged. The removal event for 0..size-1 is fired while the old size is
        // still known. The guard keeps an empty list from producing the range 0..-1.
        if (!fRows.isEmpty()) {
            for (Enumeration<NamedObject> i = Collections.<NamedObject>enumeration(fRows); i.hasMoreElements(); ) {
                NamedObject lRow = i.nextElement();
                lRow.removeChangeListener(this);
            }
            fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
        fRows = fManager.queryObjects(fQuery);

        // Row indices in every later event, and in stateChanged, refer to this sorted order and
        // not to the order the query returned.
        Collections.sort(fRows, new DatedFloatComparator());

        // The same emptiness guard applies here: with 4 results, listeners are added to all four
        // and a single event for rows 0..3 is fired.
        if (!fRows.isEmpty()) {
            for (Enumeration<NamedObject> i = Collections.<NamedObject>enumeration(fRows); i.hasMoreElements(); ) {
                NamedObject lRow = i.nextElement();
                lRow.addChangeListener(this);
            }
            fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));

        }
    }

    /**
     * Asks for a new working row only once the current one has a "bezeichnung" that is not null
     * and that isEmptyString does not judge empty.
     */
    public boolean mustCreateWorkingRow() {

        return fWorkingRow.getAttribute("bezeichnung") != null
            && !isEmptyString(fWorkingRow.getAttribute("bezeichnung"));

    }

    /**
     * indexOf finds the changed object among the queried rows. The working row is shown after all
     * of them, so with 3 queried rows its changes are reported at index 3. Events from any other
     * source are ignored.
     */
    public void stateChanged(ChangeEvent inEvent) {

        int rowIndex = fRows.indexOf(inEvent.getSource());
        if (rowIndex != -1) {
            fireRowChanged(new IFTableModelEvent(this, rowIndex));
        } else if (inEvent.getSource() == fWorkingRow) {
            fireRowChanged(new IFTableModelEvent(this, fRows.size()));
        }
    }

    public boolean isColorAllRows() {
        return false;
    }
    public boolean rowHasSubTable(int inRow) {
        return false;
    }
    public int getRTFSubTableColumnCount(int inRow) {
        return 0;
    }
    public int getRTFSubTableRowCount(int inRow) {
        return 0;
    }
    public String getRTFSubTableValue(int inRow, int inSubRow, int inCol) {
        return "";
    }
    
    /**
     * Gives "" when the table holds no content at all, and null otherwise.
     */
    public String getRTFAlternativeString() {
    	if (!hasData()) {
    		return "";
    	}

    	return null;
    }

	/**
	 * Goes through every cell using super.getValue, which skips the footnote override, so this
	 * check never moves commentsCounter or adds to commentsVector. When comments are collected, a
	 * comment cell that is not a non-blank String counts as empty. For example, a row whose
	 * comment is "  " and whose other cells are "" gives false. Any other value that is neither
	 * null nor "" counts as data.
	 */
	private boolean hasData() {
		int rows = this.getRowCount();
		int cols = this.getColumnCount();
		for (int i = 0; i < rows; i++) {
			for (int j = 0; j < cols; j++) {
				Object value = super.getValue(i, j);
				if (commentsVector != null && getAttributeName(j).equals("comment")
						&& !(value instanceof String string && !string.isBlank())) {
					value = "";
				}
				if (value != null && !value.equals("")) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}
  
    public List<RTFTableData> getTablesList() {
	return null;
    }
	
    /**
     * Returns a new, empty list on each call.
     */
    public List<Integer> getSpecialRows() {
	return new  ArrayList<Integer>();
    }

    public StackedFreeChartHandler getStackedFreeChartHandler() {
	return null;
    }

    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
	return null;
    }

    public String getTableFootnote()    {
	return null;
    }

    public boolean isNormalTextRTFAlternativeString()   {
	return false;
    }

    public void   setVectorsSize(int size) {}


    public void restoreWorkingRowAttributes() {}


    public Object getCellTotal(int x) { 
	return null; 
    }
	

    public String getRTFFooterValue(int col) { return null; }

    public String getRTFRowHeader(int row) {
	return null;
    }

    public JComponent getRowRenderer()   { return null; }


    public Object getSetTotal(int x) { return null; }
    
    public String getTableTitle() {
        return "";
    }

    

    public List<Integer> getWideColumns() {
        return new ArrayList<Integer>();
    }

    public void setWideColumns(List<Integer> v) {
    }

    public List<List<Object>> getCommentsVector() {
        return commentsVector;
    }

    
    /**
     * Looks only at the queried rows, not at the working row. A comment counts when it is a
     * non-blank String other than "-". getValue still numbers a "-" comment.
     */
    public boolean hasComments() {
    	
    	for (NamedObject no : fRows) {
    		Object comment = no.getAttribute("comment");
    		if (comment instanceof String string && !string.isBlank() && !"-".equals(comment)) {
    			return true;
    		}
    	}
    	
    	return false;
    }
    
    /**
     * When comments are collected and the column's attribute is "comment", a non-blank String is
     * swapped for a marker and recorded. For example, the first call on "late payment" returns the
     * marker for 1 and stores [1, "late payment"], and the next comment gets 2. Blank or
     * non-String comments come back as "". Other columns are returned unchanged.
     */
    public Object getValue(int rowIndex, int columnIndex) {

        Object res = super.getValue(rowIndex, columnIndex);

        if (commentsVector == null) {
            return res;
        }

        if (!getAttributeName(columnIndex).equals("comment")) {
            return res;
        }
        
        // Comments are collected separately and replaced by a numbered footnote marker
        if (res instanceof String string && !string.isBlank()) {

            List<Object> al = new ArrayList<Object>();
            al.add(Integer.valueOf(commentsCounter));
            al.add(res);

            // In RTF, \fs12 sets the font size in half-points, so the number and parenthesis are
            // printed at 6 points inside their own group.
            String retVal = "{\\fs12 " + commentsCounter + ")}";

            commentsCounter++;

            commentsVector.add(al);

            return retVal;

        } else {

            return "";
        }
    }

}
