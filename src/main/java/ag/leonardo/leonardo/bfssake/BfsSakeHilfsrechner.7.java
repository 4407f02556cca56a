package ag.leonardo.leonardo.bfssake;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.IFDialog;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.tgm.BarFreeChartHandler;
import ifactory.tgm.MarkerInfo;
import ifactory.util.ColumnGroup;
import ifactory.util.GroupableTableHeader;
import java.awt.CardLayout;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableColumnModel;

public final class BfsSakeHilfsrechner extends IFDialog implements NavigationListener {

    /**
     * Age thresholds must stay in descending order, because importHarmedInfoFromHarmed takes the
     * first one already reached. The female table differs only in 64 instead of 65.
     */
    public static final int[] maleYears = { 80, 65, 45, 30, 15 };
    public static final int[] femaleYears = { 80, 64, 45, 30, 15 };

    private JButton buttonCancel;
    private JButton buttonOK;
    private JButton buttonNext;
    private JButton buttonBack;

    private final ObjectSpaceManager fManager;
    private PersonsTableModel personsTableModel;
    private InvalidTableModel invalidTableModel;
    private PeriodsTableModel periodsTableModel;
    private PeriodsTableModel partnerPeriodsTableModel;
    private VersorgungsleistungenTableModel versorgungsleistungenTableModel;
    private transient BarFreeChartHandler chartHandler;

    private JTable partnerPeriodsTable;

    private JCheckBox considerHarmedAgeButton;
    private JCheckBox considerYoungestChildAgeButton;

    private JPanel cardsPanel;

    private int periodsMode;
    private int mode = 1;

    private transient ArrayList<MarkerInfo> markersInfoList;
    private transient BfsTableHandler bfsTableHandler;
    private final transient MarkersInfoComparator markersInfoComparator;

    private int bfsSakeYear;
    private boolean modified;
    private boolean initializing;
    private List<NamedVector> eigeneversorgungNamedVectors = new ArrayList<>();
    
    /** Gibt alle Personen zurück die im Household erfasst wurden **/
    public List<NamedPerson> queryPersons() {
        List<NamedPerson> lPersons = new ArrayList<NamedPerson>();
        NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
        // "harmed" is not guarded like "partner", so it must be declared.
        if (lHarmed.getField("birthdate").getValue() != null) lPersons.add(lHarmed);

        try {
            NamedPerson lPartner = (NamedPerson) fManager.findObject("partner");
            // The partner is included only with a birthdate. In a death case the partner must also
            // be provided for (isPersonVersorgt(0)). An undeclared partner is simply skipped.
            if (lPartner.getField("birthdate").getValue() != null && (!isDeath() || (isDeath() && lPartner.isPersonVersorgt(0))))
                lPersons.add(lPartner);
        } catch (ObjectNotDeclaredError e) { 
            // do nothing
        }

        List<NamedObject> lQuery = fManager.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration<NamedObject> i = Collections.enumeration(lQuery);
        while (i.hasMoreElements()) {
            NamedObject lObject = i.nextElement();
            // Harmed and partner are excluded because they were already handled above. Other
            // persons need a non-empty bezeichnung and, in a death case, must be provided for.
            if (!lObject.getName().equals("harmed")           
                    && !lObject.getName().equals("partner") 
                    && (lObject.getAttribute("bezeichnung") != null && !lObject.getAttribute("bezeichnung").equals(""))
                    && (!isDeath() || (isDeath() && ((NamedPerson)lObject).isPersonVersorgt(0)))                    
                    ) {
                    lPersons.add((NamedPerson) lObject);
            }
        }
        return lPersons;
    }
    
    private JButton getJButtonOK() {
        if (buttonOK == null) {
            buttonOK = new IFButton();
            buttonOK.setText(InputMessages.getString("sake.button.ok"));
            buttonOK.setActionCommand("OK");
            // OK and save stay disabled until the user has left page 1.
            buttonOK.setEnabled(false);
            getSaveButton().setEnabled(false);
        }
        return buttonOK;
    }

    private JButton getJButtonCancel() {
        if (buttonCancel == null) {
            buttonCancel = new IFButton();
            buttonCancel.setName("JButtonCancel");
            buttonCancel.setText(LeonardoMessages.getString("common.cancel"));
            buttonCancel.setActionCommand("CANCEL");
        }
        return buttonCancel;
    }

