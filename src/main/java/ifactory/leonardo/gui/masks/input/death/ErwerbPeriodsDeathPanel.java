/*
 * Builds a Swing table in which each row is one period of an income-damage timeline, and keeps the
 * computing timelines behind that table. The constructor creates and links seven timelines: a raw
 * damage timeline combines valid income, invalid income, percentage and, in correction overview,
 * family allowances, and the income-damage timeline uses the raw damage as its full value and the
 * anb timeline as a deduction. The no-argument updateFromPrefs then builds the column header and
 * the PeriodsListModel, calls createAnbColumns, and registers one shared change listener on the
 * timelines. That listener either forwards edits to the wizard or, in correction overview, only
 * marks it modified. recreatePeriods rebuilds the rows from the wizard's dates, and the long
 * updateFromPrefs overload copies saved timelines in while the listener is muted. In correction
 * overview the nominal wage column is left out, so every later column index shifts down by one,
 * and a family-allowance column is added.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.gui.dialogs.GenericNotice;
import com.calbetra.leonardo.gui.dialogs.KalkulatorANB20;
import com.calbetra.leonardo.gui.explorer.IVPrintChooser;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.TooltipsMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.gui.ActionPanel;
import ifactory.leonardo.gui.GUIController;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.invalidity.ErwerbRentenschadenTimeline;
import ifactory.leonardo.gui.panellist.DateColumn;
import ifactory.leonardo.gui.panellist.FloatButtonColumn;
import ifactory.leonardo.gui.panellist.FloatColumn;
import ifactory.leonardo.gui.panellist.IntegerButtonColumn;
import ifactory.leonardo.gui.panellist.IntegerColumn;
import ifactory.leonardo.gui.panellist.NominallohnButtonColumn;
import ifactory.leonardo.gui.panellist.PanelListColumn;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.panellist.PanelListHeader;
import ifactory.leonardo.gui.panellist.PanelListHierarchicalColumnModel;
import ifactory.leonardo.gui.panellist.PanelListRowPanel;
import ifactory.leonardo.gui.panellist.PanelListSelectionModel;
import ifactory.leonardo.gui.panellist.PropagativeFloatButtonColumn;
import ifactory.leonardo.gui.panellist.PropagativeIntegerButtonColumn;
import ifactory.leonardo.gui.panellist.ReadOnlyColumn;
import ifactory.leonardo.gui.panellist.WhiteColumn;
import ifactory.leonardo.gui.timelinetable.ExpandingPeriodsListPanel;
import ifactory.leonardo.gui.timelinetable.PeriodRowPanel;
import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.gui.timelinetable.TimelinePeriodModel;
import ifactory.leonardo.gui.timelinetable.WizardTimelinePeriodListPanel;
import ifactory.leonardo.model.DamageTimeline;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.model.RentenschadenPeriod;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelineCapitalizer;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.FontUtils;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Graphics;
import java.awt.Point;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.help.CSH;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

/**
 * The purpose of this class is to implement the panel for the erwerbsausfall
 * amounts used in the quick calculation of the income damage.
 */
public final class ErwerbPeriodsDeathPanel extends ObjectSpacePanel {
    /**
     * Passed as the last constructor argument of the nominal wage button column created in
     * updateFromPrefs.
     */
    private static final String NOMINALLOHN = "NOMINALLOHN";
    /**
     * hasAnbVi and getViPeriods compare each row's action button icon with this one to find rows
     * whose anb percentage carries calculator data.
     */
    private static final Icon ANB_VI_ICON = FloatButtonColumn.fCalcIcon;
    private javax.swing.JPanel ivjphases = null;
    private ExpandingPeriodsListPanel ivjIncomePeriodsListPanel = null;
    private JScrollPane ivjIncomePeriodsScroller = null;
    private PanelListHeader fColumnHeader;
    /**
     * Created only in updateFromPrefs, so createAnbColumns and anything else that reads it must
     * run after that method.
     */
    private transient PeriodsListModel fPeriodsModel;
    private javax.swing.JPanel ivjMainpanel = null;
    /**
     * One listener instance is registered on several timelines; callers remove it before adding it
     * so that no timeline ever holds it twice.
     */
    private transient TimelineChangeListener timelineChangeListener;
    /**
     * Exists only when correctionOverview is false; createAnbColumns narrows it to 20 pixels.
     */
    private transient NominallohnButtonColumn
        nominallohnButtonColumn;
    private transient PropagativeIntegerButtonColumn validButtonColumn;
    /**
     * Stays null in correction overview, where a plain FloatColumn takes its place;
     * isPropagativeColumn compares columns against it by identity.
     */
    private transient PropagativeFloatButtonColumn anbInProzentButtonColumn;
    private PeriodalTimeline validTimeline;
    private PeriodalTimeline invalidTimeline;
    private PeriodalTimeline familienzulagenTimeline;
    private ObjectSpaceManager manager;
    private PeriodalTimeline percentageTimeline;
    private DamageTimeline rawIncomeDamage;
    private PeriodalTimeline anbTimeline;
    /**
     * The main timeline of the table: its periods are the rows, and its from and to dates feed the
     * two date columns.
     */
    private ErwerbRentenschadenTimeline incomeDamageTimeline;
    /**
     * Kept so the employee/independent switch can relabel the anb header after the columns have
     * been built.
     */
    private transient IntegerColumn anbInFrColumn;

    /**
     * Starts as true; both status update methods return early when the requested value equals this
     * one, so only a real change does any work.
     */
    private boolean employee = true;

    /**
     * Fixed for the panel's life by the constructor; it selects the column layout, the editability
     * of the date and net columns, and the listener's behaviour.
     */
    private boolean correctionOverview;
    private AusErwerbWizard ausErwerbWizard;
    /**
     * Makes createAnbColumns add its columns once; the long updateFromPrefs overload clears it so
     * the columns can be added again.
     */
    private boolean anbTimelinesCreated;
    /**
     * While true, the change listener returns at once, so the bulk copy from saved timelines does
     * not append empty rows or notify the wizard.
     */
    private boolean updatingFromPrefs;
    /**
     * Set only for the duration of recreatePeriods; other code can read it through
     * isRecreatingPeriods.
     */
    private boolean recreatingPeriods;

    private ErwerbDeathPanel erwerbDeathPanel;
    private KalkulatorANB20 anbDialog;
    /**
     * While true, ensureEmptyRow adds no trailing blank period.
     */
    private boolean propagatingAnb;

    /**
     * Same as the full constructor with correctionOverview set to false.
     */
    public ErwerbPeriodsDeathPanel(AusErwerbWizard ausErwerbWizard,
            ErwerbDeathPanel erwerbDeathPanel) {
        this(ausErwerbWizard, false, erwerbDeathPanel);
    }

    /**
     * The assignments must come before addIncomeDamageTimelines, because that method reads
     * manager, the wizard and erwerbDeathPanel.isPartner().
     */
    public ErwerbPeriodsDeathPanel(AusErwerbWizard ausErwerbWizard,
            boolean correctionOverview, ErwerbDeathPanel erwerbDeathPanel) {
        manager = ausErwerbWizard.getManager();
        this.ausErwerbWizard = ausErwerbWizard;
        this.correctionOverview = correctionOverview;
        this.erwerbDeathPanel = erwerbDeathPanel;
        // The timelines must exist before ensureEmptyRow, which reads and extends
        // incomeDamageTimeline.
        addIncomeDamageTimelines();
        initialize();
        // Leaves the table with a blank last row to type new periods into.
        ensureEmptyRow();
    }

    public void aboutToBeShown() {
        super.aboutToBeShown();
        // Refreshes fonts for the whole component tree built under the main panel before it
        // appears.
        FontUtils.updateComponentTreeUI(getMainpanel());
    }

    public void disconnectFromModel() {
        // The timeline listeners are removed first, and then the list's model is detached, before
        // the superclass disconnects.
        disconnectChangeListeners();
        getIncomePeriodsListPanel().disconnectModel();
        super.disconnectFromModel();
    }

    /**
     * Each removal has its own try block, so an ObjectNotDeclaredError from one timeline is logged
     * and the remaining timelines are still detached.
     */
    private void disconnectChangeListeners() {
        try {
            validTimeline.removeTimelineChangeListener(timelineChangeListener);
        } catch (ObjectNotDeclaredError e) {
            IFAlert.logError(e);
        }
        try {
            incomeDamageTimeline.removeTimelineChangeListener(
                timelineChangeListener
            );
        } catch (ObjectNotDeclaredError e) {
            IFAlert.logError(e);
        }
        try {
            invalidTimeline.removeTimelineChangeListener(timelineChangeListener);
        } catch (ObjectNotDeclaredError e) {
            IFAlert.logError(e);
        }
        try {
            // The family-allowance listener is registered only in correction overview, so it is
            // removed only there, and only when the timeline exists.
            if(correctionOverview && familienzulagenTimeline != null)
                familienzulagenTimeline.removeTimelineChangeListener(timelineChangeListener);
        } catch (ObjectNotDeclaredError e) {
            IFAlert.logError(e);
        }
        try {
            anbTimeline.removeTimelineChangeListener(timelineChangeListener);
        } catch (ObjectNotDeclaredError e) {
            IFAlert.logError(e);
        }
        try {
            rawIncomeDamage.removeTimelineChangeListener(timelineChangeListener);
        } catch (ObjectNotDeclaredError e) {
            IFAlert.logError(e);
        }
    }

