package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.RESYContext;

import com.calbetra.leonardo.gui.messages.AlertMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoToast;

import ifactory.leonardo.model.LeonardoCase;

import java.awt.Frame;
import java.util.function.Supplier;

/// Runs the RESY on-open sync of one open case: the Falldaten matching first, the ZAS data
/// import after it, started by the matching's completion. A case without RESY context
/// triggers nothing.
public final class ResyOnOpenCoordinator {

    /// The two RESY services of one sync, created together so that they share one
    /// [ResyServerClient].
    private record Services(ResyFalldatenReconciler reconciler, ResyZasImporter importer) {

        /**
         * Each call creates a new client, so every sync gets its own.
         */
        static Services create() {
            ResyServerClient client = new ResyServerClient();
            return new Services(new ResyFalldatenReconciler(client), new ResyZasImporter(client));
        }
    }

    private final Supplier<Services> services;

    public ResyOnOpenCoordinator() {
        // The supplier is invoked once per run, so every sync of a case gets fresh services.
        this(Services::create);
    }

    /// Uses the given services instead of creating new ones.
    ResyOnOpenCoordinator(ResyFalldatenReconciler reconciler, ResyZasImporter importer) {
        // The same two instances are reused by every run.
        this(() -> new Services(reconciler, importer));
    }

    private ResyOnOpenCoordinator(Supplier<Services> services) {
        this.services = services;
    }

    /// Starts the sync - no-op if the case is not a RESY case.
    /// The ZAS import follows the Falldaten matching; if neither updated any data, a toast
    /// tells the user so. A failure of either step is reported in an alert.
    ///
    /// @param launcher how the ZAS import shows its dialog
    ///     (see [ResyZasImporter.DialogLauncher])
    public void run(
        LeonardoCase document,
        Frame owner,
        boolean newCase,
        ResyZasImporter.DialogLauncher launcher) {
        document.resyContext().ifPresent(context -> {
            // Services are only created for a case that has a RESY context.
            Services resy = services.get();
            resy.reconciler().reconcileOnOpen(
                context,
                document,
                owner,
                newCase,
                falldatenApplied -> resy.importer().importOnOpen(
                    context,
                    launcher,
                    zasApplied -> notifyIfNoUpdate(owner, falldatenApplied || zasApplied),
                    importFailure -> reportFailure(owner)),
                falldatenFailure -> reportFailure(owner));
        });
    }

    /// Confirmation that the on-open sync ran (see [#run]): if neither the RESY Falldaten nor the
    /// ZAS data brought an update, the user sees a toast.
    private static void notifyIfNoUpdate(Frame owner, boolean updated) {
        if (!updated) {
            LeoToast.show(owner, AlertMessages.getString("resy.noupdates.message"));
        }
    }

    private static void reportFailure(Frame owner) {
        LeoAlert.showErrorAlert(owner, "resy.onopen.error", null);
    }
}
