/*
 * Checks the message classes' lookups and how they follow the default locale. A missing key comes
 * back wrapped in exclamation marks, while the variant with a true flag returns null. Two classes
 * switch language only after reload, one follows the default locale on every call, and a bundle
 * fetched for an explicit locale ignores the default. After each test the default locale is
 * restored and the reloading classes are reloaded.
 */
package com.calbetra.leonardo.gui.messages;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Locale;
import java.util.ResourceBundle;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** Lookups of the message classes and the language switch between German and French. */
class MessagesTest {

	/**
	 * JUnit creates a new instance for each test, so this holds the default locale as it was
	 * before that test began.
	 */
	private final Locale fDefault = Locale.getDefault();

	@AfterEach
	void restoreLocale() {
		Locale.setDefault(fDefault);
		// Reloading after the restore keeps later tests from seeing texts loaded under this test's
		// locale.
		LeonardoMessages.reload();
		DialogMessages.reload();
	}

	@Test
	void missingKeyShowsTheKeyAndTheNullVariantGivesNull() {
		assertEquals("!no.such.key!", LeonardoMessages.getString("no.such.key"));
		assertEquals("!no.such.key!", AlertMessages.getString("no.such.key"));
		// With true as the second argument, a missing key gives null instead of the marked key.
		assertNull(LeonardoMessages.getString("1234", true));
	}

	@Test
	void reloadFollowsTheLanguageChoice() {
		Locale.setDefault(Locale.of("de", "CH"));
		// Setting the default locale alone does not switch these classes; the reload does.
		LeonardoMessages.reload();
		DialogMessages.reload();
		assertEquals("Todesfall", LeonardoMessages.getString("casekind.death"));
		assertEquals("Geschädigte Person", DialogMessages.getString("basic.harmed.title"));

		Locale.setDefault(Locale.of("fr", "CH"));
		LeonardoMessages.reload();
		DialogMessages.reload();
		assertEquals("Décès", LeonardoMessages.getString("casekind.death"));
		assertEquals("Personne lésée", DialogMessages.getString("basic.harmed.title"));
	}

	@Test
	void menusFollowTheDefaultLocaleWithoutReload() {
		Locale.setDefault(Locale.of("fr", "CH"));
		// There is no reload between the two lookups, yet the text follows the current default.
		assertEquals("annuel", MenuMessages.getString("annual"));
		Locale.setDefault(Locale.of("de", "CH"));
		assertEquals("jährlich", MenuMessages.getString("annual"));
	}

	@Test
	void germanSuvaBundleIsFoundUnderAFrenchDefault() {
		// HeilkostenZahlungWrapper reads both languages directly, whatever the default locale.
		Locale.setDefault(Locale.of("fr", "CH"));
		assertEquals("Heilkosten Suva",
				ResourceBundle.getBundle("bundles.suva", Locale.of("de", "ch")).getString("kostenbezeichnung"));
		assertEquals("Frais de traitement Suva",
				ResourceBundle.getBundle("bundles.suva", Locale.of("fr", "ch")).getString("kostenbezeichnung"));
	}
}
