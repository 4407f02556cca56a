package ifactory.leonardo.gui.casemanager;

import com.calbetra.io.IFFileFilter;
import com.calbetra.leonardo.gui.dialogs.NoviceOpenDocumentDialog;
import com.calbetra.leonardo.gui.explorer.LeoExplorerTreeCellRenderer;
import com.calbetra.leonardo.gui.explorer.LeoMasksExplorer;
import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFAlert;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.casemanager.maskscomparator.MasksComparator;
import ifactory.leonardo.gui.casemanager.maskscomparator.MasksComparatorFactory;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.querytable.DeDsQuotaTitleModel;
import ifactory.leonardo.gui.querytable.DeRegressQuotaTitleModel;
import ifactory.leonardo.gui.querytable.IvDsQuotaTitleModel;
import ifactory.leonardo.gui.querytable.IvRegressQuotaTitleModel;
import ifactory.leonardo.model.DERTFBridge;
import ifactory.leonardo.model.IVRTFBridge;
import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.InvalidRtfTagError;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.RTFTagNotFoundError;
import ifactory.printing.ChangeFont;
import ifactory.printing.ColumnTableDescriptor;
import ifactory.printing.LineBreak;
import ifactory.printing.PageBreak;
import ifactory.printing.PrintColumnTable;
import ifactory.printing.PrintReport;
import ifactory.printing.PrintSimpleText;
import ifactory.printing.PrintTableData;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.rtf.RTFExport;
import ifactory.util.FileChooserUtil;
import ifactory.util.FrameUtils;
import ifactory.util.ImageUtils;
import ifactory.util.PrintUtils;
import ifactory.util.TreeIncrementAction;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Desktop;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.KeyEvent;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.tree.DefaultMutableTreeNode;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Window comparing two cases side by side.
 */

@SuppressWarnings("java:S3008") // suppress complaint about constant naming convention
public final class CompareCasesWindow extends JFrame {
  public static final String COMPARE_CASES_RG_TEXT = "";
  private static final String FORMATTED_FAILED_TO_OPEN_STR = "failed to open {}";
  private static final String LONG_ZEROS_STR =
      "000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n";
  /**
   * For rtf header
   */
  private static final String FIELD_HEADER_TEXT_END = "}{\\cell }{\\row }\\pard}";

  private static final String DIFFERENZ = "differenz";

  private static final String PAR_STR = " \\par ";

  /**
   * This opens the header group and defines a two-cell table row with bottom borders at twips 4564
   * and 9072. FIELD_HEADER_TEXT_END closes the cell, the row and the group again.
   */
  private static final String FIELD_HEADER_TEXT_START =
      "{\\header \\pard\\plain\\trowd\\clvertalt\\clbrdrb\\brdrs\\brdrw10\\cellx4564\\clvertalt\\clbrdrb\\brdrs\\brdrw10\\cellx9072\\pard\\intbl {\\fs18";

  /**
   * This is an RTF DATE field. The text in fldrslt is the cached result that a reader shows until
   * the fields are updated.
   */
  private static final String FIELD_TIME_STR =
      "{\\field{\\*\\fldinst {\\fs18 DATE \\\\* MERGEFORMAT }}{\\fldrslt {\\fs18 04.07.04}}}";

  private static final String RG_2010 = "rg2010";

  private static final String RG_2015 = "rg2015";

  private static final String RG_2020 = "rg2020";

  private static final String RG_1998 = "rg1998";

  private static final String REP_GESAMTSCHADEN_GESAMTSCHADEN = "rep_gesamtschaden.gesamtschaden";

  /**
   * Logger
   */
  private static final Logger LOGGER = LogManager.getLogger(CompareCasesWindow.class);

  private static final String COMPARE_CASES_GESAMT_REGRESS_TITLE = "compareCasesGesamtRegressTitle";

  private static final String CASES_COMPARE_QUESTION = "casesCompareQuestion";

  private static final String NEXT_MASK = "nextMask";

  private static final String PREV_MASK = "prevMask";

  private static final String COMPARE_CASES_GESAMT_DS_TITLE = "compareCasesGesamtDsTitle";

  private static final String RTF_TAG_NOT_FOUND = "rtftagnotfound";

  private static final int GAP_SIZE = 15;

  private static final int PREF_HEIGHT = 966;

  private static final int MIN_HEIGHT = 200;

  private static final int TITLE_WIDTH = 400;

  private static final String RTF_FILE_NAME = "Fallvergleich.rtf";

  // logo picture (in RTF format) for the header
  private static final String LOGO_STR = new StringBuilder(
      "{\\pict{\\*\\picprop}\\wmetafile8\\picw339\\pich339\\picwgoal192\\pichgoal192 \r\n")
          .append("010009000003ca0200000000a102000000000400000003010800050000000b0200000000050000\r\n")
          .append("000c0210001000030000001e0004000000070104000400000007010400a1020000410b2000cc00\r\n")
          .append("100010000000000010001000000000002800000010000000100000000100080000000000000000\r\n")
          .append("000000000000000000000000000000000000000000ffffff003366cc00336699003399cc003333\r\n")
          .append("6600336666006666660080808000339999006699cc009999cc0099cccc0066cccc006666990066\r\n")
          .append("999900999999003333330000333300000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000000000000000000000000000\r\n")
          .append("000000000000000000000000000000000000000000000000000000010101121211110505050501\r\n")
          .append("01010101010101030e0a0a0a0a0d0d0c0101010101010103030e0f0f0a0a0d0c01010101010101\r\n")
          .append("0603030e030a0a0c0c01010101010101030e0f0f0f0a0a0d0b111111010101010303030a0f0a0a\r\n")
          .append("0d0b101010080101010603030e090a0a0a0b080707080a0c0c06030303090a0d0a0b0807070802\r\n")
          .append("02020606060303090a0a0b08080707030202030303030607070306060707070202020202020207\r\n")
          .append("070605070707070802020202020202050506060707070707020202020202020505060606050606\r\n")
          .append("060202020202020203030101010101010103020202020202020401010101010101020202020202\r\n")
          .append("02020201010101010101040000002701ffff030000000000\r\n")
          .append("}").toString();

  private JPanel ivjJDialogContentPane;

  private LeonardoCase leonardoCase1;

  private LeonardoCase leonardoCase2;

  private Frame fOwnerFrame;

  private String case1ScenarioName;

  private String case2ScenarioName;

  private LeoMasksExplorer leftMaskExplorer;

  private LeoMasksExplorer rightMaskExplorer;

  private JTree leftTree;

  private JTree rightTree;

  private ObjectSpaceManager leftManager;

  private ObjectSpaceManager rightManager;

  private JButton leftSearchButton;

  private JButton rightSearchButton;

  private transient LeonardoApplication leoApplication;

  private JButton leftSaveButton;

  private JButton rightSaveButton;

  private JButton exchangeButton;

  private JTabbedPane tabbedPane;

  private JPanel overviewPanel;

  private JPanel detailsPanel;

  private String formerMaskName;

  private CompareCasesIvTotalSchadenDialog compareCasesIvTotalSchadenDialog;
  private CompareCasesDeTotalSchadenDialog compareCasesDeTotalSchadenDialog;

  private JButton printButton;

  private JButton rtfButton;

  private String origRightLocalHistoryName;

  private String origLeftLocalHistoryName;

  /**
   * Creates the window comparing two cases.
   */
  public CompareCasesWindow(Frame pOwnerFrame, LeonardoCase pLeonardoCase1, String pCase1ScenarioName,
      LeonardoCase pLeonardoCase2, String pCase2ScenarioName) {
    super();
    leonardoCase1 = pLeonardoCase1;
    case1ScenarioName = pCase1ScenarioName;
    leonardoCase2 = pLeonardoCase2;
    case2ScenarioName = pCase2ScenarioName;
    fOwnerFrame = pOwnerFrame;
    setLeoApplication();

    // A case that fails to open is only logged. The window is still built, and that side shows
    // whatever state the case is in.
    if (leonardoCase1 != null) {
      try {
        conditionallyOpenLeonardoCase1(pLeonardoCase1);
      } catch (Exception e) {
        LOGGER.error(FORMATTED_FAILED_TO_OPEN_STR, pLeonardoCase1.getName());
      }
    }
    if (leonardoCase2 != null) {
      try {
        conditionallyOpenLeonardoCase2(pLeonardoCase2);
      } catch (Exception e) {
        LOGGER.error(FORMATTED_FAILED_TO_OPEN_STR, pLeonardoCase2.getName());
      }
    }

    // initialize must run before pack, because it installs the content pane whose preferred size
    // pack measures.
    initialize();

    setPreferredSizeInTheMaskExplorers();

    this.pack();

    // position the frame in the center of the owner frame
    FrameUtils.center(fOwnerFrame, this);

    // use the preferred height for the window
    Dimension dim = this.getSize();
    // The width comes from pack, and the height is forced to PREF_HEIGHT.
    this.setSize(new Dimension(dim.width, PREF_HEIGHT));

    updateSaveButtons();

    setVisible(true);

    // This runs after the size and position have been set above, so stored preferences take
    // precedence over them.
    FrameUtils.restoreFrameFromPreferences(leoApplication.getPreferences(), "-compareCasesWindowFrame", this);

    // refresh the overview once the frame is visible
    SwingUtilities.invokeLater(this::doTheUpdateOverview);

    // NOTE: add a hard coded window state listener, which will "invoke-later" the compare-cases
    // details and overview tabbed pane to re-paint itself in the event when
    // window goes into "full screen" mode.
    addWindowStateListener(pWe -> {
      // When the window is maximized, hiding the tabbed pane and showing it again on the next
      // event-queue turn forces it to lay itself out and repaint at the new size.
      if ((pWe.getNewState() & Frame.MAXIMIZED_BOTH) == Frame.MAXIMIZED_BOTH) {
        getTabbedPane().setVisible(false);
        SwingUtilities.invokeLater(() -> getTabbedPane().setVisible(true));
      }

    });
  }

  /**
   * set preferred size in left and right MaskExplorers
   */
  private void setPreferredSizeInTheMaskExplorers() {
    // An empty side gets a fixed explorer size here. rebuild uses PREF_HEIGHT for the same case.
    if (leonardoCase1 == null)
      getLeftMaskExplorer().setPreferredSize(new Dimension(265, MIN_HEIGHT));
    if (leonardoCase2 == null)
      getRightMaskExplorer().setPreferredSize(new Dimension(265, MIN_HEIGHT));
  }

  /**
   * takes a case and conditionally opens the case
   * 
   * @param pLeonardoCase2 the case to open
   */
  private void conditionallyOpenLeonardoCase2(LeonardoCase pLeonardoCase2) throws IllegalAccessException,
      InstantiationException, ClassNotFoundException, IOException, CloneNotSupportedException, ObjectNotDeclaredError,
      InvocationTargetException, NoSuchMethodException {

    if (!pLeonardoCase2.isOpen()) {
      openLeonardoCase2(pLeonardoCase2);
    }
  }

  /**
   * takes a case and conditionally opens the case.
   * 
   * @param pLeonardoCase1 the case to open
   */
  private void conditionallyOpenLeonardoCase1(LeonardoCase pLeonardoCase1) throws IllegalAccessException,
      InstantiationException, ClassNotFoundException, IOException, CloneNotSupportedException, ObjectNotDeclaredError,
      InvocationTargetException, NoSuchMethodException {

    if (!pLeonardoCase1.isOpen()) {
      openLeonardoCase1(pLeonardoCase1);
    }
  }

  /**
   * opens a case and sets the case changed state to 'false'.
   * 
   * @param pLeonardoCase2 the case to open
   */
  private void openLeonardoCase2(LeonardoCase pLeonardoCase2) throws IllegalAccessException, InstantiationException,
      ClassNotFoundException, IOException, CloneNotSupportedException, ObjectNotDeclaredError, InvocationTargetException,
      NoSuchMethodException {
    pLeonardoCase2.open(null, false);
    if (isLocalHistoryCase(pLeonardoCase2)) {
      String name = pLeonardoCase2.getName();
      // The full local history name is kept here before the title is shortened, so that
      // handleCompareRequest can compare against it. The shortening needs a name of at least 15
      // characters: "ABCDEFGHIJKLMNOP" becomes "ABCDEFGHIJKL:NO", because character 12 is replaced
      // by a colon and everything after index 14 is dropped. A shorter name throws, and the
      // constructor logs that as a failed open.
      origRightLocalHistoryName = name;
      // shorten the local history name shown in the title
      name = name.substring(0, 12) + ":" + name.substring(13, 15);
      pLeonardoCase2.setName(name);
    }

    // Each nested invokeLater pushes the reset of the changed flag back by one more event-queue
    // turn. It therefore runs only after the events that were already queued while the case was
    // opened and the window was built. Removing a level moves the reset earlier in relation to
    // those events.
    SwingUtilities.invokeLater(() -> {
      SwingUtilities.invokeLater(() -> {
        SwingUtilities.invokeLater(() -> {
          SwingUtilities.invokeLater(() -> pLeonardoCase2.setChanged(false));
        });
      });
    });

  }

