/*
 * Renders Date cells of the pension overview tables as German medium-format dates. For
 * non-editable cells it swaps the date for a short label when it matches a key date the dialog
 * knows about. It also draws a red top border on rows the dialog reports as RT lines and colors
 * the background by selection, editability and the mandatory flag.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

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

public class DeathDateRenderer extends DefaultTableCellRenderer {

    /**
     * Shared by all instances; it is only used for formatting here.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static {
        // strikte Datumsbehandlung
        fFormat.setLenient(false);
    }

    private DeathAhvInputRechnerDialog rechner;
    /**
     * Red two-pixel top line over the normal text border, used for RT rows.
     */
    private transient Border rtBorder;
    private boolean grayWhenNotEditable;
    private boolean isMandatory;

    public DeathDateRenderer(DeathAhvInputRechnerDialog rechner,
                             boolean grayWhenNotEditable,
                             boolean isMandatory) {
        this.grayWhenNotEditable = grayWhenNotEditable;
        this.isMandatory = isMandatory;
        this.rechner = rechner;
        rtBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
            GuiKonstanten.TEXT_BORDER
        );

    }

    @Override
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
        // A null value renders as an empty string and is never replaced by a label.
        String dateStr = (value == null ? "" : fFormat.format((Date) value));
        boolean rt = (rechner != null && rechner.isOverviewRtLine(table, row));
        // Labels replace the date only in non-editable cells, so editable cells always show the
        // actual date.
        if (rechner != null && value != null && !table.isCellEditable(row, column)) {
            dateStr = getDateStr(table, value, column, dateStr);
        }
        // Normaler Call
        super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
        // The border is set after the super call so it replaces the one the default renderer
        // installs.
        setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
        if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            // Without grayWhenNotEditable, non-editable cells keep the mandatory or table
            // background.
            boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
            setForeground(table.getForeground());
            Color enabledBgColor = isMandatory ? LeoColors.MANDATORY : table.getBackground();
            setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : enabledBgColor);
        }
        // The tooltip repeats the rendered text, label or date.
        setToolTipText(getText());
        return this;
    }

    /*
     * Bestimmt die Komposition des Textes, der im Renderer dieses Datums gezeigt werden
     * soll:
     */
    private String getDateStr(JTable table, Object value, int column, String dateStr) {
        // Checks run in order and the first match wins. The billing date minus one is labelled
        // only in "to" columns and the billing date itself only in other columns, so a period
        // ending the day before billing and one starting on it both show the billing label.
        if (value.equals(rechner.getPartnerAhvDate())) {
            dateStr = LeonardoMessages.getString("date.ahvage.short");
        } else if (value.equals(rechner.getBillingDateMinusOne()) && rechner.isToDate(table, column)) {
            dateStr = LeonardoMessages.getString("date.billing.short");
        } else if (value.equals(rechner.getBillingDate()) && !rechner.isToDate(table, column)) {
            dateStr = LeonardoMessages.getString("date.billing.short");
        } else if (value.equals(rechner.getPartnerTodDateMinusOne())) {
            // todesdatum gehört auch zu diesen Kombos
            dateStr = LeonardoMessages.getString("casekind.death");
        }
        return dateStr;
    }

}
