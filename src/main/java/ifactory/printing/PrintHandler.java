/*
 * Renders a set of Swing components onto one printed page, below a header and above a footer and a
 * bold title, scaled down to fit the page. print() runs the printer job: it optionally shows the
 * print dialog, resizes the owning frame to windowWidth by windowHeight, registers this object as
 * the Printable and restores the frame afterwards. The print system then calls print(Graphics,
 * PageFormat, int), which measures every component, derives one scale factor and paints each
 * component through an oversampled image. The measuring pass and the painting pass use the same
 * size rule and the same gaps, so the painted content matches the space that was computed.
 */
package ifactory.printing;

import com.calbetra.leonardo.swing.LeoAlert;
import com.calbetra.util.IFAlert;

import ifactory.leonardo.gui.dialogs.DocumentWindow;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.awt.print.PageFormat;
import java.awt.print.Paper;
import java.awt.print.Printable;
import java.awt.print.PrinterAbortException;
import java.awt.print.PrinterException;
import java.awt.print.PrinterJob;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import javax.print.PrintService;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JViewport;
import javax.swing.RepaintManager;

import org.apache.logging.log4j.LogManager;
import org.apache.logging.log4j.Logger;

/**
 * a utility class that prints a group of elements (components) of a frame/panel/tab.
 */
