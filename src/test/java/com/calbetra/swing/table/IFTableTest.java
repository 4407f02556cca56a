/*
 * Builds an IFTable with a name text column, a birth date column and a sex combo column over
 * ChildrenModel, drives its cells by setting text and posting actions, and checks both the model
 * and the row components. ChildrenModel keeps the working row last: setValue appends a new working
 * row once the last row gets a name, query inserts rows in front of it, and removeRow never
 * removes it. The table learns of every change through the fire methods and builds or updates its
 * row components from them. resetEnter restores the static Enter flag that one test turns off.
 */
package com.calbetra.swing.table;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.calbetra.swing.event.IFTableModelEvent;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.List;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JRootPane;
import javax.swing.JTextField;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/**
 * The children list as the basic data mask builds it: name, birth date and sex over a model that
 * ends with a working row, which becomes a real row once it has a name.
 */
class IFTableTest {

	/** Rows of [name, birth date, sex]; the last row is the working row. */
	static final class ChildrenModel extends IFAbstractAttributeTableModel {
		/**
		 * Never empty: the constructor adds the working row, and removeRow never drops the last
		 * row.
		 */
		final List<Object[]> fRows = new ArrayList<Object[]>();

		ChildrenModel() {
			fRows.add(newRow());
		}

		static Object[] newRow() {
			// With offset 0 in the sex column, 2 selects the third combo item, the empty one, so a
			// new row shows no sex.
			return new Object[] {null, null, Integer.valueOf(2)};
		}

		void query(Object[]... rows) {
			for (Object[] lRow : rows) {
				// Inserting at size()-1 puts each row in front of the working row, so the queried
				// rows keep their order and the working row stays last.
				fRows.add(fRows.size() - 1, lRow);
			}
			// Reported as rows 0 to rows.length-1; for two rows queried into a model holding only
			// the working row, that is rows 0 and 1.
			fireRowAdded(new IFTableModelEvent(this, 0, rows.length - 1));
		}

		@Override
		public int getRowCount() {
			return fRows.size();
		}

		@Override
		public Object getValue(int row, int col) {
			return fRows.get(row)[col];
		}

		@Override
		public void setValue(int row, int col, Object value) {
			fRows.get(row)[col] = value;
			// Naming the working row makes it a real row: with one row, setting "Anna" at column 0
			// adds a new working row 1 and fires its addition before the change of row 0. A date
			// set on an unnamed working row adds nothing.
			if (row == fRows.size() - 1 && fRows.get(row)[0] != null) {
				fRows.add(newRow());
				fireRowAdded(new IFTableModelEvent(this, fRows.size() - 1));
			}
			fireRowChanged(new IFTableModelEvent(this, row, row, col));
		}

		@Override
		public void removeRow(int row) {
			// The last index is the working row; a call for it removes nothing and fires nothing.
			if (row < fRows.size() - 1) {
				fRows.remove(row);
				fireRowRemoved(new IFTableModelEvent(this, row, row));
			}
		}
	}

	private final ChildrenModel fModel = new ChildrenModel();
	private final IFTable fTable = new IFTable();

	IFTableTest() {
		IFTableColumnModel lColumns = new IFTableColumnModel();
		lColumns.setLeftInset(0);
		new IFTableHeader(lColumns, fTable);
		lColumns.addColumn(new IFTextColumn("Name", 19, false));
		lColumns.addColumn(new IFDateColumn("Geburtsdatum", 10, false, false));
		// The third argument is the offset between the model value and the item index; with 0, the
		// value 1 selects "weiblich" and 2 the empty item.
		IFComboColumn lSex = new IFComboColumn("Geschlecht", 80, 0);
		lSex.addItem("männlich");
		lSex.addItem("weiblich");
		lSex.addItem("");
		lColumns.addColumn(lSex);
		fTable.setColumnModel(lColumns);
		fTable.setSelectionModel(new IFTableSelectionModel(false));
		fTable.setModel(fModel);
	}

