/*
 * Drives the full program through the CaseWindows helpers. It saves a local case, copies its file
 * into a folder served by LoopbackWebDav, opens it by URL with the Vertigo flag set as a system
 * property, then checks the lock, the save back to the server and the missing local history. The
 * flag is cleared in finally even when an assertion fails, and stopProgram stops the program once
 * after all tests.
 */
package ag.leonardo.leonardo.web;

import static ifactory.leonardo.gui.dialogs.CaseWindows.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.calbetra.version.LeoVersionConstants;
import com.github.sardine.impl.SardineException;
import com.github.sardine.impl.SardineImpl;

import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoCase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * A case stored at a URL: it opens from the WebDAV server, locked while Vertigo is on,
 * and File > Save writes the change back to the server. A URL case has no local history.
 */
class WebDAVCaseTest {

	private static final String VERTIGO = "leonardo.featureFlag.ENABLE_VERTIGO"; //$NON-NLS-1$

	@TempDir
	Path dir;

	@AfterAll
	static void stopProgram() throws Exception {
		stop();
	}

	@Test
	void caseOpenedFromUrlIsLockedAndSavedBackToTheServer() throws Exception {
		DocumentWindow lLocal = newInvalidityCase();
		enterBasicData(lLocal);
		command(lLocal, "SAVE");
		// SAVE writes the local file whose path getPathLEON gives; the window is discarded before
		// the copy.
		Path lSaved = Path.of(lLocal.getDocument().getPathLEON());
		discard(lLocal);

		Path lFolder = Files.createDirectories(dir.resolve("dav"));
		Files.copy(lSaved, lFolder.resolve("Fall.leon"));
		System.setProperty(VERTIGO, "true");
		try (LoopbackWebDav lServer = new LoopbackWebDav(lFolder, Files.createDirectories(dir.resolve("work")))) {
			String lUrl = lServer.url("Fall.leon");
			edt(() -> application().openSelectedCase(lUrl));
			// settle lets queued work finish before the window is looked up by the name Fall, the
			// file's name without its extension.
			settle();
			DocumentWindow lDw = window("Fall");
			assertNotNull(lDw, "window of the URL case; " + takeAlerts());
			// A second client without credentials tries to PUT empty content; a 423 status shows
			// that the program holds the lock.
			assertEquals(HttpCodes.LOCKED, assertThrows(SardineException.class,
					() -> new SardineImpl((String) null, (String) null).put(lUrl, new byte[0])).getStatusCode());

			edt(() -> type(lDw.getCurrentPanel(), "harmed_lastname", "Meier"));
			settle();
			command(lDw, "SAVE");
			// The save back to the server must raise no alert.
			assertEquals(List.of(), takeAlerts());

			// A fresh LeonardoCase on the same URL reads the file again, so the checked value
			// comes from the server, not from the open window.
			LeonardoCase lRead = new LeonardoCase(application(), lUrl);
			edt(() -> lRead.open(null, false));
			assertEquals("Meier", edt(() -> lRead.getMainScenario().getValue("harmed.lastname")));
			// This is the folder a local history would use, under the temp directory and named
			// from the hash of the personal path; for a URL case it must not exist.
			assertFalse(Files.exists(Path.of(System.getProperty("java.io.tmpdir"), LeoVersionConstants.PRODUCT_NAME,
					"local history", "Fall " + lDw.getDocument().getPersonalPath().hashCode())));
			discard(lDw);
		} finally {
			System.clearProperty(VERTIGO);
		}
	}
}
