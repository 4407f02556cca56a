/*
 * Reuses the base renderer's cell setup and then forces right alignment on the returned label.
 */
package ifactory.util;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * {@link LeonardoTableRenderer} whose cells are always right-aligned, for amounts.
 */
public class LeonardoRightAlignmentTableRenderer extends LeonardoTableRenderer {

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		// Set after the superclass call, so it overrides whatever alignment that call leaves; the
		// renderer returns itself as the cell component.
		setHorizontalAlignment(SwingConstants.RIGHT);
		return this;
	}
}
