/*
 * Holds what the calculator computed for one period and hands it back unchanged.
 * getIsOverinsurance is outside the interface, so callers need this type to read it.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;
import java.util.List;

/**
 * A period of the survivors' pension calculation; overinsurance marks reduced orphans' pensions.
 */
public class DeathAhvMassgebendesEinkommenOutputPeriodeImpl implements DeathAhvMassgebendesEinkommenOutputPeriode {

	private final Calendar von;
	private final Calendar bis;
	private final Integer anteilErwerb;
	private final List<Rente> renten;
	private final boolean isOverinsurance;

	public DeathAhvMassgebendesEinkommenOutputPeriodeImpl(Calendar von, Calendar bis, Integer anteilErwerb,
			List<Rente> renten, boolean isOverinsurance) {
		this.von = von;
		this.bis = bis;
		this.anteilErwerb = anteilErwerb;
		// The list is stored as passed, not copied, so changes made by the caller or through
		// getRenten show in this period.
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
	public Integer getAnteilErwerb() {
		return anteilErwerb;
	}

	@Override
	public List<Rente> getRenten() {
		return renten;
	}

	public boolean getIsOverinsurance() {
		return isOverinsurance;
	}
}
