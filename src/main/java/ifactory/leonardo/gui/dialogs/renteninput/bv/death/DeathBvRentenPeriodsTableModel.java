/*
 * Holds the periods table, where each row is an ArrayList with five entries in column order: start
 * date, full BVG rente, BVG amount, full Reglement rente and Reglement amount. setValueAt is the
 * central path. It drops edits that are unchanged, give a null date or are not confirmed. It then
 * stores the value and re-sorts the rows by date when a new date breaks the ascending order.
 * Finally it asks the dialog to recompute the paired column: a full rente gives its amount, and an
 * amount gives the full rente through a nested setValueAt. A full rente edited in the first row is
 * copied to the later non-empty rows. The date lookups expect rows in ascending date order.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.dialogs.renteninput.bv.RentenPeriodsDateComparator;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class DeathBvRentenPeriodsTableModel extends AbstractTableModel {

  public static final int FROM_INDEX = 0;
  public static final int FULL_RENTE_NACH_BVG_INDEX = 1;
  public static final int BETRAG_BVG_INDEX = 2;
  public static final int FULL_RENTE_NACH_REGLEMENT_INDEX = 3;
  public static final int BETRAG_REGLEMENT_INDEX = 4;

  private static final DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

  static {
    fFormat.setLenient(false);
  }

  // rows of lists
  private transient List<List<Object>> rows;

  private DeathBvInputRechnerDialog rechner;

  private transient RentenPeriodsDateComparator periodsDateComparator =
      new RentenPeriodsDateComparator(0);

  public DeathBvRentenPeriodsTableModel(DeathBvInputRechnerDialog rechner) {
    this.rechner = rechner;
    rows = new ArrayList<>();
  }

  @Override
  public int getColumnCount() {
    return 5;
  }

  @Override
  public String getColumnName(int col) {
    return switch (col) {
      case FROM_INDEX -> LeonardoMessages.getString("inputRechner.von");
      case FULL_RENTE_NACH_BVG_INDEX ->
          LeonardoMessages.getString("bvInputRechner.fullRenteNachBvg");
      case BETRAG_BVG_INDEX -> LeonardoMessages.getString("bvInputRechner.rentenBetragBvg");
      case FULL_RENTE_NACH_REGLEMENT_INDEX ->
          LeonardoMessages.getString("bvInputRechner.fullRenteNachReglement");
      case BETRAG_REGLEMENT_INDEX -> LeonardoMessages.getString("bvInputRechner.rentenBetragReglement");
      default -> "???";
    };
  }

  public void addRow(Date von,
      Integer fullBvgBetrag,
      Integer bvgBetrag,
      Integer fullReglementBetrag,
      Integer reglementBetrag) {
    List<Object> row = new ArrayList<>();
    row.add(von);
    row.add(fullBvgBetrag);
    row.add(bvgBetrag);
    row.add(fullReglementBetrag);
    row.add(reglementBetrag);
    rows.add(row);
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }
  /**
   * Returns true when the edit must be dropped. This happens when the value equals the current
   * one, when a null goes into the date column (an error is shown), or when the dialog is in its
   * red state and the user does not confirm the override warning. Equality is checked first, so
   * committing an unchanged cell never raises an alert.
   */
  private boolean isSetValueStopped(Object currentValue, Object aValue, int columnIndex) {
    if (rechner.sameObjects(currentValue, aValue)) {
      return true;
    }
    if (isNullFromDate(aValue, columnIndex)) {
      LeoAlert.showErrorAlert(null, "invalidNullDate", null);
      return true;
    }
    if (rechner.isRed()) {
      final int result = LeoAlert.showWarning(rechner, "userDataOverrideWarning", null, null);
      if (result != JOptionPane.OK_OPTION) {
        return true;
      }
    }
    return false;
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // targetRow can change after a re-sort, so the follow-up steps address the row where the
    // edited date ended up.
    int targetRow = rowIndex;
    if ((targetRow < 0) || (targetRow >= rows.size())) {
      return;
    }
    List<Object> rowData = rows.get(targetRow);
    Object currentValue = rowData.get(columnIndex);
    if (isSetValueStopped(currentValue, aValue, columnIndex)) {
      return;
    }
    rechner.setModified(true);
    rowData.set(columnIndex, aValue);
    fireTableCellUpdated(targetRow, columnIndex);
    // Example: with rows dated 2020, 2025 and 2030, changing row 0 to 2027 fails dateOk, sorting
    // moves that row to index 1, and targetRow becomes 1. rowData still refers to the same list,
    // so the writes below land on the moved row.
    if (columnIndex == FROM_INDEX && !dateOk((Date) aValue, targetRow)) {
      sortRows();
      targetRow = getRowIndexForDate((Date) aValue);
    }

    rechner.clearRed();
    rechner.updateBvgWarningLabelVisibility();
    // a full rente changed in the first period is propagated to the other non-empty rows
    if (shouldPropagateFullBetrag(columnIndex, targetRow)) {
      propagateFullBetrag(aValue, columnIndex);
      rechner.updateBvgWarningLabelVisibility();
    }

    // A changed full rente sets its amount directly, with no checks. A changed amount goes through
    // setValueAt on the full rente column, which runs the equality and warning checks again; its
    // full-rente case then recalculates the amount from the new full rente.
    switch (columnIndex) {
      case FULL_RENTE_NACH_BVG_INDEX:
        Integer bvgBetrag = rechner.calculateBvgBetrag(targetRow);
        rowData.set(BETRAG_BVG_INDEX, bvgBetrag);
        fireTableCellUpdated(targetRow, BETRAG_BVG_INDEX);
        rechner.handleWizardModeChange();
        break;

      case BETRAG_BVG_INDEX:
        Integer fullBvgBetrag = rechner.calculateFullBvgBetrag(targetRow);
        setValueAt(fullBvgBetrag, targetRow, FULL_RENTE_NACH_BVG_INDEX);
        fireTableCellUpdated(targetRow, FULL_RENTE_NACH_BVG_INDEX);
        break;

      case FULL_RENTE_NACH_REGLEMENT_INDEX:
        Integer reglementBetrag = rechner.calculateReglementBetrag(targetRow);
        rowData.set(BETRAG_REGLEMENT_INDEX, reglementBetrag);
        fireTableCellUpdated(targetRow, BETRAG_REGLEMENT_INDEX);
        rechner.handleWizardModeChange();
        break;

      case BETRAG_REGLEMENT_INDEX:
        Integer fullReglementBetrag = rechner.calculateFullReglementBetrag(targetRow);
        setValueAt(fullReglementBetrag, targetRow, FULL_RENTE_NACH_REGLEMENT_INDEX);
        fireTableCellUpdated(targetRow, FULL_RENTE_NACH_REGLEMENT_INDEX);
        break;

      case FROM_INDEX:
        fireTableCellUpdated(targetRow, FROM_INDEX);
        rechner.handleWizardModeChange();
        break;

      default:

    }
  }

  private boolean isNullFromDate(Object aValue, int columnIndex) {
    return ((columnIndex == FROM_INDEX) && (aValue == null));
  }

  private boolean shouldPropagateFullBetrag(int columnIndex, int rowIndex) {
    return rowIndex == 0 && (columnIndex == FULL_RENTE_NACH_BVG_INDEX || columnIndex == FULL_RENTE_NACH_REGLEMENT_INDEX);
  }

  /**
   * The dialog's propagating flag is set only for the duration of the loop.
   */
  private void propagateFullBetrag(Object aValue, int columnIndex) {
    rechner.setPropagatingFullRente(true);
    // The loop starts at row 1 and skips empty rows. The nested setValueAt calls are for rows
    // above 0, so they never meet shouldPropagateFullBetrag and the copying does not cascade. Each
    // nested call can still show the override warning.
    for (int i = 1; i < getRowCount(); i++) {
      if (isRowEmpty(i)) {
        continue;
      }
      setValueAt(aValue, i, columnIndex);
    }
    rechner.setPropagatingFullRente(false);
  }

  /**
   * Returns -1 for a null or absent date; if a date appears twice, the first matching index is
   * returned.
   */
  private int getRowIndexForDate(Date date) {
    for (int i = 0; i < getRowCount(); i++) {
      if (date != null && date.equals(getValueAt(i, FROM_INDEX))) {
        return i;
      }
    }

    return -1;
  }

  private void sortRows() {
    rows.sort(periodsDateComparator);
    fireTableDataChanged();
  }

  /**
   * Requires strictly ascending dates around rowIndex: every earlier non-null date must be before
   * dateToTest and every later one after it. Null dates in other rows are ignored. Example: for
   * rows 2020, null and 2030, testing 2030 at row 1 fails because row 2 is equal.
   */
  public boolean dateOk(Date dateToTest, int rowIndex) {
    if (dateToTest == null) {
      return true;
    }

    // check "before" (vor):
    for (int i = 0; i < rowIndex; i++) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !dateToTest.after(date)) {
        return false;
      }
    }

    // check "after" (nach):
    final int rowCount = rows.size();
    for (int i = rowIndex + 1; i < rowCount; i++) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !date.after(dateToTest)) {
        return false;
      }
    }

    return true;
  }

  /**
   * Checks only for duplicates and ignores order. Example: for rows 2020 and 2030, testing 2010 at
   * row 1 returns true.
   */
  public boolean isNewDate(Date dateToTest, int rowIndex) {
    if (dateToTest == null) {
      return true;
    }

    // check "before" (vor):
    for (int i = 0; i < rowIndex; i++) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && date.equals(dateToTest)) {
        return false;
      }
    }

    // check "after" (nach):
    final int rowCount = rows.size();
    for (int i = rowIndex + 1; i < rowCount; i++) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && date.equals(dateToTest)) {
        return false;
      }
    }

    return true;
  }

  @Override
  public int getRowCount() {
    return rows.size();
  }

  @Override
  public boolean isCellEditable(int rowIndex, int columnIndex) {
    return true;
  }

  @Override
  public Class<?> getColumnClass(int c) {
    return switch (c) {
      case FROM_INDEX -> Date.class;
      case FULL_RENTE_NACH_BVG_INDEX, BETRAG_BVG_INDEX, FULL_RENTE_NACH_REGLEMENT_INDEX, BETRAG_REGLEMENT_INDEX -> Integer.class;
      default -> null;
    };
  }

  /**
   * A row out of range gives null rather than an exception, but col must lie in 0..4.
   */
  @Override
  public Object getValueAt(int row, int col) {
    Object obj = null;
    if ((row >= 0) && (row < rows.size())) {
      List<Object> rowData = rows.get(row);
      obj = rowData.get(col);
    }
    return obj;
  }

  /**
   * An invalid index is ignored. Deleting a row marks the dialog as modified.
   */
  public void deleteRow(int selectedRow) {
    if ((selectedRow >= 0) && (selectedRow < rows.size())) {
      rows.remove(selectedRow);
      rechner.setModified(true);
      fireTableRowsDeleted(selectedRow, selectedRow);
    }
  }

  /**
   * index must lie in 0..row count, otherwise rows.add throws. The date order is not checked here.
   */
  public void insertRow(int index,
      Date von,
      Integer fullBvgBetrag,
      Integer bvgBetrag,
      Integer fullReglementBetrag,
      Integer reglementBetrag) {
    List<Object> row = new ArrayList<>();
    row.add(von);
    row.add(fullBvgBetrag);
    row.add(bvgBetrag);
    row.add(fullReglementBetrag);
    row.add(reglementBetrag);
    rows.add(index, row);
    fireTableRowsInserted(index, index);
  }

  /**
   * A row out of range counts as empty. The loop includes the date column, so a row holding only a
   * date is not empty.
   */
  public boolean isRowEmpty(int rowIndex) {
    if ((rowIndex >= 0) && (rowIndex < rows.size())) {
      List<Object> row = rows.get(rowIndex);
      for (int i = 0; i <= BETRAG_REGLEMENT_INDEX; i++) {
        Object obj = row.get(i);
        if (obj != null) {
          return false;
        }
      }
      return true;
    } else {
      return true;
    }
  }

  public void clear() {
    rows.clear();
    fireTableDataChanged();
  }

  /**
   * Returns true at the first row that has a Reglement value but neither BVG value.
   */
  public boolean hasReglementWithoutBvg() {
    for (int i = 0; i < rows.size(); i++) {
      Integer bvgFullBetrag = (Integer) getValueAt(i, FULL_RENTE_NACH_BVG_INDEX);
      Integer bvgBetrag = (Integer) getValueAt(i, BETRAG_BVG_INDEX);
      Integer reglementFullBetrag = (Integer) getValueAt(i, FULL_RENTE_NACH_REGLEMENT_INDEX);
      Integer reglementBetrag = (Integer) getValueAt(i, BETRAG_REGLEMENT_INDEX);
      if (((reglementFullBetrag != null) || (reglementBetrag != null)) &&
          ((bvgFullBetrag == null) && (bvgBetrag == null))) {
        return true;
      }
    }
    return false;
  }

  /**
   * Scans from the end and returns the BVG amount of the last row whose date is on or before from;
   * from must not be null. Example: with rows 2020 (800) and 2025 (900), from 2023 gives 800 and
   * from 2019 gives null.
   */
  public Integer getBvgBetrag(Date from) {
    Integer betrag = null;
    for (int i = rows.size() - 1; i >= 0; i--) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !from.before(date)) {
        betrag = (Integer) getValueAt(i, BETRAG_BVG_INDEX);
        break;
      }
    }
    return betrag;
  }

  /**
   * Works the same way as getBvgBetrag, but reads the Reglement amount.
   */
  public Integer getReglementBetrag(Date from) {
    Integer betrag = null;
    for (int i = rows.size() - 1; i >= 0; i--) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !from.before(date)) {
        betrag = (Integer) getValueAt(i, BETRAG_REGLEMENT_INDEX);
        break;
      }
    }
    return betrag;
  }

  /**
   * Inserts an empty row dated cal directly after the last dated row before it. Nothing happens
   * when cal is null, when that date already exists, or when no dated row lies before it. Example:
   * with rows 2020 and 2030, cal 2025 skips 2030, matches 2020, and inserts at index 1.
   */
  public void addPersonRow(Calendar cal) {
    if (cal != null) {
      Date date = cal.getTime();
      for (int i = (rows.size() - 1); i >= 0; i--) {
        Date from = (Date) getValueAt(i, FROM_INDEX);
        if (from == null) {
          continue;
        }
        if (date.equals(from)) {
          break;
        } else if (date.after(from)) {
          addNewRow(date, i);
          break;
        }
      }
    }

  }

  /**
   * When i is the last index, the row is appended through addRow; otherwise it is inserted at i +
   * 1. Both fire a single-row insert without marking the dialog as modified.
   */
  private void addNewRow(Date date, int i) {
    if (i == rows.size() - 1) {
      addRow(date, null, null, null, null);
    } else {
      List<Object> row = new ArrayList<>();
      row.add(date);
      row.add(null);
      row.add(null);
      row.add(null);
      row.add(null);
      rows.add(i + 1, row);
      fireTableRowsInserted(i + 1, i + 1);
    }
  }

}
