/*
 * Tells URLs from local paths by a scheme pattern, then splits either kind into folder, file name
 * and extension with plain string work. Only toUri and getFilename go through java.net.URI.
 */
package com.calbetra.util;

import java.io.File;
import java.net.URI;
import java.nio.file.Paths;
import java.util.regex.Pattern;

/**
 * Paths of case files, which are local paths or URLs.
 */
public final class PathUtils {

	/** A scheme of two or more letters followed by "://"; "C:\" is a drive, not a scheme. */
	private static final Pattern URL_PATTERN = Pattern.compile("^[a-zA-Z][a-zA-Z0-9+.-]+://.*"); //$NON-NLS-1$

	private PathUtils() {
	}

	public static boolean isUrl(String path) {
		// A null path is never a URL.
		return path != null && URL_PATTERN.matcher(path).matches();
	}

	/**
	 * @return the URI of a URL, or the file URI of a local path
	 * @throws java.nio.file.InvalidPathException if the path can't be a local path
	 */
	public static URI toUri(String path) {
		if (isUrl(path)) {
			return URI.create(path.replace(" ", "%20")); //$NON-NLS-1$ //$NON-NLS-2$
		}
		return Paths.get(path).toUri();
	}

	/**
	 * @return the last part of the URI's path, decoded: file:/a/b%20c.leon gives "b c.leon"
	 */
	public static String getFilename(URI uri) {
		// getPath decodes escapes and is null for an opaque URI such as "mailto:x", which gives
		// null here.
		String lPath = uri.getPath();
		if (lPath == null) {
			return null;
		}
		// One trailing slash is dropped, so a folder URI such as file:/a/b/ gives "b" and not an
		// empty string.
		if (lPath.endsWith("/")) { //$NON-NLS-1$
			lPath = lPath.substring(0, lPath.length() - 1);
		}
		return lPath.substring(lPath.lastIndexOf('/') + 1);
	}

	private static int lastSeparator(String path) {
		// Both slash kinds count on every platform, so a Windows path still splits at its
		// backslashes on other systems.
		return Math.max(path.lastIndexOf('/'), Math.max(path.lastIndexOf('\\'), path.lastIndexOf(File.separatorChar)));
	}

	/**
	 * @return the folder part of the path without the last separator, or null when the path has
	 *         none: "C:\cases\meier.leo" gives "C:\cases"
	 */
	public static String getPath(String path) {
		int lIndex = lastSeparator(path);
		// Without any separator the result is null: "meier.leon" gives null.
		return lIndex < 0 ? null : path.substring(0, lIndex);
	}

	/**
	 * @return the file name without folder and extension: "/cases/meier.leon" gives "meier"
	 */
	public static String getFilenameWithoutExtension(String path) {
		String lName = path.substring(lastSeparator(path) + 1);
		int lDot = lName.lastIndexOf('.');
		// lDot > 0 keeps a leading dot, so ".leon" stays ".leon", and only the last extension
		// goes: "a.b.leon" gives "a.b".
		return lDot > 0 ? lName.substring(0, lDot) : lName;
	}
}
