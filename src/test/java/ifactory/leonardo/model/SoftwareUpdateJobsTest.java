/*
 * Runs the whole application with the automatic-update feature flag set as a system property and
 * checks the two ways an update check reaches the user. The manual check from a document window's
 * menu must end in a "no update" dialog. A missing stored answer must lead to one question at
 * start, whose answer is stored in the preferences. A later start-time check that finds nothing
 * must show no window about it. Each test builds its preferences in its own temporary directory
 * before it starts the application.
 */
package ifactory.leonardo.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.model.IFPreferencesModel;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;

import java.nio.file.Path;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Software updates with the updater switched on in the settings; the update stand-in knows of no
 * newer version.
 */
class SoftwareUpdateJobsTest {

	/**
	 * System property that switches the update feature on; it is set before every test and cleared
	 * after, so other test classes run without it.
	 */
	private static final String UPDATES = "leonardo.featureFlag.ENABLE_AUTOMATIC_SOFTWARE_UPDATES"; //$NON-NLS-1$

	/**
	 * Holds the preferences that each test writes before it starts the application.
	 */
	@TempDir
	Path mDir;

	/**
	 * Set by each test once the application is up, and stopped in the AfterEach method.
	 */
	private LeonardoApplication mApp;

	@BeforeEach
	void switchOn() {
		// Set in BeforeEach, before any test method starts the application.
		System.setProperty(UPDATES, "true"); //$NON-NLS-1$
	}

	@AfterEach
	void stop() throws Exception {
		// Cleared before the application is stopped, so the flag ends with the test even if
		// stopping throws.
		System.clearProperty(UPDATES);
		LeoTestSupport.stop(mApp);
	}

	@Test
	void updatingNowSaysThereIsNone() throws Exception {
		// Preferences go into the temporary directory, so no answer from an earlier run is
		// present.
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		// The update command is reached through a document window, so a case is opened first.
		LeoTestSupport.onEdt(() -> mApp.newInvalidityDocument("Muster")); //$NON-NLS-1$
		DocumentWindow lWindow = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
		// Clicks the menu entry by its visible text.
		LeoTestSupport.click(lWindow, "Nach Updates suchen..."); //$NON-NLS-1$
		// Waits until a dialog showing this text is open; this is the only proof that the check
		// ran and found nothing newer.
		JDialog lNone = LeoTestSupport.waitForDialog("keine Aktualisierung verfügbar"); //$NON-NLS-1$
		LeoTestSupport.click(lNone, "OK"); //$NON-NLS-1$
	}

	@Test
	void automaticUpdatesAreAskedForOnceAndKept() throws Exception {
		IFPreferencesModel lPrefs = LeoTestSupport.preferences(mDir);
		// Clears the stored answer, and the test then expects the start to ask the question.
		lPrefs.setValue("automaticUpdatesAllowed", null); //$NON-NLS-1$
		mApp = LeoTestSupport.start();
		JDialog lQuestion = LeoTestSupport.waitForDialog("automatisch nach Updates suchen"); //$NON-NLS-1$
		LeoTestSupport.click(lQuestion, "Ja"); //$NON-NLS-1$
		// Polls for up to 30 seconds at 50 ms steps, reading isShowing on the event thread; if the
		// deadline passes, the assertion below still decides.
		long lEnd = System.currentTimeMillis() + 30_000;
		while (LeoTestSupport.onEdt(lQuestion::isShowing) && System.currentTimeMillis() < lEnd) {
			Thread.sleep(50);
		}
		// The answer "Ja" in the dialog must be stored as the preference value "Yes".
		assertEquals("Yes", LeoTestSupport.onEdt(() -> mApp.getPreferences().getString("automaticUpdatesAllowed", null))); //$NON-NLS-1$ //$NON-NLS-2$
		// the check at start finds nothing and says so to nobody
		Thread.sleep(500);
		// On failure the message lists the texts that are showing, produced by the same call.
		assertTrue(LeoTestSupport.onEdt(() -> !LeoTestSupport.showing().contains("Aktualisierung")), LeoTestSupport.showing()); //$NON-NLS-1$
	}
}
