/*
 * Holds fixed tables of decimal figures, keyed by sex, a type code and an optional age band, and
 * serves them through the BfsTableHandler methods getOccupations and getValues. A request first
 * becomes a map key: appendSex, appendType and an age suffix are joined, so sex 1, type "2" and
 * ages "45-63" give "FEMALE_type2_45to63", and that key is looked up in map, which the constructor
 * fills once. Each table row is an occupation key followed by value strings; a value in
 * parentheses is parsed as an uncertain number, and "( )" as an uncertain entry with no number.
 * getOccupations returns one column of the occupation rows, filtered by occupationsMap, while
 * getValues returns every column of the final total row, with three-value tables widened to five
 * entries so both methods index columns the same way.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.util.IFAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * No method here writes to the static tables; the instance state is the two HashMaps, which are
 * filled in the constructor and only read afterwards.
 */
public class BfsTableHandler2004 implements BfsTableHandler {

	/**
	 * Row keys: element 0 of every table row is one of these strings. occupationsMap uses the same
	 * strings to sort rows into two groups, with OCCUPATION1 to OCCUPATION9 mapped to true and
	 * OCCUPATION10 to OCCUPATION12 mapped to false.
	 */
	private final static String OCCUPATION1 = "occupation1";
	private final static String OCCUPATION2 = "occupation2";
	private final static String OCCUPATION3 = "occupation3";
	private final static String OCCUPATION4 = "occupation4";
	private final static String OCCUPATION5 = "occupation5";
	private final static String OCCUPATION6 = "occupation6";
	private final static String OCCUPATION7 = "occupation7";
	private final static String OCCUPATION8 = "occupation8";
	private final static String OCCUPATION9 = "occupation9";
	private final static String OCCUPATION10 = "occupation10";
	private final static String OCCUPATION11 = "occupation11";
	private final static String OCCUPATION12 = "occupation12";
	/**
	 * Key of the last row in every table. getValues reads that last row by position, and the key
	 * is absent from occupationsMap, so getOccupations never returns it for either occupationType.
	 */
	private final static String OCCUPATION_TOTAL = "occupationTotal";

	/**
	 * Parenthesized value strings. Both parsers treat a leading '(' as a mark of uncertainty: they
	 * set sure to false and strip the first and last characters before parsing, so "(5.4)" becomes
	 * the value 5.4 with sure false. The tables use these constants and equal inline literals
	 * interchangeably.
	 */
	private final static String UNCERTAIN_5_4 = "(5.4)";
	private final static String UNCERTAIN_8_1 = "(8.1)";
	private final static String UNCERTAIN_5_7 = "(5.7)";
	private final static String UNCERTAIN_3_4 = "(3.4)";
	private final static String UNCERTAIN_3_3 = "(3.3)";
	private final static String UNCERTAIN_2_8 = "(2.8)";
	private final static String UNCERTAIN_4_4 = "(4.4)";
	private final static String UNCERTAIN_4_8 = "(4.8)";
	private final static String UNCERTAIN_3_0 = "(3.0)";
	private final static String UNCERTAIN_2_9 = "(2.9)";
	private final static String UNCERTAIN_4_5 = "(4.5)";
	private final static String UNCERTAIN_2_7 = "(2.7)";
	private final static String UNCERTAIN_0_8 = "(0.8)";
	private final static String UNCERTAIN_7_0 = "(7.0)";
	private final static String UNCERTAIN_3_2 = "(3.2)";
	private final static String UNCERTAIN_0_9 = "(0.9)";
	private final static String UNCERTAIN_3_8 = "(3.8)";
	private final static String UNCERTAIN_1_3 = "(1.3)";
	private final static String UNCERTAIN_2_5 = "(2.5)";
	private final static String UNCERTAIN_4_6 = "(4.6)";
	private final static String UNCERTAIN_1_5 = "(1.5)";
	private final static String UNCERTAIN_3_5 = "(3.5)";
	private final static String UNCERTAIN_2_0 = "(2.0)";
	private final static String UNCERTAIN_1_9 = "(1.9)";
	private final static String UNCERTAIN_4_3 = "(4.3)";
	private final static String UNCERTAIN_1_8 = "(1.8)";
	private final static String UNCERTAIN_0_6 = "(0.6)";
	private final static String UNCERTAIN_1_4 = "(1.4)";
	private final static String UNCERTAIN_1_7 = "(1.7)";
	private final static String UNCERTAIN_0_4 = "(0.4)";
	private final static String UNCERTAIN_1_0 = "(1.0)";
	private final static String UNCERTAIN_0_1 = "(0.1)";
	private final static String UNCERTAIN_0_7 = "(0.7)";
	private final static String UNCERTAIN_0_5 = "(0.5)";
	private final static String UNCERTAIN_2_6 = "(2.6)";
	private final static String UNCERTAIN_2_2 = "(2.2)";
	private final static String UNCERTAIN_1_1 = "(1.1)";
	private final static String UNCERTAIN_1_2 = "(1.2)";
	private final static String UNCERTAIN_4_7 = "(4.7)";
	private final static String UNCERTAIN_2_1 = "(2.1)";
	private final static String UNCERTAIN_8_9 = "(8.9)";

	//male

	private final static String[][] MALE_type1_15to29 = {
			{OCCUPATION1, "4.8", "(2.1)", "(4.7)", "3.8", "4.0"},
			{OCCUPATION2, "1.8", "(1.2)", "(1.1)", "1.4", "1.5"},
			{OCCUPATION3, "2.2", "(1.2)", "(2.2)", "1.9", "1.9"},
			{OCCUPATION4, "2.9", "(2.2)", "(2.6)", "2.0", "2.2"},
			{OCCUPATION5, "0.5", "(0.5)", "(0.7)", "0.7", "0.7"},
			{OCCUPATION6, "0.6", "(0.1)", "(1.0)", "0.9", "0.9"},
			{OCCUPATION7, "0.8", "(0.4)", "(0.7)", "1.0", "0.9"},
			{OCCUPATION8, "2.2", "(1.7)", "(0.7)", "1.1", "1.2"},
			{OCCUPATION_TOTAL, "15.7", "(9.5)", "(13.6)", "12.8", "13.2"}
	};

	/**
	 * Six-entry rows hold the key plus five value columns. getOccupations reads data[i][column +
	 * 1], so column must be 0 to 4 here, and getValues returns entries 1 to 5 of the last row.
	 */
	private final static String[][] MALE_type1_30to44 = {
			{OCCUPATION1, "5.3", "(8.4)", "4.0", "3.4", "3.7"},
			{OCCUPATION2, "2.4", "(2.4)", "1.7", "1.4", "1.5"},
			{OCCUPATION3, "2.9", UNCERTAIN_2_2, "1.9", "1.8", "1.9"},
			{OCCUPATION4, "4.0", "(1.4)", "1.8", "2.1", "2.2"},
			{OCCUPATION5, "0.6", UNCERTAIN_0_5, "0.9", "0.8", "0.8"},
			{OCCUPATION6, "2.7", UNCERTAIN_0_6, "1.0", "1.0", "1.1"},
			{OCCUPATION7, "1.3", "(0.1)", "1.4", "1.0", "1.1"},
			{OCCUPATION8, "4.0", UNCERTAIN_1_8, "1.8", "1.4", "1.6"},
			{OCCUPATION_TOTAL, "23.5", "(16.5)", "14.2", "13.0", "13.8"}
	};

	/**
	 * Every row in this table has the same six-entry width; getOccupations takes the width from
	 * row 0, so a shorter row added here would make the read for the last column fail on that row.
	 */
	private final static String[][] MALE_type1_45to64 = {
			{OCCUPATION1, "6.3", "(4.3)", "5.0", "4.4", "4.7"},
			{OCCUPATION2, "1.9", "(1.9)", "1.8", "1.6", "1.7"},
			{OCCUPATION3, "2.9", "(2.4)", "2.3", "2.1", "2.3"},
			{OCCUPATION4, "3.9", "(1.7)", "2.5", "2.1", "2.4"},
			{OCCUPATION5, "0.9", UNCERTAIN_0_1, "1.1", "0.8", "0.8"},
			{OCCUPATION6, "2.5", UNCERTAIN_2_1, "0.8", "1.0", "1.2"},
			{OCCUPATION7, "2.4", "(2.6)", "2.7", "1.6", "1.9"},
			{OCCUPATION8, "1.9", "(2.0)", "2.1", "1.5", "1.6"},
			{OCCUPATION_TOTAL, "22.2", "(17.1)", "17.7", "15.0", "16.4"}
	};

	/**
	 * A "( )" entry starts with '(' so sure becomes false. After stripping, it is a single space,
	 * Float.valueOf throws NumberFormatException, and the ValueInfo gets no setValue call.
	 */
	private final static String[][] MALE_type1_65to79 = {
			{OCCUPATION1, "6.1", "4.5", "( )", UNCERTAIN_4_7, "6.0"},
			{OCCUPATION2, "2.2", "1.8", "( )", UNCERTAIN_2_2, "2.2"},
			{OCCUPATION3, "2.8", "2.6", "( )", "(3.5)", "2.8"},
			{OCCUPATION4, "3.2", "4.3", "( )", "(1.5)", "3.2"},
			{OCCUPATION5, "1.0", "0.9", "( )", "(0.4)", "0.9"},
			{OCCUPATION6, "1.0", "1.9", "( )", "(0.0)", "1.0"},
			{OCCUPATION7, "3.3", "1.9", "( )", UNCERTAIN_1_4, "3.1"},
			{OCCUPATION8, "1.4", "1.0", "( )", UNCERTAIN_1_2, "1.4"},
			{OCCUPATION_TOTAL, "20.7", "19.2", "( )", "(14.9)", "20.3"}
	};

	/**
	 * Tables for 80 and older have values only in the first and last columns. getOccupations with
	 * column 1, 2 or 3 therefore returns entries that are unsure and carry no number.
	 */
	private final static String[][] MALE_type1_80andOlder = {
			{OCCUPATION1, "5.2", "( )", "( )", "( )", "5.2"},
			{OCCUPATION2, "2.0", "( )", "( )", "( )", "2.0"},
			{OCCUPATION3, "2.1", "( )", "( )", "( )", "2.1"},
			{OCCUPATION4, "2.1", "( )", "( )", "( )", "2.1"},
			{OCCUPATION5, "0.3", "( )", "( )", "( )", "0.3"},
			{OCCUPATION6, "1.1", "( )", "( )", "( )", "1.1"},
			{OCCUPATION7, "1.9", "( )", "( )", "( )", "1.9"},
			{OCCUPATION8, "0.9", "( )", "( )", "( )", "0.9"},
			{OCCUPATION_TOTAL, "15.3", "( )", "( )", "( )", "15.3"}
	};

