/**
 * Binds this package's JAXB classes to the schema namespace and namespace-qualifies their local
 * XML elements.
 */
@XmlSchema(namespace = "http://www.eahv-iv.ch/xmlns/eahv-iv-2403-000101/1", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.eahv_iv.xmlns.eahv_iv_2403_000101._1;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
