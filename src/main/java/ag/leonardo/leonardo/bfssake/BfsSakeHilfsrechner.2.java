package ag.leonardo.leonardo.bfssake;
import com.calbetra.leonardo.gui.explorer.DEPrintChooser;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFDialog;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.BarFreeChartHandler;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import javax.help.CSH;
import javax.swing.BoxLayout;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Dialog that steps through a set of pages held in a card layout, driven by back and next buttons.
 * Its state is read from and kept in the object space manager under keys tied to the year.
 */
public final class BfsSakeHilfsrechner extends IFDialog implements NavigationListener
{
  private final ObjectSpaceManager fManager;

  private AdditionalMarkersPanel additionalMarkersPanel, additionalMarkersPanel2, additionalMarkersPanel3;
  private JPanel citationAndButtonsPanel;

  private Date startDates[], endDates[];
  private String categories[];

  private transient BarFreeChartHandler chartHandler;

  private NamedPerson persons[];

  private JPanel centerPanel;

  private JCheckBox considerHarmedAgeButton, considerNumOfChildrenButton, considerYoungestChildAgeButton;

  private JPanel checkBoxPanel;

  private JPanel scrollPanel;

  private JPanel cardsPanel;

  private JPanel pageTwoPanel;

  private JPanel pageThreePanel;

  private JPanel pageFourPanel;

  private JPanel pageFivePanel;

  private AdditionalMarkersTableModel model;

  private transient BfsTableHandler bfsTableHandler;

  private int bfsSakeYear;

  private JSplitPane splitPane1, splitPane2, splitPane3;
  private CitationPanel citationPanel;
  private HouseholdAbstractPanel householdAbstractPanel;
  private JPanel considerVersorgtePanel;

  private boolean initializing, disableUpdateFromPrefs;
  private int citationWidth = 420;

  /**
   * The handler is created once and cached, so the year only matters on the first call. A year
   * outside the listed ones leaves the field null and returns null.
   */
  private BfsTableHandler getBfsTableHandler(int year) {
    if (bfsTableHandler == null) {
      if (year == 2004) {
        bfsTableHandler = new BfsTableHandler2004();
      } else if (year == 2007) {
        bfsTableHandler = new BfsTableHandler2007();
      } else if (year == 2010) {
        bfsTableHandler = new BfsTableHandler2010();
      } else if (year == 2013) {
        bfsTableHandler = new BfsTableHandler2013();
      } else if (year == 2016) {
        bfsTableHandler = new BfsTableHandler2016();
      } else if (year == 2020) {
        bfsTableHandler = new BfsTableHandler2020();
      } else if (year == 2024) {
        bfsTableHandler = new BfsTableHandler2024();
      }
    }
    return bfsTableHandler;
  }

  /**
   * The east cell alone takes the extra width, so the buttons stay at the right edge.
   */
  private JPanel getCitationAndButtonsPanel() {
    if (citationAndButtonsPanel == null) {
      citationAndButtonsPanel = new JPanel(new GridBagLayout());
      GridBagConstraints constraints = new GridBagConstraints();
  
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.anchor = GridBagConstraints.WEST;
      JPanel westPanel = new JPanel(new FlowLayout());
      citationAndButtonsPanel.add(westPanel, constraints);
  
      constraints.gridx = 1;
      citationAndButtonsPanel.add(getCitationPanel(), constraints);
  
      JPanel eastPanel = new JPanel(new FlowLayout());
      eastPanel.add(getJButtonBack());
      eastPanel.add(getJButtonNext());
      eastPanel.add(getSaveButton());
      eastPanel.add(getJButtonOK());
      eastPanel.add(getResetDataButton());
      eastPanel.add(getJButtonCancel());
      constraints.gridx = 2;
      constraints.anchor = GridBagConstraints.EAST;
      constraints.weightx = 1.0;
      citationAndButtonsPanel.add(eastPanel, constraints);
    }
    return citationAndButtonsPanel;
  }

