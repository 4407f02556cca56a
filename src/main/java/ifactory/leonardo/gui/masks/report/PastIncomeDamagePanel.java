/*
 * Builds the report panel for past income damage: a tabbed pane with summary, income, insurance,
 * direct-damage and regress pages, plus a chart page. Each page and sub-panel is created lazily by
 * its getter. initialize() builds the whole tree once, so the tabbed pane and both chart handlers
 * exist before anything else runs. updateFromPrefs() hands the shared ObjectSpaceManager to every
 * sub-panel. aboutToBeShown() then refreshes them and redraws both charts from the "damageincome",
 * "regress" and optional Rentenschaden timelines, capping their end date. Printing goes either
 * through a sub-panel's printBody or, for the chart tab, through a PrintHandler over whichever
 * chart card is chosen.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.model.RentenschadenTimeline;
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
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

public class PastIncomeDamagePanel extends ObjectSpacePanel {
	
	/**
	 * Message key for the report title, used for the panel title and for both chart titles.
	 */
	private static final String REPORTS_INCOME_DAMAGE_PAST = "reports.incomedamage.past";
	/**
	 * CardLayout names for the two chart cards; the radio buttons and the initial show() call must
	 * use these same strings to switch cards.
	 */
	private static final String CHART_WITH_DETAILS = "chartWithDetalis";
	private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";

	/** Indicates whether past Rentenschaden applies and its checkbox is shown. */
	protected boolean fHasRentenschaden = false;
	
	/**
	 * Chart tab (index 5), holding the radio/checkbox row above the card panel.
	 */
	private JPanel ivjTimeSeriesFreeChartGraphicPage;
	private JTabbedPane ivjDamageTabbedPane;
	private JPanel ivjDamagePage;
	private PastIncomeDetailPanel ivjDamagePanel;
	private JPanel ivjDirectDamagePage;
	private JPanel ivjInsurancesPage;
	private JPanel ivjTotalPage;
	private PastIncomeTotalPanel ivjTotalPanel;
	private PastIncomeDirectPanel ivjDirectPanel;
	private PastIncomeInsurancesPanel ivjInsurancesPanel;
	private JPanel ivjUpperPanel;
	private RegressPanel ivjRegressPanel;
	private JPanel ivjRegressPage;
	private JPanel ivjMainpanel;
	private JPanel ivjStackedGraphicPage;
	/**
	 * Plain chart shown when details are hidden; created in getTimeSeriesFreeChartGraphicPage, so
	 * it is non-null only after that page has been built.
	 */
	private transient FreeChartHandler chartHandler;
	/**
	 * Detailed stacked chart; created in getStackedChartGraphicPage, which the chart page getter
	 * calls while it fills the card panel.
	 */
	private transient StackedFreeChartHandler stackedChartHandler;
	private JPanel cardsPanel;
	// Detalis visibility control group =============================
	private JRadioButton showDetailsButton;
	/**
	 * Visible only when handleRsCheckboxAndStrutVisibility finds Rentenmethode 1 with past
	 * Rentenschaden; the Rentenschaden series are drawn only when it is both visible and selected.
	 */
	private JCheckBox rentenschadenCheckbox;
	/**
	 * Spacer placed between the checkbox and the radio buttons; its visibility follows the
	 * checkbox. It is created in initialize before the chart page adds it to the radio row.
	 */
	private Component horizontalStrut;
	// End Detalis visibility control group =========================

public PastIncomeDamagePanel() {
	
	initialize();
}

