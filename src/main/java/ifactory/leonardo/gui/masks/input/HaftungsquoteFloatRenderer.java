package ifactory.leonardo.gui.masks.input;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * This class is a float renderer with right alignment and grey background in not editable cells
 *
 */
public class HaftungsquoteFloatRenderer extends DefaultTableCellRenderer {

    private boolean grayWhenNotEditable;

    /**
     * Standard constructor
     *
     * @param grayWhenNotEditable if set to true, non editable cells will be grey
     */
    public HaftungsquoteFloatRenderer(boolean grayWhenNotEditable) {
        this.grayWhenNotEditable = grayWhenNotEditable;
        // The renderer is made opaque so the selection and gray backgrounds are actually painted.
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // The cell value must be a Float or null. Any other type throws ClassCastException.
        Float f = (Float) value;
        setFont(table.getFont());
        // Null renders as an empty cell. Any other value is formatted with precision argument 2.
        setText(f == null ? "" : LeoStringUtilities.formatDouble(f, 2));
        // A selected cell gets the selection colour even when it is not editable.
        if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            // Cells are grayed only when the flag is set and the table reports the cell as not
            // editable.
            boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
            setForeground(table.getForeground());
            setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground());
        }
        return this;
    }
}
