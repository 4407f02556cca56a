/*
 * Renders each cell against the value at the same row and column of a second table that is
 * supplied beforehand through setVertigoTable. Equal values get black text and differing ones red.
 * Selection only changes the background, and focus is ignored.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer für das Datenvergleichsfenster. Werte, die vom Wert an gleicher Stelle in der Vertigo-Tabelle
 * abweichen, werden rot dargestellt.
 */
public class LeonardoFieldValueRenderer extends DefaultTableCellRenderer {

    JTable vertigoTable;

    public void setVertigoTable(JTable vertigoTable) {
        this.vertigoTable = vertigoTable;
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        // Without a second table, vertigoValue is null, so only null cells stay black. This
        // table's row and column indices are used on the other table unchanged.
        Object vertigoValue = this.vertigoTable == null ? null : this.vertigoTable.getValueAt(row, column);
        // Passing false for selection and focus keeps the default selection colours and focus
        // border out, so the colours and border set below decide the look.
        super.getTableCellRendererComponent(table, value, false, false, row, column);

        setForeground(isSameObjects(value, vertigoValue) ? Color.BLACK : Color.RED);
        setBackground(isSelected ? LeoColors.SELECTION_COLOR : Color.WHITE);
        setBorder(GuiKonstanten.TEXT_BORDER);
        return this;
    }

    /**
     * Null matches only null, and two Strings match ignoring case, so "Bern" equals "BERN".
     * Otherwise equals decides, so Integer 1 and Long 1 count as different.
     */
    public boolean isSameObjects(Object obj1, Object obj2) {
        if (obj1 == null) {
            return obj2 == null;
        }
        if (obj1 instanceof String && obj2 instanceof String) {
            return obj1.toString().equalsIgnoreCase(obj2.toString());
        }
        return obj1.equals(obj2);
    }
}
