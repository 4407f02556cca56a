/*
 * One input period, in force from von until a later period's von; a degree below 40 pays nothing.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;

/**
 * A period of the IV pension from von on: degree of invalidity, share of gainful work and
 * whether the stepless pension parts apply.
 */
public interface IvRenteInputRentenbetragPeriode {

	Calendar getVon();

	Integer getIvGrad();

	Integer getAnteilErwerb();

	Boolean getStufenlos();
}
