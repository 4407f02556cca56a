/**
 * Qualifies this package's elements, nested ones too, with the eahv-iv-common/4 namespace by
 * default.
 */
@XmlSchema(namespace = "http://www.eahv-iv.ch/xmlns/eahv-iv-common/4", elementFormDefault = XmlNsForm.QUALIFIED)
package ch.eahv_iv.xmlns.eahv_iv_common._4;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
