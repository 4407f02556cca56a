/*
 * Keeps the objects of one case in a concurrent map keyed by name. It offers the lookups, typed
 * getters, queries, factories and clean-up passes that the rest of the model uses on that map.
 * Lookups and queries fall back to, or merge with, a parent manager, so managers can be chained.
 * Structural changes go through addObject, removeObject and the map setters: these bump a version
 * counter, mark the manager changed, notify change listeners and, on removal, tell every remaining
 * object. A recalculation pass can compare the version counter before and after to detect a
 * concurrent mutation. Queries are strings of the form "attr = value ; attr = value", parsed into
 * per-manager lists before each object is matched, and subclasses supply the case kind, billing
 * day, views and event hooks.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.leonardo.utils.LeoKeineAnrechnungUtils;
import ag.leonardo.leonardo.utils.LeoRgUtils;

import com.calbetra.leonardo.model.NotesStorage;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.math.IFMath;
import com.calbetra.model.IFApplication;
import com.calbetra.model.IFModel;
import com.calbetra.model.IFValueContainer;

import ifactory.leonardo.event.AufgabenListener;
import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.DatedFloatQueryModel;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.StringTokenizer;
import java.util.concurrent.ConcurrentSkipListMap;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import lombok.Setter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Base for case managers; subclasses decide what happens on capitalization, child, person and view
 * events and provide getCaseKind, where the code treats 0 as an invalidity case and 1 as a death
 * case.
 */
public abstract class ObjectSpaceManager implements Serializable, Cloneable, IFModel, NotesStorage {

  /**
   * Prefix of attribute keys that mark an object as congruent to a damage:
   * queryObjectsForCongruence looks up CONGRUENCE + name, e.g. "cost-congruencegenugtuung".
   */
  public static final String CONGRUENCE = "cost-congruence";

  /**
   * Operation passed to personDataChanged when a person is added to the object space.
   */
  public static final String ADDED = "added";

  private static final Logger LOGGER = LogManager.getLogger(ObjectSpaceManager.class);

  /**
   * Shared by every manager in the process and only ever incremented, so two names made in the
   * same millisecond still differ by their suffix.
   */
  private static int counter = 0;

  public transient boolean ignorePensionReduction;

  /**
   * Optional outer manager; when set, name lookups, queries, views, application and commands fall
   * through to it, and null marks the root of the chain.
   */
  protected transient ObjectSpaceManager fParent;

  /**
   * Name-to-object map that holds this manager's own objects only; parent objects are reached
   * through fParent, never copied in here.
   */
  protected Map<String, NamedObject> fObjectSpace;

  // the object space is mutated in place; a structural change (change of content) moves
  // fObjectSpaceVersion towards an odd value and back to even, so a pass that saw a different value on entry
  // and exit can report that a concurrent mutation may have made its result inconsistent
  private transient volatile long fObjectSpaceVersion;

  protected String fName;
  /**
   * Window showing this object space, or null when none is open; cleared by closeView and
   * viewClosing.
   */
  protected transient ObjectSpaceFrame fView;
  /**
   * Dirty flag set by setChanged and setChangedWithoutTs; not serialized, so a deserialized
   * manager starts unchanged.
   */
  protected transient boolean fChanged;

  /**
   * Attribute names of the query most recently parsed by parseQuery; matchQuery reads it index by
   * index together with fQueryValues.
   */
  protected transient List<String> fQueryAttributes;

  /**
   * Values paired by index with fQueryAttributes; for a "congruence" attribute the value is a
   * congruence name, otherwise a prefix that the attribute must start with.
   */
  protected transient List<String> fQueryValues;

  /**
   * Modification counter raised by one for each setChanged(true) or updateStamp call, so a client
   * can compare two stamps to see whether anything changed in between.
   */
  transient protected long fStamp;

  /**
   * Plain flag exposed through getEventInhibit; setObjectSpace raises it while it tells every
   * object that the space changed and clears it afterwards.
   */
  protected transient boolean fEventInhibit;

  /**
   * Error messages collected for the user; resetErrorList replaces the list with a new empty one.
   */
  protected transient List<String> fPostedErrors = new ArrayList<>();

  /**
   * Notified with a null event on every setChanged and setChangedWithoutTs call, whatever the new
   * value.
   */
  protected List<ChangeListener> changeListeners = new ArrayList<>();

  /**
   * Notified when a NamedAufgabe is added to the object space.
   */
  private transient List<AufgabenListener> aufgabenListeners = new ArrayList<>();

  /**
   * Unterdrücke die Aufwertung der Genugtuung
   */
  @Setter
  private boolean ignoreGenugtuungAufwertung;

  /**
   * Starts with an empty concurrent skip-list map and an unchanged state; pass null for a root
   * manager.
   */
  protected ObjectSpaceManager(ObjectSpaceManager parent) {
    fParent = parent;
    fObjectSpace = new java.util.concurrent.ConcurrentSkipListMap<>();
    fChanged = false;
  }

  /**
   * Does nothing when no view is open; otherwise shows the window, restores it from a minimized
   * state and brings it to the front.
   */
  public void activateView() {
    if (fView == null) {
      return;
    }
    fView.setVisible(true);
    fView.setState(Frame.NORMAL);
    fView.toFront();
  }

  /**
   * Creates a capitalization for the person "harmed" through the plain constructor, in contrast to
   * addMortalCap, which goes through the mortal factory method.
   */
  public void addActiveCap(String name, boolean temp) {

    NamedCapitalization lCap = new NamedCapitalization(name, this, "harmed");
    lCap.setTemp(temp);
    addObject(lCap);
  }

  /**
   * Builds the akonto sum for one beneficiary, whose query is supplied by Queries, and attaches
   * the "akontocap" capitalization to it after it is in the space.
   */
  public void addAkontoFuer(String zugunsten, boolean createSums) {

    QuerySum lQSum = new QuerySum(Queries.getAkontoZugunstenName(zugunsten), this, Queries.getAkontoZugunstenQuery(zugunsten));
    lQSum.objectSpaceChanged();
    addObject(lQSum);
    lQSum.setCap("akontocap");

    // Each difference sum is quoted amount minus akonto: the operands have weights +1 and -1, so a
    // quoted total of 1000 and an akonto of 300 give 700.
    if (createSums) {
      NamedSum lSum = new NamedSum(Queries.getAkontoTotalDifferenceName(zugunsten), this);
      addObject(lSum);
      // The quoted getters for this beneficiary must already exist, normally through
      // addNamedQuota; otherwise findObject throws ObjectNotDeclaredError and this sum is left in
      // the space without its operands.
      lSum.addOperand(findObject(Queries.getQuotedTotalName(zugunsten)), 1.0f);
      lSum.addOperand(findObject(Queries.getAkontoZugunstenName(zugunsten)), -1.0f);

      lSum = new NamedSum(Queries.getAkontoDirectDifferenceName(zugunsten), this);
      addObject(lSum);
      lSum.addOperand(findObject(Queries.getQuotedDirectName(zugunsten)), 1.0f);
      lSum.addOperand(findObject(Queries.getAkontoZugunstenName(zugunsten)), -1.0f);

      lSum = new NamedSum(Queries.getAkontoRegressDifferenceName(zugunsten), this);
      addObject(lSum);
      lSum.addOperand(findObject(Queries.getQuotedRegressName(zugunsten)), 1.0f);
      lSum.addOperand(findObject(Queries.getAkontoZugunstenName(zugunsten)), -1.0f);
    }
  }

  /**
   * Creates a periodal further-damage item with a single period, a mortal capitalization, its own
   * quota set, and the label trimmed from name; returns the new timeline.
   */
  public NamedObject addFurtherDamageComplex(String name) {

    // The id has the form "damagewsp" plus the current millisecond count plus the counter; the cap
    // and quota names are derived from it through Queries.
    String lId = createUniqueName("damagewsp");

    // Read before addNamedQuota runs below, so the new damage's own quota is not part of the
    // comparison.
    Number commonPercent = getCommonQuota();

    PeriodalTimeline lDamage = new PeriodalTimeline(lId, this, 0);
    lDamage.objectSpaceChanged();
    addObject(lDamage);

    // The item is fully congruent to itself, at 100 percent under its own id.
    lDamage.setCongruence(lId, Integer.valueOf(100));
    lDamage.setForceBillingDate(true);

    lDamage.setPersonID("harmed");

    addMortalCap(Queries.getCapName(lId), false);
    lDamage.setCap(Queries.getCapName(lId));

    // Runs from AC to EAD when the "capitalize" boolean is set and to NOW otherwise; a missing
    // "capitalize" object reads as false.
    lDamage.setFromDate("AC");
    if (findBoolean("capitalize")) {
      lDamage.setUserToDate("EAD");
    } else {
      lDamage.setUserToDate("NOW");
    }
    // The single period repeats the timeline's own date range, so both stay aligned.
    TimelinePeriod lPeriod = new TimelinePeriod(this, 0);
    lPeriod.objectSpaceChanged();
    lDamage.addPeriod(lPeriod);
    lPeriod.setFromDate("AC");
    if (findBoolean("capitalize")) {
      lPeriod.setUserToDate("EAD");
    } else {
      lPeriod.setUserToDate("NOW");
    }
    lDamage.setGapClosingMethod(2);
    lDamage.setAttribute("kind", "damagepos-complex");
    lDamage.setAttribute("bezeichnung", name.trim());
    lDamage.fIndependent = true;
    addNamedQuota(lId);
    // Example: when every quota and the genugtuung quota hold 80, the new quota is also set to 80;
    // with any mismatch getCommonQuota returns null and the quota keeps the value NamedQuota gives
    // it.
    if (commonPercent != null) {
      NamedObject quota = findObject(Queries.getQuotaName(lId));
      quota.setAttribute("quota", commonPercent);
    }

    return lDamage;
  }

  /**
   * Liefert eine Quota wenn alle auf derselben Prozentzahl stehen.
   *
   * @return quota if all are equal else null.
   */
  private Number getCommonQuota() {
    // Needs at least one quota from queryQuotas, since get(0) throws IndexOutOfBoundsException on
    // an empty list, and every result must be a NamedQuota for the cast in the loop.
    List<NamedObject> lQuotas = queryQuotas();
    NamedObject lFirstQuota = lQuotas.get(0);
    Number lPercent = (Number) lFirstQuota.getAttribute("quota");
    // Comparison uses Number.equals, so values of different boxed types never match: Integer 80
    // and Float 80.0 count as different and make the method return null.
    Enumeration<NamedObject> i = Collections.enumeration(lQuotas);
    while (i.hasMoreElements()) {
      NamedQuota lQuota = (NamedQuota) i.nextElement();
      if (!lPercent.equals(lQuota.getAttribute("quota"))) {
        return null;
      }
    }
    // The genugtuung quota is checked on its own and must also match; findObject throws if it does
    // not exist.
    NamedQuota lQuota = (NamedQuota) findObject(Queries.getQuotaName("genugtuung"));
    if (!lPercent.equals(lQuota.getAttribute("quota"))) {
      return null;
    }
    return lPercent;
  }

  /**
   * Creates a query-based further-damage item whose positions are found by the further-damage
   * query for its id, with a mortal capitalization and its own quota set; returns the new sum.
   */
  public NamedObject addFurtherDamageSimple(String name) {

    String lId = createUniqueName("damagewsp");

    QuerySum lSum = new QuerySum(lId, this, Queries.getFurtherDamageQuery(lId));
    lSum.objectSpaceChanged();
    lSum.setAttribute("kind", "damagepos-simple");
    lSum.setAttribute("bezeichnung", name.trim());

    // Read before the new quota set exists, for the same reason as in addFurtherDamageComplex.
    Number commonPercent = getCommonQuota();

    lSum.setCongruence(lId, Integer.valueOf(100));
    lSum.setPersonID("harmed");
    addObject(lSum);

    addMortalCap(Queries.getCapName(lId), false);
    lSum.setCap(Queries.getCapName(lId));

    lSum.setFromDate("AC");
    if (findBoolean("capitalize")) {
      lSum.setUserToDate("EAD");
    } else {
      lSum.setUserToDate("NOW");
    }
    addNamedQuota(lId);
    if (commonPercent != null) {
      NamedObject quota = findObject(Queries.getQuotaName(lId));
      quota.setAttribute("quota", commonPercent);
    }

    return lSum;
  }

