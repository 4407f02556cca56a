package ifactory.printing;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * Lays out text word-wrapped inside a rectangle, moving a shared cursor Point as it goes. The same
 * routines either only measure (bDraw false) or also draw.
 */
public class PrintTextWorker
{
	public static final int ALIGN_LEFT = 0;
	public static final int ALIGN_RIGHT = 1;
	public static final int ALIGN_CENTER = 2;
	/**
	 * Stands in for the joining space when a candidate line is measured. One width of it is also
	 * added after left-aligned text and kept free at the right edge.
	 */
	public static final char SPACING_CHAR = '_';
	
	String text;
	int alignment;

	
	public PrintTextWorker(String txt)
	{
		this(txt, ALIGN_LEFT);
	}
	
	public PrintTextWorker(String txt, int align)
	{
		text = txt;
		alignment = align;
	}
	
	public static int calculateLineHeight(String line, Rectangle rect, Point startPos, Graphics g)
	throws ReportPrinterException
	{
		return calculateLineHeight(line, rect, startPos, g, ALIGN_LEFT);
	}
	
	public static int calculateLineHeight(String line, Rectangle rect, Point pos, Graphics g, int alignment)
	throws ReportPrinterException
	{
		return drawLineWorker(line, rect, pos, g, alignment, false);
	}
	
	// Check, if there is enough space to print the next line and one of its words:
	public static boolean checkWidth(int width, int alignment, Rectangle rect, Point pos, Graphics g)
	{
		// Centered text must fit half its width plus one spacing char between pos.x and the middle
		// of rect. With rect.x 0, width 200, pos.x 0 and a 6 px char, text up to 189 px fits
		// because width/2 is integer division.
		if(alignment == ALIGN_CENTER)
		{
			return (rect.x + rect.width/2 - pos.x >=
					width/2 + g.getFontMetrics().charWidth(SPACING_CHAR));
		}
		else
		{
			// Left and right: the text must fit between pos.x and the right edge. With rect.x 10,
			// width 100 and pos.x 40, up to 70 px fits.
			return width <= rect.x + rect.width - pos.x;
		}
	}
	
	public static void drawLine(String line, Rectangle rect, Point pos, Graphics g) throws ReportPrinterException
	{
		drawLine(line, rect, pos, g, ALIGN_LEFT);
	}
	
	public static void drawLine(String line, Rectangle rect, Point pos, Graphics g, int alignment)
	throws ReportPrinterException
	{
		drawLineWorker(line, rect, pos, g, alignment, true);
	}
	
	public static int drawLineWorker(String line, Rectangle rect, Point pos, Graphics g, int alignment, boolean bDraw)
	throws ReportPrinterException
	{
		return drawLineWorker(line, rect, pos, g, alignment, bDraw, null);
	}
	
