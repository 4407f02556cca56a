/*
 * Edits a date cell of a periods table through a DateField, keeping entered dates at or after a
 * lower bound and in the order checked by IvHePeriodsTableModel.dateOk.
 * getTableCellEditorComponent loads the cell value and records the table, row and column.
 * getCellEditorValue, stopCellEditing and the Tab actions all rely on those fields later, so that
 * method must be called first. stopCellEditing validates the input and, on failure, shows an alert
 * and keeps the editor open. Tab and Shift+Tab are handed to the wizard together with the current
 * edit position.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;

import java.awt.Component;
import java.awt.event.ActionEvent;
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

public class IvHeDateEditor extends AbstractCellEditor implements TableCellEditor {
	
	public IvHeDateEditor(IvHeWizard r, Calendar cal, boolean isMandatory) 
	{
		super();
		lowerCal = cal;
		// lowerCal keeps the caller's Calendar object itself, while lowerDate is a snapshot of its
		// time taken at construction.
		lowerDate = cal.getTime();
		rechner = r;
		dateField = new DateField(true, false);
		if (isMandatory) {
			dateField.setBackground(LeoColors.MANDATORY);
		}
		// Reused on every edit to pass the cell's Date into the DateField.
		calendar = Calendar.getInstance();
		configureTabKey(dateField);
	}
	
	
	/**
	 * Liefert das eingegebene Datum; liegt es nicht vor lowerCal, wird es auf
	 * den Monatsersten gesetzt. Wurde in der letzten Zeile etwas eingegeben,
	 * wird eine neue leere Zeile angehaengt.
	 */
	public Object getCellEditorValue() {
		if ( editedRow == (editedTable.getRowCount() - 1) ) {
			if ( !isRowEmpty() ) {
				// Wenn es sich um die letzte Zeile handelt und diese Zeile eine Eingabe enthaelt
				// --> neue Zeile hinzufuegen.
				rechner.insertEmptyRow(editedTable);
			}
		}
	    // A day other than the 1st moves to the 1st of its month, or to the 1st of the next month
	    // if that 1st lies before lowerCal; a date before lowerCal is returned as typed. Example:
	    // with lowerCal on the 15th and input on the 20th of the same month, the 1st is before
	    // lowerCal, so the result is the 1st of the following month. Input on the 20th of a later
	    // month becomes the 1st of that month.
	    Calendar cal = (Calendar)dateField.getDate();
		if (cal != null) {
			int day = cal.get(Calendar.DAY_OF_MONTH);
			if (day != 1) {
				if ( !cal.before(lowerCal) ) {
					cal.set( Calendar.DAY_OF_MONTH, 1);
					if ( cal.before(lowerCal) ) {
						// Monatserster liegt vor lowerCal => naechster Monat
						cal.add(Calendar.MONTH, 1);
					}
				}
			} 
			return cal.getTime();
		} else {
			return null;
		}
	}

	public Component getTableCellEditorComponent(JTable table, 
									   Object value, 
									   boolean isSelected, 
									   int row, 
									   int column)
	{
		// A null cell clears the field so no date from an earlier edit remains.
		if (value != null) {
			calendar.setTime((Date)value);
			dateField.setDate(calendar);
		} else {
			dateField.setDate((Object) null);
		}
		editedRow = row;
		editedColumn = column;
		editedTable = table;

		// Tells the wizard that a date editor is now active.
		rechner.setDateEditorAlive(true);
		return dateField;
	}

	public boolean stopCellEditing() {
		// Text that parseFieldText rejects skips every check below and goes straight to the
		// failure path.
		boolean valid = dateField.parseFieldText();
		if (valid) {
			Date date = null;
			Object fieldValue = dateField.getDate();
			// An empty field on a real row ends editing without checks, so clearing a date is
			// allowed. The null-date alert below is therefore reached only when editedRow is
			// negative.
			if (fieldValue == null && editedRow >= 0)
				return super.stopCellEditing();
			if (fieldValue != null) {
				date = ((Calendar)fieldValue).getTime(); 
			} 
			if (date == null) {
				LeoAlert.showErrorAlert(null, "invalidNullDate", null);
				valid = false;
			} else if (date.before(this.lowerDate)) {
				// lower-Grenze verletzt:
				String lowerDateStr = fFormat.format(lowerDate);
				LeoAlert.showErrorAlert(null, "periodloweralert", lowerDateStr);
				valid = false;
			} else {
				// Pruefung auf aufsteigende Datumsfolge:
				IvHePeriodsTableModel model = (IvHePeriodsTableModel)editedTable.getModel();
				if ( !model.dateOk(date, editedRow) ) {
					LeoAlert.showErrorAlert(null, "periodsascendingorderalert", null);
					valid = false;
				}
			}
		}
		if (!valid) {
			final IvHeDateEditor t = this;
			// Deferred until the current event is done, so the edited row is selected again and
			// the field gets focus back after the table has handled the rejected stop. Returning
			// false keeps the editor open.
			SwingUtilities.invokeLater(() -> {
				editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
				t.dateField.requestFocus();
			});
			return false;
		}		
		return super.stopCellEditing();
	} 
	
	public JComponent getField() {
		return dateField;
	}
	/**
	 * <Tab>-Taste konfigurieren:
	 * Tabulator-Anwendung wird an den Rechner delegiert.
	 */
	private void configureTabKey(JComponent comp) 
	{
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleTab(IvHeDateEditor.this, editedRow, editedColumn, editedTable);
			}
		};
		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleBackwardTab(IvHeDateEditor.this, editedRow, editedColumn, editedTable);
			}
		};
		// The bindings go into the field's focused input map, so they apply only while the
		// DateField has focus.
		comp.getInputMap().put(KeyStroke.getKeyStroke("TAB"), "handleTab");
		comp.getActionMap().put("handleTab", tabAction);
		comp.getInputMap().put(KeyStroke.getKeyStroke("shift TAB"), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}
	
	private boolean isRowEmpty() {
		// The row counts as empty when the field holds no date.
		return dateField.getDate() == null;		
	}

	private DateField dateField;
	private Date lowerDate;
	private Calendar lowerCal;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	private Calendar calendar;
	private IvHeWizard rechner;
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	static {
		fFormat.setLenient(false);
	}
}
