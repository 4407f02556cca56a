package ifactory.leonardo.vertigo;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.leonardo.utils.LeonardoPreferences;

import ch.admin.zas.sedex.ZasSedexStandIn;

import com.calbetra.model.IFPreferencesModel;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Vertigo jobs against the ZAS stand-in: the requests dialog, a request into the sedex outbox,
 * and the answer from the inbox imported into a new case. Vertigo is switched on by its feature
 * flag, as the settings do; the requests file lies in a folder shared by the tests of the class,
 * since the program keeps it for its whole run.
 */
class VertigoJobsTest {

	/**
	 * A well-formed AHV number in dotted form; it is typed in as given and expected back verbatim
	 * in column 0 of the requests table.
	 */
	private static final String AHV = "756.1234.5678.97";
	/**
	 * Resolved against the working directory, so these tests expect to run from the project root.
	 */
	private static final Path REGISTER = Path.of("src/test/resources/vertigo/register");

	/**
	 * Static, so JUnit fills it before switchOn runs, and the one folder serves every test of the
	 * class.
	 */
	@TempDir
	static Path mShared;

	/**
	 * A fresh folder per test that holds that test's outbox, inbox and preferences.
	 */
	@TempDir
	Path mDir;

	private Path mOutbox;
	private Path mInbox;
	private LeonardoApplication mApp;

	@BeforeAll
	static void switchOn() {
		// Set once for the class and before the first application start, so every run of the
		// application sees Vertigo and envelope creation switched on.
		settings(mShared).forEach(System::setProperty);
	}

	@AfterAll
	static void switchOff() {
		// Only the keys matter here; the map is rebuilt so that exactly the properties switchOn
		// set are cleared.
		settings(mShared).keySet().forEach(System::clearProperty);
	}

