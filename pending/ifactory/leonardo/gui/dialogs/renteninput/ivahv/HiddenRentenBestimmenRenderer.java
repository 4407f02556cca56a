package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Print version of {@link RentenBestimmenRenderer}: the Bestimmen button is not printed, so
 * every cell of the column is empty, grey where it cannot be edited and white otherwise.
 */
public class HiddenRentenBestimmenRenderer extends JLabel implements TableCellRenderer {

  public HiddenRentenBestimmenRenderer() {
      super("");
      setOpaque(true);
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value,
                                                 boolean isSelected, boolean hasFocus,
                                                 int row, int column) {
      setBackground(table.isCellEditable(row, column) ? Color.WHITE : LeoColors.NON_EDITABLE_COLOR);
      return this;
  }

}
