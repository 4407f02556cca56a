/*
 * Edits whole-number cells through one reused IntegerField with a minimum value of 0. It moves
 * between cells like the decimal editor: Enter and Tab call the panel's handleTab, and Shift+Tab
 * calls handleBackwardTab, using the row, column and table recorded when editing began. While
 * column 2 is being edited, the field's popup trigger offers a single propagate command. That
 * command ends editing and copies the cell's value into every later row of the column.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class RentenIntegerCellEditor
        extends AbstractCellEditor
        implements TableCellEditor {

    private IntegerField field; // the IntegerField that is the editor
    private int editedRow; // the row we are editing in
    private int editedColumn; // the column we are editing in
    private JTable editedTable; // the table we are editing
    private RentenLoesungPanel rentenPanel;

    private int nowRow = -1;
    /**
     * Created on first use and then reused, so the menu item and its listener exist only once.
     */
    private JPopupMenu propagatePopup;

    public RentenIntegerCellEditor(RentenLoesungPanel rentenPanel) {
        this.rentenPanel = rentenPanel;
        field = new IntegerField(false);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setMinValue(0);
        configureEnterKey(field);
        configureTabKey(field);

        // Both press and release are checked because, depending on the platform, the popup trigger
        // arrives on one or the other.
        field.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                maybeShowPopup(e);
            }

            public void mouseReleased(MouseEvent e) {
                maybeShowPopup(e);
            }
        });
    }

    private void maybeShowPopup(MouseEvent e) {
        // Column 2 is the column index the table passed in when editing began; in any other column
        // the popup trigger does nothing here.
        if (e.isPopupTrigger() && editedColumn == 2) {
            buildThePropagatePopupMenu();
            propagatePopup.show(e.getComponent(), e.getX(), e.getY());
        }
    }

    private void buildThePropagatePopupMenu() {

        if (propagatePopup == null) {
            propagatePopup = new JPopupMenu();
            JMenuItem propagateItem = new JMenuItem(LeonardoMessages.getString("propagate"));
            propagateItem.addActionListener((e) -> {
                // Editing must stop first: AbstractCellEditor then notifies the table, which
                // stores the field's value in the cell before it is read back below.
                stopCellEditing();

                // copy the edited value into all following rows of the column
                int rowCount = editedTable.getRowCount();
                // For example, editing row 3 of a 10-row table writes the value into rows 4 to 9.
                // On the last row the loop does nothing, and rows above the edited one are never
                // changed.
                Object val = editedTable.getValueAt(editedRow, editedColumn);
                for (int i = editedRow + 1; i < rowCount; i++) {
                    editedTable.setValueAt(val, i, editedColumn);
                }
            });
            propagatePopup.add(propagateItem);
        }
    }

    public void setNowRow(int nowRow) {
        this.nowRow = nowRow;
    }

    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        // Recorded for the key actions and the propagate command, which both need to know which
        // cell is being edited.
        editedRow = row;
        editedColumn = column;
        editedTable = table;

        field.setValue(value);
        field.setBackground((row == nowRow) ? LeoColors.RENTEN_LOESUNG_BG_COLOR : Color.white);

        table.repaint();
        return field;
    }

    /**
     * Enter moves on through handleTab instead of only ending the edit.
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
     * The actions read the recorded row, column and table only when a key is pressed.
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

    public IntegerField getField() {
        return this.field;
    }

    /**
     * The table stores this value in the cell when editing stops.
     */
    public Object getCellEditorValue() {
        return field.getValue();
    }
}
