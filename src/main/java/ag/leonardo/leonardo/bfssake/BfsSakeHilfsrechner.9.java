package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFDialog;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.tgm.BarFreeChartHandler;
import ifactory.tgm.MarkerInfo;
import ifactory.tgm.MarkerInfoComparator;
import java.awt.CardLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

public final class BfsSakeHilfsrechner extends IFDialog implements NavigationListener {

    private final ObjectSpaceManager fManager;

    private final HashMap<String, Float> occupationsMap;
    private final transient HashMap<String, List<Object>> hoursPerWeekMap;
    private final transient HashMap<String, List<Object>> householdHoursPaymentMap;
    private final transient HashMap<String, List<Object>> childrenHoursPaymentMap;
    private final transient HashMap<String, List<Object>> invalidityInPercentMap;

    private PersonsTableModel personsTableModel;
    private PeriodsTableModel periodsTableModel;
    private PeriodsTableModel partnerPeriodsTableModel;
    private VersorgungsleistungenTableModel versorgungsleistungenTableModel;
    private transient BarFreeChartHandler chartHandler;
    private NamedPerson[] persons;
    private JCheckBox considerHarmedAgeButton;
    private JCheckBox considerNumOfChildrenButton;
    private JCheckBox considerYoungestChildAgeButton;
    private JPanel cardsPanel;
    private AdditionalMarkersTableModel model;
    private JPanel headerPanel;
    /**
     * Newest year first; combo indices follow this array.
     */
    private int[] years = {2024, 2020, 2016, 2013, 2007, 2004};
    /**
     * The current page, 1 to 5; 1 is the first page.
     */
    private int mode = 1;
    private transient ArrayList<MarkerInfo> markersInfoList;

    private Float householdHoursPayment;
    private Float childrenHoursPayment;
    private int bfsSakeYear;
    private JNavigationPanel navigationPanel;
    private boolean modified;
    private JComboBox<String> sakeYearsCombo;
    private Number yearlyStundenansatzPercent;
    private Boolean isSteigerungBisAhv;
    private GenericNotice genericNotice;
    private JButton furtherOptionsButton;
    private transient WizardContextMenuCreator wizardContextMenuCreator;

    /**
     * @return the page suffix for the given mode; pages 4 and 5 only exist with an allowed partner.
     */
    private String getPageNumberString(int mode) {
        String s;
        switch (mode) {
            case 1:
                // Pages 1 to 3 count out of 5 only when there is an allowed partner, otherwise out
                // of 3. Pages 4 and 5 are always shown out of 5, and any other mode gives an empty
                // suffix.
                s = hasAllowedSelectedPartnerInDeath() ? " - 1|5" : " - 1|3";
                break;
            case 2:
                s = hasAllowedSelectedPartnerInDeath() ? " - 2|5" : " - 2|3";
                break;
            case 3:
                s = hasAllowedSelectedPartnerInDeath() ? " - 3|5" : " - 3|3";
                break;
            case 4:
                s = " - 4|5";
                break;
            case 5:
                s = " - 5|5";
                break;
            default:
                s = "";
                break;
        }
        return s;
    }