    /**
     * Return the IncomePeriodsListPanel property value.
     * 
     * @return ifactory.leonardo.gui.timelinetable.ExpandingPeriodsListPanel
     */
    private ExpandingPeriodsListPanel getIncomePeriodsListPanel() {
        // Created lazily on the first call. The anonymous subclass builds each row as an
        // expandable sub-panel whose own column model mirrors the header's widths.
        if (ivjIncomePeriodsListPanel == null) {
            ivjIncomePeriodsListPanel = new ExpandingPeriodsListPanel() {
                /**
                 * This method is called by the controller to update the selection state
                 * of the list.  Every subclass should override this method and return
                 * the row component which is selected.  if the function returns null
                 * then the selection is reset.
                 * @return the entire row which is to be selected or null if no selection
                 */
                public PanelListRowPanel getSelection() {
                    // The row that the superclass reports is nested inside the sub-panel that
                    // createRowComponent returns, so the selection is lifted to that enclosing
                    // panel; null stays null and clears the selection.
                    PanelListRowPanel selection = super.getSelection();
                    if (selection != null)
                        selection = (PanelListRowPanel) selection.getParent();
                    return selection;
                }

                /**
                 *  This function creates a row component for a given row and returns it.
                 * This method should be overwritten by the derived class so that it
                 * returns an appropriate PanelListRowPanel.
                 */
                public PanelListRowPanel createRowComponent(final int rowIndex) {

                    WizardTimelinePeriodListPanel lPanel = new WizardTimelinePeriodListPanel() {
                        @Override
                        public boolean hasSomethingToExpand() {
                            // In correction overview rows never offer expansion, whatever the
                            // superclass would decide.
                            return !correctionOverview && super.hasSomethingToExpand();
                        }

                        @Override
                        public void toggleExpandedState() {
                            if(!correctionOverview) {
                            super.toggleExpandedState();
                            //reset the view size at the scrollpanel
                            getIncomePeriodsScroller().getViewport().setSize(new Dimension(10, 10));
                            revalidate();
                            }
                        }

                        @Override
                        public void paintImpl(Graphics g) {
                            super.paintImpl(g);
                            // Only in correction overview, and only when the row asks for it, a
                            // two-pixel line is painted from the left edge to just past the first
                            // child.
                            if (correctionOverview && getDrawSeparationLine()) {
                                g.setColor(LeoColors.SEPARATION_COLOR);
                                g.fillRect(
                                    0, 1, getComponent(0).getX() + 1, 2);
                            }

                        }
                     };
                     lPanel.updateUI();
                    lPanel.setSelectionMode(1);
                    lPanel.setInsets(20, 0, 0, 0);
                    // Each row reads its widths and timelines from the list-wide model that
                    // updateFromPrefs built.
                    PeriodsListModel lMyModel = (PeriodsListModel) getModel();

                    // Copy the PeriodsListModel's HierarchicalColumnModel
                    PanelListHierarchicalColumnModel lMainColumnModel =
                        (PanelListHierarchicalColumnModel) lMyModel.getColumnModel();
                    PanelListColumnModel lColumnModel = new PanelListColumnModel();
                    lColumnModel.setColumnMargin(0);
                    // Registered as a dependant so that width changes in the header model, such as
                    // updateDependantsColumnWidth in createAnbColumns, reach this row's columns
                    // too.
                    lMainColumnModel.addDependant(lColumnModel);

                    // The first two slots sit under the from and to date columns: one is read-only
                    // and one is a blank white filler.
                    PanelListColumn lColumn = new ReadOnlyColumn(
                        "",
                        lMainColumnModel.getColumnWidth(0)
                    );
                    lColumnModel.addColumn(lColumn);

                    lColumn = new WhiteColumn("", lMainColumnModel.getColumnWidth(1));
                    lColumnModel.addColumn(lColumn);

                    //NominallohnColumn
                    if(!correctionOverview) {
                    lColumn = new WhiteColumn(
                        "",
                        lMainColumnModel.getColumnWidth(2)
                    );
                    lColumn.setMinWidth(0);
                    lColumnModel.addColumn(lColumn);
                    }

                    // Accounts for the missing nominal slot. Outside correction overview, the
                    // valid-income column is header index 3 and the loop below starts at 4; in
                    // correction overview they are 2 and 3.
                    int indexOffset = correctionOverview ? 1 : 0;
                    lColumn = new IntegerColumn(
                        "",
                        lMainColumnModel.getColumnWidth(3 - indexOffset)
                    );
                    ((IntegerColumn) lColumn).setMinValue(0);
                    lColumnModel.addColumn(lColumn);

                    // Copies each remaining header column as a plain editable column of matching
                    // type, so button columns in the header become simple value fields in the row.
                    // Integer columns keep a minimum of 0.
                    for (int i = 4 - indexOffset; i < lMainColumnModel.getColumnCount(); i++) {
                        // Von der Hauptspaltenliste kopieren,
                        // um die Kopfspaltenbenennung zu regeln

                        lColumn = lMainColumnModel.getColumn(i);
                        if (lColumn instanceof IntegerButtonColumn) {
                            lColumn =
                                new IntegerColumn(
                                    "",
                                    lMainColumnModel.getColumnWidth(i));
                            ((IntegerColumn) lColumn).setMinValue(0);
                            lColumnModel.addColumn(lColumn);
                        } else if (
                            lColumn instanceof FloatButtonColumn
                                || lColumn instanceof FloatColumn) {
                            lColumn =
                                new FloatColumn(
                                    "",
                                    lMainColumnModel.getColumnWidth(i));
                            lColumnModel.addColumn(lColumn);
                        } else if (lColumn instanceof IntegerColumn) {
                            lColumn =
                                new IntegerColumn(
                                    "",
                                    lMainColumnModel.getColumnWidth(i));
                            ((IntegerColumn) lColumn).setMinValue(0);
                            lColumnModel.addColumn(lColumn);
                            // Both operands of this condition test the same index, so only the
                            // last column, the net value, gets future editing disabled.
                            if (i
                                == lMainColumnModel.getColumnCount()
                                    - 1
                                || (correctionOverview
                                    && i
                                        == lMainColumnModel.getColumnCount()
                                            - 1))
                                ((IntegerColumn) lColumn)
                                    .setDisableFutureEditing(true);
                        }
                    }

                    // Binds each row column, in column order, to an attribute of the period at
                    // rowIndex in the timeline that the list model assigned to that header column;
                    // the number and order of addAttributeName calls must match the columns added
                    // above.
                    TimelinePeriodModel lModel =
                        new TimelinePeriodModel(lColumnModel, rowIndex, lMyModel);
                    // Outside correction overview the names are unit, two blanks, fullunitvalue,
                    // payearvalue, pyearvalue and fullunitvalue, seven in all, one for each of the
                    // seven columns.
                    lModel.addAttributeName(
                        "unit",
                        lMyModel.getAssignedTimeline(0).getPeriod(rowIndex));
                    if(!correctionOverview)
                        lModel.addAttributeName("");
                    lModel.addAttributeName("");
                    lModel.addAttributeName(
                        "fullunitvalue",
                        lMyModel.getAssignedTimeline(3 - indexOffset).getPeriod(
                            rowIndex));
                    lModel.addAttributeName(
                        "payearvalue",
                        lMyModel.getAssignedTimeline(4 - indexOffset).getPeriod(
                            rowIndex));
                    lModel.addAttributeName(
                        "pyearvalue",
                        lMyModel.getAssignedTimeline(5 - indexOffset).getPeriod(
                            rowIndex));

                    if(!correctionOverview)
                        lModel.addAttributeName("fullunitvalue",
                        lMyModel.getAssignedTimeline(6).getPeriod(rowIndex));
                    else {
                        lModel.addAttributeName("fullunitvalue",
                            lMyModel.getAssignedTimeline(5).getPeriod(rowIndex));
                        lModel.addAttributeName("fullunitvalue",
                            lMyModel.getAssignedTimeline(6).getPeriod(rowIndex));
                    }

                    // All rows share the list's selection model, so a selection made inside any
                    // row reaches the listener that enables the delete button.
                    lPanel.setSelectionModel(getSelectionModel());
                    lPanel.setModel(lModel);
                    // Each row starts at the list's standard row height; expansion changes the
                    // height later.
                    lPanel.setSize(lPanel.getSize().width, this.fRowHeight);
                    return lPanel;
                }

                @Override
                public void adjustHeight() {
                    // Revalidates the wizard as well, so the surrounding layout follows when a row
                    // expands or collapses.
                    super.adjustHeight();
                    ausErwerbWizard.revalidate();
                }

            };
            ivjIncomePeriodsListPanel.setName("IncomePeriodsListPanel");
            ivjIncomePeriodsListPanel.setBounds(0, 0, 1, 1);
        }
        return ivjIncomePeriodsListPanel;
    }

    /**
     * Return the IncomePeriodsScroller property value.
     * 
     * @return javax.swing.JScrollPane
     */
    private JScrollPane getIncomePeriodsScroller() {
        // Created lazily, and wraps the period list as its viewport view.
        if (ivjIncomePeriodsScroller == null) {
            ivjIncomePeriodsScroller = new javax.swing.JScrollPane();
            ivjIncomePeriodsScroller.setName("IncomePeriodsScroller");
            ivjIncomePeriodsScroller.setViewportView(
                getIncomePeriodsListPanel());
            // Mouse wheel events over the table are handed to the wizard so it can scroll.
            ivjIncomePeriodsScroller.addMouseWheelListener(this::handleMouseWheelEvent);
        }
        return ivjIncomePeriodsScroller;
    }

