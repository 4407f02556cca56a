/*
 * Names required fields as constants and gives each two helpers. require checks a value inside the
 * records' compact constructors, and because builds the exception that carries the constant. A
 * caller catching MissingFieldException reads field() to learn which constant failed, whatever the
 * message text.
 */
package ag.leonardo.resy.dto;

/**
 * A required field of the cleaned ZAS data ({@link ZASDatenBereinigt}) that has no value. The
 * records of this package refuse to be built without their required fields and name the first
 * one missing through {@link #because(String)}.
 */
public enum MissingField {
    GRUNDDATEN,
    AHV_NUMMER,
    TAGGELDER,
    KOSTENERSTATTUNGEN,
    RENTEN,
    RECHNUNGSTAG,
    UNFALLTAG,
    ZIVILSTAND,
    GESCHAEDIGTER,
    PARTNER,
    GESCHLECHT,
    BEZEICHNUNG,
    ZAHLUNGSDATUM,
    BETRAG,
    TAGGELD_VON,
    TAGGELD_BIS,
    TAGGELD_ANSATZ,
    TAGGELD_TOTAL,
    RENTE_TYP,
    RENTE_PERSON,
    RENTE_PERIODEN,
    PERIODE_VON,
    PERIODE_BIS;

    /** The exception that reports this field as missing, with {@code detail} as its message. */
    public MissingFieldException because(String detail) {
        // Public, so code outside the package can report a field with its own message.
        return new MissingFieldException(this, detail);
    }

    /** Throws for this field when {@code value} is {@code null} or a blank text; an empty list is a value. */
    <T> T require(T value) {
        // Blank means empty or whitespace-only text. Values of other types are only checked for
        // null, so an empty list or a zero amount passes.
        if (value == null || value instanceof String text && text.isBlank()) {
            // The message is the constant's name plus " fehlt", e.g. "PARTNER fehlt".
            throw because(name() + " fehlt"); //$NON-NLS-1$
        }
        // Returning the value lets a caller check and assign in one expression.
        return value;
    }

    /** A required field without a value; {@link #field()} names it. */
    public static final class MissingFieldException extends IllegalArgumentException {

        private static final long serialVersionUID = 1L;

        private final MissingField field;

        MissingFieldException(MissingField field, String detail) {
            // As an IllegalArgumentException it is unchecked, and handlers of that type catch it
            // too.
            super(detail);
            this.field = field;
        }

        public MissingField field() {
            return field;
        }
    }
}
