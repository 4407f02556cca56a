/*
 * Renders numeric table cells right-aligned, unwrapping RentenPair values so that the user value
 * is shown and drawn red when it differs from the system value. getTableCellRendererComponent
 * blanks the death-year cell of the last overview row, works out the red flag, sets the text and
 * colours, and then picks a border. When a wizard is given, rows that it reports as RT lines get a
 * red top stripe. The one component instance is reused for every cell, so each property is set
 * again on every call.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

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

public class IvHeRentenIntegerRenderer extends DefaultTableCellRenderer {

    private IvHeWizard rechner;

    /**
     * Built only when a wizard is supplied, and rt can only be true with a non-null wizard, so
     * this border is never used while it is null.
     */
    private transient Border rtBorder;

    private transient Border modifiedRtBorder;

    private transient Border modifiedBorder;

    private boolean grayWhenNotEditable;

    /**
     * Null unless the compound flag is set; when set, it adds a grey one-pixel right edge to the
     * text border.
     */
    private CompoundBorder compoundBorder;

    private boolean isMandatory;

    public IvHeRentenIntegerRenderer(IvHeWizard rechner, boolean grayWhenNotEditable) {
        this(rechner, grayWhenNotEditable, false, false);
    }

    public IvHeRentenIntegerRenderer(IvHeWizard rechner, boolean grayWhenNotEditable, boolean compound, boolean isMandatory) {

        this.rechner = rechner;

        this.grayWhenNotEditable = grayWhenNotEditable;
        this.isMandatory = isMandatory;

        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);

        if (rechner != null) {
            rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
            modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), BorderFactory.createLineBorder(Color.red));
        }

        modifiedBorder = BorderFactory.createLineBorder(Color.red);

        if (compound) {
            compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray), GuiKonstanten.TEXT_BORDER);
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

        //Falls Todesfalljahr in der Übersicht --> Value löschen
        if( rechner != null &&
            row == table.getRowCount() - 1 && //letzte Zeile
            table.getModel() instanceof IvHeOverviewRentenPeriodsTableModel &&
            column == 2 &&
            rechner.isOverviewDeathRow(row, table)) {

            // Clearing the value makes the cell render empty and skips the red check, because null
            // is not a RentenPair.
            value = null;
        }

        boolean isRed = false;

        if (value instanceof RentenPair) {
            Float systemValue = ((RentenPair) value).getSystemValue();
            value = ((RentenPair) value).getUserValue();

            isRed = getIsRedWhenRentenPair(value, isRed, systemValue);
        }

        // Any non-null value that reaches this point must be a Number, otherwise the cast throws
        // ClassCastException.
        setText(value == null ? "" : IFStringUtils.formatLong(((Number) value).doubleValue()));

        boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
        setForegroundAndBackgroundColors(table, isSelected, isRed, disable);

        boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);

        Border border = compoundBorder == null ? GuiKonstanten.TEXT_BORDER : compoundBorder;

        // The red line border marks a cleared user value. With system 1200 and user null, isRed is
        // true and value is null, so the red variant is chosen. With system null and user 5, the
        // text is red but the normal border stays.
        Border rtBorderObj = isRed && value == null ? modifiedRtBorder : rtBorder;
        Border nonRtBorderObj = isRed && value == null ? modifiedBorder : border;

        setBorder(rt ? rtBorderObj : nonRtBorderObj);
        setToolTipText(getText());

        return this;
    }

    /**
     * isRed arrives as false. With no system value, any entered user value is red. Otherwise
     * Float.equals decides, so system 1200 with user 1200 is not red, but user null is.
     */
    private boolean getIsRedWhenRentenPair(Object value, boolean isRed, Float systemValue) {
        if (systemValue == null) {
            if (value != null) {
                isRed = true;
            }
        }
        else {
            isRed = !systemValue.equals(value);
        }
        return isRed;
    }

    /**
     * An unselected, non-editable cell gets the non-editable background. Selection wins over the
     * grey, and the mandatory colour applies only to unselected editable cells. Red text is kept
     * in every branch.
     */
    private void setForegroundAndBackgroundColors(JTable table, boolean isSelected, boolean isRed, boolean disable) {

        if (disable && !isSelected) {
            setForeground(isRed ? Color.red : table.getForeground());
            setBackground(LeoColors.NON_EDITABLE_COLOR);
        }
        else {
            Color fgColor = isRed ? Color.red : table.getForeground();
            if (isSelected) {
                setForeground(fgColor);
                setBackground(LeoColors.SELECTION_COLOR);
            }
            else {
                setForeground(fgColor);
                setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
            }
        }
    }
}