	@AfterEach
	void resetEnter() {
		// The flag is static and shared by every table, so it is set back after each test.
		IFTable.setFireDefaultOnEnter(true);
	}

	private JTextField field(int row, int col) {
		// Rows are IFDefaultTableRow, and text and date cells are JTextFields; the cast fails for
		// the combo column.
		return (JTextField) ((IFDefaultTableRow) fTable.getRowComponent(row)).getCell(col);
	}

	private static void enter(JTextField field, String text) {
		field.setText(text);
		field.postActionEvent();
	}

	private static Calendar date(int year, int month, int day) {
		// Midnight of the day in the default time zone; several tests compare getTimeInMillis
		// rather than the Calendar objects.
		return new GregorianCalendar(year, month - 1, day);
	}

	@Test
	void namingTheWorkingRowAddsAChildAndANewWorkingRow() {
		// The name goes in first, which turns row 0 into Anna's row and adds working row 1; the
		// date "1.2.15" then goes into row 0 and is stored as 1 February 2015.
		enter(field(0, 0), "Anna");
		enter(field(0, 1), "1.2.15");

		assertEquals(2, fTable.getRowCount());
		assertEquals("Anna", fModel.getValue(0, 0));
		assertEquals(date(2015, 2, 1).getTimeInMillis(), ((Calendar) fModel.getValue(0, 1)).getTimeInMillis());
		assertEquals("01.02.2015", field(0, 1).getText());
		assertEquals("", field(1, 0).getText());
	}

	@Test
	void queriedRowsStandBeforeTheWorkingRow() {
		fModel.query(new Object[] {"Anna", date(2010, 5, 3), 1}, new Object[] {"Ben", null, 0});

		assertEquals(3, fTable.getRowCount());
		assertEquals("Anna", field(0, 0).getText());
		assertEquals("03.05.2010", field(0, 1).getText());
		// The value 1 with offset 0 selects item 1, "weiblich".
		assertEquals("weiblich", ((JComboBox<?>) ((IFDefaultTableRow) fTable.getRowComponent(0)).getCell(2)).getSelectedItem());
		assertEquals("Ben", field(1, 0).getText());
		assertEquals("", field(2, 0).getText());
	}

	@Test
	void anEmptiedNameIsNull() {
		fModel.query(new Object[] {"Anna", null, 2});
		// Blank text is stored as null, not as spaces.
		enter(field(0, 0), "  ");
		assertNull(fModel.getValue(0, 0));
	}

	@Test
	void anInvalidOrEmptiedDateIsRefusedAndTheCellShowsItsDateAgain() {
		fModel.query(new Object[] {"Anna", date(2010, 5, 3), 1});

		// The date column was built with false as its last argument, so it may not be cleared:
		// both the impossible date and the empty text are refused, the model keeps its date and
		// the cell shows it again.
		enter(field(0, 1), "31.02.2010");
		assertEquals("03.05.2010", field(0, 1).getText());
		enter(field(0, 1), "");
		assertEquals("03.05.2010", field(0, 1).getText());
		assertEquals(date(2010, 5, 3), fModel.getValue(0, 1));
	}

	@Test
	void aDateColumnThatMayBeClearedGivesNull() throws Exception {
		IFDateColumn lColumn = new IFDateColumn("bis", 10, false, true);
		// With true as the last argument, empty text parses to null.
		assertNull(lColumn.parseText(""));
		assertEquals(date(1985, 2, 1).getTimeInMillis(), ((Calendar) lColumn.parseText("01.02.1985")).getTimeInMillis());
	}

