/*
 * Shows the entire income damage report as a Swing panel with two tabs: a totals page, and a chart
 * page that switches through a CardLayout between a plain time-series chart and a stacked chart
 * with details. aboutToBeShown reads the damage and insurance timelines and the relevant dates
 * from the object space manager and refills both chart handlers from scratch. aboutToBeHidden
 * removes the dummy entries that aboutToBeShown prepared, so the two must be called as a pair.
 * Printing either prints the selected tab at once, or, through printBody, switches the document
 * window to this mask and queues PrintHandlers on a shared ReportPrinter. Components are built
 * lazily by their getters, and initialize triggers the chart page getter, which is the only place
 * both chart handlers are created.
 */
package ifactory.leonardo.gui.masks.report;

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
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RSValue;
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
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;
import java.util.Calendar;

import javax.help.CSH;
import javax.print.PrintService;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class EntireIncomeDamagePanel extends ObjectSpacePanel implements LeoIdConstants {
	private static final String INCOME_TOTAL = "income.total";
	private static final String REPORTS_INCOME_DAMAGE_ENTIRE = "reports.incomedamage.entire";
	private static final String PRINT_FAILED = "printfailed";
	/**
	 * CardLayout keys; the same constant must be used when a card is added and when it is shown,
	 * because a mismatched key makes show() silently do nothing.
	 */
	private static final String CHART_WITH_DETAILS = "chartWithDetalis";
	private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";
	private static final Logger LOGGER = LogManager.getLogger(EntireIncomeDamagePanel.class);
	/**
	 * Static, so one value is shared by every instance of this panel; when it is non-null it is
	 * handed to each PrintHandler that prints without a dialog.
	 */
	private static PrintService lastPrintService;
	private JTabbedPane ivjDamageTabbedPane = null;
	private JPanel ivjTotalPage = null;
	private EntireIncomeTotalPanel ivjTotalPanel = null;
	private JPanel ivjMainpanel = null;
	private InvCapPanel ivjCapPanel = null;
	private JPanel ivjTimeSeriesFreeChartGraphicPage = null;
	private JPanel ivjStackedGraphicPage = null;
	/**
	 * Both handlers are null until getTimeSeriesFreeChartGraphicPage has run; transient keeps them
	 * out of serialization of the panel.
	 */
	private transient FreeChartHandler chartHandler;
	private transient StackedFreeChartHandler stackedChartHandler;
	private JPanel cardsPanel;
	private JRadioButton showDetailsButton;
	/**
	 * Read only by printActivePage(int), which forwards it to printChart or to the totals
	 * PrintHandler.
	 */
	private boolean printWithoutPrintDialog;
	private JCheckBox rentenschadenCheckbox;
	private Component horizontalStrut;

public EntireIncomeDamagePanel() {
	super();
	initialize();
}

/**
 * Runs only when the parent chain is PrinterObject, then PrinterObject, then ReportPrinter; any
 * other shape returns null without doing anything. It remembers the current mask path so the print
 * job can return there, makes this report the current mask, and takes the panel that the window
 * now shows. It assumes the owner frame is a DocumentWindow and that this mask's panel is an
 * EntireIncomeDamagePanel; otherwise the casts throw ClassCastException. Every path returns null.
 */
public static PrinterObjectContainer printBody(ObjectSpaceManager model,
		PrinterObjectParent parent, String congruence, int era, String personID, int index) {
	if (parent instanceof PrinterObject) {
		PrinterObject lRep = (PrinterObject) parent;
		PrinterObjectParent parent1 = lRep.getParent();
		if (parent1 instanceof PrinterObject) {
			PrinterObject lLinePO = (PrinterObject) parent1;
			PrinterObjectParent parent2 = lLinePO.getParent();
			if (parent2 instanceof ReportPrinter) {
				ReportPrinter lRepPrinter = (ReportPrinter) parent2;
				JFrame frame = IVPrintChooser.getTheOwnerFrame();
				DocumentWindow documentWindow = (DocumentWindow) frame;
				String returnMask = documentWindow.getCurrentMask().getPath();
				documentWindow.setCurrentMask(REPORTS_INCOME_DAMAGE_ENTIRE);
				EntireIncomeDamagePanel panel = (EntireIncomeDamagePanel) documentWindow.getCurrentPanel();
				panel.addPrintableToReportPrinter(lRepPrinter, index, returnMask);
			}
		}
	}
	return null;
}

/**
 * Undoes TimelineUtil.prepareDummies from aboutToBeShown on the same "regress" sum; without it the
 * dummy entries would stay in the model after the report closes.
 */
public void aboutToBeHidden() {
	// cleanup of the data
	TimelineSum inval = (TimelineSum) fManager.findObject("regress");
	TimelineUtil.deleteDummies(inval);
}

public void aboutToBeShown() {
	super.aboutToBeShown();
	getTotalPanel().aboutToBeShown();
	updateCitationPathInDocumentWindow();
	Calendar bd = fManager.findDate("billingdate");
	NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
	NamedCapitalization lCap = (NamedCapitalization) fManager.findObject(Queries.getCapName("damageincome"));
	// Starts from the date on which the harmed person reaches the capitalization age. The next
	// line moves it later when the billing date, or today if there is no billing date, is later
	// still.
	Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
	maxDateCalendar = getMaxDateCalendar(bd, maxDateCalendar);
	PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damageincome");
	TimelineSum inval = (TimelineSum) fManager.findObject("regress");
	// Dummies are added before the series are charted and removed again in aboutToBeHidden.
	TimelineUtil.prepareDummies(inval);
	getCapPanel().update();
	// Must run before hasRentenschaden is computed, because that flag requires the checkbox to be
	// visible as well as selected.
	updateComponentsVisibility();
	// Clearing first keeps repeated showings, such as the checkbox listener's hide/show cycle,
	// from stacking duplicate series and markers.
	chartHandler.clear();
	stackedChartHandler.clear();
	boolean hasRentenschaden = (rentenschadenCheckbox.isVisible() && rentenschadenCheckbox.isSelected());
	RSValue rsValue = null;
	if (hasRentenschaden) {
		rsValue = (RSValue) fManager.findObject("damageincrente");
	}
	
	// add the damage series
	chartHandler.addSerieToChart("damageincome", null, val, ReportMessages
			.getString("schaden"), Color.red, false, 
			(rsValue == null) ? null : rsValue.getAhvDate(),
			null);
	stackedChartHandler.addDirectDamageSerieToChart("damageincome", null, val, ReportMessages
	.getString("schaden"), Color.red, false, 
	(rsValue == null) ? null : rsValue.getAhvDate());

	// extend maxdate to the mortal date if rentenschaden is shown
	if (hasRentenschaden && rsValue != null) {
		if (maxDateCalendar != null) {
			// Cloned before setTime so that a calendar returned by the manager or by getDateForAge
			// is not changed in place.
			maxDateCalendar = (Calendar) maxDateCalendar.clone();
		} else {
			maxDateCalendar = Calendar.getInstance(); 
		}
		// With rentenschaden shown, the chart end becomes the mortal date, replacing the value
		// from getMaxDateCalendar even when that value was later.
		maxDateCalendar.setTime(rsValue.getMortalDate().getTime());
	}
	
	if (maxDateCalendar != null) {
		chartHandler.setChartMaxDate(maxDateCalendar.getTime());
		stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
	}

	// marker at the billing date
	Calendar rt = fManager.findDate("billingdate");
	chartHandler.addMarker(rt, LeonardoMessages
			.getString("date.billing.short"));
	stackedChartHandler.addMarker(rt, LeonardoMessages
			.getString("date.billing.short"));
	
	addSeriesToTheChartHandlers(lHarmed, lCap, inval,
			hasRentenschaden, rsValue);
	// update help id manually here
	if (getRootFrame() instanceof DocumentWindow) {
		DocumentWindow dw = (DocumentWindow) getRootFrame();
		dw.updateHelpId();
	}

	FontUtils.updateComponentTreeUI(getMainpanel());
}

/**
 * With rentenschaden, both charts get the rentenschaden timeline, and the insurance series is
 * bounded by the AHV date and the capitalization-age date; each bound falls back to null when
 * rsValue is null. Without it, both charts get an AHV-age marker instead, and an unbounded
 * insurance series.
 */
private void addSeriesToTheChartHandlers(NamedPerson lHarmed, 
		NamedCapitalization lCap, TimelineSum inval,
		boolean hasRentenschaden, RSValue rsValue) {
	if (hasRentenschaden) {
		RentenschadenTimeline rsTimeline = (RentenschadenTimeline) fManager.findObject("rs_damageincome");
		chartHandler.addRentenschaden(null, null, rsTimeline, false, 
				(rsValue == null) ? null : rsValue.getAhvDate());
		stackedChartHandler.addRentenschaden(null, null, rsTimeline, false, 
				(rsValue == null) ? null : rsValue.getAhvDate());

		chartHandler.addSerieToChart("damageincome", null, inval, 
				ReportMessages.getString("versicherungsleistungen"), Color.blue, true,
				(rsValue == null) ? null : rsValue.getAhvDate(),
				(rsValue == null) ? null : lHarmed.getDateForAge(lCap.getAge())
			);	
		stackedChartHandler.addInsuranceSeriesToChart("damageincome", null, inval, 
				(rsValue == null) ? null : rsValue.getAhvDate(),
				(rsValue == null) ? null : lHarmed.getDateForAge(lCap.getAge())
			);	
	} else {
		Calendar ahvCal = lHarmed.getAHVCalendar();
		chartHandler.addMarker(ahvCal, LeonardoMessages
				.getString("date.ahvage.short"));
		stackedChartHandler.addMarker(ahvCal, LeonardoMessages
				.getString("date.ahvage.short"));
		chartHandler.addSerieToChart("damageincome", null, inval, 
				ReportMessages.getString("versicherungsleistungen"), Color.blue, true
			);	
		stackedChartHandler.addInsuranceSeriesToChart("damageincome", null, inval, 
				null, null
			);	
	}
}

/**
 * Only rentenmethode 1 exposes the checkbox and its spacing strut. With any other value a checkbox
 * left selected has no effect, because aboutToBeShown also requires it to be visible.
 */
private void updateComponentsVisibility() {
	if (fManager.findInteger("rentenmethode") == 1) {
		rentenschadenCheckbox.setVisible(true);
		horizontalStrut.setVisible(true);
	} else {
		rentenschadenCheckbox.setVisible(false);
		horizontalStrut.setVisible(false);
	}
}

private void updateCitationPathInDocumentWindow() {
	// update citation path
	if (getRootFrame() instanceof DocumentWindow) {
		DocumentWindow dw = (DocumentWindow) getRootFrame();
		// Passes the title of the selected tab to the window; the tab pane's change listener does
		// the same whenever the tab changes.
		dw.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
	}
}

/**
 * Returns the later of maxDateCalendar and a reference date, which is bd, or the manager's "today"
 * when bd is null. A null maxDateCalendar yields the reference itself. For example, if the
 * capitalization-age date is after the billing date, the age date is kept; if it is before, the
 * billing date is returned.
 */
private Calendar getMaxDateCalendar(Calendar bd, Calendar maxDateCalendar) {
	if (bd != null) {
		if (maxDateCalendar == null ||
				bd.after(maxDateCalendar)) {
			maxDateCalendar = bd;
		}
	} else {
		Calendar calendar = fManager.findDate("today");
		if (maxDateCalendar == null ||
				calendar.after(maxDateCalendar)) {
			maxDateCalendar = calendar;
		}
	}
	return maxDateCalendar;
}

public void printChart(Integer pageNumber, boolean disableDialogs, boolean showDetails) {
	// pageNumber is zero-based: null prints from page 1, and 2 prints from page 3. printActivePage
	// passes pageNum - 1, so the number comes back unchanged.
	int num = (pageNumber == null) ? 1 : pageNumber.intValue() + 1;
	java.util.List<Component> compsVec = new ArrayList<>();
	// showDetails picks the stacked chart, otherwise the plain chart; the choice mirrors the radio
	// buttons on the chart page.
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
		for (int i=0; i<compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
		PrintHandler ph = new PrintHandler(compsToPrint, "",
				header, footer, getRootFrame());
		ph.setVerticalGap(0);
		// A fixed 1000 x 700 window size is used for the chart components, which have no natural
		// print size of their own.
		ph.setWindowWidth(1000);
		ph.setWindowHeight(700);
		if (disableDialogs) {
			ph.setPrintWithoutPrintDialog(true);
			ph.setPrintMask(REPORTS_INCOME_DAMAGE_ENTIRE);
			if (lastPrintService != null)
				ph.setPrintService(lastPrintService);
		}
		ph.print();
	} catch (ReportPrinterException e) {
		LeoAlert.showErrorAlert(getRootFrame(),
				PRINT_FAILED,
				e.getMessage(), null);
	} finally {
		// endJob runs in finally, so the printer job is closed even when printing fails and the
		// alert is shown.
		printer.endJob();
	}
	// Recorded even after a failed print, since the catch does not return.
	IVPrintChooser.setLastPrintedPageNumber(num);
}

@Override
public boolean canPrint() {
	JTabbedPane tp = getDamageTabbedPane();
	Component c = tp.getSelectedComponent();
	return c != null;
}

/**
 * Lazily created; updateFromPrefs supplies its model and capitalization later, so update() in
 * aboutToBeShown relies on updateFromPrefs having run first.
 */
private InvCapPanel getCapPanel() {
	if (ivjCapPanel == null) {
		ivjCapPanel = new InvCapPanel();
		ivjCapPanel.setName("CapPanel");
		ivjCapPanel
				.setCapEndTitle(ReportMessages.getString("endeerwerb"));
		ivjCapPanel.hideUtAndRt();
	}
	return ivjCapPanel;
}

private JTabbedPane getDamageTabbedPane() {
	if (ivjDamageTabbedPane == null) {
		ivjDamageTabbedPane = new JTabbedPane();
		ivjDamageTabbedPane.setName("DamageTabbedPane");
		// Tab 0 is the totals page and tab 1 is the chart page; getHelpId, navigateToUebersicht,
		// navigateToGrafik and addPrintableToReportPrinter all depend on this order.
		ivjDamageTabbedPane.insertTab(ReportMessages.getString("income.total"), null, getTotalPage(), null, 0);
		ivjDamageTabbedPane.setEnabledAt(0, true);
		ivjDamageTabbedPane.insertTab(ReportMessages.getString("income.graphic"), null, getTimeSeriesFreeChartGraphicPage(), null, 1);
		ivjDamageTabbedPane.setEnabledAt(1, true);

		// On every tab change the window's help id and citation path are refreshed to follow the
		// new tab.
		ivjDamageTabbedPane.addChangeListener(e -> {
		// update help id manually here
		JFrame rootFrame = getRootFrame();
		if (rootFrame instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) rootFrame;
			dw.updateHelpId();
			dw.updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
		}
	  });
	}
	return ivjDamageTabbedPane;
}

