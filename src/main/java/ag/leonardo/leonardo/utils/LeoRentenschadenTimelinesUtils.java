/*
 * Keeps the Rentenschaden objects of an object space in a consistent shape and computes
 * Rentenschaden amounts from them. ensureRentenschadenTimelines creates or corrects the cap
 * rsincomecap, the periodal timelines hypothetischeRenten, finanzierteRenten and rsPerYear, the
 * rs_damageincome timeline and its quota, and sets RS.Bestimmung from the export marker objects.
 * The computing methods look up those objects by fixed names: past amounts sum yearly values up to
 * the billing year, and future amounts sum full-cap yearly values from the billing year index on,
 * each weighted by the capitalization factor of rsPerYear. For regressiv and regressbv a financed
 * part is subtracted and the result is clamped at zero. Further helpers switch period congruences
 * between damageincome and rs_damageincome and refresh symbolic BI, EAI and integer dates in
 * periods.
 */
package ag.leonardo.leonardo.utils;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.math.IFMath;

import ifactory.leonardo.gui.rentenschaden.RentenschadenExakt;
import ifactory.leonardo.gui.rentenschaden.RentenschadenPauschal;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.NamedQuota;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.model.RentenschadenTimeline;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.Timeline;
import ifactory.leonardo.model.TimelineCapitalizer;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.table.AgeGetter;
import ifactory.leonardo.table.YearCapitalizationValueGetter;
import ifactory.leonardo.table.YearTableModel;

import java.util.Calendar;
import java.util.List;

/**
 * Holder of static helpers with no fields of its own beyond one constant; the methods work on the
 * manager, scenario, quota, model or period passed in and find the objects they need by fixed
 * names such as rs_damageincome, damageincome, rsPerYear, validincome and harmed.
 */
public final class LeoRentenschadenTimelinesUtils {
  /**
   * Year from which the ab2026 financed parts apply:
   * capitalizeFinancedPartInCaseOfExactRentenschaden switches to them for rows whose year is at or
   * after it, and isRentenschadenExaktWithAdditional2026Fields compares the KAPEA date with
   * January 1 of this year.
   */
  private static final int AHV_BVG_REFORM_YEAR = 2026;

  /**
   * Private so the class is used only through its static methods.
   */
  private LeoRentenschadenTimelinesUtils() {
    super();
  }

  /**
   * Repeatable setup: missing objects are created and existing ones are rewritten only where a
   * field differs, so a second call finds everything and changes little. The timestamp and changed
   * information is taken before any change and handed to restoreTimestampAndChanged at the very
   * end; a lookup that throws on the way, for example a missing RS.Bestimmung or damageincome
   * quota, leaves the method before that restore.
   */
  public static void ensureRentenschadenTimelines(ObjectSpaceManager lManager) {
    TimestampAndChangedInfo lTimestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(lManager);

    // Only add the cap if it does not exist yet, never overwrite an existing one
    try {
      lManager.findObject("rsincomecap");
    } catch (ObjectNotDeclaredError lOne) {
      // The cap must exist before the timelines below call setCap with the name rsincomecap.
      lManager.addMortalCap("rsincomecap", false);
    }

    // The three periodal timelines are ensured before rs_damageincome, because a newly created
    // RentenschadenTimeline is linked to them and loadFormerRsValues writes start values into
    // their periods.
    PeriodalTimeline lHypoRenten = getRsPeriodalTimeline("hypothetischeRenten", lManager);
    PeriodalTimeline lFinRenten = getRsPeriodalTimeline("finanzierteRenten", lManager);
    PeriodalTimeline lRsPerYear = getRsPeriodalTimeline("rsPerYear", lManager);
    // An existing RentenschadenTimeline is only updated, never recreated
    RentenschadenTimeline lRsTimeline = null;
    try {
      // For an existing timeline the cap, the symbolic from date and the first period's from date
      // are each rewritten only when they differ, while the KAPEA and AHV force flags are set on
      // every call.
      lRsTimeline = (RentenschadenTimeline) lManager.findObject("rs_damageincome");
      if (!"rsincomecap".equals(lRsTimeline.getCapName())) {
        lRsTimeline.setCap("rsincomecap");
      }
      if (!lRsTimeline.getSymbolicFromDate().equals("EAI")) {
        lRsTimeline.setFromDate("EAI");
      }
      // The period count check keeps getPeriod(0) from being called on a timeline without periods.
      if (lRsTimeline.getPeriodCount() > 0 && !lRsTimeline.getPeriod(0)
          .getSymbolicFromDate()
          .equals("EAI")) {
        lRsTimeline.getPeriod(0)
            .setFromDate("EAI");
      }
      lRsTimeline.setForceKapeaDate(true);
      lRsTimeline.setForceAhvDate(true);
    } catch (ObjectNotDeclaredError lOne) {
      // New timeline with constructor argument 2, linked to the three periodal timelines and to
      // the person harmed; it runs from EAI to MO and forces billing, KAPEA and AHV dates.
      lRsTimeline = new RentenschadenTimeline("rs_damageincome", lManager, 2);
      // Mark the cache dirty before the timeline is registered
      lRsTimeline.objectSpaceChanged();
      lRsTimeline.setHypothetischeRentenTimeline(lHypoRenten);
      lRsTimeline.setFinanzierteRentenTimeline(lFinRenten);
      lRsTimeline.setRsPerYearTimeline(lRsPerYear);
      lRsTimeline.setPersonID("harmed");

      lRsTimeline.setFromDate("EAI");
      lRsTimeline.setUserToDate("MO");
      // Congruence rs_damageincome at 100, the same congruence getRsPeriodalTimeline gives the
      // three periodal timelines.
      lRsTimeline.setCongruence("rs_damageincome", 100);
      lRsTimeline.setCap("rsincomecap");
      lRsTimeline.setForceBillingDate(true);
      lRsTimeline.setForceKapeaDate(true);
      lRsTimeline.setForceAhvDate(true);
      // The attribute kind damagepos and the label RsErwerbsausfall are only set on creation; an
      // existing timeline keeps whatever it has.
      lRsTimeline.setAttribute("bezeichnung", "RsErwerbsausfall");
      lRsTimeline.setAttribute("kind", "damagepos");
      // Lasse die Werte erst setzen und lade sie danach wieder neu!
      lManager.addObject(lRsTimeline);
      // The single period is created after the timeline is registered and spans EAI to MO like the
      // timeline itself; fIndependent is set before the former values are loaded.
      TimelinePeriod lRSDamagePeriod = lRsTimeline.createPeriod(0);
      lRSDamagePeriod.setFromDate("EAI");
      lRSDamagePeriod.setUserToDate("MO");
      lRsTimeline.addPeriod(lRSDamagePeriod);
      lRsTimeline.fIndependent = true;
      // Older single values are copied into period start values only when the timeline is created
      // here, so an existing timeline keeps its entered values.
      loadFormerRsValues(lRsTimeline, lManager);
    }

    NamedQuota lNqRsIncome = null;
    try {
      // The rs_damageincome quota is created when missing; both quotas are then looked up again,
      // so a missing damageincome quota throws at this point.
      lManager.findObject(Queries.getQuotaName("rs_damageincome"));
    } catch (ObjectNotDeclaredError ex) {
      lManager.addNamedQuota("rs_damageincome");
    }

    NamedQuota lNqDamageIncome = (NamedQuota) lManager.findObject(Queries.getQuotaName("damageincome"));
    lNqRsIncome = (NamedQuota) lManager.findObject(Queries.getQuotaName("rs_damageincome"));
    // The rs_damageincome percent follows the damageincome percent, e.g. damageincome 80 and
    // rs_damageincome 100 ends with both at 80.
    if (!lNqRsIncome.getPercent()
        .equals(lNqDamageIncome.getPercent())) {
      lNqRsIncome.setPercent(lNqDamageIncome.getPercent());
    }

    // RS.Bestimmung must already exist. It becomes 1 when the pauschal marker exists and 2 when
    // the exakt marker exists; the exakt check runs second, so it wins when both markers exist,
    // and with neither marker the value is reset to 0.
    NamedInteger lMethod = (NamedInteger) lManager.findObject("RS.Bestimmung");
    boolean lDontOverwrite = false;

    String objectName = "rentenschadenPauschalExported";
    try {
      lManager.findObject(objectName);
      lMethod.setValue(1);
      lDontOverwrite = true;
    } catch (ObjectNotDeclaredError e) {
    }

    objectName = "rentenschadenExaktExported";
    try {
      lManager.findObject(objectName);
      lMethod.setValue(2);
      lDontOverwrite = true;
    } catch (ObjectNotDeclaredError e) {
    }

    if (!lDontOverwrite) {
      lMethod.setValue(0);
    }

    // Restores the information taken at the start of the method, after all objects above have been
    // created or changed.
    LeoTimestampAndChangedUtils.restoreTimestampAndChanged(lManager, lTimestampAndChangedInfo);
  }