public class PrintHandler
    implements Printable
{
	/**
	 * Default gap, in scaled units, added after each component and each column header.
	 */
	private static final int    VERT_SPACES          = 2;
	/**
	 * Page height in points kept free of scaled content for the header, title and footer bands;
	 * label heights are added to it.
	 */
	private static final int    INIT_RESERVED_HEIGHT = 132;
	/**
	 * Gap after each label, applied in unscaled units because labels are painted at 1:1.
	 */
	private static final int    LABELS_GAP           = 2;
	private static final Logger LOGGER               = LogManager.getLogger(PrintHandler.class);

	/**
	 * Static, so setTitleFontFamily changes the title font for every instance.
	 */
	private static String titleFontFamily = "serif";

	protected PrinterObjectContainer header;
	protected PrinterObjectContainer footer;

	/**
	 * Left and right page margin in points when printing in portrait.
	 */
	protected int xMargin = 55;
	protected int yMargin;

	protected JFrame    frame;
	protected int       windowWidth  = 750;
	protected int       windowHeight = 600;
	protected boolean   confirmed;
	protected boolean   printWithoutPrintDialog;

	/**
	 * Created lazily on the first addPrinterListener call; notified from restoreFrame.
	 */
	private ArrayList<PrinterListener> printerListeners;

	protected ReportPrinter reportPrinter;
	private String          printMask;
	private String          returnMask;
	/**
	 * Only this page index is printed; any later index is reported as absent.
	 */
	protected int           startingPageIndex;
	protected PageFormat    format;
	protected Dimension     origSize;
	protected int           origState   = Frame.NORMAL;
	protected int           orientation = PageFormat.PORTRAIT;

	private Component[] componentsToBeUsed;
	private String      title;
	private int         verticalGap  = VERT_SPACES;
	/**
	 * Set once prepareFrameForPrinting has resized the frame, so repeated calls leave it alone.
	 */
	private boolean     prepareDone;
	/**
	 * Set by setPrinterJob; when true, print(Graphics, ...) keeps the page's paper setup as it is.
	 */
	private boolean     pageable;
	/**
	 * Moves the header up and the title down by the same amount.
	 */
	private int         headerOffset;

	/**
	 * creates a print handler that can print a group of elements together.
	 */
	public PrintHandler( Component[] components, String title, PrinterObjectContainer header,
	                     PrinterObjectContainer footer,
	                     JFrame frame )
	{
		this.title = title;
		componentsToBeUsed = components;
		this.header = header;
		this.footer = footer;
		this.frame = frame;
		setFormat();
	}

	public PrintHandler( Component[] components, String title, PrinterObjectContainer header,
	                     PrinterObjectContainer footer,
	                     JFrame frame, ReportPrinter rp, String pm, String rm )
	{
		this( components, title, header, footer, frame );
		reportPrinter = rp;
		printMask = pm;
		returnMask = rm;
		// Records the frame's normal-state size and extended state so restoreFrame can put them
		// back.
		saveFrameParameters();
	}

	public void setHeaderOffset( int headerOffset )
	{
		this.headerOffset = headerOffset;
	}

	public void setPrintMask( String mask )
	{
		printMask = mask;
	}

	public void setPageNum( int pageNum )
	{
		if( reportPrinter != null )
		{
			reportPrinter.setCurrentPage( pageNum );
		}
	}

	/**
	 * Prepares the format for printing through the given job. Orientation is read from the job if
	 * it exposes getOrientAttrib; then 55-point margins are set on the long sides.
	 */
	public void setPrinterJob( final PrinterJob printerJob )
	{
		this.pageable = true;
		format = printerJob.defaultPage();
		Paper                      paper    = new Paper();
		Method                     lMethod  = null;
		Object                     obj      = null;
		Integer                    val      = null;
		try
		{
			// Looks the method up by reflection. If it is absent or fails, the exception is
			// ignored and the current orientation is kept.
			lMethod = printerJob.getClass().getMethod( "getOrientAttrib", (Class[]) null );
			obj = lMethod.invoke( printerJob, (Object[]) null );
			if( obj != null )
			{
				val = (Integer) obj;
				orientation = val.intValue();
				format.setOrientation( orientation );
			}
		}
		catch( Exception e )
		{
		}
		paper.setSize( format.getPaper().getWidth(), format.getPaper().getHeight() );
		if( orientation == PageFormat.PORTRAIT )
		{
			// Portrait removes xMargin at each side, e.g. a 612-point page gets a 502-point
			// imageable width starting at x 55.
			paper.setImageableArea( xMargin, 0, format.getWidth() - ( 2 * xMargin ), format.getHeight() );
		}
		else
		{
			yMargin = 55;
			// Landscape keeps the full width and removes 55 points at top and bottom.
			paper.setImageableArea( 0, yMargin, paper.getWidth(), paper.getHeight() - ( 2 * yMargin ) );
		}
		format.setPaper( paper );
	}

	public void setStartingPageIndex( int pageIndex )
	{
		startingPageIndex = pageIndex;
	}

	public void addPrinterListener( PrinterListener printerListener )
	{
		if( printerListeners == null )
		{
			printerListeners = new ArrayList<PrinterListener>();
		}
		printerListeners.add( printerListener );
	}

	public void setVerticalGap( int gap )
	{
		verticalGap = gap;
	}

	public void setWindowWidth( int windowWidth )
	{
		this.windowWidth = windowWidth;
	}

	public void setWindowHeight( int windowHeight )
	{
		this.windowHeight = windowHeight;
	}

	protected PrintService printService;

	public void setPrintService( PrintService ps )
	{
		printService = ps;
	}

	private void setFormat()
	{
	}

	public PageFormat getPageFormat()
	{
		return format;
	}

	/**
	 * Sets the frame to its normal state and the print window size once, so the component layout
	 * matches what print() uses.
	 */
	public void prepareFrameForPrinting()
	{
		if( frame != null && !prepareDone )
		{
			frame.setExtendedState( Frame.NORMAL );
			frame.validate();
			frame.setSize( new Dimension( windowWidth, windowHeight ) );
			frame.validate();
			prepareDone = true;
		}

	}

	/**
	 * Switches to the normal state only long enough to read the size of that state, then returns
	 * the frame to the state it was in.
	 */
	private void saveFrameParameters()
	{
		if( frame != null )
		{
			origState = frame.getExtendedState();
			frame.setExtendedState( Frame.NORMAL );
			origSize = frame.getSize();
			frame.setExtendedState( origState );
		}
	}

	/**
	 * Puts the frame back to the saved size and state when resize is set, tells each listener
	 * printing is done, and when setMask is set returns the window to returnMask.
	 */
	public void restoreFrame( boolean resize, boolean setMask )
	{
		if( frame != null )
		{
			if( resize )
			{
				if( origSize != null )
				{
					frame.setSize( origSize );
				}
				frame.setExtendedState( origState );
			}

			if( printerListeners != null )
			{
				Iterator<PrinterListener> iterator = printerListeners.iterator();
				while( iterator.hasNext() )
				{
					PrinterListener listener = iterator.next();
					listener.printDone();
				}
			}
			if( setMask && returnMask != null )
			{
				( (DocumentWindow) frame ).setCurrentMask( returnMask );
			}
		}
	}

	/**
	 * prints the UI elements
	 */
	public void print()
	{

		// Clears earlier saved values so the finally block restores only what this call captured.
		origState = Frame.NORMAL;
		origSize = null;

		PrinterJob printerJob = PrinterJob.getPrinterJob();

		// Stays false unless the dialog is accepted or skipped; isConfirmed reports this.
		confirmed = false;

		if( printService != null )
		{
			try
			{
				printerJob.setPrintService( printService );
			}
			catch( PrinterException e )
			{
				LOGGER.error( "failed to set printService {}", printService );
			}
		}

		// With printWithoutPrintDialog set, the dialog is skipped and printing starts directly.
		if( printWithoutPrintDialog || printerJob.printDialog() )
		{
			try
			{
				confirmed = true;
				if( frame != null )
				{
					origState = frame.getExtendedState();
					frame.setExtendedState( Frame.NORMAL );
					frame.validate();
					origSize = frame.getSize();
					frame.setSize( new Dimension( windowWidth, windowHeight ) );
					frame.validate();
				}

				// Replaces any format chosen earlier with the job's default page.
				format = printerJob.defaultPage();

				printerJob.setPrintable( this );
				printerJob.print();
			}
			catch( PrinterAbortException e )
			{
				// A cancelled job is only logged; the frame is still restored in the finally
				// block.
				IFAlert.logError( e );
			}
			catch( PrinterException pe )
			{
				// Other printer errors are shown to the user; the finally block still runs before
				// the return.
				handleException( pe );
				return;
			}
			finally
			{
				if( frame != null )
				{
					if( origSize != null )
					{
						frame.setSize( origSize );
					}
					frame.setExtendedState( origState );
					frame.validate();
				}
			}
		}
	}

	public boolean isConfirmed()
	{
		return confirmed;
	}

	public void setPrintWithoutPrintDialog( boolean flag )
	{
		printWithoutPrintDialog = flag;
	}

	/**
	 * prints the components
	 *
	 * @see java.awt.print.Printable#print(java.awt.Graphics, java.awt.print.PageFormat, int)
	 */
	public int print( Graphics g, PageFormat pageFormat, int pageIndex )
	{
		// Without a prepared printer job, applies the same margin rules as setPrinterJob to the
		// page format supplied for this call.
		if( !pageable )
		{
			Paper paper            = pageFormat.getPaper();
			int   printOrientation = pageFormat.getOrientation();
			paper.setImageableArea( xMargin, 0, pageFormat.getWidth() - 2 * xMargin, pageFormat.getHeight() );
			if( printOrientation == PageFormat.PORTRAIT )
			{
				paper.setImageableArea( xMargin, 0, pageFormat.getWidth() - ( 2 * xMargin ), pageFormat.getHeight() );
			}
			else
			{
				yMargin = 55;
				paper.setImageableArea( 0, yMargin, paper.getWidth(), paper.getHeight() - ( 2 * yMargin ) );
			}
			pageFormat.setPaper( paper );
		}

		// Switches the window to the print mask before any component is measured or painted.
		if( printMask != null )
		{
			( (DocumentWindow) frame ).setCurrentMask( printMask );
		}

		// All content fits on one page, so every index after startingPageIndex reports
		// NO_SUCH_PAGE.
		if( pageIndex - startingPageIndex > 0 )
		{
			return NO_SUCH_PAGE;
		}

		// Scrollpanes set their inner components' position to non-zero position, which affects printing of
		// those components.
		for( Component comp : componentsToBeUsed )
		{
			// Resetting each view to 0,0 makes the top-left of the content the part that gets
			// printed.
			if( comp instanceof JScrollPane )
			{
				JScrollPane sp = (JScrollPane) comp;
				sp.getViewport().setViewPosition( new Point( 0, 0 ) );
			}
		}

		Graphics2D g2d = (Graphics2D) g;
        // Asks for image variants that fit the device resolution when images are drawn.
        g2d.setRenderingHint( RenderingHints.KEY_RESOLUTION_VARIANT, RenderingHints.VALUE_RESOLUTION_VARIANT_DPI_FIT );
		Font       font = new Font( "serif", Font.PLAIN, 8 );
		try
		{
			g2d.setFont( font );

			// Header band starts at y 20 and is 38 points high, both reduced by headerOffset.
			Rectangle rect = new Rectangle( xMargin, 20, (int) pageFormat.getImageableWidth(), (40 - 2) - headerOffset );
			Point     point = new Point( xMargin, 20 - headerOffset );

			header.print( rect, point, g2d );
		}
		catch( ReportPrinterException e )
		{
			handleException( e );
		}

		try
		{
			g2d.setFont( font );
			// Footer band is 22 points high and starts 52 points above the bottom edge of the
			// page.
			Rectangle rect = new Rectangle( xMargin, (int) pageFormat.getHeight() - 52,
			                                (int) pageFormat.getImageableWidth(), 22 );
			Point     point = new Point( xMargin, (int) pageFormat.getHeight() - 52 );

			footer.print( rect, point, g2d );
		}
		catch( Exception e )
		{
			handleException( e );
		}

		Font titleFont = new Font( titleFontFamily, Font.BOLD, 10 );
		g2d.setFont( titleFont );
		// The title baseline is at y 72 and moves down by headerOffset.
		g2d.drawString( title, xMargin, 72 + headerOffset );

		// Moves the origin to the imageable left edge, 80 points down, where the scaled content
		// begins.
		g2d.translate( pageFormat.getImageableX(), 80 );

		int height             = 0;
		int width              = 0;
		int columnHeaderCount  = 0;
		int compHeight         = 0;
		int compWidth          = 0;
		int labelsHeight       = 0;
		int reservedHeightBase = INIT_RESERVED_HEIGHT;

		// Measuring pass. Scroll panes count their column header and their view; labels only add
		// to labelsHeight; other components count themselves. Every size is the larger of
		// preferred and actual.
		for( Component comp : componentsToBeUsed )
		{
			if( comp instanceof JScrollPane )
			{
				JScrollPane sp = (JScrollPane) comp;
				Component   colHeader = sp.getColumnHeader();
				if( colHeader != null )
				{
					columnHeaderCount++;
					Component header = contentOf( (JViewport) colHeader );
					compHeight = Math.max( header.getPreferredSize().height, header.getSize().height );
					height += compHeight;
					compWidth = Math.max( header.getPreferredSize().width, header.getSize().width );
					width = Math.max( width, compWidth );
				}

				comp = contentOf( sp.getViewport() );
				compHeight = Math.max( comp.getPreferredSize().height, comp.getSize().height );
				height += compHeight;
				compWidth = Math.max( comp.getPreferredSize().width, comp.getSize().width );
				width = Math.max( width, compWidth );
			}
			else if( comp instanceof JLabel )
			{
				compHeight = Math.max( comp.getPreferredSize().height, comp.getSize().height );
				labelsHeight += compHeight + LABELS_GAP;
			}
			else
			{
				compHeight = Math.max( comp.getPreferredSize().height, comp.getSize().height );
				height += compHeight;
				compWidth = Math.max( comp.getPreferredSize().width, comp.getSize().width );
				width = Math.max( width, compWidth );
			}

		}
		// One verticalGap per component and per column header. For example, 3 components and 1
		// header with the default gap add 8.
		height += verticalGap * ( componentsToBeUsed.length + columnHeaderCount );

		// Example: a 502-point imageable width and a measured width of 1004 give 0.5. A zero width
		// gives 0.
		final float scaleWidth = width == 0 ? 0 : (float) pageFormat.getImageableWidth() / width;
		reservedHeightBase += labelsHeight;
		// Labels are reserved unscaled. Example: two 14-point labels give 32, so the reserve is
		// 164; with a 720-point imageable height and 800 measured, this gives (720-164)/800 =
		// 0.695.
		final float scaleHeight = (float) ( pageFormat.getImageableHeight() - reservedHeightBase ) / height;

		// The smaller factor wins, so both dimensions fit; in the examples above that is 0.5.
		final float scale = Math.min( scaleWidth, scaleHeight );
		logPrintGeometry( pageFormat, width, height, scale );
		// Painting pass; it walks the components in the same order with the same sizes and gaps as
		// the measuring pass.
		g2d.scale( scale, scale );

		for( Component comp : componentsToBeUsed )
		{
			if( comp instanceof JScrollPane )
			{
				JScrollPane sp        = (JScrollPane) comp;
				Component   colHeader = sp.getColumnHeader();
				if( colHeader != null )
				{
					final Component header = contentOf( (JViewport) colHeader );
					disableDoubleBuffering( header );
					g2d.setFont( header.getFont() );
					paintWithClipGuard( g2d, header );
					enableDoubleBuffering( header );

					compHeight = Math.max( header.getPreferredSize().height, header.getSize().height );
					// Moves down past the header so the scroll pane's view is painted below it.
					g2d.translate( 0, compHeight + verticalGap );
				}

				comp = contentOf( sp.getViewport() );

			}
			// Double buffering is switched off for the RepaintManager while painting, and switched
			// back on after.
			disableDoubleBuffering( comp );
			g2d.setFont( comp.getFont() );
			// prevent further scaling of labels
			if( comp instanceof JLabel && scale != 0 )
			{
				// Undoes the page scale so labels print at their natural size; skipped when scale
				// is 0 to avoid dividing by zero.
				g2d.scale( 1 / scale, 1 / scale );
			}
			paintWithClipGuard( g2d, comp );
			enableDoubleBuffering( comp );
			compHeight = Math.max( comp.getPreferredSize().height, comp.getSize().height );
			// Labels advance by LABELS_GAP and others by verticalGap. For labels this happens
			// while unscaled, which matches their unscaled reserve.
			g2d.translate( 0, compHeight + ( ( comp instanceof JLabel ) ? LABELS_GAP : verticalGap ) );
			// return scaling back
			if( comp instanceof JLabel )
			{
				// Restores the page scale for the components that follow.
				g2d.scale( scale, scale );
			}
		}

		return Printable.PAGE_EXISTS;
	}

	/**
	 * Returns the viewport's view, or the viewport itself when it has no view.
	 */
	private static Component contentOf( JViewport viewport )
	{
		final Component view = viewport.getView();
		return view == null ? viewport : view;
	}

	private void logPrintGeometry( PageFormat pageFormat, int width, int height, float scale )
	{
		// Returns early so the component geometry is not gathered when info logging is off.
		if( !LOGGER.isInfoEnabled() )
		{
			return;
		}
		LOGGER.info(
				"PRINTGEO frame={} imageable={}x{} measured={}x{} scale={}",
				frame == null ? "none" : frame.getSize(),
				(int) pageFormat.getImageableWidth(),
				(int) pageFormat.getImageableHeight(),
				width,
				height,
				scale );
		for( Component comp : componentsToBeUsed )
		{
			if( comp instanceof JScrollPane )
			{
				final JScrollPane sp = (JScrollPane) comp;
				logComponentGeometry( "viewport", sp.getViewport() );
				logComponentGeometry( "view", sp.getViewport().getView() );
				if( sp.getColumnHeader() != null )
				{
					logComponentGeometry( "headerViewport", sp.getColumnHeader() );
					logComponentGeometry( "headerView", sp.getColumnHeader().getView() );
				}
			}
			else
			{
				logComponentGeometry( "plain", comp );
			}
		}
	}

	private static void logComponentGeometry( String role, Component comp )
	{
		if( comp == null )
		{
			LOGGER.info( "PRINTGEO   {}: null", role );
			return;
		}
		LOGGER.info(
				"PRINTGEO   {}: {} size={}x{} preferred={}x{}",
				role,
				comp.getClass().getSimpleName(),
				comp.getWidth(),
				comp.getHeight(),
				comp.getPreferredSize().width,
				comp.getPreferredSize().height );
	}

	private void disableDoubleBuffering( Component c )
	{
		RepaintManager currentManager = RepaintManager.currentManager( c );
		currentManager.setDoubleBufferingEnabled( false );
	}

	/**
	 * Paints {@code comp} into {@code g2d} through an oversampled intermediate image, temporarily enlarging the
	 * component to its preferred size if it is laid out smaller.
	 */
	private static void paintWithClipGuard( Graphics2D g2d, Component comp )
	{
		// Target box is the larger of actual and preferred size, at least 1 by 1 so the image can
		// be created.
		int compW = Math.max( 1, Math.max( comp.getWidth(), comp.getPreferredSize().width ) );
		int compH = Math.max( 1, Math.max( comp.getHeight(), comp.getPreferredSize().height ) );
		final Dimension laidOutSize = comp.getSize();
		// The component is enlarged and laid out again only when it is smaller than the target
		// box. It is restored in the finally block even if painting fails.
		boolean relayout = laidOutSize.width < compW || laidOutSize.height < compH;
		if( relayout )
		{
			comp.setSize( compW, compH );
			comp.doLayout();
		}
		try
		{
			final int s = RASTER_OVERSAMPLE;
			// The image is RASTER_OVERSAMPLE times larger in each direction, e.g. 600x400 pixels
			// for a 300x200 component.
			BufferedImage img = new BufferedImage( compW * s, compH * s, BufferedImage.TYPE_INT_ARGB );
			Graphics2D imgG = img.createGraphics();
			try
			{
                imgG.setRenderingHint( RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON );
                imgG.setRenderingHint( RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_LCD_HRGB );
				// Scaling the image's graphics lets the component paint in its own coordinates at
				// double resolution.
				imgG.scale( s, s );
				comp.paint( imgG );
			}
			finally
			{
				imgG.dispose();
			}
			// Draws the image back into a compW by compH box at the current origin, so it is
			// placed and scaled like a direct paint.
			g2d.drawImage( img, 0, 0, compW, compH, null );
		}
		finally
		{
			if( relayout )
			{
				comp.setSize( laidOutSize );
				comp.doLayout();
			}
		}
	}

	private static final int RASTER_OVERSAMPLE = 2;

	private void enableDoubleBuffering( Component c )
	{
		RepaintManager currentManager = RepaintManager.currentManager( c );
		currentManager.setDoubleBufferingEnabled( true );
	}

	/**
	 * Shows the error in a dialog tied to the frame that contains the components.
	 */
	private void handleException( Throwable exception )
	{
		LeoAlert.verboseInternalError( getRootFrame(), exception );
	}

	/**
	 * Walks up the parents of the first component to the first JFrame; returns null if none is
	 * found.
	 */
	private JFrame getRootFrame()
	{
		// traverse to root container
		Component c = componentsToBeUsed[0];

		while( c != null )
		{
			if( c instanceof JFrame )
			{
				return (JFrame) c;
			}
			c = c.getParent();
		}

		return null;
	}

	public void setTitleFontFamily( String titleFontName )
	{
		PrintHandler.titleFontFamily = titleFontName;
	}

}