	/**
	 * Table without an age suffix, returned for sex 0 and type "1" when ages is null, empty or
	 * matches none of the bands that getData recognizes.
	 */
	private final static String[][] MALE_type1 = {
			{OCCUPATION1, "5.8", "4.7", "4.6", "3.8", "4.5"},
			{OCCUPATION2, "2.1", "1.8", "1.7", "1.5", "1.7"},
			{OCCUPATION3, "2.6", "2.3", "2.1", "1.9", "2.2"},
			{OCCUPATION4, "3.0", "2.6", "2.2", "2.1", "2.4"},
			{OCCUPATION5, "0.7", "0.5", "1.0", "0.8", "0.8"},
			{OCCUPATION6, "1.3", "1.5", "0.9", "1.0", "1.1"},
			{OCCUPATION7, "2.5", "1.6", "1.8", "1.2", "1.7"},
			{OCCUPATION8, "1.6", "1.6", "1.9", "1.4", "1.5"},
			{OCCUPATION_TOTAL, "19.3", "16.5", "15.7", "13.7", "15.6"}
	};

	/**
	 * OCCUPATION9 rows appear only in some tables. Where present, the row is in the true group, so
	 * getOccupations with true returns nine rows here instead of eight.
	 */
	private final static String[][] MALE_type2_15to29 = {
			{OCCUPATION1, "4.5", "(4.6)", "(5.1)", "3.5", "3.7"},
			{OCCUPATION2, "2.3", "(2.2)", "(2.6)", "1.7", "1.8"},
			{OCCUPATION3, "2.7", "(2.5)", "(1.3)", "1.5", "1.7"},
			{OCCUPATION4, "2.3", "(1.3)", "(1.0)", "1.6", "1.7"},
			{OCCUPATION5, "0.3", "(1.4)", "(0.7)", "1.0", "0.9"},
			{OCCUPATION6, "1.2", "(0.6)", "(1.1)", "0.9", "0.9"},
			{OCCUPATION7, "1.5", "(0.6)", "(0.9)", "1.4", "1.4"},
			{OCCUPATION8, "2.0", "(1.6)", "(1.3)", "1.1", "1.2"},
			{OCCUPATION9, "( )", "( )", "( )", "( )", "( )"},
			{OCCUPATION_TOTAL, "16.7", "(14.7)", "(13.8)", "12.7", "13.3"}
	};

	private final static String[][] MALE_type2_30to44 = {
			{OCCUPATION1, "5.5", "(3.8)", "4.0", "3.4", "3.6"},
			{OCCUPATION2, "2.6", "(1.5)", "1.4", "1.6", "1.7"},
			{OCCUPATION3, "2.4", "(3.5)", "1.4", "1.5", "1.6"},
			{OCCUPATION4, "2.9", "(0.7)", "1.1", "1.6", "1.6"},
			{OCCUPATION5, "0.9", UNCERTAIN_0_5, "0.7", "0.7", "0.7"},
			{OCCUPATION6, "1.3", UNCERTAIN_0_6, "1.9", "1.9", "1.9"},
			{OCCUPATION7, "1.6", UNCERTAIN_1_0, "2.9", "2.0", "2.1"},
			{OCCUPATION8, "1.9", "(1.4)", "1.8", "1.5", "1.5"},
			{OCCUPATION9, "( )", "( )", "( )", "( )", "( )"},
			{OCCUPATION_TOTAL, "18.4", "(13.0)", "15.1", "14.3", "14.5"}
	};

	private final static String[][] MALE_type2_45to64 = {
			{OCCUPATION1, "3.2", "3.3", "2.6", "2.2", "2.4"},
			{OCCUPATION2, "2.0", "1.6", "1.5", "1.3", "1.5"},
			{OCCUPATION3, "3.0", "3.9", "1.9", "1.6", "1.9"},
			{OCCUPATION4, "2.1", "1.7", "1.5", "0.9", "1.2"},
			{OCCUPATION5, "0.4", "0.4", "0.5", "0.2", "0.3"},
			{OCCUPATION6, "3.8", "3.6", "1.7", "2.1", "2.4"},
			{OCCUPATION7, "4.4", "4.4", "3.0", "3.4", "3.6"},
			{OCCUPATION8, "2.3", "2.8", "1.4", "1.5", "1.7"},
			{OCCUPATION9, "( )", "( )", "( )", UNCERTAIN_3_2, "3.7"},
			{OCCUPATION_TOTAL, "21.4", "20.9", "13.7", "13.4", "14.9"}
	};

	/**
	 * Here OCCUPATION9 has a number in the first and last columns only, and its middle entries are
	 * "( )".
	 */
	private final static String[][] MALE_type2_65to79 = {
			{OCCUPATION1, "2.7", "2.1", "1.1", "1.6", "2.6"},
			{OCCUPATION2, "1.9", "1.3", "1.4", "0.8", "1.8"},
			{OCCUPATION3, "3.0", "2.9", "2.0", "0.9", "2.8"},
			{OCCUPATION4, "1.6", "0.8", "1.2", "0.6", "1.5"},
			{OCCUPATION5, "0.2", "0.1", "0.1", "0.0", "0.2"},
			{OCCUPATION6, "3.3", "3.9", "1.5", "1.9", "3.3"},
			{OCCUPATION7, "5.4", "4.3", "4.9", "4.6", "5.3"},
			{OCCUPATION8, "1.7", "1.8", "2.1", "2.7", "1.7"},
			{OCCUPATION9, "9.0", "( )", "( )", "( )", "9.5"},
			{OCCUPATION_TOTAL, "20.1", "16.9", "14.4", "13.7", "19.4"}
	};

	/**
	 * OCCUPATION9 is written inline as "(5.4)" rather than through UNCERTAIN_5_4; both parse to
	 * 5.4 with sure false.
	 */
	private final static String[][] MALE_type2_80andOlder = {
			{OCCUPATION1, "2.5", "( )", "( )", "( )", "2.4"},
			{OCCUPATION2, "2.0", "( )", "( )", "( )", "2.0"},
			{OCCUPATION3, "2.9", "( )", "( )", "( )", "2.8"},
			{OCCUPATION4, "1.5", "( )", "( )", "( )", "1.5"},
			{OCCUPATION5, "0.3", "( )", "( )", "( )", "0.3"},
			{OCCUPATION6, "1.5", "( )", "( )", "( )", "1.5"},
			{OCCUPATION7, "2.8", "( )", "( )", "( )", "2.8"},
			{OCCUPATION8, "1.0", "( )", "( )", "( )", "1.0"},
			{OCCUPATION9, "(5.4)", "( )", "( )", "( )", "(5.3)"},
			{OCCUPATION_TOTAL, "14.5", "( )", "( )", "( )", "14.5"}
	};

	/**
	 * The OCCUPATION9 row mixes plain numbers with "( )", so within one row some columns are sure
	 * with a value and others are unsure without one.
	 */
	private final static String[][] MALE_type2 = {
			{OCCUPATION1, "2.9", "2.7", "2.9", "2.8", "2.8"},
			{OCCUPATION2, "2.0", "1.6", "1.6", "1.5", "1.7"},
			{OCCUPATION3, "2.9", "3.1", "1.7", "1.5", "2.1"},
			{OCCUPATION4, "1.7", "1.0", "1.2", "1.3", "1.4"},
			{OCCUPATION5, "0.3", "0.3", "0.5", "0.5", "0.4"},
			{OCCUPATION6, "3.0", "3.3", "1.6", "1.9", "2.3"},
			{OCCUPATION7, "4.6", "3.7", "3.2", "2.7", "3.5"},
			{OCCUPATION8, "1.7", "2.0", "1.6", "1.5", "1.6"},
			{OCCUPATION9, "7.7", "( )", "( )", "4.7", "6.4"},
			{OCCUPATION_TOTAL, "19.2", "17.3", "14.2", "13.6", "15.9"}
	};

	/**
	 * Four-entry rows hold the key plus three value columns. Width is set per table and can differ
	 * between the sexes for the same type: MALE_type3 has three values, FEMALE_type3 has five.
	 * getOccupations folds requested columns 0 to 2 onto the first value and shifts 3 and 4 down
	 * to the second and third, while getValues repeats the first value three times.
	 */
	private final static String[][] MALE_type3_0to2 = {
			{OCCUPATION1, "5.3", "2.9", "3.2"},
			{OCCUPATION2, "2.5", "1.9", "2.0"},
			{OCCUPATION3, "2.9", "1.9", "2.0"},
			{OCCUPATION4, "1.9", "1.6", "1.7"},
			{OCCUPATION5, "0.3", "0.5", "0.5"},
			{OCCUPATION6, "1.2", "2.1", "2.0"},
			{OCCUPATION7, "1.1", "1.8", "1.7"},
			{OCCUPATION8, "1.2", "1.4", "1.4"},
			{OCCUPATION10, "6.9", "6.3", "6.3"},
			{OCCUPATION11, "12.6", "10.3", "10.6"},
			{OCCUPATION12, "0.8", "1.0", "1.0"},
			{OCCUPATION_TOTAL, "36.9", "31.2", "31.9"}
	};

	private final static String[][] MALE_type3_3to6 = {
			{OCCUPATION1, "4.4", "2.8", "3.0"},
			{OCCUPATION2, "1.9", "1.6", "1.6"},
			{OCCUPATION3, "2.3", "1.8", "1.8"},
			{OCCUPATION4, "2.2", "1.3", "1.4"},
			{OCCUPATION5, "0.5", "0.3", "0.3"},
			{OCCUPATION6, "2.2", "2.0", "2.1"},
			{OCCUPATION7, "1.2", "1.4", "1.4"},
			{OCCUPATION8, "2.1", "1.3", "1.4"},
			{OCCUPATION10, "4.5", "3.7", "3.8"},
			{OCCUPATION11, "12.4", "9.3", "9.7"},
			{OCCUPATION12, "1.9", "0.8", "0.9"},
			{OCCUPATION_TOTAL, "35.0", "26.0", "27.0"}
	};

	/**
	 * Tables for 7-14 have OCCUPATION11 and OCCUPATION12 but no OCCUPATION10. getOccupations with
	 * false returns two rows here, but three for the 0-2 and 3-6 tables.
	 */
	private final static String[][] MALE_type3_7to14 = {
			{OCCUPATION1, "4.9", "3.0", "3.2"},
			{OCCUPATION2, "2.5", "1.6", "1.7"},
			{OCCUPATION3, "3.2", "1.6", "1.8"},
			{OCCUPATION4, "3.1", "1.3", "1.6"},
			{OCCUPATION5, "0.8", "0.2", "0.3"},
			{OCCUPATION6, "1.8", "2.8", "2.7"},
			{OCCUPATION7, "2.3", "2.4", "2.4"},
			{OCCUPATION8, "2.9", "1.8", "1.9"},
			{OCCUPATION11, "8.3", "7.5", "7.6"},
			{OCCUPATION12, "1.3", "1.0", "1.1"},
			{OCCUPATION_TOTAL, "31.3", "23.2", "24.2"}
	};

