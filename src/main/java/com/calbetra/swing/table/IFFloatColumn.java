/*
 * Formats numbers with two decimals and apostrophe grouping, and parses typed text with the same
 * symbols into a Float within the bounds.
 */
package com.calbetra.swing.table;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.ParseException;
import java.text.ParsePosition;
import java.util.Locale;

import javax.swing.SwingConstants;

/**
 * Column of Float values between a minimum and a maximum, right aligned with two decimals and
 * 1'000 grouping. Its width is given in characters. An entry outside the bounds, or one that is
 * not a number, is refused and the cell shows its value again. An emptied cell gives null.
 */
public class IFFloatColumn extends IFTableColumn {

	private final double fMin;
	private final double fMax;

	public IFFloatColumn(Object headerValue, int characters, double min, double max) {
		super(headerValue, widthOfCharacters(characters));
		fMin = min;
		fMax = max;
	}

	private static DecimalFormat createFormat(String pattern) {
		// The point and the apostrophe are set explicitly, so the symbols don't depend on the
		// default locale.
		DecimalFormatSymbols lSymbols = DecimalFormatSymbols.getInstance(Locale.of("de", "CH"));
		lSymbols.setDecimalSeparator('.');
		lSymbols.setGroupingSeparator('\'');
		return new DecimalFormat(pattern, lSymbols);
	}

	@Override
	public IFTableCell createCell() {
		return new IFTableTextCell(this, true, SwingConstants.RIGHT);
	}

	@Override
	public String formatValue(Object value) {
		if (!(value instanceof Number)) {
			return "";
		}
		// The value 1234.5 shows as 1'234.50; the second decimal is rounded with DecimalFormat's
		// default HALF_EVEN.
		return createFormat("#,##0.00").format(((Number) value).doubleValue());
	}

	@Override
	public Object parseText(String text) throws ParseException {
		if (text.isEmpty()) {
			return null;
		}
		ParsePosition lPosition = new ParsePosition(0);
		// The parse pattern accepts up to ten decimals and grouping apostrophes. A parse that
		// stops before the end of the text, as with "12abc", is refused.
		Number lNumber = createFormat("#,##0.##########").parse(text, lPosition);
		if (lNumber == null || lPosition.getIndex() != text.length()) {
			throw new ParseException(text, lPosition.getIndex());
		}
		double lValue = lNumber.doubleValue();
		// The bounds are checked on the double, before it is narrowed to a float with about seven
		// significant digits.
		if (lValue < fMin || lValue > fMax) {
			throw new ParseException(text, 0);
		}
		return Float.valueOf((float) lValue);
	}
}
