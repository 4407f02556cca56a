/*
 * Checks the Swiss pension rules one function at a time and then the period calculators for IV
 * pensions, from an amount or from a decisive income, and for survivors' pensions. The records
 * implement the calculators' input interfaces directly, with component names equal to the getter
 * names, so each test builds its input in one expression. at picks the output period that covers a
 * day, and betraege lists its amounts in person order for comparison. DeathAhvRentenRechnerTest
 * reuses these records.
 */
package ag.leonardo.core.api.iv.rente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.Rententeil;
import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.VollTeilRente;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The pension rules: scale, partial pensions, reference age, reductions, indexation and the
 * period calculations of the IV and survivors' pensions.
 */
class RentenrechnerTest {

	private static Calendar date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day);
	}

	/**
	 * Person data as given; a null pension end, as used for the insured person, leaves the pension
	 * open.
	 */
	record P(Typ typ, Calendar geburtsdatum, Geschlecht geschlecht, Calendar rentenbeginn, Calendar rentenende)
			implements Person {
		@Override
		public Typ getTyp() {
			return typ;
		}

		@Override
		public Calendar getGeburtsdatum() {
			return geburtsdatum;
		}

		@Override
		public Geschlecht getGeschlecht() {
			return geschlecht;
		}

		@Override
		public Calendar getRentenbeginn() {
			return rentenbeginn;
		}

		@Override
		public Calendar getRentenende() {
			return rentenende;
		}
	}

	/**
	 * Component names match the interface getters, so the generated accessors are the
	 * implementation; KEINE passes false with all nulls.
	 */
	record Dyn(boolean isDynamisiert, Integer getFirstDynamisierungYear, Integer getLastDynamisierungYear,
			Periodicity getDynamisierungPeriodicity, Double getDynamisierungPercent) implements IvRenteInputDynamisierung {
	}

	/**
	 * One record serves all four period interfaces; each test fills the fields its calculator
	 * reads and passes null for the rest.
	 */
	record IvPeriode(Calendar getVon, Integer getIvGrad, Integer getAnteilErwerb, Boolean getStufenlos, Integer getEinkommen,
			Integer getEinkommenJahr, Integer getSkala) implements IvRenteInputRentenbetragPeriode, IvRenteInputMassgebendesEinkommenPeriode,
			DeathAhvRenteInputRentenbetragPeriode, DeathAhvRenteInputMassgebendesEinkommenPeriode {
	}

	record IvBetrag(List<Person> getBeteiligtePersonen, IvRenteInputDynamisierung getDynamisierung, Integer getRentenbetrag,
			List<IvRenteInputRentenbetragPeriode> getRentenbetragInputPerioden, List<Calendar> getWeiterePerioden)
			implements IvRenteInputRentenbetrag {
	}

	record IvEinkommen(List<Person> getBeteiligtePersonen, IvRenteInputDynamisierung getDynamisierung,
			List<IvRenteInputMassgebendesEinkommenPeriode> getMassgebendesEinkommenPerioden, List<Calendar> weiterePerioden)
			implements IvRenteInputMassgebendesEinkommen {
	}

	/**
	 * The last benefit date and the full orphan flag are read only by the survivors' calculators;
	 * a null last date lets the pensions run on.
	 */
	record DeathBetrag(List<Person> getBeteiligtePersonen, IvRenteInputDynamisierung getDynamisierung, Integer getRentenbetrag,
			List<DeathAhvRenteInputRentenbetragPeriode> getRentenbetragInputPerioden, List<Calendar> getWeiterePerioden,
			Calendar getLeistungenLastDate, boolean isFullOrphan) implements DeathAhvRenteInputRentenbetrag {
	}

	record DeathEinkommen(List<Person> getBeteiligtePersonen, IvRenteInputDynamisierung getDynamisierung,
			List<DeathAhvRenteInputMassgebendesEinkommenPeriode> getMassgebendesEinkommenPerioden, List<Calendar> weiterePerioden,
			Calendar getLeistungenLastDate, boolean isFullOrphan) implements DeathAhvRenteInputMassgebendesEinkommen {
	}

	/**
	 * Shared input that switches indexation off.
	 */
	private static final Dyn KEINE = new Dyn(false, null, null, null, null);

	/**
	 * Returns the first output period whose bounds contain the day, both ends included; if none
	 * does, the AssertionError names the date so the test fails readably.
	 */
	private static RentenbetragOutputPeriode at(IvRenteOutput output, Calendar day) {
		for (RentenbetragOutputPeriode periode : output.getRentenbetragOutputPerioden()) {
			if (!day.before(periode.getVon()) && !day.after(periode.getBis())) {
				return periode;
			}
		}
		throw new AssertionError("no period on " + day.getTime());
	}

	/**
	 * Keeps one amount per pension in list order, which follows the order of the persons passed
	 * in.
	 */
	private static List<Integer> betraege(List<Rente> renten) {
		List<Integer> betraege = new ArrayList<>();
		renten.forEach(r -> betraege.add(r.getBetrag()));
		return betraege;
	}

	@Test
	void fullPensionRunsFromMinimumToMaximum() {
		// The full pension never goes below the minimum 1260 nor above twice it, 2520;
		// getEinkommenAusTabelle lifts an income to its scale step, so 10000 becomes the lowest
		// step 15120, just over it goes to 16632, and 100000 is capped at 90720.
		assertEquals(1260, VollTeilRente.vollrente(10000, 1260));
		assertEquals(1916, VollTeilRente.vollrente(45360, 1260));
		assertEquals(2520, VollTeilRente.vollrente(200000, 1260));
		assertEquals(15120, Rentenrechner.getEinkommenAusTabelle(10000, 2025));
		assertEquals(16632, Rentenrechner.getEinkommenAusTabelle(15121, 2025));
		assertEquals(90720, Rentenrechner.getEinkommenAusTabelle(100000, 2025));
	}

	@Test
	void partialPensionByScalePartAndYear() {
		// the maximum income of 2015 is still the maximum in 2025 and beyond the scale
		assertEquals(2520, VollTeilRente.calculate(date(2025, 6, 1), 84600, 2015, 44, 1.0, 1.0, false));
		// Scale 22 of 44 halves the 2520 to 1260.
		assertEquals(1260, VollTeilRente.calculate(date(2030, 6, 1), 84600, 2015, 22, 1.0, 1.0, false));
		// A null scale acts like the full scale, and the part 0.25 gives a quarter of 2520, 630.
		assertEquals(630, VollTeilRente.calculate(date(2025, 6, 1), 84600, 2015, null, 0.25, 1.0, false));
		// The factor 0.4 gives 40 % of 2520, 1008.
		assertEquals(1008, VollTeilRente.calculate(date(2025, 6, 1), 84600, 2015, 44, 1.0, 0.4, false));
		// With the last flag set, a date in 2026 gives 2520 * 13 / 12 = 2730, while December 2025
		// still gives 2520.
		assertEquals(2730, VollTeilRente.calculate(date(2026, 1, 1), 84600, 2015, 44, 1.0, 1.0, true));
		assertEquals(2520, VollTeilRente.calculate(date(2025, 12, 1), 84600, 2015, 44, 1.0, 1.0, true));
	}

	@Test
	void pensionPartByDegreeOfInvalidity() {
		// Below 40 there is no pension, 40 gives 25, 45 gives 37.5, 55 gives 55, and 70 gives the
		// full 100.
		assertEquals(0, Rententeil.getAnteil(39));
		assertEquals(25, Rententeil.getAnteil(40));
		assertEquals(37.5, Rententeil.getAnteil(45));
		assertEquals(55, Rententeil.getAnteil(55));
		assertEquals(100, Rententeil.getAnteil(70));
		Calendar y2010 = date(2010, 1, 1);
		// With the flag false the share follows quarter steps, 45 giving 0.25 and 65 giving 0.75;
		// with it true, 55 gives 0.55.
		assertEquals(0.25, RentenUtils.getRentePart(45, false, y2010, y2010, null));
		assertEquals(0.75, RentenUtils.getRentePart(65, false, y2010, y2010, null));
		assertEquals(0.55, RentenUtils.getRentePart(55, true, y2010, y2010, null));
		Calendar y2000 = date(2000, 1, 1);
		// With older dates the result depends on the dates: 66 gives only 0.5 for 2003, while 2005
		// gives 0.75 both for 62 and for 55 with a birth in 1960; a null degree gives 0.
		assertEquals(0.5, RentenUtils.getRentePart(66, false, date(2003, 1, 1), y2000, date(1950, 1, 1)));
		assertEquals(0.75, RentenUtils.getRentePart(62, false, date(2005, 1, 1), y2000, date(1950, 1, 1)));
		assertEquals(0.75, RentenUtils.getRentePart(55, false, date(2005, 1, 1), y2000, date(1960, 1, 1)));
		assertEquals(0, RentenUtils.getRentePart(null, false, y2010, y2010, null));
	}

	@Test
	void referenceAgeByCohort() {
		// Reference ages differ by sex and cohort, and getOldAHVage gives the age before the
		// change; getCalendar is the first of the month after the birthday, so 5 May 1950 plus 65
		// years gives 1 June 2015.
		assertEquals(65, AHValter.get(Person.Geschlecht.MAENNLICH, date(1950, 5, 5)));
		assertEquals(63, AHValter.get(Person.Geschlecht.WEIBLICH, date(1940, 5, 5)));
		assertEquals(64, AHValter.getOldAHVage(Person.Geschlecht.WEIBLICH, date(1970, 5, 5)));
		assertEquals(65, AHValter.get(Person.Geschlecht.WEIBLICH, date(1970, 5, 5)));
		assertEquals(date(2015, 6, 1), AHValter.getCalendar(Person.Geschlecht.MAENNLICH, date(1950, 5, 5)));
		// born 1962: 64 years and 6 months
		assertEquals(date(2026, 12, 1), AHValter.getCalendar(Person.Geschlecht.WEIBLICH, date(1962, 5, 20)));
		// A null birth date gives null instead of a date.
		assertNull(AHValter.getCalendar(Person.Geschlecht.WEIBLICH, null));
	}

	@Test
	void childrensPensionsAreReducedDownToTheMinimum() {
		// With 50000 the limit is 90 % of the income, 45000.
		long grenze = Rentenrechner.getKuerzungsgrenze(50000, 1260, 44, 1f, 2, 2020);
		assertEquals(45000, grenze);
		// the minimum limit of one and a half yearly minimum pensions, halved by the scale
		assertEquals(11340, Rentenrechner.getKuerzungsgrenze(20000, 1260, 22, 1f, 1, 2020));
		// 1200 over the limit shared by two children: 50 a month each
		assertEquals(750, Rentenrechner.getGekuerzteKinderrente(46200, grenze, 800, 2, false, 44, 1260, 1f));
		// Far over the limit the cut stops at 40 % of the minimum pension, 504; below the limit
		// the 800 stays whole.
		assertEquals(504, Rentenrechner.getGekuerzteKinderrente(90000, grenze, 800, 2, false, 44, 1260, 1f));
		assertEquals(800, Rentenrechner.getGekuerzteKinderrente(40000, grenze, 800, 2, false, 44, 1260, 1f));
	}

	@Test
	void womensTransitionSupplementByCohortAndIncome() {
		// The supplement depends on birth cohort, income and scale: the 1962 cohort at 40000 gets
		// 80, 1968 at 90000 on half scale gets 11, and 1970 gets nothing.
		assertEquals(80f, IvRentenRechnerMassgebendesEinkommen.getFrauenMonthlyRentenZuschlag(40000, date(1962, 3, 1), 44));
		assertEquals(11f, IvRentenRechnerMassgebendesEinkommen.getFrauenMonthlyRentenZuschlag(90000, date(1968, 3, 1), 22));
		assertEquals(0f, IvRentenRechnerMassgebendesEinkommen.getFrauenMonthlyRentenZuschlag(40000, date(1970, 3, 1), 44));
	}

	@Test
	void ivPensionFromAmountFollowsDegreeAgeAndAdjustments() {
		// The man reaches his reference age in 2025; the child's pension ends on 1 January 2028;
		// indexation is 2 % every second year from 2027.
		Person versicherte = new P(Person.Typ.VERSICHERTE_PERSON, date(1960, 3, 10), Person.Geschlecht.MAENNLICH, date(2020, 1, 1), null);
		Person kind = new P(Person.Typ.KIND, date(2010, 1, 1), Person.Geschlecht.WEIBLICH, date(2020, 1, 1), date(2028, 1, 1));
		Dyn dyn = new Dyn(true, 2027, null, IvRenteInputDynamisierung.Periodicity.ZWEI_JAHRE, 2.0);
		// Full degree from 2020, then degree 55 with a 50 % share of gainful work from July 2022.
		List<IvRenteInputRentenbetragPeriode> perioden = List.of(new IvPeriode(date(2020, 1, 1), 100, 0, false, null, null, null),
				new IvPeriode(date(2022, 7, 1), 55, 50, false, null, null, null));
		IvRenteOutput output = new IvRentenRechnerRentenbetrag()
				.getRenten(new IvBetrag(List.of(versicherte, kind), dyn, 2370, perioden, List.of()));

		// The child's pension is 40 % of the insured's, 2370 * 0.4 = 948.
		assertEquals(List.of(2370, 948), betraege(at(output, date(2020, 5, 1)).getRenten()));
		// 2021 adjustment of the scale: 2370 * 1195 / 1185
		assertEquals(List.of(2390, 956), betraege(at(output, date(2022, 1, 1)).getRenten()));
		// half pension from the degree of 55 on
		RentenbetragOutputPeriode half = at(output, date(2022, 7, 1));
		assertEquals(date(2022, 7, 1), half.getVon());
		assertEquals(date(2022, 12, 31), half.getBis());
		// Half of 2390 is 1195, and the child keeps 40 % of it, 478.
		assertEquals(List.of(1195, 478), betraege(half.getRenten()));
		assertEquals(55, half.getIvGrad());
		// AHV date 1 April 2025: full old-age pension; the thirteenth is added yearly, not monthly
		assertEquals(List.of(2520, 1008), betraege(at(output, date(2025, 4, 1)).getRenten()));
		// The period before the reference date ends the day before it.
		assertEquals(date(2025, 3, 31), at(output, date(2025, 3, 1)).getBis());
		assertEquals(List.of(2520, 1008), betraege(at(output, date(2026, 6, 1)).getRenten()));
		// indexation every second year from 2027; the child's pension ends
		assertEquals(2570, at(output, date(2027, 6, 1)).getRenten().getFirst().getBetrag());
		assertNull(at(output, date(2028, 1, 1)).getRenten().get(1).getBetrag());
		// 2028 is no indexation year, so the amount stays; the 2029 step brings 2520 * 1.02 * 1.02
		// = 2621.8, asserted as 2622.
		assertEquals(2570, at(output, date(2028, 6, 1)).getRenten().getFirst().getBetrag());
		assertEquals(2622, at(output, date(2029, 6, 1)).getRenten().getFirst().getBetrag());
		// up to the final age
		assertEquals(date(2070, 3, 9), output.getRentenbetragOutputPerioden().getLast().getBis());
	}

	@Test
	void partnersAdditionalPensionIsThirtyPercentUntilItEnds() {
		// The partner's additional pension ends on 1 January 2008; no indexation and a given
		// amount of 1800.
		Person versicherte = new P(Person.Typ.VERSICHERTE_PERSON, date(1950, 1, 1), Person.Geschlecht.MAENNLICH, date(2002, 6, 1), null);
		Person partner = new P(Person.Typ.PARTNER, date(1952, 1, 1), Person.Geschlecht.WEIBLICH, date(2002, 6, 1), date(2008, 1, 1));
		IvRenteOutput output = new IvRentenRechnerRentenbetrag().getRenten(new IvBetrag(List.of(versicherte, partner), KEINE, 1800,
				List.of(new IvPeriode(date(2002, 6, 1), 100, 100, false, null, null, null)), List.of()));
		// 30 % of 1800 is 540; from the end date the partner's entry remains but its amount is
		// null.
		assertEquals(List.of(1800, 540), betraege(at(output, date(2002, 6, 1)).getRenten()));
		assertNull(at(output, date(2008, 1, 1)).getRenten().get(1).getBetrag());
	}

	@Test
	void ivPensionFromIncomeReducesChildrensPensions() {
		// Three children with the same dates, so each gets the same cut.
		Person versicherte = new P(Person.Typ.VERSICHERTE_PERSON, date(1980, 1, 1), Person.Geschlecht.WEIBLICH, date(2024, 1, 1), null);
		List<Person> personen = new ArrayList<>(List.of(versicherte));
		for (int i = 0; i < 3; i++) {
			personen.add(new P(Person.Typ.KIND, date(2015, 1, 1), Person.Geschlecht.MAENNLICH, date(2024, 1, 1), date(2033, 1, 1)));
		}
		// The second period from 2025 gives no income, and its output has no pensions at all.
		List<IvRenteInputMassgebendesEinkommenPeriode> perioden = List.of(new IvPeriode(date(2024, 1, 1), 80, 0, false, 30000, 2024, 44),
				new IvPeriode(date(2025, 1, 1), 80, 0, false, null, null, 44));
		IvRenteOutput output = new IvRentenRechnerMassgebendesEinkommen()
				.getRenten(new IvEinkommen(personen, KEINE, perioden, null));
		RentenbetragOutputPeriodeImpl first = (RentenbetragOutputPeriodeImpl) output.getRentenbetragOutputPerioden().getFirst();
		// 30000 falls on the step 30870 of the 2024 scale: full pension 1576, children 630 each;
		// the family's 41592 a year exceed 90 % of the income (27783), so the children's pensions
		// are cut, down to the minimum child's pension 490
		assertEquals(List.of(1576, 490, 490, 490), betraege(first.getRenten()));
		// The cut sets the overinsurance flag on the output period.
		assertTrue(first.getIsOverinsurance());
		assertTrue(at(output, date(2025, 6, 1)).getRenten().isEmpty());
	}

	@Test
	void survivorsPensionsAreSharesOfTheFullPensionUpToTheLastBenefit() {
		Person verstorbene = new P(Person.Typ.VERSICHERTE_PERSON, date(1970, 1, 1), Person.Geschlecht.MAENNLICH, date(2024, 1, 1), null);
		Person partner = new P(Person.Typ.PARTNER, date(1972, 1, 1), Person.Geschlecht.WEIBLICH, date(2024, 1, 1), null);
		Person kind = new P(Person.Typ.KIND, date(2012, 1, 1), Person.Geschlecht.WEIBLICH, date(2024, 1, 1), date(2030, 1, 1));
		List<DeathAhvRenteInputRentenbetragPeriode> perioden = List.of(new IvPeriode(date(2024, 1, 1), null, 100, null, null, null, null));
		IvRenteOutput halbwaise = new DeathAhvRentenRechnerRentenbetrag().getRenten(
				new DeathBetrag(List.of(verstorbene, partner, kind), KEINE, 2450, perioden, null, date(2036, 1, 1), false));
		// Widow 80 % of 2450 = 1960 and half orphan 40 % = 980; from 2025 the same shares apply to
		// 2520.
		assertEquals(List.of(2450, 1960, 980), betraege(at(halbwaise, date(2024, 6, 1)).getRenten()));
		assertEquals(List.of(2520, 2016, 1008), betraege(at(halbwaise, date(2025, 6, 1)).getRenten()));
		// The child's amount is null from its end date, and the periods stop the day before the
		// last benefit date.
		assertNull(at(halbwaise, date(2030, 1, 1)).getRenten().get(2).getBetrag());
		assertEquals(date(2035, 12, 31), halbwaise.getRentenbetragOutputPerioden().getLast().getBis());

		IvRenteOutput vollwaise = new DeathAhvRentenRechnerRentenbetrag().getRenten(
				new DeathBetrag(List.of(verstorbene, kind), KEINE, 2450, perioden, null, null, true));
		assertEquals(List.of(2450, 1960), betraege(at(vollwaise, date(2024, 6, 1)).getRenten()));
		assertEquals(date(2029, 12, 31), vollwaise.getRentenbetragOutputPerioden().getLast().getBis());
	}

	@Test
	void survivorsPensionsFromIncome() {
		Person verstorbene = new P(Person.Typ.VERSICHERTE_PERSON, date(1970, 1, 1), Person.Geschlecht.MAENNLICH, date(2024, 1, 1), null);
		Person partner = new P(Person.Typ.PARTNER, date(1972, 1, 1), Person.Geschlecht.WEIBLICH, date(2024, 1, 1), null);
		List<DeathAhvRenteInputMassgebendesEinkommenPeriode> perioden = List.of(
				new IvPeriode(date(2024, 1, 1), null, 100, null, 88200, 2024, 22));
		DeathAhvRenteOutput output = DeathAhvRentenRechnerMassgebendesEinkommen.getRenten(
				new DeathEinkommen(List.of(verstorbene, partner), KEINE, perioden, null, date(2027, 1, 1), false));
		List<DeathAhvMassgebendesEinkommenOutputPeriode> periods = output.getRentenMassgebendesEinkommenOutputPerioden();
		// half scale of the maximum pension, split at the 2025 adjustment and on 1 January 2026
		assertEquals(3, periods.size());
		// 1225 is half of 2450, and the widow gets 80 % of it; from 2025 both rise to 1260 and
		// 1008.
		assertEquals(List.of(1225, 980), betraege(periods.getFirst().getRenten()));
		assertEquals(List.of(1260, 1008), betraege(periods.get(1).getRenten()));
		assertEquals(List.of(1260, 1008), betraege(periods.getLast().getRenten()));
		// The last period ends the day before the last benefit date, and these amounts stay within
		// the limit.
		assertEquals(date(2026, 12, 31), periods.getLast().getBis());
		assertFalse(((DeathAhvMassgebendesEinkommenOutputPeriodeImpl) periods.getFirst()).getIsOverinsurance());
	}
}
