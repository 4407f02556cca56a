package ifactory.leonardo.table;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import java.awt.Color;

/**
 * TextCellRenderer that displays the localized name of an insurer
 *
 */
public class VersichererCellRenderer extends TextCellRenderer {

    /**
     * The resource key is the stored value followed by this suffix.
     */
    private static final String VERSICHERER_RESOURCE_ENDING = ".versicherer";

    /**
     * Creates a VersichererCellRenderer with the columns background and  contents justification
     * @see TextCellRenderer#TextCellRenderer(Color, int)
     * @param pBackgroundColor background color
     * @param pJustification text justification
     */
    public VersichererCellRenderer(Color pBackgroundColor, int pJustification) {
        super(pBackgroundColor, pJustification);
    }

    /**
     * Display value as a String
     * @param pValue String stored at the TimeLine from the insurer
     */
    @Override
    public void setValue(Object pValue) {
        // A null value shows an empty cell. Any other value X is looked up as "X.versicherer".
        setText(pValue == null ? "" : DialogMessages.getString(pValue.toString() + VERSICHERER_RESOURCE_ENDING));
    }

}
