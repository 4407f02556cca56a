/*
 * Edits date cells with a DateField, checks each entry in stopCellEditing and moves it to the
 * first of a month in getCellEditorValue. An entry must not lie before a lower bound given at
 * construction, must pass the table model's dateOk check, and may be empty only from the second
 * row on. The edited row, column and table are stored when editing starts and are read by
 * validation, the Tab handlers and isRowEmpty. A rejected entry keeps the editor open and
 * re-selects its row after the current event.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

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

/**
 * Tabellen-Editor fuer Datumswerte der Rentenperioden im Todesfall.
 */
public  class DeathRentenDateEditor extends AbstractCellEditor implements TableCellEditor
{
  /**
   * Shared German medium-style formatter, used only to show the lower bound in the error message;
   * the static block makes it non-lenient.
   */
  private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

  static{
    fFormat.setLenient(false);
  }

  private DateField dateField;
  /**
   * Lower bound kept as a Date taken at construction for validation and as a Calendar for the
   * month adjustment; later changes to that Calendar do not reach lowerDate.
   */
  private Date lowerDate;
  private Calendar lowerCal;
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;
  /**
   * Reused to turn a cell's Date into the Calendar form the DateField takes.
   */
  private Calendar calendar;
  private DeathAhvInputRechnerDialog rechner;
	private Integer lastColumnForIsRowEmpty;

  public DeathRentenDateEditor(DeathAhvInputRechnerDialog rechner, Calendar lowerCal, boolean isMandatory) {
    this.lowerCal = lowerCal;
    lowerDate = lowerCal.getTime();
    this.rechner = rechner;
    dateField = new DateField(true, false);
    if (isMandatory) {
      dateField.setBackground(LeoColors.MANDATORY);
    }
    calendar = Calendar.getInstance();
    configureTabKey(dateField);
  }

  /**
   * Begrenzt die Spalten, die isRowEmpty auf Werte prueft.
   */
	public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty) {
		this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
	}

  public Component getTableCellEditorComponent(JTable table,
                                               Object value,
                                               boolean isSelected,
                                               int row,
                                               int column) {
    // Cell values must be Date or null; null clears the field.
    if (value != null) { //gebe zuruck vorherigen wert
      calendar.setTime((Date)value);
      dateField.setDate(calendar);
    } else {
	   dateField.setDate((Object)null);
    }
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    rechner.setDateEditorAlive(true);
    return dateField;
  }

  public Object getCellEditorValue() {
    // Called by JTable before it stores the value; a non-empty last row makes the dialog insert an
    // empty row first.
    if (editedRow == editedTable.getRowCount() - 1 && !isRowEmpty()) {
      rechner.insertEmptyRow(editedTable);
    }
    Object obj = dateField.getDate();
    Calendar cal = (Calendar) obj;
    if (cal != null) {
      int day = cal.get(Calendar.DAY_OF_MONTH);
      // Tag ungleich 1: auf den Monatsersten setzen;
      // liegt dieser vor lowerCal, auf den Ersten des Folgemonats.
      if (day != 1 && !cal.before(lowerCal)) {
        cal.set(Calendar.DAY_OF_MONTH, 1);
          if (cal.before(lowerCal)) {
            cal.add(Calendar.MONTH, 1);
          }
      }
      return cal.getTime();
    }
    return null;
  }

  public boolean stopCellEditing() {
    // Text that does not parse skips every check below and goes straight to the rejection path,
    // with no alert from this method.
    boolean valid = dateField.parseFieldText();
    if (valid) {
      Date date = null;
      Object obj = dateField.getDate();
      if (obj == null && editedRow > 0) {//leeres Datum ist ab der zweiten Zeile erlaubt
        return super.stopCellEditing();
      }
      if (obj != null) {
        date = ((Calendar) obj).getTime();
      }
      // An empty date reaches this point only on the first row.
      if (date == null) {
        LeoAlert.showErrorAlert(null, "invalidNullDate", null);
        valid = false;
      }
      else if (date.before(lowerDate)) {
        // Inhalt des aktuellen Controls ist nicht gueltig --> stopCellEditing ausser Kraft setzen
        String lowerDateStr = fFormat.format(lowerDate);
        LeoAlert.showErrorAlert(null, "periodloweralert", lowerDateStr);
        valid = false;
      }
      else {
        // The ordering rule lives in the model's dateOk, which gets the date and its row.
        RentenPeriodsDeathTableModel model = (RentenPeriodsDeathTableModel) editedTable.getModel();
        if (!model.dateOk(date, editedRow)) {
          LeoAlert.showErrorAlert(null, "periodsascendingorderalert", null);
          valid = false;
        }
      }
    }
    // Returning false keeps the editor open; the selection and focus reset is queued with
    // invokeLater so it runs after the current event has been handled.
    if (!valid) {
      SwingUtilities.invokeLater(()->{
      // Inhalt des aktuellen Controls ist nicht gueltig --> stopCellEditing ausser Kraft setzen
      editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
      dateField.requestFocus();
      });
      return false;
    }
    return super.stopCellEditing();
  }


  /**
   * Same emptiness rule as the other editors: no date in the field and null in every model cell of
   * the edited row below the column bound, or in all columns when the bound is unset.
   */
  private boolean isRowEmpty() {
	  Object date = dateField.getDate();
    if (date != null) {
      return false;
    }
    int colNum = editedTable.getColumnCount();
    if (lastColumnForIsRowEmpty != null) {
	    colNum = lastColumnForIsRowEmpty;
    }
    for (int i = 0; i < colNum; i++) {
      if (editedTable.getValueAt(editedRow, i) != null) {
        return false;
      }
    }
    return true;
  }

  public JComponent getField() {
	return dateField;
}
  /**
   * Tab and Shift-Tab in the field call the dialog's handlers with this editor and the stored edit
   * position.
   */
  private void configureTabKey(JComponent comp) {
      Action tabAction = new AbstractAction() {
        public void actionPerformed(ActionEvent e) {
          rechner.handleTab(DeathRentenDateEditor.this , editedRow, editedColumn, editedTable);
        }
      };

      Action tabBackwardAction = new AbstractAction() {
          public void actionPerformed(ActionEvent e) {
            rechner.handleBackwardTab(DeathRentenDateEditor.this, editedRow, editedColumn, editedTable);
          }};

      // TAB an den Dialog weiterleiten
      comp.getInputMap().
           put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
      comp.getActionMap().
           put("handleTab", tabAction);

      // SHIFT-TAB an den Dialog weiterleiten
      comp.getInputMap().
           put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
      comp.getActionMap().
           put("handleBackwardTab", tabBackwardAction);
    }
}
