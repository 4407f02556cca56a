/*
 * Lays out and prints a table from a PrintTableData source as a row of column titles, one row per
 * data index up to the longest column, and an optional totals row with an optional label. Each
 * cell's text is formatted by its column type and measured or drawn by a PrintTextWorker inside a
 * rectangle inset from the cell box. The measuring methods mirror the drawing methods, and draw()
 * uses them to test each piece against the space left in mClip before drawing it. When a piece
 * does not fit, draw() calls getNewPage and repeats the header on the new page. The field
 * rowOnNewPage carries the row where such a break happened. Column pixel widths are always the
 * descriptor width plus two, times the width of '_' in the current font.
 */
package ifactory.printing;

import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.gui.querytable.DeDsQuotaTitleModel;
import ifactory.leonardo.gui.querytable.DeRegressQuotaTitleModel;
import ifactory.leonardo.gui.querytable.IvDsQuotaTitleModel;
import ifactory.leonardo.gui.querytable.IvRegressQuotaTitleModel;
import ifactory.leonardo.gui.querytable.QueryModel;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

public class PrintColumnTable extends PrinterObject implements TableConstants
{
  /**
   * Style codes for mStyle: STYLE_BLACK draws every box in the current color, STYLE_BLACKHEADER
   * does so only for header boxes, and any other value draws boxes in light gray.
   */
  public static final int STYLE_GRAY = 0;
  public static final int STYLE_BLACKHEADER = 1;
  public static final int STYLE_BLACK = 2;
  private PrintTableData mData;
  private List<ColumnDescriptor> mColumns;
  private int mStyle;
  /**
   * Label drawn in front of or above the totals; null or empty means no label cell is measured or
   * drawn.
   */
  private String mFooter;
  /**
   * Alignment passed to PrintTextWorker for every column title.
   */
  private int mHeaderAlignment;
  /**
   * Zero puts the label on its own line across the whole table width with totals below it; a
   * positive value makes the label span the first mFooterOffset columns on the totals line, and
   * totals then start at that column.
   */
  private int mFooterOffset;
  /**
   * Stays -1 unless draw() breaks a page, then holds the row index (or maxCells for the totals)
   * being moved; draw() resets it to -1 before returning, and a value other than -1 on entry makes
   * draw() skip the header block and start at that row.
   */
  private int rowOnNewPage = -1;

  /**
   * Takes the data, the column list and the formatting settings from the descriptor; both
   * measuring and drawing read them from these fields.
   */
  public PrintColumnTable(PrinterObjectParent p, ColumnTableDescriptor dsc)
  {
    super(p);
    mData = dsc.getData();
    mColumns = dsc.getColumns();
    mStyle = dsc.getStyle();
    mFooter = dsc.getFooterText();
    mHeaderAlignment = dsc.getHeaderAlignment();
    mFooterOffset = dsc.getFooterOffset();
  }

