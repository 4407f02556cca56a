/*
 * Draws a table date cell as a one-item combo box holding the date in German medium format, or a
 * label or an age in its place. The constructor reads either the accident date or the death date,
 * depending on the calculator's death flag. Only that one field is set, and whether the death date
 * is null decides which label comparison applies. Each render replaces the single item and sets
 * colours, treating row 0 as a header that never shows the selection background.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Component;
import java.awt.Insets;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.BorderFactory;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

	// Renders a date cell as a combo box, showing labels for the accident/death date or the age on birthdays.
	public class ComboDateRenderer 
		extends JComboBox <String> 
		implements TableCellRenderer 
	{
		public static final Insets TEXT_INSETS = new Insets(1, 10, 2, 3);
		public static final Border TEXT_BORDER = 
			BorderFactory.createEmptyBorder( 1, 10, 2, 3 );
	
		/**
		 * Shared by all instances; non-lenient mode affects parsing only, not the formatting done
		 * here.
		 */
		private static DateFormat fFormat = DateFormat.getDateInstance (DateFormat.MEDIUM, Locale.GERMAN);

		static
		{
			fFormat.setLenient (false);
		} // static	    
	    private String accidentLabel;
	    private String deathLabel;
	    private Date theDeathDate;
	    private Date theAccidentDate;
		private boolean isDeath;

	  	public ComboDateRenderer(BfsSakeHilfsrechner bfsRechner) 
	  	{
	  		super();
	  		this.setOpaque(true);
	  		accidentLabel = LeonardoMessages.getString("date.accident.short"); //$NON-NLS-1$
			deathLabel = LeonardoMessages.getString("date.death.short"); //$NON-NLS-1$ 
			Calendar calendar = null;
			ObjectSpaceManager manager = bfsRechner.getManager();
			isDeath = bfsRechner.isDeath();
			if (!isDeath)
			{
				// findDate must return a calendar here; only the matching date field is filled and
				// the other stays null.
				calendar = manager.findDate("accidentdate"); 
				theAccidentDate = calendar.getTime();
			}
			else
			{
				calendar = manager.findDate("deathdate");
				theDeathDate = calendar.getTime();
			}

	  		DateField dateField = new DateField();
	  		this.setEditor(dateField);
	  	} // constructor	  
 
		@Override
		public Component getTableCellRendererComponent(
			JTable table,
			Object value,
			boolean isSelected,
			boolean hasFocus,
			int row,
			int column) 
		{	
			// The same component is reused for every cell, so the previous cell's item is removed
			// first; value must be a Date or null.
			removeAllItems();
	        Date date = (Date)value;
	        String dateStr = (value == null) ? "" : fFormat.format((Date)value); //$NON-NLS-1$
	        dateStr = getDateString (table, row, date, dateStr);
	        addItem(dateStr);
	        setForeground(table.getForeground());
			if ((row == 0) || !isSelected){
		        this.setBackground(table.getBackground());
			}else { //Selected, and not header
		         this.setBackground(table.getSelectionBackground());
			}
			return this;
	    }

		private String getDateString(JTable table, int row, Date date, String dateStr) 
		{
			// Labels take priority over ages. The death date is checked first, the accident date
			// only when no death date is set, and the age only outside death mode. Date.equals
			// needs the exact same instant.
			if ((theDeathDate != null) && (date != null) && date.equals(theDeathDate))
			{
				 dateStr = deathLabel;
			}
			else if ((theDeathDate == null) && (date != null) && date.equals(theAccidentDate))
			{
				 dateStr = accidentLabel;
			}
			else if (!isDeath && (date != null) && isAge(table, row, date) ) 
			{
				 Integer ageForDate = getAgeForDate(table, row, date);
				 dateStr = (ageForDate == null) ? "" : Integer.toString(ageForDate.intValue()); 
			}
			return dateStr;
		} // getDateString
	    
		/**
		 * True when the row's person has a birthday on the cell date that is not the birthdate
		 * itself; any model other than PersonsTableModel gives false. For example, born 14.03.1990
		 * with a cell date of 14.03.2020 gives true. A 29 February birthdate matches only in leap
		 * years.
		 */
		private boolean isAge(JTable table, int row, Date date)
		{
			TableModel model = table.getModel();
			if (model instanceof PersonsTableModel)
			{
				PersonsTableModel personsTableModel = (PersonsTableModel) model;
				NamedPerson namedPerson = personsTableModel.getNamedPerson(row);
				Calendar birthdate = namedPerson.getBirthdate();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
				if ( !birthdate.equals(cal))
				{
					if 	(( (birthdate.get(Calendar.DAY_OF_MONTH)) == (cal.get(Calendar.DAY_OF_MONTH)))
						&& ( birthdate.get(Calendar.MONTH) == cal.get(Calendar.MONTH) ) )
					{
						return true;
					} 
				}
			}
			return false;
		} // isAge
	    
		/**
		 * 
		 * @param table
		 * @param row
		 * @param date
		 * @return Integer with age if isbirthday else null
		 */
		private Integer getAgeForDate(JTable table, int row, Date date)
		{
			Integer result = null;
			TableModel model = table.getModel();
			if (model instanceof PersonsTableModel)
			{
				PersonsTableModel personsTableModel = (PersonsTableModel) model;
				NamedPerson namedPerson = personsTableModel.getNamedPerson(row);
				Calendar birthdate = namedPerson.getBirthdate();
				Calendar cal = Calendar.getInstance();
				cal.setTime(date);
 				if 	(( (birthdate.get(Calendar.DAY_OF_MONTH)) == (cal.get(Calendar.DAY_OF_MONTH)))
					&& ( birthdate.get(Calendar.MONTH) == cal.get(Calendar.MONTH) ) )
				{
					// Plain year difference, e.g. 2020 - 1990 gives 30, valid because day and
					// month already match. With a model other than PersonsTableModel the result
					// stays null.
					result = cal.get(Calendar.YEAR) - birthdate.get(Calendar.YEAR);
				}
				else
				{
					return null;
				} // if 
			}
			return result;
		} // getAgeForDate

	} // ComboDateRenderer
