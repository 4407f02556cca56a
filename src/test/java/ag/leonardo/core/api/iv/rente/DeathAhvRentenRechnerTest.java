/*
 * Checks the family limit that DeathAhvRentenRechnerMassgebendesEinkommen applies when it computes
 * survivors' pensions from the deceased's decisive income. A deceased man, a widow and two
 * children share one income period. The input records come from RentenrechnerTest, and only the
 * first output period is inspected: its amounts in person order and its overinsurance flag.
 */
package ag.leonardo.core.api.iv.rente;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * The family limit of the AHV survivors' pensions from the deceased's decisive income.
 */
class DeathAhvRentenRechnerTest {

	/**
	 * Takes a month from 1 to 12 and shifts it to the zero-based months of GregorianCalendar.
	 */
	private static Calendar date(int year, int month, int day) {
		return new GregorianCalendar(year, month - 1, day);
	}

	@Test
	void orphansPensionsAreCutToTheFamilyLimitButNotBelowTheMinimumOrphansPension() {
		Calendar start = date(2024, 1, 1);
		Person verstorbene = new RentenrechnerTest.P(Person.Typ.VERSICHERTE_PERSON, date(1985, 1, 1), Person.Geschlecht.MAENNLICH, start, null);
		Person witwe = new RentenrechnerTest.P(Person.Typ.PARTNER, date(1987, 1, 1), Person.Geschlecht.WEIBLICH, start, null);
		Person kind1 = new RentenrechnerTest.P(Person.Typ.KIND, date(2015, 1, 1), Person.Geschlecht.WEIBLICH, start, null);
		Person kind2 = new RentenrechnerTest.P(Person.Typ.KIND, date(2017, 1, 1), Person.Geschlecht.MAENNLICH, start, null);
		// One open period from 2024: degree 100, no share of gainful work, an income of 20000 from
		// 2024, and scale 44.
		List<DeathAhvRenteInputMassgebendesEinkommenPeriode> perioden = List.of(
				new RentenrechnerTest.IvPeriode(start, null, 100, null, 20000, 2024, 44));
		// No indexation and a last benefit date of 1 January 2025; the final false is the full
		// orphan flag, so the children count as half orphans.
		DeathAhvMassgebendesEinkommenOutputPeriode first = DeathAhvRentenRechnerMassgebendesEinkommen.getRenten(
				new RentenrechnerTest.DeathEinkommen(List.of(verstorbene, witwe, kind1, kind2), new RentenrechnerTest.Dyn(false, null, null, null, null),
						perioden, null, date(2025, 1, 1), false)).getRentenMassgebendesEinkommenOutputPerioden().getFirst();
		// 20000 falls on the step 20580 of the 2024 scale (minimum pension 1225): full pension
		// 74/100 * 1225 + 13/600 * 20580 = 1352.4, rounded up; widow 80 % = 1082, orphans 40 % = 541.
		// The family's 25968 a year pass the limit, 90 % of the income (18522) but at least one and
		// a half yearly minimum pensions (22050): only the orphans' pensions are cut, by 164 a
		// month each, yet not below 40 % of the minimum pension, 490.
		assertEquals(List.of(1353, 1082, 490, 490), first.getRenten().stream().map(Rente::getBetrag).toList());
		// The overinsurance flag is read through the implementation class, so the cast relies on
		// the calculator returning that type.
		assertTrue(((DeathAhvMassgebendesEinkommenOutputPeriodeImpl) first).getIsOverinsurance());
	}
}
