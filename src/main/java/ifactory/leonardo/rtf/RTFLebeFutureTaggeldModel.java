/*
 * Builds a printable table of the future periods of one insurance's Taggeld timeline for RTF and
 * print output. The constructor looks the timeline up, and addTimeline fills two parallel lists:
 * mRows holds each future TimelinePeriod and mColumnZero holds the label shown in the first
 * column. getValueAt reads raw period attributes per column, getRTFValue formats them for output,
 * and the getRTF* methods supply headers, widths, alignment and colors. When a comments list has
 * been set, the comment column numbers each non-blank period comment and appends it to that list,
 * so the caller can print the numbered comments after the table.
 */
package ifactory.leonardo.rtf;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.gui.messages.MenuMessages;
import com.calbetra.leonardo.gui.messages.PrintMessages;
import com.calbetra.leonardo.gui.messages.ReportMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.math.IFMath;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.model.LeoAttrConstants;
import ifactory.leonardo.model.LeoIdConstants;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.PeriodalTimeline;
import ifactory.leonardo.model.Queries;
import ifactory.leonardo.model.TimelinePeriod;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.table.AbstractTableModel;

import lombok.Getter;
import lombok.Setter;

public class RTFLebeFutureTaggeldModel extends AbstractTableModel implements RTFTableData, PrintTableData, LeoAttrConstants, LeoIdConstants {
    /**
     * The total and comment column indices are public so callers can address them; COMMENT_INDEX
     * equals COLUMN_COUNT, so getColumnCount and getRTFColumnCount report only columns 0 to 8.
     */
    public static final int TOTAL_INDEX = 8;
    public static final int COMMENT_INDEX = 9;
    // column indices
    private static final int BEZEICHNUNG_INDEX = 0;
    private static final int VON_INDEX = 1;
    private static final int BIS_INDEX = 2;
    private static final int PERIODIZITAET_INDEX = 3;
    private static final int TAGE_INDEX = 4;
    private static final int ANSATZ_INDEX = 5;
    private static final int FACTOR_INDEX = 6;
    private static final int INVPROZENT_INDEX = 7;
    private static final int COLUMN_COUNT = 9;
    
    /**
     * mRows and mColumnZero stay index-aligned: addTimeline appends to both for each future
     * period, so row i of either list belongs to the same table row.
     */
    protected ArrayList<TimelinePeriod> mRows = new ArrayList<TimelinePeriod>();
    protected ArrayList<String> mColumnZero = new ArrayList<String>();
    /**
     * Set through setFooter; while it is null, hasRTFFooter is false and the footer getters return
     * null.
     */
    protected transient RTFTableFooter fFooter; // footer for last displayed table
    @Setter
    @Getter
    private transient List<List<Object>> commentsVector; 
	/**
	 * Next footnote number; it starts at 1, advances each time getRTFValue emits a comment marker,
	 * and is not reset anywhere in this class.
	 */
	private int commentsCounter = 1;
	
    /**
     * Uses the timeline named by Queries.getTaggeldName(insurance); if the object space has no
     * such object, ObjectNotDeclaredError is swallowed and the table has zero rows.
     */
    public RTFLebeFutureTaggeldModel(ObjectSpaceManager model, String insurance) {
        // take the Taggeld timeline of the insurance
        try {
            addTimeline( (PeriodalTimeline) model.findObject(Queries.getTaggeldName(insurance)), null);
        } catch(ObjectNotDeclaredError lError) {
            // we don't have any, so we don't have rows
        }
    }
    private int[] mColumnColors;
    
    public void setRTFColumnColors(int[] columnColors) {
        mColumnColors = columnColors;
    }

    /**
     * Without colors set, every column reports color 8; with colors set, the column index must lie
     * inside the array or the lookup throws ArrayIndexOutOfBoundsException.
     */
    public int getRTFColumnColor(int column) {
        return mColumnColors == null ? 8 : mColumnColors[column];
    }