  /**
   * Height is borderHeight (half the default font's line height) plus the wrapped text height, so
   * a missing row or a null cell still yields borderHeight; e.g. a 14-pixel default font gives 7,
   * plus 28 for two text lines makes 35.
   */
  protected int calculateCellHeight(Rectangle clip, Graphics g,
    int colIndex, int rowIndex) throws ReportPrinterException
  {
    FontMetrics fm = g.getFontMetrics();
    int borderHeight = g.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
    int borderWidth = fm.charWidth('_');
    int height = borderHeight;

    // Row existence is checked with the column's position in mColumns, while the cell itself is
    // read with the descriptor's data index.
    if(rowIndex < mData.getSetLength(colIndex))
    {
      ColumnDescriptor set = getColumnDescriptor(colIndex);
      Object cellData = mData.getCell(set.getIndex(), rowIndex);
      if(cellData != null)
      {
        String cellText;
        // Type codes must match drawCell so the text that is measured is the same as the text that
        // is drawn; types 3 and 4 differ only in the second argument to formatSymbolicDate, and
        // unknown types print "???".
        switch(set.getType())
        {
          case 0:
            cellText = cellData.toString();
            break;

          case 1:
            cellText = IFStringUtils.formatLong(cellData);
            break;

          case 2:
            cellText = IFStringUtils.formatDouble(cellData);
            break;

          case 3:
            cellText = LeoStringUtilities.formatSymbolicDate(cellData, 0);
            break;

          case 4:
            cellText = LeoStringUtilities.formatSymbolicDate(cellData, -1);
            break;

          case 5:
            cellText = IFStringUtils.formatDouble(cellData);
            break;

          case 6:
            // Type 6 shows the integer part of a Number and "-" for anything else.
            if(cellData instanceof Number)
              cellText = String.valueOf(((Number) cellData).intValue());
            else
              cellText = "-";
            break;

          default:
            cellText = "???";
            break;
        }

        PrintTextWorker worker = new PrintTextWorker(cellText, set.getAlignment());
        // Text is inset by one '_' width on each side and by half borderHeight at the top; the
        // full clip height is offered here, while drawCell subtracts borderHeight.
        Rectangle r = new Rectangle(clip.x + borderWidth, clip.y + borderHeight / 2,
          clip.width - 2 * borderWidth, clip.height);
        height += worker.calculateHeight(	r,
                new Point(r.x, r.y),
                g
        );
      }
    }

    return height;
  }

  /**
   * Each column costs (width + 2) * charWidth('_') - 1 and one pixel is added back, because
   * neighbouring boxes share one border line; e.g. widths 10 and 5 at 6 pixels give 71 + 41 + 1 =
   * 113.
   */
  protected int calculateCellsWidth(Graphics g, int columnCount)
  {
    int width = 0;
    ColumnDescriptor set;

    FontMetrics fm = g.getFontMetrics();

    // columnCount larger than the column count is clamped, so passing mColumns.size() gives the
    // whole table width.
    for(int s = 0; s < Math.min(mColumns.size(), columnCount); s++)
    {
      set = getColumnDescriptor(s);
      width += (set.getWidth() + 2) * fm.charWidth('_') - 1;
    }

    return width + 1;
  }

  /**
   * With mFooterOffset 0 the label is its own line, and the result is that line's height plus the
   * tallest totals cell; with a positive offset the label height only competes with the totals
   * cells for the row's maximum.
   */
  protected int calculateFooterHeight(Rectangle clip, Graphics g) throws ReportPrinterException
  {
    ColumnDescriptor set;
    FontMetrics fm = g.getFontMetrics();
    int maxCellHeight = 0;
    int borderHeight = g.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
    int borderWidth = fm.charWidth('_');
    int totalsHeaderHeight = 0;

    Point pos = new Point(clip.x, clip.y);
    if(mFooter != null && !mFooter.isEmpty())
    {
      // "Totals" width
      int tableWidth = calculateCellsWidth(g, (mFooterOffset > 0) ? mFooterOffset : mColumns.size());

      PrintTextWorker worker = new PrintTextWorker(mFooter, 0);
      Rectangle r = new Rectangle(clip.x, clip.y, tableWidth, clip.height);
      int totalsTextHeight = worker.calculateHeight(new Rectangle(r.x + borderWidth, r.y + borderHeight / 2,
                      r.width - 2 * borderWidth, r.height),
              new Point(r.x + borderWidth, r.y + borderHeight / 2),
              g);
      if (mFooterOffset == 0) {
        totalsHeaderHeight = totalsTextHeight + borderHeight;
        r.height = totalsHeaderHeight;
      } else
        maxCellHeight = totalsTextHeight + borderHeight;
    }

    // Every column is measured here, starting from column 0, whatever mFooterOffset is.
    for(int i = 0; i < mColumns.size(); i++)
    {
      set = getColumnDescriptor(i);
      int width = (set.getWidth() + 2) * fm.charWidth('_');

      Rectangle r = new Rectangle( pos.x,
              pos.y,
              width,
              clip.height - totalsHeaderHeight);

      String totalText = "";
      // Columns without a footer are measured with empty text, so they still contribute
      // borderHeight plus the height of an empty string.
      if(set.hasFooter())
      {
        Object cellObj = mData.getSetTotal(set.getIndex());
        // Date types 3 and 4 fall to the default branch, so their totals stay empty.
        if(cellObj != null)
          switch(set.getType())
          {
            case 0:
              totalText = cellObj.toString();
              break;

            case 1:
              totalText = IFStringUtils.formatLong(cellObj);
              break;

            case 2:
            case 5:
              totalText = IFStringUtils.formatDouble(cellObj);
              break;

            case 6:
              if(cellObj instanceof Number)
                totalText = String.valueOf(((Number) cellObj).intValue());
              else
                totalText = "-";
              break;

            default:
              break;
          }
      }

      PrintTextWorker worker = new PrintTextWorker(totalText, set.getAlignment());
      int cellHeight = worker.calculateHeight(new Rectangle(r.x + borderWidth, r.y + borderHeight / 2,
                      r.width - 2 * borderWidth, r.height),

              new Point(r.x + borderWidth, r.y + borderHeight / 2), g);
      cellHeight += borderHeight;
      if(cellHeight > maxCellHeight)
        maxCellHeight = cellHeight;
      pos.x += width;
      // Each later column starts below the label line, or on the same line when no label line was
      // added.
      pos.y = clip.y + totalsHeaderHeight;
    }

    return maxCellHeight + totalsHeaderHeight;
  }

