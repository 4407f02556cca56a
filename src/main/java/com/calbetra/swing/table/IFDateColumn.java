/*
 * Formats Calendar or Date values for display and parses typed dates into a GregorianCalendar.
 * parseText signals a refused entry by throwing a ParseException. Read-only columns create cells
 * that are not editable.
 */
package com.calbetra.swing.table;

import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

import javax.swing.SwingConstants;

/**
 * Column of dates, held as Calendar and shown as dd.MM.yyyy. Its width is given in characters.
 * An entry takes one or two digit days and months and a two or four digit year; two digit years
 * fall in the 100 years around today. An entry that is no date is refused. Emptying a cell gives
 * null only when the column may be cleared; otherwise the cell shows its date again.
 */
public class IFDateColumn extends IFTableColumn {

	private final boolean fReadOnly;
	private final boolean fMayBeCleared;

	public IFDateColumn(Object headerValue, int characters, boolean readOnly, boolean mayBeCleared) {
		super(headerValue, widthOfCharacters(characters));
		fReadOnly = readOnly;
		fMayBeCleared = mayBeCleared;
	}

	@Override
	public IFTableCell createCell() {
		return new IFTableTextCell(this, !fReadOnly, SwingConstants.LEADING);
	}

	@Override
	public String formatValue(Object value) {
		if (value instanceof Calendar) {
			// A Calendar is unwrapped to its Date so both types format alike; anything else, null
			// included, shows empty.
			value = ((Calendar) value).getTime();
		}
		if (!(value instanceof Date)) {
			return "";
		}
		return new SimpleDateFormat("dd.MM.yyyy").format((Date) value);
	}

	@Override
	public Object parseText(String text) throws ParseException {
		if (text.isEmpty()) {
			if (fMayBeCleared) {
				return null;
			}
			throw new ParseException(text, 0);
		}
		// With the yy pattern, SimpleDateFormat places a two-digit year within 80 years before and
		// 20 years after now, and it takes four digits as they are.
		SimpleDateFormat lFormat = new SimpleDateFormat("dd.MM.yy");
		// Non-lenient parsing refuses dates such as 31.02.24 instead of rolling them over into
		// March.
		lFormat.setLenient(false);
		ParsePosition lPosition = new ParsePosition(0);
		Date lDate = lFormat.parse(text, lPosition);
		// Parsing may stop before the end of the text: "1.2.2024x" leaves the index at 8 of 9 and
		// is refused.
		if (lDate == null || lPosition.getIndex() != text.length()) {
			throw new ParseException(text, lPosition.getIndex());
		}
		// The calendar uses the default time zone and locale and holds the parsed date at
		// midnight.
		Calendar lCalendar = new GregorianCalendar();
		lCalendar.setTime(lDate);
		return lCalendar;
	}
}
