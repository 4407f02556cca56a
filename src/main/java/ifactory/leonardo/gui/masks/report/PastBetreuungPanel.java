/*
 * Shows the past care (Betreuung) damage report as six tabs: five data sub-panels and one chart
 * page. It also prints whichever tab is active. The constructor builds the whole component tree
 * through lazy getters, and those getters also create both chart handlers. updateFromPrefs then
 * hands the model manager to every sub-panel. aboutToBeShown refreshes the sub-panels and rebuilds
 * both charts from the "damagebetr" and "regress" model objects. Dummies that aboutToBeShown
 * prepares on the regress sum are deleted again in aboutToBeHidden, so the two calls bracket each
 * visible period.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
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

/** PastBetreuungPanel
 * Panel for the Information displayed in Betreuungsbericht
 * bisherige Schäden accumulated Kosten, erhaltene Leistungen, regresswert, diskontierte Kosten und Leistungen
 */
public class PastBetreuungPanel extends ObjectSpacePanel {

	// keys used in resource files
	private static final String REPORTS_BETREUUNG_DAMAGE_PAST = "reports.betreuungdamage.past";

	/**
	 * Card names inside cardsPanel: the stacked chart page is registered under CHART_WITH_DETAILS
	 * and the plain time series chart under CHART_WITHOUT_DETAILS. The radio buttons switch
	 * between the two cards by these names.
	 */
	private static final String CHART_WITH_DETAILS = "chartWithDetalis";
	private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";

	/**
	 * Tab positions are fixed: 0 summary, 1 Betreuungsschaden, 2 insurances, 3 direct damage, 4
	 * regress, 5 graphic. getHelpId, the static printBody index and the navigateTo methods all
	 * depend on this order.
	 */
	private JTabbedPane ivjDamageTabbedPane = null;
	private JPanel ivjDamagePage = null;
	private ifactory.leonardo.gui.masks.report.PastBetreuungDetailPanel ivjDamagePanel = null;
	private JPanel ivjDirectDamagePage = null;
	private JPanel ivjInsurancesPage = null;
	private JPanel ivjTotalPage = null;
	private ifactory.leonardo.gui.masks.report.PastBetreuungTotalPanel ivjTotalPanel = null;
	private ifactory.leonardo.gui.masks.report.PastBetreuungDirectPanel ivjDirectPanel = null;
	private ifactory.leonardo.gui.masks.report.PastBetreuungInsurancesPanel ivjInsurancesPanel = null;
	private JPanel ivjUpperPanel = null;
	private JPanel ivjRegressPane = null;
	private RegressPanel ivjRegressPanel = null;
	private JPanel ivjMainpanel = null;

	// Grafikpanel
	private JPanel ivjTimeSeriesFreeChartGraphicPage = null;
	/**
	 * Created only inside getTimeSeriesFreeChartGraphicPage. aboutToBeShown and printChart use it
	 * without a null check, which works because the constructor already builds that page.
	 */
	transient private FreeChartHandler chartHandler;

	private JPanel ivjStackedGraphicPage = null;
	/**
	 * Created inside getStackedChartGraphicPage, which getTimeSeriesFreeChartGraphicPage calls
	 * while it fills the card panel.
	 */
	transient private StackedFreeChartHandler stackedChartHandler;

	/**
	 * Holds both charts in a CardLayout, so only one of them is visible at a time.
	 */
	private JPanel cardsPanel;

	/**
	 * Kept as a field because printActivePage reads its selection to decide which chart printChart
	 * sends to the printer.
	 */
	private JRadioButton showDetailsButton;

	/**
	 * PastBetreuungPanel constructor
	 */
	public PastBetreuungPanel() {
		// Builds every child component, including the tabbed pane and both chart handlers, before
		// any other method can run.
		initialize();
	}

