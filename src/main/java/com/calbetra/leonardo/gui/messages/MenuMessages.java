/*
 * Gives static access to menu texts in the "bundles.menus" resource bundle. Unlike a bundle that
 * reloads only on request, each getString call first compares the default locale with the one
 * recorded at the last load. When they differ, it reloads before the lookup.
 */
package com.calbetra.leonardo.gui.messages;

import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

public final class MenuMessages {

    private static final String BUNDLE_NAME = "bundles.menus"; //$NON-NLS-1$

    private static ResourceBundle resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
    
    /**
     * The locale the current bundle was loaded for; reload updates it together with the bundle.
     */
    private static Locale currentLocale = Locale.getDefault();

    private MenuMessages() {
    }

    @SuppressWarnings("nls")
    public static String getString(String key) {
        Locale l = Locale.getDefault();
        // After the default locale changes, the next lookup fetches the bundle for the new locale.
        if (!l.equals(currentLocale)) {
            reload();
        }
        try {
            return resourceBundle.getString(key);
        } catch (MissingResourceException e) {
            // A missing key is returned as "!key!" instead of throwing.
            return '!' + key + '!';
        }
    }
    
    public static void reload() {
        currentLocale = Locale.getDefault();
        resourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
    }
}
