/*
 * Input of IvRentenRechnerRentenbetrag, where the amount is the paid pension of the first period
 * and the full pension is derived from it.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;
import java.util.List;

/**
 * The IV pension given by the monthly amount of its first period.
 */
public interface IvRenteInputRentenbetrag {

	List<Person> getBeteiligtePersonen();

	IvRenteInputDynamisierung getDynamisierung();

	/**
	 * Null gives pensions of 0.
	 */
	Integer getRentenbetrag();

	List<IvRenteInputRentenbetragPeriode> getRentenbetragInputPerioden();

	List<Calendar> getWeiterePerioden();
}
