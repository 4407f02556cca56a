/*
 * Shows a modal dialog in which the user lists children as table rows holding a first name and a
 * birth date, plus a sex column when the dialog is built for a death case. initialize builds the
 * table columns, load binds and fills the PersonsListModel, and load must run before any method
 * that reads fChildrenModel. Cell edits arrive through rowChanged, which recolours the required
 * cells of that row. On close, inputsValid trims trailing empty rows and rejects the first row
 * that lacks a name, a date or a sex, then focuses the offending cell.
 */
package com.calbetra.leonardo.gui.dialogs;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.querytable.PersonsListModel;
import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.leonardo.swing.LeoDialog;
import com.calbetra.swing.AbstractTextField;
import com.calbetra.swing.IFButton;
import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.swing.event.IFTableModelListener;
import com.calbetra.swing.table.IFComboColumn;
import com.calbetra.swing.table.IFDateColumn;
import com.calbetra.swing.table.IFDefaultTableRow;
import com.calbetra.swing.table.IFTable;
import com.calbetra.swing.table.IFTableCell;
import com.calbetra.swing.table.IFTableColumnModel;
import com.calbetra.swing.table.IFTableHeader;
import com.calbetra.swing.table.IFTableRow;
import com.calbetra.swing.table.IFTableSelectionModel;
import com.calbetra.swing.table.IFTextColumn;
import com.calbetra.util.IFPlatformUtils;
import com.calbetra.util.QuaquaComboBoxCellRenderer;

import ifactory.leonardo.model.ObjectSpaceManager;

import java.awt.Color;
import java.awt.Component;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;

import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.SwingUtilities;

