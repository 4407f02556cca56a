/*
 * Table model for the partner in a death case: a single row backed by the person object named
 * "partner", with edits written straight into that person.
 */
package ifactory.leonardo.gui.masks.input.death;

import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PartnerTableModelD extends BasicPersonsTableModelD
{


    public void load()
    {
        NamedPerson person = (NamedPerson)fManager.findObject("partner");
        String name = person.getFullName();
        Calendar cal = (Calendar)person.getAttribute("birthdate");
        Date date = cal == null ? null : cal.getTime();        
        String comment = null;
        comment = (String)person.getAttribute("comment");
        
        Integer sex = (Integer)person.getAttribute("sex");
        addRow(name, date, sex, comment, "partner");
    }

    /**
     * Loading happens as soon as the manager is set, so the row appears without a separate reload.
     * The fallback row has a null sex rather than the 2 used in the other persons table.
     */
    @Override
	public void setManager(ObjectSpaceManager manager)
    {
        fManager = manager;
        load();
        
        if (rows.isEmpty())
        {
        	addRow(null, null, null, null, null);
        }
    }


    /**
     * Every real change is written into the partner person. Clearing the name to null or "" also
     * tells the manager the partner was removed, while the row stays.
     */
    public void setValueAt(Object aValue, int rowIndex, int columnIndex)
    {
        if (rowIndex < 0 || rowIndex >= rows.size())
            return;
        List<Object> rowData = rows.get(rowIndex);
        Object currentValue = rowData.get(columnIndex);
        if (currentValue == null)
        {
            if (aValue == null)
            {
                return;
            }
        } else if (currentValue.equals(aValue))
        {
            // Exit. The value has not actually changed.
            return;
        }
        rowData.set(columnIndex, aValue);
        fireTableCellUpdated(rowIndex, columnIndex);

        String namedPersonName = (String)rowData.get(rowData.size() - 1);
        setAttributeInPerson(aValue, 
                columnIndex, namedPersonName);

        if (columnIndex == 0)
        {
            if (aValue == null || aValue.equals(""))
            {
                // Notify the Manager that the person has been removed.
                NamedPerson namedPerson = (NamedPerson)fManager.findObject(namedPersonName);
                fManager.notifyObjectRemoved(namedPerson);
            }
        }
    }

    public void notifyPersonChanged(NamedPerson person, String fieldName) 
    {
        
    }


    
    
    /**
     * Unlike the other persons table, reload adds no trailing blank row, so the table holds only
     * the partner row.
     */
    public void reload()
    {
        rows.clear();
        fireTableDataChanged();
        load();
    }
}
