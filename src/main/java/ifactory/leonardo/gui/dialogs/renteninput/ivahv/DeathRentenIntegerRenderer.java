/*
 * Draws whole-number table cells, including RentenPair cells, where the user value is shown and
 * turns red when it differs from the system value. Each call to getTableCellRendererComponent runs
 * the same steps: getShownValue may blank one cell, adjustIsRed compares the pair,
 * setForegroundAndBackgroundColors picks colours, and a border is chosen. The border depends on
 * whether the dialog marks the row as an overview RT line and on whether a differing value was
 * cleared. The one component instance is reconfigured for every cell, so every property it uses is
 * set again on each call.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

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

/**
 * Renderer for Integer values, which are formatted as whole numbers.
 * The component can be grayed out when the table is not editable for optical feedback.
 * If the domain has differing system and user values, these can also be drawn in red letters.
 */
public class DeathRentenIntegerRenderer extends DefaultTableCellRenderer {
    /**
     * Optional dialog; when null, no RT borders are built and no RT or death-row checks are made.
     */
    private DeathAhvInputRechnerDialog rechner;
    /**
     * Built only when rechner is non-null, which is also the only case where a row can be an RT
     * line.
     */
    private transient Border rtBorder;
    private transient Border modifiedRtBorder;
    private transient Border modifiedBorder;
    private boolean grayWhenNotEditable;

    /**
     * Set only when the compound flag is true; it then replaces the plain text border on non-RT
     * cells.
     */
    private CompoundBorder compoundBorder;

    /**
     * Selects the mandatory background for unselected, editable cells.
     */
    private boolean isMandatory;

    public DeathRentenIntegerRenderer(DeathAhvInputRechnerDialog rechner, boolean grayWhenNotEditable) {
        this(rechner, grayWhenNotEditable, false, false);
    }

    public DeathRentenIntegerRenderer(DeathAhvInputRechnerDialog rechner, boolean grayWhenNotEditable, boolean compound, boolean isMandatory) {
        this.rechner = rechner;
        this.grayWhenNotEditable = grayWhenNotEditable;
        this.isMandatory = isMandatory;
        setOpaque(true);
        setHorizontalAlignment(RIGHT);

        if (rechner != null) {
            rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
                    GuiKonstanten.TEXT_BORDER);
            modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
                    BorderFactory.createLineBorder(Color.red));
        }
        modifiedBorder = BorderFactory.createLineBorder(Color.red);

        if (compound) {
            compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray),
                    GuiKonstanten.TEXT_BORDER);
        }
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                                   int column) {
        Object valueVar = getShownValue(table, value, row, column);
        boolean isRed = false;

        // For a pair, the user value is displayed and the system value is used only for the colour
        // decision.
        if (valueVar instanceof RentenPair rentenPair) {
            Float systemValue = rentenPair.getSystemValue();
            valueVar = rentenPair.getUserValue();
            isRed = adjustIsRed(valueVar, isRed, systemValue);
        }
        // A null value shows as empty text; any other value must be a Number and is formatted as a
        // whole number.
        setText(valueVar == null ? "" : IFStringUtils.formatLong(((Number) valueVar).doubleValue()));
        boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
        setForegroundAndBackgroundColors(table, isSelected, isRed, disable);
        boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
        Border border = compoundBorder == null ? GuiKonstanten.TEXT_BORDER : compoundBorder;
        // A red border appears only when the user cleared a value that the system has, because
        // then there is no red text to show the difference; a differing non-null value relies on
        // the red foreground alone.
        Border theRtBorder = isRed && valueVar == null ? modifiedRtBorder : rtBorder;
        Border nonRtBorder = isRed && valueVar == null ? modifiedBorder : border;
        setBorder(rt ? theRtBorder : nonRtBorder);
        setToolTipText(getText());
        return this;
    }

    private void setForegroundAndBackgroundColors(JTable table, boolean isSelected, boolean isRed, boolean disable) {
        // Non-editable cells keep the grey background even when selected, but still show red text
        // for differences.
        if (disable) {
            setForeground(isRed ? Color.red : table.getForeground());
            setBackground(LeoColors.NON_EDITABLE_COLOR);
        } else {
            Color foregroundColor = isRed ? Color.red : table.getForeground();
            setForeground(foregroundColor);
            if (isSelected) {
                setBackground(LeoColors.SELECTION_COLOR);
            } else {
                setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
            }
        }
    }

    /**
     * Example: system 1200.0 and user 1200.0 gives false; user 1300.0 or null gives true. With no
     * system value, any user value is red and a missing one is not.
     */
    private boolean adjustIsRed(Object valueVar, boolean isRed, Float systemValue) {
        if (systemValue == null) {
            if (valueVar != null) {
                isRed = true;
            }
        } else {
            isRed = !systemValue.equals(valueVar);
        }
        return isRed;
    }

    /**
     * Only column 2 of the table's last row is blanked, and only for the death-periods model when
     * the dialog reports that row as an overview death row.
     */
    private Object getShownValue(JTable table, Object value, int row, int column) {
        Object valueVar = value;
        if (rechner != null && row == table.getRowCount() - 1 && (table.getModel() instanceof DeathOverviewRentenPeriodsTableModel) && column == 2 &&
                rechner.isOverviewDeathRow(row, table)) {
            valueVar = null;
        }
        return valueVar;
    }
}
