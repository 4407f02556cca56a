/*
 * Loads the logo from the class path and scales it; every call reads and scales the image anew,
 * with nothing cached.
 */
package ifactory.util;

import java.awt.Component;
import java.awt.Image;
import java.net.URL;

import javax.swing.ImageIcon;

/**
 * Access to the program's logo for print headers and lists.
 */
public class ImageUtils {

	private static final String LOGO = "/images/LEO-Logo.png"; //$NON-NLS-1$

	private ImageUtils() {
	}

	/**
	 * The logo for print headers, at icon size: print handlers draw their header in a fixed band of
	 * a few text lines. ImageIcon loads it completely, so it can be drawn at once whatever
	 * component asks for it.
	 */
	public static Image getOldLeoIcon(Component pComponent) {
		return getLeoImageIcon(16, 16).getImage();
	}

	/**
	 * The logo scaled to the given size.
	 */
	public static ImageIcon getLeoImageIcon(int pWidth, int pHeight) {
		// SCALE_SMOOTH favours quality over speed; the width and height are taken as given, so
		// unequal values distort the logo.
		return new ImageIcon(getLogo().getImage().getScaledInstance(pWidth, pHeight, Image.SCALE_SMOOTH));
	}

	private static ImageIcon getLogo() {
		URL lUrl = ImageUtils.class.getResource(LOGO);
		return new ImageIcon(lUrl);
	}
}
