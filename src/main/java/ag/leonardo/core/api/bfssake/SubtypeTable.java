/*
 * JAXB binding of one subtype: its name from the name attribute, its rows from row elements in
 * document order.
 */
package ag.leonardo.core.api.bfssake;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Hours per week by occupation for one subtype; the last row is the total.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SubtypeTable {

	@XmlAttribute(name = "name")
	private String subtypeName;
	/**
	 * Callers that want occupations only must leave out the last row, which holds the total.
	 */
	@XmlElement(name = "row")
	private List<SubtypeRow> row = new ArrayList<>();

	public String getSubtypeName() {
		return subtypeName;
	}

	public List<SubtypeRow> getRow() {
		return row;
	}
}
