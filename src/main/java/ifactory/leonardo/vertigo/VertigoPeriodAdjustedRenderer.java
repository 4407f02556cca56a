/*
 * Draws a Boolean period-adjusted flag as an icon-only table cell, showing an information icon and
 * tooltip only when the value is true.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.VertigoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class VertigoPeriodAdjustedRenderer extends DefaultTableCellRenderer {
	
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) 
	{
		// Passing false as isSelected skips the default selection colours, and the application's
		// selection colour is applied below instead.
		super.getTableCellRendererComponent(table, value, false, hasFocus, row, column);
		
		Boolean adjusted = (Boolean)value;
		
		setIcon(adjusted != null && adjusted ? VertigoDialog.smallInformationIcon : null);
		setToolTipText(adjusted != null && adjusted ? VertigoMessages.getString("vertigoPeriodAdjustedTooltip") : null);
		// Blanks the text so the Boolean value does not appear beside the icon.
		setText("");
		
		setBackground(isSelected ? LeoColors.SELECTION_COLOR : Color.WHITE);                  
        setBorder(GuiKonstanten.TEXT_BORDER);

		return this;
	}
}