  /**
   * Builds all pages, restores saved check box states and markers, sizes and places the dialog,
   * then moves to the requested or saved page. A null initPageMode means the saved page is used.
   */
  private void initialize(Integer initPageMode) {
    int pageMode = 1;
    if (initPageMode != null) {
      pageMode = initPageMode;
    }
    // initializing stays true through the simulated NEXT events below and is reset only if no
    // other exception escapes.
    initializing = true;
    initHoursPerWeekMap();
    initInvalidityInPercentMap();
    initHoursPayments();
    initHouseholdHoursPaymentMap();
    initChildrenHoursPaymentMap();
    initHhStundenansatzMap();
    initChildrenStundenansatzMap();
    initPeriodsSteigerungMap();
    initPeriodsSteigerungBisAhvMap();
    initIsNextPeriodMap();
    initOccupationsMap();

    JPanel contentPanePanel = new JPanel();
    contentPanePanel.setLayout(new BorderLayout(0, 0));

    JPanel northPanel = new JPanel();
    northPanel.setLayout(new BoxLayout(northPanel, BoxLayout.Y_AXIS));
    considerVersorgtePanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    considerVersorgtePanel.add(getTheConsiderVersorgteCheckBox());
    northPanel.add(considerVersorgtePanel);
    JPanel labelPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
    labelPanel.add(getPersonenImSelbenHaushaltLabel());
    northPanel.add(labelPanel);
    northPanel.add(getPersonsTable());
    boolean isDeath = (fManager.getCaseKind() == 1);
    // visible only for death cases with a partner and the tables of 2016 or later
    considerVersorgtePanel.setVisible(hasPartner() && isDeath
        && (bfsTableHandler instanceof BfsTableHandler2016
            || bfsTableHandler instanceof BfsTableHandler2020
            || bfsTableHandler instanceof BfsTableHandler2024));

    // The partner default is set first and then overridden by any saved value for this year. With
    // no saved value, a sake that was saved before falls back to false, and a new one keeps the
    // default.
    getConsiderVersorgteCheckBox().setSelected(hasSelectedPartnerInDeath());
    try {
      NamedBoolean considerVersorgteZeitaufwandNamedBoolean = (NamedBoolean) fManager
          .findObject("considerVersorgteZeitaufwand" + bfsSakeYear);
      getConsiderVersorgteCheckBox().setSelected(considerVersorgteZeitaufwandNamedBoolean.getBoolValue());
    } catch (ObjectNotDeclaredError e1) {
      boolean sakeWasOnceSaved = isSakeOnceSaved();
      if (sakeWasOnceSaved) {
        getConsiderVersorgteCheckBox().setSelected(false);
      }
    }
    scrollPanel = new JPanel(new BorderLayout(0, 10));
    scrollPanel.add(northPanel, BorderLayout.NORTH);

    getJButtonOK().addActionListener(this);
    getJButtonCancel().addActionListener(this);
    getJButtonBack().addActionListener(this);
    getJButtonNext().addActionListener(this);

    contentPanePanel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);

