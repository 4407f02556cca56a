/*
 * Renders date cells for the death-case income tables as German medium dates. For read-only cells,
 * when a wizard is given, a date equal to one of the wizard's key dates is shown as a short label,
 * and otherwise as an age. Rows that the wizard reports as rt lines get a red top border. Colours
 * follow the selection, mandatory and editable states, and the enabled state of the allowance
 * table model.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class ErwerbDeathDateRenderer extends DefaultTableCellRenderer {

	/**
	 * One formatter is shared by all instances and always formats in German.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

    static {
        fFormat.setLenient(false);
    }

    private AusErwerbWizard rechner;
	private transient Border rtBorder;
	private boolean grayWhenNotEditable;
	private boolean isMandatory;
	/**
	 * Scratch calendar reused to shift column-1 dates by one day.
	 */
	private Calendar cal;

	public ErwerbDeathDateRenderer(AusErwerbWizard rechner, boolean grayWhenNotEditable, boolean isMandatory) {
		this.grayWhenNotEditable = grayWhenNotEditable;
		this.isMandatory = isMandatory;
		this.rechner = rechner;
		rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
				GuiKonstanten.TEXT_BORDER);
		cal = Calendar.getInstance();
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus,
			int row, int column) {
		// Non-null values are cast to Date.
		String dateStr = value == null ? "" : fFormat.format((Date) value);
		boolean rt = rechner != null && rechner.isRtLine(table, row);
		// Only read-only cells get labels or ages; editable cells keep the plain date so it can be
		// edited.
		if (rechner != null && value != null && !table.isCellEditable(row, column)) {
			dateStr = getDateStr(table, value, column, dateStr);
		}
		super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
		// The rt border draws a 2-pixel red top line over the standard text border.
		setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);

		if (isSelected) {
			setForeground(table.getForeground());
			setBackground(LeoColors.SELECTION_COLOR);
		} else {
			boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
			setForeground(table.getForeground());
			Color bgColor = isMandatory ? LeoColors.MANDATORY : table.getBackground();
			setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : bgColor);
		}

		if (table.getModel() instanceof ErwerbFamilienzulagenDeathTableModel) {
			ErwerbFamilienzulagenDeathTableModel model = (ErwerbFamilienzulagenDeathTableModel) table.getModel();
			setEnabled(model.isEnabled());
		}

		// The tooltip repeats the rendered text, which helps when a label is cut off.
		setToolTipText(getText());
		return this;
	}

	/**
	 * The first matching key date wins. The billing date minus one is labelled only in "to"
	 * columns, and the billing date only in other columns.
	 */
	private String getDateStr(JTable table, Object value, int column, String dateStr) {
		if (value.equals(rechner.getAhvDate())) {
			dateStr = LeonardoMessages.getString("date.ahvage.short");
		} else if (value.equals(rechner.getBillingDateMinusOne()) && rechner.isToDate(table, column)) {
			dateStr = LeonardoMessages.getString("date.billing.short");
		} else if (value.equals(rechner.getBillingDate()) && !rechner.isToDate(table, column)) {
			dateStr = LeonardoMessages.getString("date.billing.short");
		} else if (value.equals(rechner.getTodDateMinusOne())) {
			dateStr = LeonardoMessages.getString("casekind.death");
		} else if (value.equals(rechner.getUtCal().getTime())) {
			dateStr = LeonardoMessages.getString("date.death.short");
		} else if (value.equals(rechner.getKapeaDateMinusOne())) {
			dateStr = LeonardoMessages.getString("date.endage.incomedeath.short");
		} else {
			Integer age = getGtAgeOnDate(table, column, (Date) value);
			if (age != null) {
				dateStr = Integer.toString(age);
			}
		}
		return dateStr;
	}

	/**
	 * An age is given only for the overview table model and for dates on or after the billing
	 * date. Column 0 uses the date itself, and column 1 uses the next day, so 31 December is read
	 * as 1 January.
	 */
	private Integer getGtAgeOnDate(JTable table, int column, Date date) {
		Integer age = null;
		if (table.getModel() instanceof ErwerbUebersichtDeathTableModel) {
			if (date != null && !date.before(rechner.getBillingDate())) {
				if (column == 0) {
					age = rechner.getGtAgeOn(date);
				} else if (column == 1) {
					cal.setTime(date);
					cal.add(Calendar.DAY_OF_YEAR, 1);
					age = rechner.getGtAgeOn(cal.getTime());
				}
			}
		}
		return age;
	}
}