    private void handleMouseWheelEvent(final java.awt.event.MouseWheelEvent e) {
        // Pass the wheel event on to the wizard
        if (erwerbDeathPanel != null
            && erwerbDeathPanel.getAusErwerbWizard() != null)
            erwerbDeathPanel.getAusErwerbWizard().mouseWheelMoved(
                e,
                erwerbDeathPanel);
    }

    public String getHelpId() {
        // The same help ID that initialize registers on the phases panel.
        return "Inv_Eingaben_Schaden_EA_Eink";
    }

    /**
     * Return the Mainpanel property value.
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getMainpanel() {
        // Built once. The north button strip holds two empty flow panels, the centre holds the
        // phases panel, and the delete button panel is added below it only outside correction
        // overview.
        if (ivjMainpanel == null) {
            ivjMainpanel = new javax.swing.JPanel();
            ivjMainpanel.setName("Mainpanel");
            ivjMainpanel.setLayout(new java.awt.BorderLayout());
            javax.swing.JPanel rightbuttons =
                new javax.swing.JPanel(
                    new FlowLayout(FlowLayout.RIGHT, 5, 0));

            JPanel leftbuttons =
                new javax.swing.JPanel(
                    new FlowLayout(FlowLayout.LEFT, 10, 0));

            javax.swing.JPanel buttonpanel =
                new javax.swing.JPanel(new java.awt.BorderLayout());

            buttonpanel.add(leftbuttons, BorderLayout.WEST);
            buttonpanel.add(rightbuttons, BorderLayout.EAST);

            ivjMainpanel.add(buttonpanel, BorderLayout.NORTH);

            javax.swing.JPanel panel =
                new javax.swing.JPanel(new java.awt.BorderLayout());
            panel.add(getphases(), java.awt.BorderLayout.CENTER);
            if (!correctionOverview)
                panel.add(getButtonsPanel(), java.awt.BorderLayout.SOUTH);

            ivjMainpanel.add(panel, java.awt.BorderLayout.CENTER);

        }
        return ivjMainpanel;
    }

    /**
     * Return the NoticeDamagePositionsIncome property value.
     * 
     * @return com.calbetra.leonardo.gui.dialogs.GenericNotice
     */
    private GenericNotice getNoticeDamagePositionsIncome() {
        // Uses the genericNotice field, creating the notice the first time and returning the same
        // instance afterwards.
        if (genericNotice == null) {
            genericNotice = new GenericNotice();
            genericNotice.setName("NoticeDamagePositionsIncome");
        }
        return genericNotice;
    }

    public GenericNotice getGenericNotice() {
        return getNoticeDamagePositionsIncome();
    }

    /**
     * Return the phases property value.
     * 
     * @return javax.swing.JPanel
     */
    private javax.swing.JPanel getphases() {
        if (ivjphases == null) {
            ivjphases = new javax.swing.JPanel();
            ivjphases.setName("phases");
            ivjphases.setLayout(new java.awt.BorderLayout());

            JPanel northpanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            ivjphases.add(northpanel, BorderLayout.NORTH);

            ivjphases.add(
                getIncomePeriodsScroller(),
                java.awt.BorderLayout.CENTER);

        }
        return ivjphases;
    }

    public boolean canPrint() {
        // This panel always reports that it cannot print.
        return false;
    }//canPrint

    /**
     * Records the page number one above the given one, or 1 when none is given. For example, the
     * no-argument overload passes 1 and records 2.
     */
    public void printActivePage(final Integer pageNumber) {
        int num =
            pageNumber == null
                ? 1
                : pageNumber.intValue() + 1;
        super.printActivePage();
        IVPrintChooser.setLastPrintedPageNumber(num);
    }

    public void printActivePage() {
        printActivePage(Integer.valueOf(1));
    }

    /**
     * Builds the layout and the timeline change listener.
     */

    private void initialize() {
        // Called from the constructor after the timelines exist, but before updateFromPrefs has
        // built any columns.
        setName("ErwerbPeriodsPanel");
        this.setLayout(new java.awt.BorderLayout());

        javax.swing.JPanel titlePanel =
            new javax.swing.JPanel(new java.awt.BorderLayout());

        titlePanel.add(getMainpanel(), java.awt.BorderLayout.CENTER);
        this.add(titlePanel, java.awt.BorderLayout.CENTER);

        // Returns at once during a bulk prefs copy or when there is no manager. In correction
        // overview it only marks the wizard modified. Otherwise, a change to the income-damage
        // timeline first restores the trailing blank row, and then the wizard is notified of the
        // change.
        timelineChangeListener = e -> {
            if (updatingFromPrefs)
                return;
            if (manager == null)
                return;
            if(correctionOverview) {
                ausErwerbWizard.setModified(true);
                return;
            }
            if (e.getSource().equals(incomeDamageTimeline))
                if(!correctionOverview)
                ensureEmptyRow();
            ausErwerbWizard.notifyErwerbPanelChanged();
        };

        // Attaches context-sensitive help to the phases panel.
        CSH.setHelpIDString(getphases(), "Inv_Eingaben_Schaden_EA_Eink");
    }

    /**
     * Appends the anb amount, anb percentage, optional family-allowance and net columns after the
     * valid-income column. It needs fColumnHeader and fPeriodsModel from updateFromPrefs, and the
     * flag makes repeated calls do nothing.
     */
    public void createAnbColumns() {
        if (anbTimelinesCreated) return;
        anbTimelinesCreated = true;
        PanelListColumnModel lColumnModel =
            fColumnHeader.getColumnModel();
        // Removing before adding keeps exactly one registration of the listener on each of the two
        // timelines, even if updateFromPrefs already added one.
        incomeDamageTimeline.removeTimelineChangeListener(timelineChangeListener);
        incomeDamageTimeline.addTimelineChangeListener(timelineChangeListener);
        anbTimeline.removeTimelineChangeListener(timelineChangeListener);
        anbTimeline.addTimelineChangeListener(timelineChangeListener);

        if(!correctionOverview) {
        // Narrows the nominal wage button to 20 pixels and pushes the same width to every row
        // model's slot 2, so that the rows stay aligned with the header.
        nominallohnButtonColumn.setWidth(20);
        ((PanelListHierarchicalColumnModel)lColumnModel).updateDependantsColumnWidth(2, 20);
        }
        incomeDamageTimeline.setMode(-1);

        IntegerColumn integerColumn;
            // The anb amount column uses the combined label in correction overview and the
            // employee label otherwise; updateEmployeeIndependentStatus may relabel it later.
            integerColumn =
                new IntegerColumn(
                    correctionOverview ? DialogMessages.getString("damage.income.anbSb"):DialogMessages.getString(
                        "damage.income.anb"),
                    82);
            integerColumn.setMinValue(0);
            lColumnModel.addColumn(integerColumn);
            anbInFrColumn = integerColumn;

        if (!correctionOverview) {
            // Percentages are limited to 0 through 100. The propagative column can carry a value
            // on to later rows and opens the calculator, and the last row cannot be edited.
            int[] minMax = { 0, 100 };
            anbInProzentButtonColumn =
                new PropagativeFloatButtonColumn(
                    DialogMessages.getString("html.damage.income.anbSbper"),
                    92,
                    minMax,
                    1,
                    null,
                    Color.yellow);
            anbInProzentButtonColumn.setIsAnb(true);
            anbInProzentButtonColumn.setDisableLastRowEditing(true);
            anbInProzentButtonColumn.setConstFieldStr(
                LeonardoMessages.getString(
                    "propagative.dialog.beitraegeInProzent"));
            anbInProzentButtonColumn.setPeriodsListModel(fPeriodsModel);
            anbInProzentButtonColumn.setToolTipText(
                TooltipsMessages.getString("erwerbsausfall.anbInProzent"));
            lColumnModel.addColumn(anbInProzentButtonColumn);
            // Links the amount column to the percentage column that drives it.
            integerColumn.setRelevantFloatButtonColumn(
                anbInProzentButtonColumn);
        } else {
            // In correction overview a plain float column with a 0 to 100 range replaces the
            // propagative button column.
            FloatColumn anbInProzentColumn =
                new FloatColumn(
                    DialogMessages.getString("damage.income.anbSbPer"),
                    82,
                    1,
                    0,
                    100,
                    Color.WHITE);
            lColumnModel.addColumn(anbInProzentColumn);
        }

        // The family-allowance column is placed between the percentage and net columns, matching
        // the order in which updateFromPrefs bound the attributes.
        if(correctionOverview) {
            IntegerColumn famZYearColumn = new IntegerColumn(
                    DialogMessages.getString("damage.income.famz.year"), 72);
            famZYearColumn.setMinValue(0);
            lColumnModel.addColumn(famZYearColumn);
        }

        // The net column is read-only in normal mode and can be edited only in correction
        // overview.
        integerColumn =
            new IntegerColumn(
                DialogMessages.getString("damage.einkommen.netto"),
                107);
        integerColumn.setMinValue(0);
        if(!correctionOverview)
            integerColumn.setDisableEditing(true);
        lColumnModel.addColumn(integerColumn);

        // The header has just gained columns, so the layout and painting are refreshed.
        validate();
        repaint();
    }

