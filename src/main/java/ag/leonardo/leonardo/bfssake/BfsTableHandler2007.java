/*
 * Serves fixed tables of decimal figures, stored as strings, one table per combination of sex,
 * type code and optional age band, plus one aggregate table per sex and type. The constructor
 * fills two lookup maps, and both public getters then work the same way: getData builds a key such
 * as "FEMALE_type3_0to2" from the arguments, reads the matching String[][] table, and turns cells
 * into ValueInfo objects. getOccupations returns the occupation rows of one group for one column,
 * while getValues returns the last row of a table for every column. A cell written in parentheses
 * is parsed with the parentheses stripped and marked not sure, and a cell that does not parse
 * leaves the ValueInfo without a value. Four-column tables are widened to the five positions of
 * six-column tables, so callers always address columns 0 to 4.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.util.IFAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Implements BfsTableHandler using only in-memory data; the only outside input is the localized
 * label for the oldest age band. Each instance fills its two maps in the constructor, and no shown
 * method changes them after that, so once construction is done the lookups do not depend on the
 * order of calls.
 */
public class BfsTableHandler2007 implements BfsTableHandler {

    /**
     * Occupation row keys. Each one is the first cell of a table row and also a key of
     * occupationsMap, where it is assigned to one of two groups.
     */
    private static final String OCCUPATION10 = "occupation10";

    private static final String OCCUPATION11 = "occupation11";

    private static final String OCCUPATION12 = "occupation12";

    private static final String OCCUPATION9 = "occupation9";

    private static final String OCCUPATION8 = "occupation8";

    private static final String OCCUPATION7 = "occupation7";

    private static final String OCCUPATION6 = "occupation6";

    private static final String OCCUPATION5 = "occupation5";

    private static final String OCCUPATION4 = "occupation4";

    private static final String OCCUPATION3 = "occupation3";

    private static final String OCCUPATION2 = "occupation2";

    private static final String OCCUPATION1 = "occupation1";

    /**
     * Key of the last row of every table. It is not put into occupationsMap, so getOccupations
     * never returns this row. getValues reads only data[len - 1] and depends on this row staying
     * last in each table.
     */
    private static final String OCCUPATION_TOTAL = "occupationTotal";

    /**
     * Shared parenthesized value literals. A leading '(' makes both getters drop the first and
     * last character and mark the value not sure, so "(12.5)" becomes the float 12.5 with sure set
     * to false.
     */
    private static final String UNCERTAIN_12_5 = "(12.5)";

    private static final String UNCERTAIN_8_3 = "(8.3)";

    private static final String UNCERTAIN_7_6 = "(7.6)";

    private static final String UNCERTAIN_9_1 = "(9.1)";

    private static final String UNCERTAIN_4_5 = "(4.5)";

    private static final String UNCERTAIN_4_4 = "(4.4)";

    private static final String UNCERTAIN_4_6 = "(4.6)";

    private static final String UNCERTAIN_4_7 = "(4.7)";

    private static final String UNCERTAIN_3_4 = "(3.4)";

    private static final String UNCERTAIN_7_8 = "(7.8)";

    private static final String UNCERTAIN_2_1 = "(2.1)";

    private static final String UNCERTAIN_1_9 = "(1.9)";

    private static final String UNCERTAIN_9_5 = "(9.5)";

    private static final String UNCERTAIN_3_1 = "(3.1)";

    private static final String UNCERTAIN_2_5 = "(2.5)";

    private static final String UNCERTAIN_0_7 = "(0.7)";

    private static final String UNCERTAIN_0_8 = "(0.8)";

    private static final String UNCERTAIN_1_8 = "(1.8)";

    private static final String UNCERTAIN_1_3 = "(1.3)";

    private static final String UNCERTAIN_5_1 = "(5.1)";

    private static final String UNCERTAIN_3_5 = "(3.5)";

    private static final String UNCERTAIN_3_2 = "(3.2)";

    private static final String UNCERTAIN_3_0 = "(3.0)";

    private static final String UNCERTAIN_2_2 = "(2.2)";

    private static final String UNCERTAIN_3_3 = "(3.3)";

    private static final String UNCERTAIN_1_6 = "(1.6)";

    private static final String UNCERTAIN_0_3 = "(0.3)";

    private static final String UNCERTAIN_0_5 = "(0.5)";

    private static final String UNCERTAIN_1_5 = "(1.5)";

    private static final String UNCERTAIN_2_8 = "(2.8)";

    private static final String UNCERTAIN_2_3 = "(2.3)";

    private static final String UNCERTAIN_3_9 = "(3.9)";

    private static final String UNCERTAIN_0_6 = "(0.6)";

    private static final String UNCERTAIN_1_2 = "(1.2)";

    private static final String UNCERTAIN_0_2 = "(0.2)";

    private static final String UNCERTAIN_0_1 = "(0.1)";

    private static final String UNCERTAIN_0_9 = "(0.9)";

    private static final String UNCERTAIN_1_4 = "(1.4)";

    private static final String UNCERTAIN_2_7 = "(2.7)";

    private static final String UNCERTAIN_2_9 = "(2.9)";

    private static final String UNCERTAIN_2_0 = "(2.0)";

    private static final String UNCERTAIN_1_1 = "(1.1)";

    private static final String UNCERTAIN_1_7 = "(1.7)";

    private static final String UNCERTAIN_2_4 = "(2.4)";

    private static final String UNCERTAIN_4_3 = "(4.3)";

    private static final String UNCERTAIN_4_0 = "(4.0)";

    /**
     * Six-column table: the occupation key comes first, then five values, and a caller's column c
     * (0 to 4) reads cell c + 1. In this table every cell of the second and third value columns is
     * parenthesized, so every value read from caller columns 1 and 2 comes back not sure.
     */
    private static final String[][] MALE_type1_15to29 = { {OCCUPATION1, "3.4",
            UNCERTAIN_4_0, UNCERTAIN_4_3, "3.3", "3.4"},
            {OCCUPATION2, "1.5", UNCERTAIN_2_4, UNCERTAIN_1_7, "1.4", "1.4"},
            {OCCUPATION3, "1.7", UNCERTAIN_1_1, UNCERTAIN_2_0, "1.7", "1.7"},
            {OCCUPATION4, "2.1", UNCERTAIN_2_9, UNCERTAIN_2_7, "2.4", "2.4"},
            {OCCUPATION5, "0.5", UNCERTAIN_1_4, UNCERTAIN_0_9, "0.9", "0.9"},
            {OCCUPATION6, "1.1", UNCERTAIN_0_1, UNCERTAIN_0_2, "1.1", "1.0"},
            {OCCUPATION7, "0.6", UNCERTAIN_1_2, UNCERTAIN_0_2, "0.9", "0.9"},
            {OCCUPATION8, "2.0", UNCERTAIN_0_6, UNCERTAIN_1_1, "1.3", "1.3"},
            {OCCUPATION_TOTAL, "13.0", "(13.8)", "(13.0)", "13.2", "13.2"}

    };

    /**
     * Here only the second value column is parenthesized. There are no OCCUPATION9 to OCCUPATION12
     * rows, so getOccupations with occupationType false returns an empty list, not null.
     */
    private static final String[][] MALE_type1_30to44 = { {OCCUPATION1, "4.6",
            UNCERTAIN_3_9, "3.3", "3.5", "3.5"},
            {OCCUPATION2, "2.2", UNCERTAIN_2_3, "1.5", "1.5", "1.5"},
            {OCCUPATION3, "1.8", UNCERTAIN_2_8, "2.3", "1.9", "1.9"},
            {OCCUPATION4, "4.6", UNCERTAIN_1_5, "1.0", "2.2", "2.2"},
            {OCCUPATION5, "1.0", UNCERTAIN_0_5, "1.0", "1.1", "1.1"},
            {OCCUPATION6, "2.7", UNCERTAIN_1_4, "2.0", "1.2", "1.3"},
            {OCCUPATION7, "0.7", UNCERTAIN_0_3, "1.3", "1.1", "1.1"},
            {OCCUPATION8, "2.3", UNCERTAIN_1_6, "1.4", "1.4", "1.5"},
            {OCCUPATION_TOTAL, "18.1", "(14.0)", "13.6", "13.9", "14.1"}

    };

    /**
     * getData turns "45-64" into this suffix. "45-63" becomes _45to63, which exists only for the
     * female type-1 and type-2 tables, so a male key with that suffix is not in map and both
     * getters return null.
     */
    private static final String[][] MALE_type1_45to64 = {
            {OCCUPATION1, "5.2", "(5.0)", "5.1", "4.1", "4.4"},
            {OCCUPATION2, "1.8", UNCERTAIN_2_0, "1.8", "1.6", "1.6"},
            {OCCUPATION3, "2.4", UNCERTAIN_3_3, "2.3", "2.2", "2.2"},
            {OCCUPATION4, "2.7", UNCERTAIN_2_3, "1.3", "2.1", "2.1"},
            {OCCUPATION5, "0.7", UNCERTAIN_0_9, "0.6", "0.8", "0.8"},
            {OCCUPATION6, "1.1", UNCERTAIN_2_7, "0.9", "1.0", "1.0"},
            {OCCUPATION7, "2.8", "(5.3)", "2.9", "1.9", "2.2"},
            {OCCUPATION8, "1.7", UNCERTAIN_2_9, "2.1", "1.7", "1.7"},
            {OCCUPATION_TOTAL, "18.3", "(24.3)", "17.0", "15.3", "16.1"}

    };

    /**
     * The cell "(1.6 )" is stripped to "1.6 "; Float.valueOf ignores surrounding whitespace, so it
     * parses to 1.6 and is marked not sure.
     */
    private static final String[][] MALE_type1_65to79 = {
            {OCCUPATION1, "5.4", "(5.5)", "(7.1)", "(3.9)", "5.4"},
            {OCCUPATION2, "1.9", UNCERTAIN_2_2, "(2.0)", "(1.0)", "1.9"},
            {OCCUPATION3, "2.7", UNCERTAIN_2_2, "(2.6)", "(3.2)", "2.7"},
            {OCCUPATION4, "2.3", UNCERTAIN_2_7, "(3.0)", "(1.5)", "2.3"},
            {OCCUPATION5, "0.6", UNCERTAIN_1_2, "(0.5)", "(0.2)", "0.7"},
            {OCCUPATION6, "1.4", UNCERTAIN_3_5, "(2.3)", "(0.9)", "1.5"},
            {OCCUPATION7, "3.3", UNCERTAIN_5_1, "(1.3)", "(1.2)", "3.2"},
            {OCCUPATION8, "1.2", UNCERTAIN_1_8, "(1.6 )", "(1.0)", "1.2"},
            {OCCUPATION_TOTAL, "18.6", "(24.0)", "(20.2)", "(13.7)", "18.8"}

    };

    /**
     * "( )" cells are stripped to " ", which Float.valueOf treats as empty and rejects with
     * NumberFormatException. The ValueInfo then has no value set and sure is false. Only the first
     * and last value columns carry numbers here.
     */
    private static final String[][] MALE_type1_80andOlder = { {OCCUPATION1,
            "4.2", "( )", "( )", "( )", "4.3"}, {OCCUPATION2, "1.8", "( )",
            "( )", "( )", "1.8"}, {OCCUPATION3, "1.8", "( )", "( )", "( )", "1.8"},
            {OCCUPATION4, "2.0", "( )", "( )", "( )", "2.1"},
            {OCCUPATION5, "0.2", "( )", "( )", "( )", "0.3"},
            {OCCUPATION6, "0.6", "( )", "( )", "( )", "0.6"},
            {OCCUPATION7, "2.3", "( )", "( )", "( )", "2.3"},
            {OCCUPATION8, "1.1", "( )", "( )", "( )", "1.1"},
            {OCCUPATION_TOTAL, "14.0", "( )", "( )", "( )", "14.3"}

    };

