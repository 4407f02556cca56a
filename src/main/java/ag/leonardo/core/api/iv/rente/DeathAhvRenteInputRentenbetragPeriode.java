/*
 * One input period, which gives only its start and its share of gainful work.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;

/**
 * A period of the survivors' pensions from von on with the share of gainful work.
 */
public interface DeathAhvRenteInputRentenbetragPeriode {

	Calendar getVon();

	Integer getAnteilErwerb();
}
