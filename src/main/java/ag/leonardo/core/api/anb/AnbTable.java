/*
 * Root element of the table file; JAXB fills the list in document order, one AnbDataRowType per
 * anbdatarow element.
 */
package ag.leonardo.core.api.anb;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Contribution rates and BVG/UVG limits by year, newest year first; the last row holds the
 * years before 1985 under a non-numeric year.
 */
@XmlRootElement(name = "anbTable")
@XmlAccessorType(XmlAccessType.FIELD)
public class AnbTable {

	/**
	 * Starts as an empty list, so a file with no rows gives an empty list, not null.
	 */
	@XmlElement(name = "anbdatarow")
	private List<AnbDataRowType> anbdatarow = new ArrayList<>();

	public List<AnbDataRowType> getAnbdatarow() {
		return anbdatarow;
	}
}
