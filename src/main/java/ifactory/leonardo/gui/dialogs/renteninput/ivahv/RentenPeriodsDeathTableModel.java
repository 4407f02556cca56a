/*
 * Swing table model for the pension periods of a death case, backed by the owning dialog
 * (rechner), which supplies the wizard mode, labels, checks and recalculation. Every row stores
 * all six slots in the order of the index constants. In STARTING_VALUE_MODE only three columns are
 * shown, and the table's column indexes are mapped onto those slots. Edits pass through
 * setValueAt, which may ask the user to confirm, recomputes the amount in
 * MASSGEBENDES_EINKOMMEN_MODE, and then asks the dialog to refresh its periods or overview. The
 * date lookups read back from the last row to find the period in force on a given date.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class RentenPeriodsDeathTableModel extends AbstractTableModel
{
  // Jede Zeile enthält immer alle möglichen Spalten. Im Normal-Mode werden nur Von, Anteil Erwerb
  // und der Betrag angezeigt; mapTableColumnIndexToRealColumnIndex bildet die Tabellenspalten
  // auf die realen Spalten ab.
  public static final int FROM_INDEX = 0;
  public static final int ANTEIL_ERWERB_INDEX = 1;
  public static final int EINKOMMEN_INDEX = 2;
  public static final int EINKOMMEN_JAHR_INDEX = 3;
  public static final int SKALA_INDEX=4;
  public static final int BETRAG_INDEX = 5;

  private static DateFormat fFormat;
  static {
    fFormat=DateFormat.getDateInstance(DateFormat.MEDIUM,Locale.GERMAN);
    // Non-lenient parsing rejects out-of-range fields instead of rolling them into the next month
    // or year.
    fFormat.setLenient(false);
  }



  /**
   * Each inner list holds exactly six entries, in the slot order of the index constants. addRow
   * and insertRow build every row this way, so getRealValueAt can index any slot directly.
   */
  private transient List<List<Object>> rows;

  private DeathAhvInputRechnerDialog rechner;

  public RentenPeriodsDeathTableModel(DeathAhvInputRechnerDialog rechner)
  {
    super();
    this.rechner=rechner;
    rows = new ArrayList<>();
  }

  public int getColumnCount()
  {
    // Three columns (from, share, amount) in starting-value mode; all six slots otherwise.
    return rechner.getWizardMode()==DeathAhvInputRechnerDialog.STARTING_VALUE_MODE?3:6;
  }

  public String getColumnName(int col)
  {
    int realCol=col;
    realCol=mapTableColumnIndexToRealColumnIndex(realCol);
    switch( realCol ) {
      case FROM_INDEX:
        return LeonardoMessages.getString("inputRechner.von");
      case ANTEIL_ERWERB_INDEX:
        return LeonardoMessages.getString("inputRechner.anteilErwerb");
      case EINKOMMEN_INDEX:
        return LeonardoMessages.getString("inputRechner.einkommen");
      case EINKOMMEN_JAHR_INDEX:
        return LeonardoMessages.getString("inputRechner.einkommenJahr");
      case SKALA_INDEX:
        return LeonardoMessages.getString("inputRechner.skala");
      case BETRAG_INDEX:
          // The amount header comes from the dialog: the widow label if it has one, otherwise the
          // orphan label, otherwise a gendered default, where sex 0 counts as male.
          if (rechner.getWitweBetragStr() != null)
            return rechner.getWitweBetragStr();
          else if (rechner.getWaisenBetragStr() != null)
            return rechner.getWaisenBetragStr();
          else {
            boolean isMale =  rechner.getHarmed().getSex() == 0;
            return LeonardoMessages.getString(isMale ? "inputRechner.death.fullRentenBetragModeMaleCr"
                                                    : "inputRechner.death.fullRentenBetragModeFemaleCr");
          }
      default:
        return "???";
    }
  }

  /**
   * In starting-value mode, table column 2 becomes slot 5 (amount), while 0 and 1 are unchanged.
   * In every other mode the index is passed through as is.
   */
  public int mapTableColumnIndexToRealColumnIndex(int col) {
     int realCol=col;
    if (rechner.getWizardMode()==DeathAhvInputRechnerDialog.STARTING_VALUE_MODE) {
      if (realCol>=EINKOMMEN_INDEX) realCol=BETRAG_INDEX;
    }
    return realCol;
  }

  /**
   * The parameter order differs from the storage order: betrag is the second argument but is
   * stored in the last slot.
   */
  public void addRow(Date von, Integer betrag, Integer anteilErwerb, Integer einkommen, Integer einkommenJahr, Integer skala)
  {
    List<Object> row = new ArrayList<>();
    row.add(von);
    row.add(anteilErwerb);
    row.add(einkommen);
    row.add(einkommenJahr);
    row.add(skala);
    row.add(betrag);
    rows.add(row);
    fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
  }

  /**
   * <b>Beschreibung.</b>
   * Testet ab, ob mindestens eine von den Tab-Zeilen mit einem Betrag belegt ist.
   * <p>
   */
  public boolean hasBetrag() {
    // Reads the stored slot, so the result does not depend on which columns the current mode
    // shows.
    for (int i = 0; i < rows.size(); i++) {
      Object value = getRealValueAt(i, BETRAG_INDEX);
      if (value != null)
        return true;
    }
    return false;
  }

  /**
   * <b>Beschreibung.</b>
   * Testet ab, ob mindestens eine von den Tab-Zeilen mit einem Einkommen belegt ist.
   * <p>
   */
  public boolean hasEinkommen() {
    // Gives true only in MASSGEBENDES_EINKOMMEN_MODE. Any other mode returns false even when
    // incomes are stored.
    if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
      for (int i = 0; i < rows.size(); i++) {
        Object value = getRealValueAt(i, EINKOMMEN_INDEX);
        if (value != null)
          return true;
      }
    }
    return false;
  }

  public void setValueAt(Object aValue, int rowIndex, int columnIndex)
  {
    int realColumn = columnIndex;
    realColumn=mapTableColumnIndexToRealColumnIndex(realColumn);
    // A row index out of range is ignored silently.
    if (rowIndex >= 0 && rowIndex < rows.size()) {

      List<Object> rowData = rows.get(rowIndex);
      Object currentValue = rowData.get(realColumn);
      // An unchanged value (null to null, or equal) returns at once: no warning, no modified flag,
      // no recalculation.
      if (currentValue == null) {
        if (aValue == null)
          return;
      }
      else {
        if (currentValue.equals(aValue))
          return;
      }
      // When the dialog reports isRed, the user must confirm overwriting the data. Any answer
      // other than yes discards the edit.
      if (rechner.isRed()) {
        int result = LeoAlert.showWarning(rechner,"userDataOverrideWarning",null, null);
        if (result != JOptionPane.YES_OPTION) {
          return;
        }
      }
      if (realColumn == FROM_INDEX) {
        // Entering a from date on a row that has neither share nor amount pre-fills the share with
        // 100. This happens before the date itself is stored.
        if (rowData.get(ANTEIL_ERWERB_INDEX) == null && rowData.get(BETRAG_INDEX) == null) {
          rowData.set(ANTEIL_ERWERB_INDEX, 100);
          fireTableCellUpdated(rowIndex, mapRealColumnIndexToTableColumnIndex(ANTEIL_ERWERB_INDEX));
        }
      }
      if (realColumn == BETRAG_INDEX) { // plausibilitätstest

        // The new amount must be an Integer or null for this cast. If the dialog judges it too
        // large and the user declines, the edit is discarded.
        if(rechner.isRentenTooBig((Integer)aValue,rowIndex)){ // wenn zu gross, fragen, ob trotzdem gespeichert werden soll

          int res=LeoAlert.showQuestion(null,"rententoobigquestion",null,null);
          if(res!=JOptionPane.YES_OPTION)
            return;
        }

      }
      rechner.setModified(true);
      rowData.set(realColumn, aValue);
      fireTableCellUpdated(rowIndex, mapRealColumnIndexToTableColumnIndex(realColumn));
      // In this mode the dialog recomputes the row's amount after every accepted edit, overwriting
      // whatever is stored there.
      if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
        Integer betrag = rechner.calculateBetragInMassgebendesEinkommenMode(rowIndex);
        rowData.set(BETRAG_INDEX, betrag);
        fireTableCellUpdated(rowIndex, mapRealColumnIndexToTableColumnIndex(BETRAG_INDEX));
      }
      // An amount edit refreshes the periods from the edited row onward; an edit to any other
      // column refreshes them from row 0.
      if (rechner.getWizardMode()==DeathAhvInputRechnerDialog.STARTING_VALUE_MODE) {
        if (realColumn == BETRAG_INDEX)
          rechner.updatePeriods(rowIndex);
        else
          rechner.updatePeriods(0);
      }
      else {
        rechner.updateOverviewTableInMassgebendeEinkommenMode();

      }
    }
  }

  /**
   * Inverse of the mapping above. In starting-value mode any slot above 2 is clamped to column 2,
   * so amount (5) becomes column 2, and so do slots 3 and 4.
   */
  public int mapRealColumnIndexToTableColumnIndex(int col) {
    int tableCol=col;
    if (rechner.getWizardMode()==DeathAhvInputRechnerDialog.STARTING_VALUE_MODE) {
      if (tableCol>getColumnCount()-1)
        tableCol=getColumnCount()-1;
     }
    return tableCol;
  }


  /**
   * A null date is accepted. Otherwise from dates must rise strictly: every earlier dated row must
   * lie before the tested date and every later one after it. Rows without a date are skipped. With
   * row 0 dated A, row 1 empty and row 2 dated C, a date B in row 1 passes only if A < B < C; a
   * tie fails.
   */
  public boolean dateOk(Date dateToTest, int rowIndex)
  {
    if (dateToTest == null)
      return true;
    for (int i = 0; i < rowIndex; i++) {
      Date date = (Date)getRealValueAt(i, FROM_INDEX);
      if (date != null) {
        if (!dateToTest.after(date)) {
          return false;
        }
      }
    }
    int rowCount = rows.size();
    for (int i = rowIndex + 1; i < rowCount; i++) {
      Date date = (Date)getRealValueAt(i, FROM_INDEX);
      if (date != null) {
        if (!date.after(dateToTest)) {
          return false;
        }
      }
    }
    return true;
  }

  public int getRowCount()
  {
    return rows.size();
  }

  public boolean isCellEditable(int rowIndex, int columnIndex)
  {
    int realColumn = columnIndex;
    realColumn=mapTableColumnIndexToRealColumnIndex(realColumn);
    // The amount is editable only outside MASSGEBENDES_EINKOMMEN_MODE, only in the first row, and
    // only once that row has a from date.
    if (realColumn == BETRAG_INDEX && (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE || rowIndex > 0))
      return false;
    if(realColumn == BETRAG_INDEX && getRealValueAt(rowIndex, FROM_INDEX) == null) // rente nicht editierbar, wenn es kein von datum gibt
      return false;
    return true;
  }

  public Class<?> getColumnClass(int columnIndex)
  {
    int realColumn=columnIndex;
    realColumn=mapTableColumnIndexToRealColumnIndex(realColumn);
    switch( realColumn ) {
      case FROM_INDEX:
        return Date.class;
      case ANTEIL_ERWERB_INDEX:
      case EINKOMMEN_INDEX:
      case EINKOMMEN_JAHR_INDEX:
      case SKALA_INDEX:
      case BETRAG_INDEX:
        return Integer.class;
    }

    return null;
  }

  public Object getValueAt(int row, int col)
  {
    int realCol = col;
    realCol=mapTableColumnIndexToRealColumnIndex(realCol);
    Object value=null;
    // A row index out of range yields null instead of an exception.
    if (row >= 0 && row < rows.size()) {
      List<Object> rowData = rows.get(row);
      value = rowData.get(realCol);
    }
    return value;
  }

  /**
   * Reads a storage slot directly, bypassing the mode mapping; callers pass the index constants.
   */
  public Object getRealValueAt(int row, int col)
  {
    Object value = null;
    if (row >= 0 && row < rows.size()) {
      List<Object> rowData = rows.get(row);
      value = rowData.get(col);
    }
    return value;
  }

  /**
   * Removing a row shifts the rows below it up by one and marks the dialog as modified.
   */
  public void deleteRow(int selectedRow)
  {
    if (selectedRow >= 0 && selectedRow < rows.size()) {
      rows.remove(selectedRow);
      this.rechner.setModified(true);
      fireTableRowsDeleted(selectedRow, selectedRow);
    }
  }

  public void insertRow(int index, Date von, Float betrag, Integer anteilErwerb, Integer einkommen, Integer einkommenJahr, Integer skala)
  {
    List<Object> row = new ArrayList<>();
    row.add(von);
    row.add(anteilErwerb);
    row.add(einkommen);
    row.add(einkommenJahr);
    row.add(skala);
    row.add(betrag);
    // The new row goes in at index, and every later row moves down one place.
    rows.add(index, row);
    fireTableRowsInserted(index, index);
  }

  public boolean isRowEmpty(int rowIndex)
  {
    if (rowIndex < 0 || rowIndex >= rows.size())
      return true;

    List<Object> row = rows.get(rowIndex);
    // Slot 0 is the from date. A row counts as empty only when both the date and the amount are
    // null; the other slots are ignored. An index out of range also counts as empty.
    Object rentenBegin = row.get(0);
    Object betrag = row.get(BETRAG_INDEX);

    if (rentenBegin != null || betrag != null) {
      return false;
    }
    return true;
  }

  /**
   * <b>Beschreibung.</b>
   * Setzt den Anteil Erwerb der angegebenen Zeile.
   * <p>
   * @param rowIndex
   * @param anteilErwerb
   */
  public void updateRow(int rowIndex, Integer anteilErwerb) {
    if (rowIndex >= 0 && rowIndex < rows.size()) {
      // Goes through setValueAt, so the same confirmation, recalculation and refresh run as for a
      // user edit. Slot 1 maps to column 1 in every mode.
      setValueAt(anteilErwerb, rowIndex, ANTEIL_ERWERB_INDEX);
    }
  }

  public void updateBetrag(int rowIndex, Integer betrag) {
    Integer betragVar = betrag;
    // In MASSGEBENDES_EINKOMMEN_MODE only the last row accepts a stored amount.
    if (rechner.getWizardMode() == DeathAhvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE && rowIndex < rows.size()-1)
      return;
    if (rowIndex >= 0 && rowIndex < rows.size()) {
      List<Object> row = rows.get(rowIndex);
      if (betragVar != null) {
        // The full amount is scaled for the survivor: widows get 80%, full orphans 80%, other
        // orphans 40%. For example, 1500 becomes 1200 for a widow and 600 for a non-full orphan.
        // The value is stored directly, so no modified flag is set and no refresh runs.
        if (rechner.isWitweSelected())
          betragVar = (int)Math.round(betragVar * 0.8);
        else
        if (rechner.isWaisenSelected())
          betragVar = (int)Math.round(betragVar * (rechner.isFullOrphans() ? 0.8 : 0.4));
      }
      row.set(BETRAG_INDEX, betragVar);
      fireTableCellUpdated(rowIndex,mapRealColumnIndexToTableColumnIndex(BETRAG_INDEX));
    }
  }

  public Integer getEinkommen(Date from) {
    // Scanning from the last row, returns the income of the first row found whose date is on or
    // before from. Rows without a date are skipped. With dates kept ascending by dateOk, this is
    // the period in force on from. Returns null if no row matches. from must not be null.
    for (int i = rows.size()-1; i >= 0; i--) {
      Date date = (Date) getRealValueAt(i, FROM_INDEX);
      if (date != null) {
        if (!from.before(date)) {
          return (Integer) getRealValueAt(i, EINKOMMEN_INDEX);
        }
      }
    }
    return null;
  }

  public Integer getEinkommenJahr(Date from) {
    // Same backward scan as getEinkommen, returning the income year.
    for (int i = rows.size()-1; i >= 0; i--) {
      Date date = (Date) getRealValueAt(i, FROM_INDEX);
      if (date != null) {
        if (!from.before(date)) {
          return (Integer) getRealValueAt(i, EINKOMMEN_JAHR_INDEX);
        }
      }
    }
    return null;
  }

  public Integer getSkala(Date from) {
    // Same backward scan, returning the stored scale, which may be null. The value 44 is used only
    // when no dated row matches.
    for (int i = rows.size()-1; i >= 0; i--) {
      Date date = (Date) getRealValueAt(i, FROM_INDEX);
      if (date != null) {
        if (!from.before(date)) {
          return (Integer) getRealValueAt(i, SKALA_INDEX);
        }
      }
    }
    return 44;
  }

  public Integer getAnteilerwerb(Date from) {
    // Same backward scan, returning the share of earnings.
    for (int i = rows.size()-1; i >= 0; i--) {
      Date date = (Date) getRealValueAt(i, FROM_INDEX);
      if (date != null) {
        if (!from.before(date)) {
          return (Integer) getRealValueAt(i, ANTEIL_ERWERB_INDEX);
        }
      }
    }
    return null;
  }

  public void clear()
  {
    // Removes every row without setting the dialog's modified flag.
    rows.clear();
    fireTableDataChanged();
  }


  /**
   * <b>Beschreibung.</b>
   * Liefert die Daten der letzten vollständigen Zeile als Integer-Liste zurück, welche die 3 Parameter enthält,
   * welche für die Berechnung eines ordentlichen Rechnerresultats, basierend auf diesen massgebenden Einkommen,
   * notwendig sind.
   * Falls die Liste leer ist oder Null-Werte enthält, muss der Benutzer diese Daten noch eingeben.
   * <p>
   */
  public List<Integer> getMassgebendeEinkommenParametersForAhv() {
    ArrayList<Integer> al = new ArrayList<>();
    // Scanning from the end, the first row with a date, an income and a year gives the list
    // [income, year, scale], in that order; the scale may be null. If no such row exists, the list
    // is empty.
    for (int i = getRowCount()-1; i >= 0; i--) {
      Date date = (Date) getRealValueAt(i, FROM_INDEX);
      Integer einkommen = (Integer) getRealValueAt(i, EINKOMMEN_INDEX);
      Integer einkommenJahr = (Integer) getRealValueAt(i, EINKOMMEN_JAHR_INDEX);
      if (date != null && einkommen != null && einkommenJahr != null) {
          Integer skala = (Integer) getRealValueAt(i, SKALA_INDEX);
          al.add(einkommen);
          al.add(einkommenJahr);
          al.add(skala);
          return al;
        }
    }
    return al;
  }
}
