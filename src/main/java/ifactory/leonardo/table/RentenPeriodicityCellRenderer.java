/*
 * Shows a numeric cell value as the localized label found at that index of REPEAT_VALUES_RENTE.
 * Non-numbers and indices outside the array both show empty text.
 */
package ifactory.leonardo.table;

import com.calbetra.leonardo.gui.messages.MenuMessages;

import ifactory.leonardo.model.LeoAttrConstants;

public class RentenPeriodicityCellRenderer extends TextCellRenderer {

    @Override
    public void setValue(Object value) {
        try {
            if (value instanceof Number number) {
                // intValue truncates, so 2.7 selects index 2; a negative or too large index ends
                // in the catch below.
                setText(MenuMessages.getString(LeoAttrConstants.REPEAT_VALUES_RENTE[number.intValue()]));
            } else {
                setText("");
            }
        } catch (IndexOutOfBoundsException e) {
            // Unbekannter Index: leere Anzeige
            setText("");
        }
    }
}
