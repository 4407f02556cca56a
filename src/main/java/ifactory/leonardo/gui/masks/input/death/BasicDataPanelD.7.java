package ifactory.leonardo.gui.masks.input.death;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFPlatformUtils;
import ifactory.leonardo.gui.ObjectSpacePanel;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataDateEditor;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataDateRenderer;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataPanelInterface;
import ifactory.leonardo.gui.masks.input.invalidity.BasicDataStringEditor;
import ifactory.util.FontUtils;
import ifactory.util.LeonardoTableRenderer;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.util.Date;
import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.ScrollPaneConstants;
import javax.swing.SwingUtilities;

/**
 * The basic data panel of the death input mask.
 */
@SuppressWarnings("serial")
public final class BasicDataPanelD extends ObjectSpacePanel implements BasicDataPanelInterface {
    
	private boolean bigFont = System.getProperty("bigfont","").equals("true");
	
    private int tableWidth;
    private ChildrenTableModelD childrenTableModel;
    private PartnerTableModelD partnerTableModel;
    private JTable childrenTable;
    private BasicDataDateEditor childrenDateEditor;
    private BasicDataDateEditor partnerDateEditor;
    private BasicDataDateEditor otherPersonsDateEditor;
    private BasicDataStringEditor childrenNameEditor;
    private BasicDataStringEditor partnerNameEditor;
    private BasicDataStringEditor otherPersonsNameEditor;
    private BasicDataStringEditor childrenCommentEditor;
    private BasicDataStringEditor partnerCommentEditor;
    private BasicDataStringEditor otherPersonsCommentEditor;
    private GeschlechtEditor geschlechtEditor;
	private GeschlechtEditor partnerGeschlechtEditor;
    private GeschlechtEditor otherPersonsGeschlechtEditor;
	private JScrollPane otherPersonsScrollPane;
    private OtherPersonsTableModelD otherPersonsTableModel;
	private JTable otherPersonsTable;
	private JTable partnerTable;
	private JPanel otherPersonsTablePanel;
	private JButton deleteOtherPersonsButton;
	private boolean addingEmptyRow;
	private boolean mac;
	private int macOffset;
	private GeschlechtRenderer childrenGeschlechtRenderer;
	
	private GeschlechtRenderer otherPersonsGeschlechtRenderer;
	private JPanel headerPanel;
	private BasicDataDateRenderer otherPersonsDateRenderer;
	private BasicDataStringRenderer otherPersonsNameRenderer;

    
	@Override
	public void handleTab(AbstractCellEditor cellEditor, int editedRow, int editedColumn, JTable table) {
    	// Focus moves only if the current value is accepted; a rejected value keeps the caret in
    	// the cell being edited.
    	if (cellEditor.stopCellEditing()){
    		// Wraps to the next row after the last column, and from the last row back to row 0.
    		// With 4 columns, editing (1,3) moves to (2,0); editing (lastRow,3) moves to (0,0).
    		int column = editedColumn + 1;
    		if (column == table.getColumnCount())
    			column = 0;
    		int row = editedRow;
    		// The column only drops to the same or a lower index when it wrapped, so that alone
    		// decides the row change.
    		if (column <= editedColumn) {
    			row = editedRow + 1;
    			if (row == table.getRowCount())
    				row = 0;
    		}
    		handleFocus(row, column, table);
 	 	}   	
    }

	/**
	 * Handle the backward tab to move to the previous cell.
	 */
	@Override
    public void handleBackwardTab(AbstractCellEditor cellEditor, int editedRow, int editedColumn, JTable table) {
    	// The row is taken before editing stops, and it changes only when the column wraps below
    	// 0. From (0,0) focus goes to the last column of the last row.
    	int row=editedRow;
    	if (cellEditor.stopCellEditing()){
    		int column = editedColumn - 1;
    		if (column < 0) {
    			row--;
				if (row < 0)
					row = table.getRowCount()-1;
				column = table.getColumnCount()-1;
			}
    		handleFocus(row, column, table);
 	 	}
    }
    
