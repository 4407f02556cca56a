/*
 * Radio panel that maps selection index 0 to false and any other index to true.
 */
package ifactory.leonardo.gui;

/**
 * Radio Panel for True/False selection
 */
public class BooleanRadioPanel extends RadioPanel
{
	/**
	 * Any index other than 0 reads as true.
	 */
	public boolean getValue() {
		return (getSelectedIndex()!=0);
	}
	
	
	public void setValue( Boolean value ) {
		// Null selects index 0, the same as false.
		if(value==null)
			setSelectedIndex(0);
		else if(value)
			setSelectedIndex(1);  // "true"
		else
			setSelectedIndex(0);
	}
}
