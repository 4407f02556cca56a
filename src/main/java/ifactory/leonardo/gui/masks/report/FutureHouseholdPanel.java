/*
 * Shows the results of the future household damage calculation as a tabbed report with overview,
 * damage detail, insurance, direct damage, regress and chart tabs, plus a capitalization panel and
 * a notice above them. The constructor calls initialize, which builds the whole component tree
 * through lazy getters, so both chart handlers exist once construction finishes. updateFromPrefs
 * hands the model manager to the sub-panels, aboutToBeShown refreshes them and redraws both charts
 * from the "damagehouse" timeline and the "regress" sum, and aboutToBeHidden removes the dummy
 * values aboutToBeShown added to that sum. Printing goes either through the static printBody
 * dispatcher, which needs no GUI, or through printChart for the chart tab. Tab indices 0 to 5 are
 * shared by the navigateTo methods, getHelpId and the panel index given to printBody.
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
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.help.CSH;
import javax.swing.ButtonGroup;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

/** Report-Panel für die Darstellung der Ergebnisse der Berechnung des für die Zukunft anfallenden Haushaltsschadens.
 *
 * Zu diesem Modul gehört ein DrillDown-Modul, das über navigateTo*()-Konstrukte erreicht werden kann.
 */

public class FutureHouseholdPanel extends ObjectSpacePanel implements LeoIdConstants {

	/**
	 * Key looked up in TitlesMessages for the panel title and for the titles of both chart
	 * handlers.
	 */
	private final static String REPORTS_HOUSEHOLDDAMAGE_FUTURE = "reports.householddamage.future";
	/**
	 * Card names of the two chart views in cardsPanel; the same constant must be used when a card
	 * is added and when it is shown, and the text itself is never displayed.
	 */
	private final static String CHART_WITH_DETAILS = "chartWithDetalis";
	private final static String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";

	/**
	 * Tab order is fixed when the pane is built: 0 overview, 1 damage detail, 2 insurances, 3
	 * direct damage, 4 regress, 5 chart; getHelpId, printActivePage and the navigateTo methods all
	 * depend on it.
	 */
	private JTabbedPane ivjDamageTabbedPane;
	private JPanel ivjDamagePage;
	private FutureHouseholdDetailPanel ivjDamagePanel;
	private JPanel ivjDirectDamagePage;
	private JPanel ivjInsurancesPage;
	private JPanel ivjTotalPage;
	private FutureHouseholdTotalPanel ivjTotalPanel;
	private FutureHouseholdInsurancesPanel ivjInsurancesPanel;
	private FutureHouseholdDirectPanel ivjDirectDamagePanel;
	private JPanel ivjRegressPage;
	private RegressPanel ivjRegressPanel;
	private JPanel ivjMainpanel;
	private InvCapPanel ivjCapPanel;
	private JPanel ivjTimeSeriesFreeChartGraphicPage;
	/**
	 * Created in getTimeSeriesFreeChartGraphicPage; transient, so Java serialization of the panel
	 * skips it.
	 */
	private transient FreeChartHandler chartHandler;
	private JPanel ivjStackedGraphicPage;
	/**
	 * Created in getStackedChartGraphicPage, which runs from inside
	 * getTimeSeriesFreeChartGraphicPage.
	 */
	private transient StackedFreeChartHandler stackedChartHandler;
	/**
	 * Holds the two chart cards; the radio button listeners switch between them.
	 */
	private JPanel cardsPanel;
	/**
	 * Kept as a field because printActivePage reads its selection to choose which chart to print;
	 * the hide button needs no field since the button group keeps the two exclusive.
	 */
	private JRadioButton showDetailsButton;

	public FutureHouseholdPanel() {
		super();
		// initialize builds the full tree, so every page, sub-panel and both chart handlers exist
		// when the constructor returns.
		initialize();
	}

