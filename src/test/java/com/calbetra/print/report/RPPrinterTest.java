/*
 * Builds reports the way a printout does and hands them to a printer on a PostScript stream print
 * service. The header holds a logo, a title, a right-hand text and a rule; the footer holds a
 * licence line and a line with page number; the body holds label lines or tables. Most tests then
 * ask the printer for each page on an image graphics of the page size, drawn on white, and measure
 * the ink. ruleY finds the header rule, bands finds runs of inked rows, and inkX finds the inked x
 * range within a band. From these come the line counts per page, tab stops, column edges and
 * alignment, table headers repeated on each page, and baselines across font changes.
 */
package com.calbetra.print.report;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Insets;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.print.DocFlavor;
import javax.print.StreamPrintServiceFactory;

import org.junit.jupiter.api.Test;

/**
 * Reports built the way the estimation printout builds them (logo and title header, footer with
 * licensee, texts and page number, body of label lines and tables), laid out into pages drawn on
 * images, and printed through a PostScript print service.
 */
class RPPrinterTest {

	private static final Font FONT_TITLE1 = new Font("serif", Font.BOLD, 12);
	private static final Font FONT_TEXT = new Font("serif", Font.PLAIN, 9);
	private static final Font FONT_TEXTBOLD = new Font("serif", Font.BOLD, 9);
	private static final Insets NO_INSETS = new Insets(0, 0, 0, 0);
	/**
	 * Top, bottom and side margins handed to RPPrinter; the tests expect body text to start at x =
	 * BORDER.
	 */
	private static final int BORDER = 30;
	private static final int TOP = 20;
	private static final int BOTTOM = 40;

	/**
	 * A 1-by-1 image used only for font metrics, so expected heights and widths come from the same
	 * kind of image graphics the pages are drawn on.
	 */
	private final Graphics2D mMetrics = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics();

	@Test
	void reportPrintsThroughAPrintServiceWithAllItsPages() throws Exception {
		ByteArrayOutputStream lOut = new ByteArrayOutputStream();
		RPPrinter lPrinter = new RPPrinter(postScriptJob(lOut), TOP, BOTTOM, BORDER);
		RPReport lReport = lineReport(lPrinter, 120);
		lPrinter.print(lReport);
		// Pages are counted by drawing them before endJob.
		int lPages = render(lPrinter).size();
		lPrinter.endJob();

		// After endJob, the PostScript written to the stream must hold as many pages as were
		// drawn.
		String lPostScript = lOut.toString(StandardCharsets.ISO_8859_1);
		assertTrue(lPages > 2);
		// Each PostScript page starts with a %%Page: comment on its own line, and a split with
		// limit -1 yields one piece more than there are such lines.
		assertEquals(lPages, lPostScript.split("\n%%Page: ", -1).length - 1);
	}

	@Test
	void failingPrintServiceIsReportedAsRPException() throws Exception {
		// A stream that fails on its first byte.
		OutputStream lBroken = new OutputStream() {
			@Override
			public void write(int pByte) throws IOException {
				throw new IOException("printer gone");
			}
		};
		RPPrinter lPrinter = new RPPrinter(postScriptJob(lBroken), TOP, BOTTOM, BORDER);
		// The IOException must come out of print, wrapped as RPException.
		assertThrows(RPException.class, () -> lPrinter.print(lineReport(lPrinter, 10)));
	}

