/*
 * Shows and edits the pension payment periods of one insurance and pension type as a list of rows,
 * with an optional chart under the list in a vertical split pane, delete buttons and a congruence
 * panel below. setInsurance and setPension store the two IDs. setPension rebuilds the columns
 * through updateFromPrefs when the reduction or RenteTeil columns must appear or disappear.
 * updateTimeline then finds or adds the matching timeline in the manager and binds it to a
 * self-adding list model whose attribute names follow the column order. The congruence column
 * shows a combo index that the model turns into a congruence name through fCongruenceNames, so
 * that list and the combo items must stay aligned. The static printTable builds a matching column
 * layout for printing.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.leonardo.utils.LeoCongruenceUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.panellist.ComboColumn;
import ifactory.leonardo.gui.panellist.CongruenceComboColumn;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.DateFieldColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.TextColumn;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.PeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.SelfAddingPeriodsListModel;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.ColumnTableDescriptor;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.SwingUtilities;

/**
 * Panel for one pension of one insurance: the table of periods, the global-congruence checkbox,
 * the delete-row and delete-all buttons, the congruence panel and an optional chart share the
 * state held in the fields below.
 */
public final class InsurancesPensionPanel extends ObjectSpacePanel {

    /**
     * Congruence name that opens the splitting dialog from the model's setValue instead of being
     * stored directly as the row's congruence.
     */
    public final static String SPLITTING = "splitting";
    /**
     * Positions in the edit model's attribute list: 3 is "fullstartvalue", and 7 is
     * "reducedstartvalue" in the layout that has no RenteTeil column in front of it (from, to,
     * months, full value, periodicity, EUF%, REDUCTION%, reduced value).
     */
    protected final static int REDUCED_START_VALUE_INDEX = 7, FULL_START_VALUE_INDEX = 3;
    private static final String RENTETEIL_IN_PROZ        = "renteteilInProz";
    private static final String CONGRUENCE_LABEL         = "congruence.label";
    private static final String INSURANCES_PAYMENT_PERIODICITY = "insurances.payment.periodicity";
    private static final String INSURANCES_PAYMENT_FULLRENTENANSATZ = "insurances.payment.fullrentenansatz";
    private static final String INSURANCES_PAYMENT_MONTHS = "insurances.payment.months";
    private static final String INSURANCES_PAYMENT_TOTAL = "insurances.payment.total";
    private static final String INSURANCES_PAYMENT_REDUCEDRENTENANSATZ = "insurances.payment.reducedrentenansatz";
    private static final String INSURANCES_PAYMENT_REDUCTION = "insurances.payment.reduction";
    private static final String INSURANCES_PAYMENT_EUFPERCENT = "insurances.payment.eufpercent";
    private static final String INSURANCES_PAYMENT_RENTENANSATZ = "insurances.payment.rentenansatz";
    private static final String INSURANCES_PAYMENT_TO = "insurances.payment.to";
    private static final String INSURANCES_PAYMENT_FROM = "insurances.payment.from";
    /**
     * Fraction of the split pane's height given to the period list when the chart is visible; 0.5
     * puts the divider in the middle.
     */
    private static final double DIVIDER_PERC = 0.5;
    private static final int REDUCTION_OFFSET = 20;
    private JButton ivjdeleterow;
    /**
     * Divider size read from the fresh split pane in initialize, before paint or toggleChart set
     * it to 0, so toggleChart can restore it when the chart is shown again.
     */
    private int     defaultDividerSize;
    private PeriodsListPanel ivjPeriodsListPanel;
    private JScrollPane      ivjPeriodsListScroller;
    private PanelListHeader fColumnHeader;
    /**
     * Edit model for the period rows; it stays null until updateTimeline builds it, and
     * handleReductionAndRenteTeilColumns sets it back to null so a new model with a matching
     * attribute list is built.
     */
    private transient PeriodsListModel   fModel;
    private String           fInsurance;
    private String           fPensionID;
    private String           fPersonID;
    private JPanel           ivjButtonsPanel;
    private PeriodalTimeline fTimeline;
    private PensionCongruencePanel congruencePanel;
    private JSplitPane       splitPane;
    private JPanel           chartPanel;
    private boolean          showGraphics;
    /**
     * Makes paint apply the initial divider position only once, on the first paint, when the split
     * pane has a real size.
     */
    private boolean firstTime = true;
    /**
     * Set only by updateFromPrefs when the current layout holds that column, and cleared before a
     * rebuild; handleReductionAndRenteTeilColumns compares their presence with what the current
     * IDs need.
     */
    private transient FloatColumn       reductionColumn, renteTeilColumn;
    private transient DateColumn        toDateColumn, fromDateColumn;
    /**
     * Congruence names in the same order as the congruence combo items, so a combo index and a
     * name index are the same number.
     */
    private ArrayList<String>   fCongruenceNames = new ArrayList<>();
    @SuppressWarnings("FieldCanBeLocal")
    private JComboBox<String> currentCombo;
    private transient CongruenceComboColumn           fCongruencesColumn;
    /**
     * True only while fillCongruences refreshes the congruence renderers, so the model's setValue
     * drops congruence writes caused by that refresh instead of storing them.
     */
    private boolean                             disableCongruenceSetValue;
    private JCheckBox        ivjGlobalCongruenceCheck;
    private JButton deleteAllButton;

    /**
     * Builds the component tree only; columns and model come later through updateFromPrefs and
     * updateTimeline once a manager and IDs are set.
     */
    public InsurancesPensionPanel() {
        initialize();
    }

    @SuppressWarnings({ "SpellCheckingInspection", "unused" })
    public InsurancesPensionPanel(boolean forCongruence) {
        initialize();
    }

