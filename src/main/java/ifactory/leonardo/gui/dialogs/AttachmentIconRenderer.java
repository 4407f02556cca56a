/*
 * Renders an attachment count cell without text. A positive Integer shows the icon with the count
 * as tooltip, in the table's colours.
 */
package ifactory.leonardo.gui.dialogs;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.Images;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Renders the number of attachments of a case as the attachment icon, with the number as its
 * tooltip. A case without attachments gets an empty cell.
 */
public class AttachmentIconRenderer extends DefaultTableCellRenderer {

	public AttachmentIconRenderer() {
		super();
		setHorizontalAlignment(SwingConstants.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// The focus border is never drawn, as in the other columns of the case list.
		super.getTableCellRendererComponent(table, null, isSelected, false, row, column);
		// Any value but an Integer above zero, such as null or 0, gives no icon and no tooltip.
		boolean hasAttachments = value instanceof Integer count && count > 0;
		setIcon(hasAttachments ? Images.ATTACHMENT_ICON : null);
		setToolTipText(hasAttachments ? value.toString() : null);
		setForeground(table.getForeground());
		// Selected rows use the shared selection colour instead of the table's.
		setBackground(isSelected ? LeoColors.SELECTION_COLOR : table.getBackground());
		// Set after the call to the base class, so it replaces the border that call chose.
		setBorder(GuiKonstanten.TEXT_BORDER);
		return this;
	}
}
