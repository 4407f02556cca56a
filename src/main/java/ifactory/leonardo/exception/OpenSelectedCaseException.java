/*
 * Exception that wraps a throwable and reports the throwable's toString() as its own message.
 */
package ifactory.leonardo.exception;

public class OpenSelectedCaseException extends Exception {

	private final Throwable causingException;

	public OpenSelectedCaseException(Throwable cause) {
		causingException = cause;
	}

	public String getMessage() {
		return this.causingException.toString();
	}

}
