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
import static ifactory.leonardo.gui.casemanager.CaseRuns.names;
import static ifactory.leonardo.gui.casemanager.CaseRuns.select;
import static ifactory.leonardo.gui.casemanager.CaseRuns.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.dialogs.CopyToDialog;

import com.calbetra.swing.AlertCloser;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;
import ifactory.leonardo.gui.dialogs.MoveLeonardoCaseDialog;
import ifactory.leonardo.model.LeonardoApplication;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.attribute.PosixFilePermission;
import java.nio.file.Path;
import java.util.List;

import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The case manager's jobs on an invalidity case and a death case made for the run. */
class CaseManagerJobsTest {

	@TempDir
	Path mDir;

	private LeonardoApplication mApp;
	private TableCaseManagerWindow mManager;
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
		answer(0);
		waitUntil(() -> !mIv.exists());
		waitUntil(() -> names(mManager).equals(List.of("Muster"))); //$NON-NLS-1$
	}

	@Test
	void copyMakesASecondCase() throws Exception {
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "COPY"); //$NON-NLS-1$
		fill(waitForWindow(CopyToDialog.class, d -> true), "fieldName", "Meier Kopie"); //$NON-NLS-1$ //$NON-NLS-2$
		waitUntil(() -> new File(mIv.getParentFile(), "Meier Kopie.leon").isFile()); //$NON-NLS-1$
		waitUntil(() -> names(mManager).contains("Meier Kopie")); //$NON-NLS-1$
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
		answer(0);
		answer(0);
		assertTrue(lArchived.isFile());
		assertFalse(mIv.exists());
		waitUntil(() -> names(mManager).equals(List.of("Muster"))); //$NON-NLS-1$
		menu(mManager, "IMPORT"); //$NON-NLS-1$
		choose(lArchived);
		waitUntil(mIv::isFile);
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void theSearchFiltersTheList() throws Exception {
		onEdt(() -> {
			JTextField lField = find(mManager, JTextField.class, f -> f.getColumns() == 20);
			lField.setText(" mei ");
			lField.postActionEvent();
			return null;
		});
		waitUntil(() -> names(mManager).equals(List.of("Meier"))); //$NON-NLS-1$
	}

	@Test
	void refreshReadsTheFolderAgain() throws Exception {
		Files.copy(mIv.toPath(), mIv.toPath().resolveSibling("Beispiel.leon")); //$NON-NLS-1$
		menu(mManager, "REFRESH"); //$NON-NLS-1$
		waitUntil(() -> names(mManager).equals(List.of("Beispiel", "Meier", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
	}

	@Test
	void foldersAreMadeRenamedAndDeletedAndCasesMovedIntoThem() throws Exception {
		File lRoot = mIv.getParentFile();
		folder(mManager.getFilesTree(), lRoot);
		menu(mManager, "NEW_ORDNER"); //$NON-NLS-1$
		type("Haftpflicht"); //$NON-NLS-1$
		File lFolder = new File(lRoot, "Haftpflicht"); //$NON-NLS-1$
		waitUntil(lFolder::isDirectory);
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "VERSCHIEBEN"); //$NON-NLS-1$
		MoveLeonardoCaseDialog lMove = waitForWindow(MoveLeonardoCaseDialog.class, d -> true);
		folder(find(lMove, FilesTree.class, t -> true), lFolder);
		click(lMove, "OK"); //$NON-NLS-1$
		waitUntil(() -> new File(lFolder, "Meier.leon").isFile()); //$NON-NLS-1$
		waitUntil(() -> names(mManager).equals(List.of("Muster"))); //$NON-NLS-1$
		folder(mManager.getFilesTree(), lFolder);
		waitUntil(() -> names(mManager).equals(List.of("Meier"))); //$NON-NLS-1$
		menu(mManager, "RENAME_ORDNER"); //$NON-NLS-1$
		type("Haftung"); //$NON-NLS-1$
		File lRenamed = new File(lRoot, "Haftung"); //$NON-NLS-1$
		waitUntil(() -> new File(lRenamed, "Meier.leon").isFile()); //$NON-NLS-1$
		folder(mManager.getFilesTree(), lRenamed);
		menu(mManager, "DELETE_ORDNER"); //$NON-NLS-1$
		answer(0);
		waitUntil(() -> !lRenamed.exists());
	}

	@Test
	void showAllListsTheCasesOfEveryFolder() throws Exception {
		File lFolder = new File(mIv.getParentFile(), "Haftung"); //$NON-NLS-1$
		assertTrue(lFolder.mkdir());
		Files.copy(mIv.toPath(), lFolder.toPath().resolve("Unten.leon")); //$NON-NLS-1$
		menu(mManager, "HIDE_TREE"); //$NON-NLS-1$
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster", "Unten"))); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		menu(mManager, "HIDE_TREE"); //$NON-NLS-1$
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void theZipArchiveHoldsEveryCaseAndRestoresThem() throws Exception {
		File lZip = mDir.resolve("Sicherung.zip").toFile(); //$NON-NLS-1$
		menu(mManager, "ARCHIVE"); //$NON-NLS-1$
		choose(lZip);
		waitUntil(lZip::isFile);
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "CLEAR"); //$NON-NLS-1$
		answer(0);
		waitUntil(() -> !mIv.exists());
		menu(mManager, "ARCHIVE_IMPORT"); //$NON-NLS-1$
		answer(0);
		choose(lZip);
		waitUntil(mIv::isFile);
		waitUntil(() -> names(mManager).equals(List.of("Meier", "Muster"))); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Test
	void writeProtectionMakesTheFileReadOnly() throws Exception {
		select(mManager, "Meier"); //$NON-NLS-1$
		menu(mManager, "WRITE_PROTECT"); //$NON-NLS-1$
		waitUntil(() -> !Files.getPosixFilePermissions(mIv.toPath()).contains(PosixFilePermission.OWNER_WRITE));
	}
}
