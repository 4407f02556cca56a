/*
 * Renders single cells of a 1×1 table with the number renderers and compares the label text. Whole
 * numbers round to the nearest integer, and amounts show two decimals; both use an apostrophe
 * between thousands. A null value clears the label to empty text. The alignment is right by
 * default or the one passed to the constructor. TextCellRenderer subclasses set the text
 * themselves in setValue.
 */
package ifactory.leonardo.table;

import static org.junit.jupiter.api.Assertions.assertEquals;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

import org.junit.jupiter.api.Test;

/**
 * The report tables' number cells: whole numbers and amounts with two decimals, both with the
 * apostrophe between thousands, right-aligned unless told otherwise.
 */
class NumberCellRendererTest {

	/**
	 * Not selected, no focus, row 0 and column 0; the renderer is read as the JLabel it returns.
	 */
	private static String render(TableCellRenderer renderer, Object value) {
		JTable lTable = new JTable(1, 1);
		return ((JLabel) renderer.getTableCellRendererComponent(lTable, value, false, false, 0, 0)).getText();
	}

	@Test
	void integerCellsRoundToWholeNumbersWithThousandsSeparators() {
		IntegerCellRenderer lRenderer = new IntegerCellRenderer();
		// 1234.5 rounds up to 1235, shown as 1'235.
		assertEquals("1'235", render(lRenderer, 1234.5f));
		// -12345.6 rounds to -12346, and the sign stays in front of the grouped digits.
		assertEquals("-12'346", render(lRenderer, -12345.6));
		// The same renderer draws every cell, so a null must clear the text left from the cell
		// drawn before.
		assertEquals("", render(lRenderer, null), "an empty cell, not the previous cell's text");
		assertEquals(SwingConstants.RIGHT, lRenderer.getHorizontalAlignment());
	}

	@Test
	void floatCellsShowTwoDecimals() {
		FloatCellRenderer lRenderer = new FloatCellRenderer(SwingConstants.CENTER);
		assertEquals("1'234.50", render(lRenderer, 1234.5f));
		// 0.065 is shown rounded to 0.07.
		assertEquals("0.07", render(lRenderer, 0.065));
		assertEquals("", render(lRenderer, null));
		assertEquals(SwingConstants.CENTER, lRenderer.getHorizontalAlignment());
	}

	@Test
	void textCellsShowTheSubclassText() {
		// setValue is overridden to show that the text of a rendered cell comes from it.
		TextCellRenderer lRenderer = new TextCellRenderer() {
			@Override
			public void setValue(Object value) {
				setText(value == null ? "" : "#" + value);
			}
		};
		assertEquals("#7", render(lRenderer, 7));
		assertEquals("", render(lRenderer, null));
	}
}
