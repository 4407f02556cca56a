/*
 * Holds one step of an accident's course as JAXB binds it: the day it starts and the incapacity
 * that applies from then on. The date passes through Adapter1 both ways, so the field holds a
 * local-midnight calendar, not the exact time sent. FIELD access fills both fields directly, and
 * only getters are offered.
 */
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
 * <p>Java class for FallverlaufDto complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="FallverlaufDto"&gt;
 * &lt;complexContent&gt;
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 * &lt;sequence&gt;
 * &lt;element name="abDatum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/&gt;
 * &lt;element name="arbeitsunfaehigkeit" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/&gt;
 * &lt;/sequence&gt;
 * &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "FallverlaufDto", propOrder = { "abDatum", "arbeitsunfaehigkeit" })
public class FallverlaufDto {

	// The day from which the incapacity below applies, sent as xs:dateTime text.
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar abDatum;
	// A whole percentage, e.g. 50 for half incapacity.
	@XmlElement(nillable = true)
	protected BigDecimal arbeitsunfaehigkeit;

	/**
	 * Gets the value of the abDatum property.
	 *
	 * @return possible object is {@link Calendar }
	 *
	 */
	public Calendar getAbDatum() {
		// Null when the element is missing or nil; otherwise Adapter1 has already dropped the time
		// of day.
		return abDatum;
	}

	/**
	 * Gets the value of the arbeitsunfaehigkeit property.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getArbeitsunfaehigkeit() {
		// Kept as the BigDecimal that was sent, so reading it involves no rounding; null when
		// missing or nil.
		return arbeitsunfaehigkeit;
	}

}
