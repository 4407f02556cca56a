package ag.leonardo.leonardo.bfssake;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFDialog;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.tgm.BarFreeChartHandler;
import ifactory.tgm.MarkerInfo;
import ifactory.util.ColumnGroup;
import ifactory.util.GroupableTableHeader;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Graphics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import javax.help.CSH;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

/**
 * Multi-page dialog whose inputs are stored in the ObjectSpaceManager under object names built
 * from bfsSakeYear. Pages are cards in cardsPanel, and mode holds the page currently shown.
 */
public final class BfsSakeHilfsrechner extends IFDialog implements NavigationListener {

    private final ObjectSpaceManager fManager;

    private final transient MarkersInfoComparator markersInfoComparator;

    private final transient HashMap<String, List<Object>> hoursPerWeekMap;
    private final transient HashMap<String, List<Object>> householdHoursPaymentMap;
    private final transient HashMap<String, List<Object>> childrenHoursPaymentMap;
    private final transient HashMap<String, List<Object>> invalidityInPercentMap;

    private JTable periodsTable;

    private PersonsTableModel personsTableModel;
    private PeriodsTableModel periodsTableModel;
    private PeriodsTableModel partnerPeriodsTableModel;
    private InvalidTableModel invalidTableModel;
    private VersorgungsleistungenTableModel versorgungsleistungenTableModel;

    private AdditionalMarkersPanel additionalMarkersPanel3;
    private transient BarFreeChartHandler chartHandler;
    private JCheckBox considerHarmedAgeButton;
    private JCheckBox considerYoungestChildAgeButton;
    private JPanel cardsPanel;

    /**
     * Years whose exported marker is cleared by signAsUnexported.
     */
    private int[] years = {2024, 2020, 2016, 2013, 2007, 2004};

    private int periodsMode;
    private JPanel pageThreePanel;
    private JPanel pageFourPanel;
    private JPanel pageFivePanel;
    private AdditionalMarkersTableModel model;

    private int mode = 1;

    private transient ArrayList<MarkerInfo> markersInfoList;

    private int bfsSakeYear;
    private JSplitPane splitPane3;
    private JButton saveButton;
    private JButton resetDataButton;
    private boolean modified;
    private HouseholdAbstractPanel householdAbstractPanel;

    private HashMap<String, Number> hhStundenansaztMap = new HashMap<>();
    private HashMap<String, Number> childrenStundenansaztMap = new HashMap<>();

    private HashMap<String, Number> periodsSteigerungMap = new HashMap<>();
    private HashMap<String, Boolean> periodsSteigerungBisAhvMap = new HashMap<>();
    private HashMap<String, Boolean> isNextPeriodMap = new HashMap<>();

    /**
     * Reads the two check boxes into periodsMode: neither is 0, harmed age only is 1, youngest
     * child only is 2, both is 3. Each selected box also moves the start of the column group one
     * column to the right: 3, 4, 4 or 5.
     */
    private void handleNextOnPage1Mode(CardLayout cl) {

        int startIndex = 0;
        if (considerHarmedAgeButton.isSelected()) {
            if (considerYoungestChildAgeButton.isSelected()) {
                periodsMode = 3;
                // The periods model and the invalid model must always get the same periodsMode.
                periodsTableModel.setPeriodsMode(periodsMode);
                invalidTableModel.setPeriodsMode(periodsMode);
                startIndex = 5;
            } else {
                periodsMode = 1;
                periodsTableModel.setPeriodsMode(periodsMode);
                invalidTableModel.setPeriodsMode(periodsMode);
                startIndex = 4;
            }
        } else if (considerYoungestChildAgeButton.isSelected()) {
            periodsMode = 2;
            periodsTableModel.setPeriodsMode(periodsMode);
            invalidTableModel.setPeriodsMode(periodsMode);
            startIndex = 4;
        } else {
            periodsMode = 0;
            periodsTableModel.setPeriodsMode(periodsMode);
            invalidTableModel.setPeriodsMode(periodsMode);
            startIndex = 3;
        }

        TableColumnModel cm = periodsTable.getColumnModel();
        ColumnGroup group = new ColumnGroup(InputMessages.getString("bfs.table.groupname"));
        // The group start and end are always five apart, e.g. both boxes give 5 and 10.
        int endIndex = startIndex + 5;
        addColumnsToGroup(startIndex, cm, group, endIndex);

        GroupableTableHeader header = (GroupableTableHeader) periodsTable.getTableHeader();
        // Groups are cleared first, so that leaving page 1 again does not add a second group.
        header.removeAllGroups();
        header.getColumnModel().setColumnMargin(0);
        header.addColumnGroup(group);

        markersInfoList = chartHandler.getMarkersInfo();
        // The markers are sorted before processing, and the model receives this same sorted list.
        Collections.sort(markersInfoList, markersInfoComparator);
        processMarkersList(markersInfoList);

        // Row 0 of the persons table is taken as the harmed person.
        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        int harmedSex = harmed.getSex();
        periodsTableModel.setSex(harmedSex);
        periodsTableModel.setMarkersInfoList(markersInfoList);
        setPeriodsTableColumnWidths(periodsTable);

        cl.show(cardsPanel,"page2");
        // mode is set before the update calls because the title and navigation are derived from
        // it.
        mode=2;
        updateTitle();
        updateNavigationLabel();
        updateButtonsHelpId();
        updateCitation();

        // Without an Erwerbspensum the year's Eigeneversorgung column vector is dropped.
        if (!hasErwerbspensum(periodsTableModel))
            removeTheEigeneversorgungColumnNamedVector();
    }

