/*
 * One filter object serves both Swing file choosers and File.list: all three accept methods come
 * down to the same ending test on a lower-cased name.
 */
package com.calbetra.io;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Locale;

/**
 * File filter for file choosers and File.list: accepts the files with one of the given endings,
 * ignoring case, and shows the description with the endings, e.g. "RTF (*.rtf)". In a chooser
 * folders are always shown, so the user can move through them.
 */
public class IFFileFilter extends javax.swing.filechooser.FileFilter implements FilenameFilter {

	private final String mDescription;
	private final String[] mEndings;

	/**
	 * @param description the name of the file type
	 * @param endings the accepted endings with their dot, e.g. ".rtf"
	 */
	public IFFileFilter(String description, String[] endings) {
		// Endings are lower-cased once, here, with the root locale, so matching doesn't depend on
		// the user's language; the description keeps them as given, e.g. "Text" with {".txt",
		// ".ASC"} shows "Text (*.txt, *.ASC)".
		mEndings = new String[endings.length];
		StringBuilder lText = new StringBuilder(description).append(" ("); //$NON-NLS-1$
		for (int i = 0; i < endings.length; i++) {
			mEndings[i] = endings[i].toLowerCase(Locale.ROOT);
			lText.append(i > 0 ? ", *" : "*").append(endings[i]); //$NON-NLS-1$ //$NON-NLS-2$
		}
		mDescription = lText.append(')').toString();
	}

	/**
	 * @return true when the name has one of the endings
	 */
	public boolean accept(String name) {
		String lName = name.toLowerCase(Locale.ROOT);
		for (String lEnding : mEndings) {
			if (lName.endsWith(lEnding)) {
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean accept(File dir, String name) {
		// File.list passes bare names, so here a directory is accepted only when its name ends
		// with one of the endings.
		return accept(name);
	}

	@Override
	public boolean accept(File file) {
		return file.isDirectory() || accept(file.getName());
	}

	@Override
	public String getDescription() {
		return mDescription;
	}
}
