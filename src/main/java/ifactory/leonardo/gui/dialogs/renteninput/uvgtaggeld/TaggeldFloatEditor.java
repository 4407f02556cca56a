/*
 * Edits Float cells of the Taggeld tables through one shared FloatField and hands keyboard
 * navigation to TaggeldInputRechner. getTableCellEditorComponent records the table, row and column
 * being edited. The Tab, Shift+Tab and Enter actions read those fields to ask the rechner to move
 * to the next or previous cell, so they expect an edit to have been started first.
 * getCellEditorValue returns the field's value, but may first have the rechner append an empty
 * row.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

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
import javax.swing.table.TableCellEditor;

public class TaggeldFloatEditor extends AbstractCellEditor implements
		TableCellEditor {

	/**
	 * Action key shared by Tab and Enter in the field's input and action maps.
	 */
	private static final String HANDLE_TAB_STR = "handleTab";

	private FloatField ff;

	private int editedRow;

	private int editedColumn;

	private JTable editedTable;

	private TaggeldInputRechner rechner;

	/**
	 * isMandatory only changes the field background to the mandatory colour.
	 */
	public TaggeldFloatEditor(TaggeldInputRechner rechner, boolean isMandatory) {
		this.rechner = rechner;
		this.ff = new FloatField(false);
		if (isMandatory)
			this.ff.setBackground(LeoColors.MANDATORY);

		// Enter is set up before Tab, and both bind to HANDLE_TAB_STR. The Tab action put into the
		// action map afterwards therefore replaces the Enter action, so Enter runs the Tab action,
		// which also covers TaggeldKoordinationTableModel.
		configureEnterKey(this.ff);
		configureTabKey(this.ff);
	}

	public void setMaxValue(Float maxValue) {
		this.ff.setMaxValue(maxValue);
	}

	public void setMinValue(Float minValue) {
		this.ff.setMinValue(minValue);
	}

	public void setValue(Float val) {
		this.ff.setValue(val);
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		// The rechner's other editors are stopped before this one records its cell and takes over.
		rechner.stopVersicherterEditors();
		this.editedRow = row;
		this.editedColumn = column;
		this.editedTable = table;
		// Because of the cast, a cell value that is neither null nor a Float throws
		// ClassCastException; selectAll lets typing replace the old number.
		this.ff.setValue((Float) value);
		this.ff.selectAll();
		table.repaint();
		return this.ff;
	}

	private void configureTabKey(final JComponent comp) {

		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Tab moves on only for the four listed table models; in any other table the key
				// does nothing.
				if (editedTable.getModel() instanceof VersicherterPeriodsTableModel
						|| editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel
						|| editedTable.getModel() instanceof TaggeldKoordinationTableModel
						|| editedTable.getModel() instanceof TaggeldZusammenstellungTableModel) {
					rechner.handleTab(TaggeldFloatEditor.this, editedRow,
							editedColumn, editedTable);
				}
			}
		};
		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (editedTable.getModel() instanceof VersicherterPeriodsTableModel
						|| editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel
						|| editedTable.getModel() instanceof TaggeldKoordinationTableModel
						|| editedTable.getModel() instanceof TaggeldZusammenstellungTableModel) {
					rechner.handleBackwardsTab(TaggeldFloatEditor.this,
							editedRow, editedColumn, editedTable);
				}
			}
		};
		// Tab and Shift+Tab are bound on the field itself, so they reach the rechner instead of
		// the table's own focus traversal.
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
				HANDLE_TAB_STR);
		comp.getActionMap().put(HANDLE_TAB_STR, tabAction);

		comp.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}

	private void configureEnterKey(final JComponent comp) {
		final Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				if (editedTable.getModel() instanceof VersicherterPeriodsTableModel
						|| editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel
						|| editedTable.getModel() instanceof TaggeldZusammenstellungTableModel) {
					rechner.handleTab(TaggeldFloatEditor.this, editedRow,
							editedColumn, editedTable);
				}
			}
		};
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				HANDLE_TAB_STR);
		comp.getActionMap().put(HANDLE_TAB_STR, tabAction);
	}

	/**
	 * add empty row if necessary
	 */
	public Object getCellEditorValue() {
		// Only an edit in the last row can grow the table: with 5 rows, an edit in row 4 is
		// checked and one in row 3 is not. For VersicherterPeriodsTableModel, emptiness is asked
		// of the rechner's model; for OverviewTaggeldPeriodsTableModel, of the table's own model.
		// A last row that is still empty adds nothing, and other models never add rows.
		if (this.editedRow == this.editedTable.getRowCount() - 1) {
			if ((this.editedTable.getModel() instanceof VersicherterPeriodsTableModel && !rechner
					.getVersicherterPeriodsModel().isRowEmpty(this.editedRow))
					|| (this.editedTable.getModel() instanceof OverviewTaggeldPeriodsTableModel && !((OverviewTaggeldPeriodsTableModel) this.editedTable
							.getModel()).isRowEmpty(this.editedRow)))
				rechner.addEmptyRow(this.editedTable);

		}
		// The row is added before the value is returned, so it happens on every call that meets
		// the condition above.
		return this.ff.getValue();
	}

	public JComponent getField() {
		return this.ff;
	}
}
