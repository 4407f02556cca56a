/*
 * Shows the results of the past household-damage investigation as a six-tab Swing panel: summary,
 * household damage items, insurance payments, direct damage, regress value and a chart. Every
 * sub-panel and page is built lazily by its getter, and initialize builds the whole tree through
 * getMainpanel, which also creates both chart handlers. updateFromPrefs hands the object-space
 * manager to the sub-panels, aboutToBeShown refreshes them and fills the charts from the
 * "damagehouse" and "regress" timelines, and aboutToBeHidden undoes the dummy entries added there.
 * Printing goes either through the selected sub-panel's printBody into a PrintReport or, for the
 * chart tab, through printChart and a PrintHandler.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelineSum;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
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
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Calendar;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

/**
 * Display the results of the household-damage investigation:
 * Total damage.
 * Items from the Haushaltsbruttosumme
 * Insurances payments
 * Direct damage
 */

public class PastHouseholdPanel extends ObjectSpacePanel {
   
    /**
     * Resource key used both for the panel's title and as the title of both chart handlers.
     */
    private static final String REPORTS_HOUSEHOLD_DAMAGE_PAST = "reports.householddamage.past";
	
	/**
	 * Card names inside cardsPanel; they only need to match between the add calls and the show
	 * calls, so keep their spelling as it is.
	 */
	private static final String CHART_WITH_DETAILS = "chartWithDetalis";
	private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";
	
	/**
	 * Created in getDamageTabbedPane; initialize and getHelpId read this field directly and rely
	 * on the tab pane having been built already.
	 */
	private JTabbedPane ivjDamageTabbedPane;
	
	private JPanel ivjDamagePage;
	private JPanel ivjDirectDamagePage;
	private JPanel ivjInsurancesPage;
	private JPanel ivjTotalPage;
	
	private PastHouseholdTotalPanel ivjTotalPanel;
	private PastHouseholdDirectPanel ivjDirectPanel;
	private PastHouseholdInsurancesPanel ivjInsurancesPanel;
	private PastHouseholdDetailPanel ivjDamagePanel;
	private JPanel ivjUpperPanel;
	private JPanel ivjRegressPane;
	private RegressPanel ivjRegressPanel;
	private JPanel ivjMainpanel;
	private JPanel ivjTimeSeriesFreeChartGraphicPage;
	/**
	 * Created in getTimeSeriesFreeChartGraphicPage and not serialized; aboutToBeShown and
	 * printChart assume it exists by then.
	 */
	private transient FreeChartHandler chartHandler;
	private JPanel ivjStackedGraphicPage;
	/**
	 * Created in getStackedChartGraphicPage, which getTimeSeriesFreeChartGraphicPage calls while
	 * building the chart tab.
	 */
	private transient StackedFreeChartHandler stackedChartHandler;
	/**
	 * Holds the detailed stacked chart and the plain chart as two CardLayout cards; only one is
	 * visible at a time.
	 */
	private JPanel cardsPanel;
	/**
	 * Kept as a field because printActivePage reads its selection to decide which of the two
	 * charts to print.
	 */
	private JRadioButton showDetailsButton;

	
	
