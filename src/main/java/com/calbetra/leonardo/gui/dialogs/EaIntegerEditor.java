/*
 * Provides a JTable cell editor built on an IntegerField that is right-aligned, has a minimum of 0
 * and takes the mandatory background when requested. getTableCellEditorComponent stores the table,
 * row and column being edited. The Tab, Shift+Tab and Enter key actions, and the read-back of the
 * value, all depend on that stored cell. When the value is read back while the table's last row is
 * edited and that row holds any value, the SimplificatorPeriodsPanel is asked to append an empty
 * row, so a blank row stays at the table's end.
 */
package com.calbetra.leonardo.gui.dialogs;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellEditor;

import lombok.Setter;

public class EaIntegerEditor extends AbstractCellEditor implements TableCellEditor {
	
	/**
	 * Action key shared by the Tab and Enter bindings; configureEnterKey runs after
	 * configureTabKey and replaces the action stored under this key with one that also calls
	 * handleTab.
	 */
	private static final String HANDLE_TAB = "handleTab";
	private IntegerField field;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	/**
	 * When set, isRowEmpty checks only columns 0 up to this value minus one; when null it checks
	 * every table column.
	 */
	@Setter
	private Integer lastColumnForIsRowEmpty;
	private SimplificatorPeriodsPanel periodsPanel;

    public EaIntegerEditor(SimplificatorPeriodsPanel panel, boolean isMandatory)
	{
    	periodsPanel = panel;
    	field = new IntegerField(false);
    	field.setMinValue(0);
        field.setHorizontalAlignment(SwingConstants.RIGHT);
        field.setBorder(GuiKonstanten.TEXT_BORDER);
    	if (isMandatory)
    		field.setBackground( LeoColors.MANDATORY);
    	
    	configureTabKey(field);
    	configureEnterKey(field);
    }
    
    /**
     * Reset the value for the field
     */
    public void setValue( Float val)
    {
    	field.setValue(val);
    }
	
	/**
	 * @see TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object value,
			boolean isSelected,
			int row,
			int column) 
	{
		// Kept because the key actions and getCellEditorValue get no table arguments and must know
		// which cell is being edited.
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		field.setValue(value);

		// Selecting the whole content lets typed input replace the shown value.
		field.selectAll();
		
		table.repaint();
		return field;
	}

	/**
	 * @see TableCellEditor#getCellEditorValue()
	 */
	@Override
	public Object getCellEditorValue() 
	{
		//add new line automatically
		if (editedRow == editedTable.getRowCount()-1 
				&& !isRowEmpty()
				&& periodsPanel!=null)
		{
			// Runs before the value is returned, and so before the table stores it. Example: the
			// table has 3 rows, row 2 is edited and the field holds 5, so isRowEmpty is false and
			// an empty row is appended. This path reads editedTable, so
			// getTableCellEditorComponent must have run first.
			periodsPanel.insertEmptyRow();
		}
		return field.getValue();
	}

	/**
	 * @return true if the field and the cells of the edited row are empty
	 */
	private boolean isRowEmpty() 
	{
		// The field is checked first because the model cell under it still holds the value from
		// before this edit.
		if ( field.getValue()!=null)
		{
			return false;
		}
		int colNum = editedTable.getColumnCount();
		// Example: with a value of 3 only columns 0, 1 and 2 are read, whatever the table's column
		// count.
		if (lastColumnForIsRowEmpty!=null) 
			colNum = lastColumnForIsRowEmpty;
		
		for (int i = 0; i < colNum; i++) 
		{
			if (editedTable.getValueAt(editedRow, i)!=null)
			{
				return false;
			}
		}
		return true;
	}
	
	public JComponent getField()
	{
		return field;
	}

	/**
	 * Configure the tab key to change the cell focus after editing
	 * @param comp comp the comp where this is configured
	 */
	private void configureTabKey( JComponent comp)
	{
		Action tabAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				// Without a periods panel the bound key does nothing.
				if (periodsPanel!=null) {
					periodsPanel.handleTab(EaIntegerEditor.this, editedRow, editedColumn, editedTable);
				}
			}
		};
		
		Action tabBackwardAction = new AbstractAction()
		{

			@Override
			public void actionPerformed(ActionEvent e) 
			{
				if (periodsPanel!=null) {
					periodsPanel.handleBackwardTab(EaIntegerEditor.this, editedRow, editedColumn, editedTable);
				}
			}
		};
		// getInputMap() is the WHEN_FOCUSED map, so these bindings act only while the field has
		// focus.
		comp.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB,0), HANDLE_TAB);
		comp.getActionMap().put( HANDLE_TAB,tabAction);

		comp.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_TAB,InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put( "handleBackwardTab",tabBackwardAction);

	}
	
	/**
	 * Configure the enter key to change the cell focus after editing
	 * @param comp comp the comp where this is configured
	 */
	private void configureEnterKey( JComponent comp)
	{
		Action tabAction = new AbstractAction()
		{
			@Override
			public void actionPerformed(ActionEvent e) 
			{
				if (periodsPanel!=null) {
					periodsPanel.handleTab(EaIntegerEditor.this, editedRow, editedColumn, editedTable);
				}
			}
		};
		comp.getInputMap().put( KeyStroke.getKeyStroke( KeyEvent.VK_ENTER,0), HANDLE_TAB);
		comp.getActionMap().put( HANDLE_TAB,tabAction);
	}

	/**
	 * Returns null until getTableCellEditorComponent has been called once.
	 */
	public Object getEditedTable() {
		return editedTable;
	}


}
