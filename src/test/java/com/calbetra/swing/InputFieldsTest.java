/*
 * Tests IFIntegerField, IFFloatField and IFDateField by setting text and posting an action event,
 * as Enter would, and then reading the parsed value, the reformatted text and the reported
 * changes. An AlertCloser runs around each test so that an alert for bad input cannot block it.
 * mEvents collects the source of each change that a test's listener is told of.
 */
package com.calbetra.swing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * What the input fields accept, how they show it and when they report a change: the user types
 * and presses Enter.
 */
class InputFieldsTest {

	/**
	 * Filled only by the listeners that some tests add, with one entry per reported change.
	 */
	private final List<Object> mEvents = new ArrayList<>();
	private AlertCloser mAlerts;

	@BeforeEach
	void closeAlerts() {
		mAlerts = new AlertCloser();
	}

	@AfterEach
	void stopClosing() {
		mAlerts.close();
	}

	/**
	 * setText alone commits nothing; postActionEvent fires the field's action as Enter does, and
	 * that is when the field parses, formats and reports.
	 */
	private void enter(AbstractTextField field, String text) {
		field.setText(text);
		field.postActionEvent();
	}

	@Test
	void integerFieldReadsApostrophesRoundsAndReportsOnlyChanges() {
		IFIntegerField lField = new IFIntegerField();
		lField.addInputValueListener(ev -> mEvents.add(ev.getSource()));
		// The apostrophe is read as a thousands separator, and 1234.5 is rounded half up to 1235,
		// then shown again as 1'235.
		enter(lField, "1'234.5");
		assertEquals(1235L, lField.getValue());
		assertEquals("1'235", lField.getText());
		assertEquals(List.of(lField), mEvents);
		// 1235 equals the current value, so no event follows, although the text differs from the
		// shown 1'235.
		enter(lField, "1235");
		assertEquals(1, mEvents.size(), "the same value is no change");
		lField.setValue(7.6f);
		assertEquals("8", lField.getText());
		assertEquals(1, mEvents.size(), "a value set by the program is not reported");
	}

	@Test
	void integerFieldKeepsLastValueForTextAndClampsToBounds() {
		IFIntegerField lField = new IFIntegerField();
		lField.setValue(42);
		// "4x2" doesn't parse, so the field keeps 42 and shows it again.
		enter(lField, "4x2");
		assertEquals(42L, lField.getValue());
		assertEquals("42", lField.getText());
		lField.setMaximumValue(100);
		// 250 lies above the maximum of 100 and is clamped to 100 instead of being refused.
		enter(lField, "250");
		assertEquals(100L, lField.getValue());
		// Without setCanClear(false), empty text clears the value to null.
		enter(lField, "");
		assertNull(lField.getValue());
	}

	@Test
	void floatFieldReadsCommaShowsFractionDigitsAndRounds() {
		IFFloatField lField = new IFFloatField();
		// A comma works as the decimal point: "-1234,5" gives -1234.5, shown with apostrophes and
		// two fraction digits.
		enter(lField, "-1234,5");
		assertEquals(-1234.5f, lField.getValue());
		assertEquals("-1'234.50", lField.getText());
		lField.setCommercialRounding(true);
		// Commercial rounding goes to steps of 0.05 here: 3.33 lies nearer 3.35 than 3.30.
		enter(lField, "3.33");
		assertEquals(3.35f, lField.getValue());
	}

	@Test
	void floatFieldKeepsSetDigitsUntilTheUserChangesThem() {
		IFFloatField lField = new IFFloatField();
		lField.setMinimumFractionDigits(3);
		lField.setMaximumFractionDigits(3);
		lField.addInputValueListener(ev -> mEvents.add(ev.getSource()));
		// Shown with three digits as 2.200, but Enter without an edit keeps the full 2.2004 and
		// reports nothing, because the user changed no digit.
		lField.setValue(2.2004);
		assertEquals("2.200", lField.getText());
		lField.postActionEvent();
		assertEquals(2.2004f, lField.getValue());
		assertEquals(0, mEvents.size());
	}

	@Test
	void floatFieldBoundsAndNoClear() {
		IFFloatField lField = new IFFloatField();
		lField.setMinimumValue(0);
		lField.setMaximumValue(99);
		lField.setCanClear(false);
		// 120 is clamped to 99 and -3 to 0; with canClear false, a blank entry gives 0, shown as
		// 0.00, not null.
		enter(lField, "120");
		assertEquals(99f, lField.getValue());
		enter(lField, "-3");
		assertEquals(0f, lField.getValue());
		enter(lField, " ");
		assertEquals(0f, lField.getValue());
		assertEquals("0.00", lField.getText());
	}

	/**
	 * clear() drops the current time of day, so the date can equal the one the field parses; the
	 * month argument is 1-based.
	 */
	private static Calendar date(int year, int month, int day) {
		Calendar lDate = Calendar.getInstance();
		lDate.clear();
		lDate.set(year, month - 1, day);
		return lDate;
	}

	@Test
	void dateFieldExpandsShortYears() {
		IFDateField lField = new IFDateField();
		// Two-digit years are expanded: 85 becomes 1985, while 20 and 00 become 2020 and 2000.
		enter(lField, "1.2.85");
		assertEquals(date(1985, 2, 1), lField.getValue());
		assertEquals("01.02.1985", lField.getText());
		enter(lField, "1.2.20");
		assertEquals(date(2020, 2, 1), lField.getValue());
		enter(lField, "3.4.00");
		assertEquals(date(2000, 4, 3), lField.getValue());
	}

	@Test
	void dateFieldRejectsImpossibleDatesAndYearsOutOfRange() {
		IFDateField lField = new IFDateField();
		lField.setValue(date(2010, 5, 6));
		// 31 February doesn't exist, so the field keeps 06.05.2010 and shows it again; the year
		// 1850 is refused the same way.
		enter(lField, "31.02.2020");
		assertEquals(date(2010, 5, 6), lField.getValue());
		assertEquals("06.05.2010", lField.getText());
		enter(lField, "1.1.1850");
		assertEquals(date(2010, 5, 6), lField.getValue());
		enter(lField, "");
		assertNull(lField.getValue());
	}
}
