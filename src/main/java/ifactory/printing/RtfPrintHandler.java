package ifactory.printing;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.lang.reflect.Method;
import java.text.MessageFormat;

import javax.swing.JFrame;
import javax.swing.JTextPane;
import javax.swing.text.BadLocationException;
import javax.swing.text.StyledDocument;
import javax.swing.text.rtf.RTFEditorKit;

/**
 * This class represents a PrintHandler class which prints RTF text.
 */

public class RtfPrintHandler extends PrintHandler {

    // these Strings represents the empty values of header and footer text.
    public static final String HEADER_TEXT = " ";
    /**
     * The header and footer are a single space, not empty, because createFormat returns null for
     * an empty string.
     */
    public static final String FOOTER_TEXT = " ";

    // this field stands for the notice.
    private String notices;

    // this field stands for the textpane which will contain the rtf text.
    private JTextPane editor;

    // the printable object for printing the contents of the components of this class.
    private Printable rtfTextComponentPrintable;

    /**
     * ReportPrinter polls this flag to stop handing out this handler.
     */
    private boolean printingEnded;

    /**
     * Constructs the RtfPrintHandler based on other PrintHandler.
     */
    public RtfPrintHandler(Component[] componentsToBePrinted, String title, PrinterObjectContainer header, PrinterObjectContainer footer,
            JFrame frame) {
        // This constructor does not call load.
        super(componentsToBePrinted, title, header, footer, frame);
    }

    public RtfPrintHandler(Component[] componentsToBePrinted, String title, PrinterObjectContainer header, PrinterObjectContainer footer,
            JFrame frame, ReportPrinter reportPrinter, String printMask, String returnMask, String notices ) {
        super(componentsToBePrinted, title, header, footer, frame, reportPrinter, printMask, returnMask);
        this.notices = notices;
        load();
    }

    @Override
    public int print(Graphics g, PageFormat pageFormat, int pageIndex) {
        // set the graphical context, the page format, the index and others of the printable
        try {
            // The printable is created once and reused for every page.
            if ( rtfTextComponentPrintable == null )
                rtfTextComponentPrintable = RtfTextComponentPrintable.getPrintable(editor, createFormat(HEADER_TEXT), createFormat(FOOTER_TEXT), header, footer, reportPrinter);
            // The job's absolute page index becomes 0-based within this handler.
            pageIndex -= startingPageIndex;
            int result = rtfTextComponentPrintable.print(g, pageFormat, pageIndex);
            if ( result == Printable.NO_SUCH_PAGE )
                printingEnded = true;
            return result;
        }
        catch ( Exception e ) {
            handleTheException(e);
            // An error also ends printing, so ReportPrinter stops asking this handler for pages.
            printingEnded = true;
            return Printable.NO_SUCH_PAGE;
        }
    }

    // return true if the printing ended, false otherwise.

    public boolean printingEnded() {
        return printingEnded;
    }

    /**
     * Loads the RTF notices text into the field editor.
     */
    private void load() {

        // building the rtf editor
        RTFEditorKit rtf = new RTFEditorKit();

        // constructing the JTextPane object having the correspondent kit which will do the conversion
        editor = new JTextPane();
        editor.setEditorKit(rtf);

      try {
		// getting the document of the conversion
		StyledDocument doc = editor.getStyledDocument();

		// creating the reader
		Reader r = new StringReader(notices);

		// making the conversion
		rtf.read(r, doc, 0);
      }
      catch(IOException | BadLocationException e) {
            handleTheException(e);
      }

    }

      /**
     * initialize this class and execute the printing
     */
      @Override
      public void print()
      {
          // This path prints on its own PrinterJob, apart from ReportPrinter.
          origState = 0;
          origSize = null;
          PrinterJob printerJob = PrinterJob.getPrinterJob();
          // This stays false unless the dialog is accepted or skipped.
          confirmed = false;
          // assign the selected printer to the job
          if (printService!=null) {
              try {
                  printerJob.setPrintService(printService);
              }
              catch (PrinterException e) {
                  IFAlert.logError(e);
              }
          }
          if(printWithoutPrintDialog || printerJob.printDialog())
          {
              try
              {
                  confirmed = true;
                  if ( frame != null )
                  {
                      origState = frame.getExtendedState();
                      // The frame leaves the maximized state so that the fixed print size takes
                      // effect. The state and size are restored in finally.
                      frame.setExtendedState(0);
                      frame.validate();

                      origSize = frame.getSize();
                      frame.setSize(new Dimension(windowWidth, windowHeight));
                      frame.validate();
                  }
                  format =  printerJob.defaultPage();
                  Paper paper = new Paper();
                  try
                  {
                    Method orientMethod = printerJob.getClass().getMethod("getOrientAttrib", (Class[])null);
                    Object orientValue = orientMethod.invoke(printerJob, (Object[])null);
                    if(orientValue != null) {
                      orientation = ((Integer)orientValue).intValue();
                      format.setOrientation(orientation);
                    }
                  }
                  catch(Exception e){
                  }
                  paper.setSize(format.getPaper().getWidth(), format.getPaper().getHeight());
                  // Portrait keeps the full height with side margins. Landscape uses a fixed
                  // margin of 55 at top and bottom of the paper, so a paper height of 842 gives 732.
                  if (orientation == PageFormat.PORTRAIT) {
                          paper.setImageableArea(xMargin, 0, format.getWidth() - (2 * xMargin), format.getHeight());
                  } else {
                          yMargin = 55;
                          paper.setImageableArea(0, yMargin, paper.getWidth(), paper.getHeight() - (2 * yMargin));
                  }
                  format.setPaper(paper);
                  if ( rtfTextComponentPrintable == null )
                      rtfTextComponentPrintable = RtfTextComponentPrintable.getPrintable(editor, createFormat(HEADER_TEXT), createFormat(FOOTER_TEXT), header, footer, reportPrinter);
                  printerJob.setPrintable(rtfTextComponentPrintable, format);
                  ((RtfTextComponentPrintable)rtfTextComponentPrintable).setLeoStaticPrinting(false);
                  printerJob.print();
              }
              catch (PrinterException pe)
              {
                  handleTheException(pe);
              }
              finally
              {
                  if ( frame != null )
                  {
                      if ( origSize != null )
                      {
                          frame.setSize(origSize);
                      }
                      frame.setExtendedState(origState);
                      frame.validate();
                  }
              }
          }
      }

    /*
    * Creates MessageFormat object from String
    * @param String txt
    * @return MessageFormat if can
    */

    private MessageFormat createFormat(String txt) {
            // A null or empty text means no header or footer format.
            if ( txt == null || txt.isEmpty() )
                    return null;
            else {
                    try {
                            return new MessageFormat(txt);
                    }
                    catch ( IllegalArgumentException e ) {
                            // An invalid pattern is reported and then treated as absent.
                            handleTheException(e);
                            return null;
                    }
            }
    }

      private void handleTheException(Throwable exception)
      {
          // leo-exception handling, error messages
			LeoAlert.verboseInternalError(new JFrame(), exception);
      }

}
