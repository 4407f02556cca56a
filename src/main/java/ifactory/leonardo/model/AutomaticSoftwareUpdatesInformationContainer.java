/*
 * Reads the software updater URL from the Leonardo configuration, returning null when the
 * automatic-updates feature flag is inactive. If the flag is active but no URL is configured, it
 * logs an error and shows a warning, unless the large-customer flag is active, and then returns
 * null.
 */
package ifactory.leonardo.model;

import ag.leonardo.iffc.common.ConfigLoaders;
import ag.leonardo.iffc.common.FeatureFlagsContainer;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

public class AutomaticSoftwareUpdatesInformationContainer {

	private AutomaticSoftwareUpdatesInformationContainer() {
	}

	/**
	 * Return null if software updater is not active
	 */
	public static String getSoftwareUpdaterUrl() {
		if (FeatureFlagsContainer.ENABLE_AUTOMATIC_SOFTWARE_UPDATES.isInactive()) {
			return null;
		}

		String softwareUpdaterUrl = ConfigLoaders.LEONARDO_PROPS_AND_CONFIG
				.findProperty("leonardo.softwareUpdaterUrl")
				.orElse(null);

		// The warning only appears when the URL is missing and ENABLE_GROSSKUNDEN is inactive.
		if (softwareUpdaterUrl == null && FeatureFlagsContainer.ENABLE_GROSSKUNDEN.isInactive()) {
			IFAlert.logError(new Exception("missingUpdaterUrl in leonardo.properties"));
			LeoAlert.showWarningOkOnly(null, "missingUpdaterUrl", null, null);
		}

		return softwareUpdaterUrl;
	}
}
