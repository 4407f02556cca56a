/*
 * Cell editor for the delete column that shows a non-focusable recycle-bin button. Pressing the
 * button or Enter stops editing, and the table then stores this editor's TRUE as the cell value,
 * which the model turns into a deletion. Every edit gets the same panel, whatever the row or
 * value.
 */
package ifactory.leonardo.gui.dialogs;

import ifactory.leonardo.model.Images;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.AbstractCellEditor;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.table.TableCellEditor;

/**
 * Provides the 'delete aufgabe' button in the table cell as icon button with the recycle bin
 * icon.
 */
public class DeleteAufgabeEditor extends AbstractCellEditor implements TableCellEditor {

    private static final Icon icon = Images.RECYCLE_BIN_ICON;

    private JPanel panel;

    private JButton iconButton;

    public DeleteAufgabeEditor(AufgabenDialog aufgabenDialog) {
        panel = new JPanel();
        panel.setOpaque(true);
        panel.setLayout(new BorderLayout());
        iconButton = new JButton(icon);
        iconButton.setFocusable(false);
        // Enter on the button commits this editor through the dialog's key binding.
        aufgabenDialog.configureEnterKey(iconButton, this);

        Dimension dim = iconButton.getPreferredSize();
        // Keeps the button's natural height but narrows it to 20 pixels for the narrow icon
        // column.
        iconButton.setPreferredSize(new Dimension(20, dim.height));
        panel.add(iconButton, BorderLayout.CENTER);
        iconButton.addActionListener((e) -> {
            stopCellEditing();
        });
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable,
     * java.lang.Object, boolean, int, int)
     */
    @Override
    public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected,
            int row, int column) {

        return panel;
    }

    /*
     * (non-Javadoc)
     * 
     * @see javax.swing.CellEditor#getCellEditorValue()
     */
    @Override
    public Object getCellEditorValue() {
        // Always TRUE, so the model never sees it as equal to the FALSE the delete cell reads and
        // always performs the delete.
        return Boolean.TRUE;
    }

}
