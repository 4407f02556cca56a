/*
 * Values are kept as Float. setValue converts any Number, and parseFieldText reaches its Float
 * through NumberParsing, round and the optional bounds. The display always goes through format,
 * which rounds with the current settings, so changing the fraction digits redraws the field at
 * once. Each fraction-digit setter keeps the minimum at or below the maximum.
 */
package com.calbetra.swing;

import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import java.math.BigDecimal;
import java.math.RoundingMode;

import javax.swing.SwingConstants;

/**
 * Input field for decimal numbers, shown with apostrophes between thousands and between the
 * minimum and maximum number of fraction digits ("1'234.50"). Entered values are rounded half up
 * to the maximum fraction digits, or to 0.05 with commercial rounding. A value below the minimum
 * or above the maximum is set to that bound, with an alert. A field that can't be cleared keeps
 * its value when the text is deleted.
 */
public class IFFloatField extends AbstractTextField {

	private int mMinimumFractionDigits = 2;
	private int mMaximumFractionDigits = 2;
	private boolean mCommercialRounding;
	private boolean mCanClear = true;
	/**
	 * Null means no bound; the setters store the boxed double.
	 */
	private Double mMinimumValue;
	private Double mMaximumValue;

	public IFFloatField() {
		super();
		setHorizontalAlignment(SwingConstants.RIGHT);
	}

	/**
	 * @return the value, after taking the text that is typed now; null when empty
	 */
	public Float getValue() {
		parseFieldText();
		return (Float) mLastValidValue;
	}

	/**
	 * Sets a number; null or any other object empties the field. The value is shown rounded but
	 * kept as given.
	 */
	@Override
	public void setValue(Object value) {
		// Float holds only about seven significant digits, so large or very precise numbers are
		// kept as their nearest float.
		takeValue(value instanceof Number lNumber ? Float.valueOf(lNumber.floatValue()) : null);
	}

	public void setMinimumFractionDigits(int digits) {
		mMinimumFractionDigits = digits;
		if (mMaximumFractionDigits < digits) {
			mMaximumFractionDigits = digits;
		}
		setFieldText(mLastValidValue);
	}

	public void setMaximumFractionDigits(int digits) {
		mMaximumFractionDigits = digits;
		if (mMinimumFractionDigits > digits) {
			mMinimumFractionDigits = digits;
		}
		setFieldText(mLastValidValue);
	}

	/**
	 * With commercial rounding entered values are rounded to 0.05.
	 */
	public void setCommercialRounding(boolean commercial) {
		mCommercialRounding = commercial;
	}

	public void setCanClear(boolean canClear) {
		mCanClear = canClear;
	}

	public void setMinimumValue(double minimum) {
		mMinimumValue = minimum;
	}

	public void setMaximumValue(double maximum) {
		mMaximumValue = maximum;
	}

	/**
	 * Rounds half up to the maximum number of fraction digits, or to 0.05 with commercial
	 * rounding: 2.2004 with 3 digits gives 2.2, 3.33 commercially gives 3.35.
	 */
	public double round(double value) {
		// Double.toString gives the shortest decimal that reads back as the same double, so 2.675
		// rounds to 2.68 rather than following the slightly smaller binary value.
		BigDecimal lValue = new BigDecimal(Double.toString(value));
		if (mCommercialRounding) {
			// Multiply by 20, round to a whole number, divide by 20: 3.33 gives 66.6, then 67,
			// then 3.35. Dividing by 20 always terminates, so no MathContext is needed.
			return lValue.multiply(BigDecimal.valueOf(20)).setScale(0, RoundingMode.HALF_UP)
				.divide(BigDecimal.valueOf(20)).doubleValue();
		}
		return lValue.setScale(mMaximumFractionDigits, RoundingMode.HALF_UP).doubleValue();
	}

	/**
	 * @return the value with the field's fraction digits, e.g. "1'234.50"
	 */
	protected String format(Number value) {
		java.text.NumberFormat lFormat = IFStringUtils.createNumberFormat(mMaximumFractionDigits);
		lFormat.setMinimumFractionDigits(mMinimumFractionDigits);
		// The text is rounded even when the value was set from outside and kept unrounded.
		return lFormat.format(new BigDecimal(Double.toString(round(value.doubleValue()))));
	}

	@Override
	protected void setFieldText(Object value) {
		setText(value instanceof Number lNumber ? format(lNumber) : null);
	}

	@Override
	public boolean parseFieldText() {
		String lText = getText() == null ? "" : getText().trim(); //$NON-NLS-1$
		if (lText.isEmpty()) {
			// Only a field that holds a value refuses to be cleared; an empty field may stay
			// empty.
			if (!mCanClear && mLastValidValue != null) {
				IFAlert.stopAlert(getRootPane(), "clearnotallowed", null); //$NON-NLS-1$
				setFieldText(mLastValidValue);
				return false;
			}
			mLastValidValue = null;
			return true;
		}
		BigDecimal lNumber = NumberParsing.parse(lText);
		// A null result counts as no number and gives only the look and feel's error feedback, not
		// an alert.
		if (lNumber == null) {
			invalidInput();
			setFieldText(mLastValidValue);
			return false;
		}
		double lValue = round(lNumber.doubleValue());
		// The bounds are checked after rounding: with minimum 10 and two digits, 9.996 rounds to
		// 10.0 and passes. The minimum is checked first.
		if (mMinimumValue != null && lValue < mMinimumValue) {
			IFAlert.stopAlert(getRootPane(), "valuetoosmall", new String[] { format(mMinimumValue) }); //$NON-NLS-1$
			lValue = mMinimumValue;
		} else if (mMaximumValue != null && lValue > mMaximumValue) {
			IFAlert.stopAlert(getRootPane(), "valuetoobig", new String[] { format(mMaximumValue) }); //$NON-NLS-1$
			lValue = mMaximumValue;
		}
		Float lNewValue = Float.valueOf((float) lValue);
		// the text of an unchanged value keeps the value with all its digits
		if (mLastValidValue == null || !format(lNewValue).equals(format((Number) mLastValidValue))) {
			mLastValidValue = lNewValue;
		}
		setFieldText(mLastValidValue);
		return true;
	}
}
