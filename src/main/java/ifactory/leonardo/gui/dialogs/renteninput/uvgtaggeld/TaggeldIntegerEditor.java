/*
 * Edits integer cells of the Taggeld tables with one shared IntegerField limited to values of zero
 * or more, and hands Tab, Shift+Tab and Enter to TaggeldInputRechner for moving between cells.
 * getTableCellEditorComponent records the table, row and column that the key actions pass on, and
 * on its first call it also binds Enter. Unlike the float editor, the key actions run for any
 * table model, and reading the value never adds rows.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgtaggeld;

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

public class TaggeldIntegerEditor extends AbstractCellEditor implements
		TableCellEditor {

	private static final String HANDLE_TAB = "handleTab";

	private IntegerField field;

	private int editedRow;

	private int editedColumn;

	private JTable editedTable;

	/**
	 * Set once Enter has been bound, so the binding is added only on the first edit.
	 */
	private boolean enterKeyConfigured;

	private TaggeldInputRechner rechner;

	public TaggeldIntegerEditor(TaggeldInputRechner rechner, boolean isMandatory) {
		super();
		this.rechner = rechner;
		this.field = new IntegerField(false);
		// Zero is the lower bound; setMaxValue can add an upper one.
		this.field.setMinValue(Integer.valueOf(0));
		this.field.setHorizontalAlignment(SwingConstants.RIGHT);
		this.field.setBorder(GuiKonstanten.TEXT_BORDER);
		if (isMandatory)
			this.field.setBackground(LeoColors.MANDATORY);
		configureTabKey(this.field);
	}

	public void setValue(Float val) {
		this.field.setValue(val);
	}

	public Component getTableCellEditorComponent(JTable table, Object value,
			boolean isSelected, int row, int column) {
		this.editedRow = row;
		this.editedColumn = column;
		this.editedTable = table;
		// Enter is bound here, after Tab. Since both use HANDLE_TAB, the Enter action replaces the
		// Tab action in the action map, and both call handleTab the same way.
		if (!this.enterKeyConfigured) {
			this.enterKeyConfigured = true;
			configureEnterKey(this.field);
		}
		// The border is reset on every edit, not only in the constructor.
		this.field.setBorder(GuiKonstanten.TEXT_BORDER);
		this.field.setValue(value);
		this.field.selectAll();
		table.repaint();
		return this.field;
	}

	public Object getCellEditorValue() {
		return this.field.getValue();
	}

	public JComponent getField() {
		return this.field;
	}

	/**
	 * Tab and Shift+Tab pass the recorded cell on, so they expect getTableCellEditorComponent to
	 * have run; before that, editedTable is null.
	 */
	private void configureTabKey(final JComponent comp) {
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleTab(TaggeldIntegerEditor.this, editedRow,
						editedColumn, editedTable);
			}
		};
		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleBackwardsTab(TaggeldIntegerEditor.this,
						editedRow, editedColumn, editedTable);
			}
		};
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
				HANDLE_TAB);
		comp.getActionMap().put(HANDLE_TAB, tabAction);

		comp.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB,
						InputEvent.SHIFT_DOWN_MASK), "handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}

	public void setMaxValue(int val) {
		this.field.setMaxValue(Integer.valueOf(val));
	}

	private void configureEnterKey(final JComponent comp) {
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleTab(TaggeldIntegerEditor.this, editedRow,
						editedColumn, editedTable);
			}
		};
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_ENTER, 0),
				HANDLE_TAB);
		comp.getActionMap().put(HANDLE_TAB, tabAction);
	}
}