    /**
     * Aggregate table with no age suffix. getData ends on this key when ages is null or empty, or
     * when it matches none of the recognised strings; for example, "20-30" with sex 0 and type "1"
     * builds "MALE_type1".
     */
    private static final String[][] MALE_type1 = {
            {OCCUPATION1, "4.9", "5.0", "4.7", "3.7", "4.1"},
            {OCCUPATION2, "1.9", "2.2", "1.7", "1.5", "1.6"},
            {OCCUPATION3, "2.3", "2.4", "2.3", "2.0", "2.1"},
            {OCCUPATION4, "2.4", "2.4", "1.6", "2.2", "2.2"},
            {OCCUPATION5, "0.6", "1.1", "0.8", "1.0", "0.8"},
            {OCCUPATION6, "1.2", "2.2", "1.3", "1.1", "1.2"},
            {OCCUPATION7, "2.6", "3.5", "1.9", "1.4", "1.8"},
            {OCCUPATION8, "1.3", "1.9", "1.7", "1.5", "1.5"},
            {OCCUPATION_TOTAL, "17.0", "20.6", "15.9", "14.3", "15.3"}

    };

    /**
     * The OCCUPATION9 row holds only "( )" cells. That occupation is flagged true, so
     * getOccupations with true still returns a row for it, and its ValueInfo has no value and is
     * not sure.
     */
    private static final String[][] MALE_type2_15to29 = { {OCCUPATION1,
            "(4.3)", UNCERTAIN_3_9, "(4.2)", "3.8", "3.9"},
            {OCCUPATION2, "(2.7)", UNCERTAIN_1_8, UNCERTAIN_1_7, "1.8", "1.8"},
            {OCCUPATION3, "(2.8)", UNCERTAIN_1_8, UNCERTAIN_1_2, "1.9", "1.9"},
            {OCCUPATION4, "(4.0)", UNCERTAIN_0_9, UNCERTAIN_2_7, "2.3", "2.4"},
            {OCCUPATION5, "(1.3)", UNCERTAIN_0_1, UNCERTAIN_1_1, "1.0", "1.0"},
            {OCCUPATION6, "(0.8)", UNCERTAIN_1_2, UNCERTAIN_0_5, "1.7", "1.6"},
            {OCCUPATION7, "(0.3)", UNCERTAIN_1_8, UNCERTAIN_1_8, "1.5", "1.5"},
            {OCCUPATION8, "(3.0)", UNCERTAIN_0_7, UNCERTAIN_1_1, "1.4", "1.5"},
            {OCCUPATION9, "( )", "( )", "( )", "( )", "( )"},
            {OCCUPATION_TOTAL, "(19.1)", "(12.2)", "(14.3)", "15.2",
                    "15.2"}

    };

    /**
     * Every cell of the second value column is "( )", including the total row, so the second
     * ValueInfo from getValues has no value.
     */
    private static final String[][] MALE_type2_30to44 = { {OCCUPATION1, "5.1",
            "( )", "3.7", "3.5", "3.6"},
            {OCCUPATION2, "2.2", "( )", "2.0", "1.7", "1.7"},
            {OCCUPATION3, "1.9", "( )", "1.9", "1.8", "1.8"},
            {OCCUPATION4, "3.1", "( )", "1.8", "1.9", "1.9"},
            {OCCUPATION5, "0.8", "( )", "1.3", "0.8", "0.8"},
            {OCCUPATION6, "2.2", "( )", "1.6", "1.6", "1.6"},
            {OCCUPATION7, "5.2", "( )", "2.1", "2.2", "2.3"},
            {OCCUPATION8, "2.4", "( )", "1.3", "1.4", "1.4"},
            {OCCUPATION9, "( )", "( )", "( )", "( )", "( )"},
            {OCCUPATION_TOTAL, "21.9", "( )", "15.2", "14.5", "14.9"}};

    /**
     * "1.6 " has no parentheses; the trailing space is ignored by Float.valueOf, so it parses to
     * 1.6 and stays sure. OCCUPATION9 has a value only in the last column.
     */
    private static final String[][] MALE_type2_45to64 = {
            {OCCUPATION1, "3.9", "4.0", "3.0", "2.9", "3.1"},
            {OCCUPATION2, "2.0", "1.8", "1.5", "1.4", "1.5"},
            {OCCUPATION3, "3.3", "4.0", "1.9", "1.6 ", "2.0"},
            {OCCUPATION4, "2.3", "2.6", "0.9", "1.0", "1.2"},
            {OCCUPATION5, "0.3", "0.9", "0.6", "0.2", "0.3"},
            {OCCUPATION6, "4.0", "4.0", "2.2", "2.0", "2.4"},
            {OCCUPATION7, "5.3", "5.3", "3.6", "3.5", "3.8"},
            {OCCUPATION8, "2.5", "3.8", "1.5", "1.5", "1.8"},
            {OCCUPATION9, "( )", "( )", "( )", "( )", "(4.1)"},
            {OCCUPATION_TOTAL, "23.5", "27.2", "15.1", "14.0", "16.0"}};

    /**
     * "1.3 " parses the same way as the trailing-space cell in the previous table. OCCUPATION9 has
     * numbers in the first and last value columns only.
     */
    private static final String[][] MALE_type2_65to79 = {
            {OCCUPATION1, "3.0", "2.7", "2.4", "1.9", "2.9"},
            {OCCUPATION2, "1.9", "2.0", "1.5", "1.4", "1.5"},
            {OCCUPATION3, "2.9", "2.3", "1.9", "1.3 ", "2.8"},
            {OCCUPATION4, "1.5", "1.3", "0.4", "0.5", "1.4"},
            {OCCUPATION5, "0.2", "0.1", "0.1", "0.0", "0.1"},
            {OCCUPATION6, "2.5", "1.3", "3.3", "2.2", "2.4"},
            {OCCUPATION7, "5.1", "3.4", "4.5", "5.1", "4.9"},
            {OCCUPATION8, "1.5", "1.5", "1.4", "2.0", "1.5"},
            {OCCUPATION9, "8.7", "( )", "( )", "( )", "8.0"},
            {OCCUPATION_TOTAL, "18.9", "15.0", "15.3", "13.7", "18.2"}};

    /**
     * As in the other oldest-band tables, only the first and last value columns are filled, and
     * the OCCUPATION9 cells in those columns are parenthesized.
     */
    private static final String[][] MALE_type2_80andOlder = {
            {OCCUPATION1, "2.5", "( )", "( )", "( )", "2.4"},
            {OCCUPATION2, "2.0", "( )", "( )", "( )", "1.9"},
            {OCCUPATION3, "2.2", "( )", "( )", "( )", "2.2"},
            {OCCUPATION4, "1.2", "( )", "( )", "( )", "1.1"},
            {OCCUPATION5, "0.2", "( )", "( )", "( )", "0.2"},
            {OCCUPATION6, "0.9", "( )", "( )", "( )", "1.0"},
            {OCCUPATION7, "2.8", "( )", "( )", "( )", "2.9"},
            {OCCUPATION8, "1.5", "( )", "( )", "( )", "1.5"},
            {OCCUPATION9, "(18.5)", "( )", "( )", "( )", "(17.9)"},
            {OCCUPATION_TOTAL, "14.2", "( )", "( )", "( )", "14.1"}};

    /**
     * Aggregate type-2 table. It has no parentheses except in the OCCUPATION9 row, so getValues
     * returns 18.7, 17.9, 15.1, 14.3 and 16.2, each marked sure.
     */
    private static final String[][] MALE_type2 = {
            {OCCUPATION1, "3.1", "3.1", "3.1", "3.2", "3.1"},
            {OCCUPATION2, "2.0", "1.9", "1.6", "1.5", "1.7"},
            {OCCUPATION3, "2.8", "2.7", "1.8", "1.7", "2.2"},
            {OCCUPATION4, "1.6", "1.6", "1.2", "1.4", "1.5"},
            {OCCUPATION5, "0.2", "0.3", "0.7", "0.5", "0.4"},
            {OCCUPATION6, "2.4", "1.9", "2.1", "1.9", "2.1"},
            {OCCUPATION7, "4.6", "3.9", "3.2", "2.8", "3.6"},
            {OCCUPATION8, "1.7", "2.0", "1.4", "1.5", "1.6"},
            {OCCUPATION9, "11.9", "( )", "( )", "( )", "10.0"},
            {OCCUPATION_TOTAL, "18.7", "17.9", "15.1", "14.3", "16.2"}};

    /**
     * Four-column table: the key comes first, then three values. adjustColumn maps caller columns
     * 0, 1 and 2 to the first value and columns 3 and 4 to the second and third, and getValues
     * repeats the first value three times, so callers still see five positions. Its OCCUPATION10
     * to OCCUPATION12 rows are in the false group.
     */
    private static final String[][] MALE_type3_0to2 = {
            {OCCUPATION1, "4.8", "3.7", "3.8"},
            {OCCUPATION2, "2.4", "1.8", "1.9"},
            {OCCUPATION3, "2.8", "1.9", "2.1"},
            {OCCUPATION4, "2.2", "1.6", "1.7"},
            {OCCUPATION5, "0.4", "0.6", "0.6"},
            {OCCUPATION6, "1.9", "2.5", "2.4"},
            {OCCUPATION7, "2.7", "1.9", "2.0"},
            {OCCUPATION8, "1.7", "1.3", "1.4"},
            {OCCUPATION10, "9.5", "7.2", "7.5"},
            {OCCUPATION11, "14.4", "10.0", "10.6"},
            {OCCUPATION12, "1.1", "1.0", "1.1"},
            {OCCUPATION_TOTAL, "42.1", "33.1", "34.3"}};

    /**
     * "4" and "1" carry no decimal point and parse to 4.0 and 1.0. Only the first value column is
     * parenthesized.
     */
    private static final String[][] MALE_type3_3to6 = {
            {OCCUPATION1, "(4.3)", "2.8", "3.0"},
            {OCCUPATION2, "(2.5)", "1.7", "1.8"},
            {OCCUPATION3, "(2.9)", "2.2", "2.3"},
            {OCCUPATION4, "(3.1)", "1.4", "1.6"},
            {OCCUPATION5, "(1.3)", "0.4", "0.5"},
            {OCCUPATION6, "(0.4)", "1.8", "1.6"},
            {OCCUPATION7, "(1.4)", "2.4", "2.3"},
            {OCCUPATION8, "(1.3)", "1.7", "1.6"},
            {OCCUPATION10, "(3.9)", "4.0", "4"},
            {OCCUPATION11, "(9.5)", "9.5", "9.5"},
            {OCCUPATION12, "(1.1)", "1.0", "1"},
            {OCCUPATION_TOTAL, "(31.6)", "28.2", "28.7"}

    };

    /**
     * There is no OCCUPATION10 row, so getOccupations with occupationType false returns two rows,
     * for OCCUPATION11 and OCCUPATION12.
     */
    private static final String[][] MALE_type3_7to14 = {
            {OCCUPATION1, "4.5", "2.8", "3.0"},
            {OCCUPATION2, "2.1", "1.5", "1.6"},
            {OCCUPATION3, "1.6", "1.9", "1.9"},
            {OCCUPATION4, "1.8", "1.7", "1.7"},
            {OCCUPATION5, "0.9", "0.4", "0.4"},
            {OCCUPATION6, "0.7", "2.3", "2.1"},
            {OCCUPATION7, "3.0", "2.6", "2.7"},
            {OCCUPATION8, "2.1", "1.6", "1.7"},
            {OCCUPATION11, "12.5", "9.8", "10.1"},
            {OCCUPATION12, "2.8", "1.2", "1.4"},
            {OCCUPATION_TOTAL, "30.1", "25.9", "26.4"}

    };

    /**
     * Only OCCUPATION1 to OCCUPATION8 and the total are present, so the false group returns an
     * empty list for this table.
     */
    private static final String[][] MALE_type3_15to24 = {
            {OCCUPATION1, "4.5", "2.7", "2.9"},
            {OCCUPATION2, "1.9", "1.5", "1.5"},
            {OCCUPATION3, "2.6", "1.9", "2.0"},
            {OCCUPATION4, "1.8", "1.3", "1.3"},
            {OCCUPATION5, "0.6", "0.2", "0.3"},
            {OCCUPATION6, "4.6", "2.7", "2.9"},
            {OCCUPATION7, "3.5", "3.8", "3.7"},
            {OCCUPATION8, "1.7", "2.0", "2.0"},
            {OCCUPATION_TOTAL, "22.5", "17.3", "18.0"}};

