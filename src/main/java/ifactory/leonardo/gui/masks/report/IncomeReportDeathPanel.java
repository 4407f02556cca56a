/*
 * Shows a dependent person's income-damage results for a death case as a set of tabs: an overview,
 * Versorgungsausfall, Versicherungsleistungen and Direktschaden (each split into past and future),
 * regress, a chart page, and a Rentenschaden tab that appears only for some persons. The
 * constructor builds the whole component tree, and building it also creates both chart handlers.
 * updateFromPrefs must run next: it hands the manager to every subpanel and creates the person
 * combo model that aboutToBeShown, the chart refresh and actionPerformed all read. Choosing a
 * person runs setPersonID, which pushes the id to every subpanel, sets the chart end date and adds
 * or removes the Rentenschaden tab. Printing goes one of two ways: printActivePage prints the
 * visible tab, and the static printBody maps a page index to a subpanel's printer for multi-page
 * reports.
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
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.SwingConstants;
import javax.swing.border.TitledBorder;

public class IncomeReportDeathPanel extends ObjectSpacePanel {
	/**
	 * Keys for message bundles and alerts. The TOD_ constants are context-help ids for the
	 * Rechnungstag (non-method-B) variant and are used both in aboutToBeShown and getHelpId.
	 */
	private static final String PRINT_FAILED = "printfailed";
	private static final String BORDER_PAST = "border.past";
	private static final String REPORTS_MONEY_SUPPLY_INCOME = "reports.moneysupply.income";
	private static final String REPORTS_MONEY_SUPPLY = "reports.moneysupply";
	private static final String BORDER_FUTURE = "border.future";
	private static final String TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_VERAUSFALL = "Tod_Ergebnisse_Rechnungstag_Auserwerb_Verausfall";
	private static final String TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_REGRESS = "Tod_Ergebnisse_Rechnungstag_Auserwerb_Regress";
	private static final String TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_DIREKT = "Tod_Ergebnisse_Rechnungstag_Auserwerb_Direkt";
	private static final String TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_VERLEISTUNGEN = "Tod_Ergebnisse_Rechnungstag_Auserwerb_Verleistungen";
	private static final String SCHAETZUNG_SCHADENERSATZ = "schaetzung.schadenersatz";
	private static final String DIREKTSCHADEN = "direktschaden";

	/**
	 * Stays null until updateFromPrefs creates it. aboutToBeShown, updateFreeChart and
	 * actionPerformed all dereference it, so they depend on that call having happened.
	 */
	protected QueryPersonenModel fPersonsComboModel;

	/**
	 * Holds the id last passed to setPersonID. canPrint refuses to print while it is null.
	 */
	private String fCurrentPerson;

	/**
	 * Names the pane that the Rentenschaden tab is inserted into and removed from. initialize sets
	 * it to the damage tabbed pane, and manageRentenschadenPanel returns early while it is still
	 * null.
	 */
	private JTabbedPane fActiveTabber;
	/**
	 * True while the Rentenschaden tab sits in fActiveTabber. The tab is always inserted at
	 * tabCount-2 and removed at tabCount-3. With the six base tabs it lands at index 4: the count
	 * becomes 7, and 7-3 = 4 removes it again.
	 */
	private boolean fHasRentenschadenPanel;

	private JTabbedPane ivjDamageTabbedPane = null;
	private JPanel ivjIncomeHeaderPanel = null;
	private JPanel ivjDamagePage = null;
	private JPanel ivjDirectDamagePage = null;
	private JPanel ivjInsurancesPage = null;
	private JPanel ivjTotalPage = null;
	private JPanel ivjTotalPanel = null;
	private JComboBox<Object> ivjPersonChooserCombo = null;
	private JLabel ivjPersonChooserLabel = null;
	private PastIncomeDetailDeathPanel ivjPastDetailPage = null;
	private FutureIncomeDetailDeathPanel ivjFutureDetailPage = null;
	private JPanel ivjFutureDetailPanel = null;
	private JPanel ivjPastDetailPanel = null;
	private JPanel ivjFutureInsurancePanel = null;
	private JPanel ivjPastInsurancePanel = null;
	private FutureIncomeInsurancesDeathPanel ivjFutureInsurancePage = null;
	private PastIncomeInsurancesDeathPanel ivjPastInsurancePage = null;
	private JPanel ivjFutureDirectPanel = null;
	private JPanel ivjPastDirectPanel = null;
	private FutureIncomeDirectDeathPanel ivjFutureDirectPage = null;
	private PastIncomeDirectDeathPanel ivjPastDirectPage = null;
	private JPanel ivjUpperPanel = null;
	private JPanel ivjMainPanel = null;
	private JPanel ivjRegressPage = null;
	private JPanel ivjFutureRegressPage = null;
	private RegressPanel ivjFutureRegressPanel = null;
	private JPanel ivjPastRegressPage = null;
	private RegressPanel ivjPastRegressPanel = null;
	private RentenschadenPanel ivjRentenschadenPanel = null;
	private JPanel ivjTimeSeriesFreeChartGraphicPage;
	/**
	 * Created by getTimeSeriesFreeChartGraphicPage, which the constructor reaches through
	 * getDamageTabbedPane. This is why setPersonID and updateFreeChart can use it without a null
	 * check.
	 */
	private transient FreeChartHandler chartHandler;
	/**
	 * Created by getStackedChartGraphicPage while the chart page is being built. It is the chart
	 * shown, and printed, when showDetailsButton is selected.
	 */
	private transient StackedFreeChartHandler stackedChartHandler;

	/**
	 * Uses a CardLayout with two cards, keyed by CHART_WITH_DETAILS (stacked chart) and
	 * CHART_WITHOUT_DETAILS (plain chart).
	 */
	private JPanel cardsPanel;
	private JRadioButton showDetailsButton;
	private static final String CHART_WITH_DETAILS = "chartWithDetalis";
	private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";
	private JPanel ivjStackedGraphicPage;

	/**
	 * Each split pane below gets its first-paint flag. The divider is set to a proportion only
	 * after the first paint, because a proportional location needs a laid-out size. The flag
	 * limits this to once, so later repaints keep whatever position the user dragged to.
	 */
	private JPanel ivjRegPeriodsPane;
	private JSplitPane damageSplitPane;
	private JSplitPane insurancesSplitPane;
	private JSplitPane directDamageSplitPane;
	private boolean damageSplitPaneFirstTime = true;
	private boolean insurancesSplitPaneFirstTime = true;
	private boolean directDamageSplitPaneFirstTime = true;
	private EntireTotalPanelDeath entireTotalPanelDeath;

	/**
	 * Builds the complete UI. No model is attached until updateFromPrefs runs.
	 */
	public IncomeReportDeathPanel() {
		initialize();
	}

	/**
	 * Maps a report page index to the printer of one subpanel. Method B has pages 0 to 6, the
	 * other method has pages 0 to 11. The last index of each starts chart printing through
	 * handlePrintable and returns null, and any index outside the switch also returns null.
	 */
	public static PrinterObjectContainer printBody(ObjectSpaceManager model, PrinterObjectParent parent, String congruence,
			int era, String personID, int index) throws ReportPrinterException {
		if (model.isActiveMethodB()) {

			// Method B prints the overview, then the future-only Versorgungsausfall,
			// Versicherungsleistungen and Direktschaden pages, all with era 0. For example, index
			// 3 prints the future direct-damage body.
			switch (index) {
			case 0:
				return getBodyIndex0MethodB(model, parent, personID);
			case 1:
				return FutureIncomeDetailDeathPanel.printBody(model, parent, "damageincome", 0, personID);
			case 2:
				return FutureIncomeInsurancesDeathPanel.printBody(model, parent, "damageincome", 0, personID);
			case 3:
				return FutureIncomeDirectDeathPanel.printBody(model, parent, "damageincome", 0, personID);
			case 4:
				return getBodyIndex4MethodB(model, parent, personID);
			case 5:
				return RegressPanel.printBody(model, parent, "damageincome", 0, personID);
			case 6:
				handlePrintable(parent, personID);
				break;
			}
		} else {
			// Without method B, each topic prints as a past page (era 2) followed by a future page
			// (era 1). For example, index 4 prints past insurances and index 5 prints future
			// insurances.
			switch (index) {
			case 0:
				return PastIncomeTotalDeathPanel.printBody(model, parent, "damageincome", 2, personID);
			case 1:
				return getBodyIndex1(model, parent, personID);
			case 2:
				return PastIncomeDetailDeathPanel.printBody(model, parent, "damageincome", 2, personID);
			case 3:
				return FutureIncomeDetailDeathPanel.printBody(model, parent, "damageincome", 1, personID);
			case 4:
				return PastIncomeInsurancesDeathPanel.printBody(model, parent, "damageincome", 2, personID);
			case 5:
				return FutureIncomeInsurancesDeathPanel.printBody(model, parent, "damageincome", 1, personID);
			case 6:
				return PastIncomeDirectDeathPanel.printBody(model, parent, "damageincome", 2, personID);
			case 7:
				return FutureIncomeDirectDeathPanel.printBody(model, parent, "damageincome", 1, personID);
			case 8:
				return getBodyIndex8(model, parent, personID);
			case 9:
				return getBodyIndex9(model, parent, personID);
			case 10:
				return RegressPanel.printBody(model, parent, "damageincome", 1, personID);
			case 11:
				handlePrintable(parent, personID);
				break;
			}
		}

		return null;
	}

	/**
	 * When rentenmethode is 1, index 8 holds Rentenschaden, so index 9 prints past regress (era
	 * 2). Otherwise index 8 has already printed past regress and index 9 prints future regress
	 * (era 1).
	 */
	private static PrinterObjectContainer getBodyIndex9(ObjectSpaceManager model, PrinterObjectParent parent, String personID) {

		if (model.findInteger("rentenmethode") == 1) {
			return RegressPanel.printBody(model, parent, "damageincome", 2, personID);
		}

		return RegressPanel.printBody(model, parent, "damageincome", 1, personID);

	}

	/**
	 * Page 8 is Rentenschaden (era 0) only when rentenmethode is 1. Otherwise it is past regress
	 * (era 2).
	 */
	private static PrinterObjectContainer getBodyIndex8(ObjectSpaceManager model, PrinterObjectParent parent, String personID)
			throws ReportPrinterException {
		if (model.findInteger("rentenmethode") == 1) {
			return RentenschadenPanel.printBody(model, parent, "damageincome", 0, personID);
		}
		return RegressPanel.printBody(model, parent, "damageincome", 2, personID);
	}

	/**
	 * Picks the overview body printer by rentenmethode. The value 1 selects BodyPrinterRS.
	 */
	private static PrinterObjectContainer getBodyIndex1(ObjectSpaceManager model, PrinterObjectParent parent, String personID) {
		if (model.findInteger("rentenmethode") == 1) {
			return BodyPrinterRS.printBody(model, parent, "damageincome", personID);
		}

		return BodyPrinter.printBody(model, parent, "damageincome", personID);
	}

	/**
	 * In method B, page 4 is Rentenschaden when rentenmethode is 1 and regress otherwise, both
	 * with era 0.
	 */
	private static PrinterObjectContainer getBodyIndex4MethodB(ObjectSpaceManager model, PrinterObjectParent parent, String personID)
			throws ReportPrinterException {
		if (model.findInteger("rentenmethode") == 1) {
			return RentenschadenPanel.printBody(model, parent, "damageincome", 0, personID);
		}

		return RegressPanel.printBody(model, parent, "damageincome", 0, personID);
	}

	/**
	 * Picks the method-B overview printer by rentenmethode. The value 1 selects the BRS variant.
	 */
	private static PrinterObjectContainer getBodyIndex0MethodB(ObjectSpaceManager model, PrinterObjectParent parent, String personID) {
		if (model.findInteger("rentenmethode") == 1) {
			return FutureIncomeTotalDeathPanelBRS.printBody(model, parent, "damageincome", 0, personID);
		}

		return FutureIncomeTotalDeathPanelB.printBody(model, parent, "damageincome", 0, personID);
	}

	/**
	 * Acts only when two PrinterObject levels above parent lead to a ReportPrinter. It then
	 * switches the owner DocumentWindow to this report's mask so that the live panel instance can
	 * queue the chart. The previous mask path is passed on so that printing can return to it.
	 */
	private static void handlePrintable(PrinterObjectParent parent, String personID) {
		if (parent instanceof PrinterObject) {
			PrinterObject printerObject = (PrinterObject) parent;
			PrinterObjectParent grandParent = printerObject.getParent();
			if (grandParent instanceof PrinterObject) {
				PrinterObjectParent parentPrinterObject = ((PrinterObject) grandParent).getParent();
				if (parentPrinterObject instanceof ReportPrinter) {
					ReportPrinter rp = (ReportPrinter) parentPrinterObject;
					JFrame frame = DEPrintChooser.getTheOwnerFrame();
					// Needs the print chooser's owner frame to be a DocumentWindow, because the
					// cast is not checked.
					DocumentWindow documentWindow = (DocumentWindow) frame;
					String returnMask = documentWindow.getCurrentMask().getPath();
					documentWindow.setCurrentMask(REPORTS_MONEY_SUPPLY_INCOME);
					IncomeReportDeathPanel incomeReportDeathPanel = (IncomeReportDeathPanel) documentWindow.getCurrentPanel();
					incomeReportDeathPanel.addPrintableToReportPrinter(rp, returnMask, personID);
				}
			}
		}
	}

	/**
	 * Undoes the prepareDummies call that aboutToBeShown made on the regress sum, so each show and
	 * hide leaves the sum as it was.
	 */
	public void aboutToBeHidden() {
		TimelineSum regress = (TimelineSum) fManager.findObject("regress");
		TimelineUtil.deleteDummies(regress);
	}

	public void aboutToBeShown() {
		super.aboutToBeShown();
		fPersonsComboModel.doQuery();
		// Places the shared tabbed pane at the main panel's centre again, the same slot
		// getMainPanel gives it.
		getMainPanel().add(getDamageTabbedPane(), BorderLayout.CENTER);

		// Remembers the selected tab, then takes out and re-inserts the Rentenschaden tab at
		// tabCount-2 when present. This keeps it just before the regress and graphic tabs, and the
		// remembered tab is then selected again. fHasRentenschadenPanel is left unchanged.
		Component comp = fActiveTabber.getSelectedComponent();
		if (fHasRentenschadenPanel)
			fActiveTabber.removeTabAt(fActiveTabber.getTabCount() - 3);

		fActiveTabber = getDamageTabbedPane();

		if (fHasRentenschadenPanel)
			fActiveTabber.insertTab(ReportMessages.getString("income.rente"), null, getRentenschadenPanel(), null,
					fActiveTabber.getTabCount() - 2);

		fActiveTabber.setSelectedComponent(comp);

		// the tab might not be visible, so let them know too...
		getEntireTotalPanelDeath().aboutToBeShown();

		// Each past and future subpanel is notified directly, because only the selected tab is
		// visible.
		getPastDetailPage().aboutToBeShown();
		getFutureDetailPage().aboutToBeShown();
		getPastInsurancePage().aboutToBeShown();
		getFutureInsurancePage().aboutToBeShown();
		getPastDirectPage().aboutToBeShown();
		getFutureDirectPage().aboutToBeShown();

		// Regress dummies must be in place before updateFreeChart reads the regress sum.
		// aboutToBeHidden removes them again.
		TimelineSum regress = (TimelineSum) fManager.findObject("regress");
		TimelineUtil.prepareDummies(regress);

		// Rebuilds both charts for the combo's person. setPersonID runs afterwards and sets the
		// chart end date.
		updateFreeChart();

		setPersonID(fPersonsComboModel.getSelectedObjectID());

		// Method B uses the Todestag help ids and sets no ids on the past pages or regress panels.
		// The other method gives the past and future halves of each topic the same Rechnungstag
		// id.
		if (fManager.isActiveMethodB()) {

			CSH.setHelpIDString(getTotalPage(), "Tod_Ergebnisse_Todestag_Auserwerb_Uebersicht");
			CSH.setHelpIDString(getFutureDetailPage(), "Tod_Ergebnisse_Todestag_Auserwerb_Verausfall");
			CSH.setHelpIDString(getFutureInsurancePage(), "Tod_Ergebnisse_Todestag_Auserwerb_Verleistungen");
			CSH.setHelpIDString(getFutureDirectPage(), "Tod_Ergebnisse_Todestag_Auserwerb_Direkt");
			CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), "Tod_Ergebnisse_Todestag_Auserwerb_Grafik");

		} else {
			CSH.setHelpIDString(getTotalPage(), "Tod_Ergebnisse_Rechnungstag_Auserwerb_Uebersicht");
			CSH.setHelpIDString(getPastDetailPage(), TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_VERAUSFALL);
			CSH.setHelpIDString(getFutureDetailPage(), TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_VERAUSFALL);
			CSH.setHelpIDString(getPastInsurancePage(), TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_VERLEISTUNGEN);
			CSH.setHelpIDString(getFutureInsurancePage(), TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_VERLEISTUNGEN);
			CSH.setHelpIDString(getPastDirectPage(), TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_DIREKT);
			CSH.setHelpIDString(getFutureDirectPage(), TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_DIREKT);
			CSH.setHelpIDString(getPastRegressPanel(), TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_REGRESS);
			CSH.setHelpIDString(getFutureRegressPanel(), TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_REGRESS);

		}

		// The window's help id and citation path follow the title of the tab that is now selected.
		if (getRootFrame() instanceof DocumentWindow) {
			DocumentWindow dw = (DocumentWindow) getRootFrame();
			dw.updateHelpId();
			dw.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
		}

		FontUtils.updateComponentTreeUI(getMainPanel());
	}

	/** used for context-sensitive help */
	public String getHelpId() {
		// Matches the selected tab component by identity and splits each match by method. The
		// regress page always gets the Rechnungstag id, and any other tab, such as the chart page,
		// falls back to a fixed id.
		Component comp = getDamageTabbedPane().getSelectedComponent();
		String helpId;
		if (comp == getTotalPage()){
			if (fManager.isActiveMethodB()) {
				helpId = "Tod_Ergebnisse_Todestag_Auserwerb_Uebersicht";
			} else {
				helpId = "Tod_Ergebnisse_Rechnungstag_Auserwerb_Uebersicht";
			}
		}
		else if (comp == getDamagePage()) {
			if (fManager.isActiveMethodB()) {
				helpId = "Tod_Ergebnisse_Todestag_Auserwerb_Verausfall";
			} else {
				helpId = TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_VERAUSFALL;				
			}
		}
		else if (comp == getInsurancesPage()) {
			if (fManager.isActiveMethodB()) {
				helpId = "Tod_Ergebnisse_Todestag_Auserwerb_Verleistungen";
			} else {
				helpId = TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_VERLEISTUNGEN;				
			}
		}
		else if (comp == getDirectDamagePage()) {
			if (fManager.isActiveMethodB()) {
				helpId = "Tod_Ergebnisse_Todestag_Auserwerb_Direkt";
			} else {
				helpId = TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_DIREKT;				
			}
		}
		else if (comp == getRegressPage())
			helpId = TOD_ERGEBNISSE_RECHNUNGSTAG_AUSERWERB_REGRESS;
		else if (comp == getRentenschadenPanel())
			helpId = "Tod_Ergebnisse_Todestag_Auserwerb_Rentenschaden";
		else
			helpId = "Update06_12";

		return helpId;
	}

	/**
	 * Clears both charts and fills them again for the combo's selected person. On the plain chart,
	 * damageincome is drawn in red and regress in blue. On the stacked chart, damageincome is the
	 * direct-damage series and regress supplies the insurance series.
	 */
	private void updateFreeChart() {
		PeriodalTimeline damageIncome = (PeriodalTimeline) fManager.findObject("damageincome");
		TimelineSum regress = (TimelineSum) fManager.findObject("regress");
		chartHandler.clear();
		stackedChartHandler.clear();
		chartHandler.setAlias(ReportMessages.getString(DIREKTSCHADEN), LeonardoMessages.getString(SCHAETZUNG_SCHADENERSATZ));

		stackedChartHandler.setAlias(ReportMessages.getString(DIREKTSCHADEN), LeonardoMessages.getString(SCHAETZUNG_SCHADENERSATZ));

		chartHandler.addSerieToChart("damageincome", fPersonsComboModel.getSelectedObjectID(), damageIncome,
				ReportMessages.getString(DIREKTSCHADEN), Color.red, false);
		chartHandler.addSerieToChart("damageincome", fPersonsComboModel.getSelectedObjectID(), regress,
				ReportMessages.getString("versicherungsleistungen"), Color.blue, true);

		stackedChartHandler.addDirectDamageSerieToChart("damageincome", fPersonsComboModel.getSelectedObjectID(), damageIncome,
				ReportMessages.getString(DIREKTSCHADEN), Color.red, false);
		stackedChartHandler.addInsuranceSeriesToChart("damageincome", fPersonsComboModel.getSelectedObjectID(), regress, null, null);
	}

	/**
	 * Repeats the stacked part of updateFreeChart, but for a given handler and person.
	 * treePrintChart uses it to fill its own print chart without touching the chart on screen. The
	 * parameter hides the field of the same name.
	 */
	private void updateStackedFreeChart(final StackedFreeChartHandler chartHandler, final String personID) {
		PeriodalTimeline damageIncome = (PeriodalTimeline) fManager.findObject("damageincome");
		TimelineSum regress = (TimelineSum) fManager.findObject("regress");
		chartHandler.clear();
		chartHandler.setAlias(ReportMessages.getString(DIREKTSCHADEN), LeonardoMessages.getString(SCHAETZUNG_SCHADENERSATZ));

		chartHandler.addDirectDamageSerieToChart("damageincome", personID, damageIncome, ReportMessages.getString(DIREKTSCHADEN),
				Color.red, false);
		chartHandler.addInsuranceSeriesToChart("damageincome", personID, regress, null, null);
	}

	/**
	 * Reacts only to the person combo. The subpanels get the new id first, then both charts are
	 * rebuilt for it.
	 */
	public void actionPerformed(ActionEvent ev) {
		if (ev.getSource() == getPersonChooserCombo()) {
			setPersonID(fPersonsComboModel.getSelectedObjectID());
			updateFreeChart();
		}
	}

	/**
	 * Printing needs both a chosen person and a selected tab.
	 */
	public boolean canPrint() {
		if (fCurrentPerson == null) {
			return false;
		}
		JTabbedPane tp = getDamageTabbedPane();
		Component c = tp.getSelectedComponent();
		return c != null;
	}
	/**
	 * Stacks past Versorgungsausfall above future. The 100x50 minimum sizes limit how far the
	 * divider can be dragged. A resize weight of 0.5 shares extra height equally between the two
	 * halves.
	 */
	private JPanel getDamagePage() {
		if (ivjDamagePage == null) {
			ivjDamagePage = new JPanel();
			ivjDamagePage.setName("DamagePage");
			ivjDamagePage.setLayout(new BorderLayout());

			// create split pane
			damageSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPastDetailPanel(), getFutureDetailPanel()) {
				public void paint(Graphics g) {
					super.paint(g);
					if (damageSplitPaneFirstTime) {
						damageSplitPaneFirstTime = false;
						// A proportion of 0.33 puts the divider a third of the way down. For
						// example, on a 600-pixel-high pane it sits at about 198 pixels.
						damageSplitPane.setDividerLocation(0.33);
					}
				}
			};
			Dimension minimumSize = new Dimension(100, 50);
			getPastDetailPanel().setMinimumSize(minimumSize);
			getFutureDetailPanel().setMinimumSize(minimumSize);
			damageSplitPane.setOneTouchExpandable(true);
			damageSplitPane.setResizeWeight(0.5);
			ivjDamagePage.add(damageSplitPane, BorderLayout.CENTER);

		}
		return ivjDamagePage;
	}
	/**
	 * Creates the six fixed tabs at indexes 0 to 5. The navigate methods and the tab-count
	 * arithmetic in the Rentenschaden handling depend on this order. Building the graphic page
	 * here also creates both chart handlers.
	 */
	private JTabbedPane getDamageTabbedPane() {
		if (ivjDamageTabbedPane == null) {
			ivjDamageTabbedPane = new JTabbedPane();
			ivjDamageTabbedPane.setName("DamageTabbedPane");
			ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("reporttab.uebersicht"), null, getTotalPage(), null, 0);
			ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("Versorgungsausfall"), null, getDamagePage(), null, 1);
			ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("Versicherungsleistungen"), null, getInsurancesPage(), null, 2);
			ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("Direktschaden"), null, getDirectDamagePage(), null, 3);
		
			ivjDamageTabbedPane.insertTab(TitlesMessages.getString("regress"), null, getRegressPage(), null, 4);
			ivjDamageTabbedPane.insertTab(ReportMessages.getString("income.graphic"), null, getTimeSeriesFreeChartGraphicPage(), null, 5);

			// Keeps the window's help id and citation path in step with every tab change.
			ivjDamageTabbedPane.addChangeListener(e -> {
									final JFrame rootFrame = getRootFrame();
				if (rootFrame instanceof DocumentWindow) {
					DocumentWindow dw = (DocumentWindow) rootFrame;
					dw.updateHelpId();
					dw.updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane.getSelectedIndex()));
				}
			});
		}
		return ivjDamageTabbedPane;
	}
	/**
	 * Has the same layout as getDamagePage, but for direct damage: past above future, with the
	 * divider placed at a third on first paint.
	 */
	private JPanel getDirectDamagePage() {
		if (ivjDirectDamagePage == null) {
			ivjDirectDamagePage = new JPanel();
			ivjDirectDamagePage.setName("DirectDamagePage");
			ivjDirectDamagePage.setLayout(new BorderLayout());

			final Dimension minimumSize = new Dimension(100, 50);

			directDamageSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPastDirectPanel(), getFutureDirectPanel()) {
				public void paint(Graphics g) {
					super.paint(g);
					if (directDamageSplitPaneFirstTime) {
						directDamageSplitPaneFirstTime = false;
						directDamageSplitPane.setDividerLocation(0.33);
					}
				}
			};
			getPastDirectPanel().setMinimumSize(minimumSize);
			getFutureDirectPanel().setMinimumSize(minimumSize);
			
			directDamageSplitPane.setOneTouchExpandable(true);
			directDamageSplitPane.setResizeWeight(0.5);

			ivjDirectDamagePage.add(directDamageSplitPane, BorderLayout.CENTER);
		}
		return ivjDirectDamagePage;
	}
	/**
	 * Created lazily and only once. The same instance is wrapped by getFutureDetailPanel and
	 * receives the manager, the person id and the shown events. The other Past/Future page getters
	 * follow the same pattern.
	 */
	private FutureIncomeDetailDeathPanel getFutureDetailPage() {
		if (ivjFutureDetailPage == null) {
			ivjFutureDetailPage = new FutureIncomeDetailDeathPanel();
			ivjFutureDetailPage.setName("FutureDetailPage");
		}
		return ivjFutureDetailPage;
	}
	/**
	 * Wraps the future detail page in a titled border so it can serve as the lower half of the
	 * damage split pane.
	 */
	private JPanel getFutureDetailPanel() {
		if (ivjFutureDetailPanel == null) {
			TitledBorder futureDetailBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString(BORDER_FUTURE));
			ivjFutureDetailPanel = new JPanel();
			ivjFutureDetailPanel.setName("FutureDetailPanel");
			ivjFutureDetailPanel.setBorder(futureDetailBorder);
			ivjFutureDetailPanel.setLayout(new BorderLayout());
			ivjFutureDetailPanel.add(getFutureDetailPage(), BorderLayout.CENTER);
		}
		return ivjFutureDetailPanel;
	}
	private FutureIncomeDirectDeathPanel getFutureDirectPage() {
		if (ivjFutureDirectPage == null) {
			ivjFutureDirectPage = new FutureIncomeDirectDeathPanel();
			ivjFutureDirectPage.setName("FutureDirectPage");
		}
		return ivjFutureDirectPage;
	}
	private JPanel getFutureDirectPanel() {
		if (ivjFutureDirectPanel == null) {
			TitledBorder futureDirectBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString(BORDER_FUTURE));
			ivjFutureDirectPanel = new JPanel();
			ivjFutureDirectPanel.setName("FutureDirectPanel");
			ivjFutureDirectPanel.setBorder(futureDirectBorder);
			ivjFutureDirectPanel.setLayout(new BorderLayout());
			ivjFutureDirectPanel.add(getFutureDirectPage(), BorderLayout.CENTER);
		}
		return ivjFutureDirectPanel;
	}
	private FutureIncomeInsurancesDeathPanel getFutureInsurancePage() {
		if (ivjFutureInsurancePage == null) {
			ivjFutureInsurancePage = new FutureIncomeInsurancesDeathPanel();
			ivjFutureInsurancePage.setName("FutureInsurancePage");
		}
		return ivjFutureInsurancePage;
	}
	private JPanel getFutureInsurancePanel() {
		if (ivjFutureInsurancePanel == null) {
			TitledBorder futureInsuranceBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString(BORDER_FUTURE));
			ivjFutureInsurancePanel = new JPanel();
			ivjFutureInsurancePanel.setName("FutureInsurancePanel");
			ivjFutureInsurancePanel.setBorder(futureInsuranceBorder);
			ivjFutureInsurancePanel.setLayout(new BorderLayout());
			ivjFutureInsurancePanel.add(getFutureInsurancePage(), BorderLayout.CENTER);
		}
		return ivjFutureInsurancePanel;
	}
	/**
	 * Wraps the future regress panel, which updateFromPrefs sets to era 1, in a titled border.
	 */
	private JPanel getFutureRegressPage() {
		if (ivjFutureRegressPage == null) {
			TitledBorder futureRegressBorder = BorderFactory
					.createTitledBorder(LeonardoMessages.getString("border.regress.futuredamage"));
			ivjFutureRegressPage = new JPanel();
			ivjFutureRegressPage.setName("FutureRegressPage");
			ivjFutureRegressPage.setBorder(futureRegressBorder);
			ivjFutureRegressPage.setLayout(new BorderLayout());
			ivjFutureRegressPage.add(getFutureRegressPanel(), BorderLayout.CENTER);
		}
		return ivjFutureRegressPage;
	}
	private RegressPanel getFutureRegressPanel() {
		if (ivjFutureRegressPanel == null) {
			ivjFutureRegressPanel = new RegressPanel();
			ivjFutureRegressPanel.setName("FutureRegressPanel");
		}
		return ivjFutureRegressPanel;
	}
	/**
	 * Builds the chart tab. A radio pair switches a CardLayout between the stacked chart (details)
	 * and the plain chart.
	 */
	private JPanel getTimeSeriesFreeChartGraphicPage() {
		if (ivjTimeSeriesFreeChartGraphicPage == null) {
			ivjTimeSeriesFreeChartGraphicPage = new JPanel();
			ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
			ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());

			String sTitle = TitlesMessages.getString(REPORTS_MONEY_SUPPLY) + " - "
					+ TitlesMessages.getString(REPORTS_MONEY_SUPPLY_INCOME);
			chartHandler = new FreeChartHandler(sTitle);

			JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			showDetailsButton = new JRadioButton(ReportMessages.getString("showDetails"));
			// The listener reads cardsPanel only when clicked. That field is assigned further
			// down, before the page can be shown.
			showDetailsButton.addActionListener(e -> {
										CardLayout cardLayout = (CardLayout) cardsPanel.getLayout();
				cardLayout.show(cardsPanel, CHART_WITH_DETAILS);
			});

			JRadioButton hideDetailsButton = new JRadioButton(ReportMessages.getString("hideDetails"));
			hideDetailsButton.addActionListener(e -> {
										CardLayout cardLayout = (CardLayout) cardsPanel.getLayout();
				cardLayout.show(cardsPanel, CHART_WITHOUT_DETAILS);
			});

			radioPanel.add(hideDetailsButton);
			radioPanel.add(showDetailsButton);

			ButtonGroup group = new ButtonGroup();
			group.add(showDetailsButton);
			group.add(hideDetailsButton);

			// Hiding details is the default, and the card shown below matches it. printActivePage
			// reads showDetailsButton to decide which chart to print.
			hideDetailsButton.setSelected(true);

			cardsPanel = new JPanel(new CardLayout());
			cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);

			cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);

			CardLayout cl = (CardLayout) cardsPanel.getLayout();
			cl.show(cardsPanel, CHART_WITHOUT_DETAILS);

			ivjTimeSeriesFreeChartGraphicPage.add(radioPanel, BorderLayout.NORTH);
			ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, BorderLayout.CENTER);
			
		}
		return ivjTimeSeriesFreeChartGraphicPage;
	}
	/**
	 * Creates stackedChartHandler and places its chart panel. The handler's title is the same one
	 * the plain chart uses.
	 */
	private JPanel getStackedChartGraphicPage() {
		if (ivjStackedGraphicPage == null) {
			ivjStackedGraphicPage = new JPanel();
			ivjStackedGraphicPage.setName("StackedGraphicPage");
			ivjStackedGraphicPage.setLayout(new BorderLayout());

			String sTitle = TitlesMessages.getString(REPORTS_MONEY_SUPPLY) + " - "
					+ TitlesMessages.getString(REPORTS_MONEY_SUPPLY_INCOME);
			stackedChartHandler = new StackedFreeChartHandler(sTitle, true);
			
			ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(), BorderLayout.CENTER);
		}
		return ivjStackedGraphicPage;
	}
	/**
	 * The label sits in column 0. The combo sits in column 1 with weightx 1, so it takes up all
	 * the spare width.
	 */
	private JPanel getIncomeHeaderPanel() {
		java.awt.GridBagConstraints constraintsPersonChooserCombo;
		java.awt.GridBagConstraints constraintsPersonChooserLabel;
		if (ivjIncomeHeaderPanel == null) {
			ivjIncomeHeaderPanel = new JPanel();
			ivjIncomeHeaderPanel.setName("IncomeHeaderPanel");
			ivjIncomeHeaderPanel.setLayout(new GridBagLayout());

			constraintsPersonChooserLabel = new GridBagConstraints();
			constraintsPersonChooserLabel.gridx = 0;
			constraintsPersonChooserLabel.gridy = 0;
			constraintsPersonChooserLabel.anchor = GridBagConstraints.WEST;
			constraintsPersonChooserLabel.insets = new Insets(0, 20, 0, 4);
			ivjIncomeHeaderPanel.add(getPersonChooserLabel(), constraintsPersonChooserLabel);
			
			constraintsPersonChooserCombo = new GridBagConstraints();
			constraintsPersonChooserCombo.gridx = 1;
			constraintsPersonChooserCombo.gridy = 0;
			constraintsPersonChooserCombo.fill = GridBagConstraints.HORIZONTAL;
			constraintsPersonChooserCombo.anchor = GridBagConstraints.WEST;
			constraintsPersonChooserCombo.weightx = 1.0;
			constraintsPersonChooserCombo.insets = new Insets(0, 4, 0, 40);
			ivjIncomeHeaderPanel.add(getPersonChooserCombo(), constraintsPersonChooserCombo);

		}
		return ivjIncomeHeaderPanel;
	}
	/**
	 * Has the same past/future split layout as getDamagePage, but for insurance benefits.
	 */
	private JPanel getInsurancesPage() {
		if (ivjInsurancesPage == null) {
			ivjInsurancesPage = new JPanel();
			ivjInsurancesPage.setName("InsurancesPage");
			ivjInsurancesPage.setLayout(new BorderLayout());

			// create split pane
			insurancesSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPastInsurancePanel(), getFutureInsurancePanel()) {
				public void paint(Graphics g) {
					super.paint(g);
					if (insurancesSplitPaneFirstTime) {
						insurancesSplitPaneFirstTime = false;
						insurancesSplitPane.setDividerLocation(0.33);
					}
				}
			};
			Dimension minimumSize = new Dimension(100, 50);
			getPastInsurancePanel().setMinimumSize(minimumSize);
			getFutureInsurancePanel().setMinimumSize(minimumSize);
			insurancesSplitPane.setOneTouchExpandable(true);
			insurancesSplitPane.setResizeWeight(0.5);
			// end split pane

			ivjInsurancesPage.add(insurancesSplitPane, BorderLayout.CENTER);
		}
		return ivjInsurancesPage;
	}
	/**
	 * Person chooser and notice at the top, tabs filling the rest.
	 */
	private JPanel getMainPanel() {
		if (ivjMainPanel == null) {
			ivjMainPanel = new JPanel();
			ivjMainPanel.setName("MainPanel");
			ivjMainPanel.setLayout(new BorderLayout());
			ivjMainPanel.add(getUpperPanel(), BorderLayout.NORTH);
			ivjMainPanel.add(getDamageTabbedPane(), BorderLayout.CENTER);
		}
		return ivjMainPanel;
	}

	/**
	 * @return the notice of this report
	 */
	private GenericNotice getNoticeReportDeathIncome() {
		// Lazily creates the notice kept in genericNotice. updateFromPrefs gives it the manager as
		// its model.
		if (genericNotice == null) {
			genericNotice = new GenericNotice();
			genericNotice.setName("NoticeReportDeathIncome");
		}
		return genericNotice;
	}

	/**
	 * Returns the same notice instance that sits in the upper panel.
	 */
	public GenericNotice getGenericNotice() {
		return getNoticeReportDeathIncome();
	}

	private PastIncomeDetailDeathPanel getPastDetailPage() {
		if (ivjPastDetailPage == null) {
			ivjPastDetailPage = new PastIncomeDetailDeathPanel();
			ivjPastDetailPage.setName("PastDetailPage");
		}
		return ivjPastDetailPage;
	}
	private JPanel getPastDetailPanel() {
		if (ivjPastDetailPanel == null) {
			TitledBorder pastDetailBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString(BORDER_PAST));
			ivjPastDetailPanel = new JPanel();
			ivjPastDetailPanel.setName("PastDetailPanel");
			ivjPastDetailPanel.setBorder(pastDetailBorder);
			ivjPastDetailPanel.setLayout(new BorderLayout());
			ivjPastDetailPanel.add(getPastDetailPage(), BorderLayout.CENTER);
		}
		return ivjPastDetailPanel;
	}
	private PastIncomeDirectDeathPanel getPastDirectPage() {
		if (ivjPastDirectPage == null) {
			ivjPastDirectPage = new PastIncomeDirectDeathPanel();
			ivjPastDirectPage.setName("PastDirectPage");
		}
		return ivjPastDirectPage;
	}
	private JPanel getPastDirectPanel() {
		if (ivjPastDirectPanel == null) {
			TitledBorder pastDirectBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString(BORDER_PAST));
			ivjPastDirectPanel = new JPanel();
			ivjPastDirectPanel.setName("PastDirectPanel");
			ivjPastDirectPanel.setBorder(pastDirectBorder);
			ivjPastDirectPanel.setLayout(new BorderLayout());
			ivjPastDirectPanel.add(getPastDirectPage(), BorderLayout.CENTER);
		}
		return ivjPastDirectPanel;
	}
	private PastIncomeInsurancesDeathPanel getPastInsurancePage() {
		if (ivjPastInsurancePage == null) {
			ivjPastInsurancePage = new PastIncomeInsurancesDeathPanel();
			ivjPastInsurancePage.setName("PastInsurancePage");
		}
		return ivjPastInsurancePage;
	}
	private JPanel getPastInsurancePanel() {
		if (ivjPastInsurancePanel == null) {
			TitledBorder pastInsuranceBorder = BorderFactory.createTitledBorder(LeonardoMessages.getString(BORDER_PAST));
			ivjPastInsurancePanel = new JPanel();
			ivjPastInsurancePanel.setName("PastInsurancePanel");
			ivjPastInsurancePanel.setBorder(pastInsuranceBorder);
			ivjPastInsurancePanel.setLayout(new BorderLayout());
			ivjPastInsurancePanel.add(getPastInsurancePage(), BorderLayout.CENTER);
		}
		return ivjPastInsurancePanel;
	}
	private JPanel getPastRegressPage() {
		if (ivjPastRegressPage == null) {
			TitledBorder pastRegressBorder = BorderFactory
					.createTitledBorder(LeonardoMessages.getString("border.regress.pastdamage"));
			ivjPastRegressPage = new JPanel();
			ivjPastRegressPage.setName("PastRegressPage");
			ivjPastRegressPage.setBorder(pastRegressBorder);
			ivjPastRegressPage.setLayout(new BorderLayout());
			ivjPastRegressPage.add(getPastRegressPanel(), BorderLayout.CENTER);
		}
		return ivjPastRegressPage;
	}
	private RegressPanel getPastRegressPanel() {
		if (ivjPastRegressPanel == null) {
			ivjPastRegressPanel = new RegressPanel();
			ivjPastRegressPanel.setName("PastRegressPanel");
		}
		return ivjPastRegressPanel;
	}
	/**
	 * The combo overrides setSelectedIndex. It captures the manager's timestamp and changed info
	 * before the selection and restores them afterwards. This undoes any changes that the
	 * selection's listeners make to those values, such as setPersonID running through
	 * actionPerformed.
	 */
	private JComboBox<Object> getPersonChooserCombo() {
		if (ivjPersonChooserCombo == null) {
			ivjPersonChooserCombo = new JComboBox<Object>() {
				public void setSelectedIndex(int anIndex) {
					TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
							.getTimestampAndChangedInfo(fManager);
					super.setSelectedIndex(anIndex);
					LeoTimestampAndChangedUtils.restoreTimestampAndChanged(fManager, timestampAndChangedInfo);
				} 
			}; 
			ivjPersonChooserCombo.setName("PersonChooserCombo");
			// Sets the action command on the combo. actionPerformed tells the combo apart by the
			// event source, not by this command.
			ivjPersonChooserCombo.setActionCommand("PERSON_CHANGED");
		}
		return ivjPersonChooserCombo;
	}
	private JLabel getPersonChooserLabel() {
		if (ivjPersonChooserLabel == null) {
			ivjPersonChooserLabel = new JLabel();
			ivjPersonChooserLabel.setName("PersonChooserLabel");
			ivjPersonChooserLabel.setText(ReportMessages.getString("auswahlversorgteperson"));
			ivjPersonChooserLabel.setHorizontalAlignment(SwingConstants.RIGHT);
		}
		return ivjPersonChooserLabel;
	}
	/**
	 * Puts past regress (row 0) above future regress (row 1) in the NORTH slot. Both keep their
	 * preferred heights, and getRegressPage adds scrolling.
	 */
	private JPanel getRegPeriodsPane() {
		if (ivjRegPeriodsPane == null) {
			ivjRegPeriodsPane = new JPanel(new BorderLayout());
			JPanel northPanel = new JPanel(new GridBagLayout());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.fill = GridBagConstraints.HORIZONTAL;
			constraints.weightx = 1.0;
			constraints.insets = new Insets(4, 4, 4, 4);
			northPanel.add(getPastRegressPage(), constraints);
			constraints.gridy = 1;
			northPanel.add(getFutureRegressPage(), constraints);
			ivjRegPeriodsPane.add(northPanel, BorderLayout.NORTH);
		}
		return ivjRegPeriodsPane;
	}
	private JPanel getRegressPage() {
		if (ivjRegressPage == null) {
			ivjRegressPage = new JPanel();
			ivjRegressPage.setName("RegressPage");
			ivjRegressPage.setLayout(new BorderLayout());
			ivjRegressPage.add(new JScrollPane(getRegPeriodsPane()), BorderLayout.CENTER);
		}
		return ivjRegressPage;
	}
	/**
	 * Created in initialize to carry its help id. It appears in the tabs only after
	 * manageRentenschadenPanel inserts it.
	 */
	private RentenschadenPanel getRentenschadenPanel() {
		if (ivjRentenschadenPanel == null) {
			ivjRentenschadenPanel = new RentenschadenPanel(true);
			ivjRentenschadenPanel.setName("RentenschadenPanel");
			ivjRentenschadenPanel.setLocation(34, 978);
		}
		return ivjRentenschadenPanel;
	}
	private JPanel getTotalPage() {
		if (ivjTotalPage == null) {
			ivjTotalPage = new JPanel();
			ivjTotalPage.setName("TotalPage");
			ivjTotalPage.setLayout(new BorderLayout());
			ivjTotalPage.add(new JScrollPane(getTotalPanel()), BorderLayout.CENTER);
		}
		return ivjTotalPage;
	}
	/**
	 * Returns the same EntireTotalPanelDeath object that getEntireTotalPanelDeath hands out. The
	 * overview tab and the show and print delegation therefore share one panel.
	 */
	private JPanel getTotalPanel() {
		if (ivjTotalPanel == null) {
			ivjTotalPanel = getEntireTotalPanelDeath();
		}
		return ivjTotalPanel;
	}

	private EntireTotalPanelDeath getEntireTotalPanelDeath() {
		if (entireTotalPanelDeath == null) {
			entireTotalPanelDeath = new EntireTotalPanelDeath();
		}
		return entireTotalPanelDeath;
	}

	/**
	 * Person chooser in the centre, notice on the east, with a 5-pixel right margin.
	 */
	private JPanel getUpperPanel() {

		if (ivjUpperPanel == null) {
			ivjUpperPanel = new JPanel();
			ivjUpperPanel.setName("UpperPanel");
			ivjUpperPanel.setLayout(new BorderLayout());
			ivjUpperPanel.add(getIncomeHeaderPanel(), BorderLayout.CENTER);
			ivjUpperPanel.add(getNoticeReportDeathIncome(), BorderLayout.EAST);
			ivjUpperPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 0, 5));
		}
		return ivjUpperPanel;
	}
	/**
	 * Builds the layout, starts with no Rentenschaden tab, and points fActiveTabber at the damage
	 * tabs. The Rentenschaden help id is set once here because it does not depend on the method.
	 */
	private void initialize() {
		setName("ReportsHouseholdDamagePanel");
		setLayout(new BorderLayout());

		JPanel mainAndTitlePanel = new JPanel(new BorderLayout());

		mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(REPORTS_MONEY_SUPPLY_INCOME), 5), BorderLayout.NORTH);
		mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);

		add(mainAndTitlePanel, BorderLayout.CENTER);
		fHasRentenschadenPanel = false;
		fActiveTabber = getDamageTabbedPane();

		CSH.setHelpIDString(getRentenschadenPanel(), "Tod_Ergebnisse_Todestag_Auserwerb_Rentenschaden");

	}

	/**
	 * Only the "partner" person can have a Rentenschaden tab, and only when rentenmethode is 1.
	 * Any other id, including null, removes the tab if it is present.
	 */
	protected void manageRentenschadenPanel(String person_id) {

		// nothing to do before the tabbed pane exists
		if (fActiveTabber == null)
			return;

		if ("partner".equals(person_id)) {
			if (fManager.findInteger("rentenmethode") == 1) {
				manageRentenschadenPanelPartnerRenteKurz();
			} else {
				manageRentenschadenPanelPartnerNotRenteKurz();
			}
		} else {
			// Selects tab 0 before removing, so the removed tab is never the selected one. The old
			// selection is restored afterwards if that component is still present; otherwise tab 0
			// stays selected. For example, with 7 tabs the tab at 7-3 = 4 is removed.
			if (fHasRentenschadenPanel) {
				// remove Rentenschaden
				Component comp = fActiveTabber.getSelectedComponent();
				fActiveTabber.setSelectedIndex(0);
				fActiveTabber.removeTabAt(fActiveTabber.getTabCount() - 3);

				int index = fActiveTabber.indexOfComponent(comp);
				if (index != -1)
					fActiveTabber.setSelectedComponent(comp);
				else
					fActiveTabber.setSelectedIndex(0);
				fHasRentenschadenPanel = false;
			}
		}
	}

	/**
	 * Uses the same removal sequence as the non-partner branch. The flag ends up false either way.
	 */
	private void manageRentenschadenPanelPartnerNotRenteKurz() {
		if (fHasRentenschadenPanel) {
			// remove Rentenschaden
			Component comp = fActiveTabber.getSelectedComponent();
			fActiveTabber.setSelectedIndex(0);
			fActiveTabber.removeTabAt(fActiveTabber.getTabCount() - 3);

			int index = fActiveTabber.indexOfComponent(comp);
			if (index != -1)
				fActiveTabber.setSelectedComponent(comp);
			else
				fActiveTabber.setSelectedIndex(0);
		}

		fHasRentenschadenPanel = false;

	}

	/**
	 * Inserts at tabCount-2, for example 6-2 = 4, so regress and the graphic stay last. The panel
	 * is refreshed for the death case every time, even when the tab was already there.
	 */
	private void manageRentenschadenPanelPartnerRenteKurz() {
		if (!fHasRentenschadenPanel) {
			Component comp = fActiveTabber.getSelectedComponent();
			fActiveTabber.setSelectedIndex(0);
			fActiveTabber.insertTab(ReportMessages.getString("income.rente"), null, getRentenschadenPanel(), null,
					fActiveTabber.getTabCount() - 2);
			int index = fActiveTabber.indexOfComponent(comp);
			if (index != -1)
				fActiveTabber.setSelectedComponent(comp);
			else
				fActiveTabber.setSelectedIndex(0);
		}
		getRentenschadenPanel().aboutToBeShownDeath();
		fHasRentenschadenPanel = true;
	}

	/**
	 * Prints the chart currently chosen on screen: the stacked one when showDetails is true, the
	 * plain one otherwise. The page number is pageNumber+1, or 1 for null. For example, 4 gives
	 * page 5, and that number is then recorded as the last printed page.
	 */
	private void printChart(final Integer pageNumber, boolean disableDialogs, boolean showDetails) {
		int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;
		ArrayList<Component> compsVec = new ArrayList<Component>();
		if (!showDetails) {
			compsVec.add(chartHandler.getChartPanel());
		} else {
			compsVec.add(stackedChartHandler.getChartPanel());
		}

		ReportPrinter printer = null;

		PrinterJob pj = null;
		// Passes a null job, since pj is never assigned.
		printer = createReportPrinterJob(pj);

		printer.setCurrentPage(num);

		PrintReport report = new PrintReport(printer);
		try {
			PrinterObjectContainer header = printHeader(report);
			PrinterObjectContainer footer = printFooter(report);

			Component[] compsToPrint = new Component[compsVec.size()];
			for (int i = 0; i < compsVec.size(); i++)
				compsToPrint[i] = compsVec.get(i);

			PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, getRootFrame());

			ph.setVerticalGap(0);
			ph.setWindowWidth(1000);
			ph.setWindowHeight(700);

			if (disableDialogs) {
				ph.setPrintWithoutPrintDialog(true);
			}

			ph.print();
		} catch (ReportPrinterException e) {
			LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
		} finally {
			// The job is ended in every case, including after a ReportPrinterException that has
			// already been shown as an alert.
			printer.endJob();
		}
		IVPrintChooser.setLastPrintedPageNumber(num);

	}

	/**
	 * Two tabs print by their own route: the graphic tab goes to printChart and the overview tab
	 * to the total panel, both without the dialog below. The other tabs print only after the user
	 * confirms the print dialog.
	 */
	public void printActivePage() {
		ReportPrinter printer = null;

		try {
			JTabbedPane tp = getDamageTabbedPane();
			Component c = tp.getSelectedComponent();
			if (c == null) {
				return;
			}
			if (c == getTimeSeriesFreeChartGraphicPage()) {
				// special case
				printChart(null, false, showDetailsButton.isSelected());
				return;
			} else if (c == getTotalPage()) {
				// delegate to total panel
				getEntireTotalPanelDeath().printActivePage();
				return;
			}

			PrinterJob printerJob = PrinterJob.getPrinterJob();
			if (!printerJob.printDialog()) {
				printerJob = null;
			}

			if (printerJob != null) {
				printer = createReportPrinterJob(printerJob);
				PrintReport report = new PrintReport(printer);

				try {

					PrinterObjectContainer header = printHeader(report);
					PrinterObjectContainer footer = printFooter(report);
					PrinterObjectContainer body = null;
					// Content is set only when getBody recognised the tab. For an unrecognised tab
					// the report is printed with only what the PrintReport holds by default.
					body = getBody(c, report, body);
					if (body != null) {
						report.setContent(header, body, footer);
					}

					printer.print(report);
				} catch (ReportPrinterException | PrinterException e) {
					LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
				}
			}
		} finally {
			if (printer != null)
				printer.endJob();
		}

	}

	/**
	 * Builds the past body first and appends the future body to it. Regress instead hands the past
	 * container to the future panel's two-argument printBody and uses what it returns. When no tab
	 * matches, the body passed in (null from printActivePage) is returned unchanged.
	 */
	private PrinterObjectContainer getBody(Component c, PrintReport report, PrinterObjectContainer body)
			throws ReportPrinterException {
		if (c == getDamagePage()) {
			body = getPastDetailPage().printBody(report);
			body.addObject(getFutureDetailPage().printBody(report));
		} else if (c == getInsurancesPage()) {
			body = getPastInsurancePage().printBody(report);
			body.addObject(getFutureInsurancePage().printBody(report));
		} else if (c == getRentenschadenPanel()) {
			body = getRentenschadenPanel().printBody(report);
		} else if (c == getDirectDamagePage()) {
			body = getPastDirectPage().printBody(report);
			body.addObject(getFutureDirectPage().printBody(report));
		} else if (c == getRegressPage()) {
			body = getPastRegressPanel().printBody(report);
			body = getFutureRegressPanel().printBody(report, body);
		}
		return body;
	}

	public void printAllPages() {
		JOptionPane.showMessageDialog(this, "Printing all pages is not yet implemented for this Panel", "Not Yet Implemented",
				JOptionPane.INFORMATION_MESSAGE);
	}

	/**
	 * Does nothing when there is no owner frame. Errors from building the chart are shown as
	 * alerts rather than passed to the caller.
	 */
	private void addPrintableToReportPrinter(ReportPrinter reportPrinter, String returnMask, String personID) {
		JFrame frame = DEPrintChooser.getTheOwnerFrame();
		if (frame != null) {
			try {
				treePrintChart(frame, returnMask, reportPrinter, personID);

			} catch (ReportPrinterException e) {
				LeoAlert.showErrorAlert(getRootFrame(), PRINT_FAILED, e.getMessage(), null);
			}
		}
	}

	/**
	 * Builds a separate stacked chart for personID with the person's bezeichnung in the title, so
	 * the chart on screen is left alone. It is sized like the on-screen stacked chart and is
	 * queued in reportPrinter rather than printed at once.
	 */
	private void treePrintChart(JFrame frame, String returnMask, ReportPrinter reportPrinter, String personID)
			throws ReportPrinterException {
		ArrayList<Component> compsVec = new ArrayList<Component>();

		NamedPerson person = (NamedPerson) fManager.findObject(personID);
		String title = person.getAttribute("bezeichnung") + " - " + TitlesMessages.getString("reports.moneysupply") + " - "
				+ TitlesMessages.getString(REPORTS_MONEY_SUPPLY_INCOME);
		StackedFreeChartHandler handler = new StackedFreeChartHandler(title, true);
		handler.getChartPanel().setSize(stackedChartHandler.getChartPanel().getSize());

		Timeline damage = (Timeline) fManager.findObject("damageincome");
		// The end date comes from a chain: damageincome's last year for this person, then the
		// person's age in that year, then the date at which the person reaches that age. A null
		// result leaves the handler's default end date in place.
		Calendar maxDateCalendar = person.getDateForAge(person.getAgeForYear(damage.getPersonalMaxYear(damage, personID)));
		if (maxDateCalendar != null) {
			handler.setChartMaxDate(maxDateCalendar.getTime());
		}

		updateStackedFreeChart(handler, personID);

		// off-screen frame so that the chart gets laid out for printing
		final JFrame chartFrame = new JFrame();
		// An off-screen frame with a null layout lets the chart panel be realised at the size set
		// above without showing it. The printer listener disposes of this frame once printing is
		// finished.
		chartFrame.setLocation(10000, 10000);
		chartFrame.getContentPane().setLayout(null);
		chartFrame.getContentPane().add(handler.getChartPanel());
		chartFrame.setVisible(true);

		compsVec.add(handler.getChartPanel());

		ReportPrinter printer = createReportPrinterJob(null);
		PrintReport report = new PrintReport(printer);
		PrinterObjectContainer header = printHeader(report);
		PrinterObjectContainer footer = printFooter(report);
		Component[] compsToPrint = new Component[compsVec.size()];
		for (int i = 0; i < compsVec.size(); i++)
			compsToPrint[i] = compsVec.get(i);

		// The mask and returnMask names are passed on so the handler can go back to the mask that
		// was open before handlePrintable switched away.
		PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, frame, printer, REPORTS_MONEY_SUPPLY_INCOME, returnMask);

		ph.setVerticalGap(0);

		ph.setWindowWidth(1000);
		ph.setWindowHeight(700);

		ph.addPrinterListener(() -> {
			chartFrame.getContentPane().removeAll();
			chartFrame.setVisible(false);
			chartFrame.dispose();
		});
		reportPrinter.addPrintHandler(ph);

	}

	/**
	 * Pushes the id to every subpanel, including a null id. The chart end date is set only for a
	 * non-null id, by the same chain as in treePrintChart. fCurrentPerson is updated before the
	 * Rentenschaden tab is adjusted.
	 */
	public void setPersonID(String personID) {
		getEntireTotalPanelDeath().setPersonID(personID);
		getPastDetailPage().setPersonID(personID);
		getFutureDetailPage().setPersonID(personID);
		getPastInsurancePage().setPersonID(personID);
		getFutureInsurancePage().setPersonID(personID);
		getPastDirectPage().setPersonID(personID);
		getFutureDirectPage().setPersonID(personID);

		if (personID != null) {
			NamedPerson person = (NamedPerson) fManager.findObject(personID);
			Timeline damage = (Timeline) fManager.findObject("damageincome");
			Calendar maxDateCalendar = person.getDateForAge(person.getAgeForYear(damage.getPersonalMaxYear(damage, personID)));
			if (maxDateCalendar != null) {
				chartHandler.setChartMaxDate(maxDateCalendar.getTime());
				stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
			}
		}

		getPastRegressPanel().setPersonID(personID);
		getFutureRegressPanel().setPersonID(personID);

		fCurrentPerson = personID;
		manageRentenschadenPanel(personID);
	}

	/**
	 * Connects the manager to every subpanel and to the notice. Both regress panels use congruence
	 * damageincome: past with era 2 and future with era 1, the same eras the static printBody uses
	 * outside method B.
	 */
	public void updateFromPrefs() {
		super.updateFromPrefs();
		getEntireTotalPanelDeath().setManager(fManager);
		getEntireTotalPanelDeath().setDamageKind("damageincome");
		getPastDetailPage().setManager(fManager);
		getFutureDetailPage().setManager(fManager);
		getPastInsurancePage().setManager(fManager);
		getFutureInsurancePage().setManager(fManager);
		getPastDirectPage().setManager(fManager);
		getFutureDirectPage().setManager(fManager);

		getPastRegressPanel().setCongruence("damageincome");
		getPastRegressPanel().setEra(2);
		getPastRegressPanel().setManager(fManager);

		getFutureRegressPanel().setCongruence("damageincome");
		getFutureRegressPanel().setEra(1);
		getFutureRegressPanel().setManager(fManager);

		// Replaces the combo model with a freshly queried one, and this panel starts listening to
		// the combo for person changes.
		fPersonsComboModel = new QueryPersonenModel(fManager);
		fPersonsComboModel.doQuery();

		getPersonChooserCombo().setModel(fPersonsComboModel);
		getPersonChooserCombo().addActionListener(this);

		getDamageTabbedPane().addChangeListener(fController);
		fController.hiliteSelectedTab(getDamageTabbedPane());

		getRentenschadenPanel().setManager(fManager);
		getNoticeReportDeathIncome().setModel(fManager);

		// Gives the regress sum a fixed label. A manager that does not declare "regress" is
		// reported as an internal error instead of stopping setup.
		try {
			TimelineSum regress = (TimelineSum) fManager.findObject("regress");
			regress.setAttribute("bezeichnung", "Total regress");
		} catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(getRootFrame(), e);
		}
	}

	/**
	 * Indexes 0 to 3 never move, because the Rentenschaden tab is only ever inserted at index 4 or
	 * later.
	 */
	public void navigateToUebersicht() {
		getDamageTabbedPane().setSelectedIndex(0);
	}

	public void navigateToVersorgungsausfall() {
		getDamageTabbedPane().setSelectedIndex(1);
	}

	public void navigateToVersicherungsleistungen() {
		getDamageTabbedPane().setSelectedIndex(2);
	}

	public void navigateToDirektschaden() {
		getDamageTabbedPane().setSelectedIndex(3);
	}

	/**
	 * Index 4 is Rentenschaden only while the tab is present. Otherwise the call does nothing,
	 * since index 4 would be regress.
	 */
	public void navigateToRentenschaden() {
		if (fHasRentenschadenPanel) {
			getDamageTabbedPane().setSelectedIndex(4);
		}
	}

	/**
	 * Regress is always second to last: index 4 without the Rentenschaden tab and 5 with it.
	 */
	public void navigateToRegress() {
		getDamageTabbedPane().setSelectedIndex(getDamageTabbedPane().getTabCount() - 2);
	}

	/**
	 * The graphic tab is always the last one.
	 */
	public void navigateToGrafik() {
		getDamageTabbedPane().setSelectedIndex(getDamageTabbedPane().getTabCount() - 1);
	}
}
