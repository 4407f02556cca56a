package ifactory.leonardo.resy;

import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.model.LeonardoCase;

import java.awt.Component;

/**
 * Guards a save-as on a document carrying RESY state: saving to another location breaks the
 * case's RESY connection, so the user is asked to confirm first.
 */
public final class ResySaveGuard {

    private ResySaveGuard() {
    }

    /**
     * Whether the save-as may proceed. A document without RESY state proceeds unasked;
     * otherwise the user must confirm breaking the RESY connection.
     */
    public static boolean confirmSaveAsBreaksResyConnection(Component parent, LeonardoCase document) {
        // A null document or an empty RESY context needs no confirmation. Otherwise any alert
        // result other than 0 cancels the save-as.
        if (document != null && !document.resyContext().isEmpty()) {
            // The first option of the alert confirms breaking the connection.
            return LeoAlert.showResyConnectionBreakOnSaveAsAlert(parent) == 0;
        }
        return true;
    }
}
