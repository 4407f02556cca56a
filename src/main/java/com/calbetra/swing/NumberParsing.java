/*
 * Normalises the typed text and checks it against a pattern before building a BigDecimal.
 */
package com.calbetra.swing;

import java.math.BigDecimal;

/**
 * Reads the numbers that users type: an optional sign, digits with optional apostrophes between
 * thousands, and a decimal point or comma, e.g. "-1'234.5" or "0,25".
 */
final class NumberParsing {

	private NumberParsing() {
	}

	/**
	 * @return the number, or null if the text is not one
	 */
	static BigDecimal parse(String text) {
		// Apostrophes and blanks are dropped and a comma becomes a point, so " 1'234,5 " gives
		// "1234.5". The right single quotation mark is first turned into a blank and so is removed
		// as well.
		String lText = text.trim().replace("'", "").replace('\u2019', ' ').replace(" ", "").replace(',', '.'); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
		if (lText.startsWith("+")) { //$NON-NLS-1$
			lText = lText.substring(1);
		}
		// Accepts "5", "5.", "5.25" and ".5", each with an optional leading minus; a second point
		// or an exponent fails.
		if (!lText.matches("-?(\\d+\\.?\\d*|\\.\\d+)")) { //$NON-NLS-1$
			return null;
		}
		return new BigDecimal(lText);
	}
}
