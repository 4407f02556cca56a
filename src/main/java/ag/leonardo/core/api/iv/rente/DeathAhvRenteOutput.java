/*
 * Container that a calculator fills period by period; the list starts empty.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.ArrayList;
import java.util.List;

/**
 * The periods of a survivors' pension calculation in time order.
 */
public class DeathAhvRenteOutput {

	/**
	 * Callers add to and read from the returned list directly.
	 */
	private final List<DeathAhvMassgebendesEinkommenOutputPeriode> rentenMassgebendesEinkommenOutputPerioden = new ArrayList<>();

	public List<DeathAhvMassgebendesEinkommenOutputPeriode> getRentenMassgebendesEinkommenOutputPerioden() {
		return rentenMassgebendesEinkommenOutputPerioden;
	}
}
