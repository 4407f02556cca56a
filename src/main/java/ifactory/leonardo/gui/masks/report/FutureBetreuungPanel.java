/*
 * A Swing report panel that arranges the future care-damage results into six tabs: summary,
 * detail, insurance benefits, direct damage, regress and a chart page. Each page and sub-panel is
 * built lazily by its getter and cached in a field, and the constructor's initialize builds the
 * whole tree, including both chart handlers. updateFromPrefs hands the shared fManager model to
 * every sub-panel. aboutToBeShown refreshes the sub-panels and rebuilds the chart series from the
 * "damagebetr" timeline and the "regress" sum, adding dummy entries to that sum that
 * aboutToBeHidden removes again. Printing dispatches on the selected tab: the chart tab goes to
 * printChart, and the others go to the static printBody by tab index.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelineSum;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.util.FontUtils;
import ifactory.util.TimelineUtil;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.FlowLayout;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.Calendar;

import javax.help.CSH;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class FutureBetreuungPanel extends ifactory.leonardo.gui.ObjectSpacePanel
{
	/**
	 * Message key for the title; it is used for the panel heading and for both chart handlers, so
	 * all three show the same text.
	 */
	private static final String REPORTS_BETREUUNGDAMAGE_FUTURE = "reports.betreuungdamage.future";
    private javax.swing.JTabbedPane ivjDamageTabbedPane = null;
	private javax.swing.JPanel ivjDamagePage = null;
		private FutureBetreuungDetailPanel ivjDamagePanel = null;
	private javax.swing.JPanel ivjDirectDamagePage = null;
		private FutureBetreuungInsurancesPanel ivjInsurancesPanel = null;
	private javax.swing.JPanel ivjInsurancesPage = null;
		private FutureBetreuungTotalPanel ivjTotalPanel = null;
		private FutureBetreuungDirectPanel ivjDirectDamagePanel = null;
	private javax.swing.JPanel ivjTotalPage = null;
		private javax.swing.JPanel ivjRegressPane = null;
		private RegressPanel ivjRegressPanel = null;
		private javax.swing.JPanel ivjMainpanel = null;
		private InvCapPanel ivjCapPanel = null;
	private javax.swing.JPanel ivjTimeSeriesFreeChartGraphicPage = null;
	/**
	 * Created only in getTimeSeriesFreeChartGraphicPage, which initialize reaches through the
	 * tabbed pane, so aboutToBeShown and printChart can rely on it being set.
	 */
	private transient ifactory.tgm.FreeChartHandler chartHandler;
	private javax.swing.JPanel ivjStackedGraphicPage = null;
	private transient ifactory.tgm.StackedFreeChartHandler stackedChartHandler;
	/**
	 * Holds the stacked and the plain chart as CardLayout cards keyed by CHART_WITH_DETAILS and
	 * CHART_WITHOUT_DETAILS; the radio buttons switch between them.
	 */
	private JPanel cardsPanel;
    private static final String CHART_WITH_DETAILS = "chartWithDetalis";
    private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";	
    /**
     * Its selection state decides which of the two charts printActivePage prints from the chart
     * tab.
     */
    private JRadioButton showDetailsButton;

