package ifactory.leonardo.model;

import ag.leonardo.iffc.common.FeatureFlagsContainer;

import com.calbetra.model.IFPreferencesModel;

import ifactory.leonardo.model.encryption.LeoEncryption;

import java.util.function.BooleanSupplier;

/**
 * After saving a case it can be possible that the case got saved unencrypted.<br>
 * (This is the case when case encryption is enabled but no encryption key is available.)<br>
 * With this class the user can be notified about that after every save unless he switched off the notification explicitly.
 */
public final class UnencryptedSaveNotice {

  private final BooleanSupplier savedWithoutEncryption;
  private final IFPreferencesModel preferences;

  /**
   * The check is passed as a supplier, so it runs when warnAfterSave is called rather than at
   * construction.
   */
  UnencryptedSaveNotice(BooleanSupplier savedWithoutEncryption, IFPreferencesModel preferences) {
    this.savedWithoutEncryption = savedWithoutEncryption;
    this.preferences = preferences;
  }

  public static UnencryptedSaveNotice afterCaseSave(IFPreferencesModel preferences) {
    // The lambda re-reads the feature flag and key availability on every warnAfterSave call.
    return new UnencryptedSaveNotice(
        () -> caseWentOutUnencrypted(FeatureFlagsContainer.ENABLE_CASE_ENCRYPTION.isActive()), preferences);
  }

  static boolean caseWentOutUnencrypted(boolean caseEncryptionEnabled) {
    // True only when encryption is enabled and no key is available.
    return caseEncryptionEnabled && !LeoEncryption.isEncryptionKeyAvailable();
  }
  
  public void warnAfterSave(Warning warning,
                            Runnable quietReminder) {
    // Does nothing if the case was saved encrypted. When suppressed, only the quiet reminder runs.
    if (!savedWithoutEncryption.getAsBoolean()) {
      return;
    }
    if (isSuppressed()) {
      quietReminder.run();
      return;
    }
    if (warning.show()) {
      // Suppression is stored only if the warning returns true. This key is the one isSuppressed
      // reads.
      preferences.setBoolean("dontWarnCaseSavedUnencrypted", true);
    }
  }

  private boolean isSuppressed() {
    return preferences.getBoolean("dontWarnCaseSavedUnencrypted", false);
  }

  @FunctionalInterface
  public interface Warning {
    /** presents a warning and returns true if it should be suppressed in the future.<br>
     */
    boolean show();
  }

}
