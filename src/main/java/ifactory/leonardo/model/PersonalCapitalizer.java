/*
 * Computes capitalization factors for one beneficiary against a provider whose kind and gender are
 * fixed at construction, and sums a person's yearly timeline values weighted by per-year factors.
 * Both public factor methods derive an integer age and delay and then call
 * calculateNewCoreCapitalisationFactor. That method builds two Person objects from decimal ages
 * and tables from RechnungsgrundlageService, calls KapitalisierungsService.getFaktor and may apply
 * a correction deduction. For kind 2 it averages two such factors. DateNotSetError gives NaN,
 * while totalizePerson logs any exception and returns the sum reached so far.
 */
package ifactory.leonardo.model;

import ag.leonardo.core.api.ausscheideordnungen.Ausscheideordnung;
import ag.leonardo.core.api.mapper.GenderMapper;
import ag.leonardo.core.api.mapper.ZahlungsweiseMapper;
import ag.leonardo.core.api.services.KapitalisierungsService;
import ag.leonardo.core.api.services.RechnungsgrundlageService;
import ag.leonardo.core.api.type.Person;
import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.leonardo.utils.KorrekturAbzugUtils;

import com.calbetra.util.IFAlert;

import ifactory.util.PersonalData;

import java.time.LocalDate;
import java.util.Calendar;
import java.util.function.DoubleSupplier;

/**
 * A simple encapsulation of the capitalization rules for a single Versorger
 */
public class PersonalCapitalizer implements TimelineTotalizer, Cloneable {

    /**
     * Kind 0 gives the first person the table fetched with index 0, and every other kind uses
     * index 1; kind 2 also triggers the averaged second factor.
     */
    protected int m_kind;
    /**
     * Mapped through GenderMapper for the first Person only; the second uses the beneficiary's own
     * sex.
     */
    protected int m_gender;
    private ObjectSpaceManager manager;
    /**
     * Passed unchanged to every getFaktor call.
     */
    private double zinsfuss;

    public PersonalCapitalizer(int kind, int gender, double zinsfuss, ObjectSpaceManager manager) {
        m_kind = kind;
        m_gender = gender;
        this.zinsfuss = zinsfuss;
        this.manager = manager;
    }

    /**
     * Object.clone makes a shallow copy, so the clone shares the same manager.
     */
    public Object clone() throws CloneNotSupportedException {
        return super.clone();
    }

    /**
     * Delay in whole years from the billing year, corrected by the person's age offset: billing
     * year 2020, year 2025, offset 1 gives 4. With no billing day the delay is 0.
     */
    private int getAufschub(Timeline timeline, NamedPerson person, int year) {
        Calendar lBill = timeline.getBillingday();

        if (lBill == null) {
            return 0;
        } else {
            // year measured without personal age offset
            return year - lBill.get(Calendar.YEAR) - person.getAgeOffsetOn(lBill);
        }
    }

    /**
     * Nicht unterstützt, gibt immer NaN zurück.
     *
     * @return Double.NaN
     */
    public double getCapitalizationFactor(Timeline timeline, int age, int length)
    {
        return Double.NaN;
    }

    /*
    berechnet Kapitalisationsfaktor für gegebenen Zeitpunkt
     */
    public double getCapitalizationFactor(Timeline timeline, NamedPerson person, int startYear, int duration)
    {
        try {
            // Shifts the start forward one year per step, shortening the duration, until the age
            // at start is non-negative: age 3, delay -5, duration 4 ends with delay -3 and
            // duration 2. Duration never drops below 1.
            int durationVar = duration;
            int lVersorgterAge = PersonalData.of(person).getAgeOnBilling();
            int lDelay = getAufschub(timeline, person, startYear);

            while (((lVersorgterAge + lDelay) < 0 ) && (durationVar > 1)) {
                durationVar--;
                lDelay++;
            }
            // if we didn't make it, we must fail now
            if ((lVersorgterAge + lDelay) < 0 ) {
                return Double.NaN;
            }
            // The supplier is evaluated at once, so its DateNotSetError is caught inside the
            // lambda, not here.
            return calculateNewCoreCapitalisationFactor(durationVar, lDelay, person).getAsDouble();
        } catch (DateNotSetError e) {
            return Double.NaN;
        }
    }

