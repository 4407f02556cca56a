/*
 * Checkbox renderer for boolean table cells. Row 0 is always disabled and never highlighted. In
 * read-only mode every cell is disabled and selection highlighting is suppressed.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SelectRenderer extends JCheckBox implements TableCellRenderer {
	
	private boolean readOnly;
	public SelectRenderer() {
		super();
		setOpaque(true);
		setHorizontalAlignment(CENTER);
	}
	
	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}
	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// A null value shows as unchecked.
		setSelected(value != null && ((Boolean)value).booleanValue());
		
		if(readOnly) {
			setEnabled(false);
			isSelected = false;
		} else {
			setEnabled(row != 0);
		}
		
		if(row != 0 && isSelected) {
			setForeground(table.getForeground());
			setBackground(LeoColors.SELECTION_COLOR);
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}
		return this;
	}
}
