package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import ch.eahv_iv.xmlns.eahv_iv_common._4.AttachmentType;
import ch.ech.xmlns.ech_0058._4.SendingApplicationType;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlType;
import jakarta.xml.bind.annotation.adapters.CollapsedStringAdapter;
import jakarta.xml.bind.annotation.adapters.XmlJavaTypeAdapter;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

import lombok.Generated;

/**
 * Objekt Header
 *
 *
 * <dl>
 *
 * <dt>Subelement von</dt>
 * <dd><a href="message.html#element-def-message">message</a></dd>
 *
 * <dt>Subelemente</dt>
 * <dd><code>
 *   <a href="headerType.html#element-def-sender_id">sender_id</a>
 *   <a href="headerType.html#element-def-recipient_id">recipient_id</a>
 *   <a href="headerType.html#element-def-message_id">message_id</a>
 *   <a href="headerType.html#element-def-reference_message_id">reference_message_id</a>
 *   <a href="headerType.html#element-def-message_type">message_type</a>
 *   <a href="headerType.html#element-def-sub_message_type">sub_message_type</a>
 *   <a href="../../../ech/xmlns/ech_0058/_4/SendingApplicationType.html#element-def-sending_application">sending_application</a>
 *   <a href="headerType.html#element-def-subject">subject</a>
 *   <a href="headerType.html#element-def-message_date">message_date</a>
 *   <a href="headerType.html#element-def-action">action</a>
 *   <a href="headerType.html#element-def-test_delivery_flag">test_delivery_flag</a>
 *   <a href="headerType.html#element-def-response_expected">response_expected</a>
 *   <a href="headerType.html#element-def-business_case_closed">business_case_closed</a>
 *   <a href="headerType.html#element-def-attachment">attachment</a>
 *   <a href="headerType.html#element-def-attachment">attachment</a>
 *   <a href="headerType.html#element-def-extension">extension</a>
 * </code></dd>
 *
 * <dt>XML Beispiel</dt>
 * <dd><!-- EAHV/IV-element1: ch.eahv_iv.eahv_iv (header) --><pre>
 *     &lt;client_122&gt;
 *       &lt;sender_id&gt;client_122&lt;/sender_id&gt;
 *       &lt;recipient_id&gt;bsv&lt;/recipient_id&gt;
 *       &lt;message_id&gt;client_122-194&lt;/message_id&gt;
 *       &lt;reference_message_id&gt;client_122-193&lt;/reference_message_id&gt;
 *       &lt;message_type&gt;eahv-iv&lt;/message_type&gt;
 *       &lt;sub_message_type&gt;request_bsv&lt;/sub_message_type&gt;
 *       &lt;sending_application&gt;
 *         &lt;manufacturer&gt;X&lt;/manufacturer&gt;
 *         &lt;product&gt;TestPaket&lt;/product&gt;
 *         &lt;product_version&gt;1&lt;/product_version&gt;
 *       &lt;/sending_application&gt;
 *       &lt;subject&gt;eahv-iv-test&lt;/subject&gt;
 *       &lt;message_date&gt;2023-08-01T09:00:00+01:00&lt;/message_date&gt;
 *       &lt;action&gt;eahv-iv&lt;/action&gt;
 *       &lt;test_delivery_flag&gt;false&lt;/test_delivery_flag&gt;
 *       &lt;response_expected&gt;true&lt;/response_expected&gt;
 *       &lt;business_case_closed&gt;false&lt;/business_case_closed&gt;
 *       &lt;attachment&gt;
 *       &lt;/attachment&gt;
 *       ...
 *       &lt;extension&gt;
 *       &lt;/extension&gt;
 * </pre>
 * </dd>
 *
 * </dl>
 *
 *
 * <p>Java-Klasse für headerType complex type.
 *
 * <p>Das folgende Schemafragment gibt an, welcher Content in dieser Klasse enthalten ist.
 *
 * <pre>
 * &lt;complexType name="headerType"&gt;
 *   &lt;complexContent&gt;
 *     &lt;restriction base="{http://www.w3.org/2001/XMLSchema}anyType"&gt;
 *       &lt;sequence&gt;
 *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv_common/4}sender_id"/&gt;
 *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv_common/4}recipient_id"/&gt;
 *         &lt;element name="message_id"&gt;
 *           &lt;simpleType&gt;
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *               &lt;maxLength value="40"/&gt;
 *               &lt;whiteSpace value="collapse"/&gt;
 *             &lt;/restriction&gt;
 *           &lt;/simpleType&gt;
 *         &lt;/element&gt;
 *         &lt;element name="reference_message_id"&gt;
 *           &lt;simpleType&gt;
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *               &lt;maxLength value="40"/&gt;
 *               &lt;whiteSpace value="collapse"/&gt;
 *             &lt;/restriction&gt;
 *           &lt;/simpleType&gt;
 *         &lt;/element&gt;
 *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv_common/4}message_type"/&gt;
 *         &lt;element name="sub_message_type"&gt;
 *           &lt;simpleType&gt;
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *               &lt;whiteSpace value="collapse"/&gt;
 *             &lt;/restriction&gt;
 *           &lt;/simpleType&gt;
 *         &lt;/element&gt;
 *         &lt;element ref="{http://www.ech.ch/xmlns/eCH-0058/4}sending_application"/&gt;
 *         &lt;element name="subject"&gt;
 *           &lt;simpleType&gt;
 *             &lt;restriction base="{http://www.w3.org/2001/XMLSchema}string"&gt;
 *               &lt;maxLength value="250"/&gt;
 *               &lt;whiteSpace value="collapse"/&gt;
 *             &lt;/restriction&gt;
 *           &lt;/simpleType&gt;
 *         &lt;/element&gt;
 *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv_common/4}message_date"/&gt;
 *         &lt;element name="action" type="{http://www.w3.org/2001/XMLSchema}string"/&gt;
 *         &lt;element name="test_delivery_flag" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *         &lt;element name="response_expected" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *         &lt;element name="business_case_closed" type="{http://www.w3.org/2001/XMLSchema}boolean"/&gt;
 *         &lt;element ref="{http://www.eahv-iv.ch/xmlns/eahv-iv_common/4}attachment" maxOccurs="unbounded"/&gt;
 *         &lt;element name="extension" type="{http://www.eahv-iv.ch/xmlns/eahv-iv/2403/000102/1}extensionType"/&gt;
 *       &lt;/sequence&gt;
 *     &lt;/restriction&gt;
 *   &lt;/complexContent&gt;
 * &lt;/complexType&gt;
 * </pre>
 *
 *
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "headerType", propOrder = {
    "senderId",
    "recipientId",
    "messageId",
    "referenceMessageId",
    "messageType",
    "subMessageType",
    "sendingApplication",
    "subject",
    "messageDate",
    "action",
    "testDeliveryFlag",
    "responseExpected",
    "businessCaseClosed",
    "attachment",
    "extension"
})
public class HeaderType {

    @XmlElement(required = true)
    protected String senderId;
    @XmlElement(required = true)
    protected String recipientId;
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String messageId;
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String referenceMessageId;
    @XmlElement(required = true)
    protected String messageType;
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String subMessageType;
    @XmlElement(required = true)
    protected SendingApplicationType sendingApplication;
    @XmlElement(required = true)
    @XmlJavaTypeAdapter(CollapsedStringAdapter.class)
    protected String subject;
    @XmlElement(required = true)
    protected XMLGregorianCalendar messageDate;
    @XmlElement(required = true)
    protected String action;
    protected boolean testDeliveryFlag;
    protected boolean responseExpected;
    protected boolean businessCaseClosed;
    protected List<AttachmentType> attachment;
    @XmlElement(required = true)
    protected ExtensionType extension;

    /**
     * Gets the value of the attachment property.
     *
     * <p>
     * This accessor method returns a reference to the live list,
     * not a snapshot. Therefore any modification you make to the
     * returned list will be present inside the JAXB object.
     * This is why there is not a {@code set} method for the attachment property.
     *
     * <p>
     * For example, to add a new item, do as follows:
     * <pre>
     *    getAttachment().add(newItem);
     * </pre>
     *
     * <p>
     * Objects of the following type(s) are allowed in the list
     * {@link AttachmentType }
     *
     *
     * @return list <a href="../../../eahv_iv/xmlns/eahv_iv_common/_4/AttachmentType.html">AttachmentType</a>
     */
    public List<AttachmentType> getAttachment() {
        if (attachment == null) {
            attachment = new ArrayList<>();
        }
        return this.attachment;
    }

    @Generated
    public void setSenderId(String senderId) {
        this.senderId = senderId;
    }

    @Generated
    public String getSenderId() {
        return senderId;
    }

    @Generated
    public void setRecipientId(String recipientId) {
        this.recipientId = recipientId;
    }

    @Generated
    public String getRecipientId() {
        return recipientId;
    }

    @Generated
    public void setMessageId(String messageId) {
        this.messageId = messageId;
    }

    @Generated
    public String getMessageId() {
        return messageId;
    }

    @Generated
    public void setReferenceMessageId(String referenceMessageId) {
        this.referenceMessageId = referenceMessageId;
    }

    @Generated
    public String getReferenceMessageId() {
        return referenceMessageId;
    }

    @Generated
    public void setMessageType(String messageType) {
        this.messageType = messageType;
    }

    @Generated
    public String getMessageType() {
        return messageType;
    }

    @Generated
    public void setSubMessageType(String subMessageType) {
        this.subMessageType = subMessageType;
    }

    @Generated
    public String getSubMessageType() {
        return subMessageType;
    }

    @Generated
    public void setSendingApplication(SendingApplicationType sendingApplication) {
        this.sendingApplication = sendingApplication;
    }

    @Generated
    public SendingApplicationType getSendingApplication() {
        return sendingApplication;
    }

    @Generated
    public void setSubject(String subject) {
        this.subject = subject;
    }

    @Generated
    public String getSubject() {
        return subject;
    }

    @Generated
    public void setMessageDate(XMLGregorianCalendar messageDate) {
        this.messageDate = messageDate;
    }

    @Generated
    public XMLGregorianCalendar getMessageDate() {
        return messageDate;
    }

    @Generated
    public void setAction(String action) {
        this.action = action;
    }

    @Generated
    public String getAction() {
        return action;
    }

    @Generated
    public void setTestDeliveryFlag(boolean testDeliveryFlag) {
        this.testDeliveryFlag = testDeliveryFlag;
    }

    @Generated
    public boolean isTestDeliveryFlag() {
        return testDeliveryFlag;
    }

    @Generated
    public void setResponseExpected(boolean responseExpected) {
        this.responseExpected = responseExpected;
    }

    @Generated
    public boolean isResponseExpected() {
        return responseExpected;
    }

    @Generated
    public void setBusinessCaseClosed(boolean businessCaseClosed) {
        this.businessCaseClosed = businessCaseClosed;
    }

    @Generated
    public boolean isBusinessCaseClosed() {
        return businessCaseClosed;
    }

    @Generated
    public void setExtension(ExtensionType extension) {
        this.extension = extension;
    }

    @Generated
    public ExtensionType getExtension() {
        return extension;
    }

}
