/*
 * Adds and subtracts amounts where null or NaN means missing, in float, Float and untyped Number
 * variants. The float and Float overloads all end in one of the two addFloat versions, after
 * turning null into NaN or negating the subtrahend. The Object variants cast to Number and go
 * through combine, which computes in double and rounds once to float.
 */
package ag.leonardo.core.api.utils;

/**
 * Arithmetik auf Betraegen, die fehlen koennen.
 * <p>
 * Ein fehlender Wert (<code>null</code> oder NaN) gilt als nicht vorhanden: die Summe eines Werts
 * mit einem fehlenden Wert ist der Wert selbst, fehlen beide, bleibt das Ergebnis fehlend. Die
 * Methoden auf beliebigen Zahlen liefern einen Float.
 */
public final class MathUtils {

	private MathUtils() {
	}

	public static Float newFloat(float pValue) {
		return Float.valueOf(pValue);
	}

	/**
	 * @return den Wert als Float, <code>null</code> wenn er keine Zahl ist
	 */
	public static Float floatValue(Object pValue) {
		// An existing Float is returned as it is, without a new object.
		if (pValue instanceof Float lFloat) {
			return lFloat;
		}
		return pValue instanceof Number lNumber ? Float.valueOf(lNumber.floatValue()) : null;
	}

	/**
	 * @return den Wert als float, NaN wenn er keine Zahl ist
	 */
	public static float toFloat(Object pValue) {
		return pValue instanceof Number lNumber ? lNumber.floatValue() : Float.NaN;
	}

	public static float addFloat(float pA, float pB) {
		if (Float.isNaN(pA)) {
			return pB;
		}
		if (Float.isNaN(pB)) {
			return pA;
		}
		return pA + pB;
	}

	public static Float addFloat(Float pA, Float pB) {
		if (isMissing(pA)) {
			return pB;
		}
		if (isMissing(pB)) {
			return pA;
		}
		return Float.valueOf(pA.floatValue() + pB.floatValue());
	}

	public static float addFloat(float pA, Float pB) {
		// null becomes NaN so the primitive overload treats it as missing; when both are missing
		// the result is NaN.
		return addFloat(pA, pB == null ? Float.NaN : pB.floatValue());
	}

	public static float addFloat(Float pA, float pB) {
		return addFloat(pA == null ? Float.NaN : pA.floatValue(), pB);
	}

	/**
	 * Fehlt der Minuend, ist das Ergebnis der negierte Subtrahend.
	 */
	public static float subtractFloat(float pA, float pB) {
		// Example: NaN - 3 becomes addFloat(NaN, -3) = -3.
		return addFloat(pA, -pB);
	}

	public static Float subtractFloat(Float pA, Float pB) {
		// A null subtrahend stays null so it counts as missing; a NaN one negates to NaN, which is
		// missing too.
		return addFloat(pA, pB == null ? null : Float.valueOf(-pB.floatValue()));
	}

	/**
	 * Wie {@link #addFloat(float, float)}: ein fehlender Summand (NaN oder <code>null</code>) zaehlt
	 * nicht.
	 */
	public static float addNumber(float pA, Object pB) {
		return addFloat(pA, toFloat(pB));
	}

	/**
	 * Summe zweier Attributwerte (wie NamedObject.getValue sie liefert), die der Aufrufer als float
	 * liest.
	 *
	 * @param pA eine Zahl oder <code>null</code>
	 * @param pB eine Zahl oder <code>null</code>
	 * @return die Summe, NaN wenn beide fehlen
	 */
	public static Float addNumber(Object pA, Object pB) {
		// Non-null arguments must be Numbers, else the cast throws ClassCastException; only a null
		// from combine is turned into NaN here.
		final Float lSumme = combine((Number) pA, (Number) pB, 1);
		return lSumme == null ? Float.valueOf(Float.NaN) : lSumme;
	}

	/**
	 * Summe auf einer Zahl, deren Aufrufer ein fehlendes Ergebnis an <code>null</code> erkennen.
	 *
	 * @return die Summe, fehlend (<code>null</code> oder NaN) wenn beide fehlen
	 */
	public static Float addNumber(Number pA, Object pB) {
		return combine(pA, (Number) pB, 1);
	}

	/**
	 * @return die Differenz pA - pB, fehlend (<code>null</code> oder NaN) wenn beide fehlen
	 */
	public static Float subtractNumbers(Object pA, Object pB) {
		return combine((Number) pA, (Number) pB, -1);
	}

	/**
	 * Summe der ganzen Zahlen von pM bis und mit pN, 0 wenn pM = pN + 1.
	 */
	public static int sumM2N(int pM, int pN) {
		final long lM = pM;
		final long lN = pN;
		// Sum 1..n minus sum 1..m-1. Example 3 to 5: (5*6 - 2*3) / 2 = 24 / 2 = 12 = 3 + 4 + 5.
		// The products are taken in long so they can't overflow int before the halving.
		return (int) ((lN * (lN + 1) - (lM - 1) * lM) / 2);
	}

	public static double pow(double pBase, double pExponent) {
		return Math.pow(pBase, pExponent);
	}

	private static boolean isMissing(Float pValue) {
		return pValue == null || pValue.isNaN();
	}

	private static Float combine(Number pA, Number pB, int pSign) {
		if (pA == null || Double.isNaN(pA.doubleValue())) {
			// pA missing: the result is pB with the sign applied, null when pB is null and NaN
			// when pB is NaN.
			return pB == null ? null : Float.valueOf((float) (pSign * pB.doubleValue()));
		}
		// A missing pB counts as 0, so the result is pA alone.
		final double lB = pB == null || Double.isNaN(pB.doubleValue()) ? 0.0 : pB.doubleValue();
		return Float.valueOf((float) (pA.doubleValue() + pSign * lB));
	}
}
