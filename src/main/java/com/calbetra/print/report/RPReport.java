/*
 * Lays out one page of a report: header at the top, footer at the bottom, and the body in between.
 * RPPrinter calls it once for each page. A body that does not fit throws the line-feed exception
 * from needNewPage, and RPPrinter answers that by laying out another page. Header and footer are
 * printed before the body, so they are already on a page that the body ends early.
 */
package com.calbetra.print.report;

import ifactory.printing.PrinterObject;
import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * A document of header, body and footer, printed by an {@link RPPrinter}. Every page shows the
 * header at its top and the footer at its bottom; the body fills the space between them, one line
 * of the default font clear of the footer, and runs on over as many pages as it needs. Header,
 * footer and body each start in the default font.
 */
public class RPReport extends PrinterObject implements PrinterObjectParent {

	/**
	 * The font that header, footer and body start in, and the font whose spacing character
	 * RPTabulator counts in.
	 */
	static final Font DEFAULT_FONT = new Font("serif", Font.PLAIN, 8); //$NON-NLS-1$

	private PrinterObject mHeader;
	private PrinterObject mBody;
	private PrinterObject mFooter;

	public RPReport(RPPrinter pPrinter) {
		super(pPrinter);
	}

	public void setContent(PrinterObject pHeader, PrinterObject pBody, PrinterObject pFooter) {
		mHeader = pHeader;
		mBody = pBody;
		mFooter = pFooter;
	}

	@Override
	public int calculateHeight(Rectangle pRect, Point pPos, Graphics pGraphics) throws ReportPrinterException {
		// A report prints only as the top object under an RPPrinter, never as a part measured
		// inside another object.
		throw new RPException("A report cannot be part of another report"); //$NON-NLS-1$
	}

	/**
	 * Prints one page: header, footer and as much of the body as fits. A body that goes on asks
	 * for a new page, which ends this one; the next page resumes the body where it stopped.
	 */
	@Override
	protected void draw() throws ReportPrinterException {
		// Both heights are needed before anything prints, because the footer's position and the
		// body's area depend on them.
		int lHeaderHeight = measure(mHeader);
		int lFooterHeight = measure(mFooter);
		if (mHeader != null) {
			mGraphics.setFont(DEFAULT_FONT);
			mHeader.print(new Rectangle(mClip.x, mClip.y, mClip.width, lHeaderHeight), new Point(mClip.x, mClip.y),
					mGraphics);
		}
		// For a clip at y 50 that is 732 high, with a footer 20 high, the footer starts at 762.
		int lFooterY = mClip.y + mClip.height - lFooterHeight;
		if (mFooter != null) {
			// The font is set again before each part, because a part may leave another font
			// current when it ends.
			mGraphics.setFont(DEFAULT_FONT);
			mFooter.print(new Rectangle(mClip.x, lFooterY, mClip.width, lFooterHeight), new Point(mClip.x, lFooterY),
					mGraphics);
		}
		if (mBody != null) {
			mGraphics.setFont(DEFAULT_FONT);
			int lBodyY = mClip.y + lHeaderHeight;
			int lGap = mFooter != null ? mGraphics.getFontMetrics().getHeight() : 0;
			mBody.print(new Rectangle(mClip.x, lBodyY, mClip.width, lFooterY - lGap - lBodyY), new Point(mClip.x, lBodyY),
					mGraphics);
		}
	}

	private int measure(PrinterObject pPart) throws ReportPrinterException {
		// A missing part takes no space.
		if (pPart == null) {
			return 0;
		}
		mGraphics.setFont(DEFAULT_FONT);
		// Measures from the top of the clip with a new point, so the cursor used for printing is
		// not moved.
		return pPart.calculateHeight(mClip, new Point(mClip.x, mClip.y), mGraphics);
	}

	@Override
	public int getCurrentPageNumber() {
		// The page count is kept by the RPPrinter.
		return getParent().getCurrentPageNumber();
	}

	/**
	 * The page is full: ends it by a line-feed exception, which the printer answers with the next
	 * page.
	 */
	@Override
	public Graphics needNewPage(int pRequiredHeight, Rectangle pRect, Point pPos) throws ReportPrinterException {
		throw new ReportPrinterException(true);
	}
}
