/*
 * Printer object that keeps its text and alignment and draws them at the current cursor inside the
 * current clip, using the inherited formatter.
 */
package ifactory.printing;

public class PrintText extends PrintTextFormatter
	{

	String text;

	int alignment = 0;

	public PrintText(PrinterObjectParent parent, String text)
		{
		this(parent, text, 0);
		}

	public PrintText(PrinterObjectParent parent, String text, int alignment)
		{
		super(parent, text, null, alignment);
		this.text = text;
		this.alignment = alignment;
		}

	protected void draw() throws ReportPrinterException
		{
		draw(mClip, mCursor, mGraphics);
		}

	}
