package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.DateField;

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

public class UvgzTaggeldDateEditor extends AbstractCellEditor implements TableCellEditor {

	/**
	 * Enter and Tab both use this action key, so they share one ActionMap entry.
	 */
	private static final String HANDLE_TAB_STR = "handleTab";
	private DateField dateField;
	private Date lowerDate;
	private Date billingDate;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	private Calendar calendar;
	private UvgzTaggeldInputRechner rechner;
	/**
	 * Set to false on each edit start and to true once a stop succeeds, so later stop attempts on
	 * the same edit do not show the null-date or crossed-period alerts again.
	 */
	private boolean silent;

	/**
	 * Non-lenient German medium format, used only to show dates in alerts and to restore old text.
	 */
	private static DateFormat fFormat = DateFormat
			.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);
	static {
		fFormat.setLenient(false);
	}

	/**
	 * lowerCal is required because its time is read at once; billingCal may be null, in which case
	 * there is no upper limit.
	 */
	public UvgzTaggeldDateEditor(UvgzTaggeldInputRechner rechner,
			Calendar lowerCal, Calendar billingCal, boolean isMandatory) {
		lowerDate = lowerCal.getTime();
		if (billingCal != null)
			billingDate = billingCal.getTime();
		this.rechner = rechner;
		this.dateField = new DateField(true, false);
		calendar = Calendar.getInstance();

		if (isMandatory)
			dateField.setBackground(LeoColors.MANDATORY);

		configureTabKey(dateField);
		configureEnterKey(dateField);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// Starting an edit in the overview table first ends any open editors of the
		// insured-periods table.
		if (rechner.isOverviewTable(table))
			rechner.stopVersicherterEditors();

		if (value != null) {
			calendar.setTime((Date) value);
			dateField.setDate(calendar);
		} else {
			dateField.setDate((Object) null);
		}

		editedRow = row;
		editedColumn = column;
		editedTable = table;
		silent = false;
		return dateField;
	}

	/**
	 * When the edited row is the last one and is no longer empty, an empty row is appended before
	 * the value is returned, so there is always a blank row to type into.
	 */
	@Override
	public Object getCellEditorValue() {
		// ergänze leere row
		if (editedTable != null
				&& editedRow == editedTable.getRowCount() - 1
				&& ((editedTable.getModel() instanceof UvgzVersicherterPeriodsTableModel && !rechner
						.getVersicherterPeriodsModel().isRowEmpty(editedRow)) || (editedTable
						.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel && !((UvgzOverviewTaggeldPeriodsTableModel) editedTable
						.getModel()).isRowEmpty(editedRow))))
			rechner.addEmptyRow(editedTable);
		Object obj = dateField.getDate();

		Calendar cal = (Calendar) obj;
		if (cal != null) {
			// Nur im Übersichtstable
			if (editedTable != null
					&& editedTable.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel) {
				UvgzOverviewTaggeldPeriodsTableModel model = (UvgzOverviewTaggeldPeriodsTableModel) editedTable
						.getModel();
				// Column 2 is the to-date in the overview model; any other column is treated as
				// the from-date.
				if (editedColumn == 2)
					model.propagateToDate(editedRow, cal.getTime());
				else
					model.propagateFromDate(editedRow, cal.getTime());
			}
			return cal.getTime();
		}
		return null;
	}

	@Override
	public boolean stopCellEditing() {
		// Invalid text stops here with valid false and goes straight to the reselect-and-refuse
		// path below.
		boolean valid = dateField.parseFieldText();
		if (valid) {
			Date date = null;
			Object obj = dateField.getDate();
			// An empty field is accepted unless the overview cell already holds a date; in that
			// case the old text is put back and the stop is refused.
			if (obj == null) {
				if (editedTable != null
						&& editedTable.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel) {
					UvgzOverviewTaggeldPeriodsTableModel model = (UvgzOverviewTaggeldPeriodsTableModel) editedTable
							.getModel();
					Date currentDate = (Date) model.getValueAt(editedRow,
							editedColumn);
					// a date already set in the table cannot be cleared
					if (currentDate != null) {
						if (!silent)
							LeoAlert.showErrorAlert(null, "invalidNullDate",
									null);
						Date modelDate = (Date) model.getValueAt(editedRow,
								editedColumn);
						// revert the field to the old value
						if (modelDate != null)
							dateField.setText(fFormat.format(modelDate
									.getTime()));
						return false;
					}
				}
				silent = true;
				return super.stopCellEditing();
			} else {
				date = ((Calendar) obj).getTime();
			}
			// The lower bound is inclusive: a date equal to lowerDate passes, while a date equal
			// to billingDate is rejected because it is not before it.
			if (date.before(lowerDate)) {
				String lowerDateStr = fFormat.format(lowerDate);
				LeoAlert.showErrorAlert(null, "periodloweralert", lowerDateStr);
				valid = false;
			} else if (billingDate != null && !date.before(billingDate)) {
				LeoAlert.showErrorAlert(null, "datemustbebefore",
						LeonardoMessages.getString("date.billing.long"), null);
				valid = false;

			} else if (editedTable != null
					&& editedTable.getModel() instanceof UvgzVersicherterPeriodsTableModel) {
				UvgzVersicherterPeriodsTableModel model = (UvgzVersicherterPeriodsTableModel) editedTable
						.getModel();
				if (!model.dateOk(date, editedRow)) {
					LeoAlert.showErrorAlert(null,
							"periodsascendingorderalert", null);
					valid = false;
				}
			} else if (editedTable != null
					&& editedTable.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel) {
				UvgzOverviewTaggeldPeriodsTableModel model = (UvgzOverviewTaggeldPeriodsTableModel) editedTable
						.getModel();
				// Within one overview row the to-date may equal the from-date but must not come
				// before it.
				if (editedColumn == 2) {
					// to-date column
					Date fromDate = (Date) model.getValueAt(editedRow, 1);
					if (date != null && fromDate != null && date.before(fromDate)) {
						if (!silent)
							LeoAlert.showErrorAlert(null,
									"crossedperiodsalert", null);
						valid = false;
					}
				} else if (editedColumn == 1) {
					// from-date column
					Date toDate = (Date) model.getValueAt(editedRow, 2);
					if (date != null && toDate != null && date.after(toDate)) {
						if (!silent)
							LeoAlert.showErrorAlert(null,
									"crossedperiodsalert", null);
						valid = false;
					}
				}
			}
		}

		// Reselection and focus are deferred so they run after the table has finished handling the
		// failed stop.
		if (!valid) {
			SwingUtilities.invokeLater(new Runnable() {
				@Override
				public void run() {
					if (editedTable != null) {
						editedTable.getSelectionModel().setSelectionInterval(
								editedRow, editedRow);
						dateField.requestFocus();
					}
				}
			});
			return false;
		} else {
			silent = true;
			return super.stopCellEditing();
		}

	}

	public JComponent getField() {
		return dateField;
	}

	private void configureTabKey(JComponent comp) {
		Action tabAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				// Tab is only forwarded when the table uses one of the two period models;
				// otherwise the key does nothing.
				if (editedTable.getModel() instanceof UvgzVersicherterPeriodsTableModel
						|| editedTable.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel)
					rechner.handleTab(UvgzTaggeldDateEditor.this, editedRow,
							editedColumn, editedTable);
			}
		};

		Action tabBackwardAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (editedTable.getModel() instanceof UvgzVersicherterPeriodsTableModel
						|| editedTable.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel)
					rechner.handleBackwardsTab(UvgzTaggeldDateEditor.this,
							editedRow, editedColumn, editedTable);
			}
		};

		comp.getInputMap()
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), HANDLE_TAB_STR);
		comp.getActionMap().put(HANDLE_TAB_STR, tabAction);
		comp.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),
				"handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}

	/**
	 * The Enter binding is installed after the Tab one and replaces the handleTab action, with
	 * identical behaviour.
	 */
	private void configureEnterKey(JComponent comp) {
		Action tabAction = new AbstractAction() {

			@Override
			public void actionPerformed(ActionEvent e) {
				if (editedTable.getModel() instanceof UvgzVersicherterPeriodsTableModel
						|| editedTable.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel)
					rechner.handleTab(UvgzTaggeldDateEditor.this, editedRow,
							editedColumn, editedTable);
			}
		};

		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				HANDLE_TAB_STR);
		comp.getActionMap().put(HANDLE_TAB_STR, tabAction);
	}

}
