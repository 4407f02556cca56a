/*
 * Scans every Java source under src/main/java for getString calls with a literal key on a message
 * class. The class name is mapped to its bundle, and the key must exist both in the German bundle
 * and in its _fr variant on the class path. A second test compares each German bundle with its
 * French one: the key sets must be equal and, key by key, so must the sets of placeholders.
 * Bundles are loaded on first use and cached in a static map shared by both tests. Every fault is
 * collected, so one run reports all of them.
 */
package com.calbetra.leonardo.gui.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * Every key the sources ask for as a literal exists in the German and the French bundle, both
 * bundles hold the same keys, and a translation keeps the placeholders of the German text.
 */
class BundleKeysTest {

	/**
	 * Message class names as they appear in the sources, mapped to the base name of their file
	 * under /bundles; a lookup on a class missing from this map is skipped by the key scan.
	 */
	private static final Map<String, String> BUNDLES = Map.ofEntries(
			Map.entry("LeonardoMessages", "leonardo"), Map.entry("DialogMessages", "dialogs"),
			Map.entry("ReportMessages", "reports"), Map.entry("PrintMessages", "print"),
			Map.entry("InputMessages", "input"), Map.entry("TitlesMessages", "titles"),
			Map.entry("MaskNames", "masknames"), Map.entry("DocWindowMessages", "docwindow"),
			Map.entry("TooltipsMessages", "tooltips"), Map.entry("SuvaMessages", "suva"),
			Map.entry("MobiliarMessages", "mobiliar"), Map.entry("VertigoMessages", "vertigo"),
			Map.entry("CaseMgrMessages", "casemgr"), Map.entry("CalculatorMessages", "calculator"),
			Map.entry("AlertMessages", "alerts"), Map.entry("MenuMessages", "menus"),
			Map.entry("RtfTagsMessages", "rtftags"), Map.entry("RtfTagsDeathMessages", "rtftagsdeath"));

	/**
	 * Group 1 is the class name and group 2 the key as written between the quotes, escapes
	 * unresolved. The closing quote must be followed by a comma or a closing parenthesis, so a
	 * built key such as "prefix." + x is not matched.
	 */
	private static final Pattern LOOKUP = Pattern.compile(
			"\\b(\\w+Messages|MaskNames)\\s*\\.\\s*getString\\s*\\(\\s*\"((?:[^\"\\\\]|\\\\.)*)\"\\s*[,)]");

	private static final Pattern PLACEHOLDER = Pattern.compile("@[1-4]|\\{\\d\\}");

	/**
	 * Keyed by file name with any _fr suffix, so German and French files are cached separately.
	 */
	private static final Map<String, Properties> LOADED = new HashMap<>();

	private static Properties load(String pName) throws IOException {
		Properties lProperties = LOADED.get(pName);
		if (lProperties != null) {
			return lProperties;
		}
		lProperties = new Properties();
		try (InputStream lIn = BundleKeysTest.class.getResourceAsStream("/bundles/" + pName + ".properties")) {
			// A missing file fails the test with the bundle name as its message.
			assertTrue(lIn != null, pName);
			// Read through a UTF-8 reader, because Properties.load on a raw stream would decode
			// ISO-8859-1.
			lProperties.load(new InputStreamReader(lIn, StandardCharsets.UTF_8));
		}
		LOADED.put(pName, lProperties);
		return lProperties;
	}

	@Test
	void everyLiteralKeyExistsInBothLanguages() throws IOException {
		List<String> lMissing = new ArrayList<>();
		try (Stream<Path> lFiles = Files.walk(Path.of("src/main/java"))) {
			// The stream is turned into an Iterable, so IOException from readString and load can
			// leave the loop body as a checked exception.
			for (Path lFile : (Iterable<Path>) lFiles.filter(p -> p.toString().endsWith(".java"))::iterator) {
				Matcher lMatcher = LOOKUP.matcher(Files.readString(lFile));
				while (lMatcher.find()) {
					String lBundle = BUNDLES.get(lMatcher.group(1));
					// Classes whose names merely end in Messages but are not in BUNDLES are
					// ignored.
					if (lBundle == null) {
						continue;
					}
					// The empty suffix is the German base file, _fr the French one.
					for (String lSuffix : new String[] { "", "_fr" }) {
						if (!load(lBundle + lSuffix).containsKey(lMatcher.group(2))) {
							// Each miss records bundle, key and source file name.
							lMissing.add(lBundle + lSuffix + ": " + lMatcher.group(2) + " (" + lFile.getFileName() + ")");
						}
					}
				}
			}
		}
		assertEquals(List.of(), lMissing);
	}

	@Test
	void frenchBundlesMatchTheGermanKeysAndPlaceholders() throws IOException {
		List<String> lFaults = new ArrayList<>();
		// The TreeSet gives the bundle names a fixed order, so the list of faults comes out the
		// same on every run.
		for (String lBundle : new TreeSet<>(BUNDLES.values())) {
			Properties lGerman = load(lBundle);
			Properties lFrench = load(lBundle + "_fr");
			if (!lGerman.keySet().equals(lFrench.keySet())) {
				lFaults.add(lBundle + ": key sets differ");
				// Placeholders are compared only once the key sets match.
				continue;
			}
			for (String lKey : lGerman.stringPropertyNames()) {
				// Sets ignore order and repeats, so "{0} von {1}" and "{1} de {0}" count as equal.
				if (!placeholders(lGerman.getProperty(lKey)).equals(placeholders(lFrench.getProperty(lKey)))) {
					lFaults.add(lBundle + ": " + lKey);
				}
			}
		}
		assertEquals(List.of(), lFaults);
	}

	private static TreeSet<String> placeholders(String pText) {
		TreeSet<String> lFound = new TreeSet<>();
		Matcher lMatcher = PLACEHOLDER.matcher(pText);
		while (lMatcher.find()) {
			lFound.add(lMatcher.group());
		}
		return lFound;
	}
}
