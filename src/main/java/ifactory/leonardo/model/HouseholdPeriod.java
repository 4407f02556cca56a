package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;

import ifactory.leonardo.event.PeriodChangeEvent;
import ifactory.leonardo.event.PeriodChangeListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.SwingUtilities;

/**
 * Multiply two timelines to find the third value, eg multiply hourly wage by
 * number of hours to get monthly/yearly value.
 * Optionally take one value to be a percentage and scale the result by that
 * percentage.
 */
public class HouseholdPeriod extends TimelinePeriod implements PeriodChangeListener, Cloneable, Serializable
{

	/**
	 * The product needs fValid and fAnsatz (see periodsValid); fPercent is optional and, when set,
	 * scales the product by its value divided by 100.
	 */
	protected transient TimelinePeriod fValid;
	protected transient TimelinePeriod fPercent;  // percentage applied to the product
	protected transient TimelinePeriod fAnsatz;
	
	
	/**
	 * The names are kept apart from the transient period references, so a serialized or cloned
	 * period still records which sub-periods it used.
	 */
	protected String fValidName, fPercentName, fAnsatzName;

	protected transient int fChangeInhibit;
	
	private PeriodalTimeline householdTimeline;

	/**
	 * Default constructor
	 */
	public HouseholdPeriod()
	{
		super();
	}

	/**
	 * Creates a period managed by the given manager.
	 * @param	aManager	The manager that keeps track of the timelines and periods.
	 * @param	aCurveSwitch	The curve form.
	 */
	public HouseholdPeriod( ObjectSpaceManager aManager, int aCurveSwitch )
	{
		super( aManager, aCurveSwitch );
	}

	public float addConcreteCosts(int pYear){
		// Values below 1000 are year indexes relative to the from year, larger values are calendar
		// years; with from year 2010, 2 becomes 2012.
		int lYear = pYear;
		if(lYear < 1000){
			lYear += getFromYear();
		}
		// The first year starts on the period's from date, the max year ends on its to date, and
		// every other year runs from 1 January to the next 1 January.
		Calendar lFrom = DateUtils.createEmptyCalendarInstance();
		Calendar lTo   = DateUtils.createEmptyCalendarInstance();

		lFrom.set(Calendar.YEAR, lYear);
		if(lYear == getFromYear()){
			lFrom.set(Calendar.MONTH, getFromMonth());
			lFrom.set(Calendar.DATE, fFromDate.get(Calendar.DATE));
		}else{
			lFrom.set(Calendar.MONTH, Calendar.JANUARY);
			lFrom.set(Calendar.DATE, 1);
		}

		if(lYear == getMaxYear()){
			lTo.set(Calendar.YEAR, getToYear());
			lTo.set(Calendar.MONTH, getToMonth());
			lTo.set(Calendar.DATE, fToDate.get(Calendar.DATE));
		}else{
			lTo.set(Calendar.YEAR, lYear + 1 );
			lTo.set(Calendar.MONTH, Calendar.JANUARY);
			lTo.set(Calendar.DATE, 1);
		}

		return addConcreteCosts(lFrom, lTo);
	}

	public float addConcreteCosts(Calendar pFrom, Calendar pTo){
		List<DatedFloat> lQuery = queryConcreteCosts(pFrom,pTo);
		// NaN means "nothing summed yet": the first non-null value replaces it. With no values the
		// result stays NaN, not 0.
		float lTotal = Float.NaN;
		Enumeration<DatedFloat> i = Collections.enumeration(lQuery);
		while(i.hasMoreElements()){
			Number lValue = (Number)i.nextElement().getValue();
			if(lValue != null ){
				if(Float.isNaN(lTotal)){
					lTotal = lValue.floatValue();
				}else{
					lTotal += lValue.floatValue();
				}
			}
		}
		return lTotal;
	}

	public float addPastCosts(){
		List<DatedFloat> lQuery = queryPastCosts();
		float lTotal = Float.NaN;
		Enumeration<DatedFloat> i = Collections.enumeration(lQuery);
		while(i.hasMoreElements()){
			Number lValue = (Number)i.nextElement().getValue();
			if(lValue != null ){
				if(Float.isNaN(lTotal)){
					lTotal = lValue.floatValue();
				}else{
					lTotal += lValue.floatValue();
				}
			}
		}
		return lTotal;
	}


	/**
	 * Overridden so the sub-periods are not shared with the clone.
	 */
	@Override
	public Object clone()
	{
		// The sub-periods are dropped rather than shared. A clone keeping them would compute from
		// the original's sub-periods but never hear of their changes, because only the original is
		// registered as their listener.
		HouseholdPeriod lClone = (HouseholdPeriod)super.clone();
		lClone.fChangeInhibit = 0;

		//these are not cloned
		lClone.fValid = null;
		lClone.fPercent = null;
		lClone.fAnsatz = null;
		return lClone;
	}

	/**
	 * Add the interest dates of this period and of its past concrete costs.
	 * @param	pDates		the List of dates (of Calendars)
	 * @param	pEndDate	consider only values before this date (often "now")
	 */
	@Override
	public void collectZinsDates( List<Calendar> pDates, Calendar pEndDate )
	{
		// Interest dates come from this period and from each past concrete cost.
		super.collectZinsDates( pDates, pEndDate );
		List<DatedFloat> lConcretes = queryPastCosts();
		Enumeration<DatedFloat> i = Collections.enumeration(lConcretes);
		while(i.hasMoreElements()){
			((NamedObject)i.nextElement()).collectZinsDates( pDates, pEndDate );
		}
	}
	
