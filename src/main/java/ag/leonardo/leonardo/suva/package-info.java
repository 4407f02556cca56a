/**
 * Gives this package's XML types a default namespace and namespace-qualified local elements.
 */
@XmlSchema(namespace = "http://dto.unfalldaten.regress.rgx.suva.ch/xsd", elementFormDefault = XmlNsForm.QUALIFIED)
package ag.leonardo.leonardo.suva;

import jakarta.xml.bind.annotation.XmlNsForm;
import jakarta.xml.bind.annotation.XmlSchema;
