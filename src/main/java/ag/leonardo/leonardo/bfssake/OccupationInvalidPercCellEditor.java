/*
 * Edits a percentage cell through a FloatField limited to 0–100 inside a panel. The first call to
 * getTableCellEditorComponent remembers the table and binds Enter, Tab, Down and Up in the field
 * to end the edit and return focus to that table; later calls only load the value and select its
 * text.
 */
package ag.leonardo.leonardo.bfssake;

import ifactory.leonardo.gui.FloatField;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JPanel;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.table.TableCellEditor;

public class OccupationInvalidPercCellEditor extends AbstractCellEditor implements TableCellEditor {

	private JPanel panel;
	private FloatField ff;
	private JTable editedTable;
	
	public OccupationInvalidPercCellEditor() {
		panel = new JPanel();
		panel.setOpaque(true);
		panel.setLayout(new BorderLayout());
		ff = new FloatField(false);
		ff.setMinValue(0.0f);
		ff.setMaxValue(100.0f);
		panel.add(ff, BorderLayout.CENTER);
	}
	
	
	public void setMaxValue(float maxVal) {
		ff.setMaxValue(maxVal);
	}
	
	
	@Override
	public Component getTableCellEditorComponent(final JTable table, Object value, boolean isSelected, int row, int col) {
			ff.setValue( (Float)value );
			// Deferred so the text is selected after the table has installed the editor component.
			SwingUtilities.invokeLater(() -> {
				String txt = ff.getText();
				ff.select(0, txt.length());
			});
			table.repaint();
			// Bindings are added once and tied to the first table, so one editor instance serves
			// one table.
			if(editedTable == null) {
				editedTable = table;
				configureKey(KeyEvent.VK_ENTER, "enterAction");
				configureKey(KeyEvent.VK_TAB, "tabAction");
				configureKey(KeyEvent.VK_DOWN, "downAction");
				configureKey(KeyEvent.VK_UP, "upAction");
			}
			return panel;
	}
	
	
	public void requestFocus() {
		ff.requestFocus();
		ff.setCaretPosition(0);
	}
	
	
	@Override	
	public Object getCellEditorValue() {
		return ff.getValue();
	}
	
	
	/**
	 * The action uses editedTable, so keys bound here work only after the editor has been shown
	 * once.
	 */
	public void configureKey(int key, String actionName) {
		Action  action = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				stopCellEditing();
				editedTable.requestFocus();
			}
		};
		ff.getInputMap().put(KeyStroke.getKeyStroke(key, 0), actionName);
		ff.getActionMap().put(actionName, action);
	}
}
