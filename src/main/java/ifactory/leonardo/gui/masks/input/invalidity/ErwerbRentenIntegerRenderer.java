/*
 * Renders numeric cells as whole-number text, right-aligned, for tables backed by an
 * ErwerbFamilienzulagenTableModel. Background priority is: non-editable grey (when enabled by the
 * flag), then selection colour, then the mandatory colour or the table background. Rows the wizard
 * marks as RT lines get a red top border. Other cells get either the plain text border or one with
 * a grey right edge.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class ErwerbRentenIntegerRenderer extends DefaultTableCellRenderer {
    private ErwerbsausfallWizard rechner;
    
    private transient Border rtBorder;
    
    private boolean  grayWhenNotEditable; 
    
    private CompoundBorder compoundBorder;
    
    private boolean isMandatory;

    /**
     * Create RentenIntegerRenderer
     * 
     * @param rechner
     * @param grayWhenNotEditable
     */
    public ErwerbRentenIntegerRenderer(ErwerbsausfallWizard rechner, boolean grayWhenNotEditable) {
        // Delegates with no grey right edge and no mandatory colouring.
        this(rechner, grayWhenNotEditable, false, false);
    }


    
    /**
     * Create RentenIntegerRenderer
     * @param rechner
     * @param grayWhenNotEditable
     * @param compound true if compound border to be used
     * @param isMandatory
     */
    public ErwerbRentenIntegerRenderer(ErwerbsausfallWizard rechner, boolean grayWhenNotEditable, boolean compound, boolean isMandatory) {
        super();
        this.rechner= rechner;
        this.grayWhenNotEditable= grayWhenNotEditable;
        this.isMandatory= isMandatory;
        setOpaque(true);
        setHorizontalAlignment(RIGHT);
        
        // The red border is built only when a wizard exists. Without a wizard no row is treated as
        // RT, so the border is never needed.
        if (rechner != null) {
            this.rtBorder = BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);        
        }
        
        // Adds a 1-pixel grey right edge around the usual text border.
        if (compound) {
            this.compoundBorder= BorderFactory.createCompoundBorder(
                BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray), GuiKonstanten.TEXT_BORDER);
        }
    }


    /**
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable,
     *      Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        
        // Accepts any Number by converting it to double before formatting. Null shows as empty.
        setText(value == null ? "" : IFStringUtils.formatLong(((Number) value).doubleValue()));
        
        final boolean disable= grayWhenNotEditable && !table.isCellEditable(row, column);
        // Unlike the float renderer, the non-editable grey wins even over selection.
        if (disable) {
            setForeground(table.getForeground());
            setBackground(LeoColors.NON_EDITABLE_COLOR);
        } else if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            setForeground(table.getForeground());
            // Mandatory cells use the mandatory colour only when they are neither non-editable nor
            // selected.
            setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
        }
        
        // The table model must be an ErwerbFamilienzulagenTableModel, or this cast fails.
        final ErwerbFamilienzulagenTableModel model= (ErwerbFamilienzulagenTableModel) table.getModel();
        setEnabled(model.isEnabled());

        
        final boolean rt= (rechner == null) ? false : rechner.isRtLine(table, row); 
        // An RT row always gets the red border. Other rows get the grey-edged border if it was
        // requested, otherwise the plain text border.
        Border border= (compoundBorder == null) ? GuiKonstanten.TEXT_BORDER : compoundBorder;
        setBorder(rt ? rtBorder : border);
        
        setToolTipText(getText());
        return this;
    }

}
