package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.iv.rente.Rentenrechner;
import ag.leonardo.core.api.iv.rente.Rententyp;
import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.VollTeilRente;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

/**
 * This is the table model for the Renten periods of the IV rechner.
 *
 */
public class RentenPeriodsTableModel extends AbstractTableModel {

    /** index of column with Rentenbeginn. */
    public static final int FROM_INDEX = 0;

    /** index of column with IV-Grad. */
    public static final int IV_GRAD_INDEX = 1;

    /** index of column with Inkl. Einkommen bestimmen. */
    public static final int BESTIMMEN_INDEX = 2;

    /** index of column with Anteil Erwerb. */
    public static final int ANTEIL_ERWERB_INDEX = 3;

    /** index of column with Einkommen. */
    public static final int EINKOMMEN_INDEX = 4;

    /** index of column with Fr. Einkommen. */
    public static final int EINKOMMEN_JAHR_INDEX = 5;

    /** index of column with Skala. */
    public static final int SKALA_INDEX = 6;

    /** index of column with flexible Renten. */
    public static final int STUFENLOS_INDEX = 7;

    /** index of column with Rentenanteil. */
    public static final int RENTETEIL_INDEX = 8;

    /** index of column with Monatsbetrag. */
    public static final int BETRAG_INDEX = 9;

    /** locale format. */

    private static DateFormat fFormat =
            DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    static {
        // Parse dates in non-lenient mode.
        fFormat.setLenient(false);
    }

    /** calendar instance for calulations. */

    Calendar cal = Calendar.getInstance();

    /** cache entries. */

    private transient List<List<Object>> rows;

    /** parent rechner dialog. */

    private IvInputRechnerDialog rechner;

    /**
     * Create a new table model.
     * 
     * @param rechner
     *            parent IV rechner dialog
     */

    public RentenPeriodsTableModel(IvInputRechnerDialog rechner) {
        // The dialog supplies the wizard mode, the dates and all calculations. Rows start empty
        // and only change through the methods below.
        this.rechner = rechner;
        this.rows = new ArrayList<List<Object>>();
    }

    /**
     * Table has 7 columns in simple and 10 in complex mode.
     * 
     * @return 7 or 10, depending on the wizard mode
     */
    public int getColumnCount() {
        // wizard mode 0: simple mode
        return rechner.getWizardMode() == IvInputRechnerDialog.STARTING_VALUE_MODE ? 7
                : 10;
    }

    /**
     * Get column names.
     * 
     * @param col
     *            tableindex of column
     * @return column name
     */

    public String getColumnName(int col) {
        // getColumnName receives the view index. It is mapped first so that simple mode shows the
        // headers of Stufenlos, Rentenanteil and Betrag at view columns 4 to 6.
        int realCol = col;
        realCol = mapTableColumnIndexToRealColumnIndex(realCol);

        switch (realCol) {
        case FROM_INDEX:
            return LeonardoMessages.getString("inputRechner.von");
        case IV_GRAD_INDEX:
            return LeonardoMessages.getString("inputRechner.ivGradTwoLines");
        case BESTIMMEN_INDEX:
            // The Bestimmen column has an empty header.
            return "";
        case ANTEIL_ERWERB_INDEX:
            return LeonardoMessages.getString("inputRechner.anteilErwerb");
        case EINKOMMEN_INDEX:
            return LeonardoMessages.getString("inputRechner.einkommen");
        case EINKOMMEN_JAHR_INDEX:
            return LeonardoMessages.getString("inputRechner.einkommenJahr");
        case SKALA_INDEX:
            return LeonardoMessages.getString("inputRechner.skala");
        case STUFENLOS_INDEX:
            return LeonardoMessages.getString("inputRechner.stufenlos");
        case RENTETEIL_INDEX:
            return LeonardoMessages.getString("inputRechner.rentePart");
        case BETRAG_INDEX:
            return LeonardoMessages.getString("betrag");
        default:
            return "???";
        }
    }

    /**
     * Convert table column index (view) to real column index (model).
     * 
     * @param col
     *            table column index
     * @return real column index
     */

