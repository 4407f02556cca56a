/*
 * Field-bound JAXB row with typed attributes: unmarshalling converts year to int and betrag and
 * change to float, and an absent attribute reads as 0. The setters let code build or change rows
 * as well.
 */
package ag.leonardo.core.api.rentenTable;

import jakarta.xml.bind.annotation.XmlAccessType;
import jakarta.xml.bind.annotation.XmlAccessorType;
import jakarta.xml.bind.annotation.XmlAttribute;

/**
 * One year of the full-pension scale: betrag is the maximum full pension per year (twice the
 * minimum), change the percent by which the pensions were adjusted on the first of January of
 * that year (0 in years without adjustment).
 */
@XmlAccessorType(XmlAccessType.FIELD)
public class RentenDataRowType {

	@XmlAttribute
	private int year;
	@XmlAttribute
	private float betrag;
	/**
	 * Holds a percentage, e.g. 2.5 for an adjustment of 2.5 percent, not a factor such as 1.025.
	 */
	@XmlAttribute
	private float change;

	public int getYear() {
		return year;
	}

	public void setYear(int year) {
		this.year = year;
	}

	public float getBetrag() {
		return betrag;
	}

	public void setBetrag(float betrag) {
		this.betrag = betrag;
	}

	public float getChange() {
		return change;
	}

	public void setChange(float change) {
		this.change = change;
	}
}
