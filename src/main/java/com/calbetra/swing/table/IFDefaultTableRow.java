/*
 * Builds one cell per column, places each by absolute bounds, and routes each cell's action and
 * focus events back to the row. commit checks the cell, finds the row's index in the table and
 * writes the value to the table model only when it differs, so unchanged cells cause no write.
 * setValue raises fUpdating while it shows a model value, so events the cell fires during that
 * time commit nothing. Selection only changes the row's background; the table decides which row is
 * selected through selectRow.
 */
package com.calbetra.swing.table;

import java.awt.AWTEvent;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Objects;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRootPane;
import javax.swing.JTextField;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;

/**
 * Row of an IFTable with one cell per column of the table's column model, laid out by the column
 * widths. An edit is committed when the user presses Enter in a cell, leaves a text cell or picks
 * a combo item: a valid value that differs from the model's is written to the model. A cell that
 * gets the focus, or a click on the row, selects the row.
 */
public class IFDefaultTableRow extends JPanel implements IFTableRow, ActionListener, FocusListener {

	private static final long serialVersionUID = 1L;

	protected final IFTable fTable;
	protected final ArrayList<IFTableCell> fCells = new ArrayList<IFTableCell>();
	protected boolean fSelected;
	/**
	 * Set while values from the model are shown, so that showing them writes nothing back.
	 */
	private boolean fUpdating;

	public IFDefaultTableRow(IFTable table) {
		// With a null layout, the cells keep exactly the bounds set below.
		super(null);
		fTable = table;
		IFTableColumnModel lColumnModel = table.getColumnModel();
		int lX = lColumnModel.getLeftInset();
		for (int i = 0; i < lColumnModel.getColumnCount(); i++) {
			IFTableColumn lColumn = lColumnModel.getColumn(i);
			IFTableCell lCell = lColumn.createCell();
			Component lComponent = (Component) lCell;
			// With a left inset of 4 and column widths 80 and 120, the cells span 4..83 and
			// 84..203.
			lComponent.setBounds(lX, 0, lColumn.getWidth(), table.getRowHeight());
			lX += lColumn.getWidth();
			// Other cell types get no action listener, and focusLost commits only text fields, so
			// those cells never commit through this row.
			if (lComponent instanceof JTextField) {
				((JTextField) lComponent).addActionListener(this);
			} else if (lComponent instanceof JComboBox) {
				((JComboBox<?>) lComponent).addActionListener(this);
			}
			lComponent.addFocusListener(this);
			fCells.add(lCell);
			add(lComponent);
		}
		setBackground(table.getBackground());
		// Mouse events are enabled so that processMouseEvent sees clicks even when no mouse
		// listener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}

	public IFTableCell getCell(int columnIndex) {
		return fCells.get(columnIndex);
	}

	@Override
	public void setValue(int columnIndex, Object value) {
		fUpdating = true;
		try {
			getCell(columnIndex).setCellValue(value);
		} finally {
			fUpdating = false;
		}
	}

	@Override
	public boolean isSelected() {
		return fSelected;
	}

	@Override
	public void setSelected(boolean selected) {
		fSelected = selected;
		// The selection colour comes from the look and feel; an unselected row goes back to the
		// table's background.
		setBackground(selected ? UIManager.getColor("Table.selectionBackground") : fTable.getBackground());
		repaint();
	}

	/**
	 * Takes the entry of the given cell into the model.
	 */
	protected void commit(int columnIndex) {
		IFTableCell lCell = getCell(columnIndex);
		// A refused entry stops here, and so does any event fired during setValue.
		if (fUpdating || !lCell.commitEdit()) {
			return;
		}
		int lRowIndex = fTable.getRowIndex(this);
		IFAbstractAttributeTableModel lModel = fTable.getModel();
		// Nothing is written for a row that is no longer in the table or for a table without a
		// model.
		if (lRowIndex < 0 || lModel == null) {
			return;
		}
		Object lValue = lCell.getCellValue();
		// Objects.equals treats two nulls as equal, so clearing an empty cell writes nothing.
		if (!Objects.equals(lValue, lModel.getValue(lRowIndex, columnIndex))) {
			lModel.setValue(lRowIndex, columnIndex, lValue);
		}
	}

	private int indexOf(Object component) {
		for (int i = 0; i < fCells.size(); i++) {
			// The comparison is by identity, since the event source is the cell component itself.
			if (fCells.get(i) == component) {
				return i;
			}
		}
		return -1;
	}

	@Override
	public void actionPerformed(ActionEvent ev) {
		int lColumnIndex = indexOf(ev.getSource());
		if (lColumnIndex < 0) {
			return;
		}
		commit(lColumnIndex);
		// Enter in a text cell also presses the enabled default button when the table is set to do
		// so; combo actions never do.
		if (ev.getSource() instanceof JTextField && IFTable.isFireDefaultOnEnter()) {
			JRootPane lRootPane = SwingUtilities.getRootPane(this);
			JButton lDefault = lRootPane == null ? null : lRootPane.getDefaultButton();
			if (lDefault != null && lDefault.isEnabled()) {
				lDefault.doClick();
			}
		}
	}

	@Override
	public void focusGained(FocusEvent ev) {
		// Every focus gain selects the row, including when focus moves between cells of the same
		// row.
		fTable.selectRow(this);
	}

	@Override
	public void focusLost(FocusEvent ev) {
		int lColumnIndex = indexOf(ev.getSource());
		// Combo cells already commit through their action, so only text cells commit when they
		// lose focus.
		if (lColumnIndex >= 0 && ev.getSource() instanceof JTextField) {
			commit(lColumnIndex);
		}
	}

	@Override
	protected void processMouseEvent(MouseEvent ev) {
		// The superclass runs first, so mouse listeners see the event before the row is selected.
		super.processMouseEvent(ev);
		if (ev.getID() == MouseEvent.MOUSE_PRESSED) {
			fTable.selectRow(this);
		}
	}
}
