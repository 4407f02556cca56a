/*
 * Renders Boolean cells as a centered checkbox, with a blank non-editable label in place of cells
 * that cannot be edited. An editable cell is checked only for a non-null true value. When the
 * dialog passed in reports the row as an overview RT line, the cell gets a red top border;
 * otherwise it gets the standard text border.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.dialogs.renteninput.bv.BvInputRechnerDialog;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;

public class BvStufenlosRenderer extends JCheckBox implements TableCellRenderer
{
   /**
    * One label instance shared by every non-editable cell this renderer draws.
    */
   private JLabel emptyLabel = new JLabel("");
   /**
    * Red two-pixel top line over the standard text border, built once in the constructor and
    * reused for each RT row.
    */
   private transient Border rtBorder;
   private BvInputRechnerDialog rechner;
   
   public BvStufenlosRenderer(BvInputRechnerDialog rechner)
   {
      super();
      this.rechner = rechner;
      
      setOpaque(true);
      setHorizontalAlignment(SwingConstants.CENTER);
      
      emptyLabel.setBackground(LeoColors.NON_EDITABLE_COLOR);
      emptyLabel.setOpaque(true);
      
      rtBorder = BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
            GuiKonstanten.TEXT_BORDER);
      
      // Without this, JCheckBox does not paint the border set on it, so the red RT line would not
      // show.
      setBorderPainted(true);
   }

   @Override
   public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      if(!table.isCellEditable(row, column)){
         return emptyLabel;
      }
      
      setSelected(value != null && ((Boolean)value).booleanValue()); //value initially probably not null but just to be sure...
      
      //RT lines of the overview get a red top border
      boolean rt = rechner != null && rechner.isOverviewRtLine(table,  row);
      
      //set the border
      setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
      
      if(isSelected)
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