    /**
     * Selects the row, starts editing the cell, then focuses the matching editor's text field so
     * typing goes straight into the editor. Columns 0 and 3 are matched by index, the rest by
     * column class.
     */
    public void handleFocus(int row, int column, JTable table) {

    	// The row is selected before editCellAt so the edited cell is on the selected row.
    	table.getSelectionModel().setSelectionInterval(row, row);
		table.editCellAt(row, column);
		if (column == 0)
			requestFocusInNameEditor(table);
		// This is a separate if, not an else: after column 0 the class checks below still run.
		if (column == 3)
			requestFocusInCommentEditor(table);
		else if (table.getColumnClass(column).equals(Integer.class))
			requestFocusInIntegerEditor(table);
		else if (table.getColumnClass(column).equals(Date.class))
			requestFocusInDateEditor(table);
    }

	private void requestFocusInDateEditor(JTable table) {
		if (table == childrenTable)
			childrenDateEditor.getField().requestFocus();
		else if (table == partnerTable) {
			partnerDateEditor.getField().requestFocus();
		} else if (table == otherPersonsTable) {
			otherPersonsDateEditor.getField().requestFocus();
		}
	}

	private void requestFocusInNameEditor(JTable table) {
    	if (table == childrenTable)
			childrenNameEditor.getField().requestFocus();
		else if (table == partnerTable) {
			partnerNameEditor.getField().requestFocus();
		} else if (table == otherPersonsTable) {
			otherPersonsNameEditor.getField().requestFocus();
		}
	}

	private void requestFocusInCommentEditor(JTable table) {
    	if (table == childrenTable)
			childrenCommentEditor.getField().requestFocus();
		else if (table == partnerTable) {
			partnerCommentEditor.getField().requestFocus();
		} else if (table == otherPersonsTable) {
			otherPersonsCommentEditor.getField().requestFocus();
		}
	}

	private void requestFocusInIntegerEditor(JTable table) {
    	if (table == childrenTable)
			geschlechtEditor.getField().requestFocus();
		else if (table == partnerTable) {
			partnerGeschlechtEditor.getField().requestFocus();
		} else if (table == otherPersonsTable) {
			otherPersonsGeschlechtEditor.getField().requestFocus();
		}
	}

	/**
	 * Check the data mandatory fields on all tables.
	 * @return true if all mandatory fields are filled
	 */
    public boolean isMandatoryFieldsOk() {
    	
    	// Tables are checked partner, then children, then other persons. Checking stops at the
    	// first failing table, so only one alert is shown per call.
    	boolean dataOk = false;
    	
    	dataOk = isPartnerTableOk();
    	
    	if (dataOk) {
    		dataOk = isChildrenTableOk();
    	}
    	
    	if (dataOk) {
    		dataOk = isOtherPersonsTableOk();
    	}
    	     
        return dataOk;
    }

