/*
 * Edits the date cells of the periods table through a DateField, snapping accepted dates to the
 * first of a month and rejecting dates that break the period rules. stopCellEditing checks the
 * parsed date against the death date, an optional lower limit and the ascending order kept by
 * DeathUvgPeriodsTableModel. On failure it shows an alert and keeps the editor open.
 * getTableCellEditorComponent records the edited row, column and table, which both the validation
 * and the Tab bindings depend on. Tab and Shift+Tab are handed to the rechner together with that
 * cell position.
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

/**
 * This table cell editor works for the period columns.
 */

public class DeathUvgDateEditor extends AbstractCellEditor implements TableCellEditor {
  // Date format for printing. Don't be lenient!
  private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

  static {
    // Leniency affects parsing only; within this class the format is used just to print dates into
    // alert texts.
    fFormat.setLenient(false);
  }

  // Field to edit the date
  private DateField dateField;

  // lower date limit, set via setLowerCal
  private Date lowerDate;
  // position and table of the edited cell, used for validation and tab handling
  private int editedRow;
  private int editedColumn;
  private JTable editedTable;

  /**
   * Reused Calendar into which each incoming cell Date is loaded before it is handed to the field.
   */
  private Calendar calendar;

  private DeathUvgInputRechner rechner;
  private Date ttDate;

  private Calendar lowerCal;

  /**
   * ttDate is the earliest date stopCellEditing accepts; mandatory cells get the mandatory
   * background colour.
   */
  public DeathUvgDateEditor(final DeathUvgInputRechner rechner, final Calendar ttCal, final boolean isMandatory) {
    ttDate = ttCal.getTime();
    this.rechner = rechner;
    dateField = new DateField(true, false);
    if (isMandatory) {
      dateField.setBackground(LeoColors.MANDATORY);
    }
    calendar = Calendar.getInstance();
    configureTabKey(dateField);
  }

  /**
   * lowerCal feeds the month snapping in getCellEditorValue and lowerDate the range check in
   * stopCellEditing; both stay null until this is called.
   */
  public void setLowerCal(final Calendar lowerCal) {
    // keep track of lower limit
    this.lowerCal = lowerCal;
    lowerDate = lowerCal.getTime();
  }

  public Component getTableCellEditorComponent(final JTable table, final Object value, final boolean isSelected,
                                              final int row, final int column) {
    // A null cell clears the field instead of leaving a previous value in it.
    if (value != null) {
      calendar.setTime((Date) value);
      dateField.setDate(calendar);
    }
    else {
      dateField.setDate((Object) null);
    }

    editedRow = row;
    editedColumn = column;
    editedTable = table;
    return dateField;
  }

  public Object getCellEditorValue() {
    Object obj = dateField.getDate();
    Calendar cal = (Calendar) obj;
    if (cal != null) {
      final int day = cal.get(Calendar.DAY_OF_MONTH);
      // move the date to the first day of the month without falling below the lower limit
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

  /**
   * Verify date against conditions and focus problematic fields
   */
  public boolean stopCellEditing() {
    // No cell has been edited yet, so there is nothing to validate.
    if (editedTable == null) {
      // not initialized: do nothing
      return true;
    }
    boolean valid = dateField.parseFieldText();
    if (valid) {
      Date date = null;
      Object obj = dateField.getDate();
      // An empty field is reported and replaced by the rechner's lower calendar, so the checks
      // below always have a date.
      if (obj == null) {
        LeoAlert.showErrorAlert(null, "invalidNullDate", null);
        dateField.setDate(rechner.getLowerCalendar());
        obj = dateField.getDate();
      }
      date = ((Calendar) obj).getTime();

      // The checks run in order and stop at the first failure. The date must not lie before the TT
      // date, and then not before the lower limit. The lower-limit check applies only when a limit
      // exists and the Rentenbeginn is missing or not before it. Last comes the model's
      // ascending-order test for this row.
      if (date.before(ttDate)) {
        final String utDateStr =
            fFormat.format(ttDate) + " ( " + LeonardoMessages.getString("date.death.short") + " )";
        LeoAlert.showErrorAlert(null, "periodloweralert", utDateStr);
        valid = false;
      }
      else if (lowerDate != null && (rechner.getRentenBeginn() == null || // dynamic
                                                                          // rentenbeginn
                                     (rechner.getRentenBeginn() != null && !rechner.getRentenBeginn().before(lowerDate)))
               && date.before(lowerDate)) {
        final String lowerDateStr = fFormat.format(lowerDate);
        LeoAlert.showErrorAlert(null, "periodloweralert", lowerDateStr);
        valid = false;
      }
      else {
        DeathUvgPeriodsTableModel model = (DeathUvgPeriodsTableModel) editedTable.getModel();

        if (!model.dateOk(date, editedRow)) {
          LeoAlert.showErrorAlert(null, "periodsascendingorderalert", null);
          valid = false;
        }
      }
    }
    // Returning false keeps the editor active; the reselect and focus are deferred so that they
    // run after the current event has been handled.
    if (!valid) {
      // data not valid: ensure current row selection and focus DateField
      SwingUtilities.invokeLater(() -> {
        editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
        dateField.requestFocus();
      });
      return false;
    }
    // Only a valid date reaches this point, and the superclass then notifies listeners that
    // editing has stopped.
    return super.stopCellEditing();
  }

  public JComponent getField() {
    return dateField;
  }

  /**
   * The actions read editedRow, editedColumn and editedTable when the key is pressed, so they act
   * on the cell last passed to getTableCellEditorComponent.
   */
  private void configureTabKey(final JComponent comp) {

    Action tabAction = new AbstractAction() {
      public void actionPerformed(final ActionEvent e) {
        rechner.handleTab(DeathUvgDateEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    Action tabBackwardAction = new AbstractAction() {
      public void actionPerformed(final ActionEvent e) {
        rechner.handleBackwardTab(DeathUvgDateEditor.this, editedRow, editedColumn, editedTable);
      }
    };

    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
    comp.getActionMap().put("handleTab", tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);

  }
}
