/*
 * Titled panel that shows a BvOverviewTableModel, built with false as its third argument, in a
 * TooltipTable inside a scroll pane. initialize runs from the constructor and reaches
 * getScrollPane, which lazily creates the model, the table and all renderers and widths. Because
 * of this, getModel and getTable return non-null values once construction is done.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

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

public final class BvLeistungenNachReglementPanel extends JPanel {

    private static final int SP_HEIGHT = 255;

    private JScrollPane periodsScrollPane;

    private BvInputRechnerDialog rechner;
    private List<NamedPerson> persons;
    private BvOverviewTableModel bvLeistungenNachReglementTableModel;

    private JTable table;
    private JPanel tablePanel;

    public BvLeistungenNachReglementPanel(BvInputRechnerDialog rechner, 
      List<NamedPerson> persons) {
      super();
      this.rechner = rechner;
      this.persons = persons;
      initialize();
    }

    /**
     * This method initializes this
     */
    private void initialize() {
        setLayout(new BorderLayout());
        setBorder(BorderFactory.createTitledBorder(LeonardoMessages
                .getString("BvLeistungenNachReglementPanel.title")));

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
          // The model is created here rather than in the constructor, so it exists only after the
          // first getScrollPane call.
          bvLeistungenNachReglementTableModel = new BvOverviewTableModel(rechner, persons, false);
          table = new TooltipTable(bvLeistungenNachReglementTableModel);
        
          MultiLineHeaderRenderer multilineHeaderRenderer = 
            new MultiLineHeaderRenderer();
        
            periodsScrollPane = new JScrollPane(table);
            table.setRowHeight(21);
            // Float renderer flags are true, true here, while the overview panel passes true,
            // false.
            BvRentenFloatRenderer floatRenderer = new BvRentenFloatRenderer(
              rechner, true, true);
            BvRentenIntegerRenderer integerRenderer = new BvRentenIntegerRenderer(
              rechner, true);

            table.setDefaultRenderer(Date.class, new BvDateRenderer(rechner, true, false));
            table.setDefaultRenderer(Integer.class, integerRenderer);

            table.setDefaultRenderer(Float.class, floatRenderer);

            // Fixed widths for the first five columns. The loop below gives every further column
            // except the last 95, and the last column gets 70, so the layout follows the model's
            // column count.
            table.getColumnModel().getColumn(0).setPreferredWidth(70);
            table.getColumnModel().getColumn(1).setPreferredWidth(70);
            table.getColumnModel().getColumn(2).setPreferredWidth(70);
            table.getColumnModel().getColumn(3).setPreferredWidth(50);
            table.getColumnModel().getColumn(4).setPreferredWidth(70);

            for (int i = 5; i < bvLeistungenNachReglementTableModel.getColumnCount() - 1;
              i++) {
              table.getColumnModel().getColumn(i).setPreferredWidth(95);
            } // end for

            table.getColumnModel().getColumn(
                    bvLeistungenNachReglementTableModel.getColumnCount() - 1).setPreferredWidth(70);

            table.setPreferredScrollableViewportSize(new Dimension(650,
                    SP_HEIGHT));

            // All selection is turned off, and header reordering is disabled so column positions
            // keep matching the model's indices.
            table.setRowSelectionAllowed(false);
            table.setColumnSelectionAllowed(false);
            table.setCellSelectionEnabled(false);
            table.getTableHeader().setReorderingAllowed(false);
            // Header renderers and widths are set once on the current columns. Columns that JTable
            // rebuilds after a model structure change would not get them.
            int colCount = table.getColumnCount();
            for (int i = 0; i < colCount; i++) {
              table.getColumnModel().getColumn(i).setHeaderRenderer(
                multilineHeaderRenderer);
            }			
        }
        return periodsScrollPane;
    }

    public BvOverviewTableModel getModel() {
        return bvLeistungenNachReglementTableModel;
    }

    public JTable getTable() {
        return table;
    }
}
