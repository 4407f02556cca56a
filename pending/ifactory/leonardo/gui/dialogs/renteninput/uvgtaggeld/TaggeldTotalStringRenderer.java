package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Label cell of a total row ("Total"): bold text on the non-editable background. Null shows an
 * empty cell.
 */
public class TaggeldTotalStringRenderer extends DefaultTableCellRenderer
{

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      super.getTableCellRendererComponent(table, value == null ? "" : value, false, false, row, column);
      setFont(table.getFont().deriveFont(Font.BOLD));
      setBorder(GuiKonstanten.TEXT_BORDER);
      setForeground(table.getForeground());
      setBackground(LeoColors.NON_EDITABLE_COLOR);
      return this;
   }
}
