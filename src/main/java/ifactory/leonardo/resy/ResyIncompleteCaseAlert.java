package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.MissingField;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.awt.Frame;

/// Shows the alert for a case that RESY rejected as incomplete. If RESY names a missing field that
/// Leonardo can map to a label, the alert names it; otherwise a generic message is shown.
public final class ResyIncompleteCaseAlert {

    private static final String INCOMPLETE = "resy.bereinigt.unvollstaendig";
    private static final String INCOMPLETE_FIELD = "resy.bereinigt.unvollstaendigfeld";

    private ResyIncompleteCaseAlert() {
    }

    /// @param missingField the field RESY names in its error, or `null` if it named none
    public static void show(Frame owner, MissingField missingField) {
        String key = labelKey(missingField);
        if (key == null) {
            // The generic message takes no argument. The field message gets the localized field
            // label as its argument.
            LeoAlert.showWarningOkOnly(owner, INCOMPLETE, null, null);
        } else {
            LeoAlert.showWarningOkOnly(owner, INCOMPLETE_FIELD, AlertMessages.getString(key), null);
        }
    }

    /// The label key of the field RESY names, or `null` if RESY named none or named a field that
    /// has no label of its own; both end in the generic message.
    ///
    /// The switch is exhaustive, so every [MissingField] has to be handled here.
    static String labelKey(MissingField missingField) {
        return switch (missingField) {
            // Without this case, a switch on null would throw a NullPointerException.
            case null -> null;
            case UNFALLTAG -> "resy.bereinigt.feld.unfalltag";
            case AHV_NUMMER -> "resy.bereinigt.feld.ahvnummer";
            case RECHNUNGSTAG -> "resy.bereinigt.feld.rechnungstag";
            case ZIVILSTAND -> "resy.bereinigt.feld.zivilstand";
            case BEZEICHNUNG -> "resy.bereinigt.feld.bezeichnung";
            case ZAHLUNGSDATUM -> "resy.bereinigt.feld.zahlungsdatum";
            case BETRAG -> "resy.bereinigt.feld.betrag";
            case TAGGELD_VON -> "resy.bereinigt.feld.taggeldvon";
            case TAGGELD_BIS -> "resy.bereinigt.feld.taggeldbis";
            case TAGGELD_ANSATZ -> "resy.bereinigt.feld.taggeldansatz";
            case TAGGELD_TOTAL -> "resy.bereinigt.feld.taggeldtotal";
            // These fields are listed on purpose so that the switch stays exhaustive. A new
            // MissingField then fails to compile until it is placed here or given a label.
            case GRUNDDATEN, TAGGELDER, KOSTENERSTATTUNGEN, RENTEN,
                 GESCHAEDIGTER, PARTNER, GESCHLECHT,
                 RENTE_TYP, RENTE_PERSON, RENTE_PERIODEN, PERIODE_VON, PERIODE_BIS -> null;
        };
    }
}
