/*
 * Groups printable items, prints them in order, and serves as their parent by passing page
 * requests on to its own parent. A draw cut short by a ReportPrinterException can resume: the item
 * that threw and the font in use are remembered. Both the height pass and the draw pass end by
 * moving a partly used line down to the clip's left edge.
 */
package ifactory.printing;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;

public class PrinterObjectContainer extends PrinterObject implements PrinterObjectParent
{
	ArrayList<PrinterObject> objects;
	private PrinterObject lastPrinterObject;
	private Font lastFont;

	public PrinterObjectContainer(PrinterObjectParent parent)
	{
		super(parent);
		objects = new ArrayList<PrinterObject>();
	}
	
	public PrinterObjectContainer(PrinterObjectParent parent, int nObjs)
	{
		super(parent);
		objects = new ArrayList<PrinterObject>(nObjs);
	}
	
	public void addObject(PrinterObject o)
	{
		if(o != null)
			objects.add(o);
	}
	
	public int getSize()
	{
		return objects.size();
	}
	
	@Override
	public int calculateHeight(Rectangle rect, Point pos, Graphics g) throws ReportPrinterException
	{
		Font curFnt = g.getFont();
		Point startPos = new Point(pos);

		Enumeration<PrinterObject> e = Collections.enumeration(objects);
		while(e.hasMoreElements())
		{
			PrinterObject pobj = e.nextElement();
			pobj.calculateHeight(rect, pos, g);
		}
		
		// If the last child left the cursor mid-line, that line is closed so the returned height
		// includes it.
		if(pos.x > rect.x)
		{
			pos.x = rect.x;
			pos.y += g.getFontMetrics().getHeight();
		}

		g.setFont(curFnt);

		return pos.y - startPos.y;
	}

	@Override
	protected void draw() throws ReportPrinterException
	{
		Font curFnt = mGraphics.getFont();
		Enumeration<PrinterObject> e = Collections.enumeration(objects);
		PrinterObject pobj;
		while(e.hasMoreElements())
		{
			pobj = e.nextElement();
			// On a resumed draw, every item before the one that threw is skipped, and that item is
			// printed again with the saved font.
			if(lastPrinterObject != null)
			{
				if(pobj != lastPrinterObject)
					continue;
			}
			
			/* Skip page and line breaks: already handled
			 */
			if(lastPrinterObject instanceof PageBreak || lastPrinterObject instanceof LineBreak)
				if(e.hasMoreElements())
					pobj = e.nextElement();
				else
					break;

			try
			{
				if(lastPrinterObject != null)
					mGraphics.setFont(lastFont);

				// This stays set if print throws, so the next draw resumes here; it is cleared
				// only on a normal return.
				lastPrinterObject = pobj; // To be reset in the case of no exceptions
				pobj.print(mClip, mCursor, mGraphics);
				
				lastPrinterObject = null;
			}
			catch (ReportPrinterException ex)
			{
				// The font in use when the exception happened is saved for the resumed draw, and
				// the entry font is restored before rethrowing.
				lastFont = mGraphics.getFont();
				mGraphics.setFont(curFnt);
				throw ex;
			}
		}
		
		if(mCursor.x > mClip.x)
		{
			mCursor.x = mClip.x;
			mCursor.y += mGraphics.getFontMetrics().getHeight();
		}
		
		mGraphics.setFont(curFnt);
	}

	@Override
	public int getCurrentPageNumber()
	{
		return mParent.getCurrentPageNumber();
	}

	public boolean hasElements()
	{
		return !objects.isEmpty();
	}

	/**
	 * The rect and pos arguments are not used; getNewPage sends this container's own clip and
	 * cursor upward and stores the returned graphics in mGraphics.
	 */
	@Override
	public Graphics needNewPage(int requiredHeight, Rectangle rect, Point pos) throws ReportPrinterException
	{
		return getNewPage(requiredHeight);
	}

}
