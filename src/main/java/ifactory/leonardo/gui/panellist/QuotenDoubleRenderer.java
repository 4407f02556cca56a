package ifactory.leonardo.gui.panellist;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Right-aligned renderer for percentage and amount cells. Any Number is accepted. Non-Number
 * values throw a ClassCastException.
 */
public class QuotenDoubleRenderer extends DefaultTableCellRenderer {
    
    public QuotenDoubleRenderer() {
        super();
        
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
        setBorder(GuiKonstanten.TEXT_BORDER);
    }
    
    /**
     * Returns the default table cell renderer. <p>
     *
     * @param table  the <code>JTable</code>
     * @param value  the value to assign to the cell at <code>[row, column]</code>
     * @param isSelected true if cell is selected
     * @param hasFocus true if cell has focus
     * @param row  the row of the cell to render
     * @param column the column of the cell to render
     * @return the default table cell renderer
     */
    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) { 
        
        setFont(table.getFont());
        
        // An empty cell (null) shows no text and the non-editable color, even when it is selected.
        setText((value == null) ? "" : IFStringUtils.formatDouble(((Number)value).doubleValue()));
        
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
