/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.licensefacade.api.ui;

import java.util.Locale;
import java.util.Map;

/**
 * The texts of the licence dialogs in German and French, chosen by the default locale's language.
 * A key without a text gives {@code !key!}.
 */
public final class LicenseUIMessages {

	private static final Map<String, String> GERMAN = Map.of(
			"status.unknown", "Der Lizenzstatus ist unbekannt.", //$NON-NLS-1$ //$NON-NLS-2$
			"status.refused", "Die Lizenz kann nicht bestätigt werden.", //$NON-NLS-1$ //$NON-NLS-2$
			"status.refused.cause", "Für diese Installation ist kein Lizenzserver erreichbar.", //$NON-NLS-1$ //$NON-NLS-2$
			"serverType", "lokal", //$NON-NLS-1$ //$NON-NLS-2$
			"about.title", "Über", //$NON-NLS-1$ //$NON-NLS-2$
			"about.version", "Version", //$NON-NLS-1$ //$NON-NLS-2$
			"licenseData.title", "Lizenzdaten", //$NON-NLS-1$ //$NON-NLS-2$
			"licenseData.none", "Keine gültige Lizenz.", //$NON-NLS-1$ //$NON-NLS-2$
			"support.title", "Support", //$NON-NLS-1$ //$NON-NLS-2$
			"support.text", "Der Support ist ohne Lizenzdienst nicht erreichbar."); //$NON-NLS-1$ //$NON-NLS-2$

	private static final Map<String, String> FRENCH = Map.of(
			"status.unknown", "Le statut de la licence est inconnu.", //$NON-NLS-1$ //$NON-NLS-2$
			"status.refused", "La licence ne peut pas être confirmée.", //$NON-NLS-1$ //$NON-NLS-2$
			"status.refused.cause", "Aucun serveur de licences n'est accessible pour cette installation.", //$NON-NLS-1$ //$NON-NLS-2$
			"serverType", "local", //$NON-NLS-1$ //$NON-NLS-2$
			"about.title", "À propos", //$NON-NLS-1$ //$NON-NLS-2$
			"about.version", "Version", //$NON-NLS-1$ //$NON-NLS-2$
			"licenseData.title", "Données de licence", //$NON-NLS-1$ //$NON-NLS-2$
			"licenseData.none", "Aucune licence valable.", //$NON-NLS-1$ //$NON-NLS-2$
			"support.title", "Support", //$NON-NLS-1$ //$NON-NLS-2$
			"support.text", "Le support n'est pas accessible sans service de licences."); //$NON-NLS-1$ //$NON-NLS-2$

	private static Map<String, String> fTexts = GERMAN;

	static {
		reload();
	}

	private LicenseUIMessages() {
	}

	/** Chooses the texts for the current default locale. */
	public static void reload() {
		fTexts = "fr".equals(Locale.getDefault().getLanguage()) ? FRENCH : GERMAN; //$NON-NLS-1$
	}

	public static String getString(String pKey) {
		return fTexts.getOrDefault(pKey, '!' + pKey + '!');
	}
}
