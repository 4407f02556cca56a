/*
 * Maps one pension of a given type to a RentenDto, reading the matching periodal timeline from the
 * main scenario's "regressiv" pensions. The type selects both the pension id and the lookup:
 * harmed and partner pensions use findInsurancePension with a holder name, survivor pensions use
 * findInsurancePensionDeath, and per-person types append the case person's name to the id. Each
 * timeline period becomes one RentenPeriodeDto, with its dates formatted as German medium-style
 * text and its end moved back one day. Without a timeline, the result is null, and
 * LeonardoCaseStateMapper drops it.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Scenario;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.vertigo.ImportOrigin;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.RentenDto;
import ifactory.leonardo.vertigo.RentenDto.RENTEN_TYPE;
import ifactory.leonardo.vertigo.RentenPeriodeDto;
import ifactory.leonardo.vertigo.RentenPeriodeDto.RentenPeriodeGranularity;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.Optional;

public class LeonardoRentenMapper {

    final LeonardoCase leonardoCase;
    final RENTEN_TYPE type;
    /**
     * The case person is needed only for orphan, child and other-person pensions; when it is null,
     * those types find no timeline and the mapper returns null.
     */
    final NamedPerson casePerson;
    final PersonDto personDto;

    /**
     * The index is copied into the DTO unchanged; LeonardoCaseStateMapper sets it to the person's
     * position for per-person pensions and to 0 otherwise.
     */
    final int index;
    /**
     * One German medium-style formatter is shared by every instance and formats both von and bis,
     * so both dates come out as text in that style.
     */
    static final DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    static {
        fFormat.setLenient(false);
    }



    public  LeonardoRentenMapper(LeonardoCase leonardoCase, RENTEN_TYPE type){
        // With no case person, no PersonDto and index 0, this constructor suits the single-holder
        // types; a per-person type built this way returns null.
        this(leonardoCase,type, null, null, 0);
    }
    public LeonardoRentenMapper(LeonardoCase leonardoCase, RENTEN_TYPE type,
            NamedPerson casePerson, PersonDto personDto, int index) {
        this.leonardoCase = leonardoCase;
        this.type = type;
        this.casePerson = casePerson;
        this.personDto = personDto;
        this.index = index;
    }

    public RentenDto mapRentenFromCase() {
        var timeline = getTimeline(leonardoCase);
        if (timeline != null) {
            var perioden = new ArrayList<RentenPeriodeDto>();
            var periodCount = timeline.getPeriodCount();
            // Periods are copied in timeline order, so position i in the list matches the
            // timeline's period i.
            for (int i = 0; i < periodCount; i++) {
                TimelinePeriod period = timeline.getPeriod(i);
                var von = Optional.ofNullable(period.getFromDate())
                        .map(Calendar::getTime)
                        .map(fFormat::format)
                        .orElse(null);
                // An exclusive end on the first day of a month is formatted as the last day of the
                // previous month.
                var bis = Optional.ofNullable(period.getToDate())
                        .map(LeonardoRentenMapper::lastDayOfPeriod)
                        .map(fFormat::format)
                        .orElse(null);
                // These casts expect Integer, Float and Integer attributes or null; a stored value
                // of another type throws ClassCastException.
                var months = (Integer) period.getAttribute("monthcount");
                var betrag = (Float) period.getAttribute("startvalue");
                var granularityInt = (Integer) period.getAttribute("valgranmonthyear");
                // A missing valgranmonthyear attribute gives no granularity, like an unknown code.
                RentenPeriodeGranularity granularity = granularityInt != null
                        ? resolveGranularity(granularityInt) : null;
                // The value is read as any Number and truncated by intValue, so 66.7 becomes 66;
                // null stays null.
                var invalidGrad = (Number) period.getAttribute("EUF%");
                var invalidGradProzent = invalidGrad != null ? Integer.valueOf(invalidGrad.intValue()) : null;
                var importedVal = period.getAttribute("imported");
                ImportOrigin importOrigin = (importedVal instanceof Integer imported)
                        ? ImportOrigin.fromValue(imported) : null;
                var periode = RentenPeriodeDto.builder()
                        .von(von)
                        .bis(bis)
                        .months(months)
                        .invalidProzent(invalidGradProzent)
                        .ansatz(betrag)
                        .granularity(granularity)
                        .importOrigin(importOrigin)
                        .build();
                perioden.add(periode);
            }
            // A timeline that exists but has no periods still yields a DTO, with an empty period
            // list.
            return RentenDto.builder()
                    .typ(type)
                    .person(personDto)
                    .index(index)
                    .perioden(perioden)
                    .build();
        }
        return null;
    }

    // Leonardo's pension-period 'bis' is exclusive (first day no longer paid);
    // shift one day back to the last paid day.
    private static Date lastDayOfPeriod(Calendar exclusiveEnd) {
        // The clone keeps the period's own Calendar unchanged.
        var toCal = (Calendar) exclusiveEnd.clone();
        toCal.add(Calendar.DAY_OF_YEAR, -1);
        return toCal.getTime();
    }

    /**
     * Code 0 means per month and code 1 means per year; any other code gives no granularity.
     */
    private RentenPeriodeGranularity resolveGranularity(int granularity) {
        return switch (granularity) {
            case 0 -> RentenPeriodeGranularity.PER_MONTH;
            case 1 -> RentenPeriodeGranularity.PER_YEAR;
            default -> null;
        };
    }

    private String getPensionId() {
        return switch (type) {
            case INVALIDEN_RENTE -> "pension-iv";
            case ALTERS_RENTE -> "pension-age";
            case HILFLOSEN_RENTE -> "pension-helpless";
            case ZUSATZ_RENTE -> "pension-partner";
            case WITWEN_RENTE -> "pension-witwe";
            case WITWER_RENTE -> "pension-witwer";
            case WAISEN_RENTE -> "pension-waisen";
            // This prefix ends in a dash because getTimeline appends the child's name, giving
            // "pension-child-" followed by that name.
            case KINDER_RENTE -> "pension-child-";
            case OTHER_PERSON_RENTE -> "other-person-pension";
        };
    }

    /**
     * The switch covers every RENTEN_TYPE, and each arm reuses getPensionId for the type held by
     * this mapper.
     */
    private PeriodalTimeline getTimeline(LeonardoCase leonardoCase) {
        Scenario scenario = leonardoCase.getMainScenario();
        return switch (type) {
            case INVALIDEN_RENTE, ALTERS_RENTE, HILFLOSEN_RENTE ->
                scenario.findInsurancePension(
                        "regressiv",
                        getPensionId(),
                        "harmed"
        );
            case ZUSATZ_RENTE -> scenario.findInsurancePension(
                    "regressiv",
                    getPensionId(),
                    "partner"
            );
            case WITWEN_RENTE, WITWER_RENTE -> scenario.findInsurancePensionDeath(
                    "regressiv",
                    getPensionId()
            );
            // Orphan and other-person pensions use the death lookup with the person's name
            // appended to the id, while child pensions below also pass that name as the holder.
            case WAISEN_RENTE -> casePerson == null ? null : scenario.findInsurancePensionDeath(
                    "regressiv",
                    getPensionId() + casePerson.getName()
            );
            case KINDER_RENTE -> casePerson == null ? null : scenario.findInsurancePension(
                    "regressiv",
                    getPensionId() + casePerson.getName(),
                    casePerson.getName()
            );
            case OTHER_PERSON_RENTE -> casePerson == null ? null : scenario.findInsurancePensionDeath(
                    "regressiv",
                    getPensionId() + casePerson.getName()
            );
        };
    }

}
