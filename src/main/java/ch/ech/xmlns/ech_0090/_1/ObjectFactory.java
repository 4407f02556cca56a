package ch.ech.xmlns.ech_0090._1;

import jakarta.xml.bind.JAXBElement;
import jakarta.xml.bind.annotation.XmlElementDecl;
import jakarta.xml.bind.annotation.XmlRegistry;

import javax.xml.namespace.QName;

/**
 * Factory of the ch.ech.xmlns.ech_0090._1 package. A JAXB context built on this class reads and
 * writes the global envelope element.
 */
@XmlRegistry
public class ObjectFactory {

    private static final QName _Envelope_QNAME = new QName("http://www.ech.ch/xmlns/eCH-0090/1", "envelope");

    public ObjectFactory() {
    }

    public EnvelopeType createEnvelopeType() {
        return new EnvelopeType();
    }

    public EnvelopeType.Loopback createEnvelopeTypeLoopback() {
        return new EnvelopeType.Loopback();
    }

    /**
     * EnvelopeType has no root-element annotation, so a document is written through this wrapper.
     */
    @XmlElementDecl(namespace = "http://www.ech.ch/xmlns/eCH-0090/1", name = "envelope")
    public JAXBElement<EnvelopeType> createEnvelope(EnvelopeType value) {
        return new JAXBElement<>(_Envelope_QNAME, EnvelopeType.class, null, value);
    }

}