	@Test
	void bodyRunsOnOverFullPagesBetweenHeaderAndFooterWithoutLosingALine() throws Exception {
		RPPrinter lPrinter = printer();
		lPrinter.print(lineReport(lPrinter, 120));
		List<BufferedImage> lPages = render(lPrinter);
		// The footer is two default-font lines standing on the bottom margin, so its top is the
		// page height minus BOTTOM minus two line heights.
		int lFooterTop = lPages.get(0).getHeight() - BOTTOM - 2 * height(RPReport.DEFAULT_FONT);
		// The tests expect a tabulator of 30 to mean 30 widths of '_' in the report's default
		// font, counted from the border, even while FONT_TEXT is current.
		int lTabStop = BORDER + 30 * mMetrics.getFontMetrics(RPReport.DEFAULT_FONT).charWidth('_');

		List<Integer> lLinesPerPage = new ArrayList<>();
		for (BufferedImage lPage : lPages) {
			int lRule = ruleY(lPage);
			// Value lines are counted in a 60-pixel strip starting at the tab stop, below the
			// rule.
			List<int[]> lValues = bands(lPage, lTabStop, lTabStop + 60, lRule + 1, lPage.getHeight());
			lLinesPerPage.add(lValues.size());
			// the values stand at the tab stop, and the body keeps a line clear of the footer
			assertEquals(lTabStop, inkX(lPage, lValues.get(0), lTabStop - 10, lPage.getWidth())[0], 1);
			assertTrue(lValues.get(lValues.size() - 1)[1] < lFooterTop - height(RPReport.DEFAULT_FONT));
			// At least two inked bands below the footer top: the footer's two lines.
			assertTrue(bands(lPage, BORDER, lPage.getWidth(), lFooterTop, lPage.getHeight()).size() >= 2, "footer");
		}
		assertTrue(lPages.size() > 2);
		// The lines over all pages must add up to exactly 120, so none is lost or repeated at a
		// page break.
		assertEquals(120, lLinesPerPage.stream().mapToInt(Integer::intValue).sum());
		// Every page but the last must hold as many lines as the first; the last may hold fewer.
		for (int lPage = 1; lPage < lPages.size() - 1; lPage++) {
			assertEquals(lLinesPerPage.get(0), lLinesPerPage.get(lPage));
		}
	}

	@Test
	void pagesDrawTheSameInWhateverOrderTheJobAsksForThem() throws Exception {
		RPPrinter lPrinter = printer();
		lPrinter.print(lineReport(lPrinter, 120));
		List<BufferedImage> lInOrder = render(lPrinter);
		// Pages asked for out of order, one of them twice, must match the in-order drawing pixel
		// for pixel, so drawing a page must not depend on which page was drawn before.
		for (int lPage : new int[] { 2, 0, 1, 1 }) {
			assertArrayEquals(pixels(lInOrder.get(lPage)), pixels(page(lPrinter, lPage)));
		}
		// The index just past the last page must yield null, meaning the printer did not answer
		// PAGE_EXISTS.
		assertTrue(page(lPrinter, lInOrder.size()) == null);
	}

	@Test
	void tableColumnsStandSideBySideWithTheirWidthsAndAlignments() throws Exception {
		RPPrinter lPrinter = printer();
		RPReport lReport = new RPReport(lPrinter);
		RPContainer lBody = new RPContainer(lReport);
		lBody.addObject(new RPFont(lBody, FONT_TEXT));
		// One row of three cells; the third column has no header.
		RPTable lTable = new RPTable(lBody, new RPSimpleTableData(new Object[][] { { "AAAA", "BBBB", "CCCC" } }));
		// The widths 100, 120 and 75 put the column edges at BORDER + 100, + 220 and + 295;
		// alignment 0 is checked at the left edge, and alignment 1 at the right edge.
		lTable.addColumn(column(100, "KOPF", 0, 0, FONT_TEXTBOLD));
		lTable.addColumn(column(120, "KOPF", 1, 1, FONT_TEXT));
		lTable.addColumn(column(75, null, 2, 1, FONT_TEXT));
		lBody.addObject(lTable);
		lReport.setContent(header(lReport), lBody, footer(lReport));
		lPrinter.print(lReport);

		BufferedImage lPage = page(lPrinter, 0);
		int lRule = ruleY(lPage);
		List<int[]> lLines = bands(lPage, BORDER, BORDER + 295, lRule + 1, lRule + 60);
		// The asserts expect right-aligned text to end one '_' width of FONT_TEXT short of its
		// column's right edge.
		int lSpace = mMetrics.getFontMetrics(FONT_TEXT).charWidth('_');
		int[] lHeader = lLines.get(0);
		int[] lRow = lLines.get(1);
		// The header line has ink from the border in the left column, ends near 220 - space in the
		// middle one, and has no ink at all in the headerless third column.
		assertEquals(BORDER, inkX(lPage, lHeader, BORDER, BORDER + 100)[0], 1);
		assertEquals(BORDER + 220 - lSpace, inkX(lPage, lHeader, BORDER + 100, BORDER + 220)[1], 2);
		assertEquals(null, inkX(lPage, lHeader, BORDER + 220, BORDER + 295));
		assertEquals(BORDER, inkX(lPage, lRow, BORDER, BORDER + 100)[0], 1);
		assertEquals(BORDER + 220 - lSpace, inkX(lPage, lRow, BORDER + 100, BORDER + 220)[1], 2);
		assertEquals(BORDER + 295 - lSpace, inkX(lPage, lRow, BORDER + 220, BORDER + 295)[1], 2);
	}

