/*
 * Scale rules that all work from a year's minimum pension: income steps, shares by pension type,
 * the reduction limit and the reduced child's pension. RentenPerioden.kuerze computes the limit
 * first and then the reduction, passing both the same minimum pension, scale and part.
 */
package ag.leonardo.core.api.iv.rente;

/**
 * Rules of the pension scale shared by the pension calculations.
 */
public final class Rentenrechner {

	/**
	 * The full contribution scale; a scale of 22 halves the amounts.
	 */
	private static final int VOLLE_SKALA = 44;

	private Rentenrechner() {
	}

	/**
	 * The income step of the scale of einkommenJahr the income falls in: the steps run from 12 to
	 * 72 times the minimum pension by 1.2 times it, and an income between two steps counts as the
	 * higher one.
	 */
	public static int getEinkommenAusTabelle(int einkommen, int einkommenJahr) {
		int minimalrente = MinimalrenteTableUtility.getMinimalRenteOnYear(einkommenJahr);
		int lower = 12 * minimalrente;
		int upper = 72 * minimalrente;
		if (einkommen <= lower) {
			return lower;
		}
		if (einkommen >= upper) {
			return upper;
		}
		long step = Math.round(1.2 * minimalrente);
		// Rounds up to the next step: with a minimum pension of 1000 the steps are 1200 apart from
		// 12000, so 13000 and 13200 both give 13200.
		long steps = (einkommen - lower + step - 1) / step;
		return (int) Math.min(upper, lower + steps * step);
	}

	/** The share of the full pension a pension type gets. */
	public static double getRententypFaktor(Rententyp typ) {
		// The switch covers every constant, so a new pension type does not compile until it gets a
		// share.
		return switch (typ) {
			case INVALIDENRENTE, ALTERSRENTE -> 1.0;
			case WITWENRENTE, VOLLWAISENRENTE -> 0.8;
			case KINDERRENTE, WAISENRENTE -> 0.4;
			case ZUSATZRENTE -> 0.3;
		};
	}

	/**
	 * The yearly amount the pensions of a family may reach together before the children's
	 * pensions are reduced (Art. 41 IVG, Art. 54bis AHVV): 90 percent of the decisive income, at
	 * least one and a half yearly minimum pensions, scaled like the pensions by the partial scale
	 * and the pension part. The number of children and the first pension year do not change the
	 * limit.
	 */
	public static long getKuerzungsgrenze(int einkommen, int minimalrente, int skala, float rentePart, int anzahlKinder,
			int firstRenteJahr) {
		double anteil = (double) skala / VOLLE_SKALA * rentePart;
		// Example: an income of 60000 with a minimum pension of 1000, full scale and full part
		// gives the larger of 54000 and 18000, which is 54000.
		return Math.round(Math.max(0.9 * einkommen, 1.5 * 12 * minimalrente) * anteil);
	}

	/**
	 * The reduced monthly pension of each child: the yearly excess over the limit is shared
	 * equally by the children and taken off each child's pension, which is not reduced below the
	 * minimum child's (or full orphan's) pension of the scale.
	 */
	public static int getGekuerzteKinderrente(int yearlyBetrag, long kuerzungsgrenze, int kinderrente, int anzahlKinder,
			boolean vollwaise, int skala, int minimalrente, float rentePart) {
		if (anzahlKinder == 0 || yearlyBetrag <= kuerzungsgrenze) {
			return kinderrente;
		}
		// The excess per child per month is rounded up: an excess of 16000 shared by two children
		// gives 667.
		long kuerzung = (yearlyBetrag - kuerzungsgrenze + 12L * anzahlKinder - 1) / (12L * anzahlKinder);
		double faktor = getRententypFaktor(vollwaise ? Rententyp.VOLLWAISENRENTE : Rententyp.KINDERRENTE);
		int minimum = (int) Math.round(minimalrente * faktor * skala / VOLLE_SKALA * rentePart);
		// Example: a child's pension of 800 less 667 would be 133, but the minimum at 0.4 of 1000
		// is 400, so the result is 400; a pension already below the minimum stays as it is.
		return (int) Math.max(Math.min(kinderrente, minimum), kinderrente - kuerzung);
	}
}
