/*
 * Drives the start screen and the windows it opens against a fresh program for each test, then
 * checks the outcome on disk, in the application model or in the preferences. Each test gets its
 * own temporary folder, and the preferences point there before start, so the cases made by
 * makeCase land under its "Fälle" subfolder and nothing carries over between tests. Setup waits
 * for the start screen before any test acts, and teardown stops the program while an AlertCloser
 * is open. Buttons and menus are reached by their action or name strings, and each result is
 * awaited by polling.
 */
package ifactory.leonardo.gui.casemanager;

import static ifactory.leonardo.LeoTestSupport.all;
import static ifactory.leonardo.LeoTestSupport.click;
import static ifactory.leonardo.LeoTestSupport.find;
import static ifactory.leonardo.LeoTestSupport.onEdt;
import static ifactory.leonardo.LeoTestSupport.waitForWindow;
import static ifactory.leonardo.gui.casemanager.CaseRuns.answer;
import static ifactory.leonardo.gui.casemanager.CaseRuns.choose;
import static ifactory.leonardo.gui.casemanager.CaseRuns.makeCase;
import static ifactory.leonardo.gui.casemanager.CaseRuns.menu;
import static ifactory.leonardo.gui.casemanager.CaseRuns.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.dialogs.NoteInput;
import com.calbetra.leonardo.gui.dialogs.NoviceOpenDocumentDialog;
import com.calbetra.leonardo.gui.preferences.PreferencesDialog;
import com.calbetra.swing.IFFloatField;

import com.calbetra.swing.AlertCloser;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;
import ifactory.leonardo.model.LeonardoApplication;

import java.awt.Frame;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTable;
import javax.swing.JTextPane;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The jobs of the start screen and of the windows around the cases, on cases made for the run. */
class CaseJobsTest {

	@TempDir
	Path mDir;

	private LeonardoApplication mApp;
	private Einstiegsbildschirm mStart;

	@BeforeEach
	void start() throws Exception {
		// preferences is called before start, so the program is already started against the test
		// folder.
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		mStart = waitForWindow(Einstiegsbildschirm.class, w -> true);
	}

	@AfterEach
	void stop() throws Exception {
		// A case that the program's deferred updates marked changed asks to be saved: no.
		try (AlertCloser lCloser = new AlertCloser()) {
			// Stopping runs inside the try, so the closer exists while save prompts appear, and it
			// is closed after stop returns, even when stop throws.
			LeoTestSupport.stop(mApp);
		}
	}

	@Test
	void newInvalidityAndDeathCasesAreSavedInTheDocumentFolder() throws Exception {
		// makeCase's last argument picks the kind, as the getCaseKind checks below show: 0 for
		// invalidity and 1 for death.
		File lIv = makeCase(mApp, mStart, "Meier", 0); //$NON-NLS-1$
		File lDe = makeCase(mApp, mStart, "Muster", 1); //$NON-NLS-1$
		// A case file is named after the case with ".leon" and sits in "Fälle" under the test
		// folder.
		assertEquals(mDir.resolve("Fälle").resolve("Meier.leon").toFile(), lIv); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(lDe.isFile());
		// findCase runs on the event dispatch thread and looks the case up by its file path.
		assertEquals(0, onEdt(() -> mApp.findCase(lIv.getPath()).getCaseKind()));
		assertEquals(1, onEdt(() -> mApp.findCase(lDe.getPath()).getCaseKind()));
	}

	@Test
	void theOpenDialogOpensTheChosenCase() throws Exception {
		makeCase(mApp, mStart, "Meier", 0); //$NON-NLS-1$
		makeCase(mApp, mStart, "Muster", 1); //$NON-NLS-1$
		click(mStart, "OPEN"); //$NON-NLS-1$
		NoviceOpenDocumentDialog lOpen = waitForWindow(NoviceOpenDocumentDialog.class, d -> true);
		onEdt(() -> {
			// The table is found by its component name. setRowSelectionInterval replaces the
			// selection, so if several rows matched, the last one would stay selected.
			JTable lTable = find(lOpen, JTable.class, t -> "CaseTable".equals(t.getName())); //$NON-NLS-1$
			for (int i = 0; i < lTable.getRowCount(); i++) {
				if ("Muster".equals(lTable.getValueAt(i, TableCaseListModel.NAME_INDEX))) { //$NON-NLS-1$
					lTable.setRowSelectionInterval(i, i);
				}
			}
			return null;
		});
		click(lOpen, "OPEN"); //$NON-NLS-1$
		waitForWindow(DocumentWindow.class, w -> w.getTitle().startsWith("Muster")); //$NON-NLS-1$
	}

