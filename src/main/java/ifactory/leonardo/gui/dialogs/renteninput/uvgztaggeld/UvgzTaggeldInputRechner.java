/*
 * Runs a two-page modal wizard that collects insured pay periods and works out the per-day amounts
 * for an overview of periods, then stores the entries in the object-space model and can push them
 * into the insurance timeline. The constructor takes the billing and accident dates from the
 * ObjectSpaceManager, builds both card pages and, on the event thread, restores earlier entries
 * when the stored accident date still matches. Page one holds the benefits panel and the periods
 * table; page two holds the overview panel and the chart bound to the overview model. Next, Back
 * and navigateTo keep mode, buttons, title, citation and navigation label in step. Save writes
 * named objects; OK also rebuilds the timeline periods and sets the export marker. Helper editors
 * and panels call back into the public methods for rounding, per-day amounts and Tab handling.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.JaxbService;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldDataRowType;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldTable;
import ag.leonardo.leonardo.bfssake.FloatRenderer;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.JNavigationPanel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.NavigationListener;
import com.calbetra.swing.IFHelp;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFPlatformUtils;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.RoundMethodEditor;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.RoundMethodRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.RoundUnitEditor;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.RoundUnitRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldPrefixRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldSelectRenderer;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintHandler;
import ifactory.printing.PrintReport;
import ifactory.printing.PrinterObjectContainer;
import ifactory.printing.ReportPrinter;
import ifactory.printing.ReportPrinterException;
import ifactory.tgm.UvgzTaggeldChartHandler;
import ifactory.util.ColumnGroup;
import ifactory.util.FrameUtils;
import ifactory.util.GroupableTableHeader;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Component;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Toolkit;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableColumnModel;

public final class UvgzTaggeldInputRechner extends JDialog
    implements NavigationListener {

  /**
   * Index values for the rounding method and rounding unit choices. The two groups reuse the same
   * numbers, so an index only has meaning together with the column it comes from.
   */
  public static final int ROUND_UP_INDEX = 0;
  public static final int ROUND_INDEX = 1;
  public static final int ROUND_DOWN_INDEX = 2;
  public static final int ROUND_001_INDEX = 0;
  public static final int ROUND_005_INDEX = 1;
  public static final int ROUND_010_INDEX = 2;
  public static final int ROUND_1_INDEX = 3;

  /**
   * Preferred viewport height, in pixels, of the periods table scroll pane.
   */
  private static final int SP_HEIGHT = 200;

  /**
   * Card names used both when adding the pages to the CardLayout and when showing them, so the two
   * uses must match.
   */
  private static final String PAGE_ONE = "page1";

  private static final String PAGE_TWO = "page2";

  /**
   * Page modes. The value is also saved as the bookmark, and updateFromPrefs calls handleNext one
   * time less than the stored value, so page 2 means exactly one step forward.
   */
  private static final int PAGE1_MODE = 1;

  private static final int PAGE2_MODE = 2;

  /**
   * Preferred size of the citation panel; getAdditionalWidth is added to the width.
   */
  private static final int CITATION_HEIGHT = 33;

  private static final int CITATION_WIDTH = 440;

  /**
   * Key translated by DocumentWindow to form the first part of the citation path.
   */
  private static final String UVGZ_PATH = "input.insurances.uvgz";

  private static DateFormat fFormat = DateFormat.getDateInstance(
      DateFormat.MEDIUM, Locale.GERMAN);
  static {
    // Non-lenient, so parsing rejects out-of-range fields instead of rolling them over into the
    // next month or year.
    fFormat.setLenient(false);
  }

  private static List<UvgTaggeldDataRowType> uvgTaggeldGrundlagenList;
  static {
    // Loaded once when the class loads and shared by every dialog instance; getMaxBetragForYear
    // expects the rows in ascending year order.
    UvgTaggeldTable table = JaxbService.getUvgTaggeldTable();
    uvgTaggeldGrundlagenList = table.getUvgTaggeldDataRow();
  }

  /**
   * Used to center the dialog, as the print frame and to show the wait cursor during export.
   */
  private JFrame owner;

  private JButton okButton;

  private JButton backButton;

  private JButton nextButton;

  /**
   * Button to delete the selected Period. If no Period is selected, it is
   * disabled.
   */
  private JButton deletePeriodsButton;

  /**
   * Model behind the periods table; each row has eight columns: prefix, from date, amount, two pay
   * columns, a boolean flag, round method and round unit.
   */
  private UvgzVersicherterPeriodsTableModel versicherterPeriodsTableModel;

  private UvgzVersicherterPeriodsIntegerEditor versicherterPeriodsIntegerEditor;

  private UvgzTaggeldDateEditor taggeldDateEditor;

  private JTable versicherterPeriodsTable;

  /**
   * Copy of the manager's accident date calendar; the one-, two- and three-day offsets are
   * computed from further copies, so adding days never alters this one.
   */
  private Calendar utCal;

  /**
   * The three offset dates stay null until getVersicherterPeriodsTable has run during initialize.
   */
  private Date utPlus3DaysDate;

  private Date utPlus2DaysDate;

  private JScrollPane versicherterPeriodsScrollPane;

  private ObjectSpaceManager manager;

  private GenericNotice genericNotice;

  private Calendar cal;

  private JPanel headerPanel;

  private JLabel billingDateLabel;

  private JLabel gtLabel, utLabel;

  private DateField billingdate;

  private DateField gtField, utField;

  private UvgzTaggeldOverviewPanel overviewPanel;

  /**
   * Dates on which the per-day amount changes; replaced as a whole by updateTaggeldChangeVector.
   */
  private List<Date> taggeldChangedVector;

  /** Chart Handler of Taggeld Graphic. */
  private transient UvgzTaggeldChartHandler taggeldChartHandler;

  private JPanel graphicPanel;

  /**
   * The manager's billing date calendar, used as given; its time goes into the saved basic data
   * next to the accident date.
   */
  private Calendar billingCal;

  /**
   * Scratch value for updateTaggeldEndDate: the latest end date found so far, or null.
   */
  private Date taggeldEndDate;

  private JPanel cardsPanel;

  private JPanel pageOnePanel;

  private JPanel pageTwoPanel;

  private JLabel ivRenteBeginLabel;

  private DateField ivRenteBeginField;

  private UvgzVersicherteLeistungenPanel versicherteLeistungenPanel;

  private Date utPlus1DayDate;

  private CitationPanel citationPanel;

  private JPanel citationAndButtonsPanel;

  private JNavigationPanel navigationPanel;

  /** Save button for data Save persistency. */
  private JButton saveButton;

  private RoundMethodEditor roundMethodEditor;

  private RoundUnitEditor roundUnitEditor;

  private MyBooleanEditor myBooleanEditor;

  private transient WizardContextMenuCreator wizardContextMenuCreator;

  /** Weitere Optionen Button. */
  private JButton furtherOptionsButton;

  /**
   * Current page; starts on page one and is changed only by handleNext, handleBack and navigateTo.
   */
  private int mode = PAGE1_MODE;

  private InsurancePanel insurancePanel;

  public UvgzTaggeldInputRechner(JFrame owner, ObjectSpaceManager manager,
      boolean hasGui, InsurancePanel insurancePanel) {
    super(owner);
    this.owner = owner;
    this.manager = manager;
    this.insurancePanel = insurancePanel;
    cal = Calendar.getInstance();
    cal.clear();
    // Both dates must exist in the manager; the accident date is cloned so the day arithmetic here
    // never changes the shared calendar.
    billingCal = manager.findDate("billingdate");
    utCal = (Calendar) manager.findDate("accidentdate").clone();
    wizardContextMenuCreator = new WizardContextMenuCreator(manager,
        getRootPane());
    wizardContextMenuCreator.getPopupMenu();
    // Printing only happens once every open cell editor has accepted its value, so the printed
    // tables show the committed data.
    wizardContextMenuCreator.getPrintMenuItem().addActionListener(e -> {
      if (stopEditors()) {
        printActivePage();
      }
    });

    IFHelp.setHelpIDString(wizardContextMenuCreator.getSubjectMenuItem(),
        "Update12_01");
    manager.getLeonardoApplication().getAnleitungHelpBroker().enableHelpKey(
        getRootPane(), "Update12_01", null);

    // Without a GUI only the manager references, calendars and context menu are set up; no pages,
    // tables or editors are created.
    if (hasGui) {
      setModal(true);
      setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
      taggeldChangedVector = new ArrayList<>();
      initialize();
      // Called after initialize so the save button starts disabled for a freshly built dialog.
      setModified(false);
      // Load Periods here
      NamedObject taggeldExported = null;
      // A missing declaration raises ObjectNotDeclaredError, which leaves the marker null and
      // skips the loading below.
      try {
        taggeldExported = manager.findObject("taggeldExported");
      } catch (ObjectNotDeclaredError e1) {
      }
      if (taggeldExported != null) {
        loadUvgVersicherterPeriods();
        loadUvgOverviewPeriods();
      }
      // Queued on the event thread so it runs after the constructor has returned. The modified
      // flag is cleared again after restoring, and the dialog is packed again because restored
      // rows can change its size.
      SwingUtilities.invokeLater(() -> {
        updateFromPrefs();
        setModified(false);
        updateCitation();
        packConsideringScreenHeight();
      });
    }
  }

  /**
   * Created lazily; updateCitation relies on it already existing, which getCitationAndButtonsPanel
   * ensures during initialize.
   */
  private CitationPanel getCitationPanel() {
    if (citationPanel == null) {
      citationPanel = new CitationPanel(0);
      citationPanel.setPreferredSize(
          new Dimension(CITATION_WIDTH + getAdditionalWidth(),
              CITATION_HEIGHT));
    }
    return citationPanel;
  }

  private boolean isBigFont() {
    return manager.getLeonardoApplication().isBigFont();
  }

  /**
   * Both branches give the same result: 70 extra pixels with the big font and 10 otherwise,
   * whatever the language.
   */
  private int getAdditionalWidth() {
    final String lang = Locale.getDefault().getLanguage();
    final boolean french = Locale.FRENCH.getLanguage().equals(lang);
    if (french) {
      return isBigFont() ? 70 : 10;
    }
    return isBigFont() ? 70 : 10;
  }

  private void updateCitation() {
    // Builds "translated mask.title", where the title already carries the page suffix, so this
    // must run after updateTitle.
    StringBuilder sb = new StringBuilder().append(
        DocumentWindow.translateCurrentMask(UVGZ_PATH)).append('.').append(
            getTitle());
    citationPanel.setPath(sb.toString());
  }

  /**
   * Citation path on the left and the button row on the right; built once, since getButtonsPanel
   * creates new button instances on every call.
   */
  private JPanel getCitationAndButtonsPanel() {
    if (citationAndButtonsPanel == null) {
      citationAndButtonsPanel = new JPanel(new BorderLayout());
      JPanel panel = new JPanel(new BorderLayout());
      panel.setBorder(BorderFactory.createEmptyBorder(5, 5, 0, 0));
      panel.add(getCitationPanel(), BorderLayout.CENTER);
      citationAndButtonsPanel.add(panel, BorderLayout.WEST);
      citationAndButtonsPanel.add(getButtonsPanel(), BorderLayout.EAST);
    }
    return citationAndButtonsPanel;
  }

  public boolean isRed() {
    return overviewPanel.getModel().isRed();
  }

  private void loadUvgVersicherterPeriods() {
    // Reads the rows stored under the export-era name; an undeclared name leaves the vector null
    // and the table untouched.
    NamedVector uvgVersicherterPeriodsVec = null;
    try {
      uvgVersicherterPeriodsVec = (NamedVector) manager.findObject(
          "taggeldVersicherterPeriodsTableModel");
    } catch (ObjectNotDeclaredError e) {
    }
    if (uvgVersicherterPeriodsVec != null) { // the data exists
      versicherterPeriodsTableModel.clear();
      // Stored row layout: 0 prefix, 1 from date, 2 amount, 5 flag, 6 round method, 7 round unit;
      // indices 3 and 4 are not read here.
      List<Object> vec = (List<Object>) uvgVersicherterPeriodsVec.getValue();
      for (int i = 0; i < vec.size(); i++) {
        List<Object> rowVec = (List<Object>) vec.get(i);
        String prefix = (String) rowVec.get(0);
        Date fromDate = (Date) rowVec.get(1);
        Integer betrag = (Integer) rowVec.get(2);
        Boolean rueckfall = (Boolean) rowVec.get(5);
        Integer roundMethod = (Integer) rowVec.get(6);
        Float roundUnit = (Float) rowVec.get(7);
        // The amount is first left null and then set through setValueAt, so any logic the model
        // runs when that cell is edited also runs on load. Because the model was cleared, loop
        // index i is also the row index.
        versicherterPeriodsTableModel.addRow(prefix, fromDate, null, null,
            null, rueckfall, roundMethod, roundUnit);
        versicherterPeriodsTableModel.setValueAt(betrag, i, 2);
      }
    }
  }

  private void loadUvgOverviewPeriods() {
    NamedVector uvgOverviewPeriodsVec = null;
    try {
      uvgOverviewPeriodsVec = (NamedVector) manager.findObject(
          "taggeldOverviewPeriodsTableModel");
    } catch (ObjectNotDeclaredError e) {
    }
    if (uvgOverviewPeriodsVec != null) {// the data exists
      // Stored overview rows carry factor, from date and to date at indices 0 to 2; the remaining
      // columns start empty and updateRow fills in what it computes.
      UvgzOverviewTaggeldPeriodsTableModel overviewModel = overviewPanel
          .getModel();
      overviewModel.clear();
      List<Object> vec = (List<Object>) uvgOverviewPeriodsVec.getValue();
      List<Object> rowVec;
      Date fromDate, toDate;
      Float auf;
      for (int i = 0; i < vec.size(); i++) {
        rowVec = (List<Object>) vec.get(i);
        auf = (Float) rowVec.get(0);
        fromDate = (Date) rowVec.get(1);
        toDate = (Date) rowVec.get(2);
        // The first stored row is added twice: once covering the day after the accident to two
        // days after it, and once with its own range. Three stored rows therefore give four table
        // rows.
        if (i == 0) {
          ArrayList<Date> vonBisList = new ArrayList<>();
          vonBisList.add(utPlus1DayDate);
          vonBisList.add(utPlus2DaysDate);

          overviewModel.addRow(auf, vonBisList, null, null, null, null, null);
          overviewModel.updateRow(0);
        }
        ArrayList<Date> vonBisList = new ArrayList<>();
        vonBisList.add(fromDate);
        vonBisList.add(toDate);
        overviewModel.addRow(auf, vonBisList, null, null, null, null, null);
        overviewModel.updateRow(overviewModel.getRowCount() - 1);
      }
    }
  }

  private void updateFromPrefs() {
    // Restores earlier entries only when the saved accident date equals the current one; otherwise
    // the freshly built defaults stay.
    if (sameBasicData()) {
      versicherteLeistungenPanel.updateFromPrefs();
      NamedVector versicherterPeriodsVec = getVersicherterPeriodsNamedVector();
      if (versicherterPeriodsVec != null) {
        versicherterPeriodsTableModel.clear();
        // Unlike the export-era loader, all eight stored columns are passed straight to addRow.
        List<Object> value = (List<Object>) versicherterPeriodsVec.getValue();
        for (int i = 0; i < value.size(); i++) {
          List<Object> row = (List<Object>) value.get(i);
          String prefix = (String) row.get(0);
          Date fromDate = (Date) row.get(1);
          Integer betrag = (Integer) row.get(2);
          Integer uvgLohn = (Integer) row.get(3);
          Integer ueberschussLohn = (Integer) row.get(4);
          Boolean rueckfall = (Boolean) row.get(5);
          Integer roundMethod = (Integer) row.get(6);
          Float roundUnit = (Float) row.get(7);
          versicherterPeriodsTableModel.addRow(prefix, fromDate, betrag,
              uvgLohn, ueberschussLohn, rueckfall, roundMethod, roundUnit);
        }
      }
      // Load the overview data
      NamedVector overviewPeriodsVec = getOverviewPeriodsNamedVector();
      if (overviewPeriodsVec != null) {
        UvgzOverviewTaggeldPeriodsTableModel model = overviewPanel.getModel();
        model.clear();
        List<Object> value = (List<Object>) overviewPeriodsVec.getValue();
        List<Object> rowVec;
        for (int i = 0; i < value.size(); i++) {
          rowVec = (List<Object>) value.get(i);
          // Each stored row goes to the model as it was saved, with RentenPair cells held as
          // two-element lists of system and user value.
          model.addRow(rowVec);
        }
        overviewPanel.updateTotalTable();
      }

      // getNamedInteger declares the bookmark in the manager if it does not exist yet, so this
      // lookup has that side effect.
      NamedInteger bookmark = getNamedInteger("uvgzTaggeldBookmark");
      Integer value = (Integer) bookmark.getValue();
      if (value == null) {
        value = PAGE2_MODE;
      }
      // Replays page steps: a bookmark of 1 makes no call and a missing bookmark counts as 2,
      // giving one call. handleNext can still refuse on failed validation, leaving page one shown.
      for (int i = 1; i < value.intValue(); i++) {
        handleNext();
      }
    }
  }

  private NamedVector getOverviewPeriodsNamedVector() {
    // Returns null when the name is not declared; the caller treats that as no saved data.
    NamedVector overviewPeriodsVec = null;
    try {
      overviewPeriodsVec = (NamedVector) manager
          .findObject("uvgzTaggeldOverviewPeriodsTableModel");
    } catch (ObjectNotDeclaredError e) {
    }
    return overviewPeriodsVec;
  }

  private NamedVector getVersicherterPeriodsNamedVector() {
    NamedVector versicherterPeriodsVec = null;
    try {
      versicherterPeriodsVec = (NamedVector) manager
          .findObject("uvgzTaggeldVersicherterPeriodsTableModel");
    } catch (ObjectNotDeclaredError e) {
    }
    return versicherterPeriodsVec;
  }

  public boolean sameBasicData() {
    NamedVector basicDataVec = null;
    try {
      // The stored list is written by saveBasicData as accident date then billing date. Only the
      // accident date is compared, so a changed billing date alone still counts as the same basic
      // data. An undeclared name gives false.
      basicDataVec = (NamedVector) manager
          .findObject("uvgzTaggeldInputRechnerBasicData");
      List<Object> value = (List<Object>) basicDataVec.getValue();
      int index = 0;
      Date savedUtDate = (Date) value.get(index++);
      value.get(index);

      boolean equals = utCal.getTime().equals(savedUtDate);

      return equals;
    } catch (ObjectNotDeclaredError e) {
      return false;
    }
  }

  private void initialize() {

    setDefaultCloseOperation(DISPOSE_ON_CLOSE);
    cardsPanel = new JPanel(new CardLayout());
    cardsPanel.add(getPageOnePanel(), PAGE_ONE);
    cardsPanel.add(getPageTwoPanel(), PAGE_TWO);

    JPanel panel = new JPanel(new BorderLayout());
    panel.add(getHeaderPanel(), BorderLayout.NORTH);
    panel.add(new JScrollPane(cardsPanel), BorderLayout.CENTER);
    panel.add(getCitationAndButtonsPanel(), BorderLayout.SOUTH);

    updateTitle();
    updateNavigationLabel();
    setContentPane(panel);
    packConsideringScreenHeight();
    FrameUtils.center(owner, this);
  }

  /**
   * Resizes the frame to full height, if the current height exceedes the screen
   * size.
   */
  private void packConsideringScreenHeight() {
    // Packs, then caps the height at the screen height minus 115 pixels while keeping the width;
    // on a 900-pixel screen an 850-pixel dialog becomes 785 pixels tall.
    pack();
    Dimension screenDim = Toolkit.getDefaultToolkit().getScreenSize();
    Dimension dim = getSize();
    if (dim.height > screenDim.height - 115) {
      setSize(new Dimension(dim.width, screenDim.height - 115));
    }
  }

  /**
   * Created once; the chart handler is bound to the overview model, so updateChart redraws from
   * that model. The height is fixed at 220 pixels and the preferred width is kept.
   */
  private JPanel getGraphicPanel() {
    if (graphicPanel == null) {
      graphicPanel = new JPanel();
      graphicPanel.setName("graphicPage");
      graphicPanel.setLayout(new BorderLayout());

      taggeldChartHandler = new UvgzTaggeldChartHandler("", overviewPanel
          .getModel());
      taggeldChartHandler.setTransparency(1.0f);
      graphicPanel.add(taggeldChartHandler.getChartPanel(), BorderLayout.CENTER);
      Dimension dim = graphicPanel.getPreferredSize();
      graphicPanel.setPreferredSize(new Dimension(dim.width, 220));
      graphicPanel.setBorder(BorderFactory.createEmptyBorder(0, 0, 5, 0));
    }
    return graphicPanel;
  }

  private JPanel getButtonsPanel() {
    // Creates new buttons on every call and assigns them to the fields, so it must only be called
    // once. OK and Back start disabled and Next enabled, matching page one.
    JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

    // Cancel button
    JButton cancelButton = new JButton(DialogMessages.getString(
        "filechooser.cancelButtonText"));
    cancelButton.addActionListener(e -> handleCancel());

    // OK button, enabled on the second page
    okButton = new JButton(LeonardoMessages.getString(
        "inputRechner.okButtonText"));
    okButton.addActionListener(e -> handleOk());
    okButton.setEnabled(false);

    // Back button
    backButton = new JButton(InputMessages.getString("sake.button.back"));
    backButton.addActionListener(e -> handleBack());
    backButton.setEnabled(false);

    // Next button
    nextButton = new JButton(InputMessages.getString("sake.button.next"));
    nextButton.addActionListener(e -> handleNext());

    // Reset data button
    JButton resetDataButton = new JButton(LeonardoMessages.getString(
        "inputRechner.resetData"));
    resetDataButton.setToolTipText(LeonardoMessages.getString(
        "inputRechner.restDataTooltip"));

    // Asks for confirmation before clearing anything; see resetData.
    resetDataButton.addActionListener(e -> {
      // reset all data
      resetData();
    });

    panel.add(backButton);
    panel.add(nextButton);
    panel.add(getSaveButton());
    panel.add(okButton);
    panel.add(resetDataButton);
    panel.add(cancelButton);
    return panel;
  }

  /**
   * Creates the save button for saving the data.
   */
  private JButton getSaveButton() {
    // Lazy, so setModified can enable or disable the button before or after the button row is
    // built.
    if (saveButton == null) {
      saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
      saveButton.addActionListener(e -> {
        handleSave();
      });
    }
    return saveButton;
  }

  /**
   * Saves the data. Furthrer the save button is disabled and the status of the
   * data is exported to un exported.
   */
  private void handleSave() {
    // Open editors must accept their values and the user must confirm before anything is stored.
    if (!stopEditors()) {
      return;
    }
    int result = LeoAlert.showWarning(this, "dataSaveWarning", null, null);
    if (result != JOptionPane.OK_OPTION) {
      return;
    }

    // After saving, the save button is disabled and the export marker removed, so the insurance
    // panel icon shows stored but not yet exported data.
    saveAllData();
    setModified(false);
    signAsUnexported();

  }

  /**
   * Sign the export status as un exported.
   */
  private void signAsUnexported() {
    // The icon is only refreshed when the marker existed; if it was not declared, the exception
    // skips the refresh.
    try {
      manager.removeObject("uvgzTaggeldExported");
      insurancePanel.updateUvgzTaggeldInputRechnerIcon();
    } catch (ObjectNotDeclaredError e) {
    }
  }

  /**
   * Enable the save button when there are changes done in input data new input
   * rechner.
   *
   * @param modified True for enable and false otherwise.
   */
  public void setModified(boolean modified) {
    // Controls only the enabled state of the save button; nothing else tracks whether the data
    // changed.
    getSaveButton().setEnabled(modified);
  }

  private void handleCancel() {
    setVisible(false);
    dispose();
  }

  /**
   * Show a notice for overriding existing data. Further if this notice get
   * accepted the data of the input rechner get exported to the core model.
   */
  private void handleOk() {
    // Order: commit editors, check the overview's mandatory fields, confirm overwriting, save,
    // export, then close. Any failing step returns and leaves the dialog open.
    if (!stopEditors()) {
      return;
    }
    if (!overviewPanel.isMandatoryFieldsOk()) {
      return;
    }

    int result = LeoAlert.showWarning(this, "dataOverrideWarning", null, null);
    if (result != JOptionPane.OK_OPTION) {
      return;
    }

    // Save all data.
    saveAllData();
    // Export the data to Gui.
    exportDataToGUI();
    setVisible(false);
    dispose();
  }

  /**
   * Save all data to its corresponding Named values. Hence data can be
   * retrieved by Prefs system later and can be exported to target values.
   */
  private void saveAllData() {
    // Each getNamedVector call declares its vector in the manager if it is missing, so the first
    // save creates all three stores.
    NamedVector basicDataVec = getNamedVector(
        "uvgzTaggeldInputRechnerBasicData");
    saveBasicData(basicDataVec);
    NamedVector versicherterPeriodsVec = getNamedVector(
        "uvgzTaggeldVersicherterPeriodsTableModel");
    saveVersicherterPeriodsTableModel(versicherterPeriodsVec);
    versicherteLeistungenPanel.save();
    NamedVector taggeldOverviewPeriodsVec = getNamedVector(
        "uvgzTaggeldOverviewPeriodsTableModel");
    saveOverviewPeriodsTableModel(taggeldOverviewPeriodsVec);
    // Also writes or removes the wizard end date in the manager, and the bookmark records the page
    // that is currently shown.
    updateTaggeldEndDate();
    saveBookmark();

  }

  /**
   * Save last page into bookmark, so that upon load the input rechner shows the
   * same page.
   */
  private void saveBookmark() {
    // Stores PAGE1_MODE or PAGE2_MODE; updateFromPrefs replays it as a number of page steps.
    NamedInteger bookmark = getNamedInteger("uvgzTaggeldBookmark");
    bookmark.setValue(mode);
  }

  /**
   * Triggered when next button is pressed. The successful invocation of this
   * method results performs a transition from {@code PAGE_ONE} to
   * {@code PAGE_TWO}
   */
  private boolean handleNext() {
    // Commits editors and checks the periods table first; on failure it returns false and page one
    // stays shown. Calling it while already on page two just shows page two again.
    if (!stopEditors()) {
      return false;
    }

    if (!isMandatoryFieldsOk()) {
      return false;
    }
    CardLayout cl = (CardLayout) cardsPanel.getLayout();
    nextButton.setEnabled(false);
    okButton.setEnabled(true);
    backButton.setEnabled(true);

    mode = PAGE2_MODE;
    cl.show(cardsPanel, PAGE_TWO);
    updateTitle();
    updateCitation();
    updateNavigationLabel();

    return true;
  }

  /**
   * Triggered when back button is pressed. The successful invocation of this
   * method results performs a transition from {@code PAGE_TWO} to
   * {@code PAGE_ONE}
   */
  private void handleBack() {
    // No validation when going back; only the editors have to accept their values.
    if (!stopEditors()) {
      return;
    }

    CardLayout cl = (CardLayout) cardsPanel.getLayout();
    nextButton.setEnabled(true);
    okButton.setEnabled(false);
    backButton.setEnabled(false);

    mode = PAGE1_MODE;
    cl.show(cardsPanel, PAGE_ONE);
    updateTitle();
    updateCitation();
    updateNavigationLabel();
  }

  /**
   * It gives warning and act as validator when the user click the next button.
   * Validation is to check only the mandatory data. If the data is missing then
   * it informs the user about it by a dialog window and focuses the missing
   * cell.
   *
   * @return True if there are no missing data and false otherwise.
   */
  private boolean isMandatoryFieldsOk() {

    int rowCount = versicherterPeriodsTable.getRowCount();
    int columnIndex;

    // A row counts as filled when it has a date or an amount, and then needs both. Fully empty
    // rows, such as the trailing blank row, are skipped. The first incomplete row stops the check,
    // and a missing date is reported before a missing amount: a row with an amount but no date
    // focuses column 1.
    for (int i = 0; i < rowCount; i++) {
      Date fromDate = (Date) versicherterPeriodsTableModel.getValueAt(i, 1);
      Integer betrag = (Integer) versicherterPeriodsTableModel.getValueAt(i, 2);
      boolean rowHasData = (fromDate != null || betrag != null);
      if (rowHasData) {
        columnIndex = -1;
        String fieldStr = null;
        if (fromDate == null) {
          columnIndex = 1;
          fieldStr = LeonardoMessages.getString("date.date.long");
        } else if (betrag == null) {
          columnIndex = 2;
          fieldStr = LeonardoMessages.getString(
              "inputRechnerUvgTaggeld.groupname");
        }
        if (columnIndex != -1) {
          LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData",
              fieldStr, null);
          handleFocus(i, columnIndex, versicherterPeriodsTable);
          return false;
        }
      }
    }

    return true;
  }

  /**
   * Handle the focus of the cell when there are Data missing.
   *
   * @param row
   * @param column
   * @param editedTable
   */
  private void handleFocus(int row, int column, JTable editedTable) {
    // Starts editing the cell; column 2 gets the integer editor's field and every other column the
    // date editor's field.
    editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
    editedTable.getSelectionModel().setSelectionInterval(row, row);
    editedTable.editCellAt(row, column);
    if (column == 2) {
      requestFocusInIntegerEditor();
    } else {
      requestFocusInDateEditor();
    }
  }

  /**
   * Stores the latest end date of the overview periods having a Taggeld ansatz
   * as wizard end date, or removes it when there is none.
   */
  private void updateTaggeldEndDate() {
    // Considers only overview rows with both dates and a non-zero user value in the column-6
    // RentenPair. Rows ending on day 10 and day 20, where the second has a zero amount, give day
    // 10 as the end date.
    taggeldEndDate = null;
    UvgzOverviewTaggeldPeriodsTableModel overviewTableModel = overviewPanel
        .getModel();
    int rowCount = overviewTableModel.getRowCount();
    Date fromDate, toDate;
    RentenPair rp;
    Float taggeldAnsatz;
    for (int i = 0; i < rowCount; i++) {
      fromDate = (Date) overviewTableModel.getValueAt(i, 1);
      toDate = (Date) overviewTableModel.getValueAt(i, 2);
      rp = (RentenPair) overviewTableModel.getValueAt(i, 6);
      taggeldAnsatz = rp == null ? null
          : rp.getUserValue();
      if (fromDate != null && toDate != null && taggeldAnsatz != null && taggeldAnsatz
          .floatValue() != 0) {
        updateTaggeldEndDate(toDate);
      }
    }
    // getNamedDate declares the date if it is missing; when no row qualifies, that object is then
    // removed from the manager again.
    NamedDate namedDate = getNamedDate("uvgzWizardEndDate");
    if (taggeldEndDate != null) {
      Calendar calendar = Calendar.getInstance();
      calendar.setTime(taggeldEndDate);
      namedDate.setValue(calendar);
    } else {
      manager.removeObject(namedDate);
    }
  }

  /**
   * Keeps the later of the current and the given date; an equal date leaves the current one in
   * place.
   */
  private void updateTaggeldEndDate(Date toDate) {
    if (taggeldEndDate != null) {
      if (taggeldEndDate.before(toDate)) {
        taggeldEndDate = toDate;
      }
    } else {
      taggeldEndDate = toDate;
    }
  }

  private void saveVersicherterPeriodsTableModel(NamedVector namedVector) {
    // Writes all eight columns of each row in table order, the same layout updateFromPrefs reads
    // back by index.
    List<Object> value = new ArrayList<>();
    List<Object> vec;
    int rowCount = versicherterPeriodsTableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      vec = new ArrayList<>();
      vec.add(versicherterPeriodsTableModel.getValueAt(i, 0));
      vec.add(versicherterPeriodsTableModel.getValueAt(i, 1));
      vec.add(versicherterPeriodsTableModel.getValueAt(i, 2));
      vec.add(versicherterPeriodsTableModel.getValueAt(i, 3));
      vec.add(versicherterPeriodsTableModel.getValueAt(i, 4));
      vec.add(versicherterPeriodsTableModel.getValueAt(i, 5));
      vec.add(versicherterPeriodsTableModel.getValueAt(i, 6));
      vec.add(versicherterPeriodsTableModel.getValueAt(i, 7));
      value.add(vec);
    }
    namedVector.setValue(value);
  }

  private void saveOverviewPeriodsTableModel(NamedVector namedVector) {
    List<Object> value = new ArrayList<>();
    List<Object> vec;
    UvgzOverviewTaggeldPeriodsTableModel overviewTableModel;
    overviewTableModel = overviewPanel.getModel();
    int rowCount = overviewTableModel.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      vec = new ArrayList<>();
      for (int j = 0; j < overviewTableModel.getColumnCount(); j++) {
        Object obj = overviewTableModel.getValueAt(i, j);

        // RentenPair cells are stored as a two-element list of system value then user value, so
        // the saved vector holds only plain values.
        if (obj instanceof RentenPair) {
          RentenPair rentenPair = (RentenPair) obj;
          List<Float> rentenPairVec = new ArrayList<>();
          rentenPairVec.add(rentenPair.getSystemValue());
          rentenPairVec.add(rentenPair.getUserValue());
          obj = rentenPairVec;
        }
        vec.add(obj);
      }

      value.add(vec);
    }
    namedVector.setValue(value);
  }

  private void saveBasicData(NamedVector namedVector) {
    // Layout read by sameBasicData: index 0 is the accident date and index 1 the billing date.
    List<Object> value = new ArrayList<>();
    value.add(utCal.getTime());
    value.add(billingCal.getTime());
    namedVector.setValue(value);
  }

  private void addTaggeldPeriods() {
    // Clears the insurance timeline completely, turns off global congruence and sets a single
    // damage-income congruence of 100 before the periods are rebuilt.
    PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(
        Queries.getTaggeldName("regressuvz"));
    timeline.removeAllPeriods();
    timeline.setAttribute("globalcongruence", Boolean.FALSE);
    timeline.removeAllCongruences();
    timeline.setCongruence("damageincome", Integer.valueOf(100));

    Calendar start = DateUtils.createEmptyCalendarInstance();
    Calendar stop = DateUtils.createEmptyCalendarInstance();

    UvgzOverviewTaggeldPeriodsTableModel model = overviewPanel.getModel();
    int rowCount = model.getRowCount();
    for (int i = 0; i < rowCount; i++) {
      Date from = (Date) model.getValueAt(i, 1);
      Date to = (Date) model.getValueAt(i, 2);
      // Rows missing either date, such as an unfinished last row, are skipped and produce no
      // period.
      if (from == null || to == null) {
        continue;
      }
      start.setTime(from);
      stop.setTime(to);
      // The period's user to-date is set one day after the row's end date; a row ending on day 10
      // is stored with day 11.
      stop.add(Calendar.DAY_OF_YEAR, 1);
      TimelinePeriod tp = timeline.createPeriod(0);
      tp.setValueGranularity(Calendar.DAY_OF_YEAR);
      tp.setPeriodGranularity(Calendar.DAY_OF_YEAR);
      tp.setFromDate(start);
      tp.setUserToDate(stop);
      // Day count from column 3, the user value of the column-6 RentenPair as start value, and the
      // column-0 factor as the percentage attribute.
      tp.setAttribute("dayscount", model.getValueAt(i, 3));
      RentenPair rp = (RentenPair) model.getValueAt(i, 6);
      tp.setAttribute("startvalue", rp == null
          ? null
          : rp.getUserValue());
      tp.setAttribute("EUF%", model.getValueAt(i, 0));
      timeline.addPeriod(tp);
      Number anteilErwerb = Integer.valueOf(100);
      tp.setCongruence("damageincome", anteilErwerb);
    }
  }

  private void exportDataToGUI() {

    // The wait cursor is set now and the work is queued, so the cursor can appear before the event
    // thread is busy. handleOk disposes the dialog right after this returns, so the queued task
    // runs after the dialog has closed, using the models still held by this object.
    CursorHelper.setWaitCursor(owner);
    SwingUtilities.invokeLater(() -> {
      // 1. Add Taggeld periods to the model.
      addTaggeldPeriods();
      // 2. Mark the data as exported and refresh the periods
      signAsExported();
      PeriodalTimeline timeline = (PeriodalTimeline) manager.findObject(
          Queries.getTaggeldName("regressuvz"));
      List<TimelinePeriod> periods = timeline.getPeriods();
      TimelinePeriod period;
      for (int i = 0; i < periods.size(); i++) {
        period = periods.get(i);
        // Each rebuilt period is notified so listeners recompute its total value.
        period.firePeriodChanged("realtotalvalue");
      }
      insurancePanel.clearWorkingRowAndSetCongruence("damageincome",
          Integer.valueOf(100));
      insurancePanel.refreshGlobalCheckbox();
      insurancePanel.updateUvgzTaggeldInputRechnerIcon();
      CursorHelper.setDefaultCursor(owner);
    });
  }

  /**
   * Sign the state of the data export as exported. The existence of the named
   * boolean marks the export.
   */
  private void signAsExported() {
    // Only declares the boolean; its presence in the manager is the marker, and its value is never
    // set here.
    getNamedBoolean("uvgzTaggeldExported");
  }

  private NamedBoolean getNamedBoolean(String name) {
    // Find-or-create: an undeclared name is caught and a new object is created and added to the
    // manager under that name.
    NamedBoolean namedBoolean = null;
    try {
      namedBoolean = (NamedBoolean) manager.findObject(name);
    } catch (ObjectNotDeclaredError ex) {
    }
    if (namedBoolean == null) { // not existing : create
      namedBoolean = new NamedBoolean(name, manager);
      manager.addObject(namedBoolean);
    }
    return namedBoolean;
  }

  public void addEmptyRow(JTable editedTable) {
    // New period rows get the prefix "ab", flag false, round method 0 and round unit 0.01; only
    // the first row, added elsewhere, uses "am". Tables with other models are ignored.
    if (editedTable == versicherterPeriodsTable) {
      versicherterPeriodsTableModel.addRow("ab", null, null, null, null, false,
          Integer.valueOf(0), Float.valueOf(0.01f));
    } else {
      if (editedTable
          .getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel) {
        UvgzOverviewTaggeldPeriodsTableModel uvgzOverviewTaggeldPeriodsTableModel = (UvgzOverviewTaggeldPeriodsTableModel) editedTable
            .getModel();
        ArrayList<Date> vonBisList = new ArrayList<>();
        vonBisList.add(null);
        vonBisList.add(null);
        // Overview rows start with factor 0, no dates and zeros in columns 5 and 6.
        uvgzOverviewTaggeldPeriodsTableModel.addRow(Float.valueOf(0), vonBisList,
            null, null, null, Float.valueOf(0), Float.valueOf(0));
      }
    }
  }

  public void updateOverviewTableHeight(UvgzOverviewTaggeldPeriodsTableModel model) {
    // Only the overview's own model triggers a height update; other models are ignored.
    if (overviewPanel != null && model == overviewPanel.getModel()) {
      overviewPanel.updateOverviewTableHeight();
    }
  }

  private void handleVersicherterPeriodsFocus(int row, int column,
      JTable editedTable) {
    // Columns 5, 6 and 7 each have their own editor; other Integer columns use the integer editor,
    // and any remaining column uses the date editor.
    editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
    editedTable.getSelectionModel().setSelectionInterval(row, row);
    editedTable.editCellAt(row, column);
    if (column == 5) {
      myBooleanEditor.getComponent().requestFocus();
    } else if (column == 6) {
      roundMethodEditor.getComponent().requestFocus();
    } else if (column == 7) {
      roundUnitEditor.getComponent().requestFocus();
    } else if (editedTable.getColumnClass(column).equals(Integer.class)) {
      requestFocusInIntegerEditor();
    } else {
      requestFocusInDateEditor();
    }
  }

  public void configureEnterKey(JComponent comp, final TableCellEditor editor) {
    // Enter in the given component only commits the edit. The binding sits in the component's
    // focused input map, so it is handled there before the table's own Enter handling can move the
    // selection.
    Action doNothing = new AbstractAction() {
      @Override
      public void actionPerformed(ActionEvent e) {
        // Enter only stops the editing
        editor.stopCellEditing();
      }
    };
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
        "doNothing");
    comp.getActionMap().put("doNothing", doNothing);
  }

  private void requestFocusInIntegerEditor() {
    versicherterPeriodsIntegerEditor.getField().requestFocus();
  }

  public void requestFocusInDateEditor() {
    taggeldDateEditor.getField().requestFocus();
  }

  /**
   * Cancels pending date and integer edits so an open editor does not write its value after the
   * rows have shifted.
   */
  private void cancelVersicherterPeriodsTableEditors() {
    taggeldDateEditor.cancelCellEditing();
    versicherterPeriodsIntegerEditor.cancelCellEditing();
  }

  private JButton getDeletePeriodsButton() {
    if (deletePeriodsButton == null) {
      deletePeriodsButton = new JButton(LeonardoMessages.getString(
          "inputRechner.deletePeriod"));
      deletePeriodsButton.setEnabled(false);
      deletePeriodsButton.addActionListener(e -> {
        // The button is enabled only while a row is selected, so selectedRow is a valid index
        // here.
        int selectedRow = versicherterPeriodsTable.getSelectedRow();
        cancelVersicherterPeriodsTableEditors();
        versicherterPeriodsTableModel.deleteRow(selectedRow);
        // Deleting the first row puts a new "am" row at the accident date back at the top, so the
        // table always begins at the accident date.
        if (selectedRow == 0) {
          versicherterPeriodsTableModel.insertRow(0, "am", utCal.getTime(), null,
              null, null, false, Integer.valueOf(0), Float.valueOf(0.01f));
        }
        // Keeps one empty row at the end for new input; one is added only if the last row holds
        // data.
        if (!versicherterPeriodsTableModel.isRowEmpty(versicherterPeriodsTable
            .getRowCount() - 1)) {
          addEmptyRow(versicherterPeriodsTable);
        }
      });
    }
    return deletePeriodsButton;
  }

  private JPanel getPageOnePanel() {
    if (pageOnePanel == null) {
      // The content sits in the NORTH slot, so extra height is not spread over the panels.
      pageOnePanel = new JPanel(new BorderLayout());
      JPanel panel = new JPanel();
      panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
      JPanel versicherterPeriodsPanel = new JPanel(new BorderLayout(5, 5));
      versicherterPeriodsPanel.setBorder(BorderFactory.createTitledBorder(""));
      JPanel deleteButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
      // The delete button must exist before the table is built, because the table's selection
      // listener enables it.
      deleteButtonPanel.add(getDeletePeriodsButton());
      versicherterPeriodsPanel.add(deleteButtonPanel, BorderLayout.SOUTH);
      versicherterPeriodsPanel.add(getVersicherterPeriodsTable(),
          BorderLayout.CENTER);
      panel.add(getVersicherteLeistungenPanel());
      panel.add(versicherterPeriodsPanel);
      pageOnePanel.add(panel, BorderLayout.NORTH);
    }
    return pageOnePanel;
  }

  private UvgzVersicherteLeistungenPanel getVersicherteLeistungenPanel() {
    if (versicherteLeistungenPanel == null) {
      versicherteLeistungenPanel = new UvgzVersicherteLeistungenPanel(this);
    }
    return versicherteLeistungenPanel;
  }

  private JPanel getPageTwoPanel() {
    if (pageTwoPanel == null) {
      pageTwoPanel = new JPanel(new BorderLayout());
      // The overview panel is created here rather than lazily elsewhere, and getGraphicPanel
      // depends on it.
      overviewPanel = new UvgzTaggeldOverviewPanel(this, manager);
      pageTwoPanel.add(overviewPanel, BorderLayout.NORTH);
      pageTwoPanel.add(getGraphicPanel(), BorderLayout.CENTER);
    }
    return pageTwoPanel;
  }

  protected void updateChart() {
    // Redraws from the bound overview model, with no fixed end date for the chart.
    taggeldChartHandler.clear();
    taggeldChartHandler.setChartMaxDate(null);
    taggeldChartHandler.addSeriesToChart();
  }

  /**
   * Stops all active editors. Should be invoked before mode changes or the
   * input-rechner closes.
   *
   * @return true when all editors were stopped
   */
  protected boolean stopEditors() {
    // Stops the editors in a fixed order and ends at the first one that refuses, so later editors
    // keep their state. The boolean editor is checked for null; all other editors must already
    // exist.
    boolean flag = taggeldDateEditor.stopCellEditing();
    if (flag) {
      flag = versicherterPeriodsIntegerEditor.stopCellEditing();
    }
    if (flag) {
      flag = overviewPanel.stopEditors();
    }
    if (flag) {
      flag = roundMethodEditor.stopCellEditing();
    }
    if (flag) {
      flag = roundUnitEditor.stopCellEditing();
    }
    if (flag && myBooleanEditor != null) {
      flag = myBooleanEditor.stopCellEditing();
    }
    return flag;
  }

  /**
   * The Generic notice for the input- rechner.
   *
   * @return Instance of Generic notice.
   */
  public GenericNotice getGenericNotice() {
    // Created once and bound to the manager; the header panel places it on the right.
    if (genericNotice == null) { // Initialize the dialog box.
      genericNotice = new GenericNotice(false, true);
      genericNotice.setName("NoticeUvgzTaggeldInputRechnerDialog");
      genericNotice.setModel(manager);
    }
    return genericNotice;
  }

  private boolean printActivePage() {
    JFrame frame = owner;
    // Prints the benefits panel, periods table, overview table and chart together, whichever page
    // is shown. Row selections are cleared first so they don't appear on paper.
    ArrayList<Component> compsVec = new ArrayList<>();
    int versicherterPeriodsSelectedRow = versicherterPeriodsTable.getSelectedRow();
    versicherterPeriodsTable.clearSelection();
    int overviewSelectedRow = overviewPanel.getSelectedRow();
    overviewPanel.clearSelection();
    compsVec.add(versicherteLeistungenPanel);
    compsVec.add(versicherterPeriodsScrollPane);
    compsVec.add(overviewPanel.getOverviewTable());
    compsVec.add(taggeldChartHandler.getChartPanel());
    String title;
    ReportPrinter printer = null;
    title = LeonardoMessages.getString("uvgzWizard.title");
    ObjectSpacePanel osp = new ObjectSpacePanel();
    osp.setManager(manager);
    printer = ObjectSpacePanel.createReportPrinterJob(null);
    printer.setCurrentPage(1);
    PrintReport report = new PrintReport(printer);
    boolean confirmed = false;
    try {
      PrinterObjectContainer header = osp.printHeader(report);
      PrinterObjectContainer footer = osp.printFooter(report);
      Component[] compsToPrint = new Component[compsVec.size()];
      for (int i = 0; i < compsVec.size(); i++) {
        compsToPrint[i] = compsVec.get(i);
      }
      PrintHandler ph = new PrintHandler(compsToPrint, title, header,
          footer, frame);
      ph.setWindowWidth(900);
      ph.print();
      // True only when the print handler reports that the user confirmed printing; a print failure
      // leaves it false and shows an error.
      confirmed = ph.isConfirmed();
    } catch (ReportPrinterException e) {
      LeoAlert.showErrorAlert(this, "printfailed", e.getMessage(), null);
    } finally {
      // The finally block restores the previous selections and ends the print job whether printing
      // succeeded or failed.
      if (versicherterPeriodsSelectedRow != -1) {
        versicherterPeriodsTable.getSelectionModel().setSelectionInterval(versicherterPeriodsSelectedRow, versicherterPeriodsSelectedRow);
      }
      versicherterPeriodsTable.repaint();
      if (overviewSelectedRow != -1) {
        overviewPanel.setSelectedRow(overviewSelectedRow);
      }

      printer.endJob();
    }
    return confirmed;
  }

  private JScrollPane getVersicherterPeriodsTable() {
    if (versicherterPeriodsScrollPane == null) {
      versicherterPeriodsTableModel = new UvgzVersicherterPeriodsTableModel(
          this);

      // The three offset dates (one, two and three days after the accident) are derived once here
      // and read later by the overview model and the editors.
      Calendar utPlus1DayCal = (Calendar) utCal.clone();
      utPlus1DayCal.add(Calendar.DAY_OF_YEAR, 1);
      utPlus1DayDate = utPlus1DayCal.getTime();

      Calendar utPlus2DaysCal = (Calendar) utCal.clone();
      utPlus2DaysCal.add(Calendar.DAY_OF_YEAR, 2);
      utPlus2DaysDate = utPlus2DaysCal.getTime();

      Calendar utPlus3DaysCal = (Calendar) utCal.clone();
      utPlus3DaysCal.add(Calendar.DAY_OF_YEAR, 3);
      utPlus3DaysDate = utPlus3DaysCal.getTime();

      // Seeds the table with the "am" row at the accident date, flag false, round method 0 and
      // unit 0.01.
      versicherterPeriodsTableModel.addRow("am", utCal.getTime(), null, null,
          null, false, Integer.valueOf(0), Float.valueOf(0.01f));

      versicherterPeriodsTable = new TooltipTable(
          versicherterPeriodsTableModel) {
        @Override
        protected JTableHeader createDefaultTableHeader() {
          GroupableTableHeader groupableTableHeader = new GroupableTableHeader(
              columnModel);
          // The header row is 18 pixels high on macOS and 20 elsewhere.
          int macOffset = IFPlatformUtils.isMacPlatform() ? -2 : 0;
          groupableTableHeader.setDefaultHeaderHeight(
              20 + macOffset);
          return groupableTableHeader;
        }
      };
      TableColumnModel cm = versicherterPeriodsTable.getColumnModel();

      // making first group
      ColumnGroup group1 = new ColumnGroup(LeonardoMessages
          .getString("uvgzWizard.groupname"));

      // Columns 0 to 2 share one group heading and columns 6 and 7 another; columns 3 to 5 have
      // none.
      for (int i = 0; i <= 2; i++) {
        group1.add(cm.getColumn(i));
      }

      ColumnGroup group2 = new ColumnGroup(LeonardoMessages
          .getString("runden"));

      for (int i = 6; i <= 7; i++) {
        group2.add(cm.getColumn(i));
      }

      // add group to table
      GroupableTableHeader header = (GroupableTableHeader) versicherterPeriodsTable
          .getTableHeader();
      header.getColumnModel().setColumnMargin(0);
      header.addColumnGroup(group1);
      header.addColumnGroup(group2);

      versicherterPeriodsScrollPane = new JScrollPane(versicherterPeriodsTable);
      versicherterPeriodsScrollPane
          .setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
      versicherterPeriodsTable.setPreferredScrollableViewportSize(new Dimension(
          465, SP_HEIGHT));
      versicherterPeriodsTable.setRowHeight(21);
      // Renderers and editors are set per type for Integer, Float, Boolean and Date, and per
      // column for the prefix, date, round method and round unit columns; a column setting takes
      // precedence over a type default.
      FloatRenderer floatRenderer = new FloatRenderer(true, true, true);
      RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(null,
          true, true, true);
      versicherterPeriodsTable.setDefaultRenderer(Integer.class, integerRenderer);
      TaggeldPrefixRenderer prefixRenderer = new TaggeldPrefixRenderer();
      versicherterPeriodsTable.getColumnModel().getColumn(0).setCellRenderer(
          prefixRenderer);
      versicherterPeriodsTable.setDefaultRenderer(Date.class,
          new UvgzDateRenderer(this, true, true, true));

      versicherterPeriodsIntegerEditor = new UvgzVersicherterPeriodsIntegerEditor(
          this, true, true);
      versicherterPeriodsTable.setDefaultEditor(Integer.class,
          versicherterPeriodsIntegerEditor);
      versicherterPeriodsTable.setDefaultRenderer(Float.class, floatRenderer);

      versicherterPeriodsTable.setDefaultRenderer(Boolean.class,
          new TaggeldSelectRenderer());
      myBooleanEditor = new MyBooleanEditor();
      versicherterPeriodsTable.setDefaultEditor(Boolean.class, myBooleanEditor);
      taggeldDateEditor = new UvgzTaggeldDateEditor(this, utCal, billingCal,
          true);
      versicherterPeriodsTable.getColumnModel().getColumn(1).setCellEditor(
          taggeldDateEditor);
      versicherterPeriodsTable.getColumnModel().getColumn(6).setCellRenderer(
          new RoundMethodRenderer());
      roundMethodEditor = new RoundMethodEditor();
      roundMethodEditor.setUvgzTaggeldInputRechner(this);
      versicherterPeriodsTable.getColumnModel().getColumn(6).setCellEditor(
          roundMethodEditor);
      versicherterPeriodsTable.getColumnModel().getColumn(7).setCellRenderer(
          new RoundUnitRenderer());
      roundUnitEditor = new RoundUnitEditor();
      roundUnitEditor.setUvgzTaggeldInputRechner(this);
      versicherterPeriodsTable.getColumnModel().getColumn(7).setCellEditor(
          roundUnitEditor);
      versicherterPeriodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
      versicherterPeriodsTable.getTableHeader().setReorderingAllowed(false);
      ListSelectionModel rowSM = versicherterPeriodsTable.getSelectionModel();
      // Enables the delete button when a row is selected; in-between events while the selection is
      // still changing are ignored.
      rowSM.addListSelectionListener(e -> {
        // Ignore extra messages.
        if (e.getValueIsAdjusting()) {
          return;
        }
        int row = versicherterPeriodsTable.getSelectedRow();
        deletePeriodsButton.setEnabled(row != -1);
      });
      // Preferred column widths for the eight columns, in model order.
      versicherterPeriodsTable.getColumnModel().getColumn(0).setPreferredWidth(
          35);
      versicherterPeriodsTable.getColumnModel().getColumn(1).setPreferredWidth(
          60);
      versicherterPeriodsTable.getColumnModel().getColumn(2).setPreferredWidth(
          80);
      versicherterPeriodsTable.getColumnModel().getColumn(3).setPreferredWidth(
          80);
      versicherterPeriodsTable.getColumnModel().getColumn(4).setPreferredWidth(
          80);
      versicherterPeriodsTable.getColumnModel().getColumn(5).setPreferredWidth(
          30);
      versicherterPeriodsTable.getColumnModel().getColumn(6).setPreferredWidth(
          75);
      versicherterPeriodsTable.getColumnModel().getColumn(7).setPreferredWidth(
          25);
    }
    return versicherterPeriodsScrollPane;
  }

  /**
   * @return the manager
   */
  public ObjectSpaceManager getManager() {
    return manager;
  }

  /**
   * @return the versicherter periods table model
   */
  public UvgzVersicherterPeriodsTableModel getVersicherterPeriodsModel() {
    return versicherterPeriodsTableModel;
  }

  /**
   * @return the billing Date Label.
   */
  private JLabel getBillingDateLabel() {
    if (billingDateLabel == null) {
      billingDateLabel = new JLabel();
      billingDateLabel.setText(ReportMessages.getString("rechnungstag"));
    }
    return billingDateLabel;
  }

  private JLabel getGtLabel() {
    if (gtLabel == null) {
      gtLabel = new JLabel();
      gtLabel.setText(LeonardoMessages.getString("birthdate"));
    }
    return gtLabel;
  }

  private JLabel getUtLabel() {
    if (utLabel == null) {
      utLabel = new JLabel();
      utLabel.setText(LeonardoMessages.getString("accidentdate"));
    }
    return utLabel;
  }

  private JLabel getIvRenteBeginLabel() {
    if (ivRenteBeginLabel == null) {
      ivRenteBeginLabel = new JLabel();
      ivRenteBeginLabel.setText(LeonardoMessages.getString(
          "uvgzWizard.ivRenteBegin"));
    }
    return ivRenteBeginLabel;
  }

  /**
   * Initializes the Header panel. {@code headerPanel} and Initializes its
   * components.
   *
   * @return the initialized header panel.
   */
  private JPanel getHeaderPanel() {
    if (headerPanel == null) {
      headerPanel = new JPanel();
      headerPanel.setLayout(new GridBagLayout());

      // Add birthday, Unfallday, Rechnungstag and IV Rente begin labels and
      // datefields to the left
      JPanel westPanel = new JPanel(new FlowLayout());
      // Added small margins to the north.
      westPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
      westPanel.add(getGtLabel());
      westPanel.add(getGt());
      westPanel.add(Box.createHorizontalStrut(8));
      westPanel.add(getUtLabel());
      westPanel.add(getUt());
      westPanel.add(Box.createHorizontalStrut(8));
      westPanel.add(getBillingDateLabel());
      westPanel.add(getBillingdate());
      westPanel.add(Box.createHorizontalStrut(8));
      westPanel.add(getIvRenteBeginLabel());
      westPanel.add(getIvRenteBeginField());

      // Layout the components, Constraints are fixed.
      GridBagConstraints constraints = new GridBagConstraints();
      constraints.gridx = 0;
      constraints.gridy = 0;
      constraints.weightx = 0;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(2, 2, 2, 2);
      headerPanel.add(westPanel, constraints);

      JPanel eastPanel = new JPanel(new FlowLayout());
      eastPanel.add(getGenericNotice());
      eastPanel.add(getFurtherOptionsButton());

      constraints.gridx = 1;
      constraints.weightx = 1;
      constraints.anchor = GridBagConstraints.EAST;
      headerPanel.add(eastPanel, constraints);

      constraints.gridx = 0;
      constraints.gridy = 1;
      constraints.anchor = GridBagConstraints.WEST;
      constraints.insets = new Insets(2, 8, 2, 2);
      constraints.gridwidth = 2;
      headerPanel.add(getNavigationPanel(), constraints);
    }
    return headerPanel;
  }

  /**
   * Getter for Further Options button
   *
   * @return the Further Option Button.
   */
  private JButton getFurtherOptionsButton() {
    if (furtherOptionsButton == null) {
      furtherOptionsButton = new JButton();
      furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
      wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
    }
    return furtherOptionsButton;
  }

  private void showWeitereOptionenContextMenu() {
    JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
    popupContextMenu.show(getFurtherOptionsButton(), 0,
        getFurtherOptionsButton().getPreferredSize().height + 5);
  }

  /**
   * @return the billingdate
   */
  private DateField getBillingdate() {
    // Read-only display of the manager's billing date; the gt, ut and IV fields below follow the
    // same pattern with other values.
    if (billingdate == null) {
      billingdate = new DateField(true, false);
      billingdate.setName("Billingdate");
      billingdate.setBackground(LeoColors.RESULTFIELD_COLOR);
      billingdate.setColumns(8);
      billingdate.setEditable(false);
      billingdate.setValue(manager.getValue("billingdate"));
    }
    return billingdate;
  }

  private DateField getGt() {
    if (gtField == null) {
      gtField = new DateField(true, false);
      gtField.setName("gt");
      gtField.setBackground(LeoColors.RESULTFIELD_COLOR);
      gtField.setColumns(8);
      gtField.setEditable(false);
      gtField.setValue(manager.getValue("harmed.birthdate"));
    }
    return gtField;
  }

  private DateField getUt() {
    if (utField == null) {
      utField = new DateField(true, false);
      utField.setName("ut");
      utField.setBackground(LeoColors.RESULTFIELD_COLOR);
      utField.setColumns(8);
      utField.setEditable(false);
      utField.setValue(manager.getValue("accidentdate"));
    }
    return utField;
  }

  private DateField getIvRenteBeginField() {
    if (ivRenteBeginField == null) {
      ivRenteBeginField = new DateField(true, false);
      ivRenteBeginField.setName("ivRenteBegin");
      ivRenteBeginField.setBackground(LeoColors.RESULTFIELD_COLOR);
      ivRenteBeginField.setColumns(8);
      ivRenteBeginField.setEditable(false);
      // Finds or creates the pension timeline, so opening the dialog can add it to the manager;
      // the field stays empty when there is no period or the first one has no from date.
      PeriodalTimeline timeline = manager.findOrAddInsurancePension(
          "regressiv", "pension-iv", "harmed");
      List<TimelinePeriod> periods = timeline.getPeriods();
      if (!periods.isEmpty()) {
        Object fromCal = periods.get(0).getAttribute("fromdate");
        if (fromCal != null) {
          ivRenteBeginField.setValue(fromCal);
        }
      }
    }
    return ivRenteBeginField;
  }

  public int getMaxBetragForYear(int year) {
    // The list must not be empty. Scanning from the end returns the amount of the last row whose
    // year is not after the given year. With rows for years Y1 < Y2, a year between them gives
    // Y1's amount, and a year before Y1 gives the first row's amount.
    int firstMaxBetrag = uvgTaggeldGrundlagenList.get(0).getBetrag();
    // last entry of the list. list is ordered.
    int size = uvgTaggeldGrundlagenList.size();
    for (int i = size - 1; i >= 0; i--) {
      if (year >= uvgTaggeldGrundlagenList.get(i).getYear()) {
        return uvgTaggeldGrundlagenList.get(i).getBetrag();
      }
    }
    return firstMaxBetrag;
  }

  private void handleOverviewTableFocus(int row, int column, JTable editedTable) {
    // Unlike the periods table, editing starts in a later event so that selection and scrolling
    // are applied first. Column 0 uses the float editor, columns 4 to 6 the pair editor, and Date
    // columns the date editor; any other column only starts editing.
    editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
    editedTable.getSelectionModel().setSelectionInterval(row, row);
    SwingUtilities.invokeLater(() -> {
      editedTable.editCellAt(row, column);
      if (column == 0) {
        overviewPanel.requestFocusInFloatEditor();
      } else if (column == 4 || column == 5 || column == 6) {
        overviewPanel.requestFocusInRentenPairFloatEditor();
      } else if (editedTable.getColumnClass(column).equals(Date.class)) {
        overviewPanel.requestFocusInDateEditor();
      }
    });
  }

  /**
   * Return the taggeld changed vector which has appropriate dates for which the
   * taggeld changed in either versicherter period or in overview period.
   *
   * @return List object with dates which acts as a vector for graphic
   *         rendering.
   */
  public List<Date> getTaggeldChangedVector() {
    return taggeldChangedVector;
  }

  /**
   * Update the existing Taggeld Change vector from versicherter to overview
   * panel.
   */
  public void updateTaggeldChangeVector() {
    // Takes the change dates computed by the periods model and passes them on to the overview
    // model, so it must run after the period rows have changed.
    taggeldChangedVector = versicherterPeriodsTableModel.getTaggeldChangedVector();
    overviewPanel.getModel().addTaggeldChangedPeriods(taggeldChangedVector);
  }

  /**
   * Call the overview panel to update the Taggeld ansatz for all existing rows.
   * It inturn just delegates it to model.
   */
  public void updateAllTaggeldansatz() {
    overviewPanel.getModel().updateAllTaggeldansatz();
  }

  public void updateTotalTable() {
    overviewPanel.updateTotalTable();
  }

  public NamedVector getNamedVector(String name) {
    // Find-or-create: a newly created vector is added to the manager at once, so even a lookup
    // leaves the name declared. The integer and date variants below work the same way.
    NamedVector namedVector = null;
    try {
      namedVector = (NamedVector) manager.findObject(name);
    } catch (ObjectNotDeclaredError ex) {
    }
    if (namedVector == null) { // not existing : create
      namedVector = new NamedVector(name, manager);
      manager.addObject(namedVector);
    }
    return namedVector;
  }

  private NamedInteger getNamedInteger(String name) {
    NamedInteger namedInteger = null;
    try {
      namedInteger = (NamedInteger) manager.findObject(name);
    } catch (ObjectNotDeclaredError ex) {
    }
    if (namedInteger == null) { // not existing : create
      namedInteger = new NamedInteger(name, manager);
      manager.addObject(namedInteger);
    }
    return namedInteger;
  }

  private NamedDate getNamedDate(String name) {
    NamedDate namedDate = null;
    try {
      namedDate = (NamedDate) manager.findObject(name);
    } catch (ObjectNotDeclaredError ex) {
    }
    if (namedDate == null) { // not existing : create
      namedDate = new NamedDate(name, manager);
      manager.addObject(namedDate);
    }
    return namedDate;
  }

  /**
   * stopVersicherterEditors is just to stop the versicherter edittors in case
   * of rounding method is updated as a combo editor.
   */
  public void stopVersicherterEditors() {
    // The integer editor is stopped only if the date editor accepted its value, and the result is
    // ignored. The rounding editors are not touched, since they are the ones calling this.
    boolean flag = taggeldDateEditor.stopCellEditing();
    if (flag) {
      versicherterPeriodsIntegerEditor.stopCellEditing();
    }
  }

  /**
   * Checks whether the given table is the overview table, as the tab handling
   * differs between the versicherter periods and the overview table.
   *
   * @param table
   */
  public boolean isOverviewTable(JTable table) {
    return (overviewPanel.getOverviewJTable() == table);
  }

  /**
   * This is invoked when the tab the user presses the tab key while editing.
   *
   * @param editor
   * @param editedRow
   * @param editedColumn
   * @param editedTable
   */
  public void handleTab(final AbstractCellEditor editor, int editedRow,
      int editedColumn, JTable editedTable) {
    // Moves right, wrapping to column 0 of the next row and from the last row to row 0, and skips
    // non-editable cells. With eight columns, Tab in row 2 column 7 goes to row 3 column 0, or
    // column 1 if column 0 cannot be edited. The table must have at least one editable cell, or
    // the search never ends.
    if (editor.stopCellEditing()) {
      int column = editedColumn + 1;
      if (column == editedTable.getColumnCount()) {
        column = 0;
        editedRow = increaseTheRow(editedRow, editedTable);
      }
      while (!editedTable.isCellEditable(editedRow, column)) {
        ++column;
        if (column == editedTable.getColumnCount()) {
          column = 0;
          editedRow = increaseTheRow(editedRow, editedTable);
        }
      }
      int row = editedRow;
      if (editedTable == overviewPanel.getOverviewJTable()) {
        handleOverviewTableFocus(row, column, editedTable);
      } else if (editedTable == versicherterPeriodsTable) {
        handleVersicherterPeriodsFocus(row, column, editedTable);
      }
    }
  }

  /**
   * Increases the row and returns the value. If the row is the last row returns
   * zero.
   *
   * @param editedRow
   * @param editedTable
   *
   * @return the modified row.
   */
  private int increaseTheRow(int editedRow, JTable editedTable) {
    // Wraps past the last row to row 0.
    ++editedRow;
    if (editedRow == editedTable.getRowCount()) {
      editedRow = 0;
    }
    return editedRow;
  }

  /**
   * This is invoked when the table the user presses the tab + shitf keys while
   * editing.
   *
   * @param editor
   * @param editedRow
   * @param editedColumn
   * @param editedTable
   */
  public void handleBackwardsTab(final AbstractCellEditor editor, int editedRow,
      int editedColumn, JTable editedTable) {
    if (editor.stopCellEditing()) {
      // Moves left with wrap-around; editability is checked on the edited row. When the chosen
      // column is not left of the edited one, the focus moves up a row: Shift+Tab in row 2 column
      // 0 goes to row 1 column 7, and from row 0 to the last row.
      int column = getColumnForBackwardsTab(editedColumn, editedTable);
      int row = editedRow;
      while (!editedTable.isCellEditable(editedRow, column)) {
        if (--column < 0) {
          column = editedTable.getColumnCount() - 1;
        }
      }
      if (column >= editedColumn) {
        row = editedRow - 1;
        if (row < 0) {
          row = editedTable.getRowCount() - 1;
        }
      }
      if (overviewPanel.getOverviewJTable() == editedTable) {
        handleOverviewTableFocus(row, column, editedTable);
      } else if (editedTable == versicherterPeriodsTable) {
        handleVersicherterPeriodsFocus(row, column, editedTable);
      }
    }
  }

  /**
   * Return the column number for backward tab function.
   *
   * @param editedColumn
   * @param editedTable
   *
   * @return the previous column, wrapping to the last column.
   */
  private int getColumnForBackwardsTab(int editedColumn, JTable editedTable) {
    // Column 0 wraps to the last column.
    int column = editedColumn - 1;
    if (column < 0) {
      column = editedTable.getColumnCount() - 1;
    }
    return column;
  }

  /**
   * Returns the Rounding amount for corresponding {@code Date}.
   *
   * @param date Date for which the rounding amount should have to be retrieved.
   *
   * @return the amount which could be used in rounding otherwise null for the
   *         dates at which rounding unit is not set.
   */
  public Float getRoundingAmount(Date date) {
    return versicherterPeriodsTableModel.getRoundingAmount(date);
  }

  /**
   * Returns the Rounding method for corresponding {@code Date}.
   *
   * @param date Date for which the rounding Method should have to be retrieved.
   *
   * @return the Rounding method which is may be {@code RoundingMode.HALF_UP}
   *         constants otherwise null for the dates at which rounding unit is
   *         not set.
   */
  public Integer getRoundingMethod(Date date) {
    return versicherterPeriodsTableModel.getRoundingMethod(date);
  }

  /**
   * Returns the UVGL Ansatz for specified fromDate.
   *
   * @param fromDate
   *
   * @return null if UVGL is not found for the given date.
   *
   */
  public Float getUvglAnsatz(Date fromDate) {
    Integer uvgl = versicherterPeriodsTableModel.getUvgl(fromDate);
    if (uvgl != null) {
      // Calculate ansatz from formula
      float dailyUvgl = uvgl.intValue() / 365f;
      float datePercent = getUvglPercentForDate(fromDate);
      return Float.valueOf(dailyUvgl * datePercent);
    }
    return null;
  }

  /**
   * Divides by the unit, rounds to a whole number and multiplies back. A method equal to UP's
   * ordinal (0) rounds up, HALF_UP's ordinal rounds half up, and any other value rounds down. With
   * 7.3 and unit 0.5 the quotient 14.6 becomes 15 and then 7.5 when rounding up, or 14 and then
   * 7.0 when rounding down. The unit must be non-zero, because a non-finite quotient cannot be
   * parsed into a BigDecimal.
   */
  public float performRounding(float val, float roundAmount,
      int roundMethod) {
    Float valVar = Float.valueOf(val);
    // Going through Float.toString makes the BigDecimal hold the float's short decimal form
    // instead of its exact binary expansion.
    BigDecimal bg = new BigDecimal(Float.toString(valVar.floatValue()
        / roundAmount));
    RoundingMode halfUpOrDown = roundMethod == RoundingMode.HALF_UP
        .ordinal()
        ? RoundingMode.HALF_UP
        : RoundingMode.DOWN;
        bg = bg.setScale(0, roundMethod == RoundingMode.UP
            .ordinal()
            ? RoundingMode.UP
                : halfUpOrDown);
        valVar = Float.valueOf(bg.floatValue()
            * roundAmount);
        return valVar.floatValue();
  }

  /**
   * Returns the UEL Ansatz for specified fromDate.
   *
   * @param fromDate
   *
   * @return null if UEL is not found for the given date.
   *
   */
  public Float getUelAnsatz(Date fromDate) {
    // Same formula as getUvglAnsatz but with uel: for example, 73000 per year at 50 % gives 200 ×
    // 0.5 = 100 per day.
    Integer uel = versicherterPeriodsTableModel.getUel(fromDate);
    // No amount for the date gives null rather than zero, so callers can tell a missing value from
    // a zero.
    if (uel != null) {
      // Calculate ansatz from formula
      float dailyUel = uel.intValue() / 365f;
      float datePercent = getUelPercentForDate(fromDate);
      return Float.valueOf(dailyUel * datePercent);
    }
    return null;
  }

  /**
   * Returns the UVGL percentage stored for the date as a fraction.
   *
   * @param fromDate
   *
   * @return the percentage divided by 100.
   */
  private float getUvglPercentForDate(Date fromDate) {
    // The panel gives a percentage such as 80, which becomes the fraction 0.8.
    float uvglPercent = versicherteLeistungenPanel.getUvglPercentForDate(fromDate);
    return uvglPercent / 100f;
  }

  /**
   * Returns the UEL percentage stored for the date as a fraction.
   *
   * @param fromDate
   *
   * @return the percentage divided by 100.
   */
  private float getUelPercentForDate(Date fromDate) {
    float uelPercent = versicherteLeistungenPanel.getUelPercentForDate(fromDate);
    return uelPercent / 100f;
  }

  public Date getUtPlus3DaysDate() {
    return utPlus3DaysDate;
  }

  public boolean sameObjects(Object obj1, Object obj2) {
    // Null-safe equality: two nulls are equal, null and non-null are not, and otherwise equals
    // decides.
    if (obj1 == null) {
      return obj2 == null;
    }
    return obj1.equals(obj2);
  }

  public Date getUtPlus1DaysDate() {
    return utPlus1DayDate;
  }

  public Object getUtPlus2DaysDate() {
    return utPlus2DaysDate;
  }

  public Calendar getUtCal() {
    return utCal;
  }

  /**
   * For leistungen till value.
   *
   * @param date
   * @param leistungenDays
   */
  public Calendar getEndLeistungenCalendar(Date date, int leistungenDays) {
    return overviewPanel.getModel().getEndLeistungenCalendar(date,
        leistungenDays);
  }

  public Date getUvglUtPlus3EndDurationDate() {
    return versicherteLeistungenPanel.getUvglUtPlus3EndDurationDate();
  }

  public Date getUelUtPlus3EndDurationDate() {
    return versicherteLeistungenPanel.getUelUtPlus3EndDurationDate();
  }

  public Date getUvglAdditionalDateEndDurationDate() {
    return versicherteLeistungenPanel.getUvglAdditionalEndDurationDate();
  }

  public Date getUvglAdditionalDate() {
    return versicherteLeistungenPanel.getUvglAdditionalDate();
  }

  public Date getUelAdditionalDate() {
    return versicherteLeistungenPanel.getUelAdditionalDate();
  }

  public Date getUelAdditionalDateEndDurationDate() {
    return versicherteLeistungenPanel.getUelAdditionalEndDurationDate();
  }

  private void updateTitle() {
    // Page suffix appended to the translated title, for example " - 1|2" on page one; an unknown
    // mode adds nothing.
    setTitle(LeonardoMessages.getString("uvgzWizard.title")
        + getPageNumberString());
  }

  private String getPageNumberString() {
    return getPageNumberString(mode);
  }

  private String getPageNumberString(int mode) {
    switch (mode) {
      case PAGE1_MODE:
        return " - 1|2";
      case PAGE2_MODE:
        return " - 2|2";
    }
    return "";
  }

  /**
   * Returns ref to the meta layer navigation panel.
   *
   * @return the navigation panel
   */
  private JNavigationPanel getNavigationPanel() {
    // Registers this dialog as listener, so choosing an entry in the navigation panel calls
    // navigateTo.
    if (navigationPanel == null) {
      navigationPanel = new JNavigationPanel();
      navigationPanel.addNavigationListener(this);
      updateNavigationLabel();
    }
    return navigationPanel;
  }

  private void updateNavigationLabel() {
    if (mode == PAGE1_MODE) {
      getNavigationPanel().setNavigationString(LeonardoMessages.getString(
          "uvgz.TaggeldInputRechner.navigationPageOneLabel"));
    } else if (mode == PAGE2_MODE) {
      getNavigationPanel().setNavigationString(LeonardoMessages.getString(
          "uvgz.TaggeldInputRechner.navigationPageTwoLabel"));
    }
  }

  public void resetData() {
    // Show alert message
    int result = LeoAlert.showWarning(this, "dataDeleteWarning", null, null);
    if (result != JOptionPane.OK_OPTION) {
      return;
    }
    versicherteLeistungenPanel.resetData();
    stopEditors();
    versicherterPeriodsTableModel.clear();
    // Returns every table to its initial state: one "am" period row at the accident date, one
    // overview row starting the day after the accident with no end date, and one empty total row.
    versicherterPeriodsTableModel.addRow("am", utCal.getTime(), null, null,
        null, false, Integer.valueOf(0), Float.valueOf(0.01f));
    overviewPanel.getModel().clear();
    ArrayList<Date> vonBisList = new ArrayList<>();
    vonBisList.add(getUtPlus1DaysDate());
    vonBisList.add(null);
    overviewPanel.getModel().addRow(null, vonBisList, null, null, null, null,
        null);
    overviewPanel.getTotalModel().clear();
    vonBisList = new ArrayList<>();
    vonBisList.add(null);
    vonBisList.add(null);
    overviewPanel.getTotalModel().addRow(null, vonBisList, null, null, null, null,
        null);
    updateChart();
    // Reset always ends on page one, and the save button is enabled so the cleared state can be
    // stored.
    if (mode == PAGE2_MODE) {
      handleBack();
    }
    setModified(true);

  }

  @Override
  public void navigateTo(int navigationIndex) {
    mode = PAGE1_MODE;

    // Page one see to home page
    CardLayout cl = (CardLayout) cardsPanel.getLayout();
    cl.show(cardsPanel, PAGE_ONE);
    okButton.setEnabled(false);
    backButton.setEnabled(false);
    nextButton.setEnabled(true);
    updateTitle();
    updateCitation();
    updateNavigationLabel();
    for (int i = 0; i < navigationIndex; i++) {
      if (handleNext()) {
        continue;
      }
      break;
    }
  }

  @Override
  public void dispose() {
    // Also releases the context menu helper created in the constructor.
    super.dispose();
    wizardContextMenuCreator.dispose();
  }

  /**
   * Checkbox editor for the Boolean column that remembers the cell being edited, so its Tab and
   * Shift+Tab bindings can hand that cell to the dialog's tab handling.
   */
  class MyBooleanEditor extends DefaultCellEditor {

    private JCheckBox checkBox;
    private boolean tabKeyConfigured;
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;

    /**
     * Constructor.
     */
    public MyBooleanEditor() {
      super(new JCheckBox());
      setFocusable(false);
      checkBox = (JCheckBox) getComponent();
      checkBox.setFocusable(true);
      checkBox.setFocusPainted(true);
      checkBox.setHorizontalAlignment(SwingConstants.CENTER);
      configureTabKey(checkBox);
    }

    /*
     * (non-Javadoc)
     *
     * @see javax.swing.DefaultCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value,
        boolean isSelected, int row, int column) {
      editedRow = row;
      editedColumn = column;
      this.editedTable = table;
      if (!tabKeyConfigured) {
        tabKeyConfigured = true;
      }
      // A null or any non-TRUE value shows an unchecked box.
      checkBox.setSelected(value != null && Boolean.TRUE.equals(value));
      return checkBox;
    }

    /**
     * @param comp
     */
    private void configureTabKey(JComponent comp) {
      // Tab and Shift+Tab in the checkbox's focused input map call handleTab or handleBackwardsTab
      // with the cell recorded by getTableCellEditorComponent.
      Action tabAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          handleTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
        }
      };
      Action tabBackwardAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          handleBackwardsTab(MyBooleanEditor.this, editedRow, editedColumn, editedTable);
        }
      };
      comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
      comp.getActionMap().put("handleTab", tabAction);
      comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
      comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
  }
}
