/*
 * Bound by its fields through JAXB: the sex is kept as the string written, and the household type
 * number is read from the nr attribute.
 */
package ag.leonardo.core.api.bfssake;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The tables of one sex ("MALE", "FEMALE") and household type: one per subtype (all persons, an
 * age band or a number of children).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class SakeType {

	@XmlAttribute
	private String gender;
	/**
	 * An int, so a missing nr leaves 0.
	 */
	@XmlAttribute(name = "nr")
	private int type;
	/**
	 * One SubtypeTable per subtype element, in document order.
	 */
	@XmlElement(name = "subtype")
	private List<SubtypeTable> subtype = new ArrayList<>();

	public String getGender() {
		return gender;
	}

	public int getType() {
		return type;
	}

	public List<SubtypeTable> getSubtype() {
		return subtype;
	}
}