	/**
	 * Picks a sub-panel's static printBody by tab index: 0 summary, 1 detail, 2 insurances, 3
	 * direct, 4 regress. The congruence, era and personID arguments are not passed on; every
	 * branch uses "damagebetr", era 2 and null instead.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
			PrinterObjectParent parent, String congruence, int era, String personID, int index)
			throws	ReportPrinterException {
		switch (index) {
			case 0:
				return PastBetreuungTotalPanel.printBody(model, parent, "damagebetr", 2, null);
			case 1:
				return PastBetreuungDetailPanel.printBody(model, parent, "damagebetr", 2, null);
			case 2:
				return PastBetreuungInsurancesPanel.printBody(model, parent, "damagebetr", 2, null);
			case 3:
				return PastBetreuungDirectPanel.printBody(model, parent, "damagebetr", 2, null);
			case 4:
				return RegressPanel.printBody(model, parent, "damagebetr", 2, null);
		}

		// Reached for index 5 (the graphic tab) or any other value outside 0 to 4.
		return null;
	}

	/**
	 * Removes the dummies that aboutToBeShown prepared on the regress sum, so the model returns to
	 * its state before the panel was shown.
	 */
	public void aboutToBeHidden() {
		TimelineSum reg = (TimelineSum)fManager.findObject("regress");
		TimelineUtil.deleteDummies(reg);
		((DocumentWindow) getRootFrame()).updateInvBetreuungVisibility(true);
	}

