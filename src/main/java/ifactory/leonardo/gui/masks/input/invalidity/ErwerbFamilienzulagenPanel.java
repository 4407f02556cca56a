/*
 * Builds the family-allowance page of the wizard. It has a checkbox that turns the feature on or
 * off, a children input panel, and a table of periods with each child's monthly allowance and the
 * monthly, yearly and per-period totals. Table rows come from splitting time at the dates the
 * children panel supplies. The split starts at the accident date, or at the first Gt date if that
 * is later, and the billing date is added as an extra boundary. Each row's period total comes from
 * a TimelinePeriod on the first income panel's timeline. The checkbox state is saved to and
 * restored from a named boolean, and toggling it enables or disables the children panel, the table
 * header and the model, then notifies the wizard.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

/**
 * Erwerbsausfall Wizard
 * Panel for Data Entry for Familienzulagen (family allowances of the children)
 */
public final class ErwerbFamilienzulagenPanel extends JPanel {


    /**
     * Height of the table's scrollable viewport; the scroll pane's own height is later recomputed
     * from the row count.
     */
    private static final int SP_HEIGHT = 200;

    private JCheckBox familienzulagenCheckbox;
    private ErwerbsausfallWizard erwerbsausfallWizard = null;

    private ErwerbChildrenPanel erwerbChildrenPanel;
    private JScrollPane erwerbChildrenScrollPane;
    private TooltipTable childrenTable;
    private MultiLineHeaderRenderer multilineHeaderRenderer;

    private ErwerbFloatEditor floatEditor;
    private ErwerbFamilienzulagenTableModel model;


    public ErwerbFamilienzulagenPanel(ErwerbsausfallWizard wizard) {
        super();
        this.erwerbsausfallWizard = wizard;
        initialize();
    }


