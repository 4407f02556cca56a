/*
 * Decides whether an AHV number is covered by a RESY case among the given cases. The wanted number
 * is normalised once. Only cases whose resyContext is present are kept, and ahvOf reads each one's
 * number through the caller's field accessor, normalised the same way. A missing or undeclared
 * field gives an empty string, and an empty string never matches because an empty wanted number
 * returns false first.
 */
package ifactory.leonardo.resy;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.util.List;
import java.util.function.Function;

/** Finds out whether an AHV number belongs to an open RESY case. */
public final class ResyCaseLookup {

    private ResyCaseLookup() {
    }

    /**
     * Whether one of {@code cases} is a RESY case of the person with {@code ahv}: RESY then
     * delivers the ZAS answer for that person, and the answer of the legacy Vertigo exchange is not
     * offered. AHV numbers are compared in their digits only; a case without the AHV field is
     * passed over.
     *
     * @param ahvField the AHV field of a case
     */
    public static boolean suppressesLegacyAnswerForAhv(List<LeonardoCase> cases, String ahv,
            Function<LeonardoCase, NamedObject> ahvField) {
        String wanted = AhvNumber.normalise(ahv);
        // A null list or a number that normalises to empty answers false without looking at any
        // case.
        if (wanted.isEmpty() || cases == null) {
            return false;
        }
        return cases.stream()
                .filter(document -> document.resyContext().isPresent())
                .anyMatch(document -> wanted.equals(ahvOf(document, ahvField)));
    }

    /**
     * An ObjectNotDeclaredError from the accessor means the case has no AHV field, the same as a
     * null field.
     */
    private static String ahvOf(LeonardoCase document, Function<LeonardoCase, NamedObject> ahvField) {
        try {
            NamedObject field = ahvField.apply(document);
            return field == null ? "" : AhvNumber.normalise(String.valueOf(field.getValue())); //$NON-NLS-1$
        } catch (ObjectNotDeclaredError e) {
            return ""; //$NON-NLS-1$
        }
    }
}
