/*
 * Builds a read-only table of death-case benefits under the regulation, backed by a
 * DeathBvOverviewTableModel that receives false as its third constructor argument. The constructor
 * stores the dialog and the person list, and then initialize places the table panel inside a
 * titled border. The table panel wraps a scroll pane that getScrollPane builds lazily. On its
 * first call, getScrollPane creates the model and the table, sets class-based renderers and fixed
 * column widths, turns off selection and column reordering, and installs multi-line headers.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedPerson;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class DeathBvLeistungenNachReglementPanel extends JPanel {

    /**
     * Preferred viewport height in pixels; the viewport width is fixed at 650.
     */
    private static final int SP_HEIGHT = 255;

    private JScrollPane periodsScrollPane;
    private DeathBvInputRechnerDialog rechner;
    private List<NamedPerson> persons;
    private DeathBvOverviewTableModel bvLeistungenNachReglementTableModel;
    private JTable table;
    private JPanel tablePanel;

    public DeathBvLeistungenNachReglementPanel(DeathBvInputRechnerDialog rechner, List<NamedPerson> persons) {
        this.rechner = rechner;
        this.persons = persons;
        initialize();
    }

    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setBorder(
                BorderFactory.createTitledBorder(LeonardoMessages.getString("BvLeistungenNachReglementPanel.title")));

        add(getTablePanel(), BorderLayout.CENTER);
    }

    private JPanel getTablePanel() {
        if (tablePanel == null) {
            tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(getScrollPane(), BorderLayout.CENTER);
        }
        return tablePanel;
    }

    protected JScrollPane getScrollPane() {

        if (periodsScrollPane == null) {

            // Passes false where the overview panel passes its edit flag.
            bvLeistungenNachReglementTableModel = new DeathBvOverviewTableModel(rechner, persons, false);
            table = new TooltipTable(bvLeistungenNachReglementTableModel);

            // Renderer
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();

            // Assigning the scroll pane here sets the lazy-init guard; the steps that follow only
            // configure the wrapped table.
            periodsScrollPane = new JScrollPane(table);

            table.setRowHeight(21);

            // Renderer
            DeathBvRentenFloatRenderer floatRenderer = new DeathBvRentenFloatRenderer(rechner, true, true);
            DeathBvRentenIntegerRenderer integerRenderer = new DeathBvRentenIntegerRenderer(rechner, true);

            // JTable chooses these renderers by the class that the model reports from
            // getColumnClass, so they reach only columns typed as Date, Integer or Float.
            table.setDefaultRenderer(java.util.Date.class, new DeathBvDateRenderer(rechner, true, false));
            table.setDefaultRenderer(Integer.class, integerRenderer);
            table.setDefaultRenderer(Float.class, floatRenderer);

            // changed the sizes of some columns manually
            table.getColumnModel().getColumn(0).setPreferredWidth(70);
            // Width rule: columns 0 and 1 get 70, columns 3 up to the second-to-last get 95, and
            // the last column gets 70. With 8 columns, indices 3 to 6 get 95 and index 7 gets 70.
            // Column 2 keeps the TableColumn default of 75. getColumn(3) needs at least four
            // columns.
            table.getColumnModel().getColumn(1).setPreferredWidth(70);
            table.getColumnModel().getColumn(3).setPreferredWidth(50);
            for (int i = 3; i < bvLeistungenNachReglementTableModel.getColumnCount() - 1; i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(95);
            }
            table.getColumnModel().getColumn(bvLeistungenNachReglementTableModel.getColumnCount() - 1)
                    .setPreferredWidth(70);

            table.setPreferredScrollableViewportSize(new Dimension(650, SP_HEIGHT));
            // All three selection modes are off, so clicks never highlight rows, columns or cells.
            table.setRowSelectionAllowed(false);
            table.setColumnSelectionAllowed(false);
            table.setCellSelectionEnabled(false);
            // Without reordering, view column indices stay equal to model indices, and the
            // index-based widths above rely on that.
            table.getTableHeader().setReorderingAllowed(false);

            // Every column shares one header renderer instance.
            int colCount = table.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                table.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return periodsScrollPane;
    }

    /**
     * Non-null after construction, because initialize calls getScrollPane, which creates the
     * model.
     */
    public DeathBvOverviewTableModel getModel() {
        return bvLeistungenNachReglementTableModel;
    }

    public JTable getTable() {
        return table;
    }

    public void updateFromPrefs() {

    }
}
