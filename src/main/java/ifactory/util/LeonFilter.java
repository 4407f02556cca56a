/*
 * Filters chooser entries by name, with a flag fixed at construction that widens the accepted
 * suffixes; the description shown in the chooser follows the same flag.
 */
package ifactory.util;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and case files with the suffix ".leon", and also
 * the old suffix ".leo" when asked to (for opening; saving always writes ".leon").
 */
public class LeonFilter extends FileFilter {

	private final boolean mAlsoLeo;

	public LeonFilter() {
		// The no-argument form accepts only ".leon".
		this(false);
	}

	public LeonFilter(boolean pAlsoLeo) {
		mAlsoLeo = pAlsoLeo;
	}

	@Override
	public boolean accept(File pFile) {
		if (pFile.isDirectory()) {
			return true;
		}
		String lName = pFile.getName().toLowerCase(Locale.ROOT);
		// ".leon" does not end with ".leo", so each suffix is tested on its own; e.g. "A.LEO"
		// passes only with the flag.
		return lName.endsWith(".leon") || (mAlsoLeo && lName.endsWith(".leo")); //$NON-NLS-1$ //$NON-NLS-2$
	}

	@Override
	public String getDescription() {
		return mAlsoLeo ? "*.leon, *.leo" : "*.leon"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
