/*
 * Wraps another named object and reports its values with a percentage reduction, fAbzug, applied
 * only to the future values of the person named "partner", leaving the "damageuebrige" share
 * unreduced. Past values, interest and all other persons pass through from the wrapped object
 * unchanged. The wrapped object is kept by name in fOriginalID and resolved into the transient
 * fOriginal through updateReference. objectSpaceChanged and setOriginalID refresh that reference
 * and objectRemoved clears it, and while it is null the per-person values and getZins() return
 * NaN. Totals sum the per-person values over fManager.queryVersorgtePersonen() with
 * MathUtils.addFloat.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import com.calbetra.math.IFMath;

import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * This represents an abzug.
 */
public class NamedWVWAbzug extends NamedFloat {

	/**
	 * The id of the original object.
	 */
	protected String fOriginalID = null;

	/**
	 * Decrease in percent.
	 */
	protected float fAbzug = 0;

	/**
	 * Cache of the original.
	 */
	transient private NamedObject fOriginal = null;

	/**
	 * Constructor.
	 */
	public NamedWVWAbzug() {
		// Delegates with a null name and manager, so fManager stays null until set elsewhere.
		this(null, null);
	}

	/**
	 * Constructor.
	 */
	public NamedWVWAbzug(final String name, final ObjectSpaceManager manager) {
		super(name, manager);
	}

	/**
	 * Constructor with the original object and the decrease in percent.
	 */
	public NamedWVWAbzug(final NamedObject obj, final ObjectSpaceManager manager, final float abzug) {
		// The name passed up is null, and obj must be non-null because its name becomes
		// fOriginalID.
		super(null, manager);
		fOriginalID = obj.getName();
		fOriginal = obj;
		fAbzug = abzug;
	}

	@Override
	public Object getAttribute(final String name) {
		// Exposes the reduction percentage as the "abzug" attribute, boxed as a Float.
		if (name.equals("abzug")) {
			return MathUtils.newFloat(fAbzug);
		}
		return super.getAttribute(name);
	}