    /**
     * Appends only periods flagged as future, in the timeline's own order. The label goes on the
     * first future period only and later ones get an empty string, so the timeline's name shows
     * once; e.g. periods past, future, future give labels name and "".
     */
    private void addTimeline(PeriodalTimeline timeline, NamedPerson person) {
        boolean lFirst = true;
        
        Enumeration<TimelinePeriod> periods = Collections.enumeration(timeline.getPeriods());
        while(periods.hasMoreElements()) {
            TimelinePeriod lPeriod = periods.nextElement();
            if (lPeriod.isFuturePeriod()) { // only future periods
                if (lFirst) {
                    // add the denomination the first time
                    String bezeichnung = timeline.getBezeichnung();
                    // Builds a label from the person's bezeichnung only when the timeline has no
                    // name of its own and a person is given.
                    if ((bezeichnung == null)  &&
                        (person != null)){
                        bezeichnung = DialogMessages.getString("insurances.payment.denomination.otherperson.pension") +
                            " " +
                            person.getAttribute("bezeichnung");
                    }
                    // For AHV old-age pension timelines, the message
                    // LebeFutureRentenModel.nichtFinanzierterAnteil is appended after " - ".
                    if(timeline.isAHVAltersrente()) {
                    	bezeichnung += " - " + LeonardoMessages.getString("LebeFutureRentenModel.nichtFinanzierterAnteil");
                    }
                    mColumnZero.add(bezeichnung);
                    lFirst = false;
                } else {
                    mColumnZero.add("");
                }
                mRows.add(lPeriod);
            }
        }
    }

    /**
     * Print-side accessor that takes the column first; it swaps the arguments and returns the same
     * formatted string as getRTFValue(row, col).
     */
    public Object getCell(int col, int row)
    {
        return getRTFValue(row, col);
    }

    /**
     * Formats the raw value from getValueAt by column. Dates arrive preformatted, days and totals
     * go through formatLong, rates through formatDouble, and the factor through toString, with
     * null shown as empty.
     */
    public String getRTFValue(int row, int col) {
        Object lValue = getValueAt(row, col);
        switch (col) {
            case BEZEICHNUNG_INDEX:
                return (String)lValue;
            case VON_INDEX:
                return String.valueOf(lValue); // we have pre-formatted in getValueAt()
            case BIS_INDEX:
                return String.valueOf(lValue); // we have pre-formatted in getValueAt()
            case PERIODIZITAET_INDEX:
                try {
                    // Periodicity is stored as a number that indexes REPEAT_VALUES_TAGGELD to pick
                    // a message key. Any exception, such as a non-numeric value or an index
                    // outside the array, falls back to the raw value as text.
                    return MenuMessages.getString(REPEAT_VALUES_TAGGELD[IFMath.intValue((Number)lValue)]);
                } catch (Exception lE) {
                    // there may not be any correct periodizitaet
                    return String.valueOf(lValue);
                }
            case TAGE_INDEX: // days
                return IFStringUtils.formatLong(lValue);
            case ANSATZ_INDEX: // Ansatz / day
                return IFStringUtils.formatDouble(lValue);
            case FACTOR_INDEX: // Factor
                return lValue==null ? "" : lValue.toString();
            case INVPROZENT_INDEX: // EUF%
                return IFStringUtils.formatDouble(lValue);
            case TOTAL_INDEX: // total
                return IFStringUtils.formatLong(lValue);
            // This case has side effects. Each call for a row with a non-blank comment appends
            // [counter, comment] to commentsVector and advances commentsCounter, so each row
            // should be requested once per render to keep the markers and the entries aligned.
            case COMMENT_INDEX: {
                if (commentsVector == null) {
                    return "";
                }
                TimelinePeriod lPeriod = mRows.get(row);
                String comment = (String)lPeriod.getAttribute("comment");
                if ((comment != null) && (!comment.isBlank())) {
                    ArrayList<Object> al = new ArrayList<Object>();
                    al.add(commentsCounter);
                    al.add(comment);

                    // Emits an RTF group with font size 12 half-points holding the number and a
                    // closing parenthesis; e.g. counter 3 gives {\fs12 3)}.
                    String retVal = "{\\fs" + 12 + " " + commentsCounter + ")}";
                    commentsCounter++;
                    commentsVector.add(al);
                    return retVal;
                } else {
                    return "";
                }
            }
            default:
                return String.valueOf(lValue);
        }
    }