    private JButton getJButtonNext() {
        if (buttonNext == null) {
            buttonNext = new IFButton(InputMessages.getString("sake.button.next"));
            buttonNext.setActionCommand("NEXT");
        }
        return buttonNext;
    }

    private JButton getJButtonBack() {
        if (buttonBack == null) {
            buttonBack = new IFButton(InputMessages.getString("sake.button.back"));
            buttonBack.setActionCommand("BACK");
            buttonBack.setEnabled(false);
        }
        return buttonBack;
    }
 
    private String getSakeTableHelpId() {
        // Each later year overrides the earlier choice. Any year not listed, including 2007, falls
        // back to "Sake2007Thh1f".
        String sake2004Str = bfsSakeYear == 2004 ? "Thh1f" : "Sake2007Thh1f";
        String sake2010Str = bfsSakeYear == 2010 ? "Sake2010Thh1f" : sake2004Str;
        String sake2013Str = bfsSakeYear == 2013 ? "Sake2013Thh1f" : sake2010Str;
        String sake2016Str = bfsSakeYear == 2016 ? "Sake2016Thh1f" : sake2013Str;
        String sake2020Str = bfsSakeYear == 2020 ? "Sake2020Thh1f" : sake2016Str;
        String sake2024Str = bfsSakeYear == 2024 ? "Sake2024Thh1f" : sake2020Str;
        return sake2024Str;
    }

    public boolean isDeath() {
        // Case kind 1 is treated as a death case.
        return fManager.getCaseKind() == 1;
    }

    public Date getFromDate(int row) {
        return (Date)personsTableModel.getRealValueAt(row, 3);
    }

    private void processMarkersList(List<MarkerInfo> markersInfoList) {
        // Mode 0 considers neither harmed nor child age, so markers are left untouched.
        if (periodsMode == 0 /*no harmed age, no child age*/) {
            return;
        }

        final boolean childInfoNeeded  = considerYoungestChildAgeButton.isSelected();
        final boolean harmedInfoNeeded = considerHarmedAgeButton.isSelected();

        int len = markersInfoList.size();
        MarkerInfo mi = null;
        for (int i = 0; i < len; i++) {
            mi = markersInfoList.get(i);

            String type = mi.getType();

            // Only markers with a non-null type other than "1"/"2" get a child age, and only when
            // none is set yet. Earlier markers are filled first, so later ones may inherit the
            // values just set.
            if (childInfoNeeded
                    && mi.getYoungestChildYear() == null
                    && type != null
                    && !type.equals("1") // eigentlich nicht nötig da es in diesem Fall kein Child-Age gibt
                    && !type.equals("2")   // eigentlich nicht nötig da es in diesem Fall kein Child-Age gibt
                    ) {
                Integer childInfo = importChildInfo(markersInfoList, i);
                // The 2016, 2020 and 2024 handlers allow child ages up to 18. The others allow up
                // to 15.
                int maxAge = ((bfsTableHandler instanceof BfsTableHandler2016) || (bfsTableHandler instanceof BfsTableHandler2020) || (bfsTableHandler instanceof BfsTableHandler2024)) 
                ? 18 : 15;
                mi.setYoungestChildYear(childInfo, maxAge);
            }

            if (harmedInfoNeeded
                    && mi.getHarmedYear() == null
                    && type != null
            && (type.equals("1") || type.equals("2"))
            ) {
                Integer harmedInfo = importHarmedInfo(markersInfoList, i);
                mi.setHarmedYear(harmedInfo);
            }
        }
    }

    /** 
     * Übernimmt das Kinderalter zuerst aus früheren Markern,
     * sonst aus späteren Markern.
     */
    private Integer importChildInfo(List<MarkerInfo> markersInfoList, int index) {

        Integer childInfo = null;

        // The first marker has no predecessor, so only later markers are searched. Otherwise
        // earlier markers take precedence.
        if (index == 0) {
            childInfo = importChildInfoFromTheFuture(markersInfoList, index);
        }
        else {
            childInfo = importChildInfoFromThePast(markersInfoList, index);

            if (childInfo == null) {
                 childInfo = importChildInfoFromTheFuture(markersInfoList, index);
            }
        }

        return childInfo;
    }

