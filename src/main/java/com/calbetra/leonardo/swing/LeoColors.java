/*
 * Shared Color constants for the Swing screens: interface fields are implicitly public, static and
 * final, so a class that implements this interface, as LeoDialog does, uses them unqualified. All
 * but one are fixed values. VERTIGO_IMPORT_COLOR is worked out once, when the interface is
 * initialized, from the Vertigo and license state. Several constants are aliases of others, so
 * changing the base constant recolors every alias too. The RTF section pairs a color array with
 * 1-based index constants.
 */
package com.calbetra.leonardo.swing;

import ag.leonardo.iffc.license.FeatureName;
import ag.leonardo.iffc.license.LeonardoLicenseFacade;

import ifactory.leonardo.vertigo.VertigoUtils;

import java.awt.Color;

/**
 * Color definitions used in Leonardo.
 */
public interface LeoColors
{
    //
    // Base colors
    //
    Color MANDATORY = Color.yellow;
    Color SUVA_IMPORT_COLOR = Color.blue;
    /**
     * Black only when Vertigo is disabled and the SUVA feature is not licensed; if either one is
     * on, it is green (0,153,0). It is computed once at interface initialization, so later changes
     * to either state do not change this value while the program runs.
     */
    Color VERTIGO_IMPORT_COLOR = ((!VertigoUtils.isVertigoEnabled()) && (!LeonardoLicenseFacade.isEnabled(FeatureName.SUVA))) ?
        Color.black : new Color(0, 153, 0);
    Color VERTIGO_NEW_LEISTUNGEN_COLOR = Color.red;
    Color BASIC = new Color(255, 255, 0);
    Color DAMAGE = new Color(255, 51, 51);
    Color INSURANCE = new Color(102, 102, 255);
    Color LIABILITY = new Color(0, 153, 51);
    Color CAPITALISATION = new Color(255, 153, 0);
    Color CONTOUR_COLOR = Color.RED.darker();
    Color REPORT = Color.gray;
    Color SELECTION_COLOR = new Color(192, 224, 255);
    Color RESULTFIELD_COLOR = new Color(220, 220, 220);
    /**
     * Same object as RESULTFIELD_COLOR, so non-editable fields and result fields always share one
     * background.
     */
    Color NON_EDITABLE_COLOR = RESULTFIELD_COLOR;
    Color FACTORS_COLOR = new Color(220, 220, 255);
    Color DISABLED_FIELD_COLOR = Color.LIGHT_GRAY;
    Color NO_TYPE_COLOR = Color.WHITE;
    Color TYPE1_COLOR = new Color(128, 255, 255);
    Color TYPE2_COLOR = Color.CYAN;
    Color TYPE3_COLOR = new Color(191, 255, 255);
    Color TYPE4_COLOR = new Color(205, 192, 254);
    Color TYPE5_COLOR = new Color(0, 192, 254);
    /**
     * Alias of SELECTION_COLOR, not a color of its own.
     */
    Color TYPE6A_COLOR = SELECTION_COLOR;
    Color TYPE6B_COLOR = new Color(206, 255, 255);
    Color TYPE6C_COLOR = new Color(159, 207, 255);
    Color TYPE6_COLOR = new Color(216, 255, 255);
    Color RT_MARKER_COLOR = Color.BLUE;
    Color RT_MARKER_LABEL_COLOR = Color.BLUE;
    Color TT_MARKER_LABEL_COLOR = Color.BLUE;
    Color UT_MARKER_COLOR = Color.BLUE;
    Color TT_MARKER_COLOR = Color.BLUE;
    Color UT_MARKER_LABEL_COLOR = Color.BLUE;
    Color ADDITIONAL_MARKER_COLOR = Color.GREEN.darker();
    Color BAR_COLOR = new Color(255, 85, 85);
    Color HARMED_AGE_MARKER_COLOR = Color.RED;
    Color YOUNGEST_CHILD_MARKER_COLOR = Color.MAGENTA.darker();
    Color SEPARATION_COLOR = Color.RED;
    
