/*
 * Builds a modal dialog that sets two cases side by side, each backed by an ObjectSpaceManager,
 * and shows a basic data table followed by Gesamtschaden, Direktschaden and Regress tables, each
 * with a left value, a right value and their difference. Rows 0 to 7 of each table come from one
 * IVTotalSchaden per side, while rows 8 (Akonto), 9 (Zins) and 10 (the total) are computed here
 * from objects in the managers. The table models and renderers are handed this dialog and call its
 * public getters row by row, so each value reflects the radio button selected at the moment of the
 * call. Choosing a mode sets that mode on both IVTotalSchaden instances, reloads them and fires a
 * data change on all three table models. Either manager may be null; that side then yields null
 * values, null case names and empty quota labels.
 */
package ifactory.leonardo.gui.casemanager;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.utils.ZinsenShuttle;

import com.calbetra.leonardo.gui.dialogs.IVTotalSchaden;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.CursorHelper;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.util.ColumnGroup;
import ifactory.util.FrameUtils;
import ifactory.util.GroupableTableHeader;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * The selected overview mode is not kept in a field of this class: the getters below read the
 * radio buttons' selection on every call, while each IVTotalSchaden keeps its own copy of the mode
 * that only the handle methods update.
 */
public class CompareCasesIvTotalSchadenDialog extends JDialog {
    /**
     * Message key whose text getQuotaValue returns when the quotas of a case differ;
     * isProSchadenQuota recognises that case by comparing against the text of this same key, so
     * both places must keep using one key.
     */
    private static final String HAFTPFLICHT_PER_POS = "haftpflichtPerPos";
    /**
     * Message key for the title that prefixes each quota label, followed by ": " and the value
     * from getQuotaValue.
     */
    private static final String HAFTUNG_HAFTUNGSQUOTE_TITLE = "haftung.haftungsquotetitle";
    
    // Size of the table
    private static final int TABLE_WIDTH = 640;
    /**
     * 231 pixels fit eleven rows of the 21-pixel height set on every table, the same count as the
     * row indices 0 to 10 that the getters below handle.
     */
    private static final int TABLE_HEIGHT = 231;
    /**
     * Left and right empty border of the dialog panel; it is applied only when the radio buttons
     * are shown.
     */
    private static final int GAP_SIZE = 15;

    /**
     * Rows from this index on are not read straight from IVTotalSchaden but computed here: 8 is
     * Akonto, 9 is Zins and 10, one past ZINS_ROW_INDEX, is the total (see isTotalRow).
     */
    private static final int AKONTO_ROW_INDEX = 8;
    private static final int ZINS_ROW_INDEX = 9;
    
    // The width of the header
    private static final int HEADER_NAME_WIDTH = 130;
    /**
     * The narrow result widths are used when a quota column sits beside each result column; the
     * wide ones when there is no quota column.
     */
    private static final int HEADER_RESULTS_LEFT_WIDTH =  130;
    private static final int HEADER_RESULTS_LEFT_WIDTH_WIDE =190 ;
    private static final int HEADER_RESULTS_RIGHT_WIDTH =  130;
    private static final int HEADER_RESULTS_RIGHT_WIDTH_WIDE =  190;
    private static final int HEADER_DIFF_WIDTH = 130;
    /**
     * In both layouts the column widths add up to TABLE_WIDTH: 130+60+130+60+130+130 = 640 with
     * quota columns, and 130+190+190+130 = 640 without them.
     */
    private static final int HEADER_QUOTA_WIDTH = 60;
    
  /**
   * Kept for centering the dialog and for switching the wait cursor; it is not passed to the
   * JDialog constructor.
   */
  private Frame fOwnerFrame = null;
  /**
   * Either manager may be null, meaning that side of the comparison is empty; every getter checks
   * for null before using them.
   */
  private ObjectSpaceManager leftManager, rightManager;
  private JPanel ivjJDialogContentPane = null;
  /**
   * Created in buildLeftAndRightTotalSchaden only when the matching manager is not null, so a null
   * IVTotalSchaden always goes with a null manager.
   */
  private IVTotalSchaden leftTotalSchaden;
  private IVTotalSchaden rightTotalSchaden;
  private JScrollPane dsScrollPane, gesamtschadenScrollPane, regressScrollPane;
  private JScrollPane basicDataScrollPane;
  private CompareCasesIvDirektschadenTableModel direktschadenTableModel;
  private CompareCasesIvGesamtschadenTableModel gesamtschadenTableModel;
  private CompareCasesIvRegressTableModel regressTableModel;
  private TooltipTable direktschadenTable;
  private TooltipTable gesamtschadenTable;
  private TooltipTable regressTable;
  private JLabel leftDirektschadenQuotaLabel = new JLabel("");
  private JLabel rightDirektschadenQuotaLabel = new JLabel("");
  private JLabel leftRegressQuotaLabel = new JLabel("");
  private JLabel rightRegressQuotaLabel = new JLabel("");
  private JRadioButton overviewGesamtRadioButton;
  private JRadioButton overviewPastRadioButton;
  private JRadioButton overviewFutureRadioButton;
  /**
   * Background of the dialog panel, captured before any table is built so that every renderer
   * created by the table getters receives a non-null colour.
   */
  private Color bgColor;
  private boolean hideRadioButtons;
  /**
   * Invisible spacer between the Direktschaden title and the left quota label; its preferred width
   * is recomputed whenever the Direktschaden column model reports a margin change.
   */
  private Component firstDirectStrut;
  private Component secondDirectStrut;
  private JLabel direktschadenLabel;
  private JLabel regressLabel;
  /**
   * Spacer pair for the Regress title row, sized by the Regress column model listener in the same
   * way as the Direktschaden struts.
   */
  private Component firstRegressStrut;
  private Component secondRegressStrut;
  /**
   * Result of the most recent isProSchadenQuota call, returned by getCurrentProSchadenQuota; it
   * stays false until isProSchadenQuota has run at least once.
   */
  private boolean currentProSchadenQuota;
  private CompareCasesBasicDataTableModel basicDataTableModel;

