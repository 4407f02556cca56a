/*
 * Prints a sequence of PrintHandlers through one PrinterJob, registering itself as both the job's
 * Printable and its Pageable. Page index i maps to the i-th handler added. A higher index gets the
 * job's default page format and this object, whose print returns NO_SUCH_PAGE and so ends the job.
 * Handlers therefore have to be added before printing starts.
 */
package ag.leonardo.leonardo.bfssake;

import ifactory.printing.PrintHandler;

import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Printable;
import java.awt.print.PrinterJob;
import java.util.ArrayList;

public class BfsReportPrinter implements Printable, Pageable {
  private PrinterJob printerJob;
  private ArrayList<PrintHandler> phList;
  private int pageCount;

  public BfsReportPrinter(PrinterJob pjob) {
    printerJob = pjob;
    phList = new ArrayList<>();
    printerJob.setPrintable(this);
    printerJob.setPageable(this);
  }

  public void addPrintHandler(PrintHandler ph) {
    phList.add(ph);
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.print.Pageable#getNumberOfPages()
   */
  @Override
  public int getNumberOfPages() {
    // -1 is Pageable.UNKNOWN_NUMBER_OF_PAGES, so the job keeps requesting indices until a
    // Printable answers NO_SUCH_PAGE.
    return -1; // unbekannte Anzahl von Seiten
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.print.Pageable#getPageFormat(int)
   */
  @Override
  public PageFormat getPageFormat(int pageIndex)
      throws IndexOutOfBoundsException {
    if (pageIndex < phList.size()) {
      PrintHandler ph = phList.get(pageIndex);
      return ph.getPageFormat();
    } else {
      return printerJob.defaultPage();
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.print.Pageable#getPrintable(int)
   */
  @Override
  public Printable getPrintable(int pageIndex)
      throws IndexOutOfBoundsException {

    if (pageIndex < phList.size()) {
      PrintHandler ph = phList.get(pageIndex);
      // pageCount rises on every call that returns a handler, so the page number starts at 1 and
      // counts calls rather than mirroring pageIndex.
      pageCount++;
      ph.setPageNum(pageCount);
      ph.setStartingPageIndex(pageIndex);
      ph.prepareFrameForPrinting(); // Die Zeichenmethoden vorbereiten...
      return ph;
    } else {
      return this;
    }
  }

  /*
   * (non-Javadoc)
   *
   * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat,
   *      int)
   */
  @Override
  public int print(Graphics g, PageFormat pageFormat, int pageIndex){
    return (Printable.NO_SUCH_PAGE);
  }

}
