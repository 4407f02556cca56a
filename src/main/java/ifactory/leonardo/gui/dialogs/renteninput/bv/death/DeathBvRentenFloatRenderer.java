/*
 * Renders a Float cell, or a RentenPair cell by its user value, right-aligned with two decimals.
 * For a pair, the text turns red when the user value differs from the system value. The border
 * turns red as well when that difference leaves the shown value empty. Rows the dialog reports as
 * AHV periods show blank text while the dialog hides AHV values, and overview RT lines get a red
 * top edge. The background is the selection colour first, then the non-editable colour if enabled,
 * then the mandatory or table colour.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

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

public class DeathBvRentenFloatRenderer extends DefaultTableCellRenderer
{
  private transient Border
      rtBorder
      ;
  private transient Border
      modifiedRtBorder
      ;
  private transient Border
      modifiedBorder
      ;

  private DeathBvInputRechnerDialog rechner;
  private boolean grayWhenNotEditable;
  private boolean mandatory;

  public DeathBvRentenFloatRenderer(DeathBvInputRechnerDialog rechner, boolean grayWhenNotEditable, boolean isMandatory)
  {
    super();
    this.grayWhenNotEditable = grayWhenNotEditable;
    this.mandatory = isMandatory;
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.RIGHT);
    this.rechner = rechner;
    // The borders are built once here and reused for every cell painted.
    rtBorder = BorderFactory
        .createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
    modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
        BorderFactory.createLineBorder(Color.red));
    modifiedBorder = BorderFactory.createLineBorder(Color.red);
  }

  public Component getTableCellRendererComponent(JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column
      )
  {
    Float systemValue;
    Object valueVar = value;

    setFont(table.getFont());
    boolean isRed = false;

    // The red decision uses the pair before any blanking, so a hidden AHV cell can still be red.
    if (valueVar instanceof RentenPair) {
        RentenPair rentenPair = (RentenPair) valueVar;
        systemValue = rentenPair.getSystemValue();
        valueVar = rentenPair.getUserValue();
        isRed = getIsRed(valueVar, isRed, systemValue);
    }
    if (!this.rechner.isAhvValuesVisibleInTable(table) && this.rechner.isAhvPeriod(table, row)) {
        // Blanking happens after isRed is computed; a red cell blanked here gets the red outline
        // border below.
        valueVar = null;
    }

    // Any value that is neither null nor a RentenPair must be a Float, or the cast throws.
    setText((valueVar == null ? "" : LeoStringUtilities.formatDouble((Float) valueVar,2)));
    // --begin dynamic color--
    if (isSelected)
    {
      setForeground(getTheForegroundColor(table, isRed));
      setBackground(LeoColors.SELECTION_COLOR);
    }
    else
    {
      // Gray applies only when the flag is set and the table reports the cell as not editable; a
      // selected cell shows the selection colour instead.
      boolean disable = grayWhenNotEditable && table.isCellEditable(row, column) == false;
      setForeground(getTheForegroundColor(table, isRed));
      Color enabledBackgroundColor = getEnabledBackgroundColor(table);
      setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : enabledBackgroundColor);
    }
    // --end dynamic color--
    boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
    // The red outline is used only for a differing pair with nothing shown; for example, system
    // 5.0 and user null give isRed true and a null value, so modifiedBorder is used, or
    // modifiedRtBorder on an RT line.
    Border billingDateBorder = ((isRed && valueVar == null) ? modifiedRtBorder : rtBorder);
    Border notRtBorder = ((isRed && valueVar == null) ? modifiedBorder : GuiKonstanten.TEXT_BORDER);
    setBorder(rt ? billingDateBorder : notRtBorder );
    return this;
  }

  private Color getEnabledBackgroundColor(JTable table) {
    return mandatory ? LeoColors.MANDATORY : table.getBackground();
  }

  private Color getTheForegroundColor(JTable table, boolean isRed) {
    return isRed ? Color.red : table.getForeground();
  }

  /**
   * When both values are null, the isRed passed in is returned unchanged. System null with user
   * 3.0 gives true. System 2.5 with user 2.5 gives false. System 2.5 with user null gives true,
   * because equals(null) is false.
   */
  private boolean getIsRed(Object valueVar, boolean isRed, Float systemValue) {
    if (systemValue == null) {
        if (valueVar != null) {
            isRed = true;
        }
    } else {
        isRed = !systemValue.equals(valueVar);
    }
    return isRed;
  }
}
