/*
 * Lets the user pick an IvHeIntensivpflegezuschlag for a table cell from a combo box of four
 * localized choices. The combo index and the enum ordinal are treated as the same number. The
 * table starts an edit through getTableCellEditorComponent, which stores the row, column and
 * table. Those stored values are what the Tab and Shift+Tab actions pass to the wizard. The Enter
 * key is wired through the wizard the first time any cell is edited. Choosing an item calls
 * stopCellEditing, and the table then fetches the enum through getCellEditorValue.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.he.IvHeIntensivpflegezuschlag;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class IvHeIntensivpflegezuschlagEditor extends AbstractCellEditor
		implements TableCellEditor {

	/**
	 * Items are added in the order no entry, at least 4, 6 and 8 hours; this order has to match
	 * the enum ordinals or the wrong constant is stored.
	 */
	private JComboBox combo;
	private IvHeWizard rechner;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;

	private boolean enterKeyConfigured;

	public IvHeIntensivpflegezuschlagEditor(IvHeWizard rechner) {
		this.rechner = rechner;
		combo = new JComboBox();
		combo.addItem(LeonardoMessages
				.getString("ivHeIntensivepflegezuschlag.keineangabe"));
		combo.addItem(LeonardoMessages
				.getString("ivHeIntensivepflegezuschlag.mind4stunden"));
		combo.addItem(LeonardoMessages
				.getString("ivHeIntensivepflegezuschlag.mind6stunden"));
		combo.addItem(LeonardoMessages
				.getString("ivHeIntensivepflegezuschlag.mind8stunden"));
		// Committing on every action event means the popup selection alone finishes the edit.
		combo.addActionListener(e -> {
			stopCellEditing();
		});
		configureTabKey(combo);
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		editedRow = row;
		editedColumn = column;
		editedTable = table;

		// The flag keeps configureEnterKey to one call per editor instance, even though this
		// method runs for every edited cell.
		if (!enterKeyConfigured) {
			enterKeyConfigured = true;
			rechner.configureEnterKey(combo, this, editedTable);
		}

		IvHeIntensivpflegezuschlag zuschlag = (IvHeIntensivpflegezuschlag) value;
		// The cell value must not be null, since its ordinal is taken directly; for example,
		// MIND_4_STUNDEN at ordinal 1 selects the second label.
		combo.setSelectedIndex(zuschlag.ordinal());
		return combo;
	}

	public Object getCellEditorValue() {
		int index = combo.getSelectedIndex();
		if (index == IvHeIntensivpflegezuschlag.KEINE_ANGABE.ordinal())
			return IvHeIntensivpflegezuschlag.KEINE_ANGABE;
		if (index == IvHeIntensivpflegezuschlag.MIND_4_STUNDEN.ordinal())
			return IvHeIntensivpflegezuschlag.MIND_4_STUNDEN;
		if (index == IvHeIntensivpflegezuschlag.MIN_6_STUNDEN.ordinal())
			return IvHeIntensivpflegezuschlag.MIN_6_STUNDEN;
		if (index == IvHeIntensivpflegezuschlag.MIND_8_STUNDEN.ordinal())
			return IvHeIntensivpflegezuschlag.MIND_8_STUNDEN;
		// Returned for index -1, when the combo has no selection, or for any index none of the
		// four ordinals equals.
		return null;
	}
	
	public void requestFocus() {
		combo.requestFocus();
	}


	private void configureTabKey(JComponent comp) {
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Row and column come from the last edit start, not from the current table
				// selection.
				rechner.handleTab(	IvHeIntensivpflegezuschlagEditor.this, editedRow, 	editedColumn, editedTable);
			}
		};

		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleBackwardTab(IvHeIntensivpflegezuschlagEditor.this, editedRow, editedColumn, editedTable);
			}
		};

		// Bindings go into the combo's focused-component input map, so they apply only while the
		// combo itself has focus.
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
		comp.getActionMap().put("handleTab", tabAction);
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}

}
