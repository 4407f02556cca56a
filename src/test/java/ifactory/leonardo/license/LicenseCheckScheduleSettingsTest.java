/*
 * Reads the licence check schedule through the combined properties-and-configuration loader. The
 * shipped values give a one-day interval and retry delays of 1, 2, 5, 10 and 15 minutes. A
 * preference of 3600 seconds set over them yields a one-hour interval.
 */
package ifactory.leonardo.license;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ag.leonardo.commons.config.Configuration;
import ag.leonardo.iffc.common.ConfigLoaders;

import java.time.Duration;
import java.util.List;

import org.junit.jupiter.api.Test;

/** The licence check schedule is read from the shipped settings under the user's preferences. */
class LicenseCheckScheduleSettingsTest {

	/**
	 * The key's value counts seconds, so "3600" becomes Duration.ofHours(1).
	 */
	private static final String INTERVAL = "leonardo.licenseValidityCheckingIntervalSeconds";

	@Test
	void shippedScheduleAndAPreferenceOverIt() {
		LicenseCheckSchedule lShipped = LicenseCheckSchedule.from(ConfigLoaders.LEONARDO_PROPS_AND_CONFIG);
		assertEquals(Duration.ofDays(1), lShipped.interval());
		assertEquals(List.of(1L, 2L, 5L, 10L, 15L), lShipped.retryDelays().stream().map(Duration::toMinutes).toList());

		Configuration lPreferences = ConfigLoaders.LEONARDO_PROPS_AND_CONFIG.getConfiguration();
		lPreferences.set(INTERVAL, "3600");
		try {
			assertEquals(Duration.ofHours(1), LicenseCheckSchedule.from(ConfigLoaders.LEONARDO_PROPS_AND_CONFIG).interval());
		} finally {
			// Setting the key to null in finally removes the override even when the assertion
			// fails, so later reads see the shipped interval.
			lPreferences.set(INTERVAL, null);
		}
	}
}