/**
 * Prints one report page without a panel instance. index follows the tab order 0 to 4 (summary,
 * income, insurances, direct damage, regress), and each call uses the fixed congruence
 * "damageincome" and era 2. Any other index, including 5 for the chart tab, returns null.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model,
		PrinterObjectParent parent, String congruence, int era,
		String personID, int index) {
	switch (index) {
	case 0:
		return PastIncomeTotalPanel.printBody(model, parent, "damageincome",
				2, null);
	case 1:
		return PastIncomeDetailPanel.printBody(model, parent,
				"damageincome", 2, null);
	case 2:
		return PastIncomeInsurancesPanel.printBody(model, parent,
				"damageincome", 2, null);
	case 3:
		return PastIncomeDirectPanel.printBody(model, parent,
				"damageincome", 2, null);
	case 4:
		return RegressPanel.printBody(model, parent, "damageincome", 2, null);
	}
	return null;
}
@Override
public void aboutToBeHidden() {
	// Counterpart to the prepareDummies call in aboutToBeShown, so the "regress" sum is put back
	// into its state from before the panel was shown.
	TimelineSum inval = (TimelineSum) fManager.findObject("regress");
	TimelineUtil.deleteDummies(inval);
	((DocumentWindow) getRootFrame()).updateInvIncomeDamageVisibility(true);
}
@Override
public void aboutToBeShown() {
	// Each sub-panel refreshes itself first; the chart code below reads the same manager objects.
	super.aboutToBeShown();
	getTotalPanel().aboutToBeShown();
	getDamagePanel().aboutToBeShown();
	getInsurancesPanel().aboutToBeShown();
	getDirectPanel().aboutToBeShown();
	getRegressPanel().aboutToBeShown();
	if(getRootFrame() instanceof DocumentWindow) {
		DocumentWindow dw = (DocumentWindow) getRootFrame();
		// The citation path follows the title of the tab selected at the moment; the tab change
		// listener keeps it current after that.
		dw.updateCitationPath(
				getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
	}
	
	// Detalis visibility control group =========================
	handleRsCheckboxAndStrutVisibility();
	// End Detalis visibility control group =====================
	
	
	Calendar bd = fManager.findDate("billingdate");
	// The end date of the damage timeline is cloned so later comparisons and chart limits cannot
	// change the timeline's own Calendar.
	RentenschadenTimeline eaTimeline = (RentenschadenTimeline) fManager
			.findObject("damageincome");
	Calendar kapeaCal =(Calendar) eaTimeline.getToDate().clone();
	// Default chart end: billingdate, shortened to the damage end date when that comes earlier.
	// For example, billingdate 2021-06-30 and a damage end of 2020-12-31 give a chart end of
	// 2020-12-31. When billingdate is null, maxDateCalendar stays null and the charts use "today"
	// instead.
	Calendar maxDateCalendar = bd;
	// Setting max date (if billingdate exists) for main EA-chart
	if (bd != null) {
		chartHandler.setChartMaxDate(bd.getTime());
		stackedChartHandler.setChartMaxDate(bd.getTime());
		// If capea is before billingdate, chart is drawn until capea instead
		// of billingdate.
		if (kapeaCal.before(bd)) {
			chartHandler.setChartMaxDate(kapeaCal.getTime());
			stackedChartHandler.setChartMaxDate(kapeaCal.getTime());
			maxDateCalendar = kapeaCal;
		}
	}
	// If billingdate doesn't exists, max-date is set as "today"
	else {
		Calendar calendar = fManager.findDate("today");
		chartHandler.setChartMaxDate(calendar.getTime());
		stackedChartHandler.setChartMaxDate(calendar.getTime());
	}
	// Adjusting chart maxDate(if needed) for RS
	RSValue rsValue = null;
	// The visibility was set by handleRsCheckboxAndStrutVisibility just above, so a checkbox that
	// is still selected but hidden does not switch on the Rentenschaden series.
	boolean hasRentenschaden = rentenschadenCheckbox.isVisible() && rentenschadenCheckbox.isSelected();
	if(hasRentenschaden){
		rsValue = (RSValue) fManager.findObject("damageincrente");
	}
	
	if (hasRentenschaden) {
		// Cloned or freshly created before setTime, so the mortal date never overwrites the
		// Calendar returned by findDate or the cloned damage end date. With Rentenschaden, the
		// mortal date replaces any billingdate or "today" limit.
		if(maxDateCalendar != null) {
			maxDateCalendar = (Calendar) maxDateCalendar.clone();
		} else {
			maxDateCalendar = Calendar.getInstance();
		}
		maxDateCalendar.setTime(rsValue.getMortalDate().getTime());
		chartHandler.setChartMaxDate(maxDateCalendar.getTime());
		stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
	}
	PeriodalTimeline val = (PeriodalTimeline) fManager
			.findObject("damageincome");
	TimelineSum inval = (TimelineSum) fManager.findObject("regress");
	// Must run before the "regress" sum is added as a series below; aboutToBeHidden undoes it with
	// deleteDummies.
	TimelineUtil.prepareDummies(inval);
	// Both charts are cleared before the series are added again, so repeated calls (each time the
	// panel is shown, or the checkbox is toggled) do not stack duplicate series.
	chartHandler.clear();
	stackedChartHandler.clear();
	chartHandler.addSerieToChart("damageincome", null, val,
			ReportMessages.getString("schaden"),
			Color.red, false);
	stackedChartHandler.addDirectDamageSerieToChart("damageincome",
			null, val, ReportMessages.getString("schaden"),
			Color.red, false);
	// Rentenregelung checked
	if (hasRentenschaden) {
		RentenschadenTimeline rsTimeline = (RentenschadenTimeline) fManager
				.findObject("rs_damageincome");
		// With Rentenschaden, the insurance series get the AHV date and the damage end date as
		// extra bounds. Without it, null is passed to the stacked chart and the plain chart uses
		// the shorter overload.
		chartHandler.addRentenschaden(null, null, rsTimeline, false, 
				rsValue.getAhvDate());
		stackedChartHandler.addRentenschaden(null, null, rsTimeline, false,
				rsValue.getAhvDate());
		chartHandler.addSerieToChart("damageincome", null, inval,
				ReportMessages.getString("versicherungsleistungen"),
				Color.blue, true, rsValue.getAhvDate(), kapeaCal);
		stackedChartHandler.addInsuranceSeriesToChart("damageincome",
				null, inval, rsValue.getAhvDate(), kapeaCal);
		// Rentenregelung unchecked
	} else {
		chartHandler.addSerieToChart("damageincome", null, inval,
				ReportMessages.getString("versicherungsleistungen"),
				Color.blue, true);
		stackedChartHandler.addInsuranceSeriesToChart("damageincome",
				null, inval, null, null);
	}
	
	if(getRootFrame() instanceof DocumentWindow) {
		((DocumentWindow) getRootFrame()).updateHelpId();
	}
	// Reapplies the current fonts to the whole main panel after the series and labels have
	// changed.
	FontUtils.updateComponentTreeUI(getMainpanel());
}

/**
 * Handles visibility of the rentenschaden checkbox and strut.
 * Called from aboutToBeShown().
 */
