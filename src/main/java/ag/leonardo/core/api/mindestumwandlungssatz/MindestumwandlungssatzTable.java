/*
 * JAXB root of the minimum conversion rate table. Unmarshalling adds one
 * MindestumwandlungssatzDataRowType per datarow element in document order. The getter hands out
 * the live list, so a caller's changes alter this table.
 */
package ag.leonardo.core.api.mindestumwandlungssatz;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The BVG minimum conversion rates by year of birth, ascending.
 */
@XmlRootElement(name = "mindestumwandlungssatzTable")
@XmlAccessorType(XmlAccessType.FIELD)
public class MindestumwandlungssatzTable {

	/**
	 * Starts empty, so a document without datarow elements gives an empty list, not null.
	 */
	@XmlElement(name = "datarow")
	private List<MindestumwandlungssatzDataRowType> datarow = new ArrayList<>();

	public List<MindestumwandlungssatzDataRowType> getDatarow() {
		return datarow;
	}
}
