package ifactory.leonardo.gui.panellist;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Table renderer for dates. Strings are converted through DateField, Integers are shown as
 * numbers, and Date and Calendar values use a medium German date format.
 */
public class QuotenDateRenderer extends DefaultTableCellRenderer {
    
    /**
     * A single format instance is shared by every renderer. Turning off leniency affects parsing
     * only, not formatting.
     */
    private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
    private ObjectSpaceManager manager;
    
    static {
        fFormat.setLenient(false);
    }
    
    public QuotenDateRenderer(ObjectSpaceManager manager) {
        this.manager = manager;
    }
    
    /**
     * Returns the default table cell renderer.
     * 
     * @param table
     *            the <code>JTable</code>
     * @param value
     *            the value to assign to the cell at <code>[row, column]</code>
     * @param isSelected
     *            true if cell is selected
     * @param hasFocus
     *            true if cell has focus
     * @param row
     *            the row of the cell to render
     * @param column
     *            the column of the cell to render
     * @return the default table cell renderer
     */
    public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected,
            boolean hasFocus, int row, int column) {
        String dateStr = null;
        
        if (value instanceof String) {
            dateStr = DateField.shortFromInternal((String)value, manager);
        } else if (value instanceof Integer) {
            dateStr = String.valueOf((Integer)value);
        } else if (value instanceof Date) {
            dateStr = fFormat.format((Date)value);
        } else if (value instanceof Calendar) {
            Calendar cal = (Calendar)value; 
            // Every column after the first shows a Calendar one day earlier than stored, so a
            // stored end of day N appears as day N-1. The copy keeps the model's Calendar
            // unchanged. Date values are not shifted.
            if (column > 0) { // bis
                // zum Anzeigen einen Tag zurück
                cal = (Calendar)cal.clone();
                cal.add(Calendar.DAY_OF_YEAR, -1);
            }
          dateStr = fFormat.format(cal.getTime());
        }
        // Must run first: the superclass sets colors for selection and focus, and the lines below
        // then replace them.
        super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
        if (isSelected) {
            setForeground(table.getForeground());
            setBackground(LeoColors.SELECTION_COLOR);
        } else {
            setForeground(table.getForeground());
            setBackground(table.getBackground());
        }
        setBorder(GuiKonstanten.TEXT_BORDER);
        setToolTipText(this.getText());
        
        return this;
    }
    
}
