/*
 * Modal dialog that fills one numeric field across the periods of a timeline. The timeline is
 * split at the period that starts on the billing day into a past table and a future table. The
 * timeline is either found through the edited column of a periods model or passed in directly; in
 * the second case OK writes into a clone that the caller can fetch afterwards. A shared control
 * panel pushes a constant value or a yearly growth percent into the selected rows of both tables.
 * OK then writes each row back to its period: rows without a percent get equal start and end
 * values, and rows with one get an end value compounded over the period's years.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.timelinetable.PeriodsListModel;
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
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.KeyStroke;
import javax.swing.WindowConstants;

public final class PropagativeIntegerDialog extends JDialog implements ActionListener
{
    private JButton okButton;
    private Integer minValue;
    private String fieldName;
    private transient PeriodsListModel periodsModel;
    private DamagePeriodsPanel pastDamagePeriodsPanel;
    private DamagePeriodsPanel futureDamagePeriodsPanel;
    private PropagativeIntegerControlPanel pastAndFutureControlPanel;
    private transient PanelListColumn currentColumn;
    private PeriodalTimeline timeline;
    /**
     * Index of the period whose start equals the billing day, or -1 when no period starts there;
     * it stays null only when the edited column has no assigned timeline, and then the first
     * constructor disposes the dialog at once.
     */
    private Integer rtPeriodIndex;
    /**
     * Filled by OK only when the dialog was opened without a periods model.
     */
    private PeriodalTimeline clonedTimeline;
    private JButton selectAllButton;
    private JButton deselectAllButton;
    /**
     * True while the non-continuous-selection warning is open, so OK does nothing during that
     * time.
     */
    private boolean showingError;

    /**
     * Looks up the timeline assigned to the given column; if none is found an error is shown and
     * the dialog is disposed before any components are built.
     */
    public PropagativeIntegerDialog(JFrame owner, String fieldName, Integer minValue, PeriodsListModel periodsModel,
            PanelListColumn currentColumn) {
        super(owner);
        this.minValue = minValue;
        this.fieldName = processName(fieldName);
        this.currentColumn = currentColumn;
        this.periodsModel = periodsModel;
        handleTimelineAndRt();        
        if (rtPeriodIndex == null) {
            setVisible(false);
            dispose();
            return;
        }
        initialize();
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Used when no periods model exists; OK applies the results to a clone of this timeline, not
     * to the timeline itself.
     */
    public PropagativeIntegerDialog(JDialog owner, String fieldName, Integer minValue, PeriodalTimeline timeline) {
        super(owner);
        this.minValue = minValue;
        this.fieldName = processName(fieldName);
        this.timeline = timeline;
        rtPeriodIndex = getRtPeriodIndex(timeline);
        if (rtPeriodIndex == null) {
            setVisible(false);
            dispose();
            return;
        }
        initialize();
        getRootPane().setDefaultButton(okButton);
    }

    /**
     * Returns the current table value compounded by percent per year over the years between a
     * reference row and the given row. Rows are table rows, so future rows are shifted by the
     * billing-day index to reach timeline indexes; without a reference row the first selected row
     * is used. With bisAhv, a row whose period starts on or after ahvCal is replaced by the period
     * that starts exactly at ahvCal, so the years are only counted up to that period.
     */
    public static Float calculateStartValue(
            int row,
            int[] selectedRows,
            PeriodalTimeline timeline,
            boolean isPast,
            Float percent,
            Float currentTableValue,
            Integer refRowIndex,
            Calendar ahvCal, boolean bisAhv) { 
        Integer refRowIndexVar = refRowIndex;
        int rtPeriodIndex = getRtPeriodIndex(timeline);
        if (refRowIndexVar == null) {
            refRowIndexVar = selectedRows[0] + (isPast?0:rtPeriodIndex);
        }
        int rowIndex = row + (isPast?0:rtPeriodIndex);
        TimelinePeriod period = timeline.getPeriod(rowIndex);
        Calendar from = period.getFromDate();
        if (bisAhv) {
            if(!from.before(ahvCal)) {
                // If no period starts exactly at ahvCal this is -1, the year loop then runs zero
                // times and the value comes back unchanged.
                rowIndex = getAhvPeriodIndex(timeline, ahvCal);
            }
        }
        Float startValue = currentTableValue;
        // Example: 100 at 10 percent over 2 years gives 100 * 1.1^2 = 121; with zero years or a
        // null value the table value is returned as it is.
        int years = getCalendarYears(refRowIndexVar, rowIndex, timeline);
        if((years > 0) && (startValue != null)) {
                startValue = calculatePeriodStartValue(startValue, percent, years);
        }
        return startValue;        
    }

    /**
     * Counts the years from refRowIndex up to but not including rowIndex, each period adding its
     * year count minus one; e.g. periods with year counts 3 and 2 give 3. A reference at or after
     * the row gives 0.
     */
    private static int getCalendarYears(int refRowIndex, int rowIndex, PeriodalTimeline timeline) {
        int years = 0;
        for(int i = refRowIndex; i < rowIndex; i++) {
            TimelinePeriod fPeriod = timeline.getPeriod(i);
            years += fPeriod.getYearCount() - 1;
        }
        return years;
    }
    
    /**
     * exp(years * ln(1 + p/100)) equals (1 + p/100)^years, that is, yearly compounding at p
     * percent.
     */
    private static Float calculatePeriodStartValue(Float initValue, Float percent, int years) {
        return (float) (initValue * Math.exp(years*Math.log(1+percent/100)));                
    }
    
    /**
     * Returns the first period whose start equals the billing day by Calendar.equals, which
     * compares the instant and calendar settings such as time zone; a billing day that falls
     * inside a period rather than on its start yields -1.
     */
    public static int getRtPeriodIndex(PeriodalTimeline timeline) {
        Calendar rt = timeline.getBillingday();
        for(int i = 0; i < timeline.getPeriodCount(); i++) {
            TimelinePeriod period = timeline.getPeriod(i);
            Calendar from = period.getFromDate();        
            if(rt.equals(from)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * Same lookup as the billing-day search, but against ahvCal; -1 when no period starts exactly
     * there.
     */
    public static int getAhvPeriodIndex(PeriodalTimeline timeline, Calendar ahvCal) {
        for(int i = 0; i < timeline.getPeriodCount(); i++) {
            TimelinePeriod period = timeline.getPeriod(i);
            Calendar from = period.getFromDate();        
            if(ahvCal.equals(from)) {
                return i;
            }
        }
        return -1;
    }

    private void handleTimelineAndRt() {
        timeline = null;
        // The column's position in the column model enumeration is used as the index of its
        // assigned timeline, so that order has to match the model's timeline order.
        Enumeration<PanelListColumn> enm = periodsModel.getColumnModel().getColumns();
        int i = 0;
        while(enm.hasMoreElements()) {
            PanelListColumn aColumn = enm.nextElement();
            if(aColumn.equals(currentColumn)) {
                timeline = periodsModel.getAssignedTimeline(i);
                break;
            }
            i++;
        }
        if (null == timeline) {
            IFAlert.writeToLog("timeline not found in periods model" + timeline);
            // rtPeriodIndex stays null on this path, which the constructor uses to dispose the
            // dialog.
            LeoAlert.showErrorAlert(this, "internalError", null, null, null);
        } else {
            rtPeriodIndex = getRtPeriodIndex(this.timeline);
        }
    }

    /**
     * JDialog calls this while its own constructor runs, before this class's fields are set, so
     * the Escape binding only routes to cancel and touches no field until the key is pressed.
     */
    protected JRootPane createRootPane() {
        ActionListener actionListener = e -> 
                handleEscapeKey();
        JRootPane rootPane = super.createRootPane();
        KeyStroke stroke = KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0);
        rootPane.registerKeyboardAction(actionListener, stroke,
                JComponent.WHEN_IN_FOCUSED_WINDOW);
        return rootPane;
    }

    private void handleEscapeKey() {
        handleCancel();
    }
    
    /**
     * Strips the html and underline tags and turns CR and LF into spaces, so a multi-line HTML
     * header becomes a one-line title; e.g. "<html><u>D</u>amage\nsum</html>" becomes "Damage
     * sum".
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

    private void initialize()
    {
        setDefaultCloseOperation(WindowConstants.DISPOSE_ON_CLOSE);
        setModal(true);
        // The modality type replaces the plain modal flag and blocks only the windows of the same
        // document.
        setModalityType(Dialog.ModalityType.DOCUMENT_MODAL);
        setResizable(false);
        setTitle(fieldName);
        setContentPane(getCenterPanel());
        pack(); 
    }

    private JPanel getCenterPanel() {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        panel.setBorder(BorderFactory.createEmptyBorder(5,2,2,2));
        panel.add(getDataPanel(), BorderLayout.NORTH);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        return panel;
    }

    private JPanel getButtonsPanel()
    {
        JPanel panel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton cancelButton = new JButton(
                DialogMessages.getString("filechooser.cancelButtonText"));
        cancelButton.addActionListener(e -> handleCancel());
        okButton = new JButton(LeonardoMessages
                .getString("inputRechner.okButtonText"));
        okButton.addActionListener(e -> handleOk());
        panel.add(okButton);
        panel.add(cancelButton);
        return panel;
    }

    private void handleCancel()
    {
        setVisible(false); 
        dispose();
    }

    private void handleOk() {
        // Ignores OK while this dialog or either table is showing an error.
        if (showingError || pastDamagePeriodsPanel.isShowingError() || (futureDamagePeriodsPanel != null && futureDamagePeriodsPanel.isShowingError())) {
            return;
        }
        setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        getOwner().setCursor(Cursor.getPredefinedCursor(Cursor.WAIT_CURSOR));
        // Without a periods model the caller's timeline is left as it is: each period is cloned,
        // pointed at the cloned timeline, stripped of overrides and passed through
        // updatePeriodInCurve, and all writes below go to the clone.
        if (periodsModel == null) {
            clonedTimeline = (PeriodalTimeline) timeline.clone();
            List<TimelinePeriod> clonedPeriods = clonedTimeline.getPeriods();
            for (int i = 0; i < clonedPeriods.size(); i++) {
                TimelinePeriod p = (TimelinePeriod) clonedPeriods
                        .get(i).clone();
                p.setTimeline(clonedTimeline);
                p.clearOverrides();
                p.updatePeriodInCurve();
                clonedPeriods.set(i, p);
            }
            clonedTimeline.setPeriods(clonedPeriods);
            clonedTimeline.setName(timeline.getName() + "cloned");
        }
        // Rows without a growth percent are written first, then rows with one; in each step the
        // past table comes before the future table.
        propagateConstValue(clonedTimeline != null ? clonedTimeline : timeline,
                true);
        propagateConstValue(clonedTimeline != null ? clonedTimeline : timeline,
                false);
        doGlobalModellierung(clonedTimeline != null ? clonedTimeline
                : timeline, rtPeriodIndex, true);
        doGlobalModellierung(clonedTimeline != null ? clonedTimeline
                : timeline, rtPeriodIndex, false);
        getOwner().setCursor(Cursor.getDefaultCursor());
        setVisible(false);
        dispose();
    }

    /**
     * Writes the rows that carry a non-zero percent: the start value from the table, the end value
     * compounded over the period's years, and the percent as the average. The end-value
     * propagation policy is switched off around the writes and then restored to its previous
     * value. Past rows map to the same timeline index and future rows are offset by the
     * billing-day index; the future pass is skipped when no period starts on the billing day.
     */
    private void doGlobalModellierung(PeriodalTimeline timeline,
            int rtPeriodIndex, boolean isPast) { 
        DamagePeriodsPanel damagePeriodsPanel = isPast?pastDamagePeriodsPanel: futureDamagePeriodsPanel;
        if(!isPast && (rtPeriodIndex == -1)) {
            return;
        }
        int rowCount = damagePeriodsPanel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Float percent = damagePeriodsPanel.getModellierungPercent(i);
            if((percent != null) && (percent != 0)) {
                Float startValue = damagePeriodsPanel.getConstValue(i);
                int rowIndex = i+(isPast?0:rtPeriodIndex);
                TimelinePeriod period = timeline.getPeriod(rowIndex);
                Float endValue = null;
                // Rows whose constant value is empty are skipped even when a percent is set.
                if(null != startValue) {
                    endValue = calcEndValue(startValue, percent, period);                    
                    period.setStartValue(startValue);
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
     * Returns null for invalid dates, the start value for periods of one year or less, and
     * otherwise the start compounded over the year count minus one; e.g. 1000 at 5 percent over a
     * 3-year period gives 1000 * 1.05^2 = 1102.5.
     */
    public Float calcEndValue(float startValue, float averagePercent,
            TimelinePeriod period) {
        if(!period.datesValid()) {
            return null;
        }
        int lYearCount = period.getYearCount()-1;
        if(lYearCount <= 0) {
            return startValue;
        }
        return (float) (startValue * Math.exp(lYearCount*Math.log(1+averagePercent/100)));                
    }

    /**
     * Counterpart of the compounding pass for rows whose percent is null or zero: the end value
     * equals the start value, with the same index mapping and policy handling, and the null or
     * zero percent is stored as the average percent.
     */
    private void propagateConstValue(PeriodalTimeline timeline, boolean isPast) { 
        DamagePeriodsPanel damagePeriodsPanel = isPast?pastDamagePeriodsPanel: futureDamagePeriodsPanel;
        if(!isPast && (rtPeriodIndex == -1)) {
            return;
        }
        int rowCount = damagePeriodsPanel.getRowCount();
        for (int i = 0; i < rowCount; i++) {
            Float percent = damagePeriodsPanel.getModellierungPercent(i);
            if((percent == null) || (percent == 0)) {
                Float startValue = damagePeriodsPanel.getConstValue(i);
                int rowIndex = i+(isPast?0:rtPeriodIndex);
                TimelinePeriod period = timeline.getPeriod(rowIndex);
                Float endValue = null;
                if(null != startValue) {
                    endValue = startValue;                    
                    period.setStartValue(startValue);
                    boolean policy = period.getPropagateEndValuePolicy();
                    period.setPropagateEndValuePolicy(false);                
                    period.setEndValue(endValue);                
                    period.setAveragePercent(percent);                
                    period.setPropagateEndValuePolicy(policy);
                }
            }
        }
    }

    private JPanel getDataPanel()
    {
        JPanel panel = new JPanel(new BorderLayout(5, 5));
        JLabel label = new JLabel(LeonardoMessages
                .getString("propagative.dialog.message.oneline"));
        JPanel labelPanel = new JPanel(new BorderLayout());
        labelPanel.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));
        labelPanel.add(label, BorderLayout.CENTER);
        panel.add(labelPanel, BorderLayout.NORTH);
        
        JPanel pastPanel = new JPanel(new BorderLayout());
        // With no billing-day period every period goes into the one table, whose title reads
        // future instead of past when the first period is a future one.
        boolean isFutureFirstPeriod =
             (rtPeriodIndex == -1) &&
             (timeline.getPeriodCount() > 0) &&
             (timeline.getPeriod(0).isFuturePeriod());
        pastPanel.setBorder(BorderFactory.createTitledBorder(isFutureFirstPeriod? 
                                                                 LeonardoMessages.getString("futurePeriods") : 
                                                                 LeonardoMessages.getString("pastPeriods")));
        pastPanel.add(getPastDamagePeriodsPanel(), BorderLayout.NORTH);
        panel.add(pastPanel, BorderLayout.NORTH);
        
        JPanel futurePanel = new JPanel(new BorderLayout());
        futurePanel.setBorder(BorderFactory.createTitledBorder(LeonardoMessages
                .getString("futurePeriods")));
        // The future table is added only when a period starts on the billing day.
        if(rtPeriodIndex != -1) {
            futurePanel.add(getFutureDamagePeriodsPanel(), BorderLayout.NORTH);
            panel.add(futurePanel, BorderLayout.CENTER);            
        }
        JPanel wrapPanel = new JPanel(new BorderLayout());
        JPanel buttonsPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
        buttonsPanel.add(getSelectAllButton());
        buttonsPanel.add(getDeselectAllButton());
        wrapPanel.add(buttonsPanel, BorderLayout.NORTH);
        wrapPanel.add(getPastAndFutureControlPanel(), BorderLayout.CENTER);
        panel.add(wrapPanel, BorderLayout.SOUTH);
        return panel;
    }
    
     private PropagativeIntegerControlPanel getPastAndFutureControlPanel() {
        if (pastAndFutureControlPanel == null) {
            pastAndFutureControlPanel = new PropagativeIntegerControlPanel(minValue);
            pastAndFutureControlPanel.setDamagePeriodsPanels(
                getPastDamagePeriodsPanel(), getFutureDamagePeriodsPanel());
            pastAndFutureControlPanel.addActionListener(this);
        }
        return pastAndFutureControlPanel; 
    }

     /**
      * Select all and deselect all act on both tables together.
      */
     public JButton getSelectAllButton() {        
        if(selectAllButton == null) {
            selectAllButton = new JButton(LeonardoMessages.getString("PropagativeFloatDialog.selectAll"));
            selectAllButton.addActionListener(evt -> {
                   getPastDamagePeriodsPanel().selectAll();
                   getFutureDamagePeriodsPanel().selectAll();
            });            
        }
        return selectAllButton;
    }

    public JButton getDeselectAllButton() {        
        if(deselectAllButton == null) {
            deselectAllButton = new JButton(LeonardoMessages.getString("PropagativeFloatDialog.deselectAll"));
            deselectAllButton.addActionListener(evt -> {
                   getPastDamagePeriodsPanel().deselectAll();
                   getFutureDamagePeriodsPanel().deselectAll();
            });            
        }
        return deselectAllButton;
    }

    private DamagePeriodsPanel getPastDamagePeriodsPanel() {        
        if(pastDamagePeriodsPanel == null) {
            // Covers the timeline rows from 0 up to the billing-day index, or the whole timeline
            // when no period starts on the billing day.
            int endIndex = rtPeriodIndex;
            if(endIndex == -1) {
                endIndex = timeline.getPeriodCount();
            }
            pastDamagePeriodsPanel = new DamagePeriodsPanel(fieldName, timeline, 
                true, periodsModel, 
                0, endIndex, true, true);
        }
        return pastDamagePeriodsPanel;
    }

    private DamagePeriodsPanel getFutureDamagePeriodsPanel() {        
        if(futureDamagePeriodsPanel == null) {
            // Starts at the billing-day index and ends at the model's row count, or at the
            // timeline's period count when opened without a model.
            futureDamagePeriodsPanel = new DamagePeriodsPanel(fieldName, timeline, 
                true, periodsModel,
                rtPeriodIndex, periodsModel!=null?periodsModel.getRowCount(): timeline.getPeriodCount(), false, true);
        }
        return futureDamagePeriodsPanel;
    }

    /**
     * Handles the control panel's buttons. A constant value goes into both tables. A growth
     * percent is applied only when the selected rows form one unbroken run: there may be no gaps
     * inside either table, and when both tables have selections, the past selection must include
     * its last row and the future selection its first row. Example: past rows selected through the
     * last one plus future row 0 pass, while a future selection that begins at row 1 raises the
     * warning.
     */
    @Override
    public void actionPerformed(ActionEvent e) {
        JButton button = (JButton)e.getSource();        
        Number constValue = null;
        Float percent = null;
        if(pastAndFutureControlPanel.isConstValueAction(button)) {
            constValue = pastAndFutureControlPanel.getConstValue();
            if(constValue != null) {
                pastDamagePeriodsPanel.updateTable(constValue, percent, null);
                futureDamagePeriodsPanel.updateTable(constValue, percent, null);
            }
        } else if(pastAndFutureControlPanel.isGlobalModellierungAction(button)) {            
            percent = pastAndFutureControlPanel.getModellierungPercent();
            if(percent != null) {
                boolean hasInternalGaps = pastDamagePeriodsPanel.hasGaps() || futureDamagePeriodsPanel.hasGaps();
                boolean hasInterTablesGap = false;
                if(!hasInternalGaps) {
                    int lastPastSelectedRowIndex = pastDamagePeriodsPanel.getLastSelectedRowIndex();
                    int firstFutureSelectedRowIndex = futureDamagePeriodsPanel.getFirstSelectedRowIndex();
                    if((lastPastSelectedRowIndex != -1) 
                        && (firstFutureSelectedRowIndex != -1) && !((pastDamagePeriodsPanel.isLastRowSelected() && futureDamagePeriodsPanel.isFirstRowSelected()))) {
                        hasInterTablesGap = true;
                    }
                }  
                
                if(hasInternalGaps || hasInterTablesGap) {
                    showingError = true;
                    LeoAlert.showWarningOkOnly(getParent(), "selectedPeriodsMustBeContinuous", null, null);
                    showingError = false;
                    return;
                } else {
                    pastDamagePeriodsPanel.updateTable(constValue, percent, null);
                    // The past table is updated without a reference row, and the future table
                    // receives the first selected past row as its third argument.
                    Integer firstPastSelectedRow = pastDamagePeriodsPanel.getFirstSelectedRow();
                    futureDamagePeriodsPanel.updateTable(constValue, percent, firstPastSelectedRow);
                }
            }
        }
    }

    public PeriodalTimeline getClonedTimeline() {
        return clonedTimeline;
    }    
}
