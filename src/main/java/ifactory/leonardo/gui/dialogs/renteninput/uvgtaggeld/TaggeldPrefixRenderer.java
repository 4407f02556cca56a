/*
 * Renders a cell showing a prefix word: the codes "am" and "ab" are replaced by localized texts
 * looked up once, when the renderer is created. Any other value is passed to the base renderer
 * unchanged. Afterwards the cell is forced to the non-editable colour, gets a gray one-pixel line
 * on its right edge, and takes the text the base renderer set as its tooltip.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.util.LeonardoTableRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.table.TableCellRenderer;

public class TaggeldPrefixRenderer extends LeonardoTableRenderer implements TableCellRenderer {
    private String amStr = LeonardoMessages.getString("am");
    private String abStr = LeonardoMessages.getString("ab");
    private CompoundBorder border = BorderFactory.createCompoundBorder(
        BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray),
        GuiKonstanten.TEXT_BORDER);

    @Override
    public Component getTableCellRendererComponent(JTable table,
                                             Object value,
                                             boolean isSelected,
                                             boolean hasFocus,
                                             int row,
                                             int column) {
        Object displayValue = value;
        if ("am".equals(displayValue))
            displayValue = amStr;
        else if ("ab".equals(displayValue))
            displayValue = abStr;

        super.getTableCellRendererComponent(table, displayValue, isSelected, hasFocus, row, column);


        // Set after the super call so that these values override whatever the base renderer set.
        setBackground(LeoColors.NON_EDITABLE_COLOR);
        setBorder(border);
        setToolTipText(getText());
        return this;
    }
}
