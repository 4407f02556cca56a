/*
 * Renders date cells as medium German-format text, but shows message texts instead for the
 * accident date and the day three days later. Both reference dates are read once, in the
 * constructor, from the rechner's manager. During rendering the cell text is built first, then
 * passed to the default renderer. Colour, border and tooltip are set after that, so they override
 * the superclass choices.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.awt.Component;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JTable;
import javax.swing.border.CompoundBorder;
import javax.swing.table.DefaultTableCellRenderer;

public class DateRenderer extends DefaultTableCellRenderer
{
   /**
    * Static, so every DateRenderer shares this one formatter.
    */
   private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

   static
   {
      fFormat.setLenient(false);
   }

   private Date accidentDate;
   private Date utPlus3DaysDate;
   private String ut;
   private String utPlus3DaysStr;
   private boolean grayWhenNotEditable;
   private boolean compoundBorder;
   private CompoundBorder theCompoundBorder;
   private boolean isMandatory;
   private boolean considerSymbolicDates = true;

   public DateRenderer(TaggeldInputRechner rechner, boolean grayWhenNotEditable)
   {
      this(rechner, grayWhenNotEditable, false, false);
   }
   
   /**
    * Both reference dates are fixed here, so a later change to the accident date is not shown by
    * an existing renderer.
    */
   public DateRenderer(TaggeldInputRechner rechner, boolean grayWhenNotEditable, boolean compoundBorder, boolean isMandatory)
   {
      this.grayWhenNotEditable = grayWhenNotEditable;
      this.compoundBorder = compoundBorder;
      this.isMandatory = isMandatory;
      ObjectSpaceManager fManager = rechner.getManager();
      Calendar accidentCalendar = fManager.findDate("accidentdate");
      accidentDate = accidentCalendar.getTime();
      // Cloned because add changes the Calendar in place, which would otherwise shift the
      // manager's accident date; adding to DAY_OF_YEAR rolls over into the next month or year as
      // needed.
      Calendar utPlus3DaysCal = (Calendar) accidentCalendar.clone();
      utPlus3DaysCal.add(Calendar.DAY_OF_YEAR, 3);
      utPlus3DaysDate = utPlus3DaysCal.getTime();
      ut = LeonardoMessages.getString("date.accident.short");
      utPlus3DaysStr = LeonardoMessages.getString("taggeldInputRechner.thirdDayAfterAccident");
      
      if(compoundBorder)
      {
         // Adds a one-pixel gray line on the right edge around the text border.
         this.theCompoundBorder = BorderFactory.createCompoundBorder(
               BorderFactory.createMatteBorder(0,0,0,1, Color.gray), 
               GuiKonstanten.TEXT_BORDER);
      }
   }

   @Override
   public Component getTableCellRendererComponent(
         JTable table,
         Object value,
         boolean isSelected,
         boolean hasFocus,
         int row,
         int column)
   {
      // Cell values must be Date or null; anything else fails this cast.
      Date date = (Date)value;
      String dateStr = getDateStr(value, date);

      // Passes the text rather than the Date, so the default renderer shows the string built
      // above; its colours are overridden below.
      super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);

      // Only with grayWhenNotEditable set do non-editable cells get the gray background, and then
      // it takes precedence over selection and the mandatory colour.
      boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
      if(disable)
      {
         setForeground(table.getForeground());
         setBackground(LeoColors.NON_EDITABLE_COLOR);
      }
      else if(isSelected)
      {
         setForeground(table.getForeground());
         setBackground(LeoColors.SELECTION_COLOR);
      }
      else
      {
         setForeground(table.getForeground());
         setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
      }
      
      //Build border
      if(!compoundBorder)
      {
         setBorder( GuiKonstanten.TEXT_BORDER);
      }
      else
      {
         setBorder(theCompoundBorder);
      }

      // The tooltip repeats the rendered text, so a value wider than the column can still be read
      // in full.
      setToolTipText(getText());

      return this;
   }

   private String getDateStr(Object value, Date date)
   {
      // Date.equals compares exact milliseconds, so a cell only shows a symbolic label when its
      // time of day matches that of the accident Calendar.
      String dateStr = date == null ? "" : fFormat.format((Date) value);
      if(considerSymbolicDates)
      {
         if(accidentDate != null && accidentDate.equals(date))
         {
            dateStr = ut;
         }
   
         // Checked after the accident date; both cannot match at once because the two dates are
         // three days apart.
         if(utPlus3DaysDate != null && utPlus3DaysDate.equals(date))
         {
            dateStr = utPlus3DaysStr;
         }
      }
      
      return dateStr;
   }

   /**
    * With this off, the accident date and the date three days later show as plain formatted dates.
    */
   public void setConsiderSymbolicDates(boolean considerSymbolicDates)
   {
      this.considerSymbolicDates = considerSymbolicDates;
   }

}
