/*
 * Holds shared constants: dotted input keys, a column count, a tooltip width in pixels, and two
 * bold "Dialog" fonts. The fonts are single shared instances used by everyone who reads them.
 */
package ifactory.leonardo.model;

import java.awt.Font;

public final class LeoCommonConstants {
	
	private LeoCommonConstants() {

	}

    /* basische Angabe */
    public static final String INPUT_BASIC_PERSONS = "input.basic.persons";
    public static final String INPUT_BASIC_WEITERE_BETEILIGTE = "input.basic.weitereBeteiligte";

    /* Kapitalisierung / Kapitalisierungsmethode mit Zinssatz */
    public static final String INPUT_CAPITALISATION_ZINSEN = "input.capitalisation.zinsen";

    /* Schaden */
    public static final String INPUT_DAMAGES_MONEYSUPPLY = "input.damages.moneysupply";

    /**
     * Declared as Object although it holds a string, so code that needs a String must cast it or
     * call toString.
     */
    public static final Object INPUT_KAPITALISIERUNG = "input.capitalisation.billingday";
	
	public static final int BASIC_COLUMNS_NUM = 5; 
	
	public static final int TOOLTIP_WIDTH = 600;
	
    public static final Font MASK_TITLE_FONT = new Font("Dialog", Font.BOLD, 18); 
    
    public static final Font MOBILIAR_FIELD_NAME_FONT = new Font("Dialog", Font.BOLD, 11);
    
}
