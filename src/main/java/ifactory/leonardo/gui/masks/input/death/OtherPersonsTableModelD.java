/*
 * Table model for the further persons of a death case. Row 0 is always person1, and each row holds
 * name, birth date, sex index and comment, followed by the name of its backing person object in
 * the last slot. Edits are written through to the person objects. A new person is created in the
 * parent object space when a row without one receives data, and the person is removed again when
 * the row is blanked. reload rebuilds the rows from the manager and keeps one blank row at the end
 * for new entries.
 */
package ifactory.leonardo.gui.masks.input.death;

import ifactory.leonardo.model.NamedObject;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectDeclaredTwiceError;
import ifactory.leonardo.model.ObjectNotDeclaredError;
import ifactory.leonardo.model.Queries;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.Enumeration;
import java.util.List;

public class OtherPersonsTableModelD extends BasicPersonsTableModelD
{


    /**
     * person1 is always added first. Persons from the further persons query are listed only when
     * their "bezeichnung" is set, and a missing birth date Calendar becomes a null Date.
     */
    public void load()
    {
        NamedPerson person1 = (NamedPerson)fManager.findObject("person1");
        
        String name = person1.getFullName();
        Calendar cal = (Calendar)person1.getAttribute("birthdate");
        Date date = cal == null ? null : cal.getTime();
        Integer sex = (Integer)person1.getAttribute("sex");
        String comment = (String)person1.getAttribute("comment");
        addRow(name, date, sex, comment, "person1");
        String query = Queries.getFurtherPersonsQuery();
        List<NamedObject> result = fManager.queryObjects(query);
        Enumeration<NamedObject> i = Collections.enumeration(result);
        while (i.hasMoreElements())
        {
            NamedPerson person = (NamedPerson)i.nextElement();
            if (person.getAttribute("bezeichnung") != null) {
            name = person.getFullName();
            cal = (Calendar)person.getAttribute("birthdate");
            date = cal == null ? null : cal.getTime();
            sex = (Integer)person.getAttribute("sex");
            comment = (String)person.getAttribute("comment");
            addRow(name, date, sex, comment, person.getName());
            }
        }
    }
    /**
     * Rows out of range and unchanged values, including null replaced by null, return before
     * anything is fired or written.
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

        String namedPersonName = (String)rowData.getLast();
        if (isPerson1(namedPersonName))
        {
            setAttributeInPerson(aValue, 
                                 columnIndex, namedPersonName);
            
            // Clearing person1's name to null or "" tells the manager the person was removed,
            // while its row stays in the table.
            if (columnIndex == 0)
            {
                if (aValue == null || aValue.equals(""))
                {
                    // Notify the Manager that the person has been removed.
                    NamedPerson namedPerson = (NamedPerson)fManager.findObject(namedPersonName);
                    fManager.notifyObjectRemoved(namedPerson);
                }
            }
        } else
        {
            String name = (String)rowData.get(0);
            Date birthdate = (Date)rowData.get(1);
            Integer sex = (Integer)rowData.get(2);
            String comment = (String)rowData.get(3);
            
            // A row is blank when name, birth date and comment are null and sex is 2, the index
            // the sex renderer shows as empty. Its person is removed from the parent space and
            // from the manager in separate tries, so a missing declaration in one does not stop
            // the other. The last slot is then cleared, so the next edit creates a fresh person.
            if (name == null && birthdate == null && comment == null && Integer.valueOf(2).equals(sex))
            {
            	// The PersonX will be deleted, if it exists.
            	if(namedPersonName != null) {
            		try {
						fManager.getParent().removeObject(namedPersonName);
            			notifyPersonChanged();
					} catch (ObjectNotDeclaredError e) {
					}
                    try {
	                    fManager.removeObject(namedPersonName);
                        notifyPersonChanged();
                    } catch (ObjectNotDeclaredError e) {
                    }
                    rowData.set(rowData.size() - 1, null);
            	}
            }
            else
            {
                // This is not the person1 person.
                namedPersonName = ensurePersonXExistence(rowData, namedPersonName);
                // The row has just been tied to a person, so the attribute always has a target,
                // even on the first value typed into a new row.
                setAttributeInPerson(aValue, 
                                     columnIndex, namedPersonName);
            }
        }

    }
    private boolean isPerson1(String namedPersonName)
    {
        return "person1".equals(namedPersonName);
    }

    private String ensurePersonXExistence(List<Object> rowData, String namedPersonName)
        throws ObjectDeclaredTwiceError
    {
        if (namedPersonName == null)
        {

            // Create a PersonX for this entry.
            NamedPerson person = createPersonX();            
            namedPersonName = person.getName();
            rowData.set(rowData.size() - 1,
                        namedPersonName);
        }
        return namedPersonName;
    }

    /**
     * The name is made unique from the further persons name root. The person is marked with kind
     * "erfassteperson" and added to the parent space rather than to this manager.
     */
    private NamedPerson createPersonX()
        throws ObjectDeclaredTwiceError
    {
        NamedPerson person = new NamedPerson(fManager.getParent()
                    .createUniqueName(Queries.getFurtherPersonsNameRoot()),
                    fManager.getParent());
        person.setAttribute("kind", "erfassteperson");
        fManager.getParent().addObject(person);
        return person;
    }

    
    /**
     * Row 0 is never removed: its fields are blanked with sex reset to 2, person1's name, birth
     * date and comment are cleared, and the manager is told of the removal. For other rows the
     * person is dropped from the parent space and the manager first; an ObjectNotDeclaredError
     * from findObject just deletes the row.
     */
    public void deleteRow(int selectedRow)
    {
    	if (selectedRow < 0 || selectedRow >= rows.size())
    		return;
    	
        List<Object> row = rows.get(selectedRow);
        if (selectedRow == 0)
        {
            // The first row cannot be deleted, it is always the person1.
            // The new empty row data should be stored into the person model.
        	row.set(0, null);
        	row.set(1, null);
        	row.set(2, 2);
        	row.set(3, null);
            NamedPerson namedPerson = (NamedPerson)fManager.findObject((String)row.get(row.size() - 1));
            namedPerson.setAttribute("birthdate", null);
            namedPerson.setAttribute("firstname", null);
            namedPerson.setAttribute("lastname", null);
            namedPerson.setAttribute("comment", null);

            fireTableRowsUpdated(selectedRow, selectedRow);
            notifyPersonChanged();
            fManager.notifyObjectRemoved(namedPerson); 
        }
        else
        {
            String namedPersonName = (String)row.get(row.size() - 1);
            if (namedPersonName != null)
            {
                try
                {
                    NamedPerson namedPerson = 
                        (NamedPerson)fManager.findObject((String)row.get(row.size() - 1));
                    removePersonFromLeonardoCase(namedPerson);
                    removePersonFromManager(namedPerson);
                } catch (ObjectNotDeclaredError e)
                {
                    // Just remove the row.
                }

            }
            rows.remove(selectedRow);
            fireTableRowsDeleted(selectedRow, selectedRow);
        }
    }

    private void removePersonFromManager(NamedPerson namedPerson)
    {
        try
        {
            fManager.removeObject(namedPerson);
            notifyPersonChanged();
        } catch (ObjectNotDeclaredError e)
        {
            // Well then, it was not inserted into the object space
        }
    }



    private void removePersonFromLeonardoCase(NamedPerson namedPerson)
    {
        try
        {
            fManager.getParent().removeObject(namedPerson);
            notifyPersonChanged();
        } catch (ObjectNotDeclaredError e)
        {
            // Well then, it was not inserted into the object space
        }
    }


    /**
     * A blank row with sex 2 and no person is appended unless the last loaded row is already empty
     * by isRowEmpty, so one entry row stays at the bottom.
     */
    public void reload()
    {
        rows.clear();
        fireTableDataChanged();
        load();
        if (rows.isEmpty() || !isRowEmpty(rows.size() - 1))
        {
            addRow(null, null, 2, null, null);
        }
    }
}
