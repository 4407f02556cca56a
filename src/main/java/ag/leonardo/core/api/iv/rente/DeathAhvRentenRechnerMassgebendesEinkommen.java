/*
 * Cuts the time from the first period's start to the end given by RentenPerioden.ende into periods
 * at each input start and extra date. It then computes each period's pensions from the input
 * period active there. RentenPerioden supplies the boundaries, the active period, the pensions and
 * the reduction, and this class wires them together.
 */
package ag.leonardo.core.api.iv.rente;

import static ag.leonardo.core.api.iv.rente.RentenPerioden.year;

import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.VollTeilRente;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The survivors' pensions from the deceased's decisive average income: the full pension of the
 * partial-pension scale for the income revalued to the year, indexed after the scale's last year;
 * the widow's or widower's pension is 80 percent of it, each orphan's 40 percent (80 for full
 * orphans), and the orphans' pensions are reduced where the survivors' pensions exceed the limit
 * of the income.
 */
public final class DeathAhvRentenRechnerMassgebendesEinkommen {

	private DeathAhvRentenRechnerMassgebendesEinkommen() {
	}

	public static DeathAhvRenteOutput getRenten(DeathAhvRenteInputMassgebendesEinkommen input) {
		DeathAhvRenteOutput output = new DeathAhvRenteOutput();
		List<DeathAhvRenteInputMassgebendesEinkommenPeriode> perioden = input.getMassgebendesEinkommenPerioden();
		List<Person> personen = input.getBeteiligtePersonen();
		Person verstorbene = RentenPerioden.find(personen, Person.Typ.VERSICHERTE_PERSON);
		// No periods, no insured person or no first start gives an empty output rather than an
		// exception.
		if (perioden.isEmpty() || verstorbene == null || perioden.getFirst().getVon() == null) {
			return output;
		}
		IvRenteInputDynamisierung dynamisierung = input.getDynamisierung();
		Calendar start = RentenPerioden.tag(perioden.getFirst().getVon());
		List<Calendar> daten = new ArrayList<>();
		if (input.weiterePerioden() != null) {
			daten.addAll(input.weiterePerioden());
		}
		perioden.forEach(p -> daten.add(p.getVon()));
		List<Calendar> grenzen = RentenPerioden.grenzen(start,
				RentenPerioden.ende(input.getLeistungenLastDate(), personen, verstorbene), daten, personen, dynamisierung);
		double witwe = Rentenrechner.getRententypFaktor(Rententyp.WITWENRENTE);
		double waise = Rentenrechner.getRententypFaktor(input.isFullOrphan() ? Rententyp.VOLLWAISENRENTE : Rententyp.WAISENRENTE);
		// The loop runs over consecutive boundaries, so n boundaries give n − 1 periods, and fewer
		// than two give none.
		for (int i = 0; i < grenzen.size() - 1; i++) {
			Calendar von = grenzen.get(i);
			DeathAhvRenteInputMassgebendesEinkommenPeriode periode = RentenPerioden.aktivePeriode(perioden,
					DeathAhvRenteInputMassgebendesEinkommenPeriode::getVon, von);
			// without an income the period holds every person with no amount
			List<Rente> renten = new ArrayList<>();
			// The deceased comes first, then the others in input order, as the output interface
			// describes.
			renten.add(new Rente(verstorbene, null));
			for (Person person : personen) {
				if (person.getTyp() != Person.Typ.VERSICHERTE_PERSON) {
					renten.add(new Rente(person, null));
				}
			}
			boolean overinsurance = false;
			if (periode.getEinkommen() != null && periode.getEinkommenJahr() != null) {
				int tabelle = Rentenrechner.getEinkommenAusTabelle(periode.getEinkommen(), periode.getEinkommenJahr());
				// The full pension is indexed at the year of von and rounded to whole francs
				// before the shares are derived.
				int voll = (int) Math.round(RentenUtils.dynamisiere(year(von), VollTeilRente.calculate(von, tabelle,
						periode.getEinkommenJahr(), periode.getSkala(), 1.0, 1.0, false), dynamisierung));
				renten = RentenPerioden.renten(personen, von, voll, voll, witwe, waise);
				// The year is capped at the scale's last year, so later periods use that year's
				// income limit.
				int scaleYear = Math.min(year(von), MinimalrenteTableUtility.getLastYear());
				// A missing scale counts as 44 here; the returned flag marks the period as
				// reduced.
				overinsurance = RentenPerioden.kuerze(renten, 0,
						RentenUtils.getEinkommenForPeriod(tabelle, periode.getEinkommenJahr(), scaleYear), scaleYear,
						periode.getSkala() == null ? 44 : periode.getSkala(), 1.0, input.isFullOrphan(), year(start));
			}
			output.getRentenMassgebendesEinkommenOutputPerioden().add(new DeathAhvMassgebendesEinkommenOutputPeriodeImpl(
					von, RentenPerioden.bis(grenzen.get(i + 1)), periode.getAnteilErwerb(), renten, overinsurance));
		}
		return output;
	}
}
