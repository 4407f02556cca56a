/*
 * Holds the message bundle of the internal-error dialog, loaded during class initialization and
 * replaced on each reload.
 */
package com.calbetra.iffc.messages;

import java.util.ResourceBundle;

public final class IffcInternalErrorDialogMessages {

    private static final String BUNDLE_NAME = "bundles.internalerror"; //$NON-NLS-1$

    @SuppressWarnings("unused")
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    private IffcInternalErrorDialogMessages() {
    }

    /**
     * Re-reads the bundle for the current default locale.
     */
    public static void reload() {
        resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }
}
