/*
 * Renders float cells of the Rente tables as right-aligned text with two decimals, and colors each
 * cell by comparing a user value with a system value. When the cell holds a RentenPair, its user
 * value is shown, and the text turns red if that value differs from the system value. An
 * OverviewRentenPeriodsTableModel can also mark a cell as overinsured, which shows an icon, or set
 * the red flag for its second-to-last column. The dialog passed in decides which rows count as rt
 * rows and get a red top line. One component instance is reused for every cell, so each call
 * resets font, text, icon, colors, border and tooltip.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell renderer for Rente panel.
 */
@SuppressWarnings("serial")
public class RentenFloatRenderer extends DefaultTableCellRenderer {

  /**
   * Shared with OverviewPanel, so both show the same overinsurance icon.
   */
  private static Icon overinsuranceIcon = OverviewPanel.overinsuranceIcon;

  /**
   * Border for rt rows: a 2-pixel red line on top of the normal text border.
   */
  private transient Border rtBorder;
  /**
   * Used for rt rows whose value the user removed: a red top line plus a full red frame.
   */
  private transient Border modifiedRtBorder;
  private transient Border modifiedBorder;
  private IvInputRechnerDialog rechner;
  private boolean grayWhenNotEditable;

  public RentenFloatRenderer(IvInputRechnerDialog rechner, boolean grayWhenNotEditable) {
    this.grayWhenNotEditable = grayWhenNotEditable;
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.RIGHT);
    this.rechner = rechner;
    rtBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
        GuiKonstanten.TEXT_BORDER);

    modifiedRtBorder = BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
        BorderFactory.createLineBorder(Color.red));
    modifiedBorder = BorderFactory.createLineBorder(Color.red);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table,
                                          Object value,
                                          boolean isSelected,
                                          boolean hasFocus,
                                          int row,
                                          int column) {
    Object valueVar = value;
    setFont(table.getFont());
    boolean isRed = false;
    boolean isOverinsurance = false;
    if (valueVar instanceof RentenPair) {
      RentenPair rentenPair = (RentenPair)valueVar;
      Float systemValue = rentenPair.getSystemValue();
      valueVar = rentenPair.getUserValue();
      // For example, system 100.0 with user null is red, and system 100.0 with user 100.0 is not.
      isRed = getIsRedWhenRentenPair(valueVar, isRed, systemValue);
    }

    if (table.getModel() instanceof OverviewRentenPeriodsTableModel) {
      OverviewRentenPeriodsTableModel overviewRentenPeriodsTableModel = (OverviewRentenPeriodsTableModel)table.getModel();
      isOverinsurance = overviewRentenPeriodsTableModel.isOverinsurance(row, column);
      // With 6 columns this is column 4; here the model's red flag replaces the one from the pair
      // comparison.
      if (column == (overviewRentenPeriodsTableModel.getColumnCount() - 2)) {
        isRed = overviewRentenPeriodsTableModel.isRed(row);
      }
    }
    setText(valueVar == null ? "" : LeoStringUtilities.formatDouble((Float)valueVar, 2));
    // The icon appears only for a shown value that the user has not changed; a red value takes
    // priority over it.
    if (isOverinsurance && !isRed && valueVar != null) {
      setIcon(overinsuranceIcon);
    } else {
      setIcon(null);
    }
    setForegroundAndBackgroundColors(table, isSelected, row, column, isRed);
    boolean rt = rechner != null ? rechner.isOverviewRtLine(table, row) : false;
    // A red cell with no value means the user cleared a system value, so it is marked by a red
    // frame, since there is no red text to see.
    Border rtBorderVal = isRed && valueVar == null ? modifiedRtBorder : rtBorder;
    Border borderVal = isRed && valueVar == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
    setBorder(rt ? rtBorderVal : borderVal);
    setToolTipText(getText());
    return this;
  }

  /**
   * The passed-in isRed is returned unchanged when both values are null.
   */
  private boolean getIsRedWhenRentenPair(Object valueVar, boolean isRed, Float systemValue) {
    if (systemValue == null) {
      if (valueVar != null) {
        isRed = true;
      }
    } else {
      isRed = !systemValue.equals(valueVar);
    }
    return isRed;
  }

  private void setForegroundAndBackgroundColors(JTable table, boolean isSelected, int row, int column, boolean isRed) {
    if (isSelected) {
      setForeground(isRed ? Color.red : table.getForeground());
      setBackground(LeoColors.SELECTION_COLOR);
    } else {
      // A cell is grayed only when grayWhenNotEditable is set and the table reports it as not
      // editable; selection takes priority over this.
      boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
      setForeground(isRed ? Color.red : table.getForeground());
      setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground());
    }
  }

}
