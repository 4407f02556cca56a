/*
 * Renders a number column. The constructors only choose background and alignment for
 * TextCellRenderer. setValue, which the inherited getTableCellRendererComponent calls for every
 * cell, sets the text from IFStringUtils.formatDouble instead of the value's plain text.
 */
package ifactory.leonardo.table;

import com.calbetra.util.IFStringUtils;

import java.awt.Color;

import javax.swing.SwingConstants;

/**
 * <p>
 * A cell renderer which displays a number with two decimals and thousands separators, e.g.
 * 1234.5 as "1'234.50". Null shows an empty cell.
 * </p>
 */
public class FloatCellRenderer extends TextCellRenderer
{

    /**
     * Right-aligned on white.
     */
    public FloatCellRenderer()
    {
        this(Color.white, SwingConstants.RIGHT);
    }

    public FloatCellRenderer(int alignment)
    {
        this(Color.white, alignment);
    }

    public FloatCellRenderer(Color background, int alignment)
    {
        super(background, alignment);
    }

    @Override
    public void setValue(Object value)
    {
        setText(IFStringUtils.formatDouble(value));
    }

}
