/*
 * Wraps one named quota in a timeline and exposes a single figure from it. The quota is looked up
 * by name through the manager when the getter is built and again whenever the object space
 * changes. Each value getter returns null or NaN when no quota is resolved. Otherwise the selector
 * chooses the total, regress or direct variant, and the first congruence is passed along. Each
 * kind overload is a filter in front of its plain overload: a getter with no congruence ignores
 * the kind, and one whose congruence does not start with the kind yields null or NaN.
 */
package ifactory.leonardo.model;

import java.util.Calendar;
import java.util.List;

public class NamedQuotaGetter extends Timeline
{
	/**
	 * Values for fValueSelector; each getter has a switch with one case per value, so adding a
	 * value means adding a case to every switch.
	 */
	public final static int TOTAL		= 0;
	public final static int REGRESS		= 1;
	public final static int DIRECT		= 2;
	
	/**
	 * The name is kept as well as the resolved object, so objectSpaceChanged can look the quota up
	 * again under the same name.
	 */
	String fQuotaName;
	/**
	 * May be null when no quota is found under fQuotaName; every delegating getter tests it before
	 * use.
	 */
	NamedQuota fQuota;
	// one of TOTAL, REGRESS, DIRECT
	int fValueSelector;
	float fAbzugWvW;
	
	
	//---------------------------------------------------------------------------------------------
	public NamedQuotaGetter()
	{
		// Selector -1 matches no case, so the value getters of an instance built this way fall
		// through their switches to null or NaN.
		this(null, null, null, -1);
	}	
	
	//---------------------------------------------------------------------------------------------
	public NamedQuotaGetter(String pName, ObjectSpaceManager pManager, String pQuotaName, int pValueSelector)
	{
		super(pName, pManager);
		
		fQuotaName = pQuotaName;
		fValueSelector = pValueSelector;
		
		// Resolved at once so the getters work without waiting for a first objectSpaceChanged
		// call.
		fQuota = (NamedQuota)updateReference(fQuotaName);
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public int getPeriodCount()
	{
		// Always zero periods.
		return 0;
	}
	
	//---------------------------------------------------------------------------------------------
	@Override
	public void collectZinsDates(List<Calendar> pDateList, Calendar pDate)
	{		
		// No quota means nothing is added to pDateList.
		if (fQuota == null)
			return;
		
		// Only the direct selector contributes dates; total and regress getters leave the list
		// unchanged.
		if (fValueSelector == DIRECT)
			fQuota.collectZinsDates(pDateList, pDate);
	}

	
	@Override
	public Float getCapYearValue(Calendar pLifeStart, Calendar pTime)
	{		
		if (fQuota == null)
			return null;
		
		// The selector picks the quota method, and the congruence goes along so the quota can
		// apply its reduction. A selector outside the three cases reaches the return after the
		// switch.
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getReducedCapYearTotal(pLifeStart, pTime, getFirstCongruence());
			case REGRESS:
				return fQuota.getReducedCapYearRegress(pLifeStart, pTime, getFirstCongruence());
			case DIRECT:
				return fQuota.getReducedCapYearDirect(pLifeStart, pTime, getFirstCongruence());
		}
		
		return null;
	}


	@Override
	public Float getCapYearValue(Calendar pLifeStart, Calendar pTime, String pKind)
	{
		// Filter pattern shared by every kind overload below. With congruence "ab", kind "a"
		// passes and delegates to the plain overload, while kind "b" is rejected. With no
		// congruence, every kind passes.
		if (getFirstCongruence() == null)
			return getCapYearValue(pLifeStart, pTime);
		
		// String.startsWith throws NullPointerException for a null argument, so a null kind fails
		// here whenever a congruence is set.
		if (!getFirstCongruence().startsWith(pKind))
			return null;
		else
			return getCapYearValue(pLifeStart, pTime);
	}


	@Override
	public float getDayValue(Calendar pStart, Calendar pEnd)
	{		
		// Float-returning getters signal "no value" with NaN rather than null, because a primitive
		// cannot be null.
		if (fQuota == null)
			return Float.NaN;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getReducedTotalDayValue(pStart, pEnd, getFirstCongruence());
			case REGRESS:
				return fQuota.getReducedRegressDayValue(pStart, pEnd, getFirstCongruence());
			case DIRECT:
				return fQuota.getReducedDirectDayValue(pStart, pEnd, getFirstCongruence());
		}
		
