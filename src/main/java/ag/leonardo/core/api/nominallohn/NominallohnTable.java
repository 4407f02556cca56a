/*
 * JAXB root of the nominal wage index. Each datarow element becomes one NominallohnDataRowType in
 * document order, and getDatarow returns the live list.
 */
package ag.leonardo.core.api.nominallohn;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The nominal wage index by year for men and women; a non-numeric year stands for the years before 1976.
 */
@XmlRootElement(name = "nominallohnTable")
@XmlAccessorType(XmlAccessType.FIELD)
public class NominallohnTable {

	/**
	 * Initialised empty, so an empty table yields no rows instead of null. Callers can't parse
	 * every jahr as an integer.
	 */
	@XmlElement(name = "datarow")
	private List<NominallohnDataRowType> datarow = new ArrayList<>();

	public List<NominallohnDataRowType> getDatarow() {
		return datarow;
	}
}
