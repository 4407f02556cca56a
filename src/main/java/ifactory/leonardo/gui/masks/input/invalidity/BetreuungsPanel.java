/*
 * Builds and runs an input mask with two tabs: a page where a split pane stacks a concrete table
 * above an abstract table, and a chart page. The chart page plots the "damagebetr" timeline and,
 * when a checkbox is ticked, also the "regress" insurance sums. One chart area, a card panel
 * holding a simple and a stacked chart plus the checkbox, is moved between the chart tab and a
 * slot in the abstract panel whenever the tab changes or the mask is shown. A listener on the
 * timeline redraws the charts; updateFromPrefs attaches it and disconnectFromModel removes it.
 * Printing either sends the selected page straight to a print handler, or, through printBody,
 * queues it on a shared report printer and restores the view after that job runs.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.HideCommentsUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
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
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.Calendar;

import javax.help.CSH;
import javax.print.PrintService;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingUtilities;

/**
 * Every ivj field, the chart handlers and the chart area are built lazily by their getter on first
 * call and reused after that. The constructor's call to initialize reaches all of them through
 * getMainpanel, so later methods may read these fields directly without calling the getters.
 */
public class BetreuungsPanel extends ObjectSpacePanel
{
    /**
     * Message key passed to LeoAlert.showErrorAlert whenever a print path catches a
     * ReportPrinterException.
     */
    private final static String PRINT_FAILED = "printfailed";

    /**
     * Key of this mask. It is used to look up the title and chart names, to switch the document
     * window to this panel in printBody, and as the print mask given to PrintHandler.
     */
    private final static String INPUT_DAMAGES_BETREUUNG = "input.damages.betreuung";
    
    //get IV with connected Help description--------------------------
    private final static String INV_EINGABEN_SCHADEN_BS_EINLEITUNG = "Inv_Eingaben_Schaden_BS_Einleitung";
    //end-------------------------------------------------------------

    private BetreuungAbstractPanel	ivjAbstractPanel = null;
    /**
     * Wraps the concrete panel and forms the upper side of the phases split pane.
     */
    private JPanel ivjGridCell1 = null;
    /**
     * Wraps the abstract panel and forms the lower side of the phases split pane.
     */
    private JPanel ivjGridCell2 = null;
    private JTabbedPane ivjBetreuungTabbedPane = null;
    private JPanel ivjPhasesPage = null;
    /**
     * Concrete table panel. Its inputs are the only ones validateInputs checks, and its rows are
     * cleared by the delete-all button.
     */
    private BetreuungConcretePanel ivjBetreuungConcretePanel = null;
    private JPanel ivjMainpanel = null;
    private JPanel ivjTimeSeriesFreeChartGraphicPage = null;
    /**
     * Simple chart whose panel is the CHART_WITHOUT_DETAILS card. It is created together with the
     * chart tab and is cleared and refilled on each updateFreeChart.
     */
    private transient FreeChartHandler chartHandler;
    private transient TimelineChangeListener timelineChangeListener;
    private JSplitPane splitPane;
    /**
     * Becomes false on the first paint, so paint positions the divider only once.
     */
    private boolean firstTime = true;
    /**
     * When true, table printing skips the print dialog, sets the print mask and uses the stored
     * print service if one exists. Only setPrintWithoutPrintDialog changes it.
     */
    private boolean printWithoutPrintDialog = false;

    /**
     * Divider position of the phases split pane. It is saved before the tables are printed and set
     * again after a direct print, or from the printer listener after a queued print.
     */
    private int dividerLocation;

    /**
     * Whether the abstract panel should show the chart. The graphics button flips it, and it is
     * passed to toggleChart again each time the chart area is moved.
     */
    private boolean showGraphics = false;
    private JButton graphicsButton;
    private JCheckBox insurancesCheckbox;
    private transient StackedFreeChartHandler stackedChartHandler;
    
    /**
     * Card names for cardsPanel. The strings only need to match between the add and show calls, so
     * their spelling has no other effect.
     */
    private static final String CHART_WITH_DETAILS = "chartWithDetalis";
    private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";
    /**
     * The only card panel holding both charts. It is moved between the chart tab and
     * secondChartPage and is always removed from its old parent before being added to the new one.
     */
    private JPanel cardsPanel;

    /**
     * Holds the insurance checkbox and always moves together with cardsPanel, sitting at NORTH
     * above it.
     */
    private JPanel checkboxPanel;
    private JPanel ivjStackedGraphicPage = null;

    //Static Variable for last selected Printer --------------------------------------
    private static PrintService lastPrintService;
    
    //end---------------------------------------------------------------------------

    private JPanel secondChartPage;

    private JButton deleteAllButton;

    /**
     * Builds the component tree only. The charts stay empty until aboutToBeShown or a timeline
     * change calls updateFreeChart.
     */
    public BetreuungsPanel()
    {
        initialize();
    }

