/*
 * Looks up texts of bundles.customstring, loaded once at class initialization for the default
 * locale; getString never throws for a missing key.
 */
package ag.leonardo.core.api;

import java.util.MissingResourceException;
import java.util.ResourceBundle;

/**
 * Texte der Rechenbibliothek aus dem Bundle <code>bundles.customstring</code>.
 */
public final class CustomString {

	private static final String BUNDLE_NAME = "bundles.customstring"; //$NON-NLS-1$

	private static ResourceBundle mResourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);

	private CustomString() {
	}

	/**
	 * @return den Text, "!key!" wenn der Schluessel fehlt
	 */
	public static String getString(String pKey) {
		try {
			return mResourceBundle.getString(pKey);
		} catch (MissingResourceException e) {
			// A missing key comes back marked, so foo gives !foo! and the gap shows in the output.
			return '!' + pKey + '!';
		}
	}

	/**
	 * Liest das Bundle fuer die aktuelle Standard-Locale neu.
	 */
	public static void reload() {
		mResourceBundle = ResourceBundle.getBundle(BUNDLE_NAME);
	}
}