  /**
   * Height is the tallest title, after wrapping to its column's inset width, plus borderHeight;
   * each column is measured on its own even where drawHeader later merges two columns.
   */
  protected int calculateHeaderHeight(Rectangle clip, Graphics g) throws ReportPrinterException
  {
    ColumnDescriptor set;
    FontMetrics fm = g.getFontMetrics();
    int maxCellHeight = 0;
    int borderHeight = g.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
    int borderWidth = fm.charWidth('_');

    Point pos = new Point(clip.x, clip.y);

    for(int i = 0; i < mColumns.size(); i++)
    {
      set = getColumnDescriptor(i);
      int width = (set.getWidth() + 2) * fm.charWidth('_');

      Rectangle r = new Rectangle( pos.x,
              pos.y,
              width,
              clip.height);

      PrintTextWorker worker = new PrintTextWorker(set.getTitle(), mHeaderAlignment);
      int cellHeight = worker.calculateHeight(new Rectangle(r.x + borderWidth, r.y + borderHeight / 2,
                      r.width - 2 * borderWidth, r.height),

              new Point(r.x + borderWidth, r.y + borderHeight / 2), g);
      cellHeight += borderHeight;
      if(cellHeight > maxCellHeight)
        maxCellHeight = cellHeight;
      pos.x += width;
      pos.y = clip.y;
    }

    return maxCellHeight;
  }

  /**
   * Measures the table as one continuous block with no page breaks: header only when there are
   * rows, each row less one shared border pixel, then the totals, plus one; e.g. header 20, two
   * rows of 18 and totals 20 give 20 + 17 + 17 + 20 + 1 = 75. The cursor is left at the clip's
   * left edge below the table.
   */
  @Override
  public int calculateHeight(Rectangle clip, Point cursor, Graphics g)
    throws ReportPrinterException
  {
    int tableWidth = calculateTableWidth(g);
    if((cursor.x + tableWidth) > clip.x + clip.width) {
    }

    Point pos = new Point(cursor);
    int headerHeight, rowHeight, totalsHeight;
    int height = 0;
    int maxCells = getMaxCells();

    // With no rows at all neither header nor rows are measured, but totals still are if any column
    // has a footer.
    if(maxCells > 0)
    {
      headerHeight =
              calculateHeaderHeight( new Rectangle( pos.x,
                      pos.y,
                      clip.width - (pos.x - clip.x),
                      clip.height),
                      g);
      pos.y += headerHeight;
      height += headerHeight;
    }

    for(int c = 0; c < maxCells; c++)
    {
      rowHeight = calculateRowHeight( new Rectangle(  pos.x,
              pos.y,
              clip.width - (pos.x - clip.x),
              clip.height),
              g, c);

      // Consecutive rows overlap by one pixel so their boxes share a border line; draw() advances
      // the cursor the same way.
      pos.y += rowHeight - 1;
      height += rowHeight - 1;
    }

    if(hasFooter())
    {
      totalsHeight = calculateFooterHeight( new Rectangle(pos.x,
              pos.y,
              clip.width - (pos.x - clip.x),
              clip.height),
              g);
      pos.y += totalsHeight;
      height += totalsHeight;
    }

    cursor.x = clip.x;
    cursor.y = pos.y;

    return height + 1;
  }

