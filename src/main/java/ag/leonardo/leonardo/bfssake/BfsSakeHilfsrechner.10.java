package ag.leonardo.leonardo.bfssake;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFDialog;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.model.DateNotSetError;
import ifactory.leonardo.model.HouseholdPeriod;
import ifactory.leonardo.model.HouseholdTimeline;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.TimelinePeriod;
import java.awt.Component;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Optional;
import javax.swing.AbstractCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;

import lombok.Generated;

public final class BfsSakeHilfsrechner extends IFDialog implements NavigationListener {

    private final ObjectSpaceManager fManager;
    private JTable personsTable;
    private JTable invalidTable;
    private JTable versorgungsleistungenTable;
    private PersonsTableModel personsTableModel;
    private PeriodsTableModel periodsTableModel;
    private PeriodsTableModel partnerPeriodsTableModel;
    private InvalidTableModel invalidTableModel;
    private DateEditor dateEditor;
    private BfsSakeFloatCellEditor bfsSakeFloatCellEditor;
    private BfsSakeFloatCellEditor bfsSakeStundenansatzFloatCellEditor;
    private BfsSakeFloatEditor bfsSakeFloatEditor;
    private AgeEditor ageEditor;
    private transient BfsTableHandler bfsTableHandler;

    private Float householdHoursPayment;
    private Float childrenHoursPayment;

    private JCheckBox considerVersorgteCheckBox;

    private Number yearlyStundenansatzPercent;
    private Boolean isSteigerungBisAhv;

    private HashMap<String, Number> hhStundenansaztMap = new HashMap<>();
    private HashMap<String, Number> childrenStundenansaztMap = new HashMap<>();

    private Calendar ahvCal;

    private HashMap<String, Number> periodsSteigerungMap = new HashMap<>();
    private HashMap<String, Boolean> periodsSteigerungBisAhvMap = new HashMap<>();
    private HashMap<String, Boolean> isNextPeriodMap = new HashMap<>();

    private transient WizardContextMenuCreator wizardContextMenuCreator;

    private JCheckBox getTheConsiderVersorgteCheckBox() {
        if (considerVersorgteCheckBox == null) {
            NamedPerson partner = (NamedPerson) fManager.findObject("partner");
            considerVersorgteCheckBox = new JCheckBox(
                    partner.getSex() == 1
                            ? LeonardoMessages.getString("BfsSakeHilfsrechner.considerVersorgteZeitaufwand.female")
                            : LeonardoMessages.getString("BfsSakeHilfsrechner.considerVersorgteZeitaufwand.male"));
            considerVersorgteCheckBox.addActionListener(e -> {
                periodsTableModel.clearAllSelections();
                if (partnerPeriodsTableModel != null) {
                    partnerPeriodsTableModel.clearAllSelections();
                }
                updateChart();
                setModified(true);
            });
        }
        return considerVersorgteCheckBox;
    }

    // Liefert true, falls es sich um die Tabelle für die Eigenversorgung des
    // Partners handelt; false sonst.
    public boolean isPartnerTableModel(PeriodsTableModel periodsTableModel) {
        return (periodsTableModel == partnerPeriodsTableModel);
    }

    // gibt an ob die Steigerung der Ansätze bis AHV oder für die gesamte Dauer der Tabelle gelten.
    public void setIsSteigerungBisAhv(boolean isBisAhv) {
        isSteigerungBisAhv = isBisAhv;
    }

    public Number getYearlyStundenansatzSteigerung() {
        return yearlyStundenansatzPercent;
    }

