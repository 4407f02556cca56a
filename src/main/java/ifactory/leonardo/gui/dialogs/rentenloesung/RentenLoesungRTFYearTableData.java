package ifactory.leonardo.gui.dialogs.rentenloesung;

import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.util.IFStringUtils;

import ifactory.leonardo.rtf.RTFTableFooter;
import ifactory.leonardo.rtf.RTFYearTableData;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JTable;

/**
 * Feeds the rente table to the RTF export. Cell values come from the model, and column widths come
 * from the on-screen table.
 */
public class RentenLoesungRTFYearTableData extends RTFYearTableData {
    private RentenLoesungTableModel model;
    private JTable table;

    public RentenLoesungRTFYearTableData(RentenLoesungTableModel model,
                                         JTable table) {
        this.model = model;
        this.table = table;
    }

    /**
     * The arguments come column first, but the model call takes the row first.
     */
    public Object getCell(int col, int row) {
        return model.getValueAt(row, col);
    }

    public int getRTFColumnColor(int column) {
        // Every column gets colour 8. setRTFColumnColors has no effect on this.
        return 8;
    }

    public String getRTFValue(int row, int col) {
        Object value = model.getValueAt(row, col);

        // If we have no column format specified just return one using default.
        if (fColFormats == null) {
            // Without column formats, a value is printed with toString and a null cell stays null.
            return value != null ? value.toString() : null;
        }

        // fColFormats is indexed by model column and needs an entry for every column. 1 formats as
        // a whole number, 2 as a decimal, anything else as plain text.
        switch (fColFormats[col]) {
            case 1:
                return IFStringUtils.formatLong(value);
            case 2:
                return IFStringUtils.formatDouble(value);
            default:
                return LeoStringUtilities.formatString(value);
        }
    }

    /**
     * No table footer is supplied. This functionality is not required.
     *
     * @return null under all conditions.
     */
    public Object getCellTotal(int row) {
        return null;
    }

    public int getRTFAlignment(int row, int col) {
        // If we have no alignment specified use the default alignment.
        if (fColAligns == null) {
            // Without column alignments, every column uses 2.
            return 2;
        }

        // fColAligns also needs an entry for every model column.
        return fColAligns[col];
    }

    public String getRTFColumnHeader(int col) {
        return model.getColumnName(col);
    }

    public String getRTFFooterValue(int col) {
        return null;
    }

    public int getRTFRowCount() {
        return model.getRowCount();
    }

    /**
     * Row titles are not supplied. This functionality is not required.
     *
     * @return null under all conditions.
     */
    public String getRTFRowHeader(int row) {
        return null;
    }

    public int getSetLength(int col) {
        // Every column set has as many entries as the model has rows.
        return model.getRowCount();
    }

    /**
     * No totals are supplied for sets. This functionality is not required.
     *
     * @return null under all conditions.
     */
    public Object getSetTotal(int col) {
        return null;
    }

    public int getRTFColumnCount() {
        return model.getColumnCount();
    }

    public int getRTFColumnWidth(int column) {
        // The same index is used for the model and for the table's column model, so both must list
        // the columns in the same order.
        return table.getColumnModel().getColumn(column).getWidth();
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

    public void setColAligns(int[] aligns) {
        fColAligns = aligns;
    }

    public void setColFormats(int[] formats) {
        fColFormats = formats;
    }

    public void setFooter(RTFTableFooter footer) {
        fFooter = footer;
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
        // No special alternative string is required
        return null;
    }

    public boolean hasRTFTotalRow() {
        return false;
    }

    public List<RTFTableData> getTablesList() {
        List<RTFTableData> tablesList = new ArrayList<RTFTableData>();
        // The list holds one null element, so its size is 1, not 0.
        tablesList.add(null);
        return tablesList;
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

    /**
     * Colours passed in are ignored, and getRTFColumnColor keeps returning 8.
     */
    public void setRTFColumnColors(int[] colors) {
        // Do nothing
    }

    /**
     * No fixed column widths are provided. This functionality is not required.
     *
     * @param widths column widths.  (not used)
     */
    public void setColumnWidths(int[] widths) {
        // Do nothing.
    }
}
