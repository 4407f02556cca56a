package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.math.BigDecimal;
import java.util.Calendar;

/**
 * <p>Java class for ZahlungDto complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="ZahlungDto"&gt;
 * &lt;complexContent&gt;
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 * &lt;sequence&gt;
 * &lt;element name="betrag" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/&gt;
 * &lt;element name="datum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/&gt;
 * &lt;/sequence&gt;
 * &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "ZahlungDto", propOrder = { "betrag", "datum" })
public class ZahlungDto {

	// Null when absent. BigDecimal keeps the scale as sent, so compare amounts with compareTo.
	@XmlElement(nillable = true)
	protected BigDecimal betrag;
	// Sent as xs:dateTime text and converted through Adapter1, the same way as the dates in
	// TaggeldDto. A nil or absent value reads back as null.
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar datum;

	/**
	 * Gets the value of the betrag property.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getBetrag() {
		return betrag;
	}

	/**
	 * Sets the value of the betrag property.
	 *
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 *
	 */
	public void setBetrag(BigDecimal value) {
		this.betrag = value;
	}

	/**
	 * Gets the value of the datum property.
	 *
	 * @return possible object is {@link Calendar }
	 *
	 */
	public Calendar getDatum() {
		return datum;
	}

	/**
	 * Sets the value of the datum property.
	 *
	 * @param value
	 *            allowed object is {@link Calendar }
	 *
	 */
	public void setDatum(Calendar value) {
		this.datum = value;
	}

}