  /**
   * Row height is the tallest cell in row c across all columns, each measured at its own column
   * width.
   */
  protected int calculateRowHeight(Rectangle clip, Graphics g, int c) throws ReportPrinterException
  {
    ColumnDescriptor set;
    int cellHeight;
    FontMetrics fm = g.getFontMetrics();
    int maxCellHeight = 0;

    Point pos = new Point(clip.x, clip.y);

    for(int i = 0; i < mColumns.size(); i++)
    {
      set = getColumnDescriptor(i);
      int width = (set.getWidth() + 2) * fm.charWidth('_');

      Rectangle r = new Rectangle(	pos.x,
              pos.y,
              width,
              clip.height);

      cellHeight = calculateCellHeight(r, g, i, c);
      if(cellHeight > maxCellHeight)
        maxCellHeight = cellHeight;
      pos.x += width;
      pos.y = clip.y;
    }

    return maxCellHeight;
  }

  protected int calculateTableWidth(Graphics g)
  {
    return calculateCellsWidth(g, mColumns.size());
  }

  /**
   * Draws in order: header with the first row, then the remaining rows, then the totals, testing
   * each against the space between mCursor.y and the clip bottom and calling getNewPage when it
   * does not fit.
   */
  @Override
  protected void draw() throws ReportPrinterException
  {
    int tableWidth = calculateTableWidth(mGraphics);
    if((mCursor.x + tableWidth) > mClip.x + mClip.width) {
    }

    int maxCells = getMaxCells();
    int headerHeight = 0;
    int rowHeight = 0;

    // The header is only ever placed together with row 0, so a header is never left alone at the
    // bottom of a page.
    if(maxCells > 0 && rowOnNewPage == -1)
    {
      // see if header fits! If not, move it to the next page!
      headerHeight =
              calculateHeaderHeight( new Rectangle(  mCursor.x,
                      mCursor.y,
                      mClip.width - (mCursor.x - mClip.x),
                      mClip.height),
                      mGraphics);
      rowHeight =
              calculateRowHeight( new Rectangle(  mCursor.x,
                      mCursor.y,
                      mClip.width - (mCursor.x - mClip.x),
                      mClip.height),
                      mGraphics, 0);

      // Free space is the clip bottom minus the cursor; e.g. clip y 50 and height 700 with the
      // cursor at 700 leave 50, so a 20-pixel header plus a 35-pixel row goes to a new page.
      if((rowHeight + headerHeight ) <= (mClip.y + mClip.height) - mCursor.y)
      {
        if(headerHeight > 0)
        {
          drawHeader( new Rectangle(  mCursor.x,
                  mCursor.y,
                  mClip.width - (mCursor.x - mClip.x),
                  headerHeight),
                  mGraphics);
          mCursor.y += headerHeight;
        }
        drawRow( new Rectangle(  mCursor.x,
                mCursor.y,
                mClip.width - (mCursor.x - mClip.x),
                rowHeight),
                mGraphics, 0);
        mCursor.y += rowHeight - 1;
      } else {
        // The requested height is the header plus the first row; both are then drawn at the new
        // cursor position.
        getNewPage(rowHeight + headerHeight);
        if(headerHeight > 0)
        {
          drawHeader( new Rectangle(  mCursor.x,
                  mCursor.y,
                  mClip.width - (mCursor.x - mClip.x),
                  headerHeight),
                  mGraphics);
          mCursor.y += headerHeight;
        }
        drawRow( new Rectangle(  mCursor.x,
                mCursor.y,
                mClip.width - (mCursor.x - mClip.x),
                rowHeight),
                mGraphics, 0);

        mCursor.y += rowHeight - 1;
      }
    }
    // Row 0 was already drawn with the header unless a break had been recorded, in which case
    // drawing resumes at the recorded row.
    int startingRow = 1;
    if (rowOnNewPage != -1)
      startingRow = rowOnNewPage;

    for(int c = startingRow; c < maxCells; c++)
    {
      rowHeight =
              calculateRowHeight( new Rectangle(  mCursor.x,
                      mCursor.y,
                      mClip.width - (mCursor.x - mClip.x),
                      mClip.height),
                      mGraphics, c);
      if(rowHeight <= (mClip.y + mClip.height) - mCursor.y)
      {
        drawRow( new Rectangle(  mCursor.x,
                mCursor.y,
                mClip.width - (mCursor.x - mClip.x),
                rowHeight),
                mGraphics, c);
      } else {
        // draw the header and the row at the beginning of the page.
        int offset = mCursor.x;
        // The break row is recorded before getNewPage is called.
        rowOnNewPage = c;
        getNewPage(headerHeight + rowHeight);
        // The x position saved before the page change is put back, so the table keeps its
        // horizontal place on the new page.
        mCursor.x = offset;
        // The header is repeated above the moved row, using the headerHeight measured at the start
        // of this call.
        drawHeader( new Rectangle(  mCursor.x,
                mCursor.y,
                mClip.width - (mCursor.x - mClip.x),
                headerHeight),
                mGraphics);
        mCursor.y += headerHeight;
        drawRow( new Rectangle(  mCursor.x,
                mCursor.y,
                mClip.width - (mCursor.x - mClip.x),
                rowHeight),
                mGraphics, c);
      }
      // Applies after both branches; one pixel is held back so that the next row shares this row's
      // bottom border.
      mCursor.y += rowHeight - 1;
    }

    // Totals depend on any column having a footer, not on mFooter.
    if(hasFooter())
    {
      int totalsHeight =
              calculateFooterHeight( new Rectangle(  mCursor.x,
                      mCursor.y,
                      mClip.width - (mCursor.x - mClip.x),
                      mClip.height),
                      mGraphics);

      if(totalsHeight <= (mClip.y + mClip.height) - mCursor.y)
      {
        drawTotals( new Rectangle(  mCursor.x,
                mCursor.y,
                mClip.width - (mCursor.x - mClip.x),
                totalsHeight),
                mGraphics);
        mCursor.y += totalsHeight;
      } else {
        // draw the header and the totals at the beginning of the page.
        int offset = mCursor.x;
        // maxCells marks that only the totals were moved to the new page.
        rowOnNewPage = maxCells;
        getNewPage(totalsHeight + headerHeight);
        mCursor.x = offset;
        drawHeader( new Rectangle(  mCursor.x,
                mCursor.y,
                mClip.width - (mCursor.x - mClip.x),
                headerHeight),
                mGraphics);
        mCursor.y += headerHeight;
        drawTotals( new Rectangle(  mCursor.x,
                mCursor.y,
                mClip.width - (mCursor.x - mClip.x),
                totalsHeight),
                mGraphics);
        mCursor.y += totalsHeight;
      }
    }
    // Reset so that the next call to draw() starts again with the header and row 0.
    rowOnNewPage = -1;
    mCursor.x = mClip.x;
  }

