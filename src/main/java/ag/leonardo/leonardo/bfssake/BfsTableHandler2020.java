/*
 * Loads occupation tables into an in-memory map keyed by sex, household type and age band or
 * child-count letter, and answers queries for one column of occupation rows or for the values of a
 * table's last row. The constructor loads JAXB tables for both sexes and types 1 to 6 through
 * fill, which turns each subtype into a string matrix via getMatrix and getOccupationSymbol, then
 * adds two hard-coded type 3-5 matrices. Queries rebuild the same key through getData and its
 * append helpers and parse cell strings into Sake2010ValueInfo objects. Both query methods show
 * tables narrower than six columns as five value positions, so their column indexes line up.
 */
package ag.leonardo.leonardo.bfssake;

import ag.leonardo.core.api.bfssake.SakeType;
import ag.leonardo.core.api.bfssake.SubtypeRow;
import ag.leonardo.core.api.bfssake.SubtypeTable;
import ag.leonardo.core.api.bfssake.Value;
import ag.leonardo.core.api.sake.SakeOccupations;
import ag.leonardo.core.api.utils.JaxbService;

import com.calbetra.leonardo.gui.messages.InputMessages;
import com.calbetra.util.IFAlert;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/***********************************************************************
 * BFS table handler backed by the 2020 JAXB tables
 * @see BfsTableHandler
 *
 ***********************************************************************/
public class BfsTableHandler2020 implements BfsTableHandler {

	/**
	 * Symbolic occupation keys, stored in column 0 of every matrix row and used as the keys of
	 * occupationsMap.
	 */
	private static final String OCCUPATION1_STR = "occupation1";
	private static final String OCCUPATION2_STR = "occupation2";
	private static final String OCCUPATION3_STR = "occupation3";
	private static final String OCCUPATION4_STR = "occupation4";
	private static final String OCCUPATION5_STR = "occupation5";
	private static final String OCCUPATION6_STR = "occupation6";
	private static final String OCCUPATION7_STR = "occupation7";
	private static final String OCCUPATION8_STR = "occupation8";
	private static final String OCCUPATION9_STR = "occupation9";
	private static final String OCCUPATION10_STR = "occupation10";
	private static final String OCCUPATION11_STR = "occupation11";
	private static final String OCCUPATION12_STR = "occupation12";
	private static final String OCCUPATION_TOTAL = "occupationTotal";

	/**
	 * Age-band suffixes used both when keys are built from JAXB subtype names and when they are
	 * rebuilt from query arguments; a change on one side only makes lookups miss.
	 */
	private static final String AGE_80AND_OLDER = "_80andOlder";
	private static final String AGE_65TO79 = "_65to79";
	private static final String AGE_64TO79 = "_64to79";
	private static final String AGE_45TO64 = "_45to64";
	private static final String AGE_45TO63 = "_45to63";
	private static final String AGE_30TO44 = "_30to44";
	private static final String AGE_15TO29 = "_15to29";
	private static final String AGE_18TO24 = "_18to24";
	private static final String AGE_15TO17 = "_15to17";
	private static final String AGE_15TO24 = "_15to24";
	private static final String AGE_7TO14 = "_7to14";
	private static final String AGE_3TO6 = "_3to6";
	private static final String AGE_0TO6 = "_0to6";
	private static final String AGE_0TO2 = "_0to2";

	private static final String FEMALE_STR = "FEMALE";
	/**
	 * Each row holds the occupation key followed by five values, and the last row is the total
	 * that getValues reads; a value in parentheses is parsed as unsure, and X is flagged as X with
	 * no number.
	 */
	private static final String[][] FEMALE_type3to5 = {
		{ OCCUPATION1_STR, "12.2", "10.3", "8.3", "8.6", "9.7" },
		{ OCCUPATION2_STR, "4.3", "3.6", "3.3", "2.8", "3.5" },
		{ OCCUPATION3_STR, "3.6", "3.0", "2.5", "2.4", "2.8" },
		{ OCCUPATION4_STR, "7.5", "7.0", "5.6", "5.0", "6.3" },
		{ OCCUPATION5_STR, "3.8", "3.4", "2.9", "2.6", "3.2" },
		{ OCCUPATION6_STR, "1.3", "1.1", "0.7", "0.5", "0.9" },
		{ OCCUPATION7_STR, "2.9", "2.8", "2.2", "1.6", "2.4" },
		{ OCCUPATION8_STR, "1.5", "1.5", "1.3", "1.6", "1.5" },
		{ OCCUPATION10_STR, "10.7", "10.8", "8.8", "12.2", "10.4" },
		{ OCCUPATION11_STR, "15.0", "14.0", "12.7", "10.3", "13.2" },
		{ OCCUPATION12_STR, "2.0", "(1.2)", "1.2", "1.4", "1.4" },
		{ OCCUPATION9_STR, "(9.9)", "X", "(10.9)", "(6.4)", "(9.6)" },
		{ OCCUPATION_TOTAL, "57.6", "51.1", "41.7", "39.0", "47.4" }
	};

