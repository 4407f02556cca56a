/*
 * Decides at startup whether this process becomes the running instance or hands its work to one
 * already running, and later opens cases that other processes hand over. tryAcquireInstance first
 * tries to forward the parsed arguments through a throwaway DaemonClient. Only when nothing
 * accepts them does it register a second client, whose handler feeds incoming messages back into
 * the stored application. Received OPEN and OPEN_RESY messages are processed on the Swing event
 * thread with a wait cursor and alerts on the active view. A feature flag switches the whole
 * mechanism; when it is off, every process starts normally.
 */
package ifactory.leonardo.single.instance;

import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.iffc.common.FeatureFlagsContainer;
import ag.leonardo.resy.dto.RESYContext;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.CursorHelper;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.model.LeoProgrammArguments;
import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.resy.RESYContextWireCodec;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.nio.file.Path;
import java.util.List;
import java.util.Optional;

import javax.swing.SwingUtilities;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * High-level API for single-instance coordination between Leonardo instances. Handles the complexity of daemon startup,
 * registration, and message forwarding between process instances via HTTP.
 */
public class LeoInstanceHandler {

    private static final Logger LOGGER = LogManager.getLogger(LeoInstanceHandler.class);

    /**
     * Applies when the leonardo.rmiPort setting yields no integer; one port serves the daemon
     * routes and all version routes.
     */
    private static final int DEFAULT_PORT = 1099;
    private static final String OPEN_COMMAND = "OPEN";
    private static final String OPEN_RESY_COMMAND = "OPEN_RESY";

    private final int port;
    private final boolean enabled;

    /**
     * Set only after forwarding found no instance; closed by close or after a failed registration.
     */
    private DaemonClient client;
    /**
     * Stays null until registration succeeds, and handleMessage drops any message that arrives
     * before then.
     */
    private LeonardoApplication app;

    public LeoInstanceHandler() {
        this.port = ConfigLoader.fetchLeonardoConfigInstance().resolve("leonardo.rmiPort")
                .asInt().orElse(DEFAULT_PORT);
        this.enabled = FeatureFlagsContainer.ENABLE_RMI.isActive();
    }

    /**
     * Attempts to acquire the application instance. If an instance with the same version is already running, the
     * arguments are forwarded to it and this method returns false. A present RESY context in the parsed arguments
     * makes the message a typed OPEN_RESY signal, otherwise the case paths are forwarded as OPEN.
     *
     * @param application The application instance
     * @param args        The parsed program arguments
     * @return true if this instance should start, false if another instance already handled it
     */
    public boolean tryAcquireInstance(LeonardoApplication application, LeoProgrammArguments args) {
        if (!enabled) {
            return true;
        }

        // A null handler means this client only forwards and is never registered.
        DaemonClient tempClient = new DaemonClient(port, LeoVersionConstants.LEONARDO_VERSION, null);
        if (shouldForwardToExisting(tempClient, args)) {
            return false;
        }

        // register also returns false when the daemon cannot be started or reached, so the caller
        // is then told not to start as well.
        client = new DaemonClient(port, LeoVersionConstants.LEONARDO_VERSION, this::handleMessage);
        if (client.register()) {
            this.app = application;
            return true;
        }
        cleanup();
        return false;
    }

    private boolean shouldForwardToExisting(DaemonClient tempClient, LeoProgrammArguments args) {
        // A RESY context takes precedence, and the case list is then not sent. forwardMessage
        // returns false when no instance acknowledges, which lets this process go on to register.
        return args.resyContext()
                .map(ctx -> {
                    LOGGER.info(() -> "Forwarding OPEN_RESY to running instance (fallId=" + ctx.fallId()
                            + ", leonFile=" + args.leonFile().map(Path::toString).orElse("<none>") + ")");
                    return tempClient.forwardMessage(OPEN_RESY_COMMAND, resyForwardArgs(ctx, args.leonFile()));
                })
                .orElseGet(() -> tempClient.forwardMessage(OPEN_COMMAND, args.getCasesToOpen()));
    }

