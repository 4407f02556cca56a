/*
 * Lets a child ask its parent for the current page number and a fresh page's graphics.
 */
package ifactory.printing;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public interface PrinterObjectParent
{
	public int getCurrentPageNumber();
	public Graphics needNewPage(int requiredHeight, Rectangle rect, Point pos) throws ReportPrinterException;
}
