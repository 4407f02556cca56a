/*
 * Unchecked exception that carries any given exception as its cause.
 */
package ifactory.leonardo.services;

public class UnsupportedEncodingRuntimeException extends RuntimeException {

    public UnsupportedEncodingRuntimeException(Exception e) {
        super(e);
    }
}
