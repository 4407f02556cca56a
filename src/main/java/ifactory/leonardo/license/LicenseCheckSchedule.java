/*
 * Builds an immutable pair of check interval and retry delays from two configuration keys. from()
 * reads each key on its own, so a bad retry list leaves a good interval in place and vice versa.
 * retryDelaysIn() checks the whole list text against the pattern before splitting it. A single bad
 * entry discards the whole list in favour of the defaults.
 */
package ifactory.leonardo.license;

import ag.leonardo.commons.config.ConfigLoader;

import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * How often Leonardo checks its running license and how hard it retries when checks fail.
 *
 * <p>Read from {@code leonardo.licenseValidityCheckingIntervalSeconds} and {@code
 * leonardo.licenseValidityRetryDelaysSeconds}. Both fall back to a default when missing or
 * malformed.
 */
public record LicenseCheckSchedule(Duration interval, List<Duration> retryDelays) {
    private static final Logger LOGGER = LogManager.getLogger(LicenseCheckSchedule.class);
    private static final Duration DEFAULT_INTERVAL = Duration.ofDays(1);
    private static final List<Duration> DEFAULT_RETRY_DELAYS =
            Stream.of(1, 2, 5, 10, 15)
                .map(Duration::ofMinutes)
                .toList();
    // At most nine digits per entry, so parsing an entry can never overflow.
    private static final Pattern POSITIVE_SECONDS_LIST = Pattern.compile("[1-9]\\d{0,8}(\\s*,\\s*[1-9]\\d{0,8})*");

    public LicenseCheckSchedule {
        // List.copyOf gives an unmodifiable list and throws on a null list or a null element, so
        // delays cannot change after construction.
        retryDelays = List.copyOf(retryDelays);
    }

    public static LicenseCheckSchedule from(ConfigLoader config) {
        // Absent or non-positive values, such as 0 or -5, fall back to one day.
        Duration interval =
                config.resolve("leonardo.licenseValidityCheckingIntervalSeconds")
                    .asLong()
                    .filter(seconds -> seconds > 0)
                    .map(Duration::ofSeconds)
                    .orElse(DEFAULT_INTERVAL);
        List<Duration> retryDelays =
                config.resolve("leonardo.licenseValidityRetryDelaysSeconds")
                    .asString()
                    .map(LicenseCheckSchedule::retryDelaysIn)
                    .orElse(DEFAULT_RETRY_DELAYS);
        return new LicenseCheckSchedule(interval, retryDelays);
    }

    private static List<Duration> retryDelaysIn(String configured) {
        // The pattern is tested on the stripped text, so outer whitespace is tolerated. "30, 60
        // ,120" passes, while "0,5", "10,,20" and "-1" fail.
        if (!POSITIVE_SECONDS_LIST.matcher(configured.strip()).matches()) {
            LOGGER.warn(
                    "Ignoring {}='{}', expected comma-separated positive seconds",
                    () -> "leonardo.licenseValidityRetryDelaysSeconds",
                    () -> configured);
            return DEFAULT_RETRY_DELAYS;
        }
        // The unstripped text can be split because each part is stripped before parsing. "30, 60
        // ,120" yields 30 s, 60 s and 120 s in that order.
        return Arrays.stream(configured.split(","))
            .map(String::strip)
            .map(Long::parseLong)
            .map(Duration::ofSeconds)
            .toList();
    }
}
