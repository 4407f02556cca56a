/**
 * Puts the package's JAXB types in one namespace, with namespace-qualified local elements.
 */
@XmlSchema(namespace = "http://www.zas.admin.ch/vertigo", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.admin.zas.vertigo;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
