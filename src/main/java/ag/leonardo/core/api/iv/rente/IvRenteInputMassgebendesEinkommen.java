/*
 * Input of IvRentenRechnerMassgebendesEinkommen: persons, indexation, income periods, and further
 * dates at which the periods are also split.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;
import java.util.List;

/**
 * The IV pension given by the decisive income of each period.
 */
public interface IvRenteInputMassgebendesEinkommen {

	List<Person> getBeteiligtePersonen();

	IvRenteInputDynamisierung getDynamisierung();

	List<IvRenteInputMassgebendesEinkommenPeriode> getMassgebendesEinkommenPerioden();

	/**
	 * Null is treated as no further dates.
	 */
	List<Calendar> weiterePerioden();
}
