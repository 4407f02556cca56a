/*
 * Backs a query table of NamedGenugtuung rows. doQuery loads them from the object space through
 * the configured query, and a working row from createWorkingRow sits after them for new input. The
 * model listens to every loaded row and to the working row, and stateChanged turns each change
 * into a row-changed event at that row's index. The interest flag held here is pushed to all rows
 * and the working row by setVerzinsen, and each new working row copies it. setDefaultZugunsten
 * fills the beneficiary and personal-congruence attributes by case kind, while the RTF, chart and
 * totals hooks return fixed empty values.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedGenugtuung;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.Queries;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

// This class shows in a tabular form the amounts of money assigned to harmed as
// indemnities in the Modul Genugtuung
public class GenugtuungModel extends QueryModel implements ChangeListener {

    // Whether the amounts bear interest
    private boolean fVerzinsen;

    public GenugtuungModel(PanelListColumnModel columnModel) {
        super(columnModel);
    }

    public GenugtuungModel(PanelListColumnModel columnModel, ObjectSpaceManager manager) {
        this(columnModel, manager, Queries.getGenugtuungQuery(),
                "genugtuung", "genugpos", "genugtuung", true);
    }

    public GenugtuungModel(PanelListColumnModel columnModel, ObjectSpaceManager manager,
            String query, String nameRoot, String kind, String defaultCongruence, boolean autoAdd) {
        super(columnModel, manager, query, nameRoot, kind, defaultCongruence, autoAdd);
    }

    public GenugtuungModel(PanelListColumnModel columnModel, ObjectSpaceManager manager,
            String query, String nameRoot, List<String> attrNames,
            List<Object> attrValues, String defaultCongruence, boolean autoAdd) {
        super(columnModel, manager, query, nameRoot, attrNames, attrValues, defaultCongruence, autoAdd);
    }

    /**
     * The new row gets a name made unique from fNameRoot, then the superclass attributes, the
     * current interest flag and the beneficiary defaults, and it replaces fWorkingRow.
     */
    @Override
    public NamedObject createWorkingRow() {
        NamedGenugtuung lObject = new NamedGenugtuung(fManager.createUniqueName(fNameRoot),
                fManager);
        updateObjectAttributes(lObject);
        lObject.setVerzinsen(fVerzinsen);
        if (fDefaultCongruence != null) {
            lObject.setCongruence(fDefaultCongruence, Integer.valueOf(100));
        }
        // Without this listener, edits in the working row would not reach stateChanged, which
        // reports them at index fRows.size().
        lObject.addChangeListener(this);
        setDefaultZugunsten(lObject);
        fWorkingRow = lObject;

        return lObject;
    }

    @Override
    public void doQuery() {
        // Without a query, the current rows and their listeners stay as they are.
        if (fQuery == null) {
            return;
        }
        // Old rows lose this listener first, so rows dropped by the new query no longer reach
        // stateChanged; the removal event spans 0 to size-1, e.g. 0..4 for five rows.
        if (!fRows.isEmpty()) {
            Enumeration<NamedObject> i = Collections.enumeration(fRows);
            while (i.hasMoreElements()) {
                NamedObject lRow = i.nextElement();
                lRow.removeChangeListener(this);
            }
            fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
        // The query result replaces fRows outright, and each new row is then registered and
        // announced as one added range.
        fRows = fManager.queryObjects(fQuery);
        if (!fRows.isEmpty()) {
            Enumeration<NamedObject> i = Collections.enumeration(fRows);
            while (i.hasMoreElements()) {
                NamedObject lRow = i.nextElement();
                lRow.addChangeListener(this);
            }
            fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
    }

    /**
     * True once the working row has any of rawvalue, aufwertung or value set; a working row with
     * none of the three gives false.
     */
    @Override
    public boolean mustCreateWorkingRow() {
        return (fWorkingRow.getAttribute("rawvalue") != null
                || fWorkingRow.getAttribute("aufwertung") != null
                || fWorkingRow.getAttribute("value") != null) ? true : false;
    }

    /**
     * Sets the defaults for Zugunsten and personal congruence, unless both are
     * already set. In fall 1 both refer to the name of the first versorgte
     * person, otherwise the personal congruence refers to the harmed.
     */
    public void setDefaultZugunsten(NamedObject object) {
        // Returns early only when both are set; if just one is set, fall 1 overwrites both and
        // other case kinds overwrite persanrech.
        if (isZugunstenAndPersonalCongruenceAlreadySet(object)) {
            return;
        }
        if (fManager.findInteger("casekind") == 1) { // fall 1
            List<NamedPerson> lPersons = fManager.queryVersorgtePersonen();
            // With no versorgte person, fall 1 sets neither attribute.
            if (!lPersons.isEmpty()) {
                NamedPerson lPerson = lPersons.getFirst();
                object.setAttribute("zugunsten", (lPerson.getName()));
                object.setAttribute("persanrech", lPerson.getName());
            }
        } else {
            // Outside fall 1, zugunsten is left as it is.
            object.setAttribute("persanrech", "harmed");
        }
    }

    private static boolean isZugunstenAndPersonalCongruenceAlreadySet(NamedObject object) {
        return object.getAttribute("zugunsten") != null && object.getAttribute("persanrech") != null;
    }

    public void setVerzinsen(boolean verzinsen) {
        fVerzinsen = verzinsen;
        // Every row is cast to NamedGenugtuung, so fRows must hold only such objects.
        Enumeration<NamedObject> i = Collections.enumeration(fRows);
        while (i.hasMoreElements()) {
            // Set attribute on every row
            NamedGenugtuung lObject = (NamedGenugtuung) i.nextElement();
            lObject.setVerzinsen(verzinsen);
        }
        // The working row may not exist yet; the next one created copies fVerzinsen anyway.
        if (fWorkingRow != null) {
            ((NamedGenugtuung) fWorkingRow).setVerzinsen(verzinsen);
        }
    }

    // ChangeListener implementation
    @Override
    public void stateChanged(ChangeEvent ev) {
        // Get the row index and fire a row change event
        int lRowIndex = fRows.indexOf(ev.getSource());
        // A loaded row fires at its own index. The working row is reported at fRows.size(), the
        // slot just after the loaded rows (e.g. 3 when three rows are loaded), and any other
        // source is ignored.
        if (lRowIndex != -1) {
            fireRowChanged(new IFTableModelEvent(this, lRowIndex));
        } else if (ev.getSource() == fWorkingRow) {
            fireRowChanged(new IFTableModelEvent(this, fRows.size()));
        }
    }

    @Override
    public boolean isColorAllRows() {
        return false;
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
    public String getRTFAlternativeString() {
        return null;
    }

    @Override
    public boolean hasRTFTotalRow() {
        return false;
    }

    @Override
    public List<RTFTableData> getTablesList() {
        // Returns one null element rather than an empty list.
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

    @Override
    public void setVectorsSize(int size) {
    }

    /**
     * Re-applies the beneficiary defaults to the working row; a pair that is already complete is
     * kept.
     */
    @Override
    public void restoreWorkingRowAttributes() {
        setDefaultZugunsten(fWorkingRow);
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
    public String getTableTitle() {
        return "";
    }

    @Override
    public ArrayList<Integer> getWideColumns() {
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
