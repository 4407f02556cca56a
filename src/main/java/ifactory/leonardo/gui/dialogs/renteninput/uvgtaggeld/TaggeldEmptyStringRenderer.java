/*
 * Renders every cell it is given as blank text on the non-editable background, ignoring the value,
 * the selection and the focus.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Always an empty, non-editable cell, for the comment column of the total tables.
 */
public class TaggeldEmptyStringRenderer extends DefaultTableCellRenderer
{

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      // The value is discarded, and font and foreground stay as the renderer last had them.
      setText(""); //$NON-NLS-1$
      setBackground(LeoColors.NON_EDITABLE_COLOR);
      return this;
   }
}
