/*
 * Holds the summarized pension periods of the overview table, one row per period with from date,
 * to date, month count, monthly HE amount, intensive care supplement and a period total. addRow
 * builds each row and computes its total. Periods starting before the wizard's billing date with a
 * known month count use the monthly sum times months, and all others use getFutureTotal. When
 * canEdit is true the three amount cells hold RentenPair objects with a system and a user value.
 * Edits to columns 3 or 4 then recompute the total's user value in updateTotal and ask the wizard
 * to redraw its chart.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.utils.MathUtils;
import ag.leonardo.leonardo.utils.LeoTimestampAndChangedUtils;
import ag.leonardo.leonardo.utils.TimestampAndChangedInfo;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.model.TimelinePeriod;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.table.AbstractTableModel;

public class IvHeOverviewRentenPeriodsTableModel extends AbstractTableModel{
	
	public static final int FROM_INDEX  		= 0;
	public static final int TO_INDEX    		= 1;
	public static final int MONTHS_INDEX 		= 2;
	public static final int BETRAG_INDEX       	= 3;
	public static final int INTENSIVPFLEGE_ZUSCHLAG_INDEX       	= 4;
	public static final int TOTAL_INDEX       	= 5;
	
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	static {
		fFormat.setLenient(false);
	}
	
	
    
    /**
     * Each inner list is one row in column order FROM_INDEX to TOTAL_INDEX; whether amount cells
     * hold RentenPair or Float depends on canEdit, as set up in addRow.
     */
    private transient List<List<Object>> rows;
    private IvHeWizard rechner;
    /**
     * Fixed at construction: decides whether amount cells are RentenPair objects or plain Float
     * values, and whether any cell can be edited at all.
     */
    private boolean canEdit;
    
    public IvHeOverviewRentenPeriodsTableModel(IvHeWizard rechner) 
    {
    	this(rechner, false);
    }
    
    public IvHeOverviewRentenPeriodsTableModel(IvHeWizard rechner, boolean canEdit) 
    {
        this.rechner = rechner;
        this.canEdit = canEdit;
        this.rows = new ArrayList<List<Object>>();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 6;
    }
    
    public void clear()
    {
        rows.clear();
        fireTableDataChanged();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int col) {
        switch(col) {
	        case 0:
	            return LeonardoMessages.getString("abstract.from");
	        case 1:
	            return LeonardoMessages.getString("abstract.to");
	        case 2:
	            return DialogMessages.getString("insurances.payment.months");
	        case 3:
	            return LeonardoMessages.getString("ivHeMonthlyBetrag");
	        case 4:
	            return LeonardoMessages.getString("hePeriodsTableModel.intensivpflegezuschlag");
	        case 5:
	            return LeonardoMessages.getString("totalProPeriod");
	        default:
	          return "???";
        }
    }
    
    /**
     * Only meaningful in edit mode, where amounts are pairs; without canEdit it returns false at
     * once.
     */
    public boolean isRed() {
    	if ( ! canEdit )
    		return false;
    	
        int rowCount = getRowCount(); 
        int colCount = getColumnCount();
    	for ( int i = 0 ; i < rowCount ; ++i )
    		for ( int j = 3 ; j < colCount - 1 ; ++j ) {
    			Object valueAt = getValueAt(i, j);
    			if ( valueAt instanceof RentenPair ) {
    				RentenPair rentenPair = (RentenPair)valueAt;
    				Float systemValue = rentenPair.getSystemValue();
    				Float userValue = rentenPair.getUserValue();
    				// Comparison goes through the wizard's sameObjects, and a single differing
    				// pair makes the whole table report true.
    				if ( !rechner.sameObjects(systemValue, userValue) )
    					return true;
    			}
	}
    	return false;
    }

	/**
	 * Both members of each pair start equal, so a freshly added row never differs; a null months
	 * forces the getFutureTotal path for the total.
	 */
	public void addRow(Date von, Date bis, Integer months, Float heRente, Float zuschlag) {
		
	    List<Object> row = new ArrayList<Object>();
        
	    row.add(von);
        row.add(bis);
        row.add(months);
        if ( canEdit ) {
        	RentenPair rentenPair = new RentenPair(heRente, heRente);
	        row.add(rentenPair);
	        rentenPair = new RentenPair(zuschlag, zuschlag);
	        row.add(rentenPair);
        } else {
        	row.add(heRente);
        	row.add(zuschlag);
        }
        // The sum is accumulated from null through MathUtils.addFloat, and the multiplication
        // below is skipped while it stays null.
        Float total = null;
        total = MathUtils.addFloat(total, heRente);
		total = MathUtils.addFloat(total, zuschlag);
		// Past periods: 1000 plus 200 per month over 12 months gives 1200 × 12 = 14400. Periods
		// starting on or after the billing date, or without a month count, are valued by
		// getFutureTotal instead.
		if ( von.before(rechner.getBillingDate()) && months != null ) {
			if ( total != null ) 
				total = (total * months);
		} else {
			total = getFutureTotal(von, bis, total);
		}
        if ( canEdit ) {
        	RentenPair rentenPair = new RentenPair(total, total);
	        row.add(rentenPair);
        } else {
	        row.add(total);
        }
        
        rows.add(row);
        
        fireTableRowsInserted(rows.size()-1, rows.size()-1);
	}

	/* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return rows.size();
    }
    
	public boolean isCellEditable(int rowIndex, int columnIndex) {
		// Requires edit mode, the wizard's edit check box selected, and one of the amount columns
		// 3 or 4; from, to, months and total are never editable.
		if ( canEdit && rechner.isEditCheckBoxSelected() && columnIndex > 2 && columnIndex < (getColumnCount() - 1) ) {
			return ( columnIndex == 3 ) || (columnIndex == 4 );
		}
		return false;
	}
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class<?> getColumnClass(int c) {
    	if ( c == 2 ) {
    		return Integer.class;
    	}
    	if ( c == 0 || c == 1 ) {
    		return Date.class;
    	}
    	return Float.class;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
        if (row < 0 || row >= rows.size()) {
            return null;
        }
        List<Object> rowData = rows.get(row);
        return rowData.get(col);
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return;
        }
        List<Object> rowData = rows.get(rowIndex);
        // A pair arriving with no user value gets its system value as user value, which changes
        // the passed object before the comparison below.
        if ( aValue instanceof RentenPair ) {
        	RentenPair rentenPair = (RentenPair)aValue;
        	if ( rentenPair.userValue == null )
        		rentenPair.userValue = ((RentenPair)aValue).systemValue;
        }
        Object currentValue = rowData.get(columnIndex);
        if (currentValue == null) {
            if (aValue == null) { 
            	return;
            }
        } else {
            // Unchanged values return early, so neither the modified flag nor the total and chart
            // are touched.
            if (currentValue.equals(aValue)) {
                return;
            }
        }
        doTheSetValueAt(aValue, rowIndex, columnIndex, rowData); 
    }
    
    private void doTheSetValueAt(Object aValue, int rowIndex, int columnIndex, List<Object> rowData) {
        rechner.setModified(true);
        rowData.set(columnIndex, aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
        
        // Only amount edits affect the derived total and the chart.
        if ( columnIndex == 3 || columnIndex == 4) {
        	updateTotal(rowIndex);
        	rechner.updateChart();
        }
    }
    
    public void deleteRow(int selectedRow) 
    {
        if (selectedRow < 0 || selectedRow >= rows.size()) {
            return;
        }
        rows.remove(selectedRow);
        fireTableRowsDeleted(selectedRow, selectedRow);
    }

	public Float getHeRenten(Date from) {
		// Scans backward and returns column 3 of the last row whose from date is on or before
		// from, relying on ascending from dates; null when no row qualifies.
		for ( int i = rows.size() - 1 ; i >= 0 ; --i ) {
    		Date date = (Date)getValueAt(i, 0);
    		if ( date == null )
    			continue;
    		if ( ! from.before(date) ) {
    			return (Float)getValueAt(i, 3);
    		}
    	}
    	return null;
	}
    
	/**
	 * Same backward scan as getHeRenten but yields the row index; -1 when the table is empty or
	 * every from date is after ivRenteDate.
	 */
	public int getIvRenteDateRowIndex(Date ivRenteDate) {
		int rowIndex = -1;
        for ( int i = rows.size() - 1 ; i >= 0 ; i-- ) {
        	Date date = (Date)getValueAt(i, 0);
        	if ( date == null )
        		continue;
        	if ( ! ivRenteDate.before(date) ) {
        		return i;
        	}
        }
		return rowIndex;
	}

	/**
	 * Relies on the edit-mode layout, where columns 3, 4 and the last column hold RentenPair
	 * objects. Only the total's user value is replaced; its system value keeps the figure from
	 * addRow, so the renderer can show the difference.
	 */
	private void updateTotal(int rowIndex) {
		Float total = null;
		List<Object> row = rows.get(rowIndex);
		Date von 			= (Date)row.get(0);
		Date bis 			= (Date)row.get(1);
		Integer months 			= (Integer)row.get(2);
		int colNum = getColumnCount();;
		total = MathUtils.addFloat(total, ((RentenPair)row.get(3)).getUserValue());
		total = MathUtils.addFloat(total, ((RentenPair)row.get(4)).getUserValue());
		if ( von.before(rechner.getBillingDate()) && months != null ) {
			if ( total != null ) 
				total = (total * months);
		} else {
			total = getFutureTotal(von, bis, total);
		}
		RentenPair rp = ((RentenPair)row.get(colNum - 1));
		rp.setUserValue(total);
		fireTableCellUpdated(rowIndex, colNum - 1);
	}

	public Date getLastFromDate() {
		for ( int i = (rows.size() - 1) ; i >= 0 ; --i ) {
			Date fromDate = (Date)getValueAt(i, 0);
			if ( fromDate != null )
				return fromDate;
    	}
    	return null;
	}

	public Date getFirstFromDate() {
		for ( int i = 0 ; i < rows.size() ; ++i ) {
			Date fromDate = (Date)getValueAt(i, 0);
			if ( fromDate != null )
				return fromDate;
    	}
    	return null;
	}

	public Date getLastToDate() {
		for ( int i = (rows.size() - 1) ; i >= 0 ; --i ) {
			Date fromDate = (Date)getValueAt(i, 1);
			if ( fromDate != null )
				return fromDate;
    	}
    	return null;
	}

	public void removeLastNoIvHeGradRow() {
	}

	/**
	 * Returns the first row whose from and to dates both equal the given ones, or -1.
	 */
	public int getRowIndex(Date vecFrom, Date vecTo) {
		for ( int i = 0 ; i < rows.size() ; ++i ) {
			List<Object> row = rows.get(i);
			if ( row.get(0).equals(vecFrom) && row.get(1).equals(vecTo) ) 
				return i;
		}
		return -1;
	}

	/**
	 * Builds a new row of vec's length. A List element is read as system value then user value: if
	 * both are equal the current cell is kept, otherwise a new RentenPair replaces it. Any other
	 * element keeps the current cell, so non-list entries of vec are not copied.
	 */
	public void replaceRow(int rowIndex, List<Object> vec) {
		List<Object> row = new ArrayList<Object>();
		List<Object> currentRow = rows.get(rowIndex);
		for ( int i = 0 ; i < vec.size() ; ++i ) {
			Object obj = vec.get(i);
			Object currentObj = currentRow.get(i);
			if ( obj instanceof List ) {
				Float systemValue 	= (Float)((List)obj).get(0);
				Float userValue 	= (Float)((List)obj).get(1);
				if ( sameFloats(systemValue, userValue) )
					row.add(currentObj);
				else {
					RentenPair rp = new RentenPair(systemValue, userValue);
					row.add(rp);
				}
			}
			else {
				row.add(currentObj);
			}
		}
		rows.set(rowIndex, row);
        fireTableRowsUpdated(rowIndex, rowIndex);
	}
	
	/**
	 * Null-aware equality in which two nulls count as equal.
	 */
	private boolean sameFloats(Float f1, Float f2) {
		if ( f1 == null ) 
			return f2 == null;
		return f1.equals(f2);
	}

	/**
	 * Values a period through a TimelinePeriod; null passes through as null and 0 returns 0
	 * without building a period.
	 */
	private Float getFutureTotal(final Date von, final Date bis, Float startVal) {
		if ( startVal == null )
			return null;
		if ( startVal == 0 )
			return 0f;
		
		TimelinePeriod period = new TimelinePeriod(rechner.getManager(), 0) {
			
			public boolean isAHVPeriod() {
				return false;
			}
		};
		
		// The manager's timestamp and changed info are captured here and restored once the period
		// setters below have run.
		TimestampAndChangedInfo timestampAndChangedInfo = LeoTimestampAndChangedUtils.getTimestampAndChangedInfo(rechner.getManager());
		period.setValueGranularity( Calendar.MONTH );
		period.setPeriodGranularity( Calendar.MONTH );
		
		Calendar calendar = Calendar.getInstance(); 
		calendar.setTime(von);
		period.setFromDate(calendar);

		calendar = Calendar.getInstance(); 
		calendar.setTime(bis);
		// The period's end is set to the day after bis, with monthly value and period granularity.
		calendar.add(Calendar.DAY_OF_YEAR, 1);
		period.setToDate(calendar);

		period.setStartValue(startVal);
		period.setPersonID("harmed");
		period.setCongruence("damagebetr", 100);
		
		LeoTimestampAndChangedUtils.restoreTimestampAndChanged(rechner.getManager(), timestampAndChangedInfo);
		// The result is read after the restore, using the configured start value and the full
		// congruence.
		return (Float)period.getPastAndFutureValueAhvNotReduced();
	}

}
