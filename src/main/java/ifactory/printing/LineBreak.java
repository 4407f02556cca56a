/*
 * Ends the current line by moving to the left edge and down one font line; when drawing, a line
 * that would not fit starts a new page instead.
 */
package ifactory.printing;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * This line skips lines according to the current font height.
 */
public class LineBreak 
extends PrinterObject 
{
    public LineBreak(PrinterObjectParent p)
    {
		super(p);
    }
    
    public int calculateHeight(Rectangle rect, Point p, Graphics g)
    {
		int height = g.getFontMetrics().getHeight();
		p.x = rect.x;
		p.y += height;
		
		return height;
    }
    
    protected void draw() throws ReportPrinterException
    {
	    int height = mGraphics.getFontMetrics().getHeight();
	    // Example: an area from 0 to 100, the cursor at 92 and a height of 12 give 104, past 100,
	    // so a new page begins.
	    if (mCursor.y + height > mClip.y + mClip.height)
			getNewPage(0);
	    else
	    {
			mCursor.x = mClip.x;
			mCursor.y += height;
	    }
    }
}
