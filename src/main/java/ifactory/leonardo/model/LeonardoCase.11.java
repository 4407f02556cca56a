package ifactory.leonardo.model;
import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.leonardo.utils.LeoCommentsUtils;
import com.calbetra.leonardo.swing.LeoAlert;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * <p>
 * ObjectSpaceManager for Leonardo cases. Each instance represents an open case
 * and encapsulates its fields.
 * </p>
 *
 * @see	Scenario
 */
public class LeonardoCase extends ObjectSpaceManager implements Comparable<Object>, ChangeListener, LeoIdConstants,
		LeoAttrConstants {
	private static final Logger LOGGER = LogManager.getLogger(LeonardoCase.class);
	private Scenario fMainScenario;			// base case
	private String fileSuffix;
	
	
	/**
	 * used in save for email<br>
	 * removes the simplificator data from a main scenario and the list of scenarios
	 * @param lOldScenarios list of the case's scenarios
	 * @param lSimplificatorScenarios list of lists of simplificator data for each scenario
	 * @throws ObjectNotDeclaredError find data in scenario error
	 * @return list of simplificator data in main scenario 
	 */
	List<NamedObject> removeSimplificatorData(List<Scenario> lOldScenarios, List<List<NamedObject>> lSimplificatorScenarios) throws ObjectNotDeclaredError {
		// Removes the simplificator data and the RTF estimation note from the main scenario and
		// every given scenario. Afterwards it calls addEstimationInval, addEstimationInvalPart2
		// and addEstimationRechnungsgrundlagen on each of them.
		int lNbrOfScenarios = lOldScenarios.size();
		List<NamedObject> lSimplificatorMain = fMainScenario.queryObjects(Queries.getSimplificatorQuery()); 

		// the RTF estimation note, if present, is removed as well
		try {
			// findObject throws when the note is absent. A case without the note is therefore
			// accepted and simply has nothing added.
			NamedObject mainRtfEstNote = fMainScenario.findObject("Rtfest_notes");
			lSimplificatorMain.add(mainRtfEstNote);
		} catch (ObjectNotDeclaredError e) {}
		
		addUnprefixedSimplificatorObjects(fMainScenario, lSimplificatorMain);
		
		for (Scenario scenario : lOldScenarios) {
			List<NamedObject> lSimplificatorScenario = scenario.queryObjects(Queries.getSimplificatorQuery());
			
			// the RTF estimation note, if present, is removed as well
			try {
				NamedObject scenarioRtfEstNote = scenario.findObject("Rtfest_notes");
				lSimplificatorScenario.add(scenarioRtfEstNote);
			} catch (ObjectNotDeclaredError e) {}
			
			addUnprefixedSimplificatorObjects(scenario, lSimplificatorScenario);
			
			// lSimplificatorScenarios must be empty on entry, because its entries are later
			// matched to lOldScenarios by position.
			lSimplificatorScenarios.add(lSimplificatorScenario);
		}
		
		// All objects are collected for every scenario before any removal starts. The returned and
		// filled lists are what the caller keeps to put the data back.
		for (NamedObject obj : lSimplificatorMain) {
			fMainScenario.removeObject(obj);
		}
		// Once the simplificator objects are removed, these estimation entries are added to each
		// scenario.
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
		// Fixed positions in saveParams: 1 Aufgaben, 2 Bemerkungen, 4 target path, 5 notes, 6
		// Mobiliar (read only when licensed), 7 onwards the names of scenarios to drop. Positions
		// 0 and 3 are not read here.
		String saveToPath = (String) saveParams.get(4);
		boolean saveNotes = (Boolean) saveParams.get(5);
		boolean saveBemerkungen = (Boolean) saveParams.get(2);
		boolean saveAufgaben = (Boolean) saveParams.get(1);
		
		// Null means the Mobiliar feature is not licensed. Mobiliar data is then neither removed
		// nor restored, because the removal below requires a non-null false.
		Boolean saveMobiliarData = null;
		if(LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
			saveMobiliarData = (Boolean) saveParams.get(6);
		}
		
		int len = saveParams.size();
		int scenariosIndex = 7;
		List<String> scenariosToRemove = new ArrayList<>();
		// With only seven entries the loop does not run and no scenario is removed.
		for(int i = scenariosIndex; i < len; i++ ) {
			scenariosToRemove.add((String) saveParams.get(i));
		}
		doTheSaveForEmail(saveToPath, saveNotes, saveBemerkungen, saveAufgaben, saveMobiliarData, scenariosToRemove, attachmentsToRemove, saveSimplificatorData, anonymous, saveParams);
		
	}
	
	/**
	 * Strips whatever the options exclude from the live case, saves it under the new name and
	 * path, then puts every removed or replaced value back. Each value taken out is kept in a
	 * local variable so that restoreOldStateInEmailSend can undo the change. A value that was
	 * never touched stays null or an empty list.
	 */
	private void doTheSaveForEmail(String saveToPath, boolean saveNotes, boolean saveBemerkungen, boolean saveAufgaben, Boolean saveMobiliarData, List<String> scenariosToRemove, List<NamedAttachment> attachmentsToRemove, Boolean saveSimplificatorData, Boolean anonymous, List<Object> saveParams) {
		
		String lOldName = getName();
		String lOldPath = getPersonalPath();
		// Taken before anything is removed. The per-scenario lists built below follow this list's
		// order and are matched to it by index during removal and restore.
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

		if(anonymous != null && anonymous) {
			// This overwrites position 2 of the caller's list, so the list must be mutable.
			// saveBemerkungen was already read from position 2 as a primitive before this point,
			// so the overwrite does not change it.
			saveParams.set(2, absPath + File.separator + lNewName);
			
			//replace existing personal data by placeholders, keeping the old values for restoring
			harmedLastName = getNamedObjectValue("harmed.lastname");
			// Only a non-blank last name is replaced by the placeholder. A blank or missing one is
			// left as it is, but its old value is still kept for the restore.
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
			
			List<NamedPerson> children = queryChildren();
			childrenMap = new HashMap<>();
			int i = 1;
			for (NamedPerson child : children) {
				childrenMap.put(child.getName(), (String) child.getAttribute("firstname"));
				// Children are renamed k1, k2, … in query order. The original first names are
				// keyed by object name so each can be written back to the same child.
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
			
			String arbeitgeberQuery = Queries.getArbeitgeberQuery();
			List<NamedObject> arbeitgeberRows = queryObjects(arbeitgeberQuery);
			// With no employer rows the map stays null and there is nothing to restore.
			if(!arbeitgeberRows.isEmpty()) {
				arbeitgeberMap = new HashMap<>();
				for (NamedObject arbeitgeberRow : arbeitgeberRows) {
					// The original values are stored in this fixed attribute order, so a position
					// in the list identifies the attribute.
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
				i=1;
				for (NamedObject versicherterRow: versicherterRows) {
					List<Object> attributes = new ArrayList<Object>();
					attributes.add(versicherterRow.getAttribute("verstname"));
					// Insured persons get numbered placeholders hp1, hp2, …. Their other fields
					// are cleared.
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
		// The maps exist only when licensed. Mobiliar removal runs only when position 6 was read,
		// which also requires the licence, so it never receives null maps.
		if(LeonardoLicenseFacade.isEnabled(FeatureName.MOBILIAR)) {
			mobiliarAdministrativeDataScenarios = new HashMap<String, NamedVector>();
			mobiliarFixedDataScenarios = new HashMap<String, NamedVector>();
			mobiliarDynamicDataScenarios = new HashMap<String, NamedVector>();
		}
		
		//get an absolute path from the new, possibly relative, path
		LeonardoApplication lApp = getLeonardoApplication();
		// getParent() returns null when the target has no directory part, e.g. "case.leon". The
		// case then goes to the application's document path.
		if (absPath == null) {
			// Zur Vermeidung von Nullpointerexceptions
			absPath = lApp.getDocumentPath();
		}
		absPath = new File(absPath).getAbsolutePath();
		// Resolved while the personal path is still the old one, so the restore can return the
		// case to its original location.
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

			// Notes are collected from the scenarios before anything is removed. The removal below
			// then works from these stored lists.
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
			
			// Aufgaben are stored per scenario first, so the removal and the later restore use the
			// same index alignment.
			storeScenariosAufgaben(lOldScenarios, lAufgabenScenarios);
			removeAufgabenFromMainScenario(lAufgabenMain);
			removeAufgabenFromScenarios(lOldScenarios, lAufgabenScenarios);
		}
		
		if(!saveBemerkungen) {
			personsMap = LeoCommentsUtils.getPersonsComments(this);
			mainScenarioTimelinesMap = LeoCommentsUtils.fillTimelinesComments(this.getMainScenario());
			mainScenarioQueryBemerkungenMap = LeoCommentsUtils.queryComments(this.getMainScenario());
			mainScenarioInsurancesBemerkungenMap = LeoCommentsUtils.fillInsurancesComments(this.getMainScenario());
			// One map per scenario is appended in lOldScenarios order, so the removal loop below
			// can fetch them by the same running index.
			for ( Scenario scenario:lOldScenarios) {
				HashMap<String, HashMap<String, String>> timelinesMap = LeoCommentsUtils.fillTimelinesComments(scenario);
				scenariosTimelinesBemerkungenVec.add(timelinesMap);
				
				HashMap<String, String> queriesMap = LeoCommentsUtils.queryComments(scenario);
				scenariosQueryBemerkungenVec.add(queriesMap);
				
				HashMap<String, String> insruancesMap = LeoCommentsUtils.fillInsurancesComments(scenario);
				scenariosInsurancesBemerkungenVec.add(insruancesMap);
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
		
		// Only an explicit FALSE removes the simplificator data. Null keeps it in the saved file.
		if (Boolean.FALSE.equals(saveSimplificatorData)) {
			lSimplificatorMain = removeSimplificatorData(lOldScenarios, lSimplificatorScenarios);
		}
		
		// Remove the scenarios from the attachment, if any
		removeScenarios(scenariosToRemove);
		
		// remove the choosen attachments
		removeAttachments(attachmentsToRemove);
		
		// The ".leon" suffix applies only to this save. The previous suffix is put back before the
		// restore on both the success and the failure path.
		String oldSuffix = fileSuffix;
		try {
			setName(lNewName);
			setPersonalPath(absPath);
			fileSuffix = ".leon";
			// On success the resource is unlocked after saving, then the old state is restored and
			// the lock is taken again.
			save();
			doUnlockResource();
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
			lockResource();
		} catch (IOException e) {
			// On an IOException the alert is shown first, then the same restore runs so the open
			// case is not left stripped or renamed.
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
			// A failure to re-lock on the error path is only logged, so the original IOException
			// alert is the one the user sees.
			try {
				lockResource();
			} catch (IOException ex) {
				LOGGER.error(ex);
			}
		}
	}
}
