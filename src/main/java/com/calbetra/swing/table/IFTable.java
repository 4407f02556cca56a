/*
 * Shows one row component per row of an attribute table model, placed by hand in a panel without a
 * layout manager, and keeps the rows in step with the model. Model row events insert, refill, move
 * or remove row components at the same indices, so the child at index i is the row of model row i,
 * and a new column rebuilds every row. Values flow from the model through fillRow into each row's
 * setValue, one call per column. A shared selection model marks rows selected, and a row is taken
 * out of the selection before it is removed. The width comes from the column model and the height
 * from the row count times a fixed row height.
 */
package com.calbetra.swing.table;

import com.calbetra.swing.event.IFTableColumnModelEvent;
import com.calbetra.swing.event.IFTableColumnModelListener;
import com.calbetra.swing.event.IFTableModelEvent;
import com.calbetra.swing.event.IFTableModelListener;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Rectangle;

import javax.swing.JPanel;
import javax.swing.Scrollable;
import javax.swing.SwingConstants;
import javax.swing.event.ChangeEvent;

/**
 * Table made of row components, one IFTableRow per model row, stacked top to bottom. The column
 * model gives the cells of each row, the model their values; the table follows the model's row
 * events and the column model's column events. Edits in the cells go back to the model through the
 * rows.
 */
public class IFTable extends JPanel implements IFTableModelListener, IFTableColumnModelListener, Scrollable {

	private static final long serialVersionUID = 1L;

	/**
	 * Whether Enter in a text cell, after committing the entry, also presses the default button of
	 * the window.
	 */
	private static boolean sFireDefaultOnEnter = true;

	/**
	 * Number of rows the scroll viewport asks room for: with the 21-pixel row height, 10 rows ask
	 * for 210 pixels.
	 */
	private static final int VISIBLE_ROWS = 10;

	/**
	 * Null until setModel; while set, this table is registered as its listener.
	 */
	protected IFAbstractAttributeTableModel fModel;
	protected IFTableColumnModel fColumnModel;
	/**
	 * Starts as a single-selection model, so selecting a row drops any earlier selection.
	 */
	protected IFTableSelectionModel fSelectionModel;
	/**
	 * Pixel height of every row, used by layout, preferred size and vertical scrolling alike, so 3
	 * rows take 63 pixels.
	 */
	protected int fRowHeight = 21;

	public IFTable() {
		// Null layout: doLayout places the rows itself.
		super(null);
		fColumnModel = new IFTableColumnModel();
		// Registered here so that a column added later rebuilds the rows.
		fColumnModel.addColumnModelListener(this);
		fSelectionModel = new IFTableSelectionModel(false);
	}

	public static void setFireDefaultOnEnter(boolean fire) {
		sFireDefaultOnEnter = fire;
	}

	public static boolean isFireDefaultOnEnter() {
		return sFireDefaultOnEnter;
	}

	public IFAbstractAttributeTableModel getModel() {
		return fModel;
	}

	/**
	 * Shows the rows of the given model, or none for null.
	 */
	public void setModel(IFAbstractAttributeTableModel model) {
		// The old model is unhooked first so its events no longer reach this table.
		if (fModel != null) {
			fModel.removeModelListener(this);
		}
		fModel = model;
		if (fModel != null) {
			fModel.addModelListener(this);
		}
		// Rebuilds from scratch; with a null model the table ends up empty.
		rebuildRows();
	}

	/**
	 * Tells the model to drop its rows and lets go of it.
	 */
	public void disconnectModel() {
		if (fModel != null) {
			// The model is told to disconnect before it is dropped; setModel(null) then removes
			// the listener and all row components.
			fModel.disconnect();
			setModel(null);
		}
	}

	public IFTableColumnModel getColumnModel() {
		return fColumnModel;
	}

	public void setColumnModel(IFTableColumnModel columnModel) {
		// The listener moves to the new column model and the rows are rebuilt, since each row's
		// cells and values depend on the columns.
		fColumnModel.removeColumnModelListener(this);
		fColumnModel = columnModel;
		fColumnModel.addColumnModelListener(this);
		rebuildRows();
	}

	public IFTableSelectionModel getSelectionModel() {
		return fSelectionModel;
	}

	public void setSelectionModel(IFTableSelectionModel selectionModel) {
		// The old model's rows are deselected so that none stays marked selected under a model the
		// table no longer uses; the new model is taken as it is.
		fSelectionModel.deselectAll();
		fSelectionModel = selectionModel;
	}

