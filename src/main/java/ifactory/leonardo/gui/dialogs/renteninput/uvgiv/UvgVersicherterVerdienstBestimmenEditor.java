/*
 * Shows a button as the editor of a table cell. Clicking the button, or pressing Enter on it,
 * opens a UvgivBestimmenDialog for the whole calculator, without passing a row. Once editing ends,
 * the cell value is read back from column 4 of the UvgivInputRechner periods table model at the
 * edited row. The row, column and table recorded by each getTableCellEditorComponent call feed the
 * Tab and Shift+Tab handling in the calculator.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * Klasse um eine VersicherterVerdienstBestimmenfield zu editieren.
 */
public class UvgVersicherterVerdienstBestimmenEditor extends AbstractCellEditor implements TableCellEditor {
    private JButton bestimmenButton;
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;
    private transient ActionListener actionListener;
    private UvgivInputRechner rechner;

    public UvgVersicherterVerdienstBestimmenEditor(Frame owner, final UvgivInputRechner rechner, boolean ivGrad) {
        this.rechner = rechner;
        // The ivGrad flag selects the button label and adds a tooltip.
        bestimmenButton = new JButton(LeonardoMessages.getString(
                (ivGrad) ? "inputRechner.ivGradBestimmen" : "inputRechner.bestimmen"));
        bestimmenButton.setBorder(GuiKonstanten.TEXT_BORDER);
        if (ivGrad) {
            bestimmenButton.setToolTipText(LeonardoMessages.getString("inputRechnerBestimmen.title"));
        }

        // Unlike the row-based dialog in the Rentenbestimmen editor, this dialog gets only the
        // owner frame and the calculator.
        actionListener = e -> {
            UvgivBestimmenDialog bestimmenDialog = new UvgivBestimmenDialog(owner, rechner);
            bestimmenDialog.setVisible(true);
        };
        bestimmenButton.addActionListener(actionListener);

        configureEnterKey();
        configureTabKey();
    }

    public Component getTableCellEditorComponent(JTable table,
            Object value, boolean isSelected, int row, int column) {
        // Recorded for getCellEditorValue and the Tab actions; the incoming value is ignored.
        editedRow = row;
        editedColumn = column;
        editedTable = table;

        return bestimmenButton;
    }

    public Object getCellEditorValue(){
        // The result comes from column 4 of the periods model at the edited row, so the cell takes
        // whatever the model holds there once the dialog has closed.
        return rechner.getUvgivPeriodsTableModel().getValueAt(editedRow, 4);
    }

    public JComponent getField() {
        return bestimmenButton;
    }

    /**
     * Enter runs the same listener as a click. The listener ignores its event, so passing null is
     * accepted.
     */
    private void configureEnterKey() {
        Action doNothing = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                actionListener.actionPerformed(null);
            }
        };

        bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
        bestimmenButton.getActionMap().put("doNothing",  doNothing);
    }

    /**
     * Routes Tab and Shift+Tab on the button to the calculator, passing the last recorded cell so
     * it can move focus from there.
     */
    private void configureTabKey() {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                rechner.handleTab(UvgVersicherterVerdienstBestimmenEditor.this,
                        editedRow, editedColumn, editedTable);
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                rechner.handleBackwardTab(UvgVersicherterVerdienstBestimmenEditor.this,
                        editedRow, editedColumn, editedTable);
            }
        };

        bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        bestimmenButton.getActionMap().put("handleTab", tabAction);
        bestimmenButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        bestimmenButton.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
}
