/*
 * Computes the IV pensions from income. It finds the insured person and splits the time from the
 * first period's start to the person's end with RentenPerioden.grenzen, adding the AHV date as a
 * boundary, then picks the input period in force for each period. Per period, the income is
 * rounded up to a scale step, the full pension comes from VollTeilRente.calculate and is indexed,
 * then it is cut to the pension part. The result is shared out to partner and children, and the
 * children's pensions are checked against the reduction limit.
 */
package ag.leonardo.core.api.iv.rente;

import static ag.leonardo.core.api.iv.rente.RentenPerioden.year;

import ag.leonardo.core.api.iv.rente.berechnungsvorschriftenbsv.VollTeilRente;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * The IV pension from the decisive average income of each period: the full pension of the
 * partial-pension scale for the income revalued to the year, then indexed after the scale's last
 * year. Each period pays the pension part of its degree of invalidity, from the AHV date on the
 * full old-age pension; the partner's additional pension and the children's pensions are shares
 * of it, and the children's pensions are reduced where the family's pensions exceed the limit of
 * the income.
 */
public class IvRentenRechnerMassgebendesEinkommen {

	/**
	 * First birth year of the transition cohorts, matching index 0 of ZUSCHLAG_PROZENT.
	 */
	private static final int JAHRGANG_UEBERGANG_VON = 1961;

	/** The supplement of the AHV 21 transition cohorts 1961 to 1969 in percent, by year of birth. */
	private static final int[] ZUSCHLAG_PROZENT = { 25, 50, 75, 100, 100, 81, 63, 44, 25 };

	public IvRenteOutput getRenten(IvRenteInputMassgebendesEinkommen input) {
		IvRenteOutput output = new IvRenteOutput();
		List<IvRenteInputMassgebendesEinkommenPeriode> perioden = input.getMassgebendesEinkommenPerioden();
		List<Person> personen = input.getBeteiligtePersonen();
		Person versicherte = RentenPerioden.find(personen, Person.Typ.VERSICHERTE_PERSON);
		// Without periods, an insured person or a start date there is nothing to compute, so the
		// empty output is returned.
		if (perioden.isEmpty() || versicherte == null || perioden.getFirst().getVon() == null) {
			return output;
		}
		IvRenteInputDynamisierung dynamisierung = input.getDynamisierung();
		Calendar geburtsdatum = versicherte.getGeburtsdatum();
		Calendar start = RentenPerioden.tag(perioden.getFirst().getVon());
		Calendar ahv = AHValter.getCalendar(versicherte.getGeschlecht(), geburtsdatum);
		List<Calendar> daten = new ArrayList<>();
		if (input.weiterePerioden() != null) {
			daten.addAll(input.weiterePerioden());
		}
		perioden.forEach(p -> daten.add(p.getVon()));
		// The AHV date becomes a boundary so that the switch to the old-age pension starts its own
		// period; grenzen skips it when null.
		daten.add(ahv);
		List<Calendar> grenzen = RentenPerioden.grenzen(start, RentenPerioden.ende(versicherte), daten, personen,
				dynamisierung);
		double zusatz = Rentenrechner.getRententypFaktor(Rententyp.ZUSATZRENTE);
		double kind = Rentenrechner.getRententypFaktor(Rententyp.KINDERRENTE);
		for (int i = 0; i < grenzen.size() - 1; i++) {
			Calendar von = grenzen.get(i);
			Calendar bis = RentenPerioden.bis(grenzen.get(i + 1));
			IvRenteInputMassgebendesEinkommenPeriode periode = RentenPerioden.aktivePeriode(perioden,
					IvRenteInputMassgebendesEinkommenPeriode::getVon, von);
			List<Rente> renten = new ArrayList<>();
			boolean overinsurance = false;
			// A period without an income or an income year gets an empty pension list and no
			// reduction mark.
			if (periode.getEinkommen() != null && periode.getEinkommenJahr() != null) {
				// From the AHV date on, the pension part is 1 whatever the degree.
				boolean alter = ahv != null && !von.before(ahv);
				// Example: an income of 13000 with a minimum pension of 1000 in the income year
				// falls on the step 13200.
				int tabelle = Rentenrechner.getEinkommenAusTabelle(periode.getEinkommen(), periode.getEinkommenJahr());
				int voll = (int) Math.round(RentenUtils.dynamisiere(year(von), VollTeilRente.calculate(von, tabelle,
						periode.getEinkommenJahr(), periode.getSkala(), 1.0, 1.0, false), dynamisierung));
				double part = alter ? 1
						: RentenUtils.getRentePart(periode.getIvGrad(), periode.getStufenlos(), von, start, geburtsdatum);
				int basis = (int) Math.round(voll * part);
				renten = RentenPerioden.renten(personen, von, basis, basis, zusatz, kind);
				// The income is revalued at most to the scale's last year; later years would read
				// that same last row.
				int scaleYear = Math.min(year(von), MinimalrenteTableUtility.getLastYear());
				// kuerze receives the revalued income, a null scale as 44, no full orphans and the
				// first period's year.
				overinsurance = RentenPerioden.kuerze(renten, basis,
						RentenUtils.getEinkommenForPeriod(tabelle, periode.getEinkommenJahr(), scaleYear), scaleYear,
						periode.getSkala() == null ? 44 : periode.getSkala(), part, false, year(start));
			}
			output.getRentenbetragOutputPerioden().add(new RentenbetragOutputPeriodeImpl(von, bis, periode.getIvGrad(),
					periode.getAnteilErwerb(), renten, overinsurance));
		}
		return output;
	}

	/**
	 * The monthly pension supplement of women of the AHV 21 transition (born 1961 to 1969): 160
	 * francs for a decisive income up to 36 minimum pensions, 100 up to 60 and 50 above, times the
	 * cohort's percent and the partial-pension scale. Others get 0.
	 */
	public static Float getFrauenMonthlyRentenZuschlag(int massgebendesEinkommen, Calendar geburtsdatum, Integer skala) {
		if (geburtsdatum == null) {
			return 0f;
		}
		// Example: a birth year of 1966 gives index 5 and 81 percent, while 1960 or 1970 falls
		// outside the table and gets 0.
		int index = geburtsdatum.get(Calendar.YEAR) - JAHRGANG_UEBERGANG_VON;
		if (index < 0 || index >= ZUSCHLAG_PROZENT.length) {
			return 0f;
		}
		// The thresholds always use the minimum pension of the scale's last year, whatever the
		// period.
		int minimalrente = MinimalrenteTableUtility.getMinimalRenteOnYear(MinimalrenteTableUtility.getLastYear());
		int betrag = massgebendesEinkommen <= 36 * minimalrente ? 160 : massgebendesEinkommen <= 60 * minimalrente ? 100 : 50;
		// Example: 160 francs at 81 percent and scale 44 gives 129.6; at scale 22 it gives 64.8.
		return betrag * ZUSCHLAG_PROZENT[index] / 100f * (skala == null ? 44 : skala) / 44f;
	}
}