    public Object getCellTotal(int row) {
        // no overall total
        return null;
    }

    /**
     * Text columns are left aligned; numeric columns and the comment marker are right aligned.
     */
    public int getRTFAlignment(int row, int col)
    {
        switch (col) {
            case BEZEICHNUNG_INDEX: // Bezeichnung
            case VON_INDEX: // Von
            case BIS_INDEX: // Bis
            case PERIODIZITAET_INDEX: // Periodizität
                // text left justified
                return ALIGN_LEFT;
            case TOTAL_INDEX:
            case TAGE_INDEX: // Tage
            case ANSATZ_INDEX: // Ansatz
            case FACTOR_INDEX: // Factor
            case INVPROZENT_INDEX: // EUF-Satz
            case COMMENT_INDEX:
                return ALIGN_RIGHT;

            default:
                return ALIGN_LEFT;
        }
    }

    /**
     * The comment column has no header text and falls to the empty default.
     */
    public String getRTFColumnHeader(int col)   {
        switch (col) {
            case BEZEICHNUNG_INDEX: // Bezeichnung
                return PrintMessages.getString("details.bezeichnung");
            case VON_INDEX: // Von
                return PrintMessages.getString("details.von");
            case BIS_INDEX: // Bis
                return PrintMessages.getString("details.bis");
            case PERIODIZITAET_INDEX: // Periodizität
                return PrintMessages.getString("details.periodizitaet");
            case TAGE_INDEX: // Tage
                return PrintMessages.getString("details.tage");
            case ANSATZ_INDEX: // Ansatz
                return PrintMessages.getString("details.ansatz");
            case FACTOR_INDEX: // Factor
                return PrintMessages.getString("details.faktor");
            case INVPROZENT_INDEX: // EUF-Satz%
                return PrintMessages.getString("details.invprozent");
            case TOTAL_INDEX: // Total
                return ReportMessages.getString("details.kapitalisiert");
            default:
                return "";
        }
    }


    public String getRTFFooterValue(int col) {
        if (fFooter == null) {
            return null;
        }
        return fFooter.getValueString(col);
    }

    public int getRTFRowCount() {
        return getRowCount();
    }

    public String getRTFRowHeader(int row)  {
        return null;
    }

    /**
     * Each column holds one value per table row.
     */
    public int getSetLength(int col) {
        return getRowCount(); // one per row
    }

    public Object getSetTotal(int col) {
        if (fFooter == null) {
            return null;
        }
        return fFooter.getValue(col);
    }

    /**
     * Any row outside 0..getRowCount()-1 and any column other than 0 to 8 yields "" rather than an
     * exception.
     */
    public Object getValueAt(int row, int column) {
        if ((column < 0)||(column > getColumnCount())) {
            return "";
        }
        if ((row < 0)||(row >= getRowCount())) {
            return "";
        }
        TimelinePeriod lPeriod = mRows.get(row);
        Object o;
        switch (column) {
            case BEZEICHNUNG_INDEX: // 0 // Bezeichnung
                o = mColumnZero.get(row);
                break;
            case VON_INDEX: // 1
                // The start date is formatted with offset 0 and the end date with offset -1; the
                // two calls differ only in that argument.
                o = LeoStringUtilities.formatSymbolicDate(lPeriod.getSymbolicFromDate(), 0);
                break;
            case BIS_INDEX: // 2 // Bis
                o = LeoStringUtilities.formatSymbolicDate(lPeriod.getSymbolicToDate(), -1);
                break;
            case PERIODIZITAET_INDEX: // 3 // Periodizität
                // Columns 3 to 8 return raw period attributes, which may be null when a period
                // lacks them; getRTFValue does the formatting.
                o = lPeriod.getAttribute("invalweekdays");
                break;
            case TAGE_INDEX: // 4 // Tage
                o = lPeriod.getAttribute("dayscount");
                break;
            case ANSATZ_INDEX: // 5 // Ansatz / day
                o = lPeriod.getAttribute("startvalue");
                break;
            case FACTOR_INDEX: // 6 // Factor
                o = lPeriod.getAttribute("lebe_factor");
                break;
            case INVPROZENT_INDEX: // 7 // EUF-Satz
                o = lPeriod.getAttribute("EUF%");
                break;
            case TOTAL_INDEX: // 8 // total
                o = lPeriod.getAttribute("lebe_future");
                break;
            default:
                o = "";
                break;
        }
        return o;
    }


