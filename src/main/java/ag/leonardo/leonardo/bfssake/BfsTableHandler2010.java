/*
 * Holds fixed tables of decimal strings, keyed by sex, type code and age range, and serves them
 * through the two BfsTableHandler methods. The constructor loads every table into map under a key
 * spelled like its field name and fills occupationsMap, which sorts row keys into a TRUE group and
 * a FALSE group; after that both maps are only read. getData builds a key such as
 * MALE_type1_15to29 from the sex flag, the type code and the ages text, and looks it up.
 * getOccupations turns one chosen column of the rows in one group into Sake2010ValueInfo objects.
 * getValues does the same for every column of the last row. Each cell is read as a plain number, a
 * number in parentheses that comes back not sure, or X, which is flagged and gets no parsed value.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.util.IFAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * The static arrays go into map as they are, so every instance shares the same arrays, and nothing
 * in the class writes to them after loading. Every table has either four columns (row key plus
 * three values) or six columns (row key plus five values), and both readers branch only on that
 * width.
 */
public class BfsTableHandler2010 implements BfsTableHandler{

	/**
	 * Row keys in column 0 of every table. getOccupations looks each key up in occupationsMap to
	 * decide whether the row belongs to the requested group, so a row key with no entry in that
	 * map is never returned.
	 */
	private static final String OCCUPATION1 = "occupation1";
	private static final String OCCUPATION2 = "occupation2";
	private static final String OCCUPATION3 = "occupation3";
	private static final String OCCUPATION4 = "occupation4";
	private static final String OCCUPATION5 = "occupation5";
	private static final String OCCUPATION6 = "occupation6";
	private static final String OCCUPATION7 = "occupation7";
	private static final String OCCUPATION8 = "occupation8";
	private static final String OCCUPATION9 = "occupation9";
	private static final String OCCUPATION10 = "occupation10";
	private static final String OCCUPATION11 = "occupation11";
	private static final String OCCUPATION12 = "occupation12";
	/**
	 * OCCUPATION_TOTAL is the last row of every table and has no entry in occupationsMap.
	 * occupationsMap.get therefore gives null, which equals neither Boolean, so getOccupations
	 * never returns this row, while getValues reads only this row through data[len-1].
	 */
	private static final String OCCUPATION_TOTAL = "occupationTotal";
	/**
	 * Each UNCERTAIN constant is its number wrapped in parentheses. Both readers treat a leading
	 * '(' as not sure and cut off the first and last characters before Float.valueOf, so "(11.7)"
	 * becomes 11.7f with sure false. Parenthesised literals written straight into the tables, such
	 * as "(17.0)", are read the same way.
	 */
	private static final String UNCERTAIN_11_7 = "(11.7)";
	private static final String UNCERTAIN_10_2 = "(10.2)";
	private static final String UNCERTAIN_6_8 = "(6.8)";
	private static final String UNCERTAIN_6_0 = "(6.0)";
	private static final String UNCERTAIN_3_1 = "(3.1)";
	private static final String UNCERTAIN_2_3 = "(2.3)";
	private static final String UNCERTAIN_2_4 = "(2.4)";
	private static final String UNCERTAIN_7_3 = "(7.3)";
	private static final String UNCERTAIN_8_2 = "(8.2)";
	private static final String UNCERTAIN_6_9 = "(6.9)";
	private static final String UNCERTAIN_4_2 = "(4.2)";
	private static final String UNCERTAIN_9_8 = "(9.8)";
	private static final String UNCERTAIN_7_0 = "(7.0)";
	private static final String UNCERTAIN_6_2 = "(6.2)";
	private static final String UNCERTAIN_7_9 = "(7.9)";
	private static final String UNCERTAIN_7_6 = "(7.6)";
	private static final String UNCERTAIN_3_8 = "(3.8)";
	private static final String UNCERTAIN_7_2 = "(7.2)";
	private static final String UNCERTAIN_4_7 = "(4.7)";
	private static final String UNCERTAIN_3_7 = "(3.7)";
	private static final String UNCERTAIN_8_3 = "(8.3)";
	private static final String UNCERTAIN_9_7 = "(9.7)";
	private static final String UNCERTAIN_5_7 = "(5.7)";
	private static final String UNCERTAIN_6_1 = "(6.1)";
	private static final String UNCERTAIN_8_1 = "(8.1)";
	private static final String UNCERTAIN_2_7 = "(2.7)";
	private static final String UNCERTAIN_3_2 = "(3.2)";
	private static final String UNCERTAIN_5_9 = "(5.9)";
	private static final String UNCERTAIN_4_9 = "(4.9)";
	private static final String UNCERTAIN_5_3 = "(5.3)";
	private static final String UNCERTAIN_8_0 = "(8.0)";
	private static final String UNCERTAIN_6_7 = "(6.7)";
	private static final String UNCERTAIN_5_6 = "(5.6)";
	private static final String UNCERTAIN_2_8 = "(2.8)";
	private static final String UNCERTAIN_4_8 = "(4.8)";
	private static final String UNCERTAIN_3_0 = "(3.0)";
	private static final String UNCERTAIN_0_5 = "(0.5)";
	private static final String UNCERTAIN_2_0 = "(2.0)";
	private static final String UNCERTAIN_0_4 = "(0.4)";
	private static final String UNCERTAIN_4_3 = "(4.3)";
	private static final String UNCERTAIN_4_1 = "(4.1)";
	private static final String UNCERTAIN_2_2 = "(2.2)";
	private static final String UNCERTAIN_1_6 = "(1.6)";
	private static final String UNCERTAIN_0_2 = "(0.2)";
	private static final String UNCERTAIN_3_5 = "(3.5)";
	private static final String UNCERTAIN_1_4 = "(1.4)";
	private static final String UNCERTAIN_1_2 = "(1.2)";
	private static final String UNCERTAIN_3_4 = "(3.4)";
	private static final String UNCERTAIN_5_2 = "(5.2)";
	private static final String UNCERTAIN_1_3 = "(1.3)";
	private static final String UNCERTAIN_2_1 = "(2.1)";
	private static final String UNCERTAIN_5_0 = "(5.0)";
	private static final String UNCERTAIN_1_0 = "(1.0)";
	private static final String UNCERTAIN_3_3 = "(3.3)";
	private static final String UNCERTAIN_0_7 = "(0.7)";
	private static final String UNCERTAIN_1_8 = "(1.8)";
	private static final String UNCERTAIN_6_3 = "(6.3)";
	private static final String UNCERTAIN_4_5 = "(4.5)";
	private static final String UNCERTAIN_9_5 = "(9.5)";
	private static final String UNCERTAIN_5_1 = "(5.1)";
	private static final String UNCERTAIN_0_6 = "(0.6)";
	private static final String UNCERTAIN_2_9 = "(2.9)";
	private static final String UNCERTAIN_0_8 = "(0.8)";
	private static final String UNCERTAIN_0_1 = "(0.1)";
	/**
	 * UNCERTAIN_0_0 parses to 0.0f; the value is set but stays not sure, unlike the plain "0.0" in
	 * MALE_type2_65to79, which gives the same number with sure true.
	 */
	private static final String UNCERTAIN_0_0 = "(0.0)";
	private static final String UNCERTAIN_3_6 = "(3.6)";
	private static final String UNCERTAIN_0_9 = "(0.9)";
	private static final String UNCERTAIN_4_0 = "(4.0)";
	private static final String UNCERTAIN_2_5 = "(2.5)";
	private static final String UNCERTAIN_0_3 = "(0.3)";
	private static final String UNCERTAIN_1_9 = "(1.9)";
	private static final String UNCERTAIN_1_7 = "(1.7)";
	private static final String UNCERTAIN_1_5 = "(1.5)";
	private static final String UNCERTAIN_1_1 = "(1.1)";
	private static final String UNCERTAIN_3_9 = "(3.9)";
	private static final String UNCERTAIN_2_6 = "(2.6)";
	private static final String UNCERTAIN_4_4 = "(4.4)";
	/**
	 * Six columns: the row key and five values, so adjustColumn leaves the column argument alone
	 * and getOccupations reads index column+1, 1 to 5. Reached by sex 0, type "1" and ages
	 * "15-29". The first three value columns are parenthesised in every row, so they always come
	 * back not sure, while the last two are plain and sure.
	 */
	private static final String[][] MALE_type1_15to29 = {
		{OCCUPATION1, UNCERTAIN_4_4, UNCERTAIN_2_6, UNCERTAIN_3_9, "3.9", "3.9"},
		{OCCUPATION2, UNCERTAIN_1_1, UNCERTAIN_1_5, UNCERTAIN_1_7, "1.5", "1.5"},
		{OCCUPATION3, UNCERTAIN_1_5, UNCERTAIN_1_9, UNCERTAIN_0_3, "1.4", "1.3"},
		{OCCUPATION4, UNCERTAIN_2_5, UNCERTAIN_1_9, UNCERTAIN_4_0, "2.7", "2.7"},
		{OCCUPATION5, UNCERTAIN_1_7, UNCERTAIN_0_9, UNCERTAIN_3_6, "1.2", "1.4"},
		{OCCUPATION6, UNCERTAIN_0_9, UNCERTAIN_0_0, UNCERTAIN_0_9, "0.9", "0.9"},
		{OCCUPATION7, UNCERTAIN_1_9, UNCERTAIN_0_1, UNCERTAIN_0_8, "0.5", "0.7"},
		{OCCUPATION8, UNCERTAIN_2_9, UNCERTAIN_0_6, UNCERTAIN_5_1, "1.2", "1.6"},
		{OCCUPATION_TOTAL, "(17.0)", UNCERTAIN_9_5, "(20.3)", "13.3", "14.0"},
	};
	
	/**
	 * Reached by sex 0, type "1", ages "30-44". The first value column is plain; the second and
	 * third are parenthesised. getValues on this table yields 18.2 sure, 15.2 and 14.2 not sure,
	 * then 13.9 and 14.4 sure.
	 */
	private static final String[][] MALE_type1_30to44 = {
		{OCCUPATION1, "4.7", UNCERTAIN_4_5, UNCERTAIN_6_3, "4.1", "4.3"},
		{OCCUPATION2, "1.8", UNCERTAIN_1_5, UNCERTAIN_1_9, "1.8", "1.8"},
		{OCCUPATION3, "2.5", UNCERTAIN_0_8, UNCERTAIN_1_8, "2.1", "2.1"},
		{OCCUPATION4, "2.2", UNCERTAIN_1_1, UNCERTAIN_2_6, "2.2", "2.2"},
		{OCCUPATION5, "1.7", UNCERTAIN_1_7, UNCERTAIN_0_7, "1.3", "1.3"},
		{OCCUPATION6, "1.0", UNCERTAIN_0_0, UNCERTAIN_0_8, "0.5", "0.6"},
		{OCCUPATION7, "1.1", UNCERTAIN_3_3, UNCERTAIN_0_1, "0.8", "0.8"},
		{OCCUPATION8, "3.2", UNCERTAIN_1_7, UNCERTAIN_1_0, "1.4", "1.6"},
		{OCCUPATION_TOTAL, "18.2", "(15.2)", "(14.2)", "13.9", "14.4"},
	};
	
	/**
	 * The key ends in 45to64, so only ages "45-64" reaches it for sex 0; ages "45-63" with sex 0
	 * builds MALE_type1_45to63, which is not in map, and both readers then get null. Only the
	 * second value column is parenthesised.
	 */
	private static final String[][] MALE_type1_45to64 = {
		{OCCUPATION1, "4.6", UNCERTAIN_5_0, "4.3", "4.2", "4.3"},
		{OCCUPATION2, "1.8", UNCERTAIN_1_8, "1.6", "1.6", "1.7"},
		{OCCUPATION3, "3.1", UNCERTAIN_2_1, "1.9", "2.0", "2.2"},
		{OCCUPATION4, "2.6", UNCERTAIN_2_1, "1.4", "1.9", "2.0"},
		{OCCUPATION5, "1.0", UNCERTAIN_0_7, "0.7", "1.1", "1.0"},
		{OCCUPATION6, "0.4", UNCERTAIN_1_3, "1.2", "0.8", "0.8"},
		{OCCUPATION7, "1.4", UNCERTAIN_1_4, "2.4", "1.4", "1.5"},
		{OCCUPATION8, "1.6", UNCERTAIN_2_6, "1.4", "1.9", "1.8"},
		{OCCUPATION_TOTAL, "16.2", "(14.9)", "15.0", "14.5", "14.9"},
	};
	
	/**
	 * Reached by ages "65-79" with sex 0. The first and last value columns are plain; columns two
	 * to four are parenthesised in every row, including the total row ("(20.7)", "(14.4)",
	 * "(13.0)").
	 */
	private static final String[][] MALE_type1_65to79 = {
		{OCCUPATION1, "5.7", UNCERTAIN_5_1, UNCERTAIN_2_9, UNCERTAIN_5_2, "5.6"},
		{OCCUPATION2, "2.0", UNCERTAIN_3_4, UNCERTAIN_1_2, UNCERTAIN_1_6, "2.1"},
		{OCCUPATION3, "2.6", UNCERTAIN_2_2, UNCERTAIN_4_0, UNCERTAIN_1_0, "2.5"},
		{OCCUPATION4, "3.0", UNCERTAIN_1_8, UNCERTAIN_3_5, UNCERTAIN_1_2, "2.8"},
		{OCCUPATION5, "1.0", UNCERTAIN_1_7, UNCERTAIN_0_2, UNCERTAIN_0_3, "1.0"},
		{OCCUPATION6, "1.0", UNCERTAIN_0_0, UNCERTAIN_0_1, UNCERTAIN_1_4, "0.9"},
		{OCCUPATION7, "3.2", UNCERTAIN_4_1, UNCERTAIN_1_5, UNCERTAIN_1_5, "3.1"},
		{OCCUPATION8, "1.3", UNCERTAIN_2_6, UNCERTAIN_1_0, UNCERTAIN_1_4, "1.4"},
		{OCCUPATION_TOTAL, "19.9", "(20.7)", "(14.4)", "(13.0)", "19.3"},
	};
	
