/*
 * Uses one check box to render every Heimaufenthalt cell, setting its state, colours and enabled
 * flag for each cell before returning it.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Check box for the Heimaufenthalt column, drawn disabled where the cell is not editable.
 */
public class IvHeHeimaufenthaltRenderer extends JCheckBox implements TableCellRenderer {

	public IvHeHeimaufenthaltRenderer() {
		// Opaque, so the selection or table background is painted behind the box.
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		// null renders unchecked
		setSelected(value != null && ((Boolean) value).booleanValue());
		setForeground(table.getForeground());
		setBackground(isSelected ? LeoColors.SELECTION_COLOR : table.getBackground());
		// Disabled rather than hidden, so a non-editable cell still shows its value in the
		// disabled look.
		setEnabled(table.isCellEditable(row, column));
		return this;
	}

}