public class GrunddatenKinder 
    extends LeoDialog
    implements IFTableModelListener
{
    private IFButton ivjdeleteRowButton;
    private IFButton ivjcloseButton;
    private JScrollPane ivjscrollPane;
    private JPanel ivjdialogContentPane;
    private IFTable ivjChildrenList;
    /**
     * Fixed at construction; it decides whether the sex column exists in both the column model and
     * the data model, and whether sex is checked.
     */
    private boolean isDeathCase;
    /**
     * Assigned in load; stays null until then.
     */
    private transient PersonsListModel fChildrenModel;
    /**
     * Value in the sex column that counts as "not chosen". The combo column's third item, at index
     * 2, is the blank entry.
     */
    private static final Integer UNKNOWN_SEX = Integer.valueOf(2);
    
    public GrunddatenKinder(Frame owner, boolean isDeathCase)
    {   
        super(owner);
        this.isDeathCase = isDeathCase;
        initialize();
    }
    
    /**
     * Undoes the listener wiring done in initialize and detaches the table from its model before
     * the superclass cleanup.
     */
    public void disconnect()
    {
        getDeleteRowButton().removeActionListener(this);
        getCloseButton().removeActionListener(this);
        getChildrenList().disconnectModel();
        super.disconnect();
    }
    
    private IFTable getChildrenList() {
	if (ivjChildrenList == null) {
	    ivjChildrenList = new IFTable();
	    ivjChildrenList.setName("ChildrenList");
	}
	return ivjChildrenList;
    }
    
    private IFButton getDeleteRowButton() {
	if (ivjdeleteRowButton == null) {
	    ivjdeleteRowButton = new IFButton();
	    ivjdeleteRowButton.setName("JButton1");
	    ivjdeleteRowButton.setText(LeonardoMessages.getString("deleteline.label"));
	    ivjdeleteRowButton.setActionCommand("DELETE_ROW");
	}
	return ivjdeleteRowButton;
    }
    
    private IFButton getCloseButton() {
	if (ivjcloseButton == null) {
	    ivjcloseButton = new IFButton();
	    ivjcloseButton.setName("JButton2");
	    ivjcloseButton.setText(LeonardoMessages.getString("common.close"));
	    ivjcloseButton.setActionCommand("CANCEL");
	}
	return ivjcloseButton;
    }
    
    private JScrollPane getScrollPane() {
	if (ivjscrollPane == null) {
	    ivjscrollPane = new JScrollPane();
	    ivjscrollPane.setName("JScrollPane1");
	    ivjscrollPane.setViewportView(getChildrenList());
	}
	return ivjscrollPane;
    }
    
    /**
     * Two-column grid: the scroll pane spans both columns in row 0 and takes all extra space, the
     * delete button sits at the left of row 1 and the close button is pushed to the right edge.
     */
    private JPanel getDialogContentPane() {
	if (ivjdialogContentPane == null) {
	    ivjdialogContentPane = new JPanel();
	    ivjdialogContentPane.setName("ObjectSpaceDialogContentPane");
	    ivjdialogContentPane.setLayout(new GridBagLayout());

	    GridBagConstraints constraintsJScrollPane1 = new GridBagConstraints();
	    constraintsJScrollPane1.gridx = 0; constraintsJScrollPane1.gridy = 0;
	    constraintsJScrollPane1.gridwidth = 2;
	    constraintsJScrollPane1.fill = GridBagConstraints.BOTH;
	    constraintsJScrollPane1.weightx = 1.0;
	    constraintsJScrollPane1.weighty = 1.0;
	    constraintsJScrollPane1.insets = new Insets(12, 12, 0, 12);
	    getDialogContentPane().add(getScrollPane(), constraintsJScrollPane1);

	    GridBagConstraints constraintsJButton1 = new GridBagConstraints();
	    constraintsJButton1.gridx = 0; constraintsJButton1.gridy = 1;
	    constraintsJButton1.insets = new Insets(8, 12, 12, 12);
	    getDialogContentPane().add(getDeleteRowButton(), constraintsJButton1);

	    GridBagConstraints constraintsJButton2 = new GridBagConstraints();
	    constraintsJButton2.gridx = 1; constraintsJButton2.gridy = 1;
	    constraintsJButton2.anchor = GridBagConstraints.EAST;
	    constraintsJButton2.insets = new Insets(8, 12, 12, 12);
	    getDialogContentPane().add(getCloseButton(), constraintsJButton2);
	}
	return ivjdialogContentPane;
    }

   
    private void initialize() {
	setName("DialogGrunddatenKinder");
	// The window-close control does nothing by itself here, and handleEscapeKey is empty, so the
	// close button is the path that reaches the OK handling.
	setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);

	setResizable(true);
	setModal(true);
	setTitle(LeonardoMessages.getString("GrunddatenKinderTitle"));
	setContentPane(getDialogContentPane());

	IFTableColumnModel lColumnModel = new IFTableColumnModel();
	lColumnModel.setLeftInset(0);

	IFTableHeader lHeader = new IFTableHeader(lColumnModel,getChildrenList());
	lColumnModel.addColumn(new IFTextColumn(DialogMessages.getString("basic.partner.name"),19,false));
	lColumnModel.addColumn(new IFDateColumn(DialogMessages.getString("basic.partner.birthdate"),10,false,false));
	// Column order must match the attribute order added in load: name is column 0, birth date 1
	// and sex 2.
	if (isDeathCase){
	    IFComboColumn geschlecht = new IFComboColumn(LeonardoMessages.getString("sex"),80, 0);
	    geschlecht.addItem(LeonardoMessages.getString("male"));
	    geschlecht.addItem(LeonardoMessages.getString("female"));
	    geschlecht.addItem("");
	    
	    lColumnModel.addColumn(geschlecht);
	}
	getScrollPane().setColumnHeaderView(lHeader);
	getChildrenList().setColumnModel(lColumnModel);
	getChildrenList().setSelectionModel(new IFTableSelectionModel(false));

	// Enter triggers the close button and so the same deferred OK path.
	getRootPane().setDefaultButton(getCloseButton());

	getDeleteRowButton().addActionListener(this);
	getCloseButton().addActionListener(this);

	pack();
	center(getOwnerFrame());
    }
    
    /**
     * Starts at rowCount - 2, so the last row is never removed; it stays as the empty input row.
     * Walking upward, it deletes each fully empty row and stops at the first row with any content.
     * With 5 rows where rows 2 and 3 are empty and row 1 has a name, it deletes row 3, then row 2,
     * then stops at row 1.
     */
    private void deleteLastEmptyRows() {
	int rowCount = fChildrenModel.getRowCount(); // inkl. leer
	for (int row = rowCount - 2; row >= 0; row -= 1) {
	    // In a death case a row also counts as empty only if its sex is still UNKNOWN_SEX.
	    if (   fChildrenModel.getValue(row, 0) == null 
		&& fChildrenModel.getValue(row, 1) == null
		&& (!isDeathCase || fChildrenModel.getValue(row, 2).equals(UNKNOWN_SEX)))
	    {
		getChildrenList().setSelectedIndex(row);
		getChildrenList().deleteSelectedRow();
	    } else {
		break;
	    }
	}
    }

    /**
     * Rows are checked top to bottom and the first failure wins. Name is checked before date, and
     * date before sex, so a row missing all three reports only the name. Returns false after
     * showing the alert; the superclass check runs only when every row passes.
     */
    public boolean inputsValid() {
	deleteLastEmptyRows();

	for (int row = 0; row <= fChildrenModel.getRowCount() - 1; row++) {
	    // Reaching the trailing empty input row ends the scan, so that row is never reported as
	    // incomplete.
	    boolean doBreak = isDoBreak(row);
	    if (doBreak)
		break;
	    else if (fChildrenModel.getValue(row, 0) == null) {
		notifyMustHaveName(row, null);
		return false;
	    } else if (fChildrenModel.getValue(row, 1) == null) {
		notifyMustHaveDate(row, null);
		return false;
	    } else if (isDeathCase && fChildrenModel.getValue(row, 2).equals(UNKNOWN_SEX)) {
		Component comp = null;
		notifyMustHaveSex(row, comp);
		return false;
	    }
	}
	return super.inputsValid();
    }
    
    /**
     * Finds the birth-date cell (index 1) of the row and shows the error alert. Focus is requested
     * later on the event thread, so it lands after the alert has been shown.
     */
    private Component notifyMustHaveDate(int row, Component comp) {
	IFTableRow tableRow = getChildrenList().getRowComponent(row);
	if (tableRow instanceof IFDefaultTableRow) {
	    IFDefaultTableRow aRow = (IFDefaultTableRow) tableRow;
	    IFTableCell aCell = aRow.getCell(1);
	    comp = (Component) aCell;
	}
	LeoAlert.showErrorAlert(getParent(), "musthavedate", null);
	final Component focusableComp = comp;
	SwingUtilities.invokeLater(focusableComp::requestFocus);
	return comp;
    }

    /**
     * Same as notifyMustHaveDate, but for the name cell (index 0).
     */
    private Component notifyMustHaveName(int row, Component comp) {
	IFTableRow tableRow = getChildrenList().getRowComponent(row);
	if (tableRow instanceof IFDefaultTableRow) {
	    IFDefaultTableRow aRow = (IFDefaultTableRow) tableRow;
	    IFTableCell aCell = aRow.getCell(0);
	    comp = (Component) aCell;
	}
	LeoAlert.showErrorAlert(getParent(), "musthavename", null);
	final Component focusableComp = comp;
	SwingUtilities.invokeLater(focusableComp::requestFocus);
	return comp;
    }

    /**
     * Tells whether the given row is the trailing empty input row.
     */
    private boolean isDoBreak(int row) {
	// True only for the last row when all its checked columns are empty. The sex column joins the
	// test only in a death case.
	boolean doBreak = false;
	if (!isDeathCase) {
	    if (   row == fChildrenModel.getRowCount() - 1 
		&& fChildrenModel.getValue(row, 0) == null 
		&& fChildrenModel.getValue(row, 1) == null)
	    {
		doBreak = true;      
	    } 
	} else {
	    if (   row == fChildrenModel.getRowCount() - 1
		&& fChildrenModel.getValue(row, 0) == null 
		&& fChildrenModel.getValue(row, 1) == null 
		&& fChildrenModel.getValue(row, 2).equals(UNKNOWN_SEX))
	    {
		doBreak = true;      
	    } 
	}
	return doBreak;
    }

    /**
     * Targets the sex cell (index 2); otherwise it works like the other two notify methods.
     */
    private void notifyMustHaveSex(int row, Component comp) {
	IFTableRow tableRow = getChildrenList().getRowComponent(row);
	if (tableRow instanceof IFDefaultTableRow) {
	    IFDefaultTableRow aRow = (IFDefaultTableRow) tableRow;
	    IFTableCell aCell = aRow.getCell(2);
	    comp = (Component) aCell;
	}
	LeoAlert.showErrorAlert(getParent(), "musthavesex", null);
	final Component focusableComp = comp;
	SwingUtilities.invokeLater(focusableComp::requestFocus);
    }

    public void load() 
    {   	
	// Attribute order sets the model column indexes used everywhere as 0, 1 and 2.
	fChildrenModel = PersonsListModel.createFurtherChildrenModel((ObjectSpaceManager)getModel());
	fChildrenModel.addAttributeName("firstname");
	fChildrenModel.addAttributeName("birthdate");
	if (isDeathCase)
	    fChildrenModel.addAttributeName("sex");
	// The model is attached to the table before the query, so the table has the rows when the
	// query fills them.
	getChildrenList().setModel(fChildrenModel);
	fChildrenModel.doQuery();
	// The listener is added only after the query. The loop below therefore colours the rows that
	// were loaded, and rowChanged covers later edits.
	fChildrenModel.addModelListener(this);
	
	int rowCount = getChildrenList().getRowCount();
	for (int i = 0; i < rowCount; i++) {
	    faerbenDesGeburtstags(i);
	    if (isDeathCase)
		    colorSex(i);
	}
    }

    public void processCommand(final Component source, final String command, final Object param) {
        if (command.equals("DELETE_ROW")) {
	    getChildrenList().deleteSelectedRow();
	} else if (command.equals("CANCEL")) {
	    // Closing is handled as OK once the close button has taken the focus
	    SwingUtilities.invokeLater(() -> {
		getCloseButton().requestFocus();
		SwingUtilities.invokeLater(
			      ()->{
				  super.processCommand(source, "OK", param);
			      }
			      );
	    });
	} else {
	    super.processCommand(source, command, param);
	}
    }

    public void handleEscapeKey() {
	// Do Nothing
    }

    /**
     * Adding, moving and removing rows need no recolouring here; only rowChanged does.
     */
    public void rowAdded(IFTableModelEvent ev) {
	
    }

    public void rowChanged(IFTableModelEvent ev) {
	// Only the event's start row is recoloured.
	faerbenDesGeburtstags(ev.getStartRowIndex());
	if (isDeathCase)
	    colorSex(ev.getStartRowIndex());        
    }

    public void rowMoved(IFTableModelEvent e) {
    }

    public void rowRemoved(IFTableModelEvent e) {
    }

    /**
     * Marks the birth date as required: its cell turns yellow while the row's name text is
     * non-empty and white otherwise. For example, typing "Anna" in the name cell turns that row's
     * date cell yellow.
     */
    private void faerbenDesGeburtstags(int rowIndex) {
	IFDefaultTableRow row = (IFDefaultTableRow)getChildrenList().getRowComponent(rowIndex);
	AbstractTextField cell0 = (AbstractTextField)row.getCell(0);
	if (cell0.getText() != null && !cell0.getText().isEmpty())
	    ((AbstractTextField)row.getCell(1)).setBackground(Color.YELLOW);
	else 
	    ((AbstractTextField)row.getCell(1)).setBackground(Color.WHITE);
    }
    
    /**
     * Same rule for the sex cell. Outside macOS the cell background changes. On macOS the combo's
     * renderer is switched into or out of its mandatory state, and the combo is invalidated and
     * repainted so the change shows.
     */
    private void colorSex(int rowIndex) {
	IFDefaultTableRow row = (IFDefaultTableRow)getChildrenList().getRowComponent(rowIndex);
	AbstractTextField cell0 = (AbstractTextField)row.getCell(0);
	if (cell0.getText() != null && !cell0.getText().isEmpty())
	    if (!IFPlatformUtils.isMacOS())
		    ((Component)row.getCell(2)).setBackground(Color.YELLOW);
	    else {
		JComboBox<?> combo = (JComboBox<?>)row.getCell(2);
		((QuaquaComboBoxCellRenderer)combo.getRenderer()).setMandatory(true);
		combo.invalidate(); combo.repaint();
	    }
	else 
	    if (!IFPlatformUtils.isMacOS())
		    ((Component)row.getCell(2)).setBackground(Color.WHITE);
	    else { // Stop acting mandatory
		JComboBox<?> combo = (JComboBox<?>)row.getCell(2);
		((QuaquaComboBoxCellRenderer)combo.getRenderer()).setMandatory(false);
		combo.invalidate(); combo.repaint();
	    }
    }

}