public FutureBetreuungPanel() {
	super();
	initialize();
}
/**
 * Index follows tab order: 0 summary, 1 detail, 2 insurances, 3 direct damage, 4 regress. Each
 * case passes the fixed congruence "damagebetr" and era 1. Any other index, including the chart
 * tab's 5, returns null, which printActivePage treats as a report with no body.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence, int era, String personID, int index) throws ReportPrinterException
{
	switch (index) {
		case 0: return FutureBetreuungTotalPanel.printBody(model,parent,"damagebetr",1,null);
		case 1: return FutureBetreuungDetailPanel.printBody(model,parent,"damagebetr",1,null);
		case 2: return FutureBetreuungInsurancesPanel.printBody(model,parent,"damagebetr",1,null);
		case 3: return FutureBetreuungDirectPanel.printBody(model,parent,"damagebetr",1,null);
		case 4: return RegressPanel.printBody(model,parent,"damagebetr",1,null);
		default: break;
	}
	return null;
}
public void aboutToBeHidden() {
	// Undoes the TimelineUtil.prepareDummies call made in aboutToBeShown, so the regress sum does
	// not keep the dummy entries after the panel is hidden.
	TimelineSum reg = (TimelineSum)fManager.findObject("regress");
	TimelineUtil.deleteDummies(reg);
	
	((DocumentWindow)getRootFrame()).updateInvBetreuungVisibility(true);
}
public void aboutToBeShown() {
	super.aboutToBeShown();
	
	// Sub-panels are refreshed first, so their tables are current before the chart is rebuilt
	// below.
	getDamagePanel().aboutToBeShown();
	getDirectDamagePanel().aboutToBeShown();
	getInsurancesPanel().aboutToBeShown();
	getTotalPanel().aboutToBeShown();
	getRegressPanel().aboutToBeShown();
	
	if (getRootFrame() instanceof DocumentWindow) {
		DocumentWindow dw = (DocumentWindow)getRootFrame();
		// The citation path is taken from the title of whichever tab is selected at the time of
		// showing.
		dw.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
	}

	Calendar bd = fManager.findDate("billingdate");
	NamedPerson lHarmed = (NamedPerson)fManager.findObject("harmed");
	NamedCapitalization lCap = (NamedCapitalization)fManager.findObject(ifactory.leonardo.model.Queries.getCapName("damagebetr"));
	Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
    // The chart starts at the billing date if one is stored, otherwise at "today".
    if(bd != null)
    {
        chartHandler.setChartMinDate(bd.getTime());
        stackedChartHandler.setChartMinDate(bd.getTime());
    }
    else
    {
        Calendar calendar = fManager.findDate("today");
        chartHandler.setChartMinDate(calendar.getTime());
        stackedChartHandler.setChartMinDate(calendar.getTime());
    }
        
	PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject("damagebetr");
	TimelineSum reg = (TimelineSum)fManager.findObject("regress");
	
	// Dummies are prepared before the regress series is added, so both charts include them;
	// aboutToBeHidden deletes them.
	TimelineUtil.prepareDummies(reg);
	
	getCapPanel().update();
	
	//clear and then add all series
	chartHandler.clear();
	// Both handlers are cleared before adding, so repeated showings of the panel do not stack
	// duplicate series.
	stackedChartHandler.clear();
    
	//add all direct damage series
	chartHandler.addSerieToChart("damagebetr",null, dam,ReportMessages.getString("schaden"),Color.red,false);
	stackedChartHandler.addDirectDamageSerieToChart("damagebetr",null, dam, ReportMessages.getString("schaden"), Color.red, false);

	if (maxDateCalendar != null){
		chartHandler.setChartMaxDate(maxDateCalendar.getTime());
		stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
	}
	
	//add regress timeline
	chartHandler.addSerieToChart("damagebetr",null, reg,ReportMessages.getString("versicherungsleistungen"),Color.blue,true);
	// The stacked chart receives the regress sum as insurance series, while the plain chart adds
	// it as a single blue series.
	stackedChartHandler.addInsuranceSeriesToChart("damagebetr",null,reg,null,null);
	
	if (getRootFrame() instanceof DocumentWindow) {
		((DocumentWindow)getRootFrame()).updateHelpId();
	}
	// The help id follows the selected tab (see getHelpId); the font refresh then reapplies the
	// current fonts to the whole tree.
	CSH.setHelpIDString(getMainpanel(),getHelpId());
	FontUtils.updateComponentTreeUI(getMainpanel());
}
public boolean canPrint() {
	// True whenever any tab is selected; with six tabs inserted, that is the normal case.
	JTabbedPane tp = getDamageTabbedPane();
	Component c = tp.getSelectedComponent();
	return c != null;
}
/**
 * Return the CapPanel property value.
 * @return ifactory.leonardo.gui.masks.report.InvCapPanel
 */