	/**
	 * Tables for 15-24 carry only OCCUPATION1 to OCCUPATION8 and the total, so getOccupations with
	 * occupationType false returns an empty list for them.
	 */
	private final static String[][] MALE_type3_15to24 = {
			{OCCUPATION1, "3.9", "1.9", "2.2"},
			{OCCUPATION2, "1.5", "1.3", "1.3"},
			{OCCUPATION3, "2.9", "1.4", "1.6"},
			{OCCUPATION4, "1.9", "1.0", "1.1"},
			{OCCUPATION5, "0.2", "0.1", "0.2"},
			{OCCUPATION6, "2.0", "1.9", "1.9"},
			{OCCUPATION7, "3.1", "3.4", "3.4"},
			{OCCUPATION8, "3.0", "1.5", "1.7"},
			{OCCUPATION_TOTAL, "19.0", "13.6", "14.3"}
	};

	private final static String[][] MALE_type3 = {
			{OCCUPATION1, "4.4", "2.5", "2.7"},
			{OCCUPATION2, "2.0", "1.5", "1.6"},
			{OCCUPATION3, "2.9", "1.6", "1.8"},
			{OCCUPATION4, "2.1", "1.3", "1.4"},
			{OCCUPATION5, "0.4", "0.3", "0.3"},
			{OCCUPATION6, "1.8", "2.1", "2.1"},
			{OCCUPATION7, "2.3", "2.5", "2.5"},
			{OCCUPATION8, "2.4", "1.5", "1.6"},
			{OCCUPATION10, "6.0", "5.3", "5.4"},
			{OCCUPATION11, "9.8", "8.5", "8.6"},
			{OCCUPATION12, "1.1", "0.9", "1.0"},
			{OCCUPATION_TOTAL, "27.5", "21.7", "22.4"}
	};

	/**
	 * The " 0.2" entry parses as 0.2 because Float.valueOf ignores leading and trailing
	 * whitespace. Its first character is a space, not '(', so it stays sure.
	 */
	private final static String[][] MALE_type4_0to2 = {
			{OCCUPATION1, "4.7", "2.8", "3.0"},
			{OCCUPATION2, "2.8", "1.9", "1.9"},
			{OCCUPATION3, "2.0", "1.8", "1.9"},
			{OCCUPATION4, "2.0", "1.6", "1.6"},
			{OCCUPATION5, "1.0", " 0.2", "0.3"},
			{OCCUPATION6, "2.6", "2.3", "2.3"},
			{OCCUPATION7, "1.6", "1.9", "1.9"},
			{OCCUPATION8, "1.1", "1.7", "1.7"},
			{OCCUPATION10, "4.8", "5.8", "5.7"},
			{OCCUPATION11, "13.6", "9.3", "9.8"},
			{OCCUPATION12, "0.4", "0.6", "0.6"},
			{OCCUPATION_TOTAL, "36.6", "29.9", "30.5"}
	};

	private final static String[][] MALE_type4_3to6 = {
			{OCCUPATION1, "5.6", "2.6", "2.9"},
			{OCCUPATION2, "2.1", "1.5", "1.6"},
			{OCCUPATION3, "2.4", "1.7", "1.8"},
			{OCCUPATION4, "2.6", "1.4", "1.5"},
			{OCCUPATION5, "0.7", "0.3", "0.4"},
			{OCCUPATION6, "4.4", "2.6", "2.7"},
			{OCCUPATION7, "2.6", "2.1", "2.1"},
			{OCCUPATION8, "2.3", "1.5", "1.6"},
			{OCCUPATION10, "3.4", "3.1", "3.1"},
			{OCCUPATION11, "11.6", "8.2", "8.5"},
			{OCCUPATION12, "1.4", "1.0", "1.0"},
			{OCCUPATION_TOTAL, "38.5", "25.6", "26.8"}
	};

	private final static String[][] MALE_type4_7to14 = {
			{OCCUPATION1, "4.9", "2.4", "2.6"},
			{OCCUPATION2, "2.7", "1.6", "1.7"},
			{OCCUPATION3, "2.6", "1.5", "1.6"},
			{OCCUPATION4, "2.5", "1.2", "1.3"},
			{OCCUPATION5, "0.9", "0.3", "0.3"},
			{OCCUPATION6, "1.4", "2.8", "2.7"},
			{OCCUPATION7, "1.6", "2.2", "2.1"},
			{OCCUPATION8, "2.3", "1.5", "1.5"},
			{OCCUPATION11, "8.8", "8.4", "8.4"},
			{OCCUPATION12, "1.1", "1.2", "1.2"},
			{OCCUPATION_TOTAL, "29.4", "22.5", "23.1"}
	};

	private final static String[][] MALE_type4_15to24 = {
			{OCCUPATION1, "3.7", "2.2", "2.3"},
			{OCCUPATION2, "2.1", "1.3", "1.4"},
			{OCCUPATION3, "2.6", "1.2", "1.3"},
			{OCCUPATION4, "1.6", "0.9", "0.9"},
			{OCCUPATION5, "0.1", "0.1", "0.1"},
			{OCCUPATION6, "2.9", "2.4", "2.5"},
			{OCCUPATION7, "4.3", "3.1", "3.2"},
			{OCCUPATION8, "3.1", "2.1", "2.2"},
			{OCCUPATION_TOTAL, "21.9", "14.4", "15.2"}
	};

	private final static String[][] MALE_type4 = {
			{OCCUPATION1, "4.7", "2.5", "2.7"},
			{OCCUPATION2, "2.4", "1.6", "1.6"},
			{OCCUPATION3, "2.4", "1.5", "1.6"},
			{OCCUPATION4, "2.2", "1.2", "1.3"},
			{OCCUPATION5, "0.7", "0.2", "0.3"},
			{OCCUPATION6, "2.7", "2.6", "2.6"},
			{OCCUPATION7, "2.6", "2.3", "2.3"},
			{OCCUPATION8, "2.3", "1.7", "1.7"},
			{OCCUPATION10, "4.0", "4.2", "4.2"},
			{OCCUPATION11, "9.8", "7.7", "7.9"},
			{OCCUPATION12, "0.9", "0.9", "0.9"},
			{OCCUPATION_TOTAL, "30.8", "22.6", "23.4"}
	};

	/**
	 * UNCERTAIN_4_5 and an inline literal such as "(2.7)" are handled identically: each gives sure
	 * false plus its number.
	 */
	private final static String[][] MALE_type5_0to2 = {
			{OCCUPATION1, UNCERTAIN_4_5, "2.7", "2.9"},
			{OCCUPATION2, "(2.7)", "1.6", "1.7"},
			{OCCUPATION3, "(2.2)", "1.4", "1.5"},
			{OCCUPATION4, "(3.2)", "1.4", "1.6"},
			{OCCUPATION5, "(0.1)", "0.4", "0.3"},
			{OCCUPATION6, "(1.1)", "2.9", "2.8"},
			{OCCUPATION7, "(0.8)", "2.5", "2.3"},
			{OCCUPATION8, "(1.5)", "1.6", "1.6"},
			{OCCUPATION10, "(5.6)", "4.2", "4.4"},
			{OCCUPATION11, "(7.0)", "7.4", "7.3"},
			{OCCUPATION12, UNCERTAIN_1_3, "0.7", "0.8"},
			{OCCUPATION_TOTAL, "(28.8)", "27.0", "27.2"}
	};

	private final static String[][] MALE_type5_3to6 = {
			{OCCUPATION1, "2.8", "2.3", "2.3"},
			{OCCUPATION2, "1.9", "1.8", "1.8"},
			{OCCUPATION3, "1.8", "1.6", "1.6"},
			{OCCUPATION4, "3.4", "1.1", "1.4"},
			{OCCUPATION5, "1.5", "0.4", "0.5"},
			{OCCUPATION6, "2.2", "2.3", "2.3"},
			{OCCUPATION7, "4.4", "1.7", "2.0"},
			{OCCUPATION8, "1.3", "1.6", "1.5"},
			{OCCUPATION10, "3.3", "2.4", "2.5"},
			{OCCUPATION11, "10.4", "7.7", "8.0"},
			{OCCUPATION12, "1.2", "1.0", "1.0"},
			{OCCUPATION_TOTAL, "33.8", "23.9", "25.1"}
	};

	private final static String[][] MALE_type5_7to14 = {
			{OCCUPATION1, "4.3", "2.1", "2.3"},
			{OCCUPATION2, "2.9", "1.6", "1.7"},
			{OCCUPATION3, "2.0", "1.3", "1.4"},
			{OCCUPATION4, "2.2", "1.1", "1.2"},
			{OCCUPATION5, "0.4", "0.2", "0.2"},
			{OCCUPATION6, "1.9", "2.5", "2.4"},
			{OCCUPATION7, "3.0", "2.7", "2.8"},
			{OCCUPATION8, "1.9", "1.9", "1.9"},
			{OCCUPATION11, "8.1", "6.4", "6.5"},
			{OCCUPATION12, "0.8", "1.2", "1.2"},
			{OCCUPATION_TOTAL, "27.6", "20.9", "21.6"}
	};

	/**
	 * "(0.0)" parses to 0.0 with sure false. That is different from "( )", where no value is set
	 * at all.
	 */
	private final static String[][] MALE_type5_15to24 = {
			{OCCUPATION1, UNCERTAIN_2_9, "3.4", "3.4"},
			{OCCUPATION2, UNCERTAIN_0_8, "1.7", "1.6"},
			{OCCUPATION3, UNCERTAIN_1_4, "1.3", "1.3"},
			{OCCUPATION4, UNCERTAIN_1_4, "1.0", "1.1"},
			{OCCUPATION5, "(0.0)", "0.4", "0.4"},
			{OCCUPATION6, UNCERTAIN_4_3, "1.3", "1.6"},
			{OCCUPATION7, UNCERTAIN_2_0, "2.3", "2.3"},
			{OCCUPATION8, UNCERTAIN_1_8, "2.0", "2.0"},
			{OCCUPATION_TOTAL, "(16.4)", "15.8", "15.9"}
	};

	private final static String[][] MALE_type5 = {
			{OCCUPATION1, "3.8", "2.4", "2.5"},
			{OCCUPATION2, "2.4", "1.7", "1.7"},
			{OCCUPATION3, "1.9", "1.4", "1.5"},
			{OCCUPATION4, "2.6", "1.2", "1.3"},
			{OCCUPATION5, "0.6", "0.3", "0.3"},
			{OCCUPATION6, "2.1", "2.4", "2.3"},
			{OCCUPATION7, "2.9", "2.4", "2.4"},
			{OCCUPATION8, "1.6", "1.8", "1.8"},
			{OCCUPATION10, "4.0", "3.1", "3.2"},
			{OCCUPATION11, "8.2", "6.6", "6.8"},
			{OCCUPATION12, "1.0", "1.0", "1.0"},
			{OCCUPATION_TOTAL, "28.5", "22.2", "22.8"}
	};

