/*
 * Edits an Integer table cell through a panel holding a right-aligned integer field, with a
 * calculator button on its left that opens a MehrkostenDialog on each click. The table hands the
 * cell value in through getTableCellEditorComponent, and getCellEditorValue returns whatever the
 * field holds when editing stops. The layout matches the one the Mehrkosten renderer draws.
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

public class TaggeldMehrkostenEditor extends AbstractCellEditor implements TableCellEditor {
    private static Icon icon = Images.CALCULATOR16_ICON;
    private JPanel panel;
    private IntegerField ff;
    private JButton iconButton;
    private TaggeldInputRechner rechner;

    public TaggeldMehrkostenEditor(TaggeldInputRechner taggeldInputRechner) {
        rechner = taggeldInputRechner;

        panel = new JPanel();
        panel.setOpaque(true);
        panel.setLayout(new BorderLayout());

        ff = new IntegerField(false);
        ff.setHorizontalAlignment(SwingConstants.RIGHT);
        ff.setMinValue(0);

        rechner.configureEnterKey(ff, this);

        iconButton = new JButton(icon);
        // Not focusable, so clicking the button leaves keyboard focus in the integer field.
        iconButton.setFocusable(false);

        rechner.configureEnterKey(iconButton, this);

        // opens the dialog for calculating the additional costs
        iconButton.addActionListener(e -> {
            MehrkostenDialog dialog = new MehrkostenDialog(rechner);
            dialog.setVisible(true);
        });

        Dimension dim = iconButton.getPreferredSize();
        // Keeps the button's natural height but fixes its width at 20 pixels, the same width the
        // renderer's button uses.
        iconButton.setPreferredSize(new Dimension(20, dim.height));
        panel.add(ff, BorderLayout.CENTER);
        panel.add(iconButton, BorderLayout.WEST);

    }

    @Override
    public Component getTableCellEditorComponent(JTable table,
                                                 Object value,
                                                 boolean isSelected,
                                                 int row,
                                                 int column) {
        // The cast expects an Integer or null; any other value type in this column ends in a
        // ClassCastException.
        ff.setValue((Integer) value);
        return panel;
    }

    @Override
    public Object getCellEditorValue() {
        return ff.getValue();
    }

}