	/**
	 * Returns the height from the starting y to the final y, plus one line. pos is moved in place.
	 * After a page break, pos is the printer object's cursor, so the caller's Point follows only
	 * if it is that same object.
	 */
	public static int drawLineWorker(String line, Rectangle rect, Point pos, Graphics g, int alignment,
			boolean bDraw, PrinterObject printerObject) throws ReportPrinterException
	{
		Point startPos = new Point(pos);
		FontMetrics fm = g.getFontMetrics();
		int x = pos.x;
		
		// A null line would fail in the tokenizer. When only measuring, an empty line still counts
		// as one line of text.
		if(bDraw == false && (line == null || line.isEmpty()))
			line = "X";
		
		// Collect all words:
		StringTokenizer tok = new StringTokenizer(line, " ");
		// Splits on spaces only. Runs of spaces give no empty words, and tabs stay inside words.
		ArrayList<String> words = new ArrayList<String>(tok.countTokens());
		int nWords = 0;
		while(tok.hasMoreTokens())
		{
			String word = tok.nextToken();
			words.add(word);
			++nWords;
		}
		// Breaks words too wide for an empty line of the rectangle so each piece can start a line of its own.
		words = splitLongWords(words, alignment == ALIGN_CENTER
				? 2*(rect.width/2 - fm.charWidth(SPACING_CHAR)) + 1 : rect.width, fm);
		nWords = words.size();
		
		// Draw the words:
		int i = 0;
		int width = 0;
		StringBuilder tmpStringSb = new StringBuilder(); // String to hold the (partial) line
		StringBuilder sb = new StringBuilder();
		
		while(i < nWords)
		{
			tmpStringSb.setLength(0);

			width = fm.stringWidth(words.get(i));
			// Packs words greedily. The next candidate width is the packed text joined to the next
			// word by a spacing char.
			while(i < nWords && checkWidth(width, alignment, rect, pos, g))
			{
				if(!tmpStringSb.isEmpty())
					tmpStringSb.append(' ');
				tmpStringSb.append(words.get(i++)); // Add the current word and go to the next
				// Stop after the last word so no width is measured for a word that doesn't exist.
				if(i >= nWords)
					break;
				sb.setLength(0);
				width = fm.stringWidth(sb.append(tmpStringSb.toString()).append('_').append(words.get(i)).toString());
			}

			// Draw the line:
			
			if(tmpStringSb.isEmpty()) // No word will fit in the line
			{
				// At the left edge nothing more can be gained by wrapping, so the word is dropped
				// instead of drawn.
				if(pos.x == rect.x)
				{
					// Empty strings or strings containing only spaces are skipped:

					i++; // Must go to the next otherwise it will go infinite loop
					continue;
				}
				// Without a printer object the text only moves down and is never split across
				// pages.
				if(!bDraw || printerObject == null) // Draw after calculating the length or not
				{
					// Next line:

					pos.y += fm.getHeight();
					pos.x = rect.x;
					continue;
				}

				// Check for page break:
				if(pos.y + 2*fm.getHeight() > rect.y + rect.height)
				{
					g = printerObject.getNewPage(fm.getHeight());

					// Get the adjusted clip and cursor positions
					rect = printerObject.getClip();
					pos = printerObject.getCursor();

					continue;
				}

				// Just the next line:
				
				pos.y += fm.getHeight();
				pos.x = rect.x;
			}
			else // There is a (partial) line to be drawn
			{
				width = fm.stringWidth(tmpStringSb.toString());
				// Left alignment continues at pos.x. Right alignment keeps one spacing char free
				// at the edge. Center alignment uses the whole rect and ignores pos.x.
				x = pos.x; // only applicable with the left alignment!

				switch(alignment)
				{
				case ALIGN_LEFT:
					// The added gap puts the cursor one spacing char past the text, so text drawn
					// next on this line does not touch it.
					width += fm.charWidth(SPACING_CHAR);// Find out the space that the word will take
					x = pos.x;
				break;
				case ALIGN_RIGHT:
					x = rect.x + rect.width - width - fm.charWidth(SPACING_CHAR);
				break;
				case ALIGN_CENTER:
					x = rect.x + (rect.width - width) / 2;
				break;
				}

				// Draw the current line:

				if(bDraw)
					g.drawString(tmpStringSb.toString(), x, pos.y + fm.getHeight());


				// Post-process the current spot's coordinates:
				
				if(i >= nWords) // After the last word:
				{
					// After the last word the cursor stays on this line so following text can
					// continue there. It wraps only if it has passed the right edge.
					pos.x = x + width;
					
					if(pos.x > rect.x + rect.width)
					{
						if(!bDraw || printerObject == null) // Draw after calculating the length or not
						{
							// Next line:

							pos.y += fm.getHeight();
							pos.x = rect.x;
							continue;
						}

						// Check for page break:
						if(pos.y + 2*fm.getHeight() > rect.y + rect.height)
						{
							g = printerObject.getNewPage(fm.getHeight());

							// Get the adjusted clip and cursor positions
							rect = printerObject.getClip();
							pos = printerObject.getCursor();

							continue;
						}

						// Just the next line:

						pos.y += fm.getHeight();
						pos.x = rect.x;
					}

				}
				else  // before the last word
				{
					// More words remain, so this line is full and the cursor always moves on.
					if(!bDraw || printerObject == null) // Draw after calculating the length or not
					{
						// Next line:

						pos.y += fm.getHeight();
						pos.x = rect.x;
						continue;
					}

					// Check for page break:
					if(pos.y + 2*fm.getHeight() > rect.y + rect.height)
					{
						g = printerObject.getNewPage(fm.getHeight());

						// Get the adjusted clip and cursor positions
						rect = printerObject.getClip();
						pos = printerObject.getCursor();

						continue;
					}

					// Just the next line:

					pos.y += fm.getHeight();
					pos.x = rect.x;
				}
			}
		}

		// Counts the last line too. Two wraps of 12 px lines move y by 24 and return 36.
		return (pos.y - startPos.y + fm.getHeight());
	}
	