    /**
    * 
    * Switches the document window to this mask and adds the printable of the
    * page <code>index</code> to the report printer of the given parent.
    * 
    */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent,
            String congruence, int era, String personID, int index) 
    {
        // The parent chain must be a render object, then a report object, then a ReportPrinter. If
        // any link has another type, nothing happens. The method always returns null; the page is
        // queued on the report printer instead of being returned as a container.
        if (parent instanceof PrinterObject)
        {
            PrinterObject renderPO = (PrinterObject)parent;
            PrinterObjectParent po = renderPO.getParent();
            if (po instanceof PrinterObject)
            {
                PrinterObject reportPO = (PrinterObject)po;
                
                PrinterObjectParent reportParent = reportPO.getParent();
                if (reportParent instanceof ReportPrinter)
                {
                    ReportPrinter reportPrinter = (ReportPrinter)reportParent;
                    // The owner frame is cast to DocumentWindow without a check, so this path
                    // needs the document window to be the owner.
                    JFrame frame = IVPrintChooser.getTheOwnerFrame();

                    DocumentWindow documentWindow = (DocumentWindow)frame;
                    
                    // The mask shown before the switch is handed down to the queued print handler
                    // as its return mask.
                    String returnMask = documentWindow.getCurrentMask().getPath();
                    documentWindow.setCurrentMask(INPUT_DAMAGES_BETREUUNG);
                    // After setCurrentMask with this mask's key, the current panel is expected to
                    // be a BetreuungsPanel. The cast throws if it is not.
                    BetreuungsPanel panel = (BetreuungsPanel)documentWindow.getCurrentPanel();
                    
                    panel.addPrintableToReportPrinter(reportPrinter, index, returnMask);
                }
            }
        }
        return null;
    }

    /**
     * The concrete panel refreshes first, then both charts are rebuilt from the model. After that
     * the help id is updated, the chart area is attached to whichever tab is selected, and fonts
     * are reapplied to the main panel.
     */
    public void aboutToBeShown()
    {
        super.aboutToBeShown();

        getBetreuungConcretePanel().aboutToBeShown();

        // Update FreeChart
        updateFreeChart();
        
        JFrame rootFrame = getRootFrame();
        if (rootFrame instanceof DocumentWindow)
        {
            DocumentWindow documentWindow = (DocumentWindow)rootFrame;
            documentWindow.updateHelpId();
        }
        
        // put the chart into the page of the selected tab
        Component c = getBetreuungTabbedPane().getSelectedComponent();
        // The mask may have been left on either tab, so the chart area is placed again here and
        // not only on tab changes.
        reparentTheChart(c);
        
        FontUtils.updateComponentTreeUI(this.getMainpanel());

    }

    /**
     * @param selectedComp
     */
    private void reparentTheChart(Component selectedComp)
    {
        // put the chart in the right container
        if (selectedComp == getTimeSeriesFreeChartGraphicPage())
        {
            // Chart tab branch: both pieces are detached from their current parents, and the
            // abstract panel is told it has no chart page. Both pieces are then mounted on the
            // chart tab, the cards in the centre and the checkbox on top.
            Container parent;
            parent = cardsPanel.getParent();
            if (parent != null)
            {
                parent.remove(cardsPanel);
            }
            
            // checkboxPanel is put on the chart tab at construction and afterwards is only moved
            // between the two pages, so here it has a parent.
            parent = checkboxPanel.getParent();
            parent.remove(checkboxPanel);
            
            getAbstractPanel().setChartPage(null);
            getAbstractPanel().toggleChart(showGraphics);

            ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, java.awt.BorderLayout.CENTER);
            ivjTimeSeriesFreeChartGraphicPage.add(checkboxPanel, java.awt.BorderLayout.NORTH);
        }
        else if (selectedComp == getPhasesPage())
        {        
            // Phases tab branch: after detaching, secondChartPage is emptied and refilled so it
            // holds exactly the cards and the checkbox. It is then handed to the abstract panel,
            // and toggleChart gets the current showGraphics flag.
            Container parent;
            parent = cardsPanel.getParent();
            if (parent != null)
            {
                parent.remove(cardsPanel);
            }
            
            parent = checkboxPanel.getParent();
            if (parent != null)
            {
                parent.remove(checkboxPanel);
            }
            
            secondChartPage.removeAll();
            secondChartPage.add(cardsPanel, java.awt.BorderLayout.CENTER);
            secondChartPage.add(checkboxPanel, java.awt.BorderLayout.NORTH);
            getAbstractPanel().setChartPage(secondChartPage);
            getAbstractPanel().toggleChart(showGraphics);
        }
    }

    /**
     * Only the concrete panel's inputs are checked; the abstract panel is not consulted here.
     */
    public boolean validateInputs()
    {
        return getBetreuungConcretePanel().validateInputs();
    }

    /**
     * Lazy holder (BorderLayout) that reparentTheChart fills with the chart area while the phases
     * tab is selected.
     */
    private JPanel getSecondChartPage()
    {
        if (secondChartPage == null)
        {
            secondChartPage = new JPanel();
            secondChartPage.setName("secondChartPage");
            secondChartPage.setLayout(new java.awt.BorderLayout());
        }
        return secondChartPage;
    }

    private JButton getGraphicsButton()
    {
        if (graphicsButton == null)
        {
            graphicsButton = new JButton();
            graphicsButton.setName("graphicsButton");
            
            graphicsButton.setLocation(new java.awt.Point(8, 4));
            graphicsButton.setText(showGraphics ? LeonardoMessages.getString("hideGraphics") :
                LeonardoMessages.getString("showGraphics"));
                
            // Each click flips showGraphics, switches the label between the hide and show texts,
            // and passes the new flag to the abstract panel. The tab listener hides this button
            // while the chart tab is selected.
            graphicsButton.addActionListener(e ->
            {
                showGraphics = !showGraphics;
                graphicsButton.setText(showGraphics ? 
                    LeonardoMessages.getString("hideGraphics") : LeonardoMessages.getString("showGraphics"));
                getAbstractPanel().toggleChart(showGraphics);
            });
        }
        return graphicsButton;
    }
    
    public void paint(Graphics g)
    {
        super.paint(g);
        // Before the first paint the split pane may not have its final height yet, so the divider
        // is placed on the first paint. Example: a pane 600 pixels high gets its divider at 200,
        // giving the concrete table the upper third.
        if (firstTime)
        {
            firstTime = false;

            // set the divider location once, when the panel is painted for the first time
            splitPane.setDividerLocation(splitPane.getSize().height / 3);
        }
    }

   /**
    * Both charts are cleared and their maximum date reset before anything is added, so each call
    * redraws from scratch. The model's timestamp-and-changed state is read at the start and
    * written back at the end, which undoes whatever this rebuild does to it.
    */
   private void updateFreeChart()
    {
        // first set all data and then set the chart maximum date
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);

        chartHandler.clear();
        stackedChartHandler.clear();
        
        // reset maxdate property to null
        chartHandler.setChartMaxDate(null);
        stackedChartHandler.setChartMaxDate(null);

        Calendar newMaxDate = null;
        Calendar billingDate = fManager.findDate("billingdate");
        NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
        // get dates from Personen
        NamedCapitalization lCap = (NamedCapitalization)fManager.findObject(Queries.getCapName("damagebetr"));
        // The x-axis end starts as the date the harmed person reaches the capitalization age of
        // "damagebetr"; the later of it and a reference date below is kept.
        newMaxDate = lHarmed.getDateForAge(lCap.getAge()); 

        // With a billing date, the later of the age date and the billing date wins. Without one,
        // the later of the age date and "today" wins. Example: an age date before the billing date
        // gives the billing date; a null age date gives the reference date directly.
        if (billingDate != null)
        {
            if (newMaxDate == null || billingDate.after(newMaxDate))
            {
                newMaxDate = billingDate;
            }
        }
        else
        {
            Calendar calendar = fManager.findDate("today");
            if (newMaxDate == null || calendar.after(newMaxDate))
            {
                newMaxDate = calendar;
            }
        }

        // get the named objects from the model
        PeriodalTimeline timeline = (PeriodalTimeline) fManager.findObject("damagebetr");
        String lName = timeline.getBezeichnung(); // right name for the serie
                                                  // to apper on the chart
                                                  // legend
        TimelineSum insurance = (TimelineSum) fManager.findObject("regress");
        // prepareDummies runs on the insurance sums every time, whether or not the checkbox is
        // ticked.
        TimelineUtil.prepareDummies(insurance);

        // The checkbox decides whether the insurance series are added, and its negation is the
        // last argument of both damage series.
        boolean hasInsurances = insurancesCheckbox.isSelected(); 
        Calendar markerDate = fManager.findDate("billingdate"); 

        // Both charts get the same billing-date marker.
        chartHandler.addMarker(markerDate, LeonardoMessages.getString("date.billing.short"));
        stackedChartHandler.addMarker(markerDate, LeonardoMessages.getString("date.billing.short"));

        chartHandler.addSerieToChart(null, null,
                timeline, lName, Color.red, !hasInsurances);
        stackedChartHandler.addDirectDamageSerieToChart("damagebetr", null, timeline, lName,
                Color.red, !hasInsurances);

        // The maximum date is applied after the damage series and before any insurance series are
        // added.
        if (newMaxDate != null)
        {
            chartHandler.setChartMaxDate(newMaxDate.getTime());
            stackedChartHandler.setChartMaxDate(newMaxDate.getTime());
        }

        // The simple chart adds insurance as a blue series with a localized name; the stacked
        // chart adds its insurance series under the "damagebetr" key.
        if (hasInsurances)
        {
            chartHandler.addSerieToChart("damagebetr", null,
                insurance, ReportMessages.getString("versicherungsleistungen"), Color.blue, true);
        
            stackedChartHandler.addInsuranceSeriesToChart("damagebetr", null,
                insurance, null, null);
        }

        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
    }

    /**
     * Order: the tabbed pane is disconnected from the controller and the timeline listener is
     * removed before the superclass disconnects.
     */
    public void disconnectFromModel()
    {
        fController.disconnectItem(getBetreuungTabbedPane());
        disconnectChangeListeners();
        super.disconnectFromModel();
    }

    /**
     * A missing "damagebetr" object is only logged, so disconnectFromModel still reaches the
     * superclass.
     */
    private void disconnectChangeListeners()
    {

        try
        {
            PeriodalTimeline timeline = (PeriodalTimeline) fManager.findObject("damagebetr");
            timeline.removeTimelineChangeListener(timelineChangeListener);
        }
        catch (ObjectNotDeclaredError e)
        {
            IFAlert.logError(e);
        }

    }

    /**
     * Lazy abstract table panel. It also receives the chart page and the showGraphics flag from
     * reparentTheChart.
     */
    private BetreuungAbstractPanel getAbstractPanel() {
        if (ivjAbstractPanel == null) {
            ivjAbstractPanel = new BetreuungAbstractPanel();
            ivjAbstractPanel.setName("AbstractPanel");
        }
        return ivjAbstractPanel;
    }

    /**
     * Building this page also creates chartHandler, insurancesCheckbox, checkboxPanel, cardsPanel
     * and, through getStackedChartGraphicPage, stackedChartHandler. updateFreeChart,
     * reparentTheChart and the print methods read all of these fields directly.
     */
    private JPanel getTimeSeriesFreeChartGraphicPage()
    {
        if (ivjTimeSeriesFreeChartGraphicPage == null)
        {
            ivjTimeSeriesFreeChartGraphicPage = new JPanel();
            ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
            ivjTimeSeriesFreeChartGraphicPage.setLayout(new java.awt.BorderLayout());
            
            String title = new String(MaskNames.getString(INPUT_DAMAGES_BETREUUNG));
            chartHandler = new FreeChartHandler(title);
            
            insurancesCheckbox = new JCheckBox(LeonardoMessages.getString("insurances.checkbox"));
            insurancesCheckbox.setSelected(false);
            // Ticking shows the stacked card and unticking shows the simple card. Either way the
            // data is rebuilt, because the insurance series and the damage series flag depend on
            // the checkbox.
            insurancesCheckbox.addActionListener(e ->
            {
                CardLayout cardLayout = (CardLayout) cardsPanel.getLayout();
                String showStr = CHART_WITHOUT_DETAILS;
                if (insurancesCheckbox.isSelected())
                {
                    showStr = CHART_WITH_DETAILS;
                }
                cardLayout.show(cardsPanel, showStr);
                updateFreeChart();
            });

            checkboxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            checkboxPanel.add(insurancesCheckbox);
            
            ivjTimeSeriesFreeChartGraphicPage.add(checkboxPanel, java.awt.BorderLayout.NORTH);

            cardsPanel = new JPanel(new CardLayout());

            cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
            cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);

            CardLayout cardLayout = (CardLayout) cardsPanel.getLayout();
            // The simple card is shown first, matching the checkbox, which starts unticked.
            cardLayout.show(cardsPanel, CHART_WITHOUT_DETAILS);

            ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, java.awt.BorderLayout.CENTER);
        }
        return ivjTimeSeriesFreeChartGraphicPage;
    }

    private JPanel getStackedChartGraphicPage()
    {
        if (ivjStackedGraphicPage == null)
        {
            ivjStackedGraphicPage = new JPanel();
            ivjStackedGraphicPage.setName("StackedGraphicPage");
            ivjStackedGraphicPage.setLayout(new java.awt.BorderLayout());

            // The stacked chart's panel becomes the CHART_WITH_DETAILS card; its handler is
            // cleared and refilled in updateFreeChart like the simple one.
            stackedChartHandler = new StackedFreeChartHandler(MaskNames
                .getString(INPUT_DAMAGES_BETREUUNG),false);
            ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(),
                java.awt.BorderLayout.CENTER);
        }
        return ivjStackedGraphicPage;
    }

    private JPanel getGridCell1()
    {
        if (ivjGridCell1 == null)
        {
            ivjGridCell1 = new JPanel();
            ivjGridCell1.setName("GridCell1");
            ivjGridCell1.setLayout(new java.awt.BorderLayout());
            ivjGridCell1.add(getBetreuungConcretePanel(), java.awt.BorderLayout.CENTER);
            // A 100×152 minimum size on both cells limits how far the divider can be dragged
            // toward either table.
            Dimension minimumSize = new Dimension(100, 152);
            ivjGridCell1.setMinimumSize(minimumSize);
        }
        return ivjGridCell1;
    }

    private JPanel getGridCell2()
    {
        if (ivjGridCell2 == null)
        {
            ivjGridCell2 = new JPanel();
            ivjGridCell2.setName("GridCell2");
            Dimension minimumSize = new Dimension(100, 152);
            ivjGridCell2.setMinimumSize(minimumSize);
            ivjGridCell2.setLayout(new java.awt.BorderLayout());
            ivjGridCell2.add(getAbstractPanel(), java.awt.BorderLayout.CENTER);
        }
        return ivjGridCell2;
    }

    private BetreuungConcretePanel getBetreuungConcretePanel()
    {
        if (ivjBetreuungConcretePanel == null)
        {
            ivjBetreuungConcretePanel = new BetreuungConcretePanel();
            ivjBetreuungConcretePanel.setName("BetreuungConcretePanel");
        }
        return ivjBetreuungConcretePanel;
    }

    /**
     * Tab 0 is the phases page and tab 1 the chart page. getHelpId,
     * addPrintableToReportPrinterIndex1 and the setTitleAt calls in initialize rely on this order.
     * The placeholder titles are replaced in initialize.
     */
    private JTabbedPane getBetreuungTabbedPane()
    {
        if (ivjBetreuungTabbedPane == null)
        {
            ivjBetreuungTabbedPane = new JTabbedPane();
            ivjBetreuungTabbedPane.setName("BetreuungTabbedPane");
            ivjBetreuungTabbedPane.setPreferredSize(new java.awt.Dimension(473, 459));
            ivjBetreuungTabbedPane.setMinimumSize(new java.awt.Dimension(473, 438));
            ivjBetreuungTabbedPane.insertTab("PhasesPage", null, getPhasesPage(), null, 0);
            ivjBetreuungTabbedPane.insertTab("GraphicPage", null,
                                            getTimeSeriesFreeChartGraphicPage(), null, 1);
            
            // On every tab change, the help id follows the new tab, the graphics button is hidden
            // on the chart tab, and the chart area is moved to the new tab.
            ivjBetreuungTabbedPane.addChangeListener(
                new javax.swing.event.ChangeListener()
                {
                    public void stateChanged(javax.swing.event.ChangeEvent e)
                    {
                        JFrame rootFrame = getRootFrame();
                        if (rootFrame instanceof DocumentWindow)
                        {
                            DocumentWindow documentWindow = (DocumentWindow)rootFrame;
                            documentWindow.updateHelpId();
                        }

                        Component c = ivjBetreuungTabbedPane.getSelectedComponent();
                        // graphicsButton is read as a field, so it must exist before the first tab
                        // change; getMainpanel creates it before the tabbed pane.
                        graphicsButton.setVisible(c != getTimeSeriesFreeChartGraphicPage());
                        reparentTheChart(c);
                    }
                });
        }
        return ivjBetreuungTabbedPane;
    }

    /**
     * Layout: graphics button at top left, notice at top right, tabs in the centre, delete-all
     * button at bottom right. The graphics button is built first because the tab listener reads
     * that field.
     */
    private JPanel getMainpanel() 
    {
        if (ivjMainpanel == null) 
        {
            ivjMainpanel = new JPanel();
            ivjMainpanel.setName("Mainpanel");
            ivjMainpanel.setLayout(new java.awt.BorderLayout());

            final int DEFAULT_GAP = 5;
            JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 
                DEFAULT_GAP, 0));
            eastPanel.add(getNoticeBetreuungsDialog());
            JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 10, 0));
            westPanel.add(this.getGraphicsButton());

            JPanel northPanel = new JPanel(new BorderLayout());
            northPanel.add(westPanel, BorderLayout.WEST);
            northPanel.add(eastPanel, BorderLayout.EAST);

            ivjMainpanel.add(northPanel, java.awt.BorderLayout.NORTH);

            ivjMainpanel.add(getBetreuungTabbedPane(), java.awt.BorderLayout.CENTER);
            JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT, 
                5, 0)); 
            
            southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
            southPanel.add(getDeleteAllButton());
            ivjMainpanel.add(southPanel, java.awt.BorderLayout.SOUTH);
        }
        return ivjMainpanel;
    }

    private GenericNotice getNoticeBetreuungsDialog()
    {
        // genericNotice is not declared in this class, so it is inherited. getGenericNotice
        // returns the same instance.
        if (genericNotice == null)
        {
            genericNotice = new GenericNotice();
            genericNotice.setName("NoticeBetreuungsDialog");
        }
        return genericNotice;
    }
    
    public GenericNotice getGenericNotice()
    {
        return getNoticeBetreuungsDialog();
    }

    private JPanel getPhasesPage()
    {
        if (ivjPhasesPage == null)
        {
            ivjPhasesPage = new JPanel();
            ivjPhasesPage.setName("PhasesPage");
            // The GridLayout set here is replaced by the BorderLayout two lines below, which is
            // the layout the split pane is added to.
            ivjPhasesPage.setLayout(new GridLayout(2, 1));
            ivjPhasesPage.setVisible(false);
            ivjPhasesPage.setLayout(new java.awt.BorderLayout());
            
            // Concrete cell on top and abstract cell below. A resize weight of 0.5 shares extra
            // height equally between them.
            splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, 
                getGridCell1(), getGridCell2());
            // secondChartPage is created here so it exists before reparentTheChart first fills it.
            secondChartPage = getSecondChartPage();
            
            splitPane.setOneTouchExpandable(true);
            splitPane.setResizeWeight(0.5);
            ivjPhasesPage.add(splitPane, java.awt.BorderLayout.CENTER);
        }
        return ivjPhasesPage;
    }

    private void initialize()
    {
        setName("BetreuungPanel");
        setLayout(new java.awt.BorderLayout());

        setMaximumSize(new Dimension(Integer.MAX_VALUE, Integer.MAX_VALUE));
        setPreferredSize(new java.awt.Dimension(473, 483));
        setMinimumSize(new java.awt.Dimension(473, 488));

        JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
        mainAndTitlePanel.add(
            createTitlePanel(TitlesMessages.getString(INPUT_DAMAGES_BETREUUNG), 5), 
                BorderLayout.NORTH);
        mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
        add(mainAndTitlePanel, java.awt.BorderLayout.CENTER);

        // On each timeline change both charts are rebuilt, and the document window, if it is the
        // root frame, gets updateInvBetreuungVisibility(false).
        timelineChangeListener = e ->
        {
            updateFreeChart();
            
            JFrame rootFrame = BetreuungsPanel.this.getRootFrame();
            if (rootFrame instanceof DocumentWindow)
            {
                DocumentWindow documentWindow = (DocumentWindow)rootFrame;
                documentWindow.updateInvBetreuungVisibility(false);
            }
        };

        // set the titles of the tabs
        ivjBetreuungTabbedPane.setTitleAt(0, LeonardoMessages.getString("tab.phases"));
        // The tabbed pane field is read directly here; this works because getMainpanel above has
        // already built it.
        ivjBetreuungTabbedPane.setTitleAt(1, LeonardoMessages.getString("tab.graphic"));

        // get IV with connected Help description--------------------------
        CSH.setHelpIDString(this.getBetreuungTabbedPane(), INV_EINGABEN_SCHADEN_BS_EINLEITUNG);
        // The introduction help id is attached to the tabs, notice, concrete cell and both table
        // panels.
        CSH.setHelpIDString(this.getNoticeBetreuungsDialog(), INV_EINGABEN_SCHADEN_BS_EINLEITUNG);
        CSH.setHelpIDString(this.getGridCell1(), INV_EINGABEN_SCHADEN_BS_EINLEITUNG);
        CSH.setHelpIDString(this.getBetreuungConcretePanel(), INV_EINGABEN_SCHADEN_BS_EINLEITUNG);
        CSH.setHelpIDString(this.getAbstractPanel(), INV_EINGABEN_SCHADEN_BS_EINLEITUNG);

    }

    /**
     * Returns the help id for the selected tab.
     *
     * @return	A String, which is the id of the Help Dialog for Leonardo
     */
    //get IV with connected Help description--------------------------
    public String getHelpId()
    {

        // The phases tab gives the introduction id. Any other index, including the chart tab and
        // -1 when nothing is selected, gives the other literal id.
        final int index = ivjBetreuungTabbedPane.getSelectedIndex();
        if (index == 0)
        {
            return INV_EINGABEN_SCHADEN_BS_EINLEITUNG;
        }
        else
        {
            return "Update06_12";
        }
    }

    /**
     * This method returns true if a tab of this panel is selected.
     * 
     * @return boolean
     */
    public boolean canPrint()
    {
        // The selection is null only when the pane has no tabs, so with the two tabs built at
        // construction this returns true.
        Component c = ivjBetreuungTabbedPane.getSelectedComponent();
        return (c != null);
    }
    public void printActivePage(Integer pageNumber)
    {
        // A null page number becomes 1, otherwise the number is shifted by one: 3 becomes 4. The
        // page actually passed to the printer is then recorded with IVPrintChooser.
        int num = (pageNumber == null ? 1 : pageNumber.intValue() + 1);
        this.printActivePage(num);
        IVPrintChooser.setLastPrintedPageNumber(num);
    }

    public void printActivePage()
    {
        // Uses the private int overload directly, so unlike the Integer form this does not record
        // a last printed page number.
        printActivePage(1);
    }
    /**
     * Prints the selected tab directly. The chart tab goes to printChart; the phases tab prints
     * both tables, plus the chart when the abstract panel currently shows it.
     */
    private void printActivePage(int pageNum)
    {

        ArrayList<Component> hiddenComps = new ArrayList<>();
        JFrame frame = getRootFrame();
        Component c = ivjBetreuungTabbedPane.getSelectedComponent();

        // FIRST is the chart
        if (c == getTimeSeriesFreeChartGraphicPage())
        {
            // On the chart tab pageNum is not used: printChart(null, false) starts at page 1 and
            // does not apply printWithoutPrintDialog.
            printChart(null, false);
        }
        else
        {

            // SECOND the tables of the phases page
            ArrayList<Component> compsVec = new ArrayList<>();

            // PART 1: concrete table
            // add the title for the first table
            JLabel				panelTitle = new JLabel(LeonardoMessages.getString("concrete.title"));
            Dimension	dim;

            panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
            dim = panelTitle.getPreferredSize();
            panelTitle.setSize(new Dimension(dim.width, dim.height + 2));
            // Each table goes in as title, header and body. Before adding, its comment column is
            // narrowed and its comment cells hidden. Every hidden component is collected in
            // hiddenComps and the returned width is kept, so the finally block can undo both.
            compsVec.add(panelTitle);

            // Resize the column header for the comments
            Integer savedConcreteCommentWidth = HideCommentsUtils.shrinkCommentColumn(ivjBetreuungConcretePanel
                    .getTableHeader().getColumnModel());

            // Hide the comments
            HideCommentsUtils.hideCommentsInHeader(ivjBetreuungConcretePanel.getTableHeader(), hiddenComps);

            // Add the table header
            compsVec.add(ivjBetreuungConcretePanel.getTableHeader()); 

            // Hide the comments
            HideCommentsUtils.hideComments(ivjBetreuungConcretePanel.getTableBody(), hiddenComps);

            // Add the table body
            compsVec.add(ivjBetreuungConcretePanel.getTableBody());

            // PART 2: ABSTRACT table
            // add the title for the second table

            panelTitle = new JLabel(LeonardoMessages.getString("abstract.title"));
            panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
            dim = panelTitle.getPreferredSize();
            panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
            panelTitle.setPreferredSize(new Dimension(dim.width + 10, dim.height + 2));
            compsVec.add(panelTitle);

            // add the weeks per year
            Integer					weeksPerYear = ivjAbstractPanel.getWeeksPerYear().getValue();
            // A null weeks-per-year value prints as the label followed by " : " and nothing else.
            JLabel			weeksPerYearLabel = 
                new JLabel(new StringBuilder(LeonardoMessages.getString("weeksperyear")).append(" : ")
                    .append((weeksPerYear == null) ? "" : weeksPerYear.toString()).toString());
            weeksPerYearLabel.setFont(ReportPrinter.FONT_TEXT);
            dim = weeksPerYearLabel.getPreferredSize();
            weeksPerYearLabel.setSize(dim);
            compsVec.add(weeksPerYearLabel);

            // Resize the column header for the comments
            Integer savedAbstractCommentWidth = HideCommentsUtils.shrinkCommentColumn(
                ivjAbstractPanel.getTableHeader().getColumnModel());

            // Hide the comments
            HideCommentsUtils.hideCommentsInHeader(ivjAbstractPanel.getTableHeader(), hiddenComps);

            // Add the table header
            compsVec.add(ivjAbstractPanel.getTableHeader()); 

            // Hide the comments
            HideCommentsUtils.hideComments(ivjAbstractPanel.getTableBody(), hiddenComps);

            // Add the table body 
            compsVec.add(ivjAbstractPanel.getTableBody());

            // in the table is displayed a chart in the right split page
            if (ivjAbstractPanel.getSplitPane().getRightComponent() != null)
            {
                // The chart is printed only when the abstract panel currently has it in its split
                // pane. A blank label separates it from the table, and the card matching the
                // checkbox is chosen.
                compsVec.add(new JLabel(" "));

                compsVec.add(insurancesCheckbox.isSelected() ? stackedChartHandler.getChartPanel() 
                    : chartHandler.getChartPanel()); 
            }

            // Saved here and set again after the finally block.
            dividerLocation = splitPane.getDividerLocation();

            String title = new StringBuilder(MaskNames.getString(INPUT_DAMAGES_BETREUUNG)).toString();
            ReportPrinter printer = createReportPrinterJob(null);
            printer.setCurrentPage(pageNum);
            PrintReport report = new PrintReport(printer);

            try
            {
                PrinterObjectContainer header = printHeader(report);
                PrinterObjectContainer footer = printFooter(report);
                // Copies the list into the array form PrintHandler takes, keeping the order
                // titles, headers, bodies, chart.
                Component[] compsToPrint = new Component[compsVec.size()];
                for (int i = 0; i < compsVec.size(); i++)
                {
                    compsToPrint[i] = compsVec.get(i);
                }
                
                PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer,
                    frame);

                printWithThePrintHandler(ph);
            }
            catch (ReportPrinterException e)
            {
                LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
            }
           	finally
            {
                // Runs whether printing succeeded or threw a ReportPrinterException. It ends the
                // job, makes every hidden component visible again and restores both saved widths
                // on the last column (index count − 1), which is the comment column here.
                printer.endJob();

                // set all invisible components back to visible
                for (Component comp : hiddenComps)
                {
                    comp.setVisible(true);
                }
                
                // Resize the last column of the table
                ivjBetreuungConcretePanel
                        .getTableHeader()
                        .getColumnModel()
                        .setColumnWidth(
                                ivjBetreuungConcretePanel.getTableHeader().getColumnModel().getColumnCount() - 1,
                                savedConcreteCommentWidth);

                // Resize the last column of the table
                ivjAbstractPanel
                        .getTableHeader()
                        .getColumnModel()
                        .setColumnWidth(ivjAbstractPanel.getTableHeader().getColumnModel().getColumnCount() - 1,
                                savedAbstractCommentWidth);
            }

            splitPane.setDividerLocation(dividerLocation); 
        }
    }


    /**
     * Zero vertical gap packs the components tightly. Only when the chart is included does the
     * handler get a 1000×2000 window; otherwise its own size stays.
     */
    private void printWithThePrintHandler(PrintHandler ph)
    {
        ph.setVerticalGap(0);
        if (ivjAbstractPanel.getSplitPane().getRightComponent() != null)
        {
            // the size of the PrintScreen is bigger
            ph.setWindowWidth(1000);
            ph.setWindowHeight(2000);
        }
        
        if (printWithoutPrintDialog)
        {
            ph.setPrintWithoutPrintDialog(true);
            ph.setPrintMask(INPUT_DAMAGES_BETREUUNG);
            
            // The stored service is in a static field, so it is shared by every instance of this
            // panel.
            if (lastPrintService != null)
            {
                ph.setPrintService(lastPrintService);
            }
        }
        
        ph.print();
    }

    /**
     * Each preference update reconnects the tabbed pane, hands the model to both tables and the
     * notice, and registers the timeline listener.
     */
    public void updateFromPrefs()
    {
        super.updateFromPrefs();
        fController.connectItem(getBetreuungTabbedPane());
        getAbstractPanel().setManager(fManager);
        getBetreuungConcretePanel().setManager(fManager);
        // set the model of the notice
        getNoticeBetreuungsDialog().setModel(fManager);

        // connect the Listener
        try
        {
            PeriodalTimeline timeline = (PeriodalTimeline) fManager
                    .findObject("damagebetr");
            // Removing first and then adding lets this method run on every preference update while
            // keeping one registration of this listener in place.
            timeline.removeTimelineChangeListener(timelineChangeListener);
            timeline.addTimelineChangeListener(timelineChangeListener);
        }
        catch (ObjectNotDeclaredError e)
        {
            // A missing timeline is shown as a verbose internal error instead of being thrown, so
            // the rest of the mask stays usable.
            LeoAlert.verboseInternalError(fManager.getActiveView(), e);
        }
    }
    
    public void setPrintWithoutPrintDialog(boolean flag)
    {
        printWithoutPrintDialog = flag;
    }
    
    /**
     * Prints the main chart with the page attribute number pageNumber.
     * 
     * @param pageNumber If null, it will be set on 1. 
     */
    public void printChart(Integer pageNumber, boolean disableDialogs)
    {
        // Same page rule as printActivePage: null gives 1, n gives n+1. Only the visible chart is
        // printed, stacked when the checkbox is ticked and simple otherwise.
        int num = (pageNumber == null ? 1 : pageNumber.intValue() + 1);
        ArrayList<Component> compsVec = new ArrayList<>();
        compsVec.add(insurancesCheckbox.isSelected() ? stackedChartHandler.getChartPanel() 
            : chartHandler.getChartPanel());

        ReportPrinter printer = null;

        printer = ObjectSpacePanel.createReportPrinterJob(null);
        printer.setCurrentPage(num);
        PrintReport report = new PrintReport(printer);

        try
        {
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++)
            {
                compsToPrint[i] = compsVec.get(i);
            }

            // Printed with an empty title in a 1000×700 window. With disableDialogs the dialog is
            // skipped, the mask is set, and the stored print service is used if one exists.
            PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer,
                getRootFrame());
            ph.setVerticalGap(0);
            ph.setWindowWidth(1000);
            ph.setWindowHeight(700);

            if (disableDialogs)
            {
                ph.setPrintWithoutPrintDialog(true);
                ph.setPrintMask(INPUT_DAMAGES_BETREUUNG);

                if (lastPrintService != null)
                {
                    ph.setPrintService(lastPrintService);
                }
            }

            ph.print();

        }
        catch (ReportPrinterException e)
        {
            LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
        }
        finally
        {
            // The job is ended even when header, footer or printing throws.
            printer.endJob();
        }

        // Recorded after the finally block, so a caught ReportPrinterException still records the
        // page number.
        IVPrintChooser.setLastPrintedPageNumber(num);
    }
    
    /**
     * Queues this mask's page on a shared report printer instead of printing at once; a failure
     * only shows an error alert.
     */
    private void addPrintableToReportPrinter(ReportPrinter reportPrinter, int index, String returnMask)
    {
        ArrayList<Component> hiddenComps = new ArrayList<>();
        JFrame frame = IVPrintChooser.getTheOwnerFrame();

        // With no owner frame nothing is queued.
        if (frame != null)
        {
            Component		c = ivjBetreuungTabbedPane.getSelectedComponent();

            try
            {
                // FIRST is NOT the chart
                if (index == 0)
                {
                    // Index 0 queues the tables and index 1 the chart; any other index queues
                    // nothing.
                    addPrintableToReportPrinterIndex0(reportPrinter, returnMask, hiddenComps,
                        frame, c);
                }
                // SECOND is the chart
                else if (index == 1)
                {
                    addPrintableToReportPrinterIndex1(reportPrinter, returnMask, c);

                }
            }
            catch (ReportPrinterException e)
            {
                LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
            }

        }
    }

    private void addPrintableToReportPrinterIndex1(ReportPrinter reportPrinter, String returnMask,
            Component c) throws ReportPrinterException
    {
        // Selecting tab 1 fires the tab listener, which moves cardsPanel onto the chart tab before
        // it is added for printing.
        ivjBetreuungTabbedPane.setSelectedIndex(1);

        ArrayList<Component> compsVec = new ArrayList<>();

        // The whole card panel is printed, so whichever chart card is showing goes out.
        compsVec.add(cardsPanel);

        ReportPrinter printer;

        printer = ObjectSpacePanel.createReportPrinterJob(null);
        PrintReport	report;

        report = new PrintReport(printer);

        PrinterObjectContainer header = printHeader(report);
        PrinterObjectContainer footer = printFooter(report);
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++)
        {
            compsToPrint[i] = compsVec.get(i);
        }

        // This handler is not printed here. It carries the job, mask key and return mask, and is
        // added to the report printer, which runs it later.
        PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer,
            getRootFrame(), printer, 
            INPUT_DAMAGES_BETREUUNG, returnMask);
        ph.setVerticalGap(0);
        // set the size bigger 
        ph.setWindowWidth(1000);
        ph.setWindowHeight(700);

        // After printing, the tab selected before is selected again and the divider goes back to
        // the last saved dividerLocation; this path does not save it itself.
        ph.addPrinterListener(() ->
        {
            ivjBetreuungTabbedPane.setSelectedComponent(c);
            // restore the divider location
            splitPane.setDividerLocation(dividerLocation);
        });
        reportPrinter.addPrintHandler(ph);
    }

    private void addPrintableToReportPrinterIndex0(ReportPrinter reportPrinter, String returnMask,
            ArrayList<Component> hiddenComps, JFrame frame, Component c)
            throws ReportPrinterException
    {
        // go to the first page
        ivjBetreuungTabbedPane.setSelectedComponent(ivjPhasesPage);

        // The phases page is selected first, so the tab listener moves the chart area into
        // secondChartPage. The tables are then collected as in direct printing, without the chart.
        ArrayList<Component> compsVec = new ArrayList<>();

        // PART 1: concrete table
        // add the title for the first table
        JLabel panelTitle = new JLabel(LeonardoMessages.getString("concrete.title"));
        Dimension dim;

        panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
        dim = panelTitle.getPreferredSize();
        panelTitle.setSize(new Dimension(dim.width, dim.height + 2));
        compsVec.add(panelTitle);

        // Resize the column header for the comments
        Integer savedConcreteCommentWidth = HideCommentsUtils.shrinkCommentColumn(ivjBetreuungConcretePanel
                .getTableHeader().getColumnModel());

        // Hide the comments
        HideCommentsUtils.hideCommentsInHeader(ivjBetreuungConcretePanel.getTableHeader(), hiddenComps);

        // Add the table header
        compsVec.add(ivjBetreuungConcretePanel.getTableHeader());

        // Hide the comments
        HideCommentsUtils.hideComments(ivjBetreuungConcretePanel.getTableBody(), hiddenComps);

        // Add the table body
        compsVec.add(ivjBetreuungConcretePanel.getTableBody());

        // PART 2: ABSTRACT table
        // add the title for the second table

        panelTitle = new JLabel(LeonardoMessages.getString("abstract.title"));
        panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
        dim = panelTitle.getPreferredSize();
        panelTitle.setSize(new Dimension(dim.width + 10, dim.height + 2));
        panelTitle.setPreferredSize(new Dimension(dim.width + 10, dim.height + 2));
        compsVec.add(panelTitle);

        // add the weeks per year
        Integer weeksPerYear = ivjAbstractPanel.getWeeksPerYear().getValue();
        JLabel weeksPerYearLabel = new JLabel(new StringBuilder(LeonardoMessages
            .getString("weeksperyear")).append(" : ").append((weeksPerYear == null) ? "" : 
                weeksPerYear.toString()).toString());
        weeksPerYearLabel.setFont(ReportPrinter.FONT_TEXT);
        dim = weeksPerYearLabel.getPreferredSize();
        weeksPerYearLabel.setSize(dim);
        compsVec.add(weeksPerYearLabel);

        // Resize the column header for the comments
        Integer savedAbstractCommentWidth = HideCommentsUtils.shrinkCommentColumn(ivjAbstractPanel
                .getTableHeader().getColumnModel());

        // Hide the comments
        HideCommentsUtils.hideCommentsInHeader(ivjAbstractPanel.getTableHeader(), hiddenComps);

        // Add the table header
        compsVec.add(ivjAbstractPanel.getTableHeader());

        // Hide the comments
        HideCommentsUtils.hideComments(ivjAbstractPanel.getTableBody(), hiddenComps);

        // Add the table body
        compsVec.add(ivjAbstractPanel.getTableBody());

        String title = new StringBuilder(MaskNames.getString(INPUT_DAMAGES_BETREUUNG))
        .toString();
        ReportPrinter printer;

        printer = createReportPrinterJob(null);
        PrintReport report;

        report = new PrintReport(printer);

        // The divider is read here and again below; the later value is the one the printer
        // listener restores.
        dividerLocation = splitPane.getDividerLocation();
        PrinterObjectContainer header = printHeader(report);
        PrinterObjectContainer footer = printFooter(report);
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++)
        {
            compsToPrint[i] = compsVec.get(i);
        }

        dividerLocation = splitPane.getDividerLocation();
        PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer,
            frame, printer,
            INPUT_DAMAGES_BETREUUNG,
            returnMask);

        // Restoring happens in the printer listener, not in a finally block, because the queued
        // job runs later. Until it runs, the comment cells stay hidden and the comment columns
        // narrow, and hiddenComps and the saved widths stay captured for the listener.
        ph.addPrinterListener(() ->
        {
            // The divider is set through invokeLater so it is applied after the events queued by
            // the tab switch.
            ivjBetreuungTabbedPane.setSelectedComponent(c);
            // restore the divider location
            SwingUtilities.invokeLater(() ->
                    splitPane.setDividerLocation(dividerLocation));
            
            // reset the view to the concrete and abstract table
            for (Component comp : hiddenComps)
            {
                comp.setVisible(true);
            }

            // Resize the last column of the table
            ivjBetreuungConcretePanel
                    .getTableHeader()
                    .getColumnModel()
                    .setColumnWidth(
                            ivjBetreuungConcretePanel.getTableHeader().getColumnModel().getColumnCount() - 1,
                            savedConcreteCommentWidth);

            // Resize the last column of the table
            ivjAbstractPanel.getTableHeader()
                    .getColumnModel()
                    .setColumnWidth(
                            ivjAbstractPanel.getTableHeader().getColumnModel().getColumnCount() - 1,
                            savedAbstractCommentWidth);
        });
        ph.setVerticalGap(0);
        // Only queued here; the report printer decides when this page prints.
        reportPrinter.addPrintHandler(ph);
    }
    
    public void updateComponentsFont(boolean bigFont)
    {
        // Both table panels update first, then the superclass.
        ivjBetreuungConcretePanel.updateComponentsFont(bigFont);
        ivjAbstractPanel.updateComponentsFont(bigFont);
        super.updateComponentsFont(bigFont);
    }

    private JButton getDeleteAllButton()
    {
        if (deleteAllButton == null)
        {
            deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
            deleteAllButton.addActionListener(e ->
            {
                // Only a result of 0 from the warning deletes; the concrete rows are deleted
                // first, then all abstract rows.
                int result = LeoAlert.showWarning(BetreuungsPanel.this, "deleteAllRows", 
                    "", null); 
                if (result == 0)
                {
                    getBetreuungConcretePanel().deleteConcreteRows(); 
                    getAbstractPanel().deleteAllRows();
                }
            });
        }
        return deleteAllButton;
    }
    
}
