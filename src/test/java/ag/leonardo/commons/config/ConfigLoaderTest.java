/*
 * Checks the layered settings lookup end to end. A ConfigLoader built from Configuration layers
 * answers findProperty and resolve from the first layer that holds a non-blank value, and system
 * properties are consulted before every layer. Configuration files save and reload user values
 * over a bundled default resource, and ConfigLoader.reloadAll rereads files. Resolved values
 * expand variables and convert to typed values. Each test writes its own properties files into a
 * JUnit temporary directory, so no test sees another's files.
 */
package ag.leonardo.commons.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.Optional;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Settings in layers: system properties, the user's preferences, the program's files. */
class ConfigLoaderTest {

	/**
	 * JUnit injects a fresh directory for each test and removes it afterwards; every file made by
	 * write lands here.
	 */
	@TempDir
	Path fDir;

	/**
	 * Writes the content as UTF-8 under the temporary directory, replacing a file of the same
	 * name, and returns its path for ConfigLoader.from or Configuration.
	 */
	private Path write(String pName, String pContent) throws IOException {
		Path lFile = fDir.resolve(pName);
		Files.writeString(lFile, pContent, StandardCharsets.UTF_8);
		return lFile;
	}

	@Test
	void theFirstLayerHoldingAValueWinsAndSystemPropertiesComeFirst() throws IOException {
		// The preferences layer gives test.blank only spaces; the assertion for test.blank shows
		// that a blank value counts as absent, so the lookup falls through to the program layer.
		Configuration lPreferences = ConfigLoader.from(write("prefs.properties", "test.k=user\ntest.blank=  \n"));
		Configuration lProgram = ConfigLoader.from(write("program.properties", "test.k=program\ntest.blank=program\ntest.only=b\n"));
		// The preferences configuration is passed on its own and also as the first entry of the
		// layer list; the assertions fix only the order in which layers answer.
		ConfigLoader lLoader = new ConfigLoader(lPreferences, List.of(lPreferences, lProgram));

		assertEquals(Optional.of("user"), lLoader.findProperty("test.k"));
		assertEquals(Optional.of("program"), lLoader.findProperty("test.blank"));
		assertEquals(Optional.of("b"), lLoader.findProperty("test.only"));
		assertEquals(Optional.empty(), lLoader.findProperty("test.missing"));
		// The property is set after the loader was built and still wins, so system properties are
		// read at lookup time, not captured at construction.
		System.setProperty("test.k", "system");
		try {
			assertEquals(Optional.of("system"), lLoader.findProperty("test.k"));
		} finally {
			// Cleared in finally because system properties are process-wide; a failed assertion
			// would otherwise leak test.k into later tests.
			System.clearProperty("test.k");
		}
	}

	@Test
	void savedValuesSurviveAReloadAndShippedDefaultsAreNotWritten() throws IOException {
		// Neither the sub directory nor the file exists yet; the final readString needs both, so
		// save must create them.
		Path lFile = fDir.resolve("sub/leonardo.properties");
		Configuration lConfiguration = new Configuration(lFile, "config/leonardo.properties");
		// No file exists yet, so 1099 can only come from the resource named as the second
		// constructor argument.
		assertEquals(Optional.of("1099"), lConfiguration.get("leonardo.rmiPort"));

		lConfiguration.set("leonardo.rmiPort", "2000");
		lConfiguration.set("test.saved", "yes");
		lConfiguration.save("test");
		// Set after save and before reload, so the reload drops it, as the empty result below
		// shows.
		lConfiguration.set("test.unsaved", "lost");
		lConfiguration.reload();

		assertEquals(Optional.of("2000"), lConfiguration.get("leonardo.rmiPort"));
		assertEquals(Optional.of("yes"), lConfiguration.get("test.saved"));
		assertEquals(Optional.empty(), lConfiguration.get("test.unsaved"));
		// The absence of a key from the default resource in the saved file shows that save writes
		// only values set by the user.
		assertFalse(Files.readString(lFile).contains("leonardo.log4j2.rootLevel"));

		// Setting null removes the user value, so the default 1099 shows through again.
		lConfiguration.set("leonardo.rmiPort", null);
		assertEquals(Optional.of("1099"), lConfiguration.get("leonardo.rmiPort"));
	}

	@Test
	void reloadAllRereadsAnEditedFile() throws IOException {
		Path lFile = write("edited.properties", "test.v=1\n");
		Configuration lConfiguration = ConfigLoader.from(lFile);
		// The file changes behind the configuration's back; the static reloadAll still reaches it,
		// so the loader must keep track of configurations made by from.
		Files.writeString(lFile, "test.v=2\n");
		ConfigLoader.reloadAll();
		assertEquals(Optional.of("2"), lConfiguration.get("test.v"));
	}

	@Test
	void variablesAreExpandedFromTheSettingsThenTheEnvironment() throws IOException {
		// Any environment variable with a plain name and no dollar sign will do, so its expansion
		// is known and cannot expand further; orElseThrow fails the test if there is none.
		Map.Entry<String, String> lEnv = System.getenv().entrySet().stream()
				.filter(e -> e.getKey().matches("[A-Za-z_]+") && !e.getValue().contains("$"))
				.findFirst().orElseThrow();
		// The value has one leading and two trailing spaces and references a setting, the
		// environment variable and a name defined nowhere.
		Configuration lFile = ConfigLoader.from(write("vars.properties",
				"test.base=/data\ntest.path= ${test.base}/in/${" + lEnv.getKey() + "}/${test.unknown}  \n"));
		ConfigLoader lLoader = new ConfigLoader(lFile, List.of(lFile));

		// Expansion takes test.base from the settings and the other name from the environment, and
		// leaves ${test.unknown} as written; trim then drops the two trailing spaces.
		assertEquals(Optional.of("/data/in/" + lEnv.getValue() + "/${test.unknown}"),
				lLoader.resolve("test.path").expandVariables().trim().asString());
		// Without expandVariables the text stays raw: the trailing spaces remain, while the
		// leading space is already gone because the properties format skips whitespace after the
		// separator.
		assertEquals(Optional.of("${test.base}/in/${" + lEnv.getKey() + "}/${test.unknown}  "),
				lLoader.resolve("test.path").asString());
	}

	@Test
	void valuesConvertOrGiveNothing() throws IOException {
		// These values probe the converters: a port with a trailing space, a number with a letter,
		// an upper-case TRUE and the word yes.
		Configuration lFile = ConfigLoader.from(write("kinds.properties",
				"test.port=1099 \ntest.bad=12a\ntest.on=TRUE\ntest.yes=yes\n"));
		ConfigLoader lLoader = new ConfigLoader(lFile, List.of(lFile));

		// The trailing space is ignored, 12a gives an empty result rather than an exception, TRUE
		// is accepted regardless of case, and yes is not taken as a boolean.
		assertEquals(Optional.of(1099), lLoader.resolve("test.port").asInt());
		assertEquals(Optional.empty(), lLoader.resolve("test.bad").asLong());
		assertEquals(Optional.of(true), lLoader.resolve("test.on").asBoolean());
		assertEquals(Optional.empty(), lLoader.resolve("test.yes").asBoolean());
	}
}
