package ifactory.leonardo.resy;

import ag.leonardo.core.api.utils.DateUtils;
import ag.leonardo.resy.dto.Falldaten;
import ag.leonardo.resy.dto.RESYContext;
import ag.leonardo.resy.dto.Sex;
import ag.leonardo.resy.dto.Zivilstand;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.model.LeonardoCase;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectNotDeclaredError;

import java.awt.Frame;
import java.time.LocalDate;
import java.util.Calendar;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.function.BiPredicate;
import java.util.function.Consumer;
import java.util.function.Function;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/// Matches the RESY Falldaten into an open case in the background, mirroring [ResyZasImporter].
/// Fields whose values differ from RESY are set to the RESY values; for an existing case, the
/// overwritten local values are listed in an alert.
public final class ResyFalldatenReconciler {

    private static final Logger LOGGER = LogManager.getLogger(ResyFalldatenReconciler.class);

    private static final String LABEL_NAME = "resyfalldaten.field.name";
    private static final String LABEL_VORNAME = "resyfalldaten.field.vorname";
    private static final String LABEL_AHV = "resyfalldaten.field.ahv";
    private static final String LABEL_GEBURTSDATUM = "resyfalldaten.field.geburtsdatum";
    private static final String LABEL_GESCHLECHT = "resyfalldaten.field.geschlecht";
    private static final String LABEL_ZIVILSTAND = "resyfalldaten.field.zivilstand";
    private static final String LABEL_UNFALLDATUM = "resyfalldaten.field.unfalldatum";
    private static final String LABEL_TODESDATUM = "resyfalldaten.field.todesdatum";
    private static final String LABEL_VALUE_EMPTY = "resyfalldaten.value.empty";

    private final ResyServerClient client;

    /// Which field receives the RESY event date: a death case carries it as its death date,
    /// every other case as its accident date.
    enum CaseDateField {
        /**
         * The field ids must match the case's object ids. An unknown id is only logged and skipped
         * in applyTo.
         */
        ACCIDENT("accidentdate", LABEL_UNFALLDATUM),
        DEATH("deathdate", LABEL_TODESDATUM);

        private final String fieldId;
        private final String labelKey;

        CaseDateField(final String fieldId, final String labelKey) {
            this.fieldId = fieldId;
            this.labelKey = labelKey;
        }

        String fieldId() {
            return fieldId;
        }

        String labelKey() {
            return labelKey;
        }
    }

    ResyFalldatenReconciler(ResyServerClient client) {
        this.client = client;
    }

    /// Reads the RESY Falldaten and matches them into the open case. For an existing case,
    /// overwritten local values are reported in an alert. The outcome is passed on -
    /// `true` if data was updated.
    public void reconcileOnOpen(RESYContext context, LeonardoCase document, Frame owner,
                                boolean newCase, Consumer<Boolean> onComplete,
                                Consumer<Throwable> onFailure) {
        // A fetch that yields no data, including after a server failure, completes with false
        // instead of going to onFailure.
        ResyOnOpenWorker.run(() -> fetch(context),
            falldaten -> onComplete.accept(falldaten.map(daten -> applyAndReport(daten, document, owner, newCase)).orElse(false)),
            onFailure);
    }

    /// Reads the RESY Falldaten; a server failure is only logged and yields no data.
    Optional<Falldaten> fetch(RESYContext context) {
        try {
            return client.leseFalldaten(context);
        } catch (ResyServerException e) {
            LOGGER.warn(() -> "RESY Falldaten konnten beim Öffnen nicht gelesen werden: " + e.reason(), e);
            return Optional.empty();
        }
    }

    /// Applies the received Falldaten to the open case and reports the outcome: overwritten values
    /// of an existing case are listed in an alert. Returns whether data was updated.
    boolean applyAndReport(Falldaten daten, LeonardoCase document, Frame owner, boolean newCase) {
        // Conflicts are collected for a new case too, but only an existing case shows them.
        Reconciliation result = apply(daten, dateFieldFor(document), document::findObject);
        if (!newCase && !result.conflicts().isEmpty()) {
            LeoAlert.showResyFalldatenConflictAlert(owner, describe(result.conflicts()));
        }
        return result.applied();
    }

    /// The date field that receives `document`'s RESY event date; case kind 1 is a death case.
    static CaseDateField dateFieldFor(LeonardoCase document) {
        return document.getCaseKind() == 1 ? CaseDateField.DEATH : CaseDateField.ACCIDENT;
    }

    // ── reconciliation ────────────────────────────────────────────────────────