    /**
     * Gets the preferred size for this panel
     * @return the preferred size
     **/
    public Dimension getPreferredSize() {
        Dimension dim = super.getPreferredSize();
        // In correction overview the panel reports a 10 by 10 preferred size, so the size comes
        // from its container rather than from the table content.
        if(correctionOverview)
            dim = new Dimension(10,10);
        return dim;
    }

    /**
     * Connects the model to the view.
     */
    public void updateFromPrefs() {
        // Builds the column header and the list model from scratch. Columns are added here and in
        // createAnbColumns in exactly the order of the attribute names bound to fPeriodsModel
        // below.
        super.updateFromPrefs();

        getNoticeDamagePositionsIncome().setModel(manager);

        //Variablen initialisieren
        PanelListHierarchicalColumnModel cm =
            new PanelListHierarchicalColumnModel();
        cm.setColumnMargin(0);

        fColumnHeader =
            new PanelListHeader(cm, getIncomePeriodsListPanel());

        // In correction overview both date columns are disabled, so periods can no longer be
        // moved.
        DateColumn lDateColumn =
            new DateColumn(
                DialogMessages.getString("damage.income.from"),
                116,
                0,
                manager);

        if(correctionOverview)
            lDateColumn.setDisabled(true);
        // Saved so activateDeactivateColumnHeaders can restore the normal header colour after
        // greying it out.
        dateForeground = lDateColumn.getHeaderRenderer().getForeground();

        // These symbols are the named dates a user may pick for the start date; ZT is offered only
        // when the manager's method B is active.
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("DE");
        lDateColumn.addSymbol("NOW");

        lDateColumn.addSymbol("BI");
        if (manager.isActiveMethodB())
            lDateColumn.addSymbol("ZT");
        lDateColumn.addSymbol("AHV");
        // For a partner, the date columns are tied to the income-damage timeline.
        if(erwerbDeathPanel.isPartner())
            lDateColumn.setTimeline(incomeDamageTimeline);

        fColumnHeader.getColumnModel().addColumn(lDateColumn);

        lDateColumn =
            new DateColumn(
                DialogMessages.getString("damage.income.to"),
                116,
                -1,
                manager);
        if(correctionOverview)
            lDateColumn.setDisabled(true);
        // The end date offers EAID instead of DE; otherwise the symbols are the same as for the
        // start date.
        lDateColumn.addSymbol("DATE");
        lDateColumn.addSymbol("AGE");
        lDateColumn.addSymbol("NOW");
        lDateColumn.addSymbol("BI");
        if (manager.isActiveMethodB())
            lDateColumn.addSymbol("ZT");
        lDateColumn.addSymbol("AHV");

        lDateColumn.addSymbol("EAID");
        if(erwerbDeathPanel.isPartner())
            lDateColumn.setTimeline(incomeDamageTimeline);

        fColumnHeader.getColumnModel().addColumn(lDateColumn);

        if(!correctionOverview) {
        // The nominal wage button column works on the raw damage timeline and the manager.
        this.nominallohnButtonColumn =
            new NominallohnButtonColumn(
                "",
                    20,
                2,
                    NOMINALLOHN);
        this.nominallohnButtonColumn.setMinWidth(0);
        nominallohnButtonColumn.setDamageTimeline(rawIncomeDamage);
        nominallohnButtonColumn.setManager(manager);

        fColumnHeader.getColumnModel().addColumn(nominallohnButtonColumn);
        }

        if(!correctionOverview) {
        // The valid-income column can carry a value on to later periods through the periods list
        // model attached further down; its header colour is saved for activation toggling.
        validButtonColumn =
            new PropagativeIntegerButtonColumn(
                DialogMessages.getString("html.damage.einkommenjahr"),
                78,
                false,
                MANDATORY, 0);
        validButtonColumn.setWizard(true);
        validButtonColumn.setToolTipText(
            TooltipsMessages.getString("erwerbsausfall.valid"));
            validForeground = validButtonColumn.getHeaderRenderer().getForeground();

        fColumnHeader.getColumnModel().addColumn(
            validButtonColumn);
        } else {
            // In correction overview a plain integer column holds the valid income instead of the
            // propagative button column.
            IntegerColumn validColumn = new IntegerColumn(
                    DialogMessages.getString("html.damage.einkommenjahr"), 82, 1);
            validColumn.setToolTipText(TooltipsMessages.getString("erwerbsausfall.valid"));
            validForeground = validColumn.getHeaderRenderer().getForeground();
            fColumnHeader.getColumnModel().addColumn(validColumn);
        }

        getIncomePeriodsScroller().setColumnHeaderView(fColumnHeader);

        PanelListSelectionModel selectionModel =
            new PanelListSelectionModel();

            // The delete button is enabled exactly while a row is selected.
            selectionModel.addSelectionListener(ev -> getdeleterow().setEnabled(ev.getRow() != null));

        getIncomePeriodsListPanel().setSelectionModel(selectionModel);

        //Ein Einkommenstimeline enthält alle Spalten der Tabelle
        fPeriodsModel = new PeriodsListModel(fColumnHeader.getColumnModel());
        // Rows are the periods of the income-damage timeline.
        fPeriodsModel.setMainTimeline(incomeDamageTimeline);

        // One attribute name per column, in column order: the two date columns read the
        // income-damage timeline; the blank name fills the nominal wage column; startvalue of the
        // valid timeline fills the valid-income column.
        fPeriodsModel.addAttributeName("fromdate",incomeDamageTimeline);
        fPeriodsModel.addAttributeName("todate",incomeDamageTimeline);
        if(!correctionOverview)
            fPeriodsModel.addAttributeName(""); //Nominallohn column
        fPeriodsModel.addAttributeName("startvalue", validTimeline); //Netto-Jahr

        // The anb amount and percentage attribute names follow; in correction overview the
        // family-allowance start value comes next, and the derived net value is last.
        fPeriodsModel.addAttributeName("pastartvalue"); //anbInFr Column
        fPeriodsModel.addAttributeName("pstartvalue"); //anbInPer Column

        if(correctionOverview)
            fPeriodsModel.addAttributeName("startvalue", familienzulagenTimeline);

        fPeriodsModel.addAttributeName("WIZARD_DERIVED_NETTO_VALUE");

        getIncomePeriodsListPanel().setModel(fPeriodsModel);
        // Only the normal layout has the propagative button column that needs the model.
        if(!correctionOverview)
            validButtonColumn.setPeriodsListModel(fPeriodsModel);

        // Adds the remaining columns, but only on the first call after construction or after the
        // prefs overload has cleared the flag.
        createAnbColumns();
        //Erwerbstabelle wird leer erzeugt. Nun werden die Zeitlinien angemeldet.
        getIncomePeriodsListPanel().getSelectionModel().deselectAll();

        // Re-registers the listener by remove-then-add. An ObjectNotDeclaredError stops the
        // remaining registrations and is shown as an internal error.
        try {
            validTimeline.removeTimelineChangeListener(timelineChangeListener);
            validTimeline.addTimelineChangeListener(timelineChangeListener);
            invalidTimeline.removeTimelineChangeListener(
                timelineChangeListener);
            invalidTimeline.addTimelineChangeListener(timelineChangeListener);
            if(correctionOverview) {
            familienzulagenTimeline.removeTimelineChangeListener(
                timelineChangeListener);
            familienzulagenTimeline.addTimelineChangeListener(timelineChangeListener);
            }
            rawIncomeDamage.removeTimelineChangeListener(timelineChangeListener);
            rawIncomeDamage.addTimelineChangeListener(timelineChangeListener);

        } catch (ObjectNotDeclaredError e) {
            LeoAlert.verboseInternalError(manager.getActiveView(), e);
        }

    }

    private void addIncomeDamageTimelines() {
        // Reads the end date of the damageincome timeline and the AHV date of the damageincrente
        // value, which decide the forced AHV date and the partner's end symbol.
        Timeline ea = (Timeline) manager.findObject("damageincome");
        Calendar kapea = ea.getToDate();
        RSValue rsValue = (RSValue) manager.findObject("damageincrente");
        Calendar ahv = rsValue.getAhvDate();

        // Imaginary timeline
        createTheValidTimeline();

        // Imaginary timeline for invalid earn
        createTheInvalidTimeline();

        createTheFamilienzulagenTimeline(kapea, ahv);

        // Timeline for anb
        createTheAnbTimeline();

        // Timeline for the percentage variations and validinvaliddate.
        createThePercentageTimeline();

        createTheRawIncomeDamageTimeline();

        // Timeline for the damage.
        createTheIncomeDamageTimeline(kapea, ahv);

        // DE -> BI
        TimelinePeriod lRSDamagePeriod =
            incomeDamageTimeline.createPeriod(0);
        lRSDamagePeriod.setFromDate("DE");
        lRSDamagePeriod.setToDate("BI");

        if (!lRSDamagePeriod.getFromDate().equals(lRSDamagePeriod.getToDate()))
            incomeDamageTimeline.addPeriod(lRSDamagePeriod);

        // BI -> (AHV|EAID)
        lRSDamagePeriod =
            incomeDamageTimeline.createPeriod(0);
        // The second period starts at BI. A partner whose AHV date falls before the damageincome
        // end date stops at AHV; every other case ends at EAID.
        lRSDamagePeriod.setFromDate("BI");

        if(erwerbDeathPanel.isPartner()) {
            Calendar partnerAhvCal = ausErwerbWizard.getPartnerAhvCal();
            if (partnerAhvCal != null && partnerAhvCal.before(kapea))
                lRSDamagePeriod.setToDate("AHV");
            else
                lRSDamagePeriod.setToDate("EAID");
        } else
            lRSDamagePeriod.setToDate("EAID");

        incomeDamageTimeline.addPeriod(lRSDamagePeriod);

        // Gives the first period of the percentage timeline a start value of 100.
        percentageTimeline.getPeriod(0).setStartValue(Float.valueOf(100));
        incomeDamageTimeline.fIndependent = true;
    }

