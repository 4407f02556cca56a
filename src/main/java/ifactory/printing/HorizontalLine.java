/*
 * Draws a rule from the cursor to the right edge of the area, then returns to the left edge and
 * moves down one font line, as the height calculation predicts.
 */
package ifactory.printing;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 *  This class draws a horizontal line across the page.
 */
public class HorizontalLine 
extends PrinterObject 
{
    public HorizontalLine(PrinterObjectParent p)
    {
		super(p);
    }
    
    public int calculateHeight(Rectangle rect, Point p, Graphics g)
    {
		int height =  g.getFontMetrics().getHeight();
		p.x = rect.x;
		p.y += height;
		return height;
    }
    
    protected void draw()
    {
		int h = mGraphics.getFontMetrics().getHeight();
		// The rule sits two thirds of the way down the line, e.g. 8 pixels down for a 12-pixel
		// line.
		mGraphics.drawLine(mCursor.x, mCursor.y + (2 * h / 3), mClip.x + mClip.width, mCursor.y + (2 * h / 3));
		mCursor.x = mClip.x;
		mCursor.y += h;
    }
}
