/*
 * Stand-in for the licence client library (ag.leonardo licence facade), outside code that can't be had.
 */
package ag.leonardo.licensefacade.internal.model;

import java.util.List;
import java.util.Optional;

/**
 * The case file keys a product activation carries, the newest last. The licence stand-in has no
 * activation and hands out an empty set.
 */
public final class EncryptionKeys {

	/** A key: its name, written into each file it encrypts, and its password. */
	public record EncryptionKey(String name, String key) {
	}

	private final List<EncryptionKey> mKeys;

	public EncryptionKeys(List<EncryptionKey> pKeys) {
		mKeys = List.copyOf(pKeys);
	}

	public Optional<EncryptionKey> findNewestKey() {
		return mKeys.isEmpty() ? Optional.empty() : Optional.of(mKeys.get(mKeys.size() - 1));
	}

	public Optional<String> findKeyNamed(String pName) {
		return mKeys.stream().filter(k -> k.name().equals(pName)).map(EncryptionKey::key).findFirst();
	}
}
