/*
 * Maps each constant to a boolean setting named after it; nothing is cached, so a changed setting
 * takes effect at the next isActive call.
 */
package ag.leonardo.iffc.common;

/**
 * Switches for parts of the program. Each flag is the setting {@code leonardo.featureFlag.<NAME>}
 * ({@code true} or {@code false}) of {@link ConfigLoaders#LEONARDO_PROPS_AND_CONFIG}, read anew at
 * every call; without the setting the flag is off.
 */
public enum FeatureFlagsContainer {
	ENABLE_AUTOMATIC_SOFTWARE_UPDATES,
	ENABLE_CASE_ENCRYPTION,
	ENABLE_GROSSKUNDEN,
	ENABLE_OBJECT_TREE_PRINTER,
	ENABLE_RMI,
	ENABLE_VERTIGO,
	ENABLE_VERTIGO_OLD_ZIP_FILE_NAME,
	ENABLE_VERTIGO_OUTBOX_ENVELOPE_XML_CREATION,
	ENABLE_VERTIGO_TEST_DELIVERY_FLAG;

	private static final String KEY_PREFIX = "leonardo.featureFlag."; //$NON-NLS-1$

	public boolean isActive() {
		// name() is the constant's name, so renaming a constant changes its setting key.
		return ConfigLoaders.LEONARDO_PROPS_AND_CONFIG.resolve(KEY_PREFIX + name()).asBoolean().orElse(false);
	}

	public boolean isInactive() {
		return !isActive();
	}
}
