/*
 * Renders the own-provision value right-aligned with a " %" suffix, drawn in red whenever it
 * differs from the model's system value for the same row. Selection is the only thing that changes
 * the background.
 */
package ag.leonardo.leonardo.bfssake;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.DefaultTableCellRenderer;

public class EigenversorgungRenderer extends DefaultTableCellRenderer {

  public EigenversorgungRenderer() {
    this.setOpaque(true);
    setHorizontalAlignment(SwingConstants.RIGHT);
    setBorder(GuiKonstanten.TEXT_BORDER);
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column) {

    setFont(table.getFont());
    setText((value == null) ? "" : value.toString()+" %"); //$NON-NLS-1$

    // The table's model must be a VersorgungsleistungenTableModel, because the cast assumes it.
    VersorgungsleistungenTableModel model = (VersorgungsleistungenTableModel)table.getModel();
    Float systemValue = model.getSystemEigeneversorgung(row);
    // Float.equals is used, so a null value, a value of another Number type, or any numeric
    // difference from the system value turns the text red.
    boolean red = !systemValue.equals(value);
    setForeground((red) ? Color.red : table.getForeground());

    if (isSelected) {
      setBackground(LeoColors.SELECTION_COLOR);
    } else {
      setBackground(table.getBackground());
    }

    return this;

  }  

}
