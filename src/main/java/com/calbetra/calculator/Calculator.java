/*
 * press is the single entry point: it hands each key to a private handler that updates the display
 * string and the operand fields, and once an error is shown every handler except the clearing ones
 * does nothing. getValue parses the display string, so every handler must leave it as a parseable
 * number or as the error text.
 */
package com.calbetra.calculator;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;

/**
 * The arithmetic of a pocket calculator. Keys are entered one by one: digits and the decimal
 * point build the number on the display, an operator (+ - * /) applies the pending one and waits
 * for the next number, '=' gives the result. Operators chain from left to right: 2 + 3 * 4 = 20.
 * '%' turns the display into a percentage of the pending first operand (200 + 10 % = 220).
 * Dividing by zero shows an error until the calculator is cleared.
 */
public class Calculator {

	/** Shown after an invalid operation, such as dividing by zero. */
	public static final String ERROR = "Error"; //$NON-NLS-1$

	/**
	 * Limits both the digits a user can type and the precision of every result, rounding half up:
	 * 2 / 3 shows 0.6666666666666667.
	 */
	private static final int MAX_DIGITS = 16;
	private static final MathContext CONTEXT = new MathContext(MAX_DIGITS, RoundingMode.HALF_UP);

	/** The number being typed or the last result, as shown. */
	private String mDisplay = "0"; //$NON-NLS-1$
	/**
	 * The first operand and the running result; null after a clear until the next operator is
	 * pressed.
	 */
	private BigDecimal mAccumulator;
	private char mPendingOperator;
	/** True when the next digit starts a new number. */
	private boolean mStartNewNumber = true;
	/** True when '%' put an operand on the display that the next operator must use. */
	private boolean mPercentShown;
	private boolean mError;
	/** Operator and operand of the last '=', repeated by a further '='. */
	private char mLastOperator;
	private BigDecimal mLastOperand;

	public String getDisplay() {
		return mDisplay;
	}

	/**
	 * @return the number on the display, or null after an error
	 */
	public BigDecimal getValue() {
		return mError ? null : new BigDecimal(mDisplay);
	}

