/*
 * Edits the Skala column with a combo box listing 1 to 44, mapping each value to the item index
 * one below it. Choosing an item stops editing at once. As in the integer editor, the edited cell
 * is stored so Tab, Shift+Tab and Enter can be passed to the dialog.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * Table cell editor for the "Skala" column which is a combobox with the numbers 1..44 as content.
 */
public class DeathSkalaEditor extends AbstractCellEditor implements TableCellEditor {
    private JComboBox<String> skalaCombo;

    private DeathAhvInputRechnerDialog rechner;

    private int editedRow;
    private int editedColumn;
    private JTable editedTable;
    private boolean enterKeyConfigured;


    public DeathSkalaEditor(DeathAhvInputRechnerDialog rechner) {
        this.rechner = rechner;
        skalaCombo = new JComboBox<>();

        // Items are the strings "1" to "44"; item i holds the number i+1.
        for (int i = 0; i < 44; i++) {
            skalaCombo.addItem(Integer.toString(i + 1));
        }
        // Any selection ends editing right away, so the table receives the new value without a
        // further key press.
        skalaCombo.addActionListener(e -> stopCellEditing());
        configureTabKey(skalaCombo);
    }

    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        editedRow = row;
        editedColumn = column;
        editedTable = table;
        if (!enterKeyConfigured) {
            enterKeyConfigured = true;
            rechner.configureEnterKey(skalaCombo, this, editedTable);
        }
        Integer skala = (Integer) value;
        // The value must be an Integer from 1 to 44; for example 7 selects index 6.
        skalaCombo.setSelectedIndex(skala - 1);
        return skalaCombo;
    }

    @Override
    public Object getCellEditorValue() {
        // Converts the index back to a number: index 6 returns 7.
        Integer index = skalaCombo.getSelectedIndex();
        return index + 1;
    }

    public void requestFocus() {
        skalaCombo.requestFocus();
    }

    /**
     * Binds Tab and Shift+Tab on the combo box to the dialog's navigation handlers.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rechner.handleTab(DeathSkalaEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                rechner.handleBackwardTab(DeathSkalaEditor.this, editedRow, editedColumn, editedTable);
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab", tabAction);

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
}
