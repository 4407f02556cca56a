/*
 * Carries a message key and a cause as a checked exception, so callers must catch or declare it.
 */
package ag.leonardo.leonardo.suva.exception;

/**
 * A failed call of the SUVA web service. The message is the key of the alert that callers show
 * with LeoAlert.showErrorAlert; the cause is the failure itself.
 */
public class SuvaWebServiceException extends Exception {

	public SuvaWebServiceException(String pMessageKey, Throwable pCause) {
		super(pMessageKey, pCause);
	}
}
