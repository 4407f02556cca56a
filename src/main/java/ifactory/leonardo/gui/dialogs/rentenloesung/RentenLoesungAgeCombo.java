/*
 * Age or date combo whose editor is an AgeField. getValue first parses the text typed so far, and
 * setValue shows the constructor's text in place of an Integer 0. fireExternalActionEvent lets
 * other code fire the combo's action event.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import ifactory.leonardo.gui.AgeField;
import ifactory.leonardo.gui.DateCombo;

public class RentenLoesungAgeCombo extends DateCombo {
    private String symbolicDateStr;

    public RentenLoesungAgeCombo(String symbolicDateStr) {
        this.symbolicDateStr = symbolicDateStr;
    }

    public Object getValue() {
        // The editor must be an AgeField, or the cast throws.
        AgeField ageField = (AgeField) getEditor();
        // Parsing first makes text that has been typed but not yet confirmed count in the returned
        // value.
        ageField.parseFieldText();
        return ageField.getValue();
    }

    public void setValue(Object value) {
        AgeField ageField = (AgeField) getEditor();
        // a value of 0 is shown as the symbolic date text
        if (value instanceof Integer && (((Integer) value).intValue() == 0)) {
            ageField.setValue(symbolicDateStr);
        } else {
            ageField.setValue(value);
        }
    }

    public void fireExternalActionEvent() {
        fireRealActionEvent();
    }
}
