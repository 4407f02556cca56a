/*
 * Unchecked exception that carries another throwable as its cause.
 */
package ifactory.printing;

public class RtfTextComponentPrintableRuntimeException extends RuntimeException {
        public RtfTextComponentPrintableRuntimeException(Throwable e) {
                super(e);
        }
}
