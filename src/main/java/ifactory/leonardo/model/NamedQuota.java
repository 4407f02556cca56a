/*
 * Cuts damage amounts down to a liability percentage and splits the result into a direct share and
 * a regress share, for totals, persons, years, periods and congruences. Stored object IDs are
 * resolved into transient references by updateQuotaReferences, which runs from the constructor and
 * from objectSpaceChanged when a manager exists; every getter reads through those references.
 * Under QUOTEN_TEILUNG the direct share is the percentage of the direct amount. Under
 * QUOTEN_VORRECHT partitionDirect caps the direct amount at the reduced total, and in ATSG mode
 * LeoQuotenVorrechtUtils supplies several figures. Regress is mostly reduced total minus direct,
 * and the string-keyed getAttribute families dispatch onto these getters.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.ZinsUtils;
import ag.leonardo.leonardo.utils.LeoQuotenVorrechtUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.util.IFStringUtils;

import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * The quota holds no periods of its own: getPeriodCount is 0 and both getCapYearValue overrides
 * return null. Every figure it reports is read from the referenced total and direct objects and
 * then reduced by fPercent. Worked example with fPercent 60, total 1000 and direct 800: under
 * Vorrecht the reduced total is 600, the direct share is capped to 600 and regress is 0. Under
 * Teilung the direct share is 480 (60% of 800) and regress is 120.
 */
public final class NamedQuota extends Timeline {
    /**
     * Default value of fMethod; getMethodString maps 0 to the Quotenvorrecht label.
     */
    public static final int QUOTEN_VORRECHT = 0;

    /**
     * getMethodString maps 1 to the second radio title.
     */
    public static final int QUOTEN_TEILUNG = 1;
    /**
     * Getters that test == QUOTEN_TEILUNG treat any value other than 1 as Vorrecht. Getters that
     * test != QUOTEN_VORRECHT skip the ATSG helpers for any value other than 0, so a value outside
     * 0 and 1 mixes both paths.
     */
    int fMethod = QUOTEN_VORRECHT;

    /**
     * Percent of every amount that the quota keeps: 100 leaves values unchanged and 60 turns 1000
     * into 600. setPercent(null) resets it to 100.
     */
    float fPercent = 100;

    /**
     * Holds the raw name passed to the constructor and names the object bound to fTotal. Its value
     * also decides which direct object updateQuotaReferences binds to fDirect.
     */
    protected String fTotalID;
    /**
     * The optional IDs below are rebound to their transient fields by updateQuotaReferences and by
     * their setters; a null ID leaves the matching reference unresolved.
     */
    protected String fRSSchadenID;
    protected String fRSDirectID;
    protected String fDependentQuotaID;
    /**
     * These transient references are only filled by updateQuotaReferences or the setters. Until
     * then they are null, and the getters dereference fTotal and fDirect without checking.
     */
    private transient NamedObject fTotal;
    private transient NamedObject fDirect;
    private transient NamedObject fRSSchaden;
    private transient NamedObject fRSDirect;
    /**
     * Receives every setMethod and setPercent call made on this quota, so the linked quota follows
     * the same method and percent.
     */
    private transient NamedQuota fDependentQuota;


    /**
     * Without a manager no references are resolved here; they stay null until objectSpaceChanged
     * runs with fManager set.
     */
    public NamedQuota() {
        this(null, null);
    }

    public NamedQuota(String name, ObjectSpaceManager manager) {
        // The displayed name is derived through Queries.getQuotaName, while the unmodified name is
        // kept as fTotalID so that the total object can be found again.
        super(name != null ? Queries.getQuotaName(name) : null, manager);
        fRSDirectID = null;
        fRSSchadenID = null;
        fDependentQuotaID = null;
        fTotalID = name;
        // References can only be looked up through the manager, so resolution is deferred when
        // none is given.
        if (fManager != null) {
            updateQuotaReferences();
        }
    }

    /**
     * NaN counts as a missing value instead of spreading through the sum: NaN plus 5 gives 5, 3
     * plus 4 gives 7, and two NaN inputs give NaN.
     */
    public float addValues(float value1, float value2) {
        if (Float.isNaN(value1)) {
            return value2;
        }
        if (Float.isNaN(value2)) {
            return value1;
        }
        return value1 + value2;
    }

    /**
     * Same rule as the float overload, with null in place of NaN: null plus 5 gives 5, and two
     * nulls give null.
     */
    public Float addValues(Float value1, Float value2) {
        if (value1 == null) {
            return value2;
        }
        if (value2 == null) {
            return value1;
        }
        return value1 + value2;
    }

    @Override
    public void collectZinsDates(List<Calendar> dates, Calendar limit) {
        // Interest dates come from the direct object only; fDirect must already be resolved.
        fDirect.collectZinsDates(dates, limit);
    }

    @Override
    public Object getAttribute(String name) {
        if (name.equals("futurevaluedirect")) {
            return getReducedDirectFuture();
        } else if (name.equals("futurevalueregress")) {
            return getReducedRegressFuture();
        } else if (name.equals("futurevaluedamage")) {
            return getReducedTotalFuture();
        } else if (name.equals("pastvaluedirect")) {
            return getReducedDirectPast();
        } else if (name.equals("pastvalueregress")) {
            return getReducedRegressPast();
        } else if (name.equals("pastvaluedamage")) {
            return getReducedTotalPast();
        } else if (name.equals("valuedirect")) {
            return getReducedDirect();
        } else if (name.equals("valueregress")) {
            return getReducedRegress();
        } else if (name.equals("valuedamage")) {
            return getReducedTotal();
        } else if (name.equals("quota")) {
            return getPercent();
        } else if (name.equals("methodstring")) {
            return getMethodString();
        }
        return super.getAttribute(name);
    }

    @Override
    public Object getAttribute(String name, int index) {
        if (name.equals("yearvaluedirect")) {
            return MathUtils.newFloat(getReducedYearDirect(index));
        } else if (name.equals("yearvalueregress")) {
            return MathUtils.newFloat(getReducedYearRegress(index));
        } else if (name.equals("yearvaluedamage")) {
            return MathUtils.newFloat(getReducedYearTotal(index));
        } else if (name.equals("capyearvaluedirect")) {
            return getReducedCapYearDirect(index);
        } else if (name.equals("capyearvalueregress")) {
            return getReducedCapYearRegress(index);
        } else if (name.equals("capyearvaluedamage")) {
            return getReducedCapYearTotal(index);
        }
        return super.getAttribute(name, index);
    }
    
    @Override
    public Object getAttribute(String name, String congruence) {
        switch (name) {
        case "futurepensiondirect":
            return getDirectFuturePension(congruence);
        case "redfuturepensiondirect":
            return getReducedDirectFuturePension(congruence);
        case "rtfredfuturepensiondirect": 
            Number ds = getReducedDirectFuturePension(congruence);
            return ds == null ? "" : IFStringUtils.formatLong(ds);
        case "redfuturepensiondamage":
            return getReducedTotalFuturePension(congruence);
        case "redfuturepensionregress":
            return getReducedRegressFuturePension(congruence);
        case "rtfredfuturepensionregress":
            Number regress = getReducedRegressFuturePension(congruence);
            return regress == null ? "" : IFStringUtils.formatLong(regress);
        case "futurevaluedirect":
            return getReducedDirectFuture(congruence);
        case "futurevalueregress":
            return getReducedRegressFuture(congruence);
        case "futurevaluedamage":
            return getReducedTotalFuture(congruence);
        case "pastpensiondirect":
            return getDirectPastPension(congruence);
        case "reducedpastpensiondirect":
            return getReducedDirectPastPension(congruence);
        case "rtfreducedpastpensiondirect":
            Number ds0 = getReducedDirectPastPension(congruence);
            return ds0 == null ? "" : IFStringUtils.formatLong(ds0);
        case "reducedpastpensiondamage":
            return getReducedTotalPastPension(congruence);
        case "reducedpastpensionregress":
            return getReducedRegressPastPension(congruence);
        case "rtfreducedpastpensionregress":
            Number regress0 = getReducedRegressPastPension(congruence);
            return regress0 == null ? "" : IFStringUtils.formatLong(regress0);
        case "pastvaluedirect":
            return getReducedDirectPast(congruence);
        case "pastvalueregress":
            return getReducedRegressPast(congruence);
        case "pastvaluedamage":
            return getReducedTotalPast(congruence);
        case "valuedirect":
            return getReducedDirect(congruence);
        case "valueregress":
            return getReducedRegress(congruence);
        case "valuedamage":
            return getReducedTotal(congruence);
        case "personalvaluedirect":
            return MathUtils.newFloat(getPersonalReducedDirect(congruence));
        case "personalvalueregress":
            return MathUtils.newFloat(getPersonalReducedRegress(congruence));
        case "personalvaluedamage":
            return MathUtils.newFloat(getPersonalReducedTotal(congruence));
        case "pastueberschuss":
            return getPastUeberschuss(congruence);
        case "rtfpastueberschuss":
            Number pastUeberschuss = getPastUeberschuss(congruence);
            return pastUeberschuss == null ? "" : IFStringUtils.formatLong(pastUeberschuss);
        case "futureueberschuss":
            return getFutureUeberschuss(congruence);
        case "rtffutureueberschuss":
            Number futureUeberschuss = getFutureUeberschuss(congruence);
            return futureUeberschuss == null ? "" : IFStringUtils.formatLong(futureUeberschuss);
        default:
        	return super.getAttribute(name, congruence);
        }
    }

    
    @Override
    public Object getAttribute(String name, String congruence, int index) {
        if (name.equals("yearvaluedirect")) {
            return MathUtils.newFloat(getReducedYearDirect(index, congruence));
        }
        else if (name.equals("yearvalueregress")) {
            return MathUtils.newFloat(getReducedYearRegress(index, congruence));
        }
        else if (name.equals("yearvaluedamage")) {
            return MathUtils.newFloat(getReducedYearTotal(index, congruence));
        }
        else if (name.equals("capyearvaluedirect")) {
            return getReducedCapYearDirect(index, congruence);
        }
        else if (name.equals("capyearvalueregress")) {
            return getReducedCapYearRegress(index, congruence);
        }
        else if (name.equals("capyearvaluedamage")) {
            return getReducedCapYearTotal(index, congruence);
        }
        else if (name.equals("fullcapyearvaluedirect")) {
            return MathUtils.newFloat(getReducedFullCapYearDirect(index, congruence));
        }
        else if (name.equals("fullcapyearvalueregress")) {
            return MathUtils.newFloat(getReducedFullCapYearRegress(index, congruence));
        }
        else if (name.equals("fullcapyearvaluedamage")) {
            return MathUtils.newFloat(getReducedFullCapYearTotal(index, congruence));
        }
        else if (name.equals("yearvalueueberschuss")) {
            return getYearUeberschuss(index, congruence, true);
        }
        else if (name.equals("capyearvalueueberschuss")) {
            return getYearUeberschuss(index, congruence, false);
        }
        return super.getAttribute(name, congruence, index);
    }

