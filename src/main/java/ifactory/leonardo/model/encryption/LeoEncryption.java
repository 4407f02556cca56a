package ifactory.leonardo.model.encryption;

import ag.leonardo.iffc.common.PerformanceLogging;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.licensefacade.internal.model.EncryptionKeys;

import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * Encryption of database files with AES/GCM.
 *
 * <h3>File format</h3>
 *
 * <ul>
 *   <li>A header naming the key: {@value #UNVERSIONED_KEY_NAME} alone for the unversioned key,
 *       otherwise the key name followed by a line feed, i.e. {@code LEOENCRYPT_V<n>}. Headers
 *       without the underscore ({@code LEOENCRYPTV<n>}) are accepted on read as well.</li>
 *   <li>A random IV of {@value #IV_LENGTH} bytes.</li>
 *   <li>The ciphertext including a {@value #GCM_TAG_BITS} bit authentication tag.</li>
 * </ul>
 *
 * <p>New files are encrypted with the newest key of the product activation
 * (see {@link EncryptionKeys}); if the activation carries no key, files are written unencrypted.
 *
 * <h3>Performance logging</h3>
 *
 * <p>The entry points of this class are annotated with {@link PerformanceLogging}.
 *
 * @see EncryptionKeys
 * @see LeoEncryptionException
 */
public final class LeoEncryption {

	private static final Logger LOGGER = LogManager.getLogger(LeoEncryption.class);

	/** Name of the key of all files carrying no versioned header. */
	private static final String UNVERSIONED_KEY_NAME = "LEOENCRYPT";

	/** Magic prefix that marks unversioned files. */
	private static final byte[] UNVERSIONED_HEADER =
			UNVERSIONED_KEY_NAME.getBytes(StandardCharsets.US_ASCII);

	private static final char HEADER_TERMINATOR = '\n';

	/** Separates magic and key version in the canonical header, e.g. "LEOENCRYPT_V17". */
	private static final String CANONICAL_VERSION_SEPARATOR = "_V";

	/**
	 * Anchored at the start and ending in the line feed, so a name without its terminator never
	 * matches. The underscore is optional and the version has 1 to 3 digits, so the longest
	 * header, "LEOENCRYPT_V999\n", is 16 bytes and fits in LONGEST_HEADER.
	 */
	private static final Pattern VERSIONED_HEADER =
			Pattern.compile("^" + UNVERSIONED_KEY_NAME + "_?V(\\d{1,3})" + HEADER_TERMINATOR);

	/** At most this many leading bytes are searched for a versioned header. */
	private static final int LONGEST_HEADER = 32;

	/** IV length in bytes (96 bit). */
	private static final int IV_LENGTH = 12;

	private static final int GCM_TAG_BITS = 128;

	private static final SecureRandom SECURE_RANDOM = new SecureRandom();

	/** Source of the key pairs, see {@link #setKeyProvider(EncryptionKeyProvider)}. */
	private static EncryptionKeyProvider keyProvider = LeonardoLicenseFacade::findEncryptionKeys;

	/**
	 * The header of a stored file.
	 *
	 * @param keyName the key the file is encrypted with
	 * @param length length of the file's header incl. its terminator (the IV follows there)
	 */
	private record StoredHeader(String keyName, int length) {}


	private LeoEncryption() {
		// class with static methods only
	}

	/**
	 * Installs the {@link EncryptionKeyProvider} the encryption keys are taken from.
	 *
	 * @param pProvider the new provider
	 */
	public static void setKeyProvider(EncryptionKeyProvider pProvider) {
		// Replaces the provider for all later calls in this process, for both encrypting and
		// decrypting.
		keyProvider = pProvider;
	}

	/**
	 * Encrypts a database file before it is written to disk, using the newest key of the current
	 * product activation if there is one.
	 *
	 * @param pBytes the content of the database file
	 * @return <code>pBytes</code> encrypted with the newest key of the current product
	 *     activation, preceded by the header naming that key and the IV; or <code>pBytes</code>
	 *     unchanged if the activation carries no key
	 */
	@PerformanceLogging
	public static byte[] encryptIfKeyAvailable(final byte[] pBytes) {
		// The keys are fetched on every call, so a newly installed provider or activation takes
		// effect at once. With no key the bytes are returned as they are.
		return keyProvider.findEncryptionKeys().findNewestKey()
				.map(pKey -> seal(pBytes, pKey.name(), pKey.key()))
				.orElseGet(() -> unencrypted(pBytes));
	}

	/**
	 * Decrypts a database file read from disk.
	 *
	 * @see LeoEncryption#encryptIfKeyAvailable(byte[])
	 * @param pBytes the encrypted content of the database file read from disk
	 * @return the decrypted content of the database file
	 * @throws LeoEncryptionException if the product activation does not carry the key named by
	 *         the file's header, or if the file cannot be decrypted with it
	 */
	@PerformanceLogging
	public static byte[] decrypt(final byte[] pBytes) throws LeoEncryptionException {
		final StoredHeader lHeader = findHeader(pBytes);
		// The header comes first because it names the key. A missing key throws
		// DECRYPTION_KEY_MISSING before any decryption is tried.
		return unseal(pBytes, lHeader, resolvePassword(lHeader.keyName()));
	}

	/**
	 * Finds out if a database file is encrypted. Just checks the prefix of the byte array.
	 *
	 * @param pBytes the database file (encrypted or not encrypted)
	 * @return <code>true</code>, if file is encrypted; false otherwise
	 */
	@PerformanceLogging
	public static boolean isEncrypted(final byte[] pBytes) {
		// Versioned headers also start with "LEOENCRYPT", so both forms count as encrypted. So
		// does any plain content that happens to start with these bytes.
		return startsWith(pBytes, UNVERSIONED_HEADER);
	}

	/**
	 * @return if the current product activation carries an encryption key.
	 */
	public static boolean isEncryptionKeyAvailable() {
		return keyProvider.findEncryptionKeys().findNewestKey().isPresent();
	}

	/** Returns the bytes unchanged and logs a warning. */
	private static byte[] unencrypted(final byte[] pBytes) {
		// The supplier defers reading the length until the warning is actually logged.
		LOGGER.warn("Storing {} bytes unencrypted, the product activation on this installation"
				+ " carries no encryption key", () -> pBytes.length);
		return pBytes;
	}

	/** Finds the password encrypting a file, as named by its header. */
	private static String resolvePassword(final String pKeyName) throws LeoEncryptionException {
		return keyProvider.findEncryptionKeys()
				.findKeyNamed(pKeyName)
				.orElseThrow(() -> new LeoEncryptionException(
						LeoEncryptionException.Reason.DECRYPTION_KEY_MISSING,
						"Decryption failed: this file needs the " + pKeyName
								+ " key and the product activation on this installation"
								+ " does not carry it"));
	}

	/** Finds the header of an encrypted file; without a versioned header it is the unversioned one. */
	private static StoredHeader findHeader(final byte[] pBytes) {
		// Only the first 32 bytes are decoded, or fewer for short files. Non-ASCII bytes of the IV
		// or ciphertext can never match the digits or the terminator.
		final int lLength = Math.min(pBytes.length, LONGEST_HEADER);
		final Matcher lMatcher = VERSIONED_HEADER.matcher(
				new String(pBytes, 0, lLength, StandardCharsets.US_ASCII));

		// end() counts the line feed, so the IV starts right after it. The key name is always
		// rebuilt with "_V", so "LEOENCRYPTV7\n" and "LEOENCRYPT_V7\n" both resolve to key
		// LEOENCRYPT_V7. Anything else is read as unversioned, with its first 10 bytes skipped as
		// header.
		return lMatcher.find()
				? new StoredHeader(versionedKeyName(lMatcher.group(1)), lMatcher.end())
				: new StoredHeader(UNVERSIONED_KEY_NAME, UNVERSIONED_HEADER.length);
	}

	private static String versionedKeyName(final String pVersion) {
		return UNVERSIONED_KEY_NAME + CANONICAL_VERSION_SEPARATOR + pVersion;
	}

	/**
	 * The unversioned header has no terminator; findHeader reads it back by its fixed length. A
	 * versioned one does, e.g. "LEOENCRYPT_V3\n" is 14 bytes.
	 */
	private static byte[] headerFor(final String pKeyName) {
		return UNVERSIONED_KEY_NAME.equals(pKeyName)
				? UNVERSIONED_HEADER
				: (pKeyName + HEADER_TERMINATOR).getBytes(StandardCharsets.US_ASCII);
	}

	/** Encrypts a byte array with the key derived from the password and prepends the header of that key. */
	private static byte[] seal(final byte[] pPlaintext, final String pKeyName, final String pPassword) {
		try {
			// A fresh random IV for every file, since GCM must never see the same IV twice under
			// one key.
			final byte[] lIv = new byte[IV_LENGTH];
			SECURE_RANDOM.nextBytes(lIv);

			// The ciphertext is the plaintext plus the 16-byte tag. For example, 100 bytes under
			// LEOENCRYPT_V3 make a 14 + 12 + 116 = 142 byte file.
			final byte[] lCiphertext = cipher(Cipher.ENCRYPT_MODE, pPassword, lIv)
					.doFinal(pPlaintext);

			final byte[] lHeader = headerFor(pKeyName);
			final byte[] lFile = ByteBuffer.allocate(lHeader.length + lIv.length + lCiphertext.length)
					.put(lHeader)
					.put(lIv)
					.put(lCiphertext)
					.array();

			LOGGER.info("Encrypted {} bytes into a {} byte {} file",
					() -> pPlaintext.length, () -> lFile.length, () -> pKeyName);
			return lFile;
		} catch(GeneralSecurityException e) {
			// The failure becomes unchecked, so encryptIfKeyAvailable declares no exception.
			throw new IllegalStateException("Encryption failed", e);
		}
	}

	/**
	 * Decrypts a file with the given password.
	 * @param pBytes the content of a file on disk
	 * @param pHeader the header found at the start of the file
	 * @param pPassword the password of the key named by the header
	 * @return the decrypted content of the file
	 * @throws LeoEncryptionException if the file cannot be decrypted with that password.
	 */
	private static byte[] unseal(final byte[] pBytes, final StoredHeader pHeader, final String pPassword)
			throws LeoEncryptionException {
		// BufferUnderflowException:  the file ends within the IV
		// IndexOutOfBoundsException: the file is shorter than its header
		// AEADBadTagException et al: GeneralSecurityException
		try {
			// The buffer's position starts at the end of the header, so the IV is read from there.
			final ByteBuffer lFile = ByteBuffer.wrap(
					pBytes, pHeader.length, pBytes.length - pHeader.length);
			final byte[] lIv = new byte[IV_LENGTH];
			lFile.get(lIv);

			// This includes the tag. Content shorter than the tag, a wrong key or altered bytes
			// make doFinal throw.
			final byte[] lCiphertext = new byte[lFile.remaining()];
			lFile.get(lCiphertext);

			return cipher(Cipher.DECRYPT_MODE, pPassword, lIv).doFinal(lCiphertext);
		} catch(GeneralSecurityException | BufferUnderflowException | IndexOutOfBoundsException e) {
			throw new LeoEncryptionException(LeoEncryptionException.Reason.FILE_UNREADABLE,
					"Decryption failed", e);
		}
	}

	private static Cipher cipher(final int pMode, final String pPassword, final byte[] pIv)
			throws GeneralSecurityException {
		final Cipher lCipher = Cipher.getInstance("AES/GCM/NoPadding");
		// The tag length must be the same when sealing and unsealing, or every file fails to
		// decrypt.
		lCipher.init(pMode, KeyDerivation.deriveCached(pPassword), new GCMParameterSpec(GCM_TAG_BITS, pIv));
		return lCipher;
	}

	private static boolean startsWith(final byte[] pBytes, final byte[] pPrefix) {
		return pBytes.length >= pPrefix.length
				&& Arrays.equals(pBytes, 0, pPrefix.length, pPrefix, 0, pPrefix.length);
	}
}
