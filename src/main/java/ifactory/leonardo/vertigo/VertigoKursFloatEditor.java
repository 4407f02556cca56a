/*
 * Edits a rate cell with a FloatField limited to 4 fraction digits and to the range 0 to 100. When
 * editing starts, the table asks for the editor component, which loads the cell's value and
 * selects all of its text so typing replaces it. Enter, or any call to stopCellEditing, fires
 * editingStopped, and the table then stores getCellEditorValue() in the model.
 */
package ifactory.leonardo.vertigo;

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

/**
 * Editor zur Eingabe eines Kurswertes.
 */
public class VertigoKursFloatEditor extends AbstractCellEditor implements TableCellEditor {
    /**
     * Float Field.
     */
    private FloatField ff = new FloatField(false);

    /**
     * Erzeugt einen neuen VertigoKursFloatEditor.
     */
    public VertigoKursFloatEditor() {
        ff.setFractionDigits(4);
        ff.setMinValue(0.0f);
        ff.setMaxValue(100f);
        configureEnterKey(ff);
    }

    /**
     * Setze den Wert im Editor
     *
     * @param val Float
     */
    public void setValue(Float val) {
        ff.setValue(val);
    }

    /**
     * Liefere Component fuer TableCellEditor.
     */
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
        // The cast expects a Float or null, matching the class the model reports for the rate
        // column.
        ff.setValue((Float) value);
        ff.selectAll();
        table.repaint();
        return ff;
    }

    /**
     * Liefere Wert.
     */
    public Object getCellEditorValue() {
        return ff.getValue();
    }

    public JComponent getField() {
        return ff;
    }

    private void configureEnterKey(JComponent comp) {
        // Enter beendet das Editieren
        Action doNothing = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                stopCellEditing();
            }
        };
        // Enter is bound under the key "doNothing" in the field's input and action maps; that
        // action stops editing and so commits the value.
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
        comp.getActionMap().put("doNothing", doNothing);
    }
}
