/*
 * Builds one timeline whose values are weighted sums of a list of operands. The value getters walk
 * fOperands in order, ask each operand's fObject for the same quantity, multiply it by that
 * operand's fWeight and fold the products into a float total that starts at NaN, using
 * MathUtils.addFloat. Getters that return Float wrap that total with MathUtils.newFloat. Some
 * getters ask only operands that are Timeline instances, and some skip null or NaN operand results
 * while others add them unchecked. createDummyPeriods builds this sum's own grid of DummyPeriod
 * objects from the boundary dates of all nested PeriodalTimelines, and readObject subscribes this
 * sum to each operand again so that stateChanged re-fires operand changes to this sum's own
 * listeners.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.Iterator;
import java.util.List;

/**
 *  Die Klasse TimelineSum besteht aus einer Liste von Timeline Objekten, deren Einzelwert addiert wird.
 */
public class TimelineSum extends TimelineOperation {

    /**
     * Constructs a TimelineSum.
     */
    public TimelineSum() {
        // Leaves name, manager and operands to the superclass defaults; the operand list must be
        // filled before any getter gives a value other than NaN.
        super();
    }

    /**
     * Create a TimelineSum with a name. 
     * @param pName the name for this TimelineSum
     * @param pManager the ObjectSpaceManager 
     */
    public TimelineSum(String pName, ObjectSpaceManager pManager) {
        // The manager is later handed to each DummyPeriod this sum creates, and whether it is null
        // decides whether objectSpaceChanged is called on that period.
        super(pName, pManager);
    }