	/**
	 * Repeats until a pass splits nothing.
	 */
	private static ArrayList<String> splitLongWords(ArrayList<String> words, int rectWidth, FontMetrics fm)
	{
		ArrayList<String> processedWords = new ArrayList<>();
		int splitIndex;
		
		for(String word : words)
		{
			if(word.length() > 1 && fm.stringWidth(word) > rectWidth)
			{
				splitIndex = getSplitIndex(word, fm, rectWidth);
				processedWords.add(word.substring(0, splitIndex));
				processedWords.add(word.substring(splitIndex));
			}
			else
				processedWords.add(word);
		}
		if(processedWords.size() != words.size())
			processedWords = splitLongWords(processedWords, rectWidth, fm);
		
		return processedWords;
	}
	
	// Assumes a splittable word, i.e. more than one letter:
	private static int getSplitIndex(String word, FontMetrics fm, int rectWidth)
	{
		// Words of one or two chars are split in the middle.
		int splitIndex = word.length()/2;
		
		if(word.length() > 2) // A short word may not fit in the cell but try to keep it as whole as possible
		{
			// Starts two chars from the end and shrinks the prefix until it fits. For "abcdefgh"
			// it tries "abcdef", then "abcde", and so on.
			splitIndex = word.length() - 2;
			while(splitIndex > 1 && fm.stringWidth(word.substring(0, splitIndex)) > rectWidth)
				--splitIndex;
		}

		return splitIndex;
	}
	
