/*
 * Edits a table cell holding a RentenPair, a system value paired with a user value, through a
 * right-aligned FloatField that accepts no negatives. Each edit start records the row, column and
 * table, so the Tab and Shift+Tab actions can hand them to the rechner, which decides where
 * editing moves next. The rechner also wires the Enter key on the first edit. The user value is
 * drawn red when it differs from the system value. getCellEditorValue rebuilds the pair from the
 * stored system value plus whatever the field holds, so only the user half is editable.
 */
package ifactory.leonardo.gui.dialogs.renteninput.uvgiv;

import ag.leonardo.iffc.gui.GuiKonstanten;

import ifactory.leonardo.gui.FloatField;
import ifactory.leonardo.gui.dialogs.renteninput.ivahv.RentenPair;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.KeyEvent;
import java.awt.event.InputEvent;

import javax.swing.AbstractAction;
import javax.swing.AbstractCellEditor;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.KeyStroke;
import javax.swing.SwingConstants;
import javax.swing.border.Border;
import javax.swing.table.TableCellEditor;

public class DeathRentenPairFloatEditor extends javax.swing.AbstractCellEditor implements
		javax.swing.table.TableCellEditor {

	private FloatField ff;
	private int editedRow;
	private int editedColumn;
	private JTable editedTable;
	/**
	 * Both RT borders are built only when a rechner exists; they are never reached without one,
	 * because the RT-line check also requires a non-null rechner.
	 */
	private transient javax.swing.border.Border rtBorder;
	private transient javax.swing.border.Border modifiedRtBorder;
	private transient javax.swing.border.Border modifiedBorder;
	private DeathUvgInputRechner rechner;
	private boolean enterKeyConfigured;
	/**
	 * System half of the pair being edited, kept so getCellEditorValue can return it unchanged.
	 */
	private java.lang.Float systemValue;

	public DeathRentenPairFloatEditor(DeathUvgInputRechner rechner) {
		this.rechner = rechner;

		ff = new FloatField(false);
		ff.setMinValue((float) 0.0);
		ff.setHorizontalAlignment(javax.swing.SwingConstants.RIGHT);
		configureTabKey(ff);

		if (rechner != null) {
			rtBorder = BorderFactory
					.createCompoundBorder(BorderFactory.createMatteBorder(
							2, 0, 0, 0, Color.RED),
							GuiKonstanten.TEXT_BORDER);
			modifiedRtBorder = BorderFactory.createCompoundBorder(BorderFactory.createMatteBorder(
							2, 0, 0, 0, Color.RED), BorderFactory.createLineBorder(Color.red));
		}
		modifiedBorder = BorderFactory.createLineBorder(Color.red);
	}

	@Override
	public Component getTableCellEditorComponent(JTable table,
			Object value, boolean isSelected, int row, int column) {
		Object cellValue = value;
		this.editedRow = row;
		this.editedColumn = column;
		this.editedTable = table;

		// The Enter binding is set up once, on the first edit rather than in the constructor, and
		// the same field keeps it for every later edit.
		if (!enterKeyConfigured) {
			enterKeyConfigured = true;
			if (rechner != null)
				rechner.configureEnterKey(ff, this);
		}
		this.systemValue = ((RentenPair)cellValue).getSystemValue();
		Float userValue = ((RentenPair)cellValue).getUserValue();
		ff.setValue(userValue);
		ff.selectAll();
		boolean isRed = false;
		if (cellValue instanceof RentenPair) {
			RentenPair rentenPair = (RentenPair) cellValue;
			Float theSystemValue = rentenPair.getSystemValue();
			cellValue = rentenPair.getUserValue();
			// Any difference counts as red: system 100.0 with user null, or system null with user
			// 5.0, are both red, while two equal Float values are not.
			if (theSystemValue == null)
				isRed = (cellValue != null);
			else
				isRed = !theSystemValue.equals(cellValue);
		}
		ff.setForeground(isRed ? Color.red : table.getForeground());
		boolean rt = rechner != null && rechner.isRtLine(row, table.getModel());
		// A red cell whose user value is null gets an extra red line border, so a cleared value
		// stays visible although the field is empty; for example system 100.0 and user null on an
		// RT line gives the red top bar plus a red outline.
		Border billingDateBorder = isRed && cellValue == null ? modifiedRtBorder : rtBorder;
		Border nonRtBorder = isRed && cellValue == null ? modifiedBorder : GuiKonstanten.TEXT_BORDER;
		ff.setBorder(rt ? billingDateBorder : nonRtBorder);
		table.repaint();
		return ff;
	}

	@Override
	public Object getCellEditorValue() {
		Float val = ff.getValue();
		// A new pair is returned rather than the edited one, carrying the system value recorded at
		// edit start.
		return new RentenPair(systemValue, val);
	}

	public JComponent getField() {
		return ff;
	}

	/**
	 * Tab and Shift+Tab are bound in the field's own input map; without a rechner both actions do
	 * nothing.
	 */
	private void configureTabKey(JComponent comp) {
		Action tabAction = new AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (rechner != null)
					rechner.handleTab(DeathRentenPairFloatEditor.this, editedRow,
							editedColumn, editedTable);
			}
		};
		Action tabBackwardAction = new AbstractAction() {
			@Override
			public void actionPerformed(java.awt.event.ActionEvent e) {
				if (rechner != null)
					rechner.handleBackwardTab(DeathRentenPairFloatEditor.this,
							editedRow, editedColumn, editedTable);
			}
		};

		comp.getInputMap().put(
				KeyStroke.getKeyStroke(KeyEvent.VK_TAB, 0),
				"handleTab");
		comp.getActionMap().put("handleTab", tabAction);

		comp.getInputMap()
				.put(KeyStroke.getKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK),
						"handleBackwardTab");
		comp.getActionMap().put("handleBackwardTab", tabBackwardAction);
	}
}
