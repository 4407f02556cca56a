/*
 * Converts a Leonardo ZAS model into the RESY ZASDatenBereinigt upload record by walking it
 * top-down: map copies the AHV number and hands Grunddaten, Taggelder, Kostenerstattungen and
 * Renten to private helpers, which recurse into persons, tooltips and enums. A null list becomes
 * an empty list and most null nested objects become null, but a null Kostenerstattung entry or an
 * unknown tooltip subtype aborts the whole conversion. Calendar dates go through DateUtils, string
 * dates are parsed strictly as dd.MM.uuuu, and Float amounts go through ResyMoney. The Rente
 * period is not computed here but delegated to the caller's RentenPeriodeResolver.
 */
package ifactory.leonardo.resy;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.resy.dto.ArtTaggeld;
import ag.leonardo.resy.dto.Grunddaten;
import ag.leonardo.resy.dto.Kostenerstattung;
import ag.leonardo.resy.dto.Leistungserbringer;
import ag.leonardo.resy.dto.MissingField;
import ag.leonardo.resy.dto.Person;
import ag.leonardo.resy.dto.Rente;
import ag.leonardo.resy.dto.RenteTyp;
import ag.leonardo.resy.dto.Sex;
import ag.leonardo.resy.dto.SumexTooltip;
import ag.leonardo.resy.dto.Taggeld;
import ag.leonardo.resy.dto.TaggeldMeldungsinhalt;
import ag.leonardo.resy.dto.TaggeldTooltip;
import ag.leonardo.resy.dto.VertigoKostenTooltip;
import ag.leonardo.resy.dto.ZASDatenBereinigt;
import ag.leonardo.resy.dto.Zivilstand;

import ifactory.leonardo.vertigo.GrunddatenDto;
import ifactory.leonardo.vertigo.KostenerstattungDto;
import ifactory.leonardo.vertigo.PersonDto;
import ifactory.leonardo.vertigo.RentenDto;
import ifactory.leonardo.vertigo.TaggeldDto;
import ifactory.leonardo.vertigo.ZasDaten;
import ifactory.leonardo.vertigo.model.Sumex;
import ifactory.leonardo.vertigo.model.SumexLeistungserbringer;

import java.math.BigDecimal;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.ResolverStyle;
import java.util.Calendar;
import java.util.List;
import java.util.function.Function;

/**
 * Maps Leonardo's Swiss {@code ZasDaten} model to RESY's {@code ZASDatenBereinigt} wire DTO
 * for {@code POST /api/v1/zas/bereinigt}.
 */
public final class ZasDatenBereinigtMapper {

    /**
     * Not instantiable; every member is static and the class holds no mutable state.
     */
    private ZasDatenBereinigtMapper() {
    }

    /**
     * Convert a {@code ZasDaten} model to the {@code ZASDatenBereinigt} wire DTO.
     * Fails on a missing Kostenerstattung entry or a malformed date.
     */
    public static ZASDatenBereinigt map(ZasDaten zas, RentenPeriodeResolver rentenResolver) {
        // The three lists go through mapAll, so a null list in the model is sent as an empty list;
        // Renten use a lambda because mapAll takes a one-argument function and the resolver must
        // be captured.
        return new ZASDatenBereinigt(
                zas.getAhvNummer(),
                grunddaten(zas.getGrunddaten()),
                mapAll(zas.getTaggelder(), ZasDatenBereinigtMapper::taggeld),
                mapAll(zas.getKostenerstattungen(), ZasDatenBereinigtMapper::kostenerstattung),
                mapAll(zas.getRenten(), renten -> rente(renten, rentenResolver)));
    }

    /**
     * Null elements inside a non-null list are passed to the mapper as they are, so each element
     * mapper decides how a null entry is handled.
     */
    private static <T, R> List<R> mapAll(List<T> items, Function<T, R> mapper) {
        return items == null ? List.of() : items.stream().map(mapper).toList();
    }

