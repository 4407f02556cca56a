/*
 * Builds one ZasDaten snapshot of a case by handing each section to its own mapper and then
 * adjusting some of the results. The AHV number is normalised once, and the resulting long goes to
 * both the basic-data mapper and the person mapper, so the harmed person carries it in both
 * places. Daily allowances have their end date moved back one day. Pensions are gathered by case
 * kind: kind 1 gives partner, children and other-person pensions, and any other kind gives the
 * harmed person's own pensions plus partner and child pensions. A pension whose mapper returns
 * null is left out of the list.
 */
package ifactory.leonardo.vertigo.mapper;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.resy.AhvNumber;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.RentenDto;
import ifactory.leonardo.vertigo.RentenDto.RENTEN_TYPE;
import ifactory.leonardo.vertigo.TaggeldDto;
import ifactory.leonardo.vertigo.ZasDaten;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class LeonardoCaseStateMapper {

    private static final int AHV_DIGITS = 13;

    private final LeonardoCase leonardoCase;

    private final boolean death;

    public LeonardoCaseStateMapper(LeonardoCase leonardoCase) {
        this.leonardoCase = leonardoCase;
        // Case kind 1 takes the death branch in mapRentenFromCase; the flag is computed once, when
        // the mapper is built.
        death = leonardoCase.getCaseKind() == 1;

    }

    /**
     * The caller's string is stored unchanged at the top level, while the person blocks receive
     * only the digits-only long from toAhvDigits.
     */
    public ZasDaten mapFullCaseState(String ahvNummer) {
        // Mirror the declared AHV number onto the harmed-person block as the
        // digits-only AHVN 13.
        long harmedAhvNumber = toAhvDigits(ahvNummer);
        return ZasDaten.builder()
                .ahvNummer(ahvNummer)
                .grunddaten(new LeonardoGrunddatenMapper(leonardoCase, harmedAhvNumber).mapLeonardoGrunddatenFromCase())
                .taggelder(mapTaggelderFromCase())
                .kostenerstattungen(new LeonardoKostenerstattungMapper(leonardoCase).mapKostenerstattungFromCase())
                .renten(mapRentenFromCase(new LeonardoPersonMapper(leonardoCase, harmedAhvNumber)))
                .build();
    }

    private static long toAhvDigits(String ahvNummer) {
        // Normalise, then store the bare 13-digit number; anything that does not
        // normalise to 13 digits is left unset (0).
        String digits = AhvNumber.normalise(ahvNummer);
        // For example, if normalise yields "1234567890123" (13 digits), it parses to
        // 1234567890123L; a 12-digit result gives 0. Thirteen digits always fit in a long.
        return digits.length() == AHV_DIGITS ? Long.parseLong(digits) : 0;
    }

    private List<TaggeldDto> mapTaggelderFromCase() {
        var taggelder = new LeonardoTaggelderMapper(leonardoCase).mapTaggelderFromCase();
        // A null from the daily-allowance mapper, which means no timeline is declared, stays null
        // instead of becoming an empty list; Stream.toList returns an unmodifiable list.
        return taggelder == null
                ? null
                : taggelder.stream().map(LeonardoCaseStateMapper::lastCoveredDay)
                        .toList();
    }

    /**
     * A period with no end is returned unchanged. Otherwise the Calendar is cloned so that the DTO
     * produced by LeonardoTaggelderMapper is not mutated, and toBuilder copies every other field
     * into the new DTO.
     */
    private static TaggeldDto lastCoveredDay(TaggeldDto taggeld) {
        if (taggeld.getBis() == null) {
            return taggeld;
        }
        // Leonardo stores the exclusive period end (bis is the first day NOT in the
        // period), VERTIGO reports the last covered day: shifted one day back.
        var bis = (Calendar) taggeld.getBis().clone();
        bis.add(Calendar.DAY_OF_YEAR, -1);
        return taggeld.toBuilder().bis(bis).build();
    }

    private List<RentenDto> mapRentenFromCase(LeonardoPersonMapper personMapper) {
        var renten = new ArrayList<RentenDto>();
        // The result list follows the call order below, so partner entries come first in death
        // cases and the harmed person's own pensions come first otherwise.
        if (death) {
            addIfPresent(renten, mapPersonRente(RENTEN_TYPE.WITWEN_RENTE, personMapper.mapPartner()));
            mapPerPersonRenten(renten, RENTEN_TYPE.WAISEN_RENTE, personMapper, personMapper.queryChildren());
            mapPerPersonRenten(renten, RENTEN_TYPE.OTHER_PERSON_RENTE, personMapper, personMapper.queryOtherPersons());
        } else {
            var harmed = personMapper.mapHarmed();
            addIfPresent(renten, mapPersonRente(RENTEN_TYPE.INVALIDEN_RENTE, harmed));
            addIfPresent(renten, mapPersonRente(RENTEN_TYPE.ALTERS_RENTE, harmed));
            addIfPresent(renten, mapPersonRente(RENTEN_TYPE.HILFLOSEN_RENTE, harmed));
            addIfPresent(renten, mapPersonRente(RENTEN_TYPE.ZUSATZ_RENTE, personMapper.mapPartner()));
            mapPerPersonRenten(renten, RENTEN_TYPE.KINDER_RENTE, personMapper, personMapper.queryChildren());
        }
        return renten;
    }

    private RentenDto mapPersonRente(RENTEN_TYPE type, PersonDto beneficiary) {
        // Single-person pensions pass no case person and index 0; their timeline is found by
        // pension id and holder, not by a person name.
        return new LeonardoRentenMapper(leonardoCase, type, null, beneficiary, 0).mapRentenFromCase();
    }

    private void mapPerPersonRenten(List<RentenDto> renten, RENTEN_TYPE type, LeonardoPersonMapper personMapper,
            List<NamedPerson> beneficiaries) {
        // The loop index is the person's position in the query result, and it is stored as the
        // pension's index so that pensions of the same type can be told apart.
        for (var index = 0; index < beneficiaries.size(); index++) {
            var beneficiary = beneficiaries.get(index);
            addIfPresent(renten, new LeonardoRentenMapper(leonardoCase, type, beneficiary,
                    personMapper.mapDeclaredPerson(beneficiary), index).mapRentenFromCase());
        }
    }

    /**
     * A null here means no timeline was found for that pension type or person.
     */
    private static void addIfPresent(List<RentenDto> renten, RentenDto rente) {
        if (rente != null) {
            renten.add(rente);
        }
    }
}