  /**
   * The rectangle starts one pixel inside the box at the top and left; thin lines are light gray
   * and the previous color is put back, thick lines use the current color. Header boxes are one
   * pixel shorter than other boxes.
   */
  protected void drawBox(Rectangle box, Graphics g, boolean thick)
  {
    drawBox(box, g, thick, false);
  }

  protected void drawBox(Rectangle box, Graphics g, boolean thickLine, boolean isHeader)
  {
    int diff = 1;
    if (isHeader)
      diff = 2;
    if(!thickLine)
    {
      Color oldColor = g.getColor();
      g.setColor(Color.lightGray);
      g.drawRect(box.x + 1, box.y + 1, box.width - 1, box.height - diff);
      g.setColor(oldColor);
    } else
      g.drawRect(box.x + 1, box.y + 1, box.width - 1, box.height - diff);
  }

  /**
   * For the four quota title model types, cells get no box and no horizontal inset, and drawHeader
   * draws nothing.
   */
  private boolean isTitleTable()
  {
    return (mData instanceof IvDsQuotaTitleModel)
        || (mData instanceof IvRegressQuotaTitleModel)
        || (mData instanceof DeDsQuotaTitleModel)
        || (mData instanceof DeRegressQuotaTitleModel);
  }
  
  protected void drawCell(Rectangle clip, Graphics g, int colIndex, int rowIndex)
    throws ReportPrinterException
  {
    // Cell boxes are thick only for STYLE_BLACK, and thin otherwise.
    if (!isTitleTable())
      drawBox(clip, g, mStyle == PrintColumnTable.STYLE_BLACK);

    FontMetrics fm = g.getFontMetrics();
    int borderHeight = g.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
    int borderWidth = fm.charWidth('_');
    if (isTitleTable()) {
      borderWidth = 0;
    }

    if(rowIndex < mData.getSetLength(colIndex))
    {
      ColumnDescriptor set = getColumnDescriptor(colIndex);
      Object cellData = mData.getCell(set.getIndex(), rowIndex);
      if(cellData != null)
      {
        String cellText;
        switch(set.getType())
        {
          case 0:
            cellText = cellData.toString();
            break;

          case 1:
            cellText = IFStringUtils.formatLong(cellData);
            break;

          case 2:
            cellText = IFStringUtils.formatDouble(cellData);
            break;

          case 3:
            cellText = LeoStringUtilities.formatSymbolicDate(cellData, 0);
            break;

          case 4:
            cellText = LeoStringUtilities.formatSymbolicDate(cellData, -1);
            break;

          case 5:
            cellText = IFStringUtils.formatDouble(cellData);
            break;

          case 6:
            if(cellData instanceof Number)
              cellText = String.valueOf(((Number) cellData).intValue());
            else
              cellText = "-";
            break;

          default:
            cellText = "???";
            break;
        }

        PrintTextWorker worker = new PrintTextWorker(cellText, set.getAlignment());
        // Unlike calculateCellHeight, the drawing area loses borderHeight from its height, leaving
        // half a border below the text.
        Rectangle r = new Rectangle(clip.x + borderWidth, clip.y + borderHeight / 2,
          clip.width - 2 * borderWidth, clip.height - borderHeight);
        
        
        // The font is switched to bold or plain according to isBoldRow, and a new Font is made
        // only when the style differs. The font stays set on g after the call, and the next drawn
        // cell switches it again.
        Font font = g.getFont();
        if (isBoldRow(rowIndex)) {
          if (font.getStyle() != Font.BOLD)
            g.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
        } else {
          if (font.getStyle() != Font.PLAIN)
            g.setFont(new Font(font.getName(), Font.PLAIN, font.getSize()));
        }

        worker.draw(	r,
                new Point(r.x, r.y),
                g
        );
      }
    }
  }

