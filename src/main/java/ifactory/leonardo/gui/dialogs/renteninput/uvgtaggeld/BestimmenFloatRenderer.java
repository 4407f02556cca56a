/*
 * Draws Float cells as text using LeoStringUtilities.formatDouble with 2 as its second argument,
 * and an empty string for null. The colours are chosen in order: non-editable cells always get the
 * non-editable background, even when selected. Otherwise selected cells get the selection colour,
 * and the rest use the table's background.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.leonardo.bfssake.FloatRenderer;

import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import java.awt.Component;

import javax.swing.JTable;

public class BestimmenFloatRenderer extends FloatRenderer
{
   
   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      setFont(table.getFont());
      setText(value == null ? "" : LeoStringUtilities.formatDouble(((Float) value).floatValue(), 2));
      
      if (!table.isCellEditable(row, column))
      {
         setForeground(table.getForeground());
         setBackground(LeoColors.NON_EDITABLE_COLOR);
      }
      else if (isSelected)
      {
         setForeground(table.getForeground());
         setBackground(LeoColors.SELECTION_COLOR);
      }
      else
      {
         setForeground(table.getForeground());
         setBackground(table.getBackground());
      }
      
      return this;
   }
}
