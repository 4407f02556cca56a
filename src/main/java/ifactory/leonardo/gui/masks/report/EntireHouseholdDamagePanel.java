/*
 * Swing panel that shows the damage of the whole household against the insurance benefits, with a
 * tabbed pane holding a total overview and a chart page, topped by a capitalization panel and a
 * notice. The getters build each subcomponent lazily, initialize assembles them, updateFromPrefs
 * binds them to the model manager fManager, and aboutToBeShown refills both charts from the
 * "damagehouse" timeline and the "regress" sum. aboutToBeHidden removes the dummy entries that
 * aboutToBeShown prepares in that sum, so the two calls are meant to alternate. Printing either
 * runs directly through printActivePage and printChart, or goes through printBody, which switches
 * the document window to this mask and queues a PrintHandler for one page on an outer
 * ReportPrinter.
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
import java.awt.Insets;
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

/*
 * Panel zur Darstellung des Schadens und der Versicherungsleistungen des gesamten Haushalts.
 */
public class EntireHouseholdDamagePanel extends ObjectSpacePanel implements LeoIdConstants {
  /**
   * Message key passed to the error alert whenever a ReportPrinterException ends a print attempt.
   */
  private static final String PRINT_FAILED = "printfailed";
  /**
   * Used as message key for the titles, as the mask path that printBody switches to, and as the
   * print mask handed to every PrintHandler.
   */
  private static final String REPORTS_HOUSEHOLDDAMAGE_ENTIRE = "reports.householddamage.entire";
  private static final String INCOME_TOTAL = "income.total";
  /**
   * Card names for cardsPanel; the add and show calls must use the same constants or CardLayout
   * shows nothing for that name.
   */
  private static final String CHART_WITH_DETAILS = "chartWithDetalis";
  private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";

  /**
   * Static, so shared by all instances; when non-null it is handed to the PrintHandler as print
   * service in dialog-free printing.
   */
  private static PrintService lastPrintService = null;

  private javax.swing.JTabbedPane ivjDamageTabbedPane = null;
  private javax.swing.JPanel ivjTotalPage = null;
  private EntireHouseholdTotalPanel ivjTotalPanel = null;
  private javax.swing.JPanel ivjMainpanel = null;
  private InvCapPanel ivjCapPanel = null;
  private javax.swing.JPanel ivjTimeSeriesFreeChartGraphicPage = null;
  /**
   * Created inside getTimeSeriesFreeChartGraphicPage, which initialize reaches through
   * getMainpanel and getDamageTabbedPane, so it exists before aboutToBeShown uses it; transient
   * keeps it out of serialization.
   */
  private transient FreeChartHandler chartHandler = null;
  private JPanel ivjStackedGraphicPage = null;
  /**
   * Created by getStackedChartGraphicPage while the chart page is built, so it is ready at the
   * same time as chartHandler.
   */
  private transient StackedFreeChartHandler stackedChartHandler = null;
  /**
   * Holds the plain chart and the stacked detail chart as two cards, one visible at a time.
   */
  private JPanel cardsPanel;

  /**
   * Its selection decides whether printActivePage prints the stacked detail chart or the plain
   * chart.
   */
  private javax.swing.JRadioButton showDetailsButton;

