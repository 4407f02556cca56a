/*
 * One input period for the income calculation, which pays nothing in a period lacking an income or
 * an income year.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;

/**
 * A period of the IV pension from von on with the decisive income of einkommenJahr and the
 * partial-pension scale.
 */
public interface IvRenteInputMassgebendesEinkommenPeriode {

	Calendar getVon();

	Integer getIvGrad();

	Integer getAnteilErwerb();

	Integer getEinkommen();

	Integer getEinkommenJahr();

	/**
	 * A null scale counts as the full scale of 44.
	 */
	Integer getSkala();

	Boolean getStufenlos();
}
