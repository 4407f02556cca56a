/*
 * Holds the pension periods of the BV input dialog as rows of eight values, one list per row, in
 * the column order given by the index constants. Edits come in through setValueAt, which checks
 * them, may ask the dialog for confirmation, and then cascades. It can resort rows, force the
 * stufenlos flag for late dates, add a row at the dialog's 2007 date, recompute amounts through
 * the dialog and copy first-row full amounts to later rows, often by calling itself again. The
 * date lookups assume rows in ascending start-date order and read the last row starting on or
 * before a given date.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * Model for the table that holds the rentenaufstellung.
 */
public class BvRentenPeriodsTableModel extends AbstractTableModel {
  /**
   * Column positions inside each row list; addRow, insertRow and addNewRow add values in this same
   * order, so they must stay in step with these constants.
   */
  public static final int FROM_INDEX = 0;
  public static final int IV_GRAD_INDEX = 1;
  public static final int STUFENLOS_INDEX = 2;
  public static final int RENTETEIL_INDEX = 3;
  public static final int FULL_RENTE_NACH_BVG_INDEX = 4;
  public static final int BETRAG_BVG_INDEX = 5;
  public static final int FULL_RENTE_NACH_REGLEMENT_INDEX = 6;
  public static final int BETRAG_REGLEMENT_INDEX = 7;

  private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

  /**
   * Reused by setValueAt to compare an edited start date with the dialog's 2022 cut-off, so its
   * time is overwritten on each date edit.
   */
  Calendar cal = Calendar.getInstance();

  /**
   * Each inner list holds eight values indexed by the column constants; setValueAt resorts them
   * when an edited date breaks the ascending order, and the date lookups rely on that order.
   */
  private transient List<List<Object>> rows;

  static {
    // Non-lenient parsing rejects out-of-range fields such as a 32nd day instead of rolling them
    // into the next month.
    fFormat.setLenient(false);
  }

  private BvInputRechnerDialog rechner;
  /**
   * Sorts by column 0, the start date.
   */
  private transient RentenPeriodsDateComparator periodsDateComparator = new RentenPeriodsDateComparator(0);

  /**
   * The first of January 2005 at midnight; a first row starting before it triggers recomputation
   * of all amounts and the extra 2007 row.
   */
  private Date date2005;

  public BvRentenPeriodsTableModel(BvInputRechnerDialog rechner) {
    this.rechner = rechner;
    this.rows = new ArrayList<>();
    Calendar cal2005 = Calendar.getInstance();
    // clear() zeroes every field, including the time of day, so the date is exactly midnight in
    // the default time zone.
    cal2005.clear();
    cal2005.set(Calendar.YEAR, 2005);
    cal2005.set(Calendar.MONTH, 0);
    cal2005.set(Calendar.DAY_OF_MONTH, 1);
    date2005 = cal2005.getTime();

  }

  @Override
  public int getColumnCount() {
    return 8;
  }

  @Override
  public String getColumnName(int col) {
    switch (col) {
    case FROM_INDEX:
      return LeonardoMessages.getString("inputRechner.von");
    case IV_GRAD_INDEX:
      return LeonardoMessages.getString("inputRechner.ivGradTwoLines");
    case STUFENLOS_INDEX:
      return LeonardoMessages.getString("inputRechner.stufenlos");
    case RENTETEIL_INDEX:
      return LeonardoMessages.getString("bvInputRechner.rentePart");
    case FULL_RENTE_NACH_BVG_INDEX:
      return LeonardoMessages.getString("bvInputRechner.fullRenteNachBvg");
    case BETRAG_BVG_INDEX:
      return LeonardoMessages.getString("bvInputRechner.rentenBetragBvg");
    case FULL_RENTE_NACH_REGLEMENT_INDEX:
      return LeonardoMessages.getString("bvInputRechner.fullRenteNachReglement");
    case BETRAG_REGLEMENT_INDEX:
      return LeonardoMessages.getString("bvInputRechner.rentenBetragReglement");
    default:
      return "???";
    }
  }

