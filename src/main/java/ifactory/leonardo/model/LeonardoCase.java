/*
 * Represents one case file: a case-level object space plus a main scenario, a list of scenarios
 * and a list of estimations, each a Scenario whose parent is this case. createDeathSpace and
 * createInvaliditySpace build a new case by adding persons, timelines, sums and quotas to the case
 * and the main scenario, all wired together by name. open reads a file with readHeader and
 * readContent, then runs patchObjectSpace to upgrade older data and to add NamedAufgabe tasks to
 * scenarios whose data match certain checks. save writes the header and then the four content
 * objects; saveAs and saveForEmail first strip the data the user chose to leave out, save, and on
 * failure or afterwards put it back. A small header (kind, person name, reference, scenario names,
 * attachment count) is cached in transient fields and loaded lazily, so a case can be listed
 * without being opened.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.leonardo.web.WebDAVClient;
import ag.leonardo.leonardo.utils.LeoCommentsUtils;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.common.FeatureFlagsContainer;
import ag.leonardo.leonardo.bfssake.BfsSakeHilfsrechner;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;
import ag.leonardo.leonardo.utils.LeoFamilienzulagenTimelineUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.zinsen.ZinsBisSynchronizer;
import ag.leonardo.resy.dto.RESYContext;
import com.calbetra.swing.event.IFModelListener;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.leonardo.gui.dialogs.Schaetzung;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.CursorHelper;
import com.calbetra.leonardo.gui.explorer.LeoExplorerMapEntry;
import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.model.IFApplication;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.PathUtils;
import com.github.sardine.impl.SardineException;
import com.calbetra.version.LeoVersionConstants;
import ifactory.leonardo.event.CaseListener;
import ifactory.leonardo.event.CaseEvent;
import ifactory.leonardo.event.SuppliedPersonsListener;
import ifactory.leonardo.gui.DEQueryPensionsModel;
import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.casemanager.StringNumberComparator;
import ifactory.leonardo.gui.masks.report.NoticeTotalPanel;
import ifactory.leonardo.gui.masks.input.HouseholdAbstractPanel;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.UvgivInputRechner;
import ifactory.leonardo.gui.dialogs.renteninput.uvgiv.DeathUvgInputRechner;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.IvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.DeathAhvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.bv.death.DeathBvInputRechnerDialog;
import ifactory.leonardo.gui.dialogs.renteninput.bv.BvInputRechnerDialog;
import ifactory.leonardo.gui.masks.input.invalidity.InsurancePanel;
import ifactory.leonardo.gui.masks.input.death.InsuranceDeathPanel;
import ifactory.leonardo.gui.dialogs.AufgabenUtils;
import ifactory.leonardo.gui.masks.report.RentenschadenRegressPanel;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanel;
import ifactory.leonardo.gui.masks.input.death.GeldleistungDeathPanel;
import ifactory.leonardo.gui.masks.input.death.BasicDataPanelD;
import ifactory.leonardo.gui.masks.input.Zinsen;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.resy.DevRESYContextProvider;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.util.FrameUtils;
import ifactory.util.LeoFileUtils;
import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.nio.channels.FileChannel;
import java.io.FileNotFoundException;
import java.net.URI;
import java.lang.reflect.InvocationTargetException;
import java.io.IOException;
import java.nio.channels.FileLock;
import java.nio.file.StandardOpenOption;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.InvalidPathException;
import java.text.SimpleDateFormat;
import java.text.DateFormat;
import java.nio.file.attribute.FileTime;
import java.nio.file.StandardCopyOption;
import java.nio.file.Paths;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Date;
import java.util.Enumeration;
import java.util.Collections;
import java.util.List;
import java.util.Objects;
import javax.swing.event.ChangeEvent;
import java.util.Set;
import javax.swing.JFrame;
import java.util.Map;
import javax.swing.SwingUtilities;
import java.util.Optional;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;
import lombok.Setter;
import lombok.Getter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Dies ist der central interface und central representative des Leonardo Geschäftsfalles. An concrete LeonardoApplicatio
 * can open multiple LeonardoCase's. A user might have opened several LeonardoCase's and is working with them. For this
 * to work with main menu, a LeonardoCase must know when it became the currently active case. Wether it's a death or an
 * invalidity case, this inststance represents it.
 *
 * The case file.
 *
 * Holds a case's main scenario and further scenarios, patches their stored data, and adds
 * NamedAufgabe entries to a scenario when checks on its data match.
 *
 * <p>
 * ObjectSpaceManager for Leonardo cases. Each instance represents an open case
 * and encapsulates its fields.
 * </p>
 *
 * @see LeonardoApplication
 * @see	Scenario
 */