    @Override
    public Float getCapYearValue(Calendar lifeYearStart, Calendar lifeYearEnd) {
        return null;
    }

    @Override
    public Float getCapYearValue(Calendar lifeYearStart, Calendar lifeYearEnd, String congruence) {
        return null;
    }

    /**
     * Direct pension share: the future value of the total minus the future value of the object
     * found under the plain name "regress". Worked example: 5000 minus 3000 gives 2000. The past
     * variant looks up its objects through Queries.getRenteName instead.
     */
    public Float getDirectFuturePension(String congruence) {
        NamedObject lPensions = fManager.findObject("regress");
        return MathUtils.subtractFloat((Float)fTotal.getFutureValue(congruence), (Float)lPensions.getFutureValue(congruence));    
    }
    
    /**
     * Direct past pension: the past value of the total minus the pension regress and, when
     * declared, the daily-allowance regress.
     */
    public Float getDirectPastPension(String congruence) {
        NamedObject lPensions = fManager.findObject(Queries.getRenteName("regress"));
        Float lValue = (Float)lPensions.getPastValue(congruence);
        // The daily-allowance object is optional; if it is not declared, the
        // ObjectNotDeclaredError is swallowed and only the pension regress is subtracted.
        try {
            NamedObject lTaggelder = fManager.findObject(Queries.getTaggeldName("regress"));
            lValue = MathUtils.addFloat(lValue, (Float)lTaggelder.getPastValue(congruence));
        } catch (ObjectNotDeclaredError err) {
            // nothing todo
        }
        return MathUtils.subtractFloat((Float)fTotal.getPastValue(congruence), lValue);
    }
    
    public Integer getMethod() {
        return Integer.valueOf(fMethod);
    }

    /**
     * Stores the method and fires a change, then pushes the same method into the dependent quota,
     * which fires its own change.
     */
    public void setMethod(int method) {
        fMethod = method;
        fireChanged();
        if (fDependentQuota != null)
            fDependentQuota.setMethod(method);
    }

    /**
     * Turns fMethod into a localized label for display; unknown codes give the literal "unknown".
     */
    public String getMethodString() {
        switch (fMethod) {
        case 0:
            return DialogMessages.getString("Quotenvorrecht");
        case 1:
            return InputMessages.getString("Haftungsquote.Radio2.Title");
        default:
            return "unknown";
        }
    }

    public Float getPercent() {
        return Float.valueOf(fPercent);
    }

    /**
     * A null argument restores full liability (100). Any other argument must be a Number or the
     * cast throws ClassCastException. The raw argument, not the stored float, is passed on to the
     * dependent quota.
     */
    public void setPercent(Object percent) {
        if (percent == null) {
            fPercent = 100;
        }
        else {
            fPercent = ((Number) percent).floatValue();
        }
        fireChanged();
        if (fDependentQuota != null)
            fDependentQuota.setPercent(percent);
    }

    @Override
    public Object getPersonalAttribute(String personID, String name) {
        if (name.equals("futurevaluedirect")) {
            return MathUtils.newFloat(getPersonalReducedDirectFuture(personID));
        }
        else if (name.equals("futurevalueregress")) {
            return MathUtils.newFloat(getPersonalReducedRegressFuture(personID));
        }
        else if (name.equals("futurevaluedamage")) {
            return MathUtils.newFloat(getPersonalReducedTotalFuture(personID));
        }
        else if (name.equals("pastvaluedirect")) {
            return MathUtils.newFloat(getPersonalReducedDirectPast(personID));
        }
        else if (name.equals("pastvalueregress")) {
            return MathUtils.newFloat(getPersonalReducedRegressPast(personID));
        }
        else if (name.equals("pastvaluedamage")) {
            return MathUtils.newFloat(getPersonalReducedTotalPast(personID));
        }
        else if (name.equals("valuedirect")) {
            return MathUtils.newFloat(getPersonalReducedDirect(personID));
        }
        else if (name.equals("valueregress")) {
            return MathUtils.newFloat(getPersonalReducedRegress(personID));
        }
        else if (name.equals("valuedamage")) {
            return MathUtils.newFloat(getPersonalReducedTotal(personID));
        }
        else if (name.equals("quota")) {
            return getPercent();
        }
        else if (name.equals("methodstring")) {
            return getMethodString();
        }
        return super.getPersonalAttribute(personID, name);
    }

    @Override
    public Object getPersonalAttribute(String personID, String name, int index) {
        if (name.equals("yearvaluedirect")) {
            return MathUtils.newFloat(getPersonalReducedYearDirect(index, personID));
        }
        else if (name.equals("yearvalueregress")) {
            return MathUtils.newFloat(getPersonalReducedYearRegress(index, personID));
        }
        else if (name.equals("yearvaluedamage")) {
            return MathUtils.newFloat(getPersonalReducedYearTotal(index, personID));
        }
        else if (name.equals("capyearvaluedirect")) {
            return getPersonalReducedCapYearDirect(index, personID);
        }
        else if (name.equals("capyearvalueregress")) {
            return getPersonalReducedCapYearRegress(index, personID);
        }
        else if (name.equals("capyearvaluedamage")) {
            return getPersonalReducedCapYearTotal(index, personID);
        }
        return super.getPersonalAttribute(personID, name, index);
    }

    @Override
    public Object getPersonalAttribute(String personID, String name, String congruence) {
        switch (name) {
        case "futurepensiondirect":
            return MathUtils.newFloat(getPersonalDirectFuturePension(personID, congruence));
        case ("redfuturepensiondirect"):
            return MathUtils.newFloat(getPersonalReducedDirectFuturePension(congruence, personID));
        case ("redfuturepensiondamage"):
            return MathUtils.newFloat(getPersonalReducedTotalFuturePension(congruence, personID));
        case ("redfuturepensionregress"):
            return MathUtils.newFloat(getPersonalReducedRegressFuturePension(congruence, personID));
        case ("futurevaluedirect"):
            return MathUtils.newFloat(getPersonalReducedDirectFuture(congruence, personID));
        case ("futurevalueregress"):
            return MathUtils.newFloat(getPersonalReducedRegressFuture(congruence, personID));
        case ("futurevaluedamage"):
            return MathUtils.newFloat(getPersonalReducedTotalFuture(congruence, personID));
        case ("pastpensiondirect"):
            return MathUtils.newFloat(getPersonalDirectPastPension(personID, congruence));
        case ("reducedpastpensiondirect"):
            return MathUtils.newFloat(getPersonalReducedDirectPastPension(congruence, personID));
        case ("reducedpastpensiondamage"):
            return MathUtils.newFloat(getPersonalReducedTotalPastPension(congruence, personID));
        case("reducedpastpensionregress"):
            return MathUtils.newFloat(getPersonalReducedRegressPastPension(congruence, personID));
        case ("pastvaluedirect"):
            return MathUtils.newFloat(getPersonalReducedDirectPast(congruence, personID));
        case ("pastvalueregress"):
            return MathUtils.newFloat(getPersonalReducedRegressPast(congruence, personID));
        case ("pastvaluedamage"):
            return MathUtils.newFloat(getPersonalReducedTotalPast(congruence, personID));
        case ("valuedirect"):
            return MathUtils.newFloat(getPersonalReducedDirect(congruence, personID));
        case ("valueregress"):
            return MathUtils.newFloat(getPersonalReducedRegress(congruence, personID));
        case ("valuedamage"):
            return MathUtils.newFloat(getPersonalReducedTotal(congruence, personID));
        default:
        	return super.getPersonalAttribute(personID, name, congruence);
        }
    }

