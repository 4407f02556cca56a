/*
 * Edits a Float table cell with a FloatField limited to 0 to 100, optionally tinted as mandatory.
 * When the table starts editing, the wizard decides per row whether the field gets a red top
 * border. The value is then loaded and its text fully selected. The table reads the result back
 * through getCellEditorValue.
 */
package ifactory.leonardo.gui.masks.input.death;

import ag.leonardo.iffc.gui.GuiKonstanten;

import com.calbetra.leonardo.swing.LeoColors;

import ifactory.leonardo.gui.FloatField;

import java.awt.Color;
import java.awt.Component;

import javax.swing.AbstractCellEditor;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class ErwerbDeathFloatEditor extends AbstractCellEditor implements TableCellEditor {

	private FloatField ff;
	private AusErwerbWizard ausErwerbWizard;
	/**
	 * Created once in the constructor and reused for every row the wizard reports as an RT line: a
	 * 2-pixel red top edge wrapped around the normal text border.
	 */
	private transient Border rtBorder;
    
	public ErwerbDeathFloatEditor(AusErwerbWizard ausErwerbWizard, boolean isMandatory) {
		this.ausErwerbWizard = ausErwerbWizard;
		ff = new FloatField(false);
		ff.setMinValue(0.0f);
        ff.setMaxValue(100.0f);
		if (isMandatory) {
			ff.setBackground(LeoColors.MANDATORY);
		}
		rtBorder = BorderFactory.createCompoundBorder(
				BorderFactory.createMatteBorder(2, 0, 0, 0, Color.RED),
				GuiKonstanten.TEXT_BORDER);
	}
       
	public void setValue(Float val) {
		ff.setValue(val);
	}

	/* (non-Javadoc)
	 * @see javax.swing.table.TableCellEditor#getTableCellEditorComponent(javax.swing.JTable, java.lang.Object, boolean, int, int)
	 */
	public Component getTableCellEditorComponent(JTable table, Object value, boolean isSelected, int row, int column) {
		// Without a wizard no row is treated as an RT line, so the plain text border is used.
		boolean rt = (ausErwerbWizard != null) && ausErwerbWizard.isRtLine(table, row);
		ff.setBorder(rt ? rtBorder : GuiKonstanten.TEXT_BORDER);
		ff.setValue((Float) value);
		// Selecting all text lets the first keystroke replace the old value instead of appending
		// to it.
		ff.selectAll();
		table.repaint();
		return ff;
	}
    
	/* (non-Javadoc)
	 * @see javax.swing.CellEditor#getCellEditorValue()
	 */
	public Object getCellEditorValue() {
		return ff.getValue();
	}
    
	public JComponent getField() {
		return ff;
	}

}
