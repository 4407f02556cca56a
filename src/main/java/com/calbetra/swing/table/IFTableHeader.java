/*
 * Draws one centered title label per column, placed by hand in a panel without a layout manager,
 * so that each title starts where its column's cells start in the rows: x begins at the left inset
 * and grows by each column's width. The titles are rebuilt from scratch when the column model adds
 * a column; the other column events change nothing.
 */
package com.calbetra.swing.table;

import com.calbetra.swing.event.IFTableColumnModelEvent;
import com.calbetra.swing.event.IFTableColumnModelListener;

import java.awt.Dimension;

import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.UIManager;
import javax.swing.event.ChangeEvent;

/**
 * Column header of an IFTable: one title per column of the column model, laid out like the
 * table's cells. It follows the columns added to the model.
 */
public class IFTableHeader extends JPanel implements IFTableColumnModelListener {

	private static final long serialVersionUID = 1L;

	/**
	 * Pixel height of the header and of its labels.
	 */
	private static final int HEIGHT = 20;

	protected IFTableColumnModel fColumnModel;
	protected IFTable fTable;

	public IFTableHeader(IFTableColumnModel columnModel, IFTable table) {
		super(null);
		fColumnModel = columnModel;
		fTable = table;
		// Registered before the first build so that later columns rebuild the titles.
		fColumnModel.addColumnModelListener(this);
		buildTitles();
	}

	public IFTableColumnModel getColumnModel() {
		return fColumnModel;
	}

	private void buildTitles() {
		// The old labels go first, so a rebuild never leaves duplicates.
		removeAll();
		int lX = fColumnModel.getLeftInset();
		for (int i = 0; i < fColumnModel.getColumnCount(); i++) {
			IFTableColumn lColumn = fColumnModel.getColumn(i);
			Object lTitle = lColumn.getHeaderValue();
			// A null title shows as empty text.
			JLabel lLabel = new JLabel(lTitle == null ? "" : lTitle.toString(), SwingConstants.CENTER);
			// The look and feel's table header border makes the labels look like a standard table
			// header.
			lLabel.setBorder(UIManager.getBorder("TableHeader.cellBorder"));
			// Example: an inset of 22 with widths of 100 and 80 puts the titles at x 22 and 122.
			lLabel.setBounds(lX, 0, lColumn.getWidth(), HEIGHT);
			lX += lColumn.getWidth();
			add(lLabel);
		}
		revalidate();
		repaint();
	}

	@Override
	public Dimension getPreferredSize() {
		// At least as wide as the table, so the header spans the whole table.
		return new Dimension(Math.max(fColumnModel.getTotalColumnWidth(), fTable.getPreferredSize().width), HEIGHT);
	}

	@Override
	public void columnAdded(IFTableColumnModelEvent ev) {
		buildTitles();
	}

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
}
