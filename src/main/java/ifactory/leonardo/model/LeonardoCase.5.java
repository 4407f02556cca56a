package ifactory.leonardo.model;
import ag.leonardo.leonardo.zinsen.ZinsBisSynchronizer;
import ag.leonardo.resy.dto.RESYContext;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFApplication;
import com.calbetra.util.PathUtils;

import ifactory.leonardo.event.CaseEvent;
import ifactory.leonardo.event.CaseListener;
import ifactory.leonardo.event.SuppliedPersonsListener;
import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.resy.DevRESYContextProvider;
import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Optional;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * The case file.
 *
 */
public class LeonardoCase extends ObjectSpaceManager
	implements Comparable<Object>, ChangeListener, LeoIdConstants, LeoAttrConstants {

	private static final Logger LOGGER = LogManager.getLogger(LeonardoCase.class);

	private static final DevRESYContextProvider DEV_RESY_CONTEXT = new DevRESYContextProvider();

	/** Our leonardo application. */
	private transient LeonardoApplication fApplication;

	/** The main scenario and the available estimations and scenarios. */
	private List<Scenario> fScenarios;
	private List<Scenario> fEstimations;
	private Scenario fMainScenario;

	/** Casefile header. */
	private transient String mPersonalPath;
	private transient String fPersonname;
	private transient String fReference;
	private transient int    fKind = 0;
	private transient List<String> fScenarioNames;

	/** Flag telling whether we are open or not. */
	private transient boolean fOpened;

	/** Flag telling whether we have actually saved this casefile or not. */
	private transient boolean fNeverSaved = true;

	/** Registered case listeners */
	private transient EventListenerList fListeners;

	/** Injured person supplied persons indicator. */
	private transient SuppliedPersonsListener fSuPersIndicator;


	private transient boolean loadingFlag;

	/** Time of the last change ( either to be stored or to be edited)
	 *  This stamp is within inexact milliseconds and not synchronized.
	 */
	private long changedTimeStamp;

	/** Deliberate changes are those made by actions of the user, as opposed to those caused by an automatic
	 *  update mechanism. The field is increased by calls to setChangedDeliberately()
	 */
	private transient long deliberateChanges;

	/** Indicating whether an exception has occured on opening this casefile **/
	private boolean isCorrupted;

	/** The type of the casefile. This information is unchangeable to the user and
	 *  therefore must be stored outside the object space that holds the user data.
	 */
	private String fileSuffix;

	private boolean headerLoaded;

	/**
	 * The resy context which this case was created in.
	 */
	private transient RESYContext resyContext;

	/**
	 * Each field is created only if absent, so running this again on an already patched object
	 * space changes nothing.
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

	private void addZinsenBisField() {

		Calendar schadenzinsBisCalendar = null;
		Calendar regresszinsBisCalendar = null;
		Object schadenzinsSymbolicValue = null;
		Object regresszinsSymbolicValue = null;

		// If either old field is missing, both calendars may stay null and zins-bis is created
		// with "BI" only.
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

			// The old fields are migrated only when both hold a Calendar. If they differ, both
			// symbolic values go into "zins-dates" and zins-bis keeps "BI". If they are equal,
			// zins-bis takes their common value.
			if (schadenzinsBisCalendar != null && regresszinsBisCalendar != null) {
				if (!schadenzinsBisCalendar.equals(regresszinsBisCalendar)) {

					NamedVector namedVector = getNamedVector(this, "zins-dates");
					List<Object> value = new ArrayList<Object>();

					value.add(schadenzinsSymbolicValue);
					value.add(regresszinsSymbolicValue);

					namedVector.setValue(value);
				}
				else {
					// A Calendar is cloned so that zins-bis never shares a mutable instance with
					// schadenszins-bis. Other symbolic values such as "BI" are taken over as they
					// are.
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

		// A null name selects the main scenario.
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
		// Only local files are deleted. URL paths are left alone.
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
		// Unlike getScenario, this matches case-sensitively and looks only at fScenarios. A null
		// name throws NullPointerException.
		return this.fScenarios.stream().filter((scenario)
			-> name.equals(scenario.getName())).findFirst().orElse(null);
	}

	/** Fire EstimationChanged events on change of the estimation */
	protected void fireEstimationChanged(int id, Object what) {
		CaseEvent lEvent = new CaseEvent(this, id, what);

		// Announce the change to our registered listeners.

		Object[] listeners = fListeners.getListenerList();

		// EventListenerList stores (class, listener) pairs in one flat array, so the loop steps by
		// two from the last pair. Listeners added last are notified first.
		for (int i = listeners.length - 2; i >= 0; i -= 2) {
			if (listeners[i] == CaseListener.class) {
				((CaseListener)listeners[i + 1]).estimationChanged(lEvent);
			}
		}
	}

	/** Fire ScenarioChangedEvents to observers of Scenarios */
	protected void fireScenarioChanged(int id, Object what) {

		CaseEvent lEvent = new CaseEvent(this, id, what);
		LeonardoApplication lApp = getLeonardoApplication();

		// Announce the change to our registered listeners.
		lApp.fireScenarioChanged(lEvent);

		Object[] listeners = fListeners.getListenerList();

		try {
			// A listener failure here is caught and reported, so the remaining listeners are
			// skipped but the caller goes on. fireEstimationChanged has no such guard.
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
		// A switch on a null String throws NullPointerException, so null is handled here.
		if (name == null) {
			return null;
		}

		return switch (name) {
			case "personname" -> getPersonname();
			case "reference" -> getReferenceNumber();
			// Any kind other than 0 is shown as death.
			case "kind" -> getCaseKind() == 0
				? LeonardoMessages.getString("casekind.invalidity")
				: LeonardoMessages.getString("casekind.death");
			default -> super.getAttribute(name);
		};
	}

	@Override
	public int getCaseKind() {
		ensureHeaderLoaded();
		return fKind;
	}

	/**
	 * The header is read lazily and only once it succeeds. A failure is logged and headerLoaded
	 * stays false, so the next getter tries again. If the path is neither a URL nor an existing
	 * file, the header fields keep their defaults, for example kind 0.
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
	 * A null synthetic context, or an existing context, leaves the case unchanged.
	 */
	void applyDevResyContext(final RESYContext synthetic) {
		if (synthetic != null && resyContext().isEmpty()) {
			setResyContext(synthetic);
		}
	}

	/** Create and return a duplicate of the vector holding all the case's estimations */
	private List<Scenario> createEstimationsCopy() {
		// This is a new list, so callers may add or remove entries without touching the case. The
		// Scenario objects themselves are shared.
		return new ArrayList<>(fEstimations);
	}

	/** Scan all the scenarios and estimations for one that is open. If
	 *  we find an open scenario, we return its view. Otherwise, we return
	 *  null.
	 */
	public Frame getFirstOpenView() {
		// The search order is main scenario, then scenarios, then estimations. The first frame
		// found wins.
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
		// The main scenario's view counts as well.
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
		// Estimations are searched before scenarios, so an estimation hides a scenario whose name
		// matches ignoring case. A null name matches nothing and gives null.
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
		super.setChanged(changed);

		// Stamps of the scenarios and estimations are updated only when marking changed, not when
		// clearing.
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
			changedTimeStamp = System.currentTimeMillis();
		}
	}

	/**
	 * Only user actions are counted here. Automatic updates call setChanged directly and leave the
	 * counter alone.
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
		try (LeonardoInputStream lStream = new LeonardoInputStream(getUri())) {
			this.readHeader(lStream);
		}

		// headerLoaded is set only after readHeader returned and the stream was closed.
		this.headerLoaded = true;
	}

	/**
	 * Returns the unique id which identifies this case in Leonardo.
	 */
	public String getId() {
		// The id is lowercased, so names differing only in case give the same id. getPath does not
		// lowercase the name.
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
		// For example, personal path "/data", name "c1" and suffix ".ext" give "/data/c1.ext".
		return getFileAndPath() + fileSuffix;
	}

	public String getPathLEON() {
		return getFileAndPath() + ".leon";
	}

	private String getFileAndPath() {
		String separator = "/";
		return getPersonalPath() + separator + getName();
	}

	public String getPersonalPath() {
		// Only an explicit personal path is lowercased. The application's document path is
		// returned as it is.
		if (mPersonalPath != null) {
			return this.mPersonalPath.toLowerCase();
		}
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
			// If the case is already open, the file is not read again and only the view part below
			// runs.
			if (!isOpen()) {

				// reset our objectspace.

				resetObjectSpace();

				// Open our file.

				lStream = new LeonardoInputStream(this.getUri());

				// Request the header data and the scenarios from the case file.
				// If we're loading the case, we'll get the scenarios as well.
				readHeader(lStream);
				readContent(lStream);

				// Create the version object in case the file was saved with a version before 3.99

				try {
					// Files without a version object are stamped "03.99.99", so major() is 3 and
					// the RTF note removal below applies to them.
					findObject("version");
				}
				catch (ObjectNotDeclaredError e) {
					NamedString lVersion = new NamedString("version", this);
					addObject(lVersion);
					setSavedVersion("03.99.99");
				}

				int versionNum = getSavedVersion().major();

				// RTF notes are dropped from every file saved with a major version below 8.
				if (versionNum < 8) {
					List<NamedObject> rtfNotes = queryObjects(Queries.getRtfNoticeQuery());
					removeNotesFromCase(rtfNotes);
				}

				// Ensure, that the patched objectspace still knows that it hasn't been changed...

				fChanged = false;

				// Adjust the object space to the changes caused by the update from version to version.
				patchObjectSpace();

				this.fNeverSaved = false;

				// Ensure that we have the correct (current) value for the today object
				updateTheTodayObject();

				// This applies to a death case (casekind 1) with capdate 0. Bis-zins propagation
				// is switched off around the change of the billing date to "DE", and switched on
				// again afterwards.
				if ((findInteger("casekind") == 1)
						&& (findInteger("capdate") == 0)) {
					NamedDate billingDate = (NamedDate) findObject("billingdate");
					billingDate.setDisableBisZinsChange(true);
					billingDate.setValue("DE");
					billingDate.setDisableBisZinsChange(false);
				}

				// Initialise the widget for the supplied persons of this case.

				if (findInteger("casekind") == 1) {
					patchSakeVersorgtePeriodVi();
					addDeathNodesListeners();
				}

				// Mark this document as opened once the pending events have been processed.

				SwingUtilities.invokeLater(() -> {
					fOpened = true;
					isCorrupted = false;
				});
			}

			// Create a view for the requested scenario.

			if (createView) {
				// The development RESY context is applied only when a view is created, and never
				// replaces a context that is already set.
				applyDevResyContext(DEV_RESY_CONTEXT.forExistingCase(getCaseKind() == 1));
				lockResource();
				ObjectSpaceFrame lFrame = createView(scenarioName);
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

	/**
	 * A case without a "today" object is left as it is.
	 */
	private void updateTheTodayObject() {
		try {
			NamedDate lNow = (NamedDate) findObject("today");
			lNow.setSymbolicValue(Timeline.getNowInstance());
		}
		catch (ObjectNotDeclaredError e) {
		}

	}

	private void ensureScenariosIntegrity() {
		boolean scenarioCorrected = false;

		// Which correction applies depends on the header's case kind: 0 means invalidity, anything
		// else means death.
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
				setChanged(true);
				LeoAlert.showWarningOkOnly(getActiveView(), "scenariosCorrected", null, null);
			})));
		}
	}

	/**
	 * fApplication must be set, since the managers' popups are refreshed at once.
	 */
	public void setIsCorrupted(boolean isCorrupted) {
		this.isCorrupted = isCorrupted;
		fApplication.updateManagersPopups(this);
	}

	private void addDeathNodesListeners() {

		addPersonListener("partner");
		addPersonListener("child1");
		addPersonListener("child2");
		addPersonListener("person1");

		NamedInteger lCaseCapDate = (NamedInteger) findObject("capdate");

		// The capdate listener defers its window update to the event thread, while the person
		// listeners update immediately.
		if (lCaseCapDate != null) {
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

		// Inside open() the version object already exists by now, so this second patch round over
		// all scenarios runs only for object spaces patched without open().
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

		// addLeo05Fields must run before addZinsenBisField, because the latter reads
		// schadenszins-bis and regresszins-bis.
		addLeo05Fields();
		addZinsenBisField();
		addLeo06Fields();
		this.moveRgToLeonardoCase();
		ensureKorrekturfaktorenBisherigerSchadenExists();
		ensureConsiderReductionsExists();

		// The korrekturzins object is added to the main scenario only, not to the other scenarios
		// or estimations.
		try {
			fMainScenario.findObject("korrekturzins");
		}
		catch (ObjectNotDeclaredError e2) {
			fMainScenario.addObject(new NamedKorrekturzins("korrekturzins", fMainScenario));
		}

		// Only casekind 1 gets the death patches. Every other value is treated as invalidity.
		if (findInteger("casekind") == 1) {
			ensureDeathObjects();
			ensureNonNullPersonalCongruences();
		}
		else {
			ensureInvalidityObjects();		
		}

		// This runs last, once all the interest date fields exist.
		ZinsBisSynchronizer.restoreRechnungstagBinding(this);
	}

	private void ensureNonNullPersonalCongruences() {
		// Timelines missing in a scenario are skipped. Estimations are not visited.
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
}
