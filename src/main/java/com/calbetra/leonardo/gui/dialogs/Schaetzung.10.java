package com.calbetra.leonardo.gui.dialogs;
import ag.leonardo.leonardo.utils.LeoRgUtils;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.math.IFMath;
import com.calbetra.model.IFDialogModel;
import com.calbetra.print.report.RPTableConstants;
import com.calbetra.swing.event.InputValueListener;
import ifactory.leonardo.model.NamedBoolean;
import ifactory.leonardo.model.NamedFloat;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Timeline;
import ifactory.rtf.RTFData;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.stream.Collectors;
import javax.swing.JComboBox;

/**
 * Dialog that reads and saves the estimate amounts. mModel must be an ObjectSpaceManager, since
 * every named-object lookup casts it to one.
 */
public final class Schaetzung extends LeoDialog implements
		RTFData, InputValueListener, RPTableConstants {

    /**
     * save() writes each *OV field as is to its _ov key, and null stays null.
     */
    private Number rsTotalLeistungenOV;
    private Number rsBetragOV;
    private Calendar accidentCal;
    private Number bsBisherOV;
    private Number bsZukunftOV;
    private Number eaBisherOV;
    private Number wspBisherOV;
    private Number eaZukunftOV;
    private Number wspZukunftOV;
    private Number hhBisherOV;
    private Number hhZukunftOV;
    private Number bsBisherLeistungenOV;
    private Number bsZukunftLeistungenOV;
    private Number eaBisherLeistungenOV;
    private Number wspBisherLeistungenOV;
    private Number eaZukunftLeistungenOV;
    private Number wspZukunftLeistungenOV;
    private Number hhBisherLeistungenOV;
    private Number hhZukunftLeistungenOV;
    /**
     * True only while the billing field held a value before updateBilling filled in a default.
     */
    private boolean billEntered = false;

	/**
	 * Not part of the serialized form. A null list means the section has no periods: save() keeps
	 * the matching *OV field as held and removes the stored vector.
	 */
	private transient List<List<Object>> eaPastPeriodsVec;

	private transient List<List<Object>> eaFuturePeriodsVec;

	private transient List<List<Object>> hhPastPeriodsVec;

	private transient List<List<Object>> hhFuturePeriodsVec;

	private transient List<List<Object>> bsPastPeriodsVec;

	private transient List<List<Object>> bsFuturePeriodsVec;

	private transient List<List<Object>> wspPastPeriodsVec;

	private transient List<List<Object>> wspFuturePeriodsVec;

    private Calendar periodsLastBilling;

    private JComboBox<String> rgCombo;
    private boolean showBsFuturePeriods;
    private boolean showWspFuturePeriods;
    private boolean rentenschadenPauschalExported;

    /**
     * Each call flips the flag and passes the new state to the panel, so two calls restore the
     * previous view.
     */
    private void processBsFutureDamagePeriods() {
        showBsFuturePeriods = !showBsFuturePeriods;
        getBsFutureDamagePeriodsPanel().setShowPeriods(showBsFuturePeriods);
    }

    /**
     * Each call flips the flag and passes the new state to the panel, so two calls restore the
     * previous view.
     */
    private void processWspFutureDamagePeriods() {
        showWspFuturePeriods = !showWspFuturePeriods;
        getWspFutureDamagePeriodsPanel().setShowPeriods(showWspFuturePeriods);
    }


    /**
     * The named objects are created before super.autoSave() runs, so they exist when it does.
     */
    @Override
    protected void autoSave() {
        ensureExistenceWspKapitalisierungObjects();

        ensureExistenceRsObjects();

    	super.autoSave();
    }

    /**
     * Called only to create objects. Each Wsp capitalisation object is created only if the aux
     * model holds a value for its key; keys without a value stay absent.
     */
    private void ensureExistenceWspKapitalisierungObjects() {
        Object lValue = getAuxModel().getValue("est_wsp_cap");
        if(lValue != null)
            getNamedInteger("est_wsp_cap");

        lValue = getAuxModel().getValue("est_wsp_temp");
        if(lValue != null)
            getNamedBoolean("est_wsp_temp");

        lValue = getAuxModel().getValue("est_wsp_endage");
        if(lValue != null)
            getNamedInteger("est_wsp_endage");
    }

    /**
     * Creates every Rentenschaden object that is missing, so all of them exist even when that
     * section was never edited.
     */
    private void ensureExistenceRsObjects() {
        getNamedInteger("est_valideneinkommen");
        getNamedFloat("est_hyp_altersleistungen_percent");
        getNamedFloat("est_invalidity_percent");
        getNamedInteger("est_rs_yearly_betrag");
        getNamedInteger("est_rs_betrag");
        getNamedInteger("est_rs_betrag_ov");
        getNamedInteger("est_rs_yearly_leistungen");
        getNamedInteger("est_rs_total_leistungen");
        getNamedInteger("est_rs_total_leistungen_ov");
        getNamedBoolean("est_rs_pauschal_exported");
    }

    /**
     * An *OV field is refreshed from its amount field only while the matching period list is
     * non-null. Otherwise the value already held in the field is written unchanged.
     */
    @Override
    public void save() {
        IFDialogModel lModel = getModel();
        if(eaPastPeriodsVec != null)
            eaBisherOV = getEABisherBetrag().getValue();
        lModel.setValue("est_income_past_ov", toInteger(eaBisherOV));

        if(eaFuturePeriodsVec != null)
            eaZukunftOV = getEAZukunftBetrag().getValue();
        lModel.setValue("est_income_future_ov", toInteger(eaZukunftOV));

        if(hhPastPeriodsVec != null)
            hhBisherOV = getHHBisherBetrag().getValue();
        lModel.setValue("est_household_past_ov", toInteger(hhBisherOV));

        if(hhFuturePeriodsVec != null)
            hhZukunftOV = getHHZukunftBetrag().getValue();
        lModel.setValue("est_household_future_ov", toInteger(hhZukunftOV));

        if(bsPastPeriodsVec != null)
            bsBisherOV = getBSBisherBetrag().getValue();
        lModel.setValue("est_care_past_ov", toInteger(bsBisherOV));

        // wspBisherOV and wspZukunftOV are refreshed here but written to the model only in
        // saveWspValues below, so these steps must stay ahead of that call.
        if(wspPastPeriodsVec != null)
            wspBisherOV = getWspBisherBetrag().getValue();

        if(bsFuturePeriodsVec != null)
            bsZukunftOV = getBSZukunftBetrag().getValue();
        lModel.setValue("est_care_future_ov", toInteger(bsZukunftOV));

        if(wspFuturePeriodsVec != null)
            wspZukunftOV = getWspZukunftBetrag().getValue();

        // Maps the combo box index to the stored est_rechnungsgrundlage value.
        NamedInteger rg = getNamedInteger("est_rechnungsgrundlage");
        rg.setValue(LeoRgUtils.mapRgComboIndexToNamedInteger(rgCombo.getSelectedIndex()));

        lModel.setValue("est_rs_betrag_ov", toInteger(rsBetragOV));
        lModel.setValue("est_rs_total_leistungen_ov", toInteger(rsTotalLeistungenOV));
        lModel.setValue("est_rs_yearly_leistungen", toInteger(getRsYearlyLeistungen().getValue()));
        lModel.setValue("est_rs_total_leistungen", toInteger(getRsTotalLeistungen().getValue()));

        lModel.setValue("est_income_past_ins_ov", toInteger(eaBisherLeistungenOV));
        lModel.setValue("est_income_future_ins_ov", toInteger(eaZukunftLeistungenOV));
        lModel.setValue("est_household_past_ins_ov", toInteger(hhBisherLeistungenOV));
        lModel.setValue("est_household_future_ins_ov", toInteger(hhZukunftLeistungenOV));
        lModel.setValue("est_care_past_ins_ov", toInteger(bsBisherLeistungenOV));
        lModel.setValue("est_care_future_ins_ov", toInteger(bsZukunftLeistungenOV));

        // The billing date is stored only when the user entered it. updateBilling fills an empty
        // field with the current date, and that default is saved as null.
        if(billEntered)
            lModel.setValue("est_billing", getRechnungstag().getValue());
        else
            lModel.setValue("est_billing", null);

        lModel.setValue("est_interest", toFloat(getZinsfuss().getValue()));
        lModel.setValue("est_liability", toInteger(getHaftung().getValue()));

        lModel.setValue("est_income_past_annual", toInteger(getEABisherAusfall().getValue()));
        lModel.setValue("est_income_past_increase", toFloat(getEABisherAnstieg().getValue()));
        lModel.setValue("est_income_past", toInteger(getEABisherBetrag().getValue()));
        lModel.setValue("est_income_future_annual", toInteger(getEAZukunftAusfall().getValue()));
        lModel.setValue("est_income_future_increase", toFloat(getEAZukunftAnstieg().getValue()));
        lModel.setValue("est_income_future", toInteger(getEAZukunftBetrag().getValue()));

        // Rentenschaden
        lModel.setValue("est_valideneinkommen", toInteger(getValideneinkommenBetrag()));
        lModel.setValue("est_hyp_altersleistungen_percent", toFloat(getHypAltersleistungenPercent()));
        lModel.setValue("est_invalidity_percent", toFloat(getInvalidityPercent()));
        lModel.setValue("est_rs_yearly_betrag", toInteger(getRsYearlyBetrag().getValue()));
        lModel.setValue("est_rs_pauschal_exported", rentenschadenPauschalExported);
        lModel.setValue("est_rs_betrag", toInteger(getRsBetrag().getValue()));

        lModel.setValue("est_household_past_hours", toInteger(getHHBisherStunden().getValue()));
        lModel.setValue("est_household_past_amount", toFloat(getHHBisherFranken().getValue()));
        lModel.setValue("est_household_past_increase", toFloat(getHHBisherAnstieg().getValue()));
        lModel.setValue("est_household_past", toInteger(getHHBisherBetrag().getValue()));
        lModel.setValue("est_household_future_hours", toInteger(getHHZukunftStunden().getValue()));
        lModel.setValue("est_household_future_amount", toFloat(getHHZukunftFranken().getValue()));
        lModel.setValue("est_household_future_increase", toFloat(getHHZukunftAnstieg().getValue()));
        lModel.setValue("est_household_future", toInteger(getHHZukunftBetrag().getValue()));

        lModel.setValue("est_care_past_hours", toInteger(getBSBisherStunden().getValue()));
        lModel.setValue("est_care_past_amount", toFloat(getBSBisherFranken().getValue()));
        lModel.setValue("est_care_past_increase", toFloat(getBSBisherAnstieg().getValue()));
        lModel.setValue("est_care_past", toInteger(getBSBisherBetrag().getValue()));
        lModel.setValue("est_care_future_hours", toInteger(getBSZukunftStunden().getValue()));
        lModel.setValue("est_care_future_amount", toFloat(getBSZukunftFranken().getValue()));
        lModel.setValue("est_care_future_increase", toFloat(getBSZukunftAnstieg().getValue()));
        lModel.setValue("est_care_future", toInteger(getBSZukunftBetrag().getValue()));

        lModel.setValue("est_costs_denom", getKostenBezeichnung().getValue());
        lModel.setValue("est_costs_amount", toInteger(getKBetrag().getValue()));
        lModel.setValue("est_further_amount", toInteger(getWspTotal().getValue()));
        lModel.setValue("est_satisfaction_amount", toInteger(getGBetrag().getValue()));
        lModel.setValue("est_lawyer_amount", toInteger(getABetrag().getValue()));

        lModel.setValue("est_income_past_ins_annual", toInteger(getEABisherJLeistung().getValue()));
        lModel.setValue("est_income_past_ins", toInteger(getEABisherLeistungen().getValue()));
        lModel.setValue("est_income_future_ins_annual", toInteger(getEAZukunftJLeistung().getValue()));
        lModel.setValue("est_income_future_ins", toInteger(getEAZukunftLeistungen().getValue()));
        lModel.setValue("est_household_past_ins_annual", toInteger(getHHBisherJLeistung().getValue()));
        lModel.setValue("est_household_past_ins", toInteger(getHHBisherLeistungen().getValue()));
        lModel.setValue("est_household_future_ins_annual", toInteger(getHHZukunftJLeistung().getValue()));
        lModel.setValue("est_household_future_ins", toInteger(getHHZukunftLeistungen().getValue()));
        lModel.setValue("est_care_past_ins_annual", toInteger(getBSBisherJLeistung().getValue()));
        lModel.setValue("est_care_past_ins", toInteger(getBSBisherLeistungen().getValue()));
        lModel.setValue("est_care_future_ins_annual", toInteger(getBSZukunftJLeistung().getValue()));
        lModel.setValue("est_care_future_ins", toInteger(getBSZukunftLeistungen().getValue()));
        lModel.setValue("est_costs_ins", toInteger(getKLeistungen().getValue()));
        // est_further_ins takes the sum of the past and future Wsp benefits, so the total field is
        // recomputed before it is read.
        getWSPLeistungen().setValue(IFMath.add(getWspBisherLeistungen().getValue(), getWspZukunftLeistungen().getValue()));
        lModel.setValue("est_further_ins", toInteger(getWSPLeistungen().getValue()));
        lModel.setValue("est_satisfaction_ins", toInteger(getGLeistungen().getValue()));
        lModel.setValue("est_lawyer_ins", toInteger(getALeistungen().getValue()));

        // save 'denom' for genugtuung / anwaltskosten
        getNamedString("est_genugtuung_denom");
        lModel.setValue("est_genugtuung_denom", getGenugtuungBezeichnung().getValue());
        getNamedString("est_anwaltskosten_denom");
        lModel.setValue("est_anwaltskosten_denom", getAnwaltskostenBezeichnung().getValue());


        // >> save past and future periods
        {
            {
                saveWspValues();
            }

            {
                NamedVector basicPastDataVec = getNamedVector("simplificatorBasicData");
                saveBasicData(basicPastDataVec);
            }

            saveAllPeriods();

            {
                NamedBoolean considerZinsen = getNamedBoolean("est_consider_zinsen");
                considerZinsen.setValue(getConsiderZinsenCheckBox().isSelected());
            }
        }
    }

    /**
     * Each getNamedVector call creates the vector if it is missing, so a section with null periods
     * is briefly added and then removed again by savePeriods.
     */
    private void saveAllPeriods() {
        {
            NamedVector eaPastPeriodsNamedVector = getNamedVector("eaPastPeriods");
            savePeriods(eaPastPeriodsNamedVector, eaPastPeriodsVec);
        }

        {
            NamedVector eaFuturePeriodsNamedVector =
                getNamedVector("eaFuturePeriods");
            savePeriods(eaFuturePeriodsNamedVector, eaFuturePeriodsVec);
        }

        {
            NamedVector hhPastPeriodsNamedVector =
                getNamedVector("hhPastPeriods");
            savePeriods(hhPastPeriodsNamedVector, hhPastPeriodsVec);
        }

        {
            NamedVector hhFuturePeriodsNamedVector =
                getNamedVector("hhFuturePeriods");
            savePeriods(hhFuturePeriodsNamedVector, hhFuturePeriodsVec);
        }

        {
            NamedVector bsPastPeriodsNamedVector =
                getNamedVector("bsPastPeriods");
            savePeriods(bsPastPeriodsNamedVector, bsPastPeriodsVec);
        }

        {
            NamedVector bsFuturePeriodsNamedVector =
                getNamedVector("bsFuturePeriods");
            savePeriods(bsFuturePeriodsNamedVector, bsFuturePeriodsVec);
        }

        {
            NamedVector wspPastPeriodsNamedVector =
                getNamedVector("wspPastPeriods");
            savePeriods(wspPastPeriodsNamedVector, wspPastPeriodsVec);
        }

        {
            NamedVector wspFuturePeriodsNamedVector =
                getNamedVector("wspFuturePeriods");
            savePeriods(wspFuturePeriodsNamedVector, wspFuturePeriodsVec);
        }
    }

    private void saveWspValues() {
       wspSavePastValues();

       wspSaveFutureValues();

       wspSavePastRegressValues();

       wspSaveFutureRegressValues();
    }

    private void wspSaveFutureRegressValues() {
        NamedInteger estWspFutureInsuranceAnnual = getNamedInteger("est_wsp_future_ins_annual");
        estWspFutureInsuranceAnnual.setValue(toInteger(getWspZukunftJLeistung().getValue()));

        NamedInteger wspFutureInsurance = getNamedInteger("est_wsp_future_ins");
        wspFutureInsurance.setValue(toInteger(getWspZukunftLeistungen().getValue()));

        NamedInteger wspFutureInsuranceOv = getNamedInteger("est_wsp_future_ins_ov");
        wspFutureInsuranceOv.setValue(toInteger(wspZukunftLeistungenOV));
    }


    private void wspSavePastRegressValues() {
        NamedInteger estWspPastInsuranceAnnual = getNamedInteger("est_wsp_past_ins_annual");
        estWspPastInsuranceAnnual.setValue(toInteger(getWspBisherJLeistung().getValue()));

        NamedInteger estWspPastInsurance = getNamedInteger("est_wsp_past_ins");
        estWspPastInsurance.setValue(toInteger(getWspBisherLeistungen().getValue()));

        NamedInteger estWspPastInsuranceOv = getNamedInteger("est_wsp_past_ins_ov");
        estWspPastInsuranceOv.setValue(toInteger(wspBisherLeistungenOV));
    }

    private void wspSaveFutureValues() {
        NamedInteger wspFutureAnnual = getNamedInteger("est_wsp_future_annual");
        wspFutureAnnual.setValue(toInteger(getWspZukunftAusfall().getValue()));

        NamedFloat wspFutureIncrease = getNamedFloat("est_wsp_future_increase");
        wspFutureIncrease.setValue(toFloat(getWspZukunftAnstieg().getValue()));

        NamedInteger wspFuture = getNamedInteger("est_wsp_future");
        wspFuture.setValue(toInteger(getWspZukunftBetrag().getValue()));

        NamedInteger wspFutureOv = getNamedInteger("est_wsp_future_ov");
        wspFutureOv.setValue(toInteger(wspZukunftOV));
    }

    private void wspSavePastValues() {
        NamedInteger wspPastAnnual = getNamedInteger("est_wsp_past_annual");
        wspPastAnnual.setValue(toInteger(getWspBisherAusfall().getValue()));

        NamedFloat wspPastIncrease = getNamedFloat("est_wsp_past_increase");
        wspPastIncrease.setValue(toFloat(getWspBisherAnstieg().getValue()));

        NamedInteger wspPast = getNamedInteger("est_wsp_past");
        wspPast.setValue(toInteger(getWspBisherBetrag().getValue()));

        NamedInteger wspPastOv = getNamedInteger("est_wsp_past_ov");
        wspPastOv.setValue(toInteger(wspBisherOV));
    }

    /**
     * Stores a copy of each period row in the named vector, so later adds or removes on the
     * dialog's lists leave the stored rows unchanged; the row elements themselves are shared. A
     * null list means no periods, and the stored vector is then removed from the model.
     */
    private void savePeriods(NamedVector namedVector, List<List<Object>> periods) {
        if(periods != null) {
            List<Object> value = periods.stream().map(ArrayList::new).collect(Collectors.toList());
            namedVector.setValue(value);
        }
        else {
            // no periods: remove the stored vector
            ((ObjectSpaceManager) mModel).removeObject(namedVector);
        }
    }

    /**
     * Returns the object of this name from the model. It creates and adds a new one when
     * findObject returns null or throws ObjectNotDeclaredError. An object of another type under
     * the same name causes a ClassCastException.
     */
    public NamedVector getNamedVector(String name) {
        NamedVector namedVector = null;
        try {
            namedVector = (NamedVector) ((ObjectSpaceManager) mModel).findObject(name);
        }
        catch (ObjectNotDeclaredError e) {/*Ignored*/}
        if(namedVector == null) {
            namedVector = new NamedVector(name, (ObjectSpaceManager) mModel);
            ((ObjectSpaceManager) mModel).addObject(namedVector);
        }
        return namedVector;
    }

    /**
     * Same find-or-create rule as getNamedVector, for a NamedString.
     */
    public NamedString getNamedString(String name) {
        NamedString namedString = null;
        try {
            namedString = (NamedString) ((ObjectSpaceManager) mModel).findObject(name);
        }
        catch (ObjectNotDeclaredError e) {/*Ignored*/}
        if(namedString == null) {
            namedString = new NamedString(name, (ObjectSpaceManager) mModel);
            ((ObjectSpaceManager) mModel).addObject(namedString);
        }
        return namedString;
    }

    /**
     * Same find-or-create rule as getNamedVector, for a NamedInteger.
     */
    private NamedInteger getNamedInteger(String name) {
        NamedInteger namedInteger = null;
        try {
            namedInteger = (NamedInteger) ((ObjectSpaceManager) mModel).findObject(name);
        }
        catch (ObjectNotDeclaredError e) {/*Ignored*/}
        if(namedInteger == null) {
            namedInteger = new NamedInteger(name, (ObjectSpaceManager) mModel);
            ((ObjectSpaceManager) mModel).addObject(namedInteger);
        }
        return namedInteger;
    }

    /**
     * Same find-or-create rule as getNamedVector, for a NamedFloat.
     */
    private NamedFloat getNamedFloat(String name) {
        NamedFloat namedFloat = null;
        try {
            namedFloat = (NamedFloat) ((ObjectSpaceManager) mModel).findObject(name);
        }
        catch (ObjectNotDeclaredError e) {/*Ignored*/}
        if(namedFloat == null) {
            namedFloat = new NamedFloat(name, (ObjectSpaceManager) mModel);
            ((ObjectSpaceManager) mModel).addObject(namedFloat);
        }
        return namedFloat;
    }

    /**
     * Same find-or-create rule as getNamedVector, for a NamedBoolean.
     */
    private NamedBoolean getNamedBoolean(String name) {
        NamedBoolean namedBoolean = null;
        try {
            namedBoolean = (NamedBoolean) ((ObjectSpaceManager) mModel).findObject(name);
        }
        catch (ObjectNotDeclaredError e) {/*Ignored*/}
        if(namedBoolean == null) {
            namedBoolean = new NamedBoolean(name, (ObjectSpaceManager) mModel);
            ((ObjectSpaceManager) mModel).addObject(namedBoolean);
        }
        return namedBoolean;
    }

    /**
     * Null stays null. The unary plus has no effect.
     */
    private Float toFloat(Number value) {
        if(value != null)
            return (float) + value.floatValue();
        return null;
    }

    /**
     * Null stays null. For Float or Double input the fraction is dropped, not rounded, so 1234.9f
     * becomes 1234.
     */
    private Integer toInteger(Number value) {
        if(value != null)
            return (int) + value.intValue();
        return null;
    }

    /**
     * Sums a yearly amount from the accident year to the year of the billing date, raising it each
     * year by the linear step from expToLinear. A null start gives null, and a null increase
     * counts as 0. With first year 2020 and last year 2023, 2020 is passed to calenderYearValue
     * from accidentCal with no end date. 2021 and 2022 add lValue + 1*delta and lValue + 2*delta
     * in full. 2023 runs from January 1 to the billing date with lValue + 3*delta. Sums are kept
     * in float and returned as a Double.
     */
    private Number totalize(Number startValue, Number increase) {
        if(startValue == null)
            return null;

        float lValue = startValue.floatValue();
        float lIncrease = 0;
        if(increase != null)
            lIncrease = increase.floatValue();
        int lStartYear = firstPastYear();
        int lEndYear = lastPastYear();

        // Accident and billing fall in one calendar year, so only that partial year counts and the
        // increase plays no part.
        if(lStartYear == lEndYear)
            return ( double )
                calenderYearValue(lValue, accidentCal, getBilling());
        double lDelta = expToLinear(lValue, lIncrease, lEndYear - lStartYear);

        float lResult = calenderYearValue(lValue, accidentCal, null);

        for(int i = 1; i < lEndYear - lStartYear; i ++)
            lResult = (float)(lResult + (lValue + i*lDelta));

        Calendar lJanFirst = new GregorianCalendar(lEndYear, 0, 1);
        lResult += calenderYearValue((float)
                                     (lValue + (lEndYear-lStartYear)*lDelta),
                                     lJanFirst,
                                     getBilling());

        return ( double )lResult;
    }

    /**
     * Same yearly sum, but the yearly amount is startValue times multiplier times 52. The step
     * from expToLinear is taken on startValue alone and multiplied afterwards. With no increase,
     * 30 and a multiplier of 10 give 30 * 520 = 15600 per full year. A null startValue or
     * multiplier gives null.
     */
    private Number totalize(Number startValue,
                            Number multiplier, Number increase) {

        if(startValue == null)
            return null;
        if(multiplier == null)
            return null;

        float lMultiplier = multiplier.floatValue()*52;
        float lValue = startValue.floatValue();
        float lIncrease = 0;
        if(increase != null) lIncrease = increase.floatValue();
        int lStartYear = firstPastYear();
        int lEndYear = lastPastYear();

        if(lStartYear == lEndYear)
            return ( double )
                calenderYearValue(lValue*lMultiplier,
                                  accidentCal, getBilling());

        double lDelta = expToLinear(lValue, lIncrease, lEndYear-lStartYear);

        float lResult = calenderYearValue(lValue*lMultiplier,
                                          accidentCal, null);

        for(int i = 1; i < lEndYear-lStartYear; i ++)
            lResult = (float)(lResult + (lValue + i*lDelta)*lMultiplier);

        Calendar lJanFirst = new GregorianCalendar(lEndYear, 0, 1);
        lResult += calenderYearValue((float)((lValue + (lEndYear-lStartYear)*lDelta)*lMultiplier), lJanFirst, getBilling());

        return ( double )lResult;
    }

    /**
     * billEntered records whether a date was present before any default is filled in. An empty
     * field gets the current date, and if that equals periodsLastBilling no update is fired.
     */
    private void updateBilling() {
        billEntered = (getRechnungstag().getValue() != null);
        if(!billEntered) {
            getRechnungstag().setValue(Timeline.getNowInstance());

            if(getRechnungstag().getValue().equals(periodsLastBilling))
                return;
        }

        callUpdate(getRechnungstag());
    }

    /**
     * A non-null bsBisherOV wins, and the calculated amount is left as it is. Otherwise the amount
     * is totalized with getBSBisherFranken as the start value and getBSBisherStunden as the
     * multiplier.
     */
    private void updateBSBisher() {
        if(bsBisherOV != null) return;

        Number lResult = totalize(getBSBisherFranken().getValue(),
                                  getBSBisherStunden().getValue(),
                                  getBSBisherAnstieg().getValue());
        getBSBisherBetrag().setValue(lResult);
        callUpdate(getBSBisherBetrag());
    }

}