  /**
   * Read only by printActivePage; printChart takes its own disableDialogs argument instead.
   */
  private boolean printWithoutPrintDialog = false;

/**
 * Builds the whole component tree at once through initialize.
 */
public EntireHouseholdDamagePanel() {
	super();
	initialize();
}
	/**
	 * Haengt die Druckseite mit dem angegebenen Index an den uebergeordneten ReportPrinter an.
	 *
	 * @return immer null
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager pModel, PrinterObjectParent pParent, String pReportTitle, int pPageNum, String pLabelTitle, int index)
	{
		PrinterObjectContainer RetVal = null;

		// Walks up two PrinterObject levels; only when the grandparent of pParent is a
		// ReportPrinter is anything queued, otherwise the call has no effect.
		if (pParent instanceof PrinterObject) {
			PrinterObjectParent outerParent = ((PrinterObject)pParent).getParent();
			if (outerParent instanceof PrinterObject) {
				PrinterObjectParent rootParent = ((PrinterObject)outerParent).getParent();
				if (rootParent instanceof ReportPrinter) {
					ReportPrinter reportPrinter = (ReportPrinter)rootParent;
					// The owner frame is treated as the DocumentWindow, and its current mask path
					// is kept so the queued PrintHandler can return there after printing.
					JFrame frame = IVPrintChooser.getTheOwnerFrame();
					DocumentWindow documentWindow = (DocumentWindow)frame;
					String returnMask = documentWindow.getCurrentMask().getPath();
					documentWindow.setCurrentMask(REPORTS_HOUSEHOLDDAMAGE_ENTIRE);
					// After switching the mask the panel is taken from the window, so the instance
					// that prints is the one on screen with its current data.
					EntireHouseholdDamagePanel panel = (EntireHouseholdDamagePanel)documentWindow.getCurrentPanel();
					// Index 0 queues the overview, 1 the stacked chart; any other index queues
					// nothing.
					panel.addPrintableToReportPrinter(reportPrinter, index, returnMask);
				}
			}
		}

		return RetVal;
	}

	public void aboutToBeHidden() {
		// Undoes TimelineUtil.prepareDummies from aboutToBeShown on the same "regress" object
		// before the window updates household visibility.
		TimelineSum inval = (TimelineSum)fManager.findObject("regress");
		TimelineUtil.deleteDummies(inval);
		((DocumentWindow)getRootFrame()).updateInvHouseholdVisibility(true);
	}
	
	public void setPrintWithoutPrintDialog(boolean flag){
		printWithoutPrintDialog = flag;		
	}
	
/**
 * Aktualisiert Zitierpfad, Kapitalisierung und Grafiken vor dem Anzeigen.
 */
public void aboutToBeShown() {
	// Refreshes the total panel first, then the citation path from the selected tab title, then
	// the capitalization panel and both charts.
	super.aboutToBeShown();
	getTotalPanel().aboutToBeShown();
  	if(getRootFrame() instanceof DocumentWindow) {
  		DocumentWindow dw = (DocumentWindow)getRootFrame();
    	dw.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
  	}

  	Calendar bd = fManager.findDate("billingdate");
  	
  	// die Grafik reicht bis zum spaeteren Datum aus Kapitalisierungsende
  	// und Abrechnungsdatum (bzw. heute, falls kein Abrechnungsdatum gesetzt ist)
  	NamedPerson lHarmed = (NamedPerson)fManager.findObject("harmed");
	NamedCapitalization lCap = (NamedCapitalization)fManager.findObject(Queries.getCapName("damagehouse"));
	// Starts from the date on which the harmed person reaches the capitalization end age; this may
	// be null, which the checks below allow for.
	Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
  	// The later of that date and the billing date wins; e.g. if capitalization ends before the
  	// billing date, the chart runs up to the billing date.
  	if (bd != null) {
  		if ((maxDateCalendar == null) ||
  			(bd.after(maxDateCalendar))) {
  			maxDateCalendar = bd;
  	  	}
  	}else {
  		// Without a billing date, today's date takes its place in the same comparison.
  		Calendar tmp = fManager.findDate("today");
  		if ((maxDateCalendar == null) ||
      		(tmp.after(maxDateCalendar))) {
  	  		maxDateCalendar = tmp;
    	}

  	}
  		PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagehouse");
  		TimelineSum inval = (TimelineSum)fManager.findObject("regress");

  		// Must run before the sum is charted; aboutToBeHidden removes these dummies again.
  		TimelineUtil.prepareDummies(inval);

  		getCapPanel().update();
  		// Both handlers are cleared so that showing the panel again does not add the markers and
  		// series a second time.
  		chartHandler.clear();
  		stackedChartHandler.clear(); 

  		// Same lookup as bd; the billing marker is added to both charts even before the series.
  		Calendar rt = fManager.findDate("billingdate");
        chartHandler.addMarker(rt, LeonardoMessages.getString("date.billing.short"));
        stackedChartHandler.addMarker(rt, LeonardoMessages.getString("date.billing.short"));
  		// The damage series goes into both charts before the maximum date is set, the insurance
  		// series after it.
  		chartHandler.addSerieToChart("damagehouse", null, val, ReportMessages.getString("schaden"), Color.red, false);
  		stackedChartHandler.addDirectDamageSerieToChart("damagehouse", null, val, ReportMessages.getString("schaden"),Color.red, false);
  		// With neither a capitalization end date nor a fallback date the charts keep their own
  		// range.
  		if (maxDateCalendar != null) {
  			chartHandler.setChartMaxDate(maxDateCalendar.getTime());
  			stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
  		}
  		// Insurance benefits come from the "regress" sum prepared above and are drawn in blue next
  		// to the red damage line.
  		chartHandler.addSerieToChart("damagehouse", null, inval,ReportMessages.getString("versicherungsleistungen"), Color.blue, true);
  		stackedChartHandler.addInsuranceSeriesToChart("damagehouse", null, inval, null, null); 
  		

  	if (getRootFrame() instanceof DocumentWindow)
  			((DocumentWindow) getRootFrame()).updateHelpId();

  	// Applies the current font settings to the whole main panel tree, including both tabs.
  	FontUtils.updateComponentTreeUI(getMainpanel());
}

/**
 * Printing is possible whenever some tab is selected.
 */
public boolean canPrint() {
	JTabbedPane tp = getDamageTabbedPane();
	java.awt.Component c = tp.getSelectedComponent();
	if (c != null)
	  return true;
	return false;
  }

/**
 * Lazily built capitalization panel with its own end-age title; its model and capitalization are
 * set later in updateFromPrefs.
 */
private InvCapPanel getCapPanel()
{
	if (ivjCapPanel == null) {
		ivjCapPanel = new InvCapPanel();
		ivjCapPanel.setName("CapPanel");
		ivjCapPanel.setCapEndTitle(ReportMessages.getString("endagehousehold"));
		ivjCapPanel.hideUtAndRt();
	}
	return ivjCapPanel;
}
/**
 * Gibt das TabbedPane mit Uebersicht und Grafik zurueck.
 *
 * @return javax.swing.JTabbedPane
 */
private javax.swing.JTabbedPane getDamageTabbedPane() {
	// Tab 0 is the overview and tab 1 the chart page; getHelpId, the navigate methods and
	// printBody's index rely on this order.
	if (ivjDamageTabbedPane == null) {
		ivjDamageTabbedPane = new javax.swing.JTabbedPane();
		ivjDamageTabbedPane.setName("DamageTabbedPane");
		ivjDamageTabbedPane.insertTab(ReportMessages.getString(INCOME_TOTAL), null, getTotalPage(), null, 0);
		ivjDamageTabbedPane.setEnabledAt(0, true);
		ivjDamageTabbedPane.insertTab(ReportMessages.getString("income.graphic"), null, getTimeSeriesFreeChartGraphicPage(), null, 1);
		ivjDamageTabbedPane.setEnabledAt(1, true);
		// Keeps the window's help id and citation path in step with the selected tab.
		ivjDamageTabbedPane.addChangeListener(e -> {
			JFrame rootFrame = getRootFrame();
			if(rootFrame instanceof DocumentWindow) {
				DocumentWindow dw = (DocumentWindow)rootFrame;
					dw.updateHelpId();
					dw.updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
				}
		});
	}
	return ivjDamageTabbedPane;
}

/**
 * Builds the chart page: radio buttons at the top switch between the two chart cards in the
 * centre.
 */
private javax.swing.JPanel getTimeSeriesFreeChartGraphicPage() {
	if (ivjTimeSeriesFreeChartGraphicPage == null) {
			ivjTimeSeriesFreeChartGraphicPage = new javax.swing.JPanel();
			ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
			ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());
			
			chartHandler = new FreeChartHandler(TitlesMessages.getString(REPORTS_HOUSEHOLDDAMAGE_ENTIRE));
			
        	JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
  			
        	showDetailsButton = new javax.swing.JRadioButton(ReportMessages.getString("showDetails"));
  			// Both listeners read cardsPanel when clicked, so it only has to exist by then, not
  			// when the listener is registered.
  			showDetailsButton.addActionListener(e -> {
  				CardLayout cl1 = (CardLayout)(cardsPanel.getLayout());
  				cl1.show(cardsPanel, CHART_WITH_DETAILS);
  			});
	      	JRadioButton hideDetailsButton = new javax.swing.JRadioButton(ReportMessages.getString("hideDetails"));
	      	hideDetailsButton.addActionListener(e -> {
	      		CardLayout cl1 = (CardLayout)(cardsPanel.getLayout());
	      		cl1.show(cardsPanel, CHART_WITHOUT_DETAILS);
    		});
  			
  			radioPanel.add(hideDetailsButton);
  			radioPanel.add(showDetailsButton);
  			ButtonGroup group = new ButtonGroup();
  			group.add(showDetailsButton);
  			group.add(hideDetailsButton);
  			// Starts on the plain chart, matching the card shown below, so showDetailsButton is
  			// initially unselected.
  			hideDetailsButton.setSelected(true);
			
  		    cardsPanel =  new JPanel(new CardLayout());
  			
  			// Calling getStackedChartGraphicPage here also creates stackedChartHandler.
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
 * Gibt die Seite mit der gestapelten Detailgrafik zurueck.
 *
 * @return javax.swing.JPanel
 */
private JPanel getStackedChartGraphicPage() 
{
	// Lazily creates the stacked chart handler and puts its chart panel in the centre of the page.
	if (ivjStackedGraphicPage == null) 
	{
		ivjStackedGraphicPage = new JPanel();
		ivjStackedGraphicPage.setName("StackedGraphicPage");
		ivjStackedGraphicPage.setLayout(new BorderLayout());
		
		stackedChartHandler = new StackedFreeChartHandler(TitlesMessages.getString(REPORTS_HOUSEHOLDDAMAGE_ENTIRE), false);
		ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(), BorderLayout.CENTER);

	}
	return ivjStackedGraphicPage;
}

/**
 * Row 0 holds the capitalization panel and, right-aligned and taking spare width, the notice; row
 * 1 holds the tabbed pane across both columns, taking all spare space.
 */
private javax.swing.JPanel getMainpanel()
{
	if (ivjMainpanel == null) {
		ivjMainpanel = new javax.swing.JPanel();
		ivjMainpanel.setName("Mainpanel");
		ivjMainpanel.setLayout(new java.awt.GridBagLayout());
		GridBagConstraints constraintsDamageTabbedPane = new GridBagConstraints();
		constraintsDamageTabbedPane.gridx = 0; constraintsDamageTabbedPane.gridy = 1;
		constraintsDamageTabbedPane.gridwidth = 2;
		constraintsDamageTabbedPane.fill = GridBagConstraints.BOTH;
		constraintsDamageTabbedPane.weightx = 1.0;
		constraintsDamageTabbedPane.weighty = 1.0;
		constraintsDamageTabbedPane.insets = new Insets(0, 4, 4, 4);
		ivjMainpanel.add(getDamageTabbedPane(), constraintsDamageTabbedPane);
		
		GridBagConstraints constraintsCapPanel = new GridBagConstraints();
		constraintsCapPanel.gridx = 0; constraintsCapPanel.gridy = 0;
		constraintsCapPanel.insets = new Insets(0, 4, 0, 4);
		ivjMainpanel.add(getCapPanel(), constraintsCapPanel);
		
		GridBagConstraints constraintsNoticeReportFutureIncome = new GridBagConstraints();
		constraintsNoticeReportFutureIncome.gridx = 1; constraintsNoticeReportFutureIncome.gridy = 0;
		constraintsNoticeReportFutureIncome.anchor = GridBagConstraints.EAST;
		constraintsNoticeReportFutureIncome.weightx = 1.0;
		constraintsNoticeReportFutureIncome.insets = new Insets(0, 4, 0, 4);
		ivjMainpanel.add(getNoticeReport(), constraintsNoticeReportFutureIncome);
	}
	return ivjMainpanel;

}

/**
 * Gibt die Notiz zum Bericht zurueck.
 *
 * @return GenericNotice
 */
private GenericNotice getNoticeReport() {
	// genericNotice is inherited; it is created here on first access and its model is set in
	// updateFromPrefs.
	if (genericNotice == null) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeReportEntireHousehold");
	}
	return genericNotice;
}

