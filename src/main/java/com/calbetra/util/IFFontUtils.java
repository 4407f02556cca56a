/*
 * Font constants created once, when the class loads, from the platform's normal and bold fonts.
 */
package com.calbetra.util;

import java.awt.Font;

/**
 * The fonts of labels and fields.
 */
public final class IFFontUtils {

	public static final Font NORMAL_FONT = IFPlatformUtils.getNormalFont();

	public static final Font BOLD_FONT = IFPlatformUtils.getBoldFont();

	private IFFontUtils() {
	}
}
