/*
 * Checks capitalisation factors from KapitalisierungsService on the decrement tables of
 * RechnungsgrundlageService, mostly by ranges, orderings and identities rather than exact values.
 * Identities tie annuities together: temporary plus deferred equals lifelong, joint life plus
 * survivor equals the second life alone, and a yearly periodic benefit equals the annual annuity
 * in advance. Persons come from mapped sex codes and a table kind of RG_2020; the last test
 * compares all bases and both genders.
 */
package ag.leonardo.core.api.services;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.mapper.ZahlungsweiseMapper;
import ag.leonardo.core.api.type.Gender;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.type.Zahlungsweise;

import org.junit.jupiter.api.Test;

/** Capitalisation factors on the shipped decrement tables. */
class KapitalisierungsServiceTest {

	/**
	 * An infinite duration stands for a lifelong annuity wherever it is passed as the end.
	 */
	private static final double LEBENSLANG = Double.POSITIVE_INFINITY;

	/**
	 * Code 0 is mapped to a payment mode used by every case that is not about the mode.
	 */
	private static final Zahlungsweise MONATLICH = ZahlungsweiseMapper.mapToZahlungsweise(0);

	/**
	 * Builds a person of the given age, mapped sex code and table kind under RG_2020; in these
	 * tests code 0 gives a man, 1 a woman, and kind 1 is used throughout.
	 */
	private static Person person(double pAlter, int pSex, int pArt) {
		return new Person(pAlter, GenderMapper.mapSexToGender(pSex),
				RechnungsgrundlageService.getAusscheideordnung(RechnungsgrundlagenType.RG_2020, pArt));
	}

	@Test
	void lifeAnnuityOfAMan45IsInTheRangeOfSwissTablesAndSplitsIntoTemporaryAndDeferredParts() {
		Person lMann = person(45.0, 0, 1);
		// Arguments after the person: interest rate in percent, payment mode, deferment in years
		// and duration; the lifelong annuity is split at 20 years.
		double lLeben = KapitalisierungsService.getFaktor(lMann, 3.5, MONATLICH, 0.0, LEBENSLANG);
		double lTemporaer = KapitalisierungsService.getFaktor(lMann, 3.5, MONATLICH, 0.0, 20.0);
		double lAufgeschoben = KapitalisierungsService.getFaktor(lMann, 3.5, MONATLICH, 20.0, LEBENSLANG);

		assertTrue(lLeben > 19.0 && lLeben < 22.0, "factor " + lLeben);
		assertTrue(lTemporaer < lLeben);
		// The temporary part to 20 and the part deferred by 20 must add up to the lifelong factor
		// within 1e-9.
		assertEquals(lLeben, lTemporaer + lAufgeschoben, 1e-9);
	}

	@Test
	void higherRateGivesLowerFactor() {
		Person lFrau = person(30.0, 1, 1);
		assertTrue(KapitalisierungsService.getFaktor(lFrau, 5.0, MONATLICH, 0.0, LEBENSLANG)
				< KapitalisierungsService.getFaktor(lFrau, 2.0, MONATLICH, 0.0, LEBENSLANG));
	}

	@Test
	void monthlyInAdvanceLiesBetweenAnnualInAdvanceAndInArrears() {
		Person lMann = person(52.3, 0, 1);
		double lJaehrlichVor = KapitalisierungsService.getFaktor(lMann, 3.5, Zahlungsweise.JAEHRLICH_VORSCHUESSIG, 0.0, LEBENSLANG);
		double lMonatlichVor = KapitalisierungsService.getFaktor(lMann, 3.5, Zahlungsweise.MONATLICH_VORSCHUESSIG, 0.0, LEBENSLANG);
		double lMonatlichNach = KapitalisierungsService.getFaktor(lMann, 3.5, Zahlungsweise.MONATLICH_NACHSCHUESSIG, 0.0, LEBENSLANG);
		double lJaehrlichNach = KapitalisierungsService.getFaktor(lMann, 3.5, Zahlungsweise.JAEHRLICH_NACHSCHUESSIG, 0.0, LEBENSLANG);

		// More and earlier payments give a higher factor, so the four modes must fall in this
		// order.
		assertTrue(lJaehrlichVor > lMonatlichVor && lMonatlichVor > lMonatlichNach && lMonatlichNach > lJaehrlichNach);
		// in arrears each payment falls one year later: one discount step and one year of mortality
		assertEquals(1.0, lJaehrlichVor - lJaehrlichNach, 0.2);
	}

	@Test
	void singlePaymentIsDiscountedAndWeightedWithSurvivalAndPastPaymentsAreCompounded() {
		Person lMann = person(60.0, 0, 1);
		// The survival probability from 60 to 65 is one minus the death probability over that
		// span.
		double lUeberleben = 1.0 - KapitalisierungsService.getSterbewahrscheinlichkeit(RechnungsgrundlagenType.RG_2020, 1, Gender.MAENNLICH,
				60.0, 65.0);

		// Deferment 5 and duration 1 in annual advance leave one payment: discounted five years at
		// 3.5 % and weighted by survival.
		assertEquals(Math.pow(1.035, -5) * lUeberleben,
				KapitalisierungsService.getFaktor(lMann, 3.5, Zahlungsweise.JAEHRLICH_VORSCHUESSIG, 5.0, 1.0), 1e-12);
		// A negative deferment of one year compounds instead of discounting, giving 1.035 without
		// a survival weight.
		assertEquals(1.035, KapitalisierungsService.getFaktor(lMann, 3.5, Zahlungsweise.JAEHRLICH_VORSCHUESSIG, -1.0, 1.0), 1e-12);
		// a part year pays its share
		assertEquals(0.25, KapitalisierungsService.getFaktor(lMann, 0.0, Zahlungsweise.JAEHRLICH_VORSCHUESSIG, 0.0, 0.25), 1e-12);
	}

