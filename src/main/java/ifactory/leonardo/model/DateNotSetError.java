/*
 * A checked throwable with an optional message that extends Throwable directly.
 */
package ifactory.leonardo.model;

public class DateNotSetError extends Throwable {
    
    public DateNotSetError() {
        super();
    }

    public DateNotSetError(String message) {
        super(message);
    }
}
