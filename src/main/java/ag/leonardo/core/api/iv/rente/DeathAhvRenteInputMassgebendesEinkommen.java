/*
 * Input of DeathAhvRentenRechnerMassgebendesEinkommen, which cuts its time into periods from these
 * dates.
 */
package ag.leonardo.core.api.iv.rente;

import java.util.Calendar;
import java.util.List;

/**
 * The survivors' pensions given by the deceased's decisive income. They end on the last
 * benefit date, the day after the latest benefit.
 */
public interface DeathAhvRenteInputMassgebendesEinkommen {

	List<Person> getBeteiligtePersonen();

	IvRenteInputDynamisierung getDynamisierung();

	List<DeathAhvRenteInputMassgebendesEinkommenPeriode> getMassgebendesEinkommenPerioden();

	/**
	 * May be null; the calculator then uses only the periods' start dates.
	 */
	List<Calendar> weiterePerioden();

	Calendar getLeistungenLastDate();

	boolean isFullOrphan();
}
