package ifactory.leonardo.model;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import javax.swing.event.ChangeListener;

/**
 * The shown methods build one case's damage objects inside fMainScenario. They link them to each
 * other by string id, so ids and registration order have to stay consistent.
 */
public class LeonardoCase extends ObjectSpaceManager 
					  implements Comparable<Object>, ChangeListener, LeoIdConstants, LeoAttrConstants
{
	
	// Instance variables
	private Scenario	fMainScenario;
	
	/**
	Create all the Household damage objects for the death case (until EAHD).
	*/
	private void addHouseholdDeath()
	{
		ActiveCapitalizer lCapitalizer;
		PeriodalTimeline lValidHTimeline;
		PeriodalTimeline lAnsatzTimeline;
		HouseholdTimeline lHouseholdDamage;
		HouseholdPeriod lHHDamagePeriod;
		PersonalTimeline lPersonalHouseholdDamage;

		fMainScenario.addActiveCap("householdcap", false);

		lValidHTimeline = new PeriodalTimeline("housevalid", fMainScenario, 0);
		lValidHTimeline.objectSpaceChanged();
		fMainScenario.addObject(lValidHTimeline);
		lValidHTimeline.setPersonID("harmed");
		lValidHTimeline.setFromDate("DE");
		lValidHTimeline.setUserToDate("EAHD");
		lValidHTimeline.setCap("householdcap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lValidHTimeline.setCapitalizer(lCapitalizer);
		lValidHTimeline.setCongruence("damagehouse", Integer.valueOf(100));
		lValidHTimeline.setSupplyKind(0);

		lAnsatzTimeline = new PeriodalTimeline("houseansatz", fMainScenario, 0);
		lAnsatzTimeline.objectSpaceChanged();
		fMainScenario.addObject(lAnsatzTimeline);
		lAnsatzTimeline.setPersonID("harmed");
		lAnsatzTimeline.setFromDate("DE");
		lAnsatzTimeline.setUserToDate("EAHD");
		lAnsatzTimeline.setCap("householdcap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lAnsatzTimeline.setCapitalizer(lCapitalizer);
		lAnsatzTimeline.setCongruence("damagehouse", Integer.valueOf(100));
		lAnsatzTimeline.setSupplyKind(0);

		lHouseholdDamage = new HouseholdTimeline("rawdamagehousehold", fMainScenario, 2);
		lHouseholdDamage.objectSpaceChanged();
		lHouseholdDamage.setForceBillingDate(true);
		lHouseholdDamage.setAttribute("weeksperyear", Integer.valueOf(52));
		// The inputs are fetched back by id rather than passed as the local variables, so the
		// addObject calls for housevalid and houseansatz must stay before these lookups.
		lHouseholdDamage.setValid((PeriodalTimeline)fMainScenario.findObject("housevalid"));
		lHouseholdDamage.setAnsatz((PeriodalTimeline)fMainScenario.findObject("houseansatz"));
		lHouseholdDamage.setPersonID("harmed");
		lHouseholdDamage.setFromDate("DE");
		lHouseholdDamage.setUserToDate("EAHD");
		lHouseholdDamage.setCap("householdcap");
		lHouseholdDamage.setCongruence("damagehouse", Integer.valueOf(100));
		lHouseholdDamage.fIndependent = true;
		lHouseholdDamage.setSupplyKind(0);
		fMainScenario.addObject(lHouseholdDamage);
		// The cast requires the HouseholdTimeline to hand out a HouseholdPeriod. Any other period
		// type throws ClassCastException.
		lHHDamagePeriod = (HouseholdPeriod)lHouseholdDamage.createPeriod(0);
		lHHDamagePeriod.setFromDate("DE");
		lHHDamagePeriod.setUserToDate("EAHD");
		lHouseholdDamage.addPeriod(lHHDamagePeriod);
		// This call sits between the raw household timeline and the personal timeline that refers
		// to versorgungprozhousehold by id.
		fMainScenario.addHouseholdVersorgungPercent();

		lPersonalHouseholdDamage = new PersonalTimeline("damagehouse", fMainScenario, 0);
		lPersonalHouseholdDamage.objectSpaceChanged();
		// Only ids are stored here. rawdamagehousehold is registered above, but
		// versorgungprozhousehold is not created in this method.
		lPersonalHouseholdDamage.setOriginalID("rawdamagehousehold");
		lPersonalHouseholdDamage.setPercentID("versorgungprozhousehold");
		lPersonalHouseholdDamage.setPersonID("harmed");
		lPersonalHouseholdDamage.setCongruence("damagehouse", Integer.valueOf(100));
		lPersonalHouseholdDamage.setCap("householdcap");
		fMainScenario.addObject(lPersonalHouseholdDamage);
		lPersonalHouseholdDamage.setFromDate("DE");
		lPersonalHouseholdDamage.setUserToDate("EAHD");
		lPersonalHouseholdDamage.setAttribute("bezeichnung", LeonardoMessages.getString("AUS_HAUSHALTSFUEHRUNG"));
		lPersonalHouseholdDamage.setAttribute("kind", "damagepos");
		lPersonalHouseholdDamage.setSupplyKind(0);
	}
	
	/**
	Create all the Household damage objects for the invalidity case.
	*/
	private void addHouseholdInval()
	{
		ActiveCapitalizer lCapitalizer;
		PeriodalTimeline lValidHTimeline;
		PeriodalTimeline lAnsatzTimeline;
		PeriodalTimeline lPercentHTimeline;
		HouseholdTimeline lHouseholdDamage;
		HouseholdPeriod lHHDamagePeriod;

		fMainScenario.addActiveCap("householdcap", false);

		lValidHTimeline = new PeriodalTimeline("housevalid", fMainScenario, 0);
		lValidHTimeline.objectSpaceChanged();
		fMainScenario.addObject(lValidHTimeline);
		lValidHTimeline.setPersonID("harmed");
		lValidHTimeline.setFromDate("AC");
		lValidHTimeline.setUserToDate("NOW");
		lValidHTimeline.setCap("householdcap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lValidHTimeline.setCapitalizer(lCapitalizer);
		lValidHTimeline.setCongruence("damagehouse", Integer.valueOf(100));

		lPercentHTimeline = new PeriodalTimeline("housedamagepercent", fMainScenario, 0);
		lPercentHTimeline.objectSpaceChanged();
		fMainScenario.addObject(lPercentHTimeline);
		lPercentHTimeline.setPersonID("harmed");
		lPercentHTimeline.setFromDate("AC");
		lPercentHTimeline.setUserToDate("NOW");
		lPercentHTimeline.setCap("householdcap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lPercentHTimeline.setCapitalizer(lCapitalizer);
		lPercentHTimeline.setCongruence("damagehouse", Integer.valueOf(100));

		lAnsatzTimeline = new PeriodalTimeline("houseansatz", fMainScenario, 0);
		lAnsatzTimeline.objectSpaceChanged();
		fMainScenario.addObject(lAnsatzTimeline);
		lAnsatzTimeline.setPersonID("harmed");
		lAnsatzTimeline.setFromDate("AC");
		lAnsatzTimeline.setUserToDate("NOW");
		lAnsatzTimeline.setCap("householdcap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lAnsatzTimeline.setCapitalizer(lCapitalizer);
		lAnsatzTimeline.setCongruence("damagehouse", Integer.valueOf(100));

		lHouseholdDamage = new HouseholdTimeline("damagehouse", fMainScenario, 2);
		lHouseholdDamage.objectSpaceChanged();
		lHouseholdDamage.setAttribute("weeksperyear", Integer.valueOf(52));
		lHouseholdDamage.setValid((PeriodalTimeline)fMainScenario.findObject("housevalid"));
		lHouseholdDamage.setPercent((PeriodalTimeline)fMainScenario.findObject("housedamagepercent"));
		lHouseholdDamage.setAnsatz((PeriodalTimeline)fMainScenario.findObject("houseansatz"));
		// The invalidity timeline forces both billing and AHV dates. The death variant forces only
		// the billing date.
		lHouseholdDamage.setForceBillingDate(true);	
		lHouseholdDamage.setForceAhvDate(true);		
		lHouseholdDamage.setPersonID("harmed");
		lHouseholdDamage.setFromDate("AC");
		lHouseholdDamage.setUserToDate("NOW");
		lHouseholdDamage.setCap("householdcap");
		lHouseholdDamage.setCongruence("damagehouse", Integer.valueOf(100));
		lHouseholdDamage.setAttribute("bezeichnung", "Haushaltschaden"); //loc
		lHouseholdDamage.setAttribute("kind", "damagepos");
		fMainScenario.addObject(lHouseholdDamage);
		lHHDamagePeriod = (HouseholdPeriod)lHouseholdDamage.createPeriod(0);
		lHHDamagePeriod.setFromDate("AC");
		lHHDamagePeriod.setUserToDate("NOW");
		lHouseholdDamage.addPeriod(lHHDamagePeriod);

		// the damage percentage starts at 100 %
		lPercentHTimeline.getPeriod(0).fStartValue = 100.0F;
		lHouseholdDamage.fIndependent = true;
	}

	/**
	Creates all Erwerb objects for the death case.
	*/
	private void addIncomeDamageDeath()
	{
		PeriodalTimeline lErwerbDamage;
		PersonalTimeline lPersonalErwerbDamage;
		PeriodalTimeline lVersorgungProzent;
		NamedInteger lInteger;
		RSValue lRSValue;
		NamedStructure lStructure;
		NamedSum lSum;
		QuerySum lQuery;
		TimelinePeriod lDamagePeriod;

		// rentenmethode is 0 here and 1 in the invalidity case.
		lInteger = new NamedInteger("rentenmethode", fMainScenario);
		addObject(lInteger);
		lInteger.setValue(0);
		fMainScenario.addActiveCap("incomecap", true);

		lErwerbDamage = new PeriodalTimeline("rawdamageincome", fMainScenario, 2);
		lErwerbDamage.objectSpaceChanged();
		lErwerbDamage.setPersonID("harmed");
		lErwerbDamage.setCongruence("damageincome", Integer.valueOf(100));
		lErwerbDamage.setCap("incomecap");
		fMainScenario.addObject(lErwerbDamage);
		lErwerbDamage.setFromDate("DE");
		lErwerbDamage.setUserToDate("EAID");
		lErwerbDamage.setForceBillingDate(true);
		lErwerbDamage.fIndependent = true;
		lErwerbDamage.setSupplyKind(2);

		lDamagePeriod = new TimelinePeriod(fMainScenario, 0);
		lDamagePeriod.objectSpaceChanged();
		lErwerbDamage.addPeriod(lDamagePeriod);
		lDamagePeriod.setFromDate("DE");
		lDamagePeriod.setUserToDate("EAID");

		// The death case ties the RS values to partner and sets Bestimmung to 1. The invalidity
		// case uses harmed and sets it to 0.
		lStructure = new NamedStructure("RS", fMainScenario);
		fMainScenario.addObject(lStructure);

		lInteger = new NamedInteger("Bestimmung", fMainScenario);
		lStructure.addField(lInteger);
		lInteger.setValue(1);

		lRSValue = new RSValue("Altersleistungen", "partner", fMainScenario);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("Teilrente", "partner", fMainScenario);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("EUF", "partner", fMainScenario);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("damageincrente", "partner", fMainScenario);
		fMainScenario.addObject(lRSValue);

		lVersorgungProzent = new PeriodalTimeline("versorgungprozincome", fMainScenario, 0);
		lVersorgungProzent.objectSpaceChanged();
		lVersorgungProzent.setPersonID("harmed");
		lVersorgungProzent.setCongruence("damageincome", Integer.valueOf(100));
		lVersorgungProzent.setCap("incomecap");
		fMainScenario.addObject(lVersorgungProzent);
		lVersorgungProzent.setFromDate("DE");
		lVersorgungProzent.setUserToDate("EAID");
		lVersorgungProzent.setSupplyKind(2);
		
		lPersonalErwerbDamage = new PersonalTimeline("damageincome", fMainScenario, 2);
		lPersonalErwerbDamage.objectSpaceChanged();
		lPersonalErwerbDamage.setOriginalID("rawdamageincome");
		lPersonalErwerbDamage.setPercentID("versorgungprozincome");
		lPersonalErwerbDamage.setPersonID("harmed");
		lPersonalErwerbDamage.setCongruence("damageincome", Integer.valueOf(100));
		lPersonalErwerbDamage.setCap("incomecap");
		fMainScenario.addObject(lPersonalErwerbDamage);
		lPersonalErwerbDamage.setFromDate("DE");
		lPersonalErwerbDamage.setUserToDate("EAID");
		lPersonalErwerbDamage.setAttribute("bezeichnung", "Aus Erwerb"); //loc
		lPersonalErwerbDamage.setAttribute("kind", "damagepos");
		lPersonalErwerbDamage.setSupplyKind(2);


		// The query runs to MO, while the damage timelines end at EAID. Both sums below subtract
		// this one instance.
		lQuery = new QuerySum("RSYearInsurances", fMainScenario, "name = RS-");
		lQuery.objectSpaceChanged();
		fMainScenario.addObject(lQuery);
		lQuery.setPersonID("harmed");
		lQuery.setFromDate("DE");
		lQuery.setUserToDate("MO");

		// rsdirectdamage is RS.Altersleistungen minus RSYearInsurances, with damageincrente set as
		// its maximum. For example, 30000 × 1.0 + 8000 × −1.0 gives 22000 before the maximum is
		// applied. The dotted id only resolves because the RS structure and its Altersleistungen
		// field are registered above.
		lSum = new NamedSum("rsdirectdamage", fMainScenario);
		fMainScenario.addObject(lSum);
		lSum.addOperand(fMainScenario.findObject("RS.Altersleistungen"), 1.0F);
		lSum.addOperand(lQuery, -1.0F);
		lSum.setMaximum(fMainScenario.findObject("damageincrente"));

		// This is damageincrente minus the same query, with no maximum set. For example, 25000 −
		// 8000 gives 17000. It shares the lQuery instance with rsdirectdamage.
		lSum = new NamedSum("incomerentedirect", fMainScenario);
		fMainScenario.addObject(lSum);
		lSum.addOperand(fMainScenario.findObject("damageincrente"), 1.0F);
		lSum.addOperand(lQuery, -1.0F);
	}

	/**
	Creates all Erwerb objects for the invalidity case.
	*/
	private void addIncomeDamageInval()
	{
		ActiveCapitalizer lCapitalizer;
		PeriodalTimeline lValidTimeline;
		PeriodalTimeline lInvalidTimeline;
		PeriodalTimeline lAGBTimeline;
		PeriodalTimeline lANBTimeline;
		PeriodalTimeline lPercentageTimeline;
		RentenschadenTimeline lRSDamage;
		TimelinePeriod lRSDamagePeriod;
		QuerySum lQuery;
		DamageTimeline lIncomeDamage;
		NamedStructure lStructure;
		NamedInteger lInteger;
		NamedSum lSum;
		RSValue lRSValue;
		
		lInteger = new NamedInteger("rentenmethode", fMainScenario);
		fMainScenario.addObject(lInteger);
		lInteger.setValue(1);
		fMainScenario.addActiveCap("incomecap", true);
		
		lValidTimeline = new PeriodalTimeline("validincome", 
												fMainScenario, 
												0);
		lValidTimeline.objectSpaceChanged();
		fMainScenario.addObject(lValidTimeline);
		lValidTimeline.setPersonID("harmed");
		lValidTimeline.setFromDate("AC");
		lValidTimeline.setUserToDate("NOW");
		lValidTimeline.setCap("incomecap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lValidTimeline.setCapitalizer(lCapitalizer);
		lValidTimeline.setCongruence("damageincome", Integer.valueOf(100));
		lValidTimeline.setAttribute("bezeichnung", "Valid"); //loc

		lInvalidTimeline = new PeriodalTimeline("invalidincome", 
												fMainScenario, 0);
		lInvalidTimeline.objectSpaceChanged();
		fMainScenario.addObject(lInvalidTimeline);
		lInvalidTimeline.setPersonID("harmed");
		lInvalidTimeline.setFromDate("AC");
		lInvalidTimeline.setUserToDate("NOW");
		lInvalidTimeline.setCap("incomecap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lInvalidTimeline.setCapitalizer(lCapitalizer);
		lInvalidTimeline.setCongruence("damageincome", Integer.valueOf(100));
		lInvalidTimeline.setAttribute("bezeichnung", "Invalid"); //loc

		lAGBTimeline = new PeriodalTimeline("incomeagb", fMainScenario, 0);
		lAGBTimeline.objectSpaceChanged();
		fMainScenario.addObject(lAGBTimeline);
		lAGBTimeline.setPersonID("harmed");
		lAGBTimeline.setFromDate("AC");
		lAGBTimeline.setUserToDate("NOW");
		lAGBTimeline.setCap("incomecap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lAGBTimeline.setCapitalizer(lCapitalizer);
		lAGBTimeline.setCongruence("damageincome", Integer.valueOf(100));

		lANBTimeline = new PeriodalTimeline("incomeanb", fMainScenario, 0);
		lANBTimeline.objectSpaceChanged();
		fMainScenario.addObject(lANBTimeline);
		lANBTimeline.setPersonID("harmed");
		lANBTimeline.setFromDate("AC");
		lANBTimeline.setUserToDate("NOW");
		lANBTimeline.setCap("incomecap");
		lCapitalizer = new TimelineCapitalizer(0, 0, fMainScenario.getZinsfuss());
		lANBTimeline.setCapitalizer(lCapitalizer);
		lANBTimeline.setCongruence("damageincome", Integer.valueOf(100));

		lPercentageTimeline = new PeriodalTimeline("incomedamagepercent", 
													fMainScenario, 0);
		lPercentageTimeline.objectSpaceChanged();
		fMainScenario.addObject(lPercentageTimeline);
		lPercentageTimeline.setPersonID("harmed");
		lPercentageTimeline.setFromDate("AC");
		lPercentageTimeline.setUserToDate("NOW");
		lPercentageTimeline.setCongruence("damageincome", Integer.valueOf(100));

		// No dates or supply kind are set on this timeline here, unlike the other income objects.
		lIncomeDamage = new DamageTimeline("rawdamageincome", fMainScenario);
		lIncomeDamage.objectSpaceChanged();
		lIncomeDamage.setValidIncome((PeriodalTimeline)fMainScenario.findObject("validincome"));
		lIncomeDamage.setInvalidIncome((PeriodalTimeline)fMainScenario.findObject("invalidincome"));
		lIncomeDamage.setPercentage((PeriodalTimeline)fMainScenario.findObject("incomedamagepercent"));	
		lIncomeDamage.setPersonID("harmed");
		lIncomeDamage.setCongruence("damageincome", Integer.valueOf(100));
		lIncomeDamage.setCap("incomecap");
		fMainScenario.addObject(lIncomeDamage);

		lStructure = new NamedStructure("RS", fMainScenario);
		fMainScenario.addObject(lStructure);

		lInteger = new NamedInteger("Bestimmung", fMainScenario);
		lStructure.addField(lInteger);
		lInteger.setValue(0);

		lRSValue = new RSValue("Altersleistungen", "harmed", fMainScenario);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("Teilrente", "harmed", fMainScenario);
		lStructure.addField(lRSValue);

		// Only in the invalidity case is EUF bound to the damage percentage timeline.
		lRSValue = new RSValue("EUF", "harmed", fMainScenario);
		lRSValue.setTimeline(lPercentageTimeline);
		lStructure.addField(lRSValue);

		lRSValue = new RSValue("damageincrente", "harmed", fMainScenario);
		fMainScenario.addObject(lRSValue);

		lRSDamage = new RentenschadenTimeline("damageincome", 
												fMainScenario, 2);
		lRSDamage.objectSpaceChanged();
		// The full damage is looked up by id, so rawdamageincome must already be registered above.
		// The two percentage timelines are looked up the same way.
		lRSDamage.setFull((PeriodalTimeline)fMainScenario.findObject("rawdamageincome"));
		lRSDamage.setPercentPlus((PeriodalTimeline)fMainScenario.findObject("incomeagb"));
		lRSDamage.setPercentMinus((PeriodalTimeline)fMainScenario.findObject("incomeanb"));
		lRSDamage.setPersonID("harmed");
		lRSDamage.setFromDate("AC");
		lRSDamage.setUserToDate("NOW");
		lRSDamage.setCongruence("damageincome", Integer.valueOf(100));
		lRSDamage.setCap("incomecap");
		lRSDamage.setForceBillingDate(true);
		lRSDamage.setAttribute("bezeichnung", "Erwerbsausfall"); //loc
		lRSDamage.setAttribute("kind", "damagepos");
		fMainScenario.addObject(lRSDamage);
		lRSDamagePeriod = lRSDamage.createPeriod(0);
		lRSDamagePeriod.setFromDate("AC");
		lRSDamagePeriod.setUserToDate("NOW");
		lRSDamage.addPeriod(lRSDamagePeriod);

		// the damage percentage starts at 100 %
		lPercentageTimeline.getPeriod(0).fStartValue = 100.0F;
		lRSDamage.fIndependent = true;
		lRSDamage.setForceAhvDate(true);

		lQuery = new QuerySum("RSYearInsurances", fMainScenario, "name = RS-");
		lQuery.objectSpaceChanged();
		fMainScenario.addObject(lQuery);
		lQuery.setPersonID("harmed");
		lQuery.setFromDate("AC");
		lQuery.setUserToDate("MO");

		lSum = new NamedSum("rsdirectdamage", fMainScenario);
		fMainScenario.addObject(lSum);
		lSum.addOperand(fMainScenario.findObject("RS.Altersleistungen"), 1.0F);
		lSum.addOperand(lQuery, -1.0F);
		lSum.setMaximum(fMainScenario.findObject("damageincrente"));

		lSum = new NamedSum("incomerentedirect", fMainScenario);
		fMainScenario.addObject(lSum);
		lSum.addOperand(fMainScenario.findObject("damageincrente"), 1.0F);
		lSum.addOperand(lQuery, -1.0F);
	}

	/**
	Creates the RS quota objects.
	*/
	private void addIncomeRSQuota()
	{
		NamedQuota lQuota;
		NamedQuotaGetter lGetter;

		lQuota = new NamedQuota("damageincrente", fMainScenario);
		// The quota and all three getters are constructed even when fMainScenario is null. In that
		// case only objectSpaceChanged and addObject are skipped.
		if (fMainScenario != null)
			lQuota.objectSpaceChanged();
		lQuota.setCongruence("damageincrente", Integer.valueOf(100));
		if (fMainScenario != null)
			fMainScenario.addObject(lQuota);
		
		// All three getters read the same quota name for damageincrente. They differ only in kind
		// and in the last argument: 2 for direct, 1 for regress and 0 for total.
		lGetter = new NamedQuotaGetter(Queries.getQuotedDirectName("damageincrente"), 
										fMainScenario, Queries.getQuotaName("damageincrente"), 2);
		if (fMainScenario != null)
			lGetter.objectSpaceChanged();
		lGetter.setCongruence("damageincrente", Integer.valueOf(100));
		lGetter.setAttribute("kind", "direct-quoted");
		if (fMainScenario != null)
			fMainScenario.addObject(lGetter);

		// The regress and total getters are registered without an objectSpaceChanged call.
		lGetter = new NamedQuotaGetter(Queries.getQuotedRegressName("damageincrente"), 
										fMainScenario, Queries.getQuotaName("damageincrente"), 1);
		lGetter.setCongruence("damageincrente", Integer.valueOf(100));
		lGetter.setAttribute("kind", "regress-quoted");
		if (fMainScenario != null)
			fMainScenario.addObject(lGetter);

		lGetter = new NamedQuotaGetter(Queries.getQuotedTotalName("damageincrente"), 
										fMainScenario, Queries.getQuotaName("damageincrente"), 0);
		lGetter.setCongruence("damageincrente", Integer.valueOf(100));
		lGetter.setAttribute("kind", "total-quoted");
		if (fMainScenario != null)
			fMainScenario.addObject(lGetter);
	}
}
