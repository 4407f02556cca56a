/*
 * Connects a report to the Java print API. print(RPReport) makes itself the job's Pageable, and
 * the job then calls print(Graphics, PageFormat, int) once for each page index. Each such call
 * lays the report out from the start, with a new graphics copy for each page, and draws only the
 * page with the index asked for. A page ends when the report throws a line-feed exception; an
 * exception of any other kind fails the job, and print(RPReport) passes it on as an RPException.
 */
package com.calbetra.print.report;

import ifactory.printing.PrinterObjectParent;
import ifactory.printing.ReportPrinterException;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;

/**
 * Prints an {@link RPReport} through a {@link PrinterJob}, to whatever print service the job is
 * set to. The report is laid out on the job's default page, within the given top and bottom
 * insets and the border left and right, all in points.
 * <p>
 * Pages are drawn on demand, in any order and as often as the job asks: each call lays the whole
 * report out again from its first page and draws only the page asked for, so every call for a
 * page gives the same result and the number of pages follows from the graphics drawn on.
 */
public class RPPrinter implements PrinterObjectParent, Printable, Pageable {

	private final PrinterJob mPrinterJob;
	private final PageFormat mPageFormat;
	private final int mTopInset;
	private final int mBottomInset;
	private final int mBorder;
	/**
	 * Set by print(RPReport) and cleared by endJob; while it is null, every page request answers
	 * NO_SUCH_PAGE.
	 */
	private RPReport mReport;
	/** Number, from 1, of the page being laid out. */
	private int mPageNumber;

	public RPPrinter(PrinterJob pPrinterJob, int pTopInset, int pBottomInset, int pBorder) {
		mPrinterJob = pPrinterJob;
		mTopInset = pTopInset;
		mBottomInset = pBottomInset;
		mBorder = pBorder;
		// The same page format is handed out for every page index.
		mPageFormat = pPrinterJob.defaultPage();
		// The insets make the margins, so the whole sheet is left to print on.
		Paper lPaper = mPageFormat.getPaper();
		// getPaper returns a copy, so the changed paper takes effect only when it is set back.
		lPaper.setImageableArea(0, 0, lPaper.getWidth(), lPaper.getHeight());
		mPageFormat.setPaper(lPaper);
	}

	/**
	 * Prints the report; returns when the job has taken all pages. A job cancelled by the user ends
	 * quietly.
	 *
	 * @throws RPException when the job fails
	 */
	public void print(RPReport pReport) throws RPException {
		mReport = pReport;
		// The report and this Pageable must both be in place before print(), because the job calls
		// back into this object during print().
		mPrinterJob.setPageable(this);
		try {
			// PrinterAbortException is a PrinterException, so it has to be caught first for a
			// cancelled job to end without an error.
			mPrinterJob.print();
		} catch (PrinterAbortException e) {
			// cancelled: nothing more is printed
		} catch (PrinterException e) {
			throw new RPException(e.getMessage(), e);
		}
	}

	/**
	 * Ends the work with the job and lets go of the report.
	 */
	public void endJob() {
		mReport = null;
	}

	@Override
	public int print(Graphics pGraphics, PageFormat pPageFormat, int pPageIndex) throws PrinterException {
		if (mReport == null) {
			return NO_SUCH_PAGE;
		}
		// For example, a 595 by 842 page with border 40, top inset 50 and bottom inset 60 gives an
		// area at x 40, y 50, 515 wide and 732 high.
		Rectangle lArea = new Rectangle(mBorder, mTopInset, (int) pPageFormat.getWidth() - 2 * mBorder,
				(int) pPageFormat.getHeight() - mTopInset - mBottomInset);
		boolean lEnded = false;
		// Counts pages from the start on each call; after the increment it is the 1-based number
		// that getCurrentPageNumber reports while the page is laid out.
		mPageNumber = 0;
		while (!lEnded) {
			// The other pages are laid out on a copy that draws nothing, with the same font metrics.
			Graphics lPage = pGraphics.create();
			// The test runs before the increment, so here mPageNumber is still the 0-based index
			// of the page that is being laid out.
			if (mPageNumber != pPageIndex) {
				lPage.setClip(0, 0, 0, 0);
			}
			lPage.setColor(Color.black);
			mPageNumber++;
			try {
				// Fresh rectangle and point objects for each page, because the report's parts may
				// move the cursor and change the area they are given.
				mReport.print(new Rectangle(lArea), new Point(lArea.x, lArea.y), lPage);
				lEnded = true;
			} catch (ReportPrinterException e) {
				// A line-feed exception ends the page and the loop lays out the next one; any
				// other error fails the job.
				if (!e.isLineFeedException()) {
					throw new PrinterException(e.getMessage());
				}
			} finally {
				lPage.dispose();
			}
		}
		// With a report of 3 pages the loop ends with mPageNumber 3, so index 2 exists and index 3
		// does not, which stops the job.
		return pPageIndex < mPageNumber ? PAGE_EXISTS : NO_SUCH_PAGE;
	}

	@Override
	public int getCurrentPageNumber() {
		return mPageNumber;
	}

	/**
	 * A report never needs a new page of the printer itself; the report ends its pages.
	 */
	@Override
	public Graphics needNewPage(int pRequiredHeight, Rectangle pRect, Point pPos) throws ReportPrinterException {
		// This exception is caught in print(Graphics, PageFormat, int) as the end of a page.
		throw new ReportPrinterException(true);
	}

	/**
	 * The job asks for pages until one does not exist.
	 */
	@Override
	public int getNumberOfPages() {
		return UNKNOWN_NUMBER_OF_PAGES;
	}

	@Override
	public PageFormat getPageFormat(int pPageIndex) {
		return mPageFormat;
	}

	@Override
	public Printable getPrintable(int pPageIndex) {
		return this;
	}
}
