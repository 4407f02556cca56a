package ifactory.printing;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 *  This class changes the current font style (bold or italic) to BOLD or
 *  ITALIC.
 */
class ChangeFontStyle 
extends PrinterObject 
{
    private int mStyle;  //  The font style.
    
    public ChangeFontStyle(PrinterObjectParent p)
    {
		// Without a style argument, the font reverts to plain.
		this(p, Font.PLAIN);
    }
    
    public ChangeFontStyle(PrinterObjectParent p, int newStyle)
    {
		super(p);
		mStyle = newStyle;
	}
    
    public int calculateHeight(Rectangle rect, Point p, Graphics g)
    {
		Font font = g.getFont();
		// Keeps the current font name and size and replaces only the style; it takes no vertical
		// space.
		Font newFont = new Font(font.getName(), mStyle, font.getSize());
		g.setFont(newFont);
		return 0;
	}
	
	protected void draw()
	{
		Font font = mGraphics.getFont();
		Font newFont = new Font(font.getName(), mStyle, font.getSize());
		mGraphics.setFont(newFont);
	}
}