    private Integer importHarmedInfo(List<MarkerInfo> markersInfoList, int index) {

        Integer harmedInfo = null;

        if (index == 0) {
            harmedInfo = importHarmedInfoFromTheFuture(markersInfoList, index);
        }
        else {
            harmedInfo = importHarmedInfoFromThePast(markersInfoList, index);

            if (harmedInfo == null) {
                harmedInfo = importHarmedInfoFromTheFuture(markersInfoList, index);
            }
        }

        // The last resort is the harmed person's birthdate. For types other than "1"/"2" this also
        // stays null.
        if (harmedInfo == null) {
            // daten von harmed...
            harmedInfo = importHarmedInfoFromHarmed(index);
        }

        return harmedInfo;
    }

    /**
     * berechnet das relevante Alter für den Geschadeten für ein Feld 
     */
    private Integer importHarmedInfoFromHarmed(int markerIndex) {
        Integer harmedInfo = null;
        // This reads the markersInfoList field, not the list passed to processMarkersList. The two
        // are the same list only because handleNextOnPage2Mode assigns the field before calling
        // processMarkersList.
        MarkerInfo mi = markersInfoList.get(markerIndex);
        String type = mi.getType();

        if (type == null
                || (!type.equals("1") 
                        && !type.equals("2"))) {
            return null;
        }

        Date date = mi.getDate();

        NamedPerson harmed = personsTableModel.getNamedPerson(0);

        // mögliche Altersjahre:
        // Alter 80, 65 (64 bei Frauen), 45, 30 und 15 Jahre

        Calendar birthdate = harmed.getBirthdate();
        Calendar calendar = Calendar.getInstance();
        // The 2016, 2020 and 2024 handlers always use the male table. Older handlers use it only
        // for sex 0.
        int[] relevantYears = (((bfsTableHandler instanceof BfsTableHandler2016) || 
                                (bfsTableHandler instanceof BfsTableHandler2020) || 
                                (bfsTableHandler instanceof BfsTableHandler2024)) || 
                harmed.getSex() == 0)
        ? maleYears : femaleYears;

        // The years are tried in descending order, and the first one already passed wins. Example:
        // born 1 May 1960, marker dated 1 Jan 2012: 80 gives 2040 (no), 65 gives 2025 (no), 45
        // gives 2005 (yes), so the result is 45. after() is strict, so a marker exactly on a
        // birthday gets the next lower value. A person younger than 15 gives null.
        for (int element : relevantYears) {
            calendar.setTime(birthdate.getTime());
            calendar.add(Calendar.YEAR, element);
            if (date.after(calendar.getTime())) {
                harmedInfo = element;
                break;
            }
        }

        return harmedInfo;
    }

    private Integer importChildInfoFromTheFuture(List<MarkerInfo> markersInfoList, int startIndex) {

        Integer childInfo = null;

        int size = markersInfoList.size();

        for (int i = startIndex + 1; i < size; i++) {
            MarkerInfo mi = markersInfoList.get(i);
            String type = mi.getType();

            boolean doBreak = false;

            // The scan stops at the first marker of type null, "1" or "2", so child ages are never
            // taken across such a marker. It also stops at the first later marker that carries a
            // child age.
            if (type == null ||
                    type.equals("2") ||
                    type.equals("1")) {
                doBreak = true;
            }

            if (!doBreak && mi.getYoungestChildYear() != null) {
                int year = mi.getYoungestChildYear().intValue();

                // A later marker's child age is converted to the upper bound of the preceding
                // band: 25 becomes 18 (2016+ and type not "6") or 15, 18 becomes 15, 15 becomes 7,
                // 7 becomes 0 for type "6" and 3 otherwise, and 3 becomes 0. A value of 0 or any
                // other value leaves null but still ends the scan.
                if (year > 0) { // wenn year == 0 gab es keine Kinder; also
                    // nichts ändern...
                    switch (year) {
                        case 25:
                            // in den unteren 3 Fällen gibt es zwar noch Kinder 
                            // im relevanten Alter, aber wir brauchen
                            // als relevanten Wert fuer die aktuelle Periode die 
                            // Hoechstgrenze des vorangehenden Bereichs.
                            childInfo =  ((bfsTableHandler instanceof BfsTableHandler2016) || 
                                          (bfsTableHandler instanceof BfsTableHandler2020) ||
                                          (bfsTableHandler instanceof BfsTableHandler2024)) && !type.equals("6") ? 18 : 15;
                            break;
                            case 18:
                                childInfo = 15;
                                break;
                            case 15:
                                childInfo = 7;
                                break;
                        case 7:
                            if (type.equals("6"))
                                childInfo = 0;
                            else
                                childInfo = 3;
                            break;
                        case 3:
                            childInfo = 0;
                            break;
                    }
                }

                doBreak = true;
            }

            if (doBreak) {
                break;
            }
        }

        return childInfo;
    }

