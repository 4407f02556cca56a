package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.core.api.teuerungszulagen.TeuerungRowType;
import ag.leonardo.core.api.teuerungszulagen.YearValuePairType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.CursorHelper;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.tgm.DeathBvChartHandler;
import ifactory.tgm.DeathBvStackedChartHandler;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public final class DeathBvInputRechnerDialog extends JDialog implements NavigationListener {

    private static List<TeuerungRowType> teuerungList;
    private static int firstTeuerungYear;
    private static int lastTeuerungYear;
    private static int firstRefYear;
    private static int lastRefYear;

    private JFrame owner;

    private ObjectSpaceManager manager;

    private JPanel graphicPanel;

    private ArrayList<Date> additionalDates;

    private AdditionalMarkersTableModel additionalMarkersTableModel;

    private InsuranceDeathPanel insurancePanel;

    private Calendar billingCal;

    private Date todDateMinusOne;

    private int mode = 1;

    private JTable periodsTable;

    private DeathBvRentenPeriodsTableModel deathBvRentenPeriodsTableModel;
    private DeathBvParametersPanel deathBvParametersPanel;
    private Calendar ahvCal;

    private NamedPerson partner;
    private Date partnerTodDate;

    private List<NamedPerson> persons;
    private Calendar cal;
    private DeathBvLeistungsdauerPanel deathBvLeistungsdauerPanel;
    private DeathBvLeistungenNachBvgPanel deathBvLeistungenNachBvgPanel;
    private DeathBvLeistungenOverviewPanel deathBvLeistungenOverviewPanel;
    private DeathBvLeistungenOverviewPanel deathBvEditableLeistungenOverviewPanel;
    private DeathBvKoordinationParametersPanel deathBvKoordinationParametersPanel;
    private DeathBvKoordinationTableModel deathBvKoordinationTableModel;
    private transient DeathBvChartHandler deathBvChartHandler;
    private transient DeathBvStackedChartHandler stackedChartHandler;
    private Calendar deathCal;

    private ArrayList<Date> childrenChangeDates = new ArrayList<>();

    private boolean propagatingFullRente;

    private JRadioButton ivStartingValueModeButton;

    private JRadioButton witweStartingValueModeButton;

    private JRadioButton waisenStartingValueModeButton;

    private boolean witweSelected;

    private boolean waisenSelected;

    private Date partnerAhvDate;

    private JPanel chartsCardsPanel;

    private JRadioButton otherVlRadioButton;

    private JRadioButton renteReceiversRadioButton;

    private JPanel radioButtonsPanel;

    /**
     * The chart handlers need deathBvKoordinationTableModel and the editable overview panel, so
     * this must be called after both exist. The handlers must also be built before
     * getChartsCardsPanel, which adds their chart panels.
     */
    private JPanel getGraphicPanel() {
        if (graphicPanel == null) {
            graphicPanel = new JPanel();
            graphicPanel.setName("graphicPage");
            graphicPanel.setLayout(new BorderLayout());
            deathBvChartHandler = new DeathBvChartHandler("", deathBvKoordinationTableModel,
                    deathBvEditableLeistungenOverviewPanel.getModel());
            deathBvChartHandler.setTransparency(1.f);
            Dimension dim = graphicPanel.getPreferredSize();
            // Keeps the preferred width and fixes the height at 320.
            graphicPanel.setPreferredSize(new Dimension(dim.width, 320));
            graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
            stackedChartHandler = new DeathBvStackedChartHandler("", deathBvEditableLeistungenOverviewPanel.getModel());
            stackedChartHandler.setTransparency(1.f);
            chartsCardsPanel = getChartsCardsPanel();
            CardLayout cl = (CardLayout) (chartsCardsPanel.getLayout());
            // The card shown first and the selected radio button are set together, so the chart
            // and the button agree on first display.
            cl.show(chartsCardsPanel, "CHART_RENTE_RECEIVERS");
            getRenteReceiversRadioButton().setSelected(true);
            graphicPanel.add(chartsCardsPanel, BorderLayout.CENTER);
            graphicPanel.add(getRadioButtonsPanel(), BorderLayout.NORTH);
        }
        return graphicPanel;
    }

    private JPanel getChartsCardsPanel() {
        if (chartsCardsPanel == null) {
            chartsCardsPanel = new JPanel(new CardLayout());
            chartsCardsPanel.add(stackedChartHandler.getChartPanel(), "CHART_RENTE_RECEIVERS");
            chartsCardsPanel.add(deathBvChartHandler.getChartPanel(), "CHART_OTHER_VL");
        }
        return chartsCardsPanel;
    }

    private JPanel getRadioButtonsPanel() {
        if (radioButtonsPanel == null) {
            radioButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            radioButtonsPanel.add(getRenteReceiversRadioButton());
            radioButtonsPanel.add(getOtherVlRadioButton());
            // The group makes the two chart buttons mutually exclusive.
            ButtonGroup group = new ButtonGroup();
            group.add(getRenteReceiversRadioButton());
            group.add(getOtherVlRadioButton());
        }
        return radioButtonsPanel;
    }

    private JRadioButton getRenteReceiversRadioButton() {
        if (renteReceiversRadioButton == null) {
            renteReceiversRadioButton = new JRadioButton();
            renteReceiversRadioButton.setName("ChartRenteReceivers");
            renteReceiversRadioButton.setText(LeonardoMessages.getString("leistungsempfaenger"));
            renteReceiversRadioButton.setMargin(new Insets(0, 0, 0, 0));
            renteReceiversRadioButton.addActionListener(e -> {
                CardLayout cl = (CardLayout) (getChartsCardsPanel().getLayout());
                cl.show(chartsCardsPanel, "CHART_RENTE_RECEIVERS");
            });
        }
        return renteReceiversRadioButton;
    }

    private JRadioButton getOtherVlRadioButton() {
        if (otherVlRadioButton == null) {
            otherVlRadioButton = new JRadioButton();
            otherVlRadioButton.setName("ChartOtherVl");
            otherVlRadioButton.setText(LeonardoMessages.getString("weitereVl"));
            otherVlRadioButton.setMargin(new Insets(0, 0, 0, 0));
            otherVlRadioButton.addActionListener(e -> {
                CardLayout cl = (CardLayout) (getChartsCardsPanel().getLayout());
                cl.show(chartsCardsPanel, "CHART_OTHER_VL");
            });
        }
        return otherVlRadioButton;
    }

    /**
     * Rows are joined before anything is read, because addPersonPeriods walks the editable
     * overview model row by row. The wait cursor is set before the work is queued and reset only
     * at the end of the queued runnable.
     */
    private void exportDataToGUI() {
        getEditableLeistungenOverviewPanel().getModel().joinRows();
        CursorHelper.setWaitCursor(owner);
        SwingUtilities.invokeLater(() -> {
            Map<String, NamedObject> wizardsMap = insurancePanel.getBvWizardsHashMap();
            // The map is cleared first, so after the export it holds markers only for the persons
            // exported in this run.
            wizardsMap.clear();
            // Amount columns start at index 3, after from-date, to-date and month count. Each
            // exported person takes the next column in a fixed order: partner, then "person"
            // entries, then "child" entries. With a partner and two children, the columns are 3, 4
            // and 5. This order must match the column order of the overview model.
            int betragIndex = 3;
            if (partner != null) {
                addPersonPeriods("partner", "pension-witwe", betragIndex,
                        deathBvLeistungsdauerPanel.getPartnerEndDate(), wizardsMap);
                betragIndex++;
            }
            int personIndex = 0;
            for (NamedPerson person : persons) {
                if (person.getRelativeName().startsWith("person")) {
                    Date endDate = deathBvLeistungsdauerPanel.getPersonEndDate(person, personIndex);
                    addPersonPeriods(person.getName(),
                            "other-person-pension" + person.getName(), betragIndex,
                            endDate, wizardsMap);
                    betragIndex++;
                    personIndex++;
                }
            }
            int childIndex = 0;
            for (NamedPerson person : persons) {
                if (person.getRelativeName().startsWith("child")) {
                    Date childEndDate = deathBvLeistungsdauerPanel.getChildEndDate(person, childIndex);
                    addPersonPeriods(person.getName(),
                            "pension-waisen" + person.getName(), betragIndex,
                            childEndDate, wizardsMap);
                    betragIndex++;
                    childIndex++;
                }
            }
            // This is queued after the runnables that addPersonPeriods queued above, so the icon
            // and checkbox update runs only once every signAsExported entry is in the map. The
            // three calls below run before those runnables.
            SwingUtilities.invokeLater(() -> {
                // update the BV input calculator icon
                insurancePanel.updateBvInputRechnerIcon();
                insurancePanel.refreshGlobalCheckbox();
                insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
            });
            insurancePanel.selectFirstRow();
            insurancePanel.repaintPaymentKindPanel();
            CursorHelper.setDefaultCursor(owner);
        });
    }

    /**
     * Rebuilds the person's pension timeline from the editable overview table. With a null end
     * date the timeline is left empty, but the person is still marked as exported.
     */
    private void addPersonPeriods(String personId, String pensionId, int betragModelIndex,
            Date lastDateOfPerson, Map<String, NamedObject> map) {

        PeriodalTimeline timeline = manager.findOrAddInsurancePensionDeath("regressbv", pensionId, personId);
        // Existing periods are dropped first, so repeated exports replace the periods instead of
        // adding to them.
        timeline.removeAllPeriods();
        if (lastDateOfPerson != null) {
            timeline.setAttribute("globalcongruence", Boolean.TRUE);
            // Build one TIMEP for each period where the Person receives her/his BV
            Calendar start = DateUtils.createEmptyCalendarInstance();
            Calendar stop = DateUtils.createEmptyCalendarInstance();
            DeathBvOverviewTableModel model =
                    getEditableLeistungenOverviewPanel().getModel();
            int rowCount = model.getRowCount();
            for (int i = 0; i < rowCount; i++) {
                Date from = (Date) model.getValueAt(i, 0);
                // Assumes rows are sorted by from-date ascending. The first row starting after the
                // person's last date ends the scan.
                if (from.after(lastDateOfPerson)) {
                    break;
                }
                start.setTime(from);
                stop.setTime((Date) model.getValueAt(i, 1));
                // The table stores the last day of a row. The period's to-date is set to the
                // following day, so a row ending 31 Dec gives a to-date of 1 Jan.
                stop.add(Calendar.DAY_OF_YEAR, 1);
                TimelinePeriod tp = timeline.createPeriod(0);
                tp.setValueGranularity(2);
                tp.setPeriodGranularity(2);
                tp.setFromDate(start);
                // A to-date equal to the billing date is stored as the marker "BI" rather than as
                // a date.
                tp.setUserToDate(billingCal.equals(stop) ? "BI" : stop);
                // Called after the to-date is set, so a partner's "MO" marker replaces a date or
                // "BI".
                setPartnerDatesInTp(personId, start, stop, tp);
                tp.setAttribute("monthcount", model.getValueAt(i, 2));
                tp.setAttribute("startvalue",
                        ((RentenPair) model.getValueAt(i, betragModelIndex)).getUserValue());
                tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
                timeline.addPeriod(tp);
                // Any congruence the period carries is replaced, so only damageincome at 100
                // remains.
                tp.removeAllCongruences();
                tp.setCongruence("damageincome", Integer.valueOf(100));
            }
        }
        // Deferred so the export marker and the change events run after the current event work has
        // finished.
        SwingUtilities.invokeLater(() -> {
            signAsExported(personId, pensionId, map);
            List<TimelinePeriod> periods = timeline.getPeriods();
            for (int i = 0; i < periods.size(); i++) {
                TimelinePeriod period = periods.get(i);
                period.firePeriodChanged("realtotalvalue");
            }
        });
    }

    /**
     * Only for the partner: a start equal to the partner's AHV date becomes the marker "AHV", and
     * a stop equal to partnerTodDate becomes "MO". Either date may be null, in which case that
     * replacement is skipped.
     */
    private void setPartnerDatesInTp(String personId, Calendar start, Calendar stop,
            TimelinePeriod tp) {
        if ("partner".equals(personId)) {
            if (partnerAhvDate != null && start.getTime().equals(partnerAhvDate)) {
                tp.setFromDate("AHV");
            }
            if (partnerTodDate != null && stop.getTime().equals(partnerTodDate)) {
                tp.setUserToDate("MO");
            }
        }
    }

    private void signAsExported(String personId, String pensionId, Map<String, NamedObject> map) {
        String name = "deathBvInputRechner" + personId + pensionId;
        NamedBoolean personExported = getNamedBoolean(name);
        map.put(name, personExported);
    }

    /**
     * Find-or-create: a missing object is not an error. A new NamedBoolean is registered with the
     * manager, so later calls with the same name return the same instance.
     */
    private NamedBoolean getNamedBoolean(String name) {
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // allowed and not an error
        }
        if (namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, manager);
            manager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    public void clearRed() {
        deathBvKoordinationTableModel.clearRed();
        clearRedInEditableOverviewTable();
    }

    public boolean isEditableOverviewTableRed() {
        return getEditableLeistungenOverviewPanel().getModel().isRed();
    }

    public void clearRedInEditableOverviewTable() {
        deathBvEditableLeistungenOverviewPanel.getModel().clearRed();
    }

    public boolean isChildEditable(Date from, NamedPerson person) {
        return deathBvLeistungsdauerPanel.isChildEditable(person, from);
    }

    public boolean isOtherPersonEditable(Date from, NamedPerson person) {
        return deathBvLeistungsdauerPanel.isOtherPersonEditable(person, from);
    }

    /**
     * All four known models keep the date in column 0. Any other model leaves the date null, which
     * gives false.
     */
    public boolean isAhvPeriod(JTable table, int rowIndex) {
        Date date = null;
        if (table.getModel() instanceof DeathBvRentenPeriodsTableModel) {
            date = (Date) table.getValueAt(rowIndex, 0);
        } else if (table.getModel() instanceof DeathBvOverviewTableModel) {
            date = (Date) table.getValueAt(rowIndex, 0);
        } else if (table.getModel() instanceof DeathBvLeistungenNachBvgTableModel) {
            date = (Date) table.getValueAt(rowIndex, 0);
        } else if (table.getModel() instanceof DeathBvKoordinationTableModel) {
            date = (Date) table.getValueAt(rowIndex, 0);
        }
        return isAhvPeriod(date);
    }

    /**
     * True for dates on or after ahvCal, false for dates before it and for null.
     */
    public boolean isAhvPeriod(Date date) {
        if (date != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.clear();
            cal1.setTime(date);
            return !cal1.before(ahvCal);
        }
        return false;
    }

    public boolean isRentenperiodsTable(JTable table) {
        return table == periodsTable;
    }

    /**
     * Both years are clamped into the table range before indexing, so out-of-range years reuse the
     * edge values. For example, with firstRefYear 2000, refYear 1995 reads row 0. This assumes
     * teuerungList has one row per reference year from firstRefYear on, and each row has one pair
     * per year from firstTeuerungYear on.
     */
    private Float getTeuerung(int refYear, int year) {
        int refYearVar = refYear;
        int yearVar = year;
        if (refYearVar < firstRefYear) {
            refYearVar = firstRefYear;
        } else if (refYearVar > lastRefYear) {
            refYearVar = lastRefYear;
        }
        if (yearVar < firstTeuerungYear) {
            yearVar = firstTeuerungYear;
        } else if (yearVar > lastTeuerungYear) {
            yearVar = lastTeuerungYear;
        }
        int offset = refYearVar - firstRefYear;
        TeuerungRowType row = teuerungList.get(offset);
        List<YearValuePairType> pairs = row.getYearValuePair();
        offset = yearVar - firstTeuerungYear;
        YearValuePairType pair = pairs.get(offset);
        return pair.getTeuerung();
    }

    public Calendar getDeathCal() {
        return deathCal;
    }

    /**
     * A row counts as the death row when its to-date equals todDateMinusOne. An empty table always
     * gives false.
     */
    public boolean isOverviewDeathRow(int row, JTable table) {
        if (table.getRowCount() > 0) {
            Date toDate = (Date) table.getValueAt(row, 1);
            if (todDateMinusOne.equals(toDate)) {
                return true;
            }
        }
        return false;
    }

    public boolean isAhvValuesVisibleInTable(JTable table) {
        return table == getLeistungenNachBvgPanel().getTable() ||
                table == getLeistungenNachReglementPanel().getTable() ||
                table == deathBvLeistungenOverviewPanel.getTable() ||
                table == deathBvEditableLeistungenOverviewPanel.getTable();
    }

    private void resetData() {
        // Only result 0 confirms the reset; any other answer leaves all data untouched.
        int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
        if (result != 0) {
            // the user changed its mind
            return;
        }
        deathBvParametersPanel.resetData();
        stopEditors();
        resetRed();
        additionalDates.clear();
        additionalMarkersTableModel.clear();
        deathBvEditableLeistungenOverviewPanel.deselectEditCheckBox();
        resetThePeriodsTable();
        deathBvLeistungsdauerPanel.resetData();
        deathBvKoordinationParametersPanel.resetData();
        deathBvLeistungenNachBvgPanel.getModel().clear();
        goToFirstPage();
        // Called after every panel and model has been reset, so the tables are rebuilt from
        // cleared data.
        updateLeistungenTables(false);
        setModified(true);
    }

    /**
     * The checks run from the highest mode down and each one reads mode again. If handleBack
     * lowers mode, the next check can step back once more. Mode 4 is not checked.
     */
    private void goToFirstPage() {
        if (mode == 5) {
            handleBack();
        }
        if (mode == 3){
            handleBack();
        }
        if (mode == 2){
            handleBack();
        }
    }

    private void resetRed() {
        clearRed();
        clearRedInEditableOverviewTable();
        deathBvKoordinationTableModel.clearRed();
    }

    /**
     * After clearing, IV partner periods are re-imported when present. ensureMinimumPeriods runs
     * last, so the table is never left below its minimum even when nothing was imported.
     */
    private void resetThePeriodsTable() {
        deathBvRentenPeriodsTableModel.clear();
        List<TimelinePeriod> ivPeriods = getIvPartnerPeriods();
        if (ivPeriods != null && !ivPeriods.isEmpty()) {
            importIvPeriods(ivPeriods);
        }
        ensureMinimumPeriods();
    }

    /**
     * Collects, without duplicates, the dates on which the set of paid children changes. Children
     * without an end date add nothing.
     */
    private void fillChildrenChangeDates() {
        childrenChangeDates.clear();
        int childIndex = 0;
        for (NamedPerson person : persons) {
            if (person.getRelativeName().startsWith("child")) {
                Date childEndDate = deathBvLeistungsdauerPanel.getChildEndDate(person, childIndex);
                if (childEndDate != null) {
                    Date childStartDate = deathBvLeistungsdauerPanel.getChildLateStartDate(childIndex);
                    Date birthday = person.getBirthdate().getTime();
                    cal.setTime(birthday);
                    // The birth date is moved to the first day of its month before the start date
                    // is compared with it. The shared cal field is changed by this.
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    birthday = cal.getTime();
                    childStartDate = conditionallyForceStartingDateToBeBirthday(childStartDate, birthday);
                    conditionallyAddChildDate(childStartDate);
                    Calendar calendar = Calendar.getInstance();
                    calendar.clear();
                    calendar.setTime(childEndDate);
                    // One day is added so the stored change date is the first day after the
                    // child's last paid day.
                    calendar.add(Calendar.DATE, 1);
                    childEndDate = calendar.getTime();
                    conditionallyAddChildDate(childEndDate);
                }
            }
        }
    }

    private void conditionallyAddChildDate(Date date) {
        // Date.equals compares exact instants, so only identical dates count as duplicates.
        if (!childrenChangeDates.contains(date)) {
            childrenChangeDates.add(date);
        }
    }

    private boolean shouldForceBirthdayAsStartDate(Date childStartDate, Date birthday) {
        return childStartDate == null || childStartDate.before(birthday);
    }

    private NamedInteger getNamedInteger(String name) {
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) manager.findObject(name);
        } catch (ObjectNotDeclaredError e) {
            // allowed and not an error
        }
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, manager);
            manager.addObject(namedInteger);
        }
        return namedInteger;
    }

    public void setPropagatingFullRente(boolean propagating){
        propagatingFullRente = propagating;
    }

    private JRadioButton getIvStartingValueModeButton() {
        if (ivStartingValueModeButton == null) {
            ivStartingValueModeButton =
                    new JRadioButton(LeonardoMessages
                            .getString("DeathBvInputRechnerDialog.invalidenrenteMode"));
            ivStartingValueModeButton.setSelected(true);
            ivStartingValueModeButton.addActionListener(this::doIvStartingValueModeButtonAction);
        }
        return ivStartingValueModeButton;
    }

    private void doIvStartingValueModeButtonAction(ActionEvent e) {
        // Nothing to do when the IV mode is already active.
        if (!witweSelected && !waisenSelected) {
            return;
        }
        // If an open editor cannot be stopped, the click is undone by toggling the button back.
        if (!stopEditors()) {
            ((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
            return;
        }
        // Red marks values the user entered in the tables. Switching modes would overwrite them,
        // so the user confirms first. On cancel, the previously active mode button is reselected.
        if (isRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != 0) {
                // the user changed its mind
                if (witweSelected) {
                    witweStartingValueModeButton.setSelected(true);
                    witweStartingValueModeButton.requestFocus();
                } else if (waisenSelected) {
                    waisenStartingValueModeButton.setSelected(true);
                    waisenStartingValueModeButton.requestFocus();
                }
                return;
            }
        }
        witweSelected = false;
        waisenSelected = false;
        handleWizardModeChange();
        setModified(true);

    }

    private JRadioButton getWitweStartingValueModeButton() {
        if (witweStartingValueModeButton == null) {
            // Only a partner sex value of 0 is taken as male.
            boolean isMale = getPartnerSex() == 0;
            Integer civilStatus = manager.findInteger("harmed.marital");
            boolean isSingle = getIsSingle(civilStatus);
            String buttonStr = getPartnerText(isSingle, isMale);
            witweStartingValueModeButton =
                    new JRadioButton(buttonStr);
            witweStartingValueModeButton.addActionListener(this::doWitweStartingValueModeButtonAction);
        }
        return witweStartingValueModeButton;
    }

    private void doWitweStartingValueModeButtonAction(ActionEvent e) {
        // Clicking the already active mode does nothing.
        if (witweSelected) {
            return;
        }
        if (!stopEditors()) {
            ((JRadioButton) e.getSource()).setSelected(!((JRadioButton) e.getSource()).isSelected());
            return;
        }
        if (isRed()) {
            int result = LeoAlert.showWarning(this, "userDataOverrideWarning", null, null);
            if (result != 0) {
                // the user changed its mind
                if (waisenSelected) {
                    waisenStartingValueModeButton.setSelected(true);
                    waisenStartingValueModeButton.requestFocus();
                } else {
                    ivStartingValueModeButton.setSelected(true);
                    ivStartingValueModeButton.requestFocus();
                }
                return;
            }
        }
        witweSelected = true;
        waisenSelected = false;
        handleWizardModeChange();
        setModified(true);
    }

    /**
     * Codes 0, 2 and 3 count as single; any other code, or null, does not.
     */
    private boolean getIsSingle(Integer civilStatus) {
        return civilStatus != null &&
                (civilStatus.intValue() == 0 ||
                civilStatus.intValue() == 3 ||
                civilStatus.intValue() == 2);
    }
}
