package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;
import ag.leonardo.core.api.uvgTaggeldGrundlagen.UvgTaggeldDataRowType;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoColors;
import com.calbetra.leonardo.swing.NavigationListener;
import ifactory.leonardo.gui.DateField;
import ifactory.leonardo.gui.dialogs.WizardContextMenuCreator;
import ifactory.leonardo.model.NamedDate;
import ifactory.leonardo.model.NamedInteger;
import ifactory.leonardo.model.NamedVector;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;
import java.awt.FlowLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;
import javax.swing.Timer;

public final class TaggeldInputRechner extends JDialog  implements NavigationListener {
	
	/**
	 * Static, so every dialog instance shares this list. getMaxBetragForYear needs it non-empty
	 * and in ascending year order.
	 */
	private static List<UvgTaggeldDataRowType> uvgTaggeldGrundlagenList;
	private VersicherterPeriodsTableModel versicherterPeriodsTableModel;
	private VersicherterPeriodsIntegerEditor versicherterPeriodsIntegerEditor;
	private TaggeldDateEditor taggeldDateEditor; 
	private TaggeldBestimmenEditor taggeldBestimmenEditor;
	private JTable versicherterPeriodsTable;
	private Calendar utPlus3MonateCal;	// limit date used when the reference row is the initial row
	
	private ObjectSpaceManager manager; 
	private Calendar cal;
	private JPanel headerPanel;
	private JLabel billingDateLabel, gtLabel, utLabel;
	private DateField rtField, gtField, utField;
	private TaggeldOverviewPanel overviewPanel ;
	private List<Date> taggeldChangedVector ;	
	private SpitalabzugPanel spitalabzugPanel ;
    private JTable koordinationTable;
    private TooltipTable mehrkostenTable, einbussenTable, zusammenstellungTable; 
	private Timer updateKoordinationTableTimer;
	/**
	 * Consumed by one run of doTheUpdateTotalTable, which resets it.
	 */
	private boolean updatingFromPrefs ;  // when set, the next total table update skips updating the koordinationTable

	private transient WizardContextMenuCreator wizardContextMenuCreator;
	private JButton furtherOptionsButton;
	
