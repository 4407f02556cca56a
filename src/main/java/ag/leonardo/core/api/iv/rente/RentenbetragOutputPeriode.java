/*
 * One row of IvRenteOutput; the survivors' calculation leaves the degree null, and periods without
 * income carry an empty pension list.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;
import java.util.List;

/**
 * A period with the same pensions, from von to bis inclusive: the insured person's pension
 * first, then the partner's and the children's in person order.
 */
public interface RentenbetragOutputPeriode {

	Calendar getVon();

	Calendar getBis();

	Integer getIvGrad();

	Integer getAnteilErwerb();

	List<Rente> getRenten();
}
