/*
 * Builds a two-column panel list in memory and drives its row panels the way a user would. Text
 * typed into a cell is confirmed with an action event and passes through the row's checkAcrossRow.
 * Only when that check accepts it does it reach the model's setValue, which fires a row change
 * back to the list. TextFieldColumn supplies the cells, Model keeps each row as an Object array,
 * CheckedRow records every check and refuses "bad", and createList wires these together. Further
 * tests check the cell layout against the column widths and check mouse selection.
 */
package ifactory.leonardo.gui.panellist;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JTextField;

import org.junit.jupiter.api.Test;

/**
 * Editing in a panel list: a row shows one cell per column, and a value entered in a cell reaches
 * the list's model only when the row's check across its cells accepts it.
 */
class PanelListRowPanelTest {

	/** A column of plain text fields. */
	private static class TextFieldColumn extends PanelListColumn {
		/**
		 * The header text is empty; only the width matters to these tests.
		 */
		TextFieldColumn(int width) {
			super("", width);
		}

		@Override
		public JComponent getCellRenderer(int height) {
			// A new field is made for each call and sized to the column's width and the requested
			// height, so the row lays out a cell that already has its column's size.
			JTextField lField = new JTextField();
			lField.setSize(getWidth(), height);
			return lField;
		}

		/**
		 * A null value is shown as empty text rather than the word "null".
		 */
		@Override
		public void setCellValue(JComponent cell, Object value) {
			((JTextField) cell).setText(value == null ? "" : value.toString());
		}
	}

	/** Rows of values in memory; a change is reported to the list like the real models do. */
	private static class Model extends PanelListModel {
		/**
		 * Each array is one row indexed by column; the arrays given to the constructor are kept as
		 * they are, so setValue writes straight into them.
		 */
		final List<Object[]> rows = new ArrayList<>();

		Model(PanelListColumnModel columns, Object[]... values) {
			super(columns);
			// List.of rejects null elements, so every row passed in must be an array.
			rows.addAll(List.of(values));
		}

		@Override
		public int getRowCount() {
			return rows.size();
		}

		@Override
		public Object getValue(int row, int col) {
			return rows.get(row)[col];
		}

		@Override
		public void setValue(int row, int col, Object value) {
			rows.get(row)[col] = value;
			// The event spans one row and names one column, so listeners can refresh just the
			// edited cell.
			fireRowChanged(new IFTableModelEvent(this, row, row, col));
		}

		/**
		 * The remaining members are required by PanelListModel; they do nothing or answer null,
		 * false or zero.
		 */
		@Override public void setVectorsSize(int size) { }
		@Override public void restoreWorkingRowAttributes() { }
		@Override public Object getRowModel(int row) { return rows.get(row); }
		@Override public JComponent getRowRenderer() { return null; }
		@Override public void removeRow(int row) { }
		@Override public void setWideColumns(List<Integer> wideColumns) { }
		@Override public String getRTFFooterValue(int column) { return null; }
		@Override public String getRTFRowHeader(int row) { return null; }
		@Override public boolean isColorAllRows() { return false; }
		@Override public boolean hasRTFTotalRow() { return false; }
		@Override public List<Integer> getSpecialRows() { return null; }
		@Override public String getTableFootnote() { return null; }
		@Override public String getTableTitle() { return null; }
		@Override public boolean rowHasSubTable(int row) { return false; }
		@Override public int getRTFSubTableColumnCount(int row) { return 0; }
		@Override public int getRTFSubTableRowCount(int row) { return 0; }
		@Override public String getRTFSubTableValue(int row, int column, int subRow) { return null; }
		@Override public String getRTFAlternativeString() { return null; }
		@Override public StackedFreeChartHandler getStackedFreeChartHandler() { return null; }
		@Override public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() { return null; }
		@Override public boolean isNormalTextRTFAlternativeString() { return false; }
		@Override public List<RTFTableData> getTablesList() { return null; }
		@Override public List<Integer> getWideColumns() { return null; }
		@Override public List<List<Object>> getCommentsVector() { return null; }
		@Override public Object getCellTotal(int cell) { return null; }
		@Override public Object getSetTotal(int index) { return null; }
	}

	/** Rows whose second cell may not hold "bad"; the last check is remembered. */
	private static class CheckedRow extends PanelListRowPanel {
		/**
		 * Holds "row,col,value" of the latest check, e.g. "1,1,x" after typing x into the second
		 * cell of the second row.
		 */
		String lastCheck;

		CheckedRow(PanelListColumnModel columns, PanelListPanel list) {
			super(columns, list);
		}

		@Override
		public boolean checkAcrossRow(int row, int col, Object value) {
			// The check is recorded before it decides, so a refused value leaves a trace as well.
			lastCheck = row + "," + col + "," + value;
			// Row and column are ignored, so "bad" is refused in any cell; a null value is
			// accepted because the comparison starts from the literal.
			return !"bad".equals(value);
		}
	}

