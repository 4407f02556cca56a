/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.licensefacade.api.ui.dialogs;

/** Mail could not be handed to the mail program; the message is the key of the alert to show. */
public class MailServiceException extends Exception {

	private static final long serialVersionUID = 1L;

	public MailServiceException(String pAlertKey) {
		super(pAlertKey);
	}

	public MailServiceException(String pAlertKey, Throwable pCause) {
		super(pAlertKey, pCause);
	}
}
