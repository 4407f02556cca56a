package ifactory.leonardo.license;

import ag.leonardo.iffc.license.LicenseStatus;

import java.time.Duration;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.function.Consumer;
import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Repeatedly checks whether the running licence is still valid, and reports its loss if it is not.
 *
 * <p>Each run checks again after the configured interval and starts over once the result is good
 * again. A check that fails is tried again after every delay of the retry list; only when the whole
 * list has been used up does the monitor report the lost licence. Scheduling and the check itself are
 * injected.
 */
public final class LicenseValidityMonitor {
    /** One-shot scheduling of a task after a delay. Must never invoke the task synchronously. */
    @FunctionalInterface
    public interface Scheduler {
        void schedule(Runnable task, Duration delay);
    }

    private static final Logger LOGGER = LogManager.getLogger(LicenseValidityMonitor.class);
    private final Supplier<LicenseStatus> check;
    private final Consumer<LicenseStatus> onLicenseLost;
    private final Scheduler scheduler;
    private final LicenseCheckSchedule schedule;

    public LicenseValidityMonitor(
            Supplier<LicenseStatus> check,
            Consumer<LicenseStatus> onLicenseLost,
            Scheduler scheduler,
            LicenseCheckSchedule schedule) {
        this.check = check;
        this.onLicenseLost = onLicenseLost;
        this.scheduler = scheduler;
        this.schedule = schedule;
    }

    /** Runs the checks on a single daemon thread, so they never keep the JVM alive. */
    public static Scheduler daemonScheduler() {
        ScheduledExecutorService executor =
                Executors.newSingleThreadScheduledExecutor(
                        Thread.ofPlatform().daemon().name("license-validity-monitor").factory());
        // Delays are truncated to whole milliseconds.
        return (next, delay) -> executor.schedule(next, delay.toMillis(), TimeUnit.MILLISECONDS);
    }

    public void start() {
        // The first check waits a full interval; none runs at start.
        checkAfter(schedule.interval(), 0);
    }

    private void checkAfter(Duration delay, int failedChecks) {
        // The task reschedules itself from inside check, so a scheduler that ran it at once would
        // recurse without end.
        scheduler.schedule(() -> check(failedChecks), delay);
    }

    /**
     * failedChecks counts consecutive failures and indexes the retry list. With the five default
     * delays, failures one to five each wait the next delay, and the sixth reports the loss. An
     * empty list reports the first failure.
     */
    private void check(int failedChecks) {
        LicenseStatus status = LicenseChecks.statusOf(check);
        if (status.isOk()) {
            if (failedChecks > 0) {
                LOGGER.info("License confirmed again after {} failed checks", () -> failedChecks);
            }
            // A good result resets the count, so a later failure starts again from the first retry
            // delay.
            checkAfter(schedule.interval(), 0);
        } else if (failedChecks < schedule.retryDelays().size()) {
            Duration delay = schedule.retryDelays().get(failedChecks);
            LOGGER.warn(
                    "License not confirmed ({}: {}), checking again in {}",
                    status::getStatus,
                    status::getCause,
                    () -> delay);
            checkAfter(delay, failedChecks + 1);
        } else {
            LOGGER.error(
                    "License not confirmed ({}: {}) after {} retries",
                    status::getStatus,
                    status::getCause,
                    () -> failedChecks);
            // Nothing is scheduled after this; checks resume only if start is called again.
            onLicenseLost.accept(status);
        }
    }
}
