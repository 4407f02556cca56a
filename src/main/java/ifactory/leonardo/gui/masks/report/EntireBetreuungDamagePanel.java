/*
 * Shows a report panel with a total table tab and a chart tab that plots the "damagebetr" timeline
 * against the "regress" insurance timeline, and prints either tab. The lazy getters build the
 * component tree once, starting from the constructor, and updateFromPrefs hands the model
 * (fManager) to the sub-panels. Each time the panel is shown, aboutToBeShown reloads the model
 * objects and refills both chart handlers. aboutToBeHidden undoes the dummy entries added on show.
 * Printing runs either directly through printActivePage or printChart, or in batch through the
 * static printBody, which switches the DocumentWindow to this mask and registers PrintHandlers
 * with a ReportPrinter that prints them later.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelineSum;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.FreeChartHandler;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.util.FontUtils;
import ifactory.util.TimelineUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.util.ArrayList;
import java.util.Calendar;

import javax.help.CSH;
import javax.print.PrintService;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

/**
 * Das Panel zum Betreuungsschadensregress
 */
public class EntireBetreuungDamagePanel extends ObjectSpacePanel implements LeoIdConstants {

    /**
     * Message key for the total tab; it is used for the tab label and for the print title of the
     * total table.
     */
    private static final String INCOME_TOTAL = "income.total";
    /**
     * Used in three roles: a TitlesMessages key for titles, the mask path passed to setCurrentMask
     * in printBody, and the print mask given to every PrintHandler.
     */
    private static final String REPORTS_BETREUUNGDAMAGE_ENTIRE = "reports.betreuungdamage.entire";
    private static final String PRINT_FAILED = "printfailed";
    /**
     * Card names for cardsPanel. The same constant must be used when a card is added and when it
     * is shown, or CardLayout.show silently does nothing.
     */
    private static final String CHART_WITH_DETAILS = "chartWithDetalis";
    private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";
    /** Drucker, der beim Drucken ohne Dialog vorausgewählt wird. */
    private static PrintService lastPrintService;

    /**
     * The total page is inserted at index 0 and the graphic page at index 1. getHelpId and the
     * index argument of addPrintableToReportPrinter both depend on this order.
     */
    private JTabbedPane ivjDamageTabbedPane;
    private JPanel ivjTotalPage;
    private EntireBetreuungTotalPanel ivjTotalPanel;
    private JPanel ivjMainpanel;
    private InvCapPanel ivjCapPanel;
    private JPanel ivjTimeSeriesFreeChartGraphicPage;
    /**
     * Created inside getTimeSeriesFreeChartGraphicPage and null until that getter has run;
     * initialize runs it through getMainpanel, so it exists once the constructor returns.
     */
    private transient FreeChartHandler chartHandler;
    private JPanel ivjStackedGraphicPage;
    /**
     * Created by getStackedChartGraphicPage, which the graphic page getter calls while filling
     * cardsPanel.
     */
    private transient StackedFreeChartHandler stackedChartHandler;
    /**
     * Holds the stacked chart as the with-details card and the plain chart as the without-details
     * card.
     */
    private JPanel cardsPanel;
    /**
     * Kept as a field because printActivePage reads its selection to decide which chart to print.
     */
    private JRadioButton showDetailsButton;
    /**
     * Read only in printActivePage(int) on the total tab. The chart path passes its own
     * disableDialogs flag instead.
     */
    private boolean printWithoutPrintDialog;


    /**
     * Builds the whole component tree. Model-dependent state is set later by updateFromPrefs and
     * aboutToBeShown.
     */
    public EntireBetreuungDamagePanel() {
        super();
        initialize();
    }

