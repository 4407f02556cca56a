/*
 * Renders numeric period cells as right-aligned whole numbers, with a background chosen in order:
 * gray for non-editable cells when gray mode is on, then the selection color, then the mandatory
 * color or the table's own background.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This is a renderer for the rentenperiods table showing rounded numbers.
 * 
 */
public class RentenYearRenderer extends DefaultTableCellRenderer {

    /** whether or not the cell is mandatory. */
    private boolean isMandatory;

    /** whether or not cells are shown in gray if not editable. */
    private boolean grayWhenNotEditable;

    /**
     * Create a new renderer.
     * 
     * @param grayWhenNotEditable
     *            grayWhenNotEditable
     * @param mandatory
     *            mandatory
     */

    public RentenYearRenderer(boolean grayWhenNotEditable, boolean mandatory) {
        this.isMandatory = mandatory;
        this.grayWhenNotEditable = grayWhenNotEditable;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    /** {@inheritDoc} */

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {

        // Math.round gives a long that Double.toString widens back, so a value of 2.6 is shown as
        // "3.0" and 2.4 as "2.0".
        setText(value == null ? ""
                : Double.toString(Math.round(((Number) value).doubleValue())));

        // This check runs before the selection check, so a non-editable cell stays gray even while
        // it is selected.
        boolean disable =
                grayWhenNotEditable && !table.isCellEditable(row, column);

        if (disable) {
            setForeground(table.getForeground());
            setBackground(LeoColors.NON_EDITABLE_COLOR);

        } else {
            if (isSelected) {
                setForeground(table.getForeground());
                setBackground(LeoColors.SELECTION_COLOR);
            } else {
                setForeground(table.getForeground());
                setBackground(isMandatory ? LeoColors.MANDATORY
                        : table.getBackground());
            }
        }

        Border border = GuiKonstanten.TEXT_BORDER;
        setBorder(border);

        // One instance paints every cell, so each call must set colors and border again rather
        // than rely on a previous cell's state.
        return this;
    }
}
