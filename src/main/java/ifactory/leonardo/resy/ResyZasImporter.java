package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.RESYContext;
import ag.leonardo.resy.dto.ZASRohdaten;

import java.util.Optional;
import java.util.function.Consumer;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Reads the raw ZAS data ({@code GET /api/v1/zas/rohdaten}) when a case is opened and hands
 * it to a dialog.
 *
 * <p>The read happens while a case window is open, so the blocking HTTP call runs off the
 * Event Dispatch Thread via {@link ResyOnOpenWorker} and the EDT is handed back the result only.
 */
public final class ResyZasImporter {

    private static final Logger LOGGER = LogManager.getLogger(ResyZasImporter.class);

    private final ResyServerClient client;

    ResyZasImporter(ResyServerClient client) {
        this.client = client;
    }

    /**
     * Reads the raw ZAS data for {@code context} off the EDT and, when some is on offer, opens
     * the dialog with its XML.
     *
     * @param context    the RESY channel of the freshly opened case
     * @param launcher   opens the dialog with the raw ZAS XML
     * @param onComplete called with whether raw ZAS data was found
     * @param onFailure  called when the read or its handling failed
     */
    public void importOnOpen(RESYContext context, DialogLauncher launcher, Consumer<Boolean> onComplete,
            Consumer<Throwable> onFailure) {
        // The blocking read runs in the worker's background. Only the callback below and onFailure
        // run on the EDT.
        ResyOnOpenWorker.run(
                () -> read(context),
                rohdaten -> {
                    // The dialog opens only when data was found; on empty nothing is launched.
                    rohdaten.ifPresent(daten -> launcher.launch(daten.rohdatenXML()));
                    // Reached only if the launcher returned normally. An exception from it skips
                    // onComplete and goes to onFailure.
                    onComplete.accept(rohdaten.isPresent());
                },
                onFailure);
    }

    /**
     * Blocking read, run off the EDT: returns the raw ZAS data, or empty when none is on offer.
     * A server error is logged and reported as empty so a failed read never blocks case opening.
     */
    Optional<ZASRohdaten> read(RESYContext context) {
        try {
            return client.leseZASRohdaten(context);
        } catch (ResyServerException e) {
            LOGGER.warn(() -> "RESY ZAS Rohdaten konnten beim \u00d6ffnen nicht gelesen werden: " + e.reason(), e);
            return Optional.empty();
        }
    }

    /** Opens the dialog for the raw ZAS XML. */
    @FunctionalInterface
    public interface DialogLauncher {
        void launch(String rohdatenXml);
    }
}
