package ifactory.leonardo.vertigo.mapper;

import com.calbetra.util.IFAlert;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.mapstruct.Named;

/**
 * Custom date converter for MapStruct. It converts from a String
 * (dd.MM.yyyy) to a Calendar object.
 */
public class VertigoDateConverter {
	/**
	 * Returns null for null, blank or unparsable input. A parse error is logged, not thrown.
	 * Because parsing is not lenient, day 31 of a 30-day month fails instead of rolling into the
	 * next month.
	 */
	@Named("parseDateSafely")
	public Calendar parseDateSafely(String dateStr) {
		if (dateStr != null && !dateStr.isBlank()) {
			try {
				SimpleDateFormat sdf = new SimpleDateFormat("dd.MM.yyyy");
				sdf.setLenient(false);
				Calendar cal = Calendar.getInstance();
				cal.setTime(sdf.parse(dateStr));
				return cal;
			} catch (ParseException e) {
				IFAlert.logError(e);
			}
		}
		return null;
	}
}