	/**
	 */
	public void aboutToBeShown() {
		// The superclass step runs first, then each sub-panel refreshes itself in tab order.
		super.aboutToBeShown();
		getTotalPanel().aboutToBeShown();
		getDamagePanel().aboutToBeShown();
		getInsurancesPanel().aboutToBeShown();
		getDirectPanel().aboutToBeShown();
		getRegressPanel().aboutToBeShown();

		// The citation path follows the title of whichever tab is currently selected.
		if (getRootFrame() instanceof DocumentWindow) {
			DocumentWindow docWindow = (DocumentWindow) getRootFrame();
			docWindow.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
		}

		// The charts' maximum date is the billing date when the model has one; otherwise the
		// model's "today" date is used.
		Calendar bd = fManager.findDate("billingdate");
		if (bd != null) {
			chartHandler.setChartMaxDate(bd.getTime());
			stackedChartHandler.setChartMaxDate(bd.getTime());
		} else {
			// if not billingdate available than use current date
			Calendar calendar = fManager.findDate("today");
			chartHandler.setChartMaxDate(calendar.getTime());
			stackedChartHandler.setChartMaxDate(calendar.getTime());
		}

		// Both charts are fed from the same two objects: dam supplies the damage series and reg
		// the insurance or regress series.
		PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject("damagebetr");
		TimelineSum reg = (TimelineSum)fManager.findObject("regress");
		// Must run before the series are added. The matching deleteDummies call is in
		// aboutToBeHidden.
		TimelineUtil.prepareDummies(reg);

		// chart handler needs to be cleared before the serie adding starts
		chartHandler.clear();
		// Clearing first keeps series from earlier showings from piling up, since this method adds
		// them again on every show.
		stackedChartHandler.clear();

		// Schaden
		chartHandler.addSerieToChart("damagebetr",
							null,
							dam,
							ReportMessages.getString("schaden"), Color.red, false);

		// Versicherungsleistungen
		chartHandler.addSerieToChart("damagebetr",
							null,
							reg,
							ReportMessages.getString("versicherungsleistungen"), Color.blue, true);

		// Schaden
		stackedChartHandler.addDirectDamageSerieToChart(
				"damagebetr", null, dam, ReportMessages.getString("schaden"), Color.red, false);

		// Versicherungsleistungen
		stackedChartHandler.addInsuranceSeriesToChart(
			"damagebetr", null, reg, null, null);

		// Make sure every part of the frame is updated.
		if (getRootFrame() instanceof DocumentWindow) {
			// The help id is refreshed so it matches the tab that is active after the refresh.
			DocumentWindow docWindow = (DocumentWindow)getRootFrame();
			docWindow.updateHelpId();
		}
		// Reapplies the current font settings to the whole tree under the main panel, including
		// the tabs and charts.
		FontUtils.updateComponentTreeUI(getMainpanel());
	}
	/**
	 * Returns true whenever any tab is selected, the graphic tab included. It is false only when
	 * the tabbed pane has no selection.
	 */
	public boolean canPrint() {
		// test whether tab is active which allows printing
		JTabbedPane tp = getDamageTabbedPane();
		Component c = tp.getSelectedComponent();
		return c != null;
	}

/**
 * Return the DamagePage property value.
 * @return JPanel
 */
private JPanel getDamagePage() {
	// The page getters all follow one pattern: create on first call, then return the same
	// instance. printActivePage relies on this when it compares the selected tab with == against
	// these getters.
	if (ivjDamagePage == null) {
		ivjDamagePage = new JPanel();
		ivjDamagePage.setName("DamagePage");
		ivjDamagePage.setLayout(new BorderLayout());
		ivjDamagePage.add(getDamagePanel(), "Center");
	}

	return ivjDamagePage;
}

/**
 * Return the DamagePanel property value.
 * @return ifactory.leonardo.gui.masks.report.PastBetreuungDetailPanel
 */
private PastBetreuungDetailPanel getDamagePanel() {
	if (ivjDamagePanel == null) {
		ivjDamagePanel = new PastBetreuungDetailPanel();
		ivjDamagePanel.setName("DamagePanel");
	}

	return ivjDamagePanel;
}

/**
 * Return the DamageTabbedPane property value.
 *
 */
private JTabbedPane getDamageTabbedPane() {
	if (ivjDamageTabbedPane == null) {
		ivjDamageTabbedPane = new JTabbedPane();
		ivjDamageTabbedPane.setName("DamageTabbedPane");

		// Tabs 0, 1, 2, 3 and 5 get their final titles from resource strings in initialize. Tab 4
		// takes its resource string right here.
		ivjDamageTabbedPane.insertTab("Zusammenfassung", null, getTotalPage(), null, 0);
		ivjDamageTabbedPane.setEnabledAt(0, true);

		ivjDamageTabbedPane.insertTab("Betreuungsschaden", null, getDamagePage(), null, 1);
		ivjDamageTabbedPane.setEnabledAt(1, true);

		ivjDamageTabbedPane.insertTab("Versicherungsleistungen", null, getInsurancesPage(), null, 2);
		ivjDamageTabbedPane.insertTab("Direktschaden", null, getDirectDamagePage(), null, 3);
		ivjDamageTabbedPane.insertTab(ReportMessages.getString("regresswert"), null, getRegressPane(), null, 4);

		// the stacked graphic is included in this page too
		ivjDamageTabbedPane.insertTab("Grafik", null, getTimeSeriesFreeChartGraphicPage(), null, 5);
		ivjDamageTabbedPane.setEnabledAt(5, true);

		// Every tab change updates the document window's help id and its citation path from the
		// newly selected tab's title.
		ivjDamageTabbedPane.addChangeListener(e -> {
			JFrame rootFrame = getRootFrame();
			if (rootFrame instanceof DocumentWindow) {
				DocumentWindow docWindow = (DocumentWindow) rootFrame;
				docWindow.updateHelpId();
				docWindow.updateCitationPath(
						ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
			}
		});

	}

	return ivjDamageTabbedPane;
}

/**
 * Return the DirectDamagePage property value.
 */
private JPanel getDirectDamagePage() {
	if (ivjDirectDamagePage == null) {
		ivjDirectDamagePage = new JPanel();
		ivjDirectDamagePage.setName("DirectDamagePage");
		ivjDirectDamagePage.setLayout(new BorderLayout());
		ivjDirectDamagePage.add(getDirectPanel(), "Center");
	}
	return ivjDirectDamagePage;
}
/**
 * Return the DirectPanel property value.
 * @return ifactory.leonardo.gui.masks.report.PastBetreuungDirectPanel
 */
private PastBetreuungDirectPanel getDirectPanel() {
	if (ivjDirectPanel == null) {
		ivjDirectPanel = new PastBetreuungDirectPanel();
		ivjDirectPanel.setName("DirectPanel");
	}
	return ivjDirectPanel;
}

/**
 * Return the TimeSeriesFreeChartGraphicPage property value.
 * @return javax.swing.JPanel
 */
private JPanel getTimeSeriesFreeChartGraphicPage() {

	if (ivjTimeSeriesFreeChartGraphicPage == null) {
		ivjTimeSeriesFreeChartGraphicPage = new JPanel();
		ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
		ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());

		// Erstelle Chart Handler
		chartHandler = new FreeChartHandler(
				TitlesMessages.getString(REPORTS_BETREUUNG_DAMAGE_PAST));

		// add radiobuttons for selecting details
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Selecting this button shows the stacked chart. printActivePage also reads its state to
		// choose the chart to print.
		showDetailsButton
			= new JRadioButton(ReportMessages.getString("showDetails"));
		showDetailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				CardLayout layout = (CardLayout)cardsPanel.getLayout();
				layout.show(cardsPanel, CHART_WITH_DETAILS);
			}
		});
		JRadioButton hideDetailsButton
			= new JRadioButton(ReportMessages.getString("hideDetails"));
		hideDetailsButton.addActionListener(new ActionListener() {
			public void actionPerformed(ActionEvent ae) {
				CardLayout layout = (CardLayout)cardsPanel.getLayout();
				layout.show(cardsPanel, CHART_WITHOUT_DETAILS);
			}
		});
		radioPanel.add(hideDetailsButton);
		radioPanel.add(showDetailsButton);
		// The ButtonGroup keeps exactly one of the two radio buttons selected at a time.
		ButtonGroup group = new ButtonGroup();
		group.add(showDetailsButton);
		group.add(hideDetailsButton);
		// The initial selection matches the card shown further down, so the plain chart is visible
		// at first.
		hideDetailsButton.setSelected(true);

		// generate panel holding the two charts and select simple chart
		cardsPanel = new JPanel(new CardLayout());
		// Calling getStackedChartGraphicPage here also creates stackedChartHandler as a side
		// effect.
		cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
		cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
		CardLayout cardLayout = (CardLayout)cardsPanel.getLayout();
		cardLayout.show(cardsPanel, CHART_WITHOUT_DETAILS);

		// add cards with charts and radio buttons to top level panel
		ivjTimeSeriesFreeChartGraphicPage.add(radioPanel, BorderLayout.NORTH);
		ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, BorderLayout.CENTER);
	}

	return ivjTimeSeriesFreeChartGraphicPage;
}

