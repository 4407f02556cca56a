/*
 * Builds and drives the household-damage input mask: a tabbed pane whose first page stacks a
 * concrete-damages panel above an abstract-damages panel in a split pane, and whose second page
 * shows the damage timeline as a chart. A single chart area holds two chart variants and is
 * physically moved between the two pages whenever the tab changes. updateFreeChart rebuilds both
 * charts from the model's "damagehouse" timeline, the "regress" sum and several dates, and a
 * listener on that timeline triggers it again on every change. updateFromPrefs attaches the
 * listener and the sub-panels to the model, aboutToBeShown refreshes everything, and
 * disconnectFromModel detaches them again. Printing follows three routes: printing the active page
 * directly, printing the chart alone, or queuing pages into a shared ReportPrinter through
 * printBody.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;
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
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.gui.masks.input.HouseholdConcretePanel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListPanel;
import ifactory.leonardo.gui.timelinetable.HouseholdPeriodsListPanel;
import ifactory.leonardo.model.NamedCapitalization;
import ifactory.leonardo.model.NamedObject;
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
import java.awt.Point;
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
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JViewport;
import javax.swing.SwingUtilities;

/**
 * Mask panel bound to the object space through the inherited fManager and fController. The layout
 * is built eagerly in the constructor. All chart and print state lives in the fields below.
 */
public class HouseholdPanel extends ObjectSpacePanel {
	/**
	 * Message key for the error alert shown when a print job throws ReportPrinterException.
	 */
	private static final String PRINT_FAILED = "printfailed";
	/**
	 * Used both as the key for localized titles and as the mask path that printBody switches the
	 * DocumentWindow to, so it must match the path registered for this mask.
	 */
	private static final String INPUT_DAMAGES_HOUSE = "input.damages.house";
	/**
	 * Card name of the stacked chart, which is shown while the insurances checkbox is selected.
	 */
	private static final String CHART_WITH_DETAILS = "chartWithDetalis";
	/**
	 * Card name of the plain chart, which is shown while the insurances checkbox is cleared.
	 */
	private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";

	/**
	 * Static, so it is shared by every instance of this panel; when non-null it is handed to the
	 * PrintHandler for dialog-free printing.
	 */
	private static PrintService lastPrintService;

    private HouseholdAbstractPanel ivjAbstractPanel;
    private JPanel ivjGridCell1;
    private JPanel ivjGridCell2;
    private JTabbedPane ivjHouseholdTabbedPane;
    private JPanel ivjPhasesPage;
    
    private HouseholdConcretePanel ivjHouseholdConcretePanel;    
    private JPanel ivjMainpanel;
    
