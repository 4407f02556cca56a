/*
 * Keeps a Reason beside the message so that callers can branch on the kind of RESY failure without
 * parsing text. Both constructors take the reason, and reason() returns it unchanged.
 */
package ifactory.leonardo.resy;

/**
 * A failed call to the RESY server, typed by its {@link Reason}. Checked, and deliberately not an
 * {@link java.io.IOException}, so that it passes the client's IOException handling unchanged.
 */
public final class ResyServerException extends Exception {

    private static final long serialVersionUID = 1L;

    /** Why a RESY call failed. */
    public enum Reason {
        /** The server could not be reached, or the connection broke. */
        UNREACHABLE,
        /** The one-time token was refused (HTTP 401 or 403). */
        UNAUTHORIZED,
        /** The server answered with a status the call does not expect. */
        SERVER_ERROR,
        /** The calling thread was interrupted while it waited. */
        INTERRUPTED,
        /** The request could not be written or the answer not read as JSON. */
        SERIALIZATION
    }

    private final Reason reason;

    public ResyServerException(Reason reason, String message) {
        super(message);
        this.reason = reason;
    }

    /**
     * Keeps the underlying failure, for example an I/O or JSON error, as the cause.
     */
    public ResyServerException(Reason reason, String message, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }

    public Reason reason() {
        return reason;
    }
}
