/*
 * Prints a text component page by page through the Printable callback. The first call lays the
 * text out at the page's text width and records where each page's slice of the text begins. Every
 * call then optionally draws the report header, footer and page strings, and paints the whole root
 * view shifted and clipped to its own slice. The page starts, body rectangle and text height are
 * computed once and shared by all later calls, so the page format of the first call decides the
 * layout.
 */
package ifactory.printing;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.geom.Rectangle2D;
import java.awt.print.PageFormat;
import java.awt.print.Printable;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.View;

/**
 * Prints the text of a text component (the RTF notes) over as many pages as needed, between the
 * header and footer bands of the report layout. Pages break between lines. In the program's
 * report ("Leo static" printing, the default) every page gets the report's header and footer,
 * and the header and footer text formats, when given, with the page number as argument; printed
 * on its own the pages show the text only.
 */
public class RtfTextComponentPrintable implements Printable {

    /** Top of the header band, as in the other print handlers. */
    private static final int HEADER_Y = 20;
    /**
     * Height of the header band; the header format's baseline sits 12 below it, at 70, above the
     * text's top at 80.
     */
    private static final int HEADER_HEIGHT = 38;
    /** Top of the text in the report layout. */
    private static final int BODY_Y = 80;
    /** Distance of the footer band's top from the bottom of the page. */
    private static final int FOOTER_OFFSET = 52;
    private static final int FOOTER_HEIGHT = 22;
    /** Fallback side margin when the page has no imageable margin. */
    private static final int X_MARGIN = 55;

    private final JTextComponent component;
    private final MessageFormat headerFormat;
    private final MessageFormat footerFormat;
    private final PrinterObjectContainer header;
    private final PrinterObjectContainer footer;
    private boolean leoStaticPrinting = true;

    /** Top of each page's text, in the laid-out component; computed for the first page. */
    private List<Integer> pageStarts;
    /**
     * Page area the text is printed into, in page coordinates; set by paginate and reused for
     * every page.
     */
    private Rectangle body;
    /**
     * Full height of the text laid out at the body width, which is also where the last page ends.
     */
    private int textHeight;

    private RtfTextComponentPrintable(JTextComponent component, MessageFormat headerFormat, MessageFormat footerFormat,
            PrinterObjectContainer header, PrinterObjectContainer footer) {
        this.component = component;
        this.headerFormat = headerFormat;
        this.footerFormat = footerFormat;
        this.header = header;
        this.footer = footer;
    }

    /**
     * @param component the text to print
     * @param headerFormat text printed above the text on each page, or null
     * @param footerFormat text printed below the text on each page, or null
     * @param header the report header, or null
     * @param footer the report footer, or null
     * @param reportPrinter the report the pages belong to
     */
    public static Printable getPrintable(JTextComponent component, MessageFormat headerFormat, MessageFormat footerFormat,
            PrinterObjectContainer header, PrinterObjectContainer footer, ReportPrinter reportPrinter) {
        return new RtfTextComponentPrintable(component, headerFormat, footerFormat, header, footer);
    }

    /**
     * True (the default) prints the report's header and footer on every page; false prints the
     * text alone.
     */
    public void setLeoStaticPrinting(boolean leoStaticPrinting) {
        this.leoStaticPrinting = leoStaticPrinting;
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        if (pageStarts == null) {
            paginate(pageFormat);
        }
        if (pageIndex < 0 || pageIndex >= pageStarts.size()) {
            return NO_SUCH_PAGE;
        }
        // Works on a copy, so the translation and clip below do not leak into the caller's
        // graphics; the copy is disposed in finally.
        Graphics2D g2d = (Graphics2D) g.create();
        try {
            if (leoStaticPrinting) {
                printHeaderAndFooter(g2d, pageFormat, pageIndex);
            }
            int lStart = pageStarts.get(pageIndex);
            // The slice ends where the next page begins, or at the end of the text on the last
            // page.
            int lEnd = pageIndex + 1 < pageStarts.size() ? pageStarts.get(pageIndex + 1) : textHeight;
            // Shifts the text up so that the page's start lands at the body's top; e.g. start 700
            // with body top 80 draws text y 700 at page y 80.
            g2d.translate(body.x, body.y - lStart);
            // The clip is in the shifted coordinates, so only this page's lines are drawn and the
            // text before and after stays off the header and footer.
            g2d.clipRect(0, lStart, body.width, lEnd - lStart);
            View lRoot = component.getUI().getRootView(component);
            // The whole view is painted at full size; the clip alone selects the page.
            lRoot.paint(g2d, new Rectangle(0, 0, body.width, textHeight));
        } finally {
            g2d.dispose();
        }
        return PAGE_EXISTS;
    }