    /**
     * Hands the vector to addDeletedEigeneversogungNamedVector before removing it from the object
     * space. If the object does not exist, nothing happens.
     */
    private void removeTheEigeneversorgungColumnNamedVector() {
        try {
            NamedVector nv = (NamedVector) fManager.findObject("bfsEigeneversorgungColumn" + getSakeYear());
            addDeletedEigeneversogungNamedVector(nv);
            getManager().removeObject("bfsEigeneversorgungColumn" + getSakeYear());
        } catch (ObjectNotDeclaredError ignore) {}
    }

    /**
     * Rebuilds page three only when its content does not match the partner-in-death state, so
     * repeated calls with the same state change nothing. With a partner, page three holds the
     * split pane and pages four and five are created once. Without one, page three holds the
     * invalid table.
     */
    private void conditionallyRebuildPages() {

        if (hasAllowedSelectedPartnerInDeath() &&
                (splitPane3 == null || splitPane3.getParent() != pageThreePanel)) {

            pageThreePanel.removeAll();

            // The markers panel is reused across rebuilds, so its content survives.
            if (additionalMarkersPanel3 == null) {
                additionalMarkersPanel3 = new AdditionalMarkersPanel(this, model);
            }

            splitPane3 = getSplitPane3();
            splitPane3.setOneTouchExpandable(true);
            pageThreePanel.add(splitPane3, BorderLayout.CENTER);

            if (pageFourPanel == null) {
                pageFourPanel = new JPanel(new BorderLayout());
                pageFourPanel.add(getVersorgungsleistungenTable(), BorderLayout.CENTER);
                cardsPanel.add(pageFourPanel, "page4");
            }

            if (pageFivePanel == null) {
                pageFivePanel = new JPanel(new BorderLayout());
                CSH.setHelpIDString(pageThreePanel, "Update06_07_04");
                pageFivePanel.add(getInvalidTable(), BorderLayout.CENTER);
                cardsPanel.add(pageFivePanel, "page5");
            }

            // A Swing component has only one parent. The else branch below moves the invalid table
            // onto page three, which can leave page five empty, so the table is put back here.
            if (pageFivePanel.getComponentCount() == 0)
                pageFivePanel.add(getInvalidTable(), BorderLayout.CENTER);

        } else if (!hasAllowedSelectedPartnerInDeath() &&
                getInvalidTable().getParent() != pageThreePanel) {

            pageThreePanel.removeAll();
            pageThreePanel.add(getInvalidTable(), BorderLayout.CENTER);
        }
    }

