/*
 * Maps mask names to the objects and class names used when two cases are compared side by side.
 * getMasksComparator turns an input mask name into a new comparator, whose isDataDifferent and
 * getMaskData do the comparison and build the panel. getResultsMaskClassName turns a report mask
 * name into the fully qualified name of the panel class that shows it. Both lookups are plain
 * string matches with no shared state, and names they do not know yield null.
 */
package ifactory.leonardo.gui.casemanager.maskscomparator;

public class MasksComparatorFactory {

  /**
   * Private, so the class cannot be created from outside; every member is static.
   */
  private MasksComparatorFactory() {}

  /**
   * Each call creates a new comparator, so anything a comparator caches, such as its built panel,
   * belongs only to the caller that asked for it. A null maskName makes the String switch throw
   * NullPointerException. A name that is not listed, including any report name, returns null, so
   * callers must check for null before using the result.
   */
  public static MasksComparator getMasksComparator(String maskName) {
    return switch (maskName) {
      case "input.capitalisation.zinsen" -> new MasksComparatorZinsen();
      case "input.capitalisation.billingday" -> new MasksComparatorKapitalisierung();
      // Unlike the other keys, this one has no "input." prefix; like every case, it must match the
      // mask name exactly.
      case "totalSchaden" -> new ComparatorTotalSchaden();
      case "input.basic.persons" -> new MasksComparatorBasicData();
      case "input.damages.income" -> new MasksComparatorErwerbsausfall();
      case "input.damages.house" -> new MasksComparatorHouseholdIv();
      case "input.damages.householdsupply" -> new MasksComparatorHouseholdDeath();
      case "input.basic.weitereBeteiligte" -> new MasksComparatorWeitereBeteiligte();
      case "input.damages.betreuung" -> new MasksComparatorBetreuung();
      case "input.damages.expenses" -> new MasksComparatorKosten();
      case "input.damages.further" -> new MasksComparatorFurtherDamage();
      case "input.damages.compensation" -> new MasksComparatorGenugtuung();
      case "input.damages.sachschaden" -> new MasksComparatorSachschaden();
      case "input.damages.lawyer" -> new MasksComparatorLawyer();
      case "input.insurances.ivahv" -> new MasksComparatorIvahv();
      case "input.insurances.ahv" -> new MasksComparatorAhv();
      case "input.insurances.uvg" -> new MasksComparatorUvg();
      case "input.insurances.pension" -> new MasksComparatorBv();
      case "input.insurances.uvgz" -> new MasksComparatorUvgz();
      case "input.insurances.health" -> new MasksComparatorKv();
      case "input.insurances.military" -> new MasksComparatorMv();
      case "input.insurances.further" -> new MasksComparatorWeitere();
      case "input.liability.aspects" -> new MasksComparatorHaftpflicht();
      case "input.liability.insurances" -> new MasksComparatorHaftpflichtversicherung();
      case "input.liability.akonto" -> new MasksComparatorAkontozahlungen();
      case "input.damages.moneysupply" -> new MasksComparatorMoneySupply();
      default -> null;
    };
  }

  /**
   * Returns the panel class name for a report mask, or null. Example: "reports.costs.past" passes
   * the prefix check, misses both early returns and yields the PastCostsPanel name.
   * "input.damages.income" fails the prefix check and returns null without reaching the switch.
   * maskName must not be null, since startsWith is called on it.
   */
  public static String getResultsMaskClassName(final String maskName) {
    String maskClassName = null;
    // Names without the "reports." prefix skip every lookup and leave maskClassName null.
    if (maskName.startsWith("reports.") ) {
      // The two total-damage views return at once. Every other report name goes through the switch
      // below.
      if ("reports.totaldamage.total".equals(maskName)) {
        return "ifactory.leonardo.gui.masks.report.TSTotal";
      } else if ("reports.totaldamage.positions".equals(maskName)) {
        return "ifactory.leonardo.gui.masks.report.TSPositions";
      } else {
        maskClassName = switch (maskName) {
          case "reports.incomedamage.entire" -> "ifactory.leonardo.gui.masks.report.EntireIncomeDamagePanel";
          case "reports.incomedamage.past" -> "ifactory.leonardo.gui.masks.report.PastIncomeDamagePanel";
          case "reports.incomedamage.future" -> "ifactory.leonardo.gui.masks.report.FutureIncomeDamagePanel";
          case "reports.incomedamage.rentenschaden" -> "ifactory.leonardo.gui.masks.report.RentenschadenIncomeDamagePanel";
          case "reports.householddamage.entire" -> "ifactory.leonardo.gui.masks.report.EntireHouseholdDamagePanel";
          case "reports.householddamage.past" -> "ifactory.leonardo.gui.masks.report.PastHouseholdPanel";
          case "reports.householddamage.future" -> "ifactory.leonardo.gui.masks.report.FutureHouseholdPanel";
          case "reports.betreuungdamage.entire" -> "ifactory.leonardo.gui.masks.report.EntireBetreuungDamagePanel";
          case "reports.betreuungdamage.past" -> "ifactory.leonardo.gui.masks.report.PastBetreuungPanel";
          case "reports.betreuungdamage.future" -> "ifactory.leonardo.gui.masks.report.FutureBetreuungPanel";
          case "reports.costs.entire" -> "ifactory.leonardo.gui.masks.report.EntireCostsDamagePanel";
          case "reports.costs.past" -> "ifactory.leonardo.gui.masks.report.PastCostsPanel";
          case "reports.costs.future" -> "ifactory.leonardo.gui.masks.report.FutureCostsPanel";
          case "reports.furtherdamage.past" -> "ifactory.leonardo.gui.masks.report.WSPPastPanel";
          case "reports.furtherdamage.future" -> "ifactory.leonardo.gui.masks.report.WSPFuturePanel";
          case "reports.genugtuung.view" -> "ifactory.leonardo.gui.masks.report.GenugtuungReportPanel";
          case "reports.sachschaden.view" -> "ifactory.leonardo.gui.masks.report.SachschadenPanel";
          case "reports.insurances.leistungen" -> "ifactory.leonardo.gui.masks.report.VLLeistungsUebersicht";
          case "reports.insurances.regress" -> "ifactory.leonardo.gui.masks.report.TSRegress";
          case "reports.zinsen.direktschaden" -> "ifactory.leonardo.gui.masks.report.TSZinsen";
          case "reports.zinsen.regress" -> "ifactory.leonardo.gui.masks.report.TSRegresszinsen";
          case "reports.notes" -> "ifactory.leonardo.gui.masks.report.NoticeTotalPanel";
          case "reports.totaldamage.persons" -> "ifactory.leonardo.gui.masks.report.TSVersorgtePersonen";
          case "reports.moneysupply.income" -> "ifactory.leonardo.gui.masks.report.IncomeReportDeathPanel";
          case "reports.moneysupply.pension" -> "ifactory.leonardo.gui.masks.report.PensionReportDeathPanel";
          case "reports.moneysupply.concrete" -> "ifactory.leonardo.gui.masks.report.ConcreteReportDeathPanel";
          case "reports.householdsupply" -> "ifactory.leonardo.gui.masks.report.HouseholdReportDeathPanel";
          case "reports.furtherdamage" -> "ifactory.leonardo.gui.masks.report.WSPDeathPanel";
          // An unknown report name falls back to maskClassName, which is still null here, so the
          // method returns null for it.
          default -> maskClassName;
        };
      }
    }
    return maskClassName;
  }
}