/**
 * Return the StackedGraphicPage property value.
 */
private JPanel getStackedChartGraphicPage() {
	if (ivjStackedGraphicPage == null) {
		ivjStackedGraphicPage = new JPanel();
		ivjStackedGraphicPage.setName("StackedGraphicPage");
		ivjStackedGraphicPage.setLayout(new BorderLayout());

		// Erstelle Chart Handler
		stackedChartHandler = new StackedFreeChartHandler(
			TitlesMessages.getString(REPORTS_BETREUUNG_DAMAGE_PAST), false);

		ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(), BorderLayout.CENTER);
	}

	return ivjStackedGraphicPage;
}

/**
 * Return the InsurancesPage property value.
 */
private JPanel getInsurancesPage() {
	if (ivjInsurancesPage == null) {
		ivjInsurancesPage = new JPanel();
		ivjInsurancesPage.setName("InsurancesPage");
		ivjInsurancesPage.setLayout(new BorderLayout());
		ivjInsurancesPage.add(getInsurancesPanel(), "Center");
	}
	return ivjInsurancesPage;
}
/**
 * Return the InsurancesPanel property value.
 * @return ifactory.leonardo.gui.masks.report.PastBetreuungInsurancesPanel
 */
private PastBetreuungInsurancesPanel getInsurancesPanel() {
	if (ivjInsurancesPanel == null) {
		ivjInsurancesPanel = new PastBetreuungInsurancesPanel();
		ivjInsurancesPanel.setName("InsurancesPanel");
	}
	return ivjInsurancesPanel;
}
/**
 * Return the Mainpanel property value.
 * @return JPanel
 */
