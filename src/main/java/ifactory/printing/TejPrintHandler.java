/*
 * Prints the pages of a Tej document as a print handler. The page index from the printer job is
 * shifted by the starting page index. Each page in range is drawn into the imageable area by
 * TerPrintPreview. printingEnded turns true after the last page, a failed page or an index out of
 * range. Restoring the frame also hides and disposes the dialog.
 */
package ifactory.printing;

import java.awt.Component;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Printable;

import javax.swing.JDialog;
import javax.swing.JFrame;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

import tej.Tej;

/**
 * Prints existing tej document through PrintController framework.
 */
public class TejPrintHandler extends RtfPrintHandler {

    private static final Logger LOGGER = LogManager.getLogger(TejPrintHandler.class);

    private final Tej tej;
    private final JDialog tejDialog;
    private final int totalPages;
    private boolean printingDone;

    public TejPrintHandler(JFrame frame, Tej tej, JDialog tejDialog, int totalPages) {
        // The parent constructor used here loads no RTF text, so pages come only from the tej
        // document.
        super(new Component[0], "", null, null, frame);
        this.tej = tej;
        this.tejDialog = tejDialog;
        this.totalPages = totalPages;
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // For example, a starting index of 3 and pageIndex 5 give relative page 2; with totalPages
        // 3 that is the last page.
        int relativePage = pageIndex - startingPageIndex;
        if (relativePage >= 0 && relativePage < totalPages) {
            Rectangle r = new Rectangle(
                    (int) pageFormat.getImageableX(),
                    (int) pageFormat.getImageableY(),
                    (int) pageFormat.getImageableWidth(),
                    (int) pageFormat.getImageableHeight());
            // g must be a Graphics2D for this cast.
            boolean ok = tej.TerPrintPreview((Graphics2D) g, r, relativePage, true);
            if (!ok) {
                LOGGER.warn("Tej.TerPrintPreview returned false for page {} of {}", relativePage, totalPages);
                printingDone = true;
                return Printable.NO_SUCH_PAGE;
            }
            // ReportPrinter.getPrintable checks printingEnded on an RtfPrintHandler to decide when
            // to stop returning it.
            if (relativePage == totalPages - 1)
                printingDone = true;
            return Printable.PAGE_EXISTS;
        }
        // An index before the start or past the last page, or a totalPages of 0, ends printing.
        printingDone = true;
        return Printable.NO_SUCH_PAGE;
    }

    @Override
    public boolean printingEnded() {
        return printingDone;
    }

    @Override
    public void restoreFrame(boolean resize, boolean setMask) {
        // The parent restore runs before the dialog is hidden and disposed.
        super.restoreFrame(resize, setMask);
        if (tejDialog != null) {
            tejDialog.setVisible(false);
            tejDialog.dispose();
        }
    }
}
