package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Cell of a total row that has nothing to show (the comment column): always empty, on the
 * non-editable background.
 */
public class TaggeldEmptyStringRenderer extends DefaultTableCellRenderer
{

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      super.getTableCellRendererComponent(table, "", false, false, row, column);
      setBackground(LeoColors.NON_EDITABLE_COLOR);
      return this;
   }
}