private InvCapPanel getCapPanel() {
	if (ivjCapPanel == null) {
		ivjCapPanel = new InvCapPanel();
        ivjCapPanel.setName("CapPanel");
        ivjCapPanel.setCapEndTitle(ReportMessages.getString("ende.betreuung"));
        // The cap panel is shown with a care-specific end title and with its UT/RT parts hidden.
        ivjCapPanel.hideUtAndRt();
	}
	return ivjCapPanel;
}
/**
 * Return the DamagePage property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getDamagePage() {
	if (ivjDamagePage == null) {
		ivjDamagePage = new javax.swing.JPanel();
		ivjDamagePage.setName("DamagePage");
		ivjDamagePage.setLayout(new java.awt.BorderLayout());
		// The field is assigned before this nested getter call, so it returns the same panel
		// instead of building another one.
		getDamagePage().add(getDamagePanel(), java.awt.BorderLayout.CENTER);
	}
	return ivjDamagePage;
}
/**
 * Return the DamagePanel property value.
 * @return ifactory.leonardo.gui.masks.report.FutureBetreuungDetailPanel
 */
private FutureBetreuungDetailPanel getDamagePanel() {
	if (ivjDamagePanel == null) {
		ivjDamagePanel = new FutureBetreuungDetailPanel();
		ivjDamagePanel.setName("DamagePanel");
	}
	return ivjDamagePanel;
}
/**
 * Return the DamageTabbedPane property value.
 * @return javax.swing.JTabbedPane
 */
private javax.swing.JTabbedPane getDamageTabbedPane() {
	if (ivjDamageTabbedPane == null) {
		ivjDamageTabbedPane = new javax.swing.JTabbedPane();
		ivjDamageTabbedPane.setName("DamageTabbedPane");
		// The tab order fixed here must match the indexes in printBody, getHelpId, initialize's
		// setTitleAt calls and the navigateTo methods. The German titles are replaced in
		// initialize, except index 4, which is already localized here.
		ivjDamageTabbedPane.insertTab("Zusammenfassung", null, getTotalPage(), null, 0);
		ivjDamageTabbedPane.setEnabledAt(0, true);
		ivjDamageTabbedPane.insertTab("Erwerbsausfall", null, getDamagePage(), null, 1);
		ivjDamageTabbedPane.setEnabledAt(1, true);
		ivjDamageTabbedPane.insertTab("Versicherungsleistungen", null, getInsurancesPage(), null, 2);
		ivjDamageTabbedPane.insertTab("Direktschaden", null, getDirectDamagePage(), null, 3);
		ivjDamageTabbedPane.insertTab(ReportMessages.getString("regresswert"),null, getRegressPane(), null, 4);	
		ivjDamageTabbedPane.insertTab("Grafik", null, getTimeSeriesFreeChartGraphicPage(), null, 5);
		ivjDamageTabbedPane.setEnabledAt(5, true);
        // On every tab change, the window's help id and citation path, and the main panel's help
        // id string, are updated to match the new tab.
        ivjDamageTabbedPane.addChangeListener((e) -> {
            JFrame frame = getRootFrame();
            if (frame instanceof DocumentWindow) {
                    DocumentWindow dw = (DocumentWindow)frame;
                    dw.updateHelpId();
                    dw.updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
            }
            CSH.setHelpIDString(getMainpanel(),getHelpId());
        });
	}
	return ivjDamageTabbedPane;
}
/**
 * Return the DirectDamagePage property value.
 * @return javax.swing.JPanel
 */

private javax.swing.JPanel getDirectDamagePage()
{
	if (ivjDirectDamagePage == null)
	{
		ivjDirectDamagePage = new javax.swing.JPanel();
		ivjDirectDamagePage.setName("DirectDamagePage");
		ivjDirectDamagePage.setLayout(new java.awt.BorderLayout());
		getDirectDamagePage().add(getDirectDamagePanel(), java.awt.BorderLayout.CENTER);
	}
	return ivjDirectDamagePage;
}

/**
 * Return the DirectDamagePanel property value.
 * @return ifactory.leonardo.gui.masks.report.FutureBetreuungDirectPanel
 */

private FutureBetreuungDirectPanel getDirectDamagePanel()
{
	if (ivjDirectDamagePanel == null)
	{
		ivjDirectDamagePanel = new FutureBetreuungDirectPanel();
		ivjDirectDamagePanel.setName("DirectDamagePanel");
	}
	return ivjDirectDamagePanel;
}