	@Override
	public float getPersonalFutureTotalValue() {
		// Sums each person's future value, so the partner reduction is applied inside the sum.
		// With no persons the loop never runs and the total stays NaN.
		final List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		final Enumeration<NamedPerson> i = Collections.enumeration(lPersons);
		while (i.hasMoreElements()) {
			final NamedPerson lPerson = i.nextElement();
			final float lCurrent = getPersonalFutureValue(lPerson.getName());
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	@Override
	public float getPersonalFutureTotalValue(final String congruence) {
		final List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		final Enumeration<NamedPerson> i = Collections.enumeration(lPersons);
		while (i.hasMoreElements()) {
			final NamedPerson lPerson = i.nextElement();
			final float lCurrent = getPersonalFutureValue(lPerson.getName(), congruence);
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	/**
	 * For the partner, the decrease applies to everything except the further damage.
	 */
	@Override
	public float getPersonalFutureValue(final String person) {
		// Without a resolved original there is nothing to reduce, so NaN is returned.
		if (fOriginal == null) {
			return Float.NaN;
		}
		float lValue = fOriginal.getPersonalFutureValue(person);
		if (Float.isNaN(lValue)) {
			return Float.NaN;
		}
		// Only "partner" is reduced. For example, a value of 1000 with a "damageuebrige" share of
		// 200 and fAbzug 10 gives 800 - 80 + 200 = 920.
		if (person.equals("partner")) {
			float weitererSchaden = fOriginal.getPersonalFutureValue(person, "damageuebrige");
			// A missing "damageuebrige" share counts as 0, so the whole value is reduced.
			if (Float.isNaN(weitererSchaden)) {
				weitererSchaden = 0;
			}
			float valueWithoutWS = lValue - weitererSchaden;
			valueWithoutWS = (float) (valueWithoutWS - (valueWithoutWS * (fAbzug / 100.0)));
			lValue = IFMath.add(valueWithoutWS, weitererSchaden);
		}
		return lValue;
	}

	@Override
	public float getPersonalFutureValue(final String person, final String congruence) {
		if (fOriginal == null) {
			return Float.NaN;
		}
		float lValue = fOriginal.getPersonalFutureValue(person, congruence);
		// With a congruence, only partner values outside "damageuebrige" are cut. For example, 500
		// with fAbzug 10 becomes 450, while other persons and that congruence keep the original
		// value, NaN included.
		if (person.equals("partner") && !congruence.equals("damageuebrige")) {
			if (Float.isNaN(lValue)) {
				return Float.NaN;
			}
			lValue = lValue - (lValue * (fAbzug / 100));
		}
		return lValue;
	}

	@Override
	public float getPersonalPastTotalValue() {
		// Past totals use the unreduced past values of each person.
		final List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		final Enumeration<NamedPerson> i = Collections.enumeration(lPersons);
		while (i.hasMoreElements()) {
			final NamedPerson lPerson = i.nextElement();
			final float lCurrent = getPersonalPastValue(lPerson.getName());
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	@Override
	public float getPersonalPastTotalValue(final String congruence) {
		final List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		final Enumeration<NamedPerson> i = Collections.enumeration(lPersons);
		while (i.hasMoreElements()) {
			final NamedPerson lPerson = i.nextElement();
			final float lCurrent = getPersonalPastValue(lPerson.getName(), congruence);
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	@Override
	public float getPersonalPastValue(final String person) {
		if (fOriginal == null) {
			return Float.NaN;
		}
		// Past values are never reduced and are returned as the original reports them.
		final float lValue = fOriginal.getPersonalPastValue(person);
		if (Float.isNaN(lValue)) {
			return Float.NaN;
		}
		return lValue;
	}

	@Override
	public float getPersonalPastValue(final String person, final String congruence) {
		if (fOriginal == null) {
			return Float.NaN;
		}
		final float lValue = fOriginal.getPersonalPastValue(person, congruence);
		if (Float.isNaN(lValue)) {
			return Float.NaN;
		}
		return lValue;
	}

	@Override
	public float getPersonalTotalValue() {
		final List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		final Enumeration<NamedPerson> i = Collections.enumeration(lPersons);
		while (i.hasMoreElements()) {
			final NamedPerson lPerson = i.nextElement();
			final float lCurrent = getPersonalValue(lPerson.getName());
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	@Override
	public float getPersonalTotalValue(final String congruence) {
		final List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
		float lTotal = Float.NaN;
		final Enumeration<NamedPerson> i = Collections.enumeration(lPersons);
		while (i.hasMoreElements()) {
			final NamedPerson lPerson = i.nextElement();
			final float lCurrent = getPersonalValue(lPerson.getName(), congruence);
			lTotal = MathUtils.addFloat(lTotal, lCurrent);
		}
		return lTotal;
	}

	@Override
	public float getPersonalValue(final String person) {
		// Combines the unreduced past value with the possibly reduced future value.
		return MathUtils.addFloat(getPersonalPastValue(person), getPersonalFutureValue(person));
	}

	@Override
	public float getPersonalValue(final String person, final String congruence) {
		return MathUtils.addFloat(getPersonalPastValue(person, congruence), getPersonalFutureValue(person, congruence));
	}

	@Override
	public float getZins() {
		if (fOriginal == null) {
			return Float.NaN;
		}
		return fOriginal.getZins();
	}

	@Override
	public float getZins(final String congruence) {
		// Under method B every congruence except "damageuebrige" takes the interest from this
		// object's own superclass logic rather than from the original.
		if (fManager.isActiveMethodB() && !"damageuebrige".equals(congruence)) {
			return super.getZins(congruence);
		}
		if (fOriginal == null) {
			return Float.NaN;
		}
		return fOriginal.getZins(congruence);
	}

	@Override
	public void objectRemoved(final NamedObject object) {
		// Dropping both the id and the cache makes later value calls return NaN instead of
		// pointing at a removed object.
		if (object.getName().equals(fOriginalID)) {
			fOriginalID = null;
			fOriginal = null;
		}
	}

	@Override
	public void objectSpaceChanged() {
		super.objectSpaceChanged();
		// The transient reference can only be re-resolved once a manager exists.
		if (fManager != null) {
			fOriginal = updateReference(fOriginalID);
		}
	}

	@Override
	public void setAttribute(final String name, final Object value) {
		if (name.equals("abzug")) {
			// A value that converts to NaN resets the reduction to 0, meaning no reduction, and
			// listeners are notified either way.
			final float lAbzug = MathUtils.toFloat(value);
			if (Float.isNaN(lAbzug)) {
				fAbzug = 0f;
			} else {
				fAbzug = lAbzug;
			}
			fireChanged();
		} else {
			super.setAttribute(name, value);
		}
	}

	/**
	 * Updates the id and resolves the cached reference at once, so the two never disagree.
	 */
	public void setOriginalID(final String id) {
		fOriginalID = id;
		fOriginal = updateReference(id);
	}

}