  /**
   * Creates the timeline for one insurance pension under the name insurance + pension, e.g.
   * "regressuvgpension-iv", together with its RS value; addObject throws if that name already
   * exists.
   */
  public PeriodalTimeline addInsurancePension(String insurance, String pension, String personID) {

    //
    // Create the timeline
    //
    PeriodalTimeline lNewTimeline = new PeriodalTimeline(insurance + pension, this, 0);
    lNewTimeline.objectSpaceChanged();
    lNewTimeline.setPersonID(personID);

    lNewTimeline.setFromDate("AC");
    // Child pensions end at age 25; helpless pensions end at EAB; age and integrity pensions end
    // at MOI; IV pensions end at MOI for regressuvg, regressuvz and regressother and at EAI
    // otherwise; every other pension ends at EAI.
    if (pension.startsWith("pension-child-")) {
      lNewTimeline.setUserToDate(25);
    } else if (pension.equals("pension-helpless")) {
      lNewTimeline.setUserToDate("EAB");
    } else if (pension.equals("pension-age") || pension.equals("pension-integrity")) {
      lNewTimeline.setUserToDate("MOI");
    } else if (pension.equals("pension-iv")) {
      if (insurance.equals("regressuvg")
          || insurance.equals("regressuvz")
          || insurance.equals("regressother")) {
        lNewTimeline.setUserToDate("MOI");
      } else {
        lNewTimeline.setUserToDate("EAI");
      }
    } else {
      lNewTimeline.setUserToDate("EAI");
    }
    // The internal to date is fixed at MOID here, whatever user to date was chosen above.
    lNewTimeline.setAttribute("internaltodate", "MOID");
    lNewTimeline.setAttribute("kind", "rente");
    lNewTimeline.setAttribute("insurance", insurance);
    lNewTimeline.setAttribute("globalcongruence", Boolean.TRUE);

    // Only one damage is set as congruent, at 100 percent: helpless pensions to damagebetr,
    // integrity to genugtuung, age to rs_damageincome, and every other pension to damageincome.
    if (pension.equals("pension-helpless")) {
      lNewTimeline.setCongruence("damagebetr", Integer.valueOf(100));
    } else if (pension.equals("pension-integrity")) {
      lNewTimeline.setCongruence("genugtuung", Integer.valueOf(100));
    } else if (pension.equals("pension-age")) {
      lNewTimeline.setCongruence("rs_damageincome", Integer.valueOf(100));
    } else {
      lNewTimeline.setCongruence("damageincome", Integer.valueOf(100));
    }

    lNewTimeline.setForceBillingDate(true);
    lNewTimeline.setForceAhvDate(true);
    lNewTimeline.setForceKapeaDate(true);

    // Marked independent after all attributes are set and before the timeline goes into the space.
    lNewTimeline.fIndependent = true;
    addObject(lNewTimeline);

    //
    // Create the matching value
    //
    RSValue lNewValue = new RSValue(Names.getRSValueId(insurance + pension), "harmed", this);
    // The RS value is always created for "harmed", whatever personID is passed, and is linked to
    // the new timeline.
    lNewValue.setTimeline(lNewTimeline);
    addObject(lNewValue);

    return lNewTimeline;
  }

  /**
   * Death-case counterpart of addInsurancePension: the timeline starts at DE, and both personID
   * and "persanrech" hold the person chosen by determinePerson.
   */
  public PeriodalTimeline addInsurancePensionDeath(String insurance, String pension, String person) {

    //
    // Create the timeline
    //
    PeriodalTimeline lNewTimeline = new PeriodalTimeline(insurance + pension, this, 0);
    lNewTimeline.objectSpaceChanged();
    lNewTimeline.setPersonID(determinePerson(insurance, pension, person));
    lNewTimeline.setAttribute("persanrech", determinePerson(insurance, pension, person));
    lNewTimeline.setFromDate("DE");
    // Orphan pensions end at age 25, helpless pensions at AHV, integrity pensions at MO, and every
    // other pension at EAID.
    if (pension.startsWith("pension-waisen")) {
      lNewTimeline.setUserToDate(25);
    } else if (pension.equals("pension-helpless")) {
      lNewTimeline.setUserToDate("AHV");
    } else if (pension.equals("pension-integrity")) {
      lNewTimeline.setUserToDate("MO");
    } else {
      lNewTimeline.setUserToDate("EAID");
    }
    lNewTimeline.setAttribute("internaltodate", "MOID");
    lNewTimeline.setAttribute("kind", "rente");
    lNewTimeline.setAttribute("insurance", insurance);
    lNewTimeline.setAttribute("globalcongruence", Boolean.TRUE);

    // Integrity pensions are congruent to genugtuung and all others to damageincome, each at 100
    // percent.
    if (pension.equals("pension-integrity")) {
      lNewTimeline.setCongruence("genugtuung", Integer.valueOf(100));
    } else {
      lNewTimeline.setCongruence("damageincome", Integer.valueOf(100));
    }

    lNewTimeline.setForceBillingDate(true);

    lNewTimeline.fIndependent = true;
    addObject(lNewTimeline);

    //
    // Create the matching value
    //
    RSValue lNewValue = new RSValue("RS-" + insurance + pension, "partner", this);
    // The RS value here is named "RS-" + insurance + pension and is bound to "partner", whatever
    // the person argument is.
    lNewValue.setTimeline(lNewTimeline);
    addObject(lNewValue);

    return lNewTimeline;
  }

  /**
   * Determines the person id: the given child id if present, otherwise the partner for partner pensions and the
   * harmed for all other pensions.
   */
  public String determinePerson(String insurance, String type, String childID) {
    // Example: ("x", "pension-partner", null) gives "partner", ("x", "pension-waisen", null) gives
    // "harmed", and any non-null childID is returned unchanged.
    if (childID == null) {
      if (type.equals("pension-partner")) {
        return "partner";
      }
      return "harmed";
    }
    return childID;
  }

  /**
   * Capitalization built by NamedCapitalization.createMortalCap for "harmed"; temp is passed on to
   * the object unchanged.
   */
  public void addMortalCap(String name, boolean temp) {

    NamedCapitalization lCap = NamedCapitalization.createMortalCap(name, this, "harmed");
    lCap.setTemp(temp);
    addObject(lCap);
  }

  /**
   * Creates the quota object for name plus its three getters, which differ only in the last
   * constructor argument: direct uses 2, regress 1, total 0. All four are congruent to name at 100
   * percent.
   */
  public void addNamedQuota(String name) {

    NamedQuota lQuota = new NamedQuota(name, this);
    lQuota.objectSpaceChanged();
    // The genugtuung quota and its getters get no "kind" attribute; every other quota set is
    // tagged quota, direct-quoted, regress-quoted and total-quoted.
    if (!name.equals("genugtuung")) {
      lQuota.setAttribute("kind", "quota");
    }
    lQuota.setCongruence(name, Integer.valueOf(100));
    addObject(lQuota);

    NamedQuotaGetter lGetter = new NamedQuotaGetter(Queries.getQuotedDirectName(name), this, Queries.getQuotaName(name),
        2);
    lGetter.objectSpaceChanged();
    lGetter.setCongruence(name, Integer.valueOf(100));
    if (!name.equals("genugtuung")) {
      lGetter.setAttribute("kind", "direct-quoted");
    }
    addObject(lGetter);

    lGetter = new NamedQuotaGetter(Queries.getQuotedRegressName(name), this, Queries.getQuotaName(name),
        1);
    lGetter.setCongruence(name, Integer.valueOf(100));
    if (!name.equals("genugtuung")) {
      lGetter.setAttribute("kind", "regress-quoted");
    }
    addObject(lGetter);

    lGetter = new NamedQuotaGetter(Queries.getQuotedTotalName(name), this, Queries.getQuotaName(name), 0);
    lGetter.setCongruence(name, Integer.valueOf(100));
    if (!name.equals("genugtuung")) {
      lGetter.setAttribute("kind", "total-quoted");
    }
    addObject(lGetter);
  }

  /**
   * Adds a plain string object under name and returns it; throws ObjectDeclaredTwiceError when
   * this manager already holds that name.
   */
  public NamedString addNote(String name) throws ObjectDeclaredTwiceError {

    NamedString s = new NamedString(name, this);
    addObject(s);
    return s;
  }

  /**
   * Add an object to the object space.
   *
   * @exception ObjectDeclaredTwiceError when the name is already declared.
   */
  public void addObject(NamedObject object) throws ObjectDeclaredTwiceError {

    // The duplicate check looks only at this manager's own map, so a name already declared in a
    // parent can still be added here and will then shadow the parent's object in findObject.
    if (fObjectSpace.containsKey(object.getName())) {
      throw new ObjectDeclaredTwiceError(object.getName());
    }
    // The put is wrapped so the version counter goes odd and back to even around it; a running
    // runReportingConcurrentMutation pass will see the difference.
    mutateObjectSpace(() -> fObjectSpace.put(object.getName(), object));

    //
    // Notify any new person
    //
    if (object instanceof NamedPerson namedPerson) {
      // Persons are reported with the ADDED operation only after they are in the map, so a
      // listener can already find them by name.
      personDataChanged(namedPerson, ADDED);
    }

    if (object instanceof NamedAufgabe) {
      notifyAufgabenListeners();
    }

    // Marks the manager dirty, which notifies change listeners and raises the stamp.
    setChanged(true);
  }

  /**
   * Informiere clients an dem sich das Kapitalisierungsdatum geändert hat
   */
  public abstract void capitalizationChanged();

  /**
   * Informiere clients an dem sich Daten von versorgten Kindern geändert hat
   */
  public abstract void childChanged();

  /**
   * Corrects the insurance cost positions for the given capitalization date: with capdate 1 periodic positions
   * starting at DE become one-off, otherwise fixed from dates are replaced by DE.
   */
  public void clearInvalidInsuranceCosts(int capdate) {
    // Works on the regress insurances regressiv, regressuvg, regressuvz, regressmv, regressbv,
    // regresskv and regressother; the same list recurs in the other insurance passes.
    String[] lInsurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother"};
    NamedObject lPosition;

    // For every capdate other than 1, each insurance cost position whose fromdate is a concrete
    // Calendar gets the symbolic date "DE" instead; symbolic dates are left alone.
    if (capdate == 1) {
      clearInvalidInsuranceCostsWhenCapDateBilling(lInsurances);
    } else {
      for (String lInsurance : lInsurances) {
        List<NamedObject> lPositions = queryObjects(Queries.getInsuranceKostenQuery(lInsurance));
        Enumeration<NamedObject> j = Collections.enumeration(lPositions);
        while (j.hasMoreElements()) {
          lPosition = j.nextElement();

          Object lDate = lPosition.getAttribute("fromdate");
          if (lDate instanceof Calendar) {
            lPosition.setAttribute("fromdate", "DE");
          }
        }
      }
    }
  }

  /**
   * Positions starting at "DE" with a non-zero repeat-factor become one-off: repeat-factor is set
   * to 0 and todate cleared; positions without a repeat-factor are skipped.
   */
  private void clearInvalidInsuranceCostsWhenCapDateBilling(String[] lInsurances) {
    for (String lInsurance : lInsurances) {
      List<NamedObject> lPositions = queryObjects(Queries.getInsuranceKostenQuery(lInsurance));
      Enumeration<NamedObject> j = Collections.enumeration(lPositions);
      while (j.hasMoreElements()) {
        NamedObject lPosition = j.nextElement();

        Object lDate = lPosition.getAttribute("fromdate");
        Integer lPeriodicity = (Integer) lPosition.getAttribute("repeat-factor");
        if (lPeriodicity != null && (("DE").equals(lDate) && lPeriodicity.intValue() != 0)) {
          lPosition.setAttribute("repeat-factor", 0);
          lPosition.setAttribute("todate", null);
        }
      }
    }
  }

  /**
   * Moves dates on or after the billing date to the day before the billing date.
   */
  public void clearInvalidPastPositions(Calendar billing) {
    // With a null billing date nothing changes.
    if (billing == null) {
      return;
    }

    // Only the dates of positions that are not before the billing date are moved; nothing is
    // removed. Example: a billing day d moves a position dated d or later to d minus one day.
    clearInvalidPastHouseholdConcrete(billing);
    clearInvalidPastBetreuungConcrete(billing);
    clearInvalidPastKosten(billing);
    clearInvalidPastFurtherDamagesSimple(billing);

    // Retrieve date for insurance costs
    String[] lInsurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother"};
    NamedObject lPosition;
    for (String lInsurance : lInsurances) {
      List<NamedObject> lPositions = queryObjects(Queries.getInsuranceKostenQuery(lInsurance));
      Enumeration<NamedObject> j = Collections.enumeration(lPositions);
      while (j.hasMoreElements()) {
        lPosition = j.nextElement();
        // fromdatereal is the resolved date, while fromdate, which may be symbolic, is what gets
        // overwritten below.
        Calendar lDate = (Calendar) lPosition.getAttribute("fromdatereal");
        Integer lPeriodicity = (Integer) lPosition.getAttribute("repeat-factor");
        // Only one-off positions, repeat-factor 0, are moved. Calendar.after returns false for a
        // null argument, so a position without a resolved date also passes this test.
        if (lPeriodicity != null && lPeriodicity.intValue() == 0 && !billing.after(lDate)) {
          // One-off positions of the kind tested by isOnceInLifeInInvaliditaet keep their date.
          if (isOnceInLifeInInvaliditaet(lPosition)) {
            continue;
          }
          // The billing date is cloned so the caller's Calendar is not shifted; the deferral
          // "aufschub" is reset to 0 together with the new date.
          Calendar cal = (Calendar) billing.clone();
          cal.add(Calendar.DAY_OF_YEAR, -1);
          lPosition.setAttribute("fromdate", cal);
          lPosition.setAttribute("aufschub", 0);
        }
      }

    }

  }

  /**
   * Goes through every simple further damage and, within each, its past positions from the query
   * built for that damage's name.
   */
  private void clearInvalidPastFurtherDamagesSimple(Calendar billing) {
    // Further Damages
    List<NamedObject> lSimplePositions = queryFurtherDamagesSimple();
    Enumeration<NamedObject> i = Collections.enumeration(lSimplePositions);
    while (i.hasMoreElements()) {
      NamedObject lDamage = i.nextElement();
      List<NamedObject> lPastPositions = queryObjects(Queries.getFurtherDamagePastQuery(lDamage.getName()));
      Enumeration<NamedObject> j = Collections.enumeration(lPastPositions);
      while (j.hasMoreElements()) {
        NamedObject lPosition = j.nextElement();
        Calendar lDate = (Calendar) lPosition.getAttribute("datereal");
        // Positions without a resolved "datereal" are left as they are; the compared value is
        // datereal, and the one written is "date".
        if (lDate != null && !lDate.before(billing)) {
          Calendar cal = (Calendar) billing.clone();
          cal.add(Calendar.DAY_OF_YEAR, -1);
          lPosition.setAttribute("date", cal);
        }
      }
    }
  }