    /**
     * berechnet Kapitalisationsfaktor über neue Faktoren
     */
    private DoubleSupplier calculateNewCoreCapitalisationFactor(int durationVar, int lDelay, NamedPerson person) {
        // Deferred computation; both callers run it immediately through getAsDouble.
        return () -> {
            try {
                // The first person's age is read from the object "harmed" at billing, and the
                // beneficiary's from its own decimal age.
                double doubleVersorgerAge = PersonalData.of("harmed", manager).getAgeAsDoubleOnBilling();
                double doubleVersorgterAge = person.getAgeAsDoubleAtRT();

                Ausscheideordnung ausscheideordnungM = RechnungsgrundlageService.getAusscheideordnung(
                        this.manager.getRechnungsgrundlagenType(), 1);
                Ausscheideordnung ausscheideordnungA = RechnungsgrundlageService.getAusscheideordnung(
                        this.manager.getRechnungsgrundlagenType(), 0);
                // The beneficiary always uses the index-1 table in the main factor; only the first
                // person's table depends on m_kind.
                Ausscheideordnung ausscheideordnung = 0 == m_kind ? ausscheideordnungA : ausscheideordnungM;

                Person person1 = new Person(
                        doubleVersorgerAge,
                        GenderMapper.mapSexToGender(m_gender),
                        ausscheideordnung
                );
                Person person2 = new Person(
                        doubleVersorgterAge,
                        GenderMapper.mapSexToGender(person.getSex()),
                        ausscheideordnungM
                );
                // Stays 0 unless method B is active and future reduction is allowed; then it is
                // the fractional years from "billingdate" to "zins-bis", and both values must be
                // Calendar instances.
                double considerMortalityPerson2From = 0;
                if (this.manager.isActiveMethodB() && KorrekturAbzugUtils.isFutureReductionAllowed(manager)) {
                    LocalDate zinstermin = DateUtils.toLocalDate((Calendar) this.manager.getValue("zins-bis"));
                    LocalDate rt = DateUtils.toLocalDate((Calendar) this.manager.getValue("billingdate"));
                    considerMortalityPerson2From = DateUtils.getYearsBetweenWithFraction(rt, zinstermin);
                }

                double delay = 0;
                double duration;
                duration = (double) durationVar;
                // Anteil des Jahres bis zum nächsten ganzen Alter
                double shift = (Math.ceil(doubleVersorgterAge) - doubleVersorgterAge);
                // A one-year payment starting now covers only the rest of the current age year:
                // duration becomes 0.7. Otherwise, with a fraction, delay 3 becomes max(3 + 0.7 -
                // 1, 0) = 2.7, and delay 0 clamps to 0.
                if (lDelay == 0 && durationVar == 1 && shift > 0) {
                    duration = shift;
                }
                // Aufschub um Verschiebung reduzieren
                else if (shift > 0) {
                    delay = Math.max(lDelay + shift - 1d, 0);
                } //... sonst dürfte klar sein, dass volles 1. Jahr bezahlt wird
                else {
                    delay = (double) lDelay;
                }
                // A fraction also shortens longer durations: 5 years with shift 0.7 become 4.7. A
                // duration of 1 with a nonzero delay stays 1.
                if (shift > 0 && durationVar > 1) {
                    duration = durationVar - 1 + shift;
                }

                // The same duration is passed for both duration arguments, with payment mode 0.
                double lFactor = KapitalisierungsService.getFaktor(
                        person1,
                        person2,
                        this.zinsfuss,
                        ZahlungsweiseMapper.mapToZahlungsweise(0), // Jahresrente
                        delay, // aufschub
                        duration, // dauer F
                        duration, // dauer L
                        false,
                        considerMortalityPerson2From);
                // Korrekturabzug abziehen
                double korrekturAbzug = determineKorrekturabzug(this.m_kind);
                // Reduces proportionally: factor 10 with deduction 0.05 becomes 9.5.
                if (korrekturAbzug != 0) {
                    lFactor = lFactor - lFactor * korrekturAbzug;
                }
                // bei Art 2 Mittelwert mit dem Faktor nach Ausscheideordnung A
                if (2 == this.m_kind) {
                    // These setters change the Person objects in place, so they must run after the
                    // first getFaktor call has used the original tables.
                    person1.setAusscheideordnung(ausscheideordnungA);
                    person2.setAusscheideordnung(ausscheideordnungA);
                    double lAuxFactor = KapitalisierungsService.getFaktor(
                            person1,
                            person2,
                            this.zinsfuss,
                            ZahlungsweiseMapper.mapToZahlungsweise(0), // Jahresrente
                            delay, // aufschub
                            duration, // dauer F
                            duration, // dauer L
                            false,
                            considerMortalityPerson2From
                    );
                    // The second factor uses the deduction for kind 0, matching its index-0
                    // tables.
                    korrekturAbzug = determineKorrekturabzug(0);
                    if (korrekturAbzug != 0) {
                        lAuxFactor = lAuxFactor - lAuxFactor * korrekturAbzug;
                    }
                    // Plain mean: 9.5 and 10.5 give 10.
                    lFactor = (lFactor + lAuxFactor) / 2;
                }
                return lFactor;
            } catch (DateNotSetError e) {
                return Double.NaN;
            }
        };
    }

