/*
 * Gives fixed pixel sizes and fonts; the text borders are empty borders built from the one
 * TEXT_INSETS, and the BIG_FONT sizes are slightly larger counterparts of the normal ones.
 */
package ag.leonardo.iffc.gui;

import java.awt.Dimension;
import java.awt.Font;
import java.awt.Insets;

import javax.swing.BorderFactory;
import javax.swing.border.Border;

/**
 * Sizes, margins and fonts shared by the input masks, dialogs and table cells.
 */
public final class GuiKonstanten {

	/** Der Einzug mit dem der Text in Feldern und Zellen versetzt dargestellt wird */
	public static final Insets TEXT_INSETS = new Insets(1, 3, 1, 3);

	/** Der Rand mit dem der Text versetzt dargestellt wird */
	public static final Border TEXT_BORDER = BorderFactory.createEmptyBorder(TEXT_INSETS.top, TEXT_INSETS.left,
			TEXT_INSETS.bottom, TEXT_INSETS.right);

	/** Der Rand fuer rechtsbuendigen Text, mit mehr Abstand zum rechten Rand */
	public static final Border TEXT_BORDER_RIGHT = BorderFactory.createEmptyBorder(TEXT_INSETS.top, TEXT_INSETS.left,
			TEXT_INSETS.bottom, TEXT_INSETS.right + 3);

	/** Betragsfelder */
	public static final Dimension FIELD_DIM = new Dimension(100, 20);
	/** Prozent- und Faktorfelder */
	public static final Dimension FLOAT_FIELD_DIM = new Dimension(60, 20);
	/** Prozent- und Faktorfelder bei grosser Schrift */
	public static final Dimension BIG_FLOAT_FIELD_DIM = new Dimension(70, 22);
	/**
	 * Whole-number fields, in width between the factor fields and the amount fields.
	 */
	public static final Dimension INTEGER_FIELD_DIM = new Dimension(80, 20);
	/**
	 * Free text fields, the widest of the input fields.
	 */
	public static final Dimension TEXT_FIELD_DIM = new Dimension(150, 20);
	public static final Dimension BUTTON_DIM = new Dimension(100, 25);
	/**
	 * Date combo boxes, 10 wider than the amount fields.
	 */
	public static final Dimension DATECOMBO_DIMENSION = new Dimension(110, 20);
	/** Auswahl der Kapitalisierungsmethode */
	public static final Dimension CAP_METHOD_DIMENSION = new Dimension(250, 20);
	/** Auswahl der Rechnungsgrundlagen */
	public static final Dimension RG_DIMENSION = new Dimension(200, 20);
	/**
	 * RG_DIMENSION for the bigger font: 30 wider and 2 taller.
	 */
	public static final Dimension RG_DIMENSION_BIG_FONT = new Dimension(230, 22);
	/**
	 * The RG_MAC sizes are 20 wider and 5 taller than their counterparts without MAC.
	 */
	public static final Dimension RG_MAC_DIMENSION = new Dimension(220, 25);
	public static final Dimension RG_MAC_DIMENSION_BIG_FONT = new Dimension(250, 27);

	/**
	 * Dialog is a logical Java font name that the runtime maps to an installed font; the sizes are
	 * 12 for normal, 14 for BIG and 16 for BIGGER.
	 */
	public static final Font DIALOG_PLAIN_FONT = new Font("Dialog", Font.PLAIN, 12); //$NON-NLS-1$
	public static final Font DIALOG_PLAIN_BIG_FONT = new Font("Dialog", Font.PLAIN, 14); //$NON-NLS-1$
	public static final Font DIALOG_BOLD_FONT = new Font("Dialog", Font.BOLD, 12); //$NON-NLS-1$
	public static final Font DIALOG_BOLD_BIG_FONT = new Font("Dialog", Font.BOLD, 14); //$NON-NLS-1$
	public static final Font DIALOG_BOLD_BIGGER_FONT = new Font("Dialog", Font.BOLD, 16); //$NON-NLS-1$

	private GuiKonstanten() {
	}
}
