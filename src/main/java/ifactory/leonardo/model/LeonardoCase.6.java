package ifactory.leonardo.model;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoFamilienzulagenTimelineUtils;
import ag.leonardo.leonardo.utils.LeoRentenschadenTimelinesUtils;
import ifactory.leonardo.gui.masks.report.RentenschadenRegressPanel;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeListener;

/**
 * The patch methods here apply one step to fMainScenario first and then to each entry of
 * fScenarios, so fScenarios must not be null when they run.
 */
public class LeonardoCase extends ObjectSpaceManager implements Comparable<Object>, ChangeListener, LeoIdConstants, LeoAttrConstants {

    private List<Scenario> fScenarios;
    private Scenario fMainScenario;

    private void patch13AhvIvWizard() {
        conditionallyNotify13AhvIvWizard(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyNotify13AhvIvWizard(scenario);
        }
    }

    private void patch13AhvIvWizardDeath() {
        conditionallyNotify13AhvIvWizardDeath(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyNotify13AhvIvWizardDeath(scenario);
        }
    }

    private void patch13AhvRente() {
        conditionallyNotify13AhvRente(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyNotify13AhvRente(scenario);
        }
    }

    private void patchSetRtAsToDateForTaggeldTimelines() {
        fMainScenario.setRtAsToDateForTaggeldTimelines();
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            scenario.setRtAsToDateForTaggeldTimelines();
        }
    }

    private void patchRentenschadenExakt() {
        conditionallyNotifyRentenschadenExaktChanged(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyNotifyRentenschadenExaktChanged(scenario);
        }
    }

    private void patchReplaceNotAllowedGenugtuungCongruenceWithDamageNone() {
        fMainScenario.replaceNotAllowedGenugtuungCongruenceWithDamageNone();
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            scenario.replaceNotAllowedGenugtuungCongruenceWithDamageNone();
        }
    }

    /**
     * Both insurances are handled in every scenario, and the main scenario is handled first.
     */
    private void patchMoidRemoval() {
        testMoidRemoval(fMainScenario, "regressiv", "pension-helpless");
        testMoidRemoval(fMainScenario, "regressuvg", "pension-helpless");
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            testMoidRemoval(scenario, "regressiv", "pension-helpless");
            testMoidRemoval(scenario, "regressuvg", "pension-helpless");
        }
    }

    /**
     * Only the exact value "MOID" is rewritten to "MOI"; any other value of internaltodate is left
     * as it is.
     */
    private void testMoidRemoval(Scenario scenario, String insurance, String pensionId) {
        PeriodalTimeline timeline = scenario.findOrAddInsurancePension(insurance, pensionId, "harmed");
        if ("MOID".equals(timeline.getAttribute("internaltodate"))) {
            timeline.setAttribute("internaltodate", "MOI");
        }
    }

    private void patchRegressAufteilungNamedVector() {
        ensureRegressAufteilungNamedVector(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensureRegressAufteilungNamedVector(scenario);
        }
    }

    /**
     * A missing object shows up as ObjectNotDeclaredError and is treated as null. A panel is built
     * only when the source values exist and their Aufteilung counterpart does not. true is passed
     * for past and false for future, and the panel is not kept after setManager.
     */
    private void ensureRegressAufteilungNamedVector(Scenario scenario) {
        NamedVector pastInsurancesVec = null;
        NamedVector futureInsurancesVec = null;
        NamedVector pastRegressAufteilungVec = null;
        NamedVector futureRegressAufteilungVec = null;
        try {
            pastInsurancesVec = (NamedVector) scenario.findObject("RentenschadenRegressValuesPast");
        } catch (ObjectNotDeclaredError ex) {
        }
        try {
            futureInsurancesVec = (NamedVector) scenario.findObject("RentenschadenRegressValuesFuture");
        } catch (ObjectNotDeclaredError ex) {
        }
        try {
            pastRegressAufteilungVec = (NamedVector) scenario.findObject("RentenschadenRegressAufteilungValuesPast");
        } catch (ObjectNotDeclaredError ex) {
        }
        try {
            futureRegressAufteilungVec = (NamedVector) scenario.findObject("RentenschadenRegressAufteilungValuesFuture");
        } catch (ObjectNotDeclaredError ex) {
        }
        if (pastInsurancesVec != null && pastRegressAufteilungVec == null) {
            RentenschadenRegressPanel pastRegressPanel = new RentenschadenRegressPanel(true);
            pastRegressPanel.setManager(scenario);
        }
        if (futureInsurancesVec != null && futureRegressAufteilungVec == null) {
            RentenschadenRegressPanel futureRegressPanel = new RentenschadenRegressPanel(false);
            futureRegressPanel.setManager(scenario);
        }
    }

    private void patchErwerbsausfallWizardAdditionalBasicData() {
        ensureErwerbsausfallWizardAdditionalBasicData(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensureErwerbsausfallWizardAdditionalBasicData(scenario);
        }
    }

    /**
     * This does nothing when the additional data already exists, when
     * erwerbsausfallWizardBasicData is missing, when birthdate or billing day is null, or when the
     * sex is 2.
     */
    private void ensureErwerbsausfallWizardAdditionalBasicData(Scenario scenario) {
        NamedVector wizardAdditionalBasicData = null;
        String objectName = "erwerbsausfallWizardAdditionalBasicData";
        try {
            wizardAdditionalBasicData = (NamedVector) scenario.findObject(objectName);
        } catch (ObjectNotDeclaredError ex) {
        }
        if (wizardAdditionalBasicData == null) {
            NamedVector wizardBasicDataVec = null;
            try {
                wizardBasicDataVec = (NamedVector) scenario.findObject("erwerbsausfallWizardBasicData");
            } catch (ObjectNotDeclaredError ex) {
            }
            if (wizardBasicDataVec == null) {
                return;
            }
            NamedPerson harmed = (NamedPerson) scenario.findObject("harmed");
            int harmedSex = harmed.getSex();
            Calendar gtCal = harmed.getBirthdate();
            Calendar billingCal = scenario.getBillingday(false);
            if (gtCal == null || billingCal == null || harmedSex == 2) {
                return;
            }
            Date billingDate = billingCal.getTime();
            RentenschadenTimeline rsTimeline = (RentenschadenTimeline) scenario.findObject("damageincome");
            Calendar kapeaCal = rsTimeline.getToDate();
            Date kapeaDate = kapeaCal.getTime();
            // The object is added to the scenario before its value is set.
            wizardAdditionalBasicData = new NamedVector(objectName, scenario);
            scenario.addObject(wizardAdditionalBasicData);
            // Readers depend on the position of each entry: 0 is the billing date, 1 the
            // birthdate, 2 the sex and 3 the to-date of damageincome.
            List<Object> value = new ArrayList<Object>();
            value.add(billingDate);
            value.add(gtCal.getTime());
            value.add(harmedSex);
            value.add(kapeaDate);
            wizardAdditionalBasicData.setValue(value);
        }
    }

    private void patchForceAhvInTaggeld() {
        ensureForceAhvInTaggeld(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensureForceAhvInTaggeld(scenario);
        }
    }

    /**
     * The catch is inside the loop, so a missing Taggeld timeline for one insurance does not stop
     * the others.
     */
    private void ensureForceAhvInTaggeld(Scenario scenario) {
        String[] insurances = { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv", "regresskv", "regressother" };
        for (String insurance : insurances) {
            String taggeldName = Queries.getTaggeldName(insurance);
            try {
                PeriodalTimeline timeline = (PeriodalTimeline) scenario.findObject(taggeldName);
                timeline.setForceAhvDate(true);
            } catch (ObjectNotDeclaredError ex) {
            }
        }
    }

    private void patchForceAhvInHousehold() {
        ensureForceAhvInHousehold(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensureForceAhvInHousehold(scenario);
        }
    }

    private void ensureForceAhvInHousehold(Scenario scenario) {
        try {
            PeriodalTimeline timeline = (PeriodalTimeline) scenario.findObject("damagehouse");
            timeline.setForceAhvDate(true);
        } catch (ObjectNotDeclaredError ex) {
        }
    }

    private void patchRentenschadenTimelines() {
        LeoRentenschadenTimelinesUtils.ensureRentenschadenTimelines(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            LeoRentenschadenTimelinesUtils.ensureRentenschadenTimelines(scenario);
        }
    }

    private void patchFamilienzulagenTimeline() {
        LeoFamilienzulagenTimelineUtils.ensureFamilienzulagenTimeline(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            LeoFamilienzulagenTimelineUtils.ensureFamilienzulagenTimeline(scenario);
        }
    }

    /**
     * handleGtAfterTt recreates periods before patchFromDatesInDamageTimelines runs, so the
     * from-date check sees the split periods. The percent totals it schedules run only after this
     * whole sequence has returned.
     */
    private void ensureDeathObjects() {
        ensureHarmedEmailNamedObjectExists();
        patchPersonsStartDates();
        patchPersonsCheckboxFields();
        patchKonkretDamageSupplyKind();
        patchPersonalCongruenceInInsurancesTimelines();
        patchSake2016Vi();
        patchEndeAnrechenbarkeit();
        if (isGtAfterTt()) {
            handleGtAfterTt();
        }
        patchFromDatesInDamageTimelines();
        patchAttributesInDamageTimeline();
        patchConcreteQuerySum();
        patch13AhvIvWizardDeath();
    }

    /**
     * The main scenario has its own try, so a missing damagekonkret there does not skip the other
     * scenarios.
     */
    private void patchConcreteQuerySum() {
        try {
            QuerySum querySum = (QuerySum) fMainScenario.findObject("damagekonkret");
            querySum.setFromDate("DE");
        } catch (ObjectNotDeclaredError ex) {
        }
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            try {
                QuerySum querySum = (QuerySum) scenario.findObject("damagekonkret");
                querySum.setFromDate("DE");
            } catch (ObjectNotDeclaredError ex) {
            }
        }
    }

    /**
     * The marker object and the saved version are read from the main scenario only. If they match,
     * every scenario is updated, and only saves from 19.0 or 19.1 qualify.
     */
    private void patchAttributesInDamageTimeline() {
        boolean ausErwerbWizardExported = false;
        try {
            fMainScenario.findObject("ausErwerbWizardExported");
            ausErwerbWizardExported = true;
        } catch (ObjectNotDeclaredError ex) {
        }
        LeoVersion leoVersion = fMainScenario.getSavedVersion();
        int majorVersion = leoVersion.major();
        int minorVersion = leoVersion.minor();
        if (ausErwerbWizardExported && majorVersion == 19 && minorVersion < 2) {
            updateAttributesInDamageTimeline(fMainScenario);
            Enumeration<Scenario> i = Collections.enumeration(fScenarios);
            while (i.hasMoreElements()) {
                Scenario scenario = i.nextElement();
                updateAttributesInDamageTimeline(scenario);
            }
        }
    }

    /**
     * Both attributes are overwritten on every period. The flag is raised only when a period had
     * no value before and now gets a non-null one.
     */
    private void updateAttributesInDamageTimeline(Scenario scenario) {
        boolean erwerbUebersichtNamedVecExists = true;
        NamedVector erwerbUebersichtNamedVec = null;
        try {
            erwerbUebersichtNamedVec = (NamedVector) scenario.findObject("ausErwerbWizardErwerbUebersichtPanel");
        } catch (ObjectNotDeclaredError ex) {
            erwerbUebersichtNamedVecExists = false;
        }
        if (erwerbUebersichtNamedVecExists == false) {
            return;
        }
        PersonalTimeline damageTimeline = (PersonalTimeline) scenario.findObject("damageincome");
        // Periods are recreated before the loop, so the attributes land on the current period
        // list.
        damageTimeline.recreatePeriods();
        boolean corrected = false;
        for (int i = 0; i < damageTimeline.getPeriodCount(); i++) {
            TimelinePeriod period = damageTimeline.getPeriod(i);
            Integer erwerbVersorger = getErwerbVersorger(erwerbUebersichtNamedVec, period);
            Integer erwerbVersorgte = getErwerbVersorgte(erwerbUebersichtNamedVec, period);
            Object attribute = period.getAttribute("hva-erwversorger");
            if (attribute == null && erwerbVersorger != null) {
                corrected = true;
            }
            attribute = period.getAttribute("hva-erwversorgte");
            if (attribute == null && erwerbVersorgte != null) {
                corrected = true;
            }
            period.setAttribute("hva-erwversorger", erwerbVersorger);
            period.setAttribute("hva-erwversorgte", erwerbVersorgte);
        }
        if (corrected) {
            getNamedBoolean(scenario, "incomeDamageAttributesCorrected");
        }
    }

    /**
     * Rows are scanned from the last to the first, and the first row whose start is not after the
     * period start wins. With rows starting on 2018-01-01 and 2019-01-01, a period starting on
     * 2018-06-01 gets row 0 and one starting on 2019-01-01 gets row 1. The result is null for an
     * empty list, a null period start, or when every row starts later. Column 6 is read here.
     */
    private Integer getErwerbVersorger(NamedVector erwerbUebersichtNamedVec, TimelinePeriod period) {
        List<Object> rows = (List<Object>) erwerbUebersichtNamedVec.getValue();
        Integer retVal = null;
        for (int i = rows.size() - 1; i >= 0; i--) {
            List<Object> row = (List<Object>) rows.get(i);
            Date von = (Date) row.get(0);
            if (period.getFromDate() != null && !period.getFromDate().getTime().before(von)) {
                retVal = (Integer) row.get(6);
                break;
            }
        }
        return retVal;
    }

    /**
     * This uses the same row choice as getErwerbVersorger, but reads column 11.
     */
    private Integer getErwerbVersorgte(NamedVector erwerbUebersichtNamedVec, TimelinePeriod period) {
        List<Object> rows = (List<Object>) erwerbUebersichtNamedVec.getValue();
        Integer retVal = null;
        for (int i = rows.size() - 1; i >= 0; i--) {
            List<Object> row = (List<Object>) rows.get(i);
            Date von = (Date) row.get(0);
            if (period.getFromDate() != null && !period.getFromDate().getTime().before(von)) {
                retVal = (Integer) row.get(11);
                break;
            }
        }
        return retVal;
    }

    private void patchFromDatesInDamageTimelines() {
        patchFromDatesInDamageTimelines(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            patchFromDatesInDamageTimelines(scenario);
        }
    }

    /**
     * One try covers all three timelines, so if an earlier one is missing, the later ones are not
     * corrected.
     */
    private void patchFromDatesInDamageTimelines(Scenario scenario) {
        try {
            PersonalTimeline damageHouse = (PersonalTimeline) scenario.findObject("damagehouse");
            correctFromDates(damageHouse);

            PersonalTimeline damageIncome = (PersonalTimeline) scenario.findObject("damageincome");
            correctFromDates(damageIncome);

            PersonalTimeline damageRente = (PersonalTimeline) scenario.findObject("damagerente");
            correctFromDates(damageRente);
        } catch (ObjectNotDeclaredError e) {
            // ignore
        }
    }

    private void correctFromDates(PersonalTimeline timeline) {
        // a period starting before the previous one ends gets the previous
        // symbolic toDate if there is one, else the previous plain toDate
        boolean corrected = false;
        // The loop starts at 1 because each period is compared with the one before it. Pairs with
        // a null date are skipped. If the previous period ends on 2020-06-30 and this one starts
        // on 2020-03-01, the start becomes 2020-06-30, or the previous symbolic to-date if that is
        // a String.
        for (int i = 1; i < timeline.getPeriodCount(); i++) {
            PersonalPeriod period = (PersonalPeriod) timeline.getPeriod(i);
            PersonalPeriod formerPeriod = (PersonalPeriod) timeline.getPeriod(i - 1);
            Calendar fromDate = period.getFromDate();
            Calendar formerToDate = formerPeriod.getToDate();
            if (fromDate != null && formerToDate != null && fromDate.before(formerToDate)) {
                Object obj = formerPeriod.getSymbolicToDate();
                if (obj instanceof String) {
                    period.setFromDate(obj);
                } else {
                    period.setFromDate(formerToDate);
                }
                corrected = true;
            }
        }
        // The user flag is set at most once per timeline, however many periods were moved.
        if (corrected) {
            tellTheUser(timeline);
        }
    }

    /**
     * The flag name is the fixed prefix followed by the timeline name, so each timeline gets its
     * own flag in its manager. The value returned by getNamedBoolean is not used.
     */
    private void tellTheUser(Timeline timeline) {
        getNamedBoolean(timeline.getManager(),
            "VersorgungsausfallPeriodsCorrected" + timeline.getName());
    }

    private void handleGtAfterTt() {
        handleGtAfterTt(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            handleGtAfterTt(scenario);
        }
    }

    /**
     * The decision is made once for this case, from its own death date and Versorgte. Each
     * scenario then decides for itself through hasToSplitInGt. A null death date makes every
     * after() call false.
     */
    private boolean isGtAfterTt() {
        Calendar tt = findDate("deathdate");
        List<NamedPerson> lPersons = queryVersorgtePersonen();
        Enumeration<NamedPerson> e = Collections.enumeration(lPersons);
        while (e.hasMoreElements()) {
            NamedPerson lPerson = (NamedPerson) e.nextElement();
            Calendar gt = lPerson.getBirthdate();
            if (gt.after(tt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Each of the three timelines is split and re-totalled independently. These casts are not
     * guarded, so all three must exist in every scenario.
     */
    private void handleGtAfterTt(Scenario scenario) {
        // must split timeline in "gt" if gt > tt and update total percent
        List<NamedPerson> lPersons = scenario.queryVersorgtePersonen();
        PersonalTimeline incomeDamageVal = (PersonalTimeline) scenario.findObject("damageincome");
        if (incomeDamageVal.hasToSplitInGt()) {
            incomeDamageVal.recreatePeriods();
            updateTotalPercent(incomeDamageVal, lPersons);
        }
        PersonalTimeline rentenDamageVal = (PersonalTimeline) scenario.findObject("damagerente");
        if (rentenDamageVal.hasToSplitInGt()) {
            rentenDamageVal.recreatePeriods();
            updateTotalPercent(rentenDamageVal, lPersons);
        }
        PersonalTimeline hhDamageVal = (PersonalTimeline) scenario.findObject("damagehouse");
        if (hhDamageVal.hasToSplitInGt()) {
            hhDamageVal.recreatePeriods();
            updateTotalPercent(hhDamageVal, lPersons);
        }
    }

    /**
     * invokeLater defers the work to the Swing event thread, so this method returns before any
     * total is written. The loop reads the timeline's periods as they are at that later moment.
     */
    private void updateTotalPercent(final PersonalTimeline timeline, final List<NamedPerson> persons) {
        SwingUtilities.invokeLater(() -> {
            for (int i = 0; i < timeline.getPeriodCount(); i++) {
                Float percentSum = null;
                for (NamedObject person : persons) {
                    String name = person.getName();
                    TimelinePeriod p = timeline.getPeriod(i);
                    // percentstartvalue is rewritten after each person, so it ends as the sum over
                    // all persons. With shares of 40 and 30 it holds 40, then 70. With no persons
                    // the attribute is not touched.
                    percentSum = MathUtils.addFloat(percentSum, (Float) p.getAttribute("rawpersanrech" + name));
                    p.setAttribute("percentstartvalue", percentSum);
                }
            }
        });
    }

    private void patchSake2016Vi() {
        conditionallyRemoveSake2016Vi(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyRemoveSake2016Vi(scenario);
        }
    }

    private void patchSakeVersorgtePeriodVi() {
        conditionallyNotifySakeVersorgteVi(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            conditionallyNotifySakeVersorgteVi(scenario);
        }
    }

    private void patchPersonalCongruenceInInsurancesTimelines() {
        ensurePersonalCongruenceInInsurancesTimelines(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensurePersonalCongruenceInInsurancesTimelines(scenario);
        }
    }

    private void patchKonkretDamageSupplyKind() {
        ensureKonkretDamageSupplyKind(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensureKonkretDamageSupplyKind(scenario);
        }
    }

    private void patchPersonsCheckboxFields() {
        ensurePersonsCheckboxFieldsExists(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensurePersonsCheckboxFieldsExists(scenario);
        }
    }

    private void patchPersonsStartDates() {
        ensurePersonsStartDatesFieldsExists(fMainScenario);
        Enumeration<Scenario> i = Collections.enumeration(fScenarios);
        while (i.hasMoreElements()) {
            Scenario scenario = i.nextElement();
            ensurePersonsStartDatesFieldsExists(scenario);
        }
    }

}