	/**
	 * Statische Methode zum Drucken des Inhalts.
	 * Durch getrenntes Vorhalten der Druckmethode ist ein isoliertes Drucken ohne den Umweg über das
	 * Laden der entsprechenden GUI-Komponenten möglich.
	 *
	 * @param pManager ObjectSpaceManager Das Modell, dessen Daten gedruckt werden sollen.
	 * @param parent PrinterObjectParent An diesen PrinterObjectParent werden die generierten Printer-Objekt-Container gehängt.
	 * @param congruence String Wird nicht verwendet; gedruckt wird immer die Kongruenz "damagehouse".
	 * @param era int Wird nicht verwendet; gedruckt wird immer die Schadensphase 1.
	 * @param personId Wird nicht verwendet.
	 * @param panel int Panelindex. 0 = Haushaltsgesamtfkt., 1 = Schaden, 2 = Versicherung, 3 = Direkt, 4 = Regreß
	 * @return PrinterObjectContainer
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager pManager, PrinterObjectParent parent,
			String congruence, int era, String personId, int panel) throws ReportPrinterException {
		// Panel indices follow the tab order; for example panel 2 delegates to
		// FutureHouseholdInsurancesPanel.printBody.
		switch (panel) {
		case 0:
			return FutureHouseholdTotalPanel.printBody(pManager, parent, "damagehouse", 1, null);
		case 1:
			return FutureHouseholdDetailPanel.printBody(pManager, parent, "damagehouse", 1, null);
		case 2:
			return FutureHouseholdInsurancesPanel.printBody(pManager, parent, "damagehouse", 1, null);
		case 3:
			return FutureHouseholdDirectPanel.printBody(pManager, parent, "damagehouse", 1, null);
		case 4:
			return RegressPanel.printBody(pManager, parent, "damagehouse", 1, null);
		default:
			// Indices outside 0 to 4 yield null, so callers must cope with a missing body, as
			// printActivePage does by skipping setContent.
			return null;
		}
	}

	/**
	 * Methode, die aufgerufen wird, bevor die View in den Hintergrund wandert.
	 */
	@Override
	public void aboutToBeHidden() {
		// Removes the dummy values that aboutToBeShown added with prepareDummies, so they do not
		// remain in the model while the view is hidden.
		TimelineSum reg = (TimelineSum)fManager.findObject("regress");
		TimelineUtil.deleteDummies(reg);
		
		((DocumentWindow)getRootFrame()).updateInvHouseholdVisibility(true);
	}

	/**
	 * Methode, die aufgerufen wird, bevor die View wieder sichtbar wird.
	 */
	@Override
	public void aboutToBeShown() {
		// The superclass hook runs first, before the sub-panels are notified and the charts
		// redrawn.
		super.aboutToBeShown();
		
		// Die enthaltenen Panels werden ebenfalls benachrichtigt.
		getDamagePanel().aboutToBeShown();
		getDirectDamagePanel().aboutToBeShown();
		getInsurancesPanel().aboutToBeShown();
		getTotalPanel().aboutToBeShown();
		getRegressPanel().aboutToBeShown();
		
		// The root frame may be something other than a DocumentWindow; only a DocumentWindow gets
		// its citation path updated.
		if (getRootFrame() instanceof DocumentWindow){
			DocumentWindow dw = (DocumentWindow)getRootFrame();
			// The citation path shows the title of whichever tab is currently selected.
			dw.updateCitationPath( getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()) );
		}
		
		// Grenzen des Charts setzen: Beginn am Abrechnungsdatum (sonst heute), Ende beim Kapitalisierungsendalter
		Calendar bd = fManager.findDate("billingdate");
		NamedPerson lHarmed = (NamedPerson)fManager.findObject("harmed");
		NamedCapitalization lCap = (NamedCapitalization)fManager.findObject(Queries.getCapName("damagehouse"));
		
