/*
 * Table cell editor that shows a button instead of an editable value; clicking it, or pressing
 * Enter on it, opens a DeathUvgBestimmenDialog for the calculator. getTableCellEditorComponent
 * records the cell being edited, and the Tab and Shift+Tab bindings pass that cell to the
 * calculator's tab handling. The value returned when editing stops is read from column 2 of the
 * periods model at the recorded row, not from the button.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class DeathUvgVersicherterVerdienstBestimmenEditor extends AbstractCellEditor
        implements TableCellEditor {

    private JButton bestimmenButton;

    /**
     * Cell last passed to getTableCellEditorComponent; read by getCellEditorValue and by the Tab
     * actions.
     */
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;

    /**
     * Shared by the button click and the Enter binding, which calls it with a null event; the
     * listener does not use its event.
     */
    private transient ActionListener actionListener;

    private DeathUvgInputRechner rechner;

    /**
     * ivGrad picks the button label key and adds a tooltip; without it the button has no tooltip.
     */
    public DeathUvgVersicherterVerdienstBestimmenEditor(
            Frame owner, DeathUvgInputRechner rechner, boolean ivGrad) {
        this.rechner = rechner;

        bestimmenButton =
                new JButton(
                        LeonardoMessages.getString(
                                ivGrad ? "inputRechner.ivGradBestimmen" : "inputRechner.bestimmen"));
        bestimmenButton.setBorder(GuiKonstanten.TEXT_BORDER);
        if (ivGrad) {
            bestimmenButton.setToolTipText(LeonardoMessages.getString("inputRechnerBestimmen.title"));
        }
        actionListener =
                e -> {
                    DeathUvgBestimmenDialog bestimmenDialog =
                            new DeathUvgBestimmenDialog(owner, rechner);
                    bestimmenDialog.setVisible(true);
                };
        bestimmenButton.addActionListener(actionListener);
        configureEnterKey();
        configureTabKey();
    }

    @Override
    public Component getTableCellEditorComponent(
            JTable table, Object value, boolean isSelected, int row, int column) {
        editedRow = row;
        editedColumn = column;
        editedTable = table;
        return bestimmenButton;
    }

    /**
     * Column 2 of the periods model at the recorded row, whichever column is being edited.
     */
    @Override
    public Object getCellEditorValue() {
        return rechner.getUvgPeriodsTableModel().getValueAt(editedRow, 2);
    }

    /**
     * Exposes the button so DeathUvgTabHandler can give it focus.
     */
    public JComponent getField() {
        return bestimmenButton;
    }

    /**
     * Binds Enter without modifiers on the button to the same listener as a click, passing a null
     * event.
     */
    private void configureEnterKey() {
        Action doNothing =
                new AbstractAction() {

                    @Override
                    public void actionPerformed(ActionEvent e) {
                        actionListener.actionPerformed(null);
                    }
                };
        bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
        bestimmenButton.getActionMap().put("doNothing", doNothing);
    }

    /**
     * Binds Tab and Shift+Tab to the calculator's forward and backward tab handling with the
     * recorded cell, so focus can leave the button.
     */
    private void configureTabKey() {
        Action tabAction =
                new AbstractAction() { // handleTab
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        rechner.handleTab(
                                DeathUvgVersicherterVerdienstBestimmenEditor.this,
                                editedRow,
                                editedColumn,
                                editedTable);
                    }
                };
        Action tabBackwardAction =
                new AbstractAction() { // handleBackwardTab
                    @Override
                    public void actionPerformed(ActionEvent e) {
                        rechner.handleBackwardTab(
                                DeathUvgVersicherterVerdienstBestimmenEditor.this,
                                editedRow,
                                editedColumn,
                                editedTable);
                    }
                };

        bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        bestimmenButton.getActionMap().put("handleTab", tabAction);
        bestimmenButton
                .getInputMap()
                .put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        bestimmenButton.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
}
