/*
 * Exercises the table case manager's menu jobs on a running program: file jobs, search, folders,
 * archives, scenarios, drops, the recent list, mail and preferences. Before each test, the program
 * starts with preferences pointing at a fresh temporary folder, the case manager is opened from
 * the start screen, and two cases are made through it, so every test starts with exactly those two
 * rows. Menu commands are issued by action command and return at once. The dialogs they raise are
 * answered with answer, choose, fill or type, and results are awaited by polling the listed names
 * or the files. Teardown stops the program under an AlertCloser.
 */
package ifactory.leonardo.gui.casemanager;

import static ifactory.leonardo.LeoTestSupport.click;
import static ifactory.leonardo.LeoTestSupport.find;
import static ifactory.leonardo.LeoTestSupport.onEdt;
import static ifactory.leonardo.LeoTestSupport.waitForWindow;
import static ifactory.leonardo.gui.casemanager.CaseRuns.answer;
import static ifactory.leonardo.gui.casemanager.CaseRuns.choose;
import static ifactory.leonardo.gui.casemanager.CaseRuns.fill;
import static ifactory.leonardo.gui.casemanager.CaseRuns.folder;
import static ifactory.leonardo.gui.casemanager.CaseRuns.type;
import static ifactory.leonardo.gui.casemanager.CaseRuns.makeCase;
import static ifactory.leonardo.gui.casemanager.CaseRuns.menu;
import static ifactory.leonardo.gui.casemanager.CaseRuns.newCase;
import static ifactory.leonardo.gui.casemanager.CaseRuns.saveAndClose;
import static ifactory.leonardo.gui.casemanager.CaseRuns.names;
import static ifactory.leonardo.gui.casemanager.CaseRuns.select;
import static ifactory.leonardo.gui.casemanager.CaseRuns.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.dialogs.CopyScenarioDialog;
import com.calbetra.leonardo.gui.dialogs.DocumentKindDialog;
import com.calbetra.leonardo.gui.dialogs.LeoRecentlyUsedPanel;
import com.calbetra.leonardo.gui.dialogs.CopyToDialog;
import com.calbetra.leonardo.gui.dialogs.SaveScenarioDialog;
import com.calbetra.leonardo.gui.preferences.PreferencesDialog;

import com.calbetra.swing.AlertCloser;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;
import ifactory.leonardo.gui.dialogs.MoveLeonardoCaseDialog;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.NamedInteger;

import java.awt.Point;
import java.awt.Rectangle;
import java.awt.datatransfer.DataFlavor;
import java.awt.datatransfer.Transferable;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DropTarget;
import java.awt.dnd.DropTargetDropEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JList;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The case manager's jobs on an invalidity case and a death case made for the run. */
class CaseManagerJobsTest {

	/**
	 * A new empty folder for each test, injected before setup runs.
	 */
	@TempDir
	Path mDir;

	private LeonardoApplication mApp;
	private TableCaseManagerWindow mManager;
	/**
	 * The files of the two cases made in setup; tests compare them and their parent, the document
	 * folder, with what each job leaves on disk.
	 */
	private File mIv;
	private File mDe;

