/*
 * Table cell renderer that colours text by where a value came from and by whether it differs from
 * another table. It first lets the base renderer build the component. It then applies the Suva or
 * the Vertigo import colour when the panel reports the cell as imported. Finally it turns the text
 * red when a comparison model is set and its value at the same cell differs.
 */
package ifactory.leonardo.gui.masks.input.death;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.casemanager.maskscomparator.MasksComparator;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;
import ifactory.util.LeonardoTableRenderer;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

public class BasicDataStringRenderer extends LeonardoTableRenderer
{
  private transient BasicDataPanelInterface basicPanel;
  private AbstractTableModel otherTableModel;

  public BasicDataStringRenderer(BasicDataPanelInterface basicPanel)
  {
    this.basicPanel = basicPanel;
  }

  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
  {
    Component comp = super.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);

    if(basicPanel.isSuvaImported(table, row, column)) {
      comp.setForeground(LeoColors.SUVA_IMPORT_COLOR);
    }
    if(basicPanel.isVertigoImported(table, row, column)) {
      comp.setForeground(LeoColors.VERTIGO_IMPORT_COLOR);
    }
    // Later checks override earlier ones, so a differing value shows red even when imported; a row
    // that is missing from the other model is compared against null.
    if (otherTableModel!=null)
    {
      Object otherValue=row<otherTableModel.getRowCount() ? otherTableModel.getValueAt(row, column) : null;
      if (!MasksComparator.sameObjects(value, otherValue))
      {
        comp.setForeground(Color.RED);
      }
    }
    return comp;
  }

  public void setOtherTableModel(AbstractTableModel otherTableModel)
  {
    this.otherTableModel=otherTableModel;
  }
}