	/**
	 * Reached when ages equals the text returned by InputMessages.getString("bfs.eightyAndMore").
	 * Columns two to four are "X" in every row, so for the total row getValues yields 15.4 sure,
	 * three infos with isX true, sure false and no parsed value, then 15.4 sure.
	 */
	private static final String[][] MALE_type1_80andOlder = {
		{OCCUPATION1, "4.6", "X", "X", "X", "4.6"},
		{OCCUPATION2, "2.3", "X", "X", "X", "2.2"},
		{OCCUPATION3, "2.4", "X", "X", "X", "2.4"},
		{OCCUPATION4, "2.0", "X", "X", "X", "2.0"},
		{OCCUPATION5, "0.6", "X", "X", "X", "0.5"},
		{OCCUPATION6, "1.0", "X", "X", "X", "1.0"},
		{OCCUPATION7, "1.8", "X", "X", "X", "1.8"},
		{OCCUPATION8, "1.0", "X", "X", "X", "1.0"},
		{OCCUPATION_TOTAL, "15.4", "X", "X", "X", "15.4"},
	};
	
	/**
	 * The male type 1 table without an age suffix, returned when ages is null, empty or not one of
	 * the strings getData recognises. Every cell is plain, so every info built from it is sure.
	 */
	private static final String[][] MALE_type1 = {
		{OCCUPATION1, "5.0", "4.7", "4.7", "4.2", "4.5"},
		{OCCUPATION2, "2.0", "2.2", "1.6", "1.7", "1.8"},
		{OCCUPATION3, "2.6", "1.8", "1.9", "1.9", "2.1"},
		{OCCUPATION4, "2.6", "1.9", "2.0", "2.1", "2.2"},
		{OCCUPATION5, "1.0", "1.2", "0.9", "1.2", "1.1"},
		{OCCUPATION6, "0.8", "0.7", "1.0", "0.7", "0.8"},
		{OCCUPATION7, "2.2", "2.4", "1.6", "1.0", "1.5"},
		{OCCUPATION8, "1.5", "2.1", "1.5", "1.6", "1.6"},
		{OCCUPATION_TOTAL, "17.6", "16.1", "15.1", "14.1", "15.4"},
	};
	
	/**
	 * Ten rows: OCCUPATION9 sits before the total row and is X in every column, and the second
	 * value column is X in every row. OCCUPATION9 maps to TRUE, so a TRUE request still returns
	 * that row, with an X info.
	 */
	private static final String[][] MALE_type2_15to29 = {
		{OCCUPATION1, UNCERTAIN_4_3, "X", UNCERTAIN_4_3, "3.7", "3.8"},
		{OCCUPATION2, UNCERTAIN_1_9, "X", UNCERTAIN_1_7, "1.8", "1.8"},
		{OCCUPATION3, UNCERTAIN_0_4, "X", UNCERTAIN_1_1, "2.0", "1.9"},
		{OCCUPATION4, UNCERTAIN_2_0, "X", UNCERTAIN_3_4, "2.4", "2.6"},
		{OCCUPATION5, UNCERTAIN_0_4, "X", UNCERTAIN_2_2, "0.7", "0.7"},
		{OCCUPATION6, UNCERTAIN_0_0, "X", UNCERTAIN_1_8, "1.5", "1.5"},
		{OCCUPATION7, UNCERTAIN_1_0, "X", UNCERTAIN_2_0, "1.1", "1.1"},
		{OCCUPATION8, UNCERTAIN_0_4, "X", UNCERTAIN_0_3, "1.2", "1.1"},
		{OCCUPATION9, "X", "X", "X", "X", "X"},
		{OCCUPATION_TOTAL, "(10.4)", "X", "(16.9)", "13.9", "14.2"},
	};
	
	/**
	 * Reached by sex 0, type "2", ages "30-44". The first three value columns are parenthesised in
	 * every row, OCCUPATION9 is X throughout, and the last two columns are plain except in that
	 * row.
	 */
	private static final String[][] MALE_type2_30to44 = {
		{OCCUPATION1, UNCERTAIN_4_3, UNCERTAIN_1_7, UNCERTAIN_4_1, "3.6", "3.7"},
		{OCCUPATION2, UNCERTAIN_3_0, UNCERTAIN_1_5, UNCERTAIN_1_7, "1.5", "1.6"},
		{OCCUPATION3, UNCERTAIN_4_4, UNCERTAIN_2_5, UNCERTAIN_2_1, "1.5", "1.7"},
		{OCCUPATION4, UNCERTAIN_3_4, UNCERTAIN_1_4, UNCERTAIN_2_0, "1.8", "1.9"},
		{OCCUPATION5, UNCERTAIN_0_7, UNCERTAIN_0_0, UNCERTAIN_1_3, "0.6", "0.6"},
		{OCCUPATION6, UNCERTAIN_0_9, UNCERTAIN_1_5, UNCERTAIN_2_6, "1.3", "1.3"},
		{OCCUPATION7, UNCERTAIN_1_4, UNCERTAIN_0_5, UNCERTAIN_1_2, "1.5", "1.5"},
		{OCCUPATION8, UNCERTAIN_1_1, UNCERTAIN_1_2, UNCERTAIN_2_1, "1.4", "1.4"},
		{OCCUPATION9, "X", "X", "X", "X", "X"},
		{OCCUPATION_TOTAL, "(19.2)", "(10.3)", "(16.1)", "13.2", "13.7"},
	};
	
	/**
	 * Reached by sex 0, type "2", ages "45-64". All cells are plain except in OCCUPATION9, where
	 * the second column is X and the other four are parenthesised.
	 */
	private static final String[][] MALE_type2_45to64 = {
		{OCCUPATION1, "3.8", "3.1", "3.5", "2.4", "2.8"},
		{OCCUPATION2, "1.7", "1.8", "1.9", "1.5", "1.6"},
		{OCCUPATION3, "2.4", "1.6", "2.2", "1.8", "1.9"},
		{OCCUPATION4, "2.1", "1.2", "1.8", "1.0", "1.3"},
		{OCCUPATION5, "0.4", "0.3", "0.4", "0.3", "0.3"},
		{OCCUPATION6, "2.1", "0.9", "1.7", "2.0", "1.9"},
		{OCCUPATION7, "2.5", "1.7", "3.2", "2.3", "2.4"},
		{OCCUPATION8, "2.0", "5.1", "1.3", "1.4", "1.6"},
		{OCCUPATION9, UNCERTAIN_1_6, "X", UNCERTAIN_4_8, UNCERTAIN_1_9, UNCERTAIN_2_8},
		{OCCUPATION_TOTAL, "17.2", "15.4", "16.4", "12.4", "13.7"},
	};
	
	/**
	 * Contains a plain "0.0", which parses to 0.0f and stays sure. OCCUPATION9 is parenthesised in
	 * the first and last columns and X in the three between.
	 */
	private static final String[][] MALE_type2_65to79 = {
		{OCCUPATION1, "2.9", "3.4", "2.4", "2.8", "2.9"},
		{OCCUPATION2, "1.8", "2.0", "0.7", "1.2", "1.7"},
		{OCCUPATION3, "2.4", "2.7", "3.0", "2.8", "2.4"},
		{OCCUPATION4, "1.4", "1.0", "0.9", "0.6", "1.3"},
		{OCCUPATION5, "0.1", "0.2", "0.0", "0.1", "0.1"},
		{OCCUPATION6, "2.3", "1.9", "1.1", "1.2", "2.2"},
		{OCCUPATION7, "3.4", "3.5", "1.8", "2.3", "3.3"},
		{OCCUPATION8, "2.1", "1.6", "5.0", "2.0", "2.2"},
		{OCCUPATION9, UNCERTAIN_5_6, "X", "X", "X", UNCERTAIN_5_1},
		{OCCUPATION_TOTAL, "16.2", "16.7", "11.8", "12.9", "15.9"},
	};
	
	/**
	 * The second value column is parenthesised in rows OCCUPATION1 to 8 but plain ("1.7") in the
	 * total row, so getValues reports that value as sure. Columns three and four are X in every
	 * row.
	 */
	private static final String[][] MALE_type2_80andOlder = {
		{OCCUPATION1, "2.2", UNCERTAIN_0_2, "X", "X", "2.1"},
		{OCCUPATION2, "1.9", UNCERTAIN_0_5, "X", "X", "1.8"},
		{OCCUPATION3, "2.1", UNCERTAIN_0_3, "X", "X", "2.0"},
		{OCCUPATION4, "1.0", UNCERTAIN_0_0, "X", "X", "0.9"},
		{OCCUPATION5, "0.1", UNCERTAIN_0_0, "X", "X", "0.1"},
		{OCCUPATION6, "2.8", UNCERTAIN_0_0, "X", "X", "2.6"},
		{OCCUPATION7, "2.2", UNCERTAIN_0_2, "X", "X", "2.1"},
		{OCCUPATION8, "1.4", UNCERTAIN_0_6, "X", "X", "1.4"},
		{OCCUPATION9, UNCERTAIN_4_8, "X", "X", "X", UNCERTAIN_4_8},
		{OCCUPATION_TOTAL, "14.5", "1.7", "X", "X", "13.7"},
	};
	
	/**
	 * Aggregate male type 2 table, used when no recognised age suffix is appended. Only
	 * OCCUPATION9 has parenthesised cells, in value columns two to four.
	 */
	private static final String[][] MALE_type2 = {
		{OCCUPATION1, "3.0", "3.1", "3.5", "3.0", "3.0"},
		{OCCUPATION2, "1.8", "1.9", "1.6", "1.5", "1.6"},
		{OCCUPATION3, "2.4", "2.3", "2.2", "1.8", "2.0"},
		{OCCUPATION4, "1.5", "1.6", "1.8", "1.5", "1.5"},
		{OCCUPATION5, "0.2", "0.2", "0.6", "0.4", "0.3"},
		{OCCUPATION6, "2.3", "1.5", "1.8", "1.6", "1.9"},
		{OCCUPATION7, "3.0", "2.5", "2.4", "1.8", "2.3"},
		{OCCUPATION8, "1.9", "2.5", "2.2", "1.4", "1.7"},
		{OCCUPATION9, "4.7", UNCERTAIN_2_6, UNCERTAIN_4_8, UNCERTAIN_1_9, "4.2"},
		{OCCUPATION_TOTAL, "16.1", "15.7", "15.4", "12.8", "14.4"},
	};
	
	/**
	 * Four columns: the row key plus three values. adjustColumn folds the column argument so 0, 1
	 * and 2 read index 1, 3 reads index 2 and 4 reads index 3. OCCUPATION10 to 12 map to FALSE, so
	 * these rows come back only when occupationType is FALSE.
	 */
	private static final String[][] MALE_type3_0to2 = {
		{OCCUPATION1, "(7.4)", "3.4", "3.9"},
		{OCCUPATION2, UNCERTAIN_2_4, "1.7", "1.8"},
		{OCCUPATION3, UNCERTAIN_2_3, "2.5", "2.4"},
		{OCCUPATION4, UNCERTAIN_1_6, "1.6", "1.6"},
		{OCCUPATION5, UNCERTAIN_1_1, "0.7", "0.7"},
		{OCCUPATION6, UNCERTAIN_2_0, "1.4", "1.5"},
		{OCCUPATION7, UNCERTAIN_0_7, "1.3", "1.3"},
		{OCCUPATION8, UNCERTAIN_1_5, "1.4", "1.4"},
		{OCCUPATION10, "(7.5)", "6.1", "6.3"},
		{OCCUPATION11, "(10.9)", "9.8", "10.0"},
		{OCCUPATION12, UNCERTAIN_1_8, "1.1", "1.2"},
		{OCCUPATION_TOTAL, "(39.1)", "31.1", "32.1"},
	};
	
	/**
	 * Four columns, as with every male type 3 to 6 table. The last cell of OCCUPATION5 is "1" with
	 * no decimal part; Float.valueOf reads it as 1.0f, the same as "1.0".
	 */
	private static final String[][] MALE_type3_3to6 = {
		{OCCUPATION1, UNCERTAIN_6_0, "3.6", "3.8"},
		{OCCUPATION2, UNCERTAIN_2_5, "2.2", "2.2"},
		{OCCUPATION3, UNCERTAIN_3_1, "1.6", "1.7"},
		{OCCUPATION4, UNCERTAIN_2_3, "1.7", "1.8"},
		{OCCUPATION5, UNCERTAIN_1_1, "1.0", "1"},
		{OCCUPATION6, UNCERTAIN_1_3, "1.4", "1.4"},
		{OCCUPATION7, UNCERTAIN_1_5, "1.4", "1.4"},
		{OCCUPATION8, UNCERTAIN_2_1, "1.2", "1.3"},
		{OCCUPATION10, UNCERTAIN_2_4, "3.7", "3.6"},
		{OCCUPATION11, "(9.2)", "10.5", "10.4"},
		{OCCUPATION12, UNCERTAIN_0_4, "0.7", "0.7"},
		{OCCUPATION_TOTAL, "(31.4)", "27.0", "27.5"},
	};
	
	/**
	 * Has no OCCUPATION10 row, so a FALSE request returns two rows here, OCCUPATION11 and
	 * OCCUPATION12. The first value column is parenthesised throughout.
	 */
	private static final String[][] MALE_type3_7to14 = {
		{OCCUPATION1, UNCERTAIN_6_7, "3.4", "3.8"},
		{OCCUPATION2, UNCERTAIN_2_3, "1.5", "1.6"},
		{OCCUPATION3, UNCERTAIN_4_0, "1.7", "2.0"},
		{OCCUPATION4, UNCERTAIN_1_9, "1.5", "1.6"},
		{OCCUPATION5, UNCERTAIN_2_3, "0.5", "0.7"},
		{OCCUPATION6, UNCERTAIN_2_1, "2.4", "2.4"},
		{OCCUPATION7, UNCERTAIN_1_4, "1.7", "1.7"},
		{OCCUPATION8, UNCERTAIN_1_9, "1.2", "1.3"},
		{OCCUPATION11, UNCERTAIN_8_0, "8.0", "8.0"},
		{OCCUPATION12, UNCERTAIN_2_0, "1.2", "1.3"},
		{OCCUPATION_TOTAL,"(33.8)", "22.8", "24.0"},
	};
	
