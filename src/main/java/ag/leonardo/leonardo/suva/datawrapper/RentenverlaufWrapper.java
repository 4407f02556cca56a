/*
 * Wraps one pension-history DTO so it can be shown in the import check tree and written into the
 * case model. The constructor classifies the numeric Leistungsart twice: once with getTyp for
 * display and once with getImportTyp for import. It also builds the display name. getSubtree turns
 * each period into a check-tree node, and importieren(NamedPerson) either writes one
 * DatedInsurance per payment or rebuilds a PeriodalTimeline in the main scenario. The
 * isConflicting flag inherited from SuvaDataWrapper is set by both getSubtree and
 * renteImportieren, so it reflects whichever ran last.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.checktree.CheckTreeNode;
import ag.leonardo.leonardo.suva.RentenperiodeDto;
import ag.leonardo.leonardo.suva.RentenverlaufDto;
import ag.leonardo.leonardo.suva.adapter.RentenperiodeDtoAdapter;
import ag.leonardo.leonardo.suva.adapter.RentenverlaufDtoAdapter;

import com.calbetra.leonardo.gui.messages.SuvaMessages;

import ifactory.leonardo.model.DatedInsurance;
import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.RSValue;
import ifactory.leonardo.model.TimelinePeriod;

import java.util.Calendar;
import java.util.List;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Import wrapper for one Rentenverlauf; the leistungsart, typ and importTyp fields are fixed at
 * construction and never change.
 */
