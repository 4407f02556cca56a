/*
 * Edits a String cell of a JTable through a JTextField, storing blank text as null.
 * getTableCellEditorComponent records the table, row and column being edited, and the key actions
 * and getCellEditorValue later rely on that recorded cell. When the value of the table's last row
 * is read and that row holds text or data, the panel is asked to append an empty row. While the
 * panel reports that append in progress, stop and cancel are both ignored. Enter commits the edit,
 * and the four Tab combinations are handed to the panel instead of moving focus.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.AWTKeyStroke;
import java.awt.Component;
import java.awt.KeyboardFocusManager;
import java.awt.event.ActionEvent;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.HashSet;
import java.util.Set;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class BasicDataStringEditor extends AbstractCellEditor implements
        TableCellEditor {
    private JTextField textField;
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;
    transient private BasicDataPanelInterface basicPanel;

    public BasicDataStringEditor(boolean mandatory, BasicDataPanelInterface basicPanel) {
        this(mandatory, basicPanel, false);
    }
    
    public BasicDataStringEditor(boolean mandatory, BasicDataPanelInterface basicPanel, boolean handleFocusLost) {
        this.basicPanel = basicPanel;
        textField = new JTextField();
        textField.setBorder(GuiKonstanten.TEXT_BORDER);
        // The mandatory background is set once here and is not changed per cell.
        if (mandatory) {
            textField.setBackground(LeoColors.MANDATORY);
        }
        // With handleFocusLost true, losing focus commits the current text through
        // stopCellEditing.
        if (handleFocusLost) {
            textField.addFocusListener(new FocusListener() {
                public void focusLost(FocusEvent e) {
                    stopCellEditing();
                }

                public void focusGained(FocusEvent e) {
                }
            });
        }

        configureEnterKey(textField);
        configureTabKey(textField);
    }
    
    /**
     * Sets the field text directly, without recording a cell, so it does not prepare the editor
     * for getCellEditorValue.
     */
    public void setValue(String val) {
        textField.setText(val);
    }
    
    /**
     * Binds plain Enter in the field's own input map to stopCellEditing, so Enter commits the edit
     * from inside the field.
     */
    private void configureEnterKey(JComponent comp) {
        Action doNothing = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
                "doNothing");

        comp.getActionMap().put("doNothing", doNothing);
    }

    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {
        editedRow = row;
        editedColumn = column;
        editedTable = table;
        // The value must be a String or null; null leaves the field empty.
        textField.setText((String) value);
        // Selecting all the text lets the first typed key replace the old value.
        textField.selectAll();

        boolean suvaImported = basicPanel.isSuvaImported(table, row, column);
        if (suvaImported) {
            textField.setForeground(LeoColors.SUVA_IMPORT_COLOR);
        }
        boolean vertigoImported = basicPanel.isVertigoImported(table, row,
                column);
        // If both checks are true, the Vertigo color, set last, stays in place.
        if (vertigoImported) {
            textField.setForeground(LeoColors.VERTIGO_IMPORT_COLOR);
        }
        table.repaint();
        return textField;
    }

    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                basicPanel.handleTab(BasicDataStringEditor.this, editedRow,
                        editedColumn, editedTable);
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                basicPanel.handleBackwardTab(BasicDataStringEditor.this,
                        editedRow, editedColumn, editedTable);
            }
        };

        Action ctrlTabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                basicPanel.handleCtrlTab(BasicDataStringEditor.this, editedRow,
                        editedColumn, editedTable);
            }
        };

        Action ctrlShiftTabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                basicPanel.handleCtrlShiftTab(BasicDataStringEditor.this,
                        editedRow, editedColumn, editedTable);
            }
        };

        KeyStroke tab = KeyStroke.getKeyStroke("TAB");
        KeyStroke shiftTab = KeyStroke.getKeyStroke("shift TAB");
        KeyStroke ctrlTab = KeyStroke.getKeyStroke("ctrl TAB");
        KeyStroke ctrlShiftTab = KeyStroke.getKeyStroke("ctrl shift TAB");

        // Tab and Ctrl+Tab, and below Shift+Tab and Ctrl+Shift+Tab, are removed from the focus
        // traversal sets so they reach the input map instead of moving focus.
        Set<AWTKeyStroke> forwardKeys = new HashSet<AWTKeyStroke>(comp
                .getFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS));
        forwardKeys.remove(ctrlTab);
        forwardKeys.remove(tab);
        comp
                .setFocusTraversalKeys(KeyboardFocusManager.FORWARD_TRAVERSAL_KEYS,
                        forwardKeys);

        Set<AWTKeyStroke> backwardKeys = new HashSet<AWTKeyStroke>(comp
                .getFocusTraversalKeys(KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS));
        backwardKeys.remove(ctrlShiftTab);
        backwardKeys.remove(shiftTab);
        comp
                .setFocusTraversalKeys(
                        KeyboardFocusManager.BACKWARD_TRAVERSAL_KEYS,
                        backwardKeys);
        // KeyStroke built from VK_TAB without modifiers matches the "TAB" stroke, and with
        // SHIFT_DOWN_MASK it matches "shift TAB".
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");

        comp.getActionMap().put("handleTab", tabAction);

        comp.getInputMap().put(
                KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
                        InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");

        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);

        comp.getInputMap().put(ctrlTab, "handleCtrlTab");

        comp.getActionMap().put("handleCtrlTab", ctrlTabAction);

        comp.getInputMap().put(ctrlShiftTab, "handleCtrlShiftTab");

        comp.getActionMap().put("handleCtrlShiftTab", ctrlShiftTabAction);
    }

    /**
     * A row is empty only when the trimmed field text is empty and every table cell in the row is
     * null or the Integer 2. Example: a field holding "  " and a row of nulls counts as empty.
     */
    private boolean isRowEmpty() {
        int colNum = editedTable.getColumnCount();
        String txt = textField.getText().trim();
        Object obj;

        if (!txt.equals("")) {
            return false;
        }

        for (int i = 0; i < colNum; i++) {
            obj = editedTable.getValueAt(editedRow, i);

            if (obj instanceof Integer &&
                    ((Integer) obj).equals(2)) {
                continue;
            } else {
                if (obj != null) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * addEmptyRow is called from getCellEditorValue during a stop, so stopping is refused while
     * the panel reports that append in progress. Text is not validated here.
     */
    public boolean stopCellEditing() {
        if (basicPanel.isAddingEmptyRow()) {
            return false;
        }

        return super.stopCellEditing();
    }

    public void cancelCellEditing() {
        if (basicPanel.isAddingEmptyRow()) {
            return;
        }

        super.cancelCellEditing();
    }

    public Object getCellEditorValue() {
        // JTable reads this value before writing it into the model, so isRowEmpty still sees the
        // cell's previous value in the table.
        if (editedRow == editedTable.getRowCount() - 1 && !isRowEmpty()) {
            basicPanel.addEmptyRow(editedTable);
        }
        String txt = textField.getText();
        // Whitespace-only text is stored as null; other text is stored untrimmed, so " ab " is
        // kept with its spaces.
        return "".equals(txt.trim()) ? null : textField.getText();
    }

    public JComponent getField() {
        return textField;
    }
}
