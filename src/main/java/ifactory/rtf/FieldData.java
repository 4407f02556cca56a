package ifactory.rtf;

/**
 * this class contains information about a field in an rtf document.
 * it is used as return value for an rtf template tag event.
 * Currently only the value of the field can be set as information.
 */
public class FieldData {
	/**
	 * Starts as empty text, so an unset field is written as nothing. A null set later is also read
	 * back as empty.
	 */
	protected String field = "";
	
	/**
	 * return the value of the field.
	 * the field itself is defined somewhere in the rtf template.
	 * null is returned as "".
	 */ 
	String getField() { 
		return field == null ? "" : field;
	}
	/**
	 * set the value of the field.
	 * should not be null.
	 */
	public void setField(String newValue) {
		field = newValue;
	}
}
