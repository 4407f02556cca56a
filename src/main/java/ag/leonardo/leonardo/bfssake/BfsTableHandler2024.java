/*
 * Loads the 2024 SAKE tables for both genders and for types 1 to 6 and 35 once, at construction,
 * and turns each subtype table into a string matrix stored under a composed key such as
 * MALE_type3to5_0to2. Lookups rebuild the same key from the caller's type, age range and sex code,
 * so the suffixes produced by getKey(int, String) and by appendAges must stay identical.
 * getOccupations returns one column of the occupation rows chosen by their occupationsMap flag,
 * and getValues returns the whole last row. Both parse cells alike, marking X entries and
 * parenthesised numbers as not sure. Tables with fewer value columns are widened so callers can
 * index every table in one five-entry layout.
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

public class BfsTableHandler2024 implements BfsTableHandler {
	/**
	 * Occupation codes as they appear in the table rows; getOccupationSymbol maps each one to an
	 * occupationN key.
	 */
	private static final String BEGL2 = "BEGL";
	private static final String SPIEL2 = "SPIEL";
	private static final String KLKIND2 = "KLKIND";
	private static final String PFLEG2 = "PFLEG";
	private static final String ADMIN2 = "ADMIN";
	private static final String GART2 = "GART";
	private static final String HAND2 = "HAND";
	private static final String WASCH2 = "WASCH";
	private static final String PUTZ2 = "PUTZ";
	private static final String EINK2 = "EINK";
	private static final String ABW2 = "ABW";
	private static final String MAHL2 = "MAHL";
	/**
	 * Row keys stored in column 0 of every matrix; they also key occupationsMap, where
	 * occupationTotal has no entry.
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
	 * Age suffixes used both when storing (getKey) and when looking up (appendAges); if the two
	 * sides differ, lookups return null.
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
	 * Resolved through SakeOccupations once, when the class is initialised.
	 */
	private static final String OCCUPATION_1 = SakeOccupations.get(OCCUPATION1_STR);
	private static final String OCCUPATION_2 = SakeOccupations.get(OCCUPATION2_STR);
	private static final String OCCUPATION_3 = SakeOccupations.get(OCCUPATION3_STR);
	private static final String OCCUPATION_4 = SakeOccupations.get(OCCUPATION4_STR);
	private static final String OCCUPATION_5 = SakeOccupations.get(OCCUPATION5_STR);
	private static final String OCCUPATION_6 = SakeOccupations.get(OCCUPATION6_STR);
	private static final String OCCUPATION_7 = SakeOccupations.get(OCCUPATION7_STR);
	private static final String OCCUPATION_8 = SakeOccupations.get(OCCUPATION8_STR);
	private static final String OCCUPATION_9 = SakeOccupations.get(OCCUPATION9_STR);
	private static final String OCCUPATION_10 = SakeOccupations.get(OCCUPATION10_STR);
	private static final String OCCUPATION_11 = SakeOccupations.get(OCCUPATION11_STR);
	private static final String OCCUPATION_12 = SakeOccupations.get(OCCUPATION12_STR);

	/**
	 * Matrices keyed as gender, _type, the type number or 3to5, then an optional age suffix or
	 * a/b/c for type 6, e.g. FEMALE_type6b; written only during construction and only read
	 * afterwards.
	 */
	private final HashMap<String, String[][]> map;
	/**
	 * Occupations 1 to 8 are TRUE and 9 to 12 are FALSE; getOccupations keeps only rows whose flag
	 * equals the requested Boolean.
	 */
	private final HashMap<String, Boolean> occupationsMap = new HashMap<>();

	public BfsTableHandler2024() {
		fillOccupationsType();
		// The final map must be assigned before fillDataInMap, which writes into it.
		this.map = new HashMap<>();
		fillDataInMap();
	}

	private void fillOccupationsType() {
		occupationsMap.put(OCCUPATION1_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION2_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION3_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION4_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION5_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION6_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION7_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION8_STR, Boolean.TRUE);
		occupationsMap.put(OCCUPATION10_STR, Boolean.FALSE);
		occupationsMap.put(OCCUPATION11_STR, Boolean.FALSE);
		occupationsMap.put(OCCUPATION12_STR, Boolean.FALSE);
		occupationsMap.put(OCCUPATION9_STR, Boolean.FALSE);
	}

	/**
	 * Loads types 1 to 6 and the combined type 35 for each gender; 35 becomes 3to5 in the key.
	 */
	private void fillDataInMap() {
		fill(FEMALE_STR, 1);
		fill(FEMALE_STR, 2);
		fill(FEMALE_STR, 3);
		fill(FEMALE_STR, 4);
		fill(FEMALE_STR, 5);
		fill(FEMALE_STR, 6);
		fill(FEMALE_STR, 35);
		fill("MALE", 1);
		fill("MALE", 2);
		fill("MALE", 3);
		fill("MALE", 4);
		fill("MALE", 5);
		fill("MALE", 6);
		fill("MALE", 35);
	}

	/**
	 * Each subtype becomes one map entry. computeIfAbsent keeps the first table when two subtypes
	 * give the same key, e.g. two type 1 subtypes whose names match no age pattern both map to
	 * FEMALE_type1.
	 */
	private void fill(String gender, int type) {
		SakeType sakeType = JaxbService.getSake2024(gender, type);
		List<SubtypeTable> tables = sakeType.getSubtype();
		for (SubtypeTable t : tables) {
			String key = getKey(gender, type, t.getSubtypeName());
			// Applied to the whole key: FEMALE_type35_0to2 becomes FEMALE_type3to5_0to2, which is
			// what appendType builds for 3-5. No age suffix contains 35.
			key = key.replace("35", "3to5");
			map.computeIfAbsent(key, k -> getMatrix(t.getRow()));
		}
	}

	private String getKey(String gender, int type, String subtypeName) {
		StringBuilder sb = new StringBuilder(gender);
		sb.append("_type").append(type).append(getKey(type, subtypeName));
		return sb.toString();
	}

	/**
	 * Checked in this order, and the first substring found wins, so a name holding an age range
	 * never reaches the type 6 child-count check; when nothing matches the suffix is empty.
	 */
	private Object getKey(int type, String subtypeName) {
		if (subtypeName.contains("0-2"))
			return AGE_0TO2;
		if (subtypeName.contains("0-6"))
			return AGE_0TO6;
		if (subtypeName.contains("3-6"))
			return AGE_3TO6;
		if (subtypeName.contains("7-14"))
			return AGE_7TO14;
		if (subtypeName.contains("15-24"))
			return AGE_15TO24;
		if (subtypeName.contains("15-17"))
			return AGE_15TO17;
		if (subtypeName.contains("18-24"))
			return AGE_18TO24;
		if (subtypeName.contains("15-29"))
			return AGE_15TO29;
		if (subtypeName.contains("30-44"))
			return AGE_30TO44;
		if (subtypeName.contains("45-63"))
			return AGE_45TO63;
		if (subtypeName.contains("45-64"))
			return AGE_45TO64;
		if (subtypeName.contains("64-79"))
			return AGE_64TO79;
		if (subtypeName.contains("65-79"))
			return AGE_65TO79;
		if (subtypeName.contains("80 Jahre und"))
			return AGE_80AND_OLDER;
		return getType6Str(type, subtypeName);
	}

	/**
	 * Only type 6 gets a child-count suffix: 1 Kind gives a, 3 oder mehr Kinder gives c, and 2
	 * Kinder or 2 oder mehr Kinder gives b. Other types and unmatched names give an empty string.
	 */
	private Object getType6Str(int type, String subtypeName) {
		if (type == 6 && subtypeName.contains("1 Kind"))
			return "a";
		if (type == 6 && subtypeName.contains("3 oder mehr Kinder"))
			return "c";
		if (type == 6 && (subtypeName.contains("2 oder mehr Kinder") || subtypeName.contains("2 Kinder")))
			return "b";
		return "";
	}

	/**
	 * Builds one matrix row per table row: column 0 holds the occupation key, then the values in
	 * order, then the row total, so three values give five columns. The width comes from the first
	 * row, which must exist; a later row with more values than the first would overrun its array.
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
			matrix[i][vIndex] = r.getTotal();
		}
		return matrix;
	}

	/**
	 * Unknown codes, including the total row's, fall through to occupationTotal.
	 */
	private String getOccupationSymbol(String content) {
		if (content.equals(MAHL2))
			return OCCUPATION1_STR;
		if (content.equals(ABW2))
			return OCCUPATION2_STR;
		if (content.equals(EINK2))
			return OCCUPATION3_STR;
		if (content.equals(PUTZ2))
			return OCCUPATION4_STR;
		if (content.equals(WASCH2))
			return OCCUPATION5_STR;
		if (content.equals(HAND2))
			return OCCUPATION6_STR;
		if (content.equals(GART2))
			return OCCUPATION7_STR;
		if (content.equals(ADMIN2))
			return OCCUPATION8_STR;
		if (content.equals(PFLEG2))
			return OCCUPATION9_STR;
		if (content.equals(KLKIND2))
			return OCCUPATION10_STR;
		if (content.equals(SPIEL2))
			return OCCUPATION11_STR;
		if (content.equals(BEGL2))
			return OCCUPATION12_STR;
		return OCCUPATION_TOTAL;
	}

	/**
	 * 
	 * @return null if data is not found for type and ages
	 */
	@Override
	public List<List<Object>> getOccupations(String type, String ages, int sex, Boolean occupationType, int column) {
		// Returns [occupation key, value info] pairs for one column of the chosen occupation
		// group, in table row order; occupationType must not be null.
		String[][] data = getData(type, ages, sex);
		if (data == null) {
			return null;
		}
		List<List<Object>> result = new ArrayList<>();
		final int numOfRows = data.length;
		// Width is taken from row 0; getMatrix gives every row the same width.
		final int numOfColumns = data[0].length;
		// Converts the caller's column to this table's value column; the +1 below skips the
		// occupation key in column 0.
		column = adjustColumn(column, numOfColumns);

		for (int i = 0; i < numOfRows; i++) {
			Object occupationFlag = occupationsMap.get(data[i][0]);
			// The total row has no flag, so get returns null and the row is skipped for both TRUE
			// and FALSE.
			if (occupationType.equals(occupationFlag)) {
				ArrayList<Object> row = new ArrayList<>();
				row.add(data[i][0]);
				boolean sure = true;
				Sake2010ValueInfo vi = new Sake2010ValueInfo(null);
				String valStr = data[i][column + 1];
				// X or (X) sets the X flag and leaves no value, because Float.valueOf then throws
				// and the exception is swallowed. A parenthesised number such as (12.5) is stored
				// as 12.5 but marked not sure. Empty or other text leaves the value unset while
				// still sure.
				if ("X".equals(valStr) || "(X)".equals(valStr)) {
					vi.setX(true);
					sure = false;
				} else if (!valStr.isEmpty() && valStr.charAt(0) == '(') {
					sure = false;
					valStr = valStr.substring(1, valStr.length() - 1);
				}
				try {
					Float floatVal = Float.valueOf(valStr);
					vi.setValue(floatVal);
				} catch (NumberFormatException ignore) {
				}
				vi.setSure(sure);
				row.add(vi);
				result.add(row);
			}
		}
		return result;
	}

	/**
	 * Maps a column of the five-entry layout onto a narrower table. With 4 columns (two values
	 * plus total), 0, 1 and 2 map to value 0, 3 maps to 1, and 4 maps to the total at 2. With 5
	 * columns, 1 and 2 share value 1, 3 maps to 2 and 4 to 3. Other widths pass through unchanged.
	 */
	private int adjustColumn(int columnIndex, final int numOfColumns) {
		if (numOfColumns == 4) {
			if (columnIndex == 0 || columnIndex == 1 || columnIndex == 2) {
				columnIndex = 0;
			} else {
				columnIndex = columnIndex - 2;
			}
		} else if (numOfColumns == 5) {
			if (columnIndex > 0) // don't need to adjust 0
				if (columnIndex == 1 || columnIndex == 2) {
					columnIndex = 1;
				} else {
					columnIndex = columnIndex - 1;
				}
		}
		return columnIndex;
	}

	/**
	 * Ages are left out of the key only for sex 0 with a type starting with 6, so a male type 6
	 * lookup reads e.g. MALE_type6a whatever age is passed.
	 */
	private boolean canAppendAges(String type, int sex) {
		return sex != 0 || type == null || !type.startsWith("6");
	}

	private String[][] getData(String type, String ages, int sex) {
		// Only a capacity hint for the builder. It counts the age suffix even when that suffix is
		// skipped, which only over-sizes the buffer and never changes the key.
		final int len = getExpectedDataLength(type, ages, sex);
		StringBuilder sb = new StringBuilder(len);
		appendSex(sex, sb);
		appendType(type, sb);
		boolean canAppendAges = canAppendAges(type, sex);
		if (canAppendAges && ages != null && !ages.isEmpty()) {
			appendAges(ages, sb);
		}
		// null when no table was stored under the key, including for unknown types or for ages
		// that append nothing.
		return map.get(sb.toString());
	}

	/**
	 * An unrecognised range appends nothing, so the lookup uses the key without ages. The
	 * 80-and-older entry is compared with the localised message text.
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
	 * Other types are appended as given, e.g. 2 gives type2; each result must match a key built by
	 * fill and getKey.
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
	 * Any nonzero sex code selects the female tables.
	 */
	private void appendSex(int sex, StringBuilder sb) {
		if (sex == 0) {
			sb.append("MALE_");
		} else {
			sb.append("FEMALE_");
		}
	}

	/**
	 * Mirrors the key building in getData, so the builder starts with about the right capacity.
	 */
	private int getExpectedDataLength(String type, String ages, int sex) {
		int len = 0;
		len = addSex(sex, len);
		len = addType(type, len);
		if (ages != null && !ages.isEmpty()) {
			len = addAges(ages, len);
		}
		return len;
	}

	private int addAges(String ages, int len) {
		if (ages.equals("0-2")) {
			len = len + AGE_0TO2.length();
		} else if (ages.equals("3-6")) {
			len = len + AGE_3TO6.length();
		} else if (ages.equals("7-14")) {
			len = len + AGE_7TO14.length();
		} else if (ages.equals("15-24")) {
			len = len + AGE_15TO24.length();
		} else if (ages.equals("15-17")) {
			len = len + AGE_15TO17.length();
		} else if (ages.equals("18-24")) {
			len = len + AGE_18TO24.length();
		} else if (ages.equals("0-6")) {
			len = len + AGE_0TO6.length();
		} else if (ages.equals("15-29")) {
			len = len + AGE_15TO29.length();
		} else if (ages.equals("30-44")) {
			len = len + AGE_30TO44.length();
		} else if (ages.equals("45-63")) {
			len = len + AGE_45TO63.length();
		} else if (ages.equals("45-64")) {
			len = len + AGE_45TO64.length();
		} else if (ages.equals("64-79")) {
			len = len + AGE_64TO79.length();
		} else if (ages.equals("65-79")) {
			len = len + AGE_65TO79.length();
		} else if (ages.equals(InputMessages.getString("bfs.eightyAndMore"))) {
			len = len + AGE_80AND_OLDER.length();
		}
		return len;
	}

	private int addType(String type, int len) {
		if ("3-5".equals(type)) {
			len = len + "type3to5".length();
		} else if ("6-A".equals(type)) {
			len = len + "type6a".length();
		} else if ("6-B".equals(type)) {
			len = len + "type6b".length();
		} else if ("6-C".equals(type)) {
			len = len + "type6c".length();
		} else {
			// A null type throws a NullPointerException here, before any map lookup happens.
			len = len + "type".length();
			len = len + type.length();
		}
		return len;
	}

	private int addSex(int sex, int len) {
		if (sex == 0) {
			len = len + "MALE_".length();
		} else {
			// FEMALE plus the underscore, 7 characters, matching FEMALE_ in appendSex.
			len = len + FEMALE_STR.length() + 1;
		}
		return len;
	}

	/**
	 * return null when getData(type, ages, sex) returns null
	 */
	@Override
	public ArrayList<ValueInfo> getValues(String type, String ages, int sex) {
		// Returns the last matrix row as value infos, total column included, widened to the
		// five-entry layout that adjustColumn indexes.
		String[][] data = getData(type, ages, sex);
		if (data == null) {
			// A missing table is logged as a warning carrying the key parts, not thrown.
			Exception e = new Exception("data not found for type " + type + " ages " + ages + " sex " + sex);
			IFAlert.logWarning(e);
			return null;
		}
		final int len = data.length;
		final int numOfColumns = data[0].length;
		ArrayList<ValueInfo> result = new ArrayList<>();
		for (int i = 1; i < numOfColumns; i++) {
			boolean sure = true;
			Sake2010ValueInfo vi = new Sake2010ValueInfo(null);
			// Always reads the last table row, whatever its occupation.
			String valStr = data[len - 1][i];
			if ("X".equals(valStr) || "(X)".equals(valStr)) {
				vi.setX(true);
				sure = false;
			} else if (valStr.startsWith("(")) {
				sure = false;
				valStr = valStr.substring(1, valStr.length() - 1);
			}
			try {
				Float floatVal = Float.valueOf(valStr);
				vi.setValue(floatVal);
			} catch (NumberFormatException ignore) {
			}
			vi.setSure(sure);
			result.add(vi);
			// Widening: a 4-column table gives v1, v1, v1, v2, total and a 5-column table gives
			// v1, v2, v2, v3, total, so index c of the result matches adjustColumn(c). The copies
			// are separate objects, so changing one entry leaves the others unchanged.
			if (i == 1 && numOfColumns == 4) {
				Sake2010ValueInfo viDup = new Sake2010ValueInfo(null);
				viDup.setValue(vi.getValue());
				viDup.setX(vi.isX());
				viDup.setSure(vi.isSure());
				result.add(viDup);
				viDup = new Sake2010ValueInfo(null);
				viDup.setValue(vi.getValue());
				viDup.setX(vi.isX());
				viDup.setSure(vi.isSure());
				result.add(viDup);
			} else if (i == 2 && numOfColumns == 5) {
				Sake2010ValueInfo viDup = new Sake2010ValueInfo(null);
				viDup.setValue(vi.getValue());
				viDup.setX(vi.isX());
				viDup.setSure(vi.isSure());
				result.add(viDup);
			}
		}
		return result;
	}
}