    /**
     * Order matters: the checkbox is created first, then the children panel (which may disable the
     * checkbox), then the table. The closing handler call needs all of these to exist.
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        this.add(getFamilienzulagenCheckbox(), BorderLayout.NORTH);

        JPanel centerPanel = new JPanel(new BorderLayout());

        JPanel northPanel = new JPanel(new BorderLayout(5, 10));

        JPanel childrenPanel = new JPanel(new BorderLayout());

        childrenPanel.add(getErwerbChildrenPanel(), BorderLayout.WEST);

        northPanel.add(childrenPanel, BorderLayout.NORTH);
        northPanel.add(getErwerbChildrenTable(), BorderLayout.CENTER);

        JPanel westPanel = new JPanel(new BorderLayout());
        westPanel.add(northPanel, BorderLayout.WEST);

        centerPanel.add(westPanel, BorderLayout.NORTH);

        this.add(centerPanel, BorderLayout.CENTER);

        // Must run last because it uses the model, header renderer, editor and table built in
        // getErwerbChildrenTable. It syncs them to the checkbox, which starts unselected, and
        // notifies the wizard.
        handleFamilienzulagenCheckBoxAction();
    }


    protected JScrollPane getErwerbChildrenTable() {
        if (erwerbChildrenScrollPane == null) {
            // The model is built from the wizard's children list, one allowance column per child.
            model = new ErwerbFamilienzulagenTableModel(erwerbsausfallWizard, erwerbsausfallWizard.getChildren());
            childrenTable = new TooltipTable(model);

            multilineHeaderRenderer = new MultiLineHeaderRenderer();

            erwerbChildrenScrollPane = new JScrollPane(childrenTable);

            // The row height of 21 is also used when sizing the scroll pane in
            // recreateRowsInChildrenTable, so both must change together.
            childrenTable.setRowHeight(21);

            ErwerbRentenFloatRenderer floatRenderer = new ErwerbRentenFloatRenderer(erwerbsausfallWizard, true);
            ErwerbRentenIntegerRenderer integerRenderer = new ErwerbRentenIntegerRenderer(erwerbsausfallWizard, true);
            floatEditor = new ErwerbFloatEditor(erwerbsausfallWizard, false);

            // Dates are grayed when not editable and are never shown as mandatory; float cells get
            // an editor, integer cells are display-only.
            childrenTable.setDefaultRenderer(Date.class, new ErwerbDateRenderer(erwerbsausfallWizard, true, false));
            childrenTable.setDefaultRenderer(Integer.class, integerRenderer);
            childrenTable.setDefaultRenderer(Float.class, floatRenderer);
            childrenTable.setDefaultEditor(Float.class, floatEditor);

            // Columns 0 and 1 hold the from and to dates (addAllPeriodsDates reads them as Date),
            // while all later columns are wider value columns.
            childrenTable.getColumnModel().getColumn(0).setPreferredWidth(110);
            childrenTable.getColumnModel().getColumn(1).setPreferredWidth(110);
            final int colCount = model.getColumnCount();
            for (int i = 2; i < model.getColumnCount(); i++) {
                childrenTable.getColumnModel().getColumn(i).setPreferredWidth(160);
            }

            childrenTable.setPreferredScrollableViewportSize(new Dimension(930, SP_HEIGHT));
            childrenTable.setRowSelectionAllowed(false);
            childrenTable.setColumnSelectionAllowed(false);
            childrenTable.setCellSelectionEnabled(false);

            childrenTable.getTableHeader().setReorderingAllowed(false);
            for (int i = 0; i < colCount; i++) {
                childrenTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }

            // Rows are filled here, after the column setup and before the mouse-wheel listener is
            // attached.
            recreateRowsInChildrenTable();

            childrenTable.addMouseWheelListener(e -> erwerbsausfallWizard.familienzulagenMouseWheelMoved(e));
        }

        return erwerbChildrenScrollPane;
    }


    private JCheckBox getFamilienzulagenCheckbox() {
        if (familienzulagenCheckbox == null) {
            familienzulagenCheckbox =
                    new JCheckBox(LeonardoMessages.getString("ErwerbFamilienzulagen.familienzulagenBeruecksichtigen"));
            // The listener fires only on user action or doClick, not on setSelected, so code that
            // sets the state must call the handler itself.
            familienzulagenCheckbox.addActionListener(e -> handleFamilienzulagenCheckBoxAction());

            familienzulagenCheckbox.setSelected(false);
        }
        return familienzulagenCheckbox;
    }


    private void handleFamilienzulagenCheckBoxAction() {
        boolean selected = familienzulagenCheckbox.isSelected();
        getErwerbChildrenPanel().enableDisable(selected);
        multilineHeaderRenderer.setEnableHeader(selected);
        model.setEnabled(selected);
        floatEditor.stopCellEditing();
        childrenTable.getTableHeader().repaint();
        erwerbsausfallWizard.notifyErwerbPanelChanged();
    }


    public ErwerbChildrenPanel getErwerbChildrenPanel() {
        if (erwerbChildrenPanel == null) {
            erwerbChildrenPanel = new ErwerbChildrenPanel(erwerbsausfallWizard.getChildren(), erwerbsausfallWizard);
            // With no children the checkbox cannot be ticked, and isActive then also returns
            // false.
            getFamilienzulagenCheckbox().setEnabled(!erwerbsausfallWizard.getChildren().isEmpty());
            getFamilienzulagenCheckbox().setSelected(false);
        }
        return erwerbChildrenPanel;
    }


    /**
     * @return the sorted start dates of the children table periods
     */
    public List<Date> getAllChildrenDatesVector() {
        ArrayList<Date> allChildrenDates = new ArrayList<>();

        // get accident and overdowntime
        Calendar utCal = erwerbsausfallWizard.getManager().findDate("accidentdate");
        Date ut = utCal.getTime();
        Calendar firstGt = getErwerbChildrenPanel().getFirstGt();
        // The table starts at the first Gt date only if it exists and lies after the accident;
        // otherwise it starts at the accident date.
        Date tableStartDate = (firstGt != null && firstGt.after(utCal)) ? firstGt.getTime() : ut;
        allChildrenDates.add(tableStartDate);

        // getChildren Table data
        getErwerbChildrenPanel().fillChildrenDates(allChildrenDates);

        Collections.sort(allChildrenDates);

        // With a single date there are no periods, so the billing date is not added. It is added
        // only if it lies strictly after the first date, before the last date, and is not already
        // present. For example, with dates A<B<C and billing between B and C, the rows become A–B,
        // B–billing and billing–C.
        if (allChildrenDates.size() > 1) {

            Date lastDate = allChildrenDates.get(allChildrenDates.size() - 1);
            Date firstDate = allChildrenDates.get(0);
            Date billingDate = erwerbsausfallWizard.getBillingDate();

            if (lastDate.after(billingDate) && !allChildrenDates.contains(billingDate) &&
                billingDate.after(firstDate)) {
                allChildrenDates.add(billingDate);
            }

            // Sorted again so the added billing date takes its place in order.
            Collections.sort(allChildrenDates);
        }

        return allChildrenDates;
    }


