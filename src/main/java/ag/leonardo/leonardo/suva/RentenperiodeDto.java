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
 * Java-Klasse für RentenperiodeDto complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="RentenperiodeDto">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="betrag" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *         &lt;element name="komplementaerrentenCode" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="periodeAbDatum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="periodeBisDatum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="prozentanspruch" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RentenperiodeDto",
	propOrder = { "betrag", "komplementaerrentenCode", "periodeAbDatum", "periodeBisDatum", "prozentanspruch" })
public class RentenperiodeDto
{

	// Written in propOrder. betrag and prozentanspruch are BigDecimal, so amounts and percentages
	// keep the exact decimal digits received.
	@XmlElement(nillable = true)
	protected BigDecimal betrag;
	@XmlElement(nillable = true)
	protected String komplementaerrentenCode;
	// Both period bounds go through Adapter1 and can each be null, which is sent as a nil element.
	// Nothing in this class relates periodeAbDatum to periodeBisDatum.
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar periodeAbDatum;
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar periodeBisDatum;
	// Stored exactly as unmarshalled, with no scaling applied.
	@XmlElement(nillable = true)
	protected BigDecimal prozentanspruch;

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
	 * Ruft den Wert der komplementaerrentenCode-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getKomplementaerrentenCode()
	{
		return komplementaerrentenCode;
	}

	/**
	 * Legt den Wert der komplementaerrentenCode-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setKomplementaerrentenCode(String value)
	{
		this.komplementaerrentenCode = value;
	}

	/**
	 * Ruft den Wert der periodeAbDatum-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getPeriodeAbDatum()
	{
		return periodeAbDatum;
	}

	/**
	 * Legt den Wert der periodeAbDatum-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link Calendar }
	 * 
	 */
	public void setPeriodeAbDatum(Calendar value)
	{
		// Stores the caller's Calendar by reference, so changing it afterwards also changes this
		// period's start.
		this.periodeAbDatum = value;
	}

	/**
	 * Ruft den Wert der periodeBisDatum-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getPeriodeBisDatum()
	{
		return periodeBisDatum;
	}

	/**
	 * Legt den Wert der periodeBisDatum-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link Calendar }
	 * 
	 */
	public void setPeriodeBisDatum(Calendar value)
	{
		this.periodeBisDatum = value;
	}

	/**
	 * Ruft den Wert der prozentanspruch-Eigenschaft ab.
	 * 
	 * @return possible object is {@link BigDecimal }
	 * 
	 */
	public BigDecimal getProzentanspruch()
	{
		return prozentanspruch;
	}

	/**
	 * Legt den Wert der prozentanspruch-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link BigDecimal }
	 * 
	 */
	public void setProzentanspruch(BigDecimal value)
	{
		this.prozentanspruch = value;
	}

}
