package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Calendar;

/**
 * <p>Java class for TaggeldDto complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="TaggeldDto"&gt;
 * &lt;complexContent&gt;
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 * &lt;sequence&gt;
 * &lt;element name="abDatum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/&gt;
 * &lt;element name="bisDatum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/&gt;
 * &lt;element name="kontierungsCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 * &lt;element name="zahlung" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}ZahlungDto" minOccurs="0"/&gt;
 * &lt;/sequence&gt;
 * &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "TaggeldDto", propOrder = { "abDatum", "bisDatum", "kontierungsCode", "zahlung" })
public class TaggeldDto {

	// Both dates are sent as xs:dateTime text and converted to Calendar through Adapter1. Because
	// the field is nillable, a null value is written as an element with xsi:nil instead of being
	// left out. An absent or nil element reads back as null. Binding uses the fields directly, and
	// the wire order comes from propOrder, not from the field order.
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar abDatum;
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar bisDatum;
	// Stays a plain string, and no format is checked on read or write.
	@XmlElement(nillable = true)
	protected String kontierungsCode;
	// Null when no payment element is sent, so check it before reading the amount or date.
	@XmlElement(nillable = true)
	protected ZahlungDto zahlung;

	/**
	 * Gets the value of the abDatum property.
	 *
	 * @return possible object is {@link Calendar }
	 *
	 */
	public Calendar getAbDatum() {
		// Returns null when the element was absent or nil, and nothing compares this date with
		// bisDatum.
		return abDatum;
	}

	/**
	 * Sets the value of the abDatum property.
	 *
	 * @param value
	 *            allowed object is {@link Calendar }
	 *
	 */
	public void setAbDatum(Calendar value) {
		this.abDatum = value;
	}

	/**
	 * Gets the value of the bisDatum property.
	 *
	 * @return possible object is {@link Calendar }
	 *
	 */
	public Calendar getBisDatum() {
		return bisDatum;
	}

	/**
	 * Sets the value of the bisDatum property.
	 *
	 * @param value
	 *            allowed object is {@link Calendar }
	 *
	 */
	public void setBisDatum(Calendar value) {
		this.bisDatum = value;
	}

	/**
	 * Gets the value of the kontierungsCode property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getKontierungsCode() {
		return kontierungsCode;
	}

	/**
	 * Sets the value of the kontierungsCode property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setKontierungsCode(String value) {
		this.kontierungsCode = value;
	}

	/**
	 * Gets the value of the zahlung property.
	 *
	 * @return possible object is {@link ZahlungDto }
	 *
	 */
	public ZahlungDto getZahlung() {
		return zahlung;
	}

	/**
	 * Sets the value of the zahlung property.
	 *
	 * @param value
	 *            allowed object is {@link ZahlungDto }
	 *
	 */
	public void setZahlung(ZahlungDto value) {
		this.zahlung = value;
	}

}
