/*
 * Maps the envelope of a message for JAXB: the elements follow the listed order, the version is
 * written as an attribute, and the nested Loopback class stands for an element that carries only
 * an attribute. Fields are bound directly, so unmarshalling fills them without calling the setters
 * and marshalling reads them without calling the getters. Recipients are a repeated element held
 * in a list that is created on first access; the other members are plain value holders.
 */
package ch.ech.xmlns.ech_0090._1;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlSchemaType;
import jakarta.xml.bind.annotation.XmlType;

import java.util.ArrayList;
import java.util.List;

import javax.xml.datatype.XMLGregorianCalendar;

/**
 * <p>Java class for envelopeType complex type: the sedex envelope that travels beside each data
 * file and names its sender, recipients, type and class (0 request, 1 answer, 3 error).
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlType(name = "envelopeType", propOrder = {
    "messageId",
    "messageType",
    "messageClass",
    "referenceMessageId",
    "senderId",
    "recipientId",
    "eventDate",
    "messageDate",
    "loopback",
    "testData"
})
public class EnvelopeType {

    @XmlElement(required = true)
    protected String messageId;
    // Primitive ints, so a new envelope reports type and class 0 until they are set, and both
    // elements are always written.
    protected int messageType;
    protected int messageClass;
    // Optional: it may stay null, and a null field is left out of the written XML.
    protected String referenceMessageId;
    @XmlElement(required = true)
    protected String senderId;
    // One recipientId element per entry; there is no setter, so recipients are added or removed
    // only through the list the getter returns.
    @XmlElement(required = true)
    protected List<String> recipientId;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar eventDate;
    @XmlElement(required = true)
    @XmlSchemaType(name = "dateTime")
    protected XMLGregorianCalendar messageDate;
    // Null leaves the loopback element out; when it is present, its authorise attribute is
    // mandatory.
    protected EnvelopeType.Loopback loopback;
    // A Boolean rather than a boolean, so an absent value (null) stays distinct from false.
    protected Boolean testData;
    @XmlAttribute(name = "version", required = true)
    protected String version;

    public String getMessageId() {
        return messageId;
    }

    public void setMessageId(String value) {
        this.messageId = value;
    }

    public int getMessageType() {
        return messageType;
    }

    public void setMessageType(int value) {
        this.messageType = value;
    }

    public int getMessageClass() {
        return messageClass;
    }

    public void setMessageClass(int value) {
        this.messageClass = value;
    }

    public String getReferenceMessageId() {
        return referenceMessageId;
    }

    public void setReferenceMessageId(String value) {
        this.referenceMessageId = value;
    }

    public String getSenderId() {
        return senderId;
    }

    public void setSenderId(String value) {
        this.senderId = value;
    }

    /**
     * The live list: callers add recipients to it.
     */
    public List<String> getRecipientId() {
        // Created lazily, so this never returns null; a list that the unmarshaller filled is
        // returned as it is.
        if (recipientId == null) {
            recipientId = new ArrayList<>();
        }
        return this.recipientId;
    }

    public XMLGregorianCalendar getEventDate() {
        return eventDate;
    }

    public void setEventDate(XMLGregorianCalendar value) {
        this.eventDate = value;
    }

    public XMLGregorianCalendar getMessageDate() {
        return messageDate;
    }

    public void setMessageDate(XMLGregorianCalendar value) {
        this.messageDate = value;
    }

    public EnvelopeType.Loopback getLoopback() {
        return loopback;
    }

    public void setLoopback(EnvelopeType.Loopback value) {
        this.loopback = value;
    }

    public Boolean isTestData() {
        return testData;
    }

    public void setTestData(Boolean value) {
        this.testData = value;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String value) {
        this.version = value;
    }

    /**
     * <p>Java class for the anonymous loopback element: asks sedex to deliver the message back to
     * its sender as well.
     */
    @XmlAccessorType(XmlAccessType.FIELD)
    @XmlType(name = "")
    public static class Loopback {

        /**
         * Primitive, so a new Loopback has authorise false and the attribute is always written.
         */
        @XmlAttribute(name = "authorise", required = true)
        protected boolean authorise;

        public boolean isAuthorise() {
            return authorise;
        }

        public void setAuthorise(boolean value) {
            this.authorise = value;
        }

    }

}
