/*
 * Looks up texts by key in the bundles.leonardo resource bundle, which is loaded for the default
 * locale when the class is first used. Both getString forms read whichever bundle the field holds
 * at the time, so reload counts from the next lookup.
 */
package com.calbetra.leonardo.gui.messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class LeonardoMessages {

    private static final String BUNDLE_NAME = "bundles.leonardo"; //$NON-NLS-1$

    /**
     * Not final, so reload can swap it; if the bundle can't be found, loading the class fails.
     */
    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    private LeonardoMessages() {
    }

    public static String getString(String key) {
        // This form never returns null: a missing key gives "!key!".
        return getString(key, false);
    }

    /**
     * With pNullIfMissing a missing key yields null, so a caller can fall back to its own text;
     * otherwise it yields "!key!".
     */
    @SuppressWarnings("nls")
    public static String getString(String key, boolean pNullIfMissing) {
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            return pNullIfMissing ? null : '!' + key + '!';
        }
    }

    /**
     * Re-reads the bundle for the current default locale.
     */
    public static void reload() {
        resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }
}
