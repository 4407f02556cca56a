/*
 * Shows the benefits-under-BVG table inside a titled panel. The constructor builds the table model
 * from the dialog and the persons, wraps it in a tooltip table and scroll pane, and sets renderers
 * by column class. It also sets the column widths and multi-line headers, and a pair editor on
 * column 5. All components are created during construction, so getModel, getTable and
 * requestFocusInRentenPairFloatEditor find them set.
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
import javax.swing.table.TableColumn;

public final class BvLeistungenNachBvgPanel extends JPanel {
    /**
     * Preferred viewport height in pixels, used with a width of 650.
     */
    private static final int SP_HEIGHT = 255;
    
    private JScrollPane periodsScrollPane;
    private BvInputRechnerDialog rechner;
    private List<NamedPerson> persons;
    private BvLeistungenNachBvgTableModel bvLeistungenNachBvgTableModel;
    private JTable table;
    private JPanel tablePanel;
    private BvRentenPairFloatEditor rentenPairFloatEditor;

    /**
     * Konstruktor.
     * 
     * @param rechner
     * @param persons 
     */
    public BvLeistungenNachBvgPanel(BvInputRechnerDialog rechner, List<NamedPerson> persons) {
        this.rechner = rechner;
        this.persons = persons;
        initialize();
    }

    /**
     * Intialisiert Panel.
     */
    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("BvLeistungenNachBvgPanel.title")));
        this.add(getTablePanel(), BorderLayout.CENTER);
    }

    /**
     * Initialisiert Panel mit der Tabelle.
     * 
     * @return
     */
    private JPanel getTablePanel() {
        // Built once; later calls return the same panel.
        if (tablePanel == null) {
            tablePanel = new JPanel(new BorderLayout());
            tablePanel.add(getScrollPane(), BorderLayout.CENTER);
        }
        return tablePanel;
    }

    /**
     * Initialisiert die Tabelle
     * 
     * @return
     */
    protected JScrollPane getScrollPane() {
        // The model, table, scroll pane and pair editor are created together on the first call,
        // which happens during construction via initialize.
        if (periodsScrollPane == null) {
            bvLeistungenNachBvgTableModel = new BvLeistungenNachBvgTableModel(rechner, persons);
            table = new TooltipTable(bvLeistungenNachBvgTableModel);
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
            periodsScrollPane = new JScrollPane(table);
            // set the default row height to 21 pixel
            int rowheight = 21;
            table.setRowHeight(rowheight);

            final BvRentenFloatRenderer floatRenderer = new BvRentenFloatRenderer(rechner, true, false);
            final BvRentenIntegerRenderer integerRenderer = new BvRentenIntegerRenderer(rechner, true);
            rentenPairFloatEditor = new BvRentenPairFloatEditor(rechner);

            // Renderers apply by column class, so they match whatever getColumnClass of the model
            // reports.
            table.setDefaultRenderer(Date.class, new BvDateRenderer(rechner, true, false));
            table.setDefaultRenderer(Integer.class, integerRenderer);
            table.setDefaultRenderer(Float.class, floatRenderer);

            // Widths for the first six columns; this needs at least six model columns. Column 6
            // keeps its default width, because the loop below starts at 7.
            table.getColumnModel().getColumn(0).setPreferredWidth(70);
            table.getColumnModel().getColumn(1).setPreferredWidth(70);
            table.getColumnModel().getColumn(2).setPreferredWidth(70);
            table.getColumnModel().getColumn(3).setPreferredWidth(50);
            table.getColumnModel().getColumn(4).setPreferredWidth(70);
            table.getColumnModel().getColumn(5).setPreferredWidth(120);

            // Columns from 7 up to the second to last get 95 pixels; the last column is set
            // separately to 70.
            for (int i = 7; i < bvLeistungenNachBvgTableModel.getColumnCount() - 1; i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(95);
            }

            table.getColumnModel().getColumn(bvLeistungenNachBvgTableModel.getColumnCount() - 1).setPreferredWidth(70);


            table.setPreferredScrollableViewportSize(new Dimension(650, SP_HEIGHT));
            table.setRowSelectionAllowed(false);
            table.setColumnSelectionAllowed(false);
            table.setCellSelectionEnabled(false);
            // Reordering is off, so column 5 keeps the pair editor at the position set below.
            table.getTableHeader().setReorderingAllowed(false);

            // Every column gets the multi-line header renderer, so line breaks in header texts are
            // rendered.
            final int colCount = table.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                table.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
            
            // Column 5 edits pairs through the shared editor whose field
            // requestFocusInRentenPairFloatEditor focuses.
            TableColumn rentePairTableColumn = table.getColumnModel().getColumn(5);
            rentePairTableColumn.setCellEditor(rentenPairFloatEditor);
        }
        return periodsScrollPane;
    }

    public BvLeistungenNachBvgTableModel getModel() {
        return bvLeistungenNachBvgTableModel;
    }

    public JTable getTable() {
        return table;
    }

    public void updateFromPrefs() {
    }

    public void requestFocusInRentenPairFloatEditor() {
        rentenPairFloatEditor.getField().requestFocus();
    }
}
