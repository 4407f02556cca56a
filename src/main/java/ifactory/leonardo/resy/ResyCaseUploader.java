package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.DateiUpload;
import ag.leonardo.resy.dto.Leistungsdaten;
import ag.leonardo.resy.dto.RESYContext;
import ag.leonardo.resy.dto.ZASDatenBereinigt;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoToast;

import ifactory.leonardo.model.NamedObject;

import java.awt.BorderLayout;
import java.awt.Dialog;
import java.awt.Frame;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Instant;
import java.util.Optional;
import java.util.concurrent.ExecutionException;
import java.util.function.Function;
import java.util.function.Supplier;

import javax.swing.BorderFactory;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingWorker;
import javax.swing.WindowConstants;

/// Uploads data of a case to the RESY server and reports the outcome to the user.
///
/// Every upload attempt runs under one modal progress dialog and ends in a toast on success or in
/// an alert on failure that lets the user retry or abort. The work runs on a [SwingWorker] that
/// always releases the dialog when it is done.
///
/// A case upload consists of two calls: the leon file first, then the benefit data. Once the file
/// has been accepted, a retry after a failure of the second call does not send the file again.
public final class ResyCaseUploader {

    /**
     * Vertical gap in pixels between the message label and the progress bar; PROGRESS_PADDING is
     * the empty border on all four sides.
     */
    private static final int PROGRESS_GAP = 8;
    private static final int PROGRESS_PADDING = 16;

    private final Frame owner;
    private final ResyServerClient client;

    public ResyCaseUploader(Frame owner) {
        this(owner, new ResyServerClient());
    }

    /**
     * Takes the client from the caller; the public constructor delegates here with a new client.
     */
    ResyCaseUploader(Frame owner, ResyServerClient client) {
        this.owner = owner;
        this.client = client;
    }

    /// Uploads a finished RTF report as a document of the RESY case, named after the case.
    public void uploadRtf(RESYContext context, byte[] content) {
        // The RTF document is built once, before the retry loop, so every retry sends the same
        // content and the same timestamp. If validation fails, the alert has already been shown
        // and nothing is sent.
        datei("RTF", context.fallbezeichnung() + ".rtf", content)
            .ifPresent(rtf -> uploadWithRetry(() -> execute(() -> client.uploadDatei(context, rtf))));
    }

    /// Uploads the case: the saved leon file and the benefit data mapped from the case's objects.
    /// A failure shows an alert that lets the user retry the upload or end it.
    ///
    /// @param objectById resolves the case's object ids, used by the mapper to read the
    ///     benefit data
    public void uploadCase(RESYContext context, Path leonFile, Function<String, NamedObject> objectById) {
        // An unreadable leon file ends in an I/O alert before any progress dialog opens, and
        // nothing is uploaded.
        buildLeon(context, leonFile).ifPresent(leon -> {
            // The benefit data is mapped once, at this moment. Retries send this snapshot and do
            // not read the case objects again.
            Leistungsdaten leistung = LeistungsdatenMapper.map(objectById, Instant.now());
            // The sender is created once, outside the loop, so its remembered leon success carries
            // over to every retry.
            uploadWithRetry(caseSender(context, leon, leistung));
        });
    }

    /// Same retry loop as [#uploadCase], but for the cleaned ZAS data.
    public void uploadZasBereinigt(RESYContext context, ZASDatenBereinigt daten) {
        uploadWithRetry(zasBereinigtSender(context, daten));
    }

    /// The [ResyServerClient#uploadZASBereinigt] call as a retryable upload.
    Supplier<Optional<String>> zasBereinigtSender(RESYContext context, ZASDatenBereinigt daten) {
        return () -> execute(() -> client.uploadZASBereinigt(context, daten));
    }

    /// The leon file and the benefit data of one case: once the file has been accepted, further
    /// attempts only send the benefit data.
    Supplier<Optional<String>> caseSender(
            RESYContext context, DateiUpload leon, Leistungsdaten leistung) {
        // The memoized step has to be created here and not inside the returned lambda. Otherwise
        // each attempt would get a fresh memo and send the leon file again.
        Supplier<Optional<String>> sendLeonOnce =
            memoizeSuccess(() -> execute(() -> client.uploadDatei(context, leon)));
        return () -> {
            Optional<String> leonError = sendLeonOnce.get();
            // The benefit data goes out only after the leon file has been accepted. A leon error
            // skips the second call and is what the user sees.
            return leonError.isPresent() ? leonError : execute(() -> client.uploadLeistung(context, leistung));
        };
    }

    // ── the upload itself ─────────────────────────────────────────────────────

    /// Only a successful step is remembered: a step that did not go through is attempted again, which is what
    /// lets a retry finish the part that failed instead of starting it from the beginning.
    private static Supplier<Optional<String>> memoizeSuccess(Supplier<Optional<String>> step) {
        // An anonymous class, because a lambda cannot hold the mutable flag. Attempts never
        // overlap, because uploadWithRetry waits for each attempt's result before starting the
        // next.
        return new Supplier<>() {
            private boolean succeeded;

            @Override
            public Optional<String> get() {
                if (succeeded) {
                    return Optional.empty();
                }
                Optional<String> error = step.get();
                // Once true, the flag stays true. A later failure of another step does not reset
                // it.
                succeeded = error.isEmpty();
                return error;
            }
        };
    }

