/*
 * Table cell editor that edits a cell through one FloatField limited to 0 to 100, tinted as
 * mandatory when asked. Each edit start loads the cell value into the field, gives it a red top
 * border when the wizard reports the row as an rt line, selects the text and returns the field;
 * stopping the edit returns the field's value.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

/**
 * Editor für Float-Zellen mit Werten von 0 bis 100.
 */
public class ErwerbFloatEditor extends AbstractCellEditor implements TableCellEditor {

    /**
     * This single field is reused for every cell, so each new edit overwrites its value and
     * border.
     */
    private FloatField ff;
    
    private ErwerbsausfallWizard erwerbsausfallWizard;

    private transient Border rtBorder;

    public ErwerbFloatEditor(ErwerbsausfallWizard erwerbsausfallWizard, boolean isMandatory) {
        this.erwerbsausfallWizard = erwerbsausfallWizard;
        ff = new FloatField(false);
        ff.setMinValue(0.0f);
        ff.setMaxValue(100.0f);
        if (isMandatory) {
            ff.setBackground(LeoColors.MANDATORY);
        }
        // Built once: a 2-pixel red line on top only, around the normal text border so padding
        // matches other rows.
        rtBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(
                        2,
                        0,
                        0,
                        0,
                        Color.RED),
                GuiKonstanten.TEXT_BORDER);
            
    }
    
    public void setValue(Float val) {
        ff.setValue(val);
    }
    
    /**
     * Überschreibt Methode von TableCellEditor.
     * 
     * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     *      java.lang.Object, boolean, int, int)
     */
    public Component getTableCellEditorComponent(JTable table, Object value,
            boolean isSelected, int row, int column) {

        // With no wizard, no row is marked.
        boolean rt = erwerbsausfallWizard != null 
            && erwerbsausfallWizard.isRtLine(table, row);
        ff.setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
        // The cast needs a Float or null cell value; any other type throws ClassCastException.
        ff.setValue((Float) value);
        ff.selectAll();
        table.repaint();
        return ff;
    }

    /**
     * Überschreibt Methode von TableCellEditor.
     * 
     * @see javax.swing.table.TableCellEditor#getCellEditorValue()
     */
    public Object getCellEditorValue() {
        return ff.getValue();
    }
    
    /**
     * Get FloatField of this editor.
     * @return the float field
     */
    public JComponent getField() {
        return ff;
    }
}