	public int getRowHeight() {
		return fRowHeight;
	}

	public int getRowCount() {
		// Every child is a row, so the child count is the row count.
		return getComponentCount();
	}

	public IFTableRow getRowComponent(int rowIndex) {
		// An index outside 0 to getRowCount() - 1 throws, as getComponent does.
		return (IFTableRow) getComponent(rowIndex);
	}

	/**
	 * Index of the given row component, -1 if it is not a row of this table.
	 */
	public int getRowIndex(IFTableRow row) {
		for (int i = 0; i < getComponentCount(); i++) {
			if (getComponent(i) == row) {
				return i;
			}
		}
		return -1;
	}

	/**
	 * Makes the given row the only selected one.
	 */
	public void selectRow(IFTableRow row) {
		// Passing false replaces the current selection in a single-selection model.
		fSelectionModel.select(row, false);
	}

	public void setSelectedIndex(int rowIndex) {
		// Indices outside the rows, -1 included, are ignored.
		if (rowIndex >= 0 && rowIndex < getRowCount()) {
			selectRow(getRowComponent(rowIndex));
		}
	}

	/**
	 * Index of the selected row, -1 if none is selected.
	 */
	public int getSelectedIndex() {
		IFTableRow lRow = fSelectionModel.getSelection();
		// A selected row that is no longer a child gives -1 from getRowIndex.
		return lRow == null ? -1 : getRowIndex(lRow);
	}

	/**
	 * Removes the selected row from the model. The row that then stands at its place, or else the
	 * last row, is selected.
	 */
	public void deleteSelectedRow() {
		int lRowIndex = getSelectedIndex();
		// Nothing happens without a selection or without a model.
		if (lRowIndex < 0 || fModel == null) {
			return;
		}
		fModel.removeRow(lRowIndex);
		// A new row is chosen only when the selection became empty, as removeRowComponent leaves
		// it after taking out a selected row. Example: with 5 rows and row 4 deleted, min(4, 3)
		// selects the new last row 3; deleting the only row gives min(0, -1) = -1, which
		// setSelectedIndex ignores.
		if (fSelectionModel.getSelection() == null) {
			setSelectedIndex(Math.min(lRowIndex, getRowCount() - 1));
		}
	}

	/**
	 * Creates the component of a row.
	 */
	protected IFTableRow createRowComponent(int rowIndex) {
		// The index is not used here; an override must return a Component, because insertRow casts
		// to it.
		return new IFDefaultTableRow(this);
	}

	private void insertRow(int rowIndex) {
		// Inserting at the index shifts the later rows down, which keeps the child order equal to
		// the model order.
		add((Component) createRowComponent(rowIndex), rowIndex);
	}

	private void fillRow(int rowIndex) {
		IFTableRow lRow = getRowComponent(rowIndex);
		// One value per column of the column model, read from the model at this row.
		for (int j = 0; j < fColumnModel.getColumnCount(); j++) {
			lRow.setValue(j, fModel.getValue(rowIndex, j));
		}
	}

	private void removeRowComponent(int rowIndex) {
		IFTableRow lRow = getRowComponent(rowIndex);
		// Deselected before removal so the selection model holds no row that has left the table.
		if (lRow.isSelected()) {
			fSelectionModel.deselect(lRow);
		}
		remove(rowIndex);
	}

	protected void rebuildRows() {
		// Rows are removed from the end, so each removal leaves the other indices unchanged.
		while (getComponentCount() > 0) {
			removeRowComponent(getComponentCount() - 1);
		}
		if (fModel != null) {
			for (int i = 0; i < fModel.getRowCount(); i++) {
				// Each row is inserted before it is filled, because fillRow looks the component up
				// by its index.
				insertRow(i);
				fillRow(i);
			}
		}
		rowsChanged();
	}

	private void rowsChanged() {
		// Revalidates because the preferred size depends on the row count, so an enclosing scroll
		// pane updates its extent.
		revalidate();
		repaint();
	}

	@Override
	public void doLayout() {
		// Rows are at least as wide as all columns together and stretch when the table is wider.
		int lWidth = Math.max(getWidth(), fColumnModel.getTotalColumnWidth());
		for (int i = 0; i < getComponentCount(); i++) {
			// Row i sits at y = i * fRowHeight: with 21 pixels, row 2 starts at 42.
			getComponent(i).setBounds(0, i * fRowHeight, lWidth, fRowHeight);
		}
	}

