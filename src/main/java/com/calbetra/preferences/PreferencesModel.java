/*
 * Keeps one program version's preferences in a Configuration and converts each typed get or set to
 * and from the text it stores. createPrefsModel picks the store: the shared settings configuration
 * for the running version, and otherwise a properties file under the user's home folder. Getters
 * fall back to the caller's default when a key is missing or, for numbers, when its text does not
 * parse. String lists are packed into one text with ';' between elements and '\' as the escape
 * character. Commands are passed on to the owning application.
 */
package com.calbetra.preferences;

import ag.leonardo.commons.config.ConfigLoader;
import ag.leonardo.commons.config.Configuration;
import ag.leonardo.iffc.common.ConfigLoaders;

import com.calbetra.model.IFApplication;
import com.calbetra.model.IFPreferencesModel;
import com.calbetra.model.IFValueContainer;
import com.calbetra.util.IFAlert;
import com.calbetra.version.LeoVersionConstants;

import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Preferences of one program version, kept as a properties file. Those of the running version
 * are the user's preferences of the settings ({@link ConfigLoaders#LEONARDO_PROPS_AND_CONFIG}),
 * so the settings and the program read one store; those of an older version are
 * <code>~/.leonardo/&lt;version&gt;/preferences.properties</code>. load() reads the file, close()
 * writes it back. A blank value counts as missing.
 */
public class PreferencesModel implements IFPreferencesModel {

	/** Separates the elements of a string list in its stored form. */
	private static final char LIST_SEPARATOR = ';';
	/**
	 * Put before a ';' or '\' that belongs to an element, so that the character is read back as
	 * element text.
	 */
	private static final char ESCAPE = '\\';

	/**
	 * Holds every value as text; all getters and setters go through it.
	 */
	private final Configuration mProperties;
	/** Whether load() reads the file again: not for the settings' store, see load(). */
	private final boolean mReload;
	/**
	 * Stays null until setApplication is called, and processCommand does nothing while it is null.
	 */
	private transient IFApplication mApplication;

	/**
	 * Builds preferences backed by their own file, so load() reads that file again.
	 */
	public PreferencesModel(File file) {
		this(ConfigLoader.from(file.toPath()), true);
	}

	/**
	 * Builds preferences on a configuration that is already loaded, so load() does not read it
	 * again.
	 */
	public PreferencesModel(Configuration configuration) {
		this(configuration, false);
	}

	private PreferencesModel(Configuration configuration, boolean reload) {
		mProperties = configuration;
		mReload = reload;
	}

	/**
	 * @param version the program version whose preferences are meant
	 * @return the (not yet loaded) preferences of that version
	 */
	public static IFPreferencesModel createPrefsModel(int version) {
		// The running version shares the settings' configuration, so a value changed here is seen
		// by the settings too.
		if (version == LeoVersionConstants.LEONARDO_VERSION) {
			return new PreferencesModel(ConfigLoaders.LEONARDO_PROPS_AND_CONFIG.getConfiguration());
		}
		// Any other version gets a folder named by its number, e.g. version 7 uses a folder named
		// 7 under the home folder.
		File lDir = new File(System.getProperty("user.home"), ".leonardo" + File.separator + version); //$NON-NLS-1$
		return new PreferencesModel(new File(lDir, "preferences.properties")); //$NON-NLS-1$
	}

	@Override
	public boolean preferencesExists() {
		// A configuration without a path has no file, so it counts as not existing.
		return mProperties.getPath() != null && Files.isRegularFile(mProperties.getPath());
	}

	/**
	 * Reads the file again. The settings' store is not read again: it was read when it was first
	 * used, and reading it again would drop the values that the start set (the QF-Test folders).
	 */
	@Override
	public void load() {
		if (mReload) {
			mProperties.reload();
		}
	}

	@Override
	public void close() {
		// A failed write is logged and not thrown, so callers of close always carry on.
		try {
			mProperties.save(null);
		} catch (IOException e) {
			IFAlert.logError(e);
		}
	}

	@Override
	public Set<String> stringPropertyNames() {
		return mProperties.stringPropertyNames();
	}

	@Override
	public IFApplication getApplication() {
		return mApplication;
	}

	@Override
	public void setApplication(IFApplication application) {
		mApplication = application;
	}

	/**
	 * @return the stored text of the key, or null
	 */
	@Override
	public Object getValue(String id) {
		// Returns the stored text, not a typed value: after setInt(key, 5), getValue(key) gives
		// the text "5".
		return mProperties.get(id).orElse(null);
	}

	/**
	 * Stores the value as text; null removes the key.
	 */
	@Override
	public void setValue(String id, Object value) {
		mProperties.set(id, value == null ? null : String.valueOf(value));
	}

