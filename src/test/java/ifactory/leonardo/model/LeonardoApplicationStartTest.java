/*
 * Starts the program in this JVM over a preferences store in a temporary folder. Each test either
 * clears keys so the start asks for them or writes an earlier version's preferences file. Starts
 * that stop at a modal dialog run on a background thread. The test answers the dialog from its own
 * thread, joins the starting thread and then reads the preferences back. The last tests open saved
 * cases directly and through a second instance handler.
 */
package ifactory.leonardo.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.swing.IFTextField;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.casemanager.TableCaseManagerWindow;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;
import ifactory.leonardo.single.instance.LeoInstanceHandler;

import com.calbetra.leonardo.gui.preferences.PostInstallPreferencesDialog;
import com.calbetra.leonardo.gui.preferences.UsernamePreferencesDialog;

import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The program's start behind the licence check: first run, start window, older preferences, cases given at start. */
class LeonardoApplicationStartTest {

	@TempDir
	Path mDir;

	/**
	 * Set by each test and stopped after it, including when a start fails partway.
	 */
	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	@Test
	void theStartScreenShowsTheLicensee() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		Einstiegsbildschirm lStart = LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> true);
		assertTrue(LeoTestSupport.text(lStart).contains("Test AG"));
	}

	@Test
	void withoutTheStartScreenTheCaseManagerOpensAndItsWindowMenuOpensTheStartScreen() throws Exception {
		// The flag makes the start open the case manager instead of the start screen.
		LeoTestSupport.preferences(mDir).setBoolean("dontshownovicepanel", true);
		mApp = LeoTestSupport.start();
		TableCaseManagerWindow lManager = LeoTestSupport.waitForWindow(TableCaseManagerWindow.class, w -> true);
		// No start screen exists until the window menu asks for one.
		assertEquals(null, mApp.getEinstiegsbildschirm());
		LeoTestSupport.onEdt(() -> {
			// "NOVICE" is the case manager's command that opens the start screen.
			lManager.processCommand("NOVICE", null);
			return null;
		});
		LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> true);
	}

	@Test
	void theFirstRunAsksForTheFoldersOfferingThoseOfTheEarlierVersion() throws Exception {
		IFPreferencesModel lPrefs = LeoTestSupport.preferences(mDir);
		// Clearing the three folders makes the start ask for them in the post-install dialog.
		lPrefs.setValue("documentpath", null);
		lPrefs.setValue("archivepath", null);
		lPrefs.setValue("userTemplatepath", null);
		Path lOld = Files.createDirectories(mDir.resolve("Leonardo 24"));
		Files.createDirectories(lOld.resolve("Archiv"));
		Files.createDirectories(lOld.resolve("Vorlagen"));
		// The earlier version's folders exist on disk and are written as the former preferences,
		// so the dialog can offer them.
		writeFormerPreferences("documentpath=" + escaped(lOld), "archivepath=" + escaped(lOld.resolve("Archiv")),
				"userTemplatepath=" + escaped(lOld.resolve("Vorlagen")));
		// The start blocks on the modal dialog, so it runs in the background while this thread
		// answers it.
		Thread lStart = LeoTestSupport.inBackground(() -> mApp = LeoTestSupport.start());

		JDialog lAsk = LeoTestSupport.waitForWindow(PostInstallPreferencesDialog.class, d -> true);
		// The fields' values are read on the event thread; all three former folders must be among
		// them.
		List<String> lShown = LeoTestSupport.onEdt(() -> LeoTestSupport.all(lAsk, IFTextField.class).stream().map(IFTextField::getValue).toList());
		assertTrue(lShown.containsAll(List.of(lOld.toString(), lOld.resolve("Archiv").toString(), lOld.resolve("Vorlagen").toString())), lShown.toString());
		LeoTestSupport.click(lAsk, LeonardoMessages.getString("postInstallPreferences.okButtonText"));
		// Join waits until the start has finished, so the stored values are final before they are
		// read.
		LeoTestSupport.join(lStart);

		assertEquals(lOld.toString(), lPrefs.getString("documentpath", null));
		assertEquals(lOld.resolve("Archiv").toString(), lPrefs.getString("archivepath", null));
		assertEquals(lOld.resolve("Vorlagen").toString(), lPrefs.getString("userTemplatepath", null));
		LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> true);
	}

	@Test
	void aFolderThatIsMissingIsCreatedWhenTheUserAgrees() throws Exception {
		IFPreferencesModel lPrefs = LeoTestSupport.preferences(mDir);
		// Only the archive folder is missing, so the dialog asks for that one.
		lPrefs.setValue("archivepath", null);
		Thread lStart = LeoTestSupport.inBackground(() -> mApp = LeoTestSupport.start());

		JDialog lAsk = LeoTestSupport.waitForWindow(PostInstallPreferencesDialog.class, d -> true);
		LeoTestSupport.onEdt(() -> {
			// The archive field is found by a value containing "Archiv" and is given a folder that
			// does not exist yet.
			LeoTestSupport.find(lAsk, IFTextField.class, f -> f.getValue() != null && f.getValue().contains("Archiv")).setValue(mDir.resolve("Neues Archiv").toString());
			return null;
		});
		LeoTestSupport.click(lAsk, LeonardoMessages.getString("postInstallPreferences.okButtonText"));
		// The start asks whether to create the missing folder; yes creates it and stores the path.
		LeoTestSupport.click(LeoTestSupport.waitForDialog(AlertMessages.getString("archivedoesnotexist.title")), AlertMessages.getString("common.yes"));
		LeoTestSupport.join(lStart);

		assertTrue(Files.isDirectory(mDir.resolve("Neues Archiv")));
		assertEquals(mDir.resolve("Neues Archiv").toString(), lPrefs.getString("archivepath", null));
	}

	@Test
	void theFirstRunAsksForTheUserNameAndTheStartScreenShowsIt() throws Exception {
		IFPreferencesModel lPrefs = LeoTestSupport.preferences(mDir);
		// Without "ln" the start asks for the user name in its own dialog.
		lPrefs.setValue("ln", null);
		Thread lStart = LeoTestSupport.inBackground(() -> mApp = LeoTestSupport.start());

		JDialog lAsk = LeoTestSupport.waitForWindow(UsernamePreferencesDialog.class, d -> true);
		LeoTestSupport.onEdt(() -> {
			LeoTestSupport.find(lAsk, IFTextField.class, f -> true).setValue("Muster Versicherungen");
			return null;
		});
		LeoTestSupport.click(lAsk, LeonardoMessages.getString("postInstallPreferences.okButtonText"));
		LeoTestSupport.join(lStart);

		assertEquals("Muster Versicherungen", lPrefs.getString("ln", null));
		Einstiegsbildschirm lStartScreen = LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> true);
		assertTrue(LeoTestSupport.text(lStartScreen).contains("Muster Versicherungen"));
	}

	@Test
	void theEarlierVersionsPreferencesAreTakenOverWithoutReplacingCurrentOnes() throws Exception {
		IFPreferencesModel lPrefs = LeoTestSupport.preferences(mDir);
		// Clearing the handled flag makes the start offer the earlier version's preferences again.
		lPrefs.setValue("formerPreferencesHandled", null);
		writeFormerPreferences("ln=Alte AG", "defaultzinsfuss=2.5");
		mApp = LeoTestSupport.start();

		JDialog lQuestion = LeoTestSupport.waitForDialog(AlertMessages.getString("loadFormerPreferences.title"));
		LeoTestSupport.click(lQuestion, AlertMessages.getString("common.yes"));
		LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> true);

		// The current "ln" survives the takeover, the default interest rate 2.5 comes from the old
		// file, and the flag is stored as "Yes".
		assertEquals("Test AG", lPrefs.getString("ln", null));
		assertEquals(2.5, mApp.getDefaultZinsfuss(), 1e-6);
		assertEquals("Yes", lPrefs.getString("formerPreferencesHandled", null));
	}

	@Test
	void aCaseGivenAtStartOpensInItsWindowAndOpensOnlyOnce() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		String lPath = savedCase("Fall Muster");
		// A new case is saved under "Fälle" in the temporary folder with the .leon ending.
		assertEquals(mDir.resolve("Fälle").resolve("Fall Muster.leon"), Path.of(lPath));
		assertTrue(Files.isRegularFile(Path.of(lPath)));

		LeoTestSupport.onEdt(() -> {
			mApp.openSelectedCase(lPath);
			return null;
		});
		DocumentWindow lWindow = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
		assertEquals(Path.of(lPath), Path.of(lWindow.getDocument().getPath()));
		LeoTestSupport.onEdt(() -> {
			// Opening the same path again must not add a second showing document window.
			mApp.openSelectedCase(lPath);
			return null;
		});
		assertEquals(1, LeoTestSupport.onEdt(() -> java.util.Arrays.stream(java.awt.Window.getWindows())
				.filter(w -> w instanceof DocumentWindow && w.isShowing()).count()));
	}

	@Test
	void aSecondStartHandsItsCaseToTheRunningProgramAndStops() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		String lPath = savedCase("Fall Zwei");
		int lPort;
		// Port 0 lets the system pick a free port; the socket is closed before use so the instance
		// handler can bind that port.
		try (ServerSocket lFree = new ServerSocket(0)) {
			lPort = lFree.getLocalPort();
		}
		System.setProperty("leonardo.featureFlag.ENABLE_RMI", "true");
		System.setProperty("leonardo.rmiPort", Integer.toString(lPort));
		LeoInstanceHandler lFirst = new LeoInstanceHandler();
		try {
			// The first handler takes the instance; the second finds it held, hands over its case
			// path and returns false, and the running program opens the case.
			assertTrue(lFirst.tryAcquireInstance(mApp, new LeoProgrammArguments(new String[0])));
			assertFalse(new LeoInstanceHandler().tryAcquireInstance(new LeonardoApplication(), new LeoProgrammArguments(new String[] {lPath})));

			DocumentWindow lWindow = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
			assertEquals(lPath, lWindow.getDocument().getPath());
		} finally {
			// The handler and the properties are released in finally so later tests do not find
			// the port or the RMI switch still set.
			lFirst.close();
			System.clearProperty("leonardo.featureFlag.ENABLE_RMI");
			System.clearProperty("leonardo.rmiPort");
		}
	}

	/** The path as a properties file writes it. */
	private static String escaped(Path pPath) {
		// Backslashes are doubled because a properties file treats them as escapes: C:\a is
		// written as C:\\a.
		return pPath.toString().replace("\\", "\\\\");
	}

	/** Writes the preferences of version 24 into the user's home. */
	private void writeFormerPreferences(String... pLines) throws Exception {
		// The file sits in the version-24 preferences folder under user.home, the place the start
		// looks for an earlier version's settings.
		Path lFile = Path.of(System.getProperty("user.home"), ".leonardo", "24", "preferences.properties");
		Files.createDirectories(lFile.getParent());
		Files.write(lFile, List.of(pLines));
	}

	/** A new invalidity case, saved and closed; returns its path. */
	private String savedCase(String pName) throws Exception {
		return LeoTestSupport.onEdt(() -> {
			LeonardoCase lCase = mApp.newInvalidityDocument(pName);
			lCase.save();
			String lPath = lCase.getPath();
			// Document windows stop reporting to mApp before closeAllDocuments(false) closes them.
			for (java.awt.Window lWindow : java.awt.Window.getWindows()) {
				if (lWindow instanceof DocumentWindow) {
					lWindow.removeWindowListener(mApp);
				}
			}
			mApp.closeAllDocuments(false);
			// assertNotSame(null, ...) passes only when saving gave the case a path.
			assertNotSame(null, lPath);
			return lPath;
		});
	}
}