private void handleRsCheckboxAndStrutVisibility() {
	// Rentenmethode 1 with past Rentenschaden shows the checkbox
	if (fManager.findInteger("rentenmethode") == 1 
			&& LeoRentenschadenTimelinesUtils.hasPastRentenschaden(fManager)) {
		fHasRentenschaden = true;
		rentenschadenCheckbox.setVisible(true);
		horizontalStrut.setVisible(true);
	} else {
		fHasRentenschaden = false;
		rentenschadenCheckbox.setVisible(false);
		horizontalStrut.setVisible(false);
	}
}

/**
 * Test if print-button should be enabled.
 * 
 * @return true if the active page can be printed.
 */
@Override
public boolean canPrint() {
	// Any selected tab, including the chart tab, counts as printable; printActivePage decides how
	// each one is printed.
	JTabbedPane tp = getDamageTabbedPane();
	Component c = tp.getSelectedComponent();
	return (c != null);
}
/**
 * Return the DamagePage property value.
 * 
 * @return javax.swing.JPanel
 */
private JPanel getDamagePage() {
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
 * 
 * @return PastIncomeDetailPanel
 */
private PastIncomeDetailPanel getDamagePanel() {
	if (ivjDamagePanel == null) {
		ivjDamagePanel = new PastIncomeDetailPanel();
		ivjDamagePanel.setName("DamagePanel");
	}
	return ivjDamagePanel;
}
/**
 * Return the DamageTabbedPane property value.
 * 
 * @return javax.swing.JTabbedPane
 */
private JTabbedPane getDamageTabbedPane() {
	if (ivjDamageTabbedPane == null) {
		ivjDamageTabbedPane = new JTabbedPane();
		ivjDamageTabbedPane.setName("DamageTabbedPane");
		// Tab indices 0 to 5 are fixed here and relied on by getHelpId, printBody, the navigateTo
		// methods and initialize's setTitleAt calls. Creating tab 5 also builds both chart
		// handlers.
		ivjDamageTabbedPane.insertTab("Zusammenfassung", null,
				getTotalPage(), null, 0);
		ivjDamageTabbedPane.setEnabledAt(0, true);
		ivjDamageTabbedPane.insertTab("Erwerbsausfall", null,
				getDamagePage(), null, 1);
		ivjDamageTabbedPane.setEnabledAt(1, true);
		ivjDamageTabbedPane.insertTab("Versicherungsleistungen", null,
				getInsurancesPage(), null, 2);
		ivjDamageTabbedPane.insertTab("Direktschaden", null,
				getDirectDamagePage(), null, 3);
		ivjDamageTabbedPane.insertTab(ReportMessages.
				getString("regresswert"), null, getRegressPage(), null, 4);
		ivjDamageTabbedPane.insertTab("Grafik", null,
				getTimeSeriesFreeChartGraphicPage(), null, 5);
		ivjDamageTabbedPane.setEnabledAt(5, true);
		// Each tab switch updates the window's help id and citation path, but only when the root
		// frame is a DocumentWindow.
		ivjDamageTabbedPane.addChangeListener(e -> {
				JFrame rootFrame = getRootFrame();
				if(rootFrame instanceof DocumentWindow) {
					DocumentWindow dw = (DocumentWindow) rootFrame;
					dw.updateHelpId();
					dw.updateCitationPath(
							ivjDamageTabbedPane.getTitleAt(
									ivjDamageTabbedPane.getSelectedIndex()));
				}
		});
	}
	return ivjDamageTabbedPane;
}
@Override
public String getHelpId() {
	// Reads the field directly, so it needs initialize to have created the tabbed pane. The
	// regress tab asks its own panel for the id; index 5 (chart) and no selection (-1) fall
	// through to the last return.
	int index = ivjDamageTabbedPane.getSelectedIndex();
	if (index == 0)
		return "Inv_Ergebnisse_Bisherig_Uebersicht";
	else if (index == 1)
		return "Inv_Ergebnisse_Bisherig_Schadenspositionen_EA";
	else if (index == 2)
		return "Inv_Ergebnisse_Bisherig_Versicherungsleistungen_allg";
	else if (index == 3)
		return "Inv_Ergebnisse_Bisherig_Direktschaden";
	else if (index == 4) {
		return getRegressPanel().getHelpId();
	}
	return "Update06_12";
}
/**
 * Return the DirectDamagePage property value.
 * 
 * @return javax.swing.JPanel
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
 * 
 * @return PastIncomeDirectPanel
 */
private PastIncomeDirectPanel getDirectPanel() {
	if (ivjDirectPanel == null) {
		ivjDirectPanel = new PastIncomeDirectPanel();
		ivjDirectPanel.setName("DirectPanel");
	}
	return ivjDirectPanel;
}
/**
 * Return the FreeChartGraphicPage property value.
 * 
 * @return javax.swing.JPanel
 */
private JPanel getTimeSeriesFreeChartGraphicPage() {
	if (ivjTimeSeriesFreeChartGraphicPage == null) {
		ivjTimeSeriesFreeChartGraphicPage = new JPanel();
		ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
		ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());
		chartHandler = new FreeChartHandler(TitlesMessages
				.getString(REPORTS_INCOME_DAMAGE_PAST));
		
		// Detalis visibility control group =========================
		
		
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		// Shows the stacked chart card; its listener swaps cards only and does not redraw
		// anything.
		showDetailsButton = new JRadioButton(ReportMessages.getString("showDetails"));
		showDetailsButton.addActionListener(e -> {
				CardLayout cl1 = (CardLayout) cardsPanel.getLayout();
				cl1.show(cardsPanel, CHART_WITH_DETAILS);
		});
		JRadioButton hideDetailsButton = new JRadioButton(ReportMessages
				.getString("hideDetails"));
		hideDetailsButton.addActionListener(e -> {
				CardLayout cl1 = (CardLayout) cardsPanel.getLayout();
				cl1.show(cardsPanel, CHART_WITHOUT_DETAILS);
		});
		ButtonGroup group = new ButtonGroup();
		group.add(showDetailsButton);
		group.add(hideDetailsButton);
		// Matches the card shown at start-up (CHART_WITHOUT_DETAILS), so the selected button and
		// the visible chart agree.
		hideDetailsButton.setSelected(true);
		rentenschadenCheckbox = new JCheckBox(LeonardoMessages.getString("rentenschaden.checkbox"));
		// Starts unselected, so the first display leaves out the Rentenschaden series.
		rentenschadenCheckbox.setSelected(false);
		rentenschadenCheckbox.addActionListener(e -> {
				// Toggling redraws the charts through aboutToBeShown. The document's timestamp and
				// changed state are captured before and restored afterwards, so the redraw alone
				// does not leave them altered.
				TimestampAndChangedInfo timestampAndChangedInfo = 
						LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
				aboutToBeShown();
				LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager,
						timestampAndChangedInfo);
		});
		// Adding detalis visibility control group components to radioPanel
		radioPanel.add(rentenschadenCheckbox);
		radioPanel.add(horizontalStrut);
		radioPanel.add(hideDetailsButton);
		radioPanel.add(showDetailsButton);

		// End Detalis visibility control group =====================

		cardsPanel = new JPanel(new CardLayout());
		// Both cards are added once. This call also creates stackedChartHandler, which
		// aboutToBeShown uses along with chartHandler.
		cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
		cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
		CardLayout cl = (CardLayout)(cardsPanel.getLayout());
		cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
		
		ivjTimeSeriesFreeChartGraphicPage.add(radioPanel, BorderLayout.NORTH);
		ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, BorderLayout.CENTER);
	}
	return ivjTimeSeriesFreeChartGraphicPage;
}
/**
 * Return the page holding the stacked chart with details.
 * 
 * @return javax.swing.JPanel
 */