private javax.swing.JPanel getTimeSeriesFreeChartGraphicPage() {
	if (ivjTimeSeriesFreeChartGraphicPage == null) {
		ivjTimeSeriesFreeChartGraphicPage = new javax.swing.JPanel();
		ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
		ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());
		// The plain chart handler is created here, together with its page; before this getter
		// runs, chartHandler is null.
		chartHandler = new ifactory.tgm.FreeChartHandler(TitlesMessages.getString(REPORTS_BETREUUNGDAMAGE_FUTURE));
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        showDetailsButton = new JRadioButton(ReportMessages.getString("showDetails"));
        showDetailsButton.addActionListener((e) -> {
            CardLayout cl = (CardLayout)(cardsPanel.getLayout());
            cl.show(cardsPanel, CHART_WITH_DETAILS);
        });
        JRadioButton hideDetailsButton = new JRadioButton(ReportMessages.getString("hideDetails"));
        hideDetailsButton.addActionListener((e) -> {
            CardLayout cl = (CardLayout)(cardsPanel.getLayout());
            cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
        });
        radioPanel.add(hideDetailsButton);
        radioPanel.add(showDetailsButton);
        ButtonGroup group = new ButtonGroup();
        group.add(showDetailsButton);
        group.add(hideDetailsButton);
        // "Hide details" starts selected and the plain chart card is shown below, so the buttons
        // and the visible card agree from the start.
        hideDetailsButton.setSelected(true);
        cardsPanel = new JPanel(new CardLayout());
        // Building the stacked page here also creates stackedChartHandler, which aboutToBeShown
        // and printChart use.
        cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
        cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
        CardLayout cl = (CardLayout)(cardsPanel.getLayout());
        cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
        ivjTimeSeriesFreeChartGraphicPage.add(radioPanel,BorderLayout.NORTH);
        ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel,BorderLayout.CENTER);
	}
	return ivjTimeSeriesFreeChartGraphicPage;
}

private javax.swing.JPanel getStackedChartGraphicPage() {
    if (ivjStackedGraphicPage == null) {
       ivjStackedGraphicPage = new javax.swing.JPanel();
       ivjStackedGraphicPage.setName("StackedGraphicPage");
       ivjStackedGraphicPage.setLayout(new BorderLayout());
       stackedChartHandler = new ifactory.tgm.StackedFreeChartHandler(TitlesMessages.getString(REPORTS_BETREUUNGDAMAGE_FUTURE), false);
       ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(),BorderLayout.CENTER);
    }
    return ivjStackedGraphicPage;
}


/**
 * Return the InsurancesPage property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getInsurancesPage() {
	if (ivjInsurancesPage == null) {
		ivjInsurancesPage = new javax.swing.JPanel();
		ivjInsurancesPage.setName("InsurancesPage");
		ivjInsurancesPage.setLayout(new java.awt.BorderLayout());
		getInsurancesPage().add(getInsurancesPanel(), java.awt.BorderLayout.CENTER);
	}
	return ivjInsurancesPage;
}
/**
 * Return the InsurancesPanel property value.
 * @return ifactory.leonardo.gui.masks.report.FutureBetreuungInsurancesPanel
 */