    /**
     * Wires the displayed damage: full value from the raw damage, deduction from the anb timeline,
     * a cap and a congruence of 100. The AHV date is forced when the damageincome end lies after
     * the AHV date, and the ZT date is forced when method B is active and zins-bis is set.
     */
    private void createTheIncomeDamageTimeline(Calendar kapea, Calendar ahv) {
        // Timeline for the damage.
        incomeDamageTimeline =
            new ErwerbRentenschadenTimeline("erwerbDamageincome", manager, 0);
        if (manager != null)
            incomeDamageTimeline.objectSpaceChanged();
        incomeDamageTimeline.setFull(rawIncomeDamage);
        incomeDamageTimeline.setPercentMinus(anbTimeline);
        incomeDamageTimeline.setPersonID(erwerbDeathPanel.isPartner() ? "partner" : "harmed");
        incomeDamageTimeline.setFromDate("DE");
        incomeDamageTimeline.setUserToDate("EAI");
        incomeDamageTimeline.setCongruence("damageincome", Integer.valueOf(100));
        incomeDamageTimeline.setCap("incomecap");
        incomeDamageTimeline.setForceBillingDate(true);
        if (kapea != null && ahv != null && kapea.after(ahv))
            incomeDamageTimeline.setForceAhvDate(true);
        if (manager != null && manager.isActiveMethodB())
            {Calendar zt = (Calendar)manager.getValue("zins-bis"); if (zt != null) incomeDamageTimeline.setForceZtDate(true);}
        incomeDamageTimeline.setAttribute("bezeichnung", "Erwerbsausfall");
        incomeDamageTimeline.setAttribute("kind", "damagepos");
    }

    /**
     * Combines the valid, invalid and percentage timelines into the raw damage; family allowances
     * are included only in correction overview.
     */
    private void createTheRawIncomeDamageTimeline() {
        // Timeline for the damage.
        rawIncomeDamage =
            new DamageTimeline("erwerbRawdamageincome", manager);
        if (manager != null)
            rawIncomeDamage.objectSpaceChanged();
        rawIncomeDamage.setValidIncome(validTimeline);
        rawIncomeDamage.setInvalidIncome(invalidTimeline);
        rawIncomeDamage.setPercentage(percentageTimeline);
        if(correctionOverview)
            rawIncomeDamage.setFamilienzulagen(familienzulagenTimeline);
        rawIncomeDamage.setPersonID(erwerbDeathPanel.isPartner() ? "partner" : "harmed");
        rawIncomeDamage.setCongruence("damageincome", Integer.valueOf(100));
        rawIncomeDamage.setCap("incomecap");

        rawIncomeDamage.setWizard(true);
    }

    /**
     * Runs from DE to NOW with no cap or capitalizer, unlike the income timelines.
     */
    private void createThePercentageTimeline() {
        percentageTimeline =
            new PeriodalTimeline("erwerbIncomedamagepercent", manager, 0);
        if (manager != null)
            percentageTimeline.objectSpaceChanged();
        percentageTimeline.setPersonID(erwerbDeathPanel.isPartner() ? "partner" : "harmed");
        percentageTimeline.setFromDate("DE");
        percentageTimeline.setUserToDate("NOW");
        percentageTimeline.setCongruence("damageincome", Integer.valueOf(100));
    }

    /**
     * Capped like the other income timelines, with a capitalizer at the manager's Zinsfuss, which
     * is set only when a manager exists.
     */
    private void createTheAnbTimeline() {
        // Timeline for anb
        anbTimeline =
            new PeriodalTimeline("erwerbIncomeanb", manager, 0);
        if (manager != null)
            anbTimeline.objectSpaceChanged();
        anbTimeline.setPersonID(erwerbDeathPanel.isPartner() ? "partner" : "harmed");
        anbTimeline.setFromDate("DE");
        anbTimeline.setUserToDate("NOW");
        anbTimeline.setCap("incomecap");
        if (manager != null)
            anbTimeline.setCapitalizer(new TimelineCapitalizer(
                        0, 0,
                        manager.getZinsfuss()));
        anbTimeline.setCongruence("damageincome", Integer.valueOf(100));
    }

    /**
     * Runs from DE to EAI like the income-damage timeline, and applies the same forced billing
     * date and forced AHV rule to family allowances.
     */
    private void createTheFamilienzulagenTimeline(Calendar kapea, Calendar ahv) {
     // EA Familienzulagen.
        familienzulagenTimeline =
            new PeriodalTimeline("erwerbFamilienzulagen", manager, 0);
        if (manager != null)
            familienzulagenTimeline.objectSpaceChanged();
        familienzulagenTimeline.setPersonID(erwerbDeathPanel.isPartner() ? "partner" : "harmed");
        familienzulagenTimeline.setFromDate("DE");
        familienzulagenTimeline.setUserToDate("EAI");
        familienzulagenTimeline.setCap("incomecap");

        if (manager != null)
            familienzulagenTimeline.setCapitalizer(new TimelineCapitalizer(
                    0, 0,
                    manager.getZinsfuss()));

        familienzulagenTimeline.setCongruence("damageincome", Integer.valueOf(100));
        familienzulagenTimeline.setAttribute("bezeichnung", "ErwerbFamilienzulagen");
        familienzulagenTimeline.setForceBillingDate(true);
        if (kapea != null && ahv != null && kapea.after(ahv))
            familienzulagenTimeline.setForceAhvDate(true);
    }

    /**
     * Invalid income mirrors the valid income timeline: from DE to NOW, capped, and capitalized at
     * the manager's Zinsfuss when a manager exists.
     */
    private void createTheInvalidTimeline() {
        // Imaginary timeline for invalid earn
        invalidTimeline =
            new PeriodalTimeline("erwerbInvalidincome", manager, 0);
        if (manager != null)
            invalidTimeline.objectSpaceChanged();
        invalidTimeline.setPersonID(erwerbDeathPanel.isPartner() ? "partner" : "harmed");
        invalidTimeline.setFromDate("DE");
        invalidTimeline.setUserToDate("NOW");
        invalidTimeline.setCap("incomecap");
        if (manager != null)
            invalidTimeline.setCapitalizer(new TimelineCapitalizer(
                        0, 0,
                        manager.getZinsfuss()));
        invalidTimeline.setCongruence("damageincome", Integer.valueOf(100));
        invalidTimeline.setAttribute("bezeichnung", "Invalid");
    }

    /**
     * Valid income runs from DE to NOW with the income cap and a capitalizer at the manager's
     * Zinsfuss.
     */
    private void createTheValidTimeline() {
        // Imaginary timeline
        validTimeline =
            new PeriodalTimeline("erwerbValidincome", manager, 0);
        if (manager != null)
            validTimeline.objectSpaceChanged();
        validTimeline.setPersonID(erwerbDeathPanel.isPartner() ? "partner" : "harmed");
        validTimeline.setFromDate("DE");
        validTimeline.setUserToDate("NOW");
        validTimeline.setCap("incomecap");
        if (manager != null)
            validTimeline.setCapitalizer(new TimelineCapitalizer(
                        0, 0,
                        manager.getZinsfuss()));
        validTimeline.setCongruence("damageincome", Integer.valueOf(100));
        validTimeline.setAttribute("bezeichnung", "Valid");

    }

    private javax.swing.JButton ivjdeleterow = null;

    /**
     * Return the deleterow property value.
     * 
     * @return javax.swing.JButton
     */
    private javax.swing.JButton getdeleterow() {
        // Created lazily and disabled until a row is selected.
        if (ivjdeleterow == null) {
            ivjdeleterow = new javax.swing.JButton();
            ivjdeleterow.setName("deleterow");
            ivjdeleterow.setLocation(new Point(8, 4));
            ivjdeleterow.setText(DialogMessages.getString("buttons.deleterow"));
            ivjdeleterow.setEnabled(false);
            ivjdeleterow.addActionListener(ev -> {
                // delete the element
                collapseAll();
                 getIncomePeriodsListPanel().deleteSelectedRow();
                //reset the view size at the scrollpanel
            getIncomePeriodsScroller().getViewport().setSize(new Dimension(10, 10));
            revalidate();
            // Runs after the events from the deletion have been processed, then clears the
            // selection and lets the list choose a new one.
            SwingUtilities.invokeLater(() -> {
                // reset the selection once the deletion has been processed
                getIncomePeriodsListPanel().getSelectionModel().deselectAll();
                getIncomePeriodsListPanel().ensureSelection();
            });
            });
        }
        return ivjdeleterow;
    }

    private javax.swing.JPanel ivjButtonsPanel = null;