  /**
   * Copies the last-year value of each older single object into the start value of every period of
   * the matching periodal timeline; damageincrente goes to rsPerYear. A source object that is not
   * declared yields null instead of an exception, through loadFormerRsValue.
   */
  private static void loadFormerRsValues(RentenschadenTimeline aRsTimeline, ObjectSpaceManager aManager) {
    // RS.Teilrente=Finanzierte Rente
    // RS.Altersleistungen=Hypothetische Renten
    Float lFinanzierteRente = loadFormerRsValue("RS.Teilrente", aManager);
    Float lHypoValue = loadFormerRsValue("RS.Altersleistungen", aManager);
    Float lRentenschadenDr = loadFormerRsValue("damageincrente", aManager);

    // RS.Bestimmung is read here before ensureRentenschadenTimelines overwrites it, so the method
    // chosen earlier decides: 1 marks pauschal, 2 marks exakt, and any other value derives the
    // financed pension as hypothetical minus damage, e.g. 30000 minus 12000 gives 18000.
    NamedInteger lMethod = (NamedInteger) aManager.findObject("RS.Bestimmung");
    boolean lPauschalName = false;
    boolean lExaktName = false;
    if (lMethod.getValue()
        .equals(1)) {
      lPauschalName = true;
    } else if (lMethod.getValue()
        .equals(2)) {
      lExaktName = true;
    } else {
      lFinanzierteRente = MathUtils.subtractFloat(lHypoValue, lRentenschadenDr);
    }

    // The period count of rs_damageincome indexes the periods of the other three timelines, so
    // each of them needs at least as many periods as rs_damageincome.
    int lPeriodCount = aRsTimeline.getPeriodCount();
    for (int i = 0; i < lPeriodCount; i++) {
      aRsTimeline.getFinanzierteRentenTimeline()
          .getPeriod(i)
          .setStartValue(lFinanzierteRente);
      aRsTimeline.getHypothetischeRentenTimeline()
          .getPeriod(i)
          .setStartValue(lHypoValue);
      aRsTimeline.getRsPerYearTimeline()
          .getPeriod(i)
          .setStartValue(lRentenschadenDr);

    }
    // A marker is created only when the values just copied match what the matching dialog
    // computes, so that a later ensureRentenschadenTimelines call sets RS.Bestimmung to 1 or 2
    // instead of 0.
    if (lPauschalName && canCreatePauschalNamedBoolean(aManager)) {
      String objectName = "rentenschadenPauschalExported";
      getNamedBoolean(aManager, objectName);
    } else if (lExaktName && canCreateExaktNamedBoolean(aManager)) {
      String objectName = "rentenschadenExaktExported";
      getNamedBoolean(aManager, objectName);
    }
  }

  /**
   * False when the last saved gross income no longer equals the rounded last-value of validincome,
   * or when any period's hypothetical or financed start value differs from the pauschal dialog's
   * values. A null manager, a missing saved income or a timeline without periods leaves true, and
   * a lookup that throws ObjectNotDeclaredError returns the result reached so far.
   */
  private static boolean canCreatePauschalNamedBoolean(ObjectSpaceManager aManager) {
    boolean toReturn = true;
    if (aManager != null) {
      try {
        NamedInteger lastSavedBrutto = getLastSavedBrutto(aManager);
        if (lastSavedBrutto != null) {
          Number lastValue = getLastValue(aManager);
          // The rounded last-value is compared with equals, e.g. 49999.6 becomes the Integer 50000
          // and must equal the saved value as an object.
          if (!sameObjects(lastValue, lastSavedBrutto.getValue())) {
            return false;
          }
        }

        RentenschadenTimeline lRsTimeline = (RentenschadenTimeline) aManager.findObject("rs_damageincome");
        // The dialog is built with null arguments only to read the values it computes from the
        // manager, and it is disposed after the loop.
        RentenschadenPauschal lDialog = new RentenschadenPauschal(null, null);
        lDialog.setManager(aManager);
        for (int i = 0; i < lRsTimeline.getPeriodCount(); i++) {
          Number finanzierteRenteTimelineValue = lRsTimeline.getFinanzierteRentenTimeline()
              .getPeriod(i)
              .getStartValue();
          Number rsHypoTimelineValue = lRsTimeline.getHypothetischeRentenTimeline()
              .getPeriod(i)
              .getStartValue();
          // The dialog values do not depend on i, so every period is compared with the same pair
          // of dialog values.
          Number dialogFinanzierteRenteValue = lDialog.getFinanzierteRenteValue();
          Number dialogRsHypoValue = lDialog.getHypoValue();

          if (!sameNumbers(rsHypoTimelineValue, dialogRsHypoValue)
              || !sameNumbers(finanzierteRenteTimelineValue, dialogFinanzierteRenteValue)) {
            toReturn = false;
            break;
          }
        }
        lDialog.dispose();
      } catch (ObjectNotDeclaredError lOne) {
        return toReturn;
      }
    }
    return toReturn;
  }

  /**
   * Reads the last-value attribute of validincome and rounds it half up to an int, e.g. 1234.5
   * becomes 1235; a null attribute stays null. validincome must exist.
   */
  private static Number getLastValue(ObjectSpaceManager aManager) {
    PeriodalTimeline lValid = (PeriodalTimeline) aManager.findObject("validincome");
    Number lastValue = (Number) lValid.getAttribute("last-value");
    if (lastValue != null) {
      lastValue = (int) Math.round(lastValue.doubleValue());
    }
    return lastValue;
  }

  /**
   * Returns null instead of throwing when RentenschadenPauschalLastValidEinkommen is not declared,
   * which makes the pauschal check skip its income comparison.
   */
  private static NamedInteger getLastSavedBrutto(ObjectSpaceManager aManager) {
    NamedInteger lastSavedBrutto = null;
    try {
      lastSavedBrutto = (NamedInteger) aManager.findObject("RentenschadenPauschalLastValidEinkommen");
    } catch (ObjectNotDeclaredError e) {
    }
    return lastSavedBrutto;
  }

  /**
   * Like the pauschal check without the income comparison, and also false when a period's four
   * values are all null, so an empty exakt result never creates the marker. A null manager, a
   * missing object or a timeline without periods leaves true.
   */
  private static boolean canCreateExaktNamedBoolean(ObjectSpaceManager aManager) {
    boolean toReturn = true;
    if (aManager != null) {
      try {
        RentenschadenTimeline lRsTimeline = (RentenschadenTimeline) aManager.findObject("rs_damageincome");
        RentenschadenExakt lDialog = new RentenschadenExakt(null, null, aManager);
        lDialog.setManager(aManager);
        for (int i = 0; i < lRsTimeline.getPeriodCount(); i++) {
          Number finanzierteRenteTimelineValue = lRsTimeline.getFinanzierteRentenTimeline()
              .getPeriod(i)
              .getStartValue();
          Number rsHypoTimelineValue = lRsTimeline.getHypothetischeRentenTimeline()
              .getPeriod(i)
              .getStartValue();
          Number dialogFinanzierteRenteValue = lDialog.getFinanzierteRenteValue();
          Number dialogRsHypoValue = lDialog.getHypoValue();

          if (finanzierteRenteTimelineValue == null && rsHypoTimelineValue == null && dialogFinanzierteRenteValue == null && dialogRsHypoValue == null ||
              !sameNumbers(rsHypoTimelineValue, dialogRsHypoValue) ||
              !sameNumbers(finanzierteRenteTimelineValue, dialogFinanzierteRenteValue)) {
            toReturn = false;
            break;
          }
        }
        lDialog.dispose();
      } catch (ObjectNotDeclaredError lOne) {
      }
    }

    return toReturn;
  }

  /**
   * Find or create: an existing NamedBoolean is returned as found, otherwise a new one is
   * registered under the name; the callers in this class ignore the result and rely only on the
   * object existing.
   */
  private static NamedBoolean getNamedBoolean(ObjectSpaceManager aManager, String aObjectName) {
    NamedBoolean namedBoolean = null;
    try {
      namedBoolean = (NamedBoolean) aManager.findObject(aObjectName);
    } catch (ObjectNotDeclaredError e) {
    }
    if (namedBoolean == null) {
      namedBoolean = new NamedBoolean(aObjectName, aManager);
      aManager.addObject(namedBoolean);
    }
    return namedBoolean;
  }

  /**
   * Last-year value of the named object, or null when it is not declared.
   */
  private static Float loadFormerRsValue(String aRsName, ObjectSpaceManager aManager) {
    Float lValue = null;
    try {
      NamedObject lRsValue = aManager.findObject(aRsName);
      lValue = lRsValue.getLastYearValue();
    } catch (ObjectNotDeclaredError lOne) {
    }
    return lValue;
  }

