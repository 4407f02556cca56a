/*
 * Shows a numeric cell value as the localized label found at that index of REPEAT_VALUES_TAGGELD.
 * Non-numbers and indices outside the array both show empty text.
 */
package ifactory.leonardo.table;

import com.calbetra.leonardo.gui.messages.MenuMessages;

import ifactory.leonardo.model.LeoAttrConstants;

public class TaggeldPeriodicityCellRenderer extends TextCellRenderer {

    @Override
    public void setValue(Object value) {
        try {
            if (value instanceof Number number) {
                // intValue truncates, so 1.9 selects index 1; an out-of-range index is caught
                // below and shows nothing.
                setText(MenuMessages.getString(LeoAttrConstants.REPEAT_VALUES_TAGGELD[number.intValue()]));
            } else {
                setText("");
            }
        } catch (IndexOutOfBoundsException e) {
            // Unbekannter Index: leere Anzeige
            setText("");
        }
    }
}
