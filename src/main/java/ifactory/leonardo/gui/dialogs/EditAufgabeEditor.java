/*
 * Cell editor for the edit column that shows a non-focusable pen button. Pressing the button or
 * Enter stops editing, and the table then stores this editor's TRUE as the cell value, which the
 * model turns into a call to the dialog's editSelectedAufgabe. Every edit gets the same panel,
 * whatever the row or value.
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
 * Provides the 'edit aufgabe' button in the table cell as icon button with Pen icon.
 */
public class EditAufgabeEditor extends AbstractCellEditor implements TableCellEditor {

    private static final Icon icon = Images.PEN_ICON;

    private JPanel panel;

    private JButton iconButton;

    public EditAufgabeEditor(AufgabenDialog aufgabenDialog) {
        super();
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
        // Always TRUE, so the write always differs from the FALSE the edit cell reads and always
        // triggers editing.
        return Boolean.TRUE;
    }

}
