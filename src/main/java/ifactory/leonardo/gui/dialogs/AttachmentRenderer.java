package ifactory.leonardo.gui.dialogs;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.model.NamedAttachment;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

public class AttachmentRenderer extends DefaultTableCellRenderer {

	public AttachmentRenderer() {
		super();
	}

	/**
	 * Gives the rendering component for a cell holding an Attachment
	 *
	 * @param table Table
	 * @param value Value
	 * @param isSelected Selected
	 * @param hasFocus Focus
	 * @param row Row
	 * @param column Column
	 * @return Component for cell
	 */
	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// Casting null succeeds, so empty cells are handled below. Any other non-NamedAttachment
		// value throws ClassCastException.
		NamedAttachment attachment = ((NamedAttachment) value);

		// The super call applies the selection and focus colours. Its text comes from
		// value.toString(), so it is replaced next.
		super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
		setIcon(value == null ? null : attachment.getIconSmall());
		setText(value == null ? "" : attachment.getFilename()); //$NON-NLS-1$
		setBorder(GuiKonstanten.TEXT_BORDER);
		// The tooltip repeats the filename, which helps when the column truncates it.
		setToolTipText(getText());

		return this;
	}
	
}
