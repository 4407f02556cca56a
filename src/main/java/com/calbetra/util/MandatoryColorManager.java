/*
 * Holds the one colour for mandatory fields; nothing can instantiate it.
 */
package com.calbetra.util;

import java.awt.Color;

/**
 * The background colour of fields that must be filled.
 */
public final class MandatoryColorManager {

	public static final Color MANDATORY = Color.yellow;

	private MandatoryColorManager() {
	}
}