	/**
	 * Check the validity and completeness of the Children Table data.
	 * Rows holding data need name, birthdate and sex; in the first two rows
	 * a set sex alone does not count as data.
	 * Trigger an alert if incomplete.
	 */
	private boolean isChildrenTableOk() {
		
		int nbRows = childrenTable.getRowCount();
		
		for (int row = 0 ; row < nbRows ; row++ ) {
			
			String nom = (String)childrenTableModel.getValueAt(row, 0);
			Date geburtsdatum = (Date)childrenTableModel.getValueAt(row, 1);
			String comment = (String)childrenTableModel.getValueAt(row, 3);
			// A missing sex counts as 2, which these checks treat as "not set".
			Integer sexe   = getChildSex(row);
			
			boolean isDataSet = nom != null || geburtsdatum != null || comment != null ||
					(!sexe.equals(2));
			
			// In rows 0 and 1 a set sex alone does not mark the row as filled. Only a name,
			// birthdate or comment does.
			if (isDataSet &&  row < 2)
				isDataSet = nom != null || geburtsdatum != null || comment != null;
			
			if (isDataSet
					&&
				(nom == null 
				|| geburtsdatum == null
				|| sexe.equals(2)
				)) 
			{
				// Focus goes to the first missing field in order name, birthdate, sex. Column 2 is
				// the default, because only the sex can be missing when name and birthdate are
				// set.
				int focusColIndex = 2;
				if (nom == null)
					focusColIndex = 0;
				else if (geburtsdatum == null)
					focusColIndex = 1;
					

				LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData",
						childrenTable.getColumnName(focusColIndex), null);
				// Only the first incomplete row is reported and focused.
				this.handleFocus( row, focusColIndex, childrenTable);
				return false;
			} 

		}
		return true;
	}

		
	private Integer getChildSex(int row) {
			
			Integer sexe   = (Integer)childrenTableModel.getValueAt(row, 2);
			
			if (sexe == null)
				sexe   = 2;
			
			return sexe;
	}

	/**
	 * Check the validity and completeness of the Partner Table data.
	 * Rows holding a name, birthdate or comment need name, birthdate and sex.
	 * Trigger an alert if incomplete.
	 */
	private boolean isPartnerTableOk() {
		
		int nbRows = partnerTable.getRowCount();
		
		for (int row = 0 ; row < nbRows ; row++ ) {
			
			String nom = (String)partnerTableModel.getValueAt(row, 0);
			Date geburtsdatum = (Date)partnerTableModel.getValueAt(row, 1);
			String comment = (String)partnerTableModel.getValueAt(row, 3);
			// Unlike the children table, a set sex alone never marks a partner row as filled.
			Integer sexe   = (Integer)partnerTableModel.getValueAt(row, 2);
			
			if (sexe == null)
				sexe   = 2;
			
			boolean isDataSet = nom != null || geburtsdatum != null || comment != null;
			
			if (isDataSet && 
				(nom == null 
				|| geburtsdatum == null
				// comment not mandatory
				|| sexe.equals(2)
				)
				) {
				int focusColIndex = 2;
				if (nom == null)
					focusColIndex = 0;
				else if (geburtsdatum == null)
					focusColIndex = 1;
					

				LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData",
						partnerTable.getColumnName(focusColIndex), null);
				this.handleFocus( row, focusColIndex, partnerTable);
				return false;
			} 

		}
		return true;
	}

	/**
	 * Check the validity and completeness of the Other Persons Table data.
	 * Rows holding data need name, birthdate and sex; in the first row
	 * a set sex alone does not count as data.
	 * Trigger an alert if incomplete.
	 */
	private boolean isOtherPersonsTableOk() {
		
		int nbRows = otherPersonsTable.getRowCount();
		
		for (int row = 0 ; row < nbRows ; row++ ) {
			
			String nom = (String)otherPersonsTableModel.getValueAt(row, 0);
			Date geburtsdatum = (Date)otherPersonsTableModel.getValueAt(row, 1);
			String comment = (String)otherPersonsTableModel.getValueAt(row, 3);
			Integer sexe   = (Integer)otherPersonsTableModel.getValueAt(row, 2);
			
			boolean isDataSet = nom != null || geburtsdatum != null || comment != null ||
					(!sexe.equals(2));
			
			// Only row 0 ignores a set sex alone here, not rows 0 and 1 as for children.
			if (isDataSet &&  row == 0)
					isDataSet = nom != null || geburtsdatum != null || comment != null;

			if (isDataSet
					&&
				(nom == null 
				|| geburtsdatum == null
				// comment is not mandatory
				|| sexe.equals(2)
				) 
			   )
			{
				int focusColIndex = 2;
				if (nom == null)
					focusColIndex = 0;
				else if (geburtsdatum == null)
					focusColIndex = 1;
					
				
				LeoAlert.showWarningOkOnly(this, "PleaseFillMissingMandatoryData", 
						otherPersonsTable.getColumnName(focusColIndex), null
						);
				this.handleFocus( row, focusColIndex, otherPersonsTable);
				return false;
			} 

		}
		return true;
	}

    /**
	 * Add an empty row to the table
	 */
	@Override
	public void addEmptyRow(JTable table) {
		// The partner table never gets an extra empty row. New rows start with sex 2, i.e. unset.
		if (table == childrenTable) {
	    	// The flag stays true until events already queued by the insert and revalidate have
	    	// run. Listeners can check isAddingEmptyRow to ignore them.
	    	addingEmptyRow = true;
	        childrenTableModel.addRow(null,null,2,null,null);
	        revalidate();
			SwingUtilities.invokeLater(() -> addingEmptyRow = false);
		} else if (table == otherPersonsTable) {
	    	addingEmptyRow = true;
	        otherPersonsTableModel.addRow(null,null,2,null,null);
	        revalidate();
			SwingUtilities.invokeLater(() -> addingEmptyRow = false);
		}
	}

	@Override
	public void preSave() {
		stopTableEditors();
	}
	
	private JPanel getOtherPersonsTablePanel() {
		if (otherPersonsTablePanel == null) {
			otherPersonsTablePanel = new JPanel(new BorderLayout(5,5));
			JPanel aPanel = new JPanel(new FlowLayout(FlowLayout.LEFT));
			aPanel.add(getDeleteOtherPersonsButton());
			JPanel aPanel2 = new JPanel(new BorderLayout());
			aPanel2.add(aPanel, BorderLayout.WEST);
			otherPersonsTablePanel.add(aPanel2, BorderLayout.SOUTH);
			// macOffset must be set before the panel below is first laid out.
			macOffset = getMacHeightOffset();
			JPanel aPanel3 = new JPanel(new BorderLayout()) {
				@Override
				public Dimension getPreferredSize() {
					// The height follows the row count because the scroll pane never shows a
					// vertical scrollbar. With 3 rows of 21 px the height is 3*21+1+macOffset =
					// 64+macOffset.
					return new Dimension(tableWidth, 
							otherPersonsTable.getRowCount()*otherPersonsTable.getRowHeight()+1+
							macOffset);
				}
			};
			aPanel3.add(getOtherPersonsTable(), BorderLayout.CENTER);
			otherPersonsTablePanel.add(aPanel3, BorderLayout.CENTER);
		}
		return otherPersonsTablePanel;
	}

	private JButton getDeleteOtherPersonsButton() {
		if (deleteOtherPersonsButton == null) {
			deleteOtherPersonsButton = new JButton(LeonardoMessages.getString("deleteline.label")){
				@Override
				public void transferFocus() {
					// Tab from the button leaves the table area for the lawyer's last name field.
					// Shift-Tab goes back to the name cell of the first other-persons row.
					getLawyerLastname().requestFocus();
				}
				@Override
				public void transferFocusBackward() {
					otherPersonsTable.editCellAt(0, 0);
					otherPersonsNameEditor.getField().requestFocus();					
				}
			};
			// The button stays disabled until a row is selected; see the selection listener.
			deleteOtherPersonsButton.setEnabled(false);
			deleteOtherPersonsButton.addActionListener(e ->{
					// The selected row is read before editing is cancelled. Cancelling rather than
					// stopping discards a pending edit instead of writing it into the table.
					int selectedRow = otherPersonsTable.getSelectedRow();
					cancelTableEditors();
					otherPersonsTableModel.deleteRow(selectedRow);
					// After a delete, one empty row is appended if the last row holds data, so a
					// blank row for new input stays at the end.
					if (!otherPersonsTableModel.isRowEmpty(otherPersonsTableModel.getRowCount()-1))
						addEmptyRow(otherPersonsTable);
					this.revalidate();
				});
		}
		return deleteOtherPersonsButton;
	}

	private JScrollPane getOtherPersonsTable() {
		if (otherPersonsScrollPane == null) {
			otherPersonsTableModel = new OtherPersonsTableModelD();
			otherPersonsTable = new JTable(otherPersonsTableModel);
			if (IFPlatformUtils.isMacPlatform()) {
				otherPersonsTable.setGridColor(Color.BLACK);
			}
			otherPersonsScrollPane = new JScrollPane(otherPersonsTable);
			otherPersonsScrollPane.setVerticalScrollBarPolicy(ScrollPaneConstants.VERTICAL_SCROLLBAR_NEVER);
			otherPersonsScrollPane.setBorder(BorderFactory.createMatteBorder(1,1,0,0,Color.GRAY));
			// The table has no header of its own. Column titles come from labels in the header
			// panel.
			otherPersonsTable.setTableHeader(null);
			otherPersonsScrollPane.setColumnHeaderView(null);
			otherPersonsTable.setRowHeight(21);			
			otherPersonsDateRenderer = new BasicDataDateRenderer(this);
			otherPersonsTable.setDefaultRenderer(Date.class, otherPersonsDateRenderer);
			otherPersonsNameRenderer = new BasicDataStringRenderer(this);
			otherPersonsNameRenderer.setMandatory(false);
			otherPersonsTable.getColumnModel().getColumn(0).setCellRenderer(otherPersonsNameRenderer);
			LeonardoTableRenderer commentRenderer = new LeonardoTableRenderer();
			commentRenderer.setMandatory(false);
			otherPersonsTable.getColumnModel().getColumn(3).setCellRenderer(commentRenderer);
			otherPersonsDateEditor = new BasicDataDateEditor(this);
			otherPersonsNameEditor = new BasicDataStringEditor(false, this);
			otherPersonsCommentEditor = new BasicDataStringEditor(false, this);
			otherPersonsTable.setDefaultEditor(Date.class, otherPersonsDateEditor);
			otherPersonsTable.getColumnModel().getColumn(0).setCellEditor(otherPersonsNameEditor);
			otherPersonsGeschlechtRenderer = new GeschlechtRenderer(this);
			otherPersonsGeschlechtEditor = new GeschlechtEditor(this);
			otherPersonsTable.getColumnModel().getColumn(2).setCellRenderer(otherPersonsGeschlechtRenderer);
			otherPersonsTable.getColumnModel().getColumn(2).setCellEditor(otherPersonsGeschlechtEditor);
			otherPersonsTable.getColumnModel().getColumn(3).setCellEditor(otherPersonsCommentEditor);
			int vColIndex = 1;
			int hColIndex = 1;
			// One pixel of spacing in both directions.
			Dimension d = new Dimension(vColIndex, hColIndex);
			otherPersonsTable.setIntercellSpacing(d);
			// Single selection, so the delete button removes exactly one row.
			otherPersonsTable.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
			ListSelectionModel rowSM = otherPersonsTable.getSelectionModel();
			rowSM.addListSelectionListener(e -> {
				//Ignore extra messages.
				if (e.getValueIsAdjusting()) return;
				int row = otherPersonsTable.getSelectedRow();
				deleteOtherPersonsButton.setEnabled(row > -1);				
			});
			setOtherPersonsTableColumnsWidth();
		}
		return otherPersonsScrollPane;
	}

	@Override
	public boolean isAddingEmptyRow() {
		return addingEmptyRow;
	}
	
	@Override
	public boolean isSuvaImported(JTable table, int row, int column) {
		if (table == childrenTable) {
			return childrenTableModel.isSuvaImported(row, column);
		} else if (table == otherPersonsTable) {
			return otherPersonsTableModel.isSuvaImported(row, column);
		}
		// partner data is not checked for import
		return false;
	}
	
	@Override
	public void updateComponentsFont(boolean bigFont) {
		super.updateComponentsFont(bigFont);
		initTablesOffsets();
	}
	
	private void initTablesOffsets() {
		// The property is read again here, because the font setting may have changed since
		// construction.
		bigFont = System.getProperty("bigfont","").equals("true");
		mac = IFPlatformUtils.isMacPlatform();
		// macOffset is recomputed before widths and revalidate, since the panel's preferred height
		// uses it.
		macOffset = getMacHeightOffset();
		updateEditorsFont();
		updateRenderersFont();
		setPartnerTableColumnsWidths();
		setChildrenTableColumnsWidths();
		setOtherPersonsTableColumnsWidth();
		revalidate();
	}
	
	private void updateRenderersFont() {
		FontUtils.updateComponentTreeUI(childrenGeschlechtRenderer);
		FontUtils.updateComponentTreeUI(otherPersonsGeschlechtRenderer);
	}
	
	private void setChildrenTableColumnsWidths() {
		// The widths run later on the event thread so the harmed-person fields they copy are laid
		// out first. Columns line up with those fields.
		SwingUtilities.invokeLater( () -> {
			// table columns max dimension
			int widthName = getHarmedLastname().getSize().width;
			childrenTable.getColumnModel().getColumn(0).setMaxWidth(widthName);
			childrenTable.getColumnModel().getColumn(0).setPreferredWidth(widthName);
			// This is the gap from the end of the last-name field to the start of the first-name
			// field. For example, last name at x=10 with width 150 and first name at x=300 give
			// 300-10-150 = 140.
			int widthGt = getHarmedFirstname().getLocation().x 
						- getHarmedLastname().getLocation().x 
						- widthName;
			childrenTable.getColumnModel().getColumn(1).setMaxWidth(widthGt);
			childrenTable.getColumnModel().getColumn(1).setPreferredWidth(widthGt);
			int widthSex = getRechnungstagCombo().getPreferredSize().width;
			childrenTable.getColumnModel().getColumn(2).setMaxWidth(widthSex);
			childrenTable.getColumnModel().getColumn(2).setPreferredWidth(widthSex);
		});
	}
	
	private void setPartnerTableColumnsWidths() {
		SwingUtilities.invokeLater( () -> {
			// table columns max dimension
			int widthName = getHarmedLastname().getSize().width;
			partnerTable.getColumnModel().getColumn(0).setMaxWidth(widthName);
			partnerTable.getColumnModel().getColumn(0).setPreferredWidth(widthName);
			int widthGt = getHarmedFirstname().getLocation().x 
						- getHarmedLastname().getLocation().x 
						- widthName;
			partnerTable.getColumnModel().getColumn(1).setMaxWidth(widthGt);
			partnerTable.getColumnModel().getColumn(1).setPreferredWidth(widthGt);
			int widthSex = getRechnungstagCombo().getPreferredSize().width;
			partnerTable.getColumnModel().getColumn(2).setMaxWidth(widthSex);
			partnerTable.getColumnModel().getColumn(2).setPreferredWidth(widthSex);
			// The header is filled inside the same deferred task so it uses the widths just set.
			fillTheHeaderPanel();
		});
	}
	
	/**
	 * Header labels take the max widths of partner columns 0 to 2 so they line up with the cells
	 * below. The comment label takes column 3's current width, since that column has no max set
	 * here.
	 */
	private void fillTheHeaderPanel()
	{
		// The panel is emptied first so repeated calls after font changes do not add the labels
		// twice.
		getHeaderPanel().removeAll();
		Dimension dim = getPartnerFirstnameLabel().getPreferredSize();

		getPartnerFirstnameLabel().setPreferredSize( new Dimension(partnerTable.getColumnModel().getColumn(0).getMaxWidth(), dim.height) );
		getPartnerBirthdateLabel().setPreferredSize( new Dimension(partnerTable.getColumnModel().getColumn(1).getMaxWidth(), dim.height) );
		getPartnerSexLabel().setPreferredSize( new Dimension(partnerTable.getColumnModel().getColumn(2).getMaxWidth(), dim.height) );
		getPartnerCommentLabel().setPreferredSize( new Dimension(partnerTable.getColumnModel().getColumn(3).getWidth(), dim.height) );
		
		// headerPanel is used directly, since getHeaderPanel() above has already created it.
		headerPanel.add(getPartnerFirstnameLabel());
		headerPanel.add(getPartnerBirthdateLabel());
		headerPanel.add(getPartnerSexLabel());
		headerPanel.add(getPartnerCommentLabel());
	}
	
	private void setOtherPersonsTableColumnsWidth() {
		SwingUtilities.invokeLater( () -> {
			// table columns max dimension
			int widthName = getHarmedLastname().getSize().width;
			otherPersonsTable.getColumnModel().getColumn(0).setMaxWidth(widthName);
			otherPersonsTable.getColumnModel().getColumn(0).setPreferredWidth(widthName);
			int widthGt = getHarmedFirstname().getLocation().x 
						- getHarmedLastname().getLocation().x 
						- widthName;
			otherPersonsTable.getColumnModel().getColumn(1).setMaxWidth(widthGt);
			otherPersonsTable.getColumnModel().getColumn(1).setPreferredWidth(widthGt);
			int widthSex = getRechnungstagCombo().getPreferredSize().width;
			otherPersonsTable.getColumnModel().getColumn(2).setMaxWidth(widthSex);
			otherPersonsTable.getColumnModel().getColumn(2).setPreferredWidth(widthSex);		});
	}

	@Override
	public boolean isVertigoImported(JTable table, int row, int column) {
		if (table == childrenTable) {
			return childrenTableModel.isVertigoImported(row, column);
		} else if (table == otherPersonsTable) {
			return otherPersonsTableModel.isVertigoImported(row, column);
		} else if (table == partnerTable) {
			return partnerTableModel.isVertigoImported(row, column);
		}
		return false;
	}
	
	public void reloadPersons() {
		childrenTableModel.reload();
		otherPersonsTableModel.reload();
		partnerTableModel.reload();
		
	}
	
	
	private JPanel getHeaderPanel(){
		if(this.headerPanel == null){
			this.headerPanel = new JPanel(new FlowLayout(FlowLayout.LEFT, 0,0));
		}
		
		return this.headerPanel;
	}
}
