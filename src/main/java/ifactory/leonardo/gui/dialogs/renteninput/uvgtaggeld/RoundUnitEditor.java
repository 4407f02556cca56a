/*
 * Lets a table cell holding a rounding unit be edited through a combo box offering 0.01, 0.05,
 * 0.10 and 1.00, and stores the choice as a Float. getTableCellEditorComponent remembers the
 * edited cell and selects the entry matching the value. getCellEditorValue maps the selected index
 * back to a float. A selection change ends editing immediately. Tab and Shift+Tab are passed, with
 * the remembered cell, to whichever input calculator was set, so it can move editing on.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld.UvgzTaggeldInputRechner;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * Tabellenzelleneditor zur Auswahl der Rundungseinheit
 */
public class RoundUnitEditor extends AbstractCellEditor implements
		TableCellEditor{
	
	/**
	 * Item order must match the index mappings in both directions: indexes 0 to 3 stand for 0.01f,
	 * 0.05f, 0.10f and 1.0f.
	 */
	private JComboBox<String> roundUnitCombo = new JComboBox<String>();
	
	private TaggeldInputRechner taggeldInputRechner;
	private UvgzTaggeldInputRechner uvgzTaggeldInputRechner;
	private int editedRow;
	private JTable editedTable;
	private int editedColumn;
	
	public RoundUnitEditor(){
		roundUnitCombo.addItem("0.01");
		roundUnitCombo.addItem("0.05");
		roundUnitCombo.addItem("0.10");
		roundUnitCombo.addItem("1.00");
		
		roundUnitCombo.addActionListener(e -> stopCellEditing());
		
		configureTabKey(roundUnitCombo);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, 
			boolean isSelected, int row, int column){
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		// Matching uses Float.equals against float literals, so a stored 0.1f equals 0.10f and
		// selects index 2. Null, or any value not in the list such as 0.5f, selects index 3, the
		// 1.00 entry.
		Float unit = (Float)value;
		
		if(unit != null && unit.equals(0.01f))
			roundUnitCombo.setSelectedIndex(0);
		else if(unit != null && unit.equals(0.05f))
			roundUnitCombo.setSelectedIndex(1);
		else if(unit != null && unit.equals(0.10f))
			roundUnitCombo.setSelectedIndex(2);
		else
			roundUnitCombo.setSelectedIndex(3);
		
		return roundUnitCombo;
	}

	public Object getCellEditorValue(){
		Integer index = roundUnitCombo.getSelectedIndex();
		Object value = null;
		
		// An index of -1 (nothing selected) falls through to the last branch, so this method never
		// returns null.
		if(index == 0)
			value = 0.01f;
		else if(index == 1)
			value = 0.05f;
		else if(index == 2)
			value = 0.10f;
		else
			value = 1.0f;
		
		return value;
	}
	
	/**
	 * Setzt TaggeldInputRechner
	 * @param taggeldInputRechner TaggeldInputRechner
	 */
	public void setTaggeldInputRechner(TaggeldInputRechner taggeldInputRechner){
		this.taggeldInputRechner = taggeldInputRechner;
	}
	
	/**
	 * Setzt UvgzTaggeldInputRechner
	 * @param uvgzTaggeldInputRechner UvgzTaggeldInputRechner
	 */
	public void setUvgzTaggeldInputRechner(UvgzTaggeldInputRechner uvgzTaggeldInputRechner){
		this.uvgzTaggeldInputRechner = uvgzTaggeldInputRechner;
	}
	
	/**
	 * The key wiring matches the rounding-mode editor: TaggeldInputRechner is preferred when both
	 * calculators are set, and with neither set Tab and Shift+Tab do nothing.
	 */
	private void configureTabKey(JComponent comp) {
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if(taggeldInputRechner != null)
					taggeldInputRechner.handleTab(RoundUnitEditor.this, editedRow, editedColumn, editedTable);
				else if(uvgzTaggeldInputRechner != null)
					uvgzTaggeldInputRechner.handleTab(RoundUnitEditor.this, editedRow, editedColumn, editedTable);
			}
		};
		
		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if(taggeldInputRechner != null)
					taggeldInputRechner.handleBackwardsTab(RoundUnitEditor.this, editedRow, editedColumn, editedTable);
				else if(uvgzTaggeldInputRechner != null)
					uvgzTaggeldInputRechner.handleBackwardsTab(RoundUnitEditor.this, editedRow, editedColumn, editedTable);
			}
		};
		
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");

		comp.getActionMap().put("handleTab", tabAction);
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");

		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}
	
	public Component getComponent(){
		return roundUnitCombo;
	}
}
