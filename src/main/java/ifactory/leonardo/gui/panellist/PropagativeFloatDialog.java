/*
 * Shows a modal dialog for entering constant start values and yearly modelling percents for the
 * periods of the timeline assigned to one panel-list column. The periods are split into a past
 * table and a future table at the period whose from date equals the timeline's billing day. The
 * constructor finds the timeline and that split index before building any UI. Control-panel
 * buttons route through actionPerformed, which fills the tables after checking that the selected
 * rows are contiguous. OK then writes the table rows back into the timeline's periods, while
 * Cancel and Escape close the dialog without writing anything.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.util.Calendar;
import java.util.Enumeration;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;

public final class PropagativeFloatDialog extends JDialog implements ActionListener {

    /**
     * Message keys handed to LeoAlert; the first is the warning shown when the selected rows for a
     * modelling percent are not contiguous.
     */
    private static final String SELECTED_PERIODS_MUST_BE_CONTINUOUS = "selectedPeriodsMustBeContinuous";

    private static final String INTERNAL_ERROR = "internalError";

    /**
     * Bounds passed unchanged to every control panel this dialog builds.
     */
    private Float minValue;
    private Float maxValue;
    private String fieldName;

    private transient PeriodsListModel periodsModel;

    private DamagePeriodsPanel pastDamagePeriodsPanel;
    private DamagePeriodsPanel futureDamagePeriodsPanel;
    private PropagativeFloatControlPanel pastControlPanel;
    private PropagativeFloatControlPanel futureControlPanel;
    private PropagativeFloatControlPanel pastAndFutureControlPanel;

    private transient PanelListColumn currentColumn;
    private boolean modellierungAllowed;

    /**
     * When true, constant values are written to the period's raw "pstartvalue" attribute and the
     * period is marked as propagating, instead of setting start and end values.
     */
    private boolean isAnb;
    private PeriodalTimeline timeline;
    /**
     * Null means no timeline matched the column, and the dialog is then disposed unbuilt. -1 means
     * no period starts on the billing day, so the past table takes every period. Any other value
     * is the index of the first future period.
     */
    private Integer rtPeriodIndex;
    private String constFieldStr;
    /**
     * Chooses between one joint control panel with select/deselect buttons and one control panel
     * per table; getDataPanel and actionPerformed branch on it.
     */
    private boolean joinPastAndFuturePanels;
    private JButton selectAllButton;
    private JButton deselectAllButton;
    /**
     * True only while the non-contiguous-selection warning is open; handleOk returns immediately
     * while it is set.
     */
    private boolean showingError;
    /**
     * Holds the constructor's joinPastAndFuturePanels argument and is passed as the last flag of
     * the joint control panel.
     */
    private boolean isAnsatzFrStd;

    // Creates a new PropagativeFloatDialog instance
    public PropagativeFloatDialog(JFrame owner,
                                  String fieldName,
                                  Float minValue,
                                  Float maxValue,
                                  PeriodsListModel periodsModel,
                                  PanelListColumn currentColumn, boolean modellierungAllowed, String constFieldStr, boolean isAnb, boolean joinPastAndFuturePanels) {
        super(owner);
        this.minValue = minValue;
        this.maxValue = maxValue;
        // Strips HTML markup and line breaks so the column header can serve as the window title
        // and the tables' field name.
        this.fieldName = processName(fieldName);
        this.currentColumn = currentColumn;
        this.periodsModel = periodsModel;
        this.modellierungAllowed = modellierungAllowed;
        this.isAnb = isAnb;
        // The joinPastAndFuturePanels parameter ends up here rather than in the field of the same
        // name.
        this.isAnsatzFrStd = joinPastAndFuturePanels;
        this.joinPastAndFuturePanels = true; // always show the joined dialog
        this.constFieldStr = constFieldStr;

        // Must run before initialize, because the damage-period panels read timeline and
        // rtPeriodIndex when they are built.
        handleTimelineAndRt();

        // Null only when handleTimelineAndRt found no timeline and has already shown an error
        // alert; the dialog is released without any content.
        if (null == rtPeriodIndex) {
            setVisible(false);
            dispose();
            return;
        }

        initialize();
    }

    /**
     * Walks the column model with a counter until a column equals currentColumn, then uses that
     * column position as the index into getAssignedTimeline. If no column matches, an
     * internal-error alert is shown and rtPeriodIndex stays null.
     */
    private void handleTimelineAndRt() {
        // Reset so a missing column is detected below instead of reusing an earlier timeline.
        timeline = null;
        Enumeration<PanelListColumn> enm = periodsModel.getColumnModel().getColumns();
        int i = 0;
        while (enm.hasMoreElements()) {
            PanelListColumn aColumn = enm.nextElement();
            if (aColumn.equals(currentColumn)) {
                timeline = periodsModel.getAssignedTimeline(i);
                break;
            }
            i++;
        }
        if (null == timeline) {
            IFAlert.writeToLog("timeline not found in periods model" + timeline);
            LeoAlert.showErrorAlert(this, INTERNAL_ERROR, null, null, null);
        } else {
            rtPeriodIndex = getRtPeriodIndex(timeline);
        }
    }


    /**
     * The name must be non-null. Example: "<html>Net<u>x</u>\nsum</html>" becomes "Netx sum". None
     * of the patterns contain regex metacharacters, so replaceAll removes them literally.
     */
    private String processName(String name) {
        String retName = name.replaceAll("<html>", "");
        retName = retName.replaceAll("\r", " ");
        retName = retName.replaceAll("\n", " ");
        retName = retName.replaceAll("<u>", "");
        retName = retName.replaceAll("</u>", "");
        retName = retName.replaceAll("</html>", "");
        return retName;
    }


    /**
     * JDialog builds its root pane during construction through this method, so Escape is bound
     * before any content exists. WHEN_IN_FOCUSED_WINDOW makes the key work whichever child has
     * focus.
     */
    @Override
    protected JRootPane createRootPane() {
        ActionListener actionListener = e -> handleEscapeKey();
        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke, JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    /**
     * Escape acts exactly like the Cancel button.
     */
    private void handleEscapeKey() {
        handleCancel();
    }


    private void initialize() {
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        // The later setModalityType replaces this, so the dialog ends up document-modal and blocks
        // only the windows of its owner's document.
        setModal(true);
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setResizable(false);
        setTitle(fieldName);
        setContentPane(getCenterPanel());
        // Sizes the window to its content; since it is not resizable, this is the final size.
        pack();
    }


    private JPanel getCenterPanel() {

        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(5, 2, 2, 2));

        JPanel northPanel = new JPanel(new BorderLayout());
        JPanel dataPanel = getDataPanel();
        northPanel.add(dataPanel, BorderLayout.CENTER);

        panel.add(northPanel, BorderLayout.NORTH);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);

        return panel;

    }

    private JPanel getButtonsPanel() {

        // Right-aligned flow layout; OK is added first, so it sits to the left of Cancel.
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));

        JButton cancelButton = new JButton(DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());

        JButton okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));
        okButton.addActionListener(e -> handleOk());

        panel.add(okButton);
        panel.add(cancelButton);

        return panel;

    }

    /**
     * Discards every table edit, because only handleOk writes into the timeline.
     */
    private void handleCancel() {
        setVisible(false);
        dispose();
    }


    private void handleOk() {

        // Ignores OK while the gap warning is open or while either table reports an input error.
        // The future table is null-checked because it is created lazily.
        if (showingError || pastDamagePeriodsPanel.isShowingError() || futureDamagePeriodsPanel != null && futureDamagePeriodsPanel.isShowingError()) {
            return;
        }

        // The owner also shows the wait cursor during the write-back; only the owner's cursor is
        // reset afterwards, since the dialog is disposed anyway.
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));

        // Constant pass first, then modelling pass, each for past and then future. The passes
        // touch disjoint rows, because one takes rows whose percent is null or zero and the other
        // takes rows whose percent is non-zero.
        propagateConstValue(timeline, true);
        propagateConstValue(timeline, false);

        doGlobalModellierung(timeline, rtPeriodIndex, true);
        doGlobalModellierung(timeline, rtPeriodIndex, false);

        getOwner().setCursor(Cursor.getDefaultCursor());
        setVisible(false);
        dispose();

    }

    // propagates the constant value to the periods without a modelling percent
    private void propagateConstValue(PeriodalTimeline timeline, boolean isPast) {
        // Handles rows with no modelling percent. Each row with a constant value gets a flat
        // value: start equals end, with the stored percent (null or 0). A row without a constant
        // value is left untouched.
        DamagePeriodsPanel damagePeriodsPanel = isPast ? pastDamagePeriodsPanel : futureDamagePeriodsPanel;
        if (!isPast && rtPeriodIndex == -1) {
            return;  // no future periods
        }

        int rowCount = damagePeriodsPanel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Float percent = damagePeriodsPanel.getModellierungPercent(i);
            // The null test runs first, so the comparison with 0 never unboxes a null Float.
            if (percent == null || percent == 0) {
                Float startValue = damagePeriodsPanel.getConstValue(i);
                // Table rows map to timeline periods. A past row i is period i, and a future row i
                // is period rtPeriodIndex + i; with rtPeriodIndex 4, future row 2 is period 6.
                int rowIndex = i + (isPast ? 0 : rtPeriodIndex);
                TimelinePeriod period = timeline.getPeriod(rowIndex);
                Float endValue = null;
                if (startValue != null) {
                    if (isAnb) {
                        period.setIsPropagating(true);  // marks the period as propagating
                        period.setAttribute("pstartvalue", startValue);  // put the value in the underlying attribute
                    } else {
                        // Updates the linked invalid-income period before this period's own values
                        // change.
                        handleInvPercent(period);
                        endValue = startValue;

                        period.setStartValue(startValue);
                        boolean policy = period.getPropagateEndValuePolicy();
                        // The end value is set with the period's end-value propagation policy
                        // switched off, then the previous policy is restored.
                        period.setPropagateEndValuePolicy(false);
                        period.setEndValue(endValue);
                        period.setAveragePercent(percent);
                        period.setPropagateEndValuePolicy(policy);
                    }
                }
            }
        }
    }


    /**
     * Acts only when the edited timeline is named "incomedamagepercent". For the same period
     * index, it copies curve form and average percent from the "validincome" timeline to the
     * "invalidincome" timeline, then recomputes the invalid period's end value. If either timeline
     * is not declared, it logs, alerts and returns without changing anything.
     */
    private void handleInvPercent(TimelinePeriod period) {
        if ("incomedamagepercent".equals(timeline.getName())) {
            int index = timeline.getPeriodIndex(period);
            PeriodalTimeline validTimeline = null;
            PeriodalTimeline invalidTimeline = null;

            try {
                validTimeline = (PeriodalTimeline) period.getManager().findObject("validincome");
            } catch (ObjectNotDeclaredError e) {
                IFAlert.writeToLog("PropagativeFloatDialog: valid timeline not found");
                LeoAlert.showErrorAlert(this, INTERNAL_ERROR, null, null, null);
                return;
            }

            try {
                invalidTimeline = (PeriodalTimeline) period.getManager().findObject("invalidincome");
            } catch (ObjectNotDeclaredError e) {
                IFAlert.writeToLog("PropagativeFloatDialog: invalid timeline not found");
                LeoAlert.showErrorAlert(this, INTERNAL_ERROR, null, null, null);
                return;
            }

            TimelinePeriod validPeriod = validTimeline.getPeriod(index);
            TimelinePeriod invalidPeriod = invalidTimeline.getPeriod(index);

            invalidPeriod.setCurveForm(validPeriod.getCurveForm());
            invalidPeriod.setAveragePercent(validPeriod.getAveragePercent());

            // Both checks keep calcEndValue's float parameters from unboxing a null.
            if (invalidPeriod.getStartValue() != null && invalidPeriod.getAveragePercent() != null) {
                Float endValue = calcEndValue(invalidPeriod.getStartValue(), invalidPeriod.getAveragePercent(), invalidPeriod);
                invalidPeriod.setEndValue(endValue);
            }
        }
    }


    /**
     * Handles rows with a non-zero modelling percent. For each such row with a constant value, it
     * stores the start value, the grown end value and the percent. A row with a percent but no
     * constant value is skipped.
     */
    private void doGlobalModellierung(PeriodalTimeline timeline, int rtPeriodIndex, boolean isPast) {
        DamagePeriodsPanel damagePeriodsPanel = isPast ? pastDamagePeriodsPanel : futureDamagePeriodsPanel;
        if (!isPast && rtPeriodIndex == -1) {
            return;  // no future periods
        }

        // note that percents of non-zero values are to be entered, otherwise we skip, as non-specified
        int rowCount = damagePeriodsPanel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Float percent = damagePeriodsPanel.getModellierungPercent(i);
            if (percent != null && percent != 0) {
                Float startValue = damagePeriodsPanel.getConstValue(i);
                // Same mapping as in propagateConstValue: the future offset is rtPeriodIndex.
                int rowIndex = i + (isPast ? 0 : rtPeriodIndex);
                TimelinePeriod period = timeline.getPeriod(rowIndex);
                Float endValue = null;
                if (startValue != null) {
                    endValue = calcEndValue(startValue, percent, period);

                    period.setStartValue(startValue);
                    // The end value is again written with propagation switched off, and the
                    // previous policy is restored afterwards.
                    boolean policy = period.getPropagateEndValuePolicy();
                    period.setPropagateEndValuePolicy(false);
                    period.setEndValue(endValue);
                    period.setAveragePercent(percent);
                    period.setPropagateEndValuePolicy(policy);
                }

            }
        }

    }


    /**
     * Compound growth over yearCount - 1 steps: start * (1 + p/100)^(n-1), computed as exp(steps *
     * ln(1 + p/100)). Example: start 1000, percent 5, yearCount 3 gives 1000 * 1.05^2 = 1102.5. A
     * percent of -100 yields 0, and a percent below -100 yields NaN.
     */
    public Float calcEndValue(float startValue, float averagePercent, TimelinePeriod period) {
        // Periods with invalid dates get a null end value.
        if (!period.datesValid()) {
            return null;
        }

        int lYearCount = period.getYearCount() - 1;

        // A period of one year or less has no growth steps and keeps its start value.
        if (lYearCount <= 0) {
            return startValue;
        }
        return (float) (startValue * Math.exp(lYearCount * Math.log(1F + averagePercent / 100F)));
    }


    /**
     * Returns the first period whose from date equals the billing day under Calendar.equals. A
     * billing day that falls inside a period rather than on its start therefore yields -1.
     */
    private int getRtPeriodIndex(PeriodalTimeline timeline) {
        Calendar rt = timeline.getBillingday();
        for (int i = 0; i < timeline.getPeriodCount(); i++) {
            TimelinePeriod period = timeline.getPeriod(i);
            Calendar from = period.getFromDate();

            if (rt.equals(from)) {
                return i;
            }
        }

        return -1;
    }


    /**
     * In joined mode, the past table goes NORTH, the future table CENTER, and the select/deselect
     * buttons with the joint control panel SOUTH. Otherwise each table is stacked with its own
     * control panel.
     */
    private JPanel getDataPanel() {

        JPanel panel = new JPanel(new BorderLayout(5, 5));

        JLabel label = new JLabel(LeonardoMessages.getString("propagative.dialog.message.oneline"));
        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        labelPanel.add(label, BorderLayout.CENTER);
        panel.add(labelPanel, BorderLayout.NORTH);

        JPanel pastPanel = new JPanel(new BorderLayout());
        pastPanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("pastPeriods")));
        pastPanel.add(getPastDamagePeriodsPanel(), BorderLayout.NORTH);
        if (!joinPastAndFuturePanels) {

            pastPanel.add(getPastControlPanel(), BorderLayout.CENTER);
        }
        // The position depends on the mode, so that the future table and the joint controls fit
        // below the past table.
        panel.add(pastPanel, joinPastAndFuturePanels ? BorderLayout.NORTH : BorderLayout.CENTER);

        JPanel futurePanel = new JPanel(new BorderLayout());
        futurePanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("futurePeriods")));

        // -1 = billing day period not found, then no future panel is shown
        if (rtPeriodIndex != -1) {
            futurePanel.add(getFutureDamagePeriodsPanel(), BorderLayout.NORTH);
            if (!joinPastAndFuturePanels) {
                futurePanel.add(getFutureControlPanel(), BorderLayout.CENTER);
            }
            panel.add(futurePanel, joinPastAndFuturePanels ? BorderLayout.CENTER : BorderLayout.SOUTH);
        }

        // The joint control panel is built here, and building it also creates both damage-period
        // panels.
        if (joinPastAndFuturePanels) {
            JPanel wrapPanel = new JPanel(new BorderLayout());
            JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
            buttonsPanel.add(getSelectAllButton());
            buttonsPanel.add(getDeselectAllButton());
            wrapPanel.add(buttonsPanel, BorderLayout.NORTH);


            wrapPanel.add(getPastAndFutureControlPanel(), BorderLayout.CENTER);
            panel.add(wrapPanel, BorderLayout.SOUTH);
        }

        return panel;

    }

    /**
     * Created once on first use; selects every row in both tables.
     */
    public JButton getSelectAllButton() {
        if (selectAllButton == null) {
            selectAllButton = new JButton(LeonardoMessages.getString("PropagativeFloatDialog.selectAll"));
            selectAllButton.addActionListener(e -> {
                getPastDamagePeriodsPanel().selectAll();
                getFutureDamagePeriodsPanel().selectAll();
            });
        }
        return selectAllButton;
    }

    /**
     * Created once on first use; clears the selection in both tables.
     */
    public JButton getDeselectAllButton() {
        if (deselectAllButton == null) {
            deselectAllButton = new JButton(LeonardoMessages.getString("PropagativeFloatDialog.deselectAll"));
            deselectAllButton.addActionListener(e -> {
                getPastDamagePeriodsPanel().deselectAll();
                getFutureDamagePeriodsPanel().deselectAll();
            });
        }
        return deselectAllButton;
    }

    /**
     * Binds a control panel to the past table only. The dialog registers as its listener, so
     * clicks reach actionPerformed.
     */
    private PropagativeFloatControlPanel getPastControlPanel() {
        if (pastControlPanel == null) {
            pastControlPanel = new PropagativeFloatControlPanel(minValue, maxValue, modellierungAllowed, constFieldStr, false);
            pastControlPanel.setDamagePeriodsPanel(getPastDamagePeriodsPanel());
            pastControlPanel.addActionListener(this);
        }
        return pastControlPanel;
    }


    /**
     * Same as the past control panel, but bound to the future table.
     */
    private PropagativeFloatControlPanel getFutureControlPanel() {
        if (futureControlPanel == null) {
            futureControlPanel = new PropagativeFloatControlPanel(minValue, maxValue, modellierungAllowed, constFieldStr, false);
            futureControlPanel.setDamagePeriodsPanel(getFutureDamagePeriodsPanel());
            futureControlPanel.addActionListener(this);
        }
        return futureControlPanel;
    }

    /**
     * One control panel drives both tables; its last flag comes from isAnsatzFrStd, unlike the
     * separate panels, which pass false.
     */
    private PropagativeFloatControlPanel getPastAndFutureControlPanel() {
        if (pastAndFutureControlPanel == null) {
            pastAndFutureControlPanel = new PropagativeFloatControlPanel(minValue, maxValue, modellierungAllowed, constFieldStr, isAnsatzFrStd);
            pastAndFutureControlPanel.setDamagePeriodsPanels(getPastDamagePeriodsPanel(), getFutureDamagePeriodsPanel());
            pastAndFutureControlPanel.addActionListener(this);
        }
        return pastAndFutureControlPanel;
    }


    private DamagePeriodsPanel getPastDamagePeriodsPanel() {
        if (pastDamagePeriodsPanel == null) {
            // Past rows run from 0 up to rtPeriodIndex, exclusive. With 10 periods and
            // rtPeriodIndex 4, the past table holds periods 0 to 3.
            int endIndex = rtPeriodIndex; // exclusive
            if (rtPeriodIndex == -1) {
                // With no billing-day period, the past table holds every period.
                endIndex = timeline.getPeriodCount();
            }

            pastDamagePeriodsPanel = new DamagePeriodsPanel(fieldName, timeline, false, periodsModel, 0, endIndex, true, modellierungAllowed, isAnb);
        }
        return pastDamagePeriodsPanel;
    }


    private DamagePeriodsPanel getFutureDamagePeriodsPanel() {
        if (futureDamagePeriodsPanel == null) {
            // Future rows start at rtPeriodIndex and end at the periods model's row count.
            futureDamagePeriodsPanel = new DamagePeriodsPanel(fieldName, timeline, false, periodsModel, rtPeriodIndex, periodsModel.getRowCount(), false, modellierungAllowed, isAnb);
        }
        return futureDamagePeriodsPanel;
    }

    @Override
    public void actionPerformed(ActionEvent e) {
        // Every registered source is a control-panel button, so the cast relies on that.
        JButton button = (JButton) e.getSource();
        Number constValue = null;
        Float percent = null;
        if (joinPastAndFuturePanels) {
            if (pastAndFutureControlPanel.isConstValueAction(button)) {
                constValue = pastAndFutureControlPanel.getConstValue();
                if (constValue != null) {
                    // A constant-value action fills both tables with the constant; percent is
                    // still null here.
                    pastDamagePeriodsPanel.updateTable(constValue, percent, null);
                    futureDamagePeriodsPanel.updateTable(constValue, percent, null);
                }
            } else if (pastAndFutureControlPanel.isGlobalModellierungAction(button)) {
                percent = pastAndFutureControlPanel.getModellierungPercent();
                if (percent != null) {

                    // Percents are accepted only for one contiguous block of selected rows. Gaps
                    // inside either table are checked first, then the seam between the tables.
                    boolean hasInternalGaps = pastDamagePeriodsPanel.hasGaps() || futureDamagePeriodsPanel.hasGaps();
                    boolean hasInterTablesGap = false;
                    if (!hasInternalGaps) {
                        // if we get here, there are no gaps within each Table with selections, but there may be a gap
                        // between the two tables; we have to check for that
                        int lastPastSelectedRowIndex = pastDamagePeriodsPanel.getLastSelectedRowIndex();
                        int firstFutureSelectedRowIndex = futureDamagePeriodsPanel.getFirstSelectedRowIndex();
                        if (lastPastSelectedRowIndex != -1 && firstFutureSelectedRowIndex != -1) { // there are selections on the other panels
                            // When both tables have selections, the block crosses the split only
                            // if the past table's last row and the future table's first row are
                            // both selected. Example: in a 4-row past table, rows 2 and 3 plus
                            // future row 0 pass, but rows 1 and 2 plus future row 0 fail.
                            if (!pastDamagePeriodsPanel.isLastRowSelected() || !futureDamagePeriodsPanel.isFirstRowSelected()) {
                                hasInterTablesGap = true;
                            }

                        }
                    }
                    if (hasInternalGaps || hasInterTablesGap) {
                        // non-consecutive selections
                        showingError = true;
                        LeoAlert.showWarningOkOnly(getParent(), SELECTED_PERIODS_MUST_BE_CONTINUOUS, null, null);
                        showingError = false;
                    } else {
                        // all selected rows are consecutive
                        // now we do the global modellierung
                        // first update the past damage panel
                        pastDamagePeriodsPanel.updateTable(constValue, percent, null);

                        // The future table receives the past table's first selected row together
                        // with the percent.
                        Integer firstPastSelectedRow = pastDamagePeriodsPanel.getFirstSelectedRow();
                        futureDamagePeriodsPanel.updateTable(constValue, percent, firstPastSelectedRow);
                    }
                }
            }
        } else {
            if (pastControlPanel.isConstValueAction(button)) {
                constValue = pastControlPanel.getConstValue();
                if (constValue != null) {
                    pastDamagePeriodsPanel.updateTable(constValue, percent, null);
                }
            } else if (pastControlPanel.isGlobalModellierungAction(button)) {
                percent = pastControlPanel.getModellierungPercent();
                if (percent != null) {
                    // The gap check includes the future table even though only the past table is
                    // updated here.
                    boolean hasInternalGaps = pastDamagePeriodsPanel.hasGaps() || futureDamagePeriodsPanel.hasGaps();
                    boolean hasInterTablesGap = false;
                    if (!hasInternalGaps) {
                        // if we get here, there are no gaps within each Table with selections, but there may be a gap
                        // between the two tables; we have to check for that
                        int lastPastSelectedRowIndex = pastDamagePeriodsPanel.getLastSelectedRowIndex();
                        int firstFutureSelectedRowIndex = futureDamagePeriodsPanel.getFirstSelectedRowIndex();
                        if (lastPastSelectedRowIndex != -1 && firstFutureSelectedRowIndex != -1) { // there are selections on the other panels
                            if (!pastDamagePeriodsPanel.isLastRowSelected() || !futureDamagePeriodsPanel.isFirstRowSelected()) {
                                hasInterTablesGap = true;
                            }

                        }
                    }
                    if (hasInternalGaps || hasInterTablesGap) {
                        // non-consecutive selections
                        showingError = true;
                        LeoAlert.showWarningOkOnly(getParent(), SELECTED_PERIODS_MUST_BE_CONTINUOUS, null, null);
                        showingError = false;
                    } else {
                        // all selected rows are consecutive
                        // now we do the global modellierung
                        pastDamagePeriodsPanel.updateTable(constValue, percent, null);
                    }
                }
            } else if (futureControlPanel.isConstValueAction(button)) {
                constValue = futureControlPanel.getConstValue();
                if (constValue != null) {
                    // Constant action from the future control panel fills only the future table.
                    futureDamagePeriodsPanel.updateTable(constValue, percent, null);
                }
            } else if (futureControlPanel.isGlobalModellierungAction(button)) {
                percent = futureControlPanel.getModellierungPercent();
                if (percent != null) {
                    boolean hasInternalGaps = pastDamagePeriodsPanel.hasGaps() || futureDamagePeriodsPanel.hasGaps();
                    boolean hasInterTablesGap = false;
                    if (!hasInternalGaps) {
                        // if we get here, there are no gaps within each Table with selections, but there may be a gap
                        // between the two tables; we have to check for that
                        int lastPastSelectedRowIndex = pastDamagePeriodsPanel.getLastSelectedRowIndex();
                        int firstFutureSelectedRowIndex = futureDamagePeriodsPanel.getFirstSelectedRowIndex();
                        if (lastPastSelectedRowIndex != -1 && firstFutureSelectedRowIndex != -1) { // there are selections on the other panels
                            if (!pastDamagePeriodsPanel.isLastRowSelected() || !futureDamagePeriodsPanel.isFirstRowSelected()) {
                                hasInterTablesGap = true;
                            }

                        }
                    }
                    if (hasInternalGaps || hasInterTablesGap) {
                        // non-consecutive selections
                        showingError = true;
                        LeoAlert.showWarningOkOnly(getParent(), SELECTED_PERIODS_MUST_BE_CONTINUOUS, null, null);
                        showingError = false;
                    } else {
                        // all selected rows are consecutive
                        // now we do the global modellierung
                        Integer firstPastSelectedRow = pastDamagePeriodsPanel.getFirstSelectedRow();
                        futureDamagePeriodsPanel.updateTable(constValue, percent, firstPastSelectedRow);
                    }
                }
            }

        }
    }
}
