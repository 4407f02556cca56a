/*
 * Modal dialog that lists one table row per AltersgutschriftenResultRow and appends a computed
 * Total row at the end. The constructor builds the table through initialize, and initialize is
 * what creates the table model, so updateRows can only be called on a constructed dialog. Callers
 * hand their rows to updateRows, which refills the model. The title depends on the invalidEK flag,
 * and the Close button hides and disposes the dialog.
 */
package ifactory.leonardo.gui.rentenschaden;

import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.util.FrameUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

public class AltersgutschriftenResultsDialog extends JDialog {
    /**
     * Created once by getResultsTable and returned unchanged on any later call.
     */
    private JScrollPane scrollPane;
    /**
     * Assigned in the same branch as scrollPane; updateRows dereferences it, which works because
     * the constructor always runs initialize first.
     */
    private AltersgutschriftenResultsTableModel tableModel;

    public AltersgutschriftenResultsDialog(JFrame aMainFrame, boolean invalidEK) {
        super(aMainFrame);
        initialize();
        // The flag only selects between two message keys for the title; the table content does not
        // depend on it.
        setTitle(invalidEK? InputMessages.getString("altersgutschriftenResultsDialog.invalid") : InputMessages.getString("altersgutschriftenResultsDialog.valid"));
        setSize(new Dimension(1000, 600));
        FrameUtils.center(aMainFrame, this);
    }

    private void initialize() {
        // setModal(true) picks the default modality, and the next line replaces it with
        // DOCUMENT_MODAL, so only windows in the owner frame's document hierarchy are blocked.
        setModal(true);
        setModalityType(ModalityType.DOCUMENT_MODAL);
        setDefaultCloseOperation(JDialog.DISPOSE_ON_CLOSE);
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(getResultsTable(), BorderLayout.CENTER);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        setContentPane(panel);
    }

    private JPanel getButtonsPanel() {
        JPanel result = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        JButton okButton = new JButton(LeonardoMessages.getString("common.close"));
        // The single button closes the dialog; the dialog has no cancel-versus-confirm
        // distinction.
        okButton.addActionListener(e -> handleCancel());
        result.add(okButton);
        return result;
    }
    
    /**
     * Hiding ends the blocking setVisible(true) of a modal dialog, and dispose then releases the
     * window's native resources.
     */
    private void handleCancel() {
        setVisible(false);
        dispose();
    }

    private JScrollPane getResultsTable() {
        if(scrollPane == null) {
            tableModel = new AltersgutschriftenResultsTableModel();
            TooltipTable resultsTable = new TooltipTable(tableModel);
            scrollPane = new JScrollPane(resultsTable);
            scrollPane.setVerticalScrollBarPolicy(JScrollPane.VERTICAL_SCROLLBAR_ALWAYS);
            resultsTable.setPreferredScrollableViewportSize(new Dimension(800, 500));
            resultsTable.setRowHeight(21);
            // Renderers are chosen by the classes the model reports: Jahr is String, Beitragssatz
            // is Float, and every other column is Integer.
            resultsTable.setDefaultRenderer(String.class, new LeonardoTableRenderer());
            resultsTable.setDefaultRenderer(Float.class, new FloatRenderer(false, false, false, Color.gray, 1));
            resultsTable.setDefaultRenderer(Integer.class, new RentenIntegerRenderer(null, false, false, false));
            resultsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
            resultsTable.getTableHeader().setReorderingAllowed(false);
            // Widths are set by fixed positions 0 to 11, matching the model's twelve columns;
            // adding or removing a model column requires changing these lines, or getColumn will
            // fail for a missing index.
            resultsTable.getColumnModel().getColumn(0).setPreferredWidth(60);
            resultsTable.getColumnModel().getColumn(1).setPreferredWidth(60);
            resultsTable.getColumnModel().getColumn(2).setPreferredWidth(100);
            resultsTable.getColumnModel().getColumn(3).setPreferredWidth(130);
            resultsTable.getColumnModel().getColumn(4).setPreferredWidth(150);
            resultsTable.getColumnModel().getColumn(5).setPreferredWidth(140);
            resultsTable.getColumnModel().getColumn(6).setPreferredWidth(140);
            resultsTable.getColumnModel().getColumn(7).setPreferredWidth(130);
            resultsTable.getColumnModel().getColumn(8).setPreferredWidth(110);
            resultsTable.getColumnModel().getColumn(9).setPreferredWidth(115);
            resultsTable.getColumnModel().getColumn(10).setPreferredWidth(115);
            resultsTable.getColumnModel().getColumn(11).setPreferredWidth(115);
            
            // One header renderer instance is shared by all columns.
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();
            int colCount = resultsTable.getColumnCount();
            for(int i=0; i< colCount; i++) {
                resultsTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return scrollPane;
    }

    /**
     * Clears the model, appends each given row in order, then appends a Total row. Null Zins or
     * Altersgutschrift values are skipped when summing. Example: Zins 10 and 20 with
     * Altersgutschrift 100 and null give a Total Zins of 30 and a Total Altersgutschrift of 100.
     * An empty list yields only the Total row, with both sums 0.
     */
    public void updateRows(List<AltersgutschriftenResultRow> resultRows) {
        tableModel.clear();
        Float totalZins = 0f;
        Float totalAltersgutschriften = 0f;
        for(AltersgutschriftenResultRow aRow: resultRows) {
            tableModel.addRow(aRow);
            Float zins = aRow.getZins();
            Float altersgutschrift = aRow.getAltersgutschrift();
            if(zins != null) {
                totalZins += zins;
            }
            if(altersgutschrift != null) {
                totalAltersgutschriften += altersgutschrift;
            }
        }
        // Only Jahr, Zins and Altersgutschrift are set, so the other cells of this row show
        // whatever a freshly constructed row returns. The Summe cell is still computed by the
        // model from the two totals.
        AltersgutschriftenResultRow totalRow = new AltersgutschriftenResultRow();
        totalRow.setJahr("Total");
        totalRow.setZins(totalZins);
        totalRow.setAltersgutschrift(totalAltersgutschriften);
        tableModel.addRow(totalRow);
    }


}
