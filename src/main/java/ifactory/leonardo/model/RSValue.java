/*
 * Computes a capitalized future damage value: a yearly amount times a capitalization factor. The
 * yearly amount comes from the attribute picked by the "RS.Bestimmung" selector, or else from the
 * linked periodal timeline. The factor is built from a person's age on the billing date, AHV age,
 * sex, the manager's interest rate and a decrement table. objectSpaceChanged resolves fPerson,
 * fTimeline and fBestimmung by name, and the value getters depend on those references. The
 * personal-value methods work only for "partner"; when casekind is 1 they use a two-life factor
 * for the harmed person and the partner. Change events from listened objects are re-fired while
 * fFireProtection is raised.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.mapper.ZahlungsweiseMapper;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.type.RechnungsgrundlagenType;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.KorrekturAbzugUtils;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.math.IFMath;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.event.TimelineChangeListener;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.function.DoubleSupplier;

import javax.swing.event.ChangeEvent;

public final class RSValue extends NamedFloat implements TimelineChangeListener {

    /**
     * Transient references are rebuilt from the stored names in objectSpaceChanged rather than
     * kept in serialized form.
     */
    transient protected PeriodalTimeline fTimeline;
    transient protected  NamedPerson fPerson;
    transient protected  NamedObject fBestimmung;

    /**
     * Names kept so the transient references above can be looked up again in the object space.
     */
    String fTimelineName;
    String fPersonName;

    public RSValue() {
        // With a null manager no references are resolved, since the constructor only calls
        // objectSpaceChanged when fManager is set.
        this(null, null, null);
    }

    public RSValue(
            String name,
            String personID,
            ObjectSpaceManager manager) {

        super(name, manager);
        fPersonName = personID;
        if (fManager != null) objectSpaceChanged();
    }

    /**
     * Single-life factor with deferral equal to AHV age minus billing age, clamped at zero.
     * Example: billing age 60.5 and AHV age 65 give a deferral of 4.5; billing age 67 gives 0.
     */
    public static Float getCapFactor(ObjectSpaceManager manager, double lDoubleBillAge, int lAHVAge, int lSex) {

        RechnungsgrundlagenType rgType = manager.getRechnungsgrundlagenType();

        return IFMath.toFloat(calculateNewCapFaktor(manager, lDoubleBillAge, lAHVAge, lSex, rgType).getAsDouble());
    }

    /**
     * Nothing is computed until getAsDouble is called. The table is decrement order 1 of the given
     * rechnungsgrundlage type, payment mode is mapped from 0, and the payment runs up to the
     * person's omega.
     */
    private static DoubleSupplier calculateNewCapFaktor(ObjectSpaceManager manager, double lDoubleBillAge, int lAHVAge, int lSex, RechnungsgrundlagenType rgType) {
        return () -> {
            Person person = new Person(lDoubleBillAge, GenderMapper.mapSexToGender(lSex), RechnungsgrundlageService.getAusscheideordnung(rgType, 1));
            double aufschub = Math.max(0, lAHVAge - lDoubleBillAge);
            return KapitalisierungsService.getFaktor(person, manager.getZinsfuss(), ZahlungsweiseMapper.mapToZahlungsweise(0) , aufschub, person.getOmega());
        };
    }

    /**
     * With casekind 1 this is a two-life factor for "harmed" and "partner", deferred until the end
     * date of the "damageincome" timeline. Otherwise it is the single-life factor of "harmed". It
     * returns null when the AHV age is missing or a DateNotSetError is caught.
     */
    public static Float getCapFactorStatic(ObjectSpaceManager manager) {

        if (manager.findInteger("casekind") == 1) {
            NamedPerson harmed = (NamedPerson) manager.findObject("harmed");
            NamedPerson partner = (NamedPerson) manager.findObject("partner");
            Timeline erwerbsAusfall = (Timeline) manager.findObject("damageincome");

            LocalDate startDateForRentenSchaden = DateUtils.toLocalDate(erwerbsAusfall.getToDate());
            // If income loss ends before the billing day this is negative; it is clamped to zero
            // when passed on below.
            double aufschub = DateUtils.getYearsBetweenWithFraction(DateUtils.toLocalDate(manager.getBillingday(true)), startDateForRentenSchaden);

            try {
                // Stays 0 unless method B is active and a future reduction is allowed. Then it is
                // the years from the billing date to the "zins-bis" interest date, passed as the
                // last factor argument.
                double considerMortalityPerson2From = 0;
                if (manager.isActiveMethodB() && KorrekturAbzugUtils.isFutureReductionAllowed(manager)) {
                    LocalDate zinstermin = DateUtils.toLocalDate(((Calendar)manager.getValue("zins-bis")));
                    LocalDate rechnungstag = DateUtils.toLocalDate(((Calendar)manager.getValue("billingdate")));
                    considerMortalityPerson2From = DateUtils.getYearsBetweenWithFraction(rechnungstag, zinstermin);
                }

                Ausscheideordnung ausscheideordnung = RechnungsgrundlageService.getAusscheideordnung(manager.getRechnungsgrundlagenType(), 1);
                // Both lives use the same decrement table, so only age and gender differ between
                // them.
                Person person1 = new Person(harmed.getAgeAsDoubleAtRT(), GenderMapper.mapSexToGender(harmed.getSex()), ausscheideordnung);
                Person person2 = new Person(partner.getAgeAsDoubleAtRT(), GenderMapper.mapSexToGender(partner.getSex()), ausscheideordnung);

                Double factor = KapitalisierungsService.getFaktor(
                        person1,
                        person2,
                        manager.getZinsfuss(),
                        ZahlungsweiseMapper.mapToZahlungsweise(0),
                        Math.max(0, aufschub),
                        Double.POSITIVE_INFINITY,
                        Double.POSITIVE_INFINITY, false, considerMortalityPerson2From);
                return factor.floatValue();
            } catch (DateNotSetError e) {
                return null;
            }
        } else {

            NamedPerson person = (NamedPerson) manager.findObject("harmed");

            // The sex field value is cast straight to int before mapping it to a gender.
            int sex = (int) person.getField("sex").getValue();

            Integer ahvAge = person.getAHVAge();
            if (ahvAge == null) return null;

            try {
                person.getAgeOnBilling();
                double ageOnRechnungstagAsDouble = person.getAgeAsDoubleAtRT();
                return getCapFactor(manager, ageOnRechnungstagAsDouble, ahvAge, sex);
            } catch (DateNotSetError e) {
                return null;
            }
        }
    }

    public Object getAttribute(String name) {
        // Only the label attribute is replaced by a localized text; every other name goes to the
        // parent.
        if ("bezeichnung".equals(name)) return DialogMessages.getString("Rentenschaden");

        return super.getAttribute(name);
    }

    /**
     * Unlike getCapFactorStatic this uses fPerson, which objectSpaceChanged sets to "partner" when
     * casekind is 1 and to fPersonName otherwise.
     */
    public Float getCapFactor() {
        int lSex = (int) fPerson.getField("sex").getValue();

        Integer lAHVAge = fPerson.getAHVAge();
        if (lAHVAge == null) return null;

        try {
            fPerson.getAgeOnBilling();
            double lDoubleBillAge = fPerson.getAgeAsDoubleAtRT();
            return getCapFactor(fManager, lDoubleBillAge, lAHVAge, lSex);
        } catch (DateNotSetError e) {
            return null;
        }
    }

    /**
     * Maps selector values 0, 1 and 2 to the attribute that holds the manually set amount for that
     * mode. Any other value, or a missing selector, yields null.
     */
    public String getCurrentAttrName() {
        if (fBestimmung == null) return null;
        Integer lBestimmung = (Integer) fBestimmung.getValue();
        if (lBestimmung == null) return null;

        String s;
        switch (lBestimmung) {
            case 0:
                s = "manval";
                break;
            case 1:
                s = "pauschval";
                break;
            case 2:
                s = "exaktval";
                break;
            default:
                s = null;
                break;
        }
        return s;
    }

    public Object getFinancedValue() {
        return null;
    }

    /**
     * Only for rentenmethode 1. Example: a last-year value of 12000 and a factor of 15.0 give
     * 180000. Any missing part gives null.
     */
    public Object getFutureValue() {
        if (fManager.findInteger("rentenmethode") != 1) return null;

        Number lValue = getLastYearValue();
        if (lValue == null) return null;

        Float lFactor = getCapFactor();
        if (lFactor == null) return null;

        return lValue.floatValue() * lFactor.floatValue();
    }

    public Object getFutureValue(String congruence) {
        if (!"damageincrente".equals(congruence)) return null;

        return getFutureValue();
    }

    /**
     * True when the selected attribute holds a value, meaning getLastYearValue will not fall back
     * to the timeline.
     */
    public boolean getLastYearOverride() {
        String lAttrName = getCurrentAttrName();
        if (lAttrName == null) return false;

        Float lValue = (Float) getAttribute(lAttrName);
        return (lValue != null);
    }

    /**
     * An explicitly set attribute wins over the timeline's last-year "damageincome" value.
     */
    public Float getLastYearValue() {
        String lAttrName = getCurrentAttrName();
        if (lAttrName == null) return null;

        Float lValue = (Float) getAttribute(lAttrName);
        if (lValue != null) return lValue;

        if (fTimeline != null) {
            return fTimeline.getLastYearValue("damageincome");
        }

        return null;
    }

    public Float getLastYearValue(String congruence) {
        return "damageincrente".equals(congruence) ? getLastYearValue() : null;
    }

    public Object getPastValue() {
        return null;
    }

    public Object getPastValue(String congruence) {
        return null;
    }

    public Float getPersonalCapFactor() {
        return getCapFactorStatic(fManager);
    }

    /**
     * NaN, not null, marks an unavailable amount in the float-returning personal methods.
     */
    public float getPersonalFutureValue(String personID) {
        if (fManager.findInteger("rentenmethode") != 1) return Float.NaN;

        float lValue = getPersonalYearValue(personID);
        if (Float.isNaN(lValue)) return Float.NaN;

        Float lFactor = getPersonalCapFactor();
        if (lFactor == null) return Float.NaN;

        return lValue * lFactor.floatValue();
    }

    public float getPersonalFutureValue(String personID, String congruence) {
        return "damageincrente".equals(congruence) ? getPersonalFutureValue(personID) : Float.NaN;
    }

    public float getPersonalPastValue(String personID) {
        return Float.NaN;
    }

    public float getPersonalPastValue(String personID, String congruence) {
        return Float.NaN;
    }

    /**
     * The total is always the partner's share.
     */
    public float getPersonalTotalValue() {
        return getPersonalValue("partner");
    }

    public float getPersonalTotalValue(String congruence) {
        return getPersonalValue("partner", congruence);
    }

    public float getPersonalValue(String personID) {
        return getPersonalFutureValue(personID);
    }

    public float getPersonalValue(String personID, String congruence) {
        return getPersonalFutureValue(personID, congruence);
    }

    /**
     * The source depends on this object's name. "RS.Altersleistungen" and "damageincrente" read
     * attributes of the "damageincome" timeline. "RS.Teilrente" scales its own value, and other
     * names use the last-year value when the timeline's personal congruence is "partner".
     */
    public float getPersonalYearValue(String personID) {
        if (!"partner".equals(personID)) return Float.NaN;

        if (getName().equals("RS.Altersleistungen")) {
            NamedObject lTimeline = fManager.findObject("damageincome");
            Object lValue = lTimeline.getAttribute("unterhaltsbedarf");
            return MathUtils.toFloat(lValue);
        } else if (getName().equals("damageincrente")) {
            NamedObject lTimeline = fManager.findObject("damageincome");
            Object lValue = lTimeline.getAttribute("versorgungsausfall");
            return MathUtils.toFloat(lValue);
        } else if (getName().equals("RS.Teilrente")) {
            Float lMyValue = getLastYearValue();
            if (lMyValue == null) return Float.NaN;
            // Betrag = VALUE * Altersleistungen.personalYEARValue(partner) / ALtersleistungen.LastYearValue()
            NamedObject lHypoObject = fManager.findObject("RS.Altersleistungen");
            float lDamage = lHypoObject.getPersonalYearValue(personID);
            Float lHypo = lHypoObject.getLastYearValue();
            if (Float.isNaN(lDamage) || lHypo == null) return Float.NaN;

            // Example: own value 6000, Altersleistungen personal value 8000 and Altersleistungen
            // last-year value 20000 give 6000 * 8000 / 20000 = 2400.
            return (lMyValue * lDamage / lHypo);
        }
        if (fTimeline != null && "partner".equals(fTimeline.getPersonalCongruence())) {
            return MathUtils.toFloat(getLastYearValue());
        }

        return Float.NaN;
    }

    public float getPersonalYearValue(String personID, String congruence) {
        return "damageincrente".equals(congruence) ? getPersonalYearValue(personID) : Float.NaN;
    }

    /**
     * The value is derived each time, not stored; setValue writes to the selected attribute
     * instead.
     */
    public Object getValue() {
        return getFutureValue();
    }

    /**
     * Numbers are stored as float in the attribute chosen by the selector, and non-numbers clear
     * it. Without a selection the call does nothing.
     */
    public void setValue(Object value) {
        String lAttrName = getCurrentAttrName();
        if (lAttrName == null) return;

        if (value instanceof Number) {
            setAttribute(lAttrName, ((Number) value).floatValue());
        } else {
            setAttribute(lAttrName, null);
        }
    }

    public Object getValue(String congruence) {
        return getFutureValue(congruence);
    }


    // Stellt sicher, dass wir beim Aktivieren/Deaktivieren
    // diese NamedObjects immer neu suchen.
    public void objectSpaceChanged() {

        super.objectSpaceChanged();

        // In casekind 1 the partner is used regardless of fPersonName.
        String lPersonName = (fManager.findInteger("casekind") == 1) ? "partner" : fPersonName;

        fPerson = (NamedPerson)
                updateListenedReference(lPersonName, fPerson);

        fTimeline = (PeriodalTimeline)
                updateListenedReference(fTimelineName, fTimeline);

        fBestimmung = updateListenedReference("RS.Bestimmung", fBestimmung);
    }


    public Calendar getAhvDate() {
        return fPerson.getAHVCalendar();
    }


    public Calendar getMortalDate() {
        Integer mortalAge = fPerson.getMortalAge();
        // The person's mortal age is converted to the calendar date at which the person reaches
        // it.
        Calendar lCal = fPerson.getDateForAge(mortalAge);

        return lCal;
    }


    public void setTimeline(PeriodalTimeline timeline) {

        // The identity check keeps the same timeline from being registered twice as a listener.
        if (timeline == fTimeline) return;

        if (fTimeline != null) {
            fTimeline.removeTimelineChangeListener(this);
        }
        fTimeline = timeline;
        if (fTimeline != null) {
            fTimeline.addTimelineChangeListener(this);
            // The name is kept so objectSpaceChanged can find the timeline again after the object
            // space changes.
            fTimelineName = fTimeline.getName();
        } else {
            fTimelineName = null;
        }
    }

    public void stateChanged(ChangeEvent ev) {
        // The counter is lowered in finally, so an exception in fireChanged cannot leave the
        // protection raised.
        try {
            fFireProtection++;
            fireChanged();
        } finally {
            fFireProtection--;
        }
    }

    public void timelineChanged(TimelineChangeEvent ev) {
        try {
            fFireProtection++;
            fireChanged();
        } finally {
            fFireProtection--;
        }
    }

    /**
     * True only when a timeline is linked and the parent holds a stored value of its own.
     */
    public boolean valueOverridden() {
        return fTimeline != null && super.getValue() != null;
    }
}
