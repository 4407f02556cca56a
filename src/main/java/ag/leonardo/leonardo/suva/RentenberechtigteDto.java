package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * <p>
 * Java-Klasse für RentenberechtigteDto complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="RentenberechtigteDto">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="berechtigteCode" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="geburtsdatum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="rentenVerlauf" type="{http://unfalldaten.regress.rgx.suva.ch}RentenverlaufDto" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="vorname" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RentenberechtigteDto", propOrder = { "berechtigteCode", "geburtsdatum", "rentenVerlauf", "vorname" })
public class RentenberechtigteDto
{

	// Unlike the other fields this has no @XmlElement, so it is not nillable: a null code is left
	// out of the output, not written as nil. Integer instead of int lets an absent code stay null
	// rather than becoming 0.
	protected Integer berechtigteCode;
	// The element name is geburtsdatum with a lower-case d here but geburtsDatum in GrundDatenDto.
	// Under FIELD access the field name is the element name, so the spelling must stay as it is.
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar geburtsdatum;
	@XmlElement(nillable = true)
	protected List<RentenverlaufDto> rentenVerlauf;
	@XmlElement(nillable = true)
	protected String vorname;

	/**
	 * Ruft den Wert der berechtigteCode-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getBerechtigteCode()
	{
		return berechtigteCode;
	}

	/**
	 * Legt den Wert der berechtigteCode-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link Integer }
	 * 
	 */
	public void setBerechtigteCode(Integer value)
	{
		this.berechtigteCode = value;
	}

	/**
	 * Ruft den Wert der geburtsdatum-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getGeburtsdatum()
	{
		return geburtsdatum;
	}

	/**
	 * Legt den Wert der geburtsdatum-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link Calendar }
	 * 
	 */
	public void setGeburtsdatum(Calendar value)
	{
		this.geburtsdatum = value;
	}

	/**
	 * Gets the value of the rentenVerlauf property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the rentenVerlauf property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRentenVerlauf().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link RentenverlaufDto }
	 * 
	 * 
	 */
	public List<RentenverlaufDto> getRentenVerlauf()
	{
		// Creates an empty list on first call, so this never returns null. Each entry is a
		// RentenverlaufDto that lazily creates its own list of periods.
		if (rentenVerlauf == null)
		{
			rentenVerlauf = new ArrayList<RentenverlaufDto>();
		}
		return this.rentenVerlauf;
	}

	/**
	 * Ruft den Wert der vorname-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getVorname()
	{
		return vorname;
	}

	/**
	 * Legt den Wert der vorname-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setVorname(String value)
	{
		this.vorname = value;
	}

}
