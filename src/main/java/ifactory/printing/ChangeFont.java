/*
 * Switches the font for all later text and shifts the vertical position by the old line height
 * minus the new one, both when measuring and when drawing, but never above the top of the area.
 */
package ifactory.printing;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 *  This class changes the current font for printing.  All subsequent text
 *  output is then affected.
 */
public class ChangeFont 
extends PrinterObject 
{
    private Font mFont;   //  The font to change to.
    
    public ChangeFont(PrinterObjectParent p)
    {
		this(p, ReportPrinter.defaultFont);
    }
    
    public ChangeFont(PrinterObjectParent p, Font f)
    {
		super(p);
		mFont = f;
    }

    public int calculateHeight(Rectangle rect, Point p, Graphics g)
    {
	    FontMetrics fmPrev = g.getFontMetrics();
	    FontMetrics fmNew = g.getFontMetrics(mFont);
	    
	    g.setFont(mFont);
	    // Example: an old height of 12 and a new one of 16 give -4, so the position moves up 4 and
	    // -4 is returned unless that would pass the top.
	    int height =  fmPrev.getHeight() - fmNew.getHeight();
		p.y += height;
	    
	    if (p.y < rect.y)
	    {
			p.y = rect.y;
			height = 0;
	    }
	    
	    return height;
    }
    
    protected void draw()
    {
	    FontMetrics fmPrev = mGraphics.getFontMetrics();
		FontMetrics fmNew = mGraphics.getFontMetrics(mFont);
	    
		mGraphics.setFont(mFont);
		mCursor.y += fmPrev.getHeight() - fmNew.getHeight();
		
		if (mCursor.y < mClip.y)
			mCursor.y = mClip.y;
    }
}
