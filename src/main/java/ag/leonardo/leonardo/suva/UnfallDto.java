package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for UnfallDto complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="UnfallDto"&gt;
 * &lt;complexContent&gt;
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 * &lt;sequence&gt;
 * &lt;element name="arbeitgeber" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}ArbeitgeberDto" maxOccurs="unbounded" minOccurs="0"/&gt;
 * &lt;element name="heilkostenZahlung" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}HeilkostenZahlungDto" maxOccurs="unbounded" minOccurs="0"/&gt;
 * &lt;element name="regresseinnahmen" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}RegresseinnahmenDto" maxOccurs="unbounded" minOccurs="0"/&gt;
 * &lt;element name="taggeld" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}TaggeldDto" maxOccurs="unbounded" minOccurs="0"/&gt;
 * &lt;/sequence&gt;
 * &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "UnfallDto", propOrder = { "arbeitgeber", "heilkostenZahlung", "regresseinnahmen", "taggeld" })
public class UnfallDto {

	// The four lists start out null and are only created by their getters. After unmarshalling, a
	// list whose elements were all absent stays null until the getter is first called. Because the
	// lists are nillable, an item sent with xsi:nil is bound as a null entry, so loops over these
	// lists must allow for null elements.
	@XmlElement(nillable = true)
	protected List<ArbeitgeberDto> arbeitgeber;
	@XmlElement(nillable = true)
	protected List<HeilkostenZahlungDto> heilkostenZahlung;
	@XmlElement(nillable = true)
	protected List<RegresseinnahmenDto> regresseinnahmen;
	@XmlElement(nillable = true)
	protected List<TaggeldDto> taggeld;

	/**
	 * Gets the value of the arbeitgeber property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the arbeitgeber property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getArbeitgeber().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link ArbeitgeberDto }
	 *
	 *
	 */
	public List<ArbeitgeberDto> getArbeitgeber() {
		// Never returns null. An absent element and an empty element list both give the caller an
		// empty list, so the two cases cannot be told apart.
		if (arbeitgeber == null) {
			arbeitgeber = new ArrayList<>();
		}
		return arbeitgeber;
	}

	/**
	 * Gets the value of the heilkostenZahlung property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the heilkostenZahlung property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getHeilkostenZahlung().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link HeilkostenZahlungDto }
	 *
	 *
	 */
	public List<HeilkostenZahlungDto> getHeilkostenZahlung() {
		// The list returned here is the field itself, so adding to it changes this object and what
		// it marshals.
		if (heilkostenZahlung == null) {
			heilkostenZahlung = new ArrayList<>();
		}
		return heilkostenZahlung;
	}

	/**
	 * Gets the value of the regresseinnahmen property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the regresseinnahmen property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getRegresseinnahmen().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link RegresseinnahmenDto }
	 *
	 *
	 */
	public List<RegresseinnahmenDto> getRegresseinnahmen() {
		// Every call after the first returns the same list instance.
		if (regresseinnahmen == null) {
			regresseinnahmen = new ArrayList<>();
		}
		return regresseinnahmen;
	}

	/**
	 * Gets the value of the taggeld property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the taggeld property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getTaggeld().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link TaggeldDto }
	 *
	 *
	 */
	public List<TaggeldDto> getTaggeld() {
		// The payment of each entry is held inside that TaggeldDto and may be null.
		if (taggeld == null) {
			taggeld = new ArrayList<>();
		}
		return taggeld;
	}

}
