/*
 * Coordinates a file exchange of requests and answers between two exchange directories, gated by
 * the enabled supplier. start runs this once: it warns when either directory is missing, imports
 * pending answer files on a background SwingWorker, and then starts a WatchDirThread that is given
 * this instance. The requests dialog is built lazily through the injected factory and kept in a
 * volatile field. closeRequestsDialog disposes and clears it, while onRequestsDialogDisposed only
 * clears it. Helpers delete the temporary directory and exchange files, logging I/O failures
 * instead of throwing them.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.leonardo.utils.LeonardoPreferences;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.CursorHelper;
import com.calbetra.util.IFAlert;
import com.calbetra.version.LeoVersionConstants;

import java.awt.Frame;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.function.Supplier;

import javax.swing.SwingUtilities;
import javax.swing.SwingWorker;

import org.apache.commons.io.FileUtils;
import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class SedexVertigoExchange {

    private static final Logger LOGGER = LogManager.getLogger(SedexVertigoExchange.class);

    private final BooleanSupplier enabled;
    private final Supplier<Frame> activeFrame;
    private final Predicate<String> answeredThroughResy;
    private final Function<SedexVertigoExchange, VertigoRequestsDialog> dialogFactory;
    /**
     * Set only by an enabled start, so later calls return early; a start while disabled leaves it
     * false, so a later call can still start once enabled.
     */
    private boolean started;
    private WatchDirThread watchDirThread;
    /**
     * Volatile so that a thread other than the event thread, such as a caller of onAnswerArrived,
     * sees the latest dialog reference.
     */
    private volatile VertigoRequestsDialog requestsDialog;

    public SedexVertigoExchange(BooleanSupplier enabled, Supplier<Frame> activeFrame,
                               Predicate<String> answeredThroughResy,
                               Function<SedexVertigoExchange, VertigoRequestsDialog> dialogFactory) {
        this.enabled = enabled;
        this.activeFrame = activeFrame;
        this.answeredThroughResy = answeredThroughResy;
        this.dialogFactory = dialogFactory;
    }

    public void start() {
        if(!enabled.getAsBoolean() || started) {
            return;
        }
        started = true;
        checkDirectories();
        importPendingAnswers();
        watch();
    }

    // show warnings if inbox (zas-to-bsv) or outbox (bsv-to-zas) dir
    // do not exist
    public void checkDirectories() {
        // The existence checks run off the event thread, while done runs on the event thread and
        // shows one alert per missing directory; a null path counts as missing and is passed to
        // the alert as null.
        new SwingWorker<Void, Void>() {
            private String zasToBsv;
            private String bsvToZas;

            private boolean inboxExists;
            private boolean outboxExists;

            @Override
            protected Void doInBackground() {
                zasToBsv = VertigoUtils.fetchVertigoZasToBsvPath();
                inboxExists = zasToBsv != null && new File(zasToBsv).exists();
                bsvToZas = VertigoUtils.fetchVertigoBsvToZasPath();
                outboxExists = bsvToZas != null && new File(bsvToZas).exists();
                return null;
            }

            @Override
            protected void done() {
                if (!inboxExists) {
                    LeoAlert.showWarningOkOnly(activeFrame.get(), "vertigoInboxDoesnotexist", zasToBsv, null);
                }
                if (!outboxExists) {
                    LeoAlert.showWarningOkOnly(activeFrame.get(), "vertigoOutboxDoesnotexist", bsvToZas, null);
                }
            }
        }.execute();
    }

    // process pending answer files in the background
    void importPendingAnswers() {
        new SwingWorker<Void, Void>() {
            @Override
            protected Void doInBackground() {
                processFiles();
                return null;
            }
        }.execute();
    }

    public void processFiles() {
        // Both calls always run, with no short-circuit, so message files are processed even when
        // zip files were already found.
        boolean zipFilesProcessed = VertigoUtils.processVertigoZasDirFiles();
        boolean messageFilesProcessed = VertigoUtils.processVertigoMessageZasDirFiles();
        if (zipFilesProcessed || messageFilesProcessed) {
            // The timestamp is stored only when at least one of the two calls reports that it
            // processed files.
            LeonardoPreferences.getVertigoInstance().set("vertigoTime", Long.toString(System.currentTimeMillis()));
        }
    }

    public void watch() {
        // Calling watch again closes the previous thread's WatchDir before a new thread replaces
        // it.
        if (watchDirThread != null && watchDirThread.getWatchDir() != null) {
            watchDirThread.getWatchDir().close();
        }
        watchDirThread = new WatchDirThread(this);
        watchDirThread.start();
    }

    public void showRequestsDialog() {
        if (requestsDialog == null) {
            // The finally restores the default cursor even if the factory or setVisible throws; if
            // the factory throws, requestsDialog stays null, so the next call tries again.
            try {
                CursorHelper.setWaitCursor(activeFrame.get());
                requestsDialog = dialogFactory.apply(this);
                requestsDialog.setVisible(true);
            } finally {
                CursorHelper.setDefaultCursor(activeFrame.get());
            }
        }
        else {
            // An open dialog is brought to the front and its table refilled, rather than a second
            // dialog being created.
            requestsDialog.toFront();
            requestsDialog.fillRequestsTable();
        }
    }

    void onAnswerArrived(String ahvNumber) {
        // The volatile field is read once into a local so the null check and the refresh use the
        // same dialog even if it is cleared meanwhile.
        VertigoRequestsDialog openDialog = requestsDialog;
        if (openDialog != null) {
            SwingUtilities.invokeLater(openDialog::fillRequestsTable);
        }
        else if (!answeredThroughResy.test(ahvNumber) && LeoAlert.showVertigoAnswerAlert(null, ahvNumber) == 0) {
            SwingUtilities.invokeLater(this::showRequestsDialog);
        }
    }

    public void closeRequestsDialog() {
        if (requestsDialog != null) {
            requestsDialog.dispose();
            requestsDialog = null;
        }
    }

    /**
     * Clears the reference without disposing, so the next showRequestsDialog builds a new dialog.
     */
    void onRequestsDialogDisposed() {
        requestsDialog = null;
    }

    /**
     * Deletes the temporary vertigo directory if vertigo is enabled
     */
    public void cleanTempFiles() {
        cleanTempFiles(Path.of(System.getProperty("java.io.tmpdir")));
    }

    void cleanTempFiles(Path tempRoot) {
        // With tempRoot set to /tmp, this resolves to /tmp, then the product name, then vertigo.
        File vertigoTemp = tempRoot.resolve(Path.of(LeoVersionConstants.PRODUCT_NAME, "vertigo")).toFile();
        if (enabled.getAsBoolean() && vertigoTemp.exists()) {
            try {
                FileUtils.deleteDirectory(vertigoTemp);
            }
            catch (IOException e) {
                IFAlert.logError(e);
            }
        }
    }

    /**
     * Deletes request and answer XML, zip and csv files (if present in the exchange
     * directories), identified by their UUIDs.
     */
    public void deleteFiles(String requestId, String answerUuid) {
        deleteExchangeFiles(VertigoUtils.fetchVertigoBsvToZasPath(), requestId);
        deleteExchangeFiles(VertigoUtils.fetchVertigoZasToBsvPath(), answerUuid);
    }

    static void deleteExchangeFiles(String dir, String uuid) {
        // A null uuid skips that directory, so deleteFiles still works when only one of the two
        // ids is known.
        if (uuid == null) {
            return;
        }
        // Each of the four candidate paths is deleted on its own, so a failure on one does not
        // stop the others.
        List.of(
                VertigoUtils.buildVertigoCsvPath(dir, uuid),
                VertigoUtils.buildVertigoXmlPath(dir, uuid),
                VertigoUtils.buildVertigoZipPath(dir, uuid),
                VertigoUtils.buildVertigoAlternativeZipPath(dir, uuid)
        ).forEach(SedexVertigoExchange::deleteIfExists);
    }

    private static void deleteIfExists(Path file) {
        try {
            Files.deleteIfExists(file);
        }
        catch (IOException e) {
            // The suppliers are evaluated only if warn logging is enabled; only the exception
            // message is logged, not its stack trace.
            LOGGER.warn("failed to delete {} {}", () -> file, e::getMessage);
        }
    }

}