    /**
     * Lays the text out at the width of the text area and breaks it into pages at line ends:
     * each page ends with the last line that fits completely; a line higher than a page is cut.
     */
    private void paginate(PageFormat pageFormat) {
        int lX = (int) pageFormat.getImageableX();
        int lWidth = (int) pageFormat.getImageableWidth();
        if (lX <= 0) {
            lX = X_MARGIN;
            lWidth = (int) pageFormat.getWidth() - 2 * X_MARGIN;
        }
        // The text ends 8 above the footer band; e.g. a page 842 high gives a bottom of 782 and a
        // body 702 high.
        int lBottom = (int) pageFormat.getHeight() - FOOTER_OFFSET - 8;
        body = new Rectangle(lX, BODY_Y, lWidth, lBottom - BODY_Y);

        // A very high size makes the view wrap at the body width only, so the preferred height is
        // then the full text height; the second setSize fixes that layout.
        component.setSize(body.width, Short.MAX_VALUE);
        textHeight = component.getPreferredSize().height;
        component.setSize(body.width, textHeight);

        TreeSet<Integer> lLineEnds = new TreeSet<>();
        try {
            int lLength = component.getDocument().getLength();
            // Every offset, the end included, is mapped to its caret rectangle; the bottoms,
            // rounded up and deduplicated by the set, are the line ends.
            for (int i = 0; i <= lLength; i++) {
                Rectangle2D lRect = component.modelToView2D(i);
                if (lRect != null) {
                    lLineEnds.add((int) Math.ceil(lRect.getMaxY()));
                }
            }
        } catch (BadLocationException e) {
            throw new RtfTextComponentPrintableRuntimeException(e);
        }
        lLineEnds.add(textHeight);

        pageStarts = new ArrayList<>();
        int lStart = 0;
        // The do-while always yields at least one page, even for empty text.
        do {
            pageStarts.add(lStart);
            Integer lEnd = lLineEnds.floor(lStart + body.height);
            // The next start is the last line end that fits; e.g. body 702 and line ends 680, 700,
            // 720 start the next page at 700. With no line end past the start, as for a line
            // higher than a page, the page is cut at full height.
            lStart = lEnd == null || lEnd <= lStart ? lStart + body.height : lEnd;
        } while (lStart < textHeight);
    }

    private void printHeaderAndFooter(Graphics2D g2d, PageFormat pageFormat, int pageIndex) {
        int lX = body.x;
        int lWidth = body.width;
        int lFooterY = (int) pageFormat.getHeight() - FOOTER_OFFSET;
        // The 8-point serif font is set before the containers print, so it is what they and the
        // page strings get unless a container changes it.
        g2d.setFont(new Font("serif", Font.PLAIN, 8));
        try {
            if (header != null) {
                header.print(new Rectangle(lX, HEADER_Y, lWidth, HEADER_HEIGHT), new Point(lX, HEADER_Y), g2d);
            }
            if (footer != null) {
                footer.print(new Rectangle(lX, lFooterY, lWidth, FOOTER_HEIGHT), new Point(lX, lFooterY), g2d);
            }
        } catch (ReportPrinterException e) {
            throw new RtfTextComponentPrintableRuntimeException(e);
        }
        // Page numbers are one-based: index 0 formats as 1.
        Object[] lPage = { Integer.valueOf(pageIndex + 1) };
        if (headerFormat != null) {
            g2d.drawString(headerFormat.format(lPage), lX, HEADER_Y + HEADER_HEIGHT + 12);
        }
        if (footerFormat != null) {
            g2d.drawString(footerFormat.format(lPage), lX, lFooterY - 4);
        }
    }
}