    /**
     * Does its work only when the parent's parent's parent is a ReportPrinter, that is, two
     * PrinterObject levels above parent. It always returns null; its effect is the PrintHandler
     * registered by addPrintableToReportPrinter.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID,
            int index) {
        if (parent instanceof PrinterObject) {
            PrinterObject printerObject = (PrinterObject) parent;
            PrinterObjectParent parent1 = printerObject.getParent();
            if (parent1 instanceof PrinterObject) {
                PrinterObject parent1PrinterObject = (PrinterObject) parent1;
                PrinterObjectParent parent2 = parent1PrinterObject.getParent();
                if (parent2 instanceof ReportPrinter) {
                    ReportPrinter reportPrinter = (ReportPrinter) parent2;
                    //retrieve the current DocumentWindow, so that we can set the appropriate mask and panel for printing
                    JFrame frame = IVPrintChooser.getTheOwnerFrame();
                    // The owner frame must be a DocumentWindow here; the cast is unchecked.
                    DocumentWindow documentWindow = (DocumentWindow) frame;

                    //save the return mask
                    String returnMask = documentWindow.getCurrentMask().getPath();

                    //set the current mask on the mainframe and the current panel
                    documentWindow.setCurrentMask(REPORTS_BETREUUNGDAMAGE_ENTIRE);
                    // After setCurrentMask with this report's mask, the current panel is expected
                    // to be an instance of this class, and the cast relies on that mapping.
                    EntireBetreuungDamagePanel panel = (EntireBetreuungDamagePanel) documentWindow.getCurrentPanel();
                    //store the printable in the reportPrinter
                    panel.addPrintableToReportPrinter(reportPrinter, index, returnMask);
                }
            }
        }

        return null;
    }

    /**
     * @param printWithoutPrintDialog The setPrintWithoutPrintDialog to set.
     */
    public void setPrintWithoutPrintDialog(boolean printWithoutPrintDialog) {
        // Only affects printing of the total table; the chart tab always goes through printChart
        // with dialogs enabled.
        this.printWithoutPrintDialog = printWithoutPrintDialog;
    }

    /**
     * @see ifactory.leonardo.gui.ObjectSpacePanel#aboutToBeHidden()
     */
    @Override
    public void aboutToBeHidden() {

        // Reverses the TimelineUtil.prepareDummies call made in aboutToBeShown, so the regress
        // timeline does not keep dummy entries while other masks use it.
        TimelineSum inval = (TimelineSum) fManager.findObject("regress");
        TimelineUtil.deleteDummies(inval);

        ((DocumentWindow) getRootFrame()).updateInvBetreuungVisibility(true);
    }

    /**
     * Must run on every show, because the chart handlers are cleared and refilled from the current
     * model each time.
     */
    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();

        getTotalPanel().aboutToBeShown();

        // The chart's upper date limit is the later of two dates. The first is the date at which
        // the harmed person reaches the capitalization's age. The second is the billing date, or
        // "today" when no billing date exists. For example, if that age is reached after the
        // billing date, the age date stays; if it is reached before, the billing date replaces it.
        // If the age date is null, the other date is used.
        Calendar bd = fManager.findDate("billingdate");
        NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
        NamedCapitalization lCap = (NamedCapitalization) fManager.findObject(Queries.getCapName("damagebetr"));

        Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
        if (bd != null) {
            if (maxDateCalendar == null || bd.after(maxDateCalendar)) maxDateCalendar = bd;
        } else {
            Calendar calendar = fManager.findDate("today");
            if (maxDateCalendar == null || calendar.after(maxDateCalendar)) maxDateCalendar = calendar;
        }

        // load values
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damagebetr");
        // Holds insurance benefits; dummies are prepared on it before charting and removed again
        // in aboutToBeHidden.
        TimelineSum inval = (TimelineSum) fManager.findObject("regress");

        // prepare values
        TimelineUtil.prepareDummies(inval);

        //update the Cap-Panel
        getCapPanel().update();

        // Clearing first keeps repeated showings from stacking duplicate series and markers on the
        // charts.
        chartHandler.clear();
        stackedChartHandler.clear();

        // now use the billing date in the legend
        Calendar rt = fManager.findDate("billingdate");
        // The same billing-date marker is set on both charts, so switching between the detail
        // cards shows the same legend entry.
        chartHandler.addMarker(rt, LeonardoMessages.getString("date.billing.short"));
        stackedChartHandler.addMarker(rt, LeonardoMessages.getString("date.billing.short"));

        // The damage series is drawn in red on both charts; the stacked chart uses its dedicated
        // damage method.
        chartHandler.addSerieToChart("damagebetr", null, val, ReportMessages.getString("schaden"), Color.red, false);
        stackedChartHandler.addDirectDamageSerieToChart("damagebetr", null, val, ReportMessages.getString("schaden"), Color.red, false);
        // Applied only when a limit was found; otherwise the handlers keep whatever range they
        // choose.
        if (maxDateCalendar != null) {
            chartHandler.setChartMaxDate(maxDateCalendar.getTime());
            stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
        }
        // The insurance series is drawn in blue on the plain chart. The stacked chart gets it
        // through its own method with null label and color arguments.
        chartHandler.addSerieToChart("damagebetr", null, inval, ReportMessages.getString("versicherungsleistungen"), Color.blue, true);
        stackedChartHandler.addInsuranceSeriesToChart("damagebetr", null, inval, null, null);