	/**
	 * initialize builds the whole component tree, including both chart handlers, so they exist
	 * before any lifecycle call.
	 */
	public PastHouseholdPanel() {
		super();
		initialize();
	}
 
	
	
	
	/**
	 * Return complete content of one page of the panel for printing
	 * @param model a model for the print job
	 * @param parent parent PrinterObject to provide page header information from
	 * @param congruence ignored, the household damage congruence is always used
	 * @param era ignored
	 * @param personID ignored
	 * @param index the index of the page that should be in the body
	 */
	 
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,PrinterObjectParent parent,
   											String congruence,int era, String personID, int index)
   							throws ReportPrinterException  {
        
		// Maps a page index to the matching sub-panel's static printBody, always with congruence
		// "damagehouse" and era 2. Indices 0 to 4 follow the tab order, so index 2 prints the
		// insurances panel; index 5 (the chart tab) or any other value yields null.
		switch (index) {
			case 0:
				return PastHouseholdTotalPanel.printBody(model,parent,"damagehouse",2,null);
			case 1:
				return PastHouseholdDetailPanel.printBody(model,parent,"damagehouse",2,null);
			case 2:
				return PastHouseholdInsurancesPanel.printBody(model,parent,"damagehouse",2,null);
			case 3:
				return PastHouseholdDirectPanel.printBody(model,parent,"damagehouse",2,null);
			case 4:
				return RegressPanel.printBody(model,parent,"damagehouse",2,null);
			default:
				return null;
				
		}
	}
    /**
	 * Removes the dummy entries of the regress sum and shows the
	 * household investigation again.
	 */
	@Override
	public void aboutToBeHidden() {
		// Removes the dummy entries that aboutToBeShown added with prepareDummies, so each showing
		// must be paired with a hiding.
		TimelineSum reg = (TimelineSum) fManager.findObject("regress");
		TimelineUtil.deleteDummies(reg);
		
		((DocumentWindow)getRootFrame()).updateInvHouseholdVisibility(true);
	}
	
	/**
	 * Refreshes the sub panels and fills the charts with the damage
	 * and regress series.
	 */
	@Override
	public void aboutToBeShown() {
		// The superclass runs first; then every sub-panel refreshes itself from the model before
		// the charts are filled.
		super.aboutToBeShown();
		
		// Notify the children that they now have to refresh themselves
		getTotalPanel().aboutToBeShown();
		getDamagePanel().aboutToBeShown();
		getInsurancesPanel().aboutToBeShown();
		getDirectPanel().aboutToBeShown();
		getRegressPanel().aboutToBeShown();
		

		// Sets the citation path for the tab already selected; later tab switches are handled by
		// the change listener in getDamageTabbedPane.
		if ( getRootFrame() instanceof DocumentWindow ) {
			((DocumentWindow)getRootFrame()).updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
		}
		
		
		// Charts end at the billing date when one is set; otherwise they fall back to the "today"
		// date. Both charts always get the same limit.
		Calendar bd = fManager.findDate("billingdate");
		
		if (bd != null) {
			chartHandler.setChartMaxDate(bd.getTime());
			stackedChartHandler.setChartMaxDate(bd.getTime());
		}
		else {
			Calendar calendar = fManager.findDate("today");
			chartHandler.setChartMaxDate(calendar.getTime());
			stackedChartHandler.setChartMaxDate(calendar.getTime());
		}
		
		PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject("damagehouse");
		TimelineSum reg = (TimelineSum)fManager.findObject("regress");
		// Dummy entries are prepared before the regress sum is added to the charts and are deleted
		// again in aboutToBeHidden.
		TimelineUtil.prepareDummies(reg);
		// Clearing first keeps repeated showings from stacking duplicate series onto the charts.
		chartHandler.clear();
		stackedChartHandler.clear();
		// The plain chart gets the damage series in red and the insurance payments in blue; the
		// stacked chart splits the same two timelines into a direct-damage series and insurance
		// series.
		chartHandler.addSerieToChart("damagehouse", null, dam, ReportMessages.getString("schaden"), Color.red, false);
		chartHandler.addSerieToChart("damagehouse", null, reg, ReportMessages.getString("versicherungsleistungen"), Color.blue, true);
		stackedChartHandler.addDirectDamageSerieToChart("damagehouse", null, dam, ReportMessages.getString("schaden"), Color.red, false);
		stackedChartHandler.addInsuranceSeriesToChart("damagehouse", null, reg, null, null);
		
		if ( getRootFrame() instanceof DocumentWindow ) 
		{
			((DocumentWindow)getRootFrame()).updateHelpId();
		}
		

		// Applied to the whole main panel so the notice and every tab, including the charts just
		// filled, are covered.
		FontUtils.updateComponentTreeUI(getMainpanel());
	}
	
	
	/**
	 * Printing is possible as soon as a tab is selected.
	 */
	 @Override
	 public boolean canPrint() {
	 	
        // Printable whenever the tab pane reports a selected component, which holds as soon as any
        // of its six tabs is showing.
        JTabbedPane tp = getDamageTabbedPane();
        Component c = tp.getSelectedComponent();
       	return c != null;
	 }
	
	/**
	 * Each page wraps its sub-panel in a BorderLayout centre. The page, not the sub-panel, is the
	 * tab component that printActivePage compares against.
	 */
	private JPanel getDamagePage() {
		if (ivjDamagePage == null) {
			ivjDamagePage = new JPanel();
			ivjDamagePage.setName("DamagePage");
			ivjDamagePage.setLayout(new java.awt.BorderLayout());
			ivjDamagePage.add(getDamagePanel(), java.awt.BorderLayout.CENTER);
		}
		return ivjDamagePage;
	}
	
	private PastHouseholdDetailPanel getDamagePanel() {
		if (ivjDamagePanel == null) {
			ivjDamagePanel = new PastHouseholdDetailPanel();
			ivjDamagePanel.setName("DamagePanel");
		}
		return ivjDamagePanel;
	}
	
	/**
	 * Tabs are inserted at fixed indices 0 to 5; getHelpId, the static printBody, the navigateTo
	 * methods and the setTitleAt calls in initialize all depend on this order.
	 */
	private JTabbedPane getDamageTabbedPane() {
		if (ivjDamageTabbedPane == null) {
			ivjDamageTabbedPane = new JTabbedPane();
			ivjDamageTabbedPane.setName("DamageTabbedPane");
			ivjDamageTabbedPane.insertTab("Zusammenfassung", null, getTotalPage(), null, 0);
			ivjDamageTabbedPane.setEnabledAt(0, true);
			ivjDamageTabbedPane.insertTab("Haushaltschaden", null, getDamagePage(), null, 1);
			ivjDamageTabbedPane.setEnabledAt(1, true);
			ivjDamageTabbedPane.insertTab("Versicherungsleistungen", null, getInsurancesPage(), null, 2);
			ivjDamageTabbedPane.insertTab("Direktschaden", null, getDirectDamagePage(), null, 3);
			// Only the regress tab gets its message title here; initialize overwrites the titles
			// of tabs 0, 1, 2, 3 and 5.
			ivjDamageTabbedPane.insertTab(ReportMessages.getString("regresswert"), null, getRegressPane(), null, 4);
			ivjDamageTabbedPane.insertTab("Grafik", null, getTimeSeriesFreeChartGraphicPage(), null, 5);
			ivjDamageTabbedPane.setEnabledAt(5, true);
			
			// On every tab switch the help id and the citation path are refreshed, but only when
			// the root frame is a DocumentWindow.
			ivjDamageTabbedPane.addChangeListener(e -> {
                JFrame rootFrame = getRootFrame();
                if (rootFrame instanceof DocumentWindow dw) {
                    dw.updateHelpId();
                    dw.updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
                }
            });
		}
		
		return ivjDamageTabbedPane;
	}
	
	private JPanel getDirectDamagePage() {
		if (ivjDirectDamagePage == null) {
			ivjDirectDamagePage = new JPanel();
			ivjDirectDamagePage.setName("DirectDamagePage");
			ivjDirectDamagePage.setLayout(new java.awt.BorderLayout());
			ivjDirectDamagePage.add(getDirectPanel(), java.awt.BorderLayout.CENTER);
		}
		 
		return ivjDirectDamagePage;
	}
	
	private PastHouseholdDirectPanel getDirectPanel() {
		if (ivjDirectPanel == null) {
			ivjDirectPanel = new PastHouseholdDirectPanel();
			ivjDirectPanel.setName("DirectPanel");
		}
		
		return ivjDirectPanel;
	}
	
		/**
		 * Builds the chart tab: radio buttons at the top and the card panel below. The plain chart
		 * card is the default, and the stacked chart is built through getStackedChartGraphicPage.
		 */
		private JPanel getTimeSeriesFreeChartGraphicPage() {
		if (ivjTimeSeriesFreeChartGraphicPage == null) {
			ivjTimeSeriesFreeChartGraphicPage = new JPanel();
			ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
			ivjTimeSeriesFreeChartGraphicPage.setLayout(new java.awt.BorderLayout());
			chartHandler = new FreeChartHandler(TitlesMessages.getString(REPORTS_HOUSEHOLD_DAMAGE_PAST));
			
			JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			showDetailsButton = new JRadioButton(ReportMessages.getString("showDetails"));
			showDetailsButton.addActionListener(e -> {
                // cardsPanel is read when the button is clicked, so it being assigned only further
                // down in this method causes no problem.
                CardLayout cl = (CardLayout)cardsPanel.getLayout();
                cl.show(cardsPanel, CHART_WITH_DETAILS);
            });
			JRadioButton hideDetailsButton = new  JRadioButton(ReportMessages.getString("hideDetails"));
			hideDetailsButton.addActionListener(e -> {
                CardLayout cl = (CardLayout)cardsPanel.getLayout();
                cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
            });
			
			radioPanel.add(hideDetailsButton);
			radioPanel.add(showDetailsButton);
			// The group makes the two buttons mutually exclusive, so exactly one chart card is
			// chosen.
			ButtonGroup group = new ButtonGroup();
			group.add(showDetailsButton);
			group.add(hideDetailsButton);
			// The default selection must match the card shown just below, or the radio state and
			// the visible chart would disagree.
			hideDetailsButton.setSelected(true);
			
			cardsPanel = new JPanel(new CardLayout());
			cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
			cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
			
			CardLayout cl =  (CardLayout)cardsPanel.getLayout();
			cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
			
			ivjTimeSeriesFreeChartGraphicPage.add(radioPanel, java.awt.BorderLayout.NORTH);
			ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, java.awt.BorderLayout.CENTER);
			
		}
		
		return ivjTimeSeriesFreeChartGraphicPage;
	}
	
	private JPanel getStackedChartGraphicPage() {
		if (ivjStackedGraphicPage == null) {
			ivjStackedGraphicPage = new JPanel();
			ivjStackedGraphicPage.setName("StackedGraphicPage");
			ivjStackedGraphicPage.setLayout(new java.awt.BorderLayout());
			stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(REPORTS_HOUSEHOLD_DAMAGE_PAST), false);
			ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(), java.awt.BorderLayout.CENTER);
		}
		return ivjStackedGraphicPage;
	}
	
	
	private JPanel getInsurancesPage() {
		if (ivjInsurancesPage == null) {
			ivjInsurancesPage = new JPanel();
			ivjInsurancesPage.setName("InsurancesPage");
			ivjInsurancesPage.setLayout(new java.awt.BorderLayout());
			ivjInsurancesPage.add(getInsurancesPanel(), java.awt.BorderLayout.CENTER);
		}
		return ivjInsurancesPage;
	}
	
	private PastHouseholdInsurancesPanel getInsurancesPanel() {
		if (ivjInsurancesPanel == null) {
			ivjInsurancesPanel = new PastHouseholdInsurancesPanel();
			ivjInsurancesPanel.setName("InsurancesPanel");
		}
		return ivjInsurancesPanel;
	}
	
	/**
	 * Places the notice at the top and the tab pane in the centre; calling it builds the whole tab
	 * tree as a side effect.
	 */
	private JPanel getMainpanel() {
		if (ivjMainpanel == null) {
			ivjMainpanel = new JPanel();
			ivjMainpanel.setName("Mainpanel");
			ivjMainpanel.setLayout(new BorderLayout());
			ivjMainpanel.add(getUpperPanel(), BorderLayout.NORTH);
			ivjMainpanel.add(getDamageTabbedPane(), BorderLayout.CENTER);
		}
		return ivjMainpanel;
	}
	
	/**
	 * Lazily creates the inherited notice field; getGenericNotice returns the same instance, so
	 * the superclass and this panel share one notice.
	 */
	private GenericNotice getNoticeReportPastHousehold() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeReportPastHousehold");
		}
		return genericNotice;
	}
	
	@Override
	public GenericNotice getGenericNotice() {
		return getNoticeReportPastHousehold();
	}
	
	private JPanel getRegressPane() {
		if (ivjRegressPane == null) {
			ivjRegressPane = new JPanel();
			ivjRegressPane.setName("RegressPane");
			ivjRegressPane.setLayout(new BorderLayout());
			ivjRegressPane.add(getRegressPanel(), BorderLayout.CENTER);
		}
		
		return ivjRegressPane;
	}
	
	private RegressPanel getRegressPanel() {
		if (ivjRegressPanel == null) {
			ivjRegressPanel = new RegressPanel();
			ivjRegressPanel.setName("RegressPanel");
		}
		
		return ivjRegressPanel;
	}
	
	private JPanel getTotalPage() {
		if (ivjTotalPage == null) {
			ivjTotalPage = new JPanel();
			ivjTotalPage.setName("TotalPage");
			ivjTotalPage.setLayout(new java.awt.BorderLayout());
			ivjTotalPage.add(getTotalPanel(), java.awt.BorderLayout.CENTER);
		}
		 
		return ivjTotalPage;
	}
	
	private PastHouseholdTotalPanel getTotalPanel() {
		if (ivjTotalPanel == null) {
			ivjTotalPanel = new PastHouseholdTotalPanel();
			ivjTotalPanel.setName("TotalPanel");
		}
		
		return ivjTotalPanel;
	}
	
	private JPanel getUpperPanel() {
		if (ivjUpperPanel == null) {
			ivjUpperPanel = new JPanel();
			ivjUpperPanel.setName("UpperPanel");
			ivjUpperPanel.setLayout(new BorderLayout());
			// A 5-pixel right margin keeps the notice off the panel edge.
			ivjUpperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
			ivjUpperPanel.add(getNoticeReportPastHousehold(), BorderLayout.EAST);
		}
		return ivjUpperPanel;
	}
	
	private void initialize() {
		// The name is kept exactly as it stands.
		setName("ReportsIncomeDamagePanel");
		setLayout(new java.awt.BorderLayout(4, 4));
		
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(createTitlePanel(
				TitlesMessages.getString(REPORTS_HOUSEHOLD_DAMAGE_PAST),
				5 ), BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
		
		add(mainAndTitlePanel, java.awt.BorderLayout.CENTER);
		
		// Works only because getMainpanel above has already created ivjDamageTabbedPane; moving
		// these lines earlier would hit a null field.
		ivjDamageTabbedPane.setTitleAt(0, ReportMessages.getString("household.total"));
		ivjDamageTabbedPane.setTitleAt(1, ReportMessages.getString("household.income"));
		ivjDamageTabbedPane.setTitleAt(2, ReportMessages.getString("household.insurances"));
		ivjDamageTabbedPane.setTitleAt(3, ReportMessages.getString("household.damage"));
		ivjDamageTabbedPane.setTitleAt(5, ReportMessages.getString("household.graphic"));
		
		// The chart page gets its help id through CSH, while getHelpId maps the other tabs by
		// index.
		CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), "Inv_Ergebnisse_Bisherig_Grafik");
	}
		
	@Override
	public String getHelpId() {
		// Index 4 delegates to the regress panel's own help id; index 5 and the no-selection value
		// -1 both fall into the last branch.
		int index = ivjDamageTabbedPane.getSelectedIndex();
		if (index == 0) {
			return "Inv_Ergebnisse_Bisherig_Uebersicht";
		}
		else if (index == 1) {
			return "Inv_Ergebnisse_Bisherig_Schadenspositionen_HHBS";
		}
		else if (index == 2) {
			return "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_allg";
		}
		else if (index == 3) {
			return "Inv_Ergebnisse_Bisherig_Direktschaden";
		}
		else if (index == 4) {
			return getRegressPanel().getHelpId();
		}
		else {
			return "Update06_12";
		}
	}
	
	
	public void printChart(Integer pageNumber, boolean disableDialogs, boolean showDetails) {
		// Page numbers are zero-based on input: null prints as page 1, and pageNumber 3 prints as
		// page 4.
		int num = pageNumber==null?1:pageNumber.intValue()+1;
		
		ArrayList<Component> compsVec = new ArrayList<Component>();
		// Only one chart is printed: the plain chart when details are hidden, the stacked chart
		// otherwise.
		if ( !showDetails) {
			compsVec.add(chartHandler.getChartPanel());
		}
		else {
			compsVec.add(stackedChartHandler.getChartPanel());
		}
		
		
		ReportPrinter printer = null;
		
		
		// No PrinterJob is passed here; any dialog is handled by the PrintHandler unless
		// disableDialogs suppresses it.
		printer = createReportPrinterJob(null);
		
		printer.setCurrentPage(num);

		// create a report object to hold the page
		PrintReport report = new PrintReport(printer);
		try {

			// add the header part
			PrinterObjectContainer header = printHeader(report);
			
			// add the footer
			PrinterObjectContainer footer = printFooter(report);

			// Copies the list into the array form the PrintHandler constructor takes.
			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i=0; i < compsVec.size(); i++) {
				compsToPrint[i] = compsVec.get(i);
			}
			
			PrintHandler ph = new PrintHandler(compsToPrint, "",header,footer, getRootFrame());
			// Zero vertical gap and a 1000 by 700 window size are passed to the PrintHandler for
			// rendering the chart.
			ph.setVerticalGap(0);
			ph.setWindowWidth(1000);
			ph.setWindowHeight(700);
			
			if (disableDialogs == true) {
				ph.setPrintWithoutPrintDialog(true);
			}

			ph.print();			
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e.getMessage(), null);
		} finally {
			// The job is ended even when header, footer or printing fails.
			printer.endJob();
		}
		// Recorded after the job ends whenever no exception escaped the try block.
		IVPrintChooser.setLastPrintedPageNumber(num);
	}
	
	@Override
	public void printActivePage() {

		ReportPrinter printer = null;
		try {
        JTabbedPane tp = getDamageTabbedPane();
        Component c = tp.getSelectedComponent();
        if (c == null) {
        	return;
        }
        
		
        // The chart tab bypasses the report path below and prints the chart matching the current
        // radio selection.
        if (c == getTimeSeriesFreeChartGraphicPage()) {
        	printChart(null, false, showDetailsButton.isSelected());
        	return;
        }

		 // If the user cancels the system print dialog nothing is printed, and the outer finally
		 // finds printer still null.
		 PrinterJob printerJob = PrinterJob.getPrinterJob();
        if (!printerJob.printDialog()) {
        	printerJob = null;
    	}

		if (printerJob != null) {
			printer = createReportPrinterJob(printerJob);

			// create a report object to hold the page
			PrintReport report = new PrintReport(printer);

			try {

				// add the header part
				PrinterObjectContainer header = printHeader(report);
				
				// add the footer
				PrinterObjectContainer footer = printFooter(report);

				// add the body
				PrinterObjectContainer body = null;
				
		          // The body is chosen by comparing the selected tab component with each page; if
		          // none matches, body stays null and the report is printed without content set.
		          if ( c == getTotalPage() ) {
		          	body = getTotalPanel().printBody(report);
		           } else if ( c == getDamagePage() ) {
		          	body = getDamagePanel().printBody(report);
		           } else if ( c == getInsurancesPage() ) {
		          	body = getInsurancesPanel().printBody(report);
		           } else if ( c == getDirectDamagePage() ) {
		          	body = getDirectPanel().printBody(report);
		           } else if ( c == getRegressPane() ) {
		          	body = getRegressPanel().printBody(report);
				}
				
				if (body != null) {
						report.setContent(header, body, footer);
				}
				
				printer.print(report);
		 
			} catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);			
			} catch (PrinterException e) {
				LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
			}
		}
		} finally {
			if ( printer != null ) {
				printer.endJob();
			}
		}

	}
	
	@Override
	public void printAllPages() {
		
			// Only shows an information dialog; nothing is printed.
			JOptionPane.showMessageDialog(this, "Printing all pages is not yet implemented for this Panel", "Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
	}
	
	
	
	
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();

		// Registers the controller as tab listener and highlights the currently selected tab.
		getDamageTabbedPane().addChangeListener(fController);
		fController.hiliteSelectedTab(getDamageTabbedPane());

		// The total and regress panels get the "damagehouse" congruence, and the regress panel era
		// 2, the same values the static printBody uses.
		getTotalPanel().setCongruence("damagehouse");
		getTotalPanel().setManager(fManager);
		getDamagePanel().setManager(fManager);
		getInsurancesPanel().setManager(fManager);
		getDirectPanel().setManager(fManager);
		getRegressPanel().setCongruence("damagehouse");
		getRegressPanel().setEra(2);
		getRegressPanel().setManager(fManager);

		getNoticeReportPastHousehold().setModel(fManager);
		
		// name the regress total
		try {
			// Labels the regress sum before it is shown; if the model has no "regress" object, the
			// error is reported through an alert instead of propagating.
			TimelineSum reg = (TimelineSum) fManager.findObject("regress");
			reg.setAttribute("bezeichnung","Total regress");
		} catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(getRootFrame(), e);
		}
	}
	
	
	/*
	 * The following methods select the tabs of this panel directly,
	 * indifferent of the actual state.
	 */
	
	public void navigateToUebersicht() {
		// Each navigate method selects the tab at its fixed insertion index, from 0 for the
		// summary up to 5 for the chart.
		getDamageTabbedPane().setSelectedIndex(0);
	}
	
	public void navigateToHaushaltschaden() {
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
