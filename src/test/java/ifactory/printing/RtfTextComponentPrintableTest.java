/*
 * Counts the pages the notes printable produces for a text pane by printing page after page into
 * an off-screen image until it answers NO_SUCH_PAGE. The test compares a text of 300 lines with a
 * single line.
 */
package ifactory.printing;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.awt.print.PrinterException;

import javax.swing.JTextPane;

import org.junit.jupiter.api.Test;

/**
 * Printing the notes: the text runs over as many pages as it needs, and no further.
 */
class RtfTextComponentPrintableTest {

	/**
	 * Page indices start at 0 and rise until print returns NO_SUCH_PAGE, so the result is the
	 * number of indices that gave a page. Each call draws on a fresh Graphics of an image the size
	 * of the default page, which is disposed right after.
	 */
	private static int countPages(String text) throws PrinterException {
		JTextPane lPane = new JTextPane();
		lPane.setText(text);
		Printable lPrintable = RtfTextComponentPrintable.getPrintable(lPane, null, null, null, null, null);
		((RtfTextComponentPrintable) lPrintable).setLeoStaticPrinting(false);
		PageFormat lFormat = new PageFormat();
		BufferedImage lImage = new BufferedImage((int) lFormat.getWidth(), (int) lFormat.getHeight(), BufferedImage.TYPE_INT_RGB);
		int lPages = 0;
		while (true) {
			Graphics2D lGraphics = lImage.createGraphics();
			int lResult = lPrintable.print(lGraphics, lFormat, lPages);
			lGraphics.dispose();
			if (lResult == Printable.NO_SUCH_PAGE) {
				return lPages;
			}
			lPages++;
		}
	}

	@Test
	void longTextRunsOverSeveralPagesAndShortTextFitsOnOne() throws PrinterException {
		StringBuilder lText = new StringBuilder();
		for (int i = 0; i < 300; i++) {
			lText.append("Zeile ").append(i).append('\n');
		}
		int lPages = countPages(lText.toString());
		assertTrue(lPages > 1, "300 lines need more than one page");
		assertTrue(lPages < 300, "pages hold many lines");
		assertEquals(1, countPages("eine Zeile"));
	}
}