    /**
     * Aggregate male type-3 table, with four columns. The trailing comma after the last row adds
     * no extra row, so the total row is still last.
     */
    private static final String[][] MALE_type3 = {
            {OCCUPATION1, "4.6", "3.0", "3.2"},
            {OCCUPATION2, "2.1", "1.6", "1.7"},
            {OCCUPATION3, "2.5", "2.0", "2.0"},
            {OCCUPATION4, "2.1", "1.4", "1.5"},
            {OCCUPATION5, "0.7", "0.4", "0.4"},
            {OCCUPATION6, "2.7", "2.4", "2.5"},
            {OCCUPATION7, "2.9", "2.9", "2.9"},
            {OCCUPATION8, "1.7", "1.7", "1.7"},
            {OCCUPATION10, "7.8", "6.2", "6.4"},
            {OCCUPATION11, "11.7", "8.9", "9.2"},
            {OCCUPATION12, "1.4", "1.1", "1.2"},
            {OCCUPATION_TOTAL, "30.6", "24.4", "25.2"},};

    /**
     * The cell " 0.4" has a leading space; Float.valueOf ignores it and returns 0.4, and because
     * the first character is not '(' the value stays sure.
     */
    private static final String[][] MALE_type4_0to2 = {
            {OCCUPATION1, "4.0", "3.3", "3.4"},
            {OCCUPATION2, "2.2", "1.9", "1.9"},
            {OCCUPATION3, "3.4", "1.9", "2.1"},
            {OCCUPATION4, "2.5", "1.8", "1.8"},
            {OCCUPATION5, "0.6", " 0.4", "0.5"},
            {OCCUPATION6, "3.7", "2.6", "2.7"},
            {OCCUPATION7, "2.9", "2.4", "2.5"},
            {OCCUPATION8, "1.0", "1.5", "1.5"},
            {OCCUPATION10, "7.0", "5.7", "5.9"},
            {OCCUPATION11, "9.5", "10.7", "10.5"},
            {OCCUPATION12, "1.3", "1.0", "1.0"},
            {OCCUPATION_TOTAL, "38.2", "32.5", "33.2"}};

    /**
     * The whole-number cell "9" parses to 9.0. The trailing comma in the initializer adds no row.
     */
    private static final String[][] MALE_type4_3to6 = {
            {OCCUPATION1, "5.3", "2.7", "2.9"},
            {OCCUPATION2, "2.4", "1.7", "1.7"},
            {OCCUPATION3, "1.7", "1.7", "1.7"},
            {OCCUPATION4, "3.2", "1.3", "1.5"},
            {OCCUPATION5, "1.8", "0.6", "0.7"},
            {OCCUPATION6, "2.2", "2.6", "2.6"},
            {OCCUPATION7, "2.5", "2.6", "2.6"},
            {OCCUPATION8, "3.0", "1.6", "1.7"},
            {OCCUPATION10, "3.8", "3.3", "3.4"},
            {OCCUPATION11, "11.3", "8.7", "9"},
            {OCCUPATION12, "1.7", "1.0", "1.0"},
            {OCCUPATION_TOTAL, "37.6", "27.7", "28.6"},};

    /**
     * Four-column band table with rows for OCCUPATION11 and OCCUPATION12 but none for
     * OCCUPATION10.
     */
    private static final String[][] MALE_type4_7to14 = {
            {OCCUPATION1, "3.9", "2.9", "3.0"},
            {OCCUPATION2, "1.9", "1.7", "1.7"},
            {OCCUPATION3, "2.5", "1.8", "1.9"},
            {OCCUPATION4, "1.7", "1.4", "1.4"},
            {OCCUPATION5, "0.7", "0.4", "0.4"},
            {OCCUPATION6, "1.3", "3.0", "2.8"},
            {OCCUPATION7, "1.6", "2.8", "2.7"},
            {OCCUPATION8, "1.8", "1.5", "1.5"},
            {OCCUPATION11, "9.5", "8.3", "8.4"},
            {OCCUPATION12, "1.3", "1.1", "1.1"},
            {OCCUPATION_TOTAL, "26.5", "24.7", "24.9"}};

    /**
     * Four-column table with only the eight occupation rows and the total, so the false group
     * returns an empty list.
     */
    private static final String[][] MALE_type4_15to24 = {
            {OCCUPATION1, "3.3", "2.9", "2.9"},
            {OCCUPATION2, "2.3", "1.7", "1.8"},
            {OCCUPATION3, "2.2", "1.5", "1.6"},
            {OCCUPATION4, "1.2", "1.1", "1.1"},
            {OCCUPATION5, "0.7", "0.5", "0.5"},
            {OCCUPATION6, "2.1", "2.3", "2.3"},
            {OCCUPATION7, "2.9", "3.1", "3.1"},
            {OCCUPATION8, "3.0", "2.3", "2.4"},
            {OCCUPATION_TOTAL, "20.1", "17.8", "18.1"}};

    /**
     * Aggregate male type-4 table, with four columns and all cells sure.
     */
    private static final String[][] MALE_type4 = {
            {OCCUPATION1, "4.0", "3.0", "3.1"},
            {OCCUPATION2, "2.1", "1.7", "1.8"},
            {OCCUPATION3, "2.5", "1.7", "1.8"},
            {OCCUPATION4, "2.0", "1.4", "1.5"},
            {OCCUPATION5, "0.9", "0.5", "0.5"},
            {OCCUPATION6, "2.1", "2.7", "2.6"},
            {OCCUPATION7, "2.4", "2.8", "2.7"},
            {OCCUPATION8, "2.1", "1.7", "1.7"},
            {OCCUPATION10, "5.5", "4.4", "4.5"},
            {OCCUPATION11, "8.8", "8.2", "8.3"},
            {OCCUPATION12, "1.4", "1.0", "1.0"},
            {OCCUPATION_TOTAL, "29.5", "25.2", "25.7"},};

    /**
     * The numbers match MALE_type4_0to2 row for row. The two arrays are separate, so editing one
     * leaves the other unchanged.
     */
    private static final String[][] MALE_type5_0to2 = {
            {OCCUPATION1, "4.0", "3.3", "3.4"},
            {OCCUPATION2, "2.2", "1.9", "1.9"},
            {OCCUPATION3, "3.4", "1.9", "2.1"},
            {OCCUPATION4, "2.5", "1.8", "1.8"},
            {OCCUPATION5, "0.6", "0.4", "0.5"},
            {OCCUPATION6, "3.7", "2.6", "2.7"},
            {OCCUPATION7, "2.9", "2.4", "2.5"},
            {OCCUPATION8, "1.0", "1.5", "1.5"},
            {OCCUPATION10, "7.0", "5.7", "5.9"},
            {OCCUPATION11, "9.5", "10.7", "10.5"},
            {OCCUPATION12, "1.3", "1.0", "1.0"},
            {OCCUPATION_TOTAL, "38.2", "32.5", "33.2"}};

    /**
     * The whole-number cell "3" parses to 3.0. The values match MALE_type4_3to6; there "9" appears
     * where this table has "9.0", and "3.0" where this table has "3", which parse to the same
     * floats.
     */
    private static final String[][] MALE_type5_3to6 = {
            {OCCUPATION1, "5.3", "2.7", "2.9"},
            {OCCUPATION2, "2.4", "1.7", "1.7"},
            {OCCUPATION3, "1.7", "1.7", "1.7"},
            {OCCUPATION4, "3.2", "1.3", "1.5"},
            {OCCUPATION5, "1.8", "0.6", "0.7"},
            {OCCUPATION6, "2.2", "2.6", "2.6"},
            {OCCUPATION7, "2.5", "2.6", "2.6"},
            {OCCUPATION8, "3", "1.6", "1.7"},
            {OCCUPATION10, "3.8", "3.3", "3.4"},
            {OCCUPATION11, "11.3", "8.7", "9.0"},
            {OCCUPATION12, "1.7", "1.0", "1.0"},
            {OCCUPATION_TOTAL, "37.6", "27.7", "28.6"},};

    /**
     * The values match MALE_type4_7to14, held in a separate array.
     */
    private static final String[][] MALE_type5_7to14 = {
            {OCCUPATION1, "3.9", "2.9", "3.0"},
            {OCCUPATION2, "1.9", "1.7", "1.7"},
            {OCCUPATION3, "2.5", "1.8", "1.9"},
            {OCCUPATION4, "1.7", "1.4", "1.4"},
            {OCCUPATION5, "0.7", "0.4", "0.4"},
            {OCCUPATION6, "1.3", "3.0", "2.8"},
            {OCCUPATION7, "1.6", "2.8", "2.7"},
            {OCCUPATION8, "1.8", "1.5", "1.5"},
            {OCCUPATION11, "9.5", "8.3", "8.4"},
            {OCCUPATION12, "1.3", "1.1", "1.1"},
            {OCCUPATION_TOTAL, "26.5", "24.7", "24.9"}};

    /**
     * The values match MALE_type4_15to24, held in a separate array.
     */
    private static final String[][] MALE_type5_15to24 = {
            {OCCUPATION1, "3.3", "2.9", "2.9"},
            {OCCUPATION2, "2.3", "1.7", "1.8"},
            {OCCUPATION3, "2.2", "1.5", "1.6"},
            {OCCUPATION4, "1.2", "1.1", "1.1"},
            {OCCUPATION5, "0.7", "0.5", "0.5"},
            {OCCUPATION6, "2.1", "2.3", "2.3"},
            {OCCUPATION7, "2.9", "3.1", "3.1"},
            {OCCUPATION8, "3.0", "2.3", "2.4"},
            {OCCUPATION_TOTAL, "20.1", "17.8", "18.1"}};

    /**
     * Aggregate male type-5 table. Unlike the band tables, its numbers differ from MALE_type4.
     */
    private static final String[][] MALE_type5 = {
            {OCCUPATION1, "4.0", "2.7", "2.9"},
            {OCCUPATION2, "1.9", "1.7", "1.7"},
            {OCCUPATION3, "3.6", "1.9", "2.1"},
            {OCCUPATION4, "2.8", "1.3", "1.4"},
            {OCCUPATION5, "0.9", "0.3", "0.3"},
            {OCCUPATION6, "2.1", "3.2", "3.1"},
            {OCCUPATION7, "3.0", "2.9", "2.9"},
            {OCCUPATION8, "1.0", "1.6", "1.5"},
            {OCCUPATION10, "4.1", "3.7", "3.7"},
            {OCCUPATION11, "7.2", "7.1", "7.1"},
            {OCCUPATION12, "1.8", "1.1", "1.2"},
            {OCCUPATION_TOTAL, "28.9", "24.4", "24.8"},};

    /**
     * Reached with type "3-5", which appendType writes as "type3to5". The OCCUPATION9 row sits
     * before the total, so the total stays last for getValues. With occupationType true, nine rows
     * come back, and column 0 of OCCUPATION9 is "( )", which gives no value.
     */
    private static final String[][] MALE_type3to5 = {
            {OCCUPATION1, "4.2", "2.9", "3.1"},
            {OCCUPATION2, "2.1", "1.7", "1.7"},
            {OCCUPATION3, "2.7", "1.8", "1.9"},
            {OCCUPATION4, "2.2", "1.4", "1.5"},
            {OCCUPATION5, "0.8", "0.4", "0.4"},
            {OCCUPATION6, "2.3", "2.7", "2.7"},
            {OCCUPATION7, "2.7", "2.9", "2.8"},
            {OCCUPATION8, "1.8", "1.7", "1.7"},
            {OCCUPATION10, "6.1", "4.8", "4.9"},
            {OCCUPATION11, "9.4", "8.1", "8.2"},
            {OCCUPATION12, "1.5", "1.1", "1.1"},
            {OCCUPATION9, "( )", "3.6", "7.3"},
            {OCCUPATION_TOTAL, "29.8", "24.8", "25.3"},};