	/**
	 * Sum of the abstract year values, or null for a future period.
	 * @return Float abstracted value
	 */
	@Override
	public Object getAbstractPastValue(){
		// A future period has no past value, and a total override wins over the summed years.
		if(isFuturePeriod()) return null;
		if(fTotalOverride != null) return fTotalOverride;
		if(!datesValid()){
			return null;
		}
		float lTotal = Float.NaN;
		
		for(int i = 0; i < fNumberOfUnits; i++){
			Float lYearValue = getAbstractYearValue(i, false);
			if(lYearValue != null){
				if(Float.isNaN(lTotal)){
					lTotal = lYearValue;
				}else{
					lTotal += lYearValue;
				}
			}
		}
		// No year gave a value, so null is returned instead of the NaN sentinel.
		if(Float.isNaN(lTotal)){
			return null;
		}
		return lTotal;
	}
	
	
	private Object getAbstractPastAndFutureValue(){
		// Unlike getAbstractPastValue, a future period is valued here rather than giving null.
		if(isFuturePeriod()) return getFuturePeriodValue();
		if(fTotalOverride != null) return fTotalOverride;
		if(!datesValid()){
			return null;
		}
		float lTotal = Float.NaN;
		for(int i = 0; i < fNumberOfUnits; i++){
			Float lYearValue = getAbstractYearValue(i, false);
			if(lYearValue != null){
				if(Float.isNaN(lTotal)){
					lTotal = lYearValue;
				}else{
					lTotal += lYearValue;
				}
			}
		}
		if(Float.isNaN(lTotal)){
			return null;
		}
		return lTotal;
	}
	
	/*
	 * Sum of the abstract year values of a future period.
	 */
	private Object getFuturePeriodValue(){
		// With casekind 1 a future period has no value. Otherwise NaN years are skipped and the
		// sum starts at 0, so this returns 0 rather than null when no year has a value.
		if (fManager.findInteger( "casekind" ) == 1) return null;
		
		long numOfUnits = this.getNumberOfUnits();
		int fromYear = getFromDate().get(Calendar.YEAR);
		Float sum = 0.0F, val;
		for ( int i = 0; i < numOfUnits; i++ ){
			// fromYear + i is a calendar year, never an index below 1000.
			val = getYearValueWithoutConcrete( fromYear + i, false );
			if (!val.isNaN()) sum += val;
		}	
		return sum;
	}

	/**
	 * Abstract past value for the household and care congruences only.
	 * @return Float abstracted value
	 */
	@Override
	public Object getAbstractPastValue( String pSource ){
		// Only the household and care congruences have an abstract past value; every other source
		// gives null.
		if( "damagehouse".equals(pSource) || "damagebetr".equals(pSource) ){
			return getAbstractPastValue();
		}
		return null;
	}

	/**
	 * Past value if the period starts before the billing day, future value otherwise.
	 * @return Object abstracted value
	 */
	public Object getAbstractValue(){
		// Without a billing day everything counts as past.
		Calendar lBill = getBillingday();
		if(lBill == null){
			return getAbstractPastValue();
		}
		Calendar lFrom = getFromDate();
		if(lFrom == null) return null;
		if(lFrom.before(lBill)){
			return getAbstractPastValue();
		}else{
			return getFutureValue();
		}
	}

	/**
	 * The week value is the product of the sub-periods' full year values. With percent 50, valid
	 * 20 and ansatz 10 it is 0.5 * 20 * 10 = 100. If any present sub-period gives null, the result
	 * is null.
	 */
	public Float getAbstractWeekValue(int pUnit, boolean pIgnoreOverride){
		try{
			throwIfDatesNotSet();
			int lUnit = pUnit;
			if(lUnit < 1000){
				lUnit += fFromDate.get(Calendar.YEAR);
			}

			// A total override suppresses the per-week value unless overrides are ignored.
			if(fTotalOverride != null && !pIgnoreOverride) {
				return null;
			}
			
			Float lOverride = super.getFullYearOverride(lUnit);
			if(!pIgnoreOverride && lOverride != null) return lOverride;

			// Through getOwnStartValue the start value acts as an override for every year.
			lOverride = getOwnStartValue();
			if(!pIgnoreOverride && lOverride != null) return lOverride;
			if(!periodsValid()){
				return null;
			}

			Float lValidValue = fValid.getFullYearValue(lUnit,false);
			if(lValidValue == null){
				return null;
			}
			Float lAnsatz = fAnsatz.getFullYearValue(lUnit,false);
			if(lAnsatz == null){
				return null;
			}
			if(fPercent != null){
				Float lPercent = fPercent.getFullYearValue(lUnit,false);
				if(lPercent == null){
					return null;
				}
				return lPercent / 100.0F * lValidValue * lAnsatz;
			}
			return lValidValue * lAnsatz;
		}catch(DateNotSetError e){
			return null;
		}
	}

	/**
	 * get abstract without concrete cost
	 */
	public Float getAbstractYearValue(int pUnit, boolean pIgnoreOverride){
		try{
			throwIfDatesNotSet();
			int lUnit = pUnit;
			if(lUnit < 1000){
				lUnit += fFromDate.get(Calendar.YEAR);
			}

			// Years that don't count are valued with the household timeline's
			// full year value multiplied by the capitalization factor.
			if ( yearDoesntCount( lUnit )) {
				// Years that don't count take their value from the period at the same index in the
				// household timeline. The result is pro-rated by the capitalization factor of the
				// age year and the share of days up to the next birthday.
				if (fManager.findInteger( "casekind" ) == 1) return null;
				// The household timeline is looked up once by the first congruence name and then
				// cached.
				if (householdTimeline == null) {
					String tzGregorian = getFirstCongruence();
					if (tzGregorian == null) return null;
					householdTimeline = (HouseholdTimeline)fManager.findObject( tzGregorian );
				}

	            int index = this.getTimeline().getPeriodIndex(this); // index of this period within its timeline
	            TimelinePeriod validPeriod = householdTimeline.getPeriod( index );
				Float val = validPeriod.getFullYearValue( lUnit, false );

				int lOffset = 0;
				if (this.getPerson() != null)
				  lOffset = this.getPerson().getAgeOffsetOn(this.getFromDate());
				  
				// The capitalization factor is looked up by the unit year shifted by the person's
				// age offset on the from date.
				int lAlterJahr = lUnit + lOffset; 
				 
				Float factor = getYearCapitalizationFactor( lAlterJahr );

				// cap factor is total for a year,
				// need to multiply by the share of days.
				if(lUnit - fFromDate.get(Calendar.YEAR) == 0 ){ // first year of the period
					// In the first year the birthday year is the one containing the from date. It
					// runs from the last birthday on or before that date to the next birthday. If
					// the from date is the billing day, the share is measured from the from date
					// instead, so a period running past the next birthday gets a share of 1.
					Calendar ap = this.getFromDate();
					boolean isBillingDay = this.getBillingday() != null && this.getBillingday().equals(ap);
					Calendar birthday = this.getPerson().getBirthdate();
					Calendar formerBirthday = (Calendar)birthday.clone();
					formerBirthday.set(Calendar.YEAR, lUnit);
					if( formerBirthday.after(ap) ) {
						formerBirthday.add(Calendar.YEAR, -1);
					}
					Calendar nextBirthday = (Calendar)formerBirthday.clone();
					nextBirthday.add(Calendar.YEAR, 1);
						
					Calendar ep = this.getToDate();
					// The days are cut off at the next birthday when the period ends later. For
					// example, 91 of 365 days gives a share of about 0.25.
					if (ep.after(nextBirthday))
						ep = nextBirthday; 
					int subPeriodsDays = DateUtils.calculateNumberOfDays(ap, ep);
					int yearDays = isBillingDay 
							? DateUtils.calculateNumberOfDays(ap, nextBirthday)
							: DateUtils.calculateNumberOfDays(formerBirthday, nextBirthday);
					float subFactor = (float)subPeriodsDays/yearDays;
					// A missing factor or household value gives NaN here, not null as in the other
					// branches.
					return ( factor == null || factor.isNaN() || val == null ) ? Float.NaN : Float.valueOf(subFactor * factor * val).floatValue();
					
				 }else{ // All others		
				    Calendar birthday = this.getPerson().getBirthdate();
				    // In later years the birthday year starts on the birthday falling in the age
				    // year.
				    Calendar ap = (Calendar)birthday.clone();
				    ap.set(Calendar.YEAR, lAlterJahr);
					Calendar formerBirthday = ap;
					Calendar nextBirthday = (Calendar)ap.clone();
					nextBirthday.add(Calendar.YEAR, 1);
						
					Calendar ep = this.getToDate();
					if (ep.after(nextBirthday))
						ep = nextBirthday;
					int subPeriodsDays = DateUtils.calculateNumberOfDays(ap, ep);
					int yearDays = DateUtils.calculateNumberOfDays(formerBirthday, nextBirthday);
					float subFactor = (float)subPeriodsDays/yearDays;
					
					return ( factor == null || factor.isNaN() || val == null ) ? Float.NaN : Float.valueOf(subFactor * factor * val).floatValue();
		    	 }
			}

			Calendar lYearDate = DateUtils.createEmptyCalendarInstance();
			lYearDate.set(Calendar.YEAR, lUnit);

			// With a total override each year gets its share of the total.
			if( fTotalOverride != null && !pIgnoreOverride ){
				return MathUtils.newFloat(getYearValueWhenTotalOverridden(lYearDate,true));
			}

			int lWeeks = ((HouseholdTimeline)getTimeline()).getWeeksInYear();
			Float lOverride = getYearOverride(lUnit);
			if(!pIgnoreOverride && lOverride != null) return lOverride;

			Float lValue = getAbstractWeekValue(lUnit, pIgnoreOverride);
			if(lValue == null) return null;
			// Year value = week value * weeks in year, then passed through getYearPercentage for
			// this year.
			return getYearPercentage(lYearDate, Float.valueOf(lValue * lWeeks) );
		}catch(DateNotSetError e){
			return null;
		}
	}

	/**
	 * Returns the value of the named attribute.
	 * @param	aAttribute	The name of attribute that we want the value of.
	 * @return  Object		The value of that attribute.
	 */
	@Override
	public Object getAttribute( String aAttribute ){
		// abstracttotal covers past periods only; realabstracttotal also values future periods.
		if(aAttribute.equals("abstracttotal"))
			return getAbstractPastValue();
		if(aAttribute.equals("realabstracttotal"))
			return getAbstractPastAndFutureValue();
		if(aAttribute.equals("concretetotal"))
			return getConcretePastValue();
		return super.getAttribute( aAttribute );
	}

	/**
	 * Returns the value of the named attribute at an index.
	 * @param	aAttribute	The name of attribute that we want the value of.
	 * @param	aIndex		Which index into the array?
	 * @return  Object		The value of that attribute at that index.
	 */
	@Override
	public Object getAttribute( String aAttribute, int aIndex ){
		if( aAttribute.equals("abstractunitvalue") ){
			return getAbstractYearValue(aIndex,false);
		}else if( aAttribute.equals("concreteunitvalue") ){
			return MathUtils.newFloat(getConcreteYearValue(aIndex));
		}else if(aAttribute.equals("abstractweekvalue") ){
			return getAbstractWeekValue(aIndex,false);
		}
		return super.getAttribute( aAttribute, aIndex );
	}

	/**
	 * Do we have an override value for this attribute?
	 * @param	aAttribute	The name of attribute that we want to know about.
	 * @return  boolean	True if we have a local override value.
	 */
	@Override
	public boolean getAttributeOverride( String aAttribute ){
		if( aAttribute.equals( "startvalue" ) ) return super.getStartValue() != null;
		if( aAttribute.equals( "endvalue" ) ) return super.getEndValue() != null;
		if( aAttribute.equals("abstracttotal") || aAttribute.equals("realabstracttotal") )
			return fTotalOverride != null;
		return super.getAttributeOverride( aAttribute );
	}

	/**
	 * Check whether attribute is overridden locally at an index.
	 * @param	aAttribute	The name of attribute that we want to know about.
	 * @param	aIndex		Which index into the array?
	 * @return  boolean		True if we have a local override value at that index.
	 */
	@Override
	public boolean getAttributeOverride( String aAttribute, int aIndex ){
		if( aAttribute.equals("abstractweekvalue") ){
			return getFullYearOverride(aIndex) != null;
		}else if( aAttribute.equals("abstractunitvalue") ){
			// Under a total override no single year counts as overridden.
			if( fTotalOverride != null ){
				return false;
			}else{
				return getYearOverride(aIndex) != null;
			}
		}
		return super.getAttributeOverride( aAttribute, aIndex );
	}

	/**
	 * Sum of the day values of the concrete costs on a date.
	 * @return float
	 */
	public float getConcreteDayValueOn(Calendar pDate){
		float lResult = Float.NaN;
		List<DatedFloat> lCosts = queryConcreteCostsOn(pDate);
		Enumeration<DatedFloat> e = Collections.enumeration(lCosts);
		while(e.hasMoreElements()){
			DatedFloat lObject = e.nextElement();
			if(Float.isNaN(lResult)){
				lResult = lObject.getDayValue(pDate,pDate);
			}else{
				lResult += lObject.getDayValue(pDate,pDate);
			}
		}
		return lResult;
	}

	/**
	 * @return Value for concrete values into the past only.
	 */
	@Override
	public Object getConcretePastValue(){
		return MathUtils.newFloat(addPastCosts());
	}

	/**
	 * Sum of the concrete costs in a year.
	 * @return float concrete value
	 */
	public float getConcreteYearValue(int pUnit){
		return addConcreteCosts(pUnit);
	}

	/**
	 * Get the value for a day, ie for interest calculations
	 * @param	aDate	The date we want a value for.
	 * @param	aEndDate	Usually the endDate of the whole calculation, eg "now".
	 * @return	A nominal value for one day.
	 */
	@Override
	public float getDayValue( Calendar aDate,
							  Calendar aEndDate ){
		Float lAbstract = getAbstractYearValue( aDate.get(Calendar.YEAR), false );
		float lYearValue = lAbstract == null ? Float.NaN : lAbstract;
		// Abstract year value spread over the days of the year, plus any concrete costs booked on
		// exactly that date. If only one side exists, it is used alone.
		float lTotalValue = Float.isNaN(lYearValue) ? Float.NaN : lYearValue / getDaysInYear(aDate.get(Calendar.YEAR), aEndDate);
		float lConcrete = getConcreteDayValueOn(aDate);
		if(!Float.isNaN(lConcrete)){
			lTotalValue = Float.isNaN(lTotalValue) ? lConcrete : lTotalValue + lConcrete;
		}
		return lTotalValue;
	}

	/**
	 * Get the value for a day, ie for interest calculations
	 * @param	aDate	The date we want a value for.
	 * @param	aEndDate	Usually the endDate of the whole calculation, eg "now".
	 * @param	aCongruence	Is this the right timeline?
	 * @return	A nominal value for one day.
	 */
	@Override
	public float getDayValue( Calendar aDate,
							  Calendar aEndDate,
							  String aCongruence ){
		// Only the first congruence gets a day value; any other gives NaN.
		if( !aCongruence.equals(getFirstCongruence()) ){
			return Float.NaN;
		}
		Float lAbstract = getAbstractYearValue( aDate.get(Calendar.YEAR), false );
		float lYearValue = lAbstract == null ? Float.NaN : lAbstract;
		float lTotalValue = Float.isNaN(lYearValue) ? Float.NaN : lYearValue / getDaysInYear(aDate.get(Calendar.YEAR), aEndDate);
		float lConcrete = getConcreteDayValueOn(aDate);
		if(!Float.isNaN(lConcrete)){
			lTotalValue = Float.isNaN(lTotalValue) ? lConcrete : lTotalValue + lConcrete;
		}
		return lTotalValue;
	}

	/**
	 * Multiply the two values together to get the end value of the period,
	 * possibly scaled by a percentage.
	 * @return	The most probable end-value, derived from components.
	 */
	public Float getDerivedEndValue(){
		if( periodsValid() ){
			Float lValidValue = fValid.getEndValue();
			if(lValidValue == null){
				return null;
			}
			Float lAnsatz = fAnsatz.getEndValue();
			if(lAnsatz == null){
				return null;
			}
			if(fPercent != null){
				Float lPercent = fPercent.getEndValue();
				if(lPercent == null){
					return null;
				}
				return lPercent / 100.0F * lValidValue * lAnsatz;
			}
			return lValidValue * lAnsatz;
		}
		return null;
	}

	/**
	 * Multiply the two values together to get the full-value for a particular
	 * year, possibly scaled by a percentage.
	 * @return	The most probable full-value of a unit, derived from components.
	 */
	public Float getDerivedFullValue( int pUnit ){
		if( periodsValid() ){
			Float lValidValue = fValid.getFullYearValue(pUnit, false);
			if(lValidValue == null){
				return null;
			}
			Float lAnsatz = fAnsatz.getFullYearValue(pUnit, false);
			if(lAnsatz == null){
				return null;
			}
			if(fPercent != null){
				Float lPercent = fPercent.getFullYearValue(pUnit, false);
				if(lPercent == null){
					return null;
				}
				return lPercent / 100.0F * lValidValue * lAnsatz;
			}
			return lValidValue * lAnsatz;
		}
		return null;
	}

	/**
	 * Multiply the two values together to get the start value of the period,
	 * possibly scaled by a percentage.
	 * @return	The most probable start-value, derived from components.
	 */
	public Float getDerivedStartValue(){
		if( periodsValid() ){
			Float lValidValue = fValid.getStartValue();
			if(lValidValue == null){
				return null;
			}
			Float lAnsatz = fAnsatz.getStartValue();
			if(lAnsatz == null){
				return null;
			}
			if(fPercent != null){
				Float lPercent = fPercent.getStartValue();
				if(lPercent == null){
					return null;
				}
				return lPercent / 100.0F * lValidValue * lAnsatz;
			}
			return lValidValue * lAnsatz;
		}
		return null;
	}

	/**
	 * Multiply the two values together to get the value that would
	 * be on some date eg a max date, possibly scaled by a percentage.
	 * @return	The most likely value on the calculated date, derived
	 *			from components.
	 */
	public Float getDerivedValueOn( Calendar aDate ){
		if( periodsValid() ){
			Float lValidValue = fValid.getValueOn(aDate, false);
			if(lValidValue == null){
				return null;
			}
			Float lAnsatz = fAnsatz.getValueOn(aDate, false);
			if(lAnsatz == null){
				return null;
			}
			if(fPercent != null){
				Float lPercent = fPercent.getValueOn(aDate, false);
				if(lPercent == null){
					return null;
				}
				return lPercent / 100.0F * lValidValue * lAnsatz;
			}
			return lValidValue * lAnsatz;
		}
		return null;
	}

	/**
	 * Permit overrides on all values.
	 */
	@Override
	public Float getEndValue(){
		Float lValue = super.getEndValue();
		if(lValue != null){
			return lValue;
		}
		return getDerivedEndValue();
	}

	/**
	 * Stores the end value as an override unless it equals the derived value.
	 */
	public void setEndValue(Float pValue){
		Float lNewValue = MathUtils.floatValue(pValue);
		if(lNewValue == null){
			super.setEndValue(null);
		}else{
			// A value equal to the derived one clears the override, so the end value keeps
			// following the sub-periods. The comparison is exact float equality.
			if(lNewValue.equals(getDerivedEndValue())){
				super.setEndValue(null);
			}else{
				super.setEndValue(lNewValue);
			}
		}
	}

	@Override
	public Float getFullYearValue( int pUnit, boolean pIgnoreOverride){
		Float lWeekValue = getAbstractWeekValue(pUnit, pIgnoreOverride);
		if(lWeekValue == null) return null;

		// Weeks per year defaults to 52 when the timeline doesn't set it, so 100 per week gives
		// 5200.
		Number lWeeks = (Number)getTimeline().getAttribute("weeksperyear");
		if(lWeeks == null) lWeeks = 52;
		return lWeekValue * lWeeks.floatValue();
	}

	@Override
	public Float getOwnStartValue(){
		// Under a total override this yields null. getAbstractWeekValue returns at its
		// total-override check before calling back here, so the two methods don't recurse.
		if( fTotalOverride != null ) return getAbstractWeekValue(0, false);
		if( fStartValue==null ) return null;
		return fStartValue;
	}
	
	/**
	 * Past concrete costs plus the abstract past value.
	 */
	@Override
	public Object getPastValue(){
		// Past concrete costs and the abstract past value are added.
		return MathUtils.newFloat( MathUtils.addNumber(addPastCosts(), (Number)getAbstractPastValue()) );
	}
	
	/**
	 * Permit overrides on all values.
	 */
	@Override
	public Float getStartValue(){
		Float lValue = super.getStartValue();
		if(lValue != null){
			return lValue;
		}
		return getDerivedStartValue();
	}

	@Override
	public void setStartValue(Object pValue){
		Float lNewValue = MathUtils.floatValue(pValue);
		if(lNewValue == null){
			super.setStartValue(null);
		}else{
			// Exact equality with the derived start value clears the override.
			if(lNewValue.equals(getDerivedStartValue())){
				super.setStartValue(null);
			}else{
				super.setStartValue(lNewValue);
			}
		}
		// The start value can override every year (see getAbstractWeekValue), so all year indexes
		// from 0 to max year minus from year are announced.
		firePeriodChanged("abstractunitvalue", 0, getMaxYear() - getFromYear());
	}

	/**
	 * Past value if the period starts before the billing day, future value otherwise.
	 */
	@Override
	public Object getValue(){
		Calendar lBill = getBillingday();
		if(lBill == null){
			return getPastValue();
		}
		Calendar lFrom = getFromDate();
		if(lFrom == null) return null;
		if(lFrom.before(lBill)){
			return getPastValue();
		}else{
			return getFutureValue();
		}
	}

