/*
 * Binds the text content of a v element as one string, without parsing parentheses or X.
 */
package ag.leonardo.core.api.bfssake;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlValue;

/**
 * One cell of a SAKE table as printed.
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class Value {

	@XmlValue
	private String value;

	public String getValue() {
		return value;
	}
}
