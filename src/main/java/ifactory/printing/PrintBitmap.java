/*
 * Places an image at the cursor and moves the cursor past it. The constructor blocks until the
 * image's width and height are known, waiting on this object's monitor until imageUpdate reports
 * them or reports a failed load. Measuring and drawing then advance the cursor in the same way.
 */
package ifactory.printing;

import com.calbetra.util.IFAlert;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.image.ImageObserver;

/**
 *  This class paints a bitmap on the page.
 */
public final class PrintBitmap 
extends PrinterObject 
implements ImageObserver 
{
    Image image;
    int imageWidth;
    int imageHeight;
    private boolean loadFailed;
    
    public PrintBitmap(PrinterObjectParent p, Image img)
    {
		super(p);
		image = img;
		setupWidth();
		setupHeight();
    }
    
    public synchronized int calculateHeight(Rectangle rect, Point p, Graphics g)
    {
		int charHeight = g.getFontMetrics().getHeight();
		int height = imageHeight;
		p.x += imageWidth;
		// y moves by the image height minus one text line, or not at all for shorter images; e.g.
		// a 40-pixel image with 12-pixel text moves y by 28.
		p.y += (height >= charHeight) ? (height - charHeight) : 0;
		
		return height;
    }
    
    protected synchronized void draw()
    {
		try
		{
		    while (!mGraphics.drawImage(image, mCursor.x, mCursor.y, this));
	
	    	int charHeight = mGraphics.getFontMetrics().getHeight();
	    	mCursor.x += imageWidth;
	    	mCursor.y += (imageHeight >= charHeight)
		    	? (imageHeight - charHeight) : 0;
		}
		catch (Exception e)
		{
		    IFAlert.logError(e);
		}
    }
    
    public synchronized boolean imageUpdate(Image img, int infoflags, int x, int y, int w, int h)
    {
	    boolean bRet = true;
		if (img != image)
			return false;
		if ((infoflags & WIDTH) != 0)
			imageWidth = w;
		if ((infoflags & HEIGHT) != 0)
	    	imageHeight = h;
		
		// Returning false tells the image producer to stop sending updates once a full frame has
		// arrived or an error has occurred.
		if ((infoflags & (ImageObserver.ALLBITS | ImageObserver.FRAMEBITS)) != 0)
			bRet = false;
		if ((infoflags & ImageObserver.ERROR) != 0)
			bRet = false;
		if ((infoflags & (ImageObserver.ERROR | ImageObserver.ABORT)) != 0)
			loadFailed = true;
		
		notifyAll();
		
		return bRet;
  	}
  
  	protected synchronized void setupHeight()
  	{
		int h = image.getHeight(this);
		if (h == -1)
		{
		    try
		    {
				// wait releases the monitor so that imageUpdate can run, and its notifyAll wakes
				// this loop; after an interrupt the height may remain 0.
				while (imageHeight == 0 && !loadFailed)
					wait();
		    }
		    catch (InterruptedException e)
		    {
		    	Thread.currentThread().interrupt();
		    }
		}
		else
		{
		    imageHeight = h;
		}
   	}
  
  	protected synchronized void setupWidth()
	{
  		int w = image.getWidth(this);
  		if (w == -1)
  		{
  			try
  			{
  				while (imageWidth == 0 && !loadFailed)
  					wait();
  			}
  			catch (InterruptedException e)
  			{
  				Thread.currentThread().interrupt();
  			}
  		}
  		else
  		{
  			imageWidth = w;
  		}
	}
}
