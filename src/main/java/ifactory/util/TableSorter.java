/*
 * Sits between a table and a data model, passing every read, write and event straight through with
 * unchanged row indexes. A mouse listener on the attached header turns a click into a model column
 * index and calls doMouseClick, which updates the per-column status map and asks the model to sort
 * itself. A wrapping header renderer reads the same map to draw the arrow. setTableHeader must be
 * called for clicks and arrows to work, and it can switch to another header later.
 */
package ifactory.util;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.swing.Icon;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.AbstractTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableModel;

/**
 * Table model between a table and its data model that sorts by header clicks. It does not
 * reorder rows itself: a click asks the data model, which must be {@link PreSortable}, to sort
 * its own rows with {@link PreSortable#preSort(int, int)}, so view rows stay model rows. The
 * clicked column's status toggles between 1 (ascending) and -1 (descending); all other columns
 * go back to 0 (unsorted). Action columns (buttons) do not sort. The header shows an arrow on
 * the sorted column.
 */
public class TableSorter extends AbstractTableModel implements TableModelListener {

	public static final int DESCENDING = -1;
	public static final int NOT_SORTED = 0;
	public static final int ASCENDING = 1;

	private final TableModel mModel;
	/**
	 * Status by model column index; a column missing from the map is NOT_SORTED.
	 */
	private final Map<Integer, Integer> mSortingStatus = new HashMap<>();
	private final Set<Integer> mActionColumns = new HashSet<>();
	private JTableHeader mTableHeader;
	private final MouseAdapter mMouseListener = new MouseAdapter() {
		@Override
		public void mouseClicked(MouseEvent e) {
			JTableHeader lHeader = (JTableHeader) e.getSource();
			// -1 when the click lies right of the last column.
			int lViewColumn = lHeader.getColumnModel().getColumnIndexAtX(e.getX());
			if (lViewColumn == -1) {
				return;
			}
			// Status and sorting are keyed by model index, so they stay right when view columns
			// are moved.
			int lColumn = lHeader.getColumnModel().getColumn(lViewColumn).getModelIndex();
			doMouseClick(lColumn, getSortingStatus(lColumn));
		}
	};

	public TableSorter(TableModel pModel) {
		mModel = pModel;
		mModel.addTableModelListener(this);
	}

	public void setTableHeader(JTableHeader pTableHeader) {
		// Detaching removes the listener and, if the wrapper is still the default renderer,
		// restores the renderer it wrapped.
		if (mTableHeader != null) {
			mTableHeader.removeMouseListener(mMouseListener);
			if (mTableHeader.getDefaultRenderer() instanceof SortableHeaderRenderer lRenderer) {
				mTableHeader.setDefaultRenderer(lRenderer.mRenderer);
			}
		}
		mTableHeader = pTableHeader;
		if (mTableHeader != null) {
			mTableHeader.addMouseListener(mMouseListener);
			// The header's current default renderer is wrapped, so its look stays and only the
			// arrow is added.
			mTableHeader.setDefaultRenderer(new SortableHeaderRenderer(mTableHeader.getDefaultRenderer()));
		}
	}

	/**
	 * Clicks on this column do not sort.
	 */
	public void addActionColumn(int pColumn) {
		mActionColumns.add(pColumn);
	}

	public int getSortingStatus(int pColumn) {
		return mSortingStatus.getOrDefault(pColumn, NOT_SORTED);
	}

	/**
	 * Shows the status on the column without sorting.
	 */
	public void setSortingStatus(int pColumn, int pStatus) {
		// Other columns keep their status, so calls from outside can show several arrows at once.
		mSortingStatus.put(pColumn, pStatus);
		if (mTableHeader != null) {
			mTableHeader.repaint();
		}
	}

