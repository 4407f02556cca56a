/*
 * Renders Date or Calendar cell values as German medium-style dates and colours each cell by
 * selection, editability and a mandatory flag. Each call formats the value and lets
 * DefaultTableCellRenderer set up the label. It then overrides the colours, border and tooltip, so
 * the order of these steps matters.
 */
package ifactory.leonardo.gui.dialogs;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class AufgabenDateRenderer extends DefaultTableCellRenderer {

    /**
     * A single formatter shared by every instance of the renderer.
     */
    private static DateFormat fFormat =
        DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    
    /**
     * Fixed at construction; these flags decide the colour and border on every render.
     */
    private boolean grayWhenNotEditable;
    private boolean compoundBorder;
    private CompoundBorder theCompoundBorder;
    private boolean isMandatory;
    
    static {
        fFormat.setLenient(false);
    }

    public AufgabenDateRenderer(boolean grayWhenNotEditable) {
        this(grayWhenNotEditable, false, false);
    }

    public AufgabenDateRenderer(boolean grayWhenNotEditable, boolean compoundBorder, boolean isMandatory) {
        this.grayWhenNotEditable = grayWhenNotEditable;
        this.compoundBorder = compoundBorder;
        this.isMandatory = isMandatory;
        
        if (compoundBorder) {
            // Built once here and reused: a one-pixel gray line on the right edge, outside the
            // usual text border.
            theCompoundBorder =
                BorderFactory.createCompoundBorder(
                    BorderFactory.createMatteBorder(
                        0,
                        0,
                        0,
                        1,
                        Color.gray),
                    GuiKonstanten.TEXT_BORDER);
        }
    }    
    
    
    @Override
	public Component getTableCellRendererComponent(
        JTable table,
        Object value,
        boolean isSelected,
        boolean hasFocus,
        int row,
        int column) {

    	// Any value that is neither a Calendar nor a Date, null included, renders as an empty
    	// string.
    	Date date = null;
    	if (value instanceof Calendar) {
    		date = ((Calendar) value).getTime();
    	} else if (value instanceof Date){
    		date = (Date) value;
    	}
    	

        String dateStr = date == null ? "" : fFormat.format(date);

        // The superclass sets its own colours and border, so the overrides below must come after
        // this call.
        super.getTableCellRendererComponent(
            table,
            dateStr,
            isSelected,
            hasFocus,
            row,
            column);
        

        // A cell counts as disabled only when graying is switched on and the table reports the
        // cell as not editable.
        boolean disable =
            grayWhenNotEditable && !table.isCellEditable(row, column);
        					
        setBackgroundAndForegroundColors(table, isSelected, disable);

        if (!compoundBorder)
            setBorder(GuiKonstanten.TEXT_BORDER);
        else
            setBorder(theCompoundBorder);

        // The tooltip repeats the formatted date, which is empty when there is no date.
        setToolTipText(getText());

        return this;
    }

    private void setBackgroundAndForegroundColors(JTable table, boolean isSelected, boolean disable) {
		// The foreground always follows the table. Selection wins over both the read-only gray and
		// the mandatory colour, and the mandatory colour shows only on unselected cells that are
		// not disabled.
		if (disable) {
			setForeground(table.getForeground());
			setBackground(
			    isSelected
			        ? LeoColors.SELECTION_COLOR
			        : LeoColors.NON_EDITABLE_COLOR);
		} else if (isSelected) {
			setForeground(table.getForeground());
			setBackground(
			        LeoColors.SELECTION_COLOR);
		} else {
			setForeground(table.getForeground());
			setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
		}
	}
}