  /**
   * Past cost positions are found by the literal query name = damagekosten and kind =
   * kostposbisher; because of prefix matching, any object name that starts with damagekosten also
   * qualifies.
   */
  private void clearInvalidPastKosten(Calendar billing) {
    List<NamedObject> lPastPositions = queryObjects("name = damagekosten ; kind = kostposbisher");
    Enumeration<NamedObject> i = Collections.enumeration(lPastPositions);
    while (i.hasMoreElements()) {
      NamedObject lCost = i.nextElement();
      Calendar lDate = (Calendar) lCost.getAttribute("datereal");
      if (lDate != null && !lDate.before(billing)) {
        Calendar cal = (Calendar) billing.clone();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        lCost.setAttribute("date", cal);
      }
    }
  }

  /**
   * Same shift to the day before billing, applied to the concrete care positions.
   */
  private void clearInvalidPastBetreuungConcrete(Calendar billing) {
    List<NamedObject> lPastPositions = queryObjects(Queries.getBetreuungConcreteQuery());
    Enumeration<NamedObject> i = Collections.enumeration(lPastPositions);
    while (i.hasMoreElements()) {
      NamedObject lCost = i.nextElement();
      Calendar lDate = (Calendar) lCost.getAttribute("datereal");
      if (lDate != null && !lDate.before(billing)) {
        Calendar cal = (Calendar) billing.clone();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        lCost.setAttribute("date", cal);
      }
    }
  }

  /**
   * Same shift, applied to the concrete household positions; this is also the only step
   * clearInvalidPastPositionsDeath runs.
   */
  private void clearInvalidPastHouseholdConcrete(Calendar billing) {
    List<NamedObject> lPastPositions = queryObjects(Queries.getHouseholdConcreteQuery());
    Enumeration<NamedObject> i = Collections.enumeration(lPastPositions);
    while (i.hasMoreElements()) {
      NamedObject lCost = i.nextElement();
      Calendar lDate = (Calendar) lCost.getAttribute("datereal");
      if (lDate != null && !lDate.before(billing)) {
        Calendar cal = (Calendar) billing.clone();
        cal.add(Calendar.DAY_OF_YEAR, -1);
        lCost.setAttribute("date", cal);
      }
    }
  }

  /**
   * Removes past positions that fall outside the window from tt, inclusive, to billing, exclusive;
   * a date of tt is kept and a date of billing is removed. Nothing happens when billing is null.
   */
  public void deleteInvalidPastPositions(Calendar billing, Calendar tt) {
    if (billing == null) {
      return;
    }

    deleteInvalidPastHouseholdConcrete(billing, tt);
    deleteInvalidPastFurtherDamagesSimple(billing, tt);

    // In a death case where the death date equals the billing day, insurance positions dated on
    // the death day are kept whatever the window says.
    boolean isDeath = getCaseKind() == 1;
    boolean rtIsTt = false;
    Calendar lDeath = null;
    if (isDeath) {
      lDeath = findDate("deathdate");
      Calendar billingCal = getBillingday(false);
      rtIsTt = lDeath != null && lDeath.equals(billingCal);
    }

    deleteInvalidPastInsuranceKosten(billing, tt, rtIsTt, lDeath);

    // The remaining costs are read through a table model built on the Queries definitions of the
    // remaining-cost query, and row i is mapped back to its object with getRowModel.
    PanelListColumnModel columnModel = new PanelListColumnModel(0);
    columnModel.setColumnMargin(0);
    DatedFloatQueryModel model = new DatedFloatQueryModel(columnModel, this, Queries.getUebrigeKostenQuery(),
        Queries.getUebrigeKostenRoot(), Queries.getUebrigeKostenAttributeNames(),
        Queries.getUebrigeKostenAttributeValues(), null, true);
    model.createWorkingRow();
    model.addAttributeName("bezeichnung");
    model.addAttributeName("value");
    model.addAttributeName("date");
    model.addAttributeName("persanrech");
    model.doQuery();
    int rowCount = model.getRowCount();
    // Column 2 is read as the payment date: it is the third of the attribute names added above.
    // Rows whose value is not a Calendar are kept.
    for (int i = 0; i < rowCount; i++) {
      Object paymentDate = model.getValue(i, 2);
      if (paymentDate instanceof Calendar calendar && (!calendar.before(billing) || calendar.before(tt))) {
        removeObject((NamedObject) model.getRowModel(i));
      }
    }
  }

  private void deleteInvalidPastInsuranceKosten(Calendar billing, Calendar tt, boolean rtIsTt, Calendar lDeath)
      throws ObjectNotDeclaredError {
    // Retrieve date for insurance costs
    String[] lInsurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother"};
    NamedObject lPosition;
    for (String lInsurance : lInsurances) {
      List<NamedObject> lPositions = queryObjects(Queries.getInsuranceKostenQuery(lInsurance));
      Enumeration<NamedObject> j = Collections.enumeration(lPositions);
      while (j.hasMoreElements()) {
        lPosition = j.nextElement();
        Calendar lDate = (Calendar) lPosition.getAttribute("fromdatereal");
        Integer lPeriodicity = (Integer) lPosition.getAttribute("repeat-factor");

        // Positions without a repeat-factor are skipped, and so are positions on the death day
        // when billing equals the death date.
        if (lPeriodicity == null || rtIsTt && lDate != null && lDate.equals(lDeath)) {
          continue;
        }

        // Only one-off positions with a resolved date can be removed; the window is the same as
        // for the other position kinds, and the once-in-life exemption also applies.
        if (lDate != null && lPeriodicity.intValue() == 0) {
          if (!lDate.before(billing) || (lDate.before(tt))) {

            if (isOnceInLifeInInvaliditaet(lPosition)) {
              continue;
            }

            removeObject(lPosition);
          }
        }
      }

    }
  }

  /**
   * Removes past further-damage positions dated outside the tt-to-billing window; positions
   * without a resolved date stay.
   */
  private void deleteInvalidPastFurtherDamagesSimple(Calendar billing, Calendar tt) throws ObjectNotDeclaredError {
    // Further Damages
    List<NamedObject> lSimplePositions = queryFurtherDamagesSimple();
    Enumeration<NamedObject> i = Collections.enumeration(lSimplePositions);
    while (i.hasMoreElements()) {
      NamedObject lDamage = i.nextElement();
      List<NamedObject> lPastPositions = queryObjects(Queries.getFurtherDamagePastQuery(lDamage.getName()));
      Enumeration<NamedObject> j = Collections.enumeration(lPastPositions);
      while (j.hasMoreElements()) {
        NamedObject lPosition = j.nextElement();
        Calendar lDate = (Calendar) lPosition.getAttribute("datereal");
        if (lDate != null && (!lDate.before(billing) || lDate.before(tt))) {
          removeObject(lPosition);
        }
      }
    }
  }

  /**
   * Removes concrete household positions dated outside the tt-to-billing window.
   */
  private void deleteInvalidPastHouseholdConcrete(Calendar billing, Calendar tt) throws ObjectNotDeclaredError {
    List<NamedObject> lPastPositions = queryObjects(Queries.getHouseholdConcreteQuery());
    Enumeration<NamedObject> i = Collections.enumeration(lPastPositions);
    while (i.hasMoreElements()) {
      NamedObject lCost = i.nextElement();
      Calendar lDate = (Calendar) lCost.getAttribute("datereal");
      if (lDate != null && (!lDate.before(billing) || lDate.before(tt))) {
        removeObject(lCost);
      }
    }
  }

  /**
   * Death-case variant of clearInvalidPastPositions: only concrete household positions are moved.
   */
  public void clearInvalidPastPositionsDeath(Calendar billing) {
    if (billing == null) {
      return;
    }

    clearInvalidPastHouseholdConcrete(billing);
  }

  /**
   * Builds a new concurrent map with the same keys and puts a clone of each object into it. The
   * loop runs over a copied list of values, so replacing entries during the loop does not disturb
   * it, and this manager's own map stays untouched.
   */
  public Map<String, NamedObject> cloneObjectSpace() {
    Map<String, NamedObject> lNewObjectSpace = new ConcurrentSkipListMap<>(fObjectSpace);
    for (NamedObject lObject : new ArrayList<>(lNewObjectSpace.values())) {
      NamedObject lClone = (NamedObject) lObject.clone();
      lNewObjectSpace.put(lClone.getName(), lClone);
    }
    return lNewObjectSpace;
  }

  /**
   * The finally block clears fView even if dispose throws, so the manager never keeps a reference
   * to a disposed window.
   */
  public void closeView() {

    if (fView == null) {
      return;
    }
    try {
      fView.dispose();
    } finally {
      fView = null;
    }
  }

  /**
   * Creates a unique name for new objects.
   *
   * @param prefix the base of the name to be made unique. This name is not guaranteed to really exist in the
   *               object space. It is simply used as a prefix for generating a unique name.
   * @return a unique name based on prefix.
   */
  public String createUniqueName(String prefix) {

    // Example: prefix "damagewsp", a clock reading of T milliseconds and a counter of 7 give
    // "damagewsp" followed by the digits of T and then 7. The name is not checked against the map.
    return prefix + new Date().getTime() + (counter++);
  }

  public abstract ObjectSpaceFrame createView(String title) throws CloneNotSupportedException, ObjectNotDeclaredError;

  /**
   * Calls disconnect on each object but leaves them all in the map; reads only this manager's map,
   * not the parent's.
   */
  public void disconnect() {

    if (fObjectSpace != null) {
      Iterator<NamedObject> lIter = fObjectSpace.values().iterator();
      while (lIter.hasNext()) {
        NamedObject lObject = lIter.next();
        lObject.disconnect();
      }
    }
  }

  public boolean fileCreatedUponNew() {

    return false;
  }

  /**
   * Gives false when the object is missing or its value is null; a value of another type throws
   * ClassCastException, which is not caught here.
   */
  public boolean findBoolean(String name) {
    boolean lBool = false;
    try {
      Boolean lBoolean = (Boolean) findObject(name).getValue();
      if (lBoolean != null) {
        lBool = lBoolean;
      }
    } catch (ObjectNotDeclaredError e) {
    }
    return lBool;
  }

  /**
   * Falls back to black only when the object is missing; a declared object whose value is null
   * yields null.
   */
  public Color findColor(String name) {
    Color lColor = Color.black;
    try {
      lColor = (Color) findObject(name).getValue();
    } catch (ObjectNotDeclaredError e) {
    }
    return lColor;
  }

  /**
   * Gives null when the object is missing or has no value.
   */
  public Calendar findDate(String name) {

    Calendar lDate = null;
    try {
      lDate = (Calendar) findObject(name).getValue();
    } catch (ObjectNotDeclaredError e) {
    }
    return lDate;
  }

  /**
   * Throws ObjectNotDeclaredError when no timeline exists under insurance + pension, unlike the
   * three-argument overload, which returns null.
   */
  public PeriodalTimeline findInsurancePension(String insurance, String pension) {
    return (PeriodalTimeline) findObject(insurance + pension);
  }

  /**
   * Gives 0 for a missing object or a null value, so callers cannot tell either case from a stored
   * 0; findNullableInteger keeps that difference.
   */
  public int findInteger(String name) {

    int lInt = 0;
    try {
      Integer lInteger = (Integer) findObject(name).getValue();
      if (lInteger != null) {
        lInt = lInteger.intValue();
      }
    } catch (ObjectNotDeclaredError e) {
    }
    return lInt;
  }

  /**
   * Gives null both for a missing object and for a null value.
   */
  public Integer findNullableInteger(String name) {

    try {
      return (Integer) findObject(name).getValue();
    } catch (ObjectNotDeclaredError e) {
    }
    return null;
  }

  /**
   * Finds an object in the object space.
   *
   * @exception ObjectNotDeclaredError when the name does not exist in the object space.
   */
  public NamedObject findObject(String name) {

    // Only the first dot splits the name: "harmed.birthdate" looks up "harmed" and then its field
    // "birthdate", while "a.b.c" asks structure "a" for the field "b.c".
    int lDotPosition = name.indexOf('.');
    String lMainname, lSubname;
    if (lDotPosition >= 0) {
      lMainname = name.substring(0, lDotPosition);
      lSubname = name.substring(lDotPosition + 1);
    } else {
      lMainname = name;
      lSubname = null;
    }

    // Only the part before the dot is looked up in this map.
    NamedObject lObject = fObjectSpace.get(lMainname);

    // On a miss the whole dotted name is handed to the parent, so a name missing here resolves in
    // the nearest manager of the chain that holds it; at the root it throws
    // ObjectNotDeclaredError.
    if (lObject == null) {
      if (fParent != null) {
        return fParent.findObject(name);
      }
      throw new ObjectNotDeclaredError(name);
    }

    // A sub-name needs a NamedStructure with that field; a non-structure or a missing field both
    // throw ObjectNotDeclaredError, and here there is no fallback to the parent.
    if (lSubname != null) {
      if (!(lObject instanceof NamedStructure namedStructure)) {
        throw new ObjectNotDeclaredError(name);
      }
      lObject = namedStructure.getField(lSubname);
      if (lObject == null) {
        throw new ObjectNotDeclaredError(name);
      }
    }

    return lObject;
  }

  /**
   * An existing timeline is returned after the AHV and KAPEA date flags are forced on; a missing
   * one is created through addInsurancePension with those flags already set.
   */
  public PeriodalTimeline findOrAddInsurancePension(String insurance, String pension, String personID) {
    try {
      PeriodalTimeline timeline = (PeriodalTimeline) findObject(insurance + pension);
      timeline.setForceAhvDate(true);
      timeline.setForceKapeaDate(true);
      return timeline;
    } catch (ObjectNotDeclaredError e) {
      return addInsurancePension(insurance, pension, personID);
    }
  }

