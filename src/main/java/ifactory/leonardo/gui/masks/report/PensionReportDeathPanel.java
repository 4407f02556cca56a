/*
 * Builds and drives a Swing report panel for one person chosen in a combo box. It shows the
 * "damagerente" figures in six tabs: an overview, three past/future split pages, a regress page
 * and a chart page. The chart page switches between a plain chart and a stacked chart.
 * updateFromPrefs gives the manager and damage kind to every sub-page and creates the person
 * model, and it must run before aboutToBeShown or a combo event, since those read that model.
 * setPersonID passes the selected person to every sub-panel and sets the chart end date.
 * aboutToBeShown and aboutToBeHidden add and then remove dummy entries on the "regress" sum.
 * printActivePage prints the selected tab, while the static printBody serves report-tree printing
 * by index and can queue an off-screen stacked chart.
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
import java.awt.event.ActionListener;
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
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;

/**
 * Die Maske enthält die Haupt-Reports zum Versorgungsschaden bei Tod.
 */
public class PensionReportDeathPanel
extends ObjectSpacePanel
{

  /** key in ressources for message : "reports.moneysupply.pension" */
  private static final String REPORTS_MONEY_SUPPLY_PENSION = "reports.moneysupply.pension";

  /** key in ressources for message : "reports.moneysupply" */
  private static final String REPORTS_MONEY_SUPPLY = "reports.moneysupply";

  /** key in ressources for message : "border.future" */
  private static final String BORDER_FUTURE = "border.future";

  /** key in ressources for message : "schaetzung.schadenersatz" */
  private static final String SCHAETZUNG_SCHADENERSATZ = "schaetzung.schadenersatz";

  /** key in ressources for message : "direktschaden" */
  private static final String DIREKTSCHADEN = "direktschaden";

  /**
   * JavaHelp ID given to the overview, future-side and chart pages, and returned by getHelpId for
   * the table tabs, when the manager reports that method B is active.
   */
  private static final String TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN = "Tod_Ergebnisse_Todestag_Ausrenten";

  /**
   * JavaHelp ID set on the whole tabbed pane in aboutToBeShown, and returned by getHelpId for the
   * table tabs when method B is not active.
   */
  private static final String TOD_ERGEBNISSE_RECHNUNGSTAG_ALLGEMEIN = "Tod_Ergebnisse_Rechnungstag_Allgemein";

  /** key in ressources for message : "printfailed" */
  private static final String PRINT_FAILED = "printfailed";

  /** key in ressources for message : "border.past" */
  private static final String BORDER_PAST = "border.past";

  /** key in the grahic panel for charts with details */
  private static final String CHART_WITH_DETAILS = "chartWithDetalis";

  /** key in the graphic panel for charts without details */
  private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";

  /**
   * Person list for the combo box; this class creates it only in updateFromPrefs, and its selected
   * object ID is the source of every person change handled here.
   */
  protected QueryPersonenModel fPersonsComboModel;

  /**
   * ID of the person the report is for; null makes canPrint return false, and printActivePage
   * passes it to the regress print bodies.
   */
  private String fPersonID;
  
  /**
   * The tab order fixed in getDamageTabbedPane (0 overview … 5 chart) is what the navigateTo
   * methods select by index.
   */
  private JTabbedPane ivjDamageTabbedPane;
  private JPanel ivjDamagePage;
  private JPanel ivjDirectDamagePage;
  private JPanel ivjInsurancesPage;
  private JPanel ivjTotalPage;

  /**
   * Created with an overridden setSelectedIndex that keeps the manager's timestamp and changed
   * state unchanged across a selection.
   */
  private JComboBox<Object> ivjPersonChooserCombo;
  private JLabel ivjPersonChooserLabel;
  private PastIncomeDetailDeathPanel ivjPastDetailPage;
  private FutureIncomeDetailDeathPanel ivjFutureDetailPage;
  private JPanel ivjFutureDetailPanel;
  private JPanel ivjPastDetailPanel;
  private JPanel ivjFutureInsurancePanel;
  private JPanel ivjPastInsurancePanel;
  private FutureIncomeInsurancesDeathPanel ivjFutureInsurancePage;
  private PastIncomeInsurancesDeathPanel ivjPastInsurancePage;
  private JPanel ivjFutureDirectPanel;
  private JPanel ivjPastDirectPanel;
  private FutureIncomeDirectDeathPanel ivjFutureDirectPage;
  private PastIncomeDirectDeathPanel ivjPastDirectPage;
  private JPanel ivjPensionHeaderPanel;
  private JPanel ivjUpperPanel;
  private JPanel ivjMainPanel;
  private JPanel ivjFutureRegressPage;
  private RegressPanel ivjFutureRegressPanel;
  private JPanel ivjPastRegressPage;
  private RegressPanel ivjPastRegressPanel;

  private JPanel ivjRegressPage;
  private JPanel ivjTimeSeriesFreeChartGraphicPage;
  /**
   * Plain chart for the current person with a direct-damage series and a regress series; created
   * with the chart page, shown as the CHART_WITHOUT_DETAILS card and printed when details are
   * hidden.
   */
  private transient FreeChartHandler chartHandler;
  /**
   * Stacked chart with the direct damage and the insurance series; shown as the CHART_WITH_DETAILS
   * card and used as the size template when treePrintChart builds a chart for printing.
   */
  private transient StackedFreeChartHandler stackedChartHandler;
  /**
   * CardLayout container holding both chart panels; the two radio-button listeners switch the
   * visible card by the CHART_* keys.
   */
  private JPanel cardsPanel;
  /**
   * Kept as a field because printActivePage reads its selected state to decide which chart
   * printChart prints.
   */
  private JRadioButton showDetailsButton;
  private JPanel ivjStackedGraphicPage;

  private JPanel ivjRegPeriodsPane;
  private JSplitPane damageSplitPane;
  private JSplitPane insurancesSplitPane;
  private JSplitPane directDamageSplitPane;
  /**
   * One flag per split pane, cleared on that pane's first paint, so the divider is put at a third
   * only once and any position the user drags to later is kept.
   */
  private boolean damageSplitPaneFirstTime = true;
  private boolean insurancesSplitPaneFirstTime = true;
  private boolean directDamageSplitPaneFirstTime = true;
  /**
   * Overview shown in the first tab; it gets the manager, damage kind and person like the other
   * sub-pages and prints itself when its tab is active.
   */
  private EntireTotalPanelDeath entireTotalPanelDeath;

  /**
   * Builds the whole component tree at once, so the chart handlers, sub-pages and tabs all exist
   * before updateFromPrefs or setPersonID run.
   */
  public PensionReportDeathPanel() {
    initialize();
  }

  /**
   * Returns the print body of one report part chosen by index and always uses the "damagerente"
   * kind with the given person. With method B active, indices 0–5 are valid; otherwise indices
   * 0–10 are valid. The last index of each range queues chart printing and returns null. Any other
   * index falls through to null. Example: with method B off, index 4 prints the past insurances
   * with era 2.
   */
  public static PrinterObjectContainer printBody(ObjectSpaceManager model,
  PrinterObjectParent report, String congruence, int era, String personID, int index) {
    // Method B has no past side, so every part is printed with era 0 and the overview comes from
    // the B variant of the total panel.
    if (model.isActiveMethodB()) {
      switch (index) {
        case 0:
          return FutureIncomeTotalDeathPanelB.printBody(model, report, "damagerente", 0,
          personID);
        case 1:
          return FutureIncomeDetailDeathPanel.printBody(model, report, "damagerente", 0,
          personID);
        case 2:
          return FutureIncomeInsurancesDeathPanel.printBody(model, report, "damagerente", 0,
          personID);
        case 3:
          return FutureIncomeDirectDeathPanel.printBody(model, report, "damagerente", 0,
          personID);
        case 4:
          return RegressPanel.printBody(model, report, "damagerente", 0, personID);
        // Chart slot: nothing is added to the body; the chart is instead queued as a separate
        // print handler on the report printer.
        case 5:
          handlePrintable(report, personID);
          return null;
        default:
          break;
      }
    } else {
      // Without method B, each topic is printed as a pair: the past part with era 2, then the
      // future part with era 1.
      switch (index) {
        case 0:
          return PastIncomeTotalDeathPanel.printBody(model, report, "damagerente", 2, personID);
        case 1:
          return BodyPrinter.printBody(model, report, "damagerente", personID);
        case 2:
          return PastIncomeDetailDeathPanel.printBody(model, report, "damagerente", 2, personID);
        case 3:
          return FutureIncomeDetailDeathPanel.printBody(model, report, "damagerente", 1,
          personID);
        case 4:
          return PastIncomeInsurancesDeathPanel.printBody(model, report, "damagerente", 2, personID);
        case 5:
          return FutureIncomeInsurancesDeathPanel.printBody(model, report, "damagerente", 1,
          personID);
        case 6:
          return PastIncomeDirectDeathPanel.printBody(model, report, "damagerente", 2, personID);
        case 7:
          return FutureIncomeDirectDeathPanel.printBody(model, report, "damagerente", 1, personID);
        case 8:
          // Era 2 then era 1 for regress, matching the eras updateFromPrefs gives the past and
          // future regress panels.
          return RegressPanel.printBody(model, report, "damagerente", 2, personID);
        case 9:
          return RegressPanel.printBody(model, report, "damagerente", 1, personID);
        case 10:
          handlePrintable(report, personID);
          return null;
        default:
          break;
      }
    }
    return null;
  }

  /**
   * Walks two parent levels up from the report object, to the document and then to a
   * ReportPrinter. If either level has another type, it does nothing. Otherwise it needs a live
   * panel, so it switches the owner window to this mask and lets that panel queue the chart. The
   * owner frame must be a DocumentWindow, and the mask must resolve to this class, because both
   * casts are unchecked.
   */
  private static void handlePrintable(PrinterObjectParent report, String personID)
  {
    if (report instanceof PrinterObject) {
      PrinterObject obj = (PrinterObject)report;
      PrinterObjectParent document = obj.getParent();
      if (document instanceof PrinterObject) {
        PrinterObject doc = (PrinterObject)document;
        PrinterObjectParent rp = doc.getParent();
        if (rp instanceof ReportPrinter) {
          ReportPrinter reportPrinter = (ReportPrinter)rp;
          JFrame frame = DEPrintChooser.getTheOwnerFrame();
          DocumentWindow documentWindow = (DocumentWindow)frame;
          // The previous mask path is saved so the queued PrintHandler can return the window to it
          // after printing.
          String returnMask = documentWindow.getCurrentMask().getPath();
          // Switching the mask makes getCurrentPanel return the live instance of this panel, which
          // the static caller has no other way to reach.
          documentWindow.setCurrentMask(REPORTS_MONEY_SUPPLY_PENSION);
          PensionReportDeathPanel pensionReportDeathPanel = (PensionReportDeathPanel)documentWindow
          .getCurrentPanel();				
          pensionReportDeathPanel.addPrintableToReportPrinter(reportPrinter, returnMask, personID);
        }
      }
    }
  }

  /**
   * Removes the dummy entries that aboutToBeShown adds to the "regress" sum, so each show/hide
   * pair leaves that sum as it was.
   */
  public void aboutToBeHidden() {   
    TimelineSum inval = (TimelineSum)fManager.findObject("regress");
    TimelineUtil.deleteDummies(inval);
  }

  /**
   * Re-queries the persons and adopts the combo's selection before the sub-pages are shown, so
   * each sub-page already has the current person. The regress dummies are added before the
   * overview and regress panels are shown. The citation path, chart series and help IDs are
   * refreshed last, after the person is set.
   */
  public void aboutToBeShown() {
    super.aboutToBeShown();
    fPersonsComboModel.doQuery();
    // With an empty person list the selected ID can be null; setPersonID then passes null on and
    // leaves the chart end dates unchanged.
    setPersonID(fPersonsComboModel.getSelectedObjectID());
    getPastDetailPage().aboutToBeShown();
    getFutureDetailPage().aboutToBeShown();
    getPastInsurancePage().aboutToBeShown();
    getFutureInsurancePage().aboutToBeShown();
    getPastDirectPage().aboutToBeShown();
    getFutureDirectPage().aboutToBeShown();

    TimelineSum inval = (TimelineSum)fManager.findObject("regress");
    
    TimelineUtil.prepareDummies(inval);
    getEntireTotalPanelDeath().aboutToBeShown();
    getPastRegressPanel().aboutToBeShown();
    getFutureRegressPanel().aboutToBeShown();

    // Shows the title of the currently selected tab in the window's citation path, the same update
    // the tab change listener makes on each switch.
    if (getRootFrame() instanceof DocumentWindow) {
      DocumentWindow dw = (DocumentWindow)getRootFrame();
      dw.updateCitationPath(getDamageTabbedPane().getTitleAt(getDamageTabbedPane().getSelectedIndex()));
    }
    // Rebuilds both charts for the combo's current person, which setPersonID has just adopted.
    updateFreeChart();
    
    // With method B active, six pages get their own help ID. Otherwise their IDs are cleared to
    // null, and JavaHelp then falls back to the nearest parent that has one, which is the tabbed
    // pane's general ID.
    CSH.setHelpIDString(getDamageTabbedPane(), TOD_ERGEBNISSE_RECHNUNGSTAG_ALLGEMEIN);
    if( fManager.isActiveMethodB()){
      CSH.setHelpIDString(getTotalPage(), TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN);
      CSH.setHelpIDString(getFutureDetailPage(), TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN);
      CSH.setHelpIDString(getFutureInsurancePage(), TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN);
      CSH.setHelpIDString(getFutureDirectPage(), TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN);
      CSH.setHelpIDString(getRegressPage(), TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN);
      CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN);
    } else {
      CSH.setHelpIDString(getTotalPage(), null);
      CSH.setHelpIDString(getFutureDetailPage(), null);
      CSH.setHelpIDString(getFutureInsurancePage(), null);
      CSH.setHelpIDString(getFutureDirectPage(), null);
      CSH.setHelpIDString(getRegressPage(), null);
      CSH.setHelpIDString(getTimeSeriesFreeChartGraphicPage(), null);
    }
    // Help IDs were just changed, so the window is asked to re-read the ID for the current
    // selection.
    if (getRootFrame() instanceof DocumentWindow) {
      DocumentWindow dw = (DocumentWindow)getRootFrame();
      dw.updateHelpId();
    }
    FontUtils.updateComponentTreeUI(getMainPanel());
  }

  /**
   * Picks the help ID for the selected tab. Each of the five table tabs returns the method-B ID or
   * the general ID depending on fManager.isActiveMethodB(). The chart tab, or no selection, falls
   * through to the fixed fallback string. Example: method B active with the regress tab selected
   * returns TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN.
   */
  public String getHelpId () {
    Component comp = getDamageTabbedPane().getSelectedComponent();
    if (comp == getTotalPage()) {
        	if (fManager.isActiveMethodB()){
          return TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN;
        }else{
          return TOD_ERGEBNISSE_RECHNUNGSTAG_ALLGEMEIN;
        }
    }else if (comp == getDamagePage()) {
        	if (fManager.isActiveMethodB()){
          return TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN;
        }else{
          return TOD_ERGEBNISSE_RECHNUNGSTAG_ALLGEMEIN;
        }      } else if (comp == getInsurancesPage()) {
          if (fManager.isActiveMethodB()){
            return TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN;
          }else{
            return TOD_ERGEBNISSE_RECHNUNGSTAG_ALLGEMEIN;
          }
    } else if (comp == getDirectDamagePage()) {
          if (fManager.isActiveMethodB()){
            return TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN;
          }else{
            return TOD_ERGEBNISSE_RECHNUNGSTAG_ALLGEMEIN;
          }
    } else if (comp == getRegressPage()) {
          if (fManager.isActiveMethodB()){
            return TOD_ERGEBNISSE_TODESTAG_AUS_RENTEN;
          }else{
            return TOD_ERGEBNISSE_RECHNUNGSTAG_ALLGEMEIN;
          }
    }
    return "Update06_12";
  }

  /**
   * Fills both on-screen charts for the combo's selected person from the "damagerente" timeline
   * and the "regress" sum. The plain chart gets direct damage in red and the regress sum in blue.
   * The stacked chart gets direct damage plus the insurance series. Both handlers are cleared
   * first because this runs on every show and every person change.
   */
  private void updateFreeChart() {
    PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagerente");
    TimelineSum inval = (TimelineSum)fManager.findObject("regress");
    chartHandler.clear();
    stackedChartHandler.clear();
    chartHandler.setAlias(ReportMessages.getString(DIREKTSCHADEN), LeonardoMessages
        .getString(SCHAETZUNG_SCHADENERSATZ));
    stackedChartHandler.setAlias(ReportMessages.getString(DIREKTSCHADEN), LeonardoMessages
        .getString(SCHAETZUNG_SCHADENERSATZ));
    chartHandler.addSerieToChart("damagerente", fPersonsComboModel.getSelectedObjectID(), val, ReportMessages
        .getString("direktschaden"), Color.red, false);
    chartHandler.addSerieToChart("damagerente", fPersonsComboModel.getSelectedObjectID(), inval, ReportMessages
        .getString("versicherungsleistungen"), Color.blue, true);

    stackedChartHandler.addDirectDamageSerieToChart("damagerente", fPersonsComboModel.getSelectedObjectID(), val,
        ReportMessages.getString("direktschaden"), Color.red, false);
    stackedChartHandler.addInsuranceSeriesToChart("damagerente", fPersonsComboModel.getSelectedObjectID(), inval, null,
        null);
  }

  /**
   * Registered on the combo in updateFromPrefs; events from any other source are ignored. A person
   * change reaches all sub-pages and then redraws the charts.
   */
  public void actionPerformed(ActionEvent ev) {
    if (ev.getSource() == getPersonChooserCombo()) {
      setPersonID(fPersonsComboModel.getSelectedObjectID());
      updateFreeChart();
    }
  }

  /**
   * Printing needs both a selected person and a selected tab; either one missing returns false.
   */
  public boolean canPrint() {
    if (fPersonID == null) {
      return false;
    }
    JTabbedPane tp = getDamageTabbedPane();
    Component c = tp.getSelectedComponent();
    return c == null ? false : true;
  }

  /**
   * Past details above future details in a vertical split, built once and reused on later calls.
   */
  private JPanel getDamagePage() {
    if (ivjDamagePage == null) {
      ivjDamagePage = new JPanel();
      ivjDamagePage.setName("DamagePage");
      ivjDamagePage.setLayout(new BorderLayout());
      // setDividerLocation with a proportion has no effect until the split pane is on screen and
      // sized. Overriding paint applies the one-third split once the size is known. Example: a
      // 600-pixel-high pane gets its divider at about 198 pixels.
      damageSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPastDetailPanel(), getFutureDetailPanel())
      {
        public void paint(Graphics g) {
          super.paint(g);
          if (damageSplitPaneFirstTime) {
            damageSplitPaneFirstTime = false;
            damageSplitPane.setDividerLocation(.33);
          }
        }
      };
      // Neither half can be dragged smaller than 100×50; the one-touch arrows can still collapse a
      // side.
      Dimension minimumSize = new Dimension(100, 50);
      getPastDetailPanel().setMinimumSize(minimumSize);
      getFutureDetailPanel().setMinimumSize(minimumSize);
      damageSplitPane.setOneTouchExpandable(true);
      // A weight of .5 shares any extra height from resizing equally between the past and future
      // halves.
      damageSplitPane.setResizeWeight(.5);
      ivjDamagePage.add(damageSplitPane, "Center");
    }
    return ivjDamagePage;
  }

  /**
   * Tabs are inserted at explicit indices 0–5, which the navigateTo methods and getHelpId's page
   * checks rely on.
   */
  private JTabbedPane getDamageTabbedPane() {
    if (ivjDamageTabbedPane == null) {
      ivjDamageTabbedPane = new JTabbedPane();
      ivjDamageTabbedPane.setName("DamageTabbedPane");
      ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("reporttab.uebersicht"), null, getTotalPage(), null,
          0);
      ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("Versorgungsausfall"), null, getDamagePage(), null, 1);

      ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("Versicherungsleistungen"), null, getInsurancesPage(),
          null, 2);
      ivjDamageTabbedPane.insertTab(LeonardoMessages.getString("rep_gesamtschaden.direktschaden_bish"), null,
          getDirectDamagePage(), null, 3);
      ivjDamageTabbedPane.insertTab(TitlesMessages.getString("regress"), null, getRegressPage(), null, 4);

      ivjDamageTabbedPane.insertTab(ReportMessages.getString("income.graphic"), null,
          getTimeSeriesFreeChartGraphicPage(), null, 5);

      // On every tab switch the window's help ID and citation path are refreshed to match the new
      // tab.
      ivjDamageTabbedPane.addChangeListener(new javax.swing.event.ChangeListener() {
        public void stateChanged(ChangeEvent e) {
          JFrame rootFrame = getRootFrame();
          if (rootFrame instanceof DocumentWindow) {
            ((DocumentWindow)rootFrame).updateHelpId();
            ((DocumentWindow)rootFrame).updateCitationPath(ivjDamageTabbedPane.getTitleAt(ivjDamageTabbedPane
                .getSelectedIndex()));
          }
        }
      });
    }
    return ivjDamageTabbedPane;
  }

  /**
   * Same split layout as getDamagePage, with past direct damage above future direct damage and its
   * own first-paint flag.
   */
  private JPanel getDirectDamagePage() {
    if (ivjDirectDamagePage == null) {
      ivjDirectDamagePage = new JPanel();
      ivjDirectDamagePage.setName("DirectDamagePage");
      ivjDirectDamagePage.setLayout(new BorderLayout());
      directDamageSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPastDirectPanel(), getFutureDirectPanel())
      {
        public void paint(Graphics g) {
          super.paint(g);
          if (directDamageSplitPaneFirstTime) {
            directDamageSplitPaneFirstTime = false;
            directDamageSplitPane.setDividerLocation(.33);
          }
        }
      };
      Dimension minimumSize = new Dimension(100, 50);
      getPastDirectPanel().setMinimumSize(minimumSize);
      getFutureDirectPanel().setMinimumSize(minimumSize);
      directDamageSplitPane.setOneTouchExpandable(true);
      directDamageSplitPane.setResizeWeight(.5);
      ivjDirectDamagePage.add(directDamageSplitPane, "Center");
    }
    return ivjDirectDamagePage;
  }

  private FutureIncomeDetailDeathPanel getFutureDetailPage() {
    if (ivjFutureDetailPage == null) {
      ivjFutureDetailPage = new FutureIncomeDetailDeathPanel();
      ivjFutureDetailPage.setName("FutureDetailPage");
    }
    return ivjFutureDetailPage;
  }

  /**
   * Wraps the future detail page in a titled border; the past counterpart uses the BORDER_PAST
   * title.
   */
  private JPanel getFutureDetailPanel() {
    if (ivjFutureDetailPanel == null) {
      javax.swing.border.TitledBorder ivjLocalBorder2 = BorderFactory
      .createTitledBorder(LeonardoMessages.getString(BORDER_FUTURE));
      ivjFutureDetailPanel = new JPanel();
      ivjFutureDetailPanel.setName("FutureDetailPanel");
      ivjFutureDetailPanel.setBorder(ivjLocalBorder2);
      ivjFutureDetailPanel.setLayout(new BorderLayout());
      ivjFutureDetailPanel.add(getFutureDetailPage(), "Center");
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
      javax.swing.border.TitledBorder ivjLocalBorder6 = BorderFactory
      .createTitledBorder(LeonardoMessages.getString(BORDER_FUTURE));
      ivjFutureDirectPanel = new JPanel();
      ivjFutureDirectPanel.setName("FutureDirectPanel");
      ivjFutureDirectPanel.setBorder(ivjLocalBorder6);
      ivjFutureDirectPanel.setLayout(new BorderLayout());
      ivjFutureDirectPanel.add(getFutureDirectPage(), "Center");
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
      javax.swing.border.TitledBorder ivjLocalBorder4 = BorderFactory
      .createTitledBorder(LeonardoMessages.getString(BORDER_FUTURE));
      ivjFutureInsurancePanel = new JPanel();
      ivjFutureInsurancePanel.setName("FutureInsurancePanel");
      ivjFutureInsurancePanel.setBorder(ivjLocalBorder4);
      ivjFutureInsurancePanel.setLayout(new BorderLayout());
      ivjFutureInsurancePanel.add(getFutureInsurancePage(), "Center");
    }
    return ivjFutureInsurancePanel;
  }

  /**
   * Future regress panel under its own titled border; stacked below the past one by
   * getRegPeriodsPane.
   */
  private JPanel getFutureRegressPage() {
    if (ivjFutureRegressPage == null) {
      javax.swing.border.TitledBorder ivjLocalBorder8 = BorderFactory.createTitledBorder(LeonardoMessages
          .getString("border.regress.futuredamage"));
      ivjFutureRegressPage = new JPanel();
      ivjFutureRegressPage.setName("FutureRegressPage");
      ivjFutureRegressPage.setBorder(ivjLocalBorder8);
      ivjFutureRegressPage.setLayout(new BorderLayout());
      ivjFutureRegressPage.add(getFutureRegressPanel(), "Center");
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
   * Builds the chart page and creates both chart handlers, the stacked one through
   * getStackedChartGraphicPage. The tabbed pane is built in the constructor, so both handlers
   * exist before any chart update. Two grouped radio buttons switch between the stacked card and
   * the plain card.
   */
  private JPanel getTimeSeriesFreeChartGraphicPage() {
    if (ivjTimeSeriesFreeChartGraphicPage == null) {
      ivjTimeSeriesFreeChartGraphicPage = new JPanel();
      ivjTimeSeriesFreeChartGraphicPage.setName("FreeChartGraphicPage");
      ivjTimeSeriesFreeChartGraphicPage.setLayout(new BorderLayout());
      String title = TitlesMessages.getString(REPORTS_MONEY_SUPPLY) + " - "
      + TitlesMessages.getString(REPORTS_MONEY_SUPPLY_PENSION);
      chartHandler = new FreeChartHandler(title);
      JPanel radioPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      showDetailsButton = new JRadioButton(ReportMessages.getString("showDetails"));
      showDetailsButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          CardLayout cl = (CardLayout)cardsPanel.getLayout();
          cl.show(cardsPanel, CHART_WITH_DETAILS);
        }
      });
      JRadioButton hideDetailsButton = new JRadioButton(ReportMessages.getString("hideDetails"));
      hideDetailsButton.addActionListener(new ActionListener() {
        public void actionPerformed(ActionEvent e) {
          CardLayout cl = (CardLayout)cardsPanel.getLayout();
          cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
        }
      });

      radioPanel.add(hideDetailsButton);
      radioPanel.add(showDetailsButton);
      ButtonGroup group = new ButtonGroup();
      group.add(showDetailsButton);
      group.add(hideDetailsButton);
      // setSelected fires no ActionEvent, so the matching card has to be shown by hand below.
      hideDetailsButton.setSelected(true);
      cardsPanel = new JPanel(new CardLayout());
      cardsPanel.add(getStackedChartGraphicPage(), CHART_WITH_DETAILS);
      cardsPanel.add(chartHandler.getChartPanel(), CHART_WITHOUT_DETAILS);
      CardLayout cl = (CardLayout)cardsPanel.getLayout();
      // CardLayout would otherwise show the first card added, the stacked chart, which would not
      // match the selected hide-details button.
      cl.show(cardsPanel, CHART_WITHOUT_DETAILS);
      ivjTimeSeriesFreeChartGraphicPage.add(radioPanel, BorderLayout.NORTH);
      ivjTimeSeriesFreeChartGraphicPage.add(cardsPanel, BorderLayout.CENTER);
    }
    return ivjTimeSeriesFreeChartGraphicPage;
  }

  /**
   * Creates stackedChartHandler and puts its chart panel in the centre of the detail card.
   */
  private JPanel getStackedChartGraphicPage() {
    if (ivjStackedGraphicPage == null) {
      ivjStackedGraphicPage = new JPanel();
      ivjStackedGraphicPage.setName("StackedGraphicPage");
      ivjStackedGraphicPage.setLayout(new BorderLayout());
      String title = TitlesMessages.getString(REPORTS_MONEY_SUPPLY) + " - "
      + TitlesMessages.getString(REPORTS_MONEY_SUPPLY_PENSION);
      stackedChartHandler = new StackedFreeChartHandler(title, true);
      ivjStackedGraphicPage.add(stackedChartHandler.getChartPanel(), "Center");
    }
    return ivjStackedGraphicPage;
  }

  /**
   * Same split layout as getDamagePage, with past insurances above future insurances.
   */
  private JPanel getInsurancesPage() {
    if (ivjInsurancesPage == null) {
      ivjInsurancesPage = new JPanel();
      ivjInsurancesPage.setName("InsurancesPage");
      ivjInsurancesPage.setLayout(new BorderLayout());
      insurancesSplitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPastInsurancePanel(),
      getFutureInsurancePanel()) {
        public void paint(Graphics g) {
          super.paint(g);
          if (insurancesSplitPaneFirstTime) {
            insurancesSplitPaneFirstTime = false;
            insurancesSplitPane.setDividerLocation(.33);
          }
        }
      };
      Dimension minimumSize = new Dimension(100, 50);
      getPastInsurancePanel().setMinimumSize(minimumSize);
      getFutureInsurancePanel().setMinimumSize(minimumSize);
      insurancesSplitPane.setOneTouchExpandable(true);
      insurancesSplitPane.setResizeWeight(.5);
      ivjInsurancesPage.add(insurancesSplitPane, "Center");
    }
    return ivjInsurancesPage;
  }

  private JPanel getMainPanel() {
    if (ivjMainPanel == null) {
      ivjMainPanel = new JPanel();
      ivjMainPanel.setName("MainPanel");
      ivjMainPanel.setLayout(new BorderLayout());
      ivjMainPanel.add(getUpperPanel(), "North");
      ivjMainPanel.add(getDamageTabbedPane(), "Center");
    }
    return ivjMainPanel;
  }

  /**
   * genericNotice is an inherited field; it is created lazily here and given the manager in
   * updateFromPrefs.
   */
  private GenericNotice getNoticeReportDeathPension() {
    if (genericNotice == null) {
      genericNotice = new GenericNotice();
      genericNotice.setName("NoticeReportDeathPension");
    }
    return genericNotice;
  }

  public GenericNotice getGenericNotice() {
    return getNoticeReportDeathPension();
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
      javax.swing.border.TitledBorder ivjLocalBorder1 = BorderFactory
      .createTitledBorder(LeonardoMessages.getString(BORDER_PAST));
      ivjPastDetailPanel = new JPanel();
      ivjPastDetailPanel.setName("PastDetailPanel");
      ivjPastDetailPanel.setBorder(ivjLocalBorder1);
      ivjPastDetailPanel.setLayout(new BorderLayout());
      ivjPastDetailPanel.add(getPastDetailPage(), "Center");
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
      javax.swing.border.TitledBorder ivjLocalBorder5 = BorderFactory
      .createTitledBorder(LeonardoMessages.getString(BORDER_PAST));
      ivjPastDirectPanel = new JPanel();
      ivjPastDirectPanel.setName("PastDirectPanel");
      ivjPastDirectPanel.setBorder(ivjLocalBorder5);
      ivjPastDirectPanel.setLayout(new BorderLayout());
      ivjPastDirectPanel.add(getPastDirectPage(), "Center");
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
      javax.swing.border.TitledBorder ivjLocalBorder3 = BorderFactory
      .createTitledBorder(LeonardoMessages.getString(BORDER_PAST));
      ivjPastInsurancePanel = new JPanel();
      ivjPastInsurancePanel.setName("PastInsurancePanel");
      ivjPastInsurancePanel.setBorder(ivjLocalBorder3);
      ivjPastInsurancePanel.setLayout(new BorderLayout());
      ivjPastInsurancePanel.add(getPastInsurancePage(), "Center");
    }
    return ivjPastInsurancePanel;
  }

  private JPanel getPastRegressPage() {
    if (ivjPastRegressPage == null) {
      javax.swing.border.TitledBorder ivjLocalBorder7 = BorderFactory.createTitledBorder(LeonardoMessages
          .getString("border.regress.pastdamage"));
      ivjPastRegressPage = new JPanel();
      ivjPastRegressPage.setName("PastRegressPage");
      ivjPastRegressPage.setBorder(ivjLocalBorder7);
      ivjPastRegressPage.setLayout(new BorderLayout());
      ivjPastRegressPage.add(getPastRegressPanel(), "Center");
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
   * The label goes in column 0 with a 20-pixel left inset. The combo goes in column 1 with weightx
   * 1, so it takes all extra width. The inner getPensionHeaderPanel() calls return the field
   * assigned just above instead of recursing.
   */
  private JPanel getPensionHeaderPanel() {
    if (ivjPensionHeaderPanel == null) {
      ivjPensionHeaderPanel = new JPanel();
      ivjPensionHeaderPanel.setName("PensionHeaderPanel");
      ivjPensionHeaderPanel.setLayout(new GridBagLayout());
      GridBagConstraints constraintsPersonChooserLabel = new GridBagConstraints();
      constraintsPersonChooserLabel.gridx = 0;
      constraintsPersonChooserLabel.gridy = 0;
      constraintsPersonChooserLabel.anchor = java.awt.GridBagConstraints.WEST;
      constraintsPersonChooserLabel.insets = new java.awt.Insets(0, 20, 4, 4);
      getPensionHeaderPanel().add(getPersonChooserLabel(), constraintsPersonChooserLabel);

      GridBagConstraints constraintsPersonChooserCombo = new GridBagConstraints();
      constraintsPersonChooserCombo.gridx = 1;
      constraintsPersonChooserCombo.gridy = 0;
      constraintsPersonChooserCombo.fill = java.awt.GridBagConstraints.HORIZONTAL;
      constraintsPersonChooserCombo.anchor = java.awt.GridBagConstraints.WEST;
      constraintsPersonChooserCombo.weightx = 1.0;
      constraintsPersonChooserCombo.insets = new java.awt.Insets(0, 4, 4, 40);
      getPensionHeaderPanel().add(getPersonChooserCombo(), constraintsPersonChooserCombo);
    }
    return ivjPensionHeaderPanel;
  }

  /**
   * The combo snapshots the manager's timestamp and changed state before a selection change and
   * restores it afterwards, so whatever the selection change does to those values is undone.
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
    }
    return ivjPersonChooserCombo;
  }

  private JLabel getPersonChooserLabel() {
    if (ivjPersonChooserLabel == null) {
      ivjPersonChooserLabel = new JLabel();
      ivjPersonChooserLabel.setName("PersonChooserLabel");
      ivjPersonChooserLabel.setText(ReportMessages.getString("auswahlversorgteperson"));
      ivjPersonChooserLabel.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
    }
    return ivjPersonChooserLabel;
  }

  /**
   * Stacks past regress above future regress at full width. The column sits in the NORTH slot, so
   * it keeps its preferred height instead of stretching.
   */
  private JPanel getRegPeriodsPane() {
    if (ivjRegPeriodsPane == null) {
      ivjRegPeriodsPane = new JPanel(new BorderLayout());
      JPanel northPanel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.fill = GridBagConstraints.HORIZONTAL;
      constraints.weightx = 1;
      constraints.insets = new Insets(4, 4, 4, 4);
      northPanel.add(getPastRegressPage(), constraints);
      constraints.gridy = 1;
      northPanel.add(getFutureRegressPage(), constraints);
      ivjRegPeriodsPane.add(northPanel, BorderLayout.NORTH);
    }
    return ivjRegPeriodsPane;
  }

  /**
   * Scroll pane so the regress columns stay reachable when the tab is smaller than their preferred
   * height.
   */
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
   * Overview tab, with the total panel in a scroll pane.
   */
  private JPanel getTotalPage() {
    if (ivjTotalPage == null) {
      ivjTotalPage = new JPanel();
      ivjTotalPage.setName("TotalPage");
      ivjTotalPage.setLayout(new BorderLayout());
      ivjTotalPage.add(new JScrollPane(getEntireTotalPanelDeath()), BorderLayout.CENTER);
    }
    return ivjTotalPage;
  }

  private EntireTotalPanelDeath getEntireTotalPanelDeath() {
    if (entireTotalPanelDeath == null) {
      entireTotalPanelDeath = new EntireTotalPanelDeath();
    }
    return entireTotalPanelDeath;
  }

  /**
   * Person chooser in the centre, notice component at the east edge.
   */
  private JPanel getUpperPanel() {
    if (ivjUpperPanel == null) {
      ivjUpperPanel = new JPanel();
      ivjUpperPanel.setName("UpperPanel");
      ivjUpperPanel.setLayout(new BorderLayout());
      ivjUpperPanel.add(getPensionHeaderPanel(), "Center");
      ivjUpperPanel.add(getNoticeReportDeathPension(), "East");
    }
    return ivjUpperPanel;
  }

  /**
   * Title bar above the main panel. The component tree is built here, so the constructor leaves
   * every lazy getter initialised.
   */
  private void initialize() {
    setName("ReportsHouseholdDamagePanel");
    setLayout(new BorderLayout());
    JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
    mainAndTitlePanel.add(createTitlePanel(TitlesMessages.getString(REPORTS_MONEY_SUPPLY_PENSION), 5),
        BorderLayout.NORTH);
    mainAndTitlePanel.add(getMainPanel(), BorderLayout.CENTER);
    add(mainAndTitlePanel, BorderLayout.CENTER);
  }

  /**
   * Prints one chart: the stacked chart if showDetails is true, otherwise the plain one. The start
   * page is 1 for null, or pageNumber + 1. Example: pageNumber 3 starts on page 4. The print
   * window is 1000×700 with no vertical gap. The print dialog can be skipped. The printer job is
   * always ended. The page number is recorded even if printing failed.
   */
  public void printChart(Integer pageNumber, boolean disableDialogs, boolean showDetails) {
    int num = pageNumber == null ? 1 : pageNumber.intValue() + 1;

    ArrayList<Component> compsVec = new ArrayList<Component>();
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
      for (int i = 0; i < compsVec.size(); i++) {
        compsToPrint[i] = compsVec.get(i);
      }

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
      printer.endJob();
    }
    IVPrintChooser.setLastPrintedPageNumber(num);
  }


  /**
   * Prints the selected tab. The chart tab and the overview tab delegate and return early. The
   * other tabs ask for a printer through the dialog, and cancelling prints nothing.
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
        printChart(null, false, showDetailsButton.isSelected());
        return;
      }

      if (c == getTotalPage()) {
        getEntireTotalPanelDeath().printActivePage();
        return;
      }

      // A cancelled print dialog turns the job into null, and the whole printing branch below is
      // then skipped.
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
          // Each split page prints its past part first and appends the future part to that same
          // container, keeping the on-screen top-to-bottom order.
          if (c == getDamagePage()) {
            body = getPastDetailPage().printBody(report);
            body.addObject(getFutureDetailPage().printBody(report));
          } else if (c == getInsurancesPage()) {
            body = getPastInsurancePage().printBody(report);
            body.addObject(getFutureInsurancePage().printBody(report));
          } else if (c == getDirectDamagePage()) {
            body = getPastDirectPage().printBody(report);
            body.addObject(getFutureDirectPage().printBody(report));
          } else if (c == getRegressPage()) {
            // The second call receives the era-2 body and returns it with the era-1 part added, so
            // past regress precedes future regress.
            body = RegressPanel.printBody(fManager, report, "damagerente", 2, fPersonID);
            body = RegressPanel.printBody(fManager, report, "damagerente", 1, fPersonID, body);
          }

          // setContent is skipped when body is null.
          if (body != null) {
            report.setContent(header, body, footer);
          }

          printer.print(report);
        } catch (ReportPrinterException e) {
          LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
        } catch (PrinterException e) {
          LeoAlert.showErrorAlert(getRootPane(), PRINT_FAILED, e.getMessage(), null);
        }
      }
    } finally {
      // printer is still null after an early return or a cancelled dialog, so endJob runs only for
      // a job that was created.
      if (printer != null) {
        printer.endJob();
      }
    }
  }

  /**
   * Does nothing without an owner frame; a failure while building the chart print is shown as an
   * alert instead of propagating.
   */
  private void addPrintableToReportPrinter(ReportPrinter reportPrinter, String returnMask, String personID)
  {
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
   * Builds a separate stacked chart for the given person, so the on-screen chart is left alone. It
   * copies the on-screen stacked chart's size and limits the x axis to the person's damage end
   * date. The chart is realised in an off-screen frame. The PrintHandler is only queued on the
   * report printer, not printed here, and it is given this mask and the mask to return to.
   */
  private void treePrintChart(JFrame frame, String returnMask, ReportPrinter reportPrinter, String personID)
  throws ReportPrinterException
  {
    ArrayList<Component> compsVec = new ArrayList<Component>();

    NamedPerson lPerson = (NamedPerson)fManager.findObject(personID);

    String title = lPerson.getAttribute("bezeichnung") + " - "
    + TitlesMessages.getString(REPORTS_MONEY_SUPPLY) + " - "
    + TitlesMessages.getString(REPORTS_MONEY_SUPPLY_PENSION);
    StackedFreeChartHandler handler = new StackedFreeChartHandler(title, true);
    handler.getChartPanel().setSize(stackedChartHandler.getChartPanel().getSize());
    Timeline lDamage = (Timeline)fManager.findObject("damagerente");
    // End date of the chart: takes the last year of "damagerente" for this person, converts it to
    // the person's age in that year, then to the date at that age. A null result leaves the chart
    // without a maximum date.
    Calendar maxDateCalendar = lPerson.getDateForAge(lPerson.getAgeForYear(lDamage.getPersonalMaxYear(lDamage,
        personID)));
    if (maxDateCalendar != null) {
      handler.setChartMaxDate(maxDateCalendar.getTime());
    }
    updateStackedFreeChart(handler, personID);

    // off-screen frame so the chart gets laid out and can be rendered for printing
    JFrame chartFrame = new JFrame();
    // Placed far outside the screen so the chart is laid out and paintable without being seen. The
    // null layout keeps the size copied from the on-screen chart.
    chartFrame.setLocation(10000, 10000);
    chartFrame.getContentPane().setLayout(null);
    chartFrame.getContentPane().add(handler.getChartPanel());
    chartFrame.setVisible(true);

    compsVec.add(handler.getChartPanel());

    ReportPrinter printer = null;
    printer = ObjectSpacePanel.createReportPrinterJob(null);
    PrintReport report = new PrintReport(printer);
    PrinterObjectContainer header = printHeader(report);
    PrinterObjectContainer footer = printFooter(report);

    Component[] compsToPrint = new Component[compsVec.size()];
    for (int i = 0; i < compsVec.size(); i++) {
      compsToPrint[i] = compsVec.get(i);
    }

    PrintHandler ph = new PrintHandler(compsToPrint, "", header, footer, frame, printer,
    REPORTS_MONEY_SUPPLY_PENSION, returnMask);
    ph.setVerticalGap(0);
    ph.setWindowWidth(1000);
    ph.setWindowHeight(700);
    // Once printing has finished, the off-screen frame is emptied, hidden and disposed so it does
    // not outlive the print.
    ph.addPrinterListener(() -> {
      chartFrame.getContentPane().removeAll();
      chartFrame.setVisible(false);
      chartFrame.dispose();
    });

    reportPrinter.addPrintHandler(ph);
  }

  /**
   * Same series as the stacked half of updateFreeChart, but for a given handler and person instead
   * of the on-screen chart and combo selection.
   */
  private void updateStackedFreeChart(StackedFreeChartHandler chartHandler, String personID) {
    PeriodalTimeline val = (PeriodalTimeline)fManager.findObject("damagerente");
    TimelineSum inval = (TimelineSum)fManager.findObject("regress");
    chartHandler.clear();
    chartHandler.setAlias(ReportMessages.getString(DIREKTSCHADEN), LeonardoMessages
        .getString(SCHAETZUNG_SCHADENERSATZ));
    chartHandler.addDirectDamageSerieToChart("damagerente", personID, val, ReportMessages
        .getString(DIREKTSCHADEN), Color.red, false);
    chartHandler.addInsuranceSeriesToChart("damagerente", personID, inval, null, null);
  }

  /**
   * Passes the ID to all nine sub-panels, including null. Only a non-null ID updates the end date
   * of both on-screen charts, and that ID must resolve to a NamedPerson in the manager.
   */
  void setPersonID(String personID) {
    fPersonID = personID;
    getEntireTotalPanelDeath().setPersonID(personID);
    getPastDetailPage().setPersonID(personID);
    getFutureDetailPage().setPersonID(personID);
    getPastInsurancePage().setPersonID(personID);
    getFutureInsurancePage().setPersonID(personID);
    getPastDirectPage().setPersonID(personID);
    getFutureDirectPage().setPersonID(personID);
    getPastRegressPanel().setPersonID(personID);
    getFutureRegressPanel().setPersonID(personID);
    if (personID != null) {
      NamedPerson lPerson = (NamedPerson)fManager.findObject(personID);
      Timeline lDamage = (Timeline)fManager.findObject("damagerente");
      Calendar maxDateCalendar = lPerson.getDateForAge(lPerson.getAgeForYear(lDamage.getPersonalMaxYear(lDamage,
          personID)));
      if (maxDateCalendar != null) {
        chartHandler.setChartMaxDate(maxDateCalendar.getTime());
        stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
      }
    }
  }

  /**
   * Gives the manager and the "damagerente" damage kind to every sub-page. Past regress gets era 2
   * and future regress era 1, the same eras printBody uses. Then it builds a fresh person model
   * and registers this panel on the combo. It also wires the controller into the tab pane and
   * relabels the "regress" sum.
   */
  public void updateFromPrefs() {
    super.updateFromPrefs();
    getEntireTotalPanelDeath().setManager(fManager);
    getEntireTotalPanelDeath().setDamageKind("damagerente");
    getPastDetailPage().setDamageKind("damagerente");
    getPastDetailPage().setManager(fManager);
    getFutureDetailPage().setDamageKind("damagerente");
    getFutureDetailPage().setManager(fManager);
    getPastInsurancePage().setDamageKind("damagerente");
    getPastInsurancePage().setManager(fManager);
    getFutureInsurancePage().setDamageKind("damagerente");
    getFutureInsurancePage().setManager(fManager);
    getPastDirectPage().setDamageKind("damagerente");
    getPastDirectPage().setManager(fManager);
    getFutureDirectPage().setDamageKind("damagerente");
    getFutureDirectPage().setManager(fManager);
    getPastRegressPanel().setCongruence("damagerente");
    getPastRegressPanel().setEra(2);
    getPastRegressPanel().setManager(fManager);
    getFutureRegressPanel().setCongruence("damagerente");
    getFutureRegressPanel().setEra(1);
    getFutureRegressPanel().setManager(fManager);
    fPersonsComboModel = new QueryPersonenModel(fManager);
    fPersonsComboModel.doQuery();
    getPersonChooserCombo().setModel(fPersonsComboModel);
    getPersonChooserCombo().addActionListener(this);
    // The controller listens to tab changes too and marks the currently selected tab right away.
    getDamageTabbedPane().addChangeListener(fController);
    fController.hiliteSelectedTab(getDamageTabbedPane());
    getNoticeReportDeathPension().setModel(fManager);
    try {
      // Sets the display name of the "regress" sum. An ObjectNotDeclaredError from this block is
      // reported through LeoAlert instead of propagating.
      TimelineSum inval = (TimelineSum)fManager.findObject("regress");
      inval.setAttribute("bezeichnung", "Total regress");
    } catch (ObjectNotDeclaredError e) {
      LeoAlert.verboseInternalError(getRootFrame(), e);
    }
  }

  /**
   * Selects tab 0, the overview page.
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
   * Selects tab 4, the regress page.
   */
  public void navigateToRentenschaden() {
    getDamageTabbedPane().setSelectedIndex(4);
  }

  /**
   * Selects tab 4, the regress page.
   */
  public void navigateToRegress() {
    getDamageTabbedPane().setSelectedIndex(4);
  }

  /**
   * Selects tab 5, the chart page.
   */
  public void navigateToGrafik() {
    getDamageTabbedPane().setSelectedIndex(5);
  }
}