	private static final String[][] MALE_type3to5 = {
		{ OCCUPATION1_STR, "6.0", "6.0", "5.6", "3.8", "4.2" },
		{ OCCUPATION2_STR, "2.6", "2.4", "2.6", "2.0", "2.0" },
		{ OCCUPATION3_STR, "3.3", "3.0", "1.6", "1.8", "1.8" },
		{ OCCUPATION4_STR, "3.1", "2.8", "2.9", "1.8", "1.8" },
		{ OCCUPATION5_STR, "0.7", "1.3", "1.0", "0.6", "0.5" },
		{ OCCUPATION6_STR, "1.6", "0.8", "2.1", "1.9", "1.9" },
		{ OCCUPATION7_STR, "2.2", "1.0", "2.6", "1.7", "1.7" },
		{ OCCUPATION8_STR, "2.1", "2.5", "1.8", "1.6", "1.4" },
		{ OCCUPATION10_STR, "6.9", "8.1", "6.3", "2.3", "5.6" },
		{ OCCUPATION11_STR, "11.0", "14.5", "10.6", "6.9", "9.3" },
		{ OCCUPATION12_STR, "1.4", "0.6", "0.7", "1.0", "1.0" },
		{ OCCUPATION9_STR, "(34.1)", "X", "X", "4.2", "(3.6)" },
		{ OCCUPATION_TOTAL, "32.4", "37.7", "33.4", "26.2", "27.6" }
	};

	/**
	 * Occupation names from SakeOccupations, set once when the class loads; getOccupationSymbol
	 * uses them as prefixes to recognise row labels in the JAXB tables.
	 */
	private static final String OCCUPATION_1;
	private static final String OCCUPATION_2;
	private static final String OCCUPATION_3;
	private static final String OCCUPATION_4;
	private static final String OCCUPATION_5;
	private static final String OCCUPATION_6;
	private static final String OCCUPATION_7;
	private static final String OCCUPATION_8;
	private static final String OCCUPATION_9;
	private static final String OCCUPATION_10;
	private static final String OCCUPATION_11;
	private static final String OCCUPATION_12;

	static {
		OCCUPATION_1 = SakeOccupations.get(OCCUPATION1_STR);
		OCCUPATION_2 = SakeOccupations.get(OCCUPATION2_STR);
		OCCUPATION_3 = SakeOccupations.get(OCCUPATION3_STR);
		OCCUPATION_4 = SakeOccupations.get(OCCUPATION4_STR);
		OCCUPATION_5 = SakeOccupations.get(OCCUPATION5_STR);
		OCCUPATION_6 = SakeOccupations.get(OCCUPATION6_STR);
		OCCUPATION_7 = SakeOccupations.get(OCCUPATION7_STR);
		OCCUPATION_8 = SakeOccupations.get(OCCUPATION8_STR);
		OCCUPATION_9 = SakeOccupations.get(OCCUPATION9_STR);
		OCCUPATION_10 = SakeOccupations.get(OCCUPATION10_STR);
		OCCUPATION_11 = SakeOccupations.get(OCCUPATION11_STR);
		OCCUPATION_12 = SakeOccupations.get(OCCUPATION12_STR);
	}

	/**
	 * Maps a key such as "FEMALE_type6a" or "MALE_type2_15to24" to a matrix whose rows are
	 * occupation key, values, then total.
	 */
	private final HashMap<String, String[][]> map;
	/**
	 * Occupations 1 to 9 are flagged TRUE and 10 to 12 FALSE; occupationTotal has no entry, so the
	 * total row never matches either flag in getOccupations.
	 */
	private final HashMap<String, Boolean> occupationsMap = new HashMap<>();

