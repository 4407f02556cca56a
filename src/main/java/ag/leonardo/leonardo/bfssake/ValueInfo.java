/*
 * Holds one SAKE hours cell for the tables: the renderer reads selected to colour it, and toString
 * gives its text.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.swing.LeoStringUtilities;

/**
 * A cell of the SAKE hours tables: the hours per week, whether the statistics give them as sure,
 * and whether the user chose the cell for the calculation.
 */
public class ValueInfo {

	private Float value;
	/**
	 * Starts false, so a cell shows in parentheses until setSure(true) is called.
	 */
	private boolean sure;
	/**
	 * Starts false; ValueInfoRenderer shows the cell as selected while it is true.
	 */
	private boolean selected;

	/**
	 * @param value the hours, or null for a cell without value
	 */
	public ValueInfo(Float value) {
		this.value = value;
	}

	public Float getValue() {
		return value;
	}

	public void setValue(Float value) {
		this.value = value;
	}

	public boolean isSure() {
		return sure;
	}

	public void setSure(boolean sure) {
		this.sure = sure;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	/**
	 * The value with two digits, in parentheses when it is not sure; an empty value gives an empty
	 * text, or "()" when it is not sure.
	 */
	@Override
	public String toString() {
		String lText = (value == null) ? "" : LeoStringUtilities.formatDouble(value, 2); //$NON-NLS-1$
		return sure ? lText : "(" + lText + ")"; //$NON-NLS-1$ //$NON-NLS-2$
	}
}
