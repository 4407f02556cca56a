/**
 * eCH-0090 sedex envelope; every element of this package is qualified with its namespace.
 */
@XmlSchema(namespace = "http://www.ech.ch/xmlns/eCH-0090/1", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.ech.xmlns.ech_0090._1;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
