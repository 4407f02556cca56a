/**
 * eCH-0058 message header types; every element of this package is qualified with its namespace.
 */
@XmlSchema(namespace = "http://www.ech.ch/xmlns/eCH-0058/4", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.ech.xmlns.ech_0058._4;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