    /**
     * Reached with type "6-A", written as "type6a". For sex 0, canAppendAges returns false for
     * types starting with "6", so the ages argument is ignored and "MALE_type6a" is looked up for
     * every age band.
     */
    private static final String[][] MALE_type6a = {
            {OCCUPATION1, "(9.0)", "5.4", "5.9"},
            {OCCUPATION2, "(1.9)", "2.0", "2.0"},
            {OCCUPATION3, "(4.3)", "2.7", "3.0"},
            {OCCUPATION4, "(3.0)", "2.6", "2.7"},
            {OCCUPATION5, "(1.1)", "1.2", "1.1"},
            {OCCUPATION6, "(0.3)", "0.6", "0.5"},
            {OCCUPATION7, "(2.0)", "2.9", "2.8"},
            {OCCUPATION8, "(1.6)", "2.2", "2.2"},
            {OCCUPATION10, "( )", "( )", "( )"},
            {OCCUPATION11, "( )", "7.9", "8.1"},
            {OCCUPATION12, "( )", "0.8", "0.9"},
            {OCCUPATION_TOTAL, "(30.5)", "24.4", "25.2"}};

    /**
     * Every first-value cell is "( )", so getValues returns its first three positions without a
     * value and not sure, followed by the parenthesized total 25.4 and the sure total 25.4.
     */
    private static final String[][] MALE_type6b = {
            {OCCUPATION1, "( )", "(6.4)", "6.2"},
            {OCCUPATION2, "( )", "(2.1)", "2.2"},
            {OCCUPATION3, "( )", "(2.2)", "2.4"},
            {OCCUPATION4, "( )", "(1.7)", "2.3"},
            {OCCUPATION5, "( )", "(2.0)", "1.6"},
            {OCCUPATION6, "( )", "(2.3)", "1.9"},
            {OCCUPATION7, "( )", "(1.4)", "1.3"},
            {OCCUPATION8, "( )", "(1.6)", "2.3"},
            {OCCUPATION10, "( )", "( )", "( )"},
            {OCCUPATION11, "( )", "(7.8)", "(6.5)"},
            {OCCUPATION12, "( )", "(0.7)", "(0.6)"},
            {OCCUPATION_TOTAL, "( )", "(25.4)", "25.4"}};

    /**
     * Aggregate male table for type "6". Like 6a and 6b it has no age-band variants, which matches
     * canAppendAges dropping the suffix for male type-6 codes.
     */
    private static final String[][] MALE_type6 = {
            {OCCUPATION1, "(7.2)", "5.7", "6.0"},
            {OCCUPATION2, "(2.2)", "2.1", "2.1"},
            {OCCUPATION3, "(3.5)", "2.6", "2.7"},
            {OCCUPATION4, "(3.4)", "2.3", "2.5"},
            {OCCUPATION5, "(0.8)", "1.4", "1.3"},
            {OCCUPATION6, "(0.6)", "1.1", "1.1"},
            {OCCUPATION7, "(1.5)", "2.4", "2.3"},
            {OCCUPATION8, "(3.0)", "2.0", "2.2"},
            {OCCUPATION10, "( )", "(4.7)", "(5.1)"},
            {OCCUPATION11, "(5.8)", "7.8", "7.4"},
            {OCCUPATION12, "(0.8)", "0.8", "0.8"},
            {OCCUPATION_TOTAL, "(27.6)", "24.7", "25.3"}};

    /**
     * Female tables all have six columns, including types 3 to 6, so for any sex other than 0
     * adjustColumn leaves the column unchanged and getValues adds no duplicates.
     */
    private static final String[][] FEMALE_type1_15to29 = {
            {OCCUPATION1, "5.0", UNCERTAIN_4_3, "4.9", "4.0", "4.2"},
            {OCCUPATION2, "2.6", UNCERTAIN_2_1, "1.8", "1.7", "1.9"},
            {OCCUPATION3, "2.5", UNCERTAIN_1_7, "1.4", "1.9", "1.9"},
            {OCCUPATION4, "2.4", UNCERTAIN_2_2, "3.5", "2.8", "2.8"},
            {OCCUPATION5, "1.5", UNCERTAIN_1_1, "1.7", "1.4", "1.5"},
            {OCCUPATION6, "0.4", UNCERTAIN_0_2, "0.3", "0.3", "0.3"},
            {OCCUPATION7, "1.9", UNCERTAIN_0_5, "0.8", "1.0", "1.1"},
            {OCCUPATION8, "0.9", UNCERTAIN_1_2, "3.0", "1.0", "1.3"},
            {OCCUPATION_TOTAL, "17.3", "(13.1)", "17.3", "14.0", "14.7"}};

    /**
     * Every cell of the second value column is parenthesized, including the total.
     */
    private static final String[][] FEMALE_type1_30to44 = {
            {OCCUPATION1, "5.6", UNCERTAIN_4_6, "3.8", "3.4", "3.6"},
            {OCCUPATION2, "2.4", UNCERTAIN_1_9, "1.8", "1.6", "1.7"},
            {OCCUPATION3, "3.0", UNCERTAIN_1_8, "2.2", "2.0", "2.1"},
            {OCCUPATION4, "6.1", UNCERTAIN_2_3, "3.3", "2.8", "3.1"},
            {OCCUPATION5, "1.9", UNCERTAIN_0_6, "1.6", "1.6", "1.6"},
            {OCCUPATION6, "0.9", UNCERTAIN_1_2, "1.1", "0.6", "0.7"},
            {OCCUPATION7, "2.7", UNCERTAIN_4_6, "2.3", "1.6", "1.9"},
            {OCCUPATION8, "3.1", UNCERTAIN_0_9, "1.7", "1.2", "1.4"},
            {OCCUPATION_TOTAL, "25.4", "(17.8)", "18.0", "14.6", "15.9"}};

    /**
     * Reached with ages "45-63", the female spelling of this band; the male tables use "45-64".
     */
    private static final String[][] FEMALE_type1_45to63 = {
            {OCCUPATION1, "5.8", "7.1", "5.3", "4.7", "5.3"},
            {OCCUPATION2, "2.3", "2.3", "2.0", "1.9", "2.0"},
            {OCCUPATION3, "3.2", "3.1", "2.3", "2.7", "2.7"},
            {OCCUPATION4, "4.9", "4.0", "3.5", "3.4", "3.8"},
            {OCCUPATION5, "2.4", "2.5", "1.7", "1.9", "2.0"},
            {OCCUPATION6, "1.6", "1.5", "0.6", "0.7", "0.9"},
            {OCCUPATION7, "5.1", "5.8", "3.4", "2.7", "3.6"},
            {OCCUPATION8, "2.0", "1.4", "1.4", "1.3", "1.5"},
            {OCCUPATION_TOTAL, "27.8", "27.6", "19.9", "19.1", "21.6"}};

    /**
     * Reached with ages "64-79". The male tables use "65-79", and each spelling builds its own
     * suffix, so the two never share a table.
     */
    private static final String[][] FEMALE_type1_64to79 = {
            {OCCUPATION1, "6.3", "6.3", "(6.9)", "(4.4)", "6.3"},
            {OCCUPATION2, "2.3", "2.2", "(1.9)", "(1.4)", "2.3"},
            {OCCUPATION3, "2.9", "3.1", "(2.9)", "(2.9)", "2.9"},
            {OCCUPATION4, "3.7", "5.8", "(4.5)", "(4.6)", "3.9"},
            {OCCUPATION5, "1.6", "2.6", "(1.6)", "(0.4)", "1.7"},
            {OCCUPATION6, "1.2", "2.4", "(1.3)", "(0.8)", "1.3"},
            {OCCUPATION7, "3.4", "3.5", "(4.0)", "(2.9)", "3.4"},
            {OCCUPATION8, "1.0", "0.8", "(2.9)", "(1.4)", "1.0"},
            {OCCUPATION_TOTAL, "22.4", "26.0", "(25.9)", "(17.9)", "22.6"}};

    /**
     * Oldest-band female table. The ages string must equal the localized "bfs.eightyAndMore"
     * message to reach this key.
     */
    private static final String[][] FEMALE_type1_80andOlder = {
            {OCCUPATION1, "5.6", "( )", "( )", "( )", "5.6"},
            {OCCUPATION2, "2.0", "( )", "( )", "( )", "2.0"},
            {OCCUPATION3, "1.9", "( )", "( )", "( )", "2.0"},
            {OCCUPATION4, "2.5", "( )", "( )", "( )", "2.5"},
            {OCCUPATION5, "1.0", "( )", "( )", "( )", "1.0"},
            {OCCUPATION6, "1.2", "( )", "( )", "( )", "1.2"},
            {OCCUPATION7, "1.8", "( )", "( )", "( )", "1.8"},
            {OCCUPATION8, "0.6", "( )", "( )", "( )", "0.6"},
            {OCCUPATION_TOTAL, "16.7", "( )", "( )", "( )", "16.7"}};

    /**
     * Aggregate female type-1 table, used when ages is absent or not recognised.
     */
    private static final String[][] FEMALE_type1 = {
            {OCCUPATION1, "6.0", "6.3", "5.0", "4.1", "5.4"},
            {OCCUPATION2, "2.2", "2.2", "1.9", "1.7", "2.0"},
            {OCCUPATION3, "2.6", "2.8", "2.2", "2.3", "2.5"},
            {OCCUPATION4, "3.4", "4.2", "3.5", "3.1", "3.4"},
            {OCCUPATION5, "1.5", "2.1", "1.7", "1.7", "1.6"},
            {OCCUPATION6, "1.2", "1.6", "0.8", "0.6", "1.0"},
            {OCCUPATION7, "2.9", "4.2", "2.9", "1.9", "2.7"},
            {OCCUPATION8, "0.9", "1.1", "1.8", "1.2", "1.1"},
            {OCCUPATION_TOTAL, "20.8", "24.1", "19.5", "16.3", "19.6"}};

    /**
     * The trailing comma after "20.3" is allowed in a Java array initializer and adds no cell, so
     * the total row still has six entries.
     */
    private static final String[][] FEMALE_type2_15to29 = {
            {OCCUPATION1, "7.7", "(5.0)", "4.2", "5.2", "5.5"},
            {OCCUPATION2, "3.2", "(3.0)", "1.8", "2.0", "2.2"},
            {OCCUPATION3, "2.8", "(2.5)", "1.6", "2.4", "2.4"},
            {OCCUPATION4, "5.9", "(3.5)", "2.8", "3.8", "4.0"},
            {OCCUPATION5, "5.1", "(3.3)", "2.2", "2.4", "2.8"},
            {OCCUPATION6, "1.2", "(0.5)", "0.7", "0.6", "0.7"},
            {OCCUPATION7, "1.5", "(1.2)", "1.4", "2.1", "1.9"},
            {OCCUPATION8, "1.2", "(0.7)", "0.7", "1.0", "0.9"},
            {OCCUPATION9, "( )", "( )", "( )", "( )", "( )"},
            {OCCUPATION_TOTAL, "28.3", "(19.4)", "15.4", "19.5", "20.3",}};

    /**
     * The OCCUPATION9 row holds only "( )", so it produces a row without a value for the true
     * group.
     */
    private static final String[][] FEMALE_type2_30to44 = {
            {OCCUPATION1, "8.3", "5.5", "5.9", "4.6", "5.3"},
            {OCCUPATION2, "3.5", "2.9", "2.3", "2.0", "2.3"},
            {OCCUPATION3, "3.2", "2.9", "2.3", "1.9", "2.1"},
            {OCCUPATION4, "5.0", "6.4", "3.6", "3.2", "3.6"},
            {OCCUPATION5, "4.0", "2.5", "2.6", "2.3", "2.5"},
            {OCCUPATION6, "1.4", "1.2", "0.8", "0.4", "0.6"},
            {OCCUPATION7, "3.2", "4.4", "3.5", "3.1", "3.3"},
            {OCCUPATION8, "1.8", "2.3", "0.9", "1.0", "1.1"},
            {OCCUPATION9, "( )", "( )", "( )", "( )", "( )"},
            {OCCUPATION_TOTAL, "30.3", "29.2", "21.6", "18.2", "20.8"}};

