/*
 * Serves 2013 occupation percentages from tables keyed by sex, type and age band or child count.
 * The constructor loads six typed tables per sex through JaxbService and turns each subtype table
 * into a string matrix. Its first column holds an occupation symbol, the middle columns the values
 * and the last column the total; two fixed type 3-5 matrices are added beside them. Lookups build
 * the same kind of key from the caller's type, ages and sex. getOccupations then reads one column
 * across a chosen group of occupation rows, getValues reads the last row across all columns, and
 * cells marked X or wrapped in parentheses come back as not sure.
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

public class BfsTableHandler2013 implements BfsTableHandler {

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

	private static final String AGE_0TO2 = "_0to2";
	private static final String AGE_0TO6 = "_0to6";
	private static final String AGE_3TO6 = "_3to6";
	private static final String AGE_7TO14 = "_7to14";
	private static final String AGE_15TO24 = "_15to24";
	private static final String AGE_15TO29 = "_15to29";
	private static final String AGE_30TO44 = "_30to44";
	private static final String AGE_45TO63 = "_45to63";
	private static final String AGE_45TO64 = "_45to64";
	private static final String AGE_64TO79 = "_64to79";
	private static final String AGE_65TO79 = "_65to79";
	private static final String AGE_80AND_OLDER = "_80andOlder";

	private static final String MALE_STR = "MALE";
	private static final String FEMALE_STR = "FEMALE";

	/**
	 * Six columns per row: symbol, four values, total. The total row must stay last because
	 * getValues reads only the last row, and parenthesised cells are returned as not sure.
	 */
	private static final String[][] FEMALE_type3to5 = {
			{ OCCUPATION1_STR, "11.1", "9.9", "8.4", "8.0", "9.4" }, { OCCUPATION2_STR, "4.1", "3.6", "3.1", "3.0", "3.4" },
			{ OCCUPATION3_STR, "4.1", "3.4", "2.7", "2.7", "3.2" }, { OCCUPATION4_STR, "7.7", "6.7", "5.8", "5.1", "6.4" },
			{ OCCUPATION5_STR, "4.2", "3.8", "3.3", "3.2", "3.6" }, { OCCUPATION6_STR, "1.1", "1.0", "0.8", "0.6", "0.9" },
			{ OCCUPATION7_STR, "2.7", "2.7", "2.0", "1.7", "2.3" }, { OCCUPATION8_STR, "1.4", "1.3", "1.3", "1.2", "1.3" },
			{ OCCUPATION10_STR, "11.2", "8.6", "10.2", "13.3", "10.4" }, { OCCUPATION11_STR, "13.8", "13.7", "11.3", "10.8", "12.6" },
			{ OCCUPATION12_STR, "1.9", "1.5", "1.3", "1.4", "1.5" }, { OCCUPATION9_STR, "(26.2)", "(12.4)", "(8.9)", "(1.9)", "(15.3)" },
			{ OCCUPATION_TOTAL, "56.2", "49.4", "40.7", "39.3", "46.5" } };

	/**
	 * Only four columns per row: symbol, two values, total. This width is what makes adjustColumn
	 * remap columns and getValues repeat its first value.
	 */
	private static final String[][] MALE_type3to5 = {
			{ OCCUPATION1_STR, "4.7", "3.4", "3.6" }, { OCCUPATION2_STR, "2.4", "1.8", "1.9" },
			{ OCCUPATION3_STR, "2.3", "1.7", "1.7" }, { OCCUPATION4_STR, "2.6", "1.4", "1.6" }, { OCCUPATION5_STR, "0.8", "0.5", "0.5" },
			{ OCCUPATION6_STR, "1.4", "2.2", "2.1" }, { OCCUPATION7_STR, "1.9", "1.8", "1.8" }, { OCCUPATION8_STR, "2.1", "1.5", "1.6" },
			{ OCCUPATION10_STR, "6.2", "4.7", "5.0" }, { OCCUPATION11_STR, "8.7", "8.2", "8.2" }, { OCCUPATION12_STR, "1.1", "1.2", "1.2" },
			{ OCCUPATION9_STR, "(0.6)", "(3.2)", "(2.6)" }, { OCCUPATION_TOTAL, "27.8", "24.3", "24.8" } };

	/**
	 * Display labels for each symbol, resolved once at class load; getOccupationSymbol matches row
	 * text against them as prefixes to recover the symbol.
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
	 * Matrices keyed by sex, type and suffix, for example "FEMALE_type1_0to2", "MALE_type6a" or
	 * "FEMALE_type3to5".
	 */
	private final HashMap<String, String[][]> map;
	/**
	 * Splits the symbols into a TRUE group (1 to 9) and a FALSE group (10 to 12). occupationTotal
	 * has no entry, so a lookup returns null and the total row is never picked by getOccupations.
	 */
	private final HashMap<String, Boolean> occupationsMap = new HashMap<>();

	public BfsTableHandler2013() {
		fillOccupationsType();
		// The final map must be assigned before fillDataInMap, because fill writes into it.
		map = new HashMap<>();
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
		occupationsMap.put(OCCUPATION9_STR, Boolean.TRUE);

		occupationsMap.put(OCCUPATION10_STR, Boolean.FALSE);
		occupationsMap.put(OCCUPATION11_STR, Boolean.FALSE);
		occupationsMap.put(OCCUPATION12_STR, Boolean.FALSE);
	}

	private void fillDataInMap() {
		fill("FEMALE", 1);
		fill("FEMALE", 2);
		fill("FEMALE", 3);
		fill("FEMALE", 4);
		fill("FEMALE", 5);
		fill("FEMALE", 6);
		// The type 3-5 matrices are not loaded but put directly, and under a key with no age
		// suffix. They are therefore only found when ages is null, empty or not one of the
		// recognised bands.
		map.put("FEMALE_type3to5", FEMALE_type3to5);

		fill("MALE", 1);
		fill("MALE", 2);
		fill("MALE", 3);
		fill("MALE", 4);
		fill("MALE", 5);
		fill("MALE", 6);
		map.put("MALE_type3to5", MALE_type3to5);

	}

	/**
	 * Loads one sex and type from JaxbService and stores one matrix per subtype table.
	 */
	private void fill(String gender, int type) {
		SakeType sakeType = JaxbService.getSake2013(gender, type);
		List<SubtypeTable> tables = sakeType.getSubtype();
		for (SubtypeTable t : tables) {
			String key = getKey(gender, type, t.getSubtypeName());
			// computeIfAbsent keeps the first table for a key. A later subtype that yields the
			// same key is ignored, for example a second name with no recognised band, which also
			// ends up as plain "FEMALE_type1".
			map.computeIfAbsent(key, k -> getMatrix(t.getRow()));
		}
	}

	private String getKey(String gender, int type, String subtypeName) {
		StringBuilder sb = new StringBuilder(gender);
		sb.append("_type").append(type).append(getKey(type, subtypeName));
		return sb.toString();
	}

	/**
	 * The first substring that matches wins. "a" is used only for type 6 with "1 Kind", "b" for
	 * any type with "2 oder mehr Kinder", and otherwise the suffix is empty. Example: FEMALE, type
	 * 6, a name containing "1 Kind" gives "FEMALE_type6a", which is the key appendType builds for
	 * "6-A".
	 */
	private Object getKey(int type, String subtypeName) {
		if (subtypeName.contains("0-2")) {
			return AGE_0TO2;
		}
		if (subtypeName.contains("0-6")) {
			return AGE_0TO6;
		}
		if (subtypeName.contains("3-6")) {
			return AGE_3TO6;
		}
		if (subtypeName.contains("7-14")) {
			return AGE_7TO14;
		}
		if (subtypeName.contains("15-24")) {
			return AGE_15TO24;
		}
		if (subtypeName.contains("15-29")) {
			return AGE_15TO29;
		}
		if (subtypeName.contains("30-44")) {
			return AGE_30TO44;
		}
		if (subtypeName.contains("45-63")) {
			return AGE_45TO63;
		}
		if (subtypeName.contains("45-64")) {
			return AGE_45TO64;
		}
		if (subtypeName.contains("64-79")) {
			return AGE_64TO79;
		}
		if (subtypeName.contains("65-79")) {
			return AGE_65TO79;
		}
		if (subtypeName.contains("80 Jahre und")) {
			return AGE_80AND_OLDER;
		}

		if (type == 6 && subtypeName.contains("1 Kind")) {
			return "a";
		}
		if (subtypeName.contains("2 oder mehr Kinder")) {
			return "b";
		}

		return "";
	}

	/**
	 * Builds one matrix row per table row. The rows list must not be empty, since getFirst throws
	 * on an empty list.
	 */
	private String[][] getMatrix(List<SubtypeRow> rows) {
		SubtypeRow subtypeRow = rows.getFirst();
		// The width is the first row's value count plus two, one for the symbol and one for the
		// total. Each row is expected to carry that same count.
		String[][] matrix = new String[rows.size()][subtypeRow.getValue().size() + 2];
		for (int i = 0; i < rows.size(); i++) {
			SubtypeRow r = rows.get(i);
			matrix[i][0] = getOccupationSymbol(r.getOccupation());
			List<Value> values = r.getValue();
			int vIndex = 1;
			for (Value v : values) {
				matrix[i][vIndex++] = v.getValue();
			}
			// After the loop vIndex equals the value count plus one, so the total lands in the
			// last column.
			matrix[i][vIndex] = r.getTotal();
		}
		return matrix;
	}

	/**
	 * Tests the twelve labels in order and returns the first prefix match. Any text that starts
	 * with none of them becomes occupationTotal.
	 */
	private String getOccupationSymbol(String content) {
		if (content.startsWith(OCCUPATION_1)) {
			return OCCUPATION1_STR;
		}
		if (content.startsWith(OCCUPATION_2)) {
			return OCCUPATION2_STR;
		}
		if (content.startsWith(OCCUPATION_3)) {
			return OCCUPATION3_STR;
		}
		if (content.startsWith(OCCUPATION_4)) {
			return OCCUPATION4_STR;
		}
		if (content.startsWith(OCCUPATION_5)) {
			return OCCUPATION5_STR;
		}
		if (content.startsWith(OCCUPATION_6)) {
			return OCCUPATION6_STR;
		}
		if (content.startsWith(OCCUPATION_7)) {
			return OCCUPATION7_STR;
		}
		if (content.startsWith(OCCUPATION_8)) {
			return OCCUPATION8_STR;
		}
		if (content.startsWith(OCCUPATION_9)) {
			return OCCUPATION9_STR;
		}
		if (content.startsWith(OCCUPATION_10)) {
			return OCCUPATION10_STR;
		}
		if (content.startsWith(OCCUPATION_11)) {
			return OCCUPATION11_STR;
		}
		if (content.startsWith(OCCUPATION_12)) {
			return OCCUPATION12_STR;
		}

		return OCCUPATION_TOTAL;
	}

	@Override
	public List<List<Object>> getOccupations(String type, String ages, int sex, Boolean occupationType, int column) {
		String[][] data = getData(type, ages, sex);
		if (data == null) {
			return null;
		}

		List<List<Object>> al = new ArrayList<>();
		int numOfRows = data.length;
		int numOfColumns = data[0].length;
		// Maps the caller's column onto a four-column matrix so that five-column requests still
		// land inside the row.
		column = adjustColumn(column, numOfColumns);
		for (int i = 0; i < numOfRows; i++) {
			Object obj = occupationsMap.get(data[i][0]);
			// occupationType is compared against the group flag. The total row yields null and so
			// never matches.
			if (occupationType.equals(obj)) {
				ArrayList<Object> row = new ArrayList<>();
				row.add(data[i][0]);
				boolean sure = true;
				Sake2010ValueInfo vi = new Sake2010ValueInfo(null);
				// Adding one skips the symbol column. For example, adjusted column 0 on
				// FEMALE_type3to5 reads "11.1" for occupation1.
				String valStr = data[i][column + 1];
				if ("X".equals(valStr)) {
					vi.setX(true);
					sure = false;
				} else if (!valStr.isEmpty() && valStr.charAt(0) == '(') {
					sure = false;
					valStr = valStr.substring(1, valStr.length() - 1);
				}
				// When parsing fails, as for "X" or an empty cell, the value stays unset but the
				// row is still added.
				try {
					Float floatVal = Float.valueOf(valStr);
					vi.setValue(floatVal);
				} catch (NumberFormatException e) {
					// can happen
				}
				vi.setSure(sure);
				row.add(vi);
				al.add(row);
			}
		}
		return al;
	}

	/**
	 * Applies only to four-column matrices. Columns 0, 1 and 2 all become 0, and higher columns
	 * drop by two, so 3 gives 1 and 4 gives 2, the total. This matches the three copies of the
	 * first value that getValues returns.
	 */
	private int adjustColumn(int column, int numOfColumns) {
		if (numOfColumns == 4) {
			if (column != 0 && column != 1 && column != 2) {
				column = column - 2;
			} else {
				column = 0;
			}
		}
		return column;
	}

	/**
	 * Male type 6 tables are looked up without an age suffix, because type 6 keys carry "a" or "b"
	 * in place of one.
	 */
	private boolean canAppendAges(String type, int sex) {
		return !(sex == 0 && type != null && type.startsWith("6"));
	}

	/**
	 * Key order is sex, then type, then age suffix. An unrecognised ages string adds nothing, so
	 * the lookup falls back to the key without a suffix.
	 */
	private String[][] getData(String type, String ages, int sex) {
		// This length only sets the builder's initial capacity and does not change the key's
		// content.
		int len = getExpectedDataLength(type, ages, sex);
		StringBuilder sb = new StringBuilder(len);
		appendSex(sex, sb);
		appendType(type, sb);
		boolean canAppendAges = canAppendAges(type, sex);
		if (canAppendAges && ages != null && !ages.isEmpty()) {
			if (ages.equals("0-2")) {
				sb.append(AGE_0TO2);
			} else if (ages.equals("3-6")) {
				sb.append(AGE_3TO6);
			} else if (ages.equals("7-14")) {
				sb.append(AGE_7TO14);
			} else if (ages.equals("15-24")) {
				sb.append(AGE_15TO24);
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
		return map.get(sb.toString());
	}

	/**
	 * "3-5", "6-A" and "6-B" get fixed tokens. Any other text is appended after "type" as it
	 * stands, so "2" gives "type2".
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
	 * Sex 0 means male, and any other value means female.
	 */
	private void appendSex(int sex, StringBuilder sb) {
		if (sex == 0) {
			sb.append(MALE_STR).append('_');
		} else {
			sb.append(FEMALE_STR).append('_');
		}
	}

	/**
	 * Mirrors the branches of appendSex, appendType and the age suffix in getData.
	 */
	private int getExpectedDataLength(String type, String ages, int sex) {
		int len = 0;
		len = addSex(sex, len);
		len = addType(type, len);

		if (ages != null && !ages.isEmpty()) {
			if (ages.equals("0-2")) {
				len += AGE_0TO2.length();
			} else if (ages.equals("3-6")) {
				len += AGE_3TO6.length();
			} else if (ages.equals("7-14")) {
				len += AGE_7TO14.length();
			} else if (ages.equals("15-24")) {
				len += AGE_15TO24.length();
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
		} else {
			len += "type".length();
			len += type.length();
		}
		return len;
	}

	private int addSex(int sex, int len) {
		if (sex == 0) {
			len += (MALE_STR + "_").length();
		} else {
			len += (FEMALE_STR + "_").length();
		}
		return len;
	}

	@Override
	public ArrayList<ValueInfo> getValues(String type, String ages, int sex) {
		String[][] data = getData(type, ages, sex);
		if (data == null) {
			// The Exception only carries the request details into the warning log, and the caller
			// receives null.
			Exception e = new Exception("data not found for type " + type + " ages " + ages + " sex " + sex);
			IFAlert.logWarning(e);
			return null;
		}

		int len = data.length;
		int numOfColumns = data[0].length;

		ArrayList<ValueInfo> al = new ArrayList<>();
		for (int i = 1; i < numOfColumns; i++) {
			boolean sure = true;
			Sake2010ValueInfo vi = new Sake2010ValueInfo(null);
			String valStr = data[len - 1][i];
			if ("X".equals(valStr)) {
				vi.setX(true);
				sure = false;
			} else if (valStr.startsWith("(")) {
				sure = false;
				valStr = valStr.substring(1, valStr.length() - 1);
			}
			try {
				Float floatVal = Float.valueOf(valStr);
				vi.setValue(floatVal);
			} catch (NumberFormatException e) {
				// can happen
			}
			vi.setSure(sure);
			al.add(vi);
			// Four-column matrices get their first value added twice more, so the list always has
			// five entries. For example, MALE_type3to5 yields 27.8, 27.8, 27.8, 24.3, 24.8, and
			// FEMALE_type3to5 yields 56.2, 49.4, 40.7, 39.3, 46.5.
			if (i == 1 && numOfColumns == 4) {
				for (int j = 0; j < 2; j++) {
					// Copies are new objects, so changing one entry later does not alter the
					// others.
					Sake2010ValueInfo viDup = new Sake2010ValueInfo(null);
					viDup.setValue(vi.getValue());
					viDup.setX(vi.isX());
					viDup.setSure(vi.isSure());
					al.add(viDup);
				}
			}
		}
		return al;
	}
}