    @Override
    public Object getPersonalAttribute(String personID, String name, String congruence, int index) {
        if (name.equals("yearvaluedirect")) {
            return MathUtils.newFloat(getPersonalReducedYearDirect(index, congruence, personID));
        }
        else if (name.equals("yearvalueregress")) {
            return MathUtils.newFloat(getPersonalReducedYearRegress(index, congruence, personID));
        }
        else if (name.equals("yearvaluedamage")) {
            return MathUtils.newFloat(getPersonalReducedYearTotal(index, congruence, personID));
        }
        else if (name.equals("capyearvaluedirect")) {
            return getPersonalReducedCapYearDirect(index, congruence, personID);
        }
        else if (name.equals("capyearvalueregress")) {
            return getPersonalReducedCapYearRegress(index, congruence, personID);
        }
        else if (name.equals("capyearvaluedamage")) {
            return getPersonalReducedCapYearTotal(index, congruence, personID);
        }
        return super.getPersonalAttribute(personID, name, congruence, index);
    }
    
    /**
     * Unreduced direct future pension for one person: the total's abstract future value minus the
     * future value of the pension regress object.
     */
    public float getPersonalDirectFuturePension(String personID, String congruence) {    
        NamedObject lPensions = fManager.findObject(Queries.getRenteName("regress"));
        return MathUtils.subtractFloat(fTotal.getPersonalAbstractFutureValue(personID, congruence), lPensions.getPersonalFutureValue(personID, congruence));
    }

    /**
     * Unreduced direct past pension for one person. Unlike getDirectPastPension, no
     * daily-allowance regress is subtracted here.
     */
    public float getPersonalDirectPastPension(String personID, String congruence) {    
        NamedObject lPensions = fManager.findObject(Queries.getRenteName("regress"));
        return MathUtils.subtractFloat(fTotal.getPersonalPastValue(personID, congruence), lPensions.getPersonalPastValue(personID, congruence));
    }

