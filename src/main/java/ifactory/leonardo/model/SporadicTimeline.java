/*
 * Models a payment that occurs once, monthly, yearly or every N years, and derives its past value,
 * future (capitalised) value, per-day values and interest dates from a start amount, a repeat
 * factor and a date range. The from date is shifted by fAufschub years, and most amounts are split
 * by the billing day: dates before it feed the past value and dates after it feed the capitalised
 * future value. The capitalised value comes from a capitalizer that updateCapitalizer rebuilds
 * whenever the repeat factor, person, person's sex or to date changes. Congruence overloads apply
 * percentage or fixed-amount entries to those full values, and the personal overloads do the same
 * for the single person held in fPersonalCongruence.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.ZinsUtils;
import ag.leonardo.leonardo.utils.KorrekturAbzugUtils;
import ag.leonardo.leonardo.utils.LeoCongruenceUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.util.IFAlert;
import com.calbetra.util.IFStringUtils;

import ifactory.util.PersonalData;
import ifactory.util.TimelineUtil;

import java.util.Calendar;
import java.util.List;

import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;

public class SporadicTimeline extends Timeline 
{
  /**
   * Repeat-factor codes: ONCE and ONCEINLIFE are single payments, MONTHLY is monthly, and ANNUALn
   * means a payment every n years, so ANNUAL is every year.
   */
  public final static int ONCE = -1;
  public final static int MONTHLY = 0;
  public final static int ANNUAL = 1;
  public final static int ANNUAL2 = 2;
  public final static int ANNUAL3 = 3;
  public final static int ANNUAL4 = 4;
  public final static int ANNUAL5 = 5;
  public final static int ANNUAL6 = 6;
  public final static int ANNUAL7 = 7;
  public final static int ANNUAL8 = 8;
  public final static int ANNUAL9 = 9;
  public final static int ANNUAL10 = 10;
  public final static int ANNUAL11 = 11;
  public final static int ANNUAL12 = 12;
  public final static int ANNUAL13 = 13;
  public final static int ANNUAL14 = 14;
  public final static int ANNUAL15 = 15;
  public final static int ANNUAL16 = 16;
  public final static int ANNUAL17 = 17;
  public final static int ANNUAL18 = 18;
  public final static int ANNUAL19 = 19;
  public final static int ANNUAL20 = 20;
  public final static int ANNUAL21 = 21;
  public final static int ANNUAL22 = 22;
  public final static int ANNUAL23 = 23;
  public final static int ANNUAL24 = 24;
  public final static int ANNUAL25 = 25;
  public final static int ANNUAL26 = 26;
  public final static int ANNUAL27 = 27;
  public final static int ANNUAL28 = 28;
  public final static int ANNUAL29 = 29;
  public final static int ANNUAL30 = 30;

  /**
   * Also a single payment, but set through setAttribute only when the case kind is 0; repeat
   * factors outside 2..30 fall through to the explicit cases in getRepeatFactorString.
   */
  public static final int ONCEINLIFE = 200;

  /**
   * Starts as ONCE; setRepeatFactor rebuilds the capitalizer on every change, so write it through
   * that setter rather than directly.
   */
  protected int fRepeatFactor = -1;
  protected Float fStartValue;
  /**
   * Number of years added to the inherited from date by getFromDate; null behaves as 0.
   */
  protected Integer fAufschub;
  /**
   * Passed to the capitalizer as its kind in getSporadicCapitalizer for the damagekosten,
   * damagewsp and regress* names.
   */
  protected Integer fTafelwahl = 1;
  
  public SporadicTimeline()
  {
  }

  public SporadicTimeline(String name, ObjectSpaceManager manager)
  {
    super(name, manager);
    fStartValue = null;
    fRepeatFactor = -1;
  }

  /**
   * Only single payments and yearly geldkonkret payments add dates; every other repeat factor
   * leaves the list unchanged.
   */
  public void collectZinsDates(List<Calendar> dates, Calendar limit)
  {
    if (fRepeatFactor == ONCE || fRepeatFactor == ONCEINLIFE) {
      collectZinsDatesOnOnceOrOnceInLife(dates, limit);
    } else if (fRepeatFactor == ANNUAL && getName().startsWith("geldkonkret")) {
      // The limit is cloned before moving it back one year, so the caller's Calendar is not
      // altered; anniversaries in the final year before the limit are therefore skipped.
      limit = (Calendar) limit.clone();
      limit.add(Calendar.YEAR,-1);
      Calendar lDate = getFromDate();
      if (lDate == null) return;
      // Each anniversary is paired with the following day, so interest is split around the payment
      // day as well as on it.
      Calendar lEndDate = (Calendar)lDate.clone();
      lEndDate.add(Calendar.DAY_OF_YEAR,1);
      while (lDate.before(limit)) {
        ZinsUtils.addZinsDate(dates,lDate); // add every year of limit
        if (lEndDate.before(limit)) ZinsUtils.addZinsDate(dates,lEndDate); // add every year of limit
        // Both dates are cloned before advancing, because ZinsUtils.addZinsDate may keep the
        // instance it was given.
        lDate = (Calendar)lDate.clone();
        lEndDate = (Calendar)lEndDate.clone();
        lDate.add(Calendar.YEAR,1);
        lEndDate.add(Calendar.YEAR,1);
      }
    }
  }

  /**
   * Adds the from date, then the day after it, each only when it falls strictly before the limit;
   * nothing is added when the from date is missing or not before the limit.
   */
  private void collectZinsDatesOnOnceOrOnceInLife(List<Calendar> dates,Calendar limit) {
    Calendar lDate = getFromDate();
    if (lDate == null || !lDate.before(limit))
      return;

    ZinsUtils.addZinsDate(dates, lDate);
    lDate = (Calendar)lDate.clone();
    lDate.add(Calendar.DAY_OF_YEAR, 1);
    if (lDate.before(limit))
        ZinsUtils.addZinsDate(dates, lDate);
    }

  @Override
  public Object getAttribute(String name)
  {
    // Attribute names handled here are either computed or remapped; "date" and "datereal" read the
    // inherited fromdate attributes, which do not include the fAufschub shift applied by
    // getFromDate.
    switch (name) {
      case "pastyears":
        return getPastYears();
      case "pastdays":
          return getPastDays();
      case "date":
        return super.getAttribute("fromdate");
      case "datereal":
        return super.getAttribute("fromdatereal");
      case "startvalue":
        return getStartValue();
      case "yearstartvalue":
        return getYearStartValue();
      case "aufschub":
        return getAufschubAttr();
      case "tafelwahl":
    	return getTafelwahlAttr();
      case "repeat-factor":
          return getRepeatFactorAttr();
      case "repeat-factor-string":
        return getRepeatFactorString();
      case "totalvalue":
          return getPastValue();
      case "lebe_factor":
          return getLebeFactor();
      case "congruenceForPrint": 
          return LeoCongruenceUtils.getCongruenceStr(this,  fManager);
      default:
        return super.getAttribute(name);
    }
  }

  private Object getRepeatFactorAttr() {
    // Converts the internal code to its displayed value by adding one: ONCE -1 becomes 0, MONTHLY
    // 0 becomes 1, ANNUAL 1 becomes 2, every-5-years becomes 6, and ONCEINLIFE 200 becomes 0;
    // setAttribute reverses this by subtracting one.
    return (getRepeatFactor() <= 30) ? (getRepeatFactor() + 1) : 0;
  }

  public int getAufschub() {
    return (fAufschub != null) ? fAufschub : 0;
  }

  public Integer getAufschubAttr() {
    return fAufschub;
  }
  
  /**
   * Values that are not a Number are ignored and no change is fired.
   */
  public void setAufschubAttr(Object aufschub) {
	  if (!(aufschub instanceof Number)) {
  	    return;
  	  }
	  fAufschub = ((Number) aufschub).intValue();
	  fireTimelineChanged("aufschub");
  } 
  
  public Integer getTafelwahlAttr() {
	    return fTafelwahl;
	  }
	  
	  public void setTafelwahlAttr(Object tafelwahl) {
		  if (!(tafelwahl instanceof Number)) {
	  	    return;
	  	  }
		  fTafelwahl = ((Number) tafelwahl).intValue();
		  fireTimelineChanged("aufschub");
	  }   
  
  /**
   * Combines the start value with getTotalCapFactor: for example a monthly 100 with factor 10.5
   * gives 100 * 12 * 10.5 = 12600, and an every-N-years payment of 100 gives 100 * 10.5. A missing
   * start value or factor gives null.
   */
  public Float getCapitalizedValue()
  {
    Float lValue = null;
    if ((lValue = getStartValue()) == null) return null;

    Float lFactor = getTotalCapFactor(this);
    if (lFactor == null) return null;
    
    // A ONCE payment is not capitalised: it yields its raw amount, but only when its from date is
    // on or after the billing day.
    if (fRepeatFactor == -1 ) {
      if (getFromDate() ==null || getBillingday() == null) return null;
      if (getFromDate().before(getBillingday())) return null;
      return lValue;
    }
                  
    if ((fRepeatFactor == 0)) {
        return lValue * 12 * lFactor;
    }
    else {
        return lValue * lFactor;
    }
  }

  public Float getCapYearValue(int year)
  {
    return null;
  }

  @Override
  public Float getCapYearValue(Calendar lifeYearStart, Calendar lifeYearEnd) {
    return null;
  }

  public Float getCapYearValue(Calendar lifeYearStart, Calendar lifeYearEnd, String congruence) {
    return null;
  }

  /**
   * Returns the amount paid on exactly this day, or NaN when nothing is paid; the end argument is
   * not used.
   */
  public float getDayValue(Calendar day, Calendar end) 
  {
    if (fRepeatFactor == ONCE || fRepeatFactor == ONCEINLIFE) {
      return getDayValueOnOnceOrOnceInLife(day);
    }
    else if (fRepeatFactor == ANNUAL && getName().startsWith("geldkonkret")) {
      // For yearly geldkonkret payments, the from date is moved into the year of the requested
      // day, so every anniversary matches.
      Calendar lDate = getFromDate();
      if (lDate == null) return Float.NaN;
      lDate = (Calendar)lDate.clone();
      lDate.set(Calendar.YEAR,day.get(Calendar.YEAR));
      // Calendar.equals also compares time of day and calendar settings, so the day passed in must
      // match the from date exactly, not just by date.
      if (lDate.equals(day)) {
        Float lStartValue = getStartValue();
        return (lStartValue != null) ? lStartValue.floatValue() : Float.NaN;
      }
      else {
        return Float.NaN;
      }
    }
    else {
      return Float.NaN;
    }
  }

    /**
     * Pays the start value only on the shifted from date itself.
     */
    private float getDayValueOnOnceOrOnceInLife(Calendar day) {
        if (getFromDate() == null) {
            return Float.NaN;
        }
        if (getFromDate().equals(day)) {
            Float lStartValue = getStartValue();
            return (lStartValue != null) ? lStartValue.floatValue() : Float.NaN;
        }
        else {
            return Float.NaN;
        }
    }

  /**
   * Applies the congruence entries to the full day value: Integer entries are percentages of it
   * and Float entries are fixed amounts. For example, entries [50, 20.0f] on a full value of 200
   * give 100 + 20 = 120. No entries or a NaN day value give NaN.
   */
  public float getDayValue(Calendar day, Calendar end, String congruence) 
  {
    List<Number> lCongruences = getCongruences(congruence);
    if (lCongruences.isEmpty()) return Float.NaN;

    float lValue = 0;
    float lFullValue = getDayValue(day, end);
    if (Float.isNaN(lFullValue)) return Float.NaN;

    for (int i = 0; i < lCongruences.size(); i++) 
    {
      Object lFactor = lCongruences.get(i);
      if (lFactor instanceof Integer)
        lValue += ((Integer)lFactor).floatValue() * lFullValue / 100f;
      else  
        if (lFactor instanceof Float)
          lValue += ((Float)lFactor).floatValue();
    }

    return lValue;
  }

  /**
   * Returns the inherited from date moved forward by fAufschub years. All of the computations in
   * this class use this shifted date.
   */
  public Calendar getFromDate()
  {
    Calendar lDate = super.getFromDate();
    if (lDate == null) return null;
    if (fAufschub != null) lDate.add(Calendar.YEAR, fAufschub.intValue());
    return lDate;
  }

  /**
   * Gives the yearly amount for a year at or after the billing day in which the payment recurs;
   * past years and years that are not relevant give NaN.
   */
  public float getFullCapYearValue(int year)
  {
    if (getFromDate() == null) return Float.NaN;    
    if (getFromDate().before(getBillingday())) return Float.NaN;
    
    Float res = getYearValue();
    return (res != null && isRelevant(year)) ? res.floatValue() : Float.NaN;
  }

  /**
   * Monthly payments count in every year. Otherwise a year counts from fAufschub years after the
   * from year, before the to year, and then every fRepeatFactor years. For example, factor 3 with
   * fAufschub 2 gives relative years 2, 5 and 8.
   */
  private boolean isRelevant(int year) {
    if (fRepeatFactor == 0)
      return true;
    int aufschub = (fAufschub == null) ? 0 : fAufschub.intValue();
    int relativeYear = year - getFromYear();
    return (relativeYear >= aufschub && year < getToYear()
        && (relativeYear - aufschub) % fRepeatFactor == 0);
  }

  public Float getFullYearValue(int year, boolean ignoreOverrides)
  {
    // Only monthly and yearly payments have a full year value; the other repeat factors return
    // null.
    if (fRepeatFactor == 0 || fRepeatFactor == 1)
      return getYearValue();
    else
      return null;
  }

  public float getYearValue(int year, boolean ignoreOverrides)
  {
    // For case kind 1 the inherited calculation is used. Otherwise only the year of a from date
    // before the billing day carries the yearly amount, and every other year is NaN.
    if (fManager.findInteger("casekind") == 1)
      return super.getYearValue(year, ignoreOverrides);
    else {
    Calendar fromDate = getFromDate();
    if (fromDate != null && fromDate.before(getBillingday())) {
        if (year != getFromYear())
            return Float.NaN;
        else {
            Float val = getYearValue();
            if (val == null)
                return Float.NaN;
            return val.floatValue();
        }
    }
    return Float.NaN;
    }
  }

  /**
   * A timeline that started before the billing day has a future value only if its to date lies
   * after the billing day; otherwise the future value is null.
   */
  public Object getFutureValue()
  {
    Calendar lFromDate = getFromDate();
    if (lFromDate == null) return null;
    Calendar lBill = getBillingday();
    if (lBill == null) return null;

    if (lFromDate.before(lBill)) {
      if (getToDate() == null) return null;
      if(!getToDate().after(lBill)) return null;
    }
    
    return getCapitalizedValue();
  }

  public Object getFutureValue(String congruence)
  {
    // genugtuung has no future share here because getPastValue adds the inherited future value
    // into the past value for that congruence.
    if (congruence.equals("genugtuung"))
      return null;
              
    // Unlike the other congruence loops, this one starts from NaN and accumulates through
    // MathUtils.addFloat; Integer entries are divided by 100 before they are multiplied.
    float lValue = Float.NaN;
    Float lFullValue = (Float)getFutureValue();
    if (lFullValue == null) return null;

    List<Number> lCongruences = getCongruences(congruence);
    if (lCongruences.isEmpty()) return null;

    for (int i = 0; i < lCongruences.size(); i++) 
    {
      Object lFactor = lCongruences.get(i);
      if (lFactor instanceof Integer)
        lValue = MathUtils.addFloat(lValue,(((Integer)lFactor).floatValue()/100) * lFullValue);
      else  
        if (lFactor instanceof Float)
          lValue = MathUtils.addFloat(lValue,(Float)lFactor);
    }

    return MathUtils.newFloat(lValue);
  }
  
  /**
   * Case kind 0 uses the aggregate future value; otherwise the personal future value of the
   * congruence person, or NaN when there is none.
   */
  public float getLebeFutureValue() {
        boolean lInval = (fManager.getDocument().getCaseKind() == 0);
        if (lInval) {
            return MathUtils.toFloat(getFutureValue());
        }
        else {
            if (getPersonalCongruence() != null) {
                return getPersonalFutureValue(getPersonalCongruence()); 
            }
            else {
                return Float.NaN;
            }           
        }
    }

  /**
   * Only timelines whose shifted from date is before the billing day have a past value; later ones
   * return null.
   */
  public Object getPastValue()
  {
    if (getFromDate() == null) return null;
    Calendar lBill = getBillingday();
    if (lBill == null) return null;
    int lMaxYears = lBill.getActualMaximum(Calendar.DAY_OF_YEAR);
    
    if (getFromDate().before(lBill)  ) {
    
	    // Single payments count their whole start value as past, with no proration.
	    if(fRepeatFactor == -1 || fRepeatFactor == ONCEINLIFE) return getStartValue();
	    
	    if (getToDate() == null) return null;
	    
	    // geldkonkret timelines are prorated by TimelineUtil from the from date to whichever comes
	    // first, the billing day or the to date.
	    if (getName().startsWith("geldkonkret")) {
	      return TimelineUtil.calculatePastValue(getYearValue(),
	                                             getFromDate(),
	                                             TimelineUtil.minDate(lBill,getToDate()));
	     }
	    
	    // Otherwise the yearly amount is multiplied by the past years: for example, a monthly 100
	    // is 1200 per year, and 3 past years give 3600. If getPastYears returns null, the unboxing
	    // throws and the count falls back to 0.
	    int lYears;
	    try{
	       lYears =  getPastYears().intValue();
	    }catch(NullPointerException npe){
	      lYears = 0; 
	    }
    
	    return MathUtils.newFloat(MathUtils.toFloat(getYearValue()) * lYears );
    }
    
    return null;
  }
  
  public Object getPastValue(String congruence)
  {
      // For genugtuung the inherited past and future values are added together, so the whole
      // amount is reported as past; getFutureValue(congruence) returns null for this congruence to
      // match.
      if (congruence.equals("genugtuung"))
      {
          return MathUtils.addFloat((Float)super.getPastValue(congruence),
                                    (Float)super.getFutureValue(congruence));
      }
      else
        return super.getPastValue(congruence);
  }
  

  /**
   * Counts the completed years before the billing day, as calculateNumberOfYears minus one. Single
   * payments and from dates that are not before the cut-off give null.
   */
  public Integer getPastYears()
  {
    if (getFromDate() == null) return null;

    Calendar lBill = getBillingday();
    
    // Without a billing day, the manager's "today" object is used as the cut-off.
    if(lBill == null 
        ) 
    	lBill= (Calendar) fManager.findObject("today").getValue();
    
    if (getFromDate().before(lBill)) {
    
    if(fRepeatFactor == -1 || fRepeatFactor == ONCEINLIFE) return null;
    return (calculateNumberOfYears(getFromDate(),lBill)-1);
    }
    else return null;
  }
  
  /**
   * Counts the days from the shifted from date to the earlier of the billing day and the to date;
   * if any of the three dates is missing, the result is null.
   */
  public Integer getPastDays() 
  {
    int countDays = 0;
    Calendar fromDate = getFromDate();
    Calendar rt = getBillingday(); 
    Calendar toDate = getToDate();
    
    if (fromDate != null && rt != null && toDate != null) 
    {                
     countDays = TimelineUtil.calculateNumberOfDays(fromDate,TimelineUtil.minDate(rt,toDate));
        return countDays;
    }

    return null;

  }
  
  public Object getAttribute(String name, String congruence)
  {
    switch (name) {
      case "pastvalue": {
        Object pastValue = getPastValue(congruence);
        // Numeric past values are reduced by the correction deduction; "unreducedTotalvalue"
        // returns the same figure without it.
        if (pastValue instanceof Number num) {
          pastValue = getCorrectedPastValue(num.floatValue());
        }
        return pastValue;
      }
      case "unreducedTotalvalue":
        return getPastValue(congruence);
      case "korrekturabzugInPercent": {
        Float pastValue = (Float) getPastValue(congruence);
        return getPastCorrectionFactorInPercent(pastValue);
      }
      default:
        return super.getAttribute(name, congruence);
    }
  }

  
  public Object getPersonalAttribute(String personID, String name)
  {
    // Attributes are only answered for the person held as personal congruence; any other person
    // gets null.
    if (!personID.equals(fPersonalCongruence)) return null;
    
    switch (name) {
      case "date":
        return super.getAttribute("fromdate");
      case "startvalue":
        return getStartValue();
      case "yearstartvalue":
        return getYearStartValue();
      case "aufschub":
        return getAufschubAttr();
      case "repeat-factor":
        // Repeat factors below 10 are shown shifted by one, as in getRepeatFactorAttr; all higher
        // codes, including ONCEINLIFE, are shown as 8.
        return (getRepeatFactor() < 10) ? (getRepeatFactor() + 1) : 8;
      case "repeat-factor-string":
        return getRepeatFactorString();
      case "totalvalue":
        return getPastValue();
      case "unreducedTotalvalue":
        return getUnreducedPersonalPastValue(personID);
      case "korrekturabzugInPercent": {
        Float pastValue = getUnreducedPersonalPastValue(personID);
        return getPastCorrectionFactorInPercent(pastValue);
      }
      default:
        return super.getPersonalAttribute(personID, name);
    }
  }

  /**
   * Only "totalvalue" depends on the congruence; every other name is passed to the two-argument
   * lookup.
   */
  public Object getPersonalAttribute(String personID, String name, String congruence)
  {
    if (name.equals("totalvalue"))
      return MathUtils.newFloat(getPersonalPastValue(personID, congruence));
    else
      return getPersonalAttribute(personID, name);
  }

  /**
   * Same scheme as getCapitalizedValue, but using the personal capitalisation factor. A ONCE
   * payment returns its raw start value without the billing-day check.
   */
  public float getPersonalCapitalizedValue(String personID)
  {
    if (fPersonalCongruence == null || !fPersonalCongruence.equals(personID)) return Float.NaN;
    Float lValue = getStartValue();

    if (fRepeatFactor == -1) return MathUtils.toFloat(lValue);

    Float lFactor = getPersonalTotalCapFactor(this,personID);
    if (lValue == null || lFactor == null) return Float.NaN;
    if (fRepeatFactor == 0)
        return lValue * 12 * lFactor;
    else
        return lValue * lFactor;
  }
  
  public float getPersonalFutureValue(String personID)
  {
    Calendar lFromDate = getFromDate();
    if (lFromDate == null) return Float.NaN;
    Calendar lBill = getBillingday();
    if (lBill == null) return Float.NaN;

    // A timeline already under way at the billing day needs a to date after that day, and a ONCE
    // payment made before it has no future share.
    if (lFromDate.before(lBill)) {
      if (getToDate() == null) return Float.NaN;
      if (!getToDate().after(lBill)) return Float.NaN;
      if (fRepeatFactor == -1) return Float.NaN;
    }
    
    // When no capitalization is set yet, the congruenced timeline is built from the first
    // congruence first, so the personal factor has data to use.
    if( fCap == null){
      updateCongruencedTimeline(getFirstCongruence());
    }
    
    return getPersonalCapitalizedValue(personID);
  }

  public float getPersonalFutureValue(String personID, String congruence)
  {
    if (congruence.equals("genugtuung")){
      return Float.NaN;
    }
    // damageuebrige has a future share only when capdate is 0; in that case getPersonalPastValue
    // also adds the future into its past total.
    if (congruence.startsWith("damageuebrige") 
    		&& fManager.findInteger("capdate") != 0){
      return Float.NaN;
    }
      
    float lValue = 0;
    float lFullValue = getPersonalFutureValue(personID);
    if (Float.isNaN(lFullValue)) return Float.NaN;

    List<Number> lCongruences = getCongruences(congruence);
    if (lCongruences.isEmpty()) return Float.NaN;

    for (int i = 0; i < lCongruences.size(); i++) 
    {
      Object lFactor = lCongruences.get(i);
      if (lFactor instanceof Integer)
        lValue += ((Integer)lFactor).floatValue() * lFullValue / 100f; 
      else  
        if (lFactor instanceof Float)
          lValue += ((Float)lFactor).floatValue();
    }

    return lValue;
  }
  
  /**
   * Ends at the earlier of this timeline's to year and the other timeline's to year, further
   * limited by the year in which the person's supply ends. A missing person or a DateNotSetError
   * keeps the to-year minimum.
   */
  public int getPersonalMaxYear(Timeline timeline, String personID) {
        int lMyToYear = fToDate.get(Calendar.YEAR);
        int lTimelineToYear = timeline.fToDate.get(Calendar.YEAR);
        lMyToYear = java.lang.Math.min(lMyToYear, lTimelineToYear);


        if (personID == null)
            return lMyToYear;

        NamedPerson lPerson;
        try {
            lPerson = (NamedPerson) fManager.findObject(personID);
        } catch (ObjectNotDeclaredError e) {
            return lMyToYear;
        }

        int lSupplyToAge = lPerson.getEndAge(getSupplyKind());
        // An end age of 0 means none was set for this supply kind, so the age is taken from the
        // capitalization method: 0 uses the active age, 1 the mortal age, and 2 their average (for
        // example, 65 and 81 give 73). Any other method leaves the age at 0.
        if (lSupplyToAge == 0) {
            if (getCap() == null)
                return lMyToYear;
            switch (getCap().getMethod()) {
            case 0:
                lSupplyToAge = intValue(lPerson.getActiveAge());
                break;
            case 1:
                lSupplyToAge = intValue(lPerson.getMortalAge());
                break;
            case 2:
                lSupplyToAge = (intValue(lPerson.getActiveAge()) + intValue(lPerson.getMortalAge())) / 2;
                break;
            }
        }
        try {
        
              int lSupplyToYear = lPerson.getYearForAge(lSupplyToAge);
        
        return java.lang.Math.min(lMyToYear, lSupplyToYear);
        }  catch (DateNotSetError e) {
          return lMyToYear;
        }
    }
  
  public float getPersonalPastValue(String personID, String congruence)
  {
    float lFullValue;
    // For genugtuung, and for damageuebrige when capdate is 0, the past and future values are
    // added before the congruence entries are applied. Other damageuebrige cases give NaN, and all
    // remaining congruences use the past value alone.
    if (congruence.equals("genugtuung")){
      lFullValue = MathUtils.addFloat(getPersonalPastValue(personID),
                                      getPersonalFutureValue(personID));
    }else if (congruence.startsWith("damageuebrige")){
        if(fManager.findInteger("capdate") == 0)
            lFullValue = MathUtils.addFloat(getPersonalPastValue(personID),
                                    getPersonalFutureValue(personID));
        else
            return Float.NaN;
    }else{
        lFullValue = getPersonalPastValue(personID);
    }

    float lValue = 0;
    if (Float.isNaN(lFullValue)) return Float.NaN;
    
    List<Number> lCongruences = getCongruences(congruence);
    if (lCongruences.isEmpty()) return Float.NaN;

    for (int i = 0; i < lCongruences.size(); i++) 
    {
      Object lFactor = lCongruences.get(i);
      if (lFactor instanceof Integer)
        lValue += ((Integer)lFactor).floatValue() * lFullValue / 100f; 
      else  
        if (lFactor instanceof Float)
          lValue += ((Float)lFactor).floatValue();
    }

    return lValue;
  }

  
  /**
   * Returns the past value reduced by the death-damage deduction, and only for the congruence
   * person; any other person gets NaN.
   */
  public float getPersonalPastValue(String person)
  {
    if (!person.equals(fPersonalCongruence)) return Float.NaN;
    
    Object lValue = getPastValue();
    if (lValue instanceof Number) {
    	float pastValue = ((Number)lValue).floatValue();
    	pastValue = getCorrectedPastValue(pastValue);
    	return pastValue;
    }
    else
      return Float.NaN;
  }
 
  
  public float getUnreducedPersonalPastValue(String person)
  {
    if (!person.equals(fPersonalCongruence)) return Float.NaN;
    
    Object lValue = getPastValue();
    if (lValue instanceof Number)
      return ((Number)lValue).floatValue();
    else
      return Float.NaN;
  }
  
  /**
   * Capitalises from the personal start year plus the billing-year index up to getPersonalMaxYear.
   * Missing data or a to date not after the billing day gives null.
   */
  public Float getPersonalTotalCapFactor(Timeline timeline, String personID)
  {
    // fragen, was zu tun ist, wenn fCapitalizer == null

    TimelineTotalizer lCapitalizer = getSporadicCapitalizer();
    if (lCapitalizer == null) return null;

    Calendar lBill = timeline.getBillingday();
    if (lBill == null) return null;

    int lFromYear = timeline.getPersonalFromYear(personID);
    lFromYear +=  timeline.getBillingYearIndex(personID);
    NamedPerson lPerson = (NamedPerson)fManager.findObject(personID);
    float factor;
    Calendar lToDate = timeline.getToDate();
    if (lToDate == null) return null;
    
    if (!lToDate.after(lBill)) return null;
    
    int lToYear = timeline.getPersonalMaxYear(timeline, personID);
    
    int lDuration = lToYear - lFromYear;
    // The span is split into duration minus one years from the capitalizer plus a single-year
    // factor for the last year: from year Y to Y+10 gives 9 years starting at Y plus the factor
    // for year Y+9. A NullPointerException falls back to the full 10 years from the capitalizer.
    try{
      factor = (float) (lCapitalizer.getCapitalizationFactor(this, lPerson, lFromYear, lDuration - 1) 
            +  getPersonalYearCapitalizationFactor(this,lToYear- 1, personID));
      }catch(NullPointerException npe){
        factor =(float) lCapitalizer.getCapitalizationFactor(this, lPerson, lFromYear, lDuration) ;
      }
    return  factor;
  }
  
  /**
   * The congruence argument is not used; the factor depends only on the person.
   */
  public Float getPersonalTotalCapFactor(String personID,String congruence)
  {
  	return getPersonalTotalCapFactor(this, personID);
  }

  public int getRepeatFactor()
  {
    return fRepeatFactor;
  }

  public void setRepeatFactor(int factor)
  {
    // Setting the current value again does nothing, so no capitalizer rebuild happens and no
    // change event is fired.
    if (factor == fRepeatFactor)
      return;
    fRepeatFactor = factor;
    updateCapitalizer();
    fireTimelineChanged("repeat-factor");
  }

  public String getRepeatFactorString() {
    // Factors from 2 to 30 are rendered as the localized "every N years" text; other codes map to
    // once, monthly or annual, and unknown codes give an empty string.
    if (fRepeatFactor >= 2
        && fRepeatFactor <= 30)
      return  DialogMessages.getString("insurances.payment.alle") + " " + fRepeatFactor + " " + DialogMessages.getString("insurances.payment.years");
    else {
      switch (fRepeatFactor) {
        case ONCE:
        case ONCEINLIFE:
          return DialogMessages.getString("insurances.payment.once");
        case MONTHLY:
          return DialogMessages.getString("insurances.payment.monthly");
        case ANNUAL:
          return DialogMessages.getString("insurances.payment.annual");
        default:
          return "";
      }
    }
  }
  
  /**
   * Returns the capitalizer used for capitalised values. Monthly or yearly payments whose symbolic
   * to date is EAI or EAID, and whose name is not in the excluded prefix list, borrow the
   * capitalizer of the damageincome timeline.
   */
  private TimelineTotalizer getSporadicCapitalizer() 
  {
    Object lObj = getSymbolicToDate();
    if(  (fRepeatFactor == MONTHLY || fRepeatFactor == ANNUAL) && lObj != null 
        && !getName().startsWith("damagekosten")
        && !getName().startsWith("damagewsp") 
           && !getName().startsWith("regressiv") 
           && !getName().startsWith("regressuvg")
             && !getName().startsWith("regressuvz") 
               && !getName().startsWith("regresskv")
                 && !getName().startsWith("regressmv")
                   && !getName().startsWith("regressother")
        && ((lObj.equals("EAI")) || (lObj.equals("EAID")))
    ) {
        return ((Timeline)fManager.findObject("damageincome")).getCapitalizer();
    }
    if(getName() !=null && (getName().startsWith("damagekosten") 
      || getName().startsWith("damagewsp") 
        || getName().startsWith("regressiv") 
          || getName().startsWith("regressuvg")
            || getName().startsWith("regressuvz") 
              || getName().startsWith("regresskv")
                || getName().startsWith("regressmv")
                  || getName().startsWith("regressother")) )
    {
    	// For the excluded names, the own capitalizer's kind is overwritten with fTafelwahl on
    	// every call, so its kind follows that field.
    	if(fCapitalizer != null){
	    	fCapitalizer.setKind(fTafelwahl);
    	}
    }
    return fCapitalizer;
  }

  public Float getStartValue()
  {
    if (fStartValue == null)
      return null;
    else
      return fStartValue;
  }

  public void setStartValue(Object value)
  {
    fStartValue = MathUtils.floatValue(value);
    fireTimelineChanged("startvalue");
  }

  /**
   * Capitalisers of type SporadicTimelineCapitalizer compute the factor from the timeline
   * directly. Others are called with the harmed person's ages at the from and to dates, and the
   * from date is clamped to the billing day; for example, ages 40 and 65 give
   * getCapitalizationFactor(timeline, 40, 25).
   */
  public Float getTotalCapFactor(Timeline timeline)
  {
   try{
    TimelineTotalizer lCapitalizer = getSporadicCapitalizer();
    if (lCapitalizer == null ) return null;
    
    if(lCapitalizer instanceof SporadicTimelineCapitalizer) return (float)((SporadicTimelineCapitalizer)lCapitalizer).getCapitalizationFactor(timeline);
      
    
    Calendar lBill = timeline.getBillingday();
    if (lBill == null) return null;

    Calendar lFromDate = timeline.getFromDate();
    if (lFromDate == null) return null;
    if (lFromDate.before(lBill)) lFromDate = lBill;
    Calendar lToDate = timeline.getToDate();
    if (lToDate == null) return null;
    if (lToDate != null) {
      if(!lToDate.after(lBill)) return null;
    }
    
    int lToAge = PersonalData.of("harmed", timeline.getManager()).getAgeOn(lToDate);
    int lFromAge = PersonalData.of("harmed", timeline.getManager()).getAgeOn(lFromDate);
    
    // An empty or negative age span gives null; a DateNotSetError from the age lookups also gives
    // null.
    if (lToAge <= lFromAge) return null;    
    return (float) lCapitalizer.getCapitalizationFactor(timeline, lFromAge, lToAge - lFromAge);
    }catch(DateNotSetError err){
       return null; 
     }
  }

    /**
     * Formats the capitalisation factor for display: case kind 0 uses the aggregate factor,
     * otherwise the congruence person's factor, and a null factor is passed to the formatter when
     * there is no person.
     */
    public String getLebeFactor() {
        boolean lInval = (fManager.getCaseKind() == 0);
        if (lInval) {
            return IFStringUtils.formatDouble(getTotalCapFactor(this));
        } else {
            if (getPersonalCongruence() != null) {
                return IFStringUtils.formatDouble(getPersonalTotalCapFactor(this, getPersonalCongruence()));
            } else {
                return IFStringUtils.formatDouble(null);
            }
        }
    }
    
  /**
   * Adds the past and future values when both exist; otherwise returns whichever one is not null,
   * or null.
   */
  public Object getValue()
  {
    Object lPast = getPastValue();
    Object lFuture = getFutureValue();
    if (lPast != null)
      if (lFuture != null)
        return ((Number)lPast).floatValue() + ((Number)lFuture).floatValue();
      else
        return lPast;
    else
      return lFuture;
  }

  /**
   * Scales a monthly amount to a year (100 becomes 1200); every other repeat factor returns the
   * start value unchanged.
   */
  public Float getYearStartValue()
  {
    Float lValue = getStartValue();
    if (lValue == null) return null;

    if (fRepeatFactor == 0)
      return lValue * 12;
    else
      return lValue;
  }

  /**
   * Same yearly scaling as getYearStartValue, used internally by the past and year value
   * calculations.
   */
  private Float getYearValue()
  {
    if (fRepeatFactor == 0) {
        if(fStartValue == null)
            return null;
        else
      return getStartValue() * 12;
    }
    else
      return getStartValue();
  }
  
  public void internalSetPerson(String name)
  {
    // The sex listener is moved from the old person to the new one, so stateChanged reacts only to
    // the current person's sex changes.
    if (fPerson != null)
      fPerson.getField("sex").removeChangeListener(this);
    super.internalSetPerson(name);
    if (fPerson != null)
      fPerson.getField("sex").addChangeListener(this);
  }

  public void setAttribute(String name, Object value)
  {
    if (name.equals("startvalue"))
      setStartValue(value);
    else if (name.equals("repeat-factor")) {
        if (value instanceof Number) {
            // Reverses the display shift: with case kind 0 a displayed 0 becomes ONCEINLIFE,
            // otherwise the value minus one is stored (0 to ONCE, 1 to MONTHLY, 2 to ANNUAL). A
            // value that is not a Number becomes ONCE.
            if ((((Number)value).intValue()) == 0 && fManager.findInteger("casekind") == 0)
                setRepeatFactor(ONCEINLIFE);
            else
                setRepeatFactor(((Number)value).intValue() - 1);
            }
        else
            setRepeatFactor(ONCE);
        } else if (name.equals("aufschub"))
            setAufschubAttr(value);
        else if (name.equals("tafelwahl"))
        	setTafelwahlAttr(value);
        else
            super.setAttribute(name, value);
        }

  
  /**
   * The to date is set again from its symbolic form, so it is resolved for the new congruence
   * person.
   */
  public void setPersonalCongruence(String congruence)
  {
    super.setPersonalCongruence(congruence);
    setToDate(getSymbolicToDate());
  }

  public void setPersonID(String name)
  {
    super.setPersonID(name);
    if (fPerson != null)
      fPerson.getField("sex").addChangeListener(this);
    updateCapitalizer();
  }

  /**
   * When a personal congruence is set, fPersonName is swapped for the congruence person during the
   * inherited call and then restored, so a symbolic to date is resolved for that person.
   */
  public void setToDate(Object date)
  {
    if (fPersonalCongruence != null)
    {
      String lPerson = fPersonName;
      fPersonName = fPersonalCongruence;
      super.setToDate(date);
      fPersonName = lPerson;
    }
    else
      super.setToDate(date);
    updateCapitalizer();
  }

  public void stateChanged(ChangeEvent ev)
  {
    // A change to the watched "sex" field rebuilds the capitalizer, because every capitalizer
    // constructed here takes the sex as an argument.
    if (ev.getSource() instanceof NamedObject && ((NamedObject)ev.getSource()).getRelativeName().equals("sex"))
    {
        updateCapitalizer();
    }
    else
      super.stateChanged(ev);
  }

  
  /**
   * With case kind 0: ONCE gets no capitalizer, monthly and yearly payments get a
   * TimelineCapitalizer (last argument 0 or 2), and every other factor gets a
   * SporadicTimelineCapitalizer. Other case kinds get a PersonalCapitalizer with method 1, or with
   * the "konkretcap" method for geldkonkret names. Nothing happens while no person is set.
   */
  public void updateCapitalizer()
  {
    if (getPerson() == null) return;
        int lSex = getPerson().getSex();
    if (fManager.findInteger("casekind") == 0) {
        if (fRepeatFactor == ONCE) {
        fCapitalizer =  null;
        }
    else if ((fRepeatFactor == 0))
      fCapitalizer =  new TimelineCapitalizer(1, lSex, (fManager.getZinsfuss()),  0);
    else
        if (fRepeatFactor == ANNUAL)
            fCapitalizer =  new TimelineCapitalizer(1, lSex, (fManager.getZinsfuss()),  2);
        else
            fCapitalizer = new SporadicTimelineCapitalizer(lSex,fRepeatFactor,fManager.getZinsfuss());
    }else{
        int kapitalisierungsMethod = 1;
        if(getName().indexOf("geldkonkret")!= -1){
      //Konkreter Kapitalisierungsmethod
          NamedCapitalization konkretCap= (NamedCapitalization)fManager.findObject("konkretcap");
          kapitalisierungsMethod = konkretCap.getMethod();          
        }
      setCapitalizer(new PersonalCapitalizer( kapitalisierungsMethod, lSex,(fManager.getZinsfuss()), fManager));
    } 
  }

  @Override
  public int getPeriodCount() {
      return 0;
  }

  /**
   * Interest is applied only when the "zins_regressiv" object enables it; otherwise the rate is
   * NaN.
   */
  @Override