	/**
	 * Holds only OCCUPATION1 to 8 and the total. A FALSE request therefore finds the table but no
	 * matching row and returns an empty list, not null. All cells are plain.
	 */
	private static final String[][] MALE_type3_15to24 = {
		{OCCUPATION1, "4.0", "2.5", "2.7"},
		{OCCUPATION2, "2.3", "1.3", "1.5"},
		{OCCUPATION3, "4.3", "1.6", "2.0"},
		{OCCUPATION4, "2.4", "1.3", "1.4"},
		{OCCUPATION5, "0.9", "0.2", "0.3"},
		{OCCUPATION6, "1.6", "2.5", "2.3"},
		{OCCUPATION7, "3.4", "2.3", "2.5"},
		{OCCUPATION8, "2.2", "1.2", "1.3"},
		{OCCUPATION_TOTAL, "21.3", "13.4", "14.7"},
	};
	
	/**
	 * Aggregate male type 3 table with four columns; all cells plain. Reached by sex 0, type "3"
	 * and no recognised ages.
	 */
	private static final String[][] MALE_type3 = {
		{OCCUPATION1, "5.6", "3.1", "3.4"},
		{OCCUPATION2, "2.3", "1.6", "1.7"},
		{OCCUPATION3, "3.6", "1.9", "2.1"},
		{OCCUPATION4, "2.1", "1.5", "1.6"},
		{OCCUPATION5, "1.2", "0.5", "0.6"},
		{OCCUPATION6, "1.8", "2.0", "2.0"},
		{OCCUPATION7, "2.1", "1.8", "1.8"},
		{OCCUPATION8, "1.9", "1.3", "1.4"},
		{OCCUPATION10, "6.1", "5.2", "5.3"},
		{OCCUPATION11, "8.9", "8.5", "8.6"},
		{OCCUPATION12, "1.5", "1.0", "1.0"},
		{OCCUPATION_TOTAL, "29.4", "22.4", "23.3"},
	};
	
	/**
	 * The first value column is parenthesised in every row, so getValues gives 47.4 not sure three
	 * times (the value plus two copies), then 30.7 and 32.9 sure.
	 */
	private static final String[][] MALE_type4_0to2 = {
		{OCCUPATION1, UNCERTAIN_5_3, "3.6", "3.9"},
		{OCCUPATION2, UNCERTAIN_3_4, "2.1", "2.3"},
		{OCCUPATION3, UNCERTAIN_4_9, "2.1", "2.4"},
		{OCCUPATION4, UNCERTAIN_3_6, "1.7", "1.9"},
		{OCCUPATION5, UNCERTAIN_0_5, "0.5", "0.5"},
		{OCCUPATION6, UNCERTAIN_2_5, "2.4", "2.4"},
		{OCCUPATION7, UNCERTAIN_0_5, "1.6", "1.5"},
		{OCCUPATION8, UNCERTAIN_1_5, "1.6", "1.6"},
		{OCCUPATION10, "(11.2)", "6.0", "6.7"},
		{OCCUPATION11, "(17.6)", "9.3", "10.3"},
		{OCCUPATION12, UNCERTAIN_1_4, "1.0", "1.0"},
		{OCCUPATION_TOTAL, "(47.4)", "30.7", "32.9"},
	};
	
	/**
	 * The last cell of OCCUPATION4 is "2", parsed to 2.0f. The first value column is parenthesised
	 * throughout.
	 */
	private static final String[][] MALE_type4_3to6 = {
		{OCCUPATION1, UNCERTAIN_5_9, "3.3", "3.5"},
		{OCCUPATION2, UNCERTAIN_2_9, "1.9", "1.9"},
		{OCCUPATION3, UNCERTAIN_1_8, "1.6", "1.6"},
		{OCCUPATION4, UNCERTAIN_3_2, "1.9", "2"},
		{OCCUPATION5, UNCERTAIN_1_1, "0.5", "0.5"},
		{OCCUPATION6, UNCERTAIN_1_4, "2.5", "2.4"},
		{OCCUPATION7, UNCERTAIN_2_1, "1.5", "1.5"},
		{OCCUPATION8, UNCERTAIN_0_5, "1.2", "1.2"},
		{OCCUPATION10, UNCERTAIN_3_4, "3.0", "3.1"},
		{OCCUPATION11, "(12.2)", "8.1", "8.5"},
		{OCCUPATION12, UNCERTAIN_1_2, "1.1", "1.1"},
		{OCCUPATION_TOTAL, "(35.4)", "26.1", "26.9"},
	};
	
	/**
	 * All cells plain and no OCCUPATION10 row; reached by sex 0, type "4", ages "7-14".
	 */
	private static final String[][] MALE_type4_7to14 = {
		{OCCUPATION1, "4.8", "2.9", "3.1"},
		{OCCUPATION2, "2.0", "1.7", "1.7"},
		{OCCUPATION3, "2.0", "1.5", "1.5"},
		{OCCUPATION4, "2.5", "1.4", "1.5"},
		{OCCUPATION5, "1.1", "0.2", "0.3"},
		{OCCUPATION6, "2.5", "2.2", "2.3"},
		{OCCUPATION7, "2.3", "2.0", "2.0"},
		{OCCUPATION8, "1.7", "1.3", "1.3"},
		{OCCUPATION11, "7.6", "7.8", "7.8"},
		{OCCUPATION12, "1.4", "1.0", "1.0"},
		{OCCUPATION_TOTAL, "27.6", "21.6", "22.3"},
	};
	
	/**
	 * Holds only OCCUPATION1 to 8 plus the total; the first value column is parenthesised
	 * throughout.
	 */
	private static final String[][] MALE_type4_15to24 = {
		{OCCUPATION1, UNCERTAIN_2_7, "2.1", "2.1"},
		{OCCUPATION2, UNCERTAIN_1_5, "1.5", "1.5"},
		{OCCUPATION3, UNCERTAIN_0_7, "1.2", "1.1"},
		{OCCUPATION4, UNCERTAIN_0_6, "0.5", "0.5"},
		{OCCUPATION5, UNCERTAIN_0_2, "0.2", "0.2"},
		{OCCUPATION6, UNCERTAIN_1_0, "2.1", "2.0"},
		{OCCUPATION7, UNCERTAIN_0_7, "2.2", "2.0"},
		{OCCUPATION8, UNCERTAIN_1_5, "1.3", "1.3"},
		{OCCUPATION_TOTAL, "(10.4)", "13.0", "12.8"},
	};
	
	/**
	 * Aggregate male type 4 table with four columns; every cell is plain.
	 */
	private static final String[][] MALE_type4 = {
		{OCCUPATION1, "4.7", "3.0", "3.1"},
		{OCCUPATION2, "2.4", "1.7", "1.8"},
		{OCCUPATION3, "2.5", "1.5", "1.6"},
		{OCCUPATION4, "2.5", "1.3", "1.5"},
		{OCCUPATION5, "0.8", "0.3", "0.4"},
		{OCCUPATION6, "2.0", "2.3", "2.3"},
		{OCCUPATION7, "1.4", "1.8", "1.8"},
		{OCCUPATION8, "1.4", "1.3", "1.3"},
		{OCCUPATION10, "7.8", "4.4", "4.8"},
		{OCCUPATION11, "11.0", "7.6", "8.0"},
		{OCCUPATION12, "1.3", "1.0", "1.0"},
		{OCCUPATION_TOTAL, "30.7", "22.5", "23.4"},
	};
	
	
	/**
	 * Reached by sex 0, type "5", ages "0-2"; the first value column is parenthesised in every row
	 * and the other two are plain.
	 */
	private static final String[][] MALE_type5_0to2 = {
		{OCCUPATION1, UNCERTAIN_2_9, "3.0", "3.0"},
		{OCCUPATION2, UNCERTAIN_1_9, "1.9", "1.9"},
		{OCCUPATION3, UNCERTAIN_2_3, "2.0", "2.0"},
		{OCCUPATION4, UNCERTAIN_1_4, "1.6", "1.6"},
		{OCCUPATION5, UNCERTAIN_0_7, "0.4", "0.4"},
		{OCCUPATION6, UNCERTAIN_3_4, "2.2", "2.3"},
		{OCCUPATION7, UNCERTAIN_0_3, "1.7", "1.6"},
		{OCCUPATION8, UNCERTAIN_1_2, "1.2", "1.2"},
		{OCCUPATION10, "(4.6)", "4.9", "4.9"},
		{OCCUPATION11, UNCERTAIN_8_1, "7.0", "7.1"},
		{OCCUPATION12, UNCERTAIN_5_6, "0.6", "1.0"},
		{OCCUPATION_TOTAL, "(32.4)", "26.3", "26.8"},
	};
	
	/**
	 * Same layout as MALE_type5_0to2: parenthesised first value column, plain second and third.
	 */
	private static final String[][] MALE_type5_3to6 = {
		{OCCUPATION1, "(6.6)", "3.3", "3.7"},
		{OCCUPATION2, UNCERTAIN_2_8, "1.7", "1.9"},
		{OCCUPATION3, UNCERTAIN_1_6, "1.9", "1.8"},
		{OCCUPATION4, UNCERTAIN_4_9, "2.3", "2.6"},
		{OCCUPATION5, UNCERTAIN_2_6, "0.4", "0.7"},
		{OCCUPATION6, UNCERTAIN_2_0, "2.8", "2.7"},
		{OCCUPATION7, UNCERTAIN_3_0, "1.6", "1.8"},
		{OCCUPATION8, UNCERTAIN_1_3, "1.2", "1.2"},
		{OCCUPATION10, UNCERTAIN_4_9, "2.0", "2.4"},
		{OCCUPATION11, "(10.9)", "7.4", "7.9"},
		{OCCUPATION12, UNCERTAIN_5_2, "1.1", "1.7"},
		{OCCUPATION_TOTAL, "(45.7)", "26.8", "29.6"},
	};
	
	/**
	 * Has no OCCUPATION10 row; the first value column is parenthesised, the rest plain.
	 */
	private static final String[][] MALE_type5_7to14 = {
		{OCCUPATION1, UNCERTAIN_3_0, "2.4", "2.5"},
		{OCCUPATION2, UNCERTAIN_1_8, "1.8", "1.8"},
		{OCCUPATION3, UNCERTAIN_0_9, "1.4", "1.3"},
		{OCCUPATION4, UNCERTAIN_2_2, "1.1", "1.3"},
		{OCCUPATION5, UNCERTAIN_0_6, "0.5", "0.6"},
		{OCCUPATION6, UNCERTAIN_1_3, "2.4", "2.2"},
		{OCCUPATION7, UNCERTAIN_1_2, "1.7", "1.6"},
		{OCCUPATION8, UNCERTAIN_1_2, "2.0", "1.9"},
		{OCCUPATION11, "(8.4)", "6.1", "6.5"},
		{OCCUPATION12, UNCERTAIN_0_4, "0.9", "0.8"},
		{OCCUPATION_TOTAL, "(21.1)", "20.5", "20.6"},
	};
	
	/**
	 * The first value column is X in every row and the other two are parenthesised. getValues
	 * copies isX into both repeats, so it returns three X infos, then 13.7 and 13.2 not sure.
	 */
	private static final String[][] MALE_type5_15to24 = {
		{OCCUPATION1, "X", UNCERTAIN_1_5, UNCERTAIN_1_5},
		{OCCUPATION2, "X", UNCERTAIN_1_0, UNCERTAIN_1_0},
		{OCCUPATION3, "X", UNCERTAIN_1_6, UNCERTAIN_1_5},
		{OCCUPATION4, "X", UNCERTAIN_0_6, UNCERTAIN_0_6},
		{OCCUPATION5, "X", UNCERTAIN_0_1, UNCERTAIN_0_1},
		{OCCUPATION6, "X", UNCERTAIN_2_0, UNCERTAIN_1_8},
		{OCCUPATION7, "X", UNCERTAIN_1_6, UNCERTAIN_1_6},
		{OCCUPATION8, "X", UNCERTAIN_2_1, UNCERTAIN_2_0},
		{OCCUPATION_TOTAL, "X", "(13.7)", "(13.2)"},
	};
	
	/**
	 * Aggregate male type 5 table; every cell is plain.
	 */
	private static final String[][] MALE_type5 = {
		{OCCUPATION1, "3.7", "2.6", "2.7"},
		{OCCUPATION2, "2.0", "1.7", "1.7"},
		{OCCUPATION3, "1.3", "1.7", "1.6"},
		{OCCUPATION4, "2.5", "1.4", "1.5"},
		{OCCUPATION5, "1.0", "0.4", "0.5"},
		{OCCUPATION6, "1.7", "2.3", "2.3"},
		{OCCUPATION7, "1.5", "1.7", "1.6"},
		{OCCUPATION8, "1.2", "1.7", "1.6"},
		{OCCUPATION10, "4.7", "3.6", "3.8"},
		{OCCUPATION11, "8.9", "6.1", "6.4"},
		{OCCUPATION12, "2.5", "0.8", "1.0"},
		{OCCUPATION_TOTAL, "27.2", "22.1", "22.7"},
	};
	
	/**
	 * Reached by sex 0, type "3-5" and no recognised ages; a recognised age appends a suffix such
	 * as _0to2, and no key with that suffix exists. OCCUPATION9 comes after OCCUPATION12, and
	 * getOccupations keeps table order, so in a TRUE result it follows OCCUPATION8.
	 */
	private static final String[][] MALE_type3to5 = {
		{OCCUPATION1, "4.9", "2.9", "3.2"},
		{OCCUPATION2, "2.3", "1.7", "1.8"},
		{OCCUPATION3, "2.7", "1.7", "1.8"},
		{OCCUPATION4, "2.3", "1.4", "1.5"},
		{OCCUPATION5, "1.0", "0.4", "0.5"},
		{OCCUPATION6, "1.8", "2.2", "2.2"},
		{OCCUPATION7, "1.7", "1.8", "1.8"},
		{OCCUPATION8, "1.6", "1.4", "1.4"},
		{OCCUPATION10, "6.6", "4.6", "4.8"},
		{OCCUPATION11, "9.8", "7.6", "7.8"},
		{OCCUPATION12, "1.6", "0.9", "1.0"},
		{OCCUPATION9, "1.7", "1.7", "1.7"},
		{OCCUPATION_TOTAL, "29.5", "22.4", "23.2"},
	};
	
