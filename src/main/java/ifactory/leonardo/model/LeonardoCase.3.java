package ifactory.leonardo.model;
import ifactory.leonardo.event.SuppliedPersonsListener;
import javax.swing.event.ChangeListener;

public class LeonardoCase extends ObjectSpaceManager implements Comparable<Object>, ChangeListener, LeoIdConstants, LeoAttrConstants
{
    private Scenario fMainScenario;
    private transient SuppliedPersonsListener fSuPersIndicator;
    
    /**
     * Defines all items necessary for an insurance: the rentes, the Taggeld
     * (disability cases only), the average costs and the capital items.
     * 
     * @param insuranceName the id of the insurance
     * @param bezeichnung the name for the insurance
     */
    private void addInsurance(String insuranceName, String bezeichnung)
    {
        // The total is registered in the scenario before any operand exists. Rentes, Taggeld,
        // average costs and capital are then added to it in that order, each with weight 1.
        TimelineSum lInsTotal = new TimelineSum(insuranceName,fMainScenario);
        lInsTotal.objectSpaceChanged();
        fMainScenario.addObject(lInsTotal);
        lInsTotal.setPersonID("harmed");
        lInsTotal.setFromDate("AC");
        lInsTotal.setUserToDate("MO");
        lInsTotal.setAttribute("bezeichnung", bezeichnung);
        
        /*
         * First "sum" up all rentens for the insurance:
         */
        QuerySum lQuery = new QuerySum(
            Queries.getRenteName(insuranceName),
            fMainScenario,
            Queries.getRenteQuery(insuranceName));
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("AC");
        lQuery.setUserToDate("MO");
        // The rente query and the later cost and capital queries use the same person and the same
        // AC to MO range as the total, so all operands cover the same span.
        lInsTotal.addOperand(lQuery, 1);

        /* Add Tagesgeld Timeline */
        if ((findInteger("casekind") == 0)
            && !insuranceName.equals("regressbv"))
        {   	
            lInsTotal.addOperand(addTaggeld(insuranceName), 1);
        }
        
        /* Add Durchschnittskosten */
        lQuery = new QuerySum(
            Queries.getInsuranceKostenName(insuranceName),
            fMainScenario,
            Queries.getInsuranceKostenQuery(insuranceName));
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("AC");
        lQuery.setUserToDate("MO");
        lInsTotal.addOperand(lQuery, 1);

        /* Now add capital things */
        lQuery = new QuerySum(
            Queries.getKapitalName(insuranceName),
            fMainScenario,
            Queries.getKapitalQuery(insuranceName));
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("AC");
        lQuery.setUserToDate("MO");
        lInsTotal.addOperand(lQuery, 1);
        
        // This runs after the total and its operands are registered under the insurance name.
        fMainScenario.addInsurance04Items(insuranceName);
    }
    /**
     * Create the concrete damage entry for death cases.
     */
    private void addKonkretDamageDeath()
    {
        // The cap must exist before setCap refers to it by id.
        fMainScenario.addMortalCap("konkretcap", false);
        
    	QuerySum lKonkretSum = new QuerySum("damagekonkret", fMainScenario,
                Queries.getGeldleistungKonkretQuery());
        lKonkretSum.objectSpaceChanged();
        lKonkretSum.setPersonID("harmed");
        lKonkretSum.setFromDate("DE");
        lKonkretSum.setUserToDate("MO");
        lKonkretSum.setCongruence("damagekonkret",
                100);
        fMainScenario.addObject(lKonkretSum);
        lKonkretSum.setCap("konkretcap");
        lKonkretSum.setSupplyKind(-1);
        lKonkretSum.setAttribute("kind", "damagepos");
        lKonkretSum.setAttribute("bezeichnung", "Konkreter Betrag");  	
    }    
    