private FutureBetreuungInsurancesPanel getInsurancesPanel() {
	if (ivjInsurancesPanel == null) {
		ivjInsurancesPanel = new FutureBetreuungInsurancesPanel();
		ivjInsurancesPanel.setName("InsurancesPanel");
	}
	return ivjInsurancesPanel;
}
/**
 * Return the Mainpanel property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getMainpanel() {
	if (ivjMainpanel == null) {
		ivjMainpanel = new javax.swing.JPanel();
		ivjMainpanel.setName("Mainpanel");
		// Row 0 holds the cap panel at the left and the notice anchored east. Row 1 holds the
		// tabbed pane across both columns, which takes all extra space through its weights and
		// fill.
		ivjMainpanel.setLayout(new java.awt.GridBagLayout());

		java.awt.GridBagConstraints constraintsDamageTabbedPane = new java.awt.GridBagConstraints();
		constraintsDamageTabbedPane.gridx = 0; constraintsDamageTabbedPane.gridy = 1;
		constraintsDamageTabbedPane.gridwidth = 2;
		constraintsDamageTabbedPane.fill = java.awt.GridBagConstraints.BOTH;
		constraintsDamageTabbedPane.weightx = 1.0;
		constraintsDamageTabbedPane.weighty = 1.0;
		constraintsDamageTabbedPane.insets = new java.awt.Insets(0, 4, 4, 4);

		getMainpanel().add(getDamageTabbedPane(), constraintsDamageTabbedPane);

		java.awt.GridBagConstraints constraintsCapPanel = new java.awt.GridBagConstraints();
		constraintsCapPanel.gridx = 0; constraintsCapPanel.gridy = 0;
		constraintsCapPanel.insets = new java.awt.Insets(0, 4, 0, 8);

		getMainpanel().add(getCapPanel(), constraintsCapPanel);

		java.awt.GridBagConstraints constraintsNoticeReportFutureBetr = new java.awt.GridBagConstraints();
		constraintsNoticeReportFutureBetr.gridx = 1; constraintsNoticeReportFutureBetr.gridy = 0;
		constraintsNoticeReportFutureBetr.anchor = java.awt.GridBagConstraints.EAST;
		constraintsNoticeReportFutureBetr.weightx = 1.0;

		getMainpanel().add(getNoticeReportFutureBetr(), constraintsNoticeReportFutureBetr);
	}
	return ivjMainpanel;
}
/**
 * Return the NoticeReportFutureBetr property value.
 * @return com.calbetra.leonardo.gui.dialogs.GenericNotice
 */
private GenericNotice getNoticeReportFutureBetr() {
	// genericNotice is an inherited field; it is created once here and shared with
	// getGenericNotice.
	if (genericNotice == null) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeReportFutureBetr");
	}
	return genericNotice;
}

public GenericNotice getGenericNotice() {
	return getNoticeReportFutureBetr();
}

/**
 * Return the RegressPane property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getRegressPane() {
	if (ivjRegressPane == null) {
		ivjRegressPane = new javax.swing.JPanel();
		ivjRegressPane.setName("RegressPane");
		ivjRegressPane.setLayout(new java.awt.BorderLayout());
		getRegressPane().add(getRegressPanel(), java.awt.BorderLayout.CENTER);
	}
	return ivjRegressPane;
}
/**
 * Return the RegressPanel property value.
 * @return ifactory.leonardo.gui.masks.report.RegressPanel
 */
private RegressPanel getRegressPanel() {
	if (ivjRegressPanel == null) {
		ivjRegressPanel = new RegressPanel();
		ivjRegressPanel.setName("RegressPanel");
	}
	return ivjRegressPanel;
}
/**
 * Return the TotalPage property value.
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getTotalPage() {
	if (ivjTotalPage == null) {
		ivjTotalPage = new javax.swing.JPanel();
		ivjTotalPage.setName("TotalPage");
		ivjTotalPage.setLayout(new java.awt.BorderLayout());
		getTotalPage().add(getTotalPanel(), java.awt.BorderLayout.CENTER);
	}
	return ivjTotalPage;
}
/**
 * Return the TotalPanel property value.
 * @return ifactory.leonardo.gui.masks.report.FutureBetreuungTotalPanel
 */
private FutureBetreuungTotalPanel getTotalPanel()
{
	if (ivjTotalPanel == null)
	{
		ivjTotalPanel = new FutureBetreuungTotalPanel();
		ivjTotalPanel.setName("TotalPanel");
	}
	return ivjTotalPanel;
}

/**
 * Initialize the class.
 */