    /**
     * Unlike the lists, missing Grunddaten stay null on the wire; Rechnungstag and Unfalltag are
     * passed through without date conversion.
     */
    private static Grunddaten grunddaten(GrunddatenDto dto) {
        if (dto == null) {
            return null;
        }
        return new Grunddaten(
                dto.getRechnungstag(),
                dto.getUnfalltag(),
                zivilstand(dto.getZivilstand()),
                person(dto.getGeschaedigter()),
                person(dto.getPartner()),
                persons(dto.getKinder()),
                persons(dto.getWeiterePersonen()));
    }

    /**
     * Null entries in the list map to null Person entries through person.
     */
    private static List<Person> persons(List<PersonDto> dtos) {
        if (dtos == null) {
            return List.of();
        }
        return dtos.stream().map(ZasDatenBereinigtMapper::person).toList();
    }

    /**
     * Name and Vorname are copied as they are; birthdate, sex and AHV number are each normalised
     * by their own helper.
     */
    private static Person person(PersonDto dto) {
        if (dto == null) {
            return null;
        }
        return new Person(
                dto.getName(),
                dto.getVorname(),
                toLocalDate(dto.getBirthdate()),
                sex(dto.getSex()),
                ahvNummer(dto.getAhvNumber()));
    }

    /** The person's AHV number in display form, or {@code null} when none is recorded
     *  ({@code 0}). */
    private static String ahvNummer(long ahv) {
        // A model value of 0 means no AHV number and is sent as null; any other value is sent as
        // formatted by AhvNumber.format.
        return ahv == 0L ? null : AhvNumber.format(ahv);
    }

    /**
     * A missing day count is sent as 0 rather than null, while the von and bis dates stay null
     * when absent.
     */
    private static Taggeld taggeld(TaggeldDto dto) {
        return new Taggeld(
                toLocalDate(dto.getVon()),
                toLocalDate(dto.getBis()),
                dto.getTage() == null ? 0 : dto.getTage(),
                money(dto.getAnsatz()),
                money(dto.getTotal()));
    }

    /**
     * A null entry throws the ZAHLUNGSDATUM missing-field error, which ends the whole map call; a
     * present entry whose Zahlungsdatum is null still maps, with a null date.
     */
    private static Kostenerstattung kostenerstattung(KostenerstattungDto dto) {
        if (dto == null) {
            throw MissingField.ZAHLUNGSDATUM.because("Kostenerstattung ohne Zahlungsdatum im Fall");
        }
        return new Kostenerstattung(
                dto.getBezeichnung(),
                toLocalDate(dto.getZahlungsdatum()),
                money(dto.getBetrag()),
                tooltip(dto.getVertigoKostenTooltip()));
    }

    /**
     * Map a {@code ifactory.leonardo.vertigo.model.VertigoKostenTooltip} to the paired
     * {@code VertigoKostenTooltip} wire record. {@link Sumex} and
     * {@link ifactory.leonardo.vertigo.model.Taggeld} are mapped; any other subtype is rejected
     * rather than sent incomplete to the RESY server.
     */
    static VertigoKostenTooltip tooltip(ifactory.leonardo.vertigo.model.VertigoKostenTooltip tooltip) {
        if (tooltip == null) {
            return null;
        }
        // Sumex is checked first, then Taggeld; a null tooltip yields null, while any other
        // subtype throws IllegalArgumentException out of map.
        if (tooltip instanceof Sumex sumex) {
            return sumexTooltip(sumex);
        }
        if (tooltip instanceof ifactory.leonardo.vertigo.model.Taggeld taggeld) {
            return taggeldTooltip(taggeld);
        }
        throw new IllegalArgumentException("Unsupported Vertigo Kostentooltip: " + tooltip.getClass().getName());
    }