	/** This method calculates the Taggeld Anspruch of the row with the specified index
	 */
	public float calculateTaggeldAnspruch(int row, Integer bestimmenWizardBetrag) {
		float anspruch = 0;
		Date date = (Date) versicherterPeriodsTableModel.getValueAt(row, 1);
		if (date != null) {
			int referenceRow  = getReferenceRowIndex(row);
			Integer referenceBetrag = (Integer) versicherterPeriodsTableModel.getValueAt(referenceRow, 2);
			
			// getReferenceRowIndex returns row itself only for row 0, so the wizard amount
			// replaces the Betrag of row 0 only.
			if (referenceRow == row && bestimmenWizardBetrag != null)
				referenceBetrag = bestimmenWizardBetrag; // for the  "Bestimmen" routine
			Date referenceDate = (Date) versicherterPeriodsTableModel.getValueAt(referenceRow, 1);
			// cal is a shared field that is overwritten here. The reference row, and so row 0,
			// must carry a date.
			cal.setTime(referenceDate);
			int referenceYear = cal.get(Calendar.YEAR);
			Integer betrag = referenceBetrag;
			int year = referenceYear;
			
			// if the row is a Ruckfall then use the entered Betrag
			// to check the max Betrag
			if (versicherterPeriodsTableModel.isRueckfall(row)) {
				betrag = (Integer) versicherterPeriodsTableModel.getValueAt(row, 2);
				cal.setTime(date);
				year = cal.get(Calendar.YEAR);
			} 
			
			// else if the reference row is neither the initial row nor a Rückfall,
			// use the Betrag of this row if it exceeds the Betrag of the reference row by more than 10 %
			else if (referenceRow != 0 && !versicherterPeriodsTableModel.isRueckfall(referenceRow)) {
				Integer currentBetrag = (Integer) versicherterPeriodsTableModel.getValueAt(row, 2);
				// This branch needs strictly more than 110 % in float arithmetic. The branch below
				// accepts exactly the rounded 110 %. With a reference of 50000, 55000 qualifies
				// only below.
				if (currentBetrag != null && referenceBetrag != null && 
							currentBetrag.floatValue() > 1.10 * referenceBetrag.floatValue())
					betrag = currentBetrag; 				
			}
			
			else {
				// finally check if the Date of the Period falls after the limit date to determine if it is a ReferenceRow 
				Calendar plus3MonateCal = null;

				// When row 0 is the reference, the limit is the fixed utPlus3MonateCal. Otherwise
				// the limit is computed from the reference date. The period date must lie strictly
				// after the limit.
				if (referenceRow == 0)
					plus3MonateCal = utPlus3MonateCal;
				else plus3MonateCal = get3MonateCal(referenceDate);				
				
				
				if (date.after(plus3MonateCal.getTime())) {
					// check if the Betrag of this row is at least 110 % of the reference row
					Integer currentBetrag = (Integer) versicherterPeriodsTableModel.getValueAt(row, 2);
					// A zero reference Betrag never lets the row's own Betrag replace it.
					if (currentBetrag != null && referenceBetrag != null && 
							referenceBetrag.floatValue() != 0.0f && currentBetrag.floatValue() >= 
							Math.round(referenceBetrag.floatValue() * 1.10))
						betrag = currentBetrag; 
				}				
			}			
			
			// limit the Betrag to the maxBetrag of the year
			int maxBetrag = getMaxBetragForYear(year);
			
			// A missing Betrag yields an Anspruch of 0 before rounding.
			if (betrag == null)
				betrag  = 0;
			if (betrag.intValue() >= maxBetrag)
				betrag = maxBetrag;		
			
			// The Anspruch is 80 % of one 365th of the capped yearly Betrag. For example, 100000
			// gives about 219.178 before rounding.
			anspruch = (betrag.floatValue() / 365) * 0.80f ;
			
			// round the anspruch to appropriate number of Rappen	
			float amount = ((Float) versicherterPeriodsTableModel.getValueAt(row,7)).floatValue();
			// The value is divided by the rounding unit from column 7, rounded to a whole number
			// of units and multiplied back. Float.toString hands BigDecimal the short decimal form
			// rather than the exact binary value of the float. With a unit of 0.05, 219.178 / 0.05
			// is 4383.56, which rounds DOWN to 4383 and gives 219.15. The unit must not be zero,
			// or the quotient is not a finite number.
			BigDecimal bg = new BigDecimal(Float.toString(anspruch/amount));
			int roundMethod = ((Integer) versicherterPeriodsTableModel.getValueAt(row,6)).intValue();
			// Column 6 holds a RoundingMode ordinal. Only HALF_UP and UP are recognised, and any
			// other value rounds DOWN.
			RoundingMode roundingMode  = RoundingMode.DOWN ;
			if (roundMethod == RoundingMode.HALF_UP.ordinal())
				roundingMode = RoundingMode.HALF_UP;
			if (roundMethod == RoundingMode.UP.ordinal())
				roundingMode = RoundingMode.UP;
			
			bg = bg.setScale(0, roundingMode);
			anspruch  = bg.floatValue() * amount;		
		} 
		return anspruch;
	}

	public void updateTaggeldAnspruch(int row) {
		// Passes no wizard amount, so the stored Betrag is used, and writes the result to column
		// 4.
		float anspruch = calculateTaggeldAnspruch(row, null);
		versicherterPeriodsTableModel.setValueAt(anspruch, row, 4);
	}
	
	private JLabel getBillingDateLabel() {
			if (billingDateLabel == null) {
				billingDateLabel = new JLabel();
				billingDateLabel.setText(ReportMessages.getString("rechnungstag"));	
			}
		 return billingDateLabel;
	}

	private JLabel getGtLabel() {
		if (gtLabel == null) {
			gtLabel = new JLabel();
			gtLabel.setText(LeonardoMessages.getString("birthdate"));	
		}
	 return gtLabel;
	}
	
	private JLabel getUtLabel() {
		if (utLabel == null) {
			utLabel = new JLabel();
			utLabel.setText(LeonardoMessages.getString("accidentdate"));	
		}
	 return utLabel;
	}	
	
