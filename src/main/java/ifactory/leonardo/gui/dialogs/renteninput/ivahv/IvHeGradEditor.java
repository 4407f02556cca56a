/*
 * Edits an IvHeGrad table cell through a combo box of four localized labels, mapping combo index
 * to enum ordinal in both directions. Starting an edit records the cell and preselects its value.
 * Picking an item stops the edit, after which the table reads getCellEditorValue. Tab, Shift+Tab
 * and Enter are routed to the wizard together with the recorded cell.
 */
package ifactory.leonardo.gui.dialogs.renteninput.ivahv;

import ag.leonardo.core.api.he.IvHeGrad;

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

public class IvHeGradEditor extends AbstractCellEditor implements
		TableCellEditor {

	/**
	 * The order of the items added in the constructor must follow the enum's ordinal order,
	 * because both conversions treat index and ordinal as equal.
	 */
	private JComboBox heGradCombo;
	private IvHeWizard rechner;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	private boolean enterKeyConfigured;

	public IvHeGradEditor(IvHeWizard rechner) {
		this.rechner = rechner;
		heGradCombo = new JComboBox();
		heGradCombo.addItem(LeonardoMessages.getString("ivHeGrad.leicht"));
		heGradCombo.addItem(LeonardoMessages.getString("ivHeGrad.mittel"));
		heGradCombo.addItem(LeonardoMessages.getString("ivHeGrad.schwer"));
		heGradCombo.addItem(LeonardoMessages.getString("ivHeGrad.keine"));
		// Any selection ends the edit at once, so one pick commits the value without a further
		// keystroke.
		heGradCombo.addActionListener(e -> {
			stopCellEditing(); 
		});
		
		configureTabKey(heGradCombo); 
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {

		editedRow = row;
		editedColumn = column;
		editedTable = table;

		// The Enter binding is set up once, here, because the table it needs is first known when
		// an edit starts.
		if (!enterKeyConfigured) {
			enterKeyConfigured = true;
			rechner.configureEnterKey(heGradCombo, this, editedTable);
		}

		IvHeGrad heGrad = (IvHeGrad) value;
		// Expects a non-null IvHeGrad; for example, a value with ordinal 2 selects the third
		// label.
		heGradCombo.setSelectedIndex(heGrad.ordinal());
		return heGradCombo;
	}

	public Object getCellEditorValue() {
		int index = heGradCombo.getSelectedIndex();
		if (index == IvHeGrad.LEICHT.ordinal())
			return IvHeGrad.LEICHT;
		if (index == IvHeGrad.MITTEL.ordinal())
			return IvHeGrad.MITTEL;
		if (index == IvHeGrad.SCHWER.ordinal())
			return IvHeGrad.SCHWER;
		if (index == IvHeGrad.KEINE.ordinal())
			return IvHeGrad.KEINE;

		// Reached when nothing is selected (index -1) or the index matches none of the four
		// ordinals.
		return null;
	}
	
	public void requestFocus() {
		heGradCombo.requestFocus();
	}

	private void configureTabKey(JComponent comp) {
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// The fields are read when the key is pressed, so the wizard gets the cell of the
				// latest getTableCellEditorComponent call.
				rechner.handleTab(IvHeGradEditor.this, editedRow, editedColumn, editedTable);
			}
		};

		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleBackwardTab(IvHeGradEditor.this, editedRow, editedColumn, editedTable);
			}
		};
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
		comp.getActionMap().put("handleTab", tabAction);
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}
}
