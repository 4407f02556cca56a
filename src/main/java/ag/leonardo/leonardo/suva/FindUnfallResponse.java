/*
 * Response body of findUnfall: JAXB reads the answer's root element into this object and the
 * accident data into its one field. The field is named _return because return is a Java keyword.
 * The annotation maps it to the element name, while propOrder lists the field name.
 */
package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Response wrapper of the findUnfall operation: the accident data as return.
 *
 * <pre>
 * &lt;element name="findUnfallResponse"&gt;
 * &lt;complexType&gt;
 * &lt;sequence&gt;
 * &lt;element name="return" type="{http://dto.unfalldaten.regress.rgx.suva.ch/xsd}UnfallDatenDto" minOccurs="0"/&gt;
 * &lt;/sequence&gt;
 * &lt;/complexType&gt;
 * &lt;/element&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "_return" })
@XmlRootElement(name = "findUnfallResponse", namespace = "http://unfalldaten.regress.rgx.suva.ch")
public class FindUnfallResponse {

	// The element is in the operation's namespace; the children of its type are in the DTO
	// namespace.
	@XmlElement(name = "return", namespace = "http://unfalldaten.regress.rgx.suva.ch", nillable = true)
	protected UnfallDatenDto _return;

	/**
	 * Gets the value of the return property.
	 *
	 * @return possible object is {@link UnfallDatenDto }
	 *
	 */
	public UnfallDatenDto getReturn() {
		// Null when the answer has no return element or a nil one.
		return _return;
	}

	/**
	 * Sets the value of the return property.
	 *
	 * @param value
	 *            allowed object is {@link UnfallDatenDto }
	 *
	 */
	public void setReturn(UnfallDatenDto value) {
		// With FIELD access the unmarshaller writes the field without this setter.
		this._return = value;
	}

}