private void initialize() {
    setName("ReportsIncomeDamagePanel");
    setLayout(new BorderLayout(4, 4));
    setSize(530,400);
    JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
    mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(REPORTS_BETREUUNGDAMAGE_FUTURE),5),BorderLayout.NORTH);
    mainAndTitlePanel.add(getMainpanel(),BorderLayout.CENTER);
    add(mainAndTitlePanel, BorderLayout.CENTER);

    // Tab titles are overwritten from the message bundle. Index 4 is skipped because it was
    // inserted with a localized title.
    getDamageTabbedPane().setTitleAt(0,ReportMessages.getString("betreuung.total"));
    getDamageTabbedPane().setTitleAt(1,ReportMessages.getString("betreuung.income"));
    getDamageTabbedPane().setTitleAt(2,ReportMessages.getString("betreuung.insurances"));
    getDamageTabbedPane().setTitleAt(3,ReportMessages.getString("betreuung.damage"));
    getDamageTabbedPane().setTitleAt(5, ReportMessages.getString("betreuung.graphic"));

    // The graphic page gets a fixed help id; getHelpId sends index 5 to its default branch
    // instead.
    CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(),"Inv_Ergebnisse_Zukuenftig_Regress");
}
/**
 * Returns the help id of the selected tab.
 */
public String getHelpId()
{
	// Reads the field directly rather than through the getter, so it depends on initialize having
	// built the tabbed pane. Index 5, and -1 when nothing is selected, fall through to the last
	// branch.
	int index = ivjDamageTabbedPane.getSelectedIndex();
	if (index == 0)
		return "Inv_Ergebnisse_Zukuenftig_Uebersicht";
	else if (index == 1)
		return "Inv_Ergebnisse_Zukuenftig_Schadenspositionen_EA";
	else if (index == 2)
		return "Inv_Ergebnisse_Zukuenftig_Versicherungsleistungen_allg";
	else if (index == 3)
		return "Inv_Ergebnisse_Zukuenftig_Direktschaden";
	else if (index == 4)
		return getRegressPanel().getHelpId();
	else
		return "Update06_12";
}

public void printChart(Integer pageNumber, boolean disableDialogs, boolean showDetails) {
    // A null page number prints as page 1; otherwise the chart goes on the page after the given
    // one, so 3 gives 4. That number is recorded as the last printed page at the end.
    int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
    java.util.ArrayList<Component> compsVec = new java.util.ArrayList<Component>();
    // Only one chart is printed: the plain one, or the stacked one when details are requested.
    if (!showDetails) {
        compsVec.add(chartHandler.getChartPanel());
    } else {
        compsVec.add(stackedChartHandler.getChartPanel());
    }
    ReportPrinter printer = null;
    // The printer job is created with a null PrinterJob; the PrintHandler below does the actual
    // printing of the components.
    printer = ObjectSpacePanel.createReportPrinterJob(null);
    printer.setCurrentPage(num);
    PrintReport report = new PrintReport(printer);
    try {
        PrinterObjectContainer header = printHeader(report);
        PrinterObjectContainer footer = printFooter(report);
        Component[] compsToPrint = new Component[compsVec.size()];
        // The list is copied into the array form that the PrintHandler constructor takes.
        for (int i=0;i<compsVec.size();i++) {
            compsToPrint[i] = compsVec.get(i);
        }
        PrintHandler ph = new PrintHandler(compsToPrint,"",header,footer,getRootFrame());
        ph.setVerticalGap(0);
        // Fixed window size for laying out the chart for print.
        ph.setWindowWidth(1000);
        ph.setWindowHeight(700);
        if (disableDialogs){
        	// With dialogs disabled, the handler prints without asking the user.
        	ph.setPrintWithoutPrintDialog(true);
        }
        ph.print();
    }
    catch (ReportPrinterException e2) {
        LeoAlert.showErrorAlert(getRootFrame(),"printfailed",e2.getMessage(),null);
    }
    finally {
        // endJob runs even after a printing error, so the job is always closed.
        printer.endJob();
    }
    IVPrintChooser.setLastPrintedPageNumber(num);
}

