/*
 * Table cell editor for float values limited to 0 to 100, driven by a DeathUvgInputRechner. One
 * FloatField is reused for every cell. getTableCellEditorComponent records the table, row and
 * column being edited. The Tab and Shift+Tab actions pass that recorded cell, together with this
 * editor, to the rechner so it can decide where editing goes next. The rechner also configures the
 * Enter key on the field.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class DeathUvgFloatEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * The single editing component shared by all cells this editor serves.
     */
    private FloatField ff;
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
    public DeathUvgFloatEditor(DeathUvgInputRechner rechner, boolean isMandatory) {
        super();
        this.rechner = rechner;
        ff = new FloatField(false);
        ff.setMinValue(0.0f);
        ff.setMaxValue(100f);
        if (isMandatory) {
            ff.setBackground(LeoColors.MANDATORY);
        }
        rechner.configureEnterKey(ff, this);
        configureTabKey(ff);
    }

    public void setValue(Float val) {
        ff.setValue(val);
    }

    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {
        editedRow = row;
        editedColumn = column;
        editedTable = table;
        // The value must be a Float or null; any other type throws ClassCastException here.
        ff.setValue((Float) value);
        // Selecting the whole content lets typing replace the old value at once.
        ff.selectAll();
        table.repaint();
        return ff;
    }

    public Object getCellEditorValue() {
        return ff.getValue();
    }

    public JComponent getField() {
        return ff;
    }

    /**
     * Binds plain Tab and Shift+Tab in the field's own input map to actions named "handleTab" and
     * "handleBackwardTab". These delegate to rechner.handleTab and rechner.handleBackwardTab with
     * this editor and the recorded cell.
     */
    private void configureTabKey(JComponent comp) {
        Action tabAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                rechner.handleTab(DeathUvgFloatEditor.this, editedRow, editedColumn, editedTable);
            }

        };
        Action tabBackwardAction = new AbstractAction() {

            public void actionPerformed(ActionEvent e) {
                rechner.handleBackwardTab(DeathUvgFloatEditor.this, editedRow, editedColumn,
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
