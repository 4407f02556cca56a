/*
 * Wraps the outcome of mapping a case into ZASDatenBereinigt. fromCase maps the full case state
 * together with its pension periods, and catches a MissingFieldException raised during mapping,
 * keeping its field. A result holds either the payload or the missing field, and isComplete tells
 * which by testing missingField.
 */
package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.MissingField;
import ag.leonardo.resy.dto.ZASDatenBereinigt;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.vertigo.importer.CaseRentenPeriodeResolver;
import ifactory.leonardo.vertigo.mapper.LeonardoCaseStateMapper;

/**
 * The cleaned ZAS data of a case as it is reported to RESY, or, when the case lacks a required
 * value, the first field that is missing.
 */
public final class ResyBereinigtPayload {

    private final ZASDatenBereinigt payload;
    private final MissingField missingField;

    /**
     * Private, so only fromCase creates instances, and it never sets both fields.
     */
    private ResyBereinigtPayload(ZASDatenBereinigt payload, MissingField missingField) {
        this.payload = payload;
        this.missingField = missingField;
    }

    /** Maps the whole state of {@code document}, with {@code ahv} as the harmed person's AHV number. */
    public static ResyBereinigtPayload fromCase(LeonardoCase document, String ahv) {
        try {
            // The state mapper and the period resolver both read the same document; exceptions
            // other than MissingFieldException propagate to the caller.
            return new ResyBereinigtPayload(ZasDatenBereinigtMapper.map(
                    new LeonardoCaseStateMapper(document).mapFullCaseState(ahv),
                    new CaseRentenPeriodeResolver(document)), null);
        } catch (MissingField.MissingFieldException e) {
            return new ResyBereinigtPayload(null, e.field());
        }
    }

    public boolean isComplete() {
        return missingField == null;
    }

    /** The cleaned ZAS data; {@code null} when the case is not complete. */
    public ZASDatenBereinigt payload() {
        return payload;
    }

    /** The first required field without a value; {@code null} when the case is complete. */
    public MissingField missingField() {
        return missingField;
    }
}
