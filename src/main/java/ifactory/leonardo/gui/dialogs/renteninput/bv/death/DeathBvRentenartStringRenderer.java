/*
 * Renders the Rentenart column as read-only text. The cell value is used as a message key and
 * shown translated, on the non-editable background, with the same text as tooltip. Rows the dialog
 * reports as overview RT lines get a red top stripe above the usual text border, like the pair
 * editor.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class DeathBvRentenartStringRenderer extends DefaultTableCellRenderer {

  private DeathBvInputRechnerDialog rechner;
  private transient Border rtBorder;
  public DeathBvRentenartStringRenderer(DeathBvInputRechnerDialog rechner) {
    super();
    this.rechner = rechner;
    rtBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
    // A null or empty value shows blank instead of being looked up as a key.
    String valueStr = (value == null || "".equals(value.toString())) ? "" :
        LeonardoMessages.getString(value.toString());
    // Passing false for isSelected keeps selection colouring off, and the background is then fixed
    // below.
    super.getTableCellRendererComponent(table, valueStr, false, hasFocus, row, column);
    setBackground(LeoColors.NON_EDITABLE_COLOR);
    setToolTipText(getText());
    boolean rt = (rechner != null) && rechner.isOverviewRtLine(table, row);
    setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
    return this;
  }

}