    /**
     * Only the first and last OCCUPATION9 cells carry parenthesized numbers.
     */
    private static final String[][] FEMALE_type2_45to63 = {
            {OCCUPATION1, "8.7", "7.9", "6.7", "6.4", "7.5"},
            {OCCUPATION2, "2.8", "2.7", "2.4", "2.2", "2.6"},
            {OCCUPATION3, "3.4", "2.9", "2.6", "2.5", "2.9"},
            {OCCUPATION4, "5.6", "5.4", "4.7", "3.6", "4.9"},
            {OCCUPATION5, "3.1", "2.8", "3.0", "2.5", "2.9"},
            {OCCUPATION6, "1.2", "1.1", "0.8", "1.0", "1.0"},
            {OCCUPATION7, "4.8", "4.2", "3.9", "2.8", "4.0"},
            {OCCUPATION8, "1.1", "1.3", "1.0", "0.9", "1.1"},
            {OCCUPATION9, "(12.6)", "( )", "( )", "( )", "(9.7)"},
            {OCCUPATION_TOTAL, "31.0", "28.1", "25.3", "22.0", "27.0"}};

    /**
     * Reached with ages "64-79". Its OCCUPATION9 cells in the first and last columns are sure, and
     * the middle ones are empty placeholders.
     */
    private static final String[][] FEMALE_type2_64to79 = {
            {OCCUPATION1, "9.1", "9.2", "(9.1)", "(10.5)", "9.1"},
            {OCCUPATION2, "2.8", "2.8", "(2.4)", "(2.8)", "2.8"},
            {OCCUPATION3, "2.9", "3.2", "(2.4)", "(6.0)", "3.0"},
            {OCCUPATION4, "5.3", "6.4", "(4.5)", "(4.7)", "5.3"},
            {OCCUPATION5, "2.6", "3.7", "(3.3)", "(2.0)", "2.6"},
            {OCCUPATION6, "1.2", "0.9", "(2.1)", "(0.8)", "1.2"},
            {OCCUPATION7, "3.9", "3.8", "(6.4)", "(7.6)", "4.0"},
            {OCCUPATION8, "0.7", "1.2", "(1.9)", "(2.2)", "0.8"},
            {OCCUPATION9, "16.6", "( )", "( )", "( )", "15.6"},
            {OCCUPATION_TOTAL, "29.1", "31.2", "(33.3)", "(36.6)", "29.4"}};

    /**
     * The trailing comma after the total row adds no row, so the total stays last.
     */
    private static final String[][] FEMALE_type2_80andOlder = {
            {OCCUPATION1, "8.0", "( )", "( )", "( )", "7.9"},
            {OCCUPATION2, "2.7", "( )", "( )", "( )", "2.6"},
            {OCCUPATION3, "2.3", "( )", "( )", "( )", "2.3"},
            {OCCUPATION4, "3.8", "( )", "( )", "( )", "3.8"},
            {OCCUPATION5, "1.6", "( )", "( )", "( )", "1.5"},
            {OCCUPATION6, "0.8", "( )", "( )", "( )", "0.8"},
            {OCCUPATION7, "2.1", "( )", "( )", "( )", "2.3"},
            {OCCUPATION8, "0.3", "( )", "( )", "( )", "0.3"},
            {OCCUPATION9, "( )", "( )", "( )", "( )", "( )"},
            {OCCUPATION_TOTAL, "23.4", "( )", "( )", "( )", "23.4"},

    };

    /**
     * Aggregate female type-2 table. The second OCCUPATION9 cell is "( )" and the next two are
     * parenthesized numbers.
     */
    private static final String[][] FEMALE_type2 = {
            {OCCUPATION1, "8.8", "7.7", "6.3", "5.4", "7.4"},
            {OCCUPATION2, "2.8", "2.8", "2.3", "2.1", "2.6"},
            {OCCUPATION3, "3.0", "2.9", "2.4", "2.3", "2.7"},
            {OCCUPATION4, "5.2", "5.5", "4.2", "3.5", "4.7"},
            {OCCUPATION5, "2.7", "3.0", "2.8", "2.4", "2.7"},
            {OCCUPATION6, "1.2", "1.0", "0.8", "0.6", "1.0"},
            {OCCUPATION7, "3.9", "3.9", "3.6", "2.8", "3.6"},
            {OCCUPATION8, "0.8", "1.3", "1.0", "1.0", "0.9"},
            {OCCUPATION9, "17.0", "( )", "(4.0)", "(8.3)", "14.7"},
            {OCCUPATION_TOTAL, "29.1", "28.2", "23.5", "20.1", "25.8"}};

    /**
     * Female type-3 tables keep six columns, unlike male type 3, so column 4 reads the fifth value
     * directly instead of being shifted by adjustColumn.
     */
    private static final String[][] FEMALE_type3_0to2 = {
            {OCCUPATION1, "10.3", "8.4", "7.6", "7.7", "8.7"},
            {OCCUPATION2, "4.0", "3.2", "2.9", "3.8", "3.5"},
            {OCCUPATION3, "3.7", "2.7", "3.0", "3.3", "3.2"},
            {OCCUPATION4, "7.5", "5.3", "5.1", "4.4", "5.9"},
            {OCCUPATION5, "4.1", "2.8", "2.5", "2.3", "3.1"},
            {OCCUPATION6, "0.6", "0.4", "0.3", "0.4", "0.4"},
            {OCCUPATION7, "1.8", "2.5", "1.8", "1.9", "2.0"},
            {OCCUPATION8, "1.2", "0.8", "0.8", "1.3", "1.0"},
            {OCCUPATION10, "16.2", "13.3", "13.0", "15.0", "14.4"},
            {OCCUPATION11, "17.3", "17.6", "13.4", "13.2", "15.7"},
            {OCCUPATION12, "1.9", "0.9", "1.8", "1.9", "1.6"},
            {OCCUPATION_TOTAL, "67.4", "57.9", "50.7", "55.1", "58.8"},};

    /**
     * Six-column table with OCCUPATION10 to OCCUPATION12 rows, which the false group of
     * getOccupations returns.
     */
    private static final String[][] FEMALE_type3_3to6 = {
            {OCCUPATION1, "9.4", "8.4", "8.5", "8.0", "8.6"},
            {OCCUPATION2, "3.7", "2.9", "3.2", "3.4", "3.3"},
            {OCCUPATION3, "4.2", "3.4", "2.8", "4.1", "3.5"},
            {OCCUPATION4, "9.3", "7.0", "5.3", "5.9", "6.9"},
            {OCCUPATION5, "2.9", "4.5", "2.7", "3.4", "3.4"},
            {OCCUPATION6, "1.1", "1.6", "0.4", "0.7", "1.0"},
            {OCCUPATION7, "1.8", "3.0", "2.5", "0.7", "2.3"},
            {OCCUPATION8, "0.6", "1.1", "1.8", "0.6", "1.1"},
            {OCCUPATION10, "7.1", "5.4", "8.9", "6.2", "7.0"},
            {OCCUPATION11, "18.3", "13.7", "14.9", "11.7", "15.0"},
            {OCCUPATION12, "1.1", "1.0", "1.8", "2.0", "1.4"},
            {OCCUPATION_TOTAL, "59.8", "51.7", "53.7", "46.1", "53.6"}};

    /**
     * No OCCUPATION10 row, so the false group returns OCCUPATION11 and OCCUPATION12 only. The
     * trailing comma adds no cell.
     */
    private static final String[][] FEMALE_type3_7to14 = {
            {OCCUPATION1, "11.3", "9.3", "8.6", "7.6", "9.0"},
            {OCCUPATION2, "4.2", "3.3", "2.7", "2.7", "3.1"},
            {OCCUPATION3, "5.2", "3.6", "2.9", "3.3", "3.6"},
            {OCCUPATION4, "9.1", "6.8", "7.4", "5.2", "7.0"},
            {OCCUPATION5, "3.7", "4.9", "5.3", "3.2", "4.5"},
            {OCCUPATION6, "0.6", "0.9", "0.1", "0.7", "0.6"},
            {OCCUPATION7, "3.4", "3.8", "3.3", "2.0", "3.2"},
            {OCCUPATION8, "1.0", "1.5", "1.8", "0.7", "1.3"},
            {OCCUPATION11, "10.9", "10.6", "10.7", "9.1", "10.3"},
            {OCCUPATION12, "1.4", "0.8", "1.3", "1.2", "1.2"},
            {OCCUPATION_TOTAL, "52.5", "45.9", "42.9", "35.5", "43.7",}};

    /**
     * Only the eight occupation rows and the total, so the false group returns an empty list.
     */
    private static final String[][] FEMALE_type3_15to24 = {
            {OCCUPATION1, "11.5", "8.8", "8.6", "7.2", "8.9"},
            {OCCUPATION2, "4.1", "3.3", "3.0", "2.8", "3.2"},
            {OCCUPATION3, "3.9", "3.9", "3.1", "2.2", "3.3"},
            {OCCUPATION4, "8.1", "7.7", "5.0", "4.4", "6.2"},
            {OCCUPATION5, "5.2", "4.1", "3.1", "3.5", "3.9"},
            {OCCUPATION6, "1.5", "1.2", "1.3", "0.6", "1.2"},
            {OCCUPATION7, "4.6", "5.4", "3.4", "3.3", "4.2"},
            {OCCUPATION8, "0.9", "1.5", "1.2", "1.0", "1.2"},
            {OCCUPATION_TOTAL, "41.5", "38.5", "30.5", "25.7", "33.8"},

    };

    /**
     * Aggregate female type-3 table with all cells sure.
     */
    private static final String[][] FEMALE_type3 = {
            {OCCUPATION1, "10.7", "8.7", "8.4", "7.5", "8.8"},
            {OCCUPATION2, "4.0", "3.2", "3.0", "3.0", "3.3"},
            {OCCUPATION3, "4.0", "3.5", "3.0", "2.9", "3.4"},
            {OCCUPATION4, "8.2", "6.8", "5.5", "4.7", "6.4"},
            {OCCUPATION5, "4.3", "4.0", "3.4", "3.2", "3.7"},
            {OCCUPATION6, "1.0", "1.0", "0.7", "0.6", "0.8"},
            {OCCUPATION7, "3.0", "4.0", "2.9", "2.5", "3.1"},
            {OCCUPATION8, "1.0", "1.3", "1.3", "1.0", "1.2"},
            {OCCUPATION10, "13.4", "9.9", "11.3", "12.1", "11.7"},
            {OCCUPATION11, "15.2", "13.5", "11.9", "10.3", "12.9"},
            {OCCUPATION12, "1.5", "0.9", "1.5", "1.5", "1.3"},
            {OCCUPATION_TOTAL, "55.1", "46.8", "40.8", "35.8", "44.9",}};

    /**
     * Band table for ages "0-2", with all twelve occupation rows and the total.
     */
    private static final String[][] FEMALE_type4_0to2 = {
            {OCCUPATION1, "11.4", "9.4", "8.1", "8.9", "9.9"},
            {OCCUPATION2, "4.9", "4.0", "3.5", "3.9", "4.3"},
            {OCCUPATION3, "4.8", "3.4", "3.6", "2.7", "3.9"},
            {OCCUPATION4, "9.1", "6.7", "5.6", "5.2", "7.3"},
            {OCCUPATION5, "5.3", "3.4", "3.5", "2.0", "4.1"},
            {OCCUPATION6, "1.0", "0.9", "0.4", "0.2", "0.7"},
            {OCCUPATION7, "2.5", "3.4", "1.4", "1.5", "2.4"},
            {OCCUPATION8, "1.2", "1.6", "1.2", "0.9", "1.3"},
            {OCCUPATION10, "15.6", "11.3", "12.4", "12.1", "13.4"},
            {OCCUPATION11, "16.6", "14.4", "15.4", "15.3", "15.6"},
            {OCCUPATION12, "2.2", "1.3", "1.2", "1.0", "1.6"},
            {OCCUPATION_TOTAL, "72.4", "61.2", "54.7", "53.7", "63.7"},};

