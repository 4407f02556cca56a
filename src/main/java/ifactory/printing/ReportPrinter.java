package ifactory.printing;

import com.calbetra.leonardo.swing.LeoAlert;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.print.PageFormat;
import java.awt.print.Pageable;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.reflect.Method;
import java.util.ArrayList;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * This class manages pages and calls the print() method of the
 *   print elements, which do the actual reporting. A PrinterObject
 *   represents a line in a report.
 */

public class ReportPrinter implements PrinterObjectParent, Printable, Pageable
{

  public final static Font FONT_MONOTEXT = new Font("monospaced",Font.PLAIN,8);
  public final static Font ARIAL_FONT_TITLE = new Font("arial",Font.BOLD,12);
  public final static Font ARIAL_FONT_TITLE1 = new Font("arial",Font.BOLD,11);
  public final static char SPACING_CHARACTER = '_';
  private final static String SERIF = "serif";
  public final static Font FONT_TITLE  = new Font(SERIF, Font.BOLD, 12);
  public final static Font FONT_TITLE1 = new Font(SERIF, Font.BOLD, 10);
  public final static Font FONT_TITLE2 = new Font(SERIF, Font.BOLD, 8);
  public final static Font FONT_TITLE3 = new Font(SERIF, Font.PLAIN, 10);
  public final static Font FONT_TEXT = new Font(SERIF, Font.PLAIN, 8);
  /**
   * This static default is replaced by the ReportPrinter constructor that takes a font, so it also
   * changes the font of later instances and of Tabulators built without a font.
   */
  static Font defaultFont = FONT_TEXT;
  public final static Font FONT_TEXTBOLD = new Font(SERIF, Font.BOLD, 8);
  static Font boldFont = FONT_TEXTBOLD;
  public final static Font FONT_TEXT_SMALL=  new Font(SERIF, Font.PLAIN, 2);

  private static final Logger LOGGER = LogManager.getLogger(ReportPrinter.class);

  PrintJob printJob;
  Font font;
  int fTopInset;
  int fBottomInset;
  int horizontalBorder;
  Graphics currentPage;
  Dimension pageDim;
  int pageCount;

  private PrinterJob printerJob;
  private Rectangle rect;
  private Point pos;
  private PrinterObject po;
  /**
   * Starts at -1 so that the first print call for page 0 counts as a new index.
   */
  private int lastPageIndex = -1;
  private PageFormat format;
  private ArrayList<PrintHandler> phList;
  private boolean phPrinting;
  private int phIndex;
  private Printable lastPrintable;

  /**
   * Constructor needs one PrintJob, top and bottom insets and a horizontal border.
   */

  public ReportPrinter(PrintJob pjob, int topInset, int bottomInset, int hBorder)
  {
    printJob = pjob;
    if (pjob != null)
      pageDim = printJob.getPageDimension();

    font = defaultFont;
    fTopInset = topInset;
    fBottomInset = bottomInset;
    horizontalBorder = hBorder;
  }

  public ReportPrinter(PrinterJob pjob, int topInset, int bottomInset, int hBorder)
  {
    printerJob = pjob;
    if (pjob != null)
    {
      format = printerJob.defaultPage();
      int xMargin = 0;
      try
      {
        // The orientation is looked up by reflection because getOrientAttrib is not part of
        // PrinterJob. Any failure, such as a missing method or a non-Integer result, is ignored
        // and the default orientation is kept.
        Method orientMethod = printerJob.getClass().getMethod("getOrientAttrib", (Class[]) null);
        Object orientValue = orientMethod.invoke(printerJob, (Object[])null);
        if(orientValue != null) {
          format.setOrientation(((Integer)orientValue).intValue());
        }
      }
      catch(Exception e) {}
      Paper paper = new Paper();
      paper.setSize(format.getPaper().getWidth(), format.getPaper().getHeight());
      // Only the insets narrow the printable area; the full width stays. Example: height 842,
      // insets 36 and 36 give an area 770 high starting at y 36.
      paper.setImageableArea(xMargin, topInset, paper.getWidth() - (2 * xMargin), paper.getHeight() - topInset - bottomInset);
      format.setPaper(paper);
      printerJob.setPrintable(this, format);
      // pageDim is the full paper size; print subtracts the insets and the border from it again.
      pageDim = new Dimension((int)format.getWidth(),(int)format.getHeight());      
      // The job then asks this object for each page's Printable and PageFormat through
      // getPrintable and getPageFormat.
      printerJob.setPageable(this);
    }

    font = defaultFont;
    fTopInset = topInset;
    fBottomInset = bottomInset;
    horizontalBorder = hBorder;
  }

