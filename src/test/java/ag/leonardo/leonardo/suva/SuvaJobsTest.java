/*
 * Runs the claim import end to end in the full program. start launches an UnfalldatenFinderStandIn
 * on the stub claim folder, points the shared web service configuration at its address, writes the
 * preferences into the temp folder and starts the application. stop undoes these steps in reverse
 * order, resetting the URL last so that nothing later in the same JVM reaches a stopped server.
 * Each test waits for windows and clicks their buttons through LeoTestSupport, and reads case
 * values on the event dispatch thread. askFor drives the claim number dialog of a new case; the
 * other tests go through the SUVAIMPORT command of an open case window.
 */
package ag.leonardo.leonardo.suva;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.leonardo.suva.server.UnfalldatenFinderStandIn;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;

import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import javax.swing.JDialog;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The SUVA jobs against the SUVA stand-in. The licence refuses the SUVA feature, so the menu
 * items are missing: the tests begin behind that gate, with the dialog the new-case dialog opens
 * and the command the menu item gives.
 */
class SuvaJobsTest {

	/**
	 * A claim number for which the stub folder holds a claim; the unknown-number test uses one it
	 * lacks.
	 */
	private static final String SCHADEN_NR = "12.34567.19.5"; //$NON-NLS-1$

	@TempDir
	Path mDir;

	private UnfalldatenFinderStandIn mService;
	private LeonardoApplication mApp;

