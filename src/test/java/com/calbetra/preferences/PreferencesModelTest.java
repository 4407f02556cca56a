/*
 * Writes a value of each supported type to a model whose file lies in a subfolder, closes it, and
 * reads the values back through a second model on the same path. The list holds a semicolon, a
 * backslash and an empty string, so its stored form must keep separators, escapes and empty
 * entries apart. A key that was never written yields the default given to the getter.
 */
package com.calbetra.preferences;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.model.IFPreferencesModel;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The preferences survive closing and loading again. */
class PreferencesModelTest {

	@TempDir
	Path mTemp;

	@Test
	void valuesAreWrittenOnCloseAndReadOnLoad() {
		// Nothing exists at this path yet, as the next assertion checks.
		PreferencesModel lPrefs = new PreferencesModel(mTemp.resolve("25/preferences.properties").toFile());
		assertFalse(lPrefs.preferencesExists());
		lPrefs.setString("documentpath", "C:\\Fälle");
		lPrefs.setBoolean("exampleFilesCopied", true);
		lPrefs.setInteger("width", 800);
		lPrefs.setDouble("defaultzinsfuss", 3.5);
		lPrefs.setStringList("columns", List.of("a;b", "c\\d", ""));
		lPrefs.close();

		// A separate model on the same path, used through its interface, sees only what close
		// wrote.
		IFPreferencesModel lLoaded = new PreferencesModel(mTemp.resolve("25/preferences.properties").toFile());
		assertTrue(lLoaded.preferencesExists());
		// The getters are asserted only after load.
		lLoaded.load();
		assertEquals("C:\\Fälle", lLoaded.getString("documentpath", null));
		assertTrue(lLoaded.getBoolean("exampleFilesCopied", false));
		assertEquals(800, lLoaded.getInt("width", 0));
		assertEquals(3.5, lLoaded.getDouble("defaultzinsfuss", 0));
		assertEquals(List.of("a;b", "c\\d", ""), lLoaded.getStringList("columns", null));
		// 7 comes from the default argument, since no missing key was ever written.
		assertEquals(7, lLoaded.getInt("missing", 7));
	}
}
