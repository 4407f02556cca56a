/*
 * Shows an integer scale value in a table cell as a combo box listing 1 to 44. Cells the table
 * reports as not editable get a blank label on the non-editable background instead. The
 * constructor flag adds a one-pixel gray right border to both components.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class SkalaRenderer extends JComboBox<String> implements TableCellRenderer {
	private JLabel emptyLabel = new JLabel("");

	public SkalaRenderer() {
		this(false);
	}

	public SkalaRenderer(boolean compoundBorder) {
		setOpaque(true);
		// Item i holds the text of i + 1, so a cell value n selects index n - 1.
		for (int i = 0; i < 44; i++) {
			addItem(Integer.toString(i + 1));
		}
		emptyLabel.setBackground(LeoColors.NON_EDITABLE_COLOR);
		emptyLabel.setOpaque(true);
		if (compoundBorder) {
			setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
			emptyLabel.setBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray));
		}
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Read-only cells show nothing rather than a combo box.
		if (!table.isCellEditable(row, column)) {
			return emptyLabel;
		}
		Integer skala = (Integer) value;
		// Null clears the selection with index -1. A value outside 1..44 gives an index that
		// JComboBox rejects with IllegalArgumentException.
		setSelectedIndex(value == null ? -1 : skala.intValue() - 1);
		setForeground(table.getForeground());
		if (isSelected) {
			setBackground(LeoColors.SELECTION_COLOR);
		} else {
			setBackground(table.getBackground());
		}

		return this;
	}
}
// vim:ts=3:sw=3:
