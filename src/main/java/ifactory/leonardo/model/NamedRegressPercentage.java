/*
 * Computes regress figures for one insurance id from three kinds of objects held by the object
 * space manager: a total regress object, a reduced regress object plus a reduced genugtuung
 * object, and an insurance total object. updateReferences resolves these by id into transient
 * fields, so the constructor or objectSpaceChanged must run it with a manager before any getter
 * reads them. Percentages are insurance over total times 100. Regress amounts either scale the
 * insurance value by reduced over total, or apply the percentage to the reduced total. Aggregate
 * getters sum the per-congruence or per-person results, and the congruences "damageincrente" and
 * "rs_damageincome" take their values from other objects, timeline utilities or quotas instead of
 * the total objects.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.core.api.utils.ZinsUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;

import com.calbetra.math.IFMath;

import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

/**
 * This class stores the result of regress in percent. The result of the fraction fInsuranceTotal/fTotalName in
 *  percent is the result of the regress calculation.
 * 
 *  Note: regpercent means regress-percent.
 */
public final class NamedRegressPercentage extends NamedObject
{
	/**
	 * Id of the total regress object, resolved into fTotal. It is static and not final, so one
	 * value is shared by every instance.
	 */
	protected static String fTotalID = "regress";
	/**
	 * Id of the reduced regress object, resolved into fReducedTotal. Like fTotalID it is static
	 * and shared by all instances.
	 */
	protected static String fReducedTotalID = "quotedregress";
	/**
	 * Per-instance id of the insurance total object. reduceByFinanced also uses it to choose the
	 * financed reduction, and getZins uses it to find the NamedZins flag.
	 */
	protected String fInsuranceTotalID;
    /**
     * Resolved from fTotalID by updateReferences. Being transient, Java serialization skips it, so
     * after deserialization it is null until the references are updated again.
     */
    private transient NamedObject  fTotal;
    private transient NamedObject  fReducedTotal;
    /**
     * Added to fReducedTotal in the getReducedTotal methods, except in the two future-value
     * "damageincrente" branches, which read a NamedQuota instead.
     */
    private transient NamedObject  fGenugtuungReduced;
    /**
     * Supplies the numerator of every percentage and the insurance amount that the regress getters
     * scale.
     */
    private transient NamedObject  fInsuranceTotal;

	/**
      * Es wird ein NamedRegressPercentage ohne Namen, Manager und Versicherungssumme erzeugt.
      */
	public NamedRegressPercentage()
	{
		// Passes nulls for name, manager and insurance id. If fManager is null after the
		// superclass constructor, no reference is resolved here, and getters that read the
		// transient fields can only work after objectSpaceChanged or updateReferences has run with
		// a manager.
		this(null, null, null);
	}

	public NamedRegressPercentage(String name, ObjectSpaceManager manager, String insuranceTotalID)
	{
		super(name, manager);
		fInsuranceTotalID = insuranceTotalID;
		// Without a manager no lookup is attempted, and the four reference fields keep their
		// default null.
		if (fManager != null) {
		  updateReferences();
		}
	}

  /**
   * Compute the factor to reduce claimed damages by financed damages.
   */
  private Number financedReductionFactor(String hypoAttr, String financedAttr) {
    // "RS.Bestimmung" selects where the financed share comes from. Values 0 and 1 use the
    // "RS.Teilrente" and "RS.Altersleistungen" objects, value 2 uses two attributes of the
    // "validincome" object, and any other value yields null.
    switch (getManager().findInteger("RS.Bestimmung")) {
        case 0:
        case 1:
        {
          // The factor is one minus the financed fraction. For example, a Teilrente of 300 and
          // Altersleistungen of 1200 give 1 - 300/1200 = 0.75.
          return  IFMath.subtract(1.0f, IFMath.divide(
            (Number)getManager().findObject("RS.Teilrente").getValue(),
            (Number)getManager().findObject("RS.Altersleistungen").getValue()));
        }
        case 2:
        {
          // hypoAttr is the denominator and financedAttr the numerator. For example, a financed
          // 400 against a hypo value of 1000 gives 1 - 0.4 = 0.6.
          NamedObject lObject = getManager().findObject("validincome");
          return IFMath.subtract(1.0f, IFMath.divide((Number) lObject.getAttribute(
            financedAttr), (Number) lObject.getAttribute(hypoAttr)));
        }
        default:
          // reduceByFinanced passes this null straight to IFMath.multiply.
          return null;
    }
  }
	/**
	  * <p>Diese Methode liefert einen Attribut mit dem Namen <code>name</code>.</p>
	  *
	  * <p><code>name</code> ist einer dieser Begriffe:</p>
	  *
	  * <ul>
	  *   <li>"insurancetotal", "insurancepast", "insurancefuture": gibt den Versicherungswert</li>
	  *   <li>"percenttotal", "percentpast", "percentfuture": gibt den prozentualen Regreß</li>
	  *   <li>"totaltotal", "totalpast", "totalfuture": gibt den Gesamtregreß</li>
	  *   <li>"redtotaltotal", "redtotalpast", "redtotalfuture": gibt den reduzierten Gesamtregreß</li>
	  * </ul>
	  * 
	  * @param name Ein <code>String</code>.
	  * @return Ein <code>Number</code>.
	  */
	@Override
	public Object getAttribute(java.lang.String name)
	{
		// Dispatches on exact, case-sensitive matches of name, which must not be null because
		// equals is called on it. Each float result is wrapped with MathUtils.newFloat.
		if(name.equals("insurancetotal"))
			return MathUtils.newFloat(getInsuranceValue());
		if(name.equals("insurancepast"))
			return MathUtils.newFloat(getInsurancePastValue());
		if(name.equals("insurancefuture"))
			return MathUtils.newFloat(getInsuranceFutureValue());
		if(name.equals("percenttotal"))
			return MathUtils.newFloat(getPercentageValue());
		if(name.equals("percentpast"))
			return MathUtils.newFloat(getPercentagePastValue());
		if(name.equals("percentfuture"))
			return MathUtils.newFloat(getPercentageFutureValue());
        if(name.equals("totaltotal"))
            return MathUtils.newFloat(getTotalValue());
        if(name.equals("totalpast"))
            return MathUtils.newFloat(getTotalPastValue());
        if(name.equals("totalfuture"))
            return MathUtils.newFloat(getTotalFutureValue());
        if(name.equals("redtotaltotal"))
            return MathUtils.newFloat(getReducedTotalValue());
        if(name.equals("redtotalpast"))
            return MathUtils.newFloat(getReducedTotalPastValue());
        if(name.equals("redtotalfuture"))
            return MathUtils.newFloat(getReducedTotalFutureValue());
		// Names not listed above fall back to the superclass attributes.
		return super.getAttribute(name);
	}

  /**
    * <p>Diese Methode liefert einen Attribut mit dem Namen <code>name</code>.</p>
    *
    * <p><code>name</code> ist einer dieser Begriffe:</p>
    *
    * <ul>
    *   <li>"insurancetotal", "insurancepast", "insurancefuture": gibt den Versicherungswert</li>
    *   <li>"percenttotal", "percentpast", "percentfuture": gibt den prozentualen Regreß</li>
    *   <li>"totaltotal", "totalpast", "totalfuture": gibt den Gesamtregreß</li>
    *   <li>"redtotaltotal", "redtotalpast", "redtotalfuture": gibt den reduzierten Gesamtregreß</li>
    * </ul>
    * 
    * @param name Ein <code>String</code>.
    * @param congruence Die Schadenart.
    * @return Ein <code>Number</code>.
    */
  @Override
  public Object getAttribute(java.lang.String name, String congruence)
  {
    // Same dispatch as getAttribute(name), but each getter receives the congruence.
    // "damageincrente" and "rs_damageincome" therefore reach the special branches of the insurance
    // and total getters.
    if(name.equals("insurancetotal"))
      return MathUtils.newFloat(getInsuranceValue(congruence));
    if(name.equals("insurancepast"))
      return MathUtils.newFloat(getInsurancePastValue(congruence));
    if(name.equals("insurancefuture"))
      return MathUtils.newFloat(getInsuranceFutureValue(congruence));
    if(name.equals("percenttotal"))
      return MathUtils.newFloat(getPercentageValue(congruence));
    if(name.equals("percentpast"))
      return MathUtils.newFloat(getPercentagePastValue(congruence));
    if(name.equals("percentfuture"))
      return MathUtils.newFloat(getPercentageFutureValue(congruence));
    if(name.equals("totaltotal"))
        return MathUtils.newFloat(getTotalValue(congruence));
    if(name.equals("totalpast"))
        return MathUtils.newFloat(getTotalPastValue(congruence));
    if(name.equals("totalfuture"))
        return MathUtils.newFloat(getTotalFutureValue(congruence));
    if(name.equals("redtotaltotal"))
        return MathUtils.newFloat(getReducedTotalValue(congruence));
    if(name.equals("redtotalpast"))
        return MathUtils.newFloat(getReducedTotalPastValue(congruence));
    if(name.equals("redtotalfuture"))
        return MathUtils.newFloat(getReducedTotalFutureValue(congruence));
    return super.getAttribute(name, congruence);
  }

	/**
	  * <p>Diese Methode liefert den Wert des Objekts.</p>
	  *
	  * Der Wert wird berechnet, indem getFutureValue(congruence) für jede
	  * Schadenart congruence mit <code>MathUtils::addNumber</code> zusammengezählt wird.
	  *
	  * @return Kapitalisierte Regreß als <code>Number</code>.
	  */
	@Override
	public Object getFutureValue()
	{
	    // Sums the per-congruence future values over the list that includes genugtuung and RS
	    // congruences. The accumulator starts as null, so an empty list returns null.
	    List<NamedObject> lCongruences = fManager.queryAllDamagesPlusGenugAndRS();
	    Number lTotal = null;
	    for(Enumeration<NamedObject> i = Collections.enumeration(lCongruences); i.hasMoreElements(); ) {
	        // Each list entry's name is used as the congruence key. The per-congruence result may
	        // be null when its total or insurance value is NaN, and that null goes to
	        // MathUtils.addNumber as it is.
	        lTotal = MathUtils.addNumber(lTotal, (Number) getFutureValue(i.nextElement().getName()));
	    }
	    return lTotal;
	}
	
  /**
    * <p>Diese Methode liefert den kapitalisierten Wert des Regreß.</p>
    *
    * <p>Der Wert wird berechnet, indem (reduziert Regreß / Regreß)
    * multipliziert mit der kapitalisierte Wert des Versicherungsbetrags.</p>
    *
    * @param congruence Die Schadenart.
    * @return Kapitalisierte Regreß als <code>Number</code>,
    * oder <code>null</code> falls Regreß oder Versicherungsbetrag nicht berechenbar ist.
    */
  @Override
  public Object getFutureValue(String congruence)
  {
    // NaN from the total or the insurance value yields null, and zero from either yields 0. Both
    // checks run before the division below, so the ratio is never taken over a zero total.
    float lTotal = getTotalFutureValue(congruence);

    if(Float.isNaN(lTotal))
    {
      return null;
    }

    // The zero total is handled here, before the insurance value is even computed.
    if (lTotal == 0.0f) return new Float(0.0f);

    float lInsurance = getInsuranceFutureValue(congruence);

    if(Float.isNaN(lInsurance))
    {
      return null;
    }

    // A zero insurance value returns 0 without reading the reduced total.
    if (lInsurance == 0.0f) return new Float(0.0f);
    
    NamedVector insurancesVec = null;
    
    // Only "rs_damageincome" looks for the "RentenschadenRegressValuesFuture" vector. If that
    // object is not declared, the ObjectNotDeclaredError is swallowed and insurancesVec stays
    // null, which selects the scaled result below.
    if("rs_damageincome".equals(congruence)) {
        try {
            insurancesVec = (NamedVector) fManager.findObject("RentenschadenRegressValuesFuture");
        } catch(ObjectNotDeclaredError e) {
        }
        
    }
    
    float lReducedTotal = getReducedTotalFutureValue(congruence);
    
    if(insurancesVec == null) {
        // For example, a total of 1000, a reduced total of 800 and an insurance value of 500 give
        // 800 / 1000 * 500 = 400.
        float f = lReducedTotal/lTotal*lInsurance;
        return MathUtils.newFloat(f);
    }
    else {
        // When the vector is declared, the insurance value is returned unscaled. For
        // "rs_damageincome" it already comes from
        // LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl.
        return new Float(lInsurance);
    }
  }

  public float getInsuranceFutureValue()
  {
    // Converts the insurance total's future Number to a float with MathUtils.toFloat.
    return MathUtils.toFloat(fInsuranceTotal.getFutureValue());
  }

  public float getInsuranceFutureValue(String congruence)
  {
    // For "damageincrente" the insurance value is the sum of the future values of the objects
    // named by the query. The sum is then reduced by the financed share for this instance's
    // insurance id.
    if ("damageincrente".equals(congruence))
    {
      // sum the matching rents instead of using the total
      String lFilter = "name = RS-" + getName().substring(10);
      // The query takes this object's name from the eleventh character on, so the name must be at
      // least ten characters long. For example, a name "regpercentXY" gives the filter "name =
      // RS-XY".
      List<NamedObject> lObjects = fManager.queryObjects(lFilter);
      // NaN marks "nothing found yet". With no matches, or when every value is null, the method
      // returns NaN, which callers treat as "not computable".
      float lValue = Float.NaN;

      for (Enumeration<NamedObject> i=Collections.enumeration(lObjects); i.hasMoreElements(); )
      {
        Object lNewValue = i.nextElement().getFutureValue("damageincrente");
        // Objects with no future value for this congruence are skipped instead of breaking the
        // sum.
        if (lNewValue == null) continue;

        if (Float.isNaN(lValue))
        {
          lValue = ((Number) lNewValue).floatValue();
        }
        else
        {
          lValue += ((Number) lNewValue).floatValue();
        }
      }

      // When rentenmethode is not 1, or the id is neither "regressiv" nor "regressbv",
      // reduceByFinanced returns the sum unchanged.
      return reduceByFinanced(lValue, fInsuranceTotalID);
    }

    if("rs_damageincome".equals(congruence)) {
        // substring(10, length) equals substring(10), so the name again must have at least ten
        // characters. The object found under the remainder must be a Timeline, or the cast throws
        // ClassCastException.
        String vlId = getName().substring(10, getName().length());
        Timeline regress = (Timeline) fManager.findObject(vlId);
        
        // The Timeline, manager and id go to LeoRentenschadenTimelinesUtils, which computes the
        // future insurance value for this timeline.
        Number reducedFutureInsurance = LeoRentenschadenTimelinesUtils.getFutureRentenschadenVl(regress, fManager, vlId, true, true);
        if(reducedFutureInsurance == null) {
            // A null result becomes NaN. getFutureValue(congruence) then returns null, and the
            // percentages come out NaN.
            reducedFutureInsurance = Float.NaN;
        }
        return reducedFutureInsurance.floatValue();
    }
    
    // Every other congruence reads the insurance total directly.
    return MathUtils.toFloat(fInsuranceTotal.getFutureValue(congruence));
  }

  public float getInsurancePastValue()
  {
    return MathUtils.toFloat(fInsuranceTotal.getPastValue());
  }

  public float getInsurancePastValue(String congruence)
  {
    // Past counterpart of the "rs_damageincome" branch in getInsuranceFutureValue(congruence),
    // using getPastRentenschadenVl. A null result again becomes NaN.
    if("rs_damageincome".equals(congruence)) {
        String vlId = getName().substring(10, getName().length());
        Timeline regress = (Timeline) fManager.findObject(vlId);
        Number reducedFutureInsurance = LeoRentenschadenTimelinesUtils.getPastRentenschadenVl(regress, fManager, vlId, true, true);
        if(reducedFutureInsurance == null) {
            reducedFutureInsurance = Float.NaN;
        }
        return reducedFutureInsurance.floatValue();
    }
    
    // There is no "damageincrente" special case for past values, so that congruence also reads the
    // insurance total.
    return MathUtils.toFloat(fInsuranceTotal.getPastValue(congruence));
  }

  public float getInsuranceZins(String congruence)
  {
    // Delegates to the insurance total, and getZinsPercentage uses the result as its numerator.
    return fInsuranceTotal.getZins(congruence);
  }

  public float getInsurancePersonalFutureValue(String personID)
  {
    return fInsuranceTotal.getPersonalFutureValue(personID);
  }

  public float getInsurancePersonalFutureValue(String personID, String congruence)
  {
    // Per-person form of the "damageincrente" sum. Here the values are primitive floats, so
    // nothing is skipped, and each one is combined through IFMath.add starting from NaN.
    if ("damageincrente".equals(congruence))
    {
      // sum the matching rents instead of using the total
      String lFilter = "name = RS-" + getName().substring(10);
      List<NamedObject> lObjects = fManager.queryObjects(lFilter);
      float lValue = Float.NaN;

      for (Enumeration<NamedObject> i=Collections.enumeration(lObjects); i.hasMoreElements(); )
      {
        float lNewValue = i.nextElement().getPersonalFutureValue(personID, congruence);
        lValue = IFMath.add(lValue, lNewValue);
      }

      // The per-person sum gets the same financed reduction as the non-personal one.
      return reduceByFinanced(lValue, fInsuranceTotalID);
    }

    // Other congruences read the insurance total's per-person future value.
    return fInsuranceTotal.getPersonalFutureValue(personID, congruence);
  }

  public float getInsurancePersonalPastValue(String personID)
  {
    return fInsuranceTotal.getPersonalPastValue(personID);
  }

  public float getInsurancePersonalPastValue(String personID, String congruence)
  {
    return fInsuranceTotal.getPersonalPastValue(personID, congruence);
  }

  public float getInsurancePersonalValue(String personID)
  {
    return fInsuranceTotal.getPersonalValue(personID);
  }

  public float getInsurancePersonalValue(String personID, String congruence)
  {
    return fInsuranceTotal.getPersonalValue(personID, congruence);
  }

  public float getInsuranceValue()
  {
    // Combined (past plus future) insurance value as held by the insurance total object.
    return MathUtils.toFloat(fInsuranceTotal.getValue());
  }

  public float getInsuranceValue(String congruence)
  {
    return MathUtils.toFloat(fInsuranceTotal.getValue(congruence));
  }
  
  /**
   * <p>Diese Methode liefert den Wert des Objekts.</p>
   *
   * Der Wert wird berechnet, indem getPastValue(congruence) für jede
   * Schadenart congruence mit <code>MathUtils::addNumber</code> zusammengezählt wird.
   *
   * @return Regreß als <code>Number</code>.
   */
  @Override
  public Object getPastValue()
  {
      // Sums the per-congruence past values over the same list as getFutureValue(). An empty list
      // returns null.
      List<NamedObject> lCongruences = fManager.queryAllDamagesPlusGenugAndRS();
      Number lTotal = null;
      for(Enumeration<NamedObject> i = Collections.enumeration(lCongruences); i.hasMoreElements(); ) {
          lTotal = MathUtils.addNumber(lTotal, (Number) getPastValue(i.nextElement().getName()));
      }
      return lTotal;
  }

  /**
    * <p>Diese Methode liefert den vergangenen Wert des Regreß.</p>
    *
    * <p>Für "rs_damageincome" wird der Wert berechnet, indem (reduziert Regreß / Regreß)
    * multipliziert mit dem Versicherungsbetrag wird; sonst wird der prozentuale
    * Regreß auf den reduzierten Regreß angewendet.</p>
    *
    * @param congruence Die Schadenart.
    * @return Regreß als <code>Number</code>,
    * oder <code>null</code> falls Regreß oder Versicherungsbetrag nicht berechenbar ist.
    */
  @Override
  public Object getPastValue(String congruence)
  {
      // The "rs_damageincome" branch mirrors getFutureValue(congruence): NaN gives null, zero
      // gives 0, then reduced over total scales the insurance value. Unlike the future path, it
      // always looks for its vector, "RentenschadenRegressValuesPast".
      if("rs_damageincome".equals(congruence)) {
        float lTotal = getTotalPastValue(congruence);
  
        if(Float.isNaN(lTotal))
        {
          return null;
        }
        
        if (lTotal == 0.0f) 
            return new Float(0.0f);
  
        float lInsurance = getInsurancePastValue(congruence);
  
        if(Float.isNaN(lInsurance))
        {
          return null;
        }
        
        if (lInsurance == 0.0f) 
            return new Float(0.0f);
        
        NamedVector insurancesVec = null;
        
        try {
            // An undeclared vector is not an error. insurancesVec stays null, which selects the
            // scaled result.
            insurancesVec = (NamedVector) fManager.findObject("RentenschadenRegressValuesPast");
        } catch(ObjectNotDeclaredError e) {
        }
        float lReducedTotal = getReducedTotalPastValue(congruence);
        
        if(insurancesVec == null) {
            // For example, a past total of 200, a reduced past total of 150 and a past insurance
            // value of 100 give 150 / 200 * 100 = 75.
            float f = lReducedTotal/lTotal*lInsurance;
            return MathUtils.newFloat(f);
        }
        else {
            return new Float(lInsurance);
        }
      } else {
        // Other congruences apply the past percentage to the reduced past total, with no NaN or
        // zero guard. A zero total makes the float percentage Infinity or NaN rather than
        // throwing.
        float lReducedTotal = getReducedTotalPastValue(congruence);
        float lPercentage = getPercentagePastValue(congruence);
        // For example, an insurance of 400 over a total of 1000 gives 40 percent, and a reduced
        // total of 800 then gives 0.4 * 800 = 320.
        return MathUtils.newFloat(lPercentage / 100.0f * lReducedTotal);
      }  
  }

  /**
   * @see ifactory.leonardo.model.NamedObject#getZins(java.lang.String)
   */
  @Override
  public float getZins(String congruence)
  {
    //Verzinse == true?
    if (((ifactory.leonardo.model.NamedZins)fManager.findObject(Names.getInsuranceZinsId(fInsuranceTotalID))).getVerzinsen()) {
      
      // Reached only when the NamedZins found through Names.getInsuranceZinsId(fInsuranceTotalID)
      // reports getVerzinsen true. Otherwise the method returns NaN.
      float lReducedTotal = getReducedTotalZins(congruence);
      float lPercentage = getZinsPercentage(congruence);

      // For example, a total Zins of 100 with reduced over total value 800/1000 gives a reduced
      // Zins of 80. An insurance Zins of 50 gives 50 percent, so the result is 0.5 * 80 = 40.
      return lPercentage/100.0f * lReducedTotal;
    }
    else {
      return Float.NaN;
    }
  }

  /**
   * Method B computes interest on the whole personal total after the WVW deduction. Other methods
   * sum the per-congruence Zins over queryAllDamagesPlusGenug, which, unlike the value aggregates,
   * is not the list that includes RS.
   */
  @Override
  public float getZins() {
    if(fManager.isActiveMethodB()) {
            // Reads the deduction percentage from the "abzug" attribute of the "wvwabzugdirect"
            // object and passes it as a float to a NamedWVWAbzug built around this object.
            Number wvwAbzugPercentage = (Number)fManager.findObject("wvwabzugdirect").getAttribute("abzug");

            NamedWVWAbzug wvwAbzug = new NamedWVWAbzug(this, fManager, wvwAbzugPercentage.floatValue());
            Number personalTotalValue = wvwAbzug.getPersonalTotalValue();

            Calendar lStart, lZinsDay = null;
            // Get deathdate...
            lStart = (Calendar)fManager.findObject("deathdate").getValue();

            // Interrupt interest-calculation at date Zins-bis, if any. 
            try {
                // "zins-bis" is optional. If it is undeclared, the ObjectNotDeclaredError is
                // ignored and lZinsDay stays null.
                NamedDate lDateObject = (NamedDate)fManager.findObject("zins-bis");
                lZinsDay = (Calendar)lDateObject.getValue();
            }
            catch (ObjectNotDeclaredError onde) { }
            if (lZinsDay == null)
                lZinsDay = (Calendar)fManager.findObject("today").getValue();

            // ZinsUtils.calculateZins receives the personal total value and the period from
            // "deathdate" to the chosen end date.
            return ZinsUtils.calculateZins(personalTotalValue, lStart, lZinsDay).floatValue();
    } else {
    
    	// The sum starts from NaN and accumulates with MathUtils.addFloat. With an empty list it
    	// stays NaN.
    	List<NamedObject> lCongruences = fManager.queryAllDamagesPlusGenug();
        float lTotal = Float.NaN;
        for(Enumeration<NamedObject> i = Collections.enumeration(lCongruences); i.hasMoreElements(); ) {
            lTotal = MathUtils.addFloat(lTotal, getZins(i.nextElement().getName()));
        }
        return lTotal;
    }
  }
  
  /**
   * Every percentage getter divides the insurance value by the matching total and scales by 100.
   * For example, 250 over 1000 gives 25. There is no zero guard, so a zero total yields Infinity
   * or NaN by float division.
   */
  public float getPercentageFutureValue()
  {
    float  lTotal = getTotalFutureValue();
    float  lInsTotal = getInsuranceFutureValue();

    return lInsTotal * 100.0f / lTotal;
  }

  public float getPercentageFutureValue(String congruence)
  {
    float  lTotal = getTotalFutureValue(congruence);
    float  lInsTotal = getInsuranceFutureValue(congruence);

    return lInsTotal * 100.0f / lTotal;
  }

  public float getPercentagePastValue()
  {
    float  lTotal = getTotalPastValue();
    float  lInsTotal = getInsurancePastValue();

    return lInsTotal * 100.0f / lTotal;
  }

  public float getPercentagePastValue(String congruence)
  {
    float  lTotal = getTotalPastValue(congruence);
    float  lInsTotal = getInsurancePastValue(congruence);

    return lInsTotal * 100.0f / lTotal;
  }
  
  /**
   * Interest-based percentage used only by getZins(congruence). It pairs fTotal's Zins with
   * fInsuranceTotal's Zins for the same congruence.
   */
  private float getZinsPercentage(String congruence)
  {
    float  lTotal = getTotalZins(congruence);
    float  lInsTotal = getInsuranceZins(congruence);

    return lInsTotal * 100.0f / lTotal;
  }
  
  /**
   * Per-person percentages pair the total's and the insurance's per-person values for the same
   * person. The "damageincrente" branches of the insurance and total getters apply here as well.
   */
  public float getPercentagePersonalFutureValue(String personID)
  {
    float  lTotal = getTotalPersonalFutureValue(personID);
    float  lInsTotal = getInsurancePersonalFutureValue(personID);

    return lInsTotal * 100.0f / lTotal;
  }

  public float getPercentagePersonalFutureValue(String personID, String congruence)
  {
    float  lTotal = getTotalPersonalFutureValue(personID, congruence);
    float  lInsTotal = getInsurancePersonalFutureValue(personID, congruence);

    return lInsTotal * 100.0f / lTotal;
  }

  public float getPercentagePersonalPastValue(String personID)
  {
    float  lTotal = getTotalPersonalPastValue(personID);
    float  lInsTotal = getInsurancePersonalPastValue(personID);

    return lInsTotal * 100.0f / lTotal;
  }

  public float getPercentagePersonalPastValue(String personID, String congruence)
  {
    float  lTotal = getTotalPersonalPastValue(personID, congruence);
    float  lInsTotal = getInsurancePersonalPastValue(personID, congruence);

    return lInsTotal * 100.0f / lTotal;
  }

  public float getPercentagePersonalValue(String personID)
  {
    float  lTotal = getTotalPersonalValue(personID);
    float  lInsTotal = getInsurancePersonalValue(personID);

    return lInsTotal * 100.0f / lTotal;
  }

  public float getPercentagePersonalValue(String personID, String congruence)
  {
    float  lTotal = getTotalPersonalValue(personID, congruence);
    float  lInsTotal = getInsurancePersonalValue(personID, congruence);

    // This method divides first and multiplies second, and so do the two below. The result matches
    // the other percentage getters up to float rounding.
    return lInsTotal /  lTotal * 100.0f;
  }

  public float getPercentageValue()
  {
    float  lTotal = getTotalValue();
    float  lInsTotal = getInsuranceValue();

    return lInsTotal /  lTotal * 100.0f;
  }

  public float getPercentageValue(String congruence)
  {
    float  lTotal = getTotalValue(congruence);
    float  lInsTotal = getInsuranceValue(congruence);

    return lInsTotal /  lTotal * 100.0f;
  }

	/**
	  * <p>Diese Methode liefert einen Attribut <code>name</code> für einen bestimmten <code>Person</code>.</p>
	  *
	  * <p><code>name</code> ist einer dieser Begriffe:</p>
	  *
	  * <ul>
	  *   <li>"insurancetotal", "insurancepast", "insurancefuture": gibt den Versicherungswert</li>
	  *   <li>"percenttotal", "percentpast", "percentfuture": gibt den prozentualen Regreß</li>
	  *   <li>"totaltotal", "totalpast", "totalfuture": gibt den Gesamtregreß</li>
	  *   <li>"redtotaltotal", "redtotalpast", "redtotalfuture": gibt den reduzierten Gesamtregreß</li>
	  * </ul>
	  * 
	  * @param personID Ein <code>String</code> mit der ID der Person, für die der Wert <code>name</code>
	  * berechnet wird.
	  * @param name Ein <code>String</code>.
	  *
	  * @return Ein <code>Number</code>.
	  */
	@Override
	public Object getPersonalAttribute(String personID, String name)
	{
        // Per-person dispatch with the same attribute names as getAttribute. personID is passed to
        // each getter, and name must not be null.
        if(name.equals("insurancetotal"))
        	return MathUtils.newFloat(getInsurancePersonalValue(personID));
        if(name.equals("insurancepast"))
        	return MathUtils.newFloat(getInsurancePersonalPastValue(personID));
        if(name.equals("insurancefuture"))
        	return MathUtils.newFloat(getInsurancePersonalFutureValue(personID));
        if(name.equals("percenttotal"))
        	return MathUtils.newFloat(getPercentagePersonalValue(personID));
        if(name.equals("percentpast"))
        	return MathUtils.newFloat(getPercentagePersonalPastValue(personID));
        if(name.equals("percentfuture"))
        	return MathUtils.newFloat(getPercentagePersonalFutureValue(personID));
        if(name.equals("totaltotal"))
        	return MathUtils.newFloat(getTotalPersonalValue(personID));
        if(name.equals("totalpast"))
        	return MathUtils.newFloat(getTotalPersonalPastValue(personID));
        if(name.equals("totalfuture"))
        	return MathUtils.newFloat(getTotalPersonalFutureValue(personID));
        if(name.equals("redtotaltotal"))
            return MathUtils.newFloat(getReducedTotalPersonalValue(personID));
        if(name.equals("redtotalpast"))
            return MathUtils.newFloat(getReducedTotalPersonalPastValue(personID));
        if(name.equals("redtotalfuture"))
            return MathUtils.newFloat(getReducedTotalPersonalFutureValue(personID));
        
        return super.getPersonalAttribute(personID, name);
	}

	/**
	  * <p>Diese Methode liefert einen Attribut <code>name</code> für einen bestimmten <code>Person</code>.</p>
	  *
	  * <p><code>name</code> ist einer dieser Begriffe:</p>
	  *
	  * <ul>
	  *   <li>"insurancetotal", "insurancepast", "insurancefuture": gibt den Versicherungswert</li>
	  *   <li>"percenttotal", "percentpast", "percentfuture": gibt den prozentualen Regreß</li>
	  *   <li>"totaltotal", "totalpast", "totalfuture": gibt den Gesamtregreß</li>
	  *   <li>"redtotaltotal", "redtotalpast", "redtotalfuture": gibt den reduzierten Gesamtregreß</li>
	  * </ul>
	  * 
	  * @param personID Ein <code>String</code> mit der ID der Person, für die der Wert <code>name</code>
	  * berechnet wird.
	  * @param name Ein <code>String</code>.
	  * @param congruence Die Schadenart.
	  * 
	  * @return Ein <code>Number</code>.
	  */
	@Override
	public Object getPersonalAttribute(String personID, String name, String congruence)
	{
        // Same as the two-argument form, but the congruence is also passed through. Unknown names
        // go to the superclass.
        if(name.equals("insurancetotal"))
        	return MathUtils.newFloat(getInsurancePersonalValue(personID, congruence));
        if(name.equals("insurancepast"))
        	return MathUtils.newFloat(getInsurancePersonalPastValue(personID, congruence));
        if(name.equals("insurancefuture"))
        	return MathUtils.newFloat(getInsurancePersonalFutureValue(personID, congruence));
        if(name.equals("percenttotal"))
        	return MathUtils.newFloat(getPercentagePersonalValue(personID, congruence));
        if(name.equals("percentpast"))
        	return MathUtils.newFloat(getPercentagePersonalPastValue(personID, congruence));
        if(name.equals("percentfuture"))
        	return MathUtils.newFloat(getPercentagePersonalFutureValue(personID, congruence));
        if(name.equals("totaltotal"))
        	return MathUtils.newFloat(getTotalPersonalValue(personID, congruence));
        if(name.equals("totalpast"))
        	return MathUtils.newFloat(getTotalPersonalPastValue(personID, congruence));
        if(name.equals("totalfuture"))
        	return MathUtils.newFloat(getTotalPersonalFutureValue(personID, congruence));
        if(name.equals("redtotaltotal"))
        	return MathUtils.newFloat(getReducedTotalPersonalValue(personID, congruence));
        if(name.equals("redtotalpast"))
        	return MathUtils.newFloat(getReducedTotalPersonalPastValue(personID, congruence));
        if(name.equals("redtotalfuture"))
        	return MathUtils.newFloat(getReducedTotalPersonalFutureValue(personID, congruence));
        return super.getPersonalAttribute(personID, name, congruence);
	}

	/**
	 * Sums getPersonalFutureValue over every person returned by queryVersorgtePersonen, starting
	 * from NaN with MathUtils.addFloat.
	 */
	@Override
	public float getPersonalFutureTotalValue()
	{
	    List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
	    float lTotal = Float.NaN;
	    
	    for (Enumeration<NamedPerson> i=Collections.enumeration(lPersons); i.hasMoreElements(); )
	    {
	      NamedPerson lPerson = i.nextElement();
	      float lCurrent = getPersonalFutureValue(lPerson.getName());
	      
	      lTotal = MathUtils.addFloat(lTotal, lCurrent);
	    }

		return lTotal;
	}

	@Override
	public float getPersonalFutureTotalValue(String congruence)
	{
	    // Same per-person summation, restricted to one congruence.
	    List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
	    float lTotal = Float.NaN;

	    for (Enumeration<NamedPerson> i=Collections.enumeration(lPersons); i.hasMoreElements(); )
	    {
	      NamedPerson lPerson = i.nextElement();
	      float lCurrent = getPersonalFutureValue(lPerson.getName(), congruence);

	      lTotal = MathUtils.addFloat(lTotal, lCurrent);
	    }

		return lTotal;
	}

	/**
	 * @see ifactory.leonardo.model.NamedObject#getPersonalFutureValue(java.lang.String)
	 */
	@Override
	public float getPersonalFutureValue(String personID)
	{
        // Sums one person's future values over the list that includes genugtuung and RS
        // congruences, starting from NaN.
        List<NamedObject> lCongruences = fManager.queryAllDamagesPlusGenugAndRS();
        float lTotal = Float.NaN;
        for(Enumeration<NamedObject> i = Collections.enumeration(lCongruences); i.hasMoreElements(); ) {
            lTotal = MathUtils.addFloat(lTotal, getPersonalFutureValue(personID, i.nextElement().getName()));
        }
        return lTotal;
	}

	/**
	  * <p>Diese Methode liefert den kapitalisierten Regreß im Verhältnis einen bestimmten
	  * Wert <code>personID</code> und die gegebene Schadenart <code>congruence</code>.</p>
	  * 
	  * @param personID Ein <code>String</code> mit der ID der Person, für die der Wert <code>future</code>
	  * berechnet wird.
	  * @param congruence Die Schadenart.
	  * 
	  * @return Ein <code>float</code> mit dem Regreß.
	  */
	@Override
	public float getPersonalFutureValue(String personID, String congruence)
	{
		// NaN from the total gives NaN, and zero gives 0. Otherwise the insurance value is scaled
		// by reduced over total, which keeps the zero division out.
		float lTotal = getTotalPersonalFutureValue(personID, congruence);

		if(Float.isNaN(lTotal))
		{
			return Float.NaN;
		}

		if (lTotal == 0.0f) return 0.0f;

		float lReducedTotal = getReducedTotalPersonalFutureValue(personID, congruence);
		float lInsurance = getInsurancePersonalFutureValue(personID, congruence);

		// For example, an insurance of 500, a reduced total of 300 and a total of 600 give 500 *
		// 0.5 = 250.
		return lInsurance * (lReducedTotal / lTotal);
	}

	@Override
	public float getPersonalPastTotalValue()
	{
	    // Sums getPersonalPastValue over the persons from queryVersorgtePersonen, starting from
	    // NaN.
	    List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
	    float lTotal = Float.NaN;

	    for (Enumeration<NamedPerson> i=Collections.enumeration(lPersons); i.hasMoreElements(); )
	    {
	      NamedPerson lPerson = i.nextElement();
	      float lCurrent = getPersonalPastValue(lPerson.getName());
	      lTotal = MathUtils.addFloat(lTotal, lCurrent);
	    }

		return lTotal;
	}

	@Override
	public float getPersonalPastTotalValue(String congruence)
	{
	    List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
	    float lTotal = Float.NaN;

	    for (Enumeration<NamedPerson> i=Collections.enumeration(lPersons); i.hasMoreElements(); )
	    {
	      NamedPerson lPerson = i.nextElement();
	      float lCurrent = getPersonalPastValue(lPerson.getName(), congruence);

	      lTotal = MathUtils.addFloat(lTotal, lCurrent);
	    }

		return lTotal;
	}

	/**
	 * @see ifactory.leonardo.model.NamedObject#getPersonalPastValue(java.lang.String)
	 */
	@Override
	public float getPersonalPastValue(String personID)
	{
        // Uses queryAllDamagesPlusGenug, not the RS-including list that
        // getPersonalFutureValue(personID) uses, so the past and future sums can cover different
        // congruence sets.
        List<NamedObject> lCongruences = fManager.queryAllDamagesPlusGenug();
        float lTotal = Float.NaN;
        for(Enumeration<NamedObject> i = Collections.enumeration(lCongruences); i.hasMoreElements(); ) {
            lTotal = MathUtils.addFloat(lTotal, getPersonalPastValue(personID, i.nextElement().getName()));
        }
        return lTotal;
	}

	/**
	  * <p>Diese Methode liefert den Regreß der Vergangenheit im Verhältnis einen bestimmten
	  * Wert <code>personID</code> und die gegebene Schadenart <code>congruence</code>.</p>
	  * 
	  * @param personID Ein <code>String</code> mit der ID der Person, für die der Wert <code>past</code>
	  * berechnet wird.
	  * @param congruence Die Schadenart.
	  * 
	  * @return Ein <code>float</code> mit dem Regreß.
	  */
	@Override
	public float getPersonalPastValue(String personID, String congruence)
	{
		// Same guards and scaling as getPersonalFutureValue(personID, congruence), using the
		// per-person past values.
		float lTotal = getTotalPersonalPastValue(personID, congruence);

		if(Float.isNaN(lTotal))
		{
			return Float.NaN;
		}

		if (lTotal == 0.0f) return 0.0f;

		float lReducedTotal = getReducedTotalPersonalPastValue(personID, congruence);
		float lInsurance = getInsurancePersonalPastValue(personID, congruence);

		return lInsurance * (lReducedTotal / lTotal);
	}

	@Override
	public float getPersonalTotalValue()
	{
	    // Sums each person's combined value over queryVersorgtePersonen, starting from NaN.
	    List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
	    float lTotal = Float.NaN;

	    for (Enumeration<NamedPerson> i=Collections.enumeration(lPersons); i.hasMoreElements(); )
	    {
	      NamedPerson lPerson = i.nextElement();
	      float lCurrent = getPersonalValue(lPerson.getName());

	      lTotal = MathUtils.addFloat(lTotal, lCurrent);
	    }

		return lTotal;
	}

	@Override
	public float getPersonalTotalValue(String congruence)
	{
	    List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
	    float lTotal = Float.NaN;

	    for (Enumeration<NamedPerson> i=Collections.enumeration(lPersons); i.hasMoreElements(); )
	    {
	      NamedPerson lPerson = i.nextElement();
	      float lCurrent = getPersonalValue(lPerson.getName(), congruence);

	      lTotal = MathUtils.addFloat(lTotal, lCurrent);
	    }

		return lTotal;
	}

	/**
	 * @see ifactory.leonardo.model.NamedObject#getPersonalValue(java.lang.String)
	 */
	@Override
	public float getPersonalValue(String personID)
	{
		// Combined per-person value: past plus future through MathUtils.addFloat. The two halves
		// come from the differing congruence lists noted above.
		return MathUtils.addFloat(getPersonalPastValue(personID), getPersonalFutureValue(personID));
	}
	
	/**
	 * @see ifactory.leonardo.model.NamedObject#getPersonalValue(java.lang.String, java.lang.String)
	 */
	@Override
	public float getPersonalValue(String personID, String congruence)
	{
		// Per-congruence combined value for one person, summed from past and future.
		return MathUtils.addFloat(getPersonalPastValue(personID, congruence), getPersonalFutureValue(personID, congruence));
	}

	public float getReducedTotalFutureValue()
	{
		// Reduced totals are the reduced regress plus the reduced genugtuung, added with
		// MathUtils.addNumber.
		return MathUtils.addNumber(fReducedTotal.getFutureValue(), fGenugtuungReduced.getFutureValue());
	}

	public float getReducedTotalFutureValue(String congruence)
	{
       // For "damageincrente" the reduced regress comes from the NamedQuota named by
       // Queries.getQuotaName, without adding genugtuung.
       if("damageincrente".equals(congruence)) {
            NamedQuota lQuota = (NamedQuota)fManager.findObject(Queries.getQuotaName(congruence));
            return MathUtils.toFloat(lQuota.getReducedRegress(congruence));
        }
		return MathUtils.addNumber(fReducedTotal.getFutureValue(congruence), fGenugtuungReduced.getFutureValue(congruence));

	}

	public float getReducedTotalPastValue()
	{
		return MathUtils.addNumber(fReducedTotal.getPastValue(), fGenugtuungReduced.getPastValue());
	}

	public float getReducedTotalPastValue(String congruence)
	{
		// Past values have no "damageincrente" special case and always add the genugtuung part.
		return MathUtils.addNumber(fReducedTotal.getPastValue(congruence), fGenugtuungReduced.getPastValue(congruence));
	}

	public float getReducedTotalPersonalFutureValue(String personID)
	{
		return MathUtils.addFloat(fReducedTotal.getPersonalFutureValue(personID), fGenugtuungReduced.getPersonalFutureValue(personID));
	}

	public float getReducedTotalPersonalFutureValue(String personID, String congruence)
	{
        // Per-person counterpart of the quota branch, calling getPersonalReducedRegress with the
        // congruence and the person.
        if("damageincrente".equals(congruence)) {
            NamedQuota lQuota = (NamedQuota)fManager.findObject(Queries.getQuotaName(congruence));
            return lQuota.getPersonalReducedRegress(congruence, personID);
        }
		return MathUtils.addFloat(fReducedTotal.getPersonalFutureValue(personID, congruence), fGenugtuungReduced.getPersonalFutureValue(personID, congruence));
	}

	public float getReducedTotalPersonalPastValue(String personID)
	{
		return MathUtils.addFloat(fReducedTotal.getPersonalPastValue(personID), fGenugtuungReduced.getPersonalPastValue(personID));
	}

	public float getReducedTotalPersonalPastValue(String personID, String congruence)
	{
		return MathUtils.addFloat(fReducedTotal.getPersonalPastValue(personID, congruence), fGenugtuungReduced.getPersonalPastValue(personID, congruence));
	}

	public float getReducedTotalPersonalValue(String personID)
	{
		return MathUtils.addFloat(fReducedTotal.getPersonalValue(personID), fGenugtuungReduced.getPersonalValue(personID));
	}

	public float getReducedTotalPersonalValue(String personID, String congruence)
	{
		return MathUtils.addFloat(fReducedTotal.getPersonalValue(personID, congruence), fGenugtuungReduced.getPersonalValue(personID, congruence));
	}

	public float getReducedTotalValue() {
		return MathUtils.addNumber(fReducedTotal.getValue(), fGenugtuungReduced.getValue());
	}

	public float getReducedTotalValue(String congruence) {
		return MathUtils.addNumber(fReducedTotal.getValue(congruence), fGenugtuungReduced.getValue(congruence));
	}

	/**
	 * Scales the total Zins by reduced over total value. NaN Zins passes through as NaN, and a
	 * zero total value gives 0 before the division.
	 */
	private float getReducedTotalZins(String congruence)
	{
		float lZins =  getTotalZins(congruence);
		if(Float.isNaN(lZins))
		{
			return Float.NaN;
		}

		float lTotalValue = getTotalValue(congruence);
		if (lTotalValue == 0.0f) return 0.0f;
		// For example, a reduced value of 800 over a total of 1000 gives a ratio of 0.8, so a Zins
		// of 100 becomes 80.
		float lRatio =  getReducedTotalValue(congruence) / lTotalValue;

		return lZins * lRatio;
	}
	
	public float getTotalFutureValue()
	{
		// Converts the total regress object's future Number to a float.
		return MathUtils.toFloat(fTotal.getFutureValue());
	}

	public float getTotalFutureValue(String congruence)
	{
		// For "damageincrente" the total is the sum of the "insurancefuture" attributes of the
		// objects matching "name = regpercent", not fTotal. A null attribute is skipped, and NaN
		// results when nothing contributes.
		if ("damageincrente".equals(congruence))
		{
		  // sum the insurance values of all percentage objects instead of using the total
		  String lFilter = "name = regpercent";
		  List<NamedObject> lObjects = fManager.queryObjects(lFilter);
		  float lValue = Float.NaN;
	
		  for (Enumeration<NamedObject> i=Collections.enumeration(lObjects); i.hasMoreElements(); )
		  {
			// Asks each matching object for its "damageincrente" insurance value through the
			// public attribute interface.
			Object lNewValue = i.nextElement().getAttribute("insurancefuture", "damageincrente");
			if (lNewValue == null) continue;
	
			if (Float.isNaN(lValue))
			{
			  lValue = ((Number) lNewValue).floatValue();
			}
			else
			{
			  lValue += ((Number) lNewValue).floatValue();
			}
		  }
	
		  return lValue;
		}

		if("rs_damageincome".equals(congruence)) {
            // The future total passes false, while getTotalPastValue passes true. A null result
            // becomes NaN so that the callers' NaN checks apply.
            Number totalReducedInsurances = LeoRentenschadenTimelinesUtils.getTotalInsurancesReducedByFinanced(fManager, false);
            if(totalReducedInsurances == null) {
                totalReducedInsurances = Float.NaN;
            }
            return totalReducedInsurances.floatValue();
		}

		// Other congruences read the total regress object directly.
		return MathUtils.toFloat(fTotal.getFutureValue(congruence));
	}

	public float getTotalPastValue()
	{
		return MathUtils.toFloat(fTotal.getPastValue());
	}

	public float getTotalPastValue(String congruence)
	{
        if("rs_damageincome".equals(congruence)) {
            // Past counterpart of the "rs_damageincome" total, calling the same utility with true.
            Number totalReducedInsurances = LeoRentenschadenTimelinesUtils.getTotalInsurancesReducedByFinanced(fManager, true);
            if(totalReducedInsurances == null) {
                totalReducedInsurances = Float.NaN;
            }
            return totalReducedInsurances.floatValue();
        }

        return MathUtils.toFloat(fTotal.getPastValue(congruence));
	}

	public float getTotalPersonalFutureValue(String personID)
	{
		return fTotal.getPersonalFutureValue(personID);
	}

	public float getTotalPersonalFutureValue(String personID, String congruence)
	{
		// Per-person form of the "damageincrente" sum, reading each matching object's per-person
		// "insurancefuture" attribute.
		if ("damageincrente".equals(congruence))
		{
		  // sum the insurance values of all percentage objects instead of using the total
		  String lFilter = "name = regpercent";
		  List<NamedObject> lObjects = fManager.queryObjects(lFilter);
		  float lValue = Float.NaN;
	
		  for (Enumeration<NamedObject> i=Collections.enumeration(lObjects); i.hasMoreElements(); )
		  {
			Object lNewValue = i.nextElement().getPersonalAttribute(
			  personID, "insurancefuture", "damageincrente");
			if (lNewValue == null) continue;
	
			if (Float.isNaN(lValue))
			{
			  lValue = ((Number) lNewValue).floatValue();
			}
			else
			{
			  lValue += ((Number) lNewValue).floatValue();
			}
		  }
	
		  return lValue;
		}

		// Other congruences use the total object's per-person future value.
		return fTotal.getPersonalFutureValue(personID, congruence);
	}

	public float getTotalPersonalPastValue(String personID)
	{
		return fTotal.getPersonalPastValue(personID);
	}

	public float getTotalPersonalPastValue(String personID, String congruence)
	{
		return fTotal.getPersonalPastValue(personID, congruence);
	}

	public float getTotalPersonalValue(String personID)
	{
		return fTotal.getPersonalValue(personID);
	}

	public float getTotalPersonalValue(String personID, String congruence)
	{
		return fTotal.getPersonalValue(personID, congruence);
	}

	public float getTotalValue()
	{
		return MathUtils.toFloat(fTotal.getValue());
	}

	public float getTotalValue(String congruence)
	{
		return MathUtils.toFloat(fTotal.getValue(congruence));
	}

	public float getTotalZins(String congruence)
	{
		return fTotal.getZins(congruence);
	}

	/**
	  * <p>Diese Methode liefert den Wert des Objekts.</p>
	  *
	  * Der Wert wird berechnet, indem die Vergangenheitswert und der Zukunftswert
	  * mit <code>MathUtils::addNumber</code> zusammenaddiert werden.
	  *
	  * @return Ein <code>Number</code> mit dem Wert des Objekts.
	  */
	@Override
	public Object getValue()
	{
		// Combined value, past plus future, via MathUtils.addNumber. Both aggregates iterate the
		// same congruence list.
		return MathUtils.addNumber((Number)getPastValue(), (Number)getFutureValue());
	}

	/**
	  * <p>Diese Methode liefert den Wert des Objekts für einen bestimmten Schaden.</p>
	  *
	  * Der Wert wird berechnet, indem die Vergangenheitswert und der Zukunftswert
	  * für die gegebene Schadenart mit <code>MathUtils::addNumber</code> zusammenaddiert werden.
	  *
	  * @param congruence Die Schadenart.
	  * 
	  * @return Ein <code>Number</code> mit dem Wert des Objekts.
	  */
	@Override
	public Object getValue(String congruence)
	{
		// Per-congruence combined value. The "rs_damageincome" and other special branches of the
		// past and future getters apply to each half.
		return 	MathUtils.addNumber((Number)getPastValue(congruence), (Number)getFutureValue(congruence));
	}

  /**
    * Diese Methode wird aufgerufen, nachdem der Objektspeicher verändert wurde.
    * Die Referenzen auf die benötigten Objekte werden aktualisiert.
    */
	@Override
	public void objectSpaceChanged()
	{
		// The superclass runs its handling first, then the references are resolved again, so that
		// getters see objects from the changed object space.
		super.objectSpaceChanged();

		// Without a manager no lookup is possible, and the fields keep their previous references.
		if(fManager == null)
		{
		  return;
		}
		updateReferences();
	}  
  /**
   * Reduce the given value by financed income, depending on the calculation method.
   *
   * @param value The value to reduce
   * @param id The id whose value to use as Summe
   */
  public float reduceByFinanced(float value, String id) {
    // The financed reduction applies only when "rentenmethode" is 1. Every other method returns
    // the value unchanged.
    if(getManager().findInteger("rentenmethode") == 1) {
      // reduce each value by the proportional financed part
      if ("regressiv".equals(id)) {
        // For "regressiv" the factor uses the "rene-hypoahv" attribute as denominator and
        // "rene-hypobv" as numerator. For example, 1000 times a factor of 0.75 gives 750.
        return IFMath.floatValue(IFMath.multiply(financedReductionFactor("rene-hypoahv",
          "rene-hypobv"), value));
      } else if ("regressbv".equals(id)) {
        // For "regressbv" the factor uses "rene-teilrahv" and "rene-teilrbv" instead.
        return IFMath.floatValue(IFMath.multiply(financedReductionFactor("rene-teilrahv",
          "rene-teilrbv"), value));
      } else {
        return value;
      }
    } else {
      return value;
    }
  }

  /**
   * Looks up all four referenced objects by id through updateReference. This must run before any
   * getter that reads fTotal, fReducedTotal, fInsuranceTotal or fGenugtuungReduced.
   */
  public void updateReferences() {
    fTotal = updateReference(fTotalID);
    fReducedTotal = updateReference(fReducedTotalID);
    fInsuranceTotal = updateReference(fInsuranceTotalID);
    // The genugtuung reference is found under the name Queries.getQuotedRegressName builds for
    // "genugtuung".
    fGenugtuungReduced = updateReference(Queries.getQuotedRegressName("genugtuung"));
  }
}
