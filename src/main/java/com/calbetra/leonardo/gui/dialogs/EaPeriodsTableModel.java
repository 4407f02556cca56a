package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.Icon;
import javax.swing.table.AbstractTableModel;

import lombok.Getter;

/**
 * Model to hold the data for the
 * simplificator table
 */
public class EaPeriodsTableModel extends AbstractTableModel {

	/**
	 * These indices match the order in which addRow fills each row list.
	 */
	public static final int FROM_INDEX = 0;
	public static final int AUSFALL_PRO_JAHR_INDEX = 1;
	public static final int PERCENT_INDEX = 2;
	public static final int AUSFALL_PRO_PERIODE_INDEX = 3;
	public static final int DELETE_PERIOD_INDEX = 4;
	
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	static {
		fFormat.setLenient( false);
	}
	
	protected Schaetzung simplificator;
	
	protected SimplificatorPeriodsPanel periodsPanel;
	
	//columns: von/bis, ausfall pro jahr, % bzw. 1%/3% anstieg pro jahr , ausfall pro periode,  delete icon
	@Getter
	private transient List<List<Object>> rows;
	private boolean isFuture;
	
	public EaPeriodsTableModel(Schaetzung simplificator,
			SimplificatorPeriodsPanel periodsPanel,
			boolean isFuture)
	{
		super();
		this.simplificator = simplificator;
		this.periodsPanel=periodsPanel;
		this.isFuture = isFuture;
		rows = new ArrayList<List<Object>>();
		
		
	}
	

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	@Override
	public int getColumnCount() 
	{
		return 5;
	}
	
	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	@Override
	public String getColumnName( int col)
	{
		String string = "???";
		switch (col) {
		case FROM_INDEX :
			string = LeonardoMessages.getString("von");
			break;
		case AUSFALL_PRO_JAHR_INDEX :
			string = LeonardoMessages.getString("rtf.est.ausfall.per.jahr");
			break;
		case PERCENT_INDEX :
			string = LeonardoMessages.getString("schaetzung.anstieg_jahr");
			break;
		case AUSFALL_PRO_PERIODE_INDEX :
			string = DialogMessages.getString("damage.income.period");
			break;
		case DELETE_PERIOD_INDEX :
			string = "";
			break;
		default:
			break;
		}
			
		return string;
	}
	
	public void addRow(Object von,
			Integer ausfallProJahr,
			Float percent,
			Integer ausfallProPeriode) {
		
		ArrayList<Object> row = new ArrayList<Object>();
		row.add( von);
		row.add( ausfallProJahr);
		row.add( percent);
		row.add( ausfallProPeriode);
		//delete icon column
		row.add(  null);  	
		// Every row has five entries, and the delete column is always null.
		rows.add( row); 
		fireTableRowsInserted( rows.size()-1, rows.size()-1);
		
	}
	public boolean hasBetrag()
	{
		for (int i = 0; i < rows.size(); i++) { 
			// Column 1 is AUSFALL_PRO_JAHR_INDEX.
			Object value = getValueAt( i, 1);
			if (value!=null) return true;
		}
		return false;
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	@Override
	public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
		// Writes to rows out of range are silently ignored.
		if (rowIndex < 0 || rowIndex >= rows.size())
			return;
		
		List<Object> rowData = rows.get(rowIndex);
		
		//if value not changed do nothing
		Object currentValue = rowData.get(columnIndex);
		// Writes that leave the value unchanged return early, so they fire no event and trigger no
		// recalculation.
		if (currentValue==null) {
			if (aValue==null) {
				return;
			}
		} else if (currentValue.equals( aValue)) {
			return;
		}

		rowData.set( columnIndex, aValue);
		
		fireTableCellUpdated( rowIndex, columnIndex);
		
		// Derived values are written back through this method. Recalculating on writes to the
		// per-period column would recurse without end.
		if( columnIndex != AUSFALL_PRO_PERIODE_INDEX) {
			updatePeriodsBetrag();
		}
	}
	
	/**
	 * calculate the value "ausfall pro período" for all rows
	 * calculate total for the estimation and set the value at the panel
	 */
	public void updatePeriodsBetrag()
	{
		for( int i = 0; i < rows.size(); i++) {
			updateAusfallProPeriode(i);
		}
		// The panel total is refreshed once, after all rows are recalculated.
		updateTotalDamagePerPeriodInPeriodsPanel();
	}

	/**
	 * updates the total ausfall per period in the periods panel
	 */
	protected void updateTotalDamagePerPeriodInPeriodsPanel() {
		if (periodsPanel != null) {
			periodsPanel.updateEaTotalAusfallPerPeriod();
		}
	}
	
