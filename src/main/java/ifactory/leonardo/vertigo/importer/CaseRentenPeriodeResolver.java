/*
 * Turns a RentenDto into RESY RentePeriode records for one case: RentenResolver resolves the
 * pensions against the case, and periods whose von or bis date is null or empty are dropped with a
 * warning. The remaining periods are converted to the wire type. Each resolve call builds a fresh
 * RentenResolver, so nothing is cached between calls.
 */
package ifactory.leonardo.vertigo.importer;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.resy.dto.RentePeriode;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.resy.RentenPeriodeResolver;
import ifactory.leonardo.resy.ResyMoney;
import ifactory.leonardo.vertigo.RentenDto;

import java.util.Calendar;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * {@link RentenPeriodeResolver}-Implementierung auf Basis des Falls: löst die
 * Renten über {@link RentenResolver} auf und übermittelt nur Perioden mit
 * aufgelöstem Von- und Bis-Datum an RESY.
 */
public final class CaseRentenPeriodeResolver implements RentenPeriodeResolver {

  private static final Logger LOGGER = LogManager.getLogger(CaseRentenPeriodeResolver.class);

  private final LeonardoCase leonardoCase;

  public CaseRentenPeriodeResolver(LeonardoCase leonardoCase) {
    this.leonardoCase = leonardoCase;
  }

  /**
   * Löst die übermittelbaren Perioden auf. Perioden mit unaufgelöstem Datum werden
   * verworfen und als Warnung geloggt.
   */
  @Override
  public List<RentePeriode> resolve(RentenDto renten) {
    // The filter runs before the mapping, so toWire never converts a null or empty calendar;
    // Stream.toList returns an unmodifiable list.
    return new RentenResolver(leonardoCase).resolve(renten).perioden().stream()
        .filter(CaseRentenPeriodeResolver::hasResolvedDates)
        .map(CaseRentenPeriodeResolver::toWire)
        .toList();
  }

  private static boolean hasResolvedDates(ResolvedRente.Periode periode) {
    if (isResolved(periode.von()) && isResolved(periode.bis())) {
      return true;
    }
    // The message is built in a supplier, so it is only formatted when warn logging is enabled.
    LOGGER.warn(() -> "Rentenperiode mit unaufgelöstem Datum nicht an RESY übermittelt"
        + " (von=" + periode.von() + ", bis=" + periode.bis() + ")");
    return false;
  }

  private static boolean isResolved(Calendar cal) {
    // An empty calendar from DateUtils counts as unresolved, the same as null.
    return cal != null && !cal.equals(DateUtils.createEmptyCalendarInstance());
  }

  private static RentePeriode toWire(ResolvedRente.Periode periode) {
    // A null invalidProzent is sent as 0.
    return new RentePeriode(
        DateUtils.toLocalDate(periode.von()),
        DateUtils.toLocalDate(periode.bis()),
        ResyMoney.of(periode.ansatz()),
        periode.invalidProzent() == null ? 0 : periode.invalidProzent().intValue());
  }
}