	/**
	 * The single list of property names for both switchOn and switchOff, so a key added here is
	 * set and cleared alike.
	 */
	private static Map<String, String> settings(Path pShared) {
		return Map.of("leonardo.featureFlag.ENABLE_VERTIGO", "true", //$NON-NLS-1$ //$NON-NLS-2$
				"leonardo.featureFlag.ENABLE_VERTIGO_OUTBOX_ENVELOPE_XML_CREATION", "true", //$NON-NLS-1$ //$NON-NLS-2$
				"vertigo.properties.path", pShared.toString(), //$NON-NLS-1$
				"senderId", "T7-700001-1", "recipientId", "1-3001-1"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$ //$NON-NLS-4$
	}

	@BeforeEach
	void start() throws Exception {
		mOutbox = Files.createDirectories(mDir.resolve("outbox")); //$NON-NLS-1$
		mInbox = Files.createDirectories(mDir.resolve("inbox")); //$NON-NLS-1$
		// Set before LeoTestSupport.start so the started application can use them, and the
		// assertions then look for files in these same folders.
		System.setProperty("outbox", mOutbox.toString()); //$NON-NLS-1$
		System.setProperty("inbox", mInbox.toString()); //$NON-NLS-1$
		// Empties the stored request list, which outlives one application run, so each test starts
		// with an empty table.
		LeonardoPreferences.getVertigoInstance().set(VertigoConstants.VERTIGO_REQUESTS, ""); //$NON-NLS-1$
		IFPreferencesModel lPrefs = LeoTestSupport.preferences(mDir);
		lPrefs.setString("contactInformationPhone", "+41 31 123 45-67"); //$NON-NLS-1$ //$NON-NLS-2$
		lPrefs.setString("contactInformationEmail", "anna@example.org"); //$NON-NLS-1$ //$NON-NLS-2$
		// Started last, once the folders, properties and contact data are in place.
		mApp = LeoTestSupport.start();
	}

	@AfterEach
	void stop() throws Exception {
		// Stopped before the folder properties are cleared, so the application never runs without
		// them.
		LeoTestSupport.stop(mApp);
		System.clearProperty("outbox"); //$NON-NLS-1$
		System.clearProperty("inbox"); //$NON-NLS-1$
	}

	@Test
	void theRequestsDialogListsTheStoredRequests() throws Exception {
		// A stored entry is the id, the AHV number and a millisecond timestamp joined by '|'; the
		// dialog lists it without any request being made.
		LeonardoPreferences.getVertigoInstance().set(VertigoConstants.VERTIGO_REQUESTS,
				"r1|" + AHV + '|' + System.currentTimeMillis()); //$NON-NLS-1$
		JTable lTable = requestsTable();
		assertEquals(1, lTable.getRowCount());
		assertEquals(AHV, lTable.getValueAt(0, 0));
		assertFalse(lTable.isCellEditable(0, 5), "no answer yet, no new case"); //$NON-NLS-1$
	}

	@Test
	void aRequestGoesToTheOutboxAndIsListed() throws Exception {
		JTable lTable = request(AHV);
		assertEquals(AHV, lTable.getValueAt(0, 0));
		String lRequests = LeonardoPreferences.getVertigoInstance().get(VertigoConstants.VERTIGO_REQUESTS);
		// The id is the text before the first '|' of the stored entry, and both outbox file names
		// are built from it.
		String lId = lRequests.substring(0, lRequests.indexOf('|'));
		assertTrue(Files.isRegularFile(mOutbox.resolve("data_" + lId + ".zip"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(Files.isRegularFile(mOutbox.resolve("envl_" + lId + ".xml"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void theAnswerOfZasIsImportedIntoANewCase() throws Exception {
		JTable lTable = request(AHV);
		new ZasSedexStandIn(mOutbox, mInbox, REGISTER).answerPendingRequests();
		assertEquals("Muster Hans", waitFor(() -> lTable.getValueAt(0, 3))); //$NON-NLS-1$

		VertigoRequestsDialog lRequests = LeoTestSupport.waitForWindow(VertigoRequestsDialog.class, d -> true);
		// Posted without waiting, so that the test thread stays free to find and fill the dialog
		// this call opens.
		SwingUtilities.invokeLater(() -> lRequests.createNewCase(0));
		VertigoDocumentKindDialog lKind = LeoTestSupport.waitForWindow(VertigoDocumentKindDialog.class, d -> true);
		LeoTestSupport.onEdt(() -> {
			LeoTestSupport.find(lKind, JTextField.class, f -> true).setText("Muster_Vertigo"); //$NON-NLS-1$
			return null;
		});
		LeoTestSupport.click(lKind, "OK"); //$NON-NLS-1$
		VertigoDialog lImport = LeoTestSupport.waitForWindow(VertigoDialog.class, d -> true);
		// The accident date is the user's to give; without it nothing can be taken over.
		LeoTestSupport.onEdt(() -> {
			// The field is found by its component name "ut", not by its position in the dialog.
			JTextField lUt = LeoTestSupport.find(lImport, JTextField.class, f -> "ut".equals(f.getName())); //$NON-NLS-1$
			lUt.setText("03.02.2019"); //$NON-NLS-1$
			// postActionEvent fires the field's action listeners as Enter would, so the dialog
			// takes up the date before Übernehmen is clicked.
			lUt.postActionEvent();
			return null;
		});
		LeoTestSupport.click(lImport, "Übernehmen"); //$NON-NLS-1$
		// Waits until the import dialog has closed; returning null keeps the loop going.
		waitFor(() -> lImport.isShowing() ? null : Boolean.TRUE);

		// The freshly imported case is expected to be first in the application's document list.
		LeonardoCase lCase = LeoTestSupport.onEdt(() -> mApp.getDocumentList().getFirst());
		LeoTestSupport.onEdt(() -> {
			assertEquals("Muster", lCase.getValue("harmed.lastname")); //$NON-NLS-1$ //$NON-NLS-2$
			assertEquals(AHV, lCase.getValue("ahvNummer")); //$NON-NLS-1$
			lCase.save();
			return null;
		});
	}

	@Test
	void aPersonZasDoesNotKnowGetsAnErrorAnswer() throws Exception {
		JTable lTable = request("756.9999.0000.17"); //$NON-NLS-1$
		List<Path> lAnswers = new ZasSedexStandIn(mOutbox, mInbox, REGISTER).answerPendingRequests();
		assertEquals(1, lAnswers.size());
		assertEquals("Fehlermeldung der ZAS", waitFor(() -> lTable.getValueAt(0, 3))); //$NON-NLS-1$
		// An error answer opens neither column 5 nor column 6 for editing.
		assertFalse(lTable.isCellEditable(0, 5));
		assertFalse(lTable.isCellEditable(0, 6));
	}

	/**
	 * Opens the requests dialog, asks ZAS for the person's data through the request dialog and
	 * returns the requests table once it lists the request.
	 */
	private JTable request(String pAhv) throws Exception {
		// The requests dialog comes first because its button starts a new request.
		JTable lTable = requestsTable();
		VertigoRequestsDialog lRequests = LeoTestSupport.waitForWindow(VertigoRequestsDialog.class, d -> true);
		LeoTestSupport.click(lRequests, "Vertigo-Daten anfordern"); //$NON-NLS-1$
		VertigoBsvToZasDialog lAsk = LeoTestSupport.waitForWindow(VertigoBsvToZasDialog.class, d -> true);
		LeoTestSupport.onEdt(() -> {
			LeoTestSupport.find(lAsk, AhvNummerInputField.class, f -> true).setText(pAhv);
			return null;
		});
		LeoTestSupport.click(lAsk, "Übernehmen"); //$NON-NLS-1$
		// Waits until the table holds exactly one row, which holds only because start emptied the
		// stored list.
		waitFor(() -> lTable.getRowCount() == 1 ? Boolean.TRUE : null);
		return lTable;
	}

	private JTable requestsTable() throws Exception {
		LeoTestSupport.onEdt(() -> {
			// The dialog is opened on the event thread and then looked up by its class among the
			// open windows.
			mApp.getSedexVertigoExchange().showRequestsDialog();
			return null;
		});
		VertigoRequestsDialog lRequests = LeoTestSupport.waitForWindow(VertigoRequestsDialog.class, d -> true);
		// The first JTable in the dialog is taken as the requests table.
		return LeoTestSupport.onEdt(() -> LeoTestSupport.find(lRequests, JTable.class, t -> true));
	}

	/**
	 * The first value the step gives on the event dispatch thread that is not null; the inbox
	 * watcher takes up a new file after ten seconds.
	 */
	private static <T> T waitFor(Callable<T> pStep) throws Exception {
		// The 30-second limit covers the inbox watcher's ten-second pickup with room to spare;
		// after that the last value, possibly null, is returned and the caller's assertion fails.
		long lEnd = System.currentTimeMillis() + 30_000;
		T lValue = LeoTestSupport.onEdt(pStep);
		while (lValue == null && System.currentTimeMillis() < lEnd) {
			// Polls every 100 ms, each time on the event thread, so Swing state is read where it
			// is changed.
			Thread.sleep(100);
			lValue = LeoTestSupport.onEdt(pStep);
		}
		return lValue;
	}
}