	/**
	 * Handles one key: '0'-'9', '.', ',', '+', '-', '*', '/', '=', '%', 'C' (clear all), 'E'
	 * (clear entry), 'N' (change sign) and '\b' (delete the last digit).
	 *
	 * @return false for a key the calculator doesn't know
	 */
	public boolean press(char key) {
		if (key >= '0' && key <= '9') {
			digit(key);
		} else {
			switch (key) {
				case '.', ',' -> point();
				case '+', '-', '*', '/' -> operator(key);
				case '=' -> equals();
				case '%' -> percent();
				case 'C' -> clear();
				case 'E' -> clearEntry();
				case 'N' -> negate();
				case '\b' -> backspace();
				default -> {
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Presses each key of the text in turn.
	 */
	public void press(String keys) {
		for (char c : keys.toCharArray()) {
			press(c);
		}
	}

	private void digit(char digit) {
		if (mError) {
			return;
		}
		if (mStartNewNumber) {
			mDisplay = String.valueOf(digit);
			mStartNewNumber = false;
		} else if (mDisplay.replace("-", "").replace(".", "").length() < MAX_DIGITS) { //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
			mDisplay = "0".equals(mDisplay) ? String.valueOf(digit) : "-0".equals(mDisplay) ? "-" + digit : mDisplay + digit; //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		}
	}

	private void point() {
		if (mError) {
			return;
		}
		if (mStartNewNumber) {
			mDisplay = "0."; //$NON-NLS-1$
			mStartNewNumber = false;
		} else if (mDisplay.indexOf('.') < 0) {
			mDisplay += "."; //$NON-NLS-1$
		}
	}

	private void operator(char operator) {
		if (mError) {
			return;
		}
		// Applies the pending operation only when a second operand was typed or produced by '%';
		// otherwise the new operator replaces the pending one, so 2 + * 3 = gives 6.
		if (mPendingOperator != 0 && (!mStartNewNumber || mPercentShown)) {
			if (!apply(mPendingOperator, getValue())) {
				return;
			}
		} else if (mPendingOperator == 0) {
			// Without a pending operator, the display becomes the first operand; this is also how
			// the result of '=' starts the next chain.
			mAccumulator = getValue();
		}
		mPendingOperator = operator;
		mStartNewNumber = true;
		mPercentShown = false;
	}

	/**
	 * Applies the operator to the accumulator and the operand and shows the result.
	 *
	 * @return false if that gave an error
	 */
	private boolean apply(char operator, BigDecimal operand) {
		BigDecimal lResult;
		switch (operator) {
			case '+' -> lResult = mAccumulator.add(operand, CONTEXT);
			case '-' -> lResult = mAccumulator.subtract(operand, CONTEXT);
			case '*' -> lResult = mAccumulator.multiply(operand, CONTEXT);
			// The callers only ever send '/' to this branch; a zero divisor sets the error instead
			// of letting divide throw.
			default -> {
				if (operand.signum() == 0) {
					error();
					return false;
				}
				lResult = mAccumulator.divide(operand, CONTEXT);
			}
		}
		mAccumulator = lResult;
		show(lResult);
		return true;
	}

	private void equals() {
		if (mError) {
			return;
		}
		if (mPendingOperator != 0) {
			BigDecimal lOperand = getValue();
			// Recorded before apply, because error clears mLastOperator, so a failed division
			// can't be repeated by another '='.
			mLastOperator = mPendingOperator;
			mLastOperand = lOperand;
			mPendingOperator = 0;
			apply(mLastOperator, lOperand);
		} else if (mLastOperator != 0) {
			// a further '=' repeats the last operation on the result
			mAccumulator = getValue();
			// For 2 + 3 = =, the first '=' shows 5 and stores + 3; the second adds 3 to 5 and
			// shows 8.
			apply(mLastOperator, mLastOperand);
		}
		mStartNewNumber = true;
	}

	private void percent() {
		if (mError) {
			return;
		}
		// With no pending + or -, the display just becomes a fraction: 50 * 10 % shows 0.1, and
		// '=' then gives 5.
		BigDecimal lPercent = getValue().divide(BigDecimal.valueOf(100), CONTEXT);
		if (mPendingOperator == '+' || mPendingOperator == '-') {
			// 200 + 10 % adds 10 % of 200
			lPercent = mAccumulator.multiply(lPercent, CONTEXT);
		}
		show(lPercent);
		mStartNewNumber = true;
		// Lets the next operator apply the pending operation even though mStartNewNumber is set,
		// so 200 + 10 % + continues from 220.
		mPercentShown = true;
	}

	private void negate() {
		if (mError) {
			return;
		}
		mDisplay = mDisplay.startsWith("-") ? mDisplay.substring(1) : "-" + mDisplay; //$NON-NLS-1$ //$NON-NLS-2$
		// A finished 0 is not shown as "-0"; while the user is typing, "-0" is kept, so that a
		// following 5 shows "-5".
		if ("-0".equals(mDisplay) && mStartNewNumber) { //$NON-NLS-1$
			mDisplay = "0"; //$NON-NLS-1$
		}
	}

	private void backspace() {
		if (mError || mStartNewNumber) {
			return;
		}
		mDisplay = mDisplay.substring(0, mDisplay.length() - 1);
		// Deleting the last digit of "-5" leaves "-", which wouldn't parse, so both that and an
		// empty text become "0".
		if (mDisplay.isEmpty() || "-".equals(mDisplay)) { //$NON-NLS-1$
			mDisplay = "0"; //$NON-NLS-1$
		}
	}

	public void clear() {
		mDisplay = "0"; //$NON-NLS-1$
		mAccumulator = null;
		mPendingOperator = 0;
		mLastOperator = 0;
		mLastOperand = null;
		mStartNewNumber = true;
		mPercentShown = false;
		mError = false;
	}

	private void clearEntry() {
		if (mError) {
			clear();
		} else {
			// Clears only the entry; the accumulator and the pending operator stay, so 5 + 3 CE 4
			// = gives 9.
			mDisplay = "0"; //$NON-NLS-1$
			mStartNewNumber = true;
			mPercentShown = false;
		}
	}

	private void error() {
		mError = true;
		mDisplay = ERROR;
		mPendingOperator = 0;
		mLastOperator = 0;
	}

	/**
	 * Shows the number without trailing zeros and without exponent.
	 */
	private void show(BigDecimal value) {
		// Stripping the zeros of 1000 gives 1E+3, so toPlainString is needed to show "1000"; zero
		// is always written as "0", whatever its scale.
		BigDecimal lValue = value.round(CONTEXT).stripTrailingZeros();
		mDisplay = lValue.signum() == 0 ? "0" : lValue.toPlainString(); //$NON-NLS-1$
	}
}
