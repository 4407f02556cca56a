/*
 * Checks the rules the start relies on, mostly without starting the program. They cover the
 * filtering of command-line arguments, checkFilename, the private static configureQfTestOptions
 * step run by reflection, and the Vertigo folders read from the preferences. The step reads
 * JVM-wide system properties, so each test's properties are cleared afterwards.
 */
package ifactory.leonardo.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.model.IFPreferencesModel;
import com.calbetra.preferences.PreferencesModel;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.vertigo.VertigoUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The rules the start rests on: the command line, case names, and the one preferences store. */
class LeonardoApplicationRulesTest {

	@TempDir
	Path mDir;

	@AfterEach
	void clearSettings() {
		// System properties live for the whole JVM; leaving them set would change the start in
		// later tests.
		System.clearProperty("leonardo.enableQfTestConfig");
		System.clearProperty("leonardo.fallverwaltungsPfad");
	}

	@Test
	void onlyCaseFilesOfTheCommandLineAreOpenedWithTheirEndingInLowerCase() {
		// Only the .leon and .leo endings are kept, with the ending lowered and the rest
		// untouched: "Fall A.LEON" becomes "Fall A.leon", while the text file, the option and the
		// name without an ending are dropped.
		LeoProgrammArguments lArguments = new LeoProgrammArguments(
				new String[] {"Fall A.LEON", "notizen.txt", "--unbekannt", "alt/Fall B.leo", "ohne-endung"});
		assertEquals(List.of("Fall A.leon", "alt/Fall B.leo"), lArguments.getCasesToOpen());
		// A null argument array gives an empty list, not an exception.
		assertTrue(new LeoProgrammArguments(null).getCasesToOpen().isEmpty());
	}

	@Test
	void aCaseNameMayHoldNeitherPathNorWildcardCharactersNorBeEmpty() {
		assertTrue(LeonardoApplication.checkFilename("Fall Muster 1"));
		// A name of blanks, or of an ending alone, is refused like an empty one.
		assertFalse(LeonardoApplication.checkFilename("  "));
		assertFalse(LeonardoApplication.checkFilename(" .leon "));
		assertFalse(LeonardoApplication.checkFilename("alt/neu"));
		assertFalse(LeonardoApplication.checkFilename("Fall?"));
		assertFalse(LeonardoApplication.checkFilename(null));
	}

	@Test
	void theQfTestFolderReplacesTheDocumentFolderOfThePreferences() throws Exception {
		LeoTestSupport.preferences(mDir);
		System.setProperty("leonardo.enableQfTestConfig", "true");
		System.setProperty("leonardo.fallverwaltungsPfad", mDir.resolve("QF").toString());

		configureQfTestOptions();

		// A fresh preferences model read after the step shows that the folder was written into the
		// store under both keys.
		IFPreferencesModel lPrefs = PreferencesModel.createPrefsModel(LeoVersionConstants.LEONARDO_VERSION);
		assertEquals(mDir.resolve("QF").toString(), lPrefs.getString("documentpath", null));
		assertEquals(mDir.resolve("QF").toString(), lPrefs.getString("tableCaseManagerSavedRoot", null));
	}

	@Test
	void theQfTestSwitchWithoutItsFolderStopsTheStart() {
		System.setProperty("leonardo.enableQfTestConfig", "true");
		// The switch without its folder property fails at once with IllegalStateException.
		assertThrows(IllegalStateException.class, this::configureQfTestOptions);
	}

	@Test
	void theVertigoFoldersSetInThePreferencesAreTheOnesTheExchangeUses() {
		IFPreferencesModel lPrefs = LeoTestSupport.preferences(mDir);
		lPrefs.setString("outbox", mDir.resolve("outbox").toString());
		lPrefs.setString("inbox", mDir.resolve("inbox").toString());

		assertEquals(mDir.resolve("outbox").toString(), VertigoUtils.fetchVertigoBsvToZasPath());
		assertEquals(mDir.resolve("inbox").toString(), VertigoUtils.fetchVertigoZasToBsvPath());
	}

	/** The start's step that main runs before the preferences are read. */
	private void configureQfTestOptions() throws Exception {
		// The step is private and static, hence setAccessible and a null receiver.
		Method lStep = LeonardoApplication.class.getDeclaredMethod("configureQfTestOptions");
		lStep.setAccessible(true);
		try {
			lStep.invoke(null);
		} catch (InvocationTargetException e) {
			// The cause is rethrown so assertThrows sees the IllegalStateException itself; a cause
			// that is not an Exception stays wrapped.
			throw e.getCause() instanceof Exception lCause ? lCause : e;
		}
	}
}
