/*
 * For a RentenPair, the renderer shows the user value and compares it with the system value; when
 * they differ, the text turns red. Cells in rows that the rechner reports through isRtLine get a
 * red top line. When the user has cleared a value the system supplied, a red outline marks the
 * empty cell.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders amounts with two decimals; user values differing from the system value are shown in red.
 */
public class DeathUvgRentenNumberRenderer extends DefaultTableCellRenderer {

  private transient Border rtBorder;
  private DeathUvgInputRechner rechner;
  private transient Border modifiedRtBorder;
  private transient Border modifiedBorder;
  private boolean grayWhenNotEditable;

  public DeathUvgRentenNumberRenderer(DeathUvgInputRechner rechner, boolean grayWhenNotEditable) {
    this.grayWhenNotEditable = grayWhenNotEditable;
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.RIGHT);

    this.rechner = rechner;
    // Red top border to indicate relevant rebroke-date
    rtBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
        GuiKonstanten.TEXT_BORDER);
    modifiedRtBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
        BorderFactory.createLineBorder(Color.red));
    modifiedBorder = BorderFactory.createLineBorder(Color.red);

  }

  @Override
  public Component getTableCellRendererComponent(
      JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column) {

    setFont(table.getFont());
    boolean isRed = false;
    Float systemValue = null;
    // A plain Number is shown as it is and is never red.
    if (value instanceof RentenPair) {
      RentenPair rentenPair = (RentenPair) value;
      systemValue = rentenPair.getSystemValue();
      value = rentenPair.getUserValue();
      isRed = getIsRed(value, isRed, systemValue);
    }
    setText(value == null ? "" : LeoStringUtilities.formatDouble((Number) value, 2));

    if (isSelected) {
      setForeground(getForegroundColor(table, isRed));
      setBackground(LeoColors.SELECTION_COLOR);
    } else {
      // Unlike in the integer renderer, the selection colour takes precedence over the grey
      // non-editable colour.
      boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
      setForeground(getForegroundColor(table, isRed));
      setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground());
    }

    boolean rt = rechner != null && rechner.isRtLine(row, table.getModel());

    // An empty red cell has no text to colour, so the red outline marks it instead.
    Border billingDateBorder = isRed && value == null ? modifiedRtBorder : rtBorder;
    Border nonRtBorder = isRed && value == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
    setBorder(rt ? billingDateBorder : nonRtBorder);
    setToolTipText(getText());
    return this;
  }

  private Color getForegroundColor(JTable table, boolean isRed) {
    return isRed ? Color.red : table.getForeground();
  }

  /**
   * When the system value is null, only a non-null user value is red. Otherwise the cell is red
   * unless Float.equals matches, so a cleared user value against a system value is red.
   */
  private boolean getIsRed(Object value, boolean isRed, Float systemValue) {
    if (systemValue == null) {
      if (value != null) {
        isRed = true;
      }
    } else {
      isRed = !systemValue.equals(value);
    }
    return isRed;
  }

}
