/*
 * Renders a JTable text cell as the value's toString, or as blank text for null. Font and
 * foreground come from the table, and the background is chosen in a fixed order: non-editable
 * first, then selected, then the table's own background.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Text cell of the Bestimmen tables: null shows as blank, coloured as BestimmenFloatRenderer.
 */
public class BestimmenStringRenderer extends DefaultTableCellRenderer
{

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      setFont(table.getFont());
      setText(value == null ? "" : value.toString()); //$NON-NLS-1$
      setForeground(table.getForeground());

      // Editability is checked before selection, so a selected non-editable cell still gets the
      // non-editable colour.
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

      // The same renderer instance serves every cell, so font, text, foreground and background are
      // all set on each call; anything not set would carry over from the previous cell.
      return this;
   }
}
