/*
 * Holds one employer of the accident data as JAXB binds it. With FIELD access the unmarshaller
 * writes the fields directly, and propOrder fixes the element order as arbeitgeberNr, then
 * fallverlauf. There are no setters; the list is reached through its lazy getter.
 */
package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for ArbeitgeberDto complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ArbeitgeberDto"&gt;
 * &lt;complexContent&gt;
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 * &lt;sequence&gt;
 * &lt;element name="arbeitgeberNr" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/&gt;
 * &lt;element name="fallverlauf" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}FallverlaufDto" maxOccurs="unbounded" minOccurs="0"/&gt;
 * &lt;/sequence&gt;
 * &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ArbeitgeberDto", propOrder = { "arbeitgeberNr", "fallverlauf" })
public class ArbeitgeberDto {

	// nillable lets the element arrive as xsi:nil, which leaves the field null just like a missing
	// element.
	@XmlElement(nillable = true)
	protected Integer arbeitgeberNr;
	// One entry per change of the incapacity for work, in the order sent.
	@XmlElement(nillable = true)
	protected List<FallverlaufDto> fallverlauf;

	/**
	 * Gets the value of the arbeitgeberNr property.
	 *
	 * @return possible object is {@link Integer }
	 *
	 */
	public Integer getArbeitgeberNr() {
		// Null when the number was missing or nil.
		return arbeitgeberNr;
	}

	/**
	 * Gets the value of the fallverlauf property: the live list, created empty on the first call.
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link FallverlaufDto }
	 *
	 *
	 */
	public List<FallverlaufDto> getFallverlauf() {
		// A missing list and an empty one look the same to callers. The result is never null, and
		// whatever is added to it goes straight into this object.
		if (fallverlauf == null) {
			fallverlauf = new ArrayList<>();
		}
		return fallverlauf;
	}

}
