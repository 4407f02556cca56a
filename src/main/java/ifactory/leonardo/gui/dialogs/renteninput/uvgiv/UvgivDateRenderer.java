/*
 * Renders date cells of a table as German medium-format text and replaces certain dates reported
 * by the calculator object with short labels. For each cell it formats the value and asks the
 * calculator whether the row is an rt line. It then swaps in a label if the date matches, lets the
 * default renderer set the text, and applies border, colours and tooltip. Without a calculator the
 * cell gets only plain formatting and the default text border.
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

public class UvgivDateRenderer extends DefaultTableCellRenderer {

	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}

	private UvgivInputRechner rechner;

	private transient Border rtBorder;

	/**
	 * When true, unselected cells that the table reports as not editable get the non-editable
	 * background instead of the table background.
	 */
	private boolean grayWhenNotEditable;

	public UvgivDateRenderer(UvgivInputRechner rechner, boolean grayWhenNotEditable) {
		this.grayWhenNotEditable = grayWhenNotEditable;
		this.rechner = rechner;
		// Rt rows get a 2-pixel red line on top, wrapped around the usual text border so the inner
		// padding stays the same as in other rows.
		rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
	}

	@Override
	public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
		// A null value renders as empty text and skips label substitution, but the rt border is
		// still decided for its row.
		String dateStr = value == null ? "" : fFormat.format((Date) value);
		boolean rt = rechner != null && rechner.isRtLine(row, table.getModel());

		if (rechner != null && value != null) {
			dateStr = getDateString(table, value, column, dateStr);
		}

		super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
		setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);

		if (isSelected) {
			setForeground(table.getForeground());
			setBackground(LeoColors.SELECTION_COLOR);
		} else {
			boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
			setForeground(table.getForeground());
			setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : table.getBackground());
		}

		// The tooltip repeats the final text, so a substituted label appears in both the cell and
		// the tooltip.
		setToolTipText(this.getText());
		return this;
	}

	private String getDateString(JTable table, Object value, int column, String dateStr) {
		// The first matching branch wins, so a date equal to both the AHV date and the billing
		// date shows the AHV label. The day-before dates count only in to-date columns, and the
		// billing date itself counts only outside them. For example, the billing date minus one
		// day in a from-date column keeps its formatted date.
		if (value.equals(rechner.getAhvDate())) {
			dateStr = LeonardoMessages.getString("date.ahvage.short");
		} else if (value.equals(rechner.getAhvDateMinusOne()) && rechner.isToDate(table, column)) {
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

}
