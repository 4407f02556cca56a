package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.Calendar;

/**
 * <p>
 * Java-Klasse für GrundDatenDto complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="GrundDatenDto">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="geburtsDatum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="geschlecht" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="name" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/>
 *         &lt;element name="todesfallDatum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
 *         &lt;element name="unfallDatum" type="{http://www.w3.org/2001/XMLSchema}dateTime" minOccurs="0"/>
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
@XmlType(name = "GrundDatenDto",
	propOrder = { "geburtsDatum", "geschlecht", "name", "todesfallDatum", "unfallDatum", "vorname" })
public class GrundDatenDto
{

	// With FIELD access JAXB reads and writes these fields directly, not through the accessors.
	// propOrder fixes the element order on output. A renamed field must also be renamed in
	// propOrder, or building the JAXB context fails. The date is a String on the XML side and is
	// converted to and from Calendar by Adapter1. Because of nillable, a null value is written as
	// an element marked xsi:nil instead of being left out.
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar geburtsDatum;
	@XmlElement(nillable = true)
	protected String geschlecht;
	@XmlElement(nillable = true)
	protected String name;
	// Same Adapter1 mapping as geburtsDatum. A null date still appears in the output as a nil
	// element.
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar todesfallDatum;
	@XmlElement(type = String.class, nillable = true)
	@XmlJavaTypeAdapter(Adapter1.class)
	@XmlSchemaType(name = "dateTime")
	protected Calendar unfallDatum;
	@XmlElement(nillable = true)
	protected String vorname;

	/**
	 * Ruft den Wert der geburtsDatum-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getGeburtsDatum()
	{
		// Returns the stored Calendar itself, not a copy, so a caller that changes it changes this
		// object.
		return geburtsDatum;
	}

	/**
	 * Legt den Wert der geburtsDatum-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link Calendar }
	 * 
	 */
	public void setGeburtsDatum(Calendar value)
	{
		// Keeps a reference to the caller's Calendar, so later changes made by the caller show up
		// here.
		this.geburtsDatum = value;
	}

	/**
	 * Ruft den Wert der geschlecht-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getGeschlecht()
	{
		return geschlecht;
	}

	/**
	 * Legt den Wert der geschlecht-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setGeschlecht(String value)
	{
		this.geschlecht = value;
	}

	/**
	 * Ruft den Wert der name-Eigenschaft ab.
	 * 
	 * @return possible object is {@link String }
	 * 
	 */
	public String getName()
	{
		return name;
	}

	/**
	 * Legt den Wert der name-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link String }
	 * 
	 */
	public void setName(String value)
	{
		this.name = value;
	}

	/**
	 * Ruft den Wert der todesfallDatum-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getTodesfallDatum()
	{
		return todesfallDatum;
	}

	/**
	 * Legt den Wert der todesfallDatum-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link Calendar }
	 * 
	 */
	public void setTodesfallDatum(Calendar value)
	{
		this.todesfallDatum = value;
	}

	/**
	 * Ruft den Wert der unfallDatum-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Calendar }
	 * 
	 */
	public Calendar getUnfallDatum()
	{
		return unfallDatum;
	}

	/**
	 * Legt den Wert der unfallDatum-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link Calendar }
	 * 
	 */
	public void setUnfallDatum(Calendar value)
	{
		this.unfallDatum = value;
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