	@Override
	public Dimension getPreferredSize() {
		// Example: 4 rows of 21 pixels give a preferred height of 84.
		return new Dimension(fColumnModel.getTotalColumnWidth(), getRowCount() * fRowHeight);
	}

	@Override
	public void rowAdded(IFTableModelEvent ev) {
		// All new rows are inserted before any is filled, so every index from start to end
		// addresses a new component. Example: start 2 and end 4 add three rows that take indices
		// 2, 3 and 4.
		for (int i = ev.getStartRowIndex(); i <= ev.getEndRowIndex(); i++) {
			insertRow(i);
		}
		for (int i = ev.getStartRowIndex(); i <= ev.getEndRowIndex(); i++) {
			fillRow(i);
		}
		rowsChanged();
	}

	@Override
	public void rowChanged(IFTableModelEvent ev) {
		// The event range is clamped to the existing rows, so a range past them refreshes only the
		// rows that exist.
		int lEnd = Math.min(ev.getEndRowIndex(), getRowCount() - 1);
		for (int i = Math.max(ev.getStartRowIndex(), 0); i <= lEnd; i++) {
			// ALL_COLUMNS refills the whole row, and any other index refreshes only that column's
			// cell; sizes stay the same, so there is no revalidate.
			if (ev.getColumnIndex() == IFTableModelEvent.ALL_COLUMNS) {
				fillRow(i);
			} else {
				getRowComponent(i).setValue(ev.getColumnIndex(), fModel.getValue(i, ev.getColumnIndex()));
			}
		}
	}

	@Override
	public void rowMoved(IFTableModelEvent ev) {
		// Example: start 0 and end 3 take row 0 out and insert it at index 3 of the shortened
		// list, so rows 1 to 3 move up by one.
		Component lRow = getComponent(ev.getStartRowIndex());
		remove(ev.getStartRowIndex());
		add(lRow, ev.getEndRowIndex());
		rowsChanged();
	}

	@Override
	public void rowRemoved(IFTableModelEvent ev) {
		// Runs from the end down so that lower indices stay valid while rows go; the end is
		// clamped to the last row.
		for (int i = Math.min(ev.getEndRowIndex(), getRowCount() - 1); i >= ev.getStartRowIndex(); i--) {
			removeRowComponent(i);
		}
		rowsChanged();
	}

	@Override
	public void columnAdded(IFTableColumnModelEvent ev) {
		// A new column needs a new cell in every row, so all rows are built again.
		rebuildRows();
	}

	/**
	 * The other column events leave the rows as they are.
	 */
	@Override
	public void columnRemoved(IFTableColumnModelEvent ev) {
	}

	@Override
	public void columnWidthChanged(IFTableColumnModelEvent ev) {
	}

	@Override
	public void columnTitleChanged(IFTableColumnModelEvent ev) {
	}

	@Override
	public void columnMarginChanged(ChangeEvent ev) {
	}

	@Override
	public Dimension getPreferredScrollableViewportSize() {
		// The preferred viewport is as wide as all columns and VISIBLE_ROWS rows high.
		return new Dimension(fColumnModel.getTotalColumnWidth(), VISIBLE_ROWS * fRowHeight);
	}

	@Override
	public int getScrollableUnitIncrement(Rectangle visibleRect, int orientation, int direction) {
		// Vertical scrolling moves one row at a time, horizontal scrolling 10 pixels.
		return orientation == SwingConstants.VERTICAL ? fRowHeight : 10;
	}

	@Override
	public int getScrollableBlockIncrement(Rectangle visibleRect, int orientation, int direction) {
		return orientation == SwingConstants.VERTICAL ? visibleRect.height : visibleRect.width;
	}

	@Override
	public boolean getScrollableTracksViewportWidth() {
		// The table stretches to the viewport's width only when the viewport is wider than the
		// table wants to be; otherwise it scrolls sideways.
		return getParent() != null && getParent().getWidth() > getPreferredSize().width;
	}

	@Override
	public boolean getScrollableTracksViewportHeight() {
		// The same rule holds for height, so a short table fills the viewport's height.
		return getParent() != null && getParent().getHeight() > getPreferredSize().height;
	}
}
