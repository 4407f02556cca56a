/*
 * Edits an age in a table cell through an editable HhAgeCombo whose text editor is an AgeField
 * subclass, with the symbols "AGE" and "EAH" also offered. A typed whole number is checked against
 * the edited row's birthday from the BfsSakeHilfsrechner: if birthday plus that many years is not
 * before getKaphaDate(), the value becomes "EAH" instead. getTableCellEditorComponent must run
 * first, because it records the row, column and table that parsing, stopCellEditing and the Tab
 * actions rely on. Enter commits through stopCellEditing, and Tab and Shift+Tab are passed to the
 * rechner's tab handlers.
 */
package ag.leonardo.leonardo.bfssake;

import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.AgeField;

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

public class AgeEditor extends AbstractCellEditor implements TableCellEditor {
  /**
   * German medium date format shared by all instances; the static block turns leniency off so
   * out-of-range dates fail to parse instead of rolling over.
   */
  private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
  static {
    fFormat.setLenient(false);
  }

  private HhAgeCombo ageCombo = new HhAgeCombo();
  /**
   * Row, column and table of the current edit, set on every getTableCellEditorComponent call.
   */
  private int editedRow;
  private int editedColumn;
  /**
   * Reusable calendar for adding the entered years to a birthday; it is overwritten on each check.
   */
  private Calendar calendar;
  private BfsSakeHilfsrechner bfsSakeRechner;
  private AgeField ageField;
  private JTable editedTable;


  public AgeEditor(BfsSakeHilfsrechner rechner) {
    ageCombo.setEditable(true);
    bfsSakeRechner = rechner;
    calendar = Calendar.getInstance();
    ageField = new AgeField(false) {
        @Override
        public boolean parseFieldText() {
          String lDateText = getText().trim();

          if (lDateText.isEmpty()) {
            return super.parseFieldText();
          }
          try {
            Integer lNewValidValue = Integer.valueOf(lDateText);
            if (!checkBounds(lNewValidValue)) {
              setFieldText(fLastValidValue);
              return false;
            } else {
              if (lNewValidValue > 0) {
                Date birthday = bfsSakeRechner.getPersonBirthday(editedRow);
                calendar.setTime(birthday);
                calendar.add(Calendar.YEAR, lNewValidValue);

                // For example, an age of 30 is kept only if the birthday 30 years on falls
                // strictly before the Kapha date; reaching that date exactly already switches to
                // "EAH".
                if (calendar.getTime().before(bfsSakeRechner.getKaphaDate())) {
                  fLastValidValue = lNewValidValue;
                  setFieldText(fLastValidValue);
                } else {
                  setValue("EAH");
                  return true;
                }
                return true;
              } else {
                // The field text is restored before the alert is shown, so the field never keeps
                // the rejected number.
                setFieldText(fLastValidValue);
                LeoAlert.showErrorAlert(getParent(), "agemustbepositive",
                    String.valueOf(lNewValidValue), null, this);
                return false;
              }
            }
          } catch (NumberFormatException ex) {
            // Text that is not an integer, such as a symbol, is handed to setShortForm unchanged,
            // and its result decides validity.
            return setShortForm(lDateText, false);
          }
        }
      };
    ageField.setTellWhenEmpty(true);
    ageCombo.setEditor(ageField);
    ageCombo.addSymbol("AGE");
    ageCombo.addSymbol("EAH");
    configureEnterKey(ageField);
    configureTabKey(ageField);
  }


  /**
   * Enter is bound in the field's focused input map to an action that commits the edit via
   * stopCellEditing, despite the "doNothing" key name.
   */
  private void configureEnterKey(JComponent comp) {
    Action doNothing = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          stopCellEditing();
        }
      };
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
    comp.getActionMap().put("doNothing", doNothing);
  }

  @Override
  public Component getTableCellEditorComponent(JTable table,
      Object value, boolean isSelected, int row, int column) {
    editedRow = row;
    editedColumn = column;
    editedTable = table;
    ageCombo.setValue(value);
    return ageCombo;
  }

  @Override
  public Object getCellEditorValue() {
    return ageCombo.getValue();
  }

  /* (non-Javadoc)
   * @see javax.swing.AbstractCellEditor#stopCellEditing()
   */
  @Override
  public boolean stopCellEditing() {
    // Parses again, then repeats the birthday check on the resulting text; here only a date
    // strictly after the Kapha date rejects the value. Non-numeric text such as a symbol throws
    // NumberFormatException and keeps the validity from parsing.
    boolean valid = ageField.parseFieldText();
    if (valid) {
      Integer alter;
      try {
        alter = Integer.valueOf(ageField.getText());
        if (alter > 0) {
          Date birthday = bfsSakeRechner.getPersonBirthday(editedRow);
          calendar.setTime(birthday);
          calendar.add(Calendar.YEAR, alter);
          if (calendar.getTime().after(bfsSakeRechner.getKaphaDate())) {
            ageField.setValue("EAH");
            valid = false;
          }
        } else {
          LeoAlert.showErrorAlert(ageField.getParent(), "agemustbepositive", String.valueOf(alter));
          valid = false;
        }
      } catch (NumberFormatException e) {
      }
    }
    // The row reselection and refocus are queued with invokeLater so they run after the current
    // event, and returning false keeps the editor open.
    if (!valid) {
      SwingUtilities.invokeLater(() -> {
        editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
        ageField.requestFocus();
      });
      return false;
    }
    return super.stopCellEditing();
  }


  /**
   * Tab and Shift+Tab are sent to the rechner with this editor and the recorded row, column and
   * table, so the rechner decides where editing moves next.
   */
  private void configureTabKey(JComponent comp) {
    Action tabAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          bfsSakeRechner.handleTab(AgeEditor.this, editedRow, editedColumn, editedTable);
        }
      };
    Action tabBackwardAction = new AbstractAction() {
        @Override
        public void actionPerformed(ActionEvent e) {
          bfsSakeRechner.handleBackwardTab(AgeEditor.this, editedRow, editedColumn, editedTable);
        }
      };
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
    comp.getActionMap().put("handleTab", tabAction);
    comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
    comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
  }


  public JComponent getField() {
    return ageField;
  }

}
