package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Check box for the "Heimaufenthalt" column of the helplessness periods. It is enabled only
 * where the model lets the cell be edited; a selected row gets the selection colour.
 */
public class IvHeHeimaufenthaltRenderer extends JCheckBox implements TableCellRenderer {

    public IvHeHeimaufenthaltRenderer() {
        super();
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.CENTER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
                                                   boolean hasFocus, int row, int column) {
        // Null renders unchecked. This one component is reused, so its state is reset on every
        // call.
        setSelected(Boolean.TRUE.equals(value));
        setEnabled(table.isCellEditable(row, column));
        setForeground(table.getForeground());
        setBackground(isSelected ? LeoColors.SELECTION_COLOR : table.getBackground());
        return this;
    }
}
