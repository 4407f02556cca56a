package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each
 * Java content interface and Java element interface
 * generated in the ch.eahv_iv.xmlns.eahv_iv_2403_000102._1 package.
 * <p>An ObjectFactory allows you to programmatically
 * construct new instances of the Java representation
 * for XML content. The Java representation of XML
 * content can consist of schema derived interfaces
 * and classes representing the binding of schema
 * type definitions, element declarations and model
 * groups.  Factory methods for each of these are
 * provided in this class.
 *
 */
@XmlRegistry
public class ObjectFactory {

    /**
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ch.eahv_iv.xmlns.eahv_iv_2403_000102._1
     *
     */
    public ObjectFactory() {
    }

    /**
     * Create a new {@link VersichertenregisterType }
     *
     */
    public VersichertenregisterType createVersichertenregisterType() {
        // Creates the base type only. RequestBsvType expects its nested Versichertenregister
        // subclass, which adds the refdate attribute.
        return new VersichertenregisterType();
    }

    /**
     * Create a new {@link ExtensionType }
     *
     */
    public ExtensionType createExtensionType() {
        return new ExtensionType();
    }

    /**
     * Create a new {@link Message }
     *
     */
    public Message createMessage() {
        // Message carries @XmlRootElement, so its instances can be passed to a marshaller
        // directly. Types without it need a surrounding element.
        return new Message();
    }

    /**
     * Create a new {@link RequestBsvType.Sumex }
     *
     */
    public RequestBsvType.Sumex createRequestBsvTypeSumex() {
        // Each nested wrapper starts empty, and its list is created on the first getter call.
        return new RequestBsvType.Sumex();
    }

    /**
     * Create a new {@link RequestBsvType.Taggelder }
     *
     */
    public RequestBsvType.Taggelder createRequestBsvTypeTaggelder() {
        return new RequestBsvType.Taggelder();
    }

    /**
     * Create a new {@link RequestBsvType.Renten }
     *
     */
    public RequestBsvType.Renten createRequestBsvTypeRenten() {
        return new RequestBsvType.Renten();
    }

    /**
     * Create a new {@link RequestBsvType.Versichertenregister }
     *
     */
    public RequestBsvType.Versichertenregister createRequestBsvTypeVersichertenregister() {
        // Use this, not createVersichertenregisterType, when filling a RequestBsvType, because
        // setVersichertenregister takes this subclass.
        return new RequestBsvType.Versichertenregister();
    }

    /**
     * Create a new {@link RequestBsvType }
     *
     */
    public RequestBsvType createRequestBsvType() {
        // All five fields of the new instance are unset: ahvnInputBsv is 0 and the four wrappers
        // are null.
        return new RequestBsvType();
    }

    /**
     * Create a new {@link SmxType }
     *
     */
    public SmxType createSmxType() {
        return new SmxType();
    }

    /**
     * Create a new {@link SumexLeistungserbringerType }
     *
     */
    public SumexLeistungserbringerType createSumexLeistungserbringerType() {
        return new SumexLeistungserbringerType();
    }

    /**
     * Create a new {@link RenteType }
     *
     */
    public RenteType createRenteType() {
        return new RenteType();
    }

    /**
     * Create a new {@link ContentType }
     *
     */
    public ContentType createContentType() {
        return new ContentType();
    }

    /**
     * Create a new {@link TaggeldType }
     *
     */
    public TaggeldType createTaggeldType() {
        return new TaggeldType();
    }

    /**
     * Create a new {@link HeaderType }
     *
     */
    public HeaderType createHeaderType() {
        return new HeaderType();
    }

}