    /**
     * Band table for ages "3-6"; the trailing comma in the total row adds no cell.
     */
    private static final String[][] FEMALE_type4_3to6 = {
            {OCCUPATION1, "11.1", "9.3", "9.3", "8.9", "9.9"},
            {OCCUPATION2, "4.1", "3.4", "3.1", "3.4", "3.6"},
            {OCCUPATION3, "4.2", "3.7", "2.9", "3.6", "3.7"},
            {OCCUPATION4, "9.4", "7.1", "6.1", "6.5", "7.7"},
            {OCCUPATION5, "4.5", "4.1", "3.5", "4.3", "4.2"},
            {OCCUPATION6, "0.7", "0.7", "1.5", "0.4", "0.8"},
            {OCCUPATION7, "3.5", "3.9", "2.1", "3.7", "3.4"},
            {OCCUPATION8, "0.9", "1.1", "0.8", "0.7", "1.0"},
            {OCCUPATION10, "5.5", "5.2", "4.7", "4.4", "5.1"},
            {OCCUPATION11, "15.5", "13.1", "14.7", "12.3", "14.2"},
            {OCCUPATION12, "2.2", "2.1", "1.4", "1.1", "1.9"},
            {OCCUPATION_TOTAL, "62.4", "53.6", "50.2", "48.3", "55.6",}};

    /**
     * Band table for ages "7-14", without an OCCUPATION10 row.
     */
    private static final String[][] FEMALE_type4_7to14 = {
            {OCCUPATION1, "11.5", "10.3", "9.6", "9.2", "10.3"},
            {OCCUPATION2, "3.7", "3.5", "3.5", "3.6", "3.5"},
            {OCCUPATION3, "4.0", "3.9", "3.3", "3.0", "3.6"},
            {OCCUPATION4, "9.0", "8.0", "6.4", "6.0", "7.5"},
            {OCCUPATION5, "4.1", "4.2", "4.3", "3.7", "4.2"},
            {OCCUPATION6, "1.6", "0.9", "0.8", "0.3", "1.0"},
            {OCCUPATION7, "4.7", "3.7", "3.0", "2.2", "3.6"},
            {OCCUPATION8, "1.3", "1.4", "1.4", "1.1", "1.4"},
            {OCCUPATION11, "11.0", "10.3", "9.9", "9.8", "10.3"},
            {OCCUPATION12, "1.9", "1.2", "1.1", "1.1", "1.3"},
            {OCCUPATION_TOTAL, "53.2", "47.9", "43.3", "38.7", "46.8"}};

    /**
     * Band table for ages "15-24", with only OCCUPATION1 to OCCUPATION8 and the total.
     */
    private static final String[][] FEMALE_type4_15to24 = {
            {OCCUPATION1, "13.3", "9.8", "8.8", "9.0", "9.9"},
            {OCCUPATION2, "3.8", "3.3", "3.2", "2.8", "3.3"},
            {OCCUPATION3, "4.2", "2.6", "3.3", "2.8", "3.1"},
            {OCCUPATION4, "9.5", "7.8", "6.0", "4.6", "6.9"},
            {OCCUPATION5, "6.5", "3.9", "4.3", "4.4", "4.6"},
            {OCCUPATION6, "0.8", "0.7", "0.6", "0.5", "0.6"},
            {OCCUPATION7, "5.2", "5.1", "4.7", "1.8", "4.4"},
            {OCCUPATION8, "0.7", "1.2", "1.4", "1.1", "1.2"},
            {OCCUPATION_TOTAL, "46.7", "37.8", "34.5", "30.9", "36.9"}};

    /**
     * Aggregate female type-4 table.
     */
    private static final String[][] FEMALE_type4 = {
            {OCCUPATION1, "11.6", "9.8", "9.1", "9.0", "10.0"},
            {OCCUPATION2, "4.1", "3.5", "3.3", "3.4", "3.6"},
            {OCCUPATION3, "4.3", "3.5", "3.3", "3.0", "3.6"},
            {OCCUPATION4, "9.2", "7.5", "6.1", "5.5", "7.4"},
            {OCCUPATION5, "4.9", "4.0", "4.0", "3.8", "4.2"},
            {OCCUPATION6, "1.1", "0.8", "0.8", "0.4", "0.8"},
            {OCCUPATION7, "3.8", "4.0", "3.1", "2.2", "3.5"},
            {OCCUPATION8, "1.1", "1.3", "1.3", "1.0", "1.2"},
            {OCCUPATION10, "10.5", "7.5", "8.3", "8.1", "8.8"},
            {OCCUPATION11, "13.5", "11.1", "10.8", "10.3", "11.6"},
            {OCCUPATION12, "2.0", "1.5", "1.0", "1.0", "1.5"},
            {OCCUPATION_TOTAL, "60.1", "49.3", "43.5", "39.8", "49.7",}};

    /**
     * The third and fourth value columns are parenthesized throughout, so caller columns 2 and 3
     * return not-sure values.
     */
    private static final String[][] FEMALE_type5_0to2 = {
            {OCCUPATION1, "11.7", "9.7", "(9.1)", "(9.3)", "10.7"},
            {OCCUPATION2, "4.8", "4.7", "(3.8)", "(2.8)", "4.5"},
            {OCCUPATION3, "4.1", "3.8", "(4.8)", "(3.5)", "4.1"},
            {OCCUPATION4, "10.3", "8.1", "(7.2)", "(9.5)", "9.2"},
            {OCCUPATION5, "5.0", "3.4", "(2.5)", "(6.3)", "4.3"},
            {OCCUPATION6, "1.1", "0.9", "(2.0)", "(1.4)", "1.2"},
            {OCCUPATION7, "2.5", "4.8", "(1.7)", "(1.6)", "2.9"},
            {OCCUPATION8, "1.1", "1.7", "(3.0)", "(0.7)", "1.5"},
            {OCCUPATION10, "12.0", "9.9", "(12.5)", "(7.8)", "11.2"},
            {OCCUPATION11, "12.2", "16.6", "(13.6)", "(12.2)", "13.5"},
            {OCCUPATION12, "2.2", "2.0", "(3.5)", "(2.2)", "2.3"},
            {OCCUPATION_TOTAL, "67.4", "62.8", "(65.2)", "(58.2)", "65.2"},};

    /**
     * Only the fourth value column is parenthesized.
     */
    private static final String[][] FEMALE_type5_3to6 = {
            {OCCUPATION1, "13.2", "11.2", "9.3", "(9.1)", "11.6"},
            {OCCUPATION2, "5.6", "3.8", "4.7", "(4.0)", "4.8"},
            {OCCUPATION3, "4.5", "3.7", "3.2", "(4.3)", "4.0"},
            {OCCUPATION4, "11.1", "7.8", "6.7", "(6.6)", "8.9"},
            {OCCUPATION5, "5.3", "5.3", "3.6", "(3.1)", "4.8"},
            {OCCUPATION6, "0.7", "0.7", "1.2", "(1.4)", "0.9"},
            {OCCUPATION7, "3.2", "4.0", "2.7", "(2.9)", "3.3"},
            {OCCUPATION8, "1.1", "2.0", "0.6", "(1.9)", "1.4"},
            {OCCUPATION10, "5.1", "4.3", "4.0", "(4.5)", "4.6"},
            {OCCUPATION11, "15.6", "11.3", "8.2", "(7.8)", "12.3"},
            {OCCUPATION12, "2.5", "1.9", "1.9", "(0.2)", "2.0"},
            {OCCUPATION_TOTAL, "67.7", "57.0", "47.6", "(44.3)", "59.0",}};

    /**
     * Band table for ages "7-14" with all cells sure.
     */
    private static final String[][] FEMALE_type5_7to14 = {
            {OCCUPATION1, "12.3", "10.7", "9.5", "10.5", "10.8"},
            {OCCUPATION2, "5.4", "3.5", "4.7", "4.3", "4.4"},
            {OCCUPATION3, "5.1", "3.3", "3.3", "2.6", "3.7"},
            {OCCUPATION4, "10.4", "7.9", "6.8", "5.9", "8.1"},
            {OCCUPATION5, "7.3", "5.5", "4.8", "4.1", "5.6"},
            {OCCUPATION6, "1.3", "1.0", "0.8", "0.4", "0.9"},
            {OCCUPATION7, "4.1", "4.3", "3.4", "4.5", "4.1"},
            {OCCUPATION8, "0.8", "1.1", "1.3", "2.0", "1.2"},
            {OCCUPATION11, "11.3", "8.2", "10.0", "8.4", "9.5"},
            {OCCUPATION12, "1.3", "2.0", "1.8", "1.7", "1.7"},
            {OCCUPATION_TOTAL, "58.6", "48.0", "46.0", "44.4", "49.9"}};

    /**
     * The fourth value column is "( )" everywhere, so column 3 gives ValueInfos without a value,
     * and the first three columns are parenthesized.
     */
    private static final String[][] FEMALE_type5_15to24 = {
            {OCCUPATION1, "(12.5)", "(10.7)", "(9.5)", "( )", "10.4"},
            {OCCUPATION2, "(4.8)", "(3.0)", "(3.9)", "( )", "3.9"},
            {OCCUPATION3, "(3.3)", "(3.4)", "(4.5)", "( )", "3.9"},
            {OCCUPATION4, "(8.7)", "(5.1)", "(7.3)", "( )", "7.1"},
            {OCCUPATION5, "(6.8)", "(3.7)", "(6.0)", "( )", "5.3"},
            {OCCUPATION6, "(0.5)", "(0.2)", "(0.0)", "( )", "0.4"},
            {OCCUPATION7, "(4.5)", "(4.4)", "(2.5)", "( )", "3.9"},
            {OCCUPATION8, "(1.1)", "(1.8)", "(2.5)", "( )", "1.7"},
            {OCCUPATION_TOTAL, "(47.0)", "(34.8)", "(40.5)", "( )", "40.2"},

    };

    /**
     * Aggregate female type-5 table.
     */
    private static final String[][] FEMALE_type5 = {
            {OCCUPATION1, "12.4", "10.7", "9.4", "9.7", "10.9"},
            {OCCUPATION2, "5.3", "3.7", "4.4", "4.0", "4.4"},
            {OCCUPATION3, "4.5", "3.5", "3.7", "3.3", "3.9"},
            {OCCUPATION4, "10.4", "7.6", "7.0", "6.8", "8.4"},
            {OCCUPATION5, "6.0", "4.9", "4.5", "4.3", "5.1"},
            {OCCUPATION6, "1.0", "0.8", "0.9", "0.9", "0.9"},
            {OCCUPATION7, "3.4", "4.3", "2.9", "3.9", "3.7"},
            {OCCUPATION8, "1.0", "1.5", "1.6", "1.6", "1.3"},
            {OCCUPATION10, "8.6", "6.5", "7.3", "6.0", "7.6"},
            {OCCUPATION11, "12.4", "9.6", "9.6", "8.0", "10.4"},
            {OCCUPATION12, "1.9", "1.8", "1.9", "1.3", "1.8"},
            {OCCUPATION_TOTAL, "62.6", "50.7", "47.9", "45.3", "53.8"}};

    /**
     * Reached with type "3-5" and sex other than 0. Its OCCUPATION9 row is placed before the total
     * and mixes a sure value, parenthesized values and one "( )".
     */
    private static final String[][] FEMALE_type3to5 = {
            {OCCUPATION1, "11.6", "9.7", "8.9", "8.5", "9.8"},
            {OCCUPATION2, "4.4", "3.5", "3.4", "3.3", "3.7"},
            {OCCUPATION3, "4.3", "3.5", "3.3", "3.0", "3.6"},
            {OCCUPATION4, "9.3", "7.3", "6.0", "5.4", "7.3"},
            {OCCUPATION5, "5.0", "4.2", "3.9", "3.6", "4.3"},
            {OCCUPATION6, "1.0", "0.9", "0.8", "0.6", "0.9"},
            {OCCUPATION7, "3.5", "4.1", "3.0", "2.6", "3.4"},
            {OCCUPATION8, "1.0", "1.3", "1.3", "1.1", "1.2"},
            {OCCUPATION10, "10.7", "8.0", "9.3", "9.3", "9.4"},
            {OCCUPATION11, "13.6", "11.3", "10.9", "9.8", "11.7"},
            {OCCUPATION12, "1.9", "1.5", "1.3", "1.2", "1.5"},
            {OCCUPATION9, "13.6", "(10.8)", "( )", "(8.3)", "11.6"},
            {OCCUPATION_TOTAL, "59.4", "48.9", "43.2", "39.1", "49.0"}};

