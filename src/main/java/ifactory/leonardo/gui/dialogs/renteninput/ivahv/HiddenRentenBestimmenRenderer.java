/*
 * Draws every Bestimmen cell as an empty label, ignoring value and selection. Its colour depends
 * only on whether the table lets that cell be edited.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.DefaultTableCellRenderer;

/**
 * Print renderer of the Bestimmen column: the button is left out of the printout, so every cell is
 * drawn empty, grey where the cell cannot be edited.
 */
public class HiddenRentenBestimmenRenderer extends DefaultTableCellRenderer {

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column) {
      setText(""); //$NON-NLS-1$
      // Editable cells take the table background, all others the shared non-editable colour.
      setBackground(table.isCellEditable(row, column) ? table.getBackground() : LeoColors.NON_EDITABLE_COLOR);
      return this;
  }

}
