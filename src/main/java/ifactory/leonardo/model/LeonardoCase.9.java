package ifactory.leonardo.model;

import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.iffc.common.FeatureFlagsContainer;
import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import com.calbetra.leonardo.gui.explorer.LeoExplorerMapEntry;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.version.LeoVersionConstants;
import ifactory.leonardo.event.SuppliedPersonsListener;
import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.util.LeoFileUtils;

import java.awt.Component;
import java.awt.Frame;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.nio.file.attribute.FileTime;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LeonardoCase extends ObjectSpaceManager implements Comparable<Object>, ChangeListener,
        LeoIdConstants, LeoAttrConstants {

    private static final Logger LOGGER = LogManager.getLogger(LeonardoCase.class);

    /**
     * leonardo application (if any)
     */
    private transient LeonardoApplication fApplication;

    /**
     * scenarios that were created in the case
     */
    private List<Scenario> fScenarios;
    private List<Scenario> fEstimations;
    private Scenario fMainScenario;
    /**
     * cache of values used in the header
     */
    private transient String fPersonname;
    private transient String fReference;
    private transient int fKind = 0;
    private transient int rgType = RechnungsgrundlagenType.RG_1998.ordinal(); // Default value
    private transient List<String> fEstimationNames;
    private transient List<String> fScenarioNames;
    /**
     * Filled only from .leon headers.
     */
    private transient List<Integer> fScenarioRgs;

    /*
     * check if its a new "empty" case
     */
    private transient boolean fNeverSaved = true;

    /*
     * indicates if mask "Versorgte Persoenen" is open => indicator needs to be updated
     */
    private transient SuppliedPersonsListener fSuPersIndicator;

    private transient boolean isScenario;
    /**
     * Scenarios created since the last save. Cleared on a successful save; removeUnsavedScenarios
     * removes them.
     */
    private transient List<Scenario> fTempScenario;

    private transient boolean loadingFlag;
    private String fileSuffix;

    private int numOfAttachments; // number of attachments as read from the header

    /**
     * query the erfasste personen catalog
     */
    private List<NamedPerson> queryErfasstePersons(Scenario p_scenario) {
        List<NamedPerson> l_persons = new ArrayList<>();
        // Every query result must be a NamedPerson, otherwise the cast fails.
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
        // Persons that are not in this case's object space are ignored entirely.
        if (!fObjectSpace.containsKey(p_person.getName())) {
            return;
        }

        if (fSuPersIndicator != null) {
            fSuPersIndicator.versorgtePersonenChanged();   // Update the indicator if changes occured
        }

        // The indicator is updated for every case kind, but only case kind 1 passes the change on
        // to the main scenario, the scenarios and the estimations.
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
        try {
            // The finally block restores the cursor on every path, including rethrown Errors.
            CursorHelper.setWaitCursor(getActiveView());
            switch (p_command) {
            case "SAVESCEN":
                // The scenario commands need a String parameter. SAVE_AS needs a DocumentWindow
                // source and a List parameter.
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
        // The stream is sequential, so the reads must stay in this order: object space, main
        // scenario, scenarios, estimations. The object space is assigned before loadingFlag is
        // raised, and the finally block clears the flag even when a later read fails.
        fObjectSpace = asWeaklyConsistent((Map<String, NamedObject>) p_stream.loadObject());
        try {
            loadingFlag = true;
            // Re-applies the map just loaded while loadingFlag is true.
            setObjectSpace(getObjectSpace());

            fMainScenario = (Scenario) p_stream.loadObject();
            // Each scenario gets its parent before its object space is re-applied. The same two
            // steps follow for every scenario and estimation.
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

        // Header order is kind, marker name, fixed fields, then the extra fields. Only the two
        // marker names below carry the extra fields.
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

        // This object is consumed only to keep the stream position; its value is discarded.
        p_uStream.loadObject(); // read and skipped
        // Stays at its previous value (0 by default) for headers without the extra fields.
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
        // A scenario with an open view is never removed; the user gets an alert and false is
        // returned.
        if (p_scenario.getView() != null) {
            LeoAlert.showErrorAlert(source, "scenarioopen", p_scenario.getName(), null);
            return false;
        }
        else {
            p_scenario.disconnect();
            fScenarios.remove(p_scenario);
            fScenarioNames.remove(p_scenario.getName());
            setChanged(true);
            // Removal always fires event code 3, in every removal path.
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
        // Unlike the public overload, this one neither checks for an open view nor disconnects the
        // scenario.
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
        Frame l_view = p_scenario.getView();
        if (l_view != null) {
            // An already open scenario is only brought to the front. Activation is deferred to the
            // event thread.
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
                // A newly opened window is switched to the persons mask unless it is already
                // showing it.
                if (currentEntry == null || !currentEntry.getPath().equals("input.basic.persons")) dw.setCurrentMask("input.basic.persons");
            }
            final JFrame l_view3 = l_view2;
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
        // Walks the list from last to first, so removal events fire in reverse order. The list is
        // cleared only after all entries are handled.
        int si = fTempScenario.size();
        for (int i = si; i > 0; i--) {
            Scenario l_scenario = (Scenario) fTempScenario.get(i - 1);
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
            // Children are detached and reset before the base reset. The null checks cover a case
            // that has not been loaded yet.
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
        // After a reset, the scenario and estimation lists are empty and never null.
        fScenarios = new ArrayList<Scenario>();
        fEstimations = new ArrayList<Scenario>();
    }

    /**
     * Returns false only when the file exists but is write-protected. Any failure while writing
     * propagates as an exception, so true is returned only after a completed write.
     */
    public boolean save() throws IOException {
        boolean saveDone = false;
        setSavedVersion("25.4.2"); // Set Leonardo version for this case

        // Check if the attribute "genugtuungverzinsung" already exists - and always set it to false
        try {
            // This runs before the write-protection check, so the main scenario is changed even
            // when the save returns early.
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
        // The lock is released before the output stream opens the same URI. It is taken again in
        // the finally block, but only while the case is still open.
        unlockResource(); // unlock lock file (windows file lock)
        LeonardoOutputStream lStream = new LeonardoOutputStream(getUri());

        boolean doUpdateLocalHistory = false;
        try {
            writeHeader(lStream);
            writeContent(lStream);
            lStream.commit(); // Store data

            if(FeatureFlagsContainer.ENABLE_OBJECT_TREE_PRINTER.isActive()) {
                ObjectTreePrinter.getInstance().saveToFile(
                        Paths.get(IFPlatformUtils.getUserHomeDirectory(),"Desktop","LEONARDO_File_Object_Tree.json").toString(),
                        true);
            }

            // The changed, never-saved and temporary-scenario state is reset only after commit
            // succeeded.
            fChanged = false;
            fNeverSaved = false;
            fTempScenario.clear();
            isScenario = false;
            getLeonardoApplication().updateHistory(getPath());

            // The local history copy is made only for file URIs and only after a successful
            // commit.
            if ("file".contentEquals(getUri().getScheme()))
                doUpdateLocalHistory = true;

        }
        finally {
            lStream.close();
            if(doUpdateLocalHistory)
              updateLocalHistory(false);

            saveDone = true;
            if(isOpen())
                lockResource();  // lock lock file (windows file lock)
        }
        // Not reached when the save returns early or throws.
        warnWhenStoredUnencrypted();
        return saveDone;
    }

    /** Warns the user if the case was written without encryption, either by a dialog or quietly. */
    void warnWhenStoredUnencrypted() {
        var application = getLeonardoApplication();
        var owner = announcementOwner();
        UnencryptedSaveNotice.afterCaseSave(application.getPreferences())
            .warnAfterSave(
                () -> LeoAlert.showUnencryptedSaveWarning(owner),
                () -> reportUnencryptedSaveQuietly(application, owner));
    }

    private Frame announcementOwner() {
        // Prefers the first open view and falls back to the active view. The result must be a
        // Frame.
        return (Frame) Optional.ofNullable(getFirstOpenView()).orElseGet(this::getActiveView);
    }

    private void reportUnencryptedSaveQuietly(LeonardoApplication application, Frame owner) {
        application.suppressedUnencryptedSaves().reportedWithoutDialog();
        LeoAlert.showUnencryptedSaveToast(owner);
    }

    /*
     * writes a leo case file into temp dir
     */
    public void updateLocalHistory(boolean useLastModified) {

        // ..create folder for case and all versions
        String caseName = getName() + " " + getPersonalPath().hashCode();
        File tempDir = new File(System.getProperty("java.io.tmpdir"));
        // The folder name adds the hash of the personal path, so cases with the same name in
        // different locations get separate folders. For example, name "Muster" with hash -12345
        // gives "Muster -12345".
        File targetDir = new File(tempDir.getAbsolutePath() + File.separator + LeoVersionConstants.PRODUCT_NAME + File.separator + "local history" + File.separator + caseName);
        if(!targetDir.exists())  targetDir.mkdirs();

        // ..name of new file version: dd.MM.yy, HH-mm-ss
        Date date = Calendar.getInstance().getTime();
        // Falls back to the current time when the file's modification time cannot be read.
        if(useLastModified) {
            date = getLastModifiedDate(this);	// "last modified" date of the case file
            if(date == null) date = Calendar.getInstance().getTime();
        }
        // The time uses dashes because ':' is not allowed in Windows file names. Two copies made
        // within the same second share a name, and the later one replaces the earlier.
        DateFormat dateFormat = new SimpleDateFormat("dd.MM.yy, HH-mm-ss");
        String targetFileStr = dateFormat.format(date)+".leon";
        File targetFile = new File(targetDir + File.separator + targetFileStr);

        try {
            // Only .leon files are copied. A failed copy is logged and not reported to the user.
            if(".leon".equals(fileSuffix))
                Files.copy(new File(getPath()).toPath(), targetFile.toPath(), StandardCopyOption.REPLACE_EXISTING);
        }
        catch (IOException e) {
            LOGGER.error(e);
        }
    }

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

    public boolean saveAs(DocumentWindow dw, List<Object> wrapVect) {
        // wrapVect layout: [0] option list, [1] attachments to remove, [2] simplificator flag.
        List<Object> pv =                                       (List<Object>) wrapVect.get(0);
        List<NamedAttachment> attachmentsToRemove =             (List<NamedAttachment>) wrapVect.get(1);
        Boolean saveSimplificator =                             (Boolean) wrapVect.get(2);

        // Option list layout: 0 Aufgaben, 1 Bemerkungen, 2 file warning, 3 target path, 4 notes, 5
        // Mobiliar flag, 6 and later scenario names. Null Booleans fail on unboxing.
        boolean saveBemerkungen =                               (Boolean) pv.get(1);
        boolean saveAufgaben = 									(Boolean) pv.get(0);
        boolean doLeoFileWarning = 								(Boolean) pv.get(2);
        String saveToPath = 									(String) pv.get(3);
        boolean saveNotes = 									(Boolean) pv.get(4);

        Boolean saveMobiliarData = 								false;
        // Slot 5 is read only with the MOBILIAR license. Scenario names still start at 6, so slot
        // 5 must be present in every case.
        if(LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR))
            saveMobiliarData =		 							(Boolean) pv.get(5);

        int vecLen  = pv.size();
        int scenariosIndex = 6;

        // Get a list of scenarios that should be removed
        List<String> scenariosToRemove = new ArrayList<>();
        // For example, a list of size 8 yields two scenario names, from slots 6 and 7. A size of 6
        // or less yields none.
        for (int i = scenariosIndex; i < vecLen; i++) {
            scenariosToRemove.add((String) pv.get(i));
        }

        // Execute the actual command
        return doTheSaveAs(doLeoFileWarning, saveToPath, saveNotes, saveBemerkungen, saveAufgaben, saveMobiliarData, saveSimplificator, scenariosToRemove, attachmentsToRemove, dw);
    }
}