	@Test
	void longTableContinuesOnTheNextPagesUnderItsHeaderAgain() throws Exception {
		RPPrinter lPrinter = printer();
		RPReport lReport = new RPReport(lPrinter);
		RPContainer lBody = new RPContainer(lReport);
		Object[][] lRows = new Object[150][];
		for (int lRow = 0; lRow < lRows.length; lRow++) {
			// The first cell is null, so the first column has ink only on header lines; the loop
			// below uses that to tell headers from rows.
			lRows[lRow] = new Object[] { null, "ZAHL " + lRow };
		}
		RPTable lTable = new RPTable(lBody, new RPSimpleTableData(lRows));
		lTable.addColumn(column(100, "KOPF", 0, 0, FONT_TEXTBOLD));
		lTable.addColumn(column(120, null, 1, 1, FONT_TEXT));
		lBody.addObject(lTable);
		lReport.setContent(header(lReport), lBody, footer(lReport));
		lPrinter.print(lReport);

		List<BufferedImage> lPages = render(lPrinter);
		int lFooterTop = lPages.get(0).getHeight() - BOTTOM - 2 * height(RPReport.DEFAULT_FONT);
		int lRowCount = 0;
		for (BufferedImage lPage : lPages) {
			// Scanned from below the rule down to the footer top, so each band is a header line or
			// a row.
			List<int[]> lLines = bands(lPage, BORDER, BORDER + 220, ruleY(lPage) + 1, lFooterTop);
			assertTrue(inkX(lPage, lLines.get(0), BORDER, BORDER + 100) != null, "header on top of each page");
			// Every band after the first is a data row with nothing in the first column, and the
			// rows over all pages must add up to 150.
			for (int[] lLine : lLines.subList(1, lLines.size())) {
				assertEquals(null, inkX(lPage, lLine, BORDER, BORDER + 100));
				lRowCount++;
			}
		}
		assertTrue(lPages.size() > 1);
		assertEquals(150, lRowCount);
	}

	@Test
	void fontChangeKeepsTheBaselineSoAroundALineBreakItMakesABreakOfTheNewFontsHeight() throws Exception {
		RPPrinter lPrinter = printer();
		RPReport lReport = new RPReport(lPrinter);
		RPContainer lBody = new RPContainer(lReport);
		// The 4-point font is current at the first line break, which makes that break's height.
		Font lSmall = new Font("serif", Font.PLAIN, 4);
		lBody.addObject(new RPFont(lBody, FONT_TEXT));
		lBody.addObject(new RPSimpleText(lBody, "OBEN"));
		lBody.addObject(new RPFont(lBody, lSmall));
		lBody.addObject(new RPLineBreak(lBody));
		lBody.addObject(new RPFont(lBody, FONT_TEXT));
		lBody.addObject(new RPTabulator(lBody, 40));
		lBody.addObject(new RPSimpleText(lBody, "MITTE"));
		lBody.addObject(new RPFont(lBody, FONT_TITLE1));
		lBody.addObject(new RPSimpleText(lBody, "GROSS"));
		lBody.addObject(new RPLineBreak(lBody));
		lBody.addObject(new RPSimpleText(lBody, "UNTEN"));
		lReport.setContent(header(lReport), lBody, footer(lReport));
		lPrinter.print(lReport);

		BufferedImage lPage = page(lPrinter, 0);
		int lRule = ruleY(lPage);
		int lTabStop = BORDER + 40 * mMetrics.getFontMetrics(RPReport.DEFAULT_FONT).charWidth('_');
		// GROSS starts one pixel past the measured width of MITTE from the tab stop.
		int lGross = lTabStop + mMetrics.getFontMetrics(FONT_TEXT).stringWidth("MITTE") + 1;
		// The capitals have no descenders, so a band's bottom row is its baseline: OBEN and UNTEN
		// are the first and second bands left of the tab stop, and MITTE the band between the tab
		// stop and GROSS.
		int lOben = bands(lPage, BORDER, lTabStop - 1, lRule + 1, lRule + 80).get(0)[1];
		int lMitte = bands(lPage, lTabStop, lGross, lRule + 1, lRule + 80).get(0)[1];
		int lUnten = bands(lPage, BORDER, lTabStop - 1, lRule + 1, lRule + 80).get(1)[1];
		// GROSS in the larger font must share MITTE's baseline, so a font change within a line
		// does not move it.
		assertEquals(lMitte, bands(lPage, lGross, lGross + 100, lRule + 1, lRule + 80).get(0)[1]);
		// The first break is as high as the small font current when it was made, not as high as
		// FONT_TEXT; if the small font is 5 pixels high, MITTE's baseline lies 5 pixels below
		// OBEN's.
		assertEquals(height(lSmall), lMitte - lOben);
		// The second break takes the height of FONT_TITLE1, the font current at that break.
		assertEquals(height(FONT_TITLE1), lUnten - lMitte);
	}

