package ifactory.leonardo.license;

import ag.leonardo.iffc.license.LicenseStatus;

import java.util.function.Supplier;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

final class LicenseChecks {
    private static final Logger LOGGER = LogManager.getLogger(LicenseChecks.class);

    private LicenseChecks() {}

    /**
     * Runs the check; a broken check is logged and degrades into an unknown status rather than
     * kill the caller.
     */
    static LicenseStatus statusOf(Supplier<LicenseStatus> check) {
        try {
            return check.get();
        } catch (RuntimeException | LinkageError e) {
            LOGGER.error("License check failed", e);
            return LicenseStatus.unknown();
        }
    }
}
