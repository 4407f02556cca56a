/**
 * eCH-0011 person data types; every element of this package is qualified with its namespace.
 */
@XmlSchema(namespace = "http://www.ech.ch/xmlns/eCH-0011-f/7", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.ech.xmlns.ech_0011_f._7;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
