package ifactory.leonardo.model;

/**
 * Remembers that an unencrypted save happened without the user being asked, so that this can be acknowledged once
 * later, no matter how many such saves occurred.
 */
public final class SuppressedUnencryptedSaves {

    private boolean awaitingAcknowledgement;

    /**
     * Records that an unencrypted save happened without a dialog being shown.
     */
    public void reportedWithoutDialog() {
        awaitingAcknowledgement = true;
    }

    /**
     * Runs {@code acknowledgement} if a save was recorded, then forgets it.
     *
     * @param acknowledgement invoked once iff at least one save was recorded since the last acknowledgement.
     */
    public void acknowledgeBeforeExit(Runnable acknowledgement) {
        if (!awaitingAcknowledgement) return;
        // Cleared before running, so any number of reports yields one acknowledgement, and one
        // that throws is not repeated.
        awaitingAcknowledgement = false;
        acknowledgement.run();
    }
}
