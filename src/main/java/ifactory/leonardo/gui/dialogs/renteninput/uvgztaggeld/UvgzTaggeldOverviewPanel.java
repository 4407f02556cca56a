package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import ag.leonardo.leonardo.bfssake.FloatRenderer;
import ag.leonardo.leonardo.bfssake.MultiLineHeaderRenderer;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld.TaggeldTotalStringRenderer;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

/**
 * This class creates the table which gives an overview of the periods of the operation UVG Taggeld. 
 *
 */
public final class UvgzTaggeldOverviewPanel extends JPanel {
	private static final String PLEASE_FILL_MISSING_MANDATORY_DATA = "PleaseFillMissingMandatoryData";

	private static final int SP_HEIGHT = 147;

	private JScrollPane overviewPeriodsScrollPane;

	private UvgzTaggeldInputRechner rechner;
	private JTable overviewTable;
	private JPanel overviewTablePanel;
	
	private RentenIntegerRenderer integerRenderer;
	private UvgzRentenFloatRenderer rentenFloatRenderer;
	private UvgzOverviewTaggeldPeriodsTableModel overviewTaggeldPeriodsTableModel;

	private UvgzTaggeldDateEditor taggeldDateEditor;
	private UvgzTaggeldFloatEditor taggeldFloatEditor;

	private Calendar utPlus3DaysCal;

	private JScrollPane totalScrollPane;
	private UvgzOverviewTaggeldPeriodsTableModel totalTableModel;
	private JTable totalTable;

	private Calendar billingCal;

	private transient TableColumnModelListener overviewTableColumnModelListener;

	private JButton deletePeriodsButton;

	private Component strut;

	private UvgzRentenPairFloatEditor rentenPairFloatEditor;

	private Calendar utPlus1DayCal;

	/**
	 * Constructor
	 * @param rechner reference to the class that controls the chart and the mechanism
	 * updating the animation.
	 * @param manager instance through which we obtain around the accident date and the 
	 * billing date.
	 */
	public UvgzTaggeldOverviewPanel(UvgzTaggeldInputRechner rechner, ObjectSpaceManager manager) {
		this.rechner = rechner;
		// calculate out some dates
		billingCal = manager.findDate("billingdate");
		utPlus3DaysCal = (Calendar)manager.findDate("accidentdate").clone();
		// Only the clones are shifted, so the Calendar returned by findDate is left unchanged.
		utPlus3DaysCal.add(Calendar.DAY_OF_YEAR,3);
		utPlus1DayCal = (Calendar)manager.findDate("accidentdate").clone();
		utPlus1DayCal.add(Calendar.DAY_OF_YEAR,1);
		// Only a column width change is acted on. The new widths are copied from the overview
		// table to the total table so their columns stay lined up.
		this.overviewTableColumnModelListener = new TableColumnModelListener() {
			public void columnAdded(TableColumnModelEvent e) {}
			public void columnMarginChanged(ChangeEvent e) {
				updateTableWidth(overviewTable,totalTable);
			}
			public void columnMoved(TableColumnModelEvent e) {}
			public void columnRemoved(TableColumnModelEvent e) {}
			public void columnSelectionChanged(ListSelectionEvent e) {}
		};
		initialize();
	}

	/**
	 * Method in charge of handling the action performed at the level of the table width
	 * depending whether the overview table or the total table is changed.
	 */
	protected void handleTableWidth(Object source) {
		if (source == overviewTable) {
			updateTableWidth(overviewTable,totalTable);
		} else if (source == totalTable) {
			updateTableWidth(totalTable,overviewTable);
		}
	}

