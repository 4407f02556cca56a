/*
 * Edits a whole-number table cell through an IntegerField that does not accept values below 0.
 * Next to the field is a calculator button that opens an EinbussenDialog built on the same
 * calculator object. The field and the button get their Enter handling from that object. The
 * cell's value goes into the field when editing starts and is read back from it when editing ends.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.model.Images;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

public class TaggeldEinbussenEditor extends AbstractCellEditor implements TableCellEditor {
private static final Icon icon = Images.CALCULATOR16_ICON;
private JPanel panel;
private IntegerField ff;
private JButton iconButton;
private TaggeldInputRechner rechner;

public TaggeldEinbussenEditor(TaggeldInputRechner taggeldInputRechner) {
	super();

	this.rechner = taggeldInputRechner;

	panel = new JPanel();
	panel.setOpaque(true);
	panel.setLayout(new BorderLayout());
	
	ff = new IntegerField(false);
	ff.setHorizontalAlignment(SwingConstants.RIGHT);
	ff.setMinValue(0);
	rechner.configureEnterKey(ff, this);

	iconButton = new JButton(icon);
	// The button cannot take focus, so clicking it leaves keyboard input with the field.
	iconButton.setFocusable(false);
	rechner.configureEnterKey(iconButton, this);

	iconButton.addActionListener(e -> {
				EinbussenDialog dialog = new EinbussenDialog(rechner);
				dialog.setVisible(true);
			}
	);

	Dimension dim = iconButton.getPreferredSize();
	// The width is fixed at 20 pixels and the natural height is kept, so the icon takes little
	// space in the cell.
	iconButton.setPreferredSize(new Dimension(20, dim.height));

	panel.add(ff, BorderLayout.CENTER);
	panel.add(iconButton, BorderLayout.WEST);
}

public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
	ff.setValue((Integer)value);
	return panel;
}

public Object getCellEditorValue()
{
	return ff.getValue();
}
}
