/*
 * Query-backed model listing one person's further death damages; WSPDeathPanel.printBody uses it
 * to decide which damage blocks to print. setPerson must come before doQuery, which replaces all
 * rows with the manager's result for that person and notifies listeners. Cells come from row
 * attributes, except column 1, which holds the row's value for the current person. The model
 * creates no working row, and its RTF, chart, subtable and total hooks return empty, null, zero or
 * false.
 */
package ifactory.leonardo.gui.masks.report;

import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.QueryModel;
import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.ObjectSpaceManager;
import ifactory.rtf.RTFTableData;
import ifactory.tgm.StackedFreeChartHandler;
import ifactory.tgm.VersorgungsschadenChartHandler;

import java.util.ArrayList;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.event.ChangeEvent;

public class WSPDeathTableModel extends QueryModel
{


    private String fPerson;

    public WSPDeathTableModel(PanelListColumnModel columnModel, ObjectSpaceManager manager)
    {
        super(columnModel, manager, null, null, null, null, null, false);
    }

    /**
     * Clears any working row and returns null, matching mustCreateWorkingRow's false.
     */
    public NamedObject createWorkingRow()
    {
        fWorkingRow = null;
        return null;
    }

    /**
     * Old rows are announced as removed before fRows is replaced, and new rows as added
     * afterwards, each as the range 0 to size-1. For example, 3 old and 2 new rows give a removal
     * of 0–2 and an addition of 0–1. An empty list fires nothing.
     */
    public void doQuery()
    {
        if (!fRows.isEmpty())
            fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
        fRows = fManager.queryFurtherDamagesDeath(fPerson);
        if (!fRows.isEmpty())
            fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
    }

    /**
     * Negative rows and columns without an attribute name give null. Column 1 returns the row's
     * personal value for fPerson. Indexes at or past the end of fRows read from fWorkingRow
     * instead.
     */
    public Object getValue(int rowIndex, int columnIndex)
    {
        if (rowIndex < 0)
            return null;
        String lAttrName = getAttributeName(columnIndex);
        if (lAttrName == null)
            return null;
        else
        {
            if (rowIndex < fRows.size())
            {
                NamedObject lObject = fRows.get(rowIndex);
                if (columnIndex == 1)
                    return lObject.getPersonalValue(fPerson);
                else
                    return lObject.getAttribute(lAttrName);
            }
        }
        return fWorkingRow.getAttribute(lAttrName);
    }

    public boolean mustCreateWorkingRow()
    {
        return false;
    }

    /**
     * Only stores the ID; the rows change on the next doQuery.
     */
    public void setPerson(String person)
    {
        fPerson = person;
    }

    public boolean isColorAllRows()
    {
        return false;
    }

    /**
     * No row has a subtable, so both subtable counts are zero and every subtable value is empty.
     */
    @Override
    public boolean rowHasSubTable(int row)
    {
        return false;
    }

    @Override
    public int getRTFSubTableColumnCount(int row)
    {
        return 0;
    }

    @Override
    public int getRTFSubTableRowCount(int row)
    {
        return 0;
    }

    @Override
    public String getRTFSubTableValue(int row, int subRow, int subCol)
    {
        return "";
    }

    @Override
    public void setVectorsSize(int size)
    {
    }

    @Override
    public void restoreWorkingRowAttributes()
    {
    }

    @Override
    public Object getCellTotal(int row)
    {
        return null;
    }

    @Override
    public String getRTFFooterValue(int col)
    {
        return null;
    }

    @Override
    public String getRTFRowHeader(int row)
    {
        return null;
    }

    @Override
    public String getRTFAlternativeString()
    {
        return null;
    }

    @Override
    public boolean hasRTFTotalRow()
    {
        return false;
    }

    @Override
    public List<RTFTableData> getTablesList()
    {
        return null;
    }

    @Override
    public List<Integer> getSpecialRows()
    {
        return new ArrayList<>();
    }

    @Override
    public StackedFreeChartHandler getStackedFreeChartHandler()
    {
        return null;
    }

    @Override
    public VersorgungsschadenChartHandler getVersorgungsschadenChartHandler()
    {
        return null;
    }

    @Override
    public String getTableFootnote()
    {
        return null;
    }



    @Override
    public JComponent getRowRenderer()
    {
        return null;
    }


    @Override
    public Object getSetTotal(int col)
    {
        return null;
    }

    @Override
    public boolean isNormalTextRTFAlternativeString()
    {
        return false;
    }

    @Override
    public String getTableTitle()
    {
        return "";
    }



    /**
     * Change events are ignored; rows change only through doQuery.
     */
    @Override
    public void stateChanged(ChangeEvent ev)
    {
    }


    @Override
    public List<Integer> getWideColumns()
    {
        return new ArrayList<>();
    }


    /**
     * Passed wide-column settings are discarded, and getWideColumns returns a new empty list.
     */
    @Override
    public void setWideColumns(List<Integer> v)
    {
    }

    @Override
    public List<List<Object>> getCommentsVector()
    {
        return new ArrayList<>();
    }

}