	/**
	 * Method that reproduces the changes apparent in the width of the overview table to
	 * the total table in order to ensure their lineautie. This is done by capturing the 
	 * column width on the level of the source table while applying it to the destination table.
	 * For the case of the the outstanding content of the table, this results in a 
	 * {@link Component} on the 'strut' object in the the table that is considered visible.
	 * @param source the table of which the changes will be copied.
	 * @param dest the table on which the changes will be applied.
	 */
	private void updateTableWidth(JTable source, JTable dest) {
		// check whether there's a scroll bar
		int visibleAmount = overviewPeriodsScrollPane.getVerticalScrollBar().getVisibleAmount();
		// A vertical scroll bar is present when the scroll range is larger than the visible part.
		// For example, 10 rows of 21 px give 210 px against a 147 px viewport.
		int maxy = overviewPeriodsScrollPane.getVerticalScrollBar().getMaximum();
		boolean hasSb = maxy>visibleAmount;
		
		// The overview table loses a scroll bar's width on the right when its scroll bar shows.
		// The strut takes the same width beside the total table so the columns still line up.
		strut.setVisible(hasSb);
				
		// Both tables are built with the same eight columns, so column i addresses the same field
		// in each.
		for (int i=0;i<source.getColumnCount();i++) {
			int width = source.getColumnModel().getColumn(i).getPreferredWidth();
			dest.getColumnModel().getColumn(i).setPreferredWidth(width);
		}
	}

	/**
	 * Initialization method of the table.
	 */
	private void initialize() {
		setLayout(new BorderLayout());
		setBorder(BorderFactory.createTitledBorder(LeonardoMessages.getString("rtf.leistungsuebersicht")));
		add(getOverviewTablePanel(),BorderLayout.NORTH);
	}
	
	/**
	 * Method that gives back the main panel containing the table.
	 * @return overviewTablePanel of type {@link JPanel}
	 */
	private JPanel getOverviewTablePanel() {
		if (overviewTablePanel == null) {
			overviewTablePanel = new JPanel(new BorderLayout());
			JPanel panel = new JPanel(new BorderLayout(0,10));
			// The overview table must be built before the total table, because getTotalTable
			// reuses rentenFloatRenderer, which is created here.
			panel.add(getOverviewTable(),BorderLayout.CENTER);
			JPanel southPanel = new JPanel(new BorderLayout());
			southPanel.add(getTotalTable(),BorderLayout.CENTER);
			// The strut is as wide as the look-and-feel's scroll bar, so it matches the space
			// taken by the overview table's scroll bar.
			Integer strutWidth = (Integer) UIManager.get("ScrollBar.width");
			strut = Box.createHorizontalStrut(strutWidth);

			southPanel.add(strut,BorderLayout.EAST);
			panel.add(southPanel,BorderLayout.SOUTH);
			overviewTablePanel.add(panel,BorderLayout.NORTH);
			
			JPanel deleteButtonPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			deleteButtonPanel.add(getDeletePeriodsButton());
			overviewTablePanel.add(deleteButtonPanel,BorderLayout.SOUTH);
			Dimension dim = overviewTablePanel.getPreferredSize();
			// The panel keeps its natural width but a fixed height of 257 px, whatever the number
			// of rows.
			overviewTablePanel.setPreferredSize(new Dimension(dim.width,257));
			overviewTablePanel.setSize(new Dimension(dim.width,257));

		}
		return overviewTablePanel;
	}