  /**
   * Find or create for a periodal timeline. An existing one gets cap rsincomecap and from date EAI
   * where they differ; a new one is registered, set up for the person harmed from EAI to MO and
   * given congruence rs_damageincome at 100. Because the amount getters call this, reading an
   * amount can also create or correct the timeline.
   */
  private static PeriodalTimeline getRsPeriodalTimeline(String aTName, ObjectSpaceManager aManager) {
    PeriodalTimeline lTl = null;
    try {
      lTl = (PeriodalTimeline) aManager.findObject(aTName);
      if (lTl.getCap() == null || !lTl.getCap()
          .getName()
          .equals("rsincomecap")) {
        lTl.setCap("rsincomecap");
      }
      if (!lTl.getSymbolicFromDate()
          .equals("EAI")) {
        lTl.setFromDate("EAI");
      }
    } catch (ObjectNotDeclaredError er) {
      lTl = new PeriodalTimeline(aTName, aManager, 0);
      // Mark the cache dirty before the timeline is registered
      lTl.objectSpaceChanged();
      aManager.addObject(lTl);
      lTl.setPersonID("harmed");
      lTl.setFromDate("EAI");
      lTl.setUserToDate("MO");
      lTl.setCap("rsincomecap");
      // The person harmed must exist, otherwise ObjectNotDeclaredError leaves this catch block;
      // the capitalizer takes 1, the person's sex and the manager's Zinsfuss.
      NamedPerson lHarmed = (NamedPerson) aManager.findObject("harmed");
      lTl.setCapitalizer(new TimelineCapitalizer(1, lHarmed.getSex(), aManager.getZinsfuss()));
      lTl.setCongruence("rs_damageincome", 100);
      lTl.setAttribute("bezeichnung", aTName);
    }
    return lTl;
  }

  /**
   * True only when rentenmethode is 1 and the billing date is strictly after the AHV date of
   * damageincrente; a missing date on either side or equal dates give false.
   */
  public static boolean hasPastRentenschaden(ObjectSpaceManager lManager) {
    if (lManager.findInteger("rentenmethode") != 1) return false;

    Calendar lRt = lManager.findDate("billingdate");
    RSValue lIncSettings = (RSValue) lManager.findObject("damageincrente");
    Calendar lAhv = lIncSettings.getAhvDate();
    return lRt != null && lAhv != null && lRt.after(lAhv);
  }

  /**
   * Names of attributes whose values are sums; any other name, null included, gives false.
   */
  public static boolean isSumAttribute(String aAttrName) {
    return "futurevalue".equals(aAttrName) ||
        "pastvalue".equals(aAttrName) ||
        "pastpensiondirect".equals(aAttrName) ||
        "reducedpastpensiondamage".equals(aAttrName);
  }

  /**
   * Sums the capitalized values of column aCol over all rows, starting from the Double 0.0, so a
   * model without rows returns 0.0.
   */
  public static Object sumCapitalizedColumns(YearTableModel aModel, int aCol) {
    Number lTotal = (double) 0;
    for (int i = 0; i < aModel.getRowCount(); i++) {
      lTotal = MathUtils.addNumber(lTotal, aModel.getCapitalizedValueAt(i, aCol));
    }

    return lTotal;
  }

  /**
   * Sums the raw cell values of column aCol. Unlike sumCapitalizedColumns it starts from null, and
   * each cell must be a Number or null for the cast to succeed.
   */
  public static Object sumColumns(YearTableModel aModel, int aCol) {
    int lCount = aModel.getRowCount();
    Number lTotal = null;
    for (int i = 0; i < lCount; i++) {
      Number lObjVal = (Number) aModel.getValueAt(i, aCol);
      lTotal = MathUtils.addNumber(lTotal, lObjVal);
    }
    return lTotal;
  }

  /**
   * Adds the old Teilung rule value of each past row of rs_damageincome and clamps a negative
   * total to 0, e.g. rows of -50 and 20 give -30 and then 0. With no past rows the total stays
   * null.
   */
  public static Float sumPastDsOldTeilungRegel(NamedQuota lNamedQuota) {
    int lCount = LeoQuotenVorrechtUtils.getPastRowCount("rs_damageincome", lNamedQuota.getManager());
    Number lTotal = null;
    for (int i = 0; i < lCount; i++) {
      Number lObjVal = getRentenschadenDsOldTeilungRule(i, lNamedQuota, true);
      lTotal = MathUtils.addNumber(lTotal, lObjVal);
    }

    if (lTotal != null && lTotal.floatValue() < 0) {
      lTotal = (float) 0;
    }

    return (Float) lTotal;
  }

  /**
   * Future counterpart: row i is read at i plus the billing year index of rsPerYear, and each row
   * value is multiplied by that row's capitalization factor, a missing factor counting as 0. E.g.
   * values 100 and 200 with factors 0.9 and 0.8 give 90 + 160 = 250.
   */
  public static Float sumFutureDsOldTeilungRegel(NamedQuota lNamedQuota) {
    int lCount = LeoQuotenVorrechtUtils.getFutureRowCount("rs_damageincome", lNamedQuota.getManager());
    Number lTotal = null;

    PeriodalTimeline lSeri = (PeriodalTimeline) lNamedQuota.getManager()
        .findObject("rsPerYear");
    YearCapitalizationValueGetter lGetter = new YearCapitalizationValueGetter();
    int lBilIdx = lSeri.getBillingYearIndex();

    // without a billing year index start at the first row
    if (lBilIdx < 0) {
      // A negative index is treated as 0 so the first future row is row 0.
      lBilIdx = 0;
    }

    for (int i = 0; i < lCount; i++) {
      float lObjVal = getRentenschadenDsOldTeilungRule(i + lBilIdx, lNamedQuota, false);
      // We take the capitalization here
      Float lFactor = (Float) lGetter.getValue(lSeri, i + lBilIdx);
      if (lFactor == null) lFactor = (float) 0;

      lTotal = MathUtils.addNumber(lTotal, Float.valueOf(lObjVal * lFactor.floatValue()));
    }

    if (lTotal != null && lTotal.floatValue() < 0) {
      lTotal = (float) 0;
    }

    return (Float) lTotal;
  }

  /**
   * Applies the rs_damageincome quota percent to the future amount, e.g. 80 percent of 10000 gives
   * 8000; a null amount stays null and the quota is then not looked up.
   */
  public static Number getReducedFutureRentenschaden(ObjectSpaceManager lManager) {
    Number lBetrag = getFutureRentenschaden(lManager);
    if (lBetrag != null) {
      NamedQuota lQuota = (NamedQuota) lManager.findObject(Queries.getQuotaName("rs_damageincome"));
      lBetrag = (lQuota.getPercent() * lBetrag.floatValue()) / 100;
    }
    return lBetrag;
  }

  /**
   * Same reduction for the past amount, which is null unless rentenmethode is 1 and
   * hasPastRentenschaden holds.
   */
  public static Number getReducedPastRentenschaden(ObjectSpaceManager lManager) {
    Number lBetrag = getPastRentenschaden(lManager);
    if (lBetrag != null) {
      NamedQuota lQuota = (NamedQuota) lManager.findObject(Queries.getQuotaName("rs_damageincome"));
      lBetrag = (lQuota.getPercent() * lBetrag.floatValue()) / 100;
    }
    return lBetrag;
  }

  /**
   * Sum of the reduced past and future parts; either part may be null.
   */
  public static Number getReducedTotalRentenschaden(ObjectSpaceManager lManager) {
    Number lPast = getReducedPastRentenschaden(lManager);
    Number lFuture = getReducedFutureRentenschaden(lManager);
    return MathUtils.addNumber(lPast, lFuture);
  }

  /**
   * Reads the already reduced past direct damage from a quota attribute, only when
   * hasPastRentenschaden holds; otherwise the result is null.
   */
  public static Number getPastRentenschadenDirectDamage(ObjectSpaceManager lManager) {
    Number lAmount = null;
    if (hasPastRentenschaden(lManager)) {
      NamedQuota lQuota = (NamedQuota) lManager.findObject(Queries.getQuotaName("rs_damageincome"));
      lAmount = (Number) lQuota.getAttribute("reducedpastpensiondirect", "rs_damageincome");
    }
    return lAmount;
  }

  /**
   * Unlike the past variant there is no date check; the attribute is read on every call.
   */
  public static Number getFutureRentenschadenDirectDamage(ObjectSpaceManager lManager) {
    NamedQuota lQuota = (NamedQuota) lManager.findObject(Queries.getQuotaName("rs_damageincome"));
    // Note that the values are already reduced by the percentage:
    return (Number) lQuota.getAttribute("redfuturepensiondirect", "rs_damageincome");
  }

  /**
   * Total of past and future direct damage; the past part is null whenever no past Rentenschaden
   * exists.
   */
  public static Number getTotalRentenschadenDirectDamage(ObjectSpaceManager lManager) {
    Number lPast = getPastRentenschadenDirectDamage(lManager);
    Number lFuture = getFutureRentenschadenDirectDamage(lManager);
    return MathUtils.addNumber(lPast, lFuture);
  }

  /**
   * Regress counterpart of getPastRentenschadenDirectDamage, reading reducedpastpensionregress
   * under the same condition.
   */
  public static Number getPastRentenschadenRegress(ObjectSpaceManager lManager) {
    Number lAmount = null;
    if (hasPastRentenschaden(lManager)) {
      NamedQuota lQuota = (NamedQuota) lManager.findObject(Queries.getQuotaName("rs_damageincome"));
      lAmount = (Number) lQuota.getAttribute("reducedpastpensionregress", "rs_damageincome");
    }
    return lAmount;
  }

  public static Number getFutureRentenschadenRegress(ObjectSpaceManager lManager) {
    NamedQuota lQuota = (NamedQuota) lManager.findObject(Queries.getQuotaName("rs_damageincome"));
    // Note that the values are already reduced by the percentage:
    return (Number) lQuota.getAttribute("redfuturepensionregress", "rs_damageincome");
  }

