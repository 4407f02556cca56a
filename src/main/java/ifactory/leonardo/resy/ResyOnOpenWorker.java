package ifactory.leonardo.resy;

import java.util.concurrent.ExecutionException;
import java.util.function.Consumer;
import java.util.function.Supplier;

import javax.swing.SwingWorker;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Runs a RESY read that must happen when a case is opened in the background and then
 * delivers the outcome on the Event Dispatch Thread.
 *
 * <p>A {@link SwingWorker} keeps the potentially slow RESY HTTP read off the EDT while
 * the case window opens; results and failures come back on the EDT, so the caller can
 * touch the UI safely.
 */
public final class ResyOnOpenWorker {

    private static final Logger LOGGER = LogManager.getLogger(ResyOnOpenWorker.class);

    private ResyOnOpenWorker() {
    }

    /**
     * Runs {@code background} off the EDT, then hands its result (or failure) to the EDT
     * callbacks. Every callback runs on the Event Dispatch Thread, so the UI may be
     * touched from any of them.
     *
     * @param background          the read to perform off the EDT
     * @param onEventDispatchThread called on the EDT with the background task's result
     * @param onFailure           called on the EDT when the background task or the result
     *                            handling threw
     * @param <T>                 the background task's result type
     */
    public static <T> void run(Supplier<T> background, Consumer<T> onEventDispatchThread,
                               Consumer<Throwable> onFailure) {
        new SwingWorker<T, Void>() {
            @Override
            protected T doInBackground() {
                // A RuntimeException thrown here does not escape the worker; SwingWorker keeps it,
                // and get() rethrows it wrapped in an ExecutionException inside done().
                return background.get();
            }

            @Override
            protected void done() {
                // SwingWorker calls done() on the EDT after doInBackground() has finished, so
                // get() returns at once instead of blocking the EDT.
                deliver(this::get, onEventDispatchThread, onFailure);
            }
        }.execute();
    }

    /** Supplies the result {@link #deliver} hands to a callback — in production a finished
     *  {@link SwingWorker}'s {@code get()}. */
    @FunctionalInterface
    interface ResultSource<T> {
        T get() throws InterruptedException, ExecutionException;
    }

    /**
     * Hands the background result (or failure) to the EDT callbacks. A failure — an
     * {@link ExecutionException} from the background call or any {@link RuntimeException}
     * raised while handling the result on the EDT — is logged with its cause and routed to
     * {@code onFailure}. An interruption only restores the thread's interrupt flag.
     */
    static <T> void deliver(ResultSource<T> result, Consumer<T> onEventDispatchThread,
                            Consumer<Throwable> onFailure) {
        try {
            // The result is fetched before the callback runs, and an exception from either lands
            // in the catches below. One thrown by onFailure itself propagates.
            onEventDispatchThread.accept(result.get());
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (ExecutionException e) {
            // Unwrapped so the log and onFailure see the background task's own exception, not the
            // ExecutionException wrapper.
            LOGGER.error(() -> "RESY on-open task failed", e.getCause());
            onFailure.accept(e.getCause());
        } catch (RuntimeException e) {
            // This also catches a CancellationException from get(), since it is a
            // RuntimeException.
            LOGGER.error(() -> "RESY on-open result handling failed", e);
            onFailure.accept(e);
        }
    }
}