  /**
   * aHideRadioButtons removes the radio button row and the basic data table from the layout; the
   * buttons are still created because every mode query reads them.
   */
  public CompareCasesIvTotalSchadenDialog(Frame aOwner,
                                          ObjectSpaceManager aLeftManager,
                                          ObjectSpaceManager aRightManager,
                                          boolean aHideRadioButtons ) {
    super();
    fOwnerFrame = aOwner;
    leftManager = aLeftManager;
    rightManager = aRightManager;
    hideRadioButtons = aHideRadioButtons;
    // Runs last because building the content reads both managers and hideRadioButtons, which must
    // already be assigned.
    initialize();
  }
  /**
   * This method initializes this dialog.
   */
  private void initialize() {
    this.setName("compareCasesIvTotalSchadenDialog");
    this.setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
    this.setTitle(DocWindowMessages.getString("compareCases"));
    this.setModal(true);
    this.setResizable(true);
    // The content pane is built here, which also builds both IVTotalSchaden instances and all four
    // tables before the dialog is sized.
    this.setContentPane(getJDialogContentPane());
    // pack must come before centering so that the dialog's final size is known when its position
    // on the owner is computed.
    pack();
    // center on owner
    FrameUtils.center(fOwnerFrame, this);
  }
  /**
   * Return the JDialogContentPane property value.
   * 
   * @return JPanel
   */
  private JPanel getJDialogContentPane() {
    if (ivjJDialogContentPane == null) {
      ivjJDialogContentPane = new JPanel();
      ivjJDialogContentPane.setName("JDialogContentPaneIvTotalSchaden");
      ivjJDialogContentPane.setLayout(new BorderLayout());
      boolean alwaysShowRentenschaden;
      // A missing manager defaults to 1, but the test below also requires that manager to be
      // non-null, so an absent side never turns the flag on; for example left 1 and right 2 gives
      // true, while left null and right 2 gives false.
      int leftRentenMethod = (leftManager == null) ? 
          1 : leftManager.findInteger("rentenmethode");
      int rightRentenMethod = (rightManager == null) ? 
          1 : rightManager.findInteger("rentenmethode");
      // The flag is passed to both IVTotalSchaden instances so the two sides are configured alike
      // even when only one case has rentenmethode 1.
      alwaysShowRentenschaden = 
          ((leftManager != null) && (leftRentenMethod == 1)) ||
          ((rightManager != null) && (rightRentenMethod == 1));
      // create the totalschaden models
      buildLeftAndRightTotalSchaden(alwaysShowRentenschaden);
      // create the user dialog
      JPanel dialogPanel = new JPanel(new BorderLayout());
      // The BorderLayout given above is replaced by a vertical BoxLayout, stacking the
      // Gesamtschaden, Direktschaden and Regress sections one below the other.
      dialogPanel.setLayout(new BoxLayout(dialogPanel, BoxLayout.Y_AXIS));
      // Must be read before getBasicDataTable and the other table getters run, because each
      // renderer copies this colour when the table is built.
      bgColor = dialogPanel.getBackground();
      // The side border is added only when the radio buttons are visible; with them hidden the
      // tables reach the dialog edges.
      if (!hideRadioButtons) {
          dialogPanel.setBorder(
              BorderFactory.createEmptyBorder(0, GAP_SIZE, 0, GAP_SIZE));
      }
      // The buttons are created and grouped even when hideRadioButtons is true, since getMode, the
      // getters and the handlers all read their selection.
      JPanel radioButtonsPanel = new JPanel(new FlowLayout( FlowLayout.LEFT, 5, 0));
      radioButtonsPanel.setBorder(
          BorderFactory.createEmptyBorder(5, 0, 5, 0));
      radioButtonsPanel.add(getOverviewGesamtRadioButton());
      radioButtonsPanel.add(getOverviewPastRadioButton());
      radioButtonsPanel.add(getOverviewFutureRadioButton());
      // The group keeps exactly one of the three buttons selected; the Gesamt button starts
      // selected, so the dialog opens in total mode.
      ButtonGroup group = new ButtonGroup();
      group.add(getOverviewGesamtRadioButton());
      group.add(getOverviewPastRadioButton());
      group.add(getOverviewFutureRadioButton());
      JPanel casesInformationPanel = new JPanel(new BorderLayout());
      casesInformationPanel.setBorder(
          BorderFactory.createEmptyBorder(5, 0, 0, 0));
      // Building the basic data table here also creates basicDataTableModel, which
      // refreshCasesInformationPanel later fires, whether or not the panel is shown.
      casesInformationPanel.add(getBasicDataTable(), BorderLayout.WEST);
      JPanel northPanel = new JPanel(new BorderLayout());
      northPanel.add(casesInformationPanel, BorderLayout.SOUTH);
      northPanel.add(radioButtonsPanel, BorderLayout.NORTH);
      JPanel tabPanel = new JPanel(new BorderLayout());
      // The radio buttons and the basic data table are placed only when they are not hidden; the
      // Gesamtschaden section is always added.
      if (!hideRadioButtons) {
          tabPanel.add(northPanel, BorderLayout.NORTH);
      }
      JPanel gesamtPanel = new JPanel(new BorderLayout( 0, 5));
      gesamtPanel.setBorder(
          BorderFactory.createEmptyBorder(10, 0, 0, 0));
      gesamtPanel.add(new JLabel(
          LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden")), BorderLayout.NORTH);
      gesamtPanel.add(getGesamtschadenTable(), BorderLayout.CENTER);
      tabPanel.add(gesamtPanel, BorderLayout.CENTER);
      dialogPanel.add(tabPanel);
      // tabPanel is reassigned so each of the three sections gets its own wrapper panel in the
      // vertical box.
      tabPanel = new JPanel(new BorderLayout());
      JPanel dsPanel = new JPanel(new BorderLayout( 0, 5));
      dsPanel.setBorder(
          BorderFactory.createEmptyBorder(10, 0, 0, 0));
      JPanel tableTitlePanel = new JPanel();
      // Zero gaps in this FlowLayout make each component's x position the plain sum of the
      // preferred widths before it, which the strut arithmetic in getDsTable relies on.
      tableTitlePanel.setLayout(new FlowLayout( FlowLayout.LEFT, 0, 0));
      // Its preferred width enters the strut computation, so changing this text moves the quota
      // labels.
      direktschadenLabel = new JLabel(LeonardoMessages.getString("Direktschaden"));
      tableTitlePanel.add(direktschadenLabel);
      firstDirectStrut  = Box.createHorizontalStrut(20);
      tableTitlePanel.add(firstDirectStrut);
      // Both quota labels start empty and receive their text only from the column model listener
      // or from refreshTableModels.
      tableTitlePanel.add(leftDirektschadenQuotaLabel);
      secondDirectStrut = Box.createHorizontalStrut(20);
      tableTitlePanel.add(secondDirectStrut);
      tableTitlePanel.add(rightDirektschadenQuotaLabel);
      dsPanel.add(tableTitlePanel, BorderLayout.NORTH);
      // getDsTable calls isProSchadenQuota to choose between the grouped and the plain layout, so
      // the managers' quotas must be available at this point.
      dsPanel.add(getDsTable(), BorderLayout.CENTER);
      tabPanel.add(dsPanel, BorderLayout.CENTER);
      dialogPanel.add(tabPanel);
      tabPanel = new JPanel(new BorderLayout());
      JPanel regressPanel = new JPanel(new BorderLayout(0, 5));
      regressPanel.setBorder(
          BorderFactory.createEmptyBorder(10, 0, 0, 0));
      JPanel regressTableTitlePanel = new JPanel();
      // Same zero-gap layout as the Direktschaden title row, for the same strut arithmetic.
      regressTableTitlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
      regressLabel = new JLabel(LeonardoMessages.getString("schaetzung.regress"));
      regressTableTitlePanel.add(regressLabel);
      firstRegressStrut = Box.createHorizontalStrut(20);
      regressTableTitlePanel.add(firstRegressStrut);
      regressTableTitlePanel.add(leftRegressQuotaLabel);
      secondRegressStrut = Box.createHorizontalStrut(20);
      regressTableTitlePanel.add(secondRegressStrut);
      regressTableTitlePanel.add(rightRegressQuotaLabel);
      regressPanel.add(regressTableTitlePanel, BorderLayout.NORTH);
      // The Regress table chooses its layout with the same isProSchadenQuota test as the
      // Direktschaden table.
      regressPanel.add(getRegressTable(), BorderLayout.CENTER);
      tabPanel.add(regressPanel, BorderLayout.CENTER);
      dialogPanel.add(tabPanel);
      ivjJDialogContentPane.add(dialogPanel, BorderLayout.CENTER);
    }
    return ivjJDialogContentPane;
  }
  
  /**
   * Each side is configured in the order setAlwaysShowRentenschaden, setModel, then hiding panels;
   * the mode handlers later repeat setModel and hideLabelsColumn in the same order.
   */
  private void buildLeftAndRightTotalSchaden(final boolean alwaysShowRentenschaden) {
      if (leftManager != null) {
          leftTotalSchaden = new IVTotalSchaden();
          leftTotalSchaden.setAlwaysShowRentenschaden(alwaysShowRentenschaden);
          leftTotalSchaden.setModel(leftManager);
          leftTotalSchaden.hideButtonsPanel();
      }
      if (rightManager != null) {
          rightTotalSchaden = new IVTotalSchaden();
          rightTotalSchaden.setAlwaysShowRentenschaden(alwaysShowRentenschaden);
          rightTotalSchaden.setModel(rightManager);
          rightTotalSchaden.hideButtonsPanel();
          // Only the right instance hides its labels column; row labels are taken from the left
          // instance by getLabelStr.
          rightTotalSchaden.hideLabelsColumn();
      }
  }
  
  /**
   * Sets the left Direktschaden quota label to the title text, ": " and the quota of the left
   * case, or to an empty string when there is no left case.
   */
  private void updateLeftDirektschadenQuotaLabel() {
      if (leftManager == null) {
          leftDirektschadenQuotaLabel.setText("");
      } else {
          StringBuilder sb = new StringBuilder();
          sb.append(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE)).append(": ").append(getQuotaValue(leftManager));
          leftDirektschadenQuotaLabel.setText(sb.toString());
      }
  }
  
  /**
   * Right-hand counterpart of updateLeftDirektschadenQuotaLabel, reading the right manager.
   */
  private void updateRightDirektschadenQuotaLabel() {
      if (rightManager == null) {
          rightDirektschadenQuotaLabel.setText("");
      } else {
          StringBuilder sb = new StringBuilder();
          sb.append(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE)).append(": ").append(getQuotaValue(rightManager));
          rightDirektschadenQuotaLabel.setText(sb.toString());
      }
  }
  
