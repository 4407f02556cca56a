/**
 * Binds this package's JAXB classes to the eCH-0006/2 namespace, with local elements
 * namespace-qualified.
 */
@XmlSchema(namespace = "http://www.ech.ch/xmlns/eCH-0006/2", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.ech.xmlns.ech_0006._2;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
