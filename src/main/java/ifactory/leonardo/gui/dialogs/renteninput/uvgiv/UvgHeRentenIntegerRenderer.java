/*
 * Draws a table cell holding a RentenPair, or a plain Number, as a right-aligned formatted number
 * showing the user value. The text turns red when the user value differs from the system value,
 * and the cell gets a red outline when a system value exists but the user value is empty.
 * Background depends on editability, selection and the mandatory flag. Rows that the optional
 * UvgHeWizard reports as overview Rt lines get a red top edge. The same component is reused for
 * every cell, so each call resets text, colours, border and tooltip.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renderer für ganzzahlige Rentenwerte.
 */
public class UvgHeRentenIntegerRenderer extends DefaultTableCellRenderer {
    /**
     * Optional: when null, no row counts as an overview Rt line or as the death row, so the
     * top-red borders are never built or used.
     */
    private UvgHeWizard rechner;
    /**
     * The Rt borders have a 2-pixel red top edge. The modified variants replace the padding with a
     * red outline and are used when the user value is empty but a system value exists.
     */
    private transient Border rtBorder, modifiedRtBorder, modifiedBorder;
    private boolean grayWhenNotEditable;
    /**
     * Only built when compound is requested. It adds a gray 1-pixel right edge in place of plain
     * GuiKonstanten.TEXT_BORDER.
     */
    private CompoundBorder compoundBorder;
    private boolean isMandatory;

    public UvgHeRentenIntegerRenderer(UvgHeWizard rechner, boolean grayWhenNotEditable) {
        this(rechner, grayWhenNotEditable, false, false);
    }

    public UvgHeRentenIntegerRenderer(UvgHeWizard rechner, boolean grayWhenNotEditable, boolean compound, boolean isMandatory) {
        this.rechner = rechner;
        this.grayWhenNotEditable = grayWhenNotEditable;
        this.isMandatory = isMandatory;

        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
        if (rechner != null) {
            rtBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
                    GuiKonstanten.TEXT_BORDER);
            modifiedRtBorder = BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
                    BorderFactory.createLineBorder(Color.red));
        }
        modifiedBorder = BorderFactory.createLineBorder(Color.red);

        if (compound) {
            compoundBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray),
                    GuiKonstanten.TEXT_BORDER);
        }
    }

    public Component getTableCellRendererComponent(JTable table, Object value,
                                                   boolean isSelected, boolean hasFocus, int row, int column) {
        Float systemValue = null;
        Object valueVar = value;

        // In the death row of the overview periods model, the month column (column 2) is shown
        // blank. Clearing valueVar here also skips the red check, so that cell is never red.
        if (isMonthColumnInTheTodRow(table, row, column)) {
            valueVar = null;
        }
        boolean isRed = false;
        if (valueVar instanceof RentenPair) {
            systemValue = ((RentenPair)valueVar).getSystemValue();
            valueVar =  ((RentenPair)valueVar).getUserValue();
            isRed =  getIsRed(valueVar, isRed, systemValue);
        }

        // Values must be null, a RentenPair or a Number, because any other type fails the cast.
        // For example, RentenPair(system 12, user null) shows empty text.
        setText((valueVar == null) ? "" : IFStringUtils.formatLong(
                ((Number)valueVar).doubleValue()));

        // A non-editable cell, in a renderer that grays such cells, takes the gray background even
        // when selected. The foreground follows the red rule in all three branches.
        boolean disable = (grayWhenNotEditable && (!table.isCellEditable(row, column)));
        if (disable) {
            setForeground(getTheForegroundColor(table, isRed));
            setBackground(LeoColors.NON_EDITABLE_COLOR);
        } else  if (isSelected) {
            setForeground(getTheForegroundColor(table, isRed));
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            setForeground(getTheForegroundColor(table, isRed));
            setBackground(getTheBackgroundColor(table));
        }

        boolean rt = isOverviewRtLine(table, row);
        // When rechner is null, rt is always false, so the null rtBorder and modifiedRtBorder are
        // never chosen.
        Border border = (compoundBorder == null) ? GuiKonstanten.TEXT_BORDER : compoundBorder;
        // The modified borders apply only when the user value is null but differs from the system
        // value. For example, system 5 and user null gives a red outline, while system 5 and user
        // 6 only colours the text.
        Border billingDateBorder = (isRed && (valueVar == null)) ? modifiedRtBorder : rtBorder;
        Border nonRtBorder = (isRed && (valueVar == null)) ? modifiedBorder : border;
        setBorder((rt) ? billingDateBorder: nonRtBorder);
        // Repeats the displayed text as the tooltip, which is empty for blank cells.
        setToolTipText(getText());

        return this;
    }

    private boolean isOverviewRtLine(JTable table, int row) {
        return (rechner != null) && rechner.isOverviewRtLine(table, row);
    }

    private Color getTheBackgroundColor(JTable table) {
        return  isMandatory ? LeoColors.MANDATORY : table.getBackground();
    }

    private Color getTheForegroundColor(JTable table, boolean isRed) {
        return  isRed ?  Color.red : table.getForeground();
    }

    private boolean isMonthColumnInTheTodRow(JTable table, int row,
            int column) {
        return (rechner != null) && (row == table.getRowCount() - 1) &&
                (table.getModel() instanceof UvgHeOverviewRentenPeriodsTableModel) &&
                (column == 2) &&
                rechner.isOverviewDeathRow(row, table);
    }

    /**
     * Decides the red flag. With no system value, any user value is red. Otherwise it compares
     * with Float.equals: system 12.0 and user 12.0 is not red, while system 12.0 and user null or
     * 13.0 is red.
     */
    private boolean getIsRed(Object valueVar, boolean isRed,
            Float systemValue) {
        if (systemValue == null) {
            if (valueVar != null) {
                isRed = true;
            }
        } else {
            isRed = !systemValue.equals(valueVar);
        }
        return isRed;
    }

}