	/**
	 * Method that gives back the button that enables the deletion if a period in 
	 * the table.
	 * @return deletePeriodsButton of type {@link JButton}
	 */
	private JButton getDeletePeriodsButton() {
		if (deletePeriodsButton == null) {
			deletePeriodsButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
			deletePeriodsButton.setEnabled(false);
			deletePeriodsButton.addActionListener(e -> {
                // The row is read before stopEditors, which may commit a pending edit and so
                // change the model.
                int selectedRow = overviewTable.getSelectedRow();
                stopEditors();
                // Deleting the first row removes every period, not just row 0. A single fresh row
                // is then added that starts the day after the accident and has no end date. This
                // keeps the table from ever being left empty.
                if (selectedRow==0) {
                    // first row that will be deleted => replace with empty row
                    int rowCount = overviewTaggeldPeriodsTableModel.getRowCount();
                    // rowCount is taken before the loop, and row 0 is removed each time because
                    // the remaining rows shift up.
                    for (int i = 0; i < rowCount; i++) {
                        overviewTaggeldPeriodsTableModel.deleteRow(0);
                    }
                    
                    ArrayList<Date> vonBisList = new ArrayList<>();
                    vonBisList.add(utPlus1DayCal.getTime());
                    vonBisList.add(null);                   
                    overviewTaggeldPeriodsTableModel.addRow(null, vonBisList, null, null, null, null, null);
                    
                } else {
                    // selectedRow is at least 1 here, because the button is only enabled while a
                    // row is selected. The to-date (column 2) of the row before the deleted one is
                    // then applied again from that row.
                    overviewTaggeldPeriodsTableModel.deleteRow(selectedRow);                    
                    // propagation of the preceding periods changes
                    Date toDate = (Date) overviewTaggeldPeriodsTableModel.getValueAt(selectedRow-1,2);

                    overviewTaggeldPeriodsTableModel.propagateToDate(selectedRow-1, toDate);
                }
                rechner.updateChart();
            });
		}
		return deletePeriodsButton;
	}

	/**
	 * Method that creates and settles the overview table with its renderers,
	 * editors and an initial row.
	 * @return JScrollPane <code>overviewPeriodsScrollPane</code>
	 */
	protected JScrollPane getOverviewTable() {
		if (overviewPeriodsScrollPane == null) {
			overviewTaggeldPeriodsTableModel = new UvgzOverviewTaggeldPeriodsTableModel(rechner);
			overviewTable = new TooltipTable(overviewTaggeldPeriodsTableModel);
			overviewPeriodsScrollPane = new JScrollPane(overviewTable);
			// SP_HEIGHT of 147 px at a row height of 21 px gives 7 visible rows before scrolling
			// starts.
			overviewTable.setPreferredScrollableViewportSize(new Dimension(740,SP_HEIGHT));
			overviewTable.setRowHeight(21);

			// renderer
			rentenFloatRenderer = new UvgzRentenFloatRenderer(true);
			FloatRenderer floatRenderer = new FloatRenderer(true,false,true);
			integerRenderer = new RentenIntegerRenderer(null,true);
			overviewTable.setDefaultRenderer(Date.class,new UvgzDateRenderer(rechner,true,false,true));
			overviewTable.setDefaultRenderer(Integer.class, integerRenderer);
			overviewTable.setDefaultRenderer(Float.class, rentenFloatRenderer);
			// Column 0 holds the Float grade read in isMandatoryFieldsOk. It uses its own renderer
			// and editor instead of the Float defaults.
			overviewTable.getColumnModel().getColumn(0).setCellRenderer(floatRenderer);
			overviewTable.getTableHeader().setReorderingAllowed(false);
			overviewTable.getColumnModel().getColumn(0).setPreferredWidth(70);
			overviewTable.getColumnModel().getColumn(1).setPreferredWidth(100);
			overviewTable.getColumnModel().getColumn(2).setPreferredWidth(100);
			overviewTable.getColumnModel().getColumn(3).setPreferredWidth(100);
			overviewTable.getColumnModel().getColumn(4).setPreferredWidth(100);
			overviewTable.getColumnModel().getColumn(5).setPreferredWidth(100);
			overviewTable.getColumnModel().getColumn(6).setPreferredWidth(100);
			overviewTable.getColumnModel().getColumn(7).setPreferredWidth(100);

			// editors
			taggeldDateEditor = new UvgzTaggeldDateEditor(rechner,utPlus1DayCal,billingCal,true);
			overviewTable.setDefaultEditor(Date.class, taggeldDateEditor);
			taggeldFloatEditor = new UvgzTaggeldFloatEditor(rechner,true);
			rentenPairFloatEditor = new UvgzRentenPairFloatEditor(rechner);
			overviewTable.getColumnModel().getColumn(0).setCellEditor(taggeldFloatEditor);
			overviewTable.getColumnModel().getColumn(4).setCellEditor(rentenPairFloatEditor);
			overviewTable.getColumnModel().getColumn(5).setCellEditor(rentenPairFloatEditor);
			overviewTable.getColumnModel().getColumn(6).setCellEditor(rentenPairFloatEditor);
			overviewTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			overviewTable.getColumnModel().addColumnModelListener(overviewTableColumnModelListener);

			// initial row starting the day after the accident
			ArrayList<Date> vonBisList = new ArrayList<>();
			vonBisList.add(rechner.getUtPlus1DaysDate());
			vonBisList.add(null);
			overviewTaggeldPeriodsTableModel.addRow(null,vonBisList,null, null, null, null, null);

			// the delete button is only enabled while a row is selected
			ListSelectionModel rowSM = overviewTable.getSelectionModel();
			rowSM.addListSelectionListener(e -> {
				// Only the final selection event is handled. Enabling follows whether any row is
				// selected, where -1 means none.
				if (e.getValueIsAdjusting()) return;
				int row = overviewTable.getSelectedRow();
				deletePeriodsButton.setEnabled(row != -1);
			});

			MultiLineHeaderRenderer multilineHeaderRenderer = new MultiLineHeaderRenderer(true);
			int colCount = overviewTable.getColumnCount();
			for (int i=0;i<colCount;i++) {
				overviewTable.getColumnModel().getColumn(i).setHeaderRenderer(multilineHeaderRenderer);
			}
			updateOverviewTableHeight();
		}
		return overviewPeriodsScrollPane;
	}

