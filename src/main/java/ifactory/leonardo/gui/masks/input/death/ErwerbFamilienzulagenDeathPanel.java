/*
 * Builds the family-allowance section of a death-case wizard step: a checkbox that switches the
 * section on, a children panel, and a read-only table of periods between child-related date
 * boundaries. The boundaries come from the death date or first Gt date, the children panel's dates
 * and the wizard's billing date. recreateRowsInChildrenTable turns each adjacent pair of
 * boundaries into a row holding each child's amount, their monthly and yearly sum, and a
 * timeline-derived total for the period. One handler pushes the checkbox state to the children
 * panel, the header renderer and the model, and save and updateFromPrefs persist that state
 * through a wizard NamedBoolean.
 */
package ifactory.leonardo.gui.masks.input.death;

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

public final class ErwerbFamilienzulagenDeathPanel extends JPanel
{
    private static final int SP_HEIGHT = 200;

    private JCheckBox familienzulagenCheckbox;
    private AusErwerbWizard ausErwerbWizard;
    private ErwerbChildrenDeathPanel erwerbChildrenPanel;
    private JScrollPane erwerbChildrenScrollPane;
    private TooltipTable childrenTable;

    /**
     * These three fields are created together in getErwerbChildrenTable and stay null until then,
     * so handleFamilienzulagenCheckBoxAction can only run after that method.
     */
    private MultiLineHeaderRenderer multilineHeaderRenderer;
    private ErwerbDeathFloatEditor floatEditor;
    private ErwerbFamilienzulagenDeathTableModel model;



    public ErwerbFamilienzulagenDeathPanel(AusErwerbWizard wizard)
    {
        ausErwerbWizard = wizard;
        initialize();
    }
    private void initialize()
    {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createEmptyBorder(5, 5, 5, 5));

        add(getFamilienzulagenCheckbox(), BorderLayout.NORTH);

        JPanel centerPanel = new JPanel(new BorderLayout());

        JPanel northPanel = new JPanel(new BorderLayout(5, 10));

        JPanel p = new JPanel(new BorderLayout());

        // Creating the children panel here also enables the checkbox only when the wizard has
        // children, and resets it to unchecked.
        p.add(getErwerbChildrenDeathPanel(), BorderLayout.WEST);

        northPanel.add(p, BorderLayout.NORTH);
        northPanel.add(getErwerbChildrenTable(), BorderLayout.CENTER);

        JPanel westPanel = new JPanel(new BorderLayout());
        westPanel.add(northPanel, BorderLayout.WEST);

        centerPanel.add(westPanel, BorderLayout.NORTH);
        add(centerPanel, BorderLayout.CENTER);

