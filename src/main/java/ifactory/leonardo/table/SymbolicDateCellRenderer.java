/*
 * Renders date cells with DateLabel's formatting rather than plain text. The day offset, colours
 * and border are fixed once in the constructor, so one instance serves a whole column. Each call
 * copies the table's font, turns a java.util.Date into a Calendar, hands the value to setDate, and
 * then copies the resulting label text into the tooltip.
 */
package ifactory.leonardo.table;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.DateLabel;

import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;
import java.util.Date;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * A cell renderer which displays a date that may be symbolic: dates are shown as dd.MM.yyyy,
 * moved by the day offset, and symbolic values (such as "BI" or "AHV") by their short form.
 * </p>
 */
public class SymbolicDateCellRenderer extends DateLabel implements TableCellRenderer
{

    /**
     * @param background the background color
     * @param dayOffset the day offset used for display, e.g. -1 for end dates
     */
    public SymbolicDateCellRenderer(Color background, int dayOffset)
    {
        // Must be opaque, or the background color is not painted.
        setOpaque(true);
        // Set before any setDate call, so every date this renderer shows is moved by the offset.
        setDisplayDayOffset(dayOffset);
        setBackground(background);
        setHorizontalAlignment(SwingConstants.LEFT);
        setBorder(GuiKonstanten.TEXT_BORDER);
    }

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        setFont(table.getFont());
        // Calendar values and symbolic values reach setDate unchanged.
        Object lValue = value;
        // A plain Date is shown like a Calendar, in the date format.
        if (value instanceof Date lDate)
        {
            Calendar lCalendar = Calendar.getInstance();
            lCalendar.setTime(lDate);
            lValue = lCalendar;
        }
        setDate(lValue);
        // Empty text gives a null tooltip, so a blank cell shows no empty tooltip box.
        setToolTipText(getText().isEmpty() ? null : getText());
        return this;
    }

}
