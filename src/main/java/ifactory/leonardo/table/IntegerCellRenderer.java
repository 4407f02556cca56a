/*
 * Renders a whole-number column. The constructors only choose background and alignment for
 * TextCellRenderer. setValue, which the inherited getTableCellRendererComponent calls for every
 * cell, sets the text from IFStringUtils.formatLong instead of the value's plain text.
 */
package ifactory.leonardo.table;

import com.calbetra.util.IFStringUtils;

import java.awt.Color;

import javax.swing.SwingConstants;

/**
 * <p>
 * A cell renderer which displays a number as a whole number with thousands separators, e.g.
 * 1234.5 as "1'235". Null shows an empty cell.
 * </p>
 */
public class IntegerCellRenderer extends TextCellRenderer
{

    /**
     * Right-aligned on white.
     */
    public IntegerCellRenderer()
    {
        this(Color.white, SwingConstants.RIGHT);
    }

    public IntegerCellRenderer(int alignment)
    {
        this(Color.white, alignment);
    }

    public IntegerCellRenderer(Color background, int alignment)
    {
        super(background, alignment);
    }

    @Override
    public void setValue(Object value)
    {
        setText(IFStringUtils.formatLong(value));
    }

}
