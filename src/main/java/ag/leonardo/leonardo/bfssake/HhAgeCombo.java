/*
 * A DateCombo whose editor must be an AgeField, which it reads and writes as an age value.
 */
package ag.leonardo.leonardo.bfssake;

import ifactory.leonardo.gui.AgeField;
import ifactory.leonardo.gui.DateCombo;

public class HhAgeCombo extends DateCombo {

  public HhAgeCombo() {
  }

  public Object getValue() {
    AgeField lField = (AgeField) getEditor();
    // Parsing first makes getValue reflect any text the user has just typed.
    lField.parseFieldText();
    return lField.getValue();
  }

  public void setValue(Object value) {
    AgeField lField = (AgeField) getEditor();
    // An Integer 0 is shown as the symbolic value "EAH" instead of a number.
    if ((value instanceof Integer) && (((Integer)value).intValue() == 0)) {
      lField.setValue("EAH"); //$NON-NLS-1$
    } else {
      lField.setValue(value);
    }
  }

}
