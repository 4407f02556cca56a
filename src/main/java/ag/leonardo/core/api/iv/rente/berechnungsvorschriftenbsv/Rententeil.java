/*
 * Maps a degree of invalidity to the percent of a full pension, which RentenUtils divides by 100
 * when the stepless parts apply.
 */
package ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv;

/**
 * The stepless pension part of the IV since 2022 (Art. 28b IVG).
 */
public final class Rententeil {

	private Rententeil() {
	}

	/**
	 * The pension part in percent of a full pension: none below a degree of 40, 25 percent at 40
	 * rising by 2.5 percent a degree up to 47.5 at 49, the degree itself from 50 to 69, and a full
	 * pension from 70 on.
	 */
	public static double getAnteil(int ivGrad) {
		if (ivGrad < 40) {
			return 0;
		}
		if (ivGrad < 50) {
			// Example: degree 45 gives 25 plus 12.5, which is 37.5 percent.
			return 25 + (ivGrad - 40) * 2.5;
		}
		if (ivGrad < 70) {
			return ivGrad;
		}
		return 100;
	}
}