	/**
	 * calculate "ausfall pro período" for one time slot (row)
	 * including all time slots below it until next date time slot
	 * set calculated value into the cell "ausfall pro Periode"
	 * @param rowIndex - start index for calculation
	 */
	private void updateAusfallProPeriode(int rowIndex)
	{
		// The percent column must hold a Float or null, or this cast throws.
		Number startValue = (Number)getValueAt( rowIndex, AUSFALL_PRO_JAHR_INDEX);
		Float increase = (Float)getValueAt( rowIndex, PERCENT_INDEX);
		Object obj = getValueAt( rowIndex, FROM_INDEX);
		Calendar fromCal = getFromCal(obj);

		// periodsPanel must be non-null here. A row's period runs until the first later row with a
		// non-null from value. Rows with an empty from are skipped, and if no later row has a from
		// value, the period ends at the panel's last date.
		Calendar toCal = periodsPanel.getLastCal();
		for( int i = rowIndex + 1; i < rows.size(); i++) {
			obj = getValueAt( i, FROM_INDEX);
			if( obj != null) {
				boolean doBreak = false;
				if( obj instanceof Integer integer) {
					//age 
					Date date = periodsPanel.getDateForAge( integer);
					toCal = Calendar.getInstance();
					toCal.clear();
					toCal.setTime( date);
					doBreak = true;
				} else if( obj instanceof Date date) {
					//calendar
					toCal = Calendar.getInstance();
					toCal.clear();
					toCal.setTime( date);
					doBreak = true;
				}
				if( doBreak) break;
			}
		}

		// If the row has no from value, fromCal is null and the result is null.
		Number betrag = getAusfallProPeriodeBetrag(startValue, increase, fromCal, toCal);
		setValueAt( betrag, rowIndex, AUSFALL_PRO_PERIODE_INDEX);
	}

	/**
	 * @param startValue Ausfall pro Jahr
	 * @param increase percent (future: % / past: 1% /year  3%/year)
	 * @return the rounded amount for the period, or null if there is no start date
	 */
	private Number getAusfallProPeriodeBetrag(Number startValue, Float increase, Calendar fromCal, Calendar toCal) {
		Number betrag=null;
		if( fromCal != null) {
			if (isFuture) {
				// In the future case a missing yearly amount counts as 0. In the past case, null
				// is passed on as it is.
				Integer startBetrag = startValue==null ? 0 : startValue.intValue();
				betrag = capitalizePeriod(increase, fromCal, toCal, startBetrag);
			}
			else  {
				//past estimation
				betrag = simplificator.totalizePeriod( startValue, increase, fromCal, toCal);
			}
		}
		if (betrag != null) {
			// The result is rounded half up and stored as an int, for example 1234.5 becomes 1235.
			// This keeps the column consistent with its Integer column class and with the Integer
			// cast in getAusfallPerPeriodTotal.
			betrag = (int) Math.round(betrag.doubleValue()); //round to int
		}
		return betrag;
	}

	/**
	 * @param obj date or age
	 * @return fromCal as Calendar
	 */
	private Calendar getFromCal(Object obj) {
		// An Integer is an age and is converted through the panel. A Date is used directly. Any
		// other value, including null, gives null.
		Calendar fromCal = null;
		
		if( obj instanceof Integer integer) {
			//age 
			Date date = periodsPanel.getDateForAge( integer);
			fromCal = Calendar.getInstance();
			fromCal.clear();
			fromCal.setTime( date);
		} else if( obj instanceof Date date)   {
			//calendar
			fromCal = Calendar.getInstance();
			fromCal.clear();
			fromCal.setTime( date);
		}
		return fromCal;
	}

	protected Number capitalizePeriod(Float increase, Calendar fromCal, Calendar toCal, Number startBetrag) {
		return simplificator.capitalizePeriod( fromCal, toCal, increase, startBetrag, "incomecap");
	}