/**
 * Public access to the same notice that the main panel shows.
 */
public GenericNotice getGenericNotice() {
	return getNoticeReport();
}


/**
 * Gibt die TotalPage zurueck.
 *
 * @return javax.swing.JPanel
 */
private javax.swing.JPanel getTotalPage() {
	// Wraps the total panel so it fills the overview tab.
	if (ivjTotalPage == null) {
		ivjTotalPage = new javax.swing.JPanel();
		ivjTotalPage.setName("TotalPage");
		ivjTotalPage.setLayout(new java.awt.BorderLayout());
		ivjTotalPage.add(getTotalPanel(), BorderLayout.CENTER);
	}
	return ivjTotalPage;
}
/**
 * Gibt das TotalPanel zurueck.
 *
 * @return EntireHouseholdTotalPanel
 */
private EntireHouseholdTotalPanel getTotalPanel() {
	if (ivjTotalPanel == null) {
		ivjTotalPanel = new EntireHouseholdTotalPanel();
		ivjTotalPanel.setName("TotalPanel");
	}
	return ivjTotalPanel;
}
/**
 * Erzeugt die Oberflaeche aus diversen Panels
 */
private void initialize() {
	// Building the main panel creates the whole tree, including both chart handlers, before the
	// panel is shown.
	setName("ReportsHouseholdDamagePanel");
	setLayout(new java.awt.BorderLayout(4, 4));
	setSize(530, 400);
	
	JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
	mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(REPORTS_HOUSEHOLDDAMAGE_ENTIRE), 5), BorderLayout.NORTH);
	mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);
	
	add(mainAndTitlePanel, BorderLayout.CENTER);
	// Help ids for the main panel and for the chart page.
	CSH.setHelpIDString(getMainpanel(), "Update06_11");
	CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), "Inv_Ergebnisse_Zukuenftig_Regress");
}

