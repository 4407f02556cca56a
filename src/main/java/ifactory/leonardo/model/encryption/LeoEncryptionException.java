/*
 * Carries a Reason alongside the message, so callers can tell a missing key from an unreadable
 * file while still handling it as an IOException, with or without a cause.
 */
package ifactory.leonardo.model.encryption;

import java.io.IOException;

/**
 * A case file could not be decrypted. It is an IOException, so it travels the ways of the other
 * read errors; the reason tells the user what went wrong.
 *
 * @see LeoEncryption#decrypt(byte[])
 */
public class LeoEncryptionException extends IOException {

	private static final long serialVersionUID = 1L;

	/** Why a file could not be decrypted. */
	public enum Reason {
		/** The product activation does not carry the key named by the file's header. */
		DECRYPTION_KEY_MISSING,
		/** The file does not decrypt with its key: the key is wrong, or the file is cut short or altered. */
		FILE_UNREADABLE
	}

	/**
	 * Never changes after construction; reason() returns it exactly as given, null included.
	 */
	private final Reason mReason;

	public LeoEncryptionException(final Reason pReason, final String pMessage) {
		super(pMessage);
		mReason = pReason;
	}

	public LeoEncryptionException(final Reason pReason, final String pMessage, final Throwable pCause) {
		super(pMessage, pCause);
		mReason = pReason;
	}

	public Reason reason() {
		return mReason;
	}
}