    /** panel for the Grafik- Page - Tab2 of HouseholdTabbedPane */
    private JPanel ivjTimeSeriesFreeChartGraphicPage;
    /**
     * Created in getTimeSeriesFreeChartGraphicPage; updateFreeChart and the print methods depend
     * on that getter having run first.
     */
    private transient FreeChartHandler chartHandler;
    /**
     * Built in initialize and registered on the "damagehouse" timeline by updateFromPrefs.
     */
    private transient TimelineChangeListener timelineChangeListener;
    private JSplitPane splitPane;
    /**
     * Cleared by the first paint, so the divider is positioned exactly once.
     */
    private boolean firstTime=true;
	private boolean printWithoutPrintDialog;
	/**
	 * Divider position saved before printing, so it can be restored once the print has finished.
	 */
	private int dividerLocation;
	/**
	 * Toggled by the graphics button and passed to the abstract panel's toggleChart whenever the
	 * chart area is moved.
	 */
	private boolean showGraphics;
	private JButton graphicsButton;
	private JCheckBox insurancesCheckbox;
	private transient StackedFreeChartHandler stackedChartHandler;
	/**
	 * CardLayout panel holding both chart variants; it is moved between the graphics page and
	 * secondChartPage as tabs change.
	 */
	private JPanel cardsPanel;
	/**
	 * Row holding the insurances checkbox; it travels together with cardsPanel.
	 */
	private JPanel checkboxPanel;
	private JPanel ivjStackedGraphicPage;
	/**
	 * Host for the chart area while the phases tab is selected; it is handed to the abstract panel
	 * through setChartPage.
	 */
	private JPanel secondChartPage;
	private JButton deleteAllButton;		

/**
 * All child components are created here through initialize, so the lazy getters below return
 * existing instances afterwards.
 */
public HouseholdPanel() {
	super();
	initialize();
}
/**
 * Entry point used by the report machinery: it walks two parent levels up, expecting
 * PrinterObject, then PrinterObject, then ReportPrinter. Only in that exact case does it open this
 * mask in the owner DocumentWindow and queue the requested page, with index selecting which one.
 * It remembers the previous mask path so the print handler can return to it. It returns null in
 * every case.
 */
public static PrinterObjectContainer printBody(	ObjectSpaceManager model,PrinterObjectParent parent,	String congruence,int era,String personID, int index)
{
 if(parent instanceof PrinterObject) {
	PrinterObjectParent parent1 = ((PrinterObject)parent).getParent();
	if(parent1 instanceof PrinterObject) {
		PrinterObjectParent parent2 = ((PrinterObject)parent1).getParent();

		if(parent2 instanceof ReportPrinter) {
			ReportPrinter reportPrinter = (ReportPrinter)parent2;
			JFrame frame = IVPrintChooser.getTheOwnerFrame();
			DocumentWindow dw = ((DocumentWindow)frame);
			String returnMask = dw.getCurrentMask().getPath();
			// Switching the mask must happen before getCurrentPanel, so that the cast below
			// receives this mask's panel rather than the previously shown one.
			dw.setCurrentMask(HouseholdPanel.INPUT_DAMAGES_HOUSE);
			HouseholdPanel panel = (HouseholdPanel)dw.getCurrentPanel();
			panel.addPrintableToReportPrinter(reportPrinter, index, returnMask);
		}
	}
 }

 return null;
}
/**
 * Refreshes both sub-panels, redraws the charts and then moves the chart area onto whichever tab
 * is currently selected, so the chart appears on the page the user sees.
 */
public void aboutToBeShown() {
        super.aboutToBeShown();
        getHouseholdConcretePanel().aboutToBeShown();
        getAbstractPanel().aboutToBeShown();
        
        updateFreeChart();
        JFrame rootFrame = getRootFrame();
        if(rootFrame instanceof DocumentWindow) {
        	DocumentWindow dw = (DocumentWindow)rootFrame;
        	dw.updateHelpId();
        }
		Component c = getHouseholdTabbedPane().getSelectedComponent();
		reparentTheChart(c);
        FontUtils.updateComponentTreeUI(getMainpanel());
}
/**
 * Lazily creates the BorderLayout page that hosts the chart area on the phases tab; getPhasesPage
 * triggers the creation.
 */
private JPanel getSecondChartPage() {
	if(secondChartPage == null) {
		secondChartPage = new JPanel();
		secondChartPage.setName("secondChartPage");
		secondChartPage.setLayout(new BorderLayout());
	}
	return secondChartPage;
}
/**
 * Moves the chart cards and the insurances checkbox onto the page of the selected tab.
 */
private void reparentTheChart(Component selectedComp) {
	// A Swing component can have only one parent, so each branch detaches cardsPanel and
	// checkboxPanel before adding them elsewhere. A selected component that is neither page leaves
	// everything unchanged.
	if(selectedComp == getTimeSeriesFreeChartGraphicPage()) {
		Container parent = cardsPanel.getParent();
		if (parent != null)
			parent.remove(cardsPanel);
		parent = checkboxPanel.getParent();
		parent.remove(checkboxPanel);
		// Clearing the chart page tells the abstract panel it no longer hosts the chart while the
		// graphics tab owns it.
		getAbstractPanel().setChartPage(null);
		getAbstractPanel().toggleChart(showGraphics);
		ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, BorderLayout.CENTER);
		ivjTimeSeriesFreeChartGraphicPage.add(checkboxPanel, BorderLayout.NORTH);
	} else if(selectedComp == getPhasesPage()) {
		Container parent = cardsPanel.getParent();
		if(parent != null) parent.remove(cardsPanel);
		parent = checkboxPanel.getParent();
		if(parent != null) parent.remove(checkboxPanel);
		// Emptying the host first guarantees it holds only the chart cards and the checkbox.
		secondChartPage.removeAll();
		secondChartPage.add(cardsPanel, BorderLayout.CENTER);
		secondChartPage.add(checkboxPanel, BorderLayout.NORTH);
		getAbstractPanel().setChartPage(secondChartPage);
		getAbstractPanel().toggleChart(showGraphics);
	}
}
@Override
public void paint(Graphics g) {
	super.paint(g);
	if(firstTime) {
		firstTime = false;
		splitPane.setDividerLocation(splitPane.getSize().height/3);
	}
}
/**
 * Lazily built button that flips showGraphics, relabels itself to the opposite action and shows or
 * hides the chart in the abstract panel. The tab listener hides it while the graphics tab is
 * selected.
 */
private JButton getGraphicsButton() {
	if(graphicsButton == null) {
		graphicsButton = new JButton();
		graphicsButton.setName("graphicsButton");
		graphicsButton.setLocation(new Point(8, 4));
		graphicsButton.setText(showGraphics?LeonardoMessages.getString("hideGraphics"):LeonardoMessages.getString("showGraphics"));
		graphicsButton.addActionListener((event)->
		{
			showGraphics = !showGraphics;
			graphicsButton.setText(showGraphics?LeonardoMessages.getString("hideGraphics"):LeonardoMessages.getString("showGraphics"));
			getAbstractPanel().toggleChart(showGraphics);
		});
	}
	return graphicsButton;
}
private void updateFreeChart() {
	// Captures the manager's timestamp and changed state; the last line restores it, so building
	// the chart leaves that state as it was.
	TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
	
	// Both handlers are emptied and their maximum date reset, so each call rebuilds the charts
	// from scratch.
	chartHandler.clear();
	stackedChartHandler.clear();
	chartHandler.setChartMaxDate(null);
	stackedChartHandler.setChartMaxDate(null);
	Calendar bd = fManager.findDate("billingdate");
    NamedPerson lHarmed = (NamedPerson) fManager.findObject("harmed");
    NamedCapitalization lCap = (NamedCapitalization) fManager.findObject(Queries.getCapName("damagehouse"));
    // The chart end date starts as the date on which the harmed person reaches the capitalization
    // age. It is then replaced by the billing date, or by "today" when no billing date exists,
    // whenever that date is later or the age date is null. For example, an age date that falls
    // before the billing date gives way to the billing date.
    Calendar maxDateCalendar = lHarmed.getDateForAge(lCap.getAge());
    			
    if (bd!=null) {
       	if((maxDateCalendar==null)||(bd.after(maxDateCalendar)))
    		maxDateCalendar = bd;
    } else {
       	Calendar calendar = fManager.findDate("today");
       	if((maxDateCalendar==null)||(calendar.after(maxDateCalendar)))
       		maxDateCalendar = calendar;
    }
       

	PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damagehouse");

	String lName = val.getBezeichnung();

	TimelineSum inval = (TimelineSum) fManager.findObject("regress");   
	
	// Prepares the "regress" sum through TimelineUtil before it may be drawn as the insurance
	// series.
	TimelineUtil.prepareDummies(inval);
	
	// The checkbox decides both whether the insurance series is added and the last argument passed
	// for the damage series.
	boolean hasInsurances = insurancesCheckbox.isSelected();
	
	Calendar rt = fManager.findDate("billingdate");
	chartHandler.addMarker(rt, LeonardoMessages.getString("date.billing.short"));
	stackedChartHandler.addMarker(rt, LeonardoMessages.getString("date.billing.short"));
	chartHandler.addSerieToChart(null, null,val,lName,Color.red,!hasInsurances);
	stackedChartHandler.addDirectDamageSerieToChart("damagehouse", null, val, lName, Color.red,!hasInsurances);
	
	// The maximum date is applied only when one was found; otherwise the handlers keep the null
	// set above.
	if (maxDateCalendar!=null) {
		chartHandler.setChartMaxDate(maxDateCalendar.getTime());
		stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
	}							   
	if(hasInsurances) {
		chartHandler.addSerieToChart("damagehouse", null,inval,ReportMessages.getString("versicherungsleistungen"),Color.blue,true);
		stackedChartHandler.addInsuranceSeriesToChart("damagehouse", null, inval, null,null);
	}
	LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);

}
/**
 * Removes the timeline listener and the tab pane's controller connection, then lets the superclass
 * finish disconnecting.
 */
