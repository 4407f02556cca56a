/*
 * Edits decimal cells of a table through one reused FloatField with a minimum value of 0. Each
 * call to getTableCellEditorComponent records the row, column and table being edited. The key
 * actions later pass these to the panel given in the constructor: Enter and Tab both call the
 * panel's handleTab, and Shift+Tab calls handleBackwardTab. The value handed back to the table is
 * whatever the field holds at that moment.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class RentenFloatCellEditor
        extends AbstractCellEditor
        implements TableCellEditor {

    /**
     * Shared by every cell this editor edits, so its value and background are reset each time
     * editing starts.
     */
    private FloatField field; /* the floatfield that is the editor */
    private int editedRow; /* the row we are editing in */
    private int editedColumn; /* the column we are editing in */
    private JTable editedTable; /* the table we are editing */
    /**
     * Row drawn with the highlight background; -1 matches no row.
     */
    private int nowRow = -1;

    private RentenLoesungPanel rentenPanel;

    public RentenFloatCellEditor(RentenLoesungPanel rentenPanel) {

        this.rentenPanel = rentenPanel;
        field = new FloatField(false);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setMinValue(0.0F);
        // The bindings go into the field's focused input map, so they fire only while the field
        // has focus.
        configureEnterKey(field);
        configureTabKey(field);
    }

    public void setNowRow(int nowRow) {
        this.nowRow = nowRow;
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {

        // These three fields must be set here before any key action runs, because the actions read
        // them to tell the panel which cell is being left.
        editedRow = row;
        editedColumn = column;
        editedTable = table;

        field.setValue(value);
        field.setBackground((row == nowRow) ? LeoColors.RENTEN_LOESUNG_BG_COLOR : Color.white);
        table.repaint();
        return field;
    } /* getTableCellEditorComponent */


    /**
     * Enter does not call stopCellEditing itself; it goes through the same handleTab call as Tab,
     * so both keys leave the cell in the same way.
     */
    private void configureEnterKey(JComponent comp) {
        Action stopEditing = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                rentenPanel.handleTab(editedRow, editedColumn, editedTable);
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "stopEditing");
        comp.getActionMap().put("stopEditing", stopEditing);
    }

    /**
     * Both actions read the edited row, column and table when the key is pressed, so they refer to
     * the cell set up by the latest getTableCellEditorComponent call.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                rentenPanel.handleTab(editedRow, editedColumn, editedTable);
            }
        };
        Action tabBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                rentenPanel.handleBackwardTab(editedRow, editedColumn, editedTable);
            }
        };
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab", tabAction);

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, java.awt.event.InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);

    }

    /**
     * Gives callers direct access to the single shared field.
     */
    public FloatField getField() {
        return this.field;
    }

    /**
     * Returns the field's current value; its type is whatever FloatField.getValue produces.
     */
    public Object getCellEditorValue() {
        return field.getValue();
    }

}
