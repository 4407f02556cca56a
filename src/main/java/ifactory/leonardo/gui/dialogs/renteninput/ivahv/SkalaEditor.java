package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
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
 * Editor for skala cells in the IV rechner, it has a simple combo box and
 * handles the RETURN and TAB keys. Extends AbstractCellEditor in order to
 * generate the CellEditorListener events.
 * 
 */
public class SkalaEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * The combo box for skalas.
     */
    private JComboBox<String> skalaCombo;

    /**
     * The parent dialog.
     */
    private IvInputRechnerDialog rechner;

    /**
     * row of cell edited at this moment.
     */
    private int editedRow;

    /**
     * column of cell edited at this moment.
     */
    private int editedColumn;

    /**
     * table currently edited.
     */
    private JTable editedTable;

    /**
     * remember if the enter key has been set up.
     */
    private boolean enterKeyConfigured;

    /**
     * SkalaEditor constructor.
     * 
     * @param rechner
     *            the parent dialog
     */
    public SkalaEditor(IvInputRechnerDialog rechner) {
        super();
        this.rechner = rechner;
        // Type-ahead selection is disabled for the items "1" to "44".
        skalaCombo = new JComboBox<String>() {
            public boolean selectWithKeyChar(char keyChar) {
                // 2 stellige eingaben in einem element hat keinen
                // sinn.
                return false;
            }
        };
        // Item index i holds the text i + 1, so the index is always the Skala minus one.
        for (int i = 0; i < 44; i++) {
            skalaCombo.addItem(Integer.toString(i + 1));
        }
        // Any selection change commits the edit at once.
        skalaCombo.addActionListener(e -> {
            stopCellEditing();
        });
        configureTabKey(skalaCombo);
    }

    /**
     * {@inheritDoc}
     */
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {

        editedRow = row;
        editedColumn = column;
        editedTable = table;

        // configure return key
        if (!enterKeyConfigured) {
            // The Enter key is bound only once, on the first call, with the table passed in at
            // that time.
            enterKeyConfigured = true;
            rechner.configureEnterKey(skalaCombo, this, editedTable);
        }

        // The value must be null or an Integer from 1 to 44. Otherwise the cast or
        // setSelectedIndex fails. A null value clears the selection.
        Integer skala = (Integer) value;
        skalaCombo.setSelectedIndex(skala == null ? -1 : skala.intValue() - 1);
        return skalaCombo;
    }

    /**
     * {@inheritDoc}
     */
    public Object getCellEditorValue() {
        Integer index = skalaCombo.getSelectedIndex();
        // This reverses the offset, so index 0 becomes Skala 1. With no selection, index -1 gives
        // 0.
        return index + 1;
    }

    /**
     * Request the focus for the skala combo box.
     */
    public void requestFocus() {
        skalaCombo.requestFocus();
    }

    /**
     * Configure TAB key (forward) and SHIFT+TAB key (backward) for supplied
     * component.
     * 
     * @param comp
     *            the component to configure
     */

    private void configureTabKey(JComponent comp) {

        Action tabAction = new AbstractAction() {
            /** {@inheritDoc} */
            public void actionPerformed(ActionEvent e) {
                // The fields are read when the key is pressed, so the action uses the cell being
                // edited at that moment.
                rechner.handleTab(SkalaEditor.this,
                                  editedRow,
                                  editedColumn,
                                  editedTable);
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            /** {@inheritDoc} */
            public void actionPerformed(ActionEvent e) {
                rechner.handleBackwardTab(SkalaEditor.this,
                                          editedRow,
                                          editedColumn,
                                          editedTable);
            }
        };

        // Both bindings use the component's default input map, which applies while the combo box
        // has focus.
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
                               "handleTab");
        comp.getActionMap().put("handleTab", tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                                                      InputEvent.SHIFT_DOWN_MASK),
                               "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
}
