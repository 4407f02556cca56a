/*
 * Lets JAXB turn the date text of the SOAP messages into calendar days and back, and reading drops
 * the time of day.
 */
package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.DatatypeConverter;
import jakarta.xml.bind.annotation.adapters.XmlAdapter;

import java.util.Calendar;

/**
 * Converts the xs:dateTime text of the service's dates to Calendar and back. Null stays null.
 */
public class Adapter1 extends XmlAdapter<String, Calendar> {

	@Override
	public Calendar unmarshal(String value) {
		if (value == null) {
			return null;
		}
		// The service's dates are days at midnight in its own zone: the day is kept in the local zone.
		Calendar lDate = DatatypeConverter.parseDateTime(value);
		// getInstance uses the default zone and clear zeroes every field, so setting year, month
		// and day yields local midnight.
		Calendar lDay = Calendar.getInstance();
		lDay.clear();
		lDay.set(lDate.get(Calendar.YEAR), lDate.get(Calendar.MONTH), lDate.get(Calendar.DAY_OF_MONTH));
		return lDay;
	}

	@Override
	public String marshal(Calendar value) {
		// Prints with the calendar's own zone and time, which for a value read by unmarshal is
		// local midnight.
		return (value == null ? null : DatatypeConverter.printDateTime(value));
	}

}