	@Test
	void theOpenDialogComesBackShowingTheCasesOfEveryFolder() throws Exception {
		makeCase(mApp, mStart, "Meier", 0); //$NON-NLS-1$
		File lCase = makeCase(mApp, mStart, "Muster", 0); //$NON-NLS-1$
		// resolveSibling puts "Post" beside the case file, so it is a subfolder of the document
		// folder and the cases now sit in two folders.
		Files.move(lCase.toPath(), Files.createDirectories(lCase.toPath().resolveSibling("Post")).resolve("Muster.leon")); //$NON-NLS-1$ //$NON-NLS-2$
		click(mStart, "OPEN"); //$NON-NLS-1$
		NoviceOpenDocumentDialog lOpen = waitForWindow(NoviceOpenDocumentDialog.class, d -> true);
		// With the folder tree hidden, the dialog lists the cases of every folder; the count of 2
		// after reopening shows the setting outlived CANCEL.
		click(lOpen, "Ordnerbaum ausblenden"); //$NON-NLS-1$
		click(lOpen, "CANCEL"); //$NON-NLS-1$
		// The dialog is reopened only after the first one is gone, and the new one is told apart
		// from the first by identity.
		waitUntil(() -> !lOpen.isShowing());
		click(mStart, "OPEN"); //$NON-NLS-1$
		NoviceOpenDocumentDialog lAgain = waitForWindow(NoviceOpenDocumentDialog.class, d -> d != lOpen);
		assertEquals(2, (int) onEdt(() -> find(lAgain, JTable.class, t -> "CaseTable".equals(t.getName())).getRowCount())); //$NON-NLS-1$
		click(lAgain, "CANCEL"); //$NON-NLS-1$
	}

	@Test
	void aCaseFromAnyFolderOpensAndTheFolderIsKept() throws Exception {
		File lCase = makeCase(mApp, mStart, "Meier", 0); //$NON-NLS-1$
		// This "Post" lies beside "Fälle", outside the document folder.
		Path lOther = Files.createDirectories(mDir.resolve("Post")); //$NON-NLS-1$
		Files.move(lCase.toPath(), lOther.resolve("Zugestellt.leon")); //$NON-NLS-1$
		click(mStart, "TABLE_CASEMANAGER"); //$NON-NLS-1$
		TableCaseManagerWindow lManager = waitForWindow(TableCaseManagerWindow.class, w -> true);
		// OPEN_DIALOG opens a file chooser, which choose answers with the moved file.
		menu(lManager, "OPEN_DIALOG"); //$NON-NLS-1$
		choose(lOther.resolve("Zugestellt.leon").toFile()); //$NON-NLS-1$
		waitForWindow(DocumentWindow.class, w -> w.getTitle().startsWith("Zugestellt")); //$NON-NLS-1$
		// Opening from outside the document folder stores that folder under "moreCasesPath" in the
		// preferences.
		assertEquals(lOther.toString(), mApp.getPreferences().getString("moreCasesPath", null)); //$NON-NLS-1$
	}

	@Test
	void theWindowMenuBringsACaseWindowBack() throws Exception {
		makeCase(mApp, mStart, "Meier", 0); //$NON-NLS-1$
		makeCase(mApp, mStart, "Muster", 1); //$NON-NLS-1$
		click(mStart, "TABLE_CASEMANAGER"); //$NON-NLS-1$
		TableCaseManagerWindow lManager = waitForWindow(TableCaseManagerWindow.class, w -> true);
		CaseRuns.select(lManager, "Meier"); //$NON-NLS-1$
		menu(lManager, "OPEN"); //$NON-NLS-1$
		DocumentWindow lMeier = waitForWindow(DocumentWindow.class, w -> w.getTitle().startsWith("Meier")); //$NON-NLS-1$
		CaseRuns.select(lManager, "Muster"); //$NON-NLS-1$
		menu(lManager, "OPEN"); //$NON-NLS-1$
		waitForWindow(DocumentWindow.class, w -> w.getTitle().startsWith("Muster")); //$NON-NLS-1$
		onEdt(() -> {
			// Iconifying takes the window out of NORMAL, so the wait below shows the window menu
			// item, found by the window's title, restoring it.
			lMeier.setState(Frame.ICONIFIED);
			return null;
		});
		CaseRuns.menuItem(lManager, lMeier.getTitle());
		waitUntil(() -> lMeier.getState() == Frame.NORMAL);
	}