    public JTable getChildrenTable() {
        return childrenTable;
    }


    private void recreateRowsInChildrenTable() {
        List<Date> allDates = getAllChildrenDatesVector();

        ErwerbFamilienzulagenTableModel famzModel = (ErwerbFamilienzulagenTableModel) getChildrenTable().getModel();
        famzModel.clear();

        int size = allDates.size();

        Calendar fromCal = Calendar.getInstance();
        Calendar toCal = Calendar.getInstance();
        // A list of n dates gives n-1 rows; each row runs from date i to the day before date i+1,
        // so displayed rows never overlap.
        for (int i = 0; i < (size - 1); i++) {
            Date from = allDates.get(i);
            fromCal.setTime(from);

            toCal.setTime(allDates.get(i + 1));
            toCal.add(Calendar.DAY_OF_MONTH, -1);

            // One value per child, in the wizard's child order, matching the model's child
            // columns.
            ArrayList<Integer> childrenRente = new ArrayList<>();
            int childIndex = 0;
            for (NamedPerson child : erwerbsausfallWizard.getChildren()) {
                childrenRente.add(getErwerbChildrenPanel().getChildRente(child, childIndex, fromCal, toCal));
                childIndex++;
            }

            Integer ausfallProMonat = calculateAusfallProMonat(childrenRente);
            // The yearly figure is twelve times the monthly sum, for example 250 gives 3000; a
            // missing monthly sum stays null.
            Integer ausfallProJahr = (ausfallProMonat == null) ? null : Integer.valueOf(ausfallProMonat.intValue() * 12);

            // The period exists only to compute the period total. Its to date is the next boundary
            // itself, not the displayed day before.
            TimelinePeriod period = new TimelinePeriod(erwerbsausfallWizard.getManager(), 0);
            if (erwerbsausfallWizard.getManager() != null) {
                period.objectSpaceChanged();
            }
            period.setTimeline(erwerbsausfallWizard.getFirstErwerbPanel().getIncomeDamageTimeline());
            period.setValueGranularity(2);
            period.setFromDate(fromCal);
            Calendar cal = Calendar.getInstance();
            cal.setTime(allDates.get(i + 1));
            period.setToDate(cal);
            period.setStartValue(ausfallProMonat);
            // Full (100) congruence with damageincome, so the monthly sum is counted completely.
            period.setCongruence("damageincome", Integer.valueOf(100));
            Number num = (Number) period.getAttribute("realtotalvalue");
            // Rounded to the nearest integer, for example 1234.5 becomes 1235; a missing total
            // stays null.
            Integer ausfallProPeriod = ((num == null) ? null : Integer.valueOf((int) Math.round(num.doubleValue())));

            famzModel.addRow(from, toCal.getTime(), childrenRente, ausfallProMonat, ausfallProJahr, ausfallProPeriod);
        }
        Dimension dim = erwerbChildrenScrollPane.getPreferredSize();
        int rows = famzModel.getRowCount();
        rows = (rows == 0) ? 1 : rows;
        // An empty table is sized as one row. For example, 3 rows with a 20-pixel header give
        // 3*21+20+2 = 85 pixels.
        int height = (rows * 21) + childrenTable.getTableHeader().getPreferredSize().height + 2;
        erwerbChildrenScrollPane.setPreferredSize(new Dimension(dim.width, height));
    }