	private void fillOccupationsType() {
		occupationsMap.put(OCCUPATION1_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION2_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION3_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION4_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION5_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION6_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION7_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION8_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION9_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION10_STR, Boolean.FALSE);
		occupationsMap.put(OCCUPATION11_STR, Boolean.FALSE);
		occupationsMap.put(OCCUPATION12_STR, Boolean.FALSE);
	}

	/**
	 * map must exist before fillDataInMap runs, because every fill call writes into it.
	 */
	public BfsTableHandler2020() {
		fillOccupationsType();
		map = new HashMap<>();
		fillDataInMap();
	}

	private void fillDataInMap() {
		fill(FEMALE_STR, 1);
		fill(FEMALE_STR, 2);
		fill(FEMALE_STR, 3);
		fill(FEMALE_STR, 4);
		fill(FEMALE_STR, 5);
		fill(FEMALE_STR, 6);
		// fill cannot produce this key, since after the type number it appends only nothing, a
		// letter a to c, or a suffix starting with an underscore.
		map.put(FEMALE_STR + "_" + "type3to5", FEMALE_type3to5);

		fill("MALE", 1);
		fill("MALE", 2);
		fill("MALE", 3);
		fill("MALE", 4);
		fill("MALE", 5);
		fill("MALE", 6);
		map.put("MALE" + "_" + "type3to5", MALE_type3to5);
	}

	/**
	 * Fetches the JAXB table for one sex and type and stores one matrix per subtype under the key
	 * built from the subtype name.
	 */
	private void fill(String gender, int type) {
		SakeType sakeType = JaxbService.getSake2020(gender, type);
		List<SubtypeTable> tables = sakeType.getSubtype();
		for (SubtypeTable t : tables) {
			String key = getKey(gender, type, t.getSubtypeName());
			// computeIfAbsent keeps the first subtype that maps to a key; for example, two type-2
			// subtypes with no recognised age band both map to "MALE_type2", and only the first is
			// stored.
			map.computeIfAbsent(key, k -> getMatrix(t.getRow()));
		}
	}

	private String getKey(String gender, int type, String subtypeName) {
		StringBuilder sb = new StringBuilder(gender);
		sb.append("_type").append(type).append(getKey(type, subtypeName));
		return sb.toString();
	}

	/**
	 * Checks run in order and the first substring match wins; if no age band matches, the suffix
	 * comes from getType6Str.
	 */
	private Object getKey(int type, String subtypeName) {
		if (subtypeName.contains("0-2"))
			return AGE_0TO2;
		else if (subtypeName.contains("0-6"))
			return AGE_0TO6;
		else if (subtypeName.contains("3-6"))
			return AGE_3TO6;
		else if (subtypeName.contains("7-14"))
			return AGE_7TO14;
		else if (subtypeName.contains("15-24"))
			return AGE_15TO24;
		else if (subtypeName.contains("15-17"))
			return AGE_15TO17;
		else if (subtypeName.contains("18-24"))
			return AGE_18TO24;
		else if (subtypeName.contains("15-29"))
			return AGE_15TO29;
		else if (subtypeName.contains("30-44"))
			return AGE_30TO44;
		else if (subtypeName.contains("45-63"))
			return AGE_45TO63;
		else if (subtypeName.contains("45-64"))
			return AGE_45TO64;
		else if (subtypeName.contains("64-79"))
			return AGE_64TO79;
		else if (subtypeName.contains("65-79"))
			return AGE_65TO79;
		else if (subtypeName.contains("80 Jahre und"))
			return AGE_80AND_OLDER;
		else
			return getType6Str(type, subtypeName);
	}

	/**
	 * Only type 6 gets a letter: "1 Kind" gives a, "3 oder mehr Kinder" gives c, two children give
	 * b; anything else gives an empty suffix, so the key ends at the type number.
	 */
	private Object getType6Str(int type, String subtypeName) {
		if (type == 6 && subtypeName.contains("1 Kind"))
			return "a";
		else if (type == 6 && subtypeName.contains("3 oder mehr Kinder"))
			return "c";
		else if (type == 6 && (subtypeName.contains("2 oder mehr Kinder") || subtypeName.contains("2 Kinder")))
			return "b";
		else
			return "";
	}

