package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

/**
 * <p>Java class for WsSuvaFaultDetail complex type.
 *
 * <p>The following schema fragment specifies the expected content contained within this class.
 *
 * <pre>
 * &lt;complexType name="WsSuvaFaultDetail"&gt;
 * &lt;complexContent&gt;
 * &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 * &lt;sequence&gt;
 * &lt;element name="classification" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 * &lt;element name="dump" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 * &lt;element name="exceptionName" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 * &lt;element name="information" type="{http://exception.webservices.aax.suva.ch/xsd}WsSuvaFaultErrorDetails" maxOccurs="unbounded" minOccurs="0"/&gt;
 * &lt;element name="messageId" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 * &lt;element name="messageLong" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 * &lt;element name="messageShort" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 * &lt;element name="timestamp" type="{http://www.w3.org/2001/XMLSchema}string" minOccurs="0"/&gt;
 * &lt;/sequence&gt;
 * &lt;/restriction&gt;
 * &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "WsSuvaFaultDetail", namespace = "http://exception.webservices.aax.suva.ch/xsd", propOrder = { "classification", "dump", "exceptionName", "information", "messageId",
		"messageLong", "messageShort", "timestamp" })
public class WsSuvaFaultDetail {

	// Same exception namespace as WsSuvaFault, and every element is optional and nillable. A
	// missing element and a nil element both leave the field null.
	@XmlElement(nillable = true)
	protected String classification;
	@XmlElement(nillable = true)
	protected String dump;
	@XmlElement(nillable = true)
	protected String exceptionName;
	// The only repeated element. Created empty on the first getter call, so getInformation never
	// returns null, but its entries can be null if sent as nil.
	@XmlElement(nillable = true)
	protected List<WsSuvaFaultErrorDetails> information;
	@XmlElement(nillable = true)
	protected String messageId;
	@XmlElement(nillable = true)
	protected String messageLong;
	@XmlElement(nillable = true)
	protected String messageShort;
	// Kept as raw text and never parsed into a date, so its format is whatever the service sends.
	@XmlElement(nillable = true)
	protected String timestamp;

	/**
	 * Gets the value of the classification property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getClassification() {
		return classification;
	}

	/**
	 * Sets the value of the classification property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setClassification(String value) {
		this.classification = value;
	}

	/**
	 * Gets the value of the dump property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getDump() {
		return dump;
	}

	/**
	 * Sets the value of the dump property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setDump(String value) {
		this.dump = value;
	}

	/**
	 * Gets the value of the exceptionName property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getExceptionName() {
		return exceptionName;
	}

	/**
	 * Sets the value of the exceptionName property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setExceptionName(String value) {
		this.exceptionName = value;
	}

	/**
	 * Gets the value of the information property.
	 *
	 * <p>
	 * This accessor method returns a reference to the live list, not a snapshot. Therefore any modification you make to the returned list will be present inside the JAXB object. This is why there is
	 * not a <CODE>set</CODE> method for the information property.
	 *
	 * <p>
	 * For example, to add a new item, do as follows:
	 *
	 * <pre>
	 * getInformation().add(newItem);
	 * </pre>
	 *
	 *
	 * <p>
	 * Objects of the following type(s) are allowed in the list {@link WsSuvaFaultErrorDetails }
	 *
	 *
	 */
	public List<WsSuvaFaultErrorDetails> getInformation() {
		// The returned list is the field itself, and adding to it changes what this object
		// marshals.
		if (information == null) {
			information = new ArrayList<>();
		}
		return information;
	}

	/**
	 * Gets the value of the messageId property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getMessageId() {
		// Returned unchanged as text. No check ties it to messageShort or messageLong.
		return messageId;
	}

	/**
	 * Sets the value of the messageId property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setMessageId(String value) {
		this.messageId = value;
	}

	/**
	 * Gets the value of the messageLong property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getMessageLong() {
		return messageLong;
	}

	/**
	 * Sets the value of the messageLong property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setMessageLong(String value) {
		this.messageLong = value;
	}

	/**
	 * Gets the value of the messageShort property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getMessageShort() {
		return messageShort;
	}

	/**
	 * Sets the value of the messageShort property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setMessageShort(String value) {
		this.messageShort = value;
	}

	/**
	 * Gets the value of the timestamp property.
	 *
	 * @return possible object is {@link String }
	 *
	 */
	public String getTimestamp() {
		return timestamp;
	}

	/**
	 * Sets the value of the timestamp property.
	 *
	 * @param value
	 *            allowed object is {@link String }
	 *
	 */
	public void setTimestamp(String value) {
		this.timestamp = value;
	}

}
