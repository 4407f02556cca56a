/*
 * Draws the age cells of the contribution rate tables as centred, read-only text on the
 * non-editable background, whatever the selection or focus.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the age columns (von, bis) of the contribution rate tables: read-only text, centred,
 * on the non-editable background. Null shows an empty cell.
 */
public class BeitragssaetzeStringRenderer extends DefaultTableCellRenderer {

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
      boolean hasFocus, int row, int column) {
    // Selection and focus are always passed as false, so the super call never paints selection
    // colours.
    super.getTableCellRendererComponent(table, value == null ? "" : value, false, false, row, column);
    setHorizontalAlignment(SwingConstants.CENTER);
    setBorder(GuiKonstanten.TEXT_BORDER);
    // Colours are set again on every call because this one component is reused to paint every
    // cell.
    setForeground(table.getForeground());
    setBackground(LeoColors.NON_EDITABLE_COLOR);
    return this;
  }
}