	/**
	 * Reached by sex 0 and type "6-A". canAppendAges is false for that pair, so any ages text is
	 * ignored. OCCUPATION10 is X in all three value columns.
	 */
	private static final String[][] MALE_type6a = {
		{OCCUPATION1, UNCERTAIN_6_1, UNCERTAIN_5_7, "5.8"},
		{OCCUPATION2, UNCERTAIN_3_4, UNCERTAIN_2_2, "2.6"},
		{OCCUPATION3, UNCERTAIN_3_4, UNCERTAIN_2_3, "2.6"},
		{OCCUPATION4, UNCERTAIN_2_5, UNCERTAIN_2_8, "2.7"},
		{OCCUPATION5, UNCERTAIN_0_2, UNCERTAIN_1_2, "0.9"},
		{OCCUPATION6, UNCERTAIN_0_8, UNCERTAIN_1_7, "1.4"},
		{OCCUPATION7, UNCERTAIN_2_8, UNCERTAIN_0_9, "1.5"},
		{OCCUPATION8, UNCERTAIN_2_6, UNCERTAIN_1_3, "1.7"},
		{OCCUPATION10, "X", "X", "X"},
		{OCCUPATION11, UNCERTAIN_5_9, UNCERTAIN_9_7, UNCERTAIN_8_3},
		{OCCUPATION12, UNCERTAIN_0_3, UNCERTAIN_2_5, UNCERTAIN_1_7},
		{OCCUPATION_TOTAL, "(25.0)", "(23.8)", "24.1"},
	};
	
	/**
	 * Reached by sex 0 and type "6-B", again with ages ignored. Every cell is parenthesised or X,
	 * so no info built from this table is sure.
	 */
	private static final String[][] MALE_type6b = {
		{OCCUPATION1, "(8.7)", UNCERTAIN_4_7, UNCERTAIN_5_7},
		{OCCUPATION2, UNCERTAIN_3_1, UNCERTAIN_1_1, UNCERTAIN_1_6},
		{OCCUPATION3, UNCERTAIN_4_9, UNCERTAIN_3_3, UNCERTAIN_3_7},
		{OCCUPATION4, "(9.0)", UNCERTAIN_1_7, UNCERTAIN_3_5},
		{OCCUPATION5, UNCERTAIN_3_2, UNCERTAIN_1_8, UNCERTAIN_2_1},
		{OCCUPATION6, UNCERTAIN_2_5, UNCERTAIN_7_2, UNCERTAIN_6_1},
		{OCCUPATION7, UNCERTAIN_1_6, UNCERTAIN_1_1, UNCERTAIN_1_2},
		{OCCUPATION8, UNCERTAIN_2_6, UNCERTAIN_1_1, UNCERTAIN_1_5},
		{OCCUPATION10, "X", "X", "X"},
		{OCCUPATION11, UNCERTAIN_3_8, "(4.6)", UNCERTAIN_4_4},
		{OCCUPATION12, UNCERTAIN_0_3, UNCERTAIN_1_3, UNCERTAIN_1_0},
		{OCCUPATION_TOTAL, "(39.4)", "(26.3)", "(29.4)"},
	};
	
	/**
	 * Reached by sex 0 and type "6". Only the last value column of OCCUPATION10 is parenthesised,
	 * the first two are X, and the total row mixes "(30.4)" with plain values.
	 */
	private static final String[][] MALE_type6 = {
		{OCCUPATION1, "(7.1)", "5.3", "5.8"},
		{OCCUPATION2, UNCERTAIN_3_3, "1.7", "2.1"},
		{OCCUPATION3, UNCERTAIN_4_0, "2.8", "3.1"},
		{OCCUPATION4, UNCERTAIN_5_0, "2.3", "3.1"},
		{OCCUPATION5, UNCERTAIN_1_3, "1.5", "1.4"},
		{OCCUPATION6, UNCERTAIN_1_4, "4.3", "3.5"},
		{OCCUPATION7, UNCERTAIN_2_3, "1.0", "1.4"},
		{OCCUPATION8, UNCERTAIN_2_6, "1.2", "1.6"},
		{OCCUPATION10, "X", "X", UNCERTAIN_6_0},
		{OCCUPATION11, UNCERTAIN_4_9, UNCERTAIN_6_7, "6.2"},
		{OCCUPATION12, UNCERTAIN_0_3, UNCERTAIN_1_8, "1.3"},
		{OCCUPATION_TOTAL, "(30.4)", "24.9", "26.5"},
	};
	
	/**
	 * Female tables have six columns, so adjustColumn changes nothing and column 0 to 4 reads
	 * index 1 to 5. Here the first three value columns are parenthesised in every row.
	 */
	private static final String[][] FEMALE_type1_15to29 = {
		{OCCUPATION1, UNCERTAIN_5_0, UNCERTAIN_4_1, UNCERTAIN_4_1, "4.2", "4.3"},
		{OCCUPATION2, UNCERTAIN_1_6, UNCERTAIN_3_4, UNCERTAIN_2_0, "2.0", "2.0"},
		{OCCUPATION3, UNCERTAIN_2_1, UNCERTAIN_2_0, UNCERTAIN_2_0, "1.9", "1.9"},
		{OCCUPATION4, UNCERTAIN_2_9, UNCERTAIN_3_3, UNCERTAIN_4_4, "2.9", "3.2"},
		{OCCUPATION5, UNCERTAIN_1_4, UNCERTAIN_0_2, UNCERTAIN_1_5, "1.4", "1.3"},
		{OCCUPATION6, UNCERTAIN_0_0, UNCERTAIN_0_0, UNCERTAIN_0_9, "0.3", "0.4"},
		{OCCUPATION7, UNCERTAIN_0_7, UNCERTAIN_0_4, UNCERTAIN_2_5, "1.0", "1.2"},
		{OCCUPATION8, UNCERTAIN_0_6, UNCERTAIN_0_9, UNCERTAIN_1_7, "1.0", "1.0"},
		{OCCUPATION_TOTAL, "(14.3)", "(13.9)", "(19.1)", "14.7", "15.3"},
	};
	
	/**
	 * Reached by sex other than 0, type "1", ages "30-44". Only the second value column is
	 * parenthesised.
	 */
	private static final String[][] FEMALE_type1_30to44 = {
		{OCCUPATION1, "6.6", "(6.4)", "3.8", "4.3", "4.4"},
		{OCCUPATION2, "2.0", UNCERTAIN_2_3, "1.6", "1.8", "1.8"},
		{OCCUPATION3, "2.8", UNCERTAIN_2_1, "2.2", "1.9", "2.0"},
		{OCCUPATION4, "4.6", UNCERTAIN_2_7, "2.8", "3.1", "3.2"},
		{OCCUPATION5, "3.1", UNCERTAIN_0_4, "0.9", "1.5", "1.5"},
		{OCCUPATION6, "1.3", UNCERTAIN_2_3, "0.6", "0.4", "0.5"},
		{OCCUPATION7, "2.6", UNCERTAIN_2_4, "1.5", "1.5", "1.6"},
		{OCCUPATION8, "1.5", UNCERTAIN_0_9, "0.8", "1.3", "1.2"},
		{OCCUPATION_TOTAL, "24.8", "(19.4)", "14.2", "15.7", "16.2"},
	};
	
	/**
	 * Female keys use 45to63, while the male ones use 45to64, so this table is reached only by
	 * ages "45-63". Every cell is plain.
	 */
	private static final String[][] FEMALE_type1_45to63 = {
		{OCCUPATION1, "5.5", "5.6", "5.5", "4.2", "4.9"},
		{OCCUPATION2, "2.5", "2.1", "2.0", "1.7", "1.9"},
		{OCCUPATION3, "2.4", "2.2", "3.0", "2.2", "2.4"},
		{OCCUPATION4, "4.5", "4.8", "3.2", "2.7", "3.3"},
		{OCCUPATION5, "1.6", "1.4", "1.4", "1.6", "1.5"},
		{OCCUPATION6, "1.2", "1.3", "0.8", "1.0", "1.0"},
		{OCCUPATION7, "3.4", "2.8", "2.0", "2.2", "2.4"},
		{OCCUPATION8, "1.7", "2.7", "1.7", "1.2", "1.6"},
		{OCCUPATION_TOTAL, "23.1", "22.7", "19.4", "16.3", "18.9"},
	};
	
	/**
	 * Reached by ages "64-79", not "65-79". Columns three and four are parenthesised in every row,
	 * and column three also in the total row ("(31.0)").
	 */
	private static final String[][] FEMALE_type1_64to79 = {
		{OCCUPATION1, "6.9", "8.0", "(5.8)", UNCERTAIN_4_1, "6.9"},
		{OCCUPATION2, "2.3", "2.6", UNCERTAIN_2_6, UNCERTAIN_1_8, "2.3"},
		{OCCUPATION3, "2.8", "3.9", UNCERTAIN_2_2, UNCERTAIN_3_2, "2.8"},
		{OCCUPATION4, "3.7", "4.4", UNCERTAIN_4_4, UNCERTAIN_2_6, "3.7"},
		{OCCUPATION5, "1.5", "0.8", "(7.8)", UNCERTAIN_1_2, "1.5"},
		{OCCUPATION6, "1.2", "3.2", UNCERTAIN_1_0, UNCERTAIN_0_3, "1.3"},
		{OCCUPATION7, "2.3", "3.2", UNCERTAIN_5_3, UNCERTAIN_2_1, "2.4"},
		{OCCUPATION8, "1.1", "1.4", UNCERTAIN_1_9, UNCERTAIN_4_7, "1.2"},
		{OCCUPATION_TOTAL, "21.4", "27.8", "(31.0)", "(20.0)", "21.9"},
	};
	
	/**
	 * The second value column is parenthesised and columns three and four are X in every row.
	 * Reached by the same eighty-and-more message text as the male table.
	 */
	private static final String[][] FEMALE_type1_80andOlder = {
		{OCCUPATION1, "6.4", UNCERTAIN_6_0, "X", "X", "6.4"},
		{OCCUPATION2, "2.6", UNCERTAIN_2_9, "X", "X", "2.6"},
		{OCCUPATION3, "2.0", UNCERTAIN_2_7, "X", "X", "2.0"},
		{OCCUPATION4, "2.7", UNCERTAIN_7_6, "X", "X", "2.7"},
		{OCCUPATION5, "1.0", UNCERTAIN_1_9, "X", "X", "1.0"},
		{OCCUPATION6, "1.1", UNCERTAIN_0_0, "X", "X", "1.1"},
		{OCCUPATION7, "1.7", UNCERTAIN_0_0, "X", "X", "1.7"},
		{OCCUPATION8, "0.6", UNCERTAIN_6_7, "X", "X", "0.6"},
		{OCCUPATION_TOTAL, "18.4", "(27.8)", "X", "X", "18.5"},
	};
	
	/**
	 * Aggregate female type 1 table; all cells plain.
	 */
	private static final String[][] FEMALE_type1 = {
		{OCCUPATION1, "6.5", "6.3", "5.0", "4.2", "5.7"},
		{OCCUPATION2, "2.4", "2.4", "1.9", "1.8", "2.2"},
		{OCCUPATION3, "2.4", "2.7", "2.7", "2.0", "2.3"},
		{OCCUPATION4, "3.4", "4.5", "3.2", "2.9", "3.3"},
		{OCCUPATION5, "1.4", "1.0", "1.6", "1.5", "1.4"},
		{OCCUPATION6, "1.2", "1.8", "0.8", "0.6", "1.0"},
		{OCCUPATION7, "2.2", "2.6", "2.0", "1.7", "2.0"},
		{OCCUPATION8, "1.0", "2.1", "1.5", "1.3", "1.2"},
		{OCCUPATION_TOTAL, "20.5", "23.5", "18.7", "15.8", "19.0"},
	};
	
	/**
	 * The first three value columns are parenthesised; OCCUPATION9 is X in all five.
	 */
	private static final String[][] FEMALE_type2_15to29 = {
		{OCCUPATION1, UNCERTAIN_7_9, "(5.8)", UNCERTAIN_4_5, "5.3", "5.6"},
		{OCCUPATION2, UNCERTAIN_2_9, UNCERTAIN_3_4, UNCERTAIN_2_3, "3.7", "3.4"},
		{OCCUPATION3, UNCERTAIN_3_5, UNCERTAIN_2_1, UNCERTAIN_2_0, "1.9", "2.1"},
		{OCCUPATION4, UNCERTAIN_6_2, UNCERTAIN_3_4, UNCERTAIN_4_1, "3.4", "3.9"},
		{OCCUPATION5, UNCERTAIN_3_8, UNCERTAIN_2_4, UNCERTAIN_2_3, "2.3", "2.5"},
		{OCCUPATION6, UNCERTAIN_0_7, UNCERTAIN_1_1, UNCERTAIN_0_2, "0.6", "0.6"},
		{OCCUPATION7, UNCERTAIN_0_8, UNCERTAIN_2_2, UNCERTAIN_1_4, "1.7", "1.6"},
		{OCCUPATION8, UNCERTAIN_0_8, UNCERTAIN_0_7, UNCERTAIN_1_4, "0.7", "0.8"},
		{OCCUPATION9, "X", "X", "X", "X", "X"},
		{OCCUPATION_TOTAL, "(26.6)", "(21.1)", "(18.2)", "18.1", "19.5"},
	};
	
	/**
	 * The first two value columns are parenthesised. OCCUPATION9 is X except in the last column,
	 * which holds "(6.5)".
	 */
	private static final String[][] FEMALE_type2_30to44 = {
		{OCCUPATION1, UNCERTAIN_7_0, UNCERTAIN_9_5, "4.8", "4.7", "5.2"},
		{OCCUPATION2, UNCERTAIN_2_3, UNCERTAIN_2_5, "1.8", "1.8", "1.9"},
		{OCCUPATION3, UNCERTAIN_2_9, UNCERTAIN_3_6, "2.3", "1.9", "2.2"},
		{OCCUPATION4, UNCERTAIN_6_0, UNCERTAIN_6_2, "3.9", "2.5", "3.4"},
		{OCCUPATION5, UNCERTAIN_1_8, UNCERTAIN_2_9, "2.6", "1.5", "1.9"},
		{OCCUPATION6, UNCERTAIN_0_5, UNCERTAIN_0_6, "0.2", "0.5", "0.4"},
		{OCCUPATION7, UNCERTAIN_3_8, UNCERTAIN_4_8, "3.4", "2.1", "2.7"},
		{OCCUPATION8, UNCERTAIN_2_0, UNCERTAIN_1_2, "1.0", "0.9", "1.1"},
		{OCCUPATION9, "X", "X", "X", "X", "(6.5)"},
		{OCCUPATION_TOTAL, "(26.8)", "(30.5)", "19.5", "15.7", "18.5"},
	};
	