    private Integer importChildInfoFromThePast(List<MarkerInfo> markersInfoList, int startIndex) {
        Integer childInfo = null;

        for (int i = startIndex - 1; i >= 0; i--) {
            MarkerInfo mi = markersInfoList.get(i);
            String type = mi.getType();

            boolean doBreak = false;

            if (type == null ||
                    type.equals("2") ||
                    type.equals("1")) {
                doBreak = true;
            }

            if (!doBreak && mi.getYoungestChildYear() != null) {
                childInfo = mi.getYoungestChildYear();
                doBreak = true;
            }

            if (doBreak) {
                break;
            }
        }

        return childInfo;
    }

    private Integer importHarmedInfoFromTheFuture(List<MarkerInfo> markersInfoList, int startIndex) {

        NamedPerson harmed = personsTableModel.getNamedPerson(0);
        int harmedSex = harmed.getSex();

        Integer harmedInfo = null;

        int size = markersInfoList.size();

        for (int i = startIndex + 1; i < size; i++) {
            MarkerInfo mi = markersInfoList.get(i);
            String type = mi.getType();

            boolean doBreak = false;

            // The scan stops at the first marker that is not type "1" or "2", or at the first one
            // with a harmed age.
            if (type == null ||
                    (!(type.equals("1") || 
                            type.equals("2")))) {
                doBreak = true;
            }

            if (!doBreak && mi.getHarmedYear() != null) {
                int year = mi.getHarmedYear().intValue();
                // A later harmed age is stepped down one band: 80 becomes 65 or 64 by the same
                // table rule as importHarmedInfoFromHarmed, 64/65 becomes 45, 45 becomes 30, and
                // 30 becomes 15. 15 or any other value yields null.
                switch (year) {
                    case 80:
                        harmedInfo =  ((bfsTableHandler instanceof BfsTableHandler2016) ||
                                       (bfsTableHandler instanceof BfsTableHandler2020) ||
                                       (bfsTableHandler instanceof BfsTableHandler2024) || 
                                       harmedSex == 0)
                                    ? 65 : 64;
                        break;
                    case 65:
                    case 64:
                        harmedInfo = 45;
                        break;
                    case 45:
                        harmedInfo = 30;
                        break;
                    case 30:
                        harmedInfo = 15;
                        break;
                }

                doBreak = true;
            }

            if (doBreak) {
                break;
            }
        }

        return harmedInfo;
    }

    private Integer importHarmedInfoFromThePast(List<MarkerInfo> markersInfoList, int startIndex) {
        Integer harmedInfo = null;

        for (int i = startIndex - 1; i >= 0; i--) {
            MarkerInfo mi = markersInfoList.get(i);
            String type = mi.getType();

            boolean doBreak = false;

            // "1".equals(type) is null-safe, so a null type also ends the backward scan.
            if (!"1".equals(type) &&
                    !"2".equals(type)) {
                doBreak = true;
            }

            if (!doBreak && mi.getHarmedYear() != null) {
                harmedInfo = mi.getHarmedYear();
                doBreak = true;
            }

            if (doBreak) {
                break;
            }
        }

        return harmedInfo;
    }
    
    /**
     * The change timestamp and flag are captured and restored around the re-add, so undoing
     * deletions does not leave the data marked as changed.
     */
    private void doReAddDeletedEigeneversorgungNamedVectors() {
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
        reAddDeletedEigeneversorgungNamedVectors();
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }
    
    private void reAddDeletedEigeneversorgungNamedVectors() {
        for (NamedVector nv : eigeneversorgungNamedVectors) {
            try {
                // A vector that is already present is left as it is.
                fManager.addObject(nv);
            } catch (ObjectDeclaredTwiceError e1) {
                // do nothing
            }
        }
    }
    
