/*
 * Edits a date cell through a DateField and applies a lower bound and an order check before
 * editing may stop. stopCellEditing parses and validates the entry. A valid date is then moved to
 * the first of a month by getCellEditorValue, which may also have the dialog insert an empty row.
 * The cell opened last is kept and passed to the dialog on Tab and Shift+Tab.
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

public class RentenDateEditor extends AbstractCellEditor implements TableCellEditor {
	/**
	 * Used only to show the lower bound in the error message, in German medium style; lenient
	 * parsing is switched off.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	private DateField dateField;
	private Date lowerDate;
	private Calendar lowerCal;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	/**
	 * Reused for every opened cell to hand the stored Date to the DateField as a Calendar.
	 */
	private Calendar calendar;
	private IvInputRechnerDialog rechner;
	private Integer lastColumnForIsRowEmpty;

	static {
		fFormat.setLenient(false);
	}

	public RentenDateEditor(IvInputRechnerDialog rechner, Calendar lowerCal, boolean isMandatory) {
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

	public void setLastColumnForIsRowEmpty(Integer lastColumnForIsRowEmpty)
	  {
	    this.lastColumnForIsRowEmpty = lastColumnForIsRowEmpty;
	  }

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		if (value != null) {
			calendar.setTime((Date) value);
			dateField.setDate(calendar);
		} else {
			dateField.setDate((Object) null);
		}
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		// Tells the dialog that a date editor is active.
		rechner.setDateEditorAlive(true);

		return dateField;
	}

	@Override
	public Object getCellEditorValue() {

		if (editedRow == (rechner.getTableRealRowCount(editedTable) - 2 ) && !isRowEmpty())
	    {
	      rechner.insertEmptyRow(editedTable);
	    }

		Object obj = dateField.getDate();
		Calendar cal = (Calendar) obj;
		if (cal != null) {
			int day = cal.get(Calendar.DAY_OF_MONTH);
			// A date not on the 1st moves to the 1st of its month, or to the 1st of the next month
			// if that would fall before the lower bound. With a bound of 15 March, 20 March
			// becomes 1 April and 10 May becomes 1 May. Dates before the bound are left unchanged.
			if (day != 1) {
				if (!cal.before(lowerCal)) {
					cal.set(Calendar.DAY_OF_MONTH, 1);
					if (cal.before(lowerCal)) {
						cal.add(Calendar.MONTH, 1);
					}
				}
			}
			return cal.getTime();
		}

		return null;
	}

	@Override
	public boolean stopCellEditing() {
		// Text that cannot be parsed is rejected here without an alert.
		boolean valid = dateField.parseFieldText();

		if (valid) {
			Date date = null;
			Object obj = dateField.getDate();
			if (obj == null && editedRow > 0) {
				// an empty date is accepted in every row but the first
				return super.stopCellEditing();
			}
			if (obj != null) {
				date = ((Calendar) obj).getTime();
			}

			// An empty date in row 0 is refused.
			if (date == null) {
				LeoAlert.showErrorAlert(null, "invalidNullDate", null);
				valid = false;
			} else if (date.before(lowerDate)) {
				String lowerDateStr = fFormat.format(lowerDate);
				LeoAlert.showErrorAlert(null, "periodloweralert", lowerDateStr);
				valid = false;
			} else {
				// The table's model must be a RentenPeriodsTableModel; dateOk checks the date
				// against the row it is entered in.
				RentenPeriodsTableModel model = (RentenPeriodsTableModel) editedTable.getModel();
				if (!model.dateOk(date, editedRow)) {
					LeoAlert.showErrorAlert(null, "periodsascendingorderalert", null);
					valid = false;
				}
			}
		}

		if (!valid) {
			// Reselecting the row and refocusing the field are queued to run after the current
			// event. Returning false keeps the editor open so the entry can be corrected.
			SwingUtilities.invokeLater(() -> {
				editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
				dateField.requestFocus();
			});
			return false;
		} else {
			return super.stopCellEditing();
		}

	}

	private boolean isRowEmpty()
	  {
	    // A date in the field makes the row non-empty at once. Otherwise the checked columns must
	    // all be null or Boolean false.
	    if (dateField.getDate() != null)
	    {
	      return false;
	    }

	    int colNum = editedTable.getColumnCount();
	    if (lastColumnForIsRowEmpty != null)
	    {
	      // only check the columns before the given index
	      colNum = lastColumnForIsRowEmpty;
	    }

	    for (int i = 0; i < colNum; i++)
	    {
	      Object obj = editedTable.getValueAt(editedRow, i);
	      if (obj == null)
	      {
	        continue;
	      }
	      if (obj instanceof Boolean)
	      {
	        Boolean booleanObj = (Boolean)obj;
	        if (booleanObj != null && !booleanObj)
	        {
	          continue;
	        }
	      }
	      return false;
	    }
	    return true;
	  }

	public JComponent getField() {
		return dateField;
	}

	private void configureTabKey(JComponent comp) {
		final Action tabAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rechner.handleTab(RentenDateEditor.this, editedRow, editedColumn, editedTable);
			}
		};

		final Action tabBackwardAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				rechner.handleBackwardTab(RentenDateEditor.this, editedRow, editedColumn, editedTable);
			}
		};

		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
		comp.getActionMap().put("handleTab", tabAction);
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}
}
