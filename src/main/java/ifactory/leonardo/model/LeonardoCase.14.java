package ifactory.leonardo.model;
import ag.leonardo.leonardo.web.WebDAVClient;

import com.github.sardine.impl.SardineException;
import com.calbetra.swing.event.IFModelListener;
import ifactory.leonardo.vertigo.VertigoUtils;
import ifactory.util.LeoFileUtils;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.nio.channels.OverlappingFileLockException;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import javax.swing.event.ChangeListener;

import lombok.Getter;
import lombok.Setter;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LeonardoCase extends ObjectSpaceManager
        implements Comparable<Object>, ChangeListener,
        LeoIdConstants, LeoAttrConstants {

    private static final Logger LOGGER = LogManager.getLogger(LeonardoCase.class);

    private Scenario fMainScenario;

    /**
     * Not kept when the case is serialized.
     */
    private transient boolean fOpened;

    @Setter
    @Getter
    private long changedTimeStamp;

    @Getter
    private boolean isCorrupted;

    @Getter
    private String fileSuffix;

    @Getter
    private boolean headerLoaded;

    /**
     * Set only when a WebDAV lock attempt returns 423. It drives isWriteable and isWriteProtected
     * for http and https.
     */
    private boolean urlLocked;
    /**
     * The lock belongs to this open case. It is not kept when the case is serialized.
     */
    private transient FileLock fileLock;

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
        Calendar fromCal  = scenarioIncomeDamage.getFromDate();
        Calendar toCal  = scenarioIncomeDamage.getToDate();

        boolean scenarioCorrected = false;

        // The scenario is corrected only when the income damage timeline has neither date. If one
        // date is set, nothing in the scenario is touched and false is returned.
        if (fromCal == null && toCal == null) {
            PeriodalTimeline mainScenarioIncomeDamage = (PeriodalTimeline) fMainScenario.findObject("damageincome");

            Object mainSymbolicToDate   = mainScenarioIncomeDamage.getSymbolicToDate();
            Object mainSymbolicFromDate = mainScenarioIncomeDamage.getSymbolicFromDate();

            correctTimeline(scenarioIncomeDamage, mainSymbolicFromDate, mainSymbolicToDate);

            // Reset of RawDamageIncome Timeline
            PeriodalTimeline scenarioRawIncomeDamage = (PeriodalTimeline) scenario.findObject("rawdamageincome");
            correctTimeline(scenarioRawIncomeDamage, mainSymbolicFromDate, mainSymbolicToDate);

            // Reset of Versorgungsprozentsatz-Timeline
            PeriodalTimeline scenarioVersogrungProzentIncome = (PeriodalTimeline) scenario.findObject("versorgungprozincome");
            correctTimeline(scenarioVersogrungProzentIncome, mainSymbolicFromDate, mainSymbolicToDate);

            PeriodalTimeline mainScenarioRenteDamage = (PeriodalTimeline) fMainScenario.findObject("damagerente");

            PeriodalTimeline scenarioRenteDamage = (PeriodalTimeline) scenario.findObject("damagerente");

            // The main-scenario dates are reassigned here and again below. Each correctTimeline
            // call uses the dates of the block it sits in: income from "damageincome", rente from
            // "damagerente", household from "damagehouse". Moving a call across a reassignment
            // changes where its dates come from.
            mainSymbolicToDate   = mainScenarioRenteDamage.getSymbolicToDate();
            mainSymbolicFromDate = mainScenarioRenteDamage.getSymbolicFromDate();

            correctTimeline(scenarioRenteDamage, mainSymbolicFromDate, mainSymbolicToDate);

            // Reset of RawDamageRente Timeline
            PeriodalTimeline scenarioRawRentenDamage = (PeriodalTimeline) scenario.findObject("rawdamagerente");
            correctTimeline(scenarioRawRentenDamage, mainSymbolicFromDate, mainSymbolicToDate);

            // Reset of Versorgungsprozentsatz-Timeline
            PeriodalTimeline scenarioVersogrungProzentRente = (PeriodalTimeline) scenario.findObject("versorgungprozrenten");
            correctTimeline(scenarioVersogrungProzentRente, mainSymbolicFromDate, mainSymbolicToDate);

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

            PeriodalTimeline scenarioVersogrungProzentHousehold = (PeriodalTimeline) scenario.findObject("versorgungprozhousehold");
            correctTimeline(scenarioVersogrungProzentHousehold, mainSymbolicFromDate, mainSymbolicToDate);

            // The insurance timelines are corrected last. Unlike the timelines above, they only
            // get the dates they lack.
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
                // Query results that are not PeriodalTimeline objects are skipped.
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
        PeriodalTimeline mainTl = (PeriodalTimeline) fMainScenario.findObject(pTl.getName());
        // Each date is filled on its own from the main-scenario timeline of the same name. A date
        // that is already set is kept.
        if (pTl.getFromDate() == null) {
            pTl.setFromDate(mainTl.getSymbolicFromDate());
        }
        if (pTl.getToDate() == null) {
            pTl.setToDate(mainTl.getSymbolicToDate());
        }
        List<TimelinePeriod> periods = pTl.getPeriods();
        // The units of each period are recomputed after the dates may have changed.
        for (TimelinePeriod period : periods) {
            period.updateNumberOfUnits();
        }
    }

    private void correctRentenschadenInScenario(final Scenario scenario) {
        // Each of the three timelines is handled in its own try block. If one is not declared in
        // the scenario, the others are still corrected.
        try {
            RentenschadenTimeline scenarioRSTimeline =
                    (RentenschadenTimeline) scenario.findObject("rs_damageincome");
            // Only a missing from date is checked. The to date is then replaced too, even if it
            // was set.
            if (scenarioRSTimeline.getFromDate() == null) {
                scenarioRSTimeline.setFromDate("AHV");
                scenarioRSTimeline.setToDate("MO");
            }
        } catch (ObjectNotDeclaredError e) {
        }
        try {
            PeriodalTimeline scenarioFinanziereteRente =
                    (PeriodalTimeline) scenario.findObject("finanzierteRenten");
            if (scenarioFinanziereteRente.getFromDate() == null) {
                scenarioFinanziereteRente.setFromDate("AHV");
                scenarioFinanziereteRente.setToDate("MO");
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

    /**
     * Both dates are overwritten even if the timeline already has them. Callers pass symbolic
     * dates taken from the main scenario, not Calendar values.
     */
    private void correctTimeline(final PeriodalTimeline timeline,
                                 final Object symbolicFromDate,
                                 final Object symbolicToDate) {
        timeline.setToDate(symbolicToDate);
        timeline.setFromDate(symbolicFromDate);

        // Kurvenform jeder Periode kurz auf -1 setzen und dann wiederherstellen
        List<TimelinePeriod> periods = timeline.getPeriods();
        for(TimelinePeriod period: periods) {
            int oldCurveForm = period.getCurveForm();
            // Setting the curve form to -1 and then back gives each period a real change of curve
            // form while keeping its old value. Calling the setter with the value it already holds
            // would not be a change.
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
        List<NamedPerson> lPersons = new ArrayList<>();
        List<NamedObject> lQuery = getMainScenario()
                .queryObjects(Queries.getErfasstePersonenQuery());
        for (final NamedObject namedObject : lQuery) {
            NamedPerson lObject = (NamedPerson) namedObject;
            // The null check must come before equals. Persons whose bezeichnung is missing or
            // empty are left out even if the name matches.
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
        // Equality depends only on getPath. This must stay consistent with hashCode below.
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
        if (!VertigoUtils.isVertigoEnabled()) {
            return;
        }
        final String scheme = getUri().getScheme();
        // Schemes other than http, https and file are not locked.
        switch (scheme) {
            case "http":
            case "https":
                try {
                    WebDAVClient.getInstance().lock(getUri().toURL());
                } catch (SardineException e) {
                    // Only status 423 marks the URL as locked. Other WebDAV errors are swallowed
                    // and leave urlLocked unchanged.
                    int statusCode = e.getStatusCode();
                    // 423: resource is locked
                    if (statusCode == 423) {
                        urlLocked = true;
                    }
                }
                break;
            case "file":
                // Any lock this case already holds is released first. A second tryLock on the same
                // file from this JVM would throw OverlappingFileLockException.
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        LOGGER.warn("unlocking case {} failed", getUri(), e);
                    } finally {
                        // The field is cleared even when release fails, so a stale lock is never
                        // released twice.
                        fileLock = null;
                    }
                }
                try (FileChannel channel = FileChannel.open(Paths.get(getUri()), StandardOpenOption.WRITE)) {
                    // tryLock returns null when another program holds a lock on the file, so
                    // fileLock is null afterwards.
                    fileLock = channel.tryLock(); // obtaining exclusive lock on a file
                } catch (IOException | OverlappingFileLockException e) {
                    LOGGER.warn(e);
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
        if (!VertigoUtils.isVertigoEnabled()) {
            return;
        }
        final String scheme = getUri().getScheme();
        switch (scheme) {
            case "http":
            case "https":
                // Unlike lockResource, WebDAV errors during unlock propagate to the caller.
                WebDAVClient.getInstance().unlock(getUri().toURL());
                break;
            case "file":
                if (fileLock != null) {
                    try {
                        fileLock.release();
                    } catch (IOException e) {
                        LOGGER.warn("unlocking case {} failed", getUri());
                    } finally {
                        // The lock is dropped even if release fails, so a later lockResource
                        // starts without one.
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
                // For WebDAV resources only the 423 result recorded by lockResource is considered,
                // not access rights.
                writable = !urlLocked;
                break;
            // Other schemes are reported as writable.
            default:
        }
        return writable;
    }

    /**
     * @return true if the resource is write protected. If true, no write access.
     */
    public boolean isWriteProtected() {
        final String scheme = getUri().getScheme();
        switch (scheme) {
            case "file":
                File lFile = new File(getPath());
                // A file that does not exist is never write protected.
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
