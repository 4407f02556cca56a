/*
 * Builds a read-only table of future benefit rows for one insurance and renders it as RTF or print
 * cells. The constructor queries cost rows and then capital rows from the ObjectSpaceManager,
 * keeping only those dated on or after the billing day, so mRows holds them in that query order.
 * getValueAt reads raw row attributes per column and getRTFValue formats them. The extra comment
 * column appears only when some row has a nonblank comment; it writes numbered footnote marks and
 * fills the commentsVector that the caller supplies.
 */
package ifactory.leonardo.model;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class RTFAufschubLebeFutureLeistungenModel extends AbstractTableModel
implements RTFTableData, PrintTableData, LeoAttrConstants, LeoIdConstants {
	/**
	 * Column positions shared by getValueAt, getRTFValue, alignment, headers and widths.
	 * COMMENT_INDEX equals COLUMN_COUNT, so the comment column lies outside the Swing column range
	 * and exists only in the RTF view, where getRTFColumnCount adds it.
	 */
	private static final int BEZEICHNUNG_INDEX = 0;
	private static final int VON_INDEX = 1;
	private static final int BIS_INDEX = 2;
	private static final int BETRAG_INDEX = 3;
	private static final int PERIODE_INDEX = 4;
	private static final int AUFSCHUB_INDEX = 5;
	private static final int FAKTOR_INDEX = 6;
	private static final int TOTAL_INDEX = 7;
	private static final int COMMENT_INDEX = 8;
	private static final int COLUMN_COUNT = 8;

    protected List<NamedObject> mRows = new ArrayList<>();
    private String mFaktorTitle;
    private int[] mColumnColors;

    /**
     * Footnote list set by the caller, with each entry holding the footnote number and then the
     * comment text. While it is null, comment cells render empty and nothing is collected.
     */
    private transient List<List<Object>> commentsVector;
    /**
     * Next footnote number; it starts at 1, only grows and is never reset.
     */
    private int commentsCounter = 1;
    
	public RTFAufschubLebeFutureLeistungenModel(ObjectSpaceManager m, String insurance) {
		mFaktorTitle = PrintMessages.getString("details.faktorpercent");
		
		// The interest rate is formatted and substituted into the placeholder of the factor title
		// through paramText.
		Number nf = (Number)m.getValue("zinsfuss");
		mFaktorTitle = IFStringUtils.paramText(mFaktorTitle, 
					       new String[] {IFStringUtils.formatDouble(nf)});
		
		// With a null billing day the date checks below fail, and no row is kept.
		Calendar date = m.getBillingday(false);
		List<NamedObject> v = m.queryObjects(Queries.getInsuranceKostenQuery(insurance));//Versicherungskosten
		Enumeration<NamedObject> e = Collections.enumeration(v);
		while(e.hasMoreElements()) {
			NamedObject no = e.nextElement();
			// Keeps rows whose datereal is on or after the billing day. A billing day of
			// 2020-01-01 and a datereal of 2019-12-31 make after() true, so that row is dropped.
			// Calendar.after returns false for an argument that is not a Calendar, so a row
			// without a datereal is kept.
			if(date != null && !date.after(no.getAttribute("datereal"))) {
				mRows.add(no);
			}
		}
		// Capital rows are appended after the cost rows and use the same date filter.
		v = m.queryObjects(Queries.getKapitalQuery(insurance));//Diverse kapitalleistungen
		e = Collections.enumeration(v);
		while(e.hasMoreElements()) {
			NamedObject no = e.nextElement();
			if(date != null && !date.after(no.getAttribute("datereal"))) {
				mRows.add(no);
			}
		}
	}
	@Override
	public int getRTFColumnColor(int col) {
		// Falls back to 8 for every column when no colors were set; otherwise col must be a valid
		// index into the array.
		return mColumnColors == null ? 8 : mColumnColors[col];
	}

    public void setRTFColumnColors(int[] colors) {
        mColumnColors = colors;
    }

    @Override
    public Object getCell(int col, int row) {
        // The argument order differs here: this method takes col, row, while getRTFValue takes
        // row, col.
        return getRTFValue(row,col);
    }

	@Override
	public String getRTFValue(int row, int col) {
		// For the comment column this yields an empty string, because getValueAt rejects column 8;
		// the comment text is read from the row attribute instead.
		Object val = getValueAt(row,col);
		switch (col) {
		case BEZEICHNUNG_INDEX:
			return LeoStringUtilities.formatString(val);
		case VON_INDEX:
			return LeoStringUtilities.formatSymbolicDate(val,0);
		case BIS_INDEX:
			return LeoStringUtilities.formatSymbolicDate(val,-1);
		case BETRAG_INDEX:
			return IFStringUtils.formatLong(val);
		case PERIODE_INDEX:
			try {
				// The period number indexes REPEAT_VALUES to pick a message key. A null value, a
				// non-number or an out-of-range index throws, and the result falls through to
				// String.valueOf.
				return MenuMessages.getString(REPEAT_VALUES[IFMath.intValue((Number)val)]);
			} catch (Exception x) {
			}
			return String.valueOf(val);
		case AUFSCHUB_INDEX:
			return valueToAufschubStr(val);
		case FAKTOR_INDEX:
			return LeoStringUtilities.formatString(val);
		case TOTAL_INDEX:
			return IFStringUtils.formatLong(val);
		case COMMENT_INDEX:
			// Every call for a row with a comment adds a new entry and advances the counter. Each
			// comment cell must therefore be rendered once, and in row order, to keep the marks in
			// step with the list; for example, comments on rows 0 and 2 give the marks 1) and 2).
			if (commentsVector != null) {
				String comment = (String)mRows.get(row).getAttribute("comment");
				if (!(comment == null || comment.isBlank())) {
					ArrayList<Object> entry = new ArrayList<>();
					entry.add(Integer.valueOf(commentsCounter));
					entry.add(comment);
					// An RTF group that sets a small font size around the footnote mark.
					String fn = "{\\fs12 "+commentsCounter+")}";
					commentsCounter++;
					commentsVector.add(entry);
					return fn;
				} else {
					return "";
				}
			}
			return "";
		default:
			return String.valueOf(val);			
		}
	}
	
	/**
	 * A null value means no deferral and uses the keinaufschub message. An Integer n selects the
	 * key "jahr"+n, so 3 gives jahr3. Any other type yields null.
	 */
	private String valueToAufschubStr(Object val) {
		if(val == null) return MenuMessages.getString("keinaufschub");
		if(val instanceof Integer) {
			int ii = ((Integer)val).intValue();
			return MenuMessages.getString("jahr"+ii);
		}
		return null;
	}

	@Override
	public Object getCellTotal(int row) {
		return null;
	}

	@Override
	public int getRTFAlignment(int row, int col) {
		// The amount, factor, total and comment columns share ALIGN_RIGHT; every other column uses
		// ALIGN_LEFT.
		switch (col) {
		case BEZEICHNUNG_INDEX:
			return ALIGN_LEFT;
		case VON_INDEX:
		case BIS_INDEX:
			return ALIGN_LEFT;
		case BETRAG_INDEX:
		case FAKTOR_INDEX:
		case TOTAL_INDEX:
      case COMMENT_INDEX:
			return ALIGN_RIGHT;
		default:
			return ALIGN_LEFT;
		}
	}

	@Override
	public String getRTFColumnHeader(int col) {
		switch (col) {
		case BEZEICHNUNG_INDEX:
			return PrintMessages.getString("details.bezeichnung");
		case VON_INDEX:
			return PrintMessages.getString("details.von");
		case BIS_INDEX:
			return PrintMessages.getString("details.bis");
		case BETRAG_INDEX:
			return PrintMessages.getString("details.betrag");
		case PERIODE_INDEX:
			return PrintMessages.getString("details.periodizitaet");
		case AUFSCHUB_INDEX:
			return LeonardoMessages.getString("aufschub");
		case FAKTOR_INDEX:
			return PrintMessages.getString("details.faktor");
		case TOTAL_INDEX:
			return PrintMessages.getString("details.kapbetrag");
		default:
			return "";
		}
	}

	@Override
	public String getRTFFooterValue(int col) {
		return "";
	}

	@Override
	public String getRTFRowHeader(int row) {
		return null;
	}

	@Override
	public int getSetLength(int set) {
		return getRowCount();
	}

	@Override
	public Object getSetTotal(int row) {
		return "";
	}
	
	@Override
	public Object getValueAt(int row, int column) {
		// The column is checked against getColumnCount, so only 0 to 7 pass. Any other column,
		// including the comment column, and any out-of-range row give an empty string.
		if (column >= 0 && column < getColumnCount()) {
			if(row >= 0 && row < getRowCount()) {
				NamedObject no = mRows.get(row);
				switch (column) {
				case BEZEICHNUNG_INDEX:
					return no.getAttribute("bezeichnung");
				case VON_INDEX:
					// Dates are already formatted here, with offset 0 for the start and -1 for the
					// end; getRTFValue then passes the result through formatSymbolicDate again.
					return LeoStringUtilities.formatSymbolicDate(no.getAttribute("fromdate"),0);
				case BIS_INDEX:
					return LeoStringUtilities.formatSymbolicDate(no.getAttribute("todate"),-1);
				case BETRAG_INDEX:
					return no.getAttribute("startvalue");
				case PERIODE_INDEX:
					return no.getAttribute("repeat-factor");
				case AUFSCHUB_INDEX:
					return no.getAttribute("aufschub");
				case FAKTOR_INDEX:
					return no.getAttribute("lebe_factor");
				case TOTAL_INDEX:
					return no.getAttribute("lebe_future");
				default:
					return "";
				}				
			}
		}
		return "";
	}
	@Override
	public boolean hasRTFColumnHeader() {
		return true;
	}

	@Override
	public boolean hasRTFFooter() {
		return false;
	}

	@Override
	public boolean hasRTFRowHeader() {
		return false;
	}

	@Override
	public boolean hasRTFBorder() {
		return true;
	}

	@Override
	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	@Override
	public int getRowCount() {
		return mRows.size();
	}
	
	@Override
	public int getRTFRowCount() {
		return mRows.size();
	}

	@Override
	public int getRTFColumnCount() {
		// Returns eight columns, or nine when any row has a nonblank comment.
		return getColumnCount() + (hasComments() ? 1 : 0);
	}

	@Override
	public int getRTFColumnWidth(int col) {
		switch (col) {
		case BEZEICHNUNG_INDEX:
			// Narrowing the name column by the comment column's 300 keeps the total at 9000 either
			// way: 1900+1050+1050+900+1200+1000+700+1200 = 9000, and
			// 1600+1050+1050+900+1200+1000+700+1200+300 = 9000.
			return 1900-(hasComments()?300:0);
		case VON_INDEX:
			return 1050;
		case BIS_INDEX:
			return 1050;
		case BETRAG_INDEX:
			return 900;
		case PERIODE_INDEX:
			return 1200;
		case AUFSCHUB_INDEX:
			return 1000;
		case FAKTOR_INDEX:
			return 700;
		case TOTAL_INDEX:
			return 1200;
    case COMMENT_INDEX:
      return 300;
		default:
			// Returns -1 for any column outside the known indexes.
			return -1;
		}
	}

	@Override
	public String getTableTitle() {
		return "";
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public int getRTFColumnStyle(int col) {
		return 0;
	}
	
	@Override
	public boolean rowHasSubTable(int row) {
		return false;
	}
	
	@Override
	public int getRTFSubTableColumnCount(int row) {
		return 0;
	}
	
	@Override
	public int getRTFSubTableRowCount(int row) {
		return 0;
	}

	@Override
	public String getRTFSubTableValue(int row, int col, int subrow) {
		return "";
	}
	
	@Override
	public String getRTFAlternativeString() {
		return null;
	}
	
	@Override
	public boolean hasRTFTotalRow() {
		return false;
	}

  @Override
	public List<RTFTableData> getTablesList() {
    return null;
  }

  /**
   * We don't have a row with totals, so no rows have to be marked as special
   */
  @Override
  public List<Integer> getSpecialRows() {
    return new ArrayList<Integer>();
  }

  @Override
  public StackedFreeChartHandler getStackedFreeChartHandler() {
    return null;
  }

  @Override
  public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
    return null;
  }

  @Override
  public String getTableFootnote() {
    return null;
  }

  @Override
  public boolean isNormalTextRTFAlternativeString()  {
    return false;
  }

  @Override
  public boolean isWideColumn(int col) {
    return false;
  }

  @Override
  public  List<Integer> getWideColumns()  {
    return new ArrayList<Integer>();
  }

  public boolean hasComments() {
  	boolean hasComments = false;
  	// Stops at the first row with a nonblank comment. The comment attribute must be a String for
  	// the cast below to succeed.
  	for (int i=0; (i<getRowCount()) && !hasComments; i++) {
  		Object o = mRows.get(i).getAttribute("comment");
  		hasComments = ((o != null) && !((String)o).isBlank());
  	}
  	return hasComments;
  }

  @Override
  public List<List<Object>> getCommentsVector() {
  	// Returns the caller's list as getRTFValue has filled it, or null if none was set.
  	return commentsVector;
  }

  public void setCommentsVector(List<List<Object>> commentsVector) {
  	this.commentsVector = commentsVector;
  }
}
