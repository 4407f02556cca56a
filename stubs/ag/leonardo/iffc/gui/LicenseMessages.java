/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.iffc.gui;

import ag.leonardo.licensefacade.api.ui.LicenseUIMessages;

/** Texts of the licence client; they follow the language of {@link LicenseUIMessages}. */
public final class LicenseMessages {

	private LicenseMessages() {
	}

	public static void reload() {
		LicenseUIMessages.reload();
	}
}
