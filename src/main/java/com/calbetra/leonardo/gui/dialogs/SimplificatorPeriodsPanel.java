/*
 * Lets the user enter a list of periods for one kind of damage and keeps the Schaetzung in step
 * with it. damageId picks the kind: ea, hh, bs or wsp. It also picks the table model and the
 * column layout. For past costs the dates run from the accident date to the billing date, and for
 * future costs from the billing date to the harmed person's end age. The initial load and the
 * models' update callbacks all end in handleOk. handleOk stores the rows in the Schaetzung, then
 * queues an update of the period total and the periods icon for a later event-dispatch turn.
 * Deleting a row keeps a blank row to type into and resets the first row's start to the lower
 * bound.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.iffc.gui.GuiKonstanten;
import ag.leonardo.leonardo.bfssake.FloatRenderer;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.model.Images;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.border.Border;
import javax.swing.table.DefaultTableCellRenderer;

public class SimplificatorPeriodsPanel 
    extends JPanel
{
	/**
	 * This is the sum of the column widths in both layouts: getEaWidth gives 100+130+130+110+20
	 * and getHhWidth gives 100+70+60+130+110+20, both 490.
	 */
	public static final int PREF_WIDTH = 490;
	/**
	 * initialize derives the inner panel's preferred height from this, 3*30/2 = 45 pixels with
	 * integer arithmetic.
	 */
	private static final int SP_HEIGHT = 30;
	/**
	 * Gap below the table, used both as the empty bottom border in initialize and in the height
	 * that getPreferredSize reports.
	 */
	private static final int MARGIN_HEIGHT = 5;
	private JScrollPane periodsScrollPane;
	private String damageId;
	/**
	 * handleDamageId creates only the model that matches damageId and leaves the other three null,
	 * so every access sits behind the same damageId check.
	 */
	private EaPeriodsTableModel eaPeriodsTableModel;
	private HhPeriodsTableModel hhPeriodsTableModel;
	/**
	 * Declared with the hh model type but holds a BsPeriodsTableModel, so that class must be a
	 * subtype of HhPeriodsTableModel.
	 */
	private HhPeriodsTableModel bsPeriodsTableModel;
	private WspPeriodsTableModel wspPeriodsTableModel;
	private JTable periodsTable;
	
	/**
	 * Start of the allowed range; the first table row's start date is always set from it.
	 */
	private Calendar lowerCal;
	private Schaetzung simplificator;

	private boolean isFuture;

	private EaFloatEditor floatEditor;
	private EaIntegerEditor integerEditor;
	private SimplificatorDateEditor dateEditor;

	/**
	 * End of the allowed range, read by the editors through getLastCal and getLastDate.
	 */
	private Calendar lastCal;

	private NamedPerson harmed;

	private Date lastDate;

	private Date rtDate;

	/**
	 * Drives getPreferredSize; false collapses the panel to zero width.
	 */
	private boolean showPeriods;
	
	
	public SimplificatorPeriodsPanel(
		Schaetzung simplificator, ObjectSpaceManager manager, boolean isFuture, String damageId) 
	{
		this.damageId = damageId;
		this.simplificator = simplificator;
		this.isFuture = isFuture;
		this.harmed = (NamedPerson)manager.findObject("harmed");
		
		// The billing date is the upper bound for past costs and the lower bound for future costs.
		Calendar rtCal = simplificator.getBilling();
		this.rtDate = rtCal.getTime();
		if (isFuture) {
			// bei Zukunftsaufwaenden von der Rechnungsstellung bis zum Lebensende der betroffenen Person
			lowerCal = rtCal;
			// The end date is the birthdate moved forward by calculateEndage years. For example,
			// an end age of 85 gives the same calendar day 85 years after birth.
			Calendar cal = Calendar.getInstance();
			Calendar harmedBirthDay = (Calendar)harmed.getAttribute("birthdate");
			cal.setTime(harmedBirthDay.getTime());
			int endAge = simplificator.calculateEndage(damageId);
			cal.add(Calendar.YEAR, endAge);
			lastCal = cal;
			lastDate = cal.getTime();
		} else {
			// bei Vergangenheitsaufwaenden vom Unfallsdatum bis zur Rechnungsstellung
			lowerCal = (Calendar)manager.findDate("accidentdate").clone();
			lastCal = rtCal;
			lastDate = rtDate;
		}
		
		// Must run after lowerCal and isFuture are set, because the seed row and the date renderer
		// and editor use them.
		initialize();
	}


	/**
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
    @Override
    public Dimension getPreferredSize() {
		// When shown, the height is rows times row height, plus the header, plus the margin. For
		// example, 3 rows of 21 pixels with a 20-pixel header give 63+20+5 = 88. When hidden, it
		// reports a width of 0 and a height of -1.
		return new Dimension(
			showPeriods ? SimplificatorPeriodsPanel.PREF_WIDTH : 0,
			showPeriods ? 
				periodsTable.getRowCount()*periodsTable.getRowHeight() 
					+ periodsTable.getTableHeader().getPreferredSize().height 
					+ SimplificatorPeriodsPanel.MARGIN_HEIGHT 
				: -1);
    }

	private void initialize() {
		setLayout(new BorderLayout());
		JPanel periodsPanel = new JPanel(new BorderLayout());
		Border nb = BorderFactory.createEmptyBorder(0, 0, SimplificatorPeriodsPanel.MARGIN_HEIGHT, 0);
		periodsPanel.setBorder(nb);
		// Building the table here also creates the model and seeds it with one row.
		periodsPanel.add(getPeriodsTable(), BorderLayout.CENTER);
		periodsPanel.add(Box.createHorizontalStrut(50), BorderLayout.EAST);
		Dimension dim = periodsPanel.getPreferredSize();
		periodsPanel.setPreferredSize(
			new Dimension(dim.width, 3*SimplificatorPeriodsPanel.SP_HEIGHT/2));
		add(periodsPanel, BorderLayout.CENTER);

		// Restores rows already saved in the Schaetzung for this kind and direction; if none
		// exist, the seed row stays.
		List<List<Object>> rows = null;
		if (isFuture && simplificator.getFuturePeriodsVec(damageId) != null) {
			rows = simplificator.getFuturePeriodsVec(damageId);
		} else if (!isFuture && simplificator.getPastPeriodsVec(damageId) != null) {
			rows = simplificator.getPastPeriodsVec(damageId);
		}
		if (rows != null) {
			// Removes the seed row before the saved rows are loaded, so it does not appear on top
			// of them.
			clearTableModel();
			setRowsInTableModel(rows);
			// Sends the restored rows and their total back, so the Schaetzung's figures and icon
			// match what is shown.
			handleOk();
		}
	}
	
	
    /**
     * Dispatches on damageId; an unknown id leaves the table unchanged.
     */
    private void setRowsInTableModel(List<List<Object>> rows) {
    	if ("ea".equals(damageId)) {
    		eaPeriodsTableModel.setRows(rows);
   		} else if ("hh".equals(damageId)) {
    		hhPeriodsTableModel.setRows(rows);
   		} else if ("bs".equals(damageId)) {
    		bsPeriodsTableModel.setRows(rows);
   		} else if ("wsp".equals(damageId)) {
    		wspPeriodsTableModel.setRows(rows);
    	}
    }


	/**
	 * Builds the table, scroll pane, renderers, editors, column widths and delete-click handler
	 * once; later calls return the same scroll pane.
	 */
	private JScrollPane getPeriodsTable() {
		if (periodsScrollPane == null) {
			// Must run first because it creates periodsTable, which every following line uses.
			handleDamageId();
			periodsScrollPane = new JScrollPane(periodsTable);
			periodsScrollPane.setBorder(BorderFactory.createEmptyBorder());
			periodsTable.setBorder(null);
			// getPreferredSize multiplies this 21-pixel height by the row count.
			periodsTable.setRowHeight(20+1);
			
			// renderer for dates
			periodsTable.setDefaultRenderer(Date.class, new EaDateRenderer(lowerCal, isFuture));

			// renderer for integer values
			periodsTable.setDefaultRenderer(Integer.class, new EaIntegerRenderer(true, false));
			// renderer for float values
			FloatRenderer floatRenderer = new FloatRenderer(); 
			periodsTable.setDefaultRenderer(Float.class, floatRenderer);
		
			// renderer for icons
			IconRenderer iconRenderer = new IconRenderer();
			periodsTable.setDefaultRenderer(Icon.class, iconRenderer);
		
			// editor for floats
			floatEditor = new EaFloatEditor(this, false);
			// editor for integers
			integerEditor = new EaIntegerEditor(this, false);
			// editor for dates
			dateEditor = new SimplificatorDateEditor(this, isFuture);
			
			// installiere editoren	
			periodsTable.setDefaultEditor(Float.class, floatEditor);
			periodsTable.setDefaultEditor(Integer.class, integerEditor);
			periodsTable.setDefaultEditor(Date.class, dateEditor);
				

			periodsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			// Columns must stay in place because the column indexes are hard-coded in getWidth, in
			// handleFocus and in the delete-column check.
			periodsTable.getTableHeader().setReorderingAllowed(false);

			
			// Spaltenbreiten setzen
			int colCount = periodsTable.getColumnCount();
			// Widths come from the layout for the damage kind; an id outside the four gets 100 for
			// every column.
			for (int i=0; i<colCount; i++) {
				int width = getWidth(i);
				periodsTable.getColumnModel().getColumn(i).setPreferredWidth(width);
			}
			
			periodsTable.addMouseListener(new MouseAdapter() {
				public void mouseClicked(MouseEvent e) { 
					int row = periodsTable.rowAtPoint(new Point(e.getX(), e.getY()));
					int col = periodsTable.columnAtPoint(new Point(e.getX(), e.getY()));
					// The last column shows the recycle-bin icon, so a click there deletes the
					// clicked row.
					if (col==colCount-1) {
						// Loesch-Spalte
						cancelEditors();
						if ("ea".equals(damageId)) {
							handleEaDeleteRow(row);
						} else if ("hh".equals(damageId)) {
							handleHhDeleteRow(row);
						} else if ("bs".equals(damageId)) {
							handleBsDeleteRow(row);
						} else if ("wsp".equals(damageId)) {
							handleWspDeleteRow(row);
						}
					}
				}	
			});	
		}
		return periodsScrollPane;
	}


	/**
	 * Creates the model for damageId, seeds it with one row starting at lowerCal and wraps it in a
	 * TooltipTable. hh and bs rows take one more value than ea and wsp rows. An id outside the
	 * four leaves periodsTable null.
	 */
	private void handleDamageId() {
		if ("ea".equals(damageId)) {
			eaPeriodsTableModel = new EaPeriodsTableModel(simplificator, this, isFuture);
			eaPeriodsTableModel.addRow(lowerCal.getTime(), null, null, null);
			periodsTable = new TooltipTable(eaPeriodsTableModel);
		} else if ("hh".equals(damageId)) {
			hhPeriodsTableModel = new HhPeriodsTableModel(simplificator, this, isFuture);
			hhPeriodsTableModel.addRow(lowerCal.getTime(), null, null, null, null);
			periodsTable = new TooltipTable(hhPeriodsTableModel);
		} else if ("bs".equals(damageId)) {
			bsPeriodsTableModel = new BsPeriodsTableModel(simplificator, this, isFuture);
			bsPeriodsTableModel.addRow(lowerCal.getTime(), null, null, null, null);
			periodsTable = new TooltipTable(bsPeriodsTableModel);
		} else if ("wsp".equals(damageId)) {
			wspPeriodsTableModel = new WspPeriodsTableModel(simplificator, this, isFuture);
			wspPeriodsTableModel.addRow(lowerCal.getTime(), null, null, null);
			periodsTable = new TooltipTable(wspPeriodsTableModel);
		}
	}


	/**
	 * ea and wsp share one column layout and hh and bs share another.
	 */
	private int getWidth(int i) {
		if ("ea".equals(damageId) || "wsp".equals(damageId)) {
			return getEaWidth(i);
		} else if ("hh".equals(damageId) || "bs".equals(damageId)) {
			return getHhWidth(i);
		}
		return 100;
	}


	private int getEaWidth(int i) {
		switch (i) {
			// 0 = Von
			// 1 = Betrag p.a.
			// 2 = Anstieg
			// 3 = Betrag
			// 4 = Icon
		case 0: return 100;
		case 1: return 130;
		case 2: return 130;
		case 3: return 110;
		case 4: return 20;
		default: return 100;	
		}
	}


	private int getHhWidth(int i) {
		switch (i) {
			// 0 = Von
			// 1 = Stunden p.M.
			// 2 = Skala
			// 3 = Schadenswert p.M.
			// 4 = Betrag
			// 5 = Icon
		case 0: return 100;
		case 1: return 70;
		case 2: return 60;
		case 3: return 130;
		case 4: return 110;
		case 5: return 20;
		default: return 100;	
		}
	}


	/**
	 * The table models call these after a period total changes; each one reruns handleOk to store
	 * and export the rows.
	 */
	public void updateEaTotalAusfallPerPeriod() {
		handleOk();
	}
	public void updateTotalHhDamagePerPeriod() {
		handleOk();
	}
	public void updateTotalBsDamagePerPeriod() {
		handleOk();
	}
	public void updateTotalWspDamagePerPeriod() {
		handleOk();
	}


    /**
     * Appends a blank row. Only a row added to an empty table gets lowerCal as its start; later
     * rows' starts are left for the user.
     */
    public void insertEmptyRow() {
    	int rowCount = periodsTable.getRowCount();
    	if ("ea".equals(damageId)) {
    		eaPeriodsTableModel.addRow(rowCount == 0 ? lowerCal.getTime() : null, null, null, null);
   		} else if ("hh".equals(damageId)) {
    		hhPeriodsTableModel.addRow(rowCount == 0 ? lowerCal.getTime() : null, null, null, null, null);
   		} else if ("bs".equals(damageId)) {
    		bsPeriodsTableModel.addRow(rowCount == 0 ? lowerCal.getTime() : null, null, null, null, null);
   		} else if ("wsp".equals(damageId)) {
    		wspPeriodsTableModel.addRow(rowCount == 0 ? lowerCal.getTime() : null, null, null, null);
    	}
		// Refresh Schaedenpanel nach Zeilenhinzunahme
		simplificator.revalidate();
    }
    

	/**
	 * Moves editing to the next editable cell once the edit commits; if stopCellEditing rejects
	 * the value, editing stays put. Example with 5 columns while editing column 4: colNr becomes 5
	 * and wraps to 0, and since 0 <= 4 the row advances, from the last row back to row 0.
	 */
	public void handleTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		if (editor.stopCellEditing()) {
			int colNr = editedColumn +1;
			if (colNr==editedTable.getColumnCount()) {
				// wieder bei der ersten Spalte beginnen
				colNr = 0;
			}
			int rowNr = editedRow;
			if (colNr < 0) {
				return;
			}
			if (colNr<=editedColumn) {
				// neue Zeile...
				rowNr = getRowForHandleTab(editedRow, editedTable);
			}
			// After a wrap, the search goes on in the next row.
			while (!editedTable.isCellEditable(rowNr, colNr)) {
				colNr++;
				if (colNr == editedTable.getColumnCount()) {
					// wieder bei der ersten Spalte beginnen
					colNr = 0;
					// neue Zeile...
					rowNr = getRowForHandleTab(rowNr, editedTable);
				}
			}
			handleFocus(rowNr, colNr, editedTable);
		}
	}


	/**
	 * Next row, wrapping from the last row to row 0.
	 */
	private int getRowForHandleTab(int editedRow, JTable editedTable) {
		int rowNr = editedRow +1;
		if (rowNr==editedTable.getRowCount()) {
			// von vorn anfangen...
			rowNr = 0;
		}
		return rowNr;
	}


	/**
	 * Mirror of handleTab: it goes to the previous column, wraps from column 0 to the last column
	 * and steps the row back when it wraps.
	 */
	public void handleBackwardTab(AbstractCellEditor editor, int editedRow, int editedColumn, JTable editedTable) {
		if (editor.stopCellEditing()) {
			int colNr = editedColumn -1;
			if (colNr < 0) {
				// von hinten anfangen...
				colNr = editedTable.getColumnCount() -1;
			}
			int rowNr = editedRow;
			if (colNr < 0) {
				return;
			}
			if (colNr>=editedColumn) {
				// neue Zeile...
				rowNr = getRowForHandleBackwardTab(editedRow, editedTable);
			}
			while (!editedTable.isCellEditable(rowNr, colNr)) {
				colNr--;
				if (colNr < 0) {
					// von hinten anfangen...
					colNr = editedTable.getColumnCount() -1;
					// neue Zeile...
					rowNr = getRowForHandleBackwardTab(editedRow, editedTable);
				}
			}
			handleFocus(rowNr, colNr, editedTable);	
		}
	}


	/**
	 * Previous row, wrapping from row 0 to the last row.
	 */
	private int getRowForHandleBackwardTab(int editedRow, JTable editedTable) {
		int rowNr = editedRow -1;
		if (rowNr < 0) {
			// von hinten anfangen...
			rowNr = editedTable.getRowCount() -1;
		}
		return rowNr;
	}


	/**
	 * editCellAt runs before the focus request so that the editor whose field gets focus is
	 * already active. That editor is chosen by column.
	 */
	public void handleFocus(int rowNr, int colNr, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(rowNr, colNr, true));
		editedTable.getSelectionModel().
	   		setSelectionInterval(rowNr, rowNr);
		editedTable.editCellAt(rowNr, colNr);
		if ("ea".equals(damageId)) {
			handleFocusForEaDamage(colNr);
		} else if ("hh".equals(damageId)) {
   			if (colNr==0) {
   				requestFocusInDateEditor();	
   			} else {
   				requestFocusInFloatEditor();
   			}
   		} else if ("bs".equals(damageId)) {
   			if (colNr==0) {
   				requestFocusInDateEditor();	
   			} else {
   				requestFocusInFloatEditor();
   			}
   		} else if ("wsp".equals(damageId)) {
			handleFocusForEaDamage(colNr);
    	}
	}


	/**
	 * Column layout for ea and wsp: 0 is the date, 1 the integer and 2 the float; other columns
	 * get no focus request.
	 */
	private void handleFocusForEaDamage(int colNr) {
		if (colNr==0) {
			requestFocusInDateEditor();	
		} else if (colNr==1) {
			requestFocusInIntegerEditor();
		} else if (colNr==2) {
			requestFocusInFloatEditor();
		}
	}


	private void requestFocusInDateEditor() {
		dateEditor.getField().requestFocus();
   	}


    private void requestFocusInFloatEditor() {
    	floatEditor.getField().requestFocus();
    }


	private void requestFocusInIntegerEditor() {
		integerEditor.getField().requestFocus();	
	}


	public Calendar getLowerCal() {
		return lowerCal;
	}


	public Calendar getLastCal() {
		return lastCal;
	}

	public Date getDateForAge(Integer age) {
		Calendar cal = harmed.getDateForAge(age);
		return cal.getTime();
	}

	public Date getLastDate() {
		return lastDate;
	}
	
	
	/**
	 * Cancels all three editors, since the caller does not know which column is being edited.
	 */
	private void cancelEditors() {
		floatEditor.cancelCellEditing();
		dateEditor.cancelCellEditing();
		integerEditor.cancelCellEditing();
	}


	/**
	 * After deleting, it adds a blank row if the new last row holds data or if the table has
	 * become empty, so there is a row to type into.
	 */
	private void handleWspDeleteRow(int selectedRow) {
		wspPeriodsTableModel.deleteRow(selectedRow);
		if (!wspPeriodsTableModel.isRowEmpty(periodsTable.getRowCount()-1)) {
			insertEmptyRow();
		}

		// falls die letzte Zeile geloescht wurde, eine neue Zeile anlegen
		if (periodsTable.getRowCount()==0) {
			insertEmptyRow();
		}
	
		// Starttag neu setzen (wegen Loeschung erster Zeile!)
		wspPeriodsTableModel.setValueAt(lowerCal.getTime(), 0, 0);		
		// Recomputes the row amounts after the first start date was reset.
		wspPeriodsTableModel.updatePeriodsBetrag();
	}


	/**
	 * Same steps as handleWspDeleteRow, for the bs model.
	 */
	private void handleBsDeleteRow(int selectedRow) {
		bsPeriodsTableModel.deleteRow(selectedRow);
		if (!bsPeriodsTableModel.isRowEmpty(periodsTable.getRowCount()-1)) {
			insertEmptyRow();
		}

		// falls die letzte Zeile geloescht wurde, eine neue Zeile anlegen
		if (periodsTable.getRowCount()==0) {
			insertEmptyRow();
		}
	
		// Starttag neu setzen (wegen Loeschung erster Zeile!)
		bsPeriodsTableModel.setValueAt(lowerCal.getTime(), 0, 0);		
		bsPeriodsTableModel.updatePeriodsBetrag();
	}


	/**
	 * Same steps as handleWspDeleteRow, for the hh model.
	 */
	private void handleHhDeleteRow(int selectedRow) {
		hhPeriodsTableModel.deleteRow(selectedRow);
		if (!hhPeriodsTableModel.isRowEmpty(periodsTable.getRowCount()-1)) {
			insertEmptyRow();
		}

		// falls die letzte Zeile geloescht wurde, eine neue Zeile anlegen
		if (periodsTable.getRowCount()==0) {
			insertEmptyRow();
		}
	
		// Starttag neu setzen (wegen Loeschung erster Zeile!)
		hhPeriodsTableModel.setValueAt(lowerCal.getTime(), 0, 0);		
		hhPeriodsTableModel.updatePeriodsBetrag();
	}


	/**
	 * Same steps as the other delete handlers, plus a revalidate of the Schaetzung so its layout
	 * follows the new row count.
	 */
	private void handleEaDeleteRow(int selectedRow) {
		eaPeriodsTableModel.deleteRow(selectedRow);
		if (!eaPeriodsTableModel.isRowEmpty(periodsTable.getRowCount()-1)) {
			insertEmptyRow();
		}

		// falls die letzte Zeile geloescht wurde, eine neue Zeile anlegen
		if (periodsTable.getRowCount()==0) {
			insertEmptyRow();
		}
	
		// Starttag neu setzen (wegen Loeschung erster Zeile!)
		eaPeriodsTableModel.setValueAt(lowerCal.getTime(), 0, 0);		
		eaPeriodsTableModel.updatePeriodsBetrag();
		simplificator.revalidate();
	}


	/**
	 * Stores first and exports second, so the stored rows are in place before the queued total and
	 * icon update runs.
	 */
	private void handleOk() {
		if ("ea".equals(damageId)) {
			saveEaTableModelInSimplificator();
			exportEaDataToSimplificator();
		} else if ("hh".equals(damageId)) {
			saveHhTableModelInSimplificator();
			exportHhDataToSimplificator();
		} else if ("bs".equals(damageId)) {
			saveBsTableModelInSimplificator();
			exportBsDataToSimplificator();
		} else if ("wsp".equals(damageId)) {
			saveWspTableModelInSimplificator();
			exportWspDataToSimplificator();
		}
	}


	/**
	 * Stores null instead of the rows when no row holds data, so the Schaetzung sees no periods
	 * rather than blank ones.
	 */
	private void saveEaTableModelInSimplificator() {
		simplificator.setEaPeriodsVec(
			eaPeriodsTableModel.hasNonEmptyRows() ? eaPeriodsTableModel.getRows() : null, isFuture);
	}


	private void saveHhTableModelInSimplificator() {
		simplificator.setHhPeriodsVec(
			hhPeriodsTableModel.hasNonEmptyRows() ? hhPeriodsTableModel.getRows() : null, isFuture);
	}
	
	private void saveBsTableModelInSimplificator() {
		simplificator.setBsPeriodsVec(
			bsPeriodsTableModel.hasNonEmptyRows() ? bsPeriodsTableModel.getRows() : null, isFuture);
	}
	
	private void saveWspTableModelInSimplificator() {
		simplificator.setWspPeriodsVec(
			wspPeriodsTableModel.hasNonEmptyRows() ? wspPeriodsTableModel.getRows() : null, isFuture);	
	}
	

	/**
	 * Deferred with invokeLater, so the total is read from the model when the queued task runs,
	 * after the current event has finished.
	 */
	private void exportEaDataToSimplificator() {
		SwingUtilities.invokeLater(() -> {
			simplificator.updateEaAusfallPerPeriod(eaPeriodsTableModel.getAusfallPerPeriodTotal(), isFuture);
			if (isFuture) {
				simplificator.updateEaFuturePeriodsIcon();
			} else {
				simplificator.updateEaPastPeriodsIcon();
			}
		});
	}


	private void exportHhDataToSimplificator() {
		SwingUtilities.invokeLater(() -> {
			simplificator.updateHhDamagePerPeriod(hhPeriodsTableModel.getDamagePerPeriodTotal(), isFuture);
			if (isFuture) {
				simplificator.updateHhFuturePeriodsIcon();
			} else {
				simplificator.updateHhPastPeriodsIcon();
			}
		});
	}


	private void exportBsDataToSimplificator() {
		SwingUtilities.invokeLater(() -> {
			simplificator.updateBsDamagePerPeriod(bsPeriodsTableModel.getDamagePerPeriodTotal(), isFuture);
			if (isFuture) {
				simplificator.updateBsFuturePeriodsIcon();
			} else {
				simplificator.updateBsPastPeriodsIcon();
			}
		});
	}


	private void exportWspDataToSimplificator() {
		SwingUtilities.invokeLater(() -> {
			// wsp uses getAusfallPerPeriodTotal, which it inherits because WspPeriodsTableModel
			// extends EaPeriodsTableModel.
			simplificator.updateWspDamagePerPeriod(wspPeriodsTableModel.getAusfallPerPeriodTotal(), isFuture);
			if (isFuture) {
				simplificator.updateWspFuturePeriodsIcon();
			} else {
				simplificator.updateWspPastPeriodsIcon();
			}
		});
	}


	private void clearTableModel() {
		if ("ea".equals(damageId)) {
			eaPeriodsTableModel.clear();
		} else if ("hh".equals(damageId)) {
			hhPeriodsTableModel.clear();
		} else if ("bs".equals(damageId)) {
			bsPeriodsTableModel.clear();
		} else if ("wsp".equals(damageId)) {
			wspPeriodsTableModel.clear();	
		}
	}


	/**
	 * The model is empty when insertEmptyRow runs, so the new row gets lowerCal as its start.
	 */
	public void clearPeriods() {
		clearTableModel();
		insertEmptyRow();
	}


	/**
	 * The layout refresh makes the Schaetzung read the new getPreferredSize.
	 */
	public void setShowPeriods(boolean showPeriods) {
		this.showPeriods = showPeriods;
		simplificator.refreshSchadenLayout();
	}

	
	/**
	 * Draws the recycle-bin icon in the delete column whatever the cell value, using the selection
	 * colour when the row is selected.
	 */
	public class IconRenderer extends DefaultTableCellRenderer {
		/**
		 * @see javax.swing.table.DefaultTableCellRenderer#getTableCellRendererComponent(
		 *		javax.swing.JTable, java.lang.Object, boolean, boolean, int, int)
		 */
		public Component getTableCellRendererComponent(
				JTable table,
				Object value,
				boolean selected,
				boolean focused,
				int row,
				int column) {
	        // Passes an empty string so no text appears beside the icon.
	        super.getTableCellRendererComponent(table, "", selected, focused, row, column);
	        setIcon(Images.RECYCLE_BIN_ICON);
	        setHorizontalAlignment(SwingConstants.CENTER);
			if (selected) {
				setForeground(table.getForeground());
				setBackground(LeoColors.SELECTION_COLOR);
			} else {
				setForeground(table.getForeground());
				setBackground(table.getBackground());
			}

			setBorder(GuiKonstanten.TEXT_BORDER);
			return this;
	    }
	}

}
