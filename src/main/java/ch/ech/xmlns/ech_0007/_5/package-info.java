/**
 * Maps this package to its XML namespace, qualifying even nested local elements.
 */
@XmlSchema(namespace = "http://www.ech.ch/xmlns/eCH-0007/5", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.ech.xmlns.ech_0007._5;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
