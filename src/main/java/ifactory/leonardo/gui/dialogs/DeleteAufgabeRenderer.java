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
 * Renders the 'delete aufgabe' button in the table cell as icon button with the recycle bin icon.
 */
public class DeleteAufgabeRenderer extends JPanel implements TableCellRenderer {

    private static final Icon icon = Images.RECYCLE_BIN_ICON;

    private JButton iconButton;

    /**
     * One panel reused to paint every delete cell. Clicks are handled by DeleteAufgabeEditor, not
     * by this button.
     */
    public DeleteAufgabeRenderer() {
        super();
        setOpaque(true);
        setLayout(new BorderLayout(10, 0));
        iconButton = new JButton(icon);
        Dimension dim = iconButton.getPreferredSize();
        iconButton.setPreferredSize(new Dimension(20, dim.height));
        add(iconButton, BorderLayout.CENTER);
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable,
     * java.lang.Object, boolean, boolean, int, int)
     */
    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        // Uses the table background regardless of isSelected, so selection does not tint this
        // cell.
        setBackground(table.getBackground());

        return this;
    }

}
