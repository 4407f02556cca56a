/*
 * Builds and drives the household-supply report screen for a death case. It is a tab set of
 * overview, supply loss, insurance benefits, direct damage, regress and chart, and each tab is
 * backed by child panels that are told the chosen person. updateFromPrefs wires the manager, the
 * person combo model and the listeners. aboutToBeShown re-queries the persons, pushes the selected
 * person ID down, adds dummy regress entries and redraws the charts; aboutToBeHidden removes those
 * entries again. Printing runs through printActivePage for the current tab, printChart for the
 * chart, or the static printBody dispatch, which maps a section index to a child panel's printBody
 * depending on whether method B is active.
 */
package ifactory.leonardo.gui.masks.report;

import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.gui.messages.TitlesMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.QueryPersonenModel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Timeline;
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
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.util.ArrayList;
import java.util.Calendar;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class HouseholdReportDeathPanel extends ObjectSpacePanel {
	/**
	 * Message key handed to the error alerts whenever a print or chart-queueing attempt throws.
	 */
	private static final String PRINT_FAILED = "printfailed";
	/**
	 * Help ID given to every tab page when method B is active, and returned by getHelpId for all
	 * non-chart tabs in that mode.
	 */
	private static final String TOD_ERGEBNISSE_TODESTAG_AUSHAUSHALT = "Tod_Ergebnisse_Todestag_Aushaushalt";
	private static final String DIREKTSCHADEN = "direktschaden";
	private static final String SCHAETZUNG_SCHADENERSATZ = "schaetzung.schadenersatz";
	private static final String BORDER_FUTURE = "border.future";
	/**
	 * Used both as the message key for the screen and chart titles and as the mask path that
	 * handlePrintable activates in the document window.
	 */
	private static final String REPORTS_HOUSEHOLD_SUPPLY = "reports.householdsupply";
	private static final String BORDER_PAST = "border.past";
	/**
	 * Card names for the two charts inside cardsPanel; the radio button listeners, the default
	 * show call and the add calls must all use these same strings, or CardLayout shows nothing
	 * new.
	 */
	private static final String CHART_WITH_DETAILS = "chartWithDetalis";
	private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";
	/**
	 * Person list backing the chooser combo. It is created in updateFromPrefs, so that must run
	 * before aboutToBeShown, actionPerformed or updateFreeChart read from it.
	 */
	protected QueryPersonenModel fPersonsComboModel;
	/**
	 * ID of the person whose data the child panels and print bodies use; null means no person is
	 * chosen, which makes canPrint return false.
	 */
	private String fPersonID;
	
	private JTabbedPane						ivjDamageTabbedPane;
	private JPanel							ivjIncomeHeaderPanel;
	private JPanel							ivjDamagePage;
	private JPanel							ivjDirectDamagePage;
	private JPanel							ivjInsurancesPage;
	private JPanel							ivjTotalPage;
	private JPanel							ivjTotalPanel;
	private JPanel							ivjRegPeriodsPane;
	private JComboBox<Object>							ivjPersonChooserCombo;
	private JLabel							ivjPersonChooserLabel;
	private PastHouseholdDetailDeathPanel	ivjPastDetailPage;
	private FutureHouseholdDetailDeathPanel	ivjFutureDetailPage;
	private JPanel							ivjFutureDetailPanel;
	private JPanel							ivjPastDetailPanel;
	private JPanel							ivjFutureInsurancePanel;
	private JPanel							ivjPastInsurancePanel;
	private FutureHouseholdInsurancesDeathPanel	ivjFutureInsurancePage;
	private PastHouseholdInsurancesDeathPanel	ivjPastInsurancePage;
	private JPanel							ivjFutureDirectPanel;
	private JPanel							ivjPastDirectPanel;
	private FutureHouseholdDirectDeathPanel	ivjFutureDirectPage;
	private PastHouseholdDirectDeathPanel	ivjPastDirectPage;
	private JPanel							ivjUpperPanel;
	private JPanel							ivjMainPanel;
	private JPanel							ivjRegressPage;
	private JPanel							ivjFutureRegressPage;
	private RegressPanel					ivjFutureRegressPanel;
	private JPanel							ivjPastRegressPage;
	private RegressPanel					ivjPastRegressPanel;
		
	private JPanel							ivjTimeSeriesFreeChartGraphicPage;
	/**
	 * Plain time-series chart, created in getTimeSeriesFreeChartGraphicPage; setPersonID,
	 * updateFreeChart and printChart dereference it, so the chart page must have been built first,
	 * as initialize does.
	 */
	private transient FreeChartHandler		chartHandler;
	/**
	 * Stacked chart showing details, created in getStackedChartGraphicPage; its on-screen panel
	 * size is also copied to the off-screen chart built in treePrintChart.
	 */
	private transient StackedFreeChartHandler	stackedChartHandler;
	
	/**
	 * CardLayout container that switches between the stacked and plain chart; the radio button
	 * lambdas read this field at click time, so it only needs to be set before the first click,
	 * not before the listeners are added.
	 */
	private JPanel cardsPanel;
	/**
	 * Its selection state decides which of the two charts printActivePage passes on to printChart.
	 */
	private JRadioButton showDetailsButton;
	private JPanel							ivjStackedGraphicPage;
	/**
	 * The three vertical split panes get their divider placed once, in paint, since a proportional
	 * location needs a laid-out size.
	 */
	private JSplitPane damageSplitPane;
	private JSplitPane insurancesSplitPane;
	private JSplitPane directDamageSplitPane;
	/**
	 * Set to false after the first paint so the divider placement is not repeated and user-moved
	 * dividers are kept.
	 */
	private boolean firstTime = true;
	private EntireTotalPanelDeath entireTotalPanelDeath;
	/**
	 * Creates a new HouseholdReportDeathPanel
	 *
	 */
	public HouseholdReportDeathPanel()
	{
		super();
		// initialize builds the whole component tree, which also creates both chart handlers
		// through the chart page getters.
		initialize();
	}
	
	// prints each of the children
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
												   PrinterObjectParent parent,
												   String congruence, int era,
												   String personID, int index) {
		// Maps a section index to the child panel that prints it. With method B, 0 to 4 are total,
		// detail, insurances, direct damage and regress, all with era 0, and 5 queues the chart.
		// Otherwise 0 to 9 cover the same sections split into past parts with era 2 and future
		// parts with era 1, and 10 queues the chart. For example, without method B, index 5 goes
		// to FutureHouseholdInsurancesDeathPanel with era 1. Chart indices and unknown indices
		// return null.
		if (model.isActiveMethodB()) {
			switch (index) {
				case 0: return FutureIncomeTotalDeathPanelB
						.printBody(model, parent, "damagehouse", 0, personID);
				case 1: return FutureHouseholdDetailDeathPanel
						.printBody(model, parent, "damagehouse", 0, personID);
				case 2: return FutureHouseholdInsurancesDeathPanel
						.printBody(model, parent, "damagehouse", 0, personID);
				case 3: return FutureHouseholdDirectDeathPanel
						.printBody(model, parent, "damagehouse", 0, personID);
				case 4: return RegressPanel
						.printBody(model, parent, "damagehouse", 0, personID);
				// The chart is not returned as a container; handlePrintable attaches it to the
				// enclosing report printer directly, so null here is the expected result.
				case 5:
					// add the graph to the report printer
					handlePrintable(model, parent, personID);
					return null;
			}
		} else {
			// Without method B each section prints as a past part followed by a future part,
			// except index 1, which goes to BodyPrinter without any era.
			switch (index) {
				case 0: return PastIncomeTotalDeathPanel
						.printBody(model, parent, "damagehouse", 2, personID);
				case 1: return BodyPrinter
						.printBody(model, parent, "damagehouse", personID);
				case 2: return PastHouseholdDetailDeathPanel
						.printBody(model, parent, "damagehouse", 2, personID);
				case 3: return FutureHouseholdDetailDeathPanel
						.printBody(model, parent, "damagehouse", 1, personID);
				case 4: return PastHouseholdInsurancesDeathPanel
						.printBody(model, parent, "damagehouse", 2, personID);
				case 5: return FutureHouseholdInsurancesDeathPanel
						.printBody(model, parent, "damagehouse", 1, personID);
				case 6: return PastHouseholdDirectDeathPanel
						.printBody(model, parent, "damagehouse", 2, personID);
				case 7: return FutureHouseholdDirectDeathPanel
						.printBody(model, parent, "damagehouse", 1, personID);
				case 8: return RegressPanel
						.printBody(model, parent, "damagehouse", 2, personID);
				case 9: return RegressPanel
						.printBody(model, parent, "damagehouse", 1, personID);
				case 10:
					// add the graph to the report printer
					handlePrintable(model, parent, personID);
					return null;
			}
		}
		return null;
	}
	/**
	 * Walks two PrinterObject levels up from the given parent and only acts when the third
	 * ancestor is a ReportPrinter. Any other chain leaves the report unchanged. When the chain
	 * matches, it switches the owner window to this report's mask, takes the panel instance the
	 * window now shows, and lets that instance queue the chart.
	 */
	private static void handlePrintable(ObjectSpaceManager model, PrinterObjectParent parent, String personID) {
		// check if there is a report printer
		if (parent instanceof PrinterObject) {
			PrinterObject parentPrinterObject = (PrinterObject) parent;
			PrinterObjectParent grandParent = parentPrinterObject
					.getParent();
			if (grandParent instanceof PrinterObject) {
				PrinterObject printerObject = (PrinterObject) grandParent;
				PrinterObjectParent greatGrandParent = printerObject
						.getParent();
				if (greatGrandParent instanceof ReportPrinter) {
					ReportPrinter reportPrinter = (ReportPrinter) greatGrandParent;
					// The owner frame of the print chooser is treated as the document window that
					// hosts all masks.
					JFrame frame = DEPrintChooser.getTheOwnerFrame();
					// now check where we came from:
					DocumentWindow documentWindow = (DocumentWindow) frame;
					// The path of the mask shown before the switch is kept and passed on to the
					// print handler as its return mask. Switching the mask is what makes
					// getCurrentPanel return this report's panel, whose fManager and chart sizes
					// the chart print needs.
					String returnMask = documentWindow.getCurrentMask()
							.getPath();
					// activate the correct mask for our app:
					documentWindow.setCurrentMask(REPORTS_HOUSEHOLD_SUPPLY);
					// get the correct mask:
					HouseholdReportDeathPanel householdReportDeathPanel = (HouseholdReportDeathPanel) documentWindow
							.getCurrentPanel();
					// add printable to reportPrinter, along with all necessary
					// info
					householdReportDeathPanel.addPrintableToReportPrinter(
							reportPrinter, returnMask, personID);
				}
			}
		}
	}

	/**
	 * Variant that can append into an existing body container. It uses the same index mapping as
	 * the other overload but has no chart indices. Without method B, index 1 and index 9 pass the
	 * body on, so BodyPrinter and the future regress part write into it; getRegressBody uses this
	 * to join past and future regress in one container.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model,
												   PrinterObjectParent parent,
												   String congruence, int era,
												   String personID, int index,
												   PrinterObjectContainer body) {
		if (model.isActiveMethodB()) {
			switch (index) {
			case 0:
				return FutureIncomeTotalDeathPanelB.printBody(model, parent,
						"damagehouse", 0, personID);
			case 1:
				return FutureHouseholdDetailDeathPanel.printBody(model, parent,
						"damagehouse", 0, personID);
			case 2:
				return FutureHouseholdInsurancesDeathPanel.printBody(model,
						parent, "damagehouse", 0, personID);
			case 3:
				return FutureHouseholdDirectDeathPanel.printBody(model, parent,
						"damagehouse", 0, personID);
			case 4:
				return RegressPanel.printBody(model, parent, "damagehouse", 0,
						personID);
			}
		} else {
			switch (index) {
			case 0:
				return PastIncomeTotalDeathPanel.printBody(model, parent,
						"damagehouse", 2, personID);
			case 1:
				// This BodyPrinter variant receives the existing body instead of the parent, so
				// its output is added to that container.
				return BodyPrinter.printBody(model, "damagehouse", personID,
						body);
			case 2:
				return PastHouseholdDetailDeathPanel.printBody(model, parent,
						"damagehouse", 2, personID);
			case 3:
				return FutureHouseholdDetailDeathPanel.printBody(model, parent,
						"damagehouse", 1, personID);
			case 4:
				return PastHouseholdInsurancesDeathPanel.printBody(model,
						parent, "damagehouse", 2, personID);
			case 5:
				return FutureHouseholdInsurancesDeathPanel.printBody(model,
						parent, "damagehouse", 1, personID);
			case 6:
				return PastHouseholdDirectDeathPanel.printBody(model, parent,
						"damagehouse", 2, personID);
			case 7:
				return FutureHouseholdDirectDeathPanel.printBody(model, parent,
						"damagehouse", 1, personID);
			case 8:
				return RegressPanel.printBody(model, parent, "damagehouse", 2,
						personID);
			case 9:
				// Future regress is written into the passed body, which normally holds the past
				// regress from index 8.
				return RegressPanel.printBody(model, parent, "damagehouse", 1,
						personID, body);
			}
		}
		return null;
	}

	/**
	 * updates state. overriden from parent class
	 */
	public void aboutToBeShown()
	{
		super.aboutToBeShown();
		// Re-querying picks up persons added or renamed while the screen was hidden, before the
		// current selection is pushed to the child panels.
		fPersonsComboModel.doQuery();
		setPersonID(fPersonsComboModel.getSelectedObjectID());

		// inform panels
		getEntireTotalPanelDeath().aboutToBeShown();
		getPastDetailPage().aboutToBeShown();
		getFutureDetailPage().aboutToBeShown();
		getPastInsurancePage().aboutToBeShown();
		getFutureInsurancePage().aboutToBeShown();
		getPastDirectPage().aboutToBeShown();
		getFutureDirectPage().aboutToBeShown();
		getPastRegressPanel().aboutToBeShown();
		getFutureRegressPanel().aboutToBeShown();
		
		JFrame root = getRootFrame();

		// The citation path shown by the window follows the title of the selected tab; the same
		// update runs in the tab change listener.
		if (root instanceof DocumentWindow) {
			((DocumentWindow) root).updateCitationPath(getDamageTabbedPane()
					.getTitleAt(getDamageTabbedPane().getSelectedIndex()));
		}
		
		// add dummy entries to the regress timeline for the chart
		TimelineSum inval = (TimelineSum) fManager
				.findObject("regress");
		// The dummies are added before updateFreeChart so the chart is drawn with them;
		// aboutToBeHidden deletes them again, so these two calls must stay paired.
		TimelineUtil.prepareDummies(inval);
		updateFreeChart();
		
		// With method B each page gets its own help ID; otherwise the IDs are cleared to null so
		// that no page carries one.
		if (fManager.isActiveMethodB())
		{
			CSH.setHelpIDString(getTotalPage(), TOD_ERGEBNISSE_TODESTAG_AUSHAUSHALT);
			CSH.setHelpIDString(getFutureDetailPage(), TOD_ERGEBNISSE_TODESTAG_AUSHAUSHALT);
			CSH.setHelpIDString(getFutureInsurancePage(), TOD_ERGEBNISSE_TODESTAG_AUSHAUSHALT);
			CSH.setHelpIDString(getFutureDirectPage(), TOD_ERGEBNISSE_TODESTAG_AUSHAUSHALT);
			CSH.setHelpIDString(getRegressPage(), TOD_ERGEBNISSE_TODESTAG_AUSHAUSHALT);
			CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), TOD_ERGEBNISSE_TODESTAG_AUSHAUSHALT);
		}
		else
		{
			CSH.setHelpIDString(getTotalPage(), null);
			CSH.setHelpIDString(getFutureDetailPage(), null);
			CSH.setHelpIDString(getFutureInsurancePage(), null);
			CSH.setHelpIDString(getFutureDirectPage(), null);
			CSH.setHelpIDString(getRegressPage(), null);
			CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), null);	
		}
		// The window re-reads the help ID after the IDs above have changed.
		if (root instanceof DocumentWindow) {			
			((DocumentWindow) root).updateHelpId();
		}

		FontUtils.updateComponentTreeUI(getMainPanel());

	}
	
	/**
	 * The chart tab has its own help topic in both modes; every other tab gets one topic per
	 * calculation method.
	 */
	public String getHelpId()
	{	
		Component comp = getDamageTabbedPane().getSelectedComponent();		
		if (comp == this.getTimeSeriesFreeChartGraphicPage())
		{
			return "Update06_12";
		}
		else if (fManager.isActiveMethodB())
		{
			return TOD_ERGEBNISSE_TODESTAG_AUSHAUSHALT;
		}
		else
		{			
			return "Tod_Ergebnisse_Rechnungstag_Allgemein";
		}
	}
	
	/**
	 * Reverses aboutToBeShown: it removes the dummy regress entries added there and asks the
	 * window to restore the household visibility state.
	 */
	public void aboutToBeHidden() {
		// delete the dummy entries of the regress timeline
		TimelineSum inval = (TimelineSum) fManager
				.findObject("regress");
		TimelineUtil.deleteDummies(inval);
		
		DocumentWindow parent = (DocumentWindow) getRootFrame();
		parent.updateDeathHouseholdVisibility(true);// true = as normal
	}


	/**
	 * enables panels and update subpanels. overriden from parent class
	 */
	public void updateFromPrefs()
	{
		// Must run before the screen is shown, since it sets the manager on each child and creates
		// fPersonsComboModel, which aboutToBeShown reads.
		super.updateFromPrefs();
		getPastDetailPage().setManager(fManager);
		getFutureDetailPage().setManager(fManager);
		getPastInsurancePage().setManager(fManager);
		getFutureInsurancePage().setManager(fManager);
		getPastDirectPage().setManager(fManager);
		getFutureDirectPage().setManager(fManager);
		// The regress panels get the same congruence and era values, 2 for past and 1 for future,
		// that printBody uses for the matching print indices.
		getPastRegressPanel().setCongruence("damagehouse");
		getPastRegressPanel().setEra(2);
		getPastRegressPanel().setManager(fManager);
		getFutureRegressPanel().setCongruence("damagehouse");
		getFutureRegressPanel().setEra(1);
		getFutureRegressPanel().setManager(fManager);
				
		//set model for person chooser combo
		fPersonsComboModel = new QueryPersonenModel(fManager);
		fPersonsComboModel.doQuery();
		getPersonChooserCombo().setModel(fPersonsComboModel);
		getPersonChooserCombo().addActionListener(this);

		// Tab changes are reported to the controller in addition to the help and citation listener
		// added in getDamageTabbedPane.
		getDamageTabbedPane().addChangeListener(this.fController);
		
		getEntireTotalPanelDeath().setManager(fManager);
		getEntireTotalPanelDeath().setDamageKind("damagehouse");

		fController.hiliteSelectedTab(getDamageTabbedPane());
		
		getNoticeReportDeathHousehold().setModel(fManager);
		
		// Only the labelling of the regress sum is guarded; if no object named regress is
		// declared, the error is shown as an internal error and the rest of the setup stays in
		// place.
		try {
			TimelineSum inval = (TimelineSum) fManager.findObject("regress");
			inval.setAttribute("bezeichnung", "Total regress");
		} catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(getRootFrame(), e);
		}
	}

	/**
	 * updates the person and the chart when another person is chosen
	 *
	 * @param ev an ActionEvent,
	 */
	public void actionPerformed(ActionEvent ev)
	{
		// Events from other sources are ignored. The chart is redrawn after the new ID reaches the
		// children, because setPersonID also sets the chart's maximum date.
		if (ev.getSource() == getPersonChooserCombo())
		{
			setPersonID(fPersonsComboModel.getSelectedObjectID());
			updateFreeChart();

		}
	}

	/**
	 * The tabbedPane with the overview, supply loss, insurances, direct damage,
	 * regress and graphic tabs
	 * @return dessen javax.swing.JTabbedPane
	 */
	private JTabbedPane getDamageTabbedPane()
	{
		// Built once. The tab order set here decides which page each navigateTo method selects.
		if (ivjDamageTabbedPane == null)
		{
			ivjDamageTabbedPane = new JTabbedPane();
			ivjDamageTabbedPane.setName("DamageTabbedPane");
			// Tab indices 0 to 5 are fixed here. navigateToUebersicht through navigateToGrafik
			// select by these numbers, so inserting a tab shifts all of them.
			ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("reporttab.uebersicht"),
										  null,
										  getTotalPage(),
										  null,
										  0);
			ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("Versorgungsausfall"),
										  null,
										  getDamagePage(),
										  null,
										  1);
			ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("Versicherungsleistungen"),
										  null,
										  getInsurancesPage(),
										  null,
										  2);
			ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("rep_gesamtschaden.direktschaden_bish"),
										  null,
										  getDirectDamagePage(),
										  null,
										  3);
			ivjDamageTabbedPane.insertTab(TitlesMessages.getString("regress"),
										  null,
										  getRegressPage(),
										  null,
										  4);
			ivjDamageTabbedPane.insertTab(ReportMessages.getString("income.graphic"),
										  null,
										  getTimeSeriesFreeChartGraphicPage(),
										  null,
										  5);
				
			// The listener updates the help ID and citation path only when the root frame is a
			// document window, so the panel also works inside another frame.
			ivjDamageTabbedPane.addChangeListener(	new ChangeListener()
													{
														public void stateChanged(ChangeEvent e)
														{
															JFrame rootFrame = getRootFrame();
															if (rootFrame instanceof DocumentWindow) {
																// update online help id when pane changed
																((DocumentWindow)rootFrame).updateHelpId();
																((DocumentWindow) rootFrame).updateCitationPath(ivjDamageTabbedPane
																		.getTitleAt(ivjDamageTabbedPane
																				.getSelectedIndex()));
															}
														}

													});
		}
		return ivjDamageTabbedPane;
	}



	/**
	 * Rebuilds both on-screen charts for the person selected in the combo. The plain chart shows
	 * the household damage timeline in red and the regress sum in blue as insurance benefits. The
	 * stacked chart receives the same damage timeline as a direct-damage series plus the insurance
	 * series taken from the regress sum.
	 */
	private void updateFreeChart()
	{
		PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagehouse");
		TimelineSum inval = (TimelineSum)fManager
				.findObject("regress");

		// Clearing first keeps series of a previously selected person from staying in the charts.
		chartHandler.clear();
		stackedChartHandler.clear();

		// The same alias pair, direct damage label and damage estimate label, is set on both
		// handlers here and in updateStackedFreeChart, so printed and shown charts use the same
		// labels.
		chartHandler.setAlias(ReportMessages.getString(DIREKTSCHADEN), LeonardoMessages.getString("schaetzung.schadenersatz"));
		stackedChartHandler.setAlias(ReportMessages.getString(DIREKTSCHADEN),
				LeonardoMessages.getString("schaetzung.schadenersatz"));

		chartHandler.addSerieToChart("damagehouse", fPersonsComboModel.getSelectedObjectID(), val,
					ReportMessages.getString(DIREKTSCHADEN), Color.red, false);
				
		// The final true flag differs from the damage series above; it is the only difference in
		// how the two series are added apart from name and colour.
		chartHandler.addSerieToChart("damagehouse", fPersonsComboModel.getSelectedObjectID(), inval,
				ReportMessages.getString("versicherungsleistungen"), Color.blue, true);
				
		stackedChartHandler.addDirectDamageSerieToChart("damagehouse",
				fPersonsComboModel.getSelectedObjectID(), val,
				ReportMessages.getString(DIREKTSCHADEN), Color.red, false);
		stackedChartHandler.addInsuranceSeriesToChart("damagehouse", fPersonsComboModel
				.getSelectedObjectID(), inval, null, null);

	}

	/**
	 * Overridden from parent class. Indicates whether it is ok to print the displayed data for a panel.
	 * Pre: The displayed panel is one of the printable TabbedPane's.
	 * Post: If the item can be printed, return true; otherwise false;
	 * @return boolean
	 */
	public boolean canPrint()
	{
		// A selected tab alone is not enough: every print body is built for fPersonID, so printing
		// needs a chosen person.
		if (fPersonID == null) return false; // if no person chosen, nothing to print
		JTabbedPane tp = getDamageTabbedPane();
		Component c = tp.getSelectedComponent();
		return c != null;
	}
	/**
	 * Returns the Panel for the "Versorgungsausfall" Card.
	 * This Panel is a BorderLayout with a "Center" String component containing
	 * two panels one above the other, for past and future damage.
	 * @return dessen javax.swing.JPanel
	 */
	private JPanel getDamagePage()
	{
		// Past supply loss sits above future supply loss in a vertical split pane.
		if (ivjDamagePage == null)
		{
			ivjDamagePage = new JPanel();
			ivjDamagePage.setName("DamagePage");
			ivjDamagePage.setLayout(new BorderLayout());
			
			damageSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,		
					getPastDetailPanel(), getFutureDetailPanel());
			// A small minimum size lets the divider move far in either direction; its initial
			// position is set in paint.
			Dimension minimumSize = new Dimension(100, 50);
			getPastDetailPanel().setMinimumSize(minimumSize);
			getFutureDetailPanel().setMinimumSize(minimumSize);
			damageSplitPane.setOneTouchExpandable(true);
			ivjDamagePage.add(damageSplitPane, "Center");
		}
		return ivjDamagePage;
	}
	
	/**
	 * Same past-above-future split as the supply loss page, here for direct damage.
	 */
	private JPanel getDirectDamagePage() {
		if (ivjDirectDamagePage == null) {
			ivjDirectDamagePage = new JPanel();
			ivjDirectDamagePage.setName("DirectDamagePage");
			ivjDirectDamagePage.setLayout(new BorderLayout());
			
			directDamageSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,		
					getPastDirectPanel(), getFutureDirectPanel());
			Dimension minimumSize = new Dimension(100, 50);
			getPastDirectPanel().setMinimumSize(minimumSize);
			getFutureDirectPanel().setMinimumSize(minimumSize);
			directDamageSplitPane.setOneTouchExpandable(true);
			ivjDirectDamagePage.add(directDamageSplitPane, "Center");
		}
		return ivjDirectDamagePage;
	}
	
	/**
	 * Returns the DetailPage Panel.
	 * This Panel is a FutureHouseholdDetailDeathPanel for future detail household
	 * @return dessen FutureDetailPanel
	 */
	private FutureHouseholdDetailDeathPanel getFutureDetailPage()
	{
		if( ivjFutureDetailPage == null )
		{
			ivjFutureDetailPage = new FutureHouseholdDetailDeathPanel();
			ivjFutureDetailPage.setName("FutureDetailPage");
		}
		return ivjFutureDetailPage;
	}
	
	/**
	 * Wraps the future detail panel in a titled border for the future period; the other period
	 * wrappers below follow the same pattern with their own border keys.
	 */
	private JPanel getFutureDetailPanel() {
		if (ivjFutureDetailPanel == null) {
			TitledBorder futureDetailBorder = BorderFactory
					.createTitledBorder(LeonardoMessages.getString(BORDER_FUTURE));
			ivjFutureDetailPanel = new JPanel();
			ivjFutureDetailPanel.setName("FutureDetailPanel");
			ivjFutureDetailPanel.setBorder(futureDetailBorder);
			ivjFutureDetailPanel.setLayout(new BorderLayout());
			ivjFutureDetailPanel.add(getFutureDetailPage(), "Center");
		}
		return ivjFutureDetailPanel;
	}
	
	/**
	 * Returns the DirectPage Panel.
	 * This Panel is a FutureHouseholdDirectDeathPanel for future direct damage
	 * @return dessen FutureDirectPanel
	 */
	private FutureHouseholdDirectDeathPanel getFutureDirectPage() {
		if (ivjFutureDirectPage == null) {
			ivjFutureDirectPage = new FutureHouseholdDirectDeathPanel();
			ivjFutureDirectPage.setName("FutureDirectPage");
		}
		return ivjFutureDirectPage;
	}
	
	private JPanel getFutureDirectPanel() {
		if (ivjFutureDirectPanel == null) {
			TitledBorder futureDirectBorder = BorderFactory
					.createTitledBorder(LeonardoMessages.getString(BORDER_FUTURE));
			ivjFutureDirectPanel = new JPanel();
			ivjFutureDirectPanel.setName("FutureDirectPanel");
			ivjFutureDirectPanel.setBorder(futureDirectBorder);
			ivjFutureDirectPanel.setLayout(new BorderLayout());
			ivjFutureDirectPanel.add(getFutureDirectPage(), "Center");
		}
		return ivjFutureDirectPanel;
	}
	
	/**
	 * Returns the FutureInsurancePage Panel.
	 * This Panel is a FutureHouseholdInsurancesDeathPanel for future insurances
	 * @return dessen FutureInsurancePanel
	 */
	private FutureHouseholdInsurancesDeathPanel getFutureInsurancePage() {
		if (ivjFutureInsurancePage == null) {
			ivjFutureInsurancePage = new FutureHouseholdInsurancesDeathPanel();
			ivjFutureInsurancePage.setName("FutureInsurancePage");
		}
		return ivjFutureInsurancePage;
	}
	
	private JPanel getFutureInsurancePanel() {
		if (ivjFutureInsurancePanel == null) {
			TitledBorder futureInsuranceBorder = BorderFactory
					.createTitledBorder(LeonardoMessages.getString(BORDER_FUTURE));
			ivjFutureInsurancePanel = new JPanel();
			ivjFutureInsurancePanel.setName("FutureInsurancePanel");
			ivjFutureInsurancePanel.setBorder(futureInsuranceBorder);
			ivjFutureInsurancePanel.setLayout(new BorderLayout());
			ivjFutureInsurancePanel.add(getFutureInsurancePage(), "Center");
		}
		return ivjFutureInsurancePanel;
	}
	
	/**
	 * The panel containing RegressPanel for period "Zukunft"
	 * @return dessen javax.swing.JPanel
	 */
	private JPanel getFutureRegressPage()
	{
		// Regress uses its own border keys for past and future damage instead of the shared past
		// and future keys.
		if (ivjFutureRegressPage == null)
		{
			TitledBorder futureRegressBorder = BorderFactory
					.createTitledBorder(LeonardoMessages.getString("border.regress.futuredamage"));
			ivjFutureRegressPage = new JPanel();
			ivjFutureRegressPage.setName("FutureRegressPage");
			ivjFutureRegressPage.setBorder(futureRegressBorder);
			ivjFutureRegressPage.setLayout(new BorderLayout());
			ivjFutureRegressPage.add(getFutureRegressPanel(), "Center");
		}
		return ivjFutureRegressPage;
	}
	/**
	 * Returns the RegressPage Panel.
	 * This Panel is a RegressPanel for future regress
	 * @return dessen RegressPanel
	 */
	private RegressPanel getFutureRegressPanel()
	{
		if (ivjFutureRegressPanel == null )
		{
			ivjFutureRegressPanel = new RegressPanel();
			ivjFutureRegressPanel.setName("FutureRegressPanel");
		}
		return ivjFutureRegressPanel;
	}
	
	
	/**
	 * The panel containing FreeChartHandler
	 * @return dessen javax.swing.JPanel
	 */
	private JPanel getTimeSeriesFreeChartGraphicPage() {
		// Builds the chart tab. It creates the plain chart handler, two radio buttons that switch
		// cards, and a CardLayout holding the stacked chart and the plain chart. The plain chart
		// is shown by default to match the preselected hide button.
		if (ivjTimeSeriesFreeChartGraphicPage == null) {
			ivjTimeSeriesFreeChartGraphicPage = new JPanel();
			ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
			ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());

			String title = TitlesMessages.getString(REPORTS_HOUSEHOLD_SUPPLY);
			
			// create and add charts
			this.chartHandler = new FreeChartHandler(title);
			
			// panel with radio buttons to show or hide details
			JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			// radio buttons
			showDetailsButton = new JRadioButton(ReportMessages
					.getString("showDetails"));
			showDetailsButton.addActionListener(e -> {
				CardLayout cardLayout = (CardLayout) cardsPanel.getLayout();
				cardLayout.show(cardsPanel, CHART_WITH_DETAILS);

			});
			JRadioButton hideDetailsButton = new JRadioButton(ReportMessages
					.getString("hideDetails"));
			hideDetailsButton.addActionListener(e -> {
				CardLayout cardLayout = (CardLayout) cardsPanel.getLayout();
				cardLayout.show(cardsPanel, CHART_WITHOUT_DETAILS);

			});
			radioPanel.add(hideDetailsButton);
			radioPanel.add(showDetailsButton);
			// The button group keeps exactly one of the two radio buttons selected, so
			// showDetailsButton alone tells which card is visible.
			ButtonGroup group = new ButtonGroup();
			group.add(showDetailsButton);
			group.add(hideDetailsButton);
			// hide details by default
			hideDetailsButton.setSelected(true);

			cardsPanel = new JPanel(new CardLayout());
			// This call creates stackedChartHandler, so the graphics page must be built before
			// anything uses the stacked handler.
			cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
			cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
			CardLayout cardLayout = (CardLayout) cardsPanel.getLayout();
			// Explicitly shows the plain chart card, because CardLayout would otherwise show the
			// first card added, which is the stacked chart.
			cardLayout.show(cardsPanel, CHART_WITHOUT_DETAILS);

			ivjTimeSeriesFreeChartGraphicPage.add(radioPanel, BorderLayout.NORTH);
			ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, BorderLayout.CENTER);
		}
		return ivjTimeSeriesFreeChartGraphicPage;
	}
	
	/**
	 * The panel containing StackedFreeChartHandler
	 * 
	 * @return dessen javax.swing.JPanel
	 */
	private JPanel getStackedChartGraphicPage() {
		if (ivjStackedGraphicPage == null) {
			ivjStackedGraphicPage = new JPanel();
			ivjStackedGraphicPage.setName("StackedGraphicPage");
			ivjStackedGraphicPage.setLayout(new BorderLayout());

			String title = TitlesMessages.getString(REPORTS_HOUSEHOLD_SUPPLY);

			// create and add charts

			this.stackedChartHandler = new StackedFreeChartHandler(title, true);
			ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(),
					BorderLayout.CENTER);
		}
		return ivjStackedGraphicPage;
	}
	
	private JPanel getIncomeHeaderPanel()
	{
		// Person label in column 0 anchored left, and combo in column 1; only the combo has a
		// weight and horizontal fill, so it takes all extra width.
		if (ivjIncomeHeaderPanel == null)
		{
			ivjIncomeHeaderPanel = new JPanel();
			ivjIncomeHeaderPanel.setName("IncomeHeaderPanel");
			ivjIncomeHeaderPanel.setLayout(new GridBagLayout());

			java.awt.GridBagConstraints constraintsPersonChooserLabel = new java.awt.GridBagConstraints();
			constraintsPersonChooserLabel.gridx = 0;
			constraintsPersonChooserLabel.gridy = 0;
			constraintsPersonChooserLabel.anchor = java.awt.GridBagConstraints.WEST;
			constraintsPersonChooserLabel.insets = new Insets(0, 20, 4, 4);
			ivjIncomeHeaderPanel.add(getPersonChooserLabel(), constraintsPersonChooserLabel);

			java.awt.GridBagConstraints constraintsPersonChooserCombo = new java.awt.GridBagConstraints();
			constraintsPersonChooserCombo.gridx = 1;
			constraintsPersonChooserCombo.gridy = 0;
			constraintsPersonChooserCombo.fill = java.awt.GridBagConstraints.HORIZONTAL;
			constraintsPersonChooserCombo.weightx = 1.0;
			constraintsPersonChooserCombo.insets = new Insets(0, 4, 4, 40);
			ivjIncomeHeaderPanel.add(getPersonChooserCombo(), constraintsPersonChooserCombo);
		}
		return ivjIncomeHeaderPanel;
	}
	/**
	 * Returns the Panel for the "Insurances" Card.
	 * This Panel is a BorderLayout with a "Center" String component containing
	 * two panels one above the other, for past and future insurances.
	 * @return dessen javax.swing.JPanel
	 */
	private JPanel getInsurancesPage()
	{
		if (ivjInsurancesPage == null) {
			ivjInsurancesPage = new JPanel();
			ivjInsurancesPage.setName("InsurancesPage");
			ivjInsurancesPage.setLayout(new BorderLayout());
			
			insurancesSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT,		
					getPastInsurancePanel(), getFutureInsurancePanel());
			Dimension minimumSize = new Dimension(100, 50);
			getPastInsurancePanel().setMinimumSize(minimumSize);
			getFutureInsurancePanel().setMinimumSize(minimumSize);
			insurancesSplitPane.setOneTouchExpandable(true);
			ivjInsurancesPage.add(insurancesSplitPane, "Center");
		}
		return ivjInsurancesPage;
	}

	private JPanel getMainPanel() {
		if( ivjMainPanel == null )
		{
			ivjMainPanel = new JPanel();
			ivjMainPanel.setName("MainPanel");
			ivjMainPanel.setLayout( new BorderLayout() );			
			ivjMainPanel.add(getDamageTabbedPane(), "Center");
			ivjMainPanel.add(getUpperPanel(), "North");
		}
		return ivjMainPanel;
	}
	/**
	 * Created once and shared, so the notice shown in the upper panel is the same one
	 * getGenericNotice returns and updateFromPrefs fills with the manager.
	 */
	private GenericNotice getNoticeReportDeathHousehold() {
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeReportDeathHousehold");
		}
		return genericNotice;
	}
	
	public GenericNotice getGenericNotice()
	{
		return getNoticeReportDeathHousehold();
	}
	
	
	/**
	 * Returns the DetailPage Panel.
	 * This Panel is a PastHouseholdDetailDeathPanel for past detail household
	 * @return dessen PastHouseholdDetailPanel
	 */
	private PastHouseholdDetailDeathPanel getPastDetailPage()
	{
		if (ivjPastDetailPage == null )
		{
			ivjPastDetailPage = new PastHouseholdDetailDeathPanel();
			ivjPastDetailPage.setName("PastDetailPage");
		}
		return ivjPastDetailPage;
	}

	/**
	 * The panel for the period "Vergangenheit"
	 * @return dessen javax.swing.JPanel
	 */
	private JPanel getPastDetailPanel()
	{
		if (ivjPastDetailPanel == null)
		{
			TitledBorder pastDetailBorder = BorderFactory
					.createTitledBorder(LeonardoMessages.getString(BORDER_PAST));
			ivjPastDetailPanel = new JPanel();
			ivjPastDetailPanel.setName("PastDetailPanel");
			ivjPastDetailPanel.setBorder(pastDetailBorder);
			ivjPastDetailPanel.setLayout(new BorderLayout());
			ivjPastDetailPanel.add(getPastDetailPage(), "Center");
		}
		return ivjPastDetailPanel;
	}
	
	private PastHouseholdDirectDeathPanel getPastDirectPage() {
		if (ivjPastDirectPage == null) {
			ivjPastDirectPage = new PastHouseholdDirectDeathPanel();
			ivjPastDirectPage.setName("PastDirectPage");
		}
		return ivjPastDirectPage;
	}

	private JPanel getPastDirectPanel() {
		if (ivjPastDirectPanel == null) {
			TitledBorder pastDirectBorder = BorderFactory
					.createTitledBorder(LeonardoMessages.getString(BORDER_PAST));
			ivjPastDirectPanel = new JPanel();
			ivjPastDirectPanel.setName("PastDirectPanel");
			ivjPastDirectPanel.setBorder(pastDirectBorder);
			ivjPastDirectPanel.setLayout(new BorderLayout());
			ivjPastDirectPanel.add(getPastDirectPage(), "Center");
		}
		return ivjPastDirectPanel;
	}
	
	/**
	 * Returns the PastInsurancePage Panel.
	 * This Panel is a PastHouseholdInsurancesDeathPanel for past insurances
	 * @return dessen PastInsurancePanel
	 */
	private PastHouseholdInsurancesDeathPanel getPastInsurancePage() {
		if (ivjPastInsurancePage == null) {
			ivjPastInsurancePage = new PastHouseholdInsurancesDeathPanel();
			ivjPastInsurancePage.setName("PastInsurancePage");
		}
		return ivjPastInsurancePage;
	}

	/**
	 * The panel containing PastHouseholdInsurancesDeathPanel
	 * @return dessen javax.swing.JPanel
	 */
	private JPanel getPastInsurancePanel() {
		if (ivjPastInsurancePanel == null) {
			TitledBorder pastInsuranceBorder = BorderFactory
					.createTitledBorder(LeonardoMessages.getString(BORDER_PAST));
			ivjPastInsurancePanel = new JPanel();
			ivjPastInsurancePanel.setName("PastInsurancePanel");
			ivjPastInsurancePanel.setBorder(pastInsuranceBorder);
			ivjPastInsurancePanel.setLayout(new BorderLayout());
			ivjPastInsurancePanel.add(getPastInsurancePage(), "Center");
		}
		return ivjPastInsurancePanel;
	}
	
	/**
	 * The panel containing RegressPanel for period "Vergangenheit"
	 * @return dessen javax.swing.JPanel
	 */
	private JPanel getPastRegressPage()
	{
		if (ivjPastRegressPage == null)
		{
			TitledBorder pastRegressBorder = BorderFactory
					.createTitledBorder(LeonardoMessages.getString("border.regress.pastdamage"));
			ivjPastRegressPage = new JPanel();
			ivjPastRegressPage.setName("PastRegressPage");
			ivjPastRegressPage.setBorder(pastRegressBorder);
			ivjPastRegressPage.setLayout(new BorderLayout());
			ivjPastRegressPage.add(getPastRegressPanel(), "Center");
		}
		return ivjPastRegressPage;
	}

	/**
	 * Returns the RegressPage Panel.
	 * This Panel is a RegressPanel for past regress
	 * @return dessen RegressPanel
	 */
	private RegressPanel getPastRegressPanel()
	{
		if (ivjPastRegressPanel == null )
		{
			ivjPastRegressPanel = new RegressPanel();
			ivjPastRegressPanel.setName("PastRegressPanel");
		}
		return ivjPastRegressPanel;
	}

	/**
	 * Returns the total panel.
	 * @return javax.swing.JPanel
	 */
	private JPanel getTotalPanel()
	{
		// The total panel is the same instance as getEntireTotalPanelDeath returns, so manager and
		// person set through that getter reach the displayed overview.
		if( ivjTotalPanel == null )
		{
			ivjTotalPanel = getEntireTotalPanelDeath();
		}
		return ivjTotalPanel;
	}
	
	private EntireTotalPanelDeath getEntireTotalPanelDeath() {
		if (this.entireTotalPanelDeath == null) {
			this.entireTotalPanelDeath = new EntireTotalPanelDeath();
		}
		return this.entireTotalPanelDeath;
	}
	
	/**
	 * getter for person chooser combo box
	 *
	 *
	 * @return javax.swing.JComboBox
	 *
	 */
	private JComboBox<Object> getPersonChooserCombo()
	{
		if( ivjPersonChooserCombo == null)
		{
			// Selection changes are wrapped so that the manager's timestamp and changed state are
			// snapshotted before the index changes and restored afterwards. Choosing a person,
			// including selections made through the model, therefore leaves that state as it was.
			ivjPersonChooserCombo	= new JComboBox<>() {
				public void setSelectedIndex(int anIndex) {
					TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(fManager);
					super.setSelectedIndex(anIndex);
					LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
				}
			};
			ivjPersonChooserCombo.setName("PersonChooserCombo");
		}
		return ivjPersonChooserCombo;
	}
	/**
	 * getter for person chooser
	 *
	 * @return javax.swing.JLabel
	 */
	private JLabel getPersonChooserLabel()
	{
		if( ivjPersonChooserLabel == null )
		{
			ivjPersonChooserLabel = new JLabel();
			ivjPersonChooserLabel.setName("PersonChooserLabel");
			ivjPersonChooserLabel.setText(ReportMessages
					.getString("auswahlversorgteperson"));
			ivjPersonChooserLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjPersonChooserLabel;
	}
    /**
     * The panel containing the regress pages
     * for periods "Vergangenheit" and "Zukunft"
	 * 
	 * @return dessen javax.swing.JPanel
     */
    private JPanel getRegPeriodsPane() {
        // Both regress periods are stacked in the NORTH region so they keep their preferred height
        // instead of being stretched. When they are taller than the view, the scroll pane in
        // getRegressPage scrolls.
        if (ivjRegPeriodsPane == null) {
            ivjRegPeriodsPane = new JPanel(new BorderLayout());
            
            // Add to center, upper north with gbc, and do nothing in the south panel
            JPanel northPanel = new JPanel(new GridBagLayout());
            
            GridBagConstraints constraints = new GridBagConstraints();
            constraints.gridx = 0;
            constraints.gridy = 0;
            constraints.fill = GridBagConstraints.HORIZONTAL;
            constraints.weightx = 1.0;
            constraints.insets = new Insets (4, 4, 4, 4);

            northPanel.add(getPastRegressPage(), constraints);
            // Reusing the constraints object is fine because GridBagLayout copies the constraints
            // on add; only the row changes for the future page.
            constraints.gridy = 1;
            northPanel.add(getFutureRegressPage(), constraints);
            ivjRegPeriodsPane.add(northPanel, BorderLayout.NORTH);
        }
        return ivjRegPeriodsPane;
    }
	/**
	 * The panel containing the scrollable regress pages
	 * for periods "Vergangenheit" and "Zukunft"
	 * @return dessen javax.swing.JPanel
	 */
	private JPanel getRegressPage()
	{
		if (ivjRegressPage == null)
		{
			ivjRegressPage = new JPanel();
			ivjRegressPage.setName("RegressPage");
			ivjRegressPage.setLayout(new BorderLayout());
            ivjRegressPage.add(new JScrollPane(getRegPeriodsPane()), "Center");
          }
		return ivjRegressPage;
	}

	/**
	 * Returns the Panel for the overview Card.
	 * This Panel is a BorderLayout with a "Center" String component containing
	 * the scrollable total panel.
	 * @return dessen javax.swing.JPanel
	 */
	private JPanel getTotalPage()
	{
		if (ivjTotalPage == null)
		{
			ivjTotalPage = new JPanel();
			ivjTotalPage.setName("TotalPage");
			ivjTotalPage.setLayout(new BorderLayout());
			ivjTotalPage.add(new JScrollPane(getTotalPanel()), "Center");
		}
		return ivjTotalPage;
	}
	
	private JPanel getUpperPanel() {
		if (ivjUpperPanel == null) {
			ivjUpperPanel = new JPanel();
			ivjUpperPanel.setName("UpperPanel");
			ivjUpperPanel.setLayout(new BorderLayout());

			// add person chooser
			ivjUpperPanel.add(getIncomeHeaderPanel(), "Center");
			ivjUpperPanel.add(getNoticeReportDeathHousehold(), "East");
			// empty border on the right side
			ivjUpperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		}
		return ivjUpperPanel;
	}	

	
	/**
	 * Builds the panel.
	 */
	private void initialize()
	{

		// The title panel sits above the main panel. The tabbed pane gets the general help ID,
		// which getHelpId also returns for non-chart tabs without method B.
		setName("ReportsHouseholdDamagePanel");
		
		setLayout(new BorderLayout());
		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
		mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(REPORTS_HOUSEHOLD_SUPPLY),
				5), BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);
		add(mainAndTitlePanel, "Center");
		
		CSH.setHelpIDString(getDamageTabbedPane(), "Tod_Ergebnisse_Rechnungstag_Allgemein");
	}


	
	
	/**
	 * prints the chart.
	 * 
	 * @param pageNumber
	 *            if NULL, the page number doesn't matter
	 */
	public void printChart(Integer pageNumber, boolean disableDialogs,
			boolean showDetails) {
		// The page number is shifted by one, so for example a pageNumber of 3 prints and is
		// recorded as page 4, while null gives page 1.
		int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
		ArrayList<Component> compsVec = new ArrayList<>();
		// The plain chart is printed when details are hidden and the stacked chart when they are
		// shown, matching the card on screen when printActivePage calls this.
		if (!showDetails) {
			compsVec.add(this.chartHandler.getChartPanel());
		}
		else {
			compsVec.add(this.stackedChartHandler.getChartPanel());
		}
		ReportPrinter printer = null;
		printer = createReportPrinterJob(null);
		printer.setCurrentPage(num);
		PrintReport report = new PrintReport(printer);
		try {
			// print header
			PrinterObjectContainer header = printHeader(report);
			// print footer
			PrinterObjectContainer footer = printFooter(report);

			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++)
				compsToPrint[i] = compsVec.get(i);

			PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer,
					getRootFrame());
			ph.setVerticalGap(0);
			// The print handler works with a fixed 1000 by 700 window size, the same values used
			// in treePrintChart.
			ph.setWindowWidth(1000);
			ph.setWindowHeight(700);
			// Printing without a dialog is used when a caller prints several pages in a row.
			if (disableDialogs)
				ph.setPrintWithoutPrintDialog(true);

			ph.print();
		} catch (ReportPrinterException ex) {
			LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, ex
					.getMessage(), null);
		} finally {
			// endJob runs even when building the header or footer throws, so the printer job is
			// always closed.
			printer.endJob();
		}
		// indicate that a page was printed
		IVPrintChooser.setLastPrintedPageNumber(num);

	}
	
	
	/**
	 * prints one page of this panel
	 */
	public void printActivePage()
	{
		// The chart and overview tabs use their own print paths and return before any Swing print
		// dialog is opened. The other tabs open the dialog first; if it is cancelled nothing is
		// printed, and the finally block skips endJob because no printer was created.
		ReportPrinter printer = null;
		try {
			JTabbedPane tp = getDamageTabbedPane();
			Component c = tp.getSelectedComponent();
			if (c == null)
				return;
			if (c == getTimeSeriesFreeChartGraphicPage()) {
				printChart(null, false, showDetailsButton.isSelected());
				return;
			}
			if (c == getTotalPage()) {
				getEntireTotalPanelDeath().printActivePage();
				return;
			}
			PrinterJob printerJob = PrinterJob.getPrinterJob();
			// we use the swing printjob here for the print dialog
			if (!printerJob.printDialog())
				printerJob = null;
			if (printerJob != null) {
				printer = createReportPrinterJob(printerJob);
				PrintReport report = new PrintReport(printer);
				try {
					// print header
					PrinterObjectContainer header = printHeader(report);
					// print footer
					PrinterObjectContainer footer = printFooter(report);
					PrinterObjectContainer body = null;
					// Each tab has a builder that joins its past and future parts, or a single
					// part under method B; tabs without a builder leave body null, so no content
					// is set.
					if (c == getDamagePage())
					{
						body = getVersorgungsausfallBody(report);
					} else if (c == getInsurancesPage()) {
						body = getVersicherungsleistungenBody(report);
					} else if (c == getDirectDamagePage()) {
						body = getDirektschadenBody(report);
					} else if (c == getRegressPage()) {
						body = getRegressBody(report);
					}
					// set header, body, footer
					if (body != null) {
						report.setContent(header, body, footer);
					}
					printer.print(report);
				} catch (ReportPrinterException | PrinterException e) {
					LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e
							.getMessage(), null);
				}
			}
		} finally {
			// we must call endJob on our ReportPrinter printer!
			if (printer != null)
				printer.endJob();
		}
	}

	/**
	 * Under method B the single regress section, index 4 with era 0, is printed. Otherwise past
	 * regress, index 8 with era 2, is built first, and the future part, index 9 with era 1, is
	 * written into that body. The returned container is the one from the second call.
	 */
	private PrinterObjectContainer getRegressBody(PrintReport report) {
		PrinterObjectContainer body;
		if (fManager.isActiveMethodB())
		{
			body = HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 0, fPersonID, 4);
		}
		else
		{
			body = HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 2, fPersonID, 8);
			body = HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 1, fPersonID, 9, body);
		}
		return body;
	}

	/**
	 * Without method B, past direct damage (index 6) is built first and the future part (index 7)
	 * is added to it as a child. If the past part is null, the result is null and the future part
	 * is not built.
	 */
	private PrinterObjectContainer getDirektschadenBody(PrintReport report) {
		PrinterObjectContainer body;
		if (fManager.isActiveMethodB())
		{
			body = HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 0, fPersonID, 3);
		}
		else
		{
			body = HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 2, fPersonID, 6);
			if (body != null) // and there is more
			{
				body.addObject(HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 1, fPersonID, 7));
			}
		}
		return body;
	}

	/**
	 * Same pattern for insurance benefits: past index 4 with future index 5 added to it, or index
	 * 2 alone under method B.
	 */
	private PrinterObjectContainer getVersicherungsleistungenBody(PrintReport report) {
		PrinterObjectContainer body;
		if (fManager.isActiveMethodB()) {
			body = HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 0, fPersonID, 2);
		} else {
			body = HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 2, fPersonID, 4);
			if (body != null) // and there is more
			{
				body
						.addObject(HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 1,
								fPersonID, 5));
			}
		}
		return body;
	}

	/**
	 * Same pattern for supply loss: past detail index 2 with future detail index 3 added to it, or
	 * index 1 alone under method B.
	 */
	private PrinterObjectContainer getVersorgungsausfallBody(PrintReport report) {
		PrinterObjectContainer body;
		if (fManager.isActiveMethodB())
		{
			body = HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 0, fPersonID, 1);
		}
		else
		{
			body = HouseholdReportDeathPanel.printBody(fManager, report, "damagehouse", 2, fPersonID, 2);
			if(body != null) // and there is more
			{
				body.addObject(printBody(fManager, report, "damagehouse", 1, fPersonID, 3));
			}
		}
		return body;
	}
	
	/**
	 * Nothing is queued when the print chooser has no owner frame; failures while building the
	 * chart print are shown as an error alert rather than passed on.
	 */
	private void addPrintableToReportPrinter(ReportPrinter reportPrinter,
			String returnMask, String personID) {
		JFrame frame = DEPrintChooser.getTheOwnerFrame();
		if (frame != null) {
			// treePrintChart:
			try {
				treePrintChart(frame, returnMask, reportPrinter, personID);
			} catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e
						.getMessage(), null);
			}

		}
	}
	
	/**
	 * Builds a separate stacked chart for the given person instead of reusing the on-screen one.
	 * It is titled with the person's name followed by the report title, sized like the on-screen
	 * stacked chart, and limited to the date derived from the damage timeline's last year for that
	 * person.
	 */
	private void treePrintChart(JFrame frame, String returnMask,
			ReportPrinter reportPrinter, String personID)
			throws ReportPrinterException {
		ArrayList<Component> compsVec = new ArrayList<>();

		NamedPerson lPerson = (NamedPerson) fManager.findObject(personID);
		String title = lPerson.getAttribute("bezeichnung") + " - "
				+ TitlesMessages.getString(REPORTS_HOUSEHOLD_SUPPLY);
		StackedFreeChartHandler handler = new StackedFreeChartHandler(title, true);
		handler.getChartPanel().setSize(
				stackedChartHandler.getChartPanel().getSize());
		Timeline lDamage = (Timeline) fManager.findObject("damagehouse");
		Calendar maxDateCalendar = lPerson.getDateForAge(lPerson
				.getAgeForYear(lDamage.getPersonalMaxYear(lDamage, personID)));
		if (maxDateCalendar != null) {
			handler.setChartMaxDate(maxDateCalendar.getTime());
		}
		updateStackedFreeChart(handler, personID);
		// we want to get the size of the panel, to do so we need to wrap it into
		// a rootpane:
		JFrame chartFrame = new JFrame();
		// The chart needs a real container to be laid out and sized, so it is shown in a frame
		// placed far off screen. The null layout keeps the size set above instead of letting a
		// layout manager resize the panel.
		chartFrame.setLocation(10000, 10000);
		// we need to disable this
		// otherwise it doesn't work as we want
		chartFrame.getContentPane().setLayout(null);
		chartFrame.getContentPane().add(handler.getChartPanel());
		chartFrame.setVisible(true);
		compsVec.add(handler.getChartPanel());

		ReportPrinter printer = null;
		printer = ObjectSpacePanel.createReportPrinterJob(null);
		PrintReport report = new PrintReport(printer);
		// print header
		PrinterObjectContainer header = printHeader(report);
		// print footer
		PrinterObjectContainer footer = printFooter(report);
		Component[] compsToPrint = new Component[compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++)
			compsToPrint[i] = compsVec.get(i);

		PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer,
				frame, printer, REPORTS_HOUSEHOLD_SUPPLY, returnMask);
		ph.setVerticalGap(0);
		ph.setWindowWidth(1000);
		ph.setWindowHeight(700);
		// remove this chart frame when the printing is done
		ph.addPrinterListener(() -> {
			chartFrame.getContentPane().removeAll();
			chartFrame.setVisible(false);
			chartFrame.dispose();
		});
		reportPrinter.addPrintHandler(ph);
	}
	/**
	 * Same stacked-chart content as updateFreeChart, but for a given handler and person ID instead
	 * of the on-screen handler and the combo selection.
	 */
	private void updateStackedFreeChart(StackedFreeChartHandler chartHandler,
			String personID) {
		PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagehouse");
		TimelineSum inval = (TimelineSum)fManager
				.findObject("regress");

		chartHandler.clear();

		chartHandler.setAlias(ReportMessages.getString(DIREKTSCHADEN), LeonardoMessages.getString("schaetzung.schadenersatz"));

		chartHandler.addDirectDamageSerieToChart("damagehouse",
				personID, val, ReportMessages
						.getString(DIREKTSCHADEN), Color.red, false);
		chartHandler.addInsuranceSeriesToChart("damagehouse", personID,
				inval, null, null);

	}

	/**
	 * updates person ID and calls {@link #setPersonID(String)} on child panels
	 * @param personID
	 */
	protected void setPersonID(String personID) {
		// Stores the ID for the print bodies and passes it to every child panel, including null
		// when no person is selected.
		fPersonID = personID;

		getEntireTotalPanelDeath().setPersonID(personID);
		getPastDetailPage().setPersonID(personID);
		getFutureDetailPage().setPersonID(personID);
		getPastInsurancePage().setPersonID(personID);
		getFutureInsurancePage().setPersonID(personID);
		getPastDirectPage().setPersonID(personID);
		getFutureDirectPage().setPersonID(personID);
		// Only a real person has a chart limit. The damage timeline's last year for this person is
		// turned into the person's age in that year and then into a date for that age. If no date
		// results, both charts keep their previous maximum date.
		if (personID != null) {
			NamedPerson lPerson = (NamedPerson) fManager.findObject(personID);
			Timeline lDamage = (Timeline) fManager.findObject("damagehouse");
			Calendar maxDateCalendar = lPerson.getDateForAge(lPerson
					.getAgeForYear(lDamage.getPersonalMaxYear(lDamage, personID)));
			if (maxDateCalendar != null) {
				chartHandler.setChartMaxDate(maxDateCalendar.getTime());
				stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
			}
		}
		getPastRegressPanel().setPersonID(personID);
		getFutureRegressPanel().setPersonID(personID);
	}
	public void paint(Graphics g) {
		super.paint(g);
		if (firstTime) {
			firstTime = false;

			// runs only once
			damageSplitPane.setDividerLocation(0.3);
			insurancesSplitPane.setDividerLocation(0.3);
			directDamageSplitPane.setDividerLocation(0.3);
		}		
	}
	
	/**
	 * Navigates to Tab.
	 *
	 */
    public void navigateToUebersicht()
    {
    	// Tab indices follow the insertion order in getDamageTabbedPane: 0 overview, 1 supply
    	// loss, 2 insurances, 3 direct damage, 4 regress, 5 chart.
    	getDamageTabbedPane().setSelectedIndex(0);
    }
        
    /**
     * Navigates to Tab.
     *
     */
    public void navigateToVersorgungsausfall()
    {
    	getDamageTabbedPane().setSelectedIndex(1);
    }
        
    /**
     * Navigates to Tab.
     *
     */
    public void navigateToVersicherungsleistungen()
    {
    	getDamageTabbedPane().setSelectedIndex(2);
    }
    
    /**
     * Navigates to Tab.
     *
     */
    public void navigateToDirektschaden()
    {
    	getDamageTabbedPane().setSelectedIndex(3);
    }
        
    /**
     * Navigates to Tab.
     *
     */
    public void navigateToRegress()
    {
    	getDamageTabbedPane().setSelectedIndex(4);
    }
    
    /**
     * Navigates to Tab.
     *
     */
    public void navigateToGrafik()
    {
    	getDamageTabbedPane().setSelectedIndex(5);
    }
    
}
