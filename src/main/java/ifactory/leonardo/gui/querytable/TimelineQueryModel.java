/*
 * Fills a QueryModel with Timeline objects: doQuery runs fQuery on the manager, sorts the result
 * by date and registers the model as TimelineChangeListener on each row, firing a removal for the
 * old rows and an addition for the new ones. The working row is a fresh SporadicTimeline,
 * committed by setValue once its creation attribute, "bezeichnung" by default, holds a non-blank
 * value. timelineChanged turns VALUE events from rows or the working row into row-change events
 * for the affected column. The report and chart hooks return fixed empty or null results.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.event.TimelineChangeEvent;
import ifactory.leonardo.event.TimelineChangeListener;
import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.leonardo.model.SporadicTimeline;
import ifactory.leonardo.model.Timeline;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

public class TimelineQueryModel
        extends QueryModel
        implements TimelineChangeListener {

    /**
     * Attribute that must be non-blank before mustCreateWorkingRow allows the working row to be
     * committed; each constructor sets it to "bezeichnung".
     */
    protected String fCreationAttribute; // name of attribute

    public TimelineQueryModel(PanelListColumnModel columnModel,
            ObjectSpaceManager manager, String query, String nameRoot,
            String kind,
            String defaultCongruence, boolean autoAdd) {
        super(columnModel, manager, query, nameRoot, kind,
                defaultCongruence, autoAdd);
        fCreationAttribute = "bezeichnung";
    }

    public TimelineQueryModel(PanelListColumnModel columnModel,
            ObjectSpaceManager manager, String query, String nameRoot,
            String kind, boolean autoAdd) {
        super(columnModel, manager, query, nameRoot, kind, autoAdd);
        fCreationAttribute = "bezeichnung";
    }

    public TimelineQueryModel(PanelListColumnModel columnModel,
            ObjectSpaceManager manager, String query, String nameRoot,
            List<String> attrNames, List<Object> attrValues, String defaultCongruence,
            boolean autoAdd) {
        super(columnModel, manager, query, nameRoot, attrNames, attrValues,
                defaultCongruence, autoAdd);
        fCreationAttribute = "bezeichnung";
    }

    // ****** QueryModel methods *******
    @Override
    public NamedObject createWorkingRow() {
        // When setValue calls this, it has already moved the old working row into fRows; removing
        // and then re-adding the listener keeps it hooked as a committed row without this call
        // registering a second time.
        if (fWorkingRow != null) {
            ((Timeline) fWorkingRow).removeTimelineChangeListener(this);
            ((Timeline) fWorkingRow).addTimelineChangeListener(this);
        }

        /* if the fNameRoot is not initialized */
        String lNewName = fManager
                .createUniqueName(fNameRoot != null ? fNameRoot
                        : "UNKNOWN");

        SporadicTimeline lTimeline = new SporadicTimeline(lNewName,
                fManager);

        lTimeline.objectSpaceChanged();
        lTimeline.setPersonID("harmed");

        // Initial attributes such as kind are stamped before the default congruence is added at
        // weight 100.
        updateObjectAttributes(lTimeline);

        if (fDefaultCongruence != null) {
            lTimeline.setCongruence(fDefaultCongruence, Integer.valueOf(100));
        }

        lTimeline.addTimelineChangeListener(this);

        // The field is set here as well as returned, so setValue and any other caller refer to the
        // same new object.
        fWorkingRow = lTimeline;
        return lTimeline;
    }

    @Override
    public void restoreWorkingRowAttributes() {
        if (fWorkingRow != null) {
            updateObjectAttributes(fWorkingRow);
        }
    }

    @Override
    public void disconnect() {
        // Timeline listeners must be removed before super.disconnect replaces fRows with an empty
        // list, or this loop would find no rows.
        for (Enumeration<NamedObject> i = Collections.enumeration(fRows); i
                .hasMoreElements();) {
            NamedObject lRow = i.nextElement();

            if (lRow instanceof Timeline) {
                ((Timeline) lRow).removeTimelineChangeListener(this);
            }
        }

        super.disconnect();
    }

    @Override
    public void doQuery() {
        // Without a query there is nothing to run, and the current rows stay as they are.
        if (fQuery == null) {
            return;
        }

        if (!fRows.isEmpty()) {

            for (Enumeration<NamedObject> i = Collections.enumeration(fRows); i
                    .hasMoreElements();) {
                NamedObject lRow = i.nextElement();
                if (lRow instanceof Timeline) {
                    ((Timeline) lRow).removeTimelineChangeListener(this);
                }
            }

            // Old rows are unhooked and reported removed as the range 0 to size-1 before the list
            // is replaced, so listeners still see the old indices; five old rows give a removal of
            // 0 to 4.
            fireRowRemoved(new IFTableModelEvent(this, 0,
                    fRows.size() - 1));
        }

        // The returned list becomes fRows itself and is then sorted in place.
        fRows = fManager.queryObjects(fQuery);

        if (!fRows.isEmpty()) {
            // sort by date; rows without a date go last
            Collections.sort(fRows, new TimelineAndDatedFloatComparator());

            for (Enumeration<NamedObject> i = Collections.enumeration(fRows); i
                    .hasMoreElements();) {
                NamedObject lRow = i.nextElement();

                if (lRow instanceof Timeline) {
                    ((Timeline) lRow).addTimelineChangeListener(this);
                }
            }

            // New rows are announced as one added range after sorting and listener registration,
            // so the indices match the sorted order.
            fireRowAdded(new IFTableModelEvent(this, 0,
                    fRows.size() - 1));
        }
    }

    @Override
    public boolean mustCreateWorkingRow() {
        // Needs an existing working row; "  " gives false and "A" gives true for the creation
        // attribute.
        return fWorkingRow.getAttribute(fCreationAttribute) != null &&
                !isEmptyString(fWorkingRow.getAttribute(fCreationAttribute));
    }

    // ***** defining new methods ******
    public void setCreationAttribute(String attribute) {
        // Changes which attribute gates committing the working row; it takes effect at the next
        // setValue.
        fCreationAttribute = attribute;
    }

    // ***** event handling ********
    @Override
    public void timelineChanged(TimelineChangeEvent ev) {

        // Only VALUE events are forwarded; getWhat is cast to String to find the column.
        if (ev.getID() == TimelineChangeEvent.VALUE) {
            // indexOf finds the source among the committed rows, and the column is the one whose
            // attribute name matches the event's getWhat.
            int lRowIndex = fRows.indexOf(ev.getSource());
            if (lRowIndex != -1) {
                fireRowChanged(new IFTableModelEvent(this, lRowIndex,
                        lRowIndex, getAttributeIndex((String) ev
                                .getWhat())));
            } else if (ev.getSource() == fWorkingRow) {
                // Changes on the working row are reported at index fRows.size(), where the table
                // shows it.
                fireRowChanged(new IFTableModelEvent(this, fRows.size(),
                        fRows.size(),
                        getAttributeIndex((String) ev.getWhat())));
            }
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
        ArrayList<RTFTableData> tablesList = new ArrayList<>();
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
        // Hands out a new empty list on each call, so entries a caller adds are not kept.
        return new ArrayList<>();
    }

}
