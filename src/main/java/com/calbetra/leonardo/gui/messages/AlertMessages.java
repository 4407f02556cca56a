/*
 * Gives static access to alert texts in the "bundles.alerts" resource bundle. The bundle is loaded
 * for the default locale when the class initializes, and is loaded again only when reload is
 * called.
 */
package com.calbetra.leonardo.gui.messages;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class AlertMessages {

    private static final String BUNDLE_NAME = "bundles.alerts"; //$NON-NLS-1$

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

    private AlertMessages() {
    }

    @SuppressWarnings("nls")
    public static String getString(String key) {
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key comes back wrapped in exclamation marks, e.g. "foo" gives "!foo!", so
            // the gap shows in the UI instead of throwing.
            return '!' + key + '!';
        }
    }

    public static ResourceBundle getBundle() {
        return resourceBundle;
    }

    public static void reload() {
        resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }
}
