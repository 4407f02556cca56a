/*
 * Checked, so callers of the parser must catch or declare it; there is only a message-and-cause
 * constructor.
 */
package ifactory.leonardo.vertigo.xml;

/**
 * Thrown when a Vertigo XML file or stream cannot be read or parsed; the cause is the parser or
 * I/O failure.
 */
public class VertigoParserException extends Exception {

	public VertigoParserException(String message, Throwable cause) {
		super(message, cause);
	}

}
