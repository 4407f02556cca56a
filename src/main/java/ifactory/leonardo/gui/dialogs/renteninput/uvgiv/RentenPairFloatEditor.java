/*
 * Table cell editor for RentenPair cells. It shows the user value in a right-aligned FloatField
 * that accepts no negatives and remembers the system value of the cell being edited.
 * getCellEditorValue pairs that system value with the typed number. Tab and Shift+Tab are passed
 * to the rechner with the last edited row, column and table, and Enter is set up once through the
 * rechner on first use. The text turns red when the user value differs from the system value, and
 * the border also depends on whether the rechner marks the row as an Rt line.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class RentenPairFloatEditor extends AbstractCellEditor implements
		TableCellEditor {
	private FloatField ff;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	private transient Border rtBorder;
	private transient Border modifiedRtBorder;
	private transient Border modifiedBorder;
	private UvgivInputRechner rechner;
	private boolean enterKeyConfigured;
	/**
	 * Captured at the start of each edit and returned unchanged in the pair, so editing only ever
	 * changes the user value.
	 */
	private Float systemValue;

	public RentenPairFloatEditor(UvgivInputRechner rechner) {
		this.rechner = rechner;
		ff = new FloatField(false);
		ff.setMinValue(0.0F);
		ff.setHorizontalAlignment(FloatField.RIGHT);
		configureTabKey(ff);
		// The red-top-stripe borders for Rt lines exist only when a rechner is given; the plain
		// red modified border is always built.
		if (rechner != null) {
			rtBorder = BorderFactory.createCompoundBorder(BorderFactory
					.createMatteBorder(2, 0, 0, 0, Color.RED),
					GuiKonstanten.TEXT_BORDER);
			modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory
					.createMatteBorder(2, 0, 0, 0, Color.RED), BorderFactory
					.createLineBorder(Color.red));
		}
		modifiedBorder = BorderFactory.createLineBorder(Color.red);
	}

	/**
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(JTable,
	 *      Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, final Object value,
			boolean isSelected, final int row, final int column) {
		Object valueVar = value;
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		// Enter is bound lazily on the first edit and only once per editor, because the field is
		// reused for every cell.
		if (!enterKeyConfigured) {
			enterKeyConfigured = true;
			rechner.configureEnterKey(ff, this);
		}
		// The value is cast before the instanceof check below, so a cell that is not a RentenPair
		// fails here.
		systemValue = ((RentenPair) valueVar).getSystemValue();
		Float userValue = ((RentenPair) valueVar).getUserValue();
		ff.setValue(userValue);
		ff.selectAll();
		boolean isRed = false;
		if (valueVar instanceof RentenPair) {
			RentenPair rentenPair = (RentenPair) valueVar;
			Float theSystemValue = rentenPair.getSystemValue();
			valueVar = rentenPair.getUserValue();
			// A null system value is red only if a user value exists; otherwise the cell is red
			// whenever the two differ. For example, system 100 with user 120 is red, and system
			// 100 with no user value is red too.
			if (theSystemValue == null) {
				if (valueVar != null) {
					isRed = true;
				}
			} else {
				isRed = !theSystemValue.equals(valueVar);
			}
		}
		ff.setForeground(isRed ? Color.red : table.getForeground());
		boolean rt = rechner != null && rechner.isRtLine(row, table.getModel());
		// The modified borders apply only when a system value exists but the user value is empty.
		Border billingDateBorder = isRed && valueVar == null ? modifiedRtBorder
				: rtBorder;
		Border nonRtBorder = isRed && valueVar == null ? modifiedBorder
				: GuiKonstanten.TEXT_BORDER;

		ff.setBorder(rt ? billingDateBorder : nonRtBorder);
		table.repaint();
		return ff;
	}

	/**
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		Float val = ff.getValue();
		return new RentenPair(systemValue, val);
	}

	public JComponent getField() {
		return ff;
	}

	/**
	 * The actions read editedRow, editedColumn and editedTable when the key is pressed, so they
	 * always refer to the cell currently being edited.
	 */
	private void configureTabKey(JComponent comp) {
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleTab(RentenPairFloatEditor.this, editedRow,
						editedColumn, editedTable);
			}
		};

		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleBackwardTab(RentenPairFloatEditor.this,
						editedRow, editedColumn, editedTable);
			}
		};

		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
				"handleTab");
		comp.getActionMap().put("handleTab", tabAction);
		comp.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, KeyEvent.SHIFT_DOWN_MASK),
				"handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}
}
