package ch.ech.xmlns.ech_0007_f._5;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the ch.ech.xmlns.ech_0007_f._5 package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ch.ech.xmlns.ech_0007_f._5
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link SwissAndFlMunicipalityType }
     * 
     */
    public SwissAndFlMunicipalityType createSwissAndFlMunicipalityType() {
        // Each call returns a new instance. The type names match those in the ech_0007 package,
        // but the classes differ, and the import decides which one is used.
        return new SwissAndFlMunicipalityType();
    }

    /**
     * Create an instance of {@link MunicipalityRoot }
     * 
     */
    public MunicipalityRoot createMunicipalityRoot() {
        // This is a separate class from the root class of the same name in ech_0007.
        return new MunicipalityRoot();
    }

    /**
     * Create an instance of {@link SwissMunicipalityType }
     * 
     */
    public SwissMunicipalityType createSwissMunicipalityType() {
        // Each call returns a new object, so instances are never shared.
        return new SwissMunicipalityType();
    }

}