	/**
	 * Method that updates the height of the overview result table,
	 * which tracks the contents of the table up to the maximum table
	 * height. From there onwards, a scroll panel is created.
	 */
	public void updateOverviewTableHeight() {

		// The row height set here must match the 21 px given to setRowHeight. For example, 3 rows
		// give 63 px, and 8 rows give 168 px, which is capped to 147 px.
		int height = overviewTaggeldPeriodsTableModel.getRowCount()*21;
		if (height>SP_HEIGHT) height = SP_HEIGHT;
		overviewTable.setPreferredScrollableViewportSize(new Dimension(740,height));
		overviewTablePanel.revalidate();

		// Fires a data change on the overview model once the viewport size has been reset.
		overviewTaggeldPeriodsTableModel.fireTableDataChanged();
	}

	/**
	 * Method that creates and settles total table. 
	 * @return JScrollPane <code>totalScrollPane</code>
	 */
	private JScrollPane getTotalTable() {
		if (totalScrollPane==null) {
			// The total table shares the overview model class but is read-only and never uses the
			// red state. It holds one row that updateTotalTable fills.
			totalTableModel = new UvgzOverviewTaggeldPeriodsTableModel(rechner) {
				public boolean isCellEditable(int rowIndex,int columnIndex) {
					return false;
				}
				public boolean isRed() {
					return false;
				}
			};
			totalTable = new TooltipTable(totalTableModel);
			totalScrollPane = new JScrollPane(totalTable) {
				// A JScrollPane holding a JTable gets the table header installed through
				// setColumnHeaderView. Ignoring that call leaves the total row without its own
				// header, directly under the overview table.
				public void setColumnHeaderView(Component view) {
					// don't display column header view
				}
			};
			totalTable.setPreferredScrollableViewportSize(new Dimension(740,
					21));
			totalTable.setRowHeight(21);
	
			// renderer
			integerRenderer = new RentenIntegerRenderer(null,true);
			totalTable.setDefaultRenderer(Integer.class, integerRenderer);
			totalTable.setDefaultRenderer(Float.class, rentenFloatRenderer);
			totalTable.setDefaultRenderer(Date.class,new UvgzDateRenderer(rechner,true));
	
			totalTable.setRowSelectionAllowed(false);
			totalTable.setColumnSelectionAllowed(false);
			totalTable.setCellSelectionEnabled(false);
			totalTable.getTableHeader().setReorderingAllowed(false);
			TaggeldTotalStringRenderer totalStrRenderer = new TaggeldTotalStringRenderer();
			totalTable.getColumnModel().getColumn(0).setCellRenderer(totalStrRenderer);
			totalTable.getColumnModel().getColumn(0).setPreferredWidth(70);
			totalTable.getColumnModel().getColumn(1).setPreferredWidth(100);
			totalTable.getColumnModel().getColumn(2).setPreferredWidth(100);
			totalTable.getColumnModel().getColumn(3).setPreferredWidth(100);
			totalTable.getColumnModel().getColumn(4).setPreferredWidth(100);
			totalTable.getColumnModel().getColumn(5).setPreferredWidth(100);
			totalTable.getColumnModel().getColumn(6).setPreferredWidth(100);
			totalTable.getColumnModel().getColumn(7).setPreferredWidth(100);
			
			// The total row has no dates, so both from and to are null.
			ArrayList<Date> vonBisList = new ArrayList<>();
			vonBisList.add(null);
			vonBisList.add(null);
	
			totalTableModel.addRow(null,vonBisList,null, null, null, null, null);
		}
		return totalScrollPane;
	}