public void disconnectFromModel() {
	disconnectChangeListeners();
	fController.disconnectItem(getHouseholdTabbedPane());

	super.disconnectFromModel();
}
/**
 * Removes this panel's listener from the "damagehouse" timeline. If the object is not declared,
 * the error is only logged and disconnection goes on.
 */
private void disconnectChangeListeners()
 {
 try
  {
  PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damagehouse");
  val.removeTimelineChangeListener(timelineChangeListener);
  }
 catch(ObjectNotDeclaredError e){IFAlert.logError(e);}
 }
/**
 * Return the AbstractPanel property value.
 * 
 */
private HouseholdAbstractPanel getAbstractPanel() {
	if (ivjAbstractPanel == null) {
		// Built once and shared: it sits in the lower split cell, and it also receives the chart
		// area through setChartPage.
		ivjAbstractPanel = new HouseholdAbstractPanel(true);
		ivjAbstractPanel.setName("AbstractPanel");
	}
	return ivjAbstractPanel;
}
/**
 * Return the FreeChartGraphicPage property value.
 * @return javax.swing.JPanel
 */
private JPanel getTimeSeriesFreeChartGraphicPage() {
	// Builds the graphics page with the checkbox row above a CardLayout that holds the stacked
	// chart and the plain chart, with the plain chart shown first. The same call creates
	// chartHandler, stackedChartHandler, insurancesCheckbox, checkboxPanel and cardsPanel. It
	// therefore has to run before updateFreeChart or any print method; initialize ensures this by
	// building the tabbed pane.
	if (ivjTimeSeriesFreeChartGraphicPage == null) {
		ivjTimeSeriesFreeChartGraphicPage = new JPanel();
		ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
		ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());
			
			// The chart title is the localized name of this mask.
			String title = new StringBuffer(MaskNames.getString(HouseholdPanel.INPUT_DAMAGES_HOUSE)
											)
										.toString();
			chartHandler = new FreeChartHandler(title);
		
        insurancesCheckbox = new JCheckBox(LeonardoMessages.getString("insurances.checkbox"));
        insurancesCheckbox.setSelected(false);
        // Shows the card that matches the new checkbox state, then redraws, because the set of
        // series depends on the checkbox as well.
        insurancesCheckbox.addActionListener(evt->{
        	CardLayout cl = (CardLayout)(cardsPanel.getLayout());
        	String showStr = HouseholdPanel.CHART_WITHOUT_DETAILS;
        	if(insurancesCheckbox.isSelected())
        		showStr = HouseholdPanel.CHART_WITH_DETAILS;
			cl.show(cardsPanel,showStr);
        	updateFreeChart();
        });
        checkboxPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        checkboxPanel.add(insurancesCheckbox);
		ivjTimeSeriesFreeChartGraphicPage.add(checkboxPanel,BorderLayout.NORTH);
		
		cardsPanel = new JPanel(new CardLayout());
		cardsPanel.add(getStackedChartGraphicPage(), HouseholdPanel.CHART_WITH_DETAILS);
        cardsPanel.add(chartHandler.getChartPanel(), HouseholdPanel.CHART_WITHOUT_DETAILS);
        CardLayout cl = (CardLayout)(cardsPanel.getLayout());
		cl.show(cardsPanel, HouseholdPanel.CHART_WITHOUT_DETAILS);
		ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel,BorderLayout.CENTER);
	}
	return ivjTimeSeriesFreeChartGraphicPage;
}
/**
 * Lazily creates the stacked chart handler and wraps its chart panel; it is called from the
 * graphics page getter while the cards are assembled.
 */
private JPanel getStackedChartGraphicPage()
{
	if (ivjStackedGraphicPage == null) {
		ivjStackedGraphicPage = new JPanel();
		ivjStackedGraphicPage.setName("StackedGraphicPage");
		ivjStackedGraphicPage.setLayout(new BorderLayout());
		stackedChartHandler = new StackedFreeChartHandler(MaskNames.getString(HouseholdPanel.INPUT_DAMAGES_HOUSE),false);
		ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(),BorderLayout.CENTER);
	}
	return ivjStackedGraphicPage;

}
/**
 * Return the GridCell1 property value.
 * @return javax.swing.JPanel
 */
