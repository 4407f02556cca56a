/*
 * Model node that holds a value, a sorted map of named attributes and two parallel lists pairing
 * congruence names with numbers. From these it derives further figures: values filtered by
 * congruence, values restricted to one person, and interest computed over date intervals through
 * the ObjectSpaceManager. Reads go through getAttribute, which maps reserved names to computed
 * getters and other names to the attribute map; writes go through setAttribute, setValue and
 * setCongruence. Change events are delivered at once, or queued while fFireProtection is non-zero,
 * and delivery also flushes the queues of listeners that are NamedObjects. Derived numbers are
 * cached against the manager's stamp. Manager, parent, listeners and queues are transient:
 * readObject rebuilds the listener list and queue, while manager and parent stay null until set.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.ZinsUtils;
import ag.leonardo.leonardo.utils.KorrekturAbzugUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFValueContainer;
import com.calbetra.model.ValueChangedListener;
import com.calbetra.util.IFAlert;

import ifactory.util.GenugtuungUtils;
import ifactory.util.TimelineUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.EventObject;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.TreeMap;
import java.util.concurrent.ConcurrentLinkedQueue;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Named model object with a value, a set of named attributes and a list of
 * congruences (name, value pairs). It keeps transient references to its parent
 * and its manager.
 */
public class NamedObject implements Serializable, Cloneable, ChangeListener, IFValueContainer, LeoAttrConstants,
        LeoIdConstants {

	protected static final boolean F_LOG_EVENTS = false;

	protected static final boolean F_LOG_HIT = false;

	protected static final boolean F_LOG_PUT = false;

	protected static final boolean F_LOG_GET = false;

	private static final Logger LOGGER = LogManager.getLogger(NamedObject.class);

	/**
	 * Transient registry of ChangeListeners; the constructor, clone and readObject each create a
	 * fresh one, so a copy never inherits the original's listeners.
	 */
	protected transient EventListenerList fListeners;

	protected String fName;

	/**
	 * TreeMap keyed by attribute name; setAttribute removes a key rather than storing null for it.
	 */
	protected Map<String, Object> fAttributes;

	/**
	 * names of the objects that this object shares its values with
	 */
	protected List<String> fCongruenceNames;

	/**
	 * congruence values: Integer entries are percentages of this object's value,
	 * Float entries are absolute amounts
	 */
	protected List<Number> fCongruenceValues;

	/**
	 * Name of the person this object is bound to; while it is set, the personal getters return NaN
	 * for every other person name.
	 */
	protected String fPersonalCongruence;

	protected transient ObjectSpaceManager fManager;

	protected Object fValue;

	/**
	 * reference to the parent of this object (or null if it has none)
	 */
	protected transient NamedObject fParent;

	/**
	 * Events held back by fireChanged while fFireProtection is non-zero; fireDeferredEvents drains
	 * them in arrival order.
	 */
	protected transient Queue<EventObject> fDeferredEvents;

	/**
	 * A non-zero value makes fireChanged queue its event instead of delivering it; clone resets it
	 * to 0.
	 */
	protected transient int fFireProtection = 0;

	/**
	 * Result of the last calculateCongruenceFor call; each call replaces it with a new list.
	 */
	protected transient List<Number> fLastCongruenceValues;

	protected transient long fStamp = -1L;

	/**
	 * Computed numbers by id, each tagged with the manager stamp current when stored; putCache
	 * creates the map on first use.
	 */
	protected transient Map<String, CacheEntry> fValueCache;
	
	/**
	 * Interest results by congruence, valid for the stamp held in lastStamp; getZins(String)
	 * clears the map when the manager stamp moves on, and clone gives the copy an empty map.
	 */
	private Map<String, Float> zinsHashMap = new HashMap<>();
	private long lastStamp = -1;
	
	/**
	 * Genugtuung amount carried from one getZinsNummern period to the next, so that later periods
	 * interest only a reduction.
	 */
	private Double letzterVerzinsterWert;

	/**
	 * Lenient int conversion: null, non-numeric objects and unparsable strings give 0, strings are
	 * parsed, and other Numbers are truncated by intValue. For example, "12" gives 12, "12.5"
	 * gives 0 and 12.5f gives 12.
	 */
	public static int intValue(Object value) {
		try {
			if (value == null)
				return 0;
			else
				if (value instanceof String) {
					return Integer.parseInt((String) value);
				} else
					if (!(value instanceof Number))
						return 0;
					else
						return ((Number) value).intValue();
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	public NamedObject() {
		this(null, null);
	}

	/**
	 * Both arguments may be null, as the no-argument constructor passes them; methods that use
	 * fManager then need setManager first.
	 */
	public NamedObject(String name, ObjectSpaceManager manager) {
		fManager = manager;
		fListeners = new EventListenerList();
		fName = name;
		fAttributes = new TreeMap<>();
		fCongruenceNames = new ArrayList<>();
		fCongruenceValues = new ArrayList<>();
		fDeferredEvents = new ConcurrentLinkedQueue<>();
	}

	/**
	 * Registers a change listener; logs the name if no listener list exists.
	 */
	public void addChangeListener(ChangeListener listener) {
		// With a null list the listener is dropped, and only the object's name is logged.
		if (fListeners == null)
			LOGGER.error(fName);
		else
			fListeners.add(ChangeListener.class, listener);
	}

	/*
	 * Not used.
	 */
	public void addValueChangedListener(ValueChangedListener listener) {
	}

	/**
	 * @param id cache key
	 * @return true if an entry exists and carries the manager's current stamp
	 */
	public boolean cacheValid(String id) {
		boolean lHit;
		CacheEntry lEntry;

		// A missing map counts as a miss. A stored entry goes stale as soon as the manager's stamp
		// differs from the one putCache recorded, so no explicit invalidation is needed.
		if (fValueCache == null)
			lHit = false;
		else {
			lEntry = fValueCache.get(id);
			lHit = (lEntry != null) && (lEntry.fStamp == fManager.getStamp());
		}
		return lHit;
	}

	public void calculateCongruenceFor(String name) {
		// Keeps, in list order, the value of every congruence whose name starts with the prefix.
		// For example, with names "damage" and "damagekosten", the prefix "damage" selects both. A
		// null prefix throws in startsWith.
		int size = fCongruenceNames.size();
		fLastCongruenceValues = new ArrayList<>();
		for (int i = 0; i < size; i++) {
			if (fCongruenceNames.get(i).startsWith(name))
				fLastCongruenceValues.add(fCongruenceValues.get(i));
		}
	}

	public void clearAttributesStartingWith(String start) {
		// Keys are gathered first because setAttribute removes entries from fAttributes, which
		// must not change while its key set is being iterated.
		List<String> lAttributesToClear = new ArrayList<>();
		for (String lAttrName : fAttributes.keySet()) {
			if (lAttrName.startsWith(start))
				lAttributesToClear.add(lAttrName);
		}
		// Each removal goes through setAttribute(name, null) and so fires its own change event.
		while (!lAttributesToClear.isEmpty()) {
			String lAttrName = lAttributesToClear.getFirst();
			lAttributesToClear.removeFirst();
			setAttribute(lAttrName, null);
		}
	}

	/**
	 * @return a copy with its own listeners, attributes, congruences and cache
	 */
	public Object clone() {
		try {
			// super.clone copies fields shallowly, so each container below is replaced to keep the
			// copy and the original from editing the same lists and maps. fValue, fName, fParent
			// and fManager stay shared references.
			NamedObject lClone = (NamedObject) super.clone();
			lClone.fListeners = new EventListenerList();
			lClone.fAttributes = new TreeMap<>(fAttributes);
			lClone.fDeferredEvents = new ConcurrentLinkedQueue<>();
			lClone.fCongruenceNames = new ArrayList<>(fCongruenceNames);
			lClone.fCongruenceValues = new ArrayList<>(fCongruenceValues);
			// The copy starts with empty value and interest caches, so it recomputes instead of
			// reading numbers cached for the original.
			lClone.fValueCache = new TreeMap<>();
			lClone.zinsHashMap = new HashMap<>();
			lClone.fFireProtection = 0;
			return lClone;
		} catch (CloneNotSupportedException e) {
			// On failure, an alert goes to the manager's active view if there is a manager, and a
			// blank NamedObject is returned in place of a copy.
			if (fManager != null) {
				LeoAlert.verboseInternalError(fManager.getActiveView(), e);
			} else {
				IFAlert.logError(e);
			}
			return new NamedObject();
		}
	}

	/**
	 * add zins dates depending on this object
	 * 
	 * @param dates [list of possible zins dates]
	 */
	public void collectZinsDates(List<Calendar> dates, Calendar limit) {
	}

	public void disconnect() {
	}

	/**
	 * Hook for additional operations after the object has been created.
	 */
	public void doPostCreate() {
	}

	/**
	 * Notifies Listeners from a state change.
	 */
	protected void fireChanged() {
		if (fFireProtection == 0) {
			fireEvent(new ChangeEvent(this));
		} else {
			postDeferredEvent(new ChangeEvent(this));
		}
	}

	protected void fireDeferredEvents() {
		EventObject lEvent;

		// Polls until the queue is empty, so events queued while delivery is running are delivered
		// in the same loop.
		while ((lEvent = fDeferredEvents.poll()) != null) {
			fireEvent(lEvent);
		}
	}

	protected void fireEvent(EventObject ev) {
		// Only ChangeEvents are delivered; other event types taken from the queue are discarded.
		if (ev instanceof ChangeEvent)
			fireEvent((ChangeEvent) ev);
	}

	/**
	 * @param ev event passed to all registered change listeners
	 */
	protected void fireEvent(ChangeEvent ev) {
		Object[] lListeners;
		int lCount;

		// When the manager inhibits events, nothing is delivered and the manager is not marked
		// changed. Otherwise the manager is marked changed before any listener runs.
		if (fManager != null) {
			if (fManager.getEventInhibit())
				return; // inhibit all events any- and everywhere
			fManager.setChanged(true);
		}

		// EventListenerList keeps class and listener pairs in one flat array, with classes at even
		// and listeners at odd indexes, so the loop steps by two.
		lListeners = fListeners.getListenerList();

		for (int i = 0; i <= lListeners.length - 2; i += 2) {
			if (lListeners[i] == ChangeListener.class)
				((ChangeListener) lListeners[i + 1]).stateChanged(ev);
		}
		// After the listeners have run, any events they queued on themselves are flushed.
		fireListenersDeferredEvents();
	}

	/**
	 * obtain deferred events from listeners, where listeners are really NamedObject
	 */
	protected void fireListenersDeferredEvents() {
		Object[] lListeners = fListeners.getListenerList();
		for (int i = 0; i <= lListeners.length - 2; i += 2) {
			// Only listeners that are NamedObjects have a queue. Flushing it delivers to that
			// object's own listeners, which can cascade further.
			if (lListeners[i + 1] instanceof NamedObject) {
				((NamedObject) lListeners[i + 1]).fireDeferredEvents();
			}
		}
	}

	public Object getAbstractPastValue() {
		return getPastValue();
	}

	public Object getAbstractPastValue(String congruence) {
		return getPastValue(congruence);
	}

	public Object getAttribute(String name) {
		Object obj;
		// Reserved names are answered by getters, and numeric results are boxed by
		// MathUtils.newFloat; only other names are read from fAttributes. "zins" and the personal
		// totals need a manager.
		switch (name) {
		case "name":
			obj = getName();
			break;
		case "zins":
			obj = MathUtils.newFloat(getZins());
			break;
		case "value":
			obj = getValue();
			break;
		case "pastvalue":
			obj = getPastValue();
			break;
		case "futurevalue":
			obj = getFutureValue();
			break;
		case "congruence":
			obj = getFirstCongruence();
			break;
		case "congruenced-part":
			obj = getCongruencedPart();
			break;
		case "uncongruenced-part":
			obj = getUncongruencedPart();
			break;
		case "persanrech":
			obj = getPersonalCongruence();
			break;
		case "lebe_future_ahv_not_reduced":
			obj = MathUtils.newFloat(getLebeFutureValueAhvNotReduced());
			break;
		case "lebe_future":
			obj = MathUtils.newFloat(getLebeFutureValue());
			break;
		case "lebe_past":
			obj = MathUtils.newFloat(getLebePastValue());
			break;
		case "ptotalvalue":
			obj = MathUtils.newFloat(getPersonalTotalValue());
			break;
		case "ppastvalue":
			obj = MathUtils.newFloat(getPersonalPastTotalValue());
			break;
		case "pfuturevalue":
			obj = MathUtils.newFloat(getPersonalFutureTotalValue());
			break;
		default:
			obj = fAttributes.get(name);
			// For "bezeichnung", the text is returned with every rightSingleQuote message string
			// replaced by the straightSingleQuote one, and every enDash one by hyphenMinus. The
			// stored attribute is left unchanged.
			if ((obj instanceof String) && ("bezeichnung".equals(name))) {
				String string = ((String) obj);
				boolean isLeftSingleQuote = string.indexOf(LeonardoMessages.getString("rightSingleQuote")) == -1;
				if (!isLeftSingleQuote) {
					obj = string.replace(LeonardoMessages.getString("rightSingleQuote"),
							LeonardoMessages.getString("straightSingleQuote"));
				}
				// The check looks at the original string while the replacement works on obj, so
				// both substitutions apply when both strings occur. replaceAll reads its first
				// argument as a regular expression.
				boolean hasNonHyphenMinus = string.indexOf(LeonardoMessages.getString("enDash")) == -1;
				if (!hasNonHyphenMinus) {
					obj = ((String) obj).replaceAll(LeonardoMessages.getString("enDash"), LeonardoMessages.getString("hyphenMinus"));
				}
			}
		}
		return obj;
	}

	/**
	 * Congruence-specific lookup for the value attributes; other names are
	 * handled by {@link #getAttribute(String)}.
	 */
	public Object getAttribute(String name, String congruence) {
		// In this class pastvalue and futurevalue also end at getValue(congruence), so all three
		// give the same congruence sum unless a subclass overrides them.
		if (name.equals("value"))
			return getValue(congruence);
		if (name.equals("pastvalue"))
			return getPastValue(congruence);
		if (name.equals("futurevalue"))
			return getFutureValue(congruence);
		return getAttribute(name);
	}

	public Number getCache(String id) {
		// Expects an entry for id, as stored by putCache; the stamp is not checked here, which is
		// what cacheValid is for.
		return fValueCache.get(id).fValue;
	}

	public Number getCongruence(int index) {
		if ((index >= 0) && (index < fCongruenceValues.size()))
			return fCongruenceValues.get(index);
		return null;
	}

	public Number getCongruence(String name) {
		int lIndex;

		// An unknown name gives index -1, which getCongruence(int) turns into null.
		lIndex = fCongruenceNames.indexOf(name);
		return getCongruence(lIndex);
	}

	public int getCongruenceCount() {
		return fCongruenceNames.size();
	}

	public Float getCongruencedPart() {
		Object lValue;
		float lTotal = 0.0f;
		Enumeration<NamedObject> i;

		// sum the cost-congruence attributes of all objects congruent to this one
		List<NamedObject> lCongruencedObjects = fManager.queryObjectsForCongruence(getName());
		i = Collections.enumeration(lCongruencedObjects);
		while (i.hasMoreElements()) {
			NamedObject lObject = i.nextElement();
			// Attributes that are not numbers are skipped, and the result is 0 when no object is
			// congruent. For example, for name "x", two objects holding "cost-congruencex" values
			// of 300 and 200 give 500.
			lValue = lObject.getAttribute("cost-congruence" + getName());
			if (lValue instanceof Number)
				lTotal += ((Number) lValue).floatValue();
		}

		return lTotal;
	}

	public String getCongruenceName(int index) {
		if ((index >= 0) && (index < fCongruenceNames.size()))
			return fCongruenceNames.get(index);
		return null;
	}

	public List<Number> getCongruences(String filter) {
		// Returns the shared fLastCongruenceValues list; the next call replaces that field with a
		// new list.
		calculateCongruenceFor(filter);
		return fLastCongruenceValues;
	}

	public float getDayValue(Calendar date, Calendar endDate) {
		// Base objects have no day values, so getZinsNummern gives NaN for them unless a subclass
		// overrides this.
		return Float.NaN;
	}

	public float getDayValue(Calendar day, Calendar endDate, String congruence) {
		return Float.NaN;
	}

	public String getFirstCongruence() {
		if (!fCongruenceNames.isEmpty()) {
			return fCongruenceNames.getFirst();
		} else
			return null;
	}

	public Object getFutureValue() {
		// In this class, past, future and current value all read the same fValue.
		return fValue;
	}

	public Object getFutureValue(String congruence) {
		return getValue(congruence);
	}

	public Float getLastYearValue() {
		return null;
	}

	public Float getLastYearValue(String congruence) {
		return null;
	}

	public float getLebePastValue() {
		// Converted through MathUtils.toFloat, whereas the base versions of the future lebe values
		// return NaN.
		return MathUtils.toFloat(getPastValue());
	}

	public float getLebeFutureValue() {
		return Float.NaN;
	}

	public float getLebeFutureValueAhvNotReduced() {
		return Float.NaN;
	}

	public ObjectSpaceManager getManager() {
		return fManager;
	}

	public void setManager(ObjectSpaceManager manager) {
		fManager = manager;
	}

	/**
	 * @return the name, prefixed with the parent's name if there is a parent
	 */
	public String getName() {
		// Built recursively along the parent chain: b under a under root gives "root.a.b".
		// getRelativeName returns only the own part.
		if (fParent == null)
			return fName;
		else
			return fParent.getName() + "." + fName;
	}

	public void setName(String name) {
		fName = name;
	}

	public NamedObject getParent() {
		return fParent;
	}

	public void setParent(NamedObject parent) {
		fParent = parent;
	}

	public String getParentName() {
		// Returns an empty string, not null, when there is no parent.
		if (fParent == null)
			return "";
		else
			return fParent.getName();
	}

	public Object getPastValue() {
		return fValue;
	}

	public Object getPastValue(String congruence) {
		return getValue(congruence);
	}

	public float getPersonalAbstractFutureValue(String personID) {
		return getPersonalFutureValue(personID);
	}

	public float getPersonalAbstractFutureValue(String personID, String congruence) {
		return getPersonalFutureValue(personID, congruence);
	}

	public float getPersonalAbstractPastValue(String personID) {
		return getPersonalPastValue(personID);
	}

	public float getPersonalAbstractPastValue(String personID, String congruence) {
		return getPersonalPastValue(personID, congruence);
	}

	public Object getPersonalAttribute(String personID, String name) {
		Object o;
		switch (name) {
		case "zins":
			o = MathUtils.newFloat(getZins());
			break;
		case "value":
			o = MathUtils.newFloat(getPersonalValue(personID));
			break;
		case "pastvalue":
			o = MathUtils.newFloat(getPersonalPastValue(personID));
			break;
		case "futurevalue":
			o = MathUtils.newFloat(getPersonalFutureValue(personID));
			break;
		default:
			o = getAttribute(name);
			break;
		}

		return o;
	}

	public Object getPersonalAttribute(String personID, String name, String congruence) {
		Object o;

		switch (name) {
		case "value":
			o = MathUtils.newFloat(getPersonalValue(personID, congruence));
			break;
		case "pastvalue":
			o = MathUtils.newFloat(getPersonalPastValue(personID, congruence));
			break;
		case "futurevalue":
			o = MathUtils.newFloat(getPersonalFutureValue(personID, congruence));
			break;
		default:
			o = getAttribute(name, congruence);
			break;
		}
		return o;
	}

	public String getPersonalCongruence() {
		return fPersonalCongruence;
	}

	public void setPersonalCongruence(String congruence) {
		fPersonalCongruence = congruence;
	}

	public float getPersonalFutureTotalValue() {
		float lCurrent;
		float lTotal;
		Enumeration<NamedPerson> i;
		List<NamedPerson> lPersons;
		NamedPerson lPerson;

		// An unbound object answers with its own future value. For a bound object, the sum runs
		// over the manager's versorgte persons, starting from NaN and combined with
		// MathUtils.addFloat; every person whose name differs from fPersonalCongruence contributes
		// NaN.
		if (fPersonalCongruence == null) {
			return MathUtils.toFloat(getFutureValue());
		} else {
			lPersons = fManager.queryVersorgtePersonen();
			lTotal = Float.NaN;
			i = Collections.enumeration(lPersons);
			while (i.hasMoreElements()) {
				lPerson = i.nextElement();
				lCurrent = getPersonalFutureValue(lPerson.getName());
				lTotal = MathUtils.addFloat(lTotal, lCurrent);
			}
			return lTotal;
		}
	}

	public float getPersonalFutureTotalValue(String congruence) {
		float lCurrent;
		float lTotal;
		Enumeration<NamedPerson> i;
		List<NamedPerson> lPersons;
		NamedPerson lPerson;

		// Same scheme as getPersonalFutureTotalValue, using the congruence-specific future value
		// for each person.
		if (fPersonalCongruence == null) {
			return MathUtils.toFloat(getFutureValue(congruence));
		} else {
			lPersons = fManager.queryVersorgtePersonen();
			lTotal = Float.NaN;
			i = Collections.enumeration(lPersons);
			while (i.hasMoreElements()) {
				lPerson = i.nextElement();
				lCurrent = getPersonalFutureValue(lPerson.getName(), congruence);
				lTotal = MathUtils.addFloat(lTotal, lCurrent);
			}
			return lTotal;
		}
	}

	public float getPersonalFutureValue(String person) {
		Object lValue;

		// A bound object gives NaN for any other person, while an unbound one answers for every
		// person. A null or non-numeric value also gives NaN. When the object is bound, person
		// must not be null.
		if ((fPersonalCongruence != null) && !person.equals(fPersonalCongruence))
			return Float.NaN;

		lValue = getFutureValue();
		if (lValue instanceof Number)
			return ((Number) lValue).floatValue();
		else
			return Float.NaN;
	}

	public float getPersonalFutureValue(String person, String congruence) {
		Object lValue;

		if ((fPersonalCongruence != null) && !person.equals(fPersonalCongruence))
			return Float.NaN;

		lValue = getFutureValue(congruence);
		if (lValue instanceof Number)
			return ((Number) lValue).floatValue();
		else
			return Float.NaN;
	}

	public float getPersonalPastTotalValue() {
		float lCurrent;
		float lTotal;
		Enumeration<NamedPerson> i;
		List<NamedPerson> lPersons;
		NamedPerson lPerson;

		if (fPersonalCongruence == null) {
			return MathUtils.toFloat(getPastValue());
		} else {
			lPersons = fManager.queryVersorgtePersonen();
			lTotal = Float.NaN;
			i = Collections.enumeration(lPersons);
			while (i.hasMoreElements()) {
				lPerson = i.nextElement();
				lCurrent = getPersonalPastValue(lPerson.getName());
				lTotal = MathUtils.addFloat(lTotal, lCurrent);
			}
			return lTotal;
		}
	}

	public float getPersonalPastTotalValue(String congruence) {
		float lCurrent;
		float lTotal;
		Enumeration<NamedPerson> i;
		List<NamedPerson> lPersons;
		NamedPerson lPerson;

		if (fPersonalCongruence == null) {
			return MathUtils.toFloat(getPastValue(congruence));
		} else {
			lPersons = fManager.queryVersorgtePersonen();
			lTotal = Float.NaN;
			i = Collections.enumeration(lPersons);
			while (i.hasMoreElements()) {
				lPerson = i.nextElement();
				lCurrent = getPersonalPastValue(lPerson.getName(), congruence);
				lTotal = MathUtils.addFloat(lTotal, lCurrent);
			}
			return lTotal;
		}
	}

	public float getPersonalPastValue(String person) {
		Object lValue;

		if ((fPersonalCongruence != null) && !person.equals(fPersonalCongruence))
			return Float.NaN;

		lValue = getPastValue();
		if (lValue instanceof Number)
			return ((Number) lValue).floatValue();
		else
			return Float.NaN;
	}

	public float getPersonalPastValue(String person, String congruence) {
		Object lValue;

		if ((fPersonalCongruence != null) && !person.equals(fPersonalCongruence))
			return Float.NaN;

		lValue = getPastValue(congruence);
		if (lValue instanceof Number)
			return ((Number) lValue).floatValue();
		else
			return Float.NaN;
	}

	public float getPersonalTotalValue() {
		float lCurrent;
		float lTotal;
		Enumeration<NamedPerson> i;
		List<NamedPerson> lPersons;
		NamedPerson lPerson;

		if (fPersonalCongruence == null) {
			return MathUtils.toFloat(getValue());
		} else {
			lPersons = fManager.queryVersorgtePersonen();
			lTotal = Float.NaN;
			i = Collections.enumeration(lPersons);
			while (i.hasMoreElements()) {
				lPerson = i.nextElement();
				lCurrent = getPersonalValue(lPerson.getName());
				lTotal = MathUtils.addFloat(lTotal, lCurrent);
			}
			return lTotal;
		}
	}

	public float getPersonalTotalValue(String congruence) {
		float lCurrent;
		float lTotal;
		Enumeration<NamedPerson> i;
		List<NamedPerson> lPersons;
		NamedPerson lPerson;

		if (fPersonalCongruence == null) {
			return MathUtils.toFloat(getValue(congruence));
		} else {
			lPersons = fManager.queryVersorgtePersonen();
			lTotal = Float.NaN;
			i = Collections.enumeration(lPersons);
			while (i.hasMoreElements()) {
				lPerson = i.nextElement();
				lCurrent = getPersonalValue(lPerson.getName(), congruence);
				lTotal = MathUtils.addFloat(lTotal, lCurrent);
			}
			return lTotal;
		}
	}

	/**
	 * @return the value if the object is not bound to another person, else NaN
	 */
	public float getPersonalValue(String person) {
		Object lValue;

		// Same person check as the other personal getters, applied to the current value.
		if ((fPersonalCongruence != null) && !person.equals(fPersonalCongruence))
			return Float.NaN;

		lValue = getValue();
		if (lValue instanceof Number)
			return ((Number) lValue).floatValue();
		else
			return Float.NaN;
	}

	public float getPersonalValue(String person, String congruence) {
		Object lValue;

		if ((fPersonalCongruence != null) && !person.equals(fPersonalCongruence))
			return Float.NaN;

		lValue = getValue(congruence);
		if (lValue instanceof Number)
			return ((Number) lValue).floatValue();
		else
			return Float.NaN;
	}

	/**
	 * Default: no year value.
	 * 
	 * @param personID person ID
	 * @return NaN
	 */
	public float getPersonalYearValue(String personID) {
		return Float.NaN;
	}

	/**
	 * Default: no year value.
	 * 
	 * @return NaN
	 */
	public float getPersonalYearValue(String personID, String congruence) {
		return Float.NaN;
	}


	public String getRelativeName() {
		return fName;
	}

	public List<NamedObject> getTimelines() {
		return new ArrayList<>();
	}

	public Float getUncongruencedPart() {
		Object lValue;

		// A non-numeric value gives null; otherwise the result is the value minus
		// getCongruencedPart, e.g. 1000 minus 300 gives 700.
		lValue = getValue();
		if (!(lValue instanceof Number))
			return null;
		return (((Number) lValue).floatValue() - getCongruencedPart());
	}

	public Object getValue() {
		return fValue;
	}

	/**
	 * Fires a change event if the value has changed; an empty string does not
	 * replace a null value.
	 */
	public void setValue(Object value) {
		if (fValue == null) {
			if (value != null && !value.equals("")) {
				fValue = value;
				fireChanged();
			}
		} else {
			// Once a value is set, any unequal value replaces it, including null or an empty
			// string, and fires a change.
			if (!(fValue.equals(value))) {
				fValue = value;
				fireChanged();
			}
		}
	}

	public Object getValue(String congruence) {
		float lTotal = Float.NaN;
		Enumeration<Number> i;
		List<Number> lCValues;

		// Adds up the matching congruences through getTotal. For example, value 2000 with matching
		// entries Integer 50 and Float 250 gives 1000 + 250 = 1250. A NaN total means nothing was
		// counted and is returned as null; otherwise a boxed Float is returned.
		lCValues = getCongruences(congruence);
		i = Collections.enumeration(lCValues);
		while (i.hasMoreElements()) {
			lTotal = getTotal(lTotal, i);
		}
		if (Float.isNaN(lTotal))
			return null;
		else
			return ((Object) lTotal);
	}

	// Float congruence values count as amounts, Integer values as percent of this object's value
	private float getTotal(float lTotal, Enumeration<Number> i) {
		// Entries of other Number types, such as Double, are skipped, and Integer percentages are
		// skipped while this object's value is null. A value that is not a Number throws
		// ClassCastException at the cast.
		Number lValue = i.nextElement();
		if (lValue instanceof Float) {
			if (Float.isNaN(lTotal))
				lTotal = lValue.floatValue();
			else
				lTotal += lValue.floatValue();
		} else
			if (lValue instanceof Integer) {
				Number lMyValue = (Number) getValue();
				if (lMyValue != null) {
					if (Float.isNaN(lTotal))
						lTotal = (lMyValue.floatValue() / 100.0f) * lValue.floatValue();
					else
						lTotal += (lMyValue.floatValue() / 100.0f) * lValue.floatValue();
				}
			}
		return lTotal;
	}

	/**
	 * @return interest at 5% p.a. on the day values up to the interest date,
	 *         reduced by the correction deduction in death cases
	 */
	public float getZins() {
		// Method B bypasses the period scheme below entirely.
		if(fManager.isActiveMethodB()) {
			return getZinsMethodB(null);
		}
		
		Calendar lStart;

		// The start date is the accident date for case kind 0. For other kinds it is the death
		// date, but only for names starting with akonto or when capdate is non-zero; otherwise the
		// result is NaN.
		if (fManager.findInteger("casekind") == 0)
			lStart = (Calendar) fManager.findObject("accidentdate").getValue();
		else
			if (getName().startsWith("akonto") || fManager.findInteger("capdate") != 0)
				lStart = (Calendar) fManager.findObject("deathdate").getValue();
			else
				return Float.NaN;
		if (lStart == null)
			return Float.NaN;

		// The interest day is zins-bis or today, moved back to the billing date when it lies after
		// it and the case-kind/method check passes.
		Calendar lZinsDay = getZinsDayCalendar();
		Calendar rt = (Calendar) fManager.findObject("billingdate").getValue();
		if (lZinsDay.after(rt)) {
			if (fManager.findInteger("casekind") == 0 || !fManager.isActiveMethodB()) {
				lZinsDay = rt;
			}
		}

		// The interest day, the year boundaries from ZinsUtils and any dates a subclass adds form
		// the sorted cut points; each neighbouring pair of dates is one period.
		List<Calendar> lZinsDates = new ArrayList<>();
		lZinsDates.add(lZinsDay);
		ZinsUtils.collectZinsYears(lZinsDates, lStart, lZinsDay);
		collectZinsDates(lZinsDates, lZinsDay);
		Collections.sort(lZinsDates);

		float lZinsNummern = Float.NaN;
		float zinsNummernWithoutVL = Float.NaN;
		int size = lZinsDates.size();
		for (int i = 0; i < (size - 1); i++) {
			float lZinsNummer = getZinsNummern(lZinsDates.get(i), lZinsDates.get(i + 1), lZinsDay);
			// Periods in which the regress timeline has a positive day value are summed apart from
			// the rest. The object registered as regress must be a Timeline, or the cast fails.
			NamedObject regress = getManager().findObject("regress");
			Number regressDayValue = ((Timeline)regress).getDayValue(lZinsDates.get(i), lZinsDates.get(i + 1));
			if (regressDayValue != null && regressDayValue.floatValue() > 0) {
				lZinsNummern = MathUtils.addFloat(lZinsNummern, lZinsNummer);
			} else {
				zinsNummernWithoutVL = MathUtils.addFloat(zinsNummernWithoutVL, lZinsNummer);
			}
		}
		// Both sums become interest at 5% per 365 days; e.g. 73000 zins numbers give 73000 / 365 *
		// 0.05 = 10.
		float zinsResult = zinsNummernWithoutVL / 365f * 0.05f;
		if (lZinsNummern != Float.NaN && lZinsNummern > 0) {
			zinsResult = MathUtils.addFloat(zinsResult, lZinsNummern / 365f * 0.05f);
		}
		// The correction factor lowers the result proportionally, e.g. factor 0.2 turns 10 into 8.
		// The factor is 0 unless the conditions in getKorrekturfaktor hold.
		double faktor = getKorrekturfaktor(rt, zinsResult);
		zinsResult = (float) (zinsResult * (1 - faktor));

		return zinsResult;
	}
	
	public float getZins(String congruence) {
		if(fManager.isActiveMethodB())
			return getZinsMethodB(congruence);
		
		// interest = principal * rate (5% p.a.) * days / 365;
		// results are cached per congruence until the manager's stamp changes

		Calendar lStart;
		long stamp = fManager.getStamp();
		if (stamp != lastStamp) {
			zinsHashMap.clear();
			lastStamp = stamp;
		} else {
			Float val = zinsHashMap.get(congruence);
			if (val != null) {
				return val.floatValue();
			}
		}
		// Unlike getZins(), any case kind other than 0 starts at the death date, without the
		// akonto or capdate condition.
		lStart = getTheStarCalendar();
		if (lStart == null) {
			// NaN results are cached too, so the start date is not looked up again until the stamp
			// changes.
			zinsHashMap.put(congruence, Float.NaN);
			return Float.NaN;
		}

		Calendar lZinsDay = getZinsDayCalendar();
		Calendar rt = (Calendar)fManager.findObject("billingdate").getValue();
		if (lZinsDay.after(rt)) {
			if (fManager.findInteger("casekind") == 0 ||  !fManager.isActiveMethodB()) {
				lZinsDay = rt;
			}
		}

		List<Calendar> lZinsDates = new ArrayList<>();
		lZinsDates.add(lZinsDay);
		ZinsUtils.collectZinsYears(lZinsDates, lStart, lZinsDay);
		collectZinsDates(lZinsDates, lZinsDay);
		Collections.sort(lZinsDates);

		float lZinsNummern = Float.NaN;
		float zinsNummernWithoutVL = Float.NaN;
		int size = lZinsDates.size();
		for (int i = 0; i < (size - 1); i++) {
			// Same period split as getZins(), but day values and regress values are taken for this
			// congruence.
			float lZinsNummer = getZinsNummern(lZinsDates.get(i), lZinsDates.get(i + 1), lZinsDay, congruence);
			NamedObject regress = getManager().findObject("regress");
			Number regressDayValue = ((Timeline)regress).getDayValue(lZinsDates.get(i), lZinsDates.get(i + 1), congruence);
			if (regressDayValue != null && regressDayValue.floatValue() > 0) {
				lZinsNummern = MathUtils.addFloat(lZinsNummern, lZinsNummer);
			} else {
				zinsNummernWithoutVL = MathUtils.addFloat(zinsNummernWithoutVL, lZinsNummer);
			}
		}
		
		float zinsResult = zinsNummernWithoutVL / 365f * 0.05f;
		if (lZinsNummern != Float.NaN) {
			zinsResult = MathUtils.addFloat(zinsResult, lZinsNummern / 365f * 0.05f);
		}

		double faktor = getKorrekturfaktor(rt, zinsResult);
		zinsResult = (float) (zinsResult * (1 - faktor));

		zinsHashMap.put(congruence, zinsResult);
		return zinsResult;
	}

	private Calendar getZinsDayCalendar() {
		// An undeclared zins-bis (ObjectNotDeclaredError) and a zins-bis without a value both fall
		// back to the today object. A declared zins-bis must be a NamedDate.
		Calendar lZinsDay = null;
		try {
			NamedDate lDateObject = (NamedDate) fManager.findObject("zins-bis");
			lZinsDay = (Calendar) lDateObject.getValue();
		} catch (ObjectNotDeclaredError e) {
			// nothing to do
		}
		// fall back to today if zins-bis is not set
		if (lZinsDay == null) {
			lZinsDay = (Calendar) fManager.findObject("today").getValue();
		}
		return lZinsDay;
	}

	private Calendar getTheStarCalendar() {
		Calendar lStart;
		// Case kind 0 uses the accident date and every other kind the death date; either date may
		// be null.
		if (fManager.findInteger("casekind") == 0)
			lStart = (Calendar) fManager.findObject("accidentdate").getValue();
		else
			lStart = (Calendar) fManager.findObject("deathdate").getValue();
		return lStart;
	}

	private double getKorrekturfaktor(Calendar rt, float zinsResult) {
		double faktor;
		// A factor from KorrekturAbzugUtils is used only for case kind 1, a numeric result, a
		// death damage according to the manager, and an allowed past reduction. The capitalisation
		// kind is looked up by this object's full name; in all other cases the factor is 0.
		if (fManager.findInteger("casekind") == 1 && !Float.isNaN(zinsResult)
				&& fManager.isDeathSchaden(this) && KorrekturAbzugUtils.isPastSchadenReductionAllowed(fManager)) {
			Calendar tt = fManager.findDate("deathdate");
			Integer kapitalisierungKind = KorrekturAbzugUtils.getKapitalisierungKind(fManager, getName());
			faktor = KorrekturAbzugUtils.getKorrekturAbzug(fManager, kapitalisierungKind, tt, rt);
		} else {
			faktor = 0;
		}
		return faktor;
	}

	private float getZinsMethodB(String congruence) {
		float personalTotalValue;
		// Interest on the personal total value, from the death date to zins-bis or today, computed
		// in one ZinsUtils.calculateZins call instead of per period. A null congruence selects the
		// overall total.
		if(congruence == null) {
			personalTotalValue = getPersonalTotalValue();
		} else {
			personalTotalValue = getPersonalTotalValue(congruence);
		}
		Calendar lStart = (Calendar) fManager.findObject("deathdate").getValue();
		Calendar lZinsDay = null;
		try {
			NamedDate lDateObject = (NamedDate) fManager.findObject("zins-bis");
			lZinsDay = (Calendar) lDateObject.getValue();
		} catch (ObjectNotDeclaredError e) {
			// nothing to do
		}
		// fall back to today if zins-bis is not set
		if (lZinsDay == null) {
			lZinsDay = (Calendar) fManager.findObject("today").getValue();
		}
		
		return ZinsUtils.calculateZins(Float.valueOf(personalTotalValue), lStart, lZinsDay).floatValue();
	}
	
	public float getZinsNummern(Calendar start, Calendar end, Calendar zinsDay) {
		float lDayValue;
		float lZinsNummer;
		int lStartUnits;
		int lEndUnits;

		// A NaN day value yields NaN, and a zero day value short-cuts to 0 before any day
		// counting.
		lDayValue = getDayValue(start, zinsDay);
		if (Float.isNaN(lDayValue))
			return Float.NaN;

		else
			if (lDayValue == 0)
				return 0;

		// day value times the summed day counts between start and end
		lStartUnits = TimelineUtil.calculateNumberOfDays(start, zinsDay);
		// Both unit counts run to the interest day, the end count plus one. MathUtils.sumM2N
		// combines them, and the product with the day value is the period's zins number.
		lEndUnits = TimelineUtil.calculateNumberOfDays(end, zinsDay) + 1;
		lZinsNummer = lDayValue * MathUtils.sumM2N(lEndUnits, lStartUnits);

		return lZinsNummer;
	}

	/**
	 * For the genugtuung congruence of "genugtuung-dirquot" the direct claim plus
	 * relatives is used instead of the day value.
	 */
	public float getZinsNummern(Calendar start, Calendar end, Calendar zinsDay, String congruence) {
		if("genugtuung".equals(congruence)
				&& "genugtuung-dirquot".equals(getName())) {
		// Only the object named genugtuung-dirquot under the genugtuung congruence takes this
		// branch. It ignores end and interests a whole amount for the days from start to the
		// interest day.
		Double direktAnspruchGenugtuungPlusAngehoerige = GenugtuungUtils.calculateDirektanspruchPlusAngehoerige(fManager, start);
		// The reference date is the accident date, or the death date for case kind 1.
		Calendar ut = (Calendar) fManager.findObject("accidentdate").getValue();
		if (getManager().getCaseKind() == 1) {
			ut = (Calendar) fManager.findObject("deathdate").getValue();
		}
		int numberOfDays = TimelineUtil.calculateNumberOfDays(start, zinsDay);
		
		// In the period starting at the reference date, the full amount is interested and
		// remembered; e.g. 10000 over 400 days gives 4000000.
		if(ut.equals(start)) {
			letzterVerzinsterWert = direktAnspruchGenugtuungPlusAngehoerige;
			return direktAnspruchGenugtuungPlusAngehoerige.floatValue() * numberOfDays;
		}
		// Later periods add only a reduction, as a negative number: a drop to 8000 with 200 days
		// left gives -2000 * 200 = -400000. Unchanged or higher amounts give NaN. This needs the
		// call for the reference-date period to have set letzterVerzinsterWert first.
		if(direktAnspruchGenugtuungPlusAngehoerige < letzterVerzinsterWert) {
			Double zuVerzinsen =  - letzterVerzinsterWert + direktAnspruchGenugtuungPlusAngehoerige;
			letzterVerzinsterWert = direktAnspruchGenugtuungPlusAngehoerige;
			return zuVerzinsen.floatValue() * numberOfDays;
		}
		return Float.NaN;
		}
		float lDayValue;
		float lZinsNummer;
		int lStartUnits;
		int lEndUnits;
		int sumM2N;

		// Unlike the three-argument version, a zero day value is not short-cut; it goes through
		// the day count and gives a zins number of 0.
		lDayValue = getDayValue(start, zinsDay, congruence);

		if (Float.isNaN(lDayValue))
			return Float.NaN;

		// day value times the summed day counts between start and end
		lStartUnits = TimelineUtil.calculateNumberOfDays(start, zinsDay);
		lEndUnits = TimelineUtil.calculateNumberOfDays(end, zinsDay) + 1;
		sumM2N = MathUtils.sumM2N(lEndUnits, lStartUnits);
		lZinsNummer = lDayValue * sumM2N;

		return lZinsNummer;
	}
	
	public boolean hasCongruences() {
		return !fCongruenceNames.isEmpty();
	}

	public boolean isEnabled() {
		return false;
	}

	public boolean isInsurance() {
		return false;
	}

	public boolean isMandatory() {
		return false;
	}

	/**
	 * @return false only for death cases without a capitalisation date
	 */
	public boolean mustRespectBD () {
		// For example, case kind 0 gives true, and case kind 1 with capdate 0 gives false.
		int lCaseKind = fManager.findInteger("casekind");
		return lCaseKind != 1 || fManager.findInteger("capdate")!=0;
			
	}
	
	/**
	 * Removes all congruences referring to the removed object.
	 */
	public void objectRemoved(NamedObject object) {
		// Matches against the removed object's full name and removes the same index from both
		// lists, so they stay parallel. i advances only when nothing was removed, so consecutive
		// matches are all caught.
		int i = 0;
		while (i < fCongruenceNames.size()) {
			String lObjName = object.getName();
			String lName = fCongruenceNames.get(i);
			if (lName.equals(lObjName)) {
				fCongruenceNames.remove(i);
				fCongruenceValues.remove(i);
			} else
				i++;
		}
	}

	public void objectSpaceChanged() {
		try {
			// Re-resolves the parent by its full name, so the link points to the object the
			// manager now holds. An undeclared parent raises an internal error alert and keeps the
			// old link.
			if (fParent != null)
				fParent = fManager.findObject(fParent.getName());
		} catch (ObjectNotDeclaredError e) {
			LeoAlert.verboseInternalError(fManager.getActiveView(), e);
		}
	}

	public void postDeferredEvent(EventObject ev) {
		fDeferredEvents.add(ev);
	}

	protected void putCache(String id, Number value) {
		// Reuses an existing entry and stamps it with the manager's current stamp, so cacheValid
		// reports a hit until the stamp changes.
		if (fValueCache == null)
			fValueCache = new TreeMap<>();
		CacheEntry lEntry = fValueCache.get(id);
		if (lEntry == null)
			lEntry = new CacheEntry();
		lEntry.fStamp = fManager.getStamp();
		lEntry.fValue = value;
		fValueCache.put(id, lEntry);
	}

	/**
	 * No fields to read here.
	 */
	public void readFields(LeonardoInputStream stream, int version) {
	}

	private void readObject(ObjectInputStream stream) throws ClassNotFoundException, IOException {
		// Deserialization runs no constructor, so transient fields keep Java defaults (fStamp
		// becomes 0, not -1). The listener list and the deferred event queue are rebuilt, as
		// listener registration and event delivery need them.
		fListeners = new EventListenerList();
		fDeferredEvents = new ConcurrentLinkedQueue<>();
		stream.defaultReadObject();
	}

	public void refireChanged() {
		// Fires even when nothing changed, subject to the same deferral as any other change.
		fireChanged();
	}

	public void removeAllCongruences() {
		// Replaces both lists with new empty ones; no change event is fired here.
		fCongruenceNames = new ArrayList<>();
		fCongruenceValues = new ArrayList<>();
	}

	public void removeChangeListener(ChangeListener listener) {
		fListeners.remove(ChangeListener.class, listener);
	}

	public void removeValueChangedListener(ValueChangedListener listener) {
	}

	public void setAttribute(String name, Object value) {
		Object lOldValue;

		// "name", "congruenced-part" and "uncongruenced-part" are derived values, and writes to
		// them are ignored. "pastvalue" sets the same fValue as "value".
		switch (name) {
		case "name":
			break;
		case "value":
			setValue(value);
			break;
		case "pastvalue":
			setValue(value);
			break;
		case "congruence":
			// The single congruence gets Integer 100, which getTotal reads as 100 percent of this
			// object's value. A null value only clears the lists, and removeAllCongruences fires
			// nothing.
			removeAllCongruences();
			if (value != null)
				setCongruence((String) value, Integer.valueOf(100));
			break;
		case "congruenced-part":
			break;
		case "uncongruenced-part":
			break;
		case "persanrech":
			// persanrech always fires a change, even when the person is the same.
			setPersonalCongruence((String) value);
			fireChanged();
			break;
		default:
			// A null value removes the key. An event fires only when the stored value actually
			// changed by equals.
			if (value == null) {
				if (fAttributes.get(name) != null) {
					fAttributes.remove(name);
					fireChanged();
				}
			} else {
				lOldValue = fAttributes.get(name);
				if (lOldValue == null || !lOldValue.equals(value)) {
					fAttributes.put(name, value);
					fireChanged();
				}
			}
			break;
		}
	}

	public void setCongruence(int index, String name, Object value) {
		// An index inside the list replaces the pair, or removes it for a null value. An index
		// equal to the size appends a non-null value, and larger indexes are ignored. A value that
		// is not a Number throws ClassCastException.
		if (index < fCongruenceNames.size()) {
			if (value == null) {
				fCongruenceNames.remove(index);
				fCongruenceValues.remove(index);
			} else {
				fCongruenceNames.set(index, name);
				fCongruenceValues.set(index, (Number) value);
			}
		} else
			if ((index == fCongruenceNames.size()) && value != null) {
				fCongruenceNames.add(name);
				fCongruenceValues.add((Number) value);
			}
		// Whenever no damagekosten congruence remains, all cost-congruence attributes are cleared.
		// The change event fires in every case, even when nothing was modified.
		Object lValue = getCongruence("damagekosten");

		if (lValue == null)
			clearAttributesStartingWith("cost-congruence");
		fireChanged();
	}

	public void setCongruence(String name, Object value) {
		// An unknown name is appended at the end; a null value for an unknown name leaves both
		// lists unchanged.
		int lIndex = fCongruenceNames.indexOf(name);
		if (lIndex == -1) {
			lIndex = fCongruenceNames.size();
		}
		setCongruence(lIndex, name, value);
	}

	public void setCongruenceValue(int index, Object value) {
		// index must lie within the lists, since List.remove and set throw otherwise. Unlike
		// setCongruence, no damagekosten cleanup follows.
		if (value == null) {
			fCongruenceNames.remove(index);
			fCongruenceValues.remove(index);
		} else
			fCongruenceValues.set(index, (Number) value);
		fireChanged();
	}

	public void stateChanged(ChangeEvent ev) {
	}

	public String toString() {
	    
	    // Without a manager the text reads "null name: ...", and a manager without a name is shown
	    // as "default ".
	    String mngrNameStr = null;
	    if (fManager != null) {
	        mngrNameStr = (fManager.getName() != null ?  fManager.getName() : "default ");
	    }
		return getClass().getName() + "\n"
			+ (fManager != null ? "mgr: " + mngrNameStr + " " : "null ")
			+ "name: " + getName();
	}

	/**
	 * Moves this object's change listener from the old reference to the object
	 * found under the given name.
	 */
	public NamedObject updateListenedReference(String name, NamedObject oldReference) {
		// Returns the new reference, or null, so the caller can keep it and pass it back as
		// oldReference on the next update.
		NamedObject lNewReference = null;

		// unbind
		if (oldReference != null)
			oldReference.removeChangeListener(this);

		lNewReference = updateReference(name);
		if (lNewReference != null)
			lNewReference.addChangeListener(this);
		return lNewReference;
	}

	/**
	 * @param name name of the referenced object
	 * @return the object found under the name, or null
	 */
	public NamedObject updateReference(String name) {
		// A null name, a missing manager or an undeclared name all give null; the
		// ObjectNotDeclaredError is swallowed.
		if (name == null)
			return null;

		NamedObject lNewReference = null;

		try {
			if (fManager != null) {
				lNewReference = fManager.findObject(name);
			}
		} catch (ObjectNotDeclaredError e) {
		}
		return lNewReference;
	}

	public NamedObject updateReferenceSilent(String name) {
		return updateReference(name);
	}

}
