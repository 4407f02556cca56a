/*
 * One input period; the calculator uses the one active at each boundary.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;

/**
 * A period of the survivors' pensions from von on with the deceased's decisive income of
 * einkommenJahr and the partial-pension scale.
 */
public interface DeathAhvRenteInputMassgebendesEinkommenPeriode {

	Calendar getVon();

	Integer getAnteilErwerb();

	Integer getEinkommen();

	Integer getEinkommenJahr();

	/**
	 * A null scale counts as 44 when the calculator reduces orphans' pensions.
	 */
	Integer getSkala();
}
