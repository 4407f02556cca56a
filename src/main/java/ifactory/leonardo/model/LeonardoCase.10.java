package ifactory.leonardo.model;
import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.leonardo.utils.LeoCommentsUtils;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;
import com.calbetra.util.PathUtils;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.masks.report.NoticeTotalPanel;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.InvalidPathException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

public class LeonardoCase extends ObjectSpaceManager implements Comparable<Object>, ChangeListener, LeoIdConstants,
        LeoAttrConstants {

    private List<Scenario> fScenarios;

    private Scenario fMainScenario;
    private transient List<String> fScenarioNames;


    private int numOfAttachments;

    /**
     * Saves the case under a new path. Content the user chose to leave out is taken out of the
     * live case before writing. If the save throws IOException, it is all put back. Every snapshot
     * below must be taken before its matching removal, because the restore step only has these
     * snapshots to work from.
     */
    private boolean doTheSaveAs(boolean doLeoFileWarning, String pPath, boolean saveNotes,
                                boolean saveBemerkungen, boolean saveAufgaben,
                                Boolean saveMobiliarData, Boolean saveSimplificatorData,
                                List<String> scenariosToRemove, List<NamedAttachment> attachmentsToRemove,
                                DocumentWindow dw) {
        String lOldName = getName();
        String lOldPath = getPersonalPath();
        // Copy taken before any scenario is removed. The restore step re-adds scenarios from it,
        // and every per-scenario list below is indexed in this same order.
        List<Scenario> lOldScenarios = createScenariosCopy();
        // Kept so the restore step can put the changed flag back as it was.
        boolean lOldChangedStatus = fChanged;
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
            if (!Paths.get(PathUtils.toUri(absPath)).isAbsolute()) absPath = new File(absPath).getAbsolutePath();
        } catch (InvalidPathException e) {
            LeoAlert.showInvalidPath(getView(), e);
            return false;
        }

        String appAbsPath = lApp.getDocumentPath();
        String absOldPath = lOldPath;
        String oldSuffix = getFileSuffix();
        // True when the target directory differs from the current one. The comparison ignores
        // case, so "C:/Docs" and "c:/docs" count as the same directory.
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

        // The case is off the application's document list while it is being stripped and saved.
        // The finally block adds it back only when the target is the application's document path.
        lApp.removeDocument(this);

        // saveMobiliarData is unboxed here, so it must be non-null whenever the feature is
        // enabled.
        if (LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR) && !saveMobiliarData) {
            mobiliarAdministrativeDataMain = removeMobiliarDataFromMainScenario("MobiliarAdministrativeBasicData");
            mobiliarFixedDataMain = removeMobiliarDataFromMainScenario("MobiliarFixedFields");
            mobiliarDynamicDataMain = removeMobiliarDataFromMainScenario("MobiliarDynamicFields");
            removeMobiliarInScenarios(lOldScenarios, mobiliarAdministrativeDataScenarios,
                    mobiliarFixedDataScenarios, mobiliarDynamicDataScenarios);
        }
        
        if (!saveAufgaben) {
            if (fMainScenario != null) {
                lAufgabenMain = fMainScenario.queryAllAufgaben();
            }
            // Tasks are stored per scenario before anything is removed, in lOldScenarios order.
            storeScenariosAufgaben(lOldScenarios, lAufgabenScenarios);
            removeAufgabenFromMainScenario(lAufgabenMain);
            removeAufgabenFromScenarios(lOldScenarios, lAufgabenScenarios);
        }
        
        if (!saveNotes) {
            lNotesCase = queryObjects(Queries.getNoticeQuery());
            removeNotesFromCase(lNotesCase);
            lRtfNotesCase = queryObjects(Queries.getRtfNoticeQuery());
            removeNotesFromCase(lRtfNotesCase);

            lNotesMain = fMainScenario.queryObjects(Queries.getNoticeQuery());
            lRtfNotesMain = fMainScenario.queryObjects(Queries.getRtfNoticeQuery());

            try {
                // A missing est_notes object is allowed and leaves the value null.
                lEstNotesMain = fMainScenario.findObject("est_notes");
            } catch (ObjectNotDeclaredError e) {
            }

            try {
                lRtfEstNotesMain = fMainScenario.findObject("Rtfest_notes");
            } catch (ObjectNotDeclaredError e) {
            }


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
                // A null is added even when the scenario has no est note. This keeps the list
                // index-aligned with lOldScenarios, which the restore loop relies on.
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
            personsMap = LeoCommentsUtils.getPersonsComments(this);
            mainScenarioTimelinesMap = LeoCommentsUtils.fillTimelinesComments(getMainScenario());
            mainScenarioQueryBemerkungenMap = LeoCommentsUtils.queryComments(getMainScenario());
            mainScenarioInsurancesBemerkungenMap = LeoCommentsUtils.fillInsurancesComments(getMainScenario());

            // The three lists are filled in lOldScenarios order. The removal loop below and the
            // restore step both use the same index i.
            for (Scenario scenario : lOldScenarios) {
                HashMap<String, HashMap<String, String>> timelinesMap = LeoCommentsUtils.fillTimelinesComments(scenario);
                scenariosTimelinesBemerkungenVec.add(timelinesMap);

                HashMap<String, String> queriesMap = LeoCommentsUtils.queryComments(scenario);
                scenariosQueryBemerkungenVec.add(queriesMap);

                HashMap<String, String> insruancesMap = LeoCommentsUtils.fillInsurancesComments(scenario);
                scenariosInsurancesBemerkungenVec.add(insruancesMap);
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
            lSimplificatorMain = removeSimplificatorData(lOldScenarios, lSimplificatorScenarios);
        }

        // Attachments and scenarios are removed last, after every snapshot that reads them.
        removeAttachments(attachmentsToRemove);

        removeScenarios(scenariosToRemove, dw);

        boolean saved = false;
        try {
            // Only file-scheme resources are unlocked.
            if ("file".contentEquals(getUri().getScheme())) unlockResource();

            // Name, suffix and path must change before save() so that save() writes to the new
            // location. The suffix is always .leon, even when the old file was .leo.
            setName(lNewName);
            setFileSuffix(".leon");
            setPersonalPath(absPath);

            saved = save();
            breakResyLink();

            if (isHangingDoc) lApp.caseClosed(this);
            // Old file in the application's document folder, for example "<docs>/case.leo" when
            // lOldName is "case" and oldSuffix is ".leo".
            File file = new File(appAbsPath + "/" + lOldName + oldSuffix);

            // When the source file still exists there, it is rebuilt as a document so it stays in
            // the application's list next to the new copy.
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
                // Only applies when moving from a .leo file. Any alert result other than 0 deletes
                // the old-named .leo file in the target directory and drops its document.
                if (oldSuffix.equals(".leo")) {
                    int result = LeoAlert.showLeoFileAlert(dw, lOldName + oldSuffix);
                    if (result != 0) {
                        String leoPath = absPath + "/" + lOldName + oldSuffix;
                        deleteFile(leoPath);
                        lApp.removeDocument(new LeonardoCase(lApp, lApp.getDocumentPath() + File.separator + lOldName + oldSuffix));
                    }
                }
            }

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
            // saved is true here only if the exception came after save() returned. The stripped
            // content is put back either way.
            LeoAlert.ioAlert(getView(), e);
            restoreOldStateInSaveAs(saveNotes, saveBemerkungen, saveAufgaben, saveMobiliarData, saveSimplificatorData,
                    attachmentsToRemove, dw, lOldName, lOldScenarios, lOldChangedStatus,
                    mobiliarAdministrativeDataMain, mobiliarFixedDataMain, mobiliarDynamicDataMain,
                    mobiliarAdministrativeDataScenarios, mobiliarFixedDataScenarios, mobiliarDynamicDataScenarios,
                    lNotesCase, lSimplificatorMain, lRtfNotesCase, lNotesMain,
                    lRtfNotesMain, lNotesScenarios, lRtfNotesScenarios, lSimplificatorScenarios, lEstNotesMain, lRtfEstNotesMain, lEstNotesScenarios, lRtfEstNotesScenarios,
                    personsMap, mainScenarioTimelinesMap, mainScenarioInsurancesBemerkungenMap, mainScenarioQueryBemerkungenMap,
                    scenariosTimelinesBemerkungenVec, scenariosInsurancesBemerkungenVec, scenariosQueryBemerkungenVec,
                    lAufgabenMain, lAufgabenScenarios);
            // The catch returns early, but the finally block still runs before the return.
            ensureScenariosIntegrity();
            return saved;
        } finally {
            // Runs on success and on failure, so UI state and the document list get refreshed in
            // both cases.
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
                // Only when mobiliar data was stripped, because only then can the icon state have
                // changed.
                if (Boolean.FALSE.equals(saveMobiliarData) && dw != null) {
                    boolean hasData = dw.hasMobiliarData();
                    dw.updateMobiliarIcon(hasData);
                }
            }

            getLeonardoApplication().notifyPersonChanged(this);
        }

        return saved;
    }

    private void deleteFile(String path) {
        try {
            Files.delete(Paths.get(path));
        } catch (IOException e) {
            IFAlert.logError(e);
        }
    }

    /**
     * Removes the named object from the main scenario and returns it for the restore step. Returns
     * null when the object is absent, and nothing is removed then.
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
     * Strips a trailing ".leo" or ".leon". For example, "case.leon" becomes "case". Other names,
     * such as "case.txt", are returned unchanged.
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

    private void removeScenarios(List<String> scenariosToRemove, DocumentWindow dw) {
        for (String scenarioToRemove : scenariosToRemove) {
            removeScenario(dw, scenarioToRemove);
        }
    }

    /**
     * Recounts numOfAttachments from the case after removal, not from the size of the list passed
     * in.
     */
    private void removeAttachments(List<NamedAttachment> attachmentsToRemove) throws ObjectNotDeclaredError {
        for (NamedAttachment attachment : attachmentsToRemove) {
            removeObject(attachment);
        }

        List<NamedAttachment> attachments = queryAllAttachments();

        numOfAttachments = attachments.size();
    }

    /**
     * Puts the case back into its pre-save state from the snapshots taken in doTheSaveAs.
     * Scenarios are restored first, so the index-based loops below reach the same scenario objects
     * the snapshots were taken from.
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
        // The count comes from the snapshot, not from the current list. All per-scenario lists
        // share this length.
        int lNbrOfScenarios = lOldScenarios.size();

        setName(lOldName);
        // Clears whatever is left after the partial removal, so the re-add does not duplicate
        // scenarios that were not removed.
        removeScenarios(dw);

        reAddScenarios(lOldScenarios);

        // Attachments that are still present are skipped through the ignored
        // ObjectDeclaredTwiceError.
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

                // Any est note present now is removed first, so the stored one replaces it and no
                // name clash arises.
                NamedObject estNote = lEstNotesScenarios.get(i);
                if (estNote != null) {
                    scenario.removeObject(estNote);
                    scenario.addObject(estNote);
                }
                // Unlike the plain est note, the RTF est note is only added, not replaced first.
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
            // Each object is removed and then added again, so the stored instance replaces any
            // current one with the same name.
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
            // Relies on reAddScenarios having rebuilt the list in lOldScenarios order, so index i
            // matches the snapshots.
            for (Scenario scenario : createScenariosCopy()) {
                LeoCommentsUtils.addTimelinesBemerkungen(scenario, timelinesBemerkungenVec.get(i));
                LeoCommentsUtils.addInsurancesBemerkungen(scenario, insurancesBemerkungenVec.get(i));
                LeoCommentsUtils.addQueryBemerkungen(scenario, queryBemerkungenVec.get(i));
                i++;
            }

        }

        // Set last, because the additions above mark the case as changed.
        setChanged(lOldChangedStatus);
    }

    /**
     * fScenarios and fScenarioNames are appended together so the two lists stay in step.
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
     * Iterates a copy, because removeScenario changes the scenario list while the loop runs.
     */
    private void removeScenarios(DocumentWindow dw) {
        Enumeration<Scenario> i = Collections.enumeration(createScenariosCopy());
        while (i.hasMoreElements()) {
            removeScenario(dw, i.nextElement());
        }
    }

}
