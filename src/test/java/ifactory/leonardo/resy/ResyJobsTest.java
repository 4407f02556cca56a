/*
 * Runs the application against a RESY server that is started from a JSON case file with an upload
 * directory. Each test opens a job through openResyCase and waits for a DocumentWindow. Values
 * that the application matches in after RESY answers are polled until they appear. Saving a RESY
 * case writes its case file and a leistung.json into the upload folder named after the case ID.
 * Reopening a saved case with another job's data shows a dialog listing each value RESY changed,
 * old → new, before the case takes the new values.
 */
package ifactory.leonardo.resy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.resy.server.ResyServerStandIn;

import ifactory.leonardo.LeoTestSupport;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.model.LeonardoCase;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;

import javax.swing.JDialog;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The RESY jobs against the RESY stand-in: a job opens or creates its case, the case data of RESY
 * are matched into it, and saving uploads the case and its benefits.
 */
class ResyJobsTest {

    /** Cases 4711 (new invalidity case) and 4713 (open a case, with other first name and status). */
    private static final Path FAELLE = Path.of("stubs/ag/leonardo/resy/server/faelle.json");

    /**
     * One directory per test holds the preferences and, under "uploads", everything the server
     * receives.
     */
    @TempDir
    Path dir;

    private ResyServerStandIn resy;
    private LeonardoApplication app;

    /**
     * The server is started before the application; port 0 lets it take a free port, which the
     * contexts it hands out carry.
     */
    @BeforeEach
    void start() throws Exception {
        resy = ResyServerStandIn.start(FAELLE, 0, dir.resolve("uploads"));
        LeoTestSupport.preferences(dir);
        app = LeoTestSupport.start();
    }

    @AfterEach
    void stop() throws Exception {
        // The application is stopped before the server it talks to.
        LeoTestSupport.stop(app);
        resy.stop();
    }

    @Test
    void aResyJobCreatesItsCaseFilledFromResy() throws Exception {
        DocumentWindow window = open(4711, Optional.empty());
        LeonardoCase resyCase = window.getManager().getDocument();
        // The window appears before RESY has answered, so the case is checked only after this
        // field holds RESY's value.
        waitFor(resyCase, "harmed.lastname", "Muster");
        // Reads the case and the window on the event thread.
        LeoTestSupport.onEdt(() -> {
            assertEquals("Hans", resyCase.getValue("harmed.firstname"));
            assertEquals("756.1234.5678.97", resyCase.getValue("ahvNummer"));
            // The case keeps the context it was opened with.
            assertEquals(4711L, resyCase.resyContext().orElseThrow().fallId());
            // The message shows the actual title if the prefix does not match.
            assertTrue(window.getTitle().startsWith("[RESY] Muster_Hans_IV"), window.getTitle());
            return null;
        });
    }

    @Test
    void savingAResyCaseUploadsTheCaseAndItsBenefits() throws Exception {
        DocumentWindow window = open(4711, Optional.empty());
        waitFor(window.getManager().getDocument(), "harmed.lastname", "Muster");
        LeoTestSupport.onEdt(() -> {
            // Saves through the window's command, as the menu does.
            window.processCommand("SAVE", null);
            return null;
        });
        // Uploads land in a folder named after the case ID.
        Path uploads = dir.resolve("uploads").resolve("4711");
        // The case file is named like the case and must not be empty.
        assertTrue(Files.size(uploads.resolve("Muster_Hans_IV.leon")) > 0);
        // The benefits are uploaded as a JSON object.
        assertTrue(Files.readString(uploads.resolve("leistung.json")).startsWith("{"));
    }

    @Test
    void anExistingCaseShowsTheValuesResyOverwrote() throws Exception {
        DocumentWindow window = open(4711, Optional.empty());
        LeonardoCase resyCase = window.getManager().getDocument();
        waitFor(resyCase, "harmed.lastname", "Muster");
        // The path of the saved file, taken before the window is closed, so the case can be opened
        // again from it.
        Path file = Path.of(resyCase.getUri());
        LeoTestSupport.onEdt(() -> {
            resyCase.save();
            resyCase.close(window);
            return null;
        });

        LeoTestSupport.onEdt(() -> {
            // With a file present the job opens it, and case 4713 carries values that differ from
            // the file's.
            app.openResyCase(resy.context(4713), Optional.of(file));
            return null;
        });
        // The conflict dialog is found by the new first name from case 4713.
        JDialog conflicts = LeoTestSupport.waitForDialog("Hans Peter");
        String text = LeoTestSupport.text(conflicts);
        // Each changed value appears as old → new; the status line is checked only by the new
        // word.
        assertTrue(text.contains("Hans → Hans Peter"), text);
        assertTrue(text.contains("geschieden"), text);
        LeoTestSupport.click(conflicts, "OK");
        LeonardoCase reopened = LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true).getManager().getDocument();
        // The RESY value wins after the dialog is confirmed.
        waitFor(reopened, "harmed.firstname", "Hans Peter");
        LeoTestSupport.onEdt(reopened::save);
    }

    /**
     * The predicate accepts any DocumentWindow, so this relies on no other document window being
     * open.
     */
    private DocumentWindow open(long fallId, Optional<Path> file) throws Exception {
        LeoTestSupport.onEdt(() -> {
            app.openResyCase(resy.context(fallId), file);
            return null;
        });
        return LeoTestSupport.waitForWindow(DocumentWindow.class, w -> true);
    }

    /** Waits until the field holds the value, which the matching sets once RESY has answered. */
    private static void waitFor(LeonardoCase resyCase, String field, Object value) throws Exception {
        // Polls every 100 ms for up to 30 seconds; the final assertEquals reports the last value
        // seen if the deadline passed. The value must not be null, since equals is called on it.
        long end = System.currentTimeMillis() + 30_000;
        while (!value.equals(LeoTestSupport.onEdt(() -> resyCase.getValue(field))) && System.currentTimeMillis() < end) {
            Thread.sleep(100);
        }
        assertEquals(value, LeoTestSupport.onEdt(() -> resyCase.getValue(field)));
    }
}
