/**
 * JAXB reads and writes this package's local elements qualified by that namespace.
 */
@XmlSchema(namespace = "http://www.ech.ch/xmlns/eCH-0007-f/5", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.ech.xmlns.ech_0007_f._5;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