	/**
	 * OCCUPATION9 sits after OCCUPATION12 here, and getOccupations keeps table order. The total
	 * row must stay last, because getValues reads the last row by position.
	 */
	private final static String[][] MALE_type3to5 = {
			{OCCUPATION1, "4.4", "2.5", "2.7"},
			{OCCUPATION2, "2.2", "1.6", "1.6"},
			{OCCUPATION3, "2.5", "1.5", "1.6"},
			{OCCUPATION4, "2.3", "1.2", "1.3"},
			{OCCUPATION5, "0.5", "0.3", "0.3"},
			{OCCUPATION6, "2.2", "2.4", "2.4"},
			{OCCUPATION7, "2.5", "2.4", "2.4"},
			{OCCUPATION8, "2.2", "1.6", "1.7"},
			{OCCUPATION10, "4.7", "4.3", "4.3"},
			{OCCUPATION11, "9.4", "7.6", "7.8"},
			{OCCUPATION12, "1.0", "1.0", "1.0"},
			{OCCUPATION9, "( )", "4.2", "4.2"},
			{OCCUPATION_TOTAL, "29.1", "22.2", "23.0"}
	};

	/**
	 * Reached through type "6-A", which appendType turns into type6a. For sex 0, canAppendAges is
	 * false for any type starting with "6", so the ages argument is ignored and this whole table
	 * is returned.
	 */
	private final static String[][] MALE_type6a = {
			{OCCUPATION1, "(6.7)", "5.6", "5.8"},
			{OCCUPATION2, "(3.0)", "2.0", "2.2"},
			{OCCUPATION3, "(3.5)", "2.2", "2.5"},
			{OCCUPATION4, "(4.5)", "3.3", "3.6"},
			{OCCUPATION5, "(0.6)", "1.7", "1.4"},
			{OCCUPATION6, "(2.0)", "2.3", "2.2"},
			{OCCUPATION7, "(4.7)", "4.5", "4.5"},
			{OCCUPATION8, "(3.2)", "1.2", "1.6"},
			{OCCUPATION10, "( )", "( )", "( )"},
			{OCCUPATION11, "( )", "6.4", "5.9"},
			{OCCUPATION12, "( )", "1.2", "1.3"},
			{OCCUPATION_TOTAL, "(30.8)", "26.9", "27.8"}
	};

	/**
	 * Reached through type "6-B" for sex 0; as with "6-A", no age suffix is ever appended for it.
	 */
	private final static String[][] MALE_type6b = {
			{OCCUPATION1, "(7.5)", "5.4", "5.8"},
			{OCCUPATION2, UNCERTAIN_2_5, "1.3", "1.5"},
			{OCCUPATION3, UNCERTAIN_1_3, "1.9", "1.8"},
			{OCCUPATION4, UNCERTAIN_4_8, "3.0", "3.3"},
			{OCCUPATION5, UNCERTAIN_1_2, "0.8", "0.9"},
			{OCCUPATION6, UNCERTAIN_1_8, "0.7", "0.9"},
			{OCCUPATION7, UNCERTAIN_2_6, "2.6", "2.6"},
			{OCCUPATION8, UNCERTAIN_3_5, "1.4", "1.7"},
			{OCCUPATION10, "( )", "( )", "( )"},
			{OCCUPATION11, "( )", "(4.4)", "4.5"},
			{OCCUPATION12, "( )", "(0.6)", "0.5"},
			{OCCUPATION_TOTAL, "(30.4)", "20.9", "22.7"}
	};

	/**
	 * Key MALE_type6 comes from type "6". As with "6-A" and "6-B", any ages value is ignored for
	 * sex 0, so this table serves every age request for that type.
	 */
	private final static String[][] MALE_type6 = {
			{OCCUPATION1, "(7.0)", "5.5", "5.8"},
			{OCCUPATION2, "(2.8)", "1.7", "1.9"},
			{OCCUPATION3, "(2.7)", "2.1", "2.2"},
			{OCCUPATION4, "(4.6)", "3.2", "3.5"},
			{OCCUPATION5, "(0.8)", "1.3", "1.2"},
			{OCCUPATION6, "(1.9)", "1.5", "1.6"},
			{OCCUPATION7, "(3.9)", "3.6", "3.7"},
			{OCCUPATION8, "(3.3)", "1.3", "1.7"},
			{OCCUPATION10, "( )", "( )", "( )"},
			{OCCUPATION11, "(4.5)", "5.3", "5.1"},
			{OCCUPATION12, UNCERTAIN_0_8, "0.9", "0.9"},
			{OCCUPATION_TOTAL, "(30.7)", "24.2", "25.6"}
	};

	// female

	private final static String[][] FEMALE_type1_15to29 = {
			{OCCUPATION1, "4.2", "(5.4)", "3.8", "3.9", "4.0"},
			{OCCUPATION2, "1.8", "(1.8)", "1.4", "1.6", "1.6"},
			{OCCUPATION3, "1.6", "(3.2)", "2.0", "2.0", "2.0"},
			{OCCUPATION4, "3.8", "(3.4)", "2.5", "3.2", "3.2"},
			{OCCUPATION5, "1.6", UNCERTAIN_0_5, "1.6", "1.5", "1.4"},
			{OCCUPATION6, "0.1", "(0.3)", "0.9", "0.6", "0.6"},
			{OCCUPATION7, "1.3", UNCERTAIN_0_8, "0.9", "1.4", "1.3"},
			{OCCUPATION8, "1.0", UNCERTAIN_1_3, "2.0", "0.9", "1.1"},
			{OCCUPATION_TOTAL, "15.4", "(16.8)", "15.1", "15.1", "15.3"}
	};

	private final static String[][] FEMALE_type1_30to44 = {
			{OCCUPATION1, "4.8", "(4.3)", "4.7", "3.6", "3.9"},
			{OCCUPATION2, "2.3", "(1.8)", "2.1", "1.7", "1.8"},
			{OCCUPATION3, "3.2", "(3.1)", "2.7", "1.7", "2.0"},
			{OCCUPATION4, "4.2", "(3.0)", "3.4", "3.1", "3.2"},
			{OCCUPATION5, "2.6", UNCERTAIN_0_8, "1.3", "1.4", "1.5"},
			{OCCUPATION6, "0.7", UNCERTAIN_1_0, "0.6", "0.7", "0.7"},
			{OCCUPATION7, "3.6", "(3.2)", "1.8", "1.8", "1.9"},
			{OCCUPATION8, "2.3", UNCERTAIN_2_1, "1.7", "0.9", "1.2"},
			{OCCUPATION_TOTAL, "23.6", "(19.2)", "18.2", "14.8", "16.1"}
	};

	/**
	 * Female age keys use 45to63 and 64to79, male ones 45to64 and 65to79. getData builds the
	 * suffix from the exact ages string, so a band finds a table only under the sex whose keys use
	 * it; any other combination returns null.
	 */
	private final static String[][] FEMALE_type1_45to63 = {
			{OCCUPATION1, "5.9", "6.6", "5.6", "4.9", "5.4"},
			{OCCUPATION2, "2.4", "2.3", "2.1", "1.9", "2.1"},
			{OCCUPATION3, "3.3", "3.0", "2.7", "2.6", "2.8"},
			{OCCUPATION4, "4.4", "4.4", "3.6", "4.2", "4.1"},
			{OCCUPATION5, "1.8", "2.1", "1.7", "1.9", "1.8"},
			{OCCUPATION6, "1.7", "1.4", "1.1", "0.8", "1.1"},
			{OCCUPATION7, "4.2", "4.3", "3.4", "2.4", "3.2"},
			{OCCUPATION8, "1.5", "1.3", "1.6", "1.2", "1.4"},
			{OCCUPATION_TOTAL, "25.1", "25.3", "21.6", "19.6", "21.8"}
	};

	private final static String[][] FEMALE_type1_64to79 = {
			{OCCUPATION1, "6.6", "7.0", "(5.7)", "(3.7)", "6.6"},
			{OCCUPATION2, "2.4", "2.5", "(2.0)", "(1.5)", "2.4"},
			{OCCUPATION3, "3.0", "3.8", "(2.5)", "(1.2)", "3.1"},
			{OCCUPATION4, "4.1", "5.2", "(4.3)", "(2.2)", "4.1"},
			{OCCUPATION5, "1.6", "1.8", "(1.9)", "(0.8)", "1.6"},
			{OCCUPATION6, "1.5", "2.1", "(0.5)", "(0.1)", "1.5"},
			{OCCUPATION7, "3.5", "4.6", "(2.2)", "(4.0)", "3.6"},
			{OCCUPATION8, "0.9", "1.1", "(1.7)", "(0.7)", "0.9"},
			{OCCUPATION_TOTAL, "23.6", "27.8", "(20.4)", "(14.4)", "23.7"}
	};

	/**
	 * Selected only when ages equals the text InputMessages returns for key bfs.eightyAndMore, not
	 * through a numeric range string.
	 */
	private final static String[][] FEMALE_type1_80andOlder = {
			{OCCUPATION1, "5.8", "( )", "( )", "( )", "6.2"},
			{OCCUPATION2, "2.2", "( )", "( )", "( )", "2.3"},
			{OCCUPATION3, "2.0", "( )", "( )", "( )", "2.3"},
			{OCCUPATION4, "3.0", "( )", "( )", "( )", "3.2"},
			{OCCUPATION5, "1.0", "( )", "( )", "( )", "1.2"},
			{OCCUPATION6, "1.4", "( )", "( )", "( )", "1.5"},
			{OCCUPATION7, "1.8", "( )", "( )", "( )", "2.3"},
			{OCCUPATION8, "0.7", "( )", "( )", "( )", "0.7"},
			{OCCUPATION_TOTAL, "18.1", "( )", "( )", "( )", "19.8"}
	};

	private final static String[][] FEMALE_type1 = {
			{OCCUPATION1, "6.2", "6.6", "5.1", "4.1", "5.6"},
			{OCCUPATION2, "2.3", "2.3", "2.0", "1.8", "2.2"},
			{OCCUPATION3, "2.7", "3.3", "2.6", "2.1", "2.6"},
			{OCCUPATION4, "3.7", "4.5", "3.5", "3.5", "3.7"},
			{OCCUPATION5, "1.4", "1.7", "1.6", "1.6", "1.5"},
			{OCCUPATION6, "1.5", "1.5", "0.9", "0.7", "1.2"},
			{OCCUPATION7, "3.0", "3.8", "2.6", "2.0", "2.7"},
			{OCCUPATION8, "0.9", "1.2", "1.7", "1.0", "1.0"},
			{OCCUPATION_TOTAL, "21.9", "24.8", "19.8", "16.7", "20.4"}
	};

