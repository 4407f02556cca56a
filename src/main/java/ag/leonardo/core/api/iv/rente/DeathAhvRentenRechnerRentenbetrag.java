/*
 * Computes the survivors' pensions period by period. It finds the deceased and takes the end from
 * the last benefit date or the persons' ends. RentenPerioden.grenzen then cuts the time into
 * periods, and the first period's full pension is scaled by the ratio of each year's pension level
 * to the start year's. Each output period lists the deceased's full pension first, then the
 * partner's and the children's shares from RentenPerioden.renten. No invalidity degree is set and
 * no reduction is checked.
 */
package ag.leonardo.core.api.iv.rente;

import static ag.leonardo.core.api.iv.rente.RentenPerioden.year;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The survivors' pensions from the deceased's full pension in the first period, which follows
 * the pension scale and then the indexation: the widow's or widower's pension is 80 percent of
 * it, each orphan's 40 percent (80 for full orphans), while the person's pension runs.
 */
public class DeathAhvRentenRechnerRentenbetrag {

	public IvRenteOutput getRenten(DeathAhvRenteInputRentenbetrag input) {
		IvRenteOutput output = new IvRenteOutput();
		List<DeathAhvRenteInputRentenbetragPeriode> perioden = input.getRentenbetragInputPerioden();
		List<Person> personen = input.getBeteiligtePersonen();
		Person verstorbene = RentenPerioden.find(personen, Person.Typ.VERSICHERTE_PERSON);
		// Without periods, a deceased person or a first start date there is nothing to split, so
		// the empty output is returned.
		if (perioden.isEmpty() || verstorbene == null || perioden.getFirst().getVon() == null) {
			return output;
		}
		IvRenteInputDynamisierung dynamisierung = input.getDynamisierung();
		Calendar start = RentenPerioden.tag(perioden.getFirst().getVon());
		double voll0 = input.getRentenbetrag() == null ? 0 : input.getRentenbetrag();
		double niveau0 = RentenPerioden.niveau(year(start), dynamisierung);
		List<Calendar> daten = new ArrayList<>();
		if (input.getWeiterePerioden() != null) {
			daten.addAll(input.getWeiterePerioden());
		}
		perioden.forEach(p -> daten.add(p.getVon()));
		List<Calendar> grenzen = RentenPerioden.grenzen(start,
				RentenPerioden.ende(input.getLeistungenLastDate(), personen, verstorbene), daten, personen, dynamisierung);
		double witwe = Rentenrechner.getRententypFaktor(Rententyp.WITWENRENTE);
		double waise = Rentenrechner.getRententypFaktor(input.isFullOrphan() ? Rententyp.VOLLWAISENRENTE : Rententyp.WAISENRENTE);
		for (int i = 0; i < grenzen.size() - 1; i++) {
			Calendar von = grenzen.get(i);
			DeathAhvRenteInputRentenbetragPeriode periode = RentenPerioden.aktivePeriode(perioden,
					DeathAhvRenteInputRentenbetragPeriode::getVon, von);
			// Example: with scale amounts of 30000 in the start year and 31200 in the period's
			// year, a full pension of 2000 becomes 2080.
			int voll = (int) Math.round(voll0 * RentenPerioden.niveau(year(von), dynamisierung) / niveau0);
			output.getRentenbetragOutputPerioden().add(new RentenbetragOutputPeriodeImpl(von,
					RentenPerioden.bis(grenzen.get(i + 1)), null, periode.getAnteilErwerb(),
					RentenPerioden.renten(personen, von, voll, voll, witwe, waise), false));
		}
		return output;
	}
}