private JPanel getStackedChartGraphicPage() {
	if (ivjStackedGraphicPage == null) {
		ivjStackedGraphicPage = new JPanel();
		ivjStackedGraphicPage.setName("StackedGraphicPage");
		ivjStackedGraphicPage.setLayout(new BorderLayout());
		stackedChartHandler = new StackedFreeChartHandler(TitlesMessages
				.getString(REPORTS_INCOME_DAMAGE_PAST), false);
		
		ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(),
				BorderLayout.CENTER);
	}
	return ivjStackedGraphicPage;
}
/**
 * Return the InsurancesPage property value.
 * 
 * @return javax.swing.JPanel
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
 * 
 * @return PastIncomeInsurancesPanel
 */
private PastIncomeInsurancesPanel getInsurancesPanel() {
	if (ivjInsurancesPanel == null) {
		ivjInsurancesPanel = new PastIncomeInsurancesPanel();
		ivjInsurancesPanel.setName("InsurancesPanel");
	}
	return ivjInsurancesPanel;
}
/**
 * @return Returns the mainpanel.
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
 * getter
 * 
 * @return Returns the genericNotice.
 */
private GenericNotice getNoticeReportPastIncome() {
	// genericNotice is created lazily once; getUpperPanel and getGenericNotice share this same
	// instance.
	if (genericNotice == null) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeReportPastIncome");
	}
	return genericNotice;
}
/**
 * @return Returns the genericNotice.
 */