public class LeonardoCase extends ObjectSpaceManager
        implements Comparable<Object>, ChangeListener, LeoIdConstants, LeoAttrConstants {

    /**
     * Mask path of the IV/AHV insurance input; the Aufgabe methods below pass the same literal to
     * DocumentWindow.translateCurrentMask when they build the mask text of a task.
     */
    public static final String INPUT_INSURANCES_IVAHV = "input.insurances.ivahv";

    /**
     * Prefix of the flag objects that tellTheUser creates; the full name is this text followed by
     * the timeline name, for example "VersorgungsausfallPeriodsCorrecteddamagehouse".
     */
    public static final String VERSORGUNGSAUSFALL_PERIODS_CORRECTED = "VersorgungsausfallPeriodsCorrected";

    public static final String LEO_DOC_EXTENSION = ".leo";

    public static final String LEON_DOC_EXTENSION = ".leon";

    public static final String BAK_EXTENSION = ".bakn";

    public static final String OLD_EXTENSION = "old";

    /**
     * These names match the objects that conditionallyRemoveSake2016Vi, handleSake2016Exported and
     * handleSake2020Exported create from string literals, so a rename here must be made there as
     * well.
     */
    public static final String SAKE_2016_VI_REMOVED = "sake2016ViRemoved";
    public static final String NOTIFY_SAKE_2016_VI_REMOVAL = "notifySake2016ViRemoval";
    public static final String AUFGABE_NOTIFY_SAKE_2016_VI_REMOVAL = "aufgabeNotifySake2016ViRemoval";
    public static final String NOTIFY_SAKE_2020_VI_REMOVAL = "notifySake2020ViRemoval";
    public static final String AUFGABE_NOTIFY_SAKE_2020_VI_REMOVAL = "aufgabeNotifySake2020ViRemoval";

    public static final String AUFGABE_DEATH_EMPTY_AUSLAGEN = "aufgabeDeathEmptyAuslagen";

    public static final String AUFGABE_DEATH_EMPTY_PAYMENT_DATE = "aufgabeDeathEmptyPaymentDate";
    
    public static final String AUFGABE_DEATH_FUTURE_WEITERER_SCHADEN = "aufgabeDeathFutureWeitererSchaden";

    public static final String AUFGABE_INVALIDITY_EMPTY_HH_AUSLAGEN = "aufgabeInvalidityEmptyHhAuslagen";

    public static final String AUFGABE_EMPTY_BETREUUNG_AUSLAGEN = "aufgabeEmptyBetreuungAuslagen";

    /**
     * Name of the vector that patchEndeAnrechenbarkeit fills with the masks whose end of
     * Anrechenbarkeit was extended; that method uses the literal, not this constant.
     */
    public static final String EXTENDED_ENDE_ANRECHENBARKEIT_MASKS = "extendedEndeAnrechenbarkeitMasks";
    
    /**
     * Name of the flag object that updateAttributesInDamageTimeline adds to a scenario when a
     * period of damageincome received a provider value it did not have before.
     */
    public static final String INCOME_DAMAGE_ATTRIBUTES_CORRECTED = "incomeDamageAttributesCorrected";

    private static final String INPUT_INSURANCES_UVG = "input.insurances.uvg";

    private static final String HTTPS = "https";

    private static final String INPUT_INSURANCES_PENSION = "input.insurances.pension";

    private static final String TOTAL_REGRESS = "Total regress";

    private static final String INPUT_RECHNER_BV_RENTE = "inputRechner.bvRente";

    /**
     * readHeader accepts this marker and the one below; only a file carrying either of them has
     * the saved version and the attachment count after the fixed header fields.
     */
    private static final String LEO_START_HEADER = ":LEO_START_HEADER";

    /**
     * The marker writeHeader always writes, whatever the file suffix.
     */
    private static final String LEO_25_START_HEADER = ":LEO_25_START_HEADER";

    private static final Logger LOGGER = LogManager.getLogger(LeonardoCase.class);

    /**
     * One provider for all cases. applyDevResyContext only takes its context when a case has none,
     * so it never replaces a context set by other code.
     */
    private static final DevRESYContextProvider DEV_RESY_CONTEXT = new DevRESYContextProvider();

    /**
     * Referenz auf die Applicationinstanz
     *
     * Our leonardo application.
     *
     * Not serialized. It must be set again before any notify method runs, because they all read
     * expiration dates from it.
     *
     * Transient, so it is not serialized with the case. It must be set before any method here
     * creates a task, since each one reads the expiration calendar from it.
     *
     * leonardo application (if any)
     */
    private transient LeonardoApplication fApplication;

    /**
     * Eine Liste von Szenarien
     *
     * The main scenario and the available estimations and scenarios.
     *
     * scenarios that were created in the case
     */
    private List<Scenario> fScenarios;

    /** Eine Liste von Rentenschaetzungen */
    private List<Scenario> fEstimations;

    /**
     * Das HauptSzenario
     *
     * base case
     *
     * Some parts of the application needs direct access to the "main" scenario, the others
     * use the  dispatcher methods in superclass ScenarioManager
     */
    private Scenario fMainScenario;

    /**
     * Der Pfad im Dateisystem zum Leonardo Doc
     *
     * Casefile header.
     */
    private transient String mPersonalPath;

    /**
     * Der vollständige Name des Geschädigten
     *
     * cache of values used in the header
     *
     * Will be written in to the header
     */
    private transient String fPersonname;

    /** Die persoenliche Referenz in dem Fall */
    private transient String fReference;

    /** The kind of case, 0 for invalidity and 1 for death */
    private transient int fKind = 0;

    /**
     * This holds the enum ordinal rather than the enum itself, so the stored number changes
     * meaning if the constants of RechnungsgrundlagenType are reordered.
     *
     * Default value
     *
     * This default holds until the header is loaded or updated.
     */
    private transient int rgType = RechnungsgrundlagenType.RG_1998.ordinal();

    /** Die Liste von verwendeten Namen bei den Rentenschaetzungen */
    private transient List<String> fEstimationNames;

    /** Die Liste von verwendeten Namen bei den Szenarios */
    private transient List<String> fScenarioNames;

    /**
     * Parallel to fScenarioNames: entry i is the RechnungsgrundlagenType ordinal recorded for
     * scenario i. It is read only from .leon headers, rebuilt by updateHeader and looked up by
     * getRgType(String), which falls back to the default type when the name or entry is missing.
     */
    private transient List<Integer> fScenarioRgs;

    /**
     * Flag that is true if the case is opened.
     *
     * Flag telling whether we are open or not.
     *
     * Not kept when the case is serialized.
     */
    private transient boolean fOpened;

    /**
     * Wurde ein neuer Fall nur in einem Arbeitsverzeichnis geoeffnet
     *
     * Flag that is true as long as the case has never been saved.
     *
     * Flag telling whether we have actually saved this casefile or not.
     *
     * check if its a new "empty" case
     */
    private transient boolean fNeverSaved = true;

    /**
     * Die Liste von interessierten Beobachtern
     *
     * Registered case listeners
     */
    private transient EventListenerList fListeners;

    /** Der Frame in dem der Fall als Haupt-Fall geoeffnet wurde */
    private transient Frame fActiveView;

    /**
     * Injured person supplied persons indicator.
     *
     * indicates if mask "Versorgte Persoenen" is open => indicator needs to be updated
     */
    private transient SuppliedPersonsListener fSuPersIndicator;

    /** The flag indicating, whether this case is a scenario or not (estimation) */
    private transient boolean isScenario;

    /**
     * Scenarios created since the last save. Cleared on a successful save; removeUnsavedScenarios
     * removes them.
     *
     * This receives every scenario created by saveScenario and copyScenario.
     */
    private transient List<Scenario> fTempScenario;

    /** Indicating, whether this case was loaded with all timelines completely converted into PeriodalTimelines. */
    private transient boolean loadingFlag;

    /**
     * The time stamp the LeoDocument was saved the last time or has been loaded.
     *
     * Time of the last change ( either to be stored or to be edited)
     *  This stamp is within inexact milliseconds and not synchronized.
     */
    @Setter
    @Getter
    private long changedTimeStamp;

    /**
     * Count of deliberate Changes
     *
     * Deliberate changes are those made by actions of the user, as opposed to those caused by an automatic
     *  update mechanism. The field is increased by calls to setChangedDeliberately()
     */
    private transient long deliberateChanges;

    /**
     * Boolean indicating, whether this file is in a healthy state or not
     *
     * Indicating whether an exception has occured on opening this casefile *
     */
    @Getter
    private boolean isCorrupted;

    /**
     * The suffix of the document file
     *
     * The type of the casefile. This information is unchangeable to the user and
     *  therefore must be stored outside the object space that holds the user data.
     */
    @Getter
    private String fileSuffix;

    // number of attachments as read from the header
    private int numOfAttachments;

    // Used for lazy loading on header.
    @Getter
    private boolean headerLoaded;

    /**
     * Used by compareTo on getId(), so cases sort by their lower-cased file names with numbers
     * compared as numbers.
     */
    private final transient StringNumberComparator stringNumberComparator = new StringNumberComparator();
    
	/**
	 * Set to true by lockResource when the WebDAV server answers a lock request with status 423;
	 * isWriteable and isWriteProtected read it for http and https cases.
	 */
	private boolean urlLocked;

    /**
     * file lock so no other leonardo can open the file
     *
     * The lock belongs to this open case. It is not kept when the case is serialized.
     */
    private transient FileLock fileLock;

	
	/**
	 * The resy context which this case was created in.
	 */
	private transient RESYContext resyContext;


	/**
	 * Only parses path; nothing is read from disk, so the header fields keep their defaults until
	 * ensureHeaderLoaded or updateHeader runs, and fMainScenario, fScenarios and fEstimations stay
	 * null until resetObjectSpace or readContent. Example: "C:\cases\Muster.leon" gives suffix
	 * ".leon" and personal path "C:\cases".
	 */
	public LeonardoCase(LeonardoApplication application, String path) {
		super(null);
		fApplication = application;
		fListeners = new EventListenerList();
		// The test is case-sensitive and has only two outcomes: anything not ending exactly in
		// ".leo", including ".LEO" or no extension at all, is treated as ".leon".
		fileSuffix = path.endsWith(LEO_DOC_EXTENSION) ? LEO_DOC_EXTENSION : LEON_DOC_EXTENSION;
		final String filename = PathUtils.getFilename(PathUtils.toUri(path));
		setFilename(filename);
		// Der Pfad ohne Dateinamen und ohne abschliessenden Separator
		String personalPath = ""; //$NON-NLS-1$
		// The separator index is found on a copy with backslashes turned into slashes, but it is
		// applied to the original path, which has the same length, so the substring below still
		// cuts at the right place.
		final int indexOfLastSeparator = findIndexOfLastSeparator(path);
		// An index of 0, as in "/Muster.leon", keeps the empty personal path and is not logged;
		// only -1, no separator at all, reaches the error log below.
		if (indexOfLastSeparator > 0) {
			personalPath = path.substring(0, indexOfLastSeparator);
			// Removes one trailing separator left by a doubled one: "dir//Muster.leon" cuts at the
			// last slash to "dir/", which is trimmed to "dir".
			if (personalPath.endsWith(File.separator) || personalPath.endsWith("/")) { //$NON-NLS-1$
				personalPath = personalPath.substring(0, personalPath.length() - 1);
			}
		}
		if (indexOfLastSeparator < 0) {
			LOGGER.error("filename {} not found in path {}", filename, path); //$NON-NLS-1$
		}
		// An empty string is stored as is; getPersonalPath returns any non-null value unchanged,
		// so such a case does not fall back to the application's document path.
		setPersonalPath(personalPath);
		fEstimationNames = new ArrayList<>();
		fScenarioNames = new ArrayList<>();
		fScenarioRgs = new ArrayList<>();
		fTempScenario = new ArrayList<>();
		fNeverSaved = true;
	}

    /**
     * Calendar.clear() resets every field, so the result is midnight at the start of that January
     * in the default time zone; hasMonatlich13AhvRente compares pension periods against it.
     */
    private static Calendar createCal2026() {
        final Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(Calendar.YEAR, 2026);
        cal.set(Calendar.MONTH, Calendar.JANUARY);
        return cal;
    }
    
	/**
	 * Find-or-create: returns the existing object under name, or adds a new NamedBoolean to
	 * manager. Every caller in this class ignores the result, so the presence of the named object
	 * is what marks the condition. An object of another type under this name makes the cast throw
	 * ClassCastException.
	 */
	private static NamedBoolean getNamedBoolean(ObjectSpaceManager manager, String name) {
		NamedBoolean nb = null;
		try {
			nb = (NamedBoolean) manager.findObject(name);
		} catch (ObjectNotDeclaredError ignored) {
			// intended to be empty, since in this case the nb value should be set to null
		}
		// Covers both a failed lookup, which was swallowed above, and a lookup that returned null.
		if (nb == null) {
			nb = new NamedBoolean(name, manager);
			manager.addObject(nb);
		}
		return nb;
	}


	private int findIndexOfLastSeparator(String path) {
		// The path may be a URL, whose separator is always the slash, so every backslash is replaced by a slash.
		final String testString = path.replace('\\', '/');
		return testString.lastIndexOf("/"); //$NON-NLS-1$
	}

	/**
	 * Sets the opened indicator (fOpened) back to false.
	 */
	public void clearOpenStatus() {
		fOpened = false;
	}

	/*
	 * Fuege die Akonto Summe mit der ganzen Calculation hinzu.
	 */
	private void addAKonto() {
		// Builds the akonto chain in the main scenario: a false genugtuungverzinsung flag (save
		// forces it to false again on every write), then the QuerySum "akonto" over the akonto
		// query for the harmed person from "AC" to "NOW", fully congruent with itself and limited
		// by its own mortal cap. The totals later subtract "akonto" from totalplus and from the
		// quoted total.
		final NamedBoolean lVerzinsung = new NamedBoolean("genugtuungverzinsung", fMainScenario); //$NON-NLS-1$
		lVerzinsung.setValue(Boolean.FALSE);
		fMainScenario.addObject(lVerzinsung);

		final QuerySum lSum = new QuerySum("akonto", fMainScenario, Queries.getAkontoQuery()); //$NON-NLS-1$
		lSum.objectSpaceChanged();
		lSum.setPersonID("harmed"); //$NON-NLS-1$
		lSum.setFromDate("AC"); //$NON-NLS-1$
		lSum.setUserToDate("NOW"); //$NON-NLS-1$
		lSum.setCongruence("akonto", Integer.valueOf(100)); //$NON-NLS-1$
		fMainScenario.addObject(lSum);

		fMainScenario.addMortalCap("akontocap", false); //$NON-NLS-1$
		lSum.setCap("akontocap"); //$NON-NLS-1$

		lSum.setAttribute("bezeichnung", "Akontozahlungen"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * Starts false. patchObjectSpace calls ensureKorrekturfaktorenBisherigerSchadenExists so that
	 * files created without this flag get it on load.
	 */
	private void addKorrekturfaktorenBisherigerSchaden() {
		final NamedBoolean korrekturfaktorenBisherigerSchaden = new NamedBoolean(
			"korrekturfaktorenBisherigerSchaden", fMainScenario); //$NON-NLS-1$
		korrekturfaktorenBisherigerSchaden.setValue(Boolean.FALSE);
		fMainScenario.addObject(korrekturfaktorenBisherigerSchaden);
	}

	/**
	 * Ermoeglicht ein globales Ein- und Ausschalten der Reduktionen
	 */
	private void addConsiderReductions() {
		// Starts true, so reductions are applied unless the user turns them off; patchObjectSpace
		// calls ensureConsiderReductionsExists for files that lack it.
		final NamedBoolean considerReductions = new NamedBoolean("considerReductions", fMainScenario); //$NON-NLS-1$
		considerReductions.setValue(Boolean.TRUE);
		fMainScenario.addObject(considerReductions);
	}

	/**
	 * Added without a value, and only when a new case is created; the mortality and activity
	 * factors are separate objects next to the general kapitalisierungsfaktorabzug float that
	 * addBasicDataDeath creates.
	 */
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
		// Most objects here go into the case's own space (ahvNummer, dates, capdate, casekind,
		// persons), while calculation items go into the main scenario
		// (kapitalisierungsfaktorabzug, currentperson, capitalize, the two texts). The change
		// listeners registered on ahvNummer, referencenumber and the harmed names make
		// stateChanged call updateHeader, which refreshes the cached header fields.
		addObject(ahvNummer);
		ahvNummer.addChangeListener(this);
		// Die Information des PartnerInstitutes
		NamedString lReferenceNumber = new NamedString("referencenumber", this); //$NON-NLS-1$
		addObject(lReferenceNumber);
		lReferenceNumber.addChangeListener(this);
		// Das heutige Datum zur Fall-Berechnung
		NamedDate lObject = new NamedDate("today", this);
		// today holds the symbolic "now" rather than a fixed date; open refreshes it through
		// updateTheTodayObject each time a file is loaded.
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
		// Starts at 1. open treats a death case whose capdate is 0 specially by setting
		// billingdate to "DE", and addDeathNodesListeners reacts to changes of this object.
		lCaseCapDate.setValue(1);
		addObject(lCaseCapDate);
		// Unlike the case-level objects around it, this float lives in the main scenario, so each
		// scenario clone gets its own copy.
		NamedFloat lFloat = new NamedFloat("kapitalisierungsfaktorabzug", fMainScenario); //$NON-NLS-1$
		fMainScenario.addObject(lFloat);

		// Richtige Zuordnung der Schaden-Kalkulation
		NamedString lCurrentPerson = new NamedString("currentperson", fMainScenario); //$NON-NLS-1$
		fMainScenario.addObject(lCurrentPerson);
		// Ein Flag das uns angibt, ob die Zahlen ueber einen Zeitraum erzeugt werden, oder ob das Kapital als ein
		// Betrag gemeint ist
		final NamedBoolean lBoolean = new NamedBoolean("capitalize", fMainScenario); //$NON-NLS-1$
		fMainScenario.addObject(lBoolean);
		// Death cases start capitalized; addTaggeld reads this flag to choose its end date, and
		// startCapitalization returns at once while it is true.
		lBoolean.setValue(Boolean.TRUE);
		// Public declarations (visible in GUI)
		// This is a death case
		NamedInteger lCaseKind = new NamedInteger("casekind", this); //$NON-NLS-1$
		addObject(lCaseKind);
		// casekind 1 marks a death case here and 0 an invalidity case in addBasicDataInval;
		// getCaseKind, updateHeader and many branches in this class test this value.
		lCaseKind.setValue(1);
		// Ein Objekt fuer die erfasste Person
		NamedPerson lPerson = new NamedPerson("harmed", this); //$NON-NLS-1$
		lPerson.setAttribute("kind", "erfassteperson"); //$NON-NLS-1$ //$NON-NLS-2$
		// The harmed person's designation is set before it is added, and its name fields get this
		// case as listener so that renaming the person refreshes fPersonname through stateChanged.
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
		// Same case-level layout as addBasicDataDeath with these differences: capitalize is false
		// and sits in the case space, not the main scenario; casekind is 0; child3 replaces
		// person1; and there is no capdate, kapitalisierungsfaktorabzug or currentperson object.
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
		lBoolean.setValue(Boolean.FALSE);
		// Das ein invalidity-Case ist
		NamedInteger lCaseKind = new NamedInteger("casekind", this); //$NON-NLS-1$
		addObject(lCaseKind);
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

	/**
	 * Builds the care damage: a valid and an ansatz timeline from "AC" to "NOW", and the
	 * HouseholdTimeline "damagebetr" that reads both back by name. All three share the cap
	 * damagebetrcap and congruence damagebetr, so the helpers must be added before the
	 * HouseholdTimeline looks them up.
	 */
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
		// The capitalizer takes the main scenario's getZinsfuss() at build time, so the interest
		// rate must already exist; createInvaliditySpace runs addZinsfuss before this method.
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
		lBetreuungDamage.setAttribute("weeksperyear", Integer.valueOf(52)); //$NON-NLS-1$
		lBetreuungDamage.setValid((PeriodalTimeline) fMainScenario.findObject("betrvalid")); //$NON-NLS-1$
		lBetreuungDamage.setAnsatz((PeriodalTimeline) fMainScenario.findObject("betransatz")); //$NON-NLS-1$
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
		fMainScenario.addMortalCap("costscap", false); //$NON-NLS-1$
		lSum.setCap("costscap"); //$NON-NLS-1$
		lSum.setAttribute("bezeichnung", "Kosten"); //$NON-NLS-1$ //$NON-NLS-2$
		lSum.setAttribute("kind", "damagepos"); //$NON-NLS-1$ //$NON-NLS-2$
	}

	/**
	 * The sum is added only when fMainScenario exists, but its attributes are set either way. No
	 * person, dates, cap or congruence are set here, unlike the other damage sums.
	 */
	private void addFurtherDamageDeath() {
		// Richtige Zuordnung der restlichen Schaeden (uebrige)

		final QuerySum lOtherSum = new QuerySum("damageuebrige", fMainScenario, Queries.getUebrigeKostenQuery()); //$NON-NLS-1$

		if (fMainScenario != null) {
			lOtherSum.objectSpaceChanged();
			fMainScenario.addObject(lOtherSum);
		}
		lOtherSum.setAttribute("bezeichnung", "Weiterer Schaden"); //$NON-NLS-1$ //$NON-NLS-2$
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



	/**
	Create all the Household damage objects for the death case (until EAHD).
	*/
	private void addHouseholdDeath()
	{
		// Death household damage has two layers: the raw HouseholdTimeline "rawdamagehousehold"
		// driven by housevalid and houseansatz, and the PersonalTimeline "damagehouse" that
		// applies the supply percentages to it. All objects run from "DE" to "EAHD" under the
		// active cap householdcap.
		TimelineCapitalizer lCapitalizer;
		PeriodalTimeline lValidHTimeline;
		PeriodalTimeline lAnsatzTimeline;
		HouseholdTimeline lHouseholdDamage;
		HouseholdPeriod lHHDamagePeriod;
		PersonalTimeline lPersonalHouseholdDamage;

		fMainScenario.addActiveCap("householdcap", false);

		lValidHTimeline = new PeriodalTimeline("housevalid", fMainScenario, 0);
		lValidHTimeline.objectSpaceChanged();
		fMainScenario.addObject(lValidHTimeline);
		lValidHTimeline.setPersonID("harmed");
		lValidHTimeline.setFromDate("DE");
		lValidHTimeline.setUserToDate("EAHD");
		lValidHTimeline.setCap("householdcap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lValidHTimeline.setCapitalizer(lCapitalizer);
		lValidHTimeline.setCongruence("damagehouse", Integer.valueOf(100));
		lValidHTimeline.setSupplyKind(0);

		lAnsatzTimeline = new PeriodalTimeline("houseansatz", fMainScenario, 0);
		lAnsatzTimeline.objectSpaceChanged();
		fMainScenario.addObject(lAnsatzTimeline);
		lAnsatzTimeline.setPersonID("harmed");
		lAnsatzTimeline.setFromDate("DE");
		lAnsatzTimeline.setUserToDate("EAHD");
		lAnsatzTimeline.setCap("householdcap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lAnsatzTimeline.setCapitalizer(lCapitalizer);
		lAnsatzTimeline.setCongruence("damagehouse", Integer.valueOf(100));
		lAnsatzTimeline.setSupplyKind(0);

		lHouseholdDamage = new HouseholdTimeline("rawdamagehousehold", fMainScenario, 2);
		lHouseholdDamage.objectSpaceChanged();
		lHouseholdDamage.setForceBillingDate(true);
		lHouseholdDamage.setAttribute("weeksperyear", Integer.valueOf(52));
		lHouseholdDamage.setValid((PeriodalTimeline)fMainScenario.findObject("housevalid"));
		lHouseholdDamage.setAnsatz((PeriodalTimeline)fMainScenario.findObject("houseansatz"));
		lHouseholdDamage.setPersonID("harmed");
		lHouseholdDamage.setFromDate("DE");
		lHouseholdDamage.setUserToDate("EAHD");
		lHouseholdDamage.setCap("householdcap");
		lHouseholdDamage.setCongruence("damagehouse", Integer.valueOf(100));
		lHouseholdDamage.fIndependent = true;
		lHouseholdDamage.setSupplyKind(0);
		fMainScenario.addObject(lHouseholdDamage);
		lHHDamagePeriod = (HouseholdPeriod)lHouseholdDamage.createPeriod(0);
		lHHDamagePeriod.setFromDate("DE");
		lHHDamagePeriod.setUserToDate("EAHD");
		lHouseholdDamage.addPeriod(lHHDamagePeriod);
		// The PersonalTimeline below names "versorgungprozhousehold" as its percent source, so
		// this call comes first.
		fMainScenario.addHouseholdVersorgungPercent();

		// This is the timeline the damage totals and quotas see; the raw timeline carries no
		// damagepos kind.
		lPersonalHouseholdDamage = new PersonalTimeline("damagehouse", fMainScenario, 0);
		lPersonalHouseholdDamage.objectSpaceChanged();
		lPersonalHouseholdDamage.setOriginalID("rawdamagehousehold");
		lPersonalHouseholdDamage.setPercentID("versorgungprozhousehold");
		lPersonalHouseholdDamage.setPersonID("harmed");
		lPersonalHouseholdDamage.setCongruence("damagehouse", Integer.valueOf(100));
		lPersonalHouseholdDamage.setCap("householdcap");
		fMainScenario.addObject(lPersonalHouseholdDamage);
		lPersonalHouseholdDamage.setFromDate("DE");
		lPersonalHouseholdDamage.setUserToDate("EAHD");
		lPersonalHouseholdDamage.setAttribute("bezeichnung", LeonardoMessages.getString("AUS_HAUSHALTSFUEHRUNG"));
		lPersonalHouseholdDamage.setAttribute("kind", "damagepos");
		lPersonalHouseholdDamage.setSupplyKind(0);
	}

	/**
	Create all the Household damage objects for the invalidity case.
	*/
	private void addHouseholdInval()
	{
		// Invalidity variant: one HouseholdTimeline "damagehouse" reading valid, percent and
		// ansatz timelines, all from "AC" to "NOW", with no PersonalTimeline layer. Its forced AHV
		// date is set here for new cases and by patchForceAhvInHousehold for loaded ones.
		TimelineCapitalizer lCapitalizer;
		PeriodalTimeline lValidHTimeline;
		PeriodalTimeline lAnsatzTimeline;
		PeriodalTimeline lPercentHTimeline;
		HouseholdTimeline lHouseholdDamage;
		HouseholdPeriod lHHDamagePeriod;

		fMainScenario.addActiveCap("householdcap", false);

		lValidHTimeline = new PeriodalTimeline("housevalid", fMainScenario, 0);
		lValidHTimeline.objectSpaceChanged();
		fMainScenario.addObject(lValidHTimeline);
		lValidHTimeline.setPersonID("harmed");
		lValidHTimeline.setFromDate("AC");
		lValidHTimeline.setUserToDate("NOW");
		lValidHTimeline.setCap("householdcap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lValidHTimeline.setCapitalizer(lCapitalizer);
		lValidHTimeline.setCongruence("damagehouse", Integer.valueOf(100));

		lPercentHTimeline = new PeriodalTimeline("housedamagepercent", fMainScenario, 0);
		lPercentHTimeline.objectSpaceChanged();
		fMainScenario.addObject(lPercentHTimeline);
		lPercentHTimeline.setPersonID("harmed");
		lPercentHTimeline.setFromDate("AC");
		lPercentHTimeline.setUserToDate("NOW");
		lPercentHTimeline.setCap("householdcap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lPercentHTimeline.setCapitalizer(lCapitalizer);
		lPercentHTimeline.setCongruence("damagehouse", Integer.valueOf(100));

		lAnsatzTimeline = new PeriodalTimeline("houseansatz", fMainScenario, 0);
		lAnsatzTimeline.objectSpaceChanged();
		fMainScenario.addObject(lAnsatzTimeline);
		lAnsatzTimeline.setPersonID("harmed");
		lAnsatzTimeline.setFromDate("AC");
		lAnsatzTimeline.setUserToDate("NOW");
		lAnsatzTimeline.setCap("householdcap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lAnsatzTimeline.setCapitalizer(lCapitalizer);
		lAnsatzTimeline.setCongruence("damagehouse", Integer.valueOf(100));

		// The helper timelines are fetched back with findObject, so they must be added before this
		// point.
		lHouseholdDamage = new HouseholdTimeline("damagehouse", fMainScenario, 2);
		lHouseholdDamage.objectSpaceChanged();
		lHouseholdDamage.setAttribute("weeksperyear", Integer.valueOf(52));
		lHouseholdDamage.setValid((PeriodalTimeline)fMainScenario.findObject("housevalid"));
		lHouseholdDamage.setPercent((PeriodalTimeline)fMainScenario.findObject("housedamagepercent"));
		lHouseholdDamage.setAnsatz((PeriodalTimeline)fMainScenario.findObject("houseansatz"));
		lHouseholdDamage.setForceBillingDate(true);	
		lHouseholdDamage.setForceAhvDate(true);		
		lHouseholdDamage.setPersonID("harmed");
		lHouseholdDamage.setFromDate("AC");
		lHouseholdDamage.setUserToDate("NOW");
		lHouseholdDamage.setCap("householdcap");
		lHouseholdDamage.setCongruence("damagehouse", Integer.valueOf(100));
		lHouseholdDamage.setAttribute("bezeichnung", "Haushaltschaden"); //loc
		lHouseholdDamage.setAttribute("kind", "damagepos");
		fMainScenario.addObject(lHouseholdDamage);
		lHHDamagePeriod = (HouseholdPeriod)lHouseholdDamage.createPeriod(0);
		lHHDamagePeriod.setFromDate("AC");
		lHHDamagePeriod.setUserToDate("NOW");
		lHouseholdDamage.addPeriod(lHHDamagePeriod);

		// the damage percentage starts at 100 %
		lPercentHTimeline.getPeriod(0).fStartValue = 100.0F;
		// The percent timeline's first period starts at 100 just above; this relies on the new
		// PeriodalTimeline already holding a period 0.
		lHouseholdDamage.fIndependent = true;
	}

	/**
	Creates all Erwerb objects for the death case.
	*/
	private void addIncomeDamageDeath()
	{
		// Death income damage in three layers: raw income loss, supply percent and the
		// PersonalTimeline "damageincome" combining them, all from "DE" to "EAID". It also builds
		// the RS structure, whose values refer to the partner, and the sums rsdirectdamage and
		// incomerentedirect.
		PeriodalTimeline lErwerbDamage;
		PersonalTimeline lPersonalErwerbDamage;
		PeriodalTimeline lVersorgungProzent;
		NamedInteger lInteger;
		RSValue lRSValue;
		NamedStructure lStructure;
		NamedSum lSum;
		QuerySum lQuery;
		TimelinePeriod lDamagePeriod;

		// rentenmethode 0 goes into the case space through addObject here, whereas the invalidity
		// method puts rentenmethode 1 into the main scenario.
		lInteger = new NamedInteger("rentenmethode", fMainScenario);
		addObject(lInteger);
		lInteger.setValue(0);
		fMainScenario.addActiveCap("incomecap", true);

		lErwerbDamage = new PeriodalTimeline("rawdamageincome", fMainScenario, 2);
		lErwerbDamage.objectSpaceChanged();
		lErwerbDamage.setPersonID("harmed");
		lErwerbDamage.setCongruence("damageincome", Integer.valueOf(100));
		lErwerbDamage.setCap("incomecap");
		fMainScenario.addObject(lErwerbDamage);
		lErwerbDamage.setFromDate("DE");
		lErwerbDamage.setUserToDate("EAID");
		lErwerbDamage.setForceBillingDate(true);
		lErwerbDamage.fIndependent = true;
		lErwerbDamage.setSupplyKind(2);

		lDamagePeriod = new TimelinePeriod(fMainScenario, 0);
		lDamagePeriod.objectSpaceChanged();
		lErwerbDamage.addPeriod(lDamagePeriod);
		lDamagePeriod.setFromDate("DE");
		lDamagePeriod.setUserToDate("EAID");

		// The RS structure groups Bestimmung (1 here, 0 for invalidity) and three RSValue fields;
		// sums below reach them by dotted names such as "RS.Altersleistungen".
		lStructure = new NamedStructure("RS", fMainScenario);
		fMainScenario.addObject(lStructure);

		lInteger = new NamedInteger("Bestimmung", fMainScenario);
		lStructure.addField(lInteger);
		lInteger.setValue(1);

		lRSValue = new RSValue("Altersleistungen", "partner", fMainScenario);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("Teilrente", "partner", fMainScenario);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("EUF", "partner", fMainScenario);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("damageincrente", "partner", fMainScenario);
		fMainScenario.addObject(lRSValue);

		lVersorgungProzent = new PeriodalTimeline("versorgungprozincome", fMainScenario, 0);
		lVersorgungProzent.objectSpaceChanged();
		lVersorgungProzent.setPersonID("harmed");
		lVersorgungProzent.setCongruence("damageincome", Integer.valueOf(100));
		lVersorgungProzent.setCap("incomecap");
		fMainScenario.addObject(lVersorgungProzent);
		lVersorgungProzent.setFromDate("DE");
		lVersorgungProzent.setUserToDate("EAID");
		lVersorgungProzent.setSupplyKind(2);
		
		lPersonalErwerbDamage = new PersonalTimeline("damageincome", fMainScenario, 2);
		lPersonalErwerbDamage.objectSpaceChanged();
		lPersonalErwerbDamage.setOriginalID("rawdamageincome");
		lPersonalErwerbDamage.setPercentID("versorgungprozincome");
		lPersonalErwerbDamage.setPersonID("harmed");
		lPersonalErwerbDamage.setCongruence("damageincome", Integer.valueOf(100));
		lPersonalErwerbDamage.setCap("incomecap");
		fMainScenario.addObject(lPersonalErwerbDamage);
		lPersonalErwerbDamage.setFromDate("DE");
		lPersonalErwerbDamage.setUserToDate("EAID");
		lPersonalErwerbDamage.setAttribute("bezeichnung", "Aus Erwerb"); //loc
		lPersonalErwerbDamage.setAttribute("kind", "damagepos");
		lPersonalErwerbDamage.setSupplyKind(2);


		// Sums every object whose name starts with "RS-" from "DE" to "MO"; the regress total
		// later adds this result.
		lQuery = new QuerySum("RSYearInsurances", fMainScenario, "name = RS-");
		lQuery.objectSpaceChanged();
		fMainScenario.addObject(lQuery);
		lQuery.setPersonID("harmed");
		lQuery.setFromDate("DE");
		lQuery.setUserToDate("MO");

		// rsdirectdamage is RS.Altersleistungen minus RSYearInsurances, with damageincrente given
		// as its maximum; it feeds directdamage in the totals.
		lSum = new NamedSum("rsdirectdamage", fMainScenario);
		fMainScenario.addObject(lSum);
		lSum.addOperand(fMainScenario.findObject("RS.Altersleistungen"), 1.0F);
		lSum.addOperand(lQuery, -1.0F);
		lSum.setMaximum(fMainScenario.findObject("damageincrente"));

		// incomerentedirect is damageincrente minus RSYearInsurances, for example 25 000 − 20 000
		// = 5 000.
		lSum = new NamedSum("incomerentedirect", fMainScenario);
		fMainScenario.addObject(lSum);
		lSum.addOperand(fMainScenario.findObject("damageincrente"), 1.0F);
		lSum.addOperand(lQuery, -1.0F);
	}

	/**
	Creates all Erwerb objects for the invalidity case.
	*/
	private void addIncomeDamageInval()
	{
		// Invalidity income damage: valid and invalid income, incomeagb, incomeanb and a
		// percentage timeline from "AC" to "NOW". The DamageTimeline "rawdamageincome" reads
		// valid, invalid and percentage; the RentenschadenTimeline "damageincome" then combines it
		// with incomeagb and incomeanb. Everything shares the active cap incomecap.
		TimelineCapitalizer lCapitalizer;
		PeriodalTimeline lValidTimeline;
		PeriodalTimeline lInvalidTimeline;
		PeriodalTimeline lAGBTimeline;
		PeriodalTimeline lANBTimeline;
		PeriodalTimeline lPercentageTimeline;
		RentenschadenTimeline lRSDamage;
		TimelinePeriod lRSDamagePeriod;
		QuerySum lQuery;
		DamageTimeline lIncomeDamage;
		NamedStructure lStructure;
		NamedInteger lInteger;
		NamedSum lSum;
		RSValue lRSValue;
		
		// Unlike addIncomeDamageDeath, rentenmethode lives in the main scenario here and is 1.
		lInteger = new NamedInteger("rentenmethode", fMainScenario);
		fMainScenario.addObject(lInteger);
		lInteger.setValue(1);
		fMainScenario.addActiveCap("incomecap", true);
		
		lValidTimeline = new PeriodalTimeline("validincome", 
												fMainScenario, 
												0);
		lValidTimeline.objectSpaceChanged();
		fMainScenario.addObject(lValidTimeline);
		lValidTimeline.setPersonID("harmed");
		lValidTimeline.setFromDate("AC");
		lValidTimeline.setUserToDate("NOW");
		lValidTimeline.setCap("incomecap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lValidTimeline.setCapitalizer(lCapitalizer);
		lValidTimeline.setCongruence("damageincome", Integer.valueOf(100));
		lValidTimeline.setAttribute("bezeichnung", "Valid"); //loc

		lInvalidTimeline = new PeriodalTimeline("invalidincome", 
												fMainScenario, 0);
		lInvalidTimeline.objectSpaceChanged();
		fMainScenario.addObject(lInvalidTimeline);
		lInvalidTimeline.setPersonID("harmed");
		lInvalidTimeline.setFromDate("AC");
		lInvalidTimeline.setUserToDate("NOW");
		lInvalidTimeline.setCap("incomecap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lInvalidTimeline.setCapitalizer(lCapitalizer);
		lInvalidTimeline.setCongruence("damageincome", Integer.valueOf(100));
		lInvalidTimeline.setAttribute("bezeichnung", "Invalid"); //loc

		lAGBTimeline = new PeriodalTimeline("incomeagb", fMainScenario, 0);
		lAGBTimeline.objectSpaceChanged();
		fMainScenario.addObject(lAGBTimeline);
		lAGBTimeline.setPersonID("harmed");
		lAGBTimeline.setFromDate("AC");
		lAGBTimeline.setUserToDate("NOW");
		lAGBTimeline.setCap("incomecap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lAGBTimeline.setCapitalizer(lCapitalizer);
		lAGBTimeline.setCongruence("damageincome", Integer.valueOf(100));

		lANBTimeline = new PeriodalTimeline("incomeanb", fMainScenario, 0);
		lANBTimeline.objectSpaceChanged();
		fMainScenario.addObject(lANBTimeline);
		lANBTimeline.setPersonID("harmed");
		lANBTimeline.setFromDate("AC");
		lANBTimeline.setUserToDate("NOW");
		lANBTimeline.setCap("incomecap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lANBTimeline.setCapitalizer(lCapitalizer);
		lANBTimeline.setCongruence("damageincome", Integer.valueOf(100));

		lPercentageTimeline = new PeriodalTimeline("incomedamagepercent", 
													fMainScenario, 0);
		lPercentageTimeline.objectSpaceChanged();
		fMainScenario.addObject(lPercentageTimeline);
		lPercentageTimeline.setPersonID("harmed");
		lPercentageTimeline.setFromDate("AC");
		lPercentageTimeline.setUserToDate("NOW");
		lPercentageTimeline.setCongruence("damageincome", Integer.valueOf(100));

		// Wired from objects added above by name lookup, so all three helper timelines must exist
		// first.
		lIncomeDamage = new DamageTimeline("rawdamageincome", fMainScenario);
		lIncomeDamage.objectSpaceChanged();
		lIncomeDamage.setValidIncome((PeriodalTimeline)fMainScenario.findObject("validincome"));
		lIncomeDamage.setInvalidIncome((PeriodalTimeline)fMainScenario.findObject("invalidincome"));
		lIncomeDamage.setPercentage((PeriodalTimeline)fMainScenario.findObject("incomedamagepercent"));	
		lIncomeDamage.setPersonID("harmed");
		lIncomeDamage.setCongruence("damageincome", Integer.valueOf(100));
		lIncomeDamage.setCap("incomecap");
		fMainScenario.addObject(lIncomeDamage);

		// Same RS structure as for death, but Bestimmung 0 and values for the harmed person.
		lStructure = new NamedStructure("RS", fMainScenario);
		fMainScenario.addObject(lStructure);

		lInteger = new NamedInteger("Bestimmung", fMainScenario);
		lStructure.addField(lInteger);
		lInteger.setValue(0);

		lRSValue = new RSValue("Altersleistungen", "harmed", fMainScenario);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("Teilrente", "harmed", fMainScenario);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("EUF", "harmed", fMainScenario);
		// Only in invalidity cases is EUF bound to the damage percentage timeline.
		lRSValue.setTimeline(lPercentageTimeline);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("damageincrente", "harmed", fMainScenario);
		fMainScenario.addObject(lRSValue);

		// Reads rawdamageincome, incomeagb and incomeanb by name, so those must be added before;
		// this is the damage position with the "Erwerbsausfall" label.
		lRSDamage = new RentenschadenTimeline("damageincome", 
												fMainScenario, 2);
		lRSDamage.objectSpaceChanged();
		lRSDamage.setFull((PeriodalTimeline)fMainScenario.findObject("rawdamageincome"));
		lRSDamage.setPercentPlus((PeriodalTimeline)fMainScenario.findObject("incomeagb"));
		lRSDamage.setPercentMinus((PeriodalTimeline)fMainScenario.findObject("incomeanb"));
		lRSDamage.setPersonID("harmed");
		lRSDamage.setFromDate("AC");
		lRSDamage.setUserToDate("NOW");
		lRSDamage.setCongruence("damageincome", Integer.valueOf(100));
		lRSDamage.setCap("incomecap");
		lRSDamage.setForceBillingDate(true);
		lRSDamage.setAttribute("bezeichnung", "Erwerbsausfall"); //loc
		lRSDamage.setAttribute("kind", "damagepos");
		fMainScenario.addObject(lRSDamage);
		lRSDamagePeriod = lRSDamage.createPeriod(0);
		lRSDamagePeriod.setFromDate("AC");
		lRSDamagePeriod.setUserToDate("NOW");
		lRSDamage.addPeriod(lRSDamagePeriod);

		// the damage percentage starts at 100 %
		lPercentageTimeline.getPeriod(0).fStartValue = 100.0F;
		lRSDamage.fIndependent = true;
		lRSDamage.setForceAhvDate(true);

		// From "AC" to "MO"; the death version starts at "DE".
		lQuery = new QuerySum("RSYearInsurances", fMainScenario, "name = RS-");
		lQuery.objectSpaceChanged();
		fMainScenario.addObject(lQuery);
		lQuery.setPersonID("harmed");
		lQuery.setFromDate("AC");
		lQuery.setUserToDate("MO");

		lSum = new NamedSum("rsdirectdamage", fMainScenario);
		fMainScenario.addObject(lSum);
		lSum.addOperand(fMainScenario.findObject("RS.Altersleistungen"), 1.0F);
		lSum.addOperand(lQuery, -1.0F);
		lSum.setMaximum(fMainScenario.findObject("damageincrente"));

		lSum = new NamedSum("incomerentedirect", fMainScenario);
		fMainScenario.addObject(lSum);
		lSum.addOperand(fMainScenario.findObject("damageincrente"), 1.0F);
		lSum.addOperand(lQuery, -1.0F);
	}

	/**
	Creates the RS quota objects.
	*/
	private void addIncomeRSQuota()
	{
		// Creates the quota "damageincrente" and three getters named by Queries for the direct,
		// regress and total views. The null checks only skip wiring; the objects are created
		// either way. The addTotalizing* methods call this and then make it the dependent quota of
		// the damageincome quota.
		NamedQuota lQuota;
		NamedQuotaGetter lGetter;

		lQuota = new NamedQuota("damageincrente", fMainScenario);
		if (fMainScenario != null)
			lQuota.objectSpaceChanged();
		lQuota.setCongruence("damageincrente", Integer.valueOf(100));
		if (fMainScenario != null)
			fMainScenario.addObject(lQuota);
		
		// The last argument is 2, 1 and 0 for the direct, regress and total getters.
		lGetter = new NamedQuotaGetter(Queries.getQuotedDirectName("damageincrente"), 
										fMainScenario, Queries.getQuotaName("damageincrente"), 2);
		if (fMainScenario != null)
			lGetter.objectSpaceChanged();
		lGetter.setCongruence("damageincrente", Integer.valueOf(100));
		lGetter.setAttribute("kind", "direct-quoted");
		if (fMainScenario != null)
			fMainScenario.addObject(lGetter);

		lGetter = new NamedQuotaGetter(Queries.getQuotedRegressName("damageincrente"), 
										fMainScenario, Queries.getQuotaName("damageincrente"), 1);
		lGetter.setCongruence("damageincrente", Integer.valueOf(100));
		lGetter.setAttribute("kind", "regress-quoted");
		if (fMainScenario != null)
			fMainScenario.addObject(lGetter);

		lGetter = new NamedQuotaGetter(Queries.getQuotedTotalName("damageincrente"), 
										fMainScenario, Queries.getQuotaName("damageincrente"), 0);
		lGetter.setCongruence("damageincrente", Integer.valueOf(100));
		lGetter.setAttribute("kind", "total-quoted");
		if (fMainScenario != null)
			fMainScenario.addObject(lGetter);
	}

    /**
     * Defines all items necessary for an insurance: the rentes, the Taggeld
     * (disability cases only), the average costs and the capital items.
     * 
     * @param insuranceName the id of the insurance
     * @param bezeichnung the name for the insurance
     */
    private void addInsurance(String insuranceName, String bezeichnung)
    {
        // For one regress insurance, builds a TimelineSum whose ID is the insurance name itself
        // (for example "regressuvg") and adds weight-1 operands: the pension query, in invalidity
        // cases a Taggeld timeline, the average-costs query and the capital query, all from "AC"
        // to "MO". addTotalizing* later finds these sums by the same names.
        TimelineSum lInsTotal = new TimelineSum(insuranceName,fMainScenario);
        lInsTotal.objectSpaceChanged();
        fMainScenario.addObject(lInsTotal);
        lInsTotal.setPersonID("harmed");
        lInsTotal.setFromDate("AC");
        lInsTotal.setUserToDate("MO");
        lInsTotal.setAttribute("bezeichnung", bezeichnung);
        
        /*
         * First "sum" up all rentens for the insurance:
         */
        QuerySum lQuery = new QuerySum(
            Queries.getRenteName(insuranceName),
            fMainScenario,
            Queries.getRenteQuery(insuranceName));
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("AC");
        lQuery.setUserToDate("MO");
        lInsTotal.addOperand(lQuery, 1);

        /* Add Tagesgeld Timeline */
        if ((findInteger("casekind") == 0)
            && !insuranceName.equals("regressbv"))
        {   	
            // Only invalidity cases (casekind 0) get a Taggeld timeline, and never for regressbv;
            // the test reads casekind from the case space.
            lInsTotal.addOperand(addTaggeld(insuranceName), 1);
        }
        
        /* Add Durchschnittskosten */
        lQuery = new QuerySum(
            Queries.getInsuranceKostenName(insuranceName),
            fMainScenario,
            Queries.getInsuranceKostenQuery(insuranceName));
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("AC");
        lQuery.setUserToDate("MO");
        lInsTotal.addOperand(lQuery, 1);

        /* Now add capital things */
        lQuery = new QuerySum(
            Queries.getKapitalName(insuranceName),
            fMainScenario,
            Queries.getKapitalQuery(insuranceName));
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("AC");
        lQuery.setUserToDate("MO");
        lInsTotal.addOperand(lQuery, 1);
        
        // Further items per insurance come from the main scenario's addInsurance04Items.
        fMainScenario.addInsurance04Items(insuranceName);
    }

    /**
     * Create the concrete damage entry for death cases.
     */
    private void addKonkretDamageDeath()
    {
        // Supply kind -1 and start "DE" are set here for new cases; patchKonkretDamageSupplyKind
        // and patchConcreteQuerySum apply the same two values to loaded cases.
        fMainScenario.addMortalCap("konkretcap", false);
        
    	QuerySum lKonkretSum = new QuerySum("damagekonkret", fMainScenario,
                Queries.getGeldleistungKonkretQuery());
        lKonkretSum.objectSpaceChanged();
        lKonkretSum.setPersonID("harmed");
        lKonkretSum.setFromDate("DE");
        lKonkretSum.setUserToDate("MO");
        lKonkretSum.setCongruence("damagekonkret",
                100);
        fMainScenario.addObject(lKonkretSum);
        lKonkretSum.setCap("konkretcap");
        lKonkretSum.setSupplyKind(-1);
        lKonkretSum.setAttribute("kind", "damagepos");
        lKonkretSum.setAttribute("bezeichnung", "Konkreter Betrag");  	
    }

    /**
     * Definition of all items necessay to handle lawyer's fees and expenses
     */
    private void addLawyerDamage()
    {
        // Two query sums, honorar and auslagen, feed the TimelineSum "lawyercosts", all with
        // congruence lawyercosts under lawyercap; the totals read the quoted form through
        // Queries.getQuotedTotalName("lawyercosts").
        fMainScenario.addMortalCap("lawyercap", false);
    	/*
    	 * Lawyer Costs and Expenses
    	 */
        QuerySum lQuery1 = new QuerySum("lawyerhonorar", fMainScenario, Queries
                .getAnwaltsKostenHonorarQuery());
        lQuery1.objectSpaceChanged();
        lQuery1.setPersonID("harmed");
        lQuery1.setFromDate("AC");
        lQuery1.setUserToDate("NOW");
        lQuery1.setCongruence("lawyercosts", 100);
        fMainScenario.addObject(lQuery1);
        lQuery1.setCap("lawyercap");
        QuerySum lQuery2 = new QuerySum("lawyerauslagen", fMainScenario, Queries
                .getAnwaltsKostenAuslagenQuery());
        lQuery2.objectSpaceChanged();
        lQuery2.setPersonID("harmed");
        lQuery2.setFromDate("AC");
        lQuery2.setUserToDate("NOW");
        lQuery2.setCongruence("lawyercosts", 100);
        fMainScenario.addObject(lQuery2);
        lQuery2.setCap("lawyercap");
        TimelineSum lSum = new TimelineSum("lawyercosts", fMainScenario);
        lSum.objectSpaceChanged();
        lSum.setPersonID("harmed");
        lSum.setFromDate("AC");
        lSum.setUserToDate("NOW");
        lSum.setCongruence("lawyercosts", 100);
        fMainScenario.addObject(lSum);
        lSum.setCap("lawyercap");
        lSum.setAttribute("bezeichnung", "Anwaltskosten");
        lSum.addOperand(lQuery1, 1);
        lSum.addOperand(lQuery2, 1);
        lSum.setAttribute("kind", "damagepos");
    }

    /* ----------------------------------------------------------
     * Make named Regress Percentage
     */
    private void addRegressPercentage(final String insuranceID)
    {
        // The ID comes from Names.getRegressPercentageID; the totalizing methods call this once
        // for each of the seven regress insurances.
        NamedRegressPercentage lPercentage = new NamedRegressPercentage(
        		Names.getRegressPercentageID(insuranceID),fMainScenario,insuranceID);
        fMainScenario.addObject(lPercentage);
    }

    /**
     * Define all entities necessary to handle the rente damage resulting from death:
     * the raw rente damage, the supply percentage and the personal rente damage.
     */
    private void addRentenDamageDeath() 
    {
        // Same three layers as the death income damage: raw "rawdamagerente", supply percent
        // "versorgungprozrenten" and the PersonalTimeline "damagerente", from "DE" to "EARD" under
        // the mortal cap damagerscap.
        fMainScenario.addMortalCap("damagerscap", false);
        PeriodalTimeline lRentenDamage = new PeriodalTimeline("rawdamagerente", fMainScenario, 2);
        lRentenDamage.objectSpaceChanged();
        lRentenDamage.setPersonID("harmed");
        lRentenDamage.setForceBillingDate(true);
        lRentenDamage.setCongruence("damagerente", 100);
        lRentenDamage.setCap("damagerscap");
        fMainScenario.addObject(lRentenDamage);
        lRentenDamage.setFromDate("DE");
        lRentenDamage.setUserToDate("EARD");
        lRentenDamage.fIndependent = true;
        lRentenDamage.setSupplyKind(1);
        TimelinePeriod lDamagePeriod = new TimelinePeriod(fMainScenario, 0);
        lDamagePeriod.objectSpaceChanged();
        lRentenDamage.addPeriod(lDamagePeriod);
        lDamagePeriod.setFromDate("DE");
        lDamagePeriod.setUserToDate("EARD");
        PeriodalTimeline lVersorgungProzent = new PeriodalTimeline("versorgungprozrenten", fMainScenario, 0);
        lVersorgungProzent.objectSpaceChanged();
        lVersorgungProzent.setPersonID("harmed");
        lVersorgungProzent.setCongruence("damagerente", 100);
        lVersorgungProzent.setCap("damagerscap");
        fMainScenario.addObject(lVersorgungProzent);
        lVersorgungProzent.setFromDate("DE");
        lVersorgungProzent.setUserToDate("EARD");
        lVersorgungProzent.setSupplyKind(1);
        PersonalTimeline lPersonalRentenDamage = new PersonalTimeline("damagerente", fMainScenario, 1);
        lPersonalRentenDamage.objectSpaceChanged();
        lPersonalRentenDamage.setOriginalID("rawdamagerente");
        lPersonalRentenDamage.setPercentID("versorgungprozrenten");
        lPersonalRentenDamage.setPersonID("harmed");
        lPersonalRentenDamage.setCongruence("damagerente", 100);
        lPersonalRentenDamage.setCap("damagerscap");
        fMainScenario.addObject(lPersonalRentenDamage);
        lPersonalRentenDamage.setFromDate("DE");
        lPersonalRentenDamage.setUserToDate("EARD");
        lPersonalRentenDamage.setAttribute("bezeichnung", "Aus Renten");
        lPersonalRentenDamage.setAttribute("kind", "damagepos");
        lPersonalRentenDamage.setSupplyKind(1);
    }

    public void addSuppliedPersonsListener(SuppliedPersonsListener spl)
    {
        // Holds a single listener; a new call replaces the previous one. notifyObjectRemoved and
        // personDataChanged call it when supplied persons may have changed.
        fSuPersIndicator = spl;
    }

    /* ----------------------------------------------------------
     * Add Tagesgeld component
     */
    private Timeline addTaggeld(String insurance)
    {
        /*
         * One Taggeld timeline for each insurance, named after the insurance.
         */
        PeriodalTimeline lNewTimeline = new PeriodalTimeline(
            Queries.getTaggeldName(insurance),
            fMainScenario,
            0);
        // One Taggeld timeline per insurance, named by Queries.getTaggeldName. Its end depends on
        // capitalize read through the main scenario at creation: "BI" when true, "NOW" otherwise.
        // On load, patchSetRtAsToDateForTaggeldTimelines and patchForceAhvInTaggeld revisit these
        // timelines.
        lNewTimeline.objectSpaceChanged();
        lNewTimeline.setPersonID("harmed");
        lNewTimeline.setFromDate("AC");
        if(fMainScenario.findBoolean("capitalize"))
        {
        	lNewTimeline.setUserToDate("BI");        	
        }
        else
        {
        	lNewTimeline.setUserToDate("NOW");
        }
        lNewTimeline.setAttribute("kind", "taggeld");
        // Global congruence plus congruence damageincome makes the daily allowance count against
        // the income damage.
        lNewTimeline.setAttribute("globalcongruence", Boolean.TRUE);
        lNewTimeline.setCongruence("damageincome", 
                                   100);
        lNewTimeline.setForceAhvDate(true);
        fMainScenario.addObject(lNewTimeline);
        lNewTimeline.fIndependent = true;
        return lNewTimeline;
    }

    /**
     * Summing up all Inusurances, Lawyer's damaghes...
     */
    private void addTotalizingDeath()
    {
        /*
         * Add a version number!
         */
        NamedString lVersion = new NamedString("version",this);
        // Every new case is stamped with the version below; open gives a file that lacks a version
        // object the value 03.99.99 before patching.
        lVersion.setValue("25.4.2");
        addObject(lVersion);
        /*
         * Total damages
         */
        QuerySum lQuery = new QuerySum("totaldamagenors", fMainScenario, Queries.getAllDamagesQuery());
        // Adds the result chain for death cases in dependency order: totals, regress, direct,
        // quoted sums with WVW deductions, akonto, interest and the plus/minus-akonto totals. Each
        // findObject must find something added earlier here or by addInsurance and the add*Damage
        // methods, so the call order in createDeathSpace matters.
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        
        // damage = totaldamagenors + damageincrente.
        TimelineSum lTimelineSum = new TimelineSum("damage", fMainScenario);
        lTimelineSum.objectSpaceChanged();
        fMainScenario.addObject(lTimelineSum);
        lTimelineSum.addOperand(lQuery, 1);
        lTimelineSum.addOperand(fMainScenario.findObject("damageincrente"), 1);
        lTimelineSum.setAttribute("bezeichnung", "Gesamtschaden");

        /*
         * Regress
         */
        lQuery = new QuerySum(
            Queries.getKapitalName("regress"),
            fMainScenario,
            Queries.getKapitalAllQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("DE");
        lQuery.setUserToDate("MO");
        lQuery = new QuerySum(
            Queries.getRenteName("regress"),
            fMainScenario,
            Queries.getRenteAllQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("DE");
        lQuery.setUserToDate("MO");
        lQuery = new QuerySum(
            Queries.getInsuranceKostenName("regress"),
            fMainScenario,
            Queries.getInsuranceKostenAllQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("DE");
        lQuery.setUserToDate("MO");
        
        // Regress without the RS part: the seven insurance sums built by addInsurance, from "DE"
        // to "AHV".
        lTimelineSum = new TimelineSum("regressdamagenors", fMainScenario);
        lTimelineSum.objectSpaceChanged();
        lTimelineSum.addOperand(fMainScenario.findObject("regressiv"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressuvg"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressuvz"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressmv"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressbv"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regresskv"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressother"), 1);
        fMainScenario.addObject(lTimelineSum);
        
        lTimelineSum.setPersonID("harmed");
        lTimelineSum.setFromDate("DE");
        lTimelineSum.setUserToDate("AHV");
        lTimelineSum.setForceBillingDate(true);
        lTimelineSum.setAttribute("bezeichnung", "Total regress");

        // Full regress = regressdamagenors + RSYearInsurances, from "DE" to "MO".
        lTimelineSum = new TimelineSum("regress", fMainScenario);
        lTimelineSum.objectSpaceChanged();
        lTimelineSum.addOperand(fMainScenario.findObject("regressdamagenors"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("RSYearInsurances"), 1);
        fMainScenario.addObject(lTimelineSum);
        
        lTimelineSum.setPersonID("harmed");
        lTimelineSum.setFromDate("DE");
        lTimelineSum.setUserToDate("MO");
        lTimelineSum.setForceBillingDate(true);
        lTimelineSum.setAttribute("bezeichnung", "Total regress");

        /*
         * Direct
         */
       lTimelineSum = new TimelineSum("directdamagenors", fMainScenario);
        lTimelineSum.objectSpaceChanged();
        // directdamagenors = totaldamagenors − regressdamagenors; for example 100 000 − 60 000 =
        // 40 000. directdamage then adds rsdirectdamage.
        lTimelineSum.addOperand(fMainScenario.findObject("totaldamagenors"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressdamagenors"), -1);
        fMainScenario.addObject(lTimelineSum);
        
        lTimelineSum = new TimelineSum("directdamage", fMainScenario);
        lTimelineSum.objectSpaceChanged();
        lTimelineSum.addOperand(fMainScenario.findObject("directdamagenors"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("rsdirectdamage"), 1);
        fMainScenario.addObject(lTimelineSum);
        
        // dirgenug = genugtuung − regressdamagenors.
        NamedSum lSum = new NamedSum("dirgenug",fMainScenario);
        lSum.addOperand(fMainScenario.findObject("genugtuung"),1);
        lSum.addOperand(fMainScenario.findObject("regressdamagenors"),-1);
        fMainScenario.addObject(lSum);

        /*
         * Damage, quotiert, WVW-Paragr. 1, 4
         */
        lQuery = new QuerySum(
            "quoteddirectdamage",
            fMainScenario,
            Queries.getQuotedDirectQuery());
        // The three quoted sums (direct, regress, total) are the originals of the WVW deductions
        // created right after.
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery = new QuerySum(
            "quotedregress",
            fMainScenario,
            Queries.getQuotedRegressQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery = new QuerySum(
            "quoteddamage",
            fMainScenario,
            Queries.getQuotedTotalQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        // Only the death chain creates these WVW deduction objects; the invalidity chain uses the
        // quoted sums directly.
        NamedWVWAbzug lAbzug = new NamedWVWAbzug("wvwabzugdirect", fMainScenario);
        lAbzug.setOriginalID("quoteddirectdamage");
        fMainScenario.addObject(lAbzug);
        lAbzug = new NamedWVWAbzug("wvwabzugregress", fMainScenario);
        lAbzug.setOriginalID("quotedregress");
        fMainScenario.addObject(lAbzug);
        lAbzug = new NamedWVWAbzug("wvwabzugtotal", fMainScenario);
        lAbzug.setOriginalID("quoteddamage");
        fMainScenario.addObject(lAbzug);

        /*
         * Akonti (already supplied sums)
         */
        lQuery = new QuerySum(
            "akontoharmed",
            fMainScenario,
            Queries.getAkontoHarmedQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery = new QuerySum(
            "akontoregress",
            fMainScenario,
            Queries.getAkontoRegressQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);

    	/*
    	 * Genugtuung quota
    	 */
        fMainScenario.addNamedQuota("genugtuung");

        // For death, the interest base is the WVW-deducted direct damage plus the directly quoted
        // genugtuung; the invalidity counterpart starts from quoteddirectdamage and is named
        // without the "death" suffix.
        lSum = new NamedSum("quoteddirectdamageplusgenugdeath", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("wvwabzugdirect"),1);
        lSum.addOperand(fMainScenario.findObject("genugtuung-dirquot"),1);
        /*
         * Zinsen on direct damage
         */
        NamedZins directZins = new NamedZins(
            "directzins",
            fMainScenario,
            "quoteddirectdamageplusgenugdeath", true);
        // Interest on the direct damage is computed, interest on akonto is not set to verzinsen,
        // and geschzins is their difference, for example 1 200 − 200 = 1 000.
        directZins.setVerzinsen(true);
        fMainScenario.addObject(directZins);
        fMainScenario.addObject(
            new NamedKorrekturzins("korrekturzins",fMainScenario));
        
        /*
         * Geleistete Akonti  
         */
        fMainScenario.addObject(
            new NamedZins("akontozins",fMainScenario, "akontoharmed",false));
        lSum = new NamedSum("geschzins",fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("directzins"),1);
        lSum.addOperand(fMainScenario.findObject("akontozins"),-1);
               
        /*
         * Lawyers expenses and fee.
         */
        fMainScenario.addLawyerDamageQuota();
        /*
         * Geltend gemacht---- direct
         */
        lSum = new NamedSum("directplus", fMainScenario);
        // directplus = wvwabzugdirect + quoted direct genugtuung + quoted total lawyercosts +
        // geschzins.
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("wvwabzugdirect"), 1);
        lSum.addOperand(
          fMainScenario.findObject(Queries.getQuotedDirectName("genugtuung")),
            1);
        lSum.addOperand(
        		fMainScenario.findObject(Queries.getQuotedTotalName("lawyercosts")), 1);
        lSum.addOperand(
            fMainScenario.findObject("geschzins"), 1);

        /*
         *  ---- regress
         */
        lSum = new NamedSum("regressplus", fMainScenario);
        // regressplus = wvwabzugregress + quoted regress genugtuung; totalplus adds the two sides.
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("wvwabzugregress"), 1);
        lSum.addOperand(
          fMainScenario.findObject(Queries.getQuotedRegressName("genugtuung")),
            1);   	
        /*
         * Direct plus Regress.
         */
        lSum = new NamedSum("totalplus", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("directplus"), 1);
        lSum.addOperand(fMainScenario.findObject("regressplus"), 1);

        // "akonto" is the QuerySum created by addAKonto, so that method must run before this one.
        lSum = new NamedSum("totalplusminusakonto", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("totalplus"), 1);
        lSum.addOperand(fMainScenario.findObject("akonto"), -1);

        lSum = new NamedSum("directplusminusakonto", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("directplus"), 1);
        lSum.addOperand(fMainScenario.findObject("akontoharmed"), -1);

        /*
         * Total damages, quotiert, minus akonto (abzüglich Akonto)
         */
        lSum = new NamedSum("totalminusakonto", fMainScenario);
        // The ...minusakonto sums start from the quoted values without interest or lawyer costs,
        // unlike the ...plusminusakonto sums above.
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("wvwabzugtotal"), 1);
        lSum.addOperand(fMainScenario.findObject("akonto"), -1);
        lSum = new NamedSum("directminusakonto", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("wvwabzugdirect"), 1);
        lSum.addOperand(fMainScenario.findObject("akontoharmed"), -1);

        lSum = new NamedSum("regressminusakonto", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("regressplus"), 1);
        lSum.addOperand(fMainScenario.findObject("akontoregress"), -1);
        
        /*
         * Named quotas for the damage kinds.
         */
        fMainScenario.addNamedQuota("damageincome");
        // Quotas for the death damage kinds; the invalidity chain has a different set.
        fMainScenario.addNamedQuota("damagerente");
        fMainScenario.addNamedQuota("damagekonkret");
        fMainScenario.addNamedQuota("damagehouse");
        fMainScenario.addNamedQuota("damageuebrige");
        
        // Must run before the quota lookup below, which links to the quota it creates.
        addIncomeRSQuota();
        
        /* ---------
         * The income quota gets the income rs quota
         * as its "dependent quota"
         */
        NamedQuota lQuota = (NamedQuota)fMainScenario.findObject(
            Queries.getQuotaName("damageincome"));
        // The damageincome quota gets the damageincrente quota as its dependent quota.
        lQuota.setDependentQuotaID(Queries.getQuotaName("damageincrente"));
        /* ---------
         * One regress percentage for each of the 7 regress
         * insurances
         */
        addRegressPercentage("regressiv");
        // One regress percentage per regress insurance, seven in all.
        addRegressPercentage("regressuvg");
        addRegressPercentage("regressuvz");
        addRegressPercentage("regressmv");
        addRegressPercentage("regressbv");
        addRegressPercentage("regresskv");
        addRegressPercentage("regressother");
        
        
        /*
         * Regresszinsen Versicherungen
         */
        fMainScenario.addRegressZinsItems();
    }

	/**
	 * Same chain as addTotalizingDeath except: dates start at "AC", regress sums end at "NOW", a
	 * Taggeld regress query is added, the direct side uses quoteddirectdamage instead of a WVW
	 * deduction, no WVW or korrekturzins objects are created, and the quotas cover damagehouse,
	 * damagekosten and damagebetr plus the further-damage queries.
	 */
	private void addTotalizingInval() {
			NamedString lVersion =  new NamedString("version",this);
			lVersion.setValue("25.4.2");
			addObject(lVersion);

			QuerySum lQuery =
				new QuerySum("totaldamagenors", fMainScenario, Queries.getAllDamagesQuery());
			lQuery.objectSpaceChanged();
			fMainScenario.addObject(lQuery); // must be added to main scenario

			TimelineSum lTimelineSum = new TimelineSum("damage", fMainScenario);
			lTimelineSum.objectSpaceChanged();
			fMainScenario.addObject(lTimelineSum);
			lTimelineSum.addOperand(lQuery, 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("damageincrente"), 1.0f);
			lTimelineSum.setAttribute(
				"bezeichnung",
				"Gesamtschaden");

			// Only invalidity cases have Taggeld timelines, so only this chain sums them across
			// insurances.
			lQuery = new QuerySum(Queries.getTaggeldName("regress"), fMainScenario, Queries.getTaggeldAllQuery());
			fMainScenario.addObject(lQuery);
			lQuery.setPersonID("harmed");
			lQuery.setFromDate("AC");
			lQuery.setUserToDate("MO");

			lQuery = new QuerySum(Queries.getKapitalName("regress"), fMainScenario, Queries.getKapitalAllQuery());
			fMainScenario.addObject(lQuery);
			lQuery.setPersonID("harmed");
			lQuery.setFromDate("AC");
			lQuery.setUserToDate("MO");

			lQuery = new QuerySum(Queries.getRenteName("regress"), fMainScenario, Queries.getRenteAllQuery());
			fMainScenario.addObject(lQuery);
			lQuery.setPersonID("harmed");
			lQuery.setFromDate("AC");
			lQuery.setUserToDate("MO");

			lQuery = new QuerySum(Queries.getInsuranceKostenName("regress"), fMainScenario, Queries.getInsuranceKostenAllQuery());
			fMainScenario.addObject(lQuery);
			lQuery.setPersonID("harmed");
			lQuery.setFromDate("AC");
			lQuery.setUserToDate("MO");

			// Unlike the death chain, the regress TimelineSums here are not given
			// objectSpaceChanged calls.
			lTimelineSum = new TimelineSum("regressdamagenors", fMainScenario);
			lTimelineSum.addOperand(fMainScenario.findObject("regressiv"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressuvg"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressuvz"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressmv"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressbv"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regresskv"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressother"), 1.0f);
			fMainScenario.addObject(lTimelineSum);
			lTimelineSum.setPersonID("harmed");
			lTimelineSum.setFromDate("AC");
			lTimelineSum.setUserToDate("NOW");

			lTimelineSum = new TimelineSum("regress", fMainScenario);
			lTimelineSum.addOperand(fMainScenario.findObject("regressdamagenors"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("RSYearInsurances"), 1.0f);
			fMainScenario.addObject(lTimelineSum);
			lTimelineSum.setPersonID("harmed");
			lTimelineSum.setFromDate("AC");
			lTimelineSum.setUserToDate("NOW");

			lTimelineSum.setForceBillingDate(true);
			lTimelineSum.setAttribute(
				"bezeichnung",
				"Total regress");

			// directdamagenors = totaldamagenors − regressdamagenors, as in the death chain.
			lTimelineSum = new TimelineSum("directdamagenors", fMainScenario);
			lTimelineSum.addOperand(fMainScenario.findObject("totaldamagenors"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("regressdamagenors"), -1.0f);
			fMainScenario.addObject(lTimelineSum);


			lTimelineSum = new TimelineSum("directdamage", fMainScenario);
			lTimelineSum.addOperand(fMainScenario.findObject("directdamagenors"), 1.0f);
			lTimelineSum.addOperand(fMainScenario.findObject("rsdirectdamage"), 1.0f);
			fMainScenario.addObject(lTimelineSum);

			NamedSum lSum = new NamedSum("dirgenug", fMainScenario);
			lSum.addOperand(fMainScenario.findObject("genugtuung"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("regressdamagenors"), -1.0f);
			fMainScenario.addObject(lSum);

			lQuery = new QuerySum("quoteddirectdamage", fMainScenario, Queries.getQuotedDirectQuery());
			fMainScenario.addObject(lQuery);

			lQuery = new QuerySum("quotedregress", fMainScenario, Queries.getQuotedRegressQuery());
			fMainScenario.addObject(lQuery);
			lQuery = new QuerySum("quoteddamage", fMainScenario, Queries.getQuotedTotalQuery());
			fMainScenario.addObject(lQuery);
			lQuery = new QuerySum("akontoharmed", fMainScenario, Queries.getAkontoHarmedQuery());
			fMainScenario.addObject(lQuery);
			lQuery = new QuerySum("akontoregress", fMainScenario, Queries.getAkontoRegressQuery());
			fMainScenario.addObject(lQuery);

			// genugtuung quota
			fMainScenario.addNamedQuota("genugtuung");
			// Base of the direct interest: quoted direct damage plus the directly quoted
			// genugtuung.
			lSum = new NamedSum("quoteddirectdamageplusgenug", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("quoteddirectdamage"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("genugtuung-dirquot"), 1.0f);

			NamedZins directZins =
				new NamedZins("directzins", fMainScenario, "quoteddirectdamageplusgenug", true);
			directZins.setVerzinsen(true);
			fMainScenario.addObject(directZins);
			fMainScenario.addObject(new NamedZins("akontozins", fMainScenario, "akontoharmed", false));
			lSum = new NamedSum("geschzins", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("directzins"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akontozins"), -1.0f);

			fMainScenario.addLawyerDamageQuota();

			//Summen zum Berechnen der einzelnen Zwischentotale
			lSum = new NamedSum("directplus", fMainScenario);
			// directplus adds quoted direct damage, quoted direct genugtuung, quoted total lawyer
			// costs and geschzins.
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("quoteddirectdamage"), 1.0f);
			lSum.addOperand(fMainScenario.findObject(Queries.getQuotedDirectName("genugtuung")), 1.0f);
			lSum.addOperand(fMainScenario.findObject(Queries.getQuotedTotalName("lawyercosts")), 1.0f);
			lSum.addOperand(fMainScenario.findObject("geschzins"), 1.0f);

			lSum = new NamedSum("regressplus", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("quotedregress"), 1.0f);
			lSum.addOperand(fMainScenario.findObject(Queries.getQuotedRegressName("genugtuung")), 1.0f);

			lSum = new NamedSum("totalplus", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("directplus"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("regressplus"), 1.0f);

			lSum = new NamedSum("totalplusminusakonto", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("totalplus"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akonto"), -1.0f);

			lSum = new NamedSum("directplusminusakonto", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("directplus"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akontoharmed"), -1.0f);

			lSum = new NamedSum("totalminusakonto", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("quoteddamage"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akonto"), -1.0f);

			lSum = new NamedSum("directminusakonto", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("quoteddirectdamage"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akontoharmed"), -1.0f);

			lSum = new NamedSum("regressminusakonto", fMainScenario);
			fMainScenario.addObject(lSum);
			lSum.addOperand(fMainScenario.findObject("regressplus"), 1.0f);
			lSum.addOperand(fMainScenario.findObject("akontoregress"), -1.0f);

			// the income quota gets the income RS quota as its dependent quota
			fMainScenario.addNamedQuota("damageincome");
			// Looked up right after addNamedQuota creates it; the dependency link is set only
			// after addIncomeRSQuota has created the target quota.
			NamedQuota lQuota =
				(NamedQuota)
				fMainScenario.findObject(Queries.getQuotaName("damageincome"));
			fMainScenario.addNamedQuota("damagehouse");
			fMainScenario.addNamedQuota("damagekosten");
			fMainScenario.addNamedQuota("damagebetr");
			addIncomeRSQuota();
			lQuota.setDependentQuotaID(Queries.getQuotaName("damageincrente"));
			// These two calls add the quotas or queries for further damages in invalidity cases;
			// the death chain has no counterpart.
			fMainScenario.queryFurtherDamagesSimple();
			fMainScenario.queryFurtherDamagesComplex();

			addRegressPercentage("regressiv");
			addRegressPercentage("regressuvg");
			addRegressPercentage("regressuvz");
			addRegressPercentage("regressmv");
			addRegressPercentage("regressbv");
			addRegressPercentage("regresskv");
			addRegressPercentage("regressother");
			fMainScenario.addRegressZinsItems();
	}

	/**
	 * Takes the default rate from the application, so fApplication must be set, and needs the main
	 * scenario that resetObjectSpace created.
	 */
	private void addZinsfuss() {
		NamedFloat lZinsfussContainer = new NamedFloat("zinsfuss", fMainScenario);
		lZinsfussContainer.setValue(getLeonardoApplication().getDefaultZinsfuss());
		fMainScenario.addObject(lZinsfussContainer);
	}

	/**
	 * Marks the case dirty and moves the timestamp without going through setChanged, so scenario
	 * stamps are not updated here.
	 */
	@Override
	public void childChanged() {
		fChanged = true;
		this.changedTimeStamp = System.currentTimeMillis();
	}

	/**
	 * Normal close: views are closed afterwards, unlike a compare-cases close.
	 */
	public void close(ObjectSpaceFrame view) {
		close(view, false);
	}

	/**
	 * Closes this LeonardoCase. Prompts for save if the case was modified. Closing the case means to dispose of all the scenarios and views
	 * that belong to this case. If the user aborts the case closing process, nothing gets disposed of.
	 */
	public void close(ObjectSpaceFrame view, boolean isCompareCases) {
		// aborted and saveDone feed doFinallyForClose in the finally block, which runs on every
		// return path below.
		boolean aborted = false;
		boolean saveDone = false;
		// Computed before anything else; it decides in doFinallyForClose whether the case itself
		// is closed, reset and unlocked, or only its views are.
		boolean isMultipleCase = fApplication.isMultipleCase(this);
		try {
			boolean hasLicense = fApplication.hasLicense();
			// An unchanged case, or one without licence, returns at once; aborted is still false,
			// so the finally block performs the full close without any prompt.
			if (!fChanged || !hasLicense) {
				return;
			}

			// The prompt's owner falls back from the given view to the first open scenario view
			// and then to the active view.
			java.awt.Frame lView;
			if (view != null) {
				lView = view;
			} else {
				lView = getFirstOpenView();
			}
			if (lView == null) {
				lView = getActiveView();
			}

			// During an unconditional quit the regular prompt is skipped and the forced-exit flow
			// decides.
			if (fApplication.isUnconditionalQuit()) {
				saveDone = saveBeforeForcedExit(lView);
				return;
			}

			// prompt for save
			int lResult = LeoAlert.showUnsavedChangesAlert(lView, getName(), fApplication.isQuitting());

			// save the case, if appropriate
			switch (lResult) {
				// The branches go by the prompt result: 0 saves, 1 closes without saving, 2
				// cancels; any other value just returns, and the finally block then closes as not
				// aborted.
				case 0:
				{
					{
						try {
							// A writable target is saved in place; otherwise the Save As path
							// below is used.
							boolean doSave = isWriteable();

							DocumentWindow dw = null;

							if (lView instanceof DocumentWindow) {
								dw = (DocumentWindow) lView;

								ObjectSpacePanel panel = dw.getCurrentPanel();
								// Only these two panel types are validated before saving; invalid
								// input aborts both the close and any pending quit.
								if (panel!=null && (panel instanceof Zinsen || panel instanceof GeldleistungDeathPanel) &&!panel.validateInputs(true)) {
									LeoAlert.showErrorAlert(lView, "cannotsave", null, null,null);
									panel.validateInputs(false); // again to display error
									aborted = true;
									fApplication.abortQuit();

									return;
								}

								if (doSave) {
								// check has harmedSex
									NamedObject harmedSex= findObject("harmed.sex");
									// The harmed person's sex must be entered before saving;
									// otherwise the persons mask is shown and the sex field of
									// whichever basic-data panel is current gets the focus.
									Integer value=(Integer) harmedSex.getValue();
									// 2 means that no sex has been entered
									if (value == 2) {
										((DocumentWindow) lView).setCurrentMask("input.basic.persons");
										Component focusableComp =null;
										if (panel instanceof BasicDataPanel) 
											focusableComp = ((BasicDataPanel) panel).getHarmedSex();
										else if (panel instanceof BasicDataPanelD) 
											focusableComp = ((BasicDataPanelD) panel).getHarmedSex();
										LeoAlert.showErrorAlert(((DocumentWindow) lView).getRootPane(), "mustinputharmedsex", null, null,focusableComp);

										aborted= true;
										fApplication.abortQuit();
										return;
									}
								}
							}
							if (doSave) {
								// A failed save aborts the close and the quit, so no unsaved case
								// is discarded.
								saveDone = save();
								if (!saveDone) {
									aborted = true;
									fApplication.abortQuit();
								}
							}
							else {
								// handleSaveAs returns whether the user aborted, so its negation
								// is saveDone; the cast assumes the view is a DocumentWindow.
								aborted = ((DocumentWindow) lView).handleSaveAs(false, true, true);
								saveDone = !aborted;
								if (aborted) fApplication.abortQuit();
								return;
							}
						} catch (IOException e) {
							// An I/O failure aborts the close, leaving the case open and dirty.
							LeoAlert.ioAlert(lView, e);
							aborted = true;
							fApplication.abortQuit();
						}
					}
					// doFinallyForClose is executed in the finally block
					return;
				}
				// Discards unsaved work and then falls through to the full close in finally.
				case 1:
					handleCloseWithoutSave();
					break;
				case 2:
					aborted = true;
					fApplication.abortQuit();
					// doFinallyForClose is executed in the finally block
					return;
				default:
					return;
			}
		} finally {
			doFinallyForClose(isCompareCases, aborted, saveDone, isMultipleCase);
		}
	}

	/**
	 * Hands the forced-exit dialogs to SaveBeforeForcedExit through four callbacks: ask whether to
	 * save (answer 0 means yes), save in place or elsewhere, ask whether to exit unsaved (answer
	 * 0), and discard unsaved state. The boolean from resolve() becomes saveDone in close.
	 */
	private boolean saveBeforeForcedExit(Frame view) {
		return new SaveBeforeForcedExit(
				() -> LeoAlert.showUnsavedChangesAlertYesNoOnly(view, getName(), true) == 0,
				() -> saveInPlaceOrElsewhere(view),
				() -> LeoAlert.showCaseNotSavedBeforeExitAlert(view, getName()) == 0,
				this::handleCloseWithoutSave)
			.resolve();
	}

	/**
	 * Any exception or error from the save is logged and reported as false, so nothing thrown by
	 * saving escapes the forced exit.
	 */
	private boolean saveInPlaceOrElsewhere(Frame view) {
		try {
			return isWriteable() ? save() : saveElsewhere(view);
		} catch (IOException | RuntimeException | Error e) {
			LOGGER.error(() -> "Saving " + getPath() + " before the forced exit failed", e);
			return false;
		}
	}

	private boolean saveElsewhere(Frame view) {
		String name = getName();
		String directory = getPersonalPath();
		String suffix = getFileSuffix();
		boolean saved = LeoAlert.chooseCaseFileToSaveBeforeExit(view, Path.of(getLeonardoApplication().getDocumentPath(), name + ".leon"))
			.map(target -> saveAs(view instanceof DocumentWindow dw ? dw : null, keepingEverythingIn(target)))
			.orElse(false);
		if (!saved) {
			setName(name);
			setPersonalPath(directory);
			setFileSuffix(suffix);
		}
		return saved;
	}

	/**
	 * Builds the nested list that saveAs reads by index. Element 0 holds the options: 0 Aufgaben,
	 * 1 Bemerkungen, 2 the question about the legacy .leo file, 3 the target path, 4 notes, 5 the
	 * licence-gated data, and no scenario names from 6 on. Element 1 is the empty list of
	 * attachments to remove; element 2 keeps the simplificator data.
	 */
	private static List<Object> keepingEverythingIn(Path target) {
		Boolean keep = Boolean.TRUE;
		Boolean askWhetherToKeepTheLegacyFile = Boolean.FALSE;
		return List.of(
			List.of(keep, keep, askWhetherToKeepTheLegacyFile, target.toString(), keep, keep),
			List.of(),
			keep);
	}

	/**
	 * Does nothing when aborted. Otherwise a case the application holds once is announced closed,
	 * marked not open, reset and unlocked, while a case held more than once keeps its object space
	 * and lock and only loses its views, unless cases are being compared.
	 */
	private void doFinallyForClose(boolean isCompareCases, boolean aborted, boolean saveDone, boolean isMultipleCase) {
		if (!aborted) {
			if (!isMultipleCase) {
				getLeonardoApplication().caseClosed(this);

				fOpened = false;
			}

			// when comparing cases the views stay open
			if (!isCompareCases) {
				closeAllViews();
			}

			if (!isMultipleCase) {
				resetObjectSpace();
			}

			// The case manager row is redrawn when fChanged is still set at this point, with
			// !saveDone telling it the changes were not written.
			if (fChanged) {
				getLeonardoApplication().redrawTableCaseManager(this, !saveDone);
			}

			try {
				if (!isMultipleCase) {
					unlockResource();
				}
			} catch (IOException e) {
				LOGGER.error(e);
			}
		}
	}

	/**
	 * A never-saved case is removed from the application's document list. When isScenario is set
	 * (by saveScenario, copyScenario or renameScenario, cleared by save), the scenarios created
	 * since the last save are dropped again.
	 */
	private void handleCloseWithoutSave() {
		if (fNeverSaved) {
			fApplication.removeDocument(this);
		}
		if (isScenario) {
			removeUnsavedScenarios();
		}
	}

	/**
	 * Closes every scenario view except dw; estimation views stay open. The first exception ends
	 * the loop and is shown as an internal error.
	 */
	public void closeAllOtherViews(DocumentWindow dw) {
		Scenario lScenario = getMainScenario();
		try {
			// close all other scenario views
			if (lScenario.getView() != null && lScenario.getView() != dw) {
				lScenario.closeView();
			}
			for (Scenario scenario : fScenarios) {
				if (scenario.getView() != dw) {
					scenario.closeView();
				}
			}
		} catch (Exception e) {
			LeoAlert.verboseInternalError(getActiveView(), e);
		}
	}

	/**
	 * Each view is closed in its own try, so one failing view does not keep the others open; only
	 * the main scenario is checked for a view first.
	 */
	private void closeAllViews() {
		// close all scenario views
		try {
			if (fMainScenario.getView() != null) {
				fMainScenario.closeView();
			}
		} catch (Exception e) {
			LeoAlert.verboseInternalError(getActiveView(), e);
		}
		for (Scenario scenario : fScenarios) {
			try {
				scenario.closeView();
			} catch (Exception e) {
				LeoAlert.verboseInternalError(getActiveView(), e);
			}
		}
		for (Scenario scenario : fEstimations) {
			try {
				scenario.closeView();
			} catch (Exception e) {
				LeoAlert.verboseInternalError(getActiveView(), e);
			}
		}
	}

	/**
	 * Order matters: resetObjectSpace creates the empty main scenario; the calculation basis and
	 * rate must precede damage items whose capitalizers read the rate; basic data must precede
	 * anything that tests casekind; damage and insurance items must exist before
	 * addTotalizingDeath looks them up; addDeathNodesListeners needs the persons and capdate.
	 */
	public void createDeathSpace() throws ObjectDeclaredTwiceError, ObjectNotDeclaredError {
		// Assigns the synthetic context only when the case has none.
		applyDevResyContext(DEV_RESY_CONTEXT.forNewDeath());
		resetObjectSpace();
		addRechnungsgrundlagen(3);
		addZinsfuss();

		addBasicDataDeath();
		addIncomeDamageDeath();
		addRentenDamageDeath();
		addKonkretDamageDeath();
		addFurtherDamageDeath();
		addHouseholdDeath();
		addLawyerDamage();
		addGenugtuungDamage();
		addAKonto();

		// Added after all damage positions, since it is built from the main scenario's current
		// content.
		fMainScenario.addKeineAnrechnungDeath();


		// Shared with loading: the find-then-add guards make these calls add only what a new case
		// still lacks.
		addLeo05Fields();
		addZinsenBisField();

		addInsurance("regressiv", "AHV/IV");
		addInsurance("regressuvg", "UVG");
		addInsurance("regressuvz", "UVGZ");
		addInsurance("regressmv", "MV");
		addInsurance("regressbv", "BV");
		addInsurance("regresskv", "KV");
		addInsurance("regressother", "Weitere");

		addTotalizingDeath();
		addDeathNodesListeners();

		addKorrekturfaktorenBisherigerSchaden();
		addKapitalisierungsfaktorAbzugMortality();
		addKapitalisierungsfaktorAbzugActivity();
		addConsiderReductions();

		// Runs the same ensure and patch steps that patchObjectSpace runs for loaded death cases,
		// so new and loaded cases end up with the same objects.
		ensureDeathObjects();
	}

	/**
	 * Same pattern for invalidity. The estimation items are built in the main scenario right after
	 * the rate and before the basic data; addTotalizingInval needs the seven insurances and every
	 * damage item, and no person listeners are added.
	 */
	public void createInvaliditySpace() throws ObjectDeclaredTwiceError, ObjectNotDeclaredError {
		applyDevResyContext(DEV_RESY_CONTEXT.forNewInvalidity());
		resetObjectSpace();
		addRechnungsgrundlagen(3);
		addZinsfuss();

		fMainScenario.addEstimationInval();
		fMainScenario.addEstimationInvalPart2();
		fMainScenario.addEstimationRechnungsgrundlagen(3);

		addBasicDataInval();
		addIncomeDamageInval();
		addHouseholdInval();
		addCostsDamage();
		addLawyerDamage();
		addGenugtuungDamage();
		addAKonto();
		addBetreuungDamage();

		fMainScenario.addKeineAnrechnungInval();


		addLeo05Fields();
		addZinsenBisField();

		addInsurance("regressiv", "AHV/IV");
		addInsurance("regressuvg", "UVG");
		addInsurance("regressuvz", "UVGZ");
		addInsurance("regressmv", "MV");
		addInsurance("regressbv", "BV");
		addInsurance("regresskv", "KV");
		addInsurance("regressother", "Weitere");

		addTotalizingInval();

		// Applies the load-time invalidity patches, so a new case matches a loaded one.
		ensureInvalidityObjects();
	}

	/**
	 * Adds missing case-level fields one at a time, each behind a findObject probe, so it can run
	 * on new and on loaded cases without adding duplicates. The two interest end dates default to
	 * the symbolic "BI" and notify this case on change.
	 */
	private void addLeo05Fields() {

		try {
			findObject("billingdate");
		}
		catch (ObjectNotDeclaredError e) {
			NamedDate lObject = new NamedDate("billingdate", this);
			addObject(lObject);
		}

		try {
			findObject("versicherterverdienst");
		}
		catch (ObjectNotDeclaredError e) {
			NamedString lVersicherterVerdienst = new NamedString("versicherterverdienst", this);
			addObject(lVersicherterVerdienst);
			lVersicherterVerdienst.addChangeListener(this);
		}

		try {
			findObject("schadenszins-bis");
		}
		catch (ObjectNotDeclaredError e) {
			NamedDate schadenszinsBis = new NamedDate("schadenszins-bis", this);
			schadenszinsBis.setSymbolicValue("BI");
			schadenszinsBis.addChangeListener(this);
			addObject(schadenszinsBis);
		}

		try {
			findObject("regresszins-bis");
		}
		catch (ObjectNotDeclaredError e) {
			NamedDate regresszinsbis = new NamedDate("regresszins-bis", this);
			regresszinsbis.setSymbolicValue("BI");
			regresszinsbis.addChangeListener(this);
			addObject(regresszinsbis);
		}
	}

	/**
	 * Merges the two older end dates into one zins-bis field, and only when zins-bis is absent.
	 * Different dates store both symbolic values in the "zins-dates" vector while zins-bis keeps
	 * "BI"; equal dates copy their shared symbolic value to zins-bis; if either date is missing,
	 * zins-bis keeps "BI".
	 */
	private void addZinsenBisField() {

		Calendar schadenzinsBisCalendar = null;
		Calendar regresszinsBisCalendar = null;
		Object schadenzinsSymbolicValue = null;
		Object regresszinsSymbolicValue = null;

		try {
			NamedDate schadenzins = (NamedDate) findObject("schadenszins-bis");
			schadenzinsBisCalendar = (Calendar) schadenzins.getValue();
			schadenzinsSymbolicValue = schadenzins.getSymbolicValue();

			NamedDate regresszins = (NamedDate) findObject("regresszins-bis");
			regresszinsBisCalendar = (Calendar) regresszins.getValue();
			regresszinsSymbolicValue = regresszins.getSymbolicValue();
		}
		catch (ObjectNotDeclaredError e) {}

		try {
			findObject("zins-bis");
		}
		catch (ObjectNotDeclaredError e) {
			NamedDate zinsBis = new NamedDate("zins-bis", this);
			zinsBis.setSymbolicValue("BI");

			// Both calendars must be present; a failed lookup above left them null.
			if (schadenzinsBisCalendar != null && regresszinsBisCalendar != null) {
				if (!schadenzinsBisCalendar.equals(regresszinsBisCalendar)) {

					// Find-or-create, so an existing vector is overwritten rather than duplicated.
					NamedVector namedVector = getNamedVector(this, "zins-dates");
					List<Object> value = new ArrayList<Object>();

					value.add(schadenzinsSymbolicValue);
					value.add(regresszinsSymbolicValue);

					namedVector.setValue(value);
				}
				else {
					// A Calendar is cloned so the new field does not share a mutable object with
					// schadenszins-bis.
					zinsBis.setSymbolicValue(schadenzinsSymbolicValue instanceof Calendar calendar
						? (Calendar) calendar.clone()
						: schadenzinsSymbolicValue);
				}            	
			}

			// Add change listener.

			zinsBis.addChangeListener(this);
			addObject(zinsBis);
		}
	}

	/**
	 * Adds ahvNummer with this case as change listener when a file predates it.
	 */
	private void addLeo06Fields() {

		try {
			findObject("ahvNummer");
		}
		catch (ObjectNotDeclaredError e) {
			NamedString ahvNummer = new NamedString("ahvNummer", this);
			addObject(ahvNummer);
			ahvNummer.addChangeListener(this);
		}

	}

	/** Create a complete view for the given visible estimation.
	 */
	@Override
	public ObjectSpaceFrame createView(String scenarioName)
			throws CloneNotSupportedException, ObjectNotDeclaredError {

		// Are we trying to create a view for a certain scenario?

		ObjectSpaceFrame lFrame;

		// null selects the main scenario. Any other name is looked up in the estimations first and
		// then in the scenarios, ignoring case; an unknown name throws ScenarioError.
		if (scenarioName == null) {
			lFrame = fMainScenario.createView(scenarioName);
		}
		else {
			Scenario lScenario = getScenario(scenarioName);

			if (lScenario == null) {
				throw new ScenarioError("Scenario not found:" + scenarioName);
			}

			lFrame = lScenario.createView(scenarioName);
		}

		return lFrame;
	}

	/** Delete our file from disk. */
	public void deleteFile() {
		// Only local paths are deleted; for a URL case nothing happens and no message is shown.
		if (!PathUtils.isUrl(getPath())) {
			try {
				Files.delete(Paths.get(getPath()));
			} catch (IOException e) {
				LeoAlert.ioAlert(getActiveView(), e);
			}
		}
	}

	/** Find the <code>Scenario</code> with the given name.
	 * Return null if no such <code>Scenario</code> could be
	 * found.
	 *
	 * @param name the requested <code>Scenario</code>'s name.
	 * @return a <code>Scenario</code> or null if none was found
	 * with the given name.
	 */
	public Scenario findScenario(String name) {
		// Exact, case-sensitive match among the scenarios only, unlike getScenario, which ignores
		// case and also searches estimations; a null name throws NullPointerException once the
		// list is not empty.
		return this.fScenarios.stream().filter((scenario)
			-> name.equals(scenario.getName())).findFirst().orElse(null);
	}

	/** Fire EstimationChanged events on change of the estimation */
	protected void fireEstimationChanged(int id, Object what) {
		// EventListenerList stores class and listener in alternating slots; walking backwards in
		// steps of two notifies the most recently added CaseListener first, the usual Swing
		// pattern.
		CaseEvent lEvent = new CaseEvent(this, id, what);

		// Announce the change to our registered listeners.

		Object[] listeners = fListeners.getListenerList();

		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CaseListener.class) {
				((CaseListener)listeners[i + 1]).estimationChanged(lEvent);
			}
		}
	}

	/** Fire ScenarioChangedEvents to observers of Scenarios */
	protected void fireScenarioChanged(int id, Object what) {

		// The application is told first; exceptions from the case's own listeners are caught and
		// shown, those from the application are not.
		CaseEvent lEvent = new CaseEvent(this, id, what);
		LeonardoApplication lApp = getLeonardoApplication();

		// Announce the change to our registered listeners.
		lApp.fireScenarioChanged(lEvent);

		Object[] listeners = fListeners.getListenerList();

		try {
			for (int i = listeners.length - 2; i >= 0; i -= 2) {
				if (listeners[i] == CaseListener.class) {
					((CaseListener)listeners[i + 1]).scenarioChanged(lEvent);
				}
			}
		}
		catch (Exception e) {
			LeoAlert.verboseInternalError(getActiveView(), e);
		}
	}

	/** Return our IFApplication as the ultimate owner. */
	@Override
	public IFApplication getApplication() {
		return fApplication;
	}

	/** Set the hosting Application. */
	public void setApplication(IFApplication application) {
		// Do nothing. We want the parent to be the Leonardo application
		// right from the start. This method should never be called.
	}

	/** Return the named document attribute... */
	@Override
	public String getAttribute(String name) {
		// personname and reference come from the header, loaded on demand, and kind is translated
		// to display text, for example the message for "casekind.death" when the kind is 1; other
		// names go to the superclass.
		if (name == null) {
			return null;
		}

		return switch (name) {
			case "personname" -> getPersonname();
			case "reference" -> getReferenceNumber();
			case "kind" -> getCaseKind() == 0
				? LeonardoMessages.getString("casekind.invalidity")
				: LeonardoMessages.getString("casekind.death");
			default -> super.getAttribute(name);
		};
	}

	/**
	 * Loads the header first so a listed but unopened case reports its real kind; until then fKind
	 * is 0, the invalidity value.
	 */
	@Override
	public int getCaseKind() {
		ensureHeaderLoaded();
		return fKind;
	}

	/**
	 * Reads the header at most once successfully. A missing local file is skipped without setting
	 * headerLoaded, so later calls try again; URLs are always attempted; read failures are only
	 * logged and leave the defaults.
	 */
	public void ensureHeaderLoaded() {
		if (!headerLoaded) {
			try {
				if (PathUtils.isUrl(getPath()) || new File(getPath()).exists()) {
					loadHeader();
				} 
			}
			catch (InstantiationException | ClassNotFoundException | IllegalAccessException
					| IOException | InvocationTargetException | NoSuchMethodException failure) {
				LOGGER.error(() -> "Failed to read the header of case " + getPath(), failure);
			}
		}
	}

	/** Return the LeonardoCase that hosts this ObjectSpaceManager.
	 * Since we own the ObjectSpace, we return ourself :-)
	 * <p>
	 * Note that some ObjectSpaceManagers do not own the ObjectSpace they
	 * manage, in which case they will return the manager of the object space
	 * in this method.
	 * @see ifactory.leonardo.model.ObjectSpaceManager
	 */
	@Override
	public LeonardoCase getDocument() {
		return this;
	}

	public Optional<RESYContext> resyContext() {
		return Optional.ofNullable(resyContext);
	}

	void setResyContext(RESYContext resyContext) {
		this.resyContext = resyContext;
	}

	void breakResyLink() {
		setResyContext(null);
	}

	/**
	 * Ignores null and never replaces an existing context. breakResyLink clears it again, which
	 * doTheSaveAs does after saving under a new name.
	 */
	void applyDevResyContext(final RESYContext synthetic) {
		if (synthetic != null && resyContext().isEmpty()) {
			setResyContext(synthetic);
		}
	}

	/** Create and return a duplicate of the vector holding all the case's estimations */
	private List<Scenario> createEstimationsCopy() {
		// A new list of the same Scenario objects, so callers can iterate while the case adds or
		// removes estimations.
		return new ArrayList<>(fEstimations);
	}

	/** Scan all the scenarios and estimations for one that is open. If
	 *  we find an open scenario, we return its view. Otherwise, we return
	 *  null.
	 */
	public Frame getFirstOpenView() {
		// Search order: main scenario, then scenarios, then estimations; the first non-null view
		// wins.
		if (fMainScenario.getView() != null) {
			return fMainScenario.getView();
		}

		Enumeration<Scenario> e = Collections.enumeration(fScenarios);

		while (e.hasMoreElements()) {
			Frame lView = e.nextElement().getView();
			if (lView != null) {
				return lView;
			}
		}

		Enumeration<Scenario> e1 = Collections.enumeration(fEstimations);

		while (e1.hasMoreElements()) {
			Frame lView = e1.nextElement().getView();
			if (lView != null) {
				return lView;
			}
		}

		return null;
	}

	/** Return our LeonardoApplication as the true owner. */
	@Override
	public LeonardoApplication getLeonardoApplication() {
		return fApplication;
	}

	public Scenario getMainScenario() {
		return fMainScenario;
	}

	/** Search any-and all scenarios and estimations for open views and
	 * return their number.
	 */
	public int getOpenViewCount() {
		// viewClosing uses this count: more than one view means only the closing view is disposed,
		// otherwise the case closes.
		int lOpenViews = 0;

		if (fMainScenario.getView() != null) {
			lOpenViews++;
		}

		Enumeration<Scenario> e = Collections.enumeration(fScenarios);

		while (e.hasMoreElements()) {
			if (e.nextElement().getView() != null) {
				lOpenViews++;
			}
		}

		Enumeration<Scenario> e1 = Collections.enumeration(fEstimations);

		while (e1.hasMoreElements()) {
			if (e1.nextElement().getView() != null) {
				lOpenViews++;
			}
		}

		return lOpenViews;
	}

	/** Return the personname. */
	public String getPersonname() {
		ensureHeaderLoaded();
		return fPersonname;
	}

	/** Return this casefile's reference number. */
	public String getReferenceNumber() {
		ensureHeaderLoaded();
		return fReference;
	}

	/** Find the <code>Scenario</code> or <code>Estimation</code>
	 * with the given name. Return null if no such
	 * <code>Estimation</code> could be found.
	 *
	 * @param name the requested <code>Estimation</code>'s name.
	 * @return an <code>Estimation</code> or null if none was found
	 * with the given name.
	 */
	public Scenario getScenario(String name) {
		// Estimations are searched before scenarios, so a name used by both returns the
		// estimation.
		Enumeration<Scenario> e = Collections.enumeration(fEstimations);

		while (e.hasMoreElements()) {
			Scenario lCase = e.nextElement();
			if (lCase.getName().equalsIgnoreCase(name)) {
				return lCase;
			}
		}

		Enumeration<Scenario> e1 = Collections.enumeration(fScenarios);

		while (e1.hasMoreElements()) {
			Scenario lCase = e1.nextElement();
			if (lCase.getName().equalsIgnoreCase(name)) {
				return lCase;
			}
		}

		return null;
	}

	/**
	 * From the header, so it works for a case that is only listed.
	 */
	public List<String> createScenarioNamesCopy() {
		ensureHeaderLoaded();
		return new ArrayList<>(fScenarioNames);
	}

	/** Create a duplicate of the List of all the case's scenarios */
	public List<Scenario> createScenariosCopy() {
		return new ArrayList<>(fScenarios);
	}

	/** Overriding the <code>setChanged()</code> method to also update
	 *  the stamps of the estimations and scenarios.
	 */
	@Override
	public void setChanged(boolean changed) {
		// When changed is true, the main scenario, every estimation and every scenario get a new
		// stamp.
		super.setChanged(changed);

		if (changed) {
			// Also update the stamps of all the estimations and scenarios

			fMainScenario.updateStamp();

			Enumeration<Scenario> i = Collections.enumeration(fEstimations);

			while (i.hasMoreElements()) {
				i.nextElement().updateStamp();
			}

			Enumeration<Scenario> i1 = Collections.enumeration(fScenarios);

			while (i1.hasMoreElements()) {
				i1.nextElement().updateStamp();

			}
		}

		// Update the stamp when the either the case or an expression has been changed
		if (changed || fChanged) {
			// The time moves when changed is true, or when fChanged is still set after the
			// superclass call.
			changedTimeStamp = System.currentTimeMillis();
		}
	}

	/**
	 * Counts changes made by the user, as opposed to automatic updates, then marks the case dirty
	 * like any change.
	 */
	public void setChangedDeliberately() {
		deliberateChanges++;
		setChanged(true);
	}

	long deliberateChanges() {
		return deliberateChanges;
	}

	/** Return <code>true</code> if we are currently loading data. */
	@Override
	public boolean isLoading() {
		return loadingFlag;
	}

	/** Return true if this case has been opened. */
	public final boolean isOpen() {
		return fOpened;
	}

	/** Load the case file header - only. It reads the descriptive data of the case from
	 *  the case file previously stored.
	 */
	public void loadHeader()
	throws IOException, InstantiationException, ClassNotFoundException, IllegalAccessException, InvocationTargetException, NoSuchMethodException {
		// Opens its own stream on getUri() and closes it. readFixedHeader reads the
		// calculation-basis fields only for ".leon", so fileSuffix must match the file; the
		// constructor sets it from the path.
		try (LeonardoInputStream lStream = new LeonardoInputStream(getUri())) {
			this.readHeader(lStream);
		}

		// Set only after a complete read; an exception leaves it false.
		this.headerLoaded = true;
	}

	/**
	 * Returns the unique id which identifies this case in Leonardo.
	 */
	public String getId() {
		// Lower-cased name plus suffix, used by compareTo. equals and hashCode compare getPath()
		// instead, so two cases with the same name in different folders are unequal yet sort as
		// equal.
		return (fName + fileSuffix).toLowerCase();
	}

	public String getNameAndSuffix() {
		return fName + fileSuffix;
	}

	private void setFileSuffix(String fileSuffix) {
		this.fileSuffix = fileSuffix;
	}

	/** Return the object's path. */
	public String getPath() {
		// Always joined with "/", also on Windows; for example personal path "C:\cases", name
		// "Muster" and suffix ".leon" give "C:\cases/Muster.leon".
		return getFileAndPath() + fileSuffix;
	}

	/**
	 * Always the ".leon" variant, whatever fileSuffix is; save checks write access and creates
	 * folders for this path.
	 */
	public String getPathLEON() {
		return getFileAndPath() + ".leon";
	}

	private String getFileAndPath() {
		String separator = "/";
		return getPersonalPath() + separator + getName();
	}

	public String getPersonalPath() {
		// An explicit personal path is returned as it was given, so the file is found on file
		// systems that tell upper from lower case. Without one, the application's document path.
		if (mPersonalPath != null) {
			return this.mPersonalPath;
		}
		// Without an explicit path, the case lives in the application's document folder.
		return fApplication.getDocumentPath();
	}

	private void setPersonalPath(String pp) {
		this.mPersonalPath = pp;
	}

	public URI getUri() {
		return PathUtils.toUri(getPath());
	}

	/** NamedObject removal notification. */
	@Override
	public void notifyObjectRemoved(NamedObject object) {
		// Forwarded to every scenario and estimation so they can pass on the data-changed event,
		// then the supplied-persons indicator, if any, is refreshed.
		super.notifyObjectRemoved(object);

		// Pass the notification to all the scenarios as well...
		// (only for distribution of the datachanged event )

		if (fMainScenario!= null) {
			fMainScenario.notifyObjectRemoved(object);
		}

		Enumeration<Scenario> e = Collections.enumeration(fScenarios);

		while (e.hasMoreElements()) {
			e.nextElement().notifyObjectRemoved(object);
		}

		Enumeration<Scenario> e1 = Collections.enumeration(fEstimations);

		while (e1.hasMoreElements()) {
			e1.nextElement().notifyObjectRemoved(object);
		}

		if (fSuPersIndicator != null) {
			fSuPersIndicator.versorgtePersonenChanged();
		}
	}

	/** Open this LeonardoCase. Open the scenarios with the given name
	 * and create an <code>ObjectSpaceFrame</code> for it. The
	 * <code>ObjectSpaceFrame</code> is return as the result of the
	 * method.
	 */
	public ObjectSpaceFrame open(String scenarioName)
			throws IllegalAccessException, InstantiationException,
			ClassNotFoundException, java.io.IOException,
			CloneNotSupportedException, ObjectNotDeclaredError, InvocationTargetException, NoSuchMethodException {
		// Opens and always creates a view for the given scenario.
		return open(scenarioName, true);
	}

	/** Open this LeonardoCase. Read in the scenarios of the casefile and
	 * if createView is <code>true</code>, create an
	 * <code>ObjectSpaceFrame</code> for it and return it as the result of
	 * the method, otherwise return null.
	 *
	 * @exception ObjectNotDeclaredError is thrown if an object
	 * on the case file contains unresolved references to objects that
	 * are not yet in the objectspace.
	 */
	public ObjectSpaceFrame open(String scenarioName, boolean createView)
			throws IllegalAccessException, InstantiationException,
			ClassNotFoundException, java.io.IOException,
			CloneNotSupportedException, ObjectNotDeclaredError, InvocationTargetException, NoSuchMethodException {
		LeonardoInputStream lStream = null;

		try {
			// Loading runs only when the case is not yet open; fOpened is set later on the event
			// thread, so until then isOpen stays false.
			if (!isOpen()) {

				// reset our objectspace.

				resetObjectSpace();

				// Open our file.

				lStream = new LeonardoInputStream(this.getUri());

				// Request the header data and the scenarios from the case file.
				// If we're loading the case, we'll get the scenarios as well.
				readHeader(lStream);
				// readContent replaces the object space, main scenario, scenarios and estimations,
				// so the resetObjectSpace above only disconnects the old ones.
				readContent(lStream);

				// Create the version object in case the file was saved with a version before 3.99

				try {
					findObject("version");
				}
				catch (ObjectNotDeclaredError e) {
					NamedString lVersion = new NamedString("version", this);
					addObject(lVersion);
					setSavedVersion("03.99.99");
				}

				// Files saved before major version 8 lose their RTF notes on load.
				int versionNum = getSavedVersion().major();

				if (versionNum < 8) {
					List<NamedObject> rtfNotes = queryObjects(Queries.getRtfNoticeQuery());
					removeNotesFromCase(rtfNotes);
				}

				// Ensure, that the patched objectspace still knows that it hasn't been changed...

				fChanged = false;

				// Adjust the object space to the changes caused by the update from version to version.
				patchObjectSpace();

				// A loaded case counts as saved, so closing it unsaved does not remove it from the
				// document list.
				this.fNeverSaved = false;

				// Ensure that we have the correct (current) value for the today object
				updateTheTodayObject();

				// A death case with capdate 0 gets "DE" as billing date; propagation to the
				// interest end date is switched off for this one assignment.
				if ((findInteger("casekind") == 1)
						&& (findInteger("capdate") == 0)) {
					NamedDate billingDate = (NamedDate) findObject("billingdate");
					billingDate.setDisableBisZinsChange(true);
					billingDate.setValue("DE");
					billingDate.setDisableBisZinsChange(false);
				}

				// Initialise the widget for the supplied persons of this case.

				if (findInteger("casekind") == 1) {
					// Only death cases get the SAKE notifications and the person and capdate
					// listeners.
					patchSakeVersorgtePeriodVi();
					addDeathNodesListeners();
				}

				// Mark this document as opened once the pending events have been processed.

				SwingUtilities.invokeLater(() -> {
					// Deferred so that fOpened and isCorrupted change only after the events queued
					// during loading have run; this path is the only one here that resets
					// isCorrupted to false.
					fOpened = true;
					isCorrupted = false;
				});
			}

			// Create a view for the requested scenario.

			if (createView) {
				// Only view-creating opens assign the synthetic context, take the lock and update
				// the history; callers passing false get none of these.
				applyDevResyContext(DEV_RESY_CONTEXT.forExistingCase(getCaseKind() == 1));
				lockResource();
				ObjectSpaceFrame lFrame = createView(scenarioName);
				// Runs after the view exists; a repair shows its warning over that view.
				ensureScenariosIntegrity();
				getLeonardoApplication().updateHistory(getPath());
				return lFrame;
			}

			return null;
		}
		catch (ObjectNotDeclaredError e) {
			throw e;
		}
		finally {
			if (lStream != null) {
				lStream.close();
			}
		}
	}

	private void updateTheTodayObject() {
		try {
			NamedDate lNow = (NamedDate) findObject("today");
			lNow.setSymbolicValue(Timeline.getNowInstance());
		}
		catch (ObjectNotDeclaredError e) {
		}

	}

	/**
	 * Repairs every scenario whose damageincome timeline has neither start nor end, by copying the
	 * main scenario's symbolic dates; the repair method is chosen by case kind.
	 */
	private void ensureScenariosIntegrity() {
		boolean scenarioCorrected = false;

		for (Scenario scenario : fScenarios) {	 	
			boolean corrected = getCaseKind() == 0
				? correctInvalidityScenario(scenario)
				: correctDeathScenario(scenario);
			if (corrected) {
				scenarioCorrected = true;
			}
		}

		// If any scenario has been changed, we make the casefile dirty. So when saving
		// next time, the casefile will be correct.

		if (scenarioCorrected) {
			// Deferring the check after the casefile is completely openend.
			SwingUtilities.invokeLater(() ->
			SwingUtilities.invokeLater(() ->
			SwingUtilities.invokeLater(() -> {
				// Nested three deep so this runs three event-loop turns later, after the new view
				// and the open's own deferred updates; the case is then marked dirty so the next
				// save stores the repaired scenarios.
				setChanged(true);
				LeoAlert.showWarningOkOnly(getActiveView(), "scenariosCorrected", null, null);
			})));
		}
	}

	/**
	 * The application refreshes the case manager popups to reflect the new state.
	 */
	public void setIsCorrupted(boolean isCorrupted) {
		this.isCorrupted = isCorrupted;
		fApplication.updateManagersPopups(this);
	}

	/**
	 * A change to partner, child1, child2 or person1 makes the first open DocumentWindow refresh
	 * its supplied-persons display. createDeathSpace and open both call this, each adding its own
	 * listeners.
	 */
	private void addDeathNodesListeners() {

		addPersonListener("partner");
		addPersonListener("child1");
		addPersonListener("child2");
		addPersonListener("person1");

		NamedInteger lCaseCapDate = (NamedInteger) findObject("capdate");

		if (lCaseCapDate != null) {
			// A capdate change updates the death interest visibility one event-loop turn later.
			lCaseCapDate.addChangeListener(
				e -> SwingUtilities.invokeLater(() -> {

					Frame frame = getFirstOpenView();

					if (frame instanceof DocumentWindow dw) {
						dw.updateDeathZinsenVisibility(false);
					}
				})
			);
		}
	}

	private void addPersonListener(String personID) {
		NamedPerson person = (NamedPerson) findObject(personID);
		if (person != null) {
			person.addChangeListener(
				e -> {

					Frame frame = getFirstOpenView();

					if (frame instanceof DocumentWindow dw){
						dw.updateDeathVersorgtePersons(false);
					}
				}
			);
		}
	}

	@Override
	public void patchObjectSpace() {


		// Runs after every load. Each scenario and estimation patches itself first; a file without
		// a version object is stamped 04.00.00 and patched a second time. Then case fields are
		// added, the calculation basis is moved into the case, missing flags and korrekturzins are
		// added, the kind-specific ensure steps run, and the Rechnungstag binding of the interest
		// end date is restored.
		if (fMainScenario != null) {
			fMainScenario.patchObjectSpace();
		}

		Enumeration<Scenario> e = Collections.enumeration(fScenarios);

		while (e.hasMoreElements()) {
			e.nextElement().patchObjectSpace();
		}

		Enumeration<Scenario> e1 = Collections.enumeration(fEstimations);

		while (e1.hasMoreElements()) {
			e1.nextElement().patchObjectSpace();
		}

		NamedString lVersion ;

		try {
			findObject("version");
		}
		catch (ObjectNotDeclaredError e2) {
			lVersion = new NamedString("version", this);
			lVersion.setValue("04.00.00");
			addObject(lVersion);

			if (fMainScenario!= null) {
				fMainScenario.patchObjectSpace();
			}

			Enumeration<Scenario> i = Collections.enumeration(fScenarios);

			while (i.hasMoreElements()) {
				i.nextElement().patchObjectSpace();
			}

			Enumeration<Scenario> i1 = Collections.enumeration(fEstimations);

			while (i1.hasMoreElements()) {
				i1.nextElement().patchObjectSpace();
			}
		}

		addLeo05Fields();
		addZinsenBisField();
		addLeo06Fields();
		// Must run after the scenarios are patched, since it removes rechnungsgrundlage from them
		// and re-adds it to the case.
		this.moveRgToLeonardoCase();
		ensureKorrekturfaktorenBisherigerSchadenExists();
		ensureConsiderReductionsExists();

		// Adds korrekturzins to any main scenario that lacks it; new invalidity cases do not
		// create it.
		try {
			fMainScenario.findObject("korrekturzins");
		}
		catch (ObjectNotDeclaredError e2) {
			fMainScenario.addObject(new NamedKorrekturzins("korrekturzins", fMainScenario));
		}

		if (findInteger("casekind") == 1) {
			ensureDeathObjects();
			ensureNonNullPersonalCongruences();
		}
		else {
			ensureInvalidityObjects();		
		}

		// Last step, after every date field exists.
		ZinsBisSynchronizer.restoreRechnungstagBinding(this);
	}

	/**
	 * Covers the main scenario and every scenario, not the estimations; a scenario lacking one of
	 * the three timelines is skipped for that name.
	 */
	private void ensureNonNullPersonalCongruences() {
		String[] timelines = { "damageincome", "damagerente", "damagehouse" };

		if (fMainScenario != null) {
			for (String timelineName : timelines) {
				try {
					PersonalTimeline incomeDamageTimeline = (PersonalTimeline)
						fMainScenario.findObject(timelineName);
					incomeDamageTimeline.ensureNonNullPersonalCongruences();
				} catch (ObjectNotDeclaredError e) {
				}
			}
		}

		for (Scenario scenario : fScenarios) {
			for (String timelineName : timelines) {
				try {
					PersonalTimeline incomeDamageTimeline = (PersonalTimeline)
						scenario.findObject(timelineName);
					incomeDamageTimeline.ensureNonNullPersonalCongruences();
				} catch (ObjectNotDeclaredError e) {
				}
			}
		}
	}

	/**
	 * Each step runs over the main scenario and every scenario, not over estimations; later steps
	 * can rely on objects added by earlier ones, such as the Rentenschaden timelines and the
	 * harmed email field.
	 */
	private void ensureInvalidityObjects() {
		patchRentenschadenTimelines();
		patchFamilienzulagenTimeline();
		ensureHarmedEmailNamedObjectExists();
		patchForceAhvInTaggeld();
		patchForceAhvInHousehold();
		patchErwerbsausfallWizardAdditionalBasicData();
		patchRegressAufteilungNamedVector();
		patchMoidRemoval();
		patchReplaceNotAllowedGenugtuungCongruenceWithDamageNone();
		patchSetRtAsToDateForTaggeldTimelines();
		patchEndeAnrechenbarkeit();
		patchAhv();
		patchRentenschadenExakt();
		patch13AhvRente();
		patch13AhvIvWizard();
	}


    /**
     * Like the other patch* loops: the main scenario first, then each scenario.
     */
    private void patch13AhvIvWizard() {
        conditionallyNotify13AhvIvWizard(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyNotify13AhvIvWizard(scenario);
        }
    }

    private void patch13AhvIvWizardDeath() {
        conditionallyNotify13AhvIvWizardDeath(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyNotify13AhvIvWizardDeath(scenario);
        }
    }

    private void patch13AhvRente() {
        conditionallyNotify13AhvRente(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyNotify13AhvRente(scenario);
        }
    }

    private void patchSetRtAsToDateForTaggeldTimelines() {
        fMainScenario.setRtAsToDateForTaggeldTimelines();
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            scenario.setRtAsToDateForTaggeldTimelines();
        }
    }

    private void patchRentenschadenExakt() {
        conditionallyNotifyRentenschadenExaktChanged(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyNotifyRentenschadenExaktChanged(scenario);
        }
    }

    private void patchReplaceNotAllowedGenugtuungCongruenceWithDamageNone() {
        fMainScenario.replaceNotAllowedGenugtuungCongruenceWithDamageNone();
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            scenario.replaceNotAllowedGenugtuungCongruenceWithDamageNone();
        }
    }

    private void patchMoidRemoval() {
        testMoidRemoval(fMainScenario, "regressiv", "pension-helpless");
        testMoidRemoval(fMainScenario, "regressuvg", "pension-helpless");
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            testMoidRemoval(scenario, "regressiv", "pension-helpless");
            testMoidRemoval(scenario, "regressuvg", "pension-helpless");
        }
    }

    /**
     * The pension is reached through findOrAddInsurancePension, not findObject, so no
     * ObjectNotDeclaredError is caught; an internal end date "MOID" is rewritten to "MOI", any
     * other value is left.
     */
    private void testMoidRemoval(Scenario scenario, String insurance, String pensionId) {
        PeriodalTimeline timeline = scenario.findOrAddInsurancePension(insurance, pensionId, "harmed");
        if ("MOID".equals(timeline.getAttribute("internaltodate"))) {
            timeline.setAttribute("internaltodate", "MOI");
        }
    }

    private void patchRegressAufteilungNamedVector() {
        ensureRegressAufteilungNamedVector(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensureRegressAufteilungNamedVector(scenario);
        }
    }

    /**
     * When a Rentenschaden regress value vector exists but its Aufteilung counterpart does not, a
     * RentenschadenRegressPanel for that direction (past or future) is built and given the
     * scenario; the panel object is not kept after setManager.
     */
    private void ensureRegressAufteilungNamedVector(Scenario scenario) {
        NamedVector pastInsurancesVec = null;
        NamedVector futureInsurancesVec = null;
        NamedVector pastRegressAufteilungVec = null;
        NamedVector futureRegressAufteilungVec = null;
        try {
            pastInsurancesVec = (NamedVector) scenario.findObject("RentenschadenRegressValuesPast");
        } catch (ObjectNotDeclaredError ex) {
        }
        try {
            futureInsurancesVec = (NamedVector) scenario.findObject("RentenschadenRegressValuesFuture");
        } catch (ObjectNotDeclaredError ex) {
        }
        try {
            pastRegressAufteilungVec = (NamedVector) scenario.findObject("RentenschadenRegressAufteilungValuesPast");
        } catch (ObjectNotDeclaredError ex) {
        }
        try {
            futureRegressAufteilungVec = (NamedVector) scenario.findObject("RentenschadenRegressAufteilungValuesFuture");
        } catch (ObjectNotDeclaredError ex) {
        }
        if (pastInsurancesVec != null && pastRegressAufteilungVec == null) {
            RentenschadenRegressPanel pastRegressPanel = new RentenschadenRegressPanel(true);
            pastRegressPanel.setManager(scenario);
        }
        if (futureInsurancesVec != null && futureRegressAufteilungVec == null) {
            RentenschadenRegressPanel futureRegressPanel = new RentenschadenRegressPanel(false);
            futureRegressPanel.setManager(scenario);
        }
    }

    private void patchErwerbsausfallWizardAdditionalBasicData() {
        ensureErwerbsausfallWizardAdditionalBasicData(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensureErwerbsausfallWizardAdditionalBasicData(scenario);
        }
    }

    /**
     * Creates the additional basic data of the Erwerbsausfall wizard only for scenarios that hold
     * its basic data and have the harmed person's birth date, sex and a billing day. The stored
     * row is billing date, birth date, sex and the end of damageincome; otherwise it returns and
     * the check repeats on the next load.
     */
    private void ensureErwerbsausfallWizardAdditionalBasicData(Scenario scenario) {
        NamedVector wizardAdditionalBasicData = null;
        String objectName = "erwerbsausfallWizardAdditionalBasicData";
        try {
            wizardAdditionalBasicData = (NamedVector) scenario.findObject(objectName);
        } catch (ObjectNotDeclaredError ex) {
        }
        if (wizardAdditionalBasicData == null) {
            NamedVector wizardBasicDataVec = null;
            try {
                wizardBasicDataVec = (NamedVector) scenario.findObject("erwerbsausfallWizardBasicData");
            } catch (ObjectNotDeclaredError ex) {
            }
            if (wizardBasicDataVec == null) {
                return;
            }
            NamedPerson harmed = (NamedPerson) scenario.findObject("harmed");
            int harmedSex = harmed.getSex();
            Calendar gtCal = harmed.getBirthdate();
            Calendar billingCal = scenario.getBillingday(false);
            // 2 stands for a sex not yet entered, as in close.
            if (gtCal == null || billingCal == null || harmedSex == 2) {
                return;
            }
            Date billingDate = billingCal.getTime();
            RentenschadenTimeline rsTimeline = (RentenschadenTimeline) scenario.findObject("damageincome");
            Calendar kapeaCal = rsTimeline.getToDate();
            Date kapeaDate = kapeaCal.getTime();
            wizardAdditionalBasicData = new NamedVector(objectName, scenario);
            scenario.addObject(wizardAdditionalBasicData);
            List<Object> value = new ArrayList<Object>();
            value.add(billingDate);
            value.add(gtCal.getTime());
            value.add(harmedSex);
            value.add(kapeaDate);
            wizardAdditionalBasicData.setValue(value);
        }
    }

    private void patchForceAhvInTaggeld() {
        ensureForceAhvInTaggeld(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensureForceAhvInTaggeld(scenario);
        }
    }

    /**
     * Sets the forced AHV date on each insurance's Taggeld timeline; insurances without one are
     * skipped.
     */
    private void ensureForceAhvInTaggeld(Scenario scenario) {
        String[] insurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother" };
        for (String insurance : insurances) {
            String taggeldName = Queries.getTaggeldName(insurance);
            try {
                PeriodalTimeline timeline = (PeriodalTimeline) scenario.findObject(taggeldName);
                timeline.setForceAhvDate(true);
            } catch (ObjectNotDeclaredError ex) {
            }
        }
    }

    private void patchForceAhvInHousehold() {
        ensureForceAhvInHousehold(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensureForceAhvInHousehold(scenario);
        }
    }

    /**
     * Same forced AHV date for the invalidity household damage.
     */
    private void ensureForceAhvInHousehold(Scenario scenario) {
        try {
            PeriodalTimeline timeline = (PeriodalTimeline) scenario.findObject("damagehouse");
            timeline.setForceAhvDate(true);
        } catch (ObjectNotDeclaredError ex) {
        }
    }

    private void patchRentenschadenTimelines() {
        LeoRentenschadenTimelinesUtils.ensureRentenschadenTimelines(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            LeoRentenschadenTimelinesUtils.ensureRentenschadenTimelines(scenario);
        }
    }

    private void patchFamilienzulagenTimeline() {
        LeoFamilienzulagenTimelineUtils.ensureFamilienzulagenTimeline(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            LeoFamilienzulagenTimelineUtils.ensureFamilienzulagenTimeline(scenario);
        }
    }

    /**
     * Death counterpart of ensureInvalidityObjects. The split at birth dates runs only when some
     * supplied person was born after the death date.
     */
    private void ensureDeathObjects() {
        ensureHarmedEmailNamedObjectExists();
        patchPersonsStartDates();
        patchPersonsCheckboxFields();
        patchKonkretDamageSupplyKind();
        patchPersonalCongruenceInInsurancesTimelines();
        patchSake2016Vi();
        patchEndeAnrechenbarkeit();
        if (isGtAfterTt()) {
            handleGtAfterTt();
        }
        patchFromDatesInDamageTimelines();
        patchAttributesInDamageTimeline();
        patchConcreteQuerySum();
        patch13AhvIvWizardDeath();
    }

    /**
     * Forces the concrete damage sum to start at "DE" in the main scenario and every scenario; a
     * scenario without it is skipped.
     */
    private void patchConcreteQuerySum() {
        try {
            QuerySum querySum = (QuerySum) fMainScenario.findObject("damagekonkret");
            querySum.setFromDate("DE");
        } catch (ObjectNotDeclaredError ex) {
        }
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            try {
                QuerySum querySum = (QuerySum) scenario.findObject("damagekonkret");
                querySum.setFromDate("DE");
            } catch (ObjectNotDeclaredError ex) {
            }
        }
    }

    /**
     * Runs only when the main scenario has the ausErwerbWizardExported marker and was saved with
     * major 19 and minor below 2: 19.1 qualifies, 19.2 does not. The main scenario's version
     * decides for all scenarios.
     */
    private void patchAttributesInDamageTimeline() {
        boolean ausErwerbWizardExported = false;
        try {
            fMainScenario.findObject("ausErwerbWizardExported");
            ausErwerbWizardExported = true;
        } catch (ObjectNotDeclaredError ex) {
        }
        LeoVersion leoVersion = fMainScenario.getSavedVersion();
        int majorVersion = leoVersion.major();
        int minorVersion = leoVersion.minor();
        if (ausErwerbWizardExported && majorVersion == 19 && minorVersion < 2) {
            updateAttributesInDamageTimeline(fMainScenario);
            Enumeration<Scenario> i = Collections.enumeration(fScenarios);
            while (i.hasMoreElements()) {
                Scenario scenario = i.nextElement();
                updateAttributesInDamageTimeline(scenario);
            }
        }
    }

    /**
     * damageincome is rebuilt, then each period gets hva-erwversorger and hva-erwversorgte from
     * the overview row that applies to its start, null when none does. The flag object is added
     * when some period had no value before and has one now.
     */
    private void updateAttributesInDamageTimeline(Scenario scenario) {
        boolean erwerbUebersichtNamedVecExists = true;
        NamedVector erwerbUebersichtNamedVec = null;
        try {
            erwerbUebersichtNamedVec = (NamedVector) scenario.findObject("ausErwerbWizardErwerbUebersichtPanel");
        } catch (ObjectNotDeclaredError ex) {
            erwerbUebersichtNamedVecExists = false;
        }
        if (erwerbUebersichtNamedVecExists == false) {
            return;
        }
        PersonalTimeline damageTimeline = (PersonalTimeline) scenario.findObject("damageincome");
        damageTimeline.recreatePeriods();
        boolean corrected = false;
        for (int i = 0; i < damageTimeline.getPeriodCount(); i++) {
            TimelinePeriod period = damageTimeline.getPeriod(i);
            Integer erwerbVersorger = getErwerbVersorger(erwerbUebersichtNamedVec, period);
            Integer erwerbVersorgte = getErwerbVersorgte(erwerbUebersichtNamedVec, period);
            Object attribute = period.getAttribute("hva-erwversorger");
            if (attribute == null && erwerbVersorger != null) {
                corrected = true;
            }
            attribute = period.getAttribute("hva-erwversorgte");
            if (attribute == null && erwerbVersorgte != null) {
                corrected = true;
            }
            period.setAttribute("hva-erwversorger", erwerbVersorger);
            period.setAttribute("hva-erwversorgte", erwerbVersorgte);
        }
        if (corrected) {
            getNamedBoolean(scenario, "incomeDamageAttributesCorrected");
        }
    }

    /**
     * Rows are scanned from the last to the first, and the first whose start (column 0) is not
     * after the period start wins; with rows in ascending order that is the latest row starting on
     * or before the period. Example: rows starting at t1 < t2 and a period starting between them
     * pick the t1 row. Returns column 6.
     */
    private Integer getErwerbVersorger(NamedVector erwerbUebersichtNamedVec, TimelinePeriod period) {
        List<Object> rows = (List<Object>) erwerbUebersichtNamedVec.getValue();
        Integer retVal = null;
        for (int i = rows.size() - 1; i >= 0; i--) {
            List<Object> row = (List<Object>) rows.get(i);
            Date von = (Date) row.get(0);
            if (period.getFromDate() != null && !period.getFromDate().getTime().before(von)) {
                retVal = (Integer) row.get(6);
                break;
            }
        }
        return retVal;
    }

    /**
     * Same row choice as getErwerbVersorger, but returns column 11.
     */
    private Integer getErwerbVersorgte(NamedVector erwerbUebersichtNamedVec, TimelinePeriod period) {
        List<Object> rows = (List<Object>) erwerbUebersichtNamedVec.getValue();
        Integer retVal = null;
        for (int i = rows.size() - 1; i >= 0; i--) {
            List<Object> row = (List<Object>) rows.get(i);
            Date von = (Date) row.get(0);
            if (period.getFromDate() != null && !period.getFromDate().getTime().before(von)) {
                retVal = (Integer) row.get(11);
                break;
            }
        }
        return retVal;
    }

    private void patchFromDatesInDamageTimelines() {
        patchFromDatesInDamageTimelines(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            patchFromDatesInDamageTimelines(scenario);
        }
    }

    /**
     * The three timelines are looked up in one try block, so a missing damagehouse also skips
     * damageincome and damagerente.
     */
    private void patchFromDatesInDamageTimelines(Scenario scenario) {
        try {
            PersonalTimeline damageHouse = (PersonalTimeline) scenario.findObject("damagehouse");
            correctFromDates(damageHouse);

            PersonalTimeline damageIncome = (PersonalTimeline) scenario.findObject("damageincome");
            correctFromDates(damageIncome);

            PersonalTimeline damageRente = (PersonalTimeline) scenario.findObject("damagerente");
            correctFromDates(damageRente);
        } catch (ObjectNotDeclaredError e) {
            // ignore
        }
    }

    private void correctFromDates(PersonalTimeline timeline) {
        // a period starting before the previous one ends gets the previous
        // symbolic toDate if there is one, else the previous plain toDate
        boolean corrected = false;
        for (int i = 1; i < timeline.getPeriodCount(); i++) {
            PersonalPeriod period = (PersonalPeriod) timeline.getPeriod(i);
            PersonalPeriod formerPeriod = (PersonalPeriod) timeline.getPeriod(i - 1);
            Calendar fromDate = period.getFromDate();
            Calendar formerToDate = formerPeriod.getToDate();
            // Both dates must be present; an overlap is resolved in favour of the earlier period,
            // for example a symbolic end "AHV" becomes the next period's start.
            if (fromDate != null && formerToDate != null && fromDate.before(formerToDate)) {
                Object obj = formerPeriod.getSymbolicToDate();
                if (obj instanceof String) {
                    period.setFromDate(obj);
                } else {
                    period.setFromDate(formerToDate);
                }
                corrected = true;
            }
        }
        if (corrected) {
            tellTheUser(timeline);
        }
    }

    /**
     * The flag lives in the timeline's own manager and is named with
     * VERSORGUNGSAUSFALL_PERIODS_CORRECTED plus the timeline name.
     */
    private void tellTheUser(Timeline timeline) {
        getNamedBoolean(timeline.getManager(),
            "VersorgungsausfallPeriodsCorrected" + timeline.getName());
    }

    private void handleGtAfterTt() {
        handleGtAfterTt(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            handleGtAfterTt(scenario);
        }
    }

    /**
     * Checks the case-level supplied persons: true as soon as one birth date is after the death
     * date. Calendar.after returns false for a null argument, so a missing death date gives false,
     * while a person without birth date throws NullPointerException.
     */
    private boolean isGtAfterTt() {
        Calendar tt = findDate("deathdate");
        List<NamedPerson> lPersons = queryVersorgtePersonen();
        Enumeration<NamedPerson> e = Collections.enumeration(lPersons);
        while (e.hasMoreElements()) {
            NamedPerson lPerson = e.nextElement();
            Calendar gt = lPerson.getBirthdate();
            if (gt.after(tt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each of the three death timelines that reports hasToSplitInGt gets its periods rebuilt and,
     * later on the event thread, its percentstartvalue recomputed.
     */
    private void handleGtAfterTt(Scenario scenario) {
        // must split timeline in "gt" if gt > tt and update total percent
        List<NamedPerson> lPersons = scenario.queryVersorgtePersonen();
        PersonalTimeline incomeDamageVal = (PersonalTimeline) scenario.findObject("damageincome");
        if (incomeDamageVal.hasToSplitInGt()) {
            incomeDamageVal.recreatePeriods();
            updateTotalPercent(incomeDamageVal, lPersons);
        }
        PersonalTimeline rentenDamageVal = (PersonalTimeline) scenario.findObject("damagerente");
        if (rentenDamageVal.hasToSplitInGt()) {
            rentenDamageVal.recreatePeriods();
            updateTotalPercent(rentenDamageVal, lPersons);
        }
        PersonalTimeline hhDamageVal = (PersonalTimeline) scenario.findObject("damagehouse");
        if (hhDamageVal.hasToSplitInGt()) {
            hhDamageVal.recreatePeriods();
            updateTotalPercent(hhDamageVal, lPersons);
        }
    }

    /**
     * Deferred to the event thread. For each period, percentstartvalue receives the running sum of
     * rawpersanrech<name> over the persons, written after every person, so the last write is the
     * total: partner 40 and child1 20 give 40 and then 60.
     */
    private void updateTotalPercent(final PersonalTimeline timeline, final List<NamedPerson> persons) {
        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < timeline.getPeriodCount(); i++) {
                Float percentSum = null;
                for (NamedObject person : persons) {
                    String name = person.getName();
                    TimelinePeriod p = timeline.getPeriod(i);
                    percentSum = MathUtils.addFloat(percentSum, (Float) p.getAttribute("rawpersanrech" + name));
                    p.setAttribute("percentstartvalue", percentSum);
                }
            }
        });
    }

    /**
     * Loop over the main scenario and each scenario; the version test inside decides whether
     * anything happens.
     */
    private void patchSake2016Vi() {
        conditionallyRemoveSake2016Vi(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyRemoveSake2016Vi(scenario);
        }
    }

    private void patchSakeVersorgtePeriodVi() {
        conditionallyNotifySakeVersorgteVi(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyNotifySakeVersorgteVi(scenario);
        }
    }

    private void patchPersonalCongruenceInInsurancesTimelines() {
        ensurePersonalCongruenceInInsurancesTimelines(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensurePersonalCongruenceInInsurancesTimelines(scenario);
        }
    }

    private void patchKonkretDamageSupplyKind() {
        ensureKonkretDamageSupplyKind(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensureKonkretDamageSupplyKind(scenario);
        }
    }

    private void patchPersonsCheckboxFields() {
        ensurePersonsCheckboxFieldsExists(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensurePersonsCheckboxFieldsExists(scenario);
        }
    }

    private void patchPersonsStartDates() {
        ensurePersonsStartDatesFieldsExists(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensurePersonsStartDatesFieldsExists(scenario);
        }
    }

  /**
   * extendEndeAnrechenbarkeit returns the masks it changed. A non-empty result replaces the
   * content of that scenario's extendedEndeAnrechenbarkeitMasks vector; an empty one leaves any
   * existing vector as it was.
   */
  private void patchEndeAnrechenbarkeit() {
    List masks = fMainScenario.extendEndeAnrechenbarkeit();
    if (!masks.isEmpty()) {
      NamedVector namedVector = getNamedVector(fMainScenario,
                                               "extendedEndeAnrechenbarkeitMasks");
      List value = new ArrayList();
      for (Iterator i=masks.iterator(); i.hasNext();) {
        String mask = (String) i.next();
        value.add(mask);
      }
      namedVector.setValue(value);
    }
    for (Enumeration i = Collections.enumeration(fScenarios); i.hasMoreElements();) {
      Scenario scenario = (Scenario) i.nextElement();
      List scenarioMasks = scenario.extendEndeAnrechenbarkeit();
      if (!scenarioMasks.isEmpty()) {
        NamedVector namedVector = getNamedVector(scenario,
                                                 "extendedEndeAnrechenbarkeitMasks");
        List value = new ArrayList();
        for (Iterator j=scenarioMasks.iterator(); j.hasNext();) {
          String mask = (String) j.next();
          value.add(mask);
        }
        namedVector.setValue(value);
      }
    }
  }

  private void patchAhv() {
    fMainScenario.patchAhv();
    for (Enumeration i = Collections.enumeration(fScenarios); i.hasMoreElements();) {
      Scenario scenario = (Scenario) i.nextElement();
      scenario.patchAhv();
    }
  }

  /**
   * Find-or-create like getNamedBoolean, but returns the vector so callers can set its value.
   */
  private NamedVector getNamedVector(ObjectSpaceManager manager, String name) {
    NamedVector namedVector = null;
    try {
      namedVector = (NamedVector) manager.findObject(name);
    }
    catch (ObjectNotDeclaredError e) {
       ;
    }
    if (namedVector == null) {
      namedVector = new NamedVector(name, manager);
      manager.addObject(namedVector);
    }
    return namedVector;
  }

  /**
   * Scenarios whose IV wizard was saved with a wizard version below 25 and whose wizard still
   * matches the basic data get the task aufgabeIv13AhvInWizard for the IV/AHV mask. An existing
   * task is kept, since the duplicate add is ignored, but its expiration date is set again on
   * every load.
   */
  private void conditionallyNotify13AhvIvWizard(ObjectSpaceManager scenario) {
    int ivWizardVersion = InsurancePanel.getSavedIvWizardVersion(scenario);
    boolean ivWizardExported = isIvWizardReallyExported(scenario);
    if ((ivWizardVersion < 25) && ivWizardExported) {
      // Wizard was saved by a version before 25: notify about that.
      try {
        String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ivahv"));
        String mask =  prefix + "/" + LeonardoMessages.getString("inputRechner.ivRente");
        NamedAufgabe ivRenteChangedAufgabe = new NamedAufgabe("aufgabeIv13AhvInWizard", null, null, mask, null, 2, 0, false, scenario);
        scenario.addObject(ivRenteChangedAufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe =
        (NamedAufgabe) scenario.findObject("aufgabeIv13AhvInWizard");
      // Needs fApplication, which supplies the expiration calendar.
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
    }
  }

  /**
   * The marker must exist and AufgabenUtils must confirm the wizard's basic data still match the
   * scenario.
   */
  public static boolean isIvWizardReallyExported(ObjectSpaceManager scenario) {
    return isIvWizardExported(scenario)
      && AufgabenUtils.isSameBasicDataIvWizard(scenario);
  }

  public static boolean isAhvWizardReallyExported(ObjectSpaceManager scenario) {
    return isAhvWizardExported(scenario)
      && AufgabenUtils.isSameBasicDataAhvWizard(scenario);
  }

  private void conditionallyNotify13AhvIvWizardDeath(ObjectSpaceManager scenario) {
    int ahvWizardVersion = InsuranceDeathPanel.getSavedAhvWizardVersion(scenario);
    boolean ahvWizardExported = isAhvWizardExported(scenario);
    if ((ahvWizardVersion < 25) && ahvWizardExported) {
      // Wizard was saved by a version before 25: notify about that.
      try {
        String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ahv"));
        String mask =  prefix + "/" + LeonardoMessages.getString("inputRechnerAhv.title");
        NamedAufgabe ivRenteChangedAufgabe =
          new NamedAufgabe("aufgabeAhv13AhvInWizard", null, null, mask, null, 2, 0, false, scenario);
        scenario.addObject(ivRenteChangedAufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe =
        (NamedAufgabe) scenario.findObject("aufgabeAhv13AhvInWizard");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
    }
  }

  /**
   * Only the presence of the wizard's exported age pension object is tested.
   */
  public static boolean isIvWizardExported(ObjectSpaceManager manager) {
    String name = "ivInputRechnerharmedpension-age";

    try {
      manager.findObject(name);
      return true;
    }
    catch (ObjectNotDeclaredError e) {
      return false;
    }
  }

  /**
   * Besides the exported widow pension object, a partner birth date must exist and harmed.marital
   * must be 1 or 4; any missing object gives false.
   */
  public static boolean isAhvWizardExported(ObjectSpaceManager manager) {
    String name = "deathAhvInputRechnerpartnerpension-witwe";

    try {
      manager.findObject(name);

      NamedPerson partner = (NamedPerson) manager.findObject("partner");
      Integer civilStatus = manager.findInteger("harmed.marital");
      // ebenso pruefen, ob evtl. Ehefrau/Ehemann-Angaben vorhanden:
      return ((partner.getField("birthdate").getValue() != null)
              && (civilStatus != null)
              && ((civilStatus.intValue() == 1) || (civilStatus.intValue() == 4)));
    }
    catch (ObjectNotDeclaredError e) {
      return false;
    }
  }

  /**
   * Cases saved before major 25 that contain a monthly old-age pension spanning the reference
   * month get the task aufgabeIv13AhvChanged, with the expiration date set again each time.
   */
  private void conditionallyNotify13AhvRente(Scenario scenario) {
    int versionNum = scenario.getSavedVersion().major();
    if ((versionNum < 25) &&  hasMonatlich13AhvRente(scenario)) {
      // Case was saved by a version before 25 and has a monthly AHV pension:
      // notify about that.
      try {
        String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ivahv"));
        String mask =  prefix + "/" + DialogMessages.getString("insurances.payment.denomination.ahvpension");
        NamedAufgabe iv13AhvAufgabe =
          new NamedAufgabe("aufgabeIv13AhvChanged", null, null, mask, null, 2, 0, false, scenario);
        scenario.addObject(iv13AhvAufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe =
        (NamedAufgabe) scenario.findObject("aufgabeIv13AhvChanged");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
    }
  }

  /**
   * True when some period of regressivpension-age has value granularity 2 and both dates, and
   * either starts on or after the reference calendar or ends after it; only a period that starts
   * before and ends on or before the reference does not count. A missing timeline gives false.
   */
  public static boolean hasMonatlich13AhvRente(ObjectSpaceManager scenario) {
  Calendar cal2026 = createCal2026();
  try {
    PeriodalTimeline altersRenteTimeline = (PeriodalTimeline)scenario.findObject("regressivpension-age");
    for (int i=0; i < altersRenteTimeline.getPeriodCount(); i++) {
      TimelinePeriod period = altersRenteTimeline.getPeriod(i);
      Calendar from = period.getFromDate(), to = period.getToDate();
      if (period.getValueGranularity() == 2 && from != null && to != null) {
        if (!from.before(cal2026) || to.after(cal2026)) {
          return true;
        }
      }
    }
    return false;
  } catch(ObjectNotDeclaredError e) {
      return false;
    }
  }

  /**
   * Adds the task only when the exakt marker exists, no rentenschadenExaktVersion object exists
   * and the task was never added; the third test takes the place of the ObjectDeclaredTwiceError
   * catch used by the sibling methods.
   */
  private void conditionallyNotifyRentenschadenExaktChanged(Scenario scenario) {
  boolean rentenschadenExported = isRentenschadenExaktExported(scenario);
  NamedString rentenschadenExaktVersion = null;
  NamedObject aufgabeRentenschadenExaktChanged = null;
  try {
    rentenschadenExaktVersion =
      (NamedString) scenario.findObject("rentenschadenExaktVersion");
    } catch(ObjectNotDeclaredError e) {
    }
  try {
    aufgabeRentenschadenExaktChanged =
      scenario.findObject("aufgabeRentenschadenExaktChanged");
    } catch(ObjectNotDeclaredError e) {
    }
  if ((rentenschadenExported)
      && rentenschadenExaktVersion == null
      && aufgabeRentenschadenExaktChanged == null) {
    try {
      String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.income")+ "/"
                                           + LeonardoMessages.getString("rentenschaden"));
      String mask =  prefix + "/" + LeonardoMessages.getString("cap.rs.exakt");
      NamedAufgabe ivRenteChangedAufgabe =
        new NamedAufgabe("aufgabeRentenschadenExaktChanged", null, null, mask, null, 2, 0, false, scenario);
      scenario.addObject(ivRenteChangedAufgabe);
      NamedAufgabe aufgabe =
        (NamedAufgabe) scenario.findObject("aufgabeRentenschadenExaktChanged");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      }
    catch(ObjectNotDeclaredError e) {
    }
  }
 }

 private boolean isRentenschadenExaktExported(Scenario scenario) {
 boolean rentenschadenExaktExported = false;
 try {
   scenario.findObject("rentenschadenExaktExported");
   rentenschadenExaktExported = true;
    }
 catch(ObjectNotDeclaredError e) {
 }
 return rentenschadenExaktExported;
 }

  /**
   * Public entry for the pension checks. Invalidity: the IV wizard pension, IV data in the UVG
   * wizard, the family allowance issue in income damage, then the BV tasks. Death: the AHV wizard
   * pension, AHV data in the UVG wizard, the family allowance issue in aus Erwerb, then BV. Each
   * matching check adds or refreshes its task.
   */
  public void conditionallyNotifyRenteChanged(Scenario scenario, boolean isDeath) {
    if (!isDeath) {
      if (isIvRenteChanged(scenario)) {
        try {
          String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ivahv"));
          String mask =  prefix + "/" + LeonardoMessages.getString("inputRechner.ivRente");
          NamedAufgabe ivRenteChangedAufgabe =
            new NamedAufgabe("aufgabeIvRenteChanged", null, null, mask, null, 2, 0, false, scenario);
          scenario.addObject(ivRenteChangedAufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe =
          (NamedAufgabe) scenario.findObject("aufgabeIvRenteChanged");
        aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      }

      if (isIvRenteInUvgWizardChanged(scenario)) {
        try {
          String prefix =
            CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"));
          String mask =
            prefix + "/" + LeonardoMessages.getString("inputRechner.uvgRente");
          NamedAufgabe overlappingIvTaggeldAufgabe =
            new NamedAufgabe("aufgabeIvNotAktualisiert", null, null, mask, null,
                             2, 0, false, scenario);
          scenario.addObject(overlappingIvTaggeldAufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeIvNotAktualisiert");
        aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      }

      if (AufgabenUtils.isErwerbsausfallFamilienzulagenProblem(scenario)) {
        // Captured before the task is added and restored after it, so the scenario's timestamp and
        // changed state are the same afterwards.
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(scenario);
        try {
          String prefix =
            CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.income"));
          String mask =
            prefix + "/" + LeonardoMessages.getString("erwerbsausfallWizard.familienzulagen");
          NamedAufgabe erwerbsFamilienzulagenChangedAufgabe =
            new NamedAufgabe("aufgabeErwerbsausfallFamilienzulagenChanged", null, null, mask, null,
                             2, 0, false, scenario);
          scenario.addObject(erwerbsFamilienzulagenChangedAufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeErwerbsausfallFamilienzulagenChanged");
        // This task uses a different expiration calendar from the other tasks here.
        aufgabe.setExpirationDate(fApplication.getLeonardo25Cal());
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
      }

      // Runs regardless of the checks above; it has its own date guard.
      handleInvalidityBvAufgaben(scenario);
    }
    else { // death:
      if (isAhvRenteChanged(scenario)) {
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(scenario);
        try {
          String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ahv"));
          String mask =  prefix + "/" + LeonardoMessages.getString("inputRechnerAhv.title");
          NamedAufgabe ivRenteChangedAufgabe =
            new NamedAufgabe("aufgabeAhvRenteChanged", null, null, mask, null, 2, 0, false, scenario);
          scenario.addObject(ivRenteChangedAufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe =
          (NamedAufgabe) scenario.findObject("aufgabeAhvRenteChanged");
        aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
      }

      if (isAhvRenteInUvgWizardChanged(scenario)) {
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(scenario);
        try {
          String prefix =
            CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"));
          String mask =
            prefix + "/" + LeonardoMessages.getString("inputRechner.uvgRente");
          NamedAufgabe aufgabe =
            new NamedAufgabe("aufgabeAhvNotAktualisiert", null, null, mask, null,
                             2, 0, false, scenario);
          scenario.addObject(aufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeAhvNotAktualisiert");
        aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
      }

      if (AufgabenUtils.isAusErwerbFamilienzulagenProblem(scenario)) {
        TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(scenario);
        try {
          String prefix =
            CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.moneysupply"));
          String mask =
            prefix + "/" + LeonardoMessages.getString("ausErwerbWizard.familienzulagen");
          NamedAufgabe erwerbsFamilienzulagenChangedAufgabe =
            new NamedAufgabe("aufgabeErwerbsausfallFamilienzulagenChanged", null, null, mask, null,
                             2, 0, false, scenario);
          scenario.addObject(erwerbsFamilienzulagenChangedAufgabe);
        }
        catch (ObjectDeclaredTwiceError e) {
        }
        NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeErwerbsausfallFamilienzulagenChanged");
        aufgabe.setExpirationDate(fApplication.getLeonardo25Cal());
        LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
      }

      handleDeathBvAufgaben(scenario);
    }
  }

  public void handleDeathBvAufgaben(Scenario scenario) {
    // Without a billing day or a death date, no BV aufgabe is added or changed.
    Calendar billingCal = scenario.getBillingday(false);
    // Adds at most one BV task per call, testing IV only, then UVG/MV only, then both, from
    // getBvDataChangedVector; a null vector, meaning different basic data, adds none. Unlike the
    // invalidity version, the task is also marked not done, so a completed task opens again.
    if (billingCal == null || scenario.findDate("deathdate") == null) // nothing to check
      return;

    List dataChangedVec = getBvDataChangedVector(scenario);
    if (isIvRenteInBvWizardChanged(dataChangedVec)) {
      try {
        String prefix =
          CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
        String mask =
          prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
        NamedAufgabe aufgabe =
          new NamedAufgabe("aufgabeIvInBvNotAktualisiert", null, null, mask, null,
                           2, 0, false, scenario);
        scenario.addObject(aufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe =
        (NamedAufgabe) scenario.findObject("aufgabeIvInBvNotAktualisiert");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      aufgabe.setDone(false);
    }
    else if (isUvgMvRenteInBvWizardChanged(dataChangedVec)) {
      try {
        String prefix =
          CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
        String mask =
          prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
        NamedAufgabe overlappingIvTaggeldAufgabe =
          new NamedAufgabe("aufgabeUvgMvInBvNotAktualisiert", null, null, mask, null,
                           2, 0, false, scenario);
        scenario.addObject(overlappingIvTaggeldAufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeUvgMvInBvNotAktualisiert");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      aufgabe.setDone(false);
    }
    else if (isIvUvgMvRenteInBvWizardChanged(dataChangedVec)) {
      try {
        String prefix =
          CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
        String mask =
          prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
        NamedAufgabe aufgabe =
          new NamedAufgabe("aufgabeIvUvgMvInBvNotAktualisiert", null, null, mask, null,
                           2, 0, false, scenario);
        scenario.addObject(aufgabe);
      }
      catch (ObjectDeclaredTwiceError e) {
      }
      NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeIvUvgMvInBvNotAktualisiert");
      aufgabe.setExpirationDate(fApplication.getLeonardo23Cal());
      aufgabe.setDone(false);
    }
  }


	/**
	 * Handles changes of the IV and UVG/MV rente data in the BV rechner:<br>
	 * creates an Aufgabe depending on which of these data have changed.<br>
	 * @param scenario
	 */
	public void handleInvalidityBvAufgaben(Scenario scenario) {
		// Same three-way choice for invalidity, guarded by the accident date instead of the death
		// date. The two UVG/MV branches restore the timestamp and changed state; none of them
		// resets the task to undone.
		Calendar billingCal = scenario.getBillingday(false);
		if (billingCal == null || scenario.findDate("accidentdate") == null) return;
		
		List<Boolean> dataChangedVec = getBvDataChangedVector(scenario);
		if (isIvRenteInBvWizardChanged(dataChangedVec)) {
			try {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
				String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
				NamedAufgabe overlappingIvTaggeldAufgabe = new NamedAufgabe("aufgabeIvInBvNotAktualisiert", null, null,
						mask, null, 2, 0, false, scenario);
				scenario.addObject(overlappingIvTaggeldAufgabe);
			} catch (ObjectDeclaredTwiceError e) {}
			NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeIvInBvNotAktualisiert");
			aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
		} else if (isUvgMvRenteInBvWizardChanged(dataChangedVec)) {
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
					.getTimestampAndChangedInfo(scenario);
			try {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
				String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
				NamedAufgabe overlappingIvTaggeldAufgabe = new NamedAufgabe("aufgabeUvgMvInBvNotAktualisiert", null,
						null, mask, null, 2, 0, false, scenario);
				scenario.addObject(overlappingIvTaggeldAufgabe);
			} catch (ObjectDeclaredTwiceError e) {}
			NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeUvgMvInBvNotAktualisiert");
			aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
		} else if (isIvUvgMvRenteInBvWizardChanged(dataChangedVec)) {
			TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
					.getTimestampAndChangedInfo(scenario);
			try {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.pension"));
				String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.bvRente");
				NamedAufgabe overlappingIvTaggeldAufgabe = new NamedAufgabe("aufgabeIvUvgMvInBvNotAktualisiert", null,
						null, mask, null, 2, 0, false, scenario);
				scenario.addObject(overlappingIvTaggeldAufgabe);
			} catch (ObjectDeclaredTwiceError e) {}
			NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeIvUvgMvInBvNotAktualisiert");
			aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
			LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
		}
	}

	/**
	 * Conditionally creates an Aufgabe when UVG rente in uvg wizard for invalidite or death changed.
	 * @param scenario
	 * @param isDeath True if the UVG rente is from death case.
	 */
	public void conditionallyNotifyUvgRenteChanged(Scenario scenario, boolean isDeath) {
		// Both kinds test a differing indexation (Teuerung) between the wizard's overview periods;
		// they add differently named tasks with the same mask text.
		if (!isDeath) {
			if (isUvgRenteChanged(scenario, true)) {
				TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
						.getTimestampAndChangedInfo(scenario);
				try {
					String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"));
					String mask = prefix + "/" + LeonardoMessages.getString("uvgiv.complementaryRente.uvRente");
					NamedAufgabe ivRenteChangedAufgabe = new NamedAufgabe("aufgabeUvgRenteChanged", null, null, mask,
							null, 2, 0, false, scenario);
					scenario.addObject(ivRenteChangedAufgabe);
				} catch (ObjectDeclaredTwiceError e) {}
				NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeUvgRenteChanged");
				aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
				LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
			}
		} else {
			if (isUvgRenteChanged(scenario, false)) {
				TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils
						.getTimestampAndChangedInfo(scenario);
				try {
					String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.uvg"));
					String mask = prefix + "/" + LeonardoMessages.getString("uvgiv.complementaryRente.uvRente");
					NamedAufgabe ivRenteChangedAufgabe = new NamedAufgabe("aufgabeDeathUvgRenteChanged", null, null,
							mask, null, 2, 0, false, scenario);
					scenario.addObject(ivRenteChangedAufgabe);
				} catch (ObjectDeclaredTwiceError e) {}
				NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeDeathUvgRenteChanged");
				aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
				LeoTimestampAndChangedUtils.restoreTimestampAndChanged(scenario, timestampAndChangedInfo);
			}
		}
	}

	/**
	 * Tests if the IV rente in the IV/AHV rente wizard is valid and has changed.
	 * @param manager
	 * @return True if the IV rente has changed.
	 */
	private boolean isIvRenteChanged(ObjectSpaceManager manager) {
		// Builds an IvInputRechnerDialog off screen from the scenario. True when
		// sameBasicData(true) holds and either sameBasicData(false) fails or a minimal pension
		// problem is reported; without billing day or accident date the result is false.
		Calendar billingCal = manager.getBillingday(false);
		// The wizard is built from the billing day and the accident date.
		if (billingCal == null || manager.findDate("accidentdate") == null) return false;
		
		IvInputRechnerDialog ivInputRechnerDialog = new IvInputRechnerDialog(null, manager, false, null, true);
		return ivInputRechnerDialog.sameBasicData(true) &&
				(!ivInputRechnerDialog.sameBasicData(false) || ivInputRechnerDialog.isMinimalRenteProblem());
	}

	/**
	 * Tests if a IV rente in the UVG invalidite rente wizard is valid and has a relavant IV data change.
	 * @param manager
	 * @return True if the IV rente has changed.
	 */
	private boolean isIvRenteInUvgWizardChanged(ObjectSpaceManager manager) {
		Calendar billingCal = manager.getBillingday(false);
		if (billingCal == null || manager.findDate("accidentdate") == null) return false;
		
		// True when the UVG wizard's basic data still match and its IV data changed.
		UvgivInputRechner uvgivInputRechner = new UvgivInputRechner(null, manager, true, null);
		
		return uvgivInputRechner.sameBasicData() && uvgivInputRechner.isIvDataChanged();
	}

	/**
	 * Test which of IV/UVG/MV rentes in the BV rechner dialog have changes.
	 * @param manager manager
	 * @return a list having TRUE/FALSE values in its entries, or null if the basic data differ. The order of the
	 *         entries is as follows:
	 *         0 - IV rente changed.
	 *         1 - UVG + MV rente changed.
	 */
	private List<Boolean> getBvDataChangedVector(ObjectSpaceManager manager) {
		// The kind is read from this case, not from manager. The result maps onto the three
		// helpers below: [true, false] means IV only, [false, true] UVG/MV only, [true, true]
		// both, and null none of them.
		List<Boolean> dataChanged = null;
		boolean isDeath = this.findInteger("casekind") == 1;
		if (isDeath) {
			DeathBvInputRechnerDialog bvInputRechner = new DeathBvInputRechnerDialog(null, manager, true, null);
			if (bvInputRechner.sameBasicData(true)) {
				dataChanged = bvInputRechner.getIvUvgMvDataChanged();
			}
		} else {
			BvInputRechnerDialog bvInputRechner = new BvInputRechnerDialog(null, manager, true, null);
			if (bvInputRechner.sameBasicData(true)) {
				dataChanged = bvInputRechner.getIvUvgMvDataChanged();
			}
		}
		return dataChanged;
	}

	/**
	 * Tests if only the IV data in the BV rente wizard has changed.
	 * @param dataChangedVec the changed flags from the BV rechner
	 * @return True if the IV data has changed and the UVG/MV data has not.
	 */
	private boolean isIvRenteInBvWizardChanged(List<Boolean> dataChangedVec) {
		// Expects at least two entries: index 0 is the IV flag and index 1 the combined UVG and MV
		// flag.
		boolean isIvDataChanged = false;
		if (dataChangedVec != null) {
			isIvDataChanged = dataChangedVec.get(0).booleanValue() && !dataChangedVec.get(1).booleanValue();
		}
		return isIvDataChanged;
	}

	/**
	 * Tests if only the UVG/MV data in the BV rente wizard has changed.
	 * @param dataChangedVec the changed flags from the BV rechner
	 * @return True if the UVG/MV data has changed and the IV data has not.
	 */
	private boolean isUvgMvRenteInBvWizardChanged(List<Boolean> dataChangedVec) {
		boolean isUvgMvDataChanged = false;
		if (dataChangedVec != null) {
			isUvgMvDataChanged = !dataChangedVec.get(0).booleanValue() && dataChangedVec.get(1).booleanValue();
		}
		return isUvgMvDataChanged;
	}

	/**
	 * Tests if a IV/UVG data in the BV rente wizard have changed in the same time.
	 * @param dataChangedVec the changed flags from the BV rechner
	 * @return True if the IV/UVG data have changed
	 */
	private boolean isIvUvgMvRenteInBvWizardChanged(List<Boolean> dataChangedVec) {
		boolean isIvUvgMvDataChanged = false;
		if (dataChangedVec != null) {
			isIvUvgMvDataChanged = dataChangedVec.get(0).booleanValue() && dataChangedVec.get(1).booleanValue();
		}
		return isIvUvgMvDataChanged;
	}

	/**
	 * Tests if a AHV rente from death in UVG widget is valid and has changed.
	 * @param manager
	 * @return True if a AHV rente has changed.
	 */
	private boolean isAhvRenteInUvgWizardChanged(ObjectSpaceManager manager) {
		// Death counterpart of isIvRenteInUvgWizardChanged, guarded by the death date and testing
		// AHV data.
		Calendar billingCal = manager.getBillingday(false);
		if (billingCal == null || manager.findDate("deathdate") == null) return false;
		
		DeathUvgInputRechner deathUvgInputRechner = new DeathUvgInputRechner(null, manager, true, null, null);
		return deathUvgInputRechner.sameBasicData() && deathUvgInputRechner.isAhvDataChanged();
	}

	/**
	 * Tests is if any UVG rente in the UVG input wizard changed.
	 * @param manager Manager
	 * @param invalidity True if the rente belongs to an invalidity case.
	 * @return True if the UVG rente has changed.
	 */
	private boolean isUvgRenteChanged(ObjectSpaceManager manager, boolean invalidity) {
		boolean result = false;
		Calendar billingCal = manager.getBillingday(false);
		// Without a billing day, or the accident or death date, no dialog is built and the result is false.
		if (billingCal == null || manager.findDate(invalidity ? "accidentdate" : "deathdate") == null) return result;
		
		// Invalidity uses the UVG invalidity wizard, death the UVG death wizard; both report
		// whether the overview periods differ in indexation.
		if (invalidity) {
			UvgivInputRechner uvgivInputRechner = new UvgivInputRechner(null, manager, true, null);
			result = uvgivInputRechner.isDifferentTeuerungInOverviewPeriods();
		} else {
			DeathUvgInputRechner deathUvgInputRechner = new DeathUvgInputRechner(null, manager, true, null, null);
			result = deathUvgInputRechner.isDifferentTeuerungInOverviewPeriods();
		}
		return result;
	}

	/**
	 * Tests is if AHV rente has changed in the AHV rente input wizard for death.
	 * @param manager Manager
	 * @return True if the AHV rente has changed.
	 */
	private boolean isAhvRenteChanged(ObjectSpaceManager manager) {
		// Death counterpart of isIvRenteChanged, built from the billing day and the death date.
		Calendar billingCal = manager.getBillingday(false);
		// The wizard is built from the billing day and the death date.
		if (billingCal == null || manager.findDate("deathdate") == null) return false;

		DeathAhvInputRechnerDialog ahvInputRechnerDialog = new DeathAhvInputRechnerDialog(null, manager, false, null,
				null, true);
		return ahvInputRechnerDialog.sameBasicData(true) &&
				(!ahvInputRechnerDialog.sameBasicData(false) || ahvInputRechnerDialog.isMinimalRenteProblem());
	}

	/**
	 * Handles the exported SAKE 2016 and 2020 Versorgte Vi, if the scenario has them.
	 */
	private void conditionallyNotifySakeVersorgteVi(Scenario scenario) {
		// Each exported SAKE variant is checked on its own, so one scenario can get both tasks.
		NamedObject sake2016Exported = null;
		NamedObject sake2020Exported = null;
		try {
			sake2016Exported = scenario.findObject("bfssake2016Exported");
		} catch (ObjectNotDeclaredError e) {}
		try {
			sake2020Exported = scenario.findObject("bfssake2020Exported");
		} catch (ObjectNotDeclaredError e) {}
		
		if (sake2016Exported != null) {
			handleSake2016Exported(scenario);
		}
		if (sake2020Exported != null) {
			handleSake2020Exported(scenario);
		}
	}

	private void handleSake2020Exported(Scenario scenario) {
		// When the household panel no longer matches this SAKE variant and the helper finds no
		// Erwerbspensum in its period table, adds aufgabeNotifySake2020ViRemoval for the household
		// supply mask and records the variant's year in sakeYear. Because this runs after the 2016
		// check, sakeYear holds this year when both apply.
		HouseholdAbstractPanel householdAbstractPanel = new HouseholdAbstractPanel(false);
		householdAbstractPanel.setManager(scenario);
		boolean hasSake2020Vi = householdAbstractPanel.sameAsBfssake(2020);
		if (!hasSake2020Vi) {
			BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, scenario, 2020, null);
			boolean hasErwerbspensum = rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
			if (!hasErwerbspensum) {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.householdsupply"));
				String mask = prefix + "/" + DialogMessages.getString("bfs.sake.button.text") + " 2020";
				try {
					NamedAufgabe sake2020Aufgabe = new NamedAufgabe("aufgabeNotifySake2020ViRemoval", null, null, mask,
							null, 2, 0, false, scenario);
					scenario.addObject(sake2020Aufgabe);
				} catch (ObjectDeclaredTwiceError e) {}
				NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeNotifySake2020ViRemoval");
				aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
				NamedInteger sakeYear = getNamedInteger(scenario, "sakeYear");
				sakeYear.setValue(2020);
			}
		}
	}

	/**
	 * Same as handleSake2020Exported for the older variant, with its own task name and year.
	 */
	private void handleSake2016Exported(Scenario scenario) {
		HouseholdAbstractPanel householdAbstractPanel = new HouseholdAbstractPanel(false);
		householdAbstractPanel.setManager(scenario);
		boolean hasSake2016Vi = householdAbstractPanel.sameAsBfssake(2016);
		if (!hasSake2016Vi) {
			BfsSakeHilfsrechner rechner = new BfsSakeHilfsrechner(null, scenario, 2016, null);
			boolean hasErwerbspensum = rechner.hasErwerbspensum(rechner.getPeriodsTableModel());
			if (!hasErwerbspensum) {
				String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.damages.householdsupply"));
				String mask = prefix + "/" + DialogMessages.getString("bfs.sake.button.text") + " 2016";
				try {
					NamedAufgabe sake2016Aufgabe = new NamedAufgabe("aufgabeNotifySake2016ViRemoval", null, null, mask,
							null, 2, 0, false, scenario);
					scenario.addObject(sake2016Aufgabe);
				} catch (ObjectDeclaredTwiceError e) {}
				NamedAufgabe aufgabe = (NamedAufgabe) scenario.findObject("aufgabeNotifySake2016ViRemoval");
				aufgabe.setExpirationDate(this.fApplication.getLeonardo23Cal());
				NamedInteger sakeYear = getNamedInteger(scenario, "sakeYear");
				sakeYear.setValue(2016);
			}
		}
	}

	/**
	 * Find-or-create for integers, the same pattern as getNamedBoolean and getNamedVector.
	 */
	private NamedInteger getNamedInteger(Scenario scenario, String name) {
		NamedInteger namedInteger = null;
		try {
			namedInteger = (NamedInteger) scenario.findObject(name);
		} catch (ObjectNotDeclaredError e) {}
		if (namedInteger == null) {
			namedInteger = new NamedInteger(name, scenario);
			scenario.addObject(namedInteger);
		}
		return namedInteger;
	}

	/**
	 * For cases saved with version 18.0, removes the 2016 Vi if it is used.
	 * @param scenario
	 */
	private void conditionallyRemoveSake2016Vi(Scenario scenario) {
		// Only for scenarios saved with exactly 18.0: when the panel matches the 2016 SAKE values
		// and considerVersorgteZeitaufwand2016 is set, bfsHoursPerWeekInfo2016 is removed and, on
		// the event thread, the sake2016ViRemoved flag is added. A missing info object is ignored.
		LeoVersion leoVersion = scenario.getSavedVersion();
		int majorVersion = leoVersion.major();
		int minorVersion = leoVersion.minor();
		if (majorVersion == 18 && minorVersion == 0) {
			HouseholdAbstractPanel householdAbstractPanel = new HouseholdAbstractPanel(false);
			householdAbstractPanel.setManager(scenario);
			boolean hasSake2016Vi = householdAbstractPanel.sameAsBfssake(2016);
			
			boolean considerVersorgteZeitaufwand = scenario.findBoolean("considerVersorgteZeitaufwand2016");
			
			if (hasSake2016Vi && considerVersorgteZeitaufwand) {
				try {
					scenario.removeObject("bfsHoursPerWeekInfo2016");
					SwingUtilities.invokeLater(() -> {
						getNamedBoolean(scenario, "sake2016ViRemoved");
					});
				} catch (ObjectNotDeclaredError e) {}
			}
		}
		
	}

	/**
	 * Runs for six regress insurances; regresskv is not among them. Each pensions model runs its
	 * query before its rows are read.
	 */
	private void ensurePersonalCongruenceInInsurancesTimelines(Scenario scenario) {
		DEQueryPensionsModel ahvPensionsModel = new DEQueryPensionsModel(scenario, "regressiv");
		ahvPensionsModel.doQuery();
		ensurePersonalCongruence(scenario, ahvPensionsModel, "regressiv");
		DEQueryPensionsModel uvgPensionsModel = new DEQueryPensionsModel(scenario, "regressuvg");
		uvgPensionsModel.doQuery();
		ensurePersonalCongruence(scenario, uvgPensionsModel, "regressuvg");
		DEQueryPensionsModel bvPensionsModel = new DEQueryPensionsModel(scenario, "regressbv");
		bvPensionsModel.doQuery();
		ensurePersonalCongruence(scenario, bvPensionsModel, "regressbv");
		DEQueryPensionsModel uvgzPensionsModel = new DEQueryPensionsModel(scenario, "regressuvz");
		uvgzPensionsModel.doQuery();
		ensurePersonalCongruence(scenario, uvgzPensionsModel, "regressuvz");
		DEQueryPensionsModel mvPensionsModel = new DEQueryPensionsModel(scenario, "regressmv");
		mvPensionsModel.doQuery();
		ensurePersonalCongruence(scenario, mvPensionsModel, "regressmv");
		DEQueryPensionsModel weiterePensionsModel =
				new DEQueryPensionsModel(scenario, "regressother");
		weiterePensionsModel.doQuery();
		ensurePersonalCongruence(scenario, weiterePensionsModel, "regressother");
	}

	/**
	 * For each pension listed by the model, finds or adds the death pension timeline, sets
	 * persanrech from determinePerson, and copies the timeline's personal congruence into every
	 * period.
	 */
	private void ensurePersonalCongruence(Scenario scenario, DEQueryPensionsModel pensionsModel, String insurance) {		
		for (int i = 0; i < pensionsModel.getSize(); i++) {
			PeriodalTimeline timeline = scenario.findOrAddInsurancePensionDeath(insurance,  pensionsModel.getPensionID(i),
					pensionsModel.getPersonID(i));
			timeline.setAttribute("persanrech", determinePerson(insurance, pensionsModel.getPensionID(i),
					pensionsModel.getPersonID(i)));
			int periodCount = timeline.getPeriodCount();
			for (int j = 0; j < periodCount; j++) {
				timeline.getPeriod(j).setPersonalCongruence(timeline.getPersonalCongruence());
			}
		}
	}

	/**
	 * The concrete damage always has supply kind -1, as addKonkretDamageDeath creates it.
	 */
	private void ensureKonkretDamageSupplyKind(Scenario scenario) {
		try {
			QuerySum konkretDamage = (QuerySum) scenario.findObject("damagekonkret");
			if (konkretDamage.getSupplyKind() != -1) {
				konkretDamage.setSupplyKind(-1);
			}
		} catch (ObjectNotDeclaredError e) {
			// If it is not declared nothing has to be done.
		}
	}

	/**
	 * Adds any missing checkbox field; files saved before 18.3.0 then get all three set to true as
	 * attributes, on every load until they are saved with a newer version.
	 */
	private void ensurePersonsCheckboxFieldsExists(Scenario scenario) {
		List<NamedPerson> persons = queryErfasstePersons(scenario);
		for (NamedPerson person : persons) {
			NamedObject namedObject = person.getField("checkboxea");
			if (namedObject == null) {
				person.addField(new NamedBoolean("checkboxea", person.getManager()));
			}
			namedObject = person.getField("checkboxrs");
			if (namedObject == null) {
				person.addField(new NamedBoolean("checkboxrs", person.getManager()));
			}
			namedObject = person.getField("checkboxhh");
			if (namedObject == null) {
				person.addField(new NamedBoolean("checkboxhh", person.getManager()));
			}
		}
		
		boolean isOldVersion = false;
		LeoVersion leoVersion = scenario.getSavedVersion();
		isOldVersion = leoVersion.isOlderThan(LeoVersion.of("18.3.0"));
		if (isOldVersion) {
			for (NamedPerson person : persons) {
				person.setAttribute("checkboxea", true);
				person.setAttribute("checkboxrs", true);
				person.setAttribute("checkboxhh", true);
			}
		}
	}

	/**
	 * Probes the dotted name first; only when that fails is the field added through the harmed
	 * person.
	 */
	private void ensureHarmedEmailNamedObjectExists() {
		NamedString namedString = null;
		try {
			namedString = (NamedString) findObject("harmed.email");
		} catch (ObjectNotDeclaredError e) {}
		if (namedString == null) {
			NamedPerson harmed = (NamedPerson) findObject("harmed");
			NamedObject email = harmed.getField("email");
			if (email == null) {
				harmed.addField(new NamedString("email", harmed.getManager()));
			}
		}
	}

	/**
	 * Missing start date fields are created with the symbolic "DE" and tied to their person.
	 */
	private void ensurePersonsStartDatesFieldsExists(Scenario scenario) {
		List<NamedPerson> persons = queryErfasstePersons(scenario);
		for (NamedPerson person : persons) {
			NamedObject namedObject = person.getField("startDateea");
			if (namedObject == null) {
				NamedDate namedDate = new NamedDate("startDateea", person.getManager());
				namedDate.setPerson(person.getName());
				namedDate.setValue("DE");
				person.addField(namedDate);
			}
			namedObject = person.getField("startDaters");
			if (namedObject == null) {
				NamedDate namedDate = new NamedDate("startDaters", person.getManager());
				namedDate.setPerson(person.getName());
				namedDate.setValue("DE");
				person.addField(namedDate);
			}
			namedObject = person.getField("startDatehh");
			if (namedObject == null) {
				NamedDate namedDate = new NamedDate("startDatehh", person.getManager());
				namedDate.setPerson(person.getName());
				namedDate.setValue("DE");
				person.addField(namedDate);
			}
		}
	}

    /**
     * query the erfasste personen catalog
     */
    private List<NamedPerson> queryErfasstePersons(Scenario p_scenario) {
        // Every query result is cast to NamedPerson, so the query must only match persons.
        List<NamedPerson> l_persons = new ArrayList<>();
        List<NamedObject> l_query =  p_scenario.queryObjects(Queries.getErfasstePersonenQuery());
        Enumeration i = Collections.enumeration(l_query);
        while (i.hasMoreElements()) {
            NamedObject l_object = (NamedObject) i.nextElement();
            l_persons.add((NamedPerson) l_object);
        }
        return l_persons;
    }

    /**
     * informs a scenario and estimations that a person has changed
     */
    @Override
    public void personDataChanged(NamedPerson p_person, String p_attr) {
        // Ignores persons not held in this case's own space. The indicator is refreshed for any
        // case, but only death cases forward the change to the main scenario, scenarios and
        // estimations.
        if (!fObjectSpace.containsKey(p_person.getName())) {
            return;
        }

        if (fSuPersIndicator != null) {
            fSuPersIndicator.versorgtePersonenChanged();   // Update the indicator if changes occured
        }

        if (findInteger("casekind") == 1) {
            fMainScenario.personDataChanged(p_person, p_attr);
            Enumeration i = Collections.enumeration(fScenarios);
            while (i.hasMoreElements()) {
                ((Scenario) i.nextElement()).personDataChanged(p_person, p_attr);
            }
            Enumeration j = Collections.enumeration(fEstimations);
            while (j.hasMoreElements()) {
                ((Scenario) j.nextElement()).personDataChanged(p_person, p_attr);
            }
        }
    }

    /**
     * process the command
     */
    @Override
    public void processCommand(Component p_source, String p_command, Object p_param) {
        // Maps command strings to case actions; unknown commands go to the application.
        // IOExceptions become an I/O alert, Errors are rethrown, other throwables are shown as
        // internal errors, and the wait cursor is reset in every case.
        try {
            CursorHelper.setWaitCursor(getActiveView());
            switch (p_command) {
            case "SAVESCEN":
                saveScenario((String) p_param);
                break;
            case "REMOVESCEN":
                if (!removeScenario(p_source, (String) p_param))
                    throw new ScenarioError("Scenario not removed.");
                break;
            case "CLOSE":
                this.close(p_source instanceof ObjectSpaceFrame ? (ObjectSpaceFrame) p_source : null);
                break;
            case "SAVE":
                save();
                break;
            case "OPENSCEN":
                if (!openScenario(p_source, (String) p_param))
                    throw new ScenarioError("Scenario not opened.");
                break;
            case "SAVEEST":
                saveEstimation((String) p_param);
                break;
            case "SAVE_AS":
                // The parameter must be the nested list described at keepingEverythingIn.
                saveAs((DocumentWindow) p_source, (List<Object>) p_param);
                break;
            default:
                fApplication.processCommand(p_source, p_command, p_param);
                break;
            }
        }
        catch (IOException p_ex) {
            // IO Error while handling a command is considered as an I/O Error
            LeoAlert.ioAlert(p_source, p_ex);
        }
        catch (Error p_error) {
            // Throw Errors (including LeonardoInternalError) to Leonardo App Class
            throw p_error;
        }
        catch (Throwable p_ex) {
            // All other throwables are considered as an internal error.
            LeoAlert.verboseInternalError(getActiveView(), p_ex);
        }
        finally {
            CursorHelper.setDefaultCursor(getActiveView());
        }
    }

    /**
     * read the cases object space
     */
    public synchronized void readContent(LeonardoInputStream p_stream)
            throws IOException, InstantiationException, ClassNotFoundException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {
        // The read order is fixed and matches writeContent: object space map, main scenario,
        // scenario list, estimation list. Each loaded scenario gets this case as parent and its
        // own object space set again.
        fObjectSpace = asWeaklyConsistent((Map<String, NamedObject>) p_stream.loadObject());
        try {
            // isLoading reports true for the rest of the read and is reset in finally even if
            // reading fails.
            loadingFlag = true;
            setObjectSpace(getObjectSpace());

            fMainScenario = (Scenario) p_stream.loadObject();
            fMainScenario.setParent(this);
            fMainScenario.setObjectSpace(fMainScenario.getObjectSpace());

            fScenarios = (List<Scenario>) p_stream.loadObject();
            {
                Enumeration<Scenario> i = Collections.enumeration(fScenarios);
                while (i.hasMoreElements()) {
                    Scenario l_scenario = i.nextElement();
                    l_scenario.setParent(this);
                    l_scenario.setObjectSpace(l_scenario.getObjectSpace());
                }
            }
            fEstimations = (List<Scenario>) p_stream.loadObject();
            {
                Enumeration<Scenario> i = Collections.enumeration(fEstimations);
                while (i.hasMoreElements()) {
                    Scenario l_scenario = i.nextElement();
                    l_scenario.setParent(this);
                    l_scenario.setObjectSpace(l_scenario.getObjectSpace());
                }
            }
        }
        finally {
            loadingFlag = false;
        }
    }

    /**
     * read the header of an object space
     */
    public void readHeader(LeonardoInputStream p_stream)
            throws IOException, InstantiationException, ClassNotFoundException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {

        // Reads the kind, a marker string and the fixed fields. Only files carrying one of the two
        // start markers have the saved version and the attachment count after them.
        fKind = p_stream.readInt();
        String l_name = (String) p_stream.loadObject();
        readFixedHeader(p_stream);

        if((":LEO_START_HEADER".equals(l_name)) || (":LEO_25_START_HEADER".equals(l_name))) {
            readLeoAdditionalHeaderFields(p_stream);
        }
    }

    private void readLeoAdditionalHeaderFields(LeonardoInputStream p_uStream)
            throws IOException, InstantiationException, ClassNotFoundException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {

        // The stored version string is read only to move past it; the attachment count is kept.
        p_uStream.loadObject(); // read and skipped
        numOfAttachments = p_uStream.readInt();
    }

    private void readFixedHeader(LeonardoInputStream p_stream)
            throws IOException, InstantiationException, ClassNotFoundException, IllegalAccessException,
            InvocationTargetException, NoSuchMethodException {

        fPersonname = (String) p_stream.loadObject();
        fReference = (String) p_stream.loadObject();
        fEstimationNames = (List<String>) p_stream.loadObject();
        fScenarioNames = (List<String>) p_stream.loadObject();

        // Only the .leon format stores the rg type
        if (getFileSuffix().equals(".leon")) {
            // For a .leo file rgType keeps its current value and fScenarioRgs its previous list,
            // which after construction is empty, so getRgType(String) returns the default type.
            rgType = p_stream.readInt();
            fScenarioRgs = (List<Integer>) p_stream.loadObject();
        }
    }

    /**
     * removes a scenario.
     *
     * @param p_scenario
     *            scenario to remove.
     */
    public boolean removeScenario(Component source, Scenario p_scenario) {
        // Refuses, with an error message, while the scenario has an open view. Otherwise it
        // disconnects the scenario, removes it and its name, marks the case changed and fires
        // scenario event 3 with its name.
        if (p_scenario.getView() != null) {
            LeoAlert.showErrorAlert(source, "scenarioopen", p_scenario.getName(), null);
            return false;
        }
        else {
            p_scenario.disconnect();
            fScenarios.remove(p_scenario);
            fScenarioNames.remove(p_scenario.getName());
            setChanged(true);
            fireScenarioChanged(3, p_scenario.getName());
            return true;
        }
    }

    /**
     * removes a scenario.
     *
     * @param p_scenario
     *            scenario to remove.
     */
    private boolean removeScenario(Scenario p_scenario) {
        // Like the public overload, but without the open-view check and without disconnect.
        fScenarios.remove(p_scenario);
        fScenarioNames.remove(p_scenario.getName());
        setChanged(true);
        fireScenarioChanged(3, p_scenario.getName());
        return true;

    }

    /**
     * opens a scenario.
     *
     * @param p_scenario
     *            scenario to open.
     */
    private boolean openScenario(Component source, Scenario p_scenario) {
        // A scenario already on screen is restored and raised on the event thread. Otherwise
        // open(name) builds a view for it, reading the file only if the case is not open yet; the
        // view switches to the persons mask and gets the application as window listener. Failures
        // show an alert and return false.
        Frame l_view = p_scenario.getView();
        if (l_view != null) {
            SwingUtilities.invokeLater(() -> {
                l_view.setState(Frame.NORMAL);
                l_view.toFront();
                viewActivated((ObjectSpaceFrame) l_view);
            });
            return true;
        }
        try {
            JFrame l_view2 = open(p_scenario.getName());
            if (l_view2 instanceof DocumentWindow) {
                DocumentWindow dw = (DocumentWindow) l_view2;
                LeoExplorerMapEntry currentEntry = dw.getCurrentMask();
                if (currentEntry == null || !currentEntry.getPath().equals("input.basic.persons")) dw.setCurrentMask("input.basic.persons");
            }
            final JFrame l_view3 = l_view2;
            // The application listens to the scenario window's events.
            l_view2.addWindowListener(fApplication);
            SwingUtilities.invokeLater(() -> {
                l_view3.setState(Frame.NORMAL);
                l_view3.toFront();
                viewActivated((ObjectSpaceFrame)l_view3);
            });
            return true;
        }
        catch (FileNotFoundException p_error) {
            LeoAlert.showFileNotFoundAlert(getActiveView(), p_error.getMessage());
            return false;
        }
        catch (IOException p_error) {
            LeoAlert.ioAlert(source, p_error);
            return false;
        }
        catch (Exception p_error) {
            LeoAlert.verboseInternalError(getActiveView(), p_error);
            return false;
        }
        finally {
            CursorHelper.setDefaultCursor(getActiveView());
        }
    }

    /**
     * removes a scenario.
     *
     * @param p_scenario
     *            scenario to remove.
     */
    private boolean removeScenario(Component source, String p_scenario) {
        // Unknown names return false, which processCommand turns into a ScenarioError.
        Scenario l_scenario = findScenario(p_scenario);
        if (l_scenario == null)
            return false;
        return removeScenario(source, l_scenario);
    }

    /**
     * removes a scenario
     *
     * @param p_scenario
     *            scenario to remove
     */
    private void removeScenario(String p_scenario) {
        Scenario l_scenario = findScenario(p_scenario);
        if (l_scenario == null)
            return;
        removeScenario(l_scenario);
    }

    /**
     * open a scenario
     *
     * @param p_scenario
     *            scenario to open (this is the scenario's path)
     */
    private boolean openScenario(Component source, String p_scenario) {
        // Unknown names return false, which processCommand turns into a ScenarioError.
        Scenario l_scenario = findScenario(p_scenario);
        if (l_scenario == null)
            return false;
        return openScenario(source, l_scenario);
    }

    /**
     * remove the bound listener
     */
    @SuppressWarnings("unused")
	public void removeSuppliedPersonsListener() {
        fSuPersIndicator = null;
    }

    /**
     * delete scenarios that were not saved
     */
    private void removeUnsavedScenarios() {
        // Walks fTempScenario from the most recent to the oldest, removing each from both lists,
        // closing its view and firing the removal event, then empties the list. Unlike
        // removeScenario, the case is not marked changed.
        int si = fTempScenario.size();
        for (int i = si; i > 0; i--) {
            Scenario l_scenario = fTempScenario.get(i - 1);
            String l_name = l_scenario.getName();
            fScenarios.remove(l_scenario);
            fScenarioNames.remove(l_name);
            l_scenario.closeView();
            fireScenarioChanged(3, l_name);
        }
        fTempScenario.clear();
    }

    /**
     * resets the object space to contain only a minimum set of objects.
     */
    @Override
    public void resetObjectSpace() {

        // disconnect main scenario
        if (fMainScenario != null) {
            // Detaches and resets any existing main scenario, scenarios and estimations before the
            // superclass reset; a freshly constructed case, whose lists are null, skips that part.
            // Afterwards there is an empty main scenario and two empty lists.
            fMainScenario.setParent(null);
            fMainScenario.resetObjectSpace();
        }

        // disconnect scenarios and estimations
        if (fScenarios != null) {
            Enumeration i = Collections.enumeration(fScenarios);
            while (i.hasMoreElements()) {
                Scenario l_scenario = (Scenario) i.nextElement();
                l_scenario.setParent(null);
                l_scenario.resetObjectSpace();
            }
        }
        if (fEstimations != null) {
            Enumeration i = Collections.enumeration(fEstimations);
            while (i.hasMoreElements()) {
                Scenario l_scenario = (Scenario) i.nextElement();
                l_scenario.setParent(null);
                l_scenario.resetObjectSpace();
            }
        }

        super.resetObjectSpace();

        // inititalize with empty content
        fMainScenario = new Scenario(this);
        fScenarios = new ArrayList<Scenario>();
        fEstimations = new ArrayList<Scenario>();
    }

    public boolean save() throws IOException {
        boolean saveDone = false;
        // Steps: stamp the version, force genugtuungverzinsung to false, check write access and
        // folders for local files, release the lock, write header and content, then commit. The
        // flags below are cleared only after the commit; the finally block closes the stream,
        // copies to the local history and relocks if open, even when writing failed.
        setSavedVersion("25.4.2"); // Set Leonardo version for this case

        // Check if the attribute "genugtuungverzinsung" already exists - and always set it to false
        try {
            // Created as false when missing, so every saved file contains this flag.
            NamedObject genugtuungVerzinsung = fMainScenario.findObject("genugtuungverzinsung");
            genugtuungVerzinsung.setValue(Boolean.FALSE);
        } catch (ObjectNotDeclaredError e) {
            NamedObject genugtuungVerzinsung = new NamedBoolean(
                    "genugtuungverzinsung", fMainScenario);
            genugtuungVerzinsung.setValue(Boolean.FALSE);
            fMainScenario.addObject(genugtuungVerzinsung);
        }

        if ("file".contentEquals(getUri().getScheme())) {
            File lFile = new File(getPathLEON());
            // Write check and folder creation use the ".leon" path, while the stream below writes
            // to getUri(), which follows fileSuffix.
            if (lFile.exists() && ! LeoFileUtils.canWrite(lFile)) {
                LeoAlert.showFileIsWriteProtected(getActiveView(), lFile.getAbsolutePath());
                return saveDone;
            }

            // Check if path exists, create it if not
            if (!lFile.exists()) {
                File lPath = lFile.getParentFile();
                if (lPath != null && ! lPath.exists()) {
                    lPath.mkdirs();
                }
            }
        }
        unlockResource(); // unlock lock file (windows file lock)
        LeonardoOutputStream lStream = new LeonardoOutputStream(getUri());

        boolean doUpdateLocalHistory = false;
        try {
            writeHeader(lStream);
            writeContent(lStream);
            lStream.commit(); // Store data

            // With the object-tree feature flag active, the objects registered by writeContent and
            // writeHeader are written as JSON to the Desktop folder in the user's home directory.
            if(FeatureFlagsContainer.ENABLE_OBJECT_TREE_PRINTER.isActive()) {
                ObjectTreePrinter.getInstance().saveToFile(
                        Paths.get(IFPlatformUtils.getUserHomeDirectory(),"Desktop","LEONARDO_File_Object_Tree.json").toString(),
                        true);
            }

            fChanged = false;
            fNeverSaved = false;
            // Scenarios created before this save are now permanent, so a later close without
            // saving no longer removes them.
            fTempScenario.clear();
            isScenario = false;
            getLeonardoApplication().updateHistory(getPath());

            // Only local files get a local history copy.
            if ("file".contentEquals(getUri().getScheme()))
                doUpdateLocalHistory = true;

        }
        finally {
            lStream.close();
            if(doUpdateLocalHistory)
              updateLocalHistory(false);

            // Set in finally, but if writing threw, the exception propagates and this value is
            // never returned.
            saveDone = true;
            // Only an open case holds a lock; it is taken again on the file just written.
            if(isOpen())
                lockResource();  // lock lock file (windows file lock)
        }
        // Runs after every save that did not throw.
        warnWhenStoredUnencrypted();
        return saveDone;
    }

    /** Warns the user if the case was written without encryption, either by a dialog or quietly. */
    void warnWhenStoredUnencrypted() {
        // UnencryptedSaveNotice decides from the preferences whether the dialog or the quiet path
        // runs; the owner is the first open view, else the active view.
        var application = getLeonardoApplication();
        var owner = announcementOwner();
        UnencryptedSaveNotice.afterCaseSave(application.getPreferences())
            .warnAfterSave(
                () -> LeoAlert.showUnencryptedSaveWarning(owner),
                () -> reportUnencryptedSaveQuietly(application, owner));
    }

    private Frame announcementOwner() {
        return Optional.ofNullable(getFirstOpenView()).orElseGet(this::getActiveView);
    }

    /**
     * Counts the warning as given without a dialog and shows a short notice instead.
     */
    private void reportUnencryptedSaveQuietly(LeonardoApplication application, Frame owner) {
        application.suppressedUnencryptedSaves().reportedWithoutDialog();
        LeoAlert.showUnencryptedSaveToast(owner);
    }

    /*
     * writes a leo case file into temp dir
     */
    public void updateLocalHistory(boolean useLastModified) {
        // As in save, only a case in a local file gets a local history copy; a URL is no file path.
        if (!"file".contentEquals(getUri().getScheme()))
            return;

        // ..create folder for case and all versions
        String caseName = getName() + " " + getPersonalPath().hashCode();
        // Copies the saved file to <tmp>/<PRODUCT_NAME>/local history/<name> <hash of personal
        // path>/<timestamp>.leon. The hash separates same-named cases from different folders; a
        // second copy within the same second replaces the first.
        File tempDir = new File(System.getProperty("java.io.tmpdir"));
        File targetDir = new File(tempDir.getAbsolutePath() + File.separator + LeoVersionConstants.PRODUCT_NAME + File.separator + "local history" + File.separator + caseName);
        if(!targetDir.exists())  targetDir.mkdirs();

        // ..name of new file version: dd.MM.yy, HH-mm-ss
        Date date = Calendar.getInstance().getTime();
        // With useLastModified, the file's modification time names the copy, falling back to now
        // when it cannot be read.
        if(useLastModified) {
            date = getLastModifiedDate(this);	// "last modified" date of the case file
            if(date == null) date = Calendar.getInstance().getTime();
        }
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yy, HH-mm-ss");
        String targetFileStr = dateFormat.format(date)+".leon";
        File targetFile = new File(targetDir + File.separator + targetFileStr);

        try {
            // Only .leon cases are copied; a failed copy is logged and nothing else happens.
            if(".leon".equals(fileSuffix))
                Files.copy(new File(getPath()).toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e) {
            LOGGER.error(e);
        }
    }

    /**
     * Returns null when the modification time cannot be read.
     */
    private Date getLastModifiedDate(LeonardoCase leonardoCase) {
        Date lastModified = null;
        try {
            FileTime lastModifiedTime = Files.getLastModifiedTime(Paths.get(leonardoCase.getPath()));
            lastModified = new Date(lastModifiedTime.toMillis());
        } catch (IOException e) {
            // do nothing
        }
        return lastModified;
    }

    /**
     * Unpacks the nested options list described at keepingEverythingIn. Index 5 is read only when
     * the licence feature is enabled, but scenario names always start at index 6.
     */
    public boolean saveAs(DocumentWindow dw, List<Object> wrapVect) {
        List<Object> pv =                                       (List<Object>) wrapVect.get(0);
        List<NamedAttachment> attachmentsToRemove =             (List<NamedAttachment>) wrapVect.get(1);
        Boolean saveSimplificator =                             (Boolean) wrapVect.get(2);

        boolean saveBemerkungen =                               (Boolean) pv.get(1);
        boolean saveAufgaben = 									(Boolean) pv.get(0);
        boolean doLeoFileWarning = 								(Boolean) pv.get(2);
        String saveToPath = 									(String) pv.get(3);
        boolean saveNotes = 									(Boolean) pv.get(4);

        Boolean saveMobiliarData = 								false;
        if(LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR))
            saveMobiliarData =		 							(Boolean) pv.get(5);

        int vecLen  = pv.size();
        int scenariosIndex = 6;

        // Get a list of scenarios that should be removed
        List<String> scenariosToRemove = new ArrayList<>();
        for (int i = scenariosIndex; i < vecLen; i++) {
            scenariosToRemove.add((String) pv.get(i));
        }

        // Execute the actual command
        return doTheSaveAs(doLeoFileWarning, saveToPath, saveNotes, saveBemerkungen, saveAufgaben, saveMobiliarData, saveSimplificator, scenariosToRemove, attachmentsToRemove, dw);
    }

    private boolean doTheSaveAs(boolean doLeoFileWarning, String pPath, boolean saveNotes,
                                boolean saveBemerkungen, boolean saveAufgaben,
                                Boolean saveMobiliarData, Boolean saveSimplificatorData,
                                List<String> scenariosToRemove, List<NamedAttachment> attachmentsToRemove,
                                DocumentWindow dw) {
        // Removes everything the user chose not to keep, renames the case to the target with
        // suffix ".leon" and saves. On IOException the removed data are put back; after a
        // successful save they stay out of the open case, which now is the new file.
        String lOldName = getName();
        String lOldPath = getPersonalPath();
        List<Scenario> lOldScenarios = createScenariosCopy();
        boolean lOldChangedStatus = fChanged;
        // The target is split into folder and file name; the name becomes the case name.
        String absPath = PathUtils.getPath(pPath);
        String fileName = PathUtils.getFilenameWithoutExtension(pPath);
        String lNewName = fileName;
        NamedVector mobiliarAdministrativeDataMain = null;
        NamedVector mobiliarFixedDataMain = null;
        NamedVector mobiliarDynamicDataMain = null;

        HashMap<String, NamedVector> mobiliarAdministrativeDataScenarios = null;
        HashMap<String, NamedVector> mobiliarFixedDataScenarios = null;
        HashMap<String, NamedVector> mobiliarDynamicDataScenarios = null;

        if (LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
            mobiliarAdministrativeDataScenarios = new HashMap<>();
            mobiliarFixedDataScenarios = new HashMap<>();
            mobiliarDynamicDataScenarios = new HashMap<>();
        }

        LeonardoApplication lApp = getLeonardoApplication();
        if (absPath == null) absPath = lApp.getDocumentPath();

        try {
            // Relative folders are made absolute. An invalid path returns false before anything
            // has been removed or changed.
            if (!Paths.get(PathUtils.toUri(absPath)).isAbsolute()) absPath = new File(absPath).getAbsolutePath();
        } catch (InvalidPathException e) {
            LeoAlert.showInvalidPath(getView(), e);
            return false;
        }

        String appAbsPath = lApp.getDocumentPath();
        String absOldPath = lOldPath;
        String oldSuffix = getFileSuffix();
        // Compared ignoring case; a case saved into another folder is reported closed to the
        // application after saving.
        boolean isHangingDoc = !absPath.equalsIgnoreCase(absOldPath);

        // Notes
        List<NamedObject> lNotesCase = new ArrayList<>();
        List<NamedObject> lSimplificatorMain = new ArrayList<>();
        List<NamedObject> lRtfNotesCase = new ArrayList<>();
        List<NamedObject> lNotesMain = new ArrayList<>();

        List<NamedAufgabe> lAufgabenMain = new ArrayList<>();
        List<NamedObject> lRtfNotesMain = new ArrayList<>();

        List<List<NamedObject>> lNotesScenarios = new ArrayList<>();
        List<List<NamedAufgabe>> lAufgabenScenarios = new ArrayList<>();
        List<List<NamedObject>> lRtfNotesScenarios = new ArrayList<>();
        List<List<NamedObject>> lSimplificatorScenarios = new ArrayList<>();

        // Est notes
        NamedObject lEstNotesMain = null;
        NamedObject lRtfEstNotesMain = null;

        List<NamedObject> lEstNotesScenarios = new ArrayList<>();
        List<NamedObject> lRtfEstNotesScenarios = new ArrayList<>();

        // Comments
        HashMap<String, HashMap<String, String>> personsMap = new HashMap<>();
        HashMap<String, HashMap<String, String>> mainScenarioTimelinesMap = new HashMap<>();
        HashMap<String, String> mainScenarioQueryBemerkungenMap = new HashMap<>();
        HashMap<String, String> mainScenarioInsurancesBemerkungenMap = new HashMap<>();

        List<HashMap<String, HashMap<String, String>>> scenariosTimelinesBemerkungenVec = new ArrayList<>();
        List<HashMap<String, String>> scenariosQueryBemerkungenVec = new ArrayList<>();
        List<HashMap<String, String>> scenariosInsurancesBemerkungenVec = new ArrayList<>();

        // Taken off the document list first; the finally block adds it back only when the target
        // folder is the application's document folder.
        lApp.removeDocument(this);

        // Without the licence the three vectors are kept regardless of the option.
        if (LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR) && !saveMobiliarData) {
            mobiliarAdministrativeDataMain = removeMobiliarDataFromMainScenario("MobiliarAdministrativeBasicData");
            mobiliarFixedDataMain = removeMobiliarDataFromMainScenario("MobiliarFixedFields");
            mobiliarDynamicDataMain = removeMobiliarDataFromMainScenario("MobiliarDynamicFields");
            removeMobiliarInScenarios(lOldScenarios, mobiliarAdministrativeDataScenarios,
                    mobiliarFixedDataScenarios, mobiliarDynamicDataScenarios);
        }
        
        // Aufgaben are stored per scenario in the same order as lOldScenarios, so restoring can
        // match them by index.
        if (!saveAufgaben) {
            if (fMainScenario != null) {
                lAufgabenMain = fMainScenario.queryAllAufgaben();
            }
            storeScenariosAufgaben(lOldScenarios, lAufgabenScenarios);
            removeAufgabenFromMainScenario(lAufgabenMain);
            removeAufgabenFromScenarios(lOldScenarios, lAufgabenScenarios);
        }
        
        // Notes are taken from the case space as well as from the main scenario and each scenario,
        // including the estimate notes, and kept for a possible restore.
        if (!saveNotes) {
            lNotesCase = queryObjects(Queries.getNoticeQuery());
            removeNotesFromCase(lNotesCase);
            lRtfNotesCase = queryObjects(Queries.getRtfNoticeQuery());
            removeNotesFromCase(lRtfNotesCase);

            lNotesMain = fMainScenario.queryObjects(Queries.getNoticeQuery());
            lRtfNotesMain = fMainScenario.queryObjects(Queries.getRtfNoticeQuery());

            try {
                lEstNotesMain = fMainScenario.findObject("est_notes");
            } catch (ObjectNotDeclaredError e) {
            }

            try {
                lRtfEstNotesMain = fMainScenario.findObject("Rtfest_notes");
            } catch (ObjectNotDeclaredError e) {
            }


            // A null is added for a scenario without estimate note, so the list stays aligned with
            // the scenarios.
            Enumeration<Scenario> i = Collections.enumeration(lOldScenarios);

            while (i.hasMoreElements()) {
                Scenario scenario = i.nextElement();
                lNotesScenarios.add(scenario.queryObjects(Queries.getNoticeQuery()));

                // Est notes
                NamedObject scenarioEstNote = null;

                try {
                    scenarioEstNote = scenario.findObject("est_notes");
                } catch (ObjectNotDeclaredError e) {
                }
                lEstNotesScenarios.add(scenarioEstNote);

                NamedObject scenarioRtfEstNote = null;

                try {
                    scenarioRtfEstNote = scenario.findObject("Rtfest_notes");
                } catch (ObjectNotDeclaredError e) {
                }
                lRtfEstNotesScenarios.add(scenarioRtfEstNote);
            }
            storeRtfScenariosNotes(lOldScenarios, lRtfNotesScenarios);

            removeNotesFromMainScenario(lNotesMain, lRtfNotesMain, lEstNotesMain, lRtfEstNotesMain);

            removeNotesFromScenarios(lOldScenarios, lNotesScenarios, lRtfNotesScenarios, lEstNotesScenarios, lRtfEstNotesScenarios);

        }

        // Get Bemerkungen (comments)
        if (!saveBemerkungen) {
            // Comments of persons, timelines, queries and insurances are collected per scenario
            // and then removed.
            personsMap = LeoCommentsUtils.getPersonsComments(this);
            mainScenarioTimelinesMap = LeoCommentsUtils.fillTimelinesComments(getMainScenario());
            mainScenarioQueryBemerkungenMap = LeoCommentsUtils.queryComments(getMainScenario());
            mainScenarioInsurancesBemerkungenMap = LeoCommentsUtils.fillInsurancesComments(getMainScenario());

            for (Scenario scenario : lOldScenarios) {
                HashMap<String, HashMap<String, String>> timelinesMap = LeoCommentsUtils.fillTimelinesComments(scenario);
                scenariosTimelinesBemerkungenVec.add(timelinesMap);

                HashMap<String, String> queriesMap = LeoCommentsUtils.queryComments(scenario);
                scenariosQueryBemerkungenVec.add(queriesMap);

                HashMap<String, String> insurancesMap = LeoCommentsUtils.fillInsurancesComments(scenario);
                scenariosInsurancesBemerkungenVec.add(insurancesMap);
            }

            LeoCommentsUtils.removePersonsBemerkungen(this, personsMap);
            LeoCommentsUtils.removeTimelinesBemerkungen(getMainScenario(), mainScenarioTimelinesMap);
            LeoCommentsUtils.removeQueryBemerkungen(getMainScenario(), mainScenarioQueryBemerkungenMap);
            LeoCommentsUtils.removeInsurancesBemerkungen(getMainScenario(), mainScenarioInsurancesBemerkungenMap);

            int i = 0;
            for (Scenario scenario : lOldScenarios) {
                LeoCommentsUtils.removeTimelinesBemerkungen(scenario, scenariosTimelinesBemerkungenVec.get(i));
                LeoCommentsUtils.removeQueryBemerkungen(scenario, scenariosQueryBemerkungenVec.get(i));
                LeoCommentsUtils.removeInsurancesBemerkungen(scenario, scenariosInsurancesBemerkungenVec.get(i));
                i++;
            }
        }

        // Remove simplificator data
        if (Boolean.FALSE.equals(saveSimplificatorData)) {
            // The main list is returned and the per-scenario lists are filled in place.
            lSimplificatorMain = removeSimplificatorData(lOldScenarios, lSimplificatorScenarios);
        }

        removeAttachments(attachmentsToRemove);

        // Uses the view-checking overload, so a scenario with an open view stays in the case.
        removeScenarios(scenariosToRemove, dw);

        boolean saved = false;
        try {
            // A local lock would block writing the file; save takes a lock again afterwards if the
            // case is open.
            if ("file".contentEquals(getUri().getScheme())) unlockResource();

            // From here on getPath() points to the new file.
            setName(lNewName);
            setFileSuffix(".leon");
            setPersonalPath(absPath);

            saved = save();
            // The saved copy is a new file, so the context link is dropped.
            breakResyLink();

            if (isHangingDoc) lApp.caseClosed(this);
            File file = new File(appAbsPath + "/" + lOldName + oldSuffix);

            // If the old file lived in the document folder and still exists, it gets its own entry
            // again as a separate document.
            if (appAbsPath.equalsIgnoreCase(absOldPath) && file.exists()) {
                lApp.buildDocument(lOldName + oldSuffix, false);
            }
            // Change title
            if (dw != null) {
                dw.updateTitle((NamedPerson) findObject("harmed"));
            }

            //ShowWarning
            //If Leo then ask the question
            if (doLeoFileWarning) {
                // For a source with suffix ".leo" the user is asked; any answer other than 0
                // deletes "<new folder>/<old name>.leo" and removes the entry for the old file.
                if (oldSuffix.equals(".leo")) {
                    int result = LeoAlert.showLeoFileAlert(dw, lOldName + oldSuffix);
                    if (result != 0) {
                        String leoPath = absPath + "/" + lOldName + oldSuffix;
                        deleteFile(leoPath);
                        lApp.removeDocument(new LeonardoCase(lApp, lApp.getDocumentPath() + File.separator + lOldName + oldSuffix));
                    }
                }
            }

            // In recursive file mode the document list is rebuilt so the new file appears.
            if (lApp.isRecursiveFileMode())
                lApp.refreshDocumentListInRecursiveMode();

            // Reset the changed flag only after the pending UI events have been processed
            SwingUtilities.invokeLater(() ->
                    SwingUtilities.invokeLater(() ->
                            SwingUtilities.invokeLater(() ->
                                    { setChanged(false); }
                            )
                    )
            );
        } catch (IOException e) {
            LeoAlert.ioAlert(getView(), e);
            // Puts back what was removed, then repeats the scenario check because re-added
            // scenarios may need repair.
            restoreOldStateInSaveAs(saveNotes, saveBemerkungen, saveAufgaben, saveMobiliarData, saveSimplificatorData,
                    attachmentsToRemove, dw, lOldName, lOldScenarios, lOldChangedStatus,
                    mobiliarAdministrativeDataMain, mobiliarFixedDataMain, mobiliarDynamicDataMain,
                    mobiliarAdministrativeDataScenarios, mobiliarFixedDataScenarios, mobiliarDynamicDataScenarios,
                    lNotesCase, lSimplificatorMain, lRtfNotesCase, lNotesMain,
                    lRtfNotesMain, lNotesScenarios, lRtfNotesScenarios, lSimplificatorScenarios, lEstNotesMain, lRtfEstNotesMain, lEstNotesScenarios, lRtfEstNotesScenarios,
                    personsMap, mainScenarioTimelinesMap, mainScenarioInsurancesBemerkungenMap, mainScenarioQueryBemerkungenMap,
                    scenariosTimelinesBemerkungenVec, scenariosInsurancesBemerkungenVec, scenariosQueryBemerkungenVec,
                    lAufgabenMain, lAufgabenScenarios);
            ensureScenariosIntegrity();
            return saved;
        } finally {
            // Runs on success and failure: re-registers the case when it sits in the document
            // folder and refreshes notes, Aufgaben and licence-gated icons of the window.
            if (absPath.equalsIgnoreCase(appAbsPath)) {
                setPersonalPath(lApp.getDocumentPath());
                lApp.addDocument(this, false);
            }

            if (dw != null &&
                    dw.getCurrentPanel() instanceof NoticeTotalPanel noticeTotalPanel) {
                noticeTotalPanel.aboutToBeShown();
            }

            if (!saveNotes && dw != null) {
                dw.updateNotes();
            }

            if (dw != null) {
                dw.updateAufgabenIcon();
            }
            if (LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
                if (Boolean.FALSE.equals(saveMobiliarData) && dw != null) {
                    boolean hasData = dw.hasMobiliarData();
                    dw.updateMobiliarIcon(hasData);
                }
            }

            getLeonardoApplication().notifyPersonChanged(this);
        }

        return saved;
    }

    /**
     * Failures are only logged.
     */
    private void deleteFile(String path) {
        try {
            Files.delete(Paths.get(path));
        } catch (IOException e) {
            IFAlert.logError(e);
        }
    }

    /**
     * Removes one of the three licence-gated vectors from the main scenario and returns it, or
     * null when absent, so it can be re-added later.
     */
    private NamedVector removeMobiliarDataFromMainScenario(String objectName) {
        NamedVector namedObject = null;
        try {
            namedObject = (NamedVector) fMainScenario.findObject(objectName);
            fMainScenario.removeObject(namedObject);
        } catch (ObjectNotDeclaredError ignore) {
        }
        return namedObject;
    }

    /**
     * Strips ".leo" or ".leon" case-sensitively; other names are returned whole.
     */
    private String getFileName(File file) {
        String fileName;
        fileName = file.getName();
        if (fileName.endsWith(".leo")) {
            int len = fileName.length();
            fileName = fileName.substring(0, len - ".leo".length());
        } else if (fileName.endsWith(".leon")) {
            int len = fileName.length();
            fileName = fileName.substring(0, len - ".leon".length());
        }
        return fileName;
    }

    /**
     * Each name goes through the view-checking overload, so an unknown name is skipped and a
     * scenario with an open view stays.
     */
    private void removeScenarios(List<String> scenariosToRemove, DocumentWindow dw) {
        for (String scenarioToRemove : scenariosToRemove) {
            removeScenario(dw, scenarioToRemove);
        }
    }

    /**
     * Recounts the attachments afterwards so the header written by save reports the new number.
     */
    private void removeAttachments(List<NamedAttachment> attachmentsToRemove) throws ObjectNotDeclaredError {
        for (NamedAttachment attachment : attachmentsToRemove) {
            removeObject(attachment);
        }

        List<NamedAttachment> attachments = queryAllAttachments();

        numOfAttachments = attachments.size();
    }

    /**
     * Puts the case back after a failed Save As: only the name is reset here; all scenarios are
     * removed and the old list re-added, then attachments, licence-gated data, notes, Aufgaben,
     * simplificator data and comments, and finally the old changed flag. Per-scenario lists are
     * read by position in lOldScenarios, matching how they were filled.
     */
    private void restoreOldStateInSaveAs(boolean saveNotes, boolean saveBemerkungen, boolean saveAufgaben, Boolean saveMobiliarData, Boolean saveSimplificatorData,
                                         List<NamedAttachment> attachmentsToRemove, DocumentWindow dw, String lOldName,
                                         List<Scenario> lOldScenarios, boolean lOldChangedStatus,
                                         NamedVector mobiliarAdministrativeDataMain,
                                         NamedVector mobiliarFixedDataMain, NamedVector mobiliarDynamicDataMain,
                                         HashMap<String, NamedVector> mobiliarAdministrativeDataScenarios,
                                         HashMap<String, NamedVector> mobiliarFixedDataScenarios,
                                         HashMap<String, NamedVector> mobiliarDynamicDataScenarios,
                                         List<NamedObject> lNotesCase, List<NamedObject> lSimplificatorMain,
                                         List<NamedObject> lRtfNotesCase, List<NamedObject> lNotesMain,
                                         List<NamedObject> lRtfNotesMain, List<List<NamedObject>> lNotesScenarios,
                                         List<List<NamedObject>> lRtfNotesScenarios, List<List<NamedObject>> lSimplificatorScenarios,
                                         NamedObject lEstNotesMain,
                                         NamedObject lRtfEstNotesMain, List<NamedObject> lEstNotesScenarios, List<NamedObject> lRtfEstNotesScenarios,
                                         HashMap<String, HashMap<String, String>> personsBemerkungen,
                                         HashMap<String, HashMap<String, String>> mainScenarioTimelinesBemerkungen,
                                         HashMap<String, String> mainScenarioInsurancesBemerkungen,
                                         HashMap<String, String> mainScenarioQueryBemerkungen,
                                         List<HashMap<String, HashMap<String, String>>> timelinesBemerkungenVec,
                                         List<HashMap<String, String>> insurancesBemerkungenVec,
                                         List<HashMap<String, String>> queryBemerkungenVec,
                                         List<NamedAufgabe> lAufgabenMain, List<List<NamedAufgabe>> lAufgabenScenarios)
            throws ObjectDeclaredTwiceError, ObjectNotDeclaredError {
        int lNbrOfScenarios = lOldScenarios.size();

        setName(lOldName);
        removeScenarios(dw);

        // Fires an added event for every scenario.
        reAddScenarios(lOldScenarios);

        // Attachments that are already present are skipped.
        for (NamedAttachment attachment : attachmentsToRemove) {
            try {
                addObject(attachment);
            } catch (ObjectDeclaredTwiceError ignore) {
            }
        }

        if (LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
            if (!saveMobiliarData) {
                reAddMobiliarData(lOldScenarios, mobiliarAdministrativeDataMain, mobiliarFixedDataMain, mobiliarDynamicDataMain, mobiliarAdministrativeDataScenarios, mobiliarFixedDataScenarios, mobiliarDynamicDataScenarios);
            }
        }

        if (!saveNotes) {
            addNotesToCase(lNotesCase);
            addNotesToCase(lRtfNotesCase);
            addNotesToMainScenario(lNotesMain);

            // Est Notes
            addEstNotesToMainScenario(lEstNotesMain, lRtfEstNotesMain);
            addNotesToMainScenario(lRtfNotesMain);

            for (int i = 0; i < lNbrOfScenarios; i++) {
                Scenario scenario = lOldScenarios.get(i);
                Enumeration<NamedObject> j = Collections.enumeration(lNotesScenarios.get(i));
                while (j.hasMoreElements()) {
                    scenario.addObject(j.nextElement());
                }

                // An estimate note is removed before being added again, so a copy created in the
                // meantime is replaced.
                NamedObject estNote = lEstNotesScenarios.get(i);
                if (estNote != null) {
                    scenario.removeObject(estNote);
                    scenario.addObject(estNote);
                }
                NamedObject rtfEstNote = lRtfEstNotesScenarios.get(i);

                if (rtfEstNote != null) {
                    scenario.addObject(rtfEstNote);
                }
            }

            for (int i = 0; i < lNbrOfScenarios; i++) {
                Enumeration<NamedObject> j = Collections.enumeration(lRtfNotesScenarios.get(i));
                while (j.hasMoreElements()) {
                    lOldScenarios.get(i).addObject(j.nextElement());
                }
            }
        }

        if (!saveAufgaben) {
            addAufgabenToMainScenario(lAufgabenMain);
            
            addAufgabenToScenarios(lOldScenarios, lNbrOfScenarios, lAufgabenScenarios);
        }
        // Restore simplification data
        if (Boolean.FALSE.equals(saveSimplificatorData)) {
            // Each simplificator object replaces the blank item that removeSimplificatorData
            // created under the same name.
            Enumeration<NamedObject> i = Collections.enumeration(lSimplificatorMain);
            while (i.hasMoreElements()) {
                try {
                    NamedObject obj = i.nextElement();
                    fMainScenario.removeObject(obj);
                    fMainScenario.addObject(obj);
                } catch (ObjectDeclaredTwiceError ignore) {
                }
            }
            for (int index = 0; index < lNbrOfScenarios; index++) {
                Scenario scenario = lOldScenarios.get(index);
                Enumeration<NamedObject> j = Collections.enumeration(lSimplificatorScenarios.get(index));
                while (j.hasMoreElements()) {
                    try {
                        NamedObject obj = j.nextElement();
                        scenario.removeObject(obj);
                        scenario.addObject(obj);
                    } catch (ObjectDeclaredTwiceError ignore) {
                    }
                }
            }
        }

        // comments
        if (!saveBemerkungen) {
            LeoCommentsUtils.addPersonsBemerkungenToCase(this, personsBemerkungen);

            LeoCommentsUtils.addTimelinesBemerkungen(getMainScenario(), mainScenarioTimelinesBemerkungen);
            LeoCommentsUtils.addInsurancesBemerkungen(getMainScenario(), mainScenarioInsurancesBemerkungen);
            LeoCommentsUtils.addQueryBemerkungen(getMainScenario(), mainScenarioQueryBemerkungen);
            int i = 0;
            // Uses the current scenario list, in the order reAddScenarios restored it.
            for (Scenario scenario : createScenariosCopy()) {
                LeoCommentsUtils.addTimelinesBemerkungen(scenario, timelinesBemerkungenVec.get(i));
                LeoCommentsUtils.addInsurancesBemerkungen(scenario, insurancesBemerkungenVec.get(i));
                LeoCommentsUtils.addQueryBemerkungen(scenario, queryBemerkungenVec.get(i));
                i++;
            }

        }

        setChanged(lOldChangedStatus);
    }

    /**
     * Adds each scenario and its name back and fires scenario event 2 for it.
     */
    private void reAddScenarios(List<Scenario> lOldScenarios) {
        Enumeration<Scenario> i = Collections.enumeration(lOldScenarios);
        while (i.hasMoreElements()) {
            Scenario lScenario = i.nextElement();
            fScenarios.add(lScenario);
            fScenarioNames.add(lScenario.getName());
            fireScenarioChanged(2, lScenario.getName());
        }
    }

    /**
     * Iterates over a copy because removeScenario changes fScenarios.
     */
    private void removeScenarios(DocumentWindow dw) {
        Enumeration<Scenario> i = Collections.enumeration(createScenariosCopy());
        while (i.hasMoreElements()) {
            removeScenario(dw, i.nextElement());
        }
    }

	/**
	 * used in save for email<br>
	 * removes the simplificator data from a main scenario and the list of scenarios
	 * @param lOldScenarios list of the case's scenarios
	 * @param lSimplificatorScenarios list of lists of simplificator data for each scenario
	 * @throws ObjectNotDeclaredError find data in scenario error
	 * @return list of simplificator data in main scenario 
	 */
	List<NamedObject> removeSimplificatorData(List<Scenario> lOldScenarios, List<List<NamedObject>> lSimplificatorScenarios) throws ObjectNotDeclaredError {
		// Collects, for the main scenario and each scenario, the objects matched by the
		// simplificator query plus Rtfest_notes and the unprefixed names, removes them, and
		// rebuilds blank estimation items so the saved file still contains them. Returns the main
		// list and appends one list per scenario in order.
		int lNbrOfScenarios = lOldScenarios.size();
		List<NamedObject> lSimplificatorMain = fMainScenario.queryObjects(Queries.getSimplificatorQuery()); 

		// the RTF estimation note, if present, is removed as well
		try {
			NamedObject mainRtfEstNote = fMainScenario.findObject("Rtfest_notes");
			lSimplificatorMain.add(mainRtfEstNote);
		} catch (ObjectNotDeclaredError e) {}
		
		// Adds objects the query does not match: the simplificator period names,
		// simplificatorBasicData and wspcap.
		addUnprefixedSimplificatorObjects(fMainScenario, lSimplificatorMain);
		
		for (Scenario scenario : lOldScenarios) {
			List<NamedObject> lSimplificatorScenario = scenario.queryObjects(Queries.getSimplificatorQuery());
			
			// the RTF estimation note, if present, is removed as well
			try {
				NamedObject scenarioRtfEstNote = scenario.findObject("Rtfest_notes");
				lSimplificatorScenario.add(scenarioRtfEstNote);
			} catch (ObjectNotDeclaredError e) {}
			
			addUnprefixedSimplificatorObjects(scenario, lSimplificatorScenario);
			
			lSimplificatorScenarios.add(lSimplificatorScenario);
		}
		
		for (NamedObject obj : lSimplificatorMain) {
			fMainScenario.removeObject(obj);
		}
		// Recreates the estimation items just removed, with calculation basis 3 as in a new
		// invalidity case.
		fMainScenario.addEstimationInval();
		fMainScenario.addEstimationInvalPart2();
		fMainScenario.addEstimationRechnungsgrundlagen(3);
		
		for(int index = 0; index < lNbrOfScenarios; index++){
			Scenario scenario = lOldScenarios.get(index);
			for (NamedObject obj : lSimplificatorScenarios.get(index)) {
				scenario.removeObject(obj);
			}
			scenario.addEstimationInval();
			scenario.addEstimationInvalPart2();
			scenario.addEstimationRechnungsgrundlagen(3);
		}
		return lSimplificatorMain;
	}

	/**
	 * Saves the open case under a given name for sending it by email.
	 * The previous state of the case is restored afterwards.
	 *
	 * @param saveParams whether <b>Notes, Bemerkungen, Aufgaben, Mobiliar</b> is saved
	 */
	@SuppressWarnings("CollectionWithoutInitialCapacity")
	public void saveForEmail(List<Object> saveParams, List<NamedAttachment> attachmentsToRemove, Boolean saveSimplificatorData, Boolean anonymous) {
		// Reads options by index: 1 Aufgaben, 2 comments, 4 target path, 5 notes, 6 licence-gated
		// data when licensed, and scenario names from 7 on. For anonymous saves doTheSaveForEmail
		// later writes the new path into index 2 of this same list; the flag there has been read
		// by then.
		String saveToPath = (String) saveParams.get(4);
		boolean saveNotes = (Boolean) saveParams.get(5);
		boolean saveBemerkungen = (Boolean) saveParams.get(2);
		boolean saveAufgaben = (Boolean) saveParams.get(1);
		
		Boolean saveMobiliarData = null;
		if(LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
			saveMobiliarData = (Boolean) saveParams.get(6);
		}
		
		int len = saveParams.size();
		int scenariosIndex = 7;
		List<String> scenariosToRemove = new ArrayList<>();
		for(int i = scenariosIndex; i < len; i++ ) {
			scenariosToRemove.add((String) saveParams.get(i));
		}
		doTheSaveForEmail(saveToPath, saveNotes, saveBemerkungen, saveAufgaben, saveMobiliarData, scenariosToRemove, attachmentsToRemove, saveSimplificatorData, anonymous, saveParams);
		
	}

	private void doTheSaveForEmail(String saveToPath, boolean saveNotes, boolean saveBemerkungen, boolean saveAufgaben, Boolean saveMobiliarData, List<String> scenariosToRemove, List<NamedAttachment> attachmentsToRemove, Boolean saveSimplificatorData, Boolean anonymous, List<Object> saveParams) {
		
		// Saves a trimmed and optionally anonymised copy to saveToPath, then puts everything back
		// and locks the original file again. Anonymised fields get placeholders or null, and their
		// old values are kept for restoreAfterAnonymized.
		String lOldName = getName();
		String lOldPath = getPersonalPath();
		List<Scenario> lOldScenarios = createScenariosCopy();
		boolean lOldChangedStatus = fChanged;
		
		File file = new File(saveToPath);
		String absPath = file.getParent();
		
		Object harmedFirstName = null;
		Object harmedLastName = null;
		Object harmedAddress = null;
		Object harmedPhone = null;
		Object harmedEmail = null;
		Object referenceNumber = null;
		Object ahvNumber = null;
		Object partnerFirstName = null;
		HashMap<String, String> childrenMap = null;
		HashMap<String, String> otherPersonsMap = null;
		Object vertreterName = null;
		Object vertreterAddress = null;
		HashMap<String, List<Object>> arbeitgeberMap = null;
		
		HashMap<String, List<Object>> versicherterMap = null;
		HashMap<String, List<Object>> versichererMap = null;
		
		// Anonymous cases are saved under an auto generated name
		String lNewName = anonymous != null && anonymous ? "Fall-" + System.currentTimeMillis() : getFileName(file);

		// Anonymous copies are named "Fall-" plus the current milliseconds; otherwise the file
		// name without extension is used.
		if(anonymous != null && anonymous) {
			saveParams.set(2, absPath + File.separator + lNewName);
			
			//replace existing personal data by placeholders, keeping the old values for restoring
			harmedLastName = getNamedObjectValue("harmed.lastname");
			// Names are replaced by placeholder letters only when not blank; the other fields
			// below are set to null.
			if(harmedLastName != null && !harmedLastName.toString().trim().isEmpty()) {
				setNamedObjectValue("harmed.lastname", "a");
			}
			harmedFirstName = getNamedObjectValue("harmed.firstname");
			if(harmedFirstName != null && !harmedFirstName.toString().trim().isEmpty()) {
				setNamedObjectValue("harmed.firstname", "b");
			}
			
			harmedAddress = getNamedObjectValue("harmed.address");
			setNamedObjectValue("harmed.address", null);
			
			harmedPhone = getNamedObjectValue("harmed.phone");
			setNamedObjectValue("harmed.phone", null);
			
			harmedEmail = getNamedObjectValue("harmed.email");
			setNamedObjectValue("harmed.email", null);
			
			referenceNumber = getNamedObjectValue("referencenumber");
			setNamedObjectValue("referencenumber", null);
			
			ahvNumber = getNamedObjectValue("ahvNummer");
			setNamedObjectValue("ahvNummer", null);
			
			partnerFirstName = getNamedObjectValue("partner.firstname");
			setNamedObjectValue("partner.firstname", "c");
			
			// Children become k1, k2 and so on, other persons p1, p2, keyed by object name for the
			// restore.
			List<NamedPerson> children = queryChildren();
			childrenMap = new HashMap<>();
			int i = 1;
			for (NamedPerson child : children) {
				childrenMap.put(child.getName(), (String) child.getAttribute("firstname"));
				child.setAttribute("firstname", "k" + i++);
			}
			
			List<NamedPerson> otherPersons = queryOtherPersons();
			otherPersonsMap = new HashMap<>();
			i = 1;
			for (NamedPerson p : otherPersons) {
				otherPersonsMap.put(p.getName(), (String) p.getAttribute("firstname"));
				p.setAttribute("firstname", "p" + i++);
			}
			
			vertreterName = getNamedObjectValue("lawyer.lastname");
			setNamedObjectValue("lawyer.lastname", null);
			
			vertreterAddress = getNamedObjectValue("lawyer.address");
			setNamedObjectValue("lawyer.address", null);
			
			// Seven attributes per employer row are saved in a fixed order; restoreAfterAnonymized
			// reads them back in the same order, so both lists must change together.
			String arbeitgeberQuery = Queries.getArbeitgeberQuery();
			List<NamedObject> arbeitgeberRows = queryObjects(arbeitgeberQuery);
			if(!arbeitgeberRows.isEmpty()) {
				arbeitgeberMap = new HashMap<>();
				for (NamedObject arbeitgeberRow : arbeitgeberRows) {
					List<Object> attributes = new ArrayList<>();
					attributes.add(arbeitgeberRow.getAttribute("arbeitgeberunternehmen"));
					arbeitgeberRow.setAttribute("arbeitgeberunternehmen", null);
					attributes.add(arbeitgeberRow.getAttribute("arbeitgeberbranche"));
					arbeitgeberRow.setAttribute("arbeitgeberbranche", null);
					attributes.add(arbeitgeberRow.getAttribute("arbeitgeberadresse"));
					arbeitgeberRow.setAttribute("arbeitgeberadresse", null);
					attributes.add(arbeitgeberRow.getAttribute("arbeitgeberref"));
					arbeitgeberRow.setAttribute("arbeitgeberref", null);
					attributes.add(arbeitgeberRow.getAttribute("arbeitgeberzustaendig"));
					arbeitgeberRow.setAttribute("arbeitgeberzustaendig", null);
					attributes.add(arbeitgeberRow.getAttribute("arbeitgetbertel"));
					arbeitgeberRow.setAttribute("arbeitgetbertel", null);
					attributes.add(arbeitgeberRow.getAttribute("arbeitgetberemail"));
					arbeitgeberRow.setAttribute("arbeitgetberemail", null);
					arbeitgeberMap.put(arbeitgeberRow.getName(), attributes);
				}
			}
			
			String versicherterQuery = Queries.getVersicherterQuery();
			List<NamedObject> versicherterRows = queryObjects(versicherterQuery);
			if(!versicherterRows.isEmpty()) {
				versicherterMap = new HashMap<String, List<Object>>();
				// Insured persons become hp1, hp2 and so on; four attributes are saved per row.
				i=1;
				for (NamedObject versicherterRow: versicherterRows) {
					List<Object> attributes = new ArrayList<Object>();
					attributes.add(versicherterRow.getAttribute("verstname"));
					versicherterRow.setAttribute("verstname", "hp" + i++);
					attributes.add(versicherterRow.getAttribute("verstadresse"));
					versicherterRow.setAttribute("verstadresse", null);
					attributes.add(versicherterRow.getAttribute("versttel"));
					versicherterRow.setAttribute("versttel", null);
					attributes.add(versicherterRow.getAttribute("verstemail"));
					versicherterRow.setAttribute("verstemail", null);
					versicherterMap.put(versicherterRow.getName(), attributes);
				}
			}
			
			// Six attributes per insurer row, in the order the restore reads them.
			String versichererQuery = Queries.getVersichererQuery();
			List<NamedObject> versichererRows = queryObjects(versichererQuery);
			if(!versichererRows.isEmpty()) {
				versichererMap = new HashMap<>();
				for (NamedObject versichererRow: versichererRows) {
					List<Object> attributes = new ArrayList<>();
					attributes.add(versichererRow.getAttribute("versbranche"));
					versichererRow.setAttribute("versbranche", null);
					attributes.add(versichererRow.getAttribute("versadresse"));
					versichererRow.setAttribute("versadresse", null);
					attributes.add(versichererRow.getAttribute("versref"));
					versichererRow.setAttribute("versref", null);
					attributes.add(versichererRow.getAttribute("verszustaendig"));
					versichererRow.setAttribute("verszustaendig", null);
					attributes.add(versichererRow.getAttribute("verstel"));
					versichererRow.setAttribute("verstel", null);
					attributes.add(versichererRow.getAttribute("versemail"));
					versichererRow.setAttribute("versemail", null);
					versichererMap.put(versichererRow.getName(), attributes);
				}
			}
		}
		
		//get mobiliar save conf
		
		NamedVector mobiliarAdministrativeDataMain = null,
						mobiliarFixedDataMain = null,
						mobiliarDynamicDataMain = null;
		HashMap<String, NamedVector> mobiliarAdministrativeDataScenarios = null,
									 mobiliarFixedDataScenarios = null,
									 mobiliarDynamicDataScenarios = null;
		// Without the licence the maps stay null and saveMobiliarData is null, so nothing
		// licence-gated is removed.
		if(LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
			mobiliarAdministrativeDataScenarios = new HashMap<String, NamedVector>();
			mobiliarFixedDataScenarios = new HashMap<String, NamedVector>();
			mobiliarDynamicDataScenarios = new HashMap<String, NamedVector>();
		}
		
		//get an absolute path from the new, possibly relative, path
		LeonardoApplication lApp = getLeonardoApplication();
		if (absPath == null) {
			// Zur Vermeidung von Nullpointerexceptions
			absPath = lApp.getDocumentPath();
		}
		// Both paths are made absolute; the old one is used to restore the personal path.
		absPath = new File(absPath).getAbsolutePath();
		String absOldPath = new File(lOldPath).getAbsolutePath();

		List<NamedObject> lNotesCase = new ArrayList<>();
		List<NamedObject> lRtfNotesCase = new ArrayList<>();
		// Objects, die Notizen enthalten in Hauptszenario und in Szenarien
		List<NamedObject> lNotesMain = new ArrayList<>();
		List<NamedAufgabe> lAufgabenMain = new ArrayList<>();
		List<NamedObject> lSimplificatorMain = new ArrayList<>();
		// Objects, die RTF-Notizen enthalten in Hauptszenario und in Szenarien
		List<NamedObject> lRtfNotesMain = new ArrayList<>();
		// Listen von Listen von Objects, welche Notizen enthalten
		List<List<NamedObject>> lNotesScenarios = new ArrayList<>();
		List<List<NamedAufgabe>> lAufgabenScenarios = new ArrayList<>();
		List<List<NamedObject>> lSimplificatorScenarios = new ArrayList<>();
		// Listen von Listen von Objects, welche RTF-Notizen enthalten
		List<List<NamedObject>> lRtfNotesScenarios = new ArrayList<>();

		// est_notes
		NamedObject lEstNotesMain = null;
		List<NamedObject> lEstNotesScenarios = new ArrayList<>();
		// Rtfest_notes
		NamedObject lRtfEstNotesMain = null;
		List<NamedObject>  lRtfEstNotesScenarios = new ArrayList<>();
		
		//commentaire details
		HashMap<String, HashMap<String, String>> personsMap = new HashMap<String, HashMap<String,String>>();
		HashMap<String, HashMap<String, String>> mainScenarioTimelinesMap = new HashMap<String, HashMap<String,String>>();
		HashMap<String, String> mainScenarioQueryBemerkungenMap = new HashMap<String, String>();
		HashMap<String, String> mainScenarioInsurancesBemerkungenMap = new HashMap<String, String>();
		List<HashMap<String, HashMap<String, String>>> scenariosTimelinesBemerkungenVec = new ArrayList<HashMap<String,HashMap<String,String>>>();
		List<HashMap<String, String>> scenariosQueryBemerkungenVec = new ArrayList<HashMap<String,String>>();
		List<HashMap<String, String>> scenariosInsurancesBemerkungenVec = new ArrayList<HashMap<String,String>>();
		
		// Mobiliar data is removed unless it should be saved
		if (saveMobiliarData != null && !saveMobiliarData) {
			// Null, meaning no licence, and true both keep the data.
			mobiliarAdministrativeDataMain = removeMobiliarDataFromMainScenario("MobiliarAdministrativeBasicData");
			mobiliarFixedDataMain = removeMobiliarDataFromMainScenario("MobiliarFixedFields");
			mobiliarDynamicDataMain = removeMobiliarDataFromMainScenario("MobiliarDynamicFields");
			
			removeMobiliarInScenarios(lOldScenarios, mobiliarAdministrativeDataScenarios, mobiliarFixedDataScenarios, mobiliarDynamicDataScenarios);
			
		}
		
		// Remove Notes in Notizen
		if (!saveNotes) {
			lNotesCase = queryObjects(Queries.getNoticeQuery());
			removeNotesFromCase(lNotesCase);
			lRtfNotesCase = queryObjects(Queries.getRtfNoticeQuery());
			removeNotesFromCase(lRtfNotesCase);
			if (fMainScenario != null){			
				lNotesMain = fMainScenario.queryObjects(Queries.getNoticeQuery());
				lRtfNotesMain = fMainScenario.queryObjects(Queries.getRtfNoticeQuery());
				
				try{
				lEstNotesMain = fMainScenario.findObject("est_notes");
				}catch(ObjectNotDeclaredError e)
				{
				}
				
				try{
				lRtfEstNotesMain = fMainScenario.findObject("Rtfest_notes");
				}catch(ObjectNotDeclaredError e)
				{
				}
			}

			// Fills the three per-scenario lists in scenario order, with nulls for missing
			// estimate notes.
			storeScenariosNotes(lOldScenarios, lNotesScenarios, lEstNotesScenarios, lRtfEstNotesScenarios);
			// RTF-Notizen in den Scenarien speichern
			storeRtfScenariosNotes(lOldScenarios, lRtfNotesScenarios);

			// Notizen im Hauptszenario entfernen
			removeNotesFromMainScenario(lNotesMain, lRtfNotesMain, lEstNotesMain, lRtfEstNotesMain);

			// Notizen in den Szenarien entfernen
			removeNotesFromScenarios(lOldScenarios, lNotesScenarios, lRtfNotesScenarios, lEstNotesScenarios, lRtfEstNotesScenarios);
		}
		
		/*
		 * If the Aufgaben should not be sent, they are stored here
		 * and then removed from the main scenario and the old scenarios.
		 */
		if(!saveAufgaben) {
			if (fMainScenario != null){
				lAufgabenMain = fMainScenario.queryAllAufgaben();
			}
			
			storeScenariosAufgaben(lOldScenarios, lAufgabenScenarios);
			removeAufgabenFromMainScenario(lAufgabenMain);
			removeAufgabenFromScenarios(lOldScenarios, lAufgabenScenarios);
		}
		
		if(!saveBemerkungen) {
			personsMap = LeoCommentsUtils.getPersonsComments(this);
			mainScenarioTimelinesMap = LeoCommentsUtils.fillTimelinesComments(this.getMainScenario());
			mainScenarioQueryBemerkungenMap = LeoCommentsUtils.queryComments(this.getMainScenario());
			mainScenarioInsurancesBemerkungenMap = LeoCommentsUtils.fillInsurancesComments(this.getMainScenario());
			for ( Scenario scenario:lOldScenarios) {
				HashMap<String, HashMap<String, String>> timelinesMap = LeoCommentsUtils.fillTimelinesComments(scenario);
				scenariosTimelinesBemerkungenVec.add(timelinesMap);
				
				HashMap<String, String> queriesMap = LeoCommentsUtils.queryComments(scenario);
				scenariosQueryBemerkungenVec.add(queriesMap);
				
				HashMap<String, String> insurancesMap = LeoCommentsUtils.fillInsurancesComments(scenario);
				scenariosInsurancesBemerkungenVec.add(insurancesMap);
			}
			
			LeoCommentsUtils.removePersonsBemerkungen(this, personsMap);
			LeoCommentsUtils.removeTimelinesBemerkungen(this.getMainScenario(), mainScenarioTimelinesMap);
			LeoCommentsUtils.removeQueryBemerkungen(this.getMainScenario(), mainScenarioQueryBemerkungenMap);
			LeoCommentsUtils.removeInsurancesBemerkungen(this.getMainScenario(), mainScenarioInsurancesBemerkungenMap);
			int i = 0;
			for ( Scenario scenario:lOldScenarios) {
				LeoCommentsUtils.removeTimelinesBemerkungen(scenario, scenariosTimelinesBemerkungenVec.get(i));
				LeoCommentsUtils.removeQueryBemerkungen(scenario, scenariosQueryBemerkungenVec.get(i));
				LeoCommentsUtils.removeInsurancesBemerkungen(scenario, scenariosInsurancesBemerkungenVec.get(i));
				i++;
			}
		}
		
		// Only an explicit false removes the simplificator data; null keeps it.
		if (Boolean.FALSE.equals(saveSimplificatorData)) {
			lSimplificatorMain = removeSimplificatorData(lOldScenarios, lSimplificatorScenarios);
		}
		
		// Remove the scenarios from the attachment, if any
		removeScenarios(scenariosToRemove);
		
		// remove the choosen attachments
		removeAttachments(attachmentsToRemove);
		
		// fileSuffix is assigned directly and put back right after save, so getPath points to the
		// ".leon" copy only while it is written.
		String oldSuffix = fileSuffix;
		try {
			setName(lNewName);
			setPersonalPath(absPath);
			fileSuffix = ".leon";
			save();
			// The save relocked the copy if the case is open; that lock is released before
			// switching back to the original.
			doUnlockResource();
			fileSuffix = oldSuffix;
			// Restores name, personal path and everything removed; the copy on disk keeps the
			// trimmed state.
			restoreOldStateInEmailSend( saveNotes,  saveBemerkungen,  saveAufgaben,  saveMobiliarData,  attachmentsToRemove,
					  saveSimplificatorData,  lOldName,  lOldScenarios,  lOldChangedStatus,  mobiliarAdministrativeDataMain,
					  mobiliarFixedDataMain,  mobiliarDynamicDataMain,  mobiliarAdministrativeDataScenarios,
					  mobiliarFixedDataScenarios,  mobiliarDynamicDataScenarios,  absOldPath,  lNotesCase, lRtfNotesCase,
					  lNotesMain, lSimplificatorMain, lRtfNotesMain, lNotesScenarios, lSimplificatorScenarios,
					  lRtfNotesScenarios,  lEstNotesMain,  lEstNotesScenarios,  lRtfEstNotesMain,
					  lRtfEstNotesScenarios,  harmedLastName,  harmedFirstName,  harmedAddress,
						harmedPhone,  harmedEmail,  referenceNumber,  ahvNumber,  partnerFirstName,  childrenMap, 
						otherPersonsMap,  vertreterName,  vertreterAddress,  arbeitgeberMap, versicherterMap, versichererMap,  personsMap,  mainScenarioTimelinesMap,  mainScenarioInsurancesBemerkungenMap,
						mainScenarioQueryBemerkungenMap,  scenariosTimelinesBemerkungenVec,  scenariosInsurancesBemerkungenVec,
						scenariosQueryBemerkungenVec,  lAufgabenMain,  lAufgabenScenarios);
			// The original file is locked again now that getPath points to it.
			lockResource();
		} catch (IOException e) {
			// A failed save also restores everything; relocking is then attempted separately and
			// only logged on failure.
			LeoAlert.ioAlert(getView(), e);
			fileSuffix = oldSuffix;
			restoreOldStateInEmailSend( saveNotes,  saveBemerkungen,  saveAufgaben,  saveMobiliarData,  attachmentsToRemove,
					  saveSimplificatorData,  lOldName,  lOldScenarios,  lOldChangedStatus,  mobiliarAdministrativeDataMain,
					  mobiliarFixedDataMain,  mobiliarDynamicDataMain,  mobiliarAdministrativeDataScenarios,
					  mobiliarFixedDataScenarios,  mobiliarDynamicDataScenarios,  absOldPath,  lNotesCase, lRtfNotesCase,
					  lNotesMain, lSimplificatorMain, lRtfNotesMain, lNotesScenarios, lSimplificatorScenarios,
					  lRtfNotesScenarios,  lEstNotesMain,  lEstNotesScenarios,  lRtfEstNotesMain,
					  lRtfEstNotesScenarios,  harmedLastName,  harmedFirstName,  harmedAddress,
						harmedPhone,  harmedEmail,  referenceNumber,  ahvNumber,  partnerFirstName,  childrenMap, 
						otherPersonsMap,  vertreterName,  vertreterAddress,  arbeitgeberMap, versicherterMap, versichererMap,  personsMap,  mainScenarioTimelinesMap,  mainScenarioInsurancesBemerkungenMap,
						mainScenarioQueryBemerkungenMap,  scenariosTimelinesBemerkungenVec,  scenariosInsurancesBemerkungenVec,
						scenariosQueryBemerkungenVec,  lAufgabenMain,  lAufgabenScenarios);
			try {
				lockResource();
			} catch (IOException ex) {
				LOGGER.error(ex);
			}
		}
	}


	/**
	 * Releases the lock and only logs failures.
	 */
	private void doUnlockResource() 
	{
		try {
			unlockResource();
		} catch (IOException e) {
			LOGGER.error(e);
		}
	}

	/**
	 * Returns null when the object is missing, as well as when its value is null.
	 */
	private Object getNamedObjectValue(String namedObjectName)
	{
		Object value = null;
		NamedObject namedObject;
		try {
			namedObject = findObject(namedObjectName);
			value = namedObject.getValue();
		} catch (ObjectNotDeclaredError e) {
		}
		return value;
	}

	/**
	 * A missing object is ignored.
	 */
	private void setNamedObjectValue(String namedObjectName, Object value)
	{
		NamedObject namedObject;
		try {
			namedObject = findObject(namedObjectName);
			namedObject.setValue(value);
		} catch (ObjectNotDeclaredError e) {
		}
	}

	/**
	 * One list per scenario, in scenario order.
	 */
	private void storeRtfScenariosNotes(List<Scenario> lOldScenarios, List<List<NamedObject>> lRtfNotesScenarios)
	{
		Enumeration<Scenario> i = Collections.enumeration(lOldScenarios);	
		while (i.hasMoreElements()) {
			Scenario scenario = i.nextElement();
			lRtfNotesScenarios.add(scenario.queryObjects(Queries.getRtfNoticeQuery()));		
		}
	}

	/**
	 * Uses the private overload: no open-view check and no disconnect.
	 */
	private void removeScenarios(List<String> scenariosToRemove) {
		scenariosToRemove.forEach(this::removeScenario);
	}

	/**
	 * Plain notes, then estimate notes, then RTF notes are removed from the main scenario.
	 */
	private void removeNotesFromMainScenario(List<NamedObject> lNotesMain, List<NamedObject> lRtfNotesMain, NamedObject lEstNotesMain, NamedObject lRtfEstNotesMain) throws ObjectNotDeclaredError {
		Enumeration<NamedObject> i = Collections.enumeration(lNotesMain);	
		while (i.hasMoreElements()) {
			fMainScenario.removeObject(i.nextElement());			
		}
		if (lEstNotesMain != null) {
			fMainScenario.removeObject(lEstNotesMain);
		}
		if (lRtfEstNotesMain != null) {
			fMainScenario.removeObject(lRtfEstNotesMain);
		}		
		i = Collections.enumeration(lRtfNotesMain);	
		while (i.hasMoreElements()) {			
			fMainScenario.removeObject(i.nextElement());			
		}		
	}

	private void removeAufgabenFromMainScenario(List<NamedAufgabe> lAufgabenMain) throws ObjectNotDeclaredError {
		Enumeration<NamedAufgabe> i = Collections.enumeration(lAufgabenMain);	
		while (i.hasMoreElements()) {
			fMainScenario.removeObject(i.nextElement());			
		}
	}

	private void removeNotesFromCase(List<NamedObject> lNotesCase) throws ObjectNotDeclaredError {	
		Enumeration<NamedObject> i = Collections.enumeration(lNotesCase);	
		while (i.hasMoreElements()) {
			removeObject(i.nextElement());
		}
	}

	private void removeNotesFromScenarios(List<Scenario> lOldScenarios, List<List<NamedObject>> lNotesScenarios, List<List<NamedObject>> lRtfNotesScenarios,
			List<NamedObject> lEstNotesScenarios, List<NamedObject> lRtfEstNotesScenarios) throws ObjectNotDeclaredError {	
		Enumeration<NamedObject> j;
		int lNbrOfScenarios = lOldScenarios.size();
		for (int i2 = 0; i2 < lNbrOfScenarios; i2 ++) {
			Scenario scenario = lOldScenarios.get(i2);			
			j = Collections.enumeration(lNotesScenarios.get(i2));	
			while (j.hasMoreElements()) {
				scenario.removeObject(j.nextElement());			
			}
			NamedObject estNote = lEstNotesScenarios.get(i2);
			if (estNote != null) {
				scenario.removeObject(estNote);
			}
			NamedObject rtfEstNote = lRtfEstNotesScenarios.get(i2);
			if (rtfEstNote != null) {
				scenario.removeObject(rtfEstNote);
			}
		
		}
		// RTF notes are removed in a second pass, after the plain and estimate notes
		for (int i2 = 0; i2 < lNbrOfScenarios; i2 ++) {						
			j = Collections.enumeration(lRtfNotesScenarios.get(i2));	
			while (j.hasMoreElements()) {	
				lOldScenarios.get(i2).removeObject(j.nextElement());			
			}
		}					
	}

	private void removeAufgabenFromScenarios(List<Scenario> lOldScenarios, List<List<NamedAufgabe>> lAufgabenScenarios) throws ObjectNotDeclaredError {	
		Enumeration<NamedAufgabe> j;
		int lNbrOfScenarios = lOldScenarios.size();
		for (int i2 = 0; i2 < lNbrOfScenarios; i2 ++) {
			Scenario scenario = lOldScenarios.get(i2);			
			j = Collections.enumeration(lAufgabenScenarios.get(i2));	
			while (j.hasMoreElements()) {
				scenario.removeObject(j.nextElement());			
			}
		}
	}

	/**
	 * Entries are keyed by scenario name; reAddMobiliarData looks them up the same way. Missing
	 * vectors are skipped.
	 */
	private void removeMobiliarInScenarios(List<Scenario> lOldScenarios, HashMap<String, NamedVector> mobiliarAdministrativeDataScenarios, HashMap<String, NamedVector> mobiliarFixedDataScenarios, HashMap<String, NamedVector> mobiliarDynamicDataScenarios) {
		Enumeration<Scenario> i = Collections.enumeration(lOldScenarios);	
		while (i.hasMoreElements()) {
			Scenario scenario = i.nextElement();
			NamedVector mobiliarAdminOfScenario;
			try {
				mobiliarAdminOfScenario = (NamedVector) scenario.findObject("MobiliarAdministrativeBasicData");				
				mobiliarAdministrativeDataScenarios.put(scenario.getName(), mobiliarAdminOfScenario);
				scenario.removeObject(mobiliarAdminOfScenario);
			} catch (ObjectNotDeclaredError e) {
			}
			NamedVector mobiliarFixedDataOfScenario;
			try {
				mobiliarFixedDataOfScenario = (NamedVector) scenario.findObject("MobiliarFixedFields");				
				mobiliarFixedDataScenarios.put(scenario.getName(), mobiliarFixedDataOfScenario);
				scenario.removeObject(mobiliarFixedDataOfScenario);
			} catch (ObjectNotDeclaredError e) {
			}
			NamedVector mobiliarDynamicDataOfScenario;
			try {
				mobiliarDynamicDataOfScenario = (NamedVector) scenario.findObject("MobiliarDynamicFields");				
				mobiliarDynamicDataScenarios.put(scenario.getName(), mobiliarDynamicDataOfScenario);
				scenario.removeObject(mobiliarDynamicDataOfScenario);
			} catch (ObjectNotDeclaredError e) {
			}
		}
	}

	/**
	 * A null is added for a scenario without estimate note, so the lists stay aligned with
	 * lOldScenarios.
	 */
	private void storeScenariosNotes(List<Scenario> lOldScenarios, List<List<NamedObject>> lNotesScenarios, List<NamedObject> lEstNotesScenarios, List<NamedObject> lRtfEstNotesScenarios)
	{
		Enumeration<Scenario> i = Collections.enumeration(lOldScenarios);	
		while (i.hasMoreElements()) {
			Scenario scenario = i.nextElement();
			lNotesScenarios.add(scenario.queryObjects(Queries.getNoticeQuery()));
			NamedObject scenarioEstNote = null;
			try {
				scenarioEstNote = scenario.findObject("est_notes");
			} catch (ObjectNotDeclaredError e) {
			}
			lEstNotesScenarios.add(scenarioEstNote);
			NamedObject scenarioRtfEstNote = null;
			try {
				scenarioRtfEstNote = scenario.findObject("Rtfest_notes");
			} catch (ObjectNotDeclaredError e) {
			}
			lRtfEstNotesScenarios.add(scenarioRtfEstNote);
		}
	}

	private void storeScenariosAufgaben(List<Scenario> lOldScenarios, List<List<NamedAufgabe>> lAufgabenScenarios)
	{
		Enumeration<Scenario> i = Collections.enumeration(lOldScenarios);	
		while (i.hasMoreElements()) {
			Scenario scenario = i.nextElement();
			lAufgabenScenarios.add(scenario.queryAllAufgaben());
		}
	}

	/**
	 * Undoes doTheSaveForEmail: anonymised values first, then name and personal path, scenarios,
	 * attachments, licence-gated data, notes, Aufgaben, comments and simplificator data, and
	 * finally the old changed flag.
	 */
	private void restoreOldStateInEmailSend(
		 boolean saveNotes,
		 boolean saveBemerkungen,
		 boolean saveAufgaben,
		 Boolean saveMobiliarData,
		 List<NamedAttachment> attachmentsToRemove,
		 Boolean saveSimplificatorData,
		 String lOldName,
		 List<Scenario> oldScenarios,
		 boolean oldChangedStatus,
		 NamedVector mobiliarAdministrativeDataMain,
		 NamedVector mobiliarFixedDataMain,
		 NamedVector mobiliarDynamicDataMain,
		 HashMap<String, NamedVector> mobiliarAdministrativeDataScenarios,
		 HashMap<String, NamedVector> mobiliarFixedDataScenarios,
		 HashMap<String, NamedVector> mobiliarDynamicDataScenarios,
		 String absOldPath, 
		 List<NamedObject> lNotesCase, 
		 List<NamedObject> lRtfNotesCase, 
		 List<NamedObject> lNotesMain, 
		 List<NamedObject> lSimplificatorMain, 
		 List<NamedObject> lRtfNotesMain, 		 
		 List<List<NamedObject>> lNotesScenarios, 
		 List<List<NamedObject>> lSimplificatorScenarios, 
		 List<List<NamedObject>> lRtfNotesScenarios,
		 NamedObject lEstNotesMain,
		 List<NamedObject> lEstNotesScenarios,
		 NamedObject lRtfEstNotesMain,	
		 List<NamedObject> lRtfEstNotesScenarios,
		 Object harmedLastName,
		 Object harmedFirstName,
		 Object harmedAddress,
		 Object harmedPhone,
		 Object harmedEmail,
		 Object referenceNumber,
		 Object ahvNumber,
		 Object partnerFirstName,
		 HashMap<String, String> childrenMap,
		 HashMap<String, String> otherPersonsMap,
		 Object vertreterName,
		 Object vertreterAddress,
		 HashMap<String, List<Object>> arbeitgeberMap,
		 HashMap<String, List<Object>> versicherterMap,
		 HashMap<String, List<Object>> versichererMap,
		 HashMap<String, HashMap<String, String>> personsBemerkungen,
		 HashMap<String, HashMap<String, String>> mainScenarioTimelinesBemerkungen,
		 HashMap<String, String> mainScenarioInsurancesBemerkungen,
		 HashMap<String, String> mainScenarioQueryBemerkungen,
		 List<HashMap<String, HashMap<String, String>>> timelinesBemerkungenVec,
		 List<HashMap<String, String>> insurancesBemerkungenVec,
		 List<HashMap<String, String>> queryBemerkungenVec,
		 List<NamedAufgabe> lAufgabenMain,
		 List<List<NamedAufgabe>> lAufgabenScenarios) throws ObjectDeclaredTwiceError, ObjectNotDeclaredError {
		
		restoreAfterAnonymized(
				harmedLastName, harmedFirstName, harmedAddress, harmedPhone, harmedEmail,
				referenceNumber, ahvNumber, partnerFirstName, childrenMap, otherPersonsMap, vertreterName,
				vertreterAddress, arbeitgeberMap, versicherterMap, versichererMap);
		int lNbrOfScenarios = oldScenarios.size();
		this.setName(lOldName);
		setPersonalPath(absOldPath);
		// All scenarios are removed, including those kept in the copy, and the old list is
		// re-added in its original order.
		this.removeScenarios();
		this.reAddScenarios(oldScenarios);
		this.reAddAttachments(attachmentsToRemove);
		// Only an explicit false had removed the data.
		if ((saveMobiliarData != null) && (false == saveMobiliarData)) {
			reAddMobiliarData(oldScenarios, mobiliarAdministrativeDataMain, mobiliarFixedDataMain, mobiliarDynamicDataMain, 
				mobiliarAdministrativeDataScenarios, mobiliarFixedDataScenarios, mobiliarDynamicDataScenarios);
		}		
		if (false == saveNotes) {
			addNotesToCase(lNotesCase);
			addNotesToCase(lRtfNotesCase);
			addNotesToMainScenario(lNotesMain);
			addEstNotesToMainScenario(lEstNotesMain, lRtfEstNotesMain);
			addNotesToMainScenario(lRtfNotesMain);		
			addNotesToScenarios(oldScenarios, lNbrOfScenarios, lNotesScenarios, lRtfNotesScenarios, lEstNotesScenarios, lRtfEstNotesScenarios);
		}
		if (false == saveAufgaben) {			
			addAufgabenToMainScenario(lAufgabenMain);
			addAufgabenToScenarios(oldScenarios, lNbrOfScenarios, lAufgabenScenarios);	
		}		
		if (false == saveBemerkungen) {
			LeoCommentsUtils.addPersonsBemerkungenToCase(this, personsBemerkungen);			
			LeoCommentsUtils.addTimelinesBemerkungen(getMainScenario(), mainScenarioTimelinesBemerkungen);
			LeoCommentsUtils.addInsurancesBemerkungen(getMainScenario(), mainScenarioInsurancesBemerkungen);
			LeoCommentsUtils.addQueryBemerkungen(getMainScenario(), mainScenarioQueryBemerkungen);	
			int i =0;
			for (Scenario scenario:oldScenarios) {
				LeoCommentsUtils.addTimelinesBemerkungen(scenario, timelinesBemerkungenVec.get(i));
				LeoCommentsUtils.addInsurancesBemerkungen(scenario, insurancesBemerkungenVec.get(i));
				LeoCommentsUtils.addQueryBemerkungen(scenario, queryBemerkungenVec.get(i));
				i++;
			}		
		}
		if (Boolean.FALSE.equals(saveSimplificatorData)) {
			reAddSimplificatorData(oldScenarios, lSimplificatorMain, lSimplificatorScenarios);
		}		
		setChanged(oldChangedStatus);
	}

	/**
	 * A null value means nothing was saved or the field was empty, so that field is left alone.
	 * Children and other persons are found in the main scenario, the employer, insured and insurer
	 * rows in the case, by name; attributes are read back in the order they were saved.
	 */
	private void restoreAfterAnonymized(Object harmedLastName, Object harmedFirstName, Object harmedAddress,
			Object harmedPhone, Object harmedEmail, Object referenceNumber, Object ahvNumber, Object partnerFirstName,
			HashMap<String, String> childrenMap, HashMap<String, String> otherPersonsMap, Object vertreterName,
			Object vertreterAddress, HashMap<String, List<Object>> arbeitgeberMap,
			HashMap<String, List<Object>> versicherterMap, HashMap<String, List<Object>> versichererMap) {
		
		if (null != harmedLastName) {
			setNamedObjectValue("harmed.lastname", harmedLastName);
		}
		if (null != harmedFirstName) {
			setNamedObjectValue("harmed.firstname", harmedFirstName);
		}
		if (null != harmedAddress) {
			setNamedObjectValue("harmed.address", harmedAddress);
		}
		if (null != harmedPhone) {
			setNamedObjectValue("harmed.phone", harmedPhone);
		}
		if (null != harmedEmail) {
			setNamedObjectValue("harmed.email", harmedEmail);
		}
		if (null != referenceNumber) {
			setNamedObjectValue("referencenumber", referenceNumber);
		}
		if (null != ahvNumber) {
			setNamedObjectValue("ahvNummer", ahvNumber);
		}
		if (null != partnerFirstName) {
			setNamedObjectValue("partner.firstname", partnerFirstName);
		}
		if (null != childrenMap) {
			Set<String> childrenIds = childrenMap.keySet();
			for (String name:childrenIds) {				
				NamedPerson p = (NamedPerson) getMainScenario().findObject(name);
				p.setAttribute("firstname", childrenMap.get(name));
			}
		}
		if (null != otherPersonsMap) {
			Set<String> otherPersonsIds = otherPersonsMap.keySet();
			for (String name:otherPersonsIds) {				
				NamedPerson p = (NamedPerson) getMainScenario().findObject(name);
				p.setAttribute("firstname", otherPersonsMap.get(name));
			}
		}
		if (null != vertreterName) {
			setNamedObjectValue("lawyer.lastname", vertreterName);
		}
		if (null != vertreterAddress) {
			setNamedObjectValue("lawyer.address", vertreterAddress);
		}
		if (null != arbeitgeberMap) {
			Set<String> arbeitgeberIds = arbeitgeberMap.keySet();
			for (String name:arbeitgeberIds) {
				int i = 0;
				NamedObject ag = findObject(name);	
				List<Object> attributes = arbeitgeberMap.get(name);
				ag.setAttribute("arbeitgeberunternehmen", attributes.get(i++));
				ag.setAttribute("arbeitgeberbranche", attributes.get(i++));
				ag.setAttribute("arbeitgeberadresse", attributes.get(i++));
				ag.setAttribute("arbeitgeberref", attributes.get(i++));				
				ag.setAttribute("arbeitgeberzustaendig", attributes.get(i++));
				ag.setAttribute("arbeitgetbertel", attributes.get(i++));
				ag.setAttribute("arbeitgetberemail", attributes.get(i));
			}
		}
		if (null != versicherterMap) {
			Set<String> versicherterIds = versicherterMap.keySet();
			for (String name:versicherterIds) {
				int i = 0;
				NamedObject versicherter = findObject(name);	
				List<Object> attributes = versicherterMap.get(name);
				versicherter.setAttribute("verstname", attributes.get(i++));
				versicherter.setAttribute("verstadresse", attributes.get(i++));
				versicherter.setAttribute("versttel", attributes.get(i++));
				versicherter.setAttribute("verstemail", attributes.get(i));
			}
		}
		if (null != versichererMap) {
			Set<String> versichererIds = versichererMap.keySet();
			for (String name:versichererIds) {
				int i = 0;
				NamedObject versicherer = findObject(name);	
				List<Object> attributes = versichererMap.get(name);
				versicherer.setAttribute("versbranche", attributes.get(i++));
				versicherer.setAttribute("versadresse", attributes.get(i++));
				versicherer.setAttribute("versref", attributes.get(i++));
				versicherer.setAttribute("verszustaendig", attributes.get(i++));
				versicherer.setAttribute("verstel", attributes.get(i++));
				versicherer.setAttribute("versemail", attributes.get(i));
			}
		}
	}

	/**
	 * Remove-then-add replaces the blank estimation items with the original objects. Errors in the
	 * main scenario propagate; duplicate errors in scenarios are only logged.
	 */
	private void reAddSimplificatorData(List<Scenario> lOldScenarios, List<NamedObject> lSimplificatorMain, List<List<NamedObject>> lSimplificatorScenarios)
	throws ObjectNotDeclaredError, ObjectDeclaredTwiceError {
		int nbrOfScenarios = lOldScenarios.size();
		Enumeration<NamedObject> i = Collections.enumeration(lSimplificatorMain);	
		while (i.hasMoreElements()) {
			NamedObject obj = i.nextElement();
			fMainScenario.removeObject(obj);
			fMainScenario.addObject(obj);
		}
		for (int i1 = 0; i1 < nbrOfScenarios; i1++) {
			Scenario scenario = lOldScenarios.get(i1);
			Enumeration<NamedObject> j = Collections.enumeration(lSimplificatorScenarios.get(i1));
			while (j.hasMoreElements()) {
				try {
					NamedObject obj = j.nextElement();
					scenario.removeObject(obj);
					scenario.addObject(obj);
				} catch (ObjectDeclaredTwiceError e) {
					IFAlert.logError(e);
				}
			}
		}
	}

	/**
	 * Plain and estimate notes go back first, RTF notes in a second pass, the same order in which
	 * they were removed.
	 */
	private void addNotesToScenarios(List<Scenario> lOldScenarios, int lNbrOfScenarios, List<List<NamedObject>> lNotesScenarios, List<List<NamedObject>> lRtfNotesScenarios, 
			List<NamedObject> lEstNotesScenarios, List<NamedObject> lRtfEstNotesScenarios) throws ObjectDeclaredTwiceError {		
		for (int i2 = 0; i2 < lNbrOfScenarios; i2 ++) {
			Scenario scenario = lOldScenarios.get(i2);			
			Enumeration<NamedObject> j = Collections.enumeration(lNotesScenarios.get(i2));	
			while (j.hasMoreElements()) {
				scenario.addObject(j.nextElement());			
			}

			NamedObject estNote = lEstNotesScenarios.get(i2);
			if (estNote != null) {
				scenario.addObject(estNote);
			}
			NamedObject rtfEstNote = lRtfEstNotesScenarios.get(i2);
			if (rtfEstNote != null) {
				scenario.addObject(rtfEstNote);
			}
		}				
		for (int i2 = 0; i2 < lNbrOfScenarios; i2 ++) {
			Enumeration<NamedObject> j = Collections.enumeration(lRtfNotesScenarios.get(i2));
			while (j.hasMoreElements()) {
				lOldScenarios.get(i2).addObject(j.nextElement());			
			}
		}		
	}

	private void addAufgabenToScenarios(List<Scenario> lOldScenarios, int lNbrOfScenarios, List<List<NamedAufgabe>> lAufgabenScenarios) throws ObjectDeclaredTwiceError {		
		for (int i2 = 0; i2 < lNbrOfScenarios; i2 ++) {
			Scenario scenario = lOldScenarios.get(i2);			
			Enumeration<NamedAufgabe> j = Collections.enumeration(lAufgabenScenarios.get(i2));
			while (j.hasMoreElements()) {
				scenario.addObject(j.nextElement());			
			}
		}		
	}

	/**
	 * The estimate note replaces any object under its name; the RTF estimate note is only added.
	 */
	private void addEstNotesToMainScenario(NamedObject lEstNotesMain, NamedObject lRtfEstNotesMain) throws ObjectNotDeclaredError, ObjectDeclaredTwiceError {
		if (lEstNotesMain != null) {
			fMainScenario.removeObject(lEstNotesMain);
			fMainScenario.addObject(lEstNotesMain);
		}
		if (lRtfEstNotesMain != null) {
			fMainScenario.addObject(lRtfEstNotesMain);
		}
	}

	private void addNotesToMainScenario(List<NamedObject> lNotesMain) throws ObjectDeclaredTwiceError {
		Enumeration<NamedObject> i = Collections.enumeration(lNotesMain);	
		while (i.hasMoreElements()) {
			fMainScenario.addObject(i.nextElement());			
		}
	}

	private void  addAufgabenToMainScenario(List<NamedAufgabe> lAufgabenMain) throws ObjectDeclaredTwiceError {
		Enumeration<NamedAufgabe> i = Collections.enumeration(lAufgabenMain);	
		while (i.hasMoreElements()) {
			fMainScenario.addObject(i.nextElement());			
		}
	}

	private void addNotesToCase(List<NamedObject> lNotesCase) throws ObjectDeclaredTwiceError {
		Enumeration<NamedObject> i = Collections.enumeration(lNotesCase);	
		while (i.hasMoreElements()) {
			addObject(i.nextElement());			
		}
	}

    /**
     * Null entries were absent before, so they are skipped. The maps are cleared afterwards so a
     * later restore cannot add the same vectors twice.
     */
    private void reAddMobiliarData(List<Scenario> oldScenarios,
         NamedVector mobiliarAdministrativeDataMain,
         NamedVector mobiliarFixedDataMain,
         NamedVector mobiliarDynamicDataMain,
         HashMap<String, NamedVector> mobiliarAdministrativeDataScenarios,
         HashMap<String, NamedVector> mobiliarFixedDataScenarios,
         HashMap<String, NamedVector> mobiliarDynamicDataScenarios) throws ObjectDeclaredTwiceError {

        int lNbrOfScenarios = oldScenarios.size();

        if(mobiliarAdministrativeDataMain != null)
            fMainScenario.addObject(mobiliarAdministrativeDataMain);

        if(mobiliarFixedDataMain != null)
            fMainScenario.addObject(mobiliarFixedDataMain);

        if(mobiliarDynamicDataMain != null)
            fMainScenario.addObject(mobiliarDynamicDataMain);

        for (int i = 0; i < lNbrOfScenarios; i++) {
            Scenario scenario = oldScenarios.get(i);
            NamedVector mobiliarAdminNamedVector
                        = mobiliarAdministrativeDataScenarios.get(scenario.getName());
            if(mobiliarAdminNamedVector != null)
                scenario.addObject(mobiliarAdminNamedVector);

            NamedVector mobiliarFixedDataNamedVector
                        = mobiliarFixedDataScenarios.get(scenario.getName());
            if(mobiliarFixedDataNamedVector != null)
                scenario.addObject(mobiliarFixedDataNamedVector);

            NamedVector mobiliarDynamicDataNamedVector
                        = mobiliarDynamicDataScenarios.get(scenario.getName());
            if(mobiliarDynamicDataNamedVector != null)
                scenario.addObject(mobiliarDynamicDataNamedVector);
        }
        mobiliarAdministrativeDataScenarios.clear();
        mobiliarFixedDataScenarios.clear();
        mobiliarDynamicDataScenarios.clear();

    }

    /**
     * Iterates over a copy, since the private removeScenario changes the list.
     */
    private void removeScenarios() {
        Enumeration<Scenario> i = Collections.enumeration(createScenariosCopy());
        while (i.hasMoreElements()) {
            removeScenario(i.nextElement());
        }

    }

    /**
     * Any attachment already present makes addObject throw ObjectDeclaredTwiceError to the caller.
     */
    private void reAddAttachments(List<NamedAttachment> schedule) throws ObjectDeclaredTwiceError {
        NamedAttachment na;

        for (Iterator<NamedAttachment> i = schedule.iterator(); i.hasNext(); ) {
               na = i.next();
               addObject(na);
        }
    }

    /**
     * Adds simplificator objects whose names the simplificator query does not match, each only
     * when declared.
     */
    private void addUnprefixedSimplificatorObjects(Scenario scenario,
                                                   List<NamedObject> simplificatorVec) {
        for (String lName : Schaetzung.SIMPLIFICATOR_PERIODS_NAMES) {
            addIfDeclared(scenario, lName, simplificatorVec);
        }
        addIfDeclared(scenario, "simplificatorBasicData", simplificatorVec);
        addIfDeclared(scenario, "wspcap", simplificatorVec);
    }

    private static void addIfDeclared(Scenario scenario, String name, List<NamedObject> objects) {
        try {
            objects.add(scenario.findObject(name));
        } catch (ObjectNotDeclaredError ex) {}
    }

    /**
     * Clones the main scenario into a new estimation; estimations are not tracked in
     * fTempScenario, so handleCloseWithoutSave does not remove them.
     */
    private void saveEstimation(String name) {
        try {
            Scenario lScenario = (Scenario) fMainScenario.clone();
            fEstimations.add(lScenario);
            lScenario.setName(name);
            setChanged(true);
            fEstimationNames.add(name);
            fireEstimationChanged(2, lScenario.getName());

        }
        catch(CloneNotSupportedException e) {
            LeoAlert.verboseInternalError(fActiveView, e);
        }
    }

    /**
     * Snapshot of the main scenario: cloned, named, added and tracked in fTempScenario with
     * isScenario set, so a close without saving removes it again.
     */
    private void saveScenario(String name) {
        try {
            Scenario lScenario = (Scenario) fMainScenario.clone();
            fScenarios.add(lScenario);
            lScenario.setName(name);
            setChanged(true);
            fScenarioNames.add(name);
            fTempScenario.add(lScenario);
            isScenario = true;
            fChanged = true;
            fireScenarioChanged(2, lScenario.getName());
        }
        catch(CloneNotSupportedException e) {
            LeoAlert.verboseInternalError(fActiveView, e);
        }
    }

    /**
     * Like saveScenario, but clones any given scenario under the new name.
     */
    public void copyScenario(Scenario source, String destScenarioName) {
        try {
            Scenario destScenario = (Scenario) source.clone();
            fScenarios.add(destScenario);
            destScenario.setName(destScenarioName);
            setChanged(true);
            fScenarioNames.add(destScenarioName);
            fTempScenario.add(destScenario);
            isScenario = true;
            fChanged = true;
            fireScenarioChanged(2, destScenarioName);
        }
        catch(CloneNotSupportedException e) {
            LeoAlert.verboseInternalError(fActiveView, e);
        }

    }

    /**
     * fScenarioNames is kept aligned with fScenarios by index; an unknown scenario is ignored.
     * Event 5 is fired with the case's name fName.
     */
    public void renameScenario(Scenario scenario, String newName) {
        int lScenariosIndex = fScenarios.indexOf(scenario);
        if(lScenariosIndex != -1) {
            scenario.setName(newName);
            setChanged(true);
            fScenarioNames.set(lScenariosIndex, newName);
            isScenario = true;
            fChanged = true;
            fireScenarioChanged(5, fName);
        }

    }

    /**
     * Uses getScenario, so case is ignored and estimations count too.
     */
    public boolean scenarioExists(String name) {
        return (getScenario(name) != null);
    }

    /**
     * The extension is stripped case-insensitively after trimming; a name without a known
     * extension is kept untrimmed. Example: "Muster.LEO " gives "Muster".
     */
    private void setFilename (String name) {
        String origName = name;
        String nameVar = name;
        nameVar = nameVar.trim();
        if (nameVar.toLowerCase().endsWith(".leo")) {
            setName(nameVar.substring(0,nameVar.length()-".leo".length()));
        }
        else if (nameVar.toLowerCase().endsWith(".leon")) {
            setName(nameVar.substring(0,nameVar.length()-".leon".length()));
        }
        else setName(origName);
    }

    /**
     * Only the first call acts: it sets capitalize in the case and passes the start on to the main
     * scenario, scenarios and estimations; while capitalize is true it returns at once.
     */
    @Override
    public void startCapitalization() {
        if (findBoolean("capitalize")) {
            return;
        }
        setBoolean("capitalize", true);
        if (fMainScenario != null) {
            fMainScenario.startCapitalization();
        }
        Enumeration<Scenario> e = Collections.enumeration(fScenarios);
        while (e.hasMoreElements()) {
            e.nextElement().startCapitalization();
        }
        Enumeration<Scenario> e1 = Collections.enumeration(fEstimations);
        while (e1.hasMoreElements()) {
            e1.nextElement().startCapitalization();
        }
    }

    /**
     * Change listeners are registered on the case's header fields (names, ahvNummer, reference and
     * dates), so editing them refreshes the cached header.
     */
    @Override
    public void stateChanged(ChangeEvent ev) {
        if (ev.getSource() instanceof NamedObject) {
            /*
            a NamedObject has been modified; refresh the header data
             */
            updateHeader();
        }
    }

    public void updateHeader()
    {
        updateHeader(false);
    }

    /**
     * Recomputes the cached header from the live object space, but only when doAlways is set or
     * the case is open. The person name is lastname, a space and firstname. Every scenario entry
     * in fScenarioRgs receives the case's current type.
     */
    public void updateHeader(boolean doAlways)
    {
        if (doAlways || fOpened ) {
            fKind = findInteger("casekind");
            fPersonname = findString("harmed.lastname")+" "+findString("harmed.firstname");
            fReference = findString("referencenumber");
            fScenarioNames = new ArrayList<String>();
            fScenarioRgs = new ArrayList<Integer>();
            for (Scenario lScenario : createScenariosCopy()) {
                fScenarioNames.add(lScenario.getName());
                int rgType = getRechnungsgrundlagenType().ordinal();
                fScenarioRgs.add(rgType);
            }

            fEstimationNames = new ArrayList<String>();
            for (Scenario lScenario : createEstimationsCopy()) {
                fEstimationNames.add(lScenario.getName());
            }

            rgType = getRechnungsgrundlagenType().ordinal();
            List<NamedAttachment> lAttachments = queryAllAttachments();
            numOfAttachments = lAttachments.size();

            // Only a forced update counts as a loaded header, so ensureHeaderLoaded will not read
            // the file afterwards.
            if (doAlways) {
                headerLoaded = true;
            }
        }
    }

   @Override
    public void viewActivated(ObjectSpaceFrame view)
    {
        fActiveView = view;
    }

    /**
     * Validates the current panel, whose result is not used, stores the frame under "<path>-frame"
     * in the preferences, and disposes the view when other views remain; closing the last view
     * closes the case, which may ask to save.
     */
    @Override
    public void viewClosing(ObjectSpaceFrame view) {
        if (view instanceof DocumentWindow) {
            DocumentWindow dw = (DocumentWindow) view;
            ObjectSpacePanel objectSpacePanel = dw.getCurrentPanel();
            if (objectSpacePanel != null) {
                objectSpacePanel.validateInputs(true);
            }
        }
        saveViewInPreferences(view);
        view.removeFocus();
        if (getOpenViewCount() > 1)
            view.dispose();
        else close (view);
    }

    private void saveViewInPreferences (Frame view) {
        IFPreferencesModel prefs = fApplication.getPreferences();
        String path = getPath();
        String key = path+"-frame";
        FrameUtils.saveFrameInPreferences(view, prefs, key, false);
    }

    /**
     * Written in the order readContent reads: object space, main scenario, scenarios, estimations.
     */
    private void writeContent(LeonardoOutputStream stream ) throws IOException {
        stream.storeObject (fObjectSpace);
        stream.storeObject (fMainScenario);
        stream.storeObject (fScenarios);
        stream.storeObject (fEstimations);

        if (FeatureFlagsContainer.ENABLE_OBJECT_TREE_PRINTER.isActive()) {
            ObjectTreePrinter.getInstance().addObject("fObjectSpace", fObjectSpace);
            ObjectTreePrinter.getInstance().addObject("fMainScenario", fMainScenario);
            ObjectTreePrinter.getInstance().addObject("fScenarios", fScenarios);
            ObjectTreePrinter.getInstance().addObject("fEstimations", fEstimations);
        }

    }

    /**
     * Writes the layout readHeader expects: kind, the newer start marker, person name, reference,
     * estimation and scenario names, calculation-basis ordinal and scenario list, version and
     * attachment count. The calculation-basis fields are written whatever fileSuffix is; an open
     * case first refreshes the header from its object space.
     */
    private void writeHeader (LeonardoOutputStream stream ) throws IOException {
        if (fOpened)
        {
            updateHeader();
        }
        stream.writeInt(fKind);
        stream.storeObject (":LEO_25_START_HEADER");
        stream.storeObject (fPersonname);
        stream.storeObject(fReference);
        stream.storeObject(fEstimationNames);
        stream.storeObject(fScenarioNames);
        stream.writeInt(getRechnungsgrundlagenType().ordinal());
        stream.storeObject(fScenarioRgs);

        //store version
        stream.storeObject(getSavedVersion().toString());

        //store number of attchments
        stream.writeInt(numOfAttachments);

        if (FeatureFlagsContainer.ENABLE_OBJECT_TREE_PRINTER.isActive()) {
            ObjectTreePrinter.getInstance().addObject("fKind", fKind);
            ObjectTreePrinter.getInstance().addObject("LEO_START_HEADER", ":LEO_START_HEADER");
            ObjectTreePrinter.getInstance().addObject("fPersonname", fPersonname);
            ObjectTreePrinter.getInstance().addObject("fReference", fReference);
            ObjectTreePrinter.getInstance().addObject("fEstimationNames", fEstimationNames);
            ObjectTreePrinter.getInstance().addObject("fScenarioNames", fScenarioNames);
            ObjectTreePrinter.getInstance().addObject("rechnungsgrundlagenType", getRechnungsgrundlagenType().ordinal());
            ObjectTreePrinter.getInstance().addObject("fScenarioRgs", fScenarioRgs);
            //store version
            ObjectTreePrinter.getInstance().addObject("savedVersion", getSavedVersion().toString());
            //store number of attchments
            ObjectTreePrinter.getInstance().addObject("numOfAttachments", numOfAttachments);
        }

    }

    /**
     * With substitute, a missing billing date falls back to today; otherwise null is returned.
     */
    @Override
    public Calendar getBillingday(boolean substitute) {
        Calendar lBilling = findDate("billingdate");
        if(lBilling != null)
            return lBilling;
        else if(substitute)
            return findDate("today");
        else
            return null;
    }

    /**
     * Compares ids with StringNumberComparator; any argument that is not a LeonardoCase throws
     * ClassCastException.
     */
    @Override
    public int compareTo(Object leoCase) {
        return stringNumberComparator.compare(getId(), ((LeonardoCase) leoCase).getId());
    }

    /**
     * @return the rgType
     */
    public int getRgType() {
        // Loads the header first so unopened cases report the stored type rather than the default.
        ensureHeaderLoaded();
        return rgType;
    }

    /**
     * Falls back to the RG_1998 ordinal when the name is unknown or the list has no entry at that
     * index.
     */
    public int getRgType(final String scenarioName) {
        ensureHeaderLoaded();
        int index = fScenarioNames.indexOf(scenarioName);
        if (index != -1 && index < fScenarioRgs.size()) {
            return fScenarioRgs.get(index);
        }
        return RechnungsgrundlagenType.RG_1998.ordinal();
    }

    /**
     * Moves the calculation basis into the case: a value in the case space is read first and a
     * value in the main scenario overrides it; copies in scenarios are only removed.
     * addRechnungsgrundlagen then receives that value, or 1 when none was found. Example: case 2
     * and main 3 give 3.
     */
    private void moveRgToLeonardoCase() {

        NamedInteger rg;
        Integer rgIndex = null;
        NamedInteger leonardoCaseRg = null;
        try {
            leonardoCaseRg = (NamedInteger) findObject("rechnungsgrundlage");
            rgIndex = leonardoCaseRg.getIntValue();
            removeObject(leonardoCaseRg);
        } catch(ObjectNotDeclaredError e) {
            //Ignore
        }
        try {
            rg = (NamedInteger) fMainScenario.findObject("rechnungsgrundlage");
            rgIndex = rg.getIntValue();
            fMainScenario.removeObject(rg);
        } catch(ObjectNotDeclaredError e) {
            //Ignore
        }

        Enumeration<Scenario> en = Collections.enumeration(fScenarios);
        while (en.hasMoreElements()) {
            Scenario scenario = en.nextElement();
            try {
                rg = (NamedInteger) scenario.findObject("rechnungsgrundlage");
                scenario.removeObject(rg);
            } catch(ObjectNotDeclaredError e) {
                //Ignore
            }
        }
        addRechnungsgrundlagen(rgIndex!=null?rgIndex:1);

    }

    public List<NamedAttachment> getAttachments() {
        return queryAllAttachments();
    }

    /**
     * Loads the header first, so the count also works for a case that is only listed.
     */
    public int getNumberOfAttachments() {
        ensureHeaderLoaded();
        return numOfAttachments;
    }

    /* Correct case where both from and to data are null
     * in Scenario not main
     * */
    private boolean correctInvalidityScenario(final Scenario scenario) {
        // Only damageincome triggers the repair. The listed timelines then get the main scenario's
        // symbolic dates: income timelines from damageincome, household ones from damagehouse,
        // care ones from damagebetr; any lookup that fails throws ObjectNotDeclaredError to the
        // caller.
        PeriodalTimeline scenarioIncomeDamage = (PeriodalTimeline)scenario.findObject("damageincome");
        Calendar fromCal = scenarioIncomeDamage.getFromDate();
        Calendar toCal = scenarioIncomeDamage.getToDate();
        boolean scenarioCorrected = false;
        if (fromCal == null && toCal == null) {
            PeriodalTimeline mainScenarioIncomeDamage = (PeriodalTimeline)fMainScenario.findObject("damageincome");
            Object mainSymbolicToDate = mainScenarioIncomeDamage.getSymbolicToDate();
            Object mainSymbolicFromDate = mainScenarioIncomeDamage.getSymbolicFromDate();

            correctTimeline(scenarioIncomeDamage, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioValidIncome = (PeriodalTimeline) scenario.findObject("validincome");
            correctTimeline(scenarioValidIncome, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioInvalidIncome = (PeriodalTimeline) scenario.findObject("invalidincome");
            correctTimeline(scenarioInvalidIncome, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioPercentTimeline = (PeriodalTimeline) scenario.findObject("incomedamagepercent");
            correctTimeline(scenarioPercentTimeline, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioAnb = (PeriodalTimeline) scenario.findObject("incomeanb");
            correctTimeline(scenarioAnb, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioAgb = (PeriodalTimeline) scenario.findObject("incomeagb");
            correctTimeline(scenarioAgb, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline mainHouseholdDamage = (PeriodalTimeline)fMainScenario.findObject("damagehouse");
            mainSymbolicFromDate = mainHouseholdDamage.getSymbolicFromDate();
            mainSymbolicToDate = mainHouseholdDamage.getSymbolicToDate();
            PeriodalTimeline scenarioHouseDamage = (PeriodalTimeline) scenario.findObject("damagehouse");
            correctTimeline(scenarioHouseDamage, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioHouseValid = (PeriodalTimeline) scenario.findObject("housevalid");
            correctTimeline(scenarioHouseValid, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioHouseAnsatz = (PeriodalTimeline) scenario.findObject("houseansatz");
            correctTimeline(scenarioHouseAnsatz, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline mainBetreuungDamage = (PeriodalTimeline)fMainScenario.findObject("damagebetr");
            mainSymbolicFromDate = mainBetreuungDamage.getSymbolicFromDate();
            mainSymbolicToDate = mainBetreuungDamage.getSymbolicToDate();
            PeriodalTimeline scenarioBetreuungDamage = (PeriodalTimeline) scenario.findObject("damagebetr");
            correctTimeline(scenarioBetreuungDamage, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioBetreuungValid = (PeriodalTimeline) scenario.findObject("betrvalid");
            correctTimeline(scenarioBetreuungValid, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioBetreuungAnsatz = (PeriodalTimeline) scenario.findObject("betransatz");
            correctTimeline(scenarioBetreuungAnsatz, mainSymbolicFromDate, mainSymbolicToDate);


            // Rentenschaden and insurance timelines are repaired last and take their own values,
            // not the main damage dates.
            correctRentenschadenInScenario(scenario);
            correctInsurancesInScenario(scenario);
            scenarioCorrected = true;


        }
        return scenarioCorrected;

    }

    /**
     * <p>
     * Korrigiert die Zeitraeume eines Todesfall-Szenarios anhand der
     * Zeitraeume des Hauptszenarios.
     * </p>
     *
     * <p>
     * Achtung:
     * </p>
     *
     * <p>
     * Diese Methode enthaelt z.T. fest verdrahtete Suchanfragen und darf nicht von
     * Leonardo-Modulen verwendet werden.
     * </p>
     *
     * @param scenario das zu korrigierende Szenario
     * @return <code>true</code>, falls das Szenario korrigiert wurde
     */
    private boolean correctDeathScenario(Scenario scenario) {

        // Only correct the scenario if the income damage timeline has
        // neither a from date nor a to date.
        PeriodalTimeline scenarioIncomeDamage = (PeriodalTimeline)
                scenario.findObject("damageincome");
        // Death: income, pension and household groups each take their symbolic dates from the
        // matching timeline of the main scenario; Rentenschaden timelines are not touched here.
        Calendar fromCal  = scenarioIncomeDamage.getFromDate();
        Calendar toCal  = scenarioIncomeDamage.getToDate();

        boolean scenarioCorrected = false;

        if (fromCal == null && toCal == null) {
            PeriodalTimeline mainScenarioIncomeDamage = (PeriodalTimeline) fMainScenario.findObject("damageincome");

            Object mainSymbolicToDate   = mainScenarioIncomeDamage.getSymbolicToDate();
            Object mainSymbolicFromDate = mainScenarioIncomeDamage.getSymbolicFromDate();

            correctTimeline(scenarioIncomeDamage, mainSymbolicFromDate, mainSymbolicToDate);

            // Reset of RawDamageIncome Timeline
            PeriodalTimeline scenarioRawIncomeDamage = (PeriodalTimeline) scenario.findObject("rawdamageincome");
            correctTimeline(scenarioRawIncomeDamage, mainSymbolicFromDate, mainSymbolicToDate);

            // Reset of Versorgungsprozentsatz-Timeline
            PeriodalTimeline scenarioVersorgungProzentIncome = (PeriodalTimeline) scenario.findObject("versorgungprozincome");
            correctTimeline(scenarioVersorgungProzentIncome, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline mainScenarioRenteDamage = (PeriodalTimeline) fMainScenario.findObject("damagerente");

            PeriodalTimeline scenarioRenteDamage = (PeriodalTimeline) scenario.findObject("damagerente");

            mainSymbolicToDate   = mainScenarioRenteDamage.getSymbolicToDate();
            mainSymbolicFromDate = mainScenarioRenteDamage.getSymbolicFromDate();

            correctTimeline(scenarioRenteDamage, mainSymbolicFromDate, mainSymbolicToDate);

            // Reset of RawDamageRente Timeline
            PeriodalTimeline scenarioRawRentenDamage = (PeriodalTimeline) scenario.findObject("rawdamagerente");
            correctTimeline(scenarioRawRentenDamage, mainSymbolicFromDate, mainSymbolicToDate);

            // Reset of Versorgungsprozentsatz-Timeline
            PeriodalTimeline scenarioVersorgungProzentRente = (PeriodalTimeline) scenario.findObject("versorgungprozrenten");
            correctTimeline(scenarioVersorgungProzentRente, mainSymbolicFromDate, mainSymbolicToDate);

            // Haushaltziel und Ansatztimeline
            PeriodalTimeline mainHouseholdDamage = (PeriodalTimeline) fMainScenario.findObject("damagehouse");
            mainSymbolicFromDate = mainHouseholdDamage.getSymbolicFromDate();
            mainSymbolicToDate   = mainHouseholdDamage.getSymbolicToDate();

            PeriodalTimeline scenarioHouseDamage = (PeriodalTimeline) scenario.findObject("damagehouse");
            correctTimeline(scenarioHouseDamage, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioRawHouseDamage = (PeriodalTimeline) scenario.findObject("rawdamagehousehold");
            correctTimeline(scenarioRawHouseDamage, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioHouseValid = (PeriodalTimeline) scenario.findObject("housevalid");
            correctTimeline(scenarioHouseValid, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioHouseAnsatz = (PeriodalTimeline) scenario.findObject("houseansatz");
            correctTimeline(scenarioHouseAnsatz, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline scenarioVersorgungProzentHousehold = (PeriodalTimeline) scenario.findObject("versorgungprozhousehold");
            correctTimeline(scenarioVersorgungProzentHousehold, mainSymbolicFromDate, mainSymbolicToDate);

            correctInsurancesInScenario(scenario);

            scenarioCorrected = true;
        }

        return scenarioCorrected;
    }

    /**
     * Korrigiert alle Versicherungszeitraeume in einem Szenario.
     *
     * @param scenario Das zu korrigierende Szenario
     */
    private void correctInsurancesInScenario(final Scenario scenario) {
        // Only PeriodalTimelines among each insurance's query results are repaired; other objects
        // are skipped.
        String[] insurances = new String[]{
                "regressiv",
                "regressuvg",
                "regressuvz",
                "regressmv",
                "regressbv",
                "regresskv",
                "regressother"
        };

        for (String insurance : insurances) {
            List<NamedObject> vec = scenario.queryObjects(Queries.getInsuranceTotalQuery(insurance));
            for (Object obj : vec) {
                if (obj instanceof PeriodalTimeline) {
                    correctInsurancePeriodalTimeline((PeriodalTimeline) obj);
                }
            }
        }
    }

    /**
     * Korrigiert einen einzelnen Versicherungszeitraum.
     *
     * @param pTl Der zu korrigierende Zeitstrahl
     */
    private void correctInsurancePeriodalTimeline(final PeriodalTimeline pTl) {
        // Fills a missing start or end from the main scenario's timeline of the same name, then
        // has every period recompute its number of units.
        PeriodalTimeline mainTl = (PeriodalTimeline) fMainScenario.findObject(pTl.getName());
        if (pTl.getFromDate() == null) {
            pTl.setFromDate(mainTl.getSymbolicFromDate());
        }
        if (pTl.getToDate() == null) {
            pTl.setToDate(mainTl.getSymbolicToDate());
        }
        List<TimelinePeriod> periods = pTl.getPeriods();
        for (TimelinePeriod period : periods) {
            period.updateNumberOfUnits();
        }
    }

    private void correctRentenschadenInScenario(final Scenario scenario) {
        // A missing start becomes "AHV" and the end "MO", the end being overwritten along with the
        // start; missing timelines are skipped.
        try {
            RentenschadenTimeline scenarioRSTimeline =
                    (RentenschadenTimeline) scenario.findObject("rs_damageincome");
            if (scenarioRSTimeline.getFromDate() == null) {
                scenarioRSTimeline.setFromDate("AHV");
                scenarioRSTimeline.setToDate("MO");
            }
        } catch (ObjectNotDeclaredError e) {
        }
        try {
            PeriodalTimeline scenarioFinanzierteRente =
                    (PeriodalTimeline) scenario.findObject("finanzierteRenten");
            if (scenarioFinanzierteRente.getFromDate() == null) {
                scenarioFinanzierteRente.setFromDate("AHV");
                scenarioFinanzierteRente.setToDate("MO");
            }
        } catch (ObjectNotDeclaredError e) {
        }
        try {
            PeriodalTimeline scenarioHypothetischeRente =
                    (PeriodalTimeline) scenario.findObject("hypothetischeRenten");
            if (scenarioHypothetischeRente.getFromDate() == null) {
                scenarioHypothetischeRente.setFromDate("AHV");
                scenarioHypothetischeRente.setToDate("MO");
            }
        } catch (ObjectNotDeclaredError e) {
        }
    }

    private void correctTimeline(final PeriodalTimeline timeline,
                                 final Object symbolicFromDate,
                                 final Object symbolicToDate) {
        // The end date is set before the start date.
        timeline.setToDate(symbolicToDate);
        timeline.setFromDate(symbolicFromDate);

        // Kurvenform jeder Periode kurz auf -1 setzen und dann wiederherstellen
        List<TimelinePeriod> periods = timeline.getPeriods();
        for(TimelinePeriod period: periods) {
            int oldCurveForm = period.getCurveForm();
            period.setCurveForm(-1);
            period.setCurveForm(oldCurveForm);
        }
    }

    /**
     * Setzt den Oeffnungsstatus des Falls.
     *
     * @param status
     */
    public void setOpenStatus(boolean status) {
        this.fOpened = status;
    }

    /**
     * @return alle erfassten Personen mit Bezeichnung, deren Name mit "child" beginnt
     */
    private List<NamedPerson> queryChildren() {
        // Only persons with a non-empty bezeichnung whose relative name starts with "child";
        // doTheSaveForEmail renames them when anonymising.
        List<NamedPerson> lPersons = new ArrayList<>();
        List<NamedObject> lQuery = getMainScenario()
                .queryObjects(Queries.getErfasstePersonenQuery());
        for (final NamedObject namedObject : lQuery) {
            NamedPerson lObject = (NamedPerson) namedObject;
            if (lObject.getAttribute("bezeichnung") != null &&
                    !lObject.getAttribute("bezeichnung").equals("") &&
                    lObject.getRelativeName().startsWith("child"))
                lPersons.add(lObject);
        }
        return lPersons;
    }

    /**
     * @return alle erfassten Personen mit Bezeichnung, deren Name mit "person" beginnt
     */
    private List<NamedPerson> queryOtherPersons() {
        // Same filter for relative names starting with "person".
        List<NamedPerson> lPersons = new ArrayList<>();
        List<NamedObject> lQuery = getMainScenario()
                .queryObjects(Queries.getErfasstePersonenQuery());
        for (final NamedObject namedObject : lQuery) {
            NamedPerson lObject = (NamedPerson) namedObject;
            if (lObject.getAttribute("bezeichnung") != null &&
                    !lObject.getAttribute("bezeichnung").equals("") &&
                    lObject.getRelativeName().startsWith("person"))
                lPersons.add(lObject);
        }
        return lPersons;
    }

    /**
     * Two LeonardoCases are equal if their paths are equal.
     */
    @Override
    public boolean equals(Object anObject) {
        if (this == anObject) {
            return true;
        }
        // Equality follows getPath(), and hashCode uses the same value, so both change when the
        // case is renamed or moved.
        if (anObject instanceof LeonardoCase) {
            return getPath().equals(((LeonardoCase) anObject).getPath());
        }
        return false;
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(getPath());
    }

    /**************************************************************************
     * LOCKING CURRENTLY OPENED CASES
     * RELEVANT ONLY WITH VERTIGO ENABLED
     * ************************************************************************
     */

    /**
     * Locks the resource (WebDAV or file) only if VERTIGO support is enabled.
     *
     * @throws IOException if the web resource could not be locked
     */
    private void lockResource() throws IOException {
        // Does nothing unless VertigoUtils reports the feature enabled. http and https cases take
        // a WebDAV lock; a 423 reply marks the resource as locked elsewhere, other server errors
        // are ignored. Local files drop any lock held, then open the file for writing and try an
        // exclusive lock.
        if (!VertigoUtils.isVertigoEnabled()) {
            return;
        }
        final String scheme = getUri().getScheme();
        switch (scheme) {
            case "http":
            case "https":
                try {
                    WebDAVClient.getInstance().lock(getUri().toURL());
                } catch (SardineException e) {
                    int statusCode = e.getStatusCode();
                    // 423: resource is locked
                    if (statusCode == 423) {
                        urlLocked = true;
                    }
                }
                break;
            case "file":
                if (fileLock != null) {
                    try {
                        fileLock.channel().close();
                    } catch (IOException e) {
                        LOGGER.warn("unlocking case {} failed", getUri(), e);
                    } finally {
                        fileLock = null;
                    }
                }
                FileChannel channel = null;
                try {
                    channel = FileChannel.open(Paths.get(getUri()), StandardOpenOption.WRITE);
                    // tryLock returns null when another program holds a lock, and this JVM's
                    // overlap throws OverlappingFileLockException; both leave fileLock null.
                    fileLock = channel.tryLock(); // obtaining exclusive lock on a file
                } catch (IOException | OverlappingFileLockException e) {
                    // A failure is logged and the case stays unlocked.
                    LOGGER.warn(e);
                } finally {
                    // The channel stays open while it holds the lock; otherwise it is closed here.
                    if (fileLock == null && channel != null) {
                        try {
                            channel.close();
                        } catch (IOException e) {
                            LOGGER.warn(e);
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Unlocks the resource (WebDAV or file) only if VERTIGO support is enabled.
     *
     * @throws IOException if error occurs during resource unlocking
     */
    private void unlockResource() throws IOException {
        // http and https are unlocked even if no lock was taken; a local lock is released by
        // closing its channel and forgotten even when closing fails.
        if (!VertigoUtils.isVertigoEnabled()) {
            return;
        }
        final String scheme = getUri().getScheme();
        switch (scheme) {
            case "http":
            case "https":
                WebDAVClient.getInstance().unlock(getUri().toURL());
                break;
            case "file":
                if (fileLock != null) {
                    try {
                        fileLock.channel().close();
                    } catch (IOException e) {
                        LOGGER.warn("unlocking case {} failed", getUri());
                    } finally {
                        fileLock = null;
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * @return for files: true if the file does not exist and its parent directory is writable,
     * or if the file can be written; for http(s): true if the resource is not locked; true otherwise
     */
    public boolean isWriteable() {
        // For example, a new file in a writable folder and an existing writable file are writable,
        // an existing read-only file is not, and a URL locked elsewhere is not; other schemes
        // count as writable.
        final String scheme = getUri().getScheme();
        boolean writable = true;
        switch (scheme) {
            case "file":
                File lFile = new File(getPath());
                File parent = new File(lFile.getParent());
                // lFile does not exist and parent directory has write access,
                // or lFile is writable
                writable = (!lFile.exists() && parent.canWrite()) || LeoFileUtils.canWrite(lFile);
                break;
            case "http":
            case "https":
                writable = !urlLocked;
                break;
            default:
        }
        return writable;
    }

    /**
     * @return true if the resource is write protected. If true, no write access.
     */
    public boolean isWriteProtected() {
        // For local files only an existing file can be write-protected; a missing file always
        // returns false.
        final String scheme = getUri().getScheme();
        switch (scheme) {
            case "file":
                File lFile = new File(getPath());
                return (lFile.exists() && !LeoFileUtils.canWrite(lFile));
            case "http":
            case "https":
                return urlLocked;
            default:
                return false;
        }
    }

    // VIEW AND MODEL EVENT HANDLING METHODS

    public void addModelListener(IFModelListener modelListener) {
    }

    @Override
    public void setActiveView(Frame aFrame) {
    }

    @Override
    public void capitalizationChanged() {
    }

    /**
     * Returns an empty string; the case's folder comes from getPersonalPath.
     */
    public String getDocumentPath() {
        return "";
    }

    public String getDocumentTitle() {
        return null;
    }

    public void removeFile() {
    }

    public void removeModelListener(IFModelListener modelListener) {
    }
}
