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
 * <p>
 * Java-Klasse für HeilkostenZahlungDto complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="HeilkostenZahlungDto">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="betrag" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="datum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="kontierungsCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "HeilkostenZahlungDto", propOrder = { "betrag", "datum", "kontierungsCode" })
public class HeilkostenZahlungDto
{

	// JAXB writes betrag, datum and kontierungsCode in that order, straight from the fields.
	// BigDecimal keeps the amount exact, with the scale the XML value carried. A null betrag goes
	// out as a nil element.
	@XmlElement(nillable = true)
	protected BigDecimal betrag;
	// Converted through Adapter1 with String as the XML-side type, like the other date fields in
	// this package.
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar datum;
	@XmlElement(nillable = true)
	protected String kontierungsCode;

	/**
	 * Ruft den Wert der betrag-Eigenschaft ab.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getBetrag()
	{
		return betrag;
	}

	/**
	 * Legt den Wert der betrag-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link BigDecimal }
	 * 
	 */
	public void setBetrag(BigDecimal value)
	{
		this.betrag = value;
	}

	/**
	 * Ruft den Wert der datum-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getDatum()
	{
		return datum;
	}

	/**
	 * Legt den Wert der datum-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link Calendar }
	 * 
	 */
	public void setDatum(Calendar value)
	{
		this.datum = value;
	}

	/**
	 * Ruft den Wert der kontierungsCode-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getKontierungsCode()
	{
		return kontierungsCode;
	}

	/**
	 * Legt den Wert der kontierungsCode-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setKontierungsCode(String value)
	{
		this.kontierungsCode = value;
	}

}
