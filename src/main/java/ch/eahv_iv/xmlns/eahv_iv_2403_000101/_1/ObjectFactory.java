package ch.eahv_iv.xmlns.eahv_iv_2403_000101._1;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each Java content interface and Java element interface generated in the
 * ch.eahv_iv.xmlns.eahv_iv_2403_000101._1 package.
 *
 * <p>An ObjectFactory allows you to programmatically construct new instances of the Java representation for XML content.
 * The Java representation of XML content can consist of schema derived interfaces and classes representing the binding
 * of schema type definitions, element declarations and model groups.
 * Factory methods for each of these are provided in this class.
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package:
     * ch.eahv_iv.xmlns.eahv_iv_2403_000101._1
     */
    public ObjectFactory() {}

    /**
     * Create an instance of {@link ContentType }
     */
    public ContentType createContentType() {
        // @XmlRegistry lets a JAXBContext built from the package name find these types through
        // this factory. A new root type needs a create method here, and every call returns a fresh
        // empty instance.
        return new ContentType();
    }

    /**
     * Create an instance of {@link ExtensionType }
     */
    public ExtensionType createExtensionType() {
        return new ExtensionType();
    }

    /**
     * Create an instance of {@link HeaderType }
     */
    public HeaderType createHeaderType() {
        return new HeaderType();
    }

    /**
     * Create an instance of {@link Message }
     */
    public Message createMessage() {
        return new Message();
    }
}
