/*
 * Stand-in for the software update client library (ag.leonardo.update.client), outside code that can't be had.
 */
package ag.leonardo.update.client.ui;

import java.util.Locale;

/** The texts of the update client in German and French, chosen by the default locale. */
public final class UpdatesMessages {

	private static boolean fFrench;

	static {
		reload();
	}

	private UpdatesMessages() {
	}

	public static void reload() {
		fFrench = "fr".equals(Locale.getDefault().getLanguage()); //$NON-NLS-1$
	}

	public static String noUpdateTitle() {
		return fFrench ? "Mise à jour" : "Aktualisierung"; //$NON-NLS-1$ //$NON-NLS-2$
	}

	public static String noUpdateMessage(String pApplication, String pVersion) {
		return fFrench ? pApplication + ' ' + pVersion + " est à jour, aucune mise à jour n'est disponible." //$NON-NLS-1$
				: pApplication + ' ' + pVersion + " ist aktuell, es ist keine Aktualisierung verfügbar."; //$NON-NLS-1$
	}
}