	private static PanelListPanel createList(Model model) {
		// Every row this list creates is a CheckedRow built from the inherited fModel's column
		// model and given the inherited row height.
		PanelListPanel lList = new PanelListPanel() {
			@Override
			public PanelListRowPanel createRowComponent(int rowIndex) {
				CheckedRow lRow = new CheckedRow(fModel.getColumnModel(), this);
				// Keeps the row's current width and gives it the list's row height.
				lRow.setSize(lRow.getSize().width, fRowHeight);
				return lRow;
			}
		};
		lList.setSelectionModel(new PanelListSelectionModel());
		lList.setSize(300, 100);
		// The model goes in last; callers then read row panels as the list's children, where child
		// index i shows model row i.
		lList.setModel(model);
		return lList;
	}

	private static PanelListColumnModel createColumns() {
		PanelListColumnModel lColumns = new PanelListColumnModel();
		// Widths 60 and 80 give the layout test its numbers: cells span 22 to 82 and 82 to 162.
		lColumns.addColumn(new TextFieldColumn(60));
		lColumns.addColumn(new TextFieldColumn(80));
		return lColumns;
	}

	private static void enter(CheckedRow row, int column, String text) {
		// A row's children are its cells in column order.
		JTextField lField = (JTextField) row.getComponent(column);
		lField.setText(text);
		// Fires the field's action listeners as pressing Enter would, which is the path that
		// commits the text.
		lField.postActionEvent();
	}

	@Test
	void enteredValueIsCheckedAcrossTheRowAndCommittedToTheModel() {
		Model lModel = new Model(createColumns(), new Object[] { "a", "b" }, new Object[] { "c", "d" });
		PanelListPanel lList = createList(lModel);
		// Child 1 is the panel for the second model row, the one edited below.
		CheckedRow lRow = (CheckedRow) lList.getComponent(1);
		assertEquals("d", ((JTextField) lRow.getComponent(1)).getText(), "the row shows the model's values");

		// Accepted: the check sees row 1, column 1, "x", the model takes it, and column 0 of the
		// same row stays "c".
		enter(lRow, 1, "x");
		assertEquals("1,1,x", lRow.lastCheck);
		assertEquals("x", lModel.getValue(1, 1));
		assertEquals("c", lModel.getValue(1, 0));

		// Refused: the check still runs, the model keeps "x", and the field is reset from the
		// model.
		enter(lRow, 1, "bad");
		assertEquals("1,1,bad", lRow.lastCheck);
		assertEquals("x", lModel.getValue(1, 1), "a rejected value does not reach the model");
		assertEquals("x", ((JTextField) lRow.getComponent(1)).getText(), "the cell shows the model's value again");
	}

	@Test
	void cellsFollowTheColumnWidthsBehindTheHeaderInset() {
		PanelListColumnModel lColumns = createColumns();
		PanelListPanel lList = createList(new Model(lColumns, new Object[] { "a", "b" }));
		PanelListRowPanel lRow = (PanelListRowPanel) lList.getComponent(0);
		// The first cell starts after a 22-pixel inset with width 60 and height 21; the second
		// starts at 22 + 60 = 82.
		assertEquals(new Rectangle(22, 0, 60, 21), lRow.getComponent(0).getBounds());
		assertEquals(new Rectangle(82, 0, 80, 21), lRow.getComponent(1).getBounds());

		// Narrowing column 0 to 40 moves the existing second cell to 22 + 40 = 62, so the row
		// follows column model changes without being rebuilt.
		lColumns.setColumnWidth(0, 40);
		assertEquals(62, lRow.getComponent(1).getX());
	}

	@Test
	void aClickSelectsTheRowAloneAndCtrlClickAddsIt() {
		PanelListPanel lList = createList(new Model(createColumns(), new Object[] { "a", "b" }, new Object[] { "c", "d" }));
		PanelListRowPanel lFirst = (PanelListRowPanel) lList.getComponent(0);
		PanelListRowPanel lSecond = (PanelListRowPanel) lList.getComponent(1);

		// Plain presses on the first row and then the second leave only the second selected.
		lFirst.dispatchEvent(new MouseEvent(lFirst, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		lSecond.dispatchEvent(new MouseEvent(lSecond, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		assertFalse(lFirst.isSelected());
		assertTrue(lSecond.isSelected());
		assertEquals(lSecond, lList.getSelection());

		// A press with Ctrl held adds the row, and the selections list keeps the order of
		// selection: second, then first.
		lFirst.dispatchEvent(new MouseEvent(lFirst, MouseEvent.MOUSE_PRESSED, 0,
				InputEvent.BUTTON1_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		assertEquals(List.of(lSecond, lFirst), lList.getSelectionModel().getSelections());

		lList.getSelectionModel().deselectAll();
		// Selection mode 0 makes this row unselectable, so after deselectAll a plain press leaves
		// no selection at all.
		lFirst.setSelectionMode(0);
		lFirst.dispatchEvent(new MouseEvent(lFirst, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, 5, 5, 1, false, MouseEvent.BUTTON1));
		assertNull(lList.getSelection(), "a row that cannot be selected leaves the selection alone");
	}
}