	/**
	 * Sorts the column as a header click does when the column had the given status: ascending
	 * after descending or unsorted, descending after ascending.
	 */
	public void doMouseClick(int pColumn, int pPreviousStatus) {
		if (mActionColumns.contains(pColumn)) {
			return;
		}
		// E.g. a previous status of 1 gives -1; a previous 0 or -1 gives 1.
		int lStatus = pPreviousStatus == ASCENDING ? DESCENDING : ASCENDING;
		// Cleared first, so only the clicked column keeps an arrow.
		mSortingStatus.clear();
		// The arrow is set and the header repainted before the model sorts; the model must
		// implement PreSortable, or the cast below throws ClassCastException.
		setSortingStatus(pColumn, lStatus);
		((PreSortable) mModel).preSort(pColumn, lStatus);
	}

	/**
	 * Rows are not remapped: the delegating methods below pass indexes through, because the model
	 * sorts its own rows.
	 */
	@Override
	public int getRowCount() {
		return mModel.getRowCount();
	}

	@Override
	public int getColumnCount() {
		return mModel.getColumnCount();
	}

	@Override
	public String getColumnName(int pColumn) {
		return mModel.getColumnName(pColumn);
	}

	@Override
	public Class<?> getColumnClass(int pColumn) {
		return mModel.getColumnClass(pColumn);
	}

	@Override
	public boolean isCellEditable(int pRow, int pColumn) {
		return mModel.isCellEditable(pRow, pColumn);
	}

	@Override
	public Object getValueAt(int pRow, int pColumn) {
		return mModel.getValueAt(pRow, pColumn);
	}

	@Override
	public void setValueAt(Object pValue, int pRow, int pColumn) {
		mModel.setValueAt(pValue, pRow, pColumn);
	}

	/**
	 * Passes the data model's events on to the table, with this model as their source.
	 */
	@Override
	public void tableChanged(TableModelEvent e) {
		// Re-fired with this model as source and the same rows, column and type, because the table
		// listens to this model, not to the data model.
		fireTableChanged(new TableModelEvent(this, e.getFirstRow(), e.getLastRow(), e.getColumn(), e.getType()));
	}

	/**
	 * Wraps the header's renderer and adds the sort arrow of the column.
	 */
	private class SortableHeaderRenderer implements TableCellRenderer {

		private final TableCellRenderer mRenderer;

		SortableHeaderRenderer(TableCellRenderer pRenderer) {
			mRenderer = pRenderer;
		}

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			Component lComponent = mRenderer.getTableCellRendererComponent(table, value, isSelected, hasFocus, row, column);
			// Only label renderers get an arrow, placed to the right of the caption text.
			if (lComponent instanceof JLabel lLabel) {
				lLabel.setHorizontalTextPosition(JLabel.LEFT);
				// The renderer receives a view index; without a table it is used as the model
				// index.
				int lModelColumn = table == null ? column : table.convertColumnIndexToModel(column);
				int lStatus = getSortingStatus(lModelColumn);
				lLabel.setIcon(lStatus == NOT_SORTED ? null : new Arrow(lStatus == DESCENDING, lLabel.getFont().getSize()));
			}
			return lComponent;
		}
	}

	/**
	 * Small filled triangle, pointing up for ascending and down for descending.
	 */
	private static class Arrow implements Icon {

		private final boolean mDescending;
		private final int mSize;

		Arrow(boolean pDescending, int pFontSize) {
			mDescending = pDescending;
			// Half the font size, at least 6; e.g. font 12 gives 6 and font 16 gives 8.
			mSize = Math.max(6, pFontSize / 2);
		}

		@Override
		public void paintIcon(Component c, Graphics g, int x, int y) {
			g.setColor(c == null ? java.awt.Color.gray : c.getForeground());
			// The base lies at the bottom for ascending and at the top for descending; e.g. size 8
			// at (x, y) ascending draws (x, y+8), (x+8, y+8), (x+4, y).
			int lTop = y + (mDescending ? 0 : mSize);
			int lTip = y + (mDescending ? mSize : 0);
			g.fillPolygon(new int[] { x, x + mSize, x + mSize / 2 }, new int[] { lTop, lTop, lTip }, 3);
		}

		@Override
		public int getIconWidth() {
			return mSize;
		}

		@Override
		public int getIconHeight() {
			return mSize;
		}
	}
}
