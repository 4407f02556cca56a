/*
 * Builds the death-case money-supply input page as four tabs and prints them. The tabs are supply
 * periods, income phases bound to the "rawdamageincome" timeline, supply loss bound to
 * "damageincome" with one column per supplied person, and a graphic. One chart handler is shared
 * by all tabs: reparentTheChart moves its panel into the selected tab, and timeline change events
 * restart a one-shot 300 ms timer that redraws it through updateTheChart. updateFromPrefs must run
 * once the inherited fManager is set and before the page is shown, because it looks up both
 * timelines, creates the two pension sub-panels, builds both list models and registers the
 * timeline listener; disconnectFromModel detaches these again. Printing happens either directly
 * for the selected tab or, through printBody and addPrintableToReportPrinter, by queuing
 * PrintHandlers on a shared ReportPrinter whose listeners undo the temporary print-only changes.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.leonardo.utils.HideCommentsUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.RadioPanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumnVA;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IncomePeriodsListPanel;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListModel;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.PropagativeIntegerButtonColumn;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.panellist.VersorgungsausfallPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodListPanel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.PersonalPeriod;
import ifactory.leonardo.model.PersonalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.help.CSH;
import javax.swing.Box;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Uses fManager, fController, MANDATORY, printHeader, printFooter and createReportPrinterJob from
 * ObjectSpacePanel. The GeldleistungDeathPanel given to the constructor is told about graphic-tab
 * selection, wizard state and printing, and its showing flag mutes the timeline listener.
 */
public final class GeldleistungErwerbPanel extends ObjectSpacePanel {
    /**
     * Values of the "rentenmethode" model object as handled by rentenMethodeChanged: 0 removes the
     * two pension sub-panels, 1 docks them below the income and supply-loss lists.
     */
    public static final int KEIN_SCHADEN = 0;
    public static final int RENTEN_SCHADEN = 1;
    /**
     * Key handed to the quota column of the supply-loss list, the only place it is used in this
     * class.
     */
    public static final String ERWERB_CALC = "DEATH_GELD_ERWERB_CALC";
    /**
     * Serves as message key for print and chart titles, as the mask path that printBody switches
     * to, and as the mask name tree printing passes to each PrintHandler.
     */
    private static final String INPUT_DAMAGES_MONEY_SUPPLY = "input.damages.moneysupply";
    private static final String DAMAGES_INCOME_PHASES = "damages.income.phases";
    private static final String PRINT_FAILED = "printfailed";
    private static final String VERSORGUNGSAUSFALL_STR = "Versorgungsausfall";

    private static final String PERIODEN = "Perioden";
    /**
     * Milliseconds the chart timer waits after its last restart; with edits arriving every 100 ms
     * the chart is redrawn once, 300 ms after the final edit.
     */
    private static final int UPDATE_CHART_DELAY = 300;
    /**
     * Proportion passed to setDividerLocation when no usable previous divider position exists,
     * putting the divider at about half the split pane height.
     */
    private static final double DIVIDER_PERC = 0.5;
    private RentenSchadenDeathPanel fRentenschaden;
    private RentenVersorgerSchadenDeathPanel fRentenversorgerschaden;
    /**
     * Last pension method applied by rentenMethodeChanged; because it starts at KEIN_SCHADEN, an
     * initial stored value of 0 changes nothing while 1 docks the sub-panels.
     */
    private int fRentenMethod = 0;
    /**
     * Timeline named "damageincome", set in updateFromPrefs; main timeline of the supply-loss
     * model fModel2 and timeline of the pension-supplier sub-panel.
     */
    private ifactory.leonardo.model.PeriodalTimeline fIncomeTimeline;

    /**
     * Timeline named "rawdamageincome", set in updateFromPrefs; main timeline of the income model
     * fModel1.
     */
    private ifactory.leonardo.model.PeriodalTimeline fRawIncomeTimeline;
    /**
     * fModel1 backs the income list, fModel2 the supply-loss list; in each, attribute names are
     * added in the same order as the header columns so that name and column positions line up.
     */
    private transient PeriodsListModel fModel1, fModel2;
    /**
     * Header of the supply-loss list; its first five columns are fixed, every column after them is
     * rebuilt by handlePersonsColumns, and the comment column is kept last.
     */
    private PanelListHeader fHeader2;
    private javax.swing.JPanel ivjJPanelVersorgungsausfall = null;
    private javax.swing.JRadioButton ivjJRadioButtonOhneRentenschaden = null;
    private javax.swing.JScrollPane ivjJScrollPaneEinkommen = null;
    private javax.swing.JScrollPane ivjJScrollPaneVersorgungsausfallListe = null;
    private javax.swing.JTabbedPane ivjJTabbedPane1 = null;
    private javax.swing.JPanel ivjPageEinkommenErwerb = null;
    private javax.swing.JPanel ivjPageVersorgungsausfallErwerb = null;
    private IncomePeriodsListPanel ivjPanelListPanelEinkommenListe = null;
    private VersorgungsausfallPeriodsListPanel ivjPanelListPanelVersorgungsausfallListe = null;
    private javax.swing.JPanel ivjVersorgungsdauerPage = null;
    private ifactory.leonardo.gui.masks.input.death.DeathVersorgungsdauerPanel ivjVersorgungsdauerPanel = null;
    private javax.swing.JRadioButton ivjJRadioButtonRentenkuerzung = null;
    private RadioPanel ivjrentenmethode = null;
    private javax.swing.JPanel ivjVersorgungFreeChartGraphicPage = null;
    /**
     * The single chart shared by all tabs, created lazily with the graphic page;
     * einkommenChartHandler, ausfallChartHandler and the periods panel are only ever given this
     * object or null.
     */
    private transient VersorgungsschadenChartHandler versorgungsschadenChartHandler;
    private transient ifactory.leonardo.event.TimelineChangeListener timelineChangeListener;
    /**
     * One-shot timer that coalesces chart redraws; every restart postpones the redraw by
     * UPDATE_CHART_DELAY.
     */
    private javax.swing.Timer updateChartTimer;
    private transient IntegerColumn versorgungsausfallEinkommenjahr;
    private transient PropagativeIntegerButtonColumn einkommenjahrButtonColumn;
    private transient FloatButtonColumn versorgungsquoteInProzColumn;
    private transient IntegerColumn versorgungsausfalljahrColumn;
    /**
     * True shows percentage person columns bound to "rawpersanrech" plus the person name, false
     * shows integer columns bound to "versorgungabsolut" plus the name; flipped by the radio
     * buttons above the supply-loss list.
     */
    private boolean percentView = true;
    private GeldleistungDeathPanel geldLeistungDeathPanel;
    /**
     * Whether charts sit in the lower half of the split panes; it is false until
     * toggleChart(boolean) is called, so both split panes are built without a chart.
     */
    private boolean showGraphics;
    /**
     * These two are set by reparentTheChart to the shared handler while their tab is selected and
     * to null otherwise; toggleChart puts no chart into a split pane whose handler is null.
     */
    private transient VersorgungsschadenChartHandler einkommenChartHandler;
    private transient VersorgungsschadenChartHandler ausfallChartHandler;
    private javax.swing.JSplitPane einkommenSplitPane;
    private javax.swing.JSplitPane ausfallSplitPane;
    /**
     * Divider size read from the income split pane when it is built; toggleChart sets dividers to
     * 0 while charts are hidden and restores this value when they are shown again.
     */
    private int defaultDividerSize;
    private javax.swing.JButton ausErwerbWizardButton;


    /**
     * Creates the redraw timer first and then the component tree; the shared chart handler exists
     * once initialize has built the tab pane.
     */
    public GeldleistungErwerbPanel(GeldleistungDeathPanel geldLeistungDeathPanel) {
        super();
        this.geldLeistungDeathPanel = geldLeistungDeathPanel;
        // After the early exit, the callback redraws the chart and then asks the document window
        // to update the money-supply visibility with false.
        updateChartTimer = new javax.swing.Timer(UPDATE_CHART_DELAY, e -> {
            // Nothing is left to draw once the case window was closed in the meantime.
            if (fManager == null) {
                return;
            }
            updateTheChart();
            JFrame rootFrame = getRootFrame();
            if (rootFrame instanceof DocumentWindow) {
                DocumentWindow dw = (DocumentWindow) rootFrame;
                dw.updateDeathMoneySupplyVisibility(false);
            }
        });
        // Without this the timer would keep firing every 300 ms; as a one-shot it yields one
        // redraw per burst of restarts.
        updateChartTimer.setRepeats(false);
        initialize();
    }