    /**
     * The order is what processResyArgument expects: encoded context first, then the .leon path if
     * present.
     */
    private static List<String> resyForwardArgs(RESYContext ctx, Optional<Path> leonFile) {
        String encoded = RESYContextWireCodec.encode(ctx);
        return leonFile
                .map(p -> List.of(encoded, p.toString()))
                .orElseGet(() -> List.of(encoded));
    }

    /**
     * Runs on a callback handler thread, so UI work is posted to the Swing event thread; unknown
     * commands only bring the window to the front.
     */
    private void handleMessage(DaemonClient.Message message) {
        if (app == null) {
            return;
        }

        SwingUtilities.invokeLater(() -> {
            bringToFront();
            switch (message.command()) {
                case OPEN_COMMAND -> processArguments(message.arguments());
                case OPEN_RESY_COMMAND -> processResyArgument(message.arguments());
                default -> {
                }
            }
        });
    }

    private void bringToFront() {
        try {
            app.toFront();
        } catch (Exception ignored) {
        }
    }

    /**
     * Opens only arguments ending in .leo or .leon, case-sensitively; e.g. "c.leo" opens, while
     * "c.LEO" and "notes.txt" are skipped.
     */
    private void processArguments(List<String> arguments) {
        arguments.stream()
                .filter(this::isValidCasePath)
                .forEach(this::openCase);
    }

    private void processResyArgument(List<String> arguments) {
        LOGGER.info(() -> "Received OPEN_RESY with " + arguments.size() + " arg(s)");
        if (arguments.isEmpty()) {
            LOGGER.warn(() -> "OPEN_RESY received with no payload, ignoring");
            return;
        }
        // A second argument becomes the .leon path; any further arguments are ignored.
        Optional<Path> leonFile = arguments.size() > 1
                ? Optional.of(Path.of(arguments.get(1)))
                : Optional.empty();
        Optional<RESYContext> ctx = RESYContextWireCodec.decode(arguments.get(0));
        if (ctx.isEmpty()) {
            LOGGER.warn(() -> "OPEN_RESY payload decoded to empty context, ignoring");
            return;
        }
        openResyCase(ctx.get(), leonFile);
    }

    private boolean isValidCasePath(String path) {
        return path != null && (path.endsWith(".leo") || path.endsWith(".leon"));
    }

    /**
     * The finally block resets the wait cursor, and file, I/O and reflective failures become
     * alerts instead of escaping to the event thread.
     */
    private void openCase(String fileName) {
        try {
            CursorHelper.setWaitCursor(app.getActiveView());
            app.openSelectedCase(fileName);
        } catch (FileNotFoundException e) {
            LeoAlert.showFileNotFoundAlert(app.getActiveView(), e.getMessage());
        } catch (IOException e) {
            LeoAlert.ioAlert(app.getActiveView(), e);
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException | InvocationTargetException |
                 NoSuchMethodException e) {
            LeoAlert.verboseInternalError(app.getActiveView(), e);
        } finally {
            CursorHelper.setDefaultCursor(app.getActiveView());
        }
    }

    /**
     * Handles errors like openCase, and also reports cloning failures as internal errors.
     */
    private void openResyCase(RESYContext context, Optional<Path> leonFile) {
        try {
            CursorHelper.setWaitCursor(app.getActiveView());
            app.openResyCase(context, leonFile);
        } catch (FileNotFoundException e) {
            LeoAlert.showFileNotFoundAlert(app.getActiveView(), e.getMessage());
        } catch (IOException e) {
            LeoAlert.ioAlert(app.getActiveView(), e);
        } catch (IllegalAccessException | InstantiationException | ClassNotFoundException | InvocationTargetException |
                 NoSuchMethodException | CloneNotSupportedException e) {
            LeoAlert.verboseInternalError(app.getActiveView(), e);
        } finally {
            CursorHelper.setDefaultCursor(app.getActiveView());
        }
    }

    /**
     * Closes the handler and cleanly shuts down the daemon client and callback server.
     */
    public void close() {
        cleanup();
    }

    /**
     * Does nothing when the feature is off or the arguments were forwarded, since client stays
     * null in both cases.
     */
    private void cleanup() {
        if (client != null) {
            client.close();
        }
    }
}