@Override
public GenericNotice getGenericNotice() {
	return getNoticeReportPastIncome();
}
/**
 * Return the RegressPage property value.
 * 
 * @return javax.swing.JPanel
 */
private JPanel getRegressPage() {
	if (ivjRegressPage == null) {
		ivjRegressPage = new JPanel();
		ivjRegressPage.setName("RegressPage");
		ivjRegressPage.setLayout(new BorderLayout());
		ivjRegressPage.add(getRegressPanel(), "Center");
	}
	return ivjRegressPage;
}
/**
 * Return the RegressPanel property value.
 * 
 * @return RegressPanel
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
 * 
 * @return javax.swing.JPanel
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
 * 
 * @return PastIncomeTotalPanel
 */
private PastIncomeTotalPanel getTotalPanel() {
	if (ivjTotalPanel == null) {
		ivjTotalPanel = new PastIncomeTotalPanel();
		ivjTotalPanel.setName("TotalPanel");
	}
	return ivjTotalPanel;
}
/**
 * @return Returns the upperPanel.
 */
private JPanel getUpperPanel() {
	if (ivjUpperPanel == null) {
		ivjUpperPanel = new JPanel();
		ivjUpperPanel.setName("UpperPanel");
		ivjUpperPanel.setLayout(new BorderLayout());
		// Empty border of 5 pixels on the right only, keeping the notice away from the edge.
		ivjUpperPanel.setBorder(
				BorderFactory.createEmptyBorder(0, 0, 0, 5));
		// Notice shown at the right of the upper panel
		ivjUpperPanel
				.add(getNoticeReportPastIncome(), BorderLayout.EAST);
	}
	return ivjUpperPanel;
}
/**
 * Builds the layout, sets the tab titles and the context help ids.
 * 
 */