  /**
   * opens a case and sets the case changed state to 'false'.
   * 
   * @param pLeonardoCase1 the case to open
   */
  private void openLeonardoCase1(LeonardoCase pLeonardoCase1) throws IllegalAccessException, InstantiationException,
      ClassNotFoundException, IOException, CloneNotSupportedException, ObjectNotDeclaredError, InvocationTargetException,
      NoSuchMethodException {
    pLeonardoCase1.open(null, false);
    if (isLocalHistoryCase(pLeonardoCase1)) {
      String name = pLeonardoCase1.getName();
      origLeftLocalHistoryName = name;
      // shorten the local history name shown in the title
      name = name.substring(0, 12) + ":" + name.substring(13, 15);
      pLeonardoCase1.setName(name);
    }
    SwingUtilities.invokeLater(() -> {
      SwingUtilities.invokeLater(() -> {
        SwingUtilities.invokeLater(() -> {
          SwingUtilities.invokeLater(() -> pLeonardoCase1.setChanged(false));
        });
      });
    });

  }

  /**
   * Only these two owner types provide the application. With any other owner, leoApplication stays
   * null, and the license and preference calls in the constructor depend on it.
   */
  private void setLeoApplication() {
    if (fOwnerFrame instanceof TableCaseManagerWindow) {
      TableCaseManagerWindow tableCaseManagerWindow = (TableCaseManagerWindow) fOwnerFrame;
      leoApplication = tableCaseManagerWindow.getLeoApplication();
    } else if (fOwnerFrame instanceof DocumentWindow) {
      DocumentWindow documentWindow = (DocumentWindow) fOwnerFrame;
      leoApplication = documentWindow.getManager().getLeonardoApplication();
    }
  }

  private boolean isLocalHistoryCase(LeonardoCase pLc) {
    if (pLc == null) {
      return false;
    }
    File tempDir = new File(System.getProperty("java.io.tmpdir"));
    File targetDir = new File(
        tempDir.getAbsolutePath() + File.separator + LeoVersionConstants.PRODUCT_NAME + File.separator + "local history");
    String path = pLc.getPersonalPath();
    // The personal path is checked against the absolute path of
    // "<tmpdir>/<product>/local history", both lower-cased.
    return path.toLowerCase().startsWith(targetDir.getAbsolutePath().toLowerCase());
  }

  /**
   * initialize the main window
   */
  private void initialize() {
    setName("compareCasesWindow"); //$NON-NLS-1$
    // The close control does nothing by itself, because windowClosing is empty. windowClosed only
    // hides the window after it has been closed elsewhere.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    setTitle(DocWindowMessages.getString("compareCases") + " - " + LeoVersionConstants.APPLICATION_TITLE); //$NON-NLS-1$
    setResizable(true);
    setContentPane(getJDialogContentPane());

    // hide the window once it has been closed
    addWindowListener(new WindowListener() {

      @Override
      public void windowOpened(WindowEvent e) {
        // not used
      }

      @Override
      public void windowIconified(WindowEvent e) {
        // not used
      }

      @Override
      public void windowDeiconified(WindowEvent e) {
        // not used
      }

      @Override
      public void windowDeactivated(WindowEvent e) {
        // not used
      }

      @Override
      public void windowClosing(WindowEvent e) {
        // not used
      }

      @Override
      public void windowClosed(WindowEvent e) {
        setVisible(false);
      }

      @Override
      public void windowActivated(WindowEvent e) {
        // not used
      }

    });

    // The buttons are made visible and enabled one event-queue turn later. They need a license and
    // at least one manager, and the managers may be set by deferred explorer setup.
    SwingUtilities.invokeLater(() -> {
      getTabbedPane().setVisible(true);
      boolean hasLicense = leoApplication.hasLicense();
      getPrintButton().setVisible(true);
      getPrintButton().setEnabled(hasLicense && (leftManager != null || rightManager != null));
      getRTFButton().setVisible(true);
      getRTFButton().setEnabled(hasLicense && (leftManager != null || rightManager != null));
    });

  }

  /**
   * get the content panel of the main window
   * 
   * @return jPanel, the content pane
   */
  private JPanel getJDialogContentPane() {
    // The pane is built once and cached. rebuild clears the field so that the next call builds it
    // again for the current cases.
    if (ivjJDialogContentPane == null) {
      ivjJDialogContentPane = new JPanel();
      ivjJDialogContentPane.setName("JDialogContentPane"); //$NON-NLS-1$
      ivjJDialogContentPane.setLayout(new BorderLayout());

      JPanel titlesPanel = getTitlesPanel();

      JPanel northPanel = new JPanel(new BorderLayout());
      northPanel.add(titlesPanel, BorderLayout.WEST);

      JPanel eastPanel = new JPanel(new FlowLayout());
      eastPanel.add(getPrintButton());
      eastPanel.add(getRTFButton());
      northPanel.add(eastPanel, BorderLayout.EAST);

      ivjJDialogContentPane.add(northPanel, BorderLayout.NORTH);
      ivjJDialogContentPane.add(getTabbedPane(), BorderLayout.CENTER);
    }
    return ivjJDialogContentPane;
  }

  /**
   * Method to return the titles panel for the two cases that need to be compared.
   *
   * @return jPanel, the titles panel
   */
  private JPanel getTitlesPanel() {
    // Row 0 holds the left title, search and save. Row 1 holds the right title, search and save.
    // The exchange button spans both rows in column 3, and the strut in column 4 takes all extra
    // width with weight 1.
    JPanel titlesPanel = new JPanel(new GridBagLayout());
    GridBagConstraints constraints = new GridBagConstraints();
    constraints.gridx = 0;
    constraints.gridy = 0;
    constraints.insets = new Insets(5, 5, 0, 0);
    constraints.anchor = GridBagConstraints.WEST;
    titlesPanel.add(getLeftTitle(), constraints);
    constraints.gridx = 1;
    titlesPanel.add(getLeftSearchButton(), constraints);
    constraints.gridx = 2;
    titlesPanel.add(getLeftSaveButton(), constraints);
    constraints.gridx = 3;
    constraints.gridheight = 2;
    titlesPanel.add(getExchangeButton(), constraints);
    constraints.gridx = 4;
    constraints.weightx = 1.0;
    titlesPanel.add(Box.createHorizontalStrut(10), constraints);
    constraints.weightx = 0.0;
    constraints.gridheight = 1;
    constraints.gridx = 0;
    constraints.gridy = 1;
    titlesPanel.add(getRightTitle(), constraints);
    constraints.gridx = 1;
    titlesPanel.add(getRightSearchButton(), constraints);
    constraints.gridx = 2;
    titlesPanel.add(getRightSaveButton(), constraints);
    return titlesPanel;
  }

  /**
   * Get the search button for the first (left) case.
   *
   * @return jButton, the search button for the first case
   */
  private JButton getLeftSearchButton() {
    if (leftSearchButton == null) {
      leftSearchButton = new JButton(DialogMessages.getString("suchen")); //$NON-NLS-1$
      leftSearchButton.addActionListener(pE -> {
        // Unsaved changes on the left are offered to the user first. If mustStay keeps the case,
        // the search is abandoned.
        if (leonardoCase1 != null && leonardoCase1.isChanged()) {
          if (leoApplication.mustStay(leonardoCase1)) {
            return;
          }
          rebuild();
        }
        NoviceOpenDocumentDialog noviceDialog = new NoviceOpenDocumentDialog(fOwnerFrame, leoApplication.isBigFont(),
            leoApplication, true);

        noviceDialog.setModel(leoApplication.getPreferences());
        noviceDialog.setVisible(true);
        String casePath = noviceDialog.getComparisonPath();
        String caseScenarioName = noviceDialog.getComparisonScenarioName();
        // A null path means the dialog was closed without choosing a case.
        if (casePath == null) {
          return;
        }
        // An already open case is reused. Otherwise a new case object is created and only its
        // header is loaded, which is enough to read its kind.
        LeonardoCase leonardoCase = leoApplication.getOpenCase(casePath);
        if (leonardoCase == null) {
          File caseFile = new File(casePath);
          leonardoCase = new LeonardoCase(leoApplication, caseFile.getAbsolutePath());
          try {
            // load the case header
            leonardoCase.loadHeader();
            // ask when the other case is of a different case kind
            if (leonardoCase2 != null && leonardoCase.getCaseKind() != leonardoCase2.getCaseKind()) {
              // display question dialog
              int ret = LeoAlert.showQuestion(this, CASES_COMPARE_QUESTION, leonardoCase.getName(),
                  leonardoCase2.getName());
              // user give up, not continue
              if (ret != JOptionPane.YES_OPTION) {
                return;
              }
              if (leonardoCase2.isChanged()) {
                if (leoApplication.mustStay(leonardoCase2)) {
                  return;
                }
                rebuild();
              }
              leonardoCase2 = null;
            }
          } catch (InstantiationException | ClassNotFoundException | IllegalAccessException | IOException
              | InvocationTargetException | NoSuchMethodException ex) {
            IFAlert.logError(ex);
            return;
          }
        } else {
          // if currently opened case is different from compare enabled case,
          // display question dialog
          if (leonardoCase2 != null && leonardoCase.getCaseKind() != leonardoCase2.getCaseKind()) {
            // The names are passed left first and right second, matching the right search button,
            // which passes the existing left case first.
            int ret = LeoAlert.showQuestion(this, CASES_COMPARE_QUESTION, leonardoCase.getName(),
                leonardoCase2.getName());
            if (ret != JOptionPane.YES_OPTION) { // user give up, not continue
              return;
            }
            if (leonardoCase2 != null && leonardoCase2.isChanged()) {
              if (leoApplication.mustStay(leonardoCase2)) {
                return;
              }
              rebuild();
            }
            leonardoCase2 = null;
          }
        }
        /*
         * If at this point, the case is found to be corrupted show error box and do not send to
         * compare. We do not set the new case and do not repaint the window. Otherwise, the case
         * would be listed to be compared.
         */
        if (leonardoCase.isCorrupted()) {
          LeoAlert.showInfo(fOwnerFrame, "casesCompareCorruptedCase", leonardoCase.getName(), null); //$NON-NLS-1$
        } else {
          // The new case and its scenario replace the left side only when the case is not
          // corrupted. Otherwise the window stays unchanged.
          leonardoCase1 = leonardoCase;
          case1ScenarioName = caseScenarioName;
          rebuild();
        }
      });
    }
    return leftSearchButton;
  }

  /**
   * This reopens any closed case and rebuilds every panel from the current leonardoCase1,
   * leonardoCase2 and scenario names. Callers change those fields first and then call rebuild.
   */
  public void rebuild() {
    try {
      if (leonardoCase1 != null) {
        if (!leonardoCase1.isOpen()) {
          leonardoCase1.open(null, false);
          SwingUtilities.invokeLater(() -> {
            SwingUtilities.invokeLater(() -> {
              SwingUtilities.invokeLater(() -> {
                SwingUtilities.invokeLater(() -> leonardoCase1.setChanged(false));
              });
            });
          });

        }
      }
    } catch (Exception e) {
      LOGGER.error(FORMATTED_FAILED_TO_OPEN_STR, leonardoCase1.getName());
    }
    try {

      if (leonardoCase2 != null) {
        if (!leonardoCase2.isOpen()) {
          leonardoCase2.open(null, false);
          SwingUtilities.invokeLater(() -> {
            SwingUtilities.invokeLater(() -> {
              SwingUtilities.invokeLater(() -> {
                SwingUtilities.invokeLater(() -> {
                  // The null check is needed because the right case may have been cleared by the
                  // time this fourth deferred turn runs.
                  if (leonardoCase2 != null) {
                    leonardoCase2.setChanged(false);
                  }
                });
              });
            });
          });

        }
      }
    } catch (Exception e) {
      LOGGER.error(FORMATTED_FAILED_TO_OPEN_STR, leonardoCase2.getName());
    }

    // The changed flags are captured before the window is torn down and are put back three
    // event-queue turns later. Rebuilding the panels therefore leaves the unsaved state of both
    // cases as it was before the rebuild.
    boolean leftChanged = leonardoCase1 == null ? false : leonardoCase1.isChanged();
    boolean rightChanged = leonardoCase2 == null ? false : leonardoCase2.isChanged();

    // Every lazily built part is dropped here, so the getters below create it again for the
    // current pair of cases. detailsPanel must still be set at this point, because removeAll is
    // called on it before it is cleared.
    remove(getJDialogContentPane());

    tabbedPane = null;
    overviewPanel = null;
    detailsPanel.removeAll();
    formerMaskName = null;
    detailsPanel = null;
    ivjJDialogContentPane = null;
    leftMaskExplorer = null;
    rightMaskExplorer = null;
    leftManager = null;
    rightManager = null;

    setContentPane(getJDialogContentPane());
    // An empty side gets a tall explorer so that the layout keeps its height.
    if (leonardoCase1 == null)
      getLeftMaskExplorer().setPreferredSize(new Dimension(265, PREF_HEIGHT));
    if (leonardoCase2 == null)
      getRightMaskExplorer().setPreferredSize(new Dimension(265, PREF_HEIGHT));

    updateSaveButtons();
    revalidate();

    SwingUtilities.invokeLater(() -> {
      SwingUtilities.invokeLater(() -> {

        SwingUtilities.invokeLater(() -> {
          if (leonardoCase1 != null)
            leonardoCase1.setChanged(leftChanged);
          if (leonardoCase2 != null)
            leonardoCase2.setChanged(rightChanged);
          doTheUpdateOverview();
          CursorHelper.setDefaultCursor(this);
          getTabbedPane().setVisible(true);
        });
      });
    });

  }

