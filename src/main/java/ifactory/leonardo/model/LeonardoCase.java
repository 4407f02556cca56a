package ifactory.leonardo.model;

import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.resy.dto.RESYContext;
import com.calbetra.util.PathUtils;
import ifactory.leonardo.event.SuppliedPersonsListener;
import ifactory.leonardo.gui.casemanager.StringNumberComparator;
import ifactory.leonardo.resy.DevRESYContextProvider;
import java.awt.Frame;
import java.io.File;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dies ist der central interface und central representative des Leonardo Geschäftsfalles. An concrete LeonardoApplicatio
 * can open multiple LeonardoCase's. A user might have opened several LeonardoCase's and is working with them. For this
 * to work with main menu, a LeonardoCase must know when it became the currently active case. Wether it's a death or an
 * invalidity case, this inststance represents it.
 *
 * @see LeonardoApplication
 */
public class LeonardoCase extends ObjectSpaceManager
        implements Comparable<Object>, ChangeListener, LeoIdConstants, LeoAttrConstants {

    public static final String INPUT_INSURANCES_IVAHV = "input.insurances.ivahv";

    public static final String VERSORGUNGSAUSFALL_PERIODS_CORRECTED = "VersorgungsausfallPeriodsCorrected";

    public static final String LEO_DOC_EXTENSION = ".leo";

    public static final String LEON_DOC_EXTENSION = ".leon";

    public static final String BAK_EXTENSION = ".bakn";

    public static final String OLD_EXTENSION = "old";

    public static final String SAKE_2016_VI_REMOVED = "sake2016ViRemoved";
    public static final String NOTIFY_SAKE_2016_VI_REMOVAL = "notifySake2016ViRemoval";
    public static final String AUFGABE_NOTIFY_SAKE_2016_VI_REMOVAL = "aufgabeNotifySake2016ViRemoval";
    public static final String NOTIFY_SAKE_2020_VI_REMOVAL = "notifySake2020ViRemoval";
    public static final String AUFGABE_NOTIFY_SAKE_2020_VI_REMOVAL = "aufgabeNotifySake2020ViRemoval";

    public static final String AUFGABE_DEATH_EMPTY_AUSLAGEN = "aufgabeDeathEmptyAuslagen";

    public static final String AUFGABE_DEATH_EMPTY_PAYMENT_DATE = "aufgabeDeathEmptyPaymentDate";
    
    public static final String AUFGABE_DEATH_FUTURE_WEITERER_SCHADEN = "aufgabeDeathFutureWeitererSchaden";

    public static final String AUFGABE_INVALIDITY_EMPTY_HH_AUSLAGEN = "aufgabeInvalidityEmptyHhAuslagen";

    public static final String AUFGABE_EMPTY_BETEREUUNG_AUSLAGEN = "aufgabeEmptyBetreuungAuslagen";

    public static final String EXTENDED_ENDE_ANRECHENBARKEIT_MASKS = "extendedEndeAnrechenbarkeitMasks";
    
    public static final String INCOME_DAMAGE_ATTRIBUTES_CORRECTED = "incomeDamageAttributesCorrected";

    private static final String INPUT_INSURANCES_UVG = "input.insurances.uvg";

    private static final String HTTPS = "https";

    private static final String INPUT_INSURANCES_PENSION = "input.insurances.pension";

    private static final String TOTAL_REGRESS = "Total regress";

    private static final String INPUT_RECHNER_BV_RENTE = "inputRechner.bvRente";

    private static final String LEO_START_HEADER = ":LEO_START_HEADER";

    private static final String LEO_25_START_HEADER = ":LEO_25_START_HEADER";

    private static final Logger LOGGER = LogManager.getLogger(LeonardoCase.class);

    private static final DevRESYContextProvider DEV_RESY_CONTEXT = new DevRESYContextProvider();

    /** Referenz auf die Applicationinstanz */
    private transient LeonardoApplication fApplication;

    /** Eine Liste von Szenarien */
    private List<Scenario> fScenarios;

    /** Eine Liste von Rentenschaetzungen */
    private List<Scenario> fEstimations;

    /** Das HauptSzenario */
    private Scenario fMainScenario;

    /** Der Pfad im Dateisystem zum Leonardo Doc */
    private transient String mPersonalPath;

    /** Der vollständige Name des Geschädigten */
    private transient String fPersonname;

    /** Die persoenliche Referenz in dem Fall */
    private transient String fReference;

    /** The kind of case, 0 for invalidity and 1 for death */
    private transient int fKind = 0;

    /**
     * This holds the enum ordinal rather than the enum itself, so the stored number changes
     * meaning if the constants of RechnungsgrundlagenType are reordered.
     */
    private transient int rgType = RechnungsgrundlagenType.RG_1998.ordinal();

    /** Die Liste von verwendeten Namen bei den Rentenschaetzungen */
    private transient List<String> fEstimationNames;

    /** Die Liste von verwendeten Namen bei den Szenarios */
    private transient List<String> fScenarioNames;

    private transient List<Integer> fScenarioRgs;

    private transient boolean fOpened;

    /** Wurde ein neuer Fall nur in einem Arbeitsverzeichnis geoeffnet */
    private transient boolean fNeverSaved = true;

    /** Die Liste von interessierten Beobachtern */
    private transient EventListenerList fListeners;

    /** Der Frame in dem der Fall als Haupt-Fall geoeffnet wurde */
    private transient Frame fActiveView;

    private transient SuppliedPersonsListener fSuPersIndicator;

    /** The flag indicating, whether this case is a scenario or not (estimation) */
    private transient boolean isScenario;

    private transient List<Scenario> fTempScenario;

    /** Indicating, whether this case was loaded with all timelines completely converted into PeriodalTimelines. */
    private transient boolean loadingFlag;

    /**
     * The time stamp the LeoDocument was saved the last time or has been loaded.
     */
    private long changedTimeStamp;

    /** Count of deliberate Changes */
    private transient long deliberateChanges;

    /** Boolean indicating, whether this file is in a healthy state or not */
    private boolean isCorrupted;

    /** The suffix of the document file */
    private String fileSuffix;

    private int numOfAttachments;

    private boolean headerLoaded;

    private final transient StringNumberComparator stringNumberComparator = new StringNumberComparator();
    
	private boolean urlLocked;

    /**
     * file lock so no other leonardo can open the file
     */
    private transient FileLock fileLock;

	
	private transient RESYContext resyContext;


	public LeonardoCase(LeonardoApplication application, String path) {
		super(null);
		fApplication = application;
		fListeners = new EventListenerList();
		// The path must not be null. Every path not ending in ".leo" is recorded with the ".leon"
		// suffix, including names with no extension at all.
		fileSuffix = path.endsWith(LEO_DOC_EXTENSION) ? LEO_DOC_EXTENSION : LEON_DOC_EXTENSION;
		final String filename = PathUtils.getFilename(PathUtils.toUri(path));
		setFilename(filename);
		// Der Pfad ohne Dateinamen und ohne abschliessenden Separator
		String personalPath = ""; //$NON-NLS-1$
		// Backslashes and slashes both count as separators. For "C:\cases\meier.leo" the index is
		// 8, so the personal path becomes "C:\cases". For a bare "meier.leo" the index is -1 and
		// the personal path stays empty.
		final int indexOfLastSeparator = findIndexOfLastSeparator(path);
		// A separator at index 0, as in "/meier.leo", also leaves the personal path empty, but
		// without the error logged below.
		if (indexOfLastSeparator > 0) {
			personalPath = path.substring(0, indexOfLastSeparator);
			// The substring stops before the last separator, so a trailing one remains only when
			// two separators stand together. For example, "cases//meier.leo" gives "cases/" and
			// then "cases".
			if (personalPath.endsWith(File.separator) || personalPath.endsWith("/")) { //$NON-NLS-1$
				personalPath = personalPath.substring(0, personalPath.length() - 1);
			}
		}
		if (indexOfLastSeparator < 0) {
			LOGGER.error("filename {} not found in path {}", filename, path); //$NON-NLS-1$
		}
		setPersonalPath(personalPath);
		fEstimationNames = new ArrayList<>();
		fScenarioNames = new ArrayList<>();
		fScenarioRgs = new ArrayList<>();
		fTempScenario = new ArrayList<>();
		fNeverSaved = true;
	}

    /**
     * clear() drops the current date and time before the year and month are set. The result is
     * midnight on the first day of January of that year in the default time zone, whenever it is
     * called. Without clear(), the day of month and time of the call would remain.
     */
    private static Calendar createCal2026() {
        final Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, 2026);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        return cal;
    }
    
	/**
	 * Returns the NamedBoolean declared under the name, or creates, registers and returns a new
	 * one when the lookup yields nothing or throws ObjectNotDeclaredError. An object of another
	 * type under that name fails the cast with a ClassCastException.
	 */
	private static NamedBoolean getNamedBoolean(ObjectSpaceManager manager, String name) {
		NamedBoolean nb = null;
		try {
			nb = (NamedBoolean) manager.findObject(name);
		} catch (ObjectNotDeclaredError ignored) {
			// intended to be empty, since in this case the nb value should be set to null
		}
		if (nb == null) {
			nb = new NamedBoolean(name, manager);
			manager.addObject(nb);
		}
		return nb;
	}


	/**
	 * Returns -1 when the path contains neither a slash nor a backslash.
	 */
	private int findIndexOfLastSeparator(String path) {
		// The path may be a URL, whose separator is always the slash, so every backslash is replaced by a slash.
		final String testString = path.replace('\\', '/');
		return testString.lastIndexOf("/"); //$NON-NLS-1$
	}

	/**
	 * Sets the KaseOpened indicator back to false.
	 */
	public void clearOpenStatus() {
		fOpened = false;
	}

	/*
	 * Fuege die Akonto Summe mit der ganzen Calculation hinzu.
	 */
	private void addAKonto() {
		// Like the other add methods, this one dereferences fMainScenario, which must already be
		// set. The interest flag for Genugtuung starts as false.
		final NamedBoolean lVerzinsung = new NamedBoolean("genugtuungverzinsung", fMainScenario); //$NON-NLS-1$
		lVerzinsung.setValue(Boolean.FALSE);
		fMainScenario.addObject(lVerzinsung);

		// The query comes from Queries and selects the Akonto payments.
		final QuerySum lSum = new QuerySum("akonto", fMainScenario, Queries.getAkontoQuery()); //$NON-NLS-1$
		lSum.objectSpaceChanged();
		lSum.setPersonID("harmed"); //$NON-NLS-1$
		lSum.setFromDate("AC"); //$NON-NLS-1$
		lSum.setUserToDate("NOW"); //$NON-NLS-1$
		lSum.setCongruence("akonto", Integer.valueOf(100)); //$NON-NLS-1$
		fMainScenario.addObject(lSum);

		// The cap is declared in the main scenario before the sum refers to it by name.
		fMainScenario.addMortalCap("akontocap", false); //$NON-NLS-1$
		lSum.setCap("akontocap"); //$NON-NLS-1$

		lSum.setAttribute("bezeichnung", "Akontozahlungen"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void addKorrekturfaktorenBisherigerScahden() {
		final NamedBoolean korrekturfaktorenBisherigerSchaden = new NamedBoolean(
			"korrekturfaktorenBisherigerSchaden", fMainScenario); //$NON-NLS-1$
		// The correction factors for past damage start switched off.
		korrekturfaktorenBisherigerSchaden.setValue(Boolean.FALSE);
		fMainScenario.addObject(korrekturfaktorenBisherigerSchaden);
	}

	/**
	 * Ermoeglicht ein globales Ein- und Ausschalten der Reduktionen
	 */
	private void addConsiderReductions() {
		// Reductions start switched on for every new case.
		final NamedBoolean considerReductions = new NamedBoolean("considerReductions", fMainScenario); //$NON-NLS-1$
		considerReductions.setValue(Boolean.TRUE);
		fMainScenario.addObject(considerReductions);
	}

	private void addKapitalisierungsfaktorAbzugMortality() {
		// Named float for the mortality based deduction factor of the capitalization
		final NamedFloat kapitalisierungsfaktorAbzugMortality = new NamedFloat("kapitalisierungsfaktorabzugMortality", fMainScenario);
		fMainScenario.addObject(kapitalisierungsfaktorAbzugMortality);
	}

	private void addKapitalisierungsfaktorAbzugActivity() {
		// Named float for the activity based deduction factor of the capitalization
		final NamedFloat kapitalisierungsfaktorAbzugActivity = new NamedFloat("kapitalisierungsfaktorabzugActivity", fMainScenario);
		fMainScenario.addObject(kapitalisierungsfaktorAbzugActivity);
	}

	/*
	 * Fuege die leeren Basic Data Objekte hinzu.
	 */
	private void addBasicDataDeath() {
		// Die transparenten Gruendlagendaten
		// Rentenversicherungsnummer
		NamedString ahvNummer = new NamedString("ahvNummer", this); //$NON-NLS-1$
		addObject(ahvNummer);
		ahvNummer.addChangeListener(this);
		// Die Information des PartnerInstitutes
		NamedString lReferenceNumber = new NamedString("referencenumber", this); //$NON-NLS-1$
		addObject(lReferenceNumber);
		lReferenceNumber.addChangeListener(this);
		// Das heutige Datum zur Fall-Berechnung
		NamedDate lObject = new NamedDate("today", this);
		// "today" follows the symbolic current date instead of a fixed value.
		lObject.setSymbolicValue(Timeline.getNowInstance());
		addObject(lObject);
		// Der Zeitpunkt an dem die Rechnung gestellt wird
		lObject = new NamedDate("billingdate", this); //$NON-NLS-1$
		addObject(lObject);
		// Das Unfalldatum
		lObject = new NamedDate("accidentdate", this); //$NON-NLS-1$
		addObject(lObject);
		// Das Todesdatum
		lObject = new NamedDate("deathdate", this); //$NON-NLS-1$
		addObject(lObject);
		// Tag des Monats fuer die Kapitalisierung
		NamedInteger lCaseCapDate = new NamedInteger("capdate", this); //$NON-NLS-1$
		// Capitalization starts on the first day of the month.
		lCaseCapDate.setValue(1);
		addObject(lCaseCapDate);
		// Unlike the dates above, which belong to the case, the capitalization deduction factor
		// belongs to the main scenario.
		NamedFloat lFloat = new NamedFloat("kapitalisierungsfaktorabzug", fMainScenario); //$NON-NLS-1$
		fMainScenario.addObject(lFloat);

		// Richtige Zuordnung der Schaden-Kalkulation
		NamedString lCurrentPerson = new NamedString("currentperson", fMainScenario); //$NON-NLS-1$
		fMainScenario.addObject(lCurrentPerson);
		// Ein Flag das uns angibt, ob die Zahlen ueber einen Zeitraum erzeugt werden, oder ob das Kapital als ein
		// Betrag gemeint ist
		final NamedBoolean lBoolean = new NamedBoolean("capitalize", fMainScenario); //$NON-NLS-1$
		fMainScenario.addObject(lBoolean);
		lBoolean.setValue(Boolean.TRUE);
		// Public declarations (visible in GUI)
		// This is a death case
		NamedInteger lCaseKind = new NamedInteger("casekind", this); //$NON-NLS-1$
		addObject(lCaseKind);
		lCaseKind.setValue(1);
		// Ein Objekt fuer die erfasste Person
		NamedPerson lPerson = new NamedPerson("harmed", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		lPerson.updateHarmedBezeichnung();
		addObject(lPerson);
		lPerson.getField("lastname").addChangeListener(this); //$NON-NLS-1$
		lPerson.getField("firstname").addChangeListener(this); //$NON-NLS-1$
		// Ein Objekt fuer die Partnerin
		lPerson = new NamedPerson("partner", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		addObject(lPerson);
		// Ein Objekt fuer das erste Kind
		lPerson = new NamedPerson("child1", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		addObject(lPerson);
		// Ein Objekt fuer das zweite Kind
		lPerson = new NamedPerson("child2", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		addObject(lPerson);
		// Ein Objekt fuer andere Person
		lPerson = new NamedPerson("person1", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		addObject(lPerson);
		// Ein Objekt fuer das Anwaltsbuero
		lPerson = new NamedPerson("lawyer", this); //$NON-NLS-1$
		addObject(lPerson);
		// Denk Text
		fMainScenario.addObject(new NamedString("grundtext", fMainScenario)); //$NON-NLS-1$
		fMainScenario.addObject(new NamedString("regresstext", fMainScenario)); //$NON-NLS-1$
	}

	/*
	 * Fuege die leeren Basic Data Objekte hinzu.
	 */
	private void addBasicDataInval() {
		// Die transparenten Gruendlagendaten
		// Rentenversicherungsnummer
		NamedString ahvNummer = new NamedString("ahvNummer", this); //$NON-NLS-1$
		addObject(ahvNummer);
		ahvNummer.addChangeListener(this);
		// Die Information des PartnerInstitutes
		NamedString lReferenceNumber = new NamedString("referencenumber", this); //$NON-NLS-1$
		addObject(lReferenceNumber);
		lReferenceNumber.addChangeListener(this);
		// Das heutige Datum zur Fall-Berechnung
		NamedDate lObject = new NamedDate("today", this); //$NON-NLS-1$
		lObject.setSymbolicValue(Timeline.getNowInstance());
		addObject(lObject);
		// Der Zeitpunkt an dem die Rechnung gestellt wird
		lObject = new NamedDate("billingdate", this); //$NON-NLS-1$
		addObject(lObject);
		// Das Unfalldatum
		lObject = new NamedDate("accidentdate", this); //$NON-NLS-1$
		addObject(lObject);
		// Das Todesdatum
		lObject = new NamedDate("deathdate", this); //$NON-NLS-1$
		addObject(lObject);
		// Ein Flag das uns angibt, ob die Zahlen ueber einen Zeitraum erzeugt werden, oder ob das Kapital als ein
		// Betrag gemeint ist
		final NamedBoolean lBoolean = new NamedBoolean("capitalize", this); //$NON-NLS-1$
		addObject(lBoolean);
		// Invalidity cases start without capitalization, stored directly in the case.
		lBoolean.setValue(Boolean.FALSE);
		// Das ein invalidity-Case ist
		NamedInteger lCaseKind = new NamedInteger("casekind", this); //$NON-NLS-1$
		addObject(lCaseKind);
		// The value 0 marks an invalidity case, matching the 0/1 coding of fKind.
		lCaseKind.setValue(0);
		// Ein Objekt fuer die erfasste Person
		NamedPerson lPerson = new NamedPerson("harmed", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		lPerson.updateHarmedBezeichnung();
		addObject(lPerson);
		lPerson.getField("lastname").addChangeListener(this); //$NON-NLS-1$
		lPerson.getField("firstname").addChangeListener(this); //$NON-NLS-1$
		// Ein Objekt fuer die Partnerin
		lPerson = new NamedPerson("partner", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		addObject(lPerson);
		// Ein Objekt fuer das erste Kind
		lPerson = new NamedPerson("child1", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		addObject(lPerson);
		// Ein Objekt fuer das zweite Kind
		lPerson = new NamedPerson("child2", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		addObject(lPerson);
		// Ein Objekt fuer das dritte Kind
		lPerson = new NamedPerson("child3", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		addObject(lPerson);
		// Ein Objekt fuer das Anwaltsbuero
		lPerson = new NamedPerson("lawyer", this); //$NON-NLS-1$
		addObject(lPerson);
		// Denk Text
		fMainScenario.addObject(new NamedString("grundtext", fMainScenario)); //$NON-NLS-1$
		fMainScenario.addObject(new NamedString("regresstext", fMainScenario)); //$NON-NLS-1$
	}

	private void addBetreuungDamage() {
		// Ein Cap fuer den Betreuungsschaden
		fMainScenario.addMortalCap("damagebetrcap", false); //$NON-NLS-1$
		// Die Gueltigkeit des Betreuungsschadens
		PeriodalTimeline lValidBTimeline = new PeriodalTimeline("betrvalid", fMainScenario, 0); //$NON-NLS-1$
		lValidBTimeline.objectSpaceChanged();
		fMainScenario.addObject(lValidBTimeline);
		lValidBTimeline.setPersonID("harmed"); //$NON-NLS-1$
		lValidBTimeline.setFromDate("AC"); //$NON-NLS-1$
		lValidBTimeline.setUserToDate("NOW"); //$NON-NLS-1$
		lValidBTimeline.setCap("damagebetrcap"); //$NON-NLS-1$
		lValidBTimeline.setCapitalizer(new TimelineCapitalizer(0, 0, fMainScenario
			.getZinsfuss()));
		lValidBTimeline.setCongruence("damagebetr", Integer.valueOf(100)); //$NON-NLS-1$
		// Der Betreuungs Ansatz. Dieser wird in Fall-Datum Art berechnet
		PeriodalTimeline lAnsatzBTimeline = new PeriodalTimeline("betransatz", fMainScenario, 0); //$NON-NLS-1$
		lAnsatzBTimeline.objectSpaceChanged();
		fMainScenario.addObject(lAnsatzBTimeline);
		lAnsatzBTimeline.setPersonID("harmed"); //$NON-NLS-1$
		lAnsatzBTimeline.setFromDate("AC"); //$NON-NLS-1$
		lAnsatzBTimeline.setUserToDate("NOW"); //$NON-NLS-1$
		lAnsatzBTimeline.setCap("damagebetrcap"); //$NON-NLS-1$
		lAnsatzBTimeline.setCapitalizer(new TimelineCapitalizer(0, 0, fMainScenario
			.getZinsfuss()));
		lAnsatzBTimeline.setCongruence("damagebetr", Integer.valueOf(100)); //$NON-NLS-1$
		// Der Betreuungsschaden
		HouseholdTimeline lBetreuungDamage = new HouseholdTimeline("damagebetr", fMainScenario, 2); //$NON-NLS-1$
		lBetreuungDamage.objectSpaceChanged();
		// The household damage is set to 52 weeks per year explicitly.
		lBetreuungDamage.setAttribute("weeksperyear", Integer.valueOf(52)); //$NON-NLS-1$
		// These name lookups only find the valid and rate timelines because both were added to the
		// main scenario above, so this block has to stay after them.
		lBetreuungDamage.setValid((PeriodalTimeline) fMainScenario.findObject("betrvalid")); //$NON-NLS-1$
		lBetreuungDamage.setAnsatz((PeriodalTimeline) fMainScenario.findObject("betransatz")); //$NON-NLS-1$
		// Only this damage forces the billing date on its calculation.
		lBetreuungDamage.setForceBillingDate(true);
		lBetreuungDamage.setPersonID("harmed"); //$NON-NLS-1$
		lBetreuungDamage.setFromDate("AC"); //$NON-NLS-1$
		lBetreuungDamage.setUserToDate("NOW"); //$NON-NLS-1$
		lBetreuungDamage.setCap("damagebetrcap"); //$NON-NLS-1$
		lBetreuungDamage.setCongruence("damagebetr", Integer.valueOf(100)); //$NON-NLS-1$
		lBetreuungDamage.setAttribute("bezeichnung", "Betreuungsschaden"); //$NON-NLS-1$ //$NON-NLS-2$
		lBetreuungDamage.setAttribute("kind", "damagepos"); //$NON-NLS-1$ //$NON-NLS-2$
		fMainScenario.addObject(lBetreuungDamage);
		// Initial den Schaden in der Periode voll erzeugen
		HouseholdPeriod lBDamagePeriod = new HouseholdPeriod(fMainScenario, 0);
		lBDamagePeriod.objectSpaceChanged();
		lBetreuungDamage.addPeriod(lBDamagePeriod);
		lBDamagePeriod.setFromDate("AC"); //$NON-NLS-1$
		lBDamagePeriod.setUserToDate("NOW"); //$NON-NLS-1$
		// Markiere die Daten als unabhaengig
		lBetreuungDamage.fIndependent = true;
	}

	/*
	 * Fuege den Basic Kosten Schaden hinzu.
	 */
	private void addCostsDamage() {
		// Die Summe wuerde die ganze Kalkulation durchfuehren
		QuerySum lSum = new QuerySum("damagekosten", fMainScenario, "name = damagekosten ; kind = kostpos"); //$NON-NLS-1$ //$NON-NLS-2$
		lSum.objectSpaceChanged();
		lSum.setPersonID("harmed"); //$NON-NLS-1$
		lSum.setFromDate("AC"); //$NON-NLS-1$
		lSum.setUserToDate("NOW"); //$NON-NLS-1$
		lSum.setCongruence("damagekosten", Integer.valueOf(100)); //$NON-NLS-1$
		fMainScenario.addObject(lSum);
		// As with the other sums, the cap is registered in the main scenario before setCap refers
		// to it by name.
		fMainScenario.addMortalCap("costscap", false); //$NON-NLS-1$
		lSum.setCap("costscap"); //$NON-NLS-1$
		lSum.setAttribute("bezeichnung", "Kosten"); //$NON-NLS-1$ //$NON-NLS-2$
		lSum.setAttribute("kind", "damagepos"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	private void addFurtherDamageDeath() {
		// Richtige Zuordnung der restlichen Schaeden (uebrige)

		final QuerySum lOtherSum = new QuerySum("damageuebrige", fMainScenario, Queries.getUebrigeKostenQuery()); //$NON-NLS-1$

		if (fMainScenario != null) {
			lOtherSum.objectSpaceChanged();
			fMainScenario.addObject(lOtherSum);
		}
		lOtherSum.setAttribute("bezeichnung", "Weiterer Schaden"); //$NON-NLS-1$ //$NON-NLS-2$
        // The kind "damagepos" groups this sum with the other damage positions.
        lOtherSum.setAttribute("kind", "damagepos"); //$NON-NLS-1$ //$NON-NLS-2$
    }

	/*
	 * Erweitere den Consumer um Genugtuungsschaden
	 */
	private void addGenugtuungDamage() {
		// Die Summe wuerde die ganze Kalkulation durchfuehren
		final QuerySum lSum = new QuerySum("genugtuung", fMainScenario, Queries.getGenugtuungQuery()); //$NON-NLS-1$
		if (fMainScenario != null) {
			lSum.objectSpaceChanged();
		}
		lSum.setPersonID("harmed"); //$NON-NLS-1$
		lSum.setFromDate("AC"); //$NON-NLS-1$
		// This reads casekind, so addBasicDataDeath or addBasicDataInval must have run first.
		// Death cases (1) extend the sum to "MO", while invalidity cases (0) end it at "NOW".
		if (findInteger("casekind") == 1) { //$NON-NLS-1$
			// dies bedeutet bei einem Todesfall alle moeglichen Daten
			lSum.setUserToDate("MO"); //$NON-NLS-1$
		} else {
			lSum.setUserToDate("NOW"); //$NON-NLS-1$
		}
		lSum.setCongruence("genugtuung", Integer.valueOf(100)); //$NON-NLS-1$
		fMainScenario.addObject(lSum);
		fMainScenario.addMortalCap("genugtuungcap", false); //$NON-NLS-1$
		lSum.setCap("genugtuungcap"); //$NON-NLS-1$
		lSum.setAttribute("bezeichnung", "Genugtuung"); //$NON-NLS-1$ //$NON-NLS-2$
		lSum.setAttribute("kind", "damagepos"); //$NON-NLS-1$ //$NON-NLS-2$
	}

}