private void initialize() {
	// The strut must exist before getMainpanel builds the chart page, which adds it to the radio
	// row.
	setName("ReportsIncomeDamagePanel");
	horizontalStrut = Box.createHorizontalStrut(40);
	setLayout(new BorderLayout(4, 4));
	
	// Additional panel holding the title above the main panel
	JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
	mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(REPORTS_INCOME_DAMAGE_PAST),
			5), BorderLayout.NORTH);
	mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
	add(mainAndTitlePanel, BorderLayout.CENTER);
	// set the shortened titles for the tabs:
	ivjDamageTabbedPane.setTitleAt(0, ReportMessages.getString("income.total"));
	ivjDamageTabbedPane.setTitleAt(1, ReportMessages.getString("income.income"));
	ivjDamageTabbedPane.setTitleAt(2, ReportMessages.getString(
			"income.insurances"));
	ivjDamageTabbedPane.setTitleAt(3, ReportMessages
			.getString("income.damage"));
	ivjDamageTabbedPane.setTitleAt(5, ReportMessages
			.getString("income.graphic"));
	// Show the correct pages if the F1 Button (Context Sensitive Help) are
	// pressed and set the correct helpID for the Context Help
	CSH.setHelpIDString(getTotalPage(), "Inv_Ergebnisse_Bisherig_Uebersicht");
	CSH.setHelpIDString(getDamagePage(),
			"Inv_Ergebnisse_Bisherig_Schadenspositionen_EA");
	CSH.setHelpIDString(getInsurancesPage(),
			"Inv_Ergebnisse_Bisherig_Versicherungsleistungen_allg");
	CSH.setHelpIDString(getDirectDamagePage(),
			"Inv_Ergebnisse_Bisherig_Direktschaden");
	CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(),
			"Inv_Ergebnisse_Bisherig_Grafik");
}
/**
 * print chart
 */
public void printChart(Integer pageNumber, boolean disableDialogs, boolean showDetails) {
	// The page number printed is one past the given number, or 1 when none is given. For example,
	// pageNumber 3 prints as page 4, and 4 is then saved as the last printed page number.
	int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
	ArrayList<Component> compsVec = new ArrayList<>();
	// Only the chart matching the current details choice is printed, never both.
	if (!showDetails) {
		compsVec.add(chartHandler.getChartPanel());
	} else {
		compsVec.add(stackedChartHandler.getChartPanel());
	}
	ReportPrinter printer = null;
	printer = ObjectSpacePanel.createReportPrinterJob(null);
	printer.setCurrentPage(num);
	PrintReport report = new PrintReport(printer);
	try {
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);
		Component[] compsToPrint = new Component[compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++)
			compsToPrint[i] = compsVec.get(i);
		PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer,
				getRootFrame());
		ph.setVerticalGap(0);
		ph.setWindowWidth(1000);
		ph.setWindowHeight(700);
		if (disableDialogs)
			ph.setPrintWithoutPrintDialog(true);
		ph.print();
	} catch (ReportPrinterException e) {
		LeoAlert.showErrorAlert(getRootFrame(), "printfailed", e.getMessage(),
				null);
	} finally {
		// endJob runs even when printing fails. The last printed page number below is still
		// recorded in that case.
		printer.endJob();
	}
	IVPrintChooser.setLastPrintedPageNumber(num);
}
/**
 * Prints currently active page
 * 
 */