	@Override
	public IFValueContainer getValueContainer(String id) {
		// These preferences have no value containers, so the answer is always null.
		return null;
	}

	@Override
	public String getString(String key, String defaultValue) {
		return mProperties.get(key).orElse(defaultValue);
	}

	@Override
	public void setString(String key, String value) {
		setValue(key, value);
	}

	@Override
	public boolean getBoolean(String key, boolean defaultValue) {
		String lValue = mProperties.get(key).orElse(null);
		// Boolean.parseBoolean gives true only for "true" in any case, so any other text, e.g.
		// "yes", reads as false and not as the default.
		return lValue == null ? defaultValue : Boolean.parseBoolean(lValue.trim());
	}

	@Override
	public void setBoolean(String key, boolean value) {
		setValue(key, Boolean.toString(value));
	}

	@Override
	public int getInt(String key, int defaultValue) {
		// Goes through getInteger, so text that is not a whole number also falls back to the
		// default, after a warning.
		Integer lValue = getInteger(key, null);
		return lValue == null ? defaultValue : lValue;
	}

	@Override
	public void setInt(String key, int value) {
		setValue(key, Integer.toString(value));
	}

	/**
	 * A value that is not a whole number counts as missing.
	 */
	@Override
	public Integer getInteger(String key, Integer defaultValue) {
		String lValue = mProperties.get(key).orElse(null);
		if (lValue != null) {
			try {
				// The text is trimmed first, so " 42 " reads as 42; "4.2" throws, is logged as a
				// warning and gives the default.
				return Integer.valueOf(lValue.trim());
			} catch (NumberFormatException e) {
				IFAlert.logWarning(e);
			}
		}
		return defaultValue;
	}

	@Override
	public void setInteger(String key, Integer value) {
		setValue(key, value);
	}

	@Override
	public double getDouble(String key, double defaultValue) {
		String lValue = mProperties.get(key).orElse(null);
		if (lValue != null) {
			try {
				// The text is trimmed as for integers; for example "1e3" reads as 1000.0 and "abc"
				// gives the default after a warning.
				return Double.parseDouble(lValue.trim());
			} catch (NumberFormatException e) {
				IFAlert.logWarning(e);
			}
		}
		return defaultValue;
	}

	@Override
	public void setDouble(String key, double value) {
		setValue(key, Double.toString(value));
	}

	/**
	 * Preferences have no commands of their own: they go to the application.
	 */
	@Override
	public void processCommand(Component source, String command, Object param) {
		// Without an application the command is dropped.
		if (mApplication != null) {
			mApplication.processCommand(source, command, param);
		}
	}

	@Override
	public List<String> getStringList(String key, List<String> defaultValue) {
		String lValue = mProperties.get(key).orElse(null);
		// Only a missing key gives the default; an empty text gives an empty list.
		if (lValue == null) {
			return defaultValue;
		}
		List<String> lList = new ArrayList<>();
		// Writing an empty list also stores "", so an empty list and a list of one empty string
		// both read back as an empty list.
		if (lValue.isEmpty()) {
			return lList;
		}
		StringBuilder lElement = new StringBuilder();
		for (int i = 0; i < lValue.length(); i++) {
			char c = lValue.charAt(i);
			// A '\' takes the next character literally: "a\;b;c" reads as ["a;b", "c"]. A '\' at
			// the very end has no next character and is kept as it is.
			if (c == ESCAPE && i + 1 < lValue.length()) {
				lElement.append(lValue.charAt(++i));
			} else if (c == LIST_SEPARATOR) {
				// Each separator ends an element, so "a;" reads as ["a", ""].
				lList.add(lElement.toString());
				lElement.setLength(0);
			} else {
				lElement.append(c);
			}
		}
		// Adds the last element, which no separator follows.
		lList.add(lElement.toString());
		return lList;
	}

	/**
	 * Stores the elements in one text, separated by ';'; a ';' or '\' inside an element is
	 * escaped with '\'.
	 */
	@Override
	public void setStringList(String key, List<String> value) {
		// A null list removes the key.
		if (value == null) {
			mProperties.set(key, null);
			return;
		}
		StringBuilder lText = new StringBuilder();
		for (int i = 0; i < value.size(); i++) {
			if (i > 0) {
				lText.append(LIST_SEPARATOR);
			}
			String lElement = String.valueOf(value.get(i));
			for (char c : lElement.toCharArray()) {
				// Escaping is the reverse of getStringList: ["a;b", "c"] is stored as "a\;b;c" and
				// reads back as the same two elements.
				if (c == LIST_SEPARATOR || c == ESCAPE) {
					lText.append(ESCAPE);
				}
				lText.append(c);
			}
		}
		mProperties.set(key, lText.toString());
	}
}