	/**
	 * Abstract year value plus the concrete costs of that year.
	 */
	@Override
	public float getYearValue(int pUnit, boolean pIgnoreOverride){
		Float lValue = getAbstractYearValue(pUnit, pIgnoreOverride);
		float lResult;
		if(lValue != null){
			lResult = lValue.floatValue();
		}else{
			lResult = Float.NaN;
		}
		float lConcreteValue = getConcreteYearValue(pUnit);
		// The concrete costs of the year are added to the abstract year value.
		lResult = MathUtils.addFloat(lResult, lConcreteValue);
		return lResult;
	}

	
	private float getYearValueWithoutConcrete(int pUnit, boolean pIgnoreOverride){
		Float lValue = getAbstractYearValue(pUnit, pIgnoreOverride);
		float lResult;
		if(lValue != null){
			lResult = lValue.floatValue();
		}else{
			lResult = Float.NaN;
		}
		return lResult;
	}
	
	/**
	 * A period has changed. We announce this, too.
	 */
	@Override
	public void periodChanged( PeriodChangeEvent aEvent )
	{
		// Sub-period "fromdate" and "internaltodate" events are not forwarded; setFromDate
		// announces the totals itself.
		if(aEvent.getWhat().equals("fromdate")){
			return;
		} else if(aEvent.getWhat().equals("todate")){
			// Fire on the swing event thread.
			SwingUtilities.invokeLater(new Runnable(){
			public void run(){
					firePeriodChanged("totalvalue");
					firePeriodChanged("abstracttotal");
					firePeriodChanged("realabstracttotal");
					firePeriodChanged("yearstartvalue");
					firePeriodChanged("unitvalue", 0, getYearIndex(getMaxYear()));
				}
			});
			return;
		} else if(aEvent.getWhat().equals("internaltodate")){
			return;
		}else{
			// Every other event is passed on with its own name and indexes. The derived values
			// that depend on it are announced after it.
			firePeriodChanged( (String)aEvent.getWhat(), aEvent.getFromIndex(), aEvent.getToIndex() );
		}
		if(aEvent.getWhat().equals("startvalue") || aEvent.getWhat().equals("endvalue")){
			firePeriodChanged( "totalvalue" );
			firePeriodChanged( "abstracttotal" );
			firePeriodChanged( "realabstracttotal" );
			firePeriodChanged( "yearstartvalue" );
			firePeriodChanged( "unitvalue", 0, getYearIndex(getMaxYear()) );

		}else if(aEvent.getWhat().equals("fullunitvalue")){
			firePeriodChanged( "unitvalue", 0, getYearIndex(getMaxYear()) );
			firePeriodChanged( "abstracttotal" );
			firePeriodChanged( "realabstracttotal" );
		}else if(aEvent.getWhat().equals("totalvalue")){
			firePeriodChanged( "abstracttotal" );
			firePeriodChanged( "realabstracttotal" );
		}
	}

	/**
	 * Do we have all the periods we need?
	 * @return boolean	true if we can calculate.
	 */
	public boolean periodsValid(){
		// fPercent is not needed; without it the product is valid * ansatz.
		return fValid != null && fAnsatz != null;
	}

	/**
	 * Concrete costs within a year of this period.
	 * @return List of DatedFloat
	 */
	public List<DatedFloat> queryConcreteCosts(int pYear){
		int lYear = pYear;
		if(lYear < 1000){
			lYear += getFromYear();
		}
		Calendar lFrom = DateUtils.createEmptyCalendarInstance();
		Calendar lTo   = DateUtils.createEmptyCalendarInstance();

		lFrom.set(Calendar.YEAR, lYear);
		if(lYear == getFromYear()){
			lFrom.set(Calendar.MONTH, getFromMonth());
			lFrom.set(Calendar.DATE, fFromDate.get(Calendar.DATE));
		}else{
			lFrom.set(Calendar.MONTH, Calendar.JANUARY);
			lFrom.set(Calendar.DATE, 1);
		}

		if(lYear == getMaxYear()){
			lTo.set(Calendar.YEAR, getToYear());
			lTo.set(Calendar.MONTH, getToMonth());
			lTo.set(Calendar.DATE, fToDate.get(Calendar.DATE));
		}else{
			lTo.set(Calendar.YEAR, lYear + 1 );
			lTo.set(Calendar.MONTH, Calendar.JANUARY);
			lTo.set(Calendar.DATE, 1);
		}

		return queryConcreteCosts(lFrom, lTo);
	}

	/**
	 * Concrete costs dated from pFrom (inclusive) to pTo (exclusive).
	 * @return List of DatedFloat
	 */
	private List<DatedFloat> queryConcreteCosts(Calendar pFrom, Calendar pTo){
		List<DatedFloat> lResult = new ArrayList<DatedFloat>();
		if(fTimeline == null){
			 return new ArrayList<DatedFloat>();
		}
		// Care timelines ("damagebetr") read the care concrete costs; all others read the
		// household ones.
		List<NamedObject> lQuery = "damagebetr".equals(fTimeline.getName()) ? fManager.queryObjects( Queries.getBetreuungConcreteQuery() ) : fManager.queryObjects( Queries.getHouseholdConcreteQuery());
		Iterator<NamedObject> i = lQuery.iterator();
		while(i.hasNext()){
			DatedFloat lCost = (DatedFloat)i.next();
			Calendar lDate = lCost.getDate();
			// Costs without a date are ignored.
			if(lDate == null) continue;
			// The range is half-open: from inclusive, to exclusive.
			if(!lDate.before(pFrom) && lDate.before(pTo)){
				lResult.add(lCost);
			}
		}
		return lResult;
	}

