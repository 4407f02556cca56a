/*
 * Renders the date cells of the wizard's tables as German medium-format text. When a wizard is
 * given, a non-editable cell whose date equals one of the wizard's key dates shows a short label
 * instead of the date. Rows that the wizard reports through isRtLine get a red top border. Cell
 * colours depend on the selection, the editability and the mandatory flag. The model is cast to
 * ErwerbFamilienzulagenTableModel, so this renderer only works on tables with that model, and it
 * takes the model's enabled state.
 */
package ifactory.leonardo.gui.masks.input.invalidity;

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

public class ErwerbDateRenderer extends DefaultTableCellRenderer {
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    private ErwerbsausfallWizard rechner;
    /**
     * Built once in the constructor and reused for every rt row: a 2-pixel red top line laid over
     * the standard text border.
     */
    private transient Border rtBorder;
    private boolean grayWhenNotEditable = false;
    private boolean isMandatory = false;

    static {
        fFormat.setLenient(false);
    }


    public ErwerbDateRenderer(ErwerbsausfallWizard rechner, boolean grayWhenNotEditable, boolean isMandatory) {
        this.grayWhenNotEditable = grayWhenNotEditable;
        this.isMandatory = isMandatory;
        this.rechner = rechner;
        this.rtBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
            GuiKonstanten.TEXT_BORDER);
    }


    @Override
    public Component
            getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
                                          int column) {
        // A null value shows as empty text; any non-null value must be a Date, or the cast throws.
        String dateStr = value == null ? "" : fFormat.format((Date) value);
        boolean rt = (rechner != null) && (rechner.isRtLine(table, row));

        // Labels replace the date only for non-editable cells, so a cell the user can edit always
        // shows the real date.
        if (rechner != null) {
            if (value != null) {
                if (!table.isCellEditable(row, column)) {
                    dateStr = getDateStr(table, value, column, dateStr);
                }
            }
        }

        // The superclass sets the text and its default colours, which the lines below then
        // override.
        super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);

        setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);

        if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            // Gray wins over the mandatory colour, but only when graying was requested and the
            // cell is read-only.
            boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);

            setForeground(table.getForeground());
            Color bgColor = isMandatory ? LeoColors.MANDATORY : table.getBackground();
            setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : bgColor);
        }
        ErwerbFamilienzulagenTableModel model = (ErwerbFamilienzulagenTableModel) table.getModel();
        this.setEnabled(model.isEnabled());
        // The tooltip repeats the shown text, so a labelled cell's tooltip shows the label, not
        // the date.
        this.setToolTipText(this.getText());

        return this;
    }


    /**
     * Replaces well-known dates (AHV age, billing, death, accident) by their short label.
     */
    private String getDateStr(JTable table, Object value, int column, String dateStr) {
        // The first match wins, so the AHV label takes precedence. The billing label marks both
        // sides of the billing boundary: if billing is day D, a to-column holding D-1 and a
        // from-column holding D both show it.
        if (value.equals(rechner.getAhvDate())) {
            dateStr = LeonardoMessages.getString("date.ahvage.short");
        } else if (value.equals(rechner.getBillingDateMinusOne()) && (rechner.isToDate(table, column))) {
            dateStr = LeonardoMessages.getString("date.billing.short");
        } else if (value.equals(rechner.getBillingDate()) && (!rechner.isToDate(table, column))) {
            dateStr = LeonardoMessages.getString("date.billing.short");
        } else if (value.equals(rechner.getTodDateMinusOne())) {
            dateStr = LeonardoMessages.getString("casekind.death");
        } else if (value.equals(rechner.getUtCal().getTime())) {
            dateStr = LeonardoMessages.getString("date.accident.short");
        }
        return dateStr;
    }
}
