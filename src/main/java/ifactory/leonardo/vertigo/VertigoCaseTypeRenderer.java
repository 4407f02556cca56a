/*
 * Renders a case-kind cell, turning the codes 0, 1 and 2 into localized labels and drawing it with
 * its own background, border and left alignment.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class VertigoCaseTypeRenderer extends DefaultTableCellRenderer {

  /** {inheritDoc} */
  @Override
  public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    if (value != null) {
      // Matching is on the value's text, so Integer 1 and String "1" both give the death label.
      // Null or any other code is shown unchanged.
      if (value.toString().equals("0")) {
        value = LeonardoMessages.getString("casekind.invalidity");
      } else if (value.toString().equals("1")) {
        value = LeonardoMessages.getString("casekind.death");
      } else if (value.toString().equals("2")) {
        value =
            LeonardoMessages.getString("casekind.invalidity")
                + " / "
                + LeonardoMessages.getString("casekind.death");
      }
    }

    // Selection and focus are passed as false so the default renderer applies no colours or focus
    // border of its own. The background is chosen on the next line instead.
    super.getTableCellRendererComponent(table, value, false, false, row, column);
    setBackground(isSelected ? LeoColors.SELECTION_COLOR : Color.WHITE);
    setBorder(GuiKonstanten.TEXT_BORDER);
    setHorizontalAlignment(SwingConstants.LEFT);
    return this;
  }
}