	private final static String[][] FEMALE_type2_15to29 = {
			{OCCUPATION1, "6.9", "(6.9)", "5.1", "4.2", "4.9"},
			{OCCUPATION2, "3.0", "(3.8)", "2.2", "1.8", "2.2"},
			{OCCUPATION3, "2.4", "(1.5)", "2.0", "1.8", "1.9"},
			{OCCUPATION4, "4.6", "(2.9)", "3.6", "3.5", "3.6"},
			{OCCUPATION5, "2.7", "(1.3)", "2.2", "2.3", "2.3"},
			{OCCUPATION6, "0.6", UNCERTAIN_0_6, "1.2", "0.4", "0.6"},
			{OCCUPATION7, "2.4", "(1.5)", "2.4", "1.8", "1.9"},
			{OCCUPATION8, "1.2", UNCERTAIN_0_8, "0.9", "0.7", "0.8"},
			{OCCUPATION9, "( )", "( )", "( )", "( )", "( )"},
			{OCCUPATION_TOTAL, "24.0", "(19.4)", "19.2", "16.4", "18.1"}
	};

	private final static String[][] FEMALE_type2_30to44 = {
			{OCCUPATION1, "8.8", "6.7", "5.3", "4.7", "5.4"},
			{OCCUPATION2, "3.2", "2.6", "2.0", "1.8", "2.1"},
			{OCCUPATION3, "3.4", "2.8", "2.1", "2.1", "2.3"},
			{OCCUPATION4, "6.2", "5.3", "3.2", "3.3", "3.7"},
			{OCCUPATION5, "2.9", "1.3", "1.6", "2.0", "1.9"},
			{OCCUPATION6, "1.2", "2.0", "0.8", "0.6", "0.8"},
			{OCCUPATION7, "2.7", "2.2", "3.6", "2.1", "2.6"},
			{OCCUPATION8, "1.7", "1.0", "1.1", "1.1", "1.1"},
			{OCCUPATION9, "( )", "( )", "( )", "( )", "( )"},
			{OCCUPATION_TOTAL, "30.0", "23.4", "19.8", "17.7", "19.9"}
	};

	private final static String[][] FEMALE_type2_45to63 = {
			{OCCUPATION1, "9.3", "8.5", "6.7", "6.3", "7.9"},
			{OCCUPATION2, "2.9", "2.8", "2.3", "2.1", "2.6"},
			{OCCUPATION3, "3.6", "3.5", "2.8", "2.4", "3.1"},
			{OCCUPATION4, "6.4", "5.6", "5.1", "4.3", "5.5"},
			{OCCUPATION5, "3.0", "3.2", "2.7", "2.8", "2.9"},
			{OCCUPATION6, "1.6", "1.2", "0.9", "0.9", "1.2"},
			{OCCUPATION7, "5.2", "4.5", "3.5", "3.3", "4.3"},
			{OCCUPATION8, "0.8", "1.2", "1.0", "1.2", "1.0"},
			{OCCUPATION9, "(14.0)", "( )", "( )", "( )", "8.9"},
			{OCCUPATION_TOTAL, "33.1", "30.6", "24.9", "23.4", "28.6"}
	};

	private final static String[][] FEMALE_type2_64to79 = {
			{OCCUPATION1, "9.8", "8.8", "(8.1)", "(8.0)", "9.7"},
			{OCCUPATION2, "3.0", "2.6", "(2.1)", "(1.9)", "3.0"},
			{OCCUPATION3, "3.0", "2.5", "(2.1)", "(4.6)", "3.0"},
			{OCCUPATION4, "5.4", "4.6", "(5.0)", "(4.4)", "5.4"},
			{OCCUPATION5, "2.7", "2.9", "(2.7)", "(1.9)", "2.7"},
			{OCCUPATION6, "1.4", "1.9", "(1.0)", "(0.1)", "1.4"},
			{OCCUPATION7, "4.0", "3.8", "(5.1)", "(6.4)", "4.0"},
			{OCCUPATION8, "0.6", "1.4", "(0.8)", "(1.2)", "0.6"},
			{OCCUPATION9, "11.4", "( )", "( )", "( )", "10.9"},
			{OCCUPATION_TOTAL, "30.2", "28.3", "(27.3)", "(28.6)", "30.1"}
	};

	private final static String[][] FEMALE_type2_80andOlder = {
			{OCCUPATION1, "8.7", "( )", "( )", "( )", "8.6"},
			{OCCUPATION2, "2.7", "( )", "( )", "( )", "2.7"},
			{OCCUPATION3, "2.8", "( )", "( )", "( )", "2.8"},
			{OCCUPATION4, "4.0", "( )", "( )", "( )", "4.0"},
			{OCCUPATION5, "1.9", "( )", "( )", "( )", "1.9"},
			{OCCUPATION6, "1.2", "( )", "( )", "( )", "1.2"},
			{OCCUPATION7, "2.5", "( )", "( )", "( )", "2.5"},
			{OCCUPATION8, "0.2", "( )", "( )", "( )", "0.2"},
			{OCCUPATION9, "(20.0)", "( )", "( )", "( )", "(20.0)"},
			{OCCUPATION_TOTAL, "25.0", "( )", "( )", "( )", "25.0"}
	};

	/**
	 * The five value columns line up with getOccupations columns 0 to 4 and with the five entries
	 * getValues returns. For example, getValues entry 4 here comes from "26.1" in the total row.
	 */
	private final static String[][] FEMALE_type2 = {
			{OCCUPATION1, "9.4", "8.2", "6.2", "5.0", "7.6"},
			{OCCUPATION2, "3.0", "2.8", "2.2", "1.9", "2.6"},
			{OCCUPATION3, "3.2", "3.2", "2.5", "2.1", "2.8"},
			{OCCUPATION4, "5.6", "5.3", "4.4", "3.7", "4.9"},
			{OCCUPATION5, "2.7", "2.9", "2.3", "2.3", "2.6"},
			{OCCUPATION6, "1.4", "1.3", "0.9", "0.6", "1.1"},
			{OCCUPATION7, "4.1", "4.0", "3.4", "2.4", "3.5"},
			{OCCUPATION8, "0.7", "1.2", "1.0", "1.0", "0.9"},
			{OCCUPATION9, "13.3", "(7.0)", "(1.5)", "(1.8)", "10.6"},
			{OCCUPATION_TOTAL, "30.4", "28.8", "22.8", "19.0", "26.1"}
	};

	/**
	 * Female type 3 tables keep five value columns. Column 2 reads data[i][3], "8.0" for
	 * OCCUPATION1, whereas for MALE_type3_0to2 column 2 is folded onto the first value, "5.3".
	 */
	private final static String[][] FEMALE_type3_0to2 = {
			{OCCUPATION1, "9.7", "9.6", "8.0", "7.4", "9.0"},
			{OCCUPATION2, "4.1", "3.5", "3.0", "2.7", "3.5"},
			{OCCUPATION3, "3.9", "2.7", "2.7", "3.6", "3.3"},
			{OCCUPATION4, "8.3", "6.4", "4.7", "5.7", "6.6"},
			{OCCUPATION5, "4.3", "3.6", "2.9", "2.2", "3.5"},
			{OCCUPATION6, "0.9", "0.7", "0.4", "0.6", "0.7"},
			{OCCUPATION7, "2.1", "2.0", "1.2", "1.6", "1.8"},
			{OCCUPATION8, "1.1", "1.1", "0.9", "0.9", "1.0"},
			{OCCUPATION10, "16.1", "13.6", "15.3", "17.6", "15.5"},
			{OCCUPATION11, "14.5", "16.1", "14.2", "14.3", "14.8"},
			{OCCUPATION12, "2.1", "1.3", "1.4", "1.1", "1.6"},
			{OCCUPATION_TOTAL, "65.4", "60.8", "53.6", "57.8", "60.3"}
	};

	private final static String[][] FEMALE_type3_3to6 = {
			{OCCUPATION1, "10.5", "8.2", "7.9", "6.9", "8.4"},
			{OCCUPATION2, "3.6", "3.0", "2.9", "3.6", "3.3"},
			{OCCUPATION3, "3.7", "3.7", "3.9", "2.8", "3.6"},
			{OCCUPATION4, "7.9", "7.5", "6.1", "5.2", "6.7"},
			{OCCUPATION5, "2.8", "3.2", "3.1", "2.9", "3.0"},
			{OCCUPATION6, "1.1", "1.4", "0.9", "0.9", "1.1"},
			{OCCUPATION7, "2.2", "2.5", "1.9", "1.6", "2.1"},
			{OCCUPATION8, "0.7", "1.6", "1.4", "0.7", "1.2"},
			{OCCUPATION10, "8.0", "5.9", "6.5", "6.0", "6.6"},
			{OCCUPATION11, "15.6", "13.9", "13.8", "13.1", "14.1"},
			{OCCUPATION12, "1.4", "1.2", "1.3", "1.3", "1.3"},
			{OCCUPATION_TOTAL, "58.4", "52.6", "49.4", "44.1", "51.3"}
	};

	private final static String[][] FEMALE_type3_7to14 = {
			{OCCUPATION1, "10.2", "8.8", "8.1", "8.1", "8.7"},
			{OCCUPATION2, "3.4", "3.2", "3.0", "2.6", "3.0"},
			{OCCUPATION3, "3.7", "3.6", "3.1", "2.6", "3.3"},
			{OCCUPATION4, "8.2", "9.3", "5.5", "5.0", "6.9"},
			{OCCUPATION5, "4.5", "5.0", "3.6", "2.9", "4.0"},
			{OCCUPATION6, "2.1", "0.8", "0.5", "0.5", "0.9"},
			{OCCUPATION7, "3.2", "3.9", "2.8", "3.0", "3.2"},
			{OCCUPATION8, "0.9", "1.1", "1.1", "1.4", "1.1"},
			{OCCUPATION11, "9.4", "11.5", "12.0", "9.2", "10.7"},
			{OCCUPATION12, "1.7", "1.2", "1.5", "0.8", "1.3"},
			{OCCUPATION_TOTAL, "47.4", "48.3", "40.8", "34.9", "42.9"}
	};

	private final static String[][] FEMALE_type3_15to24 = {
			{OCCUPATION1, "10.1", "10.7", "8.2", "7.7", "9.1"},
			{OCCUPATION2, "4.2", "3.2", "2.7", "2.7", "3.2"},
			{OCCUPATION3, "4.3", "4.0", "2.8", "2.8", "3.5"},
			{OCCUPATION4, "8.1", "8.3", "5.3", "4.7", "6.6"},
			{OCCUPATION5, "4.8", "4.0", "3.7", "3.0", "3.9"},
			{OCCUPATION6, "1.4", "1.4", "1.3", "1.0", "1.3"},
			{OCCUPATION7, "4.4", "4.9", "3.1", "3.5", "3.9"},
			{OCCUPATION8, "1.2", "0.9", "1.7", "1.3", "1.3"},
			{OCCUPATION_TOTAL, "40.2", "39.2", "29.8", "27.5", "34.1"}
	};