  /**
   * Same as findOrAddInsurancePension when the timeline exists, but returns null instead of
   * creating one.
   */
  public PeriodalTimeline findInsurancePension(String insurance, String pension, String personID) {
    try {
      PeriodalTimeline timeline = (PeriodalTimeline) findObject(insurance + pension);
      timeline.setForceAhvDate(true);
      timeline.setForceKapeaDate(true);
      return timeline;
    } catch (ObjectNotDeclaredError e) {
      return null;
    }
  }

  /**
   * Unlike the invalidity variant, an existing death timeline is returned without changing any
   * flags.
   */
  public PeriodalTimeline findOrAddInsurancePensionDeath(String insurance, String pension, String person) {
    try {
      return (PeriodalTimeline) findObject(insurance + pension);
    } catch (ObjectNotDeclaredError e) {
      return addInsurancePensionDeath(insurance, pension, person);
    }
  }
  public PeriodalTimeline findInsurancePensionDeath(String insurance, String pension) {
    try {
      return (PeriodalTimeline) findObject(insurance + pension);
    } catch (ObjectNotDeclaredError e) {
      return null;
    }
  }

  /**
   * Gives "" for a missing object and for a null value, so callers never get null.
   */
  public String findString(String name) {
    String lString = "";
    try {
      lString = (String) findObject(name).getValue();
      if (lString == null) {
        lString = "";
      }

    } catch (ObjectNotDeclaredError e) {
    }
    return lString;
  }

  /**
   * Resolves to the window of the root manager: any manager with a parent asks the parent, even
   * when it has a view of its own.
   */
  public Frame getActiveView() {

    if (fParent != null) {
      return fParent.getActiveView();
    } else if (fView != null) {
      return fView;
    }
    return null;
  }

  public abstract void setActiveView(Frame view);

  /**
   * In this class the chain always ends at the root, which returns null; only an overriding
   * subclass supplies an application.
   */
  public IFApplication getApplication() {

    if (fParent == null) {
      return null;
    } else {
      return fParent.getApplication();
    }
  }

  /**
   * Returns the value of an attribute addressing an object.
   * This default implementation only returns "name" as the name of the object.
   */
  public String getAttribute(String name) {

    // Only "name" is answered, with fName; every other attribute name gives null.
    if (name.equals("name")) {
      return getName();
    }
    return null;
  }

  public abstract Calendar getBillingday(boolean lAggressive);

  public abstract int getCaseKind();

  /**
   * Requires a parent, unless a subclass overrides this; the document is taken from the chain.
   */
  public LeonardoCase getDocument() {
    return fParent.getDocument();
  }

  /**
   * Reports the flag set by setEventInhibit; this class only raises it inside setObjectSpace.
   */
  public boolean getEventInhibit() {
    return fEventInhibit;
  }

  public void setEventInhibit(boolean pFlag) {
    fEventInhibit = pFlag;
  }

  /**
   * Casts whatever getApplication returns, so it is null for a root manager that does not override
   * getApplication.
   */
  public LeonardoApplication getLeonardoApplication() {
    return (LeonardoApplication) getApplication();
  }

  public String getName() {
    return fName;
  }

  public void setName(String name) {
    fName = name;
  }

  /**
   * Reads a note by id, first from the rich-text object "Rtf" + id and otherwise from the plain
   * object id.
   */
  @Override
  public String getNote(String id) {
    try {
      // A NamedVector holds the rich text in string chunks, which are joined in order: ["ab",
      // "cd"] gives "abcd".
      NamedObject lObject = findObject("Rtf" + id);
      if (lObject instanceof NamedVector) {
        List<Object> vec = (List<Object>) ((NamedVector) lObject).getValue();
        StringBuilder sb = new StringBuilder();
        for (Object obj : vec) {
          sb.append((String) obj);
        }
        return sb.toString();
      } else {
        // An Rtf object of any other type than NamedVector or NamedString gives null, and the
        // plain object is then not consulted.
        if (!(lObject instanceof NamedString)) {
          return null;
        }
        return (String) ((NamedString) lObject).getValue();
      }
    } catch (ObjectNotDeclaredError e) {
      // Only when no Rtf object exists at all is the plain-text object under id itself read.
      try {
        NamedObject lObject = findObject(id);
        return (String) lObject.getValue();
      } catch (ObjectNotDeclaredError ex) {
        return null;
      }
    }
  }

  public Map<String, NamedObject> getObjectSpace() {
    return fObjectSpace;
  }

  /**
   * Replaces the whole map; a map that is not a concurrent skip-list map is copied first, so later
   * changes to the caller's map do not reach this manager.
   */
  public void setObjectSpace(Map<String, NamedObject> objectSpace) {
    mutateObjectSpace(() -> fObjectSpace = asWeaklyConsistent(objectSpace));
    // Every object is pointed at this manager before any of them is told the space changed, so
    // objectSpaceChanged never finds an object still bound to another manager.
    for (NamedObject lObject : snapshotObjects()) {
      lObject.setManager(this);
    }
    // The finally block resets the inhibit flag to false even when an objectSpaceChanged call
    // throws, whatever the flag was on entry.
    try {
      setEventInhibit(true);
      for (NamedObject lObject : snapshotObjects()) {
        lObject.objectSpaceChanged();
      }
    } finally {
      setEventInhibit(false);
    }
  }

  // the object space is shared state mutated in place; a recalculation pass traverses it while other threads mutate it,
  // so the map must tolerate concurrent modification -- weakly consistent iterators from a concurrent map give exactly
  // that: structural changes made during a traversal cannot fail it
  static Map<String, NamedObject> asWeaklyConsistent(Map<String, NamedObject> objectSpace) {
    // A map that is already a ConcurrentSkipListMap is kept as it is; any other map is copied. The
    // copy throws NullPointerException for a null key or a null value, since the skip-list map
    // allows neither.
    return objectSpace instanceof java.util.concurrent.ConcurrentSkipListMap
        ? objectSpace
        : new java.util.concurrent.ConcurrentSkipListMap<>(objectSpace);
  }

  // snapshotting removes even remapping/removal of a present key as an issue: the pass runs on a stable enumeration
  // captured in one operation
  private List<NamedObject> snapshotObjects() {
    // A fresh list of the values present at the moment of the call; later puts and removals do not
    // show up in it.
    return new ArrayList<>(fObjectSpace.values());
  }

  /**
   * Runs a recalculation pass during which the object space must not be structurally modified. The object space is
   * mutated in place and read by the pass, so the pass computes a consistent result only while nothing replaces or
   * removes objects concurrently; a change of content moves the object space version to an odd value for its duration.
   * When the version differs from the one observed on entry, a concurrent mutation may have made the pass's result
   * inconsistent and is reported.
   *
   * @param operation name of the recalculation for the report
   * @param pass      the pass to run; it reads the object space but does not change its content
   */
  protected void runReportingConcurrentMutation(String operation, Runnable pass) {
    // Example: the version is 4 on entry; an addObject on another thread raises it to 5 and then
    // 6, so 6 is not 4 and the error is logged. The pass is not stopped, and whatever it produced
    // stands.
    long versionBefore = fObjectSpaceVersion;
    pass.run();
    if (fObjectSpaceVersion != versionBefore) {
      LOGGER.error(() -> "Object space mutated concurrently during " + operation
          + "; the computed result may be inconsistent");
    }
  }

  /**
   * The counter is raised once before and once after the change, so it is odd while a change is
   * running and even when none is; each completed change adds 2.
   */
  private void mutateObjectSpace(Runnable structuralChange) {
    fObjectSpaceVersion++;
    structuralChange.run();
    fObjectSpaceVersion++;
  }

  /**
   * Reports the dirty flag only; the stamp from getStamp tells how often the manager was marked
   * changed.
   */
  public boolean isChanged() {
    return fChanged;
  }

  /**
   * Listeners hear of the change before fChanged is updated, so a listener that reads isChanged
   * during the callback still sees the old value.
   */
  public void setChanged(boolean changed) {

    for (ChangeListener listener : changeListeners) {
        listener.stateChanged(null);
    }
    fChanged = changed;
    // Only a change to true advances the stamp; clearing the flag, for example after saving,
    // leaves it as it is.
    if (changed) {
      updateStamp();
    }
  }

  /**
   * Null for a root manager; findObject, queryObjects and the view lookups all walk this chain.
   */
  public ObjectSpaceManager getParent() {

    return fParent;
  }

  public void setParent(ObjectSpaceManager parent) {

    fParent = parent;
  }

  public long getStamp() {

    return fStamp;
  }

  /**
   * Value lookup for the IFModel contract; a missing id is logged at debug level and gives null
   * instead of throwing.
   */
  @Override
  public Object getValue(String id) {
    try {
      NamedObject lObject = findObject(id);
      return lObject.getValue();
    } catch (ObjectNotDeclaredError e) {
      LOGGER.debug("getValue(): {} does not exist.", () -> id);
      return null;
    }
  }

  /**
   * Converts the object's personal total to a float through IFMath; a missing id gives null.
   */
  public Object getPersonalTotalValue(String id) {
    try {
      NamedObject lObject = findObject(id);
      return IFMath.toFloat(lObject.getPersonalTotalValue());
    } catch (ObjectNotDeclaredError e) {
      LOGGER.debug("getPersonalTotalValue(): {} does not exist.", () -> id);
      return null;
    }
  }

  /**
   * Returns the named object itself as its value container, or null when the id is unknown in the
   * whole chain.
   */
  @Override
  public IFValueContainer getValueContainer(String id) {
    try {
      return findObject(id);
    } catch (ObjectNotDeclaredError e) {
      return null;
    }
  }

  /**
   * Prefers this manager's own window and only then asks the parent for its active view, the
   * reverse of getActiveView.
   */
  public Frame getView() {

    if (fView != null) {
      return fView;
    } else if (fParent != null) {
      return fParent.getActiveView();
    }

    return null;
  }

  /**
   * Falls back to 3.5 when no "zinsfuss" object exists; a value that is present is converted to a
   * number through MathUtils.toFloat.
   */
  public double getZinsfuss() {
    try {
      NamedObject lZinsfuss = findObject("zinsfuss");
      return MathUtils.toFloat(lZinsfuss.getValue());
    } catch (ObjectNotDeclaredError e) {
      return 3.5;
    }
  }

  /**
   * Always false for invalidity cases; otherwise true if billing date and death date are equal or, when one of them
   * is missing, if capdate is 0.
   */
  public boolean isActiveMethodB() {
    // Requires capdate, billingdate and deathdate objects in any case other than invalidity;
    // findObject throws if one of them is missing.
    if (getCaseKind() == 0) {
      return false;
    }
    NamedObject obj = findObject("capdate");
    NamedObject bi = findObject("billingdate");
    NamedObject de = findObject("deathdate");
    // With both dates present, only their equality decides, and capdate is not read.
    if (bi.getValue() != null && de.getValue() != null) {
      Calendar billingCal = (Calendar) bi.getValue();
      Calendar deathCal = (Calendar) de.getValue();
      return billingCal.equals(deathCal);
    }
    // With a date missing, capdate decides: 0 gives true, any other value or null gives false.
    Integer value = (Integer) obj.getValue();
    if (value == null) {
      return false;
    }
    return value.intValue() == 0;
  }

  /**
   * Only the root decides; in this class it answers false, so a chain reports loading only when a
   * subclass at its root overrides this.
   */
  public boolean isLoading() {

    if (getParent() != null) {
      return getParent().isLoading();
    }
    return false;
  }

  public boolean isSaved() {

    return false;
  }

  /**
   * Live iterator over this manager's own names, in sorted key order while the map is the
   * skip-list map this class installs, and weakly consistent under concurrent changes.
   */
  public Iterator<String> keyIterator() {

    return fObjectSpace.keySet().iterator();
  }

  /**
   * All parsed conditions must hold, so an empty query matches every object. Reads the lists
   * filled by the latest parseQuery call, which therefore has to run first.
   */
  public boolean matchQuery(NamedObject object) {

    String lCurrentAttr;
    String lCurrentValue;
    Object lObjectValue;
    for (int i = 0, size = fQueryAttributes.size(); i < size; i++) {
      lCurrentAttr = fQueryAttributes.get(i);
      // A "congruence" condition only requires that the object has some congruence entry for the
      // named damage; its percentage is not checked.
      if (lCurrentAttr.equals("congruence")) {
        lObjectValue = object.getCongruence(fQueryValues.get(i));
        if (lObjectValue == null) {
          return false;
        }
      } else {
        // Other conditions use prefix matching on String attributes: "kind = kost" matches kind
        // "kostposbisher", while a missing or non-String attribute fails.
        lObjectValue = object.getAttribute(lCurrentAttr);
        if (!(lObjectValue instanceof String)) {
          return false;
        }
        lCurrentValue = fQueryValues.get(i);
        if (!((String) lObjectValue).startsWith(lCurrentValue)) {
          return false;
        }
      }
    }
    return true;
  }

  public boolean mustSave() {

    return false;
  }

  public boolean neverSaved() {

    return false;
  }

  /**
   * This is called each time an object is removed from the object space so all objects containing references to the
   * removed object can react.
   */
  public void notifyObjectRemoved(NamedObject id) {

    // Runs after the object has left the map, so the removed object itself is not notified; only
    // this manager's own objects are told, not the parent's.
    Iterator<NamedObject> i = valueIterator();
    while (i.hasNext()) {
      Object lObjectTmp = i.next();
      if (lObjectTmp instanceof NamedObject namedObject) {
        namedObject.objectRemoved(id);
      }
    }
  }
  /**
   * Replaces congruences to the given object in all insurance cost positions with damagenone.
   */
  private void replaceKostenerstattungCongruenceWithDamageNone(NamedObject object) {
    // Applies only to the insurance cost rows, unlike the further-damage removals, which also
    // cover the insurance timelines and capital rows.
    String[] insurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother"};
    for (String insurance : insurances) {
      List<NamedObject> rows = queryObjects(Queries.getInsuranceKostenQuery(insurance));
      for (NamedObject obj : rows) {
        replaceCongruenceWithDamageNone(object.getName(), obj);
      }
    }
  }

