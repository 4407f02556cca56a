/*
 * Builds an RTF table with one row per supported person, taking the persons from the manager once
 * in the constructor and sorting them with GeburtstagComparator. Column 0 joins a translated label
 * with the person's display name. The other columns show that person's correction surcharge as a
 * percentage, but only when a "considerReductions" boolean object exists and is true; otherwise
 * they show an empty string.
 */
package ifactory.leonardo.model;

import ag.leonardo.leonardo.bfssake.GeburtstagComparator;
import ag.leonardo.leonardo.utils.KorrekturZuschlagUtils;

import com.calbetra.leonardo.gui.messages.LeonardoMessages;
import com.calbetra.leonardo.swing.LeoStringUtilities;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.gui.querytable.PersonsListModel;

import java.util.List;

public class KorrekturzuschlagModel extends PersonsListModel
{
    /**
     * Fixed at construction, so the row count and the order of the rows do not follow later
     * changes to the persons.
     */
    private List<NamedPerson> persons;

    public KorrekturzuschlagModel(PanelListColumnModel columnModel,
            ObjectSpaceManager fManager) {
        super(columnModel, fManager, null, null, null, null, false);
        persons = findPartnerUndKinder();
    }

    /**
     * not implemented
     */
    @Override
    public NamedObject createWorkingRow()
    {
        return fWorkingRow = null;
    }
    @Override
    public boolean mustCreateWorkingRow()
    {
        return false;
    }
    @Override
    public int getRTFRowCount()
    {
        return persons.size();
    }
    @Override
    public void doQuery()
    {
    }
    @Override
    public Object getValue(int rowIndex, int columnIndex)
    {
        if (rowIndex < 0) return null;

        final int personIndex = rowIndex;
        // An index at or past the list size raises the list's IndexOutOfBoundsException, so
        // callers must stay below getRTFRowCount.
        final NamedPerson person = persons.get(personIndex);
        return getZuschlagValue(columnIndex, person);
    }

    private Object getZuschlagValue(int columnIndex, final NamedPerson person)
    {
        if (columnIndex == 0)
        {
            return LeonardoMessages.getString("considerZuschlag") + " " + getPersonName(person);
        }
        else
        {
            // The percentage is computed even when it is then hidden.
            final double val = KorrekturZuschlagUtils
                    .calculateKorrekturZuschlagInProzent(fManager, person);
            NamedBoolean considerReduction = null;
            try{
                considerReduction = (NamedBoolean) fManager.findObject("considerReductions");
            }
            catch (ObjectNotDeclaredError e)
            {
                //ignore and value will be false
            }  
            final boolean considerZuschlag = considerReduction == null ? false : considerReduction.getBoolValue();
            // When reductions are not considered, an empty cell is shown instead of a percentage.
            return !considerZuschlag ? "": LeoStringUtilities.formatPercent(val, 6);
        }
    }

    @Override
    public boolean isColorAllRows()
    {
        return true;
    }

    private List<NamedPerson> findPartnerUndKinder()
    {
        // The list returned by the query is sorted and kept directly.
        final List<NamedPerson> v = fManager.queryVersorgtePersonen();
        v.sort(new GeburtstagComparator());
        return v;
    }

    private String getPersonName(final NamedPerson person){
        String dn;
        // The partner gets a label that depends on sex, with sex 1 giving the female label; a
        // child with a non-empty bezeichnung is shown by that text; everyone else is shown by
        // their relative name.
        if (person.getName().equals("partner"))
        {
            dn = person.getSex() == 1
                    ? LeonardoMessages.getString("labelPartner.female")
                    : LeonardoMessages.getString("labelPartner.male");
        }
        else if (person.getRelativeName().startsWith("child")
                && person.getAttribute("bezeichnung") != null
                && !person.getAttribute("bezeichnung").equals("")) {
            dn = person.getAttribute("bezeichnung").toString();
        } else {
            dn = person.getRelativeName();
        }
        return dn;
    }


}
