package ifactory.leonardo.gui.dialogs.renteninput.bv.death;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPairIntegerEditor;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public final class DeathBvInputRechnerDialog extends JDialog implements
        NavigationListener {
    
    private JButton nextButton;
    
    private ObjectSpaceManager manager;
    
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
            Locale.GERMAN);
    
    private Calendar lowerCal;
    
    private boolean dateEditorAlive;
    
    private Date billingDate;
    
    private int mode = 1;
    
    private JTable periodsTable;
    
    private DeathBvRentenPeriodsTableModel deathBvRentenPeriodsTableModel;
    
    private DeathBvRentenFloatEditor periodsTableRentenFloatEditor;
    
    private DeathBvRentenFloatEditor koordinationTableRentenFloatEditor;
    
    private DeathBvRentenBetragEditor bvRentenBetragEditor;
    
    private DeathBvRentenDateEditor bvRentenDateEditor;
    
    private Date ahvDate;
    
    private NamedPerson harmed;
    
    private NamedPerson partner;
    
    private Date partnerTodDate;
    
    private Date partnerTodDateMinusOne;
    
    private List<NamedPerson> persons;
    
    private DeathBvLeistungsdauerPanel deathBvLeistungsdauerPanel;
    
    private DeathBvLeistungenNachBvgPanel deathBvLeistungenNachBvgPanel;
    
    private DeathBvLeistungenNachReglementPanel deathBvLeistungenNachReglementPanel;
    
    private DeathBvLeistungenOverviewPanel deathBvLeistungenOverviewPanel;
    
    private DeathBvLeistungenOverviewPanel deathBvEditableLeistungenOverviewPanel;
    
    private DeathBvKoordinationTableModel deathBvKoordinationTableModel;
    
    private JTable koordinationTable;
    
    private DeathBvInsuranceHeaderPanel ivHeaderRenderer;
    
    private DeathBvInsuranceHeaderPanel uvgMvHeaderRenderer;
    
    private DeathBvInsuranceHeaderPanel weitereLohnHeaderRenderer;
    
    private String teuerungLeoVersionStr = "15";
    
    /**
     * Saved row layout: von, bis, months, then a partner pair only when a partner exists, then one
     * pair per other person, then child pairs, then the total pair in the model's last column.
     * Each pair is a two-element Float list. If no saved object exists, the model is left
     * untouched.
     */
    private void restoreEditableLeistungenOverviewTable() {
        NamedVector lOverviewTableModelVec = null;
        try {
            lOverviewTableModelVec = (NamedVector) manager
                    .findObject("deathBvInputRechnerEditableOverviewTableModel");
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        if (lOverviewTableModelVec != null) {
            DeathBvOverviewTableModel lModel = getEditableLeistungenOverviewPanel()
                    .getModel();
            lModel.clear();
            int lOtherPersonsNum = getOtherPersons(persons).size();
            List<?> lValue = (List<?>) lOverviewTableModelVec.getValue();
            for (int i = 0; i < lValue.size(); i++) {
                List<?> lRow = (List<?>) lValue.get(i);
                Date lVon = (Date) lRow.get(0);
                Date lBis = (Date) lRow.get(1);
                Integer lMonate = (Integer) lRow.get(2);
                int lIndex = 3;
                RentenPair lPartnerRenteRentenPair = null;
                if (partner != null) {
                    List<?> lPartnerRente = (List<?>) lRow.get(lIndex);
                    lPartnerRenteRentenPair = new RentenPair(
                            (Float) lPartnerRente.get(0),
                            (Float) lPartnerRente.get(1));
                    lIndex++;
                }
                ArrayList<RentenPair> lOtherPersonsRente = new ArrayList<RentenPair>();
                for (int j = lIndex; j < lIndex + lOtherPersonsNum; j++) {
                    List<?> lPersonRente = (List<?>) lRow.get(j);
                    RentenPair lOtherPersonRenteRentenPair = new RentenPair(
                            (Float) lPersonRente.get(0),
                            (Float) lPersonRente.get(1));
                    lOtherPersonsRente.add(lOtherPersonRenteRentenPair);
                }
                lIndex += lOtherPersonsNum;
                ArrayList<RentenPair> lKinderrente = new ArrayList<RentenPair>();
                // The child count comes from the model's column count. Example: with a partner,
                // two other persons and 10 columns, index 3 is the partner, 4 to 5 the others, 6
                // to 8 the children and 9 the total.
                for (int j = lIndex; j < lModel.getColumnCount() - 1; j++) {
                    List<?> lChildRente = (List<?>) lRow.get(j);
                    RentenPair lChildRenteRentenPair = new RentenPair(
                            (Float) lChildRente.get(0),
                            (Float) lChildRente.get(1));
                    lKinderrente.add(lChildRenteRentenPair);
                }
                List<?> lTotalRente = (List<?>) lRow.get(lModel.getColumnCount() - 1);
                RentenPair lTotalRentenPair = new RentenPair(
                        (Float) lTotalRente.get(0), (Float) lTotalRente.get(1));
                lModel.addRow(lVon, lBis, lMonate, lPartnerRenteRentenPair,
                        lOtherPersonsRente, lKinderrente, lTotalRentenPair);
            }
        }
    }
    
    /**
     * Each mode is restored on its own. A missing entry keeps that renderer's current mode.
     */
    private void restoreInsurancesMode() {
        try {
            NamedInteger lNamedInteger = (NamedInteger) manager
                    .findObject("deathBvInputRechnerIvMode");
            ivHeaderRenderer.setMode((Integer) lNamedInteger.getValue());
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        try {
            NamedInteger lNamedInteger = (NamedInteger) manager
                    .findObject("deathBvInputRechnerUvgMvMode");
            uvgMvHeaderRenderer.setMode((Integer) lNamedInteger.getValue());
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        try {
            NamedInteger lNamedInteger = (NamedInteger) manager
                    .findObject("deathBvInputRechnerWeitereLohnMode");
            weitereLohnHeaderRenderer.setMode((Integer) lNamedInteger.getValue());
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
    }
    
    /**
     * Same layout as the editable overview, but with single Float values and no pairs.
     */
    private void restoreLeistungenNachReglementTable() {
        NamedVector lTableModelVec = null;
        try {
            lTableModelVec = (NamedVector) manager
                    .findObject("deathBvInputRechnerLeistungenNachReglementTableModel");
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        if (lTableModelVec != null) {
            DeathBvOverviewTableModel lModel = getLeistungenNachReglementPanel()
                    .getModel();
            lModel.clear();
            List<?> lValue = (List<?>) lTableModelVec.getValue();
            int lOtherPersonsNum = getOtherPersons(persons).size();
            for (int i = 0; i < lValue.size(); i++) {
                List<?> lRow = (List<?>) lValue.get(i);
                Date lVon = (Date) lRow.get(0);
                Date lBis = (Date) lRow.get(1);
                Integer lMonate = (Integer) lRow.get(2);
                int lIndex = 3;
                Float lPartnerRente = null;
                if (partner != null) {
                    lPartnerRente = (Float) lRow.get(lIndex++);
                }
                ArrayList<Float> lOtherPersonsRente = new ArrayList<Float>();
                for (int j = lIndex; j < lIndex + lOtherPersonsNum; j++) {
                    lOtherPersonsRente.add((Float) lRow.get(j));
                }
                lIndex += lOtherPersonsNum;
                ArrayList<Float> lKinderrente = new ArrayList<Float>();
                // The loop stops before the model's last column, so the row value at that position
                // is not read.
                for (int j = lIndex; j < lModel.getColumnCount() - 1; j++) {
                    lKinderrente.add((Float) lRow.get(j));
                }
                lModel.addRow(lVon, lBis, lMonate, lPartnerRente,
                        lOtherPersonsRente, lKinderrente);
            }
        }
    }
    
    /**
     * Each saved row is the from date followed by four Integers: full BVG, BVG, full Reglement and
     * Reglement amount.
     */
    private void restoreRentenPeriodsVec() {
        NamedVector lRentenPeriodsVec = null;
        try {
            lRentenPeriodsVec = (NamedVector) manager
                    .findObject("deathBvInputRechnerPeriodsTableModel");
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        if (lRentenPeriodsVec != null) {
            deathBvRentenPeriodsTableModel.clear();
            List<?> lValue = (List<?>) lRentenPeriodsVec.getValue();
            for (int i = 0; i < lValue.size(); i++) {
                List<?> lRow = (List<?>) lValue.get(i);
                Date lFromDate = (Date) lRow.get(0);
                Integer lFullBvgBetrag = (Integer) lRow.get(1);
                Integer lBvgBetrag = (Integer) lRow.get(2);
                Integer lFullReglementBetrag = (Integer) lRow.get(3);
                Integer lReglementBetrag = (Integer) lRow.get(4);
                deathBvRentenPeriodsTableModel.addRow(lFromDate, lFullBvgBetrag,
                        lBvgBetrag, lFullReglementBetrag, lReglementBetrag);
            }
        }
    }
    
    public String getLowerCalStr() {
        Date lDate = lowerCal.getTime();
        if (lDate != null) {
            return fFormat.format(lDate);
        }
        return null;
    }
    
    public Calendar getLowerCalendar() {
        return lowerCal;
    }
    
    public Date getBillingDate() {
        return billingDate;
    }
    
    public boolean sameBasicData() {
        return sameBasicData(false);
    }
    
    /**
     * The saved basic data list holds the lower date, billing date, AHV date and harmed sex as an
     * Integer, then one name per person in the order of persons. Any missing stored object makes
     * the answer false.
     */
    public boolean sameBasicData(boolean pIgnoreChangeYears) {
        NamedVector lBasicDataVec = null;
        try {
            lBasicDataVec = (NamedVector) manager
                    .findObject("deathBvInputRechnerBasicData");
            List<?> lValue = (List<?>) lBasicDataVec.getValue();
            List<?> birthDatesValue = null;
            NamedVector personsBirthDatesVec = getPersonsBirthDatesVec();
            int index = 0;
            Date lLowerCal = (Date) lValue.get(index++);
            if (!lowerCal.getTime().equals(lLowerCal)) {
                return false;
            }
            Date lBillingDate = (Date) lValue.get(index++);
            if (!billingDate.equals(lBillingDate)) {
            }
            Date lAhvDate = (Date) lValue.get(index++);
            if (!ahvDate.equals(lAhvDate)) {
            }
            int sex = harmed.getSex();
            if (sex != ((Integer) lValue.get(index++)).intValue()) {
                return false;
            }
            NamedString wizardVersion = null;
            int savedWizardVersionNum = 0;
            try {
                wizardVersion = (NamedString) manager
                        .findObject("deathBvInputRechnerWizardVersion");
                savedWizardVersionNum = Integer.valueOf(wizardVersion.getValue()
                        .toString().substring(0, 2));
            } catch (ObjectNotDeclaredError e) {
                // ignored
            }
            // Saves without a wizard version, or whose version string starts with a number below
            // 23, hold no stored harmed birthdate. It is rebuilt from the AHV date: 65 years back
            // for sex 0, 64 years otherwise.
            if (wizardVersion == null || savedWizardVersionNum < 23) {
                Calendar savedGT = Calendar.getInstance();
                savedGT.clear();
                savedGT.setTime(lAhvDate);
                savedGT.add(Calendar.YEAR, sex == 0 ? -65 : -64);
                Calendar lGT = harmed.getBirthdate();
                // Calendar.equals compares the instant and the calendar settings, so the birthdate
                // must match to the millisecond.
                if (!lGT.equals(savedGT)) {
                    return false;
                }
            } else {
                // Newer saves store the harmed birthdate under "bvDeathHarmedGt". If that entry is
                // missing, the birthdate is not compared at all.
                try {
                    NamedDate bvDeathHarmedGtNamedDate = (NamedDate) manager
                            .findObject("bvDeathHarmedGt");
                    Calendar savedGTCal = (Calendar) bvDeathHarmedGtNamedDate
                            .getValue();
                    Calendar lGT = harmed.getBirthdate();
                    if (!lGT.equals(savedGTCal)) {
                        return false;
                    }
                } catch (ObjectNotDeclaredError e) {
                    // ignored
                }
            }
            // The saved list must hold exactly one name per current person after the four leading
            // entries. Checking this first keeps the name loop from reading past the end.
            if (lValue.size() != index + persons.size()) {
                return false;
            }
            int birthDatesIndex = 0;
            // The birth date list is optional. When present it must hold one date per person,
            // compared in the same order as the names.
            if (personsBirthDatesVec != null) {
                birthDatesValue = (List<?>) personsBirthDatesVec.getValue();
                if (birthDatesValue.size() != persons.size()) {
                    return false;
                }
            }
            for (Iterator<?> i = persons.iterator(); i.hasNext();) {
                NamedPerson lPerson = (NamedPerson) i.next();
                String lName = lPerson.getName();
                if (!lName.equals(lValue.get(index++))) {
                    return false;
                }
                Date birthDate = lPerson.getBirthdate().getTime();
                if (birthDatesValue != null) {
                    if (!birthDate.equals(birthDatesValue.get(birthDatesIndex++))) {
                        return false;
                    }
                }
            }
            // When true, the AHV date and the Teuerung version are not checked. Only the dates,
            // sex, birthdate, names and birth dates must match.
            if (pIgnoreChangeYears) {
                return true;
            }
            if (!ahvDate.equals(lAhvDate)) {
                return false;
            }
            NamedString teuerungVersion = getTeuerungVersionNamedString();
            // The stored Teuerung version must equal teuerungLeoVersionStr. A save without it
            // never counts as the same data.
            if (teuerungVersion == null
                    || !teuerungLeoVersionStr.equals(teuerungVersion.getValue())) {
                return false;
            }
            return true;
        } catch (ObjectNotDeclaredError e) {
            return false;
        }
    }
    
    private NamedString getTeuerungVersionNamedString() {
        NamedString teuerungVersion = null;
        try {
            teuerungVersion = (NamedString) manager
                    .findObject("deathBvInputRechnerTeuerungVersion");
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        return teuerungVersion;
    }
    
    private NamedVector getPersonsBirthDatesVec() {
        NamedVector personsBirthDatesVec = null;
        try {
            personsBirthDatesVec = (NamedVector) manager
                    .findObject("deathBvInputRechnerPersonsBirthDates");
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        return personsBirthDatesVec;
    }
    
    public void handleButton(JButton pButton) {
        if (pButton == nextButton) {
            handleNext();
        }
    }
    
    /**
     * Enter is bound on the component itself. For an AbstractCellEditor it behaves like Tab, with
     * row and column taken from periodsTable rather than from table. Any other editor stops
     * editing and resets the column selection anchor and lead.
     */
    public void configureEnterKey(final JComponent pComp,
            final TableCellEditor editor, final JTable table) {
        Action doNothing = new AbstractAction() {
            
            @Override
            public void actionPerformed(ActionEvent evt) {
                if (editor instanceof AbstractCellEditor) {
                    AbstractCellEditor abstractCellEditor = (AbstractCellEditor) editor;
                    handleTab(abstractCellEditor, periodsTable.getEditingRow(),
                            periodsTable.getEditingColumn(), periodsTable);
                } else {
                    editor.stopCellEditing();
                    table.getColumnModel().getSelectionModel().setAnchorSelectionIndex(
                            -1);
                    table.getColumnModel().getSelectionModel().setLeadSelectionIndex(
                            -1);
                }
            }
        };
        pComp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "doNothing");
        pComp.getActionMap().put("doNothing", doNothing);
    }
    
    /**
     * Moves to the next editable cell to the right, wrapping to column 0 of the following row.
     * Nothing moves when stopCellEditing rejects the current value. Example: with 5 columns,
     * leaving column 4 gives column 0 of the next row.
     */
    public void handleTab(AbstractCellEditor pEditor, int pEditedRow,
            int pEditedColumn, JTable pEditedTable) {
        if (pEditor.stopCellEditing()) {
            int column = pEditedColumn + 1;
            if (column == pEditedTable.getColumnCount()) {
                column = 0;
            }
            int row = pEditedRow;
            if (column >= 0) {
                if (column <= pEditedColumn) {
                    row = increaseRow(pEditedRow, pEditedTable);
                }
                // Cells that are not editable are skipped, and passing the last column wraps
                // again.
                while (!pEditedTable.isCellEditable(row, column)) {
                    column++;
                    if (column == pEditedTable.getColumnCount()) {
                        column = 0;
                        row = increaseRow(pEditedRow, pEditedTable);
                    }
                }
                conditionallyHanldeFocus(pEditor, pEditedTable, column, row);
            }
        }
    }
    
    /**
     * A RentenPairIntegerEditor takes the target cell but never gets the focus and edit start.
     */
    private void conditionallyHanldeFocus(AbstractCellEditor pEditor,
            JTable pEditedTable, int column, int row) {
        if (!(pEditor instanceof RentenPairIntegerEditor)) {
            handleFocus(row, column, pEditedTable);
        }
    }
    
    /**
     * The last row wraps to the first. Example: with 3 rows, row 2 becomes row 0.
     */
    private int increaseRow(int pEditedRow, JTable pEditedTable) {
        int row = pEditedRow + 1;
        if (row == pEditedTable.getRowCount()) {
            row = 0;
        }
        return row;
    }
    
    /**
     * editCellAt must run before the focus request, so the editor field is already placed in the
     * table.
     */
    public void handleFocus(int row, int column, JTable pEditedTable) {
        pEditedTable.scrollRectToVisible(pEditedTable.getCellRect(row, column, true));
        pEditedTable.getSelectionModel().setSelectionInterval(row, row);
        pEditedTable.editCellAt(row, column);
        // Branch order matters. Koordination columns 4 to 6 are caught first, columns 1 to 4 of
        // any other table go to the Betrag editor, and only after that do Float columns go to the
        // float editor.
        if (pEditedTable == deathBvEditableLeistungenOverviewPanel.getTable()) {
            deathBvEditableLeistungenOverviewPanel.requestFocusInEditor();
        } else if ((pEditedTable == deathBvLeistungenNachBvgPanel.getTable())
                && (column == 4)) {
            deathBvLeistungenNachBvgPanel.requstFocusInRentenPairFloatEdiotr();
        } else if ((pEditedTable == koordinationTable)
                && ((column == 4) || (column == 5) || (column == 6))) {
            requestFocusInBetragEditor();
        } else if ((column == 1) || (column == 2) || (column == 3) || (column == 4)) {
            requestFocusInBetragEditor();
        } else if (pEditedTable.getColumnClass(column).equals(Float.class)) {
            requestFocusInFloatEditor();
        } else {
            requestFocusInDateEditor();
        }
    }
    
    private void requestFocusInFloatEditor() {
        periodsTableRentenFloatEditor.getField().requestFocus();
    }
    
    /**
     * Only periodsTable grows. The five nulls match the from date and the four amounts of a
     * periods row.
     */
    public void insertEmptyRow(JTable pEditedTable) {
        if (pEditedTable == periodsTable) {
            deathBvRentenPeriodsTableModel.insertRow(pEditedTable.getRowCount(),
                    null, null, null, null, null);
        }
    }
    
    /**
     * Mirror of handleTab. Leaving column 0 wraps to the last column of the previous row. Example:
     * column 0 of row 0 in a 3-row table goes to the last column of row 2.
     */
    public void handleBackwardTab(AbstractCellEditor pEditor, int pEditedRow,
            int pEditedColumn, JTable pEditedTable) {
        if (pEditor.stopCellEditing()) {
            int column = pEditedColumn - 1;
            if (column < 0) {
                column = pEditedTable.getColumnCount() - 1;
            }
            int row = pEditedRow;
            if (column >= 0) {
                if (column >= pEditedColumn) {
                    row = decreaseRow(pEditedRow, pEditedTable);
                }
                while (!pEditedTable.isCellEditable(row, column)) {
                    column--;
                    if (column < 0) {
                        column = pEditedTable.getColumnCount() - 1;
                        row = decreaseRow(pEditedRow, pEditedTable);
                    }
                }
                conditionallyHanldeFocus(pEditor, pEditedTable, column, row);
            }
        }
    }
    
    /**
     * The first row wraps to the last. Example: with 3 rows, row 0 becomes row 2.
     */
    private int decreaseRow(int pEditedRow, JTable pEditedTable) {
        int row = pEditedRow - 1;
        if (row < 0) {
            row = pEditedTable.getRowCount() - 1;
        }
        return row;
    }
    
    public void setDateEditorAlive(boolean pB) {
        this.dateEditorAlive = pB;
    }
    
    /**
     * Discards pending input in every editor without committing it.
     */
    private void cancelEditors() {
        bvRentenDateEditor.cancelCellEditing();
        periodsTableRentenFloatEditor.cancelCellEditing();
        koordinationTableRentenFloatEditor.cancelCellEditing();
        bvRentenBetragEditor.cancelCellEditing();
        deathBvEditableLeistungenOverviewPanel.cancelCellEditing();
    }
    
    private void requestFocusInBetragEditor() {
        bvRentenBetragEditor.getField().requestFocus();
    }
    
    private void requestFocusInDateEditor() {
        bvRentenDateEditor.getField().requestFocus();
    }
    
    public Date getAhvDate() {
        return ahvDate;
    }
    
    /**
     * Sets harmed and partner as a side effect. A partner without a birthdate is dropped and set
     * to null. When kept, the partner is always first in the list.
     */
    private List<NamedPerson> queryPersons() {
        List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
        // Unlike the partner lookup, a missing harmed entry is not caught here.
        harmed = (NamedPerson) manager.findObject("harmed");
        try {
            partner = (NamedPerson) manager.findObject("partner");
            if (partner.getField("birthdate").getValue() != null) {
                lPersons.add(partner);
                Calendar partnerDeathCal = partner.getDateForAge(partner
                        .getMortalAge());
                partnerTodDate = partnerDeathCal.getTime();
                // partnerTodDateMinusOne is the day before the date reached at the partner's
                // mortal age.
                partnerDeathCal.add(Calendar.DAY_OF_YEAR, -1);
                partnerTodDateMinusOne = partnerDeathCal.getTime();
            } else {
                partner = null;
            }
        } catch (ObjectNotDeclaredError e) {
            // ignored
        }
        List<NamedObject> lQuery = manager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);
        while (i.hasMoreElements()) {
            NamedPerson lObject = (NamedPerson) i.nextElement();
            if (lObject.getName().equals("harmed")) {
                continue;
            }
            if (lObject.getName().equals("partner")) {
                continue;
            }
            // Persons need a non-empty bezeichnung and a relative name starting with child or
            // person. The harmed and partner entries are never listed twice.
            if (lObject.getAttribute("bezeichnung") == null
                    || lObject.getAttribute("bezeichnung").equals("")) {
                continue;
            }
            if (lObject.getRelativeName().startsWith("child")
                    || lObject.getRelativeName().startsWith("person")) {
                lPersons.add(lObject);
            }
        }
        return lPersons;
    }
    
    public NamedPerson getHarmed() {
        return harmed;
    }
    
    /**
     * In mode 5 the dialog never reports red.
     */
    public boolean isRed() {
        if (mode != 5) {
            if (getEditableLeistungenOverviewPanel().getModel().isRed()
                    || deathBvKoordinationTableModel.isRed()
                    || getLeistungenNachBvgPanel().getModel().isRed()) {
                return true;
            }
        }
        return false;
    }
    
    public void personVisibilityChanged() {
        updateLeistungenTables(false);
    }
    
    public List<NamedPerson> getPersons() {
        return persons;
    }
    
    /**
     * Null-safe equality: two nulls are equal, and null never equals a non-null value.
     */
    public boolean sameObjects(Object pOb1, Object pOb2) {
        if (pOb1 == null) {
            return pOb2 == null;
        } else {
            return pOb1.equals(pOb2);
        }
    }
    
    /**
     * Keeps the input order, selecting by the child prefix of the relative name.
     */
    public List<NamedPerson> getChildren(List<NamedPerson> pPersons) {
        List<NamedPerson> lChildren = new ArrayList<NamedPerson>();
        for (Iterator<NamedPerson> i = pPersons.iterator(); i.hasNext();) {
            NamedPerson lPerson = (NamedPerson) i.next();
            if (lPerson.getRelativeName().startsWith("child")) {
                lChildren.add(lPerson);
            }
        }
        return lChildren;
    }
    
    /**
     * Keeps the input order. The restore methods rely on this count to place the other-person
     * columns.
     */
    public List<NamedPerson> getOtherPersons(List<NamedPerson> pPersons) {
        List<NamedPerson> lOtherPersons = new ArrayList<NamedPerson>();
        for (Iterator<NamedPerson> i = pPersons.iterator(); i.hasNext();) {
            NamedPerson lPerson = i.next();
            if (lPerson.getRelativeName().startsWith("person")) {
                lOtherPersons.add(lPerson);
            }
        }
        return lOtherPersons;
    }
    
    public boolean isPersonSelected(NamedPerson pPerson) {
        return deathBvLeistungsdauerPanel.isPersonSelected(pPerson);
    }
    
    /**
     * A row counts as the billing row when its column 0 date equals billingDate. Tables not known
     * here always give false.
     */
    public boolean isOverviewRtLine(JTable pTable, int row) {
        Integer index = getFromDateIndex(pTable);
        if (index == null) {
            return false;
        }
        Date date = (Date) pTable.getValueAt(row, index.intValue());
        return billingDate.equals(date);
    }
    
    private Integer getFromDateIndex(JTable pTable) {
        if ((pTable == deathBvLeistungenOverviewPanel.getTable())
                || (pTable == deathBvEditableLeistungenOverviewPanel.getTable())) {
            return Integer.valueOf(0);
        }
        if (pTable == deathBvLeistungenNachBvgPanel.getTable()) {
            return Integer.valueOf(0);
        }
        if (pTable == deathBvLeistungenNachReglementPanel.getTable()) {
            return Integer.valueOf(0);
        }
        if (pTable == koordinationTable) {
            return Integer.valueOf(0);
        }
        if (pTable == periodsTable) {
            return Integer.valueOf(0);
        }
        return null;
    }
    
    /**
     * An empty periods table skips the amount check. Otherwise at least one BVG or Reglement row
     * is needed, and on failure focus goes to the first amount cell, row 0 column 1.
     */
    private boolean isMandatoryFieldsInPageOneOk() {
        int rowCount = periodsTable.getRowCount();
        if (rowCount > 0) {
            if (!hasNachBvgRows() && !hasNachReglementRows()) {
                LeoAlert.showWarningOkOnly(this,
                        "PleaseFillBetraegeInBvgPeriodsTable", null, null);
                handleFocus(0, 1, periodsTable);
                return false;
            }
        }
        return deathBvLeistungsdauerPanel.isMandatoryFieldsOk();
    }
}
