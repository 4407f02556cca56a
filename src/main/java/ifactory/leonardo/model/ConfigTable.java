/*
 * Loads a numeric lookup table from a tab-separated classpath resource under /config/ and serves
 * single cells addressed by row and column numbers that start at offsets read from the file.
 * getConfigTableInstance builds each table once per id, runs load and keeps the result in a static
 * map shared by all callers. load walks a StreamTokenizer through the expect helpers, each of
 * which checks the current token and then moves past it. Empty, missing or unreadable cells are
 * stored as NaN, and getFactor turns them into TableRangeError.
 */
package ifactory.leonardo.model;

import java.io.BufferedInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StreamTokenizer;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

public class ConfigTable {
	private static final Logger LOGGER = LogManager.getLogger(ConfigTable.class);
	private static Map<String, ConfigTable> sTables = new HashMap<String, ConfigTable>();
	/**
	 * Each expect helper needs nextToken to have been called once already; it checks ttype of the
	 * current token, throws SyntaxError on a mismatch and otherwise consumes the token.
	 */
	public static void expectEOL(StreamTokenizer pTokenizer) throws SyntaxError, IOException {
		if (pTokenizer.ttype != StreamTokenizer.TT_EOL) {
			throw new SyntaxError(pTokenizer, "EOL erwartet");
		}
		pTokenizer.nextToken();
	}
	public static float expectFloat(StreamTokenizer pTokenizer) throws SyntaxError, IOException {
		if (pTokenizer.ttype != StreamTokenizer.TT_NUMBER) {
			throw new SyntaxError(pTokenizer, "Float erwartet");
		}
		float lNumber = (float) pTokenizer.nval;
		pTokenizer.nextToken();
		return lNumber;
	}
	public static int expectInteger(StreamTokenizer pTokenizer) throws SyntaxError, IOException {
		if (pTokenizer.ttype != StreamTokenizer.TT_NUMBER) {
			throw new SyntaxError(pTokenizer, "Integer erwartet");
		}
		// A number counts as an integer only if flooring leaves it unchanged: 4.0 passes as 4,
		// while 4.5 floors to 4, differs and throws.
		int lNumber = (int) Math.floor(pTokenizer.nval);
		if (lNumber != pTokenizer.nval) {
			throw new SyntaxError(pTokenizer, "Integer erwartet");
		}
		pTokenizer.nextToken();
		return lNumber;
	}
	public static void expectTab(StreamTokenizer pTokenizer) throws SyntaxError, IOException {
		if (pTokenizer.ttype != '\t') {
			throw new SyntaxError(pTokenizer, "Tab erwartet");
		}
		pTokenizer.nextToken();
	}
	public static ConfigTable getConfigTableInstance(String pId) {
		ConfigTable lTable = sTables.get(pId);
		if (lTable == null) {
			lTable = new ConfigTable(pId);
			lTable.load();
			// Whatever load produced is cached, including after a logged failure, and later calls
			// never reload it.
			sTables.put(pId, lTable);
		}
		return lTable;
	}
	public static boolean isEOL(StreamTokenizer pTokenizer) throws SyntaxError {
		return pTokenizer.ttype == StreamTokenizer.TT_EOL;
	}
	public static boolean isTab(StreamTokenizer pTokenizer) throws SyntaxError {
		return pTokenizer.ttype == '\t';
	}
	private String mId;
	int mColumnOffset;
	int mColumnCount;
	int mRowOffset;
	private float[][] mValues;
	int mRowCount;

	public ConfigTable(String pId) {
		mId = pId;
	}

	public int getColumnCount() {
		return mColumnCount;
	}

	public int getColumnOffset() {
		return mColumnOffset;
	}

	public float getFactor(int pRow, int pColumn) throws TableRangeError {
		// Indices are shifted by the offsets, and only the upper bound is checked here. With row
		// offset 18 and 50 rows, row 68 gives 50 and throws, while a row below 18 gives a negative
		// index that Math.max clamps to the first row.
		if (pRow - mRowOffset >= mRowCount) {
			throw new TableRangeError();
		}
		if (pColumn - mColumnOffset >= mColumnCount) {
			throw new TableRangeError();
		}
		float lValue = mValues[Math.max(0, pRow - mRowOffset)][Math.max(
				0, pColumn - mColumnOffset)];
		if (Float.isNaN(lValue)) {
			throw new TableRangeError();
		}
		return lValue;
	}

	public int getRowCount() {
		return mRowCount;
	}

	public int getRowOffset() {
		return mRowOffset;
	}

	public final void load() {
		String lFilename = "/config/" + mId + ".tbl";
		Reader lReader = null;
		StreamTokenizer lTokenizer = null;
		try {
			lReader = new InputStreamReader(
					new BufferedInputStream(getClass().getResourceAsStream(
							lFilename)));
			lTokenizer = new StreamTokenizer(lReader);
			// Tabs must come back as their own tokens and line ends as TT_EOL, because cells are
			// split by tabs and rows by lines.
			lTokenizer.ordinaryChar('\t');
			lTokenizer.eolIsSignificant(true);
			lTokenizer.nextToken();
			mRowCount = expectInteger(lTokenizer);
			expectTab(lTokenizer);
			mColumnCount = expectInteger(lTokenizer);
			expectTab(lTokenizer);
			mRowOffset = expectInteger(lTokenizer);
			expectTab(lTokenizer);
			mColumnOffset = expectInteger(lTokenizer);
			expectEOL(lTokenizer);
			mValues = new float[mRowCount][mColumnCount];
			for (int lRow = 0; lRow < mRowCount; ++lRow) {
				// Each data line starts with its own number, which must equal the running row plus
				// the row offset, so rows cannot be skipped or reordered.
				if (expectInteger(lTokenizer) != lRow + mRowOffset) {
					throw new TableRowMissingError();
				}
				int lColumn = 0;
				while (true) {
					// A line with more cells than the column count fails here with a SyntaxError.
					if (lColumn >= mColumnCount) {
						expectEOL(lTokenizer);
						break;
					}
					try {
						expectTab(lTokenizer);
					} catch (SyntaxError se) {
						// row ends early: remaining columns are undefined
						for (; lColumn < mColumnCount; ++lColumn) {
							mValues[lRow][lColumn] = Float.NaN;
						}
						expectEOL(lTokenizer);
						break;
					} catch (IOException ioe) {
						throw ioe;
					}
					// A tab or line end right after the separating tab means an empty cell. It is
					// stored as NaN and left unconsumed for the next round.
					if (isTab(lTokenizer) || isEOL(lTokenizer)) {
						mValues[lRow][lColumn] = Float.NaN;
					} else {
						mValues[lRow][lColumn] = expectFloat(lTokenizer);
					}
					++lColumn;
				}
			}
			lReader.close();
		} catch (FileNotFoundException e) {
			LOGGER.error("{} not found", lFilename);
		} catch (IOException e) {
			LOGGER.error("{} : IO exception", lFilename);
			invalidateValues();
		} catch (SyntaxError e) {
			LOGGER.error(e.getMessage());
			invalidateValues();
		} catch (TableRowMissingError e) {
			LOGGER.error("{} : row missing", lFilename);
			invalidateValues();
		}

	}

	/**
	 * Marks every cell undefined after a partial load, so getFactor serves no half-read value. It
	 * does nothing if loading failed before the array was allocated.
	 */
	private void invalidateValues() {
		if (mValues != null) {
			for (float[] lRowValues : mValues) {
				Arrays.fill(lRowValues, Float.NaN);
			}
		}
	}
}