    private javax.swing.JPanel getButtonsPanel() {
        // Holds only the delete button, with an empty border around it; getMainpanel adds it only
        // outside correction overview.
        if (ivjButtonsPanel == null) {
            ivjButtonsPanel = new JPanel(new BorderLayout());
            ivjButtonsPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 10, 5));
            ivjButtonsPanel.add(getdeleterow(), BorderLayout.WEST);
        }
        return ivjButtonsPanel;
    }

    /**
     * ensures that the last row has all its fields == null
     */
    protected void ensureEmptyRow() {
        // Adds nothing while the last period is already blank, while periods are being copied, or
        // while anb values are propagating.
        if (!hasEmptyRow() && !copyingPeriods && !propagatingAnb) {
            TimelinePeriod lRSDamagePeriod =
                incomeDamageTimeline.createPeriod(0);
            incomeDamageTimeline.addPeriod(lRSDamagePeriod);

            // The new empty period gets no valid start value.
            ((ifactory.leonardo.model.RentenschadenPeriod) lRSDamagePeriod)
                .setValidStartValue(null);

            // Afterwards remove empty rows which are not the last row.
            SwingUtilities.invokeLater(this::removeMiddleEmptyRows);
        }
    }

    /**
     * Removes every period with no from date and no to date, except the last one. For example,
     * with four periods where the second and fourth are blank, only the second is removed. The
     * periods are collected first and removed afterwards, so the list is not changed while it is
     * iterated.
     */
    private void removeMiddleEmptyRows() {
        List<TimelinePeriod> periods = incomeDamageTimeline.getPeriods();
        List<TimelinePeriod> periodsToDelete = new ArrayList<>();
        int count = periods.size();
        int i = 0;
        for(TimelinePeriod period : periods) {
            if (period.getFromDate() == null
                            && period.getToDate() == null
                            && i != count-1)
                periodsToDelete.add(period);
            i++;
        }
        for(TimelinePeriod period : periodsToDelete)
            incomeDamageTimeline.removePeriod(period);
    }

    /**
     * has the last period an empty row
     */
    private boolean hasEmptyRow() {
        // Blank means both the from date and the to date are null; an empty timeline gives false,
        // so ensureEmptyRow adds a period to it.
        int count = incomeDamageTimeline.getPeriodCount();
        if (count > 0) {
            TimelinePeriod lRSDamagePeriod =
                incomeDamageTimeline.getPeriod(count - 1);
            Calendar lFromDate = lRSDamagePeriod.getFromDate();
            Calendar lToDate = lRSDamagePeriod.getToDate();
            if (lFromDate == null && lToDate == null)
                return true;
        }
        return false;
    }

    /**
     * Changes the employee/independent status from the user's radio buttons. It does nothing in
     * correction overview or when the status is unchanged.
     */
    public void updateEmployeeIndependentStatus(boolean employee,
            JRadioButton employeeRadioButton, JRadioButton independentRadioButton) {
        if(correctionOverview)
            return;
        if (this.employee == employee)
            return;   //do nothing has not really changed
        boolean hasAnbVi = hasAnbVi();
        // If any row holds calculator-derived anb values, the user is warned. Any answer other
        // than 0 puts the radio buttons back to the current status and cancels the change.
        if (hasAnbVi) {
            int result =
                LeoAlert.showWarning(
                    this,
                    "resetAnbWarning",
                    "",
                    null);
            if (result != 0) {
                employeeRadioButton.setSelected(this.employee);
                independentRadioButton.setSelected(!this.employee);
                return;
            }
            // The calculator rows are collected before the anb parameters are cleared, and their
            // percentages are computed again afterwards.
            List<TimelinePeriod> viPeriods = getViPeriods();
            resetAnbParametersInAllPeriods();
            restoreVi(viPeriods);
        }
        this.employee = employee;
        // The anb headers change to the employee or independent wording, the timeline learns the
        // new status and the wizard is marked modified.
        anbInFrColumn.setHeaderValue(
            employee
                ? DialogMessages.getString("damage.income.anb")
                : DialogMessages.getString("damage.income.sb"));
        anbInFrColumn.refreshHeaderRenderer();
        anbInProzentButtonColumn.setHeaderValue(
            employee
                ? DialogMessages.getString("html.damage.income.anbper")
                : DialogMessages.getString("html.damage.income.sbper"));
        anbInProzentButtonColumn.refreshHeaderRenderer();
        incomeDamageTimeline.setSelbstaendig(!employee);
        ausErwerbWizard.setModified(true);
    }

    /**
     * Applies the status from saved preferences without a warning and without marking the wizard
     * modified, sets the combined anb/sb header labels whichever status is chosen, and syncs the
     * radio buttons to match.
     */
    public void updateEmployeeIndependentStatusFromPrefs(boolean employee,
            JRadioButton employeeRadioButton, JRadioButton independentRadioButton) {
        if(correctionOverview)
            return;
        if (this.employee == employee)
            return;   //do nothing has not really changed

        this.employee = employee;
        anbInFrColumn.setHeaderValue(
            DialogMessages.getString("damage.income.anbSb"));
        anbInFrColumn.refreshHeaderRenderer();
        anbInProzentButtonColumn.setHeaderValue(
            DialogMessages.getString("html.damage.income.anbSbper"));
        anbInProzentButtonColumn.refreshHeaderRenderer();
        incomeDamageTimeline.setSelbstaendig(!employee);
        employeeRadioButton.setSelected(employee);
        independentRadioButton.setSelected(!employee);
    }

    /**
     * Uses one calculator dialog for all periods, created on first need. Each period gets its
     * pstartvalue replaced with the dialog's total percent; a null total leaves the value as it
     * was.
     */
    private void restoreVi(List<TimelinePeriod> periods) {
        for (TimelinePeriod period : periods) {
            if (anbDialog == null)
                anbDialog = new KalkulatorANB20();
            anbDialog.setPeriod(period);
            anbDialog.setModel(period.getManager());
            Number calcTotalValue = (Number) anbDialog.getTotalproz();
            if (calcTotalValue != null)
                period.setAttribute(
                    "pstartvalue",
                    calcTotalValue);
        }
    }

    /**
     * Clears every anb calculator attribute, including the totals, in every income-damage period.
     */
    private void resetAnbParametersInAllPeriods() {
        int periodCount = incomeDamageTimeline.getPeriodCount();
        for (int i=0; i<periodCount; i++) {
            TimelinePeriod period = incomeDamageTimeline.getPeriod(i);

            period.setAttribute("anb-brutto", null);
            period.setAttribute("anb-ahv", null);
            period.setAttribute("anb-alv", null);
            period.setAttribute("anb-iv", null);
            period.setAttribute("anb-eo", null);
            period.setAttribute("anb-nbu", null);
            period.setAttribute("anb-andere", null);
            period.setAttribute("anb-anrech", null);
            period.setAttribute("anb-kooabzug", null);
            period.setAttribute("anb-koord", null);
            period.setAttribute("anb-vers", null);
            period.setAttribute("anb-bv", null);
            period.setAttribute("anb-ahvbetr", null);
            period.setAttribute("anb-alvbetr", null);
            period.setAttribute("anb-ivbetr", null);
            period.setAttribute("anb-eobetr", null);
            period.setAttribute("anb-nbubetr", null);
            period.setAttribute("anb-bvbetr", null);
            period.setAttribute("anb-berufsauslagen", null);
            period.setAttribute("anb-totalbetr", null);
            period.setAttribute("anb-totalproz", null);
        }
    }

    /**
     * Looks at every row panel: its first child is the period row, and that row's sixth child is
     * the action panel of the anb percentage column. The first button showing the calculator icon
     * makes the result true.
     */
    private boolean hasAnbVi() {
        Component[] comps = ivjIncomePeriodsListPanel.getComponents();
        for (Component comp : comps)
            if (comp instanceof WizardTimelinePeriodListPanel) {
                PeriodRowPanel periodRowPanel =
                    (PeriodRowPanel)((WizardTimelinePeriodListPanel)comp).getComponent(0);
                ActionPanel ap = (ActionPanel)periodRowPanel.getComponent(5);
                JButton button = ap.getButton();
                if (button.getIcon().equals(ANB_VI_ICON))
                    return true;
            }
        return false;
    }

    /**
     * Uses the same row structure as hasAnbVi. For each row with the calculator icon, it maps the
     * action panel's column index to the period that the row model assigns to that column, and
     * skips rows that have no model or no period.
     */
    private List<TimelinePeriod> getViPeriods() {
        List<TimelinePeriod> viPeriods = new ArrayList<>();
        Component[] comps = ivjIncomePeriodsListPanel.getComponents();
        for (Component comp : comps)
            if (comp instanceof WizardTimelinePeriodListPanel) {
                PeriodRowPanel periodRowPanel =
                    (PeriodRowPanel)((WizardTimelinePeriodListPanel)comp).getComponent(0);
                ActionPanel ap = (ActionPanel)periodRowPanel.getComponent(5);
                JButton button = ap.getButton();
                if (button.getIcon().equals(ANB_VI_ICON)) {
                    int lColIndex = periodRowPanel.getComponentIndex(ap);
                    TimelinePeriodModel line =
                        (TimelinePeriodModel)periodRowPanel.getPanelList().getModel();
                    if (line != null) {
                        TimelinePeriod lPeriod =
                            line.getAssignedPeriod(
                                lColIndex);
                        if (lPeriod != null) {
                            viPeriods.add(lPeriod);
                        }
                    }
                }
            }
        return viPeriods;
    }

    /**
     * Enables or disables every component in the table and greys out the headers. When active, the
     * delete button follows whether a row is selected.
     */
    public void activateDeactivate(boolean active) {
        enableDisableAll(getIncomePeriodsListPanel(),active);
        activateDeactivateColumnHeaders(active);
        if (!active)
            getdeleterow().setEnabled(false);
        else {
            getdeleterow().setEnabled(getIncomePeriodsListPanel().getSelectionModel().getSelection() != null);
        }
    }

    private Color validForeground;
    private Color dateForeground;
    private boolean copyingPeriods;

    /**
     * Propagative columns get their saved header colour back and all other columns get the date
     * header colour; inactive headers turn gray.
     */
    private void activateDeactivateColumnHeaders(boolean active) {
        int count = fColumnHeader.getColumnModel().getColumnCount();
        for(int i = 0; i < count; i++) {
            PanelListColumn column = fColumnHeader.getColumnModel().getColumn(i);
            if (isPropagativeColumn(column))
                column.getHeaderRenderer().setForeground(active ? validForeground : Color.GRAY);
            else
                column.getHeaderRenderer().setForeground(active ? dateForeground : Color.GRAY);
        }
    }

    /**
     * Compares by identity. In correction overview both fields stay null, so no column counts as
     * propagative.
     */
    private boolean isPropagativeColumn(PanelListColumn column) {
        return
            column == validButtonColumn ||
            column == anbInProzentButtonColumn;
    }

    /**
     * Recurses into every Container, which includes every Swing component, and enables or disables
     * each container after its children.
     */
    private void enableDisableAll(Container c, boolean enable) {
        Component[] comps = c.getComponents();
        for (Component comp : comps)
            if (comp instanceof Container)
                enableDisableAll((Container)comp, enable);
            else
                comp.setEnabled(enable);
        c.setEnabled(enable);
    }

    /**
     * Gets the incomeDamageTimeline property (ifactory.leonardo.model.RentenschadenTimeline) value.
     * @return The incomeDamageTimeline property value.
     */
    public RentenschadenTimeline getIncomeDamageTimeline() {
        return incomeDamageTimeline;
    }

    public PeriodalTimeline getPercentageTimeline() {
        return percentageTimeline;
    }

    public PeriodalTimeline getValidTimeline() {
        return validTimeline;
    }

    public PeriodalTimeline getInvalidTimeline() {
        return invalidTimeline;
    }

    public PeriodalTimeline getFamilienzulagenTimeline() {
        return familienzulagenTimeline;
    }

    //TODO find a better way for this
    public void recreatePeriods() {
        recreatingPeriods = true;
        List<Date> allDates = ausErwerbWizard.getAllDatesVector();
        incomeDamageTimeline.removeAllPeriods();
        familienzulagenTimeline.removeAllPeriods();

        int size = allDates.size();
        Calendar fromCal = Calendar.getInstance();
        for (int i = 0; i < size - 1; i++) {
            Date from = allDates.get(i);
            fromCal.setTime(from);

            // Each period is built by hand at value granularity 2 and tied to the income-damage
            // timeline before its dates are resolved.
            RentenschadenPeriod period =
                new RentenschadenPeriod(
                    ausErwerbWizard.getManager(),
                    0);
            if (ausErwerbWizard.getManager() != null)
                period.objectSpaceChanged();

            period.setTimeline(getIncomeDamageTimeline());
            period.setValueGranularity(2);
            period.setFromDate(fromCal);

            // Computed from the start date; it decides whether ages may replace plain dates at
            // either end of the period.
            boolean future =
                period.isFutureDate(fromCal, true);

            conditionallySetFromDateInThePeriod(fromCal, i, period, future);
            Calendar cal = Calendar.getInstance();
            cal.setTime(allDates.get(i + 1));

            period.setToDate(cal);

            // A period ending on the billing date gets the symbol BI. For a row other than the
            // last, an age for a future start then takes its place.
            if(cal.getTime().equals(ausErwerbWizard.getBillingDate()))
                period.setToDate("BI");

            // on last row
            if (i == size - 2) { // -2 because there are n+1 dates for n periods
                period.setToDate("EAID");
            } else {
                Integer age = ausErwerbWizard.getGtAgeOn(cal.getTime());
                if (age != null && future)
                    period.setToDate(age);
            }

            period.setCongruence(
                "damageincome",
                Integer.valueOf(100));
            // Once the income-damage period is added, the parallel timelines are read at its
            // index, so they must hold a period at that same index.
            incomeDamageTimeline.addPeriod(period);

            // Each value is stored both as the current attribute and as the wizard value for that
            // period.
            Float validIncome = ausErwerbWizard.getIncome(period, true);

            int index = incomeDamageTimeline.getPeriodIndex(period);
            getValidTimeline().getPeriod(index).setAttribute("startvalue", validIncome);
            getValidTimeline().getPeriod(index).setWizardPeriod(true);
            getValidTimeline().getPeriod(index).addWizardAttributeAndValue("startvalue", validIncome);

            Float invalidIncome = ausErwerbWizard.getIncome(period, false);
            getInvalidTimeline().getPeriod(index).setAttribute("startvalue", invalidIncome);
            getInvalidTimeline().getPeriod(index).setWizardPeriod(true);
            getInvalidTimeline().getPeriod(index).addWizardAttributeAndValue("startvalue", invalidIncome);

            // The percentage and pstartvalue entries record the value already present as the
            // wizard value.
            getPercentageTimeline().getPeriod(index)
            .addWizardAttributeAndValue("startvalue",
            getPercentageTimeline().getPeriod(index).getAttribute("startvalue"));

            Float anbInFr = ausErwerbWizard.getAnbInFr(period);
            getIncomeDamageTimeline().getPeriod(index).setAttribute("pastartvalue", anbInFr);
            getIncomeDamageTimeline().getPeriod(index).addWizardAttributeAndValue("pastartvalue", anbInFr);
            getIncomeDamageTimeline().getPeriod(index).setWizardPeriod(true);
            getIncomeDamageTimeline().getPeriod(index).addWizardAttributeAndValue("pstartvalue",
                getIncomeDamageTimeline().getPeriod(index).getAttribute("pstartvalue"));

            Integer famz = ausErwerbWizard.getFamzYearlyValue(period);
            getFamilienzulagenTimeline().getPeriod(i).setAttribute("startvalue", famz);
            getFamilienzulagenTimeline().getPeriod(index).setWizardPeriod(true);
            getFamilienzulagenTimeline().getPeriod(index).addWizardAttributeAndValue("startvalue", famz);
        }
        recreatingPeriods = false;
    }

    private void conditionallySetFromDateInThePeriod(
            Calendar fromCal, int i, RentenschadenPeriod period, boolean future) {
        // The first period always starts at DE; a start on the billing date becomes BI; otherwise
        // a future start takes the wizard's age on that date, when one is known.
        if (i == 0 )
            period.setFromDate("DE");
        else if(fromCal.getTime().equals(ausErwerbWizard.getBillingDate()))
            period.setFromDate("BI");
        else {
            Integer age = ausErwerbWizard.getGtAgeOn(fromCal.getTime());
            if (age != null && future)
                period.setFromDate(age);
        }
    }

    public boolean isRecreatingPeriods() {
        return recreatingPeriods;
    }

    /**
     * Collapses every row panel and recomputes its height.
     */
    private void collapseAll() {
        Component[] comps = getIncomePeriodsListPanel().getComponents();
        for (Component comp : comps)
            if (comp instanceof WizardTimelinePeriodListPanel) {
                WizardTimelinePeriodListPanel wizardTimelinePeriodListPanel =
                    (WizardTimelinePeriodListPanel)comp;
                wizardTimelinePeriodListPanel.setExpanded(false);
                wizardTimelinePeriodListPanel.adjustHeight();
            }
    }

    public PeriodalTimeline getAnbTimeline() {
        return anbTimeline;
    }

    /**
     * Passes null for every override list. Those lists are read only in correction overview, so
     * this overload fits the normal layout.
     */
    public void updateFromPrefs(
            RentenschadenTimeline savedIncomeDamageTimeline,
            PeriodalTimeline savedValidTimeline,
            PeriodalTimeline savedInvalidTimeline,
            PeriodalTimeline savedRawDamageTimeline,
            PeriodalTimeline savedFamilienzulagenTimeline) {
            updateFromPrefs(
                savedIncomeDamageTimeline,
                savedValidTimeline,
                savedInvalidTimeline,
                savedRawDamageTimeline,
                savedFamilienzulagenTimeline,
                null,
                null,
                null,
                null,
                null,
                null);
    }

    public void updateFromPrefs(
        RentenschadenTimeline savedIncomeDamageTimeline,
        PeriodalTimeline savedValidTimeline,
        PeriodalTimeline savedInvalidTimeline,
        PeriodalTimeline savedRawDamageTimeline,
        PeriodalTimeline savedFamilienzulagenTimeline,
        List<Object> validOverrides,
        List<Object> invalidOverrides,
        List<Object> percentageOverrides,
        List<Object> rawIncomeDamageOverrides,
        List<Object> incomeDamageOverrides,
        List<Object> famzOverrides) {

        // The model is disconnected and the listener muted before any period changes, so the copy
        // does not trigger row insertion or wizard notifications.
        disconnectFromModel();
        updatingFromPrefs = true;
        incomeDamageTimeline.removeAllPeriods();
        familienzulagenTimeline.removeAllPeriods();

        List<TimelinePeriod> savedIncomeDamagePeriods =
            savedIncomeDamageTimeline.getPeriods();
        // Clones are added so that later edits do not change the saved timeline's periods.
        for (TimelinePeriod period : savedIncomeDamagePeriods)
            incomeDamageTimeline.addPeriod(
                (TimelinePeriod) period.clone());

        // The attribute copies stop at the shorter of the saved and the live period counts.
        setAttributesInTheValidTimelinePeriods(savedValidTimeline, validOverrides);

        setAttributesInTheInvalidTimelinePeriods(savedInvalidTimeline, invalidOverrides);

        setAttributesInTheIncomeDamageTimelinePeriods(
            savedIncomeDamageTimeline, incomeDamageOverrides);

        setAttributesInTheRawIncomeDamageTimelinePeriods(savedRawDamageTimeline);

        setAttributesInTheFamilienzulagenTimelinePeriods(
                savedFamilienzulagenTimeline, famzOverrides);

        // Each linked timeline's periods are refreshed by the wizard after the copy.
        ausErwerbWizard.refreshRtInPeriods(incomeDamageTimeline);
        ausErwerbWizard.refreshRtInPeriods(validTimeline);
        ausErwerbWizard.refreshRtInPeriods(invalidTimeline);
        ausErwerbWizard.refreshRtInPeriods(percentageTimeline);
        ausErwerbWizard.refreshRtInPeriods(rawIncomeDamage);
        ausErwerbWizard.refreshRtInPeriods(familienzulagenTimeline);
        ausErwerbWizard.refreshRtInPeriods(anbTimeline);

        // The listener is live again before the blank row is added, but ensureEmptyRow itself
        // appends the row.
        updatingFromPrefs = false;
        if(!correctionOverview)
            ensureEmptyRow();
        getIncomePeriodsListPanel().getSelectionModel().deselectAll();

        // Must be done after the deselection
        fController = new GUIController(this);

        // Clearing the flag lets createAnbColumns add the anb columns again on its next call.
        anbTimelinesCreated = false;
        setManager(manager);
    }

    private void setAttributesInTheFamilienzulagenTimelinePeriods(
        PeriodalTimeline savedFamilienzulagenTimeline, List<Object> famzOverrides) {
        // Runs only in correction overview. The first entry of the overrides holds one list of
        // names per period and the second entry holds the matching values.
        if(correctionOverview)
        for (int i = 0; i < Math.min(savedFamilienzulagenTimeline.getPeriodCount(),
                familienzulagenTimeline.getPeriodCount()); i++) {
            familienzulagenTimeline.getPeriod(i).setWizardPeriod(true);
            List<String> names = (List<String>) ((List<?>) famzOverrides.get(0)).get(i);
            List<Object> values = (List<Object>) ((List<?>) famzOverrides.get(1)).get(i);
            familienzulagenTimeline.getPeriod(i).setWizardOverrides(names, values);

            familienzulagenTimeline.getPeriod(i).setAttribute(
                "startvalue",
                savedFamilienzulagenTimeline.getPeriod(i).getAttribute(
                    "startvalue"));
        }
    }

    /**
     * Clears each start value and copies realtotalvalue only where the saved period marks that
     * attribute as overridden.
     */
    private void setAttributesInTheRawIncomeDamageTimelinePeriods(
        PeriodalTimeline savedRawDamageTimeline) {
        for (int i = 0; i < Math.min(savedRawDamageTimeline.getPeriodCount(),
                rawIncomeDamage.getPeriodCount()); i++) {
            rawIncomeDamage.getPeriod(i).setWizardPeriod(true);
            rawIncomeDamage.getPeriod(i).setAttribute("startvalue", null);
            if(savedRawDamageTimeline.getPeriod(i).getAttributeOverride("realtotalvalue"))
                rawIncomeDamage.getPeriod(i).setAttribute("realtotalvalue",
                savedRawDamageTimeline.getPeriod(i).getAttribute("realtotalvalue"));
        }
    }

    /**
     * Wizard overrides apply only in correction overview; the anb amount and percentage are always
     * copied from the saved periods.
     */
    private void setAttributesInTheIncomeDamageTimelinePeriods(
        RentenschadenTimeline savedIncomeDamageTimeline, List<Object> incomeDamageOverrides) {
        for (int i = 0; i < Math.min(savedIncomeDamageTimeline.getPeriodCount(),
                incomeDamageTimeline.getPeriodCount()); i++) {

            if(correctionOverview) {
                incomeDamageTimeline.getPeriod(i).setWizardPeriod(true);
                List<String> names = (List<String>) ((List<?>) incomeDamageOverrides.get(0)).get(i);
                List<Object> values = (List<Object>) ((List<?>) incomeDamageOverrides.get(1)).get(i);
                incomeDamageTimeline.getPeriod(i).setWizardOverrides(names, values);
            }

            incomeDamageTimeline.getPeriod(i).setAttribute(
                "pastartvalue",
                savedIncomeDamageTimeline.getPeriod(i).getAttribute(
                    "pastartvalue"));
            incomeDamageTimeline.getPeriod(i).setAttribute(
                "pstartvalue",
                savedIncomeDamageTimeline.getPeriod(i).getAttribute(
                    "pstartvalue"));

        }
    }

    /**
     * Copies the start and end values, the propagation policy, the overrides, the average percent
     * and the curve form of each saved period, and applies wizard overrides in correction
     * overview.
     */
    private void setAttributesInTheInvalidTimelinePeriods(
        PeriodalTimeline savedInvalidTimeline, List<Object> invalidOverrides) {
        List<TimelinePeriod> savedInvalidPeriods = savedInvalidTimeline.getPeriods();

        for (int i = 0; i < Math.min(savedInvalidPeriods.size(),
                invalidTimeline.getPeriodCount()); i++) {
            if(correctionOverview) {
                invalidTimeline.getPeriod(i).setWizardPeriod(true);
                List<String> names = (List<String>) ((List<?>) invalidOverrides.get(0)).get(i);
                List<Object> values = (List<Object>) ((List<?>) invalidOverrides.get(1)).get(i);
                invalidTimeline.getPeriod(i).setWizardOverrides(names, values);
            }
            invalidTimeline.getPeriod(i).setAttribute(
                "startvalue",
                savedInvalidPeriods.get(i).getAttribute(
                    "startvalue"));
            invalidTimeline.getPeriod(i).setPropagateEndValuePolicy(
                savedInvalidPeriods.get(i).getPropagateEndValuePolicy());
            invalidTimeline.getPeriod(i).setOverrides(
                savedInvalidPeriods.get(i).getOverrides());
            invalidTimeline.getPeriod(i).setAveragePercent(
                savedInvalidPeriods.get(i).getAveragePercent());
            invalidTimeline.getPeriod(i).setAttribute(
                "endvalue",
                savedInvalidPeriods.get(i).getAttribute(
                    "endvalue"));
            invalidTimeline.getPeriod(i).setCurveForm(
                savedInvalidPeriods.get(i).getCurveForm());
        }
    }

    /**
     * Copies the same fields as the invalid-income copy, using the saved valid timeline and its
     * overrides.
     */
    private void setAttributesInTheValidTimelinePeriods(
        PeriodalTimeline savedValidTimeline, List<Object> validOverrides) {
        List<TimelinePeriod> savedValidPeriods = savedValidTimeline.getPeriods();

        for (int i = 0; i < Math.min(savedValidPeriods.size(),
                validTimeline.getPeriodCount()); i++) {

            if(correctionOverview) {
                validTimeline.getPeriod(i).setWizardPeriod(true);
                List<String> names = (List<String>) ((List<?>) validOverrides.get(0)).get(i);
                List<Object> values = (List<Object>) ((List<?>) validOverrides.get(1)).get(i);
                validTimeline.getPeriod(i).setWizardOverrides(names, values);
            }
            validTimeline.getPeriod(i).setAttribute(
                "startvalue",
                savedValidPeriods.get(i).getAttribute(
                    "startvalue"));
            validTimeline.getPeriod(i).setPropagateEndValuePolicy(
                savedValidPeriods.get(i).getPropagateEndValuePolicy());
            validTimeline.getPeriod(i).setOverrides(
                savedValidPeriods.get(i).getOverrides());
            validTimeline.getPeriod(i).setAveragePercent(
                savedValidPeriods.get(i).getAveragePercent());
            validTimeline.getPeriod(i).setAttribute(
                "endvalue",
                savedValidPeriods.get(i).getAttribute(
                    "endvalue"));
            validTimeline.getPeriod(i).setCurveForm(
                savedValidPeriods.get(i).getCurveForm());
        }
    }

    public PeriodalTimeline getRawDamageTimeline() {
        return rawIncomeDamage;
    }

    public Component getPeriodsScroller() {
        return getIncomePeriodsScroller();
    }

    public boolean isPropagatingAnb() {
        return propagatingAnb;
    }

    /**
     * While set to true, ensureEmptyRow adds no trailing blank period.
     */
    public void setPropagatingAnb(boolean propagatingAnb) {
        this.propagatingAnb = propagatingAnb;
    }



}
