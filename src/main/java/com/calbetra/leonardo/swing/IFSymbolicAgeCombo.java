package com.calbetra.leonardo.swing;

/**
 * An IFSymbolicAgeCombo is a type of IFSymbolicDateCombo that displays a symbolic
 * list OR a numeric keyed value. </br>
 * 
 * 1. Use addSymbol() and removeSymbol() to add & remove symbols.</br>
 * 2. Use setSymbol() and getSymbol() to set and examine the value in the
 *     combo.</br>  Strings are legal values here.<br/>
 * 3. An integer value of zero is shown as the symbol "MO".
 */

public class IFSymbolicAgeCombo extends IFSymbolicDateCombo
{
	public void setSymbol(Object value)
	{ 
		// Only an Integer zero becomes "MO"; a zero Long, Float or Double is passed on unchanged.
		if((value instanceof Integer) &&
			((Integer) value).intValue() == 0) {
			super.setSymbol("MO");
		} else	 
		super.setSymbol(value);
	}

}
