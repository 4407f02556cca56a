/*
 * JAXB root of the full-pension scale; each row element becomes a RentenDataRowType in document
 * order. The consecutive, ascending order comes only from the XML document, since nothing here
 * sorts or checks it.
 */
package ag.leonardo.core.api.rentenTable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * The AHV/IV full-pension scale (Skala 44) by year: one row for every consecutive year, ascending.
 */
@XmlRootElement(name = "rentenTable")
@XmlAccessorType(XmlAccessType.FIELD)
public class RentenTable {

	/**
	 * The XML element is named row, not after the field.
	 */
	@XmlElement(name = "row")
	private List<RentenDataRowType> rentenDataRow = new ArrayList<>();

	public List<RentenDataRowType> getRentenDataRow() {
		return rentenDataRow;
	}
}