	@BeforeEach
	void openTheCaseManager() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		Einstiegsbildschirm lStart = waitForWindow(Einstiegsbildschirm.class, w -> true);
		click(lStart, "TABLE_CASEMANAGER"); //$NON-NLS-1$
		mManager = waitForWindow(TableCaseManagerWindow.class, w -> true);
		mIv = makeCase(mApp, mManager, "Meier", 0); //$NON-NLS-1$
		mDe = makeCase(mApp, mManager, "Muster", 1); //$NON-NLS-1$
	}

	@AfterEach
	void stop() throws Exception {
		// A case that the program's deferred updates marked changed asks to be saved: no.
		try (AlertCloser lCloser = new AlertCloser()) {
			LeoTestSupport.stop(mApp);
		}
	}

	@Test
	void theCasesOfTheFolderAreListed() throws Exception {
		// The names come back sorted in this order, which later checks also rely on.
		assertEquals(List.of("Meier", "Muster"), names(mManager)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void openOpensTheSelectedCase() throws Exception {
		select(mManager, "Muster"); //$NON-NLS-1$
		menu(mManager, "OPEN"); //$NON-NLS-1$
		waitForWindow(DocumentWindow.class, w -> w.getTitle().startsWith("Muster")); //$NON-NLS-1$
	}

	@Test
	void deleteRemovesTheFile() throws Exception {
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "CLEAR"); //$NON-NLS-1$
		// Confirms the delete question with its first option.
		answer(0);
		waitUntil(() -> !mIv.exists());
		waitUntil(() -> names(mManager).equals(List.of("Muster"))); //$NON-NLS-1$
	}

	@Test
	void copyMakesASecondCase() throws Exception {
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "COPY"); //$NON-NLS-1$
		// The copy dialog's field is found by the name "fieldName", and the new file is then
		// awaited beside the source.
		fill(waitForWindow(CopyToDialog.class, d -> true), "fieldName", "Meier Kopie"); //$NON-NLS-1$ //$NON-NLS-2$
		waitUntil(() -> new File(mIv.getParentFile(), "Meier Kopie.leon").isFile()); //$NON-NLS-1$
		waitUntil(() -> names(mManager).contains("Meier Kopie")); //$NON-NLS-1$
		// Copy leaves the source in place, unlike rename below.
		assertTrue(mIv.isFile());
	}

	@Test
	void renameRenamesTheFile() throws Exception {
		select(mManager, "Muster"); //$NON-NLS-1$
		menu(mManager, "RENAME"); //$NON-NLS-1$
		fill(waitForWindow(CopyToDialog.class, d -> true), "fieldName", "Muster neu"); //$NON-NLS-1$ //$NON-NLS-2$
		waitUntil(() -> new File(mDe.getParentFile(), "Muster neu.leon").isFile()); //$NON-NLS-1$
		assertFalse(mDe.exists());
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster neu"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void exportAndImportMoveTheCaseThroughTheArchive() throws Exception {
		File lArchived = mDir.resolve("Archiv").resolve("Meier.leon").toFile(); //$NON-NLS-1$ //$NON-NLS-2$
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "EXPORT"); //$NON-NLS-1$
		// Export asks twice, and both questions get the first option. The case then sits in
		// "Archiv" beside the document folder and is gone from its old place.
		answer(0);
		answer(0);
		assertTrue(lArchived.isFile());
		assertFalse(mIv.exists());
		waitUntil(() -> names(mManager).equals(List.of("Muster"))); //$NON-NLS-1$
		menu(mManager, "IMPORT"); //$NON-NLS-1$
		// Import gets the archived file through the chooser, and the case returns to its old path.
		choose(lArchived);
		waitUntil(mIv::isFile);
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void theSearchFiltersTheList() throws Exception {
		onEdt(() -> {
			// The search field is the text field with 20 columns; the test expects the surrounding
			// blanks and the lower case in " mei " not to stop the match.
			JTextField lField = find(mManager, JTextField.class, f -> f.getColumns() == 20);
			lField.setText(" mei ");
			// postActionEvent fires the field's action listeners as Enter would, which starts the
			// filter.
			lField.postActionEvent();
			return null;
		});
		waitUntil(() -> names(mManager).equals(List.of("Meier"))); //$NON-NLS-1$
		onEdt(() -> {
			JTextField lField = find(mManager, JTextField.class, f -> f.getColumns() == 20);
			// Both cases are expected to match, though neither name holds this text.
			lField.setText("2020"); //$NON-NLS-1$
			lField.postActionEvent();
			return null;
		});
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void aCaseOnTheCalculationBasesOf1998IsListedUnderThatYear() throws Exception {
		DocumentWindow lWindow = newCase(mManager, "Alt", 0); //$NON-NLS-1$
		onEdt(() -> {
			((NamedInteger) lWindow.getManager().getDocument().findObject("rechnungsgrundlage")).setValue(LeoIdConstants.RG_1998); //$NON-NLS-1$
			return null;
		});
		saveAndClose(mApp, lWindow);
		onEdt(() -> {
			JTextField lField = find(mManager, JTextField.class, f -> f.getColumns() == 20);
			lField.setText("1998"); //$NON-NLS-1$
			lField.postActionEvent();
			return null;
		});
		waitUntil(() -> names(mManager).equals(List.of("Alt"))); //$NON-NLS-1$
	}

	@Test
	void refreshReadsTheFolderAgain() throws Exception {
		// The copy is made outside the program, so only REFRESH brings it into the list, where the
		// sorted names put "Beispiel" first.
		Files.copy(mIv.toPath(), mIv.toPath().resolveSibling("Beispiel.leon")); //$NON-NLS-1$
		menu(mManager, "REFRESH"); //$NON-NLS-1$
		waitUntil(() -> names(mManager).equals(List.of("Beispiel", "Meier", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void foldersAreMadeRenamedAndDeletedAndCasesMovedIntoThem() throws Exception {
		File lRoot = mIv.getParentFile();
		// The root folder is selected before NEW_ORDNER, and type answers the name prompt.
		folder(mManager.getFilesTree(), lRoot);
		menu(mManager, "NEW_ORDNER"); //$NON-NLS-1$
		type("Haftpflicht"); //$NON-NLS-1$
		File lFolder = new File(lRoot, "Haftpflicht"); //$NON-NLS-1$
		waitUntil(lFolder::isDirectory);
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "VERSCHIEBEN"); //$NON-NLS-1$
		MoveLeonardoCaseDialog lMove = waitForWindow(MoveLeonardoCaseDialog.class, d -> true);
		// The move dialog has its own FilesTree, and the target folder is selected in it.
		folder(find(lMove, FilesTree.class, t -> true), lFolder);
		click(lMove, "OK"); //$NON-NLS-1$
		waitUntil(() -> new File(lFolder, "Meier.leon").isFile()); //$NON-NLS-1$
		waitUntil(() -> names(mManager).equals(List.of("Muster"))); //$NON-NLS-1$
		// Selecting the new folder in the main tree lists only the case moved into it.
		folder(mManager.getFilesTree(), lFolder);
		waitUntil(() -> names(mManager).equals(List.of("Meier"))); //$NON-NLS-1$
		// RENAME_ORDNER acts on the selected folder, and the case inside moves along with it.
		menu(mManager, "RENAME_ORDNER"); //$NON-NLS-1$
		type("Haftung"); //$NON-NLS-1$
		File lRenamed = new File(lRoot, "Haftung"); //$NON-NLS-1$
		waitUntil(() -> new File(lRenamed, "Meier.leon").isFile()); //$NON-NLS-1$
		folder(mManager.getFilesTree(), lRenamed);
		menu(mManager, "DELETE_ORDNER"); //$NON-NLS-1$
		// The delete question is confirmed, and the folder goes together with the case in it.
		answer(0);
		waitUntil(() -> !lRenamed.exists());
	}

	@Test
	void showAllListsTheCasesOfEveryFolder() throws Exception {
		File lFolder = new File(mIv.getParentFile(), "Haftung"); //$NON-NLS-1$
		// mkdir returns false if the folder already exists, so the assertion also shows the setup
		// is fresh.
		assertTrue(lFolder.mkdir());
		Files.copy(mIv.toPath(), lFolder.toPath().resolve("Unten.leon")); //$NON-NLS-1$
		// HIDE_TREE toggles. The first call lists the cases of every folder, including the copy in
		// the subfolder, and the second goes back to the current folder only.
		menu(mManager, "HIDE_TREE"); //$NON-NLS-1$
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster", "Unten"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		menu(mManager, "HIDE_TREE"); //$NON-NLS-1$
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void theZipArchiveHoldsEveryCaseAndRestoresThem() throws Exception {
		File lZip = mDir.resolve("Sicherung.zip").toFile(); //$NON-NLS-1$
		// ARCHIVE asks for the zip file through a chooser.
		menu(mManager, "ARCHIVE"); //$NON-NLS-1$
		choose(lZip);
		waitUntil(lZip::isFile);
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "CLEAR"); //$NON-NLS-1$
		answer(0);
		waitUntil(() -> !mIv.exists());
		menu(mManager, "ARCHIVE_IMPORT"); //$NON-NLS-1$
		// ARCHIVE_IMPORT asks a question first, answered with the first option, and then opens the
		// chooser; the deleted case comes back from the zip.
		answer(0);
		choose(lZip);
		waitUntil(mIv::isFile);
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void writeProtectionMakesTheFileReadOnly() throws Exception {
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "WRITE_PROTECT"); //$NON-NLS-1$
		// The check reads POSIX permissions, so this test needs a file system that has them;
		// elsewhere, getPosixFilePermissions throws UnsupportedOperationException.
		waitUntil(() -> !Files.getPosixFilePermissions(mIv.toPath()).contains(PosixFilePermission.OWNER_WRITE));
	}

	/** Opens the case from the list, saves a scenario of it and closes it again. */
	private void saveScenario(String pCase, String pScenario) throws Exception {
		select(mManager, pCase);
		menu(mManager, "OPEN"); //$NON-NLS-1$
		DocumentWindow lWindow = waitForWindow(DocumentWindow.class, w -> w.getTitle().startsWith(pCase));
		// The persons mask marks the case unchanged 100 ms after it shows; a user takes longer.
		Thread.sleep(300);
		// SAVESCEN comes from the document window's own menu bar, not from the manager's.
		menu(lWindow, "SAVESCEN"); //$NON-NLS-1$
		fill(waitForWindow(SaveScenarioDialog.class, d -> true), "filename", pScenario); //$NON-NLS-1$
		// The wait reads the scenario names of the open document, and the case is closed
		// afterwards.
		waitUntil(() -> lWindow.getDocument().createScenarioNamesCopy().contains(pScenario));
		CaseRuns.close(lWindow);
	}

	@Test
	void aScenarioIsCopiedAndRenamedInTheClosedCase() throws Exception {
		saveScenario("Meier", "Variante"); //$NON-NLS-1$ //$NON-NLS-2$
		// A saved scenario shows as its own row right after its case, which is why it sits between
		// the two cases.
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Variante", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		select(mManager, "Variante"); //$NON-NLS-1$
		menu(mManager, "COPY"); //$NON-NLS-1$
		// "variante" differs from the existing scenario only in case; the test expects a message,
		// answered with the first option, and then the dialog again for a second name.
		fill(waitForWindow(CopyScenarioDialog.class, d -> true), "fieldName", "variante"); //$NON-NLS-1$ //$NON-NLS-2$
		answer(0);
		fill(waitForWindow(CopyScenarioDialog.class, d -> true), "fieldName", "Variante hoch"); //$NON-NLS-1$ //$NON-NLS-2$
		waitUntil(() -> names(mManager).containsAll(List.of("Variante", "Variante hoch"))); //$NON-NLS-1$ //$NON-NLS-2$
		select(mManager, "Variante"); //$NON-NLS-1$
		menu(mManager, "RENAME"); //$NON-NLS-1$
		fill(waitForWindow(CopyScenarioDialog.class, d -> true), "fieldName", "Variante tief"); //$NON-NLS-1$ //$NON-NLS-2$
		waitUntil(() -> names(mManager).containsAll(List.of("Variante hoch", "Variante tief"))); //$NON-NLS-1$ //$NON-NLS-2$
		// After REFRESH, the case as the application holds it must carry both names, so the copy
		// and the rename reached the case, not just the list.
		menu(mManager, "REFRESH"); //$NON-NLS-1$
		waitUntil(() -> onEdt(() -> mApp.findCase(mIv.getPath()).createScenarioNamesCopy())
				.containsAll(List.of("Variante hoch", "Variante tief"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void aDoubleClickOnAScenarioOpensIt() throws Exception {
		saveScenario("Muster", "Variante"); //$NON-NLS-1$ //$NON-NLS-2$
		waitUntil(() -> names(mManager).contains("Variante")); //$NON-NLS-1$
		select(mManager, "Variante"); //$NON-NLS-1$
		// A click count of 2 on the name column acts as a double click.
		CaseRuns.clickCell(mManager, "Variante", TableCaseListModel.NAME_INDEX, 2); //$NON-NLS-1$
		waitForWindow(DocumentWindow.class, w -> w.getTitle().startsWith("Muster") && w.getTitle().contains("Variante")); //$NON-NLS-1$ //$NON-NLS-2$
		// The scenario's periods have no dates in this case: the program sets them and says so.
		answer(0);
	}

	@Test
	void deletingAScenarioKeepsTheCase() throws Exception {
		saveScenario("Muster", "Variante"); //$NON-NLS-1$ //$NON-NLS-2$
		waitUntil(() -> names(mManager).contains("Variante")); //$NON-NLS-1$
		select(mManager, "Variante"); //$NON-NLS-1$
		menu(mManager, "CLEAR"); //$NON-NLS-1$
		answer(0);
		// Only the scenario row goes; the case file stays.
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(mDe.isFile());
	}

	@Test
	void anOpenCaseIsNeitherDeletedNorRenamed() throws Exception {
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "OPEN"); //$NON-NLS-1$
		waitForWindow(DocumentWindow.class, w -> w.getTitle().startsWith("Meier")); //$NON-NLS-1$
		// With the case open, CLEAR and RENAME each raise a message instead. The delete message
		// names the file, the rename one holds "umbenennen", and the list stays as it was.
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "CLEAR"); //$NON-NLS-1$
		String lRefused = answer(0);
		assertTrue(lRefused.contains("Meier.leon"), lRefused); //$NON-NLS-1$
		assertTrue(mIv.isFile());
		menu(mManager, "RENAME"); //$NON-NLS-1$
		lRefused = answer(0);
		assertTrue(lRefused.contains("umbenennen"), lRefused); //$NON-NLS-1$
		assertEquals(List.of("Meier", "Muster"), names(mManager)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void aNewCaseNeedsALegalNameNotTakenYet() throws Exception {
		click(mManager, "NEW"); //$NON-NLS-1$
		DocumentKindDialog lDialog = waitForWindow(DocumentKindDialog.class, d -> true);
		// A name holding "/" is refused with a message naming it, and then the name of an existing
		// case is refused too; CANCEL then leaves the list unchanged.
		fill(lDialog, "filename", "Meier/Muster"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(answer(0).contains("Meier/Muster")); //$NON-NLS-1$
		fill(lDialog, "filename", "Meier"); //$NON-NLS-1$ //$NON-NLS-2$
		assertTrue(answer(0).contains("Meier")); //$NON-NLS-1$
		click(lDialog, "CANCEL"); //$NON-NLS-1$
		waitUntil(() -> !lDialog.isShowing());
		assertEquals(List.of("Meier", "Muster"), names(mManager)); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void casesDroppedOnTheListAreCopiedIntoItsFolder() throws Exception {
		Path lOutside = Files.createDirectories(mDir.resolve("Post")); //$NON-NLS-1$
		File lDropped = Files.copy(mIv.toPath(), lOutside.resolve("Zugestellt.leon")).toFile(); //$NON-NLS-1$
		File lOther = Files.writeString(lOutside.resolve("Brief.txt"), "Brief").toFile(); //$NON-NLS-1$ //$NON-NLS-2$
		onEdt(() -> {
			TableCaseList lList = find(mManager, TableCaseList.class, t -> true);
			DropTarget lTarget = lList.getDropTarget();
			// The Transferable offers only the Java file list flavor and carries a case file and a
			// text file, so the test sees which of them the list takes.
			Transferable lFiles = new Transferable() {
				@Override
				public DataFlavor[] getTransferDataFlavors() {
					return new DataFlavor[] { DataFlavor.javaFileListFlavor };
				}

				@Override
				public boolean isDataFlavorSupported(DataFlavor pFlavor) {
					return DataFlavor.javaFileListFlavor.equals(pFlavor);
				}

				@Override
				public Object getTransferData(DataFlavor pFlavor) {
					return List.of(lDropped, lOther);
				}
			};
			// The drop event is subclassed, so getTransferable returns these files without a real
			// drag. The test expects only the .leon file to be copied under its own name, the
			// source to be kept, and the text file to be left out.
			lTarget.drop(new DropTargetDropEvent(lTarget.getDropTargetContext(), new Point(5, 5), DnDConstants.ACTION_COPY,
					DnDConstants.ACTION_COPY) {
				@Override
				public Transferable getTransferable() {
					return lFiles;
				}
			});
			return null;
		});
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster", "Zugestellt"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		assertTrue(lDropped.isFile());
		assertFalse(mIv.getParentFile().toPath().resolve("Brief.txt").toFile().exists()); //$NON-NLS-1$
	}

	@Test
	void theRecentlyUsedListOpensACase() throws Exception {
		LeoRecentlyUsedPanel lPanel = onEdt(() -> find(mManager, LeoRecentlyUsedPanel.class, p -> true));
		JList<?> lList = onEdt(() -> find(lPanel, JList.class, l -> true));
		// The recent list holds the two cases made in setup, and its entries are selected by file
		// path.
		waitUntil(() -> lList.getModel().getSize() == 2);
		onEdt(() -> {
			lList.setSelectedValue(mDe.getPath(), false);
			Rectangle lCell = lList.getCellBounds(lList.getSelectedIndex(), lList.getSelectedIndex());
			// A MOUSE_CLICKED event with click count 2, placed 5 pixels inside the cell and
			// dispatched straight to the list, acts as a double click.
			lList.dispatchEvent(new MouseEvent(lList, MouseEvent.MOUSE_CLICKED, System.currentTimeMillis(), 0, lCell.x + 5,
					lCell.y + 5, 2, false, MouseEvent.BUTTON1));
			return null;
		});
		waitForWindow(DocumentWindow.class, w -> w.getTitle().startsWith("Muster")); //$NON-NLS-1$
	}

	@Test
	void aCaseWhoseFileIsGoneLeavesTheRecentlyUsedList() throws Exception {
		Files.delete(mDe.toPath());
		LeoRecentlyUsedPanel lPanel = onEdt(() -> find(mManager, LeoRecentlyUsedPanel.class, p -> true));
		// openCase runs on another thread because it raises a modal message that answer must
		// close; the history is then expected to hold only the remaining case.
		CaseRuns.inBackground(() -> lPanel.openCase(mDe.getPath()));
		answer(0);
		waitUntil(() -> mApp.getHistory().equals(List.of(mIv.getPath())));
	}

	@Test
	void mailingHandsATemporaryCopyToTheMailProgram() throws Exception {
		// The case is expected as a copy in leoSendEmail under the system temp folder; an old copy
		// is deleted first, so the wait sees a fresh one.
		File lSent = new File(System.getProperty("java.io.tmpdir"), "leoSendEmail/Meier.leon"); //$NON-NLS-1$ //$NON-NLS-2$
		Files.deleteIfExists(lSent.toPath());
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "EMAIL"); //$NON-NLS-1$
		waitUntil(lSent::isFile);
		// No mail program under the test's display: the program says so.
		assertTrue(answer(0).contains("E-Mail")); //$NON-NLS-1$
	}

	@Test
	void showInTheFileManagerNamesAFailure() throws Exception {
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "SHOW_IN_EXPLORER"); //$NON-NLS-1$
		// No file manager under the test's display: the program says so.
		assertFalse(answer(0).isEmpty());
	}

	@Test
	void anotherDocumentFolderInThePreferencesListsItsCases() throws Exception {
		Path lOther = Files.createDirectories(mDir.resolve("Andere")); //$NON-NLS-1$
		Files.copy(mIv.toPath(), lOther.resolve("Weber.leon")); //$NON-NLS-1$
		menu(mManager, "PREFS"); //$NON-NLS-1$
		PreferencesDialog lPrefs = waitForWindow(PreferencesDialog.class, d -> true);
		// Filling "documentpath" in the preferences switches the list to the other folder, which
		// holds only the copied case, and the application reports the new path.
		fill(lPrefs, "documentpath", lOther.toString()); //$NON-NLS-1$
		waitUntil(() -> names(mManager).equals(List.of("Weber"))); //$NON-NLS-1$
		assertEquals(lOther.toString(), mApp.getDocumentPath());
	}
}
