/*
 * Lays out a block of text word by word inside a clipping rectangle, wrapping at the right edge,
 * aligning each row and starting new pages when rows would pass the bottom. calculateHeight
 * measures only, through calculateLineHeight, which wraps but never breaks pages. draw splits the
 * text at line breaks and first asks canDrawLine, on a copy of the cursor, whether a segment fits
 * before the bottom; it then paints with drawLine. When space runs out, drawLine and draw take a
 * fresh Graphics, clip and cursor from the inherited getNewPage, getClip and getCursor. The Point
 * passed in is moved in place, so callers see where the text ended.
 */
package ifactory.printing;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.StringTokenizer;

public class PrintTextFormatter extends PrinterObject
{
	private String mText;
	private int mAlignment;
	private Font mFont;
	/**
	 * Count of segments and breaks of mText handled so far by draw; draw skips that many tokens
	 * before drawing and sets it back to 0 when it finishes.
	 */
	private int currentToken;
	
	public PrintTextFormatter(PrinterObjectParent parent , String text)
	{
		// A null font keeps whatever font the Graphics already has, and alignment 0 places each
		// row from the cursor.
		this(parent, text, null, 0);
	}
	
	public PrintTextFormatter(PrinterObjectParent parent , String text, Font font, int align)
	{
		super(parent);
		mFont = font;
		mAlignment = align;
		// Null text is stored as the empty string, for which draw paints nothing and returns 0.
		mText = (text != null)?text:"";
	}

	public int calculateHeight(Rectangle rect, Point pos, Graphics g) throws ReportPrinterException
	{
		
		Point startPos = new Point(pos);
		
		if(mFont != null)
		{
			g.setFont(mFont);
		}
		FontMetrics fm = g.getFontMetrics();
		// Empty text is measured as "X", so the result is always at least one line height.
		String text = (mText != null && !mText.isEmpty())?mText:"X";
		// The line-break characters come back as their own tokens, so "\r\n" counts as two breaks
		// and advances two lines.
		StringTokenizer tok = new StringTokenizer(text, "\n\r", true);
		while (tok.hasMoreTokens())
		{
			String tmpString = tok.nextToken();
			if(tmpString.equals("\n") || tmpString.equals("\r"))
			{
				pos.x = rect.x;
				pos.y += fm.getHeight();
			}
			else
			{
				calculateLineHeight(tmpString, rect, pos, fm, mAlignment);
			}			
		}
		// pos.y marks the top of the last row, so one line height is added. Example with height
		// 12: "a\nb" moves down once, giving 12 + 12 = 24.
		return pos.y - startPos.y + fm.getHeight();

	}
	
