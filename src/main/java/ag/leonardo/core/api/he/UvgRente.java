/*
 * Rounds a raised pension to 5 centimes: 100 with 0.03 percent gives 100.03, and 100.03 / 0.05 =
 * 2000.6 rounds to 2001, which is 100.05.
 */
package ag.leonardo.core.api.he;

/**
 * UVG pensions with their cost-of-living supplement.
 */
public final class UvgRente {

	private UvgRente() {
	}

	/**
	 * The basic monthly pension raised by the supplement in percent, rounded to 5 centimes. No
	 * supplement counts as 0, no basic pension gives null.
	 */
	public static Float getMonthlyRente(Float basicRente, Float teuerung) {
		if (basicRente == null) {
			return null;
		}
		float rente = basicRente * (1f + (teuerung == null ? 0f : teuerung) / 100f);
		return Math.round(rente / .05f) * .05f;
	}
}
