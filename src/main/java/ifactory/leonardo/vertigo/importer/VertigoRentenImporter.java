/*
 * Imports one pension DTO into a periodal timeline. RentenResolver first resolves the beneficiary
 * and periods, then initializeTimeline finds or creates the pension by type. Types it does not
 * list yield null, and nothing is imported for them. Child and orphan pensions are filled by
 * importChildTimeline, and all other types by importOtherTimeline. Afterwards, every period still
 * lacking the imported attribute gets 2. The DTO's merge flag decides whether existing congruences
 * and periods are cleared first.
 */
package ifactory.leonardo.vertigo.importer;

import ag.leonardo.core.api.utils.DateUtils;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.vertigo.RentenDto;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class VertigoRentenImporter extends AbstractVertigoImporter {

  final RentenDto renten;
  /**
   * Maps a child-type pension to its child person; its name forms the pension ID and the person
   * ID.
   */
  private final ChildRentenPairing childPairing;

  protected VertigoRentenImporter(
      LeonardoCase leonardoCase, RentenDto renten, ChildRentenPairing childPairing) {
    super(leonardoCase);
    this.renten = renten;
    this.childPairing = childPairing;
  }

  @Override
  protected void doImport() {
    final ResolvedRente resolved = new RentenResolver(leonardoCase).resolve(renten);
    final PeriodalTimeline timeline = initializeTimeline(leonardoCase, resolved);
    if (timeline != null) {
      importTimeline(timeline, resolved);
      ensureVertigoImportedAttribute(timeline);
    }
  }

  private void importTimeline(PeriodalTimeline timeline, ResolvedRente resolved) {
    switch (renten.getTyp()) {
      case KINDER_RENTE, WAISEN_RENTE -> importChildTimeline(timeline, resolved);
      case null, default -> importOtherTimeline(timeline, resolved);
    }
  }

  private void importOtherTimeline(PeriodalTimeline timeline, ResolvedRente resolved) {
    timeline.setAttribute("globalcongruence", Boolean.FALSE);

    final NamedPerson person = resolved.beneficiary();
    // Without a beneficiary or birthdate, no periods are added, but the timeline stays and still
    // passes through ensureVertigoImportedAttribute.
    if (person == null || person.getBirthdate() == null) {
      return;
    }

    final String congruence = getPeriodCongruence();

    final Date ahvDate = person.getAHVCalendar().getTime();
    final Calendar billingCal =
        leonardoCase.getMainScenario().getBillingday(false);
    final Date todDate = person.getDateForAge(person.getMortalAge()).getTime();

    // Clearing happens before adding, so without merge the new periods replace the old ones; with
    // merge they are appended and the existing congruences stay.
    if (!renten.isMerge()) {
      timeline.removeAllCongruences();
      timeline.setCongruence(congruence, 100);
      timeline.removeAllPeriods();
    }

    final Calendar fromCal = DateUtils.createEmptyCalendarInstance();
    final Calendar toCal = DateUtils.createEmptyCalendarInstance();
    for (ResolvedRente.Periode periode : resolved.perioden()) {
      fromCal.setTime(periode.von().getTime());
      toCal.setTime(periode.bis().getTime());
      // Resolved bis is inclusive while the timeline end is exclusive; for example, bis 31.12.2020
      // becomes 01.01.2021.
      toCal.add(Calendar.DAY_OF_YEAR, 1);

      final TimelinePeriod tp = timeline.createPeriod(0);
      tp.setValueGranularity(2);
      tp.setPeriodGranularity(2);
      tp.setFromDate(fromCal);
      if (fromCal.getTime().equals(ahvDate)) { // for AHV Max boundary
        tp.setFromDate("AHV");
      }
      // The end-boundary checks run in the order billing day, death date, AHV date, and each later
      // match overwrites the earlier one, so an end that is both the death date and the AHV date
      // ends up as "AHV".
      tp.setUserToDate(
          billingCal.equals(toCal) ? "BI" : toCal); // for Billing Instant Max boundary
      if (toCal.getTime().equals(todDate)) { // for Time of Death Max boundary
        tp.setUserToDate("MO");
      }
      if (toCal.getTime().equals(ahvDate)) { // for AHV Max boundary
        tp.setUserToDate("AHV");
      }
      // The month count uses the inclusive von/bis, not the shifted toCal.
      tp.setAttribute(
          "monthcount",
          DateUtils.calculateNumberOfMonths(periode.von(), periode.bis()));
      tp.setAttribute("startvalue", periode.ansatz());
      tp.setAttribute("valgranmonthyear", 2);
      // Unlike the child path, EUF% is written even when invalidProzent is null.
      tp.setAttribute("EUF%", periode.invalidProzent());
      tp.setAttribute("imported", 2);

      timeline.addPeriod(tp);

      tp.removeAllCongruences();
      tp.setCongruence(congruence, 100);
    }
  }

  /**
   * Same period construction as importOtherTimeline, but with damageincome fixed, only the
   * billing-day symbol, and no beneficiary check.
   */
  private void importChildTimeline(PeriodalTimeline timeline, ResolvedRente resolved) {
    Calendar billingCal = leonardoCase.getMainScenario().getBillingday(false);

    timeline.setAttribute("globalcongruence", Boolean.FALSE);

    if (!renten.isMerge()) {
      timeline.removeAllCongruences();
      timeline.setCongruence("damageincome", 100);
      timeline.removeAllPeriods();
    }

    Calendar fromCal = DateUtils.createEmptyCalendarInstance();
    Calendar toCal = DateUtils.createEmptyCalendarInstance();

    List<ResolvedRente.Periode> perioden = resolved.perioden();
    // Walks the resolved periods from last to first, each created with createPeriod(0).
    for (int i = perioden.size() - 1; i >= 0; i--) {
      ResolvedRente.Periode periode = perioden.get(i);

      fromCal.setTime(periode.von().getTime());
      toCal.setTime(periode.bis().getTime());
      toCal.add(Calendar.DAY_OF_YEAR, 1);

      TimelinePeriod tp = timeline.createPeriod(0);
      tp.setValueGranularity(2);
      tp.setPeriodGranularity(2);
      tp.setFromDate(fromCal);
      tp.setUserToDate(billingCal.equals(toCal) ? "BI" : toCal);
      tp.setAttribute(
          "monthcount",
          DateUtils.calculateNumberOfMonths(periode.von(), periode.bis()));
      tp.setAttribute("startvalue", periode.ansatz());
      tp.setAttribute("valgranmonthyear", 2);
      if (periode.invalidProzent() != null) {
        tp.setAttribute("EUF%", periode.invalidProzent());
      }
      tp.setAttribute("imported", 2);

      timeline.addPeriod(tp);

      tp.removeAllCongruences();
      tp.setCongruence("damageincome", 100);
    }
  }

  /**
   * Hilflosen maps to damagebetr, Alters to rs_damageincome, and every other type to damageincome.
   */
  private String getPeriodCongruence() {
    String congruence;
    switch (renten.getTyp()) {
      case HILFLOSEN_RENTE:
        congruence = "damagebetr"; // damage Hilflosenentschädigung
        break;
      case ALTERS_RENTE:
        congruence = "rs_damageincome"; // damage Alterrente
        break;
      default:
        congruence = "damageincome";
        break;
    }
    return congruence;
  }

  private PeriodalTimeline initializeTimeline(LeonardoCase leonardoCase, ResolvedRente resolved) {
    return switch (renten.getTyp()) {
      case HILFLOSEN_RENTE, ALTERS_RENTE, INVALIDEN_RENTE ->
          leonardoCase
              .getMainScenario()
              .findOrAddInsurancePension(
                  "regressiv",
                  renten.getPensionId(),
                  "harmed");
      case ZUSATZ_RENTE ->
          leonardoCase
              .getMainScenario()
              .findOrAddInsurancePension(
                  "regressiv",
                  renten.getPensionId(),
                  "partner");
      case WITWEN_RENTE, WITWER_RENTE ->
          leonardoCase
              .getMainScenario()
              .findOrAddInsurancePensionDeath(
                  "regressiv",
                  renten.getPensionId(),
                  "partner");
      // The child ID is "pension-child-<name>", while the orphan and other-person IDs below have
      // no hyphen before the name.
      case KINDER_RENTE ->
          leonardoCase
              .getMainScenario()
              .findOrAddInsurancePension(
                  "regressiv",
                  "pension-child-" + getChild().getName(),
                  getChild().getName());
      case WAISEN_RENTE ->
          leonardoCase
              .getMainScenario()
              .findOrAddInsurancePensionDeath(
                  "regressiv",
                  "pension-waisen" + getChild().getName(),
                  getChild().getName());
      case OTHER_PERSON_RENTE ->
          leonardoCase
              .getMainScenario()
              .findOrAddInsurancePensionDeath(
                  "regressiv",
                  "other-person-pension" + resolved.beneficiary().getName(),
                  resolved.beneficiary().getName());
      default -> null;
    };
  }

  private NamedPerson getChild() {
    return childPairing.childFor(renten);
  }

  // For vertigo imported timelines that don't have the imported flag set
  private void ensureVertigoImportedAttribute(PeriodalTimeline timeline) {
    final List<TimelinePeriod> periods = timeline.getPeriods();
    for (TimelinePeriod period : periods) {
      final Object val = period.getAttribute("imported");
      if (val == null) {
        period.setAttribute("imported", 2);
      }
    }
  }
}
