/*
 * Checks the case-file encryption in LeoEncryption against key sets that the test installs in
 * place of the activation's keys. A file is written with the key that LeoEncryption picks from the
 * set and starts with that key's name and a newline. On reading, the key is looked up by the name
 * in that header. When no key is available, the bytes pass through untouched. When a file cannot
 * be read, LeoEncryptionException says why: a key missing from the set, or a file that fails to
 * decrypt because of the password, a changed byte or a cut.
 */
package ifactory.leonardo.model.encryption;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import ag.leonardo.iffc.license.LeonardoLicenseFacade;
import ag.leonardo.licensefacade.internal.model.EncryptionKeys;
import ag.leonardo.licensefacade.internal.model.EncryptionKeys.EncryptionKey;

import ifactory.leonardo.model.encryption.LeoEncryptionException.Reason;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * Case files are encrypted with the newest key of the activation and read back with the key their
 * header names; a file that can't be read says why.
 */
class LeoEncryptionTest {

	/**
	 * A small case document whose text must not be visible in the encrypted bytes.
	 */
	private static final byte[] CASE = "<case id=\"Meier 3\">Erwerbsausfall</case>".getBytes(StandardCharsets.UTF_8);

	/**
	 * The key names are the ones written into the file header, so two names let the test tell
	 * which key was used.
	 */
	private static final EncryptionKey V1 = new EncryptionKey("LEOENCRYPT_V1", "first password");
	private static final EncryptionKey V2 = new EncryptionKey("LEOENCRYPT_V2", "second password");

	/**
	 * The key provider is static state of LeoEncryption, so it is reset to the license facade
	 * after every test.
	 */
	@AfterEach
	void restoreProvider() {
		LeoEncryption.setKeyProvider(LeonardoLicenseFacade::findEncryptionKeys);
	}

	/**
	 * Installs a provider that always returns this same fixed set; with no arguments the set is
	 * empty.
	 */
	private static void useKeys(EncryptionKey... keys) {
		EncryptionKeys lKeys = new EncryptionKeys(List.of(keys));
		LeoEncryption.setKeyProvider(() -> lKeys);
	}

	@Test
	void aCaseIsEncryptedWithTheNewestKeyAndReadBack() throws Exception {
		useKeys(V1, V2);
		byte[] lFile = LeoEncryption.encryptIfKeyAvailable(CASE);

		assertTrue(LeoEncryption.isEncrypted(lFile));
		// With V1 and V2 in the set, the header names V2, followed by a newline.
		assertTrue(new String(lFile, StandardCharsets.US_ASCII).startsWith("LEOENCRYPT_V2\n"));
		// ISO-8859-1 maps every byte to one character, so plaintext anywhere in the file would
		// show up as this substring.
		assertFalse(new String(lFile, StandardCharsets.ISO_8859_1).contains("Erwerbsausfall"));
		assertArrayEquals(CASE, LeoEncryption.decrypt(lFile));
		// an older file is still read with its own key
		useKeys(V1);
		byte[] lOldFile = LeoEncryption.encryptIfKeyAvailable(CASE);
		useKeys(V1, V2);
		// The header of the older file names V1, which is still in the set, so it decrypts even
		// though V2 would now be used for writing.
		assertArrayEquals(CASE, LeoEncryption.decrypt(lOldFile));
	}

	@Test
	void withoutAKeyTheCaseIsStoredAsItIs() {
		useKeys();
		assertFalse(LeoEncryption.isEncryptionKeyAvailable());
		// assertSame requires the very same array back, not an equal copy.
		assertSame(CASE, LeoEncryption.encryptIfKeyAvailable(CASE));
	}

	@Test
	void aFileWhoseKeyTheActivationLacksReportsTheMissingKey() {
		useKeys(V1, V2);
		byte[] lFile = LeoEncryption.encryptIfKeyAvailable(CASE);
		useKeys(V1);

		// V2 was used for writing, and the set now holds only V1.
		LeoEncryptionException lError = assertThrows(LeoEncryptionException.class, () -> LeoEncryption.decrypt(lFile));
		// A missing key is reported separately from an unreadable file.
		assertEquals(Reason.DECRYPTION_KEY_MISSING, lError.reason());
	}

	@Test
	void aWrongPasswordATamperedOrACutFileIsUnreadable() {
		useKeys(V2);
		byte[] lFile = LeoEncryption.encryptIfKeyAvailable(CASE);

		// The header still finds a key of that name, but its password differs, so decrypting
		// fails.
		useKeys(new EncryptionKey(V2.name(), "another password"));
		assertUnreadable(lFile);

		useKeys(V2);
		byte[] lTampered = lFile.clone();
		// Flips the lowest bit of one byte 20 from the end, inside the encrypted part.
		lTampered[lTampered.length - 20] ^= 1;
		assertUnreadable(lTampered);
		// Keeps only the first 20 bytes: the 14-byte header "LEOENCRYPT_V2\n" and 6 bytes after
		// it.
		assertUnreadable(Arrays.copyOf(lFile, 20));
	}

	/**
	 * Both the wrong password and the damaged files must end in FILE_UNREADABLE, not in another
	 * reason or another exception.
	 */
	private static void assertUnreadable(byte[] file) {
		LeoEncryptionException lError = assertThrows(LeoEncryptionException.class, () -> LeoEncryption.decrypt(file));
		assertEquals(Reason.FILE_UNREADABLE, lError.reason());
	}
}
