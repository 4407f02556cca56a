/**
 * eCH-0044 person identification types; every element of this package is qualified with its
 * namespace.
 */
@XmlSchema(namespace = "http://www.ech.ch/xmlns/eCH-0044-f/4", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.ech.xmlns.ech_0044_f._4;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
