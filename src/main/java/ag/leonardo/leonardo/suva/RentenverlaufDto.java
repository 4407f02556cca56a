package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java-Klasse für RentenverlaufDto complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="RentenverlaufDto">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="leistungsart" type="{http://www.w3.org/2001/XMLSchema}int" minOccurs="0"/>
 *         &lt;element name="rentenperiode" type="{http://unfalldaten.regress.rgx.suva.ch}RentenperiodeDto" maxOccurs="unbounded" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RentenverlaufDto", propOrder = { "leistungsart", "rentenperiode" })
public class RentenverlaufDto
{

	// No @XmlElement, so not nillable: a null leistungsart is omitted on output. Integer keeps an
	// absent value distinct from 0.
	protected Integer leistungsart;
	@XmlElement(nillable = true)
	protected List<RentenperiodeDto> rentenperiode;

	/**
	 * Ruft den Wert der leistungsart-Eigenschaft ab.
	 * 
	 * @return possible object is {@link Integer }
	 * 
	 */
	public Integer getLeistungsart()
	{
		return leistungsart;
	}

	/**
	 * Legt den Wert der leistungsart-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link Integer }
	 * 
	 */
	public void setLeistungsart(Integer value)
	{
		this.leistungsart = value;
	}

	/**
	 * Gets the value of the rentenperiode property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the rentenperiode property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRentenperiode().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link RentenperiodeDto }
	 * 
	 * 
	 */
	public List<RentenperiodeDto> getRentenperiode()
	{
		// Lazy empty list that never returns null. Periods keep the order they had in the XML, and
		// nothing here sorts them by date.
		if (rentenperiode == null)
		{
			rentenperiode = new ArrayList<RentenperiodeDto>();
		}
		return this.rentenperiode;
	}

}