    /**
     * Both dates use the strict Swiss parser, so a malformed date string throws; Versicherung and
     * ArtGebrechen are unwrapped via value() only when present.
     */
    private static SumexTooltip sumexTooltip(Sumex s) {
        return new SumexTooltip(
                s.getSmxAhvn(),
                parseDate(s.getSmxDatumZahlung()),
                parseDate(s.getSmxDatumErsteLeistung()),
                s.getSmxLeistungscode(),
                s.getSmxBetrag(),
                s.getSmxWaehrung(),
                s.getSmxIvStelle(),
                s.getSmxVersicherung() == null ? null : s.getSmxVersicherung().value(),
                s.getSmxArtGebrechen() == null ? null : s.getSmxArtGebrechen().value(),
                s.getSmxVerfuegungsnummer(),
                leistungserbringer(s));
    }

    private static Leistungserbringer leistungserbringer(Sumex s) {
        SumexLeistungserbringer le = s.getSmxLeistungserbringer();
        // A Sumex without a Leistungserbringer sends null instead of an empty record.
        if (le == null) {
            return null;
        }
        return new Leistungserbringer(le.getSmxNif(), le.getSmxNifName(), le.getSmxNifKanton(),
                le.getSmxNifOrt(), le.getSmxNifPlz());
    }

    /**
     * Begin and end of the period are parsed strictly like the Sumex dates; Meldungsinhalt and
     * ArtTaggeld are translated to the wire enums, null staying null.
     */
    private static TaggeldTooltip taggeldTooltip(ifactory.leonardo.vertigo.model.Taggeld t) {
        return new TaggeldTooltip(
                t.getTgAhvn(),
                t.getTgVerfuegungsnummer(),
                meldungsinhalt(t.getTgMeldungsinhalt()),
                artTaggeld(t.getTgArtTaggeld()),
                t.getTgAnzahlTage(),
                t.getTgTagesansatzChf(),
                t.getTgBetragTotalChf(),
                parseDate(t.getTgDatumBeginnPeriode()),
                parseDate(t.getTgDatumEndePeriode()),
                t.getTgAusgleichskasse());
    }

    /** A Taggeld's XML value resolved via {@code ArtTaggeld.fromXmlValue} to the wire
     *  {@link ArtTaggeld}, or {@code null} when it resolves to none. */
    private static ArtTaggeld artTaggeld(String xmlValue) {
        ifactory.leonardo.vertigo.ArtTaggeld vertigo = ifactory.leonardo.vertigo.ArtTaggeld.fromXmlValue(xmlValue);
        if (vertigo == null) {
            return null;
        }
        // The switch has no default, so adding a constant to the Vertigo ArtTaggeld enum makes
        // this stop compiling until it is mapped here.
        return switch (vertigo) {
            case GROSSES_TAGGELD -> ArtTaggeld.GROSSES_TAGGELD;
            case KLEINES_TAGGELD -> ArtTaggeld.KLEINES_TAGGELD;
            case EINARBEITUNGSZUSCHUSS -> ArtTaggeld.EINARBEITUNGSZUSCHUSS;
            case ENTSCHAEDIGUNG_BETREUUNGSKOSTEN -> ArtTaggeld.ENTSCHAEDIGUNG_BETREUUNGSKOSTEN;
        };
    }

    /**
     * The period comes entirely from rentenResolver; type and person are mapped with the shared
     * helpers.
     */
    private static Rente rente(RentenDto dto, RentenPeriodeResolver rentenResolver) {
        return new Rente(renteTyp(dto.getTyp()), person(dto.getPerson()), rentenResolver.resolve(dto));
    }

    private static Sex sex(ifactory.leonardo.vertigo.Sex sex) {
        if (sex == null) {
            // A missing sex becomes UNKNOWN_SEX rather than null, unlike Zivilstand, RenteTyp and
            // Meldungsinhalt, whose helpers return null.
            return Sex.UNKNOWN_SEX;
        }
        return switch (sex) {
            case MAENNLICH -> Sex.MALE;
            case WEIBLICH -> Sex.FEMALE;
            case UNBEKANNT -> Sex.UNKNOWN_SEX;
        };
    }