		// Chart end date is the harmed person's date at the capitalization end age of the
		// household damage; it may be null, in which case no maximum is set further down.
		Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
		Date maxDate = null;
		// The minimum is the billing date when one is defined, otherwise the model's "today" date;
		// both charts get the same lower bound.
		if (bd != null){
			maxDate = bd.getTime();
			chartHandler.setChartMinDate(maxDate);
			stackedChartHandler.setChartMinDate(maxDate);
		} else {
			// Taken from the model's "today" entry, not from the system clock.
			Calendar now = fManager.findDate("today");
			chartHandler.setChartMinDate(now.getTime());
			stackedChartHandler.setChartMinDate(now.getTime());
		}
		
		// getting objects from objcetspace for chart drawing
		PeriodalTimeline dam = (PeriodalTimeline)fManager.findObject("damagehouse");
		// The regress sum gets dummy values through prepareDummies before drawing; aboutToBeHidden
		// removes them again with deleteDummies.
		TimelineSum reg = (TimelineSum)fManager.findObject("regress");
		
		// adding dummy values if needed
		TimelineUtil.prepareDummies(reg);
		
		// update cappanel
		getCapPanel().update();
		
		// chart init
		chartHandler.clear();
		// Both handlers are cleared before series are added, since this method runs every time the
		// view is shown.
		stackedChartHandler.clear();
		
		// draw new chart
		chartHandler.addSerieToChart("damagehouse", null, dam, ReportMessages.getString("schaden"), Color.red, false);
		// The stacked chart draws the damage timeline as its direct-damage series, the plain chart
		// as an ordinary red series.
		stackedChartHandler.addDirectDamageSerieToChart("damagehouse", null, dam, ReportMessages.getString("schaden"), Color.red, false);
		// The upper bound is applied after the damage series is added and before the regress
		// series; with a null end date no maximum is set at all.
		if (maxDateCalendar != null){
			maxDate = maxDateCalendar.getTime();
			chartHandler.setChartMaxDate(maxDate);
			stackedChartHandler.setChartMaxDate(maxDate);
		}
		// setting Serie zweiten range axis
		chartHandler.addSerieToChart("damagehouse", null, reg, ReportMessages.getString("versicherungsleistungen"), Color.blue, true);
		stackedChartHandler.addInsuranceSeriesToChart("damagehouse", null, reg, null, null);
		
		// Sollte der Hilfe-Index bei Darstellung dieser View in der DocumentWindow nicht aktualisiert
		// worden sein, so wird dies jetzt angestoßen.
		if (getRootFrame() instanceof DocumentWindow){
			DocumentWindow window = (DocumentWindow)getRootFrame();
			window.updateHelpId();
		}
		// The help id depends on the selected tab, so it is recomputed on every showing.
		CSH.setHelpIDString(getMainpanel(), getHelpId());
		
