/*
 * Builds the editable variant of the death-case benefits overview: a checkbox above a table whose
 * DeathBvOverviewTableModel takes its edit flag from the constructor. On first call, getScrollPane
 * creates the model, the table, the renderers and one DeathBvRentenPairIntegerEditor, which it
 * installs on every column from index 3 to the second-to-last. The checkbox changes state either
 * through a user click or through updateFromPrefs, which restores the stored
 * "deathBvWizardEditCheckBox" value. Either way, any running edit is stopped before the checkbox
 * is handed to the dialog's doEditCheckBoxAction. stopCellEditing, cancelCellEditing and
 * requestFocusInEditor all forward to the shared editor, which exists once the constructor has
 * run.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.util.Date;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;

public final class DeathBvLeistungenOverviewPanel extends JPanel {

    private static final int SP_HEIGHT = 255;

    private JScrollPane periodsScrollPane;
    private DeathBvInputRechnerDialog rechner;
    private List<NamedPerson> persons;
    private DeathBvOverviewTableModel deathBvLeistungenOverviewTableModel;
    private JTable table;
    private JPanel tablePanel;
    /**
     * Read only once, when getScrollPane builds the model.
     */
    private boolean canEdit;

    /**
     * A single editor instance serves all of its columns, so stopping or cancelling it affects
     * whichever of those cells is being edited.
     */
    private DeathBvRentenPairIntegerEditor rentenPairIntegerEditor;
    private JCheckBox editCheckBox;

    public DeathBvLeistungenOverviewPanel(DeathBvInputRechnerDialog rechner, List<NamedPerson> persons, boolean edit) {
        this.rechner = rechner;
        this.persons = persons;
        this.canEdit = edit;
        initialize();
    }

    private void initialize() {
        this.setLayout(new BorderLayout());
        this.setBorder(
                BorderFactory.createTitledBorder(LeonardoMessages.getString("BvLeistungenOverviewPanel.title")));
        // The checkbox sits on top and the table fills the remaining space.
        JPanel northPanel = new JPanel(new BorderLayout());
        JPanel checkBoxPanel = new JPanel(new BorderLayout());
        // The empty border adds 5 pixels on the left and at the bottom only.
        checkBoxPanel.setBorder(BorderFactory.createEmptyBorder(0, 5, 5, 0));
        checkBoxPanel.add(getEditCheckBox(), BorderLayout.CENTER);
        northPanel.add(checkBoxPanel, BorderLayout.NORTH);
        northPanel.add(getTablePanel(), BorderLayout.CENTER);
        add(northPanel, BorderLayout.CENTER);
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

            deathBvLeistungenOverviewTableModel = new DeathBvOverviewTableModel(rechner, persons, canEdit);
            table = new TooltipTable(deathBvLeistungenOverviewTableModel);

            // Renderer
            MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer();

            periodsScrollPane = new JScrollPane(table);

            table.setRowHeight(21);

            // Renderer
            DeathBvRentenFloatRenderer floatRenderer = new DeathBvRentenFloatRenderer(rechner, true, false);
            DeathBvRentenIntegerRenderer integerRenderer = new DeathBvRentenIntegerRenderer(rechner, true);

            // Editors
            rentenPairIntegerEditor = new DeathBvRentenPairIntegerEditor(rechner);

            table.setDefaultRenderer(java.util.Date.class, new DeathBvDateRenderer(rechner, true, false));
            table.setDefaultRenderer(Integer.class, integerRenderer);
            table.setDefaultRenderer(Float.class, floatRenderer);

            // changed the sizes of some columns manually
            table.getColumnModel().getColumn(0).setPreferredWidth(70);
            table.getColumnModel().getColumn(1).setPreferredWidth(70);
            // Same width rule as the regulation panel: 70 for columns 0, 1 and the last column, 95
            // for columns 3 to the second-to-last, and at least four columns required.
            table.getColumnModel().getColumn(3).setPreferredWidth(50);
            for (int i = 3; i < deathBvLeistungenOverviewTableModel.getColumnCount() - 1; i++) {
                table.getColumnModel().getColumn(i).setPreferredWidth(95);
            }
            table.getColumnModel().getColumn(deathBvLeistungenOverviewTableModel.getColumnCount() - 1).setPreferredWidth(70);

            // Columns outside 3 to the second-to-last keep the table's default editor for their
            // class.
            for (int i = 3; i < deathBvLeistungenOverviewTableModel.getColumnCount() - 1; i++) {
                table.getColumnModel().getColumn(i).setCellEditor(rentenPairIntegerEditor);
            }

            table.setPreferredScrollableViewportSize(new Dimension(650, SP_HEIGHT));
            table.setRowSelectionAllowed(false);
            table.setColumnSelectionAllowed(false);
            table.setCellSelectionEnabled(false);
            // Fixed column order keeps the index-based widths and editors on the intended columns.
            table.getTableHeader().setReorderingAllowed(false);

            int colCount = table.getColumnCount();
            for (int i = 0; i < colCount; i++) {
                table.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
            }
        }
        return periodsScrollPane;
    }

    public DeathBvOverviewTableModel getModel() {
        return deathBvLeistungenOverviewTableModel;
    }

    public JTable getTable() {
        return table;
    }

    /**
     * Restores the checkbox from the manager's stored NamedBoolean. setSelected does not fire
     * ActionListeners, so doEditCheckBoxAction is called explicitly to apply the state. If no such
     * object is declared, the lookup throws ObjectNotDeclaredError, and the catch leaves the
     * checkbox as it was.
     */
    public void updateFromPrefs() {
        try {
            NamedBoolean editCheckBoxNamedBoolean;
            editCheckBoxNamedBoolean = (NamedBoolean) rechner.getManager().findObject("deathBvWizardEditCheckBox");
            getEditCheckBox().setSelected(editCheckBoxNamedBoolean.getBoolValue());
            doEditCheckBoxAction();
        } catch (ObjectNotDeclaredError e) {
            // no stored setting; keep the current state
        }
    }

    /**
     * Follows the CellEditor contract: it returns false when the editor declines to stop, for
     * example while its value is not accepted.
     */
    public boolean stopCellEditing() {
        return rentenPairIntegerEditor.stopCellEditing();
    }

    public void cancelCellEditing() {
        rentenPairIntegerEditor.cancelCellEditing();
    }

    /**
     * Created lazily. The listener fires only for user clicks, not for setSelected.
     */
    private JCheckBox getEditCheckBox() {
        if (editCheckBox == null) {
            editCheckBox = new JCheckBox(LeonardoMessages.getString("taggeldInputRechner.zusammenstellungCheckBox"));
            editCheckBox.addActionListener(e -> {
                doEditCheckBoxAction();
            });
        }
        return editCheckBox;
    }

    private void doEditCheckBoxAction() {
        // Ending the edit first means no cell is still being edited when the dialog reacts to the
        // new checkbox state.
        rentenPairIntegerEditor.stopCellEditing();
        // The field is non-null here, because both callers run after getEditCheckBox has created
        // it.
        rechner.doEditCheckBoxAction(editCheckBox);
    }

    public boolean isEditCheckBoxSelected() {
        return getEditCheckBox().isSelected();
    }

    /**
     * Because setSelected fires no action event, the dialog's doEditCheckBoxAction is not run
     * here.
     */
    public void deselectEditCheckBox() {
        getEditCheckBox().setSelected(false);
    }

    public void requestFocusInEditor() {
        rentenPairIntegerEditor.getField().requestFocus();
    }

}