  /**
   * Returns false for every row; an overriding class can return true to print a row's cells in
   * bold.
   */
  public boolean isBoldRow(int rowIndex)
  {
    return false;
  }
  /**
   * Draws one box per title; when a QueryModel marks a column as wide, the box spans that column
   * and the next one, shows only the first title, and skips the next column. A wide column must
   * not be the last one, since the next descriptor is read with List.get.
   */
  protected void drawHeader(Rectangle rect, Graphics g) throws ReportPrinterException
  {
    ColumnDescriptor set;
    FontMetrics fm = g.getFontMetrics();
    int borderHeight = g.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
    int borderWidth = fm.charWidth('_');
    Point pos = new Point(rect.x, rect.y);
      
    if (isTitleTable())
      return;

    for(int column = 0; column < mColumns.size(); column++)
    {
      set = getColumnDescriptor(column);
      int width = (set.getWidth() + 2) * fm.charWidth('_');
      
      boolean isWideColumn = false;
      if((mData instanceof QueryModel))
      {
        QueryModel queryModel = (QueryModel) mData;
        isWideColumn = queryModel.isWideColumn(column);
      }

      // a wide column's title spans the following column as well
      if(isWideColumn)
      {
        ColumnDescriptor nextSet = getColumnDescriptor(column + 1);
        int nextWidth = (nextSet.getWidth() + 2) * fm.charWidth('_');
        width += nextWidth;
      }

      Rectangle r = new Rectangle( pos.x,
              pos.y,
              width,
              rect.height);
      // Header boxes are thick for both STYLE_BLACKHEADER and STYLE_BLACK.
      drawBox(r, g, mStyle == PrintColumnTable.STYLE_BLACKHEADER
              || mStyle == PrintColumnTable.STYLE_BLACK, true);

      PrintTextWorker worker = new PrintTextWorker(set.getTitle(), mHeaderAlignment);
      worker.draw(new Rectangle(r.x + borderWidth, r.y + borderHeight / 2,
        r.width - 2 * borderWidth, r.height - borderHeight),
              new Point(r.x + borderWidth, r.y + borderHeight / 2), g);
      // Boxes advance by width - 1 so neighbours share one border line, matching the - 1 per
      // column in calculateCellsWidth.
      pos.x += width - 1;
      pos.y = rect.y;
      if(isWideColumn)
        column++;
    }
  }


