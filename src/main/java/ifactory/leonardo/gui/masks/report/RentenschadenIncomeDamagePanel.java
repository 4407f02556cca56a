/*
 * Builds and drives a Swing report screen for a Rentenschaden income damage evaluation, with six
 * tabs: total, damage detail, insurance benefits, direct damage, regress and a chart page. The
 * constructor builds the whole component tree through lazy getters. updateFromPrefs hands the
 * shared object space manager to every subpanel, the cap panel and the notice. aboutToBeShown
 * refreshes every subpanel, shows or hides the past parts depending on whether past Rentenschaden
 * exists, prepares dummies on the "regress" sum and rebuilds both charts; aboutToBeHidden deletes
 * those dummies again. Printing either builds report bodies through the static printBody or, for
 * the total and editable regress tabs, prints Swing components through a PrintHandler, queued on a
 * ReportPrinter when the request comes from the print tree.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RentenschadenTimeline;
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
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Calendar;

import javax.help.CSH;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

/**
 * Top-level report panel for the Rentenschaden variant of the income damage report; subpanels get
 * their data from the inherited manager.
 */
public class RentenschadenIncomeDamagePanel extends ObjectSpacePanel implements LeoIdConstants{

    /**
     * Message key handed to LeoAlert whenever a print attempt throws.
     */
    private static final String PRINT_FAILED = "printfailed";
    /**
     * Mask path of this screen: printBody switches the owner DocumentWindow to it, and the tree
     * print handlers receive it as the mask being printed.
     */
    private static final String REPORTS_INCOME_DAMAGE_RENTENSCHADEN = "reports.incomedamage.rentenschaden";
    /**
     * Card name in cardsPanel for the stacked chart that shows the detailed insurance series.
     */
    private static final String CHART_WITH_DETAILS = "chartWithDetalis";
    /**
     * Card name in cardsPanel for the plain time series chart; this card is the one shown after
     * construction.
     */
    private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";
    /**
     * Proportional divider position for the direct damage split pane when a past part exists, so
     * the past panel on top gets 40 percent of the height.
     */
    private static final double DIVIDER_PERC = 0.4;

    private JTabbedPane damageTabbedPane = null;
    private JPanel damagePanel = null;
    private JPanel regressPanel = null;
    private PastRentenschadenDetailPanel pastDamagePanel = null;
    private FutureRentenschadenDetailPanel futureDamagePanel = null;
    private JPanel directDamagePage = null;
    private JPanel insurancesPage = null;
    private FutureRentenschadenIncomeInsurancesPanel futureInsurancesPanel = null;
    private PastRentenschadenIncomeInsurancesPanel pastInsurancesPanel = null;
    private FutureRentenschadenIncomeDirectPanel futureDirectDamagePanel = null;
    private PastRentenschadenIncomeDirectPanel pastDirectDamagePanel = null;
    private EntireRentenschadenTotalPanel totalPanel = null;
    private JPanel mainpanel = null;
    private InvCapPanel capPanel = null;
    private JPanel timeSeriesFreeChartGraphicPage = null;
    /**
     * Created together with the chart page inside getTimeSeriesFreeChartGraphicPage, which
     * initialize reaches through the tabbed pane, so it is non-null once the constructor returns.
     */
    private transient FreeChartHandler chartHandler = null;
    private JPanel stackedGraphicPage = null;
    /**
     * Created in getStackedChartGraphicPage, which the chart page getter calls, so it also exists
     * after construction.
     */
    private transient StackedFreeChartHandler stackedChartHandler = null;
    /**
     * CardLayout container holding the stacked and the plain chart; the radio buttons switch
     * between the two cards.
     */
    private JPanel cardsPanel;
    /**
     * Its selection state decides which of the two charts printActivePage sends to printChart.
     */
    private JRadioButton showDetailsButton;
    private RentenschadenRegressPanel rentenschadenPastRegressPanel = null;
    private RentenschadenRegressPanel rentenschadenFutureRegressPanel = null;
    /**
     * Built in getDirectDamagePage; aboutToBeShown replaces its top component and divider settings
     * on every showing.
     */
    private JSplitPane splitPane = null;
    /**
     * Divider size the split pane had when it was created, kept so it can be restored after
     * aboutToBeShown set it to 0 for cases without past damage.
     */
    private int defaultDividerSize = 0;

    /**
     * initialize builds the full component tree at once, so every getter used later returns an
     * existing component.
     */
    public RentenschadenIncomeDamagePanel() {
        super();
        initialize();
    }

