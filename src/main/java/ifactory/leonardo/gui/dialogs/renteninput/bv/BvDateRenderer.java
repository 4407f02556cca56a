/*
 * Renders date cells of rechner tables as German medium-format text. Dates that equal one of
 * rechner's reference dates are replaced by a short message label. Rows that rechner flags as
 * overview RT lines get a red top border. When the cell is not selected, the background shows
 * whether the cell is not editable or mandatory.
 */
package ifactory.leonardo.gui.dialogs.renteninput.bv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class BvDateRenderer extends DefaultTableCellRenderer
{
   private static DateFormat fFormat =
      DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
   /**
    * May be null; then no label substitution happens and no row gets the red border.
    */
   private BvInputRechnerDialog rechner;
   private transient Border rtBorder;
   private boolean grayWhenNotEditable;
   private boolean isMandatory;
   private boolean showTooltips;

   static
   {
      fFormat.setLenient(false);
   }

   public BvDateRenderer(BvInputRechnerDialog rechner, boolean grayWhenNotEditable, boolean isMandatory)
   {
      this.grayWhenNotEditable = grayWhenNotEditable;
      this.isMandatory = isMandatory;
      this.rechner = rechner;
      // A 2-pixel red line on top, stacked over the standard text border so padding stays the same
      // as other cells.
      rtBorder =
         BorderFactory.createCompoundBorder(
            BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), GuiKonstanten.TEXT_BORDER);
   }

   public Component getTableCellRendererComponent(
      JTable table, Object value, boolean isSelected, boolean hasFocus, int row, int column)
   {

      // The formatted date is the default; getDateString below may replace it with a label.
      String dateStr = (value == null ? "" : fFormat.format((Date)value));
      boolean rt =
         rechner != null
            && rechner.isOverviewRtLine(table, row);

      if (rechner != null && value != null) {
         dateStr = getDateString(value, dateStr);
      }

      super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
      setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
      if (isSelected) {
         setForeground(table.getForeground());
         setBackground(LeoColors.SELECTION_COLOR);
      } else {
         // The non-editable grey wins over the mandatory colour, so a mandatory cell that is not
         // editable shows grey when grayWhenNotEditable is set.
         boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
         setForeground(table.getForeground());
         Color bgColor = isMandatory ? (LeoColors.MANDATORY) : table.getBackground();
         setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : bgColor);
      }
      if (showTooltips) {
         setToolTipText(getText());
      }
      return this;
   }

   /**
    * Compares against rechner's dates in a fixed order and the first match wins. If the billing
    * date equals the AHV date, the AHV label is shown. If nothing matches, the formatted date
    * passed in is returned unchanged.
    */
   private String getDateString(Object value, String dateStr)
   {
      if (value.equals(rechner.getAhvDate())) {
         dateStr = LeonardoMessages.getString("date.ahvage.short");
      } else if (value.equals(rechner.getBillingDate())) {
         dateStr = LeonardoMessages.getString("date.billing.short");
      } else if (value.equals(rechner.getTodDateMinusOne())) {
         dateStr = LeonardoMessages.getString("casekind.death");
      } else if (value.equals(rechner.getKapeaDate())) {
         dateStr = LeonardoMessages.getString("date.endage.short");
      }
      return dateStr;
   }

}