private JPanel getTimeSeriesFreeChartGraphicPage() {
	if (ivjTimeSeriesFreeChartGraphicPage == null) {
        ivjTimeSeriesFreeChartGraphicPage = new JPanel();
		ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
		ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());

		chartHandler = new FreeChartHandler(
				TitlesMessages.getString("reports.incomedamage.entire"));
		
		JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
		
		rentenschadenCheckbox = new JCheckBox(
			LeonardoMessages.getString("rentenschaden.checkbox"));
		rentenschadenCheckbox.setSelected(false);
		// Toggling rebuilds the charts through a full hide/show cycle. The manager's timestamp and
		// changed state are saved before and restored after, so the rebuild leaves them as they
		// were before the toggle.
		rentenschadenCheckbox.addActionListener(e -> {
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
			aboutToBeHidden();
			aboutToBeShown();
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
		});
		radioPanel.add(rentenschadenCheckbox);
		// horizontalStrut must already exist here; initialize creates it before getMainpanel,
		// which is what reaches this getter.
		radioPanel.add(horizontalStrut);
		
		showDetailsButton = new JRadioButton(
			ReportMessages.getString("showDetails"));
		showDetailsButton.addActionListener(e -> {
			CardLayout cl1 = (CardLayout) cardsPanel.getLayout();
			cl1.show(cardsPanel, CHART_WITH_DETAILS);
		  });
		JRadioButton hideDetailsButton = new JRadioButton(
			ReportMessages.getString("hideDetails"));
		hideDetailsButton.addActionListener(e -> {
			CardLayout cl1 = (CardLayout) cardsPanel.getLayout();
			cl1.show(cardsPanel, CHART_WITHOUT_DETAILS);
		  });
		radioPanel.add(hideDetailsButton);
		radioPanel.add(showDetailsButton);
		ButtonGroup group = new ButtonGroup();
		group.add(showDetailsButton);
		group.add(hideDetailsButton);
		// The selected default matches the card shown below, so the radio state and the visible
		// chart agree at startup.
		hideDetailsButton.setSelected(true);
		// create the middle panel components
		cardsPanel = new JPanel(new CardLayout());
		// Calling getStackedChartGraphicPage here creates stackedChartHandler, so both handlers
		// exist once this page is built.
		cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
		cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
		CardLayout cl = (CardLayout) cardsPanel.getLayout();
		cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
		
		ivjTimeSeriesFreeChartGraphicPage.add(radioPanel, BorderLayout.NORTH);
		ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, BorderLayout.CENTER);
	}
	return ivjTimeSeriesFreeChartGraphicPage;
}