  /**
   * Example: "name = damagekosten ; kind = kostposbisher" yields the attributes [name, kind] and
   * the values [damagekosten, kostposbisher]. Tokens must be separated by whitespace, so "name=x"
   * is read as one token.
   */
  public void parseQuery(String query) {

    fQueryAttributes = new ArrayList<>();
    fQueryValues = new ArrayList<>();

    // The lists are replaced on each call, so the previous query is discarded even if this one
    // turns out to be malformed.
    StringTokenizer lTokenizer = new StringTokenizer(query);
    String lAttr;
    String lDelim;
    String lValue;
    while (lTokenizer.hasMoreTokens()) {
      lAttr = lTokenizer.nextToken();
      // A delimiter other than "=" stops parsing but keeps the pairs read so far; an attribute
      // with no following token makes nextToken throw NoSuchElementException.
      lDelim = lTokenizer.nextToken();
      if (!lDelim.equals("=")) {
        return;
      }
      lValue = lTokenizer.nextToken();
      fQueryAttributes.add(lAttr);
      fQueryValues.add(lValue);
      // Pairs must be separated by ";"; any other token ends parsing after the pair just added.
      if (lTokenizer.hasMoreTokens()) {
        lDelim = lTokenizer.nextToken();
        if (!lDelim.equals(";")) {
          return;
        }
      }
    }
  }

  public abstract void patchObjectSpace();

  /**
   * Must be called each time any of the person data changes so all clients can update their
   * data.
   */
  public abstract void personDataChanged(NamedPerson person, String operation);

  /**
   * Commands travel up the chain to the root, which in this class only logs them as not
   * implemented.
   */
  public void processCommand(Component source, String command, Object param) {

    if (fParent != null) {
      fParent.processCommand(source, command, param);
    } else {
      LOGGER.error("Not implemented: {}", () -> command);
    }
  }

  /**
   * Collects the attachments in this manager's own map only, in map order.
   */
  public List<NamedAttachment> queryAllAttachments() {
    List<NamedAttachment> attachments = new ArrayList<>();
    Iterator<NamedObject> valueIterator = valueIterator();
    Iterator<NamedObject> i = valueIterator;
    while (i.hasNext()) {
      NamedObject currentObject = i.next();
      if (currentObject instanceof NamedAttachment namedAttachment) {
        attachments.add(namedAttachment);
      }
    }
    return attachments;
  }

  /**
   * Returns the tasks to show: duplicates are dropped, old removal notices disappear once the
   * export marker exists, and for each listed pair of related tasks only one is kept.
   */
  public List<NamedAufgabe> queryAllAufgaben() {
    List<NamedAufgabe> aufgaben = new ArrayList<>();
    Iterator<NamedObject> valueIterator = valueIterator();

    // Looked up once, before the loop; null when "bfssake2024Exported" is not declared anywhere in
    // the chain.
    NamedObject sake2024Exported = getSake2024ExportedNamedObject();
    NamedAufgabe aufgabeAhvNotAktualisiertNamedAufgabe = null;
    NamedAufgabe aufgabeDeathUvgRenteChangedNamedAufgabe = null;
    NamedAufgabe aufgabeAhv13AhvInWizard = null;
    NamedAufgabe aufgabeAhvRenteChanged = null;
    NamedAufgabe aufgabeIv13AhvChanged = null;
    NamedAufgabe aufgabeIv13AhvInWizard = null;
    NamedAufgabe aufgabeIvRenteChanged = null;
    while (valueIterator.hasNext()) {
      NamedObject currentObject = valueIterator.next();
      if (currentObject instanceof NamedAufgabe namedAufgabe) {
        // Tasks of type 6 are exempt from the duplicate check, so several of them can be listed;
        // for any other type a task counting as the same as one already listed is skipped.
        if (namedAufgabe.getAufgabeType() != 6 && isAufgabeAlreadyInList(aufgaben, namedAufgabe)) {
          // don't add twice
          continue;
        }
        // Tasks that are dropped are neither listed nor remembered, so they cannot take part in
        // the pair pruning below.
        boolean shouldRemoveOldSakeAufgabe = shouldRemoveOldSakeTasks(sake2024Exported, namedAufgabe);
        if (!shouldRemoveOldSakeAufgabe) {
          switch (namedAufgabe.getRelativeName()) {
            case "aufgabeAhvNotAktualisiert" ->
              aufgabeAhvNotAktualisiertNamedAufgabe = namedAufgabe;
            case "aufgabeIv13AhvChanged" -> aufgabeIv13AhvChanged = namedAufgabe;
            case "aufgabeDeathUvgRenteChanged" ->
              aufgabeDeathUvgRenteChangedNamedAufgabe = namedAufgabe;
            case "aufgabeAhv13AhvInWizard" ->
                aufgabeAhv13AhvInWizard = namedAufgabe;
            case "aufgabeAhvRenteChanged" ->
                aufgabeAhvRenteChanged = namedAufgabe;
            case "aufgabeIv13AhvInWizard" ->
                aufgabeIv13AhvInWizard = namedAufgabe;
            case "aufgabeIvRenteChanged" ->
                aufgabeIvRenteChanged = namedAufgabe;
            default -> {}
          }
          aufgaben.add(namedAufgabe);
        }
      }
    }
    // For each pair in which both tasks are present, the first is removed and the second stays:
    // when aufgabeIvRenteChanged and aufgabeIv13AhvInWizard are both listed, only the wizard task
    // is returned.
    removeDoubleWizardAufgabe(aufgaben, aufgabeIv13AhvChanged, aufgabeAhv13AhvInWizard);
    removeDoubleWizardAufgabe(aufgaben, aufgabeIv13AhvChanged, aufgabeIv13AhvInWizard);
    removeDoubleWizardAufgabe(aufgaben, aufgabeAhvNotAktualisiertNamedAufgabe, aufgabeDeathUvgRenteChangedNamedAufgabe);
    removeDoubleWizardAufgabe(aufgaben, aufgabeAhvRenteChanged, aufgabeAhv13AhvInWizard);
    removeDoubleWizardAufgabe(aufgaben, aufgabeIvRenteChanged, aufgabeIv13AhvInWizard);

    return aufgaben;
  }

  /**
   * Removes aufgabe1 only when both tasks were seen; when either is null the list is left
   * unchanged.
   */
  private void removeDoubleWizardAufgabe(List<NamedAufgabe> aufgaben, NamedAufgabe aufgabe1, NamedAufgabe aufgabe2) {
    if (aufgabe1 != null && aufgabe2 != null) {
      aufgaben.remove(aufgabe1);
    }
  }

  /**
   * Old SAKE removal tasks are dropped once the sake2024Exported object exists.
   */
  private boolean shouldRemoveOldSakeTasks(NamedObject sake2024Exported, NamedAufgabe namedAufgabe) {
    // Only the two named removal notices are affected, and only when the export marker object
    // exists; every other task passes.
    return sake2024Exported != null && ("aufgabeNotifySake2016ViRemoval".equals(namedAufgabe.getRelativeName()) || "aufgabeNotifySake2020ViRemoval".equals(namedAufgabe.getRelativeName()));
  }

  /**
   * Returns the bfssake2024Exported object, or null if it does not exist.
   */
  private NamedObject getSake2024ExportedNamedObject() {
    // ObjectNotDeclaredError is swallowed so that a missing marker simply reads as null.
    NamedObject sake2024Exported = null;
    try {
      sake2024Exported = findObject("bfssake2024Exported");
    } catch (ObjectNotDeclaredError e) {
    }
    return sake2024Exported;
  }

