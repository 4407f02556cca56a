/*
 * Table cell renderer that shows a date, integer or text value as a combo box holding one item.
 * Each call clears the items and adds a single display string. A Date equal to the lower bound
 * shows a short label (billing when isFuture is set, accident otherwise), other dates use the
 * German medium format, and integers and strings show as their text.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.DateField;

import java.awt.Component;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class EaDateRenderer extends JComboBox<String> implements TableCellRenderer {
    public static final Insets TEXT_INSETS = new Insets(1, 10, 2, 3);
    public static final Border TEXT_BORDER = BorderFactory.createEmptyBorder(TEXT_INSETS.top,
        TEXT_INSETS.left, TEXT_INSETS.bottom, TEXT_INSETS.right);

    /**
     * Shared by all instances and set non-lenient in the static block.
     */
    private static DateFormat fFormat;

    /**
     * Compared with equals, so the short label appears only when the cell's Date is exactly this
     * instant.
     */
    private Date lowerDate;

    private boolean isFuture;

    static {
        fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
        fFormat.setLenient(false);
    }

    public EaDateRenderer(Calendar lowerCal, boolean isFuture) {
        this.lowerDate = lowerCal.getTime();
        this.isFuture = isFuture;
        this.setOpaque(true);
        final DateField df = new DateField();
        this.setEditor(df);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
        int row, int column) {

        this.removeAllItems();

        if (value instanceof Integer) {
            this.addItem(value.toString());
        } else if (value instanceof Date) {
            final Date date = (Date) value;
            // Equality is tested against the raw value, which is a Date in this branch.
            if (lowerDate.equals(value)) {
                this.addItem(this.isFuture ? LeonardoMessages.getString("date.billing.short")
                    : LeonardoMessages.getString("date.accident.short"));
            } else {
                this.addItem(fFormat.format(date));
            }

        } else if (value instanceof String) {
            this.addItem(value.toString());
        }

        this.setForeground(table.getForeground());

        // Row 0 keeps the table background even when it is selected.
        if ((row == 0) || (!isSelected)) {
            this.setBackground(table.getBackground());
        } else {
            this.setBackground(table.getSelectionBackground());
        }

        // When nothing was added, because the value is null or of another type, the tooltip is
        // empty. Otherwise the single added item is selected, and the tooltip shows its text.
        this.setToolTipText(this.getSelectedIndex() == -1 ? "" : this.getSelectedItem().toString());

        return this;
    }

}