private JPanel getMainpanel() {
	if (ivjMainpanel == null) {
		ivjMainpanel = new JPanel();
		ivjMainpanel.setName("Mainpanel");
		ivjMainpanel.setLayout(new BorderLayout());
		ivjMainpanel.add(getUpperPanel(), "North");
		ivjMainpanel.add(getDamageTabbedPane(), "Center");
	}
	return ivjMainpanel;
}
/**
 * Return the NoticeReportPastBetr property value.
 * @return com.calbetra.leonardo.gui.dialogs.GenericNotice
 */
private GenericNotice getNoticeReportPastBetr() {
	// genericNotice is an inherited field. It is created lazily and reused, and updateFromPrefs
	// later gives it the model.
	if (genericNotice == null) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeReportPastBetr");
	}
	return genericNotice;
}
	public GenericNotice getGenericNotice() {
		return getNoticeReportPastBetr();
	}
/**
 * Return the RegressPane property value.
 *
 */
private JPanel getRegressPane() {
	if (ivjRegressPane == null) {
		ivjRegressPane = new JPanel();
		ivjRegressPane.setName("RegressPane");
		ivjRegressPane.setLayout(new BorderLayout());
		ivjRegressPane.add(getRegressPanel(), "Center");
	}
	return ivjRegressPane;
}
/**
 * Return the RegressPanel property value.
 *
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
 * @return JPanel
 */
private JPanel getTotalPage() {
	if (ivjTotalPage == null) {
		ivjTotalPage = new JPanel();
		ivjTotalPage.setName("TotalPage");
		ivjTotalPage.setLayout(new BorderLayout());
		ivjTotalPage.add(getTotalPanel(), "Center");
	}
	return ivjTotalPage;
}
/**
 * Return the TotalPanel property value.
 * @return ifactory.leonardo.gui.masks.report.PastBetreuungTotalPanel
 */
private PastBetreuungTotalPanel getTotalPanel() {
	if (ivjTotalPanel == null) {
		ivjTotalPanel = new PastBetreuungTotalPanel();
		ivjTotalPanel.setName("TotalPanel");
	}
	return ivjTotalPanel;
}
/**
 * Return the UpperPanel property value.
 * @return JPanel
 */
