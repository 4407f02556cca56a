/*
 * Shows the Rentenart cell as the localized text of the message key it holds, with a null or empty
 * value shown as blank. Cells are always drawn unselected on the non-editable background with the
 * text as tooltip, and rows the dialog reports as overview RT lines get a red top border.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer for the Rentenart column.
 */
public class BvRentenartStringRenderer extends DefaultTableCellRenderer {
  private BvInputRechnerDialog rechner;
  private transient Border rtBorder;

  /**
   * Constructor
   */
  public BvRentenartStringRenderer(BvInputRechnerDialog rechner) {
    this.rechner = rechner;
    // A 2-pixel red line on top, with the usual text border inside it for padding.
    rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
        GuiKonstanten.TEXT_BORDER);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
      int row, int column) {
    String valueStr = value != null && !(("").equals(value.toString())) ? LeonardoMessages.getString(value.toString())
        : "";
    // isSelected is passed as false so the cell never takes the selection colours.
    super.getTableCellRendererComponent(table, valueStr, false, hasFocus, row, column);
    setBackground(LeoColors.NON_EDITABLE_COLOR);
    setToolTipText(getText());
    boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
    setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
    return this;
  }
}
