/*
 * Renders Float cells right-aligned with two decimals for tables whose model is an
 * ErwerbFamilienzulagenTableModel. Colours follow selection and, optionally, non-editability. The
 * enabled state mirrors the model, and rows the wizard reports as RT lines get a red top border.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ErwerbRentenFloatRenderer extends DefaultTableCellRenderer {
	private transient Border    rtBorder;
	
    private ErwerbsausfallWizard rechner; 
    
    private boolean grayWhenNotEditable; 
    

    /**
     * Create ErwerbRentenFloatRenderer
     * 
     * @param rechner
     * @param grayWhenNotEditable
     */
    public ErwerbRentenFloatRenderer(ErwerbsausfallWizard rechner, boolean grayWhenNotEditable) {
        super();
        this.grayWhenNotEditable= grayWhenNotEditable; 
        setOpaque(true);
        setHorizontalAlignment(RIGHT);
        this.rechner= rechner;
        
        // A 2-pixel red top edge is drawn outside the usual text border and used only for RT rows.
        this.rtBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);        
    }
    
    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable,
     *      Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
            int column) {
        
        setFont(table.getFont());
		
        // Values must be Float, otherwise the cast fails. Null shows as an empty cell.
        setText((value == null) ? "" : LeoStringUtilities.formatDouble((Float)value, 2)); 
		
        if (isSelected) {
			setForeground(table.getForeground());
			setBackground(LeoColors.SELECTION_COLOR);
		} else {
            // Selection takes precedence. Grey appears only when the flag is set and the table
            // reports the cell as not editable.
            final boolean disable= grayWhenNotEditable && !table.isCellEditable(row, column);
			
			setForeground(table.getForeground());
			setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground());
		}
        
        // The table model must be an ErwerbFamilienzulagenTableModel, or this cast fails.
        final ErwerbFamilienzulagenTableModel model= (ErwerbFamilienzulagenTableModel) table.getModel();
        setEnabled(model.isEnabled());
        
        // Without a wizard no row counts as an RT line.
        final boolean rt= (rechner == null) ? false : rechner.isRtLine(table, row); 
        setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);

        setToolTipText(getText());
        return this;        
    }    

}