    /// Matches the RESY Falldaten into the case field by field; the target fields are looked up via
    /// `objectById`, and a missing target is only logged and skipped.
    Reconciliation apply(Falldaten resy, CaseDateField caseDate, Function<String, NamedObject> objectById) {
        // The order of this list is the order of the lines in the conflict alert. Every field is
        // tried, so a missing field does not stop the others.
        return Stream.of(
                FieldUpdate.text("harmed.lastname", LABEL_NAME, resy.name()),
                FieldUpdate.text("harmed.firstname", LABEL_VORNAME, resy.vorname()),
                FieldUpdate.ahv("ahvNummer", LABEL_AHV, resy.ahv()),
                FieldUpdate.date("harmed.birthdate", LABEL_GEBURTSDATUM, resy.geburtsDatum()),
                FieldUpdate.date(caseDate.fieldId(), caseDate.labelKey(), resy.unfallDatum()),
                FieldUpdate.sex("harmed.sex", LABEL_GESCHLECHT, resy.geschlecht()),
                FieldUpdate.maritalStatus("harmed.marital", LABEL_ZIVILSTAND, resy.zivilstand()))
            .map(field -> field.applyTo(objectById))
            .reduce(Reconciliation.NOTHING, Reconciliation::merge);
    }

    /// One field to match from the RESY Falldaten. The type parameter is the value type used for
    /// comparing and rendering; the named factories below build the field kinds.
    private record FieldUpdate<T>(
        String fieldId,
        String labelKey,
        T resyValue,                             // null = RESY sends no value
        Function<Object, T> currentValue,        // the field's current value, mapped to T
        Function<T, Object> toFieldValue,        // the value to write into the field
        BiPredicate<T, T> matches,               // equality on T (see factories)
        Function<T, String> render,              // the value as shown in the conflict alert
        boolean clears                           // an empty RESY value clears an existing local one
    ) {

        // Plain text field - e.g. the family name:
        static FieldUpdate<String> text(String fieldId, String labelKey, String resyValue) {
            // With clears set, a missing RESY name empties a filled local field, and the old value
            // is reported as a conflict.
            return new FieldUpdate<>(fieldId, labelKey, resyValue,
                ResyFalldatenReconciler::asText, text -> text, Objects::equals, String::valueOf, true);
        }

        // AHV number, compared after normalisation ([AhvNumber]) on both sides:
        static FieldUpdate<String> ahv(String fieldId, String labelKey, String resyValue) {
            // Only the comparison is normalised. The value written is RESY's text as sent.
            return new FieldUpdate<>(fieldId, labelKey, resyValue,
                ResyFalldatenReconciler::asText, text -> text, ResyFalldatenReconciler::sameAhv, String::valueOf, true);
        }

        // Date field, carried as `java.util.Calendar` - converted to LocalDate for matching
        // and rendering; the write is converted back to Calendar:
        static FieldUpdate<LocalDate> date(String fieldId, String labelKey, LocalDate resyValue) {
            // toCalendar passes null through, which is how a cleared date reaches the field.
            return new FieldUpdate<>(fieldId, labelKey, resyValue,
                ResyFalldatenReconciler::asDate, ResyFalldatenReconciler::toCalendar, Objects::equals, String::valueOf, true);
        }

        // Sex - an unknown RESY sex counts as no value; fill-only, so a local value is never cleared:
        static FieldUpdate<Sex> sex(String fieldId, String labelKey, Sex resyValue) {
            // Mapping UNKNOWN_SEX to null together with clears=false means an unknown RESY sex
            // never touches the field.
            return new FieldUpdate<>(fieldId, labelKey, resyValue == Sex.UNKNOWN_SEX ? null : resyValue,
                ResyFalldatenReconciler::asSex, ResyFalldatenReconciler::toSexCode, Objects::equals,
                ResyFalldatenReconciler::formatSex, false);
        }

        // Marital status - all five statuses are mapped to the field code; fill-only, so a local
        // value is never cleared:
        static FieldUpdate<Zivilstand> maritalStatus(String fieldId, String labelKey, Zivilstand resyValue) {
            return new FieldUpdate<>(fieldId, labelKey, resyValue,
                ResyFalldatenReconciler::asMaritalStatus, ResyFalldatenReconciler::toMaritalCode, Objects::equals,
                ResyFalldatenReconciler::formatMaritalStatus, false);
        }

        /// Reads the current field value and applies the decision rule, reporting the outcome.
        Reconciliation applyTo(Function<String, NamedObject> objectById) {
            try {
                NamedObject field = objectById.apply(fieldId);
                T current = currentValue.apply(field.getValue());
                // Example: local "Muster", RESY null. A text field is cleared and reported as a
                // conflict, while sex or marital status stays "Muster"-like and untouched. Local
                // null, RESY "Muster" is written without a conflict.
                if (unchanged(current) || (resyValue == null && !clears)) {
                    return Reconciliation.NOTHING; // identical values, or RESY sends none here
                }
                // toFieldValue only sees null for clearing fields. The sex and marital code
                // switches would fail on null, and clears=false keeps null away from them.
                field.setValue(toFieldValue.apply(resyValue));
                // Only replacing a non-empty local value counts as a conflict. Filling an empty
                // field counts as applied only.
                return current == null
                    ? Reconciliation.APPLIED
                    : Reconciliation.conflict(new FalldatenConflict(labelKey, render.apply(current),
                    resyValue == null ? null : render.apply(resyValue)));
            } catch (ObjectNotDeclaredError e) {
                LOGGER.warn(() -> "RESY Falldaten-Feld nicht vorhanden, übersprungen: " + fieldId);
                return Reconciliation.NOTHING;
            }
        }

        private boolean unchanged(T current) {
            // Both empty means unchanged, and exactly one empty means changed. So matches, and
            // with it AhvNumber.normalise, never receives null.
            return current == null || resyValue == null
                ? current == null && resyValue == null
                : matches.test(current, resyValue);
        }
    }

