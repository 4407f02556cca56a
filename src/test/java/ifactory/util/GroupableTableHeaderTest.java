/*
 * Builds a four-column table whose header is a GroupableTableHeader, then checks header height,
 * group lookup and where captions are painted. A recording renderer notes the bounds of each
 * painted caption and fails on a second paint of the same caption.
 */
package ifactory.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.DefaultTableModel;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumnModel;

import org.junit.jupiter.api.Test;

/**
 * Captions over groups of columns: the header grows by one caption row per group level and
 * paints each caption once across its columns.
 */
class GroupableTableHeaderTest {

	/** Header renderer that remembers where each caption was painted. */
	private static class RecordingRenderer extends JLabel implements javax.swing.table.TableCellRenderer {
		/**
		 * Maps each caption text to the bounds it was painted at, in painting order.
		 */
		final Map<String, Rectangle> painted = new LinkedHashMap<>();

		@Override
		public Component getTableCellRendererComponent(JTable table, Object value, boolean isSelected, boolean hasFocus, int row,
				int column) {
			setText(String.valueOf(value));
			return this;
		}

		@Override
		public void paint(Graphics g) {
			// put returns the earlier bounds when the caption was already painted, which fails the
			// test.
			if (painted.put(getText(), getBounds()) != null) {
				throw new AssertionError("painted twice: " + getText());
			}
		}
	}

	private static JTable createTable() {
		JTable lTable = new JTable(new DefaultTableModel(new Object[] { "A", "B", "C", "D" }, 1)) {
			@Override
			protected JTableHeader createDefaultTableHeader() {
				return new GroupableTableHeader(columnModel);
			}
		};
		// Four columns of 50 pixels each make the header 200 wide.
		for (int i = 0; i < 4; i++) {
			lTable.getColumnModel().getColumn(i).setWidth(50);
			lTable.getColumnModel().getColumn(i).setPreferredWidth(50);
		}
		return lTable;
	}

	@Test
	void groupCaptionSpansItsColumnsAboveTheirCaptions() {
		JTable lTable = createTable();
		TableColumnModel lColumns = lTable.getColumnModel();
		GroupableTableHeader lHeader = (GroupableTableHeader) lTable.getTableHeader();
		lHeader.setDefaultHeaderHeight(20);
		RecordingRenderer lRenderer = new RecordingRenderer();
		lHeader.setDefaultRenderer(lRenderer);
		assertEquals(20, lHeader.getPreferredSize().height);

		ColumnGroup lGroup = new ColumnGroup("BC");
		lGroup.add(lColumns.getColumn(1));
		lGroup.add(lColumns.getColumn(2));
		lHeader.addColumnGroup(lGroup);
		// One group level adds one caption row: 2 × 20 = 40.
		assertEquals(40, lHeader.getPreferredSize().height);
		assertEquals(List.of(lGroup), lHeader.getColumnGroups(lColumns.getColumn(2)));
		assertEquals(List.of(), lHeader.getColumnGroups(lColumns.getColumn(0)));

		lHeader.setSize(200, 40);
		BufferedImage lImage = new BufferedImage(200, 40, BufferedImage.TYPE_INT_RGB);
		Graphics lGraphics = lImage.getGraphics();
		lHeader.paint(lGraphics);
		lGraphics.dispose();
		// BC starts after column A at x = 50 and spans two columns, 2 × 50 = 100, in the top row.
		// B sits beneath it in the second row, and A, with no group, spans both rows, 40 high.
		assertEquals(new Rectangle(50, 0, 100, 20), lRenderer.painted.get("BC"));
		assertEquals(new Rectangle(50, 20, 50, 20), lRenderer.painted.get("B"));
		assertEquals(new Rectangle(0, 0, 50, 40), lRenderer.painted.get("A"), "an ungrouped caption takes the full height");

		lHeader.removeAllGroups();
		assertEquals(20, lHeader.getPreferredSize().height);
	}

	@Test
	void nestedGroupsAddOneCaptionRowEach() {
		JTable lTable = createTable();
		TableColumnModel lColumns = lTable.getColumnModel();
		GroupableTableHeader lHeader = (GroupableTableHeader) lTable.getTableHeader();
		lHeader.setDefaultHeaderHeight(18);
		ColumnGroup lInner = new ColumnGroup("inner");
		lInner.add(lColumns.getColumn(3));
		ColumnGroup lOuter = new ColumnGroup("outer");
		lOuter.add(lColumns.getColumn(2));
		lOuter.add(lInner);
		lHeader.addColumnGroup(lOuter);
		// Groups come back from the outermost to the innermost.
		assertEquals(List.of(lOuter, lInner), lHeader.getColumnGroups(lColumns.getColumn(3)));
		// Column 3 lies under two group levels, so the header needs three rows: 3 × 18 = 54.
		assertEquals(54, lHeader.getPreferredSize().height);
	}
}
