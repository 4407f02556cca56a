package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Text cells of the Bestimmen tables, coloured like {@link BestimmenFloatRenderer}: grey when not
 * editable, the selection colour when selected. Null shows an empty cell.
 */
public class BestimmenStringRenderer extends DefaultTableCellRenderer
{

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      super.getTableCellRendererComponent(table, value == null ? "" : value, false, false, row, column);
      setBorder(GuiKonstanten.TEXT_BORDER);
      setForeground(table.getForeground());
      // The non-editable colour takes precedence over selection.
      if (!table.isCellEditable(row, column))
      {
         setBackground(LeoColors.NON_EDITABLE_COLOR);
      }
      else if (isSelected)
      {
         setBackground(LeoColors.SELECTION_COLOR);
      }
      else
      {
         setBackground(table.getBackground());
      }
      return this;
   }
}
