/**
 * Without qualified form, nested country elements would be written with no namespace.
 */
@XmlSchema(namespace = "http://www.ech.ch/xmlns/eCH-0008-f/3", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.ech.xmlns.ech_0008_f._3;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