    /**
     * Builds the printable body for one tab selected by index: 0 total, 1 damage detail, 2
     * insurances, 3 direct damage, 4 regress; any other index gives null. For 1 to 3 the past body
     * is built first with "rs_damageincome" and era 2, then passed as the container argument to
     * the future printBody, which is built with the given congruence, era 1 and personID.
     */
    public static PrinterObjectContainer printBody(ObjectSpaceManager model,
            PrinterObjectParent parent, String congruence, int era,
            String personID, int index) throws ReportPrinterException {
        PrinterObjectParent p;
        PrinterObjectContainer body = null;
        // Case 0 returns null on every path: either it queues component printing on the report
        // printer, or it breaks out and reaches the final return null.
        switch (index) {
        case 0:
            {// RentenschadenTotal
            // Only when the grandparent of parent is a ReportPrinter, that is when printing from
            // the print tree, can the total panel be queued as a component print.
            if (parent instanceof PrinterObject) {
                p = ((PrinterObject) parent).getParent();
                if (p instanceof PrinterObject) {
                    p = ((PrinterObject) p).getParent();
                    if (p instanceof ReportPrinter) {
                        JFrame f = IVPrintChooser
                                .getTheOwnerFrame();
                        // The owner frame is cast to DocumentWindow without a check, so this path
                        // requires the print chooser's owner to be that window type.
                        DocumentWindow frame = (DocumentWindow) f;
                        // The mask shown before the switch is remembered so the queued
                        // PrintHandler can return to it after printing.
                        String returnMask = frame.getCurrentMask()
                                .getPath();
                        frame
                                .setCurrentMask(REPORTS_INCOME_DAMAGE_RENTENSCHADEN);
                        // After switching masks, the window's current panel is expected to be an
                        // instance of this class; that instance queues the component print.
                        RentenschadenIncomeDamagePanel panel = (RentenschadenIncomeDamagePanel) frame
                                .getCurrentPanel();
                        panel.addPrintableToReportPrinter(
                                (ReportPrinter) p, index, returnMask);
                        return null;

                    }
                }
            }
        }
            break;
        case 1: // RentenschadenDetail
            body = PastRentenschadenDetailPanel.printBody(model,parent,"rs_damageincome",2,null);
            return  FutureRentenschadenDetailPanel.printBody(model, parent, congruence, 1, personID, body);
        case 2: // InsurancesDetail	
            body = PastRentenschadenIncomeInsurancesPanel.printBody(
                    model, parent, "rs_damageincome", 2, null);
            return FutureRentenschadenIncomeInsurancesPanel.printBody(
                    model, parent, congruence, 1, personID, body);
        case 3: // DirektschadenDetail
            body = PastRentenschadenIncomeDirectPanel.printBody(model,
                    parent,"rs_damageincome",2,null);
            return FutureRentenschadenIncomeDirectPanel.printBody(model, parent,congruence, 1, personID, body);

        case 4: // Regress Detail
            // Both lookups stay null when the object is not declared, because
            // ObjectNotDeclaredError is caught and ignored.
            NamedObject pastEditableInsurances = null;
            NamedObject futureEditableInsurances = null;
            // The past regress values are only looked up when the model has past Rentenschaden, so
            // without it only the future values count.
            if (LeoRentenschadenTimelinesUtils.hasPastRentenschaden(model)) {
                try {
                    pastEditableInsurances = model
                            .findObject("RentenschadenRegressValuesPast");
                }
                catch (ObjectNotDeclaredError e) {
                }
            }
            try {
                futureEditableInsurances = model
                        .findObject("RentenschadenRegressValuesFuture");
            }
            catch (ObjectNotDeclaredError e) {
            }
            // Editable regress values are printed as components, but only from the print tree;
            // otherwise control falls through to the table body at the end of this case.
            if (pastEditableInsurances != null
                    || futureEditableInsurances != null) {
                if (parent instanceof PrinterObject) {
                    p = ((PrinterObject) parent).getParent();
                    if (p instanceof PrinterObject) {
                        p = ((PrinterObject) p).getParent();
                        if (p instanceof ReportPrinter) {
                            JFrame f = IVPrintChooser
                                    .getTheOwnerFrame();
                            DocumentWindow frame = (DocumentWindow) f;
                            String returnMask = frame.getCurrentMask()
                                    .getPath();
                            frame
                                    .setCurrentMask(REPORTS_INCOME_DAMAGE_RENTENSCHADEN);
                            RentenschadenIncomeDamagePanel panel = (RentenschadenIncomeDamagePanel) frame
                                    .getCurrentPanel();
                            panel.addPrintableToReportPrinter(
                                    (ReportPrinter) p, index,
                                    returnMask);
                            return null;
                        }
                    }
                }
            }
            // The null is cast to PrinterObjectContainer to select that printBody overload; the
            // past body is built with era 2 and then passed into the future call with era 1,
            // mirroring cases 1 to 3.
            body = RentenschadenRegressPanel.printBody(model,parent,"rs_damageincome",2,personID, (PrinterObjectContainer) null);
            return RentenschadenRegressPanel.printBody(
                    model, parent, "rs_damageincome", 1, personID, body);

        default:
            return null;
        }

        return null;
    }

    /**
     * Undoes the dummy preparation that aboutToBeShown applied to the "regress" sum, then switches
     * the window's InvIncomeDamage visibility back on.
     */
    public void aboutToBeHidden() {

        TimelineSum inval = (TimelineSum) fManager.findObject("regress");

        TimelineUtil.deleteDummies(inval);
        ((DocumentWindow) getRootFrame()).updateInvIncomeDamageVisibility(true);
    }