	private final static String[][] FEMALE_type3 = {
			{OCCUPATION1, "10.0", "9.6", "8.1", "7.6", "8.9"},
			{OCCUPATION2, "4.0", "3.3", "2.9", "2.8", "3.3"},
			{OCCUPATION3, "4.0", "3.5", "3.0", "2.9", "3.4"},
			{OCCUPATION4, "8.1", "7.9", "5.3", "5.0", "6.7"},
			{OCCUPATION5, "4.3", "4.0", "3.4", "2.8", "3.7"},
			{OCCUPATION6, "1.3", "1.1", "0.9", "0.8", "1.0"},
			{OCCUPATION7, "3.2", "3.6", "2.4", "2.8", "3.0"},
			{OCCUPATION8, "1.1", "1.1", "1.4", "1.2", "1.2"},
			{OCCUPATION10, "13.8", "10.5", "11.5", "12.0", "12.1"},
			{OCCUPATION11, "12.6", "12.8", "12.1", "10.4", "12.1"},
			{OCCUPATION12, "1.8", "1.4", "1.3", "1.0", "1.4"},
			{OCCUPATION_TOTAL, "52.2", "48.6", "40.4", "36.6", "44.9"}
	};

	private final static String[][] FEMALE_type4_0to2 = {
			{OCCUPATION1, "11.5", "9.6", "7.9", "8.9", "10.1"},
			{OCCUPATION2, "4.5", "3.8", "3.4", "3.9", "4.1"},
			{OCCUPATION3, "4.5", "3.9", "3.8", "4.1", "4.2"},
			{OCCUPATION4, "9.0", "8.1", "5.8", "5.2", "7.9"},
			{OCCUPATION5, "4.8", "4.0", "3.4", "3.5", "4.2"},
			{OCCUPATION6, "0.9", "1.2", "0.4", "0.7", "0.9"},
			{OCCUPATION7, "2.1", "2.2", "1.7", "0.8", "2.0"},
			{OCCUPATION8, "1.2", "1.2", "1.7", "1.0", "1.2"},
			{OCCUPATION10, "13.9", "12.2", "12.3", "14.2", "13.1"},
			{OCCUPATION11, "15.4", "15.2", "15.0", "15.3", "15.3"},
			{OCCUPATION12, "1.7", "1.2", "1.8", "2.0", "1.6"},
			{OCCUPATION_TOTAL, "67.8", "62.3", "56.8", "57.7", "63.5"}
	};

	private final static String[][] FEMALE_type4_3to6 = {
			{OCCUPATION1, "11.0", "8.6", "9.3", "9.3", "9.7"},
			{OCCUPATION2, "4.1", "3.3", "3.5", "3.4", "3.7"},
			{OCCUPATION3, "4.4", "3.1", "3.3", "3.2", "3.7"},
			{OCCUPATION4, "8.5", "7.4", "6.4", "6.6", "7.6"},
			{OCCUPATION5, "4.5", "3.7", "3.5", "3.5", "4.0"},
			{OCCUPATION6, "1.0", "1.5", "0.7", "0.3", "1.0"},
			{OCCUPATION7, "2.5", "3.4", "1.8", "2.6", "2.7"},
			{OCCUPATION8, "1.1", "0.9", "1.1", "0.8", "1.0"},
			{OCCUPATION10, "5.2", "4.4", "5.5", "5.0", "4.9"},
			{OCCUPATION11, "14.1", "12.1", "12.8", "11.3", "12.9"},
			{OCCUPATION12, "2.2", "1.3", "1.5", "1.2", "1.7"},
			{OCCUPATION_TOTAL, "58.7", "49.9", "48.9", "46.5", "52.8"}
	};

	private final static String[][] FEMALE_type4_7to14 = {
			{OCCUPATION1, "11.5", "9.5", "8.1", "8.1", "9.5"},
			{OCCUPATION2, "4.1", "3.6", "3.0", "3.0", "3.5"},
			{OCCUPATION3, "4.4", "4.1", "3.1", "3.3", "3.8"},
			{OCCUPATION4, "9.3", "8.0", "5.9", "6.2", "7.5"},
			{OCCUPATION5, "4.6", "4.9", "4.0", "3.8", "4.4"},
			{OCCUPATION6, "1.5", "0.9", "0.9", "0.3", "1.0"},
			{OCCUPATION7, "4.9", "3.8", "2.8", "1.9", "3.6"},
			{OCCUPATION8, "1.3", "1.1", "1.1", "1.1", "1.1"},
			{OCCUPATION11, "10.1", "9.2", "8.2", "8.4", "9.0"},
			{OCCUPATION12, "1.5", "1.5", "1.2", "0.7", "1.3"},
			{OCCUPATION_TOTAL, "53.7", "46.4", "38.3", "36.3", "44.7"}
	};

	private final static String[][] FEMALE_type4_15to24 = {
			{OCCUPATION1, "12.1", "10.3", "9.1", "8.9", "10.1"},
			{OCCUPATION2, "3.8", "3.2", "3.1", "3.6", "3.4"},
			{OCCUPATION3, "4.3", "3.3", "3.5", "4.7", "3.8"},
			{OCCUPATION4, "9.5", "8.1", "6.5", "6.1", "7.5"},
			{OCCUPATION5, "4.9", "4.0", "4.6", "3.2", "4.3"},
			{OCCUPATION6, "1.7", "1.0", "0.8", "0.9", "1.1"},
			{OCCUPATION7, "5.2", "3.1", "2.9", "2.7", "3.4"},
			{OCCUPATION8, "1.0", "1.3", "1.3", "2.8", "1.5"},
			{OCCUPATION_TOTAL, "45.9", "37.0", "34.2", "35.0", "37.7"}
	};

	private final static String[][] FEMALE_type4 = {
			{OCCUPATION1, "11.5", "9.5", "8.5", "8.7", "9.8"},
			{OCCUPATION2, "4.2", "3.5", "3.2", "3.4", "3.6"},
			{OCCUPATION3, "4.4", "3.7", "3.3", "3.8", "3.8"},
			{OCCUPATION4, "9.0", "7.9", "6.1", "6.1", "7.6"},
			{OCCUPATION5, "4.7", "4.3", "4.1", "3.5", "4.3"},
			{OCCUPATION6, "1.2", "1.1", "0.8", "0.5", "1.0"},
			{OCCUPATION7, "3.5", "3.3", "2.5", "2.1", "3.0"},
			{OCCUPATION8, "1.2", "1.1", "1.2", "1.5", "1.2"},
			{OCCUPATION10, "9.5", "7.6", "8.4", "8.7", "8.6"},
			{OCCUPATION11, "12.5", "10.3", "9.4", "9.3", "10.7"},
			{OCCUPATION12, "1.7", "1.3", "1.3", "0.9", "1.4"},
			{OCCUPATION_TOTAL, "57.8", "48.3", "41.2", "40.5", "48.6"}
	};

	private final static String[][] FEMALE_type5_0to2 = {
			{OCCUPATION1, "12.9", "11.0", "(11.7)", "(12.1)", "12.1"},
			{OCCUPATION2, "4.6", "4.6", "(5.4)", "(4.7)", "4.6"},
			{OCCUPATION3, "3.5", "4.0", "(4.8)", "(3.3)", "3.8"},
			{OCCUPATION4, "10.5", "8.9", "(10.3)", "(9.6)", "9.9"},
			{OCCUPATION5, "5.1", "4.0", "(5.7)", "(5.0)", "4.8"},
			{OCCUPATION6, "1.3", "0.7", "(0.7)", "(0.4)", "1.0"},
			{OCCUPATION7, "3.4", "4.0", "(3.4)", UNCERTAIN_0_8, "3.3"},
			{OCCUPATION8, "1.2", "1.4", "(1.6)", "(2.1)", "1.4"},
			{OCCUPATION10, "14.0", "13.0", "(10.2)", "(8.7)", "12.9"},
			{OCCUPATION11, "11.7", "15.1", "(11.4)", "(9.3)", "12.5"},
			{OCCUPATION12, "2.5", "2.2", "(3.0)", UNCERTAIN_0_5, "2.3"},
			{OCCUPATION_TOTAL, "71.7", "68.8", "(69.0)", "(57.4)", "69.4"}
	};

	private final static String[][] FEMALE_type5_3to6 = {
			{OCCUPATION1, "11.2", "11.5", "10.4", "(9.3)", "11.0"},
			{OCCUPATION2, "4.6", "4.0", "4.8", "(2.9)", "4.3"},
			{OCCUPATION3, "4.1", "4.1", "4.8", "(2.9)", "4.1"},
			{OCCUPATION4, "9.0", "9.9", "8.1", "(8.5)", "9.1"},
			{OCCUPATION5, "5.9", "5.0", "3.9", "(6.2)", "5.3"},
			{OCCUPATION6, "1.4", "1.7", "2.4", "(1.7)", "1.7"},
			{OCCUPATION7, "4.0", "4.1", "2.3", "(2.3)", "3.6"},
			{OCCUPATION8, "1.3", "1.1", "1.8", "(2.2)", "1.4"},
			{OCCUPATION10, "5.6", "5.1", "3.7", "(4.8)", "5.1"},
			{OCCUPATION11, "14.6", "10.5", "11.2", "(7.0)", "11.9"},
			{OCCUPATION12, "1.9", "1.9", "2.1", "(0.9)", "1.8"},
			{OCCUPATION_TOTAL, "62.2", "59.2", "55.1", "(48.5)", "58.8"}
	};

	private final static String[][] FEMALE_type5_7to14 = {
			{OCCUPATION1, "12.7", "10.9", "9.9", "10.1", "11.1"},
			{OCCUPATION2, "4.3", "3.9", "3.7", "3.7", "3.9"},
			{OCCUPATION3, "4.5", "4.0", "3.5", "3.3", "4.0"},
			{OCCUPATION4, "9.8", "8.0", "7.1", "7.7", "8.2"},
			{OCCUPATION5, "5.6", "4.7", "3.8", "4.0", "4.7"},
			{OCCUPATION6, "1.7", "0.9", "0.7", "0.9", "1.1"},
			{OCCUPATION7, "4.5", "4.8", "3.5", "4.3", "4.4"},
			{OCCUPATION8, "1.3", "1.4", "0.8", "1.1", "1.2"},
			{OCCUPATION11, "9.2", "8.1", "7.6", "9.6", "8.5"},
			{OCCUPATION12, "1.6", "1.6", "0.9", "1.4", "1.5"},
			{OCCUPATION_TOTAL, "55.6", "48.5", "41.4", "46.2", "48.6"}
	};