    /// Builds the `LEON` document from the saved leon file, named after the case.
    private Optional<DateiUpload> buildLeon(RESYContext context, Path leonFile) {
        try {
            // The whole file is read into memory as the document content.
            return datei("LEON", context.fallbezeichnung() + ".leon", Files.readAllBytes(leonFile));
        } catch (IOException e) {
            LeoAlert.ioAlert(owner, e);
            return Optional.empty();
        }
    }

    /// Creates a validated [DateiUpload], or tells the user - once, in one place - that the data
    /// cannot become a valid server document.
    private Optional<DateiUpload> datei(String type, String name, byte[] content) {
        try {
            // The constructor reports invalid data as IllegalArgumentException. Any other
            // exception propagates to the caller.
            return Optional.of(new DateiUpload(type, name, content, Instant.now()));
        } catch (IllegalArgumentException e) {
            LeoAlert.showResyUploadInvalidAlert(owner);
            return Optional.empty();
        }
    }

    /// Runs the upload under a progress dialog: a failed attempt ends in an alert, after which the
    /// user either retries the upload or ends it.
    private void uploadWithRetry(Supplier<Optional<String>> send) {
        // The loop ends only on success (toast) or when the user does not choose the first alert
        // option (0), which retries.
        while (true) {
            Optional<String> error = runWithProgress(AlertMessages.getString("resyupload.progress.message"), send);
            if (error.isEmpty()) {
                LeoToast.show(owner, AlertMessages.getString("resyupload.success.message"));
                return;
            }
            if (LeoAlert.showResyUploadFailedRetryAbortAlert(owner, error.get()) != 0) {
                return;
            }
        }
    }

    // ── error mapping ─────────────────────────────────────────────────────────

    /// Runs one server call and returns the localized error message, or an empty result for success.
    private static Optional<String> execute(ResyCall call) {
        try {
            // Only ResyServerException is mapped here. Other exceptions leave the task and reach
            // resultOf as an ExecutionException.
            call.run();
            return Optional.empty();
        } catch (ResyServerException e) {
            return Optional.of(localizedReason(e.reason()));
        }
    }

    /// Maps a server failure reason to the message shown to the user; thanks to the exhaustive
    /// switch, every reason is mapped explicitly.
    private static String localizedReason(ResyServerException.Reason reason) {
        String key = switch (reason) {
            case UNREACHABLE -> "resyupload.error.unreachable";
            case UNAUTHORIZED -> "resyupload.error.unauthorized";
            case SERVER_ERROR -> "resyupload.error.server";
            case INTERRUPTED -> "resyupload.error.interrupted";
            case SERIALIZATION -> "resyupload.error.serialization";
        };
        return AlertMessages.getString(key);
    }

    /// Visible progress: runs the upload under a small modal dialog with an indeterminate progress bar.
    /// The [SwingWorker] disposes the dialog when the task is done.
    ///
    /// @return the localized error message, or an empty result for success
    private Optional<String> runWithProgress(String message, Supplier<Optional<String>> task) {
        // done() runs on the event dispatch thread. While this call blocks in the modal
        // setVisible, events keep being dispatched, so done() can still dispose the dialog.
        JDialog dialog = buildProgressDialog(message);
        SwingWorker<Optional<String>, Void> worker = new SwingWorker<>() {
            @Override
            protected Optional<String> doInBackground() {
                return task.get();
            }

            @Override
            protected void done() {
                dialog.dispose(); // always release the dialog
            }
        };
        worker.execute();
        // When this runs on the event dispatch thread, done() cannot run before setVisible starts
        // dispatching. So a task that finishes after this check still gets its dialog disposed,
        // and one that finished before it never shows the dialog.
        if (!worker.isDone()) { // does not show the dialog if the task has already finished
            dialog.setVisible(true); // modal; returns when the worker disposes the dialog
        }
        return resultOf(worker);
    }

    private JDialog buildProgressDialog(String message) {
        JDialog dialog = new JDialog(owner, Dialog.ModalityType.APPLICATION_MODAL);
        dialog.setDefaultCloseOperation(WindowConstants.DO_NOTHING_ON_CLOSE); // no dismissal during the upload
        dialog.setUndecorated(true);
        JProgressBar progressBar = new JProgressBar();
        progressBar.setIndeterminate(true);
        // The empty border insets the content from the edge of the undecorated dialog.
        JPanel panel = new JPanel(new BorderLayout(0, PROGRESS_GAP));
        panel.setBorder(BorderFactory.createEmptyBorder(PROGRESS_PADDING, PROGRESS_PADDING, PROGRESS_PADDING, PROGRESS_PADDING));
        panel.add(new JLabel(message), BorderLayout.NORTH);
        panel.add(progressBar, BorderLayout.CENTER);
        dialog.setContentPane(panel);
        dialog.pack();
        dialog.setLocationRelativeTo(owner);
        return dialog;
    }

    private static Optional<String> resultOf(SwingWorker<Optional<String>, Void> worker) {
        try {
            // Any exception from the task other than a mapped server failure arrives as
            // ExecutionException and becomes the generic message. The user can still retry.
            return worker.get();
        } catch (InterruptedException e) {
            // Restores the interrupt flag that get() cleared, so callers further up can still see
            // it.
            Thread.currentThread().interrupt();
            return Optional.of(AlertMessages.getString("resyupload.error.interrupted"));
        } catch (ExecutionException e) {
            return Optional.of(AlertMessages.getString("resyupload.error.unexpected"));
        }
    }

    /// One server call that may fail with a [ResyServerException].
    @FunctionalInterface
    private interface ResyCall {
        /**
         * Declared so that the checked ResyServerException can be thrown; Runnable cannot throw
         * it.
         */
        void run() throws ResyServerException;
    }
}