    /**
     * Definition of all items necessay to handle lawyer's fees and expenses
     */
    private void addLawyerDamage()
    {
        // Both lawyer queries and their sum refer to this cap by id, so it is created first.
        fMainScenario.addMortalCap("lawyercap", false);
    	/*
    	 * Lawyer Costs and Expenses
    	 */
        QuerySum lQuery1 = new QuerySum("lawyerhonorar", fMainScenario, Queries
                .getAnwaltsKostenHonorarQuery());
        lQuery1.objectSpaceChanged();
        lQuery1.setPersonID("harmed");
        lQuery1.setFromDate("AC");
        // Lawyer items end at NOW, not MO like the insurance items.
        lQuery1.setUserToDate("NOW");
        lQuery1.setCongruence("lawyercosts", 100);
        fMainScenario.addObject(lQuery1);
        lQuery1.setCap("lawyercap");
        QuerySum lQuery2 = new QuerySum("lawyerauslagen", fMainScenario, Queries
                .getAnwaltsKostenAuslagenQuery());
        lQuery2.objectSpaceChanged();
        lQuery2.setPersonID("harmed");
        lQuery2.setFromDate("AC");
        lQuery2.setUserToDate("NOW");
        lQuery2.setCongruence("lawyercosts", 100);
        fMainScenario.addObject(lQuery2);
        lQuery2.setCap("lawyercap");
        // The lawyer cost total is honorar plus auslagen. For example, 4000 honorar and 500
        // auslagen give 4500.
        TimelineSum lSum = new TimelineSum("lawyercosts", fMainScenario);
        lSum.objectSpaceChanged();
        lSum.setPersonID("harmed");
        lSum.setFromDate("AC");
        lSum.setUserToDate("NOW");
        lSum.setCongruence("lawyercosts", 100);
        fMainScenario.addObject(lSum);
        lSum.setCap("lawyercap");
        lSum.setAttribute("bezeichnung", "Anwaltskosten");
        lSum.addOperand(lQuery1, 1);
        lSum.addOperand(lQuery2, 1);
        lSum.setAttribute("kind", "damagepos");
    }
    
    /* ----------------------------------------------------------
     * Make named Regress Percentage
     */
    private void addRegressPercentage(final String insuranceID)
    {
        // The percentage id is derived from the insurance id, so each insurance gets its own
        // entry.
        NamedRegressPercentage lPercentage = new NamedRegressPercentage(
        		Names.getRegressPercentageID(insuranceID),fMainScenario,insuranceID);
        fMainScenario.addObject(lPercentage);
    }
    
    /**
     * Define all entities necessary to handle the rente damage resulting from death:
     * the raw rente damage, the supply percentage and the personal rente damage.
     */
    private void addRentenDamageDeath() 
    {
        // All three rente timelines below share this cap and the damagerente congruence.
        fMainScenario.addMortalCap("damagerscap", false);
        PeriodalTimeline lRentenDamage = new PeriodalTimeline("rawdamagerente", fMainScenario, 2);
        lRentenDamage.objectSpaceChanged();
        lRentenDamage.setPersonID("harmed");
        lRentenDamage.setForceBillingDate(true);
        lRentenDamage.setCongruence("damagerente", 100);
        lRentenDamage.setCap("damagerscap");
        fMainScenario.addObject(lRentenDamage);
        lRentenDamage.setFromDate("DE");
        lRentenDamage.setUserToDate("EARD");
        lRentenDamage.fIndependent = true;
        lRentenDamage.setSupplyKind(1);
        // The single period spans the same DE to EARD range as its timeline.
        TimelinePeriod lDamagePeriod = new TimelinePeriod(fMainScenario, 0);
        lDamagePeriod.objectSpaceChanged();
        lRentenDamage.addPeriod(lDamagePeriod);
        lDamagePeriod.setFromDate("DE");
        lDamagePeriod.setUserToDate("EARD");
        PeriodalTimeline lVersorgungProzent = new PeriodalTimeline("versorgungprozrenten", fMainScenario, 0);
        lVersorgungProzent.objectSpaceChanged();
        lVersorgungProzent.setPersonID("harmed");
        lVersorgungProzent.setCongruence("damagerente", 100);
        lVersorgungProzent.setCap("damagerscap");
        fMainScenario.addObject(lVersorgungProzent);
        lVersorgungProzent.setFromDate("DE");
        lVersorgungProzent.setUserToDate("EARD");
        lVersorgungProzent.setSupplyKind(1);
        // The personal damage reads the two timelines above by id, so "rawdamagerente" and
        // "versorgungprozrenten" must match their names exactly.
        PersonalTimeline lPersonalRentenDamage = new PersonalTimeline("damagerente", fMainScenario, 1);
        lPersonalRentenDamage.objectSpaceChanged();
        lPersonalRentenDamage.setOriginalID("rawdamagerente");
        lPersonalRentenDamage.setPercentID("versorgungprozrenten");
        lPersonalRentenDamage.setPersonID("harmed");
        lPersonalRentenDamage.setCongruence("damagerente", 100);
        lPersonalRentenDamage.setCap("damagerscap");
        fMainScenario.addObject(lPersonalRentenDamage);
        lPersonalRentenDamage.setFromDate("DE");
        lPersonalRentenDamage.setUserToDate("EARD");
        lPersonalRentenDamage.setAttribute("bezeichnung", "Aus Renten");
        lPersonalRentenDamage.setAttribute("kind", "damagepos");
        lPersonalRentenDamage.setSupplyKind(1);
    }
    