	/**
	 * Plain cells except in OCCUPATION9, where every value is parenthesised.
	 */
	private static final String[][] FEMALE_type2_45to63 = {
		{OCCUPATION1, "9.3", "9.9", "7.2", "6.4", "8.1"},
		{OCCUPATION2, "2.8", "3.0", "2.3", "2.4", "2.6"},
		{OCCUPATION3, "3.2", "3.5", "2.3", "2.6", "2.9"},
		{OCCUPATION4, "5.2", "6.1", "4.6", "4.7", "5.1"},
		{OCCUPATION5, "2.7", "3.2", "2.5", "2.1", "2.6"},
		{OCCUPATION6, "1.2", "1.4", "1.2", "0.8", "1.1"},
		{OCCUPATION7, "3.6", "3.0", "2.9", "2.2", "3.0"},
		{OCCUPATION8, "1.0", "1.4", "1.2", "1.0", "1.1"},
		{OCCUPATION9, "(14.8)", UNCERTAIN_5_1, UNCERTAIN_1_3, UNCERTAIN_5_9, UNCERTAIN_8_3},
		{OCCUPATION_TOTAL, "29.4", "31.5", "24.3", "22.1", "26.6"},
	};
	
	/**
	 * Reached by ages "64-79". Columns three and four are parenthesised, and OCCUPATION9 is X in
	 * columns two to four.
	 */
	private static final String[][] FEMALE_type2_64to79 = {
		{OCCUPATION1, "9.2", "8.0", UNCERTAIN_6_8, "(10.3)", "9.1"},
		{OCCUPATION2, "2.8", "2.6", UNCERTAIN_1_7, UNCERTAIN_2_5, "2.7"},
		{OCCUPATION3, "2.6", "1.8", UNCERTAIN_2_5, UNCERTAIN_2_7, "2.6"},
		{OCCUPATION4, "4.9", "5.1", UNCERTAIN_3_7, UNCERTAIN_2_3, "4.9"},
		{OCCUPATION5, "2.2", "1.5", UNCERTAIN_1_8, UNCERTAIN_2_0, "2.2"},
		{OCCUPATION6, "1.2", "2.4", UNCERTAIN_1_3, UNCERTAIN_1_4, "1.3"},
		{OCCUPATION7, "2.5", "2.8", UNCERTAIN_3_0, UNCERTAIN_2_2, "2.5"},
		{OCCUPATION8, "0.7", "0.7", UNCERTAIN_1_8, UNCERTAIN_1_0, "0.8"},
		{OCCUPATION9, UNCERTAIN_8_3, "X", "X", "X", UNCERTAIN_8_3},
		{OCCUPATION_TOTAL, "26.3", "24.8", "(22.5)", "(24.3)", "26.1"},
	};
	
	/**
	 * Columns two to four are X in every row, so for the total row getValues returns 21.5, three X
	 * infos and 21.4.
	 */
	private static final String[][] FEMALE_type2_80andOlder = {
		{OCCUPATION1, "8.2", "X", "X", "X", "8.1"},
		{OCCUPATION2, "2.8", "X", "X", "X", "2.8"},
		{OCCUPATION3, "2.7", "X", "X", "X", "2.7"},
		{OCCUPATION4, "3.2", "X", "X", "X", "3.2"},
		{OCCUPATION5, "1.6", "X", "X", "X", "1.6"},
		{OCCUPATION6, "0.8", "X", "X", "X", "0.9"},
		{OCCUPATION7, "1.6", "X", "X", "X", "1.6"},
		{OCCUPATION8, "0.6", "X", "X", "X", "0.6"},
		{OCCUPATION9, UNCERTAIN_8_1, "X", "X", "X", UNCERTAIN_8_1},
		{OCCUPATION_TOTAL, "21.5", "X", "X", "X", "21.4"},
	};
	
	/**
	 * Some cells ("9", "2") have no decimal part and parse to whole floats. Only OCCUPATION9 has
	 * parenthesised cells.
	 */
	private static final String[][] FEMALE_type2 = {
		{OCCUPATION1, "9", "9.3", "6.3", "5.5", "7.7"},
		{OCCUPATION2, "2.8", "2.9", "2.2", "2.6", "2.6"},
		{OCCUPATION3, "2.8", "3.1", "2.3", "2.1", "2.6"},
		{OCCUPATION4, "4.9", "5.7", "4.3", "3.5", "4.5"},
		{OCCUPATION5, "2.3", "2.8", "2.5", "2", "2.3"},
		{OCCUPATION6, "1.1", "1.4", "0.9", "0.6", "1.0"},
		{OCCUPATION7, "2.7", "3.1", "2.9", "2", "2.6"},
		{OCCUPATION8, "0.8", "1.2", "1.2", "0.9", "0.9"},
		{OCCUPATION9, "10.5", UNCERTAIN_5_1, UNCERTAIN_1_1, UNCERTAIN_3_2, "7.9"},
		{OCCUPATION_TOTAL, "26.5", "29.5", "22.4", "18.6", "24.1"},
	};
	
	/**
	 * Unlike the male type 3 tables, which have four columns, this one has six, so getOccupations
	 * reads column+1 directly here. All cells are plain.
	 */
	private static final String[][] FEMALE_type3_0to2 = {
		{OCCUPATION1, "9.2", "7.9", "7.1", "6.7", "7.9"},
		{OCCUPATION2, "4.2", "3.3", "3.0", "2.6", "3.4"},
		{OCCUPATION3, "4.0", "2.7", "2.9", "4.1", "3.4"},
		{OCCUPATION4, "8.5", "5.0", "3.5", "4.9", "5.6"},
		{OCCUPATION5, "2.9", "2.1", "2.1", "1.7", "2.3"},
		{OCCUPATION6, "0.6", "0.7", "0.1", "0.1", "0.4"},
		{OCCUPATION7, "1.5", "1.3", "1.1", "1.0", "1.2"},
		{OCCUPATION8, "0.9", "1.6", "0.9", "1.0", "1.1"},
		{OCCUPATION10, "16.2", "12.3", "13.1", "16.5", "14.5"},
		{OCCUPATION11, "16.0", "17.2", "12.3", "10.0", "14.2"},
		{OCCUPATION12, "0.6", "0.7", "1.5", "2.5", "1.2"},
		{OCCUPATION_TOTAL, "63.6", "53.1", "52.0", "51.1", "55.9"},
	};
	
	/**
	 * The first four value columns are parenthesised in every row and only the last column is
	 * plain.
	 */
	private static final String[][] FEMALE_type3_3to6 = {
		{OCCUPATION1, "(9.9)", UNCERTAIN_9_8, "(8.6)", UNCERTAIN_7_9, "9.0"},
		{OCCUPATION2, UNCERTAIN_2_9, UNCERTAIN_3_9, UNCERTAIN_4_4, UNCERTAIN_3_0, "3.6"},
		{OCCUPATION3, UNCERTAIN_4_2, UNCERTAIN_5_1, UNCERTAIN_2_4, UNCERTAIN_1_8, "3.3"},
		{OCCUPATION4, UNCERTAIN_6_9, UNCERTAIN_7_9, "(7.1)", UNCERTAIN_4_9, "6.7"},
		{OCCUPATION5, UNCERTAIN_3_3, UNCERTAIN_2_4, UNCERTAIN_4_1, UNCERTAIN_3_4, "3.4"},
		{OCCUPATION6, UNCERTAIN_1_0, UNCERTAIN_0_9, UNCERTAIN_0_0, UNCERTAIN_1_5, "0.8"},
		{OCCUPATION7, UNCERTAIN_2_1, UNCERTAIN_2_8, UNCERTAIN_3_0, UNCERTAIN_0_6, "2.2"},
		{OCCUPATION8, UNCERTAIN_0_7, UNCERTAIN_1_1, UNCERTAIN_1_7, UNCERTAIN_0_3, "1.0"},
		{OCCUPATION10, UNCERTAIN_8_2, UNCERTAIN_7_3, UNCERTAIN_6_3, UNCERTAIN_6_2, "6.9"},
		{OCCUPATION11, "(20.0)", "(19.8)", "(17.0)", "(16.4)", "18.2"},
		{OCCUPATION12, UNCERTAIN_2_3, UNCERTAIN_1_5, UNCERTAIN_1_2, UNCERTAIN_2_9, "1.9"},
		{OCCUPATION_TOTAL, "(61.2)", "(61.6)", "(54.8)", "(49.8)", "56.7"},
	};
	
	/**
	 * The fourth value column is parenthesised in most rows. In OCCUPATION12 that cell is a plain
	 * "0.9" and the last cell is parenthesised instead.
	 */
	private static final String[][] FEMALE_type3_7to14 = {
		{OCCUPATION1, "9.7", "11.1", "8.1", UNCERTAIN_7_0, "8.9"},
		{OCCUPATION2, "3.8", "3.0", "2.8", UNCERTAIN_2_8, "3.1"},
		{OCCUPATION3, "4.4", "4.2", "2.9", UNCERTAIN_3_4, "3.7"},
		{OCCUPATION4, "8.6", "7.5", "4.5", UNCERTAIN_5_1, "6.3"},
		{OCCUPATION5, "2.9", "3.9", "2.0", UNCERTAIN_3_9, "3.0"},
		{OCCUPATION6, "1.5", "0.4", "0.5", UNCERTAIN_0_6, "0.7"},
		{OCCUPATION7, "3.9", "4.1", "2.4", UNCERTAIN_1_0, "2.9"},
		{OCCUPATION8, "1.4", "1.2", "1.0", UNCERTAIN_1_7, "1.3"},
		{OCCUPATION11, "12.0", "13.0", "15.1", "(9.0)", "12.6"},
		{OCCUPATION12, "1.3", "2.9", "0.6", "0.9", UNCERTAIN_1_0},
		{OCCUPATION_TOTAL, "51.0", "49.2", "38.2", "(35.9)", "43.4"},
	};
	
	/**
	 * Only OCCUPATION1 to 8 and the total; all plain. A FALSE request returns an empty list.
	 */
	private static final String[][] FEMALE_type3_15to24 = {
		{OCCUPATION1, "9.6", "9.8", "7.8", "9.6", "9.0"},
		{OCCUPATION2, "3.5", "3.3", "2.6", "3.0", "3.0"},
		{OCCUPATION3, "4.2", "3.3", "2.8", "3.2", "3.3"},
		{OCCUPATION4, "8.6", "7.2", "5.6", "4.1", "6.3"},
		{OCCUPATION5, "3.2", "4.4", "3.3", "3.0", "3.4"},
		{OCCUPATION6, "1.2", "2.1", "0.6", "0.1", "1.0"},
		{OCCUPATION7, "4.1", "3.3", "2.9", "2.2", "3.1"},
		{OCCUPATION8, "1.0", "1.0", "1.7", "0.9", "1.2"},
		{OCCUPATION_TOTAL, "39.0", "35.5", "27.9", "27.4", "32.0"},
	};
	
	/**
	 * Aggregate female type 3 table with five plain value columns.
	 */
	private static final String[][] FEMALE_type3 = {
		{OCCUPATION1, "9.5", "9.5", "7.8", "8.1", "8.7"},
		{OCCUPATION2, "3.8", "3.3", "2.9", "2.9", "3.2"},
		{OCCUPATION3, "4.1", "3.5", "2.8", "3.3", "3.4"},
		{OCCUPATION4, "8.4", "6.7", "5.0", "4.6", "6.2"},
		{OCCUPATION5, "3.1", "3.3", "2.8", "2.9", "3.0"},
		{OCCUPATION6, "1.0", "1.2", "0.4", "0.4", "0.7"},
		{OCCUPATION7, "2.9", "2.8", "2.3", "1.4", "2.4"},
		{OCCUPATION8, "1.0", "1.2", "1.4", "1.0", "1.2"},
		{OCCUPATION10, "14.4", "10.7", "11.1", "12.8", "12.3"},
		{OCCUPATION11, "13.5", "15.1", "12.5", "10.3", "13.0"},
		{OCCUPATION12, "1.4", "0.9", "1.1", "1.8", "1.3"},
		{OCCUPATION_TOTAL, "52.4", "46.8", "39.5", "38.1", "44.2"},
	};
	
	/**
	 * Only the fourth value column is parenthesised, including "(45.0)" in the total row.
	 */
	private static final String[][] FEMALE_type4_0to2 = {
		{OCCUPATION1, "9.4", "10.1", "8.5", UNCERTAIN_8_2, "9.3"},
		{OCCUPATION2, "4.0", "4.1", "3.9", UNCERTAIN_2_8, "3.9"},
		{OCCUPATION3, "4.2", "3.5", "2.5", UNCERTAIN_3_3, "3.5"},
		{OCCUPATION4, "7.1", "6.3", "5.1", UNCERTAIN_4_2, "6.1"},
		{OCCUPATION5, "4.5", "3.1", "3.2", UNCERTAIN_2_5, "3.6"},
		{OCCUPATION6, "1.0", "0.5", "0.9", UNCERTAIN_0_7, "0.8"},
		{OCCUPATION7, "2.4", "1.5", "1.9", UNCERTAIN_0_6, "1.9"},
		{OCCUPATION8, "1.2", "1.4", "1.3", UNCERTAIN_1_1, "1.3"},
		{OCCUPATION10, "18.0", "10.9", "12.1", UNCERTAIN_10_2, "13.8"},
		{OCCUPATION11, "15.9", "12.9", "14.7", UNCERTAIN_11_7, "14.4"},
		{OCCUPATION12, "1.3", "1.3", "1.8", UNCERTAIN_1_0, "1.4"},
		{OCCUPATION_TOTAL, "68.4", "53.9", "56.2", "(45.0)", "59.2"},
	};
	