private JPanel getStackedChartGraphicPage() {
	if (ivjStackedGraphicPage == null) {
        ivjStackedGraphicPage = new JPanel();
        ivjStackedGraphicPage.setName("StackedGraphicPage");
        ivjStackedGraphicPage.setLayout(new BorderLayout());

        stackedChartHandler = new StackedFreeChartHandler(
            TitlesMessages.getString("reports.incomedamage.entire"), false);
        ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(), BorderLayout.CENTER);
	}
	return ivjStackedGraphicPage;
}

/**
 * Row 0 holds the capitalization panel on the left and the notice pushed to the right by weightx
 * 1; row 1 holds the tabbed pane spanning both columns and taking all extra space.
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
		constraintsDamageTabbedPane.insets = new Insets(0, 4, 4, 4);
		ivjMainpanel.add(getDamageTabbedPane(), constraintsDamageTabbedPane);

		GridBagConstraints constraintsCapPanel = new GridBagConstraints();
		constraintsCapPanel.gridx = 0;
		constraintsCapPanel.gridy = 0;
		constraintsCapPanel.insets = new Insets(0, 4, 0, 4);
		ivjMainpanel.add(getCapPanel(), constraintsCapPanel);

		GridBagConstraints constraintsNoticeReportFutureIncome = new GridBagConstraints();
		constraintsNoticeReportFutureIncome.gridx = 1;
		constraintsNoticeReportFutureIncome.gridy = 0;
		constraintsNoticeReportFutureIncome.anchor = GridBagConstraints.EAST;
		constraintsNoticeReportFutureIncome.weightx = 1.0;
		constraintsNoticeReportFutureIncome.insets = new Insets(0, 4, 0, 4);
		ivjMainpanel.add(getNoticeReportEntireIncome(),
				constraintsNoticeReportFutureIncome);
	}
	return ivjMainpanel;
}

private GenericNotice getNoticeReportEntireIncome() {
	if (genericNotice == null) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeReportEntireIncome");
	}
	return genericNotice;
}
/**
 * Public access to the same lazily created notice, so callers share the instance that
 * updateFromPrefs gives a model.
 */