    /**
     * @param childrenRente monthly allowances of the children
     * @return their sum, or null if no child has a value
     */
    private Integer calculateAusfallProMonat(ArrayList<Integer> childrenRente) {
        Number ausfallProMonat = null;
        for (Integer rente : childrenRente) {
            ausfallProMonat = MathUtils.addNumber(ausfallProMonat, rente);
        }
        // Per the javadoc, the result stays null only when no child contributes a value; intValue
        // drops any fraction of the sum.
        return (ausfallProMonat == null) ? null : Integer.valueOf(ausfallProMonat.intValue());
    }


    public void updateChildrenTable() {
        recreateRowsInChildrenTable();
    }


    /**
     * Active needs both a ticked checkbox and at least one child.
     */
    public boolean isActive() {
        return familienzulagenCheckbox.isSelected() && !erwerbsausfallWizard.getChildren().isEmpty();
    }


    public ErwerbFamilienzulagenTableModel getModel() {
        return model;
    }


    public void save() {
        getErwerbChildrenPanel().save();
        // The checkbox state is stored in the wizard's named boolean, which updateFromPrefs later
        // reads back through the manager.
        NamedBoolean familienCheckboxNamedBoolean = erwerbsausfallWizard.getNamedBoolean("erwerbFamilienzulagenCheckbox");
        familienCheckboxNamedBoolean.setValue(getFamilienzulagenCheckbox().isSelected());
    }


    public void updateFromPrefs() {
        getErwerbChildrenPanel().updateFromPrefs();
        NamedBoolean familienCheckboxNamedBoolean = null;
        // If no state was stored, the lookup throws ObjectNotDeclaredError and the checkbox keeps
        // its current state.
        try {
            familienCheckboxNamedBoolean = (NamedBoolean) erwerbsausfallWizard.getManager().findObject("erwerbFamilienzulagenCheckbox");
        } catch (ObjectNotDeclaredError e) {
            // no stored checkbox state
        }
        if (familienCheckboxNamedBoolean != null) {
            getFamilienzulagenCheckbox().setSelected(familienCheckboxNamedBoolean.getBoolValue());
            // Called explicitly because setSelected does not fire the action listener.
            handleFamilienzulagenCheckBoxAction();
        }
    }


    /**
     * Returns whether the float editor could finish editing; false means a pending edit is still
     * open.
     */
    public boolean stopEditors() {
        return floatEditor.stopCellEditing();
    }


    public Component getPeriodsScroller() {
        return getErwerbChildrenTable();
    }


    public Component getCheckBox() {
        return getFamilienzulagenCheckbox();
    }


    /**
     * Adds this table's period boundaries that lie strictly between utDate and kapeaDate to
     * allDates, skipping any already present. Each row's end boundary is its displayed to date
     * plus one day, which is the next row's start. For example, a to date of day D adds D+1.
     */
    public void addAllPeriodsDates(List<Date> allDates, Date utDate, Date kapeaDate) {
        Calendar toCal = Calendar.getInstance();
        for (int row = 0; row < model.getRowCount(); row++) {
            Date fromDate = (Date) model.getValueAt(row, 0);
            Date toDate = (Date) model.getValueAt(row, 1);
            toCal.setTime(toDate);
            toCal.add(Calendar.DAY_OF_YEAR, 1);
            toDate = toCal.getTime();

            if (fromDate != null && toDate != null) {
                if (fromDate.after(utDate) && fromDate.before(kapeaDate)) {
                    if (!allDates.contains(fromDate)) {
                        allDates.add(fromDate);
                    }
                }
                if (toDate.after(utDate) && toDate.before(kapeaDate)) {
                    if (!allDates.contains(toDate)) {
                        allDates.add(toDate);
                    }
                }
            }
        }
    }

}