    /**
     * Only one listener is kept. A new call replaces the previous one, and being transient it is
     * not serialized with the case.
     */
    public void addSuppliedPersonsListener(SuppliedPersonsListener spl)
    {
        fSuPersIndicator = spl;
    }
    
    /* ----------------------------------------------------------
     * Add Tagesgeld component
     */
    private Timeline addTaggeld(String insurance)
    {
        /*
         * One Taggeld timeline for each insurance, named after the insurance.
         */
        PeriodalTimeline lNewTimeline = new PeriodalTimeline(
            Queries.getTaggeldName(insurance),
            fMainScenario,
            0);
        lNewTimeline.objectSpaceChanged();
        lNewTimeline.setPersonID("harmed");
        lNewTimeline.setFromDate("AC");
        // With capitalize set, Taggeld runs to BI; without it, to NOW.
        if(fMainScenario.findBoolean("capitalize"))
        {
        	lNewTimeline.setUserToDate("BI");        	
        }
        else
        {
        	lNewTimeline.setUserToDate("NOW");
        }
        lNewTimeline.setAttribute("kind", "taggeld");
        lNewTimeline.setAttribute("globalcongruence", Boolean.TRUE);
        lNewTimeline.setCongruence("damageincome", 
                                   100);
        lNewTimeline.setForceAhvDate(true);
        fMainScenario.addObject(lNewTimeline);
        // The returned timeline is added to the insurance total by the caller.
        lNewTimeline.fIndependent = true;
        return lNewTimeline;
    }
    
