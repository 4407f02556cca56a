/*
 * Binds the attributes y and v of one p element. The supplement is a Float that stays null when v
 * is absent, whereas year then reads 0.
 */
package ag.leonardo.core.api.teuerungszulagen;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * The supplement in percent that applies during year.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class YearValuePairType {

	@XmlAttribute(name = "y")
	private int year;
	@XmlAttribute(name = "v")
	private Float teuerung;

	public int getYear() {
		return year;
	}

	public Float getTeuerung() {
		return teuerung;
	}
}
