/*
 * Field-bound JAXB band of the self-employed contribution scale. All attributes stay strings, so a
 * caller parses atLeast and lessThan as bounds. It must also check the lowest band's text before
 * reading AHV, IV and EO as numbers.
 */
package ag.leonardo.core.api.selbstaendig;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * One income band [atLeast, lessThan) with its AHV, IV and EO rates in percent. The lowest band
 * holds "Mindestbeitrag" followed by the yearly minimum contribution instead of rates.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SelbstaendigErwerbseinkommenType {

	/**
	 * Inclusive lower bound, while lessThan is exclusive, so consecutive bands share one boundary
	 * value and an income falls into exactly one band.
	 */
	@XmlAttribute
	private String atLeast;
	@XmlAttribute
	private String lessThan;
	@XmlAttribute(name = "AHV")
	private String ahv;
	@XmlAttribute(name = "IV")
	private String iv;
	@XmlAttribute(name = "EO")
	private String eo;

	public String getAtLeast() {
		return atLeast;
	}

	public String getLessThan() {
		return lessThan;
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
}
