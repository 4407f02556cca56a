/*
 * Chooses the message texts shown when the licence is lost, based on the status code and on
 * whether this is a standard installation. of() returns the full notice with URL and email wording
 * only for an ended licence on a standard installation. Every other case gets its cause from
 * causeOf() and leaves url, emailAddress and afterEmail null, so consumers must handle those
 * nulls.
 */
package ifactory.leonardo.license;

import ag.leonardo.iffc.license.LicenseStatus;
import ag.leonardo.licensefacade.api.LicenseStatusCode;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.util.EnumSet;
import java.util.Set;

/**
 * The wording with which Leonardo explains the loss of its licence.
 */
public record LicenseLossNotice(
        String cause, String url, String advice, String emailAddress, String afterEmail, String lastLine) {
    private static final Set<LicenseStatusCode> LICENSE_ENDED =
            EnumSet.of(
                    LicenseStatusCode.NODE_EXPIRED,
                    LicenseStatusCode.NET_EXPIRED,
                    LicenseStatusCode.NET_NO_LICENSE_FOUND);
    private static final Set<LicenseStatusCode> SERVER_UNREACHABLE =
            EnumSet.of(
                    LicenseStatusCode.NET_SERVER_NOT_AVAILABLE,
                    LicenseStatusCode.NET_SENTINEL_NOT_AVAILABLE,
                    LicenseStatusCode.NET_SENTINEL_TO_SENTINEL_COMMUNICATION_UNAVAILABLE);
    private static final Set<LicenseStatusCode> CAUSE_UNKNOWN =
            EnumSet.of(
                    LicenseStatusCode.UNKNOWN, LicenseStatusCode.NODE_UNKNOWN, LicenseStatusCode.NET_UNKNOWN);

    /**
     * On a non-standard installation even an expired code takes the second branch. NET_EXPIRED is
     * in none of causeOf's sets, so the cause becomes the status's own message.
     */
    public static LicenseLossNotice of(LicenseStatus status, boolean standardInstallation) {
        String lastLine = LeonardoMessages.getString("LicenseNotValidPanel.lastLine");
        if (standardInstallation && LICENSE_ENDED.contains(status.getStatus())) {
            return new LicenseLossNotice(
                    LeonardoMessages.getString("LicenseNotValidPanel.lineBeforeUrl"),
                    LeonardoMessages.getString("LicenseNotValidPanel.url"),
                    LeonardoMessages.getString("LicenseNotValidPanel.lineBeforeEmail"),
                    LeonardoMessages.getString("LicenseNotValidPanel.emailAddress"),
                    LeonardoMessages.getString("LicenseNotValidPanel.lineAfterEmail"),
                    lastLine);
        }
        // The advice depends only on the installation kind: the support contact text for a
        // standard installation, the network text otherwise.
        return new LicenseLossNotice(
                causeOf(status),
                null,
                standardInstallation
                    ? LeonardoMessages.getString("LicenseNotValidPanel.contactSupport")
                    : LeonardoMessages.getString("LicenseNotValidPanel.lineBeforeEmailNetwork"),
                null,
                null,
                lastLine);
    }

    /**
     * Server-unreachable codes are tested first, then the unknown codes; any other code uses the
     * status's own message text.
     */
    private static String causeOf(LicenseStatus status) {
        if (SERVER_UNREACHABLE.contains(status.getStatus())) {
            return LeonardoMessages.getString("LicenseNotValidPanel.lineBeforeUrlNetwork");
        }
        return CAUSE_UNKNOWN.contains(status.getStatus())
            ? LeonardoMessages.getString("LicenseNotValidPanel.notConfirmed")
            : status.getMessage();
    }
}
