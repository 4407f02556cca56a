/*
 * Table model for lawyer expense entries from the lawyer-expense query. Rows are stamped with kind
 * "auslagen" and congruence "lawyercosts", and a working row is committed once its "bezeichnung"
 * is set. When a comments list is set, non-empty comment cells are read back as numbered footnote
 * markers.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

public class AnwaltsKostenModel extends FloatQueryModel {

	@Setter
	private List<List<Object>> commentsVector;

	/**
	 * Next footnote number, starting at 1. It is only incremented in this class.
	 */
	private int commentsCounter = 1;

	public AnwaltsKostenModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, boolean autoAdd) {
		super(columnModel, manager, Queries.getAnwaltsKostenAuslagenQuery(),
				"lawyercosts", null, autoAdd);
		ArrayList<String> lAttrNames = new ArrayList<String>();
		lAttrNames.add("kind");
		lAttrNames.add("congruence");
		ArrayList<Object> lAttrValues = new ArrayList<Object>();
		lAttrValues.add("auslagen");
		lAttrValues.add("lawyercosts");
		setObjectAttributes(lAttrNames, lAttrValues);
	}
	/**
	 * @see com.calbetra.swing.table.IFTableModel#getSetTotal(int)
	 */
	public Object getSetTotal(int col) {
		// The column argument is ignored, and the value of the manager's "lawyerauslagen" object
		// is always shown.
		return IFStringUtils.formatLong(fManager.findObject("lawyerauslagen")
				.getValue());
	}
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#mustCreateWorkingRow()
	 */
	public boolean mustCreateWorkingRow() {
		return fWorkingRow.getAttribute("bezeichnung") != null;
	}

	public boolean hasComments() {
		for (NamedObject no : this.fRows) {
			Object comment = no.getAttribute("comment");
			if(comment instanceof String) {
				if(!((String)comment).isBlank()) {
					return true;
				}
			}
		}
		return false;
	}

	@Override
	public List<List<Object>> getCommentsVector() {
		return this.commentsVector;
	}

	@Override
	public Object getValue(int rowIndex, int columnIndex) {
		Object value = super.getValue(rowIndex, columnIndex);
		if(this.commentsVector != null && this.getAttributeName(columnIndex).equals("comment")) {
			// Every read of a non-blank comment records a [number, text] pair and returns the RTF
			// marker. Example: counter 2 gives "{\fs12 2)}" and leaves the counter at 3. Blank or
			// non-string values become "".
			if(value instanceof String && !((String)value).isBlank()) {
				ArrayList<Object> al = new ArrayList<>();
				al.add(Integer.valueOf(this.commentsCounter));
				al.add(value);
				String retVal = "{\\fs12 "+ this.commentsCounter + ")}";
				this.commentsCounter++;
				this.commentsVector.add(al);
				return retVal;
			} else {
				return "";
			}
		}
		return value;
	}
}
