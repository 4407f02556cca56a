/*
 * Edits an integer table cell with an IntegerField and a calculator button. On each edit,
 * getTableCellEditorComponent records the cell, loads its value and highlights the row set by
 * setNowRow. It shows the ok icon only when the value equals the sum of columns 7–13 of that row.
 * The button opens an SvDialog that gets the model, this editor, the row and the isGenugtuung
 * flag, so the dialog can call setValue and requestFocus. Tab, Shift+Tab and Enter are passed to
 * RentenLoesungPanel along with the last edited cell.
 */
package ifactory.leonardo.gui.dialogs.rentenloesung;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;
import ifactory.leonardo.model.Images;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.Icon;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class IntegerButtonEditor extends AbstractCellEditor implements TableCellEditor {

	private static final String ENTER_ACTION = "enterAction"; 
	private static final Icon badIcon = Images.CALCULATOR16_ICON;
	private static final Icon okIcon = Images.CALCULATOR16_OK_ICON;
	
	private JPanel panel;
	private IntegerField field;
	private JButton iconButton;
	private RentenLoesungPanel rentenPanel;
	/**
	 * editedRow, editedColumn and editedTable are set only by getTableCellEditorComponent;
	 * requestFocus and the key actions use them, so they work only after an edit has started.
	 */
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	private RentenLoesungTableModel model;
	private boolean isGenugtuung;
	
	/**
	 * -1 matches no table row, so nothing is highlighted until setNowRow is called.
	 */
	private int nowRow = -1;
	
	public IntegerButtonEditor(Frame owner, RentenLoesungPanel rentenPanel) {
		this.rentenPanel = rentenPanel;
		
		panel = new JPanel();
		panel.setOpaque(true);
		panel.setLayout(new BorderLayout());
		field = new IntegerField(false);
		// Negative numbers are not accepted in the field.
		field.setMinValue(0);
		field.setHorizontalAlignment(JTextField.RIGHT);
		configureTabKey(field);
		iconButton = new JButton(okIcon);
		// A non-focusable button does not pull keyboard focus away from the field when clicked.
		iconButton.setFocusable(false);
		iconButton.addActionListener(e ->  {
			// Uses the model from setModel, which must be called before the button is clicked, and
			// the row of the current edit.
			SvDialog svDialog = new SvDialog(owner, model, this, editedRow, isGenugtuung);
			svDialog.setVisible(true);
		});
		Dimension dim = iconButton.getPreferredSize();
		// Narrows the button to 20 pixels and keeps its natural height.
		iconButton.setPreferredSize(new Dimension(20, dim.height));
		panel.add(field, BorderLayout.CENTER);
		panel.add(iconButton, BorderLayout.WEST);
		
		configureEnterKey();
	}
	
	public void setModel(RentenLoesungTableModel model) {
		this.model = model;
	}
	
	public void setNowRow(int nowRow) {
		this.nowRow = nowRow;
	}
	
	/**
	 * Restarts editing at the last cell before focusing, so focus goes to a live editor rather
	 * than a stale one.
	 */
	public void requestFocus() {
		editedTable.editCellAt(editedRow, editedColumn);
		field.requestFocus();
	}
	
	/**
	 * Marks the value as confirmed with the ok icon without comparing it to the column sum again.
	 */
	public void setValue(Integer val) {
		field.setValue(val);
		field.setCaretPosition(0);
		iconButton.setIcon(okIcon);
	}
	
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		this.editedRow = row;
		this.editedColumn = column;
		this.editedTable = table;
		field.setValue(value);
		// Only the row given by setNowRow gets the highlight colour; every other row is white.
		field.setBackground(row == nowRow ? LeoColors.RENTEN_LOESUNG_BG_COLOR : Color.white);
		RentenLoesungTableModel tableModel = (RentenLoesungTableModel) table.getModel();

		// Columns 7–13 must hold Integer or null. Example: 1000 and 500 with the rest null give a
		// sum of 1500; a cell value of 1500 shows the ok icon and 1400 the bad one.
		Integer ahvValue = (Integer)tableModel.getValueAt(row, 7);
		Integer uvgValue = (Integer)tableModel.getValueAt(row, 8);
		Integer bvValue = (Integer)tableModel.getValueAt(row, 9);
		Integer uvgzValue = (Integer)tableModel.getValueAt(row, 10);
		Integer kvValue = (Integer)tableModel.getValueAt(row, 11);
		Integer mvValue = (Integer)tableModel.getValueAt(row, 12);
		Integer otherValue = (Integer)tableModel.getValueAt(row, 13);
		
		Integer sum = 0;
		if (ahvValue != null) {
			sum += ahvValue;
		}
		if (uvgValue != null) {
			sum += uvgValue;
		}
		if (bvValue != null) {
			sum += bvValue;
		}
		if (uvgzValue != null) {
			sum += uvgzValue;
		}
		if (kvValue != null) {
			sum += kvValue;
		}
		if (mvValue != null) {
			sum += mvValue;
		}
		if (otherValue != null) {
			sum += otherValue;
		}
		if (value == null) {
			iconButton.setIcon(badIcon);
		} else {
			iconButton.setIcon(((Integer)value).intValue() == sum.intValue() ? okIcon : badIcon);
		}
		
		// Repaints so the new background and icon show at once.
		table.repaint();

		return panel;
	}

	public Object getCellEditorValue() {
		return field.getValue();
	}
	
	/**
	 * Enter in the field or on the button moves on exactly like Tab, through handleTab.
	 */
	private void configureEnterKey() {
		Action enterAction = new AbstractAction() {
			 public void actionPerformed(ActionEvent e) {
				 rentenPanel.handleTab(editedRow, editedColumn, editedTable);
			 }
		};
		field.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION);
		field.getActionMap().put(ENTER_ACTION, enterAction);
		iconButton.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), ENTER_ACTION);
		iconButton.getActionMap().put(ENTER_ACTION, enterAction);
	}
	
	private void configureTabKey(JComponent comp) {
		Action tabAction = new AbstractAction() {
			 public void actionPerformed(ActionEvent e) {
				 rentenPanel.handleTab(editedRow, editedColumn, editedTable);
			 }
		};
		Action tabBackwardAction = new AbstractAction() {
			 public void actionPerformed(ActionEvent e) {
				 rentenPanel.handleBackwardTab(editedRow, editedColumn, editedTable);
			 }
		};
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), "handleTab");
		comp.getActionMap().put("handleTab", tabAction);
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}
	
	public JComponent getField() {
		return field;
	}

	/**
	 * Read only when the button opens the next SvDialog.
	 */
	public void setIsGenugtuung(boolean isGenugtuung) {
		this.isGenugtuung = isGenugtuung;
	}
}
