package ifactory.util;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;
import java.util.List;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer that right-aligns values on a white background, or on
 * LeoColors.SELECTION_COLOR when the cell is selected. Selection can be suppressed for the whole
 * table or for the listed row indices.
 */
public class LeonardoNumberTableRenderer extends DefaultTableCellRenderer {

	private List<Integer> unselectedRows;
	private boolean disableSelection;

	public void setUnselectedRows(List<Integer> unselectedRows) {
		this.unselectedRows = unselectedRows;
	}
	
	public void setDisableSelection(boolean disableSelection) {
		this.disableSelection = disableSelection;
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		boolean selected = isSelected;
		boolean focused = false;
		// disableSelection takes precedence, so unselectedRows is consulted only when it is false.
		if(disableSelection) {
			selected = false;
		} else if (unselectedRows != null) {
			boolean disabled = unselectedRows.contains(row);
			if (disabled) {
				selected = false;
			}
		}
		// Passes false for both selected and focus, so the superclass applies no selection colors.
		// The background set just below decides the look instead.
		super.getTableCellRendererComponent(table, value, false, focused, row, column);
		setBackground(selected ? LeoColors.SELECTION_COLOR : Color.WHITE);
		setHorizontalAlignment(SwingConstants.RIGHT);
		setBorder(GuiKonstanten.TEXT_BORDER);
		return this;
	}
}
