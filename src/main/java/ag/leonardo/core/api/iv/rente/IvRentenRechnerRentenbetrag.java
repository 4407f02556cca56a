/*
 * Computes the IV pensions from a given amount. The first period's pension part turns the amount
 * into a full pension, and RentenPerioden.grenzen splits the time up to the insured person's end,
 * with the AHV date added. Each period scales that full pension by its year's level relative to
 * the start year and cuts it to the period's part. No reduction for the family limit is applied,
 * so every period is marked false.
 */
package ag.leonardo.core.api.iv.rente;

import static ag.leonardo.core.api.iv.rente.RentenPerioden.year;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The IV pension from the amount of its first period: the amount gives the full pension of that
 * year, which follows the pension scale and then the indexation. Each period pays the pension
 * part of its degree of invalidity, from the AHV date on the full old-age pension; the partner's
 * additional pension and the children's pensions are shares of the insured person's pension
 * while theirs run.
 */
public class IvRentenRechnerRentenbetrag {

	public IvRenteOutput getRenten(IvRenteInputRentenbetrag input) {
		IvRenteOutput output = new IvRenteOutput();
		List<IvRenteInputRentenbetragPeriode> perioden = input.getRentenbetragInputPerioden();
		List<Person> personen = input.getBeteiligtePersonen();
		Person versicherte = RentenPerioden.find(personen, Person.Typ.VERSICHERTE_PERSON);
		if (perioden.isEmpty() || versicherte == null || perioden.getFirst().getVon() == null) {
			return output;
		}
		IvRenteInputDynamisierung dynamisierung = input.getDynamisierung();
		Calendar geburtsdatum = versicherte.getGeburtsdatum();
		Calendar start = RentenPerioden.tag(perioden.getFirst().getVon());
		Calendar ahv = AHValter.getCalendar(versicherte.getGeschlecht(), geburtsdatum);
		// The first part is taken on the start day, with start also serving as the pension begin
		// for the 2004 rule.
		double part0 = RentenUtils.getRentePart(perioden.getFirst().getIvGrad(), perioden.getFirst().getStufenlos(), start,
				start, geburtsdatum);
		// Example: 1000 paid at a half pension gives a full pension of 2000. A part of 0 or a
		// missing amount makes every pension 0 and avoids a division by zero.
		double voll0 = part0 == 0 || input.getRentenbetrag() == null ? 0 : input.getRentenbetrag() / part0;
		double niveau0 = RentenPerioden.niveau(year(start), dynamisierung);

		List<Calendar> daten = new ArrayList<>();
		if (input.getWeiterePerioden() != null) {
			daten.addAll(input.getWeiterePerioden());
		}
		perioden.forEach(p -> daten.add(p.getVon()));
		daten.add(ahv);
		List<Calendar> grenzen = RentenPerioden.grenzen(start, RentenPerioden.ende(versicherte), daten, personen,
				dynamisierung);
		double zusatz = Rentenrechner.getRententypFaktor(Rententyp.ZUSATZRENTE);
		double kind = Rentenrechner.getRententypFaktor(Rententyp.KINDERRENTE);
		for (int i = 0; i < grenzen.size() - 1; i++) {
			Calendar von = grenzen.get(i);
			IvRenteInputRentenbetragPeriode periode = RentenPerioden.aktivePeriode(perioden,
					IvRenteInputRentenbetragPeriode::getVon, von);
			boolean alter = ahv != null && !von.before(ahv);
			// Example: with scale amounts of 30000 at the start and 31200 in the period's year,
			// 2000 becomes 2080; rounding happens only after the part is applied.
			double voll = voll0 * RentenPerioden.niveau(year(von), dynamisierung) / niveau0;
			double part = alter ? 1
					: RentenUtils.getRentePart(periode.getIvGrad(), periode.getStufenlos(), von, start, geburtsdatum);
			int basis = (int) Math.round(voll * part);
			output.getRentenbetragOutputPerioden().add(new RentenbetragOutputPeriodeImpl(von,
					RentenPerioden.bis(grenzen.get(i + 1)), periode.getIvGrad(), periode.getAnteilErwerb(),
					RentenPerioden.renten(personen, von, basis, basis, zusatz, kind), false));
		}
		return output;
	}
}