    public int mapTableColumnIndexToRealColumnIndex(int col) {
        // In simple mode Einkommen, Fr. Einkommen and Skala are hidden. View columns 4, 5 and 6
        // are shifted by three, so 4 becomes 7 (Stufenlos) and 6 becomes 9 (Betrag). Columns 0 to
        // 3 map to themselves in both modes.
        int realCol = col;
        if (rechner.getWizardMode() == IvInputRechnerDialog.STARTING_VALUE_MODE) {
            // 3 extra spaces for not shown cols.
            if (realCol >= EINKOMMEN_INDEX) {
                realCol += 3;
            }
        }
        return realCol;
    }

    /**
     * Convert real column index (model) to table column index (view).
     * 
     * @param col
     *            real column index
     * @return table column index
     */

    public int mapRealColumnIndexToTableColumnIndex(int col) {
        // This reverses the shift for the three columns shown after the gap. In simple mode 7, 8
        // and 9 become 4, 5 and 6, because getColumnCount() is 7. In complex mode every index maps
        // to itself.
        int tableCol = col;
        if (rechner.getWizardMode() == IvInputRechnerDialog.STARTING_VALUE_MODE) {
            // 3 extra spaces for not shown cols.
            if (tableCol == BETRAG_INDEX) {
                tableCol = getColumnCount() - 1;
            } else {
                if (tableCol == RENTETEIL_INDEX) {
                    tableCol = getColumnCount() - 2;
                } else {
                    if (tableCol == STUFENLOS_INDEX) {
                        tableCol = getColumnCount() - 3;
                    }
                }
            }
        }
        return tableCol;
    }

    /**
     * Add a row to the table.
     * 
     * @param von
     *            Rentenbeginn
     * @param ivGrad
     *            IV-Grad
     * @param betrag
     *            Renten-Betrag
     * @param anteilErwerb
     *            Anteil Erwerb
     * @param bestimmen
     *            Bestimmen rows
     * @param einkommen
     *            Einkommen
     * @param einkommenJahr
     *            Fr. Einkommen
     * @param skala
     *            Skala
     * @param stufenlos
     *            flexible Renten
     */

    public void addRow(Date von,
                       Integer ivGrad,
                       Integer betrag,
                       Integer anteilErwerb,
                       List<Object> bestimmen,
                       Integer einkommen,
                       Integer einkommenJahr,
                       Integer skala,
                       Boolean stufenlos) {

        // Values must be added in the order of the index constants, because every other method
        // reads a row by those constants.
        List<Object> row = new ArrayList<Object>();
        row.add(von);
        row.add(ivGrad);
        row.add(bestimmen);
        row.add(anteilErwerb);
        row.add(einkommen);
        row.add(einkommenJahr);
        row.add(skala);
        row.add(stufenlos);
        // The Rentenanteil stays null until both the start date and the IV-Grad are known.
        Double rentePart = null;
        if (von != null && ivGrad != null) {
            cal.setTime(von);
            int year = cal.get(Calendar.YEAR);
            // The part is scaled by 100 and stored as a percentage, so 0.75 is stored as 75.0.
            rentePart =
                    rechner.getRentePart(ivGrad, year, von, stufenlos) * 100.0;
        }
        row.add(rentePart);
        row.add(betrag);

        rows.add(row);
        // This notifies only the appended row, which is now the last one.
        fireTableRowsInserted(rows.size() - 1, rows.size() - 1);
    }

    /**
     * True, if at least one Monatsbetrag has been set.
     * 
     * @return true, if at least one Monatsbetrag has been set
     */

    public boolean hasBetrag() {
        // Every stored row is checked, including any row hidden by getRowCount().
        for (int i = 0; i < rows.size(); i++) {
            Object value = getRealValueAt(i, BETRAG_INDEX);
            if (value != null) {
                return true;
            }
        }
        return false;
    }

    /**
     * True, if at least one Fr. Einkommen has been entered.
     * 
     * @return true, if Fr. Einkommen is set
     */