  /**
   * Constructor needs one PrintJob, one font, and a bottom and top insets.
   */

  public ReportPrinter(PrintJob pjob, Font f, int topInset, int bottomInset, int hBorder)
  {
    printJob = pjob;
    // Unlike the first constructor, this one needs a non-null PrintJob.
    pageDim = printJob.getPageDimension();
    font = f;
    // This overwrites the shared static default for every later user of defaultFont.
    defaultFont = font;
    fTopInset = topInset;
    fBottomInset = bottomInset;
    horizontalBorder = hBorder;
  }

  /*
   * close the graphic context, and ends the print job
   */

  public int endJob()
  {
    if (currentPage != null)
    {
      currentPage.dispose();
      currentPage = null;
    }
    if (printJob != null)
      printJob.end();
    return pageCount;
  }

  /**
   * Sets the page count to this value;
   */
  public void setCurrentPage(int page)
  {
    pageCount = page;
  }

  /*
   * @return the number requested page;
   */
  @Override
  public int getCurrentPageNumber()
  {
    return pageCount;
  }

  /*
   * Fetches the graphics of a new page from the print job (black color,
   *   paint mode, current font) and increments the page count.
   */

  protected void getPage()
  {
    if (printJob != null)
    {
      currentPage = printJob.getGraphics();
      currentPage.setColor(Color.black);
      currentPage.setPaintMode();
      currentPage.setFont(font);
    }
    // The page is counted even without a PrintJob, so the PrinterJob path also starts with one
    // page.
    pageCount ++;
  }

  /*
   * When requested, signals a line feed to the page printing by throwing
   *   a ReportPrinterException.
   */

  @Override
  public Graphics needNewPage(int requiredHeight, Rectangle rect, Point p) throws ReportPrinterException
  {
    // This never returns. The exception unwinds the element's print, and print(Graphics,
    // PageFormat, int) treats it as a request for one more page.
    throw new ReportPrinterException(true);

  }

  /**
   * print
   */

  public void print(PrinterObject p) throws ReportPrinterException, PrinterException
  {
    try
    {
      // initialize important members
      pageCount = 0;
      lastPageIndex = -1;
      // With no preset page, getPage raises pageCount to 1, so page index 0 is in range.
      if (currentPage == null) // chance to pre-set a page
        getPage();
      // import data to printer engine
      rect = new Rectangle(horizontalBorder, fTopInset, pageDim.width - (2 * horizontalBorder), pageDim.height - fTopInset - fBottomInset);
      pos = new Point(horizontalBorder, fTopInset);
      po = p;
      // start page printer engine
      if (printerJob != null)
        printerJob.print();
      else
      {
        // PrintJob path: print onto the job's pages, fetching a new page on each line feed
        while (true)
        {
          try
          {
            po.print(rect, (Point)pos.clone(), currentPage);
            break;
          }
          catch (ReportPrinterException e)
          {
            if (!e.isLineFeedException())
              throw e;
            currentPage.dispose();
            getPage();
          }
        }
      }
    }
    catch (PrinterAbortException e)
    {
      // intentional cancel
    }
    finally
    {
      // make sure that all graphic resources are shut down
      if (currentPage != null)
      {
        currentPage.dispose();
        currentPage = null;
      }

      // This runs in finally, so the frames are restored after an abort or an error too. phList is
      // only non-null once a handler has been added, so it is never empty here.
      if (phList!=null) {
        restoreFrames();
      }

    }
  }

  /**
   * default handling concerning exceptions
   */
  private void handleException(Throwable exception)
  {
    LOGGER.error("--------- NICHT ABGEFANGENE AUSNAHMEBEDINGUNG ---------");
    LeoAlert.verboseInternalError(null, exception);
  }

  private void restoreFrames() {
    int size = phList.size();
    PrintHandler lastPrintHandler = phList.get(size-1);
    int offset = 1;
    // With a trailing RTF handler, the resize flag goes to the one before it. With a single RTF
    // handler the index is -1, so no handler gets it. setMask goes only to the first handler.
    if(lastPrintHandler instanceof RtfPrintHandler) {
        offset = 2;
    }
    for (int i = 0; i < phList.size(); i++) {
      PrintHandler ph = phList.get(i);
      ph.restoreFrame(i==phList.size()-offset,i==0);
    }
  }

  /**
   * print a page of output: the first call for a page index only reports
   *   that the page exists, a repeated call for the same index prints the element
   */

