/*
 * The age rows of one sex in a remarriage table, read by JAXB from the alter elements.
 */
package ag.leonardo.core.api.wiederverheiratungsabzug;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The deductions of one sex, ascending by age.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class GeschlechtType {

	/**
	 * Empty, not null, when the sex has no age rows; the list itself is returned.
	 */
	@XmlElement(name = "alter")
	private List<AlterType> alter = new ArrayList<>();

	public List<AlterType> getAlter() {
		return alter;
	}
}
