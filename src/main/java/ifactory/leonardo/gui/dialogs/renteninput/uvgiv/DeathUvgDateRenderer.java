/*
 * Renders date cells as medium-style German dates. When a DeathUvgInputRechner is set, some dates
 * it singles out are replaced by short message labels, and rows it flags get a red top border. A
 * selected cell gets the selection colour. A cell that is not selected is grayed only if the flag
 * passed at construction is set and the table reports the cell as not editable.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class DeathUvgDateRenderer extends DefaultTableCellRenderer {
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
            Locale.GERMAN);

    static {
        fFormat.setLenient(false);
    }

    /**
     * May be null; then no row gets the red border and dates are never replaced by labels.
     */
    private DeathUvgInputRechner rechner;

    private transient Border rtBorder;

    private boolean grayWhenNotEditable;

    public DeathUvgDateRenderer(DeathUvgInputRechner rechner, boolean grayWhenNotEditable) {
        super();
        this.grayWhenNotEditable = grayWhenNotEditable;
        this.rechner = rechner;
        // A 2-pixel red line on top only, wrapped around the normal text border so flagged rows
        // keep the same padding as other rows.
        rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0,
                Color.RED), GuiKonstanten.TEXT_BORDER);
    }

    @Override
    public Component getTableCellRendererComponent(final JTable table, Object value,
            boolean isSelected, boolean hasFocus, final int row, final int column) {
        // A null value renders as empty text; a non-null value must be a Date, otherwise the cast
        // throws ClassCastException.
        String dateStr = value == null ? "" : fFormat.format((Date) value);
        boolean rt = rechner != null && rechner.isRtLine(row, table.getModel());

        if (rechner != null && value != null) {
            dateStr = getDateStr(table, value, column, dateStr);
        }

        // The super call sets the text and default colours first, so the border and colours set
        // after it must stay below it or they would be overwritten.
        super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
        this.setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);

        if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            // Grundsaetzlich Editierbarkeit anzeigen.
            boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
            setForeground(table.getForeground());
            setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground());
        }
        // The tooltip repeats the rendered text, so a date or label cut off by a narrow column can
        // still be read.
        setToolTipText(getText());
        return this;
    }

    /**
     * Checks run in order and the first match wins. The billing date minus one gets the billing
     * label only in columns the rechner treats as to-date columns, and the billing date itself
     * only in the other columns. The partner death date minus one and the partner AHV date are
     * labelled in any column. With no match the formatted date passed in comes back unchanged.
     */
    private String getDateStr(final JTable table, Object value, final int column, String dateStr) {
        if (value.equals(rechner.getBillingDateMinusOne()) && rechner.isToDate(table, column)) {
            dateStr = LeonardoMessages.getString("date.billing.short");
        } else if (value.equals(rechner.getBillingDate()) && !rechner.isToDate(table, column)) {
            dateStr = LeonardoMessages.getString("date.billing.short");
        } else if (value.equals(rechner.getPartnerTodDateMinusOne())) {
            dateStr = LeonardoMessages.getString("casekind.death");
        } else if (value.equals(rechner.getPartnerAhvDate())) {
            dateStr = LeonardoMessages.getString("date.ahvage.short");
        }
        return dateStr;
    }

}
