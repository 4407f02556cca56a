/*
 * Creates empty instances of every bound type in this package, including the nested wrapper
 * classes of RequestBsvType and ReponseVertigo. The @XmlRegistry annotation lets a JAXB context
 * built from this package find the classes through these factory methods. Each method only calls
 * the no-argument constructor, so all fields start at their Java defaults.
 */
package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlRegistry;

@XmlRegistry
public class ObjectFactory {

    public TaggeldType createTaggeldType() {
        return new TaggeldType();
    }

    public RequestBsvType createRequestBsvType() {
        return new RequestBsvType();
    }

    /**
     * Nested static classes get their own factory method, named after the outer and inner class,
     * so the registry also covers types that appear only as children.
     */
    public ReponseVertigo.RequestsBsv createReponseVertigoRequestsBsv() {
        return new ReponseVertigo.RequestsBsv();
    }

    public SumexLeistungserbringerType createSumexLeistungserbringerType() {
        return new SumexLeistungserbringerType();
    }

    public VersichertenregisterType createVersichertenregisterType() {
        return new VersichertenregisterType();
    }

    public RequestBsvType.Versichertenregister createRequestBsvTypeVersichertenregister() {
        return new RequestBsvType.Versichertenregister();
    }

    public RenteType createRenteType() {
        return new RenteType();
    }

    public RequestBsvType.Sumex createRequestBsvTypeSumex() {
        return new RequestBsvType.Sumex();
    }

    public ReponseVertigo createReponseVertigo() {
        return new ReponseVertigo();
    }

    public SmxType createSmxType() {
        return new SmxType();
    }

    public RequestBsvType.Renten createRequestBsvTypeRenten() {
        return new RequestBsvType.Renten();
    }

    public RequestBsvType.Taggelder createRequestBsvTypeTaggelder() {
        return new RequestBsvType.Taggelder();
    }

}
