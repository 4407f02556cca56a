/*
 * Lays out a page of a header-body-footer report. draw first measures the header and the footer,
 * then prints the header at the top of the clip and the footer at its bottom, and finally prints
 * the body in the space below the header. The object must be the top level of a document, so
 * measuring it as a child and breaking a page inside it both throw.
 */
package ifactory.printing;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * The class which is used for printing of header-body-footer documents. This class makes necessary calculations and
 * invokes printing of report header, footer or body depending on current position.
 */
public class PrintReport
    extends PrinterObject
    implements PrinterObjectParent
{
    PrinterObject header;
    PrinterObject body;
    PrinterObject footer;

    /**
     * Page number current when this object last drew; -1 until draw runs.
     */
    int lastPage = -1;

    public PrintReport( ReportPrinter parent )
    {
        super( parent );
    }

    public int calculateHeight( Rectangle rect, java.awt.Point pos, Graphics g )
        throws ReportPrinterException
    {
        throw new ReportPrinterException( "Incorrect document definition: PrintReport must be a top-level object" );
    }

    protected void draw()
        throws ReportPrinterException
    {
        Font curFnt = mGraphics.getFont();
        mGraphics.setFont( ReportPrinter.defaultFont );
        int headerHeight = 0;
        int footerHeight = 0;

        if( header != null )
        {
            // Heights are measured on copies of the cursor so measuring does not move it; both
            // heights are needed before any band is placed.
            headerHeight = header.calculateHeight( mClip, new Point( mCursor ), mGraphics );
        }
        if( footer != null )
        {
            footerHeight = footer.calculateHeight( mClip, new Point( mCursor ), mGraphics );
        }
        if( header != null )
        {
            header.print( new Rectangle( mClip.x, mClip.y, mClip.width, headerHeight ), new Point( mCursor ),
                mGraphics );
        }

        // Records the page the header belongs to, before the body can move on to later pages.
        lastPage = getCurrentPageNumber();

        if( footer != null )
        {
            // Header and footer are measured and printed in the default font; the caller's font is
            // restored before the body.
            mGraphics.setFont( ReportPrinter.defaultFont );
            // The footer band ends at the clip's bottom edge, e.g. a clip from y 0 with height 800
            // and a 30-point footer puts it at y 770.
            footer.print( new Rectangle( mClip.x, mClip.y + mClip.height - footerHeight, mClip.width, footerHeight ),
                new Point( mClip.x, mClip.y + mClip.height - footerHeight ), mGraphics );
        }
        mCursor.x = mClip.x;
        // Body output starts at the left edge directly below the header.
        mCursor.y = mClip.y + headerHeight;
        mGraphics.setFont( curFnt );

        if( body != null )
        {
            // The body gets mCursor itself, not a copy, so its advances move this object's cursor.
            body.print( new Rectangle( mClip.x, mClip.y + headerHeight, mClip.width, mClip.height
                              - ( headerHeight + 2 * footerHeight ) ), mCursor, mGraphics );
        }
    }

    public int getCurrentPageNumber()
    {
        return mParent.getCurrentPageNumber();
    }

    /**
     * True when the body is not a container, including when it is null; otherwise the container
     * says whether it holds elements.
     */
    public boolean hasBodyElements()
    {
        if( body instanceof PrinterObjectContainer )
        {
            return ( (PrinterObjectContainer) body ).hasElements();
        }
        return true;
    }

    /**
     * Refuses every page-break request by throwing an exception built with true, so the break is
     * handled by the caller.
     */
    public Graphics needNewPage( int requiredHeight, Rectangle rect, java.awt.Point pos )
        throws ReportPrinterException
    {
        throw new ReportPrinterException( true );
    }

    public void setContent( PrinterObject h, PrinterObject b, PrinterObject f )
    {
        header = h;
        body = b;
        footer = f;
    }
}
