/*
 * Checks the date arithmetic in DateUtils by turning calendar dates into Calendar objects through
 * the tag helper and comparing the counts of days, months, years and age with values worked out by
 * hand. Spans are half-open, so the end date is excluded. Reversed spans give zero for counts and
 * a negative value for fractional years. The overlap check and the summer-time checks read their
 * results back through DateUtils.toLocalDate.
 */
package ag.leonardo.core.api.utils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/** Day, month and age counting; the end date of a span is exclusive. */
class DateUtilsTest {

	/**
	 * Takes a 1-based month, as LocalDate does, and goes through DateUtils.toCalendar so every
	 * test date starts at the same time of day.
	 */
	private static Calendar tag(int pJahr, int pMonat, int pTag) {
		return DateUtils.toCalendar(LocalDate.of(pJahr, pMonat, pTag));
	}

	@Test
	void daysCountAcrossLeapDaysAndIgnoreTheTimeOfDay() {
		assertEquals(366, DateUtils.calculateNumberOfDays(tag(2024, 1, 1), tag(2025, 1, 1)));
		// 2024 is a leap year, so Feb 28 to Mar 1 spans Feb 28 and Feb 29, which is 2 days. The
		// same dates in 2023 give 1.
		assertEquals(2, DateUtils.calculateNumberOfDays(tag(2024, 2, 28), tag(2024, 3, 1)));
		assertEquals(1, DateUtils.calculateNumberOfDays(tag(2023, 2, 28), tag(2023, 3, 1)));
		Calendar lAbend = tag(2023, 3, 25);
		// Moving the start to 23:00 still counts one day to the next date, so only the calendar
		// dates matter, not the 23 hours between the two times.
		lAbend.set(Calendar.HOUR_OF_DAY, 23);
		assertEquals(1, DateUtils.calculateNumberOfDays(lAbend, tag(2023, 3, 26)));
		// An end before the start gives 0, not a negative count.
		assertEquals(0, DateUtils.calculateNumberOfDays(tag(2023, 3, 26), tag(2023, 3, 1)));
	}

	@Test
	void monthsCountToTheDayBeforeTheEndAndAStartOnTheFirstCountsItsMonth() {
		assertEquals(3, DateUtils.calculateNumberOfMonths(tag(2023, 1, 1), tag(2023, 4, 1)));
		assertEquals(3, DateUtils.calculateNumberOfMonths(tag(2023, 1, 15), tag(2023, 4, 15)));
		// Jan 31 to Mar 1 2024 runs to Feb 29, which is short of a second full month, so only 1 is
		// counted.
		assertEquals(1, DateUtils.calculateNumberOfMonths(tag(2024, 1, 31), tag(2024, 3, 1)));
		assertEquals(12, DateUtils.calculateNumberOfMonths(tag(2023, 3, 1), tag(2024, 3, 1)));
		// A reversed span counts 0 months.
		assertEquals(0, DateUtils.calculateNumberOfMonths(tag(2023, 4, 1), tag(2023, 1, 1)));
	}

	@Test
	void ageTurnsOnTheBirthdayAndLeapDayChildrenAgeOnTheFirstOfMarch() {
		assertEquals(44, DateUtils.calculateAlter(tag(1980, 6, 30), tag(2025, 6, 29)));
		assertEquals(45, DateUtils.calculateAlter(tag(1980, 6, 30), tag(2025, 6, 30)));
		// Born Feb 29 2004, the person is still 18 on Feb 28 2023 and turns 19 on Mar 1.
		assertEquals(18, DateUtils.calculateAlter(tag(2004, 2, 29), tag(2023, 2, 28)));
		assertEquals(19, DateUtils.calculateAlter(tag(2004, 2, 29), tag(2023, 3, 1)));
		// From Jan 1 2025 to Jul 4 2025 is 31+28+31+30+31+30+3 = 184 days. That part year is
		// divided by 365 because 2025 has no leap day.
		assertEquals(45.0 + 184.0 / 365.0, DateUtils.calculateAlterAsDouble(tag(1980, 1, 1), tag(2025, 7, 4)), 1e-12);
	}

	@Test
	void partYearsAreMeasuredAgainstTheLengthOfThatYear() {
		// Jan 1 to Jul 1 2020 is 31+29+31+30+31+30 = 182 days, divided by 366.
		assertEquals(182.0 / 366.0, DateUtils.getYearsBetweenWithFraction(LocalDate.of(2020, 1, 1), LocalDate.of(2020, 7, 1)), 1e-12);
		// Two whole years reach Jan 31 2023, then 181 days remain to Jul 31, divided by 365.
		assertEquals(2.0 + 181.0 / 365.0, DateUtils.getYearsBetweenWithFraction(LocalDate.of(2021, 1, 31), LocalDate.of(2023, 7, 31)), 1e-12);
		// Jul 1 2023 to Mar 1 2024 is 244 days, and the divisor here is 366.
		assertEquals(244.0 / 366.0, DateUtils.getYearsBetweenWithFraction(LocalDate.of(2023, 7, 1), LocalDate.of(2024, 3, 1)), 1e-12);
		// Swapping start and end flips the sign and keeps the size.
		assertEquals(-DateUtils.getYearsBetweenWithFraction(LocalDate.of(2020, 1, 1), LocalDate.of(2020, 7, 1)),
				DateUtils.getYearsBetweenWithFraction(LocalDate.of(2020, 7, 1), LocalDate.of(2020, 1, 1)), 1e-12);
	}

	@Test
	void overlapOfInclusiveSpansIsCopiedAndEmptyWhenTheyAreApart() {
		Calendar lBis = tag(2023, 1, 31);
		// Both spans include Jan 31, so the overlap is that single day, from Jan 31 to Jan 31.
		List<Calendar> lOverlap = DateUtils.getOverlappingInterval(tag(2023, 1, 1), lBis, tag(2023, 1, 31), tag(2023, 2, 28));
		assertEquals(List.of(LocalDate.of(2023, 1, 31), LocalDate.of(2023, 1, 31)), lOverlap.stream().map(DateUtils::toLocalDate).toList());
		// Moving the returned end must leave lBis unchanged, which shows the result holds its own
		// Calendar objects.
		lOverlap.get(1).add(Calendar.DAY_OF_YEAR, 1);
		assertEquals(LocalDate.of(2023, 1, 31), DateUtils.toLocalDate(lBis));
		// A span ending Jan 30 and one starting Jan 31 share no day, so the result is empty.
		assertTrue(DateUtils.getOverlappingInterval(tag(2023, 1, 1), tag(2023, 1, 30), tag(2023, 1, 31), tag(2023, 2, 28)).isEmpty());
	}

	@Test
	void summerTimeRunsFromTheLastSundayOfMarchToTheLastSundayOfOctober() {
		assertEquals(LocalDate.of(2024, 3, 31), DateUtils.toLocalDate(DateUtils.getStartSummerTimePeriod(2024)));
		assertEquals(LocalDate.of(2024, 10, 27), DateUtils.toLocalDate(DateUtils.getStopSummerTimePeriod(2024)));
		// The month is the 0-based Calendar constant, unlike the 1-based months of tag.
		assertEquals(LocalDate.of(1990, 9, 30), DateUtils.toLocalDate(DateUtils.getLastSundayofMonth(1990, Calendar.SEPTEMBER)));
	}
}
