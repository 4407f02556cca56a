/*
 * Builds two ConfigLoader layerings once, when the class is first used, from the program's own
 * settings, the Vertigo settings and a preferences file. Both layerings share the one preferences
 * configuration, which is also what each of them hands out through getConfiguration.
 */
package ag.leonardo.iffc.common;

import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.commons.config.Configuration;

import java.nio.file.Path;
import java.util.List;

/**
 * The program's settings with the user's preferences layered over them.
 *
 * <p>The user's preferences are the file named by {@code leonardo.userPreferencesFile}
 * (variables expanded), by default {@code ~/.leonardo/leonardo-preferences.properties}. Their
 * configuration is the one {@link ConfigLoader#getConfiguration()} hands out.
 */
public final class ConfigLoaders {

	/** The user's preferences over {@code config/leonardo.properties}. */
	public static final ConfigLoader LEONARDO_PROPS_AND_CONFIG;

	/**
	 * {@code config/vertigo.properties} over the user's preferences over
	 * {@code config/leonardo.properties}. The Vertigo settings come first, because a value they
	 * give can't be changed in the preferences.
	 */
	public static final ConfigLoader LEONARDO_PROPS_AND_CONFIG_AND_VERTIGO;

	static {
		ConfigLoader lLeonardo = ConfigLoader.fetchLeonardoConfigInstance();
		// The location of the preferences file comes from the program's settings, not from the
		// preferences themselves.
		Configuration lPreferences = ConfigLoader.from(userPreferencesFile(lLeonardo));
		Configuration lProperties = lLeonardo.getConfiguration();
		Configuration lVertigo = ConfigLoader.fetchVertigoConfigInstance().getConfiguration();
		// In each list an earlier configuration wins over the later ones.
		LEONARDO_PROPS_AND_CONFIG = new ConfigLoader(lPreferences, List.of(lPreferences, lProperties));
		LEONARDO_PROPS_AND_CONFIG_AND_VERTIGO = new ConfigLoader(lPreferences, List.of(lVertigo, lPreferences, lProperties));
	}

	private ConfigLoaders() {
	}

	private static Path userPreferencesFile(ConfigLoader pLeonardo) {
		// An unset key falls back to the path in the user's home directory.
		return pLeonardo.resolve("leonardo.userPreferencesFile") //$NON-NLS-1$
				.expandVariables()
				.trim()
				.asString()
				.map(Path::of)
				.orElseGet(() -> Path.of(System.getProperty("user.home"), ".leonardo", "leonardo-preferences.properties")); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}
}
