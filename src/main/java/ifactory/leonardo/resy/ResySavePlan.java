package ifactory.leonardo.resy;

/**
 * Decides how a case is saved.
 *
 * <p>The decision is expressed over three <em>pure</em> inputs — whether the case is
 * writeable, whether it carries RESY state, and whether it has a leon file — so it is
 * deterministic and independent of any listener or GUI. The caller supplies those inputs
 * and maps the returned {@link Action} onto a concrete action.
 */
public final class ResySavePlan {

    /**
     * The concrete save behaviour the caller should execute.
     */
    public enum Action {
        /** Run the RESY-upload phase and save in place (writeable, RESY state and leon file). */
        SAVE_AND_UPLOAD,

        /** Save directly to the case's existing location (writeable). */
        SAVE_IN_PLACE,

        /** No file to save to — fall back to choosing a save location. */
        SAVE_AS
    }

    private ResySavePlan() {
        // Pure decision helper — not meant to be instantiated.
    }

    /**
     * Determines the save {@link Action} from the three relevant case properties.
     *
     * @param writeable      whether the case has a target file it may be saved to
     * @param hasResyContext whether the case carries RESY state
     * @param hasLeonFile    whether the case has a leon file
     */
    public static Action determine(boolean writeable, boolean hasResyContext,
                                   boolean hasLeonFile) {
        // Checked first: without a writeable target the case always goes to save-as, whatever its
        // RESY state, so the upload phase never runs without a file to save to.
        if (!writeable) {
            return Action.SAVE_AS;
        }
        // Upload needs both RESY state and a leon file. For example, determine(true, true, false)
        // yields SAVE_IN_PLACE, not SAVE_AND_UPLOAD.
        return hasResyContext && hasLeonFile ? Action.SAVE_AND_UPLOAD : Action.SAVE_IN_PLACE;
    }
}