/**
 * Index 0 gives the overview help id; any other index, including -1 with no selection, gives the
 * chart help id.
 */
public String getHelpId() {
	int index = ivjDamageTabbedPane.getSelectedIndex();
	if(index == 0)	
		return "Update06_11";
	else
		return "Update06_12";
}

/**
 * Druckt die ausgewaehlte Seite der Auflistung
 *
 * @param pageNumber wenn null, wird ab Seite 1 gedruckt, andernfalls ab Seite pageNumber + 1
 */

public void printActivePage(Integer pageNumber) {
	// Page numbers are one-based here: null starts at page 1, pageNumber 3 starts at page 4; that
	// number is then recorded as last printed.
	int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
	printActivePage(num);
	IVPrintChooser.setLastPrintedPageNumber(num);
}

public void printActivePage() {
	printActivePage(1);
}

/**
 * On the chart tab printing is handed to printChart with dialogs enabled and the current detail
 * choice; otherwise the scroll pane of the total panel is printed.
 */
private void printActivePage(int pageNum)
{
  JTabbedPane tp = getDamageTabbedPane();
  Component c = tp.getSelectedComponent();
  if (c == null)
    return;
  if (c == getTimeSeriesFreeChartGraphicPage())
    {
  		printChart(null, false, showDetailsButton.isSelected());
  		return;
    }
  
  JFrame frame = getRootFrame();
  ArrayList<Component> compsVec = new ArrayList<Component>();
  JScrollPane sp = this.getTotalPanel().getScrollPane();
  compsVec.add(sp);
  
  ReportPrinter printer = null;
  String title = TitlesMessages.getString(REPORTS_HOUSEHOLDDAMAGE_ENTIRE) + " - " + ReportMessages.getString(INCOME_TOTAL);
  // The job starts at pageNum so headers and footers number pages from there.
  printer = createReportPrinterJob(null);
  printer.setCurrentPage(pageNum);
  PrintReport report = new PrintReport(printer);
   
  try {
	  PrinterObjectContainer header = printHeader(report);
      PrinterObjectContainer footer = printFooter(report);
      Component[] compsToPrint = new Component[compsVec.size()];
      for(int i = 0; i < compsVec.size(); ++i) {
      	compsToPrint[i] = compsVec.get(i);
      }
      PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame);
      ph.setVerticalGap(0);
      // Only when printWithoutPrintDialog is set is the dialog skipped and the last print service
      // reused if known.
      if(printWithoutPrintDialog) {
    	ph.setPrintWithoutPrintDialog(true);
    	ph.setPrintMask(REPORTS_HOUSEHOLDDAMAGE_ENTIRE);
  			if(lastPrintService != null) {
  				ph.setPrintService(lastPrintService);
  			}
      }
      ph.print();
  	} 
  catch(ReportPrinterException e) {
  	// Shows the error and returns; the finally block still ends the job.
  	LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
  	return;
  } 
  finally {
    // Ends the job on success and failure alike, once it has been created.
    printer.endJob();
  }

}

