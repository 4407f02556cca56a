package ifactory.leonardo.model;
import ag.leonardo.leonardo.utils.LeoCommentsUtils;
import com.calbetra.util.IFAlert;
import java.io.IOException;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;
import java.util.Set;
import javax.swing.event.ChangeListener;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Besides the case itself, this part holds the helpers that take notes, Aufgaben, Mobiliar vectors
 * and personal values out of the case and its scenarios, and later put them back. Per-scenario
 * data travels in lists that run parallel to the scenario list, so entry k always belongs to
 * scenario k.
 */
public class LeonardoCase extends ObjectSpaceManager implements Comparable<Object>, ChangeListener, LeoIdConstants, LeoAttrConstants {

	private static final Logger LOGGER = LogManager.getLogger(LeonardoCase.class);
	private Scenario fMainScenario;

	/**
	 * An IOException from unlocking is only logged; the caller goes on as if the unlock succeeded.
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
	 * Returns null both for an undeclared name and for a declared object whose value is null;
	 * callers cannot tell the two apart.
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
	 * An undeclared name makes this a silent no-op, so restoring a field that no longer exists is
	 * not an error.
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
	 * Appends exactly one list per scenario, in list order. The target must start empty, or later
	 * index-based lookups pick up another scenario's notes.
	 */
	private void storeRtfScenariosNotes(List<Scenario> lOldScenarios, List<List<NamedObject>> lRtfNotesScenarios)
	{
		Enumeration<Scenario> i = Collections.enumeration(lOldScenarios);	
		while (i.hasMoreElements()) {
			Scenario scenario = i.nextElement();
			lRtfNotesScenarios.add(scenario.queryObjects(Queries.getRtfNoticeQuery()));		
		}
	}	

	private void removeScenarios(List<String> scenariosToRemove) {
		scenariosToRemove.forEach(this::removeScenario);
	}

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
	/**
	 * All four lists are read by scenario index and must hold at least lOldScenarios.size()
	 * entries. A null estimate note is a placeholder meaning "none" and is skipped.
	 */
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
	 * Each of the three vectors is optional: a missing one is skipped without an entry in its map.
	 * The maps are keyed by scenario name, so with two equally named scenarios the later one
	 * overwrites the earlier.
	 */
	private void removeMobiliarInScenarios(List<Scenario> lOldScenarios, HashMap<String, NamedVector> mobiliarAdministrativeDataScenarios, HashMap<String, NamedVector> mobiliarFixedDataScenarios, HashMap<String, NamedVector> mobiliarDynamicDataScenarios) {
		Enumeration<Scenario> i = Collections.enumeration(lOldScenarios);	
		while (i.hasMoreElements()) {
			Scenario scenario = i.nextElement();
			NamedVector mobiliarAdminOfScenario;
			try {
				// The vector is stored before it is removed, so whatever leaves the scenario can
				// be put back later.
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
	 * A null is added when a scenario has no estimate note. This keeps lEstNotesScenarios and
	 * lRtfEstNotesScenarios one entry per scenario, aligned with lNotesScenarios.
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
	 * Undoes what was stripped before sending, using the values captured then. Each "save" flag
	 * that is false means that kind of data was taken out and must be put back now. Every
	 * per-scenario list is indexed in oldScenarios order.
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
		
		// Runs first; an unknown person or employer name here throws and skips every later step.
		restoreAfterAnonymized(
				harmedLastName, harmedFirstName, harmedAddress, harmedPhone, harmedEmail,
				referenceNumber, ahvNumber, partnerFirstName, childrenMap, otherPersonsMap, vertreterName,
				vertreterAddress, arbeitgeberMap, versicherterMap, versichererMap);
		// Taken once and passed down as the loop bound for the note and Aufgaben lists, which must
		// each hold at least this many entries.
		int lNbrOfScenarios = oldScenarios.size();
		this.setName(lOldName);
		setPersonalPath(absOldPath);
		this.removeScenarios();
		this.reAddScenarios(oldScenarios);
		this.reAddAttachments(attachmentsToRemove);
		// Only an explicit false restores; null is treated like true and leaves the Mobiliar data
		// out.
		if ((saveMobiliarData != null) && (false == saveMobiliarData)) {
			reAddMobiliarData(oldScenarios, mobiliarAdministrativeDataMain, mobiliarFixedDataMain, mobiliarDynamicDataMain, 
				mobiliarAdministrativeDataScenarios, mobiliarFixedDataScenarios, mobiliarDynamicDataScenarios);
		}		
		// Re-adding follows the same grouping as removal: plain notes, then estimate notes, then
		// RTF notes.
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
			// The i-th Bemerkungen map belongs to the i-th old scenario; each vector needs an
			// entry per scenario.
			for (Scenario scenario:oldScenarios) {
				LeoCommentsUtils.addTimelinesBemerkungen(scenario, timelinesBemerkungenVec.get(i));
				LeoCommentsUtils.addInsurancesBemerkungen(scenario, insurancesBemerkungenVec.get(i));
				LeoCommentsUtils.addQueryBemerkungen(scenario, queryBemerkungenVec.get(i));
				i++;
			}		
		}
		// As with Mobiliar data, only an explicit FALSE restores; null skips.
		if (Boolean.FALSE.equals(saveSimplificatorData)) {
			reAddSimplificatorData(oldScenarios, lSimplificatorMain, lSimplificatorScenarios);
		}		
		// Restored last so that the changes made during the restore do not decide the case's
		// changed state.
		setChanged(oldChangedStatus);
	}

	/**
	 * Every argument is optional: null leaves the matching field as it is.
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
				// Keys are object names in the main scenario; the map value replaces the first
				// name.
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
				// Unlike the person maps, employers are looked up in the case itself. The
				// attribute list is positional and needs seven entries, indexes 0 to 6, in exactly
				// this order.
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
				// Positional list with four entries, indexes 0 to 3.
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
				// Positional list with six entries, indexes 0 to 5.
				List<Object> attributes = versichererMap.get(name);
				versicherer.setAttribute("versbranche", attributes.get(i++));
				versicherer.setAttribute("verstadresse", attributes.get(i++));
				versicherer.setAttribute("versref", attributes.get(i++));
				versicherer.setAttribute("verszustaendig", attributes.get(i++));
				versicherer.setAttribute("verstel", attributes.get(i++));
				versicherer.setAttribute("versemail", attributes.get(i));
			}
		}
	}
	
	/**
	 * Each object is removed before it is added again, so a copy still present does not collide
	 * with the one being restored. In the main scenario an ObjectDeclaredTwiceError propagates. In
	 * the other scenarios it is only logged, and the remaining objects are still restored.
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
	 * Mirrors removeNotesFromScenarios: plain and estimate notes per scenario first, then RTF
	 * notes in a second pass. Null estimate entries are placeholders and are skipped.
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
	 * The estimate note is removed first so it can be added even if it is still present. The RTF
	 * estimate note is added directly and throws ObjectDeclaredTwiceError if it is still there.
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
	
	/**
	 * Adds to the case itself, not to a scenario; the case also receives RTF notes through this
	 * method.
	 */
	private void addNotesToCase(List<NamedObject> lNotesCase) throws ObjectDeclaredTwiceError {
		Enumeration<NamedObject> i = Collections.enumeration(lNotesCase);	
		while (i.hasMoreElements()) {
			addObject(i.nextElement());			
		}
	}	
}
