/*
 * Checks how VertigoExchangeType.determine chooses from two feature flags in the shared
 * configuration. With neither flag set it gives INVALID, with the envelope flag it gives MODERN,
 * and the old-zip flag wins over the envelope flag. A system property with the same key overrides
 * the stored value. The restore method resets both flags after each test so later tests start
 * clean.
 */
package ifactory.leonardo.vertigo;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ag.leonardo.commons.config.Configuration;
import ag.leonardo.iffc.common.ConfigLoaders;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The outbox file kind follows the feature flags in the settings. */
class VertigoExchangeTypeTest {

	private static final String OLD_ZIP = "leonardo.featureFlag.ENABLE_VERTIGO_OLD_ZIP_FILE_NAME";
	private static final String ENVELOPE = "leonardo.featureFlag.ENABLE_VERTIGO_OUTBOX_ENVELOPE_XML_CREATION";

	private final Configuration fPreferences = ConfigLoaders.LEONARDO_PROPS_AND_CONFIG.getConfiguration();

	@AfterEach
	void restore() {
		fPreferences.set(OLD_ZIP, null);
		fPreferences.set(ENVELOPE, null);
		System.clearProperty(OLD_ZIP);
	}

	@Test
	void flagsFromThePreferencesAndSystemPropertiesChooseTheExchangeType() {
		assertEquals(VertigoExchangeType.INVALID, VertigoExchangeType.determine());

		fPreferences.set(ENVELOPE, "true");
		assertEquals(VertigoExchangeType.MODERN, VertigoExchangeType.determine());

		fPreferences.set(OLD_ZIP, "true");
		System.setProperty(OLD_ZIP, "false");
		// The system property false outweighs the stored true, so the old-zip flag counts as off
		// and MODERN still holds.
		assertEquals(VertigoExchangeType.MODERN, VertigoExchangeType.determine());

		System.clearProperty(OLD_ZIP);
		// Once the property is gone the stored old-zip value applies and, with the envelope flag
		// still set, yields LEGACY.
		assertEquals(VertigoExchangeType.LEGACY, VertigoExchangeType.determine());
	}
}