  /**
   * Draws row c as one cell per column, each as wide as its column, with neighbouring boxes
   * overlapping by one pixel.
   */
  protected void drawRow(Rectangle rect, Graphics g, int c) throws ReportPrinterException
  {
    ColumnDescriptor set;
    FontMetrics fm = g.getFontMetrics();

    Point pos = new Point(rect.x, rect.y);

    for(int column = 0; column < mColumns.size(); column++)
    {
      set = getColumnDescriptor(column);
      int width = (set.getWidth() + 2) * fm.charWidth('_');
      Rectangle r = new Rectangle( pos.x, pos.y, width, rect.height);

      drawCell(r, g, column, c);
      pos.x += width - 1;
      pos.y = rect.y;
    }
  }

  /**
   * Draws the totals row: the optional label in bold, then from column mFooterOffset on, each
   * total in bold. rect.height is expected to come from calculateFooterHeight.
   */
  protected void drawTotals(Rectangle rect, Graphics g) throws ReportPrinterException
  {
    ColumnDescriptor set;
    FontMetrics fm = g.getFontMetrics();
    int borderHeight = g.getFontMetrics(ReportPrinter.defaultFont).getHeight() / 2;
    int borderWidth = fm.charWidth('_');
    int totalsHeaderHeight = 0;

    Point pos = new Point(rect.x, rect.y);
    if(mFooter != null && !mFooter.isEmpty())
    {
      Font font = g.getFont();
      // Bold applies only to the label; the saved font is put back once the label is drawn.
      g.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
      // "Totals" width
      int tableWidth = calculateCellsWidth(g, (mFooterOffset > 0) ? mFooterOffset : mColumns.size());

      PrintTextWorker worker = new PrintTextWorker((mFooter == null) ? "" : mFooter, 0);
      Rectangle r = new Rectangle(rect.x, rect.y, tableWidth, rect.height);

      // With offset 0 the label box is the text height plus borderHeight; e.g. 14 + 7 gives a
      // 21-pixel box, and the cells start 20 pixels lower so that they share its bottom edge.
      if (mFooterOffset == 0) {
        int mFooterHeight = worker.calculateHeight(new Rectangle(r.x + borderWidth, r.y + borderHeight / 2,
                r.width - 2 * borderWidth, r.height),
                new Point(r.x + borderWidth, r.y + borderHeight / 2),
                g);
        totalsHeaderHeight = mFooterHeight + borderHeight - 1;
        r.height = totalsHeaderHeight + 1;
      }
      drawTotalsBox(r, g, mStyle == PrintColumnTable.STYLE_BLACK);
      worker.draw(new Rectangle(r.x + borderWidth, r.y + borderHeight / 2,
                      r.width - 2 * borderWidth, r.height - borderHeight),
              new Point(r.x + borderWidth, r.y + borderHeight / 2), g);
      // The cells go below the label line when the offset is 0, or to its right, sharing the label
      // box's right edge, otherwise.
      if (mFooterOffset == 0)
        pos.y += r.height - 1;
      else
        pos.x += tableWidth - 1;
      g.setFont(font);
    }

    for(int column = mFooterOffset; column < mColumns.size(); column++)
    {
      set = getColumnDescriptor(column);
      int width = (set.getWidth() + 2) * fm.charWidth('_');

      Rectangle r = new Rectangle(pos.x, pos.y, width, rect.height - totalsHeaderHeight);
      // Below a separate label line, totals cells get plain boxes; beside the label they get
      // totals boxes with the inner line.
      if (mFooterOffset == 0)
        drawBox(r, g, mStyle == PrintColumnTable.STYLE_BLACK);
      else
        drawTotalsBox(r, g, mStyle == PrintColumnTable.STYLE_BLACK);

      String totalText = "";
      if(set.hasFooter())
      {
        Object cellObj = mData.getSetTotal(set.getIndex());
        if(cellObj != null)
          switch(set.getType())
          {
            case 0:
              totalText = cellObj.toString();
              break;

            case 1:
              totalText = IFStringUtils.formatLong(cellObj);
              break;

            case 2:
            case 5:
              totalText = IFStringUtils.formatDouble(cellObj);
              break;

            case 6:
              if(cellObj instanceof Number)
                totalText = String.valueOf(((Number) cellObj).intValue());
              else
                totalText = "-";
              break;

            default:
              break;
          }
      }
      Font font = g.getFont();
      // Bold is set from the current font for each totals cell and is not put back, so g keeps the
      // bold font after the method returns.
      g.setFont(new Font(font.getName(), Font.BOLD, font.getSize()));
      PrintTextWorker worker = new PrintTextWorker(totalText, set.getAlignment());
      worker.draw(new Rectangle(r.x + borderWidth, r.y + borderHeight / 2,
                      r.width - 2 * borderWidth, r.height - borderHeight),
              new Point(r.x + borderWidth, r.y + borderHeight / 2), g);
      pos.x += width - 1;
      pos.y = rect.y + totalsHeaderHeight;
    }
  }

