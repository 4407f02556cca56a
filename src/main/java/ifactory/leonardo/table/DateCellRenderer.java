package ifactory.leonardo.table;

import ifactory.leonardo.gui.DateLabel;

import java.awt.Color;
import java.awt.Component;
import java.util.Calendar;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.LineBorder;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * A cell renderer which displays a date.
 * </p>
 */
public class DateCellRenderer extends DateLabel implements TableCellRenderer
{

    /**
     * <p>
     * Creates a new <code>DateCellRenderer</code>.
     * </p>
     * @param hasFrame whether a black line border is drawn
     * @param background the background color
     * @param dayOffset the day offset used for display
     */
    public DateCellRenderer(boolean hasFrame, Color background, int dayOffset)
    {
        // Must be opaque, or the background color is not painted.
        setOpaque(true);
        setDisplayDayOffset(dayOffset);
        setBackground(background);
        setHorizontalAlignment(SwingConstants.LEFT);
        if (hasFrame)
            setBorder(new LineBorder(Color.black));
    }

    /** 
     * {@inheritDoc} 
     * <br/>
     *
     * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(
     *      javax.swing.JTable, Object, boolean, boolean, int, int)
     */
    @Override
	public Component getTableCellRendererComponent(JTable table,
                                                   Object value,
                                                   boolean isSelected,
                                                   boolean hasFocus,
                                                   int row,
                                                   int column)
    {
        // One instance renders every cell, so font, text and tooltip are reset on each call.
        // Selection and focus do not change the look.
        setFont(table.getFont());
        setValue(value);
        setToolTipText(getText());
        return this;
    }

    /**
     * <p>
     * Sets the value.
     * </p>
     * @param value
     *            The value to set
     */
    protected void setValue(Object value)
    {
        // Calendars are formatted as dates, and other values by String.valueOf. Null clears the
        // text so the previous cell's text does not remain.
        if (value instanceof Calendar) {
            setDate(value);
        } else if (value != null) {
            setText(String.valueOf(value));
        } else {
            setText("");
        }
    }

}
