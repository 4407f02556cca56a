/*
 * Table model for choosing which scenarios of a case to keep, with a Boolean check column and a
 * name column. It takes a copy of the case's scenario names, and each name gets a parallel flag,
 * all unchecked at first. Single toggles fire a row update, while selectAll and deselectAll set
 * every flag and then fire one data change. getScenariosToRemove returns the names whose flag is
 * still false, so every scenario left unchecked is reported for removal.
 */
package ifactory.leonardo.gui.panellist;

import com.calbetra.leonardo.gui.messages.DialogMessages;

import ifactory.leonardo.model.LeonardoCase;

import java.util.ArrayList;
import java.util.List;

import javax.swing.table.AbstractTableModel;

public class ScenarioSaveAsModel extends AbstractTableModel
{
    /**
     * Column index of the check box, and this is also the value the switch statements compare
     * against.
     */
    public static final int CHECK = 0;
    public static final int NAME = 1;

    /**
     * Kept the same length as mScenarioList, so index i of both lists describes the same scenario.
     */
    private List<Boolean>   mCheckList;
    private List<String>    mScenarioList;

    /**
     * @param leocase
     *            Szenariodeklaration des Case verwenden
     */
    public ScenarioSaveAsModel(LeonardoCase leocase)
    {
        mScenarioList = leocase.createScenarioNamesCopy();
        mCheckList = new ArrayList<Boolean>();

        int lNbrOfScenarios = mScenarioList.size();
        for (int i = 0; i < lNbrOfScenarios; i++)
        {
            mCheckList.add(Boolean.FALSE);
        } 
    }

    /**
     * Tauscht die Auswahl eines Szenarios aus
     * 
     * @param row
     *            Zeile des Szenarios
     */
    public void toggleScenarioSelection(int row)
    {
        // Out-of-range rows are ignored. Without this check, get and set would throw an exception.
        if (row >= 0 && row < getRowCount())
        {
            Boolean value = mCheckList.get(row);
            // Unboxing and reboxing flips the flag, so FALSE becomes TRUE and TRUE becomes FALSE.
            mCheckList.set(row, !value);
            fireTableRowsUpdated(row, row);
        }
    }

    public int getColumnCount()
    {
        return 2;
    }

    public String getColumnName(int col)
    {
        String s;
        switch (col)
        {
            case CHECK:
                s = " "; //$NON-NLS-1$
                break;
            case NAME:
                s = DialogMessages.getString("saveas.scenarioname"); //$NON-NLS-1$
                break;
            default:
                s = "???"; //$NON-NLS-1$
                break;
        }
        return s;
    }

    public Class<?> getColumnClass(int col)
    {
        Class c;
        switch (col)
        {
            case CHECK:
                c = Boolean.class;
                break;
            case NAME:
                c = String.class;
                break;
            default:
                c = Object.class;
        }
        return c;
    }

    public int getRowCount()
    {
        return mScenarioList.size();
    }

    public List<Object> getScenariosToRemove()
    {
        List<Object> values = new ArrayList<Object>();

        int lNbrOfScenarios = mScenarioList.size();
        for (int i = 0; i < lNbrOfScenarios; i++)
        {
            // Only an explicit FALSE counts as unchecked. A null flag placed through setValue
            // would be neither kept nor removed.
            if (Boolean.FALSE.equals(mCheckList.get(i)))
            {
                values.add(mScenarioList.get(i));
            }
        }
        return values;
    }

    public Object getValueAt(int rowIndex, int columnIndex)
    {
        Object o;
        switch (columnIndex)
        {
            case CHECK:
                // Neither list access here checks bounds, so an invalid row throws
                // IndexOutOfBoundsException.
                o = mCheckList.get(rowIndex);
                break;
            case NAME:
                o = mScenarioList.get(rowIndex);
                break;
            default:
                o = null;
        }
        return o;
    }

    /**
     * This method fires no event and is not setValueAt, so callers must notify listeners
     * themselves, as selectAll and deselectAll do. Columns other than CHECK are ignored.
     */
    public void setValue(int rowIndex, int columnIndex, Object value)
    {
        if (columnIndex == CHECK)
        {
            mCheckList.set(rowIndex, (Boolean) value);
        }
    }

    public void selectAll()
    {
        for (int i = 0; i < getRowCount(); i++)
        {
            setValue(i, CHECK, true); // Hauskreuz wird als JA interpretiert
        }
        // One data-changed event after the loop replaces one event per row.
        fireTableDataChanged();
    }

    public void deselectAll()
    {
        for (int i = 0; i < getRowCount(); i++)
        {
            setValue(i, CHECK, false);
        }
        fireTableDataChanged();
    }

}
