package ifactory.leonardo.model.encryption;

import ag.leonardo.licensefacade.internal.model.EncryptionKeys;

/**
 * Supplies the {@link EncryptionKeys} database files are encrypted and decrypted with.
 *
 * <p>By default they come from the product activation; another provider can be installed with
 * {@link ifactory.leonardo.model.encryption.LeoEncryption#setKeyProvider(EncryptionKeyProvider)}.
 * While the interface is one method, it can be implemented as a lambda.
 */
@FunctionalInterface
public interface EncryptionKeyProvider {

	/**
	 * @return the encryption keys to use for this process
	 */
	EncryptionKeys findEncryptionKeys();
}
