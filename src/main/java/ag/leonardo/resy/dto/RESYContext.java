/*
 * Bundles the start data of one RESY job into a record whose compact constructor refuses any null
 * component. The nested enums name what is to be done and what kind of case it is.
 */
package ag.leonardo.resy.dto;

import java.util.Objects;

/**
 * The RESY job Leonardo is started for: where the RESY server is, the one-time token of this
 * job, the RESY case it concerns, what to do with it and what kind of case it is. RESY hands it
 * over as the {@code --data} start argument.
 *
 * @param resyServerUrl   base URL of the RESY server, e.g. {@code http://127.0.0.1:8765}
 * @param oneTimeToken    the token every call of this job carries
 * @param fallId          the RESY case
 * @param actionType      whether a new case is made or an existing case file is opened
 * @param falltyp         invalidity or death case
 * @param fallbezeichnung the name of the case; a new case file is named after it
 */
public record RESYContext(
        String resyServerUrl,
        String oneTimeToken,
        Long fallId,
        ActionType actionType,
        Falltyp falltyp,
        String fallbezeichnung) {

    /** What RESY asks Leonardo to do. */
    public enum ActionType {
        /** Make a new case; an existing case file given with it is opened instead. */
        NEUER_FALL,
        /** Open the existing case file that comes with the job. */
        FALL_OEFFNEN
    }

    /** The kind of case. */
    public enum Falltyp {
        INVALIDITAET,
        TODESFALL
    }

    public RESYContext {
        // Each check throws NullPointerException with the component's name as message. Only null
        // is refused, so blank text passes.
        Objects.requireNonNull(resyServerUrl, "resyServerUrl"); //$NON-NLS-1$
        Objects.requireNonNull(oneTimeToken, "oneTimeToken"); //$NON-NLS-1$
        // The boxed Long is checked as well, so an absent id fails at construction.
        Objects.requireNonNull(fallId, "fallId"); //$NON-NLS-1$
        Objects.requireNonNull(actionType, "actionType"); //$NON-NLS-1$
        Objects.requireNonNull(falltyp, "falltyp"); //$NON-NLS-1$
        Objects.requireNonNull(fallbezeichnung, "fallbezeichnung"); //$NON-NLS-1$
    }

    /** Leaves the one-time token out, so that logging a context never shows it. */
    @Override
    public String toString() {
        // Lists every component but oneTimeToken, in declaration order. This replaces the record's
        // generated text, so a new component appears here only if it is added by hand.
        return "RESYContext[resyServerUrl=" + resyServerUrl + ", fallId=" + fallId //$NON-NLS-1$ //$NON-NLS-2$
                + ", actionType=" + actionType + ", falltyp=" + falltyp //$NON-NLS-1$ //$NON-NLS-2$
                + ", fallbezeichnung=" + fallbezeichnung + "]"; //$NON-NLS-1$ //$NON-NLS-2$
    }
}