  /**
   * Linear scan using isSameAufgabe, so what counts as a duplicate is decided by the tasks
   * themselves, not by identity or name.
   */
  private boolean isAufgabeAlreadyInList(List<NamedAufgabe> aufgaben, NamedAufgabe namedAufgabe) {
    for (NamedAufgabe aufgabe : aufgaben) {
      if (aufgabe.isSameAufgabe(namedAufgabe)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Keeps children with a non-empty "bezeichnung"; the cast to NamedPerson expects the children
   * query to return persons only.
   */
  public List<NamedPerson> queryAllChildren() {
    List<NamedPerson> lChildren = new ArrayList<>();
    List<NamedObject> lObjects = queryObjects(Queries.getAllChildrenQuery());
    NamedObject lObject;
    String lFirstName;
    Enumeration<NamedObject> i = Collections.enumeration(lObjects);
    while (i.hasMoreElements()) {
      lObject = i.nextElement();
      lFirstName = (String) lObject.getAttribute("bezeichnung");
      if (lFirstName != null && !lFirstName.isEmpty()) {
        lChildren.add((NamedPerson) lObject);
      }
    }
    return lChildren;
  }

  /**
   * Unlike queryAllChildren, a child is kept when it has either a first name or a birth date; only
   * entries with neither are skipped.
   */
  public List<NamedObject> queryAllChildrenForPrinting() {
    List<NamedObject> lChildren = new ArrayList<>();
    List<NamedObject> lObjects = queryObjects(Queries.getAllChildrenQuery());
    NamedObject lObject;
    String lFirstName;
    Calendar lDate;
    Enumeration<NamedObject> i = Collections.enumeration(lObjects);
    while (i.hasMoreElements()) {
      lObject = i.nextElement();
      lFirstName = (String) lObject.getAttribute("firstname");
      lDate = (Calendar) lObject.getAttribute("birthdate");
      if (lDate == null && (lFirstName == null || lFirstName.isEmpty())) {
        continue;
      } else {
        lChildren.add(lObject);
      }
    }
    return lChildren;
  }

  /**
   * Order of the result: damageincome; then damagerente and damagekonkret in a death case;
   * damagehouse; then damagebetr and damagekosten in an invalidity case; and finally the further
   * damages.
   */
  public List<NamedObject> queryAllDamages() {
    List<NamedObject> lResult = new ArrayList<>();

    lResult.add(findObject("damageincome"));
    // Cases with casekind 0 and 1 add their specific damages; a missing casekind reads as 0 and is
    // handled as invalidity, while any other value adds only damageincome and damagehouse.
    if (findInteger("casekind") == 1) {
      lResult.add(findObject("damagerente"));
      lResult.add(findObject("damagekonkret"));
    }
    lResult.add(findObject("damagehouse"));
    if (findInteger("casekind") == 0) {
      lResult.add(findObject("damagebetr"));
      lResult.add(findObject("damagekosten"));
    }

    // Invalidity adds every simple and complex further damage; death adds the single damageuebrige
    // object.
    List<NamedObject> lFurther = new ArrayList<>();
    if (findInteger("casekind") == 0) {
      lFurther = queryFurtherDamagesAll();
    }
    if (findInteger("casekind") == 1) {
      lFurther = queryFurtherDamagesTotalDeath();
    }
    Enumeration<NamedObject> i = Collections.enumeration(lFurther);
    while (i.hasMoreElements()) {
      lResult.add(i.nextElement());
    }

    return lResult;
  }

  /**
   * Appends genugtuung after every damage from queryAllDamages.
   */
  public List<NamedObject> queryAllDamagesPlusGenug() {
    List<NamedObject> lResult = queryAllDamages();

    lResult.add(findObject("genugtuung"));
    return lResult;
  }

  /**
   * Appends genugtuung and then lawyercosts.
   */
  public List<NamedObject> queryAllDamagesPlusGenugAndLawyer() {
    List<NamedObject> lResult = queryAllDamages();
    lResult.add(findObject("genugtuung"));
    lResult.add(findObject("lawyercosts"));
    return lResult;
  }

  public List<NamedObject> queryAllDamagesPlusGenugAndRS() {
    List<NamedObject> lResult = queryAllDamagesPlusGenug();
    // The RS income is inserted by position: in invalidity rs_damageincome goes to index 2, after
    // damageincome and damagehouse; in death damageincrente goes to index 1, right after
    // damageincome.
    if (findInteger("rentenmethode") == 1) {
      if (findInteger("casekind") == 0) {
        lResult.add(2, findObject("rs_damageincome"));
      } else {
        lResult.add(1, findObject("damageincrente"));
      }
    }
    return lResult;
  }

  /**
   * The total "damage" comes first, then the damages with genugtuung and lawyer costs.
   */
  public List<NamedObject> queryAllDamagesPlusTotal() {
    List<NamedObject> lResult = new ArrayList<>();

    lResult.add(findObject("damage"));

    List<NamedObject> lFurther = queryAllDamagesPlusGenugAndLawyer();
    Enumeration<NamedObject> i = Collections.enumeration(lFurther);
    while (i.hasMoreElements()) {
      lResult.add(i.nextElement());
    }
    if (findInteger("casekind") == 0) {
      // In invalidity damageincrente goes to index 2, right after damage and damageincome.
      lResult.add(2, findObject("damageincrente"));
    }
    return lResult;
  }

  /**
   * The harmed person always comes first, followed by the persons in queryVersorgtePersonen order;
   * findObject throws when "harmed" is missing.
   */
  public List<NamedPerson> queryErfasstePersonen() {
    List<NamedPerson> lPersons = new ArrayList<>();
    lPersons.add((NamedPerson) findObject("harmed"));

    List<NamedPerson> lQuery = queryVersorgtePersonen();
    Enumeration<NamedPerson> i = Collections.enumeration(lQuery);
    while (i.hasMoreElements()) {
      NamedPerson lObject = i.nextElement();
      lPersons.add(lObject);
    }
    return lPersons;
  }

  /**
   * Simple further damages come before complex ones.
   */
  public List<NamedObject> queryFurtherDamagesAll() {
    List<NamedObject> result = new ArrayList<>(queryFurtherDamagesSimple());
    result.addAll(queryFurtherDamagesComplex());
    return result;
  }

  public List<NamedObject> queryFurtherDamagesComplex() {
    return queryObjects(Queries.getFurtherDamagesComplexQuery());
  }

  /**
   * Returns a fresh list of the remaining-cost positions for one person, so callers may change it.
   */
  public List<NamedObject> queryFurtherDamagesDeath(String person) {
    return new ArrayList<>(queryObjects(Queries.getUebrigeKostenQuery(person)));
  }

  public List<NamedObject> queryFurtherDamagesSimple() {
    return queryObjects(Queries.getFurtherDamagesSimpleQuery());
  }

  /**
   * A one-element mutable list holding damageuebrige; findObject throws when it is missing.
   */
  public List<NamedObject> queryFurtherDamagesTotalDeath() {
    return new ArrayList<>(List.of(findObject("damageuebrige")));
  }

  /**
   * Returns the insurances having cost positions that are invalid for the given capitalization date.
   */
  public List<NamedObject> queryInvalidInsuranceCosts(int capdate) {
    // Each insurance is reported at most once, since the scan of its positions stops at the first
    // invalid one.
    List<NamedObject> lInvalidCosts = new ArrayList<>();
    String[] lInsurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother" };

    if (capdate == 1) {
      queryInvalidInsurancesCostsWhenCapDateBilling(lInvalidCosts, lInsurances);
    } else {
      for (String lInsurance : lInsurances) {
        List<NamedObject> lPositions = queryObjects(Queries.getInsuranceKostenQuery(lInsurance));
        Enumeration<NamedObject> j = Collections.enumeration(lPositions);
        while (j.hasMoreElements()) {
          NamedObject lPosition = j.nextElement();

          // For any capdate other than 1, a position whose "date" is a concrete Calendar makes its
          // insurance invalid; symbolic dates do not.
          Object lDate = lPosition.getAttribute("date");
          if (lDate instanceof Calendar) {
            lInvalidCosts.add(findObject(lInsurance));
            break;
          }
        }
      }
    }
    return lInvalidCosts;
  }

  /**
   * With capdate 1, an insurance is invalid when one of its positions is dated "DE" and repeats,
   * i.e. has a non-zero repeat-factor.
   */
  private void queryInvalidInsurancesCostsWhenCapDateBilling(List<NamedObject> lInvalidCosts, String[] lInsurances) {
    for (String lInsurance : lInsurances) {
      List<NamedObject> lPositions = queryObjects(Queries.getInsuranceKostenQuery(lInsurance));
      Enumeration<NamedObject> j = Collections.enumeration(lPositions);
      while (j.hasMoreElements()) {
        NamedObject lPosition = j.nextElement();
        Object lDate = lPosition.getAttribute("date");
        Integer lPeriodicity = (Integer) lPosition.getAttribute("repeat-factor");
        if (lPeriodicity != null && (("DE").equals(lDate) && lPeriodicity.intValue() != 0)) {
          lInvalidCosts.add(findObject(lInsurance));
          break;
        }
      }
    }
  }

  /**
   * Reports the damage or insurance objects that own positions which clearInvalidPastPositions
   * would move, each category at most once; a null billing date gives an empty list.
   */
  public List<NamedObject> queryInvalidPastPositions(Calendar billing) {
    List<NamedObject> lInvalidPositions = new ArrayList<>();

    if (billing == null) {
      return lInvalidPositions;
    }

    queryInvalidPastHouseholdConcrete(billing, lInvalidPositions);
    queryInvalidPastBetreuungConcrete(billing, lInvalidPositions);
    queryInvalidPastKosten(billing, lInvalidPositions);
    queryInvalidPastFurtherDamagesSimple(billing, lInvalidPositions);

    // Computes the same death-day flag as deleteInvalidPastPositions, which changes the test used
    // for insurance costs.
    boolean isDeath = getCaseKind() == 1;
    boolean rtIsTt = false;
    Calendar lDeath = null;
    if (isDeath) {
      lDeath = findDate("deathdate");
      Calendar billingCal = getBillingday(false);
      rtIsTt = lDeath != null && lDeath.equals(billingCal);
    }
    queryInvalidPastInsuranceKosten(billing, lInvalidPositions, rtIsTt, lDeath);

    return lInvalidPositions;
  }

  private void queryInvalidPastInsuranceKosten(Calendar billing, List<NamedObject> lInvalidPositions, boolean rtIsTt,
      Calendar lDeath) {
    // Retrieve date for insurance costs
    String[] lInsurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother" };
    for (String lInsurance : lInsurances) {
      List<NamedObject> lPositions = queryObjects(Queries.getInsuranceKostenQuery(lInsurance));
      Enumeration<NamedObject> j = Collections.enumeration(lPositions);
      while (j.hasMoreElements()) {
        NamedObject lPosition = j.nextElement();
        Calendar lDate = (Calendar) lPosition.getAttribute("datereal");
        Integer lPeriodicity = (Integer) lPosition.getAttribute("repeat-factor");
        if (lPeriodicity != null && lPeriodicity.intValue() == 0 && lDate != null) {
          // When billing equals the death date, a one-off position is invalid unless it lies on
          // the death day; otherwise it is invalid when it is not before the billing day.
          if (rtIsTt ? !lDate.equals(lDeath) : !billing.after(lDate)) {
            if (isOnceInLifeInInvaliditaet(lPosition)) {
              continue;
            }

            // The insurance object itself is reported, not the position, and the scan of that
            // insurance ends here.
            lInvalidPositions.add(findObject(lInsurance));
            break;
          }
        }
      }
    }
  }

  /**
   * Reports the further damage that owns the first of its past positions dated on or after
   * billing.
   */
  private void queryInvalidPastFurtherDamagesSimple(Calendar billing, List<NamedObject> lInvalidPositions) {
    // Further Damages
    List<NamedObject> lSimplePositions = queryFurtherDamagesSimple();
    Enumeration<NamedObject> i = Collections.enumeration(lSimplePositions);
    while (i.hasMoreElements()) {
      NamedObject lDamage = i.nextElement();
      List<NamedObject> lPastPositions = queryObjects(Queries.getFurtherDamagePastQuery(lDamage.getName()));
      Enumeration<NamedObject> j = Collections.enumeration(lPastPositions);
      while (j.hasMoreElements()) {
        NamedObject lPosition = j.nextElement();
        Calendar lDate = (Calendar) lPosition.getAttribute("datereal");
        if (lDate != null && !lDate.before(billing)) {
          lInvalidPositions.add(lDamage);
          break;
        }
      }
    }
  }

  /**
   * Reports damagekosten once as soon as one past cost position is dated on or after billing.
   */
  private void queryInvalidPastKosten(Calendar billing, List<NamedObject> lInvalidPositions) {
    List<NamedObject> lPastPositions = queryObjects("name = damagekosten ; kind = kostposbisher");
    Enumeration<NamedObject> i = Collections.enumeration(lPastPositions);
    while (i.hasMoreElements()) {
      NamedObject lCost = i.nextElement();
      Calendar lDate = (Calendar) lCost.getAttribute("datereal");
      if (lDate != null && !lDate.before(billing)) {
        lInvalidPositions.add(findObject("damagekosten"));
        break;
      }
    }
  }

  /**
   * Reports damagebetr once for the first concrete care position dated on or after billing.
   */
  private void queryInvalidPastBetreuungConcrete(Calendar billing, List<NamedObject> lInvalidPositions) {
    List<NamedObject> lPastPositions = queryObjects(Queries.getBetreuungConcreteQuery());
    Enumeration<NamedObject> i = Collections.enumeration(lPastPositions);
    while (i.hasMoreElements()) {
      NamedObject lPosition = i.nextElement();
      Calendar lDate = (Calendar) lPosition.getAttribute("datereal");
      if (lDate != null && !lDate.before(billing)) {
        lInvalidPositions.add(findObject("damagebetr"));
        break;
      }
    }
  }

  /**
   * Reports damagehouse once for the first concrete household position dated on or after billing.
   */
  private void queryInvalidPastHouseholdConcrete(Calendar billing, List<NamedObject> lInvalidPositions) {
    List<NamedObject> lPastPositions = queryObjects(Queries.getHouseholdConcreteQuery());
    Enumeration<NamedObject> i = Collections.enumeration(lPastPositions);
    while (i.hasMoreElements()) {
      NamedObject lPosition = i.nextElement();
      Calendar lDate = (Calendar) lPosition.getAttribute("datereal");
      if (lDate != null && !lDate.before(billing)) {
        lInvalidPositions.add(findObject("damagehouse"));
        break;
      }
    }
  }

  /**
   * True only in an invalidity case for a SporadicTimeline with repeat factor 200; such positions
   * are exempt from the past-position moves, reports and removals.
   */
  private boolean isOnceInLifeInInvaliditaet(NamedObject obj) {
    if (findInteger("casekind") == 0 && obj instanceof SporadicTimeline spl) {
      int repeatFactor = spl.getRepeatFactor();
      return repeatFactor == 200;
    }
    return false;
  }

  /**
   * Death-case counterpart of queryInvalidPastPositions, which checks concrete household positions
   * only.
   */
  public List<NamedObject> queryInvalidPastPositionsDeath(Calendar billing) {
    List<NamedObject> lInvalidPositions = new ArrayList<>();

    if (billing == null) {
      return lInvalidPositions;
    }

    queryInvalidPastHouseholdConcrete(billing, lInvalidPositions);

    return lInvalidPositions;
  }

  /**
   * Returns the objects matching the given query in the object
   * space.
   *
   * @param query query which must be parseable by parseQuery().
   * @see #parseQuery(String)
   */
  public List<NamedObject> queryObjects(String query) {

    // Read before the parent is queried and before parseQuery runs, since findInteger itself does
    // a lookup; a missing casekind counts as invalidity.
    boolean invalidity = findInteger("casekind") == 0;

    List<NamedObject> lResults;
    // The parent's matches come first and this manager's own matches are appended, so a name
    // present in both can appear twice in the result.
    if (fParent != null) {
      lResults = fParent.queryObjects(query);
    } else {
      lResults = new ArrayList<>();
    }

    // The parsed conditions are stored in this manager's fields and used by matchQuery during the
    // loop below.
    parseQuery(query);
    Object lCurrentObj;
    Iterator<NamedObject> i = valueIterator();
    while (i.hasNext()) {
      lCurrentObj = i.next();
      if (lCurrentObj instanceof NamedObject namedObject) {
        // in invalidity cases damageincrente objects are ignored
          if (matchQuery(namedObject) && !(invalidity && namedObject.getName().startsWith("damageincrente"))) {
          lResults.add(namedObject);
        }
      }
    }

    return lResults;
  }

  /**
   * Same merge order as queryObjects: the parent's results first, then this manager's objects with
   * a congruence attribute for the given damage.
   */
  public List<NamedObject> queryObjectsForCongruence(String congruence) {

    List<NamedObject> lResults =
        fParent != null ? fParent.queryObjectsForCongruence(congruence) : new ArrayList<>();

    Object lCurrentObj;
    Iterator<NamedObject> i = valueIterator();
    while (i.hasNext()) {
      lCurrentObj = i.next();
      if (lCurrentObj instanceof NamedObject namedObject) {
        // Any non-null value of the attribute counts, whatever the percentage.
        if (namedObject.getAttribute(CONGRUENCE + congruence) != null) {
          lResults.add(namedObject);
        }
      }
    }
    return lResults;
  }

  /**
   * Keeps persons with a non-empty "bezeichnung"; every result of the persons query must be a
   * NamedPerson for the cast.
   */
  public List<NamedPerson> queryPersons() {
    List<NamedPerson> lPersons = new ArrayList<>();

    List<NamedObject> lObjects = queryObjects(Queries.getPersonsQuery());
    NamedPerson lObject;
    String lFirstName;
    Enumeration<NamedObject> i = Collections.enumeration(lObjects);
    while (i.hasMoreElements()) {
      lObject = (NamedPerson) i.nextElement();
      lFirstName = (String) lObject.getAttribute("bezeichnung");
      if (lFirstName != null && !lFirstName.isEmpty()) {
        lPersons.add(lObject);
      }
    }
    return lPersons;
  }

  /**
   * Keeps a person that has either a "bezeichnung" or a birth date, and skips only entries with
   * neither.
   */
  public List<NamedPerson> queryPersonsForPrinting() {
    List<NamedPerson> lPersons = new ArrayList<>();

    List<NamedObject> lObjects = queryObjects(Queries.getPersonsQuery());
    NamedObject lObject;
    String lFirstName;
    Calendar lDate;
    Enumeration<NamedObject> i = Collections.enumeration(lObjects);
    while (i.hasMoreElements()) {
      lObject = i.nextElement();
      lFirstName = (String) lObject.getAttribute("bezeichnung");
      lDate = (Calendar) lObject.getAttribute("birthdate");
      if (lDate == null && (lFirstName == null || lFirstName.isEmpty())) {
        continue;
      } else {
        lPersons.add((NamedPerson) lObject);
      }
    }
    return lPersons;
  }

  public List<NamedObject> queryQuotas() {
    return queryObjects(Queries.getQuotasQuery());
  }

  /**
   * The partner comes first, and only once a birth date has been entered; a missing partner object
   * is ignored.
   */
  public List<NamedPerson> queryVersorgtePersonen() {
    List<NamedPerson> lPersons = new ArrayList<>();
    NamedPerson lPartner = null;
    try {
      lPartner = (NamedPerson) findObject("partner");
    } catch (ObjectNotDeclaredError e) {
    }
    // Wenn Partner teileingegeben, nur hinzufügen wenn Geburtsdatum eingetragen wurde
    if (lPartner != null && lPartner.getField("birthdate").getValue() != null) {
      lPersons.add(lPartner);
    }
    // harmed and partner are excluded here, so the partner is never listed twice and the harmed
    // person never appears.
    List<NamedObject> lQuery = queryObjects(Queries.getErfasstePersonenQuery());
    NamedObject lObject;
    Enumeration<NamedObject> i = Collections.enumeration(lQuery);
    while (i.hasMoreElements()) {
      lObject = i.nextElement();
      // Only persons with a non-empty "bezeichnung" are added.
      if (!lObject.getName().equals("harmed") && !lObject.getName().equals("partner")) {
        if (lObject.getAttribute("bezeichnung") != null && !lObject.getAttribute("bezeichnung").equals("")) {
          lPersons.add((NamedPerson) lObject);
        }
      }
    }
    return lPersons;
  }

  /**
   * Beneficiaries are the harmed person in an invalidity case and the persons from
   * queryVersorgtePersonen otherwise, followed in every case by the seven regress insurances.
   */
  public List<NamedObject> queryZugunsten() {
    List<NamedObject> lResult;
    if (findInteger("casekind") == 0) {
      lResult = new ArrayList<>();
      lResult.add(findObject("harmed"));
    } else {
      List<NamedPerson> persons = queryVersorgtePersonen();
      lResult = new ArrayList<>(persons);
    }

    // Each insurance object must exist; findObject throws for a missing one.
    lResult.add(findObject("regressiv"));
    lResult.add(findObject("regressuvg"));
    lResult.add(findObject("regressuvz"));
    lResult.add(findObject("regressmv"));
    lResult.add(findObject("regressbv"));
    lResult.add(findObject("regresskv"));
    lResult.add(findObject("regressother"));

    return lResult;
  }

  /**
   * Restores the default fields, converts a deserialized map that is not a skip-list map, and
   * rebinds each object to this manager. Transient fields are not restored and keep their Java
   * defaults.
   */
  private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {

    stream.defaultReadObject();

    mutateObjectSpace(() -> fObjectSpace = asWeaklyConsistent(fObjectSpace));
    for (NamedObject lObject : fObjectSpace.values()) {
      lObject.setManager(this);
    }
  }

  /**
   * Redirects every congruence on this damage to damagenone in the insurance timelines, cost rows
   * and capital rows, and then removes its cap, its quota set and the damage itself.
   */
  public void removeFurtherDamageComplex(NamedObject object) {
    String[] insurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother"};
    for (String insurance : insurances) {

      // Congruences are redirected before anything is removed, so insurance objects never point at
      // a name that no longer exists.
      replaceCongruenceWithDamageNone(object.getName(), insurance);

      List<NamedObject> rows = queryObjects(Queries.getInsuranceKostenQuery(insurance));
      for (NamedObject obj : rows) {
        replaceCongruenceWithDamageNone(object.getName(), obj);
      }
      rows = queryObjects(Queries.getKapitalQuery(insurance));
      for (NamedObject obj : rows) {
        replaceCongruenceWithDamageNone(object.getName(), obj);
      }
    }

    // The cap and the four quota objects must exist; removeObject(String) throws
    // ObjectNotDeclaredError for a missing one.
    removeObject(Queries.getCapName(object.getName()));
    removeNamedQuota(object.getName());
    removeObject(object);
  }

  /**
   * Same clean-up as removeFurtherDamageComplex, but the damage's own positions are also removed;
   * object must be a QuerySum.
   */
  public void removeFurtherDamageSimple(NamedObject object) {
    String[] insurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother"};
    for (String insurance : insurances) {
      // Replace all congruences to this further damage in the insurance
      // timeline with the damage None
      replaceCongruenceWithDamageNone(object.getName(), insurance);

      List<NamedObject> rows = queryObjects(Queries.getInsuranceKostenQuery(insurance));
      for (NamedObject obj : rows) {
        replaceCongruenceWithDamageNone(object.getName(), obj);
      }
      rows = queryObjects(Queries.getKapitalQuery(insurance));
      for (NamedObject obj : rows) {
        replaceCongruenceWithDamageNone(object.getName(), obj);
      }
    }

    // remove the positions found by the sum
    QuerySum lSum = (QuerySum) object;
    // The query is run again here so that the result list reflects the positions present now.
    lSum.doQuery();
    List<NamedObject> lResults = lSum.getResults();
    Object lResultObject;
    Enumeration<NamedObject> i = Collections.enumeration(lResults);
    while (i.hasMoreElements()) {
      lResultObject = i.nextElement();
      removeObject((NamedObject) lResultObject);
    }
    // The cap is removed by the name derived from the sum, then the quota set, and the sum itself
    // last.
    removeObject(Queries.getCapName(lSum.getName()));
    removeNamedQuota(object.getName());
    removeObject(lSum);
  }

  /**
   * Visits the periodal timelines among the insurance totals and redirects the named congruence in
   * each of them and in its periods.
   */
  private void replaceCongruenceWithDamageNone(String congruence, String insurance) {
    PeriodalTimeline periodalTimeline;
    List<NamedObject> vec = queryObjects(Queries.getInsuranceTotalQuery(insurance));
    for (NamedObject obj : vec) {
      if (obj instanceof PeriodalTimeline) {
        periodalTimeline = (PeriodalTimeline) obj;
        replacePeriodsCongruenceWithDamageNone(congruence, periodalTimeline);
      }
    }
  }

  /**
   * Resets the internal to date of all insurance timelines and collects the masks of periods set to keine Anrechnung.
   *
   * @return list of masks
   */
  public List<String> extendEndeAnrechenbarkeit() {
    // Runs the per-insurance pass for all seven regress insurances and returns the masks collected
    // from periods marked as not credited.
    List<String> masks = new ArrayList<>();
    String[] insurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother"};
    boolean invalidity = findInteger("casekind") == 0;

    for (String insurance : insurances) {
      extendEndeAnrechenbarkeit(insurance, invalidity, masks);
    }

    return masks;
  }

  /**
   * Acts only in an invalidity case, and covers six insurances: regressbv is not among them.
   */
  public void setRtAsToDateForTaggeldTimelines() {
    boolean invalidity = findInteger("casekind") == 0;
    if (invalidity) {
      String[] insurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regresskv", "regressother"};

      for (String insurance : insurances) {
        setRtAsToDateForTaggeldTimelines(insurance);
      }
    }

  }

  /**
   * Sets the internal to date "BI" on the taggeld timelines among the insurance totals.
   */
  private void setRtAsToDateForTaggeldTimelines(String insurance) {
    PeriodalTimeline periodalTimeline;
    List<NamedObject> vec = queryObjects(Queries.getInsuranceTotalQuery(insurance));
    for (NamedObject obj : vec) {
      if (obj instanceof PeriodalTimeline) {
        periodalTimeline = (PeriodalTimeline) obj;
        if (isTaggeld(periodalTimeline)) {
          obj.setAttribute("internaltodate", "BI");
        }
      }
    }
  }

  /**
   * The saved version is read once per insurance, and the old-version path runs only when it is
   * older than the RS-with-periods version.
   */
  private void extendEndeAnrechenbarkeit(String insurance, boolean invalidity, List<String> masks) {
    PeriodalTimeline periodalTimeline;
    LeoVersion leoVersion = getSavedVersion();
    // Without a version object getSavedVersion uses its fixed default string.
    boolean isOldVersion = leoVersion.isOlderThan(LeoIdConstants.RS_WITH_PERIODS_START_VERSION);

    List<NamedObject> vec = queryObjects(Queries.getInsuranceTotalQuery(insurance));
    for (NamedObject obj : vec) {
      if (obj instanceof PeriodalTimeline) {
        periodalTimeline = (PeriodalTimeline) obj;
        // Must be extended when loaded from old version and have periods longer as their endAnrechbarkeit
        boolean hasPeriodsBeyondTimeline = LeoKeineAnrechnungUtils.hasPeriodsBeyondTimeline(periodalTimeline);
        if (hasPeriodsBeyondTimeline && isOldVersion) {
          // for old versions force a symbolic to date and mark the periods beyond the timeline
          periodalTimeline.forceTimelineSymbolicToDate();
          LeoKeineAnrechnungUtils.setKeineAnrechnungForBeyondTimelinePeriods(periodalTimeline, insurance, invalidity, masks);
        }
        // in all cases the original endAnrechbarkeit is set (MOI or MOID depending on invalidity or death)
        obj.setAttribute("internaltodate", invalidity ? "MOI" : "MOID");
      }
    }
  }

  /**
   * indexOf greater than 0 needs "taggeld" after at least one character: "regressuvgtaggeld"
   * matches, while a name that begins with "taggeld" does not.
   */
  private boolean isTaggeld(PeriodalTimeline timeline) {
    return timeline.getName().indexOf("taggeld") > 0; //$NON-NLS-1$
  }

  /**
   * Renames matching congruences to damagenone and keeps their percentage, first on the timeline
   * and then on each of its periods.
   */
  private void replacePeriodsCongruenceWithDamageNone(String congruence, PeriodalTimeline timeline) {
    TimelinePeriod period;

    for (int i = 0; i < timeline.getCongruenceCount(); i++) {
      if (congruence.equals(timeline.getCongruenceName(i))) {
        Number value = timeline.getCongruence(i);
        timeline.setCongruence(i, "damagenone", value);
      }
    }
    for (int i = 0; i < timeline.getPeriodCount(); i++) {
      period = timeline.getPeriod(i);
      for (int j = 0; j < period.getCongruenceCount(); j++) {
        if (congruence.equals(period.getCongruenceName(j))) {
          Number value = period.getCongruence(j);
          period.setCongruence(j, "damagenone", value);
        }
      }
    }
  }

  /**
   * Renames every congruence entry named congruence on a single object to damagenone and keeps the
   * percentage: 50 percent to genugtuung becomes 50 percent to damagenone.
   */
  private void replaceCongruenceWithDamageNone(String congruence, NamedObject namedObject) {
    Number value;
    for (int j = 0; j < namedObject.getCongruenceCount(); j++) {
      if (congruence.equals(namedObject.getCongruenceName(j))) {
        value = namedObject.getCongruence(j);
        namedObject.setCongruence(j, "damagenone", value);
      }
    }
  }

  /**
   * Removes the quota and its direct, regress and total getters; each must exist or
   * ObjectNotDeclaredError is thrown.
   */
  public void removeNamedQuota(String name) {
    removeObject(Queries.getQuotaName(name));
    removeObject(Queries.getQuotedDirectName(name));
    removeObject(Queries.getQuotedRegressName(name));
    removeObject(Queries.getQuotedTotalName(name));
  }

  /**
   * Removes object from this manager. The order matters: redirect congruences, detach the object,
   * take it out of the map, mark the manager changed, and only then tell the remaining objects.
   */
  public void removeObject(NamedObject object) throws ObjectNotDeclaredError {

    // when removing damageuebrige objects, replace their congruences in insurance costs with damagenone
    if (object.getName() != null && object.getName().startsWith("damageuebrige")) {
      replaceKostenerstattungCongruenceWithDamageNone(object);
    }

    // Detached before the removal, so the object stops reacting to the space it is leaving.
    object.disconnect();
    // Removal is by name from this map only, and is wrapped in the version bump like every
    // structural change.
    mutateObjectSpace(() -> fObjectSpace.remove(object.getName()));
    setChanged(true);
    notifyObjectRemoved(object);
  }

  /**
   * Resolves through findObject, so a name missing from the whole chain throws
   * ObjectNotDeclaredError.
   */
  public void removeObject(String name) throws ObjectNotDeclaredError {

    removeObject(findObject(name));
  }

  /**
   * Replaces the list instead of clearing it, so a reference a caller already holds keeps the old
   * errors.
   */
  public void resetErrorList() {

    fPostedErrors = new ArrayList<>();
  }

  /**
   * Unbinds every object from this manager before dropping them and then starts over with an empty
   * map.
   */
  public void resetObjectSpace() {

    // detach contained objects from this manager
    if (fObjectSpace != null) {
      Iterator<NamedObject> lIter = fObjectSpace.values().iterator();
      while (lIter.hasNext()) {
        NamedObject lObject = lIter.next();
        lObject.setManager(null);
      }
    }

    mutateObjectSpace(() -> fObjectSpace = new java.util.concurrent.ConcurrentSkipListMap<>());
  }

  /**
   * Sets the value through the named object; a missing name is reported to the user through an
   * internal-error alert on the active view instead of being thrown.
   */
  public void setBoolean(String name, boolean value) {

    try {
      NamedObject lBoolean = findObject(name);
      lBoolean.setValue(value);
    } catch (ObjectNotDeclaredError e) {
      LeoAlert.verboseInternalError(getActiveView(), e);
    }
  }

  /**
   * Same listener call and flag update as setChanged, but the stamp is never advanced.
   */
  public void setChangedWithoutTs(boolean changed) {

    for (ChangeListener listener : changeListeners) {
        listener.stateChanged(null);
    }
    fChanged = changed;
  }

  /**
   * Same as setBoolean, for integer values.
   */
  public void setInteger(String name, int value) {

    try {
      NamedObject lInteger = findObject(name);
      lInteger.setValue(value);
    } catch (ObjectNotDeclaredError e) {
      LeoAlert.verboseInternalError(getActiveView(), e);
    }
  }

  /**
   * Keeps two objects per note in step: the plain text under id and the rich text under "Rtf" +
   * id.
   */
  @Override
  public void setNote(String id, String title, String rtfText, String plainText) {

    NamedObject lObject;

    // A null plain text deletes the plain object, if one exists.
    if (plainText != null) {
      handleNonNullPlainText(id, title, plainText);
    } else {
      try {
        removeObject(id);
      } catch (ObjectNotDeclaredError e) {
      }
    }

    // Now we only have a valid entry if there is also rtf
    // (plaintext and rtf must always be there in sync)
    if (rtfText == null || plainText == null || plainText.trim().isEmpty()) {
      // The rich text is stored only when both texts are given and the plain text is not blank;
      // otherwise any existing Rtf object is removed, so no rich text remains without its plain
      // text.
      try {
        removeObject("Rtf" + id);
      } catch (ObjectNotDeclaredError e) {
      }
      return;
    }

    // Now store rtf
    try {
      // An Rtf object stored as a single string is replaced by a vector; a missing one is created
      // as a vector.
      lObject = findObject("Rtf" + id);
      if (lObject instanceof NamedString) {
        removeObject(lObject);
        lObject = new NamedVector("Rtf" + id, this);
        addObject(lObject);
      }
    } catch (ObjectNotDeclaredError e) {
      lObject = new NamedVector("Rtf" + id, this);
      addObject(lObject);
    }
    lObject.setAttribute("bezeichnung", title);
    // The rich text is stored as the chunk list produced by StorageOutputStream.splitForWriteUtf,
    // which getNote joins back together.
    lObject.setValue(new ArrayList<>(StorageOutputStream.splitForWriteUtf(rtfText)));
  }

  /**
   * Creates the plain note object when missing and stores the title and the first element of the
   * split text.
   */
  private void handleNonNullPlainText(String id, String title, String plainText) throws ObjectDeclaredTwiceError {

    NamedObject lObject;
    try {
      lObject = findObject(id);
    } catch (ObjectNotDeclaredError e) {
      lObject = new NamedString(id, this);
      addObject(lObject);
    }
    lObject.setAttribute("bezeichnung", title);
    lObject.setValue(StorageOutputStream.splitForWriteUtf(plainText).get(0));
  }

  /**
   * IFModel write; a missing id is logged at debug level and ignored.
   */
  @Override
  public void setValue(String id, Object value) {
    try {
      NamedObject lObject = findObject(id);
      lObject.setValue(value);
    } catch (ObjectNotDeclaredError e) {
      LOGGER.debug("setValue(): {} does not exist.", () -> id);
    }
  }

  public abstract void startCapitalization();

  /**
   * Advances the stamp without touching the dirty flag or notifying listeners.
   */
  public void updateStamp() {

    fStamp++;
  }

  /**
   * Live, weakly consistent iterator over this manager's own objects, used by the queries and by
   * notifyObjectRemoved.
   */
  public Iterator<NamedObject> valueIterator() {

    return fObjectSpace.values().iterator();
  }

  public abstract void viewActivated(ObjectSpaceFrame view);

  /**
   * Forgets the view only if it is the one this manager holds, so a stale close event from another
   * window does nothing.
   */
  public void viewClosing(ObjectSpaceFrame view) {

    if (view == fView) {
      fView = null;
    }
  }

  /**
   * Parses the stored "version" string; a missing object leaves the default string in place.
   */
  public LeoVersion getSavedVersion() {

    String version = "25.4.2"; // assumed version if no version object exists
    try {
      NamedObject versionObject = this.findObject("version");
      version = (String) versionObject.getValue();
    } catch (ObjectNotDeclaredError e) {

    }
    return LeoVersion.of(version);
  }

  /**
   * Overwrites the value of the version object.
   */
  protected void setSavedVersion(String savedVersion) {
    // Throws ObjectNotDeclaredError when no "version" object exists; nothing is created here.
    NamedObject version = this.findObject("version");
    version.setValue(savedVersion);
  }

  /**
   * True when the administrative vector holds a non-blank responsible, a date at index 1, a second
   * date at index 3 or a non-blank notice at index 4; index 2 is not checked.
   */
  private boolean hasMobiliarAdministrativeData() {
    NamedVector mobiliarAdministrativeBasicData = null;
    try {
      mobiliarAdministrativeBasicData = (NamedVector) this.findObject("MobiliarAdministrativeBasicData");
    } catch (ObjectNotDeclaredError e) {
    }
    if (mobiliarAdministrativeBasicData != null) {
      List<Object> vec = (List<Object>) mobiliarAdministrativeBasicData.getValue();
      String responsible = (String) vec.get(0);
      if (responsible != null && !responsible.trim().isEmpty()) {
        return true;
      }
      Calendar date = (Calendar) vec.get(1);
      if (date != null) {
        return true;
      }
      Calendar secondDateCal = (Calendar) vec.get(3);
      if (secondDateCal != null) {
        return true;
      }
      String notice = (String) vec.get(4);
      if (notice != null && !notice.trim().isEmpty()) {
        return true;
      }
    }
    return false;
  }

  /**
   * True when any entry in the fixed-fields vector is a non-blank string.
   */
  private boolean hasMobiliarFixedFieldsData() {
    NamedVector mobiliarFixedFields = null;
    try {
      mobiliarFixedFields = (NamedVector) this.findObject("MobiliarFixedFields");
    } catch (ObjectNotDeclaredError e) {
    }
    if (mobiliarFixedFields != null) {
      String fieldValue = null;
      List<Object> vec = (List<Object>) mobiliarFixedFields.getValue();
      if (vec != null) {
        for (Object o : vec) {
          fieldValue = (String) o;
          if (fieldValue != null && !fieldValue.trim().isEmpty()) {
            return true;
          }
        }
      }
    }

    return false;
  }

  /**
   * True when any dynamic entry has a non-blank field name or text, read from elements 0 and 1 of
   * each row.
   */
  private boolean hasMobiliarDynamicData() {
    NamedVector mobiliarDynamicFields = null;
    try {
      mobiliarDynamicFields = (NamedVector) this.findObject("MobiliarDynamicFields");
    } catch (ObjectNotDeclaredError e) {
    }
    if (mobiliarDynamicFields != null) {
      List<List<Object>> vec = (List<List<Object>>) mobiliarDynamicFields.getValue();
      if (vec != null) {
        for (List<Object> fieldInfo : vec) {
          String fieldName = (String) fieldInfo.get(0);
          if (fieldName != null && !fieldName.trim().isEmpty()) {
            return true;
          }
          String text = (String) fieldInfo.get(1);
          if (text != null && !text.trim().isEmpty()) {
            return true;
          }
        }
      }
    }
    return false;
  }

  /**
   * Checked only while the licensed feature is enabled; without it the method gives false whatever
   * data is stored.
   */
  public boolean hasMobiliarData() {
    if (LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
      if (hasMobiliarAdministrativeData()) {
        return true;
      }
      if (hasMobiliarFixedFieldsData()) {
        return true;
      }
      if (hasMobiliarDynamicData()) {
        return true;
      }
    }
    return false;
  }

  /**
   * Without a "rechnungsgrundlage" object the 1998 bases are assumed; otherwise the stored integer
   * is mapped by LeoRgUtils.
   */
  public RechnungsgrundlagenType getRechnungsgrundlagenType() {
    NamedInteger rg = null;
    try {
      rg = (NamedInteger) this.findObject("rechnungsgrundlage");
    } catch (ObjectNotDeclaredError e) {
    }

    if (rg == null) {
      return RechnungsgrundlagenType.RG_1998;
    }
    return LeoRgUtils.mapNamedIntegerToRechnungsgrundlagenType(rg.getIntValue());
  }

  /**
   * addObject throws when the object already exists, so call this only while it is missing.
   */
  public void addRechnungsgrundlagen(int rgIndex) {
    NamedInteger rg = new NamedInteger("rechnungsgrundlage", this);
    addObject(rg);
    rg.setValue(rgIndex);
    // The change event is queued on the Swing event thread instead of being fired right away.
    SwingUtilities.invokeLater(rg::fireChanged);
  }

  /**
   * Substring match on the name, so any name that contains one of the four stems counts, e.g. a
   * name ending in damageincome.
   */
  public boolean isDeathSchaden(NamedObject obj) {
    String name = obj.getName();
    return name.contains("damageincome") || name.contains("damagerente") || name.contains("damagehouse") || name
        .contains("geldkonkret");

  }

  /**
   * In a death case, creates the flag with value false when it is missing; existing values and
   * other case kinds are left alone.
   */
  protected void ensureKorrekturfaktorenBisherigerSchadenExists() {
    if (findInteger("casekind") == 1) {
      NamedBoolean namedBoolean = null;
      try {
        namedBoolean = (NamedBoolean) this.findObject("korrekturfaktorenBisherigerSchaden");
      } catch (ObjectNotDeclaredError e) {
      }
      if (namedBoolean == null) {
        namedBoolean = new NamedBoolean("korrekturfaktorenBisherigerSchaden", this);
        namedBoolean.setValue(false);
        this.addObject(namedBoolean);
      }
    }
  }

  /**
   * Same pattern for the "considerReductions" flag.
   */
  protected void ensureConsiderReductionsExists() {
    if (findInteger("casekind") == 1) {
      NamedBoolean namedBoolean = null;
      try {
        namedBoolean = (NamedBoolean) this.findObject("considerReductions");
      } catch (ObjectNotDeclaredError e) {
      }
      if (namedBoolean == null) {
        namedBoolean = new NamedBoolean("considerReductions", this);
        namedBoolean.setValue(false);
        this.addObject(namedBoolean);
      }
    }
  }

  /**
   * Adds the est_rechnungsgrundlage object with the given index for invalidity cases if it does not exist yet.
   */
  public void addEstimationRechnungsgrundlagen(int rgIndex) {
    // Only in an invalidity case, and only when the object is missing; an existing one keeps its
    // value.
    if (findInteger("casekind") == 0) {
      try {
        findObject("est_rechnungsgrundlage");
      } catch (ObjectNotDeclaredError e) {
        NamedInteger rg = new NamedInteger("est_rechnungsgrundlage", this);

        this.addObject(rg);

        rg.setValue(rgIndex);
      }

    }
  }

  /**
   * Replaces genugtuung congruences with damagenone wherever the insurance does not allow them.
   */
  public void replaceNotAllowedGenugtuungCongruenceWithDamageNone() {
    // For every regress insurance the three kinds of insurance objects are handled: timelines,
    // capital rows and cost rows.
    String[] insurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother"};
    for (String insurance : insurances) {
      replaceNotAllowedGenugtuungCongruenceWithDamageNoneInPeriodalTimelines(insurance);
      replaceNotAllowedGenugtuungCongruenceWithDamageNoneInKapital(insurance);
      replaceNotAllowedGenugtuungCongruenceWithDamageNoneInKostenerstattung(insurance);
    }
  }

  /**
   * Cost rows never allow genugtuung, so every genugtuung congruence on them is redirected.
   */
  private void replaceNotAllowedGenugtuungCongruenceWithDamageNoneInKostenerstattung(String insurance) {
    List<NamedObject> rows = queryObjects(Queries.getInsuranceKostenQuery(insurance));
    for (NamedObject obj : rows) {
      replaceCongruenceWithDamageNone("genugtuung", obj);
    }
  }

  /**
   * Capital rows keep genugtuung for regressuvg, regressuvz, regressmv and regressother;
   * regressiv, regressbv and regresskv lose it.
   */
  private void replaceNotAllowedGenugtuungCongruenceWithDamageNoneInKapital(String insurance) {
    List<NamedObject> rows = queryObjects(Queries.getKapitalQuery(insurance));
    for (NamedObject obj : rows) {
      boolean genugtuungAllowed = "regressuvg".equals(insurance) || "regressuvz".equals(insurance) || "regressmv".equals(
          insurance) || "regressother".equals(insurance);
      if (!genugtuungAllowed) {
        replaceCongruenceWithDamageNone("genugtuung", obj);
      }
    }
  }

  private void replaceNotAllowedGenugtuungCongruenceWithDamageNoneInPeriodalTimelines(String insurance) {
    PeriodalTimeline periodalTimeline;
    List<NamedObject> vec = queryObjects(Queries.getInsuranceTotalQuery(insurance));
    for (NamedObject obj : vec) {
      if (obj instanceof PeriodalTimeline) {
        periodalTimeline = (PeriodalTimeline) obj;
        // The only timelines that may keep genugtuung are those of regressmv whose name contains
        // "pension-integrity".
        boolean genugtuungAllowed = "regressmv".equals(insurance) && periodalTimeline.getName().contains("pension-integrity");
        if (!genugtuungAllowed) {
          replacePeriodsCongruenceWithDamageNone("genugtuung", periodalTimeline);
        }
      }
    }
  }

  /**
   * Listeners are notified on every setChanged and setChangedWithoutTs call, in the order they
   * were added.
   */
  public void addChangeListener(ChangeListener changeListener) {
    changeListeners.add(changeListener);
  }

  public void removeChangeListener(ChangeListener changeListener) {
    changeListeners.remove(changeListener);
  }

  /**
   * Sends a null event to each listener.
   */
  private void notifyAufgabenListeners() {
    for(AufgabenListener a: aufgabenListeners) {
      a.aufgabeChanged(null);
    }
  }

  public void addAufgabenListener(AufgabenListener listener) {
    aufgabenListeners.add(listener);
  }

  /**
   * Reads the flag that the Lombok-generated setIgnoreGenugtuungAufwertung sets.
   */
  public boolean isIgnoreGenugtuungWertung() {
    return ignoreGenugtuungAufwertung;
  }
}