	/**
	 * @param line
	 * @param rect
	 * @param pos
	 * @param g
	 * @param alignment
	 * @param bDraw
	 * @param printerObject
	 * @return <code>true</code> if line can be drawn up to last word;
	 * 		   <code>false</code> otherwise.
	 */
	public static boolean canDrawLineWorker(String line, Rectangle rect, Point pos, Graphics g, int alignment,
			boolean bDraw, PrinterObject printerObject)
	{
		FontMetrics fm = g.getFontMetrics();
		int x;
		
		if(bDraw == false && (line == null || line.isEmpty()))
			line = "X";
		
		// Collect all words:
		StringTokenizer tok = new StringTokenizer(line, " ");
		ArrayList<String> words = new ArrayList<String>(tok.countTokens());
		int nWords = 0;
		while(tok.hasMoreTokens())
		{
			String word = tok.nextToken();
			words.add(word);
			++nWords;
		}
		
		words = splitLongWords(words, alignment == ALIGN_CENTER
				? 2*(rect.width/2 - fm.charWidth(SPACING_CHAR)) + 1 : rect.width, fm);
		nWords = words.size();
		
		// Check the words:
		int i = 0;
		int width = 0;
		StringBuilder tmpStringSb = new StringBuilder(); // String to hold the (partial) line
		StringBuilder sb = new StringBuilder();
		
		while(i < nWords)
		{
			tmpStringSb.setLength(0);

			width = fm.stringWidth(words.get(i));
			while(i < nWords && checkWidth(width, alignment, rect, pos, g))
			{
				if(!tmpStringSb.isEmpty())
					tmpStringSb.append(' ');
				tmpStringSb.append(words.get(i++)); // Add the current word and go to the next
				if(i >= nWords)
					break;
				sb.setLength(0);
				width = fm.stringWidth(sb.append(tmpStringSb).append('_').append(words.get(i)).toString());
			}

			if(tmpStringSb.isEmpty()) // No word will fit in the line
			{
				if(pos.x == rect.x)
				{
					// Empty strings or strings containing only spaces are skipped:

					i++; // Must go to the next otherwise it will go infinite loop
					continue;
				}
				if(!bDraw || printerObject == null) // Draw after calculating the length or not
				{
					// Next line:

					pos.y += fm.getHeight();
					pos.x = rect.x;
					continue;
				}

				// Check for page break:
				if(pos.y + 2*fm.getHeight() > rect.y + rect.height)
				{
					return false;
				}

				// Just the next line:
				
				pos.y += fm.getHeight();
				pos.x = rect.x;
			}
			else // There is a (partial) line to be drawn
			{
				width = fm.stringWidth(tmpStringSb.toString());
				x = pos.x; // only applicable with the left alignment!

				switch(alignment)
				{
				case ALIGN_LEFT:
					width += fm.charWidth(SPACING_CHAR);// Find out the space that the word will take
					x = pos.x;
				break;
				case ALIGN_RIGHT:
					x = rect.x + rect.width - width - fm.charWidth(SPACING_CHAR);
				break;
				case ALIGN_CENTER:
					x = rect.x + (rect.width - width) / 2;
				break;
				}


				// Post-process the current spot's coordinates:
				
				if(i >= nWords) // After the last word:
				{
					pos.x = x + width;
					
					if(pos.x > rect.x + rect.width)
					{
						if(!bDraw || printerObject == null) // Draw after calculating the length or not
						{
							// Next line:

							pos.y += fm.getHeight();
							pos.x = rect.x;
							continue;
						}

						// Check for page break:
						if(pos.y + 2*fm.getHeight() > rect.y + rect.height)
						{
							return false;
						}

						// Just the next line:

						pos.y += fm.getHeight();
						pos.x = rect.x;
					}

				}
				else  // before the last word
				{
					if(!bDraw || printerObject == null) // Draw after calculating the length or not
					{
						// Next line:

						pos.y += fm.getHeight();
						pos.x = rect.x;
						continue;
					}

					// Check for page break:
					if(pos.y + 2*fm.getHeight() > rect.y + rect.height)
					{
						return false;
					}

					// Just the next line:

					pos.y += fm.getHeight();
					pos.x = rect.x;
				}
			}
		}

		return true;
	}
	
	public static int drawWorker(String text, Rectangle rect, Point pos, Graphics g, int alignment, boolean bDraw)
	throws ReportPrinterException
	{
		return drawWorker(text, rect, pos, g, alignment, bDraw, null);
	}
	
