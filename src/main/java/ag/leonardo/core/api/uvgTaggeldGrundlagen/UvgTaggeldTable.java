/*
 * The root of uvgTaggeld.xml as JaxbService reads it; JAXB adds each row element to the list in
 * file order.
 */
package ag.leonardo.core.api.uvgTaggeldGrundlagen;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Maximum insured UVG earnings, one row per year in which the amount changed, ascending by year.
 */
@XmlRootElement(name = "uvgTaggeldTable")
@XmlAccessorType(XmlAccessType.FIELD)
public class UvgTaggeldTable {

	/**
	 * Starts as an empty list, so a file without rows gives an empty list, not null; the getter
	 * hands out the list itself.
	 */
	@XmlElement(name = "row")
	private List<UvgTaggeldDataRowType> uvgTaggeldDataRow = new ArrayList<>();

	public List<UvgTaggeldDataRowType> getUvgTaggeldDataRow() {
		return uvgTaggeldDataRow;
	}
}
