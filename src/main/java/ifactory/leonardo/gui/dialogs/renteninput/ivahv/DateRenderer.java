/*
 * Shows Date cells as German medium-style date text and, for cells that are not editable, swaps
 * certain key dates for short labels taken from the message bundle. The swap uses the dates and
 * column checks that rechner supplies. After the text is set, the cell is coloured by selection,
 * editability and the mandatory flag. A red top line marks rows for which rechner.isOverviewRtLine
 * is true; other rows get the plain text border, or that border with a gray right line when
 * setCompoundBorder(true) was called.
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

public class DateRenderer extends DefaultTableCellRenderer {
	/**
	 * The static formatter is shared by every instance. DateFormat is not thread-safe, so this
	 * relies on rendering happening on one thread, such as the Swing event thread.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}

	private boolean grayWhenNotEditable;

	private boolean isMandatory;

	private boolean compoundBorder;

	private transient Border rtBorder;

	private IvInputRechnerDialog rechner;

	public DateRenderer(IvInputRechnerDialog rechner, boolean grayWhenNotEditable, boolean isMandatory) {
		this.grayWhenNotEditable = grayWhenNotEditable;
		this.isMandatory = isMandatory;
		this.rechner = rechner;
		// Built once here and reused for every rt row: a 2-pixel red line on the top edge, over
		// the standard text border.
		rtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
	}

	public void setCompoundBorder(boolean compoundBorder) {
		this.compoundBorder = compoundBorder;
	}

	public Component getTableCellRendererComponent(JTable table,
			Object value, boolean isSelected, boolean hasFocus, int row, int column) {

		// value must be null or a Date; any other type throws ClassCastException here.
		String dateStr = value == null ? "" : fFormat.format((Date) value);
		boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
		// Labels replace only non-null values in non-editable cells, so editable cells always show
		// the plain date. Without a rechner, no labels are ever used.
		if (rechner != null && value !=null && !table.isCellEditable(row, column)) {
			dateStr = getDateString(table, value, column, dateStr);
		}
		// The string, not the Date, is passed on, so the superclass displays the label or the
		// formatted text.
		super.getTableCellRendererComponent(
				table, dateStr, isSelected, hasFocus, row, column);
		if (isSelected) {
			setForeground(table.getForeground());
			setBackground(LeoColors.SELECTION_COLOR);
		} else {
			// Non-editable cells are grayed only when the constructor flag asks for it. Otherwise
			// mandatory cells get the mandatory colour and the rest get the table background.
			final boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
			setForeground(table.getForeground());
			Color enabledColor = isMandatory ? LeoColors.MANDATORY : table.getBackground();
			setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : enabledColor);
		}
		// Created on each call when compoundBorder is set: a 1-pixel gray line on the right edge,
		// over the text border.
		final Border nonRtBorder = compoundBorder ?
				BorderFactory.createCompoundBorder(
						BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray), GuiKonstanten.TEXT_BORDER)
				: GuiKonstanten.TEXT_BORDER;
		setBorder(rt ? rtBorder : nonRtBorder);
		// The tooltip repeats the shown text, so text cut off in a narrow cell can still be read.
		setToolTipText(getText());
		return this;
	}

	/**
	 * The first matching rule wins, so the order matters. A value equal to both getAhvDate and
	 * getBillingDate shows the AHV label. The "minus one" billing and AHV dates count only in
	 * columns that isToDate accepts. getBillingDate itself counts only in other columns. With no
	 * match, the formatted dateStr is returned unchanged.
	 */
	private String getDateString(JTable table, Object value, int column, String dateStr) {
		if (value.equals(rechner.getAhvDate())) {
			dateStr = LeonardoMessages.getString("date.ahvage.short");
		} else if (value.equals(rechner.getAhvDateMinusOne()) && rechner.isToDate(table, column)) {
			dateStr = LeonardoMessages.getString("date.ahvage.short");
		} else if (value.equals(rechner.getBillingDateMinusOne()) && rechner.isToDate(table, column)) {
			dateStr = LeonardoMessages.getString("date.billing.short");
		}  else if (value.equals(rechner.getBillingDate()) && !rechner.isToDate(table, column)) {
			dateStr = LeonardoMessages.getString("date.billing.short");
		} else if (value.equals(rechner.getTodDateMinusOne())) {
			dateStr = LeonardoMessages.getString("casekind.death");
		}
		return dateStr;
	}
}
