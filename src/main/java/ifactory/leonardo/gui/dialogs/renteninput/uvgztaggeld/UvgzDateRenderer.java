/*
 * Renders date cells in German medium format, but shows short labels instead when the date is the
 * accident date, the day after it, or three days after it. The constructor reads the accident date
 * once from the calculator's manager and works out the two later dates and all three labels. Each
 * render turns the value into text, lets the default renderer set itself up, and then overrides
 * its colours and border. The non-editable grey background wins over the selection colour, which
 * wins over the mandatory or plain table background.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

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

public class UvgzDateRenderer extends DefaultTableCellRenderer {
	
    /**
     * One formatter shared by every instance and configured once in the static block; being
     * non-lenient, it rejects out-of-range fields rather than rolling them over.
     */
    private static DateFormat fFormat;
    
    /**
     * These dates are matched with Date.equals, so a cell date matches only if it is the same
     * millisecond instant, including the time of day carried by the accident calendar.
     */
    private Date accidentDate;
    private Date utPlus3DaysDate;
    private Date utPlus1DayDate;
    
    private String ut;
    private String utPlus3DaysStr;
    private boolean grayWhenNotEditable;
    private boolean compoundBorder;
	private CompoundBorder theCompoundBorder;
	private boolean isMandatory;
	private String utPlus1DayStr;
	
    static {
        UvgzDateRenderer.fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
        UvgzDateRenderer.fFormat.setLenient(false);
    }
	   
	public UvgzDateRenderer(UvgzTaggeldInputRechner rechner,
							boolean grayWhenNotEditable) {
		// Delegates with no compound border and no mandatory highlighting.
		this(rechner, grayWhenNotEditable, false, false);
	  }

	public UvgzDateRenderer(UvgzTaggeldInputRechner rechner,
							boolean grayWhenNotEditable,
							boolean compoundBorder,
							boolean isMandatory) {
	    this.grayWhenNotEditable = grayWhenNotEditable;
	    this.compoundBorder = compoundBorder;
	    this.isMandatory = isMandatory;
	    ObjectSpaceManager fManager = rechner.getManager();
		Calendar ad = fManager.findDate("accidentdate");
		accidentDate = ad.getTime();
	    // Cloning keeps ad unshifted, so each derived date is counted from the accident day
	    // itself; an accident on 10.03 gives 11.03 for one day later and 13.03 for three days
	    // later.
	    Calendar utPlus3DaysCal = (Calendar) ad.clone();
	    utPlus3DaysCal.add(Calendar.DAY_OF_YEAR, 3);
	    utPlus3DaysDate = utPlus3DaysCal.getTime();
	    Calendar utPlus1DayCal = (Calendar) ad.clone();
	    utPlus1DayCal.add(Calendar.DAY_OF_YEAR, 1);
	    utPlus1DayDate = utPlus1DayCal.getTime();
		ut = LeonardoMessages.getString("date.accident.short"); //$NON-NLS-1$
		utPlus3DaysStr = LeonardoMessages.getString("taggeldInputRechner.thirdDayAfterAccident"); //$NON-NLS-1$
		utPlus1DayStr = LeonardoMessages.getString("uvgzTaggeldInputRechner.firstDayAfterAccident"); //$NON-NLS-1$
	    if (compoundBorder) {
	    	// Built once and reused for every cell: a one-pixel grey line on the right edge
	    	// outside the usual text border.
	    	theCompoundBorder = BorderFactory.createCompoundBorder(
					BorderFactory.createMatteBorder(0, 0, 0, 1, Color.gray),
	    			GuiKonstanten.TEXT_BORDER);
	    }
	  }
	  
	  /** 
	   *  Override, wrap the Object in a JLabel. And force colors.
	   */
	  @Override
	  public Component getTableCellRendererComponent(JTable table, Object value,
	        boolean isSelected, boolean hasFocus,
	        int row, int column) {
		  // The value must be a Date or null; any other type fails this cast.
		  Date date = (Date) value;
		  String dateStr = getDateString(value, date);
		  // Passing the finished string makes the default renderer show the label or formatted
		  // date; the colours it sets are replaced just below.
		  super.getTableCellRendererComponent(table, dateStr, isSelected,
		    hasFocus, row, column);
		  // Greying needs both the flag and a non-editable cell, and it is checked first, so a
		  // selected read-only cell still shows grey.
		  boolean disable = grayWhenNotEditable &&
												!table.isCellEditable(row, column);
		  if (disable) {
				setForeground(table.getForeground());
				setBackground(LeoColors.NON_EDITABLE_COLOR);
		  } else if (isSelected) {
				setForeground(table.getForeground());
				setBackground(LeoColors.SELECTION_COLOR);
			} else {
				setForeground(table.getForeground());
				setBackground(isMandatory ? LeoColors.MANDATORY : table.getBackground());
			}
		  if (!compoundBorder) {
		       setBorder(GuiKonstanten.TEXT_BORDER);
		  } else {
		       setBorder(theCompoundBorder);
		  } 
       setToolTipText(getText());
		  return this;
	    }

	private String getDateString(Object value, Date date) {
		String dateStr;
		// A null value gives an empty string. The three checks below can each replace it, but the
		// three dates are different days, so at most one of them matches.
		dateStr = date == null ? "" : fFormat.format((Date) value); //$NON-NLS-1$
		if ((accidentDate != null) && (accidentDate.equals(date))) {
			dateStr = ut;
		}
	    if ((utPlus3DaysDate != null) && (utPlus3DaysDate.equals(date))) {
	        dateStr = utPlus3DaysStr;
	    }
	    if ((utPlus1DayDate != null) && (utPlus1DayDate.equals(date))) {
	    	dateStr = utPlus1DayStr;
	    }
		return dateStr;
	}

}

//eof
