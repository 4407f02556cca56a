/*
 * Table cell editor for non-negative integer values, driven by a DeathUvgInputRechner. One
 * right-aligned IntegerField with a minimum of 0 and no maximum is reused for every cell.
 * getTableCellEditorComponent records the table, row and column being edited. The Tab and
 * Shift+Tab actions pass that cell, together with this editor, to the rechner so it can choose the
 * next cell; the rechner also configures the Enter key on the field.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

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

public class DeathUvgIntegerEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * The single editing component shared by all cells this editor serves.
     */
    private IntegerField field;
    /**
     * The cell last handed out for editing, read by the Tab actions; these fields keep their last
     * values after editing stops.
     */
    private int editedRow;
    private int editedColumn;
    private JTable editedTable;

    private DeathUvgInputRechner rechner;

    /**
     * isMandatory only changes the field's background colour.
     */
    public DeathUvgIntegerEditor(DeathUvgInputRechner rechner, boolean isMandatory) {
        super();
        this.rechner = rechner;
        field = new IntegerField(false);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setMinValue(0);
        if (isMandatory) {
            field.setBackground(LeoColors.MANDATORY);
        }
        rechner.configureEnterKey(field, this);
        configureTabKey(field);
    }

    public void setValue(Float val) {
        field.setValue(val);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        editedRow = row;
        editedColumn = column;
        editedTable = table;
        // The value must be an Integer or null; any other type throws ClassCastException here.
        field.setValue((Integer) value);
        // Selecting the whole content lets typing replace the old value at once.
        field.selectAll();
        table.repaint();
        return field;
    }

    public Object getCellEditorValue() {
        return field.getValue();
    }

    public JComponent getField() {
        return field;
    }

    /**
     * Binds plain Tab and Shift+Tab in the field's own input map to actions named "handleTab" and
     * "handleBackwardTab". These delegate to rechner.handleTab and rechner.handleBackwardTab with
     * this editor and the recorded cell.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                rechner.handleTab(DeathUvgIntegerEditor.this, editedRow, editedColumn, editedTable);
            }

        };
        Action tabBackwardAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                rechner.handleBackwardTab(DeathUvgIntegerEditor.this, editedRow, editedColumn,
                        editedTable);
            }

        };

        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
        comp.getActionMap().put("handleTab", tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),
                "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
}