  /**
   * Total of past and future regress; as with direct damage, the past part may be null.
   */
  public static Number getTotalRentenschadenRegress(ObjectSpaceManager lManager) {
    Number lPast = getPastRentenschadenRegress(lManager);
    Number lFuture = getFutureRentenschadenRegress(lManager);
    return MathUtils.addNumber(lPast, lFuture);
  }

  /**
   * Unreduced total from rsPerYear; both parts are null when rentenmethode is not 1.
   */
  public static Number getTotalRentenschaden(ObjectSpaceManager lManager) {
    Number lPast = getPastRentenschaden(lManager);
    Number lFuture = getFutureRentenschaden(lManager);
    return MathUtils.addNumber(lPast, lFuture);
  }

  /**
   * Past value of rsPerYear for rs_damageincome, or null when rentenmethode is not 1 or the
   * billing date is not after the AHV date.
   */
  public static Number getPastRentenschaden(ObjectSpaceManager lManager) {
    Number lAmount = null;

    if (lManager.findInteger("rentenmethode") != 1) return null;

    if (hasPastRentenschaden(lManager)) {
      PeriodalTimeline lSeri = getRsPeriodalTimeline("rsPerYear", lManager);
      lAmount = (Number) lSeri.getPastValue("rs_damageincome");
    }
    return lAmount;
  }

  /**
   * Future value of rsPerYear for rs_damageincome; there is no date check here, only the
   * rentenmethode check.
   */
  public static Number getFutureRentenschaden(ObjectSpaceManager lManager) {
    if (lManager.findInteger("rentenmethode") != 1) return null;

    PeriodalTimeline lSeri = getRsPeriodalTimeline("rsPerYear", lManager);
    return (Number) lSeri.getFutureValue("rs_damageincome");
  }

  /**
   * Future value of hypothetischeRenten, read the same way as the future Rentenschaden.
   */
  public static Number getFutureHypRenten(ObjectSpaceManager lManager) {
    if (lManager.findInteger("rentenmethode") != 1) return null;
    PeriodalTimeline lSeri = getRsPeriodalTimeline("hypothetischeRenten", lManager);
    return (Number) lSeri.getFutureValue("rs_damageincome");
  }

  /**
   * Past value of hypothetischeRenten; unlike getPastRentenschaden it does not check
   * hasPastRentenschaden.
   */
  public static Number getPastHypRenten(ObjectSpaceManager lManager) {
    if (lManager.findInteger("rentenmethode") != 1) return null;
    PeriodalTimeline lSeri = getRsPeriodalTimeline("hypothetischeRenten", lManager);
    return (Number) lSeri.getPastValue("rs_damageincome");
  }

  /**
   * Without an insurance id and without user-modified values the result is the plain past sum of
   * aTl.
   */
  public static Number getPastRentenschadenVl(Timeline aTl, ObjectSpaceManager aManager) {
    return getPastRentenschadenVl(aTl, aManager, null);
  }

  /**
   * Passes false for both flags, so stored user values are never used through this overload.
   */
  public static Number getPastRentenschadenVl(Timeline aTl, ObjectSpaceManager aManager, String aVlId) {
    return getPastRentenschadenVl(aTl, aManager, aVlId, false, false);
  }

  /**
   * Past amount of insurance timeline aTl. With aConsiderUserModifiedValues and a stored vector
   * the user values are returned as they are; otherwise the yearly values of aTl up to the billing
   * year are summed with an AHV offset, and for regressiv or regressbv the financed part is
   * subtracted and the result clamped at 0.
   */
  public static Number getPastRentenschadenVl(Timeline aTl, ObjectSpaceManager aManager, String aVlId, boolean aRegressAufteilung,
      boolean aConsiderUserModifiedValues) {
    String lVlId = aVlId;

    NamedVector regressInsurances = null;
    try {
      regressInsurances = (NamedVector) aManager.findObject("RentenschadenRegressValuesPast");
    } catch (ObjectNotDeclaredError e) {
    }

    // Used to get only the regressAufteilung
    NamedVector regressAufteilung = null;
    try {
      regressAufteilung = (NamedVector) aManager.findObject("RentenschadenRegressAufteilungValuesPast");
    } catch (ObjectNotDeclaredError e) {
    }

    // aRegressAufteilung selects the Aufteilung vector over the plain one; without
    // aConsiderUserModifiedValues neither vector is used, whatever is stored.
    NamedVector selectedValues = regressInsurances;
    if (aRegressAufteilung) {
      selectedValues = regressAufteilung;
    }

    if (!aConsiderUserModifiedValues) {
      selectedValues = null;
    }

    // The user vector holds Integer entries in fixed order: 0 regressiv, 1 regressuvg, 2
    // regressuvz, 3 regressmv, 4 regressbv, 5 regressother. regresskv never takes this path, and
    // any other id, null included, returns the sum of all six, e.g. 100, 0, 0, 0, 50 and 0 give
    // 150; the list must reach as far as the id needs.
    if (selectedValues != null && !"regresskv".equals(lVlId)) {
      List<Object> lUserVec = (List<Object>) selectedValues.getValue();
      Integer lIv = (Integer) lUserVec.get(0);
      if ("regressiv".equals(lVlId)) {
        return lIv;
      }
      Integer lUvg = (Integer) lUserVec.get(1);
      if ("regressuvg".equals(lVlId)) {
        return lUvg;
      }
      Integer lUvz = (Integer) lUserVec.get(2);
      if ("regressuvz".equals(lVlId)) {
        return lUvz;
      }
      Integer lMv = (Integer) lUserVec.get(3);
      if ("regressmv".equals(lVlId)) {
        return lMv;
      }
      // ...this is BV thing 5:
      Integer lTimelineValue5 = (Integer) lUserVec.get(4);
      if ("regressbv".equals(lVlId)) {
        return lTimelineValue5;
      }
      Integer lTimelineValueOther = (Integer) lUserVec.get(5);
      if ("regressother".equals(lVlId)) {
        return lTimelineValueOther;
      }
      // Otherwise return the sum of all:
      Number lTotal = lIv;
      lTotal = MathUtils.addNumber(lTotal, lUvg);
      lTotal = MathUtils.addNumber(lTotal, lUvz);
      lTotal = MathUtils.addNumber(lTotal, lMv);
      lTotal = MathUtils.addNumber(lTotal, lTimelineValue5);
      lTotal = MathUtils.addNumber(lTotal, lTimelineValueOther);
      return lTotal;
    }

    // In case of IV or BV we have to reduce the insurance grant with the finanziert value
    // in the corresponding year
    boolean lReduceByFinanziert = "regressiv".equals(lVlId) || "regressbv".equals(lVlId);
    if (!lReduceByFinanziert) {
      lVlId = null;
    }

    PeriodalTimeline lMainTimeline = (PeriodalTimeline) aManager.findObject("rs_damageincome");

    // lCount is the number of past years: the year index of the billing year in rs_damageincome,
    // plus one unless the billing date is January 1. E.g. a year index of 5 with a billing date of
    // June 30 gives 6 years, while January 1 keeps 5. Without a billing date the count is 0 and
    // the result is null.
    int lCount = 0;
    Calendar lBilDate = aManager.findDate("billingdate");
    if (lBilDate != null) {
      lCount = lMainTimeline.getYearIndex(lBilDate.get(Calendar.YEAR));
      // Include the billing year itself unless the billing date is the first day of the year:
      if (lBilDate.get(Calendar.DAY_OF_YEAR) != 1) {
        lCount++;
      }
    }

    RSValue lIncSettings = (RSValue) aManager.findObject("damageincrente");
    Calendar lAhv = lIncSettings.getAhvDate();
    RentenschadenTimeline lRsTimeline = (RentenschadenTimeline) aManager.findObject("damageincome");
    // Offset added to each row index of aTl: the years from the from year of damageincome to the
    // AHV year plus the person's age offset on the AHV date, e.g. from 2015, AHV year 2030 and
    // offset 0 give 15, so row 0 reads year index 15. The AHV date of damageincrente must be set
    // here.
    int lDirektAhvDiff = (lAhv.get(Calendar.YEAR) - lRsTimeline.getFromYear()) + lRsTimeline.getPerson()
        .getAgeOffsetOn(lAhv);

    PeriodalTimeline lFinanzierteRentenTimeline = null;
    PeriodalTimeline lHypoValidTimeline = null;
    // These two timelines are needed only for the reduction, so they are looked up only for
    // regressiv and regressbv.
    if (lVlId != null) {
      lFinanzierteRentenTimeline = (PeriodalTimeline) aManager.findObject("finanzierteRenten");
      lHypoValidTimeline = (PeriodalTimeline) aManager.findObject("hypothetischeRenten");
    }

    Number lPast = null;
    for (int i = 0; i < lCount; i++) {
      // Missing or NaN yearly values count as 0 in the sum.
      Float lValue = aTl.getYearValue(i + lDirektAhvDiff, false, "rs_damageincome");
      if (lValue == null || Float.isNaN(lValue.floatValue())) lValue = 0f;
      lPast = MathUtils.addNumber(lPast, lValue);
    }

    // No reduction is made when there are no past years.
    if (lVlId != null && lCount > 0) {
      // Reduce it by the financed part:
      boolean lRentenschadenExaktExported = isRentenschadenExaktExported(aManager);
      // With an exakt export the financed part is one amount from validincome: a clone of
      // hypothetischeRenten carrying it as start value in every period is summed over the same
      // years, and that sum is subtracted.
      if (lRentenschadenExaktExported) {
        Number lFinanzierterBetrag = getFinancedPart(lVlId, aManager);
        if (lFinanzierterBetrag != null) {
          PeriodalTimeline dummyTimeline = getDummyTimeline(lHypoValidTimeline, lVlId, lFinanzierterBetrag);
          Number lTotalFinancedDamage = null;
          for (int i = 0; i < lCount; i++) {
            Float lValue = dummyTimeline.getYearValue(i, false);
            lTotalFinancedDamage = MathUtils.addNumber(lTotalFinancedDamage, lValue);
          }

          if (lTotalFinancedDamage != null) {
            lPast = MathUtils.subtractNumbers(lPast, lTotalFinancedDamage);
          }
        }
      } else {
        // Without the exakt export, regressiv loses the AHV share from getPastAhvBetragToReduce,
        // while regressbv loses the financed total minus that share, never less than 0. E.g.
        // financed total 12000 and AHV share 9000 reduce regressbv by 3000; an AHV share of 14000
        // would reduce it by 0.
        Number lPastAhvBetragToReduce = getPastAhvBetragToReduce(aManager, lCount, lDirektAhvDiff, lFinanzierteRentenTimeline,
            lHypoValidTimeline);
        if (lVlId.equals("regressiv")) {
          lPast = MathUtils.subtractNumbers(lPast, lPastAhvBetragToReduce);
        } else {
          Number lTotalFinRente = getPastTotalFinanzierteRente(lCount, lFinanzierteRentenTimeline);
          Number lBvgBetragToReduce = MathUtils.subtractNumbers(lTotalFinRente, lPastAhvBetragToReduce);
          if (lBvgBetragToReduce != null && lBvgBetragToReduce.floatValue() < 0) {
            lBvgBetragToReduce = 0;
          }
          lPast = MathUtils.subtractNumbers(lPast, lBvgBetragToReduce);
        }
      }
      // Keeps a reduced amount from going negative; a NaN amount is returned unchanged.
      if (lPast != null && !Float.isNaN(lPast.floatValue()) && lPast.floatValue() < 0)
      {
        lPast = (float) 0;
      }
    }

    return lPast;
  }

