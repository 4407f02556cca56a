/*
 * Lists the objects returned by queryAllDamagesPlusGenugAndLawyer, each with its liability quota,
 * for editing and RTF output. The quota column is not read from the row object itself but from a
 * separate quota object found by name through Queries.getQuotaName, and getValue and setValue both
 * use that object. doQuery reloads the rows and then checks whether all quotas are equal. That
 * flag cuts the RTF output to one row, widens both columns to 4500, and switches the title and the
 * non-quota cells to the common quota title. No working row is created and change events are
 * ignored.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

//
// This class shows a table with the liability quota of each damage position.
//
public class HaftungsQuoteModel extends QueryModel {

    private String rtfAlternativeString;
    /**
     * Set only by doQuery and read by getRTFRowCount, getValue, getTableTitle and isSameQuota, so
     * it reflects the rows as of the last query.
     */
    private boolean sameQuota;

    public HaftungsQuoteModel(PanelListColumnModel columnModel, ObjectSpaceManager manager,
                              String query, String nameRoot, boolean autoAdd) {
        // The superclass gets no default congruence; the fields are then assigned here as well,
        // and the dependants list starts empty.
        super(columnModel, manager, query, nameRoot, null, autoAdd);
        fQuery = query;
        fRows = new ArrayList<>();
        fManager = manager;
        fNameRoot = nameRoot;
        fAutoAdd = autoAdd;
        fDependants = new ArrayList<>();
        this.setHasRTFBorder(true);
        this.setHasRTFColumnHeader(false);
        // A wide first column and a narrow second one; doQuery switches to two even 4500 columns
        // when all quotas match.
        this.setRTFColumnWidths(new int[]{4000, 1000});
        if (autoAdd) {
            fWorkingRow = null;
        }
    }

    @Override
    public NamedObject createWorkingRow() {
        // Never builds a working row; mustCreateWorkingRow likewise always answers false.
        fWorkingRow = null;
        return null;
    }

    @Override
    public void doQuery() {
        // The removal and addition events span indices 0 to size-1 of the old and new lists
        // respectively.
        if (!fRows.isEmpty()) {
            fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
        fRows = fManager.queryAllDamagesPlusGenugAndLawyer();
        if (!fRows.isEmpty()) {
            fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
        // Must run after fRows is replaced, since it reads the new rows through getValue.
        this.sameQuota = sameQuota();
        if (this.sameQuota) {
            this.setRTFColumnWidths(new int[]{4500, 4500});
        }
    }

    @Override
    public int getRTFRowCount() {
        // With equal quotas the RTF prints a single row, e.g. 1 instead of 12 positions.
        return (this.sameQuota) ? 1 : fRows.size();
    }

    /**
     * Compares column 1 of every row, as strings, with row 0; one mismatch gives false, and a
     * single row counts as equal.
     */
    private boolean sameQuota() {
        String quota = getValue(0, 1).toString();
        for (int i = 1; i < fRows.size(); i++) {
            if (!getValue(i, 1).toString().equals(quota)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public Object getValue(int rowIndex, int columnIndex) {
        String lAttrName = getAttributeName(columnIndex);
        if (lAttrName == null) {
            return null;
        }
        // The quota is read from the object named by Queries.getQuotaName for the row's name; an
        // index past the last row gives null.
        if (lAttrName.equals("quota")) {
            if (rowIndex < fRows.size()) {
                NamedObject lObject = fRows.get(rowIndex);
                lObject = fManager.findObject(Queries.getQuotaName(lObject.getName()));
                return lObject.getAttribute(lAttrName);
            } else {
                return null;
            }
        } else {
            // While all quotas are equal, every non-quota column shows the common quota title;
            // otherwise it shows the superclass value.
            return (this.sameQuota) ? LeonardoMessages.getString("haftung.haftungsquotetitle") : super.getValue(rowIndex, columnIndex);
        }
    }

    @Override
    public boolean mustCreateWorkingRow() {
        return false;
    }

    @Override
    public void setValue(int rowIndex, int columnIndex, Object value) {
        String lAttrName = getAttributeName(columnIndex);
        if (lAttrName == null) {
            return;
        }
        // Writes go to the same quota object that getValue reads; an index past the last row is
        // dropped.
        if (lAttrName.equals("quota")) {
            if (rowIndex < fRows.size()) {
                NamedObject lObject = fRows.get(rowIndex);
                lObject = fManager.findObject(Queries.getQuotaName(lObject.getName()));
                lObject.setAttribute(lAttrName, value);
            }
        } else {
            super.setValue(rowIndex, columnIndex, value);
        }
    }

    @Override
    public int getRTFAlignment(int row, int col) {
        // Column 1 gets alignment code 4; other columns keep the superclass alignment.
        if (col == 1) {
            return 4;
        }
        return super.getRTFAlignment(row, col);
    }

    @Override
    public String getRTFValue(int row, int col) {
        if (col == 1) {
            // The percent text comes from getValue, so in the equal-quota case the single RTF row
            // prints row 0's quota.
            return LeoStringUtilities.formatPercent(getValue(row, col));
        }
        return super.getRTFValue(row, col);
    }

    @Override
    public boolean isColorAllRows() {
        return true;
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

    @Override
    public String getTableTitle() {
        // Empty with no rows; otherwise the common quota title when all quotas are equal, and the
        // per-position title when they are not.
        return (!fRows.isEmpty()) ? (this.sameQuota) ? LeonardoMessages.getString("haftung.haftungsquotetitle") : LeonardoMessages.getString("rtf.haftungsquote_pro_schadensposition") : "";
    }

    @Override
    public String getRTFAlternativeString() {
        return this.rtfAlternativeString;
    }

    @Override
    public boolean hasRTFTotalRow() {
        return false;
    }

    @Override
    public List<RTFTableData> getTablesList() {
        // One null element, not an empty list.
        List<RTFTableData> tablesList = new ArrayList<>();
        tablesList.add(null);
        return tablesList;
    }

    @Override
    public List<Integer> getSpecialRows() {
        return new ArrayList<>();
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

    public boolean isSameQuota() {
        return this.sameQuota;
    }

    @Override
    public void setVectorsSize(int size) {
    }

    @Override
    public void restoreWorkingRowAttributes() {
    }

    @Override
    public Object getCellTotal(int row) {
        return null;
    }

    @Override
    public String getRTFFooterValue(int col) {
        return null;
    }

    @Override
    public String getRTFRowHeader(int row) {
        return null;
    }

    @Override
    public JComponent getRowRenderer() {
        return null;
    }

    @Override
    public Object getSetTotal(int col) {
        return null;
    }

    @Override
    public void stateChanged(ChangeEvent ev) {
    }

    @Override
    public List<Integer> getWideColumns() {
        return new ArrayList<>();
    }

    @Override
    public void setWideColumns(List<Integer> v) {
    }

    @Override
    public List<List<Object>> getCommentsVector() {
        return new ArrayList<>();
    }

}
