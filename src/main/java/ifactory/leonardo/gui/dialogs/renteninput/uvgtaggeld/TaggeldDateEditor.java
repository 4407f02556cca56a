/*
 * Edits the date cells of several period tables through a DateField. It checks each date before
 * the edit is allowed to end. getTableCellEditorComponent records which table, row and column are
 * being edited, and all later checks and key actions read that state, so it has to run first.
 * stopCellEditing rejects dates before the lower bound, duplicate dates, crossed start and end
 * dates, and hospital periods that are out of order. It shows an alert for each rejection unless
 * silent is set. getCellEditorValue adds an empty row when the last row becomes filled and raises
 * propagation flags on the overview model. Tab, Shift-Tab and Enter are routed to the calculator
 * object.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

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

public class TaggeldDateEditor extends AbstractCellEditor implements TableCellEditor {
	
	private static final String CROSSED_PERIODS_ALERT = "crossedperiodsalert";

	/**
	 * Used only to format dates shown in alerts. Because it is non-lenient, only valid calendar
	 * dates are accepted when it parses.
	 */
	private static DateFormat fFormat = DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.GERMAN);

	private static final String HANDLE_TAB_STR = "handleTab";
	
	static {
		fFormat.setLenient(false);
	}
	
	private DateField dateField;
	private Date lowerDate;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable; 
	private Calendar calendar;
	private TaggeldInputRechner rechner;
	/**
	 * Reset to false when an edit starts and set to true once a stop succeeds. After that, further
	 * validations of the same edit show no alerts.
	 */
	private boolean silent;
	
	public TaggeldDateEditor(TaggeldInputRechner rechner, Calendar lowerCal, boolean isMandatory) {
		super();
		// Only the instant is kept, so later changes to the passed calendar do not move the lower
		// bound.
		this.lowerDate = lowerCal.getTime();
		this.rechner = rechner;
		dateField = new DateField(true, false);
		calendar = java.util.Calendar.getInstance();
		
		if (isMandatory) {
			dateField.setBackground(LeoColors.MANDATORY);
		}
		
        // Tab und Enter werden beide ueber handleTab verarbeitet
        configureTabKey((JComponent)dateField);
        configureEnterKey((JComponent)dateField);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Starting an edit in the overview table first ends any open edits in the insured-periods
		// tables.
		if (rechner.isOverviewTable(table)) {
			rechner.stopVersicherterEditors();
		}
		
		if (value != null) {
			calendar.setTime((Date)value);
			dateField.setDate(calendar);
		} else {
			dateField.setDate((Object)null);
		}
		
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		silent = false;

		return dateField;
	}
	
	public Object getCellEditorValue() {
		// Filling the last row of a periods table, overview table or hospital-deduction table
		// appends a fresh empty row, so there is always one blank row to type into.
		if (editedTable != null && editedRow == editedTable.getRowCount() - 1 &&
			 ((((editedTable.getModel() instanceof VersicherterPeriodsTableModel) && !rechner.getVersicherterPeriodsModel().isRowEmpty(editedRow))) ||
				(((editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel) && !((OverviewTaggeldPeriodsTableModel)editedTable.getModel()).isRowEmpty(editedRow))) ||
				(((editedTable.getModel() instanceof SpitalabzugPeriodsTableModel) && !((SpitalabzugPeriodsTableModel)editedTable.getModel()).isRowEmpty(editedRow)))				)) {
			// Ende erreicht?
			rechner.addEmptyRow(editedTable);
		}
		
		Object obj = dateField.getDate();
		Calendar cal = (Calendar)obj;
		if (cal != null) {
			// In the overview table, column 2 marks the end date for propagation and every other
			// column marks the start date. A cleared date raises neither flag.
			if (editedTable != null && editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel) {
				OverviewTaggeldPeriodsTableModel model = (OverviewTaggeldPeriodsTableModel)editedTable.getModel();
				if (editedColumn == 2) {
					model.setPropagateTo(true);
				} else {
					model.setPropagateFrom(true);
				}
			}
			return cal.getTime();
		}
		return null;
	}
	
	public boolean stopCellEditing() {
		// Returns false without ending the edit when the text is not a valid date. The
		// row-reselect step at the end also runs in that case.
		boolean valid = dateField.parseFieldText();
		
		if (valid) {
			Date date = null;
			Object obj = dateField.getDate();
			if (obj == null) {
				// null sind auch erlaubt (evtl. Warning anzeigen -> Eintrag ist gastig
				return handleNullDate();
			} else {
				date = ((Calendar)obj).getTime();
			}

			// Column 1 holds the start date and column 2 the end date. A start date after the end,
			// or an end date before the start, is rejected only when the other date is already
			// set.
			if (date.before(lowerDate)) {
				// Fehler: Datum zu tief
				String lowerDateStr = fFormat.format(lowerDate);
				LeoAlert.showErrorAlert(null, "periodloweralert", lowerDateStr);
				valid = false;
			} else {
				if (editedTable != null && editedTable.getModel() instanceof VersicherterPeriodsTableModel) {
					VersicherterPeriodsTableModel model = (VersicherterPeriodsTableModel)editedTable.getModel();
					// In the insured-periods table, a date that already exists in another row is
					// refused.
					if (!model.isNewDate(date, editedRow)) {
						String dateStr = fFormat.format(date);
						LeoAlert.showErrorAlert(null, "periodexists", dateStr);
						valid = false;
					}
				} else if (editedTable != null && editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel) {
					OverviewTaggeldPeriodsTableModel model = (OverviewTaggeldPeriodsTableModel)editedTable.getModel();
					
					if (editedColumn == 2) {
						Date fromDate =  (Date)model.getValueAt(editedRow, 1);
						if (fromDate != null && date.before(fromDate)) {
							if (!this.silent) {
								LeoAlert.showErrorAlert(null, CROSSED_PERIODS_ALERT, null);
							}
							valid = false;
						}
					} else if (editedColumn == 1) {
						Date toDate =  (Date)model.getValueAt(editedRow, 2);
						if (toDate != null && date.after(toDate)) {
							if (!this.silent) {
								LeoAlert.showErrorAlert(null, CROSSED_PERIODS_ALERT, null);
							}
							valid = false;
						}
					}
					
				} else if (editedTable != null && editedTable.getModel() instanceof SpitalabzugPeriodsTableModel) {
					// Hier muss auch noch kontrolliert werden, dass die Perioden (Von/Bis) der Spitalabzugzeilen immer aufsteigend sind.
					SpitalabzugPeriodsTableModel model = (SpitalabzugPeriodsTableModel)editedTable.getModel();
					
					if (editedColumn == 2) {
						Date fromDate =  (Date)model.getValueAt(editedRow, 1);
						if (fromDate != null && date.before(fromDate)) {
							if (!this.silent) {
								LeoAlert.showErrorAlert(null, CROSSED_PERIODS_ALERT, null);
							}
							valid = false;
						} 
						else if (!rechner.spitalabzugPeriodsAreInAscendingOrder(fromDate, date, editedRow)) {
							if (!this.silent) {
								LeoAlert.showErrorAlert(null, "periodsascendingorderalert", null);
							}
							valid = false;
						}
					} else if (editedColumn == 1) {
						Date toDate =  (Date)model.getValueAt(editedRow, 2);
						if (toDate != null && date.after(toDate)) {
							if (!this.silent) {
								LeoAlert.showErrorAlert(null, CROSSED_PERIODS_ALERT, null);
							}
							valid = false;
						} else if (!rechner.spitalabzugPeriodsAreInAscendingOrder(date, toDate, editedRow)) {
							if (!this.silent) {
								LeoAlert.showErrorAlert(null, "periodsascendingorderalert", null);
							}
							valid = false;
						}
					}			
				}
			}
		}
			
		if (!valid) {
			// The reselect and refocus are deferred until the current event has been handled. The
			// user then stays on the rejected row with the field focused.
			SwingUtilities.invokeLater(() -> {
				if (editedTable != null) {
					editedTable.getSelectionModel().setSelectionInterval(editedRow, editedRow);
					dateField.requestFocus();
				}
			});
			return false;
		}
		
		silent = true;
		return super.stopCellEditing();
	}
	
	/**
	 * In the overview table, clearing a cell that already holds a date is refused. The field's
	 * text is restored from the model and editing continues. An empty entry in any other table, or
	 * in an empty overview cell, ends the edit normally.
	 */
	private boolean handleNullDate() {
		if (editedTable != null && editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel) {
			OverviewTaggeldPeriodsTableModel model = (OverviewTaggeldPeriodsTableModel)editedTable.getModel();
			Date currentDate =  (Date)model.getValueAt(editedRow, editedColumn);
			
			if (currentDate != null) {
				if (!this.silent) {
					LeoAlert.showErrorAlert(null, "invalidNullDate", null);
				}
				Date modelDate =  (Date)model.getValueAt(editedRow, editedColumn);
				if (modelDate != null) {
					dateField.setText(fFormat.format(modelDate.getTime()));	
				}
				return false;
				
			}
		}
		
		silent = true;
		return super.stopCellEditing();
	}	

	public JComponent getField() {
		return dateField;
	}
	
    // Fuege eine "handleTab"-Methode ein, auf der die Eingabe ueberpueft werden kann und man 
    // eine weitere Zeile erzeugen kann, wenn man am unteren Ende der Tabelle den Tab Knopf 
    // drueckt
    private void configureTabKey(JComponent comp) {
        // The key actions only act for the five period and amount table models listed. For other
        // tables, the key does nothing.
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (editedTable.getModel() instanceof VersicherterPeriodsTableModel ||
                	  editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel ||
                	  editedTable.getModel() instanceof SpitalabzugPeriodsTableModel ||
                	  ((editedTable.getModel() instanceof MehrkostenTableModel) ||
                	  (editedTable.getModel() instanceof EinbussenTableModel)
                		) 
                	) {
                      	rechner.handleTab(TaggeldDateEditor.this, editedRow, editedColumn, editedTable);
                 }
            }
        };
        Action tabBackwardAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (editedTable.getModel() instanceof VersicherterPeriodsTableModel ||
                	   editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel ||
                	   editedTable.getModel() instanceof SpitalabzugPeriodsTableModel ||
                	   ((editedTable.getModel() instanceof MehrkostenTableModel) ||
                	   (editedTable.getModel() instanceof EinbussenTableModel)
                		) 
                	) {
                	rechner.handleBackwardsTab(TaggeldDateEditor.this, editedRow, editedColumn, editedTable);
                }
            }
        };            
        // The bindings go into the field's focused input map, so they apply only while the field
        // has focus.
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), HANDLE_TAB_STR);
        comp.getActionMap().put(HANDLE_TAB_STR, tabAction);
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
        comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
    }
    
    
    // Enter wird wie Tab ueber die "handleTab"-Methode verarbeitet
    private void configureEnterKey(JComponent comp) {
        Action tabAction = new AbstractAction() {
            public void actionPerformed(ActionEvent e) {
                if (editedTable.getModel() instanceof VersicherterPeriodsTableModel ||
                	  editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel ||
                	  editedTable.getModel() instanceof SpitalabzugPeriodsTableModel ||
                	  ((editedTable.getModel() instanceof MehrkostenTableModel) ||
                	  (editedTable.getModel() instanceof EinbussenTableModel)
                		) 
                	) {
                	rechner.handleTab(TaggeldDateEditor.this, editedRow, editedColumn, editedTable);
                }
            }
        };
        // Enter uses the same action key as Tab and replaces that action-map entry with an
        // equivalent forward action. Both keys therefore call handleTab.
        comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), HANDLE_TAB_STR);
        comp.getActionMap().put(HANDLE_TAB_STR, tabAction);
    } 
}
