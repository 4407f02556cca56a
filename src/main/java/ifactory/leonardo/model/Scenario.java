/*
 * Builds and maintains the named calculation objects of one scenario inside an
 * ObjectSpaceManager's object space, and owns at most one DocumentWindow view that it listens to
 * as a WindowListener. The add… methods each declare one group of objects, such as timelines,
 * sums, interest items or estimation fields, and often link them by id or as weighted operands.
 * patchObjectSpace upgrades a loaded object space by adding or rewiring objects that are missing,
 * keyed on the saved version string and on the integer "casekind". Person edits and capitalization
 * changes are pushed into the affected timelines. Change flags are forwarded to the parent
 * manager, which also supplies the case kind and billing day.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.iv.rente.AHValter;
import ag.leonardo.core.api.iv.rente.Person;

import com.calbetra.leonardo.gui.dialogs.Schaetzung;
import com.calbetra.model.IFApplication;
import com.calbetra.swing.event.IFModelListener;

import ifactory.leonardo.gui.ObjectSpaceFrame;
import ifactory.leonardo.gui.dialogs.DocumentWindow;

import java.awt.Frame;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

public class Scenario extends ObjectSpaceManager
        implements java.awt.event.WindowListener, java.io.Serializable, Cloneable {
    /**
     * Names that hasSimplificatorData skips when deciding whether estimation data exists. Six of
     * the seven get a value as soon as they are created (est_interest from the default zinsfuss,
     * est_liability 100, and the four caps 0 or 1 in addEstimationInvalPart2), so counting them
     * would report data that nobody entered.
     */
    private static String[] ignoredSimplificatorFieldsNames = new String[]{
            "est_care_cap",
            "est_household_cap",
            "est_income_cap",
            "est_interest",
            "est_liability",
            "est_rechnungsgrundlage",
            "est_wsp_cap",
    };
    /**
     * Fixed-size list view over the array, used only for its contains lookup.
     */
    private static List<String> ignoredSimplificatorFieldsNamesList = Arrays.asList(ignoredSimplificatorFieldsNames);

    /**
     * With no parent, getCaseKind returns -1, getBillingday returns null and change flags are not
     * forwarded.
     */
    public Scenario() {
        super(null);
    }

    public Scenario(ObjectSpaceManager parent) {
        super(parent);
    }

    /**
     * The timeline is congruent at 100 with "damagehouse" and capped by "householdcap". Its dates
     * and supply kind are set only after it is in the object space. It is returned so that
     * patchObjectSpace can give it one period per "damagehouse" period.
     */
    public PeriodalTimeline addHouseholdVersorgungPercent() {
        PeriodalTimeline lVersorgungProzent = new PeriodalTimeline("versorgungprozhousehold", this,
                0);
        lVersorgungProzent.objectSpaceChanged();
        lVersorgungProzent.setPersonID("harmed");
        lVersorgungProzent.setCongruence("damagehouse", Integer.valueOf(100));
        lVersorgungProzent.setCap("householdcap");
        addObject(lVersorgungProzent);
        lVersorgungProzent.setFromDate("DE");
        lVersorgungProzent.setUserToDate("EAHD");
        lVersorgungProzent.setSupplyKind(0);
        return lVersorgungProzent;
    }

    /**
     * For one insurance name this adds a query sum over its akonto items, a non-interest-bearing
     * NamedZins over that sum, and an interest-bearing NamedZins over the name itself.
     * addRegressZinsItems looks up the akonto zins ids created here, so this must run first for
     * each of the seven names.
     */
    public void addInsurance04Items(String name) {
        QuerySum lQuery = new QuerySum(Queries.getAkontoZugunstenName(name), this,
                Queries.getAkontoZugunstenQuery(name));
        lQuery.objectSpaceChanged();
        addObject(lQuery);
        lQuery.setPersonID("harmed");
        lQuery.setFromDate("AC");
        lQuery.setUserToDate("NOW");

        NamedZins lZins = new NamedZins(Names.getInsuranceAkontoZinsId(name), this,
                Queries.getAkontoZugunstenName(name), true);
        lZins.setVerzinsen(false);
        addObject(lZins);

        lZins = new NamedZins(Names.getInsuranceZinsId(name), this, name, true);
        lZins.setVerzinsen(true);
        addObject(lZins);
    }

    /**
     * Non-interest-bearing zins keyed on the regress percentage id of the name. It is returned so
     * that the caller can use it directly as an operand.
     */
    public NamedZins addRegressZins(String name) {
        NamedZins lZins = new NamedZins(Names.getRegressZinsId(name), this, Names.getRegressPercentageID(name), true);
        lZins.setVerzinsen(false);
        addObject(lZins);
        return lZins;
    }

    /**
     * Builds three sums over the seven regress names: the regress zins items, the akonto zins
     * items, and their difference weighted 1 and -1. For example, totals of 500 and 200 give
     * regminusak_zins 300. Each akonto lookup throws ObjectNotDeclaredError if addInsurance04Items
     * has not run for that name.
     */
    public void addRegressZinsItems() {
        NamedSum lSum = new NamedSum("regzins_total", this);
        lSum.addOperand(addRegressZins("regressiv"), 1);
        lSum.addOperand(addRegressZins("regressuvg"), 1);
        lSum.addOperand(addRegressZins("regressuvz"), 1);
        lSum.addOperand(addRegressZins("regressmv"), 1);
        lSum.addOperand(addRegressZins("regressbv"), 1);
        lSum.addOperand(addRegressZins("regresskv"), 1);
        lSum.addOperand(addRegressZins("regressother"), 1);
        addObject(lSum);

        // Operands are looked up by id, not created, so they must already exist in the object
        // space.
        NamedSum lAkontoSum = new NamedSum("akzins_regress", this);
        lAkontoSum.addOperand(findObject(Names.getInsuranceAkontoZinsId("regressiv")), 1);
        lAkontoSum.addOperand(findObject(Names.getInsuranceAkontoZinsId("regressuvg")), 1);
        lAkontoSum.addOperand(findObject(Names.getInsuranceAkontoZinsId("regressuvz")), 1);
        lAkontoSum.addOperand(findObject(Names.getInsuranceAkontoZinsId("regressmv")), 1);
        lAkontoSum.addOperand(findObject(Names.getInsuranceAkontoZinsId("regressbv")), 1);
        lAkontoSum.addOperand(findObject(Names.getInsuranceAkontoZinsId("regresskv")), 1);
        lAkontoSum.addOperand(findObject(Names.getInsuranceAkontoZinsId("regressother")), 1);
        addObject(lAkontoSum);

        // The weight -1 subtracts the akonto sum from the regress sum.
        NamedSum lRegressSum = new NamedSum("regminusak_zins", this);
        lRegressSum.addOperand(lSum, 1);
        lRegressSum.addOperand(lAkontoSum, -1);
        addObject(lRegressSum);
    }

    /**
     * Declares the estimation fields that the comments below group by area. All of them start
     * empty except est_interest and est_liability. Caps, temp flags and end ages are added
     * separately by addEstimationInvalPart2.
     */
    public void addEstimationInval() {
        // comment.

        addObject(new NamedString("est_notes", this));

        // known damage.
        addObject(new NamedInteger("est_income_past_ov", this));
        addObject(new NamedInteger("est_income_future_ov", this));
        addObject(new NamedInteger("est_household_past_ov", this));
        addObject(new NamedInteger("est_household_future_ov", this));
        addObject(new NamedInteger("est_care_past_ov", this));
        addObject(new NamedInteger("est_wsp_past_ov", this));
        addObject(new NamedInteger("est_care_future_ov", this));
        addObject(new NamedInteger("est_wsp_future_ov", this));

        // known insurance
        addObject(new NamedInteger("est_income_past_ins_ov", this));
        addObject(new NamedInteger("est_wsp_past_ins_ov", this));
        addObject(new NamedInteger("est_income_future_ins_ov", this));
        addObject(new NamedInteger("est_household_past_ins_ov", this));
        addObject(new NamedInteger("est_household_future_ins_ov", this));
        addObject(new NamedInteger("est_care_past_ins_ov", this));
        addObject(new NamedInteger("est_care_future_ins_ov", this));

        // rs.
        addObject(new NamedInteger("est_rs_betrag_ov", this));
        addObject(new NamedInteger("est_rs_total_leistungen_ov", this));

        // general.
        addObject(new NamedDate("est_billing", this));

        // Seeded from the application's default zinsfuss. The name is in the ignore list, so this
        // default alone does not count as simplificator data.
        NamedFloat lZinsfussContainer = new NamedFloat("est_interest", this);
        lZinsfussContainer.setValue(getLeonardoApplication().getDefaultZinsfuss());
        addObject(lZinsfussContainer);

        // Default of 100, also in the ignore list for the same reason.
        NamedInteger lLiabilityContainer = new NamedInteger("est_liability", this);
        lLiabilityContainer.setValue(100);
        addObject(lLiabilityContainer);

        // income.
        addObject(new NamedInteger("est_income_past_annual", this));
        addObject(new NamedFloat("est_income_past_increase", this));
        addObject(new NamedInteger("est_income_past", this));
        addObject(new NamedInteger("est_income_future_annual", this));
        addObject(new NamedFloat("est_income_future_increase", this));
        addObject(new NamedInteger("est_income_future", this));
        addObject(new NamedInteger("est_valideneinkommen", this));
        addObject(new NamedFloat("est_hyp_altersleistungen_percent", this));
        addObject(new NamedFloat("est_invalidity_percent", this));
        addObject(new NamedInteger("est_rs_betrag", this));
        addObject(new NamedInteger("est_rs_yearly_betrag", this));
        addObject(new NamedBoolean("est_rs_pauschal_exported", this));

        // household.
        addObject(new NamedInteger("est_household_past_hours", this));
        addObject(new NamedFloat("est_household_past_amount", this));
        addObject(new NamedFloat("est_household_past_increase", this));
        addObject(new NamedInteger("est_household_past", this));
        addObject(new NamedInteger("est_household_future_hours", this));
        addObject(new NamedFloat("est_household_future_amount", this));
        addObject(new NamedFloat("est_household_future_increase", this));
        addObject(new NamedInteger("est_household_future", this));

        // care.
        addObject(new NamedInteger("est_care_past_hours", this));
        addObject(new NamedFloat("est_care_past_amount", this));
        addObject(new NamedFloat("est_care_past_increase", this));
        addObject(new NamedInteger("est_care_past", this));
        addObject(new NamedInteger("est_care_future_hours", this));
        addObject(new NamedFloat("est_care_future_amount", this));
        addObject(new NamedFloat("est_care_future_increase", this));
        addObject(new NamedInteger("est_care_future", this));

        // costs
        addObject(new NamedString("est_costs_denom", this));
        addObject(new NamedString("est_genugtuung_denom", this));
        addObject(new NamedString("est_anwaltskosten_denom", this));
        addObject(new NamedInteger("est_costs_amount", this));
        addObject(new NamedInteger("est_further_amount", this));
        addObject(new NamedInteger("est_satisfaction_amount", this));
        addObject(new NamedInteger("est_lawyer_amount", this));

        // insurance.
        addObject(new NamedInteger("est_income_past_ins_annual", this));
        addObject(new NamedInteger("est_wsp_past_ins_annual", this));
        addObject(new NamedInteger("est_income_past_ins", this));
        addObject(new NamedInteger("est_wsp_past_ins", this));
        addObject(new NamedInteger("est_income_future_ins_annual", this));
        addObject(new NamedInteger("est_wsp_future_ins_annual", this));
        addObject(new NamedInteger("est_income_future_ins", this));
        addObject(new NamedInteger("est_rs_yearly_leistungen", this));
        addObject(new NamedInteger("est_rs_total_leistungen", this));
        addObject(new NamedInteger("est_wsp_future_ins", this));
        addObject(new NamedInteger("est_household_past_ins_annual", this));
        addObject(new NamedInteger("est_household_past_ins", this));
        addObject(new NamedInteger("est_household_future_ins_annual", this));
        addObject(new NamedInteger("est_household_future_ins", this));
        addObject(new NamedInteger("est_care_past_ins_annual", this));
        addObject(new NamedInteger("est_care_past_ins", this));
        addObject(new NamedInteger("est_care_future_ins_annual", this));
        addObject(new NamedInteger("est_care_future_ins", this));

        // costs insurance.
        addObject(new NamedInteger("est_costs_ins", this));
        addObject(new NamedInteger("est_further_ins", this));
        addObject(new NamedInteger("est_satisfaction_ins", this));
        addObject(new NamedInteger("est_lawyer_ins", this));
    }

    /**
     * The third argument is the initial value: the income and household caps start at 0, the care
     * and wsp caps at 1, and only est_income_temp starts true. End ages stay empty. The caps are
     * ignored by hasSimplificatorData, and the booleans are skipped there because they are
     * NamedBoolean.
     */
    public void addEstimationInvalPart2() {
        addObject(new NamedInteger("est_income_cap", this, 0));
        addObject(new NamedBoolean("est_income_temp", this, true));
        addObject(new NamedInteger("est_income_endage", this));
        addObject(new NamedInteger("est_household_cap", this, 0));
        addObject(new NamedBoolean("est_household_temp", this, false));
        addObject(new NamedInteger("est_household_endage", this));
        addObject(new NamedInteger("est_care_cap", this, 1));
        addObject(new NamedBoolean("est_care_temp", this, false));
        addObject(new NamedInteger("est_care_endage", this));
        addObject(new NamedInteger("est_wsp_cap", this, 1));
        addObject(new NamedBoolean("est_wsp_temp", this, false));
        addObject(new NamedInteger("est_wsp_endage", this));
    }

    /**
     * Death-case variant of the "damagenone" timeline: same cap, person, dates and self-congruence
     * of 100 as the invalidity variant, but it sets supply kind -1 and no capitalizer.
     */
    public void addKeineAnrechnungDeath() {
        addMortalCap("damagenonecap", false);
        PeriodalTimeline lNoneTimeline = new PeriodalTimeline("damagenone", this, 0);
        lNoneTimeline.objectSpaceChanged();
        addObject(lNoneTimeline);
        lNoneTimeline.setPersonID("harmed");
        lNoneTimeline.setFromDate("AC");
        lNoneTimeline.setUserToDate("MO");
        lNoneTimeline.setCap("damagenonecap");
        lNoneTimeline.setCongruence("damagenone", Integer.valueOf(100));
        lNoneTimeline.setSupplyKind(-1);
    }

    /**
     * Invalidity-case variant: instead of a supply kind it gets a TimelineCapitalizer built from
     * the zinsfuss at the time of the call.
     */
    public void addKeineAnrechnungInval() {
        addMortalCap("damagenonecap", false);
        PeriodalTimeline lNoneTimeline = new PeriodalTimeline("damagenone", this, 0);
        lNoneTimeline.objectSpaceChanged();
        addObject(lNoneTimeline);
        lNoneTimeline.setPersonID("harmed");
        lNoneTimeline.setFromDate("AC");
        lNoneTimeline.setUserToDate("MO");
        lNoneTimeline.setCap("damagenonecap");
        // The zinsfuss is captured now. capitalizationChanged later refreshes the capitalizer of
        // every timeline through updateCapitalizer.
        lNoneTimeline.setCapitalizer(new TimelineCapitalizer(
                1, 0, getZinsfuss()));
        lNoneTimeline.setCongruence("damagenone", Integer.valueOf(100));
    }

    /**
     * Adds the "lawyercosts" quota and a getter that reads it under the quoted-total name. Both
     * are congruent at 100 with "lawyercosts". patchObjectSpace then swaps that getter into
     * "directplus" in place of the raw item.
     */
    public void addLawyerDamageQuota() {
        NamedQuota lQuota = new NamedQuota("lawyercosts", this);
        lQuota.objectSpaceChanged();
        lQuota.setAttribute("kind", "quota");
        lQuota.setCongruence("lawyercosts", Integer.valueOf(100));
        addObject(lQuota);
        NamedQuotaGetter lGetter = new NamedQuotaGetter(Queries.getQuotedTotalName("lawyercosts"), this,
                Queries.getQuotaName("lawyercosts"), 0);
        lGetter.objectSpaceChanged();
        lGetter.setCongruence("lawyercosts", Integer.valueOf(100));
        addObject(lGetter);
    }

    /**
     * The loop runs through runReportingConcurrentMutation under the label
     * "capitalizationChanged". Every Timeline in the object space refreshes its capitalizer, and
     * other objects are skipped. Afterwards "billingdate" re-fires its change only if it holds a
     * value. Its lookup throws ObjectNotDeclaredError if it is absent.
     */
    public void capitalizationChanged() {
        runReportingConcurrentMutation("capitalizationChanged", () -> {
            Iterator<NamedObject> i = this.valueIterator();
            while (i.hasNext()) {
                Object lCurrentObj = i.next();
                if (lCurrentObj instanceof Timeline timeline) {
                    timeline.updateCapitalizer();
                }
            }
        });
        NamedObject lBill = findObject("billingdate");
        if (lBill.getValue() != null) {
            lBill.refireChanged();
        }
    }

    /**
     * After the shallow super.clone, the copy drops the view reference so the two do not share a
     * window, and gets the object space returned by cloneObjectSpace instead of the shared
     * reference.
     */
    public Object clone() throws CloneNotSupportedException {
        Scenario lClone = (Scenario) super.clone();
        lClone.setParent(getParent());
        lClone.fView = null;
        lClone.setObjectSpace(cloneObjectSpace());
        return lClone;
    }

    /**
     * Removing the listener before super.closeView means that windowClosed on this scenario does
     * not run for this close.
     */
    public void closeView() {
        if (fView == null)
            return;

        fView.removeWindowListener(this);
        super.closeView();
    }

    /**
     * Creates the DocumentWindow only once and reuses it on later calls. Every call restores it
     * from iconified to NORMAL and brings it to the front.
     */
    public ObjectSpaceFrame createView(String name) throws java.lang.CloneNotSupportedException, ObjectNotDeclaredError {
        if (fView == null) {
            fView = new DocumentWindow();
            fView.addWindowListener(this);
            fView.setManager(this);
            fView.setVisible(true);
        }
        fView.setState(Frame.NORMAL);
        fView.toFront();
        return fView;
    }

    /**
     * Case kind comes from the parent. Note that the code elsewhere also reads the "casekind"
     * integer from the object space directly.
     */
    public int getCaseKind() {
        if (getParent() != null)
            return getParent().getCaseKind();
        else
            return -1;
    }

    public Frame getView() {
        return fView;
    }

    /**
     * The version string must have at least five characters, otherwise substring throws. The
     * comparison is lexicographic on the first five: "03.05" is before "04.01", so compareTo is
     * positive and the step runs, while "04.01" gives 0 and is skipped. Any ObjectNotDeclaredError
     * thrown in the try block jumps to the catch block. That block runs a long series of
     * add-if-missing repairs, and both paths end with the same two ensure… calls.
     */
    public void patchObjectSpace() {
        try {
            String lVersion = (String) findObject("version").getValue();
            lVersion = lVersion.substring(0, 5);

            if ("04.01".compareTo(lVersion) > 0)
                addRegressZinsItems();

            // Applies only to versions before 04.02 and only when the document's case kind is 0.
            if ("04.02".compareTo(lVersion) > 0)
                if (getDocument().getCaseKind() == 0)
                    addEstimationInvalPart2();
            // Runs on every load. It returns without changes once the sum it creates already
            // exists.
            activateSchadenszinsGenugtuung();

            // For versions before 13.03 with casekind 1, "konkretcap" is switched to method 1 and
            // non-temporary. capitalizationChanged then makes every timeline pick up the new
            // setting.
            if ("13.03".compareTo(lVersion) > 0) {
                if (findInteger("casekind") == 1) {
                    NamedCapitalization konkretCap = (NamedCapitalization) findObject("konkretcap");
                    konkretCap.setMethod(1);
                    konkretCap.setTemp(false);
                    capitalizationChanged();
                }
            }
            ensureKorrekturfaktorenBisherigerSchadenExists();

            ensureConsiderReductionsExists();
        } catch (ObjectNotDeclaredError err) {
            // If the lawyer quota is missing, it is added and "directplus" is rewired from the raw
            // "lawyercosts" item to its quoted total. Every honorarium and expense item returned
            // by the two queries is then made congruent at 100 with "lawyercosts".
            try {
                findObject(Queries.getQuotaName("lawyercosts"));
            } catch (ObjectNotDeclaredError e) {
                addLawyerDamageQuota();
                NamedSum lSum = (NamedSum) findObject("directplus");
                lSum.removeOperand(findObject("lawyercosts"));
                lSum.addOperand(findObject(Queries.getQuotedTotalName("lawyercosts")), 1);
                List<NamedObject> lResult = queryObjects(Queries.getAnwaltsKostenHonorarQuery());
                Enumeration<NamedObject> i = Collections.enumeration(lResult);
                while (i.hasMoreElements()) {
                    NamedObject lObject = i.nextElement();
                    lObject.setCongruence("lawyercosts", Integer.valueOf(100));
                }
                lResult = queryObjects(Queries.getAnwaltsKostenAuslagenQuery());
                Enumeration<NamedObject> i1 = Collections.enumeration(lResult);
                while (i1.hasMoreElements()) {
                    NamedObject lObject = i1.nextElement();
                    lObject.setCongruence("lawyercosts", Integer.valueOf(100));
                }
            }
            // Adds "dirgenug" as "genugtuung" minus "regressdamagenors", then calls
            // objectSpaceChanged on the genugtuung quota.
            try {
                findObject("dirgenug");
            } catch (ObjectNotDeclaredError e) {
                NamedSum lSum = new NamedSum("dirgenug", this);
                lSum.addOperand(findObject("genugtuung"), 1);
                lSum.addOperand(findObject("regressdamagenors"), -1);
                addObject(lSum);
                NamedObject lQuota = findObject(Queries.getQuotaName("genugtuung"));
                lQuota.objectSpaceChanged();
            }
            // Clears the kind attribute of the quoted regress genugtuung item. If that item is
            // absent, nothing happens.
            try {
                NamedObject lObject = findObject(Queries.getQuotedRegressName("genugtuung"));
                lObject.setAttribute("kind", null);
            } catch (ObjectNotDeclaredError e) {
            }
            // The loop stops after the first removal of "directzins". Continuing after
            // removeOperand would shift the remaining operand indices under the counter.
            if (findInteger("casekind") == 1) {
                NamedSum lSum = (NamedSum) findObject("directplus");
                for (int i = 0; i < lSum.getOperandCount(); i++) {
                    WeightedObject lObject = lSum.getOperand(i);
                    if (lObject.fObject.getName().equals("directzins")) {
                        lSum.removeOperand(lObject.fObject);
                        break;
                    }
                }
                QuerySum lGenugtuung = (QuerySum) findObject("genugtuung");
                lGenugtuung.setUserToDate("MO");
            }
            // If "Teilrente" in "RS" is not yet an RSValue, it is replaced by one that carries the
            // old field's last-year value. The person is "partner" for casekind 1 and "harmed"
            // otherwise.
            NamedStructure lRS = (NamedStructure) findObject("RS");
            NamedObject lTeilrente = lRS.getField("Teilrente");
            if (lTeilrente instanceof RSValue == false) {
                lRS.removeField(lTeilrente);
                if (findInteger("casekind") == 1) {
                    RSValue lNewTeilrente = new RSValue("Teilrente", "partner", this);
                    lNewTeilrente.setValue(lTeilrente.getLastYearValue());
                    lRS.addField(lNewTeilrente);
                } else {
                    RSValue lNewTeilrente = new RSValue("Teilrente", "harmed", this);
                    lNewTeilrente.setValue(lTeilrente.getLastYearValue());
                    lRS.addField(lNewTeilrente);
                }
            }

            // Both text fields are added empty only when they are missing.
            try {
                findObject("grundtext");
            } catch (ObjectNotDeclaredError e) {
                NamedObject lObject = new NamedString("grundtext", this);
                addObject(lObject);
            }
            try {
                findObject("regresstext");
            } catch (ObjectNotDeclaredError e) {
                NamedObject lObject = new NamedString("regresstext", this);
                addObject(lObject);
            }

            // Operand 0 of "regressminusakonto" must be "regressplus". A different first operand
            // is removed and "regressplus" is inserted at index 0 with weight 1, whatever weight
            // the removed operand had.
            NamedSum lSum = (NamedSum) findObject("regressminusakonto");
            WeightedObject lOperand = lSum.getOperand(0);
            if (lOperand.fObject.getName().equals("regressplus") == false) {
                lSum.removeOperand(lOperand.fObject);
                lSum.addOperand(0, findObject("regressplus"), 1);
            }

            // casekind 0 gets the capitalized invalidity variant. Every other value gets the death
            // variant.
            try {
                findObject("damagenone");
            } catch (ObjectNotDeclaredError e) {
                if (findInteger("casekind") == 0)
                    addKeineAnrechnungInval();
                else
                    addKeineAnrechnungDeath();
            }

            // Default zinsfuss of 3.5, used only when the object is absent.
            try {
                findObject("zinsfuss");
            } catch (ObjectNotDeclaredError e) {
                NamedObject lObject = new NamedFloat("zinsfuss", this);
                lObject.setValue(Float.valueOf(3.5f));
                addObject(lObject);
            }

            // "est_interest" serves as the marker for the estimation fields because
            // addEstimationInval creates it. This path does not add the Part2 fields.
            if (findInteger("casekind") == 0) {
                try {
                    findObject("est_interest");
                } catch (ObjectNotDeclaredError e) {
                    addEstimationInval();
                }
            } else {
                // For non-zero case kinds, each period of "damagehouse" gets a matching percent
                // period with the same symbolic dates and a start value of 100, and is linked to
                // it. A timeline with two periods therefore gains two 100% periods. The percent id
                // is set last.
                try {
                    findObject("versorgungprozhousehold");
                } catch (ObjectNotDeclaredError e) {
                    PeriodalTimeline lPercent = addHouseholdVersorgungPercent();
                    PersonalTimeline lVersorgung = (PersonalTimeline) findObject("damagehouse");
                    Enumeration<TimelinePeriod> i = Collections.enumeration(lVersorgung.getPeriods());
                    while (i.hasMoreElements()) {
                        PersonalPeriod lPeriod = (PersonalPeriod) i.nextElement();
                        TimelinePeriod lPercentPeriod = lPercent.createPeriod(0);
                        lPercentPeriod.setFromDate(lPeriod.getSymbolicFromDate());
                        lPercentPeriod.setUserToDate(lPeriod.getSymbolicUserToDate());
                        lPercentPeriod.setStartValue(Integer.valueOf(100));
                        lPercent.addPeriod(lPercentPeriod);
                        lPeriod.setPercent(lPercentPeriod);
                    }
                    lVersorgung.setPercentID("versorgungprozhousehold");
                }
            }

            // "regressiv" stands as the marker for all seven insurance groups. After they are
            // added, "akontozins" is pointed at "akontoharmed".
            try {
                findObject(Queries.getAkontoZugunstenName("regressiv"));
            } catch (ObjectNotDeclaredError e) {
                addInsurance04Items("regressiv");
                addInsurance04Items("regressuvg");
                addInsurance04Items("regressuvz");
                addInsurance04Items("regressbv");
                addInsurance04Items("regressmv");
                addInsurance04Items("regresskv");
                addInsurance04Items("regressother");
                NamedZins lZins = (NamedZins) findObject("akontozins");
                lZins.setObjectId("akontoharmed");
            }
            ensureKorrekturfaktorenBisherigerSchadenExists();

            ensureConsiderReductionsExists();
        }
    }

    /**
     * Selected by the document's case kind rather than by "casekind". Case 0 sums
     * "quoteddirectdamage" and "genugtuung-dirquot", and every other value uses "wvwabzugdirect"
     * instead of the first term. Either way "directzins" is repointed to the new sum. Because the
     * existence of the sum is checked first, repeated calls add nothing.
     */
    private void activateSchadenszinsGenugtuung() {
        if (getDocument().getCaseKind() == 0) {
            try {
                findObject("quoteddirectdamageplusgenug");
            } catch (ObjectNotDeclaredError onde) {
                NamedSum lSum = new NamedSum("quoteddirectdamageplusgenug", this);
                addObject(lSum);
                lSum.addOperand(findObject("quoteddirectdamage"), 1);
                lSum.addOperand(findObject("genugtuung-dirquot"), 1);
                NamedZins directZins = (NamedZins) findObject("directzins");
                directZins.setObjectId("quoteddirectdamageplusgenug");
            }
        } else {
            try {
                findObject("quoteddirectdamageplusgenugdeath");
            } catch (ObjectNotDeclaredError onde) {
                NamedSum lSum = new NamedSum("quoteddirectdamageplusgenugdeath", this);
                addObject(lSum);
                lSum.addOperand(findObject("wvwabzugdirect"), 1);
                lSum.addOperand(findObject("genugtuung-dirquot"), 1);
                NamedZins directZins = (NamedZins) findObject("directzins");
                directZins.setObjectId("quoteddirectdamageplusgenugdeath");
            }
        }

    }

    /**
     * The change key selects the timeline: ea keys go to "damageincome", rs keys to "damagerente",
     * hh keys to "damagehouse", and "added" refreshes all three. Each refresh first applies the
     * minimum personal congruence and then updates the person periods. Other keys do nothing, and
     * what must not be null. A missing timeline is silently ignored, and under "added" it also
     * skips the timelines after it.
     */
    public void personDataChanged(NamedPerson person, String what) {
        try {
            if (what.equals("endageea") || what.equals("checkboxea") || what.equals("startDateea")) {
                PersonalTimeline lTimeline = (PersonalTimeline) findObject("damageincome");
                lTimeline.setMinimumPersonalCongruence();
                lTimeline.updatePersonPeriods();
            } else
            if (what.equals("endagers") || what.equals("checkboxrs") || what.equals("startDaters")) {
                PersonalTimeline lTimeline = (PersonalTimeline) findObject("damagerente");
                lTimeline.setMinimumPersonalCongruence();
                lTimeline.updatePersonPeriods();
            } else
            if (what.equals("endagehh") || what.equals("checkboxhh") || what.equals("startDatehh")) {
                PersonalTimeline lTimeline = (PersonalTimeline) findObject("damagehouse");
                lTimeline.setMinimumPersonalCongruence();
                lTimeline.updatePersonPeriods();
            } else
            if (what.equals("added")) {
                PersonalTimeline lTimeline = (PersonalTimeline) findObject("damageincome");
                lTimeline.setMinimumPersonalCongruence();
                lTimeline.updatePersonPeriods();
                lTimeline = (PersonalTimeline) findObject("damagerente");
                lTimeline.setMinimumPersonalCongruence();
                lTimeline.updatePersonPeriods();
                lTimeline = (PersonalTimeline) findObject("damagehouse");
                lTimeline.setMinimumPersonalCongruence();
                lTimeline.updatePersonPeriods();
            }
        } catch (ObjectNotDeclaredError e) {
        }
    }

    /**
     * Only setting the flag notifies the parent. Clearing it does not.
     */
    public void setChanged(boolean changed) {
        super.setChanged(changed);

        if (changed)
            if (fParent != null)
                fParent.childChanged();
    }

    /**
     * Same forwarding rule as setChanged, for the variant without the Ts step.
     */
    public void setChangedWithoutTs(boolean changed) {
        super.setChangedWithoutTs(changed);

        if (changed)
            if (fParent != null)
                fParent.childChanged();
    }

    /**
     * Acts only for casekind 0 and sets the user end dates of the fixed damage timelines, every
     * further damage and every Taggelder item. Each query result is cast to Timeline, so the
     * queries must return timelines only.
     */
    public void startCapitalization() {
        int lCaseKind = findInteger("casekind");
        if (lCaseKind == 0) {
            Timeline lTimeline = (Timeline) findObject("damageincome");
            lTimeline.setUserToDate("EAI");
            lTimeline = (Timeline) findObject("damagehouse");
            lTimeline.setUserToDate("EAH");
            lTimeline = (Timeline) findObject("damagekosten");
            lTimeline.setUserToDate("MO");
            lTimeline = (Timeline) findObject("damagebetr");
            lTimeline.setUserToDate("EAB");
            lTimeline = (Timeline) findObject("regress");
            lTimeline.setUserToDate("MO");
            List<NamedObject> lWSP = queryFurtherDamagesAll();
            Enumeration<NamedObject> i = Collections.enumeration(lWSP);
            while (i.hasMoreElements()) {
                lTimeline = (Timeline) i.nextElement();
                lTimeline.setUserToDate("EAD");
            }

            List<NamedObject> lTaggelder = queryObjects(Queries.getTaggelderQuery());
            Enumeration<NamedObject> i1 = Collections.enumeration(lTaggelder);
            while (i1.hasMoreElements()) {
                lTimeline = (Timeline) i1.nextElement();
                lTimeline.setUserToDate("BI");
            }
        }
    }

    // Handle all window events

    public void windowActivated(java.awt.event.WindowEvent ev) {
    }

    /**
     * Dropping the reference makes the next createView build a new window.
     */
    public void windowClosed(java.awt.event.WindowEvent ev) {
        fView.removeWindowListener(this);
        fView = null;
    }

    /**
     * Closing is left to the parent, so this requires a non-null parent.
     */
    public void windowClosing(java.awt.event.WindowEvent ev) {
        fParent.viewClosing(fView);
    }

    public void windowDeactivated(java.awt.event.WindowEvent ev) {
    }

    public void windowDeiconified(java.awt.event.WindowEvent ev) {
    }

    public void windowIconified(java.awt.event.WindowEvent ev) {
    }

    public void windowOpened(java.awt.event.WindowEvent ev) {
    }

    // From ObjectSpaceManager
    public Calendar getBillingday(boolean substitute) {
        // Delegates to the parent, or returns null when there is none.
        if (fParent != null)
            return fParent.getBillingday(substitute);
        else
            return null;
    }

    /**
     * Three checks in order. The first finds any simplificator object that has a value, is not a
     * NamedBoolean and is not in the ignore list. The second finds any declared simplificator
     * period name. The third finds a value in "Rtfest_notes". If only est_interest and
     * est_liability are set, the first check passes over both and the later checks decide.
     */
    public boolean hasSimplificatorData() {
        final java.util.List<NamedObject> simplificatorNamedObjects = queryObjects(Queries.getSimplificatorQuery());

        for (NamedObject namedObject : simplificatorNamedObjects) {
            if (namedObject.getValue() != null && !(namedObject instanceof NamedBoolean)){
                if(!ignoredSimplificatorFieldsNamesList.contains(namedObject.getName())) {
                    return true;
                }
            }
        }
        for (String name : Schaetzung.SIMPLIFICATOR_PERIODS_NAMES) {
            try {
                findObject(name);
                return true;
            } catch (ObjectNotDeclaredError e) {

            }
        }

        try {
            NamedObject rtfEstNote = findObject("Rtfest_notes");
            return rtfEstNote.getValue() != null;
        } catch (ObjectNotDeclaredError e) {
        }

        return false;
    }

    /**
     * This and the following overrides through viewActivated do nothing or return fixed values:
     * the path is "" and the title null.
     */
    public void addModelListener(IFModelListener listener) {
    }

    public void childChanged() {
    }

    public String getDocumentPath() {
        return "";
    }

    public String getDocumentTitle() {
        return null;
    }

    public void removeFile() {
    }

    public void removeModelListener(IFModelListener listener) {
    }

    public void setActiveView(Frame externalView) {
    }

    public void setApplication(IFApplication application) {
    }

    // From ObjectSpaceManager
    public void viewActivated(ObjectSpaceFrame view) {
    }

    /**
     * Repeats the AHV period patch for each of the seven insurance names, with the person "harmed"
     * looked up once.
     */
    public void patchAhv() {
        String[] insurances = new String[] { "regressiv", "regressuvg", "regressuvz", "regressmv", "regressbv",
                "regresskv", "regressother" };
        NamedPerson harmed = (NamedPerson) findObject("harmed");
        for (String insurance : insurances) {
            patchAhv(insurance, harmed);
        }
    }

    /**
     * A sex code of 0 maps to MAENNLICH and any other code to WEIBLICH. The date at the resulting
     * old AHV age is compared by Calendar.equals, which needs the same time value and the same
     * calendar settings, not just the same day. A null cal gives false.
     */
    private boolean meansAHV(Calendar cal, NamedPerson harmed) {
        final Integer oldAHVage = AHValter.getOldAHVage(
                harmed.getSex() == 0 ? Person.Geschlecht.MAENNLICH : Person.Geschlecht.WEIBLICH,
                harmed.getBirthdate());
        return harmed.getDateForAge(oldAHVage).equals(cal);
    }

    /**
     * Only object spaces saved with a major version below 23 are patched. Only PeriodalTimeline
     * results of the insurance total query are visited, and each of them period by period.
     */
    private void patchAhv(String insurance, NamedPerson harmed) {
        final LeoVersion leoVersion = getSavedVersion();
        if (leoVersion.major() < 23) {
            List<NamedObject> vec = queryObjects(Queries.getInsuranceTotalQuery(insurance));
            for (var obj : vec) {
                if (obj instanceof PeriodalTimeline) {
                    PeriodalTimeline periodalTimeline = (PeriodalTimeline) obj;
                    final int count = periodalTimeline.getPeriodCount();
                    for (int i = 0; i < count; i++) {
                        patchAhvInPeriod(harmed, periodalTimeline, i);
                    }
                }
            }
        }
    }

    /**
     * A from or to date that falls exactly on the AHV date is replaced by the person's AHV
     * calendar and then by the symbolic "AHV". Null periods are skipped.
     */
    private void patchAhvInPeriod(NamedPerson harmed, PeriodalTimeline periodalTimeline, int i) {
        final TimelinePeriod period = periodalTimeline.getPeriod(i);
        if (period != null) {
            if (meansAHV(period.getFromDate(), harmed)) {
                period.setFromDate(harmed.getAHVCalendar());
                period.setFromDate("AHV");
            }
        }
        if (period != null) {
            if (meansAHV(period.getUserToDate(), harmed)) {
                period.setUserToDate(harmed.getAHVCalendar());
                period.setUserToDate("AHV");
            }
        }
    }
}
