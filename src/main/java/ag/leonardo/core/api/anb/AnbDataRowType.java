/*
 * Binds one anbdatarow element by its fields through JAXB. Every attribute is kept as the string
 * written and a missing one stays null, so the callers convert and check the numbers.
 */
package ag.leonardo.core.api.anb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * One year of employee contribution rates (percent) and BVG/UVG amounts (CHF per year). ALV is
 * either a rate or "ruleN", a salary-dependent rule the calculators evaluate.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class AnbDataRowType {

	/**
	 * Attributes without an explicit name take the field name, so the XML must spell jahr and the
	 * limit attributes exactly as the fields.
	 */
	@XmlAttribute
	private String jahr;
	@XmlAttribute(name = "AHV")
	private String ahv;
	@XmlAttribute(name = "IV")
	private String iv;
	@XmlAttribute(name = "EO")
	private String eo;
	/**
	 * Kept as text because it may hold a rule name instead of a number.
	 */
	@XmlAttribute(name = "ALV")
	private String alv;
	@XmlAttribute
	private String koordinationsabzug;
	@XmlAttribute
	private String maximalKoordinierterLohn;
	@XmlAttribute
	private String minimalerKoordinierterLohn;
	@XmlAttribute
	private String maximalNbuLohn;
	@XmlAttribute
	private String eintrittsschwelleBv;

	public String getJahr() {
		return jahr;
	}

	public String getAHV() {
		return ahv;
	}

	public String getIV() {
		return iv;
	}

	public String getEO() {
		return eo;
	}

	public String getALV() {
		return alv;
	}

	public String getKoordinationsabzug() {
		return koordinationsabzug;
	}

	public String getMaximalKoordinierterLohn() {
		return maximalKoordinierterLohn;
	}

	public String getMinimalerKoordinierterLohn() {
		return minimalerKoordinierterLohn;
	}

	public String getMaximalNbuLohn() {
		return maximalNbuLohn;
	}

	public String getEintrittsschwelleBv() {
		return eintrittsschwelleBv;
	}
}
