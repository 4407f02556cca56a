/*
 * Renders a cell as a right-aligned, formatted whole number with a small calculator button to its
 * left. It picks the button's icon by checking the cell's amount against the sum of columns 7 to
 * 13 of the same row in the table model it was given. One panel instance is reused for every cell
 * it paints, so each call resets the text, colours and icon. The row passed to setNowRow gets the
 * highlight background and all other rows are white.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.Images;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;

import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * This is a TableCellRenderer that displays two cells where the left has a calculator btn.
 */

public class IntegerButtonRenderer extends JPanel implements TableCellRenderer {

    /**
     * Icon shown when the amount is missing or does not match the sum of its parts.
     */
    private static final Icon badIcon = Images.CALCULATOR16_ICON;
    /**
     * Icon shown when the amount matches; it is also the button's initial icon.
     */
    private static final Icon okIcon = Images.CALCULATOR16_OK_ICON;

    private JLabel label;            /* displays the amount */
    private JButton iconButton;        /* displays the icon */
    /**
     * Row drawn with the highlight background; -1 matches no row, since table rows start at 0.
     */
    private int nowRow = -1;
    private RentenLoesungTableModel tableModel;

    /** Creates a new IntegerButtonRenderer object. */
    public IntegerButtonRenderer(RentenLoesungTableModel tableModel) {
        this.tableModel = tableModel;
        setOpaque(true);
        // A 10 pixel horizontal gap separates the button from the amount.
        setLayout(new BorderLayout(10, 0));
        label = new JLabel();
        label.setHorizontalAlignment(SwingConstants.RIGHT);
        iconButton = new JButton(okIcon);
        Dimension dim = iconButton.getPreferredSize();
        // Only the width is fixed at 20 so the button stays narrow; the height keeps the button's
        // own preferred value.
        iconButton.setPreferredSize(new Dimension(20, dim.height));

        this.add(label, BorderLayout.CENTER);
        this.add(iconButton, BorderLayout.WEST);

        setBorder(GuiKonstanten.TEXT_BORDER);
    }

    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        // A null cell shows as an empty label rather than as formatted text.
        label.setText(value == null ? "" : IFStringUtils.formatLong(value));
        label.setForeground(table.getForeground());
        setBackground((row == nowRow) ? LeoColors.RENTEN_LOESUNG_BG_COLOR : Color.white);

        // The parts are read straight from the model by fixed column index, so the row passed in
        // is used as a model row, and each of these columns must hold an Integer or null.
        Integer ahvValue = (Integer) this.tableModel.getValueAt(row, 7);
        Integer uvgValue = (Integer) this.tableModel.getValueAt(row, 8);
        Integer bvValue = (Integer) this.tableModel.getValueAt(row, 9);
        Integer uvgzValue = (Integer) this.tableModel.getValueAt(row, 10);
        Integer kvValue = (Integer) this.tableModel.getValueAt(row, 11);
        Integer mvValue = (Integer) this.tableModel.getValueAt(row, 12);
        Integer otherValue = (Integer) this.tableModel.getValueAt(row, 13);

        // Null parts count as zero. For example, parts 100, null and 50 with the rest null give
        // 150, so a cell value of 150 gets the ok icon and 149 gets the other one.
        Integer sum = 0;
        if (ahvValue != null) sum += ahvValue;
        if (uvgValue != null) sum += uvgValue;
        if (bvValue != null) sum += bvValue;
        if (uvgzValue != null) sum += uvgzValue;
        if (kvValue != null) sum += kvValue;
        if (mvValue != null) sum += mvValue;
        if (otherValue != null) sum += otherValue;

        // the ok icon is shown only when the amount equals the sum of its parts
        if (value == null) {
            // A missing amount never matches, even when every part is null and the sum is 0.
            this.iconButton.setIcon(badIcon);
        } else {
            // The cell value must be an Integer here, or the cast throws.
            this.iconButton.setIcon(((Integer) value).intValue() == sum.intValue() ? okIcon : badIcon);
        }


        return this;
    }

    /**
     * The new row only shows once the table paints its cells again, because the renderer reads
     * this field at paint time.
     */
    public void setNowRow(int nowRow) {
        this.nowRow = nowRow;
    }
}
