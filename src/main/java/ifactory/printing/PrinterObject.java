/*
 * Base for printable items: print stores the graphics, clip and cursor in fields, then calls the
 * subclass's draw, which works from them. getNewPage passes the current clip and cursor to the
 * parent, keeps the returned graphics, and callers then reread getClip and getCursor.
 */
package ifactory.printing;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

public abstract class PrinterObject
{
	PrinterObjectParent mParent;
	protected Graphics mGraphics;
	protected Rectangle mClip;
	protected Point mCursor; // Absolute position, not relative to the clip rectangle!

	protected PrinterObject(PrinterObjectParent parent)
	{
		mParent = parent;
	}
	
	public abstract int calculateHeight(Rectangle rect, Point pos, Graphics g)
	throws ReportPrinterException;

	protected abstract void draw() throws ReportPrinterException;
	
	public Rectangle getClip()
	{
		return mClip;
	}
	
	public Point getCursor()
	{
		return mCursor;
	}

	protected Graphics getNewPage(int requiredHeight) throws ReportPrinterException
	{
		mGraphics = mParent.needNewPage(requiredHeight, mClip, mCursor);
		return mGraphics;
	}
	
	/**
	 * The rectangle and point are kept by reference, so cursor moves made during draw show up in
	 * the caller's objects.
	 */
	public void print(Rectangle rect, Point pos, Graphics g) throws ReportPrinterException
	{
		mGraphics = g;
		mClip = rect;
		mCursor = pos;

		this.draw();
	}

	public PrinterObjectParent getParent()
	{
		return mParent;
	}
}
