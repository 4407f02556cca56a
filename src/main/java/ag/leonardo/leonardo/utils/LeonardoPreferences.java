/*
 * Holds two lazily created static instances: the application preferences model, and a
 * vertigo-requests.properties file. The file's directory comes from VertigoUtils, or failing that
 * from the "vertigo.properties.path" preference. getLeonardoInstance has to run first to enable
 * that fallback, the prompt dialog and the migration. When the file is newly created,
 * vertigoRequests and vertigoTime are copied into it from the application preferences. Every set
 * writes the file at once.
 */
package ag.leonardo.leonardo.utils;

import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.commons.config.Configuration;

import com.calbetra.leonardo.gui.preferences.PreferencesDialog;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.preferences.PreferencesModel;
import com.calbetra.util.IFAlert;
import com.calbetra.version.LeoVersionConstants;

import ifactory.leonardo.model.LeonardoApplication;
import ifactory.leonardo.vertigo.VertigoUtils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class LeonardoPreferences {
    private static final Logger LOGGER = LogManager.getLogger(LeonardoPreferences.class);

    /**
     * Stays null while no path can be found, so each call to getVertigoInstance retries.
     */
    private static LeonardoPreferences instanceVertigoPrefs;
    private static IFPreferencesModel instanceLeonardoPrefs;
    private final Configuration config;
    private final Path propertiesPath;

    private LeonardoPreferences(Path propertiesPath) {
        this.propertiesPath = propertiesPath;
        this.config = ConfigLoader.from(propertiesPath);
    }

    /**
     * Returns null when no path is known. A missing directory and file are created. If creation
     * fails, the error is logged and the instance is still built on that path.
     */
    public static LeonardoPreferences getVertigoInstance() {
        if (instanceVertigoPrefs == null) {
            String preferencesPath = determinePreferencesPath();
            if (preferencesPath == null) {
                return null;
            }

            Path path = Paths.get(preferencesPath, "vertigo-requests.properties");
            File preferencesFile = path.toFile();
            boolean created = false;
            if (!preferencesFile.exists()) {
                try {
                    new File(preferencesPath).mkdirs();
                    created = preferencesFile.createNewFile();
                    LOGGER.info("created pref file {} is {}", preferencesFile.getAbsolutePath(), created);
                } catch (IOException e) {
                    LOGGER.error("could not create pref file {}", preferencesFile.getAbsolutePath(), e);
                }
            }
            // Must be assigned before migrateProps, which calls getVertigoInstance and needs this
            // same instance back.
            instanceVertigoPrefs = new LeonardoPreferences(path);
            if (created) {
                migrateProps();
            }
        }
        return instanceVertigoPrefs;
    }

    private static String determinePreferencesPath() {
        String defaultValue = null;
        if (instanceLeonardoPrefs != null) {
            defaultValue = instanceLeonardoPrefs.getString("vertigo.properties.path", null);
        }
        // The VertigoUtils path wins; the stored preference is only the fallback.
        String preferencesPath = VertigoUtils.fetchVertigoPropertiesPath().orElse(defaultValue);

        // Warns and opens the preferences dialog. preferencesPath is not re-read afterwards, so
        // this call still returns null.
        if (preferencesPath == null && instanceLeonardoPrefs != null) {
            LeoAlert.showWarningOkOnly(null, "fillVertigoPropertiesPath", null, null);
            PreferencesDialog lPreferencesDialog = new PreferencesDialog(null,
                (LeonardoApplication) instanceLeonardoPrefs.getApplication());
            lPreferencesDialog.setModel(instanceLeonardoPrefs);
            lPreferencesDialog.setVisible(true);
        }

        return preferencesPath;
    }

    private static void migrateProps() {
        if (instanceLeonardoPrefs != null) {
            String requests = instanceLeonardoPrefs.getString("vertigoRequests", null);
            String time = instanceLeonardoPrefs.getString("vertigoTime", null);

            // Null values are passed through. Each set saves the file, so the file is written
            // twice.
            getVertigoInstance().set("vertigoRequests", requests);
            getVertigoInstance().set("vertigoTime", time);
        }
    }

    /**
     * The application argument is only used on the first call. Later calls return the existing
     * model unchanged.
     */
    public static IFPreferencesModel getLeonardoInstance(LeonardoApplication leonardoApplication) {
        if (instanceLeonardoPrefs == null) {
            instanceLeonardoPrefs = PreferencesModel.createPrefsModel(LeoVersionConstants.LEONARDO_VERSION);
            instanceLeonardoPrefs.setApplication(leonardoApplication);
            instanceLeonardoPrefs.load();
        }
        return instanceLeonardoPrefs;
    }

    public final String get(String key) {
        // Returns null for a missing key.
        return config.get(key).orElse(null);
    }

    public void set(String key, String value) {
        // The in-memory value stays set even when saving fails; the failure is only logged and
        // reported.
        config.set(key, value);
        try {
            config.save("vertigo preferences");
        } catch (IOException e) {
            LOGGER.error("Failed to write '{}': {}", propertiesPath, e.getMessage());
            IFAlert.logError(e);
        }
    }
}