	/**
	 * The fourth value column is parenthesised throughout; the others are plain.
	 */
	private static final String[][] FEMALE_type4_3to6 = {
		{OCCUPATION1, "11.7", "9.3", "8.8", UNCERTAIN_6_8, "9.6"},
		{OCCUPATION2, "4.9", "3.4", "3.5", UNCERTAIN_2_9, "3.8"},
		{OCCUPATION3, "5.0", "2.9", "2.3", UNCERTAIN_1_9, "3.2"},
		{OCCUPATION4, "9.5", "5.7", "8.0", "(5.4)", "7.4"},
		{OCCUPATION5, "5.0", "3.0", "3.1", UNCERTAIN_2_3, "3.5"},
		{OCCUPATION6, "1.3", "1.0", "0.5", UNCERTAIN_0_5, "0.9"},
		{OCCUPATION7, "2.4", "2.1", "2.1", UNCERTAIN_1_9, "2.1"},
		{OCCUPATION8, "1.3", "1.1", "1.8", UNCERTAIN_1_3, "1.4"},
		{OCCUPATION10, "7.8", "4.9", "4.5", UNCERTAIN_6_1, "5.7"},
		{OCCUPATION11, "13.4", "13.4", "10.5", "(11.6)", "12.4"},
		{OCCUPATION12, "2.4", "2.1", "2.7", UNCERTAIN_5_3, "2.6"},
		{OCCUPATION_TOTAL, "65.1", "48.8", "47.3", "(45.4)", "52.5"},
	};
	
	/**
	 * All cells plain; has no OCCUPATION10 row.
	 */
	private static final String[][] FEMALE_type4_7to14 = {
		{OCCUPATION1, "11.8", "8.6", "8.0", "7.4", "9.0"},
		{OCCUPATION2, "4.1", "3.3", "2.9", "2.5", "3.3"},
		{OCCUPATION3, "4.2", "3.6", "3.7", "2.0", "3.5"},
		{OCCUPATION4, "9.7", "7.3", "6.8", "5.1", "7.4"},
		{OCCUPATION5, "4.0", "3.7", "4.4", "3.2", "3.9"},
		{OCCUPATION6, "0.9", "0.7", "0.5", "0.4", "0.6"},
		{OCCUPATION7, "3.1", "3.2", "2.9", "2.4", "3.0"},
		{OCCUPATION8, "1.5", "1.3", "1.2", "2.1", "1.4"},
		{OCCUPATION11, "10.9", "10.9", "10.8", "8.1", "10.5"},
		{OCCUPATION12, "3.1", "1.1", "2.2", "1.0", "1.9"},
		{OCCUPATION_TOTAL, "52.9", "43.0", "43.2", "34.2", "44.1"},
	};
	
	/**
	 * The first and fourth value columns are parenthesised in every row.
	 */
	private static final String[][] FEMALE_type4_15to24 = {
		{OCCUPATION1, "(10.1)", "9.3", "8.1", UNCERTAIN_10_2, "9.1"},
		{OCCUPATION2, UNCERTAIN_3_6, "3.3", "2.8", UNCERTAIN_2_5, "3.1"},
		{OCCUPATION3, UNCERTAIN_3_1, "3.7", "2.8", UNCERTAIN_3_4, "3.2"},
		{OCCUPATION4, UNCERTAIN_6_9, "7.7", "5.9", UNCERTAIN_7_9, "7.0"},
		{OCCUPATION5, UNCERTAIN_4_0, "4.8", "5.4", UNCERTAIN_3_9, "4.7"},
		{OCCUPATION6, UNCERTAIN_2_7, "0.9", "0.8", UNCERTAIN_0_5, "1.1"},
		{OCCUPATION7, UNCERTAIN_3_0, "3.0", "2.9", UNCERTAIN_4_9, "3.3"},
		{OCCUPATION8, UNCERTAIN_0_7, "1.6", "1.0", UNCERTAIN_0_8, "1.1"},
		{OCCUPATION_TOTAL, "(35.8)", "36.3", "32.3", "(33.6)", "34.4"},
	};
	
	/**
	 * Aggregate female type 4 table; all cells plain.
	 */
	private static final String[][] FEMALE_type4 = {
		{OCCUPATION1, "10.8", "9.2", "8.3", "8.2", "9.2"},
		{OCCUPATION2, "4.2", "3.4", "3.2", "2.6", "3.4"},
		{OCCUPATION3, "4.2", "3.5", "3.0", "2.6", "3.4"},
		{OCCUPATION4, "8.5", "6.8", "6.6", "5.8", "7.1"},
		{OCCUPATION5, "4.4", "3.7", "4.2", "3.2", "3.9"},
		{OCCUPATION6, "1.2", "0.8", "0.6", "0.5", "0.8"},
		{OCCUPATION7, "2.7", "2.6", "2.6", "2.8", "2.6"},
		{OCCUPATION8, "1.2", "1.3", "1.3", "1.5", "1.3"},
		{OCCUPATION10, "13.8", "7.5", "7.8", "8.4", "9.7"},
		{OCCUPATION11, "12.6", "11.0", "10.5", "8.2", "10.9"},
		{OCCUPATION12, "2.2", "1.3", "2.0", "1.5", "1.8"},
		{OCCUPATION_TOTAL, "57.9", "44.7", "43.5", "37.1", "46.8"},
	};
	
	/**
	 * Value columns two to four are parenthesised; the first and last are plain.
	 */
	private static final String[][] FEMALE_type5_0to2 = {
		{OCCUPATION1, "10.9", "(12.4)", UNCERTAIN_10_2, UNCERTAIN_6_3, "10.8"},
		{OCCUPATION2, "4.3", UNCERTAIN_6_3, UNCERTAIN_3_3, UNCERTAIN_3_5, "4.6"},
		{OCCUPATION3, "3.9", UNCERTAIN_4_0, UNCERTAIN_3_1, UNCERTAIN_2_7, "3.8"},
		{OCCUPATION4, "7.4", UNCERTAIN_11_7, "(9.4)", "(10.0)", "8.8"},
		{OCCUPATION5, "3.1", UNCERTAIN_7_3, UNCERTAIN_5_6, UNCERTAIN_3_5, "4.3"},
		{OCCUPATION6, "1.1", UNCERTAIN_3_5, UNCERTAIN_0_8, UNCERTAIN_0_0, "1.5"},
		{OCCUPATION7, "4.2", UNCERTAIN_5_9, UNCERTAIN_1_7, UNCERTAIN_1_7, "4.1"},
		{OCCUPATION8, "0.6", UNCERTAIN_3_7, UNCERTAIN_0_9, UNCERTAIN_1_0, "1.4"},
		{OCCUPATION10, "13.4", "(11.9)", "(7.7)", "(8.6)", "12.2"},
		{OCCUPATION11, "17.4", "(10.5)", "(11.3)", UNCERTAIN_6_3, "14.5"},
		{OCCUPATION12, "1.6", UNCERTAIN_1_6, UNCERTAIN_1_2, UNCERTAIN_0_9, "1.5"},
		{OCCUPATION_TOTAL, "69.1", "(64.6)", "(55.2)", "(43.6)", "64.8"},
	};
	
	/**
	 * The first four value columns are parenthesised in every row; the last is plain.
	 */
	private static final String[][] FEMALE_type5_3to6 = {
		{OCCUPATION1, "(10.6)", "(11.5)", UNCERTAIN_9_7, UNCERTAIN_7_0, "10.4"},
		{OCCUPATION2, UNCERTAIN_3_2, UNCERTAIN_3_6, UNCERTAIN_3_3, UNCERTAIN_4_5, "3.5"},
		{OCCUPATION3, UNCERTAIN_3_3, UNCERTAIN_2_8, UNCERTAIN_2_2, UNCERTAIN_2_7, "2.9"},
		{OCCUPATION4, UNCERTAIN_10_2, UNCERTAIN_7_9, UNCERTAIN_5_0, UNCERTAIN_1_9, "7.9"},
		{OCCUPATION5, UNCERTAIN_5_3, UNCERTAIN_4_4, UNCERTAIN_1_7, UNCERTAIN_0_1, "4.0"},
		{OCCUPATION6, UNCERTAIN_1_0, UNCERTAIN_0_6, UNCERTAIN_0_0, UNCERTAIN_0_3, "0.6"},
		{OCCUPATION7, UNCERTAIN_2_2, UNCERTAIN_3_3, UNCERTAIN_1_2, UNCERTAIN_2_1, "2.5"},
		{OCCUPATION8, UNCERTAIN_1_3, UNCERTAIN_1_6, UNCERTAIN_0_9, UNCERTAIN_1_8, "1.4"},
		{OCCUPATION10, UNCERTAIN_2_9, UNCERTAIN_4_2, UNCERTAIN_3_1, "(5.5)", "3.6"},
		{OCCUPATION11, "(12.7)", "(12.1)", "(14.1)", "(14.7)", "12.9"},
		{OCCUPATION12, UNCERTAIN_2_3, UNCERTAIN_2_8, UNCERTAIN_1_2, UNCERTAIN_0_3, "2.1"},
		{OCCUPATION_TOTAL, "(55.7)", "(52.4)", "(43.2)", "(40.7)", "51.5"},
	};
	
	/**
	 * Columns three and four are parenthesised; the first two and the last are plain.
	 */
	private static final String[][] FEMALE_type5_7to14 = {
		{OCCUPATION1, "13.0", "11.9", "(10.5)", UNCERTAIN_9_7, "11.5"},
		{OCCUPATION2, "4.5", "3.8", UNCERTAIN_2_9, UNCERTAIN_2_8, "3.6"},
		{OCCUPATION3, "4.7", "3.3", UNCERTAIN_3_6, UNCERTAIN_1_3, "3.4"},
		{OCCUPATION4, "9.6", "7.9", "(8.4)", UNCERTAIN_5_3, "8.0"},
		{OCCUPATION5, "7.7", "4.2", UNCERTAIN_4_7, UNCERTAIN_2_7, "4.8"},
		{OCCUPATION6, "1.8", "2.3", UNCERTAIN_0_8, UNCERTAIN_1_5, "1.7"},
		{OCCUPATION7, "3.2", "3.1", UNCERTAIN_2_7, UNCERTAIN_1_6, "2.8"},
		{OCCUPATION8, "1.1", "1.0", UNCERTAIN_2_6, UNCERTAIN_2_0, "1.5"},
		{OCCUPATION11, "9.5", "10.1", UNCERTAIN_8_1, "(10.0)", "9.5"},
		{OCCUPATION12, "1.9", "2.1", UNCERTAIN_2_1, UNCERTAIN_2_0, "2.0"},
		{OCCUPATION_TOTAL, "57.0", "49.6", "(46.0)", "(38.8)", "48.9"},
	};
	
	/**
	 * The first value column is X and every other cell is parenthesised, so this is the only
	 * female table whose last column is never sure.
	 */
	private static final String[][] FEMALE_type5_15to24 = {
		{OCCUPATION1, "X", UNCERTAIN_9_5, UNCERTAIN_8_2, UNCERTAIN_2_2, UNCERTAIN_7_2},
		{OCCUPATION2, "X", UNCERTAIN_3_6, UNCERTAIN_3_6, UNCERTAIN_1_6, UNCERTAIN_3_1},
		{OCCUPATION3, "X", UNCERTAIN_5_3, UNCERTAIN_3_0, UNCERTAIN_5_3, UNCERTAIN_4_8},
		{OCCUPATION4, "X", UNCERTAIN_5_0, UNCERTAIN_5_3, UNCERTAIN_1_9, UNCERTAIN_4_5},
		{OCCUPATION5, "X", UNCERTAIN_7_0, UNCERTAIN_4_2, UNCERTAIN_4_8, UNCERTAIN_5_3},
		{OCCUPATION6, "X", UNCERTAIN_0_0, UNCERTAIN_2_4, UNCERTAIN_0_5, UNCERTAIN_1_3},
		{OCCUPATION7, "X", UNCERTAIN_1_0, UNCERTAIN_2_0, UNCERTAIN_2_7, UNCERTAIN_1_8},
		{OCCUPATION8, "X", UNCERTAIN_2_6, UNCERTAIN_0_6, UNCERTAIN_2_9, UNCERTAIN_1_8},
		{OCCUPATION_TOTAL, "X", "(41.0)", "(33.1)", "(25.8)", "(34.9)"},
	};
	
	/**
	 * Aggregate female type 5 table; all cells plain.
	 */
	private static final String[][] FEMALE_type5 = {
		{OCCUPATION1, "11.4", "11.6", "9.7", "6.5", "10.5"},
		{OCCUPATION2, "4.1", "4.0", "3.2", "2.7", "3.7"},
		{OCCUPATION3, "4.3", "3.6", "3.2", "3.0", "3.6"},
		{OCCUPATION4, "8.7", "8.0", "7.2", "4.2", "7.6"},
		{OCCUPATION5, "5.1", "5.0", "4.3", "3.1", "4.6"},
		{OCCUPATION6, "1.3", "1.8", "1.2", "0.8", "1.4"},
		{OCCUPATION7, "3.2", "3.2", "2.2", "2.0", "2.8"},
		{OCCUPATION8, "1.0", "1.6", "1.7", "2.2", "1.5"},
		{OCCUPATION10, "8.8", "6.9", "3.9", "6.8", "7.4"},
		{OCCUPATION11, "13.2", "10.5", "8.9", "8.2", "10.7"},
		{OCCUPATION12, "1.9", "2.0", "1.6", "1.4", "1.8"},
		{OCCUPATION_TOTAL, "60.9", "50.9", "42.6", "35.4", "50.1"},
	};
	
	/**
	 * Reached by a sex other than 0, type "3-5" and no recognised ages. OCCUPATION9 sits after
	 * OCCUPATION12, with X in value columns two and four.
	 */
	private static final String[][] FEMALE_type3to5 = {
		{OCCUPATION1, "10.5", "9.8", "8.2", "7.9", "9.2"},
		{OCCUPATION2, "4.0", "3.5", "3.1", "2.7", "3.4"},
		{OCCUPATION3, "4.2", "3.5", "2.9", "3.0", "3.4"},
		{OCCUPATION4, "8.5", "7.1", "6.0", "5.0", "6.8"},
		{OCCUPATION5, "4.1", "3.9", "3.6", "3.0", "3.7"},
		{OCCUPATION6, "1.2", "1.1", "0.6", "0.5", "0.9"},
		{OCCUPATION7, "2.9", "2.8", "2.4", "2.0", "2.6"},
		{OCCUPATION8, "1.1", "1.4", "1.4", "1.4", "1.3"},
		{OCCUPATION10, "12.7", "8.3", "8.9", "10.6", "10.2"},
		{OCCUPATION11, "13.0", "11.8", "11.0", "9.0", "11.5"},
		{OCCUPATION12, "1.9", "1.4", "1.7", "1.6", "1.6"},
		{OCCUPATION9, "(20.1)", "X", UNCERTAIN_1_6, "X", "9.5"},
		{OCCUPATION_TOTAL,"56.5", "46.6", "41.8", "37.3", "46.4"},
	};
	
