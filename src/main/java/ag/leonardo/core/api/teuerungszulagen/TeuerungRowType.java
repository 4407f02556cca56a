/*
 * One row per starting year of a pension: the year attribute is bound to refYear. Each p child
 * element becomes a YearValuePairType in document order, giving the supplements for that starting
 * year across calendar years. The list starts empty and is handed out live.
 */
package ag.leonardo.core.api.teuerungszulagen;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The supplements for pensions that began in refYear, by calendar year.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class TeuerungRowType {

	@XmlAttribute(name = "year")
	private int refYear;
	@XmlElement(name = "p")
	private List<YearValuePairType> yearValuePair = new ArrayList<>();

	public int getRefYear() {
		return refYear;
	}

	public List<YearValuePairType> getYearValuePair() {
		return yearValuePair;
	}
}
