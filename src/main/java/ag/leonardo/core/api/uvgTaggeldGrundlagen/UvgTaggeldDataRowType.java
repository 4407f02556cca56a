/*
 * One row of the UVG earnings table, filled by JAXB straight into the fields from the attributes
 * year and betrag; a missing attribute leaves 0.
 */
package ag.leonardo.core.api.uvgTaggeldGrundlagen;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * The maximum insured yearly earnings (CHF) valid from the first of January of year on.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class UvgTaggeldDataRowType {

	@XmlAttribute
	private int year;
	@XmlAttribute
	private int betrag;

	public int getYear() {
		return year;
	}

	public int getBetrag() {
		return betrag;
	}
}
