/*
 * Checks the TaggeldUtils daily-allowance coordination. Periods include both their start and end
 * dates. Lost earnings are counted per day at one 365th of the yearly difference, and pensions are
 * counted per whole calendar month. Overcompensation is taken from each benefit in proportion to
 * that benefit's share of the total.
 */
package ag.leonardo.core.api.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.time.LocalDate;
import java.util.Date;

import org.junit.jupiter.api.Test;

/** Daily-allowance coordination over periods that include their end date. */
class TaggeldUtilsTest {

	/**
	 * Converts the tag date through the same DateUtils calendar path as the other tests, then to
	 * java.util.Date.
	 */
	private static Date tag(int pJahr, int pMonat, int pTag) {
		return DateUtils.toCalendar(LocalDate.of(pJahr, pMonat, pTag)).getTime();
	}

	@Test
	void lostEarningsCountEachDayOfThePeriodAtA365thOfTheYearlyDifference() {
		// Jan 1 to Jan 31 counts 31 days: 60000 × 31 / 365 ≈ 5095.89.
		assertEquals((80000f - 20000f) * 31 / 365f,
				TaggeldUtils.calculateEntgangenerVerdienst(tag(2024, 1, 1), tag(2024, 1, 31), 80000, 20000, 3650, false), 1e-3f);
		// With the flag true the 3650 is added to the difference. February 2024 has 29 days, yet
		// the divisor stays 365: 63650 × 29 / 365 ≈ 5057.12.
		assertEquals((80000f - 20000f + 3650f) * 29 / 365f,
				TaggeldUtils.calculateEntgangenerVerdienst(tag(2024, 2, 1), tag(2024, 2, 29), 80000, 20000, 3650, true), 1e-3f);
		// A null first amount gives null rather than a number.
		assertNull(TaggeldUtils.calculateEntgangenerVerdienst(tag(2024, 2, 1), tag(2024, 2, 29), null, 20000, 3650, true));
	}

	@Test
	void pensionsCountWholeCalendarMonths() {
		// January to March is 3 of 12 months, so 3000 of 12000.
		assertEquals(3000f, TaggeldUtils.calculateYearValueMonthGranularity(tag(2024, 1, 1), tag(2024, 3, 31), 12000f), 1e-3f);
		// Jan 15 to Mar 14 counts 2 months, giving 2000.
		assertEquals(2000f, TaggeldUtils.calculateYearValueMonthGranularity(tag(2024, 1, 15), tag(2024, 3, 14), 12000f), 1e-3f);
	}

	@Test
	void overcompensationIsBenefitsLessDamageAndIsSharedInProportion() {
		assertEquals(500f, TaggeldUtils.calculateUeberschuss(3000f, 2500f, 600, null, 4400f), 1e-3f);
		// 500 overcompensation shared on UV 1000 of 4000 in total gives 875
		assertEquals(875f, TaggeldUtils.reduce(1000f, 500f, 4000f), 1e-3f);
		// A null benefit stays null.
		assertNull(TaggeldUtils.reduce(null, 500f, 4000f));
		// benefits below the damage over the whole period reduce nothing
		assertEquals(1000f, TaggeldUtils.reduce(1000f, -760f, 4000f), 1e-3f);
	}
}
