/*
 * Provides the table cell editor for date columns in the persons table, shown as a DateCombo whose
 * editor is a DateField that also accepts the symbolic values "DATE" and "AGE".
 * getTableCellEditorComponent loads the cell value and records the table, row and column. Those
 * fields are then read by getCellEditorValue, stopCellEditing and the Tab actions, so the editor
 * must be opened before any of them runs. A typed value is resolved to a Date in one of three
 * ways: "AC" becomes the accident date, an Integer is taken as an age of the row's person, and
 * anything else is a Calendar. stopCellEditing rejects dates outside the row's allowed period.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.DateCombo;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.model.NamedPerson;

import java.awt.Component;
import java.awt.event.ActionEvent;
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

public class DateEditor extends AbstractCellEditor implements TableCellEditor {

  /**
   * A shared German medium-style formatter, used here only to print the lower bound in the alert
   * text.
   */
  private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
  static {
    fFormat.setLenient(false);
  }

  private DateField dateField;
  private Calendar calendar;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  private BfsSakeHilfsrechner rechner;
  private DateCombo dc;

  public DateEditor(BfsSakeHilfsrechner bfsRechner) {
    rechner = bfsRechner;
    // The field is built before the combo takes it as its editor and before the key bindings are
    // attached to it.
    dateField = new DateField(false,false);
    dateField.setTellWhenEmpty(true);
    calendar = Calendar.getInstance();
    dc = new DateCombo();
    dc.setEditable(true);
    dc.setEditor(dateField);
    dateField.addSymbolicValue("DATE");
    dateField.addSymbolicValue("AGE");
    // Enter handling is delegated to the rechner, which receives this editor so it can act on it.
    rechner.configureEnterKey(dateField, this);
    configureTabKey(dateField);
  }

  /**
   * Extends the accepted symbolic values beyond the two added in the constructor.
   */
  public void addSymbolicValue(String val) {
    dateField.addSymbolicValue(val);
  }

  public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
    // A non-null value is a Date, whose time Calendar.setTime reads; a null value leaves the field empty.
    if (value != null) {
      calendar.setTime((Date)value);
      dateField.setDate(calendar);
    } else {
      dateField.setDate((Object) null);
    }
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    // Date.equals compares exact milliseconds, so only a value identical to the accident date
    // shows the short accident label instead of the formatted date; a null value never matches.
    if (rechner.getAccidentDateCalendar().getTime().equals(value)) {
      dateField.setFieldText(LeonardoMessages.getString("date.accident.short")); //$NON-NLS-1$
    }
    return dc;
  }

  /**
   * Resolves the parsed field content without validating it. An Integer such as 65 becomes that
   * person's getDateForAge(65). The person comes from getRealValueAt at column index
   * getColumnCount(), one past the visible columns. A null content casts to a null Calendar and
   * yields null.
   */
  public Object getCellEditorValue() {
    Object obj = dateField.getDate();
    Calendar cal = null;
    if ((obj instanceof String) && (obj.equals("AC"))) { //$NON-NLS-1$
      cal = rechner.getAccidentDateCalendar();
    } else if (obj instanceof Integer) {
      int age = ((Integer)obj).intValue();
      PersonsTableModel personsTableModel = rechner.getPersonsTableModel();
      NamedPerson namedPerson = (NamedPerson)personsTableModel.getRealValueAt(editedRow, personsTableModel.getColumnCount());
      cal = namedPerson.getDateForAge(age);
    } else {
      cal = (Calendar)obj;
    }
    if (cal != null)
      return cal.getTime();
    return null;
  }

  public boolean stopCellEditing() {
    // Parsing must run first so that getDate reflects the typed text; false means the text could
    // not be parsed.
    boolean valid = dateField.parseFieldText();
    if (valid) {
      Date date = null;
      Object obj = dateField.getDate();
      if (obj == null) {
	// An empty field ends editing at once, skipping the bound checks.
	return super.stopCellEditing(); // Allow setting empty date
      } else if ((obj instanceof String) && (obj.equals("AC"))) { //$NON-NLS-1$
	date = rechner.getAccidentDateCalendar().getTime();
      } else if (obj instanceof Integer) {
	int age = ((Integer)obj).intValue();
	PersonsTableModel personsTableModel = rechner.getPersonsTableModel();
	NamedPerson namedPerson = (NamedPerson)personsTableModel.getRealValueAt(editedRow, personsTableModel.getColumnCount());
	Calendar cal = namedPerson.getDateForAge(age);
	date = cal.getTime();
      } else {
	date = ((Calendar)obj).getTime();
      }
      
      PersonsTableModel personsTableModel = rechner.getPersonsTableModel();	
      // The date must not lie before the row's lower date and must lie strictly before the kapha
      // date, so a date equal to the kapha date is also rejected with the kapha alert.
      Date lowerDate  = personsTableModel.getLowerDate(editedRow);
      if (date.before(lowerDate)) {
	String lowerDateStr = fFormat.format(lowerDate);
	LeoAlert.showErrorAlert(rechner,"periodloweralert",lowerDateStr);
	valid = false;	
      } else if (!date.before(rechner.getKaphaDate())) {
	LeoAlert.showErrorAlert(rechner,"periodkaphaalert",null);
	valid = false;	
      }
    }
    if (!valid) {
      // Returning false keeps the editor open; the row reselection and refocus are queued so they
      // run after the current event has been processed.
      SwingUtilities.invokeLater(() -> {
        editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
        dateField.requestFocus();
      });
      return false;
    } 

    return super.stopCellEditing();
      
  }

  /**
   * Maps Tab and Shift-Tab in the field's input map to actions that pass the row, column and table
   * recorded by the last getTableCellEditorComponent call to the rechner.
   */
  private void configureTabKey(JComponent comp) {
    Action tabAction = new AbstractAction() {
        // on tab key pressed
       public void actionPerformed(ActionEvent e) {
         rechner.handleTab(DateEditor.this, editedRow, editedColumn, editedTable);
       }
     };
     Action tabBackwardAction = new AbstractAction() {
         // on shift-tab key pressed
        public void actionPerformed(ActionEvent e) {
          rechner.handleBackwardTab(DateEditor.this, editedRow, editedColumn, editedTable);
        }
      };
     comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),"handleTab");
     comp.getActionMap().put("handleTab", tabAction);
     comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),"handleBackwardTab");
     comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }

  /**
   * Returns the inner DateField, not the combo that is handed to the table.
   */
  public JComponent getField() {
    return dateField;
  }

}