    public Float getPersonalReducedCapYearDirect(int year, String person) {
        // Cap-year values exist only when the direct object is a Timeline; otherwise the result is
        // null. Vorrecht passes mayBeNegative true, so a negative year value passes through
        // uncapped.
        if (!(fDirect instanceof Timeline)) {
            return null;
        } else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getPersonalCapYearValue(year, person));
        } else {
            return partitionDirect(getPersonalReducedCapYearTotal(year, person), ((Timeline) fDirect).getPersonalCapYearValue(year, person), true);
        }
    }
    
    public Float getPersonalReducedCapYearDirect(int year, String congruence, String person) {
        if (!(fDirect instanceof Timeline)) {
            return null;
        } else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getPersonalCapYearValue(year, person, congruence));
        } else {
            return partitionDirect(getPersonalReducedCapYearTotal(year, congruence, person), ((Timeline) fDirect).getPersonalCapYearValue(year, person, congruence), true);
        }
    }    
    
    public Float getPersonalReducedCapYearRegress(int index, String person) {
        // Regress is whatever part of the reduced total the direct share does not claim.
        return MathUtils.subtractFloat(getPersonalReducedCapYearTotal(index, person), getPersonalReducedCapYearDirect(index, person));
    }

    public Float getPersonalReducedCapYearRegress(int index, String congruence, String person) {
        // A reduced total of exactly 0 returns 0 at once, without computing the direct share.
        Float personalReducedCapYearTotal = getPersonalReducedCapYearTotal(index, congruence, person);
        if (personalReducedCapYearTotal != null && personalReducedCapYearTotal.floatValue() == 0) {
            return Float.valueOf(0);
        }
        return MathUtils.subtractFloat(personalReducedCapYearTotal, getPersonalReducedCapYearDirect(index, congruence, person));
    }
    
    public Float getPersonalReducedCapYearTotal(int index, String person) {
        // Returns null when the total has no timeline; otherwise the person's cap-year value is
        // cut by the percent.
        if (!(fTotal instanceof Timeline)) {
            return null;
        }
        return percentage(((Timeline) fTotal).getPersonalCapYearValue(index, person));
    }
    
    public Float getPersonalReducedCapYearTotal(int index, String congruence, String person) {
        if (!(fTotal instanceof Timeline)) {
            return null;
        }
        return percentage(((Timeline) fTotal).getPersonalCapYearValue(index, person, congruence));
    }

    public float getPersonalReducedDirect(String personID) {
        // Sum of the past and future direct shares for one person.
        return MathUtils.addFloat(getPersonalReducedDirectPast(personID), getPersonalReducedDirectFuture(personID));
    }

    public float getPersonalReducedDirect(String congruence, String personID) {
        return MathUtils.addFloat(getPersonalReducedDirectPast(congruence, personID), getPersonalReducedDirectFuture(congruence, personID));
    }

    public float getPersonalReducedDirectFuture(String personID) {
        // When there is no extra RS direct object, only fDirect is reduced. Teilung uses
        // posPercentage, so a negative direct value becomes 0, while Vorrecht caps the value at
        // the reduced future total and clamps it at 0.
        if (fRSDirect == null) {
            if (fMethod == QUOTEN_TEILUNG) {
                return posPercentage(fDirect.getPersonalFutureValue(personID));
            }
            return partitionDirect(getPersonalReducedTotalFuture(personID), fDirect.getPersonalFutureValue(personID), false);
        }
        // With an RS direct object, both direct values are added first; a NaN on either side is
        // ignored by addValues before the reduction is applied.
        float lDirect = addValues(fDirect.getPersonalFutureValue(personID), fRSDirect.getPersonalFutureValue(personID));
        if (fMethod == QUOTEN_TEILUNG) {
            return posPercentage(lDirect);
        }
        return partitionDirect(getPersonalReducedTotalFuture(personID), lDirect, false);
    }
    
    public float getPersonalReducedDirectFuture(String congruence, String personID) {
        if (fRSDirect == null) {
            if (fMethod == QUOTEN_TEILUNG) {
                return posPercentage(fDirect.getPersonalFutureValue(personID, congruence));
            }
            return partitionDirect(getPersonalReducedTotalFuture(congruence, personID), fDirect.getPersonalFutureValue(personID, congruence), false);
        }
        float lDirect = addValues(fDirect.getPersonalFutureValue(personID, congruence), fRSDirect.getPersonalFutureValue(personID, congruence));
        if (fMethod == QUOTEN_TEILUNG) {
            return posPercentage(lDirect);
        }
        return partitionDirect(getPersonalReducedTotalFuture(congruence, personID), lDirect, false);
    }
    
    public float getPersonalReducedDirectFuturePension(String congruence, String personID) {
        // Pension variant: Teilung takes the clamped percent of the unreduced direct pension, and
        // Vorrecht caps that pension at the reduced total future pension.
        if (fMethod == QUOTEN_TEILUNG) {
            return posPercentage(getPersonalDirectFuturePension(personID, congruence));
        }
        return partitionDirect(getPersonalReducedTotalFuturePension(congruence, personID), getPersonalDirectFuturePension(personID, congruence), false);
    }

    public float getPersonalReducedDirectFutureTotal() {
        // Sums the future direct shares of all persons returned by queryVersorgtePersonen. The
        // running total starts at NaN, so an empty person list returns NaN.
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        float lTotal = Float.NaN;
        for (Enumeration<NamedPerson> i = Collections.enumeration(lPersons); i.hasMoreElements();) {
            NamedObject lPerson = i.nextElement();
            float lValue = getPersonalReducedDirectFuture(lPerson.getName());
            lTotal =  MathUtils.addFloat(lTotal, lValue);
        }
        return lTotal;
    }
    
    public float getPersonalReducedDirectFutureTotal(String congruence) {
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        // Same accumulation as the overload without congruence, restricted to one congruence.
        float lTotal = Float.NaN;
        for (Enumeration<NamedPerson> i = Collections.enumeration(lPersons); i.hasMoreElements();) {
            NamedObject lPerson = i.nextElement();
            float lValue = getPersonalReducedDirectFuture(congruence, lPerson.getName());
            lTotal =  MathUtils.addFloat(lTotal, lValue);
        }
        return lTotal;
    }

    public float getPersonalReducedDirectPast(String personID) {
        // The past direct share never includes the RS direct object; only the future side adds it.
        if (fMethod == QUOTEN_TEILUNG) {
            return posPercentage(fDirect.getPersonalPastValue(personID));
        }
        Float lValue =  partitionDirect(getPersonalReducedTotalPast(personID), fDirect.getPersonalPastValue(personID), false);
        // A null from partitionDirect is reported as 0, so callers always get a number for past
        // values.
        return lValue == null ? 0 : lValue.floatValue();
    }
    
    public float getPersonalReducedDirectPast(String congruence, String personID) {
        if (fMethod == QUOTEN_TEILUNG) {
            return posPercentage(fDirect.getPersonalPastValue(personID, congruence));
        }
        Float lValue = null;
        // Vorrecht with congruence: the direct past value is capped at the reduced past total, and
        // a missing result becomes 0 on the next line.
        lValue = partitionDirect(getPersonalReducedTotalPast(congruence, personID), fDirect.getPersonalPastValue(personID, congruence), false);
        return lValue == null ? 0 : lValue.floatValue();
    }
    
    public float getPersonalReducedDirectPastPension(String congruence, String personID) {
        // Past pension variant: the unreduced past pension minus the regress pension, then either
        // cut by the clamped percent or capped at the reduced past total.
        if (fMethod == QUOTEN_TEILUNG) {
            return posPercentage(getPersonalDirectPastPension(personID, congruence));
        }
        return partitionDirect(getPersonalReducedTotalPastPension(congruence, personID), getPersonalDirectPastPension(personID, congruence), false);        
    }
    
    public float getPersonalReducedDirectPastTotal() {
        // Per-person past direct shares summed over all cared-for persons; an empty list yields
        // the NaN starting value.
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        float lTotal = Float.NaN;
        for (Enumeration<NamedPerson> i = Collections.enumeration(lPersons); i.hasMoreElements();) {
            NamedObject lPerson = i.nextElement();
            float lValue = getPersonalReducedDirectPast(lPerson.getName());
            lTotal =  MathUtils.addFloat(lTotal, lValue);
        }
        return lTotal;
    }
    
    public float getPersonalReducedDirectPastTotal(String congruence) {
        List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
        float lTotal = Float.NaN;
        for (Enumeration<NamedPerson> i = Collections.enumeration(lPersons); i.hasMoreElements();) {
            NamedObject lPerson = i.nextElement();
            float lValue = getPersonalReducedDirectPast(congruence, lPerson.getName());
            lTotal =  MathUtils.addFloat(lTotal, lValue);
        }
        return lTotal;
    }
    
    public float getPersonalReducedDirectTotal() {
        // Whole-case direct share built from the summed per-person past and future shares.
        return MathUtils.addFloat(getPersonalReducedDirectPastTotal(), getPersonalReducedDirectFutureTotal());
    }
    
    public float getPersonalReducedDirectTotal(String congruence) {
        return MathUtils.addFloat(getPersonalReducedDirectPastTotal(congruence), getPersonalReducedDirectFutureTotal(congruence));
    }

    public Float getPersonalReducedFullYearDirect(int year, String person) {
        // Same pattern for full-year values: null without a timeline; otherwise the percent under
        // Teilung, or a cap at the reduced full-year total that may stay negative under Vorrecht.
        if (!(fDirect instanceof Timeline)) {
            return null;
        } else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getPersonalFullYearValue(year, person));
        } else {
            return partitionDirect(getPersonalReducedFullYearTotal(year, person), ((Timeline) fDirect).getPersonalFullYearValue(year, person), true);
        }
    }
    
    public Float getPersonalReducedFullYearDirect(int year, String congruence, String person) {
        if (!(fDirect instanceof Timeline)) {
            return null;
        } else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getPersonalFullYearValue(year, person, congruence));
        } else {
            return partitionDirect(getPersonalReducedFullYearTotal(year, congruence, person), ((Timeline) fDirect).getPersonalFullYearValue(year, person, congruence), true);
        }
    }
    
    public Float getPersonalReducedFullYearRegress(int index, String person) {
        // Full-year regress follows the usual rule of reduced total minus reduced direct.
        return MathUtils.subtractFloat(getPersonalReducedFullYearTotal(index, person), getPersonalReducedFullYearDirect(index, person));
    }

    public Float getPersonalReducedFullYearRegress(int index, String congruence, String person) {
        return MathUtils.subtractFloat(getPersonalReducedFullYearTotal(index, congruence, person), getPersonalReducedFullYearDirect(index, congruence, person));
    }
    
    public Float getPersonalReducedFullYearTotal(int index, String person) {
        // Full-year totals are only available from timeline totals; otherwise the result is null.
        if (!(fTotal instanceof Timeline)) {
            return null;
        }
        return percentage(((Timeline) fTotal).getPersonalFullYearValue(index, person));
    }
    
    public Float getPersonalReducedFullYearTotal(int index, String congruence, String person) {
        if (!(fTotal instanceof Timeline)) {
            return null;
        }
        return percentage(((Timeline) fTotal).getPersonalFullYearValue(index, person, congruence));
    }
    
    public float getPersonalReducedRegress(String personID) {
        // Regress for one person over past and future together.
        return MathUtils.subtractFloat(getPersonalReducedTotal(personID), getPersonalReducedDirect(personID));
    }
    
    public float getPersonalReducedRegress(String congruence, String personID) {
        return MathUtils.subtractFloat(getPersonalReducedTotal(congruence, personID), getPersonalReducedDirect(congruence, personID));
    }

    public float getPersonalReducedRegressFuture(String personID) {
        // Because the reduced future total includes RS damage, the RS damage share ends up in
        // regress unless it is matched by RS direct.
        return MathUtils.subtractFloat(getPersonalReducedTotalFuture(personID), getPersonalReducedDirectFuture(personID));
    }
    
    public float getPersonalReducedRegressFuture(String congruence, String personID) {
        Float futureRegress = null;
        // The Float result is unboxed on return.
        futureRegress = MathUtils.subtractFloat(getPersonalReducedTotalFuture(congruence, personID), getPersonalReducedDirectFuture(congruence, personID));
        return futureRegress;
    }    

    public float getPersonalReducedRegressFuturePension(String congruence, String personID) {
        return MathUtils.subtractFloat(getPersonalReducedTotalFuturePension(congruence, personID), getPersonalReducedDirectFuturePension(congruence, personID));
    }

    public float getPersonalReducedRegressFutureTotal() {
        return MathUtils.subtractFloat(getPersonalReducedTotalFutureTotal(), getPersonalReducedDirectFutureTotal());
    }
    
    public float getPersonalReducedRegressFutureTotal(String congruence) {
        return MathUtils.subtractFloat(getPersonalReducedTotalFutureTotal(congruence), getPersonalReducedDirectFutureTotal(congruence));
    }
    
    public float getPersonalReducedRegressPast(String personID) {
        return MathUtils.subtractFloat(getPersonalReducedTotalPast(personID), getPersonalReducedDirectPast(personID));
    }

    public float getPersonalReducedRegressPast(String congruence, String personID) {
        Float pastRegress = null;
        // A null difference is mapped to 0 so that the primitive return never fails to unbox.
        pastRegress = MathUtils.subtractFloat(getPersonalReducedTotalPast(congruence, personID), getPersonalReducedDirectPast(congruence, personID));
        return pastRegress == null ? 0 : pastRegress.floatValue();
    }
    
    public float getPersonalReducedRegressPastPension(String congruence, String personID) {
        // Regress pension: reduced total pension minus reduced direct pension.
        return MathUtils.subtractFloat(getPersonalReducedTotalPastPension(congruence, personID), getPersonalReducedDirectPastPension(congruence, personID));
    }

    public float getPersonalReducedRegressPastTotal() {
        // Case-wide past regress computed from the summed past totals and the summed per-person
        // past direct shares.
        return MathUtils.subtractFloat(getPersonalReducedTotalPastTotal(), getPersonalReducedDirectPastTotal());
    }
    
    public float getPersonalReducedRegressPastTotal(String congruence) {
        return MathUtils.subtractFloat(getPersonalReducedTotalPastTotal(congruence), getPersonalReducedDirectPastTotal(congruence));
    }

    public float getPersonalReducedRegressTotal() {
        // Case-wide regress over past and future.
        return MathUtils.subtractFloat(getPersonalReducedTotalTotal(), getPersonalReducedDirectTotal());
    }
    
    public float getPersonalReducedRegressTotal(String congruence) {
        return MathUtils.subtractFloat(getPersonalReducedTotalTotal(congruence), getPersonalReducedDirectTotal(congruence));
    }

    public float getPersonalReducedTotal(String personID) {
        // Reduced total for one person: the past part, which never has RS damage, plus the future
        // part, which may.
        return MathUtils.addFloat(getPersonalReducedTotalPast(personID), getPersonalReducedTotalFuture(personID));
    }
    
    public float getPersonalReducedTotal(String congruence, String personID) {
        return MathUtils.addFloat(getPersonalReducedTotalPast(congruence, personID), getPersonalReducedTotalFuture(congruence, personID));
    }
        
    public float getPersonalReducedTotalFuture(String personID) {
        // RS damage, when configured, is reduced separately and added, with NaN counted as
        // missing. Worked example: 60% of total 1000 plus 60% of RS 200 gives 600 plus 120, which
        // is 720.
        float lReducedTotal = percentage(fTotal.getPersonalFutureValue(personID));
        if (fRSSchaden == null) {
        	return lReducedTotal;
        }
        float lReducedRS = percentage(fRSSchaden.getPersonalFutureValue(personID));
        if (Float.isNaN(lReducedTotal)) {
        	return lReducedRS;
        }
        if (Float.isNaN(lReducedRS)){
        	return lReducedTotal;
        }
        return lReducedTotal + lReducedRS;
    }
    
    public float getPersonalReducedTotalFuture(String congruence, String personID) {
        float lReducedTotal = percentage(fTotal.getPersonalFutureValue(personID, congruence));
        if (fRSSchaden == null) {
        	return lReducedTotal;
        }
        float lReducedRS = percentage(fRSSchaden.getPersonalFutureValue(personID, congruence));
        if (Float.isNaN(lReducedTotal)) {
        	return lReducedRS;
        }
        if (Float.isNaN(lReducedRS)){
        	return lReducedTotal;
        }
        return lReducedTotal + lReducedRS;
    }
    
    public float getPersonalReducedTotalFuturePension(String congruence, String personID) {
        // Pension totals use the abstract future value and leave out RS damage, unlike
        // getPersonalReducedTotalFuture.
        return percentage(fTotal.getPersonalAbstractFutureValue(personID, congruence));
    }
    
    public float getPersonalReducedTotalFutureTotal() {
        // Case-wide future total taken from the total object's own person-summed value, plus the
        // reduced RS damage when present.
        float lReducedTotal = percentage(fTotal.getPersonalFutureTotalValue());
        if (fRSSchaden == null) {
        	return lReducedTotal;
        }
        float lReducedRS = percentage(fRSSchaden.getPersonalFutureTotalValue());
        if (Float.isNaN(lReducedTotal)) {
        	return lReducedRS;
        }
        if (Float.isNaN(lReducedRS)){
        	return lReducedTotal;
        }
        return lReducedTotal + lReducedRS;
    }
    
    public float getPersonalReducedTotalFutureTotal(String congruence) {
        float lReducedTotal = percentage(fTotal.getPersonalFutureTotalValue(congruence));
        if (fRSSchaden == null) {
        	return lReducedTotal;
        }
        float lReducedRS = percentage(fRSSchaden.getPersonalFutureTotalValue(congruence));
        if (Float.isNaN(lReducedTotal)) {
        	return lReducedRS;
        }
        if (Float.isNaN(lReducedRS)){
        	return lReducedTotal;
        }
        return lReducedTotal + lReducedRS;
    }
    
    public float getPersonalReducedTotalPast(String personID) {
        // Past totals are only cut by the percent; RS damage is not added on the past side.
        return percentage(fTotal.getPersonalPastValue(personID));
    }

    public float getPersonalReducedTotalPast(String congruence, String personID) {
        return percentage(fTotal.getPersonalPastValue(personID, congruence));
    }

    public float getPersonalReducedTotalPastPension(String congruence, String personID) {
        // Computes the same value as getPersonalReducedTotalPast with congruence.
        return percentage(fTotal.getPersonalPastValue(personID, congruence));
    }
    
    public float getPersonalReducedTotalPastTotal() {
        // Case-wide past total, reduced by the percent.
        return percentage(fTotal.getPersonalPastTotalValue());
    }
    
    public float getPersonalReducedTotalPastTotal(String congruence) {
        return percentage(fTotal.getPersonalPastTotalValue(congruence));
    }
    
    public float getPersonalReducedTotalTotal() {
        // Case-wide reduced total over past and future.
        return MathUtils.addFloat(getPersonalReducedTotalPastTotal(), getPersonalReducedTotalFutureTotal());
    }
    
    public float getPersonalReducedTotalTotal(String congruence) {
        return MathUtils.addFloat(getPersonalReducedTotalPastTotal(congruence), getPersonalReducedTotalFutureTotal(congruence));
    }
    
    public float getPersonalReducedYearDirect(int index, String person) {
        // Year values are primitive, so a missing timeline yields NaN instead of null. Teilung
        // uses the plain percent, which keeps negative years, and Vorrecht allows negative direct
        // values.
        if (!(fDirect instanceof Timeline)) {
            return Float.NaN;
        } else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getPersonalYearValue(index, person));
        } else {
            return partitionDirect(getPersonalReducedYearTotal(index, person), ((Timeline) fDirect).getPersonalYearValue(index, person), true);
        }
    }
    
    public float getPersonalReducedYearDirect(int index, String congruence, String person) {
        if (!(fDirect instanceof Timeline)) {
            return Float.NaN;
        } else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getPersonalYearValue(index, person, congruence));
        } else {
            return partitionDirect(getPersonalReducedYearTotal(index, congruence, person), ((Timeline) fDirect).getPersonalYearValue(index, person, congruence), true);
        }
    }
    
    public float getPersonalReducedYearRegress(int index, String person) {
        // Year regress for one person: reduced year total minus reduced year direct.
        return MathUtils.subtractFloat(getPersonalReducedYearTotal(index, person), getPersonalReducedYearDirect(index, person));
    }
    
    public float getPersonalReducedYearRegress(int index, String congruence, String person) {
        return MathUtils.subtractFloat(getPersonalReducedYearTotal(index, congruence, person), getPersonalReducedYearDirect(index, congruence, person));
    }
    
    public float getPersonalReducedYearTotal(int index, String person) {
        // NaN when the total is not a timeline; otherwise the percent of the person's year value.
        if (!(fTotal instanceof Timeline)) {
            return Float.NaN;
        }
        return percentage(((Timeline) fTotal).getPersonalYearValue(index, person));
    }
    
    public float getPersonalReducedYearTotal(int index, String congruence, String person) {
        if (!(fTotal instanceof Timeline)) {
            return Float.NaN;
        }
        return percentage(((Timeline) fTotal).getPersonalYearValue(index, person, congruence));
    }
    
    public Float getReducedCapYearDirect(int year) {
        // Cap-year direct share for the whole case. Vorrecht caps it at the reduced cap-year total
        // and allows negative values.
        if (!(fDirect instanceof Timeline)) {
            return null;
        } else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getCapYearValue(year));
        } else {
            return partitionDirect(getReducedCapYearTotal(year), ((Timeline) fDirect).getCapYearValue(year), true);
        }
    }

    public Float getReducedCapYearDirect(int year, String congruence) {
        if (!(fDirect instanceof Timeline)) {
            return null;
        } else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getCapYearValue(year, congruence));
        } else {
            return partitionDirect(getReducedCapYearTotal(year, congruence), ((Timeline) fDirect).getCapYearValue(year, congruence), true);
        }
    }

    public float getReducedFullCapYearDirect(int index, String congruence) {
        // Full-cap-year direct share; without a direct timeline the result is NaN.
        if (!(fDirect instanceof Timeline)) {
            return Float.NaN;
        } else if (fMethod == QUOTEN_TEILUNG) {
            // Under Teilung, the rs_damageincome congruence is computed by
            // LeoRentenschadenTimelinesUtils instead of taking the percent of the direct timeline.
            if ("rs_damageincome".equals(congruence)) {
                return LeoRentenschadenTimelinesUtils.getRentenschadenDsOldTeilungRule(index, this, false);
            }
            return percentage(((Timeline) fDirect).getFullCapYearValue(index, congruence));
        } else {
            // In ATSG mode the Vorrecht direct share comes from LeoQuotenVorrechtUtils.getDs1 with
            // temporal false, and a null result becomes 0.
            if (LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
                Number ds = LeoQuotenVorrechtUtils.getDs1(this, congruence, index, false);
                return ds == null ? 0 : ds.floatValue();
            }
            return partitionDirect(getReducedFullCapYearTotal(index, congruence), ((Timeline) fDirect).getFullCapYearValue(index, congruence), true);
        }
    }
    
    public Float getReducedCapYearDirect(Calendar lifeYearStart, Calendar lifeYearEnd) {
        // Date-range variant: the cap value between the two calendars, reduced in the same way as
        // the index-based overloads.
        if (!(fDirect instanceof Timeline)) {
            return null;
        } else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getCapYearValue(lifeYearStart, lifeYearEnd));
        } else {
            return partitionDirect(getReducedCapYearTotal(lifeYearStart, lifeYearEnd), ((Timeline) fDirect).getCapYearValue(lifeYearStart, lifeYearEnd), true);
        }
    }
    
    public Float getReducedCapYearDirect(Calendar lifeYearStart, Calendar lifeYearEnd, String congruence) {
        if (!(fDirect instanceof Timeline)) {
            return null;
        }
        else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getCapYearValue(lifeYearStart, lifeYearEnd, congruence));
        }
        else {
            return partitionDirect(getReducedCapYearTotal(lifeYearStart, lifeYearEnd, congruence), ((Timeline) fDirect).getCapYearValue(lifeYearStart, lifeYearEnd, congruence), true);
        }
    }

    public Float getReducedCapYearRegress(int index) {
        // Cap-year regress: reduced cap-year total minus reduced cap-year direct.
        return MathUtils.subtractFloat(getReducedCapYearTotal(index), getReducedCapYearDirect(index));
    }

    public Float getReducedCapYearRegress(int index, String congruence) {
        return MathUtils.subtractFloat(getReducedCapYearTotal(index, congruence), getReducedCapYearDirect(index, congruence));
    }

    public float getReducedFullCapYearRegress(int index, String congruence) {
        // Only Vorrecht in ATSG mode takes regress from LeoQuotenVorrechtUtils.getRegress with
        // temporal false; every other case subtracts, and a null result from the helper becomes 0.
        if (fMethod != QUOTEN_VORRECHT || !LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            return MathUtils.subtractFloat(getReducedFullCapYearTotal(index, congruence), getReducedFullCapYearDirect(index, congruence));
        }
        Number regress = LeoQuotenVorrechtUtils.getRegress(this, congruence, index, false);
        return regress == null ? 0 : regress.floatValue();
    }

    public Float getReducedCapYearRegress(Calendar lifeYearStart, Calendar lifeYearEnd) {
        // Date-range regress computed by subtraction.
        return MathUtils.subtractFloat(getReducedCapYearTotal(lifeYearStart, lifeYearEnd), getReducedCapYearDirect(lifeYearStart, lifeYearEnd));
    }

    public Float getReducedCapYearRegress(Calendar lifeYearStart, Calendar lifeYearEnd, String congruence) {
        return MathUtils.subtractFloat(getReducedCapYearTotal(lifeYearStart, lifeYearEnd, congruence), getReducedCapYearDirect(lifeYearStart, lifeYearEnd, congruence));
    }
    
    public Float getReducedCapYearTotal(int year) {
        // Cap-year total cut by the percent, or null without a timeline.
        if (!(fTotal instanceof Timeline)) {
            return null;
        }
        return percentage(((Timeline) fTotal).getCapYearValue(year));
    }

    public Float getReducedCapYearTotal(int year, String congruence) {
        if (!(fTotal instanceof Timeline)) {
            return null;
        }
        return percentage(((Timeline) fTotal).getCapYearValue(year, congruence));
    }

    public float getReducedFullCapYearTotal(int index, String congruence) {
        // Full-cap-year total; NaN without a timeline, so that it matches the primitive full-cap
        // direct share.
        if (!(fTotal instanceof Timeline)) {
            return Float.NaN;
        }
        return percentage(((Timeline) fTotal).getFullCapYearValue(index, congruence));
    }

    public Float getReducedCapYearTotal(Calendar lifeYearStart, Calendar lifeYearEnd) {
        if (!(fTotal instanceof Timeline)) {
            return null;
        }
        return percentage(((Timeline) fTotal).getCapYearValue(lifeYearStart, lifeYearEnd));
    }

    public Float getReducedCapYearTotal(Calendar lifeYearStart, Calendar lifeYearEnd, String congruence) {
        if (!(fTotal instanceof Timeline)) {
            return null;
        }
        return percentage(((Timeline) fTotal).getCapYearValue(lifeYearStart, lifeYearEnd, congruence));
    }

    public Float getReducedDirect() {
        // Case-wide direct share over past and future without congruence.
        return MathUtils.addFloat(getReducedDirectPast(), getReducedDirectFuture());
    }
    
    public Float getReducedDirect(String congruence) {
        return MathUtils.addFloat(getReducedDirectPast(congruence), getReducedDirectFuture(congruence));
    }

    public float getReducedDirectDayValue(Calendar start, Calendar end) {
        // Direct share for the period between two dates. Vorrecht caps it at the reduced day total
        // and allows negative values.
        if (fMethod == QUOTEN_TEILUNG) {
            return percentage(fDirect.getDayValue(start, end));
        }
        return partitionDirect(getReducedTotalDayValue(start, end), fDirect.getDayValue(start, end), true);
    }

    public float getReducedDirectDayValue(Calendar start, Calendar end, String congruence) {
        // This value is used only by the Teilung branch below; the Vorrecht branches fetch the
        // direct day value again.
        float directDayValue = fDirect.getDayValue(start, end, congruence);
        if (fMethod == QUOTEN_TEILUNG) {
            return percentage(directDayValue);
        }
        // In ATSG mode the manager's ignorePensionReduction flag is set while both the total and
        // the direct day values are read. The finally block clears it to false even if a read
        // throws.
        if (LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            float lValue = Float.NaN;
            try {
                getManager().ignorePensionReduction = true;
                lValue = partitionDirect(getReducedTotalDayValue(start, end, congruence), fDirect.getDayValue(start, end, congruence), true);
            }
            finally {
                getManager().ignorePensionReduction = false;
            }
            return lValue;
        }
        return partitionDirect(getReducedTotalDayValue(start, end, congruence), fDirect.getDayValue(start, end, congruence), true);
    }

    public Float getReducedDirectFuture() {
        // Without RS direct, Teilung takes the clamped percent and Vorrecht caps the direct value
        // at the reduced future total, which includes RS damage, and floors it at 0.
        if (fRSDirect == null) {
            if (fMethod == QUOTEN_TEILUNG) {
                return posPercentage(fDirect.getFutureValue());
            }
            return partitionDirect(getReducedTotalFuture(), fDirect.getFutureValue(),false);
        }
        // With RS direct, both future values are added first, with null counted as missing. Both
        // must be Float or null for the casts to succeed.
        Float lDirect = addValues((Float) fDirect.getFutureValue(), (Float) fRSDirect.getFutureValue());
        if (fMethod == QUOTEN_TEILUNG) {
            return posPercentage(lDirect);
        }
        return partitionDirect(getReducedTotalFuture(), lDirect, false);
    }
    
    public Float getReducedDirectFuture(String congruence) {
        // rs_damageincome yields no future direct share unless the scenario's rentenmethode is 1;
        // getReducedRegressFuture applies the same check.
        if ("rs_damageincome".equals(congruence) && fManager.findInteger("rentenmethode") != 1) {
            return Float.valueOf(0);
        }
        if (fRSDirect == null) {
            // The path without RS direct lives in handleNullFRSDirect, which has its own
            // rs_damageincome rule for Teilung.
            return handleNullFRSDirect(congruence);
        }
        Float lDirect = addValues((Float) fDirect.getFutureValue(congruence), (Float) fRSDirect.getFutureValue(congruence));
        if (fMethod == QUOTEN_TEILUNG) {
            return posPercentage(lDirect);
        }
        // Vorrecht in ATSG mode returns the future direct damage computed by
        // LeoQuotenVorrechtUtils, converted to Float, and keeps null when the helper gives none.
        if (LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            Number totalFutureDs = LeoQuotenVorrechtUtils.getFutureDirectschaden(this, congruence);
            return totalFutureDs == null ? null : Float.valueOf(totalFutureDs.floatValue());
        }
        Float futureDirect = null;
        futureDirect = partitionDirect(getReducedTotalFuture(congruence), lDirect, false);
        return futureDirect;
    }
    
    private Float handleNullFRSDirect(String congruence) {
        // Teilung uses the old Teilung rule from LeoRentenschadenTimelinesUtils for
        // rs_damageincome and the clamped percent of the direct future value for other
        // congruences. Vorrecht then checks ATSG mode before falling back to the plain cap.
        if (fMethod == QUOTEN_TEILUNG) {
            if ("rs_damageincome".equals(congruence)) {
                return LeoRentenschadenTimelinesUtils.sumFutureDsOldTeilungRegel(this);
            }
            return posPercentage(fDirect.getFutureValue(congruence));
        }
        if (LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            Number totalFutureDs = LeoQuotenVorrechtUtils.getFutureDirectschaden(this, congruence);
            return totalFutureDs == null ? null : Float.valueOf(totalFutureDs.floatValue());
        }
        Float futureDirect = null;
        futureDirect = partitionDirect(getReducedTotalFuture(congruence), fDirect.getFutureValue(congruence), false);
        return futureDirect;
    }

    public Float getReducedDirectFuturePension(String congruence) {
        // Future pension direct share with the same decision order: Teilung with its
        // rs_damageincome rule, then Vorrecht in ATSG mode, then a cap at the reduced future
        // pension total.
        if (fMethod == QUOTEN_TEILUNG) {
            if ("rs_damageincome".equals(congruence)) {
                return LeoRentenschadenTimelinesUtils.sumFutureDsOldTeilungRegel(this);
            }
            return posPercentage(getDirectFuturePension(congruence));
        }
        if (LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            Number totalFutureDs = LeoQuotenVorrechtUtils.getFutureDirectschaden(this, congruence);
            return totalFutureDs == null ? null : Float.valueOf(totalFutureDs.floatValue());
        }
        return partitionDirect(getReducedTotalFuturePension(congruence), getDirectFuturePension(congruence), false);
    }

    public Float getReducedDirectPast() {
        // Past direct share without congruence: the clamped percent under Teilung, or a cap at the
        // reduced past total under Vorrecht.
        if (fMethod == QUOTEN_TEILUNG) {
            return posPercentage(fDirect.getPastValue());
        }
        return partitionDirect(getReducedTotalPast(), fDirect.getPastValue(), false);
    }

    public Float getReducedDirectPast(String congruence) {
        // Past direct share per congruence, with the same decision order as the future side, using
        // the past sums of the old Teilung rule and the past direct damage in ATSG mode.
        if (fMethod == QUOTEN_TEILUNG) {
            if ("rs_damageincome".equals(congruence)) {
                return LeoRentenschadenTimelinesUtils.sumPastDsOldTeilungRegel(this);
            }
            return posPercentage(fDirect.getPastValue(congruence));
        }
        if (LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            Number totalPastDs = LeoQuotenVorrechtUtils.getPastDirectschaden(this, congruence);
            return totalPastDs == null ? null : Float.valueOf(totalPastDs.floatValue());
        }
        Float pastDirect = null;
        pastDirect = partitionDirect(getReducedTotalPast(congruence), fDirect.getPastValue(congruence), false);
        return pastDirect;
    }

    public Float getReducedDirectPastPension(String congruence) {
        // The past pension direct share follows the same three-way choice, starting from
        // getDirectPastPension.
        if (fMethod == QUOTEN_TEILUNG) {
            if ("rs_damageincome".equals(congruence)) {
                return LeoRentenschadenTimelinesUtils.sumPastDsOldTeilungRegel(this);
            }
            return posPercentage(getDirectPastPension(congruence));            
        }
        if (LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            Number totalPastDs = LeoQuotenVorrechtUtils.getPastDirectschaden(this, congruence);
            return totalPastDs == null ? null : Float.valueOf(totalPastDs.floatValue());
        }

        return partitionDirect(getReducedTotalPastPension(congruence), getDirectPastPension(congruence), false);
    }

    public Number getPastUeberschuss(String congruence) {
        // A surplus is reported only for Vorrecht in ATSG mode; every other case returns null,
        // which the "rtf" attribute keys turn into an empty string.
        if (fMethod != QUOTEN_VORRECHT || !LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            return null;   
        }
        return LeoQuotenVorrechtUtils.getPastUeberschuss(this, congruence);
    }

    public Number getFutureUeberschuss(String congruence) {
        if (fMethod != QUOTEN_VORRECHT || !LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            return null;   
        }
        return LeoQuotenVorrechtUtils.getFutureUeberschuss(this, congruence);
    }

    public Float getReducedRegress() {
        // Case-wide regress over past and future without congruence.
        return MathUtils.subtractFloat(getReducedTotal(), getReducedDirect());
    }
    
    public Float getReducedRegress(String congruence) {
        Float regress = null;
        regress = MathUtils.subtractFloat(getReducedTotal(congruence), getReducedDirect(congruence));
        return regress;
    }

    public float getReducedRegressDayValue(Calendar start, Calendar end) {
        // Day-value regress: reduced day total minus reduced day direct.
        return MathUtils.subtractFloat(getReducedTotalDayValue(start, end), getReducedDirectDayValue(start, end));
    }
    
    public float getReducedRegressDayValue(Calendar start, Calendar end, String congruence) {
        return MathUtils.subtractFloat(getReducedTotalDayValue(start, end, congruence), getReducedDirectDayValue(start, end, congruence));
    }

    public Float getReducedRegressFuture() {
        return MathUtils.subtractFloat(getReducedTotalFuture(), getReducedDirectFuture());
    }
    
    public Float getReducedRegressFuture(String congruence) {
        // Matches the rentenmethode check in getReducedDirectFuture, so rs_damageincome reports 0
        // for both shares.
        if ("rs_damageincome".equals(congruence) && fManager.findInteger("rentenmethode") != 1) {
            return Float.valueOf(0);
        }
        
        // Outside Vorrecht in ATSG mode, regress is the reduced future total minus the direct
        // share; inside it, LeoQuotenVorrechtUtils.getFutureRegress supplies the value directly.
        if (fMethod != QUOTEN_VORRECHT || !LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            Float futureRegress = null;
            futureRegress = MathUtils.subtractFloat(getReducedTotalFuture(congruence), getReducedDirectFuture(congruence));
            return futureRegress;
        }
        Number totalFutureRegress = LeoQuotenVorrechtUtils.getFutureRegress(this, congruence);
        return totalFutureRegress == null ? null : Float.valueOf(totalFutureRegress.floatValue());
    }

    public Float getReducedRegressFuturePension(String congruence) {
        // Pension regress uses the same split between subtraction and the ATSG helper.
        if (fMethod != QUOTEN_VORRECHT || !LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            return MathUtils.subtractFloat(getReducedTotalFuturePension(congruence), getReducedDirectFuturePension(congruence));
        }
        Number totalFutureRegress = LeoQuotenVorrechtUtils.getFutureRegress(this, congruence);
        return totalFutureRegress == null ? null : Float.valueOf(totalFutureRegress.floatValue());
    }
    
    public Float getReducedRegressPast() {
        return MathUtils.subtractFloat(getReducedTotalPast(), getReducedDirectPast());
    }

    public Float getReducedRegressPast(String congruence) {
        // Past regress per congruence: subtraction unless the case is Vorrecht in ATSG mode, which
        // delegates to getPastRegress.
        Float pastRegress = null;
        if (fMethod != QUOTEN_VORRECHT || !LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            pastRegress = MathUtils.subtractFloat(getReducedTotalPast(congruence), getReducedDirectPast(congruence));
            return pastRegress;
        }
        Number totalPastRegress = LeoQuotenVorrechtUtils.getPastRegress(this, congruence);
        return totalPastRegress == null ? null : Float.valueOf(totalPastRegress.floatValue());
    }

    public Float getReducedRegressPastPension(String congruence) {
        if (fMethod != QUOTEN_VORRECHT || !LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            return MathUtils.subtractFloat(getReducedTotalPastPension(congruence), getReducedDirectPastPension(congruence));
        }
        Number totalPastRegress = LeoQuotenVorrechtUtils.getPastRegress(this, congruence);
        return totalPastRegress == null ? null : Float.valueOf(totalPastRegress.floatValue());
    }
    
    public Float getReducedTotal() {
        // Reduced total over past and future, where only the future part can include RS damage.
        return MathUtils.addFloat(getReducedTotalPast(), getReducedTotalFuture());
    }

    public Float getReducedTotal(String congruence) {
        return MathUtils.addFloat(getReducedTotalPast(congruence), getReducedTotalFuture(congruence));
    }

    public float getReducedTotalDayValue(Calendar start, Calendar end) {
        // The period total is cut by the percent; there is no RS damage on day values.
        return percentage(fTotal.getDayValue(start, end));
    }
    
    public float getReducedTotalDayValue(Calendar start, Calendar end, String congruence) {
        return percentage(fTotal.getDayValue(start, end, congruence));
    }

    public Float getReducedTotalFuture() {
        // Null counts as missing when the reduced total and the reduced RS damage are combined.
        // Worked example: 600 and null give 600, and 600 and 120 give 720.
        Float lReducedTotal = percentage(fTotal.getFutureValue());
        if (fRSSchaden == null) {
        	return lReducedTotal;
        }
        Float lReducedRS = percentage(fRSSchaden.getFutureValue());
        if (lReducedTotal == null) {
        	return lReducedRS;
        }
        if (lReducedRS == null){
        	return lReducedTotal;
        }
        return lReducedTotal + lReducedRS;
    }
    
    public Float getReducedTotalFuture(String congruence) {
        Float lReducedTotal = percentage(fTotal.getFutureValue(congruence));
        if (fRSSchaden == null) {
        	return lReducedTotal;
        }
        Float lReducedRS = percentage(fRSSchaden.getFutureValue(congruence));
        if (lReducedTotal == null) {
        	return lReducedRS;
        }
        if (lReducedRS == null){
        	return lReducedTotal;
        }
        return lReducedTotal + lReducedRS;
    }

    public Float getReducedTotalFuturePension(String congruence) {
        // Pension totals need a timeline total, return null otherwise, and never add RS damage.
        if (!(fTotal instanceof Timeline)) {
            return null;
        }
        return percentage(fTotal.getFutureValue(congruence));
    }
    
    public Float getReducedTotalPast() {
        // Past total reduced by the percent; a null past value stays null.
        return percentage(fTotal.getPastValue());
    }

    public Float getReducedTotalPast(String congruence) {
        return percentage(fTotal.getPastValue(congruence));
    }

    public Float getReducedTotalPastPension(String congruence) {
        if (!(fTotal instanceof Timeline)) {
            return null;
        }
        return percentage(fTotal.getPastValue(congruence));
    }

    public float getReducedYearDirect(int index) {
        // Year direct share for the whole case. The false argument is passed unchanged to the
        // timeline's getYearValue, as in every year getter here.
        if (!(fDirect instanceof Timeline)) {
            return Float.NaN;
        }
        else if (fMethod == QUOTEN_TEILUNG) {
            return percentage(((Timeline) fDirect).getYearValue(index, false));
        }
        else {
            return partitionDirect(getReducedYearTotal(index), ((Timeline) fDirect).getYearValue(index, false), true);
        }
    }
    
    public float getReducedYearDirect(int index, String congruence) {
        if (!(fDirect instanceof Timeline)) {
            return Float.NaN;
        }
        else if (fMethod == QUOTEN_TEILUNG) {
            // Under Teilung, rs_damageincome years come from the old Teilung rule with temporal
            // true, the counterpart of false in the full-cap variant.
            if ("rs_damageincome".equals(congruence)) {
                return LeoRentenschadenTimelinesUtils.getRentenschadenDsOldTeilungRule(index, this, true);
            }
            return percentage(((Timeline) fDirect).getYearValue(index, false, congruence));
        }
        else {
            // Vorrecht in ATSG mode uses getDs1 with temporal true, and a null result becomes 0.
            if (LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
                Number ds = LeoQuotenVorrechtUtils.getDs1(this, congruence, index, true);
                return ds == null ? 0 : ds.floatValue();
            }
            return partitionDirect(getReducedYearTotal(index, congruence), ((Timeline) fDirect).getYearValue(index, false, congruence), true);
        }
    }

    private String getYearUeberschuss(int index, String congruence, boolean temporal) {
        // Builds the surplus text for one year; an empty string means that nothing is shown.
        if (fMethod != QUOTEN_VORRECHT || !LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            return "";
        }
        Number unreducedVl = LeoQuotenVorrechtUtils.getUnreducedVl(congruence, (Scenario) getManager(), index, temporal);
        // A missing or NaN unreduced value counts as 0, and a zero unreduced value suppresses the
        // text.
        if (unreducedVl == null || Float.isNaN(unreducedVl.floatValue())) {
            unreducedVl = 0;
        }
        if (unreducedVl.floatValue() == 0) {
            return "";
        }
        Number ueberschuss = LeoQuotenVorrechtUtils.getUeberschuss(this, congruence, index, temporal);
        // The formatted surplus and its suffix are joined with one space.
        return IFStringUtils.formatLong(ueberschuss) + " " + LeoQuotenVorrechtUtils.getUeberschussSuffix(congruence, this, index, temporal);
    }

    public float getReducedYearRegress(int index) {
        // Year regress without congruence, always by subtraction.
        return MathUtils.subtractFloat(getReducedYearTotal(index), getReducedYearDirect(index));
    }

    public float getReducedYearRegress(int index, String congruence) {
        // Vorrecht in ATSG mode takes the year regress from getRegress with temporal true; a null
        // result becomes 0.
        if (fMethod != QUOTEN_VORRECHT || !LeoQuotenVorrechtUtils.isAtsgMode(congruence, (Scenario) getManager())) {
            return MathUtils.subtractFloat(getReducedYearTotal(index, congruence), getReducedYearDirect(index, congruence));
        }
        Number regress = LeoQuotenVorrechtUtils.getRegress(this, congruence, index, true);
        return regress == null ? 0 : regress.floatValue();
    }

    public float getReducedYearTotal(int index) {
        // NaN without a timeline; otherwise the percent of the year value.
        if (!(fTotal instanceof Timeline)) {
            return Float.NaN;
        }
        return percentage(((Timeline) fTotal).getYearValue(index, false));
    }
    
    public float getReducedYearTotal(int index, String congruence) {
        if (!(fTotal instanceof Timeline)) {
            return Float.NaN;
        }
        return percentage(((Timeline) fTotal).getYearValue(index, false, congruence));
    }

    @Override
    public void objectSpaceChanged() {
        super.objectSpaceChanged();
        if (fManager != null) {
            updateQuotaReferences();
        }
    }

    /**
     * Caps the direct share at max. When max is NaN the result is NaN, unless mayBeNegative is
     * set, in which case actual is returned unchanged. Worked example with max 600: actual 800
     * gives 600, actual 300 gives 300, and actual -50 gives 0, or -50 when mayBeNegative is set.
     */
    public float partitionDirect(float max, float actual, boolean mayBeNegative) {
        // A missing direct amount has nothing to split, so the result is missing too.
        if (Float.isNaN(actual)) {
            return Float.NaN;
        }
        // When max is NaN, the comparison below is false, so mayBeNegative lets actual fall
        // through uncapped.
        if (!Float.isNaN(max) || mayBeNegative) {
            if (max < actual) {
                return max;
            }
        }
        else {
            return max;
        }
        if (mayBeNegative) {
            return actual;
        }
        // Whole-value splits clamp negative direct shares to 0, while year, cap-year and day
        // splits pass mayBeNegative true and keep the sign.
        return Math.max(0.0f, actual);
    }

    /**
     * Caps the direct share at max; unless mayBeNegative, a missing max is returned as is and negative
     * shares are clamped to zero.
     */
    public Float partitionDirect(Float max, Object actual, boolean mayBeNegative) {
        if (actual == null) {
            return null;
        }
        // Null max plays the role that NaN plays in the float overload.
        if (max != null || mayBeNegative) {
            if (max != null && max < ((Number) actual).floatValue()) {
                return max;
            }
        }
        else {
            return max;
        }
        if (mayBeNegative) {
            return ((Number) actual).floatValue();
        }
        return Math.max(0.0f, ((Number) actual).floatValue());
    }

    /**
     * Applies fPercent to a primitive value and keeps NaN as NaN. Worked example: 1000 at fPercent
     * 60 gives 600.
     */
    public float percentage(float value) {
        if (Float.isNaN(value)) {
            return Float.NaN;
        }
        // Damit sauber aufgerundet wird: double.
        double res = ((double) value * fPercent)/100;
        return (float) res;
    }
    
    /**
     * Boxed variant: null stays null and any other value must be a Number. The product is computed
     * in float, not double.
     */
    public Float percentage(Object value) {
        if (value == null) {
            return null;
        }
        return Float.valueOf(fPercent/100 * ((Number) value).floatValue());
    }

    /**
     * Like percentage, but negative values become 0 before the percent is applied: -50 gives 0 and
     * 800 at fPercent 60 gives 480.
     */
    public float posPercentage(float value) {
        if (Float.isNaN(value)) {
            return Float.NaN;
        }
        if (value < 0) {
            return 0f;
        }
        return fPercent/100 * value;
    }
    
    /**
     * Boxed variant of posPercentage: null stays null and negative numbers become 0.
     */
    public Float posPercentage(Object value) {
        if (value == null) {
            return null;
        }
        if (((Number) value).floatValue() < 0) {
            return Float.valueOf(0);
        }
        return fPercent/100 * ((Number) value).floatValue();
    }

    @Override
    public void setAttribute(String name, Object value) {
        // Writes to "quota" go through setPercent, so they fire a change and reach the dependent
        // quota; every other attribute is handled by the superclass.
        if (name.equals("quota")) {
            setPercent(value);
        }
        else {
            super.setAttribute(name, value);
        }
    }

    /**
     * The resolved object is cast to NamedQuota, so the ID must name a quota.
     */
    public void setDependentQuotaID(String id) {
        fDependentQuotaID = id;
        fDependentQuota = (NamedQuota) updateReference(id);
    }

    /**
     * Storing the ID and resolving it right away keeps the persisted ID and the transient
     * reference consistent.
     */
    public void setRSDirectID(String id) {
        fRSDirectID = id;
        fRSDirect = updateReference(id);
    }

    public void setRSSchadenID(String id) {
        fRSSchadenID = id;
        fRSSchaden = updateReference(id);
    }

    public void updateQuotaReferences() {
        // The total is bound first; the direct object is then chosen by the total's ID.
        fTotal = updateReference(fTotalID);
        // Income pension damage pairs with the RS direct damage, genugtuung pairs with dirgenug
        // through the silent lookup, and every other total pairs with directdamagenors. A null
        // total ID leaves fDirect as it was.
        if (fTotalID != null) {
            if (fTotalID.equals("damageincrente")) {
                fDirect = updateReference("rsdirectdamage");           
            } else if (fTotalID.equals("genugtuung")) {
                fDirect = updateReferenceSilent("dirgenug");
            }
            else {
                fDirect = updateReference("directdamagenors");
            }
        }
        // The optional references are bound again from their IDs each time this method runs.
        fRSSchaden = updateReference(fRSSchadenID);
        fRSDirect = updateReference(fRSDirectID);
        fDependentQuota = (NamedQuota) updateReference(fDependentQuotaID);
    }
    
    @Override
    public int getPeriodCount() {
        return 0;
    }

    @Override
    public float getZins(String congruence) {
        // Only for method B, the damageuebrige congruence, a quota whose name starts with that
        // congruence and a QuerySum total is interest summed here; every other case uses the
        // superclass.
        if (fManager.isActiveMethodB()) {
            if ("damageuebrige".equals(congruence)) {
                if (getName().startsWith(congruence)) {
                    if (fTotal instanceof QuerySum) {
                        QuerySum qs = (QuerySum) fTotal;
                        // The query has to run before getResults returns the matching entries.
                        qs.doQuery();
                        List<NamedObject> results = qs.getResults();
                        Float zins = Float.valueOf(0);
                        Calendar lZinsDay = null;
                        // The interest end date comes from the zins-bis object when it is declared
                        // and holds a value; otherwise it falls back to the today object.
                        try {
                            NamedDate lDateObject = (NamedDate) fManager.findObject("zins-bis");
                            lZinsDay = (Calendar) lDateObject.getValue();
                        }
                        catch (ObjectNotDeclaredError e) {
                        }
                        if (lZinsDay == null) {
                            lZinsDay = (Calendar) fManager.findObject("today").getValue();
                        }
                        // Each result must be a DatedFloat with a Number value. Interest runs from
                        // its own date to the end date, and the amounts are added starting from 0.
                        for (NamedObject no : results) {
                            Number value = (Number) no.getValue();
                            Calendar lStart = ((DatedFloat) no).getDate();
                            zins = zins + ZinsUtils.calculateZins(value, lStart, lZinsDay).floatValue();
                        }
                        return zins;
                    }
                }
            }
        }
        // Interest for all other cases comes from the superclass.
        return super.getZins(congruence);
    }
}