private JPanel getGridCell1() {
	if (ivjGridCell1 == null) {
		ivjGridCell1 = new JPanel();
		ivjGridCell1.setName("GridCell1");

			// JSplitPane respects minimum sizes while the divider is dragged, so this cell cannot
			// be shrunk below 148 pixels high.
			Dimension minimumSize = new Dimension(100, 148);
				

		ivjGridCell1.setMinimumSize(minimumSize);
			
		ivjGridCell1.setLayout(new BorderLayout());
			
		ivjGridCell1.add(getHouseholdConcretePanel(),BorderLayout.CENTER);
	}
	return ivjGridCell1;
}
/**
 * Return the GridCell2 property value.
 * @return javax.swing.JPanel
 */
private JPanel getGridCell2() {
	if (ivjGridCell2 == null) {
		ivjGridCell2 = new JPanel();
		ivjGridCell2.setName("GridCell2");

			// Minimum height of 141 pixels for the lower, abstract cell of the split pane.
			Dimension minimumSize = new Dimension(100, 141);
				

		ivjGridCell2.setMinimumSize(minimumSize);
			
		ivjGridCell2.setLayout(new BorderLayout());
			
		ivjGridCell2.add(getAbstractPanel(),BorderLayout.CENTER);
	}
	return ivjGridCell2;
}
/**
 * Return the HouseholdConcretePanel property value.
 * 
 */
private HouseholdConcretePanel getHouseholdConcretePanel() {
	if (ivjHouseholdConcretePanel == null) {
		ivjHouseholdConcretePanel = new HouseholdConcretePanel();
		ivjHouseholdConcretePanel.setName("HouseholdConcretePanel");
	}
	return ivjHouseholdConcretePanel;
}
/**
 * Return the HouseholdTabbedPane property value.
 * @return javax.swing.JTabbedPane
 */
private JTabbedPane getHouseholdTabbedPane() {
	// Tab 0 is the phases page and tab 1 the graphics page; the placeholder titles are replaced
	// with localized ones in initialize. On every tab change the listener refreshes the window's
	// help id, hides the graphics button on the graphics page and moves the chart area onto the
	// newly selected page.
	if (ivjHouseholdTabbedPane == null) {
		ivjHouseholdTabbedPane = new JTabbedPane();
		ivjHouseholdTabbedPane.setName("HouseholdTabbedPane");
		ivjHouseholdTabbedPane.insertTab("PhasesPage", null, getPhasesPage(), null, 0);
		ivjHouseholdTabbedPane.insertTab("Grafik", null, getTimeSeriesFreeChartGraphicPage(), null, 1);
		
    	ivjHouseholdTabbedPane.addChangeListener((event)-> {
    		JFrame rootFrame = getRootFrame();
    		if(rootFrame instanceof DocumentWindow) {
    			DocumentWindow dw = (DocumentWindow)rootFrame;
    			dw.updateHelpId();
    		}
    		Component c = ivjHouseholdTabbedPane.getSelectedComponent();
    		// graphicsButton already exists here, because getMainpanel creates it before it
    		// creates this tabbed pane.
    		graphicsButton.setVisible(c!=getTimeSeriesFreeChartGraphicPage());
    		reparentTheChart(c);
    	});
	}
	return ivjHouseholdTabbedPane;
}
/**
 * Returns one help id for tab 0 and the other for every other selection, including -1 when no tab
 * is selected.
 */
public String getHelpId() {
	int index = ivjHouseholdTabbedPane.getSelectedIndex();
	if(index == 0)
		return "Inv_Eingaben_Schaden_HH_Bewertung";
	return "Update06_12";
}
/**
 * @param bigFont
 */
public void updateComponentsFont(boolean bigFont) {
	// Uses the fields directly; they are always set, because the constructor builds the whole
	// tree.
	ivjHouseholdConcretePanel.updateComponentsFont(bigFont);
	ivjAbstractPanel.updateComponentsFont(bigFont);
	super.updateComponentsFont(bigFont);
}
/**
 * Return the Mainpanel property value.
 * 
 */
private JPanel getMainpanel() {
	// Lays out a top row with the graphics button on the left and the notice on the right, the
	// tabs in the centre and the delete-all button at the bottom. The graphics button is created
	// here before the tabbed pane, on which the tab listener relies.
	if (ivjMainpanel == null) {
		ivjMainpanel = new JPanel();
		ivjMainpanel.setName("Mainpanel");
		ivjMainpanel.setLayout(new BorderLayout());

		JPanel eastPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
		eastPanel.add(getNoticeHouseholdDialog());

		JPanel westPanel = new JPanel(new FlowLayout(FlowLayout.LEFT,10,0));
		westPanel.add(getGraphicsButton());		
	
		JPanel northPanel = new JPanel(new BorderLayout());
		northPanel.add(westPanel,BorderLayout.WEST);
		northPanel.add(eastPanel,BorderLayout.EAST);
		
		ivjMainpanel.add(northPanel,BorderLayout.NORTH);
		ivjMainpanel.add(getHouseholdTabbedPane(),BorderLayout.CENTER);		
		
		JPanel southPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT,5,0));
		southPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 2, 0));
		southPanel.add(getDeleteAllButton());

		ivjMainpanel.add(southPanel,BorderLayout.SOUTH);
	}
	return ivjMainpanel;
}
/**
 * Return the NoticeHouseholdDialog property value.
 * 
 */
private GenericNotice getNoticeHouseholdDialog() {
	// genericNotice is inherited rather than declared here; this getter fills it on first use and
	// getGenericNotice returns the same instance.
	if (genericNotice == null) {
		genericNotice = new GenericNotice();
		genericNotice.setName("NoticeHouseholdDialog");
	}
	return genericNotice;
}
/*
 * @see ObjectSpacePanel#getGenericNotice()
 */
