/*
 * Reads the periods of the main scenario's "regressiv" daily-allowance timeline, whose name comes
 * from Queries.getTaggeldName, into TaggeldDto objects, one per period and in timeline order. When
 * that object is not declared, the result is null rather than an empty list, and
 * LeonardoCaseStateMapper passes that null on. End dates are copied as stored; shifting them to
 * the last covered day is done by the caller.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.leonardo.vertigo.ImportOrigin;
import ifactory.leonardo.vertigo.TaggeldDto;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Optional;

public class LeonardoTaggelderMapper {

    private final LeonardoCase leonardoCase;

    public LeonardoTaggelderMapper(LeonardoCase leonardoCase) {
        this.leonardoCase = leonardoCase;
    }

    public List<TaggeldDto> mapTaggelderFromCase() {
        PeriodalTimeline taggeldTimeline;
        try {
            // Only ObjectNotDeclaredError is caught; an object that is found but is not a
            // PeriodalTimeline throws ClassCastException.
            taggeldTimeline = (PeriodalTimeline) leonardoCase.getMainScenario().findObject(Queries.getTaggeldName("regressiv"));
        } catch (ObjectNotDeclaredError ignore) {
            return null;
        }
        var taggelder= new ArrayList<TaggeldDto>();
        int periodsCount = taggeldTimeline.getPeriodCount();
        for (int i = 0; i < periodsCount; i++) {
            var period = taggeldTimeline.getPeriod(i);
            taggelder.add(mapTaggeldFromPeriod(period));
        }
        return taggelder;
    }

    private TaggeldDto mapTaggeldFromPeriod(TimelinePeriod period) {
        var von = period.getFromDate();
        // The end date is cloned so that it does not share a Calendar with the timeline, while von
        // is passed on as the same Calendar instance.
        var bis = Optional.ofNullable(period.getToDate())
                .map(toDate -> (Calendar) toDate.clone())
                .orElse(null);
        var days = (Integer) period.getAttribute("dayscount");
        var ansatz = (Float) period.getAttribute("startvalue");
        // The value is read as any Number but cast to Float in the builder below, so a stored
        // value that is another Number type throws ClassCastException there.
        var total = (Number) period.getAttribute("realtotalvalue");
        // Leonardo stores the number of non-worked days per week; convert to
        // the number of days worked per week.
        var invalidWeekdays = (Integer) period.getAttribute("invalweekdays");
        // For example, 2 non-worked days give 7 - 2 = 5 worked days; a missing attribute leaves
        // the value null.
        var weekdaysWorked = invalidWeekdays != null ? Integer.valueOf(7 - invalidWeekdays.intValue()) : null;
        var importedVal = period.getAttribute("imported");
        // As in the other mappers, only an Integer attribute yields an origin, and any other value
        // gives null.
        ImportOrigin importOrigin = (importedVal instanceof Integer imported)
                ? ImportOrigin.fromValue(imported) : null;
        return TaggeldDto.builder()
                .von(von)
                .bis(bis)
                .tage(days)
                .ansatz(ansatz)
                .total((Float) total)
                .weekdaysWorked(weekdaysWorked)
                .importOrigin(importOrigin)
                .build();
    }
}
