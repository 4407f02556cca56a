/*
 * Exposes a PersonalYearTableModel as table data for RTF export and printing. RTF row 0 carries
 * the column names. RTF rows 1 to getRowCount() map to model rows shifted down by one. When a
 * footer is set, one more row shows its totals. Title, alignments, widths, alternative string and
 * chart handlers are only read back from fields filled through the setters, so they must be set
 * before the exporter asks for them; unset arrays fall back to fixed defaults.
 */
package ifactory.leonardo.table;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.printing.PrintTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * This class provides a suitable model for conversion with IFPortableTable
 *
 */
public class RTFPersonalYearTableModel extends PersonalYearTableModel implements PrintTableData, RTFTableData {
    /**
     * Null means no footer row: hasRTFFooter returns false and getRTFRowCount drops by one.
     */
    protected RTFTableFooter fFooter;

    protected int[] fColAligns;
    private String mTableTitle = "";
    private String mRtfAlternativeString;
    private boolean mNormalTextRTFAlternativeString;

    /**
     * When null, every column width reads as -1; once set, the array needs an entry for each
     * column index.
     */
    private int[] mRtfColumnWidths;

    /**
     * Transient, so these handlers are not kept through Java serialization and read as null
     * afterwards until set again.
     */
    private transient StackedFreeChartHandler rtfStackedFreeChartHandler;
    private transient VersorgungsschadenChartHandler rtfVersorgungsschadenChartHandler;

    @Override
    public Object getCell(int setIndex, int cellIndex) {
        // Sets are columns and cells are rows, so the two indices are swapped when passed to
        // getValueAt.
        return getValueAt(cellIndex, setIndex);
    }

    @Override
    public String getRTFValue(int row, int col) {

        if (row == 0)
            return getRTFColumnHeader(col);

        Object value = null;
        // With getRowCount() 10 and a footer, RTF row 11 is the footer and RTF row 5 reads model
        // row 4. Without a footer, getRTFRowCount stops at 11 rows, so index 11 is not reached in
        // that case.
        if (row == getRowCount() + 1) {
            // The first footer cell is a label rather than a value: the capitalized-damage text
            // when getAera() returns 1, otherwise the total text.
            if (col == 0) {
                // Problem: Die erste Footerzelle muss u.U. mehrzeilig sein!
                // (Total, Zwischensumme, Total)
                return fFooter.getAera() == 1 ? LeonardoMessages.getString("rtf.damage.kapitalisiert")
                        : LeonardoMessages.getString("total");
            } else {
                value = fFooter.getValue(col);
            }
        } else {
            value = getValueAt(row - 1, col);
        }

        if (value == null)
            return null;

        // Column 0 holds the row label and is shown as plain text; every other column goes through
        // IFStringUtils.formatLong.
        return col == 0 ? value.toString() : IFStringUtils.formatLong(value);
    }

    @Override
    public int getRTFColumnColor(int column) {
        return 17;
    }

    @Override
    public Object getCellTotal(int cellIndex) {
        return null;
    }

    @Override
    public int getRTFAlignment(int row, int col) {
        // Without configured alignments every cell gets ALIGN_LEFT. Once an array is set, it must
        // cover every column index.
        if (fColAligns == null)
            return ALIGN_LEFT;
        return fColAligns[col];
    }

    @Override
    public String getRTFColumnHeader(int col) {
        return getColumnName(col);
    }

    @Override
    public String getRTFFooterValue(int col) {
        if (fFooter == null)
            return null;
        return fFooter.getValueString(col);
    }

    @Override
    public int getRTFRowCount() {
        // One extra row for the header, plus one for the footer when present: 10 data rows give 11
        // or 12 RTF rows.
        return getRowCount() +
                (fFooter == null ? 1 : 2);
    }

    @Override
    public String getRTFRowHeader(int row) {
        return null;
    }

    @Override
    public Object getSetTotal(int setIndex) {
        // Uses the same column index as getCell, so a set's total is the footer value of that
        // column.
        if (fFooter == null)
            return null;
        return fFooter.getValue(setIndex);
    }

    @Override
    public int getRTFColumnCount() {
        return getColumnCount();
    }

    @Override
    public int getRTFColumnWidth(int column) {
        return mRtfColumnWidths != null ? mRtfColumnWidths[column] : -1;
    }

    @Override
    public int getSetLength(int setIndex) {
        // Each set spans the data rows only; the header and footer rows are not counted.
        return getRowCount();
    }

    @Override
    public boolean hasRTFColumnHeader() {
        return true;
    }

    @Override
    public boolean hasRTFFooter() {
        return fFooter != null;
    }

    @Override
    public boolean hasRTFRowHeader() {
        return false;
    }

    @Override
    public boolean hasRTFBorder() {
        return true;
    }

    /**
     * set the values for column alignment. An array must be specified, which
     * contains values who are valid for the method getRTFAlignment in
     * IFPortableTable
     *
     * @param aligns
     */
    public void setColAligns(int[] aligns) {
        fColAligns = aligns;
    }

    public void setFooter(RTFTableFooter footer) {
        fFooter = footer;
    }

    @Override
    public String getTableTitle() {
        return mTableTitle;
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
    public String getRTFSubTableValue(int row, int subRow, int subCol) {
        return "";
    }

    /**
     * Setzt einen String, der statt der Tabelle in die RTF eingebunden werden
     * soll
     *
     * @param str Gewünschter Tabelleninhalt
     */
    public void setRTFAlternativeString(String str) {
        mRtfAlternativeString = str;
    }

    @Override
    public String getRTFAlternativeString() {
        return mRtfAlternativeString;
    }

    @Override
    public boolean isNormalTextRTFAlternativeString() {
        return mNormalTextRTFAlternativeString;
    }

    public void setNormalTextRTFAlternativeString(boolean normalText) {
        mNormalTextRTFAlternativeString = normalText;
    }

    @Override
    public boolean hasRTFTotalRow() {
        return true;
    }

    @Override
    public List<RTFTableData> getTablesList() {
        return null;
    }

    @Override
    public List<Integer> getSpecialRows() {
        // A new empty list on each call, so no rows are marked as special.
        return new ArrayList<>();
    }

    public void setRTFColumnWidths(int[] widths) {
        mRtfColumnWidths = widths;
    }

    public void setStackedChartHandler(StackedFreeChartHandler handler) {
        rtfStackedFreeChartHandler = handler;
    }

    @Override
    public StackedFreeChartHandler getStackedFreeChartHandler() {
        return rtfStackedFreeChartHandler;
    }

    @Override
    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler() {
        return rtfVersorgungsschadenChartHandler;
    }

    public void setVersorgungsschadenChartHandler(VersorgungsschadenChartHandler handler) {
        rtfVersorgungsschadenChartHandler = handler;
    }

    public void setTableTitle(String title) {
        mTableTitle = title;
    }

    @Override
    public String getTableFootnote() {
        return null;
    }

    @Override
    public boolean isWideColumn(int col) {
        return false;
    }

    @Override
    public List<Integer> getWideColumns() {
        return new ArrayList<>();
    }

    @Override
    public List<List<Object>> getCommentsVector() {
        return new ArrayList<>();
    }

}