	@Test
	void theCaseManagerLeadsBackToTheStartScreen() throws Exception {
		click(mStart, "TABLE_CASEMANAGER"); //$NON-NLS-1$
		TableCaseManagerWindow lManager = waitForWindow(TableCaseManagerWindow.class, w -> true);
		onEdt(() -> {
			// The start screen is hidden first, so the wait shows that NOVICE brings it back and
			// is not just finding it still visible.
			mStart.setVisible(false);
			return null;
		});
		menu(lManager, "NOVICE"); //$NON-NLS-1$
		waitUntil(mStart::isShowing);
	}

	@Test
	void theGlobalNotesAreStoredInTheDocumentFolder() throws Exception {
		click(mStart, "NOTICES"); //$NON-NLS-1$
		NoteInput lNotes = waitForWindow(NoteInput.class, d -> true);
		onEdt(() -> {
			// replaceSelection inserts at the caret as typing would, into the dialog's first text
			// pane.
			all(lNotes, JTextPane.class).get(0).replaceSelection("Frist am 30. Juni"); //$NON-NLS-1$
			return null;
		});
		click(lNotes, "OK"); //$NON-NLS-1$
		File lNotesFile = mDir.resolve("Fälle").resolve("Global_Notes.dat").toFile(); //$NON-NLS-1$ //$NON-NLS-2$
		// The file appears after OK, hence the wait; the text is plain ASCII, so it matches when
		// the file is read as ISO-8859-1.
		waitUntil(lNotesFile::isFile);
		assertTrue(Files.readString(lNotesFile.toPath(), StandardCharsets.ISO_8859_1).contains("Frist am 30. Juni")); //$NON-NLS-1$
		assertTrue(mApp.getNote("globalnotices").contains("Frist am 30. Juni")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void thePreferencesKeepTheDefaultInterestRate() throws Exception {
		click(mStart, "EINSTELLUNGEN"); //$NON-NLS-1$
		PreferencesDialog lPrefs = waitForWindow(PreferencesDialog.class, d -> true);
		onEdt(() -> {
			// The field is found by the component name "Zinsfuss"; 2.5 is exact in binary, so
			// comparing it as the float 2.5f holds.
			find(lPrefs, IFFloatField.class, f -> "Zinsfuss".equals(f.getName())).setValue(2.5); //$NON-NLS-1$
			return null;
		});
		click(lPrefs, "OK"); //$NON-NLS-1$
		waitUntil(() -> !lPrefs.isShowing());
		assertEquals(2.5f, mApp.getDefaultZinsfuss());
	}

	@Test
	void theExampleCasesAreCopiedIntoTheDocumentFolder() throws Exception {
		click(mStart, "TABLE_CASEMANAGER"); //$NON-NLS-1$
		TableCaseManagerWindow lManager = waitForWindow(TableCaseManagerWindow.class, w -> true);
		// copyExampleFiles asks first, and answer(0) takes the first option; the files are then
		// counted without any wait.
		menu(lManager, "copyExampleFiles"); //$NON-NLS-1$
		answer(0);
		// The name filter counts only .leon files in the document folder.
		File[] lCopied = mDir.resolve("Fälle").toFile().listFiles((d, n) -> n.endsWith(".leon")); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals(2, lCopied.length);
		// Only REFRESH brings the copies into the list, which then holds exactly the two examples,
		// in this order.
		menu(lManager, "REFRESH"); //$NON-NLS-1$
		waitUntil(() -> CaseRuns.names(lManager).equals(List.of("Beispiel Invalidität", "Beispiel Todesfall"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertEquals("Beispiel Anna", onEdt(() -> find(lManager, TableCaseList.class, t -> true).getModel() //$NON-NLS-1$
				.getValueAt(0, TableCaseListModel.PERSON_NAME_INDEX)));
	}
}