public void printAllPages()
{
    JOptionPane.showMessageDialog(this, "Printing all pages is not yet implemented for this Panel",
								  "Not Yet Implemented", JOptionPane.INFORMATION_MESSAGE);
}

/**
 * Binds the tabbed pane to the controller and all subpanels to fManager; the capitalization is
 * looked up by the same name as in aboutToBeShown.
 */
public void updateFromPrefs() {
	super.updateFromPrefs();

	getDamageTabbedPane().addChangeListener(fController);
	fController.hiliteSelectedTab(getDamageTabbedPane());
	getTotalPanel().setManager(fManager);
	getNoticeReport().setModel(fManager);
	getCapPanel().setModel(fManager);
	getCapPanel().setCap((NamedCapitalization)fManager.findObject(Queries.getCapName("damagehouse")));
}

/**
 * Prints the plain chart or, with showDetails, the stacked chart in a 1000 by 700 window;
 * pageNumber null starts at page 1, otherwise at pageNumber + 1.
 */
public void printChart(Integer pageNumber, boolean disableDialogs, boolean showDetails) {
	int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
	ArrayList<Component> compsVec = new ArrayList<Component>();
	
	if(!showDetails)
		compsVec.add(chartHandler.getChartPanel());
	else
		compsVec.add(stackedChartHandler.getChartPanel());
    
	ReportPrinter printer = null;
	printer = ObjectSpacePanel.createReportPrinterJob(null);
	printer.setCurrentPage(num);
	PrintReport report = new PrintReport(printer);
	 
	try {
		  PrinterObjectContainer header = printHeader(report);
	      PrinterObjectContainer footer = printFooter(report);
	      Component[] compsToPrint = new Component[compsVec.size()];
	      for(int i = 0; i < compsVec.size(); ++i) {
	      	compsToPrint[i] = compsVec.get(i);
	      }
	      
	      PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame());
	      ph.setVerticalGap(0);
	      ph.setWindowWidth(1000);
	      ph.setWindowHeight(700);
	      
	      // disableDialogs skips the print dialog and reuses the last print service when one is
	      // known.
	      if(disableDialogs) {
	      	ph.setPrintWithoutPrintDialog(true);
	      	ph.setPrintMask(REPORTS_HOUSEHOLDDAMAGE_ENTIRE);
	    	if(lastPrintService != null) {
	    		ph.setPrintService(lastPrintService);
	    	}
	      }
	      ph.print();
	} 
	catch(ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
	} 
	finally {
		printer.endJob();
	}
	// Runs after the finally block, so the page number is recorded even when printing failed.
	IVPrintChooser.setLastPrintedPageNumber(num);
}

