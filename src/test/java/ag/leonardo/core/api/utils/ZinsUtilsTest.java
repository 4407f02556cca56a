/*
 * Checks ZinsUtils damage interest at 5% a year. Whole years count as 1, and a part year counts as
 * its days over the length of the year. Monthly amounts each earn interest from their own due
 * date, and the interest dates hold a start date plus each later New Year once.
 */
package ag.leonardo.core.api.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Damage interest of 5% a year. */
class ZinsUtilsTest {

	private static Calendar tag(int pJahr, int pMonat, int pTag) {
		return DateUtils.toCalendar(LocalDate.of(pJahr, pMonat, pTag));
	}

	@Test
	void interestRunsFivePercentAYearAndPartYearsPayTheirShare() {
		// Mar 2023 to Mar 2024 contains Feb 29 but still counts as one whole year: 10000 × 0.05 =
		// 500.
		assertEquals(500.0, ZinsUtils.calculateZins(10000, tag(2023, 3, 1), tag(2024, 3, 1)).doubleValue(), 1e-9);
		// Two whole years to Jan 1 2020, then 182 of 366 days.
		assertEquals(10000 * 0.05 * (2 + 182.0 / 366.0), ZinsUtils.calculateZins(10000f, tag(2018, 1, 1), tag(2020, 7, 1)).doubleValue(), 1e-6);
		// A reversed span gives negative interest: Jan 1 to Jul 1 2023 is 181 days of 365.
		assertEquals(-500.0 * 181.0 / 365.0, ZinsUtils.calculateZins(10000, tag(2023, 7, 1), tag(2023, 1, 1)).doubleValue(), 1e-9);
		// A null amount yields 0, not null.
		assertEquals(0.0, ZinsUtils.calculateZins(null, tag(2023, 1, 1), tag(2024, 1, 1)).doubleValue());
	}

	@Test
	void monthlyAmountsEachEarnInterestFromTheirDueDateAndGrowAfterEachFullYear() {
		Calendar lVon = tag(2022, 1, 1);
		Calendar lZinstag = tag(2024, 1, 1);
		double lErwartet = 0.0;
		// The expected value sums single-amount interest over 24 monthly due dates from Jan 2022.
		// The first 12 are 100 and the next 12 are 110, because the amount grows by 10 after each
		// full year.
		for (int lMonat = 0; lMonat < 24; lMonat++) {
			double lBetrag = lMonat < 12 ? 100.0 : 110.0;
			lErwartet += ZinsUtils.calculateZins(lBetrag, tag(2022 + lMonat / 12, 1 + lMonat % 12, 1), lZinstag).doubleValue();
		}
		assertEquals(lErwartet, ZinsUtils.calculateZins(100.0, 10.0, ZinsUtils.ZinsUtilInternalPeriodicity.MONTHLY, lVon, lZinstag, lZinstag)
				.doubleValue(), 1e-9);
	}

	@Test
	void interestDatesHoldTheStartAndEachNewYearOnceAndKeepTheGivenObjects() {
		Calendar lStart = tag(2021, 5, 10);
		List<Calendar> lDaten = new ArrayList<>();
		// From May 10 2021 to Jan 1 2023 this collects the start and Jan 1 2022; the end date
		// itself is not added.
		ZinsUtils.collectZinsYears(lDaten, lStart, tag(2023, 1, 1));
		// Adding Jan 1 2022 again leaves the list unchanged.
		ZinsUtils.addZinsDate(lDaten, tag(2022, 1, 1));
		assertEquals(List.of(LocalDate.of(2021, 5, 10), LocalDate.of(2022, 1, 1)), lDaten.stream().map(DateUtils::toLocalDate).toList());
		// The list holds the caller's start object itself, not a copy.
		assertSame(lStart, lDaten.get(0));
	}
}