  /**
   * Appends at the end without sorting. The share is only computed when start date, IV grade and
   * full BVG amount are all given; it is measured from the first row's date, or from von itself
   * when the table is empty, and stored as the dialog's fraction times 100, e.g. 0.5 becomes 50.0.
   */
  public void addRow(Date von, Integer ivGrad, Integer fullBvgBetrag, Integer bvgBetrag, Integer fullReglementBetrag,
      Integer reglementBetrag, Boolean stufenlos) {
    ArrayList<Object> row = new ArrayList<>();
    row.add(von);
    row.add(ivGrad);
    row.add(stufenlos);
    Double rentePart = null;
    if (von != null && ivGrad != null && fullBvgBetrag != null) {
      Date rentenBegin = rows.isEmpty() ? von : (Date) rows.get(0).get(0);
      if (rentenBegin != null) {
        rentePart = (rechner.getRentePart(rentenBegin, ivGrad, von, stufenlos)) * 100.0;
      }
    }
    row.add(rentePart);
    row.add(fullBvgBetrag);
    row.add(bvgBetrag);
    row.add(fullReglementBetrag);
    row.add(reglementBetrag);
    rows.add(row);
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  @Override
  public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
    // row may move when a date edit resorts the table, while rowIndex keeps the original position
    // for the stufenlos handling.
    int row = rowIndex;
    if (row >= 0 && row < rows.size()) {
      List<Object> rowData = rows.get(row);
      Object currentValue = rowData.get(columnIndex);
      // Setting a value equal to the current one does nothing, which also ends the recursive calls
      // below when nothing changes.
      if (currentValue == null) {
        if (aValue == null) {
          return;
        }
      } else {
        if (currentValue.equals(aValue)) {
          return;
        }
      }

      // The start date column may not be cleared.
      if (columnIndex == 0 && aValue == null) {
        LeoAlert.showErrorAlert(null, "invalidNullDate", null);
        return;
      }

      // When the dialog flags its data, the user must confirm the override with Yes, or the edit
      // is dropped.
      if (rechner.isRed()) {
        int result = LeoAlert.showWarning(rechner, "userDataOverrideWarning", null, null);
        if (result != JOptionPane.YES_OPTION) {
          return;
        }
      }
      // Read before the change so that moving the first row's date away from before 2005 still
      // triggers the old-rules recomputation.
      Date formerRentenStart = (Date) rows.get(0).get(0);
      rechner.setModified(true);
      rowData.set(columnIndex, aValue);
      fireTableCellUpdated(row, columnIndex);

      // An out-of-order date resorts all rows and the edited row is found again by its new date;
      // e.g. moving the first of three rows past the third puts it last, so row becomes 2.
      if (columnIndex == 0 && !dateOk((Date) aValue, row)) {
        sortRows();
        row = getRowIndexForDate((Date) aValue);
      }
      if (columnIndex == 0) {
        // Rentenzeilen ab dem Stichtag 2022 sind stufenlos.
        cal.setTime((Date) rowData.get(0));
        // Dates on or after the dialog's 2022 cut-off force stufenlos through a recursive call,
        // which also runs the stufenlos branch for that row.
        if (!cal.before(rechner.getCall2022())) {
          setValueAt(Boolean.TRUE, row, STUFENLOS_INDEX);
        }
      }
      // Turning stufenlos on also turns it on for every later row, written directly rather than
      // through setValueAt, and each touched row's amounts are recomputed; turning it off changes
      // only this row.
      if (columnIndex == 2) {
        updateBetraege(rowIndex);
        if (aValue != null && ((Boolean) aValue).booleanValue()) {
          for (int i = rowIndex + 1; i < rows.size(); i++) {
            rows.get(i).set(STUFENLOS_INDEX, Boolean.TRUE);
            fireTableCellUpdated(i, STUFENLOS_INDEX);
            updateBetraege(i);
          }
        }
      }
      Date rentenStart = (Date) rows.get(0).get(0);
      // A pension starting before the dialog's 2007 date needs a row at that date; addPersonRow
      // adds it only if missing, which can shift the edited row, so its index is looked up again.
      if (columnIndex == 0 && rentenStart != null && rentenStart.before(rechner.getDate2007())) {
        addPersonRow(rechner.getCall2007(), null);
        row = getRowIndexForDate((Date) aValue);
      }
      // Old rules apply if either the new or the former first date lies before 2005; a date or IV
      // grade edit then recomputes the amounts of all rows.
      boolean useOldRules = (rentenStart != null && rentenStart.before(date2005)
          || formerRentenStart != null && formerRentenStart.before(date2005));
      if (useOldRules && (columnIndex == 0 || columnIndex == 1)) {
        updateBetraege();
      }
      rechner.clearRed();
      rechner.updateBvgWarningLabelVisibility();
      rechner.updateLeistungenTables(false);
      refreshAhvGrad();
      // Date, IV grade and full amount edits recompute this row's amounts; an edited full BVG
      // amount leaves the Reglement amount alone and vice versa.
      if (columnIndex == 0 || columnIndex == 1 || columnIndex == 4 || columnIndex == 6) {
        // A full amount typed into the first row is copied to every later non-empty row through
        // setValueAt, with the dialog's propagating flag set around the loop.
        if (row == 0 && (columnIndex == 4 || columnIndex == 6)) {
          rechner.setPropagatingFullRente(true);
          for (int i = 1; i < getRowCount(); i++) {
            if (isRowEmpty(i)) {
              continue;
            }
            setValueAt(aValue, i, columnIndex);
          }
          rechner.setPropagatingFullRente(false);
        }
        Integer bvgBetrag = rechner.calculateBvgBetrag(row);
        if (columnIndex != 6) {
          setValueAt(bvgBetrag, row, BETRAG_BVG_INDEX);
          fireTableCellUpdated(row, BETRAG_BVG_INDEX); // Absicherung
        }
        Integer reglementBetrag = rechner.calculateReglementBetrag(row);
        if (columnIndex != 4) {
          setValueAt(reglementBetrag, row, BETRAG_REGLEMENT_INDEX);
          fireTableCellUpdated(row, BETRAG_REGLEMENT_INDEX); // Absicherung
        }
      }
    }
  }