	/***
	 * <p >
	 * Comprueba si una linea del texto entra en el area con respecto al alineamiento indicado    <br>
	 * Si el texto no entra en el ancho se pasa de linea; el cursor queda donde terminaria el texto.
	 * </p>
	 * @param line
	 * 			linea
	 * @return si puede dibujar la linea en el area rectangular sin pasar de pagina
	 */
	private boolean canDrawLine(String line, Rectangle clip, Point cursor, Graphics g, int alignment) {
		// Runs the same wrapping as drawLine without painting. It returns false as soon as a row
		// change would need cursor.y + 2 * height past the bottom. Example: clip.y 0, height 100,
		// line height 12, cursor.y 80 gives 104 > 100, so false. draw passes a clone here, so the
		// moves do not reach the real cursor.
		FontMetrics fm = g.getFontMetrics();
		StringTokenizer tok = new StringTokenizer(line, " ");
		ArrayList<String> words = new ArrayList<String>(tok.countTokens());
		int nWords = 0;		
		while (tok.hasMoreTokens()) {
			String word = tok.nextToken();
			words.add(word);
			nWords++;
		}
		
		int i = 0, x, width;
		StringBuilder lineBuf = new StringBuilder();
		StringBuilder probe = new StringBuilder();

		while (i < nWords) {
			lineBuf.setLength(0);
			width = fm.stringWidth(words.get(i)); 
			while (checkWidth(width, alignment, clip, cursor, fm)) {
				if (!lineBuf.isEmpty()) {
					lineBuf.append(' ');
				}
				lineBuf.append(words.get(i));
				i++;
				if (i >= nWords) {
					break;
				}
				probe.setLength(0);
				// The candidate row is measured with '_' standing in for the space before the next
				// word, so the underscore width is the gap used in the fit test.
				probe.append(lineBuf).append('_').append(words.get(i));
				width = fm.stringWidth(probe.toString());
			}
			// No word fit on this row. At the left edge that means one word is wider than the
			// clip, and the whole line is reported as drawable.
			if (lineBuf.isEmpty()) {
				// No pudo dibujar nada en este ciclo, 
				// pasar de linea o pasar de pagina
				if (cursor.x == clip.x){
					// Una palabra mas larga que todo el ancho
					return true;
				} else {
					// Cambio de linea
					if (cursor.y + (fm.getHeight() * 2) > clip.y
							+ clip.height) {
						return false;
					} else {
						cursor.y += fm.getHeight();
						cursor.x = clip.x;
					}
				}
			} else {
			
				width = fm.stringWidth(lineBuf.toString());
				x = cursor.x;
				
				switch (alignment) {
				case 2:
					// Align center
					x = clip.x + ((clip.width - width) / 2);
					break;
				case 1:
					// Right alignment ends the row one underscore width short of the right edge.
					x = clip.x + clip.width - width - fm.charWidth('_');
					break;
				case 0:
					// For left alignment the trailing underscore width is added, so text that
					// continues on the same row starts after a gap.
					width += fm.charWidth('_');
					x = cursor.x;
					break;
				default:
					break;
				}
				
				// After the last word the cursor stays on this row, right after the text. The next
				// segment continues there unless the row already passes the right edge.
				if (i >= nWords) {
					// Ultima palabra
					cursor.x = x + width;
					if (cursor.x > clip.x + clip.width) {
						if (cursor.y + (fm.getHeight() * 2) > clip.y
								+ clip.height) {
							return false;
						} else {
							cursor.y += fm.getHeight();
							cursor.x = clip.x;
						}
					}
				} else {
					if (cursor.y + (fm.getHeight() * 2) > clip.y
							+ clip.height) {
						// Pasar de pagina
						return false;
					} else {
						cursor.y += fm.getHeight();
						cursor.x = clip.x;
					}
				}
			}
		}
		return true;
	}
	
	/**
	 * Mirrors drawLine's layout but only moves the cursor, never breaking pages, so the height can
	 * exceed the clip. Empty input is measured as "X".
	 */
	protected int calculateLineHeight(String line, Rectangle clip, Point cursor, FontMetrics metrics, int alignment)
	{
		String lineText = line;
		Point lStartPos = new Point(cursor);
		
		if(lineText == null || lineText.isEmpty())
		{
			lineText = "X";
		}
		StringTokenizer tok = new StringTokenizer(lineText, " ");
		ArrayList<String> words = new ArrayList<String>(tok.countTokens());
		int nWords = 0;		
		while (tok.hasMoreTokens()) {
			String word = tok.nextToken();
			words.add(word);
			nWords++;
		}
		
		int i = 0, x, width;
		StringBuilder lineBuf = new StringBuilder();
		StringBuilder probe = new StringBuilder();

		while (i < nWords) {
			lineBuf.setLength(0);
			width = metrics.stringWidth(words.get(i)); 
			while (i < nWords && checkWidth(width, alignment, clip, cursor, metrics)) {
				if (!lineBuf.isEmpty()) {
					lineBuf.append(' ');
				}
				lineBuf.append(words.get(i));
				i++;
				if (i >= nWords) {
					break;
				}
				probe.setLength(0);
				probe.append(lineBuf).append('_').append(words.get(i));
				width = metrics.stringWidth(probe.toString());
			}
			if (lineBuf.isEmpty()) {
				// No pudo dibujar nada en este ciclo, 
				// pasar de linea
				if (cursor.x == clip.x){
					// Una palabra largo mas que todo el ancho, pasar a siguiente
					i++;
					continue;
				} else {
					// Cambio de linea
					cursor.y += metrics.getHeight();
					cursor.x = clip.x;
				}
			} else {
			
				width = metrics.stringWidth(lineBuf.toString());
				x = cursor.x;
				
				switch (alignment) {
				case 2:
					// Align center
					x = clip.x + ((clip.width - width) / 2);
					break;
				case 1:
					x = clip.x + clip.width - width - metrics.charWidth('_');
					break;
				case 0:
					width += metrics.charWidth('_');
					x = cursor.x;
					break;
				default:
					break;
				}
				
				if (i >= nWords) {
					// Ultima palabra
					cursor.x = x + width;
					if (cursor.x > clip.x + clip.width) {
						cursor.y += metrics.getHeight();
						cursor.x = clip.x;
					}
				} else {
					cursor.y += metrics.getHeight();
					cursor.x = clip.x;

				}
			}
		}
		// Distance moved down plus one line for the final row.
		return (cursor.y - lStartPos.y) + metrics.getHeight();
	}
	