    /**
     * Refreshes the whole screen from the model each time it is shown: subpanels, past visibility,
     * cap panel and both charts, rebuilt from cleared state.
     */
    public void aboutToBeShown() {
        super.aboutToBeShown();

        boolean hasPastRentenschaden = LeoRentenschadenTimelinesUtils
                .hasPastRentenschaden(fManager);
        // Without past damage the top component is removed, the divider moves to 1.0 and its size
        // drops to 0, so only the future panel remains and nothing can be dragged; with past
        // damage the top panel is put back at 40 percent and the saved divider size restored.
        splitPane.setOneTouchExpandable(hasPastRentenschaden);
        // In a vertical split the left component is the top one, so this adds or removes the past
        // direct damage panel.
        splitPane.setLeftComponent(hasPastRentenschaden ? (Component) getPastDirectDamagePanel()
                : null);
        splitPane.setDividerLocation(hasPastRentenschaden ? DIVIDER_PERC
                : 1.0);
        splitPane.setDividerSize(hasPastRentenschaden ? defaultDividerSize : 0);
        // Each subpanel refreshes itself before the past ones are hidden or shown below.
        getPastDamagePanel().aboutToBeShown();
        getFutureDamagePanel().aboutToBeShown();
        getPastDirectDamagePanel().aboutToBeShown();
        getFutureDirectDamagePanel().aboutToBeShown();
        getPastInsurancesPanel().aboutToBeShown();
        getFutureInsurancesPanel().aboutToBeShown();
        getTotalPanel().aboutToBeShown();
        getPastRentenschadenRegressPanel().aboutToBeShown();
        getFutureRentenschadenRegressPanel().aboutToBeShown();
        // All four past subpanels share one visibility rule; printRegressPanel later checks the
        // past regress panel's visibility before restoring it.
        getPastDamagePanel().setVisible(hasPastRentenschaden);
        getPastInsurancesPanel().setVisible(hasPastRentenschaden);
        getPastDirectDamagePanel().setVisible(hasPastRentenschaden);
        getPastRentenschadenRegressPanel().setVisible(hasPastRentenschaden);
        // The citation path follows the title of the tab that is currently selected.
        if (getRootFrame() instanceof DocumentWindow) {
            DocumentWindow frame = (DocumentWindow) getRootFrame();
            frame.updateCitationPath(getDamageTabbedPane().getTitleAt(
                    getDamageTabbedPane().getSelectedIndex()));
        }

        PeriodalTimeline eaTimeline = (PeriodalTimeline) fManager
                .findObject("damageincome");
        TimelineSum inval = (TimelineSum) fManager
                .findObject("regress");
        // Dummies are prepared on the regress sum before the cap panel and the insurance series
        // read it; aboutToBeHidden removes them, so the two calls bracket the time the panel is
        // visible.
        TimelineUtil.prepareDummies(inval);
        getCapPanel().update();
        // Both charts are cleared first so repeated showings do not pile up series and markers.
        chartHandler.clear();
        stackedChartHandler.clear();
        NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");

        // The damage series is drawn in red starting from the harmed person's AHV calendar; the
        // plain chart gets no end date for it.
        chartHandler.addSerieToChart("damageincome", null, eaTimeline, ReportMessages
                .getString("schaden"), Color.red, false, lHarmed.getAHVCalendar(), null);

        stackedChartHandler.addDirectDamageSerieToChart("damageincome", null, eaTimeline, ReportMessages
                .getString("schaden"), Color.red, false, lHarmed.getAHVCalendar());


        // The capitalization is looked up under the cap name for "damageincome"; its age sets
        // where the insurance series end, whereas updateFromPrefs gives the cap panel the cap for
        // "rs_damageincome".
        NamedCapitalization lCap =  (NamedCapitalization) fManager
            .findObject(Queries.getCapName("damageincome"));
        // Upper chart bound is the date at which the harmed person reaches the mortal age; when
        // that date is null the maximum is left as the handler has it.
        Calendar maxDateCalendar = lHarmed.getDateForAge(lHarmed.getMortalAge());
        RentenschadenTimeline rsTimeline =  ((RentenschadenTimeline) fManager.findObject("rs_damageincome"));
        // Lower chart bound for both charts is the start date of the Rentenschaden timeline.
        Calendar ahvCal = rsTimeline.getFromDate();
        chartHandler.setChartMinDate(ahvCal.getTime());
        stackedChartHandler.setChartMinDate(ahvCal.getTime());
        if (maxDateCalendar != null) {
            chartHandler.setChartMaxDate(maxDateCalendar.getTime());
            stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
        }

        chartHandler.addRentenschaden(null, null, rsTimeline,
                false, lHarmed.getAHVCalendar());

        // Both charts get the billing day as a labelled marker.
        chartHandler.addMarker(fManager.getBillingday(false), LeonardoMessages.getString("date.billing.short")); 
        stackedChartHandler.addMarker(fManager.getBillingday(false), LeonardoMessages.getString("date.billing.short")); 
        stackedChartHandler.addRentenschaden(null, null, rsTimeline,
                false, lHarmed.getAHVCalendar());
        // The insurance benefits run in blue from the AHV calendar to the date at the
        // capitalization age; the stacked chart receives the same sum split into its insurance
        // series.
        chartHandler
                .addSerieToChart("damageincome", null, inval, ReportMessages.getString("versicherungsleistungen"), Color.blue, true, lHarmed.getAHVCalendar(), lHarmed.getDateForAge(lCap.getAge()));
        stackedChartHandler.addInsuranceSeriesToChart("damageincome", null, inval, lHarmed.getAHVCalendar(), lHarmed.getDateForAge(lCap.getAge()));
    	if (getRootFrame() instanceof DocumentWindow) {
    		DocumentWindow frame = (DocumentWindow) getRootFrame();
    		frame.updateHelpId();
    	}
    	// The help id is set on the main panel after the window has updated its own help id.
    	CSH.setHelpIDString(getMainpanel(), getHelpId());
    	FontUtils.updateComponentTreeUI(getMainpanel());
    }

    /**
     * Printing is offered whenever some tab is selected; which print path runs is decided in
     * printActivePage.
     */
    public boolean canPrint() {
        JTabbedPane tp = getDamageTabbedPane();
        Component c = tp.getSelectedComponent();
        return c != null;
    }

