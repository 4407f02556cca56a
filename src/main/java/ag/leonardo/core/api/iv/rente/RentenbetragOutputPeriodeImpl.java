/*
 * Immutable holder of one output period, built by the three calculators with bis as the day before
 * the next boundary; it stores the given pension list itself rather than a copy.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;
import java.util.List;

/**
 * A period of the IV pension calculation; overinsurance marks reduced children's pensions.
 */
public class RentenbetragOutputPeriodeImpl implements RentenbetragOutputPeriode {

	private final Calendar von;
	private final Calendar bis;
	private final Integer ivGrad;
	private final Integer anteilErwerb;
	private final List<Rente> renten;
	private final boolean isOverinsurance;

	public RentenbetragOutputPeriodeImpl(Calendar von, Calendar bis, Integer ivGrad, Integer anteilErwerb,
			List<Rente> renten, boolean isOverinsurance) {
		this.von = von;
		this.bis = bis;
		this.ivGrad = ivGrad;
		this.anteilErwerb = anteilErwerb;
		this.renten = renten;
		this.isOverinsurance = isOverinsurance;
	}

	@Override
	public Calendar getVon() {
		return von;
	}

	@Override
	public Calendar getBis() {
		return bis;
	}

	@Override
	public Integer getIvGrad() {
		return ivGrad;
	}

	@Override
	public Integer getAnteilErwerb() {
		return anteilErwerb;
	}

	@Override
	public List<Rente> getRenten() {
		return renten;
	}

	/**
	 * This getter is not part of RentenbetragOutputPeriode, so callers need this type to read the
	 * reduction mark; only the income calculation ever sets it to true.
	 */
	public boolean getIsOverinsurance() {
		return isOverinsurance;
	}
}