        // Runs after the checkbox and table exist, because the handler dereferences the checkbox,
        // header renderer, model, editor and table. It applies the initial unchecked state to the
        // children panel, the header and the model.
        handleFamilienzulagenCheckBoxAction();
    }

    /**
     * Lazily builds the model, table, renderers, editor and scroll pane in one pass, fills the
     * rows, and returns the same scroll pane on every later call.
     */
    protected JScrollPane getErwerbChildrenTable()
    {
        if (erwerbChildrenScrollPane == null)
        {
            model = new ErwerbFamilienzulagenDeathTableModel(ausErwerbWizard, ausErwerbWizard.getChildren());
            childrenTable = new TooltipTable(model);
            multilineHeaderRenderer = new MultiLineHeaderRenderer();
            erwerbChildrenScrollPane = new JScrollPane(childrenTable);

            // Row height 21 is also the per-row figure recreateRowsInChildrenTable uses to size
            // the scroll pane, so the two must change together.
            childrenTable.setRowHeight(21);

            final ErwerbRentenDeathFloatRenderer floatRenderer = new ErwerbRentenDeathFloatRenderer(ausErwerbWizard, true);
            final ErwerbRentenDeathIntegerRenderer integerRenderer = new ErwerbRentenDeathIntegerRenderer(ausErwerbWizard, true);
            floatEditor                 = new ErwerbDeathFloatEditor(ausErwerbWizard, false);

            childrenTable.setDefaultRenderer(Date.class, new ErwerbDeathDateRenderer(ausErwerbWizard, true, false));
            childrenTable.setDefaultRenderer(Integer.class, integerRenderer);
            childrenTable.setDefaultRenderer(Float.class, floatRenderer);
            childrenTable.setDefaultEditor(Float.class, floatEditor);

            // Columns 0 and 1 hold the from and to dates; every column after them, child amounts
            // and totals alike, gets width 95.
            childrenTable.getColumnModel().getColumn(0).setPreferredWidth(70);
            childrenTable.getColumnModel().getColumn(1).setPreferredWidth(70);

            final int colCount = model.getColumnCount();
            for( int i = 2; i < model.getColumnCount(); i++)
            {
                childrenTable.getColumnModel().getColumn(i).setPreferredWidth(95);
            }

            childrenTable.setPreferredScrollableViewportSize(new Dimension(650, 200));
            childrenTable.setRowSelectionAllowed(false);
            childrenTable.setColumnSelectionAllowed(false);
            childrenTable.setCellSelectionEnabled(false);

            childrenTable.getTableHeader().setReorderingAllowed(false);

            // Every column shares the one header renderer, so setEnableHeader in the checkbox
            // handler affects the whole header.
            for( int i = 0; i < colCount; i++)
            {
                childrenTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }

            // Must come after model, childrenTable and erwerbChildrenScrollPane are assigned:
            // recreateRowsInChildrenTable reads the model through the table and resizes the scroll
            // pane.
            recreateRowsInChildrenTable();
            childrenTable.addMouseWheelListener(e -> ausErwerbWizard.familienzulagenMouseWheelMoved(e));
        }

        return erwerbChildrenScrollPane;
    }

    /**
     * This method initializes familienzulagenCheckbox
     *
     * @return javax.swing.JCheckBox
     */
    private JCheckBox getFamilienzulagenCheckbox()
    {
        if (familienzulagenCheckbox == null)
        {
            familienzulagenCheckbox = new JCheckBox(LeonardoMessages.getString("ErwerbFamilienzulagen.familienzulagenBeruecksichtigen"));

            // Only user clicks reach this listener, because Swing's setSelected fires no
            // ActionEvent; code that sets the box itself reruns the handler, as updateFromPrefs
            // does.
            familienzulagenCheckbox.addActionListener(e -> handleFamilienzulagenCheckBoxAction());

            familienzulagenCheckbox.setSelected(false);
        }
        return familienzulagenCheckbox;
    }

    // Listeners
    private void handleFamilienzulagenCheckBoxAction()
    {
        boolean selected = familienzulagenCheckbox.isSelected();

        getErwerbChildrenDeathPanel().enableDisable(selected);
        multilineHeaderRenderer.setEnableHeader(selected);
        model.setEnabled(selected);

        // Ends any edit in progress before the enabled state changes.
        floatEditor.stopCellEditing();
        // The renderer flag change fires no table event, so the header is repainted here to show
        // it.
        childrenTable.getTableHeader().repaint();
        ausErwerbWizard.notifyErwerbPanelChanged();
    }


    /**
     * This method initializes erwerbChildrenPanel
     *
     * @return ErwerbChildrenDeathPanel
     */
    public ErwerbChildrenDeathPanel getErwerbChildrenDeathPanel()
    {
        if (erwerbChildrenPanel == null)
        {
            erwerbChildrenPanel = new ErwerbChildrenDeathPanel(ausErwerbWizard.getChildren(), ausErwerbWizard);

            getFamilienzulagenCheckbox().setEnabled(! ausErwerbWizard.getChildren().isEmpty());
            getFamilienzulagenCheckbox().setSelected(false);
        }
        return erwerbChildrenPanel;
    }

    /**
     * Collects the sorted row boundaries. The start boundary is the first Gt date when it lies
     * after the death date, otherwise the death date. The children panel then appends its own
     * dates.
     */
    public List<Date> getAllChildrenDatesVector()
    {
        final List<Date> allChildrenDates = new ArrayList<>();

        final Calendar ttCal = ausErwerbWizard.getManager().findDate("deathdate");
        final Date tt = ttCal.getTime();
        final Calendar firstGt = getErwerbChildrenDeathPanel().getFirstGt();
        final Date tableStartDate =
            (firstGt != null && firstGt.after(ttCal))?
                firstGt.getTime() :
                tt;

        allChildrenDates.add(tableStartDate);

        getErwerbChildrenDeathPanel().fillChildrenDates(allChildrenDates);

        Collections.sort(allChildrenDates);

        // The billing date is only considered once there are at least two boundaries. With
        // boundaries A < B and a billing date X strictly between them, the list becomes A, X, B,
        // which yields two rows instead of one.
        if (allChildrenDates.size() > 1)
        {
            final Date lastDate = allChildrenDates.get(allChildrenDates.size() - 1);
            final Date firstDate = allChildrenDates.get(0);
            final Date billingDate = ausErwerbWizard.getBillingDate();
            // add billing date to dates list if it lies between the first and the last date
            if (lastDate.after(billingDate) && ! allChildrenDates.contains(billingDate) && billingDate.after(firstDate))
            {
                allChildrenDates.add(billingDate);
            }
            Collections.sort(allChildrenDates);
        }
        return allChildrenDates;
    }


    public JTable getChildrenTable()
    {
        return childrenTable;
    }

    /**
     * Erzeugt die Zeilen der Tabelle ChildrenTable aus den Datumsgrenzen der Kinder neu
     */
    private void recreateRowsInChildrenTable()
    {
        // With n sorted boundaries the loop builds n-1 rows, so a single boundary gives an empty
        // table.
        final List<Date> allDates = getAllChildrenDatesVector();
        final ErwerbFamilienzulagenDeathTableModel familienModel = (ErwerbFamilienzulagenDeathTableModel) getChildrenTable().getModel();

        familienModel.clear();

        final int size = allDates.size();
        final Calendar fromCal = Calendar.getInstance();
        final Calendar toCal   = Calendar.getInstance();

        int i = 0;

        for (i = 0; i < size - 1; i++)
        {
            final Date from = allDates.get(i);

            fromCal.setTime(from);
            toCal.setTime(allDates.get(i + 1));
            // The to date is the next boundary minus one day, so consecutive rows touch without
            // overlapping.
            toCal.add(Calendar.DAY_OF_MONTH, - 1);

            final ArrayList<Integer> childrenRente     = new ArrayList<>();
            int childIndex = 0;

            for (NamedPerson child : ausErwerbWizard.getChildren())
            {
                // childIndex is the position in the wizard's children list, which matches the
                // model's child column order.
                childrenRente.add(getErwerbChildrenDeathPanel().getChildRente(child, childIndex, fromCal, toCal));
                ++childIndex;
            }

            final Integer ausfallProMonat = calculateAusfallProMonat(childrenRente);
            // A monthly sum of 350 gives 4200 per year; null stays null.
            final Integer ausfallProJahr = (ausfallProMonat == null) ? null : ausfallProMonat.intValue() * 12;
            // Builds a timeline period over this row, starting from the monthly sum with full
            // damage-income congruence, to derive the total for the whole row range.
            final TimelinePeriod period = new TimelinePeriod( ausErwerbWizard.getManager(), 0 );
            if ( ausErwerbWizard.getManager() != null )
                period.objectSpaceChanged();
            period.setTimeline(ausErwerbWizard.getFirstErwerbDeathPanel().getIncomeDamageTimeline());
            period.setValueGranularity( 2 );
            period.setFromDate(fromCal);
            final Calendar cal = Calendar.getInstance();
            // The period gets the next boundary itself rather than toCal, matching the model's
            // lookups, which subtract a day from a period's to date.
            cal.setTime(allDates.get(i+1));
            period.setToDate(cal);
            period.setStartValue(ausfallProMonat);
            period.setCongruence("damageincome", Integer.valueOf(100));
            Number num = (Number)period.getAttribute("realtotalvalue");
            // The realtotalvalue attribute is rounded to the nearest int, and a null attribute
            // gives a null cell.
            Integer ausfallProPeriod =  num == null ? null : (int)Math.round(num.doubleValue());
            familienModel.addRow(from, toCal.getTime(), childrenRente, ausfallProMonat, ausfallProJahr, ausfallProPeriod);
        }

        final Dimension dim = erwerbChildrenScrollPane.getPreferredSize();
        int rows = familienModel.getRowCount();

        // An empty table is still sized for one row.
        if (rows == 0) rows = 1;

        // For example, 3 rows and a 30-pixel header give 3*21+30+2 = 95 pixels of preferred
        // height; the width is kept.
        final int height = rows * 21 + childrenTable.getTableHeader().getPreferredSize().height + 2;

        erwerbChildrenScrollPane.setPreferredSize(new Dimension(dim.width, height));
    }


    /**
     * Folds the child amounts with MathUtils.addNumber starting from null, so an empty list gives
     * null; intValue drops any fractional part of the sum.
     */
    private Integer calculateAusfallProMonat(ArrayList<Integer> childrenRente)
    {
        Number ausfallProMonat = null;
        for (Integer rente : childrenRente)
        {
            ausfallProMonat = MathUtils.addNumber(ausfallProMonat, rente);
        }
        return ausfallProMonat == null ? null : ausfallProMonat.intValue();
    }


    public void updateChildrenTable()
    {
        recreateRowsInChildrenTable();
    }

    public boolean isActive()
    {
        // The section counts only when it is checked and the wizard has at least one child.
        return familienzulagenCheckbox.isSelected() && ! ausErwerbWizard.getChildren().isEmpty();
    }

    /**
     * @return the model
     */
    public ErwerbFamilienzulagenDeathTableModel getModel()
    {
        return model;
    }

    public void save()
    {
        // Saves the children panel first, then stores the checkbox state under the named boolean
        // "erwerbFamilienzulagenDeathCheckbox".
        getErwerbChildrenDeathPanel().save();
        final NamedBoolean familienCheckboxNamedBoolean = ausErwerbWizard.getNamedBoolean("erwerbFamilienzulagenDeathCheckbox");

        familienCheckboxNamedBoolean.setValue(getFamilienzulagenCheckbox().isSelected());
    }

    public void updateFromPrefs()
    {
        getErwerbChildrenDeathPanel().updateFromPrefs();

        NamedBoolean familienCheckboxNamedBoolean = null;

        try{
            // If the name was never declared, the error is swallowed and the checkbox keeps its
            // current state.
            familienCheckboxNamedBoolean = (NamedBoolean) ausErwerbWizard.getManager().findObject("erwerbFamilienzulagenDeathCheckbox");
        }
        catch(ObjectNotDeclaredError e){ /* besser ruhig bleiben */}

        if (familienCheckboxNamedBoolean != null)
        {
            getFamilienzulagenCheckbox().setSelected(familienCheckboxNamedBoolean.getBoolValue());
            // setSelected fires no action event, so the handler is called directly to apply the
            // loaded state.
            handleFamilienzulagenCheckBoxAction();
        }
    }


    public boolean stopEditors()
    {
        // Returns whether the float editor accepted stopping.
        return floatEditor.stopCellEditing();
    }

    public Component getPeriodsScroller()
    {
        return getErwerbChildrenTable();
    }

    public Component getCheckBox()
    {
        return getFamilienzulagenCheckbox();
    }

    /**
     * Adds each row's start and exclusive end to allDates when it lies strictly between utDate and
     * kapeaDate and is not already present.
     */
    public void addAllPeriodsDates(List<Date> allDates, Date utDate, Date kapeaDate)
    {
        final Calendar toCal = Calendar.getInstance();

        for ( int row = 0; row < model.getRowCount(); ++row)
        {
            Date fromDate = (Date)model.getValueAt(row, ErwerbFamilienzulagenDeathTableModel.FROM_INDEX);
            Date toDate   = (Date)model.getValueAt(row, ErwerbFamilienzulagenDeathTableModel.TO_INDEX);

            toCal.setTime(toDate);
            // A row's to date plus one day is the next row's from date, so interior boundaries are
            // offered twice but added once thanks to the contains check.
            toCal.add(Calendar.DAY_OF_YEAR, 1);

            toDate = toCal.getTime();

            if (fromDate != null && toDate != null)
            {
                if (fromDate.after(utDate) && fromDate.before(kapeaDate) && ! allDates.contains(fromDate)) allDates.add(fromDate);
                if (toDate.after(utDate)   && toDate.before(kapeaDate)   && ! allDates.contains(toDate))   allDates.add(toDate);
            }
       }

    }
}