	/**
	 * For every alignment but 2, width must fit between the cursor and the right edge. For
	 * centering, the space from the cursor to the clip's centre line must cover half the width
	 * plus one underscore. Example: x 0, width 200, cursor 0, text 150, underscore 6 gives 100 >=
	 * 81, which fits.
	 */
	protected boolean checkWidth(int width, int alignment, Rectangle rect, Point pos, FontMetrics metrics){
		if (alignment != 2) {
			return (width <= ((rect.x + rect.width) - pos.x));
		} else {
			return (((rect.x + (rect.width / 2)) - pos.x) >= ((width / 2) + metrics.charWidth('_')));
		}
	}
	
	/***
	 * <p >
	 * Dibuja una linea del texto con respecto al alineamiento indicado         <br>
	 * Si el texto no entra en el ancho se pasa de linea                  		<br>
	 * Si no hay mas espacio en el area se pasa de pagina.	
	 * </p>
	 * @param line
	 * 			linea
	 * @param g
	 * @return alto ocupado luego de dibujar la linea
	 * @throws ReportPrinterException 
	 */
	protected int drawLine(String line, Rectangle clip, Point cursor, Graphics g, int alignment) throws ReportPrinterException {
		
		// Held in locals because a page break swaps them for the new page's Graphics, clip and
		// cursor; later rows use those objects.
		Graphics gfx = g;
		Rectangle clipArea = clip;
		Point cursorPos = cursor;		
		
		Point lStartPos = new Point(cursorPos);
		FontMetrics fm = gfx.getFontMetrics();
		StringTokenizer tok = new StringTokenizer(line, " ");
		ArrayList<String> words = new ArrayList<String>(tok.countTokens());
		int nWords = 0;		
		while (tok.hasMoreTokens()) {
			String word = tok.nextToken();
			words.add(word);
			nWords++;
		}
		
		int i = 0, x, width;
		StringBuilder lineBuf = new StringBuilder();
		StringBuilder probe = new StringBuilder();

		while (i < nWords) {
			lineBuf.setLength(0);
			width = fm.stringWidth(words.get(i)); 
			while (i < nWords && checkWidth(width, alignment, clipArea, cursorPos, fm)) {
				if (!lineBuf.isEmpty()) {
					lineBuf.append(' ');
				}
				lineBuf.append(words.get(i));
				i++;
				if (i >= nWords) {
					break;
				}
				probe.setLength(0);
				probe.append(lineBuf).append('_').append(words.get(i));
				width = fm.stringWidth(probe.toString());
			}
			if (lineBuf.isEmpty()) {
				// No pudo dibujar nada en este ciclo, 
				// pasar de linea o pasar de pagina
				if (cursorPos.x == clipArea.x){
					// An over-wide word at the left edge is skipped without drawing.
					i++;
					continue;
				} else {
					// Cambio de linea
					if (cursorPos.y + (fm.getHeight() * 2) > clipArea.y
							+ clipArea.height) {
						gfx = getNewPage(fm.getHeight());
						clipArea = getClip();
						cursorPos = getCursor();
					} else {
						cursorPos.y += fm.getHeight();
						cursorPos.x = clipArea.x;
					}
				}
			} else {
			
				width = fm.stringWidth(lineBuf.toString());
				x = cursorPos.x;
				
				switch (alignment) {
				case 2:
					// Alinear centro
					x = clipArea.x + ((clipArea.width - width) / 2);
					break;
				case 1:
					x = clipArea.x + clipArea.width - width - fm.charWidth('_');
					break;
				case 0:
					width += fm.charWidth('_');
					x = cursorPos.x;
					break;
				default:
					break;
				}
				
				// drawString takes a baseline, so the row is drawn one line height below the
				// cursor's top.
				gfx.drawString(lineBuf.toString(), x, cursorPos.y + fm.getHeight());
				if (i >= nWords) {
					// Ultima palabra
					cursorPos.x = x + width;
					if (cursorPos.x > clipArea.x + clipArea.width) {
						if (cursorPos.y + (fm.getHeight() * 2) > clipArea.y
								+ clipArea.height) {
							// Pasar de pagina
							gfx = getNewPage(fm.getHeight());
							clipArea = getClip();
							cursorPos = getCursor();
						} else {
							cursorPos.y += fm.getHeight();
							cursorPos.x = clipArea.x;
						}
					}
				} else {
					if (cursorPos.y + (fm.getHeight() * 2) > clipArea.y
							+ clipArea.height) {
						// Pasar de pagina
						gfx = getNewPage(fm.getHeight());
						clipArea = getClip();
						cursorPos = getCursor();
					} else {
						cursorPos.y += fm.getHeight();
						cursorPos.x = clipArea.x;
					}
				}
			}
		}
		// Measured from the starting cursor, plus one line; after a page break the difference
		// comes from the new page's cursor.
		return (cursorPos.y - lStartPos.y) + fm.getHeight();
	}

