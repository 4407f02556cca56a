/*
 * Exposes the interest computed on a referenced object as this object's value, and only when the
 * "verzinsen" flag, fCalculate, is set and the reference resolves; otherwise values are null.
 * Normally the value is the referenced object's getZins, cached under "value" or "value" plus the
 * congruence. When method B is active and the referenced object is a QuerySum for the akontozins
 * names, interest is instead summed over each dated payment up to "schadenszins-bis", or "today"
 * if that is unset. The past value equals the current value and the future value is always null.
 * The reference is held by name in fObjectName and resolved again by objectSpaceChanged and
 * setObjectId.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.ZinsUtils;

import com.calbetra.math.IFMath;

import ifactory.util.VisibilityUtils;

import java.util.Calendar;
import java.util.Iterator;
import java.util.List;

/**
 * This represents an interest.
 */
public class NamedZins extends NamedFloat {

	/**
	 * Calculate or not calculate, that's the question.
	 */
	boolean fCalculate;

	/**
	 * Do we need to see if our value changes?
	 */
	boolean fFireIfChanged;

	/**
	 * The NamedObject we calculate the interest on.
	 */
	String fObjectName;

	/**
	 * The object itself.
	 */
	transient NamedObject fObject;

	/**
	 * Constructor with no properties.
	 */
	public NamedZins() {
		this(null, null, null, false);
	}

	/**
	 * Constructor.
	 */
	public NamedZins(String name, ObjectSpaceManager manager, String objectName, boolean fireIfChanged) {
		super(name, manager);
		fObjectName = objectName;
		fObject = updateReference(objectName);
		fFireIfChanged = fireIfChanged;
	}

	/**
	 * Starts from the overall "akontozins" value and, unless method B is active, subtracts its
	 * value for each damage congruence. For example, 500 minus 200 and 100 gives 200, while under
	 * method B the overall value is returned unchanged.
	 */
	public static Number calculateAkontozinsGesamtschaden(ObjectSpaceManager manager) {
		Number result = (Number) manager.findObject("akontozins").getValue();

		if(!manager.isActiveMethodB()) {
			List<NamedObject> schadensposten = manager.queryAllDamagesPlusGenug();
			for(Iterator<NamedObject> iter = schadensposten.iterator(); iter.hasNext(); ) {
				NamedObject element = iter.next();
				String lCongruence = element.getName();
				Number value = (Number) manager.findObject("akontozins").getValue(lCongruence);
				result = IFMath.subtract(result, value);
			}
		}

		return result;
	}

	public static float calculateAkontozinsGesamtschadenTod(ObjectSpaceManager manager) {
		try {
			// A null result, or any NullPointerException raised while calculating, is turned into
			// NaN.
			return calculateAkontozinsGesamtschaden(manager).floatValue();
		} catch (NullPointerException e) {
			return Float.NaN;
		}
	}

	@Override
	public Object getAttribute(String name) {
		if (name.equals("verzinsen")) {
			// Reports the fCalculate flag as a Boolean.
			return fCalculate ? true : false;
		}
		return super.getAttribute(name);
	}

	/**
	 * Returns the past value.
	 */
	@Override
	public Object getPastValue() {
		return getValue();
	}

	/**
	 * Returns the future value.
	 * 
	 * @return this always returns null.
	 */
	@Override
	public Object getFutureValue() {
		return null;
	}

	/**
	 * Returns the past value.
	 */
	@Override
	public Object getPastValue(String congruence) {
		return getValue(congruence);
	}

	/**
	 * Returns the future value.
	 * 
	 * @return this always returns null.
	 */
	@Override
	public Object getFutureValue(String congruence) {
		return null;
	}

	/**
	 * Total Value.
	 * 
	 * @return the total Current Value of the Object
	 */
	@Override
	public float getPersonalTotalValue() {
		return MathUtils.toFloat(getValue());
	}

	/**
	 * Returns the current value.
	 */
	@Override
	public Object getValue() {
		// These checks run before the cache, so a switched-off or unresolved object yields null
		// even when a cached value exists.
		if (fObject == null) {
			return null;
		} else if (!fCalculate) {
			return null;
		}

		// This method B path bypasses the cache and recomputes the interest on every call.
		if(fManager.isActiveMethodB() && fName.contains("akontozins") && fObject instanceof QuerySum){
			return getMethodBAkontoZins((QuerySum)fObject);
		}

		if (cacheValid("value")) {
			return getCache("value");
		}

		// The interest comes from the referenced object and is cached under the key "value".
		final Float lValue = MathUtils.newFloat(fObject.getZins());
		putCache("value", lValue);
		return lValue;
	}

	private Object getMethodBAkontoZins(QuerySum querySum) {
		// Interest runs up to "schadenszins-bis", or up to "today" when that date is null.
		Calendar zinsDate = (Calendar) fManager.findObject("schadenszins-bis").getValue();
		if(zinsDate==null) {
			zinsDate = (Calendar) fManager.findObject("today").getValue();
		}
		((QuerySum)fObject).doQuery();

		List<NamedObject> results = querySum.getResults();
		Float akontozins = 0f;
		// The exact name "akontozins" counts only DatedFloat results whose first congruence is
		// "damage".
		if("akontozins".equals(fName)){
			for(NamedObject n:results){
				if(n instanceof DatedFloat && "damage".equals(n.getFirstCongruence())){
					Calendar lStart = ((DatedFloat)n).getDate();
					Number akontoZahlung = (Number)n.getValue();
					akontozins += ZinsUtils.calculateZins(akontoZahlung, lStart, zinsDate).floatValue();
				}
			}
		}
		else{
			// Any other name containing "akontozins" sums every result and requires each one to be
			// a DatedFloat.
			for(NamedObject n : results){
				Calendar lStart = ((DatedFloat)n).getDate();
				Number akontoZahlung = (Number)n.getValue();
				akontozins += ZinsUtils.calculateZins(akontoZahlung, lStart, zinsDate).floatValue();
			}
		}
		return akontozins;
	}

