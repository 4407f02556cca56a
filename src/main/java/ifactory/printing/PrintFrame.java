/*
 * Treats one child object as a block of the report, optionally with a rectangle drawn around it.
 * The block is measured and printed as a unit. calculateHeight reports how much vertical space the
 * block needs. draw measures the child first, moves to a new page if the block would run past the
 * clip, then draws the border and prints the child inside it. The child must be set through
 * setContent before either is called.
 */
package ifactory.printing;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public class PrintFrame
    extends PrinterObject
    implements PrinterObjectParent
{
    /**
     * Content printed inside the frame, assigned by setContent.
     */
    PrinterObject child;
    boolean drawBounds = true;
    /**
     * Frame width in multiples of the width of '_' in the default font; 0 means the full width of
     * the available rectangle.
     */
    int width;

    public PrintFrame( PrinterObjectParent parent )
    {
        this( parent, 0, true );
    }

    public PrintFrame( PrinterObjectParent parent, int w )
    {
        this( parent, w, true );
    }

    public PrintFrame( PrinterObjectParent parent, int w, boolean bounds )
    {
        super( parent );
        drawBounds = bounds;
        width = w;
    }

    public int calculateHeight( Rectangle rect, java.awt.Point pos, Graphics g )
        throws ReportPrinterException
    {
        // Snapshot of the starting cursor, so the return value is the distance the cursor moved.
        Point startPos = new Point( pos );
        FontMetrics fm = g.getFontMetrics( ReportPrinter.defaultFont );
        // Margins between border and child: two '_' widths on each side and one line height above
        // and below.
        int hBorder = 2 * fm.charWidth( '_' );
        int vBorder = fm.getHeight();
        int ww = rect.width;

        if( width != 0 )
        {
            // For example, width 40 with a 6-pixel '_' gives a 240-pixel frame.
            ww = width * fm.charWidth( '_' );
        }

        Point fp = new Point( pos.x, pos.y );
        // The frame may extend from the cursor down to the bottom of rect.
        Rectangle fr = new Rectangle( pos.x, pos.y, ww, rect.height - ( pos.y - rect.y ) );
        Point cp;
        Rectangle cr;

        // Only a bordered frame shrinks the child's area by the margins on every side.
        if( drawBounds )
        {
            cp = new Point( fp.x + hBorder, fp.y + vBorder );
            cr = new Rectangle( cp.x, cp.y, ww - 2 * hBorder, fr.height - 2 * vBorder );
        }
        else
        {
            cp = fp;
            cr = fr;
        }

        int childHeight = child.calculateHeight( cr, new Point( cp ), g );
        if( drawBounds )
        {
            // Reported height is the child's height plus a top and a bottom margin, e.g. 100 +
            // 2*12 = 124.
            fr.height = childHeight + 2 * vBorder;
        }
        else
        {
            fr.height = childHeight;
        }
        child.calculateHeight( cr, cp, g );

        // Leaves the cursor at the left edge directly below the frame.
        pos.x = rect.x;
        pos.y += fr.height;
        return pos.y - startPos.y;
    }

    protected void draw()
        throws ReportPrinterException
    {
        FontMetrics fm = mGraphics.getFontMetrics( ReportPrinter.defaultFont );
        int hBorder = 2 * fm.charWidth( '_' );
        int vBorder = fm.getHeight();
        int ww = mClip.width;
        if( width != 0 )
        {
            ww = width * fm.charWidth( '_' );
        }

        Point fp = new Point( mCursor.x, mCursor.y );
        Rectangle fr = new Rectangle( mCursor.x, mCursor.y, ww, mClip.height - ( mCursor.y - mClip.y ) );
        Point cp;
        Rectangle cr;

        if( drawBounds )
        {
            cp = new Point( mCursor.x + hBorder, mCursor.y + vBorder );
            cr = new Rectangle( mCursor.x + hBorder, mCursor.y + vBorder, ww - 2 * hBorder, mClip.height
                - ( mCursor.y - mClip.y ) - 2 * vBorder );
        }
        else
        {
            cp = fp;
            cr = fr;
        }

        // Measures on a copy of cp so the measurement does not move the point later used for
        // printing.
        int childHeight = child.calculateHeight( cr, new Point( cp ), mGraphics );

        if( drawBounds )
        {
            fr.height = childHeight + 2 * vBorder;
            // Trims the child's area to its measured height so the child prints inside the border.
            cr.height = childHeight;
        }
        else
        {
            fr.height = childHeight;
            cr.height = fr.height;
        }

        // The whole frame must fit below the cursor; if its bottom would pass the clip's bottom
        // edge, a page break is taken before anything is drawn.
        if( mCursor.y + fr.height > mClip.y + mClip.height )
        {
            getNewPage( fr.height );

            // getNewPage moves mCursor, so the frame and child positions are recomputed from the
            // new cursor.
            fp.x = mCursor.x;
            fp.y = mCursor.y;
            fr.x = fp.x;
            fr.y = fp.y;
            if( drawBounds )
            {
                cp.x = mCursor.x + hBorder;
                cp.y = mCursor.y + vBorder;
            }
            else
            {
                cp.x = fp.x;
                cp.y = fp.y;
            }
            cr.x = cp.x;
            cr.y = cp.y;
        }

        if( drawBounds )
        {
            // The border is inset by half a margin vertically, so it sits midway between the frame
            // edge and the child.
            mGraphics.drawRect( fr.x, fr.y + vBorder / 2, fr.width - 1, fr.height - vBorder );
            child.print( cr, cp, mGraphics );
        }
        else
        {
            child.print( cr, cp, mGraphics );
        }

        // Advances the shared cursor past the full frame height, including margins, for the next
        // sibling.
        mCursor.x = mClip.x;
        mCursor.y += fr.height;
    }

    public int getCurrentPageNumber()
    {
        return mParent.getCurrentPageNumber();
    }

    /**
     * The frame is measured and placed as one block, so a request to break a page inside it is
     * refused with an exception.
     */
    public Graphics needNewPage( int requiredHeight, Rectangle rect, java.awt.Point pos )
        throws ReportPrinterException
    {
        throw new ReportPrinterException( "Internal error: PrintfFrame cannot be page-breaked." );
    }

    public void setContent( PrinterObject c )
    {
        child = c;
    }
}
