/*
 * Stateless translation of a stored payment-mode code into Zahlungsweise. KapitalisierungsService
 * reads the instalments per year and the due-date flag of the result when it discounts.
 */
package ag.leonardo.core.api.mapper;

import ag.leonardo.core.api.type.Zahlungsweise;

/**
 * Uebersetzt die Zahlungsweise der Falldaten: 0 monatlich vorschuessig, 1 monatlich nachschuessig,
 * 2 jaehrlich vorschuessig, 3 jaehrlich nachschuessig; andere Werte gelten als 0.
 */
public final class ZahlungsweiseMapper {

	private ZahlungsweiseMapper() {
	}

	public static Zahlungsweise mapToZahlungsweise(int pZahlungsweise) {
		switch (pZahlungsweise) {
		case 1:
			return Zahlungsweise.MONATLICH_NACHSCHUESSIG;
		case 2:
			return Zahlungsweise.JAEHRLICH_VORSCHUESSIG;
		case 3:
			return Zahlungsweise.JAEHRLICH_NACHSCHUESSIG;
		// Code 0 and every unknown code, such as 7 or -1, fall through to monthly in advance, so a
		// bad code never raises an error.
		default:
			return Zahlungsweise.MONATLICH_VORSCHUESSIG;
		}
	}
}