private JPanel getUpperPanel() {
	if (ivjUpperPanel == null) {
		ivjUpperPanel = new JPanel();
		ivjUpperPanel.setName("UpperPanel");
		ivjUpperPanel.setLayout(new BorderLayout());
		// The empty border adds 5 pixels on the right, so the notice at the east edge does not
		// touch the frame.
		ivjUpperPanel.setBorder(BorderFactory.createEmptyBorder(0,0,0,5));
		ivjUpperPanel.add(getNoticeReportPastBetr(), "East");
	}
	return ivjUpperPanel;
}

	/**
	 * initialize
	 */
	private void initialize() {

		setName("ReportsIncomeDamagePanel");
		setLayout(new BorderLayout(4, 4));

		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		// The title panel is built from the same resource key that titles both charts.
		mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(REPORTS_BETREUUNG_DAMAGE_PAST), 5), BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
		add(mainAndTitlePanel, BorderLayout.CENTER);

		// set title of tab panels
		ivjDamageTabbedPane.setTitleAt(0, ReportMessages.getString("betreuung.total"));
		ivjDamageTabbedPane.setTitleAt(1, ReportMessages.getString("betreuung.income"));
		ivjDamageTabbedPane.setTitleAt(2, ReportMessages.getString("betreuung.insurances"));
		ivjDamageTabbedPane.setTitleAt(3, ReportMessages.getString("betreuung.damage"));
		
		ivjDamageTabbedPane.setTitleAt(5, ReportMessages.getString("betreuung.graphic"));
		// Attaches a context help id to the graphic page for JavaHelp.
		CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), "Inv_Ergebnisse_Bisherig_Grafik");
	}
	/**
	 * getHelpId
	 * @return currently active help id
	 */
	public String getHelpId() {
		// Tab 4 delegates to the regress panel's own help id. Index 5, or -1 when no tab is
		// selected, falls through to the final else.
		int index = ivjDamageTabbedPane.getSelectedIndex();
		if (index == 0)
			return "Inv_Ergebnisse_Bisherig_Uebersicht";
		else if (index == 1)
			return "Inv_Ergebnisse_Bisherig_Schadenspositionen_HHBS";
		else if (index == 2)
			return "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_allg";
		else if (index == 3)
			return "Inv_Ergebnisse_Bisherig_Direktschaden";
		else if (index == 4)
			return getRegressPanel().getHelpId();
		else
			return "Update06_12";
	}

	/**
	 * Prints only the chart currently chosen by showDetails, using the shared header and footer.
	 * The printed page number is pageNumber + 1, or 1 when pageNumber is null; for example,
	 * pageNumber 2 prints as page 3.
	 */
	public void printChart(Integer pageNumber, boolean disableDialogs,
			boolean showDetails) {
		// Seitennummer für das Drucken, pageNumber kann auch null sein.
		int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
		// DiagrammContainer
		ArrayList<Component> compsVec = new ArrayList<>();

		// Without details the plain time series chart is printed; with details the stacked chart
		// is printed.
		if (!showDetails) {
			compsVec.add(chartHandler.getChartPanel());
		} else {
			compsVec.add(stackedChartHandler.getChartPanel());
		}


		ReportPrinter printer = null;
		PrinterJob lpr = null;
		// The report printer is created from a null printer job here, unlike printActivePage,
		// which passes the job chosen in the print dialog.
		printer = ObjectSpacePanel.createReportPrinterJob(lpr);

		// Seite an den Drucker weiterreichen
		printer.setCurrentPage(num);

		PrintReport report = new PrintReport(printer);

		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);

			// PrintHandler takes an array, so the list is copied into one element by element.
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
					getRootFrame());


			// The fixed window size of 1000 by 700 is the layout size that PrintHandler is given
			// for the chart component.
			ph.setVerticalGap(0);
			ph.setWindowWidth(1000);
			ph.setWindowHeight(700);

			// Seiteneinrichtung unterdrücken, wenn vom Druckauftrag angeordnet
			if (disableDialogs)
				ph.setPrintWithoutPrintDialog(true);

			ph.print();

		} catch (ReportPrinterException e) {
			// A ReportPrinterException is shown to the user; the finally block still ends the
			// printer job.
			LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e.getMessage(), null);
		} finally {
			printer.endJob();
		}
		// Runs after a caught ReportPrinterException as well. Any other exception skips it,
		// because it propagates past this line.
		IVPrintChooser.setLastPrintedPageNumber(num);
	}

	/**
	 * printActivePage
	 */
	public void printActivePage() {
		// Declared outside the try block so the finally block can end the job no matter how the
		// method exits.
		ReportPrinter printer = null;
		try {

			// test whether tab is active which allows printing
			JTabbedPane tp = getDamageTabbedPane();
			Component c = tp.getSelectedComponent();
			if (c == null)
				return;
			
			// The graphic tab has no printBody, so it is routed to printChart, which handles its
			// own printer job and page number.
			if (c == getTimeSeriesFreeChartGraphicPage()) {
				printChart(null, false, showDetailsButton.isSelected());
				return;
			}

			// When the user cancels the system print dialog, printerJob becomes null and nothing
			// is printed.
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			if (!printerJob.printDialog())
				printerJob = null;

			if (printerJob != null) {
				printer = createReportPrinterJob(printerJob);
				PrintReport report = new PrintReport(printer);
				try {
					PrinterObjectContainer header = printHeader(report);
					PrinterObjectContainer footer = printFooter(report);
					PrinterObjectContainer body = null;

					// determine which tab is currently active to get the corresponding report printed
					if (c == getTotalPage())
						body = getTotalPanel().printBody(report);
					else if (c == getDamagePage())
						body = getDamagePanel().printBody(report);
					else if (c == getInsurancesPage())
						body = getInsurancesPanel().printBody(report);
					else if (c == getDirectDamagePage())
						body = getDirectPanel().printBody(report);
					else if (c == getRegressPane())
						body = getRegressPanel().printBody(report);

					// When no branch matched, body stays null and the report content is not set,
					// but print is still called.
					if (body != null)
						report.setContent(header, body, footer);

					printer.print(report);

				} catch (Exception e) {
					// Any failure while building or printing the report is logged and shown as a
					// "printfailed" alert.
					IFAlert.logError(e);
					LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
				}
			}

		}
		finally {
			// The job is ended only when a printer was actually created, which does not happen
			// after an early return or a cancelled dialog.
			if (printer != null)
				printer.endJob();
		}
	}

	/**
	 * printAllPages
	 */
	public void printAllPages() {
		JOptionPane.showMessageDialog(
			this,
			"Printing all pages is not yet implemented for this Panel",
			"Not Yet Implemented",
			JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * updateFromPrefs: set the manager from the DocumentWindow
	 */
	public void updateFromPrefs() {
		// The superclass sets up fManager and fController first; every following call depends on
		// them.
		super.updateFromPrefs();
		// The controller is added as a second change listener next to the one from
		// getDamageTabbedPane, then marks the currently selected tab.
		getDamageTabbedPane().addChangeListener(fController);
		fController.hiliteSelectedTab(getDamageTabbedPane());
		// Only the total and regress panels get the "damagebetr" congruence; the regress panel
		// also gets era 2, matching the values used by the static printBody.
		getTotalPanel().setCongruence("damagebetr");
		getTotalPanel().setManager(fManager);
		getDamagePanel().setManager(fManager);
		getInsurancesPanel().setManager(fManager);
		getDirectPanel().setManager(fManager);
		getRegressPanel().setCongruence("damagebetr");
		getRegressPanel().setEra(2);
		getRegressPanel().setManager(fManager);
		getNoticeReportPastBetr().setModel(fManager);

		try {
			// Sets the "bezeichnung" attribute of the regress sum to "Total regress". If the model
			// does not declare "regress", ObjectNotDeclaredError is reported through
			// verboseInternalError and the panel stays usable.
			TimelineSum reg = (TimelineSum)fManager.findObject("regress");
			// add "total" to Regresswert heading
			reg.setAttribute("bezeichnung", "Total regress");
		} catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(getRootFrame(), e);
		}
	}
	/**
	 * Goto panel -> "Inv_Ergebnisse_Bisherig_Uebersicht"
	 */
	public void navigateToUebersicht(){
		// Selecting index 0 fires the change listeners, which update the help id and citation
		// path. The other navigate methods work the same way for indices 1 to 5.
		getDamageTabbedPane().setSelectedIndex(0);
	}
	/**
	 * Goto panel -> "Inv_Ergebnisse_Bisherig_Schadenspositionen_HHBS"
	 */
	public void navigateToBetreuungsschaden(){
		getDamageTabbedPane().setSelectedIndex(1);
	}
	/**
	 * Goto panel -> "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_allg"
	 */
	public void navigateToVersicherungsleistungen(){
		getDamageTabbedPane().setSelectedIndex(2);
	}
	/**
	 * Goto panel -> "Inv_Ergebnisse_Bisherig_Direktschaden"
	 */
	public void navigateToDirektschaden(){
		getDamageTabbedPane().setSelectedIndex(3);
	}
	/**
	 * Goto panel -> Regresswert
	 */
	public void navigateToRegress(){
		getDamageTabbedPane().setSelectedIndex(4);
	}
	/**
	 * Goto panel -> "Inv_Ergebnisse_Bisherig_Grafik"
	 */
	public void navigateToGrafik(){
		getDamageTabbedPane().setSelectedIndex(5);
	}
}
