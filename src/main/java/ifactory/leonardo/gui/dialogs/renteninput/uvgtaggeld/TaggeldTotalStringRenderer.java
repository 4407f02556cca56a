/*
 * Renders a cell's value as bold text in the table's foreground colour, always on the non-editable
 * background whatever the selection, with blank text for null.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;
import java.awt.Font;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Label cell of a total row: the model's "total" text in bold on the non-editable background.
 */
public class TaggeldTotalStringRenderer extends DefaultTableCellRenderer
{

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      // deriveFont builds a new bold font from the table's current font, leaving the table's own
      // font unchanged.
      setFont(table.getFont().deriveFont(Font.BOLD));
      setText(value == null ? "" : value.toString()); //$NON-NLS-1$
      setForeground(table.getForeground());
      setBackground(LeoColors.NON_EDITABLE_COLOR);
      return this;
   }
}