    /**
     * Sammeln aller Zinsdaten der Operanden in eine Liste.
     */
   @Override
   public void collectZinsDates(java.util.List<Calendar> pDates, Calendar pUniversalEndDatum) {
       // Each operand appends to the same pDates list with the same end date, so the list collects
       // the dates of all operands in operand order; this method neither sorts the list nor
       // removes duplicates.
       for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
           WeightedObject lOperand = e.nextElement();
            lOperand.fObject.collectZinsDates(pDates, pUniversalEndDatum);
        }
    }

    /**
     * Adds periods through addPeriod and does not clear fPeriods first; the last loop walks all of
     * fPeriods, so every entry there must be a DummyPeriod, and every flattened timeline must be a
     * PeriodalTimeline, or a cast throws ClassCastException.
     */
    public void createDummyPeriods() {
        // getTimelines flattens nested sums, so periods come from the leaf timelines; a timeline
        // reached twice gives its periods twice, which the date deduplication below absorbs.
        List<NamedObject> lTimelines = getTimelines();
        List<TimelinePeriod> lPeriods = new ArrayList<TimelinePeriod>();
        for (java.util.Enumeration<NamedObject> t = Collections.enumeration(lTimelines); t.hasMoreElements();) {
            PeriodalTimeline lTimeline = (PeriodalTimeline)t.nextElement();
            List<TimelinePeriod> lTemp = lTimeline.fPeriods;
            for (java.util.Enumeration<TimelinePeriod> e = (Collections.enumeration(lTemp)); e.hasMoreElements();) {
                lPeriods.add(e.nextElement());
            }
        }
        
        // Holds each distinct boundary date once; null from or to dates are dropped by
        // addCalendarToTheDatesVector.
        ArrayList<Calendar> lDatesVector = new ArrayList<Calendar>();
        GregorianCalendar lFrom;
        GregorianCalendar lTo;
        for (Iterator<TimelinePeriod> e = lPeriods.iterator(); e.hasNext();) {
            TimelinePeriod lPeriod = e.next();
            lFrom = (GregorianCalendar) lPeriod.getFromDate();
            lTo = (GregorianCalendar) lPeriod.getToDate();
            addCalendarToTheDatesVector(lDatesVector, lFrom);
            addCalendarToTheDatesVector(lDatesVector, lTo);
        }
     
        // Calendar orders by time, so sorting puts the boundaries in chronological order, which
        // the pairing loop below needs to build periods that run forward.
        Collections.sort(lDatesVector);
        TimelinePeriod lPeriod;
        Calendar dateFrom;
        Calendar dateTo;
        // Pairs each date with the next one. Example: periods Jan 1 to Mar 1 and Feb 1 to Apr 1
        // give the dates Jan 1, Feb 1, Mar 1 and Apr 1, and so three dummy periods: Jan 1 to Feb
        // 1, Feb 1 to Mar 1 and Mar 1 to Apr 1. Fewer than two dates give no period.
        for (int i=1; i<lDatesVector.size(); i++) {
            dateFrom = lDatesVector.get(i-1);
            dateTo = lDatesVector.get(i);
            lPeriod = createPeriod(dateFrom, dateTo);
            addPeriod(lPeriod);
        }
        
        // Links each dummy period to the period that each nested timeline's findPeriodFor returns
        // for the dummy's start date; a timeline with no period there adds nothing, so a dummy can
        // hold fewer references than there are timelines.
        for (java.util.Iterator<TimelinePeriod> e = (fPeriods.iterator()); e.hasNext();) {
            DummyPeriod lDummy = (DummyPeriod) e.next();
            for (java.util.Iterator<NamedObject> e2 = (lTimelines.iterator()); e2.hasNext();) {
                PeriodalTimeline lTimeline = (PeriodalTimeline) e2.next();
                // Only the start date is looked up, so a source period that begins inside a dummy
                // period is not linked to that dummy.
                TimelinePeriod lRef = lTimeline.findPeriodFor(lDummy.getFromDate());
                if (lRef != null) {
                    lDummy.fReference.add(lRef);
                }
            }
        }
    }

    /**
     * Hilfsmethode zum anhängen eines Datums an den Datumsvektor
     */
    private void addCalendarToTheDatesVector(ArrayList<Calendar> lDatesVector, GregorianCalendar lFrom) {
        // Skips null dates and dates already present; contains relies on Calendar.equals, which
        // also compares calendar settings such as time zone, so two calendars for the same instant
        // with different settings are both kept and give a zero-length dummy period between them.
        if (lFrom != null) {
            if (!lDatesVector.contains(lFrom)) {
                lDatesVector.add(lFrom);
            }
        }
    }

    /**
     * Erzeugt eine DummyPeriod für diese Summe.
     */
    @Override
    public TimelinePeriod createPeriod(int pCurve) {
        // The curve number goes to the DummyPeriod unchanged; the period is told about the object
        // space only when this sum has a manager, and it is then attached to this sum as its
        // timeline.
        DummyPeriod lPeriod = new DummyPeriod(fManager, pCurve);
        if (fManager != null) {
            lPeriod.objectSpaceChanged();
        }
        lPeriod.setTimeline(this);
        return lPeriod;
    }

    /**
     * Erzeugt eine DummyPeriod mit Von-Datum und Benutzer-Bis-Datum.
     */
    public TimelinePeriod createPeriod(Calendar pFrom, Calendar userTo) {
        // Uses curve 0 for periods built from dates, with the same manager check and timeline link
        // as createPeriod(int), done before the dates are set.
        DummyPeriod lPeriod = new DummyPeriod(fManager, 0);
        if (fManager != null) {
            lPeriod.objectSpaceChanged();
        }
        lPeriod.setTimeline(this);
        lPeriod.setFromDate(pFrom);
        // The end date goes in as the user to-date; createDummyPeriods passes the next boundary
        // date here.
        lPeriod.setUserToDate(userTo);
        return lPeriod;
    }

    /**
     * Gewichtete Summe bilden
     */
 	@Override
    public Object getAbstractPastValue() {
        // Starts at NaN, so with no operands the result wraps NaN; operands whose past value is
        // null are left out of the sum.
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            // The cast requires each operand to return a Float or null here; any other type throws
            // ClassCastException.
            Float lCurrent = (Float) lPair.fObject.getAbstractPastValue();
            if (lCurrent != null) {
                lTotal = MathUtils.addFloat(lTotal, (lCurrent.floatValue() * lPair.fWeight));
            }
        }
        // Wraps the primitive total; whether a NaN total becomes null or a NaN Float is up to
        // MathUtils.newFloat.
        return MathUtils.newFloat(lTotal);
    }
   
    /**
     * Gewichtete Summe bilden
     */
 	@Override
    public Object getAbstractPastValue(String pCongruence) {
        // Same weighted sum as the no-argument form, but each operand is asked with the given
        // congruence key.
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            Float lCurrent = (Float) lPair.fObject.getAbstractPastValue(pCongruence);
            if (lCurrent != null) {
                lTotal = MathUtils.addFloat(lTotal, (lCurrent.floatValue() * lPair.fWeight));
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    
    /**
     * Answers the attribute taggeldrente through getTaggeldRente with the same congruence key;
     * every other attribute name goes to the superclass.
     */
    @Override
    public Object getAttribute(String pAttribute, String pCongruence) {
        if ("taggeldrente".equals(pAttribute)) {
            return getTaggeldRente(pCongruence);
        } else {
            return super.getAttribute(pAttribute, pCongruence);
        }
    }

    /**
     * Only operands that are Timeline instances are asked; others add nothing. Example: operand A
     * with year value 100 and weight 1 and operand B with 50 and weight -1 give the products 100
     * and -50, which are folded through addFloat.
     */
    @Override
    public Float getCapYearValue(int pYear) {
        Timeline lTimeline;
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                lValue = lTimeline.getCapYearValue(pYear);
                if (lValue != null) {
                    lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
                }
	}
        }
        // With no Timeline operands, or only null year values, the NaN start value is what gets
        // wrapped.
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public float getFullCapYearValue(int pYear) {
        // Delegates with the key nocongruence, which the two-argument form treats as the signal to
        // call each operand's one-argument variant.
        return getFullCapYearValue(pYear,"nocongruence");
    }

    @Override
    public float getFullCapYearValue(int pYear,String pCongruence) {
        Timeline lTimeline;
        float lValue;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                // The literal nocongruence selects each operand's one-argument method instead of
                // passing the key on; a null key throws NullPointerException here once a Timeline
                // operand is reached.
                if (pCongruence.equals("nocongruence")) {
                    lValue = lTimeline.getFullCapYearValue(pYear);    
                } else {
                    lValue = ((Timeline) lPair.fObject).getFullCapYearValue(pYear, pCongruence);
                }
                // Operand values that are NaN are skipped and never reach addFloat.
                if (!Float.isNaN(lValue)) {
                    lTotal = MathUtils.addFloat(lTotal, (lValue * lPair.fWeight));
                }
            }
        }
        // Returned as a primitive float, so with no Timeline operands, or only NaN values, the
        // result is NaN.
        return lTotal;
    }

    /**
     * Same pattern as getCapYearValue(int), but the congruence key is always passed on, with no
     * special case for nocongruence.
     */
    @Override
    public Float getCapYearValue(int pYear, String pCongruence) {
        Timeline lTimeline;
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
		lValue = lTimeline.getCapYearValue(pYear, pCongruence);
                if (lValue != null) {
                    lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
                }
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Float getCapYearValue(Calendar pLifeYearStart, Calendar pLifeYearEnd) {
        // Routes through the three-argument form with nocongruence, which then calls each
        // operand's two-argument variant.
        return getCapYearValue(pLifeYearStart, pLifeYearEnd, "nocongruence");
    }

    @Override
    public Float getCapYearValue(Calendar pLifeYearStart, Calendar pLifeYearEnd, String pCongruence) {
        Timeline lTimeline;
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                // As in getFullCapYearValue, nocongruence picks each operand's two-argument
                // method, and a null key throws NullPointerException.
                if (pCongruence.equals("nocongruence")) {
                    lValue = lTimeline.getCapYearValue(pLifeYearStart, pLifeYearEnd);
                } else {
                    lValue = ((Timeline) lPair.fObject).getCapYearValue(pLifeYearStart, pLifeYearEnd, pCongruence);
                }
                if (lValue != null) {
                    lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
                }
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    /**
     * Unlike the Timeline-only getters, this asks every operand whatever its type and skips NaN
     * day values; with no operands or only NaN values the result is NaN.
     */
    @Override
    public float getDayValue(Calendar pDay, Calendar pQuotesDate) {
        float lValue;
        float lFloatValue = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            lValue = lPair.fObject.getDayValue(pDay, pQuotesDate);
            if (!Float.isNaN(lValue)) {
                lFloatValue = MathUtils.addFloat(lFloatValue, (lValue * lPair.fWeight));
            }
        }
        return lFloatValue;
    }

    /**
     * Same as the two-argument form, with the congruence key passed to each operand.
     */
    @Override
    public float getDayValue(Calendar pDay, Calendar pQuotesDate, String pCongruence) {
        float lValue;
        float lFloatValue = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
 	    lValue = lPair.fObject.getDayValue(pDay, pQuotesDate, pCongruence);
            if (!Float.isNaN(lValue)) {
                lFloatValue = MathUtils.addFloat(lFloatValue, (lValue * lPair.fWeight));
            }
        }
        return lFloatValue;
    }

    /**
     * Operands whose name starts with damageincrente are left out of this future value;
     * getFutureValue(String) below has no such filter. An operand with a null name throws
     * NullPointerException here.
     */
    @Override
    public Object getFutureValue() {
        Float lValue = null;
        float lFloatValue = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject.getName().startsWith("damageincrente")) {
                continue;
            }
            lValue = (Float) lPair.fObject.getFutureValue();
            if (lValue != null) {
                lFloatValue = MathUtils.addFloat(lFloatValue, (lValue.floatValue() * lPair.fWeight));
            }
        }
        return MathUtils.newFloat(lFloatValue);
    }

    /**
     * Works on primitive floats, so NaN rather than null marks a missing operand value, and such
     * values are skipped.
     */
    @Override
    public float getLebeFutureValue() {
        float lResult = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lValue = lPair.fObject.getLebeFutureValue();
            if (!Float.isNaN(lValue)) {
                lResult = MathUtils.addFloat(lResult, (lValue * lPair.fWeight));
            }
        }
        return lResult;
    }

    /**
     * Includes every operand, also those the no-argument getFutureValue skips by name.
     */
    @Override
    public Object getFutureValue(String pCongruence) {
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            lValue = (Float) lPair.fObject.getFutureValue(pCongruence);
            if (lValue != null) {
                lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
	    }
        }
        return MathUtils.newFloat(lTotal);
    }

    /**
     * Weighted sum of the operands' past values; a null past value leaves that operand out, and
     * the result wraps NaN when no operand has a value.
     */
    @Override
    public Object getPastValue() {
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            lValue = (Float) lPair.fObject.getPastValue();
            if (lValue != null) {
                lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    /**
     * Same as getPastValue(), with the congruence key passed to each operand.
     */
    @Override
    public Object getPastValue(String pCongruence) {
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            lValue = (Float) lPair.fObject.getPastValue(pCongruence);
            if (lValue != null) {
                lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
	    }
        }
        return MathUtils.newFloat(lTotal);
    }

	/**
	 * This and the following personal getters add each weighted operand value with no NaN or null
	 * check, so how addFloat treats a NaN operand value decides the result; with no operands the
	 * result is NaN.
	 */
	@Override
    public float getPersonalAbstractFutureValue(String pPersonID) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalAbstractFutureValue(pPersonID);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	/**
	 * Same as the one-argument form, with the congruence key passed on.
	 */
	@Override
    public float getPersonalAbstractFutureValue(String pPersonID, String pCongruence) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalAbstractFutureValue(pPersonID, pCongruence);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	@Override
    public float getPersonalAbstractPastValue(String pPersonID) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalAbstractPastValue(pPersonID);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	@Override
    public float getPersonalAbstractPastValue(String pPersonID, String pCongruence) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalAbstractPastValue(pPersonID, pCongruence);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

    /**
     * Only Timeline operands are asked, and a null personal year value leaves that operand out.
     */
    @Override
    public Float getPersonalCapYearValue(int pYear, String pPersonID) {
        Timeline lTimeline;
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                lValue = lTimeline.getPersonalCapYearValue(pYear, pPersonID);
                if (lValue != null) {
                    lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
                }
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Float getPersonalCapYearValue(int pYear, String pPersonID, String pCongruence) {
        Timeline lTimeline;
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                lValue = lTimeline.getPersonalCapYearValue(pYear, pPersonID, pCongruence);
                if (lValue != null) {
                    lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
                }
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    /**
     * Same null-skipping pattern as getPersonalCapYearValue, asking each Timeline operand for its
     * full personal year value.
     */
    @Override
    public Float getPersonalFullYearValue(int pYear, String pPersonID) {
        Timeline lTimeline;
        float lTotal = Float.NaN;
        Float lValue;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                lValue = lTimeline.getPersonalFullYearValue(pYear, pPersonID);
                if (lValue != null) {
                    lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
                }
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Float getPersonalFullYearValue(int pYear, String pPersonID, String pCongruence) {
        Timeline lTimeline;
        float lTotal = Float.NaN;
        Float lValue;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                lValue = lTimeline.getPersonalFullYearValue(pYear, pPersonID, pCongruence);
                if (lValue != null) {
                    lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
                }
            }
        }
        return MathUtils.newFloat(lTotal);
    }


	/**
	 * Takes no person ID; each operand's own total is weighted and added.
	 */
	@Override
    public float getPersonalFutureTotalValue() {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalFutureTotalValue();
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	@Override
    public float getPersonalFutureTotalValue(String pCongruence) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalFutureTotalValue(pCongruence);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	/**
	 * Every operand is asked regardless of type, and its value for the person is weighted and
	 * added unchecked.
	 */
	@Override
    public float getPersonalFutureValue(String pPersonID) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalFutureValue(pPersonID);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	@Override
    public float getPersonalFutureValue(String pPersonID, String pCongruence) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalFutureValue(pPersonID, pCongruence);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	@Override
    public float getPersonalPastTotalValue() {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalPastTotalValue();
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	@Override
    public float getPersonalPastTotalValue(String pCongruence) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalPastTotalValue(pCongruence);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	@Override
    public float getPersonalPastValue(String pPersonID) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalPastValue(pPersonID);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	@Override
    public float getPersonalPastValue(String pPersonID, String pCongruence) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalPastValue(pPersonID,pCongruence);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	@Override
    public float getPersonalTotalValue() {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalTotalValue();
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	@Override
    public float getPersonalTotalValue(String pCongruence) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalTotalValue(pCongruence);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	/**
	 * A sum whose own name is exactly lawyercosts returns 0 for any person without asking its
	 * operands; the congruence overload below makes no such check.
	 */
	@Override
    public float getPersonalValue(String pPersonID) {
        if (getName().equals("lawyercosts")) {
            return 0;
        }
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalValue(pPersonID);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

	/**
	 * Adds the weighted values of all operands, including for a sum named lawyercosts.
	 */
	@Override
    public float getPersonalValue(String pPersonID, String pCongruence) {
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            float lCurrent = lPair.fObject.getPersonalValue(pPersonID,pCongruence);
            lTotal = MathUtils.addFloat(lTotal, (lCurrent * lPair.fWeight));
        }
        return lTotal;
    }

    /**
     * Only Timeline operands are asked, and their year values are added without a NaN check.
     */
    @Override
    public float getPersonalYearValue(int pYear, String pPersonID) {
        Timeline lTimeline;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                float lValue = lTimeline.getPersonalYearValue(pYear, pPersonID);
                lTotal = MathUtils.addFloat(lTotal, (lValue * lPair.fWeight));
            }
        }
        return lTotal;
    }

    @Override
    public float getPersonalYearValue(int pYear, String pPersonID, String pCongruence) {
        Timeline lTimeline;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                float lValue = lTimeline.getPersonalYearValue(pYear, pPersonID,pCongruence);
                lTotal = MathUtils.addFloat(lTotal, (lValue * lPair.fWeight));
            }
        }
        return lTotal;
    }



    /**
     * Picks its rule by operand count: with four operands the inherited getPastValue of positions
     * 0 and 1 are added, with three only position 0 is used, and with any other count it recurses
     * into operands that are themselves TimelineSums. This method applies no weight in the four
     * and three cases.
     */
    public Object getTaggeldRente(String pCongruence) {
        Object result = null;
        if (getOperandCount() == 4) {
            // Example: past values 200 at position 0 and 300 at position 1 give 500 through
            // addFloat; positions 2 and 3 are not read.
            result = MathUtils.newFloat(MathUtils.addFloat(getPastValue(0, pCongruence), getPastValue(1, pCongruence)));
        } else {
            if (getOperandCount() == 3) {
                result = MathUtils.newFloat(getPastValue(0, pCongruence));
            } else {
                // Operands that are not TimelineSums are ignored here, and each nested sum's
                // result is weighted; a nested sum with four or three operands ends the recursion,
                // and with no nested sums the result wraps NaN.
                Float lValue = null;
                float lTotal = Float.NaN;
                for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
                    WeightedObject lPair = e.nextElement();
                    TimelineSum lSum;
                    if (lPair.fObject instanceof TimelineSum) {
                        lSum = (TimelineSum) lPair.fObject;
                        lValue = (Float) lSum.getTaggeldRente(pCongruence);
                        if (lValue != null) {
                            lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
                        }
                    }
                }
                result = MathUtils.newFloat(lTotal);
            }
        }
        return result;
    }

    @Override
    public List<NamedObject> getTimelines() {
        // Flattens operand timelines recursively: each operand returns its own list and its
        // entries are appended in operand order, duplicates kept.
        List<WeightedObject> lSource = fOperands;
        List<NamedObject> lResult = new ArrayList<NamedObject>();
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(lSource)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            List<NamedObject> lSubResult = lPair.fObject.getTimelines();
            for (java.util.Enumeration<NamedObject> vc = (Collections.enumeration(lSubResult)); vc.hasMoreElements();) {
                lResult.add(vc.nextElement());
            }
        }
        return lResult;
    }

    /**
     * Returns 0 for any rank and congruence key.
     */
    @Override
    protected float getValue(int pVorRang, String pCongruence) {
        return 0;
    }

    /**
     * Same name filter as getFutureValue: operands whose name starts with damageincrente are left
     * out here but not in getValue(String).
     */
    @Override
    public Object getValue() {
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject.getName().startsWith("damageincrente")) {
                continue;
            }
            lValue = (Float) lPair.fObject.getValue();
            if (lValue != null) {
                lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    /**
     * Every operand is included, and null values are skipped.
     */
    @Override
    public Object getValue(String pCongruence) {
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            lValue = (Float) lPair.fObject.getValue(pCongruence);
            if (lValue != null) {
                lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    @Override
    public Float getValueOn(Calendar pDate, boolean pIgnoreOverride) {
        Timeline lTimeline;
        Float lValue = null;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            // Every operand is cast to Timeline without an instanceof check, so an operand of
            // another type throws ClassCastException instead of being skipped as in the year
            // getters.
            lTimeline = (Timeline) lPair.fObject;
            lValue = lTimeline.getValueOn(pDate,pIgnoreOverride);
           if (lValue != null) {
                lTotal = MathUtils.addFloat(lTotal, (lValue.floatValue() * lPair.fWeight));
            }
        }
        return MathUtils.newFloat(lTotal);
    }

    /**
     * Operands that are not Timelines are skipped; year values of Timeline operands are added
     * without a NaN check.
     */
    @Override
    public float getYearValue(int pYear, boolean pIgnoreOverride) {
        Timeline lTimeline;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                float lValue = lTimeline.getYearValue(pYear, pIgnoreOverride);
                lTotal = MathUtils.addFloat(lTotal, (lValue * lPair.fWeight));
            }
        }
        return lTotal;
    }

    /**
     * Same as the two-argument form, with the congruence key passed on.
     */
    @Override
    public float getYearValue(int pYear, boolean pIgnoreOverride, String pCongruence) {
        Timeline lTimeline;
        float lTotal = Float.NaN;
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            WeightedObject lPair = e.nextElement();
            if (lPair.fObject instanceof Timeline) {
                lTimeline = (Timeline) lPair.fObject;
                float lValue = lTimeline.getYearValue(pYear, pIgnoreOverride, pCongruence);
                lTotal = MathUtils.addFloat(lTotal, (lValue * lPair.fWeight));
            }
        }
        return lTotal;
    }

    /** Overwrite for serialization. */
    private void readObject(java.io.ObjectInputStream pInput) throws ClassNotFoundException, java.io.IOException {
        // Initialisiere ListenerList.

        fListeners = new javax.swing.event.EventListenerList();

        // The listener list is created before the default fields are read, and the operands must
        // be read before the loop below can subscribe to them.
        pInput.defaultReadObject();

        // Subscribes this sum to each deserialized operand so that their changes reach
        // stateChanged again.
        for (java.util.Enumeration<WeightedObject> e = (Collections.enumeration(fOperands)); e.hasMoreElements();) {
            e.nextElement().fObject.addChangeListener(this);
	}
    }

    /**
     * Any change event from an operand is re-fired to this sum's own listeners, so changes pass up
     * through nested sums.
     */
    @Override
    public void stateChanged(javax.swing.event.ChangeEvent e) {
        fireChanged();
    }

}