	protected int draw(Rectangle clip, Point cursor, Graphics g) throws ReportPrinterException
	{
		Graphics gfx = g;
		Rectangle clipArea = clip;
		Point cursorPos = cursor;
		int token = 0;

		if(mText != null && !mText.isEmpty())
		{			
			Point startPos = new Point(cursorPos);
			if(mFont != null)
			{
				gfx.setFont(mFont);
			}
			FontMetrics fm = gfx.getFontMetrics();
			// If not even one line fits below the cursor, drawing starts on a new page.
			if (cursorPos.y + fm.getHeight() > clipArea.y + clipArea.height) {
				// Pasar de pagina
				gfx = getNewPage(fm.getHeight());
				clipArea = getClip();
				cursorPos = getCursor();
			}
			StringTokenizer tok = new StringTokenizer(mText, "\n\r", true);

			// Saltar los tokens ya procesados
			while (token < currentToken && tok.hasMoreTokens()) {
				if (tok.hasMoreTokens()) {
					token++;
					tok.nextToken();
				}
			}

			while (tok.hasMoreTokens())
			{
				String tmpString = tok.nextToken();
				
				if(tmpString.equals("\n") || tmpString.equals("\r"))
				{
					// A break needs room for the next row as well, hence twice the line height.
					if(cursorPos.y + (fm.getHeight() * 2) > clipArea.y + clipArea.height)
					{
						gfx = getNewPage(fm.getHeight());
						clipArea = getClip();
						cursorPos = getCursor();
					}
					else
					{
						cursorPos.x = clipArea.x;
						cursorPos.y += fm.getHeight();
					}
					currentToken++;
				}
				else
				{
					// The probe works on a clone, so a failed check leaves the real cursor where
					// it was.
					if(canDrawLine(tmpString, clipArea, (Point) cursorPos.clone(), gfx, mAlignment))
					{					
						drawLine(tmpString, clipArea, cursorPos, gfx, mAlignment);
						currentToken++;
					}
					else
					{
						// The segment does not fit here, so it is drawn from the top of a new
						// page.
						gfx = getNewPage(fm.getHeight());
						clipArea = getClip();
						cursorPos = getCursor();
						drawLine(tmpString, clipArea, cursorPos, gfx, mAlignment);
						currentToken++;
					}
				}
			}

			// Reset so the next draw starts at the first token again.
			currentToken = 0;
			return (cursorPos.y - startPos.y) + fm.getHeight();
		}
		return 0;
	}

	/**
	 * Does nothing; all painting goes through the three-argument draw.
	 */
	@Override
	protected void draw() throws ReportPrinterException {
	}
	
	
}
