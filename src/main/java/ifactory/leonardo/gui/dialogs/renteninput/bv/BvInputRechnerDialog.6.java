package ifactory.leonardo.gui.dialogs.renteninput.bv;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public final class BvInputRechnerDialog extends JDialog implements NavigationListener {

    private JButton nextButton;
    private ObjectSpaceManager manager;
    private Calendar accidentDate;
    private boolean dateEditorAlive;
    private Date billingDate;
    private Calendar cal2022;
    private MyBooleanEditor myBooleanEditor;
    private int mode = 1;

    private JTable periodsTable;
    private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;
    private BvRentenFloatEditor periodsTableRentenFloatEditor;
    private BvRentenFloatEditor koordinationTableRentenFloatEditor;
    private BvRentenBetragEditor bvRentenBetragEditor;
    private BvRentenBetragEditor bvIvGradEditor;
    private BvRentenDateEditor bvRentenDateEditor;
    private Date ahvDate;
    private NamedPerson harmed;
    private List<NamedPerson> persons;
    private Calendar cal;

    private BvLeistungsdauerPanel bvLeistungsdauerPanel;
    private BvLeistungenNachBvgPanel bvLeistungenNachBvgPanel;
    private BvLeistungenNachReglementPanel bvLeistungenNachReglementPanel;
    private BvLeistungenOverviewPanel bvLeistungenOverviewPanel;
    private BvLeistungenOverviewPanel bvEditableLeistungenOverviewPanel;
    private BvKoordinationTableModel bvKoordinationTableModel;
    private JTable koordinationTable;
    private String teuerungLeoVersionStr = "24.1";


    public boolean sameBasicData(boolean ignoreChangeYears) {
        NamedVector basicDataVec = null;
        try {
            basicDataVec = (NamedVector) manager.findObject("bvInputRechnerBasicData");
            List<Object> value = (List<Object>) basicDataVec.getValue();
            List<Object> birthDatesValue = null;

            NamedVector personsBirthDatesVec = getPersonsBirthDatesVec();

            int index = 0;

            // The saved vector holds the accident date, one uncompared entry, the AHV date, the
            // sex as an Integer, and then one name per person in the order of persons.
            Date savedStartDate = (Date) value.get(index++);
            if (!accidentDate.getTime().equals(savedStartDate)) {
                return false;
            }
            // this saved entry is skipped, it is not compared
            value.get(index++);
            Date ahv = (Date) value.get(index++);
            int sex = harmed.getSex();
            if (sex != ((Integer) value.get(index++)).intValue()) {
                return false;
            }

            NamedString wizardVersion = null;
            int savedWizardVersionNum = 0;
            try {
                wizardVersion = (NamedString) manager.findObject("bvInputRechnerWizardVersion");
                // The version number is taken from the first two characters, so a value starting
                // with "23" gives 23. A missing version object takes the pre-23 path below.
                savedWizardVersionNum = Integer.valueOf(wizardVersion.getValue().toString().substring(0, 2));
            } catch (ObjectNotDeclaredError e) {
                // ok
            }

            if (wizardVersion == null || savedWizardVersionNum < 23) {
                Calendar savedGtCal = Calendar.getInstance();
                savedGtCal.clear();
                savedGtCal.setTime(ahv);
                // Stores before version 23 hold no birth date of the harmed person, so it is
                // derived from the saved AHV date minus 65 years for sex 0 and 64 years otherwise.
                // For example, an AHV date of 1 March 2030 with sex 0 expects a birth date of 1
                // March 1965. Calendar.equals also compares calendar settings, not just the
                // instant.
                savedGtCal.add(Calendar.YEAR, (sex == 0) ? -65 : -64);
                Calendar gt = harmed.getBirthdate();
                if (!gt.equals(savedGtCal)) {
                    return false;
                }
            } else {
                try {
                    // From version 23 on, the birth date is stored explicitly. If that object is
                    // absent, the birth-date check is skipped rather than failing.
                    NamedDate gtDate = (NamedDate) manager.findObject("bvHarmedGt");
                    Calendar savedGtCal = (Calendar) gtDate.getValue();
                    Calendar gt = harmed.getBirthdate();

                    if (!gt.equals(savedGtCal)) {
                        return false;
                    }
                } catch (ObjectNotDeclaredError e) {
                    //ok
                }
            }

            // There must be exactly one name entry per current person after the four fixed
            // entries. An added or removed person therefore counts as changed data.
            if (value.size() != 4 + persons.size()) {
                return false;
            }

            int birthDatesIndex = 0;

            // The birth-date vector is optional. When it is present, it must hold one date per
            // person in the same order as the names.
            if (personsBirthDatesVec != null) {
                birthDatesValue = (List<Object>) personsBirthDatesVec.getValue();
                if (birthDatesValue.size() != persons.size()) {
                    return false;
                }
            }

            for (NamedPerson person : persons) {
                String name = person.getName();
                if (!name.equals(value.get(index++))) {
                    return false;
                }

                Date birthDate = person.getBirthdate().getTime();

                if (birthDatesValue != null) {
                    if (!birthDate.equals(birthDatesValue.get(birthDatesIndex++))) {
                        return false;
                    }
                }
            }

            // Callers that pass true accept a changed AHV date and a changed inflation-table
            // version. Only the persons and the accident data must match.
            if (ignoreChangeYears) {
                return true;
            }

            if (!ahvDate.equals(ahv)) {
                return false;
            }

            NamedString teuerungVersion = getTeuerungVersion();
            // The saved inflation version must equal teuerungLeoVersionStr exactly. Any other
            // value, or none at all, marks the basic data as changed.
            if (teuerungVersion != null && teuerungLeoVersionStr.equals(teuerungVersion.getValue())) {
                return true;
            }

            return false;
        } catch (ObjectNotDeclaredError e) {
            // no basic data saved
        }
        // Reached only when no basic data was saved, so an empty store never counts as unchanged.
        return false;
    }

    private NamedString getTeuerungVersion() {
        NamedString teuerungVersion = null;
        try {
            teuerungVersion = (NamedString) manager.findObject("bvInputRechnerTeuerungVersion");

        } catch (ObjectNotDeclaredError e) {
        }
        return teuerungVersion;
    }

    private NamedVector getPersonsBirthDatesVec() {
        NamedVector personsBirthDatesVec = null;
        try {
            personsBirthDatesVec = (NamedVector) manager.findObject("bvInputRechnerPersonsBirthDates");
        } catch (ObjectNotDeclaredError e) {
        }
        return personsBirthDatesVec;
    }

    public void handleButton(JButton button) {
        if (button == nextButton) {
            handleNext();
        }
    }

    public void configureEnterKey(JComponent comp, TableCellEditor editor, JTable table) {
        Action doNothing = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                 // For AbstractCellEditor instances, Enter behaves like a tab and moves to the
                 // next editable cell. Other editors only commit and clear the column anchor and
                 // lead.
                 if (editor instanceof AbstractCellEditor) {
                    AbstractCellEditor abstractCellEditor = (AbstractCellEditor)editor;
                    handleTab(abstractCellEditor, periodsTable.getEditingRow(), periodsTable.getEditingColumn(), periodsTable);
                } else {
                    editor.stopCellEditing();
                    table.getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
                    table.getColumnModel().getSelectionModel().setLeadSelectionIndex(-1);
                }
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
        comp.getActionMap().put("doNothing", doNothing);
    }

    /**
     * A tab ends the margin editing and moves to the next column
     */

    public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        if (!editor.stopCellEditing()) {
            // Don't change col or row if validation fails
            return;
        }
        // Past the last column, the move wraps to column 0 of the next row, and from the last row
        // to the first.
        int column = editedColumn + 1;
        if (column == editedTable.getColumnCount()) {
            column = 0;
        }
        int row = editedRow;


        if (column < 0) {
            // Should never happen
            return;
        }

        if (column > editedColumn) {
            // Keep same row
        } else {
            // Go to next row; if the editedRow was last, go to first.
            row = getRowForHandleTab(editedRow, editedTable);
        }

        for (;;) {
            if (editedTable.isCellEditable(row, column)) {
                handleFocus(row, column, editedTable);
                return;
            }
            column++;
            if (column == editedTable.getColumnCount()) {
                column = 0;
                row = getRowForHandleTab(editedRow, editedTable);
            }
        }

    }

     private int getRowForHandleTab(int editedRow, JTable editedTable) {
        int row = editedRow + 1;
        if (row == editedTable.getRowCount()) {
            row = 0;
        }
        return row;
    }

    public void handleFocus(int row, int column, JTable editedTable) {
        editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
        editedTable.getSelectionModel().setSelectionInterval(row, row);
        // The cell editor must be installed by editCellAt before its field can receive focus.
        editedTable.editCellAt(row, column);

        // Branch order matters. The koordination columns are matched before the general columns 4
        // to 7, and that general test applies to any table not caught earlier, including the
        // periods table.
        if (editedTable == bvEditableLeistungenOverviewPanel.getTable()) {
            bvEditableLeistungenOverviewPanel.requestFocusInEditor();
        } else if (editedTable == bvLeistungenNachBvgPanel.getTable() && column == 5) {
            bvLeistungenNachBvgPanel.requstFocusInRentenPairFloatEdiotr();
        } else if (editedTable == koordinationTable && (column == 3 || column == 7 || column == 8 || column == 9 || column == 10)) {
            requestFocusInBetragEditor();
        } else if (column == 4 || column == 5 || column == 6 || column == 7) {
            requestFocusInBetragEditor();
        } else if (editedTable == periodsTable && column == 1) {
            requestFocusInIvGradEditor();
        } else if (editedTable == periodsTable && column == 2) {
            myBooleanEditor.getComponent().requestFocus();
        } else if (editedTable.getColumnClass(column).equals(Float.class)) {
            requestFocusInFloatEditor();
        } else {
            requestFocusInDateEditor();
        }
    }


    private void requestFocusInFloatEditor() {
        periodsTableRentenFloatEditor.getField().requestFocus();
    }



    public void insertEmptyRow(JTable editedTable) {
        if (editedTable == periodsTable) {
            // New periods starting on or after cal2022 default to stufenlos.
            Boolean stufenlos = !getStartCalendar().before(cal2022);
            List<Integer> reglementBetragsList = new ArrayList<Integer>();
            // Two empty Reglement amounts are always supplied for a new row, which is appended at
            // the end.
            reglementBetragsList.add(null);
            reglementBetragsList.add(null);
            bvRentenPeriodsTableModel.insertRow(editedTable.getRowCount(), null, null, null, null, reglementBetragsList, stufenlos);
        }
    }

    /**
     * A back tab ends the margin editing and moves to the previous column
     */
    public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        if (!editor.stopCellEditing()) {
            // Don't change col or row if validation fails
            return;
        }
        // Before the first column, the move wraps to the last column of the previous row, and from
        // the first row to the last.
        int column = editedColumn - 1;
        if (column < 0) {
            column = editedTable.getColumnCount() - 1;
        }
        int row = editedRow;

        if (column < 0) {
            // Table without columns
            return;
        }

        if (column >= editedColumn) {
            row = getRowForBackwardTab(editedRow, editedTable);
        }

        for (;;) {
            if (editedTable.isCellEditable(row, column)) {
                handleFocus(row, column, editedTable);
                return;
            }
            column--;
            if (column < 0) {
                column = editedTable.getColumnCount() - 1;
                row = getRowForBackwardTab(editedRow, editedTable);
            }
        }
    }

    private int getRowForBackwardTab(int editedRow, JTable editedTable) {
        int row = editedRow - 1;
        // For example, in a 5-row table, row 0 goes back to row 4.
        if (row < 0) {
            row = editedTable.getRowCount() - 1;
        }
        return row;
    }

    public void setDateEditorAlive(boolean b) {
        dateEditorAlive = b;
    }

    private void cancelEditors() {
        bvRentenDateEditor.cancelCellEditing();
        periodsTableRentenFloatEditor.cancelCellEditing();
        koordinationTableRentenFloatEditor.cancelCellEditing();
        bvRentenBetragEditor.cancelCellEditing();
        bvIvGradEditor.cancelCellEditing();
        myBooleanEditor.cancelCellEditing();
    }

    private void requestFocusInBetragEditor() {
         bvRentenBetragEditor.getField().requestFocus();
    }

    private void requestFocusInIvGradEditor() {
         bvIvGradEditor.getField().requestFocus();
    }

    private void requestFocusInDateEditor() {
        bvRentenDateEditor.getField().requestFocus();
    }

    public Date getAhvDate() {
        return ahvDate;
    }

     private List<NamedPerson> queryPersons() {
        List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
        // The harmed person is cached here for getHarmed and sameBasicData.
        this.harmed = (NamedPerson) manager.findObject("harmed");

        List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);

        while (i.hasMoreElements()) {
            NamedPerson lObject = (NamedPerson) i.nextElement();

            // The harmed person is always listed. Other persons are listed only when they have a
            // non-empty bezeichnung and a relative name starting with "child". Order follows the
            // query result.
            if (lObject.getName().equals("harmed")) {
                lPersons.add(lObject);
            } else if (lObject.getName().equals("partner")) {
                // the partner is not listed
            } else if (lObject.getAttribute("bezeichnung") != null && !lObject.getAttribute("bezeichnung").equals("")) {
                if (lObject.getRelativeName().startsWith("child")) {
                    lPersons.add(lObject);
                }
            }

        }

        return lPersons;
    }

    public NamedPerson getHarmed() {
        return harmed;
    }

    public boolean isRed() {
        // Mode 5 never reports invalid values.
        if (mode == 5) {
            return false;
        }

        return getEditableLeistungenOverviewPanel().getModel().isRed() || bvKoordinationTableModel.isRed() ||
                getLeistungenNachBvgPanel().getModel().isRed();
    }

    public void personVisibilityChanged() {
        updateLeistungenTables(false);
    }

    public List<NamedPerson> getPersons() {
        return persons;
    }

    /**
     * Null-safe equality, so two nulls are equal.
     */
    public boolean sameObjects(Object obj1, Object obj2) {
        if (obj1 == null) {
            return (obj2 == null);
        } else {
            return obj1.equals(obj2);
        }
    }

    public List<NamedPerson> getChildren(List<NamedPerson> persons) {
        List<NamedPerson> children = new ArrayList<NamedPerson>();
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                children.add(person);
            }
        }
        return children;
    }

    public boolean isPersonSelected(NamedPerson person) {
        return this.bvLeistungsdauerPanel.isPersonSelected(person);
    }

    public boolean isOverviewRtLine(JTable table, int row) {
        Integer index = getFromDateIndex(table);
        if (index == null) {
            return false;
        }
        Date date = (Date) table.getValueAt(row, index);
        // A row is the RT line when its start date equals the billing date.
        return billingDate.equals(date);
    }

    /**
     * Returns the column holding the start date: 1 for the overview, BVG, Reglement and
     * koordination tables, and 0 for the periods table. Any other table gives null.
     */
    private Integer getFromDateIndex(JTable table) {
        if (table == this.bvLeistungenOverviewPanel.getTable()) {
            return 1;
        } else if (table == this.bvEditableLeistungenOverviewPanel.getTable()) {
            return 1;
        } else if (table == this.bvLeistungenNachBvgPanel.getTable()) {
            return 1;
        } else if (table == this.bvLeistungenNachReglementPanel.getTable()) {
            return 1;
        } else if (table == koordinationTable) {
            return 1;
        } else if (table == periodsTable) {
            return 0;
        } else {
            return null;
        }
    }

    public void handleIvRenteEdited(RentenPair ivRentenPair, int row) {
        Float ivRente = ivRentenPair.getUserValue();

        Float zusatzRente = null;
        // A cleared IV rente is treated as 0, so dependent child amounts become 0 instead of being
        // removed.
        float betrag = (ivRente == null) ? 0.0f : ivRente.floatValue();

        Date from = (Date) bvEditableLeistungenOverviewPanel.getModel().getValueAt(row, 1);
        Date zusatzrenteEndDate = bvLeistungsdauerPanel.getZustazrenteEndDate();

        // Zusatzrente is set only for rows starting on or before its end date. Otherwise it stays
        // null and the row shows none.
        if (zusatzrenteEndDate != null && !from.after(zusatzrenteEndDate)) {
            zusatzRente = getZusatzRente(from, betrag);
        }

        // The parameter is a percentage; a missing value yields no child amount.
        Float kinderrenteProzent = getBvParametersPanel().getKinderrenteProzent();
        if (kinderrenteProzent != null) {
            kinderrenteProzent = kinderrenteProzent / 100.0f;
        } else {
            kinderrenteProzent = 0.0f;
        }

        List<Float> childrenRente = new ArrayList<Float>();
        int childIndex = 0;
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                Date childEndDate = bvLeistungsdauerPanel.getChildEndDate(person, childIndex);

                // A child counts from the first day of its birth month, not from its birth day.
                // The shared cal field is reused here, so its previous state is overwritten.
                Date childStartDate = person.getBirthdate().getTime();
                cal.setTime(childStartDate);
                cal.set(Calendar.DAY_OF_MONTH, 1);
                childStartDate = cal.getTime();

                // Each child always adds one entry, in persons order, so the list lines up with
                // the child columns. Outside the child's period the entry is null.
                if (childEndDate == null || from.after(childEndDate) || from.before(childStartDate)) {
                    childrenRente.add(null);
                } else {
                    // The child amount is the percentage of the IV rente, rounded to whole units.
                    // For example, 1500 with 20 percent gives 300.
                    float childBetrag = betrag * kinderrenteProzent;
                    childBetrag = Math.round(childBetrag);
                    childrenRente.add(childBetrag);
                }
                childIndex++;
            }
        }
        getEditableLeistungenOverviewPanel().getModel().updateRow(row, zusatzRente, childrenRente);

        updateChart();
    }

    private boolean isMandatoryFieldsInPageOneOk(boolean silent) {
        int rowCount = periodsTable.getRowCount();
        // Rows without any nach-BVG or nach-Reglement amount are rejected. Focus moves to column 4
        // of the first row even in silent mode.
        if (rowCount > 0 && !hasNachBvgRows() && !hasNachReglementRows()) {
            if(!silent) {
                LeoAlert.showWarningOkOnly(this,"PleaseFillBetraegeInBvgPeriodsTable",null, null);
            }
            handleFocus(0, 4, periodsTable);
            return false;
        }

        for (int i = 0 ; i < rowCount ; i++) {
            Date fromDate = (Date) bvRentenPeriodsTableModel.getValueAt(i, 0);
            Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(i, 1);

            // Rows with neither a start date nor an IV grade are treated as empty and skipped.
            boolean rowHasData = fromDate != null || ivGrad != null;

            if (rowHasData) {

                int columnIndex = getColumnIndex(i, fromDate, ivGrad);
                if (columnIndex != -1) {
                    if (!silent) {
                        LeoAlert.showWarningOkOnly(this,"PleaseFillMissingMandatoryDataWithLineBreak", periodsTable.getColumnName(columnIndex).replace('\n', ' '), null);
                    }
                    handleFocus(i, columnIndex, periodsTable);
                    return false;
                }
            }
        }

        if (!bvLeistungsdauerPanel.isMandatoryFieldsOk()) {
            return false;
        }

        return true;
    }

    private int getColumnIndex(int i, Date fromDate, Integer ivGrad) {
        int columnIndex = -1;

        // A missing start date is reported before a missing IV grade. Cells that are not editable
        // never count as missing, and -1 means nothing is missing.
        if (fromDate == null && periodsTable.isCellEditable(i, 0)) {
            columnIndex = 0;
        } else if (ivGrad == null && periodsTable.isCellEditable(i, 1)) {
            columnIndex = 1;
        }
        return columnIndex;
    }

    public Integer calculateBvgBetrag(int row) {
        // The rente begin is always the start date of the first period row, whichever row is being
        // calculated.
        Date rentenBegin = (Date) bvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer fullBvgBetrag = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 4);
        Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 1);
        Date periodBegin = (Date) bvRentenPeriodsTableModel.getValueAt(row, 0);

        // Any missing input also clears the displayed rente part so that the row shows no stale
        // percentage.
        if (rentenBegin == null || fullBvgBetrag == null || ivGrad == null || periodBegin == null) {
            bvRentenPeriodsTableModel.updateRentePart(row, null);
            return null;
        }

        Boolean stufenlos = (Boolean) bvRentenPeriodsTableModel.getValueAt(row, 2);

        double rentePart = getRentePart(rentenBegin, ivGrad, periodBegin, stufenlos);

        // The part is shown as a percentage, so 0.5 is displayed as 50.
        bvRentenPeriodsTableModel.updateRentePart(row, rentePart * 100.0);

        // The full amount is annual. It is scaled by the rente part and divided into a monthly
        // figure. For example, 24000 at a part of 0.5 gives 1000.
        double bvgBetrag = fullBvgBetrag.intValue() * rentePart / 12.0;

        return (int) Math.round(bvgBetrag);
    }

    public Integer calculateReglementBetrag(int row) {
        boolean nachBvg = getBvParametersPanel().isNachBvg();
        boolean nachIvGrad = getBvParametersPanel().isNachIvGrad();
        boolean gestaffelt = getBvParametersPanel().isGestaffelt();

        // When several options are set, the precedence is nach BVG, then nach IV-Grad, then
        // gestaffelt. With none set there is no amount.
        if (nachBvg) {
            return calculateReglementBetragNachBvg(row);
        } else if (nachIvGrad) {
            return calculateReglementBetragNachIvGrad(row);
        } else if (gestaffelt) {
            return calculateReglementBetragGestaffelt(row);
        } else {
            return null;
        }
   }

    private Integer calculateReglementBetragGestaffelt(int row) {
        Integer fullReglementBetrag = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 6);
        Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 1);
        Float ivGradForQuarterRente = getBvParametersPanel().getGestaffeltIvGradQuarterRenteValue();
        Float ivGradForHalfRente = getBvParametersPanel().getGestaffeltIvGradHalfRenteValue();
        Float ivGradForThreeQuartersRente = getBvParametersPanel().getGestaffeltIvGradThreeQuartersRenteValue();
        Float ivGradForGanzeRente = getBvParametersPanel().getGestaffeltIvGradGanzeRenteValue();

        // All four thresholds must be set before an amount is produced, even though only the IV
        // grade of the row is passed on.
        if (fullReglementBetrag == null ||
            ivGrad == null ||
            ivGradForQuarterRente == null ||
            ivGradForHalfRente == null ||
            ivGradForThreeQuartersRente == null ||
            ivGradForGanzeRente == null) {
            return null;
        }

        double rentePart = getRentePartUsingGestaffeltValues(ivGrad);

        double reglementBetrag = fullReglementBetrag.intValue() * rentePart / 12.0;

        return (int) Math.round(reglementBetrag);
    }

    /**
     * Same rule as calculateBvgBetrag, but based on the Reglement amount in column 6, and it
     * leaves the displayed rente part untouched.
     */
    private Integer calculateReglementBetragNachBvg(int row) {
        Date rentenBegin = (Date) bvRentenPeriodsTableModel.getValueAt(0, 0);
        Integer fullReglementBetrag = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 6);
        Integer ivGrad = (Integer) bvRentenPeriodsTableModel.getValueAt(row, 1);
        Date periodBegin = (Date) bvRentenPeriodsTableModel.getValueAt(row, 0);

        if (rentenBegin == null || fullReglementBetrag == null || ivGrad == null || periodBegin == null) {
            return null;
        }

        Boolean stufenlos = (Boolean) bvRentenPeriodsTableModel.getValueAt(row, 2);

        double rentePart = getRentePart(rentenBegin, ivGrad, periodBegin, stufenlos);

        double reglementBetrag = fullReglementBetrag.intValue() * rentePart / 12.0;

        return (int) Math.round(reglementBetrag);
    }
}
