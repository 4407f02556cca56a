/*
 * Builds the damage time series of a stacked chart from a timeline of two periods with a gap
 * between them. An AHV date falls on the first day of the second period, and the test checks that
 * the series is still built and that no value is placed ahead of the gap's closing point on that
 * day.
 */
package ifactory.tgm;

import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;

import java.awt.Color;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.jfree.data.time.Millisecond;
import org.jfree.data.time.TimeSeries;
import org.junit.jupiter.api.Test;

/**
 * The damage series of a report chart: each period is drawn as an area of its yearly value, and a
 * gap between two periods drops to zero.
 */
class StackedFreeChartHandlerTest {

	/** A period of fixed dates and a yearly value of 12000. */
	private static TimelinePeriod period(Calendar from, Calendar to) {
		// A period that returns the very Calendar objects it was given and a yearly value of 12000
		// for any year and either flag.
		return new TimelinePeriod() {
			@Override
			public Calendar getFromDate() {
				return from;
			}

			@Override
			public Calendar getToDate() {
				return to;
			}

			@Override
			public Float getFullYearValue(int year, boolean forSaving) {
				return 12000F;
			}
		};
	}

	@Test
	void anAhvDateAtThePeriodStartAfterAGapKeepsTheSeriesAndTheGapEmpty() {
		// GregorianCalendar months count from 0: the periods run from 1 January to 1 July 2020 and
		// from 1 March to 31 December 2021, leaving a gap in between.
		List<TimelinePeriod> lPeriods = List.of(
				period(new GregorianCalendar(2020, 0, 1), new GregorianCalendar(2020, 6, 1)),
				period(new GregorianCalendar(2021, 2, 1), new GregorianCalendar(2021, 11, 31)));
		PeriodalTimeline lTimeline = new PeriodalTimeline() {
			@Override
			public Calendar getFromDate() {
				return new GregorianCalendar(2020, 0, 1);
			}

			@Override
			public Calendar getToDate() {
				return new GregorianCalendar(2021, 11, 31);
			}

			@Override
			public List<TimelinePeriod> getPeriods() {
				return lPeriods;
			}
		};
		StackedFreeChartHandler lHandler = new StackedFreeChartHandler("", false);

		// AHV on the first day of the second period, right after the gap
		TimeSeries lSerie = lHandler.addDirectDamageSerieToChart(null, null, lTimeline, "schaden", Color.red,
				true, new GregorianCalendar(2021, 2, 1));

		assertNotNull(lSerie, "the damage series is built");
		// the gap closes at zero in slot 1 of that day; no value is put before it in slot 0
		assertNull(lSerie.getDataItem(new Millisecond(0, 0, 0, 0, 1, 3, 2021)));
	}
}