	/** A report of numbered label lines, as the estimation printout prints the person's data. */
	private RPReport lineReport(RPPrinter pPrinter, int pLines) {
		RPReport lReport = new RPReport(pPrinter);
		RPContainer lBody = new RPContainer(lReport);
		lBody.addObject(new RPFont(lBody, FONT_TEXT));
		for (int lLine = 0; lLine < pLines; lLine++) {
			lBody.addObject(new RPSimpleText(lBody, "ZEILE " + lLine + ":"));
			// The tabulator lines every WERT up in one column, whatever the width of its label.
			lBody.addObject(new RPTabulator(lBody, 30));
			lBody.addObject(new RPSimpleText(lBody, "WERT"));
			lBody.addObject(new RPLineBreak(lBody));
		}
		lReport.setContent(header(lReport), lBody, footer(lReport));
		return lReport;
	}

	private RPContainer header(RPReport pReport) {
		RPContainer lHeader = new RPContainer(pReport);
		BufferedImage lLogo = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		lHeader.addObject(new RPImage(lHeader, lLogo));
		lHeader.addObject(new RPFont(lHeader, FONT_TITLE1));
		lHeader.addObject(new RPSimpleText(lHeader, "   SCHAETZUNG"));
		lHeader.addObject(new RPFont(lHeader, FONT_TEXT));
		lHeader.addObject(new RPText(lHeader, "14.12.2026", 1));
		lHeader.addObject(new RPLineBreak(lHeader));
		// The rule that ruleY looks for on each page.
		lHeader.addObject(new RPHorizontalLine(lHeader));
		return lHeader;
	}

	private RPContainer footer(RPReport pReport) {
		RPContainer lFooter = new RPContainer(pReport);
		lFooter.addObject(new RPSimpleText(lFooter, "LIZENZ FUER MUSTER", 0));
		lFooter.addObject(new RPLineBreak(lFooter));
		lFooter.addObject(new RPSimpleText(lFooter, "RG 2020", 0));
		lFooter.addObject(new RPSimpleText(lFooter, "LEONARDO 2026", 2));
		lFooter.addObject(new RPPageNumber(lFooter, "SEITE", 1));
		return lFooter;
	}

	private static RPTableColumn column(int pWidth, String pHeader, int pNumber, int pAlignment, Font pHeaderFont) {
		// Every column gets the same cell font and zero insets, so the text stands exactly at the
		// column edges the tests measure.
		RPTableColumn lColumn = new RPTableColumn(pWidth, pHeader, pNumber, 0, pAlignment);
		lColumn.setHeaderFont(pHeaderFont);
		lColumn.setHeaderAlignment(pAlignment);
		lColumn.setHeaderInsets(NO_INSETS);
		lColumn.setCellInsets(NO_INSETS);
		lColumn.setDefaultFont(FONT_TEXT);
		return lColumn;
	}

	/** A printer on a PostScript print service, whose pages the tests then draw themselves. */
	private static RPPrinter printer() {
		try {
			return new RPPrinter(postScriptJob(new ByteArrayOutputStream()), TOP, BOTTOM, BORDER);
		} catch (Exception e) {
			// Checked exceptions are wrapped so the tests can call this inline.
			throw new IllegalStateException(e);
		}
	}

