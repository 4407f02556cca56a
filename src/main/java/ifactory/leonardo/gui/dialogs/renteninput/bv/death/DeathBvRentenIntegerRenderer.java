/*
 * Renders numeric cells right-aligned as whole-number text, with red marking for values that
 * differ from the system's. For each cell it first blanks some values: column 2 of the last row of
 * overview or Leistungen tables on death rows, and column 2 of the Koordination table in AHV
 * periods. It then decides red either from a RentenPair's system and user values or, in columns
 * the dialog marks as calculated, from the dialog's system amount. After that it sets the text,
 * colours and border. A null dialog is allowed: every dialog-dependent step is skipped and only
 * the non-RT borders are used.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class DeathBvRentenIntegerRenderer extends DefaultTableCellRenderer
{

  private DeathBvInputRechnerDialog rechner;
  private transient Border
      rtBorder
      ;
  private transient Border
      modifiedRtBorder
      ;
  private transient Border
      modifiedBorder
      ;

  private boolean grayWhenNotEditable;
  /**
   * Built only when the compound flag is set: a 1-pixel gray right edge around the text border,
   * used in place of the plain text border.
   */
  private CompoundBorder compoundBorder;
  private boolean isMandatory;
  /**
   * When true, each cell's tooltip repeats its rendered text.
   */
  private boolean showTooltips;

  /**
   * Uses no compound border and the non-mandatory background.
   */
  public DeathBvRentenIntegerRenderer(DeathBvInputRechnerDialog rechner, boolean grayWhenNotEditable) {
    this(rechner, grayWhenNotEditable, false, false);
  }

  public DeathBvRentenIntegerRenderer(DeathBvInputRechnerDialog rechner,
      boolean grayWhenNotEditable,
      boolean compound,
      boolean isMandatory
      )
  {
    super();
    this.rechner = rechner;
    this.grayWhenNotEditable = grayWhenNotEditable;
    this.isMandatory = isMandatory;
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.RIGHT);
    // The RT borders are needed only when a dialog can report RT lines; setTheBorder never picks
    // them without one.
    if (rechner != null) {
      rtBorder = BorderFactory
          .createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
      modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
          BorderFactory.createLineBorder(Color.red));
    }
    modifiedBorder = BorderFactory.createLineBorder(Color.red);
    if (compound) {
      this.compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray), GuiKonstanten.TEXT_BORDER);
    }

  }

  public Component getTableCellRendererComponent(JTable table,
      Object value,
      boolean isSelected,
      boolean hasFocus,
      int row,
      int column
      )
  {
    Object valueVar = value;
    // Blanking runs before the pair unwrap, so a RentenPair in a blanked cell becomes null and is
    // neither red nor shown.
    valueVar = conditionallyNullifyValueVar(table, row, column, valueVar);

    boolean isRed = false;
    // This is computed before the red decision because the Koordination rule below clears red for
    // disabled cells.
    boolean disable = grayWhenNotEditable && table.isCellEditable(row, column) == false;

    if (valueVar instanceof RentenPair) {
        RentenPair rentenPair = (RentenPair) valueVar;
        Float systemValue = rentenPair.getSystemValue();
        valueVar = rentenPair.getUserValue();
        isRed = getIsRed(valueVar, isRed, systemValue);
    } else if (rechner != null && rechner.isCalculatedBetrag(table, column)) {
      // In a calculated column, red needs both a full yearly amount and a mismatch by the dialog's
      // sameObjects check against the system amount.
      Integer systemValue = rechner.getSystemBetrag(table, row, column);
      boolean fullBetragExists = this.rechner.hasFullYearlyBetrag(table, row, column);
      if (fullBetragExists && !this.rechner.sameObjects(valueVar, systemValue)) {
          isRed = true;
      }
      // Non-editable cells of the Koordination table are never red, whatever the comparison gave.
      if (this.rechner.isKoordinationTable(table) && disable) {
          isRed = false;
      }
    }

    setTheText(table, valueVar);

    setForegroundAndBackgroundColors(table, isSelected, isRed, disable);

    setTheBorder(table, row, valueVar, isRed);
    if (this.showTooltips) {
      // The tooltip is taken from getText after setTheText, so it matches the displayed string,
      // including the unlimited text.
      this.setToolTipText(getText());
    }
    return this;
  }

  private Object conditionallyNullifyValueVar(JTable table, int row, int column, Object valueVar) {

    if (rechner != null) {
      // This rule applies only to the last row; the Koordination rule below applies to any row.
      if (row==table.getRowCount()-1) {
        if ((table.getModel() instanceof DeathBvOverviewTableModel && column == 2)
            ||
            (table.getModel() instanceof DeathBvLeistungenNachBvgTableModel && column == 2)
            ) {
          if (rechner.isOverviewDeathRow(row, table)) {


            valueVar = null;
          }
        }
      }
    }

    if (table.getModel() instanceof DeathBvKoordinationTableModel && column == 2 && rechner != null &&
        rechner.isAhvPeriod(table, row)
        ) {
      valueVar = null;
    }
    return valueVar;
  }

  private void setTheBorder(JTable table, int row, Object valueVar, boolean isRed) {
    boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
    // The base border is the compound gray-edge border when one was built, otherwise the text
    // border.
    Border border = compoundBorder == null ? GuiKonstanten.TEXT_BORDER : compoundBorder;
    Border billingDateBorder = ((isRed && valueVar == null) ? modifiedRtBorder : rtBorder);
    Border notRtBorder = ((isRed && valueVar == null) ? modifiedBorder : border);
    setBorder(rt ? billingDateBorder : notRtBorder );
  }

  private void setForegroundAndBackgroundColors(JTable table, boolean isSelected, boolean isRed, boolean disable) {
    // --begin dynamic color--
    if (disable)
    {
      setForeground((isRed ? Color.red : table.getForeground()));
      setBackground(LeoColors.NON_EDITABLE_COLOR);
    }
    else {
      setEnabledForegroundAndBackgroundColors(table, isSelected, isRed);
    }
    // --end dynamic color--
  }

  private void setEnabledForegroundAndBackgroundColors(JTable table, boolean isSelected, boolean isRed) {
    if (isSelected)
    {
      setForeground((isRed ? Color.red : table.getForeground()));
      setBackground(LeoColors.SELECTION_COLOR);
    }
    else
    {
      setForeground((isRed ? Color.red : table.getForeground()));
      setBackground((this.isMandatory
          ? LeoColors.MANDATORY
          : table.getBackground()));
    }
  }

  private void setTheText(JTable table, Object valueVar) {
    // In the Koordination table, an amount equal to Integer.MAX_VALUE shows the localized
    // unlimited text instead of digits.
    if (this.rechner != null && this.rechner.isKoordinationTable(table) && valueVar instanceof Number && ((Number)valueVar).intValue() == Integer.MAX_VALUE) {
      this.setText(LeonardoMessages.getString("BvWizard.unlimited"));
    } else {
      // Any non-null value must be a Number; it is formatted through its double value.
      this.setText((valueVar == null ? "" : IFStringUtils.formatLong(((Number) valueVar).doubleValue())));
    }
  }

  /**
   * Same rule as the float renderer: both null keeps the passed isRed, system null with a user
   * value gives true, and otherwise it is true when the values are not equal.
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
