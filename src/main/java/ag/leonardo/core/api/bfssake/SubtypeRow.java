/*
 * JAXB binding of one table row: the occupation and the total as attributes, the column cells as v
 * elements in document order.
 */
package ag.leonardo.core.api.bfssake;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * One occupation: its hours per column (a value in parentheses is uncertain, "X" is not given)
 * and the total over all columns.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SubtypeRow {

	@XmlAttribute
	private String occupation;
	@XmlAttribute
	private String total;
	/**
	 * Cells stay strings, so a caller must deal with the parentheses and X before reading a
	 * number.
	 */
	@XmlElement(name = "v")
	private List<Value> value = new ArrayList<>();

	public String getOccupation() {
		return occupation;
	}

	public String getTotal() {
		return total;
	}

	public List<Value> getValue() {
		return value;
	}
}