		// Refreshes fonts of the whole main panel subtree after sub-panels and charts have been
		// updated.
		FontUtils.updateComponentTreeUI(getMainpanel());
	}

	/**
	 * Rückgabe <code>true</code> falls das View zu Drucken ist.
	 * Prüft nur, ob es eine aktive Page in der TabbedPane gibt.
	 */
	@Override
	public boolean canPrint() {
		// Only checks that some tab is selected; the chart tab counts as printable too, since
		// printActivePage routes it to printChart.
		JTabbedPane tp = getDamageTabbedPane();
		Component c = tp.getSelectedComponent();
		return c != null;
	}

	/**
	 * Liefert ein InvCapPanel zurück.
	 * <br />
	 
	 */
	private InvCapPanel getCapPanel() {
		// Created once; the end-age title and hideUtAndRt are applied only at creation.
		if (ivjCapPanel == null) {
			ivjCapPanel = new InvCapPanel();
			ivjCapPanel.setName("CapPanel");
			ivjCapPanel.setCapEndTitle(ReportMessages.getString("endagehousehold"));
			ivjCapPanel.hideUtAndRt();
		}
		return ivjCapPanel;
	}

	/**
	 * Liefert ein JPanel zurück.
	 * <br />
	 
	 */
	private JPanel getDamagePage() {
		if (ivjDamagePage == null) {
			ivjDamagePage = new JPanel();
			ivjDamagePage.setName("DamagePage");
			ivjDamagePage.setLayout(new BorderLayout());
			// Each page is a BorderLayout wrapper with its sub-panel in the center; the tabbed
			// pane holds these wrappers, and printActivePage compares the selected component
			// against them by identity.
			ivjDamagePage.add(getDamagePanel(), "Center");
		}
		return ivjDamagePage;
	}

	/**
	 * Liefert ein FutureHouseholdDetailPanel zurück.
	 * <br />
	 
	 */
	private FutureHouseholdDetailPanel getDamagePanel() {
		if (ivjDamagePanel == null) {
			ivjDamagePanel = new FutureHouseholdDetailPanel();
			ivjDamagePanel.setName("DamagePanel");
		}
		return ivjDamagePanel;
	}

	/**
	 * Liefert ein JTabbedPane zurück.
	 * <br />
	 
	 */
	private JTabbedPane getDamageTabbedPane() {
		// Built once; inserting the pages calls their getters, which also creates both chart
		// handlers through the chart tab.
		if (ivjDamageTabbedPane == null) {
			ivjDamageTabbedPane = new JTabbedPane();
			ivjDamageTabbedPane.setName("DamageTabbedPane");
			// Tabs 0 to 3 and 5 get their final titles in initialize; only tab 4 keeps the title
			// given here.
			ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("reporttab.uebersicht"), null, getTotalPage(), null, 0);
			ivjDamageTabbedPane.setEnabledAt(0, true);
			ivjDamageTabbedPane.insertTab("Erwerbsausfall", null, getDamagePage(), null, 1);
			ivjDamageTabbedPane.setEnabledAt(1, true);
			// Tabs 2 to 4 are not enabled explicitly; Swing enables newly inserted tabs by
			// default.
			ivjDamageTabbedPane.insertTab("Versicherungsleistungen", null, getInsurancesPage(), null, 2);
			ivjDamageTabbedPane.insertTab("Direktschaden", null, getDirectDamagePage(), null, 3);
			ivjDamageTabbedPane.insertTab(ReportMessages.getString("regresswert"), null, getRegressPage(), null, 4);
			ivjDamageTabbedPane.insertTab("Grafik", null, getTimeSeriesFreeChartGraphicPage(), null, 5);
			ivjDamageTabbedPane.setEnabledAt(5, true);
			// Fires on every tab switch, updating help id and citation path in a DocumentWindow
			// and the context help of the main panel for the new tab.
			ivjDamageTabbedPane.addChangeListener((ChangeEvent e) -> {
				JFrame rootFrame = FutureHouseholdPanel.this.getRootFrame();
				if (rootFrame instanceof DocumentWindow dw){
					dw.updateHelpId();
					dw.updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
				}
				CSH.setHelpIDString(getMainpanel(), getHelpId());
			});
		}
		return ivjDamageTabbedPane;
	}

	/**
	 * Liefert eine DirectDamagePage zurück.
	 * <br />
	 
	 */
	private JPanel getDirectDamagePage() {
		if (ivjDirectDamagePage == null) {
			ivjDirectDamagePage = new JPanel();
			ivjDirectDamagePage.setName("DirectDamagePage");
			ivjDirectDamagePage.setLayout(new BorderLayout());
			ivjDirectDamagePage.add(getDirectDamagePanel(), "Center");
		}
		return ivjDirectDamagePage;
	}

	/**
	 * Liefert ein DirectDamagePanel zurück.
	 * <br />
	 
	 */
	private FutureHouseholdDirectPanel getDirectDamagePanel() {
		if (ivjDirectDamagePanel == null) {
			ivjDirectDamagePanel = new FutureHouseholdDirectPanel();
			ivjDirectDamagePanel.setName("DirectDamagePanel");
		}
		return ivjDirectDamagePanel;
	}

	/**
	 * Liefert ein JPanel zurück.
	 * <br />
	 */
	private JPanel getTimeSeriesFreeChartGraphicPage() {
		if (ivjTimeSeriesFreeChartGraphicPage == null) {
			ivjTimeSeriesFreeChartGraphicPage = new JPanel();
			ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
			ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());

			// The plain chart handler is created first; the stacked one is created when
			// getStackedChartGraphicPage is called further down.
			chartHandler = new FreeChartHandler(TitlesMessages.getString(REPORTS_HOUSEHOLDDAMAGE_FUTURE));
			
			JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			showDetailsButton = new JRadioButton(ReportMessages.getString("showDetails"));
			// Shows the stacked chart card; the hide button below switches back to the plain chart
			// card.
			showDetailsButton.addActionListener((ActionEvent e) -> {
				CardLayout cl1 = (CardLayout)(cardsPanel.getLayout());
				cl1.show(cardsPanel, CHART_WITH_DETAILS);
			});
			JRadioButton hideDetailsButton = new JRadioButton(ReportMessages.getString("hideDetails"));
			hideDetailsButton.addActionListener((ActionEvent e) -> {
				CardLayout cl1 = (CardLayout)(cardsPanel.getLayout());
				cl1.show(cardsPanel, CHART_WITHOUT_DETAILS);
			});
			
			radioPanel.add(hideDetailsButton);
			radioPanel.add(showDetailsButton);
			
			// The group makes the two buttons mutually exclusive, so
			// showDetailsButton.isSelected() alone tells which card is visible.
			ButtonGroup group = new ButtonGroup();
			group.add(showDetailsButton);
			group.add(hideDetailsButton);
			
			// Hide is selected and the plain card shown at start, keeping buttons and visible card
			// consistent.
			hideDetailsButton.setSelected(true);
			
			// The listeners read cardsPanel only when fired, so creating it after them is fine as
			// long as this runs before any click.
			cardsPanel = new JPanel(new CardLayout());
			cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
			cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
			
			CardLayout cl = (CardLayout)(cardsPanel.getLayout());
			// CardLayout initially shows the first card added, which is the stacked chart, so the
			// plain chart is shown explicitly.
			cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
			ivjTimeSeriesFreeChartGraphicPage.add(radioPanel, "North");
			ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, "Center");
		}
		return ivjTimeSeriesFreeChartGraphicPage;
	}

	/**
	 * Liefert ein JPanel zurück.
	 * <br />
	 */
	private JPanel getStackedChartGraphicPage() {
		if (ivjStackedGraphicPage == null) {
			ivjStackedGraphicPage = new JPanel();
			ivjStackedGraphicPage.setName("StackedGraphicPage");
			ivjStackedGraphicPage.setLayout(new BorderLayout());

			stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(REPORTS_HOUSEHOLDDAMAGE_FUTURE), false);
			
			ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(), "Center");
		}
		return ivjStackedGraphicPage;
	}

	/**
	 * Liefert ein JPanel zurück.
	 * <br />
	 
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
	 * Liefert ein InsurancesPanel zurück.
	 * <br />
	 
	 */
	private FutureHouseholdInsurancesPanel getInsurancesPanel() {
		if (ivjInsurancesPanel == null) {
			ivjInsurancesPanel = new FutureHouseholdInsurancesPanel();
			ivjInsurancesPanel.setName("InsurancesPanel");
		}
		return ivjInsurancesPanel;
	}

	/**
	 * Liefert ein JPanel zurück.
	 * <br />
	 */
	private JPanel getMainpanel() {
		// Two grid rows: row 0 holds the capitalization panel in column 0 and the notice in column
		// 1 anchored top right, row 1 the tabbed pane spanning both columns and taking all extra
		// space.
		if (ivjMainpanel == null) {
			ivjMainpanel = new JPanel();
			ivjMainpanel.setName("Mainpanel");
			ivjMainpanel.setLayout(new GridBagLayout());
			java.awt.GridBagConstraints constraintsDamageTabbedPane = new java.awt.GridBagConstraints();
			constraintsDamageTabbedPane.gridx = 0;
			constraintsDamageTabbedPane.gridy = 1;
			constraintsDamageTabbedPane.gridwidth = 2;
			constraintsDamageTabbedPane.fill = java.awt.GridBagConstraints.BOTH;
			constraintsDamageTabbedPane.weightx = 1.0;
			constraintsDamageTabbedPane.weighty = 1.0;
			constraintsDamageTabbedPane.insets = new java.awt.Insets(0, 4, 4, 4);
			ivjMainpanel.add(getDamageTabbedPane(), constraintsDamageTabbedPane);
			
			GridBagConstraints constraintsNoticeReportFutureHousehold = new GridBagConstraints();
			constraintsNoticeReportFutureHousehold.gridx = 1;
			constraintsNoticeReportFutureHousehold.gridy = 0;
			constraintsNoticeReportFutureHousehold.anchor = GridBagConstraints.NORTHEAST;
			constraintsNoticeReportFutureHousehold.weightx = 1.0;
			constraintsNoticeReportFutureHousehold.insets = new Insets(0, 8, 0, 4);
			ivjMainpanel.add(getNoticeReportFutureHousehold(), constraintsNoticeReportFutureHousehold);
			
			java.awt.GridBagConstraints constraintsCapPanel = new java.awt.GridBagConstraints();
			constraintsCapPanel.gridx = 0;
			constraintsCapPanel.gridy = 0;
			constraintsCapPanel.insets = new java.awt.Insets(0, 4, 0, 0);
			ivjMainpanel.add(getCapPanel(), constraintsCapPanel);
		}
		return ivjMainpanel;
	}

	private GenericNotice getNoticeReportFutureHousehold() {
		// genericNotice is inherited; creating it lazily here lets getGenericNotice and
		// getMainpanel share one instance.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeReportFutureHousehold");
		}
		return genericNotice;
	}

	@Override
	public GenericNotice getGenericNotice() {
		return getNoticeReportFutureHousehold();
	}
	
	/**
	 * Liefert eine RegressPage zurück.
	 * <br />
	 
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
	 * Liefert ein RegressPanel zurück.
	 * <br />
	 
	 */
	private RegressPanel getRegressPanel() {
		if (ivjRegressPanel == null) {
			ivjRegressPanel = new RegressPanel();
			ivjRegressPanel.setName("RegressPanel");
		}
		return ivjRegressPanel;
	}

	/**
	 * Liefert ein JPanel zurück.
	 * <br />
	 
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
	 * Liefert ein TotalPanel zurück.
	 * <br />
	 
	 */
	private FutureHouseholdTotalPanel getTotalPanel() {
		if (ivjTotalPanel == null) {
			ivjTotalPanel = new FutureHouseholdTotalPanel();
			ivjTotalPanel.setName("TotalPanel");
		}
		return ivjTotalPanel;
	}

	/**
	 * Full initialization of the panel.  This sets the layout, borders, etc.
	 */
	private void initialize() {
		setName("ReportsIncomeDamagePanel");
		setLayout(new BorderLayout(4, 4));
		setSize(530, 474);
		
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(REPORTS_HOUSEHOLDDAMAGE_FUTURE), 5), BorderLayout.NORTH);
		// getMainpanel is what creates ivjDamageTabbedPane, so it must run before the tab titles
		// below are set through the field, or those calls would throw a NullPointerException.
		mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
		add(mainAndTitlePanel, BorderLayout.CENTER);
		
		// setting titles of tabs
		ivjDamageTabbedPane.setTitleAt(0, ReportMessages.getString("household.total"));
		ivjDamageTabbedPane.setTitleAt(1, ReportMessages.getString("household.income"));
		ivjDamageTabbedPane.setTitleAt(2, ReportMessages.getString("household.insurances"));
		ivjDamageTabbedPane.setTitleAt(3, ReportMessages.getString("household.damage"));
		// Tab 4 is left out, keeping the regress title set when the pane was built.
		ivjDamageTabbedPane.setTitleAt(5, ReportMessages.getString("household.graphic"));
		
		// The chart page gets a fixed context help id of its own, independent of getHelpId.
		CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), "Inv_Ergebnisse_Zukuenftig_Regress");
	}

	/**
	 * Rückgabe der HelpId, die für die Darstellung der aktuellen View verwendet wird.
	 *
	 * @return java.lang.String String, der die ID enthält, die im HelpBroker unter Cshelp angemeldet wurde.
	 */
	@Override
	public java.lang.String getHelpId() {
		// Reads the field directly and so relies on initialize having run; the regress tab
		// delegates to RegressPanel and every other index, including chart tab 5, falls through to
		// the last id.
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

	/**
	 * Druckt das Chart.
	 * <br />
	 *
	 * @param pageNumber Nummer der zuletzt gedruckten Seite; gedruckt wird auf der folgenden Seite.
	 *        Es kann auch <code>null</code> übergeben werden, dann wird auf Seite 1 gedruckt.
	 * @param disableDialogs Soll das Ausführen von Dialogen unterdrückt werden.
	 * @param showDetails <code>true</code>, wenn StackedChart ausgedruckt werden soll. ansonsten <code>false</code>
	 * 
	 */
	public void printChart(Integer pageNumber, boolean disableDialogs, boolean showDetails){
		// Example: a last printed page of 3 prints on page 4, while null prints on page 1; the
		// same number is stored as last printed page at the end.
		int num = (pageNumber == null ? 1 : pageNumber.intValue() + 1);
		ArrayList<Component> compsVec = new ArrayList<>();
		
		if (!showDetails){
			// Exactly one chart is printed, chosen by showDetails: the stacked chart panel or the
			// plain one.
			compsVec.add(chartHandler.getChartPanel());
		} else {
			compsVec.add(stackedChartHandler.getChartPanel());
		}
		
		ReportPrinter printer = null;
		// No PrinterJob is passed here, unlike printActivePage, which obtains one through a print
		// dialog first.
		printer = createReportPrinterJob(null);
		printer.setCurrentPage(num);
		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);
			// Copies the list into the array form PrintHandler takes.
			Component[] compsToPrint = new Component[compsVec.size()];
			for(int i = 0; i < compsVec.size(); i++){
				compsToPrint[i] = compsVec.get(i);
			}
            PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame());
			ph.setVerticalGap(0);
			ph.setWindowWidth(1000);
			ph.setWindowHeight(700);
			// With disableDialogs the handler is told to print without showing a print dialog.
			if (disableDialogs)
				ph.setPrintWithoutPrintDialog(true);
			ph.print();
		} catch (ReportPrinterException e) {
				// A ReportPrinterException is shown as an alert instead of propagating; the page
				// number below is recorded either way.
				LeoAlert.showErrorAlert(
                        getRootFrame(),
						"printfailed",
						e.getMessage(),
						null
				);
		} finally {
			// endJob runs in finally, whether printing succeeded or failed.
			printer.endJob();
		}
		
		IVPrintChooser.setLastPrintedPageNumber(num);
	}
	
	/**
	 * Prüft das Panel, ob und was zu drucken ist.
	 *
	 * @see canPrint
	 */
	@Override
	public void printActivePage() {

		JTabbedPane tp = getDamageTabbedPane();
		ReportPrinter printer = null;

		try {

			// With no selected tab nothing is printed; the finally block then finds printer still
			// null and skips endJob.
			Component c = tp.getSelectedComponent();

			if (c == null)
				return;

			// The chart tab skips the print dialog below and goes to printChart, which prints the
			// card chosen by the radio buttons starting at page 1.
			if (c == getTimeSeriesFreeChartGraphicPage()){
				printChart(null, false, showDetailsButton.isSelected());
				return;
			}
			
			// ein PrinterJob wird benötigt
			// wird keiner besorgt wurde der Vorgang abgebrochen und das Drucken wird gestoppt
			PrinterJob printerJob = PrinterJob.getPrinterJob();

			// Druckdialog anzeigen
			if (!printerJob.printDialog())
				printerJob = null;

			// Drucken
			if (printerJob != null) {
				// Only reached after the print dialog was confirmed; a cancelled dialog leaves
				// printer null, so nothing is printed and no job is ended.
				printer = createReportPrinterJob(printerJob);
				PrintReport report = new PrintReport(printer);
				// Druckvorgang beginnen
				try {
					PrinterObjectContainer header = printHeader(report);
					PrinterObjectContainer footer = printFooter(report);
					PrinterObjectContainer body = null;
					// The selected wrapper page is matched by identity against the lazily built
					// pages to choose printBody panel index 0 to 4.
					if (c == getTotalPage()) {
						body = printBody(fManager, report, "damagehouse", 1, null, 0);
					} else if (c == getDamagePage()) {
						body = printBody(fManager, report, "damagehouse", 1, null, 1);
					} else if (c == getInsurancesPage()) {
						body = printBody(fManager, report, "damagehouse", 1, null, 2);
					} else if (c == getDirectDamagePage()) {
						body = printBody(fManager, report, "damagehouse", 1, null, 3);
					} else if (c == getRegressPage()) {
						body = printBody(fManager, report, "damagehouse", 1, null, 4);
					}
					// setContent is skipped when no body was produced.
					if (body != null)
						report.setContent(header, body, footer);
					printer.print(report);
				} catch (ReportPrinterException|PrinterException e) {
					// Both kinds of print failure are shown as an error alert anchored at the root
					// pane.
					LeoAlert.showErrorAlert(
							getRootPane(), "printfailed", e.getMessage(), null);
				}
			}
		} finally {
			if (printer != null)
				printer.endJob();
		}
	}

	/**
	 * @see ifactory.leonardo.gui.ObjectSpacePanel#printAllPages()
	 */
	@Override
	public void printAllPages() {
		// TODO:*** This method is not implemented yet!  When it is, change the following warning: ***
		JOptionPane.showMessageDialog(this, "Printing all pages is not yet implemented for this Panel", 
			"Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Bestückt das Panel und seine Unterpanels mit den Daten des Modells.
	 * 
	 */
	@Override
	public void updateFromPrefs() {
		super.updateFromPrefs();

		// fController listens to tab changes alongside the listener registered when the pane was
		// built, and the currently selected tab is highlighted right away.
		getDamageTabbedPane().addChangeListener(fController);
		fController.hiliteSelectedTab(getDamageTabbedPane());

		// Every sub-panel gets the same manager; the regress panel also needs congruence and era,
		// fixed to "damagehouse" and 1 like the printBody calls.
		getTotalPanel().setManager(fManager);
		getDamagePanel().setManager(fManager);
		getInsurancesPanel().setManager(fManager);
		getDirectDamagePanel().setManager(fManager);
		getCapPanel().setModel(fManager);
		// The cap panel receives the household damage capitalization object, looked up by the name
		// Queries derives from "damagehouse".
		getCapPanel().setCap((NamedCapitalization)fManager.findObject(Queries.getCapName("damagehouse")));
		getRegressPanel().setCongruence("damagehouse");
		getRegressPanel().setEra(1);
		getRegressPanel().setManager(fManager);
		getNoticeReportFutureHousehold().setModel(fManager);
		try {
			// Labels the regress sum; if the model has no "regress" object, the
			// ObjectNotDeclaredError is reported rather than propagated.
			TimelineSum reg = (TimelineSum)fManager.findObject("regress");
			reg.setAttribute("bezeichnung", "Total regress");
		} catch (ObjectNotDeclaredError ee) {
			LeoAlert.verboseInternalError(fManager.getActiveView(), ee);
		}
	}

	// Die nachfolgenden navigateTo*()-Methoden, sind drillDowns.

	public void navigateToUebersicht() {
		// Selecting a tab fires the change listeners, so help id and citation path follow the
		// drill-down.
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
		// Index 5 is the chart tab, last in the order fixed when the pane was built.
		getDamageTabbedPane().setSelectedIndex(5);
	}
}
