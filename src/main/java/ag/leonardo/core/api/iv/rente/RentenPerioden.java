/*
 * Shared helpers of the three calculators. They find the persons, compute the end and the period
 * boundaries, pick the input period in force on a boundary, and give the pension level of a year.
 * They also build each period's pension list and reduce the children's pensions. All dates are cut
 * to midnight with tag so that comparisons go by day. A calculator calls grenzen once, then for
 * each pair of neighbouring boundaries calls aktivePeriode, niveau or the income path, renten and
 * possibly kuerze.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.TreeSet;
import java.util.function.Function;

/**
 * Splits the time a pension runs into periods with the same amounts: at the start of each input
 * period, when a person's pension begins or ends, at the AHV date, at further dates the user set,
 * and on the first of January of each year the pensions are adjusted (by the scale, then by the
 * indexation) or the thirteenth old-age pension starts.
 */
final class RentenPerioden {

	/** The final age of the mortality tables, the end of a pension without end date. */
	static final int SCHLUSSALTER = 110;

	/**
	 * The year whose first of January becomes a boundary even when there is no adjustment.
	 */
	private static final int DREIZEHNTE_RENTE_AB = 2026;

	private RentenPerioden() {
	}

	/** A copy at midnight of the same day. */
	static Calendar tag(Calendar cal) {
		// Calendar.getInstance uses the default time zone, so all days are compared in that zone.
		Calendar tag = Calendar.getInstance();
		tag.clear();
		tag.set(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH), cal.get(Calendar.DAY_OF_MONTH));
		return tag;
	}

	static Person find(List<Person> personen, Person.Typ typ) {
		for (Person person : personen) {
			// Returns only the first person of the type, or null when there is none.
			if (person.getTyp() == typ) {
				return person;
			}
		}
		return null;
	}

	/** The person's own end, else the day the person reaches the final age. */
	static Calendar ende(Person person) {
		if (person.getRentenende() != null) {
			return tag(person.getRentenende());
		}
		Calendar ende = tag(person.getGeburtsdatum());
		ende.add(Calendar.YEAR, SCHLUSSALTER);
		return ende;
	}

	/**
	 * The period boundaries from start to the exclusive end, both included: the given dates and
	 * persons' begins and ends within, and the first of January of every adjustment year and of
	 * the year the thirteenth old-age pension starts.
	 */
	static List<Calendar> grenzen(Calendar start, Calendar ende, Collection<Calendar> daten, List<Person> personen,
			IvRenteInputDynamisierung dynamisierung) {
		// The TreeSet sorts the days and drops duplicates, so a date given twice yields one
		// boundary.
		TreeSet<Long> millis = new TreeSet<>();
		List<Calendar> alle = new ArrayList<>(daten);
		for (Person person : personen) {
			alle.add(person.getRentenbeginn());
			alle.add(person.getRentenende());
		}
		int lastYear = MinimalrenteTableUtility.getLastYear();
		// The start year is skipped because its first of January cannot lie after start.
		for (int year = start.get(Calendar.YEAR) + 1; year <= ende.get(Calendar.YEAR); year++) {
			// Within the scale, a year is an adjustment year when its row records a change; after
			// the scale, the indexation decides.
			boolean angepasst = year <= lastYear ? MinimalrenteTableUtility.getRow(year).getChange() != 0
					: RentenUtils.isDynamisierungsjahr(year, dynamisierung);
			if (angepasst || year == DREIZEHNTE_RENTE_AB) {
				Calendar januar = Calendar.getInstance();
				januar.clear();
				januar.set(year, Calendar.JANUARY, 1);
				alle.add(januar);
			}
		}
		for (Calendar datum : alle) {
			if (datum != null) {
				long t = tag(datum).getTimeInMillis();
				// Days on or before start, or on or after ende, are dropped because those two are
				// added explicitly; for example, a pension end equal to ende adds no empty period.
				if (t > start.getTimeInMillis() && t < ende.getTimeInMillis()) {
					millis.add(t);
				}
			}
		}
		List<Calendar> grenzen = new ArrayList<>();
		grenzen.add(start);
		// Boundaries come out in time order; each neighbouring pair becomes a period that ends the
		// day before the next boundary.
		for (long t : millis) {
			Calendar cal = Calendar.getInstance();
			cal.setTimeInMillis(t);
			grenzen.add(cal);
		}
		grenzen.add(ende);
		return grenzen;
	}

	/**
	 * The exclusive end of survivors' pensions: the last benefit date, which the benefit durations
	 * give as the day after the latest benefit ends, or later when a person's pension ends later;
	 * without either the deceased's final age.
	 */
	static Calendar ende(Calendar leistungenLastDate, List<Person> personen, Person verstorbene) {
		Calendar ende = null;
		if (leistungenLastDate != null) {
			ende = tag(leistungenLastDate);
		}
		for (Person person : personen) {
			// A person's end wins over the last benefit date only when it is later.
			if (person.getRentenende() != null && (ende == null || tag(person.getRentenende()).after(ende))) {
				ende = tag(person.getRentenende());
			}
		}
		return ende != null ? ende : ende(verstorbene);
	}

	static int year(Calendar cal) {
		return cal.get(Calendar.YEAR);
	}

	/** The day before the exclusive end. */
	static Calendar bis(Calendar naechste) {
		// Clones the boundary so the boundary list stays unchanged.
		Calendar bis = (Calendar) naechste.clone();
		bis.add(Calendar.DAY_OF_MONTH, -1);
		return bis;
	}

	static boolean aktiv(Person person, Calendar tag) {
		// The begin is inclusive and the end exclusive: a child whose end is 1 May still has a
		// pension on 30 April but not on 1 May.
		return person.getRentenbeginn() != null && !tag.before(tag(person.getRentenbeginn()))
				&& (person.getRentenende() == null || tag.before(tag(person.getRentenende())));
	}

	/** The input period in force on the day: the last one starting on or before it. */
	static <P> P aktivePeriode(List<P> perioden, Function<P, Calendar> von, Calendar tag) {
		// When no period starts on or before the day, the first one is used. The scan keeps the
		// last match in list order, which is the latest only when the periods are listed by date.
		P aktiv = perioden.getFirst();
		for (P periode : perioden) {
			if (von.apply(periode) != null && !tag(von.apply(periode)).after(tag)) {
				aktiv = periode;
			}
		}
		return aktiv;
	}

	/** The level of the pensions in the year relative to other years: the scale, then the indexation. */
	static double niveau(int year, IvRenteInputDynamisierung dynamisierung) {
		// Only ratios of these levels are used; years after the scale read the last row and are
		// indexed.
		return RentenUtils.dynamisiere(year, MinimalrenteTableUtility.getRow(year).getBetrag(), dynamisierung);
	}

	/**
	 * The pensions of a period: the insured person's first, then one for every other person in
	 * order, the share of the basis while the person's pension runs and none otherwise.
	 */
	static List<Rente> renten(List<Person> personen, Calendar tag, int eigeneRente, int basis, double partnerAnteil,
			double kindAnteil) {
		List<Rente> renten = new ArrayList<>();
		// The insured person's entry is always at index 0, which kuerze relies on when it skips
		// that entry.
		renten.add(new Rente(find(personen, Person.Typ.VERSICHERTE_PERSON), eigeneRente));
		for (Person person : personen) {
			if (person.getTyp() != Person.Typ.VERSICHERTE_PERSON) {
				double anteil = person.getTyp() == Person.Typ.PARTNER ? partnerAnteil : kindAnteil;
				// Example: a basis of 2000 gives a partner share of 600 at 0.3 and a child share
				// of 800 at 0.4.
				renten.add(new Rente(person, aktiv(person, tag) ? (Integer) (int) Math.round(basis * anteil) : null));
			}
		}
		return renten;
	}

	/**
	 * Reduces the children's pensions where the yearly pensions of the family exceed the limit of
	 * the income; true when a pension was reduced.
	 */
	static boolean kuerze(List<Rente> renten, int eigeneRente, int einkommen, int year, int skala, double rentePart,
			boolean vollwaise, int firstRenteJahr) {
		// The sum starts from the given own pension, not from the entry at index 0.
		int summe = eigeneRente;
		int anzahlKinder = 0;
		int kinderrente = 0;
		for (Rente rente : renten.subList(1, renten.size())) {
			if (rente.getBetrag() != null) {
				summe += rente.getBetrag();
				if (rente.getPerson().getTyp() == Person.Typ.KIND) {
					anzahlKinder++;
					kinderrente = Math.max(kinderrente, rente.getBetrag());
				}
			}
		}
		int minimalrente = MinimalrenteTableUtility.getMinimalRenteOnYear(year);
		long grenze = Rentenrechner.getKuerzungsgrenze(einkommen, minimalrente, skala, (float) rentePart, anzahlKinder,
				firstRenteJahr);
		// Without children nothing can be reduced, and the comparison is made on yearly amounts.
		if (anzahlKinder == 0 || 12L * summe <= grenze) {
			return false;
		}
		// Example: a family sum of 5000 is 60000 a year. Against a limit of 54000 with two
		// children at 800, the excess of 6000 over 24 months gives 250, so each child gets 550,
		// which is above the minimum of 400.
		int gekuerzt = Rentenrechner.getGekuerzteKinderrente(12 * summe, grenze, kinderrente, anzahlKinder, vollwaise,
				skala, minimalrente, (float) rentePart);
		boolean gekuerztJa = false;
		for (int i = 1; i < renten.size(); i++) {
			Rente rente = renten.get(i);
			// Only children above the reduced amount change; a child already below it keeps its
			// pension.
			if (rente.getPerson().getTyp() == Person.Typ.KIND && rente.getBetrag() != null && rente.getBetrag() > gekuerzt) {
				renten.set(i, new Rente(rente.getPerson(), gekuerzt));
				gekuerztJa = true;
			}
		}
		return gekuerztJa;
	}
}