  /**
   * Berechnet die BVG- und Reglement-Beträge aller Zeilen neu.
   */
  private void updateBetraege() {
    for (int i = 0; i < rows.size(); i++) {
      List<Object> row = rows.get(i);
      Integer bvgBetrag = rechner.calculateBvgBetrag(i);
      // Written directly, without setValueAt, so no cascade, confirmation or modified flag
      // follows.
      row.set(BETRAG_BVG_INDEX, bvgBetrag);
      Integer reglementBetrag = rechner.calculateReglementBetrag(i);
      row.set(BETRAG_REGLEMENT_INDEX, reglementBetrag);
      fireTableCellUpdated(i, BETRAG_BVG_INDEX);
      fireTableCellUpdated(i, BETRAG_REGLEMENT_INDEX);
    }
  }

  /**
   * Same recomputation as the version for all rows, limited to one row.
   */
  private void updateBetraege(int rowIndex) {
    List<Object> row = rows.get(rowIndex);
    Integer bvgBetrag = rechner.calculateBvgBetrag(rowIndex);
    row.set(BETRAG_BVG_INDEX, bvgBetrag);
    Integer reglementBetrag = rechner.calculateReglementBetrag(rowIndex);
    row.set(BETRAG_REGLEMENT_INDEX, reglementBetrag);
    fireTableCellUpdated(rowIndex, BETRAG_BVG_INDEX);
    fireTableCellUpdated(rowIndex, BETRAG_REGLEMENT_INDEX);
  }

  /**
   * Returns the first row whose start date equals date, or -1 when none matches or date is null.
   */
  private int getRowIndexForDate(Date date) {
    for (int i = 0; i < getRowCount(); i++) {
      if (date != null && date.equals(getValueAt(i, 0))) {
        return i;
      }
    }
    return -1;
  }