	/**
	 * Ensures that the from field contains a date which lies between
	 * previous and next date in the table.
	 */
	public boolean dateOk(Date dateToTest, int rowIndex) 
	{
		// A null date is accepted. Otherwise the date must be strictly after every earlier row's
		// date and strictly before every later row's date, so an equal date is rejected. Ages are
		// converted to dates first.
		if (dateToTest==null) return true;
		
		//check the values of the previous dates
		for( int i = 0; i < rowIndex; i++) 
		{
			
			Object o = getValueAt( i, FROM_INDEX);
			Date d = null;
			if( o instanceof Date dateObj) 
			{
				d = dateObj;
			} 
			else if( o instanceof Integer integer) 
			{
				d = periodsPanel.getDateForAge( integer);
			}
			if( d != null) 
			{
				if( !dateToTest.after(d)){//not okay because early than past value
					return false;
				}
			}
		}

		int rowCount = rows.size();
		// Laufe nun alle darauffolgenden Einträge durch. Dabei muss man aber
		// aufpassen, denn es kann auch, wie oben beschrieben, Alter
		// mit dabei sein.
		for( int i = rowIndex + 1; i < rowCount; i++) {
			
			Object o = getValueAt( i, FROM_INDEX);
			Date d = null;
			if( o instanceof Date dateObj) 
			{
				d = dateObj;
			} 
			else if( o instanceof Integer integer) 
			{
				d = periodsPanel.getDateForAge( integer);
			}
			if( d != null) 
			{
				if( !d.after(dateToTest))// not okay because later than future value
				{
				   return false;
				}
			}
		}
	
		//the date is okay because it fits to future and past dates
		return true;
	}


	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	@Override
	public int getRowCount() {
		return rows.size();
	}

	/**
	 * @see javax.swing.table.AbstractTableModel#isCellEditable(int, int)
	 */
	@Override
	public boolean isCellEditable(int rowIndex, int columnIndex)
	{
		//not editable column 3 (ausfall pro Periode) and 4(delete is icon no cellvalue)
		//FROM_INDEX: row 0 cannot be edited
		return !(columnIndex == AUSFALL_PRO_PERIODE_INDEX || columnIndex == DELETE_PERIOD_INDEX)
				// from of row 0 is not editable
				&& !(columnIndex == FROM_INDEX && rowIndex == 0);
	}
	
	/**
	 * The from column is declared as Date even though it may also hold an Integer age.
	 */
	@Override
	public Class<?> getColumnClass( int c) 
	{
		Class c1 = null;
		switch (c) {
		case FROM_INDEX:
			c1 = Date.class;
			break;
		case AUSFALL_PRO_JAHR_INDEX:
			c1 = Integer.class;
			break;
		case PERCENT_INDEX:
			c1 = Float.class;
			break;
		case AUSFALL_PRO_PERIODE_INDEX:
			c1 = Integer.class;
			break;
		case DELETE_PERIOD_INDEX:
			c1 = Icon.class;
			break;
		default:
			break;
		}
		return c1;
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	@Override
	public Object getValueAt(int row, int col) 
	{
		Object obj = null;
		// Only columns 0 to 3 are readable. The delete column always returns null.
		if( row >= 0 && row < rows.size() && col >= 0 && col < this.getColumnCount()-1) {
			List<Object> rowData = rows.get(row);
			obj = rowData.get(col);
		} 
		return obj;
	}

	public void deleteRow(int selectedRow) 
	{
		if ( selectedRow >= 0 && selectedRow < rows.size()) 
		{
			rows.remove(selectedRow);
			fireTableRowsDeleted(selectedRow, selectedRow);
		}		
	}

	public boolean isRowEmpty(int rowIndex) {
		if ( rowIndex >= 0 && rowIndex < rows.size()) 
		{
			List<Object> row = rows.get(rowIndex);
			// Only columns 0 to 2 are checked. The per-period value is derived and does not count.
			for (int i = 0;i<3; i++)
			{
				//ignore from cell of the first row
				if (!(i==0 && rowIndex == 0)) {
					Object obj = row.get(i);
					if (obj!=null) return false;
				}
			}
		}
		return true;
	}

	public boolean hasNonEmptyRows() 
	{
		int rowCount = rows.size();
		for (int i=0;i<rowCount;i++) 
		{
			if (!isRowEmpty(i)) 
			{
				return true;
			}
		}
		return false;
	}

	public void clear() {
		rows.clear();
		fireTableDataChanged();
	}
	
	/**
	 * @return total ausfall per periode
	 */
	public Integer getAusfallPerPeriodTotal()
	{
		int total = 0;
		//loop throw table cells
		for (int i = 0; i < rows.size(); i++) {
			// This cast relies on updateAusfallProPeriode storing rounded int values.
			Integer val = (Integer)getValueAt( i, AUSFALL_PRO_PERIODE_INDEX);
			if( val == null) {
				val =0;
			}
			total += val;
		}
		return total;
	}


	/**
	 * The given list is used as it is, and no per-period values are recalculated.
	 */
	public void setRows(List<List<Object>> rows) {
		this.rows = rows;
		fireTableDataChanged();
	}

}