	/**
	 * The fourth value column is "( )" in every row. getOccupations with column 3 and getValues
	 * entry 3 both give unsure entries without a number.
	 */
	private final static String[][] FEMALE_type5_15to24 = {
			{OCCUPATION1, "(13.5)", "(11.0)", "(12.5)", "( )", "12.5"},
			{OCCUPATION2, "(4.4)", "(2.9)", "(2.8)", "( )", "3.2"},
			{OCCUPATION3, "(4.7)", "(3.1)", "(4.0)", "( )", "3.6"},
			{OCCUPATION4, "(8.0)", "(7.6)", "(5.2)", "( )", "6.4"},
			{OCCUPATION5, "(4.3)", "(6.4)", "(3.8)", "( )", "4.5"},
			{OCCUPATION6, "(2.8)", "(0.8)", "(1.8)", "( )", "1.6"},
			{OCCUPATION7, "(4.1)", "(6.0)", "(2.3)", "( )", "3.7"},
			{OCCUPATION8, UNCERTAIN_0_7, UNCERTAIN_1_3, UNCERTAIN_1_7, "( )", "1.3"},
			{OCCUPATION_TOTAL, "(45.6)", "(41.6)", "(37.1)", "( )", "39.9"}
	};

	private final static String[][] FEMALE_type5 = {
			{OCCUPATION1, "12.3", "11.1", "10.6", "10.6", "11.4"},
			{OCCUPATION2, "4.5", "4.0", "4.0", "3.5", "4.1"},
			{OCCUPATION3, "4.1", "4.0", "4.0", "3.0", "3.9"},
			{OCCUPATION4, "9.6", "8.6", "7.3", "7.7", "8.6"},
			{OCCUPATION5, "5.5", "4.8", "4.0", "4.5", "4.8"},
			{OCCUPATION6, "1.6", "1.1", "1.2", "1.0", "1.3"},
			{OCCUPATION7, "4.0", "4.6", "3.0", "3.0", "3.9"},
			{OCCUPATION8, "1.2", "1.3", "1.2", "1.5", "1.3"},
			{OCCUPATION10, "9.3", "7.8", "5.4", "5.9", "8.0"},
			{OCCUPATION11, "11.4", "9.4", "8.5", "8.4", "9.8"},
			{OCCUPATION12, "1.9", "1.8", "1.5", "1.1", "1.7"},
			{OCCUPATION_TOTAL, "61.4", "53.7", "46.1", "46.7", "54.2"}
	};

	/**
	 * The female combined table places OCCUPATION9 after OCCUPATION12, as the male one does, with
	 * the total row still last.
	 */
	private final static String[][] FEMALE_type3to5 = {
			{OCCUPATION1, "11.3", "9.9", "8.7", "8.5", "9.8"},
			{OCCUPATION2, "4.2", "3.6", "3.2", "3.1", "3.6"},
			{OCCUPATION3, "4.2", "3.7", "3.3", "3.3", "3.7"},
			{OCCUPATION4, "8.9", "8.1", "6.0", "5.9", "7.5"},
			{OCCUPATION5, "4.8", "4.3", "3.8", "3.4", "4.2"},
			{OCCUPATION6, "1.3", "1.1", "0.9", "0.7", "1.1"},
			{OCCUPATION7, "3.5", "3.7", "2.6", "2.6", "3.2"},
			{OCCUPATION8, "1.2", "1.1", "1.3", "1.4", "1.2"},
			{OCCUPATION10, "10.5", "8.4", "9.2", "9.5", "9.5"},
			{OCCUPATION11, "12.2", "10.6", "10.1", "9.5", "10.8"},
			{OCCUPATION12, "1.8", "1.5", "1.3", "1.0", "1.5"},
			{OCCUPATION9, "15.7", "(5.9)", "(1.7)", "(3.8)", "9.4"},
			{OCCUPATION_TOTAL, "57.1", "49.7", "41.7", "39.9", "48.6"}
	};

	/**
	 * Female type 6 tables are split by age, since canAppendAges lets ages through for any sex
	 * other than 0; ages "0-6" yields FEMALE_type6_0to6.
	 */
	private final static String[][] FEMALE_type6_0to6 = {
			{OCCUPATION1, "9.5", "(6.6)", "7.3", "(6.8)", "7.6"},
			{OCCUPATION2, "4.7", "(2.9)", "3.3", "(3.8)", "3.6"},
			{OCCUPATION3, "4.1", "(5.3)", "3.5", "(5.6)", "4.4"},
			{OCCUPATION4, "10.7", "(7.1)", "5.2", "(5.5)", "7.0"},
			{OCCUPATION5, "4.6", "(4.3)", "3.1", "(2.8)", "3.7"},
			{OCCUPATION6, "1.2", "(2.6)", "1.1", "(1.8)", "1.6"},
			{OCCUPATION7, "3.6", "(3.2)", "2.4", "(1.0)", "2.7"},
			{OCCUPATION8, "2.0", "(1.1)", "1.0", "(1.0)", "1.3"},
			{OCCUPATION10, "9.1", "(9.0)", "7.0", "(8.8)", "8.2"},
			{OCCUPATION11, "15.6", "(12.6)", "16.2", "(8.9)", "14.2"},
			{OCCUPATION12, "2.0", "(3.2)", "1.5", UNCERTAIN_0_9, "1.9"},
			{OCCUPATION_TOTAL, "63.4", "(58.2)", "51.1", "(44.3)", "54.6"}
	};

	private final static String[][] FEMALE_type6_7to14 = {
			{OCCUPATION1, "9.5", "9.5", "8.1", "7.5", "8.4"},
			{OCCUPATION2, "3.2", "3.4", "3.2", "2.9", "3.2"},
			{OCCUPATION3, "3.4", "4.4", "3.9", "3.2", "3.8"},
			{OCCUPATION4, "9.7", "7.2", "6.6", "4.5", "6.6"},
			{OCCUPATION5, "5.2", "4.1", "3.7", "3.7", "3.9"},
			{OCCUPATION6, "1.6", "0.8", "0.9", "0.5", "0.9"},
			{OCCUPATION7, "3.1", "4.2", "3.2", "2.0", "3.1"},
			{OCCUPATION8, "2.5", "1.8", "1.8", "1.5", "1.8"},
			{OCCUPATION11, "10.8", "8.7", "10.5", "8.6", "9.8"},
			{OCCUPATION12, "1.2", "1.6", "1.4", "1.6", "1.5"},
			{OCCUPATION_TOTAL, "50.7", "44.3", "43.0", "36.3", "42.6"}
	};

	private final static String[][] FEMALE_type6_15to24 = {
			{OCCUPATION1, "(8.3)", "(8.1)", "7.8", "6.8", "7.5"},
			{OCCUPATION2, "(2.9)", "(2.7)", "2.2", "2.7", "2.6"},
			{OCCUPATION3, "(2.6)", "(3.2)", "2.7", "3.4", "3.1"},
			{OCCUPATION4, "(11.0)", "(5.7)", "4.8", "4.8", "5.7"},
			{OCCUPATION5, "(2.9)", "(2.8)", "2.7", "2.5", "2.6"},
			{OCCUPATION6, "(1.8)", "(1.8)", "0.6", "1.4", "1.3"},
			{OCCUPATION7, "(8.9)", "(3.4)", "4.0", "3.7", "4.4"},
			{OCCUPATION8, "(3.3)", "(1.7)", "1.5", "1.7", "1.9"},
			{OCCUPATION_TOTAL, "(43.4)", "(33.3)", "27.2", "29.4", "31.1"}
	};

	/**
	 * Some entries have no decimal digits, such as "9", "7" and "3"; Float.valueOf parses them
	 * like "9.0".
	 */
	private final static String[][] FEMALE_type6 = {
			{OCCUPATION1, "9", "8.5", "7.9", "7", "7.9"},
			{OCCUPATION2, "3.5", "3.1", "2.9", "2.9", "3"},
			{OCCUPATION3, "3.3", "4.2", "3.5", "3.5", "3.6"},
			{OCCUPATION4, "10.5", "6.8", "5.8", "4.7", "6.3"},
			{OCCUPATION5, "4.1", "3.7", "3.2", "2.9", "3.3"},
			{OCCUPATION6, "1.6", "1.5", "0.8", "1.2", "1.1"},
			{OCCUPATION7, "5.6", "3.7", "3.3", "3", "3.6"},
			{OCCUPATION8, "2.7", "1.6", "1.6", "1.6", "1.7"},
			{OCCUPATION10, "8.7", "(8.9)", "6.8", "(7.6)", "7.9"},
			{OCCUPATION11, "11.6", "9.7", "10.4", "8.2", "9.9"},
			{OCCUPATION12, "1.3", "1.8", "1.2", "1.1", "1.3"},
			{OCCUPATION_TOTAL, "51.3", "43.8", "39.1", "32.7", "39.6"}
	};

	/**
	 * For a nonzero sex and type "6-A", this table is reached only when ages is null, empty or
	 * matches none of the bands. A recognized band appends a suffix, and no FEMALE_type6a key with
	 * a suffix is registered.
	 */
	private final static String[][] FEMALE_type6a = {
			{OCCUPATION1, "8.2", "7.1", "7.0", "6.7", "7.1"},
			{OCCUPATION2, "3.2", "2.6", "2.8", "2.9", "2.9"},
			{OCCUPATION3, "3.3", "3.0", "3.1", "3.5", "3.3"},
			{OCCUPATION4, "8.2", "6.5", "5.3", "4.7", "5.6"},
			{OCCUPATION5, "2.9", "2.9", "2.5", "2.8", "2.7"},
			{OCCUPATION6, "1.5", "1.7", "1.0", "1.4", "1.3"},
			{OCCUPATION7, "5.6", "3.2", "3.6", "2.7", "3.5"},
			{OCCUPATION8, "2.8", "1.2", "1.3", "1.6", "1.6"},
			{OCCUPATION10, "7.2", "10.4", "7.3", "9.9", "8.4"},
			{OCCUPATION11, "12.4", "10.6", "10.8", "10.2", "10.8"},
			{OCCUPATION12, "0.8", "1.6", "0.8", "1.2", "1.0"},
			{OCCUPATION_TOTAL, "45.9", "38.1", "35.9", "32.7", "36.3"}
	};