public float getZins() {
      NamedZins lTestZins = (NamedZins)fManager.findObject("zins_regressiv");
      return (lTestZins.getVerzinsen() ? super.getZins() : Float.NaN);
  }
  
/**
 * Death-damage past values are reduced by the correction deduction when KorrekturAbzugUtils allows
 * it: a deduction of 0.2 turns 1000 into 800. NaN and other cases are returned unchanged.
 */
private float getCorrectedPastValue(float pastValue) {
	
	if(Float.isNaN(pastValue))
		return pastValue;
	
	if(fManager.isDeathSchaden(this)) {
		if(KorrekturAbzugUtils.isPastSchadenReductionAllowed(fManager) ) {
			Integer kapitalisierungKind = KorrekturAbzugUtils.getKapitalisierungKind(fManager, getName());
			double abzug = KorrekturAbzugUtils.getKorrekturAbzug(fManager, kapitalisierungKind, getFromDate(), getToDate());

			return (float) ((1-abzug) * pastValue);
		}
	}
	
	return pastValue;
}

/**
 * Reports the deduction as a percentage under the same conditions as getCorrectedPastValue (0.2
 * gives 20); a null or NaN past value, or no reduction, gives 0.
 */
private double getPastCorrectionFactorInPercent(Float pastValue) {
	if(pastValue == null || Float.isNaN(pastValue.floatValue()))
		return 0;

	if(fManager.isDeathSchaden(this)) {
		if(KorrekturAbzugUtils.isPastSchadenReductionAllowed(fManager) ) {
			Integer kapitalisierungKind = KorrekturAbzugUtils.getKapitalisierungKind(fManager, getName());
			return KorrekturAbzugUtils.getKorrekturAbzug(fManager, kapitalisierungKind, getFromDate(), getToDate()) * 100;
		}
	}
	
	return 0;
}