	/**
	 * The only key ending in _0to6, built when ages is "0-6". Female type 6 keeps its age suffix
	 * because canAppendAges blocks suffixes only for sex 0.
	 */
	private static final String[][] FEMALE_type6_0to6 = {
		{OCCUPATION1, UNCERTAIN_5_9, UNCERTAIN_8_0, UNCERTAIN_8_1, UNCERTAIN_6_1, "7.0"},
		{OCCUPATION2, UNCERTAIN_3_2, UNCERTAIN_3_6, UNCERTAIN_3_2, UNCERTAIN_2_9, "3.2"},
		{OCCUPATION3, UNCERTAIN_4_5, UNCERTAIN_3_0, UNCERTAIN_3_0, UNCERTAIN_3_6, "3.6"},
		{OCCUPATION4, UNCERTAIN_5_9, UNCERTAIN_7_6, UNCERTAIN_5_0, UNCERTAIN_5_2, "5.8"},
		{OCCUPATION5, UNCERTAIN_3_7, UNCERTAIN_5_7, UNCERTAIN_2_1, UNCERTAIN_1_9, "3.2"},
		{OCCUPATION6, UNCERTAIN_0_3, UNCERTAIN_1_9, UNCERTAIN_0_7, UNCERTAIN_1_0, "0.8"},
		{OCCUPATION7, UNCERTAIN_1_7, UNCERTAIN_1_6, UNCERTAIN_1_2, UNCERTAIN_1_0, "1.4"},
		{OCCUPATION8, UNCERTAIN_2_1, UNCERTAIN_1_7, UNCERTAIN_1_6, UNCERTAIN_1_4, "1.8"},
		{OCCUPATION10, UNCERTAIN_7_3, UNCERTAIN_7_6, UNCERTAIN_6_0, UNCERTAIN_6_8, "6.8"},
		{OCCUPATION11, "(15.8)", "(13.7)", "(9.9)", "(11.9)", "12.7"},
		{OCCUPATION12, UNCERTAIN_2_2, UNCERTAIN_0_8, UNCERTAIN_1_6, UNCERTAIN_3_0, "2.0"},
		{OCCUPATION_TOTAL, "(55.3)", "(50.8)", "(42.9)", "(44.9)", "48.3"},
	};
	
	/**
	 * Reached by ages "7-14"; the first two value columns are parenthesised and the rest plain.
	 */
	private static final String[][] FEMALE_type6_7to14 = {
		{OCCUPATION1, "(8.9)", UNCERTAIN_9_8, "8.1", "6.4", "7.9"},
		{OCCUPATION2, UNCERTAIN_2_3, UNCERTAIN_2_9, "2.9", "4.0", "3.2"},
		{OCCUPATION3, UNCERTAIN_4_2, UNCERTAIN_4_4, "3.2", "2.5", "3.3"},
		{OCCUPATION4, UNCERTAIN_6_1, UNCERTAIN_8_0, "5.6", "3.7", "5.4"},
		{OCCUPATION5, UNCERTAIN_3_3, UNCERTAIN_3_2, "3.0", "3.1", "3.1"},
		{OCCUPATION6, UNCERTAIN_1_0, UNCERTAIN_0_8, "1.6", "0.4", "1.0"},
		{OCCUPATION7, UNCERTAIN_5_1, UNCERTAIN_2_2, "2.3", "1.2", "2.3"},
		{OCCUPATION8, UNCERTAIN_1_8, UNCERTAIN_1_4, "2.4", "1.3", "1.8"},
		{OCCUPATION11, "(11.4)", "(14.1)", "9.9", "8.7", "10.3"},
		{OCCUPATION12, UNCERTAIN_2_5, UNCERTAIN_1_6, "1.6", "2.0", "1.8"},
		{OCCUPATION_TOTAL, "(46.3)", "(47.0)", "40.7", "32.7", "39.8"},
	};
	
	/**
	 * Holds only OCCUPATION1 to 8 and the total; the first two value columns are parenthesised.
	 */
	private static final String[][] FEMALE_type6_15to24 = {
		{OCCUPATION1, UNCERTAIN_7_0, UNCERTAIN_8_1, "7.6", "6.4", "7.1"},
		{OCCUPATION2, UNCERTAIN_2_9, UNCERTAIN_3_8, "2.7", "2.8", "2.8"},
		{OCCUPATION3, UNCERTAIN_2_9, UNCERTAIN_4_2, "2.0", "2.7", "2.5"},
		{OCCUPATION4, UNCERTAIN_3_7, UNCERTAIN_6_9, "4.4", "5.1", "4.7"},
		{OCCUPATION5, "(5.4)", UNCERTAIN_4_4, "3.2", "3.6", "3.7"},
		{OCCUPATION6, UNCERTAIN_0_1, UNCERTAIN_2_6, "1.0", "0.7", "0.9"},
		{OCCUPATION7, UNCERTAIN_1_6, UNCERTAIN_4_2, "3.7", "1.7", "2.7"},
		{OCCUPATION8, UNCERTAIN_3_1, UNCERTAIN_1_4, "2.6", "1.7", "2.3"},
		{OCCUPATION_TOTAL, "(30.8)", "(39.7)", "30.5", "26.5", "29.5"},
	};
	
	/**
	 * Aggregate female type 6 table. Only OCCUPATION10 has parenthesised cells, in value columns
	 * one to four.
	 */
	private static final String[][] FEMALE_type6 = {
		{OCCUPATION1, "7.2", "8.8", "7.8", "6.4", "7.3"},
		{OCCUPATION2, "2.8", "3.3", "2.8", "3.1", "3.0"},
		{OCCUPATION3, "3.8", "4.0", "2.5", "2.7", "2.9"},
		{OCCUPATION4, "5.1", "7.5", "4.8", "4.7", "5.1"},
		{OCCUPATION5, "4.3", "4.2", "3.0", "3.3", "3.4"},
		{OCCUPATION6, "0.4", "1.6", "1.1", "0.6", "0.9"},
		{OCCUPATION7, "2.7", "2.6", "2.9", "1.5", "2.4"},
		{OCCUPATION8, "2.4", "1.5", "2.4", "1.6", "2.0"},
		{OCCUPATION10, UNCERTAIN_6_9, UNCERTAIN_7_3, UNCERTAIN_5_2, UNCERTAIN_6_8, "6.4"},
		{OCCUPATION11, "10.8", "12.9", "9.0", "7.8", "9.4"},
		{OCCUPATION12, "3.2", "1.8", "1.2", "1.6", "1.7"},
		{OCCUPATION_TOTAL, "42.7", "45.7", "35.2", "30.2", "35.7"},
	};
	
	/**
	 * Reached by a sex other than 0 and type "6-A" with no recognised ages. A recognised age
	 * builds a key such as FEMALE_type6a_0to6, which map does not hold, so the result is then
	 * null.
	 */
	private static final String[][] FEMALE_type6a = {
		{OCCUPATION1, "7.7", UNCERTAIN_9_8, "7.3", "6.1", "7.1"},
		{OCCUPATION2, "3.3", UNCERTAIN_3_7, "2.5", "2.6", "2.7"},
		{OCCUPATION3, "2.3", UNCERTAIN_4_3, "2.4", "2.8", "2.7"},
		{OCCUPATION4, "4.7", UNCERTAIN_8_0, "4.0", "4.6", "4.7"},
		{OCCUPATION5, "5.6", UNCERTAIN_3_0, "2.1", "3.0", "3.0"},
		{OCCUPATION6, "0.3", UNCERTAIN_1_7, "1.0", "0.7", "0.8"},
		{OCCUPATION7, "1.0", UNCERTAIN_2_6, "3.3", "1.6", "2.3"},
		{OCCUPATION8, "2.9", UNCERTAIN_1_3, "3.1", "1.6", "2.3"},
		{OCCUPATION10, UNCERTAIN_4_9, "(16.3)", "(7.5)", "(7.8)", "7.8"},
		{OCCUPATION11, "(10.1)", "(15.0)", "8.9", "9.3", "9.8"},
		{OCCUPATION12, UNCERTAIN_5_2, UNCERTAIN_2_7, "1.0", "1.7", "2.0"},
		{OCCUPATION_TOTAL, "40.4", "(46.3)", "32.8", "29.3", "33.4"},
	};
	
	/**
	 * Reached by a sex other than 0 and type "6-B" with no recognised ages; the second value
	 * column is parenthesised in every row.
	 */
	private static final String[][] FEMALE_type6b = {
		{OCCUPATION1, "6.8", UNCERTAIN_8_1, "8.3", "6.8", "7.6"},
		{OCCUPATION2, "2.4", UNCERTAIN_3_1, "3.1", "4.1", "3.2"},
		{OCCUPATION3, "4.9", UNCERTAIN_3_8, "2.6", "2.6", "3.2"},
		{OCCUPATION4, "5.5", UNCERTAIN_7_2, "5.7", "4.7", "5.6"},
		{OCCUPATION5, "3.2", UNCERTAIN_5_1, "3.8", "3.9", "3.9"},
		{OCCUPATION6, "0.5", UNCERTAIN_1_5, "1.3", "0.6", "1.0"},
		{OCCUPATION7, "3.9", UNCERTAIN_2_7, "2.5", "1.2", "2.5"},
		{OCCUPATION8, "2.1", UNCERTAIN_1_6, "1.8", "1.6", "1.8"},
		{OCCUPATION10, "(8.5)", UNCERTAIN_3_7, UNCERTAIN_3_4, UNCERTAIN_5_6, "5.3"},
		{OCCUPATION11, "(11.1)", UNCERTAIN_11_7, "9.1", UNCERTAIN_5_9, "9.0"},
		{OCCUPATION12, "2.0", UNCERTAIN_1_3, "1.4", UNCERTAIN_1_4, "1.5"},
		{OCCUPATION_TOTAL, "44.6", "(45.4)", "37.7", "31.8", "38.3"},
	};
	
	/**
	 * Keys are the table field names, spelled exactly as getData builds them: sex prefix, "type",
	 * the type code, then an optional age suffix. A key that getData can build but that is not
	 * here makes map.get return null.
	 */
	private final HashMap<String,String[][]> map = new HashMap<String,String[][]>();
	/**
	 * Sorts row keys into two groups: OCCUPATION1 to 9 map to TRUE and OCCUPATION10 to 12 to
	 * FALSE. getOccupations compares its occupationType argument against these values.
	 */
	private final HashMap<String,Boolean> occupationsMap = new HashMap<String, Boolean>();
	
	/**
	 * Both maps must be filled before any lookup. The two calls touch different maps, so their
	 * order does not matter.
	 */
	public BfsTableHandler2010(){
		fillDataInMap();
		fillOccupationsType();
	}
	
	/**
	 * Any row key not put here, which leaves OCCUPATION_TOTAL, has no entry, so getOccupations
	 * never selects it.
	 */
	private void fillOccupationsType(){
		occupationsMap.put(OCCUPATION1,Boolean.TRUE);
		occupationsMap.put(OCCUPATION2,Boolean.TRUE);
		occupationsMap.put(OCCUPATION3,Boolean.TRUE);
		occupationsMap.put(OCCUPATION4,Boolean.TRUE);
		occupationsMap.put(OCCUPATION5,Boolean.TRUE);
		occupationsMap.put(OCCUPATION6,Boolean.TRUE);
		occupationsMap.put(OCCUPATION7,Boolean.TRUE);
		occupationsMap.put(OCCUPATION8,Boolean.TRUE);
		occupationsMap.put(OCCUPATION9,Boolean.TRUE);
		// OCCUPATION10 to 12 appear only in some type 3 to 6 tables, so a FALSE request on a table
		// without them returns an empty list.
		occupationsMap.put(OCCUPATION10,Boolean.FALSE);
		occupationsMap.put(OCCUPATION11,Boolean.FALSE);
		occupationsMap.put(OCCUPATION12,Boolean.FALSE);
	}
	
