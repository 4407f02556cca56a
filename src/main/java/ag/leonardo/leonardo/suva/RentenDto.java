package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>
 * Java-Klasse für RentenDto complex type.
 * 
 * <p>
 * Das folgende Schemafragment gibt den erwarteten Content an, der in dieser
 * Klasse enthalten ist.
 * 
 * <pre>
 * &lt;complexType name="RentenDto">
 *   &lt;complexContent>
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType">
 *       &lt;sequence>
 *         &lt;element name="rentenberechtigte" type="{http://unfalldaten.regress.rgx.suva.ch}RentenberechtigteDto" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="schadenNrKombiniert" type="{http://www.w3.org/2001/XMLSchema}string" maxOccurs="unbounded" minOccurs="0"/>
 *         &lt;element name="versicherter" type="{http://unfalldaten.regress.rgx.suva.ch}VersicherterDto" minOccurs="0"/>
 *       &lt;/sequence>
 *     &lt;/restriction>
 *   &lt;/complexContent>
 * &lt;/complexType>
 * </pre>
 * 
 * 
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "RentenDto", propOrder = { "rentenberechtigte", "schadenNrKombiniert", "versicherter" })
public class RentenDto
{

	// Repeated elements map to Lists that have no setter. The field stays null until a getter
	// runs, and the getter then installs an empty list. After any getter call, an absent element
	// and an empty one cannot be told apart.
	@XmlElement(nillable = true)
	protected List<RentenberechtigteDto> rentenberechtigte;
	@XmlElement(nillable = true)
	protected List<String> schadenNrKombiniert;
	// A single nested object. A null versicherter is sent as a nil element.
	@XmlElement(nillable = true)
	protected VersicherterDto versicherter;

	/**
	 * Gets the value of the rentenberechtigte property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the rentenberechtigte property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getRentenberechtigte().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list
	 * {@link RentenberechtigteDto }
	 * 
	 * 
	 */
	public List<RentenberechtigteDto> getRentenberechtigte()
	{
		// Lazy creation means this never returns null, and later calls return the same list.
		// Callers add to that list instead of replacing it.
		if (rentenberechtigte == null)
		{
			rentenberechtigte = new ArrayList<RentenberechtigteDto>();
		}
		return this.rentenberechtigte;
	}

	/**
	 * Gets the value of the schadenNrKombiniert property.
	 * 
	 * <p>
	 * This accessor method returns a reference to the live list, not a
	 * snapshot. Therefore any modification you make to the returned list will
	 * be present inside the JAXB object. This is why there is not a
	 * <CODE>set</CODE> method for the schadenNrKombiniert property.
	 * 
	 * <p>
	 * For example, to add a new item, do as follows:
	 * 
	 * <pre>
	 * getSchadenNrKombiniert().add(newItem);
	 * </pre>
	 * 
	 * 
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link String }
	 * 
	 * 
	 */
	public List<String> getSchadenNrKombiniert()
	{
		// Same lazy rule as rentenberechtigte. Entries keep their received order, and duplicates
		// are kept.
		if (schadenNrKombiniert == null)
		{
			schadenNrKombiniert = new ArrayList<String>();
		}
		return this.schadenNrKombiniert;
	}

	/**
	 * Ruft den Wert der versicherter-Eigenschaft ab.
	 * 
	 * @return possible object is {@link VersicherterDto }
	 * 
	 */
	public VersicherterDto getVersicherter()
	{
		return versicherter;
	}

	/**
	 * Legt den Wert der versicherter-Eigenschaft fest.
	 * 
	 * @param value
	 *        allowed object is {@link VersicherterDto }
	 * 
	 */
	public void setVersicherter(VersicherterDto value)
	{
		this.versicherter = value;
	}

}
