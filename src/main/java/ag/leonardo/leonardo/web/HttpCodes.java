/*
 * Holds HTTP status 423 (Locked); the private constructor blocks instantiation.
 */
package ag.leonardo.leonardo.web;

public class HttpCodes {
    public static final int LOCKED = 423;

    private HttpCodes() {
    }
}
