/*
 * Renders a Date cell as text in the German medium date format and colors it by import source,
 * selection and the row's column 0. When another table model is set, any cell whose value differs
 * from the same cell in that model is drawn in red.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.casemanager.maskscomparator.MasksComparator;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.DefaultTableCellRenderer;

public class BasicDataDateRenderer extends DefaultTableCellRenderer {
    private static DateFormat fFormat = DateFormat.getDateInstance(
            DateFormat.MEDIUM, Locale.GERMAN);

    transient private BasicDataPanelInterface basicPanel;
    private AbstractTableModel otherTableModel;

    public BasicDataDateRenderer(BasicDataPanelInterface basicPanel) {
        this.basicPanel = basicPanel;
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
            boolean isSelected, boolean hasFocus, int row, int column) {
        // Forcing hasFocus to false makes the default renderer paint the cell as if it were not
        // focused.
        hasFocus = false;

        Date date = (Date) value;
        // A null date is shown as an empty string; any other value must be a Date.
        String dateStr = (date == null) ? "" : fFormat.format((Date) value);

        boolean suvaImported = basicPanel.isSuvaImported(table, row, column);
        boolean vertigoImported = basicPanel.isVertigoImported(table, row,
                column);

        super.getTableCellRendererComponent(table, dateStr, isSelected,
                hasFocus, row, column);
        // Foreground precedence: the Suva color beats the Vertigo color, which beats the table's
        // foreground.
        Color fgColor = vertigoImported ? LeoColors.VERTIGO_IMPORT_COLOR
                : table.getForeground();
        setForeground(suvaImported ? LeoColors.SUVA_IMPORT_COLOR : fgColor);

        if (isSelected)
            setBackground(LeoColors.SELECTION_COLOR);
        else {
            Object name = table.getValueAt(row, 0);
            setBackground(name == null || "".equals(name.toString().trim()) ? Color.WHITE : LeoColors.MANDATORY);
        }

        setBorder(GuiKonstanten.TEXT_BORDER);

        // Rows past the end of the other model are compared against null, so a non-null value
        // there shows red. The red replaces any import color.
        if (otherTableModel != null) {
            Object otherValue = row < otherTableModel.getRowCount() ? otherTableModel
                    .getValueAt(row, column)
                    : null;
            if (!MasksComparator.sameObjects(value, otherValue)) {
                setForeground(Color.RED);
            }
        }

        return this;
    }

    /**
     * Pass null to turn the comparison coloring off.
     */
    public void setOtherTableModel(AbstractTableModel otherTableModel) {
        this.otherTableModel = otherTableModel;
    }
}
