/*
 * Decides by name alone which files a chooser lists; directories always pass so the user can
 * navigate.
 */
package ifactory.util;

import java.io.File;
import java.util.Locale;

import javax.swing.filechooser.FileFilter;

/**
 * File chooser filter that shows directories and case files with the old suffix ".leo".
 */
public class LeoFilter extends FileFilter {

	@Override
	public boolean accept(File pFile) {
		// Locale.ROOT keeps the case folding the same in every default locale, so "CASE.LEO"
		// matches.
		return pFile.isDirectory() || pFile.getName().toLowerCase(Locale.ROOT).endsWith(".leo"); //$NON-NLS-1$
	}

	@Override
	public String getDescription() {
		return "*.leo"; //$NON-NLS-1$
	}
}