	private JPanel getHeaderPanel() {
		if (headerPanel == null) {
			headerPanel = new JPanel();
			headerPanel.setLayout(new GridBagLayout());
			JPanel westPanel = new JPanel(new FlowLayout());
			westPanel.setBorder(BorderFactory.createEmptyBorder(2, 0, 0, 0));
			westPanel.add(getGtLabel());
			westPanel.add(getGt());
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(getUtLabel());
			westPanel.add(getUt());
			westPanel.add(Box.createHorizontalStrut(8));
			westPanel.add(getBillingDateLabel());
			westPanel.add(getRtField());
			GridBagConstraints constraints = new GridBagConstraints();
			constraints.gridx = 0;
			constraints.gridy = 0;
			constraints.weightx = 0;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 2, 2, 2);
			headerPanel.add(westPanel, constraints);

			JPanel eastPanel = new JPanel(new FlowLayout());
			eastPanel.add(getGenericNotice());
			eastPanel.add(getFurtherOptionsButton());
			
			constraints.gridx = 1;
			constraints.weightx = 1;
			constraints.anchor = GridBagConstraints.EAST;
			headerPanel.add(eastPanel, constraints);

			// add navigation panel to headerPanel
			constraints.gridx = 0;
			constraints.gridy = 1;
			constraints.anchor = GridBagConstraints.WEST;
			constraints.insets = new Insets(2, 8, 2, 2);
			constraints.gridwidth = 2;
			headerPanel.add(getNavigationPanel(), constraints);
		}
		return headerPanel;
}		
	
	private JButton getFurtherOptionsButton() {
		if (furtherOptionsButton == null) {
			furtherOptionsButton = new JButton();
			furtherOptionsButton.addActionListener(e -> showWeitereOptionenContextMenu());
			// wizardContextMenuCreator must be set before the button is first requested.
			wizardContextMenuCreator.configureFurtherOptionButton(furtherOptionsButton);
		}
		return furtherOptionsButton;
	} 	
	private void showWeitereOptionenContextMenu() {
		JPopupMenu popupContextMenu = wizardContextMenuCreator.getPopupMenu();
		// The popup opens 5 pixels below the button's preferred height.
		popupContextMenu.show(getFurtherOptionsButton(), 0, getFurtherOptionsButton().getPreferredSize().height + 5);
	}
	
	
	private DateField getRtField(){
		if (rtField == null) {
			rtField = new DateField(true, false);
			rtField.setName(("Billingdate"));
			rtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			rtField.setColumns(8);
			rtField.setEditable(false);
			rtField.setValue(manager.getValue("billingdate"));
		}
		return rtField;
	}	

	private DateField getGt(){
		if (gtField == null) {
			gtField = new DateField(true, false);
			gtField.setName("gt");
			gtField.setBackground(LeoColors.RESULTFIELD_COLOR);
			gtField.setColumns(8);
			gtField.setEditable(false);
			gtField.setValue(manager.getValue("harmed.birthdate"));
		}
		return gtField;
	}	

	private DateField getUt(){
		if (utField == null) {
			utField = new DateField(true, false);
			utField.setName("ut");
			utField.setBackground(LeoColors.RESULTFIELD_COLOR);
			utField.setColumns(8);
			utField.setEditable(false);
			utField.setValue(manager.getValue("accidentdate"));
		}
		return utField;
	}	
	
	/**
	 * The reference row is the last row before row whose Anspruch (column 4) differs from the
	 * Anspruch last seen. Rows without a date are skipped. If row 0 has no or a zero Anspruch,
	 * every row refers to row 0. The result is below row for every row except row 0.
	 */
	public int getReferenceRowIndex(int row) {
		if (row == 0) return 0;
		Float anspruch = (Float) versicherterPeriodsTableModel.getValueAt(0, 4);
		if (anspruch != null && anspruch.floatValue() != 0.0f) {
			int rowIndex = 0 ;
			for (int i = 1; i < row; i++) {
				Date date = (Date) versicherterPeriodsTableModel.getValueAt(i, 1);
				if (date != null) {
					Float anspruchVal  = (Float) versicherterPeriodsTableModel.getValueAt(i, 4);
					if (!(anspruch).equals(anspruchVal)) {
						anspruch = anspruchVal;
						rowIndex = i;
					}
				}
			}
			return rowIndex;
		}
		return 0;
	}

	/**
	 * Expects a non-empty list sorted by ascending year. The search runs from the end and returns
	 * the Betrag of the latest entry whose year is not after the given year. Years before the
	 * first entry fall back to the first entry's Betrag.
	 */
	private int getMaxBetragForYear(int year) {
		//get the default Betrag of first year
		int firstMaxBetrag = uvgTaggeldGrundlagenList.get(0).getBetrag(); 
		int size = uvgTaggeldGrundlagenList.size();
		for (int i = size-1; i >= 0; i--) {
			if (year   >= uvgTaggeldGrundlagenList.get(i).getYear())
				return uvgTaggeldGrundlagenList.get(i).getBetrag();
		}
		return firstMaxBetrag;
	}
	
	public void handleOverviewTableFocus(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		// Starting the edit is deferred to a later event, so it runs after the current event.
		// Column 0 uses the float editor, and date columns use the date editor.
		SwingUtilities.invokeLater(() -> {
			editedTable.editCellAt(row, column);
			if (column == 0) 
				overviewPanel.requestFocusInFloatEditor();	
			else if (editedTable.getColumnClass(column).equals(Date.class)) 
				overviewPanel.requestFocusInDateEditor();						
		});
	}

	public List<Date> getTaggeldChangedVector() { return taggeldChangedVector; }
	
	public void updateTaggeldChangeVector() {
		taggeldChangedVector = versicherterPeriodsTableModel.getTaggeldChangedVector();
		overviewPanel.getModel().addTaggeldChangedPeriods(taggeldChangedVector);
	}
	
	public Float getTaggeldansatz(Date fromDate) {
		return versicherterPeriodsTableModel.getTaggeldAnsatz(fromDate);
	}	

	public void updateAllTaggeldansatz() {
		spitalabzugPanel.getModel().updateAllTaggeldansatz();
		overviewPanel.getModel().updateAllTaggeldansatz();
	}
	// a non-repeating Timer coalesces calls that follow each other closely
	public void updateTotalTable() {
		if (updateKoordinationTableTimer == null) {
			updateKoordinationTableTimer = new Timer(100, e -> doTheUpdateTotalTable());
			updateKoordinationTableTimer.setRepeats(false);				
		}
		updateKoordinationTableTimer.restart();	
	}
	/**
	 * The koordinationTable update is skipped once when updatingFromPrefs is set, and the flag is
	 * cleared.
	 */
	private void doTheUpdateTotalTable() {
		overviewPanel.updateTotalTable();
		if (updatingFromPrefs)
			updatingFromPrefs = false;
		else updateKoordinationTable();
	}
    // Methods used by the object modeling
    public NamedVector getNamedVector(String name) {
    	NamedVector namedVector = null; 
		try {
			namedVector = (NamedVector) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) { }
		if (namedVector == null) {
			namedVector = new NamedVector(name, manager);
			manager.addObject(namedVector);				
		}
		return namedVector;
    }

    private NamedInteger getNamedInteger(String name) {
    	NamedInteger namedInteger  = null; 
		try {
			namedInteger = (NamedInteger) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) { }
		if (namedInteger == null) {
			namedInteger = new NamedInteger(name, manager);
			manager.addObject(namedInteger);				
		}
		return namedInteger;
    }
    
    private NamedDate getNamedDate(String name) {
    	NamedDate namedDate  = null; 
		try {
			namedDate = (NamedDate) manager.findObject(name);
		} catch (ObjectNotDeclaredError e) { }
		if (namedDate == null) {
			namedDate = new NamedDate(name, manager);
			manager.addObject(namedDate);				
		}
		return namedDate;
    }
    
   
	/**
	 * The editors are stopped in this order. If one refuses to stop, the later ones keep editing.
	 */
	public void stopVersicherterEditors() {
		boolean flag = taggeldDateEditor.stopCellEditing();
		if (flag)
			flag = versicherterPeriodsIntegerEditor.stopCellEditing();
		if (flag) 
			taggeldBestimmenEditor.stopCellEditing();
	}
	
	public boolean isOverviewTable(JTable table) {
		 return overviewPanel.getOverviewJTable() == table;
	}
	
	// handle the Tab
	public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		// Focus moves only when the current edit could be stopped. The cursor then goes to the
		// next editable cell, wrapping from the last column to the next row and from the last row
		// to row 0. The table needs at least one editable cell, or this loop never ends.
		if(editor.stopCellEditing()) {
				int column = editedColumn + 1;
				if (column == editedTable.getColumnCount()) {
					column = 0;
					editedRow=increaseTheRow(editedRow, editedTable);					
				}	
				while (!editedTable.isCellEditable(editedRow, column)) {
					column++; 
					if (column == editedTable.getColumnCount()) {
						column = 0;
						editedRow=increaseTheRow(editedRow, editedTable);
					}
				}
				
				// and now for the row
				int row  = editedRow;	
				
				handleTheFocus(editor, editedTable, column, row);
		}
	}
	private void handleTheFocus(AbstractCellEditor editor, JTable editedTable, int column, int row) {
		if (editedTable == spitalabzugPanel.getSpitalabzugJTable())
			handleSpitalabzugPeriodsFocus(row, column, editedTable);
		else if (editedTable == overviewPanel.getOverviewJTable())	
			handleOverviewTableFocus(row, column, editedTable);
		else if (editedTable == versicherterPeriodsTable)
			handleVersicherterPeriodsFocus(row, column, editedTable);
		else if (editedTable.getModel() instanceof BestimmenArbeitszeitTableModel) {
			editedTable.getSelectionModel().setSelectionInterval(row, row);
			editedTable.editCellAt(row, column);
			((TaggeldBestimmenFloatEditor) editor).getField().requestFocus();
		}
		else if (editedTable == koordinationTable)	
			handleKoordinationTableFocus(row, column, editedTable);
		else if (editedTable == mehrkostenTable)	
			handleMehrkostenTableFocus(row, column, editedTable);
		else if (editedTable == einbussenTable)	
			handleEinbussenTableFocus(row, column, editedTable);
		else if (editedTable == zusammenstellungTable)	
			handleZusammenstellungTableFocus(row, column, editedTable);
	}
	private int increaseTheRow(int editedRow, JTable editedTable) {
		editedRow++;
		if (editedRow == editedTable.getRowCount())				
			editedRow = 0;
		return editedRow;
	}
	private void handleSpitalabzugPeriodsFocus(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row, column, true));
		editedTable.getSelectionModel().setSelectionInterval(row, row);
		editedTable.editCellAt(row, column);
		if (editedTable.getColumnClass(column).equals(Boolean.class))	{
			spitalabzugPanel.requestFocusInBooleanEditor();						
		}
		else if (editedTable.getColumnClass(column).equals(String.class))	{
			spitalabzugPanel.requestFocusInStringEditor();
			
		}
		else  { spitalabzugPanel.requestFocusInDateEditor();}
	}
	
	// handle the backwards Tab
	public void handleBackwardsTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		if(editor.stopCellEditing()) {
				// the previous column to be edited or if beginning of line goto end of line
				int column = getColumnForBackwardsTab(editedColumn, editedTable);
			
	
				// and now for the row
				int row  = editedRow;
				while (!editedTable.isCellEditable(editedRow, column)) 
				column = decreaseTheColumn(editedTable, column);
				// A column at or after the edited one means the search wrapped past column 0, so
				// the cursor also moves to the previous row, wrapping to the last row.
				if (column >= editedColumn)				
					row = decreaseTheRow(editedRow, editedTable);			

		if (editedTable == spitalabzugPanel.getSpitalabzugJTable())		
		handleSpitalabzugPeriodsFocus( row,  column,  editedTable);
		
			else if (editedTable == versicherterPeriodsTable) 
			handleVersicherterPeriodsFocus( row,  column,  editedTable);
		if (editedTable == overviewPanel.getOverviewJTable())	
				handleOverviewTableFocus(row, column, editedTable);
			else if (editedTable.getModel() instanceof BestimmenArbeitszeitTableModel) {
				editedTable.getSelectionModel().setSelectionInterval(row, row);
				editedTable.editCellAt(row, column);
				((TaggeldBestimmenFloatEditor) editor).getField().requestFocus();
			}
			else if (editedTable == koordinationTable)	
				handleKoordinationTableFocus(row, column, editedTable);
			else if (editedTable == mehrkostenTable)	
				handleMehrkostenTableFocus(row, column, editedTable);
			else if (editedTable == einbussenTable)	
				handleEinbussenTableFocus(row, column, editedTable);
			else if (editedTable == zusammenstellungTable)	
				handleZusammenstellungTableFocus(row, column, editedTable);
		}
	}
	private int decreaseTheRow(int editedRow, JTable editedTable) {
		int row = editedRow - 1;
		if (row < 0)
			row = editedTable.getRowCount()-1;
		return row;
	}
	private int decreaseTheColumn(JTable editedTable, int column) {
		column--;				
		if (column < 0)
			column = editedTable.getColumnCount()-1;
		return column;
	}
	private int getColumnForBackwardsTab(int editedColumn, JTable editedTable) {
		int column = editedColumn - 1;				
		if (column < 0)
			column = editedTable.getColumnCount()-1;
		return column;
	}
	
	/**
	 * Every row before editedRow must have its from and to dates strictly before both new dates.
	 * Every later row must have them strictly after. Null dates on either side are not checked,
	 * and editedRow itself is ignored.
	 */
	public boolean spitalabzugPeriodsAreInAscendingOrder(Date fromDate, Date toDate, int editedRow) {
		SpitalabzugPeriodsTableModel model = spitalabzugPanel.getModel();
		for (int i = 0; i < editedRow; i++) {
			Date from = (Date) model.getValueAt(i,1);
			Date to = (Date) model.getValueAt(i,2);
			if (fromDate != null) {
				if (from != null && !fromDate.after(from))
					return false;
				if (to != null &&!fromDate.after(to))
					return false;
			}
			if (toDate != null) {
				if (from != null &&!toDate.after(from))
					return false;
				if (to != null &&!toDate.after(to))
					return false;				
			}
		}
		for (int i = editedRow+1; i < model.getRowCount(); i++) {
			Date from = (Date) model.getValueAt(i,1);
			Date to = (Date) model.getValueAt(i,2);
			if (fromDate != null) {
				if (from != null &&!from.after(fromDate))
					return false;
				if (to != null &&!to.after(fromDate))
					return false;
			}
			if (toDate != null) {
				if (from != null &&!from.after(toDate))
					return false;
				if (to != null &&!to.after(toDate))
					return false;				
			}

		}		
		return true;
	}

	public void addSpitalabzugPeriods() {
		overviewPanel.getModel().addSpitalabzugPeriods(spitalabzugPanel.getModel());		
	}

	public boolean isRadioButtonColumnEnabled(int column) {
		return spitalabzugPanel.isRadioButtonColumnEnabled(column);		
	}

	/**
	 * Column 2 receives the total. Column 3 receives a two-element list: a list holding the first
	 * Arbeitszeit row, then a list of all Bestimmen rows. getBestimmenModels returns that same
	 * shape.
	 */
	public void handleBestimmung(int editedRow, BestimmenArbeitszeitTableModel bestimmenArbeitszeitTableModel,
			TaggeldBestimmenTableModel taggeldBestimmenTableModel) {
		Integer total = taggeldBestimmenTableModel.getTotal();
		versicherterPeriodsTableModel.setValueAt(total, editedRow, 2);
		List<Object> vec = new ArrayList<Object>();
		List<Object> arbeitszeitVec = new ArrayList<Object>();
		arbeitszeitVec.add(bestimmenArbeitszeitTableModel.getRow(0));
		vec.add(arbeitszeitVec);
		List<Object> bestimmenRows = new ArrayList<Object>();
		for (int i = 0; i < taggeldBestimmenTableModel.getRowCount(); i++)
			bestimmenRows.add(taggeldBestimmenTableModel.getRow(i));
		vec.add(bestimmenRows);
		versicherterPeriodsTableModel.setValueAt(vec, editedRow, 3);

		// Keeps a blank last row available for the next entry.
		if (!versicherterPeriodsTableModel.isRowEmpty(versicherterPeriodsTable.getRowCount() -1))
			addEmptyRow(versicherterPeriodsTable);
	}
		
	public List<Object> getBestimmenModels(int editedRow) {
		return (List<Object>) versicherterPeriodsTableModel.getValueAt(editedRow, 3);
	}
	
	public void joinRows() {
		overviewPanel.getModel().joinRows();		
	}

	public boolean isSpitalRow(int overviewPanelRowIndex) {
		Date fromDate = (Date) overviewPanel.getModel().getValueAt(overviewPanelRowIndex, 1);
		Date toDate = (Date) overviewPanel.getModel().getValueAt(overviewPanelRowIndex, 2);
		return spitalabzugPanel.isSpitalRow(fromDate, toDate);
	}

	public void handleSpitalPeriodsSplit(List<Date> taggeldChangePeriods) {
		spitalabzugPanel.getModel().handleSpitalPeriodsSplit(taggeldChangePeriods);
	}
	
}
