/*
 * Text renderer that shows a numeric periodicity code as its localized label.
 */
package ifactory.leonardo.table;

import com.calbetra.leonardo.gui.messages.MenuMessages;

import ifactory.leonardo.model.LeoAttrConstants;

/**
 * Shows the selected periodicity in the table
 */
public class KostenPeriodicityCellRenderer extends TextCellRenderer
{

    /* (non-Javadoc)
     * @see ifactory.leonardo.table.TextCellRenderer#setValue(java.lang.Object)
     */
    public void setValue(Object value)
    {
        try
        {
            if (value instanceof Number)
            {
                Number lNumber = (Number)value;
                // The integer value indexes REPEAT_VALUES, and the resulting entry is used as the
                // message key.
                setText(MenuMessages.getString(LeoAttrConstants.REPEAT_VALUES[lNumber.intValue()]));
            } else
            {
                // Non-numeric values, including null, are shown as blank text.
                setText("");
            }
        } catch (IndexOutOfBoundsException iooe)
        {
            // Codes outside REPEAT_VALUES, negative ones included, are shown as blank text instead
            // of failing the render.
            setText("");
        }
    }

}