  /**
   * Clone named dummy plus the insurance id, not added to the manager here, in which every period
   * has granularity 2, the given start value and no end value; only its yearly values are read.
   */
  private static PeriodalTimeline getDummyTimeline(PeriodalTimeline aOriginalTimeline, String aName, Number aStartValue) {
    PeriodalTimeline dummyTimeline = (PeriodalTimeline) aOriginalTimeline.clone();
    dummyTimeline.setName("dummy" + aName);
    for (int i = 0; i < dummyTimeline.getPeriodCount(); i++) {
      dummyTimeline.getPeriod(i)
          .setPeriodGranularity(2);
      dummyTimeline.getPeriod(i)
          .setStartValue(aStartValue);
      dummyTimeline.getPeriod(i)
          .setEndValue(null);
    }
    return dummyTimeline;
  }

  /**
   * Sums the RS_PAST_UNCOVERED_DAMAGE attribute of rs_damageincome for each past year, counting
   * years as getPastRentenschadenVl does; missing or NaN entries count as 0, and without a billing
   * date the result is null.
   */
  public static Number getPastRentenschadenUncovered(ObjectSpaceManager aManager) {
    PeriodalTimeline lMainTimeline = (PeriodalTimeline) aManager.findObject("rs_damageincome");

    int lCount = 0;
    Calendar lBilDate = aManager.findDate("billingdate");
    if (lBilDate != null) {
      lCount = lMainTimeline.getYearIndex(lBilDate.get(Calendar.YEAR));
      // Include the billing year itself unless the billing date is the first day of the year:
      if (lBilDate.get(Calendar.DAY_OF_YEAR) != 1) {
        lCount++;
      }
    }

    Number lPast = null;
    for (int i = 0; i < lCount; i++) {
      Number lValue = (Number) lMainTimeline.getAttribute("RS_PAST_UNCOVERED_DAMAGE", "rs_damageincome", i);
      if (lValue == null || Float.isNaN(lValue.floatValue())) {
        lValue = 0;
      }

      lPast = MathUtils.addNumber(lPast, lValue);
    }

    return lPast;
  }

  /**
   * No insurance id and no user values: the plain capitalized future sum of aTl.
   */
  public static Number getFutureRentenschadenVl(Timeline aTl, ObjectSpaceManager aManager) {
    return getFutureRentenschadenVl(aTl, aManager, null, false, false);
  }

  /**
   * Passes false for both flags, so stored user values are never used through this overload.
   */
  public static Number getFutureRentenschadenVl(Timeline aTl, ObjectSpaceManager aManager, String aVlId) {
    return getFutureRentenschadenVl(aTl, aManager, aVlId, false, false);
  }

  /**
   * Future amount of insurance timeline aTl. It uses the same user vector shortcut as the past
   * variant with the Future vectors; otherwise it sums full-cap yearly values of aTl from the
   * billing row on, shifted by the AHV offset and weighted with rsPerYear factors, then reduces
   * regressiv or regressbv and clamps at 0.
   */
  public static Number getFutureRentenschadenVl(Timeline aTl, ObjectSpaceManager aManager, String aVlId, boolean aRegressAufteilung,
      boolean aConsiderUserModifiedValues) {
    String lVlId = aVlId;

    NamedVector regressInsurances = null;
    try {
      regressInsurances = (NamedVector) aManager.findObject("RentenschadenRegressValuesFuture");
    } catch (ObjectNotDeclaredError e) {
    }

    // Used to get only the regressAufteilung
    NamedVector regressAufteilung = null;
    try {
      regressAufteilung = (NamedVector) aManager.findObject("RentenschadenRegressAufteilungValuesFuture");
    } catch (ObjectNotDeclaredError e) {
    }

    NamedVector selectedValues = regressInsurances;
    if (aRegressAufteilung) {
      selectedValues = regressAufteilung;
    }

    if (!aConsiderUserModifiedValues) {
      selectedValues = null;
    }

    if (selectedValues != null && !"regresskv".equals(lVlId)) {
      List<Object> lUserVec = (List<Object>) selectedValues.getValue();
      Integer lIv = (Integer) lUserVec.get(0);
      if ("regressiv".equals(lVlId)) {
        return lIv;
      }
      Integer lUvg = (Integer) lUserVec.get(1);
      if ("regressuvg".equals(lVlId)) {
        return lUvg;
      }
      Integer lUvz = (Integer) lUserVec.get(2);
      if ("regressuvz".equals(lVlId)) {
        return lUvz;
      }
      Integer lMv = (Integer) lUserVec.get(3);
      if ("regressmv".equals(lVlId)) {
        return lMv;
      }
      // ...this is BV thing 5:
      Integer lTimelineValue5 = (Integer) lUserVec.get(4);
      if ("regressbv".equals(lVlId)) {
        return lTimelineValue5;
      }
      Integer lTimelineValueOther = (Integer) lUserVec.get(5);
      if ("regressother".equals(lVlId)) {
        return lTimelineValueOther;
      }
      // Otherwise return the sum of all:
      Number lTotal = lIv;
      lTotal = MathUtils.addNumber(lTotal, lUvg);
      lTotal = MathUtils.addNumber(lTotal, lUvz);
      lTotal = MathUtils.addNumber(lTotal, lMv);
      lTotal = MathUtils.addNumber(lTotal, lTimelineValue5);
      lTotal = MathUtils.addNumber(lTotal, lTimelineValueOther);
      return lTotal;
    }

    // In case of IV or BV we have to reduce the insurance grant with the finanziert value
    // in the corresponding year
    boolean lReduceByFinanziert = "regressiv".equals(lVlId) || "regressbv".equals(lVlId);
    if (!lReduceByFinanziert) {
      lVlId = null;
    }

    PeriodalTimeline lMainTimeline = (PeriodalTimeline) aManager.findObject("rs_damageincome");

    PeriodalTimeline lFinanzierteRentenTimeline = null;
    PeriodalTimeline lHypoValidTimeline = null;
    if (lVlId != null) {
      lFinanzierteRentenTimeline = (PeriodalTimeline) aManager.findObject("finanzierteRenten");
      lHypoValidTimeline = (PeriodalTimeline) aManager.findObject("hypothetischeRenten");
    }

    // The billing year index comes from rs_damageincome, while the factors are read from rsPerYear
    // at the same index plus i, so rows of both are taken to line up.
    int lBilIdx = lMainTimeline.getBillingYearIndex();
    // without a billing year index start at the first row
    if (lBilIdx < 0) {
      lBilIdx = 0;
    }

    RentenschadenTimeline lRsTimeline = (RentenschadenTimeline) aManager.findObject("damageincome");
    RSValue lIncSettings = (RSValue) aManager.findObject("damageincrente");
    Calendar lAhvCal = lIncSettings.getAhvDate();

    int lDirektAhvDiff = (lAhvCal.get(Calendar.YEAR) - lRsTimeline.getFromYear()) + lRsTimeline.getPerson()
        .getAgeOffsetOn(lAhvCal);

    AgeGetter lGetter = new AgeGetter();
    // Future rows are the AgeGetter row count of rs_damageincome minus the billing index, e.g. 40
    // rows and billing index 6 give 34 rows.
    int lCount = lGetter.getRowCount(lMainTimeline) - lBilIdx;

    PeriodalTimeline lSeri = (PeriodalTimeline) aManager.findObject("rsPerYear");
    YearCapitalizationValueGetter lVlGetter = new YearCapitalizationValueGetter();

    Number lFull = null;

    boolean lRentenschadenExaktExported = isRentenschadenExaktExported(aManager);
    for (int i = 0; i < lCount; i++) {
      // Each row adds value times factor, e.g. a value of 1000 with factor 0.95 adds 950; a
      // missing factor makes the row add 0.
      Number lObjVal = aTl.getFullCapYearValue(i + lBilIdx + lDirektAhvDiff, "rs_damageincome");

      if (lObjVal == null || Float.isNaN(lObjVal.floatValue())) lObjVal = 0f;

      // We take the capitalization here
      Float lFactor = (Float) lVlGetter.getValue(lSeri, i + lBilIdx);
      if (lFactor == null) lFactor = (float) 0;

      lFull = MathUtils.addNumber(lFull, Float.valueOf(lObjVal.floatValue() * lFactor.floatValue()));
    }

    if (lVlId != null) {
      // With an exakt export the subtracted amount is the one financed amount from validincome per
      // row, switched to the ab2026 attribute for rows from 2026 on when
      // isRentenschadenExaktWithAdditional2026Fields holds, each row weighted by its factor.
      if (lRentenschadenExaktExported) {
        Number lFinanzierterBetrag = getFinancedPart(lVlId, aManager);
        boolean isAfter2026 = isRentenschadenExaktWithAdditional2026Fields(aManager);
        Number lFinanzierterBetragAb2026 = isAfter2026 ? getFinancedPartAb2026(lVlId, aManager) : null;
        Number lCappedBetragToReduce = capitalizeFinancedPartInCaseOfExactRentenschaden(lFinanzierterBetrag, lFinanzierterBetragAb2026,
            isAfter2026, lCount, lBilIdx, lSeri);
        lFull = MathUtils.subtractNumbers(lFull, lCappedBetragToReduce);
      } else {
        // Without it the split matches the past variant, but on capitalized full-cap values of the
        // future rows.
        Number lAhvBetragToReduce = getAhvBetragToReduce(aManager, lCount, lBilIdx, lDirektAhvDiff, lFinanzierteRentenTimeline, lSeri,
            lHypoValidTimeline);

        if (lVlId.equals("regressiv")) {
          lFull = MathUtils.subtractNumbers(lFull, lAhvBetragToReduce);
        } else {
          Number lTotalFinRente = getTotalFinanzierteRente(lCount, lBilIdx, lFinanzierteRentenTimeline, lSeri);
          Number lBvgBetragToReduce = MathUtils.subtractNumbers(lTotalFinRente, lAhvBetragToReduce);
          if (lBvgBetragToReduce != null && lBvgBetragToReduce.floatValue() < 0) {
            lBvgBetragToReduce = 0;
          }
          lFull = MathUtils.subtractNumbers(lFull, lBvgBetragToReduce);
        }
      }

      if (lFull != null && !Float.isNaN(lFull.floatValue()) && lFull.floatValue() < 0)
      {
        lFull = (float) 0;
      }
    }

    return lFull;
  }

