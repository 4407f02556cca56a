/*
 * Edits date cells of a periods table through a DateField and checks each entered date against the
 * accident date, an optional lower bound, an upper limit date and the order of the rows. JTable
 * calls getTableCellEditorComponent to load a cell, stopCellEditing to validate it, and
 * getCellEditorValue to fetch the value, which may append a new empty row and move the date to the
 * first of a month. Until setLowerCal is called, lowerDate is null and the lower-bound checks in
 * stopCellEditing are skipped. Tab and Shift+Tab are handed to rechner together with the cell
 * being edited.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class UvgivDateEditor extends AbstractCellEditor
		implements
			TableCellEditor {

	/**
	 * German medium, non-lenient format used to print the bound dates inside alert messages.
	 */
	private static DateFormat fFormat;
	static {
		fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
		fFormat.setLenient(false);
	}

	private DateField dateField;
	private Date lowerDate;
	/**
	 * Position and table of the cell being edited, set by getTableCellEditorComponent and used for
	 * validation, row appending and the Tab actions.
	 */
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	private Calendar calendar;
	private UvgivInputRechner rechner;
	private Date ahvDate;
	private Date utDate;
	private Calendar lowerCal;

	public UvgivDateEditor(final UvgivInputRechner rechner, final Calendar utCal,
			final Date ahvDate, final boolean isMandatory) {
		utDate = utCal.getTime();
		this.ahvDate = ahvDate;
		this.rechner = rechner;
		dateField = new DateField(true, false);
		
		if (isMandatory) {
			dateField.setBackground(LeoColors.MANDATORY);
		}
		
		// One reusable Calendar into which each cell value is loaded before it is passed to the
		// field.
		calendar = Calendar.getInstance();

		configureTabKey(dateField);
	}

	/**
	 * Keeps both forms of the bound: lowerCal for the snapping in getCellEditorValue, lowerDate
	 * for the checks in stopCellEditing.
	 */
	public void setLowerCal(Calendar lowerCal) {
		this.lowerCal = lowerCal;
		this.lowerDate = lowerCal.getTime();
	}

	public Component getTableCellEditorComponent(final JTable table, final Object value,
			final boolean isSelected, final int row, final int column) {
		// A null cell clears the field instead of keeping the previous date.
		if (value != null) {
			calendar.setTime((Date) value);
			dateField.setDate(calendar);
		} else {
			dateField.setDate((Object) null);
		}
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		return dateField;
	}

	public Object getCellEditorValue() {
		
		// if we're editing the last row of the table and the row is not empty,
		// then append a new empty row
		if (editedRow == editedTable.getRowCount() - 1 && !isRowEmpty()) {
			rechner.addEmptyRow(editedTable);
		}
		
		final Object obj = dateField.getDate();
		final Calendar cal = (Calendar) obj;
		
		if (cal != null) {
			
			// if the day part of the date is not 01 and 
			// not before lowerCal.getTime(), set
			// it to 01
			final int day = cal.get(Calendar.DAY_OF_MONTH);
			// Example with lowerCal at 15.03.2021: 20.05.2021 becomes 01.05.2021; 20.03.2021
			// becomes 01.03.2021, which falls before the bound, so it moves to 01.04.2021;
			// 10.03.2021 is before the bound and stays unchanged.
			if (day != 1 && !cal.before(lowerCal)) {
				cal.set(Calendar.DAY_OF_MONTH, 1);
				
				// if the month part is before lowerCal's month
				// then add one month
				if (cal.before(lowerCal))
					cal.add(Calendar.MONTH, 1);
			}
			
			return cal.getTime();
		}
		return null;
	}

	public boolean stopCellEditing() {
		// Text that fails to parse leaves valid false; an empty field is accepted without any
		// further checks.
		boolean valid = dateField.parseFieldText();
		if (valid) {
			Date date = null;
			final Object obj = dateField.getDate();
			
			if (obj == null)
				return super.stopCellEditing();
			
			date = ((Calendar) obj).getTime();
			// The checks run in order and the first failing one shows its alert.
			if (date.before(utDate)) {
				// This helper always returns false, so any date before the accident is rejected.
				valid = getIsValidWhenDateBeforeUt(date);
			} else if (lowerDate != null
					&& ((rechner.getRentenBeginn() == null) || (rechner
							.getRentenBeginn() != null && !rechner
							.getRentenBeginn().before(lowerDate)))
					&& date.before(lowerDate)) {
				final String lowerDateStr = fFormat.format(lowerDate) + " ( "
						+ LeonardoMessages.getString("uvgiv.endUvgTaggeld")
						+ " )";
				LeoAlert.showErrorAlert(null, "periodloweralert",
						lowerDateStr);
				valid = false;
			} else if (!date.before(ahvDate)) {
				LeoAlert.showErrorAlert(null, "periodahvalert",
						LeonardoMessages.getString("date.ahvage.long"));
				valid = false;
			} else {
				// the periods must stay in ascending order
				UvgivPeriodsTableModel model = (UvgivPeriodsTableModel) editedTable
						.getModel();
				// The table model decides whether the date keeps the rows in ascending order.
				if (!model.dateOk(date, editedRow)) {
					LeoAlert.showErrorAlert(null,
							"periodsascendingorderalert", null);
					valid = false;
				}
			}
		}

		if (!valid) {
			// Reselecting the row and refocusing the field are deferred until the current event
			// finishes; returning false keeps the editor open.
			SwingUtilities.invokeLater(new Runnable() {
				public void run() {
					editedTable.getSelectionModel().setSelectionInterval(
							editedRow, editedRow);
					dateField.requestFocus();
				}
			});
			return false;
		}
		return super.stopCellEditing();
	}

	private boolean getIsValidWhenDateBeforeUt(Date date) {
		String alertStr = fFormat.format(utDate) + " ( "
				+ LeonardoMessages.getString("date.accident.short") + " )";
		// The alert names the lower bound instead of the accident date when that bound lies after
		// the accident and the date is before it.
		if (lowerDate != null && lowerDate.after(utDate)
				&& date.before(lowerDate)) {
			alertStr = fFormat.format(lowerDate) + " ( "
					+ LeonardoMessages.getString("uvgiv.endUvgTaggeld")
					+ " )";
		}
		LeoAlert.showErrorAlert(null, "periodloweralert", alertStr);
		return false;
	}

	private boolean isRowEmpty() {
		final int colNum = editedTable.getColumnCount();
		
		// A date in the field already makes the row non-empty; otherwise any non-null value in a
		// column that rechner marks relevant does.
		if (dateField.getDate() != null)
			return false;
		
		for (int i = 0; i < colNum; i++) {
			
			if (editedTable.getValueAt(editedRow, i) != null && rechner.isColumnRelevant(editedTable, i)) {
				return false;
			}
			
		}
		return true;
	}
	
	public JComponent getField() {
		return dateField;
	}
	
	private void configureTabKey(final JComponent comp) {
		Action tabAction = new AbstractAction() {     	
       	 public void actionPerformed(ActionEvent e) {   	        	
       		rechner.handleTab(UvgivDateEditor.this, editedRow, editedColumn, editedTable); 
        	 }
         };
         
         Action tabBackwardAction = new AbstractAction() {     	
          	 public void actionPerformed(ActionEvent e) {   	        	
          		rechner.handleBackwardTab(UvgivDateEditor.this, editedRow, editedColumn, editedTable); 
           	 }
             };
             
         // Binds Tab and Shift+Tab in the field's focused input map to actions that pass the
         // current cell to rechner.
         comp.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB,0 ), "handleTab" );
         comp.getActionMap().put("handleTab", tabAction);
         
         comp.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB,InputEvent.SHIFT_DOWN_MASK ), "handleBackwardTab" );
         comp.getActionMap().put("handleBackwardTab", tabBackwardAction);      
 
	}

}