    /**
     * Static print entry point that only acts when the parent chain is PrinterObject,
     * PrinterObject, ReportPrinter. It then queues pages on that ReportPrinter instead of building
     * content, so the returned container is null in every case.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID, int index) {
        if (parent instanceof PrinterObject) {
            PrinterObject innerPrinterObject = (PrinterObject) parent;
            PrinterObjectParent outerParent = innerPrinterObject.getParent();
            if (outerParent instanceof PrinterObject) {
                PrinterObject outerPrinterObject = (PrinterObject) outerParent;
                PrinterObjectParent rootParent = outerPrinterObject.getParent();
                if (rootParent instanceof ReportPrinter) {
                    ReportPrinter reportPrinter = (ReportPrinter) rootParent;
                    // The print chooser's owner frame is cast to DocumentWindow without a check,
                    // so this path needs that frame to be a DocumentWindow.
                    javax.swing.JFrame frame = DEPrintChooser.getTheOwnerFrame();
                    DocumentWindow documentWindow = (DocumentWindow) frame;
                    // The path of the mask that was showing is read before switching to the
                    // money-supply mask. It is passed down so each queued PrintHandler receives
                    // both mask names.
                    String returnMask = documentWindow.getCurrentMask().getPath();
                    documentWindow.setCurrentMask(INPUT_DAMAGES_MONEY_SUPPLY);
                    // The cast relies on the preceding switch having made the money-supply panel
                    // the current one.
                    GeldleistungDeathPanel geldleistungDeathPanel = (GeldleistungDeathPanel) documentWindow.getCurrentPanel();
                    geldleistungDeathPanel.addAuserwerbPrintableToReportPrinter(reportPrinter, index, returnMask);
                }
            }
        }
        return null;
    }

    /**
     * Redraws the shared chart from both timelines; clearing happens before the early return, so a
     * raw timeline without a start date leaves an empty chart.
     */
    private void updateTheChart() {
        PeriodalTimeline incomeDamageVal = (PeriodalTimeline) fManager.findObject("damageincome");
        String lName = incomeDamageVal.getBezeichnung();
        versorgungsschadenChartHandler.clear();
        versorgungsschadenChartHandler.setChartMaxDate(null);
        PeriodalTimeline rawIncomeDamageVal = (PeriodalTimeline) fManager.findObject("rawdamageincome");
        if (rawIncomeDamageVal.getFromDate() == null) {
            return;
        }
        // Cloned so that moving it back a year cannot shift the calendar held by the timeline; a
        // start in year N gives a lower axis bound on the same day and month of year N-1.
        Calendar cal = (Calendar) rawIncomeDamageVal.getFromDate().clone();
        cal.add(Calendar.YEAR, -1);
        versorgungsschadenChartHandler.setChartMinDate(cal.getTime());
        String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY) + " -  " + lName;
        versorgungsschadenChartHandler.setChartTitle(title);
        // Series go in this order: raw income phases, the billing-date marker, then the person
        // series taken from "damageincome".
        versorgungsschadenChartHandler.addEinkommenSerieToChart(null, null, rawIncomeDamageVal, DialogMessages.getString(DAMAGES_INCOME_PHASES), true);
        Calendar dt = fManager.findDate("billingdate");
        versorgungsschadenChartHandler.addMarker(dt, LeonardoMessages.getString("date.billing.short"));
        versorgungsschadenChartHandler.addPersonsSeriesToChart(null, null, incomeDamageVal);
    }

    /**
     * Rebuilds the person columns of the supply-loss list. The timestamp and changed info read
     * first is restored at the end, so the rebuild does not count as an edit of the case.
     */
    private void handlePersonsColumns() {
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
        List<NamedPerson> persons = fManager.queryVersorgtePersonen();
        final int colCount = fHeader2.getColumnModel().getColumnCount();
        // Removing from the highest index down keeps the indices still to be removed valid.
        for (int i = colCount - 1; i >= 5; i--) { // drop all columns after the first five
            fHeader2.getColumnModel().removeColumn(i);
        }
        // Attribute lists are cut back only when columns were removed, in the main model and in
        // every period list panel inside the list, so names stay aligned with columns. On the
        // first call after initializeModelVersorgungsausfall there are exactly five columns and
        // nothing is cut.
        if (colCount > 5) {
            fModel2.setVectorsSize(5);
            Component[] comps = getPanelListPanelVersorgungsausfallListe().getComponents();
            for (Component comp : comps) {
                if (comp instanceof TimelinePeriodListPanel) {
                    TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) comp;
                    timelinePeriodListPanel.getModel().setVectorsSize(5);
                }
            }
        }
        // Appends one column and one matching attribute per supplied person. For example, persons
        // A and B in percent view give fromdate, todate, rawstartvalue, percentstartvalue,
        // startvalue, rawpersanrechA, rawpersanrechB and comment, with eight columns.
        for (NamedPerson person : persons) {
            PanelListColumn personColumn = null;
            if (percentView) {
                // Percent columns accept 0 to 100 and absolute ones 0 to Integer.MAX_VALUE; both
                // are 83 wide and labelled with the person's first name.
                personColumn = new FloatColumn(" % " + person.getAttribute("firstname"), 83, 1, 0, 100);
                fModel2.addAttributeName("rawpersanrech" + person.getName());
            } else {
                personColumn = new IntegerColumn(person.getAttribute("firstname"), 83, 1, 0, Integer.MAX_VALUE);
                fModel2.addAttributeName("versorgungabsolut" + person.getName());
            }
            Component[] comps = getPanelListPanelVersorgungsausfallListe().getComponents();
            for (Component comp : comps) {
                if (comp instanceof TimelinePeriodListPanel) {
                    TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) comp;
                    if (percentView) {
                        timelinePeriodListPanel.getModel().addAttributeName("rawpersanrech" + person.getName());
                    } else {
                        ((TimelinePeriodListPanel) comp).getModel().addAttributeName("versorgungabsolut" + person.getName());
                    }
                }
            }
            fHeader2.getColumnModel().addColumn(personColumn);
        }
        // Greys out the cells of persons not supplied in a row, before the comment attribute and
        // column are appended.
        disableUnversorgtPersons();
        fModel2.addAttributeName("comment");
        Component[] comps = getPanelListPanelVersorgungsausfallListe().getComponents();
        for (Component comp : comps) {
            if (comp instanceof TimelinePeriodListPanel) {
                TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) comp;
                timelinePeriodListPanel.getModel().addAttributeName("comment");
            }
        }
        // The comment column goes last so the print code can restore its width at index
        // getColumnCount() - 1.
        fHeader2.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
        // The quota column is only ever created as a FloatButtonColumnVA, so after the person
        // columns change its header text is refreshed through that type.
        if (versorgungsquoteInProzColumn != null) {
            ((FloatButtonColumnVA) versorgungsquoteInProzColumn).refreshQuoteHeader();
        }
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    /**
     * Prepares every tab for display and places the shared chart on the tab that is selected.
     */
    @Override
    public void aboutToBeShown() {
        // The column rebuild is queued, so it runs after this method and the chart placement
        // below. The changed flag read before the rebuild is re-applied one event-queue turn later
        // still, without a new timestamp.
        SwingUtilities.invokeLater(() -> {
            boolean changed = fManager.getParent().isChanged();
            handlePersonsColumns();
            SwingUtilities.invokeLater(() -> fManager.getParent().setChangedWithoutTs(changed));
        });
        super.aboutToBeShown();
        getVersorgungsdauerPanel().aboutToBeShown();
        fRentenschaden.aboutToBeShown();
        fRentenversorgerschaden.aboutToBeShown();
        // Restarting the timer rather than drawing now puts the redraw behind any edits that
        // arrive while the page appears.
        updateFreeChart();
        Component c = getJTabbedPane1().getSelectedComponent();
        reparentTheChart(c);
    }

    /**
     * Walks every row of every period list panel inside the supply-loss list. From column index 5
     * on, it disables the cells of persons who, according to the "checkboxea" field, are not
     * supplied in that row.
     */
    private void disableUnversorgtPersons() {
        Component[] comps = ivjPanelListPanelVersorgungsausfallListe.getComponents();
        for (Component comp : comps) {
            if (comp instanceof TimelinePeriodListPanel) {
                TimelinePeriodListPanel timelinePeriodListPanel = (TimelinePeriodListPanel) comp;
                Component[] rows = timelinePeriodListPanel.getComponents();
                // rowIndex counts every child component of the period list panel, so it is the
                // row's position among those children.
                int rowIndex = -1;
                for (Component row : rows) {
                    rowIndex++;
                    for (int i = 5; i < ((JPanel) row).getComponentCount(); i++) { // skip first 5 columns
                        if (row instanceof PeriodRowPanel) {
                            PeriodRowPanel periodRowPanel = (PeriodRowPanel) row;
                            PanelListModel lModel = periodRowPanel.getPanelList().getModel();
                            if (!periodRowPanel.isPersonVersorgt(lModel, i, "checkboxea")) {
                                periodRowPanel.getComponent(i).setEnabled(false);
                                periodRowPanel.getComponent(i).setFocusable(false);
                                periodRowPanel.getComponent(i).setBackground(LeoColors.DISABLED_FIELD_COLOR);
                            }
                            // Runs for every person cell, enabled or not, with the model value at
                            // that row and column.
                            periodRowPanel.checkAcrossRow(rowIndex, i, lModel.getValue(rowIndex, i));
                        } else {
                            ((JPanel) row).getComponent(i).setEnabled(false);
                            ((JPanel) row).getComponent(i).setFocusable(false);
                        }
                    }
                }
            }
        }
    }

    /**
     * Stopping and then restarting resets the delay, so the chart is drawn only once the calls
     * pause for 300 ms.
     */
    private void updateFreeChart() {
        updateChartTimer.stop();
        updateChartTimer.restart();
    }

    /**
     * Reverses the wiring made in updateFromPrefs before the superclass disconnects the rest. That
     * covers the controller links of the tab pane and method radio panel, the timeline listener
     * and both list models.
     */
    @Override
    public void disconnectFromModel() {
        fController.disconnectItem(getJTabbedPane1());
        fController.disconnectItem(getrentenmethode());
        if (fRentenMethod == KEIN_SCHADEN) {
            fRentenschaden.disconnectFromModel();
            fRentenversorgerschaden.disconnectFromModel();
        }
        disconnectChangeListeners();
        getPanelListPanelEinkommenListe().disconnectModel();
        getPanelListPanelVersorgungsausfallListe().disconnectModel();
        super.disconnectFromModel();
    }

    /**
     * Each timeline has its own try block, so a missing "rawdamageincome" does not stop the
     * listener being removed from "damageincome"; a missing object is only logged.
     */
    private void disconnectChangeListeners() {
        try {
            PeriodalTimeline rawval = (PeriodalTimeline) fManager.findObject("rawdamageincome");
            rawval.removeTimelineChangeListener(timelineChangeListener);
        } catch (ObjectNotDeclaredError e) {
            IFAlert.logError(e);
        }
        try {
            PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
            val.removeTimelineChangeListener(timelineChangeListener);
        } catch (ObjectNotDeclaredError e) {
            IFAlert.logError(e);
        }
    }

    /**
     * Lazily builds the graphic tab and, with it, the shared chart handler. Code that uses
     * versorgungsschadenChartHandler depends on this getter having run, which initialize ensures
     * through getJTabbedPane1.
     */
    private javax.swing.JPanel getVersorgungFreeChartGraphicPage() {
        if (ivjVersorgungFreeChartGraphicPage == null) {
            ivjVersorgungFreeChartGraphicPage = new javax.swing.JPanel();
            ivjVersorgungFreeChartGraphicPage.setName("FreeChartGraphicPage");
            ivjVersorgungFreeChartGraphicPage.setLayout(new java.awt.BorderLayout());
            versorgungsschadenChartHandler = new VersorgungsschadenChartHandler("");
            ivjVersorgungFreeChartGraphicPage.add(versorgungsschadenChartHandler.getChartPanel(), "Center");
        }
        return ivjVersorgungFreeChartGraphicPage;
    }

    /**
     * Builds the supply-loss tab: the list over an optional chart in a vertical split pane, with
     * percent and absolute radio buttons above it. The pension-supplier panel is docked at SOUTH
     * later by rentenMethodeChanged.
     */
    private javax.swing.JPanel getJPanelVersorgungsausfall() {
        if (ivjJPanelVersorgungsausfall == null) {
            ivjJPanelVersorgungsausfall = new javax.swing.JPanel();
            ivjJPanelVersorgungsausfall.setName("JPanelVersorgungsausfall");
            ivjJPanelVersorgungsausfall.setLayout(new BorderLayout());
            // showGraphics is still false when this runs from initialize, so the lower half starts
            // empty and the null ausfallChartHandler is not dereferenced.
            ausfallSplitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, getJScrollPaneVersorgungsausfallListe(), showGraphics ? ausfallChartHandler.getChartPanel() : null);
            ausfallSplitPane.setBorder(null);
            ausfallSplitPane.setOneTouchExpandable(showGraphics);
            ivjJPanelVersorgungsausfall.add(ausfallSplitPane, BorderLayout.CENTER);
            javax.swing.JPanel radioPanel = new javax.swing.JPanel(new java.awt.FlowLayout(java.awt.FlowLayout.LEFT));
            javax.swing.JRadioButton percentViewButton = new javax.swing.JRadioButton(DialogMessages.getString("proz.anteil"));
            // Each view switch rebuilds the person columns for the new attribute set and
            // re-applies the earlier changed flag afterwards, so switching the view leaves that
            // flag as it was.
            percentViewButton.addActionListener(e -> {
                percentView = true;
                boolean changed = fManager.getParent().isChanged();
                handlePersonsColumns();
                SwingUtilities.invokeLater(() -> fManager.getParent().setChangedWithoutTs(changed));
            });
            javax.swing.JRadioButton absoluteViewButton = new javax.swing.JRadioButton(DialogMessages.getString("abs.betraege"));
            absoluteViewButton.addActionListener(e -> {
                percentView = false;
                boolean changed = fManager.getParent().isChanged();
                handlePersonsColumns();
                SwingUtilities.invokeLater(() -> fManager.getParent().setChangedWithoutTs(changed));
            });
            radioPanel.add(percentViewButton);
            radioPanel.add(absoluteViewButton);
            javax.swing.ButtonGroup group = new javax.swing.ButtonGroup();
            group.add(percentViewButton);
            group.add(absoluteViewButton);
            // setSelected fires no action event, so no rebuild happens here while fManager is
            // still unset; the selection just matches the initial percentView of true.
            percentViewButton.setSelected(true);
            ivjJPanelVersorgungsausfall.add(radioPanel, BorderLayout.NORTH);
        }
        return ivjJPanelVersorgungsausfall;
    }

    private javax.swing.JRadioButton getJRadioButtonOhneRentenschaden() {
        if (ivjJRadioButtonOhneRentenschaden == null) {
            ivjJRadioButtonOhneRentenschaden = new javax.swing.JRadioButton();
            ivjJRadioButtonOhneRentenschaden.setName("JRadioButtonOhneRentenschaden");
            ivjJRadioButtonOhneRentenschaden.setSelected(true);
            ivjJRadioButtonOhneRentenschaden.setText(LeonardoMessages.getString("OhneRentenschaden"));
        }
        return ivjJRadioButtonOhneRentenschaden;
    }

    /**
     * The print code checks this button's selection, not fRentenMethod, to decide whether the
     * pension sub-panels are printed and whether their buttons are hidden.
     */
    private javax.swing.JRadioButton getJRadioButtonRentenkuerzung() {
        if (ivjJRadioButtonRentenkuerzung == null) {
            ivjJRadioButtonRentenkuerzung = new javax.swing.JRadioButton();
            ivjJRadioButtonRentenkuerzung.setName("JRadioButtonRentenkuerzung");
            ivjJRadioButtonRentenkuerzung.setText(DialogMessages.getString("rentenmethode.rentenkuerzung"));
        }
        return ivjJRadioButtonRentenkuerzung;
    }

    /**
     * Returns true for each of the four own tabs, false when nothing is selected, and defers to
     * the superclass for anything else.
     */
    @Override
    public boolean canPrint() {
        Component c = getJTabbedPane1().getSelectedComponent();
        if (c == null)
            return false;
        if (c == getVersorgungFreeChartGraphicPage())
            return true;
        if (c == ivjVersorgungsdauerPage)
            return true;
        if (c == ivjPageEinkommenErwerb)
            return true;
        if (c == ivjPageVersorgungsausfallErwerb)
            return true;
        return super.canPrint();
    }

    /**
     * Prints the shared chart alone in a 1000 by 700 window and records the printed page number
     * with IVPrintChooser.
     */
    private void printVersorgungChart(final Integer pageNumber, boolean disableDialogs) {
        // A null page number prints as page 1; otherwise the following page is used, so 3 gives 4,
        // and that value is also stored as the last printed page.
        int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
        ArrayList<Component> compsVec = new ArrayList<>();
        compsVec.add(versorgungsschadenChartHandler.getChartPanel());
        ReportPrinter printer = null;
        // The job is ended in the finally block even when printing fails, after the error alert.
        printer = createReportPrinterJob(null);
        printer.setCurrentPage(num);
        PrintReport report = new PrintReport(printer);
        try {
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame());
            ph.setVerticalGap(0);
            ph.setWindowWidth(1000);
            ph.setWindowHeight(700);
            if (disableDialogs) {
                ph.setPrintWithoutPrintDialog(true);
            }
            ph.print();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
        } finally {
            printer.endJob();
        }
        IVPrintChooser.setLastPrintedPageNumber(num);
    }

    /**
     * Dispatches on the selected tab by comparing it with the page panels that serve as tab
     * components.
     */
    @Override
    public void printActivePage() {
        Component c = getJTabbedPane1().getSelectedComponent();
        if (c == getVersorgungFreeChartGraphicPage()) {
            printVersorgungChart(null, false);
            return;
        }
        if (c == ivjVersorgungsdauerPage) {
            printVersorgungsdauerPanel();
            return;
        }
        if (c == ivjPageEinkommenErwerb) {
            printPageEinkommenErwerb();
            return;
        }
        if (c == ivjPageVersorgungsausfallErwerb) {
            printPageVersorgungsausfallErwerb();
            return;
        }
        super.printActivePage();

    }

    /**
     * Prints the supply-loss tab with comments hidden. The header and list go in as separate
     * components, followed by the chart when it sits in this tab's split pane and by the
     * pension-supplier panel when the Rentenkuerzung button is selected.
     */
    private void printPageVersorgungsausfallErwerb() {
        JFrame frame = getRootFrame();
        ArrayList<Component> compsVec = new ArrayList<>();
        ArrayList<Component> hiddenComps = new ArrayList<>();
        // The comment column is shrunk, and every comment component that gets hidden is collected
        // in hiddenComps. The finally block can then show exactly those again and restore the
        // saved width.
        Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(fHeader2.getColumnModel());
        HideCommentsUtils.hideCommentsInHeader(fHeader2, hiddenComps);
        compsVec.add(fHeader2);
        HideCommentsUtils.hideComments(ivjPanelListPanelVersorgungsausfallListe, hiddenComps);
        compsVec.add(ivjPanelListPanelVersorgungsausfallListe);
        // The chart is in this split pane only while graphics are on and this tab owns the shared
        // handler.
        if (ausfallSplitPane.getRightComponent() != null) {
            compsVec.add(ausfallChartHandler.getChartPanel());
        }
        if (getJRadioButtonRentenkuerzung().isSelected()) {
            compsVec.add(fRentenversorgerschaden);
        }
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
        String lName = val.getBezeichnung();
        String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY) + " -  " + lName + " - "
            + DialogMessages.getString(VERSORGUNGSAUSFALL_STR);
        ReportPrinter printer = createReportPrinterJob(null);
        printer.setCurrentPage(1);
        PrintReport report = new PrintReport(printer);
        try {
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            if (getJRadioButtonRentenkuerzung().isSelected()) { // hide the formula button while printing
                fRentenversorgerschaden.hideFormelButtonAndAdjustLabelsForPrint();
            }
            PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
            ph.setVerticalGap(0);
            // The window is 800 wide without a chart and 1000 by 1000 with one.
            ph.setWindowWidth(800);
            if (ausfallSplitPane.getRightComponent() != null) {
                ph.setWindowWidth(1000);
                ph.setWindowHeight(1000);
            }
            ph.print();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
        } finally {
            // Everything changed for printing is undone here, so a failed print still leaves the
            // screen as it was before.
            if (printer != null)
                printer.endJob();
            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
            if (savedCommentWidth != null) {
                // The comment column is the last one, so its width is restored at getColumnCount()
                // - 1.
                fHeader2.getColumnModel().setColumnWidth(fHeader2.getColumnModel().getColumnCount() - 1, savedCommentWidth);
            }
            if (getJRadioButtonRentenkuerzung().isSelected()) { // restore the formula button
                fRentenversorgerschaden.showFormelButtonAndRestoreLabels();
            }
        }
    }

    /**
     * Prints the income tab. Unlike the supply-loss print, it hands over the whole scroll pane,
     * header and list together, then the chart if shown and the pension panel if selected.
     */
    private void printPageEinkommenErwerb() {
        JFrame frame = getRootFrame();
        ArrayList<Component> compsVec = new ArrayList<>();
        ArrayList<Component> hiddenComps = new ArrayList<>();
        JScrollPane sp = getJScrollPaneEinkommen();
        JViewport vp = sp.getViewport();
        // The header is read back from the scroll pane's column header view, where
        // initializeModelEinkommen installed it.
        PanelListColumnModel columnModel = ((PanelListHeader) sp.getColumnHeader().getView()).getColumnModel();
        Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(columnModel);
        HideCommentsUtils.hideCommentsInHeader((PanelListHeader) sp.getColumnHeader().getView(), hiddenComps);
        PanelListPanel panelListPanel;
        // The list panel is the first viewport child, set by getJScrollPaneEinkommen; its comment
        // components are hidden together with the header's.
        panelListPanel = (PanelListPanel) vp.getComponent(0);
        HideCommentsUtils.hideComments(panelListPanel, hiddenComps);
        compsVec.add(sp);
        if (einkommenSplitPane.getRightComponent() != null) {
            compsVec.add(einkommenChartHandler.getChartPanel());
        }
        if (getJRadioButtonRentenkuerzung().isSelected()) {
            compsVec.add(fRentenschaden);
        }
        ReportPrinter printer = null;
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
        String lName = val.getBezeichnung();
        String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY) + " -  " + lName + " - "
            + DialogMessages.getString(DAMAGES_INCOME_PHASES);
        printer = createReportPrinterJob(null);
        printer.setCurrentPage(1);
        PrintReport report = new PrintReport(printer);
        try {
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
            // The window is 900 wide without a chart and 1000 by 1000 with one.
            ph.setWindowWidth(900);
            if (einkommenSplitPane.getRightComponent() != null) {
                ph.setWindowWidth(1000);
                ph.setWindowHeight(1000);
            }
            ph.setVerticalGap(0);
            if (getJRadioButtonRentenkuerzung().isSelected()) { // hide the Bestimmung button while printing
                fRentenschaden.hideBestimmungButton();
            }
            ph.print();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
        } finally {
            printer.endJob();
            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
            if (savedCommentWidth != null) {
                columnModel.setColumnWidth(columnModel.getColumnCount() - 1, savedCommentWidth);
            }
        }
        if (getJRadioButtonRentenkuerzung().isSelected()) { // restore the Bestimmung button
            fRentenschaden.showBestimmungButton();
        }
    }

    /**
     * Prints the periods tab: the header, then each row of the person list as its own component,
     * then the person chart panel and, when it is in the split pane, the chart.
     */
    private void printVersorgungsdauerPanel() {
        JFrame frame = getRootFrame();
        ArrayList<Component> compsVec = new ArrayList<>();
        ArrayList<Component> hiddenComps = new ArrayList<>();
        JScrollPane sp = ivjVersorgungsdauerPanel.getJScrollPanePersonenListe();
        Integer savedCommentWidth = HideCommentsUtils
            .shrinkCommentColumn(ivjVersorgungsdauerPanel.getTableHeader().getColumnModel());
        HideCommentsUtils.hideCommentsInHeader(ivjVersorgungsdauerPanel.getTableHeader(), hiddenComps);
        compsVec.add(ivjVersorgungsdauerPanel.getTableHeader());
        JViewport vp = sp.getViewport();
        PanelListPanel panelListPanel;
        panelListPanel = (PanelListPanel) vp.getComponent(0);
        HideCommentsUtils.hideComments(panelListPanel, hiddenComps);
        // Rows are added one by one instead of the whole list panel, so the print handler receives
        // each row as a separate component.
        int rows = panelListPanel.getComponentCount();
        for (int k = 0; k < rows; k++) {
            compsVec.add(panelListPanel.getComponent(k));
        }
        compsVec.add(ivjVersorgungsdauerPanel.getPanelListPanelPersonenChart());
        if (ivjVersorgungsdauerPanel.getVersorgungSplitPane().getRightComponent() != null) {
            compsVec.add(ivjVersorgungsdauerPanel.getVersorgungChartPanel());
        }
        ReportPrinter printer = null;
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
        String lName = val.getBezeichnung();
        String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY) + " -  " + lName + " - " + DialogMessages.getString(PERIODEN);
        printer = createReportPrinterJob(null);
        printer.setCurrentPage(1);
        PrintReport report = new PrintReport(printer);
        try {
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
            ph.setVerticalGap(0);
            // No window size is set without a chart; with one the window is 1000 by 1000.
            if (ivjVersorgungsdauerPanel.getVersorgungSplitPane().getRightComponent() != null) {
                ph.setWindowWidth(1000);
                ph.setWindowHeight(1000);
            }
            ph.print();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
        } finally {
            printer.endJob();
            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
            if (savedCommentWidth != null) {
                ivjVersorgungsdauerPanel
                    .getTableHeader()
                    .getColumnModel()
                    .setColumnWidth(
                        ivjVersorgungsdauerPanel.getTableHeader().getColumnModel().getColumnCount() - 1,
                        savedCommentWidth);
            }
        }
    }

    private javax.swing.JScrollPane getJScrollPaneEinkommen() {
        if (ivjJScrollPaneEinkommen == null) {
            ivjJScrollPaneEinkommen = new javax.swing.JScrollPane();
            ivjJScrollPaneEinkommen.setName("JScrollPaneEinkommen");
            ivjJScrollPaneEinkommen.setViewportView(getPanelListPanelEinkommenListe());
        }
        return ivjJScrollPaneEinkommen;
    }

    private javax.swing.JScrollPane getJScrollPaneVersorgungsausfallListe() {
        if (ivjJScrollPaneVersorgungsausfallListe == null) {
            ivjJScrollPaneVersorgungsausfallListe = new javax.swing.JScrollPane();
            ivjJScrollPaneVersorgungsausfallListe.setName("JScrollPaneVersorgungsausfallListe");
            ivjJScrollPaneVersorgungsausfallListe.setViewportView(getPanelListPanelVersorgungsausfallListe());
        }
        return ivjJScrollPaneVersorgungsausfallListe;
    }

    /**
     * Builds the four tabs at fixed indices: 0 periods, 1 income, 2 supply loss, 3 graphic.
     * getHelpId, the select...Tab methods and addPrintableToReportPrinter all rely on this order.
     */
    private javax.swing.JTabbedPane getJTabbedPane1() {
        if (ivjJTabbedPane1 == null) {
            ivjJTabbedPane1 = new javax.swing.JTabbedPane();
            ivjJTabbedPane1.setName("JTabbedPane1");
            ivjJTabbedPane1.insertTab(DialogMessages.getString("Perioden"), null, getVersorgungsdauerPage(), null, 0);
            ivjJTabbedPane1.insertTab(DialogMessages.getString(DAMAGES_INCOME_PHASES), null,
                getPageEinkommenErwerb(), null, 1);
            // Only the income tab gets a tooltip.
            ivjJTabbedPane1.setToolTipTextAt(1,
                TooltipsMessages.getString("tod.versorgungausgeldleistung.einkommen"));
            ivjJTabbedPane1.insertTab(DialogMessages.getString(VERSORGUNGSAUSFALL_STR), null,
                getPageVersorgungsausfallErwerb(), null, 2);
            ivjJTabbedPane1.insertTab(DialogMessages.getString("damages.income.graphic"), null,
                getVersorgungFreeChartGraphicPage(), null, 3);
            // On every tab change the listener refreshes the help id, tells the money-supply panel
            // whether the graphic tab is showing, moves the chart, updates the citation path and
            // updates the wizard visibility.
            ivjJTabbedPane1.addChangeListener(e -> {
                final JFrame rootFrame = getRootFrame();
                if (rootFrame instanceof DocumentWindow) {
                    DocumentWindow dw = (DocumentWindow) rootFrame;
                    dw.updateHelpId();
                }
                Component c = getJTabbedPane1().getSelectedComponent();
                geldLeistungDeathPanel.handleGraphicPageSelected(c == getVersorgungFreeChartGraphicPage());
                reparentTheChart(c);
                updateCitation();
                geldLeistungDeathPanel.updateAuserwerbWizardVisibility();
            });
        }
        return ivjJTabbedPane1;
    }

    /**
     * Moves the shared chart panel to the page that has just been selected.
     */
    private void reparentTheChart(Component selectedComp) {
        // Each branch first detaches the chart panel from its container, because a Swing component
        // can sit in only one container. It then hands the shared handler to the selected tab's
        // owner, none for the graphic tab, and nulls the other owners before toggling their split
        // panes.
        if (selectedComp == getVersorgungFreeChartGraphicPage()) {
            java.awt.Container parent = versorgungsschadenChartHandler.getChartPanel().getParent();
            if (parent != null) {
                parent.remove(versorgungsschadenChartHandler.getChartPanel());
            }
            einkommenChartHandler = null;
            toggleChart(einkommenSplitPane, einkommenChartHandler);
            ausfallChartHandler = null;
            toggleChart(ausfallSplitPane, ausfallChartHandler);
            getVersorgungsdauerPanel().setChartHandler(null);
            getVersorgungsdauerPanel().toggleChart(showGraphics);
            // On the graphic tab the chart fills the page whatever showGraphics says.
            ivjVersorgungFreeChartGraphicPage.add(versorgungsschadenChartHandler.getChartPanel(), BorderLayout.CENTER);
        } else if (selectedComp == getPageEinkommenErwerb()) {
            java.awt.Container parent = versorgungsschadenChartHandler.getChartPanel().getParent();
            if (parent != null) {
                parent.remove(versorgungsschadenChartHandler.getChartPanel());
            }
            // In the split-pane tabs the chart is only visible while showGraphics is true;
            // otherwise it stays detached from every container.
            einkommenChartHandler = versorgungsschadenChartHandler;
            toggleChart(einkommenSplitPane, einkommenChartHandler);
            ausfallChartHandler = null;
            toggleChart(ausfallSplitPane, ausfallChartHandler);
            getVersorgungsdauerPanel().setChartHandler(null);
            getVersorgungsdauerPanel().toggleChart(showGraphics);
        } else if (selectedComp == getPageVersorgungsausfallErwerb()) {
            java.awt.Container parent = versorgungsschadenChartHandler.getChartPanel().getParent();
            if (parent != null) {
                parent.remove(versorgungsschadenChartHandler.getChartPanel());
            }
            ausfallChartHandler = versorgungsschadenChartHandler;
            toggleChart(ausfallSplitPane, ausfallChartHandler);
            einkommenChartHandler = null;
            toggleChart(einkommenSplitPane, einkommenChartHandler);
            getVersorgungsdauerPanel().setChartHandler(null);
            getVersorgungsdauerPanel().toggleChart(showGraphics);
        } else if (selectedComp == getVersorgungsdauerPage()) {
            java.awt.Container parent = versorgungsschadenChartHandler.getChartPanel().getParent();
            if (parent != null) {
                parent.remove(versorgungsschadenChartHandler.getChartPanel());
            }
            ausfallChartHandler = null;
            toggleChart(ausfallSplitPane, ausfallChartHandler);
            einkommenChartHandler = null;
            toggleChart(einkommenSplitPane, einkommenChartHandler);
            getVersorgungsdauerPanel().setChartHandler(versorgungsschadenChartHandler);
            getVersorgungsdauerPanel().toggleChart(showGraphics);
        }
    }

    /**
     * Builds the income tab as the income list over an optional chart; the pension panel is docked
     * at SOUTH later by rentenMethodeChanged.
     */
    private javax.swing.JPanel getPageEinkommenErwerb() {
        if (ivjPageEinkommenErwerb == null) {
            ivjPageEinkommenErwerb = new javax.swing.JPanel();
            ivjPageEinkommenErwerb.setName("PageEinkommenErwerb");
            ivjPageEinkommenErwerb.setLayout(new java.awt.BorderLayout());
            einkommenSplitPane = new javax.swing.JSplitPane(javax.swing.JSplitPane.VERTICAL_SPLIT, getJScrollPaneEinkommen(), showGraphics ? einkommenChartHandler.getChartPanel() : null);
            einkommenSplitPane.setBorder(null);
            einkommenSplitPane.setOneTouchExpandable(showGraphics);
            // Read here, before any toggle can set a divider to 0, and then used for both split
            // panes.
            defaultDividerSize = einkommenSplitPane.getDividerSize();
            ivjPageEinkommenErwerb.add(einkommenSplitPane, BorderLayout.CENTER);
        }
        return ivjPageEinkommenErwerb;
    }

    private javax.swing.JPanel getPageVersorgungsausfallErwerb() {
        if (ivjPageVersorgungsausfallErwerb == null) {
            ivjPageVersorgungsausfallErwerb = new javax.swing.JPanel();
            ivjPageVersorgungsausfallErwerb.setName("PageVersorgungsausfallErwerb");
            ivjPageVersorgungsausfallErwerb.setLayout(new java.awt.BorderLayout());
            ivjPageVersorgungsausfallErwerb.add(getJPanelVersorgungsausfall(), "Center");
        }
        return ivjPageVersorgungsausfallErwerb;
    }

    private IncomePeriodsListPanel getPanelListPanelEinkommenListe() {
        if (ivjPanelListPanelEinkommenListe == null) {
            ivjPanelListPanelEinkommenListe = new IncomePeriodsListPanel();
            ivjPanelListPanelEinkommenListe.setName("PanelListPanelEinkommenListe");
        }
        return ivjPanelListPanelEinkommenListe;
    }

    private VersorgungsausfallPeriodsListPanel getPanelListPanelVersorgungsausfallListe() {
        if (ivjPanelListPanelVersorgungsausfallListe == null) {
            ivjPanelListPanelVersorgungsausfallListe = new VersorgungsausfallPeriodsListPanel();
            ivjPanelListPanelVersorgungsausfallListe.setName("PanelListPanelVersorgungsausfallListe");
        }
        return ivjPanelListPanelVersorgungsausfallListe;
    }

    /**
     * Lays out the two method buttons side by side, each with a 10-pixel left inset. Only the
     * second takes the spare width (weightx 1.0), which keeps both at the left.
     */
    private RadioPanel getrentenmethode() {
        if (ivjrentenmethode == null) {
            ivjrentenmethode = new RadioPanel();
            ivjrentenmethode.setName("rentenmethode");
            ivjrentenmethode.setLayout(new java.awt.GridBagLayout());
            java.awt.GridBagConstraints constraintsJRadioButtonOhneRentenschaden = new java.awt.GridBagConstraints();
            constraintsJRadioButtonOhneRentenschaden.gridx = 1;
            constraintsJRadioButtonOhneRentenschaden.gridy = 1;
            constraintsJRadioButtonOhneRentenschaden.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJRadioButtonOhneRentenschaden.insets = new java.awt.Insets(0, 10, 0, 0);
            ivjrentenmethode.add(getJRadioButtonOhneRentenschaden(), constraintsJRadioButtonOhneRentenschaden);
            java.awt.GridBagConstraints constraintsJRadioButtonRentenkuerzung = new java.awt.GridBagConstraints();
            constraintsJRadioButtonRentenkuerzung.gridx = 2;
            constraintsJRadioButtonRentenkuerzung.gridy = 1;
            constraintsJRadioButtonRentenkuerzung.anchor = java.awt.GridBagConstraints.WEST;
            constraintsJRadioButtonRentenkuerzung.weightx = 1.0;
            constraintsJRadioButtonRentenkuerzung.insets = new java.awt.Insets(0, 10, 0, 0);
            ivjrentenmethode.add(getJRadioButtonRentenkuerzung(), constraintsJRadioButtonRentenkuerzung);
        }
        return ivjrentenmethode;
    }

    private javax.swing.JPanel getVersorgungsdauerPage() {
        if (ivjVersorgungsdauerPage == null) {
            ivjVersorgungsdauerPage = new javax.swing.JPanel();
            ivjVersorgungsdauerPage.setName("VersorgungsdauerPage");
            ivjVersorgungsdauerPage.setLayout(new java.awt.BorderLayout());
            ivjVersorgungsdauerPage.add(getVersorgungsdauerPanel(), "Center");
        }
        return ivjVersorgungsdauerPage;
    }

    private ifactory.leonardo.gui.masks.input.death.DeathVersorgungsdauerPanel getVersorgungsdauerPanel() {
        if (ivjVersorgungsdauerPanel == null) {
            ivjVersorgungsdauerPanel = new DeathVersorgungsdauerPanel(2);
            ivjVersorgungsdauerPanel.setName("VersorgungsdauerPanel");
        }
        return ivjVersorgungsdauerPanel;
    }

    /**
     * Builds the fixed layout: method buttons and wizard button in a left-aligned row on top, and
     * the tab pane in the centre. It then creates the timeline listener and sets the context help
     * ids.
     */
    private void initialize() {
        setName("GeldleistungErwerbPanel");
        setLayout(new java.awt.BorderLayout());
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0, 0));
        panel.add(getrentenmethode());
        panel.add(Box.createHorizontalStrut(10));
        panel.add(getAuserwerbWizardButton());
        add(panel, BorderLayout.NORTH);
        add(getJTabbedPane1(), "Center");
        // updateFromPrefs registers this listener on both timelines. It restarts the redraw timer
        // and, only for changes of the raw income timeline, updates the money-supply panel's
        // wizard icon with false.
        timelineChangeListener = new ifactory.leonardo.event.TimelineChangeListener() {
            @Override
            public void timelineChanged(ifactory.leonardo.event.TimelineChangeEvent e) {
                if (geldLeistungDeathPanel.isShowingFlag()) {
                    return; // ignore changes while the panel is being shown
                }
                updateFreeChart();
                if (isRawDamageEvent(e.getSource())) {
                    geldLeistungDeathPanel.updateAusErwerbWizardIcon(false);
                }
            }

            // Matches by timeline name, so any PeriodalTimeline named "rawdamageincome" counts as
            // the raw income timeline.
            private boolean isRawDamageEvent(Object source) {
                return source instanceof PeriodalTimeline
                    && ((PeriodalTimeline) source).getName().equals("rawdamageincome");
            }
        };
        CSH.setHelpIDString(getVersorgungsdauerPanel(), "Tod_Eingaben_Schaden_Auserwerb_Perioden");
        CSH.setHelpIDString(getPanelListPanelEinkommenListe(), "Tod_Eingaben_Schaden_Auserwerb_Einkommen");
        CSH.setHelpIDString(getPanelListPanelVersorgungsausfallListe(), "Tod_Eingaben_Schaden_Auserwerb_Verausfall_Bestimmung");
        CSH.setHelpIDString(getVersorgungFreeChartGraphicPage(), "Tod_Eingaben_Schaden_Auserwerb_Grafik");
        CSH.setHelpIDString(getrentenmethode(), "Tod_Eingaben_Schaden_Auserwerb_Methoden_Einleitung");
        CSH.setHelpIDString(getJRadioButtonOhneRentenschaden(), "Tod_Eingaben_Schaden_Auserwerb_Methoden_manuell");
        CSH.setHelpIDString(getJRadioButtonRentenkuerzung(), "Tod_Eingaben_Schaden_Auserwerb_Methoden_pauschal");
    }

    /**
     * Follows tab indices 0 to 2; the graphic tab at 3 and an empty selection (-1) both get the
     * last id.
     */
    @Override
    public String getHelpId() {
        int index = getJTabbedPane1().getSelectedIndex();
        if (index == 0) {
            return "Tod_Eingaben_Schaden_Auserwerb_Perioden";
        }
        if (index == 1) {
            return "Tod_Eingaben_Schaden_Auserwerb_Einkommen";
        }
        if (index == 2) {
            return "Tod_Eingaben_Schaden_Auserwerb_Verausfall_Bestimmung";
        }
        return "Update06_12";
    }


    /**
     * Builds header, columns and model of the income list. fromdate, todate, startvalue and
     * comment are added in the order of the two date columns, the button column and the comment
     * column.
     */
    public void initializeModelEinkommen() {
        PanelListHierarchicalColumnModel cm = new PanelListHierarchicalColumnModel();
        cm.setColumnMargin(0);
        PanelListHeader fHeader1 = new PanelListHeader(cm, getPanelListPanelEinkommenListe());
        // The "from" column accepts the symbol DE but not EAID, and the "to" column accepts EAID
        // but not DE; the remaining symbols are the same on both.
        DateColumn lDateColumn = new DateColumn(DialogMessages.getString("damage.income.from"), 116, 0, fManager,
            8);
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("DE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lDateColumn.addSymbol("AHV");
        fHeader1.getColumnModel().addColumn(lDateColumn);
        lDateColumn = new DateColumn(DialogMessages.getString("damage.income.to"), 116, -1, fManager,
            8);
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        lDateColumn.addSymbol("AHV");
        lDateColumn.addSymbol("EAID");
        fHeader1.getColumnModel().addColumn(lDateColumn);
        einkommenjahrButtonColumn = new PropagativeIntegerButtonColumn(DialogMessages.getString("html.damage.einkommenjahr"),
            130, true,
            MANDATORY);
        einkommenjahrButtonColumn.setToolTipText(TooltipsMessages
            .getString("einkommenjahrButtonColumn"));
        fHeader1.getColumnModel().addColumn(einkommenjahrButtonColumn);
        fHeader1.getColumnModel().addColumn(
            new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
        fModel1 = new PeriodsListModel(fHeader1.getColumnModel());
        fModel1.setMainTimeline(fRawIncomeTimeline);
        fModel1.addAttributeName("fromdate");
        fModel1.addAttributeName("todate");
        fModel1.addAttributeName("startvalue");
        fModel1.addAttributeName("comment");
        // The button column needs the model, which can only be built from the finished column
        // model, so this back-link is set afterwards.
        einkommenjahrButtonColumn.setPeriodsListModel(fModel1);
        getPanelListPanelEinkommenListe().setSelectionModel(new PanelListSelectionModel());
        getPanelListPanelEinkommenListe().setModel(fModel1);
        // The header becomes the scroll pane's column header, where printPageEinkommenErwerb and
        // treePrintEinkommen read it back.
        getJScrollPaneEinkommen().setColumnHeaderView(fHeader1);
    }

    /**
     * Builds the five fixed columns of the supply-loss list, the ones handlePersonsColumns keeps.
     * Their attributes fromdate, todate, rawstartvalue, percentstartvalue and startvalue are added
     * in the same order, and person and comment columns follow later.
     */
    public void initializeModelVersorgungsausfall() {
        PanelListHierarchicalColumnModel cm = new PanelListHierarchicalColumnModel();
        cm.setColumnMargin(0);
        // fHeader2 is replaced on every call, and handlePersonsColumns works on whichever header
        // is current.
        fHeader2 = new PanelListHeader(cm, getPanelListPanelVersorgungsausfallListe());
        DateFieldColumn lDateColumn = new DateFieldColumn(DialogMessages.getString("damage.income.from"), 116, 0, true, fManager);
        fHeader2.getColumnModel().addColumn(lDateColumn);
        lDateColumn = new DateFieldColumn(DialogMessages.getString("damage.income.to"), 116, -1, true, fManager);
        fHeader2.getColumnModel().addColumn(lDateColumn);
        versorgungsausfallEinkommenjahr = new IntegerColumn(DialogMessages.getString("damage.einkommenjahr"), 91, 0);
        fHeader2.getColumnModel().addColumn(versorgungsausfallEinkommenjahr);
        // Quota values are bounded to the range 0 to 100.
        int[] minMaxArray = new int[2];
        minMaxArray[0] = 0;
        minMaxArray[1] = 100;
        // Created as FloatButtonColumnVA; updateFromPrefs links it to fModel2 after this method
        // has created that model.
        versorgungsquoteInProzColumn = new FloatButtonColumnVA(DialogMessages.getString("html.damage.quoteproz"),
            67, minMaxArray, 1, ERWERB_CALC);
        versorgungsquoteInProzColumn.setToolTipText(TooltipsMessages
            .getString("tod.versorgungausgeldleistung.versorgungsquoteinprozent"));
        fHeader2.getColumnModel().addColumn(versorgungsquoteInProzColumn);
        versorgungsausfalljahrColumn = new IntegerColumn(DialogMessages.getString("damage.ausfalljahr"), 67, 0);
        fHeader2.getColumnModel().addColumn(versorgungsausfalljahrColumn);
        fModel2 = new PeriodsListModel(fHeader2.getColumnModel());
        fModel2.setMainTimeline(fIncomeTimeline);
        fModel2.addAttributeName("fromdate");
        fModel2.addAttributeName("todate");
        fModel2.addAttributeName("rawstartvalue");
        fModel2.addAttributeName("percentstartvalue");
        fModel2.addAttributeName("startvalue");
        getPanelListPanelVersorgungsausfallListe().setSelectionModel(new PanelListSelectionModel());
        getPanelListPanelVersorgungsausfallListe().setModel(fModel2);
        getJScrollPaneVersorgungsausfallListe().setColumnHeaderView(fHeader2);
    }

    /**
     * Reacts only to the object named "rentenmethode"; other changes are ignored here.
     */
    @Override
    public void objectChanged(NamedObject object) {
        if (object.getName().equals("rentenmethode")) {
            rentenMethodeChanged((Integer) object.getValue());
        }
    }

    /**
     * Docks or removes the two pension sub-panels when the value differs from the one last
     * applied; a repeated value does nothing.
     */
    public void rentenMethodeChanged(Integer newValue) {
        if (newValue.intValue() != fRentenMethod) {
            // Values other than 0 and 1 move no panel but are still stored in fRentenMethod.
            switch (newValue.intValue()) {
            case KEIN_SCHADEN:
                getPageEinkommenErwerb().remove(fRentenschaden);
                getJPanelVersorgungsausfall().remove(fRentenversorgerschaden);
                break;
            case RENTEN_SCHADEN:
                getPageEinkommenErwerb().add(fRentenschaden, BorderLayout.SOUTH);
                getJPanelVersorgungsausfall().add(fRentenversorgerschaden, BorderLayout.SOUTH);
                break;
            }
            // validate and repaint are needed because components were added or removed at runtime.
            this.validate();
            this.repaint();
            fRentenMethod = newValue.intValue();
            getVersorgungsdauerPanel().updateGrafik();
        }
    }

    /**
     * Wires the panel to fManager in a set order. Timelines and field names come before the
     * periods panel gets the manager, and the sub-panels come before the models and the first
     * rentenMethodeChanged. Both models exist before the quota column is linked to fModel2.
     */
    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();
        fRawIncomeTimeline = (PeriodalTimeline) fManager.findObject("rawdamageincome");
        fIncomeTimeline = (PeriodalTimeline) fManager.findObject("damageincome");
        // The periods panel is pointed at the fields with the "ea" suffix, and the chart handler
        // uses the same end-age field.
        getVersorgungsdauerPanel().setEndageField("endageea");
        getVersorgungsdauerPanel().setCheckboxField("checkboxea");
        getVersorgungsdauerPanel().setVonField("startDateea");
        versorgungsschadenChartHandler.setEndageStr("endageea");
        ((PersonalTimeline) fIncomeTimeline).setDisableRecreatePeriods(true);
        getVersorgungsdauerPanel().setManager(fManager);
        ((PersonalTimeline) fIncomeTimeline).setDisableRecreatePeriods(false);
        getJTabbedPane1().addChangeListener(fController);
        // Each time the supply-loss tab is selected, its columns are rebuilt two event-queue turns
        // later, after the tab change has been handled. The changed flag is re-applied one turn
        // after that.
        getJTabbedPane1().addChangeListener(e -> {
            if (getJTabbedPane1().getSelectedComponent() == ivjPageVersorgungsausfallErwerb) {
                SwingUtilities.invokeLater(() -> SwingUtilities.invokeLater(() -> {
                    boolean changed = fManager.getParent().isChanged();
                    handlePersonsColumns();
                    SwingUtilities.invokeLater(() -> fManager.getParent().setChangedWithoutTs(changed));
                    fRentenversorgerschaden.aboutToBeShown();
                }));
            }
        });
        fController.hiliteSelectedTab(getJTabbedPane1());
        fController.connectItemToModel(getrentenmethode());
        fRentenschaden = new RentenSchadenDeathPanel();
        fRentenschaden.setManager(fManager);
        fRentenversorgerschaden = new RentenVersorgerSchadenDeathPanel();
        fRentenversorgerschaden.setTimeline(fIncomeTimeline);
        fRentenversorgerschaden.setManager(fManager);
        versorgungsschadenChartHandler.setManager(fManager);
        initializeModelEinkommen();
        initializeModelVersorgungsausfall();
        ((FloatButtonColumnVA) versorgungsquoteInProzColumn).setPeriodsListModel(fModel2);
        // Applies the stored method once; because fRentenMethod starts at KEIN_SCHADEN, only a
        // stored 1 adds panels here.
        NamedObject obj = fManager.findObject("rentenmethode");
        rentenMethodeChanged((Integer) obj.getValue());
        CSH.setHelpIDString(fRentenschaden, "Tod_Eingaben_Schaden_Auserwerb_Methoden_Einleitung");
        CSH.setHelpIDString(fRentenversorgerschaden, "Tod_Eingaben_Schaden_Auserwerb_Methoden_Versausfall");
        try {
            // Removing before adding keeps a single registration per timeline if this method runs
            // again; a missing timeline is reported as an internal error.
            PeriodalTimeline rawval = (PeriodalTimeline) fManager.findObject("rawdamageincome");
            rawval.removeTimelineChangeListener(timelineChangeListener);
            rawval.addTimelineChangeListener(timelineChangeListener);
            PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
            val.removeTimelineChangeListener(timelineChangeListener);
            val.addTimelineChangeListener(timelineChangeListener);
        } catch (ObjectNotDeclaredError e) {
            LeoAlert.verboseInternalError(getRootFrame(), e);
        }
    }

    /**
     * Delegates to the non-silent variant.
     */
    @Override
    public boolean validateInputs() {
        return validateInputs(false);
    }

    @Override
    public boolean validateInputs(boolean silent) {
        return true; // no inputs
    }

    /**
     * Refreshes the headers of the columns held in fields, so both list models must already have
     * been built by updateFromPrefs; person and comment columns are not refreshed here.
     */
    @Override
    public void updateComponentsFont(boolean bigFont) {
        versorgungsausfallEinkommenjahr.refreshHeaderRenderer();
        versorgungsquoteInProzColumn.refreshHeaderRenderer();
        versorgungsausfalljahrColumn.refreshHeaderRenderer();
        einkommenjahrButtonColumn.refreshHeaderRenderer();
        getVersorgungsdauerPanel().updateComponentsFont(bigFont);
    }

    /**
     * Switches charts on or off everywhere. Only the split pane whose owner holds the shared
     * handler receives the chart; the other keeps an empty lower half.
     */
    public void toggleChart(boolean showGraphics) {
        this.showGraphics = showGraphics;
        getVersorgungsdauerPanel().toggleChart(showGraphics);

        toggleChart(einkommenSplitPane, einkommenChartHandler);
        toggleChart(ausfallSplitPane, ausfallChartHandler);
    }

    /**
     * Shows or hides the chart of the given handler in the lower half of the split pane.
     */
    private void toggleChart(javax.swing.JSplitPane splitPane, VersorgungsschadenChartHandler chartHandler) {
        // With showGraphics on but a null handler, the divider still appears and the lower half
        // stays empty.
        splitPane.setRightComponent(showGraphics && chartHandler != null ? chartHandler.getChartPanel() : null);
        splitPane.setOneTouchExpandable(showGraphics);
        if (showGraphics) {
            splitPane.setDividerSize(defaultDividerSize);
            // A last divider position is reused only when it is above 0 and below 85% of the pane
            // height. With height 600, 400 is kept, while 550 (over 510) or 0 falls back to about
            // half.
            int loc = splitPane.getLastDividerLocation();
            if (loc > 0 && loc < 0.85 * splitPane.getHeight()) {
                splitPane.setDividerLocation(loc);
            } else {
                splitPane.setDividerLocation(DIVIDER_PERC);
            }

        } else {
            // Hiding moves the divider to the bottom and makes it zero-width, so the list fills
            // the whole pane.
            splitPane.setDividerLocation(1.0);
            splitPane.setDividerSize(0);
        }
    }

    /**
     * Re-sends the graphic-tab state without waiting for a tab change.
     */
    public void handleGraphicsButtonVisibility() {
        Component c = getJTabbedPane1().getSelectedComponent();
        geldLeistungDeathPanel.handleGraphicPageSelected(c == getVersorgungFreeChartGraphicPage());
    }

    /**
     * Queues the tab given by index, in tab-pane order 0 to 3, on the shared ReportPrinter; other
     * indices and a missing owner frame queue nothing.
     */
    public void addPrintableToReportPrinter(ReportPrinter reportPrinter, int index, String returnMask) {
        JFrame frame = DEPrintChooser.getTheOwnerFrame();
        if (frame != null) {
            // hiddenComps is created here so that, when queuing fails, comment components the
            // tree-print method has already hidden are shown again.
            ArrayList<Component> hiddenComps = new ArrayList<>();
            try {
                if (index == 0) {
                    treePrintPeriods(frame, returnMask, reportPrinter, hiddenComps);
                } else if (index == 1) {
                    treePrintEinkommen(frame, returnMask, reportPrinter, hiddenComps);
                } else if (index == 2) {
                    treePrintVersorgungsausfall(frame, returnMask, reportPrinter, hiddenComps);
                } else if (index == 3) {
                    treePrintChart(frame, returnMask, reportPrinter);
                }
            } catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
                for (Component comp : hiddenComps) {
                    comp.setVisible(true);
                }
            }
        }

    }

    /**
     * Queues the supply-loss tab without printing it. Columns are rebuilt first, then comments and
     * the formula button are hidden; they stay hidden until the queued handler's printer listener
     * restores them. No chart is included.
     */
    private void treePrintVersorgungsausfall(JFrame frame, String returnMask, ReportPrinter reportPrinter,
        ArrayList<Component> hiddenComps) throws ReportPrinterException {
        handlePersonsColumns();
        ArrayList<Component> compsVec = new ArrayList<>();
        Integer savedCommentWidth = HideCommentsUtils.shrinkCommentColumn(fHeader2.getColumnModel());
        HideCommentsUtils.hideCommentsInHeader(fHeader2, hiddenComps);
        compsVec.add(fHeader2);
        HideCommentsUtils.hideComments(ivjPanelListPanelVersorgungsausfallListe, hiddenComps);
        compsVec.add(ivjPanelListPanelVersorgungsausfallListe);
        if (getJRadioButtonRentenkuerzung().isSelected()) {
            compsVec.add(fRentenversorgerschaden);
            fRentenversorgerschaden.hideFormelButtonAndAdjustLabelsForPrint();
        }
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
        String lName = val.getBezeichnung();
        String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY) + " -  " + lName + " - "
            + DialogMessages.getString(VERSORGUNGSAUSFALL_STR);
        ReportPrinter printer = createReportPrinterJob(null);
        PrintReport report = new PrintReport(printer);
        PrinterObjectContainer header = printHeader(report);
        PrinterObjectContainer footer = printFooter(report);
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) {
            compsToPrint[i] = compsVec.get(i);
        }
        PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame,
            printer, INPUT_DAMAGES_MONEY_SUPPLY, returnMask);
        ph.setVerticalGap(0);
        ph.setWindowWidth(800);
        // The listener checks the button again when it fires, so the formula button is only
        // restored if the button is still selected at that moment.
        ph.addPrinterListener(() -> {
            if (getJRadioButtonRentenkuerzung().isSelected()) {
                fRentenversorgerschaden.showFormelButtonAndRestoreLabels();
            }
            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
            if (savedCommentWidth != null) {
                fHeader2.getColumnModel().setColumnWidth(fHeader2.getColumnModel().getColumnCount() - 1, savedCommentWidth);
            }
        });
        reportPrinter.addPrintHandler(ph);
    }

    /**
     * Queues the chart. The selected tab is remembered and the chart is moved to the graphic tab
     * and redrawn at once instead of through the timer; a printer listener later moves it back to
     * the remembered tab.
     */
    private void treePrintChart(JFrame frame, String returnMask, ReportPrinter reportPrinter) throws ReportPrinterException {
        ArrayList<Component> compsVec = new ArrayList<>();
        Component c = getJTabbedPane1().getSelectedComponent();
        reparentTheChart(getVersorgungFreeChartGraphicPage());
        updateTheChart();
        // Sized to its preferred size because the panel may not have been laid out while the
        // graphic tab is not showing.
        versorgungsschadenChartHandler.getChartPanel().setSize(versorgungsschadenChartHandler.getChartPanel().getPreferredSize());
        compsVec.add(versorgungsschadenChartHandler.getChartPanel());
        ReportPrinter printer = createReportPrinterJob(null);
        PrintReport report = new PrintReport(printer);
        PrinterObjectContainer header = printHeader(report);
        PrinterObjectContainer footer = printFooter(report);
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) {
            compsToPrint[i] = compsVec.get(i);
        }
        PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, frame,
            printer, INPUT_DAMAGES_MONEY_SUPPLY, returnMask);
        ph.setVerticalGap(0);
        ph.setWindowWidth(1000);
        ph.setWindowHeight(700);
        ph.addPrinterListener(() -> reparentTheChart(c));
        reportPrinter.addPrintHandler(ph);
    }

    /**
     * Queues the income tab as its scroll pane plus the pension panel if selected. Unlike the
     * direct print, no chart is added and the pension panel's button is not hidden.
     */
    private void treePrintEinkommen(JFrame frame, String returnMask, ReportPrinter reportPrinter,
        ArrayList<Component> hiddenComps) throws ReportPrinterException {
        ArrayList<Component> compsVec = new ArrayList<>();
        JScrollPane sp = getJScrollPaneEinkommen();
        JViewport vp = sp.getViewport();
        Integer savedCommentWidth = HideCommentsUtils
            .shrinkCommentColumn(((PanelListHeader) sp.getColumnHeader().getView()).getColumnModel());
        HideCommentsUtils.hideCommentsInHeader((PanelListHeader) sp.getColumnHeader().getView(), hiddenComps);
        PanelListPanel panelListPanel;
        panelListPanel = (PanelListPanel) vp.getComponent(0);
        HideCommentsUtils.hideComments(panelListPanel, hiddenComps);
        compsVec.add(sp);
        if (getJRadioButtonRentenkuerzung().isSelected()) {
            compsVec.add(fRentenschaden);
        }
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
        String lName = val.getBezeichnung();
        String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY) + " -  " + lName + " - "
            + DialogMessages.getString(DAMAGES_INCOME_PHASES);
        ReportPrinter printer = createReportPrinterJob(null);
        PrintReport report = new PrintReport(printer);
        PrinterObjectContainer header = printHeader(report);
        PrinterObjectContainer footer = printFooter(report);
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) {
            compsToPrint[i] = compsVec.get(i);
        }
        PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame,
            printer, INPUT_DAMAGES_MONEY_SUPPLY, returnMask);
        ph.setWindowWidth(900);
        ph.addPrinterListener(() -> {
            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
            // The header and its column model are looked up again when the listener runs, and the
            // width is restored at the last column index.
            if (savedCommentWidth != null) {
                ((PanelListHeader) sp.getColumnHeader().getView()).getColumnModel().setColumnWidth(
                    ((PanelListHeader) sp.getColumnHeader().getView()).getColumnModel().getColumnCount() - 1, savedCommentWidth);
            }
        });
        reportPrinter.addPrintHandler(ph);
    }

    /**
     * Queues the periods tab like printVersorgungsdauerPanel, row by row plus the person chart
     * panel, but without the chart and without setting a window size.
     */
    private void treePrintPeriods(JFrame frame, String returnMask, ReportPrinter reportPrinter, ArrayList<Component> hiddenComps)
        throws ReportPrinterException {
        ArrayList<Component> compsVec = new ArrayList<>();
        JScrollPane sp = ivjVersorgungsdauerPanel.getJScrollPanePersonenListe();
        Integer savedCommentWidth = HideCommentsUtils
            .shrinkCommentColumn(ivjVersorgungsdauerPanel.getTableHeader().getColumnModel());
        HideCommentsUtils.hideCommentsInHeader(ivjVersorgungsdauerPanel.getTableHeader(), hiddenComps);
        compsVec.add(ivjVersorgungsdauerPanel.getTableHeader());
        JViewport vp = sp.getViewport();
        PanelListPanel panelListPanel;
        panelListPanel = (PanelListPanel) vp.getComponent(0);
        HideCommentsUtils.hideComments(panelListPanel, hiddenComps);
        int rows = panelListPanel.getComponentCount();
        for (int k = 0; k < rows; k++) {
            compsVec.add(panelListPanel.getComponent(k));
        }
        compsVec.add(ivjVersorgungsdauerPanel.getPanelListPanelPersonenChart());
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
        String lName = val.getBezeichnung();
        String title = MaskNames.getString(INPUT_DAMAGES_MONEY_SUPPLY) + " -  " + lName + " - " + DialogMessages.getString(PERIODEN);
        ReportPrinter printer = createReportPrinterJob(null);
        PrintReport report = new PrintReport(printer);
        PrinterObjectContainer header = printHeader(report);
        PrinterObjectContainer footer = printFooter(report);
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) {
            compsToPrint[i] = compsVec.get(i);
        }
        PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame,
            printer, INPUT_DAMAGES_MONEY_SUPPLY, returnMask);
        ph.addPrinterListener(() -> {
            for (Component comp : hiddenComps) {
                comp.setVisible(true);
            }
            if (savedCommentWidth != null) {
                ivjVersorgungsdauerPanel
                    .getTableHeader()
                    .getColumnModel()
                    .setColumnWidth(
                        ivjVersorgungsdauerPanel.getTableHeader().getColumnModel().getColumnCount() - 1,
                        savedCommentWidth);
            }
        });
        reportPrinter.addPrintHandler(ph);
    }

    /**
     * Joins the title of the selected tab in the tabbed pane two levels up with this tab pane's
     * title by a dot, so "A" and "B" give "A.B". The grandparent must be a JTabbedPane or the cast
     * fails.
     */
    public void updateCitation() {
        JTabbedPane parentTabbedPane = (JTabbedPane) getParent().getParent();
        String parentTabTitle = parentTabbedPane.getTitleAt(parentTabbedPane.getSelectedIndex());
        String tabTitle = getJTabbedPane1().getTitleAt(getJTabbedPane1().getSelectedIndex());
        if (getRootFrame() instanceof DocumentWindow) {
            DocumentWindow dw = (DocumentWindow) getRootFrame();
            dw.updateCitationPath(parentTabTitle + "." + tabTitle);
        }
    }

    public boolean isEinkommenTabSelected() {
        return getJTabbedPane1().getSelectedComponent() != null && getJTabbedPane1().getSelectedComponent() == getPageEinkommenErwerb();
    }

    /**
     * Returns the button that opens the AusErwerb wizard, creating it on first use.
     *
     * @return JButton
     */
    public javax.swing.JButton getAuserwerbWizardButton() {
        if (ausErwerbWizardButton == null) {
            ausErwerbWizardButton = new javax.swing.JButton();
            ausErwerbWizardButton.setName("erwerbsausfallWizardButton");
            ausErwerbWizardButton.setLocation(new Point(8, 4));
            ausErwerbWizardButton.setHorizontalTextPosition(javax.swing.SwingConstants.LEFT);
            ausErwerbWizardButton.setText(LeonardoMessages.getString("inputRechner"));
            ausErwerbWizardButton.setToolTipText(TooltipsMessages.getString("ausErwerbWizardButton"));
            // Each click builds a new wizard on this panel's frame and fManager.
            ausErwerbWizardButton.addActionListener(e -> {
                AusErwerbWizard ausErwerbWizard = new AusErwerbWizard(getRootFrame(), fManager, true, geldLeistungDeathPanel);
                ausErwerbWizard.setVisible(true);
            });
        }
        return ausErwerbWizardButton;
    }

    /**
     * Selects the tab "Versorgungsausfall".
     */
    public void selectVersorgungsausfallTab() {
        getJTabbedPane1().setSelectedIndex(2);
    }

    /**
     * Selects the tab "Einkommen".
     */
    public void selectEinkommenTab() {
        getJTabbedPane1().setSelectedIndex(1);
    }

    /**
     * Selects the tab "Perioden".
     */
    public void selectPeriodsTab() {
        getJTabbedPane1().setSelectedIndex(0);
    }

    /**
     * Selects the tab "Grafik".
     */
    public void selectGrafikTab() {
        getJTabbedPane1().setSelectedIndex(3);
    }

    /**
     * Clears this page's user input in order: supply comments on persons, the end ages in the
     * periods tab, comments and start values of every income period, person quotas and supply-loss
     * comments, and finally the pension damage.
     */
    public void deleteAllRows() {
        deleteEaSupplyComment();
        getVersorgungsdauerPanel().resetDauer("endageea");
        // The timeline is reached through the model's first period and then walked in full.
        TimelinePeriod firstPeriod = fModel1.getMainPeriod(0);
        int count = firstPeriod.getTimeline().getPeriodCount();
        for (int i = 0; i < count; i++) {
            TimelinePeriod period = firstPeriod.getTimeline().getPeriod(i);
            period.clearAttributesStartingWith("comment");
            period.setAttribute("startvalue", null);
        }
        deleteQuotasAndComments();
        deleteRentenschaden();
    }

    /**
     * Clears the attribute "comment-SupplyKind2" on each person returned by
     * queryVersorgtePersonen; other persons keep theirs.
     */
    private void deleteEaSupplyComment() {
        List<NamedPerson> persons = fManager.queryVersorgtePersonen();
        String commentAttr = "comment-SupplyKind2";
        for (NamedPerson person : persons) {
            person.setAttribute(commentAttr, null);
        }
    }

    /**
     * Clears comments and every person's raw congruence in each "damageincome" period, then
     * rebuilds the person columns so the list shows the cleared values.
     */
    private void deleteQuotasAndComments() {
        PersonalTimeline damageTimeline = (PersonalTimeline) fManager.findObject("damageincome");
        for (int i = 0; i < damageTimeline.getPeriodCount(); i++) {
            TimelinePeriod period = damageTimeline.getPeriod(i);
            period.clearAttributesStartingWith("comment");
            // The person list is copied before the loop so clearing entries cannot disturb the
            // collection being iterated.
            List<String> persons = new ArrayList<>(((PersonalPeriod) period).getCongruencedPersons());
            for (String person : persons) {
                ((PersonalPeriod) period).setRawPersonalCongruence(person, null);
            }
        }
        handlePersonsColumns();
    }

    private void deleteRentenschaden() {
        fRentenschaden.deleteRentenschaden();
    }
}