    // Liefert die Steigerung der Stundenansätze für eine Periode (Standard 1.0).
    public Number getYearlyStundenansatzSteigerung(int invalidTableRow) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        Number periodSteigerung = periodsSteigerungMap.get(key);
        if (periodSteigerung == null) {
            periodSteigerung = 1.0f;
        }
        return periodSteigerung;
    }

    public Boolean isStundenansatzSteigerungBisAhv() {
        return isSteigerungBisAhv;
    }

    public Boolean isStundenansatzSteigerungBisAhv(int invalidTableRow) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        Boolean periodSteigerungBisAhv = periodsSteigerungBisAhvMap.get(key);
        if (periodSteigerungBisAhv == null) {
            periodSteigerungBisAhv = true;
        }

        return periodSteigerungBisAhv;
    }

    public void saveStundenansatzSteigerungBisAhv(int invalidTableRow, boolean bisAhv) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        periodsSteigerungBisAhvMap.put(key, bisAhv);
    }

    public void saveIsNextPeriod(int invalidTableRow, boolean isNextPeriod) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        isNextPeriodMap.put(key, isNextPeriod);
    }

    public void saveSteigerung(int invalidTableRow, Float steigerung) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        periodsSteigerungMap.put(key, steigerung);
    }

    // Liefert, ob die Periode in invalidTableRow mit allen folgenden Perioden berechnet werden soll.
    public Boolean isNextPeriod(int invalidTableRow) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Date toDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 1);
        String key = fromDate.toString() + toDate.toString();
        Boolean isNextPeriod = isNextPeriodMap.get(key);
        if (isNextPeriod == null) {
            isNextPeriod = true;
        }
        return isNextPeriod;
    }

    public Calendar getAhvCal() {
        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        return harmed.getAHVCalendar();
    }

    /**
     * Fills the 'hhStundenansaztMap'-map in a way, that each of its entries holds the dynamized hh-ansatz for one inval-table row. The key is
     * the startDate of the given row, the value is the dynamized yearly relevant hh-ansatz. If startingRow is not set, all entries are filled, beginning with
     * the first row. If nextPeriodSelected is set to true, then this means that the hh-ansatz input value passed by householdAnsatzValue should further be
     * dynamized beginning with the inval-table row given by startingRow by using the configured steigerung-percent of that row. Then, each of the following
     * inval-table rows would be started with the previous' row end value. Rows ending on or after the AHV date keep the previous end value if the
     * steigerung only applies up to AHV. If nextPeriodSelected is set to false, then only the value for the row given by startingRow is calculated.
     * The map is cleared beforehand, so entries of other inval-table rows are removed.
     */
    public void fillHhStundenansatzMap(Number householdAnsatzValue, Integer startingRow, boolean nextPeriodSelected) {

        boolean doAll = startingRow == null || nextPeriodSelected;
        int startingIndex = (startingRow == null ? 0 : startingRow);

        // AHV-Datum nur einmal ermitteln
        if (ahvCal == null) {
            ahvCal = getAhvCal();
        }

        hhStundenansaztMap.clear();
        int rowCount = invalidTableModel.getRowCount();

        HouseholdTimeline lHouseholdDamageOrig = getHouseholdDamageOrig();
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
        HouseholdTimeline clonedTimeline = (HouseholdTimeline) lHouseholdDamageOrig.clone();
        HouseholdPeriod tp = new HouseholdPeriod(fManager, 0);
        tp.setTimeline(clonedTimeline);
        Number steigerung = (startingRow == null ? getYearlyStundenansatzSteigerung() : getYearlyStundenansatzSteigerung(startingRow));
        Boolean bisAhv = (startingRow == null ? isStundenansatzSteigerungBisAhv() : isStundenansatzSteigerungBisAhv(startingIndex));
        Float lastStartValue = null;

        for (int i = startingIndex; i < rowCount; i++) {
            Date from = (Date) invalidTable.getValueAt(i, 0);
            Date to = (Date) invalidTable.getValueAt(i, 1);
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTime(from);
            Calendar toCal = Calendar.getInstance();
            toCal.setTime(to);
            toCal.add(Calendar.DAY_OF_YEAR, 1);
            String key = fromCal.toString();
            tp.setFromDate(fromCal);
            tp.setToDate(toCal);
            tp.setAveragePercent(steigerung == null ? null : steigerung.floatValue());
            setStartValueInTp(householdAnsatzValue, tp, lastStartValue);
            if (doAll && bisAhv != null && bisAhv && !to.before(ahvCal.getTime())) {
                hhStundenansaztMap.put(key, lastStartValue);
            } else {
                Float endValue = calcEndValue(tp, tp.getStartValue(), tp.getAveragePercent());
                tp.setEndValue(endValue);
                lastStartValue = endValue;
                hhStundenansaztMap.put(key, tp.getStartValue());
                if (!doAll) {
                    break;
                }
            }
        }

        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    /**
     * Fills the 'childrenStundenansaztMap'-map in a way, that each of its entries holds the dynamized children-ansatz for one inval-table row. The
     * key is the startDate of the given row, the value is the dynamized yearly relevant children-ansatz. If startingRow is not set, all entries are filled,
     * beginning with the first row. If nextPeriod is set to true, then this means that the children-ansatz input value passed by childrenAnsatzValue should
     * further be dynamized beginning with the inval-table row given by startingRow by using the configured steigerung-percent of that row. Then, each of the
     * following inval-table rows would be started with the previous' row end value. Rows ending on or after the AHV date keep the previous end value if the
     * steigerung only applies up to AHV. If nextPeriod is set to false, then only the value for the row given by startingRow is calculated.
     * The map is cleared beforehand, so entries of other inval-table rows are removed.
     */
    public void fillChildrenStundenansatzMap(Number childrenAnsatzValue, Integer startingRow, boolean nextPeriod) {

        boolean doAll = (startingRow == null || nextPeriod);
        int startingIndex = (startingRow == null ? 0 : startingRow);

        // AHV-Datum nur einmal ermitteln
        if (ahvCal == null) {
            ahvCal = getAhvCal();
        }

        childrenStundenansaztMap.clear();
        int rowCount = invalidTableModel.getRowCount();

        HouseholdTimeline lHouseholdDamageOrig = getHouseholdDamageOrig();
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
        HouseholdTimeline clonedTimeline = (HouseholdTimeline) lHouseholdDamageOrig.clone();
        HouseholdPeriod tp = new HouseholdPeriod(fManager, 0);
        tp.setTimeline(clonedTimeline);
        Number steigerung = (startingRow == null ? getYearlyStundenansatzSteigerung() : getYearlyStundenansatzSteigerung(startingRow));
        Boolean bisAhv = (startingRow == null ? isStundenansatzSteigerungBisAhv() : isStundenansatzSteigerungBisAhv(startingRow));
        Float lastStartValue = null;

        for (int i = startingIndex; i < rowCount; i++) {
            Date from = (Date) invalidTable.getValueAt(i, 0);
            Date to = (Date) invalidTable.getValueAt(i, 1);
            Calendar fromCal = Calendar.getInstance();
            fromCal.setTime(from);
            Calendar toCal = Calendar.getInstance();
            toCal.setTime(to);
            toCal.add(Calendar.DAY_OF_YEAR, 1);
            String key = fromCal.toString();
            tp.setFromDate(fromCal);
            tp.setToDate(toCal);
            tp.setAveragePercent(steigerung == null ? null : steigerung.floatValue());
            setStartValueInTp(childrenAnsatzValue, tp, lastStartValue);
            if (doAll && bisAhv != null && bisAhv && !to.before(ahvCal.getTime())) {
                childrenStundenansaztMap.put(key, lastStartValue);
            } else {
                Float endValue = calcEndValue(tp, tp.getStartValue(), tp.getAveragePercent());
                tp.setEndValue(endValue);
                lastStartValue = endValue;
                childrenStundenansaztMap.put(key, tp.getStartValue());
                if (!doAll) {
                    break;
                }
            }
        }

        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    /**
     * if lastStartValue is not null, then this value should be set as start value. Otherwise it gets the input value (= ansatzValue).
     */
    private void setStartValueInTp(Number ansatzValue, HouseholdPeriod tp, Float lastStartValue) {
        tp.setStartValue(Optional.ofNullable(lastStartValue).orElse(Optional.ofNullable(ansatzValue).map(Number::floatValue).orElse(null)));
    }

    private HouseholdTimeline getHouseholdDamageOrig() {
        return isDeath() ? (HouseholdTimeline) fManager.findObject("rawdamagehousehold") : (HouseholdTimeline) fManager.findObject("damagehouse");
    }

    private Float calcEndValue(TimelinePeriod tp, Float startValue, Float averagePercent) {

        if (!tp.datesValid()) {
            return null;
        }

        if (averagePercent == null) {
            return startValue;
        }

        int lYearCount = tp.getYearCount() - 1;

        if (startValue == null) {
            return null;
        }

        if (lYearCount <= 0) {
            return startValue;
        }

        return (float) (startValue * Math.exp(lYearCount * Math.log(1 + averagePercent / 100)));
    }

    public Float getDynamisiertHhValue(String key) {
        return (Float) hhStundenansaztMap.get(key);
    }

    public Float getDynamisiertChildrenValue(String key) {
        return (Float) childrenStundenansaztMap.get(key);
    }

    // Liefert das Alter des Partners an beliebigem Datum.
    public int getPartnerAge(Date date) {
        // Datum an Kalender übergeben
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);

        NamedPerson partner = (NamedPerson) fManager.findObject("partner");
        try {
            int partnerAge = partner.getAgeOn(cal);

            // Entsprechende Abstufungen
            if (partnerAge >= 15 && partnerAge < 30) {
                partnerAge = 15;
            } else if (partnerAge >= 30 && partnerAge < 45) {
                partnerAge = 30;
            } else if (partnerAge >= 45 && partnerAge < 64) {
                partnerAge = 45;
            } else if (partnerAge >= 64 && partnerAge < 65) {
                partnerAge = 64;
            } else if (partnerAge >= 65 && partnerAge < 80) {
                partnerAge = 65;
            } else if (partnerAge >= 80) {
                partnerAge = 80;
            }

            return partnerAge;
        } catch (DateNotSetError e) {
            return 0;
        }
    }

    // Liefert das Geschlecht des Partners.
    public int getPartnerSex() {
        NamedPerson partner = (NamedPerson) fManager.findObject("partner");
        return partner.getSex();
    }

    // Liefert true, falls die geschädigte Person sich am Unfalltag im Ruhestand befindet; false sonst.
    public boolean isHarmedNachAhvAmUt() {
        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        Calendar accidentCalendar = getAccidentDateCalendar();
        try {
            double ageAmUt = harmed.getAgeOnAsDouble(accidentCalendar);
            return (ageAmUt >= harmed.getAgeOnAsDouble(harmed.getAHVCalendar()));
        } catch (DateNotSetError e) {
            return false;
        }
    }

    public boolean isPeriodBeforeAhv(int invalidTableRow) {
        Date fromDate = (Date) invalidTableModel.getRealValueAt(invalidTableRow, 0);
        Calendar fromCal = Calendar.getInstance();
        fromCal.clear();
        fromCal.setTime(fromDate);
        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        Calendar ahvCalendar = harmed.getAHVCalendar();
        return (fromCal.before(ahvCalendar));
    }

    // Handle the press of the TAB key by moving to the next editable cell to the right or, if necessary, in the next row.
    public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        if (!editor.stopCellEditing()) {
            return;
        } // Commit cell editor value

        doTheHandleTab(editedRow, editedColumn, editedTable);
    }

    private void doTheHandleTab(int editedRow, int editedColumn, JTable editedTable) {
        int column = getColumnForHandleTab(editedColumn, editedTable);
        int row = editedRow;
        if (column < 0) {
            return;
        }
        if (column <= editedColumn) {
            row = getRowForHandleTab(editedRow, editedTable);
        }
        while (!editedTable.isCellEditable(row, column)) {
            column++;
            if (column == editedTable.getColumnCount()) {
                column = (editedTable == personsTable ? 1 : 0);
                row = getRowForHandleTab(row, editedTable);
            }
        }
        handleFocus(row, column, editedTable);
    }

    private int getColumnForHandleTab(int editedColumn, JTable editedTable) {
        int column = editedColumn + 1;
        if (column == editedTable.getColumnCount()) {
            column = (editedTable == personsTable ? 1 : 0);
        }
        return column;
    }

    private int getRowForHandleTab(int editedRow, JTable editedTable) {
        int row = editedRow + 1;
        if (row == editedTable.getRowCount()) {
            row = 0;
        }
        return row;
    }

    public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
        if (!editor.stopCellEditing()) {
            return;
        } // Commit cell editor value

        int column = getColumnForBackwardTab(editedColumn, editedTable);
        int row = editedRow;
        if (column < 0) {
            return;
        }
        if (column >= editedColumn) {
            row = getRowForBackwardTab(editedRow, editedTable);
        }
        while (!editedTable.isCellEditable(row, column)) {
            if (--column < 0 || (editedTable == personsTable && column == 0)) {
                column = editedTable.getColumnCount() - 1;
                row = getRowForBackwardTab(row, editedTable);
            }
        }
        handleFocus(row, column, editedTable);
    }

    private int getColumnForBackwardTab(int editedColumn, JTable editedTable) {
        int column = editedColumn - 1;
        if (column < 0 || (editedTable == personsTable && column == 0)) {
            column = editedTable.getColumnCount() - 1;
        }
        return column;
    }

    private int getRowForBackwardTab(int editedRow, JTable editedTable) {
        int row = editedRow - 1;
        if (row < 0) {
            row = editedTable.getRowCount() - 1;
        }
        return row;
    }

    private void requestFocusInFloatButtonEditor() {
        bfsSakeFloatCellEditor.getField().requestFocus();
    }

    private void requestFocusInStundenFloatButtonEditor() {
        bfsSakeStundenansatzFloatCellEditor.getField().requestFocus();
    }

    private void requestFocusInFloatEditor() {
        bfsSakeFloatEditor.getField().requestFocus();
    }

    private void requestFocusInAgeEditor() {
        ageEditor.getField().requestFocus();
    }

    private void requestFocusInDateEditor() {
        dateEditor.getField().requestFocus();
    }

    private void handleFocus(int row, int column, JTable editedTable) {
        if (editedTable == invalidTable) {
            editedTable.editCellAt(row, column);
            if (column == editedTable.getColumnCount() - 1) { // last column
                if (isDeath()) {
                    requestFocusInFloatButtonEditor();
                } else {
                    requestFocusInStundenFloatButtonEditor();
                }
            } else {
                requestFocusInFloatButtonEditor();
            }
        } else if (editedTable == versorgungsleistungenTable) {
            editedTable.editCellAt(row, column);
            requestFocusInFloatEditor();
        } else if (editedTable == personsTable) {
            editedTable.editCellAt(row, column);
            if (column == editedTable.getColumnCount() - 1) { // last column
                requestFocusInAgeEditor();
            } else if (column == editedTable.getColumnCount() - 2) {
                requestFocusInDateEditor();
            }
        }
    }

    @Override
    public void dispose() {
        super.dispose();
        wizardContextMenuCreator.dispose();
    }

    @Override
    public void processCommand(Component source, String command, Object param) {
        if ("CANCEL".equals(command)) {
            this.doReAddDeletedEigeneversorgungNamedVectors();
        }
        super.processCommand(source, command, param);
    }

    @Generated
    public PersonsTableModel getPersonsTableModel() {
        return this.personsTableModel;
    }

    @Generated
    public PeriodsTableModel getPeriodsTableModel() {
        return this.periodsTableModel;
    }

    @Generated
    public InvalidTableModel getInvalidTableModel() {
        return this.invalidTableModel;
    }

    @Generated
    public BfsTableHandler getBfsTableHandler() {
        return this.bfsTableHandler;
    }

    @Generated
    public void setHouseholdHoursPayment(Float householdHoursPayment) {
        this.householdHoursPayment = householdHoursPayment;
    }

    @Generated
    public Float getHouseholdHoursPayment() {
        return this.householdHoursPayment;
    }

    @Generated
    public void setChildrenHoursPayment(Float childrenHoursPayment) {
        this.childrenHoursPayment = childrenHoursPayment;
    }

    @Generated
    public Float getChildrenHoursPayment() {
        return this.childrenHoursPayment;
    }

    @Generated
    public void setYearlyStundenansatzPercent(Number yearlyStundenansatzPercent) {
        this.yearlyStundenansatzPercent = yearlyStundenansatzPercent;
    }

}
