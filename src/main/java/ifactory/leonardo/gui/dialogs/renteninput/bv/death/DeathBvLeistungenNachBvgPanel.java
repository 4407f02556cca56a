/*
 * Builds the titled panel that shows the BVG benefit periods of the death calculation in a tooltip
 * table. It is backed by a DeathBvLeistungenNachBvgTableModel built from the dialog and the given
 * persons. The constructor calls initialize, which reaches getScrollPane, so the model, table and
 * cost-of-living editor exist as soon as the panel is built. Renderers are assigned by column
 * class, every header gets a multi-line renderer, and only the cost-of-living column gets the pair
 * editor. Selection and column reordering are switched off.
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
import javax.swing.table.TableColumn;

public final class DeathBvLeistungenNachBvgPanel extends JPanel {
    private static final int SP_HEIGHT=255;

    private JScrollPane periodsScrollPane;
    private DeathBvInputRechnerDialog rechner;
    private List<NamedPerson> persons;
    private DeathBvLeistungenNachBvgTableModel deathBvLeistungenNachBvgTableModel;
    private JTable table;
    private JPanel tablePanel;
    private DeathBvRentenPairFloatEditor rentenPairFloatEditor;

    public DeathBvLeistungenNachBvgPanel(DeathBvInputRechnerDialog rechner, List<NamedPerson> persons) {
        super();
        this.rechner = rechner;
        this.persons = persons;
        initialize();
    }

    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("BvLeistungenNachBvgPanel.title")));
        add(getTablePanel(), BorderLayout.CENTER);
    }

    private JPanel getTablePanel(){
        if(tablePanel == null){
            tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(getScrollPane(), BorderLayout.CENTER);
        }
        return tablePanel;
    }
    /**
     * This method initializes jScrollPane
     *
     * @return javax.swing.JScrollPane
     */
    protected JScrollPane getScrollPane() {
        if (periodsScrollPane == null) {
            deathBvLeistungenNachBvgTableModel = new DeathBvLeistungenNachBvgTableModel(rechner, persons);
            table = new TooltipTable(deathBvLeistungenNachBvgTableModel);
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
            periodsScrollPane = new JScrollPane(table);
            table.setRowHeight(21);

            DeathBvRentenFloatRenderer floatRenderer = new DeathBvRentenFloatRenderer(rechner, true, false);
            DeathBvRentenIntegerRenderer integerRenderer = new DeathBvRentenIntegerRenderer(rechner, true);
            rentenPairFloatEditor = new DeathBvRentenPairFloatEditor(rechner);
            // Renderers are picked through getColumnClass of the model, so dates, the Integer
            // months column and all Float columns each share one renderer.
            table.setDefaultRenderer(Date.class,new DeathBvDateRenderer(rechner, true, false) );
            table.setDefaultRenderer(Integer.class, integerRenderer);
            table.setDefaultRenderer(Float.class, floatRenderer);

            table.getColumnModel().getColumn(DeathBvLeistungenNachBvgTableModel.FROM_INDEX).setPreferredWidth(70);
            table.getColumnModel().getColumn(DeathBvLeistungenNachBvgTableModel.TO_INDEX).setPreferredWidth(70);
            table.getColumnModel().getColumn(DeathBvLeistungenNachBvgTableModel.MONTHS_INDEX).setPreferredWidth(70);
            table.getColumnModel().getColumn(DeathBvLeistungenNachBvgTableModel.GRUNDRENTE_INDEX).setPreferredWidth(50);
            table.getColumnModel().getColumn(DeathBvLeistungenNachBvgTableModel.TZ_INDEX).setPreferredWidth(120);
            table.getColumnModel().getColumn(DeathBvLeistungenNachBvgTableModel.MONTHLY_RENTE_INDEX).setPreferredWidth(70);
            // Person columns lie between the monthly rente column and the last column. With a
            // partner and two children the model has 10 columns: columns 6 to 8 get width 95 and
            // column 9, the total, gets 70.
            for (int i = DeathBvLeistungenNachBvgTableModel.MONTHLY_RENTE_INDEX + 1; i < deathBvLeistungenNachBvgTableModel.getColumnCount() - 1; i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(95);
            }
            table.getColumnModel().getColumn(deathBvLeistungenNachBvgTableModel.getColumnCount() - 1).setPreferredWidth(70);

            table.setPreferredScrollableViewportSize(new Dimension(650, SP_HEIGHT));
            table.setRowSelectionAllowed(false);
            table.setColumnSelectionAllowed(false);
            table.setCellSelectionEnabled(false);
            table.getTableHeader().setReorderingAllowed(false);
            int colCount = table.getColumnCount();
            // The header renderer is set after the widths so it covers every column, however many
            // persons there are.
            for (int i = 0; i < colCount; i++) {
                TableColumn column = table.getColumnModel().getColumn(i);
                column.setHeaderRenderer(multilineHeaderRenderer);
            }
            // Only the cost-of-living column gets the pair editor, which matches the one editable
            // column of the model.
            table.getColumnModel().getColumn(DeathBvLeistungenNachBvgTableModel.TZ_INDEX).setCellEditor(rentenPairFloatEditor);
        }
        return periodsScrollPane;
    }

    public DeathBvLeistungenNachBvgTableModel getModel(){
        return deathBvLeistungenNachBvgTableModel;
    }

    public JTable getTable(){
        return table;
    }

    public void updateFromPrefs() {
    }

    /**
     * Relies on the editor created in getScrollPane, which the constructor already triggers.
     */
    public void requestFocusInRentenPairFloatEditor() {
        rentenPairFloatEditor.getField().requestFocus();
    }

}