    /**
     * Returns the capPanel.
     * 
     * @return InvCapPanel
     */
    private InvCapPanel getCapPanel() {
        // Created once; the end title is replaced and the UT and RT parts are hidden on first use.
        if (capPanel == null) {
            capPanel = new InvCapPanel();
            capPanel.setName("CapPanel");
            capPanel.setCapEndTitle(LeonardoMessages
                    .getString("rs_pauschal.ahvalter"));
            capPanel.hideUtAndRt();
        }
        return capPanel;

    }

    /**
     * Past detail sits north at its preferred height while the future detail in the center takes
     * the remaining space.
     */
    private JPanel getDamagePanel() {
        if (damagePanel == null) {
            damagePanel = new JPanel(new BorderLayout());
            damagePanel.add(getPastDamagePanel(), BorderLayout.NORTH);
            damagePanel.add(getFutureDamagePanel(), BorderLayout.CENTER);
            damagePanel.setName("DamagePanel");
        }
        return damagePanel;
    }

    /**
     * The outer panel is the tab component compared against in printActivePage and getBody; the
     * past and future regress panels sit inside a scroll pane within it.
     */
    private JPanel getRentenschadenRegressPanel() {
        if (regressPanel == null) {
            regressPanel = new JPanel(new BorderLayout());
            JPanel panel = new JPanel(new BorderLayout());
            panel.add(getPastRentenschadenRegressPanel(), BorderLayout.NORTH);
            panel.add(getFutureRentenschadenRegressPanel(), BorderLayout.CENTER);
            panel.setName("RegressPanel");
            regressPanel.add(new JScrollPane(panel), BorderLayout.CENTER);
        }
        return regressPanel;
    }

    private PastRentenschadenDetailPanel getPastDamagePanel() {
        if (pastDamagePanel == null) {
            pastDamagePanel = new PastRentenschadenDetailPanel();
            pastDamagePanel.setName("RentenschadenPastDamagePanel");
        }
        return pastDamagePanel;
    }

    private FutureRentenschadenDetailPanel getFutureDamagePanel() {
        if (futureDamagePanel == null) {
            futureDamagePanel = new FutureRentenschadenDetailPanel();
            futureDamagePanel.setName("RentenschadenFutureDamagePanel");
        }
        return futureDamagePanel;
    }

