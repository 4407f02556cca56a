package ifactory.leonardo.license;

import ag.leonardo.iffc.license.LicenseStatus;

import java.util.function.Predicate;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Decides what happens after the licence was lost: as long as the user asks for it, the licence is
 * checked again; a confirmed licence switches the monitor back on, otherwise Leonardo quits.
 *
 * <p>Asking and quitting are injected, because they touch the running application and its user.
 */
public final class LicenseLossShutdown {
    private static final Logger LOGGER = LogManager.getLogger(LicenseLossShutdown.class);
    private final Predicate<LicenseStatus> wantsRecheck;
    private final Supplier<LicenseStatus> recheck;
    private final LicenseValidityMonitor monitor;
    private final Runnable quit;

    public LicenseLossShutdown(
            Predicate<LicenseStatus> wantsRecheck,
            Supplier<LicenseStatus> recheck,
            LicenseValidityMonitor monitor,
            Runnable quit) {
        this.wantsRecheck = wantsRecheck;
        this.recheck = recheck;
        this.monitor = monitor;
        this.quit = quit;
    }

    public void run(LicenseStatus lost) {
        LicenseStatus status = lost;
        // Each refused or failed recheck asks again with the newest status; leaving the loop
        // always ends in quitting.
        while (asksToRecheck(status)) {
            // A recheck that throws counts as an unknown status, so the user is asked again.
            status = LicenseChecks.statusOf(recheck);
            if (status.isOk()) {
                LOGGER.info("License confirmed again on request, work continues");
                // The monitor schedules nothing after reporting a loss, so it is started again
                // here; its first check waits a full interval.
                monitor.start();
                return;
            }
        }
        // Logs the last status seen, which may differ from the one that was lost.
        LOGGER.warn(
                "Quitting LEONARDO after the license was lost ({}: {})",
                status::getStatus,
                status::getCause);
        quit.run();
    }

    // A failure while asking must not leave the application running without any answer about its
    // licence.
    private boolean asksToRecheck(LicenseStatus status) {
        try {
            return wantsRecheck.test(status);
        } catch (RuntimeException | LinkageError e) {
            LOGGER.error("Could not ask whether to check the license again, quitting", e);
            return false;
        }
    }
}