	private static PrinterJob postScriptJob(OutputStream pOut) throws Exception {
		PrinterJob lJob = PrinterJob.getPrinterJob();
		// Takes the first stream factory that turns pageable jobs into PostScript; the job then
		// writes its output to pOut.
		lJob.setPrintService(StreamPrintServiceFactory
				.lookupStreamPrintServiceFactories(DocFlavor.SERVICE_FORMATTED.PAGEABLE, "application/postscript")[0]
				.getPrintService(pOut));
		return lJob;
	}

	private int height(Font pFont) {
		return mMetrics.getFontMetrics(pFont).getHeight();
	}

	/** Draws the pages the printer has until it answers that there is no more. */
	private static List<BufferedImage> render(RPPrinter pPrinter) {
		List<BufferedImage> lPages = new ArrayList<>();
		// Indexes go up from 0, one drawing each, until page returns null.
		for (BufferedImage lPage = page(pPrinter, 0); lPage != null; lPage = page(pPrinter, lPages.size())) {
			lPages.add(lPage);
		}
		return lPages;
	}

	private static BufferedImage page(RPPrinter pPrinter, int pIndex) {
		try {
			PageFormat lFormat = pPrinter.getPageFormat(pIndex);
			BufferedImage lImage = new BufferedImage((int) lFormat.getWidth(), (int) lFormat.getHeight(),
					BufferedImage.TYPE_INT_RGB);
			Graphics2D lGraphics = lImage.createGraphics();
			// The page is filled white first, so the ink tests see only what the printer drew.
			lGraphics.setColor(Color.WHITE);
			lGraphics.fillRect(0, 0, lImage.getWidth(), lImage.getHeight());
			return pPrinter.print(lGraphics, lFormat, pIndex) == Printable.PAGE_EXISTS ? lImage : null;
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private static boolean ink(BufferedImage pImage, int pX, int pY) {
		// Any pixel other than pure white counts as ink; the alpha byte is masked off.
		return (pImage.getRGB(pX, pY) & 0xFFFFFF) != 0xFFFFFF;
	}

	/** The y of the header's rule, the first row inked across the middle of the page. */
	private static int ruleY(BufferedImage pImage) {
		for (int lY = 0; lY < pImage.getHeight(); lY++) {
			boolean lLine = true;
			// Only the middle of the row is tested, 100 pixels in from each side, and a row counts
			// only if every pixel there is inked, so lines of text cannot pass for the rule.
			for (int lX = 100; lX < pImage.getWidth() - 100 && lLine; lX++) {
				lLine = ink(pImage, lX, lY);
			}
			if (lLine) {
				return lY;
			}
		}
		throw new AssertionError("no rule");
	}

	/** The runs of rows between pFromY and pToY with ink between pFromX and pToX, as {top, bottom}. */
	private static List<int[]> bands(BufferedImage pImage, int pFromX, int pToX, int pFromY, int pToY) {
		List<int[]> lBands = new ArrayList<>();
		int[] lBand = null;
		for (int lY = pFromY; lY < pToY; lY++) {
			boolean lInk = false;
			for (int lX = pFromX; lX < pToX && !lInk; lX++) {
				lInk = ink(pImage, lX, lY);
			}
			// A band opens at an inked row, grows while rows stay inked and closes at the first
			// blank row, so two text lines one blank row apart make two bands.
			if (lInk && lBand == null) {
				lBand = new int[] { lY, lY };
				lBands.add(lBand);
			} else if (lInk) {
				lBand[1] = lY;
			} else {
				lBand = null;
			}
		}
		return lBands;
	}

	/** The first and last x with ink in the band between pFromX and pToX, or null. */
	private static int[] inkX(BufferedImage pImage, int[] pBand, int pFromX, int pToX) {
		int[] lRange = null;
		for (int lX = pFromX; lX < pToX; lX++) {
			for (int lY = pBand[0]; lY <= pBand[1]; lY++) {
				// Columns are scanned left to right, so the first hit fixes the start of the range
				// and each later hit moves its end.
				if (ink(pImage, lX, lY)) {
					lRange = lRange == null ? new int[] { lX, lX } : new int[] { lRange[0], lX };
				}
			}
		}
		return lRange;
	}

	private static int[] pixels(BufferedImage pImage) {
		// All pixels in row order, for comparison as one array.
		return pImage.getRGB(0, 0, pImage.getWidth(), pImage.getHeight(), null, 0, pImage.getWidth());
	}
}
