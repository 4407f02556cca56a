package ifactory.leonardo.gui.dialogs.renteninput.ivahv;
import ag.leonardo.core.api.iv.rente.IvRenteInputRentenbetrag;
import ag.leonardo.core.api.iv.rente.IvRenteOutput;
import ag.leonardo.core.api.iv.rente.IvRentenRechnerRentenbetrag;
import ag.leonardo.core.api.iv.rente.Person;
import ag.leonardo.core.api.iv.rente.Rente;
import ag.leonardo.core.api.iv.rente.RentenbetragOutputPeriode;
import ag.leonardo.core.api.utils.DateUtils;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.NavigationListener;

import ifactory.leonardo.gui.CitationPanel;
import ifactory.leonardo.gui.dialogs.DocumentWindow;
import ifactory.leonardo.model.NamedAufgabe;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedString;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JRadioButton;
import javax.swing.JSpinner;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * Dialog of the IV/AHV rente calculator. wizardMode 0 edits the periods directly, and 1 is the
 * massgebendes Einkommen mode.
 */
public final class IvInputRechnerDialog extends JDialog implements NavigationListener {

	/**
	 * A single calculator instance is shared by all dialogs of this class.
	 */
	private static IvRentenRechnerRentenbetrag ivRentenRechnerRentenbetrag = new IvRentenRechnerRentenbetrag();

	private ObjectSpaceManager manager;

	private RentenPeriodsTableModel rentenPeriodsTableModel;
	private JTable periodsTable;
	private RentenBestimmenEditor rentenBestimmenEditor;
	private Calendar cal2022;
	private RentenDateEditor rentenDateEditor;
	private RentenFloatEditor rentenFloatEditor;
	private RentenBetragEditor rentenBetragEditor;
	private RentenIntegerEditor rentenIntegerEditor;
	private SkalaEditor skalaEditor;
	private EinkommenJahrEditor einkommenJahrEditor;

	/**
	 * Either 0 or 1. In mode 1 rows also carry einkommen, einkommenJahr and skala, and tabbing
	 * skips the last row.
	 */
	private int wizardMode = 0;

	private Calendar cal;
	private LeistungsdauerPanel leistungsDauerPanel;
	private OverviewPanel overviewPanel;
	private EditableOverviewPanel editableOverviewPanel;
	private Date ahvDate;
	private Calendar ahvCal;
	private Date startDate;

	private JRadioButton massgebendesEinkommenModeButton;

	private boolean dynamisierungMode;
	// first year in which the dynamisierung is applied
	private Integer firstDynamisierungYear = 2027;
	// 1 for every year, otherwise every second year
	private int dynamisierungPeriodicity = 1;
	// percentage preset for the update
	private Float dynamisierungPercent =  0f;
	private JSpinner dynamisierungFirstYearField;

	private MyBooleanEditor myBooleanEditor;
	
	public void insertEmptyRow(JTable editedTable) {
		if (editedTable == periodsTable) {
			// New rows default to stufenlos when the start lies on or after cal2022.
			Boolean stufenlos = !getStartCalendar().before(cal2022);
			// The row goes in before the last real row, so the AHV row always stays last. 44 is
			// the default skala, as when rows are restored.
			rentenPeriodsTableModel.insertRow(rentenPeriodsTableModel.getRealRowCount() - 1, null, null, null, null, null,
					getDefaultEinkommenYear(), 44, stufenlos);
			updatePeriodsTableHeight();
		}
	}

