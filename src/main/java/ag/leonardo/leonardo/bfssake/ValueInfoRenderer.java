/*
 * Draws a cell through FloatValueRenderer, replacing the table's selection flag with the cell's
 * own selected flag.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Component;

import javax.swing.JTable;

/**
 * Renders ValueInfo cells of the periods tables, where the table has no selection of its own: the
 * cells the user chose for the calculation are shown in the selection colour.
 */
public class ValueInfoRenderer extends FloatValueRenderer {

  public ValueInfoRenderer() {
    super();
  }

  @Override
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {
    // The table's isSelected is ignored, and any value that is not a ValueInfo is drawn
    // unselected.
    boolean chosen = (value instanceof ValueInfo) && ((ValueInfo) value).isSelected();
    return super.getTableCellRendererComponent(table, value, chosen, hasFocus, row, column);
  }

}
