package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

public class UvgzTaggeldFloatEditor extends AbstractCellEditor implements TableCellEditor {

	private static final String HANDLE_TAB_STR = "handleTab";
	private FloatField ff;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	private UvgzTaggeldInputRechner rechner;

	/**
	 * Enter is bound before Tab, so the Tab action ends up in the shared handleTab slot; both do
	 * the same.
	 */
	public UvgzTaggeldFloatEditor(UvgzTaggeldInputRechner rechner, boolean isMandatory) {
		this.rechner = rechner;
		this.ff = new FloatField(false);
		ff.setMinValue(Float.valueOf(0));
		ff.setMaxValue(Float.valueOf(100.0f));
		if (isMandatory)
			ff.setBackground(LeoColors.MANDATORY);
		configureEnterKey(ff);
		configureTabKey(ff);
	}

	/**
	 * Sets the field directly, outside any table edit.
	 */
	public void setValue(Float val) {
		this.ff.setValue(val);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row,
		int column)
	{
		// Any open editors of the insured-periods table are stopped before this editor takes over.
		rechner.stopVersicherterEditors();
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		ff.setValue((Float) value);
		ff.selectAll();
		table.repaint();
		return ff;
	}

	private void configureTabKey(JComponent comp) {
		// Only tables with one of the two period models get navigation; other tables leave the key
		// unused.
		Action tabAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (editedTable.getModel() instanceof UvgzVersicherterPeriodsTableModel
						|| editedTable.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel)
					rechner.handleTab(UvgzTaggeldFloatEditor.this, editedRow, editedColumn, editedTable);
			}
		};

		Action tabBackwardAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (editedTable.getModel() instanceof UvgzVersicherterPeriodsTableModel
						|| editedTable.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel)
					rechner.handleBackwardsTab(UvgzTaggeldFloatEditor.this, editedRow, editedColumn, editedTable);
			}
		};
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0), HANDLE_TAB_STR);
		comp.getActionMap().put(HANDLE_TAB_STR, tabAction);
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}

	private void configureEnterKey(JComponent comp) {
		Action tabAction = new AbstractAction() {
			@Override
			public void actionPerformed(ActionEvent e) {
				if (editedTable.getModel() instanceof UvgzVersicherterPeriodsTableModel
						|| editedTable.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel)
					rechner.handleTab(UvgzTaggeldFloatEditor.this, editedRow, editedColumn, editedTable);
			}
		};

		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0), HANDLE_TAB_STR);
		comp.getActionMap().put(HANDLE_TAB_STR, tabAction);
	}

	/**
	 * If the last row now has content, a new empty row is added so the table always ends with a
	 * blank row.
	 */
	@Override
	public Object getCellEditorValue() {
		// append an empty row once the last row has been filled
		if (editedRow == editedTable.getRowCount() - 1
				&& ((editedTable.getModel() instanceof UvgzVersicherterPeriodsTableModel && !rechner
						.getVersicherterPeriodsModel().isRowEmpty(editedRow)) ||
					(editedTable.getModel() instanceof UvgzOverviewTaggeldPeriodsTableModel && !((UvgzOverviewTaggeldPeriodsTableModel) editedTable
							.getModel()).isRowEmpty(editedRow))))
			rechner.addEmptyRow(editedTable);
		return ff.getValue();
	}

	public JComponent getField() {
		return ff;
	}
}
