/*
 * JAXB root of the supplement table; unmarshalling turns each ref element into a TeuerungRowType
 * in document order. The consecutive, same-range shape of rows and values is a property of the XML
 * alone, since nothing here checks it.
 */
package ag.leonardo.core.api.teuerungszulagen;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Cost-of-living supplements in percent of the basic pension: one row per year in which the
 * pension began (consecutive, ascending), each with one value for every calendar year of the same
 * range.
 */
@XmlRootElement(name = "teuerungszulagenTable")
@XmlAccessorType(XmlAccessType.FIELD)
public class TeuerungszulagenTable {

	@XmlElement(name = "ref")
	private List<TeuerungRowType> teuerungRow = new ArrayList<>();

	public List<TeuerungRowType> getTeuerungRow() {
		return teuerungRow;
	}
}
