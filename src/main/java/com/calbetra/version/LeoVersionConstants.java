/*
 * Holds the version constants; the title joins the product name and the major version with a
 * space.
 */
package com.calbetra.version;

/**
 * The version of the program, which also names the folders of its preferences and templates.
 */
public final class LeoVersionConstants {

	/** Major version; the preferences of each version are kept apart. */
	public static final int LEONARDO_VERSION = 25;

	public static final String PRODUCT_NAME = "Leonardo"; //$NON-NLS-1$

	/**
	 * Built from the two constants above, so it reads the name followed by 25.
	 */
	public static final String APPLICATION_TITLE = PRODUCT_NAME + " " + LEONARDO_VERSION; //$NON-NLS-1$

	private LeoVersionConstants() {
	}
}
