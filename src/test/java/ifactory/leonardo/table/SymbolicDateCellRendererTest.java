/*
 * Renders one cell with SymbolicDateCellRenderer, which accepts a Calendar, a Date, a symbolic
 * date string or null. A real date is shown as dd.MM.yyyy after being moved by the offset given to
 * the constructor, without changing the value passed in. A symbol is shown by the short form that
 * DateField returns for it, and null by empty text.
 */
package ifactory.leonardo.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import ifactory.leonardo.gui.DateField;

import java.awt.Color;
import java.util.Calendar;
import java.util.GregorianCalendar;

import javax.swing.JLabel;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;

/**
 * Date cells of the insurance reports: real dates as dd.MM.yyyy, moved by the display offset (end
 * dates one day back), symbolic dates by their short form.
 */
class SymbolicDateCellRendererTest {

	private static String render(SymbolicDateCellRenderer renderer, Object value) {
		return ((JLabel) renderer.getTableCellRendererComponent(new JTable(1, 1), value, false, false, 0, 0)).getText();
	}

	@Test
	void datesAreShownMovedByTheOffsetAndSymbolsByTheirShortForm() {
		// Fills DateField's symbolic date lists before the renderer or shortFromInternal look up a
		// symbol.
		DateField.buildSymbolicDateLists();
		// An offset of -1 shows end dates one day back.
		SymbolicDateCellRenderer lEnd = new SymbolicDateCellRenderer(Color.white, -1);
		Calendar lDate = new GregorianCalendar(2024, Calendar.MARCH, 1);
		// The first of March of a leap year, moved back one day, shows as the 29th of February.
		assertEquals("29.02.2024", render(lEnd, lDate));
		assertEquals("29.02.2024", render(lEnd, lDate.getTime()), "a Date is shown like a Calendar");
		// The shift is made on a copy or by arithmetic, since the Calendar that was passed in
		// still holds day 1.
		assertEquals(1, lDate.get(Calendar.DAY_OF_MONTH), "the offset does not change the value");
		// The expected text comes from DateField itself, so the test follows whatever short form
		// it defines.
		assertEquals(DateField.shortFromInternal("BI"), render(lEnd, "BI"));
		assertEquals("", render(lEnd, null));
	}
}
