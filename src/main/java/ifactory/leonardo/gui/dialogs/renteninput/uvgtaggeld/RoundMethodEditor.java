/*
 * Lets a table cell holding a rounding mode be edited through a combo box with three entries, and
 * stores the choice as a RoundingMode ordinal. getTableCellEditorComponent remembers the edited
 * cell and selects the entry for the stored ordinal. getCellEditorValue turns the selected index
 * back into an ordinal. Any selection change ends editing at once. Tab and Shift+Tab are handed,
 * with the remembered row, column and table, to whichever input calculator was set, so it can move
 * editing to another cell.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld.UvgzTaggeldInputRechner;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.math.RoundingMode;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * Tabellenzelleneditor zur Rundungsmethodenauswahl
 */
public class RoundMethodEditor extends AbstractCellEditor implements
		TableCellEditor {
	
	/**
	 * The entries are added in the order the index mappings depend on: index 0 is UP, 1 is HALF_UP
	 * and 2 is DOWN.
	 */
	private JComboBox<String> roundMethodCombo = new JComboBox<String>();
	
	private TaggeldInputRechner taggeldInputRechner;
	private UvgzTaggeldInputRechner uvgzTaggeldInputRechner;
	
	/**
	 * These hold the row, column and table from the last call to getTableCellEditorComponent, and
	 * the Tab actions forward them; until that call they keep their default values.
	 */
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	
	public RoundMethodEditor(){
		roundMethodCombo.addItem(LeonardoMessages.getString("aufrunden"));
		roundMethodCombo.addItem(LeonardoMessages.getString("runden"));
		roundMethodCombo.addItem(LeonardoMessages.getString("abrunden"));
		
		roundMethodCombo.addActionListener(e -> stopCellEditing());
		
		configureTabKey(roundMethodCombo);
	}

	public Component getTableCellEditorComponent(JTable table, Object value, 
			boolean isSelected, int row, int column){
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		// Ordinals follow the declaration order of RoundingMode, so UP is 0 and HALF_UP is 4, and
		// a cell holding 4 selects index 1. Null, DOWN (1) and any other ordinal all select index
		// 2.
		Integer method = (Integer)value;
		
		if(method != null && method == RoundingMode.UP.ordinal())
			roundMethodCombo.setSelectedIndex(0);
		else if(method != null && method == RoundingMode.HALF_UP.ordinal())
			roundMethodCombo.setSelectedIndex(1);
		else
			roundMethodCombo.setSelectedIndex(2);
		
		return roundMethodCombo;
	}

	public Object getCellEditorValue(){
		Integer index = roundMethodCombo.getSelectedIndex();
		Object value = null;
		
		// This reverses the mapping above. With no entry selected the index is -1, none of the
		// branches match, and null is returned.
		if(index == 0)
			value = RoundingMode.UP.ordinal();
		else if(index == 1)
			value = RoundingMode.HALF_UP.ordinal();
		else if(index == 2)
			value = RoundingMode.DOWN.ordinal();
		
		return value;
	}
	
	/**
	 * Setzt TaggeldInputRechner
	 * @param taggeldInputRechner TaggeldInputRechner
	 */
	public void setTaggeldInputRechner
	(TaggeldInputRechner taggeldInputRechner){
		this.taggeldInputRechner = taggeldInputRechner;
	}
	
	/**
	 * Setzt UvgzTaggeldInputRechner
	 * @param uvgzTaggeldInputRechner UvgzTaggeldInputRechner
	 */
	public void setUvgzTaggeldInputRechner
	(UvgzTaggeldInputRechner uvgzTaggeldInputRechner){
		this.uvgzTaggeldInputRechner = uvgzTaggeldInputRechner;
	}
	
	/**
	 * Binds Tab and Shift+Tab in the combo's default input map. When both calculators are set,
	 * TaggeldInputRechner takes precedence; when neither is set, the actions do nothing.
	 */
	private void configureTabKey(JComponent comp) {
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if(taggeldInputRechner != null){
					taggeldInputRechner.handleTab(RoundMethodEditor.this, 
							editedRow, editedColumn, editedTable);
				}else if(uvgzTaggeldInputRechner != null){
					uvgzTaggeldInputRechner.handleTab
					(RoundMethodEditor.this, editedRow, editedColumn, 
							editedTable);
				}
			}
		};
		
		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if(taggeldInputRechner != null)
					taggeldInputRechner.handleBackwardsTab
					(RoundMethodEditor.this, editedRow, editedColumn, 
							editedTable);
				else if(uvgzTaggeldInputRechner != null)
					uvgzTaggeldInputRechner.handleBackwardsTab
					(RoundMethodEditor.this, editedRow, editedColumn, 
							editedTable);
			}
		};
		
		comp.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),"handleTab");

		comp.getActionMap().put("handleTab",tabAction);
		comp.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");

		comp.getActionMap().put("handleBackwardTab",tabBackwardAction);
	}
	
	public Component getComponent(){
		return roundMethodCombo;
	}
}