  /**
   * Get the search button for the second (right) case.
   *
   * @return jButton, the search button for the second case
   */
  private JButton getRightSearchButton() {
    if (rightSearchButton == null) {
      rightSearchButton = new JButton(DialogMessages.getString("suchen")); //$NON-NLS-1$
      rightSearchButton.addActionListener(
        pE -> {
          // This mirrors the left search with the sides swapped. A case of a different kind asks
          // the user and, if confirmed, clears the left case instead.
          if (leonardoCase2 != null && leonardoCase2.isChanged()) {
            if (leoApplication.mustStay(leonardoCase2)) {
              return;
            }
            rebuild();
          }
          NoviceOpenDocumentDialog noviceDialog = new NoviceOpenDocumentDialog(fOwnerFrame, leoApplication.isBigFont(),
              leoApplication, true);
          noviceDialog.setModel(leoApplication.getPreferences());
          noviceDialog.setVisible(true);
          String casePath = noviceDialog.getComparisonPath();
          String caseScenarioName = noviceDialog.getComparisonScenarioName();
          if (casePath == null) {
            return;
          }
          LeonardoCase leonardoCase = leoApplication.getOpenCase(casePath);
          if (leonardoCase == null) {
            File caseFile = new File(casePath);
            leonardoCase = new LeonardoCase(leoApplication, caseFile.getAbsolutePath());
            try {
              // load case header
              leonardoCase.loadHeader();
              // when left side case type different from will compare case type,
              // question dialogue
              if (leonardoCase1 != null && leonardoCase.getCaseKind() != leonardoCase1.getCaseKind()) {
                // question dialogue
                int ret = LeoAlert.showQuestion(this, CASES_COMPARE_QUESTION, leonardoCase1.getName(),
                    leonardoCase.getName());
                // user does not agree, return
                if (ret != JOptionPane.YES_OPTION) {
                  return;
                }
                if (leonardoCase1.isChanged()) {
                  if (leoApplication.mustStay(leonardoCase1)) {
                    return;
                  }
                  rebuild();
                }
                // The left case is cleared only after the user has confirmed and any unsaved
                // changes on it have been handled.
                leonardoCase1 = null;
              }
            } catch (InstantiationException | ClassNotFoundException | IllegalAccessException | IOException
                | InvocationTargetException | NoSuchMethodException ex) {
              IFAlert.logError(ex);
              return;
            }
          } else {
            // if case type to will compare different from loaded case type, question
            // dialogue
            if (leonardoCase1 != null && leonardoCase.getCaseKind() != leonardoCase1.getCaseKind()) {
              // display question dialogue
              int ret = LeoAlert.showQuestion(this, CASES_COMPARE_QUESTION, leonardoCase1.getName(),
                  leonardoCase.getName());
              // user does not agree, return
              if (ret != JOptionPane.YES_OPTION) {
                return;
              }
              if (leonardoCase1 != null && leonardoCase1.isChanged()) {
                if (leoApplication.mustStay(leonardoCase1)) {
                  return;
                }
                rebuild();
              }
              leonardoCase1 = null;
            }
          }
          // if the case is corrupted
          if (leonardoCase.isCorrupted()) {
            LeoAlert.showInfo(fOwnerFrame, "casesCompareCorruptedCase", leonardoCase.getName(), null); //$NON-NLS-1$
          } else {
            leonardoCase2 = leonardoCase;
            case2ScenarioName = caseScenarioName;
            rebuild();
          }

        });
    }
    return rightSearchButton;
  }

  /**
   * Get the title of the first case that needs to be compared.
   *
   * @return JTextfield, title of the first case
   */
  private JTextField getLeftTitle() {
    // A new field is created on every call. It shows the scenario label when a scenario name is
    // set, and the case name otherwise. Its width is fixed at TITLE_WIDTH and it keeps its
    // preferred height.
    JTextField leftLabel = new JTextField();
    if (leonardoCase1 != null) {
      leftLabel.setText(case1ScenarioName == null ? leonardoCase1.getName()
          : DocWindowMessages.getString("tt.scenario") + " : " + case1ScenarioName); //$NON-NLS-1$ //$NON-NLS-2$
    }
    leftLabel.setEditable(false);
    leftLabel.setBackground(Color.white);
    Dimension dim = leftLabel.getPreferredSize();
    leftLabel.setPreferredSize(new Dimension(TITLE_WIDTH, dim.height));
    return leftLabel;
  }

  /**
   * Get the title of the second case that needs to be compared.
   *
   * @return jTextField, title of the second case
   */
  private JTextField getRightTitle() {
    JTextField rightLabel = new JTextField();
    if (leonardoCase2 != null) {
      rightLabel.setText(case2ScenarioName == null ? leonardoCase2.getName()
          : DocWindowMessages.getString("tt.scenario") + " : " + case2ScenarioName); //$NON-NLS-1$ //$NON-NLS-2$
    }
    rightLabel.setEditable(false);
    rightLabel.setBackground(Color.white);
    Dimension dim = rightLabel.getPreferredSize();
    rightLabel.setPreferredSize(new Dimension(TITLE_WIDTH, dim.height));
    return rightLabel;
  }