    centerPanel = new JPanel(new BorderLayout(0, 5));
    checkBoxPanel = new JPanel();
    checkBoxPanel.setLayout(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.fill = GridBagConstraints.HORIZONTAL;
    constraints.weightx = 1;
    constraints.weighty = 0;

    // The label differs between death cases and other cases.
    considerHarmedAgeButton = new JCheckBox(isDeath() ? InputMessages.getString("bfs.sake.death.considerHarmedAge")
        : InputMessages.getString("bfs.sake.considerHarmedAge"));
    considerHarmedAgeButton.setSelected(true);
    checkBoxPanel.add(considerHarmedAgeButton, constraints);
    considerHarmedAgeButton.addActionListener(e -> setModified(true));

    constraints.gridy = 1;
    considerNumOfChildrenButton = new JCheckBox(InputMessages.getString("bfs.sake.considerNumOfChildren"));
    considerNumOfChildrenButton.setSelected(true);
    considerNumOfChildrenButton.addActionListener(e -> setModified(true));
    checkBoxPanel.add(considerNumOfChildrenButton, constraints);

    constraints.gridy = 2;
    considerYoungestChildAgeButton = new JCheckBox(InputMessages.getString("bfs.sake.considerYoungestChildAge"));
    considerYoungestChildAgeButton.setSelected(true);
    checkBoxPanel.add(considerYoungestChildAgeButton, constraints);
    JPanel checkBoxNorthPanel = new JPanel(new BorderLayout());
    checkBoxNorthPanel.add(checkBoxPanel, BorderLayout.NORTH);
    centerPanel.add(checkBoxNorthPanel, BorderLayout.CENTER);

    NamedVector bfsButtonsVec = null;

    // When set, saved check box states are ignored and all three boxes keep their default selected
    // state.
    if (!disableUpdateFromPrefs) {
      try {
        // 2004 uses the bare key with no year suffix. For example, 2004 reads "bfsButtons" and
        // 2016 reads "bfsButtons2016".
        bfsButtonsVec = (NamedVector) fManager
            .findObject("bfsButtons" + String.valueOf(bfsSakeYear == 2004 ? "" : bfsSakeYear));
      } catch (ObjectNotDeclaredError ex) {
        // no saved check box states
      }
    }
    if (bfsButtonsVec != null) {
      // The list holds the check box states in order: harmed age, number of children, youngest
      // child age. Index 2 is read only when the number of children is selected; otherwise the
      // youngest child age box is cleared and disabled.
      List vec = (List) bfsButtonsVec.getValue();
      considerHarmedAgeButton.setSelected(((Boolean) vec.get(0)).booleanValue());
      considerNumOfChildrenButton.setSelected(((Boolean) vec.get(1)).booleanValue());
      if (!considerNumOfChildrenButton.isSelected()) {
        considerYoungestChildAgeButton.setSelected(false);
        considerYoungestChildAgeButton.setEnabled(false);
      } else {
        considerYoungestChildAgeButton.setSelected(((Boolean) vec.get(2)).booleanValue());
      }
    }

    updateTitle();

    // This fills the arrays that the chart handler below receives, so it must run first.
    prepareChartData();

    chartHandler = new BarFreeChartHandler(InputMessages.getString("bfs.sake.chart.title"), categories, startDates,
        endDates, persons, fManager, considerHarmedAgeButton, considerNumOfChildrenButton,
        considerYoungestChildAgeButton, this);

    // The chart height grows by 30 px per row plus 110. For example, 5 start dates give 260 px.
    chartHandler.getChartPanel()
        .setPreferredSize(new Dimension(800, startDates.length * 30 + 110));
    centerPanel.add(chartHandler.getChartPanel(), BorderLayout.NORTH);

    // additional markers
    model = new AdditionalMarkersTableModel();

    NamedVector bfsAdditionalMarkers = null;
    try {
      bfsAdditionalMarkers = (NamedVector) fManager
          .findObject("bfsAdditionalMarkers" + String.valueOf(bfsSakeYear == 2004 ? "" : bfsSakeYear));
    } catch (ObjectNotDeclaredError ex) {
      // no saved markers
    }

    if (bfsAdditionalMarkers != null) {
      // Each saved entry is a list of a Date at index 0 and a label String at index 1.
      List value = (List) bfsAdditionalMarkers.getValue();
      for (Iterator i = value.iterator(); i.hasNext();) {
        List vec = (List) i.next();
        Date date = (Date) vec.get(0);
        // markers outside the relevant period are skipped
        if (dateBeforeAccidentDay(date) || dateAfterKapha(date)) {
          continue;
        }
        model.addRow(date, (String) vec.get(1));
        addAdditionalMarker(date);
      }
    }

    // All three marker panels share this one model, so a marker added on one page appears on the
    // others.
    additionalMarkersPanel = new AdditionalMarkersPanel(this, model);

    // A proportional divider location has no effect before the split pane is realized on screen,
    // so it is applied once on the first paint. The splitPane1 field is assigned by then.
    splitPane1 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, new JScrollPane(centerPanel), additionalMarkersPanel) {
      private boolean firstPaint = true;

      @Override
      public void paint(Graphics g) {
        super.paint(g);
        if (firstPaint) {
          firstPaint = false;
          splitPane1.setDividerLocation(0.7);
        }
      }
    };

    scrollPanel.add(splitPane1, BorderLayout.CENTER);
    CSH.setHelpIDString(scrollPanel, "Update06_07_02");

    // Card names run from page1 to page5. Pages 4 and 5 exist only when
    // hasAllowedSelectedPartnerInDeath() holds, so the page count depends on that check.
    cardsPanel = new JPanel(new CardLayout());
    cardsPanel.add(scrollPanel, "page1");

    pageTwoPanel = new JPanel(new BorderLayout());
    CSH.setHelpIDString(pageTwoPanel, "Update06_07_03");

