/*
 * Orders Fallverlauf entries by start date, earliest first, through Calendar.compareTo.
 */
package ag.leonardo.leonardo.suva.datawrapper;

import ag.leonardo.leonardo.suva.FallverlaufDto;

import java.util.Calendar;
import java.util.Comparator;

public class FallverlaufComparator implements Comparator<FallverlaufDto> {
	@Override
	public int compare(FallverlaufDto dto1, FallverlaufDto dto2) {
		Calendar cal1 = dto1.getAbDatum();
		Calendar cal2 = dto2.getAbDatum();
		// Compares points in time; a null getAbDatum on either side throws NullPointerException.
		return cal1.compareTo(cal2);
	}
}