    private static Zivilstand zivilstand(ifactory.leonardo.vertigo.Zivilstand zivilstand) {
        if (zivilstand == null) {
            return null;
        }
        // One-to-one enum translation; like the other switches here it has no default, so a new
        // model constant must be added explicitly.
        return switch (zivilstand) {
            case LEDIG -> Zivilstand.LEDIG;
            case VERHEIRATET -> Zivilstand.VERHEIRATET;
            case VERWITWET -> Zivilstand.VERWITWET;
            case GESCHIEDEN -> Zivilstand.GESCHIEDEN;
            case EINGETRAGENE_PARTNERSCHAFT -> Zivilstand.EINGETRAGENE_PARTNERSCHAFT;
        };
    }

    private static RenteTyp renteTyp(RentenDto.RENTEN_TYPE typ) {
        if (typ == null) {
            return null;
        }
        return switch (typ) {
            case INVALIDEN_RENTE -> RenteTyp.INVALIDEN_RENTE;
            case ALTERS_RENTE -> RenteTyp.ALTERS_RENTE;
            case HILFLOSEN_RENTE -> RenteTyp.HILFLOSEN_RENTE;
            case ZUSATZ_RENTE -> RenteTyp.ZUSATZ_RENTE;
            case WITWEN_RENTE -> RenteTyp.WITWEN_RENTE;
            case WITWER_RENTE -> RenteTyp.WITWER_RENTE;
            case WAISEN_RENTE -> RenteTyp.WAISEN_RENTE;
            case KINDER_RENTE -> RenteTyp.KINDER_RENTE;
            case OTHER_PERSON_RENTE -> RenteTyp.OTHER_PERSON_RENTE;
        };
    }

    private static TaggeldMeldungsinhalt meldungsinhalt(ifactory.leonardo.vertigo.model.TaggeldMeldungsinhalt inhalt) {
        if (inhalt == null) {
            return null;
        }
        return switch (inhalt) {
            case LAUFENDES_TAGGELD -> TaggeldMeldungsinhalt.LAUFENDES_TAGGELD;
            case NACHZAHLUNG -> TaggeldMeldungsinhalt.NACHZAHLUNG;
            case RUECKFORDERUNG -> TaggeldMeldungsinhalt.RUECKFORDERUNG;
        };
    }

    private static LocalDate toLocalDate(Calendar cal) {
        // A null Calendar maps to a null date; otherwise DateUtils.toLocalDate does the
        // conversion.
        return cal == null ? null : DateUtils.toLocalDate(cal);
    }

    /** Parse a {@code dd.MM.uuuu} Swiss date as a {@link LocalDate}. Strict: an impossible
     *  date (e.g. {@code 31.02.2023}), an invalid month (e.g. {@code 12.13.2023}), or
     *  non-numeric input throws {@link java.time.format.DateTimeParseException}.
     *  {@code null} / blank yields {@code null}. */
    static LocalDate parseDate(String date) {
        // For example 05.03.2023 gives 2023-03-05, while 5.3.2023 fails on the two-digit fields;
        // the pattern uses uuuu because the STRICT resolver would reject a yyyy year that has no
        // era. SWISS_DATE is declared below but is initialised when the class loads, before any
        // call can reach this line.
        return date == null || date.isBlank() ? null : LocalDate.parse(date, SWISS_DATE);
    }

    /** The strict Swiss date pattern — day/month must be real and zero-padded. */
    private static final DateTimeFormatter SWISS_DATE =
            DateTimeFormatter.ofPattern("dd.MM.uuuu").withResolverStyle(ResolverStyle.STRICT);

    /** Converts an amount via {@link ResyMoney}. */
    static BigDecimal money(Float value) {
        // Every Float amount in this mapper, Taggeld Ansatz and Total and Kostenerstattung Betrag,
        // goes through this one conversion.
        return ResyMoney.of(value);
    }

}
