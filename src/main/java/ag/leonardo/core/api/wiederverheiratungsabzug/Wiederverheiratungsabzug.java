/*
 * The root of each remarriage edition JaxbService loads; each edition is a separately cached
 * instance of this class.
 */
package ag.leonardo.core.api.wiederverheiratungsabzug;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * Remarriage deductions in percent by age of the surviving partner; the first sex is men, the second women.
 */
@XmlRootElement(name = "wiederverheiratungsabzug")
@XmlAccessorType(XmlAccessType.FIELD)
public class Wiederverheiratungsabzug {

	/**
	 * Callers pick the sex by its position in this list, in the order the file gives.
	 */
	@XmlElement(name = "geschlecht")
	private List<GeschlechtType> geschlecht = new ArrayList<>();

	public List<GeschlechtType> getGeschlecht() {
		return geschlecht;
	}
}