/**
 * Builds a PrintHandler for one page and queues it on reportPrinter rather than printing;
 * returnMask is passed on so the handler can return to it.
 */
private void addPrintableToReportPrinter(ReportPrinter reportPrinter, int index, String returnMask) {
	JFrame frame = IVPrintChooser.getTheOwnerFrame();
  
	if (frame != null) {
		JTabbedPane tp = getDamageTabbedPane();
		// The tab selected before printing is kept so the listener below can select it again after
		// the overview has been printed.
		Component c = tp.getSelectedComponent();
		ReportPrinter printer = null;

		try {
			if(index == 0) {
				// Selects the overview tab before the handler for its scroll pane is built.
				tp.setSelectedComponent(ivjTotalPage);
				
				ArrayList<Component> compsVec = new ArrayList<Component>();
				JScrollPane sp = this.getTotalPanel().getScrollPane();
				compsVec.add(sp);
				String title = TitlesMessages.getString(REPORTS_HOUSEHOLDDAMAGE_ENTIRE) + " - " + ReportMessages.getString(INCOME_TOTAL);
				printer = createReportPrinterJob(null);
				PrintReport report = new PrintReport(printer);
				PrinterObjectContainer header = printHeader(report);
			    PrinterObjectContainer footer = printFooter(report);
			    Component compsToPrint[] = new Component[compsVec.size()];
			    for(int i = 0; i < compsVec.size(); ++i) {
			    	compsToPrint[i] = compsVec.get(i);
			    }
			    PrintHandler ph = new PrintHandler(compsToPrint, title, header, footer, frame, printer, REPORTS_HOUSEHOLDDAMAGE_ENTIRE, returnMask);
			    ph.addPrinterListener(() -> getDamageTabbedPane().setSelectedComponent(c));
			    reportPrinter.addPrintHandler(ph);
			    
			} else if(index == 1) {
					
				ArrayList<Component> compsVec = new ArrayList<Component>();
				// Index 1 always uses the stacked detail chart, whatever the radio buttons show.
				compsVec.add(stackedChartHandler.getChartPanel());
				printer = ObjectSpacePanel.createReportPrinterJob(null);
				PrintReport report = new PrintReport(printer);
				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);
				Component compsToPrint[] = new Component[compsVec.size()];
				for(int i = 0; i < compsVec.size(); ++i) {
					compsToPrint[i] = compsVec.get(i);
				}
				PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame(), printer, REPORTS_HOUSEHOLDDAMAGE_ENTIRE, returnMask);
				ph.setVerticalGap(0);
				ph.setWindowWidth(1000);
				ph.setWindowHeight(700);
				reportPrinter.addPrintHandler(ph);
				
			}
			
		} catch(ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
		} 	
	}	
}
	
/**
 * Selects the overview tab, index 0.
 */
public void navigateToUebersicht() {
	getDamageTabbedPane().setSelectedIndex(0);
}

/**
 * Selects the chart tab, index 1.
 */
public void navigateToGrafik() {
	getDamageTabbedPane().setSelectedIndex(1);
}
}