  /**
   * get the left masks explorer
   * 
   * @return LeoMasksExplorer, the left masks explorer reference
   */
  public LeoMasksExplorer getLeftMaskExplorer() {
    if (leftMaskExplorer == null) {

      leftMaskExplorer = new LeoMasksExplorer();
      leftMaskExplorer.setName("LeftMaskExplorer"); //$NON-NLS-1$
      if (leonardoCase1 != null) {
        // The setup is deferred to a later event-queue turn. By then rebuild may have cleared the
        // case or the explorer, which is why both are checked again.
        SwingUtilities.invokeLater(() -> {
          if (leonardoCase1 == null || leftMaskExplorer == null) {
            return;
          }
          leftMaskExplorer.setCaseKind(leonardoCase1.getCaseKind());
          leftTree = leftMaskExplorer.getTreeObject();
          // apply the big font setting of the application
          if (leonardoCase1.getLeonardoApplication().isBigFont()) {
            leftMaskExplorer.setBigFont(true);
            leftTree.setRowHeight(17);
          }
          leftTree.requestFocus();
          // The vertical scroll bar keeps its height but gets zero width.
          Dimension dim = leftMaskExplorer.getMaskListScroller().getVerticalScrollBar().getPreferredSize();
          leftMaskExplorer.getMaskListScroller().getVerticalScrollBar().setPreferredSize(new Dimension(0, dim.height));
          // A non-leaf node stays selected only once a leaf has been selected. Otherwise the
          // selection is cleared.
          leftTree.addTreeSelectionListener(pE -> {
            DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) pE.getPath().getLastPathComponent();
            if (!lNode.isLeaf()) {
              if (!leftMaskExplorer.isLeafAlreadySelected()) {
                leftTree.clearSelection();
              }
            }
          });
          // leftManager is set only here and in getOverviewPanel, and it stays null while this
          // deferred setup has not run.
          leftManager = getManager(leftTree);

        });
      }
    }
    return leftMaskExplorer;
  }

  /**
   * Get the right masks explorer
   *
   * @return LeoMasksExplorer - The right masks explorer reference.
   */
  public LeoMasksExplorer getRightMaskExplorer() {
    if (rightMaskExplorer == null) {

      rightMaskExplorer = new LeoMasksExplorer();
      rightMaskExplorer.setName("rightMaskExplorer"); //$NON-NLS-1$
      if (leonardoCase2 != null) {
        SwingUtilities.invokeLater(() -> {
          if (leonardoCase2 == null || rightMaskExplorer == null) {
            return;
          }
          rightMaskExplorer.setCaseKind(leonardoCase2.getCaseKind());
          rightTree = rightMaskExplorer.getTreeObject();
          // Left and Up step to the previous mask, and Right and Down step to the next mask,
          // through TreeIncrementAction on the right tree.
          rightTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_LEFT, 0), PREV_MASK);
          rightTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_UP, 0), PREV_MASK);
          rightTree.getActionMap().put(PREV_MASK, new TreeIncrementAction(-1, rightTree));

          rightTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_RIGHT, 0), NEXT_MASK);
          rightTree.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_DOWN, 0), NEXT_MASK);
          rightTree.getActionMap().put(NEXT_MASK, new TreeIncrementAction(1, rightTree));

          if (leonardoCase2.getLeonardoApplication().isBigFont()) {
            rightMaskExplorer.setBigFont(true);
            rightTree.setRowHeight(17);
          }
          rightTree.requestFocus();
          addTreeSelectionListenerToRightTree();

          // The manager must be set before row 2 is selected, because selecting a mask row leads
          // to the comparison code, which needs both managers.
          rightManager = getManager(rightTree);
          // preselect a mask row
          rightTree.setSelectionRow(2);

        });
      }
    }
    return rightMaskExplorer;
  }

  private void addTreeSelectionListenerToRightTree() {
    rightTree.addTreeSelectionListener(pE -> {
      DefaultMutableTreeNode lNode = (DefaultMutableTreeNode) pE.getPath().getLastPathComponent();
      if (!lNode.isLeaf()) {
        // a non-leaf node is only kept selected once a leaf has been selected
        if (!rightMaskExplorer.isLeafAlreadySelected()) {
          rightTree.clearSelection();
        }
      }
    });
  }

  /**
   * get the object space manager.
   *
   * @param pTree the tree of the left or right masks explorer
   * 
   * @return the leonardo object space manager
   */
  public ObjectSpaceManager getManager(JTree pTree) {
    // A tree that belongs to neither explorer gives null. Both explorers must exist when this is
    // called.
    if (pTree.equals(leftMaskExplorer.getTreeObject())) {
      if (case1ScenarioName == null) {
        return leonardoCase1.getMainScenario();
      } else {
        return leonardoCase1.getScenario(case1ScenarioName);
      }
    } else if (pTree.equals(rightMaskExplorer.getTreeObject())) {
      if (case2ScenarioName == null) {
        return leonardoCase2.getMainScenario();
      } else {
        return leonardoCase2.getScenario(case2ScenarioName);
      }
    }
    return null;
  }

  /**
   * Get the object space manager for the left case.
   * 
   * @return the object space manager of the left case
   */
  public ObjectSpaceManager getLeftManager() {
    // The main scenario is used when no scenario name is set. Otherwise the named scenario is
    // used.
    if (leonardoCase1 == null) {
      return null;
    }
    if (case1ScenarioName == null) {
      return leonardoCase1.getMainScenario();
    } else {
      return leonardoCase1.getScenario(case1ScenarioName);
    }
  }

  /**
   * Get the object space manager for the right case.
   * 
   * @return the object space manager of the right case
   */
  public ObjectSpaceManager getRightManager() {
    if (leonardoCase2 == null) {
      return null;
    }
    if (case2ScenarioName == null) {
      return leonardoCase2.getMainScenario();
    } else {
      return leonardoCase2.getScenario(case2ScenarioName);
    }
  }

  /**
   * is the mask selected named pMaskName different in left and right case.
   *
   * @param pMaskName the mask name.
   * 
   * @return boolean, if the mask is different in both cases.
   */
  public boolean isMaskDifferent(String pMaskName) {
    if (leonardoCase1 == null || leonardoCase2 == null) {
      return false;
    }
    boolean hasDataLeft;
    boolean hasDataRight;

    LeoExplorerTreeCellRenderer leftRenderer = leftMaskExplorer.getRenderer();
    LeoExplorerTreeCellRenderer rightRenderer = rightMaskExplorer.getRenderer();

    // A closed case never counts as having data, whatever the renderer reports.
    hasDataLeft = leonardoCase1.isOpen() && leftRenderer.hasData(pMaskName, leftTree);
    hasDataRight = leonardoCase2.isOpen() && rightRenderer.hasData(pMaskName, rightTree);

    // With neither side holding data, the mask counts as equal. With data on only one side, it
    // counts as different. With data on both sides, the mask's comparator decides. If the managers
    // are not set yet or there is no comparator for the mask, the result is false.
    if (!hasDataLeft && !hasDataRight) {
      return false;
    } else if (hasDataLeft) {
      if (!hasDataRight) {
        return true;
      } else {
        if (leftManager != null && rightManager != null) {
          MasksComparator masksComparator = MasksComparatorFactory.getMasksComparator(pMaskName);
          if (masksComparator != null) {
            return masksComparator.isDataDifferent(leftManager, rightManager);
          }
        }
        return false;
      }
    } else {
      return true;
    }
  }

  /**
   * show the mask data
   *
   * @param pMaskName the mask name.
   */
  public void showMaskData(String pMaskName) {
    // Nothing is shown until both managers are set.
    if (leftManager == null || rightManager == null) {
      return;
    }

    // The same mask is not built twice in a row. rebuild clears formerMaskName so that the mask is
    // shown again after a rebuild.
    if (pMaskName.equals(formerMaskName)) {
      return; // already done
    }

    CursorHelper.setWaitCursor(this);

    JPanel maskPanel = null;

    // The changed flags are captured before the mask panel is built and are restored two
    // event-queue turns later, together with the default cursor. Building the panel therefore does
    // not leave either case marked changed.
    boolean leftChanged = leonardoCase1.isChanged();
    boolean rightChanged = leonardoCase2.isChanged();
    MasksComparator masksComparator = MasksComparatorFactory.getMasksComparator(pMaskName);
    if (masksComparator != null) {
      // A mask with its own comparator builds its panel through it. Otherwise a results mask class
      // name is looked up. With neither, nothing is shown and the wait cursor stays set.
      maskPanel = (JPanel) masksComparator.getMaskData(leftManager, rightManager, pMaskName, fOwnerFrame);
    } else {
      String maskClassName = MasksComparatorFactory.getResultsMaskClassName(pMaskName);
      if (maskClassName != null) {
        maskPanel = MasksComparator.getContentPane(leftManager, rightManager, maskClassName);
      }
    }

    if (maskPanel != null) {
      int compCount = this.getDetailsPanel().getComponentCount();
      for (int i = 1; i < compCount; i++) {
        detailsPanel.remove(i);
      }
      this.getDetailsPanel().add(maskPanel, BorderLayout.CENTER);
      formerMaskName = pMaskName;
      revalidate();

      SwingUtilities.invokeLater(() -> {
        SwingUtilities.invokeLater(() -> {
          leonardoCase1.setChanged(leftChanged);
          leonardoCase2.setChanged(rightChanged);
          CursorHelper.setDefaultCursor(this);
          revalidate();
        });
      });
    }
  }

  /**
   * Are both cases set.
   * 
   * @return true if both cases are set.
   */
  public boolean hasTwoCases() {
    return leonardoCase1 != null && leonardoCase2 != null;
  }

  /**
   * Is the selected tree the right tree.
   * 
   * @param pTree the tree to check
   * 
   * @return boolean, is the tree passed as parameter the right tree
   */
  public boolean isRightTree(JTree pTree) {
    return pTree.equals(rightTree);
  }

  /**
   * Get the save button for the first case.
   * 
   * @return jButton, the save button for the first case
   */
  private JButton getLeftSaveButton() {
    if (leftSaveButton == null) {
      leftSaveButton = new JButton();
      leftSaveButton.setName("leftSaveButton"); //$NON-NLS-1$
      leftSaveButton.setToolTipText(DocWindowMessages.getString("tooltip.save")); //$NON-NLS-1$
      leftSaveButton.setText(""); //$NON-NLS-1$
      leftSaveButton.setHorizontalTextPosition(SwingConstants.CENTER);
      // This button is enabled only while the left case is set (see updateSaveButtons).
      leftSaveButton.addActionListener(pE -> {

        try {
          leonardoCase1.save();
        } catch (IOException ex) {
          IFAlert.logError(ex);
        }
      });

      leftSaveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      leftSaveButton.setIcon(Images.SAVE_ICON);
      leftSaveButton.setMargin(new Insets(0, 0, 0, 0));
    }
    return leftSaveButton;
  }

  /**
   * Get the exchange button for exchanging the first and the second case.
   * 
   * @return jButton, the exchange button
   */
  private JButton getExchangeButton() {
    if (exchangeButton == null) {
      exchangeButton = new JButton();
      exchangeButton.setName("exchangeButton"); //$NON-NLS-1$
      exchangeButton.setToolTipText(DocWindowMessages.getString("tooltip.exchangesCases")); //$NON-NLS-1$
      exchangeButton.setText(""); //$NON-NLS-1$
      exchangeButton.setHorizontalTextPosition(SwingConstants.CENTER);
      exchangeButton.addActionListener(pE -> {

        // Both sides are swapped, including their scenario names, and rebuild then creates every
        // panel for the new order.
        if (leonardoCase1 == null && leonardoCase2 == null) {
          return;
        }
        CursorHelper.setWaitCursor(this);
        LeonardoCase saveCase = leonardoCase1;
        String saveName = getLeftTitle().getText();
        leonardoCase1 = leonardoCase2;
        getLeftTitle().setText(getRightTitle().getText());
        leonardoCase2 = saveCase;
        getRightTitle().setText(saveName);
        // the scenario names belong to their cases
        String saveScenarioName = case1ScenarioName;
        case1ScenarioName = case2ScenarioName;
        case2ScenarioName = saveScenarioName;
        rebuild();
      });

      exchangeButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      exchangeButton.setIcon(Images.EXCHANGE_ICON);
      exchangeButton.setMargin(new Insets(0, 0, 0, 0));
    }
    return exchangeButton;
  }

  /**
   * Get the save button for the second case.
   * 
   * @return jButton, the save button for the second case
   */
  private JButton getRightSaveButton() {
    if (rightSaveButton == null) {
      rightSaveButton = new JButton();
      rightSaveButton.setName("rightSaveButton"); //$NON-NLS-1$

      rightSaveButton.setToolTipText(DocWindowMessages.getString("tooltip.save")); //$NON-NLS-1$
      rightSaveButton.setText(""); //$NON-NLS-1$
      rightSaveButton.setHorizontalTextPosition(SwingConstants.CENTER);
      rightSaveButton.addActionListener(pE -> {

        if (leonardoCase2 != null) {
          try {
            leonardoCase2.save();
          } catch (IOException ex) {
            IFAlert.logError(ex);
          }
        }
      });

      rightSaveButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      rightSaveButton.setIcon(Images.SAVE_ICON);
      rightSaveButton.setMargin(new Insets(0, 0, 0, 0));

    }
    return rightSaveButton;
  }

  /**
   * get the tabbed pane
   * 
   * @return the tabbed pane reference
   */
  private JTabbedPane getTabbedPane() {
    // The pane starts hidden and is shown by the deferred steps in initialize and rebuild.
    if (tabbedPane == null) {
      tabbedPane = new JTabbedPane();
      JPanel panel = new JPanel(new BorderLayout());
      panel.add(getOverviewPanel(), BorderLayout.WEST);

      JPanel northPanel = new JPanel(new BorderLayout());
      northPanel.add(panel, BorderLayout.NORTH);
      tabbedPane.insertTab(LeonardoMessages.getString("reporttab.uebersicht"), null, new JScrollPane(northPanel), //$NON-NLS-1$
          null, 0);
      tabbedPane.insertTab(DialogMessages.getString("Details"), null, getDetailsPanel(), null, 1); //$NON-NLS-1$
      tabbedPane.setFocusable(true);
      tabbedPane.setVisible(false);
      tabbedPane.addChangeListener(pE -> {
        boolean doRebuild = false;
        // Selecting the overview tab either rebuilds the whole window or only refreshes its
        // tables. It rebuilds when the two quota flags reported by the active total-schaden dialog
        // differ, because the overview then has to be created again from scratch.
        if (tabbedPane.getSelectedIndex() == 0) {
          if (compareCasesIvTotalSchadenDialog != null) {
            boolean currentProSchadenQuota = compareCasesIvTotalSchadenDialog.getCurrentProSchadenQuota();
            boolean proSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
            if (currentProSchadenQuota != proSchadenQuota) {
              doRebuild = true;
            }
          } else if (compareCasesDeTotalSchadenDialog != null) {
            boolean currentProSchadenQuota = compareCasesDeTotalSchadenDialog.getCurrentProSchadenQuota();
            boolean proSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
            if (currentProSchadenQuota != proSchadenQuota) {
              doRebuild = true;
            }
          }
          if (doRebuild) {
            rebuild();
          } else {
            doTheUpdateOverview();
          }
        }
      });
    }
    return tabbedPane;
  }

  /**
   * get the details panel
   * 
   * @return the details panel reference
   */
  private JPanel getDetailsPanel() {
    if (detailsPanel == null) {
      detailsPanel = new JPanel(new BorderLayout());
      if (leonardoCase1 != null && leonardoCase2 != null) {
        JPanel treesPanel = new JPanel(new BorderLayout());
        treesPanel.setBorder(BorderFactory.createEmptyBorder(GAP_SIZE, GAP_SIZE, 0, GAP_SIZE));
        JPanel leftPanel = new JPanel(new BorderLayout(0, 5));
        leftPanel.add(getLeftMaskExplorer(), BorderLayout.CENTER);
        JPanel rightPanel = new JPanel(new BorderLayout(0, 5));
        rightPanel.add(getRightMaskExplorer(), BorderLayout.CENTER);
        treesPanel.add(leftPanel, BorderLayout.EAST);
        // Only the right explorer is shown. The left explorer is still built, so that its tree,
        // renderer and manager are available to isMaskDifferent and showMaskData.
        leftPanel.setVisible(false);
        treesPanel.add(rightPanel, BorderLayout.WEST);

        detailsPanel.add(treesPanel, BorderLayout.WEST);
      }
    }
    return detailsPanel;
  }

  /**
   * get the overview panel
   * 
   * @return the overview panel reference
   */
  private JPanel getOverviewPanel() {
    return getOverviewPanel(false);
  }

  /**
   * get the overview panel
   *
   * @param pHideRadioButtons whether the radio buttons of the IV overview are hidden.
   * 
   * @return the overview panel reference
   */
  private JPanel getOverviewPanel(boolean pHideRadioButtons) {
    if (overviewPanel == null) {
      leftManager = getLeftManager();
      rightManager = getRightManager();

      // Case kind 0 on either side selects the IV overview. Everything else, including two empty
      // sides, selects the DE overview. Only one of the two dialogs is kept, and the other field
      // is cleared.
      if ((leftManager != null && leftManager.getCaseKind() == 0)
          || (rightManager != null && rightManager.getCaseKind() == 0)) {
        compareCasesIvTotalSchadenDialog = new CompareCasesIvTotalSchadenDialog(this, leftManager, rightManager,
            pHideRadioButtons);

        /*
         * Note: here we set the non-containing total-schaden dialog to null, because the compare
         * cases window may have worked with a death-case before (and therefore both
         * IV&DE-total-schaden dialogs are not null), so we need to set the DE dialog to null in
         * order to perform rebuilds correctly (see the include/exclude criteria in
         * getTabbedPane() and updateOverview()).
         */
        compareCasesDeTotalSchadenDialog = null;

        overviewPanel = (JPanel) compareCasesIvTotalSchadenDialog.getContentPane();

      } else {
        compareCasesDeTotalSchadenDialog = new CompareCasesDeTotalSchadenDialog(this, leftManager, rightManager);

        // please read in comment above for compareCasesDeTotalSchadenDialog field
        compareCasesIvTotalSchadenDialog = null;

        overviewPanel = (JPanel) compareCasesDeTotalSchadenDialog.getContentPane();

      }
    }
    return overviewPanel;
  }

  public JTree getLeftTree() {
    return leftTree;
  }

  /**
   * handle the compare request, warn when the requested cases or scenarios differ from the ones
   * shown in this window.
   *
   * @param pLeonardoCase1 the left case
   * @param pCase1ScenarioName the left scenario name
   * @param pLeonardoCase2 the right case
   * @param pCase2ScenarioName the right case scenario name
   */
  public void handleCompareRequest(LeonardoCase pLeonardoCase1, String pCase1ScenarioName, LeonardoCase pLeonardoCase2,
      String pCase2ScenarioName) {

    String currentLeftName = null;
    String currentRightName = null;

    // compare with the original local history names
    if (isLocalHistoryCase(leonardoCase1) && origLeftLocalHistoryName != null) {
      currentLeftName = leonardoCase1.getName();
      leonardoCase1.setName(origLeftLocalHistoryName);
    }
    if (isLocalHistoryCase(leonardoCase2) && origRightLocalHistoryName != null) {
      currentRightName = leonardoCase2.getName();
      leonardoCase2.setName(origRightLocalHistoryName);
    }

    // The local history cases are temporarily given back their original names, so this check sees
    // them under the names the caller knows. The shortened title names are reinstated below
    // whether or not the warning is shown.
    if (!MasksComparator.sameObjects(pLeonardoCase1, leonardoCase1)
        || !MasksComparator.sameObjects(pLeonardoCase2, leonardoCase2)
        || !MasksComparator.sameObjects(pCase1ScenarioName, case1ScenarioName)
        || !MasksComparator.sameObjects(pCase2ScenarioName, case2ScenarioName)) {

      LeoAlert.showWarningOkOnly(this, "comparingOtherCases", null, null); //$NON-NLS-1$
    }
    // restore the change
    if (currentLeftName != null) {
      leonardoCase1.setName(currentLeftName);
    }
    // restore the change
    if (currentRightName != null) {
      leonardoCase2.setName(currentRightName);
    }
  }

  /**
   * Get the first case for comparison.
   * 
   * @return Leonardocase, the left case
   */
  public LeonardoCase getLeftCase() {
    return leonardoCase1;
  }

  /**
   * Get the second case for comparison.
   * 
   * @return Leonardocase, the right case
   */
  public LeonardoCase getRightCase() {
    return leonardoCase2;
  }

  /**
   * Hide the tabbed pane.
   */
  public void hideTabs() {
    this.getTabbedPane().setVisible(false);
  }

  /**
   * update total schaden overview.
   */
  public void updateOverview() {
    // Only the overview tab, index 0, is updated. The rule is the same as in the tab change
    // listener.
    if (getTabbedPane().getSelectedIndex() == 0) {
      /*
       * only actively update the total-schaden overview if the best appropriate instance is in
       * scope. if no such is initialized yet then no need to update it. otherwise nullptr exception
       */
      boolean doRebuild = false;
      if (compareCasesIvTotalSchadenDialog != null) {
        boolean currentProSchadenQuota = compareCasesIvTotalSchadenDialog.getCurrentProSchadenQuota();
        boolean proSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
        if (currentProSchadenQuota != proSchadenQuota) {
          doRebuild = true;
        }

      } else if (compareCasesDeTotalSchadenDialog != null) {
        boolean currentProSchadenQuota = compareCasesDeTotalSchadenDialog.getCurrentProSchadenQuota();
        boolean proSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
        if (currentProSchadenQuota != proSchadenQuota) {
          doRebuild = true;
        }

      }
      if (doRebuild) {
        rebuild();
      } else {
        doTheUpdateOverview();
      }

    }
  }

  /**
   * This refreshes whichever total-schaden dialog is active and enables print and RTF only when
   * there is a license and at least one manager.
   */
  private void doTheUpdateOverview() {
    if (compareCasesIvTotalSchadenDialog != null) {
      compareCasesIvTotalSchadenDialog.refreshTableModels();
    } else if (compareCasesDeTotalSchadenDialog != null) {
      compareCasesDeTotalSchadenDialog.refreshTableModels();
    }
    boolean hasLicense = leoApplication.hasLicense();
    getPrintButton().setEnabled(hasLicense && (leftManager != null || rightManager != null));
    getRTFButton().setEnabled(hasLicense && (leftManager != null || rightManager != null));
  }

  /**
   * Each save button needs a license and a case on its side.
   */
  private void updateSaveButtons() {
    boolean hasLicense = leoApplication.hasLicense();
    getLeftSaveButton().setEnabled(hasLicense && (leonardoCase1 != null));
    getRightSaveButton().setEnabled(hasLicense && (leonardoCase2 != null));

  }

  /**
   * get the print button
   * 
   * @return the print button reference
   */
  private JButton getPrintButton() {
    if (printButton == null) {
      printButton = new JButton();
      printButton.setToolTipText(InputMessages.getString("tooltip.drucken")); //$NON-NLS-1$
      printButton.setText(""); //$NON-NLS-1$
      printButton.setHorizontalTextPosition(SwingConstants.CENTER);
      printButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      printButton.setIcon(Images.PRINT_ICON);
      printButton.setMargin(new Insets(0, 0, 0, 0));
      printButton.addActionListener(pE -> printActivePage());
      // The button stays hidden until initialize's deferred step shows it.
      printButton.setVisible(false);
    }

    return printButton;
  }

  /**
   * get the RTF button
   * 
   * @return the RTF button reference
   */
  private JButton getRTFButton() {
    if (rtfButton == null) {
      rtfButton = new JButton();
      rtfButton.setName("RTFButton");
      rtfButton.setToolTipText(DocWindowMessages.getString("tt.rtf")); //$NON-NLS-1$
      rtfButton.setText(""); //$NON-NLS-1$
      rtfButton.setHorizontalTextPosition(SwingConstants.CENTER);
      rtfButton.setVerticalTextPosition(SwingConstants.BOTTOM);
      rtfButton.setIcon(Images.RTF_ICON);
      rtfButton.setMargin(new Insets(0, 0, 0, 0));
      rtfButton.setVisible(false);
      rtfButton.addActionListener(pE -> exportRtf());
    }

    return rtfButton;
  }

  /**
   * export the comparison to an RTF file
   */
  private void exportRtf() {
    String rtfPath;
    boolean exportDone = false;

    // Case kind 1 on either side selects the DE template folder. Otherwise the IV folder is used.
    boolean isDeath = (leftManager != null && leftManager.getCaseKind() == 1)
        || (rightManager != null && rightManager.getCaseKind() == 1);

    // The template path is relative. The French locale gives "Modeles/IV/Fallvergleich.rtf", and
    // any other locale gives "Vorlagen/IV/Fallvergleich.rtf", or the "/DE/" variant of either.
    String initialPath = (Locale.getDefault().getLanguage().equals("fr")) //$NON-NLS-1$
        ? "Modeles" //$NON-NLS-1$
        : "Vorlagen"; //$NON-NLS-1$

    // The capacity is exact: the folder, plus 4 for "/IV/" or "/DE/", plus the file name.
    StringBuilder sb = new StringBuilder(initialPath.length() + 4 + RTF_FILE_NAME.length());
    sb.append(initialPath);
    if (!isDeath) {
      sb.append("/IV/"); //$NON-NLS-1$
    } else {
      sb.append("/DE/"); //$NON-NLS-1$
    }
    rtfPath = sb.append(RTF_FILE_NAME).toString();

    // doRtfExport returns false when the chooser has to be shown again: the user declined to
    // overwrite, a template tag was not found, or an IO error occurred. It returns true on
    // success, on cancel and when there is no template, so this loop ends only through one of
    // those three outcomes.
    while (!exportDone) {
      exportDone = doRtfExport(rtfPath, false, false, false);
    }
  }

  /**
   * do the RTF export with the given template.
   *
   * @param pTemplate the template path
   * @param pShowNotices whether notices are shown
   * @param pShowMobiliarNotices whether mobiliar notices are shown
   * @param pShowToc whether the table of contents is shown
   * 
   * @return false if the export has to be repeated, true otherwise
   */
  private boolean doRtfExport(String pTemplate, boolean pShowNotices, boolean pShowMobiliarNotices, boolean pShowToc) {
    // No template ends the export loop without showing a chooser.
    if (pTemplate == null) {
      return true;
    }
    FileChooserUtil.setFileChooserTexts();
    JFileChooser chooser = new JFileChooser();
    String lPath = leoApplication.getRtfOutputPath(false);
    chooser.setCurrentDirectory(new File(lPath));
    chooser.setFileFilter(new IFFileFilter(LeonardoMessages.getString("rtf.filtertitle"), new String[] { ".rtf" })); //$NON-NLS-1$//$NON-NLS-2$
    chooser.setDialogTitle(LeonardoMessages.getString("rtfexportsaveas.dialogtitle")); //$NON-NLS-1$

    int option = chooser.showSaveDialog(this);
    // If option is APPROVE_OPTION then new file name was selected and we have to continue process
    // else just return true that is to exit from while loop
    if (option == JFileChooser.APPROVE_OPTION) {
      // Anything other than APPROVE_OPTION falls through to return true, which ends the export
      // loop.
      setCursor(Cursor.getDefaultCursor());

      File outputFile = chooser.getSelectedFile();
      if (outputFile != null) {

        File lDirectory = chooser.getCurrentDirectory();
        if (lDirectory != null) {
          // The chosen folder is stored so that later exports can start there.
          leoApplication.getPreferences().setString("lastrtfpath", lDirectory.getPath());
        }
        String outputFileName = outputFile.getPath();
        // check if the entered suffix is ".rtf"
        int lIndex = outputFileName.lastIndexOf('.');
        // The name gets a ".rtf" suffix unless its last dot is exactly four characters from the
        // end. For example, "report" becomes "report.rtf" and "a.b.txt2" becomes "a.b.txt2.rtf".
        // "report.doc" becomes "report.rtf" and the user is told about the corrected extension.
        // "report.RTF" is kept as it is.
        if ((lIndex == -1) || (outputFileName.length() - lIndex != 4)) {
          outputFileName = outputFileName + ".rtf"; //$NON-NLS-1$
        } else {
          String lSuffix = outputFileName.substring(outputFileName.length() - 4, outputFileName.length());
          if (!lSuffix.equalsIgnoreCase(".rtf")) { //$NON-NLS-1$
            outputFileName = outputFileName.substring(0, lIndex) + ".rtf"; //$NON-NLS-1$
            LeoAlert.showErrorAlert(this, "fileextensioncorr", //$NON-NLS-1$
                LeonardoMessages.getString("rtf.title"), ".rtf"); //$NON-NLS-1$ //$NON-NLS-2$
          }
        }
        // Declining to overwrite an existing file returns false, so the chooser is shown again.
        outputFile = new File(outputFileName);
        // check if the file already exists, if yes, ask overwrite
        if (outputFile.exists() && LeoAlert.showFileReplaceAlert(this, outputFile) == JOptionPane.NO_OPTION) {
          return false;
        }

        boolean isDeath = (leftManager != null && leftManager.getCaseKind() == 1)
            || (rightManager != null && rightManager.getCaseKind() == 1);

        RTFExport exportObject;

        // The export uses the left manager when there is one, and the right manager otherwise.
        ObjectSpaceManager manager = (leftManager != null) ? leftManager : rightManager;

        if (!isDeath) {
          // IV case
          exportObject = new RTFExport(new IVRTFBridge(manager, pShowNotices, pShowMobiliarNotices, pShowToc, true),
              manager, true);
        } else {
          // DE case
          exportObject = new RTFExport(new DERTFBridge(manager, pShowNotices, pShowMobiliarNotices, pShowToc, true),
              manager, true);
        }
        try {
          CursorHelper.setWaitCursor(this);
          exportObject.export(pTemplate, outputFileName);
          // we successfully exported - so we exit
          Desktop desktop = Desktop.getDesktop();
          // The finished file is opened with the desktop's default application for RTF.
          try {
            desktop.open(new File(outputFile.getAbsolutePath()));
          } catch (IOException e) {
            IFAlert.logError(e);
          }
          return true;
        } catch (ObjectNotDeclaredError | InvalidRtfTagError | RTFTagNotFoundError e) {
          // A missing template tag deletes the partly written file and asks for a new target.
          LeoAlert.showErrorAlert(this, RTF_TAG_NOT_FOUND, e.getMessage(), pTemplate);
          deleteFile(outputFile);
          return false;
        } catch (FileNotFoundException e) { // send alert with file which is accessed
          // In this case the file is left in place and only the alert names it.
          IFAlert.stopAlert(AlertMessages.getBundle(), this, "rtferror", new String[] { outputFileName }); //$NON-NLS-1$
          return false;
        } catch (IOException e) {
          // Other IO errors also delete the output file and ask for a new target.
          LeoAlert.ioAlert(this, e);
          deleteFile(outputFile);
          return false;
        } finally {
          CursorHelper.setDefaultCursor(this);
        }
      }
    }

    return true;
  }

  /**
   * print the comparison
   */
  private void printActivePage() {
    PrinterJob printerJob = PrinterJob.getPrinterJob();

    boolean isDeath = (leftManager != null && leftManager.getCaseKind() == 1)
        || (rightManager != null && rightManager.getCaseKind() == 1);
    // Nothing is printed if the print dialog is cancelled.
    if (printerJob.printDialog()) {
      ReportPrinter printer = new ReportPrinter(printerJob, 20, 40, 55);
      PrintReport report = new PrintReport(printer);
      // Header and Footer
      String title = DocWindowMessages.getString("compareCases") + " - " + LeoVersionConstants.APPLICATION_TITLE; //$NON-NLS-1$ //$NON-NLS-2$
      ObjectSpacePanel osp = new ObjectSpacePanel();
      if (leftManager != null && rightManager == null) {
        osp.setManager(leftManager);
      } else if (rightManager != null && leftManager == null) {
        osp.setManager(rightManager);
      }
      try {
        PrinterObjectContainer header = null;
        header = PrintUtils.printHeader(report, leftManager, rightManager, ImageUtils.getOldLeoIcon(this));

        PrinterObjectContainer footer = null;
        footer = PrintUtils.printFooter(report, leftManager, rightManager);

        // body
        PrinterObjectContainer body = null;

        // The tables are built from the left manager when there is one, and from the right manager
        // otherwise. The page order is gesamt, past, future and, for death cases, versorgte, each
        // of them after the first starting with a page break.
        ObjectSpaceManager manager = (leftManager != null) ? leftManager : rightManager;
        body = printGesamtPage(report, title, manager, isDeath);

        body = printPastPage(body, title, manager, isDeath);

        body = printFuturePage(body, title, manager, isDeath);
        if (isDeath) {
          body = printVersorgtePage(body, title, manager);
        }

        // create the content for the report
        report.setContent(header, body, footer);
        // print the report
        printer.print(report);
      } catch (ReportPrinterException | PrinterException e) {
        LeoAlert.showErrorAlert(this.getRootPane(), "printfailed", e.getMessage(), null);
      }
    }
  }

  /**
   * get printer print container for the gesamt page
   *
   * @param pParent the parent of the container
   * @param pTitle the page title
   * @param pManager the manager providing the tables
   * @param pIsDeath whether a death case is printed
   * 
   * @return the printer object container reference
   */
  private PrinterObjectContainer printGesamtPage(PrinterObjectParent pParent, String pTitle,
      ObjectSpaceManager pManager, boolean pIsDeath) {
    // body
    PrinterObjectContainer lBody = new PrinterObjectContainer(pParent);
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TITLE1));
    lBody.addObject(new PrintSimpleText(lBody, pTitle));
    // line break
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString("inputRechner.gesamt").toLowerCase())); //$NON-NLS-1$

    // line break
    lBody.addObject(new LineBreak(lBody));

    // total loss
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
    lBody.addObject(new PrintSimpleText(lBody, LeonardoMessages.getString(REP_GESAMTSCHADEN_GESAMTSCHADEN)));
    // line break
    lBody.addObject(new LineBreak(lBody));
    // spacing
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT_SMALL));
    lBody.addObject(new PrintSimpleText(lBody, " ")); //$NON-NLS-1$
    lBody.addObject(new LineBreak(lBody));
    PrintTableData table = null;
    
    // default ChangeFont is used
    lBody.addObject(new ChangeFont(lBody));
    boolean proSchadenQuota = false;
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesGesamtGesamt"); //$NON-NLS-1$
      if (compareCasesDeTotalSchadenDialog != null) {
        proSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
      }
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesGesamtGesamt"); //$NON-NLS-1$
      if (compareCasesIvTotalSchadenDialog != null) {
        proSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
      }
    }
    int i = 0;
    // The four widths add up to 23 + 34 + 34 + 23 = 114. The quota title tables below use three
    // columns that add up to 23 + 34 + 34 = 91.
    ColumnTableDescriptor dsc = new ColumnTableDescriptor(table, 1, "", 2, 0);
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    dsc.addColumn(34, getLeftCaseName(), i++, 0, false, 1);
    dsc.addColumn(34, getRightCaseName(), i++, 0, false, 1);
    dsc.addColumn(23, LeonardoMessages.getString(DIFFERENZ), i, 0, false, 1);
    // add the table
    lBody.addObject(new PrintColumnTable(lBody, dsc));
    // line break
    lBody.addObject(new LineBreak(lBody));
    // psc
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      // The table returned for this name must be a DeDsQuotaTitleModel on the DE path and an
      // IvDsQuotaTitleModel on the IV path, because it is cast to switch it into printing mode.
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_DS_TITLE);
      ((DeDsQuotaTitleModel) table).setIsPrinting(true);
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_DS_TITLE);
      ((IvDsQuotaTitleModel) table).setIsPrinting(true);
    }
    i = 0;
    // creates a column table descriptor
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    dsc.addColumn(34, "", i++, 0, false, 1); //$NON-NLS-1$
    dsc.addColumn(34, "", i, 0, false, 1); //$NON-NLS-1$

    lBody.addObject(new PrintColumnTable(lBody, dsc));

    // line break
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT_SMALL));
    lBody.addObject(new PrintSimpleText(lBody, " ")); //$NON-NLS-1$
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesGesamtDs"); //$NON-NLS-1$
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesGesamtDs"); //$NON-NLS-1$

    }
    // creates a column table descriptor
    i = 0;
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    // In the quota layout each case gets an extra column of 8 and its main column shrinks to 24.
    // The row then adds up to 23 + 8 + 24 + 8 + 24 + 23 = 110, compared with 114 without the
    // quota. The index i advances once for each column actually added.
    if (proSchadenQuota) {
      dsc.addColumn(8, getLeftCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getLeftCaseName(), i++, 0, false, 1);
    if (proSchadenQuota) {
      dsc.addColumn(8, getRightCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getRightCaseName(), i++, 0, false, 1);
    dsc.addColumn(23, LeonardoMessages.getString(DIFFERENZ), i, 0, false, 1);

    lBody.addObject(new PrintColumnTable(lBody, dsc));
    lBody.addObject(new LineBreak(lBody));

    // rs
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_REGRESS_TITLE);
      ((DeRegressQuotaTitleModel) table).setIsPrinting(true);
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_REGRESS_TITLE);
      ((IvRegressQuotaTitleModel) table).setIsPrinting(true);

    }
    i = 0;
    // creates a column table descriptor
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    dsc.addColumn(34, "", i++, 0, false, 1); //$NON-NLS-1$
    dsc.addColumn(34, "", i, 0, false, 1); //$NON-NLS-1$
    lBody.addObject(new PrintColumnTable(lBody, dsc));

    lBody.addObject(new LineBreak(lBody));
    // spacing
    lBody.addObject(new ChangeFont(lBody, ReportPrinter.FONT_TEXT_SMALL));
    lBody.addObject(new PrintSimpleText(lBody, " ")); //$NON-NLS-1$
    lBody.addObject(new LineBreak(lBody));
    lBody.addObject(new ChangeFont(lBody));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesGesamtRegress"); //$NON-NLS-1$
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesGesamtRegress"); //$NON-NLS-1$
    }
    // creates a column table descriptor
    i = 0;
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    if (proSchadenQuota) {
      dsc.addColumn(8, getLeftCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getLeftCaseName(), i++, 0, false, 1);
    if (proSchadenQuota) {
      dsc.addColumn(8, getRightCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getRightCaseName(), i++, 0, false, 1);
    dsc.addColumn(23, LeonardoMessages.getString(DIFFERENZ), i, 0, false, 1);
    // add the table
    lBody.addObject(new PrintColumnTable(lBody, dsc));
    return lBody;
  }

  /**
   * get printer print container for the past page
   *
   * @param pBody the body to add to
   * @param pTitle the page title
   * @param pManager the manager providing the tables
   * @param pIsDeath whether a death case is printed
   * 
   * @return the printer object container reference
   */
  private PrinterObjectContainer printPastPage(PrinterObjectContainer pBody, String pTitle, ObjectSpaceManager pManager,
      boolean pIsDeath) {
    // pagebreak
    pBody.addObject(new PageBreak(pBody));
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TITLE1));
    // header text
    pBody.addObject(new PrintSimpleText(pBody, pTitle));
    pBody.addObject(new LineBreak(pBody));
    // header text
    pBody.addObject(new PrintSimpleText(pBody, LeonardoMessages.getString("border.past"))); //$NON-NLS-1$
    // line break
    pBody.addObject(new LineBreak(pBody));
    // total loss
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT));
    pBody.addObject(new PrintSimpleText(pBody, LeonardoMessages.getString(REP_GESAMTSCHADEN_GESAMTSCHADEN)));
    pBody.addObject(new LineBreak(pBody));
    // spacing
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT_SMALL));
    pBody.addObject(new PrintSimpleText(pBody, " ")); //$NON-NLS-1$
    pBody.addObject(new LineBreak(pBody));
    PrintTableData table = null;
    
    // default ChangeFont is used
    pBody.addObject(new ChangeFont(pBody));
    boolean proSchadenQuota = false;
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesPastGesamt"); //$NON-NLS-1$
      if (compareCasesDeTotalSchadenDialog != null) {
        proSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
      }
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesPastGesamt"); //$NON-NLS-1$
      if (compareCasesIvTotalSchadenDialog != null) {
        proSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
      }
    }
    int i = 0;
    ColumnTableDescriptor dsc = new ColumnTableDescriptor(table, 1, "", 2, 0);
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    dsc.addColumn(34, getLeftCaseName(), i++, 0, false, 1);
    dsc.addColumn(34, getRightCaseName(), i++, 0, false, 1);
    dsc.addColumn(23, LeonardoMessages.getString(DIFFERENZ), i, 0, false, 1);
    // add the table
    pBody.addObject(new PrintColumnTable(pBody, dsc));
    // line break
    pBody.addObject(new LineBreak(pBody));
    // psc
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_DS_TITLE);
      ((DeDsQuotaTitleModel) table).setIsPrinting(true);
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_DS_TITLE);
      ((IvDsQuotaTitleModel) table).setIsPrinting(true);

    }
    i = 0;
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    dsc.addColumn(34, "", i++, 0, false, 1); //$NON-NLS-1$
    dsc.addColumn(34, "", i, 0, false, 1); //$NON-NLS-1$
    // add the table
    pBody.addObject(new PrintColumnTable(pBody, dsc));
    // spacing
    pBody.addObject(new LineBreak(pBody));
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT_SMALL));
    pBody.addObject(new PrintSimpleText(pBody, " ")); //$NON-NLS-1$
    pBody.addObject(new LineBreak(pBody));
    pBody.addObject(new ChangeFont(pBody));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesPastDs"); //$NON-NLS-1$
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesPastDs"); //$NON-NLS-1$
    }
    i = 0;
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    if (proSchadenQuota) {
      dsc.addColumn(8, getLeftCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getLeftCaseName(), i++, 0, false, 1);
    if (proSchadenQuota) {
      dsc.addColumn(8, getRightCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getRightCaseName(), i++, 0, false, 1);
    dsc.addColumn(23, LeonardoMessages.getString(DIFFERENZ), i, 0, false, 1);
    // table
    pBody.addObject(new PrintColumnTable(pBody, dsc));
    pBody.addObject(new LineBreak(pBody));

    // rs
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_REGRESS_TITLE);
      ((DeRegressQuotaTitleModel) table).setIsPrinting(true);
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_REGRESS_TITLE);
      ((IvRegressQuotaTitleModel) table).setIsPrinting(true);

    }
    i = 0;
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    dsc.addColumn(34, "", i++, 0, false, 1); //$NON-NLS-1$
    dsc.addColumn(34, "", i, 0, false, 1); //$NON-NLS-1$
    pBody.addObject(new PrintColumnTable(pBody, dsc));

    // spacing
    pBody.addObject(new LineBreak(pBody));
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT_SMALL));
    pBody.addObject(new PrintSimpleText(pBody, " ")); //$NON-NLS-1$
    pBody.addObject(new LineBreak(pBody));
    pBody.addObject(new ChangeFont(pBody));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesPastRegress"); //$NON-NLS-1$
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesPastRegress"); //$NON-NLS-1$
    }
    // creates a column table descriptor
    i = 0;
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    if (proSchadenQuota) {
      dsc.addColumn(8, getLeftCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getLeftCaseName(), i++, 0, false, 1);
    if (proSchadenQuota) {
      dsc.addColumn(8, getRightCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getRightCaseName(), i++, 0, false, 1);
    dsc.addColumn(23, LeonardoMessages.getString(DIFFERENZ), i, 0, false, 1);
    // table
    pBody.addObject(new PrintColumnTable(pBody, dsc));
    return pBody;
  }

  /**
   * get printer print container for the future page
   *
   * @param pBody the body to add to
   * @param pTitle the page title
   * @param pManager the manager providing the tables
   * @param pIsDeath whether a death case is printed
   * 
   * @return the printer object container reference
   */
  private PrinterObjectContainer printFuturePage(PrinterObjectContainer pBody, String pTitle,
      ObjectSpaceManager pManager, boolean pIsDeath) {
    pBody.addObject(new PageBreak(pBody));
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TITLE1));
    pBody.addObject(new PrintSimpleText(pBody, pTitle));
    pBody.addObject(new LineBreak(pBody));
    pBody.addObject(new PrintSimpleText(pBody, LeonardoMessages.getString("border.future"))); //$NON-NLS-1$
    pBody.addObject(new LineBreak(pBody));
    // total loss
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT));
    pBody.addObject(new PrintSimpleText(pBody, LeonardoMessages.getString(REP_GESAMTSCHADEN_GESAMTSCHADEN)));
    pBody.addObject(new LineBreak(pBody));
    // spacing
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT_SMALL));
    pBody.addObject(new PrintSimpleText(pBody, " ")); //$NON-NLS-1$
    pBody.addObject(new LineBreak(pBody));
    PrintTableData table = null;
    
    // default ChangeFont is used
    pBody.addObject(new ChangeFont(pBody));
    boolean proSchadenQuota = false;
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesFutureGesamt"); //$NON-NLS-1$
      if (compareCasesDeTotalSchadenDialog != null) {
        proSchadenQuota = compareCasesDeTotalSchadenDialog.isProSchadenQuota();
      }
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesFutureGesamt"); //$NON-NLS-1$
      if (compareCasesIvTotalSchadenDialog != null) {
        proSchadenQuota = compareCasesIvTotalSchadenDialog.isProSchadenQuota();
      }
    }
    int i = 0;
    ColumnTableDescriptor dsc = new ColumnTableDescriptor(table, 1, "", 2, 0);
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    dsc.addColumn(34, getLeftCaseName(), i++, 0, false, 1);
    dsc.addColumn(34, getRightCaseName(), i++, 0, false, 1);
    dsc.addColumn(23, LeonardoMessages.getString(DIFFERENZ), i, 0, false, 1);
    // add the table
    pBody.addObject(new PrintColumnTable(pBody, dsc));
    // line break
    pBody.addObject(new LineBreak(pBody));
    // psc
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_DS_TITLE);
      ((DeDsQuotaTitleModel) table).setIsPrinting(true);
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_DS_TITLE);
      ((IvDsQuotaTitleModel) table).setIsPrinting(true);

    }
    i = 0;
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    dsc.addColumn(34, "", i++, 0, false, 1); //$NON-NLS-1$
    dsc.addColumn(34, "", i, 0, false, 1); //$NON-NLS-1$
    // add the table
    pBody.addObject(new PrintColumnTable(pBody, dsc));
    // spacing
    pBody.addObject(new LineBreak(pBody));
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT_SMALL));
    pBody.addObject(new PrintSimpleText(pBody, " ")); //$NON-NLS-1$
    pBody.addObject(new LineBreak(pBody));
    pBody.addObject(new ChangeFont(pBody));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesFutureDs"); //$NON-NLS-1$
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesFutureDs"); //$NON-NLS-1$
    }
    // creates a column table descriptor
    i = 0;
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    if (proSchadenQuota) {
      dsc.addColumn(8, getLeftCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getLeftCaseName(), i++, 0, false, 1);
    if (proSchadenQuota) {
      dsc.addColumn(8, getRightCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getRightCaseName(), i++, 0, false, 1);
    dsc.addColumn(23, LeonardoMessages.getString(DIFFERENZ), i, 0, false, 1);
    // table
    pBody.addObject(new PrintColumnTable(pBody, dsc));
    pBody.addObject(new LineBreak(pBody));

    // rs
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_REGRESS_TITLE);
      ((DeRegressQuotaTitleModel) table).setIsPrinting(true);
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable(COMPARE_CASES_GESAMT_REGRESS_TITLE);
      ((IvRegressQuotaTitleModel) table).setIsPrinting(true);

    }
    i = 0;
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    dsc.addColumn(34, "", i++, 0, false, 1); //$NON-NLS-1$
    dsc.addColumn(34, "", i, 0, false, 1); //$NON-NLS-1$
    pBody.addObject(new PrintColumnTable(pBody, dsc));

    // spacing
    pBody.addObject(new LineBreak(pBody));
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT_SMALL));
    pBody.addObject(new PrintSimpleText(pBody, " ")); //$NON-NLS-1$
    pBody.addObject(new LineBreak(pBody));
    pBody.addObject(new ChangeFont(pBody));
    if (pIsDeath) {
      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesFutureRegress"); //$NON-NLS-1$
    } else {
      IVRTFBridge lBridge = new IVRTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesFutureRegress"); //$NON-NLS-1$
    }
    // creates a column table descriptor
    i = 0;
    dsc = new ColumnTableDescriptor(table, 1, "", 2, 0); //$NON-NLS-1$
    // first column is title
    dsc.addColumn(23, " ", i++, 0, false, 0); //$NON-NLS-1$
    if (proSchadenQuota) {
      dsc.addColumn(8, getLeftCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getLeftCaseName(), i++, 0, false, 1);
    if (proSchadenQuota) {
      dsc.addColumn(8, getRightCaseName(), i++, 0, false, 1);
    }
    dsc.addColumn(proSchadenQuota ? 24 : 34, getRightCaseName(), i++, 0, false, 1);
    dsc.addColumn(23, LeonardoMessages.getString(DIFFERENZ), i, 0, false, 1);
    // table
    pBody.addObject(new PrintColumnTable(pBody, dsc));
    return pBody;
  }

  /**
   * get printer object container for versorgte page.
   *
   * @param pBody the body to add to
   * @param pTitle the page title
   * @param pManager the manager providing the tables
   * 
   * @return the printer object container reference
   */
  private PrinterObjectContainer printVersorgtePage(PrinterObjectContainer pBody, String pTitle,
      ObjectSpaceManager pManager) {
    // pagebreak
    pBody.addObject(new PageBreak(pBody));
    pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TITLE1));
    // header text
    pBody.addObject(new PrintSimpleText(pBody, pTitle));
    pBody.addObject(new LineBreak(pBody));
    // sub title
    pBody.addObject(new PrintSimpleText(pBody, DialogMessages.getString("basic.related.person.title"))); //$NON-NLS-1$
    // Each side gets its own table only when its manager is set. A side without a manager is left
    // out.
    if (leftManager != null) {
      pBody.addObject(new LineBreak(pBody));

      pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT));
      // left case name
      pBody.addObject(new PrintSimpleText(pBody, getLeftCaseName()));
      pBody.addObject(new LineBreak(pBody));
      // spacing
      pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT_SMALL));
      pBody.addObject(new PrintSimpleText(pBody, " ")); //$NON-NLS-1$
      pBody.addObject(new LineBreak(pBody));
      PrintTableData table = null;

      pBody.addObject(new ChangeFont(pBody));

      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesLeftVersorgtePersonen"); //$NON-NLS-1$

      // creates a column table descriptor
      ColumnTableDescriptor dsc = new ColumnTableDescriptor(table, 1, "", 2, 0);

      // The left table model takes the left manager first. The right table model below takes the
      // same two managers in swapped order, so each table is built from its own case's point of
      // view.
      CompareCasesDeTotalSchadenTableModel leftCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
          getLeftManager(), getRightManager(), true);
      int columnCount = leftCompareCasesDeTotalSchadenTableModel.getColumnCount();
      for (int i = 0; i < columnCount; i++) {
        dsc.addColumn(getColumnWidth(columnCount, i), leftCompareCasesDeTotalSchadenTableModel.getColumnName(i), i,
            0, false, (i == 0) ? 0 : 1);
      }
      // add the table
      pBody.addObject(new PrintColumnTable(pBody, dsc));

    }
    if (rightManager != null) {
      pBody.addObject(new LineBreak(pBody));

      pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT));
      // right case name
      pBody.addObject(new PrintSimpleText(pBody, getRightCaseName()));
      pBody.addObject(new LineBreak(pBody));
      // spacing
      pBody.addObject(new ChangeFont(pBody, ReportPrinter.FONT_TEXT_SMALL));
      pBody.addObject(new PrintSimpleText(pBody, " ")); //$NON-NLS-1$
      pBody.addObject(new LineBreak(pBody));
      PrintTableData table = null;

      pBody.addObject(new ChangeFont(pBody));

      DERTFBridge lBridge = new DERTFBridge(pManager);
      table = (PrintTableData) lBridge.getTable("compareCasesRightVersorgtePersonen"); //$NON-NLS-1$

      // creates a column table descriptor
      ColumnTableDescriptor dsc = new ColumnTableDescriptor(table, 1, "", 2, 0);

      CompareCasesDeTotalSchadenTableModel rightCompareCasesDeTotalSchadenTableModel = new CompareCasesDeTotalSchadenTableModel(
          getRightManager(), getLeftManager(), true);
      int columnCount = rightCompareCasesDeTotalSchadenTableModel.getColumnCount();
      for (int i = 0; i < columnCount; i++) {
        dsc.addColumn(getColumnWidth(columnCount, i), rightCompareCasesDeTotalSchadenTableModel.getColumnName(i), i,
            0, false, (i == 0) ? 0 : 1);
      }
      // add the table
      pBody.addObject(new PrintColumnTable(pBody, dsc));

    }
    return pBody;
  }

  /**
   * get the default column width
   *
   * @param pColumnCount the number of columns
   * @param pColumnNumber the column index
   * 
   * @return the column width
   */
  private int getColumnWidth(int pColumnCount, int pColumnNumber) {
    int columnWidth;
    if (pColumnNumber == 0) {
      columnWidth = 23;
    } else {
      int totalColumnWidth = 91;
      // The first column always gets 23 and the others share 91 by integer division. With 4
      // columns, each of the last three gets 91 / 3 = 30, so the total is 23 + 90 = 113. With a
      // single column this branch is never reached for index 0, but pColumnCount - 1 must not be
      // zero for any other index.
      columnWidth = totalColumnWidth / (pColumnCount - 1);
    }
    return columnWidth;
  }

  /**
   * create the standard IV/DE total-schaden header
   * 
   * @return the optional RTF header string
   */
  public String getRtfHeader() {
    // The result is null when neither manager is set. Otherwise the header variant matches
    // whichever sides are present.
    String headerText = null;
    if (leftManager != null && rightManager == null) {
      headerText = getRtfHeaderNonNullLeftNullRight();
    } else if (leftManager == null && rightManager != null) {
      headerText = getRtfHeaderNullLeftNonNullRight();
    } else if (leftManager != null && rightManager != null) {
      headerText = getRtfHeaderLeftAndRightNotNull();
    }
    return headerText;
  }

  /**
   * get RTF header with left and right manager not null.
   *
   * @return the header text string
   */
  private String getRtfHeaderLeftAndRightNotNull() {
    NamedPerson leftHarmed;
    NamedPerson rightHarmed;
    leftHarmed = (NamedPerson) leftManager.findObject("harmed");
    rightHarmed = (NamedPerson) rightManager.findObject("harmed");
    String leftHarmedName = getLeftHarmedName(leftHarmed);
    String rightHarmedName = getRightHarmedName(rightHarmed);
    String leftSchadenNumber = getLeftSchadenNumber();
    String rightSchadenNumber = getRightSchadenNumber();
    String leftAhvNumber = getLeftAhvNumber();
    String rightAhvNumber = getRightAhvNumber();
    String rgStr1 = getRgStr1();
    String rgStr2 = getRgStr2();
    // The first separator goes between the name and whatever number follows. The second goes
    // between the two numbers. Name "A" with no Schaden number and AHV "X" gives "A - X". "A", "S"
    // and "X" give "A - S - X". No name with "S" and "X" gives "S - X". Name "A" alone gives "A".
    String leftSeparator = (!leftHarmedName.isBlank()
        && (!leftSchadenNumber.isBlank() || !leftAhvNumber.isBlank())) ? " - " : "";
    String rightSeparator = (!rightHarmedName.isBlank()
        && (!rightSchadenNumber.isBlank() || !rightAhvNumber.isBlank())) ? " - " : "";
    String leftSeparator2 = (!leftSchadenNumber.isBlank() && !leftAhvNumber.isBlank()) ? " - " : ""; //$NON-NLS-1$ //$NON-NLS-2$
    String rightSeparator2 = (!rightSchadenNumber.isBlank()
        && !rightAhvNumber.isBlank()) ? " - " : ""; //$NON-NLS-1$ //$NON-NLS-2$
    String timeStr = FIELD_TIME_STR;
    // The header is one table row with two cells. The first cell holds the logo, the left case
    // line and, when present, the right case line. The second cell is right-aligned and holds the
    // date field followed by the calculation basis of each side.
    String headerText = new StringBuilder(FIELD_HEADER_TEXT_START) //$NON-NLS-1$
        .append(LOGO_STR).append(PAR_STR).append(leftHarmedName).append(leftSeparator).append(leftSchadenNumber)
        .append(leftSeparator2).append(leftAhvNumber).append("\\par }\\pard\\plain\\intbl{\\fs18 ") //$NON-NLS-1$
        .append(rightHarmedName).append(rightSeparator).append(rightSchadenNumber).append(rightSeparator2)
        .append(rightAhvNumber).append("\\tab }{\\cell }\\pard\\qr\\intbl{\\fs18 ").append(timeStr).append(PAR_STR) //$NON-NLS-1$
        .append(rgStr1).append("\\par ").append(rgStr2).append(FIELD_HEADER_TEXT_END).toString();
    return headerText;
  }

  /**
   * get Rechnungsgrundlage String of the right case.
   *
   * @return the RG string
   */
  private String getRgStr2() {
    String rgStr2 = COMPARE_CASES_RG_TEXT;
    try {
      NamedInteger rg = (NamedInteger) rightManager.findObject("rechnungsgrundlage");
      // For the right case, 0 maps to rg2010, 1 to rg1998, 2 to rg2015 and 3 to rg2020. Any other
      // value keeps COMPARE_CASES_RG_TEXT. A case without the object falls back to rg1998.
      switch (rg.getIntValue()) {
        case LeoIdConstants.RG_2010:
          rgStr2 = LeonardoMessages.getString(RG_2010);
          break;
        case LeoIdConstants.RG_1998:
          rgStr2 = LeonardoMessages.getString(RG_1998);
          break;
        case LeoIdConstants.RG_2015:
          rgStr2 = LeonardoMessages.getString(RG_2015);
          break;
        case LeoIdConstants.RG_2020:
          rgStr2 = LeonardoMessages.getString(RG_2020);
          break;
        default:
          break;
      }
    } catch (ObjectNotDeclaredError e) {
      rgStr2 = LeonardoMessages.getString(RG_1998);
    }
    return rgStr2;
  }

  /**
   * get Rechnungsgrundlage String of the left case.
   *
   * @return the RG string
   */
  private String getRgStr1() {
    String rgStr1 = COMPARE_CASES_RG_TEXT;
    try {
      NamedInteger rg = (NamedInteger) leftManager.findObject("rechnungsgrundlage");
      // For this side, 1 maps to rg1998, 2 to rg2015, 3 to rg2020 and every other value to rg2010.
      // A case without the object falls back to rg1998.
      String rgYearStr = (rg.getIntValue() == LeoIdConstants.RG_2020) ? RG_2020 : (rg.getIntValue() == LeoIdConstants.RG_2015) ? RG_2015 : RG_2010;
      rgStr1 = LeonardoMessages.getString((rg.getIntValue() == LeoIdConstants.RG_1998) ? RG_1998 : rgYearStr);
    } catch (ObjectNotDeclaredError e) {
      rgStr1 = LeonardoMessages.getString(RG_1998);
    }
    return rgStr1;
  }

  /**
   * get the right AHV number
   * 
   * @return the right AHV number
   */
  private String getRightAhvNumber() {
    // A missing value becomes an empty string, so the separator rules only have to handle blank
    // strings.
    String rightAhvNumber = (String) rightManager.getValue("ahvNummer");
    if (rightAhvNumber == null) {
      rightAhvNumber = ""; //$NON-NLS-1$
    }
    return rightAhvNumber;
  }

  /**
   * get the left AHV number
   * 
   * @return the left AHV number
   */
  private String getLeftAhvNumber() {
    String leftAhvNumber = (String) leftManager.getValue("ahvNummer");
    if (leftAhvNumber == null) {
      leftAhvNumber = ""; //$NON-NLS-1$
    }
    return leftAhvNumber;
  }

  /**
   * get the right Schaden Number
   *
   * @return the right Schaden Number
   */
  private String getRightSchadenNumber() {
    String rightSchadenNumber = (String) rightManager.getValue("referencenumber");

    if (rightSchadenNumber == null) {
      rightSchadenNumber = ""; //$NON-NLS-1$
    }
    return rightSchadenNumber;
  }

  /**
   * get the left Schaden Number
   * 
   * @return the left Schaden Number
   */
  private String getLeftSchadenNumber() {
    String leftSchadenNumber = (String) leftManager.getValue("referencenumber");
    if (leftSchadenNumber == null) {
      leftSchadenNumber = ""; //$NON-NLS-1$
    }
    return leftSchadenNumber;
  }

  /**
   * get the right harmed name
   *
   * @param pRightHarmed the right harmed person
   * 
   * @return the name string
   */
  private String getRightHarmedName(NamedPerson pRightHarmed) {
    String rightHarmedName;

    rightHarmedName = pRightHarmed.getFullName();

    if (rightHarmedName == null) {
      rightHarmedName = ""; //$NON-NLS-1$
    }
    return rightHarmedName;
  }

  /**
   * get the left harmed name
   * 
   * @param pLeftHarmed the left harmed person
   * 
   * @return the name string
   */
  private String getLeftHarmedName(NamedPerson pLeftHarmed) {
    String leftHarmedName;
    leftHarmedName = pLeftHarmed.getFullName();

    if (leftHarmedName == null) {
      leftHarmedName = ""; //$NON-NLS-1$
    }
    return leftHarmedName;
  }

  /**
   * create a RTF Header if the left manager is NULL.
   * 
   * @return the header text
   */
  private String getRtfHeaderNullLeftNonNullRight() {
    String rightHarmedName;
    String rightSchadenNumber;
    String rgStr1;
    String rightAhvNumber;

    NamedPerson rightHarmed = (NamedPerson) rightManager.findObject("harmed");

    rightHarmedName = rightHarmed.getFullName();

    if (rightHarmedName == null) {
      rightHarmedName = ""; //$NON-NLS-1$
    }
    rightSchadenNumber = (String) rightManager.getValue("referencenumber");

    if (rightSchadenNumber == null) {
      rightSchadenNumber = ""; //$NON-NLS-1$
    }
    rightAhvNumber = (String) rightManager.getValue("ahvNummer");

    if (rightAhvNumber == null) {
      rightAhvNumber = ""; //$NON-NLS-1$
    }
    // Although the variable is named rgStr1, in the right-only header it is read from the right
    // manager.
    rgStr1 = ""; //$NON-NLS-1$
    try {
      NamedInteger rg = (NamedInteger) rightManager.findObject("rechnungsgrundlage");
      String rgYearStr;
      rgYearStr = (rg.getIntValue() == LeoIdConstants.RG_2020) ? RG_2020 : (rg.getIntValue() == LeoIdConstants.RG_2015) ? RG_2015 : RG_2010;

      rgStr1 = LeonardoMessages.getString((rg.getIntValue() == LeoIdConstants.RG_1998) ? RG_1998 : rgYearStr);
    } catch (ObjectNotDeclaredError e) {
      rgStr1 = LeonardoMessages.getString(RG_1998);
    }

    // when the harmed name is blank or schaden & ahv numbers are both blank do not print the
    // separator
    String rightSeparator = ((!rightHarmedName.isBlank()
        && (!rightSchadenNumber.isBlank() || !rightAhvNumber.isBlank())) ? " - " : ""); //$NON-NLS-1$ //$NON-NLS-2$

    String rightSeparator2 = ((!rightSchadenNumber.isBlank() && !rightAhvNumber.isBlank()) ? " - " : ""); //$NON-NLS-1$ //$NON-NLS-2$

    String timeStr = FIELD_TIME_STR;

    String headerText = new StringBuilder(FIELD_HEADER_TEXT_START)

        .append(LOGO_STR).append(PAR_STR).append(rightHarmedName).append(rightSeparator).append(rightSchadenNumber)
        .append(rightSeparator2).append(rightAhvNumber).append(" }\\pard\\plain\\intbl{\\fs18 \\tab }{\\cell }\\pard\\qr\\intbl{\\fs18 ") //$NON-NLS-1$
        .append(timeStr).append(PAR_STR).append(rgStr1).append(FIELD_HEADER_TEXT_END).toString();

    return headerText;
  }

  /**
   * create a RTF Header if the right manager is NULL.
   * 
   * @return the header text
   */
  private String getRtfHeaderNonNullLeftNullRight() {
    String leftHarmedName;
    String leftSchadenNumber;
    String rgStr1;
    String leftAhvNumber;
    NamedPerson leftHarmed = (NamedPerson) leftManager.findObject("harmed");

    leftHarmedName = leftHarmed.getFullName();

    if (leftHarmedName == null) {
      leftHarmedName = ""; //$NON-NLS-1$
    }
    leftSchadenNumber = (String) leftManager.getValue("referencenumber");

    if (leftSchadenNumber == null) {
      leftSchadenNumber = ""; //$NON-NLS-1$
    }
    leftAhvNumber = (String) leftManager.getValue("ahvNummer");

    if (leftAhvNumber == null) {
      leftAhvNumber = ""; //$NON-NLS-1$
    }
    rgStr1 = ""; //$NON-NLS-1$
    try {
      NamedInteger rg = (NamedInteger) leftManager.findObject("rechnungsgrundlage");
      String rgYearStr;
      rgYearStr = (rg.getIntValue() == LeoIdConstants.RG_2020) ? RG_2020 : (rg.getIntValue() == LeoIdConstants.RG_2015) ? RG_2015 : RG_2010;

      rgStr1 = LeonardoMessages.getString((rg.getIntValue() == LeoIdConstants.RG_1998) ? RG_1998 : rgYearStr);
    } catch (ObjectNotDeclaredError e) {
      rgStr1 = LeonardoMessages.getString(RG_1998);
    }

    // when the harmed name is blank or schaden & ahv numbers are both blank do not print the
    // separator
    String leftSeparator = ((!leftHarmedName.isBlank()
        && (!leftSchadenNumber.isBlank() || !leftAhvNumber.isBlank())) ? " - " : ""); //$NON-NLS-1$ //$NON-NLS-2$

    String leftSeparator2 = ((!leftSchadenNumber.isBlank() && !leftAhvNumber.isBlank()) ? " - " : ""); //$NON-NLS-1$ //$NON-NLS-2$

    String timeStr = FIELD_TIME_STR;

    String headerText = new StringBuilder(FIELD_HEADER_TEXT_START)

        .append(LOGO_STR).append(PAR_STR).append(leftHarmedName).append(leftSeparator).append(leftSchadenNumber)
        .append(leftSeparator2).append(leftAhvNumber).append(" }\\pard\\plain\\intbl{\\fs18 \\tab }{\\cell }\\pard\\qr\\intbl{\\fs18 ") //$NON-NLS-1$
        .append(timeStr).append(PAR_STR).append(rgStr1).append(FIELD_HEADER_TEXT_END).toString();
    return headerText;
  }

  /**
   * get the name of the left case for compare.
   * 
   * @return the optional name string
   */
  private String getLeftCaseName() {
    // The name is null when the side is empty, and it is used as a column header in the printed
    // tables.
    return leftManager == null ? null : leftManager.getParent().getName();
  }

  /**
   * get the name of the right case for compare.
   * 
   * @return the optional name string
   */
  private String getRightCaseName() {
    return rightManager == null ? null : rightManager.getParent().getName();
  }

  /*
   * function to delete a file
   */
  private void deleteFile(File file) {
    try {
      // Failures are only logged, so the caller always goes on to ask for a new target.
      Files.delete(Paths.get(file.getAbsolutePath()));
    } catch (IOException e) {
      IFAlert.logError(e);
    }
  }

}