public GenericNotice getGenericNotice() {
	return getNoticeHouseholdDialog();
}
/**
 * Return the PhasesPage property value.
 * @return javax.swing.JPanel
 */
private JPanel getPhasesPage() {
	// Builds the phases page around a vertical split pane with the concrete cell on top and the
	// abstract cell below. A resize weight of 0.5 shares any extra height equally between the two
	// cells.
	if (ivjPhasesPage == null) {
		ivjPhasesPage = new JPanel();
		ivjPhasesPage.setName("PhasesPage");
		ivjPhasesPage.setLayout(new BorderLayout());

		splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,getGridCell1(),
					getGridCell2());

		// Creating the host here means reparentTheChart always finds secondChartPage non-null once
		// the tabs exist.
		secondChartPage = getSecondChartPage();	// to be used for the reparenting of the graphics page
     	splitPane.setResizeWeight( 0.5 );
     	splitPane.setOneTouchExpandable(true);
     		
		ivjPhasesPage.add(splitPane,BorderLayout.CENTER);
	}
	return ivjPhasesPage;
}
/**
 * Initialize the class.
 */
private void initialize() {
		// getMainpanel builds the full component tree, including ivjHouseholdTabbedPane, which
		// must exist before setTitleAt is called further down.
		setName("HouseholdPanel");
		setLayout(new BorderLayout());
		
		JPanel p3 =createTitlePanel(TitlesMessages.getString("input.damages.house"),5);
		
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		
		mainAndTitlePanel.add(p3,BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainpanel(),BorderLayout.CENTER);
		
		add(mainAndTitlePanel,BorderLayout.CENTER);
		
    	// Fired on each change of the "damagehouse" timeline. It does nothing while no manager is
    	// attached; otherwise it redraws the charts, updates the abstract panel's icon and
    	// refreshes the window's household visibility.
    	timelineChangeListener = evt->{
    		if(fManager == null) return;
        	updateFreeChart();
        	// Deferred with invokeLater, so the icon is updated after the current event has been
        	// fully processed.
        	SwingUtilities.invokeLater(() -> getAbstractPanel().updateSakeIcon());
     		JFrame rootFrame = getRootFrame();
     		if(rootFrame instanceof DocumentWindow) {
     			DocumentWindow dw = (DocumentWindow)rootFrame;
     			dw.updateInvHouseholdVisibility(false);
     		}
    	};    	

		ivjHouseholdTabbedPane.setTitleAt(0, LeonardoMessages.getString("tab.phases"));
		ivjHouseholdTabbedPane.setTitleAt(1, LeonardoMessages.getString("tab.graphic"));

		CSH.setHelpIDString(this,"HH_Uebersicht");
		CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(),"Inv_Eingaben_Schaden_HH_Grafik");

	}
/**
 * Left empty; chart updates arrive through timelineChangeListener instead.
 */
@Override
public void objectChanged(NamedObject object) {}
/**
 * Überschreibung der Standardmethode
 */
public boolean canPrint()
{
  // Printing is allowed whenever a tab is selected, whichever tab it is.
  Component c = ivjHouseholdTabbedPane.getSelectedComponent();

  return c != null;
}
/**
 * @param pageNumber
 */
public void printActivePage(Integer pageNumber) {
	// Converts a zero-based page index into the one-based page number used for printing, with null
	// meaning page 1. For example, 0 gives 1 and 2 gives 3. The number is also recorded with
	// IVPrintChooser.
	int num = (pageNumber == null ? 1 : pageNumber.intValue() +1);
    printActivePage(num );
    IVPrintChooser.setLastPrintedPageNumber(num);
}
@Override
public void printActivePage()
{
 printActivePage(1);
}
/**
 * Prints the graphics tab through printChart. For any other tab it collects, in order, the
 * concrete title, header and rows, then the abstract title, the weeks-per-year line, the abstract
 * header and body, and finally the chart if the abstract panel shows one. Comment columns are
 * shrunk and comment components hidden for the print, and the finally block undoes all of this.
 */
