/*
 * Picks the outbox file style from two feature flags, with a message-bundle key for each style.
 */
package ifactory.leonardo.vertigo;

import ag.leonardo.iffc.common.FeatureFlagsContainer;

/** Represents the possible types for outbox vertigo files. */
public enum VertigoExchangeType {
  LEGACY("vertigoRequestsDialog.exchangeType.legacy"),
  MODERN("vertigoRequestsDialog.exchangeType.modern"),
  INVALID("vertigoRequestsDialog.exchangeType.invalid");

  private final String bundleKey;

  VertigoExchangeType(final String bundleKey) {
    this.bundleKey = bundleKey;
  }

  public String bundleKey() {
    return bundleKey;
  }

  public static VertigoExchangeType determine() {
    // The legacy flag is checked first, so LEGACY wins when both flags are active. INVALID is
    // returned only when neither flag is active.
    if (FeatureFlagsContainer.ENABLE_VERTIGO_OLD_ZIP_FILE_NAME.isActive()) {
      return LEGACY;
    } else if (FeatureFlagsContainer.ENABLE_VERTIGO_OUTBOX_ENVELOPE_XML_CREATION.isActive()) {
      return MODERN;
    }

    return INVALID;
  }
}
