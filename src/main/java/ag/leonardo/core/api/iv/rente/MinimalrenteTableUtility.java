/*
 * Reads the pension scale rows through JaxbService and finds a year's row by its offset from the
 * first row, so the rows are read as one per consecutive year.
 */
package ag.leonardo.core.api.iv.rente;

import ag.leonardo.core.api.rentenTable.RentenDataRowType;
import ag.leonardo.core.api.utils.JaxbService;

import java.util.List;

/**
 * The monthly minimum full pension by year, read from the pension scale.
 */
public final class MinimalrenteTableUtility {

	private MinimalrenteTableUtility() {
	}

	/**
	 * Years before the scale take its first year, years after it its last known year. The scale
	 * holds the yearly maximum pension, which is 24 times the monthly minimum.
	 */
	public static int getMinimalRenteOnYear(int year) {
		// Example: a yearly amount of 30000 gives 1250.
		return Math.round(getRow(year).getBetrag() / 24f);
	}

	/**
	 * Example: with ten rows from year Y, year Y-3 reads row 0 and year Y+15 reads row 9.
	 */
	static RentenDataRowType getRow(int year) {
		List<RentenDataRowType> rows = JaxbService.getRentenTable().getRentenDataRow();
		int offset = year - rows.getFirst().getYear();
		return rows.get(Math.max(0, Math.min(offset, rows.size() - 1)));
	}

	/** The last year of the pension scale. */
	public static int getLastYear() {
		return JaxbService.getRentenTable().getRentenDataRow().getLast().getYear();
	}
}
