/*
 * Checks the monthly helplessness allowances of IvHeRente by degree, home stay and year, including
 * the rule before 2004 and the intensive care supplement, and how IvHeRente indexes an amount. It
 * also checks the UVG allowance, which UvgHeRente derives from a daily rate per year and a factor
 * per degree, and the rounding of UvgRente's pension with a percentage supplement. The
 * Dynamisierung record feeds fixed indexation settings of one percent into IvHeRente.dynamisiere.
 */
package ag.leonardo.core.api.he;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import ag.leonardo.core.api.iv.rente.IvRenteInputDynamisierung;

import java.util.Date;
import java.util.GregorianCalendar;

import org.junit.jupiter.api.Test;

/**
 * Helplessness allowances of the IV and the UVG, and UVG pensions with supplements.
 */
class HeRenteTest {

	/**
	 * GregorianCalendar counts months from zero, so month 0 gives 1 January of the year.
	 */
	private static Date date(int year) {
		return new GregorianCalendar(year, 0, 1).getTime();
	}

	@Test
	void ivAllowanceByDegreeAndHomeStay() {
		// In 2025 a home stay cuts the SCHWER amount to a quarter, 2016 down to 504; KEINE gives
		// 0, and a null date gives null rather than a number.
		assertEquals(2016f, IvHeRente.getBetrag(date(2025), IvHeGrad.SCHWER, false));
		assertEquals(504f, IvHeRente.getBetrag(date(2025), IvHeGrad.SCHWER, true));
		assertEquals(1260f, IvHeRente.getBetrag(date(2025), IvHeGrad.MITTEL, false));
		assertEquals(0f, IvHeRente.getBetrag(date(2025), IvHeGrad.KEINE, false));
		assertNull(IvHeRente.getBetrag(null, IvHeGrad.LEICHT, false));
	}

	@Test
	void ivAllowanceBefore2004IsAPartOfTheMinimumPension() {
		// 80 % of the 2003 minimum pension of 1055, with or without a home stay
		assertEquals(844f, IvHeRente.getBetrag(date(2003), IvHeGrad.SCHWER, true));
		// Before 2004 the home stay flag makes no difference, unlike in 2025.
		assertEquals(844f, IvHeRente.getBetrag(date(2003), IvHeGrad.SCHWER, false));
	}

	@Test
	void intensiveCareSupplementFrom2004() {
		// The supplement percentage is 0 in 2003, whatever the hours level.
		assertEquals(0f, IvHeRente.getZuschlagPercent(IvHeIntensivpflegezuschlag.MIND_8_STUNDEN, date(2003)));
		float percent = IvHeRente.getZuschlagPercent(IvHeIntensivpflegezuschlag.MIN_6_STUNDEN, date(2025));
		// The percentage from the hours level and year is applied to the monthly amount returned
		// for 2025.
		assertEquals(1008f, IvHeRente.getZuschlagBetrag(IvHeRente.getMonthlyBetrag(2025), percent));
	}

	@Test
	void ivAllowanceIsIndexedOnlyAfterTheScale() {
		// Indexation from 2027 every second year at one percent: 2026 is untouched, 2028 has had
		// the 2027 step (1010), and 2029 has had a second step (1020).
		IvRenteInputDynamisierung every2Years = new Dynamisierung(2027, IvRenteInputDynamisierung.Periodicity.ZWEI_JAHRE, null);
		assertEquals(1000f, IvHeRente.dynamisiere(2026, 1000f, every2Years));
		assertEquals(1010f, IvHeRente.dynamisiere(2028, 1000f, every2Years));
		assertEquals(1020f, IvHeRente.dynamisiere(2029, 1000f, every2Years));
		// Yearly steps from 2025 stop after the last year 2028, so the far year 2035 still gets
		// only 1020.
		IvRenteInputDynamisierung yearlyUntil2028 = new Dynamisierung(2025, IvRenteInputDynamisierung.Periodicity.JAHR, 2028);
		assertEquals(1020f, IvHeRente.dynamisiere(2035, 1000f, yearlyUntil2028));
	}

	@Test
	void uvgAllowanceByDegreeOfTheDailyMaximum() {
		// The SCHWER factor applied to the 2025 daily rate gives a monthly 2436; the older years'
		// rates are yearly maxima divided by 365, and a null factor gives 0.
		assertEquals(2436d, UvgHeRente.calculateBetrag(UvgHeRente.getTagesansatzForYear(2025),
				UvgHeRente.getHeRenteFactor(UvgHeGrad.SCHWER)));
		assertEquals(69600 / 365d, UvgHeRente.getTagesansatzForYear(1980));
		assertEquals(97200 / 365d, UvgHeRente.getTagesansatzForYear(1999));
		assertEquals(0d, UvgHeRente.calculateBetrag(400d, null));
	}

	@Test
	void uvgPensionWithSupplementRoundsToFiveCentimes() {
		// 1000 plus 2.5 % is 1025; without a supplement 1234.56 rounds to the nearest five
		// centimes, 1234.55; a null pension gives null.
		assertEquals(1025f, UvgRente.getMonthlyRente(1000f, 2.5f), 0.001f);
		assertEquals(1234.55f, UvgRente.getMonthlyRente(1234.56f, null), 0.001f);
		assertNull(UvgRente.getMonthlyRente(null, 1f));
	}

	/**
	 * Indexation input that is always active at a fixed one percent, with its first year, last
	 * year and periodicity taken from the components; a null last year means no end.
	 */
	private record Dynamisierung(Integer first, Periodicity periodicity, Integer last)
			implements IvRenteInputDynamisierung {

		@Override
		public boolean isDynamisiert() {
			return true;
		}

		@Override
		public Integer getFirstDynamisierungYear() {
			return first;
		}

		@Override
		public Integer getLastDynamisierungYear() {
			return last;
		}

		@Override
		public Periodicity getDynamisierungPeriodicity() {
			return periodicity;
		}

		@Override
		public Double getDynamisierungPercent() {
			return 1.0;
		}
	}
}