	private final static String[][] FEMALE_type6b = {
			{OCCUPATION1, "9.9", "9.3", "8.8", "7.6", "8.8"},
			{OCCUPATION2, "3.8", "3.3", "3.0", "2.8", "3.1"},
			{OCCUPATION3, "3.2", "4.9", "3.8", "3.7", "3.9"},
			{OCCUPATION4, "12.8", "6.9", "6.3", "4.8", "7.0"},
			{OCCUPATION5, "5.4", "4.3", "4.0", "3.0", "4.0"},
			{OCCUPATION6, "1.6", "1.4", "0.6", "0.8", "1.0"},
			{OCCUPATION7, "5.5", "4.1", "3.0", "3.6", "3.8"},
			{OCCUPATION8, "2.6", "1.9", "1.8", "1.6", "1.9"},
			{OCCUPATION10, "(9.5)", "(8.1)", "(6.2)", "( )", "7.4"},
			{OCCUPATION11, "10.9", "9.3", "10.2", "5.8", "9.2"},
			{OCCUPATION12, "1.7", "1.9", "1.6", "1.0", "1.5"},
			{OCCUPATION_TOTAL, "56.9", "47.2", "42.4", "32.6", "43.3"}
	};

	/**
	 * Lookup from a built key to its table. A key is a sex prefix, a type part and an optional age
	 * suffix, for example "MALE_type4_3to6". It is filled once by fillDataInMap, and getData
	 * returns null for any key not put here.
	 */
	private final HashMap<String, String[][]> map = new HashMap<>();

	/**
	 * Maps each occupation key to the group that getOccupations filters on. OCCUPATION_TOTAL has
	 * no entry, so get returns null and that row matches neither true nor false.
	 */
	private final HashMap<String, Boolean> occupationsMap = new HashMap<>();

	/**
	 * Both maps must be filled before any lookup; the two calls do not depend on each other.
	 */
	public BfsTableHandler2004() {
		fillDataInMap();
		fillOccupationsType();
	}

	/**
	 * Rows 1 to 9 form the true group and rows 10 to 12 the false group. A new occupation row key
	 * needs an entry here, or getOccupations never returns that row.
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
	 * Each key string must equal the text getData builds from the request; for example, appendSex
	 * with 0 plus appendType with "3-5" gives "MALE_type3to5". A misspelled key leaves its table
	 * unreachable, and getData then returns null for that request.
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
	 * Returns one entry per occupation row of the selected group, each a two-element list of the
	 * occupation key string and a ValueInfo. column indexes five logical value columns, 0 to 4.
	 * occupationType must not be null, because equals is called on it. Returns null when no table
	 * matches the request.
	 */
	@Override
	public List<List<Object>> getOccupations(String type, String ages, int sex, Boolean occupationType, int column) {
		String[][] data = getData(type, ages, sex);
		if (data == null) {
			return null;
		}

		List<List<Object>> al = new ArrayList<>();

		// Width is taken from the first row. Every row of a table has the same number of entries,
		// so column + 1 is valid for all rows once it is valid for row 0.
		int numOfRows = data.length;
		int numOfColumns = data[0].length;

		// tables with three value columns: the first one stands for the first three columns
		if (numOfColumns == 4) {
			// For a four-entry table, column 3 becomes 1 and reads data[i][2]; column 4 becomes 2
			// and reads data[i][3], the last value. Six-entry tables keep column unchanged.
			if (column == 0 || column == 1 || column == 2) {
				column = 0;
			} else {
				column -= 2;
			}
		}

		for (int i = 0; i < numOfRows; i++) {
			// OCCUPATION_TOTAL, and any key missing from occupationsMap, give null here.
			// Boolean.equals(null) is false, so such rows are skipped for both groups.
			Object obj = occupationsMap.get(data[i][0]);
			if (occupationType.equals(obj)) {
				ArrayList<Object> row = new ArrayList<>();
				row.add(data[i][0]);//occupation name

				// A fresh ValueInfo is created for every row, so rows in the result share no
				// ValueInfo objects.
				boolean sure = true;
				ValueInfo vi = new ValueInfo(null);
				String valStr = data[i][column + 1];
				// Strips the outer pair by position, turning "(2.1)" into "2.1". An empty string
				// skips this branch and then fails to parse below.
				if (valStr.startsWith("(")) {
					sure = false;
					valStr = valStr.substring(1, valStr.length() - 1);
				}
				// A string that does not parse, such as the single space left from "( )", leaves
				// the value unset. The row is still added, with sure taken from the parentheses
				// check.
				try {
					Float floatVal = Float.valueOf(valStr);
					vi.setValue(floatVal);
				} catch (NumberFormatException nfe) {
				}
				vi.setSure(sure);
				row.add(vi);
				al.add(row);
			}
		}
		// An empty list, not null, comes back when a table exists but has no row in the requested
		// group.
		return al;
	}

	/**
	 * False only for sex 0 with a type starting with "6", which covers "6", "6-A" and "6-B"; the
	 * male tables for those types have no age variants. Every other combination, including a null
	 * type, allows the age suffix.
	 */
	private boolean canAppendAges(String type, int sex) {
		return sex != 0 || type == null || !type.startsWith("6");
	}

	/**
	 * Builds the map key from sex, type and ages and returns the matching table, or null when the
	 * key is not registered. An ages string that matches none of the bands appends nothing, so it
	 * falls back to the table without a suffix: sex 0, type "1" and ages "99" yield "MALE_type1".
	 */
	private String[][] getData(String type, String ages, int sex) {

		// len only sets the builder's initial capacity. It counts the age suffix even when
		// canAppendAges later drops it, which does not change the key. type must be non-null,
		// since addType calls type.length() for any code other than the three special ones.
		int len = getExpectedDataLength(type, ages, sex);
		StringBuilder sb = new StringBuilder(len);

		// Order matters: the key is sex prefix, then type, then age suffix, matching the names put
		// in fillDataInMap.
		appendSex(sex, sb);
		appendType(type, sb);

		boolean canAppendAges = canAppendAges(type, sex);
		// With no usable ages, the key gets no suffix and finds the table that has no age band.
		if (!canAppendAges || ages == null || ages.isEmpty()) {
			return map.get(sb.toString());
		}

		// Each band string must match exactly, including the hyphen. Both 45-63 and 45-64, and
		// both 64-79 and 65-79, are recognized here; the sex already in the key decides which of
		// them finds a table.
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

		return map.get(sb.toString());
	}

	/**
	 * Three type codes have dedicated spellings; any other string is appended after "type" as it
	 * is. So "4" gives "type4", and an unregistered code produces a key that finds no table.
	 */
	private void appendType(String type, StringBuilder sb) {
		if ("3-5".equals(type)) {
			sb.append("type3to5");
		} else if ("6-A".equals(type)) {
			sb.append("type6a");
		} else if ("6-B".equals(type)) {
			sb.append("type6b");
		} else {
			sb.append("type").append(type);
		}
	}

	/**
	 * Only 0 selects the male tables; every other int, including negatives, selects the female
	 * ones.
	 */
	private void appendSex(int sex, StringBuilder sb) {
		if (sex == 0) {
			sb.append("MALE_");
		} else {
			sb.append("FEMALE_");
		}
	}

	/**
	 * Mirrors the key construction in getData to compute its length. For sex 1, type "2" and ages
	 * "45-63" it gives 7 + 5 + 7 = 19, the length of "FEMALE_type2_45to63". The result sizes the
	 * StringBuilder only, so it never changes which key is built.
	 */
	private int getExpectedDataLength(String type, String ages, int sex) {
		int len = 0;

		len = addSex(sex, len);
		len = addType(type, len);

		if (ages == null || ages.isEmpty()) {
			return len;
		}

		if (ages.equals("0-2")) {
			len += "_0to2".length();
		} else if (ages.equals("3-6")) {
			len += "_3to6".length();
		} else if (ages.equals("7-14")) {
			len += "_7to14".length();
		} else if (ages.equals("15-24")) {
			len += "_15to24".length();
		} else if (ages.equals("0-6")) {
			len += "_0to6".length();
		} else if (ages.equals("15-29")) {
			len += "_15to29".length();
		} else if (ages.equals("30-44")) {
			len += "_30to44".length();
		} else if (ages.equals("45-63")) {
			len += "_45to63".length();
		} else if (ages.equals("45-64")) {
			len += "_45to64".length();
		} else if (ages.equals("64-79")) {
			len += "_64to79".length();
		} else if (ages.equals("65-79")) {
			len += "_65to79".length();
		} else if (ages.equals(InputMessages.getString("bfs.eightyAndMore"))) {
			len += "_80andOlder".length();
		}
		return len;
	}

	/**
	 * Adds the length of the type part: 8 for "3-5", 6 for "6-A" or "6-B", and otherwise 4 plus
	 * the length of type.
	 */
	private int addType(String type, int len) {
		if ("3-5".equals(type)) {
			len += "type3to5".length();
		} else if ("6-A".equals(type)) {
			len += "type6a".length();
		} else if ("6-B".equals(type)) {
			len += "type6b".length();
		} else {
			len += "type".length();
			len += type.length();
		}
		return len;
	}

	/**
	 * Adds 5 for "MALE_" when sex is 0, and 7 for "FEMALE_" otherwise.
	 */
	private int addSex(int sex, int len) {
		if (sex == 0) {
			len += "MALE_".length();
		} else {
			len += "FEMALE_".length();
		}
		return len;
	}

	/**
	 * Returns the total row of the selected table as exactly five ValueInfo entries in column
	 * order. A three-value table has its first value repeated so that indexes 0 to 2 all hold it,
	 * matching the column folding in getOccupations. Returns null after logging a warning when no
	 * table matches.
	 */
	@Override
	public ArrayList<ValueInfo> getValues(String type, String ages, int sex) {
		String[][] data = getData(type, ages, sex);
		if (data == null) {
			// The Exception only carries a message and a stack trace to IFAlert.logWarning. It is
			// not thrown, so callers must handle the null return.
			Exception e = new Exception("data not found for type " + type + " ages " + ages + " sex " + sex);
			IFAlert.logWarning(e);
			return null;
		}
		int len = data.length;
		int numOfColumns = data[0].length;
		ArrayList<ValueInfo> al = new ArrayList<>();
		// Starts at 1 to skip the occupation key in entry 0. Six-entry rows yield five values;
		// four-entry rows yield three before duplication.
		for (int i = 1; i < numOfColumns; i++) {

			boolean sure = true;
			ValueInfo vi = new ValueInfo(null);
			// len - 1 is the last row, which is the OCCUPATION_TOTAL row in every table here. A
			// row added after the total would change what this returns.
			String valStr = data[len - 1][i];
			// Guards charAt against an empty string. An empty entry would then fail Float.valueOf
			// and keep sure true.
			if (!valStr.isEmpty()) {
				if (valStr.charAt(0) == '(') {
					sure = false;
					valStr = valStr.substring(1, valStr.length() - 1);
				}
			}
			try {
				Float floatVal = Float.valueOf(valStr);
				vi.setValue(floatVal);
			} catch (NumberFormatException nfe) {
			}
			vi.setSure(sure);
			al.add(vi);
			// tables with three value columns: the first value covers three results, so add two copies
			if (i == 1 && numOfColumns == 4) {
				for (int j = 0; j < 2; j++) {
					// Copies are separate ValueInfo objects that carry the same value and sure
					// flag as the first entry.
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
