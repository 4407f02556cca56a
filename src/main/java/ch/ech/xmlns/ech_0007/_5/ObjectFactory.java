package ch.ech.xmlns.ech_0007._5;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the ch.ech.xmlns.ech_0007._5 package. 
 * <p>An ObjectFactory allows you to programatically 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ch.ech.xmlns.ech_0007._5
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link MunicipalityRoot }
     * 
     */
    public MunicipalityRoot createMunicipalityRoot() {
        // Each call returns a new instance, so callers never share state through this factory, and
        // JAXB can use these methods when it reads a document.
        return new MunicipalityRoot();
    }

    /**
     * Create an instance of {@link SwissMunicipalityType }
     * 
     */
    public SwissMunicipalityType createSwissMunicipalityType() {
        // This class has the same name as the one in the ech_0007_f package, but it is a separate
        // class bound to a different namespace.
        return new SwissMunicipalityType();
    }

    /**
     * Create an instance of {@link SwissAndFlMunicipalityType }
     * 
     */
    public SwissAndFlMunicipalityType createSwissAndFlMunicipalityType() {
        // This method also returns a new instance on every call.
        return new SwissAndFlMunicipalityType();
    }

}
