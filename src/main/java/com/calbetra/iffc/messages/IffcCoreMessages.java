/*
 * Loads the core message bundle when the class is initialized, so a missing bundle makes the
 * initialization of this class fail.
 */
package com.calbetra.iffc.messages;

import java.util.ResourceBundle;

public final class IffcCoreMessages {

    private static final String BUNDLE_NAME = "bundles.iffccore"; //$NON-NLS-1$

    @SuppressWarnings("unused")
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    private IffcCoreMessages() {
    }

    /**
     * Re-reads the bundle for the current default locale.
     */
    public static void reload() {
        resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }
}
