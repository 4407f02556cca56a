/*
 * Derives the AES key for a password by PBKDF2-HMAC-SHA256, using a constant salt, iteration count
 * and key length, and caches the key per password in a concurrent map. deriveCached is the entry
 * point; derive runs the slow computation and then wipes the password copy held by the key spec.
 * Because the parameters never change, equal passwords always give equal keys, which is what lets
 * the cache and file decryption agree.
 */
package ifactory.leonardo.model.encryption;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Turns the password of an encryption key into the AES key the case files are encrypted with,
 * by PBKDF2 with HMAC-SHA256. The file format stores no salt, so the salt is fixed. Deriving is
 * slow on purpose, so each password's key is derived once per process.
 */
final class KeyDerivation {

	private static final byte[] SALT = "LEOENCRYPT".getBytes(StandardCharsets.US_ASCII);

	/**
	 * Changing SALT, ITERATIONS or KEY_BITS changes every derived key, so files encrypted before
	 * would no longer decrypt.
	 */
	private static final int ITERATIONS = 65_536;

	/**
	 * 256 bits give a 32-byte key, which SecretKeySpec labels as AES.
	 */
	private static final int KEY_BITS = 256;

	private static final Map<String, SecretKey> CACHE = new ConcurrentHashMap<>();

	private KeyDerivation() {
		// class with static methods only
	}

	/**
	 * @param pPassword the password of an encryption key
	 * @return the AES key derived from it, the same for the same password
	 * @throws GeneralSecurityException if the platform offers no PBKDF2 with HMAC-SHA256
	 */
	static SecretKey deriveCached(final String pPassword) throws GeneralSecurityException {
		// A null password makes ConcurrentHashMap.get throw NullPointerException; two threads that
		// miss at once both derive and store an equal key, so only the work is doubled.
		SecretKey lKey = CACHE.get(pPassword);
		if (lKey == null) {
			lKey = derive(pPassword);
			CACHE.put(pPassword, lKey);
		}
		return lKey;
	}

	private static SecretKey derive(final String pPassword) throws GeneralSecurityException {
		final PBEKeySpec lSpec = new PBEKeySpec(pPassword.toCharArray(), SALT, ITERATIONS, KEY_BITS);
		try {
			final byte[] lKey = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA256").generateSecret(lSpec).getEncoded();
			return new SecretKeySpec(lKey, "AES");
		} finally {
			// Runs even when derivation throws, clearing the spec's own password copy; the
			// caller's String is not touched.
			lSpec.clearPassword();
		}
	}
}
