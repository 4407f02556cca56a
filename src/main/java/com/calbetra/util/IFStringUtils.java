/*
 * Static formatters that give numbers, dates, hex values, file endings and placeholder texts the
 * program's fixed de-CH style, whatever the default locale. Numbers are rounded through BigDecimal
 * first and then formatted with a format built by createNumberFormat; the other formatters turn
 * null into "" and any other object into its toString.
 */
package com.calbetra.util;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Formatting of numbers, dates and message texts the way the program shows them: Swiss
 * notation with an apostrophe between thousands (1'234'567.50) and dates as dd.MM.yyyy.
 */
public class IFStringUtils {

	protected static final String sEmpty = ""; //$NON-NLS-1$

	/**
	 * A fixed locale, so the output does not change with the user's default locale.
	 */
	private static final Locale LOCALE = Locale.of("de", "CH"); //$NON-NLS-1$ //$NON-NLS-2$

	protected IFStringUtils() {
	}

	/**
	 * @return a de-CH number format with the apostrophe as grouping separator and exactly the
	 *         given number of fraction digits
	 */
	public static NumberFormat createNumberFormat(int fractionDigits) {
		DecimalFormat lFormat = (DecimalFormat) NumberFormat.getNumberInstance(LOCALE);
		// The symbols are a copy, so they have to be set back on the format for the changes to
		// take effect.
		DecimalFormatSymbols lSymbols = lFormat.getDecimalFormatSymbols();
		lSymbols.setGroupingSeparator('\'');
		lSymbols.setDecimalSeparator('.');
		lSymbols.setMinusSign('-');
		lFormat.setDecimalFormatSymbols(lSymbols);
		// The minimum and maximum are equal: with 2 digits 1234.5 prints as "1'234.50", and with 0
		// digits there is no decimal point.
		lFormat.setMinimumFractionDigits(fractionDigits);
		lFormat.setMaximumFractionDigits(fractionDigits);
		return lFormat;
	}

	/**
	 * @return the date format of the program, dd.MM.yyyy, which accepts only real dates
	 */
	public static DateFormat createDateFormat() {
		DateFormat lFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		// Non-lenient parsing rejects a day 31 in a 30-day month instead of rolling it into the
		// next month.
		lFormat.setLenient(false);
		return lFormat;
	}

	/**
	 * Rounds half away from zero to the given number of fraction digits and formats the number.
	 * Example: 1234.565 with 2 digits gives "1'234.57", -2.5 with 0 digits gives "-3".
	 */
	public static String formatNumber(double value, int fractionDigits) {
		if (Double.isNaN(value) || Double.isInfinite(value)) {
			// BigDecimal cannot hold NaN or infinity, so these give empty text.
			return sEmpty;
		}
		// Going through Double.toString rounds the digits the double prints as, such as 1234.565,
		// instead of its exact binary value, which can lie just below the half.
		java.math.BigDecimal lValue = new java.math.BigDecimal(Double.toString(value))
			.setScale(fractionDigits, java.math.RoundingMode.HALF_UP);
		String lText = createNumberFormat(fractionDigits).format(lValue);
		// "-0" and "-0.00" are shown without the sign
		return lValue.signum() == 0 && lText.startsWith("-") ? lText.substring(1) : lText; //$NON-NLS-1$
	}

	/**
	 * A number as a whole number: 1234.5 gives "1'235". Null gives "", any other object its
	 * text.
	 */
	public static String formatLong(Object value) {
		if (value instanceof Number lNumber) {
			// Rounded half away from zero to a whole number, so 2.5 gives "3".
			return formatNumber(lNumber.doubleValue(), 0);
		}
		return value == null ? sEmpty : value.toString();
	}

	/**
	 * A number with two decimals: 1234.5 gives "1'234.50". Null gives "", any other object its
	 * text.
	 */
	public static String formatDouble(Object value) {
		if (value instanceof Number lNumber) {
			return formatNumber(lNumber.doubleValue(), 2);
		}
		return value == null ? sEmpty : value.toString();
	}

	/**
	 * A number as percentage with two decimals: 12.5 gives "12.50 %".
	 */
	public static String formatPercentage(Object value) {
		if (value instanceof Number) {
			// The percent sign is added only to numbers; other values show as formatDouble shows
			// them.
			return formatDouble(value) + " %"; //$NON-NLS-1$
		}
		return formatDouble(value);
	}

	/**
	 * A Calendar or Date as dd.MM.yyyy. Null gives "", any other object its text.
	 */
	public static String formatDate(Object value) {
		if (value instanceof Calendar lCalendar) {
			DateFormat lFormat = createDateFormat();
			// Formatted in the calendar's own time zone, so the day shown is the calendar's day
			// and not the default zone's; a Date uses the default zone.
			lFormat.setTimeZone(lCalendar.getTimeZone());
			return lFormat.format(lCalendar.getTime());
		}
		if (value instanceof Date lDate) {
			return createDateFormat().format(lDate);
		}
		return value == null ? sEmpty : value.toString();
	}

	/**
	 * The value in upper-case hexadecimal, padded with zeros to at least the given number of
	 * digits: ('ä', 2) gives "E4".
	 */
	public static String formatHex(int value, int digits) {
		// Negative values give all eight two's-complement digits, and longer results are never
		// cut: (255, 4) gives "00FF" and (4096, 2) gives "1000".
		StringBuilder lHex = new StringBuilder(Integer.toHexString(value).toUpperCase(Locale.ROOT));
		while (lHex.length() < digits) {
			lHex.insert(0, '0');
		}
		return lHex.toString();
	}

	/**
	 * Appends the ending unless the text already ends with it, ignoring case:
	 * ("report", ".rtf") gives "report.rtf", ("report.RTF", ".rtf") stays.
	 */
	public static String forceEnding(String text, String ending) {
		if (text == null) {
			return null;
		}
		// Compared in lower case in the root locale; a null ending throws.
		if (text.toLowerCase(Locale.ROOT).endsWith(ending.toLowerCase(Locale.ROOT))) {
			return text;
		}
		return text + ending;
	}

	/**
	 * Replaces the placeholders {0}, {1}, ... in the text by the parameters. Placeholders without
	 * a parameter stay as they are, a null parameter becomes "".
	 */
	public static String paramText(String text, String[] params) {
		if (text == null || params == null) {
			return text;
		}
		String lResult = text;
		for (int i = 0; i < params.length; i++) {
			// A literal replacement, so "{1}" never matches inside "{10}", because the closing
			// brace has to follow the 1.
			lResult = lResult.replace("{" + i + "}", params[i] == null ? sEmpty : params[i]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return lResult;
	}
}
