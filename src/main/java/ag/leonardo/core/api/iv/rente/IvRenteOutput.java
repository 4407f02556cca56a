/*
 * Result holder that the calculators fill in order; it stays empty when the input lacks periods or
 * an insured person.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.ArrayList;
import java.util.List;

/**
 * The periods of a pension calculation in time order.
 */
public class IvRenteOutput {

	private final List<RentenbetragOutputPeriode> rentenbetragOutputPerioden = new ArrayList<>();

	/**
	 * Returns the live list, so changes made by callers alter the result.
	 */
	public List<RentenbetragOutputPeriode> getRentenbetragOutputPerioden() {
		return rentenbetragOutputPerioden;
	}
}
