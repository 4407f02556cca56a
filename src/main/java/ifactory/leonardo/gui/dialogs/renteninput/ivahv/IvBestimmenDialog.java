/*
 * A modal dialog that edits the breakdown rows stored for one row of the calculator's periods
 * table. The constructor builds the table UI first and then copies the nested list held in column
 * 2 of that row into its own RentenBestimmenTableModel, putting localized labels into the first
 * two rows' first cell. Float cells are edited through a RentenBestimmenFloatEditor tied to the
 * calculator. OK commits any open cell edit and hands the row index and the model back through
 * handleBestimmung; Cancel just closes and discards the copy.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.BestimmenStringRenderer;
import ifactory.util.FrameUtils;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;

public class IvBestimmenDialog
    extends JDialog
{

    /**
     * Viewport height in pixels: three rows of 21 pixels (63) plus a small margin.
     */
    private static final int SP_HEIGHT = 70;

    private Frame owner;

    private JPanel centerPanel;

    private JScrollPane bestimmenScrollPane;

    private RentenBestimmenTableModel rentenBestimmenTableModel;

    private IvInputRechnerDialog rechner;

    private RentenBestimmenFloatEditor rentenFloatEditor;

    /**
     * Index into the calculator's periods table, used both to read the starting rows and to hand
     * the result back.
     */
    private int editedRow;

    /**
	 * Constructor for IvBestimmenDialog.
     */
    public IvBestimmenDialog(Frame owner,
                             IvInputRechnerDialog rechner,
                             int editedRow)
    {

        super(owner);
        this.rechner = rechner;
        this.owner = owner;
        this.editedRow = editedRow;
        // The later setModalityType call decides: DOCUMENT_MODAL blocks only the windows sharing
        // this dialog's top-level owner.
        setModal(true);
        setModalityType(ModalityType.DOCUMENT_MODAL);
        // Must run before the copy below, because it creates rentenBestimmenTableModel inside
        // getBestimmenTable.
        initialize();
        // The value must be a list of lists, or the casts fail with ClassCastException; when it is
        // null nothing is copied and the table keeps what a new model holds.
        List<Object> vec =
            (List<Object>) rechner.getRentenPeriodsTableModel().getRealValueAt(editedRow, 2);
        if (vec != null) {
            rentenBestimmenTableModel.clear();
            for (int i = 0; i < vec.size(); i++) {
                List<Object> v = (List<Object>) vec.get(i);
                if (i == 0) {
                    // The label is written into v itself, so the list obtained from the periods
                    // model changes too, not only the copy.
                    v.set(0, LeonardoMessages.getString("inputRechner.bestimmen.erwerb"));
                } else if (i == 1) {
                    v.set(0, LeonardoMessages.getString("inputRechner.bestimmen.household"));
                }
                // Each row is copied into a new ArrayList, so edits made in this table do not
                // write into the inner list v.
                rentenBestimmenTableModel.addRow(new ArrayList<>(v));
            }
        }
    }

    /**
	 * This method initializes the dialog.
     */
    private void initialize() {
        setDefaultCloseOperation(javax.swing.JDialog.DISPOSE_ON_CLOSE);
        setTitle(LeonardoMessages.getString("inputRechnerBestimmen.title"));
        JPanel panel = new JPanel(new BorderLayout());
        panel.add(new JScrollPane(getCenterPanel()), BorderLayout.CENTER);
        panel.add(getButtonsPanel(), BorderLayout.SOUTH);
        setContentPane(panel);
        pack();
        // Centring after pack uses the final packed size.
        FrameUtils.center(owner, this);
    }

    /**
	 * This method initializes panel  
	 *  
	 * @return javax.swing.JPanel 	
     */
    private JPanel getCenterPanel() {
        if (centerPanel == null) {
            centerPanel = new JPanel();
            centerPanel.setLayout(new java.awt.BorderLayout());
            centerPanel.add(getBestimmenTable(), java.awt.BorderLayout.CENTER);
        }
        return centerPanel;
    }

    /**
	 * This method initializes the bestimmenTable.
	 * 
	 * @return  javax.swing.JScrollPane 	
     */
    private JScrollPane getBestimmenTable() {
        if (bestimmenScrollPane == null) {

            rentenBestimmenTableModel =
                new RentenBestimmenTableModel();

            JTable rentenBestimmenTable = new TooltipTable(rentenBestimmenTableModel);

            bestimmenScrollPane = new JScrollPane(rentenBestimmenTable);
            rentenBestimmenTable.setPreferredScrollableViewportSize(new Dimension(500, SP_HEIGHT));
            rentenBestimmenTable.setRowHeight(21);


            // Renderers and the editor are chosen per column class, so every Float column shares
            // one renderer and one editor.
            RentenFloatRenderer floatRenderer = new RentenFloatRenderer(null, true);
            rentenBestimmenTable.setDefaultRenderer(Float.class, floatRenderer);

            RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(null, true);
            rentenBestimmenTable.setDefaultRenderer(Integer.class, integerRenderer);

            rentenBestimmenTable.setDefaultRenderer(String.class, new BestimmenStringRenderer());

            // Kept in a field so handleOk can commit an edit still open in a Float cell.
            rentenFloatEditor = new RentenBestimmenFloatEditor(rechner);
            rentenBestimmenTable.setDefaultEditor(Float.class, rentenFloatEditor);

            rentenBestimmenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);

            // Column order is fixed so the widths below stay on the intended columns; the model
            // needs five columns, whose preferred widths 60, 40, 90, 100 and 70 total 360 pixels.
            rentenBestimmenTable.getTableHeader().setReorderingAllowed(false);

            rentenBestimmenTable.getColumnModel().getColumn(0).setPreferredWidth(60);
            rentenBestimmenTable.getColumnModel().getColumn(1).setPreferredWidth(40);
            rentenBestimmenTable.getColumnModel().getColumn(2).setPreferredWidth(90);
            rentenBestimmenTable.getColumnModel().getColumn(3).setPreferredWidth(100);

            rentenBestimmenTable.getColumnModel().getColumn(4).setPreferredWidth(70);
	}
        return bestimmenScrollPane;
    }

    /**
	 * This method initializes the buttonsPanel.
	 * 
	 * @return  javax.swing.JPanel
     */

    private JPanel getButtonsPanel() {

        JPanel panel = new JPanel(new FlowLayout(FlowLayout.TRAILING));
        JButton cancelButton = new JButton(DialogMessages.getString("common.cancel"));
        cancelButton.addActionListener(e -> handleCancel());

        JButton okButton = new JButton(DialogMessages.getString("common.ok"));
        okButton.addActionListener(e -> handleOk());
        panel.add(okButton);
        panel.add(cancelButton);

        return panel;
    }

    /**
     * Nothing is handed back, so the calculator keeps its earlier values.
     */
    private void handleCancel() {
        setVisible(false);
        dispose();
    }

    private void handleOk() {

        // Commits a value still being typed in a Float cell so it reaches the model before the
        // model is handed back.
        rentenFloatEditor.stopCellEditing();

        // Hands back the whole model together with the row index the values belong to.
        rechner.handleBestimmung(editedRow, rentenBestimmenTableModel);

        setVisible(false);
        dispose();
    }
}
