/*
 * Renders a float cell as a right-aligned number with two decimals next to a narrow calculator
 * icon button, reusing one panel for every cell. The button is drawn enabled only when the
 * stundenansatz flag is set or the table's InvalidTableModel has a real value in column 5 for that
 * row.
 */
package ag.leonardo.leonardo.bfssake;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.model.Images;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

public class InvalidPercCellRenderer extends JPanel implements TableCellRenderer {
	private static final Icon icon = Images.CALCULATOR16_ICON;
	private JLabel label;
	private JButton iconButton;
	private boolean isStundenansatz;

	public InvalidPercCellRenderer() {
		setOpaque(true);
		setLayout(new BorderLayout(10, 0));

		label = new JLabel();
		label.setHorizontalAlignment(SwingConstants.RIGHT);

		iconButton = new JButton(icon);
		// fixed button width, keeping the default height
		Dimension dim = iconButton.getPreferredSize();
		iconButton.setPreferredSize(new Dimension(20, dim.height));
		add(label, BorderLayout.CENTER);
		add(iconButton, BorderLayout.WEST);

		setBorder(GuiKonstanten.TEXT_BORDER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
			boolean hasFocus, int row, int column) {
		setFont(table.getFont());
		// A null value shows as empty text; any other value must be a Float.
		label.setText(value == null ? "" : LeoStringUtilities.formatDouble((Float) value, 2));

		if (isSelected) {
			setForeground(table.getForeground());
			setBackground(LeoColors.SELECTION_COLOR);
		} else {
			label.setForeground(table.getForeground());
			setBackground(table.getBackground());
		}

		// The table's model must be an InvalidTableModel, otherwise this cast throws.
		InvalidTableModel invalidTableModel = (InvalidTableModel) table.getModel();
		Object obj = invalidTableModel.getRealValueAt(row, 5);
		iconButton.setEnabled(isStundenansatz || obj != null);

		return this;
	}

	public void setIsStundenansatz(boolean isStundenansatz) {
		this.isStundenansatz = isStundenansatz;
	}

}