	/**
	 * Concrete costs dated exactly on pDate.
	 * @return List of DatedFloat
	 */
	private List<DatedFloat> queryConcreteCostsOn(Calendar pDate){
		List<DatedFloat> lResult = new ArrayList<DatedFloat>();
		if(fTimeline == null) return new ArrayList<DatedFloat>();
		List<NamedObject> lQuery = "damagebetr".equals(fTimeline.getName()) ? fManager.queryObjects( Queries.getBetreuungConcreteQuery() ) : fManager.queryObjects( Queries.getHouseholdConcreteQuery());
		Iterator<NamedObject> i = lQuery.iterator();
		while(i.hasNext()){
			DatedFloat lCost = (DatedFloat)i.next();
			Calendar lDate = lCost.getDate();
			if(lDate == null) continue;
			// Calendar.equals compares the exact instant and calendar settings, not just the day,
			// so only costs stored with an identical Calendar match.
			if(lDate.equals(pDate)){
				lResult.add(lCost);
			}
		}
		return lResult;
	}

	/**
	 * Concrete costs within this period, if it starts before the billing day.
	 * @return List of DatedFloat
	 */
	public List<DatedFloat> queryPastCosts(){
		if(!datesValid()){ return new ArrayList<DatedFloat>(); }
		Calendar lBill = getBillingday();
		Calendar lFrom = getFromDate();
		Calendar lTo = getToDate();
		// With no billing day all costs in the period are past. A billing day on or before the
		// from date leaves none.
		if(lBill == null) {}
		else if(!lBill.after(getFromDate())) return new ArrayList<DatedFloat>();
		List<DatedFloat> lResult = new ArrayList<DatedFloat>();
		if(fTimeline == null) {
			return new ArrayList<DatedFloat>();
		} 
		List<NamedObject> lQuery = "damagebetr".equals(fTimeline.getName()) ? fManager.queryObjects( Queries.getBetreuungConcreteQuery() ) : fManager.queryObjects( Queries.getHouseholdConcreteQuery()); 
		Iterator<NamedObject> i = lQuery.iterator();
		while(i.hasNext()){
			DatedFloat lCost = (DatedFloat)i.next();
			Calendar lDate = lCost.getDate();
			if(lDate == null) continue;
			// The range is half-open: from date inclusive, to date exclusive.
			if(!lDate.before(lFrom) && lDate.before(lTo)){
				lResult.add(lCost);
			}
		}
		return lResult;
	}

	/**
	 * Clears the total override and announces the change.
	 */
	@Override
	public void removeTotalOverride(){
		// The change is announced only if an override was actually set.
		if(fTotalOverride != null){
			fTotalOverride = null;
			firePeriodChanged("totalvalue");
			firePeriodChanged("unitvalue", 0, getMaxYear() - getFromYear());
			firePeriodChanged("abstractunitvalue", 0, getMaxYear() - getFromYear());
		}
	}

	public void setAnsatzPeriod( TimelinePeriod pAnsatzPeriod )
	{
		// The listener moves from the old sub-period to the new one, so only the current
		// sub-period reports changes here.
		if( fAnsatz != null ) fAnsatz.removePeriodChangeListener(this);
		fAnsatz = pAnsatzPeriod;
		if( fAnsatz != null ){
			fAnsatzName = pAnsatzPeriod.getName();
			fAnsatz.addPeriodChangeListener(this);
		}else{
			fAnsatzName = null;
		}
	}

	/**
	 * Sets the named attribute at an index.
	 * @param	aAttribute	The name of attribute that we want to set.
	 * @param	aIndex		Which index into the array?
	 * @param	aValue		The new value.
	 */
	@Override
	public void setAttribute( String aAttribute,
							  int aIndex,
							  Object aValue ){
		if( aAttribute.equals("abstractunitvalue") ){
			setYearValue(aIndex,aValue);
			// Concrete values are not set here, so "concreteunitvalue" is ignored.
			firePeriodChanged( "abstractunitvalue", aIndex );
		}else if( aAttribute.equals("concreteunitvalue") ){
			// concrete values are not set here
		}else if( aAttribute.equals("abstractweekvalue") ){
			setFullYearValue(aIndex,aValue);
		}else{
			super.setAttribute( aAttribute, aIndex, aValue );
		}
	}

	/**
	 * Sets the named attribute; the totals set the total override.
	 * @param	aAttribute	What we are setting
	 * @param	aValue		And to what value.
	 */
	@Override
	public void setAttribute( String aAttribute, Object aValue ){
		if(aAttribute.equals("abstracttotal") || aAttribute.equals("realabstracttotal")){
			// Setting either total sets the total override, and both totals are announced.
			setTotalValue(aValue);
			firePeriodChanged("abstracttotal");
			firePeriodChanged("realabstracttotal");
		}else{
			super.setAttribute( aAttribute, aValue );
		}
	}

	/**
	 * Set the dates for local sub-periods.
	 * @param	aDate	The new 'from' date.
	 */
	@Override
	public void setFromDate( Object aDate ){
		// Sub-periods are kept on the same dates as this period, so the product covers the same
		// years. They get the date before this period does.
		if(fValid != null)
			fValid.setFromDate(aDate);
		if(fAnsatz != null)
			fAnsatz.setFromDate(aDate);
		if(fPercent != null)
			fPercent.setFromDate(aDate);
		super.setFromDate( aDate );
		firePeriodChanged( "abstracttotal" );
		firePeriodChanged( "realabstracttotal" );
	}

