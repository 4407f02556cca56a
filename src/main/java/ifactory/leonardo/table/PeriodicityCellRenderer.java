package ifactory.leonardo.table;

import com.calbetra.leonardo.gui.messages.MenuMessages;

import ifactory.leonardo.model.LeoAttrConstants;

import java.awt.Color;

/**
 * Renderer extends the {@link TextCellRenderer} and overrides {@link #setValue(Object)} to
 * transform a repeat rate constant into a concrete string
 * 
 *  
 */
public class PeriodicityCellRenderer extends TextCellRenderer {

    public PeriodicityCellRenderer(Color background, int justification) {
	super(background, justification);
    }

    @Override
    public void setValue(Object aValue) {
	// A Number is used as an index into REPEAT_VALUES and that entry is looked up as a message
	// key; any other value shows blank.
	setText(aValue instanceof Number ? MenuMessages.getString(LeoAttrConstants.REPEAT_VALUES[((Number) aValue)
		.intValue()]) : "");
    }

}
