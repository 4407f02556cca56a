/*
 * Keeps one Properties table whose defaults chain points at the shipped resource's values. Lookups
 * fall through to those defaults, while set, remove and store touch only the file's own entries.
 * The constructor and reload build the chain afresh, get reads through it, and save writes the
 * table back to the path.
 */
package ag.leonardo.commons.config;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Optional;
import java.util.Properties;
import java.util.Set;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * One settings file in properties form, read as UTF-8.
 *
 * <p>A file shipped with the program (a class path resource) may stand below the file: its values
 * are the defaults, and the file on disk overrides them. {@link #save(String)} writes only the
 * file's own values, never the shipped defaults. A configuration without a path lives in memory.
 *
 * <p>A blank value counts as not set, so a settings file can list a key with no value.
 */
public final class Configuration {

	private static final Logger LOGGER = LogManager.getLogger(Configuration.class);

	private final Path mPath;
	private final String mResource;
	/**
	 * Not final: reload swaps in a whole new table rather than clearing this one.
	 */
	private Properties mProperties = new Properties();

	Configuration(Path pPath, String pResource) {
		mPath = pPath;
		mResource = pResource;
		reload();
	}

	/** The file of this configuration, or null for one in memory. */
	public Path getPath() {
		return mPath;
	}

	/** The keys holding a value, the shipped defaults' included. */
	public Set<String> stringPropertyNames() {
		return mProperties.stringPropertyNames();
	}

	public Optional<String> get(String pKey) {
		// getProperty falls back to the shipped defaults only when the file lacks the key; a blank
		// file value is found, filtered to empty, and so hides a non-blank default.
		return Optional.ofNullable(mProperties.getProperty(pKey)).filter(v -> !v.isBlank());
	}

	/**
	 * Sets the value in memory; null removes the file's own value, so a shipped default shows
	 * again. Nothing is written before {@link #save(String)}.
	 */
	public void set(String pKey, String pValue) {
		if (pValue == null) {
			// Properties.remove works on this table only; the defaults table underneath stays as
			// read.
			mProperties.remove(pKey);
		} else {
			mProperties.setProperty(pKey, pValue);
		}
	}

	/**
	 * Writes the file's own values to its path, with the comment as the file's first line. The
	 * parent folders are created when missing.
	 */
	public void save(String pComment) throws IOException {
		if (mPath == null) {
			throw new IOException("This configuration has no file: " + pComment); //$NON-NLS-1$
		}
		Path lParent = mPath.toAbsolutePath().getParent();
		if (lParent != null) {
			Files.createDirectories(lParent);
		}
		try (Writer lWriter = Files.newBufferedWriter(mPath, StandardCharsets.UTF_8)) {
			// Properties.store writes only this table's entries, not its defaults, in escaped
			// properties form.
			mProperties.store(lWriter, pComment);
		}
	}

	/**
	 * Reads the shipped defaults and the file again; values set but not saved are dropped. A file
	 * that can't be read is logged and leaves only the defaults.
	 */
	public void reload() {
		Properties lDefaults = new Properties();
		if (mResource != null) {
			try (InputStream lIn = Configuration.class.getClassLoader().getResourceAsStream(mResource)) {
				if (lIn != null) {
					lDefaults.load(new InputStreamReader(lIn, StandardCharsets.UTF_8));
				}
			} catch (IOException e) {
				LOGGER.warn("Could not read the settings resource {}", mResource, e); //$NON-NLS-1$
			}
		}
		// The file's table is built over the defaults table, so a key missing from the file falls
		// back to the shipped value.
		Properties lProperties = new Properties(lDefaults);
		if (mPath != null && Files.isRegularFile(mPath)) {
			try (Reader lReader = Files.newBufferedReader(mPath, StandardCharsets.UTF_8)) {
				lProperties.load(lReader);
			} catch (IOException e) {
				LOGGER.warn("Could not read the settings file {}", mPath, e); //$NON-NLS-1$
			}
		}
		// Assigned last, so readers keep the old table until the new one is complete.
		mProperties = lProperties;
	}
}
