package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table cell renderer for Renten numbers.
 */
public class UvgivRentenNumberRenderer extends DefaultTableCellRenderer {

    /**
     * The Rente red border.
     */
    private transient Border rtBorder;

    /**
     * The UVGIV Rechner.
     */
    private UvgivInputRechner rechner;

    /**
     * Red-modified border
     */
    private transient Border modifiedRtBorder;

    /**
     * Red-modified non-Rente border.
     */
    private transient Border modifiedBorder;

    /**
     * Should the renderer be grey when the
     * cell is not editable?
     */
    private boolean grayWhenNotEditable;

    /**
     * Create a new renderer.
     *
     * @param rechner The UVGIV Rechner.
     * @param grayWhenNotEditable Should the renderer be grey when the
     * cell is not editable.
     */
    public UvgivRentenNumberRenderer(UvgivInputRechner rechner, boolean grayWhenNotEditable) {
        this.grayWhenNotEditable = grayWhenNotEditable;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
        this.rechner = rechner;
        // A 2-pixel red top line marks Rt lines.
        rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
        modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
            BorderFactory.createLineBorder(Color.red));
        modifiedBorder = BorderFactory.createLineBorder(Color.red);
    }

    /**
     * {@inheritDoc}
     * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean,
     * int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        Object displayValue = value;
        // The font is reset on every call because one renderer instance paints every cell.
        setFont(table.getFont());
        boolean isRed = false;
        // For a RentenPair the user value is shown. It turns red when it differs from the system
        // value.
        if (displayValue instanceof RentenPair) {
            RentenPair rentenPair = (RentenPair) displayValue;
            Float systemValue = rentenPair.getSystemValue();
            displayValue = rentenPair.getUserValue();
            isRed = getIsRed(displayValue, isRed, systemValue);
        }
        // A non-null value that is not a Number throws here. Values are shown with two decimals.
        setText(displayValue == null ? "" : LeoStringUtilities.formatDouble((Number) displayValue, 2));
        if (isSelected) {
            setForeground(getTheForegroundColor(table, isRed));
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            // Selected cells never turn gray.
            boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
            setForeground(getTheForegroundColor(table, isRed));
            setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground());
        }
        boolean rt = rechner != null && rechner.isRtLine(row, table.getModel());
        // A cleared user value leaves no text that could be coloured red, so a red outline marks
        // the cell instead.
        Border theRtBorder = isRed && displayValue == null ? modifiedRtBorder : rtBorder;
        Border nonRtBorder = isRed && displayValue == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
        setBorder(rt ? theRtBorder : nonRtBorder);
        // The tooltip repeats the text so a truncated value can still be read.
        setToolTipText(getText());
        return this;
    }

    /**
     * Get the foreground color.
     *
     * @param table
     * @param isRed
     * @return The color.
     */
    private Color getTheForegroundColor(JTable table, boolean isRed) {
        return isRed ? Color.red : table.getForeground();
    }

    /**
     * Is the item red?
     *
     * @param displayValue
     * @param isRed
     * @param systemValue
     * @return True if the item is red.
     */
    private boolean getIsRed(Object displayValue, boolean isRed, Float systemValue) {
        // Without a system value, any user value is red. Otherwise Float.equals decides, which is
        // also false for a user value that is not a Float.
        if (systemValue == null) {
            if (displayValue != null) {
                isRed = true;
            }
        } else {
            isRed = !systemValue.equals(displayValue);
        }
        return isRed;
    }

}