	@Test
	void theSexComboWritesItemIndexPlusOffset() {
		fModel.query(new Object[] {"Anna", null, 2});
		@SuppressWarnings("unchecked")
		JComboBox<String> lCombo = (JComboBox<String>) ((IFDefaultTableRow) fTable.getRowComponent(0)).getCell(2);
		assertEquals("", lCombo.getSelectedItem());

		// Item index 0 plus offset 0 writes 0 to the model.
		lCombo.setSelectedIndex(0);
		assertEquals(Integer.valueOf(0), fModel.getValue(0, 2));

		IFComboColumn lOffset = new IFComboColumn("Aufschub", 80, 1);
		lOffset.addItem("keiner");
		lOffset.addItem("1 Jahr");
		IFTableCell lCell = lOffset.createCell();
		// With offset 1, the value 2 selects index 1, "1 Jahr"; the value 0 lies below the first
		// item, and the cell then gives null.
		lCell.setCellValue(Integer.valueOf(2));
		assertEquals("1 Jahr", ((JComboBox<?>) lCell).getSelectedItem());
		lCell.setCellValue(Integer.valueOf(0));
		assertNull(lCell.getCellValue());
	}

	@Test
	void aQuotaOutsideItsBoundsIsRefused() throws Exception {
		IFFloatColumn lQuota = new IFFloatColumn("Haftungsquote", 14, 0.0, 100.0);
		IFTableCell lCell = lQuota.createCell();
		lCell.setCellValue(Float.valueOf(80f));
		assertEquals("80.00", ((JTextField) lCell).getText());

		((JTextField) lCell).setText("150");
		// 150 lies above the bound of 100, so commitEdit refuses it and the cell keeps and shows
		// 80.00.
		assertFalse(lCell.commitEdit());
		assertEquals("80.00", ((JTextField) lCell).getText());
		assertEquals(Float.valueOf(80f), lCell.getCellValue());

		assertEquals(Float.valueOf(12.5f), lQuota.parseText("12.5"));
		assertEquals("1'234.50", lQuota.formatValue(Float.valueOf(1234.5f)));
	}

	@Test
	void deletingTheSelectedRowRemovesItAndSelectsTheNextOne() {
		fModel.query(new Object[] {"Anna", null, 2}, new Object[] {"Ben", null, 2});
		fTable.setSelectedIndex(0);
		// The selection holds a single row, so selecting row 1 leaves row 0 unselected.
		fTable.setSelectedIndex(1);
		assertFalse(fTable.getRowComponent(0).isSelected());

		// Ben at index 1 is removed, the working row moves up to index 1 and becomes selected, and
		// the selection model's selection is that row's component.
		fTable.deleteSelectedRow();

		assertEquals(2, fTable.getRowCount());
		assertEquals("Anna", fModel.getValue(0, 0));
		assertEquals(1, fTable.getSelectedIndex());
		assertSame(fTable.getRowComponent(1), fTable.getSelectionModel().getSelection());
	}

	@Test
	void theWorkingRowIsNotDeleted() {
		fTable.setSelectedIndex(0);
		// Only the working row exists, so removeRow refuses it and the selection stays at 0.
		fTable.deleteSelectedRow();
		assertEquals(1, fTable.getRowCount());
		assertEquals(0, fTable.getSelectedIndex());
	}

	@Test
	void disconnectingTheModelEmptiesTheTable() {
		fModel.query(new Object[] {"Anna", null, 2});
		// The row components and the model are both dropped.
		fTable.disconnectModel();
		assertEquals(0, fTable.getRowCount());
		assertNull(fTable.getModel());
	}

	@Test
	void enterPressesTheDefaultButtonOnlyWhenTheTableIsToldTo() {
		// A root pane gives the table a default button for Enter to press.
		JRootPane lRoot = new JRootPane();
		lRoot.getContentPane().add(fTable);
		int[] lClicks = new int[1];
		JButton lClose = new JButton("Schliessen");
		lClose.addActionListener(e -> lClicks[0]++);
		lRoot.getContentPane().add(lClose);
		lRoot.setDefaultButton(lClose);

		// The flag is true here because resetEnter restores it after each test, so committing the
		// cell also clicks the default button once.
		enter(field(0, 0), "Anna");
		assertEquals(1, lClicks[0]);

		IFTable.setFireDefaultOnEnter(false);
		// With the flag off, Enter still commits "Anja" to the model, but the button is not
		// clicked.
		enter(field(0, 0), "Anja");
		assertEquals(1, lClicks[0]);
		assertEquals("Anja", fModel.getValue(0, 0));
	}
}
