package ifactory.printing;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 *  This class forces the beginning of a new page.
 */
public class PageBreak 
extends PrinterObject 
{
    public PageBreak(PrinterObjectParent p)
    {
		super(p);
    }
    
    /**
     * Measures as zero height; the page change happens only when drawing.
     */
    public int calculateHeight(Rectangle rect, Point p, Graphics g)
    {
		return 0;
    }
    
    protected void draw() throws ReportPrinterException
    {
		getNewPage(0);
    }
}
