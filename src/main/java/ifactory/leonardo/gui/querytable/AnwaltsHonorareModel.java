/*
 * Table model for lawyer fee entries from the lawyer-fee query. Each row is a NamedHonorar stamped
 * with kind "honorar" and congruence "lawyercosts". When auto-add is on, a blank working row sits
 * after the committed rows. Setting its "taetigkeit" registers it with the manager, appends it to
 * the rows and creates a fresh working row. Overridden attribute values are drawn in red. When a
 * comments list is set, non-empty comment cells are read back as numbered footnote markers.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedHonorar;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;

import java.awt.Color;
import java.util.ArrayList;
import java.util.List;

import lombok.Setter;

public class AnwaltsHonorareModel extends FloatQueryModel {

	@Setter
	private List<List<Object>> commentsVector;

	/**
	 * Next footnote number, starting at 1. It is only incremented in this class.
	 */
	private int commentsCounter = 1;
	

	public AnwaltsHonorareModel(PanelListColumnModel columnModel,
			ObjectSpaceManager manager, boolean autoAdd) {
		super(columnModel, manager, Queries.getAnwaltsKostenHonorarQuery(),
				"lawyercosts", null, autoAdd);
		ArrayList<String> lAttrNames = new ArrayList<String>();
		lAttrNames.add("kind");
		lAttrNames.add("congruence");
		ArrayList<Object> lAttrValues = new ArrayList<Object>();
		lAttrValues.add("honorar");
		lAttrValues.add("lawyercosts");
		setObjectAttributes(lAttrNames, lAttrValues);
	}
	public NamedObject createWorkingRow() {
		if (fWorkingRow != null) {
			// The row being replaced has already been added to fRows by setValue, so this model
			// now listens to it for changes.
			fWorkingRow.addChangeListener(this);
		}
		String lNewName = fManager
				.createUniqueName(fNameRoot != null ? fNameRoot : "UNKNOWN");
		NamedHonorar lFloat = new NamedHonorar(lNewName, fManager);
		updateObjectAttributes(lFloat);
		if (fDefaultCongruence != null) {
			// The default congruence is applied at a share of 100.
			lFloat.setCongruence(fDefaultCongruence, Integer.valueOf(100));
		}
		fWorkingRow = lFloat;
		return lFloat;
	}
	/**
	 * Shows overridden attribute values in red.
	 */
	public Color getForeground(int rowIndex, int columnIndex) {
		boolean lOverride = false;
		if (rowIndex >= 0) {
			String lAttrName = getAttributeName(columnIndex);
			if (lAttrName != null) {
				// The cast assumes every committed row and the working row are NamedHonorar
				// objects, which createWorkingRow guarantees for new rows. Indices past the
				// committed rows check the working row.
				if (rowIndex < fRows.size()) {
					NamedHonorar lObject = (NamedHonorar) fRows
							.get(rowIndex);
					lOverride = lObject
							.getAttributeOverride(lAttrName);
				} else {
					lOverride = ((NamedHonorar) fWorkingRow)
							.getAttributeOverride(lAttrName);
				}
			}
		}
		if (lOverride) {
			return Color.red;
		}
		return super.getForeground(rowIndex, columnIndex);
	}
	/**
	 * @see com.calbetra.swing.table.IFTableModel#getSetTotal(int)
	 */
	public Object getSetTotal(int col) {
		// The column argument is ignored, and the value of the manager's "lawyerhonorar" object is
		// always shown.
		return IFStringUtils.formatLong(fManager.findObject("lawyerhonorar")
				.getValue());
	}
	/**
	 * @see ifactory.leonardo.gui.querytable.PersonsListModel#mustCreateWorkingRow()
	 */
	public boolean mustCreateWorkingRow() {
		return fWorkingRow.getAttribute("taetigkeit") != null;
	}
	/**
	 * @see ifactory.leonardo.gui.querytable.FloatQueryModel#setValue(int,
	 *      int, java.lang.Object)
	 */
	public void setValue(int rowIndex, int columnIndex, Object value) {
		if (rowIndex < 0) {
			return;
		}
		String lAttrName = getAttributeName(columnIndex);
		if (lAttrName == null) {
			return;
		}
		// Committed rows are edited in place. The working row can be edited only when auto-add is
		// on; otherwise the edit is dropped.
		if (rowIndex < fRows.size()) {
			NamedObject lObject = fRows.get(rowIndex);
			lObject.setAttribute(lAttrName, value);
		} else if (fAutoAdd) {
			fWorkingRow.setAttribute(lAttrName, value);
			fireRowChanged(new IFTableModelEvent(this, fRows.size()));
			// The order matters: the row is added to the manager and to fRows before
			// createWorkingRow runs, because createWorkingRow attaches the listener to whatever
			// fWorkingRow still holds. The event index fRows.size() is then the position of the
			// new working row.
			if (mustCreateWorkingRow()) {
				fManager.addObject(fWorkingRow);
				fRows.add(fWorkingRow);
				fWorkingRow = createWorkingRow();
				fireRowAdded(new IFTableModelEvent(this, fRows.size()));
			}
		}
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
			// Each call for a non-blank comment adds another [number, text] entry and advances the
			// counter, so reading the same cell twice numbers it twice. Example: counter 1 returns
			// "{\fs12 1)}". Blank or non-string comments read back as "".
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
