/*
 * Checks IFStringUtils formatting and IFMath arithmetic against fixed examples: half-up rounding
 * with apostrophe separators, dd.MM.yyyy dates, {n} placeholders, hex codes, file endings, and
 * sums in which null counts as a missing value.
 */
package com.calbetra.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import com.calbetra.math.IFMath;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/** Numbers and dates as the reports and masks show them, and the arithmetic on model values. */
class FormattingTest {

	@Test
	void numbersAreRoundedHalfUpWithApostrophes() {
		assertEquals("1'234'568", IFStringUtils.formatLong(1234567.5));
		// Half up rounds away from zero, so -2.5 becomes -3, and -0.004 rounds to 0.00 with no
		// minus sign.
		assertEquals("-3", IFStringUtils.formatLong(-2.5f));
		assertEquals("1'234.57", IFStringUtils.formatDouble(1234.565));
		assertEquals("0.00", IFStringUtils.formatDouble(-0.004));
		assertEquals("", IFStringUtils.formatDouble(null));
		assertEquals("12.50 %", IFStringUtils.formatPercentage(12.5));
	}

	@Test
	void datesAndTexts() {
		assertEquals("05.03.2024", IFStringUtils.formatDate(new GregorianCalendar(2024, Calendar.MARCH, 5)));
		assertEquals("Abzug 2.50 % ab 01.01.2020",
			IFStringUtils.paramText("Abzug {0} % ab {1}", new String[] { "2.50", "01.01.2020" }));
		// 'ä' is char 0xE4, shown as two upper-case hex digits.
		assertEquals("E4", IFStringUtils.formatHex('ä', 2));
		// The ending is compared without regard to case, so "a.RTF" is kept, while a missing
		// ending is appended.
		assertEquals("a.RTF", IFStringUtils.forceEnding("a.RTF", ".rtf"));
		assertEquals("a.rtf", IFStringUtils.forceEnding("a", ".rtf"));
	}

	@Test
	void sumsSkipMissingValuesAndKeepTheWidestType() {
		// A null operand counts as missing: add returns the other operand, two nulls give null,
		// and subtract(null, 4) gives -4.
		assertEquals(5, IFMath.add(null, Integer.valueOf(5)));
		assertNull(IFMath.add(null, null));
		assertEquals(Integer.valueOf(7), IFMath.add(Integer.valueOf(3), Integer.valueOf(4)));
		// Float and Double widen to Double: 1.5 + 2 = 3.5.
		assertEquals(Double.valueOf(3.5), IFMath.add(1.5f, Double.valueOf(2)));
		assertEquals(Integer.valueOf(-4), IFMath.subtract(null, Integer.valueOf(4)));
		// Division by zero gives null; integer operands divide to a Float, so 1/4 = 0.25.
		assertNull(IFMath.divide(Integer.valueOf(1), Integer.valueOf(0)));
		assertEquals(Float.valueOf(0.25f), IFMath.divide(Integer.valueOf(1), Integer.valueOf(4)));
		assertEquals(Integer.valueOf(3), IFMath.round(2.5));
	}
}