@Override
public void doPostCreate() {
	super.doPostCreate();
	// The updates are queued on the Swing event thread, so they run after the current creation
	// step has finished rather than inside it.
	SwingUtilities.invokeLater(()->{
		if(isGemaessKapea()) {
		    // aktualisiere Tafelwahl etc
			TimelineTotalizer totalizer = ((Timeline)fManager.findObject("damageincome")).getCapitalizer();
		    // When the to date follows EAI, the kind is copied from the damageincome capitalizer
		    // into fTafelwahl.
		    setTafelwahlAttr(Integer.valueOf(totalizer.getKind()));
		}
		
		replaceKapeaToDateWithAge();
	});
}

/**
 * Replaces an EAI symbolic to date with the harmed person's age on the damageincome timeline's to
 * date; a DateNotSetError is logged and the to date is left as it was.
 */
private void replaceKapeaToDateWithAge() {
	Object lObj = getSymbolicToDate();
	if("EAI".equals(lObj)) {
		RentenschadenTimeline rsTimeline = (RentenschadenTimeline)fManager.findObject("damageincome");
		Calendar kapeaCal = rsTimeline.getToDate();
		NamedPerson person = (NamedPerson)fManager.findObject("harmed");
		try {
			int kapeaAge = person.getAgeOn(kapeaCal);
			setAttribute("todate", Integer.valueOf(kapeaAge));
		} catch (DateNotSetError e) {
		    IFAlert.logError(e);
		} 
	}
}

private boolean isGemaessKapea() {
	Object lObj = getSymbolicToDate();
	return "EAI".equals(lObj);
}

/**
 * The congruenced timeline is built first if no capitalization is set, before the supply kind is
 * read from the inherited method.
 */
@Override
public int getSupplyKind()  {
        if( fCap == null){
            updateCongruencedTimeline(getFirstCongruence());
        }
        return super.getSupplyKind();
}

}
