/*
 * A checked throwable with an optional message that extends Throwable directly.
 */
package ifactory.leonardo.model;

public class DateRangeError extends Throwable {

	public DateRangeError() {
	}

	public DateRangeError(String message) {
		super(message);
	}

}
