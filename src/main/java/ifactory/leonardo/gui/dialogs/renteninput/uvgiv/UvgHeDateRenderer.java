/*
 * Shows Date cells of a JTable as German medium-style text. For cells that cannot be edited, and
 * only when a wizard is present, it swaps some dates for short labels from the message bundle.
 * Rows that the wizard reports as overview "rt" lines get a red top border. The background colour
 * follows selection, editability and the mandatory flag. The tooltip repeats whatever text the
 * cell finally shows.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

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

public class UvgHeDateRenderer 
    extends DefaultTableCellRenderer {

  /**
   * One formatter is shared by every instance and is used only for formatting, so the non-lenient
   * setting below does not change what gets displayed.
   */
  private static DateFormat fFormat = 
      DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN); 
  private UvgHeWizard rechner; 
  private transient Border rtBorder;
  private boolean grayWhenNotEditable, isMandatory;
  
  
  static {
    fFormat.setLenient(false);
  }
  
  
  public UvgHeDateRenderer(UvgHeWizard rechner, boolean grayWhenNotEditable, boolean isMandatory) {
    this.grayWhenNotEditable = grayWhenNotEditable;
    this.isMandatory = isMandatory;
    this.rechner = rechner;
    
    // The red 2-pixel top line sits outside the normal text border, so marked rows keep the same
    // inner padding as unmarked ones.
    rtBorder = BorderFactory.createCompoundBorder(
      BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED), 
      GuiKonstanten.TEXT_BORDER);      
  }
  
  
  public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, 
                                                 boolean hasFocus, int row, int column) {
    // A null value shows as empty text; any other value must be a Date, or the cast throws
    // ClassCastException.
    String dateStr = value == null ? "" : fFormat.format((Date)value);
    boolean rt = rechner != null && rechner.isOverviewRtLine(table, row);
    
    // Labels replace dates only in read-only cells, so a cell the user can edit still shows the
    // real date.
    if (rechner != null && value != null && !table.isCellEditable(row, column)) {
      dateStr = getDateStr(table, value, column, dateStr);
    }
    
    super.getTableCellRendererComponent(table, dateStr, isSelected, hasFocus, row, column);
    
    // The border is set again on every call because this one component is reused to paint every
    // cell.
    setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER); 
        
  	if (isSelected) {
  	  setForeground(table.getForeground());        
  	  setBackground(LeoColors.SELECTION_COLOR);
  	} else {
  	  // Cells turn gray only when the constructor flag asks for it and the cell is read-only;
  	  // otherwise the mandatory colour or the table background is used.
  	  boolean disable = grayWhenNotEditable && !table.isCellEditable(row, column);
  		
      setForeground(table.getForeground());
      Color enabledBgColor = isMandatory ? LeoColors.MANDATORY : table.getBackground();        
      setBackground(disable ? LeoColors.NON_EDITABLE_COLOR : enabledBgColor);          
  	}
    
  	// getText() returns the text after any label swap, so the tooltip matches the cell.
  	setToolTipText(getText());  
  
  	return this;
  }

  private String getDateStr(JTable table, Object value, int column, String dateStr) {
    // Checks run in order and the first match wins, so the AHV date beats every other label.
    // Matching uses Date.equals, so the millisecond values must be identical. With a billing date
    // of 1 March, a "to" column holding 28 February and any other column holding 1 March both show
    // the billing label.
    if (value.equals(rechner.getAhvDate())) {
      dateStr = LeonardoMessages.getString("date.ahvage.short");
    } else if (value.equals(rechner.getBillingDateMinusOne()) && rechner.isToDate(table, column)) {
      dateStr = LeonardoMessages.getString("date.billing.short");
    } else if (value.equals(rechner.getBillingDate()) && !rechner.isToDate(table, column)) {
      dateStr = LeonardoMessages.getString("date.billing.short");
    } else if (value.equals(rechner.getTodDateMinusOne())) {
      dateStr = LeonardoMessages.getString("casekind.death");
    }
    return dateStr;
  }

}
