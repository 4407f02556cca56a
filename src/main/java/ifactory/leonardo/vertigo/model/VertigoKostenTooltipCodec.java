/*
 * Converts Sumex and Taggeld cost records into flat attribute lists where each field has a fixed
 * position, and rebuilds the records from those lists. Each toStoredAttributes overload writes
 * fields in one order, and its matching private reader takes them back by the same indices, so
 * both sides must change together. readTooltipFromStoredAttributes chooses the reader by which
 * argument is a List. BigDecimal amounts travel as Double through writeAmount and come back with
 * two decimal places through readAmount.
 */
package ifactory.leonardo.vertigo.model;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.List;

/**
 * Converts cost model classes to and from a compact, position-based stored attribute list.
 *
 * <p>This codec defines the field order of the stored lists.
 */
public final class VertigoKostenTooltipCodec {

    private VertigoKostenTooltipCodec() {
    }

    /**
     * Reads a cost tooltip from whichever source-specific attribute list is populated.
     */
    public static VertigoKostenTooltip readTooltipFromStoredAttributes(Object storedSumexData,
                                                                       Object storedTaggeldData) {
        // When both arguments are lists, the Sumex list wins and the Taggeld data is ignored.
        if (storedSumexData instanceof List<?>) {
            return readSumex((List<?>) storedSumexData);
        }

        if (storedTaggeldData instanceof List<?>) {
            return readTaggeld((List<?>) storedTaggeldData);
        }

        // Reached when neither argument is a List, including when both are null.
        return null;
    }

    /**
     * Flattens Sumex into one raw attribute list.
     *
     * <p>Fixed fields are appended first followed by the nested Leistungserbringer fields.
     */
    public static List<Object> toStoredAttributes(Sumex sumex) {
        // The nested provider's five fields fill indices 10 to 14, after the ten fixed Sumex
        // fields at 0 to 9.
        SumexLeistungserbringer leistungserbringer = sumex.getSmxLeistungserbringer();
        List<Object> stored = new ArrayList<>();
        stored.add(sumex.getSmxAhvn());
        stored.add(sumex.getSmxDatumZahlung());
        stored.add(sumex.getSmxDatumErsteLeistung());
        stored.add(sumex.getSmxLeistungscode());
        stored.add(writeAmount(sumex.getSmxBetrag()));
        stored.add(sumex.getSmxWaehrung());
        stored.add(sumex.getSmxIvStelle());
        // The enum fields are stored as their text value, so a null Versicherung or ArtGebrechen
        // throws NullPointerException here.
        stored.add(sumex.getSmxVersicherung().value());
        stored.add(sumex.getSmxArtGebrechen().value());
        stored.add(sumex.getSmxVerfuegungsnummer());
        stored.add(leistungserbringer.getSmxNif());
        stored.add(leistungserbringer.getSmxNifName());
        stored.add(leistungserbringer.getSmxNifKanton());
        stored.add(leistungserbringer.getSmxNifOrt());
        stored.add(leistungserbringer.getSmxNifPlz());

        return stored;
    }

    private static Sumex readSumex(List<?> stored) {
        Sumex sumex = new Sumex();
        // Indices mirror toStoredAttributes(Sumex). A cast throws ClassCastException if an element
        // has another type, and a list shorter than 15 elements throws IndexOutOfBoundsException.
        sumex.setSmxAhvn((String) stored.get(0));
        sumex.setSmxDatumZahlung((String) stored.get(1));
        sumex.setSmxDatumErsteLeistung((String) stored.get(2));
        sumex.setSmxLeistungscode((Integer) stored.get(3));
        sumex.setSmxBetrag(readAmount(stored.get(4)));
        sumex.setSmxWaehrung((String) stored.get(5));
        sumex.setSmxIvStelle((String) stored.get(6));
        sumex.setSmxVersicherung(SumexVersicherung.fromValue((String) stored.get(7)));
        sumex.setSmxArtGebrechen(SumexArtGebrechen.fromValue((String) stored.get(8)));
        sumex.setSmxVerfuegungsnummer((String) stored.get(9));

        SumexLeistungserbringer leistungserbringer = new SumexLeistungserbringer();
        leistungserbringer.setSmxNif((String) stored.get(10));
        leistungserbringer.setSmxNifName((String) stored.get(11));
        leistungserbringer.setSmxNifKanton((String) stored.get(12));
        leistungserbringer.setSmxNifOrt((String) stored.get(13));
        leistungserbringer.setSmxNifPlz((String) stored.get(14));
        sumex.setSmxLeistungserbringer(leistungserbringer);

        return sumex;
    }

    /**
     * Flattens Taggeld into one raw attribute list.
     */
    public static List<Object> toStoredAttributes(Taggeld taggeld) {
        List<Object> stored = new ArrayList<>();
        stored.add(taggeld.getTgAhvn());
        stored.add(taggeld.getTgVerfuegungsnummer());
        // Meldungsinhalt is stored as its text, for example "Nachzahlung", and readTaggeld maps it
        // back with fromValue.
        stored.add(taggeld.getTgMeldungsinhalt().value());
        stored.add(taggeld.getTgArtTaggeld());
        stored.add(taggeld.getTgAnzahlTage());
        stored.add(writeAmount(taggeld.getTgTagesansatzChf()));
        stored.add(writeAmount(taggeld.getTgBetragTotalChf()));
        stored.add(taggeld.getTgDatumBeginnPeriode());
        stored.add(taggeld.getTgDatumEndePeriode());
        stored.add(taggeld.getTgAusgleichskasse());

        return stored;
    }

    private static Taggeld readTaggeld(List<?> stored) {
        Taggeld taggeld = new Taggeld();
        // Indices mirror toStoredAttributes(Taggeld), with ten elements at 0 to 9.
        taggeld.setTgAhvn((String) stored.get(0));
        taggeld.setTgVerfuegungsnummer((String) stored.get(1));
        // Text that matches no constant yields a null Meldungsinhalt rather than an exception.
        taggeld.setTgMeldungsinhalt(TaggeldMeldungsinhalt.fromValue((String) stored.get(2)));
        taggeld.setTgArtTaggeld((String) stored.get(3));
        taggeld.setTgAnzahlTage((Integer) stored.get(4));
        taggeld.setTgTagesansatzChf(readAmount(stored.get(5)));
        taggeld.setTgBetragTotalChf(readAmount(stored.get(6)));
        taggeld.setTgDatumBeginnPeriode((String) stored.get(7));
        taggeld.setTgDatumEndePeriode((String) stored.get(8));
        // The cast needs a Long object, so an element stored as Integer throws ClassCastException.
        taggeld.setTgAusgleichskasse((Long) stored.get(9));

        return taggeld;
    }

    private static Number writeAmount(BigDecimal amount) {
        // Null stays null; otherwise the amount is stored as a double.
        return amount == null ? null : Double.valueOf(amount.doubleValue());
    }

    private static BigDecimal readAmount(Object storedAmount) {
        if (storedAmount instanceof Number) {
            // The value goes through the double's shortest decimal text and is then rounded half
            // up to two places: a stored 12.345 reads back as 12.35 and an integer 5 as 5.00.
            // Anything that is not a Number, null included, gives null.
            return BigDecimal.valueOf(((Number) storedAmount).doubleValue()).setScale(2, RoundingMode.HALF_UP);
        }

        return null;
    }
}
