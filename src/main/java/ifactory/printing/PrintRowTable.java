/*
 * Lays out and paints a table whose rows each start with a title cell followed by data cells taken
 * from a PrintTableData, with an optional footer line of column totals. The constructor copies the
 * descriptor's settings and checks the array sizes against the widest row. calculateHeight
 * measures the table by summing row heights from calculateRowHeight, which takes the tallest of
 * the title and each calculateCellHeight. draw measures each row again, asks for a new page when a
 * row or the footer won't fit, and records in rowOnNewPage the row to start from on the next draw
 * call.
 */
package ifactory.printing;

import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;

public final class PrintRowTable extends PrinterObject implements TableConstants
	{

	/**
	 * Title and data boxes are both drawn in light gray.
	 */
	public static final int STYLE_GRAY = 0;

	/**
	 * Title-column boxes are drawn in the current color; data boxes are drawn in light gray.
	 */
	public static final int STYLE_BLACKHEADER = 1;

	/**
	 * Every box is drawn in the current color.
	 */
	public static final int STYLE_BLACK = 2;

	/**
	 * Source of cell values and column totals; a row reads its cells through its
	 * RowDescriptor.getIndex().
	 */
	private PrintTableData tableData;

	/**
	 * One RowDescriptor per printed row, in print order; it supplies the title, the type code used
	 * for formatting, and the alignment.
	 */
	private ArrayList<RowDescriptor> tableSets;

	private int tableStyle;

	/**
	 * Column widths in units of the current font's underscore width: index 0 is the title column
	 * and index i+1 is data column i; each column is padded by two more units, so width 10 with a
	 * 6-pixel underscore gives (10+2)*6 = 72 pixels.
	 */
	private int cellWidths[];

	/**
	 * One flag per data column; any true flag makes the footer line print, and only flagged
	 * columns show a total.
	 */
	private boolean cellTotals[];

	/**
	 * Text for the footer's title cell; null is printed as an empty string.
	 */
	private String cellTotalsText;

	private int headerAlignment;

	/**
	 * When false, no boxes or footer rules are drawn and the footer switches to the bold font.
	 */
	private boolean drawBoxes = true;

	/**
	 * Row index that the next draw starts from; -1 means row 0, and tableSets.size() means only
	 * the footer is left.
	 */
	private int rowOnNewPage = -1;

	/**
	 * Throws when the descriptor's arrays don't fit the data: if the widest row has 3 cells, the
	 * widths need 4 entries and the totals flags need 3.
	 */
	public PrintRowTable(PrinterObjectParent parent, RowTableDescriptor dsc) throws ReportPrinterException
		{
		super(parent); 
		tableData = dsc.getData();
		tableSets = dsc.getRows();
		tableStyle = dsc.getStyle();
		cellWidths = dsc.getColumnWidths();
		cellTotals = dsc.getFooterConfig();
		cellTotalsText = dsc.getFooterText();
		headerAlignment = dsc.getHeaderAlignment();
		// getMaxCells needs tableSets and tableData, so it runs only after they are assigned
		// above.
		int max_cells = getMaxCells();
		if (cellWidths.length != (max_cells + 1))
			throw new ReportPrinterException("Incorrect row table descriptor: cell widths don't match table dimensions");
		if (cellTotals.length != max_cells)
			throw new ReportPrinterException("Incorrect row table descriptor: totals definition doesn't match table dimensions");
		}
	
	/**
	 * Same checks as the main constructor; the box setting is applied after validation succeeds.
	 */
	public PrintRowTable(PrinterObjectParent parent, RowTableDescriptor dsc, boolean drawBoxes) throws ReportPrinterException
		{
		this(parent, dsc);
		this.drawBoxes = drawBoxes;
		}

	/**
	 * Returns box_height of padding plus the wrapped height of the formatted cell text; a column
	 * past this row's set length gets only the padding.
	 */
	protected int calculateCellHeight(Rectangle rect, Graphics graphics, int setIndex, int column) throws ReportPrinterException
		{
		FontMetrics fm = graphics.getFontMetrics();
		// box_height is half a line of ReportPrinter.defaultFont whatever the current font, and
		// box_width is one underscore of the current font; together they form the cell's inner
		// padding.
		int box_height = graphics.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
		int box_width = fm.charWidth('_');
		int height = box_height;
		if (column < tableData.getSetLength(setIndex))
			{
			RowDescriptor set = tableSets.get(setIndex);
			Object cellData = tableData.getCell(set.getIndex(), column);
			String str;
			// A null cell is measured as a single space.
			if (cellData == null)
				str = " ";
			else
				switch (set.getType())
					{
					case 0:
						str = cellData.toString();
						break;
					case 1:
						str = IFStringUtils.formatLong(cellData);
						break;
					case 2:
						str = IFStringUtils.formatDouble(cellData);
						break;
					case 3:
						str = LeoStringUtilities.formatSymbolicDate(cellData, -1);
						break;
					case 4:
						str = LeoStringUtilities.formatSymbolicDate(cellData, -1);
						break;
					case 5:
						str = IFStringUtils.formatDouble(cellData);
						break;
					case 6:
						// Numbers are cut to int by intValue, so 3.7 is shown as "3"; values that
						// are not numbers are shown as "-".
						if (cellData instanceof Number)
							str = String.valueOf(((Number) cellData).intValue());
						else
							str = "-";
						break;
					default:
						str = "???";
					}
			PrintTextWorker ptw = new PrintTextWorker(str, set.getAlignment());
			// The text area is inset by box_width on each side and by box_height/2 at the top.
			Rectangle r = new Rectangle(rect.x + box_width, rect.y + box_height / 2, rect.width - 2 * box_width, rect.height);
			height += ptw.calculateHeight(r, new Point(r.x, r.y), graphics);
			}
		return height;
		}

	/**
	 * Sums the row heights and, if there is a footer, its height, starting at the cursor; each
	 * rectangle is given the width left to the right of the cursor.
	 */
	public int calculateHeight(Rectangle rect, Point cursor, Graphics graphics) throws ReportPrinterException
		{
		int table_width = calculateTableWidth(graphics);
		if (cursor.x + table_width > rect.x + rect.width)
			{
			// overflow;
			}
		int height = 0;
		Point pos = new Point(cursor);
		int row_height = 0;
		// pos.y advances by each row's height after it is measured, so the next row is measured
		// starting below it.
		for (int i = 0; i < tableSets.size(); i++, pos.y += row_height)
			{
			row_height = calculateRowHeight(new Rectangle(pos.x, pos.y, rect.width - (pos.x - rect.x), rect.height), graphics, i);
			height += row_height;
			}
		if (hasTotals())
			{
			int totals_height = calculateTotalsHeight(new Rectangle(pos.x, pos.y, rect.width - (pos.x - rect.x), rect.height), graphics);
			pos.y += totals_height;
			height += totals_height;
			}
		// The cursor is moved to the left edge and just below the table, ready for whatever
		// follows.
		cursor.x = rect.x;
		cursor.y = pos.y;
		return height;
		}

	/**
	 * The result is the larger of the title height (wrapped title plus box_height) and every
	 * cell's height; for example, a title of 12+6 = 18 and a cell of 30 give 30.
	 */
	protected int calculateRowHeight(Rectangle rect, Graphics graphics, int rowIndex) throws ReportPrinterException
		{
		FontMetrics fm = graphics.getFontMetrics();
		int box_height = graphics.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
		int box_width = fm.charWidth('_');
		Point pos = new Point(rect.x, rect.y);
		int max_height = 0;
		int max_cells = getMaxCells();
		int width;
		Rectangle r;
		RowDescriptor set = getRowDescriptor(rowIndex);
		width = (cellWidths[0] + 2) * fm.charWidth('_');
		r = new Rectangle(pos.x, pos.y, width, rect.height);
		PrintTextWorker ptw = new PrintTextWorker(set.getTitle(), headerAlignment);
		max_height = ptw.calculateHeight(new Rectangle(r.x + box_width, r.y + box_height / 2, r.width - 2 * box_width, r.height), new Point(r.x + box_width, r.y + box_height / 2), graphics);
		max_height += box_height;
		pos.x += width;
		for (int i = 0; i < max_cells; i++)
			{
			width = (cellWidths[i + 1] + 2) * fm.charWidth('_');
			r = new Rectangle(pos.x, pos.y, width, rect.height);
			int height = calculateCellHeight(r, graphics, rowIndex, i);
			if (height > max_height)
				max_height = height;
			pos.x += width;
			// Resetting y makes every cell start at the row's top.
			pos.y = rect.y;
			}
		return max_height;
		}

	/**
	 * For widths {10,4,4} and a 6-pixel underscore: 72+36+36 = 144 pixels.
	 */
	protected int calculateTableWidth(Graphics graphics)
		{
		FontMetrics fm = graphics.getFontMetrics();
		int width;
		int table_width = 0;
		int max_cells = getMaxCells();
		width = (cellWidths[0] + 2) * fm.charWidth('_');
		table_width = width;
		for (int i = 0; i < max_cells; i++)
			{
			width = (cellWidths[i + 1] + 2) * fm.charWidth('_');
			table_width += width;
			}
		return table_width;
		}

	/**
	 * Measures the footer the same way as a row: the footer text in the title column, and an empty
	 * string in each data column with row 0's alignment.
	 */
	protected int calculateTotalsHeight(Rectangle rect, Graphics graphics) throws ReportPrinterException
		{
		int max_height = 0;
		FontMetrics fm = graphics.getFontMetrics();
		int box_height = graphics.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
		int box_width = fm.charWidth('_');
		Point pos = new Point(rect.x, rect.y);
		int max_cells = getMaxCells();
		int width;
		Rectangle r;
		// Row 0 supplies the alignment, so the table needs at least one row here.
		RowDescriptor set = getRowDescriptor(0);
		width = (cellWidths[0] + 2) * fm.charWidth('_');
		r = new Rectangle(pos.x, pos.y, width, rect.height);
		PrintTextWorker ptw = new PrintTextWorker(cellTotalsText != null ? cellTotalsText : "", headerAlignment);
		max_height = ptw.calculateHeight(new Rectangle(r.x + box_width, r.y + box_height / 2, r.width - 2 * box_width, r.height), new Point(r.x + box_width, r.y + box_height / 2), graphics);
		max_height += box_height;
		pos.x += width;
		for (int i = 0; i < max_cells; i++)
			{
			width = (cellWidths[i + 1] + 2) * fm.charWidth('_');
			r = new Rectangle(pos.x, pos.y, width, rect.height);
			String str = "";
			ptw = new PrintTextWorker(str, set.getAlignment());
			int height = ptw.calculateHeight(new Rectangle(r.x + box_width, r.y + box_height / 2, r.width - 2 * box_width, r.height), new Point(r.x + box_width, r.y + box_height / 2), graphics);
			if (height > max_height)
				max_height = height;
			pos.x += width;
			pos.y = rect.y;
			}
		return max_height;
		}

	/**
	 * Draws rows from rowOnNewPage (or 0) downward from mCursor, checking each row's height
	 * against the clip space left below the cursor; the footer follows the same rule, and both
	 * markers are reset at the end.
	 */
	protected void draw() throws ReportPrinterException
		{
		int table_width = calculateTableWidth(mGraphics);
		if (mCursor.x + table_width > mClip.x + mClip.width)
			{
			// overflow;
			}
		int row_height = 0;
		int index = 0;
		if (rowOnNewPage != -1)
			index = rowOnNewPage;
		for (int i = index; i < tableSets.size(); i++)
			{
			row_height = calculateRowHeight(new Rectangle(mCursor.x, mCursor.y, mClip.width - (mCursor.x - mClip.x), mClip.height), mGraphics, i);
			// With a clip at y 0 and height 1000, a cursor at 980 and a 30-pixel row, 30 > 20
			// starts a new page.
			if (row_height > (mClip.y + mClip.height) - mCursor.y)
				{
				int x = mCursor.x;
				rowOnNewPage = i;
				getNewPage(row_height);
				// Only rows after the first get their original x back; for row 0 the x set by
				// getNewPage stays.
				if (i != 0)
					mCursor.x = x;
				}
			drawRow(new Rectangle(mCursor.x, mCursor.y, mClip.width - (mCursor.x - mClip.x), row_height), mGraphics, i);
			// Advancing one pixel less than the row height makes the next row's top border overlap
			// this row's bottom border.
			mCursor.y += row_height - 1;
			}
			if (hasTotals())
				{
				int totals_height = calculateTotalsHeight(new Rectangle(mCursor.x, mCursor.y, mClip.width - (mCursor.x - mClip.x), mClip.height), mGraphics);
				if (totals_height <= (mClip.y + mClip.height) - mCursor.y)
					{
					drawTotals(new Rectangle(mCursor.x, mCursor.y, mClip.width - (mCursor.x - mClip.x), totals_height), mGraphics);
					mCursor.y += totals_height;
					}
				else
					{
					int x = mCursor.x;
					// A start index equal to the row count skips the row loop, so only the footer
					// is drawn after this break.
					rowOnNewPage = tableSets.size();
					getNewPage(totals_height);
					mCursor.x = x;
					drawTotals(new Rectangle(mCursor.x, mCursor.y, mClip.width - (mCursor.x - mClip.x), totals_height), mGraphics);
					mCursor.y += totals_height;
					}
				}
		// Resetting here makes the next draw of this table start from row 0 again.
		rowOnNewPage = -1;
		mCursor.x = mClip.x;
		}

	protected void drawBox(Rectangle box, Graphics graphics, boolean thick)
		{
		drawBox(box, graphics, thick, false);
		}

	/**
	 * Does nothing when drawBoxes is false; otherwise it draws one pixel right and down, shrinking
	 * width by 1 (or by 2 for header boxes) and height by 1, so a header box (0,0,72,30) becomes
	 * drawRect(1,1,70,29); a thin box is drawn in light gray and the previous color is restored
	 * afterwards.
	 */
	protected void drawBox(Rectangle box, Graphics graphics, boolean thick, boolean hdr)
		{
		if (!drawBoxes)
			return;

		int diff = 1;
		if (hdr)
			diff = 2;

		if (!thick)
			{
			Color saved = graphics.getColor();
			graphics.setColor(Color.lightGray);
			graphics.drawRect(box.x + 1, box.y + 1, box.width - diff, box.height - 1);
			graphics.setColor(saved);
			}
		else
			graphics.drawRect(box.x + 1, box.y + 1, box.width - diff, box.height - 1);
		}

	/**
	 * Always draws the box, thick only in STYLE_BLACK; text is drawn only for columns within this
	 * row's set length that hold non-null data.
	 */
	protected void drawCell(Rectangle rect, Graphics graphics, int rowIndex, int column) throws ReportPrinterException
		{
		drawBox(rect, graphics, tableStyle == STYLE_BLACK);
		FontMetrics fm = graphics.getFontMetrics();
		int box_height = graphics.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
		int box_width = fm.charWidth('_');
		if (column < tableData.getSetLength(rowIndex))
			{
			RowDescriptor set = getRowDescriptor(rowIndex);
			Object cellData = tableData.getCell(set.getIndex(), column);
			String str = null;
			if (cellData != null)
				{
				switch (set.getType())
					{
					case 0:
						str = cellData.toString();
						break;
					case 1:
						str = IFStringUtils.formatLong(cellData);
						break;
					case 2:
						str = IFStringUtils.formatDouble(cellData);
						break;
					case 3:
						str = LeoStringUtilities.formatSymbolicDate(cellData, 0);
						break;
					case 4:
						str = LeoStringUtilities.formatSymbolicDate(cellData, -1);
						break;
					case 5:
						str = IFStringUtils.formatDouble(cellData);
						break;
					case 6:
						if (cellData instanceof Number)
							str = String.valueOf(((Number) cellData).intValue());
						else
							str = "-";
						break;
					default:
						str = "???";
					}
				PrintTextWorker ptw = new PrintTextWorker(str, set.getAlignment());
				// The text area leaves box_height/2 at both top and bottom.
				Rectangle r = new Rectangle(rect.x + box_width, rect.y + box_height / 2, rect.width - 2 * box_width,
						rect.height - box_height);
				ptw.draw(r, new Point(r.x, r.y), graphics);
				}
			}
		}

	/**
	 * Draws the title box, thick in STYLE_BLACKHEADER and STYLE_BLACK, with the row title inside,
	 * then one cell per data column.
	 */
	protected void drawRow(Rectangle rect, Graphics graphics, int rowIndex) throws ReportPrinterException
		{
		FontMetrics fm = graphics.getFontMetrics();
		int box_height = graphics.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
		int box_width = fm.charWidth('_');
		Point pos = new Point(rect.x, rect.y);
		int max_cells = getMaxCells();

		int width;
		Rectangle r;
		RowDescriptor set = getRowDescriptor(rowIndex);
		width = (cellWidths[0] + 2) * fm.charWidth('_');
		r = new Rectangle(pos.x, pos.y, width, rect.height);
		drawBox(r, graphics, (tableStyle == STYLE_BLACKHEADER) || (tableStyle == STYLE_BLACK), true);
		PrintTextWorker ptw = new PrintTextWorker(set.getTitle(), headerAlignment);
		ptw.draw(new Rectangle(r.x + box_width, r.y + box_height / 2, r.width - 2 * box_width, r.height - box_height), new Point(r.x
				+ box_width, r.y + box_height / 2), graphics);
		pos.x += width;

		for (int i = 0; i < max_cells; i++)
			{
			width = (cellWidths[i + 1] + 2) * fm.charWidth('_');
			r = new Rectangle(pos.x, pos.y, width, rect.height);
			drawCell(r, graphics, rowIndex, i);
			// Data cells advance by width-1 so neighbouring boxes share a vertical edge; the title
			// cell advances by its full width.
			pos.x += (width - 1);
			pos.y = rect.y;
			}
		}

	/**
	 * Lays out the footer like drawRow; each flagged column shows tableData.getCellTotal(i),
	 * formatted by row 0's type code, while type codes other than 0, 1, 2 and 6, and unflagged
	 * columns, stay empty.
	 */
	protected void drawTotals(Rectangle rect, Graphics graphics) throws ReportPrinterException
		{
		FontMetrics fm = graphics.getFontMetrics();
		int box_height = graphics.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
		int box_width = fm.charWidth('_');

		Font save_font = graphics.getFont();
		if (!drawBoxes)
			graphics.setFont(ReportPrinter.boldFont);

		Point pos = new Point(rect.x, rect.y);
		int max_cells = getMaxCells();

		int width;
		Rectangle r;
		RowDescriptor set = getRowDescriptor(0);
		// fm was read before the bold font was set, so column widths follow the original font.
		width = (cellWidths[0] + 2) * fm.charWidth('_');
		r = new Rectangle(pos.x, pos.y, width, rect.height);
		drawTotalsBox(r, graphics, tableStyle == STYLE_BLACKHEADER || tableStyle == STYLE_BLACK, true);
		PrintTextWorker ptw = new PrintTextWorker(cellTotalsText != null ? cellTotalsText : "", headerAlignment);
		ptw.draw(new Rectangle(r.x + box_width, r.y + box_height / 2, r.width - 2 * box_width, r.height - box_height), new Point(
				r.x + box_width, r.y + box_height / 2), graphics);

		pos.x += width;

		for (int i = 0; i < max_cells; i++)
			{
			width = (cellWidths[i + 1] + 2) * fm.charWidth('_');
			r = new Rectangle(pos.x, pos.y, width, rect.height);
			drawTotalsBox(r, graphics, tableStyle == STYLE_BLACK);

			String str = "";
			if (cellTotals[i])
				{
				switch (set.getType())
					{
					case 0:
						str = tableData.getCellTotal(i) != null ? tableData.getCellTotal(i).toString() : "";
						break;
					case 1:
						str = IFStringUtils.formatLong(tableData.getCellTotal(i));
						break;
					case 2:
						str = IFStringUtils.formatDouble(tableData.getCellTotal(i));
						break;
					case 6:
						if (tableData.getCellTotal(i) instanceof Number)
							str = String.valueOf(((Number) tableData.getCellTotal(i)).intValue());
						else
							str = "-";
					}
				}

			ptw = new PrintTextWorker(str, set.getAlignment());
			ptw.draw(new Rectangle(r.x + box_width, r.y + box_height / 2, r.width - 2 * box_width, r.height - box_height), new Point(
					r.x + box_width, r.y + box_height / 2), graphics);

			// Footer cells advance by their full width.
			pos.x += width;

			pos.y = rect.y;
			}

		// The font was changed only when drawBoxes is false, so it is restored only in that case.
		if (!drawBoxes)
			graphics.setFont(save_font);
		}

	protected void drawTotalsBox(Rectangle box, Graphics graphics, boolean thick)
		{
		drawTotalsBox(box, graphics, thick, false);
		}

	/**
	 * Draws the ordinary box, then a horizontal rule 4 pixels below the box top across its width,
	 * in light gray unless thick.
	 */
	protected void drawTotalsBox(Rectangle box, Graphics graphics, boolean thick, boolean hdr)
		{
		if (!drawBoxes)
			return;

		drawBox(box, graphics, thick, hdr);
		if (!thick)
			{
			Color saved = graphics.getColor();
			graphics.setColor(Color.lightGray);
			graphics.drawLine(box.x + 1, box.y + 4, box.x + 1 + box.width - 1, box.y + 4);
			graphics.setColor(saved);
			}
		else
			graphics.drawLine(box.x + 1, box.y + 4, box.x + 1 + box.width - 1, box.y + 4);
		}

	/**
	 * Returns the largest getSetLength over row positions 0 to size-1, or 0 when there are no
	 * rows.
	 */
	protected int getMaxCells()
		{
		int max_cells = 0;
		for (int i = 0; i < tableSets.size(); i++)
			{
			int len = tableData.getSetLength(i);
			if (len > max_cells)
				max_cells = len;
			}
		return max_cells;
		}

	public RowDescriptor getRowDescriptor(int index)
		{
		return tableSets.get(index);
		}

	/**
	 * True if any footer flag is set; an empty flags array gives false.
	 */
	protected boolean hasTotals()
		{
		for (int i = 0; i < cellTotals.length; i++)
			if (cellTotals[i])
				return true;
		return false;
		}

	}
