/*
 * Turns typed text into a whole-number Long. parseFieldText reads the text through NumberParsing
 * and refuses text that is no number or is larger in size than Long.MAX_VALUE. It then rounds,
 * clamps to the optional bounds and writes the formatted result back into the field. getValue
 * always parses first, so it gives what is typed now rather than only the last value taken.
 * setValue passes any Number through toLong before handing it to takeValue.
 */
package com.calbetra.swing;

import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.SwingConstants;

/**
 * Input field for whole numbers, shown with apostrophes between thousands ("1'234"). The value
 * is a Long; typed decimals are rounded half up; an empty field has the value null. A value below the minimum or
 * above the maximum is set to that bound, with an alert.
 */
public class IFIntegerField extends AbstractTextField {

	/**
	 * Null means no lower bound. It is held as a double, so a bound may have a fraction and is
	 * rounded inward when clamping.
	 */
	private Double mMinimumValue;
	private Double mMaximumValue;

	public IFIntegerField() {
		super();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * @return the value, after taking the text that is typed now; null when empty
	 */
	public Long getValue() {
		parseFieldText();
		return (Long) mLastValidValue;
	}

	/**
	 * Sets a number, rounded half up to a whole number; null or any other object empties the
	 * field.
	 */
	@Override
	public void setValue(Object value) {
		takeValue(toLong(value));
	}

	public void setMinimumValue(double minimum) {
		mMinimumValue = minimum;
	}

	public void setMaximumValue(double maximum) {
		mMaximumValue = maximum;
	}

	static Long toLong(Object value) {
		// A Long is kept as it is, which avoids the precision a round trip through double would
		// lose above 2^53.
		if (value instanceof Long lLong) {
			return lLong;
		}
		if (value instanceof Number lNumber) {
			// Math.round breaks ties toward positive infinity: 2.5 gives 3 and -2.5 gives -2.
			return Long.valueOf(Math.round(lNumber.doubleValue()));
		}
		return null;
	}

	@Override
	protected void setFieldText(Object value) {
		setText(value == null ? null : IFStringUtils.formatLong(value));
	}

	@Override
	public boolean parseFieldText() {
		// Null text counts as empty, and blanks around the number are ignored.
		String lText = getText() == null ? "" : getText().trim(); //$NON-NLS-1$
		// An empty field is valid and has the value null; clearing the text also removes any
		// blanks that were typed.
		if (lText.isEmpty()) {
			mLastValidValue = null;
			setFieldText(null);
			return true;
		}
		BigDecimal lNumber = NumberParsing.parse(lText);
		// Text that is no number, or whose size exceeds Long.MAX_VALUE, keeps the last valid value
		// and shows it again. The false result is what ModelBinding.commit collects.
		if (lNumber == null || lNumber.abs().compareTo(BigDecimal.valueOf(Long.MAX_VALUE)) > 0) {
			invalidInput();
			setFieldText(mLastValidValue);
			return false;
		}
		// HALF_UP breaks ties away from zero: 2.5 gives 3 and -2.5 gives -3.
		long lValue = lNumber.setScale(0, RoundingMode.HALF_UP).longValue();
		// The long is widened to double for the comparison. A fractional minimum is rounded up, so
		// the clamped value stays inside the bound: with minimum 1.2, both 0 and 1 become 2.
		if (mMinimumValue != null && lValue < mMinimumValue) {
			lValue = (long) Math.ceil(mMinimumValue);
			IFAlert.stopAlert(getRootPane(), "valuetoosmall", new String[] { IFStringUtils.formatLong(lValue) }); //$NON-NLS-1$
		} else if (mMaximumValue != null && lValue > mMaximumValue) {
			// A fractional maximum is rounded down: with maximum 9.7, the entry 12 becomes 9.
			lValue = (long) Math.floor(mMaximumValue);
			IFAlert.stopAlert(getRootPane(), "valuetoobig", new String[] { IFStringUtils.formatLong(lValue) }); //$NON-NLS-1$
		}
		mLastValidValue = Long.valueOf(lValue);
		setFieldText(mLastValidValue);
		return true;
	}
}