    //
    //  RTF colors
    //
    Color RTF_COLOR_BLACK = Color.BLACK;
    Color RTF_COLOR_BLUE = Color.BLUE;
    Color RTF_COLOR_CYAN = Color.CYAN;
    Color RTF_COLOR_GREEN = Color.GREEN;
    Color RTF_COLOR_MAGENTA = Color.MAGENTA;
    Color RTF_COLOR_RED = Color.RED;
    Color RTF_COLOR_YELLOW = Color.YELLOW;
    Color RTF_COLOR_WHITE = Color.WHITE;
    Color RTF_COLOR_DARK_BLUE = new Color(0, 0, 128);
    Color RTF_COLOR_BLUE_GREEN = new Color(0, 128, 128);
    Color RTF_COLOR_OLIVE_GREEN = new Color(0, 128, 0);
    Color RTF_COLOR_VIOLET = new Color(128, 0, 128);
    Color RTF_COLOR_BROWN = new Color(128, 0, 0);
    Color RTF_COLOR_KHAKI_GREEN = new Color(128, 128, 0);
    Color RTF_COLOR_GRAY = Color.GRAY;
    Color RTF_COLOR_LIGHT_GRAY = Color.LIGHT_GRAY;
    Color RTF_COLOR_LIGHTER_GRAY = new Color(210, 210, 210);
    /**
     * The order of this array must match the *_INDEX constants below; a new RTF color needs both
     * an array entry and an index constant.
     */
    Color RTF_COLORS[] =
        { RTF_COLOR_BLACK, RTF_COLOR_BLUE, RTF_COLOR_CYAN, RTF_COLOR_GREEN,
        RTF_COLOR_MAGENTA, RTF_COLOR_RED, RTF_COLOR_YELLOW, RTF_COLOR_WHITE, RTF_COLOR_DARK_BLUE,
        RTF_COLOR_BLUE_GREEN, RTF_COLOR_OLIVE_GREEN, RTF_COLOR_VIOLET,
        RTF_COLOR_BROWN, RTF_COLOR_KHAKI_GREEN, RTF_COLOR_GRAY, RTF_COLOR_LIGHT_GRAY,
        RTF_COLOR_LIGHTER_GRAY };

    /**
     * Each index is one greater than its position in RTF_COLORS: RTF_COLOR_RED_INDEX is 6 and
     * RTF_COLORS[5] is RTF_COLOR_RED. Use index minus 1 to look up the array.
     */
    int RTF_COLOR_BLACK_INDEX = 1;
    int RTF_COLOR_BLUE_INDEX = 2;
    int RTF_COLOR_CYAN_INDEX = 3;
    int RTF_COLOR_GREEN_INDEX = 4;
    int RTF_COLOR_MAGENTA_INDEX = 5;
    int RTF_COLOR_RED_INDEX = 6;
    int RTF_COLOR_YELLOW_INDEX = 7;
    int RTF_COLOR_WHITE_INDEX = 8;
    int RTF_COLOR_DARK_BLUE_INDEX = 9;
    int RTF_COLOR_BLUE_GREEN_INDEX = 10;
    int RTF_COLOR_OLIVE_GREEN_INDEX = 11;
    int RTF_COLOR_VIOLET_INDEX = 12;
    int RTF_COLOR_BROWN_INDEX = 13;
    int RTF_COLOR_KHAKI_GREEN_INDEX = 14;
    int RTF_COLOR_GRAY_INDEX = 15;
    int RTF_COLOR_LIGHT_GRAY_INDEX = 16;
    int RTF_COLOR_LIGHTER_GRAY_INDEX = 17;

    //
    // Calendar colors for each type of insurance
    //
    Color COLOR_1 = new Color(255, 230, 0);
    Color COLOR_2 = new Color(102, 186, 68);
    Color COLOR_3 = new Color(17, 135, 128);
    Color COLOR_4 = new Color(53, 54, 150);
    Color COLOR_5 = new Color(85, 1, 84);
    /**
     * IV, UVG, MV, BV and KV reuse COLOR_1 to COLOR_5; UVGZ_COLOR and OTHER_COLOR have their own
     * values.
     */
    Color IV_COLOR = COLOR_1;
    Color UVG_COLOR = COLOR_2;
    Color UVGZ_COLOR = new Color(0, 128, 255);
    Color MV_COLOR = COLOR_3;
    Color BV_COLOR = COLOR_4;
    Color KV_COLOR = COLOR_5;
    Color OTHER_COLOR = new Color(6, 32, 119);
    Color IVORY_COLOR = new Color(240, 240, 240);

    Color EINKOMMEN_COLOR = Color.PINK;
    Color EINKOMMEN_CONTOUR_COLOR = Color.pink.darker();
    Color RENTENSCHADEN_COLOR = Color.ORANGE;
    Color LEO_MASK_TITLE_COLOR = Color.BLACK;
    Color RENTEN_LOESUNG_BG_COLOR = new Color(157, 187, 97);
    Color INFORMATION_TEXTFIELD_BACKGROUND = new Color(0xff, 0xe8, 0xa3);
    Color ERWERB_FAMILIENZULAGEN_COLOR = Color.MAGENTA.darker();
    /**
     * The ERWERB1 to ERWERB4 colors come in valid/invalid pairs, one pair for each number.
     */
    Color ERWERB1_VALID_COLOR = Color.RED;
    Color ERWERB1_INVALID_COLOR = Color.PINK;
    Color ERWERB2_VALID_COLOR = Color.CYAN;
    Color ERWERB2_INVALID_COLOR = new Color(153, 217, 234);
    Color ERWERB3_VALID_COLOR = new Color(0x40,0x80,0x80);
    Color ERWERB3_INVALID_COLOR = new Color(0x80,0xff,0x00);
    Color ERWERB4_VALID_COLOR = new Color(0xc2,0x46,0x3d);
    Color ERWERB4_INVALID_COLOR = new Color(0xff,0x80,0x00);
    Color COMPARE_CASES_DIFFERENCE_COLOR = new Color(239, 228, 176);
}
