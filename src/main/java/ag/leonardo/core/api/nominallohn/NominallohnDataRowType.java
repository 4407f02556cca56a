/*
 * Binds the jahr, mann and frau attributes of one datarow element through field access. All of
 * them are kept as text, so the year and the index values need parsing, and a missing attribute
 * leaves null.
 */
package ag.leonardo.core.api.nominallohn;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * The nominal wage index of men and women in jahr.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class NominallohnDataRowType {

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
