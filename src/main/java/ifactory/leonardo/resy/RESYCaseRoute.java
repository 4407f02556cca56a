/*
 * Maps a RESY context and an optional case file to one Decision, with the file taking precedence
 * over the action type.
 */
package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.RESYContext;

import java.nio.file.Path;
import java.util.Optional;

/** Decides what a RESY job does in Leonardo: open the given case file, make a new case, or nothing. */
public final class RESYCaseRoute {

    /** The way a RESY job is taken up. */
    public enum Decision {
        OPEN_FROM_FILE,
        CREATE_NEW_INVALIDITY,
        CREATE_NEW_DEATH,
        /** The job asks to open a case file but none came with it. */
        SKIP_INCOMPATIBLE
    }

    private RESYCaseRoute() {
    }

    /**
     * A case file that comes with the job is opened, whatever the job's action. Without one, a job
     * to open a case is skipped, and a job for a new case makes a death case or an invalidity case
     * as its case type says.
     */
    public static Decision decide(RESYContext context, Optional<Path> leonFile) {
        if (leonFile.isPresent()) {
            return Decision.OPEN_FROM_FILE;
        }
        // Checked before the case type, so an open request without a file is skipped whatever its
        // case type.
        if (context.actionType() == RESYContext.ActionType.FALL_OEFFNEN) {
            return Decision.SKIP_INCOMPATIBLE;
        }
        // Any case type other than TODESFALL, null included, gives an invalidity case; e.g.
        // NEUER_FALL with INVALIDITAET and no file gives CREATE_NEW_INVALIDITY.
        return context.falltyp() == RESYContext.Falltyp.TODESFALL
                ? Decision.CREATE_NEW_DEATH
                : Decision.CREATE_NEW_INVALIDITY;
    }
}