	/**
	 * Each matrix is as wide as the first row's value count plus two, so every row is assumed to
	 * have that many values; an empty row list makes getFirst throw.
	 */
	private String[][] getMatrix(List<SubtypeRow> rows) {
		SubtypeRow subtypeRow = rows.getFirst();
		String[][] matrix = new String[rows.size()][subtypeRow.getValue().size() + 2];

		for (int i = 0; i < rows.size(); i++) {
			SubtypeRow r = rows.get(i);
			matrix[i][0] = getOccupationSymbol(r.getOccupation());
			List<Value> values = r.getValue();
			int vIndex = 1;
			for (Value v : values) {
				matrix[i][vIndex++] = v.getValue();
			}
			// The total goes in the last column, just after the values.
			matrix[i][vIndex] = r.getTotal();
		}
		return matrix;
	}

	/**
	 * Prefixes are tested from occupation 1 to 12 and the first match wins; a label matching none
	 * of them is stored as the total row.
	 */
	private String getOccupationSymbol(String content) {
		if (content.startsWith(OCCUPATION_1))
			return OCCUPATION1_STR;
		else if (content.startsWith(OCCUPATION_2))
			return OCCUPATION2_STR;
		else if (content.startsWith(OCCUPATION_3))
			return OCCUPATION3_STR;
		else if (content.startsWith(OCCUPATION_4))
			return OCCUPATION4_STR;
		else if (content.startsWith(OCCUPATION_5))
			return OCCUPATION5_STR;
		else if (content.startsWith(OCCUPATION_6))
			return OCCUPATION6_STR;
		else if (content.startsWith(OCCUPATION_7))
			return OCCUPATION7_STR;
		else if (content.startsWith(OCCUPATION_8))
			return OCCUPATION8_STR;
		else if (content.startsWith(OCCUPATION_9))
			return OCCUPATION9_STR;
		else if (content.startsWith(OCCUPATION_10))
			return OCCUPATION10_STR;
		else if (content.startsWith(OCCUPATION_11))
			return OCCUPATION11_STR;
		else if (content.startsWith(OCCUPATION_12))
			return OCCUPATION12_STR;
		else
			return OCCUPATION_TOTAL;
	}

	/**
	 * Returns a list of [occupation key, value info] pairs for the rows whose occupationsMap flag
	 * equals occupationType, taking one adjusted column; returns null if no table exists for the
	 * arguments.
	 */
	@Override
	public List<List<Object>> getOccupations(String type, String ages, int sex, Boolean occupationType, int column) {
		int columnVar = column;
		String[][] data = getData(type, ages, sex);
		if (data == null)
			return null;
		List<List<Object>> al = new ArrayList<>();
		int numOfRows = data.length;
		// Width comes from the first row, so every row is read as being that wide.
		int numOfColumns = data[0].length;
		// Maps the caller's five-position column onto this table's real width.
		columnVar = adjustColumn(columnVar, numOfColumns);
		for (int i = 0; i < numOfRows; i++) {
			Object obj = occupationsMap.get(data[i][0]);
			if (occupationType.equals(obj)) {
				ArrayList<Object> row = new ArrayList<>();
				row.add(data[i][0]);
				boolean sure = true;
				Sake2010ValueInfo vi = new Sake2010ValueInfo(null);
				// The offset of one skips the occupation key in column 0.
				String valStr = data[i][columnVar + 1];
				// X or (X) sets the X flag and marks the value unsure; Float.valueOf then fails,
				// so no value is set.
				if ("X".equals(valStr) || "(X)".equals(valStr)) {
					vi.setX(true);
					sure = false;
				} else if (!valStr.isEmpty() && valStr.charAt(0)=='(') {
						sure = false;
						valStr = valStr.substring(1, valStr.length() - 1);
				}

		
				// Text that is not a number leaves the value unset, and the entry is still added.
				try {
					Float floatVal = Float.valueOf(valStr);
					vi.setValue(floatVal);
				} catch (NumberFormatException e) {
					// ignore
				}

				vi.setSure(sure);
				row.add(vi);
				al.add(row);
			}
		}
		return al;
	}

