/*
 * Date field variant used as a combo box editor that stores ages as numbers or symbolic strings.
 * The setValue overloads dispatch on type and update the inherited last-valid and last-model
 * values before refreshing the text. When attached to a combo, a symbolic value also selects its
 * long form there.
 */
package ifactory.leonardo.gui;

import javax.swing.ComboBoxEditor;

public class AgeField extends DateField implements ComboBoxEditor {

	public AgeField() {
		super();
	}
	
	/**
	 * Erzeugt ein AgeField.
	 */	
	public AgeField(boolean mayBeCleared)
	{
		super(mayBeCleared);
	}
	/**
	 	Erzeugt ein AgeField.
	 	DocumentListener kann als param mitgegeben werden: false 	--> verhindert Interaktion mit der Combobox
	 */	
	public AgeField(boolean mayBeCleared, boolean canHaveDocListener)
	{
		super(mayBeCleared, canHaveDocListener);
	}
	
	public Object getValue(){
		// A symbolic string value is reported as Integer 0, so callers always receive a number or
		// null.
		if(fLastValidValue instanceof String){
			return Integer.valueOf(0);
		}
		return fLastValidValue;
	}
	
	public void setValue(Float value){
		if(value == null){
			fLastModelValue = null;
			fLastValidValue = null;
		}else{
			// Rounds to the nearest whole number, e.g. 2.5 becomes 3 and 2.4 becomes 2.
			setValue(Integer.valueOf(Math.round(value.floatValue())));
		}
	}
	
	public void setValue(Integer value){
		if(value == null){
			fLastModelValue = null;
			fLastValidValue = null;
		}else{
			fLastModelValue = value;
			fLastValidValue = fLastModelValue;
		}
		setFieldText(fLastValidValue);
	}
	
	/**
	 * Values other than null, Float, Integer or String fall through every test and leave the field
	 * unchanged.
	 */
	public void setValue(Object value){
		if(value == null){
			setText(null);
			fLastModelValue = null;
			fLastValidValue = null;
			return;
		}
		if(value instanceof Float){
			setValue((Float)value);
			return;
		}
		if(value instanceof Integer){
			setValue((Integer)value);
			return;
		}
		if(value instanceof String){
			setValue((String)value);
			return;
		}
	}
	
	public void setValue(String value) {
		// Only the valid value is updated here; fLastModelValue keeps its previous content.
		fLastValidValue = value;
		String lShortForm = shortFromInternal((String)fLastValidValue);
		this.setText(lShortForm);
		if (fCombo != null) {
			String lLongForm = longFromInternal((String)fLastValidValue);
			fCombo.setSelectedItem(lLongForm);
		}
	}
}
