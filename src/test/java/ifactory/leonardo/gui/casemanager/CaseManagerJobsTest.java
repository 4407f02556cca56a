package ifactory.leonardo.gui.casemanager;

import static ifactory.leonardo.LeoTestSupport.click;
import static ifactory.leonardo.LeoTestSupport.waitForWindow;
import static ifactory.leonardo.gui.casemanager.CaseRuns.answer;
import static ifactory.leonardo.gui.casemanager.CaseRuns.choose;
import static ifactory.leonardo.gui.casemanager.CaseRuns.fill;
import static ifactory.leonardo.gui.casemanager.CaseRuns.makeCase;
import static ifactory.leonardo.gui.casemanager.CaseRuns.menu;
import static ifactory.leonardo.gui.casemanager.CaseRuns.names;
import static ifactory.leonardo.gui.casemanager.CaseRuns.select;
import static ifactory.leonardo.gui.casemanager.CaseRuns.waitUntil;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.leonardo.gui.dialogs.CopyToDialog;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;
import ifactory.leonardo.model.LeonardoApplication;

import java.io.File;
import java.nio.file.Path;
import java.util.List;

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
		LeoTestSupport.stop(mApp);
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
}