    additionalMarkersPanel2 = new AdditionalMarkersPanel(this, model);
    splitPane2 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPeriodsTable(), additionalMarkersPanel2) {
      private boolean firstPaint = true;

      @Override
      public void paint(Graphics g) {
        super.paint(g);
        if (firstPaint) {
          firstPaint = false;
          splitPane2.setDividerLocation(0.75);
        }
      }
    };
    splitPane2.setOneTouchExpandable(true);
    pageTwoPanel.add(splitPane2, BorderLayout.CENTER);
    cardsPanel.add(pageTwoPanel, "page2");

    // page 3 shows the partner periods if a partner is considered, otherwise the invalid table
    if (hasAllowedSelectedPartnerInDeath()) {
      pageThreePanel = new JPanel(new BorderLayout());
      CSH.setHelpIDString(pageTwoPanel, "Update06_07_03");

      additionalMarkersPanel3 = new AdditionalMarkersPanel(this, model);
      splitPane3 = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPartnerPeriodsTable(), additionalMarkersPanel3) {
        private boolean firstPaint = true;

        @Override
        public void paint(Graphics g) {
          super.paint(g);
          if (firstPaint) {
            firstPaint = false;
            splitPane3.setDividerLocation(0.75);
          }
        }
      };
      splitPane3.setOneTouchExpandable(true);
      pageThreePanel.add(splitPane3, BorderLayout.CENTER);
    } else {
      pageThreePanel = new JPanel(new BorderLayout());
      CSH.setHelpIDString(pageThreePanel, "Update06_07_04");
      pageThreePanel.add(getInvalidTable(), BorderLayout.CENTER);
    }
    cardsPanel.add(pageThreePanel, "page3");

    if (hasAllowedSelectedPartnerInDeath()) {
      pageFourPanel = new JPanel(new BorderLayout());
      pageFourPanel.add(getVersorgungsleistungenTable(), BorderLayout.CENTER);
      cardsPanel.add(pageFourPanel, "page4");
    }

    if (hasAllowedSelectedPartnerInDeath()) {
      pageFivePanel = new JPanel(new BorderLayout());
      CSH.setHelpIDString(pageThreePanel, "Update06_07_04");
      pageFivePanel.add(getInvalidTable(), BorderLayout.CENTER);
      cardsPanel.add(pageFivePanel, "page5");
    }

    contentPanePanel.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
    contentPanePanel.add(getHeaderPanel(), BorderLayout.NORTH);
    updateNavigationLabel();

    setContentPane(contentPanePanel);

    pack();

    // The height is capped 70 px below the screen height and the window is moved to the top. For
    // example, a 1080 px screen allows 1010 px.
    Dimension dim = Toolkit.getDefaultToolkit().getScreenSize();
    if (getSize().height > dim.height - 70) {
      Dimension prefSize = getPreferredSize();
      setPreferredSize(new Dimension(prefSize.width, dim.height - 70));
      Point p = getLocation();
      setLocation(new Point(p.x, 0));
    }
    if (IFPlatformUtils.isMacOS()) {
      // The window is shrunk by 100 px now and set back to its full height, one pixel wider, on a
      // later event-queue turn.
      Dimension dim1 = getSize();
      setSize(new Dimension(dim1.width, dim1.height - 100));
      // This block runs after setLocationRelativeTo below, so its location change is the last one
      // applied. The window is moved to y = 20 when its bottom would come within 40 px of the
      // screen bottom.
      SwingUtilities.invokeLater(() -> {
        setSize(new Dimension(dim1.width + 1, dim1.height));
        Point p = getLocation();
        if (p.y + dim1.height > dim.height - 40) {
          setLocation(p.x, 20);
        }
      });
    }
    setLocationRelativeTo(getParent());

    fManager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(getRootPane(), "main", null);

    // Without an explicit start page, the saved "bfsPageMode" value is used. If none is saved, the
    // exception skips everything below, so the page stays 1 and the death override to page 4 never
    // applies.
    try {
      if (initPageMode == null) {
        NamedInteger bfsPageMode = (NamedInteger) fManager
            .findObject("bfsPageMode" + String.valueOf(bfsSakeYear == 2004 ? "" : bfsSakeYear));
        pageMode = bfsPageMode.getIntValue();
      }

      if (isDeath() && householdAbstractPanel == null) {
        pageMode = 4;
      }

      // restore the saved page only if the persons have not changed
      if (!isDeath() || householdAbstractPanel == null || householdAbstractPanel.isSamePersons(bfsSakeYear)) {
        if (pageMode == 2) {
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
        } else if (pageMode == 3) {
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
        } else if (pageMode == 4) {
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
        } else if (pageMode == 5) {
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
          actionPerformed(new ActionEvent(this, 1, "NEXT"));
        }
      }
    } catch (ObjectNotDeclaredError ex) {
      // no saved page mode
    }

    initializing = false;
  }

  private CitationPanel getCitationPanel() {
    if (citationPanel == null) {
      citationPanel = new CitationPanel(0);
      citationPanel.setPreferredSize(new Dimension(citationWidth + getAdditionalWidth(), 25));
    }
    return citationPanel;
  }

  private boolean isBigFont() {
    return fManager.getLeonardoApplication().isBigFont();
  }

  /**
   * Extra citation width depends on the default locale language and font size. French gets 70 or
   * 150 with a big font, others 20 or 80. For example, French with a big font gives 420 + 150 =
   * 570.
   */
  private int getAdditionalWidth() {
    String lang = Locale.getDefault().getLanguage();
    boolean french = "fr".equals(lang);
    if (french) {
      return isBigFont() ? 150 : 70;
    }
    return isBigFont() ? 80 : 20;
  }

  /**
   * Moves the dialog two pages forward from its current page before collecting the components to
   * print.
   */
  public void addPrintableToReportPrinter(ReportPrinter reportPrinter, String returnMask) {
    actionPerformed(new ActionEvent(this, 1, "NEXT"));
    actionPerformed(new ActionEvent(this, 1, "NEXT"));

    final JFrame frame = isDeath() ? DEPrintChooser.getTheOwnerFrame() : IVPrintChooser.getTheOwnerFrame();
    // Without an owner frame, nothing is added to the report printer and no message is shown.
    if (frame != null) {
      ReportPrinter printer = null;
      PrintHandler ph1 = null, ph2 = null;

      List<Component> compsVec = new ArrayList<Component>();

      // Hides the marker buttons for printing. They are not shown again here.
      additionalMarkersPanel.showButtons(false);
      compsVec.add(splitPane1.getComponent(0));
      JLabel additionalPeriodsLabel = new JLabel(LeonardoMessages.getString("bearbeiten.additionalmarkers.title"));
      additionalPeriodsLabel.setFont(ReportPrinter.FONT_TEXTBOLD);
      additionalPeriodsLabel.setSize(additionalPeriodsLabel.getPreferredSize());
      compsVec.add(new JLabel(" "));
      compsVec.add(additionalPeriodsLabel);
      compsVec.add(additionalMarkersPanel.getScroller());
      compsVec.add(new JLabel(" "));
      compsVec.add(getPeriodsTable());

      String title = getTitle();
      // The title must contain a space: everything from the last space on is dropped, for example
      // "A B C" becomes "A B". Without a space, substring throws.
      title = title.substring(0, title.lastIndexOf(' '));
      ObjectSpacePanel osp = new ObjectSpacePanel();
      osp.setManager(fManager);
      printer = ObjectSpacePanel.createReportPrinterJob(null);
      PrintReport report = new PrintReport(printer);
      try {
        PrinterObjectContainer header = osp.printHeader(report),
            footer = osp.printFooter(report);
        Component[] compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) {
          compsToPrint[i] = compsVec.get(i);
        }
        ph1 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, returnMask);
        // Only the first handler disposes the dialog when printing ends. The second shares the
        // printer, header and footer.
        ph1.addPrinterListener(this::dispose);
        ph1.setWindowWidth(900);
        ph1.setVerticalGap(0);
        reportPrinter.addPrintHandler(ph1);
        // The list is reused so the invalid table gets its own print handler.
        compsVec.clear();
        // second print handler for the invalid table
        compsVec.add(getInvalidTable());
        compsToPrint = new Component[compsVec.size()];
        for (int i = 0; i < compsVec.size(); i++) {
          compsToPrint[i] = compsVec.get(i);
        }
        ph2 = new PrintHandler(compsToPrint, title, header, footer, frame, printer, null, returnMask);
        ph2.setWindowWidth(900);
        ph2.setVerticalGap(0);
        reportPrinter.addPrintHandler(ph2);
      } catch (ReportPrinterException e) {
        // Handlers added before the failure stay registered with reportPrinter.
        LeoAlert.showErrorAlert(getRootPane(), "printfailed", e.getMessage(), null);
      }
    }
  }

}
