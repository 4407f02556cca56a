/*
 * Cell editor that edits Float values in a FloatField. When the edit is in the last row and that
 * row holds any value, it asks the periods panel to append an empty row. It remembers the row,
 * column and table of the current edit, which getCellEditorValue and the Tab, Shift+Tab and Enter
 * actions use to pass navigation to the panel. Mandatory editors get a highlighted background.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

import lombok.Setter;

public class EaFloatEditor extends AbstractCellEditor implements TableCellEditor {
    private FloatField ff;
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;
    private SimplificatorPeriodsPanel periodsPanel;

    /**
     * Limits the number of leading columns that isRowEmpty checks; null means all columns.
     */
    @Setter
    private Integer lastColumnForIsRowEmpty;

    /**
     * periodsPanel may be null, in which case no row is ever appended and the key actions do
     * nothing.
     */
    public EaFloatEditor(SimplificatorPeriodsPanel periodsPanel, boolean isMandatory) {
        this.periodsPanel = periodsPanel;
        this.ff = new FloatField(false);
        if (isMandatory) {
            this.ff.setBackground(LeoColors.MANDATORY);
        }
        this.configureTabKey(this.ff);
        this.configureEnterKey(this.ff);
    }

    public void setValue(Float val) {
        this.ff.setValue(val);
    }

    /**
     * Casts the value to Float, so the column must hold Float or null. Selecting all the text lets
     * typing replace the old value.
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        this.editedRow = row;
        this.editedColumn = column;
        this.editedTable = table;
        this.ff.setValue((Float) value);
        this.ff.selectAll();
        table.repaint();

        return this.ff;
    }

    /**
     * Reading the value while on the last row may append a row. With 3 rows, ending an edit in row
     * 2 with 4.5 adds a fourth, empty row; an edit that leaves row 2 entirely empty adds nothing.
     */
    @Override
    public Object getCellEditorValue() {
        if (editedRow == editedTable.getRowCount() - 1) {
            if (!isRowEmpty() && this.periodsPanel != null) {
                this.periodsPanel.insertEmptyRow();
            }
        }
        return this.ff.getValue();
    }

    /**
     * The row counts as empty only if the field's value is null and each of the first colNum cells
     * is null. The field is checked separately because JTable reads the editor value before it
     * stores that value in the model.
     */
    private boolean isRowEmpty() {
        if (ff.getValue() != null) {
            return false;
        }
        int colNum = editedTable.getColumnCount();
        if (lastColumnForIsRowEmpty != null) {
            colNum = lastColumnForIsRowEmpty;
        }

        for (int i = 0; i < colNum; i++) {
            var value = editedTable.getValueAt(editedRow, i);
            if (value != null) {
                return false;
            }
        }
        return true;
    }

    public JComponent getField() {
        return ff;
    }

    private static final String HANDLE_TAB = "handleTab";

    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (EaFloatEditor.this.periodsPanel != null) {
                    EaFloatEditor.this.periodsPanel.handleTab(EaFloatEditor.this, editedRow, editedColumn, editedTable);
                }
            }
        };

        Action tabBackwardAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (EaFloatEditor.this.periodsPanel != null) {
                    EaFloatEditor.this.periodsPanel.handleBackwardTab(EaFloatEditor.this, editedRow, editedColumn,
                        editedTable);
                }
            }
        };

        // Tab asks the panel to move forward and Shift+Tab to move backward, each passing the
        // remembered row, column and table.
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), HANDLE_TAB);
        comp.getActionMap().put(HANDLE_TAB, tabAction);

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }

    /**
     * Enter is bound to the same action key as Tab, so it performs the same forward move. Because
     * this runs after configureTabKey, it replaces the Tab action with an equivalent one.
     */
    private void configureEnterKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            @Override
            public void actionPerformed(ActionEvent e) {
                if (EaFloatEditor.this.periodsPanel != null) {
                    EaFloatEditor.this.periodsPanel.handleTab(EaFloatEditor.this, editedRow, editedColumn, editedTable);
                }
            }
        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), HANDLE_TAB);
        comp.getActionMap().put(HANDLE_TAB, tabAction);
    }

    public Object getEditedTable() {
        return editedTable;
    }
}