	/**
	 * Every key here must equal what getData builds; a table without a put stays unreachable. Age
	 * suffixes differ by sex: female type 1 and 2 use 45to63 and 64to79, male ones 45to64 and
	 * 65to79.
	 */
	private void fillDataInMap(){
		map.put("FEMALE_type1",FEMALE_type1);
		map.put("FEMALE_type1_15to29",FEMALE_type1_15to29);
		map.put("FEMALE_type1_30to44",FEMALE_type1_30to44);
		map.put("FEMALE_type1_45to63",FEMALE_type1_45to63);
		map.put("FEMALE_type1_64to79",FEMALE_type1_64to79);
		map.put("FEMALE_type1_80andOlder",FEMALE_type1_80andOlder);
		map.put("FEMALE_type2",FEMALE_type2);
		map.put("FEMALE_type2_15to29",FEMALE_type2_15to29);
		map.put("FEMALE_type2_30to44",FEMALE_type2_30to44);
		map.put("FEMALE_type2_45to63",FEMALE_type2_45to63);
		map.put("FEMALE_type2_64to79",FEMALE_type2_64to79);
		map.put("FEMALE_type2_80andOlder",FEMALE_type2_80andOlder);
		map.put("FEMALE_type3",FEMALE_type3);
		map.put("FEMALE_type3_0to2",FEMALE_type3_0to2);
		map.put("FEMALE_type3_3to6",FEMALE_type3_3to6);
		map.put("FEMALE_type3_7to14",FEMALE_type3_7to14);
		map.put("FEMALE_type3_15to24",FEMALE_type3_15to24);
		map.put("FEMALE_type4",FEMALE_type4);
		map.put("FEMALE_type4_0to2",FEMALE_type4_0to2);
		map.put("FEMALE_type4_3to6",FEMALE_type4_3to6);
		map.put("FEMALE_type4_7to14",FEMALE_type4_7to14);
		map.put("FEMALE_type4_15to24",FEMALE_type4_15to24);
		map.put("FEMALE_type5",FEMALE_type5);
		map.put("FEMALE_type5_0to2",FEMALE_type5_0to2);
		map.put("FEMALE_type5_3to6",FEMALE_type5_3to6);
		map.put("FEMALE_type5_7to14",FEMALE_type5_7to14);
		map.put("FEMALE_type5_15to24",FEMALE_type5_15to24);
		map.put("FEMALE_type6",FEMALE_type6);
		map.put("FEMALE_type6a",FEMALE_type6a);
		map.put("FEMALE_type6b",FEMALE_type6b);
		// Female type 6 has separate tables for 0to6, 7to14 and 15to24.
		map.put("FEMALE_type6_0to6",FEMALE_type6_0to6);
		map.put("FEMALE_type6_7to14",FEMALE_type6_7to14);
		map.put("FEMALE_type6_15to24",FEMALE_type6_15to24);
		map.put("FEMALE_type3to5",FEMALE_type3to5);
		
		// The male type 6, 6a and 6b tables are stored without age suffixes, which matches
		// canAppendAges dropping the suffix for sex 0 with a type starting with "6".
		map.put("MALE_type1_15to29",MALE_type1_15to29);
		map.put("MALE_type1_30to44",MALE_type1_30to44);
		map.put("MALE_type1_45to64",MALE_type1_45to64);
		map.put("MALE_type1_65to79",MALE_type1_65to79);
		map.put("MALE_type1_80andOlder",MALE_type1_80andOlder);
		map.put("MALE_type1",MALE_type1);
		map.put("MALE_type2_15to29",MALE_type2_15to29);
		map.put("MALE_type2_30to44",MALE_type2_30to44);
		map.put("MALE_type2_45to64",MALE_type2_45to64);
		map.put("MALE_type2_65to79",MALE_type2_65to79);
		map.put("MALE_type2_80andOlder",MALE_type2_80andOlder);
		map.put("MALE_type2",MALE_type2);
		map.put("MALE_type3_0to2",MALE_type3_0to2);
		map.put("MALE_type3_3to6",MALE_type3_3to6);
		map.put("MALE_type3_7to14",MALE_type3_7to14);
		map.put("MALE_type3_15to24",MALE_type3_15to24);
		map.put("MALE_type3",MALE_type3);
		map.put("MALE_type4_0to2",MALE_type4_0to2);
		map.put("MALE_type4_3to6",MALE_type4_3to6);
		map.put("MALE_type4_7to14",MALE_type4_7to14);
		map.put("MALE_type4_15to24",MALE_type4_15to24);
		map.put("MALE_type4",MALE_type4);
		map.put("MALE_type5_0to2",MALE_type5_0to2);
		map.put("MALE_type5_3to6",MALE_type5_3to6);
		map.put("MALE_type5_7to14",MALE_type5_7to14);
		map.put("MALE_type5_15to24",MALE_type5_15to24);
		map.put("MALE_type5",MALE_type5);
		map.put("MALE_type3to5",MALE_type3to5);
		map.put("MALE_type6",MALE_type6);
		map.put("MALE_type6a",MALE_type6a);
		map.put("MALE_type6b",MALE_type6b);
	}

	/**
	 * Returns one two-element list per matching row: the row key string, then a Sake2010ValueInfo
	 * for the chosen column. Example: sex 0, type "3", ages "7-14", occupationType FALSE, column 3
	 * selects MALE_type3_7to14. The table has four columns, so adjustColumn gives 1 and index 2 is
	 * read, which yields OCCUPATION11 with 8.0 sure and OCCUPATION12 with 1.2 sure.
	 */
	@Override
	public List<List<Object>> getOccupations(String type, String ages, int sex,Boolean occupationType, int column) {
		String[][] data = getData(type,ages,sex);
		// No table for this key. Unlike getValues, no warning is logged here; the caller just gets
		// null.
		if(data==null){
			return null;
		}
		List<List<Object>> result = new ArrayList<List<Object>>();
		// The width is taken from the first row; every row of a table has the same width, and that
		// width picks the column folding.
		int numOfColumns = data[0].length;
		// Maps the caller's five-slot column onto a four-column table. Six-column tables keep the
		// argument as is.
		column = adjustColumn(column, numOfColumns);
		for(int i=0;i<data.length;i++){
			// Null for the total row and any other key missing from occupationsMap.
			Object occupation = occupationsMap.get(data[i][0]);
			// occupationType.equals(null) is false, so rows without an occupationsMap entry are
			// skipped for either Boolean.
			if(occupationType.equals(occupation)){
				ArrayList<Object> row = new ArrayList<Object>();
				row.add(data[i][0]);
				// Starts sure and is cleared below for X or parenthesised cells.
				boolean sure = true;
				Sake2010ValueInfo info = new Sake2010ValueInfo(null);
				// The +1 skips the row key in index 0.
				String valStr = data[i][column+1];
				// An X cell is flagged and not sure. Its text then fails Float.valueOf below, so
				// no value is set.
				if("X".equals(valStr)){
					info.setX(true);
					sure = false;
				}else if(!valStr.isEmpty() && valStr.charAt(0)=='('){
					sure = false;
					// Drops the first and last characters, so "(4.4)" becomes "4.4".
					valStr = valStr.substring(1,valStr.length()-1);
				}
				// A NumberFormatException is swallowed, so the info keeps whatever value it had
				// before and still goes into the row.
				try{
					Float floatVal = Float.valueOf(valStr);
					info.setValue(floatVal);
				}catch(NumberFormatException e){
					
				}
				// Set after parsing, so an X cell ends up with isX true, sure false and no parsed
				// value.
				info.setSure(sure);
				row.add(info);
				result.add(row);
			}
		}
		// Rows keep table order, and the list is empty when the table has no row in the requested
		// group.
		return result;
	}

	/**
	 * Only four-column tables change. Column 0, 1 or 2 becomes 0 because that table's single first
	 * value stands for the first three slots; column 3 becomes 1 and 4 becomes 2. Example: column
	 * 4 on MALE_type4 gives 2, so getOccupations reads index 3, the last value. getValues does the
	 * same folding in the other direction, repeating the first value.
	 */
	private int adjustColumn(int column, int numOfColumns) {
		if(numOfColumns==4){
			if(column==0 || column==1|| column==2){
				column = 0;
			}else{
				column -=2;
			}
		}
		return column;
	}
	
	/**
	 * False only when sex is 0 and type starts with "6" ("6", "6-A", "6-B"), because those male
	 * tables exist only without age suffixes. A null type gives true.
	 */
	private boolean canAppendAges(String type, int sex) {
		return !(sex == 0 && type != null && type.startsWith("6"));
	}

	/**
	 * Example: sex 1, type "6", ages "0-6" builds "FEMALE_type6_0to6". Sex 0 with the same
	 * arguments builds "MALE_type6", because the suffix is suppressed.
	 */
	private String[][] getData(String type, String ages, int sex) {
		// Only sizes the builder's starting capacity; a wrong estimate costs no more than a resize
		// and does not change the key.
		int len = getExpectedDataLength(type, ages, sex);
		StringBuilder sb = new StringBuilder(len);
		appendSex(sex, sb);
		appendType(type, sb);
		boolean canAppendAges = canAppendAges(type, sex);
		// A null or empty ages string, or one matching none of the branches below, appends
		// nothing, so the aggregate table for that sex and type is returned.
		if(canAppendAges && ages!=null&& !ages.isEmpty()){
			// Matching is exact string equality; ages must be written with a hyphen, such as
			// "7-14", while the key uses "to".
			if(ages.equals("0-2")){
				sb.append("_0to2");
			}else if(ages.equals("3-6")){
				sb.append("_3to6");
			}else if(ages.equals("7-14")){
				sb.append("_7to14");
			}else if(ages.equals("15-24")){
				sb.append("_15to24");
			}else if(ages.equals("0-6")){
				sb.append("_0to6");
			}else if(ages.equals("15-29")){
				sb.append("_15to29");
			}else if(ages.equals("30-44")){
				sb.append("_30to44");
			}else if(ages.equals("45-63")){
				// Both "45-63" and "45-64" are listed, since female tables use the first form and
				// male tables the second; the wrong one for a sex yields a missing key.
				sb.append("_45to63");
			}else if(ages.equals("45-64")){
				sb.append("_45to64");
			}else if(ages.equals("64-79")){
				sb.append("_64to79");
			}else if(ages.equals("65-79")){
				sb.append("_65to79");
			}else if(ages.equals(InputMessages.getString("bfs.eightyAndMore"))){
				sb.append("_80andOlder");
			}
		}
		// Returns the shared array itself or null when the key is absent.
		return map.get(sb.toString());
	}

	/**
	 * "3-5" becomes "type3to5", "6-A" becomes "type6a" and "6-B" becomes "type6b"; any other code
	 * is appended after "type", so "1" gives "type1" and "6" gives "type6". A code that yields no
	 * stored key leads to a null lookup, not an error.
	 */
	private void appendType(String type, StringBuilder sb) {
		switch (type) {
		case "3-5":
			sb.append("type3to5");
			break;
		case "6-A":
			sb.append("type6a");
			break;
		case "6-B":
			sb.append("type6b");
			break;
		case null, default:
			sb.append("type").append(type);
			break;
		}
	}

	/**
	 * Only 0 selects the male prefix; any other int, such as 1, 2 or -1, selects FEMALE_.
	 */
	private void appendSex(int sex, StringBuilder sb) {
		sb.append(sex==0?"MALE_":"FEMALE_");
	}

	/**
	 * Mirrors getData's key building to estimate its length. It counts the age suffix even when
	 * canAppendAges drops it: for sex 0, type "6", ages "0-6" it returns 5+5+5 = 15 while the key
	 * "MALE_type6" has 10 characters. For sex 0, type "1", ages "15-29" it returns 5+5+7 = 17, the
	 * exact length of MALE_type1_15to29.
	 */
	private int getExpectedDataLength(String type, String ages, int sex) {
		int len=0;
		len = addSex(sex, len);
		len = addType(type, len);
		if(ages!=null&& !ages.isEmpty()){
			if(ages.equals("0-2")){
				len += "_0to2".length();//5
			}else if(ages.equals("3-6")){
				len += "_3to6".length();//5
			}else if(ages.equals("7-14")){
				len += "_7to14".length();//6
			}else if(ages.equals("15-24")){
				len += "_15to24".length();//7
			}else if(ages.equals("0-6")){
				len += "_0to6".length();//5
			}else if(ages.equals("15-29")){
				len += "_15to29".length();//7
			}else if(ages.equals("30-44")){
				len += "_30to44".length();//7
			}else if(ages.equals("45-63")){
				len += "_45to63".length();//7
			}else if(ages.equals("45-64")){
				len += "_45to64".length();//7;
			}else if(ages.equals("64-79")){
				len += "_64to79".length();//7
			}else if(ages.equals("65-79")){
				len += "_65to79".length();//7;
			}else if(ages.equals(InputMessages.getString("bfs.eightyAndMore"))){
				len += "_80andOlder".length();//11
			}
		}
		return len;
	}

	/**
	 * Counts the same text appendType appends: 8 for "3-5", 6 for "6-A" or "6-B", otherwise 4 plus
	 * the code's length, so "2" gives 5.
	 */
	private int addType(String type, int len) {
		if("3-5".equals(type)){
			len += "type3to5".length();//8
		}else if("6-A".equals(type)){
			len += "type6a".length();//6
		}else if("6-B".equals(type)){
			len += "type6b".length();//6
		}else{
			len += "type".length();//4
			len += type.length();
		}
		return len;
	}

	/**
	 * 5 for "MALE_" and 7 for "FEMALE_", using the same 0-versus-other rule as appendSex.
	 */
	private int addSex(int sex, int len) {
		if(sex==0){
			len += "MALE_".length();
		}else{
			len += "FEMALE_".length();
		}
		return len;
	}

	/**
	 * Reads every value cell of the last row, which is OCCUPATION_TOTAL in every table.
	 * Four-column tables repeat their first value, so every table in map yields five infos.
	 * Example: MALE_type3 gives 29.4, 29.4, 29.4, 22.4, 23.3, all sure; FEMALE_type1_30to44 gives
	 * 24.8 sure, 19.4 not sure, then 14.2, 15.7 and 16.2 sure.
	 */
	@Override
	public ArrayList<ValueInfo> getValues(String type, String ages, int sex) {
		
		String[][] data = getData(type, ages, sex);
		// A missing table is logged as a warning through IFAlert, with the arguments in the
		// message, before null is returned.
		if(data==null){
			Exception e = new Exception("data not found for type "+type +
					" ages "+ages+" sex "+sex);
			IFAlert.logWarning(e);
			return null;
		}
		
		int len = data.length;
		// Width of the first row; 4 or 6 for every stored table.
		int numOfColumns = data[0].length;
		
		ArrayList<ValueInfo> values = new ArrayList<ValueInfo>();
		//the total row is the last
		for(int i=1;i<numOfColumns;i++){
			boolean sure = true;
			Sake2010ValueInfo info = new Sake2010ValueInfo(null);
			// len-1 relies on the total row being last; moving a row below it would change what
			// this method reports.
			String valStr = data[len-1][i];
			// X is flagged and marked not sure. Float.valueOf("X") then throws and is swallowed,
			// so no value is set.
			if("X".equals(valStr)){
				info.setX(true);
				sure = false;
			}else if(valStr.startsWith("(")){
				sure = false;
				valStr = valStr.substring(1,valStr.length()-1);
			}
			// Parse failures are ignored, and the info is still added so positions keep lining up
			// with the columns.
			try{
				Float floatVal = Float.valueOf(valStr);
				info.setValue(floatVal);
			}catch(NumberFormatException e){
				
			}
			info.setSure(sure);
			values.add(info);
			// The first value of a four-column table stands for three of the five slots, so two
			// more infos are added right after it. Each is a new object given the same value, X
			// flag and sure flag.
			if(i==1 && numOfColumns == 4){//tables with 4 columns have one value standing for the first three, so it is repeated
				for(int j=0;j<2;j++){
					Sake2010ValueInfo copy = new Sake2010ValueInfo(null);
					copy.setValue(info.getValue());
					copy.setX(info.isX());
					copy.setSure(info.isSure());
					values.add(copy);
				}
			}
		}
		// Five infos in column order for every stored table; null only when no table matched.
		return values;
	}

}