public GenericNotice getGenericNotice(){
	return getNoticeReportEntireIncome();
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

private EntireIncomeTotalPanel getTotalPanel() {
	if (ivjTotalPanel == null) {
		ivjTotalPanel = new EntireIncomeTotalPanel();
		ivjTotalPanel.setName("TotalPanel");
	}
	return ivjTotalPanel;
}

private void initialize() {
	setName("ReportsIncomeDamagePanel");
	setLayout(new BorderLayout(4, 4));
	
	// Created before getMainpanel is called because building the chart page adds this strut to its
	// radio panel.
	horizontalStrut = Box.createHorizontalStrut(40);
	
	JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
	mainAndTitlePanel.add(createTitlePanel(
			TitlesMessages.getString(REPORTS_INCOME_DAMAGE_ENTIRE), 
			5), BorderLayout.NORTH);
	mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
	add(mainAndTitlePanel, BorderLayout.CENTER);
	// Help ids differ by area; getHelpId returns the id that matches the selected tab.
	CSH.setHelpIDString(getMainpanel(), "Update06_11");
	CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), "Inv_Ergebnisse_Zukuenftig_Regress");
}

/**
 * Prints the active page and records the printed page number.
 * @param pageNumber zero-based page number, or null to start at page 1
 */
public void printActivePage(Integer pageNumber) {
	int num = (pageNumber == null) ? 1 : pageNumber.intValue() + 1;
	printActivePage(num);
	IVPrintChooser.setLastPrintedPageNumber(num);
}