  /**
   * Produces the same text as the left Direktschaden label, since both use getQuotaValue on the
   * left manager; only the target label differs.
   */
  private void updateLeftRegressQuotaLabel() {
      if (leftManager == null) {
          leftRegressQuotaLabel.setText("");
      } else {
          StringBuilder sb = new StringBuilder();
          sb.append(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE)).append(": ").append(getQuotaValue(leftManager));
          leftRegressQuotaLabel.setText(sb.toString());
      }
  }
  
  /**
   * Right-hand counterpart of updateLeftRegressQuotaLabel.
   */
  private void updateRightRegressQuotaLabel() {
      if (rightManager == null) {
          rightRegressQuotaLabel.setText("");
      } else {
          StringBuilder sb = new StringBuilder();
          sb.append(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE)).append(": ").append(getQuotaValue(rightManager));
          rightRegressQuotaLabel.setText(sb.toString());
      }
  }
  
  /**
   * Returns one formatted percentage when all quotas of the case share the same value, and the
   * per-position message text otherwise. For example quotas of 50, 50 and 50 with a genugtuung
   * quota of 50 give the formatted 50, while any one of them at 40 gives the per-position text.
   */
  private String getQuotaValue(ObjectSpaceManager manager) {
      List<NamedObject> lQuotas = manager.queryQuotas();
      // The first quota's value is the reference every other quota is compared with; the list is
      // expected to hold at least one entry.
      NamedObject lFirstQuota = lQuotas.getFirst();
      Number lPercent = (Number) lFirstQuota.getAttribute("quota");
      // The loop also visits the first quota, which matches itself; each entry is cast to
      // NamedQuota.
      for (Enumeration i = Collections.enumeration(lQuotas); i.hasMoreElements(); ) {
          NamedQuota lQuota = (NamedQuota) i.nextElement();
          // Comparison uses Number.equals, which also compares the boxed type, so for example an
          // Integer 50 and a Double 50.0 count as different values.
          if (!lPercent.equals(lQuota.getAttribute("quota"))) {
              return LeonardoMessages.getString(HAFTPFLICHT_PER_POS);
          }
      }
      // The genugtuung quota is looked up by name and must match the reference too, even though it
      // is fetched separately from the queried list.
      NamedQuota lQuota = (NamedQuota) manager.findObject(Queries.getQuotaName("genugtuung"));
      if (!lPercent.equals(lQuota.getAttribute("quota"))) {
          return LeonardoMessages.getString(HAFTPFLICHT_PER_POS);
      }
      // Reached only when every queried quota and the genugtuung quota carry a value equal to the
      // first one.
      return LeoStringUtilities.formatPercent(lPercent);
  }

  /**
   * Initializes the radio button for the total overview.
   * 	
   * @return javax.swing.JRadioButton	
   */
  private JRadioButton getOverviewGesamtRadioButton() {
    // Built once on first use; the listener re-runs the total mode handler, and this button alone
    // starts selected.
    if (overviewGesamtRadioButton == null) {
      overviewGesamtRadioButton = new JRadioButton(LeonardoMessages.getString("inputRechner.gesamt"));
      overviewGesamtRadioButton.addActionListener(e -> handleGesamtRadioButtonAction());
      overviewGesamtRadioButton.setSelected(true);
    }
    return overviewGesamtRadioButton;
  }

  /**
   * Initializes the radio button for the past overview.
   * 	
   * @return javax.swing.JRadioButton	
   */
  private JRadioButton getOverviewPastRadioButton() {
    // Built once on first use; selecting it runs the past mode handler.
    if (overviewPastRadioButton == null) {
      overviewPastRadioButton = new JRadioButton(LeonardoMessages.getString("border.past"));
      overviewPastRadioButton.addActionListener(e -> handlePastRadioButtonAction());
    }
    return overviewPastRadioButton;
  }

  
  /**
   * Initializes the radio button for the future overview.
   * 	
   * @return javax.swing.JRadioButton	
   */
  private JRadioButton getOverviewFutureRadioButton() {
    // Built once on first use; selecting it runs the future mode handler.
    if (overviewFutureRadioButton == null) {
      overviewFutureRadioButton = new JRadioButton(LeonardoMessages.getString("border.future"));
      overviewFutureRadioButton.addActionListener(e -> handleFutureRadioButtonAction());
    }
    return overviewFutureRadioButton;
  }

  
  /**
   * Rows 8 and 9 get fixed message texts; every other row is labelled by the left IVTotalSchaden,
   * so the labels are null when there is no left case.
   */
  public String getLabelStr(int rowIndex) {
    if (isZinsRow(rowIndex)) {
        return LeonardoMessages.getString("vllu.zins");
    }
    if (isAkontoRow(rowIndex)) {
        return  LeonardoMessages.getString("vllu.akontozahlungen");
    }
    // Row 10 and any higher index are read as row 8 of the left IVTotalSchaden, so the total row
    // shows that instance's label at index 8.
    if (rowIndex > AKONTO_ROW_INDEX) { rowIndex = AKONTO_ROW_INDEX; }
    return (leftTotalSchaden == null) ? null : leftTotalSchaden.getLabelStr(rowIndex);
  }
  
  /**
   * Row 9 is the computed Zins row.
   */
  private boolean isZinsRow(int rowIndex) {
      return rowIndex == ZINS_ROW_INDEX;
  }
  
  /**
   * Row 8 is the computed Akonto row.
   */
  private boolean isAkontoRow(int rowIndex) {
      return rowIndex == AKONTO_ROW_INDEX;
  }
  
  /**
   * Left Direktschaden value for a row: rows 8, 9 and 10 are computed in this class, every other
   * row comes straight from the left IVTotalSchaden, or null without a left case.
   */
  public Number getLeftDs(int rowIndex) {
      if (isZinsRow(rowIndex)) {
          return getLeftZinsDs();
      }
      if (isAkontoRow(rowIndex)) {
          return getLeftAkontoDs();
      }
      if (isTotalRow(rowIndex)) {
          return getLeftTotalDs(rowIndex);
      }
      return (leftTotalSchaden == null) ? null : leftTotalSchaden.getDs(rowIndex);
  }
  
  /**
   * Total row: starts from the IVTotalSchaden value two rows up (10 - 2 = 8), then adds the Akonto
   * and Zins rows. For example 100000 with Akonto -20000 and Zins 3000 gives 83000.
   */
  private Number getLeftTotalDs(int rowIndex) {
      Number total = (leftTotalSchaden == null) ? null : leftTotalSchaden.getDs(rowIndex -2);
      Number leftAkonto = getLeftDs(AKONTO_ROW_INDEX);
      // Akonto is added only when it is neither null nor NaN, while the Zins value is handed to
      // addNumber as it is.
      if ((leftAkonto != null) && !Float.isNaN(leftAkonto.floatValue())) {
          total = MathUtils.addNumber(total, leftAkonto);
      }
      Number leftZins = getLeftDs(ZINS_ROW_INDEX);
      total = MathUtils.addNumber(total, leftZins);
      return total;
  }
  
  /**
   * Left Akonto Direktschaden for the selected mode: past and future read the past or future value
   * of the "akontoharmed" object, total mode reads its plain value.
   */
  private Number getLeftAkontoDs() {
      if (leftManager != null) {
          if (getOverviewPastRadioButton().isSelected()) {
              return getLeftPastAkontoDs();
          } else if (getOverviewFutureRadioButton().isSelected()) {
              return getLeftFutureAkontoDs();
          }
          Number akontoDs = (Number) leftManager.findObject("akontoharmed").getValue();
          if ((akontoDs != null) && !Float.isNaN(akontoDs.floatValue())) {
              // The sign is flipped so that Akonto reduces the total it is added to; 20000 becomes
              // -20000.0, and since the product is a float the result is boxed as a Float.
              akontoDs = (akontoDs.floatValue() * -1);
          }
          return akontoDs;
      }
      return null;
  }
  
  /**
   * Future part of the left Akonto, sign-flipped like the total value; null and NaN are returned
   * unchanged.
   */
  private Number getLeftFutureAkontoDs() {
      Number akontoDsFuture = 
              (Number) leftManager.findObject("akontoharmed").getFutureValue();
      if ((akontoDsFuture != null) && !Float.isNaN(akontoDsFuture.floatValue())) {
          akontoDsFuture = (akontoDsFuture.floatValue() * -1);
      }
      return akontoDsFuture;
  }
  
  /**
   * Past part of the left Akonto, sign-flipped like the total value; null and NaN are returned
   * unchanged.
   */
  private Number getLeftPastAkontoDs() {
      Number akontoDsPast = 
              (Number) leftManager.findObject("akontoharmed").getPastValue();
      if ((akontoDsPast != null) && !Float.isNaN(akontoDsPast.floatValue())) {
          akontoDsPast = (akontoDsPast.floatValue() * -1);
      }
      return akontoDsPast;
  }

  /**
   * Left Zins Direktschaden: past mode returns the "geschzins" value, future mode the Schadenszins
   * amount from computeZinsenAbRT, and total mode the sum of both. For example 1200 past and 800
   * future give 2000 in total mode.
   */
  private Number getLeftZinsDs() {
      if (leftManager != null) {
          if (getOverviewPastRadioButton().isSelected()) {
              return (Number) leftManager.findObject("geschzins").getValue();
          } else if (getOverviewFutureRadioButton().isSelected()) {
              // computeZinsenAbRT runs on every call, so each cell read of this row repeats the
              // computation.
              ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(leftManager);
              return zinsenshuttle.getSchadenszinsAbRtBetrag();
          } else {
              Number schadenszinsen = (Number) leftManager.findObject("geschzins").getValue();
              ZinsenShuttle zinsenshuttle =  LeoDateUtils.computeZinsenAbRT(leftManager);
              return MathUtils.addNumber(zinsenshuttle.getSchadenszinsAbRtBetrag(),schadenszinsen);
          }
      }
      return null;
  }
  
  /**
   * The total row is the one right after Zins, index 10.
   */
  private boolean isTotalRow(int rowIndex) {
      return rowIndex == ZINS_ROW_INDEX + 1;
  }
  
  /**
   * Right-hand counterpart of getLeftDs with the same row dispatch, reading the right manager and
   * the right IVTotalSchaden.
   */
  public Number getRightDs(int rowIndex) {
      if (isZinsRow(rowIndex)) {
          return getRightZinsDs();
      }
      if (isAkontoRow(rowIndex)) {
          return getRightAkontoDs();
      }
      if (isTotalRow(rowIndex)) {
          return getRightTotalDs(rowIndex);
      }
      return (rightTotalSchaden == null) ? null : rightTotalSchaden.getDs(rowIndex);
  }
  
  /**
   * Same mode rules as getLeftZinsDs, applied to the right manager.
   */
  private Number getRightZinsDs() {
      if (rightManager != null) {
          if (getOverviewPastRadioButton().isSelected()) {
              return (Number) rightManager.findObject("geschzins").getValue();
          } else if (getOverviewFutureRadioButton().isSelected()) {
              ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(rightManager);
              return zinsenshuttle.getSchadenszinsAbRtBetrag();
          } else {
              Number schadenszinsen = (Number) rightManager.findObject("geschzins").getValue();
              ZinsenShuttle zinsenshuttle =  LeoDateUtils.computeZinsenAbRT(rightManager);
              return MathUtils.addNumber(zinsenshuttle.getSchadenszinsAbRtBetrag(),schadenszinsen);
          }
      }
      return null;
  }
  
  /**
   * Same total rule as getLeftTotalDs: the right IVTotalSchaden value at index 8 plus Akonto (when
   * neither null nor NaN) plus Zins.
   */
  private Number getRightTotalDs(int rowIndex) {
      Number total = (rightTotalSchaden == null) ? null : rightTotalSchaden.getDs(rowIndex -2);
      Number rightAkonto = getRightDs(AKONTO_ROW_INDEX);
      if ((rightAkonto != null) && !Float.isNaN(rightAkonto.floatValue())) {
          total = MathUtils.addNumber(total, rightAkonto);
      }
      Number rightZins = getRightDs(ZINS_ROW_INDEX);
      total = MathUtils.addNumber(total, rightZins);
      return total;
  }
  
  /**
   * Same mode dispatch and sign flip as getLeftAkontoDs, reading "akontoharmed" from the right
   * manager.
   */
  private Number getRightAkontoDs() {
      if (rightManager != null) {
          if (getOverviewPastRadioButton().isSelected()) {
              return getRightPastAkontoDs();
          } else if (getOverviewFutureRadioButton().isSelected()) {
              return getRightFutureAkontoDs();
          }
          Number akontoDs = (Number) rightManager.findObject("akontoharmed").getValue();
          if ((akontoDs != null) && !Float.isNaN(akontoDs.floatValue())) {
              akontoDs = (akontoDs.floatValue() * -1);
          }
          return akontoDs;
      }
      return null;
  }
  
  /**
   * Future part of the right Akonto, negated unless null or NaN.
   */
  private Number getRightFutureAkontoDs() {
      Number akontoDsFuture = 
              (Number) rightManager.findObject("akontoharmed").getFutureValue();
      if ((akontoDsFuture != null) && !Float.isNaN(akontoDsFuture.floatValue())) {
          akontoDsFuture = (akontoDsFuture.floatValue() * -1);
      }
      return akontoDsFuture;
  }
  
  /**
   * Past part of the right Akonto, negated unless null or NaN.
   */
  private Number getRightPastAkontoDs() {
      Number akontoDsPast = 
              (Number) rightManager.findObject("akontoharmed").getPastValue();
      if ((akontoDsPast != null) && !Float.isNaN(akontoDsPast.floatValue())) {
          akontoDsPast = (akontoDsPast.floatValue() * -1);
      }
      return akontoDsPast;
  }

  /**
   * Difference is right minus left, so a positive value means the right case is higher; for
   * example left 5000 and right 7000 give 2000.
   */
  public Number getDsDiff(int rowIndex) {
      // Rows 8 and above go through getLeftDs and getRightDs so the computed Akonto, Zins and
      // total values are compared.
      if (rowIndex >= AKONTO_ROW_INDEX) {
          Number leftValue = getLeftDs(rowIndex);
          Number rightValue = getRightDs(rowIndex);
          return MathUtils.subtractNumbers(rightValue, leftValue);
      }
      // Rows below 8 compare the IVTotalSchaden values directly, with null standing in for a
      // missing side.
      Number leftDs = (leftTotalSchaden == null) ? null : leftTotalSchaden.getDs(rowIndex);
      Number rightDs = (rightTotalSchaden == null) ? null : rightTotalSchaden.getDs(rowIndex);
      return MathUtils.subtractNumbers(rightDs, leftDs);
  }

  /**
   * Name of the manager's parent, which is shown as the left column group title; null without a
   * left case.
   */
  public String getLeftCaseName() {
    return (leftManager == null) ? null : leftManager.getParent().getName();
  }

  /**
   * Name of the right manager's parent, or null without a right case.
   */
  public String getRightCaseName() {
    return (rightManager == null) ? null : rightManager.getParent().getName();
  }

  /**
   * Builds the basic data table once, sized to show all of its rows without scrolling.
   */
  private JScrollPane getBasicDataTable() {
    if (basicDataScrollPane == null) {
      basicDataTableModel = new CompareCasesBasicDataTableModel(leftManager, rightManager);
      TooltipTable basicDataTable = new TooltipTable(basicDataTableModel);
      basicDataScrollPane = new JScrollPane(basicDataTable);
      basicDataScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      // 510 is the sum of the three column widths set below, 130+190+190, and the height is the
      // row count times the 21-pixel row height, for example 6 rows give 126.
      basicDataTable.setPreferredScrollableViewportSize(new Dimension(510, basicDataTableModel.getRowCount() * 21));
      basicDataTable.setRowHeight(21);
      LeonardoTableRenderer leonardoTableRenderer = new LeonardoTableRenderer();
      leonardoTableRenderer.setBgColor(bgColor);
      basicDataTable.setDefaultRenderer(String.class, leonardoTableRenderer);
      // Define headerRenderers and prepare the rest of the header
      MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
      // Column reordering is disabled here and in the other tables, so column indices stay fixed.
      basicDataTable.getTableHeader().setReorderingAllowed(false);
      basicDataTable.getColumnModel().getColumn(0).setPreferredWidth(HEADER_NAME_WIDTH);
      basicDataTable.getColumnModel().getColumn(1).setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH_WIDE);
      basicDataTable.getColumnModel().getColumn(2).setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH_WIDE);
      int colCount = basicDataTable.getColumnCount();
      for (int i = 0; i < colCount; i++) {
        basicDataTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
      }
    }
    return basicDataScrollPane;
  }

  /**
   * Builds the Direktschaden table once; its layout depends on isProSchadenQuota at build time and
   * is not rebuilt if the quotas change later.
   */
  private JScrollPane getDsTable() {
      if (dsScrollPane == null) {
          direktschadenTableModel = new CompareCasesIvDirektschadenTableModel(this);
          // With per-position quotas the table is subclassed so its header is a
          // GroupableTableHeader; the cast further down relies on this choice matching the same
          // isProSchadenQuota result.
          direktschadenTable = isProSchadenQuota() ? 
                  new TooltipTable(direktschadenTableModel) {
                      protected JTableHeader createDefaultTableHeader() {
                          return new GroupableTableHeader(columnModel);
                      }
                  } : new TooltipTable(direktschadenTableModel);
          dsScrollPane = new JScrollPane(direktschadenTable);
          dsScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
          direktschadenTable.setPreferredScrollableViewportSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
          direktschadenTable.setRowHeight(21); 
          LeonardoTableRenderer leonardoTableRenderer = new LeonardoTableRenderer();
          leonardoTableRenderer.setBgColor(bgColor);
          // The renderer receives this dialog so it can query back per cell, and setCompound gets
          // the per-position flag.
          leonardoTableRenderer.setCompareCasesIvTotalSchadenDialog(this);
          leonardoTableRenderer.setCompound(isProSchadenQuota());
          direktschadenTable.setDefaultRenderer(String.class, leonardoTableRenderer);        
          // The third constructor argument carries the same per-position flag as setCompound
          // above.
          RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(null, true, isProSchadenQuota(), true);
          integerRenderer.setCompareCasesIvTotalSchadenDialog(this);
          integerRenderer.setBgColor(bgColor);
          direktschadenTable.setDefaultRenderer(Integer.class, integerRenderer);        
          // Define headerRenderers and prepare the rest of the header;
          // the column headers get zero height when the grouped header is used
          MultiLineHeaderRenderer multilineHeaderRenderer = 
                  new MultiLineHeaderRenderer() {
                      // The flag is re-evaluated on each size query, which reruns the quota
                      // comparison of both cases.
                      public Dimension getPreferredSize() {
                          Dimension dim = super.getPreferredSize();
                          return isProSchadenQuota() ? new Dimension(dim.width, 0) : dim;
                      }
                  };
          direktschadenTable.getTableHeader().setReorderingAllowed(false);
          // Per-position layout has six columns: name, left quota, left result, right quota, right
          // result and difference.
          if (isProSchadenQuota()) {
              direktschadenTable.getColumnModel().getColumn(0).setPreferredWidth(HEADER_NAME_WIDTH);
              direktschadenTable.getColumnModel().getColumn(1).setPreferredWidth(HEADER_QUOTA_WIDTH);
              direktschadenTable.getColumnModel().getColumn(2).setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH);
              direktschadenTable.getColumnModel().getColumn(3).setPreferredWidth(HEADER_QUOTA_WIDTH);
              direktschadenTable.getColumnModel().getColumn(4).setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH);
              direktschadenTable.getColumnModel().getColumn(5).setPreferredWidth(HEADER_DIFF_WIDTH);
              TableColumnModel cm = direktschadenTable.getColumnModel();
              // Columns 1 and 2 are grouped under the left case name and columns 3 and 4 under the
              // right one; a missing name becomes a single space.
              ColumnGroup left = new ColumnGroup(getLeftCaseName() == null ? " " : getLeftCaseName());
              for (int i = 1; i < 3; ++i) {
                  left.add(cm.getColumn(i));
              }
              ColumnGroup right = new ColumnGroup(getRightCaseName() == null ? " " : getRightCaseName());
              for (int i = 3; i < 5; ++i) {
                  right.add(cm.getColumn(i));
              }
              GroupableTableHeader header = (GroupableTableHeader) direktschadenTable.getTableHeader();
              // Column margin is set to zero, so the column widths alone add up to the header
              // width.
              header.getColumnModel().setColumnMargin(0);
              header.addColumnGroup(left);
              header.addColumnGroup(right);
          } else {
              // Plain layout has four columns: name, left result, right result and difference.
              direktschadenTable.getColumnModel().getColumn(0).setPreferredWidth(HEADER_NAME_WIDTH);
              direktschadenTable.getColumnModel().getColumn(1).setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH_WIDE);
              direktschadenTable.getColumnModel().getColumn(2).setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH_WIDE);
              direktschadenTable.getColumnModel().getColumn(3).setPreferredWidth(HEADER_DIFF_WIDTH);
          }
      int colCount = direktschadenTable.getColumnCount();
      // Every column, in either layout, gets the same multi-line renderer.
      for (int i = 0; i < colCount; ++i) {
        direktschadenTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
      }
      // Listen to changes of column size and relocate labels
      direktschadenTable.getColumnModel().addColumnModelListener(
          new TableColumnModelListener() {
              public void columnAdded(TableColumnModelEvent e) {}
              // Runs on each margin change of the column model; it refreshes both quota texts and
              // then resizes the struts so each quota label sits centred over its case's columns.
              public void columnMarginChanged(ChangeEvent e) {
                      updateLeftDirektschadenQuotaLabel();
                      updateRightDirektschadenQuotaLabel();
                      // Per-position case: the left label is centred over columns 1 and 2, the
                      // right label over columns 3 and 4.
                      if (isProSchadenQuota()) {
                          int size1 = leftDirektschadenQuotaLabel.getPreferredSize().width;
                          int size2 = rightDirektschadenQuotaLabel.getPreferredSize().width;
                          int col0Width = direktschadenTable.getColumnModel().getColumn(0).getPreferredWidth();
                          int col1Width = direktschadenTable.getColumnModel().getColumn(1).getPreferredWidth();
                          int col2Width = direktschadenTable.getColumnModel().getColumn(2).getPreferredWidth();
                          // Example: columns 130, 60 and 130, label width 100 and title width 80
                          // give 320 - 100 - 80 = 140; subtracting (190 - 100) / 2 = 45 leaves 95,
                          // so the label starts at 80 + 95 = 175, which is 130 + 45.
                          int strutWidth = col0Width + col1Width + col2Width - 
                                  size1 - direktschadenLabel.getPreferredSize().width;
                          if ((col1Width + col2Width - size1) / 2 > 0) {
                              strutWidth -= (col1Width + col2Width - size1) / 2;
                          }
                          // A negative width is raised to 1 so the strut stays valid when the
                          // labels are wider than their columns.
                          if (strutWidth < 0) {strutWidth = 1;}
                          firstDirectStrut.setPreferredSize(new Dimension(strutWidth, 5));
                          firstDirectStrut.getParent().revalidate();
                          int col3Width = direktschadenTable.getColumnModel().getColumn(3).getPreferredWidth();
                          int col4Width = direktschadenTable.getColumnModel().getColumn(4).getPreferredWidth();
                          // Continuing the example with columns 60 and 130 and right label width
                          // 100: 510 - 100 - 100 - 80 - 95 = 135, minus 45 gives 90, so the right
                          // label starts at 365, that is 320 + 45, centred over columns 3 and 4.
                          int strut2Width = col0Width + col1Width + col2Width + col3Width + col4Width - 
                                  size1 - size2 - direktschadenLabel.getPreferredSize().width - strutWidth;
                          if ((col3Width + col4Width - size2) / 2 > 0) {
                              strut2Width -= (col3Width + col4Width - size2) / 2;
                          }
                          if (strut2Width < 0) {strut2Width = 1;}
                          secondDirectStrut.setPreferredSize(new Dimension(strut2Width, 5));
                          secondDirectStrut.getParent().revalidate();
                      } else {
                          // Plain case: the left label is centred over column 1 and the right
                          // label over column 2, using the same formula with single columns.
                          int size1 = leftDirektschadenQuotaLabel.getPreferredSize().width;
                          int size2 = rightDirektschadenQuotaLabel.getPreferredSize().width;
                          int col0Width = direktschadenTable.getColumnModel().getColumn(0).getPreferredWidth();
                          int col1Width = direktschadenTable.getColumnModel().getColumn(1).getPreferredWidth();
                          int col2Width = direktschadenTable.getColumnModel().getColumn(2).getPreferredWidth();
                          // Example: columns 130 and 190, label width 100 and title width 80 give
                          // 140 - 45 = 95, placing the label at 175, centred over column 1.
                          int strutWidth = col0Width + col1Width - 
                                  size1 - direktschadenLabel.getPreferredSize().width;
                          if ((col1Width - size1) / 2 > 0) {
                              strutWidth -= (col1Width - size1) / 2;
                          }
                          if (strutWidth < 0) {strutWidth = 1;}
                          firstDirectStrut.setPreferredSize(new Dimension(strutWidth, 5));
                          firstDirectStrut.setBackground(Color.red);
                          int strut2Width = col0Width + col1Width + col2Width - 
                                  size1 - size2 - direktschadenLabel.getPreferredSize().width - strutWidth;
                          if ((col2Width  - size2) / 2 > 0) {
                              strut2Width -= (col2Width - size2) / 2;
                          }
                          if (strut2Width < 0) {strut2Width = 1;}
                          secondDirectStrut.setPreferredSize(new Dimension(strut2Width, 5));
                          secondDirectStrut.getParent().revalidate();
                      }
              }
              public void columnMoved(TableColumnModelEvent e) {}
              public void columnRemoved(TableColumnModelEvent e) {}
              public void columnSelectionChanged(ListSelectionEvent e) {}
          });
    }
    return dsScrollPane;
  }
  
  /**
   * Builds the Gesamtschaden table once; it always uses the four-column plain layout, has no quota
   * labels and no column model listener.
   */
  private JScrollPane getGesamtschadenTable() {
    if (gesamtschadenScrollPane == null) {
      gesamtschadenTableModel = new CompareCasesIvGesamtschadenTableModel(this);
      gesamtschadenTable = new TooltipTable(gesamtschadenTableModel);
      gesamtschadenScrollPane = new JScrollPane(gesamtschadenTable);
      gesamtschadenScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      gesamtschadenTable.setPreferredScrollableViewportSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
      gesamtschadenTable.setRowHeight(21);
      LeonardoTableRenderer leonardoTableRenderer = new LeonardoTableRenderer();
      leonardoTableRenderer.setBgColor(bgColor);
      gesamtschadenTable.setDefaultRenderer(String.class, leonardoTableRenderer);        
      // Unlike the other two tables, the third argument here is fixed to false, because this table
      // has no quota columns.
      RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(null, true, false, true);
      integerRenderer.setCompareCasesIvTotalSchadenDialog(this);
      integerRenderer.setBgColor(bgColor);
      gesamtschadenTable.setDefaultRenderer(Integer.class, integerRenderer);        
      // Define headerRenderers and prepare the rest of the header
      MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
      gesamtschadenTable.getTableHeader().setReorderingAllowed(false);
      gesamtschadenTable.getColumnModel().getColumn(0).setPreferredWidth(HEADER_NAME_WIDTH);
      gesamtschadenTable.getColumnModel().getColumn(1).setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH_WIDE);
      gesamtschadenTable.getColumnModel().getColumn(2).setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH_WIDE);
      gesamtschadenTable.getColumnModel().getColumn(3).setPreferredWidth(HEADER_DIFF_WIDTH);
      int colCount = gesamtschadenTable.getColumnCount();
      for (int i = 0; i < colCount; i++) {
        gesamtschadenTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
      }
    }
    return gesamtschadenScrollPane;
  }

  /**
   * Builds the Regress table once, with the same layout choice, renderers and header handling as
   * getDsTable but bound to the Regress model and labels.
   */
  private JScrollPane getRegressTable() {
    if (regressScrollPane == null) {
      regressTableModel = new CompareCasesIvRegressTableModel(this);
      regressTable = isProSchadenQuota() ? 
              new TooltipTable(regressTableModel) {
      protected JTableHeader createDefaultTableHeader() {
          return new GroupableTableHeader(columnModel);
      }
      } : new TooltipTable(regressTableModel);
      regressScrollPane = new JScrollPane(regressTable);
      regressScrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
      regressTable.setPreferredScrollableViewportSize(new Dimension(TABLE_WIDTH, TABLE_HEIGHT));
      regressTable.setRowHeight(21);
      LeonardoTableRenderer leonardoTableRenderer = new LeonardoTableRenderer();
      leonardoTableRenderer.setBgColor(bgColor);
      leonardoTableRenderer.setCompareCasesIvTotalSchadenDialog(this);
      leonardoTableRenderer.setCompound(isProSchadenQuota());
      regressTable.setDefaultRenderer(String.class, leonardoTableRenderer);        
      RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(null, true, isProSchadenQuota(), true);
      integerRenderer.setCompareCasesIvTotalSchadenDialog(this);
      integerRenderer.setBgColor(bgColor);
      regressTable.setDefaultRenderer(Integer.class, integerRenderer);        
      // Define headerRenderers and prepare the rest of the header;
      // the column headers get zero height when the grouped header is used
      MultiLineHeaderRenderer multilineHeaderRenderer = 
          new MultiLineHeaderRenderer() {
              public Dimension getPreferredSize() {
                  Dimension dim = super.getPreferredSize();
                  return isProSchadenQuota() ? new Dimension(dim.width, 0) : dim;
              }
          };
      regressTable.getTableHeader().setReorderingAllowed(false);
      if (isProSchadenQuota()) {
          regressTable.getColumnModel().getColumn(0).setPreferredWidth(HEADER_NAME_WIDTH);
          regressTable.getColumnModel().getColumn(1).setPreferredWidth(HEADER_QUOTA_WIDTH);
          regressTable.getColumnModel().getColumn(2).setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH);
          regressTable.getColumnModel().getColumn(3).setPreferredWidth(HEADER_QUOTA_WIDTH);
          regressTable.getColumnModel().getColumn(4).setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH);
          regressTable.getColumnModel().getColumn(5).setPreferredWidth(HEADER_DIFF_WIDTH);
          TableColumnModel cm = regressTable.getColumnModel();
          ColumnGroup left = new ColumnGroup(getLeftCaseName() == null ? " " : getLeftCaseName());
          for (int i = 1; i < 3; ++i) {
              left.add(cm.getColumn(i));
          }
          ColumnGroup right = new ColumnGroup(getRightCaseName() == null ? " " : getRightCaseName());
          for (int i = 3; i < 5; ++i) {
              right.add(cm.getColumn(i));
          }
          GroupableTableHeader header = (GroupableTableHeader) regressTable.getTableHeader();
          header.getColumnModel().setColumnMargin(0);
          header.addColumnGroup(left);
          header.addColumnGroup(right);
      } else {
          regressTable.getColumnModel().getColumn(0).setPreferredWidth(HEADER_NAME_WIDTH);
          regressTable.getColumnModel().getColumn(1).setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH_WIDE);
          regressTable.getColumnModel().getColumn(2).setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH_WIDE);
          regressTable.getColumnModel().getColumn(3).setPreferredWidth(HEADER_DIFF_WIDTH);
      }
      int colCount = regressTable.getColumnCount();
      for (int i = 0; i < colCount; i++) {
          regressTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
      }
      regressTable.getColumnModel().addColumnModelListener(
          new TableColumnModelListener() {
              public void columnAdded(TableColumnModelEvent e) {}
              // Same centring arithmetic as the Direktschaden listener, using the Regress title
              // label and struts; see the worked numbers there.
              public void columnMarginChanged(ChangeEvent e) {
                      updateLeftRegressQuotaLabel();
                      updateRightRegressQuotaLabel();
                      if (isProSchadenQuota()) {
                          int size1 = leftRegressQuotaLabel.getPreferredSize().width;
                          int size2 = rightRegressQuotaLabel.getPreferredSize().width;
                          int col0Width = regressTable.getColumnModel().getColumn(0).getPreferredWidth();
                          int col1Width = regressTable.getColumnModel().getColumn(1).getPreferredWidth();
                          int col2Width = regressTable.getColumnModel().getColumn(2).getPreferredWidth();
                          // Left Regress label centred over columns 1 and 2; with 130, 60, 130, a
                          // label of 100 and a title of 80 the strut becomes 95.
                          int strutWidth = col0Width + col1Width + col2Width - 
                                  size1 - regressLabel.getPreferredSize().width;
                          if ((col1Width + col2Width - size1) / 2 > 0) {
                              strutWidth -= (col1Width + col2Width - size1) / 2;
                          }
                          if (strutWidth < 0) {strutWidth = 1;}
                          firstRegressStrut.setPreferredSize(new Dimension(strutWidth, 5));
                          int col3Width = regressTable.getColumnModel().getColumn(3).getPreferredWidth();
                          int col4Width = regressTable.getColumnModel().getColumn(4).getPreferredWidth();
                          int strut2Width = col0Width + col1Width + col2Width + col3Width + col4Width - 
                                  size1 - size2 - regressLabel.getPreferredSize().width - strutWidth;
                          if ((col3Width + col4Width - size2) / 2 > 0) {
                              strut2Width -= (col3Width + col4Width - size2) / 2;
                          }
                          if (strut2Width < 0) {strut2Width = 1;}
                          secondRegressStrut.setPreferredSize(new Dimension(strut2Width, 5));
                          secondRegressStrut.getParent().revalidate();
                      } else {
                          // Plain case: the left Regress label is centred over column 1 and the
                          // right one over column 2.
                          int size1 = leftRegressQuotaLabel.getPreferredSize().width;
                          int size2 = rightRegressQuotaLabel.getPreferredSize().width;
                          int col0Width = regressTable.getColumnModel().getColumn(0).getPreferredWidth();
                          int col1Width = regressTable.getColumnModel().getColumn(1).getPreferredWidth();
                          int col2Width = regressTable.getColumnModel().getColumn(2).getPreferredWidth();
                          int strutWidth = col0Width + col1Width - 
                                  size1 - regressLabel.getPreferredSize().width;
                          if ((col1Width - size1) / 2 > 0) {
                              strutWidth -= (col1Width - size1) / 2;
                          }
                          if (strutWidth < 0) {strutWidth = 1;}
                          firstRegressStrut.setPreferredSize(new Dimension(strutWidth, 5));
                          int strut2Width = col0Width + col1Width + col2Width - 
                                  size1 - size2 - regressLabel.getPreferredSize().width - strutWidth;
                          if ((col2Width  - size2) / 2 > 0) {
                              strut2Width -= (col2Width - size2) / 2;
                          }
                          if (strut2Width < 0) {strut2Width = 1;}
                          secondRegressStrut.setPreferredSize(new Dimension(strut2Width, 5));
                          secondRegressStrut.getParent().revalidate();
                      }
              }
              public void columnMoved(TableColumnModelEvent e) {}
              public void columnRemoved(TableColumnModelEvent e) {}
              public void columnSelectionChanged(ListSelectionEvent e) {}
          });
    }
    return regressScrollPane;
  }


  /**
   * Left Gesamtschaden for a row: Akonto and Zins rows are the sum of the Direktschaden and
   * Regress values of the same row, rows 0 to 7 come from the left IVTotalSchaden.
   */
  public Number getLeftGesamtschaden(int  rowIndex) {
      if (isZinsRow(rowIndex)) {
          return MathUtils.addNumber(getLeftDs(rowIndex), getLeftRegress(rowIndex));
      }
      if (isAkontoRow(rowIndex)) {
          return MathUtils.addNumber(getLeftDs(rowIndex), getLeftRegress(rowIndex));
      }
      // Total row: the IVTotalSchaden Gesamtschaden at index 8 plus this method's own Akonto and
      // Zins rows. For example 150000 with Akonto -30000 and Zins 4000 gives 124000.
      if (isTotalRow(rowIndex)) {
          Number total = (leftTotalSchaden == null) ? null : leftTotalSchaden.getGesamtschaden(rowIndex -2);
          Number leftAkonto = getLeftGesamtschaden(AKONTO_ROW_INDEX);
          if ((leftAkonto != null) && !Float.isNaN(leftAkonto.floatValue())) {
              total = MathUtils.addNumber(total, leftAkonto);
          }
          Number leftZins = getLeftGesamtschaden(ZINS_ROW_INDEX);
          total = MathUtils.addNumber(total, leftZins);
          return total;
      }
      return (leftTotalSchaden == null) ? null : leftTotalSchaden.getGesamtschaden(rowIndex);
  }
  
  /**
   * Right-hand counterpart of getLeftGesamtschaden with the same row rules.
   */
  public Number getRightGesamtschaden(int  rowIndex) {
      if (isZinsRow(rowIndex)) {
          return MathUtils.addNumber(getRightDs(rowIndex), getRightRegress(rowIndex));
      }
      if (isAkontoRow(rowIndex)) {
          return MathUtils.addNumber(getRightDs(rowIndex), getRightRegress(rowIndex));
      }
      if (isTotalRow(rowIndex)) {
          Number total = (rightTotalSchaden == null) ? null : rightTotalSchaden.getGesamtschaden(rowIndex -2);
          Number rightAkonto = getRightGesamtschaden(AKONTO_ROW_INDEX);
          if ((rightAkonto != null) && !Float.isNaN(rightAkonto.floatValue())) {
              total = MathUtils.addNumber(total, rightAkonto);
          }
          Number rightZins = getRightGesamtschaden(ZINS_ROW_INDEX);
          total = MathUtils.addNumber(total, rightZins);
          return total;
      }
      return (rightTotalSchaden == null) ? null : rightTotalSchaden.getGesamtschaden(rowIndex);
  }

  /**
   * Right minus left, like getDsDiff; rows 8 and above use the computed values, the others read
   * the IVTotalSchaden values directly.
   */
  public Number getGesamtschadenDiff(int  rowIndex) {
      if (rowIndex >= AKONTO_ROW_INDEX) {
          Number leftValue = getLeftGesamtschaden(rowIndex);
          Number rightValue = getRightGesamtschaden(rowIndex);
          return MathUtils.subtractNumbers(rightValue, leftValue);
      }
      Number leftGesamtschaden = (leftTotalSchaden == null) ? null : leftTotalSchaden.getGesamtschaden(rowIndex);
      Number rightGesamtschaden = (rightTotalSchaden == null) ? null : rightTotalSchaden.getGesamtschaden(rowIndex);
      return MathUtils.subtractNumbers(rightGesamtschaden, leftGesamtschaden);
  }

  /**
   * Left Regress value for a row, using the same dispatch as getLeftDs: computed Akonto, Zins and
   * total rows, otherwise the left IVTotalSchaden or null.
   */
  public Number getLeftRegress(int rowIndex) {
      if (isZinsRow(rowIndex)) {
          return getLeftZinsRegress();
      }
      if (isAkontoRow(rowIndex)) {
          return getLeftAkontoRegress();
      }
      if (isTotalRow(rowIndex)) {
          return getLeftTotalRegress(rowIndex);
      }
      return (leftTotalSchaden == null) ? null : leftTotalSchaden.getRegress(rowIndex);
  }
  
  /**
   * Total row: the IVTotalSchaden Regress value at index 8 plus the Akonto (when neither null nor
   * NaN) and Zins rows.
   */
  private Number getLeftTotalRegress(int rowIndex) {
      Number total = (leftTotalSchaden == null) ? null : leftTotalSchaden.getRegress(rowIndex -2);
      Number leftAkonto = getLeftRegress(AKONTO_ROW_INDEX);
      if ((leftAkonto != null) && !Float.isNaN(leftAkonto.floatValue())) {
          total = MathUtils.addNumber(total, leftAkonto);
      }
      Number leftZins = getLeftRegress(ZINS_ROW_INDEX);
      total = MathUtils.addNumber(total, leftZins);
      return total;
  }
  
  /**
   * Mode dispatch as in getLeftAkontoDs, but reading the "akontoregress" object; the total-mode
   * value is negated unless null or NaN.
   */
  private Number getLeftAkontoRegress() {
      if (leftManager != null) {
          if (getOverviewPastRadioButton().isSelected()) {
              return getLeftPastAkontoRegress();
          } else if (getOverviewFutureRadioButton().isSelected()) {
              return getLeftFutureAkontoRegress();
          }
          Number akontoRegress = (Number) leftManager.findObject("akontoregress").getValue();
          if ((akontoRegress != null) && !Float.isNaN(akontoRegress.floatValue())) {
              akontoRegress = (akontoRegress.floatValue() * -1);
          }
          return akontoRegress;
      }
      return null;
  }
  
  /**
   * Future part of the left Akonto Regress, negated unless null or NaN.
   */
  private Number getLeftFutureAkontoRegress() {
      Number akontoRegressFuture = 
              (Number) leftManager.findObject("akontoregress").getFutureValue();
      if ((akontoRegressFuture != null) && !Float.isNaN(akontoRegressFuture.floatValue())) {
          akontoRegressFuture = (akontoRegressFuture.floatValue() * -1);
      }
      return akontoRegressFuture;
  }
  
  /**
   * Past part of the left Akonto Regress, negated unless null or NaN.
   */
  private Number getLeftPastAkontoRegress() {
      Number akontoRegressPast = 
              (Number) leftManager.findObject("akontoregress").getPastValue();
      if ((akontoRegressPast != null) && !Float.isNaN(akontoRegressPast.floatValue())) {
          akontoRegressPast = (akontoRegressPast.floatValue() * -1);
      }
      return akontoRegressPast;
  }
  
  /**
   * Past mode returns the manager value "regminusak_zins", future mode the Regresszins amount from
   * computeZinsenAbRT, total mode the sum of both.
   */
  private Number getLeftZinsRegress() {
      if (leftManager != null) {
          if (getOverviewPastRadioButton().isSelected()) {
              return (Number) leftManager.getValue("regminusak_zins");
          } else if (getOverviewFutureRadioButton().isSelected()) {
              ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(leftManager);
              return zinsenshuttle.getRegresszinsAbRtBetrag();
          } else {
              Number lRegresszins = (Number) leftManager.getValue("regminusak_zins");
              ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(leftManager);
              return MathUtils.addNumber(zinsenshuttle.getRegresszinsAbRtBetrag(), lRegresszins);
          }
      }
      return null;
  }
  
  /**
   * Right-hand counterpart of getLeftRegress, reading the right manager and the right
   * IVTotalSchaden.
   */
  public Number getRightRegress(int rowIndex) {
      if (isZinsRow(rowIndex)) {
          return getRightZinsRegress();
      }
      if (isAkontoRow(rowIndex)) {
          return getRightAkontoRegress();
      }
      if (isTotalRow(rowIndex)) {
          return getRightTotalRegress(rowIndex);
      }
      return (rightTotalSchaden == null) ? null : rightTotalSchaden.getRegress(rowIndex);
  }
  
  /**
   * Same total rule as getLeftTotalRegress, applied to the right side.
   */
  private Number getRightTotalRegress(int rowIndex) {
      Number total = (rightTotalSchaden == null) ? null : rightTotalSchaden.getRegress(rowIndex -2);
      Number rightAkonto = getRightRegress(AKONTO_ROW_INDEX);
      if ((rightAkonto != null) && !Float.isNaN(rightAkonto.floatValue())) {
          total = MathUtils.addNumber(total, rightAkonto);
      }
      Number rightZins = getRightRegress(ZINS_ROW_INDEX);
      total = MathUtils.addNumber(total, rightZins);
      return total;
  }
  
  /**
   * Mode dispatch and sign flip as in getLeftAkontoRegress, for the right manager.
   */
  private Number getRightAkontoRegress() {
      if (rightManager != null) {
          if (getOverviewPastRadioButton().isSelected()) {
              return getRightPastAkontoRegress();
          } else if (getOverviewFutureRadioButton().isSelected()) {
              return getRightFutureAkontoRegress();
          }
          Number akontoRegress = (Number) rightManager.findObject("akontoregress").getValue();
          if ((akontoRegress != null) && !Float.isNaN(akontoRegress.floatValue())) {
              akontoRegress = (akontoRegress.floatValue() * -1);
          }
          return akontoRegress;
      }
      return null;
  }
  
  /**
   * Future part of the right Akonto Regress, negated unless null or NaN.
   */
  private Number getRightFutureAkontoRegress() {
      Number akontoRegressFuture = 
              (Number) rightManager.findObject("akontoregress").getFutureValue();
      if ((akontoRegressFuture != null) && !Float.isNaN(akontoRegressFuture.floatValue())) {
          akontoRegressFuture = (akontoRegressFuture.floatValue() * -1);
      }
      return akontoRegressFuture;
  }
  
  /**
   * Past part of the right Akonto Regress, negated unless null or NaN.
   */
  private Number getRightPastAkontoRegress() {
      Number akontoRegressPast = 
              (Number) rightManager.findObject("akontoregress").getPastValue();
      if ((akontoRegressPast != null) && !Float.isNaN(akontoRegressPast.floatValue())) {
          akontoRegressPast = (akontoRegressPast.floatValue() * -1);
      }
      return akontoRegressPast;
  }
  
  /**
   * Same mode rules as getLeftZinsRegress, for the right manager.
   */
  private Number getRightZinsRegress() {
      if (rightManager != null) {
          if (getOverviewPastRadioButton().isSelected()) {
              return (Number) rightManager.getValue("regminusak_zins");
          } else if (getOverviewFutureRadioButton().isSelected()) {
              ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(rightManager);
              return zinsenshuttle.getRegresszinsAbRtBetrag();
          } else {
              Number lRegresszins = (Number) rightManager.getValue("regminusak_zins");
              ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(rightManager);
              return MathUtils.addNumber(zinsenshuttle.getRegresszinsAbRtBetrag(), lRegresszins);
          }
      }
      return null;
  }
  
  /**
   * Right minus left Regress, computed for rows 8 and above and read directly below that.
   */
  public Number getRegressDiff(int  rowIndex) {
      if (rowIndex >= AKONTO_ROW_INDEX) {
          Number leftValue = getLeftRegress(rowIndex);
          Number rightValue = getRightRegress(rowIndex);
          return MathUtils.subtractNumbers(rightValue, leftValue);
      }
      Number leftRegress = (leftTotalSchaden == null) ? null : leftTotalSchaden.getRegress(rowIndex);
      Number rightRegress = (rightTotalSchaden == null) ? null : rightTotalSchaden.getRegress(rowIndex);
      return MathUtils.subtractNumbers(rightRegress, leftRegress);
  }
  
  /**
   * Picks the difference getter by the table's identity; any other table, such as the basic data
   * table, is reported as not different.
   */
  public boolean isDataDifferent(JTable table, int row) {
      if (table == direktschadenTable) {
          Number diff = getDsDiff(row);
          // intValue truncates toward zero, so a difference of 0.6 or -0.9 counts as equal, while
          // 1.2 counts as different; a null difference counts as equal.
          return !((diff == null) || (diff.intValue() == 0));
      } 
      if (table == regressTable) {
          Number diff = getRegressDiff(row);
          return !((diff == null) || (diff.intValue() == 0));
      }
      if (table == gesamtschadenTable) {
          Number diff = getGesamtschadenDiff(row);
          return !((diff == null) || (diff.intValue() == 0));
      }
      return false;
  }
  
  // Modes: 0 = total, 1 = past, 2 = future
  public int getMode() {
      if (getOverviewPastRadioButton().isSelected()) {
          return 1;
      }
      if (getOverviewFutureRadioButton().isSelected()) {
          return 2;
      }
      return 0;
  }
  
  /**
   * Selects the matching button and runs its handler directly, since setSelected alone does not
   * fire the action listener; any value other than 0, 1 or 2 is ignored.
   */
  public void setMode(int mode) {
      if (mode == 0) {
          getOverviewGesamtRadioButton().setSelected(true);
          handleGesamtRadioButtonAction();
      } else if (mode == 1) {
          getOverviewPastRadioButton().setSelected(true);
          handlePastRadioButtonAction();
      } else if (mode == 2) {
          getOverviewFutureRadioButton().setSelected(true);
          handleFutureRadioButtonAction();
      }
  }
  
  /**
   * Sets total mode on both IVTotalSchaden instances, reloads them from their managers, reapplies
   * the hidden labels column on the right side and fires a data change on all three table models,
   * with the wait cursor on the owner frame meanwhile.
   */
  private void handleGesamtRadioButtonAction() {
      CursorHelper.setWaitCursor(fOwnerFrame);
      if (leftTotalSchaden != null) {
          leftTotalSchaden.setMode(IVTotalSchaden.TOTAL_MODE);
          leftTotalSchaden.setModel(leftManager);
      }
      if (rightTotalSchaden != null) {
          rightTotalSchaden.setMode(IVTotalSchaden.TOTAL_MODE);
          rightTotalSchaden.setModel(rightManager);
          rightTotalSchaden.hideLabelsColumn();
      }
      // The models are fired after both IVTotalSchaden instances are reloaded, so the tables
      // re-read values from the new mode.
      gesamtschadenTableModel.fireTableDataChanged();
      direktschadenTableModel.fireTableDataChanged();
      regressTableModel.fireTableDataChanged();
      CursorHelper.setDefaultCursor(fOwnerFrame);
  }
  
  /**
   * Same steps as the total handler, with PAST_MODE.
   */
  private void handlePastRadioButtonAction() {
      CursorHelper.setWaitCursor(fOwnerFrame);
      if (leftTotalSchaden != null) {
          leftTotalSchaden.setMode(IVTotalSchaden.PAST_MODE);
          leftTotalSchaden.setModel(leftManager);
      }
      if (rightTotalSchaden != null) {
          rightTotalSchaden.setMode(IVTotalSchaden.PAST_MODE);
          rightTotalSchaden.setModel(rightManager);
          rightTotalSchaden.hideLabelsColumn();
      }
      gesamtschadenTableModel.fireTableDataChanged();
      direktschadenTableModel.fireTableDataChanged();
      regressTableModel.fireTableDataChanged();
      CursorHelper.setDefaultCursor(fOwnerFrame);
  }
  
  /**
   * Same steps as the total handler, with FUTURE_MODE.
   */
  private void handleFutureRadioButtonAction() {
      CursorHelper.setWaitCursor(fOwnerFrame);
      if (leftTotalSchaden != null) {
          leftTotalSchaden.setMode(IVTotalSchaden.FUTURE_MODE);
          leftTotalSchaden.setModel(leftManager);
      }
      if (rightTotalSchaden != null) {
          rightTotalSchaden.setMode(IVTotalSchaden.FUTURE_MODE);
          rightTotalSchaden.setModel(rightManager);
          rightTotalSchaden.hideLabelsColumn();
      }
      gesamtschadenTableModel.fireTableDataChanged();
      direktschadenTableModel.fireTableDataChanged();
      regressTableModel.fireTableDataChanged();
      CursorHelper.setDefaultCursor(fOwnerFrame);
  }
  
  /**
   * Refreshes the basic data table and the four quota labels, then re-runs the handler of the
   * selected mode so every IVTotalSchaden and table model is reloaded without changing the mode.
   */
  public void refreshTableModels() {
      refreshCasesInformationPanel();
      updateLeftDirektschadenQuotaLabel();
      updateRightDirektschadenQuotaLabel();
      updateLeftRegressQuotaLabel();
      updateRightRegressQuotaLabel();
      if (getOverviewGesamtRadioButton().isSelected()) {
          handleGesamtRadioButtonAction();
      } else if (getOverviewPastRadioButton().isSelected()) {
          handlePastRadioButtonAction();
      } else if (getOverviewFutureRadioButton().isSelected()) {
          handleFutureRadioButtonAction();
      }
  }

  /**
   * Only toggles the three buttons' visibility; the selected mode and the panel layout stay as
   * they are.
   */
  public void showRadioButtons(boolean show) {
      getOverviewGesamtRadioButton().setVisible(show);
      getOverviewPastRadioButton().setVisible(show);
      getOverviewFutureRadioButton().setVisible(show);
  }

  /**
   * Returns the text of the selected button, or an empty string when none is selected.
   */
  public String getModeStr() {
      if (getOverviewGesamtRadioButton().isSelected()) {
          return getOverviewGesamtRadioButton().getText();
      }
      if (getOverviewPastRadioButton().isSelected()) {
          return getOverviewPastRadioButton().getText();
      }
      if (getOverviewFutureRadioButton().isSelected()) {
          return getOverviewFutureRadioButton().getText();
      }
      return "";
  }

