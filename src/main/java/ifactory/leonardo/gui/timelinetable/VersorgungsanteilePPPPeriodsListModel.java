/*
 * Extends the periods list model with an optional leading row backed by a PersonalTimeline. When
 * that timeline is set, row 0 reads and writes the timeline's attributes, and every later row goes
 * to the parent model with its index lowered by one. When it is null, all calls go straight to the
 * parent. disconnect clears the timeline, so afterwards the model behaves as the plain parent
 * list.
 */
package ifactory.leonardo.gui.timelinetable;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.PersonalTimeline;

import java.awt.Color;

/**
 * This class is used to store a set of <code>TimelinePeriodModels</code>, which in turn contain
 * <code>TimelinePeriods</code> which are stored in order to export their values as rows in
 * tables.
 */
public class VersorgungsanteilePPPPeriodsListModel extends PeriodsListModel {
	
	protected PersonalTimeline fFirstRow;

	public VersorgungsanteilePPPPeriodsListModel(PanelListColumnModel columnModel,
				PersonalTimeline timeline) {
		super(columnModel);
		fFirstRow = timeline;
	}
	
	public void disconnect() {
		super.disconnect();
		fFirstRow = null;
	}
	
	public Color getForeground(int rowIndex, int columnIndex) {
		return Color.black;
	}
	
	/**
	 * Adds one for the leading timeline row; for example, three parent rows give 4, or 3 after
	 * disconnect.
	 */
	public int getRowCount() {
		return (super.getRowCount() + 
			(fFirstRow == null ? 0 : 1 ));
	}
	
	public Object getRowModel(int row) {
		if (fFirstRow == null) {
			return super.getRowModel(row);
		} else {
			if (row == 0) {
				return (fFirstRow);
			} else {
				return super.getRowModel(row - 1);
			}
		}
	}
	
	/**
	 * In row 0, column 0 shows the message under the key Voreinstellung, columns 1 and 2 are
	 * blank, and later columns read the timeline attribute named for that column. A column with no
	 * attribute name gives null.
	 */
	public Object getValue(int rowIndex, int columnIndex) {
		if (fFirstRow == null) {
			return super.getValue(rowIndex, columnIndex);
		} else {
			if (rowIndex == 0) {
				String lAttrName = getAttributeName(columnIndex);
				if (lAttrName == null) {
					return null;
				} else if (columnIndex == 0) {
					return DialogMessages.getString("Voreinstellung");
				} else if ((columnIndex == 1) || (columnIndex == 2)) {
					return "";
				} else {
					return(fFirstRow.getAttribute(lAttrName));
				}
			} else {
				return super.getValue(rowIndex - 1, columnIndex);
			}
		}
	}
	
	public void setDefaultValues() {
		if (fFirstRow != null) {
			fFirstRow.setDefaultPersonalCongruences();
		}
		// The range covers every row, the first row included when it exists.
		fireRowChanged(new IFTableModelEvent(this, 0, getRowCount() - 1));
	}
	
	/**
	 * Row 0 writes to the timeline under the column's attribute name; for example, row 3 is
	 * written as parent row 2.
	 */
	public void setValue(int rowIndex, int columnIndex, Object value) {
		if (fFirstRow == null) {
			super.setValue(rowIndex, columnIndex, value);
		} else {
			if (rowIndex == 0) {
				String lAttrName = getAttributeName(columnIndex);
				if (lAttrName == null) {
					return;
				} else {
					fFirstRow.setAttribute(lAttrName, value);
				}
			} else {
				super.setValue(rowIndex - 1, columnIndex, value);
			}
		}
		// Runs after either branch, so any edit that reaches this point, parent rows included,
		// sets this flag on the timeline while one is present.
		if (fFirstRow != null) {
			fFirstRow.setAttribute("versorgungproperiode", Boolean.TRUE);
		}
	}
}
