/*
 * Renders numeric cells as right-aligned formatted decimals on top of LeonardoTableRenderer, and
 * never in the selected look. The row given to setNowRow gets the highlight background. Other
 * cells that the table reports as not editable get the result-field colour, and the remaining
 * cells keep the background set by the superclass.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.util.LeonardoTableRenderer;

import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;

/**
 * This is a renderer that sets the alignment to the right.
 */

public class RentenFloatTableRenderer extends LeonardoTableRenderer {

    /**
     * -1 matches no row.
     */
    private int nowRow = -1;

    public void setNowRow(int nowRow) {
        this.nowRow = nowRow;
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // Only Number values are formatted; null and other objects reach the superclass unchanged.
        if (value instanceof Number) {
            value = IFStringUtils.formatDouble(value);
        }
        // cells are never rendered as selected
        isSelected = false;
        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        ((JLabel) comp).setHorizontalAlignment(SwingConstants.RIGHT);

        if (row == nowRow) {
            comp.setBackground(LeoColors.RENTEN_LOESUNG_BG_COLOR);
        } else {

            // The table's own editability rule decides whether a cell counts as a result field.
            if (!table.isCellEditable(row, column)) {
                comp.setBackground(LeoColors.RESULTFIELD_COLOR);
            }
        }

        return comp;
    }
}