	/**
	 * Method that gives back the table {@link AbstractTableModel} this UI
	 * is linked to.
	 * @return <code>overviewTaggeldPeriodsTableModel</code> of type {@link UvgzOverviewTaggeldPeriodsTableModel}
	 */
	public UvgzOverviewTaggeldPeriodsTableModel getModel() {
		return overviewTaggeldPeriodsTableModel;
	}
	
	/**
	 * Method that gives back the table {@link AbstractTableModel} for the total
	 * table, which is obtained by dint of the instance {@link UvgzOverviewTaggeldPeriodsTableModel}
	 * it is linked to.
	 * @return <code>totalTableModel</code> of type {@link UvgzOverviewTaggeldPeriodsTableModel}
	 */
	public UvgzOverviewTaggeldPeriodsTableModel getTotalModel() {
		return totalTableModel;
	}

	/**
	 * Method that gives focus to the IV scale cell editor.
	 */
	public void requestFocusInFloatEditor() {
		taggeldFloatEditor.getField().requestFocus();
	}

	/**
	 * Method that gives focus to the date cell editor.
	 */
	public void requestFocusInDateEditor() {
		taggeldDateEditor.getField().requestFocus();
	}

	/**
	 * Method that gives focus to the float cell editor.
	 */
	public void requestFocusInRentenPairFloatEditor() {
		rentenPairFloatEditor.getField().requestFocus();
	}
	
	/**
	 * Method that stops the editing in all cell editors --caused by instances of {@link UvgzTaggeldDateEditor},
	 * {@link UvgzTaggeldFloatEditor} and {@link UvgzRentenPairFloatEditor}.
	 * @return true if the editing was successfully stopped. 
	 */
	public boolean stopEditors() {
		boolean flag = taggeldDateEditor.stopCellEditing();
		if (flag) flag = taggeldFloatEditor.stopCellEditing();
		if (flag) flag = taggeldDateEditor.stopCellEditing();
		if (flag) flag = rentenPairFloatEditor.stopCellEditing();
		return flag;
	}

	/**
	 * Method that updates the total table that is linked to the overview table. This
	 * occurs when the total table is edited --the changes are put through on the total
	 * table level as well. Then the method {@link UvgzTaggeldInputRechner#updateChart()} is advoked
	 * in order to actualise the chart.
	 */
	public void updateTotalTable() {
		// total
		Integer daysTotal = overviewTaggeldPeriodsTableModel.getDaysTotal();
		Float totalTotal = overviewTaggeldPeriodsTableModel.getTotalTotal();
		totalTable.setValueAt(null, 0, 4);
		totalTable.setValueAt(daysTotal, 0, 3);
		totalTable.setValueAt(null, 0, 5);
		totalTable.setValueAt(null, 0, 6);
		totalTable.setValueAt(totalTotal, 0, 7);

		rechner.updateChart();
	}

