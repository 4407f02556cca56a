package ifactory.leonardo.gui.casemanager;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;
import ifactory.leonardo.model.LeonardoApplication;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class CaseJobsTest {

	@TempDir
	Path mDir;

	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	@Test
	void newInvalidityAndDeathCasesFromTheStartScreen() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		Einstiegsbildschirm lStart = LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> true);
		File lIv = CaseRuns.makeCase(mApp, lStart, "Meier", 0);
		File lDe = CaseRuns.makeCase(mApp, lStart, "Muster", 1);
		assertTrue(lIv.isFile());
		assertTrue(lDe.isFile());
	}
}
