package ifactory.leonardo.model;

import static org.junit.jupiter.api.Assertions.assertTrue;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.Einstiegsbildschirm;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class LeonardoApplicationStartTest {

	@TempDir
	Path mDir;

	private LeonardoApplication mApp;

	@AfterEach
	void stop() throws Exception {
		LeoTestSupport.stop(mApp);
	}

	@Test
	void theStartScreenShowsFirst() throws Exception {
		LeoTestSupport.preferences(mDir);
		mApp = LeoTestSupport.start();
		Einstiegsbildschirm lStart = LeoTestSupport.waitForWindow(Einstiegsbildschirm.class, w -> true);
		Thread.sleep(3000);
		new ProcessBuilder("import", "-window", "root", "/tmp/scr/shot.png").start().waitFor();
		System.out.println(LeoTestSupport.text(lStart));
		assertTrue(LeoTestSupport.text(lStart).contains("Test AG"));
	}
}
