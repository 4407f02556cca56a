/*
 * A panel-list column whose cells edit integer values through an AgeCombo. The combo's AgeField is
 * filled with the symbolic entries registered through addSymbol. The factory methods build columns
 * 80 pixels wide that carry the symbols AGE and MO. formatValue renders a value of 0 through the
 * MO symbol and hands every other value to LeoStringUtilities.formatSymbolicLongDate. Symbols must
 * be added before getCellRenderer is called, because each renderer copies fSymbols only when it is
 * created.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.AgeCombo;
import ifactory.leonardo.gui.AgeField;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

import javax.swing.JComponent;

public class AgeColumn extends IntegerColumn {

    /**
     * Order matters: the symbols are handed to each new AgeField in insertion order. The list
     * starts empty in every constructor.
     */
    protected ArrayList<String> fSymbols;   // liste der symbolischen darstellungen in den comboboxen
    /**
     * Every constructor sets this to true. Its value is passed to each AgeField that
     * getCellRenderer creates.
     */
    protected boolean fMayBeCleared;        // ob das feld geleert werden darf

    //-------------------------------------------------------------------------
    // ctor

    public AgeColumn(Object headerValue, int width) {
        super(headerValue, width);
        fMayBeCleared = true;
        fSymbols = new ArrayList<String>();
    }

    public AgeColumn(Object headerValue, int width, int alignment) {
        super(headerValue, width, alignment);
        fMayBeCleared = true;
        fSymbols = new ArrayList<String>();
    }

    public AgeColumn(Object headerValue, int width, int alignment, Color backgroundColor) {
        super(headerValue, width, alignment, backgroundColor);
        fMayBeCleared = true;
        fSymbols = new ArrayList<String>();
    }

    public AgeColumn(Object headerValue, int width, Color backgroundColor) {
        super(headerValue, width, backgroundColor);
        fMayBeCleared = true;
        fSymbols = new ArrayList<String>();
    }

    public static AgeColumn createFurtherFromColumn(String header) {
        // The third argument is the alignment passed to IntegerColumn. The "from" column uses 0
        // and the "to" column uses -1. Otherwise the two factories are identical.
        AgeColumn lColumn = new AgeColumn(header, 80, 0);
        lColumn.addSymbol("AGE");
        lColumn.addSymbol("MO");
        return lColumn;
    }

    public static AgeColumn createFurtherToColumn(String header) {
        AgeColumn lColumn = new AgeColumn(header, 80, -1);
        lColumn.addSymbol("AGE");
        lColumn.addSymbol("MO");
        return lColumn;
    }
    
    //-------------------------------------------------------------------------

    /** Methode zum Hinzufuegen von weiteren symbolischen Zuordungen */
    public void addSymbol(String symbol) {
        // Duplicates are not filtered, so adding the same symbol twice hands it to the AgeField
        // twice.
        fSymbols.add(symbol);
    }



    //-------------------------------------------------------------------------
    // Methoden der Basisklasse

    /**
     * Formatiert den Wert wobei die int zahl als Alter interpretiert wird.
     * Wenn der Wert `0` ist wird er als `MO` dargestellt.
     * Ansonsten wird die Methode {@link LeoStringUtilities#formatSymbolicLongDate} verwendet.
     */
    public String formatValue(Object value) {
    	// Only a Number whose int value is 0 takes this branch. Null and non-numbers go to the
    	// general call below. A Long of 2^32 also truncates to an int of 0 and is shown as MO.
    	if (value instanceof Number && ((Number)value).intValue() == 0) {
    		return LeoStringUtilities.formatSymbolicLongDate("MO", 0);
    	}
    	// Every other value, including null, is passed through with -1 as the second argument.
    	return LeoStringUtilities.formatSymbolicLongDate(value, -1);
    }

    /**
     * Erzeugt und liefert das AgeCombo individuell mit den in <code>fSymbols</code> enthaltenen Symbolen.
     */
    public JComponent getCellRenderer(int height) {
        // Builds a new combo and field on each call, so later addSymbol calls do not reach
        // renderers that already exist.
        AgeCombo lCellRenderer = new AgeCombo();

        AgeField lAgeField = new AgeField(fMayBeCleared);
        for (Enumeration i = Collections.enumeration(fSymbols); i.hasMoreElements();) {
            lAgeField.addSymbolicValue((String) i.nextElement());
        }
        lCellRenderer.setEditor(lAgeField);
        lCellRenderer.setEditable(true);
        lCellRenderer.setSize(getWidth(), height);
        lCellRenderer.setRequestFocusEnabled(true);
        // The background is applied to the inner AgeField, not to the combo.
        lAgeField.setBackground(fBackgroundColor);
        return lCellRenderer;
    }

    /** Ruft {@link  AgeCombo#getValue() } oder {@link  AgeField#getValue() } ab. */
    public Object getCellValue(JComponent cellRenderer) {
        // Both the bare field and the combo are accepted. Any other component yields null rather
        // than an exception.
        if (cellRenderer instanceof AgeField) {
            return ((AgeField) cellRenderer).getValue();
        } else if (cellRenderer instanceof AgeCombo) {
            return ((AgeCombo) cellRenderer).getValue();
        } else {
            return null;
        }
    }

    /** Ruft {@link  AgeCombo#setValue(Object) } oder {@link  AgeField#setValue(Object) } auf */
    public void setCellValue(JComponent cellRenderer, Object value) {
        // Components of any other type are silently ignored.
        if (cellRenderer instanceof AgeField) {
            ((AgeField) cellRenderer).setValue(value);
        } else if (cellRenderer instanceof AgeCombo) {
            ((AgeCombo) cellRenderer).setValue(value);
        }
    }

}
