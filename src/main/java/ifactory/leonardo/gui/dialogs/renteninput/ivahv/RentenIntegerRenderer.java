/*
 * Renders integer-like Number cells of the Rente tables and of the case comparison dialogs as
 * right-aligned whole numbers. A RentenPair cell shows its user value and turns red when that
 * value differs from the system value. In the overview table, the Rente column of a death row is
 * blanked, and in comparison mode a zero is shown as empty. The background is chosen in two
 * passes. The first pass uses editability, the mandatory flag and the compare dialogs' difference
 * checks; the second, which runs only if lastIsGray is set, grays the last row and column and
 * highlights differences from a reference table.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.casemanager.CompareCasesDeTotalSchadenDialog;
import ifactory.leonardo.gui.casemanager.CompareCasesIvTotalSchadenDialog;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class RentenIntegerRenderer extends DefaultTableCellRenderer {

  private IvInputRechnerDialog rechner;
  private transient Border rtBorder;
  private transient Border modifiedRtBorder;
  private transient Border modifiedBorder;
  private boolean grayWhenNotEditable;
  /**
   * Set only when the compound flag is given: a 1-pixel gray line on the right side over the text
   * border, used in place of the plain text border.
   */
  private CompoundBorder compoundBorder;
  private boolean isMandatory;
  private CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog;
  private CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog;
  /**
   * When true, setBackgroundWhenLastIsGray runs after the normal coloring and replaces the
   * background it chose.
   */
  private boolean lastIsGray;
  /**
   * A table whose last column is compared, row by row, with this table's last column.
   */
  private JTable referenceTable;
  /**
   * When set through setBgColor, this color replaces both the table background and the
   * non-editable gray.
   */
  private Color bgColor;

  public RentenIntegerRenderer(IvInputRechnerDialog rechner, boolean grayWhenNotEditable) {
    this(rechner, grayWhenNotEditable, false, false);
  }

  public RentenIntegerRenderer(IvInputRechnerDialog rechner, boolean grayWhenNotEditable, boolean compound, boolean isMandatory) {
    this.rechner = rechner;
    this.grayWhenNotEditable = grayWhenNotEditable;
    this.isMandatory = isMandatory;
    setOpaque(true);
    setHorizontalAlignment(SwingConstants.RIGHT);
    // The rt borders exist only when there is a dialog; without one, rt is false, so the null rt
    // borders are never chosen.
    if (rechner!= null) {
      rtBorder = BorderFactory.createCompoundBorder(
          BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
          GuiKonstanten.TEXT_BORDER);

      modifiedRtBorder = BorderFactory.createCompoundBorder(
          BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
          BorderFactory.createLineBorder(Color.red));
    }
    modifiedBorder = BorderFactory.createLineBorder(Color.red);

    if (compound) {
      compoundBorder = BorderFactory.createCompoundBorder(
          BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray),
          GuiKonstanten.TEXT_BORDER);
    }

  }

  public void setCompareCasesIvTotalSchadenDialog(CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog) {
    this.compareCasesIvTotalSchadenDialog = compareCasesIvTotalSchadenDialog;
  }

  public void setCompareCasesDeTotalSchadenDialog(CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog) {
    this.compareCasesDeTotalSchadenDialog = compareCasesDeTotalSchadenDialog;
  }

  public void setReferenceTable(JTable referenceTable) {
    this.referenceTable = referenceTable;
  }

  public void setLastIsGray(boolean lastIsGray) {
    this.lastIsGray = lastIsGray;
  }

  @Override
  public Component getTableCellRendererComponent(JTable table,
                                          Object value,
                                          boolean isSelected,
                                          boolean hasFocus,
                                          int row,
                                          int column) {
    Object valueVar = value;
    if (rechner != null) {
      // Blanking applies only to the last row of the overview table, in column 3, and only when
      // the dialog reports that row as the death row.
      if (row == table.getRowCount() - 1) { // last row may be the death row
        if (table.getModel() instanceof OverviewRentenPeriodsTableModel) {
          if (column == 3) { // rente column
            if (rechner.isOverviewDeathRow(row, table)) {
              valueVar = null; // in the death row the Rente column value is ignored
            }
          }
        }
      }
    }
    boolean isRed = false;
    if (valueVar instanceof RentenPair) {
      RentenPair rentenPair = (RentenPair)valueVar;
      Float systemValue = rentenPair.getSystemValue();
      valueVar = rentenPair.getUserValue();

      isRed = getIsRedWhenRentenPair(valueVar, isRed, systemValue);
    }
    // when comparing cases a zero value is shown as empty
    if (compareCasesDeTotalSchadenDialog != null || compareCasesIvTotalSchadenDialog != null) {
      // For example, 0 or 0.0 become null and render as an empty cell; the null also takes part in
      // the lastIsGray comparison below.
      if (valueVar instanceof Number) {
        if (((Number)valueVar).doubleValue() == 0) {
          valueVar = null;
        }
      }
    }

    // Here valueVar is either null or a Number, and formatLong receives its double value.
    setText(valueVar == null ? "" : IFStringUtils.formatLong(((Number)valueVar).doubleValue()));

    // A cell is grayed only when grayWhenNotEditable is set and the table reports the cell as not
    // editable.
    boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
    setTheBackgroundColor(table, isSelected, row, column, isRed, disable);
    boolean rt = rechner != null ? rechner.isOverviewRtLine(table, row) : false;
    Border border = compoundBorder == null ? GuiKonstanten.TEXT_BORDER : compoundBorder;
    // A red cell with no value means the user cleared a system value, so such cells get a full red
    // frame.
    boolean useModify = isRed && valueVar == null;
    Border rtObj = useModify ? modifiedRtBorder: rtBorder;
    Border notRtObj = useModify ? modifiedBorder : border;
    setBorder(rt ? rtObj : notRtObj);
    setToolTipText(getText());
    if (lastIsGray) {
      setBackgroundWhenLastIsGray(table, isSelected, row, column, valueVar);
    }
    return this;
  }

  private void setTheBackgroundColor(JTable table,
                                            boolean isSelected,
                                            int row,
                                            int column,
                                            boolean isRed,
                                            boolean disable) {
    if (disable) {
      setDisabledBackground(table, row, column, isRed);
    } else {
      setEnabledBackground(table, isSelected, isRed);
    }
  }

  /**
   * Both values null keeps the passed-in false; a user value with no system value is red;
   * otherwise the cell is red unless Float.equals matches, so 50.0 against 50.0 is not red.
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

  /**
   * Selection takes priority; otherwise an unselected cell in the last row or last column turns
   * gray.
   */
  private void setBackgroundWhenLastIsGray(JTable table, boolean isSelected, int row, int column, Object valueVar) {
    if (isSelected) {
      setBackground(LeoColors.SELECTION_COLOR);
    } else {
      Color backgroundColor = bgColor != null ? bgColor : table.getBackground();
      setBackground(isLast(table, row, column) ? LeoColors.NON_EDITABLE_COLOR : backgroundColor);
    }
    if (referenceTable != null) {
      // Only the last column is compared, and the reference table must have at least as many rows
      // as this one. In comparison mode, zero becomes null just as in the main path, so 0 against
      // empty counts as equal. Any other mismatch gets the difference color, even on a selected
      // cell, because it is set after the selection color.
      if (column == (table.getColumnCount() - 1)) {
        Object refLastValue = referenceTable.getValueAt(row, referenceTable.getColumnCount() - 1);
        if (refLastValue instanceof RentenPair) {
          refLastValue = ((RentenPair)refLastValue).getUserValue();
        }
        if ((compareCasesDeTotalSchadenDialog != null || compareCasesIvTotalSchadenDialog != null)
            && refLastValue instanceof Number && ((Number)refLastValue).doubleValue() == 0) {
          refLastValue = null;
        }
        if (!sameObjects(valueVar, refLastValue)) {
          setBackground(LeoColors.COMPARE_CASES_DIFFERENCE_COLOR);
        }
      }
    }
  }

  private void setEnabledBackground(JTable table, boolean isSelected, boolean isRed) {
    if (isSelected) {
      setForeground(isRed ? Color.red : table.getForeground());
      setBackground(LeoColors.SELECTION_COLOR);
    } else {
      setForeground(isRed ? Color.red : table.getForeground());
      // Mandatory cells get the mandatory color only when they are editable and not selected.
      setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
    }
  }

  private void setDisabledBackground(JTable table, int row, int column, boolean isRed) {
    setForeground(isRed ? Color.red : table.getForeground());
    Color backgroundColor = bgColor != null ? bgColor : LeoColors.NON_EDITABLE_COLOR;
    if (compareCasesIvTotalSchadenDialog != null) {
      // The difference check applies to column 2 of a 4-column table or column 4 of a 6-column
      // table, and the dialog decides it per row. The Iv dialog is checked before the De dialog.
      if ((table.getColumnCount() == 4 && column == 2) || (table.getColumnCount() == 6 && column == 4)) {
        boolean isDifferent = compareCasesIvTotalSchadenDialog.isDataDifferent(table, row);
        setBackground(isDifferent ? LeoColors.COMPARE_CASES_DIFFERENCE_COLOR : backgroundColor);
      } else {
        setBackground(backgroundColor);
      }
    } else if (compareCasesDeTotalSchadenDialog != null) {
      if ((table.getColumnCount() == 4 && column == 2) || (table.getColumnCount() == 6 && column == 4)) {
        boolean isDifferent = compareCasesDeTotalSchadenDialog.isDataDifferent(table, row);
        setBackground(isDifferent ? LeoColors.COMPARE_CASES_DIFFERENCE_COLOR : backgroundColor);
      } else {
        setBackground(backgroundColor);
      }
    } else {
      setBackground(backgroundColor);
    }
  }

  /**
   * Equality that tolerates null; Integer 5 and Long 5 are not equal, because the wrapper equals
   * also compares types.
   */
  private boolean sameObjects(Object obj1, Object obj2) {
    if (obj1 == null) {
      return obj2 == null;
    }
    return obj1.equals(obj2);
  }

  /**
   * For example, with 5 rows and 3 columns, any cell in row 4 or in column 2 counts as last.
   */
  private boolean isLast(JTable table, int row, int column) {
    return (table.getRowCount() == row + 1) || (table.getColumnCount() == column + 1);
  }

  public void setBgColor(Color color) {
    bgColor = color;
  }

}
