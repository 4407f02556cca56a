/*
 * Builds a seven-column table of capital items for one insurance and serves it both as a Swing
 * table model and as RTF and print table data. The constructor fills mRows once from a query,
 * filtered against the billing day, and every later call reads from that list. getValueAt returns
 * the raw attribute for each column. getRTFValue turns it into a display string and adds a
 * computed total row at index getRowCount(). The other methods give fixed layout answers such as
 * headers, widths and alignment.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.SwingConstants;
import javax.swing.table.AbstractTableModel;

public class RTFLebeFutureKapitalModel extends AbstractTableModel 
	implements RTFTableData, PrintTableData, LeoAttrConstants, LeoIdConstants {
	//### Constants
	private static final int BEZEICHNUNG_INDEX = 0;
	private static final int VON_INDEX = 1;
	private static final int BIS_INDEX = 2;
	private static final int BETRAG_INDEX = 3;
	private static final int PERIODE_INDEX = 4;
	private static final int FAKTOR_INDEX = 5;
	private static final int TOTAL_INDEX = 6;
	/**
	 * Derived from the last index, so it is 7 only while TOTAL_INDEX is the highest index. A new
	 * column needs a new index here and a case in every switch below.
	 */
	private static final int COLUMN_COUNT = TOTAL_INDEX + 1;

	//### Fields
	protected List<NamedObject> mRows = new ArrayList<NamedObject>();
    /**
     * Starts as the raw message text and is replaced in the constructor by the same text with the
     * formatted "zinsfuss" value inserted as its parameter.
     */
    private String mFaktorTitle = PrintMessages.getString("details.faktorpercent");
    /**
     * Stays null until setRTFColumnColors is called, and while null every column reports color 8.
     */
    private int[] mColumnColors;
    
	//### Constructors
    public RTFLebeFutureKapitalModel(ObjectSpaceManager model, String insurance) {
        //Title speichern
        Number lZinssatz = (Number)model.getValue("zinsfuss");
        // The "zinsfuss" value must be a Number, or this cast throws and no model is built.
        mFaktorTitle = IFStringUtils.paramText(mFaktorTitle, new String[]{IFStringUtils.formatDouble(lZinssatz)});
        //Alle Kapitalien holen
    	Calendar lBill = model.getBillingday(false);
        // The query result is walked once here. Later changes in the object space do not reach
        // mRows.
        List<NamedObject> lItems = model.queryObjects(Queries.getKapitalQuery(insurance));
        Enumeration<NamedObject> i = Collections.enumeration(lItems);
        while (i.hasMoreElements()) {
            // An object is kept only when a billing day exists and that day is not after its
            // "datereal". Calendar.after returns false for an argument that is not a Calendar, so
            // an object with a null or non-Calendar "datereal" is kept. With no billing day the
            // table stays empty.
            NamedObject lObject = i.nextElement();
            // if date of rente is set after date of billing dont include it
            if (lBill != null &&
            	lBill.after(lObject.getAttribute("datereal")) == false) mRows.add(lObject);
        }
    }

	public int getRTFColumnColor(int column) {
        // When colors are set, the array must have an entry for every column index asked for.
        return mColumnColors == null ? 8: mColumnColors[column];
	}

    public void setRTFColumnColors(int[] columnColors) {
        mColumnColors = columnColors;
    }
	
	public Object getCell(int col, int row) {
		// The argument order is swapped: callers pass column first, while getRTFValue takes the
		// row first.
		return getRTFValue(row, col);
	}

	public String getRTFValue(int row, int col) {
		int n = getRowCount();
		// Index getRowCount() is one past the last data row and is rendered as the total row.
		// getSetLength reports this extra row.
		if (row == n) {
			if (col == BEZEICHNUNG_INDEX) {
				return LeonardoMessages.getString("total");
			} else if (col == TOTAL_INDEX) {
                double totalValue = 0;
				// Each row total is rounded before it is added, so 10.4 and 20.6 give 10 + 21 =
				// 31. Null totals are skipped, and every non-null total must be a Number.
				for (int i = 0; i < n; i++) {
					Object lValue = getValueAt(i, TOTAL_INDEX);
					if (lValue != null) {
						totalValue = totalValue +
							Math.round(((Number) lValue).doubleValue());
					}
				}
				return IFStringUtils.formatLong(totalValue);
			} else {
				// All total-row cells other than the label and the sum show a single space.
				return " ";
			}
		} else {
			Object lValue = getValueAt(row, col);
			switch (col) {
				case BEZEICHNUNG_INDEX : {
					return LeoStringUtilities.formatString(lValue);
				}
				case VON_INDEX : {
					return LeoStringUtilities.formatSymbolicDate(lValue, 0);
				}
				case BIS_INDEX : {
					return LeoStringUtilities.formatSymbolicDate(lValue, -1);
				}
				case BETRAG_INDEX : {
					return IFStringUtils.formatLong(lValue);
				}
				case PERIODE_INDEX : {
					try {
						// The repeat factor indexes REPEAT_VALUES from the implemented constant
						// interfaces. On a null value, a non-Number, an index out of range or any
						// other exception, the raw value is printed as text instead.
						return MenuMessages.getString(REPEAT_VALUES[IFMath.intValue((Number)lValue)]);
					} catch (Exception ex) {
						return String.valueOf(lValue);
					}
				}
				case FAKTOR_INDEX : {
					return LeoStringUtilities.formatString(lValue);
				}
				case TOTAL_INDEX : {
					return IFStringUtils.formatLong(lValue);
				}
				default : {
					return String.valueOf(lValue);
				}
			}
		}
	}
	
	/**
	 * @see ifactory.printing.PrintTableData#getCellTotal(int)
	 * 
	 */
	public Object getCellTotal(int row) {
		return null;
	}

	public int getRTFAlignment(int row, int col) {
		// Only the amount, factor and total columns are right-aligned. The period column falls
		// through to the left-aligned default.
		switch (col) {
			case BEZEICHNUNG_INDEX :
			case VON_INDEX :
			case BIS_INDEX : {
				return SwingConstants.LEFT;
			}
			case BETRAG_INDEX :
			case FAKTOR_INDEX :
			case TOTAL_INDEX : {
				return SwingConstants.RIGHT;
			}
			default : {
				return SwingConstants.LEFT;
			}
		}
	}

	public String getRTFColumnHeader(int col) {
		switch (col) {
			case BEZEICHNUNG_INDEX : {
				return PrintMessages.getString("details.bezeichnung");
			}
			case VON_INDEX : {
				return PrintMessages.getString("details.von");
			}
			case BIS_INDEX : {
				return PrintMessages.getString("details.bis");
			}
			case BETRAG_INDEX : {
				return PrintMessages.getString("details.betrag");
			}
			case PERIODE_INDEX : {
				return PrintMessages.getString("details.periodizitaet");
			}
			case FAKTOR_INDEX : {
				return PrintMessages.getString("details.faktor");
			}
			case TOTAL_INDEX : {
				return PrintMessages.getString("details.kapbetrag");
			}
	
			default : {
				return "";
			}
		}
	}

	public String getRTFFooterValue(int col) {
		return "";
	}

	public String getRTFRowHeader(int row) {
		return null;
	}

	public int getSetLength(int col) {
		// One more than the data rows, which makes room for the total row built in getRTFValue.
		return getRowCount() + 1;
	}

	public Object getSetTotal(int col) {
		return "";
	}

	public Object getValueAt(int row, int column) {
		// Out-of-range rows and columns yield an empty string instead of throwing. getRTFValue
		// relies on this when it asks for a row past the data.
		if (column < 0 || column >= getColumnCount()) {
			return "";
		}
		if (row < 0 || row >= getRowCount()) {
			return "";
		}
		NamedObject lObject = mRows.get(row);
		switch (column) {
			case BEZEICHNUNG_INDEX : {
				return lObject.getAttribute("bezeichnung");
			}
			case VON_INDEX : {
				// The two date columns are already formatted here, while all other columns return
				// the raw attribute object.
				return LeoStringUtilities.formatSymbolicDate(lObject.getAttribute("fromdate"), 0);
			}
			case BIS_INDEX : {
				return LeoStringUtilities.formatSymbolicDate(lObject.getAttribute("todate"), -1);
			}
			case BETRAG_INDEX : {
				return lObject.getAttribute("startvalue");
			}
			case PERIODE_INDEX : {
				return lObject.getAttribute("repeat-factor");
			}
			case FAKTOR_INDEX : {
				return lObject.getAttribute("lebe_factor");
			}
			case TOTAL_INDEX : {
				return lObject.getAttribute("lebe_future");
			}

			default : {
				return "";
			}

		}
	}

	public boolean hasRTFColumnHeader() {
		return true;
	}

	public boolean hasRTFFooter() {
		return false;
	}

	public boolean hasRTFRowHeader() {
		return false;
	}

	public boolean hasRTFBorder() {
		return true;
	}

	public int getColumnCount() {
		return COLUMN_COUNT;
	}

	public int getRowCount() {
		return mRows.size();
	}

	public int getRTFRowCount() {
		// Counts only data rows; the total row is reachable only through getSetLength and
		// getRTFValue.
		return getRowCount();
	}

	public int getRTFColumnCount() {
		return COLUMN_COUNT;
	}

	public int getRTFColumnWidth(int column) {
		// The fixed widths add up to 8900 across the seven columns. An unknown column gets -1.
		switch (column) {
			case BEZEICHNUNG_INDEX : {
				return 2100;
			}
			case VON_INDEX :
			case BIS_INDEX : {
				return 1200;
			}
			case BETRAG_INDEX : {
				return 1000;
			}
			case PERIODE_INDEX : {
				return 1300;
			}
			case FAKTOR_INDEX : {
				return 900;
			}
			case TOTAL_INDEX : {
				return 1200;
			}
			default : {
				return -1;
			}
		}
	}

	public String getTableTitle() {
		return "";
	}

	public boolean isColorAllRows() {
		return false;
	}
	
	public int getRTFColumnStyle(int column) {
		return 0;
	}

	public boolean rowHasSubTable(int row) {
		return false;
	}
	public int getRTFSubTableColumnCount(int row) {
		return 0;
	}
	public int getRTFSubTableRowCount(int row) {
		return 0;
	}
	public String getRTFSubTableValue(int row, int subRow, int subCol) {
		return "";
	}
	public String getRTFAlternativeString() {
		return null;
	}
	public boolean hasRTFTotalRow() {
		// Reports no separate total row, because the total is served as an ordinary row at index
		// getRowCount().
		return false;
	}
	public List<RTFTableData> getTablesList() {
		return null;
	}

	public List<Integer> getSpecialRows() {
		return new ArrayList<Integer>();
	}
	public StackedFreeChartHandler getStackedFreeChartHandler() {
		return null;
	}
	public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
		return null;
	}
	public String getTableFootnote() {
		return null;
	}
	public boolean isNormalTextRTFAlternativeString() {
		return false;
	}
	public boolean isWideColumn(int col) {
		return false;
	}
	public java.util.List<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}
	public java.util.List<java.util.List<Object>> getCommentsVector() {
		return new ArrayList<List<Object>>();
	}
}
