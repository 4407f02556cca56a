/*
 * Draws IvHeIntensivpflegezuschlag cells as a combo box showing the stored choice. It takes the
 * colours from the table and is greyed out when the table's model reports the cell as not
 * editable.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.he.IvHeIntensivpflegezuschlag;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public class IvHeIntensivpflegezuschlagRenderer extends JComboBox
		implements TableCellRenderer {


	private JLabel emptyLabel = new JLabel("");

	public IvHeIntensivpflegezuschlagRenderer() {
		setOpaque(true);
		addItem(LeonardoMessages
				.getString("ivHeIntensivepflegezuschlag.keineangabe"));
		addItem(LeonardoMessages
				.getString("ivHeIntensivepflegezuschlag.mind4stunden"));
		addItem(LeonardoMessages
				.getString("ivHeIntensivepflegezuschlag.mind6stunden"));
		addItem(LeonardoMessages
				.getString("ivHeIntensivepflegezuschlag.mind8stunden"));
		
		emptyLabel.setBackground(LeoColors.NON_EDITABLE_COLOR);
		emptyLabel.setOpaque(true);
	}

	/**
	 * One instance paints every cell, so selection, colours and enabled state are reset on each
	 * call instead of being kept from the previous cell.
	 */
	public Component getTableCellRendererComponent(JTable table, Object value,
			boolean isSelected, boolean hasFocus, int row, int column) {
		IvHeIntensivpflegezuschlag zuschlag = (IvHeIntensivpflegezuschlag) value;
		// A null value gives index -1, showing an empty combo; otherwise the ordinal picks the
		// label, e.g. ordinal 3 shows the 8-hour entry.
		setSelectedIndex(value == null ? -1 : zuschlag.ordinal());
		setForeground(table.getForeground());

		// Assign the background color
		if (isSelected) {
			setBackground(table.getSelectionBackground());
		} else {
			setBackground(table.getBackground());
		}

		// Only works in tables whose model is an IvHePeriodsTableModel; any other model fails this
		// cast.
		IvHePeriodsTableModel model = (IvHePeriodsTableModel) table
				.getModel();
		// Disabled rendering marks cells the user cannot edit.
		setEnabled(model.isCellEditable(row, column));

		return this;

	}

}
