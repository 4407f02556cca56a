/*
 * Static queries on the operating system name, plus the system look and feel, the standard Dialog
 * fonts, the home folder and the lookup of language-specific resources.
 */
package com.calbetra.util;

import java.awt.Font;
import java.net.URL;
import java.util.Locale;

import javax.swing.UIManager;

/**
 * What differs between the platforms: the operating system, the look and feel, the fonts and
 * the user's folders.
 */
public final class IFPlatformUtils {

	/**
	 * Read once and lower-cased in the root locale; without an os.name property the value is
	 * empty, so no platform check matches.
	 */
	private static final String OS_NAME = System.getProperty("os.name", "").toLowerCase(Locale.ROOT); //$NON-NLS-1$ //$NON-NLS-2$

	private static final int NORMAL_SIZE = 12;
	private static final int BIG_SIZE = 14;

	private IFPlatformUtils() {
	}

	public static boolean isMacOS() {
		return OS_NAME.startsWith("mac"); //$NON-NLS-1$
	}

	/**
	 * Same as isMacOS: the program runs on a Mac.
	 */
	public static boolean isMacPlatform() {
		return isMacOS();
	}

	public static boolean isWindows() {
		return OS_NAME.startsWith("windows"); //$NON-NLS-1$
	}

	/**
	 * Switches to the look and feel of the platform. If it can't be set, the current one stays
	 * and the failure is logged.
	 */
	public static void setNativeLAF() {
		try {
			String lClass = UIManager.getSystemLookAndFeelClassName();
			// The look and feel is set only when its class name differs from the current one; with
			// no current look and feel, the comparison with null fails and it is set.
			if (!lClass.equals(UIManager.getLookAndFeel() == null ? null : UIManager.getLookAndFeel().getClass().getName())) {
				UIManager.setLookAndFeel(lClass);
			}
		} catch (ReflectiveOperationException | javax.swing.UnsupportedLookAndFeelException e) {
			IFAlert.logWarning(e);
		}
	}

	public static Font getNormalFont() {
		// Creates a new 12-point plain font on each call.
		return new Font(Font.DIALOG, Font.PLAIN, NORMAL_SIZE);
	}

	public static Font getBoldFont() {
		return new Font(Font.DIALOG, Font.BOLD, NORMAL_SIZE);
	}

	public static Font getBigBoldFont() {
		return new Font(Font.DIALOG, Font.BOLD, BIG_SIZE);
	}

	public static String getUserHomeDirectory() {
		return System.getProperty("user.home"); //$NON-NLS-1$
	}

	/**
	 * Finds the language version of a resource beside the class: for "/images/x.png" in French
	 * first "/images/x_fr.png", then "/images/x.png".
	 *
	 * @return the resource, or null if neither exists
	 */
	public static URL getNLSResource(Class<?> base, String path) {
		String lLanguage = Locale.getDefault().getLanguage();
		// A dot counts only when it comes after the last slash, so a dot in a folder name is
		// ignored: "/a.b/x" becomes "/a.b/x_fr" instead of being split inside the folder name.
		int lDot = path.lastIndexOf('.');
		int lSlash = path.lastIndexOf('/');
		String lLocalised = lDot > lSlash
			? path.substring(0, lDot) + '_' + lLanguage + path.substring(lDot)
			: path + '_' + lLanguage;
		URL lUrl = base.getResource(lLocalised);
		// Falls back to the plain path when no language version exists.
		return lUrl != null ? lUrl : base.getResource(path);
	}
}
