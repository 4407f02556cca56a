/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.iffc.license;

import ag.leonardo.licensefacade.api.LicenseStatusCode;
import ag.leonardo.licensefacade.api.ui.LicenseUIMessages;

/**
 * The result of a licence check: its code, a message for the user and the cause behind it. Only
 * {@link LicenseStatusCode#OK} is a valid licence.
 */
public final class LicenseStatus {

	private final LicenseStatusCode mStatus;
	private final String mMessage;
	private final String mCause;

	public LicenseStatus(LicenseStatusCode pStatus, String pMessage, String pCause) {
		mStatus = pStatus;
		mMessage = pMessage;
		mCause = pCause;
	}

	/** A check whose outcome is not known, for instance because it failed. */
	public static LicenseStatus unknown() {
		return new LicenseStatus(LicenseStatusCode.UNKNOWN, LicenseUIMessages.getString("status.unknown"), ""); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public boolean isOk() {
		return mStatus == LicenseStatusCode.OK;
	}

	public boolean isProvisional() {
		return mStatus == LicenseStatusCode.PROVISIONAL;
	}

	public boolean isCancelled() {
		return mStatus == LicenseStatusCode.CANCELLED;
	}

	public LicenseStatusCode getStatus() {
		return mStatus;
	}

	public String getMessage() {
		return mMessage;
	}

	public String getCause() {
		return mCause;
	}
}
