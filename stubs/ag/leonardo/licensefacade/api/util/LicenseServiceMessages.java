/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.licensefacade.api.util;

import ag.leonardo.licensefacade.api.ui.LicenseUIMessages;

/** Texts of the licence service; they follow the language of {@link LicenseUIMessages}. */
public final class LicenseServiceMessages {

	private LicenseServiceMessages() {
	}

	public static void reload() {
		LicenseUIMessages.reload();
	}
}
