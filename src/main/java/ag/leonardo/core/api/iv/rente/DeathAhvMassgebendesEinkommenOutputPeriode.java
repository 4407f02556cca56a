/*
 * Read-only view of one output period, built as DeathAhvMassgebendesEinkommenOutputPeriodeImpl and
 * collected in DeathAhvRenteOutput.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;
import java.util.List;

/**
 * A period with the same survivors' pensions, from von to bis inclusive: the deceased's full
 * pension first, then the partner's and the orphans' in person order.
 */
public interface DeathAhvMassgebendesEinkommenOutputPeriode {

	Calendar getVon();

	Calendar getBis();

	/**
	 * Taken unchanged from the input period active at von.
	 */
	Integer getAnteilErwerb();

	List<Rente> getRenten();
}