        // The help id depends on the selected tab, so it is refreshed after the contents change.
        if (getRootFrame() instanceof DocumentWindow) ((DocumentWindow) getRootFrame()).updateHelpId();

        // Applies the current font settings to the whole main panel subtree, including the newly
        // filled charts.
        FontUtils.updateComponentTreeUI(getMainpanel());
    }

    @Override
    public boolean canPrint() {
        JTabbedPane tp = getDamageTabbedPane();
        Component c = tp.getSelectedComponent();

        if (c == null) return false;

        return true;
    }

    /**
     * Lazily created. The end-of-capitalization caption comes from the "ende.betreuung" message,
     * and hideUtAndRt is applied once at creation.
     */
    private InvCapPanel getCapPanel() {
        if (ivjCapPanel == null) {
            ivjCapPanel = new InvCapPanel();
            ivjCapPanel.setName("CapPanel");
            ivjCapPanel.setCapEndTitle(ReportMessages.getString("ende.betreuung"));
            ivjCapPanel.hideUtAndRt();
        }
        return ivjCapPanel;
    }

    private JTabbedPane getDamageTabbedPane() {
        if (ivjDamageTabbedPane == null) {
            ivjDamageTabbedPane = new JTabbedPane();
            ivjDamageTabbedPane.setName("DamageTabbedPane");
            // The total page goes at index 0.
            ivjDamageTabbedPane.insertTab(
                ReportMessages.getString(INCOME_TOTAL),
                null,
                getTotalPage(),
                null,
                0);
            ivjDamageTabbedPane.setEnabledAt(0, true);
            // The graphic page goes at index 1; building it also creates both chart handlers.
            ivjDamageTabbedPane.insertTab(
                ReportMessages.getString("income.graphic"),
                null,
                getTimeSeriesFreeChartGraphicPage(),
                null,
                1);
            ivjDamageTabbedPane.setEnabledAt(1, true);

            // Switching tabs changes the result of getHelpId, so the window's help id is updated
            // on every change.
            ivjDamageTabbedPane.addChangeListener(e -> {
                JFrame rootFrame = getRootFrame();
                if (rootFrame instanceof DocumentWindow) {
                    ((DocumentWindow) rootFrame).updateHelpId();
                }
            });
        }
        return ivjDamageTabbedPane;
    }

    /**
     * Builds the graphic page: a radio row in the north and, in the center, a CardLayout panel
     * holding the stacked chart (details) and the plain chart (no details).
     */
    private JPanel getTimeSeriesFreeChartGraphicPage() {
        if (ivjTimeSeriesFreeChartGraphicPage == null) {
            ivjTimeSeriesFreeChartGraphicPage = new JPanel();
            ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
            ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());
            chartHandler = new FreeChartHandler(TitlesMessages.getString(REPORTS_BETREUUNGDAMAGE_ENTIRE));

            //Show/Hide Details Radio
            JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            showDetailsButton = new JRadioButton(ReportMessages.getString("showDetails"));
            // The listener reads cardsPanel when clicked, not when registered, so it may be added
            // before cardsPanel is assigned further down.
            showDetailsButton.addActionListener(e -> {
                CardLayout cl = (CardLayout) (cardsPanel.getLayout());
                cl.show(cardsPanel, CHART_WITH_DETAILS);
            });

            JRadioButton hideDetailsButton = new JRadioButton(ReportMessages.getString("hideDetails"));
            hideDetailsButton.addActionListener(e -> {
                CardLayout cl = (CardLayout) (cardsPanel.getLayout());
                cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
            });
            radioPanel.add(hideDetailsButton);
            radioPanel.add(showDetailsButton);

            // The ButtonGroup keeps exactly one of the two detail options selected.
            ButtonGroup group = new ButtonGroup();
            group.add(showDetailsButton);
            group.add(hideDetailsButton);
            hideDetailsButton.setSelected(true);

            cardsPanel = new JPanel(new CardLayout());
            cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
            // The plain chart's panel is reused here as the card, so printChart prints the same
            // component that is on screen.
            cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
            CardLayout cl = (CardLayout) (cardsPanel.getLayout());
            // Shows the chart without details first, matching the preselected radio button.
            cl.show(cardsPanel, CHART_WITHOUT_DETAILS);

            ivjTimeSeriesFreeChartGraphicPage.add(radioPanel, BorderLayout.NORTH);
            ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, BorderLayout.CENTER);
        }
        return ivjTimeSeriesFreeChartGraphicPage;
    }

    /**
     * Creates stackedChartHandler as a side effect; callers use the handler only after this getter
     * has run.
     */
    private JPanel getStackedChartGraphicPage() {
        if (ivjStackedGraphicPage == null) {
            ivjStackedGraphicPage = new JPanel();
            ivjStackedGraphicPage.setName("StackedGraphicPage");
            ivjStackedGraphicPage.setLayout(new BorderLayout());
            stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(REPORTS_BETREUUNGDAMAGE_ENTIRE), false);
            ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(), BorderLayout.CENTER);
        }
        return ivjStackedGraphicPage;
    }

    /**
     * Grid: the cap panel sits at column 0 of row 0 and the notice at column 1, right-aligned and
     * taking the spare width. The tabbed pane sits in row 1, spans both columns and takes all
     * remaining space.
     */
    private JPanel getMainpanel() {
        if (ivjMainpanel == null) {
            ivjMainpanel = new JPanel();
            ivjMainpanel.setName("Mainpanel");
            ivjMainpanel.setLayout(new GridBagLayout());

            GridBagConstraints constraintsDamageTabbedPane = new GridBagConstraints();
            constraintsDamageTabbedPane.gridx = 0;
            constraintsDamageTabbedPane.gridy = 1;
            constraintsDamageTabbedPane.gridwidth = 2;
            constraintsDamageTabbedPane.fill = GridBagConstraints.BOTH;
            constraintsDamageTabbedPane.weightx = 1.0;
            constraintsDamageTabbedPane.weighty = 1.0;
            constraintsDamageTabbedPane.insets = new java.awt.Insets(0, 4, 4, 4);
            ivjMainpanel.add(getDamageTabbedPane(), constraintsDamageTabbedPane);

            GridBagConstraints constraintsCapPanel = new GridBagConstraints();
            constraintsCapPanel.gridx = 0;
            constraintsCapPanel.gridy = 0;
            constraintsCapPanel.insets = new java.awt.Insets(0, 4, 0, 4);
            ivjMainpanel.add(getCapPanel(), constraintsCapPanel);

            GridBagConstraints constraintsNoticeReport = new GridBagConstraints();
            constraintsNoticeReport.gridx = 1;
            constraintsNoticeReport.gridy = 0;
            constraintsNoticeReport.anchor = GridBagConstraints.EAST;
            constraintsNoticeReport.weightx = 1.0;
            constraintsNoticeReport.insets = new java.awt.Insets(0, 4, 0, 4);
            ivjMainpanel.add(getNoticeReport(), constraintsNoticeReport);
        }
        return ivjMainpanel;
    }

    /**
     * genericNotice is not declared in this class, so it is a field inherited from the superclass.
     * This getter creates it on first use and names it.
     */
    private GenericNotice getNoticeReport() {
        if (genericNotice == null) {
            genericNotice = new GenericNotice();
            genericNotice.setName("NoticeReportEntireBetr");
        }
        return genericNotice;
    }

    @Override
    public GenericNotice getGenericNotice() {
        return getNoticeReport();
    }

    private JPanel getTotalPage() {
        if (ivjTotalPage == null) {
            ivjTotalPage = new JPanel();
            ivjTotalPage.setName("TotalPage");
            ivjTotalPage.setLayout(new BorderLayout());
            ivjTotalPage.add(getTotalPanel(), BorderLayout.CENTER);
        }
        return ivjTotalPage;
    }

    private EntireBetreuungTotalPanel getTotalPanel() {
        if (ivjTotalPanel == null) {
            ivjTotalPanel = new EntireBetreuungTotalPanel();
            ivjTotalPanel.setName("TotalPanel");
        }
        return ivjTotalPanel;
    }

    /**
     * Builds the layout with a title bar above the main panel and assigns help ids. The chart
     * handlers and tabs exist once this returns.
     */
    private void initialize() {
        setName("ReportsBetreuungDamagePanel");
        setLayout(new BorderLayout(4, 4));
        setSize(530, 400);
        JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
        mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(REPORTS_BETREUUNGDAMAGE_ENTIRE), 5), BorderLayout.NORTH);
        mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
        add(mainAndTitlePanel, BorderLayout.CENTER);
        // The main panel and the graphic page carry separate context help ids.
        CSH.setHelpIDString(getMainpanel(), "Update06_11");
        CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), "Inv_Ergebnisse_Zukuenftig_Regress");
    }

    /**
     * Index 0 (the total tab) maps to one help id; any other index, including -1 when no tab is
     * selected, maps to the chart help id.
     */
    @Override
    public String getHelpId() {
        int index = ivjDamageTabbedPane.getSelectedIndex();

        if (index == 0) return "Update06_11";
        return "Update06_12";
    }

    /**
     * A null pageNumber means start at page 1; otherwise printing starts one after the given
     * number, so 3 becomes 4. That number is stored as the next suggestion.
     */
    public void printActivePage(Integer pageNumber) {
        int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
        printActivePage(num);
        //store the last printed page number, so that it is suggested on the next printing.
        IVPrintChooser.setLastPrintedPageNumber(num);
    }

    /**
     * Always starts at page 1 and, unlike the Integer overload, does not store a last printed
     * page.
     */
    @Override
    public void printActivePage() {
        printActivePage(1);
    }

    /**
     * Dispatches on the selected tab. The chart tab goes to printChart; any other tab prints the
     * total panel's scroll pane.
     */
    private void printActivePage(int pageNum) {
        JTabbedPane tp = getDamageTabbedPane();
        Component c = tp.getSelectedComponent();

        if (c == null) return;

        if (c == getTimeSeriesFreeChartGraphicPage()) {
            // printChart gets a null page number, so chart printing starts at page 1 whatever
            // pageNum was passed.
            printChart(null, false, showDetailsButton.isSelected());
        } else {

            JFrame frame = getRootFrame();

            ReportPrinter printer = null;

            ArrayList<Component> compsVec = new ArrayList<>();

            JScrollPane sp = getTotalPanel().getScrollPane();
            compsVec.add(sp);

            String title =
                TitlesMessages.getString(REPORTS_BETREUUNGDAMAGE_ENTIRE) + " - " + ReportMessages.getString(INCOME_TOTAL);

            // create a report printer instance
            printer = ObjectSpacePanel.createReportPrinterJob(null);
            // The page counter is set before the header and footer are built from the report.
            printer.setCurrentPage(pageNum);
            PrintReport report = new PrintReport(printer);

            try {
                PrinterObjectContainer header = printHeader(report);
                PrinterObjectContainer footer = printFooter(report);

                // copy the list into an array for the print handler
                Component[] compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++) {
                    compsToPrint[i] = compsVec.get(i);
                }

                PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
                ph.setVerticalGap(0);
                // When set, the print mask and any remembered print service are passed so the
                // handler can print without asking the user.
                if (printWithoutPrintDialog) {
                    ph.setPrintWithoutPrintDialog(true);
                    ph.setPrintMask(REPORTS_BETREUUNGDAMAGE_ENTIRE);
                    if (lastPrintService != null) {
                        ph.setPrintService(lastPrintService);
                    }
                }
                ph.print();
            } catch (ReportPrinterException e) {
                LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
            } finally {
                // endJob runs even when building the header, footer or handler throws, so the job
                // is always closed.
                printer.endJob();
            }


        }
    }

    @Override
    public void printAllPages() {
        JOptionPane.showMessageDialog(this, "Printing all pages is not yet implemented for this Panel", "Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Connects the panel to the model: tab highlighting through fController, the model for each
     * sub-panel, and the capitalization for "damagebetr" on the cap panel.
     */
    @Override
    public void updateFromPrefs() {
        super.updateFromPrefs();

        //Damage JTabbedPane
        getDamageTabbedPane().addChangeListener(fController);
        fController.hiliteSelectedTab(getDamageTabbedPane());

        getTotalPanel().setManager(fManager);
        getNoticeReport().setModel(fManager);
        getCapPanel().setModel(fManager);

        getCapPanel().setCap((NamedCapitalization) fManager.findObject(Queries.getCapName("damagebetr")));
    }

    /**
     * Drucke den Graphen
     */
    public void printChart(Integer pageNumber, boolean disableDialogs, boolean showDetails) {
        // Same numbering as printActivePage(Integer): null gives 1, and n gives n + 1.
        int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;

        ArrayList<Component> compsVec = new ArrayList<>();

        // Prints the chart panel that matches the current detail choice: stacked when showDetails
        // is true, plain otherwise.
        if (!showDetails)
            compsVec.add(chartHandler.getChartPanel());
        else
            compsVec.add(stackedChartHandler.getChartPanel());

        ReportPrinter printer = null;

        // create a report printer instance
        printer = ObjectSpacePanel.createReportPrinterJob(null);
        printer.setCurrentPage(num);
        PrintReport report = new PrintReport(printer);

        try {
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);

            // copy the list into an array for the print handler
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }

            PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame());
            ph.setVerticalGap(0);
            // Fixed 1000 by 700 window size for the chart output, applied the same way in the
            // batch path for index 1.
            ph.setWindowWidth(1000);
            ph.setWindowHeight(700);
            if (disableDialogs) {
                ph.setPrintWithoutPrintDialog(true);
                ph.setPrintMask(REPORTS_BETREUUNGDAMAGE_ENTIRE);
                if (null != lastPrintService) {
                    ph.setPrintService(lastPrintService);
                }
            }
            ph.print();
        } catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
        } finally {
            // endJob always runs; the page number below is stored even if printing failed.
            printer.endJob();
        }
        //store the last printed page number, so that it is suggested on the next printing.
        IVPrintChooser.setLastPrintedPageNumber(num);
    }

    /**
     * Registers a PrintHandler for one tab with the batch reportPrinter instead of printing at
     * once. Index 0 is the total table and index 1 is the stacked chart; any other index, or a
     * missing owner frame, registers nothing.
     */
    private void addPrintableToReportPrinter(ReportPrinter reportPrinter, int index, final String returnMask) {

        JFrame frame = IVPrintChooser.getTheOwnerFrame();

        if (frame != null) {
            JTabbedPane tp = getDamageTabbedPane();
            // The tab selected before the switch is captured so the total branch can restore it
            // after printing.
            Component c = tp.getSelectedComponent();

            ReportPrinter printer = null;
            try {
                if (index == 0) {
                    // Selects the total tab so that it is the active tab while it is printed.
                    tp.setSelectedComponent(ivjTotalPage);

                    ArrayList<Component> compsVec = new ArrayList<>();

                    JScrollPane sp = getTotalPanel().getScrollPane();
                    compsVec.add(sp);

                    String title =
                        TitlesMessages.getString(REPORTS_BETREUUNGDAMAGE_ENTIRE) + " - " + ReportMessages.getString(INCOME_TOTAL);

                    // create a report printer instance
                    printer = ObjectSpacePanel.createReportPrinterJob(null);
                    // Unlike the direct print paths, no current page is set on this printer.
                    PrintReport report = new PrintReport(printer);
                    PrinterObjectContainer header = printHeader(report);
                    PrinterObjectContainer footer = printFooter(report);

                    Component[] compsToPrint = new Component[compsVec.size()];
                    for (int i = 0; i < compsVec.size(); i++) {
                        compsToPrint[i] = compsVec.get(i);
                    }

                    PrintHandler ph =
                        new PrintHandler(
                            compsToPrint,
                            title,
                            header,
                            footer,
                            frame,
                            printer,
                            REPORTS_BETREUUNGDAMAGE_ENTIRE,
                            returnMask);

                    // After printing, the listener reselects the tab that was active before, even
                    // if it was already the total tab.
                    ph.addPrinterListener(() -> getDamageTabbedPane().setSelectedComponent(c));

                    // The handler is only queued here; the ReportPrinter decides when it prints.
                    reportPrinter.addPrintHandler(ph);

                } else if (index == 1) {
                    ArrayList<Component> compsVec = new ArrayList<>();

                    // Batch printing of index 1 always uses the stacked (detailed) chart, whatever
                    // the radio selection is, and neither switches tabs nor restores one.
                    compsVec.add(stackedChartHandler.getChartPanel());

                    printer = ObjectSpacePanel.createReportPrinterJob(null);
                    PrintReport report = new PrintReport(printer);
                    PrinterObjectContainer header = printHeader(report);
                    PrinterObjectContainer footer = printFooter(report);

                    Component[] compsToPrint = new Component[compsVec.size()];
                    for (int i = 0; i < compsVec.size(); i++) {
                        compsToPrint[i] = compsVec.get(i);
                    }

                    PrintHandler ph =
                        new PrintHandler(
                            compsToPrint,
                            "",
                            header,
                            footer,
                            getRootFrame(),
                            printer,
                            REPORTS_BETREUUNGDAMAGE_ENTIRE,
                            returnMask);
                    ph.setVerticalGap(0);
                    ph.setWindowWidth(1000);
                    ph.setWindowHeight(700);

                    reportPrinter.addPrintHandler(ph);
                }
            } catch (ReportPrinterException e) {
                // Errors while building either handler are shown as an alert and nothing is
                // registered for that index.
                LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
            }
        }
    }
}