@Override
public void printActivePage() {
	ReportPrinter printer = null;
	try {
		JTabbedPane tp = getDamageTabbedPane();
		Component c = tp.getSelectedComponent();
		if (c != null) {
			// The chart tab goes to printChart with the current radio choice. Every other tab
			// first shows the system print dialog, and cancelling it prints nothing.
			if (c == getTimeSeriesFreeChartGraphicPage()) {
				printChart(null, false, showDetailsButton.isSelected());
			} else {
				PrinterJob printerJob = PrinterJob.getPrinterJob();
				if (!printerJob.printDialog()) {
					printerJob = null;
				}
				if (printerJob != null) {
					printer = ObjectSpacePanel
							.createReportPrinterJob(printerJob);
					PrintReport report = new PrintReport(printer);
					try {
						PrinterObjectContainer header = printHeader(report);
						PrinterObjectContainer footer = printFooter(report);
						PrinterObjectContainer body = null;
						// Components are matched by identity against the lazily built pages. If
						// none matches, setContent is skipped and the report is printed as is.
						if (c == getTotalPage()) {
							body = getTotalPanel().printBody(report);
						} else if (c == getDamagePage()) {
							body = getDamagePanel().printBody(report);
						} else if (c == getInsurancesPage()) {
							body = getInsurancesPanel().printBody(report);
						} else if (c == getDirectDamagePage()) {
							body = getDirectPanel().printBody(report);
						} else if (c == getRegressPage()) {
							body = getRegressPanel().printBody(report);
						}
						if (body != null) {
							report.setContent(header, body, footer);
						}
						printer.print(report);
					} catch (ReportPrinterException | PrinterException e) {
						LeoAlert.showErrorAlert(getRootPane(), "printfailed", e
								.getMessage(), null);
					}
				}
			}
		}
	} finally {
		// printer stays null on the chart path and when the dialog is cancelled, so endJob is
		// called only for a job created here.
		if (printer != null)
			printer.endJob();
	}
}
@Override
public void printAllPages() {
	JOptionPane
			.showMessageDialog(this, "Printing all pages is not yet implemented for this Panel", "Not Yet Implemented",
					JOptionPane.INFORMATION_MESSAGE);
}
@Override
public void updateFromPrefs() {
	super.updateFromPrefs();
	// fController is added as a listener of the tab pane, which is then highlighted for the tab
	// already selected.
	getDamageTabbedPane().addChangeListener(fController);
	fController.hiliteSelectedTab(getDamageTabbedPane());
	// The summary and regress panels are set to the congruence "damageincome" before their manager
	// is set; the regress panel also gets era 2, the same values used by the static printBody.
	getTotalPanel().setCongruence("damageincome");
	getTotalPanel().setManager(fManager);
	
	getDamagePanel().setManager(fManager);
	
	getInsurancesPanel().setManager(fManager);
	getDirectPanel().setManager(fManager);
	// set the fixed congruence for regress panel:
	getRegressPanel().setCongruence("damageincome");
	getRegressPanel().setEra(2);
	getRegressPanel().setManager(fManager);
	getNoticeReportPastIncome().setModel(fManager);
	try {
		// Labels the "regress" sum for display. If the object is not declared, the error is
		// reported through the manager's active view instead of being thrown further.
		TimelineSum inval = (TimelineSum) fManager
				.findObject("regress");
		inval.setAttribute("bezeichnung",
				"Total regress");
	} catch (ObjectNotDeclaredError e) {
		LeoAlert.verboseInternalError(fManager.getActiveView(), e);
	}
}

/**
 * The navigateTo methods select tabs by the fixed indices from getDamageTabbedPane: 0 summary, 1
 * income, 2 insurances, 3 direct damage, 4 regress, 5 chart.
 */
public void navigateToUebersicht() {
	getDamageTabbedPane().setSelectedIndex(0);
}

public void navigateToErwerbsausfall() {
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
