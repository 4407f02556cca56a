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
		return (value == null ? null : DatatypeConverter.parseDateTime(value));
	}

	@Override
	public String marshal(Calendar value) {
		return (value == null ? null : DatatypeConverter.printDateTime(value));
	}

}