    public int getRTFColumnCount() {
        return getColumnCount();
    }

    /**
     * With comments present, Tage and EUF-Satz each give up 150, exactly the 300 the comment
     * column takes. The sum stays 9000 either way: 1200+1000+1000+1100+800+900+900+900+1200 = 9000
     * without comments.
     */
    public int getRTFColumnWidth(int column) {
        switch (column) {
            case BEZEICHNUNG_INDEX: // 0 // Bezeichnung
                return 1200;
            case VON_INDEX:
                return 1000;
            case BIS_INDEX:
                return 1000;
            case PERIODIZITAET_INDEX: // 3 // Periodizität
                return 1100;
            case TAGE_INDEX: // 4 // Tage
                // hasComments rescans every row on each width request.
                return 800 - (hasComments() ? 150 : 0); 
            case ANSATZ_INDEX: // 5 // Ansatz / day
                return 900;
            case FACTOR_INDEX: // 6 // Factor
                return 900;
            case INVPROZENT_INDEX: // 7 // EUF-Satz
                return 900 - (hasComments() ? 150 : 0); 
            case TOTAL_INDEX: // 8 // total
                return 1200;
            case COMMENT_INDEX: 
                return 300;
            default:
                return -1;
        }
    }

    public boolean hasRTFColumnHeader() {
        return true;
    }

    public boolean hasRTFFooter() {
        return fFooter != null;
    }

    public boolean hasRTFRowHeader(){
        return false;
    }

    public boolean hasRTFBorder() {
        return true;
    }

    /**
     * Installing a footer makes hasRTFFooter true and makes getRTFFooterValue and getSetTotal read
     * from it.
     */
    public void setFooter(RTFTableFooter footer) {
        fFooter = footer;
    }


    // model implementation
    public int getColumnCount() {
        return COLUMN_COUNT;
    }
    public int getRowCount() {
        return mRows.size();
    }

	/**
	 * The remaining overrides report a simple layout: no title, no sub-tables, no total row, no
	 * chart handlers, no footnote, and no wide or special columns.
	 */
	@Override
	public String getTableTitle() {
		return "";
	}

	@Override
	public boolean isColorAllRows() {
		return false;
	}

	@Override
	public int getRTFColumnStyle(int column) {
		return 0;
	}

	@Override
	public boolean rowHasSubTable(int row){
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
	public String getRTFSubTableValue(int row, int subRow, int subCol) {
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
    public boolean isNormalTextRTFAlternativeString() {
        return false;
    }

	@Override
	public boolean isWideColumn(int col) {
		return false;
	}

	@Override
	public ArrayList<Integer> getWideColumns() {
		return new ArrayList<Integer>();
	}
	
	/**
	 * Returns true as soon as one row has a non-blank comment; an empty table, or rows with only
	 * null or whitespace comments, give false. The comment attribute must be a String, otherwise
	 * the cast throws ClassCastException.
	 */
	public boolean hasComments() {
		for (int row = 0; row < getRowCount(); row++) {
			TimelinePeriod lPeriod = mRows.get(row);
			Object comment = lPeriod.getAttribute("comment");
			if ((comment != null) && (!((String)comment).isBlank())) {
				return true;
			}
		}
		return false;
	}
}