	/**
	 * With four matrix columns (key, two values, total), positions 0 to 2 give 0 and positions 3
	 * and 4 give 1 and 2; with five columns, 1 and 2 give 1 and 3 and 4 give 2 and 3; other widths
	 * pass through unchanged. This matches how getValues duplicates entries.
	 */
	private int adjustColumn(int columnVar, int numOfColumns) {
		if (numOfColumns == 4) {
			if (columnVar == 0 || columnVar == 1 || columnVar == 2)
				columnVar = 0;
			else
				columnVar -= 2;
		} else if (numOfColumns == 5) {
			if (columnVar > 0) {
				if (columnVar == 1 || columnVar == 2)
					columnVar = 1;
				else
					columnVar--;
			}
		}
		return columnVar;
	}

	/**
	 * Male type-6 keys are built without an age suffix; every other case may add one.
	 */
	private boolean canAppendAges(String type, int sex) {
		return !(sex == 0 && type != null && type.startsWith("6"));
	}

	/**
	 * Builds the key as sex prefix, type part, then optional age suffix, for example sex 1, type
	 * "2", ages "15-24" gives "FEMALE_type2_15to24"; returns null when the key is absent.
	 */
	private String[][] getData(String type, String ages, int sex) {
		int len = getExpectedDataLength(type, ages, sex);
		StringBuilder sb = new StringBuilder(len);

		appendSex(sex, sb);
		appendType(type, sb);
		boolean canAppendAges = canAppendAges(type, sex);
		if (canAppendAges && ages != null && !ages.isEmpty()) {
			appendAges(ages, sb);
		}

		return map.get(sb.toString());
	}

	/**
	 * Age texts outside the list append nothing; the 80-and-over case is matched against the
	 * localized text for bfs.eightyAndMore.
	 */
	private void appendAges(String ages, StringBuilder sb) {
		if (ages.equals("0-2")) {
			sb.append(AGE_0TO2);
		} else if (ages.equals("3-6")) {
			sb.append(AGE_3TO6);
		} else if (ages.equals("7-14")) {
			sb.append(AGE_7TO14);
		} else if (ages.equals("15-24")) {
			sb.append(AGE_15TO24);
		} else if (ages.equals("15-17")) {
			sb.append(AGE_15TO17);
		} else if (ages.equals("18-24")) {
			sb.append(AGE_18TO24);
		} else if (ages.equals("0-6")) {
			sb.append(AGE_0TO6);
		} else if (ages.equals("15-29")) {
			sb.append(AGE_15TO29);
		} else if (ages.equals("30-44")) {
			sb.append(AGE_30TO44);
		} else if (ages.equals("45-63")) {
			sb.append(AGE_45TO63);
		} else if (ages.equals("45-64")) {
			sb.append(AGE_45TO64);
		} else if (ages.equals("64-79")) {
			sb.append(AGE_64TO79);
		} else if (ages.equals("65-79")) {
			sb.append(AGE_65TO79);
		} else if (ages.equals(InputMessages.getString("bfs.eightyAndMore"))) {
			sb.append(AGE_80AND_OLDER);
		}
	}

	/**
	 * Types 3-5 and 6-A to 6-C have fixed key parts; any other type is appended as given, for
	 * example "2" gives "type2".
	 */
	private void appendType(String type, StringBuilder sb) {
		if ("3-5".equals(type)) {
			sb.append("type3to5");
		} else if ("6-A".equals(type)) {
			sb.append("type6a");
		} else if ("6-B".equals(type)) {
			sb.append("type6b");
		} else if ("6-C".equals(type)) {
			sb.append("type6c");
		} else {
			sb.append("type").append(type);
		}
	}

	/**
	 * Sex 0 means male, and any other value means female.
	 */
	private void appendSex(int sex, StringBuilder sb) {
		if (sex == 0) {
			sb.append("MALE_");
		} else {
			sb.append("FEMALE_");
		}
	}

	/**
	 * Only sizes the StringBuilder in getData by repeating the append helpers; it ignores
	 * canAppendAges, so at most it overestimates, and the key itself is unchanged.
	 */
	private int getExpectedDataLength(String type, String ages, int sex) {
		int len=0;
		len = addSex(sex, len);
		len = addType(type, len);
		if (ages != null && !ages.isEmpty()) {
			len  = addAges(ages, len);
		}
		return len;
	}

