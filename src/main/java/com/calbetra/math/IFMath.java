/*
 * Each Number operation first checks its operands for a missing value; add and subtract use
 * isMissing, while multiply and divide test only for null. Whole operands then take a path that
 * computes exactly in int or long; any other operands are computed in double, and result picks the
 * boxed type. The primitive overloads serve running sums kept in a double or float, with NaN in
 * the role of null. The remaining helpers turn loose values into numbers or booleans, with 0, null
 * or false as the fallback.
 */
package com.calbetra.math;

/**
 * Arithmetic on the Number values of the model, where null, or NaN as the model's sums give it,
 * stands for "no value". Sums and differences skip a missing operand; products and quotients of a missing operand are missing.
 * Results keep the widest type of the operands: whole numbers stay Integer (Long when a Long is
 * involved), Float stays Float and anything with a Double becomes Double.
 */
public final class IFMath {

	private IFMath() {
	}

	private static boolean isMissing(Number n) {
		// NaN counts as missing only in a Float or a Double; other Number types are missing only
		// when null.
		return n == null || (n instanceof Float || n instanceof Double) && Double.isNaN(n.doubleValue());
	}

	private static boolean isWhole(Number n) {
		return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
	}

	/**
	 * The value in the type that the rules above give for the two operands.
	 */
	private static Number result(Number a, Number b, double value) {
		if (isWhole(a) && isWhole(b)) {
			if (a instanceof Long || b instanceof Long) {
				return Long.valueOf((long) value);
			}
			return Integer.valueOf((int) value);
		}
		// Example: Integer 2 plus Float 1.5f gives Float 3.5, while any Double or BigDecimal
		// operand falls through to Double.
		if ((a instanceof Float || isWhole(a)) && (b instanceof Float || isWhole(b))) {
			return Float.valueOf((float) value);
		}
		return Double.valueOf(value);
	}

	public static Number add(Number a, Number b) {
		if (isMissing(a)) {
			return b;
		}
		if (isMissing(b)) {
			return a;
		}
		// Whole operands stay exact in long or int arithmetic, without a detour through double; an
		// int sum past Integer.MAX_VALUE wraps around.
		if (isWhole(a) && isWhole(b)) {
			if (a instanceof Long || b instanceof Long) {
				return Long.valueOf(a.longValue() + b.longValue());
			}
			return Integer.valueOf(a.intValue() + b.intValue());
		}
		return result(a, b, a.doubleValue() + b.doubleValue());
	}

	/**
	 * Running sum in a double, where NaN stands for "no value yet": a missing b leaves a, and a
	 * NaN a gives b.
	 */
	public static double add(double a, Number b) {
		if (isMissing(b)) {
			return a;
		}
		return Double.isNaN(a) ? b.doubleValue() : a + b.doubleValue();
	}

	public static float add(float a, float b) {
		// If both are NaN the result is NaN, meaning the running sum still has no value.
		return Float.isNaN(a) ? b : Float.isNaN(b) ? a : a + b;
	}

	/**
	 * a - b; a missing a counts as 0, a missing b leaves a.
	 */
	public static Number subtract(Number a, Number b) {
		if (isMissing(b)) {
			return a;
		}
		if (isMissing(a)) {
			// Negates b through multiply, so the type is kept: subtract(null, 5) gives Integer -5
			// and subtract(null, 2.5f) gives Float -2.5.
			return multiply(b, Integer.valueOf(-1));
		}
		if (isWhole(a) && isWhole(b)) {
			if (a instanceof Long || b instanceof Long) {
				return Long.valueOf(a.longValue() - b.longValue());
			}
			return Integer.valueOf(a.intValue() - b.intValue());
		}
		return result(a, b, a.doubleValue() - b.doubleValue());
	}

	public static Number multiply(Number a, Number b) {
		// Only null counts as missing here; a NaN operand goes into the product and gives NaN.
		if (a == null || b == null) {
			return null;
		}
		if (isWhole(a) && isWhole(b)) {
			if (a instanceof Long || b instanceof Long) {
				return Long.valueOf(a.longValue() * b.longValue());
			}
			return Integer.valueOf(a.intValue() * b.intValue());
		}
		return result(a, b, a.doubleValue() * b.doubleValue());
	}

	/**
	 * a / b as a fraction: Double when an operand is a Double, otherwise Float. Null when an
	 * operand is missing or b is 0.
	 */
	public static Number divide(Number a, Number b) {
		// The comparison with 0 also catches -0.0; a NaN divisor passes and makes the quotient
		// NaN.
		if (a == null || b == null || b.doubleValue() == 0) {
			return null;
		}
		double lQuotient = a.doubleValue() / b.doubleValue();
		if (a instanceof Double || b instanceof Double || a instanceof java.math.BigDecimal
				|| b instanceof java.math.BigDecimal) {
			return Double.valueOf(lQuotient);
		}
		// Example: Integer 7 divided by Integer 2 gives Float 3.5, never a truncated Integer.
		return Float.valueOf((float) lQuotient);
	}

	public static float divide(float a, float b) {
		// Plain float division, so a zero divisor gives an infinity or NaN instead of null.
		return a / b;
	}

	/**
	 * A number rounded half up to a whole Integer; anything that is not a number gives null.
	 */
	public static Number round(Object value) {
		if (value instanceof Number lNumber) {
			// Math.round rounds half up, so 2.5 gives 3 and -2.5 gives -2; NaN gives 0.
			return Integer.valueOf((int) Math.round(lNumber.doubleValue()));
		}
		return null;
	}

	public static int intValue(Number value) {
		// Null reads as 0, the same fallback that floatValue and doubleValue use.
		return value == null ? 0 : value.intValue();
	}

	public static float floatValue(Number value) {
		return value == null ? 0f : value.floatValue();
	}

	public static double doubleValue(Number value) {
		return value == null ? 0d : value.doubleValue();
	}

	/**
	 * True for Boolean.TRUE, a number other than 0 and the text "true" (any case).
	 */
	public static boolean booleanValue(Object value) {
		if (value instanceof Boolean lBoolean) {
			return lBoolean;
		}
		if (value instanceof Number lNumber) {
			// NaN is not equal to 0, so a NaN reads as true.
			return lNumber.doubleValue() != 0;
		}
		// Any other object goes through its trimmed text, so " TRUE " is true, while "yes" and "1"
		// are false.
		return value != null && Boolean.parseBoolean(value.toString().trim());
	}

	public static Float toFloat(double value) {
		return Float.valueOf((float) value);
	}

	public static Double toDouble(double value) {
		return Double.valueOf(value);
	}
}
