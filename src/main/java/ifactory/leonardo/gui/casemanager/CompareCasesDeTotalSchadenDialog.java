/*
 * Builds a modal dialog that compares two cases, each given as an ObjectSpaceManager; either
 * manager may be null. The Gesamtschaden, Direktschaden and Regress tables, plus a basic-data
 * table, get their cells back through this dialog's public getters. Those getters check the
 * selected overview radio button on every call, so switching between overall, past and future only
 * needs the models to fire data changes. A fourth button swaps a CardLayout to two side-by-side
 * per-person tables whose row selections follow each other. isProSchadenQuota decides once, while
 * the tables are built, whether the Direktschaden and Regress tables get six grouped columns or
 * four plain ones.
 */
package ifactory.leonardo.gui.casemanager;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;
import ag.leonardo.leonardo.utils.LeoDateUtils;
import ag.leonardo.leonardo.utils.ZinsenShuttle;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.DocWindowMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MaskNames;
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
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

/**
 * The constructor builds the whole dialog. The lazy getters below are each first called from
 * getJDialogContentPane, so every table, model and renderer exists once the constructor returns.
 * After that, refreshTableModels re-reads the data and the mode setters switch views.
 */
@SuppressWarnings({"rawtypes", "unchecked"})
public class CompareCasesDeTotalSchadenDialog extends javax.swing.JDialog {
    // getQuotaValue returns the text for this message key when the quotas differ.
    // isProSchadenQuota checks for that mode by comparing against the text of the same key, so
    // both places must keep using this one constant.
    private static final String HAFTPFLICHT_PER_POS = "haftpflichtPerPos";
    private static final String HAFTUNG_HAFTUNGSQUOTE_TITLE = "haftung.haftungsquotetitle";

    private static final int GAP_SIZE = 15;
    private static final int NARROW_GAP_SIZE = 1;
    // The name, quota and diff widths are used by both column layouts. The plain results widths
    // belong to the six-column quota layout, and the _WIDE ones to the four-column layout and,
    // reduced by a few pixels, to the basic-data table.
    private static final int HEADER_NAME_WIDTH = 160;
    private static final int HEADER_RESULTS_LEFT_WIDTH = 130;
    private static final int HEADER_RESULTS_LEFT_WIDTH_WIDE = 190;
    private static final int HEADER_RESULTS_RIGHT_WIDTH = 130;
    private static final int HEADER_RESULTS_RIGHT_WIDTH_WIDE = 190;
    private static final int HEADER_DIFF_WIDTH = 130;
    private static final int HEADER_QUOTA_WIDTH = 60;
    private static final int TABLE_WIDTH = 640;
    // 231 is 11 rows of 21 pixels, which matches rows 0 to 10 of getLabelStr at the row height
    // every comparison table sets. All rows therefore fit without a vertical scroll bar.
    private static final int TABLE_HEIGHT = 231;
    // CardLayout keys: PAGE_ONE holds the stacked comparison tables and PAGE_TWO holds the
    // per-person panel.
    private static final String PAGE_ONE = "page1";
    private static final String PAGE_TWO = "page2";
    // Per-person table widths: the left table's first column is WIDE_COLUMN_WIDTH and every other
    // column, in both tables, is COLUMN_WIDTH.
    private static final int WIDE_COLUMN_WIDTH = 130;
    private static final int COLUMN_WIDTH = 80;

    // The owner frame is kept only to centre the dialog and to reset its cursor. super() is called
    // without an owner.
    private java.awt.Frame fOwnerFrame = null;

    private ObjectSpaceManager leftManager;
    private ObjectSpaceManager rightManager;
    private javax.swing.JPanel ivjJDialogContentPane = null;
    private javax.swing.JScrollPane dsScrollPane;
    private javax.swing.JScrollPane gesamtschadenScrollPane;
    private javax.swing.JScrollPane regressScrollPane;
    private javax.swing.JScrollPane basicDataScrollPane;

    private CompareCasesDeDirektschadenTableModel direktschadenTableModel;
    private CompareCasesDeGesamtschadenTableModel gesamtschadenTableModel;
    private CompareCasesDeRegressTableModel regressTableModel;
    private TooltipTable direktschadenTable;
    private TooltipTable gesamtschadenTable;
    private TooltipTable regressTable;
    private JRadioButton overviewGesamtRadioButton;
    private JRadioButton overviewPastRadioButton;
    private JRadioButton overviewFutureRadioButton;
    private JRadioButton versorgtePersonenRadioButton;

    // These labels are created with the fields, not in a getter, so the update methods can set
    // their text at any point. Their preferred widths feed the strut calculations that place them
    // above the table columns.
    private JLabel leftDirektschadenQuotaLabel = new JLabel("");
    private JLabel rightDirektschadenQuotaLabel = new JLabel("");
    private JLabel leftRegressQuotaLabel = new JLabel("");
    private JLabel rightRegressQuotaLabel = new JLabel("");

    private JPanel cardsPanel;

    // The default background of a fresh JPanel, copied into every table renderer. It is assigned
    // at the start of getJDialogContentPane, before any table getter runs.
    private Color bgColor;
    private javax.swing.JPanel personsPanel;
    private JScrollPane leftScrollPane;
    private JScrollPane rightScrollPane;
    private RentenIntegerRenderer rightIntegerRenderer;
    private CompareCasesDeTotalSchadenTableModel leftCompareCasesDeTotalSchadenTableModel;
    private CompareCasesDeTotalSchadenTableModel rightCompareCasesDeTotalSchadenTableModel;
    private TooltipTable leftTable;
    private TooltipTable rightTable;
    private javax.swing.JPanel tablesPanel;
    private javax.swing.JPanel dialogPanel;
    private Component firstDirectStrut;
    private Component secondDirectStrut;
    private javax.swing.JLabel direktschadenLabel;
    private javax.swing.JLabel regressLabel;
    private Component firstRegressStrut;
    private Component secondRegressStrut;
    // Holds the last result of isProSchadenQuota. Only that method writes it, and
    // getCurrentProSchadenQuota reads it.
    private boolean currentProSchadenQuota;
    private CompareCasesBasicDataTableModel basicDataTableModel;

    // Either manager may be null. Every getter below then returns null or empty text for that
    // side, and the per-person panel leaves that side out.
    public CompareCasesDeTotalSchadenDialog(java.awt.Frame pOwnerFrame,
                                            ObjectSpaceManager leftManager, ObjectSpaceManager rightManager) {
        super();
        fOwnerFrame = pOwnerFrame;
        this.leftManager = leftManager;
        this.rightManager = rightManager;
        initialize();
    }

    // The content pane is set before pack so pack can size the dialog from the tables' preferred
    // sizes. Centering runs after pack so it uses the final size.
    private void initialize() {
        /* Name */
        setName("compareCasesDeTotalSchadenDialog");
        /* Default close operation */
        setDefaultCloseOperation(DISPOSE_ON_CLOSE);

        setTitle(DocWindowMessages.getString("compareCases") + " - " + LeonardoMessages.getString("totalschaden.title"));
        setModal(true);
        setResizable(true);

        setContentPane(getJDialogContentPane());

        /* Pack */
        pack();

        /* center dialog */
        FrameUtils.center(fOwnerFrame, this);
    }