    public boolean hasEinkommen() {
        // Einkommen is only edited in complex mode (mode 1), so simple mode always answers false.
        if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
            for (int i = 0; i < rows.size(); i++) {
                Object value = getRealValueAt(i, EINKOMMEN_INDEX);
                if (value != null) {
                    return true;
                }
            }
        }
        return false;
    }

    /** {@inheritDoc} */

    public void setValueAt(Object value, int row, int col) {
        // col is a view index, while rowData is indexed by the real column, hence the mapping
        // below.
        int rowIndex = row;
        int columnIndex = col;
        Object newValue = value;

        int realColumnIndex = columnIndex;
        realColumnIndex = mapTableColumnIndexToRealColumnIndex(realColumnIndex);

        // An out-of-range row is ignored.
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> rowData = rows.get(rowIndex);
            Object currentValue = rowData.get(realColumnIndex);
            // nothing changed...
            if (currentValue == null) {
                if (newValue == null) {
                    return;
                }
            } else {
                if (currentValue.equals(newValue)) {
                    return;
                }
            }

            // if red, we ask the user, if we should override
            // the value
            if (rechner.isRed()) {
                // The user is asked before any change. Declining leaves the row untouched.
                int result =
                        LeoAlert.showWarning(rechner,
                                             "userDataOverrideWarning",
                                             null,
                                             null);
                if (result != JOptionPane.YES_OPTION) {
                    return;
                }
            }

            // Anteil Erwerb auf 100 setzen
            if (realColumnIndex == FROM_INDEX
                    && rowData.get(ANTEIL_ERWERB_INDEX) == null
                    && rowData.get(BETRAG_INDEX) == null) {
                // Index 3 is the same in view and model in both modes, so it can be used directly
                // for the event.
                rowData.set(ANTEIL_ERWERB_INDEX, 100);
                fireTableCellUpdated(rowIndex, ANTEIL_ERWERB_INDEX);
            }

            // check, if Betrag>Berechnung today
            if (realColumnIndex == BETRAG_INDEX
                    && rechner.isRentenTooBig((Number) newValue, rowIndex)) {
                // Where the dialog reports a null Rente, the entry is replaced by 0 after the
                // warning. Otherwise the user may keep the larger amount or cancel the edit.
                if (rechner.isNullRenten(rowIndex)) {
                    LeoAlert.showWarningOkOnly(null,
                                               "betragCannotBeBiggerThanZero",
                                               null,
                                               null);
                    newValue = 0;
                } else {
                    int res =
                            LeoAlert.showQuestion(null,
                                                  "rententoobigquestion",
                                                  null,
                                                  null);
                    if (res != JOptionPane.YES_OPTION) {
                        return;
                    }
                }
            }

            rechner.setModified(true);
            rowData.set(realColumnIndex, newValue);

            fireTableCellUpdated(rowIndex,
                                 mapRealColumnIndexToTableColumnIndex(realColumnIndex));

            // Rentenbeginn from the 2022 date on: set stufenlos.
            if (columnIndex == FROM_INDEX && rowData.get(FROM_INDEX) != null) {
                // Both columnIndex and FROM_INDEX are 0 here, so view and real index agree.
                cal.setTime((Date) rowData.get(FROM_INDEX));
                if (!cal.before(rechner.getCall2022())) {
                    // getColumnCount() - 3 is the view index of Stufenlos in both modes: 7 - 3 = 4
                    // in simple mode and 10 - 3 = 7 in complex mode. Both map to real column 7.
                    setValueAt(true,
                               rowIndex,
                               getColumnCount() - 3);
                }
            }
            // If stufenlos has been set to true, all following rows will get
            // stufenlos set to "true".
            if (realColumnIndex == STUFENLOS_INDEX) {
                Double rentePart = null;
                if (rowData.get(0) != null) {
                    cal.setTime((Date) rowData.get(FROM_INDEX));
                    int year = cal.get(Calendar.YEAR);
                    rentePart =
                            rechner.getRentePart((Integer) rowData
                                    .get(IV_GRAD_INDEX),
                                                 year,
                                                 (Date) rowData.get(FROM_INDEX),
                                                 (Boolean) rowData
                                                         .get(STUFENLOS_INDEX))
                                    * 100.0;
                }
                // A null date leaves the Rentenanteil null.
                rowData.set(RENTETEIL_INDEX, rentePart);

                // Rentenanteil... aktualisieren
                fireTableCellUpdated(rowIndex,
                                     mapRealColumnIndexToTableColumnIndex(RENTETEIL_INDEX));
                if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
                    Integer betrag =
                            rechner.calculateBetragInMassgebendesEinkommenMode(rowIndex);
                    rowData.set(BETRAG_INDEX, betrag);
                    fireTableCellUpdated(rowIndex,
                                         mapRealColumnIndexToTableColumnIndex(BETRAG_INDEX));

                }

                // Each following row is set through setValueAt, so each one gets its own
                // recalculation. Rows that are already true stop at the unchanged-value check.
                if ((value != null) && ((Boolean) value)) {
                    for (int i = rowIndex + 1; i < rows.size(); i++) {
                        setValueAt(true, i, getColumnCount() - 3);
                    }
                }

            }

            // IV-Grad of the first row changed: clear the Betrag if it is
            // too big.
            if (rowIndex == 0 && realColumnIndex == IV_GRAD_INDEX) {
                // Only the first row is checked. The Betrag is cleared instead of being kept when
                // the new IV-Grad makes it too big.
                if (rechner.isRentenTooBig((Number) getRealValueAt(rowIndex,
                                                                   BETRAG_INDEX),
                                           rowIndex)) {
                    rowData.set(BETRAG_INDEX, null);
                    fireTableCellUpdated(rowIndex,
                                         mapRealColumnIndexToTableColumnIndex(BETRAG_INDEX));
                }
            }

            // immer Rentenanteil in tabelle anpassen
            Double rentePart = null;
            // This runs after every accepted edit, so the Rentenanteil always follows the current
            // date, IV-Grad and Stufenlos values.
            if (rowData.get(0) != null && rowData.get(1) != null) {
                cal.setTime((Date) rowData.get(FROM_INDEX));
                int year = cal.get(Calendar.YEAR);
                rentePart =
                        rechner.getRentePart((Integer) rowData.get(IV_GRAD_INDEX),
                                             year,
                                             (Date) rowData.get(FROM_INDEX),
                                             (Boolean) rowData
                                                     .get(STUFENLOS_INDEX))
                                * 100.0;
            }
            rowData.set(RENTETEIL_INDEX, rentePart);
            fireTableCellUpdated(rowIndex,
                                 mapRealColumnIndexToTableColumnIndex(RENTETEIL_INDEX));

            // Betrag neu berechnen in MEE, simple mode bleibt wie sie
            // ist.
            if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE) {
                // In complex mode the Betrag is always recalculated, which overwrites any value
                // entered above.
                Integer betrag =
                        rechner.calculateBetragInMassgebendesEinkommenMode(rowIndex);
                rowData.set(BETRAG_INDEX, betrag);
                fireTableCellUpdated(rowIndex,
                                     mapRealColumnIndexToTableColumnIndex(BETRAG_INDEX));

            }

            // update periods in simple mode, AHV betrag and overview
            // otherwise.
            if (rechner.getWizardMode() == IvInputRechnerDialog.STARTING_VALUE_MODE) {
                // An edited Betrag updates periods from its own row. Any other edit updates them
                // from the first row.
                if (realColumnIndex == BETRAG_INDEX) {
                    // do updates
                    rechner.updatePeriods(rowIndex);
                } else {
                    // do updates
                    rechner.updatePeriods(0);
                }
            } else {
                // set AHV betrag here.
                updateAhvBetragInMassgebendeEinkommenMode();

                // update AHV Bilanz rente table.
                rechner.updateOverviewTableInMassgebendeEinkommenMode();

            }

        }
    }

    /**
     * Return true, if Rentenbegin is allowed (must be after all previous and
     * before all following Rentenbeginns).
     * 
     * @param dateToTest
     *            date to test
     * @param rowIndex
     *            index of row to test
     * @return true if ok
     */

    public boolean dateOk(Date dateToTest, int rowIndex) {
        // A missing date is always accepted.
        if (dateToTest == null) {
            return true;
        }
        // prüfe vorherige rows
        for (int i = 0; i < rowIndex; i++) {
            // Rows without a date are skipped. Dates must be strictly increasing, so a date equal
            // to a neighbour's is rejected.
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            if (date != null) {
                if (!dateToTest.after(date)) {
                    return false;
                }
            }
        }
        int rowCount = rows.size();
        // prüfe nachfolgende rows
        for (int i = rowIndex + 1; i < rowCount; i++) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            if (date != null) {
                if (!(date.after(dateToTest))) {
                    return false;
                }
            }
        }
        return true;
    }

    /** {@inheritDoc} */

    public int getRowCount() {
        // DIe Frauenzuschlagzeile nicht zählen
        return getRealRowCount() - (rechner.isFrauenZuschlag() ? 1 : 0);
    }

    /**
     * Return "real" number of rows (number of cache entries).
     * 
     * @return number of cache entries
     */

    public int getRealRowCount() {
        // This includes the Frauenzuschlag row that getRowCount() leaves out.
        return rows.size();

    }

    /** {@inheritDoc} */

    public boolean isCellEditable(int row, int col) {
        // The checks below run in order, and an earlier return wins.
        int rowIndex = row;
        int columnIndex = col;

        int realColumnIndex = columnIndex;
        realColumnIndex = mapTableColumnIndexToRealColumnIndex(realColumnIndex);

        // Column mit Rente Anteil ist nicht editierbar.
        if (realColumnIndex == RENTETEIL_INDEX) {
            return false;
        }

        // Column Betrag nur in der ersten Zeile im simple mode.
        if (realColumnIndex == BETRAG_INDEX
                && (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE || rowIndex > 0)) {
            return false;
        }

        // letzte Zeile: nur Betrag ist editierbar.
        if (rowIndex == rows.size() - 1) {
            // In the last stored row only Betrag passes this test. Since Betrag was already
            // limited above, that happens only when the last row is also row 0 in simple mode.
            return (realColumnIndex != FROM_INDEX
                    && realColumnIndex != IV_GRAD_INDEX
                    && realColumnIndex != ANTEIL_ERWERB_INDEX
                    && realColumnIndex != BESTIMMEN_INDEX
                    && realColumnIndex != EINKOMMEN_INDEX
                    && realColumnIndex != EINKOMMEN_JAHR_INDEX
                    && realColumnIndex != SKALA_INDEX && realColumnIndex != STUFENLOS_INDEX);
        }

        // Betrag nur editierbar, wenn rentenbeginn und ivgrad gesetzt sind.
        if (realColumnIndex == BETRAG_INDEX) {
            if (getRealValueAt(rowIndex, FROM_INDEX) == null
                    || getRealValueAt(rowIndex, IV_GRAD_INDEX) == null) {
                return false;
            }
        }

        // Bestimmen nur für nicht leere rows
        if (realColumnIndex == BESTIMMEN_INDEX) {
            // A row counts as empty by the test in isRowEmpty.
            return !isRowEmpty(rowIndex);
        }
        return true;
    }

    /** {@inheritDoc} */

    public Class<?> getColumnClass(int c) {
        // The class is resolved from the real column, so hidden columns in simple mode never come
        // up.
        int realColumn = c;
        realColumn = mapTableColumnIndexToRealColumnIndex(realColumn);

        Class columnClass;

        switch (realColumn) {
        case FROM_INDEX:
            columnClass = Date.class;
            break;
        case IV_GRAD_INDEX:
            columnClass = Integer.class;
            break;
        case BESTIMMEN_INDEX:
            columnClass = List.class;
            break;
        case ANTEIL_ERWERB_INDEX:
        case EINKOMMEN_INDEX:
        case EINKOMMEN_JAHR_INDEX:
        case SKALA_INDEX:
        case BETRAG_INDEX:
            columnClass = Integer.class;
            break;
        case STUFENLOS_INDEX:
            columnClass = Boolean.class;
            break;
        case RENTETEIL_INDEX:
            columnClass = Float.class;
            break;
        default:
            columnClass = null;
        }

        return columnClass;
    }

    /** {@inheritDoc} */

    public Object getValueAt(int row, int col) {
        // The column is a view index. A row outside the stored rows gives null.
        int rowIndex = row;
        int colIndex = col;

        int realCol = colIndex;
        realCol = mapTableColumnIndexToRealColumnIndex(realCol);

        Object value = null;
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> rowData = rows.get(rowIndex);
            value = rowData.get(realCol);
        }
        return value;
    }

    /**
     * Get value (Object type) in (row, col) position.
     * 
     * @param row
     *            row index
     * @param colIndex
     *            column index
     * @return the value
     */

    public Object getRealValueAt(int row, int colIndex) {
        // Unlike getValueAt, colIndex is a real index and is not mapped. A row outside the stored
        // rows gives null.
        Object value = null;
        if (row >= 0 && row < rows.size()) {
            List<Object> rowData = rows.get(row);
            value = rowData.get(colIndex);
        }
        return value;
    }

    /**
     * Delete row.
     * 
     * @param selectedRow
     *            index of row to delete
     */

    public void deleteRow(int selectedRow) {
        // An index outside the rows is ignored and does not mark the dialog as modified.
        if (selectedRow >= 0 && selectedRow < rows.size()) {
            rows.remove(selectedRow);
            rechner.setModified(true);
            fireTableRowsDeleted(selectedRow, selectedRow);
        }

    }

    /**
     * Insert Row into table model.
     * 
     * @param index
     *            index to insert at
     * @param von
     *            Rentenbeginn
     * @param ivGrad
     *            IV-Grad
     * @param betrag
     *            Renten-Betrag
     * @param anteilErwerb
     *            Anteil Erwerb
     * @param einkommen
     *            Einkommen
     * @param einkommenJahr
     *            Fr. Einkommen
     * @param skala
     *            Skala
     * @param stufenlos
     *            flexible Renten
     */

    public void insertRow(int index,
                          Date von,
                          Integer ivGrad,
                          Float betrag,
                          Integer anteilErwerb,
                          Integer einkommen,
                          Integer einkommenJahr,
                          Integer skala,
                          Boolean stufenlos) {
        // Values follow the order of the index constants. Bestimmen always starts as null here.
        List<Object> row = new ArrayList<Object>();
        row.add(von);
        row.add(ivGrad);
        row.add(null); // Bestimmen column
        row.add(anteilErwerb);
        row.add(einkommen);
        row.add(einkommenJahr);
        row.add(skala);
        row.add(stufenlos);

        Double rentePart = null;
        if (von != null) {
            cal.setTime(von);
            int year = cal.get(Calendar.YEAR);
            rentePart =
                    rechner.getRentePart(ivGrad, year, von, stufenlos) * 100.0;
        }
        row.add(rentePart);
        row.add(betrag);

        // The row is inserted at index, and the rows after it shift down by one.
        rows.add(index, row);
        fireTableRowsInserted(index, index);
    }

    /**
     * Return true if row is completely empty.
     * 
     * @param rowIndex
     *            index of row
     * @return true if row is completely empty
     */

    public boolean isRowEmpty(int rowIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> row = rows.get(rowIndex);
            // Only Rentenbeginn, IV-Grad and Betrag are considered. A row outside the stored rows
            // counts as empty.
            Object rentenBegin = row.get(FROM_INDEX);
            Object ivGrad = row.get(IV_GRAD_INDEX);
            Object betrag = row.get(BETRAG_INDEX);
            return (rentenBegin == null && ivGrad == null && betrag == null);
        }
        return true;
    }

    /**
     * Update row after using the "bestimmen" button.
     * 
     * @param rowIndex
     *            index of row to update
     * @param ivGrad
     *            IV-Grad
     * @param anteilErwerb
     *            Anteil Erwerb
     * @param bestimmenRows
     *            List of BestimmenRows
     */

    public void updateRow(int rowIndex,
                          Integer ivGrad,
                          Integer anteilErwerb,
                          List<Object> bestimmenRows) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            // Columns 1, 3 and 2 are below the simple-mode gap, so these real indices are also
            // valid view indices. Each call runs the full setValueAt logic, including the override
            // warning.
            setValueAt(ivGrad, rowIndex, IV_GRAD_INDEX);
            setValueAt(anteilErwerb, rowIndex, ANTEIL_ERWERB_INDEX);
            setValueAt(bestimmenRows, rowIndex, BESTIMMEN_INDEX);
        }
    }

    /**
     * Update Monatsbetrag.
     * 
     * @param rowIndex
     *            row index
     * @param betrag
     *            Monatsbetrag
     */

    public void updateBetrag(int rowIndex, Integer betrag) {
        // In complex mode only the last row's Betrag can be set here. Out-of-range rows are
        // ignored.
        if (rechner.getWizardMode() == IvInputRechnerDialog.MASSGEBENDES_EINKOMMEN_MODE
                && rowIndex < rows.size() - 1) {
            return;
        }
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            List<Object> row = rows.get(rowIndex);
            row.set(BETRAG_INDEX, betrag);
            fireTableCellUpdated(rowIndex,
                                 mapRealColumnIndexToTableColumnIndex(BETRAG_INDEX));
        }
    }

    /**
     * Get the IV-grad for a date.
     * 
     * @param from
     *            date
     * @return IV-Grad
     */

    public Integer getIvGrad(Date from) {
        // Rows are searched from the end, so the latest period starting on or before from wins.
        // Undated rows are skipped, and from must not be null.
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            if (date != null) {
                if (!from.before(date)) {
                    return (Integer) getRealValueAt(i, IV_GRAD_INDEX);
                }
            }
        }
        return null;
    }

    /**
     * Get Rentanteil (in Prozent).
     * 
     * @param from
     *            date
     * @return rentanteil in %
     */

    public Double getRenteTeil(Date from) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            if (date != null) {
                if (!from.before(date)) {
                    // Periods starting on or after the AHV date count as a full 100 percent.
                    // Earlier ones return the stored Rentenanteil, null while it has no IV-Grad.
                    return date.before(rechner.getAhvDate()) ? (Double) getRealValueAt(i,
                                                                                        RENTETEIL_INDEX)
                            : Double.valueOf(100);
                }
            }
        }
        return null;
    }

    /**
     * Get Einkommen.
     * 
     * @param from
     *            date
     * @return Einkommen.
     */

    public Integer getEinkommen(Date from) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            if (date != null) {
                if (!from.before(date)) {
                    return (Integer) getRealValueAt(i, EINKOMMEN_INDEX);
                }
            }
        }
        return null;
    }

    /**
     * Get Jahreseinkommen.
     * 
     * @param from
     *            date
     * @return Jahreseinkommen.
     */

    public Integer getEinkommenJahr(Date from) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            if (date != null) {
                if (!from.before(date)) {
                    return (Integer) getRealValueAt(i, EINKOMMEN_JAHR_INDEX);
                }
            }
        }
        return null;
    }

    /**
     * Get Skala.
     * 
     * @param from
     *            date
     * @return Skala
     */

    public Integer getSkala(Date from) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            if (date != null) {
                if (!from.before(date)) {
                    return (Integer) getRealValueAt(i, SKALA_INDEX);
                }
            }
        }
        // When no dated period starts on or before from, 44 is returned, the last entry offered by
        // SkalaEditor.
        return 44;
    }

    /**
     * Get Anteil Erwerb.
     * 
     * @param from
     *            date
     * @return Anteil Erwerb
     */

    public Integer getAnteilerwerb(Date from) {
        for (int i = rows.size() - 1; i >= 0; i--) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            if (date != null) {
                if (!from.before(date)) {
                    return (Integer) getRealValueAt(i, ANTEIL_ERWERB_INDEX);
                }
            }
        }
        return null;
    }

    /**
     * Clear table.
     */

    public void clear() {
        rows.clear();
        fireTableDataChanged();
    }

    /**
     * Update ahv rente in periods table after table changes.
     */

    public void updateAhvBetragInMassgebendeEinkommenMode() {
        // The last row is excluded because it receives the result. The latest complete row before
        // it is the one used.
        for (int i = getRealRowCount() - 2; i >= 0; i--) {
            Date date = (Date) getRealValueAt(i, FROM_INDEX);
            Integer ivGrad = (Integer) getRealValueAt(i, IV_GRAD_INDEX);
            Integer einkommen = (Integer) getRealValueAt(i, EINKOMMEN_INDEX);
            Integer einkommenJahr =
                    (Integer) getRealValueAt(i, EINKOMMEN_JAHR_INDEX);
            Integer betrag = null;
            if (date != null && ivGrad != null && einkommen != null
                    && einkommenJahr != null) {
                Integer skala = (Integer) getRealValueAt(i, SKALA_INDEX);

                // AHV rente mit dem Datum der letzten Zeile berechnen.
                Date fromDate =
                        (Date) getRealValueAt(getRealRowCount() - 1,
                                              FROM_INDEX);
                // A separate Calendar leaves the shared cal field untouched.
                Calendar calObj = Calendar.getInstance();
                calObj.setTime(fromDate);

                // do calculate (ahv) with the "corrected income".
                int massgebendesEinkommen =
                        Rentenrechner.getEinkommenAusTabelle(einkommen,
                                                             einkommenJahr);
                double rentenTypFaktor =
                        Rentenrechner.getRententypFaktor(Rententyp.INVALIDENRENTE);

                betrag =
                        VollTeilRente.calculate(calObj,
                                                massgebendesEinkommen,
                                                einkommenJahr,
                                                skala,
                                                1.0,
                                                rentenTypFaktor,
                                                false);
                updateBetrag(getRealRowCount() - 1, betrag);

                // Frauen-Zuschlag.
                rechner.updateFrauenZuschlagTable(betrag,
                                                  massgebendesEinkommen,
                                                  skala);

                // Only the first complete row found from the end is used.
                return;
            }
        }
        // Kein Eintrag möglich
        updateBetrag(getRealRowCount() - 1, null);
    }

    /**
     * Get Massgebendes-Einkommen Parameters for AHV (Einkommen, Fr.
     * Einkommen, Skala).
     * 
     * @return list of parameters
     */

    public List<Integer> getMassgebendeEinkommenParametersForAhv() {
        // The list holds Einkommen, Fr. Einkommen and Skala, in that order, from the same row that
        // updateAhvBetragInMassgebendeEinkommenMode uses. It is empty when no row is complete, and
        // Skala may be null.
        ArrayList<Integer> al = new ArrayList<Integer>();
        Date date;
        Integer ivGrad;
        Integer einkommen;
        Integer einkommenJahr;
        for (int i = getRealRowCount() - 2; i >= 0; i--) {
            date = (Date) getRealValueAt(i, FROM_INDEX);
            ivGrad = (Integer) getRealValueAt(i, IV_GRAD_INDEX);
            einkommen = (Integer) getRealValueAt(i, EINKOMMEN_INDEX);
            einkommenJahr = (Integer) getRealValueAt(i, EINKOMMEN_JAHR_INDEX);
            if (date != null && ivGrad != null && einkommen != null
                    && einkommenJahr != null) {
                Integer skala = (Integer) getRealValueAt(i, SKALA_INDEX);

                al.add(einkommen);
                al.add(einkommenJahr);
                al.add(skala);

                return al;
            }
        }
        return al;
    }

    /**
     * Update data.
     */

    public void updateData() {
        // IV-Grad neu setzen, damit alle abhängigen Werte neu berechnet
        // werden.
        for (int i = 0; i < rows.size(); i++) {
            Integer ivGrad = (Integer) rows.get(i).get(IV_GRAD_INDEX);
            if (ivGrad != null) {
                // The value is cleared first, because setting the same IV-Grad again would return
                // at the unchanged-value check without recalculating. It is cleared in the row
                // itself, so no recalculation runs without it (that set the Betrag to 0), and
                // put back when the user declines the override warning.
                rows.get(i).set(IV_GRAD_INDEX, null);
                setValueAt(ivGrad, i, IV_GRAD_INDEX);
                rows.get(i).set(IV_GRAD_INDEX, ivGrad);
            }
        }
    }

    /**
     * Return true, if at least one flexible Rente with a date before the AHV
     * Date has been defined.
     * 
     * @return true, if there is a flexible Rente
     */

    public boolean hasStufenlos() {
        for (int i = 0; i < rows.size(); i++) {
            Date from =
                    (Date) getRealValueAt(i, RentenPeriodsTableModel.FROM_INDEX);
            Boolean stufenlos =
                    (Boolean) getRealValueAt(i,
                                             RentenPeriodsTableModel.STUFENLOS_INDEX);
            // Only Stufenlos rows that start before the AHV date count. Rows without a date are
            // ignored.
            if (stufenlos != null && stufenlos && from != null
                    && from.before(rechner.getAhvDate())) {
                return true;
            }
        }
        return false;
    }

}
