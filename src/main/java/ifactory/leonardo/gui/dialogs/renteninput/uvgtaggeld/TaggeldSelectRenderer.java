/*
 * Renders a table cell as a centred check box, or as a blank label in the non-editable colour when
 * the table reports the cell as not editable. The check box itself is the returned component and
 * is reused for every editable cell.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Renderer for a check box
 */

public class TaggeldSelectRenderer extends JCheckBox implements TableCellRenderer {

    private JLabel emptyLabel = new JLabel("");

    public TaggeldSelectRenderer() {
        super();
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
        emptyLabel.setBackground(LeoColors.NON_EDITABLE_COLOR);
        emptyLabel.setOpaque(true);
    }

    public Component getTableCellRendererComponent(
        JTable table, Object value, boolean isSelected,
        boolean hasFocus, int row, int column)
    {
        if (!table.isCellEditable(row, column))
        {
            return emptyLabel;
        }
        // A null value shows unticked; a non-null value must be a Boolean, otherwise the cast
        // throws.
        setSelected(value != null && ((Boolean)value).booleanValue());

        if (isSelected)
        {
           setForeground(table.getForeground());
           setBackground(LeoColors.SELECTION_COLOR);

        }
        else
        {
           setForeground(table.getForeground());
           setBackground(table.getBackground());
        }

        return this;
    }
}
