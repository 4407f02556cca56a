/*
 * Looks up dialog texts by key in the bundles.dialogs resource bundle, which is loaded for the
 * default locale when the class is first used. getString reads whichever bundle the field holds at
 * the time, so reload counts from the next lookup.
 */
package com.calbetra.leonardo.gui.messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class DialogMessages {

    private static final String BUNDLE_NAME = "bundles.dialogs"; //$NON-NLS-1$

    /**
     * Not final, so reload can swap it; if the bundle can't be found, loading the class fails.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    private DialogMessages() {
    }

    @SuppressWarnings("nls")
    public static String getString(String key) {
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key yields "!key!", so gaps show up in the UI instead of throwing.
            return '!' + key + '!';
        }
    }

    /**
     * Re-reads the bundle for the current default locale.
     */
    public static void reload() {
        resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }
}