public void printActivePage() {
	ReportPrinter printer = null;
	try {
		JTabbedPane tp = getDamageTabbedPane();
		Component c = tp.getSelectedComponent();
		if (c == null) return;
		// The chart tab is sent to printChart with no page number and dialogs enabled, taking the
		// chart that the radio buttons currently show.
		if (c == getTimeSeriesFreeChartGraphicPage()) {
			printChart(null,false, this.showDetailsButton.isSelected());
			return;
		}
		PrinterJob printerJob = PrinterJob.getPrinterJob();
		// If the user cancels the dialog, nothing is printed; printer stays null and the finally
		// block does not call endJob.
		if (!printerJob.printDialog()) printerJob = null;
		if (printerJob != null) {
			printer = ObjectSpacePanel.createReportPrinterJob(printerJob);
			PrintReport report = new PrintReport(printer);
			try {
				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);
				PrinterObjectContainer body = null;
				// The selected page's identity is mapped to the printBody index that matches its
				// tab position.
				if (c == getTotalPage()) body = printBody(fManager,report,"damagebetr",1,null,0);
				else if (c == getDamagePage()) body = printBody(fManager,report,"damagebetr",1,null,1);
				else if (c == getInsurancesPage()) body = printBody(fManager,report,"damagebetr",1,null,2);
				else if (c == getDirectDamagePage()) body = printBody(fManager,report,"damagebetr",1,null,3);
				else if (c == getRegressPane()) body = printBody(fManager,report,"damagebetr",1,null,4);
				// If no page matched, the report keeps no header, body or footer content, but
				// print is still called.
				if (body != null) {
					report.setContent(header,body,footer);
				}
				printer.print(report);
			}
			catch (ReportPrinterException|PrinterException e2) {
				LeoAlert.showErrorAlert(getRootPane(),"printfailed",e2.getMessage(),null);
			}
		}
	}
	finally {
		// This closes only a job that was actually created after the dialog was confirmed.
		if (printer != null) printer.endJob();
	}
}
public void printAllPages() {
javax.swing.JOptionPane.showMessageDialog(this,"Printing all pages is not yet implemented for this Panel","Not Yet Implemented",javax.swing.JOptionPane.INFORMATION_MESSAGE);
}
public void updateFromPrefs()
{
	super.updateFromPrefs();
	
	
	// The controller listens to tab changes and highlights the currently selected tab.
	getDamageTabbedPane().addChangeListener(fController);
	fController.hiliteSelectedTab(getDamageTabbedPane());
	
	getTotalPanel().setManager(fManager);
	getDamagePanel().setManager(fManager);

	getInsurancesPanel().setManager(fManager);
	getDirectDamagePanel().setManager(fManager);
	// The regress panel gets its congruence and era before the manager, matching the values used
	// in printBody.
	getRegressPanel().setCongruence("damagebetr");
	getRegressPanel().setEra(1);
	getRegressPanel().setManager(fManager);
	getNoticeReportFutureBetr().setModel(fManager);
	getCapPanel().setModel(fManager);
	// The capitalization is looked up under the name Queries derives for "damagebetr", the same
	// lookup aboutToBeShown uses.
	getCapPanel().setCap(((NamedCapitalization)fManager.findObject(ifactory.leonardo.model.Queries.getCapName("damagebetr"))));
	try {
		// Labels the regress sum. If the model has not declared it, ObjectNotDeclaredError is
		// reported as an internal error and setup is not otherwise affected.
		TimelineSum reg = (TimelineSum)fManager.findObject("regress");
		reg.setAttribute("bezeichnung","Total regress");
	} catch (ifactory.leonardo.model.ObjectNotDeclaredError e) {
		LeoAlert.verboseInternalError(fManager.getActiveView(),e);
	}
}
public void navigateToUebersicht() {
	// The navigateTo methods select tabs by the indexes fixed in getDamageTabbedPane, and each
	// selection fires the tab change listener.
	getDamageTabbedPane().setSelectedIndex(0);
}
public void navigateToBetreuungsschaden() {
	getDamageTabbedPane().setSelectedIndex(1);
}
public void navigateToVersicherungsleistungen() {
	getDamageTabbedPane().setSelectedIndex(2);
}
public void navigateToDirektschaden() {
	getDamageTabbedPane().setSelectedIndex(3);
}
public void navigateToRegress() {
	getDamageTabbedPane().setSelectedIndex(4);
}
public void navigateToGrafik() {
	getDamageTabbedPane().setSelectedIndex(5);
}
}
