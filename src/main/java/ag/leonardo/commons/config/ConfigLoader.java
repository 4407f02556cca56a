/*
 * Looks up string settings through layers: a non-blank system property first, then each
 * Configuration in the loader's order, and the first non-blank value wins. Configurations of
 * settings files sit in one static map keyed by normalized absolute path, so every loader naming a
 * file shares one object and sees its changes and reloads. Three loaders for fixed files are built
 * lazily. findProperty feeds resolve, whose Resolver chains expandVariables and trim before an
 * as... conversion turns the text into a typed Optional.
 */
package ag.leonardo.commons.config;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads settings in layers. The system properties come first, then the configurations in the
 * order given; the first layer holding a value for a key wins.
 *
 * <p>A settings file named by a relative name such as {@code config/leonardo.properties} is read
 * from the working directory, over the file of the same name that ships on the class path.
 */
public final class ConfigLoader {

	private static final Logger LOGGER = LogManager.getLogger(ConfigLoader.class);

	static final String LEONARDO_PROPERTIES = "config/leonardo.properties"; //$NON-NLS-1$
	static final String VERTIGO_PROPERTIES = "config/vertigo.properties"; //$NON-NLS-1$
	static final String SUVA_WEBSERVICES_PROPERTIES = "config/suva-webservices.properties"; //$NON-NLS-1$

	/**
	 * Matches ${NAME}, where NAME is one or more characters up to the first closing brace; ${} and
	 * an unclosed ${ don't match and stay in the text.
	 */
	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}]+)\\}"); //$NON-NLS-1$

	/** Every file read, one configuration per path, so all loaders share its values. */
	private static final Map<Path, Configuration> FILES = new ConcurrentHashMap<>();

	private static ConfigLoader fLeonardoInstance;
	private static ConfigLoader fVertigoInstance;
	private static ConfigLoader fSuvaWebservicesInstance;

	private final Configuration mConfiguration;
	private final List<Configuration> mLayers;

	/**
	 * @param pConfiguration the layer that {@link #getConfiguration()} hands out for changes; one
	 *        of the layers
	 * @param pLayers the configurations, the strongest first
	 */
	public ConfigLoader(Configuration pConfiguration, List<Configuration> pLayers) {
		mConfiguration = pConfiguration;
		mLayers = List.copyOf(pLayers);
	}

	/** The program's settings, {@code config/leonardo.properties}. */
	public static synchronized ConfigLoader fetchLeonardoConfigInstance() {
		if (fLeonardoInstance == null) {
			fLeonardoInstance = createConfigInstance(new String[] {LEONARDO_PROPERTIES});
		}
		return fLeonardoInstance;
	}

	/** The Vertigo exchange settings, {@code config/vertigo.properties}. */
	public static synchronized ConfigLoader fetchVertigoConfigInstance() {
		if (fVertigoInstance == null) {
			fVertigoInstance = createConfigInstance(new String[] {VERTIGO_PROPERTIES});
		}
		return fVertigoInstance;
	}

	/** The SUVA web service settings, {@code config/suva-webservices.properties}. */
	public static synchronized ConfigLoader fetchSuvaWebservicesConfigInstance() {
		if (fSuvaWebservicesInstance == null) {
			fSuvaWebservicesInstance = createConfigInstance(new String[] {SUVA_WEBSERVICES_PROPERTIES});
		}
		return fSuvaWebservicesInstance;
	}

	/**
	 * Layers the named settings files, the first name the strongest. Each is read from the
	 * working directory over the shipped file of the same name; missing files are empty.
	 */
	public static ConfigLoader createConfigInstance(String[] pNames) {
		List<Configuration> lLayers = new ArrayList<>();
		for (String lName : pNames) {
			Path lPath = Path.of(System.getProperty("user.dir"), lName).toAbsolutePath().normalize(); //$NON-NLS-1$
			// computeIfAbsent builds a configuration only for a path not yet in the map, so the
			// first caller for a path decides its resource. A later call reuses that object, even
			// one made through from without shipped defaults.
			lLayers.add(FILES.computeIfAbsent(lPath, p -> new Configuration(p, lName)));
		}
		// With no names, the configuration handed out by getConfiguration is a fresh in-memory one
		// that is not in the layer list.
		Configuration lTop = lLayers.isEmpty() ? new Configuration(null, null) : lLayers.get(0);
		return new ConfigLoader(lTop, lLayers);
	}

	/** Only the system properties, and an empty configuration in memory. */
	public static ConfigLoader empty() {
		Configuration lMemory = new Configuration(null, null);
		// The one configuration is both the handed-out layer and the only layer, so values set on
		// it are found by findProperty.
		return new ConfigLoader(lMemory, List.of(lMemory));
	}

	/**
	 * The settings file at the path, without shipped defaults. The same path always gives the
	 * same configuration.
	 */
	public static Configuration from(Path pPath) {
		return FILES.computeIfAbsent(pPath.toAbsolutePath().normalize(), p -> new Configuration(p, null));
	}

	/** Reads every settings file again; values set and not saved are dropped. */
	public static void reloadAll() {
		FILES.values().forEach(Configuration::reload);
		LOGGER.info("Settings reloaded from {} files", FILES.size()); //$NON-NLS-1$
	}

	public Optional<String> findProperty(String pKey) {
		// A system property set to blank text, such as -Dkey=, doesn't override; the lookup goes
		// on to the layers, where blank values are skipped too.
		String lSystem = System.getProperty(pKey);
		if (lSystem != null && !lSystem.isBlank()) {
			return Optional.of(lSystem);
		}
		for (Configuration lLayer : mLayers) {
			Optional<String> lValue = lLayer.get(pKey);
			if (lValue.isPresent()) {
				return lValue;
			}
		}
		return Optional.empty();
	}

	public Resolver resolve(String pKey) {
		return new Resolver(pKey, findProperty(pKey));
	}

	public Configuration getConfiguration() {
		return mConfiguration;
	}

	/**
	 * Replaces each {@code ${NAME}} by the setting NAME of this loader (system properties
	 * included), else by the environment variable NAME. An unknown variable stays as written.
	 */
	String expandVariables(String pValue) {
		Matcher lMatcher = VARIABLE.matcher(pValue);
		StringBuilder lResult = new StringBuilder();
		// With the setting dir=/data, '${dir}/logs' becomes '/data/logs'; with no setting and no
		// environment variable x, '${x}' is kept. A substituted value is not scanned again, so a
		// ${...} inside it stays as written.
		while (lMatcher.find()) {
			String lName = lMatcher.group(1);
			String lReplacement = findProperty(lName).orElseGet(() -> System.getenv(lName));
			// quoteReplacement keeps dollar signs and backslashes in a value literal;
			// appendReplacement would otherwise read them as group references and escapes.
			lMatcher.appendReplacement(lResult, Matcher.quoteReplacement(lReplacement != null ? lReplacement : lMatcher.group()));
		}
		lMatcher.appendTail(lResult);
		return lResult.toString();
	}

	/**
	 * One setting on its way to a value: {@link #expandVariables()} and {@link #trim()} work on
	 * the text; the {@code as...} methods convert it, and give nothing for a value that doesn't
	 * convert.
	 */
	public final class Resolver {

		private final String mKey;
		private final Optional<String> mValue;

		private Resolver(String pKey, Optional<String> pValue) {
			mKey = pKey;
			mValue = pValue;
		}

		public Resolver expandVariables() {
			// Returns a new Resolver and leaves this one as it was; calling expandVariables before
			// trim trims the expanded text.
			return new Resolver(mKey, mValue.map(ConfigLoader.this::expandVariables));
		}

		public Resolver trim() {
			return new Resolver(mKey, mValue.map(String::trim));
		}

		public Optional<String> asString() {
			return mValue;
		}

		public Optional<Boolean> asBoolean() {
			return convert(v -> {
				// Only true or false, in any case, are accepted; text like yes or 1 throws, and
				// convert turns that into an empty result with a warning.
				if ("true".equalsIgnoreCase(v) || "false".equalsIgnoreCase(v)) { //$NON-NLS-1$ //$NON-NLS-2$
					return Boolean.valueOf(v);
				}
				throw new IllegalArgumentException();
			});
		}

		public Optional<Long> asLong() {
			return convert(Long::valueOf);
		}

		public Optional<Integer> asInt() {
			// NumberFormatException is an IllegalArgumentException, so convert catches it. A
			// number beyond the int range, such as 3000000000, gives empty here, though asLong
			// accepts it.
			return convert(Integer::valueOf);
		}

		private <T> Optional<T> convert(Function<String, T> pConversion) {
			try {
				return mValue.map(String::strip).map(pConversion);
			} catch (IllegalArgumentException e) {
				// mValue.get() can't fail here: the exception only comes from a conversion, and a
				// conversion runs only on a present value.
				LOGGER.warn("Ignoring the setting {}='{}': it is not of the expected kind", mKey, mValue.get()); //$NON-NLS-1$
				return Optional.empty();
			}
		}
	}
}
