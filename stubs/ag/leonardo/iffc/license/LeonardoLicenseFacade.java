/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 * The licence server can't be reached from here, so this stand-in always refuses: every check
 * returns a refused status, no feature is enabled and no encryption key is handed out. Nothing
 * turns it to a valid licence.
 */
package ag.leonardo.iffc.license;

import ag.leonardo.licensefacade.api.LicenseStatusCode;
import ag.leonardo.licensefacade.api.NoFeatureException;
import ag.leonardo.licensefacade.api.ui.LicenseUIMessages;
import ag.leonardo.licensefacade.api.ui.dialogs.LicenseDataMode;
import ag.leonardo.licensefacade.internal.model.EncryptionKeys;

import java.awt.Frame;
import java.util.List;

import javax.swing.JOptionPane;

/** The program's access to its licence. */
public final class LeonardoLicenseFacade {

	private static final String PRODUCT = "LEONARDO"; //$NON-NLS-1$
	private static final String VERSION = "25.4.2"; //$NON-NLS-1$

	private LeonardoLicenseFacade() {
	}

	/** Checks the licence at start; refused, since no licence server is reachable. */
	public static LicenseStatus start() throws NoFeatureException {
		return refused();
	}

	public static void stop() {
		// no licence was taken, so none is given back
	}

	/** Checks the licence again while running; refused, as at start. */
	public static LicenseStatus checkLicenseValidity() {
		return refused();
	}

	/** Fetches a licence update from the server; there is none to reach. */
	public static void triggerV2CUpdate() {
		// no licence server, no update
	}

	public static boolean isEnabled(FeatureName pFeature) {
		return false;
	}

	/** Whether a product is activated on this installation. */
	public static boolean hasProduct() {
		return false;
	}

	/** A single installation rather than one licensed through a network server. */
	public static boolean isStandard() {
		return true;
	}

	public static boolean isDetachConfigurable() {
		return false;
	}

	public static String determineLicenseServerType() {
		return LicenseUIMessages.getString("serverType"); //$NON-NLS-1$
	}

	/** Warnings about an expiring licence; without a licence there is nothing to warn of. */
	public static void showStartupWarnings(Frame pOwner) {
		// no licence, no expiry to announce
	}

	/** Shows the about, licence data or support dialog. */
	public static void launchLicenseDataDialog(Frame pOwner, LicenseDataMode pMode) {
		String lTitle;
		String lText;
		switch (pMode) {
		case ABOUT_MODE -> {
			lTitle = LicenseUIMessages.getString("about.title") + ' ' + PRODUCT; //$NON-NLS-1$
			lText = PRODUCT + '\n' + LicenseUIMessages.getString("about.version") + ' ' + VERSION //$NON-NLS-1$
					+ "\n\n" + LicenseUIMessages.getString("licenseData.none"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		case SUPPORT_MODE -> {
			lTitle = LicenseUIMessages.getString("support.title"); //$NON-NLS-1$
			lText = LicenseUIMessages.getString("support.text"); //$NON-NLS-1$
		}
		default -> {
			lTitle = LicenseUIMessages.getString("licenseData.title"); //$NON-NLS-1$
			lText = LicenseUIMessages.getString("licenseData.none") + '\n' + LicenseUIMessages.getString("status.refused.cause"); //$NON-NLS-1$ //$NON-NLS-2$
		}
		}
		JOptionPane.showMessageDialog(pOwner, lText, lTitle, JOptionPane.INFORMATION_MESSAGE);
	}

	/** The case file keys of the activation; there is no activation, so there are none. */
	public static EncryptionKeys findEncryptionKeys() {
		return new EncryptionKeys(List.of());
	}

	private static LicenseStatus refused() {
		return new LicenseStatus(LicenseStatusCode.NET_SERVER_NOT_AVAILABLE,
				LicenseUIMessages.getString("status.refused"), LicenseUIMessages.getString("status.refused.cause")); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