    public void addDeletedEigeneversogungNamedVector(NamedVector nv) {
        // The list holds each vector at most once (by equals), so it is re-added once.
        if (!eigeneversorgungNamedVectors.contains(nv)) {
            eigeneversorgungNamedVectors.add(nv);
        }
    }

    @Override
    public void actionPerformed(ActionEvent ev) {
        // OK proceeds only if the editors stop, an Erwerbspensum exists and the warning returns 0.
        // Data is saved before it is exported to the household GUI.
        if (ev.getActionCommand().equals("OK")) {
            if (!stopEditors()) {
                return;
            }

            if (!hasErwerbspensum()) {
                if (mode == 3) {
                    // In mode 3 a different message key is shown.
                    LeoAlert.showErrorAlert(getRootPane(), "mustHaveErwerbspensumWithReturn", null, null, null);
                }
                else {
                    LeoAlert.showErrorAlert(getRootPane(), "mustHaveErwerbspensum", null, null, null);
                }
                return;
            }

            int result = LeoAlert.showWarning(null, "dataOverrideWarning", null, null);
            if (result != 0) {
                return;
            }

            saveAllData();
            exportDataToHouseholdGUI();
            
        }
        else if (ev.getActionCommand().equals("CANCEL")) {
            // Deleted vectors are restored before the dialog's default cancel handling runs.
            doReAddDeletedEigeneversorgungNamedVectors();
        }
        else if (ev.getActionCommand().equals("NEXT")) {
            // NEXT and BACK return early, so super.actionPerformed handles only OK and CANCEL.
            handleNext();
            return;
        }
        else if (ev.getActionCommand().equals("BACK")) {
            handleBack();
            return;
        }
        super.actionPerformed(ev);
    }

    private void handleBack() {
        CardLayout cl = (CardLayout)cardsPanel.getLayout();

        getPartnerPeriodsTable();

        if (mode == 2) {
            mode = 1;
            cl.show(cardsPanel, "page1");
            buttonBack.setEnabled(false);
            buttonOK.setEnabled(false);
            getSaveButton().setEnabled(false);
            updateButtonsHelpId();
        }
        else if (mode == 5) {
            mode = 4;
            cl.show(cardsPanel, "page4");
        }
        else if (mode == 4) {
            mode = 3;
            cl.show(cardsPanel, "page3");
        }
        else {
            mode = 2;
            cl.show(cardsPanel, "page2");
            updateButtonsHelpId();
        }
        buttonNext.setEnabled(true);
        updateTitle();
        updateNavigationLabel();
        updateCitation();
    }

    private boolean handleNext() {
        if (!stopEditors()) {
            return false;
        }

        CardLayout cl = (CardLayout)cardsPanel.getLayout();

        getPartnerPeriodsTable();

        // Wenn sich die Periodenengrenzen geandert haben, muss die Darstellung 
        // neu aufgesetzt werden...
        conditionallyRebuildPages();

        if (mode == 1) {
            handleNextOnPage1Mode(cl);
        }
        else if (mode == 2) {
            boolean flag = handleNextOnPage2Mode(cl);
            if (!flag) return false;
        }
        else if (mode == 3) {
            boolean flag = handleNextOnPage3Mode(cl);
            if (!flag) return false;
        }
        else if (mode == 4) {
            mode = 5;
            setInvalidTableColumnWidths();

            invalidTableModel.fillDataFromPeriodsModel(periodsTableModel);

            cl.show(cardsPanel, "page5");

            buttonNext.setEnabled(false);
        }

        updateTitle();
        updateNavigationLabel();
        updateButtonsHelpId();
        updateCitation();

        buttonBack.setEnabled(true);
        
        // OK becomes available after any Next. When an allowed partner is selected in a death
        // case, it is limited to pages 4 and 5.
        buttonOK.setEnabled(true);
        if (hasAllowedSelectedPartnerInDeath()) {
            buttonOK.setEnabled(mode == 4 || mode == 5);
        }
            
        // Save requires both unsaved changes and an enabled OK button.
        getSaveButton().setEnabled(modified && buttonOK.isEnabled());

        return true;
    }