/**
 * Under the ButtonGroup, selecting the Gesamt button already clears the other two; the handler is
 * then called directly to reload the data.
 */
public void setGesamtschadenMode() {
    getOverviewGesamtRadioButton().setSelected(true);
    getOverviewPastRadioButton().setSelected(false);
    getOverviewFutureRadioButton().setSelected(false);
    handleGesamtRadioButtonAction();
}

/**
 * Selects the future button and runs its handler directly, as setSelected does not fire the action
 * listener.
 */
public void setFutureMode() {
    getOverviewGesamtRadioButton().setSelected(false);
    getOverviewPastRadioButton().setSelected(false);
    getOverviewFutureRadioButton().setSelected(true);
    handleFutureRadioButtonAction();
}

/**
 * Selects the past button and runs its handler directly, as setSelected does not fire the action
 * listener.
 */
public void setPastMode() {
    getOverviewGesamtRadioButton().setSelected(false);
    getOverviewPastRadioButton().setSelected(true);
    getOverviewFutureRadioButton().setSelected(false);
    handlePastRadioButtonAction();
}

/**
 * True when either case has quotas that differ between positions, detected by getQuotaValue
 * returning the per-position text; the left case is checked first and the result is also stored in
 * currentProSchadenQuota.
 */
public boolean isProSchadenQuota() {
    if (leftManager != null) {
        String quotaStr = getQuotaValue(leftManager);
        if (LeonardoMessages.getString(HAFTPFLICHT_PER_POS).equals(quotaStr)) {
            currentProSchadenQuota = true;
            return true;
        }
    }
    if (rightManager != null) {
        String quotaStr = getQuotaValue(rightManager);
        if (LeonardoMessages.getString(HAFTPFLICHT_PER_POS).equals(quotaStr)) {
            currentProSchadenQuota = true;
            return true;
        }
    }
    currentProSchadenQuota = false;
    return false;
}

