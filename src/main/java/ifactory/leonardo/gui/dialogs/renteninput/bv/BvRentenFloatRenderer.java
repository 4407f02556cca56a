/*
 * Renders a Float cell right-aligned with two decimals. For a RentenPair it shows the user value
 * and turns the text red when that value differs from the system value. A dialog, when given, can
 * blank AHV-period cells and adds a red top border to overview rt lines. A red cell that shows no
 * value gets a red line border instead, so the difference stays visible without text.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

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

public class BvRentenFloatRenderer
    extends DefaultTableCellRenderer
{


    /**
     * Built once in the constructor and chosen per cell in getTableCellRendererComponent.
     */
    private transient Border rtBorder, modifiedRtBorder, modifiedBorder;

    private BvInputRechnerDialog rechner;
    private boolean grayWhenNotEditable;
    private boolean mandatory;

    public BvRentenFloatRenderer(BvInputRechnerDialog rechner, boolean grayWhenNotEditable, boolean isMandatory) {
        this.grayWhenNotEditable = grayWhenNotEditable;
        mandatory = isMandatory;
        setOpaque(true);
        setHorizontalAlignment(SwingConstants.RIGHT);
        this.rechner = rechner;
        rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
        modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), BorderFactory.createLineBorder(Color.red));
        modifiedBorder = BorderFactory.createLineBorder(Color.red);
    }

    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
    {
        Object value_var = value;
        setFont(table.getFont());
        boolean isRed = false;
        
		if (value instanceof RentenPair) {
			RentenPair rentenPair = (RentenPair) value;
			Float systemValue = rentenPair.getSystemValue();
            // From here value_var is the user value, and isRed compares it with the system value.
            value_var = rentenPair.getUserValue();
			isRed = getIsRed(value_var, isRed, systemValue);
		}

		// Blanking happens after isRed is computed, so a hidden cell can still be flagged through
		// its border.
		if (rechner != null && !rechner.isAhvValuesVisibleInTable(table) && rechner.isAhvPeriod(table, row)) {
            value_var = null;
        }
        // Any non-pair value must be a Float or null; null shows as empty text.
        setText(value_var == null ? "" : LeoStringUtilities.formatDouble(((Float) value_var).floatValue(), 2));
        
		setForegroundAndBackgroundColors(table, isSelected, row, column, isRed);
        
        boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
        // Red with no shown value: red text would be invisible, so the border itself is red.
        Border rtBorderObj = isRed && value_var == null ? modifiedRtBorder : rtBorder;
        Border nonRtBorderObj = isRed && value_var == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
        setBorder(rt ? rtBorderObj : nonRtBorderObj);
        return this;
    }

	private void setForegroundAndBackgroundColors(JTable table, boolean isSelected, int row, int column, boolean isRed) {
		if (isSelected) {
            setForeground(isRed ? Color.red : table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        }
        else {
            // Gray only when requested at construction and the cell is not editable; a selected
            // cell gets the selection colour instead.
            boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
            setForeground(isRed ? Color.red : table.getForeground());
			Color bgColor = mandatory ? LeoColors.MANDATORY
					: table.getBackground();
			setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : bgColor);
        }
	}

	/**
	 * Returns the isRed passed in when both values are null. E.g. system 5.0 with user null gives
	 * true, system 5.0 with user 5.0 gives false, and system null with user 3.0 gives true.
	 */
	private boolean getIsRed(Object value_var, boolean isRed, Float systemValue) {
		if (systemValue == null) {
		    if (value_var != null) {
		        isRed = true;
        }
		}
		else {
			isRed = !systemValue.equals(value_var);
		}
		return isRed;
	}


}