private void printActivePage(int pageNum) {
 ArrayList<Component> hiddenComps = new ArrayList<Component>();
 JFrame frame = getRootFrame();
 
 Component c = ivjHouseholdTabbedPane.getSelectedComponent();
 if(c != getTimeSeriesFreeChartGraphicPage()) {	
	 ArrayList<Component> compsVec = new ArrayList<Component>();
	 Dimension dim;
	 
	 //----- panel with concrete damages for the past --------
	 JLabel panelTitle = new JLabel(LeonardoMessages.getString("concrete.title"));
	 panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
	 dim = panelTitle.getPreferredSize();
	 panelTitle.setSize(new Dimension(dim.width,dim.height+2));
	 compsVec.add(panelTitle);
	 PanelListHeader hdr = ivjHouseholdConcretePanel.getTableHeader();
	 // Returns the previous width of the comment column; the finally block writes it back to the
	 // last column of this header's model.
	 Integer savedConcreteCommentWidth = HideCommentsUtils.shrinkCommentColumn(hdr.getColumnModel());

	 HideCommentsUtils.hideCommentsInHeader(hdr, hiddenComps);
	 compsVec.add(hdr);
	 
	 Component[] panelComps = ivjHouseholdConcretePanel.getComponents();
	 PanelListPanel panelListPanel;
	 // Only the first JScrollPane is used, and its viewport's first child is taken as the row
	 // list. Each row is added as a separate component, so the print lays them out one after
	 // another.
	 for(int j=0; j<panelComps.length; ++j) {
		 Component component = panelComps[j];
		 if( component instanceof JScrollPane) {
			 JScrollPane sp = (JScrollPane) component;
			 JViewport vp = sp.getViewport();
			 panelListPanel = (PanelListPanel) vp.getComponent(0);
			 HideCommentsUtils.hideComments(panelListPanel, hiddenComps);
			 int rows = panelListPanel.getComponentCount();
			 for(int k=0; k<rows; ++k)
			 	compsVec.add(panelListPanel.getComponent(k));
			 break;
		 }
	 }
	 //------ Panel with abstract damages for the future ----------
	 panelTitle = new JLabel(LeonardoMessages.getString("abstract.title"));
	 panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
	 dim = panelTitle.getPreferredSize();
		
	 // The abstract title gets 10 pixels of extra width and 2 of extra height, set both as
	 // preferred and actual size.
	 panelTitle.setPreferredSize(new Dimension(dim.width+10,dim.height+2));
	 panelTitle.setSize(new Dimension(dim.width+10,dim.height+2));
	 compsVec.add(panelTitle);
		
	 //----weeks per year -----
	 Integer weeksPerYear = ivjAbstractPanel.getWeeksPerYear().getValue();
	 // A null weeks-per-year value prints the label with an empty value.
	 JLabel weeksPerYearLabel = new JLabel(new StringBuffer(LeonardoMessages.getString("weeksperyear")).append(" : ").append(weeksPerYear == null ? "" : weeksPerYear.toString()).toString());
	 weeksPerYearLabel.setFont(ReportPrinter.FONT_TEXT);
	 dim = weeksPerYearLabel.getPreferredSize();
	 weeksPerYearLabel.setSize(dim);
	 compsVec.add(weeksPerYearLabel);
	 
	 //----------------------
	 hdr = ivjAbstractPanel.getTableHeader();
	 Integer savedAbstractCommentWidth = HideCommentsUtils.shrinkCommentColumn(hdr.getColumnModel());
	 
	 HideCommentsUtils.hideCommentsInHeader(hdr,hiddenComps);
	 compsVec.add(hdr);
	 
	 HouseholdPeriodsListPanel listPanel = ivjAbstractPanel.getTableBody();
	 HideCommentsUtils.hideComments(listPanel, hiddenComps);
	 compsVec.add(listPanel);
	 //----------------------
	 if(ivjAbstractPanel.getSplitPane().getRightComponent() != null) {
		 compsVec.add(new JLabel(" "));
		 compsVec.add(insurancesCheckbox.isSelected() ? stackedChartHandler.getChartPanel() : chartHandler.getChartPanel());
	 }

	 // Saved so that the finally block can put the divider back after printing.
	 dividerLocation = splitPane.getDividerLocation();
	 
	 ReportPrinter printer = null;
	 String title = new StringBuffer(MaskNames.getString(HouseholdPanel.INPUT_DAMAGES_HOUSE)).toString();
	     printer = createReportPrinterJob(null);
	     printer.setCurrentPage(pageNum);
		 PrintReport report = new PrintReport(printer);
		 try {
			 PrinterObjectContainer header = printHeader(report);
			 PrinterObjectContainer footer = printFooter(report);
			 Component[] compsToPrint = new Component[compsVec.size()];
			 for(int i=0; i<compsVec.size(); ++i)
			 	compsToPrint[i] = compsVec.get(i);
			 PrintHandler ph = new PrintHandler(compsToPrint,title,header,footer,frame);
			 ph.setVerticalGap(0);
			 
				if(ivjAbstractPanel.getSplitPane().getRightComponent() != null) {
				 	// A taller print window is used only when the chart is part of the print.
				 	ph.setWindowWidth(1000); 
				 	ph.setWindowHeight(2000);				 	
				}
			 if(printWithoutPrintDialog) {
				 ph.setPrintWithoutPrintDialog(true);
			 	ph.setPrintMask(HouseholdPanel.INPUT_DAMAGES_HOUSE);
			 	if(lastPrintService != null) {
			 		ph.setPrintService(lastPrintService);
			 	}
			 }

			 ph.print();
		}
		catch(ReportPrinterException e) {
			LeoAlert.showErrorAlert(
					getRootPane(),HouseholdPanel.PRINT_FAILED,
							e.getMessage(),
								null);
			return;
		}
		finally {
			// Ends the job, then restores the divider, the visibility of every hidden component
			// and both comment column widths.
			if (printer != null)
				printer.endJob();
			splitPane.setDividerLocation(dividerLocation);
			for(Component comp : hiddenComps) {
				comp.setVisible(true);
			}
			ivjHouseholdConcretePanel.getTableHeader().getColumnModel().setColumnWidth(ivjHouseholdConcretePanel.getTableHeader().getColumnModel().getColumnCount()-1, savedConcreteCommentWidth);
			ivjAbstractPanel.getTableHeader().getColumnModel().setColumnWidth(ivjAbstractPanel.getTableHeader().getColumnModel().getColumnCount()-1, savedAbstractCommentWidth);
		}
}
else {
	printChart(null,false);
}
}
/**
 * update the mask from the preferences.
 *
 */
public void updateFromPrefs() {
     super.updateFromPrefs();
     fController.connectItem(getHouseholdTabbedPane());
     getAbstractPanel().setManager(fManager);
     getHouseholdConcretePanel().setManager(fManager);
     getNoticeHouseholdDialog().setModel(fManager);
     try
     {
        PeriodalTimeline val = (PeriodalTimeline) fManager.findObject("damagehouse");

        val.removeTimelineChangeListener(timelineChangeListener);
        val.addTimelineChangeListener(timelineChangeListener);
     }
     catch(ObjectNotDeclaredError noe)
     {
 	    // A missing "damagehouse" object is reported as an internal error in the manager's active
 	    // view instead of being thrown.
 	    LeoAlert.verboseInternalError(fManager.getActiveView(),noe);
     }
}

