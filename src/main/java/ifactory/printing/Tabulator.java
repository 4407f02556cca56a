package ifactory.printing;

import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 Specifies how much blank area should lie at the beginning from the next printed element.
 Each one is the width of a character, which is '_' here.
*/
public class Tabulator extends PrinterObject
{

  /**
   * This width is shared by all Tabulators and measured once with the first font used. Later tabs
   * in another font reuse it.
   */
  static int hWidth;
  /** number of blank characters */
  int hMove;
  /** Tabulator's  font */
  Font moveFont;

      /**
      * Constructor
      * @param p the container
      * @param tab spacing in horizontal way
      */
      public Tabulator(PrinterObjectParent p, int tab)
      {
          // This takes ReportPrinter.defaultFont as it is at construction time.
          this(p, ReportPrinter.defaultFont, tab);
      }

      /**
      * Constructor
      * @param p the container
      * @param tabFont the specified font
      * @param tab spacing in horizontal way
      */
      public Tabulator(PrinterObjectParent p, Font tabFont, int tab)
      {
          super(p);
          moveFont = tabFont;
          hMove = tab;
      }

      /*
      * int calculateHeight(Rectangle rect, Point p, Graphics g)
      * @param   rect  clip rectangle
      * @param   p the private coordinates data
      * @param   g  graphic context
      * @return  always 0; only the cursor position is moved
      */
      @Override
      public int calculateHeight(Rectangle rect, Point p, Graphics g)
      {
          // 0 means the width has not been measured yet.
          if (hWidth == 0)
              hWidth = g.getFontMetrics(moveFont).charWidth(ReportPrinter.SPACING_CHARACTER);
          // The tab only moves the cursor right; a cursor already past the stop stays. Example:
          // rect.x 20, hMove 4 and a width of 5 give x 40.
          if (p.x < rect.x + (hMove * hWidth))
              p.x = rect.x + (hMove * hWidth);
          // A tab takes no vertical space.
          return 0;
      }

      /*
      * Moves the cursor to the tab position.
      */
      @Override
      protected void draw()
      {
          // lazily determine the shared character width
          if (hWidth == 0)
          {
              hWidth = mGraphics.getFontMetrics(moveFont).charWidth(ReportPrinter.SPACING_CHARACTER);
          }
          // reposition cursor to the beginning of the next character
          if (mCursor.x < mClip.x + (hMove * hWidth))
          {
              mCursor.x = mClip.x + (hMove * hWidth);
          }
      }

}
