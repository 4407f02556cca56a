package ifactory.leonardo.gui.dialogs.renteninput.uvgztaggeld;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.IntegerField;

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
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.table.TableCellEditor;

/**
 * This class is an integer cell editor controlling the contents of cells in the
 * Versicherter periods table. Noticeably about this editor is the field of 
 * data that it internalised. That is of type {@link IntegerField}.
 *
 */
public class UvgzVersicherterPeriodsIntegerEditor extends AbstractCellEditor implements TableCellEditor {

	private IntegerField field;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	private UvgzTaggeldInputRechner rechner;

	/**
	 * Constructor.
	 * @param rechner instance of type {@link UvgzTaggeldInputRechner}
	 */
	public UvgzVersicherterPeriodsIntegerEditor(UvgzTaggeldInputRechner rechner) {
		this(rechner,false,false);
	}

	/**
	 * Constructor.
	 * @param rechner instance of type {@link UvgzTaggeldInputRechner}
	 * @param compoundBorder true if border pattern is applied
	 * @param isMandatory true if this field is mandatory
	 */
	public UvgzVersicherterPeriodsIntegerEditor(UvgzTaggeldInputRechner rechner,boolean compoundBorder,boolean isMandatory) {
		this.rechner = rechner;
		field = new IntegerField(false);
		// Negative numbers are not allowed. With the false constructor flag, the field is built as
		// an IntegerField.
		field.setMinValue(0);
		field.setHorizontalAlignment(JTextField.RIGHT);
		if (!compoundBorder) {
			field.setBorder(GuiKonstanten.TEXT_BORDER);
		}
		else {
			// The compound border adds a 1 px gray line on the right edge of the cell.
			field.setBorder(BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(0,0,0,1,Color.gray),
					GuiKonstanten.TEXT_BORDER));
		}
		if (isMandatory) field.setBackground(LeoColors.MANDATORY);
		rechner.configureEnterKey(field,this);
		configureTabKey(field);
	}

	/**
	 * Method that updates the value refered to by the instance of type {@link IntegerField}
	 * that this editor relies on.
	 * @param val target value.
	 */
	public void setValue(Float val) {
		field.setValue(val);
		field.getCaret().setVisible(true);
		field.setCaretPosition(0);
	}

	/**
	 * {@inheritDoc}
	 */
	public Component getTableCellEditorComponent(JTable table,Object value,boolean isSelected,int row,int column) {
		editedRow = row;
		editedColumn = column;
		editedTable = table;
		// The cell value must be an Integer or null, or the cast fails.
		field.setValue((Integer)value);
		field.selectAll();
		table.repaint();
		return field;
	}

	/**
	 * {@inheritDoc}
	 */
	public Object getCellEditorValue() {
		// Reading the value also has an effect: if the last row is being edited and is not empty,
		// rechner adds a new empty row. This keeps a blank row at the end of the table. It runs
		// each time this method is called.
		if (editedRow==editedTable.getRowCount()-1 && !isRowEmpty()) {
			rechner.addEmptyRow(editedTable);
		}
		return field.getValue();
	}

	/**
	 * Method that tells you whether the data in a row is empty.
	 * @return true if it's empty.
	 */
	private boolean isRowEmpty() {
		// The edited cell is checked through the field's current value, because the model has not
		// been updated yet. Columns 1 and 2 hold the from and to dates.
		if (field.getValue() != null) return false;
		// columns 1 and 2 hold the from and to dates
		for (int i=1; i<=2; i++) {
			if (editedTable.getValueAt(editedRow,i) != null) return false;
		}
		return true;
	}

	/**
	 * Method that gives back the field to which the data held by the cell editor
	 * is internally backed.
	 * @return field instance of type {@link JComponent}
	 */
	public JComponent getField() {
		return field;
	}

	/**
	 * Method that controls the configuration of the tabulator keys in the cell editor.
	 * The tabulator and shift+tab have a special link.
	 * @param comp instance of type {@link JComponent} that is linked to the field to which the
	 * table cell editor is associated to.
	 */
	private void configureTabKey(JComponent comp) {
		Action tabAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				// Tab and Shift+Tab are routed to rechner with the row, column and table stored by
				// the last getTableCellEditorComponent call. They do not use the default focus
				// traversal.
				rechner.handleTab(UvgzVersicherterPeriodsIntegerEditor.this,editedRow,editedColumn,editedTable);
			}
		};

		Action tabBackwardAction = new AbstractAction() {
			public void actionPerformed(ActionEvent e) {
				rechner.handleBackwardsTab(UvgzVersicherterPeriodsIntegerEditor.this,editedRow,editedColumn,editedTable);
			}
		};
		
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,0),"handleTab");
		comp.getActionMap().put("handleTab",tabAction);
		comp.getInputMap().put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB,KeyEvent.SHIFT_DOWN_MASK),"handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab",tabBackwardAction);
	}
}