public void setPrintWithoutPrintDialog(boolean flag) {
	printWithoutPrintDialog = flag;
}
/**
 * @param pageNumber 
 * @param disableDialogs true to print without showing the print dialog
 */
public void printChart(Integer pageNumber,boolean disableDialogs) {
	int num = pageNumber == null ? 1 : pageNumber +1;
	ArrayList<Component> compsVec = new ArrayList<Component>();

	compsVec.add(insurancesCheckbox.isSelected() ? stackedChartHandler.getChartPanel() : chartHandler.getChartPanel());
	
	ReportPrinter printer = null;
	printer = ObjectSpacePanel.createReportPrinterJob(null);
	printer.setCurrentPage(num);
	PrintReport report = new PrintReport(printer);
	try {
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);
		Component[] compsToPrint = new Component[compsVec.size()];
		for(int i=0; i<compsVec.size(); ++i)
			compsToPrint[i] = compsVec.get(i);
		PrintHandler ph = new PrintHandler(compsToPrint,"",header,footer,getRootFrame());
		ph.setVerticalGap(0);
		ph.setWindowWidth(1000); 
		ph.setWindowHeight(700);				 	
		if(disableDialogs) {
			ph.setPrintWithoutPrintDialog(true);
			ph.setPrintMask(HouseholdPanel.INPUT_DAMAGES_HOUSE);
			if(lastPrintService != null) {
				ph.setPrintService(lastPrintService);
			}
		}

		ph.print();
	}
	catch(ReportPrinterException e) {
		LeoAlert.showErrorAlert(getRootFrame(),HouseholdPanel.PRINT_FAILED,e.getMessage(), null);
	}
	finally {
		printer.endJob();
	}
	IVPrintChooser.setLastPrintedPageNumber(num);
}
/**
 * Queues one page of this mask into a shared ReportPrinter instead of printing it at once. Index 0
 * queues the phases content without the chart, index 1 queues the chart area, and indexes 2 to 6
 * delegate to a BfsSakeHilfsrechner. Any other index queues nothing, and nothing happens at all
 * without an owner frame.
 */
