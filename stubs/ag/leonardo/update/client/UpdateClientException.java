/*
 * Stand-in for the software update client library (ag.leonardo.update.client), outside code that can't be had.
 */
package ag.leonardo.update.client;

/** The update client could not be set up or could not update. */
public class UpdateClientException extends Exception {

	private static final long serialVersionUID = 1L;

	public UpdateClientException(String pMessage, Throwable pCause) {
		super(pMessage, pCause);
	}
}
