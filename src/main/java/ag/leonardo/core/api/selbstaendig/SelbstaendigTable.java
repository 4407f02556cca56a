/*
 * JAXB root holding one SelbstaendigRowType per selbstaendigRow element in document order, which
 * puts the newest year first. A caller picking a year searches by getYear, because the list index
 * does not follow the year.
 */
package ag.leonardo.core.api.selbstaendig;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The declining contribution scale for the self-employed, one row per year, newest year first.
 */
@XmlRootElement(name = "selbstaendigTable")
@XmlAccessorType(XmlAccessType.FIELD)
public class SelbstaendigTable {

	@XmlElement(name = "selbstaendigRow")
	private List<SelbstaendigRowType> selbstaendigRow = new ArrayList<>();

	public List<SelbstaendigRowType> getSelbstaendigRow() {
		return selbstaendigRow;
	}
}