  /**
   * Capitalized total of finanzierteRenten over the future rows: full-cap yearly value times the
   * rsPerYear factor, NaN counting as 0, e.g. 2000 and 2000 with factors 1.0 and 0.9 give 3800.
   */
  private static Number getTotalFinanzierteRente(int aCount, int aBilIdx, PeriodalTimeline aFinanzierteRentenTimeline,
      PeriodalTimeline aSeri) {
    Number lTotalFinRente = null;
    YearCapitalizationValueGetter lVlGetter = new YearCapitalizationValueGetter();
    for (int i = 0; i < aCount; i++) {
      // We take the capitalization here
      Float lFactor = (Float) lVlGetter.getValue(aSeri, i + aBilIdx);
      if (lFactor == null) lFactor = (float) 0;
      float lFinanziertBetrag = aFinanzierteRentenTimeline.getFullCapYearValue(i + aBilIdx, "rs_damageincome");
      if (Float.isNaN(lFinanziertBetrag)) lFinanziertBetrag = 0;
      lTotalFinRente = MathUtils.addNumber(lTotalFinRente, Float.valueOf(lFinanziertBetrag * lFactor.floatValue()));
    }
    return lTotalFinRente;
  }

  /**
   * Multiplies the financed amount by each row's factor and sums. A row's year is the from year of
   * rsPerYear plus i plus the billing index, e.g. from 2020, billing index 4 and i 2 give 2026,
   * which uses aCappedBetragAb2026 when use2026 is set; a null amount counts as 0 for that row.
   */
  private static Number capitalizeFinancedPartInCaseOfExactRentenschaden(Number aCappedBetrag, Number aCappedBetragAb2026,
      boolean use2026, int aCount, int aBilIdx, PeriodalTimeline lSeri) {
    Number lCappedBetragToReduce = null;
    YearCapitalizationValueGetter lVlGetter = new YearCapitalizationValueGetter();
    int fromYear = lSeri.getFromYear();
    for (int i = 0; i < aCount; i++) {
      Number cappedBetrag = use2026 && fromYear + i + aBilIdx >= AHV_BVG_REFORM_YEAR ? aCappedBetragAb2026 : aCappedBetrag;
      if (cappedBetrag == null) {
        cappedBetrag = 0;
      }

      // We take the capitalization here
      Float lFactor = (Float) lVlGetter.getValue(lSeri, i + aBilIdx);
      if (lFactor == null) lFactor = (float) 0;

      lCappedBetragToReduce = MathUtils.addNumber(lCappedBetragToReduce, Float.valueOf(cappedBetrag.floatValue() * lFactor.floatValue()));
    }
    return lCappedBetragToReduce;
  }

  /**
   * Sums the yearly values of finanzierteRenten for the first aCount years with every period's
   * granularity set to 2, then sets every period to 6, so the timeline ends with granularity 6
   * whatever it had before.
   */
  private static Number getPastTotalFinanzierteRente(int aCount, PeriodalTimeline aFinanzierteRentenTimeline) {
    Number lTotalFinRente = null;
    for (int i = 0; i < aFinanzierteRentenTimeline.getPeriodCount(); i++) {
      aFinanzierteRentenTimeline.getPeriod(i)
          .setPeriodGranularity(2);
    }

    for (int i = 0; i < aCount; i++) {
      float lFinanziertBetrag = aFinanzierteRentenTimeline.getYearValue(i, false, "rs_damageincome");
      if (Float.isNaN(lFinanziertBetrag)) lFinanziertBetrag = 0;
      lTotalFinRente = MathUtils.addNumber(lTotalFinRente, Float.valueOf(lFinanziertBetrag));
    }

    for (int i = 0; i < aFinanzierteRentenTimeline.getPeriodCount(); i++) {
      aFinanzierteRentenTimeline.getPeriod(i)
          .setPeriodGranularity(6);
    }
    return lTotalFinRente;
  }

  /**
   * Capitalized AHV share of the regressiv timeline over the future rows: each row's value times
   * financed over hypothetical pension, capped at 1, times the rsPerYear factor. Rows where either
   * pension is 0 or NaN add nothing. E.g. 10000 with financed 6000, hypothetical 8000 and factor
   * 0.9 give 10000 × 0.75 × 0.9 = 6750.
   */
  private static Number getAhvBetragToReduce(ObjectSpaceManager aManager, int aCount, int aBilIdx, int aDirektAhvDiff,
      PeriodalTimeline aFinanzierteRentenTimeline, PeriodalTimeline aSeri, PeriodalTimeline aHypoValidTimeline) {
    Number lAhvToReduce = null;
    Timeline lRegressTimeline = (Timeline) aManager.findObject("regressiv");
    YearCapitalizationValueGetter lVlGetter = new YearCapitalizationValueGetter();
    for (int i = 0; i < aCount; i++) {
      // Only the regressiv row is shifted by the AHV offset; the financed and hypothetical
      // pensions are read at the unshifted row.
      Number lObjVal = lRegressTimeline.getFullCapYearValue(i + aBilIdx + aDirektAhvDiff, "rs_damageincome");
      if (lObjVal == null || Float.isNaN(lObjVal.floatValue())) lObjVal = 0;
      // We take the capitalization here
      Float lFactor = (Float) lVlGetter.getValue(aSeri, i + aBilIdx);
      if (lFactor == null) lFactor = (float) 0;
      float lFinanziertBetrag = aFinanzierteRentenTimeline.getFullCapYearValue(i + aBilIdx, "rs_damageincome");
      if (Float.isNaN(lFinanziertBetrag)) lFinanziertBetrag = 0;
      float lHypoBetrag = aHypoValidTimeline.getFullCapYearValue(i + aBilIdx, "rs_damageincome");
      if (Float.isNaN(lHypoBetrag)) lHypoBetrag = 0;

      if (lFinanziertBetrag != 0f && lHypoBetrag != 0f) {
        Number lAhvPercent = IFMath.divide(lFinanziertBetrag, lHypoBetrag);
        lAhvPercent = adjustAhvPercent(lAhvPercent);
        lAhvToReduce = MathUtils.addNumber(lAhvToReduce, Float.valueOf(lObjVal.floatValue() * lAhvPercent.floatValue() * lFactor.floatValue()));
      }
    }

    return lAhvToReduce;
  }

