/*
 * Shows an age cell as text through LeonardoTableRenderer: Integer 0 becomes the short household
 * end-age message, other Integers their decimal string, and other values pass through. A row is
 * highlighted only when canBeSelected is set, the row is not 0 and it is selected. The tooltip
 * repeats the displayed text.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.util.LeonardoTableRenderer;

import java.awt.Component;

import javax.swing.JTable;

public class AgeStringRenderer extends LeonardoTableRenderer {
  private String endageHouseholdStr;
  private boolean canBeSelected;

  public AgeStringRenderer() {
    super();
    endageHouseholdStr = LeonardoMessages.getString("date.endage.household.short");
  }

  public void setCanBeSelected(boolean canBeSelected) {
    this.canBeSelected = canBeSelected;
  }



  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
      boolean isSelected, boolean hasFocus, int row, int column) {
    Object valueVar = value;
    if (valueVar instanceof Integer integer) {
      valueVar = (integer == 0 ? endageHouseholdStr : valueVar.toString());
    }
    // The combined flag is passed to super, so the base renderer never paints row 0, or any row
    // while selection is off, as selected.
    super.getTableCellRendererComponent(table, valueVar,
        canBeSelected && row != 0 && isSelected, hasFocus, row, column);

    if (canBeSelected && isSelected && row != 0) {
      setForeground(table.getForeground());
      setBackground(LeoColors.SELECTION_COLOR);
    } else {
      setForeground(table.getForeground());
      setBackground(table.getBackground());
    }
    setToolTipText(getText());
    return this;
  }
}