    /**
     * berechnet Korrekturabzug für gegebenen Rentenbezügerart
     */
    private double determineKorrekturabzug(int kind) {
        // Returns 0, meaning no reduction, unless future reduction is allowed for this manager.
        double retval = 0;
        if (KorrekturAbzugUtils.isFutureReductionAllowed(manager)) {
            retval = KorrekturAbzugUtils.getKorrekturAbzugAmRt(manager, kind);
        }
        return retval;
    }

    /**
     * Gibt den Kapitalisierungsfaktor ohne Aufschub zurück
     *
     * @return Capitalization factor
     */
    public double getLebeCapitalizationFactor(NamedPerson person, int startYear, int duration )
    {
        try {
            int lVersorgterAge = PersonalData.of(person).getAgeOnBilling();
            // With the delay fixed at 0, only a negative age at billing returns NaN; no shortening
            // loop is needed.
            int lDelay = 0; // Zinsservice Aufschub 0
            if ((lVersorgterAge + lDelay) < 0 ) {
                return Double.NaN;
            }
            return calculateNewCoreCapitalisationFactor(duration, lDelay, person).getAsDouble();
        } catch (DateNotSetError e) {
            return Double.NaN;
        }

    }
    
    /*
     * (non-Javadoc)
     * 
     * @see
     * ifactory.leonardo.model.TimelineTotalizer#totalize(ifactory.leonardo.
     * model.Timeline)
     */
    public float totalize(Timeline timeline) {
        // Returns 0 for any timeline.
        return 0;
    }

    /*
     * (non-Javadoc)
     * 
     * @see
     * ifactory.leonardo.model.TimelineTotalizer#totalize(ifactory.leonardo.
     * model.Timeline, java.lang.String)
     */
    public float totalize(Timeline timeline, String congruence) {
        // Returns 0 for any timeline and congruence.
        return 0;
    }

    /*
     * (non-Javadoc)
     *
     * @see
     * ifactory.leonardo.model.TimelineTotalizer#totalizePerson(ifactory.leonardo
     * .model.Timeline, java.lang.String, java.lang.String)
     */
    public float totalizePerson(Timeline timeline, String person, String congruence) {

        float lTotal = 0;

        Timeline cappingTimeline = timeline;

        try {

            Float lValue;

            int lMaxYear = 0;

            // The last year to sum depends on whether a congruence is given.
            if (congruence != null) {
                lMaxYear = timeline.getPersonalMaxYear(timeline, person, congruence);
            } else {
                lMaxYear = timeline.getPersonalMaxYear(timeline,
                        person);

            }

            // Factors are taken from the congruenced timeline when one exists for a congruence,
            // while values always come from the original timeline.
            if (congruence != null && timeline.fCongruencedTimeline != null) {
                cappingTimeline = timeline.fCongruencedTimeline;
            }

            ObjectSpaceManager manager = timeline.getManager();
            NamedPerson namedPerson = (NamedPerson) (manager.findObject(person));
            Calendar rt = timeline.getManager().findDate("billingdate");

            // The offset extends the loop's end: max year 2030 with offset 2 sums through 2032.
            // Without a billing date the offset stays 0.
            int offset = 0;
            if(rt != null) {
                offset = namedPerson.getAgeOffsetOn(rt);
            }
            int i;

            for (i = timeline.getPersonalFromYear(person); i <= lMaxYear+offset; i++) {
                Float lFactor = cappingTimeline.getPersonalYearCapitalizationFactor(
                        timeline,
                        i, person);
                // Years lacking a factor, or with a null or NaN value, add nothing to the sum.
                if (lFactor == null) {
                    continue;
                }
                if (congruence != null) {
                    lValue = timeline
                            .getPersonalCapYearValue(
                                    i,
                                    person,
                                    congruence);
                } else {
                    lValue = timeline
                            .getPersonalCapYearValue(
                                    i,
                                    person);

                }
                if (lValue == null || lValue.isNaN()) {
                    continue;
                }
                // Sums in float precision: value times factor for each year.
                lTotal += (lValue.floatValue() * lFactor.floatValue());
            }
        } catch (Exception t) {
            // Any exception ends the loop, and the sum built so far is returned.
            IFAlert.logError(t);
        }

        return lTotal;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ifactory.leonardo.model.TimelineTotalizer#getKind()
     */
    public int getKind() {
        return m_kind;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ifactory.leonardo.model.TimelineTotalizer#setKind(int)
     */
    public void setKind(int kind) {
        m_kind = kind;
    }

    /*
     * (non-Javadoc)
     * 
     * @see ifactory.leonardo.model.TimelineTotalizer#getPaymentInterval()
     */
    public int getPaymentInterval() {
        // Returns -1 for every instance.
        return -1;
    }

    @Override
    public double getYearCapitalizationFactor(Timeline timeline, int year) {
        // Returns 0 for any timeline and year.
        return 0;
    }

}
