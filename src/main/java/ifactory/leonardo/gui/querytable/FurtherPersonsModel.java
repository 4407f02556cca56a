/*
 * Fills a persons table with every person the object space manager reports, refreshing the rows on
 * each doQuery.
 */
package ifactory.leonardo.gui.querytable;

import com.calbetra.leonardo.gui.messages.DialogMessages;
import com.calbetra.swing.event.IFTableModelEvent;

import ifactory.leonardo.gui.panellist.PanelListColumnModel;
import ifactory.leonardo.model.NamedPerson;
import ifactory.leonardo.model.ObjectSpaceManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Convenience class for persons query table
 * 
 *  
 */
public class FurtherPersonsModel extends PersonsListModel {

    
    public FurtherPersonsModel(PanelListColumnModel columnProps,
            ObjectSpaceManager fManager) {
        super(columnProps, fManager, null, null, null, null, false);
    }

    public void doQuery() {
        if (!fRows.isEmpty()) {
            fireRowRemoved(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
        // Copying into a new ArrayList gives fRows its own list rather than the one the manager
        // returned.
        List<NamedPerson> persons = fManager.queryPersons();
        fRows = new ArrayList<>(persons);
        if (!fRows.isEmpty()) {
            fireRowAdded(new IFTableModelEvent(this, 0, fRows.size() - 1));
        }
    }

    /**
     * @return a title for the Basic Table
     */
    public String getTableTitle() {
        // The title appears only while at least one person row is loaded; an empty table gets an
        // empty title.
        if (!fRows.isEmpty()) {
            return DialogMessages.getString("basic.furtherpersons.title");
        }
        return "";
    }
}
