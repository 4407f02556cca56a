package com.calbetra.leonardo.swing;

/**
 * This is a subclass of IFSymbolicDateField that has code to deal correctly with
 * integers and floats.
 */
public class IFAgeField extends IFSymbolicDateField
{
	/**
	 * IFAgeField constructor.
	 */
	public IFAgeField() {
		super();
	}

	public IFAgeField(boolean mayBeCleared) {
		super(mayBeCleared);
	}

	public Object getSymbol() {
		Object lSymbol = super.getSymbol();
		
		// Any symbolic (String) entry is reported as 0, so callers always get a number or null
		// back.
		if (lSymbol instanceof String)
			return 0;
			
		return lSymbol;
	}

	public void setSymbol(Number value) {		
		if(value == null) {
			super.setSymbol(null);
		} else{
			// Fractions are rounded to the nearest whole number, e.g. 2.5 becomes 3 and 2.4
			// becomes 2.
			super.setSymbol(Math.round(value.floatValue()));
		}
	}

	public void setSymbol(Object value) {	
		if(value == null) {
			super.setSymbol(null);
		} else if (value instanceof Number) {
			setSymbol((Number)value);
		} else if (value instanceof String) 	{
			super.setSymbol(value);
		}
	}
}