  /**
   * A null ratio becomes 0 and a ratio above 1 is capped, e.g. 1.25 becomes 1; values below 0 pass
   * unchanged.
   */
  private static Number adjustAhvPercent(Number lAhvPercent) {
    if (lAhvPercent == null) {
      lAhvPercent = 0;
    }
    if (lAhvPercent.floatValue() > 1f) {
      lAhvPercent = 1;
    }
    return lAhvPercent;
  }

  /**
   * Uncapitalized past variant using yearly values of the first aCount years, e.g. regressiv 5000,
   * financed 3000 and hypothetical 3000 give ratio 1 and add 5000. When no row has both pensions
   * set, the result is null.
   */
  private static Number getPastAhvBetragToReduce(ObjectSpaceManager aManager, int aCount, int aDirektAhvDiff,
      PeriodalTimeline aFinanzierteRentenTimeline, PeriodalTimeline aHypoValidTimeline) {
    Number lPastAhvToReduce = null;

    Timeline lRegressTimeline = (Timeline) aManager.findObject("regressiv");

    for (int i = 0; i < aCount; i++) {
      Float lObjVal = lRegressTimeline.getYearValue(i + aDirektAhvDiff, false, "rs_damageincome");
      if (lObjVal == null || Float.isNaN(lObjVal.floatValue())) lObjVal = (float) 0;
      float lFinanziertBetrag = aFinanzierteRentenTimeline.getYearValue(i, false, "rs_damageincome");
      if (Float.isNaN(lFinanziertBetrag)) lFinanziertBetrag = 0;
      float lHypoBetrag = aHypoValidTimeline.getYearValue(i, false, "rs_damageincome");
      if (Float.isNaN(lHypoBetrag)) lHypoBetrag = 0;

      if (lFinanziertBetrag != 0f && lHypoBetrag != 0f) {
        Number lAhvPercent = IFMath.divide(lFinanziertBetrag, lHypoBetrag);
        lAhvPercent = adjustAhvPercent(lAhvPercent);
        lPastAhvToReduce = MathUtils.addNumber(lPastAhvToReduce, Float.valueOf(lObjVal.floatValue() * lAhvPercent.floatValue()));
      }
    }
    return lPastAhvToReduce;
  }

  /**
   * One financed amount from validincome attributes: rene-hypobv for regressiv, rene-teilrbv for
   * regressbv, null for any other id.
   */
  private static Number getFinancedPart(String aVlId, ObjectSpaceManager aManager) {
    PeriodalTimeline lValid = (PeriodalTimeline) aManager.findObject("validincome");
    if ("regressiv".equals(aVlId)) {
      return (Integer) lValid.getAttribute("rene-hypobv");
    } else if ("regressbv".equals(aVlId)) {
      return (Integer) lValid.getAttribute("rene-teilrbv");
    }

    return null;
  }

  /**
   * Same lookup for the ab2026 attributes, used only when
   * isRentenschadenExaktWithAdditional2026Fields holds.
   */
  private static Number getFinancedPartAb2026(String aVlId, ObjectSpaceManager aManager) {
    PeriodalTimeline lValid = (PeriodalTimeline) aManager.findObject("validincome");
    if ("regressiv".equals(aVlId)) {
      return (Integer) lValid.getAttribute("rene-hypobv-ab2026");
    } else if ("regressbv".equals(aVlId)) {
      return (Integer) lValid.getAttribute("rene-teilrbv-ab2026");
    }

    return null;
  }

  public static void ensureRentenschadenCongruenceForTests(Scenario aScenario) {
    // Walk over some of the insurances and, for periods starting at or after the
    // KAPEA date, replace the Erwerbsausfall congruence with the Rentenschaden
    // congruence.
    Timeline lRsTl = (Timeline) aScenario.findObject("damageincome");
    // The KAPEA date is the to date of damageincome; only regressuvgpension-iv and
    // regressivpension-age are handled.
    Calendar lKapeaCal = lRsTl.getToDate();
    handleRegressTimeline(aScenario, "regressuvgpension-iv", lKapeaCal);
    handleRegressTimeline(aScenario, "regressivpension-age", lKapeaCal);
  }

  /**
   * Missing timelines are skipped. Otherwise the AHV and KAPEA dates are forced before the periods
   * are checked, and each period starting on or after the KAPEA date gets rs_damageincome in place
   * of damageincome; a null KAPEA date changes no period.
   */
  private static void handleRegressTimeline(Scenario aScenario, String aRegressName, Calendar aKapeaCal) {
    PeriodalTimeline lTl = null;
    try {
      lTl = (PeriodalTimeline) aScenario.findObject(aRegressName);
    } catch (ObjectNotDeclaredError e) {
      // the timeline may not exist in this scenario
      return;
    }
    lTl.forceAhvDate();
    lTl.forceKapeaDate();
    for (int i = 0; i < lTl.getPeriodCount(); i++) {
      TimelinePeriod p = lTl.getPeriod(i);
      if (aKapeaCal != null && p.getFromDate() != null && !p.getFromDate()
          .before(aKapeaCal)) {
        replaceErwerbsausfall(p);
      }
    }
  }

  /**
   * Acts only for case kind 0 and a period with a manager. Each congruence slot named damageincome
   * is renamed to rs_damageincome with its share kept, global congruence is turned off, and
   * realtotalvalue changes are fired for timeline and period once per renamed slot.
   */
  public static void replaceErwerbsausfall(TimelinePeriod aPeriod) {
    boolean lIsInvalidity = aPeriod.getManager() != null && aPeriod.getManager()
        .getCaseKind() == 0;
    if (!lIsInvalidity) {
      return;
    }
    int lCount = aPeriod.getCongruenceCount();
    for (int i = 0; i < lCount; i++) {
      String lCongruence = aPeriod.getCongruenceName(i);
      if ("damageincome".equals(lCongruence)) {
        aPeriod.setCongruence(i, "rs_damageincome", aPeriod.getCongruence(i));
        aPeriod.getTimeline()
            .setGlobalCongruence(false);
        // Fire changes:
        aPeriod.getTimeline()
            .fireTimelineChanged("realtotalvalue");
        aPeriod.firePeriodChanged("realtotalvalue");
      }
    }
  }

  /**
   * Inverse of replaceErwerbsausfall, which also returns early when the period has no timeline.
   */
  public static void replaceRentenschadenWithErwerbsausfall(TimelinePeriod aPeriod) {
    boolean lIsInvalidity = aPeriod.getManager() != null && aPeriod.getManager()
        .getCaseKind() == 0;
    if (!lIsInvalidity) {
      return;
    }

    if (aPeriod.getTimeline() == null) {
      return;
    }

    int lCount = aPeriod.getCongruenceCount();
    for (int i = 0; i < lCount; i++) {
      String lCongruence = aPeriod.getCongruenceName(i);
      if ("rs_damageincome".equals(lCongruence)) {
        aPeriod.setCongruence(i, "damageincome", aPeriod.getCongruence(i));
        aPeriod.getTimeline()
            .setGlobalCongruence(false);
        // Fire changes:
        aPeriod.getTimeline()
            .fireTimelineChanged("realtotalvalue");
        aPeriod.firePeriodChanged("realtotalvalue");
      }
    }
  }

  /**
   * For one row, applies the quota's percentage to Schaden minus Vl and scales it by Rentenschaden
   * over Schaden. A null difference or product becomes NaN, so a float is always returned. E.g. if
   * percentage maps the difference 600 to 300, Rentenschaden 250 over Schaden 1000 makes the
   * result 75.
   */
  public static float getRentenschadenDsOldTeilungRule(int aIndex, NamedQuota aQuota, boolean aPastOrFuture) {
    // "DS " + Percentage(Difference) × ( Rentenschaden / Schaden )

    Number lSchaden = LeoQuotenVorrechtUtils.getSchaden(aQuota, aIndex, aPastOrFuture);
    Number lRs = LeoQuotenVorrechtUtils.getRentenschaden(aQuota.getManager(), aIndex, aPastOrFuture);
    Number lVl = LeoQuotenVorrechtUtils.getVl("rs_damageincome", aQuota.getManager(), aIndex, aPastOrFuture);

    Number lSchadensDiff = MathUtils.subtractNumbers(lSchaden, lVl);
    if (lSchadensDiff == null) {
      lSchadensDiff = Float.NaN;
    }

    Number lFactor = IFMath.divide(lRs, lSchaden);
    Number lFloat = aQuota.percentage(lSchadensDiff);
    lFloat = IFMath.multiply(lFloat, lFactor);
    if (lFloat == null) {
      lFloat = Float.NaN;
    }

    return lFloat.floatValue();
  }