    /**
     * Tab indices 0 to 5 are fixed here and must stay in step with the navigateTo methods and with
     * the indexes used by getBody and printBody.
     */
    private JTabbedPane getDamageTabbedPane() {
        if (damageTabbedPane == null) {
            damageTabbedPane = new JTabbedPane();
            damageTabbedPane.setName("DamageTabbedPane");
            damageTabbedPane.insertTab(ReportMessages.getString("income.total"),
                    null, getTotalPanel(), null, 0);
            damageTabbedPane.setEnabledAt(0, true);
            damageTabbedPane.insertTab(ReportMessages
                    .getString("income.rente"), null, getDamagePanel(), null,
                    1);
            damageTabbedPane.setEnabledAt(1, true);
            damageTabbedPane.insertTab(ReportMessages
                    .getString("income.insurances"), null,
                    getInsurancesPage(), null, 2);
            damageTabbedPane.insertTab(ReportMessages
                    .getString("income.damage"), null, getDirectDamagePage(),
                    null, 3);
            damageTabbedPane.insertTab(ReportMessages
                    .getString("regresswert"), null,
                    getRentenschadenRegressPanel(), null, 4);
            damageTabbedPane.insertTab(ReportMessages
                    .getString("income.graphic"), null,
                    getTimeSeriesFreeChartGraphicPage(), null, 5);
            // On every tab change the help id and citation path are refreshed; the total tab is
            // refreshed each time it becomes selected, but only when the root frame is a
            // DocumentWindow.
            damageTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
                public void stateChanged(javax.swing.event.ChangeEvent e) {
                    if (getRootFrame() instanceof DocumentWindow) {
                        DocumentWindow frame = (DocumentWindow) getRootFrame();
                        frame.updateHelpId();
                        frame.updateCitationPath(damageTabbedPane.getTitleAt(damageTabbedPane.getSelectedIndex()));
                        if (damageTabbedPane.getSelectedIndex() == 0){
                        	getTotalPanel().aboutToBeShown();
                        }
                    }
                    CSH.setHelpIDString(getMainpanel(), getHelpId());
                }
            });
        }
        return damageTabbedPane;
    }

    /**
     * Returns the past rentenschadenRegressPanel.
     * 
     * @return RentenschadenRegressPanel
     */
    private RentenschadenRegressPanel getPastRentenschadenRegressPanel() {
        // The boolean constructor argument distinguishes the past instance (true) from the future
        // one (false).
        if (rentenschadenPastRegressPanel == null)
            rentenschadenPastRegressPanel = new RentenschadenRegressPanel(true);

        return rentenschadenPastRegressPanel;
    }

    /**
     * Returns the future rentenschadenRegressPanel.
     * 
     * @return RentenschadenRegressPanel
     */
    private RentenschadenRegressPanel getFutureRentenschadenRegressPanel() {
        if (rentenschadenFutureRegressPanel == null)
            rentenschadenFutureRegressPanel = new RentenschadenRegressPanel(false);

        return rentenschadenFutureRegressPanel;
    }

	/**
	 * The same help id is attached to the chart page in initialize.
	 */
	public String getHelpId() {
		return "Update14_02";
	}

	/**
	 * Creating the split pane here also fills splitPane and defaultDividerSize, which
	 * aboutToBeShown depends on.
	 */
	private JPanel getDirectDamagePage() {
		if (directDamagePage == null) {
			directDamagePage = new JPanel();
			directDamagePage.setName("DirectDamagePage");
			directDamagePage.setLayout(new BorderLayout());			
			splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPastDirectDamagePanel(), getFutureDirectDamagePanel());
			// A resize weight of 0.3 gives the top past panel 30 percent of any extra height when
			// the split pane grows.
			splitPane.setResizeWeight(0.3);
			// Read right after creation, before aboutToBeShown can set the size to 0, so it holds
			// the look-and-feel default.
			defaultDividerSize = splitPane.getDividerSize();
			splitPane.setBorder(null);
			directDamagePage.add(splitPane, BorderLayout.CENTER);
		}
		return directDamagePage;
	}

    private PastRentenschadenIncomeDirectPanel getPastDirectDamagePanel() {
        if (pastDirectDamagePanel == null) {
            pastDirectDamagePanel = new PastRentenschadenIncomeDirectPanel();
            pastDirectDamagePanel.setName("PastRentenschadenDirectDamagePanel");
        }
        return pastDirectDamagePanel;
    }

    private FutureRentenschadenIncomeDirectPanel getFutureDirectDamagePanel() {
        if (futureDirectDamagePanel == null) {
            futureDirectDamagePanel = new FutureRentenschadenIncomeDirectPanel();
            futureDirectDamagePanel.setName("FutureRentenschadenDirectDamagePanel");
        }
        return futureDirectDamagePanel;
    }

    /**
     * Builds the chart tab: a row of two radio buttons above a CardLayout panel holding the plain
     * and the stacked chart.
     */
    private JPanel getTimeSeriesFreeChartGraphicPage() {
        if (timeSeriesFreeChartGraphicPage == null) {
            timeSeriesFreeChartGraphicPage = new JPanel();
            timeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
            timeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());
            chartHandler = new FreeChartHandler(
                    TitlesMessages.getString("reports.incomedamage.rentenschaden"));

            JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            showDetailsButton = new JRadioButton(
                    ReportMessages.getString("showDetails"));
            // The listeners read cardsPanel when they fire, which is after the field is assigned
            // further down in this method.
            ActionListener details = new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {

                    CardLayout cl1 = (CardLayout) (cardsPanel.getLayout());
                    cl1.show(cardsPanel, CHART_WITH_DETAILS);
                }
            };
            showDetailsButton.addActionListener(details);
            ActionListener noDetail = new java.awt.event.ActionListener() {
                public void actionPerformed(java.awt.event.ActionEvent evt) {

                    CardLayout cl1 = (CardLayout) (cardsPanel.getLayout());
                    cl1.show(cardsPanel, CHART_WITHOUT_DETAILS);
                }
            };
            JRadioButton hideDetailsButton = new JRadioButton(ReportMessages
                    .getString("hideDetails"));
            hideDetailsButton.addActionListener(noDetail);
            radioPanel.add(hideDetailsButton);
            radioPanel.add(showDetailsButton);
            // The ButtonGroup makes the two buttons mutually exclusive; "hide details" starts
            // selected to match the plain chart card shown initially.
            ButtonGroup group = new ButtonGroup();
            group.add(showDetailsButton);
            group.add(hideDetailsButton);
            hideDetailsButton.setSelected(true);

            cardsPanel = new JPanel(new CardLayout());
            // Calling the stacked page getter here also creates stackedChartHandler.
            cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
            cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
            CardLayout cl = (CardLayout) (cardsPanel.getLayout());
            cl.show(cardsPanel, CHART_WITHOUT_DETAILS);

            timeSeriesFreeChartGraphicPage.add(radioPanel, BorderLayout.NORTH);
            timeSeriesFreeChartGraphicPage
                    .add(cardsPanel, BorderLayout.CENTER);
        }
        return timeSeriesFreeChartGraphicPage;
    }

    private JPanel getStackedChartGraphicPage() {
        if (stackedGraphicPage == null) {
            stackedGraphicPage = new JPanel();
            stackedGraphicPage.setName("StackedGraphicPage");
            stackedGraphicPage.setLayout(new BorderLayout());
            stackedChartHandler = new StackedFreeChartHandler(
                    TitlesMessages.getString("reports.incomedamage.rentenschaden"), false);
            stackedGraphicPage.add(stackedChartHandler.getChartPanel(),
                    BorderLayout.CENTER);

        }
        return stackedGraphicPage;

    }

    /**
     * Same layout as the damage panel: past insurance benefits north, future insurance benefits
     * filling the center.
     */
    private JPanel getInsurancesPage() {
        if (insurancesPage == null) {
            insurancesPage = new JPanel();
            insurancesPage.setName("InsurancesPage");
            insurancesPage.setLayout(new BorderLayout());
            insurancesPage.add(getPastInsurancesPanel(), BorderLayout.NORTH);
            insurancesPage.add(getFutureInsurancesPanel(), BorderLayout.CENTER);
        }
        return insurancesPage;
    }

    private PastRentenschadenIncomeInsurancesPanel getPastInsurancesPanel() {
        if (pastInsurancesPanel == null) {
            pastInsurancesPanel = new PastRentenschadenIncomeInsurancesPanel();
            pastInsurancesPanel.setName("RsPastInsurancesPanel");
        }
        return pastInsurancesPanel;
    }

    private FutureRentenschadenIncomeInsurancesPanel getFutureInsurancesPanel() {
        if (futureInsurancesPanel == null) {
            futureInsurancesPanel = new FutureRentenschadenIncomeInsurancesPanel();
            futureInsurancesPanel.setName("RsFutureInsurancesPanel");
        }
        return futureInsurancesPanel;
    }

    /**
     * Row 0 holds the cap panel on the left and the notice pushed east by its horizontal weight;
     * row 1 holds the tabbed pane across both columns, taking all remaining space.
     */
    private JPanel getMainpanel() {
        if (mainpanel == null) {
            mainpanel = new JPanel();
            mainpanel.setName("Mainpanel");
            mainpanel.setLayout(new GridBagLayout());
            
            GridBagConstraints constraintsDamageTabbedPane = new GridBagConstraints();
            constraintsDamageTabbedPane.gridx = 0;
            constraintsDamageTabbedPane.gridy = 1;
            constraintsDamageTabbedPane.gridwidth = 2;
            constraintsDamageTabbedPane.fill = GridBagConstraints.BOTH;
            constraintsDamageTabbedPane.weightx = 1.0;
            constraintsDamageTabbedPane.weighty = 1.0;
            constraintsDamageTabbedPane.insets = new Insets(0,4,4,4);
            mainpanel.add(getDamageTabbedPane(), constraintsDamageTabbedPane);
            
            GridBagConstraints constraintsCapPanel = new GridBagConstraints();
            constraintsCapPanel.gridx = 0;
            constraintsCapPanel.gridy = 0;
            constraintsCapPanel.insets = new Insets(0,4,0,4);
            mainpanel.add(getCapPanel(), constraintsCapPanel);

            GridBagConstraints constraintsNoticeReport = new GridBagConstraints();
            constraintsNoticeReport.gridx = 1;
            constraintsNoticeReport.gridy = 0;
            constraintsNoticeReport.anchor = GridBagConstraints.EAST;
            constraintsNoticeReport.weightx = 1;
            constraintsNoticeReport.insets = new Insets(0,4,0,4);
            mainpanel.add(getNoticeReportRentenschaden(), constraintsNoticeReport);
        }
        return mainpanel;
    }

    /**
     * Returns the notice of this report.
     * 
     * @return GenericNotice
     */
    private GenericNotice getNoticeReportRentenschaden() {
        // The notice is created once and reused, and receives the model in updateFromPrefs.
        if (genericNotice == null) {
            genericNotice = new GenericNotice();
            genericNotice.setName("NoticeReportRentenschaden");
        }
        return genericNotice;

    }

    public GenericNotice getGenericNotice() {
        return getNoticeReportRentenschaden();
    }

    private EntireRentenschadenTotalPanel getTotalPanel() {
        if (totalPanel == null) {
            totalPanel = new EntireRentenschadenTotalPanel();
            totalPanel.setName("EntireRentenschadenTotalPanel");
        }
        return totalPanel;
    }

    /**
     * Title panel above the main panel, both in the center of this panel's BorderLayout.
     */
    private void initialize() {
        this.setName("ReportsIncomeDamagePanel");
        this.setLayout(new java.awt.BorderLayout(4, 4));
        JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
        mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(
                "reports.rentenschaden.entire"), 5), BorderLayout.NORTH);
        mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
        add(mainAndTitlePanel, BorderLayout.CENTER);
        CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), "Update14_02");

    }

    /**
     * Prints only one of the two charts: the stacked one when showDetails is true, the plain one
     * otherwise. A null pageNumber starts at page 1; otherwise printing starts on the following
     * page, so 3 gives page 4.
     */
    public void printChart(Integer pageNumber, boolean disableDialogs,
            boolean showDetails) {

        int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;

        ArrayList<Component> compsVec = new ArrayList<Component>();
        if (!showDetails) {
            compsVec.add(chartHandler.getChartPanel());
        }
        else {
            compsVec.add(stackedChartHandler.getChartPanel());
        }

        ReportPrinter printer = null;
        printer = ObjectSpacePanel.createReportPrinterJob(
                null);

        printer.setCurrentPage(num);

        PrintReport report = new PrintReport(printer);
        try {
            PrinterObjectContainer header = printHeader(report);
            PrinterObjectContainer footer = printFooter(report);

            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = new PrintHandler(compsToPrint, "", header,
                    footer, getRootFrame());
            ph.setVerticalGap(0);
            ph.setWindowWidth(1000);
            ph.setWindowHeight(700);
            // With disableDialogs the PrintHandler prints without showing a print dialog.
            if (disableDialogs)
                ph.setPrintWithoutPrintDialog(true);
            ph.print();
        }
        catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e
                    .getMessage(), null);
        }
        finally {
            // endJob runs whether or not printing threw.
            printer.endJob();
        }

        // The page number is recorded after the job ends, including when a ReportPrinterException
        // was shown as an alert.
        IVPrintChooser.setLastPrintedPageNumber(num);
    }

    /**
     * Prints the selected tab: the total and chart tabs and an editable regress tab go through
     * component printing; every other tab shows the system print dialog and prints a body from
     * getBody.
     */
    public void printActivePage() {

        ReportPrinter printer = null;
        try {

            JTabbedPane tp = getDamageTabbedPane();
            Component c = tp.getSelectedComponent();
            if (c == null)
                return;
            if (c == getTotalPanel()) {
                printTotalPanel(null, null, getRootFrame(), null);
                return;
            }
            if (c == getTimeSeriesFreeChartGraphicPage())
            // print the chart
            {
                printChart(null, false, showDetailsButton.isSelected());
                return;
            }
            if (c == getRentenschadenRegressPanel()
                    && (getPastRentenschadenRegressPanel().isEditableMode() || getFutureRentenschadenRegressPanel()
                            .isEditableMode())) {// editable regress tables are printed as components

                Font font = getFutureRentenschadenRegressPanel()
                        .getLabelFont();
                Component compPast = getPastRentenschadenRegressPanel()
                        .getComponentForPrint();
                Component compFuture = getFutureRentenschadenRegressPanel()
                        .getComponentForPrint();
                printRegressPanel(compPast, compFuture, font, null,
                        null, getRootFrame(), null);
                return;

            }
            // print all the other tabs
            PrinterJob printerJob = PrinterJob.getPrinterJob();
            // Cancelling the dialog leaves printer null, so nothing is printed and the finally
            // block skips endJob.
            if (!printerJob.printDialog())
                printerJob = null;
            if (printerJob != null) {
                printer = createReportPrinterJob(printerJob);
                PrintReport report = new PrintReport(printer);
                try {
                    PrinterObjectContainer header = printHeader(report);
                    PrinterObjectContainer footer = printFooter(report);
                    PrinterObjectContainer body = null;
                    body = getBody(c, report, body);
                    if (body != null) {
                        report.setContent(header, body, footer);
                    }
                    printer.print(report);
                }
                catch (ReportPrinterException e) {
                    IFAlert.logError(e); 
                    LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED,
                            e.getMessage(), null);
                }
                catch (PrinterException e) {
                	IFAlert.logError(e); 
                    LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED,
                            e.getMessage(), null);
                }

            }
        }
        finally {
            if (printer != null) {
                printer.endJob();
            }
        }
    }

    /**
     * Maps the selected tab component to its printBody index, always with congruence
     * "damageincome", era 1 and no personID. When no tab matches, the passed-in body is returned
     * unchanged.
     */
    private PrinterObjectContainer getBody(Component c, PrintReport report, PrinterObjectContainer body) throws ReportPrinterException {
        if (c == getTotalPanel()) {
            body = RentenschadenIncomeDamagePanel.printBody(fManager , report, "damageincome", 1, null, 0);
        }
        else if (c == getDamagePanel()) {
            body = RentenschadenIncomeDamagePanel.printBody(fManager , report, "damageincome", 1, null, 1);
        }
        else if (c == getInsurancesPage()) {
            body = RentenschadenIncomeDamagePanel.printBody(fManager , report, "damageincome", 1, null, 2);
        }
        else if (c == getDirectDamagePage()) {
            body = RentenschadenIncomeDamagePanel.printBody(fManager , report, "damageincome", 1, null, 3);
        }
        else if (c == getRentenschadenRegressPanel()) {
            body = RentenschadenIncomeDamagePanel.printBody(fManager , report, "damageincome", 1, null, 4);
        }
        return body;
    }

    /**
     * Prints the regress tables as components. With a reportPrinter the PrintHandler is queued
     * there, and its listener reselects component c once it prints; without one it prints
     * immediately. Header and footer come from a fresh ObjectSpacePanel that shares this panel's
     * manager.
     */
    private void printRegressPanel(Component compPast,
            Component compFuture, Font restoreFont, ReportPrinter reportPrinter,
            final Component c, JFrame frame, String returnMask) {
        ArrayList<Component> compsVec = new ArrayList<Component>();
        // compPast may be null and is then left out; the future component is always added.
        if (compPast != null) {
            compsVec.add(compPast);
        }
        compsVec.add(compFuture);

        boolean fromTree = (reportPrinter != null);

        ReportPrinter printer = null;

        String title = LeonardoMessages.getString("rentenschaden") + " - "
                + LeonardoMessages.getString("schaetzung.regress");

        ObjectSpacePanel osp = new ObjectSpacePanel();
        osp.setManager(fManager);

        printer = ObjectSpacePanel.createReportPrinterJob(
                null);

        printer.setCurrentPage(1);

        PrintReport report = new PrintReport(printer);

        try {
            PrinterObjectContainer header = osp.printHeader(report);
            PrinterObjectContainer footer = osp.printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = null;
            if (fromTree)
                ph = new PrintHandler(compsToPrint, title,
                                header, footer, frame, printer,
                                REPORTS_INCOME_DAMAGE_RENTENSCHADEN, returnMask);
            else
                ph = new PrintHandler(compsToPrint, title,
                        header, footer, frame);

            ph.setWindowWidth(900);
            ph.setVerticalGap(10);
            if (!fromTree) {
                ph.print();
            }
            else {
                ph.addPrinterListener(() -> {
                    damageTabbedPane.setSelectedComponent(c);
                    revalidate();
                });
                reportPrinter.addPrintHandler(ph);
            }
        }
        catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED,
                    e.getMessage(), null);
        }
        finally {
            printer.endJob();

            // The past panel is only restored when visible, which aboutToBeShown ties to the
            // existence of past Rentenschaden; the future panel is always restored with the font
            // read before printing.
            if (getPastRentenschadenRegressPanel().isVisible())
                getPastRentenschadenRegressPanel().restoreAfterPrint(restoreFont);
            getFutureRentenschadenRegressPanel().restoreAfterPrint(restoreFont);
        }

    }

    /**
     * Prints the cap panel and the total panel's scroll pane as components, immediately or queued
     * on reportPrinter as in printRegressPanel.
     */
    private void printTotalPanel(ReportPrinter reportPrinter,
            final Component c, JFrame frame, String returnMask) {
        ArrayList<Component> compsVec = new ArrayList<Component>();
        // The cap panel switches to its print texts before being added; the finally block restores
        // them, and in the tree case the printer listener restores them again after the queued
        // print.
        getCapPanel().setTextsForPrint();
        compsVec.add(getCapPanel());
        compsVec.add( getTotalPanel().getScrollPane());

        boolean fromTree = (reportPrinter != null);

        ReportPrinter printer = null;

        String title = LeonardoMessages.getString("rentenschaden") + " - "
                + LeonardoMessages.getString("reporttab.uebersicht");

        ObjectSpacePanel osp = new ObjectSpacePanel();
        osp.setManager(fManager);

        printer = ObjectSpacePanel.createReportPrinterJob(
                null);

        printer.setCurrentPage(1);

        PrintReport report = new PrintReport(printer);

        try {
            PrinterObjectContainer header = osp.printHeader(report);
            PrinterObjectContainer footer = osp.printFooter(report);
            Component[] compsToPrint = new Component[compsVec.size()];
            for (int i = 0; i < compsVec.size(); i++) {
                compsToPrint[i] = compsVec.get(i);
            }
            PrintHandler ph = null;
        
            
            if (fromTree){            	
                ph = new PrintHandler(compsToPrint, title,
                    header, footer, frame, printer,
                    "reports.incomedamage.rentenschaden", returnMask);
            }else{
                ph = new PrintHandler(compsToPrint, title,
                        header, footer, frame);
            }
            
            ph.setWindowWidth(900);
            ph.setVerticalGap(10);
            if (!fromTree) {
                ph.print();
            }
            else {
            	// The lambda uses this captured reference to revalidate this panel once the queued
            	// print has run.
            	final RentenschadenIncomeDamagePanel thisPanel = this;
                ph.addPrinterListener(() -> {
                    damageTabbedPane.setSelectedComponent(c);
                    getCapPanel().restoreTextsAfterPrint();
                    thisPanel.revalidate();
                });
                reportPrinter.addPrintHandler(ph);
            }
        }
        catch (ReportPrinterException e) {
            LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED,
                    e.getMessage(), null);
        }
        finally {
            printer.endJob();
            getCapPanel().restoreTextsAfterPrint();
        }
    }

    public void printAllPages() {

        JOptionPane.showMessageDialog(this,
                "Printing all pages is not yet implemented for this Panel",
                "Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
    }

    /**
     * Queues component printing for the total tab (index 0) or the regress tab (index 4) on a tree
     * ReportPrinter; other indexes do nothing. Without an owner frame it returns silently, and any
     * exception is shown as a print alert.
     */
    private void addPrintableToReportPrinter(ReportPrinter reportPrinter, int index,
            String returnMask) {

        JFrame frame = IVPrintChooser.getTheOwnerFrame();
        if (frame == null) {
            return;
        }

        // The tab selected now is handed on so the printer listener can select it again after
        // printing.
        Component c = damageTabbedPane.getSelectedComponent();

        try {
            if (index == 0) {
                printTotalPanel(reportPrinter, c, getRootFrame(), returnMask);
            }
            else
                if (index == 4) {
                Font font = getFutureRentenschadenRegressPanel()
                        .getLabelFont();
                Component compPast = getPastRentenschadenRegressPanel()
                        .getComponentForPrint();
                Component compFuture = getFutureRentenschadenRegressPanel()
                        .getComponentForPrint();
                printRegressPanel(compPast, compFuture, font, reportPrinter,
                        c, frame, returnMask);
            }

        }
        catch (Exception e) {
            LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e
                    .getMessage(), null);
        }

    }

    /**
     * Binds the shared manager to every subpanel, the notice and the cap panel; the cap panel's
     * capitalization is looked up under the cap name for "rs_damageincome".
     */
    public void updateFromPrefs() {
        super.updateFromPrefs();
        // The controller listens to tab changes and highlights the tab that is currently selected.
        getDamageTabbedPane().addChangeListener(fController);
        fController.hiliteSelectedTab(getDamageTabbedPane());
        this.getTotalPanel().setManager(fManager);
        this.getPastDamagePanel().setManager(fManager);
        this.getFutureDamagePanel().setManager(fManager);
        this.getPastInsurancesPanel().setManager(fManager);
        this.getFutureInsurancesPanel().setManager(fManager);
        this.getPastDirectDamagePanel().setManager(fManager);
        this.getFutureDirectDamagePanel().setManager(fManager);
        this.getTotalPanel().setManager(fManager);
        this.getPastRentenschadenRegressPanel().setManager(fManager);
        this.getFutureRentenschadenRegressPanel().setManager(fManager);
        getNoticeReportRentenschaden().setModel(fManager);
        getCapPanel().setModel(fManager);
        getCapPanel().setCap((NamedCapitalization) fManager
                    .findObject(Queries.getCapName("rs_damageincome")));
    }

    /**
     * Index 0 is the total tab inserted in getDamageTabbedPane.
     */
    public void navigateToUebersicht() {
        getDamageTabbedPane().setSelectedIndex(0);

    }

    /**
     * Index 1 is the damage detail tab with the past and future detail panels.
     */
    public void navigateToRentenschaden() {
        getDamageTabbedPane().setSelectedIndex(1);
    }

    /**
     * Index 2 is the insurance benefits page.
     */
    public void navigateToVersicherungsleistungen() {
        getDamageTabbedPane().setSelectedIndex(2);
    }

    /**
     * Index 3 is the direct damage split pane page.
     */
    public void navigateToDirektschaden() {
        getDamageTabbedPane().setSelectedIndex(3);
    }

    /**
     * Index 4 is the regress tab.
     */
    public void navigateToRegress() {
        getDamageTabbedPane().setSelectedIndex(4);
    }

    /**
     * Index 5 is the chart page with the two chart cards.
     */
    public void navigateToGrafik() {
        getDamageTabbedPane().setSelectedIndex(5);
    }
}
