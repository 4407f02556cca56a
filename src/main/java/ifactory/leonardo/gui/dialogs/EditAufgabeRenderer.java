/*
 * Renders each cell in its column as one shared panel holding a pen-icon button. The same instance
 * is returned for every cell, so each call only resets the background.
 */
package ifactory.leonardo.gui.dialogs;

import ifactory.leonardo.model.Images;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Zeigt in einer Tabellenzelle einen "Button" mit Stift-Icon an, der das Bearbeiten andeutet.
 */
public class EditAufgabeRenderer extends JPanel implements TableCellRenderer{


	private static final Icon icon = Images.PEN_ICON;
	private JButton iconButton;

	public EditAufgabeRenderer(){
		super();
		setOpaque(true);
		setLayout(new BorderLayout(10,0));
		iconButton = new JButton(icon);
		Dimension dim = iconButton.getPreferredSize();
		// Keeps the button's natural preferred height but narrows its preferred width to 20
		// pixels.
		iconButton.setPreferredSize(new Dimension(20,dim.height));
		add(iconButton, BorderLayout.CENTER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// Always uses the table background, so selected and focused cells look the same as the
		// others; value, row and column are ignored.
		setBackground(table.getBackground());
		return this;
	}

}