  private void sortRows() {
    // The comparator puts rows without a date after the dated ones.
    Collections.sort(rows, periodsDateComparator);
    fireTableDataChanged();
  }

  /**
   * Rows whose start date lies in the dialog's AHV period get IV grade 100 through setValueAt,
   * which returns at once where the grade is already 100.
   */
  private void refreshAhvGrad() {
    for (int i = 0; i < getRowCount(); i++) {
      Date from = (Date) getValueAt(i, FROM_INDEX);
      if (rechner.isAhvPeriod(from)) {
        setValueAt(Integer.valueOf(100), i, IV_GRAD_INDEX);
      }
    }
  }

  /**
   * True when the date fits between its neighbours: every dated earlier row must start strictly
   * before it and every dated later row strictly after. With rows of 2010, 2012 and 2015, testing
   * 2016 for the middle row fails because 2015 is not after 2016. Null dates pass, and undated
   * rows are skipped.
   */
  public boolean dateOk(Date dateToTest, int rowIndex) {
    if (dateToTest == null) {
      return true;
    }

    for (int i = 0; i < rowIndex; i++) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !dateToTest.after(date)) {
        return false;
      }
    }

    int rowCount = rows.size();
    for (int i = rowIndex + 1; i < rowCount; i++) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !date.after(dateToTest)) {
        return false;
      }
    }

    return true;
  }

  /**
   * True unless a row other than rowIndex starts on exactly the same date; null counts as new.
   */
  public boolean isNewDate(Date dateToTest, int rowIndex) {
    if (dateToTest == null) {
      return true;
    }

    for (int i = 0; i < rowIndex; i++) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && date.equals(dateToTest)) {
        return false;
      }
    }

    int rowCount = rows.size();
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
    // The pension share is computed and never editable; IV grade and stufenlos are locked for rows
    // in the dialog's AHV period.
    if (columnIndex == RENTETEIL_INDEX) {
      return false;
    }
    return !(columnIndex == IV_GRAD_INDEX || columnIndex == STUFENLOS_INDEX)
        || !rechner.isAhvPeriod((Date) getValueAt(rowIndex, FROM_INDEX));
  }

  @Override
  public Class<?> getColumnClass(int c) {
    switch (c) {
    case FROM_INDEX:
      return Date.class;
    case IV_GRAD_INDEX:
      return Integer.class;
    case STUFENLOS_INDEX:
      return Boolean.class;
    case RENTETEIL_INDEX:
      return Float.class;
    case FULL_RENTE_NACH_BVG_INDEX:
    case BETRAG_BVG_INDEX:
    case FULL_RENTE_NACH_REGLEMENT_INDEX:
    case BETRAG_REGLEMENT_INDEX:
      return Integer.class;
    default:
      return null;
    }
  }

  @Override
  public Object getValueAt(int row, int col) {
    Object obj = null;
    // Out-of-range rows yield null; an out-of-range column throws from the inner list.
    if (row >= 0 && row < rows.size()) {
      List<Object> rowData = rows.get(row);
      obj = rowData.get(col);
    }
    return obj;
  }

  /**
   * Out-of-range indices are ignored. After removal, if the new first row starts before 2005, a
   * row at the dialog's 2007 date is added unless one exists.
   */
  public void deleteRow(int selectedRow) {
    if (selectedRow >= 0 && selectedRow < rows.size()) {
      rows.remove(selectedRow);
      rechner.setModified(true);

      fireTableRowsDeleted(selectedRow, selectedRow);
      // An empty table stops here, since getFirst throws on an empty list.
      if (rows.isEmpty()) {
        return;
      }
      Date rentenStart = (Date) rows.getFirst().get(0);
      if (rentenStart != null && rentenStart.before(date2005)) {
        addPersonRow(rechner.getCall2007(), null);
      }
    }

  }

  /**
   * Inserts at index without sorting. Unlike addRow, the share is 0.0 when the first row has no
   * date. reglementBetragsList must hold at least two entries, the full Reglement amount first.
   */
  public void insertRow(int index, Date von, Integer ivGrad, Integer fullBvgBetrag, Integer bvgBetrag,
      List<Integer> reglementBetragsList, Boolean stufenlos) {
    ArrayList<Object> row = new ArrayList<>();
    row.add(von);
    row.add(ivGrad);
    row.add(stufenlos);
    Double rentePart = null;
    if (von != null && ivGrad != null && fullBvgBetrag != null) {
      Date rentenBegin = rows.isEmpty() ? von : (Date) rows.get(0).get(FROM_INDEX);
      if (rentenBegin == null) {
        rentePart = 0.0;
      } else {
        rentePart = (rechner.getRentePart(rentenBegin, ivGrad, von, stufenlos)) * 100.0;
      }
    }
    row.add(rentePart);
    row.add(fullBvgBetrag);
    row.add(bvgBetrag);
    row.add(reglementBetragsList.get(0)); // Full Reglement-Betrag
    row.add(reglementBetragsList.get(1)); // Reglement-Betrag
    rows.add(index, row);
    fireTableRowsInserted(index, index);

  }

  /**
   * A row counts as empty when every column but stufenlos is null; an index outside the table also
   * counts as empty.
   */
  public boolean isRowEmpty(int rowIndex) {
    if (rowIndex >= 0 && rowIndex < rows.size()) {
      List<Object> row = rows.get(rowIndex);
      for (int i = 0; i <= 7; i++) {
        if (i == 2) {
          continue;
        }
        Object obj = row.get(i);
        if (obj != null) {
          return false;
        }
      }
    }
    return true;
  }

  /**
   * Scans back from the last row and returns the IV grade of the first row starting on or before
   * from, e.g. rows 2010 (50) and 2012 (70) give 50 for a date in 2011; null if none. from must
   * not be null once a dated row exists.
   */
  public Integer getIvGrad(Date from) {
    for (int i = rows.size() - 1; i >= 0; i--) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !from.before(date)) {
        return (Integer) getValueAt(i, IV_GRAD_INDEX);
      }
    }
    return null;
  }

  /**
   * Returns null for a null grade, otherwise the start of the run of equal grades reaching back
   * from the row in effect at from.
   */
  public Date getStartDateOfIvGrad(Integer ivGrad, Date from) {
    Date startDate = null;
    if (ivGrad != null) {
      startDate = doTheGetStartDateOfIvGrad(ivGrad, from, startDate);
    }
    return startDate;
  }

  /**
   * Finds the row in effect at from, then walks back while earlier rows carry the given grade;
   * rows 2010 (50), 2012 (50), 2014 (70) with from in 2013 and grade 50 yield 2010. The row in
   * effect is not compared with ivGrad itself.
   */
  private Date doTheGetStartDateOfIvGrad(Integer ivGrad, Date from, Date startDate) {
    for (int i = rows.size() - 1; i >= 0; i--) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !from.before(date)) {
        startDate = date;
        for (int j = i - 1; j >= 0; j--) {
          Date formerDate = (Date) getValueAt(j, FROM_INDEX);
          Integer formerIvGrad = (Integer) getValueAt(j, IV_GRAD_INDEX);
          if (!ivGrad.equals(formerIvGrad)) {
            return startDate;
          }
          startDate = formerDate;
        }
        return startDate;
      }
    }
    return startDate;
  }

  public void clear() {
    rows.clear();
    fireTableDataChanged();
  }

  /**
   * True when any row has a Reglement amount but neither a full nor a plain BVG amount.
   */
  public boolean hasReglementWithoutBvg() {
    for (int i = 0; i < rows.size(); i++) {
      Integer bvgFullBetrag = (Integer) getValueAt(i, FULL_RENTE_NACH_BVG_INDEX);
      Integer bvgBetrag = (Integer) getValueAt(i, BETRAG_BVG_INDEX);
      Integer reglementFullBetrag = (Integer) getValueAt(i, FULL_RENTE_NACH_REGLEMENT_INDEX);
      Integer reglementBetrag = (Integer) getValueAt(i, BETRAG_REGLEMENT_INDEX);
      if ((reglementFullBetrag != null || reglementBetrag != null) && bvgFullBetrag == null && bvgBetrag == null) {
        return true;
      }

    }
    return false;
  }

  /**
   * Same backward lookup as getIvGrad, here for the BVG amount; the three getters below do the
   * same for their columns.
   */
  public Integer getBvgBetrag(Date from) {
    for (int i = rows.size() - 1; i >= 0; i--) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !from.before(date)) {
        return (Integer) getValueAt(i, BETRAG_BVG_INDEX);
      }
    }
    return null;
  }

  public Integer getBvgFullBetrag(Date from) {
    for (int i = rows.size() - 1; i >= 0; i--) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !from.before(date)) {
        return (Integer) getValueAt(i, FULL_RENTE_NACH_BVG_INDEX);
      }
    }
    return null;
  }

  public Integer getReglementBetrag(Date from) {
    for (int i = rows.size() - 1; i >= 0; i--) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !from.before(date)) {
        return (Integer) getValueAt(i, BETRAG_REGLEMENT_INDEX);
      }
    }
    return null;
  }

  public Integer getReglementFullBetrag(Date from) {
    for (int i = rows.size() - 1; i >= 0; i--) {
      Date date = (Date) getValueAt(i, FROM_INDEX);
      if (date != null && !from.before(date)) {
        return (Integer) getValueAt(i, FULL_RENTE_NACH_REGLEMENT_INDEX);
      }
    }
    return null;
  }

  /**
   * Scans back to the last dated row starting before cal's date and inserts an empty row right
   * after it, unless a row with that date is met first. A date before every dated row, or a table
   * without dated rows, adds nothing.
   */
  public void addPersonRow(Calendar cal, Integer ivGrad) {
    // add row for the given date unless it already exists
    if (cal != null) {
      Date date = cal.getTime();
      for (int i = rows.size() - 1; i >= 0; i--) {
        Date from = (Date) getValueAt(i, FROM_INDEX);
        if (from != null) {
          if (date.equals(from)) {
            return;
          }

          if (date.after(from)) {
            addNewRow(ivGrad, date, i);
            return;
          }
        }
      }
    }
  }

  /**
   * At the end the row goes through addRow, whose share stays null because the full BVG amount is
   * null; elsewhere an empty row with stufenlos false is inserted after row i.
   */
  private void addNewRow(Integer ivGrad, Date date, int i) {
    if (i == rows.size() - 1) {
      addRow(date, ivGrad, null, null, null, null, Boolean.FALSE);
    } else {
      ArrayList<Object> row = new ArrayList<>();
      row.add(date);
      row.add(ivGrad);
      row.add(Boolean.valueOf(false));
      row.add(null);
      row.add(null);
      row.add(null);
      row.add(null);
      row.add(null);
      rows.add(i + 1, row);
      fireTableRowsInserted(i + 1, rows.size() - 1);
    }
  }

  /**
   * True when any row marked stufenlos starts before the dialog's AHV date.
   */
  public boolean hasStufenlos() {
    for (int i = 0; i < rows.size(); i++) {
      Date from = (Date) getValueAt(i, FROM_INDEX);
      Boolean stufenlos = (Boolean) getValueAt(i, STUFENLOS_INDEX);
      if (stufenlos != null && stufenlos.booleanValue() && from != null && from.before(rechner.getAhvDate())) {
        return true;
      }
    }
    return false;
  }

  /**
   * Writes the share directly, without the equality check, cascade or modified flag of setValueAt.
   */
  public void updateRentePart(int row, Double rentePart) {
    rows.get(row).set(RENTETEIL_INDEX, rentePart);
    fireTableCellUpdated(row, RENTETEIL_INDEX);
  }

}