	public void configureEnterKey(JComponent comp, TableCellEditor editor, JTable table) {
		Action doNothing = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				// if it is not an "AbstractCellEditor" but a JSpinner editor for example, we
				// only have to stop the
				// editing of the cell
				if (editor instanceof AbstractCellEditor) {
					AbstractCellEditor abstractCellEditor = (AbstractCellEditor) editor;
					handleTab(abstractCellEditor, periodsTable.getEditingRow(), periodsTable.getEditingColumn(), periodsTable);
				} else {
					editor.stopCellEditing();
					table.getColumnModel().getSelectionModel().setAnchorSelectionIndex(-1);
					table.getColumnModel().getSelectionModel().setLeadSelectionIndex(-1);
				}
			}
		};
		// Enter does not leave the cell as the table would by default. An AbstractCellEditor moves
		// on as with Tab, and any other editor only stops editing and clears the column anchor and
		// lead.
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), "doNothing");
		comp.getActionMap().put("doNothing", doNothing);
	}

	public void updateFromPrefs() {
		updateFromPrefs(false);
	}

	public void updateFromPrefs(boolean silent) {
		NamedVector rentenPeriodsVec = null;
		try {
			rentenPeriodsVec = (NamedVector) manager.findObject("ivInputRechnerPeriodsTableModel");
		} catch (ObjectNotDeclaredError e) {
		}
		// Saved data is restored only while the basic data still match; otherwise the dialog is
		// left unchanged.
		if (sameBasicData(true)) {
			setModified(false);

			NamedInteger namedWizardMode = null;
			try {
				namedWizardMode = (NamedInteger) manager.findObject("ivInputRechnerWizardMode");
				wizardMode = (Integer) namedWizardMode.getValue();
				if (wizardMode == 1) {
					massgebendesEinkommenModeButton.setSelected(true);
					handleWizardModeChange();
				}
			} catch (ObjectNotDeclaredError e) {
			}

			if (rentenPeriodsVec != null) {
				rentenPeriodsTableModel.clear();
				// Each saved row holds date, IV grade, betrag, anteilErwerb and bestimmen rows.
				// Einkommen, einkommenJahr and skala follow only in mode 1, then an optional
				// stufenlos flag. The reads below must keep this order.
				List<Object> value = (List<Object>) rentenPeriodsVec.getValue();
				for (int i = 0; i < value.size(); i++) {
					int index = 0;
					List<Object> row = (List<Object>) value.get(i);
					Date fromDate = (Date) row.get(index++);
					Float ivGrad = (Float) row.get(index++);
					Integer ivGradInt = null;
					if (ivGrad != null) {
						// Going through toString rounds the shown decimal half up, e.g. 49.5f
						// gives 50 and 33.3f gives 33.
						BigDecimal bg = new BigDecimal(ivGrad.toString());
						bg = bg.setScale(0, RoundingMode.HALF_UP);
						ivGradInt = bg.intValue();
					}
					Integer betrag = (Integer) row.get(index++);
					Integer anteilErwerb = (Integer) row.get(index++);
					List<Object> bestimmenRows = (List<Object>) row.get(index++);

					Integer einkommen = null;
					Integer einkommenJahr = null;
					Integer skala = 44;

					Boolean stufenlos = false;

					if (wizardMode == 1) {
						einkommen = (Integer) row.get(index++);
						einkommenJahr = (Integer) row.get(index++);
						skala = (Integer) row.get(index++);
					}

					// Rows saved without the stufenlos flag keep false.
					if (index < row.size()) {
						stufenlos = (Boolean) row.get(index);
					}

					// the last row always starts at the AHV date
					if (i == value.size() - 1) {
						fromDate = ahvCal.getTime();
					}
					rentenPeriodsTableModel.addRow(fromDate, ivGradInt, betrag, anteilErwerb, bestimmenRows, einkommen,
							einkommenJahr, skala, stufenlos);
				}
				if (wizardMode == 0) {
					// Mode 0 recomputes every period starting from the first row.
					updatePeriods(0);
				}
				updatePeriodsTableHeight();
			}
			restoreDynamisierung();
			leistungsDauerPanel.updateFromPrefs();
			overviewPanel.updateFromPrefs();
			if (wizardMode == 0) {
				updateOverviewTable();
			} else {
				updateOverviewTableInMassgebendeEinkommenMode();
			}
			editableOverviewPanel.updateFromPrefs(editableOverviewPanel.getModel());
			updateChart();
			updatePersonsChart();
			// The bookmark replays the wizard steps. handleNext runs value - 1 times, so the
			// default of 3 advances two steps.
			if (sameBasicData(false) && !isMinimalRenteProblem()) {
				NamedInteger bookmark = getNamedInteger("ivInputRechnerBookmark");
				Integer value = (Integer) bookmark.getValue();
				if (value == null) {
					value = 3;
				}
				for (int i = 1; i < value.intValue(); i++) {
					handleNext();
				}
			} else {
				// the basic data changed (e.g. change years) or the minimal rente has to be checked
				if (!silent) {
					LeoAlert.showWarningOkOnly(this, "rentenChangeYearsWarning", null, null);
	
					// An existing task is kept. Either way it is looked up again and its
					// expiration date is reset.
					try {
						String prefix = CitationPanel.format(DocumentWindow.translateCurrentMask("input.insurances.ivahv"));
						String mask = prefix + "/" + LeonardoMessages.getString("inputRechner.ivRente");
						NamedAufgabe ivRenteChangedAufgabe = new NamedAufgabe("aufgabeIvRenteChanged", null, null, mask, null,
								2, 0, false, manager);
						manager.addObject(ivRenteChangedAufgabe);
					} catch (ObjectDeclaredTwiceError e) {
					}
	
					NamedAufgabe aufgabe = (NamedAufgabe) manager.findObject("aufgabeIvRenteChanged");
					aufgabe.setExpirationDate(manager.getLeonardoApplication().getLeonardo23Cal());
				}
				if (wizardMode == 0) {
					updatePeriods(0);
				} else {
					rentenPeriodsTableModel.updateAhvBetragInMassgebendeEinkommenMode();
					updateOverviewTableInMassgebendeEinkommenMode();
				}
				editableOverviewPanel.updateFromPrefs(editableOverviewPanel.getModel());
			}
			// Warns only when dynamisierung is on and its first year lies before 2027.
			if (!silent && getDynamisierungModeCheckBox().isSelected() && ((Integer) dynamisierungFirstYearField.getValue()).intValue() < 2027) {
				LeoAlert.showWarningOkOnly(this, "dynamisierungYearBeforeDefault", "2027.", null);
			}
		}
	}
	
	// Returns true if no wizard version has been saved yet and the saved periods have no row for 2023.
	public boolean isMinimalRenteProblem() {
		NamedString wizardVersion = null;
		try {
			wizardVersion = (NamedString) manager.findObject("ivInputRechnerWizardVersion");
		} catch (ObjectNotDeclaredError e) {
		}
		// Once saveWizardVersion has stored a version this is always false.
		return wizardVersion == null && !has2023Row();
	}

	// Returns true if one of the rows of the table matches 2023.01.01 exactly,
	// or if the first row has a date after and/or the last row has a date before this date.
	private boolean has2023Row() {
		try {
			Calendar cal2023 = Calendar.getInstance();
			// clear() zeroes the time fields, so only a from date at exactly midnight of
			// 2023-01-01 counts as equal.
			cal2023.clear();
			cal2023.set(Calendar.YEAR, 2023);
			cal2023.set(Calendar.MONTH, Calendar.JANUARY);
			cal2023.set(Calendar.DATE, 1);
			Calendar datesCal = Calendar.getInstance();
			datesCal.clear();
			// Reads the saved editable overview table, where column 1 holds the from date, not the
			// periods table.
			NamedVector periodsVec = (NamedVector) manager.findObject("ivInputRechnerEditableOverviewTableModel");
			List<Object> value = (List<Object>) periodsVec.getValue();
			for (int i = 0; i < value.size(); i++) {
				List<Object> vec = (List<Object>) value.get(i);
				Date vecFrom = (Date) vec.get(1);
				datesCal.setTime(vecFrom);
				// A first row after 2023-01-01 or a last row before it counts too. An empty list
				// gives false.
				if ((i == 0 && datesCal.after(cal2023)) || (i == value.size() - 1 && datesCal.before(cal2023))) {
					return true;
				} else if (datesCal.equals(cal2023)) {
					return true;
				}
			}
			return false;
		} catch (ObjectNotDeclaredError e2) {
			return false;
		}
	}

	private void saveWizardVersion() {
		NamedString wizardVersion = getNamedString("ivInputRechnerWizardVersion");
		// After this, isMinimalRenteProblem returns false.
		wizardVersion.setValue("25.4.2");
	}

	private NamedString getNamedString(String name) {
		NamedString namedString = null;
		try {
			namedString = (NamedString) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) {
		}
		// Never returns null: a missing object is created and registered with the manager.
		if (namedString == null) {
			namedString = new NamedString(name, manager);
			manager.addObject(namedString);
		}
		return namedString;
	}

	private void restoreDynamisierung() {
		NamedVector dynamisierung = null;
		try {
			dynamisierung = (NamedVector) manager.findObject("ivInputRechnerDynamisierung");
			// The vector holds mode, periodicity, percent and first year, in this order.
			List<Object> vec = (List<Object>) dynamisierung.getValue();
			dynamisierungMode = (Boolean) vec.get(0);
			dynamisierungPeriodicity = (Integer) vec.get(1);
			dynamisierungPercent = (Float) vec.get(2);
			firstDynamisierungYear = (Integer) vec.get(3);
			// clear out invalid data
			if (!dynamisierungMode) {
				firstDynamisierungYear = 2027;
				dynamisierungPeriodicity = 2;
			}

			getDynamisierungFirstYearField().setValue(firstDynamisierungYear);
			// Periodicity 1 selects index 0 (every year), and any other value selects index 1.
			getDynamisierungPeriodicityComboBox().setSelectedIndex((dynamisierungPeriodicity == 1) ? 0 : 1);
			getDynamisierungPercentField().setValue(dynamisierungPercent);
			getDynamisierungModeCheckBox().setSelected(dynamisierungMode);
		} catch (ObjectNotDeclaredError e) {
		}
	}

	public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// If the editor rejects its value, editing and focus stay in the cell.
		if (editor.stopCellEditing()) {
			int column = getColumnForHandleTab(editedColumn, editedTable);
			int row = editedRow;
			if (column >= 0) {
				// A column at or before the edited one means the column wrapped, so the move goes
				// to the next row.
				if (column <= editedColumn) {
					row = getRowForHandleTab(editedRow, editedTable);
					row = conditionallyGoToFirstRow(editedTable, row);
				}
				// Non-editable cells are skipped, wrapping to the next row at the end of a line.
				while (!editedTable.isCellEditable(row, column)) {
					column++;
					if (column == editedTable.getColumnCount()) {
						column = 0;
						row = getRowForHandleTab(row, editedTable);
					}
				}
				// Used for both directions. A RentenPairIntegerEditor gets the editable overview
				// table focus.
				handleTheFocusForBackwardTab(editor, editedTable, column, row);
			}
		}
	}

	private int conditionallyGoToFirstRow(JTable editedTable, int row) {
		if (wizardMode == 1) {
			if (row == editedTable.getRowCount() - 1) {
				// in massgebendes Einkommen mode the last row is skipped, so jump to the top
				row = 0;
			}
		}
		return row;
	}

	private int getRowForHandleTab(int editedRow, JTable editedTable) {
		int row = editedRow + 1;
		if (row == editedTable.getRowCount()) {
			row = 0;
		}
		return row;
	}

	private int getColumnForHandleTab(int editedColumn, JTable editedTable) {
		int column = editedColumn + 1;
		if (column == editedTable.getColumnCount()) {
			column = 0;
		}
		return column;
	}

	public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		if (editor.stopCellEditing()) {
			int column = getColumnForHandleBackwardTab(editedColumn, editedTable);
			int row = editedRow;
			if (column >= 0) {
				// A column at or after the edited one means it wrapped backwards, so the row moves
				// up.
				if (column >= editedColumn) {
					row = getRowForHandleBackwardTab(editedRow, editedTable);
					row = getRowBackwardTabMassgebendesEinkommenLastRow(editedTable, row);

				}
				while (!editedTable.isCellEditable(row, column)) {
					column--;
					if (column < 0) {
						column = editedTable.getColumnCount() - 1;
						row = getRowForHandleBackwardTab(row, editedTable);
					}
				}
				handleTheFocusForBackwardTab(editor, editedTable, column, row);
			}
		}
	}

	private void handleTheFocusForBackwardTab(AbstractCellEditor editor, JTable editedTable, int column, int row) {
		if (editor instanceof RentenPairIntegerEditor) {
			handleFocusInEditableOverviewTable(row, column, editedTable);
		} else {
			handleFocus(row, column, editedTable);
		}
	}

	private int getRowBackwardTabMassgebendesEinkommenLastRow(JTable editedTable, int row) {
		if (wizardMode == 1) {
			if (row == editedTable.getRowCount() - 1) {
				// in massgebendes Einkommen mode the last row is skipped; jump to the row
				// before it
				row--;
			}
		}
		return row;
	}

	private int getColumnForHandleBackwardTab(int editedColumn, JTable editedTable) {
		int column = editedColumn - 1;
		if (column < 0) {
			column = editedTable.getColumnCount() - 1;
		}
		return column;
	}

	private int getRowForHandleBackwardTab(int editedRow, JTable editedTable) {
		int row = editedRow - 1;
		if (row < 0) {
			row = editedTable.getRowCount() - 1;
		}
		return row;
	}

	public void handleFocus(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(
				editedTable.getCellRect(row, rentenPeriodsTableModel.mapRealColumnIndexToTableColumnIndex(column), true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		editedTable.editCellAt(row, rentenPeriodsTableModel.mapRealColumnIndexToTableColumnIndex(column));

		// Columns 4 and 9 use the betrag editor, 7 the boolean editor, 5 the einkommen year editor
		// and 6 the skala editor. Other columns are chosen by column class.
		if (column == 9 || column == 4) {
			requestFocusInBetragEditor();
		} else if (column == 7) {
			myBooleanEditor.getComponent().requestFocus();
		} else if (column == 5) {
			requestFocusInEinkommenJahrEditor();
		} else if (column == 6) {
			requestFocusInSkalaEditor();
		} else {
			if (editedTable.getColumnClass(column).equals(Float.class)) {
				requestFocusInFloatEditor();
			} else if (List.class.isAssignableFrom(editedTable.getColumnClass(column))) {
				requestFocusInBestimmenEditor();
			} else if (editedTable.getColumnClass(column).equals(Integer.class)) {
				requestFocusInIntegerEditor();
			} else {
				requestFocusInDateEditor();
			}
		}
	}

	/**
	 * @param column the column index of the table
	 */
	private void handleFocusInEditableOverviewTable(int row, int column, JTable editedTable) {
		// Unlike handleFocus, the column is used as a table index without mapping.
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		editedTable.editCellAt(row, column);
		editableOverviewPanel.getRentenPairIntegerEditor().getField().requestFocus();
	}

	private void requestFocusInBestimmenEditor() {
		rentenBestimmenEditor.getField().requestFocus();
	}

	private void requestFocusInIntegerEditor() {
		rentenIntegerEditor.getField().requestFocus();
	}

	private void requestFocusInFloatEditor() {
		rentenFloatEditor.getField().requestFocus();
	}

	private void requestFocusInBetragEditor() {
		rentenBetragEditor.getField().requestFocus();
	}

	private void requestFocusInDateEditor() {
		rentenDateEditor.getField().requestFocus();
	}

	private void requestFocusInSkalaEditor() {
		skalaEditor.requestFocus();
	}

	private void requestFocusInEinkommenJahrEditor() {
		einkommenJahrEditor.requestFocus();
	}

	public void handleBestimmung(int editedRow, RentenBestimmenTableModel rentenBestimmenTableModel) {
		// The IV grade is read from cell (2, 3) and anteilErwerb from cell (0, 4) of the bestimmen
		// model.
		Integer ivGrad = (Integer) rentenBestimmenTableModel.getValueAt(2, 3);
		Integer anteilErwerb = (Integer) rentenBestimmenTableModel.getValueAt(0, 4);

		List<Object> bestimmenRows = new ArrayList<>();
		for (int i = 0; i < rentenBestimmenTableModel.getRowCount(); i++) {
			bestimmenRows.add(rentenBestimmenTableModel.getRow(i));
		}

		rentenPeriodsTableModel.updateRow(editedRow, ivGrad, anteilErwerb, bestimmenRows);
		// Keeps an empty row in front of the last row: once the row before it is filled, a new one
		// is inserted.
		if (!rentenPeriodsTableModel.isRowEmpty(rentenPeriodsTableModel.getRealRowCount() - 2)) {
			insertEmptyRow(periodsTable);
		}
	}

	public void updatePeriods(int rowIndex) {

		Integer ivGrad = (Integer) rentenPeriodsTableModel.getRealValueAt(rowIndex, 1);

		Date date = (Date) rentenPeriodsTableModel.getRealValueAt(rowIndex, 0);

		// Without a from date nothing is recalculated.
		if (date != null) {
			cal.setTime(date);
			int year = cal.get(Calendar.YEAR);

			Boolean stufenlos = (Boolean) rentenPeriodsTableModel.getRealValueAt(rowIndex, 7);
			double rentePart = getRentePart(ivGrad, year, date, stufenlos);

			// The share is shown as a percentage in the second-to-last column, e.g. 0.5 gives 50.
			// A null grade leaves it empty.
			rentenPeriodsTableModel.setValueAt(ivGrad == null ? null : rentePart * 100d, rowIndex,
					rentenPeriodsTableModel.getColumnCount() - 2);

			Number rente = (Number) rentenPeriodsTableModel.getRealValueAt(rowIndex, 9);
			boolean origIsNull = false;
			if (rente == null) {
				rente = 0f;
				origIsNull = true;
			}
			// Scales the entered rente to the full rente, e.g. 600 at a share of 0.5 gives 1200. A
			// share of 0 gives 0 instead of dividing by zero.
			float fullRente = rentePart == 0 ? 0 : (float) (rente.floatValue() / rentePart);
			updateRenteFullYearsList(fullRente, year);

			updatePeriodsModelRows(origIsNull);

			updateOverviewTable();
		}
	}

	public void updateOverviewTable() {
		// The read-only overview is rebuilt first, then the editable one, and only then are the
		// overinsurance labels updated.
		recreateRowsInOverviewTable(false);
		updateEditableOverviewTable();

		overviewPanel.handleOverinsuranceLabelVisibility();
		editableOverviewPanel.handleOverinsuranceLabelVisibility();

		setModified(true);
	}

	// Rebuilds the rows of the overview table, or of the editable one, from the calculated periods.
	private void recreateRowsInOverviewTable(boolean editable) {
		// this is the starting input for calculating 
		// the overview table

		IvRenteInputRentenbetrag input = getStartingValueInput();

		IvRenteOutput rentenPerioden = ivRentenRechnerRentenbetrag.getRenten(input);

		List<RentenbetragOutputPeriode> outputPeriods = rentenPerioden.getRentenbetragOutputPerioden();

		OverviewRentenPeriodsTableModel model = editable ? editableOverviewPanel.getModel() : overviewPanel.getModel();

		// The model is emptied first, so a calculation without periods leaves it empty.
		model.clear();

		for (RentenbetragOutputPeriode outputPeriod : outputPeriods) {

			Date from = outputPeriod.getVon().getTime();
			Integer ivGrad = outputPeriod.getIvGrad();

			Float ivGradFloat = null;
			if (ivGrad != null) {
				ivGradFloat = ivGrad.floatValue();
			}
			// From the AHV date on, periods show no IV grade and anteilErwerb is 100.
			if (!from.before(ahvDate)) {
				ivGradFloat = null;
			}

			Date to = outputPeriod.getBis().getTime();

			Integer anteilErwerb = outputPeriod.getAnteilErwerb();
			if (!outputPeriod.getVon().before(ahvCal)) {
				anteilErwerb = 100;
			}
			int months = DateUtils.calculateNumberOfMonths(outputPeriod.getVon(), outputPeriod.getBis());

			List<Rente> renten = outputPeriod.getRenten();

			// The first rente of each period is taken as the IV rente, so every period must carry
			// at least one.
			Integer ivRente = renten.get(0).getBetrag();
			Float zusatzRente = null;
			// Zusatzrente is filled only when the second rente belongs to the partner.
			if (renten.size() > 1 && renten.get(1).getPerson() != null
					&& renten.get(1).getPerson().getTyp() == Person.Typ.PARTNER) {
				Integer betrag = renten.get(1).getBetrag();
				if (betrag != null) {
					zusatzRente = betrag.floatValue();
				}
			}

			ArrayList<Float> childrenRente = new ArrayList<>();
			for (Rente rente : renten) {
				if (rente.getPerson() != null && rente.getPerson().getTyp() == Person.Typ.KIND) {
					Integer betrag = rente.getBetrag();
					// Null amounts stay as null entries, keeping one entry per child.
					childrenRente.add(betrag == null ? null : betrag.floatValue());
				}
			}

			model.addRow(ivGradFloat, from, to, months, ivRente == null ? null : ivRente.floatValue(), zusatzRente,
					childrenRente, anteilErwerb, false);
		}

		// The start date is read again from the first view cell of the periods table after each
		// rebuild.
		startDate = (Date) periodsTable.getValueAt(0, 0);
	}
}
