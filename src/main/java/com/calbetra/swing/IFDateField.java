/*
 * Typed text becomes a Calendar in two steps. parseDate normalises the year and checks its range,
 * and parseFieldText adds empty-text handling, alerts and restoring the last valid date. The
 * DateFormat comes from IFStringUtils and is created on first use. A value set from outside goes
 * through takeValue and so counts as unchanged.
 */
package com.calbetra.swing;

import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import java.text.DateFormat;
import java.text.ParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * Input field for dates, written dd.MM.yyyy. A year of one or two digits below YEAR_LIMIT is
 * taken as 20xx, other two-digit years as 19xx; ".0" and ".00" mean 2000. Only real dates with
 * years from 1880 to 2160 are accepted, otherwise an alert tells why and the last valid date is
 * shown again. The value is a Calendar at midnight, or null when the field is empty.
 */
public class IFDateField extends AbstractTextField {

	/** Two-digit years below this are in the 21st century, the others in the 20th. */
	public static final int YEAR_LIMIT = 50;

	public static final int MIN_YEAR = 1880;

	public static final int MAX_YEAR = 2160;

	/**
	 * Transient and built lazily in getFormat, so it is created again after deserialization.
	 */
	private transient DateFormat mFormat;

	public IFDateField() {
		super();
	}

	/**
	 * @return the format in which the field shows and reads dates
	 */
	public DateFormat getFormat() {
		if (mFormat == null) {
			mFormat = IFStringUtils.createDateFormat();
		}
		return mFormat;
	}

	/**
	 * @return the date, after taking the text that is typed now; null when the field is empty or
	 *         holds no date
	 */
	public Calendar getValue() {
		parseFieldText();
		// After an invalid text this is the last valid date, since the parse result is not
		// checked.
		return mLastValidValue instanceof Calendar lDate ? lDate : null;
	}

	/**
	 * Sets a Calendar or Date; null or any other object empties the field.
	 */
	@Override
	public void setValue(Object value) {
		if (value instanceof Calendar lCalendar) {
			takeValue(lCalendar);
		} else if (value instanceof Date lDate) {
			// A Date becomes a new Calendar that keeps its time of day.
			Calendar lCalendar = Calendar.getInstance();
			lCalendar.setTime(lDate);
			takeValue(lCalendar);
		} else {
			takeValue(null);
		}
	}

	public void setValue(Calendar value) {
		setValue((Object) value);
	}

	@Override
	protected void setFieldText(Object value) {
		if (value instanceof Calendar lDate) {
			setText(getFormat().format(lDate.getTime()));
		} else {
			setText(value == null ? null : value.toString());
		}
	}

	/**
	 * Reads a date from the text.
	 *
	 * @return the date at midnight
	 * @throws ParseException when the text is no date
	 * @throws IllegalArgumentException with the year as message when the year is out of range
	 */
	public Calendar parseDate(String text) throws ParseException {
		String lText = text.trim();
		if (lText.endsWith(".00")) { //$NON-NLS-1$
			// "1.1.00" becomes "1.1." plus "2000", which is "1.1.2000"; the next branch turns
			// "1.1.0" into the same text.
			lText = lText.substring(0, lText.length() - 2) + "2000"; //$NON-NLS-1$
		} else if (lText.endsWith(".0")) { //$NON-NLS-1$
			lText = lText.substring(0, lText.length() - 1) + "2000"; //$NON-NLS-1$
		}
		Calendar lParsed = Calendar.getInstance();
		lParsed.setTime(getFormat().parse(lText));
		int lYear = lParsed.get(Calendar.YEAR);
		// The year's digits are the text after the last dot, counted as typed, whatever the format
		// made of them.
		String lYearText = lText.substring(lText.lastIndexOf('.') + 1);
		if (lYearText.length() <= 2) {
			// Only years typed with one or two digits are moved: "5" gives 2005 and "75" gives
			// 1975. A year the format already read as 2024 stays 2024, because it is not below
			// 100.
			lYear = lYear < YEAR_LIMIT ? lYear + 2000 : lYear < 100 ? lYear + 1900 : lYear;
		}
		// The bounds are inclusive: 1880 and 2160 pass, while 1879 throws with "1879" as message,
		// which the alert shows.
		if (lYear < MIN_YEAR || lYear > MAX_YEAR) {
			throw new IllegalArgumentException(String.valueOf(lYear));
		}
		Calendar lDate = Calendar.getInstance();
		// clear() zeroes every field, so the result is midnight, with no time taken from the
		// parsed date.
		lDate.clear();
		lDate.set(lYear, lParsed.get(Calendar.MONTH), lParsed.get(Calendar.DATE));
		return lDate;
	}

	@Override
	public boolean parseFieldText() {
		String lText = getText() == null ? "" : getText().trim(); //$NON-NLS-1$
		if (lText.isEmpty()) {
			mLastValidValue = null;
			return true;
		}
		try {
			Calendar lDate = parseDate(lText);
			// the same day keeps the value that was set, with its time of day
			if (!(mLastValidValue instanceof Calendar lLast && isSameDay(lLast, lDate))) {
				mLastValidValue = lDate;
			}
			setFieldText(mLastValidValue);
			return true;
		} catch (ParseException e) {
			IFAlert.stopAlert(getRootPane(), "invaliddate", new String[] { lText }); //$NON-NLS-1$
		} catch (IllegalArgumentException e) {
			IFAlert.stopAlert(getRootPane(), "yearoutofrange", new String[] { e.getMessage() }); //$NON-NLS-1$
		}
		// Both failures alert and put back the last valid date; when that is null the field is
		// emptied.
		setFieldText(mLastValidValue);
		return false;
	}

	/**
	 * Compares year and day of year, each in its own Calendar's fields.
	 */
	private static boolean isSameDay(Calendar a, Calendar b) {
		return a.get(Calendar.YEAR) == b.get(Calendar.YEAR) && a.get(Calendar.DAY_OF_YEAR) == b.get(Calendar.DAY_OF_YEAR);
	}
}
