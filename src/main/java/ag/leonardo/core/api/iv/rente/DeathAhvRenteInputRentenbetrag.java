/*
 * Input for survivors' pensions from a given pension amount instead of an income, with the same
 * persons, indexing, extra dates and end as the income-based input.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;
import java.util.List;

/**
 * The survivors' pensions given by the deceased's full monthly pension in the first period. They
 * end on the last benefit date, the day after the latest benefit.
 */
public interface DeathAhvRenteInputRentenbetrag {

	List<Person> getBeteiligtePersonen();

	IvRenteInputDynamisierung getDynamisierung();

	Integer getRentenbetrag();

	List<DeathAhvRenteInputRentenbetragPeriode> getRentenbetragInputPerioden();

	List<Calendar> getWeiterePerioden();

	Calendar getLeistungenLastDate();

	boolean isFullOrphan();
}