  @Override
  public int print(Graphics g, PageFormat pageFormat, int pageIndex)
  {
      // pageCount grows only through line-feed exceptions, so this bounds the pages the body may
      // produce.
      if (pageIndex >= pageCount)
          return NO_SUCH_PAGE;
      try
      {
          // lastPageIndex alone tells the two calls apart; a call for another index in between
          // restarts the cycle.
          if (pageIndex != lastPageIndex) {
              lastPageIndex = pageIndex;
              return Printable.PAGE_EXISTS;
          }
          lastPageIndex = pageIndex;
          currentPage = g;

          //print element
          po.print(rect, (Point)pos.clone(), g);
          return Printable.PAGE_EXISTS;
      }
      catch (ReportPrinterException e)
      {

        if(e.isLineFeedException()) {
                // This admits the next page index past the check above, and the current page is
                // still emitted.
                pageCount++;
                return Printable.PAGE_EXISTS;
        }

        // unexpected exception, report it and stop printing
        handleException(e);
        // Any other exception is reported and ends the whole job.
        return Printable.NO_SUCH_PAGE;
      }
  }

  @Override
  public int getNumberOfPages() {
          // The job keeps asking for pages until print answers NO_SUCH_PAGE.
          return UNKNOWN_NUMBER_OF_PAGES;
  }

  @Override
  public PageFormat getPageFormat(int pageIndex)
          throws IndexOutOfBoundsException {
          // check orientation of non native printables
          if ( lastPrintable instanceof RtfPrintHandler )
          {
                  RtfPrintHandler rtfPrintHandler = (RtfPrintHandler) lastPrintable;
                  return rtfPrintHandler.getPageFormat();
          }
          // check if the report has body (prints body) or not
          if ( ! phPrinting && pageIndex < pageCount && hasBody() )
          {
                  // if the report has body then use this pageformat
                  return format;
          }
          else   if (phList!=null && phIndex < phList.size()) {
                  // phIndex points at the next handler that getPrintable will hand out.
                  PrintHandler ph = phList.get(phIndex);
                  return ph.getPageFormat();
          }
          return format;
  }

  @Override
  public Printable getPrintable(int pageIndex)
          throws IndexOutOfBoundsException {
          // check if the actual printable is a non-native printable object
          if ( lastPrintable instanceof RtfPrintHandler )
          {
                  RtfPrintHandler rtfPrintHandler = (RtfPrintHandler) lastPrintable;
                  // The job asks once per page, so pageCount doubles as the page number shown by
                  // the RTF handler.
                  pageCount++;
                  rtfPrintHandler.setPageNum(pageCount);
                  if ( rtfPrintHandler.printingEnded() )
                  {
                          // Resetting to 0 makes print(Graphics, PageFormat, int) answer
                          // NO_SUCH_PAGE for any index, which ends the job.
                          pageCount = 0;
                          return this;
                  }
                  else
                         return lastPrintable;
          }

          // the report body is printed first, before any print handlers
          if ( ! phPrinting && pageIndex < pageCount && hasBody() )
          {
                  lastPrintable = this;
                  return this;
          }
          // check if the index of PrintHandler is under limit
          else if ( phList!=null && phIndex < phList.size() )
          {
                  // get the actual PrintHandler object
                  PrintHandler ph = phList.get(phIndex);
                  // increment pagecount if a handler or the report body was printed before
                  if ( phPrinting || lastPrintable == this )
                          pageCount++;
                  //set actual page
                  ph.setPageNum(pageCount);
                  // The handler subtracts this from the job's absolute index to get its own
                  // 0-based page.
                  ph.setStartingPageIndex(pageIndex);
                  // set the flag to say that we are in printing phase
                  phPrinting = true;
                  // increase the index of PrintHandler object
                  phIndex++;
                  // prepare frame for printing
                  ph.prepareFrameForPrinting();
                  // store actual return object
                  lastPrintable = ph;
                  return ph;
          }
          // following lines are executed when PrintHandler contains no components or printing is ready
          pageCount = 0;
          return this;
  }

  // true if the report has body elements; other printer objects count as having a body

  private boolean hasBody()
  {
          if ( po instanceof PrintReport )
          {
                  return ((PrintReport) po).hasBodyElements();
          }
          else
                  return true;
  }

  public void addPrintHandler( PrintHandler ph )
  {
          if ( phList == null )
                  phList = new ArrayList<>();
          phList.add(ph);
          // With the PrintJob constructor, printerJob is null here.
          ph.setPrinterJob(printerJob);
  }

}
