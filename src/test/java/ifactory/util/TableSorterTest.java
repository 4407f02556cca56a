/*
 * Checks TableSorter with a model that logs each preSort call as "column:direction" in calls and
 * really reorders its rows. The first test drives the sorter through clicks on a live JTable
 * header. The second calls doMouseClick and setSortingStatus directly, with no table at all.
 */
package ifactory.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import javax.swing.JTable;
import javax.swing.table.AbstractTableModel;

import org.junit.jupiter.api.Test;

/**
 * Sorting a table by its header: the sorter leaves the order to the data model's preSort and
 * only keeps the direction per column.
 */
class TableSorterTest {

	/** Two columns of names and numbers, the last column a button; sorts its own rows. */
	private static class Model extends AbstractTableModel implements PreSortable {
		/**
		 * Rows start unordered: an ascending sort on column 0 puts "a" first, a descending one
		 * puts "c" first, and an ascending sort on column 1 gives c, b, a.
		 */
		final List<Object[]> rows = new ArrayList<>(List.of(new Object[] { "b", 2 }, new Object[] { "a", 3 }, new Object[] { "c", 1 }));
		final List<String> calls = new ArrayList<>();

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public int getColumnCount() {
			return 3;
		}

		@Override
		public Object getValueAt(int row, int column) {
			// Column 2 is not stored in rows, since every row shows "edit" there; the second test
			// registers it as an action column.
			return column == 2 ? "edit" : rows.get(row)[column];
		}

		@Override
		@SuppressWarnings("unchecked")
		public void preSort(int column, int direction) {
			calls.add(column + ":" + direction);
			// Each cell is cast to Comparable, so any one column may hold Strings or Integers as
			// long as its values share a type; direction 1 sorts ascending and any other value
			// reverses.
			Comparator<Object[]> lOrder = Comparator.comparing(r -> (Comparable<Object>) r[column]);
			rows.sort(direction == 1 ? lOrder : lOrder.reversed());
			// Tells the model's listeners that every row may have changed, so a view on the model
			// reads the new order.
			fireTableDataChanged();
		}
	}

	private static void clickHeader(JTable table, int viewColumn) {
		// A header height of 20 keeps the event's y of 5 inside the header.
		table.getTableHeader().setSize(300, 20);
		int lX = table.getTableHeader().getHeaderRect(viewColumn).x + 2;
		for (var lListener : table.getTableHeader().getMouseListeners()) {
			// The event is a single click with no modifiers; it goes straight to each listener, so
			// no window has to be shown.
			lListener.mouseClicked(new MouseEvent(table.getTableHeader(), MouseEvent.MOUSE_CLICKED, 0, 0, lX, 5, 1, false));
		}
	}

	@Test
	void headerClicksSortThroughTheModelAndToggleTheDirection() {
		Model lModel = new Model();
		TableSorter lSorter = new TableSorter(lModel);
		JTable lTable = new JTable(lSorter);
		// clickHeader reaches the sorter only through the header's mouse listeners, so the header
		// must be set before any click.
		lSorter.setTableHeader(lTable.getTableHeader());
		lTable.setSize(300, 100);
		// Lays the columns out across the 300 pixels, so each one has a header rectangle to click
		// in.
		lTable.doLayout();

		clickHeader(lTable, 0);
		assertEquals(List.of("0:1"), lModel.calls);
		assertEquals("a", lTable.getValueAt(0, 0), "view rows are the model's sorted rows");
		clickHeader(lTable, 0);
		// A second click on the same column flips 1 to -1, and the rows become c, b, a.
		assertEquals("0:-1", lModel.calls.get(1));
		assertEquals("c", lTable.getValueAt(0, 0));

		clickHeader(lTable, 1);
		// A different column starts again at ascending.
		assertEquals("1:1", lModel.calls.get(2));
		assertEquals(0, lSorter.getSortingStatus(0), "only one column is sorted");
		assertEquals(1, lSorter.getSortingStatus(1));
	}

	@Test
	void actionColumnsDoNotSortAndRestoredDirectionsAreApplied() {
		Model lModel = new Model();
		TableSorter lSorter = new TableSorter(lModel);
		lSorter.addActionColumn(2);
		lSorter.doMouseClick(2, 0);
		assertEquals(List.of(), lModel.calls);

		// FrameUtils restores a stored direction d by clicking as if the column had -d before.
		lSorter.doMouseClick(1, 1);
		// A prior direction of 1 gives -1, so the rows end up sorted by descending number: 3, 2,
		// 1.
		assertEquals(List.of("1:-1"), lModel.calls);
		assertEquals(-1, lSorter.getSortingStatus(1));
		lSorter.doMouseClick(1, -1);
		assertEquals(1, lSorter.getSortingStatus(1));

		lSorter.setSortingStatus(0, 1);
		assertEquals(1, lSorter.getSortingStatus(0));
		// The two calls are the ones made by the doMouseClick calls on column 1.
		assertEquals(2, lModel.calls.size(), "setting the status alone does not sort");
	}
}
