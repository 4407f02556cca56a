/*
 * JAXB root of one SAKE file; each type element becomes a SakeType in document order, and without
 * one the list is empty, not null.
 */
package ag.leonardo.core.api.bfssake;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlElement;
import jakarta.xml.bind.annotation.XmlRootElement;

import java.util.ArrayList;
import java.util.List;

/**
 * All household tables of one SAKE edition, one per sex and household type.
 */
@XmlRootElement(name = "sake")
@XmlAccessorType(XmlAccessType.FIELD)
public class SakeTables {

	@XmlElement(name = "type")
	private List<SakeType> types = new ArrayList<>();

	public List<SakeType> getTypes() {
		return types;
	}
}