	@Override
	public void setFullValueOn( Calendar aKeyDate, Object aNewValue ){
		Float lNewValue = MathUtils.floatValue(aNewValue);
		if(lNewValue == null){
			super.setFullValueOn(aKeyDate, null);
		}else{
			// A value equal to the derived full value of that year clears the override.
			if(lNewValue.equals(getDerivedFullValue(aKeyDate.get(Calendar.YEAR)))){
				super.setFullValueOn(aKeyDate, null);
			}else{
				super.setFullValueOn(aKeyDate, lNewValue);
			}
		}
	}

	@Override
	public void setFullYearValue(int aUnit, Object aNewValue) {
		// A unit below 1000 is turned into a calendar year; the event then uses that year's index.
		int pUnit = aUnit;
		if(pUnit < 1000){
			pUnit += fFromDate.get(Calendar.YEAR);
		}

		super.setFullYearValue( pUnit, aNewValue );
		firePeriodChanged( "abstractweekvalue", getYearIndex( pUnit ) );
		firePeriodChanged( "abstracttotal" );
		firePeriodChanged( "realabstracttotal" );
	}

	public void setPercentPeriod( TimelinePeriod pPercentPeriod )
	{
		// Same listener hand-over as setAnsatzPeriod.
		if( fPercent != null ) fPercent.removePeriodChangeListener(this);
		fPercent = pPercentPeriod;
		if( fPercent != null ){
			fPercentName = pPercentPeriod.getName();
			fPercent.addPeriodChangeListener(this);
		}else{
			fPercentName = null;
		}
	}

	/**
	 * Set the dates for local sub-periods.
	 * @param	aDate	The new 'to' date.
	 */
	@Override
	public void setToDate( Object aDate ){
		// Sub-periods follow the new to date before this period does.
		if(fValid != null)
			fValid.setToDate(aDate);
		if(fAnsatz != null)
			fAnsatz.setToDate(aDate);
		if(fPercent != null)
			fPercent.setToDate(aDate);
		super.setToDate( aDate );
		firePeriodChanged( "abstracttotal" );
		firePeriodChanged( "realabstracttotal" );
	}

	/**
	 * Just force this.
	 * @param aValue	The new total-override or null.
	 */
	@Override
	protected void setTotalOverride(Float aValue){
		// Events go out only when the override actually changes.
		if(fTotalOverride == null || !fTotalOverride.equals(aValue)){
			fTotalOverride = aValue;
			firePeriodChanged("abstracttotal");
			firePeriodChanged("realabstracttotal");
			firePeriodChanged("unitvalue", 0, getMaxYear() - getFromYear());
			firePeriodChanged("abstractunitvalue", 0, getMaxYear() - getFromYear());
		}
	}

	/**
	 * Set the dates for local sub-periods.
	 * @param	aDate	The new 'to' date.
	 */
	@Override
	public void setUserToDate( Object aDate ){
		// Sub-periods follow the new user to date before this period does.
		if(fValid != null)
			fValid.setUserToDate(aDate);
		if(fAnsatz != null)
			fAnsatz.setUserToDate(aDate);
		if(fPercent != null)
			fPercent.setUserToDate(aDate);
		super.setUserToDate( aDate );
		firePeriodChanged( "abstracttotal" );
		firePeriodChanged( "realabstracttotal" );
	}

	public void setValidPeriod( TimelinePeriod pValidPeriod )
	{
		// Same listener hand-over as setAnsatzPeriod.
		if( fValid != null ) fValid.removePeriodChangeListener(this);
		fValid = pValidPeriod;
		if( fValid != null ){
			fValidName = pValidPeriod.getName();
			fValid.addPeriodChangeListener(this);
		}else{
			fValidName = null;
		}
	}

	/**
	 * Stores the value as an override unless it matches the derived
	 * value to the cent.
	 */
	@Override
	public void setValueOn( Calendar aKeyDate, Object aNewValue ){
		Float lNewValue = MathUtils.floatValue(aNewValue);
		if(lNewValue == null){
			super.setValueOn(aKeyDate, null);
		}else{
			Float lCalcValue = getDerivedValueOn(aKeyDate);
			// The values are compared rounded to the cent. 12.344 and 12.341 both give 1234, so
			// they count as equal and the override is cleared.
			if(lCalcValue != null && Math.round(lCalcValue.floatValue() * 100) == Math.round(lNewValue.floatValue() * 100)){
				super.setValueOn(aKeyDate, null);
			}else{
				super.setValueOn(aKeyDate, aNewValue);
			}
		}
		// The index of the year holding the key date is announced.
		firePeriodChanged("abstractunitvalue", calculateNumberOfYears(getFromDate(),aKeyDate));
		firePeriodChanged("abstracttotal");
		firePeriodChanged("realabstracttotal");
	}
	
	/**
	 * Capitalization factors value the years that don't count, so every value derived from them is
	 * announced again.
	 */
	public void capitalizationChanged(){
      firePeriodChanged( "totalvalue" );
      firePeriodChanged( "abstracttotal" );
	  firePeriodChanged( "realabstracttotal" );
	  firePeriodChanged( "yearstartvalue" );
	  firePeriodChanged( "unitvalue", 0, getYearIndex(getMaxYear()) );
	}
	
	/*
	 * Set start and end value of a sub-period to the same value.
	 */
	public void setValidStartValue(Object val){
		// Start and end are set to the same value, so the sub-period is constant over the period.
		if(fValid != null){
			fValid.setStartValue(val); 
			fValid.setEndValue(val);
		}
	}
	public void setInvalidStartValue(Object val){
		if(fPercent != null){
			fPercent.setStartValue(val);
			fPercent.setEndValue(val);
		}
	}
	public void setAnsatzStartValue(Object val){
		if(fAnsatz != null){
			fAnsatz.setStartValue(val);
			fAnsatz.setEndValue(val);
		}
	}
	
}
