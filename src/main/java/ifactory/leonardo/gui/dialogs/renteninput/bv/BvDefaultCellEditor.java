/*
 * Checkbox cell editor for rechner tables that gives rows rechner flags as overview RT lines the
 * same red top border BvDateRenderer draws. Other rows get the plain text border.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import java.awt.Color;
import java.awt.Component;

import javax.swing.BorderFactory;
import javax.swing.DefaultCellEditor;
import javax.swing.JCheckBox;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.border.Border;

public class BvDefaultCellEditor extends DefaultCellEditor
{
   private BvInputRechnerDialog rechner;
   private transient Border rtBorder;

   public BvDefaultCellEditor(BvInputRechnerDialog rechner, JCheckBox checkBox)
   {
      super(checkBox);

      this.rechner = rechner;
      rtBorder =
         BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);

      // The border is only drawn when border painting is enabled, so without this the red line set
      // in getTableCellEditorComponent would not appear.
      checkBox.setBorderPainted(true);
      checkBox.setHorizontalAlignment(SwingConstants.CENTER);
   }

   public Component getTableCellEditorComponent(
      JTable table, Object value, boolean isSelected, int row, int column)
   {
      Component comp = super.getTableCellEditorComponent(table, value, isSelected, row, column);
      // The border is applied again on every edit start because the same checkbox is reused for
      // all rows.
      if (comp instanceof JCheckBox) {
         JCheckBox checkBox = (JCheckBox)comp;
         boolean rt =
            rechner != null
               && rechner.isOverviewRtLine(table, row);
         checkBox.setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
      }
      return comp;
   }

}