	private int addAges(String ages, int len) {
		if (ages.equals("0-2")) {
			len += AGE_0TO2.length();
		} else if (ages.equals("3-6")) {
			len += AGE_3TO6.length();
		} else if (ages.equals("7-14")) {
			len += AGE_7TO14.length();
		} else if (ages.equals("15-24")) {
			len += AGE_15TO24.length();
		} else if (ages.equals("15-17")) {
			len += AGE_15TO17.length();
		} else if (ages.equals("18-24")) {
			len += AGE_18TO24.length();
		} else if (ages.equals("0-6")) {
			len += AGE_0TO6.length();
		} else if (ages.equals("15-29")) {
			len += AGE_15TO29.length();
		} else if (ages.equals("30-44")) {
			len += AGE_30TO44.length();
		} else if (ages.equals("45-63")) {
			len += AGE_45TO63.length();
		} else if (ages.equals("45-64")) {
			len += AGE_45TO64.length();
		} else if (ages.equals("64-79")) {
			len += AGE_64TO79.length();
		} else if (ages.equals("65-79")) {
			len += AGE_65TO79.length();
		} else if (ages.equals(InputMessages.getString("bfs.eightyAndMore"))) {
			len += AGE_80AND_OLDER.length();
		}
		return len;
	}

	private int addType(String type, int len) {
		if ("3-5".equals(type)) {
			len += "type3to5".length();
		} else if ("6-A".equals(type)) {
			len += "type6a".length();
		} else if ("6-B".equals(type)) {
			len += "type6b".length();
		} else if ("6-C".equals(type)) {
			len += "type6c".length();
		} else {
			len += "type".length();
			len += type.length();
		}
		return len;
	}

	private int addSex(int sex, int len) {
		if (sex == 0) {
			len += "MALE_".length();
		} else {
			len += "FEMALE_".length();
		}
		return len;
	}

	/**
	 * Returns one value info per value column of the table's last row, including its total,
	 * widened to five entries for narrower tables; logs a warning and returns null if no table
	 * matches.
	 */
	@Override
	public ArrayList<ValueInfo> getValues(String type, String ages, int sex) {

		String[][] data = getData(type, ages, sex);
		if (data == null) {
			// The exception carries the query arguments into the log and is not thrown.
			Exception e = new Exception("data not found for type " + type + " ages " + ages + " sex " + sex);
			IFAlert.logWarning(e);
			return null;
		}

		int len = data.length;
		int numOfColumns = data[0].length;
		ArrayList<ValueInfo> al = new ArrayList<>();
		// Starts at 1 to skip the occupation key column.
		for (int i = 1; i < numOfColumns; i++) {
			boolean sure = true;
			Sake2010ValueInfo vi = new Sake2010ValueInfo(null);
			// Reads the last row, which in the hard-coded tables is the total row.
			String valStr = data[len - 1][i];
			if ("X".equals(valStr) || "(X)".equals(valStr)) {
				vi.setX(true);
				sure = false;
			} else if (valStr.startsWith("(")){
				sure = false;
				valStr = valStr.substring(1, valStr.length() - 1);
			}

	
			try {
				Float floatVal = Float.valueOf(valStr);
				vi.setValue(floatVal);
			} catch (NumberFormatException e) {
				// ignore
			}
	
			vi.setSure(sure);
			al.add(vi);
			// For a four-column table, the first value is added three times, so the output runs
			// v1, v1, v1, v2, total, five entries like the other tables; each copy is a new object
			// with the same value, X flag and sure flag.
			if (i == 1 && numOfColumns == 4) {
				// duplicate first value 3 times to be compatible with other columns
				Sake2010ValueInfo viDup = new Sake2010ValueInfo(null);
				viDup.setValue(vi.getValue());
				viDup.setX(vi.isX());
				viDup.setSure(vi.isSure());
				al.add(viDup);
				viDup = new Sake2010ValueInfo(null);
				viDup.setValue(vi.getValue());
				viDup.setX(vi.isX());
				viDup.setSure(vi.isSure());
				al.add(viDup);
			}
			else if (i == 2 && numOfColumns == 5) {
				Sake2010ValueInfo viDup = new Sake2010ValueInfo(null);
				viDup.setValue(vi.getValue());
				viDup.setX(vi.isX());
				viDup.setSure(vi.isSure());
				al.add(viDup);
			}
		}
		return al;
	}

}
