/*
 * One age row of a remarriage table, filled by JAXB from its attributes into the fields, with no
 * setters.
 */
package ag.leonardo.core.api.wiederverheiratungsabzug;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * The deduction in percent at age value, after the Swiss population and, where it has one, after
 * the SUVA.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AlterType {

	/**
	 * Integer, not int, so a missing attribute stays null and an age without a SUVA figure differs
	 * from a zero.
	 */
	@XmlAttribute
	private Integer value;
	@XmlAttribute
	private Integer schweizerBevoelkerung;
	@XmlAttribute
	private Integer suva;

	public Integer getValue() {
		return value;
	}

	public Integer getSchweizerBevoelkerung() {
		return schweizerBevoelkerung;
	}

	public Integer getSuva() {
		return suva;
	}
}
