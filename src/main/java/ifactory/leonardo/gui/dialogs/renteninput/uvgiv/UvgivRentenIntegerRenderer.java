package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer to displays integers in the Renten dialog.
 */
public class UvgivRentenIntegerRenderer extends DefaultTableCellRenderer {

    /**
     * The UVGIV Rechner.
     */
    private UvgivInputRechner rechner;

    /**
     * The border for lines containing Renten.
     */
    private transient Border rtBorder;

    /**
     * Should the renderer be grey when the
     * cell is not editable?
     */
    private boolean grayWhenNotEditable;

    /**
     * Is the value mandatory?
     */
    private boolean isMandatory;

    /**
     * Create a new renderer.
     *
     * @param rechner The UVGIV rechner.
     * @param grayWhenNotEditable Should the renderer be grey when the
     * cell is not editable.
     */
    public UvgivRentenIntegerRenderer(UvgivInputRechner rechner, boolean grayWhenNotEditable) {
        // Values are not mandatory by default.
        this(rechner, grayWhenNotEditable, false);
    }

    /**
     * Create a new renderer.
     *
     * @param rechner The UVGIV rechner.
     * @param grayWhenNotEditable Should the renderer be grey when the
     * cell is not editable.
     * @param isMandatory Is the value mandatory?
     */
    public UvgivRentenIntegerRenderer(UvgivInputRechner rechner, boolean grayWhenNotEditable, boolean isMandatory) {
        this.rechner = rechner;
        this.grayWhenNotEditable = grayWhenNotEditable;
        this.isMandatory = isMandatory;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
        // rtBorder stays null without a rechner. It is never used in that case, because rt is then
        // always false.
        if (rechner != null) {
            rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
        }
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean,
     * int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // Null is shown as an empty cell. A non-null value must be a Number.
        setText(value == null ? "" : IFStringUtils.formatLong(((Number) value).doubleValue()));
        boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
        // The non-editable gray takes precedence over the selection colour and the mandatory
        // background.
        if (disable) {
            setForeground(table.getForeground());
            setBackground(LeoColors.NON_EDITABLE_COLOR);
        } else if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            setForeground(table.getForeground());
            // The mandatory colour appears only on editable, unselected cells.
            setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
        }
        boolean rt = rechner != null && rechner.isRtLine(row, table.getModel());
        setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
        setToolTipText(getText());
        return this;
    }

}
