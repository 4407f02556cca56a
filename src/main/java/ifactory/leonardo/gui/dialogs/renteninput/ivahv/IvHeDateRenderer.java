/*
 * Renders date cells of the wizard's period tables as German medium dates. When a wizard is given
 * and the cell is not editable, dates equal to the wizard's AHV, billing or death dates are
 * replaced by short labels. Rows the wizard marks as overview RT lines get a red top border. The
 * background follows selection first, then the gray and mandatory flags.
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

public class IvHeDateRenderer extends DefaultTableCellRenderer {
	/**
	 * IvHeDateRenderer konstruktor.
	 * @param r
	 * @param grayWhenNotEditable nicht editierbare Zellen grau darstellen
	 * @param isMandatory Pflichtfeld-Hintergrund verwenden
	 */
	public IvHeDateRenderer(IvHeWizard r, boolean grayWhenNotEditable, boolean isMandatory) {
		super();
		this.grayWhenNotEditable = grayWhenNotEditable;
		this.isMandatory = isMandatory;
		rechner = r;
		// A two-pixel red line on top with the text border inside, used only for RT rows.
		rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
	}
		
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
				boolean hasFocus, int row, int column)
	{
		String dateStr = (value == null) ? "" : fFormat.format((Date)value);
		// Without a wizard neither the RT border nor the label replacement applies, so the
		// renderer just formats dates.
		boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
		if (rechner != null) {
			if (value != null && !table.isCellEditable(row, column)) {
				dateStr = getDateString(table, value, column, dateStr);
			}
		}
		super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
		setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
		if (isSelected) {
			setForeground(table.getForeground());
			setBackground(LeoColors.SELECTION_COLOR);
		} else {
			// Non-editable cells turn gray only when grayWhenNotEditable is set, and the gray then
			// takes priority over the mandatory background.
			boolean disable = grayWhenNotEditable && !table.isCellEditable(row,column);
			setForeground(table.getForeground());
			Color backgroundColor = isMandatory ? 
											LeoColors.MANDATORY
										: table.getBackground();
			setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : backgroundColor);
		}

		setToolTipText(getText());
		return this;
	}
	private String getDateString(JTable table, Object value, int column, String dateStr) {
		// The first matching rule wins. Billing date minus one is labelled only when isToDate is
		// true for the column, and the billing date itself only when it is false. The death label
		// goes to the date one day before the death date.
		if (value.equals(rechner.getAhvDate())) {
			dateStr = LeonardoMessages.getString("date.ahvage.short");
		} else if (value.equals(rechner.getBillingDateMinusOne()) && rechner.isToDate(table, column)) {
			dateStr = LeonardoMessages.getString("date.billing.short");
		} else if (value.equals(rechner.getBillingDate()) && !rechner.isToDate(table, column)) {
			dateStr = LeonardoMessages.getString("date.billing.short");
		} else if (value.equals(rechner.getTodDateMinusOne())) {
			dateStr = LeonardoMessages.getString("casekind.death");
		}
		return dateStr;
	}
	private transient Border rtBorder;
	private boolean grayWhenNotEditable;
	private boolean isMandatory;
	private IvHeWizard rechner;
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}
}