	@BeforeEach
	void start() throws Exception {
		// Port 0 lets the system pick a free port, and getAddress reads the real address back for
		// the configuration. The stub path is relative, so the tests must run from the project
		// folder.
		mService = UnfalldatenFinderStandIn.start(Path.of("stubs/ag/leonardo/leonardo/suva/server/unfaelle"), 0, //$NON-NLS-1$
				"/suva/UnfalldatenFinder"); //$NON-NLS-1$
		// The configuration is global to the process, which is why stop sets the URL back to null.
		ConfigLoader.fetchSuvaWebservicesConfigInstance().getConfiguration().set("url", mService.getAddress()); //$NON-NLS-1$
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
	}

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
		mService.stop();
		ConfigLoader.fetchSuvaWebservicesConfigInstance().getConfiguration().set("url", null); //$NON-NLS-1$
	}

	@Test
	void aNewCaseIsFilledFromTheClaimNumber() throws Exception {
		SuvaSchadenNrDialog lDialog = askFor(SCHADEN_NR);
		// Once the number is accepted, the import choice dialog opens; OK imports with its default
		// selection.
		JDialog lChoice = LeoTestSupport.waitForWindow(SuvaImportAuswahl.class, d -> true);
		LeoTestSupport.click(lChoice, "OK"); //$NON-NLS-1$
		// The imported data arrive in a new case, taken from the first DocumentWindow that
		// appears.
		LeonardoCase lCase = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true).getManager().getDocument();
		LeoTestSupport.onEdt(() -> {
			// After a successful import the number dialog has closed itself, unlike after an
			// unknown number.
			assertTrue(!lDialog.isShowing());
			assertEquals("Suva_Muster", lCase.getName()); //$NON-NLS-1$
			assertEquals(SCHADEN_NR, lCase.getValue("referencenumber")); //$NON-NLS-1$
			assertEquals("Muster", lCase.getValue("harmed.lastname")); //$NON-NLS-1$ //$NON-NLS-2$
			// the days of the claim (sent at midnight Swiss time), whatever the zone of the machine
			SimpleDateFormat lDay = new SimpleDateFormat("dd.MM.yyyy"); //$NON-NLS-1$
			// Only the day, month and year are formatted, so the time of day the Calendar holds
			// does not matter.
			assertEquals("12.04.1975", lDay.format(((Calendar) lCase.getValue("harmed.birthdate")).getTime())); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals("18.09.2019", lDay.format(((Calendar) lCase.getValue("accidentdate")).getTime())); //$NON-NLS-1$ //$NON-NLS-2$
			lCase.save();
			return null;
		});
	}

	@Test
	void theClaimOfAnOpenCaseIsImportedIntoIt() throws Exception {
		// The case is created on the event dispatch thread, and the test then waits until its
		// window is shown.
		LeonardoCase lCase = LeoTestSupport.onEdt(() -> mApp.newInvalidityDocument("Muster")); //$NON-NLS-1$
		DocumentWindow lWindow = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
		LeoTestSupport.onEdt(() -> {
			// The import of an open case takes the claim number from this case's referencenumber
			// value, so it must be set before the command.
			lCase.setValue("referencenumber", SCHADEN_NR); //$NON-NLS-1$
			return null;
		});
		// invokeLater instead of onEdt leaves the test thread free to find and click the choice
		// dialog the command opens.
		java.awt.EventQueue.invokeLater(() -> lWindow.processCommand("SUVAIMPORT", null)); //$NON-NLS-1$
		JDialog lChoice = LeoTestSupport.waitForWindow(SuvaImportAuswahl.class, d -> true);
		LeoTestSupport.click(lChoice, "OK"); //$NON-NLS-1$
		// The import fills the case some time after OK, so the last name is polled every 100 ms
		// for up to 30 seconds; if time runs out, the assertion below fails on a null.
		long lEnd = System.currentTimeMillis() + 30_000;
		while (LeoTestSupport.onEdt(() -> lCase.getValue("harmed.lastname")) == null && System.currentTimeMillis() < lEnd) { //$NON-NLS-1$
			Thread.sleep(100);
		}
		LeoTestSupport.onEdt(() -> {
			assertEquals("Muster", lCase.getValue("harmed.lastname")); //$NON-NLS-1$ //$NON-NLS-2$
			lCase.save();
			return null;
		});
	}

	@Test
	void cancellingTheImportKeepsTheOpenCase() throws Exception {
		LeonardoCase lCase = LeoTestSupport.onEdt(() -> mApp.newInvalidityDocument("Muster")); //$NON-NLS-1$
		DocumentWindow lWindow = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
		LeoTestSupport.onEdt(() -> {
			lCase.setValue("referencenumber", SCHADEN_NR); //$NON-NLS-1$
			return null;
		});
		java.awt.EventQueue.invokeLater(() -> lWindow.processCommand("SUVAIMPORT", null)); //$NON-NLS-1$
		LeoTestSupport.click(LeoTestSupport.waitForWindow(SuvaImportAuswahl.class, d -> true), "Abbrechen"); //$NON-NLS-1$
		// Cancelling the choice dialog leaves the open case in the application's document list.
		assertTrue(LeoTestSupport.onEdt(() -> mApp.getDocumentList().contains(lCase)));
		LeoTestSupport.onEdt(() -> {
			lCase.save();
			return null;
		});
	}

	@Test
	void anUnknownClaimNumberIsReportedAndTheDialogStays() throws Exception {
		SuvaSchadenNrDialog lDialog = askFor("99.999.19.1"); //$NON-NLS-1$
		JDialog lAlert = LeoTestSupport.waitForDialog("Suva-Webservice"); //$NON-NLS-1$
		// The alert is found by its title, and its text must name the unknown number; the whole
		// text is the failure message.
		assertTrue(LeoTestSupport.text(lAlert).contains("Schadennummer 99.999.19.1 einen Fehler gemeldet"), LeoTestSupport.text(lAlert)); //$NON-NLS-1$
		LeoTestSupport.click(lAlert, "OK"); //$NON-NLS-1$
		// After the alert the number dialog is still showing, so the number can be corrected;
		// Abbrechen then closes it before stop runs.
		assertTrue(LeoTestSupport.onEdt(lDialog::isShowing));
		LeoTestSupport.click(lDialog, "Abbrechen"); //$NON-NLS-1$
	}

	/** Opens the claim number dialog as the new-case dialog's SUVA choice does, and sends the number. */
	private SuvaSchadenNrDialog askFor(String pSchadenNr) throws Exception {
		// invokeLater is used because setVisible on this dialog would hold the test thread. The
		// name passed here is the one the new case is expected to carry in the first test.
		java.awt.EventQueue.invokeLater(() -> new SuvaSchadenNrDialog(mApp.getActiveView(), "Suva_Muster", mApp.getPreferences(), 2) //$NON-NLS-1$
				.setVisible(true));
		SuvaSchadenNrDialog lDialog = LeoTestSupport.waitForWindow(SuvaSchadenNrDialog.class, d -> true);
		LeoTestSupport.onEdt(() -> {
			// The number field is found by its component name, schadenNr.
			LeoTestSupport.find(lDialog, JTextField.class, f -> "schadenNr".equals(f.getName())).setText(pSchadenNr); //$NON-NLS-1$
			return null;
		});
		LeoTestSupport.click(lDialog, "OK"); //$NON-NLS-1$
		return lDialog;
	}
}
