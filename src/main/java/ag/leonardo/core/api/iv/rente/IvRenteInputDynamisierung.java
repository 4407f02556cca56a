/*
 * Parameters that RentenUtils.isDynamisierungsjahr and RentenUtils.dynamisiere read to index
 * pensions past the scale's last year.
 */
package ag.leonardo.core.api.iv.rente;

/**
 * How pensions are indexed after the last year of the pension scale: from the first year on, by
 * the percent every one or two years, up to the last year if one is given.
 */
public interface IvRenteInputDynamisierung {

	/**
	 * RentenUtils counts every value other than JAHR, null included, as a two-year step.
	 */
	enum Periodicity {
		JAHR, ZWEI_JAHRE
	}

	boolean isDynamisiert();

	Integer getFirstDynamisierungYear();

	Integer getLastDynamisierungYear();

	Periodicity getDynamisierungPeriodicity();

	Double getDynamisierungPercent();
}
