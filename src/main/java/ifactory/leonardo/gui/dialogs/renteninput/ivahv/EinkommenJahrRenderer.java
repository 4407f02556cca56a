/*
 * Renders a year cell as a combo listing each year from minYear to maxYear. When the table reports
 * the cell as not editable, it shows instead a blank label tinted with the non-editable color. The
 * same instance is returned for every cell it paints.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * A combo renderer for the years
 */
public class EinkommenJahrRenderer extends JComboBox<String> implements TableCellRenderer
{
   private JLabel emptyLabel = new JLabel("");
   private int minYear;
   private int maxYear;

   public
      EinkommenJahrRenderer(int minYear, int maxYear)
   {
      this(minYear, maxYear, false);
   }

   public
      EinkommenJahrRenderer(int minYear, int maxYear, boolean compoundBorder)
   {
      setOpaque(true);
      this.minYear = minYear;
      this.maxYear = maxYear;
      int len = maxYear - minYear + 1;
      for(int i = 0; i < len; i++)
         addItem(Integer.toString(minYear + i));

      emptyLabel.setBackground(LeoColors.NON_EDITABLE_COLOR);
      emptyLabel.setOpaque(true);
      // With compoundBorder, both the combo and the blank label get a one-pixel gray line on the
      // right.
      if(compoundBorder)
      {
         setBorder(BorderFactory.createMatteBorder(0,0,0,1,Color.gray));
         emptyLabel.setBorder(BorderFactory.createMatteBorder(0,0,0,1,Color.gray));
      }
   }

   /* (non-Javadoc)
    * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
    */
   public Component
      getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {
      if(!table.isCellEditable(row, column))
         return emptyLabel;

      Integer year = (Integer)value;
      // An empty year or one above maxYear is shown as maxYear; with 2000 to 2005, a value of 2010
      // becomes 2005 at index 5.
      if(year == null || year.intValue() > maxYear)
         year = maxYear;

      setSelectedIndex(year.intValue() - minYear);
      setForeground(table.getForeground());
      // The foreground always follows the table, and the background uses the selection color only
      // for selected cells.
      if(isSelected)
         setBackground(LeoColors.SELECTION_COLOR);
      else
         setBackground(table.getBackground());

      return this;
   }
}
