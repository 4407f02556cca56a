/*
 * Base class of the table renderers. One opaque JLabel is configured once with background,
 * alignment and border. Each getTableCellRendererComponent call then copies the table's font, lets
 * setValue produce the text, and sets the tooltip to that text. Subclasses change only setValue,
 * as FloatCellRenderer and IntegerCellRenderer do with formatted numbers.
 */
package ifactory.leonardo.table;

import ag.leonardo.iffc.gui.GuiKonstanten;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * <p>
 * A cell renderer which displays a value as text on a fixed background. Subclasses turn the
 * value into text by overriding {@link #setValue(Object)}.
 * </p>
 */
public class TextCellRenderer extends JLabel implements TableCellRenderer
{

    /**
     * Left-aligned text on white.
     */
    public TextCellRenderer()
    {
        this(Color.white, SwingConstants.LEFT);
    }

    /**
     * @param background the background color
     * @param alignment the horizontal alignment (a SwingConstants value)
     */
    public TextCellRenderer(Color background, int alignment)
    {
        // Must be opaque, or the background color is not painted.
        setOpaque(true);
        setBackground(background);
        setHorizontalAlignment(alignment);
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
        // One instance renders every cell, so font, text and tooltip are reset on each call.
        // Selection and focus do not change the look.
        setFont(table.getFont());
        setValue(value);
        // Empty text maps to a null tooltip, which turns the tooltip off for that cell instead of
        // showing an empty box.
        setToolTipText(getText().isEmpty() ? null : getText());
        return this;
    }

    /**
     * Shows the value's text; null shows an empty cell.
     */
    public void setValue(Object value)
    {
        // String.valueOf uses the value's toString, so for example Integer 5 shows "5".
        setText(value == null ? "" : String.valueOf(value));
    }

}