  /**
   * Adds one insurance's amount with user-modified values allowed, past or future, to the running
   * total; the insurance timeline is found under the id itself, and an amount of 0 is turned into
   * null before adding.
   */
  private static Number addToTotal(String aVlId, Number aTotal, ObjectSpaceManager aManager, boolean aPast) {
    Number lTotal = aTotal;
    Timeline lMainTimeline = (Timeline) aManager.findObject(aVlId);
    Number lVl = null;

    if (aPast) {
      lVl = getPastRentenschadenVl(lMainTimeline, aManager, aVlId, false, true);
    } else {
      lVl = getFutureRentenschadenVl(lMainTimeline, aManager, aVlId, false, true);
    }

    if (lVl != null && lVl.floatValue() == 0f) {
      lVl = null;
    }
    lTotal = MathUtils.addNumber(lTotal, lVl);
    return lTotal;
  }

  /**
   * Totals six insurance ids, each taken from the stored user vector when one exists and computed
   * with the financed reduction otherwise; regresskv is not included.
   */
  public static Number getTotalInsurancesReducedByFinanced(ObjectSpaceManager aManager, boolean aPast) {
    Number lTotalVl = null;
    // If somebody added a new VL then he should update this method
    lTotalVl = addToTotal("regressiv", lTotalVl, aManager, aPast);
    lTotalVl = addToTotal("regressuvg", lTotalVl, aManager, aPast);
    lTotalVl = addToTotal("regressuvz", lTotalVl, aManager, aPast);
    lTotalVl = addToTotal("regressmv", lTotalVl, aManager, aPast);
    lTotalVl = addToTotal("regressbv", lTotalVl, aManager, aPast);
    lTotalVl = addToTotal("regressother", lTotalVl, aManager, aPast);

    return lTotalVl;
  }

  /**
   * True when an object named rentenschadenExaktExported exists, whatever its type or value.
   */
  private static boolean isRentenschadenExaktExported(final ObjectSpaceManager aManager) {
    NamedObject rentenschadenExaktExported = null;
    try {
      rentenschadenExaktExported = aManager.findObject("rentenschadenExaktExported");
    } catch (ObjectNotDeclaredError e) {
    }
    return rentenschadenExaktExported != null;
  }

  /**
   * For periods whose symbolic from or to date is BI, the date is set again when it differs from
   * the manager's billing day, so periods follow a billing day that has moved. A BI to date is
   * also written as the user to date, and without a billing day nothing changes.
   */
  public static void refreshRtInPeriods(PeriodalTimeline aTl) {
    // called for its side effect only, the result is not used
    aTl.getBillingday();
    Calendar lRt = aTl.getManager()
        .getBillingday(false);
    if (lRt != null) {
      for (int i = 0; i < aTl.getPeriodCount(); i++) {
        TimelinePeriod lPeriod = aTl.getPeriod(i);
        if ("BI".equals(lPeriod.getSymbolicFromDate()) && !lPeriod.getFromDate()
            .equals(lRt)) {
          lPeriod.setFromDate("BI");
        }
        if ("BI".equals(lPeriod.getSymbolicToDate()) && (lPeriod.getToDate() == null || !lPeriod.getToDate()
            .equals(lRt))) {
          lPeriod.setToDate("BI");
          lPeriod.setUserToDate("BI");
        }
      }
    }
  }

  /**
   * Sets EAI to dates again and re-applies integer symbolic dates in each period, then lets the
   * timeline adjust every period in a second pass, after all dates are refreshed. Nothing happens
   * when damageincome has no to date.
   */
  public static void refreshKapeaInPeriods(PeriodalTimeline aTl) {
    Timeline lRsTimeline = (Timeline) aTl.getManager()
        .findObject("damageincome");

    Calendar lKapea = lRsTimeline.getToDate();

    if (lKapea != null) {
      for (int i = 0; i < aTl.getPeriodCount(); i++) {
        TimelinePeriod lPeriod = aTl.getPeriod(i);
        if ("EAI".equals(lPeriod.getSymbolicToDate())) {
          lPeriod.setToDate("EAI");
        }

        // refresh cached start- and end-date in the case that the current year was also changed
        if (lPeriod.getSymbolicFromDate() instanceof Integer) {
          lPeriod.setFromDate(lPeriod.getSymbolicFromDate());
        }
        if (lPeriod.getSymbolicToDate() instanceof Integer) {
          lPeriod.setToDate(lPeriod.getSymbolicToDate());
        }

      }

      for (int i = 0; i < aTl.getPeriodCount(); i++) {
        TimelinePeriod lPeriod = aTl.getPeriod(i);
        aTl.adjustPeriods(lPeriod);
      }
    }
  }

  /**
   * Numeric equality by double value: two nulls are equal, one null is not, and Integer 5 equals
   * Float 5.0.
   */
  private static boolean sameNumbers(Number aNumber1, Number aNumber2) {
    if (aNumber1 == null) return aNumber2 == null;
    if (aNumber2 == null) return false;
    return aNumber1.doubleValue() == aNumber2.doubleValue();
  }

  /**
   * Equality by equals; unlike sameNumbers the type counts, so Integer 5 does not equal Long 5.
   */
  private static boolean sameObjects(Object aObject1, Object aObject2) {
    if (aObject1 == null) return aObject2 == null;
    return aObject1.equals(aObject2);
  }

  /**
   * Uses the to date of damageincome as KAPEA and the harmed person's AHV calendar for the regress
   * timelines of seven insurance ids, regresskv included.
   */
  public static void forceKapeaInRegressTimelines(NamedPerson aHarmed, ObjectSpaceManager aManager) {
    String[] lInsurances = { "regressiv", "regressuvg", "regressuvz", "regressbv", "regressmv", "regresskv", "regressother" };

    Timeline lRsTimeline = (Timeline) aManager.findObject("damageincome");
    Calendar lKapeaCal = lRsTimeline.getToDate();

    Calendar lAhvCal = aHarmed.getAHVCalendar();

    for (String insurance : lInsurances) {
      forceKapeaInRegressTimelines(insurance, lKapeaCal, lAhvCal, aManager);
    }
  }

  /**
   * For each periodal timeline the insurance total query finds: periods starting on or after KAPEA
   * get rs_damageincome, periods starting from AHV up to before KAPEA get damageincome back and,
   * unless their name contains -age, a start value of 0. E.g. AHV 2030 and KAPEA 2035: a period
   * from 2032 is reset, one from 2036 gets rs_damageincome.
   */
  private static void forceKapeaInRegressTimelines(String aInsurance, Calendar aKapeaCal, Calendar aAhvCal,
      ObjectSpaceManager aManager) {
    List<NamedObject> lValues = aManager.queryObjects(Queries.getInsuranceTotalQuery(aInsurance));
    for (NamedObject lObj : lValues) {
      if (lObj instanceof PeriodalTimeline) {
        PeriodalTimeline lRegressTimeline = (PeriodalTimeline) lObj;
        lRegressTimeline.setForceKapeaDate(true);
        lRegressTimeline.forceKapeaDate();
        int lCount = lRegressTimeline.getPeriodCount();

        for (int i = 0; i < lCount; i++) {
          TimelinePeriod lPeriod = lRegressTimeline.getPeriod(i);
          if (lPeriod != null) {
            Calendar lFromDate = lPeriod.getFromDate();

            // Periods from KAPEA on get the Rentenschaden congruence
            if (lFromDate != null && !lFromDate.before(aKapeaCal)) {
              replaceErwerbsausfall(lPeriod);
            }

            // Periods between AHV and KAPEA get the Erwerbsausfall congruence back
            if (lFromDate != null && !lFromDate.before(aAhvCal) && lFromDate.before(aKapeaCal)) {
              replaceRentenschadenWithErwerbsausfall(lPeriod);
              if (!lPeriod.getName()
                  .contains("-age"))
                lPeriod.setStartValue(0);
            }

            // we have to set the from date for the "-age" timelines because this should start at AHV:
            if (lPeriod.getName()
                .contains("-age")) {
              // A -age period starting before AHV is moved to start at AHV, whatever congruence it
              // has.
              if (lFromDate != null && lFromDate.before(aAhvCal)) {
                lPeriod.setFromDate("AHV");
              }
            }

          }
        }
      }
    }

  }

  /**
   * False when either date is missing. The reference date comes from a cleared calendar, so it is
   * midnight on January 1 in the default time zone, and a KAPEA date at exactly that instant does
   * not count as before it.
   */
  public static boolean isRentenschadenExaktWithAdditional2026Fields(ObjectSpaceManager lManager) {
    // true when the KAPEA date lies before 2026 or before the AHV date
    Timeline lRsTimeline = (Timeline) lManager.findObject("damageincome");
    Calendar lKapeaCal = lRsTimeline.getToDate();
    NamedPerson harmed = (NamedPerson) lManager.findObject("harmed");
    Calendar ahvCal = harmed.getAHVCalendar();
    Calendar cal2026 = Calendar.getInstance();
    cal2026.clear();
    cal2026.set(Calendar.YEAR, AHV_BVG_REFORM_YEAR);
    cal2026.set(Calendar.MONTH, Calendar.JANUARY);
    cal2026.set(Calendar.DAY_OF_MONTH, 1);
    return lKapeaCal != null && ahvCal != null && (ahvCal.after(lKapeaCal) || cal2026.after(lKapeaCal));
  }
}
