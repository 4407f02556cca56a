/*
 * Draws HE-Grad cells of a table as a combo box showing the value's level, reading the value as a
 * UVG or an IV enum depending on the constructor flag. The combo box itself is returned as the
 * cell component and is only re-selected and recoloured for each cell.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.he.IvHeGrad;
import ag.leonardo.core.api.he.UvgHeGrad;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * This renderer renders HE-Grad values
 */
public class HeGradRenderer extends JComboBox<String> implements TableCellRenderer {
    private JLabel emptyLabel = new JLabel("");
    private boolean isUvg;

    /**
     * Creates renderer for IV
     */
    public HeGradRenderer() {
        this(false);
    }

    /**
     * @param isUvg whether this renderer is for UV or IV
     */
    public HeGradRenderer(boolean isUvg) {
        // The four items are added in a fixed order because the renderer selects them by enum
        // ordinal, so the enum constants must be declared in the same order: ordinal 0 shows the
        // first item and ordinal 3 the last.
        this.isUvg = isUvg;
        setOpaque(true);
        addItem(LeonardoMessages.getString("ivHeGrad.leicht"));
        addItem(LeonardoMessages.getString("ivHeGrad.mittel"));
        addItem(LeonardoMessages.getString("ivHeGrad.schwer"));
        addItem(LeonardoMessages.getString("ivHeGrad.keine"));
        emptyLabel.setBackground(LeoColors.NON_EDITABLE_COLOR);
        emptyLabel.setOpaque(true);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null value selects index -1, leaving the box blank and the tooltip empty; a value of
        // the other enum type would fail the cast.
        if (isUvg) {
            UvgHeGrad heGrad = (UvgHeGrad) value;
            setSelectedIndex(value == null ? -1 : heGrad.ordinal());
        } else {
            IvHeGrad heGrad = (IvHeGrad) value;
            setSelectedIndex(value == null ? -1 : heGrad.ordinal());
        }

        // set the colors
        setForeground(table.getForeground());

        if (isSelected) {
            setBackground(table.getSelectionBackground());
        } else {
            setBackground(table.getBackground());
        }

        setToolTipText(getSelectedIndex() == -1 ? "" : getSelectedItem().toString());

        return this;
    }
}
