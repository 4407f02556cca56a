/*
 * Shows a numeric cell right-aligned and formatted through IFStringUtils.formatLong. Only the
 * first row is drawn in the table's normal or selection colours; every later row sits on the
 * non-editable background.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class BetragRenderer extends DefaultTableCellRenderer {
	public BetragRenderer() {
		setOpaque(true);
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Any Number is accepted by going through doubleValue; null shows as empty text.
		setText(value == null ? "" : IFStringUtils.formatLong(((Number) value).doubleValue()));
		if (row > 0) {
			// This branch leaves the foreground as the previously rendered cell set it.
			setBackground(LeoColors.NON_EDITABLE_COLOR);
		} else if (isSelected) {
			setForeground(table.getForeground());
			setBackground(LeoColors.SELECTION_COLOR);
		} else {
			setForeground(table.getForeground());
			setBackground(table.getBackground());
		}

		setBorder(GuiKonstanten.TEXT_BORDER);
		return this;
	}
}
// vim:ts=3:sw=3:
