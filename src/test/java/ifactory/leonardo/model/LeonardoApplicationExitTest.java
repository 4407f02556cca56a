/*
 * Each test runs one of the nested main classes in a JVM of its own through
 * LeoTestSupport.runJava, with a temporary folder as home. It then judges the exit code, the
 * captured output or the files left behind. The mains drive the user interface from another thread
 * and print markers such as "LOST 1" and "SAVE PROMPT", which the tests search the output for. The
 * child's whole output is the failure message of every assertion, so a failing run shows its log.
 */
package ifactory.leonardo.model;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.licensefacade.api.ui.LicenseUIMessages;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Properties;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JOptionPane;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The ways the program ends, each in a JVM of its own: the start as the README gives it, which
 * the licence stand-in refuses; quitting; and the reaction to a licence lost while running.
 */
class LeonardoApplicationExitTest {

	/**
	 * A fresh home per test, handed to the child JVM so its preferences and saved cases stay apart
	 * from other runs.
	 */
	@TempDir
	Path mHome;

	@Test
	void theStartShowsTheRefusedLicenceAndEndsWithExitCodeZero() throws Exception {
		LeoTestSupport.Run lRun = LeoTestSupport.runJava(mHome, RefusedStart.class, List.of());

		assertEquals(0, lRun.exitCode(), lRun.output());
		assertTrue(lRun.output().contains("Log configuration completed"), lRun.output());
		assertTrue(lRun.output().contains("SplashScreen"), lRun.output());
		assertTrue(lRun.output().contains(LicenseUIMessages.getString("status.refused")), lRun.output());
		assertTrue(lRun.output().contains(LeonardoMessages.getString("leonardoWillExit.message")), lRun.output());
	}

	@Test
	void quittingOnTheStartScreenStoresThePreferencesAndEndsWithExitCodeZero() throws Exception {
		LeoTestSupport.Run lRun = LeoTestSupport.runJava(mHome, Quit.class, List.of());

		assertEquals(0, lRun.exitCode(), lRun.output());
		Properties lStored = new Properties();
		// The preferences file is read only after the child has ended, so finding the values shows
		// that quitting wrote them: the "ln" entry and a non-empty start screen location.
		try (var lIn = Files.newBufferedReader(LeoTestSupport.preferencesFile(mHome))) {
			lStored.load(lIn);
		}
		assertEquals("Test AG", lStored.getProperty("ln"));
		assertTrue(lStored.getProperty("einstiegsbildschirmLocation", "").length() > 0, lStored.toString());
	}

	@Test
	void aLostLicenceIsOfferedARecheckThenTheChangedCaseIsSavedAndTheProgramEnds() throws Exception {
		// The interval and the retry delay are cut to one second so the loss and the recheck
		// happen within the test's time.
		LeoTestSupport.Run lRun = LeoTestSupport.runJava(mHome, LicenceLoss.class,
				List.of("-Dleonardo.licenseValidityCheckingIntervalSeconds=1", "-Dleonardo.licenseValidityRetryDelaysSeconds=1"));

		assertEquals(0, lRun.exitCode(), lRun.output());
		// Both markers mean the invalidity dialog appeared twice: once from the monitor and once
		// more after the recheck.
		assertTrue(lRun.output().contains("LOST 1") && lRun.output().contains("LOST 2"), lRun.output());
		assertTrue(lRun.output().contains("SAVE PROMPT"), lRun.output());
		// The case is saved under "Fälle" in the home folder with the .leon ending.
		assertTrue(Files.isRegularFile(mHome.resolve("Fälle").resolve("Fall Verlust.leon")), lRun.output());
	}

	/** Starts the program as the README does, and answers the licence refusal as a user would. */
	public static final class RefusedStart {
		public static void main(String[] pArgs) throws Exception {
			// The waiter is started before main so that it is already watching when the refusal
			// dialog, a JDialog holding a JOptionPane, appears; it prints the showing windows and
			// then clicks OK.
			LeoTestSupport.inBackground(() -> {
				JDialog lRefusal = LeoTestSupport.waitForWindow(JDialog.class, d -> !LeoTestSupport.all(d, JOptionPane.class).isEmpty());
				System.out.println("SHOWING " + LeoTestSupport.showing());
				LeoTestSupport.click(lRefusal, "OK");
			});
			// Runs the real entry point on this thread; the exit code the test checks comes from
			// the program's own end.
			LeonardoApplication.main(pArgs);
		}
	}

	/** Starts behind the licence check and quits through the start screen's button. */
	public static final class Quit {
		public static void main(String[] pArgs) {
			LeoTestSupport.drive(() -> {
			LeoTestSupport.preferences(LeoTestSupport.HOME);
			LeoTestSupport.start();
			Einstiegsbildschirm lStart = LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> true);
			// "QUIT" is the button's action command.
			LeoTestSupport.click(lStart, "QUIT");
			// This thread only waits; the JVM's end and its exit code come from the program's
			// quit, not from this method returning.
			Thread.sleep(60_000);
			});
		}
	}

	/**
	 * Starts behind the licence check with a changed case, lets the validity monitor check the
	 * licence, asks for a recheck once, then saves and quits.
	 */
	public static final class LicenceLoss {
		public static void main(String[] pArgs) {
			LeoTestSupport.drive(() -> {
			LeoTestSupport.preferences(LeoTestSupport.HOME);
			LeonardoApplication lApp = LeoTestSupport.start();
			// The case is made on the event thread and kept, so it can be marked changed later.
			LeonardoCase lCase = LeoTestSupport.onEdt(() -> lApp.newInvalidityDocument("Fall Verlust"));
			LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
			// The monitor is started by name through LeoTestSupport.invoke, after the case window
			// is up, using the one-second interval given on the command line.
			LeoTestSupport.invoke(lApp, "startLicenseValidityMonitor");

			String lTitle = LeonardoMessages.getString("LicenseNotValidPanel.title");
			// The invalidity dialog is found by its title.
			JDialog lFirst = LeoTestSupport.waitForWindow(JDialog.class, d -> lTitle.equals(d.getTitle()));
			System.out.println("LOST 1");
			// The case is changed once its window has settled (showing it marks it unchanged).
			LeoTestSupport.onEdt(() -> {
				lCase.setChanged(true);
				return null;
			});
			LeoTestSupport.click(lFirst, LeonardoMessages.getString("LicenseNotValidPanel.recheck"));
			// Requiring d != lFirst makes the wait skip the first dialog, which could still be
			// open, and wait for the one the recheck brings.
			JDialog lSecond = LeoTestSupport.waitForWindow(JDialog.class, d -> lTitle.equals(d.getTitle()) && d != lFirst);
			System.out.println("LOST 2");
			LeoTestSupport.click(lSecond, LeonardoMessages.getString("LicenseNotValidPanel.saveAndQuit"));
			JDialog lSave = LeoTestSupport.waitForDialog(AlertMessages.getString("unsavedchanges.title"));
			System.out.println("SAVE PROMPT");
			// Answering yes to the unsaved-changes prompt starts the save.
			LeoTestSupport.click(lSave, AlertMessages.getString("common.yes"));
			// A new case has no file yet: it is saved where the user chooses, here where offered.
			JDialog lChooser = LeoTestSupport.waitForWindow(JDialog.class, d -> !LeoTestSupport.all(d, JFileChooser.class).isEmpty());
			LeoTestSupport.onEdt(() -> {
				// approveSelection accepts the chooser's offered folder and name without typing.
				LeoTestSupport.find(lChooser, JFileChooser.class, c -> true).approveSelection();
				return null;
			});
			// As in Quit, the program's own exit ends the JVM.
			Thread.sleep(60_000);
			});
		}
	}
}