    // ── value conversions ─────────────────────────────────────────────────────

    private static String asText(Object value) {
        // A blank or non-text value counts as an empty field.
        return value instanceof String text && !text.isBlank() ? text : null;
    }

    /// Compares two AHV numbers independent of their formatting ([AhvNumber]).
    private static boolean sameAhv(String a, String b) {
        return AhvNumber.normalise(a).equals(AhvNumber.normalise(b));
    }

    private static LocalDate asDate(Object value) {
        // Anything other than a Calendar, including null, counts as an empty field.
        return value instanceof Calendar cal ? DateUtils.toLocalDate(cal) : null;
    }

    private static Calendar toCalendar(LocalDate date) {
        return date == null ? null : DateUtils.toCalendar(date);
    }

    /// Maps the field's code value to [Sex]. An unknown code yields `null` (= field empty), never an exception.
    private static Sex asSex(Object value) {
        return value instanceof Integer code
            ? switch (code) {
                case 0 -> Sex.MALE;
                case 1 -> Sex.FEMALE;
                default -> null;
            }
            : null;
    }

    /**
     * Must mirror asSex, so that a written code reads back as the same Sex. Code 2 is never
     * written, because the sex factory drops UNKNOWN_SEX.
     */
    private static int toSexCode(Sex sex) {
        return switch (sex) {
            case MALE -> 0;
            case FEMALE -> 1;
            case UNKNOWN_SEX -> 2;
        };
    }

    private static String formatSex(Sex sex) {
        return LeoStringUtilities.formatGender(toSexCode(sex));
    }

    /// Maps the field's code value to [Zivilstand]; see [#asSex].
    private static Zivilstand asMaritalStatus(Object value) {
        return value instanceof Integer code
            ? switch (code) {
                case 0 -> Zivilstand.LEDIG;
                case 1 -> Zivilstand.VERHEIRATET;
                case 2 -> Zivilstand.VERWITWET;
                case 3 -> Zivilstand.GESCHIEDEN;
                case 4 -> Zivilstand.EINGETRAGENE_PARTNERSCHAFT;
                default -> null;
            }
            : null;
    }

    /**
     * Must mirror asMaritalStatus (codes 0 to 4), so that a written code reads back as the same
     * status.
     */
    private static int toMaritalCode(Zivilstand zivilstand) {
        return switch (zivilstand) {
            case LEDIG -> 0;
            case VERHEIRATET -> 1;
            case VERWITWET -> 2;
            case GESCHIEDEN -> 3;
            case EINGETRAGENE_PARTNERSCHAFT -> 4;
        };
    }

    private static String formatMaritalStatus(Zivilstand zivilstand) {
        return LeoStringUtilities.formatMarital(toMaritalCode(zivilstand));
    }

    // ── result reporting ──────────────────────────────────────────────────────

    /// A local value that was overwritten by a differing RESY value; `resyValue` is `null` when
    /// RESY cleared the field.
    record FalldatenConflict(String labelKey, String localValue, String resyValue) {
    }

    /// Outcome of the matching: whether values were written to the case, plus the overwritten local values.
    record Reconciliation(boolean applied, List<FalldatenConflict> conflicts) {

        /**
         * NOTHING is the identity of merge and the start value of the reduction in apply.
         */
        static final Reconciliation NOTHING = new Reconciliation(false, List.of());
        static final Reconciliation APPLIED = new Reconciliation(true, List.of());

        /**
         * A conflict always implies that a value was written.
         */
        static Reconciliation conflict(FalldatenConflict conflict) {
            return new Reconciliation(true, List.of(conflict));
        }

        /// Accumulates two field results into one result.
        Reconciliation merge(Reconciliation other) {
            // Keeps this result's conflicts before the other's, so the alert lists fields in the
            // order of apply.
            return new Reconciliation(applied || other.applied,
                Stream.concat(conflicts.stream(), other.conflicts.stream()).toList());
        }
    }

    /// Renders the line list of [com.calbetra.leonardo.swing.LeoAlert#showResyFalldatenConflictAlert]:
    /// one line per overwritten local value. A cleared field is shown with the localized empty-value text.
    static String describe(java.util.List<FalldatenConflict> conflicts) {
        return conflicts.stream()
            .map(ResyFalldatenReconciler::formatConflict)
            .collect(Collectors.joining("\n"));
    }

    private static String formatConflict(FalldatenConflict conflict) {
        // Example line: "Name: Muster → Meier". A cleared field shows the localized empty text
        // after the arrow.
        return AlertMessages.getString(conflict.labelKey()) + ": " + conflict.localValue()
            + " → " + Objects.requireNonNullElseGet(conflict.resyValue(),
            () -> AlertMessages.getString(LABEL_VALUE_EMPTY));
    }

}
