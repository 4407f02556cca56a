package ifactory.leonardo.gui;

/**
 *	Combobox, die als Editor ein AgeField beinhaltet, 
 * 	womit im Textfeld der Combobox Symbol-Werte bzw. Zahlenwerte als Alter
 *	eingegeben werden können
 */
public class AgeCombo extends DateCombo{
	/**
	 * Parses the typed text first, so uncommitted input is reflected in the returned value.
	 */
	public Object getValue() {
		AgeField lField = (AgeField)this.getEditor();
		lField.parseFieldText();
		return lField.getValue();
	}
	
	public void setValue( Object value ) {
		AgeField lField = (AgeField)this.getEditor();
		// An age of 0 is shown as the symbol "MO".
		if (value instanceof Integer && ((Integer)value).intValue() == 0)
			lField.setValue("MO");
		else
			lField.setValue(value);
	}
}