    /**
     * Uses the "0-6" band, which exists only for female type-6 tables. For sex other than 0,
     * canAppendAges returns true, so type "6" with ages "0-6" builds "FEMALE_type6_0to6".
     */
    private static final String[][] FEMALE_type6_0to6 = {
            {OCCUPATION1, "8.9", "(8.1)", "7.9", "(7.3)", "8.1"},
            {OCCUPATION2, "3.4", "(3.2)", "3.8", "(3.1)", "3.5"},
            {OCCUPATION3, "4.2", "(3.6)", "2.8", "(3.2)", "3.3"},
            {OCCUPATION4, "8.5", "(6.5)", "5.7", "(7.0)", "6.8"},
            {OCCUPATION5, "5.4", "(2.4)", "3.2", "(2.5)", "3.4"},
            {OCCUPATION6, "1.1", "(0.1)", "1.5", "(3.7)", "1.5"},
            {OCCUPATION7, "2.0", "(1.6)", "2.6", "(3.2)", "2.4"},
            {OCCUPATION8, "2.4", "(2.5)", "2.7", "(1.7)", "2.4"},
            {OCCUPATION10, "7.7", "(4.2)", "8.9", "(7.6)", "7.4"},
            {OCCUPATION11, "13.9", "(13.8)", "15.0", "(12.7)", "14.1"},
            {OCCUPATION12, "1.2", "(2.0)", "1.4", "(2.1)", "1.6"},
            {OCCUPATION_TOTAL, "59.9", "(48.3)", "55.1", "(51.0)", "54.1"}};

    /**
     * Female type-6 band table for ages "7-14".
     */
    private static final String[][] FEMALE_type6_7to14 = {
            {OCCUPATION1, "9.8", "7.2", "7.3", "8.6", "7.8"},
            {OCCUPATION2, "3.4", "3.1", "2.9", "3.4", "3.1"},
            {OCCUPATION3, "3.8", "3.5", "2.7", "3.3", "3.1"},
            {OCCUPATION4, "7.4", "7.8", "5.5", "5.7", "6.1"},
            {OCCUPATION5, "5.3", "4.0", "4.0", "3.2", "3.9"},
            {OCCUPATION6, "1.7", "0.7", "0.8", "1.1", "0.9"},
            {OCCUPATION7, "3.0", "4.1", "2.2", "2.3", "2.6"},
            {OCCUPATION8, "2.9", "1.7", "1.6", "2.0", "1.8"},
            {OCCUPATION11, "11.1", "11.8", "10.0", "8.7", "10.1"},
            {OCCUPATION12, "1.9", "1.1", "1.4", "1.2", "1.4"},
            {OCCUPATION_TOTAL, "51.3", "44.9", "38.5", "37.5", "40.6"}};

    /**
     * Female type-6 band table for ages "15-24"; its first two value columns are parenthesized.
     */
    private static final String[][] FEMALE_type6_15to24 = {
            {OCCUPATION1, "(9.1)", "(8.6)", "7.1", "5.6", "6.9"},
            {OCCUPATION2, "(2.9)", "(2.3)", "2.5", "2.1", "2.4"},
            {OCCUPATION3, "(4.0)", "(3.5)", "2.9", "3.5", "3.3"},
            {OCCUPATION4, "(7.6)", "(4.4)", "6.1", "4.2", "5.4"},
            {OCCUPATION5, "(3.4)", "(4.7)", "2.8", "2.3", "2.8"},
            {OCCUPATION6, "(4.1)", "(0.9)", "1.1", "0.8", "1.3"},
            {OCCUPATION7, "(2.8)", "(7.1)", "4.1", "3.5", "4.0"},
            {OCCUPATION8, "(1.5)", "(1.8)", "1.7", "1.6", "1.7"},
            {OCCUPATION_TOTAL, "(37.4)", "(34.4)", "30.7", "26.1", "30.0"}};

    /**
     * Aggregate female table for type "6", used when ages is absent or not recognised.
     */
    private static final String[][] FEMALE_type6 = {
            {OCCUPATION1, "9.3", "7.8", "7.3", "6.7", "7.4"},
            {OCCUPATION2, "3.2", "2.9", "2.8", "2.6", "2.8"},
            {OCCUPATION3, "4.0", "3.5", "2.8", "3.4", "3.2"},
            {OCCUPATION4, "7.8", "6.6", "5.8", "5.0", "5.9"},
            {OCCUPATION5, "4.6", "3.8", "3.4", "2.6", "3.4"},
            {OCCUPATION6, "2.4", "0.6", "1.0", "1.2", "1.2"},
            {OCCUPATION7, "2.6", "4.4", "3.1", "3.1", "3.2"},
            {OCCUPATION8, "2.2", "1.9", "1.8", "1.8", "1.8"},
            {OCCUPATION10, "7.8", "3.9", "8.1", "7.2", "7.1"},
            {OCCUPATION11, "11.1", "10.7", "9.5", "8.9", "9.7"},
            {OCCUPATION12, "1.5", "1.2", "1.1", "1.2", "1.2"},
            {OCCUPATION_TOTAL, "48.5", "42.8", "37.2", "32.5", "38.0"},};

    /**
     * Reached with type "6-A" and sex other than 0 only when no recognised age is given; with a
     * recognised age, getData builds a key such as "FEMALE_type6a_0to6", which map does not hold,
     * so the result is null.
     */
    private static final String[][] FEMALE_type6a = {
            {OCCUPATION1, "8.0", "7.3", "6.9", "6.7", "7.0"},
            {OCCUPATION2, "3.1", "2.9", "2.8", "2.7", "2.8"},
            {OCCUPATION3, "3.3", "4.2", "2.9", "3.0", "3.1"},
            {OCCUPATION4, "6.6", "5.6", "5.2", "4.5", "5.1"},
            {OCCUPATION5, "4.9", "2.8", "2.5", "2.5", "2.8"},
            {OCCUPATION6, "1.0", "0.4", "1.0", "1.1", "1.0"},
            {OCCUPATION7, "2.9", "2.9", "3.2", "2.9", "3.1"},
            {OCCUPATION8, "2.3", "1.6", "1.8", "1.9", "1.9"},
            {OCCUPATION10, "(5.4)", "( )", "(8.0)", "(8.7)", "7.1"},
            {OCCUPATION11, "11.6", "(12.5)", "10.5", "8.8", "10.3"},
            {OCCUPATION12, "1.2", "(1.2)", "0.9", "1.5", "1.2"},
            {OCCUPATION_TOTAL, "40.9", "38.8", "35.0", "30.4", "34.3"}};

    /**
     * Reached with type "6-B" under the same age condition as FEMALE_type6a.
     */
    private static final String[][] FEMALE_type6b = {
            {OCCUPATION1, "10.2", "8.2", "7.6", "6.8", "7.9"},
            {OCCUPATION2, "3.2", "2.9", "2.9", "2.4", "2.9"},
            {OCCUPATION3, "4.5", "3.1", "2.7", "4.3", "3.3"},
            {OCCUPATION4, "8.7", "7.3", "6.2", "6.1", "6.7"},
            {OCCUPATION5, "4.4", "4.5", "4.2", "2.9", "4.0"},
            {OCCUPATION6, "3.5", "0.8", "1.0", "1.4", "1.4"},
            {OCCUPATION7, "2.4", "5.5", "2.9", "3.5", "3.3"},
            {OCCUPATION8, "2.2", "2.1", "1.7", "1.5", "1.8"},
            {OCCUPATION10, "(8.9)", "(3.8)", "(8.3)", "(5.1)", "7.0"},
            {OCCUPATION11, "10.9", "9.6", "8.8", "9.0", "9.3"},
            {OCCUPATION12, "1.7", "1.2", "1.2", "0.7", "1.2"},
            {OCCUPATION_TOTAL, "54.2", "45.6", "39.2", "36.9", "41.9"},};

    /**
     * Table key to table. The keys are the constant names verbatim, and getData must build exactly
     * one of them for a lookup to succeed.
     */
    private final HashMap<String, String[][]> map = new HashMap<>();

    /**
     * Occupation key to group flag. getOccupations keeps a row only when this flag equals the
     * requested occupationType; a key with no entry, such as the total, yields null and is never
     * kept.
     */
    private final HashMap<String, Boolean> occupationsMap = new HashMap<>();

    /**
     * Fills both maps before any getter can run. Neither getter adds to them.
     */
    public BfsTableHandler2007() {
	fillDataInMap();
	fillOccupationsType();
    }

    /**
     * Puts OCCUPATION1 to OCCUPATION9 in the true group and OCCUPATION10 to OCCUPATION12 in the
     * false group. A new occupation constant needs an entry here, or getOccupations will never
     * return its rows.
     */
    private void fillOccupationsType() {
	occupationsMap.put(OCCUPATION1, true);
	occupationsMap.put(OCCUPATION2, true);
	occupationsMap.put(OCCUPATION3, true);
	occupationsMap.put(OCCUPATION4, true);
	occupationsMap.put(OCCUPATION5, true);
	occupationsMap.put(OCCUPATION6, true);
	occupationsMap.put(OCCUPATION7, true);
	occupationsMap.put(OCCUPATION8, true);
	occupationsMap.put(OCCUPATION9, true);
	occupationsMap.put(OCCUPATION10, false);
	occupationsMap.put(OCCUPATION11, false);
	occupationsMap.put(OCCUPATION12, false);
    }

    /**
     * Registers every table under its constant's name. A table missing here cannot be reached, and
     * a repeated key would silently replace the earlier table.
     */
    private void fillDataInMap() {
	map.put("FEMALE_type1", FEMALE_type1);
	map.put("FEMALE_type1_15to29", FEMALE_type1_15to29);
	map.put("FEMALE_type1_30to44", FEMALE_type1_30to44);
	map.put("FEMALE_type1_45to63", FEMALE_type1_45to63);
	map.put("FEMALE_type1_64to79", FEMALE_type1_64to79);
	map.put("FEMALE_type1_80andOlder", FEMALE_type1_80andOlder);
	map.put("FEMALE_type2", FEMALE_type2);
	map.put("FEMALE_type2_15to29", FEMALE_type2_15to29);
	map.put("FEMALE_type2_30to44", FEMALE_type2_30to44);
	map.put("FEMALE_type2_45to63", FEMALE_type2_45to63);
	map.put("FEMALE_type2_64to79", FEMALE_type2_64to79);
	map.put("FEMALE_type2_80andOlder", FEMALE_type2_80andOlder);
	map.put("FEMALE_type3", FEMALE_type3);
	map.put("FEMALE_type3_0to2", FEMALE_type3_0to2);
	map.put("FEMALE_type3_3to6", FEMALE_type3_3to6);
	map.put("FEMALE_type3_7to14", FEMALE_type3_7to14);
	map.put("FEMALE_type3_15to24", FEMALE_type3_15to24);
	map.put("FEMALE_type4", FEMALE_type4);
	map.put("FEMALE_type4_0to2", FEMALE_type4_0to2);
	map.put("FEMALE_type4_3to6", FEMALE_type4_3to6);
	map.put("FEMALE_type4_7to14", FEMALE_type4_7to14);
	map.put("FEMALE_type4_15to24", FEMALE_type4_15to24);
	map.put("FEMALE_type5", FEMALE_type5);
	map.put("FEMALE_type5_0to2", FEMALE_type5_0to2);
	map.put("FEMALE_type5_3to6", FEMALE_type5_3to6);
	map.put("FEMALE_type5_7to14", FEMALE_type5_7to14);
	map.put("FEMALE_type5_15to24", FEMALE_type5_15to24);
	map.put("FEMALE_type6", FEMALE_type6);
	map.put("FEMALE_type6a", FEMALE_type6a);
	map.put("FEMALE_type6b", FEMALE_type6b);
	map.put("FEMALE_type6_0to6", FEMALE_type6_0to6);
	map.put("FEMALE_type6_7to14", FEMALE_type6_7to14);
	map.put("FEMALE_type6_15to24", FEMALE_type6_15to24);
	map.put("FEMALE_type3to5", FEMALE_type3to5);
	map.put("MALE_type1_15to29", MALE_type1_15to29);
	map.put("MALE_type1_30to44", MALE_type1_30to44);
	map.put("MALE_type1_45to64", MALE_type1_45to64);
	map.put("MALE_type1_65to79", MALE_type1_65to79);
	map.put("MALE_type1_80andOlder", MALE_type1_80andOlder);
	map.put("MALE_type1", MALE_type1);
	map.put("MALE_type2_15to29", MALE_type2_15to29);
	map.put("MALE_type2_30to44", MALE_type2_30to44);
	map.put("MALE_type2_45to64", MALE_type2_45to64);
	map.put("MALE_type2_65to79", MALE_type2_65to79);
	map.put("MALE_type2_80andOlder", MALE_type2_80andOlder);
	map.put("MALE_type2", MALE_type2);
	map.put("MALE_type3_0to2", MALE_type3_0to2);
	map.put("MALE_type3_3to6", MALE_type3_3to6);
	map.put("MALE_type3_7to14", MALE_type3_7to14);
	map.put("MALE_type3_15to24", MALE_type3_15to24);
	map.put("MALE_type3", MALE_type3);
	map.put("MALE_type4_0to2", MALE_type4_0to2);
	map.put("MALE_type4_3to6", MALE_type4_3to6);
	map.put("MALE_type4_7to14", MALE_type4_7to14);
	map.put("MALE_type4_15to24", MALE_type4_15to24);
	map.put("MALE_type4", MALE_type4);
	map.put("MALE_type5_0to2", MALE_type5_0to2);
	map.put("MALE_type5_3to6", MALE_type5_3to6);
	map.put("MALE_type5_7to14", MALE_type5_7to14);
	map.put("MALE_type5_15to24", MALE_type5_15to24);
	map.put("MALE_type5", MALE_type5);
	map.put("MALE_type3to5", MALE_type3to5);
	map.put("MALE_type6", MALE_type6);
	map.put("MALE_type6a", MALE_type6a);
	map.put("MALE_type6b", MALE_type6b);

    }

