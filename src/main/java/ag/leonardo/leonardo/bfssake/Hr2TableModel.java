/*
 * Holds the rows of an hours-and-invalidity table as six-value lists: occupation key, survey hours
 * as a ValueInfo, editable hours, invalidity percent, limitation and a total flag. The update code
 * assumes rows come in this order: household rows from addRow, addHouseHoldTotalRow, children
 * rows, addChildrenTotalRow, then addTotalRow. It treats the last row as the grand total and the
 * row before it as the children total. Editing hours or percent through setValueAt recomputes the
 * row's limitation, the subtotal above it, the grand total and, when a dialog is set, its payment
 * fields.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class Hr2TableModel extends AbstractTableModel {
  public static final int OCCUPATION_INDEX = 0;
  public static final int HOURS_PER_WEEK_INDEX = 1;
  public static final int EDITABLE_HOURS_PER_WEEK_INDEX = 2;
  public static final int INVALIDITY_PERC_INDEX = 3;
  public static final int LIMITATION_INDEX = 4;
  public static final int IS_TOTAL_INDEX = 5;

  /**
   * Three columns in the death case hide invalidity and limitation from the view, but each row
   * list still holds all six values, so indexes 3 to 5 remain valid.
   */
  private int numOfColumns;
  private transient List<List<Object>> rows;
  /**
   * Stays -1 until a subtotal is added; addTotalRow sets it to the grand total row when no
   * subtotal exists, so edits to any row above it still count as household edits.
   */
  private int householdTotalRowIndex = -1;
  private int childrenTotalRowIndex = -1;
  private Hr2Dialog dialog;
  private boolean isDeath;
  private BfsSakeHilfsrechner rechner;

  /**
   * Keeps the dialog so edits can refresh its payment fields and so the 2024 label variant can be
   * chosen from it.
   */
  public Hr2TableModel(Hr2Dialog dialog) {
    this.dialog = dialog;
    rows = new ArrayList<List<Object>>();
    isDeath = dialog.isDeath();
    numOfColumns = isDeath ? 3 : 5;
  }

  /**
   * Keeps neither dialog nor rechner, so labels fall back to the non-2024 keys and edits notify
   * only table listeners.
   */
  public Hr2TableModel(StundenansatzPeriodDialog dialog) {
    rows = new ArrayList<List<Object>>();
    isDeath = dialog.isDeath();
    numOfColumns = isDeath ? 3 : 5;
  }

  public Hr2TableModel(BfsSakeHilfsrechner rechner) {
    rows = new ArrayList<List<Object>>();
    isDeath = rechner.isDeath();
    this.rechner = rechner;
    numOfColumns = isDeath ? 3 : 5;
  }

  public int getColumnCount() {
    return numOfColumns;
  }

  public int getHouseholdTotalRowIndex() {
    return householdTotalRowIndex;
  }

  public int getChildrenTotalRowIndex() {
    return childrenTotalRowIndex;
  }

  public int getRowCount() {
    return rows.size();
  }

  /**
   * For editable hours or invalidity, recomputes the row limitation (not in the death case), then
   * the subtotal the row belongs to, the grand total's rounded limitation and the dialog's payment
   * fields. Rows above the household subtotal count as household rows; all others count as
   * children rows.
   */
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    List<Object> row = rows.get(rowIndex);
    row.set(columnIndex, aValue);

    if (columnIndex == 2 || columnIndex == 3) {
      Number invalidityPercNum = (Number) (row.get(3));
      Double invalidityPerc = invalidityPercNum == null ? null : invalidityPercNum.doubleValue();

      Number hoursPerWeekNum = (Number) (row.get(2));
      Double hoursPerWeek = hoursPerWeekNum == null ? null : hoursPerWeekNum.doubleValue();

      if (!isDeath) {
        Double limitation = calculateLimitation(invalidityPerc, hoursPerWeek);
        row.set(4, limitation.floatValue());
      }

      // Any row at or after the household subtotal index takes the children path, which expects
      // the children total and grand total to be the last two rows.
      if (rowIndex < householdTotalRowIndex) {
        updateHouseholdTotalLine();
      } else {
        updateChildrenTotalLine();
      }
      updateTotalLimitation();

      if (dialog != null) {
        dialog.updatePaymentFields();
      }

    }

    fireTableRowsUpdated(rowIndex, rowIndex);
  }

  /**
   * Overwrites the grand total's limitation with the household and children subtotals, each
   * rounded to two decimals, so it can differ slightly from the unrounded sum the subtotal updates
   * wrote. This is skipped in the death case and before a household subtotal exists.
   */
  private void updateTotalLimitation() {
    if (!isDeath) {
      if (householdTotalRowIndex != -1) {
        List<Object> hhTotalRow = rows.get(householdTotalRowIndex);
        Float hhLimitationSum = (Float) (hhTotalRow.get(4));
        hhLimitationSum = roundValue(hhLimitationSum);

        Float childrenLimitationSum = 0F;
        if (childrenTotalRowIndex != -1) {
          List<Object> childrenTotalRow = rows.get(childrenTotalRowIndex);
          childrenLimitationSum = (Float) (childrenTotalRow.get(4));
          childrenLimitationSum = roundValue(childrenLimitationSum);
        }

        int lastRowIndex = rows.size() - 1;
        List<Object> lastRow = rows.get(lastRowIndex);
        lastRow.set(4, hhLimitationSum + childrenLimitationSum);
        fireTableRowsUpdated(lastRowIndex, lastRowIndex);
      }
    }
  }

  /**
   * Missing hours or percent give 0 rather than null, so the result can always be unboxed.
   * Example: 20 hours at 50 percent gives 20 * 50 / 100 = 10.
   */
  private Double calculateLimitation(Double invalidityPerc, Double hoursPerWeek) {
    Double limitation = null;
    if ((invalidityPerc != null) && (hoursPerWeek != null)) {
      limitation = (hoursPerWeek * invalidityPerc) / 100;
    } else {
      limitation = 0D;
    }
    return limitation;
  }

  /**
   * Sums editable hours and limitations of every row above the household subtotal into it, then
   * sets the grand total to these sums plus the children subtotal's values. When the household
   * subtotal is the grand total row itself, both writes land on the same row.
   */
  private void updateHouseholdTotalLine() {
    float hoursPerWeekSum = 0;
    Double limitationSum = 0D;
    for (int i = 0; i < householdTotalRowIndex; i++) {
      Float hoursPerWeekVal = (Float) getValueAt(i, 2);
      Float limitationVal = null;
      // In the death case limitations are not summed, and the helper below leaves the limitation
      // cells unchanged.
      if (!isDeath) {
        limitationVal = (Float) getValueAt(i, 4);
      }
      if (hoursPerWeekVal != null) {
        hoursPerWeekSum += hoursPerWeekVal.floatValue();
      }
      if (limitationVal != null) {
        limitationSum += limitationVal.floatValue();
      }
    }
    List<Object> householdTotalRow = rows.get(householdTotalRowIndex);
    householdTotalRow.set(2, hoursPerWeekSum);
    updateTotalRowLimitationIndexInInvalidityCase(limitationSum, householdTotalRow);
    fireTableRowsUpdated(householdTotalRowIndex, householdTotalRowIndex);

    int lastIndex = rows.size() - 1;
    List<Object> totalRow = rows.get(lastIndex);

    if (childrenTotalRowIndex != -1) {
      List<Object> childrenRow = rows.get(childrenTotalRowIndex);

      Float childrenHoursPerWeekSum = (Float) (childrenRow.get(2));
      if (childrenHoursPerWeekSum != null) {
        hoursPerWeekSum += childrenHoursPerWeekSum.floatValue();
      }
      Float childrenLimitationSum = null;
      if (!isDeath) {
        childrenLimitationSum = (Float) (childrenRow.get(4));
      }
      if (childrenLimitationSum != null) {
        limitationSum += childrenLimitationSum.floatValue();
      }
    }

    totalRow.set(2, hoursPerWeekSum);
    updateTotalRowLimitationIndexInInvalidityCase(limitationSum, totalRow);

    fireTableRowsUpdated(lastIndex, lastIndex);
  }

  /**
   * Writes only outside the death case; it is used for both the household subtotal and the grand
   * total row.
   */
  private void updateTotalRowLimitationIndexInInvalidityCase(Double limitationSum,
      List<Object> householdTotalRow) {
    if (!isDeath) {
      householdTotalRow.set(4, limitationSum.floatValue());
    }
  }

  /**
   * Total limitation over total editable hours in percent, e.g. a limitation of 10 over 40 hours
   * gives 25. Returns 0 when hours are missing or zero instead of dividing by zero.
   */
  public Float getInvalidityPercResult() {
    int lastIndex = rows.size() - 1;
    List<Object> totalRow = rows.get(lastIndex);
    Float editableHoursPerWeek = (Float) (totalRow.get(2));
    Float limitation = (Float) (totalRow.get(4));
    if (editableHoursPerWeek == null || editableHoursPerWeek.floatValue() == 0 || limitation == null) {
      return (Float) 0F;
    } else {
      return (Float) ((limitation / editableHoursPerWeek) * 100);
    }
  }

  /**
   * Sums rows from just after the household subtotal up to, but excluding, the last two rows,
   * which are taken as the children subtotal and grand total. It then sets the grand total to
   * children plus household sums. Unlike the household path, limitations are written here even in
   * the death case.
   */
  private void updateChildrenTotalLine() {
    float hoursPerWeekSum = 0;
    double limitationSum = 0.0D;
    for (int i = householdTotalRowIndex + 1; i < rows.size() - 2; i++) {
      Float hoursPerWeekVal = (Float) getValueAt(i, 2);
      Float limitationVal = (Float) getValueAt(i, 4);
      if (hoursPerWeekVal != null) {
        hoursPerWeekSum += hoursPerWeekVal.floatValue();
      }
      if (limitationVal != null) {
        limitationSum += limitationVal.floatValue();
      }
    }
    List<Object> childrenTotalRow = rows.get(childrenTotalRowIndex);
    childrenTotalRow.set(2, hoursPerWeekSum);
    childrenTotalRow.set(4, (float) limitationSum);
    fireTableRowsUpdated(childrenTotalRowIndex, childrenTotalRowIndex);

    int lastIndex = rows.size() - 1;
    List<Object> totalRow = rows.get(lastIndex);

    List<Object> householdRow = rows.get(householdTotalRowIndex);

    Float householdHoursPerWeekSum = (Float) (householdRow.get(2));
    if (householdHoursPerWeekSum != null) {
      hoursPerWeekSum += householdHoursPerWeekSum.floatValue();
    }

    Float householdLimitationSum = (Float) (householdRow.get(4));
    if (householdLimitationSum != null) {
      limitationSum += householdLimitationSum.floatValue();
    }

    totalRow.set(2, hoursPerWeekSum);
    totalRow.set(4, (float) limitationSum);

    fireTableRowsUpdated(lastIndex, lastIndex);
  }

  public String getColumnName(int col) {
    switch (col) {
      case (OCCUPATION_INDEX):
        return InputMessages.getString("bfs.table.occupation");

      case (HOURS_PER_WEEK_INDEX):
        return InputMessages.getString("bfs.sakeHoursPerWeek");

      case (EDITABLE_HOURS_PER_WEEK_INDEX):
        return InputMessages.getString("bfs.individualHoursPerWeek");

      case (INVALIDITY_PERC_INDEX):
        return InputMessages.getString("bfs.invalidityInPercent");

      case (LIMITATION_INDEX):
        return InputMessages.getString("bfs.limitation");

      default:
        return "???";
    }
  }

  /**
   * Column 1 holds ValueInfo objects carrying the survey hours and a sure flag; columns 2 to 4
   * hold Float, which the casts throughout this class rely on.
   */
  public Class<?> getColumnClass(int c) {
    switch (c) {
      case (OCCUPATION_INDEX):
        return String.class;

      case (HOURS_PER_WEEK_INDEX):
        return ValueInfo.class;

      case (EDITABLE_HOURS_PER_WEEK_INDEX):
        return Float.class;

      case (INVALIDITY_PERC_INDEX):
        return Float.class;

      case (LIMITATION_INDEX):
        return Float.class;

      default:
        return null;
    }
  }

  /**
   * Appends a non-total row with its limitation precomputed as hours times percent over 100, or 0
   * when either is null. The occupation key sake2024occupation9 is dropped in the death case.
   */
  public void addRow(String occupationStr, ValueInfo hoursPerWeekInfo, Float hoursPerWeek,
      Float invalidityPerc) {
    if ("sake2024occupation9".equals(occupationStr) && isDeath) {
      return;
    }
    ArrayList<Object> al = new ArrayList<Object>();
    al.add(occupationStr);
    al.add(hoursPerWeekInfo);
    al.add(hoursPerWeek);
    al.add(invalidityPerc);
    Double limitation =
        hoursPerWeek == null || invalidityPerc == null ? 0
            : (hoursPerWeek.doubleValue() * invalidityPerc.doubleValue()) / 100.0D;
    al.add(limitation.floatValue());
    al.add(Boolean.FALSE);
    rows.add(al);
  }

  /**
   * Must come after all household rows and before children rows, because the subtotal sums every
   * row present and later edits use its index to split household rows from children rows.
   */
  public void addHouseHoldTotalRow() {
    ArrayList<Object> householdTotalRow = createHouseholdTotalRow();
    rows.add(householdTotalRow);
    householdTotalRowIndex = rows.size() - 1;
  }

  /**
   * Sums survey values, editable hours and limitations of all rows currently in the list. The
   * survey total is sure only if every row's value is sure, and it becomes a Sake2010ValueInfo
   * with X set if any row carries X. The percent cell is null, since a subtotal has no single
   * percent.
   */
  private ArrayList<Object> createHouseholdTotalRow() {
    ArrayList<Object> al = new ArrayList<Object>();
    al.add(getIntermediateHouseholdStr());

    Double sakeHoursPerWeekSum = 0.0D;
    Double hoursPerWeekSum = 0.0D;
    Double limitation = 0.0D;
    boolean sure = true;
    boolean isX = false;

    for (int i = 0; i < rows.size(); i++) {
      ValueInfo vi = (ValueInfo) getValueAt(i, 1);
      if (vi instanceof Sake2010ValueInfo && ((Sake2010ValueInfo) vi).isX()) {
        isX = true;
      }
      Float hpw = (Float) getValueAt(i, 2);
      if (!vi.isSure()) {
        sure = false;
      }
      Double val = vi.getValue() == null ? null : (double) vi.getValue().floatValue();
      if (val != null) {
        sakeHoursPerWeekSum = sakeHoursPerWeekSum + val;
      }
      if (hpw != null) {
        hoursPerWeekSum = hoursPerWeekSum + hpw;
      }
      Float limitationVal = (Float) getValueAt(i, 4);
      // Relies on every row already having a non-null limitation, which addRow always writes.
      limitation += limitationVal;
    }

    if (!isX) {
      ValueInfo vi = new ValueInfo(sakeHoursPerWeekSum.floatValue());
      vi.setSure(sure);
      al.add(vi);
    } else {
      Sake2010ValueInfo vi = new Sake2010ValueInfo(sakeHoursPerWeekSum.floatValue());
      vi.setSure(sure);
      vi.setX(true);
      al.add(vi);
    }
    al.add(hoursPerWeekSum.floatValue());
    al.add(null);
    al.add(limitation.floatValue());
    al.add(Boolean.TRUE);
    return al;
  }

  /**
   * Returns a message key, choosing the 2024 variant from the rechner's table handler when a
   * rechner is set, otherwise from the dialog.
   */
  private String getIntermediateHouseholdStr() {
    if (rechner != null) {
      return rechner.getBfsTableHandler() instanceof BfsTableHandler2024
          ? "bfs.intermediateHouseholdTotalSake2024"
          : "bfs.intermediateHouseholdTotal";
    } else {
      return dialog != null && dialog.isSake2024()
          ? "bfs.intermediateHouseholdTotalSake2024"
          : "bfs.intermediateHouseholdTotal";
    }
  }

  private String getHouseholdTotalStr() {
    if (rechner != null) {
      return rechner.getBfsTableHandler() instanceof BfsTableHandler2024
          ? "bfs.householdTotalRowSake2024"
          : "bfs.householdTotalRow";
    } else {
      return dialog != null && dialog.isSake2024() ? "bfs.householdTotalRowSake2024" : "bfs.householdTotalRow";
    }
  }

  /**
   * Sums every row after the household subtotal, or every row when there is none, so it belongs
   * after the children rows and before addTotalRow. Its label variant depends only on the dialog.
   */
  public void addChildrenTotalRow() {
    ArrayList<Object> al = new ArrayList<Object>();
    al.add(dialog != null && dialog.isSake2024() ? "bfs.childrenTotalSake2024" : "bfs.childrenTotal");

    Double hoursPerWeekSum = 0.0D;
    Double sakeHoursPerWeekSum = 0.0D;
    Double limitation = 0.0D;
    boolean sure = true;

    for (int i = householdTotalRowIndex + 1; i < rows.size(); i++) {
      ValueInfo vi = (ValueInfo) getValueAt(i, 1);
      Float hpw = (Float) getValueAt(i, 2);
      if (!vi.isSure()) {
        sure = false;
      }
      Float val = vi.getValue();
      if (val != null) {
        sakeHoursPerWeekSum = sakeHoursPerWeekSum + val;
      }
      if (hpw != null) {
        hoursPerWeekSum = hoursPerWeekSum + hpw;
      }
      Float limitationVal = (Float) getValueAt(i, 4);
      limitation += limitationVal;
    }

    ValueInfo vi = new ValueInfo(sakeHoursPerWeekSum.floatValue());
    vi.setSure(sure);
    al.add(vi);
    al.add(hoursPerWeekSum.floatValue());

    al.add(null);

    al.add(limitation.floatValue());

    al.add(Boolean.TRUE);

    rows.add(al);
    childrenTotalRowIndex = rows.size() - 1;
  }

  /**
   * Appends the grand total as the household subtotal plus the children subtotal, if one exists.
   * Without a household subtotal, one is computed from all rows but not added; the new row then
   * takes the household label and becomes the household subtotal index. The rounded limitation is
   * applied last, and listeners are told that all data changed.
   */
  public void addTotalRow() {
    ArrayList<Object> al = new ArrayList<Object>();

    List<Object> householdTotalRow = null;
    if (householdTotalRowIndex == -1) {
      householdTotalRow = createHouseholdTotalRow();
      al.add(getHouseholdTotalStr());
    } else {
      householdTotalRow = rows.get(householdTotalRowIndex);
      al.add("bfs.totalRow");
    }

    ValueInfo vi = (ValueInfo) (householdTotalRow.get(1));
    Float householdHoursPerWeek = (Float) (householdTotalRow.get(2));
    if (householdHoursPerWeek == null) {
      householdHoursPerWeek = 0F;
    }
    float totalHours = householdHoursPerWeek;

    float sakeTotalHoursPerWeek = vi.getValue();
    float limitation = (Float) (householdTotalRow.get(4));
    boolean sure = vi.isSure();

    if (childrenTotalRowIndex != -1) {
      vi = (ValueInfo) (getValueAt(childrenTotalRowIndex, 1));
      Float childrenVal = (Float) getValueAt(childrenTotalRowIndex, 2);
      if (childrenVal == null) {
        childrenVal = 0F;
      }
      sakeTotalHoursPerWeek += vi.getValue();
      if (!vi.isSure()) {
        sure = false;
      }
      totalHours += childrenVal;

      float childrenLimitation = (Float) (getValueAt(childrenTotalRowIndex, 4));
      limitation += childrenLimitation;
    }

    vi = new ValueInfo(sakeTotalHoursPerWeek);
    vi.setSure(sure);
    al.add(vi);

    al.add(totalHours);
    al.add(null);
    al.add(limitation);
    al.add(Boolean.TRUE);
    rows.add(al);

    if (householdTotalRowIndex == -1) {
      householdTotalRowIndex = rows.size() - 1;
    }
    updateTotalLimitation();
    fireTableDataChanged();
  }

  public Object getValueAt(int row, int col) {
    List<Object> rowData = rows.get(row);
    return rowData.get(col);
  }

  /**
   * Only hours and percent of non-total rows are editable, so setValueAt's recomputation is
   * triggered only from data rows.
   */
  public boolean isCellEditable(int row, int col) {
    return (col == 2 || col == 3) && !((Boolean) getValueAt(row, 5));
  }

  /**
   * Rounds half up to two decimals, e.g. 3.456 becomes 346 hundredths, returned as 3.46.
   */
  private float roundValue(double value) {
    return Math.round(value * 100) / 100F;
  }

}
