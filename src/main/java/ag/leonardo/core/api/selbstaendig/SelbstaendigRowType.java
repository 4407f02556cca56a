/*
 * Groups the bands of one contribution year: year comes from an attribute, and each band child
 * element becomes a SelbstaendigErwerbseinkommenType in document order. The ascending income order
 * comes only from the XML, since nothing here sorts it.
 */
package ag.leonardo.core.api.selbstaendig;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The income bands of one year, ascending by income.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SelbstaendigRowType {

	@XmlAttribute
	private int year;
	@XmlElement(name = "band")
	private List<SelbstaendigErwerbseinkommenType> selbstaendigErwerbseinkommen = new ArrayList<>();

	public int getYear() {
		return year;
	}

	public List<SelbstaendigErwerbseinkommenType> getSelbstaendigErwerbseinkommen() {
		return selbstaendigErwerbseinkommen;
	}
}