    /**
     * Builds the print descriptor for a pension timeline.
     *
     * @param model       ObjectSpaceManager
     * @param congruence  String
     * @param subId       String
     * @param forCongruence boolean
     * @return ColumnTableDescriptor
     */
    @SuppressWarnings("SpellCheckingInspection")
    public static ColumnTableDescriptor printTable(ObjectSpaceManager model, String congruence, String subId, boolean forCongruence) {
        // Looks up the existing pension timeline for these IDs; unlike updateTimeline this does
        // not add one.
        PeriodalTimeline lTimeline = model.findInsurancePension(congruence, subId);
        PanelListColumnModel aModel = new PanelListColumnModel();
        aModel.setColumnMargin(0);
        aModel.setLeftInset(0);
        ColumnTableDescriptor dsc;
        // The congruence print variant has three columns only, the two real dates and the pension
        // value, each bound to the attribute added at the same position below.
        if (forCongruence) {
            aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 80, 0, true));
            aModel.addColumn(new DateFieldColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 80, -1, true));
            aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 80, 0));
            // Attribute names are bound to the columns by position, so their order must follow the
            // addColumn calls above.
            PeriodsListModel lPeriodsListModel = new PeriodsListModel(aModel);
            lPeriodsListModel.setMainTimeline(lTimeline);
            lPeriodsListModel.addAttributeName("fromdatereal");
            lPeriodsListModel.addAttributeName("todatereal");
            lPeriodsListModel.addAttributeName("startvalue");
            dsc = new ColumnTableDescriptor(lPeriodsListModel, 1, "", 0);
            // The third argument picks the model column; here 0, 1 and 2 follow the three
            // attributes just added.
            dsc.addColumn(12, PrintMessages.getString(INSURANCES_PAYMENT_FROM), 0, 0, false, 0);
            dsc.addColumn(12, PrintMessages.getString(INSURANCES_PAYMENT_TO), 1, 0, false, 0);
            dsc.addColumn(24, PrintMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 2, 0, false, 1);
        } else {
            // The from date column accepts the listed symbols as input; the to date column below
            // also accepts NOW and MO.
            DateColumn lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 80, 0, model);
            lDateColumn.addSymbol("DATE");
            lDateColumn.addSymbol("AGE");
            lDateColumn.addSymbol("BI");
            lDateColumn.addSymbol("AHV");
            aModel.addColumn(lDateColumn);

            lDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 80, -1, model);
            lDateColumn.addSymbol("DATE");
            lDateColumn.addSymbol("AGE");
            lDateColumn.addSymbol("NOW");
            lDateColumn.addSymbol("BI");
            lDateColumn.addSymbol("AHV");
            lDateColumn.addSymbol("MO");
            aModel.addColumn(lDateColumn);

            aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_MONTHS), 80, 0));
            // With reduction the heading names the full pension value, because a reduced value
            // column follows later; without it the plain heading is used.
            aModel.addColumn(new IntegerColumn(isPensionWithReduction(congruence, subId)
                                               ? DialogMessages.getString(INSURANCES_PAYMENT_FULLRENTENANSATZ)
                                               : DialogMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 80, 1));
            ComboColumn lComboColumn = new ComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_PERIODICITY), 80);
            // "pension-other" gets day, week, month and year periodicities; it is paired with the
            // "valgrandayweekmonthyear" attribute below, while the other pensions get month and
            // year with "valgranmonthyear".
            if ("pension-other".equals(subId)) {
                lComboColumn.addItem(MenuMessages.getString("perday"));
                lComboColumn.addItem(MenuMessages.getString("perweek"));
                lComboColumn.addItem(MenuMessages.getString("permonth"));
                lComboColumn.addItem(MenuMessages.getString("peryear"));
                aModel.addColumn(lComboColumn);
            } else {
                lComboColumn.addItem(DialogMessages.getString("insurances.payment.permonth"));
                lComboColumn.addItem(DialogMessages.getString("insurances.payment.peryear"));
                aModel.addColumn(lComboColumn);
            }
            aModel.addColumn(new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_EUFPERCENT), 40, 1));
            // The optional RenteTeil and reduction columns are added in the same order, and under
            // the same conditions, as their attributes further down, which keeps column and
            // attribute positions aligned.
            if (isPensionWithRenteTeil(congruence, subId)) {
                FloatColumn renteTeilProzColumn = new FloatColumn(LeonardoMessages.getString(RENTETEIL_IN_PROZ), 51, 1, 0, 100);
                aModel.addColumn(renteTeilProzColumn);
            }
            if (isPensionWithReduction(congruence, subId)) {
                FloatColumn reductionColumn = new FloatColumn(LeonardoMessages.getString(INSURANCES_PAYMENT_REDUCTION), 71, 1, 0, 100);
                aModel.addColumn(reductionColumn);
                aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_REDUCEDRENTENANSATZ), 62, 0));
            }
            aModel.addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), 80, 0));
            aModel.addColumn(new TextColumn(DialogMessages.getString(CONGRUENCE_LABEL), 186));
            PeriodsListModel lPeriodsListModel = new PeriodsListModel(aModel);
            lPeriodsListModel.setMainTimeline(lTimeline);
            lPeriodsListModel.addAttributeName("fromdate");
            lPeriodsListModel.addAttributeName("todate");
            lPeriodsListModel.addAttributeName("monthcount");
            lPeriodsListModel.addAttributeName("fullstartvalue");
            if ("pension-other".equals(subId))
                lPeriodsListModel.addAttributeName("valgrandayweekmonthyear");
            else lPeriodsListModel.addAttributeName("valgranmonthyear");
            lPeriodsListModel.addAttributeName("EUF%");
            if (isPensionWithRenteTeil(congruence, subId))
                lPeriodsListModel.addAttributeName("RENTETEIL%");
            if (isPensionWithReduction(congruence, subId)) {
                lPeriodsListModel.addAttributeName("REDUCTION%");
                lPeriodsListModel.addAttributeName("reducedstartvalue");
            }
            // Total and congruence attributes come last, matching the total and congruence label
            // columns added above.
            lPeriodsListModel.addAttributeName("realtotalvalueahvnonreduced");
            lPeriodsListModel.addAttributeName("congruenceForPrint");
            dsc = new ColumnTableDescriptor(lPeriodsListModel, 1, "", 0);
            dsc.addColumn(11, DialogMessages.getString(INSURANCES_PAYMENT_FROM), 0, 0, false, 0);
            dsc.addColumn(11, DialogMessages.getString(INSURANCES_PAYMENT_TO), 1, 0, false, 0);
            dsc.addColumn(7, DialogMessages.getString(INSURANCES_PAYMENT_MONTHS), 2, 0, false, 1);
            dsc.addColumn(12, isPensionWithReduction(congruence, subId)
                             ? DialogMessages.getString(INSURANCES_PAYMENT_FULLRENTENANSATZ)
                             : DialogMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 3, 0, false, 1);
            dsc.addColumn(11, DialogMessages.getString(INSURANCES_PAYMENT_PERIODICITY), 4, 0, false, 0);
            // When a RenteTeil column is present, the EUF, RenteTeil, reduced value and total
            // columns each get 2 units less width to make room for the extra column.
            int renteTeilWidthOffset = isPensionWithRenteTeil(congruence, subId) ? -2 : 0;
            dsc.addColumn(11 + renteTeilWidthOffset, DialogMessages.getString(INSURANCES_PAYMENT_EUFPERCENT), 5, 0, false, 1);
            // Counts the extra RenteTeil column so every later model index moves by one; with both
            // RenteTeil and reduction, reduction is at 7, reduced value at 8, total at 9 and
            // congruence at 10.
            int renteTeilOffset = 0;
            if (isPensionWithRenteTeil(congruence, subId)) {
                dsc.addColumn(11 + renteTeilWidthOffset, LeonardoMessages.getString(RENTETEIL_IN_PROZ), 6, 0, false, 1);
                renteTeilOffset = 1;
            }
            if (isPensionWithReduction(congruence, subId)) {
                dsc.addColumn(11, LeonardoMessages.getString(INSURANCES_PAYMENT_REDUCTION), renteTeilOffset + 6, 0, false, 1);
                dsc.addColumn(12 + renteTeilWidthOffset, DialogMessages.getString(INSURANCES_PAYMENT_REDUCEDRENTENANSATZ), renteTeilOffset + 7, 0, false, 1);
            }
            // Without reduction the total follows EUF% or RenteTeil% directly: index 6, or 7 with
            // RenteTeil; with reduction it comes after the two reduction columns at 8 or 9.
            dsc.addColumn(10 + renteTeilWidthOffset, DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), renteTeilOffset + (isPensionWithReduction(congruence, subId) ? 8 : 6), 0, false, 1);
            dsc.addColumn(16, DialogMessages.getString(CONGRUENCE_LABEL), renteTeilOffset + (isPensionWithReduction(congruence, subId) ? 9 : 7), 0, false, 0);
        }
        return dsc;
    }

    /**
     * True unless the pension is "pension-age" or "pension-other", the insurance is
     * "regressother", or the pair is "regressiv" with "pension-helpless"; e.g. "regressiv" with
     * "pension-iv" is true, and a null pension ID counts as true unless the insurance is
     * "regressother".
     */
    private static boolean isPensionWithReduction(String insuranceID, String pensionID) {
        return !"pension-age".equals(pensionID) && !"pension-other".equals(pensionID) &&
               !"regressother".equals(insuranceID) &&
               !( "pension-helpless".equals(pensionID) && "regressiv".equals(insuranceID) );
    }

    /**
     * True only for "regressiv" together with "pension-iv", "pension-age" or any ID starting with
     * "pension-child-"; a null pension ID gives false.
     */
    public static boolean isPensionWithRenteTeil(String insuranceID, String pensionID) {
        return "regressiv".equals(insuranceID) &&
               ( "pension-iv".equals(pensionID) || "pension-age".equals(pensionID) ||
                 ( pensionID != null && pensionID.startsWith("pension-child-")) );
    }

    /**
     * Gets called to paint the InsurancesPensionPanel
     * @param g Graphics
     */
    @Override
    public void paint(Graphics g) {
        if(firstTime) {
            // the divider position can only be applied once the split pane has a size
            firstTime = false;
            // With the chart hidden, location 1.0 gives the whole height to the period list.
            splitPane.setDividerLocation(showGraphics ? DIVIDER_PERC : 1.0);
            // Clearing the last location makes toggleChart fail its "loc > 0" test on the first
            // show, so it falls back to the half split instead of reusing a stale position.
            splitPane.setLastDividerLocation(-1);
            if(!showGraphics) {
                splitPane.setDividerSize(0);
            }
        }
        super.paint(g);
    }

    public PanelListHeader           getTableHeader() {
        return fColumnHeader;
    }

    public void setPaymentKindPanel(PaymentKindPanel paymentKindPanel) {
        if (congruencePanel != null)
            congruencePanel.setPaymentKindPanel(paymentKindPanel);
    }

    public JSplitPane getSplitPane() {
        return splitPane;
    }

    public JPanel getChartPanel() {
        return chartPanel;
    }

    /**
     * Shows or hides the chart under the list, restoring a sensible divider position when showing
     * and collapsing the divider when hiding.
     */
    public void toggleChart(boolean show) {
        showGraphics = show;
        Component lastRightComp = splitPane.getRightComponent();
        // The chart becomes the lower component only when it is to be shown and a chart panel was
        // set through setChartHandler; otherwise the lower side is emptied.
        splitPane.setRightComponent(showGraphics && chartPanel != null ? chartPanel : null);
        splitPane.setOneTouchExpandable(showGraphics);
        if (showGraphics) {
            splitPane.setDividerSize(defaultDividerSize);
            // A remembered position is reused only if it is positive and below 85% of the height,
            // so the chart never comes back squeezed; e.g. with height 400, a last position of 300
            // is kept (300 < 340) while 360 falls back to the half split.
            int loc = splitPane.getLastDividerLocation();
            if(loc > 0 && loc < 0.85 * splitPane.getHeight()) {
                splitPane.setDividerLocation(loc);
            } else {
                splitPane.setDividerLocation(DIVIDER_PERC);
            }
        } else {
            // The divider is moved to the bottom only if a chart was shown before; the size is set
            // to 0 in both cases so no divider is visible.
            if (lastRightComp != null) {
                splitPane.setDividerLocation(1.0);
            }
            splitPane.setDividerSize(0);
        }
    }

    /**
     * Only stores the panel; it appears the next time toggleChart(true) runs.
     */
    public void setChartHandler(JPanel chartPanel) {
        this.chartPanel = chartPanel;
    }

    @Override
    public void disconnectFromModel() {
        // Removes the listener that updateFromPrefs registers on the delete-row button and unbinds
        // the list panel from the model before the superclass disconnects.
        getdeleterow().removeActionListener(fController);
        getPeriodsListPanel().disconnectModel();
        super.disconnectFromModel();
    }

    @Override
    public void printActivePage() {
        // Printing the active page is handed to the congruence panel.
        congruencePanel.printActivePage();
    }

    /**
     * Builds the label of a row split between two congruences, as the congruence label, the first
     * combo item text with its share in percent and the second item text with its share; any other
     * count gives an empty string.
     */
    public String getCongruenceString(int rowIndex) {
        StringBuilder sb = new StringBuilder(DialogMessages.getString(CONGRUENCE_LABEL)).append(' ');
        TimelinePeriod period = fModel.getPeriod(rowIndex, 0);
        int    congruenceCount   = period.getCongruenceCount();
        if(congruenceCount != 2) {
            return "";
        }
        // The name's position in fCongruenceNames is also its position in currentCombo, which is
        // why the item text can be taken from the combo by that index.
        int    firstCongruenceIndex   = fCongruenceNames.indexOf(period.getFirstCongruence());
        sb.append(currentCombo.getItemAt(firstCongruenceIndex)).append(' ')
                .append(period.getCongruence(0)).append("% ");
        int secondCongruenceIndex = fCongruenceNames.indexOf(period.getCongruenceName(1));
        sb.append(currentCombo.getItemAt(secondCongruenceIndex)).append(' ')
            .append(period.getCongruence(1)).append('%');
        return sb.toString();
    }

    /**
     * Built once: delete-row button on the left, delete-all button on the right, with a small
     * empty border.
     */
    private JPanel getButtonsPanel() {
        if(ivjButtonsPanel == null) {
            ivjButtonsPanel = new JPanel(new BorderLayout());
            ivjButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
            ivjButtonsPanel.add(getdeleterow(), BorderLayout.WEST);
            ivjButtonsPanel.add(getDeleteAllButton(), BorderLayout.EAST);
        }
        return ivjButtonsPanel;
    }

    private JCheckBox getGlobalCongruenceCheck() {
        if(ivjGlobalCongruenceCheck == null) {
            ivjGlobalCongruenceCheck = new JCheckBox();
            ivjGlobalCongruenceCheck.setName("GlobalCongruenceCheck");
            ivjGlobalCongruenceCheck.setText(DialogMessages.getString("congruence.global"));
            ivjGlobalCongruenceCheck.setMargin(new Insets(0, 0, 0, 0));

            // Turning global congruence on copies the congruences of the selected row to the
            // timeline and to the working row, which is the last row; turning it off only clears
            // the flag.
            ivjGlobalCongruenceCheck.addActionListener(e -> {
                if (ivjGlobalCongruenceCheck.isSelected()) {
                    PanelListRowPanel currentSelectedRow = getPeriodsListPanel().getSelection();

                    if (currentSelectedRow != null) {
                        int                 currentRowIndex = getPeriodsListPanel().getComponentIndex(currentSelectedRow);
                        TimelinePeriod currentPeriod   = fModel.getPeriod(currentRowIndex, 0);
                        // The timeline's congruences are cleared first so a second share left over
                        // from an earlier split is not kept next to a new single congruence.
                        fTimeline.removeAllCongruences();
                        // The working row is cleared only when it is not itself the selected row,
                        // because the selected row's congruences are the source of the copy.
                        if (currentRowIndex != fModel.getRowCount() - 1) {
                            fModel.getPeriod(fModel.getRowCount() - 1, 0).removeAllCongruences();
                        }
                        for (int i = 0; i < currentPeriod.getCongruenceCount(); i++) {
                            fTimeline.setCongruence(i, currentPeriod.getCongruenceName(i), currentPeriod.getCongruence(i));
                            fModel.getPeriod(fModel.getRowCount() - 1, 0).setCongruence(i, currentPeriod.getCongruenceName(i), currentPeriod.getCongruence(i));
                        }
                    }

                }
                // The flag is stored in both cases, then the congruence cells and the future
                // totals are refreshed to match the timeline.
                fTimeline.setGlobalCongruence(ivjGlobalCongruenceCheck.isSelected());
                LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);

                refreshTotalsInFuturePeriods();
            });
        }
        return ivjGlobalCongruenceCheck;
    }

    private JButton getdeleterow() {
        if(ivjdeleterow == null) {
            ivjdeleterow = new JButton();
            ivjdeleterow.setName("deleterow");
            ivjdeleterow.setLocation(new Point(8, 4));
            ivjdeleterow.setText(LeonardoMessages.getString("insurances.buttondeleteRows"));
            // This command string is the one processCommand handles to delete the selected rows.
            ivjdeleterow.setActionCommand("DELETE_ROW");
        }
        return ivjdeleterow;
    }

    @Override
    public Object getModel() {
        return fModel;
    }

    public PeriodsListPanel getPeriodsListPanel() {
        // Created once; updateFromPrefs sets its header and selection model and updateTimeline its
        // data model.
        if(ivjPeriodsListPanel == null) {
            ivjPeriodsListPanel = new PeriodsListPanel();
            ivjPeriodsListPanel.setName("PeriodsListPanel");
        }
        return ivjPeriodsListPanel;
    }

    public JScrollPane getPeriodsListScroller() {
        if(ivjPeriodsListScroller == null) {
            ivjPeriodsListScroller = new JScrollPane();
            ivjPeriodsListScroller.setName("PeriodsListScroller");
            // The recursive getter call returns the scroller just assigned to the field, so no
            // second scroller is created.
            getPeriodsListScroller().setViewportView(getPeriodsListPanel());
        }
        return ivjPeriodsListScroller;
    }

    @Override
    public Object getSelectionModel() {
        // Selection comes from the list panel, whose selection model updateFromPrefs replaces on
        // every rebuild.
        return getPeriodsListPanel().getSelectionModel();
    }

    public Timeline getTimeline() {
        return fTimeline;
    }

    /**
     * Sets up the fixed layout: the split pane with the period list and buttons in the middle and
     * the congruence panel at the bottom.
     */
    private void initialize() {
        setName("InsurancesPensionPanel");
        setLayout(new BorderLayout(0, 12));
        setSize(539, 308);
        JPanel dataPanel = new JPanel(new BorderLayout());
        JPanel centerPanel = new JPanel(new BorderLayout());
        // showGraphics is false during construction, so the split pane starts without a lower
        // component; toggleChart adds the chart later.
        splitPane = new JSplitPane(JSplitPane.VERTICAL_SPLIT, getPeriodsListScroller(), showGraphics ? chartPanel : null);
        splitPane.setBorder(null);
        splitPane.setOneTouchExpandable(showGraphics);
        // Must be read here, before paint or toggleChart change the divider size to 0.
        defaultDividerSize = splitPane.getDividerSize();
        centerPanel.add(splitPane, BorderLayout.CENTER);
        centerPanel.add(getButtonsPanel(), BorderLayout.SOUTH);
        dataPanel.add(centerPanel, BorderLayout.CENTER);
        // Creating the congruence panel here is what makes the later direct uses of
        // congruencePanel in setInsurance, updateFromPrefs and updateTimeline work.
        dataPanel.add(getCongruencePanel(), BorderLayout.SOUTH);
        add(dataPanel, BorderLayout.CENTER);
        CSH.setHelpIDString(getPeriodsListPanel(), "Inv_Eingaben_Versichleistungen_Einzeln_Rente");
        CSH.setHelpIDString(getdeleterow(), "Aufbau_zwingend_loeschen");
    }

    @Override
    public void aboutToBeShown() {
        super.aboutToBeShown();
        congruencePanel.updateCurrentModel();
        congruencePanel.aboutToBeShown();
        // Needs fModel to exist; the congruence combo is refilled right after, so the renderers
        // see the replaced values.
        LeoCongruenceUtils.replaceDeletedCongruencesInWorkingRow(fModel, getCongruenceIndex(), fManager);
        fillCongruences(fCongruencesColumn);
        if (getRootFrame() instanceof DocumentWindow dw) {
            dw.updateHelpId();
        }
        updateTimeline();
        refreshTotalsInFuturePeriods();
    }

    @Override
    public String getHelpId() {
        return "Inv_Eingaben_Versichleistungen_Einzeln_Rente";
    }

    private PensionCongruencePanel getCongruencePanel() {
        if(congruencePanel == null) {
            congruencePanel = new PensionCongruencePanel(this);
            congruencePanel.setName("CongruencePanel");
        }
        return congruencePanel;
    }

    @Override
    public ColumnTableDescriptor printTable() {
        // Prints the normal layout for the insurance and pension currently shown.
        return printTable(fManager, fInsurance, fPensionID, false);
    }

    @Override
    public void processCommand(String command, Object param) {
        // Deletes the selected rows; for "pension-integrity" the working row's congruence is then
        // refreshed; any other command goes to the superclass.
        if(command.equals("DELETE_ROW")) {
            getPeriodsListPanel().deleteSelectedRows();
            if (fModel != null && "pension-integrity".equals(fPensionID)) {
                ((SelfAddingPeriodsListModel)fModel).refreshTheWorkingRowCongruence();
            }
        } else {
            super.processCommand(command, param);
        }
    }

    /**
     * Stores the insurance and passes it to the congruence panel before rebinding the timeline;
     * the column layout is not checked here but in setPension, which reads fInsurance.
     */
    public void setInsurance(String insurance) {
        fInsurance = insurance;
        congruencePanel.setInsurance(insurance);
        updateTimeline();
    }

    /**
     * Stores the IDs, rebuilds the columns if needed, refills the congruence list for the new pair
     * (genugtuung depends on it) and rebinds the timeline.
     */
    public void setPension(String pensionID, String personID) {
        fPensionID = pensionID;
        fPersonID = personID;
        handleReductionAndRenteTeilColumns();
        fillCongruences(fCongruencesColumn);
        updateTimeline();
    }

    /**
     * Rebuilds the whole column layout when the reduction or RenteTeil column has to appear or
     * disappear for the current IDs, and on every call for "regressother".
     */
    private void handleReductionAndRenteTeilColumns() {
        boolean pensionHasReduction   = isPensionWithReduction(fInsurance, fPensionID);
        boolean hasReductionColumn = reductionColumn != null;
        boolean pensionHasRenteTeil   = isPensionWithRenteTeil(fInsurance, fPensionID);
        boolean hasRenteTeilColumn = renteTeilColumn != null;
        // Each pair of terms is true when the needed column and the existing column disagree; e.g.
        // switching from "pension-iv" to "pension-age" under "regressiv" drops the reduction
        // column.
        if (( pensionHasReduction && !hasReductionColumn ) || ( !pensionHasReduction && hasReductionColumn ) ||
            ( pensionHasRenteTeil && !hasRenteTeilColumn ) || ( !pensionHasRenteTeil && hasRenteTeilColumn ) ||
            "regressother".equals(fInsurance)) {
            // Clearing the columns and the model makes updateFromPrefs rebuild from scratch, and
            // lets updateTimeline create a new model with the new attribute list when it binds a
            // new timeline.
            reductionColumn    = null;
            renteTeilColumn = null;
            fModel          = null;
            updateFromPrefs();
            // Runs after the rebuild because it reads the rows of the model that updateTimeline
            // has just bound.
            conditionallyCorrectWrongWeekDayGranularity();
        }
    }

    /**
     * Only for "regressother" with "pension-iv"; every row's value granularity is checked and
     * rewritten in place.
     */
    private void conditionallyCorrectWrongWeekDayGranularity() {
        // maps value granularities 42 and 6 of other/IV pension periods to 1 and 2
        if ("regressother".equals(fInsurance) && "pension-iv".equals(fPensionID)) {
            int count = fModel.getRowCount();
            for (int i = 0; i < count; i++) {
                TimelinePeriod period = fModel.getPeriod(i, 0);
                int    granularity = period.getValueGranularity();
                if (granularity == 42)
                    period.setValueGranularity(1);
                if (granularity == 6)
                    period.setValueGranularity(2);
            }
        }
    }

    @Override
    @SuppressWarnings("AnonymousInnerClassMayBeStatic")
    public void updateFromPrefs() {
        // Rebuilds the header and column model from scratch on each call; the column order here
        // must match the attribute order that updateTimeline gives the model.
        super.updateFromPrefs();
        PanelListColumnModel lColumnModel = new PanelListColumnModel(0);
        lColumnModel.setColumnMargin(0);
        fColumnHeader = new PanelListHeader(lColumnModel, getPeriodsListPanel());
        // Removing before adding keeps exactly one registration of the controller however often
        // this method runs.
        getdeleterow().removeActionListener(fController);
        getdeleterow().addActionListener(fController);

        // Dates are mandatory and accept the listed symbols; the to column also accepts NOW and
        // MO, and both columns receive the timeline in updateTimeline.
        fromDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_FROM), 106, 0, MANDATORY, fManager);
        fromDateColumn.addSymbol("DATE");
        fromDateColumn.addSymbol("AGE");
        fromDateColumn.addSymbol("BI");
        fromDateColumn.addSymbol("AHV");
        fromDateColumn.addSymbol("EAI");
        fColumnHeader.getColumnModel().addColumn(fromDateColumn);

        toDateColumn = new DateColumn(DialogMessages.getString(INSURANCES_PAYMENT_TO), 106, -1, MANDATORY, fManager);
        toDateColumn.addSymbol("DATE");
        toDateColumn.addSymbol("AGE");
        toDateColumn.addSymbol("NOW");
        toDateColumn.addSymbol("BI");
        toDateColumn.addSymbol("AHV");
        toDateColumn.addSymbol("EAI");
        toDateColumn.addSymbol("MO");
        fColumnHeader.getColumnModel().addColumn(toDateColumn);

        // The months column is read-only and not focusable; a click in it on a row that is not
        // selected moves focus to that row's first cell instead, which selects the row.
        IntegerColumn monthsColumn = new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_MONTHS), 62, 1) {
            @Override
            public JComponent getCellRenderer(int height) {
                IntegerField cellRenderer = (IntegerField)super.getCellRenderer(height);
                cellRenderer.setEditable(false);
                cellRenderer.setFocusable(false);
                cellRenderer.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        // The renderer's parent is the row panel, which gives access to the list
                        // and its current selection.
                        PanelListRowPanel row                 = (PanelListRowPanel)cellRenderer.getParent();
                        PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();
                        if (currentSelectedRow != row) {
                            row.getComponent(0).requestFocus();
                        }
                    }
                });
                return cellRenderer;
            }
        };
        monthsColumn.setTestNeighbourField(true);
        monthsColumn.setNeighbourFieldIndex(6);
        fColumnHeader.getColumnModel().addColumn(monthsColumn);
        // Full pension value column, mandatory, at index 3 (FULL_START_VALUE_INDEX); its heading
        // depends on whether a reduced value column follows.
        fColumnHeader.getColumnModel().addColumn(new IntegerColumn(isPensionWithReduction(fInsurance, fPensionID)
                                                                   ? DialogMessages.getString(INSURANCES_PAYMENT_FULLRENTENANSATZ)
                                                                   : DialogMessages.getString(INSURANCES_PAYMENT_RENTENANSATZ), 72, 1,
                                                                   MANDATORY));
        // "pension-other" gets the day/week/month/year combo with an empty title; the other
        // pensions get month and year only, matching the two granularity attributes chosen in
        // updateTimeline.
        if("pension-other".equals(fPensionID)) {
            fColumnHeader.getColumnModel().addColumn(ComboColumn.createDWMYCombo(""));
        } else {
            ComboColumn lComboColumn = new ComboColumn(DialogMessages.getString(INSURANCES_PAYMENT_PERIODICITY), 112);
            lComboColumn.addItem(DialogMessages.getString("insurances.payment.permonth"));
            lComboColumn.addItem(DialogMessages.getString("insurances.payment.peryear"));
            fColumnHeader.getColumnModel().addColumn(lComboColumn);
        }
        // EUF share, limited to 0 to 100 percent.
        fColumnHeader.getColumnModel().addColumn(new FloatColumn(DialogMessages.getString(INSURANCES_PAYMENT_EUFPERCENT), 51, 1, 0, 100));
        if (isPensionWithRenteTeil(fInsurance, fPensionID)) {
            renteTeilColumn = new FloatColumn(LeonardoMessages.getString(RENTETEIL_IN_PROZ), 51, 1, 0, 100);
            fColumnHeader.getColumnModel().addColumn(renteTeilColumn);
        }
        // Reduction percent (0 to 100) and the reduced pension value (0 up to Integer.MAX_VALUE)
        // are added together; setValue compares the reduced value with the full value at index 3.
        if (isPensionWithReduction(fInsurance, fPensionID)) {
            reductionColumn = new FloatColumn(LeonardoMessages.getString(INSURANCES_PAYMENT_REDUCTION), 71, 1, 0, 100);
            fColumnHeader.getColumnModel().addColumn(reductionColumn);
            fColumnHeader.getColumnModel().addColumn(new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_REDUCEDRENTENANSATZ), 62, 1, 0, Integer.MAX_VALUE));
        }
        // Total column; a click on a row that is not selected moves focus to the row's first cell
        // only when the total is not editable there and the row has components.
        IntegerColumn totalColumn = new IntegerColumn(DialogMessages.getString(INSURANCES_PAYMENT_TOTAL), 62, 1) {
            @Override
            public JComponent getCellRenderer(int height) {
                IntegerField cellRenderer = (IntegerField)super.getCellRenderer(height);
                cellRenderer.addMouseListener(new MouseAdapter() {
                    @Override
                    public void mousePressed(MouseEvent e) {
                        PanelListRowPanel row                 = (PanelListRowPanel)cellRenderer.getParent();
                        PanelListRowPanel currentSelectedRow = row.getPanelList().getSelection();
                        if (currentSelectedRow != row && !cellRenderer.isEditable() && row.getComponentCount() > 0) {
                            row.getComponent(0).requestFocus();
                        }
                    }
                });
                return cellRenderer;
            }
        };
        // Editing is disabled for future periods; the neighbour settings point to column 2, the
        // months column, by index and by heading.
        totalColumn.setDisableFutureEditing(true);
        totalColumn.setTestNeighbourField(true);
        totalColumn.setNeighbourFieldIndex(2);
        totalColumn.setNeighbourFieldName(DialogMessages.getString(INSURANCES_PAYMENT_MONTHS));
        fColumnHeader.getColumnModel().addColumn(totalColumn);
        // The congruence column reports the combo it is working with, which is kept in
        // currentCombo for getCongruenceString and the splitting dialog.
        fCongruencesColumn = new CongruenceComboColumn(DialogMessages.getString(CONGRUENCE_LABEL),
                                                             186, getGlobalCongruenceCheck()) {
            @Override
            public void setCurrentCombo(JComboBox<String> comboBox) {
                currentCombo = comboBox;
            }

            @Override
            public String getTheToolTipText(final int index, final JComboBox<String> combo) {
                currentCombo = combo;
                // Tooltips come from the names list and the model, using the combo's own index.
                return LeoCongruenceUtils.getPeriodsToolTipText(fCongruenceNames, fModel, index, combo);
            }
        };
        // The list is filled before the column joins the model so its combo items and
        // fCongruenceNames are aligned from the start.
        fillCongruences(fCongruencesColumn);
        fColumnHeader.getColumnModel().addColumn(fCongruencesColumn);
        // The comment column is last, matching the "comment" attribute that ends the model's
        // attribute list.
        fColumnHeader.getColumnModel().addColumn(new TextColumn(LeonardoMessages.getString("basic.children.comment"), 777));
        // The new header replaces the old one in the scroller, and a fresh selection model drops
        // selections from the old layout.
        getPeriodsListScroller().setColumnHeaderView(fColumnHeader);
        getPeriodsListPanel().setSelectionModel(new PanelListSelectionModel());
        updateTimeline();
        congruencePanel.setManager(fManager);
    }

    /**
     * Refills the congruence combo and the parallel name list for the current manager and IDs,
     * then updates the renderers from the model.
     */
    private void fillCongruences(final ComboColumn comboColumn) {
        // Both lists are cleared together so a refill never leaves names and combo items out of
        // step.
        fCongruencesColumn.clearAllCongruences();
        fCongruenceNames.clear();
        LeoCongruenceUtils.fillInvalidityCongruences(comboColumn, fCongruenceNames, fManager, isGenugtuungAllowed());
        // Renderer updates can write back through the model's setValue; the flag makes those
        // congruence writes return without changing any period.
        disableCongruenceSetValue = true;
        fCongruencesColumn.updateAllRenderers(fModel, fCongruenceNames);
        disableCongruenceSetValue = false;
    }

    /**
     * Genugtuung congruence is offered only for "regressmv" together with "pension-integrity".
     */
    private boolean isGenugtuungAllowed() {
        return "regressmv".equals(fInsurance) && "pension-integrity".equals(fPensionID);
    }

    /**
     * Binds the period list to the timeline for the current insurance, pension and person,
     * creating the edit model on first use.
     */
    public void updateTimeline() {
        // Without a manager nothing can be looked up, so the call does nothing.
        if(fManager == null) {
            return;
        }
        PeriodalTimeline lNewTimeline;
        // Both IDs are needed to find or add a timeline; otherwise the panel is bound to no
        // timeline.
        if(fPensionID != null && fInsurance != null) {
            lNewTimeline = fManager.findOrAddInsurancePension(fInsurance, fPensionID, fPersonID);
        } else {
            lNewTimeline = null;
        }
        // Rebinding happens only when the timeline object changes; tooltips and the integrity
        // refresh below run on every call.
        if(lNewTimeline != fTimeline) {
            fTimeline        = lNewTimeline;
            // The date columns get the timeline too, so their date symbols are evaluated against
            // it.
            toDateColumn.setTimeline(fTimeline);
            fromDateColumn.setTimeline(fTimeline);
            if(fModel == null) {
                fModel = new SelfAddingPeriodsListModel(fColumnHeader.getColumnModel(), fTimeline) {
                    @Override
                    public void timelineChanged(TimelineChangeEvent ev) {
                        // After the default handling, each timeline change also updates which
                        // report nodes the document window shows.
                        super.timelineChanged(ev);
                        if (getRootFrame() instanceof DocumentWindow dw) {
                            dw.updateReportNodesVisibility(false);
                        }
                    }

                    @Override
                    public Object getValue(final int rowIndex, final int columnIndex) {
                        // In the congruence column the model returns the combo index for the
                        // stored name instead of the name itself.
                        Object val = super.getValue(rowIndex, columnIndex);
                        if (columnIndex == getCongruenceIndex() && rowIndex >= 0) {
                            String congruenceName = (String)val;
                            Integer congruenceIndex = fCongruenceNames.indexOf(congruenceName);
                            TimelinePeriod period = fModel.getPeriod(rowIndex, columnIndex);
                            if (period == null)
                                return null;
                            // A row split between two congruences is shown as the last entry of
                            // the name list, whatever its stored name is.
                            if (period.getCongruenceCount() == 2)
                                congruenceIndex = fCongruenceNames.size() - 1;
                            // A name that is not in the list is replaced by the timeline's
                            // congruences: both shares when the timeline has two, otherwise its
                            // first one.
                            if (congruenceIndex == -1) {
                                int count = period.getTimeline().getCongruenceCount();
                                if (count == 2) {
                                    congruenceIndex = fCongruenceNames.size() - 1;
                                    period.removeAllCongruences();
                                    period.setCongruence(period.getTimeline().getCongruenceName(0), period.getTimeline().getCongruence(0));
                                    period.setCongruence(period.getTimeline().getCongruenceName(1), period.getTimeline().getCongruence(1));
                                } else {
                                    congruenceIndex = fCongruenceNames.indexOf(congruenceName);
                                    period.removeAllCongruences();
                                    period.setCongruence(period.getTimeline().getCongruenceName(0), period.getTimeline().getCongruence(0));
                                }
                            }
                            return congruenceIndex;
                        }
                        return val;
                    }

                    @Override
                    public void createWorkingPeriod() {
                        // The guard skips the refresh while fModel is not yet assigned; once it
                        // is, each new working period gets its congruence cells refreshed.
                        super.createWorkingPeriod();
                        if (fModel != null) {
                            LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
                        }
                    }

                    @Override
                    public void setValue(int rowIndex, int columnIndex, Object value) {
                        Object valueVar = value;
                        // For pensions with reduction, a reduced value that isValueTooBig rejects
                        // against the full value of the same row shows an error alert; the value
                        // is still stored below.
                        if(isPensionWithReduction(fInsurance, fPensionID) && columnIndex == REDUCED_START_VALUE_INDEX) {
                            Number startValue = (Number)fModel.getValue(rowIndex, FULL_START_VALUE_INDEX);
                            if(isValueTooBig((Number)valueVar, startValue)) {
                                LeoAlert.showErrorAlert(getRootFrame(), "reducedValueTooBig", null, null);
                            }
                        }
                        // The congruence column delivers a combo index, which is turned into a
                        // name through fCongruenceNames before storing.
                        if (columnIndex == getCongruenceIndex() && valueVar != null) {
                            if (disableCongruenceSetValue) return;
                            TimelinePeriod period = fModel.getPeriod(rowIndex, columnIndex);
                            valueVar = fCongruenceNames.get((Integer)valueVar);
                            // Choosing the splitting entry does not store anything here: the
                            // dialog opens later on the event thread and the method returns at
                            // once.
                            if (SPLITTING.equals(valueVar)) {
                                SwingUtilities.invokeLater(() -> {
                                    SplittingCongruenceDialog dialog = new SplittingCongruenceDialog(getRootFrame(), fManager, period, currentCombo, isGenugtuungAllowed());
                                    dialog.setVisible(true);
                                    // Firing a "startvalue" change after the dialog makes
                                    // listeners recompute the row with its new shares.
                                    period.firePeriodChanged("startvalue");
                                    // In global mode the two shares of the selected row become the
                                    // timeline's congruences and the working row's, and the totals
                                    // of future periods are refreshed.
                                    if (fTimeline.getGlobalCongruence()) {
                                        PanelListRowPanel currentSelectedRow = getPeriodsListPanel().getSelection();

                                        if (currentSelectedRow != null) {
                                            int                 currentRowIndex = getPeriodsListPanel().getComponentIndex(currentSelectedRow);
                                            TimelinePeriod currentPeriod   = fModel.getPeriod(currentRowIndex, 0);

                                            fTimeline.setCongruence(0, currentPeriod.getCongruenceName(0), currentPeriod.getCongruence(0));
                                            fTimeline.setCongruence(1, currentPeriod.getCongruenceName(1), currentPeriod.getCongruence(1));
                                            fModel.getPeriod(getRowCount() - 1, 0).removeAllCongruences();
                                            fModel.getPeriod(getRowCount() - 1, 0).setCongruence(0, currentPeriod.getCongruenceName(0), currentPeriod.getCongruence(0));
                                            fModel.getPeriod(getRowCount() - 1, 0).setCongruence(1, currentPeriod.getCongruenceName(1), currentPeriod.getCongruence(1));
                                        }
                                        LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
                                        refreshTotalsInFuturePeriods();
                                    }
                                });
                                return;
                            }
                        }
                        super.setValue(rowIndex, columnIndex, valueVar);
                        // In global mode a chosen congruence becomes the timeline's only
                        // congruence at 100% and is copied to the working row; clearing the
                        // working row's congruence refills it from the timeline with one or two
                        // shares.
                        if (fTimeline.getGlobalCongruence() && columnIndex == getCongruenceIndex()) {
                            if (valueVar != null) {
                                fTimeline.removeAllCongruences();
                                fTimeline.setCongruence(0, valueVar.toString(), Integer.valueOf(100));
                                fModel.getPeriod(getRowCount() - 1, columnIndex).removeAllCongruences();
                                fModel.getPeriod(getRowCount() - 1, columnIndex).setCongruence(0, valueVar.toString(), Integer.valueOf(100));
                            } else if (fModel.getRowCount() - 1 == rowIndex) {
                                fModel.getPeriod(getRowCount() - 1, columnIndex).removeAllCongruences();
                                fModel.getPeriod(getRowCount() - 1, columnIndex).setCongruence(0, fTimeline.getCongruenceName(0), fTimeline.getCongruence(0));
                                if (fTimeline.getCongruenceCount() == 2) {
                                    fModel.getPeriod(getRowCount() - 1, columnIndex).setCongruence(1, fTimeline.getCongruenceName(1), fTimeline.getCongruence(1));
                                }
                            }
                            LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
                            refreshTotalsInFuturePeriods();
                        }
                        // Reads the end date of the "damageincome" income timeline to decide
                        // whether the edited working row starts after it.
                        RentenschadenTimeline rsTimeline = (RentenschadenTimeline) fManager.findObject("damageincome");
                        Calendar kapeaCal = rsTimeline.getToDate();
                        TimelinePeriod period = fModel.getPeriod(rowIndex, columnIndex);
                        // Only when the from date (column 0) of the working row is set to a date
                        // not before that end date: the row gets replaceErwerbsausfall and, if it
                        // has no congruence, "rs_damageincome" at 100%, and global congruence is
                        // turned off for its timeline.
                        if (columnIndex == 0 && kapeaCal != null && period.equals(fWorkingPeriod) && period.getFromDate() != null && !period.getFromDate().before(kapeaCal)) {
                            LeoRentenschadenTimelinesUtils.replaceErwerbsausfall(period);
                            if (period.getCongruenceCount() == 0) {
                                period.setCongruence("rs_damageincome", Integer.valueOf(100));
                                period.getTimeline().setGlobalCongruence(false);
                            }
                        }

                    }
                };
                // The working period is created right after the timeline is set, with default
                // value and period granularity 2 for rows added later.
                fModel.setMainTimeline(fTimeline);
                ((SelfAddingPeriodsListModel)fModel).createWorkingPeriod();
                ((SelfAddingPeriodsListModel)fModel).setDefaultValueGranularity(2);
                ((SelfAddingPeriodsListModel)fModel).setDefaultPeriodGranularity(2);
                // Attribute names are bound to the header columns by position, so this order must
                // match updateFromPrefs; e.g. without RenteTeil or reduction "congruence" is at 7,
                // which is what getCongruenceIndex returns.
                fModel.addAttributeName("fromdate");
                fModel.addAttributeName("todate");
                fModel.addAttributeName("monthcount");
                fModel.addAttributeName("fullstartvalue");
                if ("pension-other".equals(fPensionID))
                    fModel.addAttributeName("valgrandayweekmonthyear");
                else fModel.addAttributeName("valgranmonthyear");
                fModel.addAttributeName("EUF%");
                if (isPensionWithRenteTeil(fInsurance, fPensionID))
                    fModel.addAttributeName("RENTETEIL%");
                if (isPensionWithReduction(fInsurance, fPensionID)) {
                    fModel.addAttributeName("REDUCTION%");
                    fModel.addAttributeName("reducedstartvalue");
                }
                fModel.addAttributeName("realtotalvalueahvnonreduced");
                fModel.addAttributeName("congruence");
                fModel.addAttributeName("comment");
                getPeriodsListPanel().setModel(fModel);
            } else fModel.setMainTimeline(fTimeline);
            congruencePanel.updateTimeline();
            // The checkbox follows the newly bound timeline's global flag.
            getGlobalCongruenceCheck().setSelected(fTimeline.getGlobalCongruence());
        }
        if (fModel != null) {
            // Tooltips of the congruence cells are refreshed on every call, even when the timeline
            // did not change.
            LeoCongruenceUtils.setCongruencesTooltips(getPeriodsListPanel(), fModel, fCongruenceNames);
        }
        if (fModel != null && "pension-integrity".equals(fPensionID)) {
            ((SelfAddingPeriodsListModel)fModel).refreshTheWorkingRowCongruence();
        }
    }

    /**
     * Congruence column position: 7 with neither optional column, plus 2 with reduction, plus 1
     * with RenteTeil; e.g. "regressiv" with "pension-iv" gives 1 + 9 = 10, "pension-other" gives
     * 7.
     */
    private int getCongruenceIndex() {
        int renteTeilOffset = isPensionWithRenteTeil(fInsurance, fPensionID) ? 1 : 0;
        return renteTeilOffset + (isPensionWithReduction(fInsurance, fPensionID) ? 9 : 7);
    }

    /**
     * Selects the first row panel only; it needs the list to hold at least one row component, such
     * as the working row.
     */
    public void selectFirstRow() {
        getPeriodsListPanel().getSelectionModel().deselectAll();
        getPeriodsListPanel().getSelectionModel().select((PanelListRowPanel)getPeriodsListPanel().getComponent(0), true);
    }

    /**
     * Syncs the checkbox with the timeline's flag; nothing happens while no timeline is bound.
     */
    public void refreshGlobalCheckbox() {
        if (fTimeline != null) {
            getGlobalCongruenceCheck().setSelected(fTimeline.getGlobalCongruence());
        }
    }

    /**
     * Re-renders the congruence cells; it does nothing while no timeline is bound.
     */
    public void refreshCongruences() {
        if (fTimeline != null)
            LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
    }

    /**
     * Resets the working row to the given congruence and value, then refreshes the congruence
     * cells to show it.
     */
    public void clearWorkingRowAndSetCongruence(String congruenceName, int congruenceValue) {
        LeoCongruenceUtils.clearWorkingRowAndSetCongruence(fModel, congruenceName, congruenceValue, getCongruenceIndex());
        LeoCongruenceUtils.refreshCongruences(getPeriodsListPanel(), fModel, getCongruenceIndex(), fCongruenceNames);
    }

    /**
     * Fires a "startvalue" change for every future period of the bound timeline so listeners
     * recompute their totals after a congruence change.
     */
    private void refreshTotalsInFuturePeriods() {
        List<TimelinePeriod> periods = fTimeline.getPeriods();
        for (TimelinePeriod p : periods) {
            if (p.isFuturePeriod())
                p.firePeriodChanged("startvalue");
        }
    }

    /**
     * Removes every row except the last one, the working row, going backwards so the lower indexes
     * stay valid; e.g. with 4 rows it removes 2, 1 and 0, and with 1 row nothing.
     */
    public void deleteAllRows() {
        int count = fModel.getRowCount();
        for (int i = count - 2; i >= 0; i--)
            fModel.removeRow(i);
    }

    /**
     * Built once; a click asks for confirmation with a warning and only a result of 0 deletes the
     * rows.
     */
    private JButton getDeleteAllButton() {
        if (deleteAllButton == null) {
            deleteAllButton = new JButton(LeonardoMessages.getString("deleteAllButton"));
            deleteAllButton.addActionListener(e -> {
                int result = LeoAlert.showWarning(this, "deleteAllRows", "", null);
                if (result == 0)
                    deleteAllRows();
            });
        }
        return deleteAllButton;
    }
}