    /**
     * A proportional divider location needs a sized pane, so it is applied on the first paint
     * only. 0.75 gives the partner periods table three quarters of the height. This relies on the
     * pane having been assigned to splitPane3 before it is first painted.
     */
    private JSplitPane getSplitPane3() {

        return new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPartnerPeriodsTable(),
                additionalMarkersPanel3) {
            private boolean firstPaint = true;
            @Override
            public void paint(Graphics g) {

                super.paint(g);
                if (firstPaint) {
                    firstPaint = false;
                    splitPane3.setDividerLocation(0.75);
                }
            }
        };
    }

    /**
     * Created lazily so the button and its single listener exist only once.
     */
    private JButton getSaveButton() {
        if (saveButton == null) {
            saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
            saveButton.addActionListener(e -> handleSave());
        }
        return saveButton;
    }

    private JButton getResetDataButton() {
        if (resetDataButton == null) {
            resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData"));
            resetDataButton.setToolTipText(LeonardoMessages.getString("inputRechner.restDataTooltip"));
            resetDataButton.addActionListener(e -> resetData(false));
        }
        return resetDataButton;
    }

    /**
     * If the warning is not confirmed, nothing is saved and the modified state is kept.
     */
    private void handleSave() {

        int result = LeoAlert.showWarning(this,
                "dataSaveWarning",null, null);

        if (result != JOptionPane.OK_OPTION) {
            return;
        }

        // Pending cell edits are committed first, otherwise their values would be missing from the
        // save.
        stopEditors();

        saveAllData();

        setModified(false);
        // Any save makes earlier exports outdated.
        signAsUnexported();
    }

    /**
     * Removes the exported marker of every year in years. A year without a marker is skipped.
     */
    private void signAsUnexported() {
        for (int year : years) {
            try {
                fManager.removeObject("bfssake" + year + "Exported");
            } catch (ObjectNotDeclaredError ignore) {
            }
        }

        if (householdAbstractPanel != null)
            householdAbstractPanel.updateSakeIcon();
    }

    /**
     * Save is enabled only when there are changes and OK is enabled.
     */
    public void setModified(boolean b) {
        modified = b;
        getSaveButton().setEnabled(modified && getJButtonOK().isEnabled());
    }

    // object names for the year 2004 carry no year suffix
    private void saveAllData() {

        // Records which sake year the saved data belongs to.
        NamedInteger sakeYear = getNamedInteger("sakeYear");
        sakeYear.setValue(bfsSakeYear);

        NamedVector personsVec = getNamedVector("bfsPersonsTableModel" +  (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        savePersonsTableModel(personsVec);

        NamedVector bfsButtonsVec = getNamedVector("bfsButtons" + (bfsSakeYear == 2004 ? "" : bfsSakeYear));
        saveBfsButtons(bfsButtonsVec);

        NamedVector bfsAdditionalMarkers = getNamedVector("bfsAdditionalMarkers" + (bfsSakeYear == 2004 ? "" : bfsSakeYear));
        saveBfsAdditionalMarkers(bfsAdditionalMarkers);

        NamedVector bfsSelections = getNamedVector("bfsSelections" + (bfsSakeYear == 2004 ? "" : bfsSakeYear));
        saveBfsSelections(bfsSelections);

        NamedVector bfsOccupations = getNamedVector("bfsOccupations" +  (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveBfsOccupations(bfsOccupations);

        NamedVector bfsHoursPayments = getNamedVector("bfsHoursPayments" + (bfsSakeYear == 2004 ? "" : bfsSakeYear));
        saveBfsHoursPayments(bfsHoursPayments);

        saveMaps();

        NamedInteger bfsPageMode = getNamedInteger("bfsPageMode" + (bfsSakeYear == 2004 ? "" : bfsSakeYear));
        bfsPageMode.setValue(mode);

        // The invalid model is refilled from the periods model before its columns are written, so
        // they reflect the current periods.
        invalidTableModel.fillDataFromPeriodsModel(periodsTableModel);
        invalidTableModel.saveInvalidPercColumn();
        invalidTableModel.saveHoursPaymentColumn();

        // Like considerVersorgteZeitaufwand below, partner data always carries the year suffix,
        // even for 2004.
        savePartnerInDeath();

        saveHoursPerWeekInfo();

        NamedBoolean considerVersorgteZeitaufwand = getNamedBoolean("considerVersorgteZeitaufwand" + bfsSakeYear);
        considerVersorgteZeitaufwand.setValue(getConsiderVersorgteCheckBox().isSelected());
    }

    /**
     * Writes the in-memory maps under year-specific names, following the same 2004 rule as
     * saveAllData.
     */
    private void saveMaps() {
        saveMapInObjectSpace(hoursPerWeekMap,"bfsHoursPerWeek" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveMapInObjectSpace(invalidityInPercentMap, "bfsInvalidityInPercent" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveMapInObjectSpace(householdHoursPaymentMap, "bfsHouseholdHoursPayment1" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveMapInObjectSpace(childrenHoursPaymentMap, "bfsChildrenHoursPayment1" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));

        saveNumberMapInObjectSpace(hhStundenansaztMap, "bfsHhStundenansatz" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveNumberMapInObjectSpace(childrenStundenansaztMap, "bfsChildfrenStundenansatz" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));

        saveNumberMapInObjectSpace(periodsSteigerungMap, "bfsPeriodsSteigerung" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));

        saveBooleanMapInObjectSpace(periodsSteigerungBisAhvMap, "bfsPeriosSteigerungBisAhv" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
        saveBooleanMapInObjectSpace(isNextPeriodMap, "bfsIsNextPeriod" + (bfsSakeYear == 2004 ? "" :bfsSakeYear));
    }

    /**
     * Saves only when a partner in death is allowed, and each model only if its page was created.
     */
    private void savePartnerInDeath() {
        if (hasAllowedSelectedPartnerInDeath()) {
            if (partnerPeriodsTableModel != null) {
                NamedVector partnerBfsSelections = getNamedVector("partnerBfsSelections" + bfsSakeYear);
                savePartnerBfsSelections(partnerBfsSelections);
            }
            if (versorgungsleistungenTableModel != null)
                versorgungsleistungenTableModel.saveEigeneversorgungColumn();
        }
    }

    /**
     * bfsPageMode is written on every save, so its presence shows that this year was saved at
     * least once.
     */
    private boolean isSakeOnceSaved() {
        String pageModeStr = "bfsPageMode" + (bfsSakeYear == 2004 ? "" :bfsSakeYear);
        try {
            fManager.findObject(pageModeStr);
            return true;
        } catch (ObjectNotDeclaredError e) {
            return false;
        }
    }

    // marks the current year's sake as exported and clears the exported marker of every other year
    private void signAsExported() {
        NamedBoolean bfssakeExported = getNamedBoolean("bfssake" + bfsSakeYear + "Exported");
        bfssakeExported.setValue(Boolean.TRUE);

        switch (bfsSakeYear) {
            case 2004 -> removeExportedObjectsForSake2004();
            case 2007 -> removeExportedObjectsForSake2007();
            case 2010 -> removeExportedObjectsForSake2010();
            case 2013 -> removeExportedObjectsForSake2013();
            case 2016 -> removeExportedObjectsForSake2016();
            case 2020 -> removeExportedObjectsForSake2020();
            case 2024 -> removeExportedObjectsForSake2024();
            // A sake year without a case here fails when exporting.
            default -> throw new IllegalStateException("Unexpected value: " + bfsSakeYear);
        }
    }

    /**
     * Each removal has its own try, so a missing marker does not stop the remaining ones. The same
     * holds for the methods below, each of which clears every year except its own.
     */
    private void removeExportedObjectsForSake2020() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2024() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2016() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2013() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2010() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2007() {
        try {
            fManager.removeObject("bfssake2004Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void removeExportedObjectsForSake2004() {
        try {
            fManager.removeObject("bfssake2007Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2010Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2013Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2016Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2020Exported");
        } catch (ObjectNotDeclaredError ignore) {}
        try {
            fManager.removeObject("bfssake2024Exported");
        } catch (ObjectNotDeclaredError ignore) {}
    }

    private void updateTitle() {
        setTitle(DialogMessages.getString("bfs.sake.button.text") + " " + bfsSakeYear + getPageNumberString());
    }

    /**
     * Same title as updateTitle, but for any given page instead of the current one.
     */
    private String getTitle(int page) {
        return DialogMessages.getString("bfs.sake.button.text") + " " +bfsSakeYear + getPageNumberString(page);
    }

    private String getPageNumberString() {
        return getPageNumberString(mode);
    }

}