    /**
     * Find or create: ObjectNotDeclaredError and null are both treated as absent, and a new object
     * is registered so later lookups find it. A name held by an object of another type fails the
     * cast with a ClassCastException.
     */
    private NamedBoolean getNamedBoolean(String name) {
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) fManager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // do nothing
        }
        if (namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, fManager);
            fManager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    /**
     * Save the data from the persons fields into the object space.
     */
    private void savePersonsTableModel(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        for (int i = 0; i < personsTableModel.getRowCount(); i++) {
            List<Object> row = new ArrayList<>();
            // The stored order is columns 1, 3, 4, 0, 2, not the table order; changing it changes
            // the layout of every saved row.
            row.add(personsTableModel.getRealValueAt(i, 1));
            row.add(personsTableModel.getRealValueAt(i, 3));
            row.add(personsTableModel.getRealValueAt(i, 4));
            row.add(personsTableModel.getRealValueAt(i, 0));
            row.add(personsTableModel.getRealValueAt(i, 2));
            value.add(row);
        }
        namedVector.setValue(value);
    }

    /**
     * Save the consider-state of the buttons for harmed age, number of children, and age of youngest child
     * in the object space.
     */
    private void saveBfsButtons(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        // Stored order: harmed age, number of children, age of youngest child.
        value.add(Boolean.valueOf(considerHarmedAgeButton.isSelected()));
        value.add(Boolean.valueOf(considerNumOfChildrenButton.isSelected()));
        value.add(Boolean.valueOf(considerYoungestChildAgeButton.isSelected()));
        namedVector.setValue(value);
    }

    /**
     * Save the additional markers in the object space.
     */
    private void saveBfsAdditionalMarkers(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        for (int i = 0; i < model.getRowCount(); i++) {
            List<Object> row = new ArrayList<>();
            row.add(model.getValueAt(i, 0));
            row.add(model.getValueAt(i, 1));
            value.add(row);
        }
        namedVector.setValue(value);
    }

    /**
     * Save the settings of the periods table, i.e. which periods are selected for the calculation in the
     * object space.
     */
    private void saveBfsSelections(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        for (int i = 0; i < periodsTableModel.getRowCount(); i++) {
            List<Object> row = new ArrayList<>();
            row.add(periodsTableModel.getValueAt(i, 0));
            // Each row is stored as the value of column 0 followed by the selected index for that
            // row.
            Integer selectionIndex = periodsTableModel.getSelectedIndexForRow(i);
            row.add(selectionIndex);
            value.add(row);
        }
        namedVector.setValue(value);
    }

    /**
     * Save the settings of the partner periods table, i.e. which periods are selected for the calculation
     * in the object space.
     */
    private void savePartnerBfsSelections(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        for (int i = 0; i < partnerPeriodsTableModel.getRowCount(); i++) {
            List<Object> row = new ArrayList<>();
            row.add(partnerPeriodsTableModel.getValueAt(i, 0));
            Integer selectionIndex = partnerPeriodsTableModel.getSelectedIndexForRow(i);
            row.add(selectionIndex);
            value.add(row);
        }
        namedVector.setValue(value);
    }

    /**
     * Save the occupation percentages from the occupation map into the object space.
     */
    private void saveBfsOccupations(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        String sakePrefix = getOccupationPrefixStr();
        // There are always 12 occupation slots, keyed prefix + "occupation1" to prefix +
        // "occupation12". A value is looked up first by the raw key and then by its translated
        // text, because the map may hold either form; a slot found under neither is saved as 0.
        for (int i = 0; i < 12; i++) {
            String occupationKey = sakePrefix + "occupation" + (i + 1);
            Float invalidPerc = occupationsMap.get(occupationKey);
            /*
             * correct the loading to support languages
             * */
            if (invalidPerc == null) {
                invalidPerc = occupationsMap.get(InputMessages.getString(occupationKey));
            }
            if (invalidPerc == null) {
                invalidPerc = 0f;
            }
            value.add(invalidPerc);
        }
        namedVector.setValue(value);
    }

    /**
     * Save the hours payments, the yearly percentage and the AHV increase flag in the object space.
     */
    private void saveBfsHoursPayments(NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        // Stored order: household payment, children payment, yearly percentage, AHV flag; the
        // first two may be null after a reset.
        value.add(householdHoursPayment);
        value.add(childrenHoursPayment);
        value.add(yearlyStundenansatzPercent);
        value.add(isSteigerungBisAhv);
        namedVector.setValue(value);
    }

    /**
     * Save a map in the object space.
     */
    private void saveMapInObjectSpace(HashMap<String, List<Object>> map, String objectName) {
        NamedVector namedVector = getNamedVector(objectName);
        saveMapInNamedVector(map, namedVector);
    }

    private void saveNumberMapInObjectSpace(HashMap<String, Number> map, String objectName) {
        NamedVector namedVector = getNamedVector(objectName);
        saveNumberMapInNamedVector(map, namedVector);
    }

    private void saveBooleanMapInObjectSpace(HashMap<String, Boolean> map, String objectName) {
        NamedVector namedVector = getNamedVector(objectName);
        saveBooleanMapInNamedVector(map, namedVector);
    }

    /**
     * Keys are dropped and only the row lists are stored, in HashMap iteration order, which is not
     * insertion order.
     */
    private void saveMapInNamedVector(HashMap<String, List<Object>> map, NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<Object> row = map.get(key);
            value.add(row);
        }
        namedVector.setValue(value);
    }

    /**
     * Each entry is stored as a [key, value] pair, in HashMap iteration order.
     */
    private void saveNumberMapInNamedVector(HashMap<String, Number> map, NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            Number num = map.get(key);
            List<Object> entry = new ArrayList<>();
            entry.add(key);
            entry.add(num);
            value.add(entry);
        }
        namedVector.setValue(value);
    }

    /**
     * Each entry is stored as a [key, value] pair, in HashMap iteration order.
     */
    private void saveBooleanMapInNamedVector(HashMap<String, Boolean> map, NamedVector namedVector) {
        List<Object> value = new ArrayList<>();
        Set<String> keys = map.keySet();
        for (String key : keys) {
            List<Object> entry = new ArrayList<>();
            Boolean bool = map.get(key);
            entry.add(key);
            entry.add(bool);
            value.add(entry);
        }
        namedVector.setValue(value);
    }

    /**
     * Find or create, as in getNamedBoolean; the vector is registered in the object space before
     * it is returned.
     */
    public NamedVector getNamedVector(String name) {
        NamedVector namedVector = null;
        try {
            namedVector = (NamedVector) fManager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // do nothing
        }
        if (namedVector == null) {
            namedVector = new NamedVector(name, fManager);
            fManager.addObject(namedVector);
        }
        return namedVector;
    }

    /**
     * Find or create, as in getNamedBoolean.
     */
    private NamedInteger getNamedInteger(String name) {
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) fManager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // do nothing
        }
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, fManager);
            fManager.addObject(namedInteger);
        }
        return namedInteger;
    }

    public int getSakeYear() {
        return this.bfsSakeYear;
    }

    /**
     * @return false if, without an allowed partner, a period other than "less than fifteen" has no
     * income percentage.
     */
    public boolean hasErwerbspensum() {
        InvalidTableModel itModel = new InvalidTableModel(this);
        // With an allowed partner this always returns true. Otherwise column 5 holds the income
        // percentage and column 2 the period type.
        if (!hasAllowedSelectedPartnerInDeath()) {
            itModel.fillDataFromPeriodsModel(periodsTableModel);
            String msg = InputMessages.getString("bfs.lessThanFifteen");
            for (int i = 0; i < itModel.getRowCount(); i++) {
                String incomePercStr = (String) itModel.getRealValueAt(i, 5);
                String typeStr = (String) itModel.getValueAt(i, 2);
                if (!msg.equals(typeStr) && incomePercStr == null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * @return false if any row of the given model has no hours value.
     */
    public boolean hasErwerbspensum(PeriodsTableModel periodsTableModel) {
        // A null or empty model counts as having hours for every row.
        if (periodsTableModel != null) {
            int rowCount = periodsTableModel.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                ValueInfo valueInfo = periodsTableModel.getHoursValueForRow(i);
                if (valueInfo == null) {
                    return false;
                }
            }
        }
        return true;
    }

    private JNavigationPanel getNavigationPanel() {
        if (navigationPanel == null) {
            navigationPanel = new JNavigationPanel();
            navigationPanel.addNavigationListener(this);
            updateNavigationLabel();
        }
        return navigationPanel;
    }

    private void updateNavigationLabel() {
        // A sex value of 0 maps to "Male" and any other value to "Female".
        String sexStr = getHarmedSex() == 0 ? "Male" : "Female";
        String selectedPartnerSexStr = getPartnerSex() == 0 ? "Male" : "Female";
        String partnerSexStr = hasAllowedSelectedPartnerInDeath() ? selectedPartnerSexStr : "";
        switch (mode) {
            case 1: {
                // For example, a female harmed person with a male partner gives the key
                // "bfs.sake.navigationPageOneLabelFemaleWithMalePartner".
                String pageOneStr = hasAllowedSelectedPartnerInDeath()
                        ? "bfs.sake.navigationPageOneLabel" + sexStr + "With" + partnerSexStr + "Partner"
                        : "bfs.sake.navigationPageOneLabel";
                getNavigationPanel().setNavigationString(LeonardoMessages.getString(pageOneStr));
                break;
            }
            case 2: {
                String pageTwoStr = hasAllowedSelectedPartnerInDeath()
                        ? "bfs.sake.navigationPageTwoLabel" + sexStr + "With" + partnerSexStr + "Partner"
                        : "bfs.sake.navigationPageTwoLabel";
                getNavigationPanel().setNavigationString(LeonardoMessages.getString(pageTwoStr));
                break;
            }
            case 3: {
                String pageThreeStr = hasAllowedSelectedPartnerInDeath()
                        ? "bfs.sake.navigationPageThreeLabel" + sexStr + "With" + partnerSexStr + "Partner"
                        : "bfs.sake.navigationPageThreeLabel";
                getNavigationPanel().setNavigationString(LeonardoMessages.getString(pageThreeStr));
                break;
            }
            case 4: {
                // Pages 4 and 5 always use the partner form of the key; partnerSexStr is empty
                // when there is no allowed partner.
                String pageFourStr = "bfs.sake.navigationPageFourLabel" + sexStr + "With" + partnerSexStr
                        + "Partner";
                getNavigationPanel().setNavigationString(LeonardoMessages.getString(pageFourStr));
                break;
            }
            case 5: {
                String pageFiveStr = "bfs.sake.navigationPageFiveLabel" + sexStr + "With" + partnerSexStr
                        + "Partner";
                getNavigationPanel().setNavigationString(LeonardoMessages.getString(pageFiveStr));
                break;
            }
            default:
                break;
        }
    }

    private JPanel getHeaderPanel() {
        if (headerPanel == null) {
            headerPanel = new JPanel();
            headerPanel.setLayout(new GridBagLayout());
            headerPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.anchor = GridBagConstraints.WEST;
            constraints.insets = new Insets(5, 5, 5, 5);
            constraints.gridwidth = 2;
            headerPanel.add(getNavigationPanel(), constraints);
            constraints.gridx = 2;
            constraints.weightx = 1.0;
            constraints.anchor = GridBagConstraints.EAST;
            headerPanel.add(getYearsCombo(bfsSakeYear), constraints);
            headerPanel.add(getGenericNotice());
            headerPanel.add(getFurtherOptionsButton());
        }
        return headerPanel;
    }

    private JButton getFurtherOptionsButton() {
        if (furtherOptionsButton == null) {
            furtherOptionsButton = new JButton();
            furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
            wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
        }
        return furtherOptionsButton;
    }

    private void showWeitereOptionenContextMenu() {
        JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
        // The menu opens just below the button, 5 pixels under its preferred height.
        popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
    }

    private GenericNotice getGenericNotice() {
        if (genericNotice == null) {
            genericNotice = new GenericNotice(false, true);
            genericNotice.setName("NoticeBfsSakeWizard");
            genericNotice.setModel(fManager);
        }
        return genericNotice;
    }

    private JComboBox<String> getYearsCombo(int sakeYear) {
        if (sakeYearsCombo == null) {
            sakeYearsCombo = new JComboBox<>();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < years.length; i++) {
                sb.setLength(0);
                sakeYearsCombo.addItem(sb.append(DialogMessages.getString("bfs.sake.button.text")).append(' ')
                        .append(years[i]).toString());
            }
        }
        // getYearIndex returns -1 for a year missing from years, and an index of -1 clears the
        // combo selection.
        sakeYearsCombo.setSelectedIndex(getYearIndex(years, sakeYear));
        // The check runs after the combo has finished its own event. Putting the old index back
        // below fires this listener again, but the year then equals bfsSakeYear and nothing
        // happens.
        sakeYearsCombo.addActionListener(e -> SwingUtilities.invokeLater(() -> {
            int selectedIndex = sakeYearsCombo.getSelectedIndex();
            if (years[selectedIndex] != bfsSakeYear) {
                if (modified) {
                    // modified data would be lost; restore the previous year unless confirmed
                    int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
                    if (result != 0) {
                        for (int j = 0; j < years.length; j++) {
                            if (years[j] == bfsSakeYear) {
                                sakeYearsCombo.setSelectedIndex(j);
                                break;
                            }
                        }
                        return;
                    }
                }
                // The year is set before restartGUI so that the rebuild uses the new year.
                bfsSakeYear = years[selectedIndex];
                restartGUI();
            }
        }));
        return sakeYearsCombo;
    }

    private int getYearIndex(int[] years, int year) {
        for (int i = 0; i < years.length; i++) {
            if (years[i] == year) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Reset all entered data; unless silent, the user is asked to confirm first.
     */
    private void resetData(boolean silent) {
        // Only a result of 0 goes on; any other answer leaves all data untouched.
        if (!silent) {
            int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
            if (result != 0) {
                return;
            }
        }
        hoursPerWeekMap.clear();
        invalidityInPercentMap.clear();
        householdHoursPaymentMap.clear();
        childrenHoursPaymentMap.clear();
        occupationsMap.clear();
        String sakePrefix = getOccupationPrefixStr();
        for (int i = 0; i < 12; i++) {
            String occupationKey = sakePrefix + "occupation" + (i + 1);
            // Each slot is stored under both the raw key and its translated text, so a lookup in
            // either form finds the default of 100.
            occupationsMap.put(occupationKey, 100.0F);
            occupationsMap.put(InputMessages.getString(occupationKey), 100.0F);
        }
        householdHoursPayment = null;
        childrenHoursPayment = null;
        personsTableModel.clear();
        List<NamedPerson> personsList = queryPersons();
        for (int i = 0; i < personsList.size(); i++) {
            personsTableModel.addRow(personsList.get(i), false, false);
        }
        considerHarmedAgeButton.setSelected(true);
        considerNumOfChildrenButton.setSelected(true);
        considerYoungestChildAgeButton.setSelected(true);
        // Order matters: added markers are removed from the chart before its markers are read
        // back, and the list is sorted with MarkerInfoComparator before both periods models
        // receive the same list.
        prepareChartData();
        model.clear();
        chartHandler.removeAdditionalMarkers();
        markersInfoList = chartHandler.getMarkersInfo();
        Collections.sort(markersInfoList, new MarkerInfoComparator());
        processMarkersList(markersInfoList);
        periodsTableModel.setMarkersInfoList(markersInfoList);
        periodsTableModel.clearAllSelections();
        // The partner periods model and the Versorgungsleistungen model may be null and are reset
        // only when they exist.
        if (partnerPeriodsTableModel != null) {
            partnerPeriodsTableModel.setMarkersInfoList(markersInfoList);
            partnerPeriodsTableModel.clearAllSelections();
        }
        if (versorgungsleistungenTableModel != null) {
            versorgungsleistungenTableModel.setDefaultEigenversorgung();
        }
        // After the return to page one, the hours payment maps and the invalid table are reset,
        // and the data is then marked modified, so a reset counts as a change.
        goToFirstPage();
        clearHoursPaymentMaps();
        resetInvalidTableModel();
        setModified(true);
    }

    private void resetInvalidTableModel() {
        // Editors are stopped first so that a pending cell edit is not committed over the reset
        // values. Column 8 is set to 0 and column 7 to 100 for every row.
        stopEditors();
        InvalidTableModel theInvalidTableModel = getInvalidTableModel();
        for (int i = 0; i < theInvalidTableModel.getRowCount(); i++) {
            theInvalidTableModel.setRealValueAt(0.0F, i, 8);
            theInvalidTableModel.setRealValueAt(100.0F, i, 7);
        }
    }

    /**
     * Step back page by page until the first page is shown.
     */
    private void goToFirstPage() {
        // The checks run from 5 down to 2 and read mode anew each time, so if a BACK step lowers
        // mode by one the next check fires too and one call walks back to page one; in ascending
        // order only one step would be taken.
        if (mode == 5) {
            actionPerformed(new ActionEvent(this, 1, "BACK"));
        }
        if (mode == 4) {
            actionPerformed(new ActionEvent(this, 1, "BACK"));
        }
        if (mode == 3) {
            actionPerformed(new ActionEvent(this, 1, "BACK"));
        }
        if (mode == 2) {
            actionPerformed(new ActionEvent(this, 1, "BACK"));
        }
    }

    @Override
    public void navigateTo(int navigationIndex) {
        // Navigation always starts from page one in a known state, with Back, OK and Save disabled
        // and Next enabled, and the steps are then replayed forward from there.
        mode = 1;
        CardLayout cl = (CardLayout) cardsPanel.getLayout();
        cl.show(cardsPanel, "page1");
        getJButtonOK().setEnabled(false);
        getSaveButton().setEnabled(false);
        getJButtonBack().setEnabled(false);
        getJButtonNext().setEnabled(true);
        updateTitle();
        updateCitation();
        updateNavigationLabel();
        // advance from the first page until the target page is reached or a step fails
        for (int i = 0; i < navigationIndex && handleNext(); i++) {
        }
    }

    public List<NamedPerson> getVersorgteChildrenOnDate(Date date) {
        // One person, or two when there is a partner, is not counted as a child. For example, 5
        // persons with a partner give 3 children and 5 without a partner give 4.
        int numOfChildren = hasPartner() ? persons.length - 2 : persons.length - 1;
        return chartHandler.getChildrenOnDate(date, numOfChildren, null);
    }

    /**
     * @return The table model for the table where the harmer/primary caregiver can be selected.
     */
    public PeriodsTableModel getVersorgerTableModel() {
        return getPeriodsTableModel();
    }

    /**
     * @return The table model for the table where the harmed/primary cared-for person can be selected,
     * may be null.
     */
    public PeriodsTableModel getVersorgteTableModel() {
        return partnerPeriodsTableModel;
    }

    /**
     * @return The table model for the Versorgungsleistungen.
     */
    public VersorgungsleistungenTableModel getVersorgungsLeistungenTableModel() {
        return versorgungsleistungenTableModel;
    }

    /**
     * @return The checkbox where the isEigenversorgung status can be set.
     */
    public JCheckBox getConsiderVersorgteCheckBox() {
        return getTheConsiderVersorgteCheckBox();
    }
}