	/**
	 * Handles each text line with drawLineWorker. Returns the height moved plus one line, or
	 * without that extra line for empty text.
	 */
	public static int drawWorker(String text, Rectangle rect, Point pos, Graphics g, int alignment,
			boolean bDraw, PrinterObject printerObject) throws ReportPrinterException
	{
		Point startPos = new Point(pos);
		FontMetrics fm = g.getFontMetrics();
		String tmpString;
		StringTokenizer tok;
		boolean cantDraw; // set when a line break caused a page break
		boolean afterCr = false; // set right after a "\r" token
		
		if(bDraw == false && (text == null || text.isEmpty()))
			text = "X";

		// Break the text into lines and process each one of them separately:
		 
		if(bDraw && printerObject != null)
		{
			if(pos.y + fm.getHeight() > rect.y + rect.height)
			{
				g = printerObject.getNewPage(fm.getHeight());
				// Get the adjusted clip and cursor positions
				rect = printerObject.getClip();
				pos = printerObject.getCursor();
			}
		}
		// Delimiters come back as tokens; a "\n" right after "\r" is skipped, so "\r\n" is one line break.
		tok = new StringTokenizer(text, "\n\r", true);
		while(tok.hasMoreTokens())
		{
			tmpString = tok.nextToken();
			boolean skipLf = afterCr && tmpString.equals("\n");
			afterCr = tmpString.equals("\r");
			if(skipLf)
				continue;
			if(tmpString.equals("\n") || tmpString.equals("\r")) // Carriage return
			{
				cantDraw = false;
				if(!bDraw || printerObject == null)
				{
					pos.x = rect.x;
					pos.y += fm.getHeight();
				}
				else
				{
					// Check for page break:
					if(pos.y + 2*fm.getHeight() > rect.y + rect.height)
					{
						g = printerObject.getNewPage(fm.getHeight());
						// Get the adjusted clip and cursor positions
						rect = printerObject.getClip();
						pos = printerObject.getCursor();
						// The new page's cursor is used as it is, without a further line advance.
						cantDraw = true;
					}
					if(!cantDraw)
					{
						pos.x = rect.x;
						pos.y += fm.getHeight();
					}
				}

				continue;
			}
			
			drawLineWorker(tmpString, rect, pos, g, alignment, bDraw, printerObject);
		}
		
		return (pos.y - startPos.y + (!text.isEmpty() ? fm.getHeight():0));
	}
	
	/**
	 * Decides whether all characters in <code>text</code>
	 * can be drawn or not.
	 * 
	 * @param text
	 * @param rect
	 * @param pos
	 * @param g
	 * @param alignment
	 * @param bDraw
	 * @param printerObject
	 * @return {@code true} if all characters in <code>text</code>
	 * 		can be drawn; {@code false} otherwise.
	 */
	public static boolean canDrawWorker(String text, Rectangle rect, Point pos, Graphics g, int alignment,
			boolean bDraw, PrinterObject printerObject)
	{
		FontMetrics fm = g.getFontMetrics();
		String tmpString;
		StringTokenizer tok;
		boolean b;
		boolean afterCr = false; // set right after a "\r" token
		
		if(bDraw == false && (text == null || text.isEmpty()))
			text = "X";

		// Break the text into lines and process each one of them separately:
		 
		if(bDraw && printerObject != null)
			if(pos.y + fm.getHeight() > rect.y + rect.height)
				return false;
		tok = new StringTokenizer(text, "\n\r", true);
		while(tok.hasMoreTokens())
		{
			tmpString = tok.nextToken();
			boolean skipLf = afterCr && tmpString.equals("\n");
			afterCr = tmpString.equals("\r");
			if(skipLf)
				continue;
			if(tmpString.equals("\n") || tmpString.equals("\r")) // Carriage return
			{
				if(!bDraw || printerObject == null)
				{
					pos.x = rect.x;
					pos.y += fm.getHeight();
				}
				else
				{
					// Check for page break:
					if(pos.y + 2*fm.getHeight() > rect.y + rect.height)
						return false;
					pos.x = rect.x;
					pos.y += fm.getHeight();
				}
				continue;
			}
			
			b = canDrawLineWorker(tmpString, rect, pos, g, alignment, bDraw, printerObject);
			if(!b)
				return false;
		}

		return true;
	}
	
	/**
	 * Only measures, but still moves startPos.
	 */
	public int calculateHeight(Rectangle rect, Point startPos, Graphics g)
	throws ReportPrinterException
	{
		return drawWorker(text, rect, startPos, g, alignment, false);
	}

	/**
	 * No printer object is passed, so lines keep moving down regardless of the bottom of rect.
	 */
	public void draw(Rectangle rect, Point pos, Graphics g) throws ReportPrinterException
	{
		drawWorker(text, rect, pos, g, alignment, true);
	}
	
	public void drawAll(Rectangle rect, Point pos, Graphics g) throws ReportPrinterException
	{
		drawWorker(text, rect, pos, g, alignment, true, null);
	}

}
