/*
 * JAXB binds the attributes of one datarow element straight to these fields. Every value, the year
 * included, stays a string, so callers parse it themselves, and an absent attribute stays null.
 */
package ag.leonardo.core.api.mindestumwandlungssatz;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * The minimum conversion rates in percent for men and women born in jahr.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class MindestumwandlungssatzDataRowType {

	@XmlAttribute
	private String jahr;
	@XmlAttribute
	private String mann;
	@XmlAttribute
	private String frau;

	public String getJahr() {
		return jahr;
	}

	public String getMann() {
		return mann;
	}

	public String getFrau() {
		return frau;
	}
}