	@Test
	void jointLivesLieBelowEitherLifeAndAddUpWithTheSurvivorAnnuity() {
		Person lVersorger = person(48.0, 0, 1);
		Person lVersorgte = person(44.0, 1, 1);
		double lVersorgerAllein = KapitalisierungsService.getFaktor(lVersorger, 3.5, MONATLICH, 0.0, LEBENSLANG);
		double lVersorgteAllein = KapitalisierungsService.getFaktor(lVersorgte, 3.5, MONATLICH, 0.0, LEBENSLANG);
		// The two-life form takes a limit for each life; the final flag chooses the joint life
		// annuity (false) or the survivor annuity (true).
		double lVerbunden = KapitalisierungsService.getFaktor(lVersorger, lVersorgte, 3.5, MONATLICH, 0.0, LEBENSLANG, LEBENSLANG, false);
		double lUeberleben = KapitalisierungsService.getFaktor(lVersorger, lVersorgte, 3.5, MONATLICH, 0.0, LEBENSLANG, LEBENSLANG, true);

		assertTrue(lVerbunden < lVersorgerAllein && lVerbunden < lVersorgteAllein);
		// Joint life and survivor annuity must together equal the second life alone.
		assertEquals(lVersorgteAllein, lVerbunden + lUeberleben, 1e-9);
		// the shorter of the two limits ends the annuity
		assertEquals(KapitalisierungsService.getFaktor(lVersorger, lVersorgte, 3.5, MONATLICH, 0.0, 10.0, 10.0, false),
				KapitalisierungsService.getFaktor(lVersorger, lVersorgte, 3.5, MONATLICH, 0.0, LEBENSLANG, 10.0, false), 1e-12);
		// known survival of the second life until a date raises the factor
		assertTrue(KapitalisierungsService.getFaktor(lVersorger, lVersorgte, 3.5, MONATLICH, 0.0, LEBENSLANG, LEBENSLANG, false, 3.0)
				> lVerbunden);
	}

	@Test
	void periodicBenefitsEveryYearEqualTheAnnualAnnuityInAdvance() {
		Person lFrau = person(70.0, 1, 1);
		double lJaehrlich = KapitalisierungsService.getFaktor(lFrau, 3.5, Zahlungsweise.JAEHRLICH_VORSCHUESSIG, 2.0, LEBENSLANG);
		// Interval 1 must equal the annual annuity in advance with the same deferment; interval 5
		// pays at most every fifth year, so it stays below a quarter of that.
		assertEquals(lJaehrlich, KapitalisierungsService.calculateFaktorFuerPeriodischeLeistungen(lFrau, 3.5, 2.0, LEBENSLANG, 2.0, 1), 1e-9);
		assertTrue(KapitalisierungsService.calculateFaktorFuerPeriodischeLeistungen(lFrau, 3.5, 2.0, LEBENSLANG, 2.0, 5) < lJaehrlich / 4);
	}

	@Test
	void activityEndsBeforeMortalityAndNewerBasesLiveLonger() {
		// For every base and gender, kind 0 ends at a lower omega and gives a higher death
		// probability from 40 to 50 than kind 1.
		for (RechnungsgrundlagenType lRg : RechnungsgrundlagenType.values()) {
			for (Gender lGender : Gender.values()) {
				assertTrue(RechnungsgrundlageService.getAusscheideordnung(lRg, 0).getOmega(lGender)
						< RechnungsgrundlageService.getAusscheideordnung(lRg, 1).getOmega(lGender));
				assertTrue(KapitalisierungsService.getSterbewahrscheinlichkeit(lRg, 0, lGender, 40.0, 50.0)
						> KapitalisierungsService.getSterbewahrscheinlichkeit(lRg, 1, lGender, 40.0, 50.0));
			}
		}
		// The same man at 65 under RG_1998 must get a lower factor than under RG_2020, and a woman
		// under RG_2020 a higher one than the man.
		double lAlt = KapitalisierungsService.getFaktor(new Person(65.0, Gender.MAENNLICH,
				RechnungsgrundlageService.getAusscheideordnung(RechnungsgrundlagenType.RG_1998, 1)), 3.5, MONATLICH, 0.0, LEBENSLANG);
		double lNeu = KapitalisierungsService.getFaktor(person(65.0, 0, 1), 3.5, MONATLICH, 0.0, LEBENSLANG);
		assertTrue(lNeu > lAlt);
		assertTrue(KapitalisierungsService.getFaktor(person(65.0, 1, 1), 3.5, MONATLICH, 0.0, LEBENSLANG) > lNeu);
	}
}
