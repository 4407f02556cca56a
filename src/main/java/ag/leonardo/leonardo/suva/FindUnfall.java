/*
 * Request body of findUnfall as JAXB marshals it. Its type is anonymous (the empty XmlType name),
 * and its root element and its one child are both in the operation namespace. The claim number is
 * given through setParam0 before marshalling.
 */
package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;
import jakarta.xml.bind.annotation.XmlType;

/**
 * <p>Request wrapper of the findUnfall operation: the claim number as param0.
 *
 * <pre>
 * &lt;element name="findUnfall"&gt;
 * &lt;complexType&gt;
 * &lt;sequence&gt;
 * &lt;element name="param0" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 * &lt;/sequence&gt;
 * &lt;/complexType&gt;
 * &lt;/element&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "", propOrder = { "param0" })
@XmlRootElement(name = "findUnfall", namespace = "http://unfalldaten.regress.rgx.suva.ch")
public class FindUnfall {

	// In the operation's namespace, not the package default of the DTOs.
	@XmlElement(namespace = "http://unfalldaten.regress.rgx.suva.ch", nillable = true)
	protected String param0;

	/**
	 * Gets the value of the param0 property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getParam0() {
		// Null until setParam0 is called.
		return param0;
	}

	/**
	 * Sets the value of the param0 property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setParam0(String value) {
		// Since the element is nillable, a null is written as an xsi:nil element, not left out.
		this.param0 = value;
	}

}