    private javax.swing.JPanel getJDialogContentPane() {
        if (ivjJDialogContentPane == null) {
            ivjJDialogContentPane = new javax.swing.JPanel();
            ivjJDialogContentPane.setName("JDialogContentPaneDeTotalSchaden");
            ivjJDialogContentPane.setLayout(new BorderLayout());
            JPanel dlgPanel = new JPanel(new BorderLayout());
            // This must run before any table getter below, because each of them passes bgColor to
            // its renderers. Moving it later would hand them null.
            bgColor = dlgPanel.getBackground();
            dlgPanel.setBorder(BorderFactory.createEmptyBorder(0, GAP_SIZE, 0, GAP_SIZE));

            JPanel radioButtonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 5, 0));
            radioButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 5, 0));
            radioButtonsPanel.add(getOverviewGesamtRadioButton());
            radioButtonsPanel.add(getOverviewPastRadioButton());
            radioButtonsPanel.add(getOverviewFutureRadioButton());
            radioButtonsPanel.add(getVersorgtePersonenRadioButton());
            // ButtonGroup.add deselects a newly added button if the group already has a selection.
            // Gesamt is added first and is selected, so it stays selected even though the
            // Versorgte button also called setSelected(true). That matches the first card
            // CardLayout shows.
            ButtonGroup group = new ButtonGroup();
            group.add(getOverviewGesamtRadioButton());
            group.add(getOverviewPastRadioButton());
            group.add(getOverviewFutureRadioButton());
            group.add(getVersorgtePersonenRadioButton());

            JPanel casesInformationPanel = new JPanel(new BorderLayout()) {
                @Override
                public Dimension getPreferredSize() {
                    Dimension dim = super.getPreferredSize();
                    Dimension dim1 = getGesamtschadenTable().getPreferredSize();
                    return new Dimension(dim1.width, dim.height);
                }
            };
            casesInformationPanel.setBorder(BorderFactory.createEmptyBorder(5, 0, 0, 0));
            casesInformationPanel.add(getBasicDataTable(), BorderLayout.WEST);

            JPanel northPanel = new JPanel(new BorderLayout());
            northPanel.add(casesInformationPanel, BorderLayout.SOUTH);
            northPanel.add(radioButtonsPanel, BorderLayout.NORTH);

            dlgPanel.add(northPanel, BorderLayout.NORTH);

            JPanel tabPanel = new JPanel(new BorderLayout());

            // The BorderLayout passed to the constructor is replaced at once by a vertical
            // BoxLayout, which stacks the Gesamtschaden, Direktschaden and Regress sections top to
            // bottom.
            tablesPanel = new JPanel(new BorderLayout());
            tablesPanel.setLayout(new BoxLayout(tablesPanel, BoxLayout.Y_AXIS));
            JPanel gesamtPanel = new JPanel(new BorderLayout(0, 5));
            gesamtPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            gesamtPanel.add(new JLabel(LeonardoMessages.getString("rep_gesamtschaden.gesamtschaden")), BorderLayout.NORTH);
            gesamtPanel.add(getGesamtschadenTable(), BorderLayout.CENTER);
            tabPanel.add(gesamtPanel, BorderLayout.CENTER);
            tablesPanel.add(tabPanel);

            tabPanel = new JPanel(new BorderLayout());

            JPanel dsPanel = new JPanel(new BorderLayout(0, 5));
            dsPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            JPanel tableTitlePanel = new JPanel();
            tableTitlePanel.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
            direktschadenLabel = new JLabel(LeonardoMessages.getString("Direktschaden"));
            tableTitlePanel.add(direktschadenLabel);
            // The 20-pixel struts are only starting widths. doDsColumnMarginChanged resets the
            // preferred widths of both struts once the columns have their real widths.
            firstDirectStrut = Box.createHorizontalStrut(20);
            tableTitlePanel.add(firstDirectStrut);
            tableTitlePanel.add(leftDirektschadenQuotaLabel);
            secondDirectStrut = Box.createHorizontalStrut(20);
            tableTitlePanel.add(secondDirectStrut);
            tableTitlePanel.add(rightDirektschadenQuotaLabel);
            dsPanel.add(tableTitlePanel, BorderLayout.NORTH);
            dsPanel.add(getDsTable(), BorderLayout.CENTER);
            tabPanel.add(dsPanel, BorderLayout.CENTER);
            tabPanel.add(dsPanel, BorderLayout.CENTER);

            tablesPanel.add(tabPanel);

            tabPanel = new JPanel(new BorderLayout());
            JPanel regressPanel = new JPanel(new BorderLayout(0, 5));
            regressPanel.setBorder(BorderFactory.createEmptyBorder(10, 0, 0, 0));
            JPanel regressTableTitlePanel = new JPanel();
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
            regressPanel.add(getRegressTable(), BorderLayout.CENTER);
            tabPanel.add(regressPanel, BorderLayout.CENTER);

            tablesPanel.add(tabPanel);
            // CardLayout shows the first card added, so PAGE_ONE is visible until the Versorgte
            // button or setVersorgteMode switches cards.
            cardsPanel = new JPanel(new CardLayout());

            JPanel panel = new JPanel(new BorderLayout());
            panel.add(tablesPanel, BorderLayout.WEST);
            cardsPanel.add(panel, PAGE_ONE);
            cardsPanel.add(getPersonsPanel(), PAGE_TWO);
            dlgPanel.add(cardsPanel, BorderLayout.CENTER);
            ivjJDialogContentPane.add(dlgPanel, BorderLayout.CENTER);
        }
        return ivjJDialogContentPane;
    }

    // Call this after either case's data changes. The quota labels are rebuilt before the models
    // fire, so a redraw sees current text. The three comparison models are used without null
    // checks; the constructor has always created them by this point.
    public void refreshTableModels() {
        refreshCasesInformationPanel();

        updateLeftDirektschadenQuotaLabel();
        updateRightDirektschadenQuotaLabel();
        updateLeftRegressQuotaLabel();
        updateRightRegressQuotaLabel();

        if (leftCompareCasesDeTotalSchadenTableModel != null) {
            leftCompareCasesDeTotalSchadenTableModel.fireTableDataChanged();
        }
        if (rightCompareCasesDeTotalSchadenTableModel != null) {
            rightCompareCasesDeTotalSchadenTableModel.fireTableDataChanged();
        }

        gesamtschadenTableModel.fireTableDataChanged();
        direktschadenTableModel.fireTableDataChanged();
        regressTableModel.fireTableDataChanged();
        CursorHelper.setDefaultCursor(fOwnerFrame);
    }

    private void refreshCasesInformationPanel() {
        basicDataTableModel.fireTableDataChanged();
    }

    private JRadioButton getOverviewGesamtRadioButton() {
        if (overviewGesamtRadioButton == null) {
            overviewGesamtRadioButton
                    = new JRadioButton(LeonardoMessages.getString("inputRechner.gesamt"));
            // The action listener fires only on user clicks. The mode setters call
            // handleRadioButtonAction themselves, because setSelected does not fire ActionEvents.
            overviewGesamtRadioButton.addActionListener(e -> handleRadioButtonAction());
            overviewGesamtRadioButton.setSelected(true);
        }
        return overviewGesamtRadioButton;
    }

    private JRadioButton getVersorgtePersonenRadioButton() {
        if (versorgtePersonenRadioButton == null) {
            versorgtePersonenRadioButton
                    = new JRadioButton(DialogMessages.getString("basic.related.person.title"));
            // This only switches cards. The per-person tables are refreshed through
            // refreshTableModels, not here.
            versorgtePersonenRadioButton.addActionListener(e -> {
                CardLayout cl = (CardLayout) (cardsPanel.getLayout());
                cl.show(cardsPanel, PAGE_TWO);
            });
            versorgtePersonenRadioButton.setSelected(true);
        }
        return versorgtePersonenRadioButton;
    }

    private JRadioButton getOverviewPastRadioButton() {
        if (overviewPastRadioButton == null) {
            overviewPastRadioButton
                    = new JRadioButton(LeonardoMessages.getString("border.past"));
            overviewPastRadioButton.addActionListener(e -> handleRadioButtonAction());
        }
        return overviewPastRadioButton;
    }

    private JRadioButton getOverviewFutureRadioButton() {
        if (overviewFutureRadioButton == null) {
            overviewFutureRadioButton
                    = new JRadioButton(LeonardoMessages.getString("border.future"));
            overviewFutureRadioButton.addActionListener(e -> handleRadioButtonAction());
        }
        return overviewFutureRadioButton;
    }

    // Every row getter reads the radio buttons on each call, so firing data changes is enough for
    // the three comparison tables to show the newly selected period. The basic-data and per-person
    // models are not fired here.
    private void handleRadioButtonAction() {
        CardLayout cl = (CardLayout) (cardsPanel.getLayout());
        cl.show(cardsPanel, PAGE_ONE);

        gesamtschadenTableModel.fireTableDataChanged();
        direktschadenTableModel.fireTableDataChanged();
        regressTableModel.fireTableDataChanged();
        CursorHelper.setDefaultCursor(fOwnerFrame);
    }

    // Despite its name, this returns the scroll pane. The model gets this dialog so it can call
    // the public getters. The four setPreferredWidth calls assume the model has at least columns 0
    // to 3.
    private JScrollPane getGesamtschadenTable() {
        if (gesamtschadenScrollPane == null) {
            gesamtschadenTableModel = new CompareCasesDeGesamtschadenTableModel(this);
            gesamtschadenTable = new TooltipTable(gesamtschadenTableModel);
            gesamtschadenScrollPane = new JScrollPane(gesamtschadenTable);
            gesamtschadenScrollPane.setVerticalScrollBarPolicy(
                    javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            gesamtschadenTable.setPreferredScrollableViewportSize(new Dimension(
                    TABLE_WIDTH, TABLE_HEIGHT));
            gesamtschadenTable.setRowHeight(21);
            LeonardoTableRenderer leonardoTableRenderer
                    = new ifactory.util.LeonardoTableRenderer();
            leonardoTableRenderer.setBgColor(bgColor);
            gesamtschadenTable.setDefaultRenderer(String.class,
                    leonardoTableRenderer);
            RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(
                    null, true, false, true);
            integerRenderer.setCompareCasesDeTotalSchadenDialog(this);
            integerRenderer.setBgColor(bgColor);
            gesamtschadenTable.setDefaultRenderer(Integer.class, integerRenderer);
            MultiLineHeaderRenderer multilineHeaderRenderer
                    = new MultiLineHeaderRenderer();
            gesamtschadenTable.getTableHeader().setReorderingAllowed(false);
            gesamtschadenTable.getColumnModel().getColumn(0).setPreferredWidth(HEADER_NAME_WIDTH);
            gesamtschadenTable.getColumnModel().getColumn(1).setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH_WIDE);
            gesamtschadenTable.getColumnModel().getColumn(2).setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH_WIDE);
            gesamtschadenTable.getColumnModel().getColumn(3).setPreferredWidth(HEADER_DIFF_WIDTH);
            int colCount = gesamtschadenTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                gesamtschadenTable.getColumnModel().getColumn(i)
                        .setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return gesamtschadenScrollPane;
    }

    // Returns the name of the manager's parent, or null when there is no left case. Column-group
    // captions replace null with a single space.
    public String getLeftCaseName() {
        return leftManager == null ? null
                : leftManager.getParent().getName();
    }

    public String getRightCaseName() {
        return rightManager == null ? null
                : rightManager.getParent().getName();
    }

    // Row indices 0 to 10 are shared with getGesamtschaden, getDs, getRegress and getQuota. Row 8
    // is the payments row, row 9 interest and row 10 the total. Any other index returns null.
    public String getLabelStr(int rowIndex) {
        switch (rowIndex) {
            case 0:
                return MaskNames.getString("input.damages.moneysupply.auserwerb");
            case 1:
                return MaskNames.getString("reports.incomedamage.future.rentenschaden");
            case 2:
                return MaskNames.getString("reports.moneysupply.pension");
            case 3:
                return MaskNames.getString("input.damages.moneysupply.konkreterbetrag");
            case 4:
                return MaskNames.getString("reports.householdsupply");
            case 5:
                return MaskNames.getString("input.damages.further");
            case 6:
                return MaskNames.getString("reports.genugtuung");
            case 7:
                return MaskNames.getString("input.damages.lawyer");
            case 8:
                return LeonardoMessages.getString("vllu.akontozahlungen");
            case 9:
                return LeonardoMessages.getString("vllu.zins");
            case 10:
                return LeonardoMessages.getString("totalschaden.total");
            default:
                return null;
        }
    }

    //############################ Gesamt begin ##############################

    public Number getLeftGesamtschaden(int rowIndex) {
        return getGesamtschaden(leftManager, rowIndex);
    }

    public Number getRightGesamtschaden(int rowIndex) {
        return getGesamtschaden(rightManager, rowIndex);
    }

    // A null manager yields null for every row, so a comparison with only one case still fills
    // that case's column. Row 10 calls back into this method for rows 0 to 9.
    private Number getGesamtschaden(ObjectSpaceManager manager, int rowIndex) {
        if (manager == null) {
            return null;
        }

        switch (rowIndex) {
            case 0:
                return getGesamtschadenRow0(manager);
            case 1:
                return getGesamtschadenRow1(manager);
            case 2:
                return getGesamtschadenRow2(manager);
            case 3:
                return getGesamtschadenRow3(manager);
            case 4:
                return getGesamtschadenRow4(manager);
            case 5:
                return getGesamtschadenRow5(manager);
            case 6:
                return getGesamtschadenRow6(manager);
            case 7:
                return getGesamtschadenRow7(manager);
            case 8:
                return getGesamtschadenRow8(manager);
            case 9:
                return getGesamtschadenRow9(manager);
            case 10:
                return getGesamtschadenRow10(manager);
            default:
                return null;
        }
    }

    // Rows 0 to 7 are summed in pairs, then payments and interest are added. For example, with
    // rows 0 to 7 summing to 10000, row 8 holding -2000 (payments are stored negated) and row 9
    // holding 300, the addNumber calls give 8300.
    private Number getGesamtschadenRow10(ObjectSpaceManager manager) {
        Number total;
        Number total1 = MathUtils.addNumber(getGesamtschaden(manager, 0),
                getGesamtschaden(manager, 1));
        Number total2 = MathUtils.addNumber(getGesamtschaden(manager, 2),
                getGesamtschaden(manager, 3));
        Number total3 = MathUtils.addNumber(getGesamtschaden(manager, 4),
                getGesamtschaden(manager, 5));
        Number total4 = MathUtils.addNumber(getGesamtschaden(manager, 6),
                getGesamtschaden(manager, 7));

        total = MathUtils.addNumber(total1, total2);
        total = MathUtils.addNumber(total, total3);
        total = MathUtils.addNumber(total, total4);

        Number akonto = getGesamtschaden(manager, 8);
        // A null or NaN payment row is skipped here, while the other rows are passed straight to
        // addNumber.
        if (akonto != null && !Float.isNaN(akonto.floatValue())) {
            total = MathUtils.addNumber(total, akonto);
        }
        total = MathUtils.addNumber(total, getGesamtschaden(manager, 9));
        return total;
    }

    // In Gesamt mode, the stored "geschzins" and "regminusak_zins" values are each added to their
    // matching amount from computeZinsenAbRT. Past mode uses only the stored values, and Future
    // mode uses only the computed ones. With the Versorgte button selected, the result is null.
    private Number getGesamtschadenRow9(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            Number schadenszinsen = (Number) manager.findObject("geschzins")
                    .getValue();
            ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(manager);
            Number zinsDirekt = MathUtils.addNumber(
                    zinsenshuttle.getSchadenszinsAbRtBetrag(), schadenszinsen);
            Number lRegresszins = (Number) manager.getValue("regminusak_zins");
            Number zinsRegress = MathUtils.addNumber(
                    zinsenshuttle.getRegresszinsAbRtBetrag(), lRegresszins);
            return MathUtils.addNumber(zinsDirekt, zinsRegress);
        } else if (getOverviewPastRadioButton().isSelected()) {
            Number schadenszinsen = (Number) manager.findObject("geschzins")
                    .getValue();
            Number lRegresszins = (Number) manager.getValue("regminusak_zins");
            return MathUtils.addNumber(schadenszinsen, lRegresszins);
        } else if (getOverviewFutureRadioButton().isSelected()) {
            ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(manager);
            return MathUtils.addNumber(
                    zinsenshuttle.getSchadenszinsAbRtBetrag(),
                    zinsenshuttle.getRegresszinsAbRtBetrag());
        }
        return null;
    }

    // Reads the "akonto" object's personal total for the selected period and flips its sign, so
    // that adding row 8 in row 10 subtracts it; for example, 1500 becomes -1500. A null or NaN
    // value is returned unchanged. Gesamt and Versorgte both fall through to the overall total.
    private Number getGesamtschadenRow8(ObjectSpaceManager manager) {
        if (getOverviewPastRadioButton().isSelected()) {
            Number akontoTotalPast
                    = manager.findObject("akonto")
                    .getPersonalPastTotalValue();
            if (akontoTotalPast != null && !Float.isNaN(akontoTotalPast.floatValue())) {
                akontoTotalPast = Float.valueOf(akontoTotalPast.floatValue() * -1);
            }
            return akontoTotalPast;
        } else if (getOverviewFutureRadioButton().isSelected()) {
            Number akontoTotalFuture
                    = manager.findObject("akonto")
                    .getPersonalFutureTotalValue();
            if (akontoTotalFuture != null && !Float.isNaN(akontoTotalFuture.floatValue())) {
                akontoTotalFuture = Float.valueOf(akontoTotalFuture.floatValue() * -1);
            }
            return akontoTotalFuture;
        }
        Number akontoTotal
                = manager.findObject("akonto")
                .getPersonalTotalValue();
        if (akontoTotal != null && !Float.isNaN(akontoTotal.floatValue())) {
            akontoTotal = Float.valueOf(akontoTotal.floatValue() * -1);
        }
        return akontoTotal;
    }

    // Rows 0 to 7 of the Gesamtschaden table follow this pattern: read the named object's overall,
    // past or future personal total and turn NaN into null. The object must return a non-null
    // Float, because floatValue is called on it directly. No matching mode gives null.
    private Number getGesamtschadenRow7(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("lawyercosts").getPersonalTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewPastRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("lawyercosts").getPersonalPastTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("lawyercosts").getPersonalFutureTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        return null;
    }

    // Row 6 reads the "genugtuung" object. getQuota gives row 6 its quota from the genugtuung
    // quota object, not by searching congruence names.
    private Number getGesamtschadenRow6(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("genugtuung").getPersonalTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewPastRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("genugtuung").getPersonalPastTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("genugtuung").getPersonalFutureTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        return null;
    }

    // Rows 0 to 5 read damageincome, damageincrente, damagerente, damagekonkret, damagehouse and
    // damageuebrige in that order. getDs and getRegress pass the same names, in the same row
    // order, to their deduction objects.
    private Number getGesamtschadenRow5(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damageuebrige").getPersonalTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewPastRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damageuebrige").getPersonalPastTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damageuebrige").getPersonalFutureTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        return null;
    }

    private Number getGesamtschadenRow4(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damagehouse").getPersonalTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewPastRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damagehouse").getPersonalPastTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damagehouse").getPersonalFutureTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        return null;
    }

    private Number getGesamtschadenRow3(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damagekonkret").getPersonalTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewPastRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damagekonkret").getPersonalPastTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damagekonkret").getPersonalFutureTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        return null;
    }

    private Number getGesamtschadenRow2(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damagerente").getPersonalTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewPastRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damagerente").getPersonalPastTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damagerente").getPersonalFutureTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        return null;
    }

    private Number getGesamtschadenRow1(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damageincrente").getPersonalTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewPastRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damageincrente").getPersonalPastTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damageincrente").getPersonalFutureTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        return null;
    }

    private Number getGesamtschadenRow0(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damageincome").getPersonalTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewPastRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damageincome").getPersonalPastTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            Float retVal = manager
                    .findObject("damageincome").getPersonalFutureTotalValue();
            if (Float.isNaN(retVal.floatValue())) {
                retVal = null;
            }
            return retVal;
        }
        return null;
    }

    //############################ Gesamt end ###############################
    //############################ DS begin ##############################

    public Number getLeftDs(int rowIndex) {
        return getDs(leftManager, rowIndex);
    }

    public Number getRightDs(int rowIndex) {
        return getDs(rightManager, rowIndex);
    }

    // Dispatches the same way as getGesamtschaden. A null manager gives null for every row.
    private Number getDs(ObjectSpaceManager manager, int rowIndex) {
        if (manager == null) {
            return null;
        }
        switch (rowIndex) {
            case 0:
                return getDsRow0(manager);
            case 1:
                return getDsRow1(manager);
            case 2:
                return getDsRow2(manager);
            case 3:
                return getDsRow3(manager);
            case 4:
                return getDsRow4(manager);
            case 5:
                return getDsRow5(manager);
            case 6:
                return getDsRow6(manager);
            case 7:
                return getDsRow7(manager);
            case 8:
                return getDsRow8(manager);
            case 9:
                return getDsRow9(manager);
            case 10:
                return getDsRow10(manager);
            default:
                return null;
        }
    }

    // Same summation as getGesamtschadenRow10, but over the direct-damage rows. The payment row is
    // again skipped when null or NaN.
    private Number getDsRow10(ObjectSpaceManager manager) {
        Number total;
        Number total1 = MathUtils.addNumber(getDs(manager, 0), getDs(manager, 1));
        Number total2 = MathUtils.addNumber(getDs(manager, 2), getDs(manager, 3));
        Number total3 = MathUtils.addNumber(getDs(manager, 4), getDs(manager, 5));
        Number total4 = MathUtils.addNumber(getDs(manager, 6), getDs(manager, 7));

        total = MathUtils.addNumber(total1, total2);
        total = MathUtils.addNumber(total, total3);
        total = MathUtils.addNumber(total, total4);

        Number akonto = getDs(manager, 8);
        if (akonto != null && !Float.isNaN(akonto.floatValue())) {
            total = MathUtils.addNumber(total, akonto);
        }
        total = MathUtils.addNumber(total, getDs(manager, 9));

        return total;
    }

    // Past mode returns the stored "geschzins" value and Future mode returns only the computed
    // direct-interest amount. Every other state, including Versorgte, adds the two together,
    // unlike Gesamtschaden row 9, which returns null for Versorgte.
    private Number getDsRow9(ObjectSpaceManager manager) {
        if (getOverviewPastRadioButton().isSelected()) {
            return (Number) manager.findObject("geschzins").getValue();
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(manager);
            return zinsenshuttle.getSchadenszinsAbRtBetrag();
        }

        Number schadenszinsen = (Number) manager.findObject("geschzins").getValue();
        ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(manager);
        return MathUtils.addNumber(zinsenshuttle.getSchadenszinsAbRtBetrag(), schadenszinsen);
    }

    // Reads the "akontoharmed" payment totals and negates them, as getGesamtschadenRow8 does. Null
    // or NaN passes through, and any mode other than Past or Future uses the overall total.
    private Number getDsRow8(ObjectSpaceManager manager) {
        if (getOverviewPastRadioButton().isSelected()) {
            Number akontoDsPast
                    = manager.findObject("akontoharmed")
                    .getPersonalPastTotalValue();
            if (akontoDsPast != null && !Float.isNaN(akontoDsPast.floatValue())) {
                akontoDsPast = Float.valueOf(akontoDsPast.floatValue() * -1);
            }
            return akontoDsPast;
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            Number akontoDsFuture
                    = manager.findObject("akontoharmed")
                    .getPersonalFutureTotalValue();
            if (akontoDsFuture != null && !Float.isNaN(akontoDsFuture.floatValue())) {
                akontoDsFuture = Float.valueOf(akontoDsFuture.floatValue() * -1);
            }
            return akontoDsFuture;
        }
        Number akontoDs
                = manager.findObject("akontoharmed")
                .getPersonalTotalValue();
        if (akontoDs != null && !Float.isNaN(akontoDs.floatValue())) {
            akontoDs = Float.valueOf(akontoDs.floatValue() * -1);
        }
        return akontoDs;
    }

    // Reads the object named by Queries.getQuotedTotalName("lawyercosts") through getValue,
    // getPastValue or getFutureValue rather than the personal totals. The value is cast and
    // returned without NaN filtering.
    private Number getDsRow7(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return (Number) manager.findObject(Queries
                    .getQuotedTotalName("lawyercosts")).getValue();
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return (Number) manager.findObject(Queries
                    .getQuotedTotalName("lawyercosts")).getPastValue();
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return (Number) manager.findObject(Queries
                    .getQuotedTotalName("lawyercosts")).getFutureValue();
        }
        return null;
    }

    // Reads the object named by Queries.getQuotedDirectName("genugtuung") and asks for its
    // personal total limited to the "genugtuung" name. The result is wrapped by
    // MathUtils.newFloat.
    private Number getDsRow6(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(manager.findObject(
                            Queries.getQuotedDirectName("genugtuung"))
                    .getPersonalTotalValue("genugtuung"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(manager.findObject(
                            Queries.getQuotedDirectName("genugtuung"))
                    .getPersonalPastTotalValue("genugtuung"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(manager.findObject(
                            Queries.getQuotedDirectName("genugtuung"))
                    .getPersonalFutureTotalValue("genugtuung"));
        }
        return null;
    }

    private Number getDsRow5(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalTotalValue("damageuebrige"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalPastTotalValue("damageuebrige"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalFutureTotalValue("damageuebrige"));
        }
        return null;
    }

    private Number getDsRow4(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalTotalValue("damagehouse"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalPastTotalValue("damagehouse"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalFutureTotalValue("damagehouse"));
        }
        return null;
    }

    private Number getDsRow3(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalTotalValue("damagekonkret"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalPastTotalValue("damagekonkret"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalFutureTotalValue("damagekonkret"));
        }
        return null;
    }

    private Number getDsRow2(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalTotalValue("damagerente"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalPastTotalValue("damagerente"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalFutureTotalValue("damagerente"));
        }
        return null;
    }

    private Number getDsRow1(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalTotalValue("damageincrente"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalPastTotalValue("damageincrente"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalFutureTotalValue("damageincrente"));
        }
        return null;
    }

    // Rows 0 to 5 of the direct table read the "wvwabzugdirect" object's personal total for one
    // damage name in the selected period, wrapped by MathUtils.newFloat. The Regress rows do the
    // same on "wvwabzugregress".
    private Number getDsRow0(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalTotalValue("damageincome"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalPastTotalValue("damageincome"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugdirect")
                            .getPersonalFutureTotalValue("damageincome"));
        }
        return null;
    }

    //############################ DS end ###############################
    //############################ Regress begin ##############################

    public Number getLeftRegress(int rowIndex) {
        return getRegress(leftManager, rowIndex);
    }

    public Number getRightRegress(int rowIndex) {
        return getRegress(rightManager, rowIndex);
    }

    // Row 7 is null for every manager, so the Regress table never has a lawyer-costs value.
    // getRegressRow10 still passes that null into addNumber together with row 6.
    private Number getRegress(ObjectSpaceManager manager, int rowIndex) {
        if (manager == null) {
            return null;
        }

        switch (rowIndex) {
            case 0:
                return getRegressRow0(manager);
            case 1:
                return getRegressRow1(manager);
            case 2:
                return getRegressRow2(manager);
            case 3:
                return getRegressRow3(manager);
            case 4:
                return getRegressRow4(manager);
            case 5:
                return getRegressRow5(manager);
            case 6:
                return getRegressRow6(manager);
            case 7:
                return null;
            case 8:
                return getRegressRow8(manager);
            case 9:
                return getRegressRow9(manager);
            case 10:
                return getRegressRow10(manager);
            default:
                return null;
        }
    }

    // Mirrors getDsRow10 over the Regress rows. Row 7 always contributes null, and the
    // "akontoregress" payments arrive already negated from row 8.
    private Number getRegressRow10(ObjectSpaceManager manager) {
        Number total;
        Number total1 = MathUtils.addNumber(getRegress(manager, 0), getRegress(manager, 1));
        Number total2 = MathUtils.addNumber(getRegress(manager, 2), getRegress(manager, 3));
        Number total3 = MathUtils.addNumber(getRegress(manager, 4), getRegress(manager, 5));
        Number total4 = MathUtils.addNumber(getRegress(manager, 6), getRegress(manager, 7));

        total = MathUtils.addNumber(total1, total2);
        total = MathUtils.addNumber(total, total3);
        total = MathUtils.addNumber(total, total4);

        Number akontoRegress = getRegress(manager, 8);
        if (akontoRegress != null && !Float.isNaN(akontoRegress.floatValue())) {
            total = MathUtils.addNumber(total, akontoRegress);
        }
        total = MathUtils.addNumber(total, getRegress(manager, 9));
        return total;
    }

    // Past mode returns the stored "regminusak_zins" value and Future mode returns the computed
    // recourse-interest amount. All other states add the two together.
    private Number getRegressRow9(ObjectSpaceManager manager) {
        if (getOverviewPastRadioButton().isSelected()) {
            return (Number) manager.getValue("regminusak_zins");
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(manager);
            return zinsenshuttle.getRegresszinsAbRtBetrag();
        }
        Number lRegresszins = (Number) manager.getValue("regminusak_zins");
        ZinsenShuttle zinsenshuttle = LeoDateUtils.computeZinsenAbRT(manager);
        return MathUtils.addNumber(zinsenshuttle.getRegresszinsAbRtBetrag(), lRegresszins);

    }

    // Same sign flip as the other payment rows, here on the "akontoregress" object.
    private Number getRegressRow8(ObjectSpaceManager manager) {
        if (getOverviewPastRadioButton().isSelected()) {
            Number akontoRegressPast
                    = manager.findObject("akontoregress")
                    .getPersonalPastTotalValue();
            if (akontoRegressPast != null && !Float.isNaN(akontoRegressPast.floatValue())) {
                akontoRegressPast = Float.valueOf(akontoRegressPast.floatValue() * -1);
            }
            return akontoRegressPast;
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            Number akontoRegressFuture
                    = manager.findObject("akontoregress")
                    .getPersonalFutureTotalValue();
            if (akontoRegressFuture != null && !Float.isNaN(akontoRegressFuture.floatValue())) {
                akontoRegressFuture = Float.valueOf(akontoRegressFuture.floatValue() * -1);
            }
            return akontoRegressFuture;
        }
        Number akontoRegress
                = manager.findObject("akontoregress")
                .getPersonalTotalValue();
        if (akontoRegress != null && !Float.isNaN(akontoRegress.floatValue())) {
            akontoRegress = Float.valueOf(akontoRegress.floatValue() * -1);
        }
        return akontoRegress;
    }

    // Uses the object from Queries.getQuotedRegressName("genugtuung"), the recourse counterpart of
    // getDsRow6.
    private Number getRegressRow6(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject(
                                    Queries.getQuotedRegressName("genugtuung"))
                            .getPersonalTotalValue("genugtuung"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject(
                                    Queries.getQuotedRegressName("genugtuung"))
                            .getPersonalPastTotalValue("genugtuung"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject(
                                    Queries.getQuotedRegressName("genugtuung"))
                            .getPersonalFutureTotalValue("genugtuung"));
        }
        return null;
    }

    private Number getRegressRow5(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalTotalValue("damageuebrige"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalPastTotalValue("damageuebrige"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalFutureTotalValue("damageuebrige"));
        }
        return null;
    }

    private Number getRegressRow4(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalTotalValue("damagehouse"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalPastTotalValue("damagehouse"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalFutureTotalValue("damagehouse"));
        }
        return null;
    }

    private Number getRegressRow3(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalTotalValue("damagekonkret"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalPastTotalValue("damagekonkret"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalFutureTotalValue("damagekonkret"));
        }
        return null;
    }

    private Number getRegressRow2(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalTotalValue("damagerente"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalPastTotalValue("damagerente"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalFutureTotalValue("damagerente"));
        }
        return null;
    }

    private Number getRegressRow1(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalTotalValue("damageincrente"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalPastTotalValue("damageincrente"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalFutureTotalValue("damageincrente"));
        }
        return null;
    }

    private Number getRegressRow0(ObjectSpaceManager manager) {
        if (getOverviewGesamtRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalTotalValue("damageincome"));
        }
        if (getOverviewPastRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalPastTotalValue("damageincome"));
        }
        if (getOverviewFutureRadioButton().isSelected()) {
            return MathUtils.newFloat(
                    manager.findObject("wvwabzugregress")
                            .getPersonalFutureTotalValue("damageincome"));
        }
        return null;
    }

    // The right case minus the left case. For example, 1000 on the left and 1500 on the right
    // gives 500. These three diff methods feed the diff column and isDataDifferent.
    public Number getGesamtschadenDiff(int rowIndex) {
        Number leftValue = getLeftGesamtschaden(rowIndex);
        Number rightValue = getRightGesamtschaden(rowIndex);
        return MathUtils.subtractNumbers(rightValue, leftValue);
    }

    public Number getDsDiff(int rowIndex) {
        Number leftValue = getLeftDs(rowIndex);
        Number rightValue = getRightDs(rowIndex);
        return MathUtils.subtractNumbers(rightValue, leftValue);
    }

    public Number getRegressDiff(int rowIndex) {
        Number leftValue = getLeftRegress(rowIndex);
        Number rightValue = getRightRegress(rowIndex);
        return MathUtils.subtractNumbers(rightValue, leftValue);
    }

    // Tables are matched by identity against the three fields. intValue truncates, so a difference
    // of 0.75 counts as equal, and so does a null difference. Any other table returns false.
    public boolean isDataDifferent(JTable table, int row) {
        if (table == direktschadenTable) {
            Number diff = getDsDiff(row);
            return diff != null && diff.intValue() != 0;
        }
        if (table == regressTable) {
            Number diff = getRegressDiff(row);
            return diff != null && diff.intValue() != 0;
        }

        if (table == gesamtschadenTable) {
            Number diff = getGesamtschadenDiff(row);
            return diff != null && diff.intValue() != 0;
        }
        return false;
    }

    // The model must be assigned before getDsTooltipTable runs, because that method reads the
    // direktschadenTableModel field. The quota layout uses six columns (name, left quota, left
    // value, right quota, right value, diff), and the other layout uses four.
    private JScrollPane getDsTable() {
        if (dsScrollPane == null) {
            direktschadenTableModel = new CompareCasesDeDirektschadenTableModel(this);
            direktschadenTable = getDsTooltipTable();
            dsScrollPane = new JScrollPane(direktschadenTable);
            dsScrollPane.setVerticalScrollBarPolicy(
                    javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            direktschadenTable.setPreferredScrollableViewportSize(new Dimension(
                    TABLE_WIDTH, TABLE_HEIGHT));
            direktschadenTable.setRowHeight(21);
            LeonardoTableRenderer leonardoTableRenderer
                    = new ifactory.util.LeonardoTableRenderer();
            leonardoTableRenderer.setBgColor(bgColor);
            leonardoTableRenderer.setCompareCasesDeTotalSchadenDialog(this);
            leonardoTableRenderer.setCompound(true);
            direktschadenTable.setDefaultRenderer(String.class,
                    leonardoTableRenderer);
            RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(
                    null, true, true, true);
            integerRenderer.setCompareCasesDeTotalSchadenDialog(this);
            integerRenderer.setBgColor(bgColor);
            direktschadenTable.setDefaultRenderer(Integer.class, integerRenderer);
            MultiLineHeaderRenderer multilineHeaderRenderer
                    = getDsMultilineHeaderRenderer();
            direktschadenTable.getTableHeader().setReorderingAllowed(false);
            if (isProSchadenQuota()) {
                direktschadenTable.getColumnModel().getColumn(0)
                        .setPreferredWidth(HEADER_NAME_WIDTH); // 160
                direktschadenTable.getColumnModel().getColumn(1)
                        .setPreferredWidth(HEADER_QUOTA_WIDTH); // 60
                direktschadenTable.getColumnModel().getColumn(2)
                        .setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH); // 130
                direktschadenTable.getColumnModel().getColumn(3)
                        .setPreferredWidth(HEADER_QUOTA_WIDTH); // 60
                direktschadenTable.getColumnModel().getColumn(4)
                        .setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH); // 130
                direktschadenTable.getColumnModel().getColumn(5)
                        .setPreferredWidth(HEADER_DIFF_WIDTH); // 130

                // Column groups: the left case spans columns 1 and 2 and the right case spans
                // columns 3 and 4, while the name and diff columns stay ungrouped. A null case
                // name becomes a single space.
                TableColumnModel cm = direktschadenTable.getColumnModel();
                ColumnGroup leftGroup = new ColumnGroup(getLeftCaseName() == null
                        ? " " : getLeftCaseName());
                addColumnsToLeftGroup(cm, leftGroup);
                ColumnGroup rightGroup = new ColumnGroup(
                        getRightCaseName() == null ? " " : getRightCaseName());
                for (int i = 3; i < 5; i++) {
                    rightGroup.add(cm.getColumn(i));
                }
                // This cast works only because getDsTooltipTable created the table with a
                // GroupableTableHeader under the same isProSchadenQuota result. The two calls must
                // agree.
                GroupableTableHeader header = (GroupableTableHeader) direktschadenTable.getTableHeader();
                header.getColumnModel().setColumnMargin(0);
                header.addColumnGroup(leftGroup);
                header.addColumnGroup(rightGroup);
            } else {
                direktschadenTable.getColumnModel().getColumn(0)
                        .setPreferredWidth(HEADER_NAME_WIDTH);
                direktschadenTable.getColumnModel().getColumn(1)
                        .setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH_WIDE);
                direktschadenTable.getColumnModel().getColumn(2)
                        .setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH_WIDE);
                direktschadenTable.getColumnModel().getColumn(3)
                        .setPreferredWidth(HEADER_DIFF_WIDTH);
            }
            setMultilineHeaderRendererInDsColumns(multilineHeaderRenderer);
            // DefaultTableColumnModel reports width changes through columnMarginChanged. The
            // listener is added after the preferred widths are set, so the struts are first laid
            // out when the table gives the columns their real widths.
            direktschadenTable.getColumnModel().addColumnModelListener(
                    getDsColumnModelListener());
        }

        return dsScrollPane;
    }

    // Adds columns 1 and 2, the left quota and value columns of the six-column layout. Both the
    // Direktschaden and Regress tables use it.
    private void addColumnsToLeftGroup(TableColumnModel cm, ColumnGroup leftGroup) {
        for (int i = 1; i < 3; i++) {
            leftGroup.add(cm.getColumn(i));
        }
    }

    private void setMultilineHeaderRendererInDsColumns(MultiLineHeaderRenderer multilineHeaderRenderer) {
        int colCount = direktschadenTable.getColumnCount();
        for (int i = 0; i < colCount; i++) {
            direktschadenTable.getColumnModel().getColumn(i)
                    .setHeaderRenderer(multilineHeaderRenderer);
        }
    }

    private javax.swing.event.TableColumnModelListener getDsColumnModelListener() {
        return new javax.swing.event.TableColumnModelListener() {
            @Override
            public void columnSelectionChanged(javax.swing.event.ListSelectionEvent e) {
            }

            @Override
            public void columnRemoved(javax.swing.event.TableColumnModelEvent e) {
            }

            @Override
            public void columnMoved(javax.swing.event.TableColumnModelEvent e) {
            }

            @Override
            public void columnMarginChanged(javax.swing.event.ChangeEvent e) {
                doDsColumnMarginChanged();
            }

            @Override
            public void columnAdded(javax.swing.event.TableColumnModelEvent e) {
            }
        };
    }

    // sizes the struts so that the quota labels sit above their table columns
    private void doDsColumnMarginChanged() {
        // The labels are refreshed first, because the strut widths below depend on the labels'
        // preferred widths, which change with their text.
        updateLeftDirektschadenQuotaLabel();
        updateRightDirektschadenQuotaLabel();
        if (isProSchadenQuota()) {
            int size1 = leftDirektschadenQuotaLabel.getPreferredSize().width;
            int size2 = rightDirektschadenQuotaLabel.getPreferredSize().width;
            int col0Width = direktschadenTable.getColumnModel().getColumn(0).getPreferredWidth();
            int col1Width = direktschadenTable.getColumnModel().getColumn(1).getPreferredWidth();
            int col2Width = direktschadenTable.getColumnModel().getColumn(2).getPreferredWidth();
            // Worked example with columns 160/60/130/60/130, a 100-pixel label on each side and an
            // 80-pixel title. 160+60+130-100-80 = 170, and updateDsStrutWidth gives
            // 170-10-(60+130-100)/2 = 115. Strut 2 is 540-100-100-80-115 = 145, minus 14 gives
            // 131, minus (60+130-100)/2 gives 86.
            int strutWidth = col0Width + col1Width + col2Width - size1
                    - direktschadenLabel.getPreferredSize().width;
            strutWidth = updateDsStrutWidth(size1, col1Width, col2Width, strutWidth);
            firstDirectStrut.setPreferredSize(new Dimension(strutWidth, NARROW_GAP_SIZE * 5));
            int col3Width = direktschadenTable.getColumnModel().getColumn(3).getPreferredWidth();
            int col4Width = direktschadenTable.getColumnModel().getColumn(4).getPreferredWidth();
            int strut2Width = col0Width + col1Width + col2Width + col3Width + col4Width - size1 // Diff-Spalte hat kein Strut dahinter
                    - size2 - direktschadenLabel.getPreferredSize().width - strutWidth;
            strut2Width -= 14;
            int centerOffset = (col3Width + col4Width - size2) / 2;
            // When a label is wider than its columns, the centering offset is clamped to 0 so it
            // never widens the strut.
            if (centerOffset < 0) {
                centerOffset = 0;
            }
            strut2Width -= centerOffset;
            // A negative width is replaced by NARROW_GAP_SIZE, so the label still keeps a
            // one-pixel gap.
            if (strut2Width < 0) {
                strut2Width = NARROW_GAP_SIZE;
            }
            secondDirectStrut.setPreferredSize(new Dimension(strut2Width,
                    NARROW_GAP_SIZE * 5));
            secondDirectStrut.getParent().revalidate();
        } else {
            int size1 = leftDirektschadenQuotaLabel.getPreferredSize().width;
            int size2 = rightDirektschadenQuotaLabel.getPreferredSize().width;
            int col0Width = direktschadenTable.getColumnModel().getColumn(0).getPreferredWidth();
            int col1Width = direktschadenTable.getColumnModel().getColumn(1).getPreferredWidth();
            int col2Width = direktschadenTable.getColumnModel().getColumn(2).getPreferredWidth();
            // Worked example with columns 160/190/190, 100-pixel labels and an 80-pixel title.
            // 160+190-100-80 = 170, then -10 gives 160, minus (190-100)/2 gives 115. Strut 2 is
            // 540-200-80-115 = 145, then -14 gives 131, minus 45 gives 86.
            int strutWidth = col0Width + col1Width - size1
                    - direktschadenLabel.getPreferredSize().width;
            strutWidth -= 10;
            int centerOffset = (col1Width - size1) / 2;
            if (centerOffset < 0) {
                centerOffset = 0;
            }
            strutWidth -= centerOffset;
            if (strutWidth < 0) {
                strutWidth = NARROW_GAP_SIZE;
            }
            firstDirectStrut.setPreferredSize(new Dimension(strutWidth, NARROW_GAP_SIZE * 5));
            int strut2Width = col0Width + col1Width + col2Width - size1 - size2
                    - direktschadenLabel.getPreferredSize().width - strutWidth;
            strut2Width -= 14;
            centerOffset = (col2Width - size2) / 2;
            if (centerOffset < 0) {
                centerOffset = 0;
            }
            strut2Width -= centerOffset;
            if (strut2Width < 0) {
                strut2Width = NARROW_GAP_SIZE;
            }
            secondDirectStrut.setPreferredSize(new Dimension(strut2Width,
                    NARROW_GAP_SIZE * 5));
            secondDirectStrut.getParent().revalidate();
        }
    }

    // Subtracts 10 and half the spare width of columns 1 and 2, then clamps to at least
    // NARROW_GAP_SIZE. The Regress first-strut calculation reuses it through getStrutWidth.
    private int updateDsStrutWidth(int size1, int col1Width, int col2Width, int strutWidth) {
        strutWidth -= 10;
        int centerOffset = (col1Width + col2Width - size1) / 2;
        if (centerOffset < 0) {
            centerOffset = 0;
        }
        strutWidth -= centerOffset;
        if (strutWidth < 0) {
            strutWidth = NARROW_GAP_SIZE;
        }
        return strutWidth;
    }

    // In the quota layout, each column's own header cell asks for zero height. In the plain
    // layout, it keeps the renderer's normal size.
    private MultiLineHeaderRenderer getDsMultilineHeaderRenderer() {
        return new MultiLineHeaderRenderer() {
            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                return isProSchadenQuota() ? new Dimension(dim.width, 0) : dim;
            }
        };
    }

    // Only the quota layout installs a GroupableTableHeader, and the column-group code in
    // getDsTable depends on that header type.
    private TooltipTable getDsTooltipTable() {
        return isProSchadenQuota()
                ? new TooltipTable(direktschadenTableModel) {
            @Override
            protected JTableHeader createDefaultTableHeader() {
                return new GroupableTableHeader(columnModel);
            }
        } : new TooltipTable(direktschadenTableModel);
    }

    // Mirrors getDsTable for the Regress table: the model is created before getRegressTooltipTable
    // reads it, the same two column layouts are used, and the header cast depends on
    // isProSchadenQuota returning the same result.
    private JScrollPane getRegressTable() {
        if (regressScrollPane == null) {
            regressTableModel = new CompareCasesDeRegressTableModel(this);
            regressTable = getRegressTooltipTable();
            regressScrollPane = new JScrollPane(regressTable);
            regressScrollPane.setVerticalScrollBarPolicy(
                    javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            regressTable.setPreferredScrollableViewportSize(new Dimension(
                    TABLE_WIDTH, TABLE_HEIGHT));
            regressTable.setRowHeight(21);
            LeonardoTableRenderer leonardoTableRenderer = new LeonardoTableRenderer();
            leonardoTableRenderer.setBgColor(bgColor);
            leonardoTableRenderer.setCompareCasesDeTotalSchadenDialog(this);
            leonardoTableRenderer.setCompound(true);
            regressTable.setDefaultRenderer(String.class,
                    leonardoTableRenderer);
            RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(
                    null, true, true, true);
            integerRenderer.setCompareCasesDeTotalSchadenDialog(this);
            integerRenderer.setBgColor(bgColor);
            regressTable.setDefaultRenderer(Integer.class, integerRenderer);
            MultiLineHeaderRenderer multilineHeaderRenderer
                    = getRegressMultiLineHeaderRenderer();
            regressTable.getTableHeader().setReorderingAllowed(false);
            if (isProSchadenQuota()) {
                regressTable.getColumnModel().getColumn(0)
                        .setPreferredWidth(HEADER_NAME_WIDTH); // 160
                regressTable.getColumnModel().getColumn(1)
                        .setPreferredWidth(HEADER_QUOTA_WIDTH); // 60
                regressTable.getColumnModel().getColumn(2)
                        .setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH); // 130
                regressTable.getColumnModel().getColumn(3)
                        .setPreferredWidth(HEADER_QUOTA_WIDTH); // 60
                regressTable.getColumnModel().getColumn(4)
                        .setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH); // 130
                regressTable.getColumnModel().getColumn(5)
                        .setPreferredWidth(HEADER_DIFF_WIDTH); // 130

                TableColumnModel cm = regressTable.getColumnModel();
                ColumnGroup leftGroup = new ColumnGroup(getLeftCaseName() == null
                        ? " " : getLeftCaseName());
                addColumnsToLeftGroup(cm, leftGroup);
                ColumnGroup rightGroup = new ColumnGroup(
                        getRightCaseName() == null ? " " : getRightCaseName());
                for (int i = 3; i < 5; i++) {
                    rightGroup.add(cm.getColumn(i));
                }
                GroupableTableHeader header = (GroupableTableHeader) regressTable.getTableHeader();
                header.getColumnModel().setColumnMargin(0);
                header.addColumnGroup(leftGroup);
                header.addColumnGroup(rightGroup);
            } else {
                regressTable.getColumnModel().getColumn(0)
                        .setPreferredWidth(HEADER_NAME_WIDTH);
                regressTable.getColumnModel().getColumn(1)
                        .setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH_WIDE);
                regressTable.getColumnModel().getColumn(2)
                        .setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH_WIDE);
                regressTable.getColumnModel().getColumn(3)
                        .setPreferredWidth(HEADER_DIFF_WIDTH);
            }
            int colCount = regressTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                regressTable.getColumnModel().getColumn(i)
                        .setHeaderRenderer(multilineHeaderRenderer);
            }

            regressTable.getColumnModel().addColumnModelListener(
                    getRegressColumnModelListener());
        }
        return regressScrollPane;
    }

    private javax.swing.event.TableColumnModelListener getRegressColumnModelListener() {
        return new javax.swing.event.TableColumnModelListener() {
            @Override
            public void columnSelectionChanged(javax.swing.event.ListSelectionEvent e) {
            }

            @Override
            public void columnRemoved(javax.swing.event.TableColumnModelEvent e) {
            }

            @Override
            public void columnMoved(javax.swing.event.TableColumnModelEvent e) {
            }

            // Same label-positioning arithmetic as doDsColumnMarginChanged, split into helper
            // methods and measured against regressLabel instead of direktschadenLabel.
            @Override
            public void columnMarginChanged(javax.swing.event.ChangeEvent e) {
                updateLeftRegressQuotaLabel();
                updateRightRegressQuotaLabel();
                if (isProSchadenQuota()) {
                    int size1 = leftRegressQuotaLabel.getPreferredSize().width;
                    int size2 = rightRegressQuotaLabel.getPreferredSize().width;
                    int col0Width = regressTable.getColumnModel().getColumn(0).getPreferredWidth();
                    int col1Width = regressTable.getColumnModel().getColumn(1).getPreferredWidth();
                    int col2Width = regressTable.getColumnModel().getColumn(2).getPreferredWidth();
                    int strutWidth = getStrutWidth(size1, col0Width, col1Width, col2Width);
                    firstRegressStrut.setPreferredSize(new Dimension(strutWidth, NARROW_GAP_SIZE * 5));
                    int col3Width = regressTable.getColumnModel().getColumn(3).getPreferredWidth();
                    int col4Width = regressTable.getColumnModel().getColumn(4).getPreferredWidth();
                    int strut2Width = col0Width + col1Width + col2Width + col3Width + col4Width
                            - size1 - size2
                            - regressLabel.getPreferredSize().width - strutWidth;
                    strut2Width = getStrut2Width(size2, col3Width, col4Width, strut2Width);
                    secondRegressStrut.setPreferredSize(new Dimension(strut2Width, NARROW_GAP_SIZE * 5));
                    secondRegressStrut.getParent().revalidate();
                } else {
                    int size1 = leftRegressQuotaLabel.getPreferredSize().width;
                    int size2 = rightRegressQuotaLabel.getPreferredSize().width;
                    int col0Width = regressTable.getColumnModel().getColumn(0).getPreferredWidth();
                    int col1Width = regressTable.getColumnModel().getColumn(1).getPreferredWidth();
                    int col2Width = regressTable.getColumnModel().getColumn(2).getPreferredWidth();
                    int strutWidth = col0Width + col1Width - size1
                            - regressLabel.getPreferredSize().width;
                    strutWidth = updateStrutWidth(size1, col1Width, strutWidth);
                    firstRegressStrut.setPreferredSize(new Dimension(strutWidth, NARROW_GAP_SIZE * 5));
                    int strut2Width = col0Width + col1Width + col2Width - size1
                            - size2 - regressLabel.getPreferredSize().width - strutWidth;
                    strut2Width = updateStrut2Width(size2, col2Width, strut2Width);
                    secondRegressStrut.setPreferredSize(new Dimension(strut2Width, NARROW_GAP_SIZE * 5));
                    secondRegressStrut.getParent().revalidate();
                }
            }

            @Override
            public void columnAdded(javax.swing.event.TableColumnModelEvent e) {
            }
        };
    }

    // Second strut in the four-column layout: subtract 14 and half of column 2's spare width, then
    // clamp to at least NARROW_GAP_SIZE.
    private int updateStrut2Width(int size2, int col2Width, int strut2Width) {
        strut2Width -= 14;
        int centerOffset = (col2Width - size2) / 2;
        if (centerOffset < 0) {
            centerOffset = 0;
        }
        strut2Width -= centerOffset;
        if (strut2Width < 0) {
            strut2Width = NARROW_GAP_SIZE;
        }
        return strut2Width;
    }

    // First strut in the four-column layout: subtract 10 and half of column 1's spare width, then
    // clamp to at least NARROW_GAP_SIZE.
    private int updateStrutWidth(int size1, int col1Width, int strutWidth) {
        strutWidth -= 10;
        int centerOffset = (col1Width - size1) / 2;
        if (centerOffset < 0) {
            centerOffset = 0;
        }
        strutWidth -= centerOffset;
        if (strutWidth < 0) {
            strutWidth = NARROW_GAP_SIZE;
        }
        return strutWidth;
    }

    // Second strut in the quota layout: subtract 14 and the centering offset over columns 3 and 4,
    // then clamp to at least NARROW_GAP_SIZE.
    private int getStrut2Width(int size2, int col3Width, int col4Width, int strut2Width) {
        strut2Width -= 14;
        int centerOffset = getCenterOffset(size2, col3Width, col4Width);
        strut2Width -= centerOffset;
        if (strut2Width < 0) {
            strut2Width = NARROW_GAP_SIZE;
        }
        return strut2Width;
    }

    // Half the width left over after the label in columns 3 and 4, never negative. With 60+130 and
    // a 100-pixel label, this gives 45.
    private int getCenterOffset(int size2, int col3Width, int col4Width) {
        int centerOffset = (col3Width + col4Width - size2) / 2;
        if (centerOffset < 0) {
            centerOffset = 0;
        }
        return centerOffset;
    }

    // Starts from the combined width of columns 0 to 2, less the quota label and the Regress
    // title, then applies the same adjustment as the Direktschaden first strut.
    private int getStrutWidth(int size1, int col0Width, int col1Width, int col2Width) {
        int strutWidth = col0Width + col1Width + col2Width - size1
                - regressLabel.getPreferredSize().width;
        strutWidth = updateDsStrutWidth(size1, col1Width, col2Width, strutWidth);
        return strutWidth;
    }

    private MultiLineHeaderRenderer getRegressMultiLineHeaderRenderer() {
        return new MultiLineHeaderRenderer() {
            @Override
            public Dimension getPreferredSize() {
                Dimension dim = super.getPreferredSize();
                return isProSchadenQuota() ? new Dimension(dim.width, 0) : dim;
            }
        };
    }

    private TooltipTable getRegressTooltipTable() {
        return isProSchadenQuota()
                ? new TooltipTable(regressTableModel) {
            @Override
            protected JTableHeader createDefaultTableHeader() {
                return new GroupableTableHeader(columnModel);
            }
        } : new TooltipTable(regressTableModel);
    }

    // Both tables must be built before setReferenceTable runs. getRightTable creates
    // rightIntegerRenderer and getLeftTable creates leftTable, so calling them in the other order,
    // or not at all, would leave null fields here.
    private JPanel getPersonsPanel() {
        if (personsPanel == null) {
            personsPanel = new JPanel(new BorderLayout());

            leftScrollPane = getLeftTable();
            rightScrollPane = getRightTable();

            rightIntegerRenderer.setReferenceTable(leftTable);

            // equalizes the header heights of both tables once they are laid out
            SwingUtilities.invokeLater(() -> {
                int leftTableHeaderHeight = leftTable.getTableHeader().getHeight();
                int rightTableHeaderHeight = rightTable.getTableHeader().getHeight();
                if (leftTableHeaderHeight != rightTableHeaderHeight) {
                    int headerHeight = Math.max(leftTableHeaderHeight,
                            rightTableHeaderHeight);
                    Rectangle leftHeaderRect = leftTable.getTableHeader().getBounds();
                    Rectangle rightHeaderRect = rightTable.getTableHeader().getBounds();
                    // Only sides that are actually shown get a column-header size, because
                    // addLeftAndRightPanels leaves a side out when its manager is null.
                    if (leftManager != null) {
                        leftScrollPane.getColumnHeader().setPreferredSize(
                                new Dimension(leftHeaderRect.width, headerHeight));
                    }
                    if (rightManager != null) {
                        rightScrollPane.getColumnHeader().setPreferredSize(
                                new Dimension(rightHeaderRect.width, headerHeight));
                    }
                }
            });

            dialogPanel = new JPanel(new BorderLayout());
            JPanel leftPanel = new JPanel(new BorderLayout(0, 5));
            leftPanel.add(leftScrollPane, BorderLayout.CENTER);
            JPanel rightPanel = new JPanel(new BorderLayout(0, 5));
            rightPanel.add(rightScrollPane, BorderLayout.CENTER);
            addLeftAndRightPanels(leftPanel, rightPanel);

            JPanel northPanel = new JPanel(new BorderLayout());
            northPanel.add(dialogPanel, BorderLayout.NORTH);

            JPanel westPanel = new JPanel(new BorderLayout());
            westPanel.add(northPanel, BorderLayout.WEST);

            // The tables sit in a north panel inside a west panel, so they keep their preferred
            // size in the top-left corner. The outer scroll pane handles any overflow.
            JScrollPane sp = new JScrollPane(westPanel);
            sp.setBorder(null);
            personsPanel.add(sp, BorderLayout.CENTER);
        }
        return personsPanel;
    }

    // A side whose manager is null is left out entirely. The one-pixel gap is added only together
    // with the left panel.
    private void addLeftAndRightPanels(JPanel leftPanel, JPanel rightPanel) {
        if (leftManager != null) {
            dialogPanel.add(leftPanel, BorderLayout.WEST);
            dialogPanel.add(Box.createHorizontalStrut(NARROW_GAP_SIZE), BorderLayout.CENTER);
        }
        if (rightManager != null) {
            dialogPanel.add(rightPanel, BorderLayout.EAST);
        }
    }

    private JScrollPane getLeftTable() {
        if (leftScrollPane == null) {
            leftCompareCasesDeTotalSchadenTableModel
                    = new CompareCasesDeTotalSchadenTableModel(leftManager,
                    rightManager, true);
            leftTable = new TooltipTable(leftCompareCasesDeTotalSchadenTableModel) {
                @Override
                protected JTableHeader createDefaultTableHeader() {
                    return new GroupableTableHeader(columnModel);
                }
            };

            // The column group covers columns 1 onward under the left case's name, so column 0 has
            // no group caption. The group name is empty when there is no left manager.
            TableColumnModel cm = leftTable.getColumnModel();
            String groupName = (leftManager != null)
                    ? leftManager.getParent().getName() : "";
            ColumnGroup group = new ColumnGroup(groupName);
            for (int i = 1; i < leftCompareCasesDeTotalSchadenTableModel.getColumnCount(); i++) {
                group.add(cm.getColumn(i));
            }
            GroupableTableHeader header = (GroupableTableHeader) leftTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            leftScrollPane = new JScrollPane(leftTable);
            leftScrollPane.setVerticalScrollBarPolicy(
                    javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // The first column gets 130 pixels and every other column 80. With five columns, this
            // is 130 + 4×80 = 450. The viewport height is row count × 21, so every row shows
            // without scrolling.
            int tableWidth = WIDE_COLUMN_WIDTH
                    + ((leftCompareCasesDeTotalSchadenTableModel.getColumnCount() - 1) * COLUMN_WIDTH);
            leftTable.setPreferredScrollableViewportSize(new Dimension(tableWidth,
                    (leftCompareCasesDeTotalSchadenTableModel.getRowCount() * 21)));
            leftTable.setRowHeight(21);

            LeonardoTableRenderer stringRenderer = new ifactory.util.LeonardoTableRenderer();
            stringRenderer.setCompound(true);
            stringRenderer.setBgColor(bgColor);
            stringRenderer.setLastIsBold(true);
            leftTable.setDefaultRenderer(String.class, stringRenderer);

            RentenIntegerRenderer leftIntegerRenderer
                    = new RentenIntegerRenderer(null, false, true, false);
            leftIntegerRenderer.setLastIsGray(true);
            leftIntegerRenderer.setBgColor(bgColor);
            leftTable.setDefaultRenderer(Integer.class, leftIntegerRenderer);

            MultiLineHeaderRenderer multilineHeaderRenderer
                    = new MultiLineHeaderRenderer();
            leftTable.getTableHeader().setReorderingAllowed(false);
            int colCount = leftTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                leftTable.getColumnModel().getColumn(i)
                        .setHeaderRenderer(multilineHeaderRenderer);
                leftTable.getColumnModel().getColumn(0).setPreferredWidth(COLUMN_WIDTH);
            }
            // The loop resets column 0 to COLUMN_WIDTH on each pass. This line after the loop
            // makes its final width WIDE_COLUMN_WIDTH.
            leftTable.getColumnModel().getColumn(0).setPreferredWidth(WIDE_COLUMN_WIDTH);
            leftTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Copies the left selection to the right table, and the right table's listener copies
            // back. Setting the same single interval again fires no change event, so the two
            // listeners stop after one round.
            leftTable.getSelectionModel().addListSelectionListener(e -> {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int row = leftTable.getSelectedRow();
                if (row == -1) {
                    rightTable.clearSelection();
                } else {
                    rightTable.getSelectionModel().setSelectionInterval(row, row);
                }
            });

        }
        return leftScrollPane;
    }

    private JScrollPane getRightTable() {
        if (rightScrollPane == null) {
            rightCompareCasesDeTotalSchadenTableModel
                    = new CompareCasesDeTotalSchadenTableModel(rightManager,
                    leftManager, false);
            rightTable = new TooltipTable(rightCompareCasesDeTotalSchadenTableModel) {
                @Override
                protected JTableHeader createDefaultTableHeader() {
                    return new GroupableTableHeader(columnModel);
                }
            };

            // Unlike the left table, this group starts at column 0, so every column of the right
            // table sits under the right case's name.
            TableColumnModel cm = rightTable.getColumnModel();
            String groupName = (rightManager != null)
                    ? rightManager.getParent().getName() : "";
            ColumnGroup group = new ColumnGroup(groupName);
            for (int i = 0; i < rightCompareCasesDeTotalSchadenTableModel.getColumnCount(); i++) {
                group.add(cm.getColumn(i));
            }
            GroupableTableHeader header = (GroupableTableHeader) rightTable.getTableHeader();
            header.getColumnModel().setColumnMargin(0);
            header.addColumnGroup(group);

            rightScrollPane = new JScrollPane(rightTable);
            rightScrollPane.setVerticalScrollBarPolicy(
                    javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // Every column is 80 pixels, so five columns give 400. No String renderer is installed
            // on this table.
            int tableWidth = rightCompareCasesDeTotalSchadenTableModel.getColumnCount()
                    * COLUMN_WIDTH;
            rightTable.setPreferredScrollableViewportSize(new Dimension(tableWidth,
                    (rightCompareCasesDeTotalSchadenTableModel.getRowCount() * 21)));
            rightTable.setRowHeight(21);

            // Kept in a field so that getPersonsPanel can link it to leftTable after both tables
            // exist.
            rightIntegerRenderer = new RentenIntegerRenderer(null, false, true, false);
            rightIntegerRenderer.setLastIsGray(true);
            rightIntegerRenderer.setBgColor(bgColor);
            rightTable.setDefaultRenderer(Integer.class, rightIntegerRenderer);

            MultiLineHeaderRenderer multilineHeaderRenderer
                    = new MultiLineHeaderRenderer();
            rightTable.getTableHeader().setReorderingAllowed(false);
            int colCount = rightTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                rightTable.getColumnModel().getColumn(i)
                        .setHeaderRenderer(multilineHeaderRenderer);
                rightTable.getColumnModel().getColumn(0).setPreferredWidth(COLUMN_WIDTH);
            }

            rightTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            rightTable.setShowVerticalLines(true);

            rightTable.getSelectionModel().addListSelectionListener(e -> {
                if (e.getValueIsAdjusting()) {
                    return;
                }
                int row = rightTable.getSelectedRow();
                if (row == -1) {
                    leftTable.clearSelection();
                } else {
                    leftTable.getSelectionModel().setSelectionInterval(row, row);
                }
            });
        }
        return rightScrollPane;
    }

    // Hides or shows all four mode buttons together. Hiding them does not change which mode is
    // selected.
    public void showRadioButtons(boolean show) {
        getOverviewGesamtRadioButton().setVisible(show);
        getOverviewPastRadioButton().setVisible(show);
        getOverviewFutureRadioButton().setVisible(show);
        getVersorgtePersonenRadioButton().setVisible(show);
    }

    // Returns the label of the selected mode button, or an empty string if none is selected.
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
        if (getVersorgtePersonenRadioButton().isSelected()) {
            return getVersorgtePersonenRadioButton().getText();
        }
        return "";
    }

    // setSelected does not fire ActionEvents, so the handler is called directly to switch to
    // PAGE_ONE and refresh the three comparison tables. setFutureMode and setPastMode work the
    // same way.
    public void setGesamtschadenMode() {
        getOverviewGesamtRadioButton().setSelected(true);
        getOverviewPastRadioButton().setSelected(false);
        getOverviewFutureRadioButton().setSelected(false);
        getVersorgtePersonenRadioButton().setSelected(false);
        handleRadioButtonAction();
    }

    public void setFutureMode() {
        getOverviewGesamtRadioButton().setSelected(false);
        getOverviewPastRadioButton().setSelected(false);
        getOverviewFutureRadioButton().setSelected(true);
        getVersorgtePersonenRadioButton().setSelected(false);
        handleRadioButtonAction();
    }

    public void setPastMode() {
        getOverviewGesamtRadioButton().setSelected(false);
        getOverviewPastRadioButton().setSelected(true);
        getOverviewFutureRadioButton().setSelected(false);
        getVersorgtePersonenRadioButton().setSelected(false);
        handleRadioButtonAction();
    }

    // Does the same as the Versorgte button's listener: it shows PAGE_TWO and fires no model
    // changes.
    public void setVersorgteMode() {
        getOverviewGesamtRadioButton().setSelected(false);
        getOverviewPastRadioButton().setSelected(false);
        getOverviewFutureRadioButton().setSelected(false);
        getVersorgtePersonenRadioButton().setSelected(true);
        CardLayout cl = (CardLayout) (cardsPanel.getLayout());
        cl.show(cardsPanel, PAGE_TWO);
    }

    public JPanel getTablesPanel() {
        return tablesPanel;
    }

    public JPanel getDialogPanel() {
        return dialogPanel;
    }

    // A missing case gives empty text. Otherwise the label shows the quota title followed by
    // getQuotaValue's result. The Regress labels below build identical text from the same manager.
    private void updateLeftDirektschadenQuotaLabel() {
        if (leftManager == null) {
            leftDirektschadenQuotaLabel.setText("");
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE))
                    .append(": ").append(
                            getQuotaValue(leftManager));
            leftDirektschadenQuotaLabel.setText(sb.toString());
        }
    }

    private void updateRightDirektschadenQuotaLabel() {
        if (rightManager == null) {
            rightDirektschadenQuotaLabel.setText("");
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE))
                    .append(": ").append(
                            getQuotaValue(rightManager));
            rightDirektschadenQuotaLabel.setText(sb.toString());
        }
    }

    private void updateLeftRegressQuotaLabel() {
        if (leftManager == null) {
            leftRegressQuotaLabel.setText("");
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE))
                    .append(": ").append(
                            getQuotaValue(leftManager));
            leftRegressQuotaLabel.setText(sb.toString());
        }
    }

    private void updateRightRegressQuotaLabel() {
        if (rightManager == null) {
            rightRegressQuotaLabel.setText("");
        } else {
            StringBuilder sb = new StringBuilder();
            sb.append(LeonardoMessages.getString(HAFTUNG_HAFTUNGSQUOTE_TITLE))
                    .append(": ").append(
                            getQuotaValue(rightManager));
            rightRegressQuotaLabel.setText(sb.toString());
        }
    }

    // Returns the first quota as a formatted percent when every quota and the genugtuung quota
    // equal it. For example, 50%, 50% and a genugtuung quota of 50% give the formatted 50. Any
    // mismatch gives the HAFTPFLICHT_PER_POS text. Number.equals requires the same type and exact
    // value, and getFirst throws on an empty list.
    private String getQuotaValue(ObjectSpaceManager manager) {
        List<NamedObject> lQuotas = manager.queryQuotas();
        NamedObject lFirstQuota = lQuotas.getFirst();
        Number lPercent = (Number) lFirstQuota.getAttribute("quota");
        Enumeration<NamedObject> i = Collections.enumeration(lQuotas);
        while (i.hasMoreElements()) {
            NamedQuota lQuota = (NamedQuota) i.nextElement();
            if (!lPercent.equals(lQuota.getAttribute("quota"))) {
                return LeonardoMessages.getString(HAFTPFLICHT_PER_POS);
            }
        }
        NamedQuota lQuota = (NamedQuota) manager.findObject(Queries
                .getQuotaName("genugtuung"));
        if (!lPercent.equals(lQuota.getAttribute("quota"))) {
            return LeonardoMessages.getString(HAFTPFLICHT_PER_POS);
        }
        return LeoStringUtilities.formatPercent(lPercent);
    }

    // Recomputes the answer on each call, checking the left case first and stopping at the first
    // case with differing quotas. The tables are built once, so their column layout reflects the
    // answer given during construction.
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

    public String getLeftQuota(int rowIndex) {
        return getQuota(leftManager, rowIndex);
    }

    public String getRightQuota(int rowIndex) {
        return getQuota(rightManager, rowIndex);
    }

    // Maps a row to a congruence name and returns the percent of the first quota whose first
    // congruence name matches. Rows 0 and 1 both look up "damageincome". Row 6 reads the
    // genugtuung quota directly, while rows 8 to 10, a null manager or no match give null.
    private String getQuota(ObjectSpaceManager manager, int rowIndex) {
        if (manager != null) {
            List<NamedObject> lQuotas = manager.queryQuotas();
            String congruence = null;
            switch (rowIndex) {
                case 0:
                case 1:
                    congruence = "damageincome";
                    break;
                case 2:
                    congruence = "damagerente";
                    break;
                case 3:
                    congruence = "damagekonkret";
                    break;
                case 4:
                    congruence = "damagehouse";
                    break;
                case 5:
                    congruence = "damageuebrige";
                    break;
                case 6: {
                    NamedQuota lQuota = (NamedQuota) manager.findObject(Queries
                            .getQuotaName("genugtuung"));
                    Number lPercent = (Number) lQuota.getAttribute("quota");
                    return LeoStringUtilities.formatPercent(lPercent);
                }
                case 7:
                    congruence = "lawyercosts";
                    break;
                default:
                    break;
            }
            if (congruence != null) {
                Enumeration<NamedObject> i = Collections.enumeration(lQuotas);
                while (i.hasMoreElements()) {
                    NamedQuota lQuota = (NamedQuota) i.nextElement();
                    if (lQuota.getCongruenceName(0).equals(congruence)) {
                        Number lPercent = (Number) lQuota.getAttribute("quota");
                        return LeoStringUtilities.formatPercent(lPercent);
                    }
                }
            }
        }
        return null;
    }

    // Two null quotas are equal. A null on exactly one side counts as different, and otherwise the
    // formatted strings are compared.
    public boolean isQuotaDifferent(int row) {
        String leftQuota = getLeftQuota(row);
        String rightQuota = getRightQuota(row);
        if (leftQuota == null) {
            return rightQuota != null;
        }
        return !leftQuota.equals(rightQuota);
    }

    public boolean getCurrentProSchadenQuota() {
        return currentProSchadenQuota;
    }

    // Returns the Direktschaden label text, which is empty when the left manager is null and
    // current only after an update method has run. getRightQuotaStr works the same way for the
    // right side.
    public String getLeftQuotaStr() {
        return leftDirektschadenQuotaLabel.getText();
    }

    public String getRightQuotaStr() {
        return rightDirektschadenQuotaLabel.getText();
    }

    private JScrollPane getBasicDataTable() {
        if (basicDataScrollPane == null) {
            basicDataTableModel
                    = new CompareCasesBasicDataTableModel(leftManager, rightManager);
            TooltipTable basicDataTable = new TooltipTable(basicDataTableModel);
            basicDataScrollPane = new JScrollPane(basicDataTable);
            basicDataScrollPane.setVerticalScrollBarPolicy(
                    javax.swing.JScrollPane.VERTICAL_SCROLLBAR_AS_NEEDED);
            // The viewport width equals the sum of the three column widths set below: 153 + 182 +
            // 180 = 515. The height is row count × 21, so every row fits.
            int tableWidth = (HEADER_NAME_WIDTH - 7)
                    + (HEADER_RESULTS_LEFT_WIDTH_WIDE - 8)
                    + (HEADER_RESULTS_RIGHT_WIDTH_WIDE - 10);
            basicDataTable.setPreferredScrollableViewportSize(new Dimension(
                    tableWidth, basicDataTableModel.getRowCount() * 21));
            basicDataTable.setRowHeight(21);
            LeonardoTableRenderer leonardoTableRenderer
                    = new ifactory.util.LeonardoTableRenderer();
            leonardoTableRenderer.setBgColor(bgColor);
            basicDataTable.setDefaultRenderer(String.class,
                    leonardoTableRenderer);
            MultiLineHeaderRenderer multilineHeaderRenderer
                    = new MultiLineHeaderRenderer();
            basicDataTable.getTableHeader().setReorderingAllowed(false);
            basicDataTable.getColumnModel().getColumn(0).setPreferredWidth(HEADER_NAME_WIDTH - 7);
            basicDataTable.getColumnModel().getColumn(1).setPreferredWidth(HEADER_RESULTS_LEFT_WIDTH_WIDE - 8);
            basicDataTable.getColumnModel().getColumn(2).setPreferredWidth(HEADER_RESULTS_RIGHT_WIDTH_WIDE - 10);
            int colCount = basicDataTable.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                basicDataTable.getColumnModel().getColumn(i)
                        .setHeaderRenderer(multilineHeaderRenderer);
            }
        }

        return basicDataScrollPane;
    }

}
