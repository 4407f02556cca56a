/*
 * Renders numeric cells right-aligned as text from IFStringUtils.formatLong, with an empty string
 * for null. The background is grey for cells that cannot be edited when grayWhenNotEditable is
 * set, the selection colour when the cell is selected, and otherwise the mandatory colour or the
 * table's own. Rows that the rechner reports through isRtLine get a red line above the normal text
 * border.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class DeathUvgRentenIntegerRenderer extends DefaultTableCellRenderer {

  private DeathUvgInputRechner rechner;
  /**
   * Built only when a rechner is given; the isRtLine check also requires a rechner, so a null
   * border is never applied.
   */
  private transient Border rtBorder;
  private boolean grayWhenNotEditable;

  private boolean isMandatory;

  public DeathUvgRentenIntegerRenderer(DeathUvgInputRechner rechner, boolean grayWhenNotEditable) {
    this(rechner, grayWhenNotEditable, false);
  }

  public DeathUvgRentenIntegerRenderer(
      DeathUvgInputRechner rechner,
      boolean grayWhenNotEditable,
      boolean isMandatory) {
    this.rechner = rechner;
    this.grayWhenNotEditable = grayWhenNotEditable;
    this.isMandatory = isMandatory;
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.RIGHT);
    if (rechner != null) {
      rtBorder = BorderFactory.createCompoundBorder(
          BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
          GuiKonstanten.TEXT_BORDER);
    }
  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {
    // Any non-null value must be a Number and is formatted from its double value.
    setText(value == null ? "" : IFStringUtils.formatLong(((Number) value).doubleValue()));

    // The grey non-editable colour takes precedence over the selection colour.
    boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
    if (disable) {
      setForeground(table.getForeground());
      setBackground(LeoColors.NON_EDITABLE_COLOR);
    } else if (isSelected) {
      setForeground(table.getForeground());
      setBackground(LeoColors.SELECTION_COLOR);
    } else {
      setForeground(table.getForeground());
      setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
    }
    boolean rt = rechner != null && rechner.isRtLine(row, table.getModel());
    setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
    setToolTipText(getText());
    return this;
  }
}
