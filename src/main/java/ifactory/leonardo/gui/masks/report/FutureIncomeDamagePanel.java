/*
 * Shows the future income damage report as a six-tab Swing panel (overview, income detail,
 * insurances, direct damage, regress and a chart page), with a capitalization panel and a notice
 * above the tabs. The constructor builds the whole component tree through lazy getters. That build
 * also creates the two chart handlers and the Rentenschaden checkbox that later methods rely on.
 * updateFromPrefs hands the object-space manager to each sub-panel. aboutToBeShown then refreshes
 * them, prepares dummy entries in the "regress" sum and redraws both charts, and aboutToBeHidden
 * deletes those dummies again. Printing goes through the static printBody, which maps a tab index
 * to the sub-panel that renders it, or through printChart for the chart page.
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

import javax.help.CSH;
import javax.swing.Box;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;

public class FutureIncomeDamagePanel extends ObjectSpacePanel implements
    LeoIdConstants {

  /**
   * Message key used for the panel title and as the title of both charts.
   */
  private static final String REPORTS_INCOMEDAMAGE_FUTURE =
      "reports.incomedamage.future";
  /**
   * Card names in cardsPanel: the stacked chart is shown under CHART_WITH_DETAILS and the plain
   * time-series chart under CHART_WITHOUT_DETAILS, and the two radio buttons switch between them
   * by these names.
   */
  private static final String CHART_WITH_DETAILS = "chartWithDetalis";
  private static final String CHART_WITHOUT_DETAILS = "chartWithoutDetalis";
  /**
   * Created with the chart page; it is visible only when "rentenmethode" equals 1, and only then
   * does its selection add the Rentenschaden series.
   */
  private JCheckBox rentenschadenCheckbox;
  /**
   * Set in aboutToBeShown to whether "rentenmethode" equals 1, whatever the checkbox state.
   */
  protected boolean fHasRentenschaden;

  /**
   * Builds the printable body for one tab, with index following the tab order of
   * getDamageTabbedPane: 0 overview, 1 income detail, 2 insurances, 3 direct damage. Every case
   * passes the fixed congruence "damageincome", era 1 and a null person to the delegate; the
   * congruence, era and personID arguments are not read. Index 4 prints the Rentenschaden body
   * when "rentenmethode" is 1 and the regress body otherwise, index 5 always prints regress, and
   * any other index returns null.
   */
  static public PrinterObjectContainer printBody(
      ObjectSpaceManager model,
      PrinterObjectParent parent, String congruence, int era, String personID,
      int index) throws ReportPrinterException {
    switch (index) {
      case 0:
        return FutureIncomeTotalPanel.printBody(model, parent,
            "damageincome", 1, null);
      case 1:
        return FutureIncomeDetailPanel.printBody(model, parent,
            "damageincome", 1, null);
      case 2:
        return FutureIncomeInsurancesPanel.printBody(model, parent,
            "damageincome", 1, null);
      case 3:
        return FutureIncomeDirectPanel.printBody(model, parent,
            "damageincome", 1, null);
      case 4:
        if (model.findInteger("rentenmethode") == 1) {
          return RentenschadenPanel.printBody(model, parent,
              "damageincome", 1, null);
        } else {
          return RegressPanel.printBody(model, parent, "damageincome",
              1, null);
        }
      case 5:
        return RegressPanel.printBody(model, parent, "damageincome",
            1, null);
      default:
        return null;
    }
  }

  private JTabbedPane damageTabbedPane;
  private JPanel damagePage;
  private FutureIncomeDetailPanel damagePanel;
  private JPanel directDamagePage;
  private JPanel insurancesPage;
  private JPanel totalPage;
  private FutureIncomeTotalPanel totalPanel;
  private FutureIncomeInsurancesPanel insurancesPanel;
  private FutureIncomeDirectPanel directDamagePanel;
  private JPanel regressPane;
  private RegressPanel regressPanel;
  private JPanel mainPanel;
  private InvCapPanel capPanel;
  private JPanel timeSeriesFreeChartGraphicPage;
  private transient FreeChartHandler chartHandler;
  private JPanel stackedGraphicPage;
  private transient StackedFreeChartHandler stackedChartHandler;
  private JRadioButton showDetailsButton;
  private Component horizontalStrut;

  public FutureIncomeDamagePanel() {
    super();

    initialize();

  }

  /**
   * Counterpart of aboutToBeShown: deletes the dummy entries that prepareDummies added to the
   * "regress" sum, then calls updateInvIncomeDamageVisibility(true) on the DocumentWindow.
   */
  public void aboutToBeHidden() {
    TimelineSum inval =
        (TimelineSum) fManager.findObject("regress");
    TimelineUtil.deleteDummies(inval);

    ((DocumentWindow) getRootFrame())
        .updateInvIncomeDamageVisibility(true);
  }

  /**
   * Refreshes every sub-panel and rebuilds both charts from the model; it runs when the panel is
   * shown and again on every click of the Rentenschaden checkbox. The charts run from the billing
   * date, or "today" when no billing date is set. They end at the end date of the "damageincome"
   * timeline, or at the mortal date of the Rentenschaden value when that series is on.
   * chartHandler and stackedChartHandler must already exist, which the constructor ensures by
   * building the chart page.
   */
  public void aboutToBeShown() {
    super.aboutToBeShown();

    getDamagePanel().aboutToBeShown();
    getDirectDamagePanel().aboutToBeShown();
    getInsurancesPanel().aboutToBeShown();
    getTotalPanel().aboutToBeShown();
    getRegressPanel().aboutToBeShown();
    updateCitationPathInDocumentWindow();


    // Rentenmethode 1 is the only case where the Rentenschaden option is offered; the strut beside
    // the checkbox is hidden along with it so the button row closes up.
    boolean isRenteKurz = (fManager.findInteger("rentenmethode") == 1);
    fHasRentenschaden = isRenteKurz;

    rentenschadenCheckbox.setVisible(isRenteKurz);
    horizontalStrut.setVisible(isRenteKurz);


    Calendar bd = fManager.findDate("billingdate");
    NamedPerson lHarmed =
        (NamedPerson) fManager.findObject("harmed");
    RentenschadenTimeline eaTimeline =
        (RentenschadenTimeline) fManager
            .findObject("damageincome");
    // Cloned so that later changes to the chart range never alter the timeline's own end date
    // object.
    Calendar kapeaCal =
        (Calendar) eaTimeline.getToDate().clone();

    // Default upper chart bound; it is replaced below by the mortal date when Rentenschaden is
    // shown.
    Calendar maxDateCalendar = (Calendar) kapeaCal.clone();

    if (bd != null) {
      chartHandler.setChartMinDate(bd.getTime());
      stackedChartHandler.setChartMinDate(bd.getTime());
    } else {
      Calendar calendar = fManager.findDate("today");
      chartHandler.setChartMinDate(calendar.getTime());
      stackedChartHandler.setChartMinDate(calendar.getTime());
    }

    PeriodalTimeline val =
        (PeriodalTimeline) fManager
            .findObject("damageincome");
    TimelineSum inval =
        (TimelineSum) fManager.findObject("regress");
    // Adds dummy entries to the regress sum before the charts read it; aboutToBeHidden removes
    // them, so the two calls must stay paired.
    TimelineUtil.prepareDummies(inval);

    getCapPanel().update();

    // Clearing first keeps a repeated call, for example from the checkbox, from stacking a second
    // copy of every series.
    chartHandler.clear();
    stackedChartHandler.clear();

    // Reading isVisible as well means a checkbox left ticked under another rentenmethode has no
    // effect: with any value other than 1 it is hidden, so hasRentenschaden is false whatever its
    // selection.
    boolean hasRentenschaden =
        rentenschadenCheckbox.isVisible()
            && rentenschadenCheckbox.isSelected();

    // Null whenever Rentenschaden is off, which makes every AHV date passed below null as well.
    RSValue rsValue = getRSValue(hasRentenschaden);
    chartHandler.addSerieToChart(
        "damageincome",
        null,
        val,
        ReportMessages.getString("schaden"),
        Color.red,
        false,
        (rsValue == null) ? null : rsValue.getAhvDate(),
        null);

    stackedChartHandler.addDirectDamageSerieToChart(
        "damageincome",
        null,
        val,
        ReportMessages.getString("schaden"),
        Color.red,
        false,
        (rsValue == null) ? null : rsValue.getAhvDate());

    // With Rentenschaden on and a value present, the range is moved to the mortal date: a timeline
    // ending at age 65 and a mortal date at age 84 give a chart that runs to age 84.
    if (hasRentenschaden) {
      if (rsValue != null) {
        if (maxDateCalendar != null) {
          maxDateCalendar = (Calendar) maxDateCalendar.clone();
        } else {
          maxDateCalendar = Calendar.getInstance();
        }
        maxDateCalendar.setTime(rsValue.getMortalDate().getTime());
      }
    }
    if (maxDateCalendar != null) {
      chartHandler.setChartMaxDate(maxDateCalendar.getTime());
      stackedChartHandler.setChartMaxDate(maxDateCalendar.getTime());
    }

    // Adds the insurance series plus either the Rentenschaden series or an AHV-age marker,
    // depending on hasRentenschaden.
    addSeriesToTheChartHandlers(
        lHarmed,
        kapeaCal,
        inval,
        hasRentenschaden,
        rsValue);

    // Recomputes the help ID for the currently selected tab and attaches it to the main panel for
    // context help.
    if (getRootFrame() instanceof DocumentWindow) {
      ((DocumentWindow) getRootFrame()).updateHelpId();
    }
    CSH.setHelpIDString(getMainpanel(), this.getHelpId());

    // Reapplies the FontUtils font settings to the whole main panel, including the chart content
    // just rebuilt.
    FontUtils.updateComponentTreeUI(getMainpanel());
  }

  /**
   * Supports two layouts. With Rentenschaden, both charts get the "rs_damageincome" timeline, and
   * the insurance series gets the AHV date and the timeline end date kapeaCal, both null when
   * rsValue is null. Without it, both charts get a marker at the harmed person's AHV date and an
   * insurance series without those dates. On the line chart, insurance benefits are drawn in blue
   * against the red damage series added by aboutToBeShown.
   */
  private void addSeriesToTheChartHandlers(
      NamedPerson lHarmed,
      Calendar kapeaCal,
      TimelineSum inval,
      boolean hasRentenschaden,
      RSValue rsValue) {
    if (hasRentenschaden) {
      RentenschadenTimeline rsTimeline =
          (RentenschadenTimeline) fManager
              .findObject("rs_damageincome");
      chartHandler.addRentenschaden(
          null,
          null,
          rsTimeline,
          false,
          (rsValue == null) ? null : rsValue.getAhvDate());
      stackedChartHandler.addRentenschaden(
          null,
          null,
          rsTimeline,
          false,
          (rsValue == null) ? null : rsValue.getAhvDate());

      chartHandler.addSerieToChart(
          "damageincome",
          null,
          inval,
          ReportMessages
              .getString("versicherungsleistungen"),
          Color.blue,
          true,
          (rsValue == null) ? null : rsValue.getAhvDate(),
          (rsValue == null) ? null : kapeaCal);

      stackedChartHandler.addInsuranceSeriesToChart(
          "damageincome",
          null,
          inval,
          (rsValue == null) ? null : rsValue.getAhvDate(),
          (rsValue == null) ? null : kapeaCal);

    } else {
      // lHarmed comes from the "harmed" object and must be non-null here, since getAHVCalendar is
      // called on it unconditionally.
      Calendar ahvCal = lHarmed.getAHVCalendar();
      chartHandler.addMarker(
          ahvCal,
          LeonardoMessages
              .getString("date.ahvage.short"));
      stackedChartHandler.addMarker(
          ahvCal,
          LeonardoMessages
              .getString("date.ahvage.short"));

      chartHandler.addSerieToChart(
          "damageincome",
          null,
          inval,
          ReportMessages
              .getString("versicherungsleistungen"),
          Color.blue,
          true);

      stackedChartHandler.addInsuranceSeriesToChart(
          "damageincome",
          null,
          inval,
          null,
          null);
    }
  }

  /**
   * Looks up "damageincrente" only when Rentenschaden is shown and returns null otherwise, so
   * callers read null as "no Rentenschaden data".
   */
  private RSValue getRSValue(boolean hasRentenschaden) {
    RSValue rsValue = null;
    if (hasRentenschaden) {
      rsValue = (RSValue) fManager.findObject("damageincrente");
    }
    return rsValue;
  }

  /**
   * Passes the title of the selected tab to the DocumentWindow as the citation path; it does
   * nothing when the panel sits in another kind of frame.
   */
  private void updateCitationPathInDocumentWindow() {
    if (getRootFrame() instanceof DocumentWindow) {
      ((DocumentWindow) getRootFrame())
          .updateCitationPath(getDamageTabbedPane()
              .getTitleAt(
                  getDamageTabbedPane().getSelectedIndex()));
    }
  }

  /**
   * check if the current panel can be printed
   */
  public boolean canPrint() {
    // Printing needs only a selected tab, so this is false only when the tabbed pane has no
    // selection.
    JTabbedPane tp = getDamageTabbedPane();
    Component c = tp.getSelectedComponent();
    return (c != null);
  }

  /**
   * Created on first use and shared by getMainpanel and aboutToBeShown; hideUtAndRt is called once
   * here, and setCap is called later in updateFromPrefs.
   */
  private InvCapPanel getCapPanel() {
    if (capPanel == null) {
      capPanel = new InvCapPanel();
      capPanel.setName("CapPanel");
      capPanel.setCapEndTitle(ReportMessages
          .getString("endeerwerb"));
      capPanel.hideUtAndRt();

    }
    return capPanel;
  }

  /**
   * Each tab page is a BorderLayout wrapper around its sub-panel. printActivePage compares the
   * selected tab against these wrappers by identity, so the getters must keep returning the same
   * instance.
   */
  private JPanel getDamagePage() {
    if (damagePage == null) {
      damagePage = new JPanel();
      damagePage.setName("DamagePage");
      damagePage.setLayout(new java.awt.BorderLayout());
      damagePage.add(getDamagePanel(), java.awt.BorderLayout.CENTER);
    }
    return damagePage;
  }

  /**
   * Lazily created and reused; updateFromPrefs and aboutToBeShown reach the same instance through
   * this getter.
   */
  private FutureIncomeDetailPanel getDamagePanel() {
    if (damagePanel == null) {
      damagePanel = new FutureIncomeDetailPanel();
      damagePanel.setName("DamagePanel");
    }
    return damagePanel;
  }

  /**
   * Tab indices 0 to 5 here must match getHelpId, the navigateTo methods and the index cases of
   * printBody. Building the chart tab at index 5 also creates both chart handlers, the checkbox
   * and showDetailsButton.
   */
  private JTabbedPane getDamageTabbedPane() {
    if (damageTabbedPane == null) {
      damageTabbedPane = new JTabbedPane();
      damageTabbedPane.setName("DamageTabbedPane");
      damageTabbedPane.insertTab(
          ReportMessages.getString("income.total"),
          null,
          getTotalPage(),
          null,
          0);
      damageTabbedPane.setEnabledAt(0, true);
      damageTabbedPane.insertTab(
          ReportMessages.getString("income.income"),
          null,
          getDamagePage(),
          null,
          1);
      damageTabbedPane.setEnabledAt(1, true);
      damageTabbedPane.insertTab(
          ReportMessages.getString("income.insurances"),
          null,
          getInsurancesPage(),
          null,
          2);
      damageTabbedPane.insertTab(
          ReportMessages.getString("income.damage"),
          null,
          getDirectDamagePage(),
          null,
          3);
      damageTabbedPane.insertTab(
          ReportMessages.getString("regresswert"),
          null,
          getRegressPane(),
          null,
          4);
      damageTabbedPane.insertTab(
          ReportMessages.getString("income.graphic"),
          null,
          getTimeSeriesFreeChartGraphicPage(),
          null,
          5);
      damageTabbedPane.setEnabledAt(5, true);
      // Runs on each tab switch and keeps the DocumentWindow help ID, the citation path and the
      // main panel's context help ID in step with the selected tab. The instanceof check skips the
      // window updates in other frames, but the context help ID is set either way.
      damageTabbedPane.addChangeListener((ChangeEvent e) -> {
        JFrame rootFrame = getRootFrame();
        if (rootFrame instanceof DocumentWindow) {
          ((DocumentWindow) rootFrame).updateHelpId();
          ((DocumentWindow) rootFrame)
              .updateCitationPath(damageTabbedPane
                  .getTitleAt(damageTabbedPane
                      .getSelectedIndex()));
        }
        CSH.setHelpIDString(getMainpanel(), getHelpId());
      });
    }
    return damageTabbedPane;
  }

  /**
   * Maps the selected tab to a context help ID, and the regress tab delegates to RegressPanel. The
   * chart tab and any other index, including -1 when nothing is selected, give "Update06_12". It
   * reads damageTabbedPane directly, so it relies on the constructor having built the tabs.
   */
  public String getHelpId() {
    int index = damageTabbedPane.getSelectedIndex();
    if (index == 0)
      return "Inv_Ergebnisse_Zukuenftig_Uebersicht";
    if (index == 1)
      return "Inv_Ergebnisse_Zukuenftig_Schadenspositionen_EA";
    if (index == 2)
      return "Inv_Ergebnisse_Zukuenftig_Versicherungsleistungen_allg";
    if (index == 3)
      return "Inv_Ergebnisse_Zukuenftig_Direktschaden";
    if (index == 4)
      return getRegressPanel().getHelpId();
    if (index == 5)
      return "Update06_12";
    return "Update06_12";
  }

  private JPanel getDirectDamagePage() {
    if (directDamagePage == null) {
      directDamagePage = new JPanel();
      directDamagePage.setName("DirectDamagePage");
      directDamagePage.setLayout(new java.awt.BorderLayout());
      directDamagePage.add(
          getDirectDamagePanel(),
          java.awt.BorderLayout.CENTER);
    }
    return directDamagePage;
  }

  private FutureIncomeDirectPanel getDirectDamagePanel() {
    if (directDamagePanel == null) {
      directDamagePanel = new FutureIncomeDirectPanel();
      directDamagePanel.setName("DirectDamagePanel");
    }
    return directDamagePanel;
  }

  /**
   * Builds the chart tab: a button row with the Rentenschaden checkbox, a strut and the hide/show
   * details radio buttons sits above a CardLayout that swaps the plain chart for the stacked one.
   * It creates chartHandler here, and stackedChartHandler through getStackedChartGraphicPage.
   */
  private JPanel getTimeSeriesFreeChartGraphicPage() {
    if (timeSeriesFreeChartGraphicPage == null) {
      timeSeriesFreeChartGraphicPage = new JPanel();
      timeSeriesFreeChartGraphicPage.setName(
          "FreeChartGraphicPage");
      timeSeriesFreeChartGraphicPage
          .setLayout(new java.awt.BorderLayout());
      chartHandler =
          new FreeChartHandler(
              TitlesMessages
                  .getString(REPORTS_INCOMEDAMAGE_FUTURE));

      JPanel radioPanel =
          new JPanel(new FlowLayout(FlowLayout.LEFT));

      showDetailsButton =
          new JRadioButton(ReportMessages.getString("showDetails"));
      // cardsPanel is read when the button is clicked, by which time it has been assigned further
      // down.
      showDetailsButton.addActionListener((ActionEvent e) -> {
        CardLayout cl1 = (CardLayout) cardsPanel.getLayout();
        cl1.show(cardsPanel, CHART_WITH_DETAILS);

      });

      rentenschadenCheckbox =
          new JCheckBox(LeonardoMessages.getString("rentenschaden.checkbox"));
      rentenschadenCheckbox.setSelected(false);
      // The snapshot has to be taken before aboutToBeShown and restored after it, so that the full
      // rebuild of sub-panels and series leaves the timestamp and changed state as they were.
      rentenschadenCheckbox.addActionListener((ActionEvent e) -> {
        // Redraw the charts without marking the document as changed
        TimestampAndChangedInfo timestampAndChangedInfo =
            LeoTimestampAndChangedUtils
                .getTimestampAndChangedInfo(fManager);
        aboutToBeShown();
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(
            fManager,
            timestampAndChangedInfo);
      });

      radioPanel.add(rentenschadenCheckbox);
      // horizontalStrut was created in initialize before this runs; aboutToBeShown hides it
      // together with the checkbox.
      radioPanel.add(horizontalStrut);

      JRadioButton hideDetailsButton =
          new JRadioButton(ReportMessages.getString("hideDetails"));
      hideDetailsButton.addActionListener((ActionEvent e) -> {
        CardLayout cl1 =
            (CardLayout) cardsPanel.getLayout();
        cl1.show(cardsPanel, CHART_WITHOUT_DETAILS);
      });
      radioPanel.add(hideDetailsButton);
      radioPanel.add(showDetailsButton);

      // Grouping makes the two detail buttons mutually exclusive; hide starts selected to match
      // the card shown first.
      ButtonGroup group = new ButtonGroup();
      group.add(showDetailsButton);
      group.add(hideDetailsButton);

      hideDetailsButton.setSelected(true);

      // getStackedChartGraphicPage creates stackedChartHandler as a side effect of adding this
      // card.
      cardsPanel = new JPanel(new CardLayout());
      cardsPanel.add(
          getStackedChartGraphicPage(),
          CHART_WITH_DETAILS);

      cardsPanel.add(
          chartHandler.getChartPanel(),
          CHART_WITHOUT_DETAILS);

      CardLayout cl =
          (CardLayout) cardsPanel.getLayout();
      // Starts on the plain chart, matching the initially selected hide button.
      cl.show(cardsPanel, CHART_WITHOUT_DETAILS);

      timeSeriesFreeChartGraphicPage.add(
          radioPanel,
          java.awt.BorderLayout.NORTH);
      timeSeriesFreeChartGraphicPage.add(
          cardsPanel,
          java.awt.BorderLayout.CENTER);

    }
    return timeSeriesFreeChartGraphicPage;
  }

  /**
   * Holds the two chart cards; it is assigned in getTimeSeriesFreeChartGraphicPage and read by the
   * radio button listeners.
   */
  private JPanel cardsPanel;

  /**
   * Creates stackedChartHandler with the shared report title and places its chart panel in the
   * centre of the page.
   */
  private JPanel getStackedChartGraphicPage() {
    if (stackedGraphicPage == null) {
      stackedGraphicPage = new JPanel();
      stackedGraphicPage.setName("StackedGraphicPage");
      stackedGraphicPage
          .setLayout(new java.awt.BorderLayout());

      stackedChartHandler =
          new StackedFreeChartHandler(
              TitlesMessages
                  .getString(REPORTS_INCOMEDAMAGE_FUTURE),
              false);

      stackedGraphicPage.add(
          stackedChartHandler.getChartPanel(),
          java.awt.BorderLayout.CENTER);
    }
    return stackedGraphicPage;
  }

  private JPanel getInsurancesPage() {
    if (insurancesPage == null) {
      insurancesPage = new JPanel();
      insurancesPage.setName("InsurancesPage");
      insurancesPage.setLayout(
          new java.awt.BorderLayout());
      insurancesPage.add(
          getInsurancesPanel(),
          java.awt.BorderLayout.CENTER);
    }
    return insurancesPage;
  }

  private FutureIncomeInsurancesPanel getInsurancesPanel() {
    if (insurancesPanel == null) {
      insurancesPanel = new FutureIncomeInsurancesPanel();
      insurancesPanel.setName("InsurancesPanel");
    }
    return insurancesPanel;
  }

  /**
   * Row 0 holds the capitalization panel in column 0 and the notice in column 1, anchored east
   * with weightx 1 so it takes the spare width. Row 1 holds the tabbed pane across both columns,
   * filling both ways with weight 1.
   */
  private JPanel getMainpanel() {
    if (mainPanel == null) {
      mainPanel = new JPanel();
      mainPanel.setName("Mainpanel");
      mainPanel.setLayout(new GridBagLayout());
      GridBagConstraints constraintsDamageTabbedPane =
          new GridBagConstraints();
      constraintsDamageTabbedPane.gridx = 0;
      constraintsDamageTabbedPane.gridy = 1;
      constraintsDamageTabbedPane.gridwidth = 2;
      constraintsDamageTabbedPane.fill =
          GridBagConstraints.BOTH;
      constraintsDamageTabbedPane.weightx = 1.0;
      constraintsDamageTabbedPane.weighty = 1.0;
      constraintsDamageTabbedPane.insets =
          new Insets(0, 4, 4, 4);
      mainPanel.add(
          getDamageTabbedPane(),
          constraintsDamageTabbedPane);
      GridBagConstraints constraintsCapPanel =
          new GridBagConstraints();
      constraintsCapPanel.gridx = 0;
      constraintsCapPanel.gridy = 0;
      constraintsCapPanel.insets = new Insets(0, 4, 0, 4);
      mainPanel.add(getCapPanel(), constraintsCapPanel);
      GridBagConstraints constraintsNoticeReportFutureIncome =
          new GridBagConstraints();
      constraintsNoticeReportFutureIncome.gridx = 1;
      constraintsNoticeReportFutureIncome.gridy = 0;
      constraintsNoticeReportFutureIncome.anchor =
          GridBagConstraints.EAST;
      constraintsNoticeReportFutureIncome.weightx = 1.0D;
      constraintsNoticeReportFutureIncome.insets =
          new Insets(0, 4, 0, 4);
      mainPanel.add(
          getNoticeReportFutureIncome(),
          constraintsNoticeReportFutureIncome);
    }
    return mainPanel;
  }

  /**
   * Lazily creates the notice in genericNotice; getGenericNotice exposes the same instance.
   */
  private GenericNotice getNoticeReportFutureIncome() {
    if (genericNotice == null) {
      genericNotice = new GenericNotice();
      genericNotice.setName("NoticeReportFutureIncome");
    }
    return genericNotice;
  }

  public GenericNotice getGenericNotice() {
    return getNoticeReportFutureIncome();
  }

  private JPanel getRegressPane() {
    if (regressPane == null) {
      regressPane = new JPanel();
      regressPane.setName("RegressPane");
      regressPane.setLayout(new java.awt.BorderLayout());
      regressPane.add(
          getRegressPanel(),
          java.awt.BorderLayout.CENTER);
    }
    return regressPane;
  }

  private RegressPanel getRegressPanel() {
    if (regressPanel == null) {
      regressPanel = new RegressPanel();
      regressPanel.setName("RegressPanel");
    }
    return regressPanel;
  }

  private JPanel getTotalPage() {
    if (totalPage == null) {
      totalPage = new JPanel();
      totalPage.setName("TotalPage");
      totalPage.setLayout(new java.awt.BorderLayout());
      totalPage.add(getTotalPanel(), java.awt.BorderLayout.CENTER);
    }
    return totalPage;
  }

  private FutureIncomeTotalPanel getTotalPanel() {
    if (totalPanel == null) {
      totalPanel = new FutureIncomeTotalPanel();
      totalPanel.setName("TotalPanel");
    }
    return totalPanel;
  }

  /**
   * Puts the panel title and the main panel into one BorderLayout wrapper, then gives the chart
   * page its own context help ID.
   */
  private void initialize() {
    setName("ReportsIncomeDamagePanel");
    setLayout(new BorderLayout(4, 4));
    // Must exist before getMainpanel runs, because building the tabs builds the chart page, which
    // adds this strut to its button row.
    horizontalStrut = Box.createHorizontalStrut(40);

    JPanel mainAndTitlePanel = new JPanel(new BorderLayout());
    mainAndTitlePanel.add(
        createTitlePanel(
            TitlesMessages.getString(REPORTS_INCOMEDAMAGE_FUTURE),
            5),
        BorderLayout.NORTH);
    mainAndTitlePanel.add(getMainpanel(), BorderLayout.CENTER);

    add(mainAndTitlePanel, BorderLayout.CENTER);

    CSH.setHelpIDString(
        getTimeSeriesFreeChartGraphicPage(),
        "Inv_Ergebnisse_Zukuenftig_Regress");

  }

  /**
   * Prints one chart through PrintHandler: the stacked one when showDetails is true, the plain one
   * otherwise. The start page is pageNumber plus one, or 1 when pageNumber is null, so pageNumber
   * 3 starts at page 4. That number is stored afterwards in IVPrintChooser as the last printed
   * page, even when printing failed.
   */
  public void printChart(
      Integer pageNumber,
      boolean disableDialogs,
      boolean showDetails) {
    int num = (pageNumber == null ? 1 : pageNumber.intValue() + 1);
    ArrayList<Component> compsVec = new ArrayList<>();

    if (!showDetails) {
      compsVec.add(chartHandler.getChartPanel());
    } else {
      compsVec.add(stackedChartHandler.getChartPanel());
    }

    // Creating the Report and the Report Printer
    ReportPrinter printer = null;

    // A null PrinterJob is passed here, whereas printActivePage passes the job confirmed in the
    // print dialog.
    printer = createReportPrinterJob(null);

    // Setting the current initial page of the printer.
    printer.setCurrentPage(num);

    PrintReport report = new PrintReport(printer);
    try {
      PrinterObjectContainer header = printHeader(report);
      PrinterObjectContainer footer = printFooter(report);
      Component[] compsToPrint = new Component[compsVec.size()];
      for (int i = 0; i < compsVec.size(); i++)
        compsToPrint[i] = compsVec.get(i);

      PrintHandler ph =
          new PrintHandler(
              compsToPrint,
              "",
              header,
              footer,
              getRootFrame());
      // Fixed 1000 by 700 window size and no vertical gap are handed to PrintHandler for laying
      // out the chart.
      ph.setVerticalGap(0);
      ph.setWindowWidth(1000);
      ph.setWindowHeight(700);
      // With disableDialogs true, PrintHandler prints without showing a print dialog.
      if (disableDialogs)
        ph.setPrintWithoutPrintDialog(true);
      ph.print();
    } catch (ReportPrinterException e) {
      LeoAlert.showErrorAlert(
          getRootFrame(),
          "printfailed",
          e.getMessage(),
          null);
    } finally {
      // End the printer job
      printer.endJob();
    }

    IVPrintChooser.setLastPrintedPageNumber(num);
  }

  /**
   * print the current active panel
   */
  public void printActivePage() {
    // The chart tab is handed to printChart with dialogs enabled and the detail mode of
    // showDetailsButton; every other tab asks for a printer first. The selected wrapper picks the
    // body: overview, income, insurances and direct damage use printBody indices 0 to 3. Regress
    // comes straight from RegressPanel, so the rentenmethode switch of index 4 does not apply
    // here.
    ReportPrinter printer = null;
    try {
      JTabbedPane tp = getDamageTabbedPane();
      Component c = tp.getSelectedComponent();
      if (c == null)
        return;

      // Special case for the chart panel
      if (c == getTimeSeriesFreeChartGraphicPage()) {
        printChart(
            null,
            false,
            showDetailsButton.isSelected());
        return;
      }

      PrinterJob printerJob = PrinterJob.getPrinterJob();

      // Cancelling the dialog nulls the job, which skips the whole printing block.
      if (!printerJob.printDialog())
        printerJob = null;

      if (printerJob != null) {
        printer = createReportPrinterJob(printerJob);
        PrintReport report = new PrintReport(printer);
        try {
          PrinterObjectContainer header =
              printHeader(report);
          PrinterObjectContainer footer =
              printFooter(report);
          PrinterObjectContainer body = null;
          // Get the printable components of the current tab page.
          if (c == getTotalPage()) {
            body =
                printBody(
                    fManager,
                    report,
                    "damageincome",
                    1,
                    null,
                    0);
          } else if (c == getDamagePage()) {
            body =
                printBody(
                    fManager,
                    report,
                    "damageincome",
                    1,
                    null,
                    1);
          } else if (c == getInsurancesPage()) {
            body =
                printBody(
                    fManager,
                    report,
                    "damageincome",
                    1,
                    null,
                    2);
          } else if (c == getDirectDamagePage()) {
            body =
                printBody(
                    fManager,
                    report,
                    "damageincome",
                    1,
                    null,
                    3);
          } else if (c == getRegressPane()) {
            body =
                RegressPanel.printBody(
                    fManager,
                    report,
                    "damageincome",
                    1,
                    null);
          }
          // When no page matched, body stays null and the report is printed without content being
          // set.
          if (body != null) {
            report.setContent(header, body, footer);
          }
          printer.print(report);
        } catch (ReportPrinterException e) {
          LeoAlert.showErrorAlert(
              getRootPane(),
              "printfailed",
              e.getMessage(),
              null);
        } catch (PrinterException e) {
          LeoAlert.showErrorAlert(
              getRootPane(),
              "printfailed",
              e.getMessage(),
              null);
        }
      }
    } finally {

      // Only a printer created after a confirmed dialog has a job to end.
      if (printer != null) {
        printer.endJob();
      }
    }

  }

  /**
   * printing all pages is not supported here; informs the user
   */
  public void printAllPages() {
    // Shows an informational dialog only; nothing is printed.
    JOptionPane.showMessageDialog(
        this,
        "Printing all pages is not yet implemented for this Panel",
        "Not Yet Implemented",
        JOptionPane.INFORMATION_MESSAGE);
  }

  /**
   * Wires the manager into every sub-panel after the superclass refresh. The regress panel
   * receives congruence "damageincome" and era 1 before its manager. The cap panel gets the
   * capitalization named by Queries.getCapName for "damageincome". Each call also adds fController
   * as a change listener on the tabbed pane and highlights the selected tab.
   */
  public void updateFromPrefs() {
    super.updateFromPrefs();

    getDamageTabbedPane().addChangeListener(fController);
    fController.hiliteSelectedTab(getDamageTabbedPane());
    getTotalPanel().setManager(fManager);
    getDamagePanel().setManager(fManager);
    getInsurancesPanel().setManager(fManager);
    getDirectDamagePanel().setManager(fManager);
    getRegressPanel().setCongruence("damageincome");
    getRegressPanel().setEra(1);
    getRegressPanel().setManager(fManager);
    getNoticeReportFutureIncome().setModel(fManager);
    getCapPanel().setModel(fManager);
    getCapPanel().setCap(
        (NamedCapitalization) fManager
            .findObject(Queries.getCapName("damageincome")));

  }

  /**
   * Changing the selection fires the tabbed pane's change listener, which updates the help ID and
   * citation path; the methods below do the same for tabs 1 to 5.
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

  /**
   * Index 4 is the regress tab wrapping RegressPanel.
   */
  public void navigateToRegress() {
    getDamageTabbedPane().setSelectedIndex(4);
  }

  /**
   * Index 5 is the chart tab with the plain and stacked charts.
   */
  public void navigateToGrafik() {
    getDamageTabbedPane().setSelectedIndex(5);
  }
}
