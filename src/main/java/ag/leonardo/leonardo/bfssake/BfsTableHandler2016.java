/*
 * Serves 2016 occupation-rate tables, keyed by gender, household type and age band or child count,
 * to callers of BfsTableHandler. The constructor loads types 1 to 6 for both genders through
 * JaxbService into string matrices (occupation symbol, values, total) and adds hard-coded matrices
 * for type 3-5. Lookups then rebuild the same key from the caller's type, ages and sex.
 * getOccupations returns one column's value for each occupation row of a chosen group, while
 * getValues returns every column of the last row, padding narrower tables so column indices line
 * up across tables. Cell text is parsed into Sake2010ValueInfo: "X" marks a cell without a number,
 * and parentheses mark an unsure number.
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

public class BfsTableHandler2016 implements BfsTableHandler {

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

	private static final String FEMALE_STR = "FEMALE";

	private static final String AGE_0TO2 = "_0to2";
	private static final String AGE_0TO6 = "_0to6";
	private static final String AGE_80AND_OLDER = "_80andOlder";
	private static final String AGE_65TO79 = "_65to79";
	private static final String AGE_64TO79 = "_64to79";
	private static final String AGE_45TO64 = "_45to64";
	private static final String AGE_45TO63 = "_45to63";
	private static final String AGE_30TO44 = "_30to44";
	private static final String AGE_15TO29 = "_15to29";
	private static final String AGE_3TO6 = "_3to6";
	private static final String AGE_7TO14 = "_7to14";
	private static final String AGE_15TO24 = "_15to24";
	private static final String AGE_15TO17 = "_15to17";
	private static final String AGE_18TO24 = "_18to24";

	/**
	 * Each row is an occupation symbol followed by five values, six columns in all, so
	 * adjustColumn leaves requested columns unchanged. A bracketed entry such as "(1.6)" is parsed
	 * later as an unsure 1.6, and "X" as a flagged cell without a number.
	 */
	private static final String[][] FEMALE_type3to5 = new String[][] {
			{ OCCUPATION1_STR, "11.2", "9.8", "8.5", "8.1", "9.4" },
			{ OCCUPATION2_STR, "4.0", "3.5", "2.9", "3.1", "3.4", },
			{ OCCUPATION3_STR, "4.4", "3.6", "3.2", "2.3", "3.4" },
			{ OCCUPATION4_STR, "7.9", "6.8", "5.2", "5.3", "6.3" },
			{ OCCUPATION5_STR, "4.8", "3.9", "3.1", "3.3", "3.7" },
			{ OCCUPATION6_STR, "1.0", "1.0", "0.9", "0.4", "0.9" },
			{ OCCUPATION7_STR, "2.6", "2.8", "1.9", "1.8", "2.3" },
			{ OCCUPATION8_STR, "1.5", "1.5", "1.4", "1.3", "1.4" },
			// occupation 9 is listed after occupation 12
			{ OCCUPATION10_STR, "6.0", "4.6", "4.2", "5.4", "4.9" },
			{ OCCUPATION11_STR, "11.7", "11.4", "9.2", "7.8", "10.1" },
			{ OCCUPATION12_STR, "2.4", "(1.6)", "1.3", "0.9", "1.6" },
			{ OCCUPATION9_STR, "(6.8)", "X", "(8.8)", "(6.1)", "(7.3)" },
			{ OCCUPATION_TOTAL, "57.8", "50.3", "41.7", "39.6", "47.4" } };

	/**
	 * Rows here have four values, five columns in all, so adjustColumn folds requested columns 1
	 * and 2 onto the second value and getValues lists that value twice.
	 */
	private static final String[][] MALE_type3to5 = new String[][] {
			{ OCCUPATION1_STR, "5.4", "5.3", "3.8", "4.1" },
			{ OCCUPATION2_STR, "2.2", "2.4", "2.0", "2.0", },
			{ OCCUPATION3_STR, "3.3", "2.2", "1.8", "1.9" },
			{ OCCUPATION4_STR, "2.9", "2.3", "1.8", "1.9" },
			{ OCCUPATION5_STR, "1.0", "1.2", "0.6", "0.7" },
			{ OCCUPATION6_STR, "1.9", "1.4", "1.9", "1.8" },
			{ OCCUPATION7_STR, "1.6", "1.7", "1.7", "1.7" },
			{ OCCUPATION8_STR, "1.9", "2.2", "1.6", "1.7" },
			// occupation 9 is listed after occupation 12
			{ OCCUPATION10_STR, "3.0", "3.2", "2.3", "2.5" },
			{ OCCUPATION11_STR, "8.3", "8.5", "6.9", "7.2" },
			{ OCCUPATION12_STR, "1.2", "1.5", "1.0", "1.1" },
			{ OCCUPATION9_STR, "(8.3)", "X", "4.2", "(4.8)" },
			{ OCCUPATION_TOTAL, "32.9", "31.7", "25.0", "26.2" } };

	/**
	 * Display labels are resolved once at class load; getOccupationSymbol matches row text against
	 * them by prefix to recover the symbolic names stored in column 0 of each matrix.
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
	 * Keys look like "FEMALE_type2_15to24", "MALE_type6b" or "MALE_type3to5"; each value is a
	 * row-major matrix whose column 0 holds an occupation symbol.
	 */
	private final HashMap<String, String[][]> map;

	/**
	 * Occupations 1 to 9 map to true and 10 to 12 to false; occupationTotal has no entry, so
	 * getOccupations never returns the total row.
	 */
	private final HashMap<String, Boolean> occupationsMap = new HashMap<>();

	/**
	 * All tables are loaded here, once per instance, before any lookup can run.
	 */
	public BfsTableHandler2016() {
		fillOccupationsType();
		map = new HashMap<>();
		fillDataInMap();
	}

	private void fillOccupationsType() {
		occupationsMap.put(OCCUPATION1_STR, true);
		occupationsMap.put(OCCUPATION2_STR, true);
		occupationsMap.put(OCCUPATION3_STR, true);
		occupationsMap.put(OCCUPATION4_STR, true);
		occupationsMap.put(OCCUPATION5_STR, true);
		occupationsMap.put(OCCUPATION6_STR, true);
		occupationsMap.put(OCCUPATION7_STR, true);
		occupationsMap.put(OCCUPATION8_STR, true);
		occupationsMap.put(OCCUPATION9_STR, true);
		occupationsMap.put(OCCUPATION10_STR, false);
		occupationsMap.put(OCCUPATION11_STR, false);
		occupationsMap.put(OCCUPATION12_STR, false);
	}

	/**
	 * The hard-coded type 3-5 tables can use put because fill builds keys only from an integer
	 * type, so a "type3to5" key cannot already be present.
	 */
	private void fillDataInMap() {
		fill(FEMALE_STR, 1);
		fill(FEMALE_STR, 2);
		fill(FEMALE_STR, 3);
		fill(FEMALE_STR, 4);
		fill(FEMALE_STR, 5);
		fill(FEMALE_STR, 6);
		map.put(FEMALE_STR + "_type3to5", FEMALE_type3to5);

		fill("MALE", 1);
		fill("MALE", 2);
		fill("MALE", 3);
		fill("MALE", 4);
		fill("MALE", 5);
		fill("MALE", 6);
		map.put("MALE_type3to5", MALE_type3to5);
	}

	private void fill(final String gender, final int type) {
		// Each subtype table becomes one matrix. computeIfAbsent keeps the first table when two
		// subtypes yield the same key, for example two names that match no age band or child count
		// and both end up as plain "GENDER_typeN".
		SakeType sakeType = JaxbService.getSake2016(gender, type);
		List<SubtypeTable> tables = sakeType.getSubtype();
		for (SubtypeTable t : tables) {
			final String key = getKey(gender, type, t.getSubtypeName());
			map.computeIfAbsent(key, k -> getMatrix(t.getRow()));
		}
	}

	private String getKey(final String gender, final int type, final String subtypeName) {
		final StringBuilder sb = new StringBuilder(gender);
		// For example, gender "FEMALE", type 2 and a subtype name containing "15-24" give
		// "FEMALE_type2_15to24"; a type-6 name containing "1 Kind" gives "FEMALE_type6a".
		sb.append("_type").append(type).append(getKey(type, subtypeName));
		return sb.toString();
	}

	private Object getKey(final int type, final String subtypeName) {
		// Bands are tested by substring in this order and the first hit wins, so a name containing
		// two ranges takes the one listed earlier; only names with no band fall through to the
		// child-count test.
		if (subtypeName.contains("0-2")) {
			return AGE_0TO2;
		} else if (subtypeName.contains("0-6")) {
			return AGE_0TO6;
		} else if (subtypeName.contains("3-6")) {
			return AGE_3TO6;
		} else if (subtypeName.contains("7-14")) {
			return AGE_7TO14;
		} else if (subtypeName.contains("15-24")) {
			return AGE_15TO24;
		} else if (subtypeName.contains("15-17")) {
			return AGE_15TO17;
		} else if (subtypeName.contains("18-24")) {
			return AGE_18TO24;
		} else if (subtypeName.contains("15-29")) {
			return AGE_15TO29;
		} else if (subtypeName.contains("30-44")) {
			return AGE_30TO44;
		} else if (subtypeName.contains("45-63")) {
			return AGE_45TO63;
		} else if (subtypeName.contains("45-64")) {
			return AGE_45TO64;
		} else if (subtypeName.contains("64-79")) {
			return AGE_64TO79;
		} else if (subtypeName.contains("65-79")) {
			return AGE_65TO79;
		} else if (subtypeName.contains("80 Jahre und")) {
			return AGE_80AND_OLDER;
		} else {
			return getType6Str(type, subtypeName);
		}
	}

	private Object getType6Str(final int type, final String subtypeName) {
		// Only type 6 gets a child-count letter; any other unmatched name returns "", which leaves
		// the key as gender plus type. Both "2 Kinder" and "2 oder mehr Kinder" map to b.
		if (type == 6 && subtypeName.contains("1 Kind")) {
			return "a";
		} else if (type == 6 && subtypeName.contains("3 oder mehr Kinder")) {
			return "c";
		} else if (type == 6 && (subtypeName.contains("2 oder mehr Kinder") || subtypeName.contains("2 Kinder"))) {
			return "b";
		}
		return "";
	}

	private String[][] getMatrix(final List<SubtypeRow> rows) {
		// The width comes from the first row, so no later row may have more values than that row,
		// and an empty list fails at getFirst. A first row with three values gives five columns:
		// symbol, three values, total.
		SubtypeRow subtypeRow = rows.getFirst();
		String[][] matrix = new String[rows.size()][subtypeRow.getValue().size() + 2];
		for (int i = 0; i < rows.size(); i++) {
			SubtypeRow r = rows.get(i);
			matrix[i][0] = getOccupationSymbol(r.getOccupation());
			// fill the values of the individual columns
			List<Value> values = r.getValue();
			int vIndex = 1;
			for (Value v : values) {
				matrix[i][vIndex++] = v.getValue();
			}
			// get total
			matrix[i][vIndex] = r.getTotal();
		}
		return matrix;
	}

	private String getOccupationSymbol(final String content) {
		// Labels are tried from 1 to 12 with startsWith, so a label that is a prefix of a later
		// one wins. Any text matching none, such as a total line, becomes occupationTotal.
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

	/**
	 * Returns null when no table matches the key; otherwise it returns one [symbol,
	 * Sake2010ValueInfo] pair per row whose occupation group equals occupationType. occupationType
	 * must not be null, since equals is called on it. The requested column is first remapped by
	 * adjustColumn, then shifted by one past the symbol column.
	 */
	@Override
	public List<List<Object>> getOccupations(final String type, final String ages, final int sex,
			final Boolean occupationType, int column) {
		final String[][] data = getData(type, ages, sex);
		if (data == null) {
			return null;
		}
		List<List<Object>> al = new ArrayList<>();

		int numOfRows = data.length;
		int numOfColumns = data[0].length;
		column = adjustColumn(column, numOfColumns);
		for (int i = 0; i < numOfRows; i++) {
			Object obj = occupationsMap.get(data[i][0]);
			// keep only the occupations of the requested occupation type
			if (occupationType.equals(obj)) {
				ArrayList<Object> row = new ArrayList<>();
				row.add(data[i][0]);
				boolean sure = true;
				Sake2010ValueInfo vi = new Sake2010ValueInfo(null);
				// "X" sets the X flag and leaves no value; "(6.8)" loses its brackets and yields
				// 6.8 marked unsure; "4.0" yields 4.0 marked sure. Any other text, including an
				// empty cell, stays sure but gets no value.
				String valStr = data[i][column + 1];
				if ("X".equals(valStr)) {
					vi.setX(true);
					sure = false;
				} else {
					if (!valStr.isEmpty() && valStr.charAt(0) == '(') {
						sure = false;
						valStr = valStr.substring(1, valStr.length() - 1);
					}
				}
				try {
					Float floatVal = Float.valueOf(valStr);
					vi.setValue(floatVal);
				} catch (NumberFormatException ex) {
					// no need to fill into the sake value info if not
					// represents a number
				}
				vi.setSure(sure);
				row.add(vi);
				al.add(row);
			}
		}
		return al;
	}

	/**
	 * Maps a caller's column index onto narrower tables whose leading columns are merged. With 4
	 * columns, requests 0 to 2 read data column 1 and request 4 reads column 3. With 5 columns,
	 * requests 1 and 2 both read column 2 and request 3 reads column 3. Any other width leaves the
	 * index as is.
	 */
	private int adjustColumn(int column, final int numOfColumns) {
		if (numOfColumns == 4) {
			if (column == 0 || column == 1 || column == 2) {
				column = 0;
			} else {
				column -= 2;
			}
		} else if (numOfColumns == 5) {
			if (column > 0) {
				if (column == 1 || column == 2) {
					column = 1;
				} else {
					column--;
				}
			}
		}
		return column;
	}

	private boolean canAppendAges(final String type, final int sex) {
		// False only for sex 0 with a type starting with "6", so male type-6 keys never carry an
		// age suffix while female ones may.
		return sex != 0 || type == null || !type.startsWith("6");
	}

	private String[][] getData(final String type, final String ages, final int sex) {
		// The key is the sex prefix, the type part, then an optional age suffix, matching the keys
		// built by fill. An ages string that appendAges does not recognise adds nothing, so the
		// lookup falls back to the table without an age band.
		int len = getExpectedDataLength(type, ages, sex);
		// len only sizes the buffer. It counts the age suffix even when canAppendAges later drops
		// it, which just leaves spare capacity.
		StringBuilder sb = new StringBuilder(len);
		appendSex(sex, sb);
		appendType(type, sb);
		// at least for male, 6th type cannot add ages category
		boolean canAppendAges = canAppendAges(type, sex);
		if (canAppendAges && ages != null && !ages.isEmpty()) {
			appendAges(ages, sb);
		}
		return map.get(sb.toString());
	}

	private void appendAges(final String ages, final StringBuilder sb) {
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

	private void appendType(final String type, final StringBuilder sb) {
		if ("3-5".equals(type)) {
			sb.append("type3to5");
		} else if ("6-A".equals(type)) {
			sb.append("type6a");
		} else if ("6-B".equals(type)) {
			sb.append("type6b");
		} else if ("6-C".equals(type)) {
			sb.append("type6c");
		} else {
			// A plain numeric type such as "2" becomes "type2", matching the keys fill builds from
			// the integer type.
			sb.append("type").append(type);
		}
	}

	private void appendSex(final int sex, final StringBuilder sb) {
		// Any sex other than 0 selects the female tables.
		if (sex == 0) {
			sb.append("MALE_");
		} else {
			sb.append("FEMALE_");
		}
	}

	/**
	 * Adds up the same pieces that appendSex, appendType and appendAges append; a mismatch would
	 * change only the buffer size, not the key.
	 */
	private int getExpectedDataLength(final String type, final String ages, final int sex) {
		int len = 0;
		len = addSex(sex, len);
		len = addType(type, len);
		if (ages != null && !ages.isEmpty()) {
			len = addAges(ages, len);
		}
		return len;
	}

	private int addAges(final String ages, int len) {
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

	private int addType(final String type, int len) {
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

	private int addSex(final int sex, int len) {
		if (sex == 0) {
			len += "MALE_".length();
		} else {
			len += "FEMALE_".length();
		}
		return len;
	}

	/**
	 * Reads every value column of the last matrix row, which in the hard-coded tables is the
	 * occupationTotal row. A missing table is logged as a warning and yields null.
	 */
	@Override
	public ArrayList<ValueInfo> getValues(final String type, final String ages, final int sex) {
		String[][] data = getData(type, ages, sex);
		if (data == null) {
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
			// Cells are parsed as in getOccupations: "X" flags the cell, a bracketed number is
			// kept but marked unsure.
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
			} catch (NumberFormatException ex) {
				// no need to fill into the sake value info if not
				// represents a number
			}
			vi.setSure(sure);
			al.add(vi);
			// tables with 4 or 5 columns have merged leading columns;
			// duplicate those values so every table yields the same count
			if (i == 1 && numOfColumns == 4) {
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
			} else if (i == 2 && numOfColumns == 5) {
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