    /**
     * Returns null when no table matches. Otherwise it returns one two-element list, holding the
     * occupation key and a ValueInfo, for each row whose group equals occupationType, in table
     * order. For example, sex 0, type "3", ages "0-2", false and column 4 select MALE_type3_0to2;
     * the column adjusts to 2 and reads cell 3, giving 7.5, 10.6 and 1.1 for OCCUPATION10 to
     * OCCUPATION12.
     */
    @Override
    public List<List<Object>> getOccupations(String type, String ages,
	    int sex, Boolean occupationType, int column) {
	// Works on a copy because adjustColumn may change the index for four-column tables.
	int columnIndex = column;
	String[][] data = getData(type, ages, sex);
	if (data == null) {
	    return null;
	}
	List<List<Object>> al = new ArrayList<>();
	int numOfRows = data.length;
	// The width is taken from the first row; every row of a table has the same number of cells.
	int numOfColumns = data[0].length;
	columnIndex = adjustColumn(columnIndex, numOfColumns);

	for (int i = 0; i < numOfRows; i++) {
	    Object obj = occupationsMap.get(data[i][0]);
	    // Calls equals on occupationType, so the argument must not be null; a null group for the
	    // total row makes the test false.
	    if (occupationType.equals(obj)) {
		ArrayList<Object> row = new ArrayList<>();
		row.add(data[i][0]);
		boolean sure = true;
		ValueInfo vi = new ValueInfo(null);
		// Adds one to skip the key cell. After adjustment, column must fall within 0 to 4 for
		// six-column tables, or the array access throws.
		String valStr = data[i][columnIndex + 1];
		// Checks isEmpty before charAt so an empty cell does not throw. The parentheses are
		// removed by dropping the first and last characters.
		if (!valStr.isEmpty() && valStr.charAt(0) == '(') {
		    sure = false;
		    valStr = valStr.substring(1, valStr.length() - 1);
		}

		// When parsing fails, as it does for "( )" or an empty cell, no value is set, but the sure
		// flag and the row are still added.
		try {
		    Float f;

		    f = Float.valueOf(valStr);
		    vi.setValue(f);
		} catch (NumberFormatException e) {
		    // do not set the value
		}
		vi.setSure(sure);
		row.add(vi);

		al.add(row);
	    }
	}

	return al;
    }

    /**
     * Maps the five caller positions onto a four-column table: 0, 1 and 2 become 0, 3 becomes 1
     * and 4 becomes 2. Any other value, such as -1 becoming -3, is also shifted down by two.
     * Six-column tables pass through unchanged.
     */
    private int adjustColumn(int columnIndex, int numOfColumns) {
	if (numOfColumns == 4) {
	    if (columnIndex != 0 && columnIndex != 1 && columnIndex != 2) {
		columnIndex = columnIndex - 2;
	    } else {
		columnIndex = 0;
	    }
	}
	return columnIndex;
    }

    /**
     * Returns false only when sex is 0 and type starts with "6", since male type-6 tables have no
     * age variants. A null type counts as able to take ages.
     */
    private boolean canAppendAges(String type, int sex) {
	return sex != 0 || type == null || !type.startsWith("6");
    }

    /**
     * Builds the key from sex, type and an optional age suffix, then looks it up. For example, sex
     * 1, type "3" and ages "0-2" give "FEMALE_type3_0to2".
     */
    private String[][] getData(String type, String ages, int sex) {

	// The length is only the builder's starting capacity; the builder grows if the key turns out
	// longer.
	int len = getExpectedDataLength(type, ages, sex);

	StringBuilder sb = new StringBuilder(len);

	appendSex(sex, sb);

	appendType(type, sb);

	boolean canAppendAges = canAppendAges(type, sex);

	// An ages string that matches no branch adds no suffix, so the aggregate table for the sex and
	// type is used.
	if (canAppendAges && ages != null && !ages.isEmpty()) {
	    if (ages.equals("0-2")) {
		sb.append("_0to2");
	    } else if (ages.equals("3-6")) {
		sb.append("_3to6");
	    } else if (ages.equals("7-14")) {
		sb.append("_7to14");
	    } else if (ages.equals("15-24")) {
		sb.append("_15to24");
	    } else if (ages.equals("0-6")) {
		sb.append("_0to6");
	    } else if (ages.equals("15-29")) {
		sb.append("_15to29");
	    } else if (ages.equals("30-44")) {
		sb.append("_30to44");
	    } else if (ages.equals("45-63")) {
		sb.append("_45to63");
	    } else if (ages.equals("45-64")) {
		sb.append("_45to64");
	    } else if (ages.equals("64-79")) {
		sb.append("_64to79");
	    } else if (ages.equals("65-79")) {
		sb.append("_65to79");
	    } else if (ages.equals(InputMessages.getString("bfs.eightyAndMore"))) {
		sb.append("_80andOlder");
	    }
	}
	// Returns null for any key that was not registered, such as an unknown type code or a band the
	// type does not have.
	return map.get(sb.toString());
    }

    /**
     * Only "3-5", "6-A" and "6-B" are rewritten. Any other code is appended verbatim after "type",
     * so "1" becomes "type1" and "6" becomes "type6".
     */
    private void appendType(String type, StringBuilder sb) {
	if ("3-5".equals(type)) {
	    sb.append("type").append("3to5");
	} else if ("6-A".equals(type)) {
	    sb.append("type").append("6a");
	} else if ("6-B".equals(type)) {
	    sb.append("type").append("6b");
	} else {
	    sb.append("type").append(type);
	}
    }

    /**
     * Sex 0 selects the male tables; every other value, including negative ones, selects the
     * female tables.
     */
    private void appendSex(int sex, StringBuilder sb) {
	if (sex == 0) {
	    sb.append("MALE_");
	} else {
	    sb.append("FEMALE_");
	}
    }

    /**
     * Mirrors getData's string building to size the builder. It does not consult canAppendAges, so
     * for male type-6 codes it may count a suffix that is never appended, which only leaves spare
     * capacity. "FEMALE_type3_0to2" counts 7 + 5 + 5 = 17.
     */
    private int getExpectedDataLength(String type, String ages, int sex) {

	int len = 0;
	len = addSex(sex, len);

	len = addType(type, len);

	if (ages != null && !ages.isEmpty()) {
	    if (ages.equals("0-2")) {
		len = len + "_0to2".length();
	    } else if (ages.equals("3-6")) {
		len = len + "_3to6".length();
	    } else if (ages.equals("7-14")) {
		len = len + "_7to14".length();
	    } else if (ages.equals("15-24")) {
		len = len + "_15to24".length();
	    } else if (ages.equals("0-6")) {
		len = len + "_0to6".length();
	    } else if (ages.equals("15-29")) {
		len = len + "_15to29".length();
	    } else if (ages.equals("30-44")) {
		len = len + "_30to44".length();
	    } else if (ages.equals("45-63")) {
		len = len + "_45to63".length();
	    } else if (ages.equals("45-64")) {
		len = len + "_45to64".length();
	    } else if (ages.equals("64-79")) {
		len = len + "_64to79".length();
	    } else if (ages.equals("65-79")) {
		len = len + "_65to79".length();
	    } else if (ages.equals(InputMessages.getString("bfs.eightyAndMore"))) {
		len = len + "_80andOlder".length();
	    }
	}
	return len;
    }

    /**
     * Counts the same prefix that appendType writes: "type3to5" has 8 characters, and type "1"
     * counts 4 + 1 = 5.
     */
    private int addType(String type, int len) {
	if ("3-5".equals(type)) {
	    len = len + "type3to5".length();
	} else if ("6-A".equals(type)) {
	    len = len + "type6a".length();
	} else if ("6-B".equals(type)) {
	    len = len + "type6b".length();
	} else {
	    len = len + "type".length();
	    len = len + type.length();
	}
	return len;
    }

    /**
     * Adds 5 for "MALE_" when sex is 0 and 7 for "FEMALE_" otherwise, matching appendSex.
     */
    private int addSex(int sex, int len) {
	if (sex == 0) {
	    len = len + "MALE_".length();
	} else {
	    len = len + "FEMALE_".length();
	}
	return len;
    }

    /**
     * Returns the last row of the selected table as exactly five ValueInfos. A six-column table
     * yields its five cells, and a four-column table yields its first value three times followed
     * by the other two.
     */
    @Override
    public List<ValueInfo> getValues(String type, String ages, int sex) {

	String[][] data = getData(type, ages, sex);
	if (data == null) {
	    // Logs a warning that carries the lookup arguments, then returns null instead of throwing.
	    IFAlert.logWarning(new Exception("data not found for type " + type
		    + " ages " + ages + " sex " + sex));
	    return null;
	}

	int len = data.length;
	ArrayList<ValueInfo> al = new ArrayList<>();
	int numOfColumns = data[0].length;
	// Starts at 1 to skip the key cell.
	for (int i = 1; i < numOfColumns; i++) {
	    boolean sure = true;
	    ValueInfo vi = new ValueInfo(null);
	    // Reads only the last row, which is OCCUPATION_TOTAL in every table.
	    String valStr = data[len - 1][i];
	    // startsWith returns false for an empty string, so no separate empty check is needed here.
	    if (valStr.startsWith("(")) {
		sure = false;
		valStr = valStr.substring(1, valStr.length() - 1);
	    }
	    try {
		Float f;

		f = Float.valueOf(valStr);
		vi.setValue(f);
	    } catch (NumberFormatException e) {
		// do not set the value
	    }
	    vi.setSure(sure);
	    al.add(vi);
	    // four-column tables have one value for the first three columns
	    if (i == 1 && numOfColumns == 4) {
		// For MALE_type3, with totals 30.6, 24.4 and 25.2, the result is 30.6, 30.6, 30.6, 24.4,
		// 25.2.
		for (int j = 0; j < 2; j++) {
		    // Each repeated position gets its own ValueInfo, so calling setValue on one entry
		    // leaves the other copies unchanged.
		    ValueInfo viDup = new ValueInfo(null);
		    viDup.setValue(vi.getValue());
		    viDup.setSure(vi.isSure());
		    al.add(viDup);
		}
	    }
	}
	return al;
    }
}
