package ifactory.leonardo.gui.dialogs.renteninput.bv;
import ag.leonardo.core.api.teuerungszulagen.TeuerungRowType;
import ag.leonardo.core.api.teuerungszulagen.YearValuePairType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.leonardo.bfssake.AdditionalMarkersTableModel;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.util.CursorHelper;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.tgm.BvChartHandler;
import ifactory.tgm.BvStackedChartHandler;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Map;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

public final class BvInputRechnerDialog extends JDialog
        implements NavigationListener {

    public static final Icon warningIcon = Images.ATTENTION_ICON;

    /**
     * Shared by all instances. Rows are indexed by reference year starting at firstRefYear, and
     * values within a row by year starting at firstTeuerungYear.
     */
    private static List<TeuerungRowType> teuerungList;
    private static int firstTeuerungYear;
    private static int lastTeuerungYear;
    private static int firstRefYear;
    private static int lastRefYear;

    private JFrame owner;

    private JButton okButton;

    private JButton backButton;
    private JButton nextButton;

    private ObjectSpaceManager manager;

    private JPanel graphicPanel;
    private InsurancePanel insurancePanel;

    private Calendar billingCal;
    private Date todDate;
    private Date todDateMinusOne;
    private Calendar cal2007;
    private Date date2007;

    private JPanel cardsPanel;

    /**
     * The current wizard page. Page 1 is the start, and the shown code also uses 2, 3 and 5.
     */
    private int mode = 1;

    private JTable periodsTable;
    private BvRentenPeriodsTableModel bvRentenPeriodsTableModel;
    private BvParametersPanel bvParametersPanel;

    private Date ahvDate;
    private Calendar ahvCal;
    private Calendar kapeaCal;

    private List<NamedPerson> persons;
    private Calendar cal;
    private BvLeistungsdauerPanel bvLeistungsdauerPanel;
    private BvLeistungenNachBvgPanel bvLeistungenNachBvgPanel;
    private BvLeistungenOverviewPanel bvLeistungenOverviewPanel;
    private BvLeistungenOverviewPanel bvEditableLeistungenOverviewPanel;
    private BvKoordinationParametersPanel bvKoordinationParametersPanel;
    private BvKoordinationTableModel bvKoordinationTableModel;

    private transient BvChartHandler bvChartHandler;
    private transient BvStackedChartHandler stackedChartHandler;

    private Calendar deathCal;

    private ArrayList<Date> childrenChangeDates = new ArrayList<Date>();

    private boolean propagatingFullRente;
    private boolean pendingUpdateLeistungenTables;

    private boolean olderThan45AmUt;
    private int wholeYearsUtTo45;
    private boolean gtBeforeThreshold;

    private JPanel chartsCardsPanel;

    private JRadioButton otherVlRadioButton;
    private JRadioButton renteReceiversRadioButton;

    private JPanel radioButtonsPanel;

    private ArrayList<Date> additionalDates;

    private AdditionalMarkersTableModel additionalMarkersTableModel;

    /**
     * This needs the Koordination model and the editable overview panel to exist already. Both
     * chart handlers are created before getChartsCardsPanel, which reads their chart panels.
     */
    private JPanel getGraphicPanel() {
        if (graphicPanel == null) {
            graphicPanel = new JPanel();
            graphicPanel.setName("graphicPage");
            graphicPanel.setLayout(new BorderLayout());
            bvChartHandler = new BvChartHandler(""
                    , bvKoordinationTableModel
                    , bvEditableLeistungenOverviewPanel.getModel());
            bvChartHandler.setTransparency(1.0f);
            Dimension dim = graphicPanel.getPreferredSize();
            // The height is fixed at 320 while the preferred width is kept.
            graphicPanel.setPreferredSize(new Dimension(dim.width, 320));
            graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));

            //Stacked chart
            stackedChartHandler = new BvStackedChartHandler(""
                    , bvEditableLeistungenOverviewPanel.getModel());
            stackedChartHandler.setTransparency(1.0f);

            chartsCardsPanel = getChartsCardsPanel();
            CardLayout cl = (CardLayout)(chartsCardsPanel.getLayout());
            cl.show(chartsCardsPanel, "CHART_RENTE_RECEIVERS");
            // The initial radio selection matches the card that was just shown.
            getRenteReceiversRadioButton().setSelected(true);

            graphicPanel.add(chartsCardsPanel, BorderLayout.CENTER);
            graphicPanel.add(getRadioButtonsPanel(), BorderLayout.NORTH);
        }
        return graphicPanel;
    }

    private JPanel getRadioButtonsPanel() {
        if (radioButtonsPanel == null) {
            radioButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            radioButtonsPanel.add(getRenteReceiversRadioButton());
            radioButtonsPanel.add(getOtherVlRadioButton());
            // The group makes the two chart choices mutually exclusive.
            ButtonGroup group = new ButtonGroup();
            group.add(getRenteReceiversRadioButton());
            group.add(getOtherVlRadioButton());
        }
        return radioButtonsPanel;
    }

    private JRadioButton getRenteReceiversRadioButton() {
        if(renteReceiversRadioButton == null) {
            renteReceiversRadioButton = new JRadioButton();
            renteReceiversRadioButton.setName("ChartRenteReceivers");
            renteReceiversRadioButton.setText(LeonardoMessages.getString("leistungsempfaenger"));
            renteReceiversRadioButton.setMargin(new Insets(0, 0, 0, 0));
            renteReceiversRadioButton.addActionListener(e -> {
                CardLayout cl = (CardLayout)(getChartsCardsPanel().getLayout());
                cl.show(chartsCardsPanel, "CHART_RENTE_RECEIVERS");
            });
        }
        return renteReceiversRadioButton;
    }

    private JRadioButton getOtherVlRadioButton() {
        if(otherVlRadioButton == null) {
            otherVlRadioButton = new JRadioButton();
            otherVlRadioButton.setName("ChartOtherVl");
            otherVlRadioButton.setText(LeonardoMessages.getString("weitereVl"));
            otherVlRadioButton.setMargin(new Insets(0, 0, 0, 0));
            otherVlRadioButton.addActionListener(e -> {
                CardLayout cl = (CardLayout)(getChartsCardsPanel().getLayout());
                cl.show(chartsCardsPanel, "CHART_OTHER_VL");
            });

        }
        return otherVlRadioButton;
    }

    private JPanel getChartsCardsPanel() {
        if(chartsCardsPanel == null) {
            chartsCardsPanel =
                    new JPanel(new CardLayout());
            chartsCardsPanel.add(
                    stackedChartHandler.getChartPanel()
                    , "CHART_RENTE_RECEIVERS"
            );
            chartsCardsPanel.add(
                    bvChartHandler.getChartPanel()
                    , "CHART_OTHER_VL"
            );

        }
        return chartsCardsPanel;
    }

    private void exportDataToGUI() {
        // Rows are joined before the export reads the overview model row by row.
        getEditableLeistungenOverviewPanel().getModel().joinRows();
        CursorHelper.setWaitCursor(owner);
        // The export runs in a later event so the wait cursor can show first. The cursor is reset
        // only at the end of that event.
        SwingUtilities.invokeLater(() -> {
            //Alle Benutzerdaten hashen
            Map<String, NamedObject> wizardsMap = insurancePanel.getBvWizardsHashMap();
            // The map is cleared so that only pensions marked in this run count as exported.
            wizardsMap.clear();
            //Betragsmodel für Rentner Perioden
            int betragIndex = 4;
            //Ivonly
            addPersonPeriods("harmed", "pension-iv", betragIndex, todDate, wizardsMap);
            //Alter
            addPersonPeriods("harmed", "pension-age", betragIndex, todDate, wizardsMap);
            // Amount columns: 4 is shared by IV and age, 5 is the Zusatzrente, and each child
            // takes the next column. The first child uses 6 and the second uses 7.
            betragIndex++;
            //ZR
            addPersonPeriods("harmed", "pension-other", betragIndex, bvLeistungsdauerPanel.getZustazrenteEndDate(), wizardsMap);
            //Kindrente
            int childIndex = 0;
            // childIndex counts only persons whose relative name starts with "child". It must
            // follow the same order as fillChildrenChangeDates so that both ask the Leistungsdauer
            // panel about the same child.
            for(NamedPerson person : persons) {
                if(person.getRelativeName().startsWith("child")) {
                    Date childEndDate = bvLeistungsdauerPanel.getChildEndDate(person, childIndex);
                    betragIndex++;
                    addPersonPeriods(person.getName(), "pension-child-" + person.getName(), betragIndex, childEndDate, wizardsMap);
                    childIndex++;
                }
            }
            // This is queued after the events that addPersonPeriods queued, so the icon and
            // checkbox refresh already see the entries added by signAsExported.
            SwingUtilities.invokeLater(() -> {
                insurancePanel.updateBvInputRechnerIcon();
                insurancePanel.refreshGlobalCheckbox();
                //Set to Schadeneinkommen
                insurancePanel.clearWorkingRowAndSetCongruence("damageincome", 100);
            });
            insurancePanel.selectFirstRow();
            insurancePanel.repaintPaymentKindPanel();
            //At the end last thing: set cursor back
            CursorHelper.setDefaultCursor(owner);
        });
    }

    private void addPersonPeriods(String personId, String pensionId, int betragModelIndex, Date lastDateOfPerson,
                                  Map<String, NamedObject> map) {
        PeriodalTimeline timeline = manager.findOrAddInsurancePension("regressbv", pensionId, personId);
        timeline.setForceKapeaDate(true);
        // A repeated export replaces the previous periods rather than adding to them.
        timeline.removeAllPeriods();

        // With no last date the timeline stays empty, because its periods were already removed. It
        // is still marked as exported below.
        if (lastDateOfPerson != null) {
            timeline.setAttribute("globalcongruence", Boolean.TRUE);

            Calendar start = DateUtils.createEmptyCalendarInstance();
            Calendar stop = DateUtils.createEmptyCalendarInstance();
            BvOverviewTableModel model = getEditableLeistungenOverviewPanel().getModel();
            int rowCount = model.getRowCount();
            //Insert Perioden
            for (int i = 0; i < rowCount; i++) {
                // Rows are taken in table order and the loop stops at the first row starting after
                // the person's last date. Later rows are assumed to start later.
                Date from = (Date) model.getValueAt(i, 1);
                //Werpe die Rentenzeiten von anderen Personen aus
                if(from.after(lastDateOfPerson))
                    break;
                start.setTime(from);
                // This splits each person's rows at the AHV date. "pension-age" skips rows that
                // start before it. Every other pension stops at the first row that starts on or
                // after it.
                if(pensionId.equals("pension-age")) {
                    //AHVRente Start vor AHVAlter -> nicht exportieren
                    if(from.before(ahvDate))
                        continue;
                }
                else {
                    //Ab AHVAlter nicht mehr exportieren
                    if(!from.before(ahvDate))
                        break;
                }
                stop.setTime((Date) model.getValueAt(i, 2));
                // The table's to-date is inclusive, but the timeline stop is the day after it. For
                // example, a row ending on 31.12.2020 gives a stop of 1.1.2021.
                stop.add(Calendar.DAY_OF_YEAR, 1);

                TimelinePeriod tp = timeline.createPeriod(0);
                tp.setValueGranularity(2);
                tp.setPeriodGranularity(2);
                tp.setFromDate(start);
                tp.setUserToDate(billingCal.equals(stop) ? "BI" : stop);
                tp.setUserToDate(ahvCal.equals(stop) ? "AHV" : stop);
                //Start einer Periode = AHV Datum -> "AHV"
                if(start.getTime().equals(ahvDate))
                    tp.setFromDate("AHV");
                //Stop ist ToDate -> "MO"
                if(stop.getTime().equals(todDate))
                    tp.setUserToDate("MO");

                //Anzahl Monate in der Periode
                tp.setAttribute("monthcount", model.getValueAt(i, 3));

                //Die Gruppe ist Startwert mit den Betragsnamen
                tp.setAttribute("startvalue", ((RentenPair)model.getValueAt(i, betragModelIndex)).getUserValue());
                tp.setAttribute("valgranmonthyear", Integer.valueOf(2));
                tp.setAttribute("EUF%", model.getValueAt(i, 0));
                timeline.addPeriod(tp);

                //Schadeneinkommen in Prozenten muss gesetzt werden.
                tp.removeAllCongruences();
                if (tp.getFromDate() != null) {
                    tp.setCongruence(tp.getFromDate().before(kapeaCal)
                            ? "damageincome" : "rs_damageincome", 100);
                }
            }
        }

        // runs after the events already queued
        SwingUtilities.invokeLater(() -> {
            signAsExported(personId, pensionId, map);

            // Firing "realtotalvalue" only after every period exists lets listeners recompute from
            // the complete timeline.
            List<TimelinePeriod> periods = timeline.getPeriods();
            for(int i = 0; i < periods.size(); i++) {
                TimelinePeriod period = periods.get(i);
                period.firePeriodChanged("realtotalvalue");
            }
        });
    }

    private void signAsExported(String personId, String pensionId, Map<String, NamedObject> map) {
        // The key is the prefix followed directly by person and pension id, for example
        // "bvInputRechnerharmedpension-iv".
        String name = "bvInputRechner" + personId + pensionId;
        NamedBoolean personExported = getNamedBoolean(name);
        map.put(name, personExported);
    }

    /**
     * Find or create: both a missing declaration and a null result lead to a new object registered
     * with the manager.
     */
    private NamedBoolean getNamedBoolean(String name) {
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) manager.findObject(name);
        }
        catch (ObjectNotDeclaredError e) {
            // not found - add new
        }
        if(namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, manager);
            manager.addObject(namedBoolean);
        }
        return namedBoolean;
    }

    public void clearRed() {
        bvKoordinationTableModel.clearRed();
        clearRedInEditableOverviewTable();
    }

    public boolean isEditableOverviewTableRed() {
        return getEditableLeistungenOverviewPanel().getModel().isRed();
    }

    public void clearRedInEditableOverviewTable() {
        bvEditableLeistungenOverviewPanel.getModel().clearRed();
    }

    public boolean isZusatzrenteEditable(Date from) {
        return bvLeistungsdauerPanel.isZusatzrenteEditable(from);
    }

    public boolean isChildEditable(Date from, NamedPerson person) {
        return bvLeistungsdauerPanel.isChildEditable(person, from);
    }

    /**
     * The periods table keeps its start date in column 0, and the other known models keep it in
     * column 1. Any other model gives a null date and so false.
     */
    public boolean isAhvPeriod(JTable table, int rowIndex) {
        Date date = null;
        if(table.getModel() instanceof BvRentenPeriodsTableModel)
            date = (Date)table.getValueAt(rowIndex, 0);
        else if(table.getModel() instanceof BvOverviewTableModel)
            date = (Date)table.getValueAt(rowIndex, 1);
        else if(table.getModel() instanceof BvLeistungenNachBvgTableModel)
            date = (Date)table.getValueAt(rowIndex, 1);
        else if(table.getModel() instanceof BvKoordinationTableModel)
            date = (Date)table.getValueAt(rowIndex, 1);
        return isAhvPeriod(date);
    }

    /**
     * True from the earlier of the Kapea and AHV dates onwards, inclusive. A null date gives
     * false.
     */
    public boolean isAhvOrKapeaPeriod(Date date) {
        if(date != null) {
            Calendar cal1 = Calendar.getInstance();
            cal1.clear();
            cal1.setTime(date);
            return !cal1.before(kapeaCal.before(ahvCal) ? kapeaCal : ahvCal);
        }
        return false;
    }

    public boolean isAhvPeriod(Date date) {
        if(date != null) {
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
     * Both years are clamped to the table's range before they are used as list offsets. If
     * firstRefYear were 2000, a refYear of 1995 would read row 0. Each row is expected to list
     * contiguous years starting at firstTeuerungYear.
     */
    private Float getTeuerung(int refYear, int year) {
        if(refYear < firstRefYear)
            refYear = firstRefYear;
        else if(refYear > lastRefYear)
            refYear = lastRefYear;
        if(year < firstTeuerungYear)
            year = firstTeuerungYear;
        else if(year > lastTeuerungYear)
            year = lastTeuerungYear;
        int offset = refYear - firstRefYear;
        TeuerungRowType row = teuerungList.get(offset);
        List<YearValuePairType> pairs = row.getYearValuePair();
        offset = year - firstTeuerungYear;
        YearValuePairType pair = pairs.get(offset);
        return pair.getTeuerung();
    }

    public Calendar getDeathCal() {
        return deathCal;
    }

    /**
     * A death row is one whose to-date is the day before the tod date. An empty table gives false,
     * and otherwise row must be a valid index.
     */
    public boolean isOverviewDeathRow(int row, JTable table) {
        if(table.getRowCount() > 0) {
            Date toDate = (Date) table.getValueAt(row, 2);
            if(todDateMinusOne.equals(toDate))
                return true;
        }
        return false;
    }

    public boolean isAhvValuesVisibleInTable(JTable table) {
        return table == getLeistungenNachBvgPanel().getTable()
                || table == getLeistungenNachReglementPanel().getTable()
                || table == bvLeistungenOverviewPanel.getTable()
                || table == bvEditableLeistungenOverviewPanel.getTable();
    }

    private void resetData() {
        // Any answer other than OK leaves all data untouched.
        int result = LeoAlert.showWarning(this, "dataDeleteWarning", null , null);
        if(result != JOptionPane.OK_OPTION)
            return;

        bvParametersPanel.resetData();
        stopEditors();
        resetRed();
        additionalDates.clear();
        additionalMarkersTableModel.clear();
        //Deselect Checkbox for edit leistungen
        bvEditableLeistungenOverviewPanel.deselectEditCheckBox();
        resetThePeriodsTable();
        bvLeistungsdauerPanel.resetData();
        //Koordination
        bvKoordinationParametersPanel.resetData();
        // The Koordination table is rebuilt after its parameters are reset so that it reflects the
        // cleared values.
        rebuildKoordinationTable();
        bvLeistungenNachBvgPanel.getModel().clear();
        // Return to the first page after clearing, then recompute the tables and mark the data
        // modified.
        goToFirstPage();
        updateLeistungenTables(false);
        setModified(true);
    }

    /**
     * The checks run from the highest mode down. If handleBack lowers mode, the following checks
     * see the new value and step back again.
     */
    private void goToFirstPage() {
        if(mode == 5)
            handleBack();
        if(mode == 3)
            handleBack();
        if(mode == 2)
            handleBack();
    }

    private void resetRed() {
        clearRed();
        clearRedInEditableOverviewTable();
        bvKoordinationTableModel.clearRed();
    }

    private void resetThePeriodsTable() {
        bvRentenPeriodsTableModel.clear();
        List<TimelinePeriod> ivPeriods = getIvPeriods();
        if (ivPeriods != null && !ivPeriods.isEmpty()) {
            importIvPeriods(ivPeriods);
        }
        // This runs after the IV import so that the minimum is enforced whether or not any IV
        // periods were found.
        ensureMinimumPeriods();
    }

    /**
     * Each child with an end date adds two change dates: its start and the day after its end. A
     * start date before the first day of the birth month is raised to that day. For example, a
     * child born 17.5.2010 with an end of 31.8.2030 adds 1.5.2010 and 1.9.2030. Children without
     * an end date add nothing.
     */
    private void fillChildrenChangeDates() {
        childrenChangeDates.clear();
        int childIndex = 0;
        for(NamedPerson person : persons) {
            if(person.getRelativeName().startsWith("child")) {
                Date childEndDate = bvLeistungsdauerPanel.getChildEndDate(person, childIndex);
                if(childEndDate != null) {
                    Date childStartDate = bvLeistungsdauerPanel.getChildLateStartDate(childIndex);
                    //Das Geburtstag muss immer die untere Grenze sein
                    Date birthday = person.getBirthdate().getTime();
                    cal.setTime(birthday);
                    cal.set(Calendar.DAY_OF_MONTH, 1);
                    birthday = cal.getTime();
                    if(childStartDate == null || childStartDate.before(birthday))
                        childStartDate = birthday;
                    addChildChangeDate(childStartDate);
                    //Einen Tag nach dem Ende ist eine Änderung der Kindrente
                    Calendar cal1 = Calendar.getInstance();
                    cal1.clear();
                    cal1.setTime(childEndDate);
                    cal1.add(Calendar.DATE, 1);
                    childEndDate = cal1.getTime();
                    addChildChangeDate(childEndDate);
                }
            }
        }
    }

    /**
     * Duplicates are compared with Date.equals, so only identical instants are merged.
     */
    private void addChildChangeDate(Date childDate) {
        if(!childrenChangeDates.contains(childDate))
            childrenChangeDates.add(childDate);
    }

    private NamedInteger getNamedInteger(String name) {
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) manager.findObject(name);
        }
        catch (ObjectNotDeclaredError e) {
            // not found - add new
        }
        if (namedInteger == null) {
            namedInteger = new NamedInteger(name, manager);
            manager.addObject(namedInteger);
        }
        return namedInteger;
    }

    /**
     * While propagation is on, table updates are only recorded. Turning it off runs one update if
     * any was requested and clears the request.
     */
    public void setPropagatingFullRente(boolean propagating) {
        propagatingFullRente = propagating;
        if (!propagating) {
            if (pendingUpdateLeistungenTables) {
                updateLeistungenTables(false);
            }
            pendingUpdateLeistungenTables = false;
        }
    }

    public Date getDate2007() {
        return date2007;
    }

    public Calendar getCall2007() {
        return cal2007;
    }

    /**
     * All three conditions must hold. Zero whole years up to 45 gives no reduction.
     */
    public boolean isUvg2017Reduction() {
        return olderThan45AmUt && wholeYearsUtTo45 > 0 && !gtBeforeThreshold;
    }

    public Icon getWarningIcon() {
        return warningIcon;
    }

    /**
     * The dialog always restarts on page 1 and then steps forward. It stops at the first step that
     * fails, so it may end before the requested page.
     */
    @Override
    public void navigateTo(int navigationIndex) {
        mode = 1;
        CardLayout cl = (CardLayout) (cardsPanel.getLayout());
        cl.show(cardsPanel, "page1");

        okButton.setEnabled(false);
        backButton.setEnabled(false);
        nextButton.setEnabled(true);

        updateTitle();
        updateCitation();
        updateNavigationLabel();

        for (int i = 0; i < navigationIndex; i++) {
            if (!handleNext()) {
                break;
            }
        }
    }

    public boolean isKoordinationLimitPercentValideneinkommen() {
        return getBvKoordinationParametersPanel().isKoordinationLimitPercentValideneinkommen();
    }

    /**
     * The structure change is fired before the table is initialised again.
     */
    public void rebuildKoordinationTable() {
        bvKoordinationTableModel.fireTableStructureChanged();
        initKoordinationTable();
    }
}
