package ifactory.leonardo.gui.panellist;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Right-aligned renderer for whole numbers. The value must be an Integer, not just any Number, or
 * the cast throws.
 */
public class QuotenIntegerRenderer extends DefaultTableCellRenderer {
    
    public QuotenIntegerRenderer() {
        super();
        
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
        setBorder(GuiKonstanten.TEXT_BORDER);
    }
    
    /**
     * Returns the default table cell renderer. <p>
     * 
     * @param table
     *            the <code>JTable</code>
     * @param value
     *            the value to assign to the cell at <code>[row, column]</code>
     * @param isSelected
     *            true if cell is selected
     * @param hasFocus
     *            true if cell has focus
     * @param row
     *            the row of the cell to render
     * @param column
     *            the column of the cell to render
     * @return the default table cell renderer
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        
        setFont(table.getFont());
        
        // A null value gives empty text and the non-editable background whatever the selection
        // state. The Integer is passed to formatLong as a double.
        setText((value == null) ? "" : IFStringUtils.formatLong(((Integer)value).doubleValue()));
        
        setForeground(table.getForeground());
        if (value == null) {
            setBackground(LeoColors.NON_EDITABLE_COLOR);
        } else {
            if (isSelected) {
                setBackground(LeoColors.SELECTION_COLOR);
            } else {
                setBackground(table.getBackground());
            }
        }
        
        setToolTipText(this.getText());
        return this;
    }
    
}
