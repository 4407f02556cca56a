/**
 * Qualifies this package's elements, local ones included, with the eahv-iv-2403-000102 namespace
 * by default.
 */
@XmlSchema(namespace = "http://www.eahv-iv.ch/xmlns/eahv-iv-2403-000102/1", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.eahv_iv.xmlns.eahv_iv_2403_000102._1;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
