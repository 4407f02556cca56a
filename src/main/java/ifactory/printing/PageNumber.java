/*
 * Prints the current page number, optionally after a prefix and a space, by building that string
 * and handing measuring and drawing to a PrintTextWorker with the chosen alignment. By default
 * there is no prefix and the alignment is 2.
 */
package ifactory.printing;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 *  This class prints the current page number at the specified alignment,
 *  prefixed by the specified text string, if any.
 */
public class PageNumber 
extends PrinterObject {
    String text;
    int alignment;
    
    public PageNumber(PrinterObjectParent p)
    {
		this(p, null);
    }
    
    public PageNumber(PrinterObjectParent p, String t)
    {
		this(p, t, 2);
    }
    
    public PageNumber(PrinterObjectParent p, String t, int a)
    {
		super(p);
		text = t;
		alignment = a;
    }
    
    public int calculateHeight(Rectangle rect, Point p, Graphics g)
    		throws ReportPrinterException {
			// The string is rebuilt on each call so that the text measured matches the current
			// page; e.g. the prefix "Page" on page 3 gives "Page 3".
			int pgn = mParent.getCurrentPageNumber();
			String t = Integer.valueOf(pgn).toString();
			if (text != null)
				t = text + " " + t;
			PrintTextWorker worker = new PrintTextWorker(t, alignment);
			return worker.calculateHeight(rect, p, g);
    }
    
    protected void draw() throws ReportPrinterException
    {
		int pgn = mParent.getCurrentPageNumber();
		String t = Integer.valueOf(pgn).toString();
		if (text != null)
			t = text + " " + t;
		PrintTextWorker worker = new PrintTextWorker(t, alignment);
		worker.draw(mClip, mCursor, mGraphics);
    }
}