    /**
     * Summing up all Inusurances, Lawyer's damaghes...
     */
    private void addTotalizingDeath()
    {
        /*
         * Add a version number!
         */
        NamedString lVersion = new NamedString("version",this);
        // The version string is stored on the case itself, not in the main scenario.
        lVersion.setValue("25.4.2");
        addObject(lVersion);
        /*
         * Total damages
         */
        QuerySum lQuery = new QuerySum("totaldamagenors", fMainScenario, Queries.getAllDamagesQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        
        TimelineSum lTimelineSum = new TimelineSum("damage", fMainScenario);
        lTimelineSum.objectSpaceChanged();
        fMainScenario.addObject(lTimelineSum);
        lTimelineSum.addOperand(lQuery, 1);
        // Total damage is all damages plus the object found as "damageincrente".
        lTimelineSum.addOperand(fMainScenario.findObject("damageincrente"), 1);
        lTimelineSum.setAttribute("bezeichnung", "Gesamtschaden");

        /*
         * Regress
         */
        lQuery = new QuerySum(
            Queries.getKapitalName("regress"),
            fMainScenario,
            Queries.getKapitalAllQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("DE");
        lQuery.setUserToDate("MO");
        lQuery = new QuerySum(
            Queries.getRenteName("regress"),
            fMainScenario,
            Queries.getRenteAllQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("DE");
        lQuery.setUserToDate("MO");
        lQuery = new QuerySum(
            Queries.getInsuranceKostenName("regress"),
            fMainScenario,
            Queries.getInsuranceKostenAllQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("DE");
        lQuery.setUserToDate("MO");
        
        lTimelineSum = new TimelineSum("regressdamagenors", fMainScenario);
        lTimelineSum.objectSpaceChanged();
        // Each regress insurance total is looked up by id. All seven must already be in the
        // scenario when this runs.
        lTimelineSum.addOperand(fMainScenario.findObject("regressiv"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressuvg"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressuvz"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressmv"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressbv"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regresskv"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("regressother"), 1);
        fMainScenario.addObject(lTimelineSum);
        
        lTimelineSum.setPersonID("harmed");
        lTimelineSum.setFromDate("DE");
        // Unlike the other regress items, this sum ends at AHV.
        lTimelineSum.setUserToDate("AHV");
        lTimelineSum.setForceBillingDate(true);
        lTimelineSum.setAttribute("bezeichnung", "Total regress");

        lTimelineSum = new TimelineSum("regress", fMainScenario);
        lTimelineSum.objectSpaceChanged();
        // "regressdamagenors" is added above, so this lookup finds it. The two sums would fail to
        // find it if the order were swapped.
        lTimelineSum.addOperand(fMainScenario.findObject("regressdamagenors"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("RSYearInsurances"), 1);
        fMainScenario.addObject(lTimelineSum);
        
        lTimelineSum.setPersonID("harmed");
        lTimelineSum.setFromDate("DE");
        lTimelineSum.setUserToDate("MO");
        lTimelineSum.setForceBillingDate(true);
        lTimelineSum.setAttribute("bezeichnung", "Total regress");

        /*
         * Direct
         */
       lTimelineSum = new TimelineSum("directdamagenors", fMainScenario);
        lTimelineSum.objectSpaceChanged();
        lTimelineSum.addOperand(fMainScenario.findObject("totaldamagenors"), 1);
        // Direct damage is total minus regress. For example, 100000 total and 30000 regress give
        // 70000.
        lTimelineSum.addOperand(fMainScenario.findObject("regressdamagenors"), -1);
        fMainScenario.addObject(lTimelineSum);
        
        lTimelineSum = new TimelineSum("directdamage", fMainScenario);
        lTimelineSum.objectSpaceChanged();
        lTimelineSum.addOperand(fMainScenario.findObject("directdamagenors"), 1);
        lTimelineSum.addOperand(fMainScenario.findObject("rsdirectdamage"), 1);
        fMainScenario.addObject(lTimelineSum);
        
        NamedSum lSum = new NamedSum("dirgenug",fMainScenario);
        lSum.addOperand(fMainScenario.findObject("genugtuung"),1);
        // "dirgenug" is genugtuung minus the regress total.
        lSum.addOperand(fMainScenario.findObject("regressdamagenors"),-1);
        fMainScenario.addObject(lSum);

        /*
         * Damage, quotiert, WVW-Paragr. 1, 4
         */
        lQuery = new QuerySum(
            "quoteddirectdamage",
            fMainScenario,
            Queries.getQuotedDirectQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery = new QuerySum(
            "quotedregress",
            fMainScenario,
            Queries.getQuotedRegressQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery = new QuerySum(
            "quoteddamage",
            fMainScenario,
            Queries.getQuotedTotalQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        NamedWVWAbzug lAbzug = new NamedWVWAbzug("wvwabzugdirect", fMainScenario);
        // Each deduction wraps the quoted query registered just above it, by id.
        lAbzug.setOriginalID("quoteddirectdamage");
        fMainScenario.addObject(lAbzug);
        lAbzug = new NamedWVWAbzug("wvwabzugregress", fMainScenario);
        lAbzug.setOriginalID("quotedregress");
        fMainScenario.addObject(lAbzug);
        lAbzug = new NamedWVWAbzug("wvwabzugtotal", fMainScenario);
        lAbzug.setOriginalID("quoteddamage");
        fMainScenario.addObject(lAbzug);

        /*
         * Akonti (already supplied sums)
         */
        lQuery = new QuerySum(
            "akontoharmed",
            fMainScenario,
            Queries.getAkontoHarmedQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);
        lQuery = new QuerySum(
            "akontoregress",
            fMainScenario,
            Queries.getAkontoRegressQuery());
        lQuery.objectSpaceChanged();
        fMainScenario.addObject(lQuery);

    	/*
    	 * Genugtuung quota
    	 */
        fMainScenario.addNamedQuota("genugtuung");

        lSum = new NamedSum("quoteddirectdamageplusgenugdeath", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("wvwabzugdirect"),1);
        // For example, 50000 after the direct deduction plus 10000 direct genugtuung quota gives
        // 60000 as the base for interest.
        lSum.addOperand(fMainScenario.findObject("genugtuung-dirquot"),1);
        /*
         * Zinsen on direct damage
         */
        NamedZins directZins = new NamedZins(
            "directzins",
            fMainScenario,
            "quoteddirectdamageplusgenugdeath", true);
        directZins.setVerzinsen(true);
        fMainScenario.addObject(directZins);
        fMainScenario.addObject(
            new NamedKorrekturzins("korrekturzins",fMainScenario));
        
        /*
         * Geleistete Akonti  
         */
        fMainScenario.addObject(
            new NamedZins("akontozins",fMainScenario, "akontoharmed",false));
        // Net interest is direct interest minus interest on payments already made to the harmed
        // person.
        lSum = new NamedSum("geschzins",fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("directzins"),1);
        lSum.addOperand(fMainScenario.findObject("akontozins"),-1);
               
        /*
         * Lawyers expenses and fee.
         */
        fMainScenario.addLawyerDamageQuota();
        /*
         * Geltend gemacht---- direct
         */
        lSum = new NamedSum("directplus", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("wvwabzugdirect"), 1);
        lSum.addOperand(
          fMainScenario.findObject(Queries.getQuotedDirectName("genugtuung")),
            1);
        lSum.addOperand(
        		fMainScenario.findObject(Queries.getQuotedTotalName("lawyercosts")), 1);
        lSum.addOperand(
            fMainScenario.findObject("geschzins"), 1);

        /*
         *  ---- regress
         */
        lSum = new NamedSum("regressplus", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("wvwabzugregress"), 1);
        lSum.addOperand(
          fMainScenario.findObject(Queries.getQuotedRegressName("genugtuung")),
            1);   	
        /*
         * Direct plus Regress.
         */
        lSum = new NamedSum("totalplus", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("directplus"), 1);
        lSum.addOperand(fMainScenario.findObject("regressplus"), 1);

        lSum = new NamedSum("totalplusminusakonto", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("totalplus"), 1);
        // Akonto is looked up as "akonto" here, while the direct variants subtract only
        // "akontoharmed".
        lSum.addOperand(fMainScenario.findObject("akonto"), -1);

        lSum = new NamedSum("directplusminusakonto", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("directplus"), 1);
        lSum.addOperand(fMainScenario.findObject("akontoharmed"), -1);

        /*
         * Total damages, quotiert, minus akonto (abzüglich Akonto)
         */
        lSum = new NamedSum("totalminusakonto", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("wvwabzugtotal"), 1);
        lSum.addOperand(fMainScenario.findObject("akonto"), -1);
        // Unlike directplusminusakonto, this subtracts akontoharmed from the deducted direct
        // damage alone, without genugtuung, lawyer costs or interest.
        lSum = new NamedSum("directminusakonto", fMainScenario);
        fMainScenario.addObject(lSum);
        lSum.addOperand(fMainScenario.findObject("wvwabzugdirect"), 1);
        lSum.addOperand(fMainScenario.findObject("akontoharmed"), -1);

        lSum = new NamedSum("regressminusakonto", fMainScenario);
        fMainScenario.addObject(lSum);
        // The regress balance subtracts only akontoregress.
        lSum.addOperand(fMainScenario.findObject("regressplus"), 1);
        lSum.addOperand(fMainScenario.findObject("akontoregress"), -1);
        
        /*
         * Named quotas for the damage kinds.
         */
        fMainScenario.addNamedQuota("damageincome");
        fMainScenario.addNamedQuota("damagerente");
        fMainScenario.addNamedQuota("damagekonkret");
        fMainScenario.addNamedQuota("damagehouse");
        fMainScenario.addNamedQuota("damageuebrige");
        
        // This runs before the dependent quota id is set below.
        addIncomeRSQuota();
        
        /* ---------
         * The income quota gets the income rs quota
         * as its "dependent quota"
         */
        NamedQuota lQuota = (NamedQuota)fMainScenario.findObject(
            Queries.getQuotaName("damageincome"));
        lQuota.setDependentQuotaID(Queries.getQuotaName("damageincrente"));
        /* ---------
         * One regress percentage for each of the 7 regress
         * insurances
         */
        addRegressPercentage("regressiv");
        addRegressPercentage("regressuvg");
        addRegressPercentage("regressuvz");
        addRegressPercentage("regressmv");
        addRegressPercentage("regressbv");
        addRegressPercentage("regresskv");
        addRegressPercentage("regressother");
        
        
        /*
         * Regresszinsen Versicherungen
         */
        fMainScenario.addRegressZinsItems();
    }
}
