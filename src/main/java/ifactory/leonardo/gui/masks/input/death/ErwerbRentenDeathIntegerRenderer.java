/*
 * Table cell renderer for whole-number columns in the death income tables: it formats any Number
 * through formatLong, right-aligns it and uses the text as the tooltip. Its background rules rank
 * non-editable greying first, then selection, then a mandatory colour. An RT line from the wizard
 * gets a red top border, and an optional compound border draws a thin grey line on the right of
 * each cell.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class ErwerbRentenDeathIntegerRenderer extends DefaultTableCellRenderer {

    private AusErwerbWizard rechner;
    private transient Border rtBorder;
    private boolean grayWhenNotEditable;
    private CompoundBorder compoundBorder;
    private boolean isMandatory;

    public ErwerbRentenDeathIntegerRenderer(AusErwerbWizard rechner,
            boolean grayWhenNotEditable) {
        // Short form with no right-side divider and no mandatory colour.
        this(rechner, grayWhenNotEditable, false, false);
    }

    public ErwerbRentenDeathIntegerRenderer(AusErwerbWizard rechner,
            boolean grayWhenNotEditable, boolean compound, boolean isMandatory) {
        this.rechner = rechner;
        this.grayWhenNotEditable = grayWhenNotEditable;
        this.isMandatory = isMandatory;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
        // The RT border is built only when there is a wizard, the only case in which it can be
        // used.
        if (rechner != null) {
            rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER_RIGHT);
        }
        // When false, compoundBorder stays null and cells use the plain right text border.
        if (compound) {
            compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray), GuiKonstanten.TEXT_BORDER);
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
            Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        setText(value == null ? "" : IFStringUtils.formatLong(((Number)
                value).doubleValue()));
        // Checked before selection, so a greyed cell keeps its grey even when selected.
        boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
        if (disable) {
            setForeground(table.getForeground());
            setBackground(LeoColors.NON_EDITABLE_COLOR);
        } else if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            setForeground(table.getForeground());
            // The mandatory colour applies only to cells that are neither greyed nor selected.
            setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
        }
        if (table.getModel() instanceof ErwerbFamilienzulagenDeathTableModel model) {
            setEnabled(model.isEnabled());
        }
        boolean rt = rechner != null && rechner.isRtLine(table, row);
        // The red RT border replaces the divider border on RT rows, so those rows show no
        // right-hand grey line.
        Border border = compoundBorder == null ? GuiKonstanten.TEXT_BORDER_RIGHT : compoundBorder;
        setBorder(rt ? rtBorder : border);
        setToolTipText(getText());
        return this;
    }
}