/**
 * Starts at page 1; on the totals tab no page number is recorded, while on the chart tab
 * printChart records it.
 */
public void printActivePage() {
	printActivePage(1);
}

/**
 * Index 0 gives the totals id; any other index, including -1 when nothing is selected, gives the
 * chart id. It reads the field directly, so it relies on initialize having created the tab pane.
 */
public String getHelpId() {
	int index = ivjDamageTabbedPane.getSelectedIndex();
	if (index == 0) {
		return "Update06_11";
	} else {
		return "Update06_12";
	}
}

private void printActivePage(int pageNum) {
	
	JTabbedPane tp = getDamageTabbedPane();
	Component c = tp.getSelectedComponent();
	if (c == null)
		return;
	// The chart tab goes to printChart with pageNum - 1 because printChart adds one back. Only the
	// totals tab falls through, and it prints the totals panel's scroll pane under a combined
	// report title.
	if (c == getTimeSeriesFreeChartGraphicPage()) {
		printChart(pageNum - 1, printWithoutPrintDialog, showDetailsButton.isSelected());
		return;
	}

	JFrame frame = getRootFrame();
	java.util.List<Component> compsVec = new ArrayList<>();
	JScrollPane sp = getTotalPanel().getScrollPane();
	compsVec.add(sp);
	ReportPrinter printer = null;
	String title = TitlesMessages
			.getString(REPORTS_INCOME_DAMAGE_ENTIRE)
			+ " - " + ReportMessages.getString(INCOME_TOTAL);
	printer = createReportPrinterJob(null);
	printer.setCurrentPage(pageNum);
	PrintReport report = new PrintReport(printer);
	try {
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);
		Component[] compsToPrint = new Component[compsVec.size()];
		for (int i=0; i<compsVec.size(); i++) {
			compsToPrint[i] = compsVec.get(i);
		}
		PrintHandler ph = new PrintHandler(compsToPrint, title,
				header, footer, frame);
		ph.setVerticalGap(0);
		if (printWithoutPrintDialog) {
			ph.setPrintWithoutPrintDialog(true);
			ph.setPrintMask(REPORTS_INCOME_DAMAGE_ENTIRE);
			if (lastPrintService != null)
				ph.setPrintService(lastPrintService);
		}
		ph.print();
	} catch (ReportPrinterException e) {
		LeoAlert.showErrorAlert(getRootPane(),
				PRINT_FAILED,
				e.getMessage(), null);
		return;
	} catch (Exception e) {
		LOGGER.error(e);
		return;
	} finally {
		printer.endJob();
	}
}