  /**
   * Draws a normal box plus a horizontal line four pixels below its top; the line is light gray,
   * and the color is put back, unless the box is thick.
   */
  protected void drawTotalsBox(Rectangle box, Graphics gr, boolean thick)
  {
    drawBox(box, gr, thick);
    if(!thick)
    {
      Color oldColor = gr.getColor();
      gr.setColor(Color.lightGray);
      gr.drawLine(box.x + 1, box.y + 4, box.x + 1 + box.width - 1, box.y + 4);
      gr.setColor(oldColor);
    } else
      gr.drawLine(box.x + 1, box.y + 4, box.x + 1 + box.width - 1, box.y + 4);

  }


  /**
   * Uses List.get, so an index outside the column list throws IndexOutOfBoundsException.
   */
  public ColumnDescriptor getColumnDescriptor(int index)
  {
    return mColumns.get(index);
  }

  /**
   * Row count is the longest column, read by position in mColumns; 0 for no columns or empty
   * columns, in which case draw() places no header and no rows.
   */
  protected int getMaxCells()
  {
    int maxCells = 0, len; // to calculate the max num of rows

    for(int s = 0; s < mColumns.size(); s++)
    {
      len = mData.getSetLength(s);
      if(len > maxCells)
        maxCells = len;
    }

    return maxCells;
  }

  /**
   * True as soon as any column has a footer; this alone decides whether totals are measured and
   * drawn.
   */
  protected boolean hasFooter()
  {
    Enumeration<ColumnDescriptor> i = Collections.enumeration(this.mColumns);
    ColumnDescriptor set;

    while(i.hasMoreElements())
    {
      set = i.nextElement();
      if(set.hasFooter())
        return true;
    }

    return false;
  }


}
