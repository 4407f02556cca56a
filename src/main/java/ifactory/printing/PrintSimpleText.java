/*
 * Draws text like PrintText, but when a minimum height is given it first starts a new page if less
 * than that height remains below the cursor.
 */
package ifactory.printing;

public class PrintSimpleText extends PrintText
	{

	/**
	 * -1 means no minimum, so no page check is made.
	 */
	private int minimumHeight = -1;

	public PrintSimpleText(PrinterObjectParent parent, String text)
		{
		this(parent, text, 0);
		}

	public PrintSimpleText(PrinterObjectParent parent, int minimumHeight, String text)
		{
		this(parent, text, 0);
		this.minimumHeight = minimumHeight;
		}

	public PrintSimpleText(PrinterObjectParent parent, String text, int alignment)
		{
		super(parent, text, alignment);
		}

	protected void draw() throws ReportPrinterException
		{
		if (minimumHeight != -1 && mCursor.y + minimumHeight > mClip.y + mClip.height)
			getNewPage(minimumHeight);
		super.draw();
		}
	}