		// Reached only for a selector other than TOTAL, REGRESS or DIRECT.
		return Float.NaN;
	}

	
	
	@Override
	public float getDayValue(Calendar pDay, Calendar pTime, String pKind)
	{
		if (getFirstCongruence() == null)
			return getDayValue(pDay, pTime);
		
		if (!getFirstCongruence().startsWith(pKind))
			return Float.NaN;
		else
			return getDayValue(pDay, pTime);		
	}


	@Override
	public float getFullCapYearValue(int pYear, String pKind)
	{
		// The one-argument getFullCapYearValue is inherited, so this filter wraps it without a
		// quota or selector check of its own.
		if (getFirstCongruence() == null)
			return getFullCapYearValue(pYear);
		
		if (!getFirstCongruence().startsWith(pKind))
			return Float.NaN;
		else
			return getFullCapYearValue(pYear);
	}


	@Override
	public Object getFutureValue()
	{		
		// Past and future getters take no date, only the congruence, and return Object, so callers
		// must cast the result.
		if (fQuota == null)
			return null;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getReducedTotalFuture(getFirstCongruence());
			case REGRESS:
				return fQuota.getReducedRegressFuture(getFirstCongruence());
			case DIRECT:
				return fQuota.getReducedDirectFuture(getFirstCongruence());
		}
		
		return null;
	}


	@Override
	public Object getFutureValue(String pKind)
	{
		if (getFirstCongruence() == null)
			return getFutureValue();
		
		if (!getFirstCongruence().startsWith(pKind))
			return null;
		else
			return getFutureValue();
	}


	@Override
	public Object getPastValue()
	{
		if (fQuota == null)
			return null;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getReducedTotalPast(getFirstCongruence());
			case REGRESS:
				return fQuota.getReducedRegressPast(getFirstCongruence());
			case DIRECT:
				return fQuota.getReducedDirectPast(getFirstCongruence());
		}
		
		return null;
	}


	@Override
	public Object getPastValue(String pKind)
	{
		if (getFirstCongruence() == null)
			return getPastValue();
		
		if (!getFirstCongruence().startsWith(pKind))
			return null;
		else
			return getPastValue();
	}


	@Override
	public Float getPersonalCapYearValue(int pYear, String pPersonalPoolKey)
	{
		// The personal getters follow the same pattern and also pass the pool key through to the
		// quota.
		if (fQuota == null)
			return null;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getPersonalReducedCapYearTotal(pYear, getFirstCongruence(), pPersonalPoolKey);
			case REGRESS:
				return fQuota.getPersonalReducedCapYearRegress(pYear, getFirstCongruence(), pPersonalPoolKey);
			case DIRECT:
				return fQuota.getPersonalReducedCapYearDirect(pYear, getFirstCongruence(), pPersonalPoolKey);
		}
		
		return null;
	}


	@Override
	public Float getPersonalCapYearValue(int pYear, String pKind, String pPersonalPoolKey)
	{
		// In this overload and the other year-based personal overloads, the kind comes before the
		// pool key. In the non-year personal overloads further down, the key comes first.
		if (getFirstCongruence() == null)
			return getPersonalCapYearValue(pYear, pPersonalPoolKey);
		
		if (!getFirstCongruence().startsWith(pKind))
			return null;
		else
			return getPersonalCapYearValue(pYear, pPersonalPoolKey);
	}


	@Override
	public Float getPersonalFullYearValue(int pYear, String pPersonalPoolKey)
	{
		if (fQuota == null)
			return null;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getPersonalReducedFullYearTotal(pYear, getFirstCongruence(), pPersonalPoolKey);
			case REGRESS:
				return fQuota.getPersonalReducedFullYearRegress(pYear, getFirstCongruence(), pPersonalPoolKey);
			case DIRECT:
				return fQuota.getPersonalReducedFullYearDirect(pYear, getFirstCongruence(), pPersonalPoolKey);
		}
		
		return null;
	}


	@Override
	public Float getPersonalFullYearValue(int pYear, String pKind, String pPersonalPoolKey)
	{		
		if (getFirstCongruence() == null)
			return getPersonalFullYearValue(pYear, pPersonalPoolKey);
		
		if (!getFirstCongruence().startsWith(pKind))
			return null;
		else
			return getPersonalFullYearValue(pYear, pPersonalPoolKey);
	}


	@Override
	public float getPersonalFutureTotalValue()
	{
		// The personal totals take neither a year nor a pool key, only the congruence.
		if (fQuota == null)
			return Float.NaN;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getPersonalReducedTotalFutureTotal(getFirstCongruence());
			case REGRESS:
				return fQuota.getPersonalReducedRegressFutureTotal(getFirstCongruence());
			case DIRECT:
				return fQuota.getPersonalReducedDirectFutureTotal(getFirstCongruence());
		}
		
		return Float.NaN;
	}


	@Override
	public float getPersonalFutureTotalValue(String pKind)
	{
		if (getFirstCongruence() == null)
			return getPersonalFutureTotalValue();
		
		if (!getFirstCongruence().startsWith(pKind))
			return Float.NaN;
		else
			return getPersonalFutureTotalValue();
	}


	@Override
	public float getPersonalFutureValue(String pPersonalPoolKey)
	{
		if (fQuota == null)
			return Float.NaN;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getPersonalReducedTotalFuture(getFirstCongruence(), pPersonalPoolKey);
			case REGRESS:
				return fQuota.getPersonalReducedRegressFuture(getFirstCongruence(), pPersonalPoolKey);
			case DIRECT:
				return fQuota.getPersonalReducedDirectFuture(getFirstCongruence(), pPersonalPoolKey);
		}
		
		return Float.NaN;
	}


	@Override
	public float getPersonalFutureValue(String pPersonalPoolKey, String pKind)
	{
		// Here the pool key is the first argument and the kind the last, the opposite of the
		// year-based personal overloads.
		if (getFirstCongruence() == null)
			return getPersonalFutureValue(pPersonalPoolKey);
		
		if (!getFirstCongruence().startsWith(pKind))
			return Float.NaN;
		else
			return getPersonalFutureValue(pPersonalPoolKey);
	}


	@Override
	public float getPersonalPastTotalValue()
	{		
		if (fQuota == null)
			return Float.NaN;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getPersonalReducedTotalPastTotal(getFirstCongruence());
			case REGRESS:
				return fQuota.getPersonalReducedRegressPastTotal(getFirstCongruence());
			case DIRECT:
				return fQuota.getPersonalReducedDirectPastTotal(getFirstCongruence());
		}
		
		return Float.NaN;
	}


	@Override
	public float getPersonalPastTotalValue(String pKind)
	{
		if (getFirstCongruence() == null)
			return getPersonalPastTotalValue();
		
		if (!getFirstCongruence().startsWith(pKind))
			return Float.NaN;
		else
			return getPersonalPastTotalValue();
	}


	@Override
	public float getPersonalPastValue(String pPersonalPoolKey)
	{
		if (fQuota == null)
			return Float.NaN;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getPersonalReducedTotalPast(getFirstCongruence(), pPersonalPoolKey);
			case REGRESS:
				return fQuota.getPersonalReducedRegressPast(getFirstCongruence(), pPersonalPoolKey);
			case DIRECT:
				return fQuota.getPersonalReducedDirectPast(getFirstCongruence(), pPersonalPoolKey);
		}
		
		return Float.NaN;
	}


	@Override
	public float getPersonalPastValue(String pPersonalPoolKey, String pKind)
	{
		if (getFirstCongruence() == null)
			return getPersonalPastValue(pPersonalPoolKey);
		
		if (!getFirstCongruence().startsWith(pKind))
			return Float.NaN;
		else
			return getPersonalPastValue(pPersonalPoolKey);
	}


	@Override
	public float getPersonalTotalValue()
	{
		if (fQuota == null)
			return Float.NaN;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getPersonalReducedTotalTotal(getFirstCongruence());
			case REGRESS:
				return fQuota.getPersonalReducedRegressTotal(getFirstCongruence());
			case DIRECT:
				return fQuota.getPersonalReducedDirectTotal(getFirstCongruence());
		}
		
		return Float.NaN;
	}


	@Override
	public float getPersonalTotalValue(String pKind)
	{
		if (getFirstCongruence() == null)
			return getPersonalTotalValue();
		
		if (!getFirstCongruence().startsWith(pKind))
			return Float.NaN;
		else
			return getPersonalTotalValue();
	}


	@Override
	public float getPersonalValue(String pPersonalPoolKey)
	{
		if (fQuota == null)
			return Float.NaN;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getPersonalReducedTotal(getFirstCongruence(), pPersonalPoolKey);
			case REGRESS:
				return fQuota.getPersonalReducedRegress(getFirstCongruence(), pPersonalPoolKey);
			case DIRECT:
				return fQuota.getPersonalReducedDirect(getFirstCongruence(), pPersonalPoolKey);
		}
		
		return Float.NaN;
	}


	@Override
	public float getPersonalValue(String pPersonalPoolKey, String pKind)
	{
		if (getFirstCongruence() == null)
			return getPersonalValue(pPersonalPoolKey);
		
		if (!getFirstCongruence().startsWith(pKind))
			return Float.NaN;
		else
			return getPersonalValue(pPersonalPoolKey);
	}


	@Override
	public float getPersonalYearValue(int pYear, String pPersonalPoolKey)
	{		
		if (fQuota == null)
			return Float.NaN;
		
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getPersonalReducedYearTotal(pYear, getFirstCongruence(), pPersonalPoolKey);
			case REGRESS:
				return fQuota.getPersonalReducedYearRegress(pYear, getFirstCongruence(), pPersonalPoolKey);
			case DIRECT:
				return fQuota.getPersonalReducedYearDirect(pYear, getFirstCongruence(), pPersonalPoolKey);
		}
		
		return Float.NaN;
	}


	@Override
	public float getPersonalYearValue(int pYear, String pKind, String pPersonalPoolKey)
	{		
		if (getFirstCongruence() == null)
			return getPersonalYearValue(pYear, pPersonalPoolKey);
		
		if (!getFirstCongruence().startsWith(pKind))
			return Float.NaN;
		else
			return getPersonalYearValue(pYear, pPersonalPoolKey);
	}


	@Override
	public Object getValue()
	{
		if (fQuota == null)
			return null;

		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getReducedTotal(getFirstCongruence());
			case REGRESS:
				return fQuota.getReducedRegress(getFirstCongruence());
			case DIRECT:
				return fQuota.getReducedDirect(getFirstCongruence());
		}
		
		return null;
	}


	@Override
	public Object getValue(String pKind)
	{
		// Unlike the other kind overloads, this one tests the kind before the quota. Like them, it
		// hands the congruence to the quota.
		if (getFirstCongruence() == null)
			return getValue();
		
		if (!getFirstCongruence().startsWith(pKind))
			return null;
		
		if (fQuota == null)
			return null;

		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getReducedTotal(getFirstCongruence());
			case REGRESS:
				return fQuota.getReducedRegress(getFirstCongruence());
			case DIRECT:
				return fQuota.getReducedDirect(getFirstCongruence());
		}
		
		return null;
	}


	@Override
	public float getYearValue(int pYear, boolean pAggregate)
	{
		if (fQuota == null)
			return Float.NaN;

		// Dispatch uses only pYear and the congruence.
		switch (fValueSelector)
		{
			case TOTAL:
				return fQuota.getReducedYearTotal(pYear, getFirstCongruence());
			case REGRESS:
				return fQuota.getReducedYearRegress(pYear, getFirstCongruence());
			case DIRECT:
				return fQuota.getReducedYearDirect(pYear, getFirstCongruence());
		}
		
		return Float.NaN;
	}


	@Override
	public float getYearValue(int pYear, boolean pAggregate, String pKind)
	{
		// Same filter, with pAggregate passed through unchanged to the plain overload.
		if (getFirstCongruence() == null)
			return getYearValue(pYear, pAggregate);
		
		if (!getFirstCongruence().startsWith(pKind))
			return Float.NaN;
		else
			return getYearValue(pYear, pAggregate);
	}


	@Override
	public void objectSpaceChanged()
	{
		// The superclass is updated first, then the quota reference is looked up again; if the
		// name no longer resolves, fQuota becomes whatever updateReference returns, and the
		// getters follow that.
		super.objectSpaceChanged();
		fQuota = (NamedQuota)updateReference(fQuotaName);
	}

	@Override
	public float getZins(String pKind)
	{
		// All three conditions must hold: the manager reports method B active, the kind is exactly
		// "damageuebrige", and this getter's name starts with that kind. Then the quota answers,
		// or NaN without one.
		if ((fManager.isActiveMethodB()) && ("damageuebrige".equals(pKind)) && (getName().startsWith(pKind)))
		{
			return (fQuota == null) ? Float.NaN : fQuota.getZins(pKind);
		}
		
		else if ((fManager.findInteger("casekind") == 0) && (getName().startsWith("damageincrente")))
		{
			return Float.NaN;
		}
		else
		{
			// Every other case uses the inherited rule.
			return super.getZins(pKind);
		}
	}
}