	/**
	 * Method that returns the selected rows in the overview table.
	 * @return overviewTable selected row of type {@link JTable}
	 */
	public int getSelectedRow() {
		return overviewTable.getSelectedRow();
	}

	/**
	 * Method in charge of setting the selection at level of the indentified row
	 * of the overview table.
	 * @param overviewSelectedRow target row to mark as selected.
	 */
	public void setSelectedRow(int overviewSelectedRow) {
		overviewTable.getSelectionModel().setSelectionInterval(overviewSelectedRow,overviewSelectedRow);
	}

	/**
	 * Method that clears out the selection in the overview table.
	 */
	public void clearSelection() {
		overviewTable.clearSelection();
	}

	/**
	 * Method that gives back the overview table.
	 * @return overviewTable of type {@link JTable}
	 */
	public JTable getOverviewJTable() {
		return overviewTable;
	}

	/**
	 * Method that tells you whether the mandatory fields in the overview table 
	 * are filled out. 
	 * @return true if they are correct
	 */
	public boolean isMandatoryFieldsOk() {
		int rowCount = overviewTable.getRowCount();
		for (int i=0;i<rowCount;i++) {
			Date fromDate = (Date)overviewTaggeldPeriodsTableModel.getValueAt(i,1);
			Date toDate = (Date)overviewTaggeldPeriodsTableModel.getValueAt(i,2);
			Float ivGrad = (Float)overviewTaggeldPeriodsTableModel.getValueAt(i,0);
			// A missing grade is always reported. From and to dates are only required when the
			// grade is non-zero, so a row with grade 0 may have no dates.
			if (ivGrad == null) {
				// Checking stops at the first missing field. The warning names its column, and
				// that cell is opened for editing.
				LeoAlert.showWarningOkOnly(this,PLEASE_FILL_MISSING_MANDATORY_DATA,overviewTable.getColumnName(0),null);
				handleFocus(i,0,overviewTable);
				return false;
			}
			if (ivGrad.floatValue() != 0) {
				if (fromDate == null) {
					LeoAlert.showWarningOkOnly(this,PLEASE_FILL_MISSING_MANDATORY_DATA,
							overviewTable.getColumnName(1) + " " + LeonardoMessages.getString("date.date.long"),null);
					handleFocus(i,1,overviewTable);
					return false;
				}
				if (toDate == null) {
					LeoAlert.showWarningOkOnly(this,PLEASE_FILL_MISSING_MANDATORY_DATA,
							overviewTable.getColumnName(2) + " " + LeonardoMessages.getString("date.date.long"),null);
					handleFocus(i,2,overviewTable);
					return false;
				}
			}
		}
		return true;
	}

	/**
	 * Method in charge of setting the edition focus onto the specifiedcolumn and row
	 * in the table.
	 * @param row index of the row that the editor will be applied to.
	 * @param column index of the column that will be receive the focus.
	 * @param editedTable instance of type {@link JTable} that is under edition.
	 */
	private void handleFocus(int row, int column, JTable editedTable) {
		editedTable.scrollRectToVisible(editedTable.getCellRect(row,column,true));
		editedTable.getSelectionModel().setSelectionInterval(row,row);
		editedTable.editCellAt(row,column);
		// Only columns 0, 1 and 2 are passed in. Column 0 uses the float editor, and any other
		// column is given to the date editor.
		if (column == 0) {
			requestFocusInFloatEditor();
		} else {
			requestFocusInDateEditor(); // if column is 1 or 2
		}
	}
}
