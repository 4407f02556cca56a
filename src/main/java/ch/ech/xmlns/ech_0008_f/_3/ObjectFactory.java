package ch.ech.xmlns.ech_0008_f._3;

import jakarta.xml.bind.annotation.XmlRegistry;

/**
 * This object contains factory methods for each 
 * Java content interface and Java element interface 
 * generated in the ch.ech.xmlns.ech_0008_f._3 package. 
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
     * Create a new ObjectFactory that can be used to create new instances of schema derived classes for package: ch.ech.xmlns.ech_0008_f._3
     * 
     */
    public ObjectFactory() {
    }

    /**
     * Create an instance of {@link CountryRoot }
     * 
     */
    public CountryRoot createCountryRoot() {
        // CountryRoot is the only class here with @XmlRootElement, so it alone can be written
        // directly as a document root. The other two types need an enclosing element.
        return new CountryRoot();
    }

    /**
     * Create an instance of {@link CountryType }
     * 
     */
    public CountryType createCountryType() {
        // This returns a new CountryType whose three properties all start as null.
        return new CountryType();
    }

    /**
     * Create an instance of {@link CountryShortType }
     * 
     */
    public CountryShortType createCountryShortType() {
        // This returns a new CountryShortType whose countryNameShort starts as null, even though
        // the schema requires it.
        return new CountryShortType();
    }

}
