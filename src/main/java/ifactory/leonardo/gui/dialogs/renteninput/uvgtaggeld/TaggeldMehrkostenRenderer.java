/*
 * Draws an Integer-valued table cell as a right-aligned formatted number, with a calculator button
 * on its left. The layout mirrors the Mehrkosten editor's. One panel instance is reused for every
 * cell, so each call resets the text, the background and the button's visibility for the cell
 * being drawn.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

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

public class TaggeldMehrkostenRenderer extends JPanel implements TableCellRenderer {
    private static Icon icon = Images.CALCULATOR16_ICON;
    private JLabel label;
    private JButton iconButton;

    public TaggeldMehrkostenRenderer() {
        setOpaque(true);
        setLayout(new BorderLayout(10, 0));
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        iconButton = new JButton(icon);
        Dimension dim = iconButton.getPreferredSize();
        // Fixed 20-pixel width, the same as the editor's button, so the cell keeps its layout when
        // editing starts.
        iconButton.setPreferredSize(new Dimension(20, dim.height));

        add(label, BorderLayout.CENTER);
        add(iconButton, BorderLayout.WEST);
        setBorder(GuiKonstanten.TEXT_BORDER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        setFont(table.getFont());
        // A null value shows as an empty cell rather than as a formatted zero.
        label.setText(value == null ? "" : IFStringUtils.formatLong(value));
        // Editable cells keep the table background, and read-only cells take the result-field
        // colour; the button is shown only on editable cells.
        setBackground(table.isCellEditable(row, column) ? table.getBackground() : LeoColors.RESULTFIELD_COLOR);
        label.setForeground(table.getForeground());
        iconButton.setVisible(table.isCellEditable(row, column));

        return this;
    }

}
