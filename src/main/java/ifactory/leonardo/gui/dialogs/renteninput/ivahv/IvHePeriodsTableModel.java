/*
 * Holds the editable HE periods, each row with a from date, an IvHeGrad, a home-stay flag, a
 * derived amount and an IvHeIntensivpflegezuschlag. Edits enter through setValueAt, which asks for
 * confirmation while the wizard reports isRed. doTheSetValueAt then resets dependent cells, takes
 * the amount from the wizard's getBetrag and calls updateOverviewTable. The date lookups scan
 * backward and take the last row whose from date is on or before the queried date. They therefore
 * depend on ascending from dates, which dateOk checks for a candidate date.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.he.IvHeGrad;
import ag.leonardo.core.api.he.IvHeIntensivpflegezuschlag;
import ag.leonardo.core.api.he.IvHeRente;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import javax.swing.JOptionPane;
import javax.swing.table.AbstractTableModel;

public class IvHePeriodsTableModel extends AbstractTableModel{
	
	public static final int FROM_INDEX  		= 0;
	public static final int HE_GRAD_INDEX   	= 1;
	public static final int HEIMAUFENTHALT_INDEX 		= 2;
	public static final int BETRAG_INDEX       	= 3;
	public static final int INTENSIVPFLEGEZUSCHLAG_INDEX       	= 4;
	
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	static {
		fFormat.setLenient(false);
	}
	
	
    
    /**
     * Each inner list holds the five cells in column order; a row whose from date is null counts
     * as empty and is skipped by the lookups.
     */
    private transient List<List<Object>> rows;
    private IvHeWizard rechner;
    
    public IvHePeriodsTableModel(IvHeWizard rechner) {
        this.rechner = rechner;
        this.rows = new ArrayList<List<Object>>();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnCount()
     */
    public int getColumnCount() {
        return 5;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnName(int)
     */
    public String getColumnName(int col) {
    	String string;
        switch(col) {
	        case 0:
	            string = LeonardoMessages.getString("hePeriodsTableModel.von");
	            break;
	        case 1:
	            string = LeonardoMessages.getString("hePeriodsTableModel.heGrad");
	            break;
	        case 2:
	            string = LeonardoMessages.getString("hePeriodsTableModel.heimlaufentahlt");
	            break;
	        case 3:
	            string = LeonardoMessages.getString("hePeriodsTableModel.betrag");
	            break;
	        case 4:
	            string = LeonardoMessages.getString("hePeriodsTableModel.intensivpflegezuschlag");
	            break;
	        default:
	          string = "???";
	          break;
        }
        return string;
    }
    
    public void addRow(Date von, IvHeGrad heGrad, boolean heimaufenthalt, Float betrag, IvHeIntensivpflegezuschlag ivHeIntensivpflegezuschlag) {
        List<Object> row = new ArrayList<Object>();
        
        row.add(von);
        row.add(heGrad);
        row.add(heimaufenthalt);
        row.add(betrag);
        row.add(ivHeIntensivpflegezuschlag);
        
        rows.add(row);
        
        fireTableRowsInserted(rows.size()-1, rows.size()-1);
	}

	/* (non-Javadoc)
     * @see javax.swing.table.TableModel#getRowCount()
     */
    public int getRowCount() {
        return rows.size();
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#isCellEditable(int, int)
     */
    public boolean isCellEditable(int rowIndex, int columnIndex) {
        if ( columnIndex == 3 ) { // Betrag
        	return false;
        }
        if ( columnIndex == 4 ) { // Intensivpflegezuschlag
        	if ( rowIndex < rows.size() ) {
	        	Date date =  (Date)getValueAt(rowIndex, 0); 
	        	Boolean heimenthalt =  (Boolean)getValueAt(rowIndex, 2); 
	        	IvHeGrad ivHeGrad =  (IvHeGrad)getValueAt(rowIndex, 1); 
		    	// The supplement is editable only without home stay, with a grade other than KEINE
		    	// and with a from date before the wizard's getEighteenDate.
		    	if ( heimenthalt != null && ! heimenthalt && ! ivHeGrad.equals(IvHeGrad.KEINE) && date != null && date.before(rechner.getEighteenDate()) ) {
		    		return true;
		    	}
        	}
        	return false;
        }
        // Home stay can only be changed while a grade other than KEINE is chosen.
        if ( columnIndex == 2 ) {
	    	IvHeGrad ivHeGrad =  (IvHeGrad)getValueAt(rowIndex, 1); 
        	return ! ivHeGrad.equals(IvHeGrad.KEINE);
        }
        return true;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getColumnClass(int)
     */
    public Class<?> getColumnClass(int c) {
    	switch ( c ) {
    		case 0 : return Date.class;
    		case 1 : return IvHeGrad.class;
    		case 2 : return Boolean.class;
    		case 3 : return Float.class;
    		case 4 : return IvHeIntensivpflegezuschlag.class;
    	}
    	return null;
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#getValueAt(int, int)
     */
    public Object getValueAt(int row, int col) {
    	Object obj = null;
        if (row >= 0 && row < rows.size()) {
	        List<Object> rowData = rows.get(row);
	        obj = rowData.get(col);
        }
        return obj;
       
    }
    
    /* (non-Javadoc)
     * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex) {
        if (rowIndex < 0 || rowIndex >= rows.size()) {
            return;
        }
        List<Object> rowData = rows.get(rowIndex);
        Object currentValue = rowData.get(columnIndex);
        if (currentValue == null) {
            if (aValue == null) { 
            	return;
            }
        } else {
            // Unchanged values return early, before any warning or side effect.
            if (currentValue.equals(aValue)) {
                return;
            }
        }

        // While rechner.isRed() is true the user is warned first, and any answer other than YES
        // discards the edit.
        if (rechner.isRed()) {
            int result = LeoAlert.showWarning( rechner, "userDataOverrideWarning", null, null );
            if (result != JOptionPane.YES_OPTION) {
                return;
            }
        }
        doTheSetValueAt(aValue, rowIndex, columnIndex, rowData); 
    }
    
    /**
     * Checks, if the date dateToTest is 
     * after all dates before index, 
     * and before all dates after rowIndex. 
     * If checks positively, returns true, 
     * otherwise returns false
     */
    public boolean dateOk(Date dateToTest, int rowIndex) {
    	// A null date always passes, and null from dates in other rows are ignored. Both checks
    	// are strict: with 2020-01-01 above and 2022-01-01 below, 2021-01-01 passes while
    	// 2020-01-01 fails.
    	if ( dateToTest == null )
    		return true;
    	
    	for ( int i = 0 ; i < rowIndex ; ++i ) {
    		Date date = (Date)getValueAt(i, 0);
    		if ( date == null )
    			continue;
    		if ( ! dateToTest.after(date) ) {
    			return false;
    		}
    	}
    	int rowCount = rows.size(); 
    	for ( int i = rowIndex + 1 ; i < rowCount ; ++i ) {
    		Date date = (Date)getValueAt(i, 0);
    		if ( date == null ) 
    			continue;
    		if ( ! date.after(dateToTest) ) {
    			return false;
    		}
    	}
    	return true;
    }
    
    /**
     * Dependent cells are reset before the amount is taken from the wizard, and every accepted
     * edit ends by refreshing the overview table.
     */
    private void doTheSetValueAt(Object aValue, int rowIndex, int columnIndex, List<Object> rowData) {
    	rechner.setModified(true);
        rowData.set(columnIndex, aValue);
        fireTableCellUpdated(rowIndex, columnIndex);
        if ( columnIndex == 2 ) { // Heimaufenthalt 
        	// Entering home stay resets the supplement to KEINE_ANGABE, matching isCellEditable,
        	// which locks that cell while home stay is set.
        	if ( Boolean.TRUE.equals(aValue) ) {
        		rowData.set(4, IvHeIntensivpflegezuschlag.KEINE_ANGABE);
        	}
	        fireTableCellUpdated(rowIndex, 4);
        }
        
        if ( columnIndex == 0 || columnIndex == 1 || columnIndex == 2  || columnIndex == 4) {
	        if ( columnIndex == 1 ) {
		    	IvHeGrad ivHeGrad =  (IvHeGrad)getValueAt(rowIndex, 1); 
	        	// Choosing KEINE clears home stay and the supplement, since both columns are
	        	// locked for that grade.
	        	if ( ivHeGrad.equals(IvHeGrad.KEINE) ) {
	        		rowData.set(2, false);
			        fireTableCellUpdated(rowIndex, 2);
	        		rowData.set(4, IvHeIntensivpflegezuschlag.KEINE_ANGABE);
			        fireTableCellUpdated(rowIndex, 4);
	        	}
	        }
	    	// The amount column is never edited directly; it is replaced from the wizard after an
	    	// edit to column 0, 1, 2 or 4.
	    	Float betrag = rechner.getBetrag(rowIndex);
	        rowData.set(3, betrag);
	        fireTableCellUpdated(rowIndex, 3);
        }
        
        rechner.updateOverviewTable();
    }
    
    public void deleteRow(int selectedRow) {
        if (selectedRow < 0 || selectedRow >= rows.size()) 
            return;
        
        rows.remove(selectedRow);
    	// Deletion marks the wizard modified, which addRow and insertRow do not.
    	rechner.setModified(true);
        fireTableRowsDeleted(selectedRow, selectedRow);
    }

	/**
	 * Inserts at index and shifts later rows down; callers must keep from dates ascending for the
	 * lookups.
	 */
	public void insertRow(int index, Date von, IvHeGrad heGrad, boolean heimaufenthalt, Float betrag, IvHeIntensivpflegezuschlag ivHeIntensivpflegezuschlag) {
        List<Object> row = new ArrayList<Object>();
        row.add(von);
        row.add(heGrad);
        row.add(heimaufenthalt);
        row.add(betrag);
        row.add(ivHeIntensivpflegezuschlag);
        rows.add(index, row);
        fireTableRowsInserted(index, index);
	}

	public boolean isRowEmpty(int rowIndex) {
		if (rowIndex < 0 || rowIndex >= rows.size()) {
            return true;
        }
        List<Object> row = rows.get(rowIndex);
        Object obj = row.get(0);
        return obj == null;
	}

	public IvHeGrad getIvHeGrad(Date from) {
		for ( int i = rows.size() - 1 ; i >= 0 ; --i ) {
    		Date date = (Date)getValueAt(i, 0);
    		if ( date == null )
    			continue;
    		if ( ! from.before(date) ) {
    			return (IvHeGrad)getValueAt(i, 1);
    		}
    	}
    	return null;
	}

	public void clear() {
		rows.clear();
        fireTableDataChanged();
	}

	/**
	 * The year of the queried date, not of the period, is passed to IvHeRente.getHeRentePart
	 * together with the matching row's grade and home stay.
	 */
	public Float getRentePartForDate(Date date) {
    	Calendar cal = Calendar.getInstance();
    	cal.clear();
    	cal.setTime(date);
    	int year = cal.get(Calendar.YEAR);
		for ( int i = rows.size() - 1 ; i >= 0 ; --i ) {
    		Date fromDate = (Date)getValueAt(i, 0);
    		if ( fromDate == null )
    			continue;
    		if ( ! date.before(fromDate) ) {
    			IvHeGrad heGrad = (IvHeGrad)getValueAt(i, 1);
    			boolean heimAufenthalt = (Boolean)getValueAt(i, 2);
    			return IvHeRente.getHeRentePart(heGrad, heimAufenthalt, year);
    		}
    	}
    	return null;
	}

	/**
	 * Falls back to false when no row starts on or before date.
	 */
	public boolean getHeimaufenthaltForDate(Date date) {
		for ( int i = rows.size() - 1 ; i >= 0 ; --i ) {
    		Date fromDate = (Date)getValueAt(i, 0);
    		if ( fromDate == null )
    			continue;
    		if ( ! date.before(fromDate) ) {
    			return ((Boolean)getValueAt(i, 2)).booleanValue();
    		}
    	}
    	return false;
	}

	/**
	 * Falls back to KEINE_ANGABE rather than null when no row matches.
	 */
	public IvHeIntensivpflegezuschlag getIntensivpflegezuschlagForDate(Date date) {
		for ( int i = rows.size() - 1 ; i >= 0 ; --i ) {
    		Date fromDate = (Date)getValueAt(i, 0);
    		if ( fromDate == null )
    			continue;
    		if ( ! date.before(fromDate) ) {
    			return (IvHeIntensivpflegezuschlag)getValueAt(i, 4);
    		}
    	}
    	return IvHeIntensivpflegezuschlag.KEINE_ANGABE;
	}

}