	/**
	 * Returns the current value with the specified congruence.
	 */
	@Override
	public Object getValue(String congruence) {
		if (fObject == null) {
			return null;
		} else if (!fCalculate) {
			return null;
		}
		try {
			// The Genugtuung flag is set only for this congruence, and the finally block resets it
			// to false on every exit, including cache hits and exceptions.
			if ("genugtuung".equals(congruence)) {
				fManager.setIgnoreGenugtuungAufwertung(true);
			}

			if (fManager.isActiveMethodB() &&
					"akontozins".equals(fName) &&
					fObject instanceof QuerySum){
				return getMethodBAkontoZinsGesamtschaden(congruence,(QuerySum)fObject);
			}
			// Each congruence gets its own cache key, for example "valuedamageincome".
			String valueCongruenceStr = "value" + congruence;
			if (cacheValid(valueCongruenceStr)) {
				return getCache(valueCongruenceStr);
			}
			boolean hasData = hasData(congruence);
			// When the congruence has no data, NaN is cached instead of calling getZins.
			final Float lValue = MathUtils.newFloat(hasData ? fObject.getZins(congruence) : Float.NaN);
			putCache(valueCongruenceStr, lValue);
			return lValue;

		} finally {
			fManager.setIgnoreGenugtuungAufwertung(false);
		}

	}

	private Object getMethodBAkontoZinsGesamtschaden(String congruence, QuerySum querySum) {
		Calendar zinsDate = (Calendar) fManager.findObject("schadenszins-bis").getValue();
		if(zinsDate==null) {
			zinsDate = (Calendar) fManager.findObject("today").getValue();
		}
		((QuerySum)fObject).doQuery();

		List<NamedObject> results = querySum.getResults();
		Float akontozinsGesamtschaden = 0f;
		for(NamedObject n:results){
			// Only DatedFloat results whose first congruence equals the requested one contribute
			// to the sum.
			if(n instanceof DatedFloat && n.getFirstCongruence().equals(congruence)){
				Calendar lStart = ((DatedFloat)n).getDate();
				Number akontoZahlung = (Number)n.getValue();
				akontozinsGesamtschaden += ZinsUtils.calculateZins(akontoZahlung, lStart, zinsDate).floatValue();
			}
		}
		return akontozinsGesamtschaden;
	}

	/**
	 * Return whether you calculate or not.
	 * 
	 * @return <tt>true</tt> if you calculate,
	 *         <tt>false</tt> if you do not calculate.
	 */
	public boolean getVerzinsen() {
		return fCalculate;
	}

	/**
	 * Set whether you calculate or not.
	 */
	public void setVerzinsen(boolean doit) {
		fCalculate = doit;
		// Listeners are notified after the flag changes, since the flag decides whether any value
		// is returned.
		fireChanged();
	}

	@Override
	public void objectSpaceChanged() {
		// The transient reference is lost on reload, so it is resolved again from the stored name.
		fObject = updateReference(fObjectName);
	}

	/**
	 * Set an attribute.
	 * 
	 * @param name The name of the attribute.
	 * @param value The attribute value.
	 */
	@Override
	public void setAttribute(String name, Object value) {
		if (name.equals("verzinsen")) {
			// Values that are not a Boolean are ignored and leave the flag unchanged.
			if (value instanceof Boolean verzinsen) {
				setVerzinsen(verzinsen.booleanValue());
			}
		} else {
			super.setAttribute(name, value);
		}
	}

	public void setObjectId(String id) {
		fObjectName = id;
		fObject = updateReference(fObjectName);
	}

	private boolean hasData(String congruence) {
		// Case kind 0 checks one set of congruences and any other kind checks another, with
		// "genugtuung" checked for both. An unlisted congruence, such as "damagerente" under kind
		// 0, counts as having data.
		if (fManager.getCaseKind() == 0) {
			if ("damageincome".equals(congruence)) {
				return VisibilityUtils.isIncomeDamageWithData(fManager);
			}
			if ("damagebetr".equals(congruence)) {
				return VisibilityUtils.isBetreuungWithData(fManager);
			}
			if ("damagekosten".equals(congruence)) {
				return VisibilityUtils.isCostsWithData(fManager);
			}
			if ("damagehouse".equals(congruence)) {
				return VisibilityUtils.isHouseholdWithData(fManager);
			}
		} else {
			if ("damageincome".equals(congruence)) {
				return VisibilityUtils.isMoneySupplyIncomeWithData(fManager);
			}
			if ("damagerente".equals(congruence)) {
				return VisibilityUtils.isMoneySupplyRenteWithData(fManager);
			}
			if ("damagekonkret".equals(congruence)) {
				return VisibilityUtils.isMoneySupplyConcreteWithData(fManager);
			}
			if ("damagehouse".equals(congruence)) {
				return VisibilityUtils.isDeathHouseholdWithData(fManager);
			}
			if ("damageuebrige".equals(congruence)) {
				return VisibilityUtils.isDeathFurtherDamageWithData(fManager);
			}
		}
		if ("genugtuung".equals(congruence)) {
			return VisibilityUtils.isGenugtuungWithData(fManager);
		}
		return true;
	}

}
