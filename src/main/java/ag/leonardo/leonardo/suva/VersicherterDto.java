package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for VersicherterDto complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="VersicherterDto"&gt;
 * &lt;complexContent&gt;
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 * &lt;sequence&gt;
 * &lt;element name="rentenverlauf" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}RentenverlaufDto" maxOccurs="unbounded" minOccurs="0"/&gt;
 * &lt;element name="verdienst" type="{http://www.w3.org/2001/XMLSchema}decimal" minOccurs="0"/&gt;
 * &lt;/sequence&gt;
 * &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "VersicherterDto", propOrder = { "rentenverlauf", "verdienst" })
public class VersicherterDto {

	// Created empty on the first getter call and never returned as null. A nil item becomes a null
	// entry in the list.
	@XmlElement(nillable = true)
	protected List<RentenverlaufDto> rentenverlauf;
	// Null when absent. The value keeps the scale it was sent with, so "1200.5" and "1200.50"
	// differ under equals but are equal under compareTo. Compare amounts with compareTo.
	@XmlElement(nillable = true)
	protected BigDecimal verdienst;

	/**
	 * Gets the value of the rentenverlauf property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the rentenverlauf property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getRentenverlauf().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link RentenverlaufDto }
	 *
	 *
	 */
	public List<RentenverlaufDto> getRentenverlauf() {
		if (rentenverlauf == null) {
			rentenverlauf = new ArrayList<>();
		}
		return rentenverlauf;
	}

	/**
	 * Gets the value of the verdienst property.
	 *
	 * @return possible object is {@link BigDecimal }
	 *
	 */
	public BigDecimal getVerdienst() {
		return verdienst;
	}

	/**
	 * Sets the value of the verdienst property.
	 *
	 * @param value
	 *            allowed object is {@link BigDecimal }
	 *
	 */
	public void setVerdienst(BigDecimal value) {
		this.verdienst = value;
	}

}
