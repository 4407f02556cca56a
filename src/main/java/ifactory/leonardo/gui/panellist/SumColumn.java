/*
 * Age column whose cells are editable SumCombo boxes with a SumField as their editor. Each
 * renderer gets its own field, and the field receives the column's symbolic values and background
 * colour when the renderer is created. Reading and writing a cell work on either the field or the
 * combo, and any other component reads as null and is ignored on write.
 */
package ifactory.leonardo.gui.panellist;

import ifactory.leonardo.gui.SumCombo;
import ifactory.leonardo.gui.SumField;

import java.awt.Color;
import java.awt.Cursor;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JComponent;

public class SumColumn extends AgeColumn {

    public SumColumn (Object headerValue, int width) {
        super (headerValue, width);
    }

    public SumColumn (Object headerValue, int width, int mode) {
        super (headerValue, width, mode);
    }
    
    public SumColumn (Object headerValue, int width, int mode, Color c) {
        super (headerValue, width, mode, c);
    }
    public SumColumn (Object headerValue, int width, Color c) {
        super (headerValue, width, c);
    }

    /**
     * Builds an 80-wide column with mode 0 and the extra symbol "INF". createFurtherToColumn
     * differs only in using mode -1.
     */
    public static AgeColumn createFurtherFromColumn(String header) {
        SumColumn lColumn = new SumColumn(header, 80, 0);
        lColumn.addSymbol("INF");
        return lColumn;
    }

    public static AgeColumn createFurtherToColumn (String header) {
        SumColumn lColumn = new SumColumn (header, 80, -1);
        lColumn.addSymbol("INF");
        return lColumn;
    }

    public JComponent getCellRenderer(int height) {
        SumCombo lCellRenderer = new SumCombo();
        SumField lAgeField = new SumField(fMayBeCleared);
        lAgeField.setCursor(new Cursor (Cursor.TEXT_CURSOR));
        // add the symbolic values of this column to the field
        Enumeration e = Collections.enumeration(fSymbols);
        while (e.hasMoreElements())
            lAgeField.addSymbolicValue((String)e.nextElement());
        lCellRenderer.setEditor(lAgeField);
        lCellRenderer.setEditable(true);
        lCellRenderer.setSize(getWidth(), height);
        lCellRenderer.setRequestFocusEnabled(true);
        // The colour is set on the editor field and not on the combo box.
        lAgeField.setBackground(fBackgroundColor);
        return lCellRenderer;
    }
    public Object getCellValue(JComponent cellRenderer) {
        // The field is checked before the combo, so a call made with the editor field reads the
        // field's own value.
        if (cellRenderer instanceof SumField)
            return ((SumField)cellRenderer).getValue();
        else if (cellRenderer instanceof SumCombo)
            return ((SumCombo)cellRenderer).getValue();
        else
            return null;
    }
    public void setCellValue(JComponent cellRenderer, Object value) {
        if (cellRenderer instanceof SumField)
            ((SumField)cellRenderer).setValue(value);
        else if (cellRenderer instanceof SumCombo)
            ((SumCombo)cellRenderer).setValue(value);
    }
}
