/*
 * Renders date cells in the German MEDIUM format. When a rechner is given, dates equal to its AHV,
 * billing or death-minus-one date are replaced by short labels, and rows it reports as an RT line
 * get a red top border. The background follows this precedence: selection colour, then
 * non-editable gray (if enabled), then the mandatory colour, then the table background.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv.death;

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

/**
 * Der {@link javax.swing.table.TableCellRenderer} um Datum-Objekte korrekt darzustellen.
 */
public class DeathBvDateRenderer extends DefaultTableCellRenderer
{
    private static DateFormat fFormat;
    static {
        fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM,
                                             Locale.GERMAN);
        fFormat.setLenient(false);
    }

    private DeathBvInputRechnerDialog rechner;
    /**
     * A 2 px red line on top of the standard text border, marking RT rows.
     */
    private transient Border rtBorder;
    private boolean grayWhenNotEditable;
    private boolean isMandatory;
    /**
     * The tooltip is set only when this is true.
     */
    private boolean showTooltips;

    public DeathBvDateRenderer(DeathBvInputRechnerDialog rechner,
                               boolean grayWhenNotEditable,
                               boolean isMandatory) {
        this.grayWhenNotEditable = grayWhenNotEditable;
        this.isMandatory = isMandatory;
        this.rechner = rechner;
        rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0,
                                                                                      Color.RED),
                                                      GuiKonstanten.TEXT_BORDER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column) {
        String dateStr = value == null ? "" : fFormat.format((Date) value);
        // Without a rechner the renderer gives plain formatting, no labels and no RT border.
        boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
        if (rechner != null && value != null) {
            dateStr = getDateString(value, dateStr);
        }
 
        super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);

        // Border
        setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);

        // Selektionsfarben
        if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            // Gray is used only when grayWhenNotEditable is set and the cell is not editable;
            // otherwise the mandatory colour or the table background applies.
            boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
            setForeground(table.getForeground());
            Color editableFieldColor = isMandatory ? LeoColors.MANDATORY : table.getBackground();
            setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : editableFieldColor);
        }

        if (showTooltips) {
            setToolTipText(getText());
        }
        return this;
    }

    private String getDateString(Object value, String dateStr) {
        // Checked in order, so the first matching date wins. A match needs an equal value; for
        // Date objects this means the same instant, including the time of day.
        if (value.equals(rechner.getAhvDate())) {
            // AHV-Alter
            dateStr = LeonardoMessages.getString("date.ahvage.short");
        } else if (value.equals(rechner.getBillingDate())) {
            // Rechnungsdatum
            dateStr = LeonardoMessages.getString("date.billing.short");
        } else if (value.equals(rechner.getTodDateMinusOne())) {
            dateStr = LeonardoMessages.getString("casekind.death");
        }
        return dateStr;
    }
}