private void addPrintableToReportPrinter(ReportPrinter reportPrinter, int index, String returnMask) {
	JFrame frame = IVPrintChooser.getTheOwnerFrame();	
	ArrayList<Component> hiddenComps = new ArrayList<Component>();
	
	if(frame != null) {
		ReportPrinter printer = null;
		// The tab shown before printing is captured here so the printer listeners can select it
		// again.
		Component c = ivjHouseholdTabbedPane.getSelectedComponent();
		try {
			if(index == 0) {
				// The tab is switched first, so the components collected below belong to the
				// visible phases page.
				ivjHouseholdTabbedPane.setSelectedComponent(ivjPhasesPage);
				
				ArrayList<Component> compsVec = new ArrayList<Component>();
				Dimension dim;
				
				//----- panel with concrete damages for the past --------
				JLabel panelTitle = new JLabel(LeonardoMessages.getString("concrete.title"));
				panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
				dim = panelTitle.getPreferredSize();
				panelTitle.setSize(new Dimension(dim.width,dim.height+2));
				compsVec.add(panelTitle);

				Integer savedConcreteCommentWidth = HideCommentsUtils.shrinkCommentColumn(ivjHouseholdConcretePanel.getTableHeader().getColumnModel());
				HideCommentsUtils.hideCommentsInHeader(ivjHouseholdConcretePanel.getTableHeader(), hiddenComps);

				compsVec.add(ivjHouseholdConcretePanel.getTableHeader());
				
				Component[] panelComps = ivjHouseholdConcretePanel.getComponents();
				PanelListPanel panelListPanel;
				for(int j=0; j<panelComps.length; ++j) {
					Component component = panelComps[j];
					if( component instanceof JScrollPane) {
						JScrollPane sp = (JScrollPane) component;
						JViewport vp = sp.getViewport();
						panelListPanel = (PanelListPanel) vp.getComponent(0);
						HideCommentsUtils.hideComments(panelListPanel,hiddenComps);
						int rows = panelListPanel.getComponentCount();
						for(int k=0; k<rows; ++k)
							compsVec.add(panelListPanel.getComponent(k));
						break;
					}
				}
				//------ Panel with abstract damages for the future ----------
				panelTitle = new JLabel(LeonardoMessages.getString("abstract.title"));
				panelTitle.setFont(ReportPrinter.FONT_TEXTBOLD);
				dim = panelTitle.getPreferredSize();
				
				panelTitle.setPreferredSize(new Dimension(dim.width+10,dim.height+2));
				panelTitle.setSize(new Dimension(dim.width+10,dim.height+2));
				compsVec.add(panelTitle);

				//----weeks per year -----
				Integer weeksPerYear = ivjAbstractPanel.getWeeksPerYear().getValue();
				JLabel weeksPerYearLabel = new JLabel(new StringBuffer(LeonardoMessages.getString("weeksperyear")).append(" : ").append(weeksPerYear == null ? "" : weeksPerYear.toString()).toString());
				weeksPerYearLabel.setFont(ReportPrinter.FONT_TEXT);
				dim = weeksPerYearLabel.getPreferredSize();
				weeksPerYearLabel.setSize(dim);
				compsVec.add(weeksPerYearLabel);
				//----------------------

				Integer savedAbstractCommentWidth = HideCommentsUtils.shrinkCommentColumn(ivjAbstractPanel.getTableHeader().getColumnModel());
				HideCommentsUtils.hideCommentsInHeader(ivjAbstractPanel.getTableHeader(),hiddenComps);

				compsVec.add(ivjAbstractPanel.getTableHeader());

				HideCommentsUtils.hideComments(ivjAbstractPanel.getTableBody(),hiddenComps);
				compsVec.add(ivjAbstractPanel.getTableBody());

				String title = new StringBuffer(MaskNames.getString(HouseholdPanel.INPUT_DAMAGES_HOUSE)).toString();
				printer = createReportPrinterJob(null);
				
				PrintReport report = new PrintReport(printer);
				
				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);
				Component[] compsToPrint = new Component[compsVec.size()];
				for(int i=0; i<compsVec.size(); ++i)
					compsToPrint[i] = compsVec.get(i);

				// The divider is saved because the layout is restored later, inside the printer
				// listener.
				dividerLocation = splitPane.getDividerLocation();
				PrintHandler ph = new PrintHandler(compsToPrint,title,header,footer,frame,printer,HouseholdPanel.INPUT_DAMAGES_HOUSE,returnMask);

				// Printing is deferred to the shared ReportPrinter, so restoring cannot happen in
				// a finally block. The listener first reselects the original tab, then uses
				// invokeLater to restore the divider, hidden components and column widths after
				// that tab switch has been processed.
				ph.addPrinterListener(() -> {
					ivjHouseholdTabbedPane.setSelectedComponent(c);
					
					SwingUtilities.invokeLater(() -> {
						splitPane.setDividerLocation(dividerLocation);
						
						for(Component comp : hiddenComps) {
							comp.setVisible(true);
						}
						
						ivjHouseholdConcretePanel.getTableHeader().getColumnModel().setColumnWidth(ivjHouseholdConcretePanel.getTableHeader().getColumnModel().getColumnCount()-1, savedConcreteCommentWidth);
						ivjAbstractPanel.getTableHeader().getColumnModel().setColumnWidth(ivjAbstractPanel.getTableHeader().getColumnModel().getColumnCount()-1, savedAbstractCommentWidth);						
					});					
				});
				ph.setVerticalGap(0);
			 	reportPrinter.addPrintHandler(ph);
			 	return;
			}
			if(index == 1) {
				// Selecting tab 1 makes the tab listener move cardsPanel onto the graphics page
				// before it is queued.
				ivjHouseholdTabbedPane.setSelectedIndex(1);
				ArrayList<Component> compsVec = new ArrayList<Component>();
				// The whole cardsPanel is queued, so whichever card is showing at print time is
				// what gets printed.
				compsVec.add(cardsPanel);				
				printer = ObjectSpacePanel.createReportPrinterJob(null);
				PrintReport report = new PrintReport(printer);

				PrinterObjectContainer header = printHeader(report);
				PrinterObjectContainer footer = printFooter(report);
				Component[] compsToPrint = new Component[compsVec.size()];
				for(int i=0; i<compsVec.size(); ++i)
					compsToPrint[i] = compsVec.get(i);
				PrintHandler ph = new PrintHandler(compsToPrint,"",header,footer,getRootFrame(),printer,HouseholdPanel.INPUT_DAMAGES_HOUSE,returnMask);
				ph.addPrinterListener(() -> {
					ivjHouseholdTabbedPane.setSelectedComponent(c);
					splitPane.setDividerLocation(dividerLocation);
				});
				ph.setVerticalGap(0);
				ph.setWindowWidth(1000); 
				ph.setWindowHeight(700);				 	
				reportPrinter.addPrintHandler(ph);
				return;
			}
			//------------- Bfs- Hilfsrechner ----------
			if(index == 2) {
				BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(frame, fManager, 2004, null);
				rechner.addPrintableToReportPrinter(reportPrinter, returnMask);
			} 
			else if (index == 3) {
				BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(frame, fManager, 2007, null);
				rechner.addPrintableToReportPrinter(reportPrinter, returnMask);
			}
			else if (index == 4) {
				BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(frame, fManager, 2010, null);
				rechner.addPrintableToReportPrinter(reportPrinter, returnMask);
			}
			else if (index == 5) {
				BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(frame, fManager, 2013, null);
				rechner.addPrintableToReportPrinter(reportPrinter, returnMask);
			}
			else if (index == 6) {
				BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(frame, fManager, 2016, null);
				rechner.addPrintableToReportPrinter(reportPrinter, returnMask);
			}
		}
		catch(ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootFrame(),HouseholdPanel.PRINT_FAILED,e.getMessage(),null);
			for(Component comp : hiddenComps) {
				comp.setVisible(true);
			}
		}
	}
}
@Override
public boolean validateInputs() {
	// Validity is decided solely by the concrete panel's validateInputs.
	Boolean valid = getHouseholdConcretePanel().validateInputs();	
	return valid.booleanValue();
}
/**
 * Lazily builds the button that clears all concrete and abstract rows after a warning. Only a
 * result of 0 from the warning clears them; any other answer leaves the rows untouched.
 */
private JButton getDeleteAllButton() 
{
  if(deleteAllButton == null) {
	  deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
	  deleteAllButton.addActionListener(evt ->  {
		  int result = LeoAlert.showWarning(this,
				  "deleteAllRows", "", null);
		  if(result == 0) {
			  getHouseholdConcretePanel().deleteConcreteRows();
			  getAbstractPanel().deleteAllRows();			  
		  }
	  });
  }
  return deleteAllButton;
}
}