public class RentenverlaufWrapper
    extends SuvaDataWrapper {
	
    /**
     * Public Leistungsart codes; the private codes below are only used by the switch statements in
     * this class.
     */
    public static final int HILFLOSEN_RENTE = 104;

    public static final int PFLEGE_LEISTUNG = 109;
    
    /**
     * Import type for one-off payments; importieren sends these to kapitalleistungImportieren.
     */
    public static final String KAPITALLEISTUNG = "kapitalleistung";

    /**
     * Used by both classifiers for periodic benefits; selects the timeline import path and the
     * RentenperiodeDO branch of getSubtree.
     */
    public static final String RENTE = "rente";

    /**
     * Display type for INTEGRITAETS_ENTSCHAEDIGUNG only; getImportTyp maps that same code to
     * KAPITALLEISTUNG.
     */
    public static final String IE = "ie";

    /**
     * Display type for lump-sum codes; getSubtree shows these as KapitalabfindungDO nodes.
     */
    public static final String KAPITAL_ABFINDUNG = "kapitalabfindung";

    /**
     * Fallback of both classifiers for unlisted codes; such entries are not imported and appear as
     * disabled placeholder nodes.
     */
    public static final String UNBEKANNTER_TYP = "unbekannt";

    /**
     * Message key prefix; the numeric code is appended, so code 101 gives
     * "tree.renten.rentenverlauf.leistungsart.101".
     */
    private static final String TREE_RENTEN_RENTENVERLAUF_LEISTUNGSART = "tree.renten.rentenverlauf.leistungsart.";

    private static final int WITWEN_RENTE = 20;

    private static final int WITWER_RENTE = 21;

    private static final int WAISEN_RENTE = 22;

    private static final int ASZENDENTEN_RENTE = 23;

    private static final int WITWEN_ABFINDUNG = 24;

    private static final int WITWER_ABFINDUNG = 25;

    private static final int HALBWAISEN_RENTE = 26;

    private static final int VOLLWAISEN_RENTE = 27;

    private static final int ERWERBSUNFAEHIGE_W = 28;

    private static final int HINTERLASSENEN_RENTE = 201;

    private static final int HINTERLASSENEN_RENTE_ABFINDUNG = 202;

    private static final int PAUSCHALLEISTUNG_HINTERLASSENER = 203;

    private static final int INVALIDEN_RENTE = 101;

    private static final int INVALIDEN_RENTE_ABFINDUNG = 102;

    private static final int SCHLUSSENTSCHAEDIGUNG = 103;

    private static final int HILFLOSEN_ENTSCHAEDIGUNG = 105;

    private static final int INTEGRITAETS_ENTSCHAEDIGUNG = 106;

    private static final int UEBERGANGS_ENTSCHAEDIGUNG = 107;

    private static final int PAUSCHAL_LEISTUNG_VERS = 108;
    
    private static final Logger LOGGER = LogManager.getLogger(RentenverlaufWrapper.class);

    private RentenverlaufDtoAdapter rentenverlauf;
    
    /**
     * Main scenario of the case; every object created on import is looked up in and added to this
     * space.
     */
    private ObjectSpaceManager spaceMan;

    private int leistungsart;

    private String typ;

    private String importTyp;

    /**
     * A value of -1 means no entitled person is set. getSubtree compares it with the case kind to
     * disable nodes, and getAnzeigeName appends it to the message key for survivor codes.
     */
    private int berechtigteCode = -1;
    
    /**
     * Birthday of the entitled person, passed unchanged into each RentenperiodeDO; null when the
     * short constructor is used.
     */
    private Calendar berechtigteBirthday;


    /**
     * Creates a wrapper with no entitled person (code -1, no birthday).
     */
    public RentenverlaufWrapper(RentenverlaufDto rentenverlauf, LeonardoCase leoCase) {
        this(-1, rentenverlauf, leoCase, null);
    }


    /**
     * berechtigteCode must be assigned before getAnzeigeName runs, because that method reads it.
     */
    public RentenverlaufWrapper(int berechtigteCode, RentenverlaufDto rentenverlauf,
            LeonardoCase leoCase, Calendar berechtigteBirthday) {
        super(leoCase);
        this.rentenverlauf = new RentenverlaufDtoAdapter(rentenverlauf);
        this.berechtigteCode = berechtigteCode;
        this.berechtigteBirthday = berechtigteBirthday;
        leistungsart = rentenverlauf.getLeistungsart();
        typ = getTyp(leistungsart);
        importTyp = getImportTyp(leistungsart);
        // Uses the typ computed just above, so these three assignments have to stay in this order.
        anzeigeName = getAnzeigeName(typ, leistungsart);
        spaceMan = leoCase.getMainScenario();
    }


    /**
     * Maps a Leistungsart to its display class for getSubtree. For example, 106 gives IE, 102
     * gives KAPITAL_ABFINDUNG, and an unlisted code such as 999 gives UNBEKANNTER_TYP.
     */
    public static String getTyp(int leistungsart) {

        String typ;
        switch (leistungsart) {
        case WITWEN_RENTE:
        case WITWER_RENTE:
        case WAISEN_RENTE:
        case ASZENDENTEN_RENTE:
        case HALBWAISEN_RENTE:
        case VOLLWAISEN_RENTE:
        case INVALIDEN_RENTE:
        case ERWERBSUNFAEHIGE_W:
        case HINTERLASSENEN_RENTE:
        case HILFLOSEN_RENTE:
        case HILFLOSEN_ENTSCHAEDIGUNG:
        case UEBERGANGS_ENTSCHAEDIGUNG:
        case PFLEGE_LEISTUNG:
            typ = RENTE;
            break;
        case WITWER_ABFINDUNG:
        case WITWEN_ABFINDUNG:
        case INVALIDEN_RENTE_ABFINDUNG:
        case SCHLUSSENTSCHAEDIGUNG:
        case PAUSCHAL_LEISTUNG_VERS:
        case HINTERLASSENEN_RENTE_ABFINDUNG:
        case PAUSCHALLEISTUNG_HINTERLASSENER:
            typ = KAPITAL_ABFINDUNG;
            break;
        case INTEGRITAETS_ENTSCHAEDIGUNG:
            typ = IE;
            break;
        default:
            typ = UNBEKANNTER_TYP;
        }
        return typ;
    }


    /**
     * Maps a Leistungsart to its import path. This matches getTyp except that 106 falls under
     * KAPITALLEISTUNG, so importieren never sees IE.
     */
    public static String getImportTyp(int leistungsart) {

        String typ;
        switch (leistungsart) {
        case WITWEN_RENTE:
        case WITWER_RENTE:
        case WAISEN_RENTE:
        case ASZENDENTEN_RENTE:
        case HALBWAISEN_RENTE:
        case VOLLWAISEN_RENTE:
        case INVALIDEN_RENTE:
        case ERWERBSUNFAEHIGE_W:
        case HINTERLASSENEN_RENTE:
        case HILFLOSEN_RENTE:
        case HILFLOSEN_ENTSCHAEDIGUNG:
        case UEBERGANGS_ENTSCHAEDIGUNG:
        case PFLEGE_LEISTUNG:
            typ = RENTE;
            break;
        // Integritaetsentschaedigung is imported like a capital payment
        case WITWER_ABFINDUNG:
        case WITWEN_ABFINDUNG:
        case INVALIDEN_RENTE_ABFINDUNG:
        case SCHLUSSENTSCHAEDIGUNG:
        case INTEGRITAETS_ENTSCHAEDIGUNG:
        case PAUSCHAL_LEISTUNG_VERS:
        case HINTERLASSENEN_RENTE_ABFINDUNG:
        case PAUSCHALLEISTUNG_HINTERLASSENER:
            typ = KAPITALLEISTUNG;
            break;
        default:
            typ = UNBEKANNTER_TYP;
        }
        return typ;
    }


    /**
     * Does nothing; an import needs a target person, so callers use importieren(NamedPerson).
     */
    @Override
    public void importieren() {
    }


    /**
     * Dispatches on importTyp. UNBEKANNTER_TYP matches neither branch, so nothing is created.
     */
    public void importieren(NamedPerson person) {
        if (importTyp.equals(RENTE)) {
            renteImportieren(person);
        } else if (importTyp.equals(KAPITALLEISTUNG)) {
            kapitalleistungImportieren(person);
        }
    }


    /**
     * Returns the congruence category for the current Leistungsart; kapitalleistungImportieren
     * passes it to setCongruence with weight 100. For example, 109 gives "damagekosten", 201 gives
     * "damagebetr", and an unlisted code gives "unbekannt".
     */
    private String getCongruence() {

        String typStr;
        switch (leistungsart) {
        case WITWEN_RENTE:
        case WITWER_RENTE:
        case WAISEN_RENTE:
        case ASZENDENTEN_RENTE:
        case WITWEN_ABFINDUNG:
        case WITWER_ABFINDUNG:
        case HALBWAISEN_RENTE:
        case VOLLWAISEN_RENTE:
        case ERWERBSUNFAEHIGE_W:
        case INVALIDEN_RENTE:
        case INVALIDEN_RENTE_ABFINDUNG:
        case SCHLUSSENTSCHAEDIGUNG:
        case UEBERGANGS_ENTSCHAEDIGUNG:
        case PAUSCHAL_LEISTUNG_VERS:
            typStr = "damageincome";
            break;
        case HINTERLASSENEN_RENTE:
        case HINTERLASSENEN_RENTE_ABFINDUNG:
        case PAUSCHALLEISTUNG_HINTERLASSENER:
        case HILFLOSEN_ENTSCHAEDIGUNG:
        case HILFLOSEN_RENTE:
            typStr = "damagebetr";
            break;
        case INTEGRITAETS_ENTSCHAEDIGUNG:
            typStr = "genugtuung";
        	break;
        case PFLEGE_LEISTUNG:       	
        	typStr = "damagekosten";
        	break;
        default:
            typStr = "unbekannt";
        }
        return typStr;
    }


    /**
     * Creates one DatedInsurance per period: the period's from-date is the payment date and its
     * amount is the value. A null period list creates nothing. Re-importing adds new objects,
     * because each one gets a fresh unique name.
     */
    private void kapitalleistungImportieren(NamedPerson person) {
        List<RentenperiodeDto> list = rentenverlauf.getRentenperiode();
        if (list != null) {

            for (int i = 0; i < list.size(); i++) {
                RentenperiodeDtoAdapter rentenperiode = new RentenperiodeDtoAdapter(
                        list.get(i));
                // One dated insurance object per payment
               String lNewName = spaceMan.createUniqueName("regressuvg");
               DatedInsurance datedInsurance = new DatedInsurance(lNewName, spaceMan);
               datedInsurance.objectSpaceChanged();

                String id = SuvaMessages.getString(TREE_RENTEN_RENTENVERLAUF_LEISTUNGSART
                        + leistungsart);
                datedInsurance.setAttribute("bezeichnung", id);
                datedInsurance.setAttribute("date", rentenperiode.getPeriodeAbDatum());
                // A null amount stays null; otherwise intValue drops any fraction.
                Integer betrag = null;
                if (rentenperiode.getBetrag() != null) {
                    betrag = rentenperiode.getBetrag().intValue();
                }
                datedInsurance.setAttribute("value", betrag);
                datedInsurance.setAttribute("kind", "kapital");

                // Case kind 1 is the case that getSubtree treats as isTodesfall; only then is the
                // receiving person recorded.
                if (leoCase.getCaseKind() == 1) {
                    datedInsurance.setAttribute("persanrech", person.getName());
                }

                datedInsurance.setCongruence(getCongruence(), 100);
                datedInsurance.setAttribute("imported", 1);
                spaceMan.addObject(datedInsurance);
            }
        }
    }


    /**
     * Finds or creates the timeline for the person's pension, then replaces its periods with those
     * of the DTO. For case kind 1, the person name picks the pension; otherwise only "harmed" is
     * handled. If no pension matches, the method returns before touching isConflicting.
     */
    private void renteImportieren(NamedPerson person) {
        PeriodalTimeline timeline = null;
        String name = null;
        String INSURANCE =  "regressuvg";
        String pension = null;
        String personStr = person.getName();

        // Name is "regressuvg" plus the pension, plus the person name for children and other
        // persons. For example, "child2" gives "regressuvgpension-waisenchild2", and "partner"
        // gives "regressuvgpension-witwe".
        if (leoCase.getCaseKind() == 1) {
            if (personStr.equals("partner")) {
                pension = "pension-witwe";
                name = new StringBuffer(INSURANCE).append(pension).toString();
            } else if (personStr.startsWith("child")) {
                pension = "pension-waisen";
                name = new StringBuffer(INSURANCE).append(pension).append(
                        personStr).toString();
            } else if (personStr.startsWith("person")) {
                pension = "other-person-pension";
                name = new StringBuffer(INSURANCE).append(pension).append(
                        personStr).toString();

            }
            // Any other person name has no pension mapping and is skipped.
            if (pension == null) {
                return;
            }
            try {
                // An existing timeline of that name is reused; the setup below only runs when the
                // lookup throws.
                timeline = (PeriodalTimeline) spaceMan.findObject(name);
            }

            catch (ObjectNotDeclaredError e) {
                // Sets up a new timeline starting at "DE" and ends with an RSValue named "RS-"
                // plus the timeline name, owned by "partner" and linked to the timeline.
                timeline = new PeriodalTimeline(name, spaceMan, 0);
                // only do this if space is non-null
                if (spaceMan != null) {
                    timeline.objectSpaceChanged();

                }

                timeline.setPersonID(leoCase
                        .determinePerson(INSURANCE, pension, personStr));
                timeline.setAttribute("persanrech", leoCase.determinePerson(
                        INSURANCE, pension, personStr));
                timeline.setFromDate("DE");
                timeline.setAttribute("internaltodate", "MOID");
                timeline.setAttribute("kind", "rente");
                timeline.setAttribute("insurance", INSURANCE);
                timeline.setAttribute("globalcongruence", Boolean.TRUE);
                timeline.setCongruence("damageincome", 100);
                timeline.setForceBillingDate(true);
                timeline.fIndependent = true;
                spaceMan.addObject(timeline);
                // Now also add RSValue..
                String rsName = new StringBuffer("RS-").append(name).toString();
                RSValue lNewValue = new RSValue(rsName, "partner", spaceMan);
                lNewValue.setTimeline(timeline);
                spaceMan.addObject(lNewValue);
            } // end catch ObjectNotDeclaredError

        } else {
            // Sets rentenmethode to 1 when that object exists; a missing object is ignored.
            try {
                NamedObject rentenObject = spaceMan
                        .findObject("rentenmethode");
                rentenObject.setValue(1);
            }

            catch (ObjectNotDeclaredError e) {
                // rentenmethode not declared: nothing to set
            }
            // HILFLOSEN_ENTSCHAEDIGUNG (105) maps to "regressuvgpension-helpless"; every other
            // periodic code maps to "regressuvgpension-iv".
            if (personStr.equals("harmed")) {
                pension = "pension-iv";
                if (leistungsart == HILFLOSEN_ENTSCHAEDIGUNG) {
                    pension = "pension-helpless";
                }

                name = new StringBuffer(INSURANCE).append(pension).toString();
            }
            if (pension == null) {
                return;
            }

            try {
                timeline = (PeriodalTimeline) spaceMan.findObject(name);
            }

            catch (ObjectNotDeclaredError e) {
                // Unlike the branch above, this timeline starts at "AC" with internal to-date
                // "MOI", and objectSpaceChanged is not called; its RSValue is owned by "harmed".
                timeline = new PeriodalTimeline(name, spaceMan, 0);
                timeline.setPersonID(leoCase
                        .determinePerson(INSURANCE, pension, personStr));
                timeline.setAttribute("persanrech", leoCase.determinePerson(
                        INSURANCE, pension, personStr));
                timeline.setFromDate("AC");
                timeline.setAttribute("internaltodate", "MOI");
                timeline.setAttribute("kind", "rente");
                timeline.setAttribute("insurance", INSURANCE);
                timeline.setAttribute("globalcongruence", Boolean.TRUE);
                // Helpless allowance is put under "damagebetr"; the other pensions fall to
                // "damageincome".
                if (pension.equals("pension-helpless")) {
                    timeline.setCongruence("damagebetr", 100);
                } else if (pension.equals("pension-integrity")) {
                    timeline.setCongruence("genugtuung", 100);
                } else {
                    timeline.setCongruence("damageincome", 100);
                }
                timeline.setForceBillingDate(true);
                timeline.fIndependent = true;
                spaceMan.addObject(timeline);
                String rsName = new StringBuffer("RS-").append(name).toString();
                RSValue lNewValue = new RSValue(rsName, "harmed", spaceMan);
                lNewValue.setTimeline(timeline);
                spaceMan.addObject(lNewValue);

            } // end catch ObjectNotDeclaredError

        }

        // An existing timeline with more than one period is flagged as conflicting and emptied
        // before the import. The flag is reset first so an earlier run does not leak into this
        // one.
        isConflicting = false;
        if (timeline != null && timeline.getPeriodCount() > 1) {
            isConflicting = true;
        }
        if (isConflicting()) {
            int len = timeline.getPeriodCount();
            // Removes index 0 repeatedly because the remaining periods shift down after each
            // removal; for example, 3 periods take three calls.
            for (int i = 0; i < len; i++) {
                timeline.removePeriod(0);
            }
        }

        // Each DTO period becomes one timeline period, or two when an AHV date splits it.
        List<RentenperiodeDto> list = rentenverlauf.getRentenperiode();
        if (list != null) {
            for (int i = 0; i < list.size(); i++) {
                RentenperiodeDtoAdapter rentenperiode = new RentenperiodeDtoAdapter(
                        list.get(i));
                boolean addPeriod = true;
                TimelinePeriod period = timeline.createPeriod(0);
                // set the start value and the period granularities to MONTH
                int month = 2;
                period.setValueGranularity(month);
                period.setPeriodGranularity(month);
                period.setAttribute("imported", 1);
                period.setAttribute("fromdate", rentenperiode.getPeriodeAbDatum());
                // An open end (year 9999) of an orphan pension ends at the start of the month
                // after the 20th birthday, or 5 years later if the period starts after that
                Calendar toCal = (Calendar) rentenperiode.getPeriodeBisDatum().clone();
                // Worked example for the orphan rule: birthdate 2010-03-15 plus 20 years gives
                // 2030-03-15, plus 1 month gives 2030-04-15, and day 1 gives 2030-04-01. A period
                // starting on or after that date gets 2035-04-01 instead; a period starting on or
                // after 2035-04-01 is dropped.
                if (toCal.get(Calendar.YEAR) == 9999) {
                    if (pension.equals("pension-waisen") || pension.equals("pension-child-")) {
                        Calendar bd = person.getBirthdate();
                        toCal.setTime(bd.getTime());
                        toCal.add(Calendar.YEAR, 20);
                        toCal.add(Calendar.MONTH, 1);
                        toCal.set(Calendar.DAY_OF_MONTH, 1);
                        if (period.getFromDate().before(toCal)) {
                            period.setUserToDate(toCal);
                        } else {
                            toCal.add(Calendar.YEAR, 5);
                            if (period.getFromDate().before(toCal)) {
                                period.setUserToDate(toCal);
                            } else {
                                // everything in the far future
                                // here is skipped
                                addPeriod = false; 
                            }
                        }
                    } else {
                        // Other open-ended pensions get the symbolic end "MO".
                        period.setUserToDate("MO");                    	
                    }
                } else {
                    // A fixed end is stored as the following day; for example, 2020-12-31 becomes
                    // 2021-01-01.
                    toCal.add(Calendar.DATE, 1);
                    period.setUserToDate(toCal);
                }
                // A widow's pension is split at the harmed person's AHV date when that date lies
                // strictly inside the period. The first part ends at the AHV date with the same
                // amount; the second part runs from the AHV date to the original end. Its amount
                // is set further down.
                if (pension.equals("pension-witwe")) {
                    try {
                        NamedPerson harmed = (NamedPerson) spaceMan
                                .findObject("harmed");
                        Calendar ahvDate = harmed
                                .getAHVCalendar();
                        if (ahvDate.after(period.getFromDate())
                                && ahvDate.before(period.getUserToDate())) {
                            period.setUserToDate(ahvDate.clone());
                            period.setAttribute("startvalue",
                                    rentenperiode.getBetrag());
                            timeline.addPeriod(period);
                            period = timeline.createPeriod(0);
                            // set the start value and the period granularities to MONTH
                            int granMonth = 2;
                            period.setValueGranularity(granMonth);
                            period.setPeriodGranularity(granMonth);
                            period.setAttribute("imported", 1);
                            period.setFromDate(ahvDate);
                            if (toCal.get(Calendar.YEAR) == 9999) {
                              period.setUserToDate("MO");
                            }
                            else {
                              period.setUserToDate(toCal);
                            }
                        }
                    } catch (ObjectNotDeclaredError e) {
                    	// Without a harmed person the period is kept unsplit and only logged.
                    	LOGGER.error("harmed not found");
                    }
                }
                // addPeriod is false only for orphan periods dropped by the open-end rule above.
                if (addPeriod) {
                    period.setAttribute("startvalue",
                            rentenperiode.getBetrag());
                    // An IV pension is split at the person's own AHV date in the same way. The
                    // first part ends at the symbolic "AHV", and the second keeps the original
                    // symbolic end.
                    if (pension.equals("pension-iv")) {
                        Calendar ahvDate = person.getAHVCalendar();
                        if (ahvDate.after(period.getFromDate())
                                && ahvDate.before(period.getUserToDate())) {
                            // The symbolic end is saved first because setUserToDate("AHV")
                            // overwrites it.
                            Object toDate = period.getSymbolicUserToDate();
                            period.setUserToDate("AHV");
                            timeline.addPeriod(period);
                            period = timeline.createPeriod(0);
                            period.setAttribute("imported", 1);
                            period.setFromDate(ahvDate);
                            period.setUserToDate(toDate);
                            period.setAttribute("startvalue",
                                    rentenperiode.getBetrag());
                  
                            // set the start value and the period granularities to MONTH
                            int granMonth = 2;
                            period.setValueGranularity(granMonth);
                            period.setPeriodGranularity(granMonth);
                        }
                    }
                    // Adds the only period, or the second part after a split.
                    timeline.addPeriod(period);
                } // end of 'if'                    

            } // end for
        }
    }


    /**
     * Builds the tree branch for this course, with one child per period whose type depends on typ.
     * The root starts unselected (0) for case kind 1 and selected (2) otherwise. Here each period
     * needs a non-null amount and percentage, because doubleValue is called on them; the import
     * paths accept a null amount.
     */
    public CheckTreeNode getSubtree() {
        CheckTreeNode rentenverlaufNode = new CheckTreeNode(this,
                leoCase.getCaseKind() == 1 ? 0
                        : 2);
        List<RentenperiodeDto> perioden = rentenverlauf.getRentenperiode();
        boolean isTodesfall = leoCase.getCaseKind() == 1;

        // Periodic benefits get a RentenperiodeDO with no model-side dates or amount to compare
        // against. A period it reports as red marks the whole wrapper conflicting, which colours
        // the root via toString.
        if (RENTE.equals(typ)) {
            for (RentenperiodeDto element : perioden) {
                RentenperiodeDtoAdapter periode = new RentenperiodeDtoAdapter(element);
                Calendar leoFromDate = null;
                Calendar leoToDate = null;
                Float leoBetrag = null;
                final boolean testChanges = false;
                RentenperiodeDO rp = new RentenperiodeDO(periode
                        .getPeriodeAbDatum(), periode.getPeriodeBisDatum(),
                        periode.getBetrag().doubleValue(),
                        periode.getProzentanspruch().doubleValue(), periode
                                .getKomplementaerrentenCode(), isTodesfall,
                        leoFromDate, leoToDate, leoBetrag, testChanges,
                        berechtigteCode, berechtigteBirthday);
                CheckTreeNode node = new CheckTreeNode(rp,
                        2);
                node.setSelectable(false);
                // A node is disabled when the entitled code does not fit the case kind. For
                // example, case kind 1 with code -1 is disabled, and case kind 0 with code 2 is
                // disabled. A disabled node starts unselected.
                node.setDisabled(isTodesfall && berechtigteCode == -1 || !isTodesfall
                        && berechtigteCode > -1);
                node.setSelectionState(node.isDisabled() ? 0
                        : 2);
                rentenverlaufNode.add(node);
                if (rp.isRed()) {
                    isConflicting = true;
                }

            }
        }

        else if (IE.equals(typ)) {
            // Integrity payments can be toggled only while enabled, unlike the periodic nodes
            // above, which are never selectable.
            for (RentenperiodeDto element : perioden) {
                RentenperiodeDtoAdapter periode = new RentenperiodeDtoAdapter(element);
                IEZahlungDO iez = new IEZahlungDO(periode.getPeriodeAbDatum(),
                        periode.getBetrag().doubleValue(), periode
                                .getProzentanspruch().doubleValue(), isTodesfall);
                CheckTreeNode node = new CheckTreeNode(iez,
                        2);
                node.setDisabled(isTodesfall && berechtigteCode == -1 || !isTodesfall
                        && berechtigteCode > -1);
                node.setSelectionState(node.isDisabled() ? 0
                        : 2);
                node.setSelectable(!node.isDisabled());
                rentenverlaufNode.add(node);
            }

        } else if (KAPITAL_ABFINDUNG.equals(typ)) {
            // Lump-sum payments follow the same enable and select rules as integrity payments.
            for (RentenperiodeDto element : perioden) {
                RentenperiodeDtoAdapter periode = new RentenperiodeDtoAdapter(element);
                KapitalabfindungDO ka = new KapitalabfindungDO(periode
                        .getPeriodeAbDatum(),
                        periode.getBetrag().doubleValue(), periode
                                .getProzentanspruch().doubleValue(), isTodesfall);
                CheckTreeNode node = new CheckTreeNode(ka,
                        2);
                node.setDisabled(isTodesfall && berechtigteCode == -1 || !isTodesfall
                        && berechtigteCode > -1);
                node.setSelectionState(node.isDisabled() ? 0
                        : 2);
                node.setSelectable(!node.isDisabled());
                rentenverlaufNode.add(node);
            }

        } else {
            // Fehler (nicht unterstützte Leistungsart)
            for (RentenperiodeDto element : perioden) {
                // Each period gets a fixed placeholder label, disabled and unselectable, so
                // nothing can be chosen.
                CheckTreeNode node = new CheckTreeNode(
                        "unbekannter Code", 0);
                node.setDisabled(true);
                node.setSelectable(false);
                rentenverlaufNode.add(node);
            }

        }
        return rentenverlaufNode;
    }


    public int getLeistungsart() {
        return leistungsart;
    }


    /**
     * Builds the tree label in one of three ways. For survivor codes 201 and 202 with an entitled
     * person, the key gains a suffix, e.g. code 201 with code 3 gives "...leistungsart.201_3". For
     * "ie" the label is the type text alone. Otherwise it is the type text plus the code text,
     * e.g. "...rentenverlauf.rente" and "...leistungsart.101".
     */
    private String getAnzeigeName(String typName, int art) {

        if ((art == HINTERLASSENEN_RENTE || art == HINTERLASSENEN_RENTE_ABFINDUNG)
                && berechtigteCode > -1) {
            return SuvaMessages.getString(TREE_RENTEN_RENTENVERLAUF_LEISTUNGSART
                    + art + "_" + berechtigteCode);
        } else if (typName.equals("ie")) {
            return SuvaMessages.getString("tree.renten.rentenverlauf." + typName);
        } else {
            return SuvaMessages.getString("tree.renten.rentenverlauf." + typName) + " "
                    + SuvaMessages.getString(TREE_RENTEN_RENTENVERLAUF_LEISTUNGSART
                            + art);
        }
    }
}