public void printAllPages() {
	JOptionPane.showMessageDialog(this, 
			"Printing all pages is not yet implemented for this Panel",
			"Not Yet Implemented", 
			JOptionPane.INFORMATION_MESSAGE);
}

/**
 * Hands the manager to the subpanels and gives the capitalization panel the same "damageincome"
 * capitalization that aboutToBeShown reads. The controller is registered as a change listener on
 * the tab pane on each call.
 */
public void updateFromPrefs() {
	super.updateFromPrefs();
	getDamageTabbedPane().addChangeListener(fController);
	fController.hiliteSelectedTab(getDamageTabbedPane());
	getTotalPanel().setManager(fManager);
	getNoticeReportEntireIncome().setModel(fManager);	
	getCapPanel().setModel(fManager);
	getCapPanel().setCap((NamedCapitalization) fManager.findObject(Queries.getCapName("damageincome")));
}

public void setPrintWithoutPrintDialog(boolean flag) {
	printWithoutPrintDialog = flag;
}

/**
 * Does not print; it builds a PrintHandler and adds it to the shared reportPrinter for later.
 * Index 0 queues the totals page, index 1 the stacked chart whatever the radio selection, and any
 * other index or a null owner frame adds nothing.
 */
private void addPrintableToReportPrinter(ReportPrinter reportPrinter, int index, String returnMask) {
	JFrame frame = IVPrintChooser.getTheOwnerFrame();
	if (frame != null) {
		ReportPrinter printer = null;
		JTabbedPane tp = getDamageTabbedPane();
		Component c = tp.getSelectedComponent();
		try {
			if (index == 0) {
				// The totals tab is selected for the job, and the listener added below reselects
				// the tab that was active before, once the handler signals its printer listeners.
				tp.setSelectedComponent(ivjTotalPage);
				java.util.List<Component> compsVec = new ArrayList<>();
				JScrollPane sp = getTotalPanel().getScrollPane();
				compsVec.add(sp);
				String title = TitlesMessages
						.getString(REPORTS_INCOME_DAMAGE_ENTIRE)
						+ " - " + ReportMessages.getString(INCOME_TOTAL);
				printer = createReportPrinterJob(null);
				PrintReport report = new PrintReport(printer);
				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);
				Component[] compsToPrint = new Component[compsVec.size()];
				for (int i=0; i<compsVec.size(); i++) {
					compsToPrint[i] = compsVec.get(i);
				}
				PrintHandler ph = new PrintHandler(compsToPrint, title,
						header, footer, frame, printer, REPORTS_INCOME_DAMAGE_ENTIRE, returnMask);
				ph.addPrinterListener(() -> getDamageTabbedPane().setSelectedComponent(c));
				reportPrinter.addPrintHandler(ph);
			} else if (index == 1) {
				java.util.List<Component> compsVec = new ArrayList<>();
				compsVec.add(stackedChartHandler.getChartPanel());
				printer = ObjectSpacePanel.createReportPrinterJob(null);
				PrintReport report = new PrintReport(printer);
				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);
				Component[] compsToPrint = new Component[compsVec.size()];
				for (int i=0; i<compsVec.size(); i++) {
					compsToPrint[i] = compsVec.get(i);
				}
				PrintHandler ph = new PrintHandler(compsToPrint, "",
						header, footer, getRootFrame(), printer, REPORTS_INCOME_DAMAGE_ENTIRE, returnMask);
				ph.setVerticalGap(0);
				ph.setWindowWidth(1000);
				ph.setWindowHeight(700);
				reportPrinter.addPrintHandler(ph);
			}
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootFrame(),
					PRINT_FAILED,
					e.getMessage(), null);
		}
	}
}

/**
 * Selects tab 0, the totals page.
 */
public void navigateToUebersicht() {
	getDamageTabbedPane().setSelectedIndex(0);
}

/**
 * Selects tab 1, the chart page.
 */
public void navigateToGrafik() {
	getDamageTabbedPane().setSelectedIndex(1);
}
}
