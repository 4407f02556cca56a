/*
 * Builds RESY contexts for development by decoding the system property on every call and replacing
 * its action and case type with those of the caller's situation. The three public methods only
 * choose that pair, while synthetic does the decoding and rebuilding. Setting or clearing the
 * property therefore takes effect on the next call, and a missing or undecodable property gives
 * null.
 */
package ifactory.leonardo.resy;

import ag.leonardo.resy.dto.RESYContext;

/**
 * Development aid: gives cases that were made or opened without RESY a RESY context, so that the
 * RESY sync and uploads can be tried from within Leonardo. It is on when the system property
 * {@value #PROPERTY} holds a context in the {@code --data} form ({@link RESYContextWireCodec});
 * its server, token, case id and name are used, with the action and case type of each case.
 * Without the property every method returns {@code null}.
 */
public final class DevRESYContextProvider {

    static final String PROPERTY = "leonardo.resy.devContext"; //$NON-NLS-1$

    /** The context for a new death case, or {@code null} when the aid is off. */
    public RESYContext forNewDeath() {
        return synthetic(RESYContext.ActionType.NEUER_FALL, RESYContext.Falltyp.TODESFALL);
    }

    /** The context for a new invalidity case, or {@code null} when the aid is off. */
    public RESYContext forNewInvalidity() {
        return synthetic(RESYContext.ActionType.NEUER_FALL, RESYContext.Falltyp.INVALIDITAET);
    }

    /** The context for an opened case file, or {@code null} when the aid is off. */
    public RESYContext forExistingCase(boolean death) {
        return synthetic(RESYContext.ActionType.FALL_OEFFNEN,
                death ? RESYContext.Falltyp.TODESFALL : RESYContext.Falltyp.INVALIDITAET);
    }

    private static RESYContext synthetic(RESYContext.ActionType actionType, RESYContext.Falltyp falltyp) {
        // Server URL, one-time token, case id and case name come from the decoded context; an
        // empty Optional from the codec becomes null.
        return RESYContextWireCodec.decode(System.getProperty(PROPERTY))
                .map(base -> new RESYContext(base.resyServerUrl(), base.oneTimeToken(), base.fallId(), actionType,
                        falltyp, base.fallbezeichnung()))
                .orElse(null);
    }
}