    private boolean handleNextOnPage3Mode(CardLayout cl) {
        // While initializing, a missing Erwerbspensum does not send the user back to page 2.
        if (!hasErwerbspensum(periodsTableModel) && !initializing) {
            mode = 2;
            cl.show(cardsPanel, "page2");
            updateTitle();
            updateNavigationLabel();
            updateButtonsHelpId();
            updateCitation();
            LeoAlert.showErrorAlert(getRootPane(), "mustHaveErwerbspensum", null, null, null);
            return false;
        }

        // If the partner has no Erwerbspensum, mode stays 3 and the dialog stays on page 3 with an
        // alert.
        if (hasErwerbspensum(partnerPeriodsTableModel)) {
            mode = 4;

            if (versorgungsleistungenTableModel != null) {
                versorgungsleistungenTableModel.fillDataFromPeriodsModel();
            }

            cl.show(cardsPanel, "page4");
        }
        else {
            doErwerbspensumAletI();

            return false;
        }
        return true;
    }

    private boolean handleNextOnPage2Mode(CardLayout cl) {
        if (!hasErwerbspensum(periodsTableModel)) {
            doErwerbspensumAletI();

            return false;
        }

        if (hasAllowedSelectedPartnerInDeath()) {
            // periodsMode: 0 = neither age, 1 = harmed age only, 2 = child age only, 3 = both. The
            // grouped columns start one position later for each option chosen (3, 4 or 5).
            int startIndex = 0; // in PartnerPeriodsTable / InvalidTable

            if (considerHarmedAgeButton.isSelected()) {
                if (considerYoungestChildAgeButton.isSelected()) {
                    periodsMode = 3;
                    partnerPeriodsTableModel.setPeriodsMode(periodsMode);
                    invalidTableModel.setPeriodsMode(periodsMode);
                    startIndex = 5;
                }
                else {
                    periodsMode = 1;
                    partnerPeriodsTableModel.setPeriodsMode(periodsMode);
                    invalidTableModel.setPeriodsMode(periodsMode);
                    startIndex = 4;
                }
            }
            else { // harmed age not considered
                if (considerYoungestChildAgeButton.isSelected()) {
                    periodsMode = 2;
                    partnerPeriodsTableModel.setPeriodsMode(periodsMode);
                    invalidTableModel.setPeriodsMode(periodsMode);
                    startIndex = 4;
                }
                else {
                    periodsMode = 0;
                    partnerPeriodsTableModel.setPeriodsMode(periodsMode);
                    invalidTableModel.setPeriodsMode(periodsMode);
                    startIndex = 3;
                }
            }

            TableColumnModel cm = partnerPeriodsTable.getColumnModel();
            ColumnGroup group = new ColumnGroup(InputMessages.getString("bfs.table.groupname"));

            // The header group always spans exactly five columns, from startIndex to startIndex +
            // 4.
            int endIndex = startIndex + 5;
            addColumnsToGroup(startIndex, cm, group, endIndex);

            GroupableTableHeader header = (GroupableTableHeader)partnerPeriodsTable.getTableHeader();
            header.removeAllGroups();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            markersInfoList = chartHandler.getMarkersInfo();
            // Sorting must precede processMarkersList, because the import methods look at
            // neighbouring markers by list position. "Past" and "future" mean comparator order.
            Collections.sort(markersInfoList, markersInfoComparator);
            processMarkersList(markersInfoList);

            int partnerSex = getPartnerSex();

            partnerPeriodsTableModel.setSex(partnerSex);
            partnerPeriodsTableModel.setMarkersInfoList(markersInfoList);

            setPeriodsTableColumnWidths(partnerPeriodsTable);

            buttonNext.setEnabled(true);
        }
        else {
            // Without an allowed partner, page 3 is the last page. The invalid table is filled
            // here and Next is disabled.
            setInvalidTableColumnWidths();

            invalidTableModel.fillDataFromPeriodsModel(periodsTableModel);

            buttonNext.setEnabled(false);
        }

        cl.show(cardsPanel, "page3");
        mode = 3;
        updateTitle();
        updateNavigationLabel();
        updateButtonsHelpId();
        updateCitation();

        return true;
    }

    private void addColumnsToGroup(int startIndex, TableColumnModel cm, ColumnGroup group, int endIndex) {
        for (int i = startIndex; i < endIndex; i++) {
            group.add(cm.getColumn(i));
        }
    }

    private void doErwerbspensumAletI() {
        // Alerts are suppressed while initializing.
        if (!initializing) {
            LeoAlert.showErrorAlert(getRootPane(), "mustHaveErwerbspensum", null, null, null);
        }
    }

}
