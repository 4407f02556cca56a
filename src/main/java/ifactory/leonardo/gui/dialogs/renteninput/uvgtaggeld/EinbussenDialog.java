/*
 * Modal dialog for editing rows of From date, To date, Betrag and comment held by a
 * TaggeldInputRechner, with a one-row totals table below. On construction the rechner's stored
 * rows are loaded into an EinbussenTableModel and a blank row is appended. Later edits go through
 * the model, which calls back here to refresh the total and to keep a blank row at the end. Save
 * writes the rows back to the rechner. OK first checks the mandatory columns, then saves,
 * refreshes the rechner's coordination table and closes. The totals table's column widths follow
 * the main table's whenever its column margins change.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;

import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenIntegerRenderer;
import ifactory.util.FrameUtils;
import ifactory.util.LeonardoTableRenderer;
import ifactory.util.TooltipTable;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Box;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.TableColumnModelEvent;
import javax.swing.event.TableColumnModelListener;

public class EinbussenDialog extends JDialog{
	
	private JButton deleteButton;
	private TaggeldInputRechner rechner;
	private JScrollPane einbussenScrollPane;
	private EinbussenTableModel einbussenTableModel;
	private TooltipTable einbussenTable;
	private TaggeldDateEditor einbussenDateEditor;
	private TaggeldIntegerEditor taggeldIntegerEditor;

	/**
	 * Created in initialize before the tables are built, because getEinbussenTable registers it on
	 * the main table's column model; only margin changes trigger a reaction, which resizes the
	 * totals columns to match.
	 */
	private transient TableColumnModelListener einbussenTableColumnModelListener;

	private JScrollPane totalScrollPane;

	private MehrkostenEinbussenTotalTableModel totalTableModel;

	private TooltipTable einbussenTotalTable;

	private Component strut;

	private TaggeldStringEditor taggeldStringEditor;
	
	public EinbussenDialog(TaggeldInputRechner rechner) {
		// The rechner is both the owner window and the data source; initialize has to finish
		// before centering so the 700x450 size is known.
		super(rechner);
		this.rechner = rechner;
		this.setModal(true);
		this.initialize();
		FrameUtils.center(rechner, this);
	}

	private void initialize() {
		// Closing the window runs handleCancel, which disposes without saving, so the close box
		// behaves like the Cancel button.
		setDefaultCloseOperation(JDialog.DO_NOTHING_ON_CLOSE);
		addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent we) {
				handleCancel();
			}
		});
		setTitle(LeonardoMessages.getString("TaggeldKoordinationTableModel.einbussenTitle"));
		setSize(700, 450);
		
		einbussenTableColumnModelListener = new TableColumnModelListener() {

			public void columnAdded(TableColumnModelEvent e) {
			}

			public void columnMarginChanged(ChangeEvent e) {
				updateTableWidth(einbussenTable, einbussenTotalTable);
			}

			public void columnMoved(TableColumnModelEvent e) {
			}

			public void columnRemoved(TableColumnModelEvent e) {
			}

			public void columnSelectionChanged(ListSelectionEvent e) {
			}
		};
	    getContentPane().setLayout(new BorderLayout());

		JPanel centerPanel = new JPanel(new BorderLayout());
	    JPanel tablesPanel = new JPanel(new BorderLayout(0, 10));
		// The main table has to be built before the totals table, because getTotalTable calls
		// updateTotalTable, which reads einbussenTableModel.
		tablesPanel.add(getEinbussenTable(), BorderLayout.CENTER);
		JPanel southPanel = new JPanel(new BorderLayout());
		southPanel.add(this.getTotalTable(), BorderLayout.CENTER);
		// The strut is as wide as a vertical scroll bar and sits to the right of the totals table;
		// updateTableWidth shows it only while the main table scrolls, so the totals columns stay
		// under the main columns.
		Integer strutWidth = (Integer) UIManager.get("ScrollBar.width");
		strut = Box.createHorizontalStrut(strutWidth);
		southPanel.add(strut, BorderLayout.EAST);
		tablesPanel.add(southPanel, BorderLayout.SOUTH);
		centerPanel.add(tablesPanel, BorderLayout.NORTH);
		getContentPane().add(centerPanel, BorderLayout.CENTER);
		
        JPanel buttonsPanel = new JPanel(new BorderLayout());
        buttonsPanel.add(getLeftButtonsPanel(), BorderLayout.WEST);
        buttonsPanel.add(getRightButtonsPanel(), BorderLayout.EAST);
        getContentPane().add(buttonsPanel, BorderLayout.SOUTH);
        
        ((JPanel) this.getContentPane())
		.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));

	}

	/**
	 * The totals table has three columns against four in the main table: its first spans From and
	 * To, and the next two match Betrag and comment. With the starting widths 100+100, 100 and 400
	 * this gives 200, 100 and 400, the same widths getTotalTable sets. A scroll bar counts as
	 * present when its maximum exceeds its visible amount.
	 */
	private void updateTableWidth(JTable source, JTable dest) {
		int visibleAmount = einbussenScrollPane.getVerticalScrollBar().getVisibleAmount();
		int maxy = einbussenScrollPane.getVerticalScrollBar().getMaximum();
		boolean hasSb = maxy > visibleAmount;
		
		strut.setVisible(hasSb);
		
		int width = source.getColumnModel().getColumn(0).getPreferredWidth();
		width += source.getColumnModel().getColumn(1).getPreferredWidth();
		dest.getColumnModel().getColumn(0).setPreferredWidth(width);
		
		width = source.getColumnModel().getColumn(2).getPreferredWidth();
		dest.getColumnModel().getColumn(1).setPreferredWidth(width);
		
		width = source.getColumnModel().getColumn(3).getPreferredWidth();
		dest.getColumnModel().getColumn(2).setPreferredWidth(width);
		
	}

	private JScrollPane getTotalTable() {
		if(totalScrollPane == null){
			totalTableModel = new MehrkostenEinbussenTotalTableModel(){

				public boolean isCellEditable(int rowIndex, int columnIndex) {
					return false;
				}
				
			};
			einbussenTotalTable = new TooltipTable(totalTableModel);
			// Ignoring setColumnHeaderView stops JTable from installing its header when it is
			// placed in this scroll pane, so the totals row appears without column titles.
			totalScrollPane = new JScrollPane(einbussenTotalTable){
				public void setColumnHeaderView(Component view) {
				}
			};
			
			einbussenTotalTable.setPreferredScrollableViewportSize(new Dimension(700, 21));
			einbussenTotalTable.setRowHeight(21);
			RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(null, true);
			einbussenTotalTable.setDefaultRenderer(java.lang.Integer.class, integerRenderer);
			einbussenTotalTable.setRowSelectionAllowed(false);
			einbussenTotalTable.setColumnSelectionAllowed(false);
			einbussenTotalTable.setCellSelectionEnabled(false);
			einbussenTotalTable.getTableHeader().setReorderingAllowed(false);
			
			TaggeldTotalStringRenderer totalStrRenderer = new TaggeldTotalStringRenderer();
			einbussenTotalTable.getColumnModel().getColumn(0).setCellRenderer(totalStrRenderer);
			einbussenTotalTable.getColumnModel().getColumn(2).setCellRenderer(new TaggeldEmptyStringRenderer());
			
			einbussenTotalTable.getColumnModel().getColumn(0).setPreferredWidth(200);
			einbussenTotalTable.getColumnModel().getColumn(1).setPreferredWidth(100);
			einbussenTotalTable.getColumnModel().getColumn(2).setPreferredWidth(400);
			
			// This blank row is the only row; updateTotalTable writes the sum into its column 1.
			totalTableModel.addRow(null);
			
			updateTotalTable();
		}
		
		return totalScrollPane;
	}

	protected JScrollPane getEinbussenTable() {
		if (einbussenScrollPane == null) {
			einbussenTableModel = new EinbussenTableModel(this);
			einbussenTable = new TooltipTable(einbussenTableModel);
			// The rechner is given the table and all three editors, so it can reach them while the
			// dialog is open.
			this.rechner.setEinbussenTable(einbussenTable);
			
			
			einbussenScrollPane = new JScrollPane(einbussenTable);
			einbussenTable.setPreferredScrollableViewportSize(new Dimension(700,250));
			einbussenTable.setRowHeight(21);
			RentenIntegerRenderer integerRenderer = new RentenIntegerRenderer(null, true, false, true);
			// Renderers and editors are chosen by type through EinbussenTableModel.getColumnClass:
			// Date for columns 0 and 1, Integer for 2, String for 3.
			einbussenTable.setDefaultRenderer(java.util.Date.class, new DateRenderer(rechner, true, false, true));
			einbussenTable.setDefaultRenderer(java.lang.Integer.class, integerRenderer);
			einbussenTable.setDefaultRenderer(java.lang.String.class, new LeonardoTableRenderer());
			einbussenTable.getTableHeader().setReorderingAllowed(false);
			einbussenTable.getColumnModel().getColumn(0).setPreferredWidth(100);
			einbussenTable.getColumnModel().getColumn(1).setPreferredWidth(100);
			einbussenTable.getColumnModel().getColumn(2).setPreferredWidth(100);
			einbussenTable.getColumnModel().getColumn(3).setPreferredWidth(400);
			
			einbussenDateEditor = new TaggeldDateEditor(rechner, rechner.getUtCal(), true);
			einbussenTable.setDefaultEditor(java.util.Date.class, einbussenDateEditor);
			this.rechner.setEinbussenDateEditor(einbussenDateEditor);
			
			taggeldIntegerEditor = new TaggeldIntegerEditor(rechner, true);
			einbussenTable.setDefaultEditor(java.lang.Integer.class, taggeldIntegerEditor);
			this.rechner.setEinbussenIntegerEditor(taggeldIntegerEditor);
			
			taggeldStringEditor = new TaggeldStringEditor(rechner);
			einbussenTable.setDefaultEditor(java.lang.String.class, taggeldStringEditor);
			this.rechner.setEinbussenStringEditor(taggeldStringEditor);
			
			einbussenTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			
			einbussenTable.getColumnModel().addColumnModelListener(einbussenTableColumnModelListener);
			

			ListSelectionModel rowSM = einbussenTable.getSelectionModel();
			// The delete button is enabled only while a row is selected; adjusting events are
			// skipped so it updates once per change. This relies on getLeftButtonsPanel having set
			// deleteButton before the first selection occurs.
			rowSM.addListSelectionListener(e -> {
				if (e.getValueIsAdjusting()) {
					return;
				}
				int row = einbussenTable.getSelectedRow();
				deleteButton.setEnabled(row != -1);
			});

			//Add former rows
			List<EinbussenAndMehrkostenRow> formerRows = rechner.getEinbussenRows();
			if(formerRows != null){
				for (EinbussenAndMehrkostenRow row : formerRows) {
					java.util.Date from = row.getVon();
					java.util.Date to = row.getBis();
					Integer betrag = row.getBetrag();
					String comment = row.getComment();
					// addRow fires no total update and appends no automatic blank row, unlike
					// setValueAt; the total is computed later in getTotalTable, and the blank row
					// is added just below.
					einbussenTableModel.addRow(from, to, betrag, comment);
				}
			}
			//Add empty row
			if((einbussenTableModel.getRowCount() == 0) || !einbussenTableModel.isRowEmpty(einbussenTableModel.getRowCount()-1)){
				insertEmptyRow();
			}
			
			updateTableHeight();

		}
		return einbussenScrollPane;
	}
	
	private static final int SP_HEIGHT = 250;

	/**
	 * The viewport height is 21 pixels per row, matching the row height, capped at SP_HEIGHT. For
	 * example, 5 rows give 105, while 20 rows give 420, capped to 250, and the scroll pane scrolls
	 * from there.
	 */
	private void updateTableHeight() {
		int height = einbussenTableModel.getRowCount() * 21;
		if(height > SP_HEIGHT){
			height = SP_HEIGHT;
		}
		einbussenTable.setPreferredScrollableViewportSize(new Dimension(700, height));
		this.revalidate();
		einbussenTableModel.fireTableDataChanged();
	}

	private void resetData(){
		// Open edits are cancelled rather than committed, so no editor writes into a row cleared
		// here. Only the model is reset; the rechner keeps its rows until Save or OK.
		this.cancelEditors();
		einbussenTableModel.clear();
		this.insertEmptyRow();
	}
	
	private void handleOk(){
		// Validation runs before anything is saved. When a value is missing, the warning names the
		// column and the dialog stays open.
		String emptyMandatoryColumn = getEmptyMandatoryColumn();
		if(emptyMandatoryColumn != null){
			LeoAlert.showWarningOkOnly(EinbussenDialog.this, "PleaseFillMissingMandatoryData",
					emptyMandatoryColumn, null);
			return;
		}
		this.handleSave();
		rechner.updateEinbussenInKoordinationTable(einbussenTableModel);
		dispose();
	}
	
	/**
	 * Checks rows from top to bottom and returns the name of the first missing column, or null if
	 * every row passes. The comment is never required, and a row whose From, To and Betrag are all
	 * null passes, so the trailing blank row is accepted. For example, From set with To and Betrag
	 * null returns the To name; From null with Betrag set returns the From name.
	 */
	private String getEmptyMandatoryColumn() {
		for (int i = 0; i < einbussenTableModel.getRowCount(); i++) {
			java.util.Date from = (java.util.Date) einbussenTableModel.getValueAt(i, EinbussenTableModel.FROM_INDEX);
			java.util.Date to = (java.util.Date) einbussenTableModel.getValueAt(i, EinbussenTableModel.TO_INDEX);
			Integer betrag = (Integer) einbussenTableModel.getValueAt(i, EinbussenTableModel.BETRAG_INDEX);
			if (from == null) {
				if (to != null || betrag != null)
					return einbussenTableModel.getColumnName(EinbussenTableModel.FROM_INDEX);
			} else {
				if (to == null) {
					return einbussenTableModel.getColumnName(EinbussenTableModel.TO_INDEX);
				} else if (betrag == null) {
					return einbussenTableModel.getColumnName(EinbussenTableModel.BETRAG_INDEX);
				}
			}
		}
		return null;
	}

	private void handleCancel() {
		dispose();
	}

	private void handleSave() {
		einbussenTableModel.handleSave();
	}

	private JPanel getLeftButtonsPanel(){
		JPanel leftButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		deleteButton = new JButton(LeonardoMessages.getString("inputRechner.deletePeriod"));
		deleteButton.setEnabled(false); 
		deleteButton.addActionListener(e -> {
			// The selection is read before editors are cancelled, and an open editor's pending
			// value is discarded rather than stored after the rows shift. deleteRow ignores -1.
			int selectedRow = einbussenTable.getSelectedRow();
			this.cancelEditors();
			einbussenTableModel.deleteRow(selectedRow);
			/* füge eine leere Zeile hinzu wenn die Tabelle leer ist oder die letzte Zeile nicht leer ist.
			 */
			if ((einbussenTableModel.getRowCount() == 0)
					|| !einbussenTableModel.isRowEmpty(einbussenTable.getRowCount() - 1)) {
				this.insertEmptyRow();
			}
			
		});
		leftButtonsPanel.add(deleteButton);

		return leftButtonsPanel;
	}
	
	public void insertEmptyRow() {
		einbussenTableModel.addRow(null, null, null, null);
		updateTableHeight();
	}
	
	private void cancelEditors() {
		this.taggeldIntegerEditor.cancelCellEditing();
		this.einbussenDateEditor.cancelCellEditing();
		this.taggeldStringEditor.cancelCellEditing();
	}
	
	private JPanel getRightButtonsPanel(){
		JPanel rightButtonsPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		JButton saveButton = new JButton(LeonardoMessages.getString("saveButtonText"));
		rightButtonsPanel.add(saveButton);
		saveButton.addActionListener(e -> {
			// Stopping editors commits a value still being typed before saving; Save neither
			// validates nor closes.
			stopEditors();
			handleSave();
		});
		
		JButton okButton = new JButton(LeonardoMessages.getString("inputRechner.okButtonText"));  //$NON-NLS-1$
		rightButtonsPanel.add(okButton);
		okButton.addActionListener(e -> {
			// Editors are stopped first so that handleOk validates the values actually in the
			// model.
			stopEditors();
			handleOk();
			});
		JButton resetDataButton = new JButton(LeonardoMessages.getString("inputRechner.resetData"));//$NON-NLS-1$ 
		resetDataButton.addActionListener(e->{
			resetData();
		});
		rightButtonsPanel.add(resetDataButton);
		JButton cancelButton = new JButton(LeonardoMessages.getString("abbrechen"));  //$NON-NLS-1$
		rightButtonsPanel.add(cancelButton);
		cancelButton.addActionListener(e -> handleCancel());
		return rightButtonsPanel;
	}
	
	private void stopEditors() {
		// Unlike cancelEditors, this commits each editor's current value into the model.
		this.einbussenDateEditor.stopCellEditing();
		this.taggeldIntegerEditor.stopCellEditing();
		this.taggeldStringEditor.stopCellEditing();
	}
	
	public void updateTotalTable() {
		// Called by the model after every cell edit, so the total follows each change.
		Integer betragSum = einbussenTableModel.getBetragSum();
		this.totalTableModel.setValueAt(betragSum, 0, 1);
	}

	public TaggeldInputRechner getRechner() {
		return rechner;
	}
	
}
