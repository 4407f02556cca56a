/*
 * Renders whole-number cells as right-aligned formatted numbers on top of LeonardoTableRenderer.
 * Only column 1 can appear selected, and there the superclass's selection colours are kept. In
 * unselected cells, the row given to setNowRow gets the highlight background and other
 * non-editable cells get the result-field colour.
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

public class RentenIntegerTableRenderer extends LeonardoTableRenderer {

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
        // only column 1 keeps its selection highlight

        if (column != 1) {
            isSelected = false;
        }

        if (value instanceof Number) {
            // Only Number values are formatted; null and other objects pass through unchanged.
            value = IFStringUtils.formatLong(value);
        }

        Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

        ((JLabel) comp).setHorizontalAlignment(SwingConstants.RIGHT);

        // A selected cell in column 1 keeps its selection background even on the highlighted row.
        if (!isSelected) {
            if (row == nowRow) {
                comp.setBackground(LeoColors.RENTEN_LOESUNG_BG_COLOR);
            } else {
                if (!table.isCellEditable(row, column)) {
                    comp.setBackground(LeoColors.RESULTFIELD_COLOR);
                }
            }
        }

        return comp;
    }
}