/**
 * Formatted quota of the left case for a table row, or null; see getQuota for the row mapping.
 */
public String getLeftQuota(int rowIndex) {
    return getQuota(leftManager, rowIndex);
}

/**
 * Formatted quota of the right case for a table row, or null.
 */
public String getRightQuota(int rowIndex) {
    return getQuota(rightManager, rowIndex);
}

/**
 * Maps a row index to a congruence name and returns the formatted quota of the first quota whose
 * first congruence name matches; without a manager, for rows above 7, or without a match, it
 * returns null.
 */
private String getQuota(ObjectSpaceManager manager, int rowIndex) {
    if (manager != null) {
        List<NamedObject> lQuotas = manager.queryQuotas();
        String congruence = null;
        switch(rowIndex) {
        case 0: congruence = "damageincome"; break;
        case 1: congruence = "rs_damageincome"; break;
        case 2: congruence = "damagehouse"; break;
        case 3: congruence = "damagebetr"; break;
        case 4: congruence = "damagekosten"; break;
        case 5: congruence = "damagewsp"; break;
        // Row 6 is not looked up by congruence name but reads the genugtuung quota directly and
        // returns its percentage at once.
        case 6: NamedQuota lQuota = (NamedQuota) manager.findObject(Queries.getQuotaName("genugtuung"));
            Number lPercent = (Number) lQuota.getAttribute("quota");
            return LeoStringUtilities.formatPercent(lPercent);
        case 7: congruence = "lawyercosts"; break;
        default:
        }
        if (congruence != null) {
            for (Enumeration i = Collections.enumeration(lQuotas); i.hasMoreElements(); ) {
                NamedQuota lQuota = (NamedQuota) i.nextElement();
                // Only the congruence name at position 0 of each quota is compared, and the first
                // match in list order wins.
                if (lQuota.getCongruenceName(0).equals(congruence)) {
                    Number lPercent = (Number) lQuota.getAttribute("quota");
                    return LeoStringUtilities.formatPercent(lPercent);
                }
            }
        }
    }
    return null;
}

/**
 * Compares the formatted strings, so two null quotas are equal, while null on one side and a value
 * on the other counts as different.
 */
public boolean isQuotaDifferent(int row) {
    String leftQuota = getLeftQuota(row);
    String rightQuota = getRightQuota(row);
    if (leftQuota == null) {
        return rightQuota != null;
    } 
    return !leftQuota.equals(rightQuota);
}

/**
 * Returns the value stored by the last isProSchadenQuota call without recomputing it.
 */
public boolean getCurrentProSchadenQuota() {
    return currentProSchadenQuota;
}

/**
 * Returns the text last set on the left Direktschaden label, which is empty until that label has
 * been updated.
 */
public String getLeftQuotaStr() {
    return leftDirektschadenQuotaLabel.getText();
}

/**
 * Returns the text last set on the right Direktschaden label, empty until it has been updated.
 */
public String getRightQuotaStr() {
    return rightDirektschadenQuotaLabel.getText();
}

/**
 * Fires a data change on the basic data model, which exists after construction even when its table
 * is not shown.
 */
private void refreshCasesInformationPanel() {
    basicDataTableModel.fireTableDataChanged();
}
}
