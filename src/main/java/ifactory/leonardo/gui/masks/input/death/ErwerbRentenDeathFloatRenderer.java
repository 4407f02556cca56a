/*
 * Table cell renderer for Float money columns in the death income tables: it prints the value
 * right-aligned with two decimals and repeats the text as the tooltip. Colours mark selected and,
 * when asked, non-editable cells, and a red top line marks rows the wizard reports as RT lines.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ErwerbRentenDeathFloatRenderer extends DefaultTableCellRenderer {

    private transient Border rtBorder;
    private AusErwerbWizard rechner;
    private boolean grayWhenNotEditable;

    public ErwerbRentenDeathFloatRenderer(AusErwerbWizard rechner,
            boolean grayWhenNotEditable) {
        this.grayWhenNotEditable = grayWhenNotEditable;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
        this.rechner = rechner;
        rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);

    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setFont(table.getFont());
        // The cast needs a Float; a null cell prints as empty text instead of a number.
        setText(value == null ? "" : LeoStringUtilities.formatDouble((Float) value, 2));

        if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            // Selection wins over greying here: a selected non-editable cell still gets the
            // selection colour.
            boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
            setForeground(table.getForeground());
            setBackground(disable ? LeoColors.NON_EDITABLE_COLOR
                    : table.getBackground());
        }
        // For the family allowance model the cell follows the model's enabled state; other models
        // leave the enabled state unchanged.
        if (table.getModel() instanceof ErwerbFamilienzulagenDeathTableModel model) {
            setEnabled(model.isEnabled());
        }
        // Without a wizard no row is treated as an RT line and the plain text border is used.
        boolean rt = rechner != null && rechner.isRtLine(table, row);
        setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
        
        setToolTipText(getText());
        return this;
    }
    
}
