/*
 * Lays out rows of cells in columns. layoutLine measures or draws one line, either the header or a
 * row, across all columns. calculateHeight adds up every row as if there were no page breaks, and
 * draw places rows until the page is full. The field mNextRow carries over between calls of draw,
 * so after a page break the next call starts at the row that did not fit.
 */
package com.calbetra.print.report;

import ifactory.printing.PrintTextWorker;
import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.List;

/**
 * A table of rows under a header line, its columns side by side from the left edge of the
 * container in the order they were added. Each cell wraps its text within the column; a row is as
 * high as its highest cell. The header prints when a column has a header text, above the first
 * row and again on top of each page the table continues on. A row never splits over two pages.
 */
public class RPTable extends PrinterObject {

	/** Row index that stands for the header line. */
	private static final int HEADER = -1;

	/**
	 * The rows, each read by column number through RPSimpleTableData.getValueAt.
	 */
	private final RPSimpleTableData mData;
	/**
	 * Kept in the order added, which is their order from left to right.
	 */
	private final List<RPTableColumn> mColumns = new ArrayList<>();
	/** Row to continue with on the next page after a page break, else 0. */
	private int mNextRow;

	public RPTable(PrinterObjectParent pParent, RPSimpleTableData pData) {
		super(pParent);
		mData = pData;
	}

	public void addColumn(RPTableColumn pColumn) {
		mColumns.add(pColumn);
	}

	@Override
	public int calculateHeight(Rectangle pRect, Point pPos, Graphics pGraphics) throws ReportPrinterException {
		// Each cell sets its own font while it is measured, so the font current on entry is saved
		// and restored afterwards.
		Font lFont = pGraphics.getFont();
		int lHeight = 0;
		for (int lRow = 0; lRow < mData.getRowCount(); lRow++) {
			lHeight += layoutLine(lRow, lFont, pRect.x, 0, pGraphics, false);
		}
		// The header counts once, and only when there is at least one row; a table without rows
		// has height 0.
		if (lHeight > 0 && hasHeader()) {
			lHeight += layoutLine(HEADER, lFont, pRect.x, 0, pGraphics, false);
		}
		pGraphics.setFont(lFont);
		pPos.x = pRect.x;
		pPos.y += lHeight;
		return lHeight;
	}

	@Override
	protected void draw() throws ReportPrinterException {
		Font lFont = mGraphics.getFont();
		// True at the start of every call of draw, so the header prints again on each page the
		// table continues on.
		boolean lHeaderDue = hasHeader();
		for (int lRow = mNextRow; lRow < mData.getRowCount(); lRow++) {
			// Each row is measured before it is drawn, so the row and any header due above it can
			// be checked against the space left.
			int lHeaderHeight = lHeaderDue ? layoutLine(HEADER, lFont, mClip.x, 0, mGraphics, false) : 0;
			int lRowHeight = layoutLine(lRow, lFont, mClip.x, 0, mGraphics, false);
			// A row that does not fit goes to the next page, where printing resumes with it. On a
			// page that has nothing above it, it prints anyway, since no page would take it.
			if (mCursor.y + lHeaderHeight + lRowHeight > mClip.y + mClip.height && mCursor.y > mClip.y) {
				// For example, with a clip from 50 to 750, a cursor at 740 and a row 20 high, 760
				// passes the bottom, so this row becomes the one to resume with.
				mNextRow = lRow;
				mGraphics.setFont(lFont);
				// mNextRow and the font are set before asking for a new page, since in a report
				// that request ends this page by an exception.
				getNewPage(lHeaderHeight + lRowHeight);
			}
			if (lHeaderDue) {
				layoutLine(HEADER, lFont, mClip.x, mCursor.y, mGraphics, true);
				mCursor.y += lHeaderHeight;
				lHeaderDue = false;
			}
			layoutLine(lRow, lFont, mClip.x, mCursor.y, mGraphics, true);
			mCursor.y += lRowHeight;
		}
		// Once every row is printed the table starts from its first row again the next time it
		// prints.
		mNextRow = 0;
		mCursor.x = mClip.x;
		mGraphics.setFont(lFont);
	}

	private boolean hasHeader() {
		for (RPTableColumn lColumn : mColumns) {
			// An empty header text in every column means no header line, as the constructor of
			// RPTableColumn turns a null header into "".
			if (!lColumn.getHeader().isEmpty()) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Measures, or with pDraw prints at pX, pY, the header (row {@link #HEADER}) or a row. A
	 * column without a font of its own uses pFont.
	 *
	 * @return the height of the line's highest cell when measuring
	 */
	private int layoutLine(int pRow, Font pFont, int pX, int pY, Graphics pGraphics, boolean pDraw)
			throws ReportPrinterException {
		// Each column starts where the previous one ended, at its full width including the insets.
		int lX = pX;
		int lHeight = 0;
		for (RPTableColumn lColumn : mColumns) {
			boolean lHeader = pRow == HEADER;
			Font lFont = lHeader ? lColumn.getHeaderFont() : lColumn.getDefaultFont();
			Insets lInsets = lHeader ? lColumn.getHeaderInsets() : lColumn.getCellInsets();
			Object lValue = lHeader ? lColumn.getHeader() : mData.getValueAt(pRow, lColumn.getColumnNumber());
			pGraphics.setFont(lFont != null ? lFont : pFont);
			// The height Short.MAX_VALUE lets text wrap to as many lines as it needs without being
			// cut off at the bottom.
			Rectangle lArea = new Rectangle(lX + lInsets.left, pY + lInsets.top,
					lColumn.getWidth() - lInsets.left - lInsets.right, Short.MAX_VALUE);
			String lText = lValue != null ? lValue.toString() : ""; //$NON-NLS-1$
			int lTextHeight = PrintTextWorker.drawWorker(lText, lArea, new Point(lArea.x, lArea.y), pGraphics,
					lHeader ? lColumn.getHeaderAlignment() : lColumn.getAlignment(), pDraw);
			// Cell height is the inset above, plus the text, plus the inset below, e.g. 1 + 10 + 1
			// = 12; the line takes the highest cell.
			lHeight = Math.max(lHeight, lInsets.top + lTextHeight + lInsets.bottom);
			lX += lColumn.getWidth();
		}
		return lHeight;
	}
}
